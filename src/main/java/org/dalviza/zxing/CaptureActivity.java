package org.dalviza.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.dalviza.libase.WebActivity;
import org.dalviza.utils.GlobalUtils;
import org.dalviza.utils.ScreenUtils;

/**
 * 扫码页面
 * <p>
 * 打开相机预览，逐帧识别二维码，识别成功后把内容作为结果(RESULT_OK，extra "result")返回：
 * 网址(http/https)用WebActivity打开，其他文字用对话框显示，随后关闭页面。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Extra key of the decoded text in the result intent.
	 */
	public static final String RESULT_KEY = "result";

	private SurfaceView surfaceView;
	private Camera camera = null;
	private MultiFormatReader reader;

	private boolean hasSurface = false;
	/**
	 * Set once a code has been read; later frames are ignored and the camera is not reopened.
	 */
	private boolean isHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ScreenUtils.fullScreen(this);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		// 相机预览
		surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// 提示文字
		TextView hint = new TextView(this);
		hint.setText("将二维码放入取景框内，即可自动扫描");
		hint.setTextColor(Color.WHITE);
		hint.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		flp.bottomMargin = ScreenUtils.dp2px(this, 60);
		root.addView(hint, flp);

		setContentView(root);
		surfaceView.getHolder().addCallback(this);

		// 只识别二维码
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader = new MultiFormatReader();
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isHandled) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	/**
	 * 功能：打开相机并开始预览<br/>
	 */
	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (camera == null) {
			GlobalUtils.prompt(this, "打开相机失败!");
			finish();
			return;
		}
		camera.setDisplayOrientation(90);
		startPreview();
	}

	/**
	 * 功能：开始预览，并接收每一帧<br/>
	 */
	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			if (hasSurface) {
				camera.setPreviewDisplay(surfaceView.getHolder());
			}
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能：停止预览<br/>
	 */
	private void stopPreview() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
	}

	/**
	 * 功能：关闭相机<br/>
	 */
	private void closeCamera() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// The camera may already be previewing without a surface: it is restarted on this one.
		if (camera != null && !isHandled) {
			stopPreview();
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (isHandled || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			isHandled = true;
			handleResult(text);
		}
	}

	/**
	 * 功能：识别一帧YUV(NV21)数据中的二维码，未识别到返回null<br/>
	 */
	private String decode(byte[] data, int width, int height) {
		// The Y plane alone is width * height bytes; a shorter frame cannot be read.
		if (width <= 0 || height <= 0 || data.length < width * height) {
			return null;
		}
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			Result result = reader.decodeWithState(bitmap);
			return result == null ? null : result.getText();
		} catch (Exception e) {
			// NotFoundException and the like: no code in this frame.
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * 功能：处理识别结果<br/>
	 */
	private void handleResult(String text) {
		stopPreview();
		Intent data = new Intent();
		data.putExtra(RESULT_KEY, text);
		setResult(RESULT_OK, data);

		String lower = text.trim().toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			// 网址用WebActivity打开
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", text.trim());
			startActivity(intent);
			finish();
		} else {
			// 其他内容用对话框显示，关闭对话框后结束页面
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(text)
					.setPositiveButton("确定", null).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		}
	}
}
