package org.dalviza.expand;

import android.app.ProgressDialog;
import android.content.Context;

import org.dalviza.utils.GlobalUtils;

/**
 * 加载中对话框
 */
public class LoadingProgressDialog extends ProgressDialog {

	public LoadingProgressDialog(Context context) {
		super(context);
		setMessage(GlobalUtils.PROMPT_LOADING);
		setCanceledOnTouchOutside(false);
	}
}
