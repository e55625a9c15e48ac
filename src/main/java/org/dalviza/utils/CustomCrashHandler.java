package org.dalviza.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获
 * <p>
 * 程序崩溃时把崩溃时间、设备信息和异常堆栈保存到 files/crash 目录下，
 * 再交给系统原来的处理器；uploadExceptionToServer() 把保存的日志逐个上传，上传成功后删除。
 */
public class CustomCrashHandler implements UncaughtExceptionHandler {

	private static final String CRASH_DIR = "crash";
	private static final String FILE_SUFFIX = ".log";

	private static CustomCrashHandler instance = null;

	/**
	 * The handler that was the default before init(); crashes are passed on to it.
	 */
	private UncaughtExceptionHandler defaultHandler = null;
	private Context context = null;
	private String uploadUrl = null;

	/**
	 * Set while an upload pass runs, so overlapping timer calls do not send a file twice.
	 */
	private boolean isUploading = false;

	private CustomCrashHandler() {
	}

	public static synchronized CustomCrashHandler getInstance() {
		if (instance == null) {
			instance = new CustomCrashHandler();
		}
		return instance;
	}

	/**
	 * 功能：初始化，设置为默认的未捕获异常处理器<br/>
	 * @param context 上下文
	 * @param uploadUrl 日志上传地址
	 */
	public void init(Context context, String uploadUrl) {
		Context app = context.getApplicationContext();
		this.context = app == null ? context : app;
		this.uploadUrl = uploadUrl;
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init keeps the handler saved by the first, so a crash is never passed back to
		// this object.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (defaultHandler != null && defaultHandler != this) {
			defaultHandler.uncaughtException(thread, ex);
		} else if (ex != null) {
			ex.printStackTrace();
		}
	}

	/**
	 * 功能：上传保存的崩溃日志，成功后删除<br/>
	 */
	public void uploadExceptionToServer() {
		if (context == null || GlobalUtils.isEmpty(uploadUrl)) {
			return;
		}
		final File[] files = getCrashFiles();
		// 没有日志则不上传
		if (files == null || files.length <= 0) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// The network is not used on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					upload(files);
				}
			}, "crash-upload").start();
		} else {
			upload(files);
		}
	}

	/**
	 * 功能：逐个上传日志文件<br/>
	 */
	private void upload(File[] files) {
		synchronized (this) {
			if (isUploading) {
				return;
			}
			isUploading = true;
		}
		try {
			for (File file : files) {
				if (!file.exists()) {
					continue;
				}
				Bundle params = new Bundle();
				ArrayList<String> filePaths = new ArrayList<String>();
				filePaths.add(file.getAbsolutePath());
				params.putStringArrayList(GlobalUtils.FILEPATHS_KEY, filePaths);
				try {
					String result = HttpUtil.httpFile(uploadUrl, params);
					// HttpUtil gives "" for a reply other than 200 and its own messages when the
					// file could not be read; only a real reply counts as sent.
					if (!GlobalUtils.isEmpty(result) && !"files error".equals(result)
							&& !"files zero".equals(result)) {
						if (!file.delete()) {
							file.deleteOnExit();
						}
					}
				} catch (Exception e) {
					// The file stays for the next pass.
					e.printStackTrace();
				}
			}
		} finally {
			synchronized (this) {
				isUploading = false;
			}
		}
	}

	/**
	 * 功能：获取日志目录<br/>
	 */
	private File getCrashDir() {
		if (context == null) {
			return null;
		}
		return new File(context.getFilesDir(), CRASH_DIR);
	}

	/**
	 * 功能：获取保存的日志文件，按名称(即时间)排序<br/>
	 */
	private File[] getCrashFiles() {
		File dir = getCrashDir();
		if (dir == null || !dir.isDirectory()) {
			return null;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			ArrayList<File> list = new ArrayList<File>();
			for (File file : files) {
				if (file.isFile()) {
					list.add(file);
				}
			}
			files = list.toArray(new File[list.size()]);
			Arrays.sort(files);
		}
		return files;
	}

	/**
	 * 功能：保存崩溃信息到文件<br/>
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		File dir = getCrashDir();
		if (dir == null) {
			return;
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Date now = new Date();
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now)).append("\n");
		sb.append(getDeviceInfo());
		if (thread != null) {
			sb.append("thread=").append(thread.getName()).append("\n");
		}
		sb.append("\n");
		// 异常堆栈(含cause)
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		if (ex != null) {
			ex.printStackTrace(printWriter);
		}
		printWriter.close();
		sb.append(writer.toString());

		// e.g. crash-20240101-120000-1704081600000.log
		String fileName = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(now)
				+ "-" + now.getTime() + FILE_SUFFIX;
		FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
		try {
			fos.write(sb.toString().getBytes("UTF-8"));
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 功能：收集应用版本和设备信息<br/>
	 */
	@SuppressWarnings("deprecation")
	private String getDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {
				sb.append("versionName=").append(pi.versionName).append("\n");
				sb.append("versionCode=").append(pi.versionCode).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n");
		sb.append("release=").append(Build.VERSION.RELEASE).append("\n");
		// Build's public static fields: MODEL, BRAND, MANUFACTURER, DEVICE and the rest.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())
						|| !java.lang.reflect.Modifier.isPublic(field.getModifiers())) {
					continue;
				}
				Object value = field.get(null);
				if (value != null && value.getClass().isArray()) {
					continue;
				}
				sb.append(field.getName()).append("=").append(value).append("\n");
			} catch (Exception e) {
				// 忽略读取失败的字段
			}
		}
		return sb.toString();
	}
}
