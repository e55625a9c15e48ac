/*
 * Static helpers shared across the app: emptiness and regex checks, JSON parsing that never
 * throws, bitmap decoding and encoding, activity navigation, toasts, dialogs and notifications,
 * byte files on external storage, and reflection. init must run with an Activity before loadImage,
 * so that the placeholder bitmap exists. loadImage then shows a bitmap from ivCache or the
 * placeholder, and hands the fetch to AsyncHttp together with the view. writeAppData, readAppData
 * and deleteAppData all build the path global/_folder/_key under external storage, so data written
 * by one is found by the others.
 */
package org.dalviza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dalviza.expand.BitmapCache;
import org.dalviza.libase.R;
import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalUtils {

	public static final String GLOBAL = "global";
	/**
	 * Header names for cookies; the keys below are shared names for Bundle and JSON entries used
	 * across the app.
	 */
	public static final String SETCOOKIE_KEY = "Set-Cookie";
	public static final String COOKIE_KEY = "Cookie";

	public static final String WHAT_KEY = "what";
	public static final String OPERATION_KEY = "operation";
	public static final String URL_KEY = "url";
	public static final String JSON_KEY = "json";
	public static final String CONTENT_TYPE_KEY = "contentType";
	public static final String VALIDCODE_KEY = "validcode";
	public static final String FILEPATHS_KEY = "filePaths";
	public static final String IMAGE_KEY = "image";
	public static final String FLAG_KEY = "flag";
	public static final String USERCODE_KEY = "UserCode";
	public static final String USERTOKEN_KEY = "UserToken";
	public static final String USERTYPE_KEY = "UserType";
	public static final String TEL_KEY = "Tel";
	public static final String KEY_KEY = "key";
	public static final String VALUE_KEY = "value";
	public static final String UNAME_KEY = "UName";
	public static final String PAGENUM_KEY = "pagenum";
	public static final String PAGESIZE_KEY = "pagesize";
	public static final String FOCUS_KEY = "focus";
	public static final String HIDE_KEY = "hide";
	public static final String TYPE_KEY = "type";
	public static final String SUCCESS_KEY = "success";
	public static final String RAND_KEY = "rand";
	public static final String POST_KEY = "post";

	/**
	 * Two content-type codes, meant to be stored under CONTENT_TYPE_KEY.
	 */
	public static final int CONTENT_TYPE_NORMAL = 1;
	public static final int CONTENT_TYPE_JSON = 2;

	public static final String STRING_EMPTY = "";

	public static final String LHCX_URL = "http://files.example/index.aspx?FilePath=67F52CA167015C6E74C1F73818D4C4EF403A7FE500D33402&FileName=C3980F3E69EDB446EAC33D34552C931556C32A57CBAB8397";

	/**
	 * The local part must start with a letter, digit or underscore, and the domain has one name
	 * followed by one or two dotted labels, so a.b.c.d fails.
	 */
	public static final String REGULAR_EMAIL = "^[a-zA-Z0-9_][a-zA-Z0-9_.]{0,}@[a-zA-Z_0-9]+(\\.[a-zA-Z_0-9]+){1,2}$";
	/**
	 * Eleven digits in total, starting with 13, 15, 17 or 18; hidePartTel masks only numbers that
	 * match this.
	 */
	public static final String REGULAR_TEL = "^(13|15|17|18)\\d{9}$";
	/**
	 * Needs http or https and at least two dotted labels. Because matchRegex uses matches(), any
	 * trailing path must also consist only of the listed characters.
	 */
	public static final String REGULAR_URL = "^http(s)?://([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?";
	/**
	 * Eighteen characters: a nonzero first digit, sixteen more digits, then a digit or x/X.
	 */
	public static final String REGULAR_IDCARD = "^[1-9]\\d{16}[\\dxX]$";

	public static final String PROMPT_MORE = "向下滑动显示更多数据";
	public static final String PROMPT_LOADING = "加载中...";
	public static final String PROMPT_NO_DATA = "没有更多数据";
	
	/**
	 * Template with two {} placeholders, filled in order with the file path and the file name by
	 * getResourcePath.
	 */
	public static final String resourcePath = "http://files.example/index.aspx?FilePath={}&FileName={}";
	/**
	 * Guards init so the placeholder bitmaps are decoded only once per process.
	 */
	private static boolean isInit = false;

	public static final String BAThumbData = "showmsg_thumb_data";
	public static final String SMessage = "showmsg_message";
	public static final String STitle = "showmsg_title";
	
	/**
	 * Maps list keys to the display titles shown for those lists; it is filled once in the static
	 * block below.
	 */
	public static final Map<String, String> cursorTitleMatcher = new HashMap<String, String>();

	static {
		cursorTitleMatcher.put("publish_ActivityList", "发布的活动");
		cursorTitleMatcher.put("join_ActivityList", "报名的活动");
		cursorTitleMatcher.put("supplyList", "供应");
		cursorTitleMatcher.put("needList", "需求");
	}

	/**
	 * Placeholder and failure bitmaps; they stay null until init runs, and loadImage shows preLoad
	 * while a fetch is pending.
	 */
	public static Bitmap preLoad;
	public static Bitmap faiLoad;
	
	public static enum What {
		DETAIL, BYTES
	}
	
	/**
	 * Process-wide image cache, keyed by the MD5 signature of the image URL joined with its type.
	 */
	public static BitmapCache ivCache = new BitmapCache();
	
	public static final CustomCrashHandler crashHandler = CustomCrashHandler.getInstance();
	
	public static String qqAppId = null;
	public static String weixinAppId = null;
	
	/**
	 * Only the first call decodes the two drawables; later calls do nothing, even with a different
	 * Activity.
	 */
	public static void init(Activity activity) {
		if (!GlobalUtils.isInit) {
			GlobalUtils.isInit = true;
			preLoad = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_pre);
			faiLoad = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_fail);
		}
	}
	
	// null is empty
	// "" is empty
	// {} is empty
	// [] is empty
	public static final boolean isEmpty(Object... values) {
		// Returns true only when every argument is null, a blank string (after trim), an empty Map
		// or an empty Collection, and also when no arguments are passed. Any other value,
		// including an empty array or an empty JSONObject, makes it return false.
		if (values == null || values.length <= 0) {
			return true;
		}

		// The first value that is not empty reaches the return false below; each empty kind skips
		// to the next value.
		for (Object value : values) {
			if (value != null) {
				if (value instanceof String && value.toString().trim().equals(STRING_EMPTY)) {
					continue;
				} else if (value instanceof Map && ((Map<?, ?>) value).size() <= 0) {
					continue;
				} else if (value instanceof Collection && ((Collection<?>) value).size() <= 0) {
					continue;
				}
			} else {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Any parse failure, including null input, yields an empty JSONObject, so callers never
	 * receive null.
	 */
	public static final JSONObject toJson(String jsonstr) {
		JSONObject json = null;
		try {
			json = new JSONObject(jsonstr);
		} catch (Exception e) {
			json = new JSONObject();
		}
		return json;
	}

	/**
	 * As with toJson, a failure gives an empty JSONArray instead of an exception.
	 */
	public static final JSONArray toJsonArray(String jsonstr) {
		JSONArray array = null;
		try {
			array = new JSONArray(jsonstr);
		} catch (Exception e) {
			array = new JSONArray();
		}
		return array;
	}

	/**
	 * Decodes image bytes, downsampling to fit the view when the view has already been measured.
	 * Null data gives null.
	 */
	public static final Bitmap getBitmap(byte[] data, ImageView iv) {
		Bitmap bitmap = null;
		if (data == null) {
			bitmap = null;
		} else if (iv == null){
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} else {
			int viewHeight = iv.getHeight();
			int viewWidth = iv.getWidth();
			// Before layout the view reports 0 by 0, so the image is decoded at full size.
			if (viewHeight <= 0 || viewWidth <= 0) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} else {
				Options opt = new Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, opt);
				opt.inJustDecodeBounds = false;
				// The first decode read only the bounds. For a 2000x1500 image in a 500x500 view,
				// the ratios are 3 and 4 and the smaller, 3, is used, so the image stays at least
				// as large as the view on one side. The decoder treats values below 1 as 1 and may
				// round down to a power of two.
				int heightRatio = opt.outHeight / viewHeight;
				int widthRatio = opt.outWidth / viewWidth;
				opt.inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			}
		}
		return bitmap;
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect; bitmap must not be null.
	 */
	public static byte[] getBytes(Bitmap bitmap) {
		byte[] data = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, baos);
		data = baos.toByteArray();
		try {
			baos.flush();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// If closing the stream fails, an empty array is returned instead of the encoded data.
			data = new byte[0];
		}
		return data;
	}

	/**
	 * For example, 13912345678 becomes 139****5678. Blank or null input gives an empty string, and
	 * other values are returned unchanged.
	 */
	public static String hidePartTel(String tel) {
		if (isEmpty(tel)) {
			tel = STRING_EMPTY;
		} else if (matchRegex(REGULAR_TEL, tel)) {
			tel = tel.substring(0, 3).concat("****").concat(tel.substring(7));
		}
		return tel;
	}

	/**
	 * The pattern is compiled on every call, and the whole string must match, not only a part of
	 * it.
	 */
	public static boolean matchRegex(String regular, String val) {
		Pattern p = Pattern.compile(regular);
		Matcher m = p.matcher(val);
		return m.matches();
	}

	public static void loadImage(String imageUrl, ImageView iv) {
		loadImage(imageUrl, iv, "small");
	}

	/**
	 * With a non-empty imgtype, the cache is checked first: a hit shows the bitmap and returns
	 * without any network request. A miss falls through to an AsyncHttp fetch that receives the
	 * view.
	 */
	public static void loadImage(String imageUrl, ImageView iv, String imgtype) {
		if (isEmpty(imageUrl) || iv == null) {
			return;
		}
		Bundle params = new Bundle();
		// With an empty imgtype, no key is sent, no tag is set and no cached image or placeholder
		// is shown; the fetch is still started.
		if (!isEmpty(imgtype)) {
			String key = SignUtil.signWithMd5(imageUrl + imgtype);
			params.putString(KEY_KEY, key);
			params.putString("imgtype", imgtype);
			String [] arr = {imageUrl, imgtype};
			// The tag is set before the cache lookup, so it holds the latest requested URL and
			// type even when the method returns early.
			iv.setTag(arr);
			if (ivCache.containsKey(key)) {
				Bitmap bitmap = ivCache.get(key);
				iv.setImageBitmap(bitmap);
				return;
			} else {
				// The small image only fills the view while the larger one loads; execution goes
				// on to fetch the requested type.
				if (!"small".equals(imgtype)) { // 加载big时，若cache中已有small则先显示small
					key = SignUtil.signWithMd5(imageUrl + "small");
					if (ivCache.containsKey(key)) {
						Bitmap bitmap = ivCache.get(key);
						iv.setImageBitmap(bitmap);
					}
				}
			}
			// The placeholder is shown only if nothing, not even a cached small version, was set
			// above.
			if (iv.getDrawable() == null) {
				iv.setImageBitmap(preLoad);
			}
		}
		// The What.BYTES ordinal is sent as the request kind.
		params.putInt(WHAT_KEY, What.BYTES.ordinal());
		AsyncHttp ah = new AsyncHttp(null, params, iv);
		ah.execute(imageUrl);
	}
	
	public static void transform(FragmentActivity fa, Class<?> cluss) {
		transform(fa, cluss, null, -1);
	}
	
	public static void transform(FragmentActivity fa, Class<?> cluss, Bundle bundle) {
		transform(fa, cluss, bundle, -1);
	}
	
	public static void transform(FragmentActivity fa, Class<?> cluss, int requestCode) {
		transform(fa, cluss, null, requestCode);
	}

	/**
	 * A requestCode of -1 is the sentinel for a plain startActivity; any other value starts the
	 * activity for a result.
	 */
	public static void transform(FragmentActivity fa, Class<?> cluss, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(fa, cluss);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (requestCode != -1) {
			fa.startActivityForResult(intent, requestCode);
		} else {
			fa.startActivity(intent);
		}
	}

	public static void prompt(Context context, String content) {
		prompt(context, content, Toast.LENGTH_LONG);
	}

	/**
	 * The toast is centred on the screen rather than shown at the default bottom position.
	 */
	public static void prompt(Context context, String content, int length) {
		Toast toast = Toast.makeText(context, content, length);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void alert(Context context, String content) {
		new Builder(context).setTitle("提示").setMessage(content).setPositiveButton("确定", null).show();
	}

	public static AlertDialog alert(Context context, String title, View view, OnClickListener handler) {
		return alert(context, title, view, handler, true);
	}

	/**
	 * Shows a dialog with a custom view and returns it. The positive button calls handler, and the
	 * optional negative button has its own listener.
	 */
	public static AlertDialog alert(Context context, String title, View view, OnClickListener handler, boolean needNegative) {
		Builder builder = new Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		builder.setPositiveButton("确定", handler);
		if (needNegative) {
			builder.setNegativeButton("取消", new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Uses reflection to set the private mShowing field, declared on the
                        // dialog's superclass, to true. Any failure is silently ignored.
                        Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                    }
				}
			});
		}
		return builder.show();
	}

	/**
	 * The notification opens downloadPath with ACTION_VIEW when tapped, and it is cancelled on
	 * tap.
	 */
	public static void showNotification(Context context, String ticker, String title, String content, String downloadPath) {
		ApplicationInfo info = context.getApplicationInfo();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(info.icon);
		builder.setTicker(ticker);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setAutoCancel(true);
		builder.setOngoing(false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(downloadPath));
		// The DETAIL ordinal is used as both the request code and the notification id, so each new
		// notification replaces the one shown before it.
		PendingIntent pi = PendingIntent.getActivity(context, What.DETAIL.ordinal(), intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(pi);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(What.DETAIL.ordinal(), builder.build());
	}

	/**
	 * Takes one frame and scales it to width by height. Any runtime failure while reading the
	 * source gives null.
	 */
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int kind = Thumbnails.MICRO_KIND;
		try {
			if (Build.VERSION.SDK_INT >= 14) {
				// From API 14 the overload that takes request headers is used, here with an empty
				// header map.
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException ex) {
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
		if (kind == Thumbnails.MICRO_KIND && bitmap != null) {
			// With OPTIONS_RECYCLE_INPUT the full-size frame is recycled once it has been scaled.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	
	/**
	 * Writes to <external storage>/global/_folder/_key and replaces any existing file. It returns
	 * false for null arguments, unmounted storage or any I/O failure.
	 */
	public static boolean writeAppData(byte [] appData, String key, String folderName) {		
		if(appData==null || key==null || folderName == null) {
			return false;
		}
		
		OutputStream os = null;
		boolean isWrite = false;
		// The underscore prefix must match the one used in readAppData and deleteAppData, or the
		// same key would not be found.
		folderName = "_" + folderName;
		key = "_" + key;
		try {			
			String sDStateString = Environment.getExternalStorageState();
			  
			if(!Environment.MEDIA_MOUNTED.equals(sDStateString)) {
				return isWrite;
			}
			
			File SDFile = Environment.getExternalStorageDirectory();
			File Folder = new File(SDFile, GlobalUtils.GLOBAL);
			if(!Folder.exists())
				Folder.mkdir();

			
			File pathFile = new File(Folder, folderName);
			if(!pathFile.exists())
				pathFile.mkdir();
			
			File writeFile = new File(pathFile, key);
			// Each mkdir above creates only one level, and the global folder is created first, so
			// the nested folder has a parent.
			os = new FileOutputStream(writeFile);
	
			os.write(appData);
			os.flush();
			isWrite = true;
		}catch(Exception e) {
			e.printStackTrace();
			isWrite = false;
		}finally {
			if(os != null) {
				try {
					os.close();
				}catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isWrite;		
	}
	
	/**
	 * Returns null for null arguments, unmounted storage, a missing file or a read error, so null
	 * cannot be told apart from a failure.
	 */
	public static byte [] readAppData(String keyName, String folderName) {
		if(keyName==null || folderName == null) {
			return null;
		}
		InputStream is = null;
		folderName = "_" + folderName;
		keyName = "_" + keyName;
		byte [] appData = null;
		try{
			String sDStateString = Environment.getExternalStorageState();

			if(!Environment.MEDIA_MOUNTED.equals(sDStateString))
				return appData;

			File SDFile = Environment.getExternalStorageDirectory();
			// Builds the same path that writeAppData writes to.
			File rootFile = new File(SDFile, GlobalUtils.GLOBAL + "/" + folderName + "/" + keyName);
			
			if(!rootFile.exists()) {
				return appData;
			}
			
			is = new FileInputStream(rootFile);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
			    bos.write(buffer, 0, len);
			}
			appData = bos.toByteArray();
		}catch(Exception e) {
			e.printStackTrace();
			appData = null;
		}finally {
			if(is != null) {
				try {
					is.close();
				}catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return appData;
	}
		
	/**
	 * Returns true when the global root or the folder is missing, since there is nothing to
	 * delete. Returns false for unmounted storage, a null folder or key, or an exception.
	 */
	public static boolean deleteAppData(String keyName, String folderName) {
		InputStream is = null;
		try {
			String sDStateString = Environment.getExternalStorageState();

			if(!Environment.MEDIA_MOUNTED.equals(sDStateString))
				return false;

			File SDFile = Environment.getExternalStorageDirectory();
			File rootFile = new File(SDFile, GlobalUtils.GLOBAL);
			if(!rootFile.exists()) {
				// Note that a missing root returns true even when folderName or keyName is null.
				return true;
			}
			
			if(folderName == null) {
				return false;
			}else {
				folderName = '_' + folderName;
				File folderNameFile = new File(rootFile, folderName);
				if(!folderNameFile.exists()) {
					return true;
				}
				
				if(keyName == null) {
					return false;
				}else {
					keyName = '_' + keyName;
					File keyNameFile = new File(folderNameFile, keyName);
					if(keyNameFile == null) {
						return true;
					}
					
					// If the file cannot be deleted now, it is scheduled for deletion when the VM
					// exits, and the method still returns true.
					if(!keyNameFile.delete()) {
						keyNameFile.deleteOnExit();
					}
				}
			}
						
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if(is != null) {
				try {
					is.close();
				}catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return true;
	}

	/**
	 * 将list按每column个元素合并为一个map，组内第n个(n&gt;0)元素的key加上后缀n，
	 * 并在第一个map中放入 "$" -&gt; column
	 */
	public static void multiColumns(List<Map<String, Object>> lm, int column) {
		// The list is changed in place and column must not be zero. Example with 5 maps and column
		// 2: walking from index 4 down, maps 3 and 1 are removed and their keys get the suffix 1,
		// then they are merged into maps 2 and 0. The result is [m0+m1, m2+m3, m4].
		int len = lm.size();
		if (len < 1) {
			return;
		}

		Map<String, Object> m = null;
		Map<String, Object> temp = new HashMap<String, Object>();
		// The loop walks backwards so that removing an index does not shift the ones not yet
		// visited. Removed maps collect into temp until the group's leader at j % column == 0
		// takes them in.
		for (int i = len, j = i - 1; i > 0; i = j, j = i - 1) {
			int mod = j % column;
			if (mod == 0) {
				m = lm.get(j);
				m.putAll(temp);
				temp = new HashMap<String, Object>();
			} else {
				m = lm.remove(j);
				for (String key : m.keySet()) {
					temp.put(key + mod, m.get(key));
				}
			}
		}
		// The last pass always has j = 0, which is a group leader, so "$" always lands in the
		// first map of the list.
		m.put("$", column);
	}
	
	/**
	 * False when there is no active network or the active one is not Wi-Fi.
	 */
	public static boolean isWifi(Context context) {  
	    ConnectivityManager connectivityManager = (ConnectivityManager) context  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
	    return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * Appends the current time in milliseconds to type, or returns the time alone when type is
	 * null.
	 */
	public static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	/**
	 * Looks only in obj's own class, not its superclasses. Any failure, including a missing method
	 * or a null argument, is printed and not rethrown.
	 */
	public static void methodReflect(Object obj, String method, Object ... params) {
		try {
			int len = params.length;
			if (len < 1) {
				Method m = obj.getClass().getDeclaredMethod(method);
				m.setAccessible(true);
				m.invoke(obj);
			} else {
				Class<?>[] classes = new Class[len];
				for (int i = 0; i < len; i++) {
					// Boxed numbers, booleans and chars map to primitive classes, so the target
					// method must declare primitives for them. For example, passing 5 looks for a
					// method that takes int.
					if (params[i] instanceof Integer) {
						classes[i] = int.class;
					} else if (params[i] instanceof Short) {
						classes[i] = short.class;
					} else if (params[i] instanceof Byte) {
						classes[i] = byte.class;
					} else if (params[i] instanceof Double) {
						classes[i] = double.class;
					} else if (params[i] instanceof Float) {
						classes[i] = float.class;
					} else if (params[i] instanceof Long) {
						classes[i] = long.class;
					} else if (params[i] instanceof Boolean) {
						classes[i] = boolean.class;
					} else if (params[i] instanceof Character) {
						classes[i] = char.class;
					} else {
						// Other arguments match only their exact runtime class, so a parameter
						// declared as a supertype or an interface is not found.
						classes[i] = params[i].getClass();
					}
				}
				Method m = obj.getClass().getDeclaredMethod(method, classes);
				m.setAccessible(true);
				m.invoke(obj, params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets a field of any visibility, searching obj's class and then each superclass. Failures are
	 * printed and not rethrown.
	 */
	public static void fieldReflect(Object obj, String field, Object value) {
		try {
			Class<?> c = obj.getClass();
			Field f = null;
			// When the search passes Object without a match, the NoSuchFieldException is rethrown
			// to the outer catch.
			while (f == null) {
				try {
					f = c.getDeclaredField(field);
				} catch (NoSuchFieldException e) {
					if ((c = c.getSuperclass()) == null) {
						throw e;
					}
				}
			}
			f.setAccessible(true);
			f.set(obj, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static int getSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	public static final String getResourcePath(String filePath, String fileName) {
		return getResourcePath(resourcePath, filePath, fileName);
	}
	
	/**
	 * Each {} is replaced in turn, so a path "a" and a name "b" fill FilePath=a and FileName=b. If
	 * either argument is null, the result is an empty string.
	 */
	public static final String getResourcePath(String resourcePath, String filePath, String fileName) {
		String url = "";
		if (filePath != null && fileName != null) {
			url = resourcePath
					.replaceFirst("\\{\\}", filePath)
					.replaceFirst("\\{\\}", fileName);
		} 
		return url;
	}
}
