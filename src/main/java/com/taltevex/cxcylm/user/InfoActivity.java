/*
 * Shows the signed-in user's profile and lets them change the avatar, phone or password, or sign
 * out. onCreate fills in the name, the masked phone and the avatar from the launching intent's
 * extras, which it keeps in params. A new avatar arrives through onActivityResult from the gallery
 * (request 1) or the camera (request 2). It is decoded into previewBitmap, its file path is added
 * to picPath, and it is posted to EditHeadPic.ashx. showData puts it on screen once the server
 * confirms the upload. On back, the avatar bytes are returned only after a confirmed upload, so
 * the caller can refresh its copy.
 */
package com.taltevex.cxcylm.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.taltevex.cxcylm.BaseActivity;
import com.taltevex.cxcylm.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dalviza.utils.ActivityUtil;
import org.dalviza.utils.AsyncHttp;
import org.dalviza.utils.GlobalUtils;

/**
 * 我的信息界面
 */
public class InfoActivity extends BaseActivity {

	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_info);

		// 显示用户名和电话
		params = getIntent().getExtras();
		ActivityUtil.displayInfo(this, params, new String[] { "UName", "Tel" }, new int[] { R.id.userName, R.id.telNum }, false);
		// displayInfo first writes the raw Tel; this replaces it with the masked form from
		// hidePartTel.
		setText(this, R.id.telNum, GlobalUtils.hidePartTel(params.getString("Tel")));
		// 从 intent 中取出bundle数据
		byte[] b = params.getByteArray("bitmap");
		// 将byte[]转化为Bitmap
		Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		imageView = (ImageView) this.findViewById(R.id.avatar);
		imageView.setImageBitmap(bitmap);

		// 初始选择图片窗体
		initSelectPhotoWindow();
	}

	@Override
	protected synchronized void showData(Bundle bundle, int what) {
		super.showData(bundle, what);

		// DETAIL is the tag the avatar upload puts under "what" in its request bundle, so this
		// branch handles the upload reply.
		if (what == GlobalUtils.What.DETAIL.ordinal()) {
			if (isFind(bundle)) {
				GlobalUtils.prompt(this, "修改头像成功!");
				// 修改头像
				imageView.setImageBitmap(previewBitmap);
				// previewImage is set only here, on a successful upload; onKeyDown checks it
				// before returning the new bitmap.
				previewImage = imageView;
			} else {
				GlobalUtils.prompt(this, bundle.getString("msg"));
			}
			return;
		}

		// 3 is the request code used for AlterBindActivity; onActivityResult forwards that
		// activity's extras here, and newTel holds the number just bound.
		if (what == 3) {
			// 修改电话后改变显示的电话号码
			setText(this, R.id.telNum, GlobalUtils.hidePartTel(bundle.getString("newTel")));
			return;
		}

	}

	/**
	 * 我的信息界面点击事件
	 * @param view
	 */
	public void myInfoClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.alterAvatar:
			showBottomWindow(selectPhotoWindow);
			break;
		case R.id.logOff:
			clearUserData();
			// Result code 3 tells the caller that the user signed out.
			this.setResult(3, new Intent());
			this.finish();
			break;
		case R.id.alterPassword:
			GlobalUtils.transform(this, AlterActivity.class);
			break;
		case R.id.alterTel:
			// Started with request code 3 so its reply goes to the first branch of
			// onActivityResult.
			GlobalUtils.transform(this, AlterBindActivity.class, 3);
			break;
		}
	}

	/**
	 * 界面跳转时返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 响应返回结果
		if (requestCode == 3) {
			if (resultCode == RESULT_OK && data != null) {
				showData(data.getExtras(), 3);
			}
			return;
		}
		if (data != null) {
			if (requestCode == 1) {
				Uri uri = data.getData();
				//在相册里面选择图片
				//从返回的路径中获取图片id
				String[] pathParts = uri.getPath().split("[\\S\\s]*\\D");
				Cursor cursor = null;
				try {
					//通过数据库查询图片路径
					String[] projection = { MediaStore.Images.Media.DATA };
					// Looks up the DATA column, the file path, for that media id.
					cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id =? ", new String[] { pathParts[1] }, null);
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
						String path = cursor.getString(columnIndex);
						// Accepts only paths ending in jpg, jpeg or png; endsWith is
						// case-sensitive, so "JPG" is rejected.
						if (null != path && (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png"))) {
							BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
							picPath.add(path);
							previewBitmap = BitmapFactory.decodeStream(in);
							in.close();
							// picName is the text after the last slash, e.g. "IMG_1.jpg" from
							// "/sdcard/DCIM/IMG_1.jpg".
							picName = path.substring(path.lastIndexOf("/") + 1, path.length());
						} else {
							GlobalUtils.prompt(this, "选择的照片格式有误");
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalUtils.prompt(this, "读取照片失败");
					return;
				} finally {
					if (cursor != null) cursor.close();
				}
			} else if (requestCode == 2) {
				// 通过照相机照相
				//获取照片
				previewBitmap = (Bitmap) data.getExtras().get("data");
				String sdcardState = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
					File sdcardDir = Environment.getExternalStorageDirectory();
					File file = new File(sdcardDir.toString() + "/gxlc/img/");
					file.mkdirs();
					FileOutputStream out = null;
					try {
						// Names the file after the current time down to the millisecond field, so
						// successive shots get distinct names.
						DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSS");
						Date date = new Date();
						String str = dateFormat.format(date);
						picName = str + ".jpg";
						String path = file.getPath() + File.separator + picName;
						picPath.add(path);
						out = new FileOutputStream(path);
						previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							out.flush();
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					GlobalUtils.prompt(this, "当前环境不能存储!");
					return;
				}
			}
		}
		// 将图片上传
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle temp_bundle = new Bundle();
			temp_bundle.putString("UserCode", params.getString("UserCode"));
			temp_bundle.putStringArrayList("filePaths", picPath);
			temp_bundle.putInt("what", GlobalUtils.What.DETAIL.ordinal());
			AsyncHttp asyncHttp = new AsyncHttp(handler, temp_bundle);
			asyncHttp.execute(new String[] { "http://www.backend.example:816/publicmethod/Index/EditHeadPic.ashx", "POSTFILE" });
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always finishes with result code 2 and returns an empty bundle when the avatar was
		// not changed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// 修改了头像
			if (previewBitmap != null && previewImage != null) {
				previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] b = bos.toByteArray();
				bundle.putByteArray("bitmap", b);
			}
			// 将原数据传回
			intent.putExtras(bundle);
			this.setResult(2, intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
