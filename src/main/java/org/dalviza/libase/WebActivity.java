/*
 * Shows the page named by the "url" extra and lets the user save a long-pressed image.
 * onCreateContextMenu records the image address in src. onContextItemSelected hands src to
 * AsyncHttp, tagging the request with the BYTES ordinal and key "image". showData then writes
 * bytes that arrive under "image" to Pictures on external storage and alerts the outcome.
 */
package org.dalviza.libase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import org.dalviza.base.BaseActivity;
import org.dalviza.expand.ProgressWebView;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

public class WebActivity extends BaseActivity {

	ProgressWebView webView;

	private String src = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		webView = (ProgressWebView) findViewById(R.id.webView);

		registerForContextMenu(webView); // 注册上下文菜单

		Bundle bundle = getIntent().getExtras();
		// With no extras there is nothing to show, so the screen closes; the return stops the rest
		// of setup from running after finish.
		if ((bundle == null) || (bundle.size() < 1)) {
			finish();
			return;
		}

		String operation = bundle.getString("operation");
		// A URL is loaded only when "operation" is empty; a non-empty operation, or a missing url,
		// leaves the view blank.
		if (GlobalUtils.isEmpty(operation)) {
			String url = bundle.getString("url");
			if (url != null) {
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Up navigation steps back through web history while any exists, and otherwise falls
		// through to the default handling.
		if ((item.getItemId() == android.R.id.home) && (webView.canGoBack())) {
			webView.goBack();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);
		if (what == GlobalUtils.What.BYTES.ordinal()) {
			String text = null;
			if (bundle.containsKey("image")) {
				// The failure text is preset, so any exception caught below still yields a failure
				// alert.
				text = "保存失败!";
				try {
					byte[] images = bundle.getByteArray("image");
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						text = "检测SD卡失败，无法保存!";
					} else {
						String filePath = Environment.getExternalStorageDirectory().toString();
						File file = new File(filePath + "/Pictures");
						if (!file.exists())
							file.mkdirs();
						File imageFile = new File(filePath + "/Pictures/" + System.currentTimeMillis()
								+ ".png");
						FileOutputStream fos = new FileOutputStream(imageFile);
						// The finally block closes the stream even when the write throws; that
						// exception reaches the outer catch, and the failure text stays.
						try {
							fos.write(images, 0, images.length);
							fos.flush();
						} finally {
							fos.close();
						}
						// The media-scan broadcast makes the new file visible to gallery apps.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(imageFile);
						intent.setData(uri);
						sendBroadcast(intent);
						
						text = "保存成功";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				text = bundle.getString("success");
			}

			// An alert appears for every BYTES message; when "success" is absent the text is null.
			GlobalUtils.alert(this, text);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if (v instanceof WebView) {
			WebView webView = (WebView) v;
			WebView.HitTestResult result = webView.getHitTestResult();
			// Only image hits add the save entry; src keeps the image address for
			// onContextItemSelected.
			if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
				menu.addSubMenu(1, 1, 1, "保存到手机");
				src = result.getExtra();
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int groupId = item.getGroupId();
		int itemId = item.getItemId();
		int order = item.getOrder();
		// These three values match the group, id and order given to the entry added in
		// onCreateContextMenu.
		if ((groupId == 1) && (itemId == 1) && (order == 1)) {
			Bundle bundle = new Bundle();
			bundle.putString("key", "image");
			bundle.putInt("what", GlobalUtils.What.BYTES.ordinal());
			AsyncHttp ah = new AsyncHttp(handler, bundle);
			ah.execute(src);
			// Clearing src keeps a later selection from reusing an old image address.
			src = null;
		}

		return super.onContextItemSelected(item);
	}

}
