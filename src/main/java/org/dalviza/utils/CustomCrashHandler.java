package org.dalviza.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获
 * <p>
 * 程序崩溃时把崩溃时间、设备信息和异常堆栈保存到 files/crash 目录下，
 * 再交给系统原来的处理器；uploadExceptionToServer() 把保存的日志逐个上传，上传成功后删除。
 */
public class CustomCrashHandler implements UncaughtExceptionHandler {

	private static CustomCrashHandler instance = null;

	/**
	 * The handler that was the default before init(); crashes are passed on to it.
	 */
	private UncaughtExceptionHandler defaultHandler = null;
	private File crashDir = null;
	private String uploadUrl = null;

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
		this.crashDir = new File(context.getFilesDir(), "crash");
		this.uploadUrl = uploadUrl;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(thread, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 功能：上传保存的崩溃日志，成功后删除；没有日志则不上传<br/>
	 */
	public void uploadExceptionToServer() {
		final File[] files = crashDir == null ? null : crashDir.listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// The network is not used on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					upload(files);
				}
			}).start();
		} else {
			upload(files);
		}
	}

	/**
	 * 功能：逐个上传日志文件，上传成功的删除<br/>
	 */
	private synchronized void upload(File[] files) {
		for (File file : files) {
			if (!file.exists()) {
				continue;
			}
			Bundle params = new Bundle();
			ArrayList<String> filePaths = new ArrayList<String>();
			filePaths.add(file.getAbsolutePath());
			params.putStringArrayList(GlobalUtils.FILEPATHS_KEY, filePaths);
			try {
				// HttpUtil gives "" for a reply other than 200: the file then stays for the next pass.
				if (!GlobalUtils.isEmpty(HttpUtil.httpFile(uploadUrl, params))) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 功能：保存崩溃时间、设备信息和异常堆栈到文件<br/>
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		crashDir.mkdirs();
		Date now = new Date();
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
		printWriter.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
		printWriter.println("thread=" + thread.getName());
		ex.printStackTrace(printWriter);
		printWriter.close();
		FileOutputStream fos = new FileOutputStream(new File(crashDir, "crash-" + now.getTime() + ".log"));
		try {
			fos.write(writer.toString().getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}
}
