package org.dalviza.expand;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.ScreenUtils;

/**
 * 加载中对话框
 * <p>
 * 圆形进度条加"加载中..."提示，界面由代码生成。
 */
public class LoadingProgressDialog extends Dialog {

	private final Context context;

	@SuppressWarnings("deprecation")
	public LoadingProgressDialog(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		int padding = ScreenUtils.dp2px(context, 20);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(ScreenUtils.dp2px(context, 8));
		layout.setBackgroundDrawable(background);

		// 进度条
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// 提示文字
		TextView message = new TextView(context);
		message.setText(GlobalUtils.PROMPT_LOADING);
		message.setTextColor(Color.WHITE);
		message.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = ScreenUtils.dp2px(context, 10);
		layout.addView(message, lp);

		setContentView(layout);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void show() {
		// A finishing activity has no valid window token, so nothing is shown then.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// Called for every reply, shown or not; a window already gone is ignored.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
