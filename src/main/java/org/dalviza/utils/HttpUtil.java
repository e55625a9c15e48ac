package org.dalviza.utils;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 请求数据类
 * 
 */
public class HttpUtil {

	private static String cookie = null; // 临时保存cookie
	private static int contentType = GlobalUtils.CONTENT_TYPE_NORMAL; // contentType类型

	/**
	 * POST请求
	 * 
	 * @param requrl
	 * @param params
	 * @return
	 * @throws IOException
	 */
	public static String httpPost(String requrl, Bundle params) throws IOException {
		if (requrl == null || requrl.trim().equals("")) {
			return "url is null";
		}
		HttpURLConnection connection = getConnection(requrl, "POST");
		if (params.containsKey("contentType")) {
			contentType = params.getInt("contentType");
		} else {
			contentType = GlobalUtils.CONTENT_TYPE_NORMAL;
		}
		putInfo(connection, params);
		return getInfo(connection);
	}

	public static String httpGet(String requrl, Bundle params) throws IOException {
		if (requrl == null || requrl.trim().equals("")) {
			return "url is null";
		}
		requrl += (requrl.indexOf("?") > 0 ? "&" : "?") + parseParams(params);
		HttpURLConnection connection = getConnection(requrl, "GET");
		return getInfo(connection);
	}

	/**
	 * GET方式获取资源字节
	 * 
	 * @param requrl
	 * @param params
	 * @return
	 * @throws IOException
	 */
	public static byte[] getResource(String requrl, Bundle params) throws IOException {
		if (requrl == null || requrl.trim().equals("")) {
			return null;
		}
		requrl += (requrl.indexOf("?") > -1 ? "&" : "?") + parseParams(params);
		URL url = new URL(requrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("Cookie", cookie);
		return getBytes(conn);
	}

	/**
	 * 获取http链接信息
	 * 
	 * @param requrl
	 * @param method
	 * @return
	 * @throws IOException
	 */
	private static HttpURLConnection getConnection(String requrl, String method) throws IOException {
		URL url = new URL(requrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		if ("POST".equals(method)) {
			connection.setDoInput(true);
			connection.setDoOutput(true);
		}
		connection.setUseCaches(false);
		connection.setReadTimeout(100 * 1000);
		connection.setRequestProperty("Cookie", cookie);
		return connection;
	}

	private static void closeConnection(HttpURLConnection connection) throws Exception {
		if (connection != null) {
			connection.disconnect();
		}
	}

	// multipart表单常量
	private final static String CONTENT_TYPE = "multipart/form-data";
	private final static String PREFIX = "--";
	private final static String LINE_END = "\r\n";
	private static String BOUNDARY = null;

	/**
	 * 拼接请求参数
	 * 
	 * @param params
	 * @return
	 */
	private static String parseParams(Bundle params) {
		params.putString("rand", RsaUtil.randKey());
		params.putString("client", "android");
		if (params == null || params.size() <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		String key;
		Object val;
		if (params.containsKey("filePaths")) {
			params.remove("filePaths");
			for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext();) {
				key = iter.next();
				val = params.get(key);
				if (val != null) {
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=").append("\"").append(key).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append("Content-Transfer-Encoding: 8bit; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					sb.append(val);
					sb.append(LINE_END);
				}
			}
		} else {
			for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext();) {
				key = iter.next();
				val = params.get(key);
				if (val != null) {
					if (i > 0) {
						sb.append("&").append(key).append("=").append(val);
					} else {
						sb.append(key).append("=").append(val);
						i++;
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 写入请求体（表单或JSON格式）
	 * 
	 * @param conn
	 * @param params
	 */
	private static void putInfo(HttpURLConnection conn, Bundle params) throws IOException {
		String info = "";
		if (contentType == GlobalUtils.CONTENT_TYPE_JSON) {
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			info = params.getString("json");
		} else if (contentType == GlobalUtils.CONTENT_TYPE_NORMAL) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			info = parseParams(params);
		}
		byte[] infos = info.getBytes("UTF-8");
		conn.setRequestProperty("Content-Length", "" + infos.length);
		// 获取连接输出流
		OutputStream output = conn.getOutputStream();
		DataOutputStream out = new DataOutputStream(output);
		// 写入请求数据
		out.write(infos);
		// 刷新流对象
		out.flush();
		// 关闭流对象
		out.close();
	}

	/**
	 * 上传文件
	 * 
	 * @param requrl
	 * @param params
	 * @return
	 * @throws IOException
	 */
	public static String httpFile(String requrl, Bundle params) throws IOException {
		List<String> paths = params.getStringArrayList("filePaths");
		if (paths == null || paths.size() <= 0) {
			return "files error";
		}
		BOUNDARY = UUID.randomUUID().toString();
		HttpURLConnection connection = getConnection(requrl, "POST");
		connection.setReadTimeout(10000 * 1000);
		connection.setRequestProperty("Charset", "UTF-8");
		connection.setRequestProperty("connection", "keep-alive");
		connection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

		List<File> files = new ArrayList<File>();
		List<byte[]> filesByte = new ArrayList<byte[]>();
		int filesLength = 0;
		for (String path : paths) {
			File file = new File(path);
			if (file != null && file.exists()) {
				StringBuffer strBuffer = new StringBuffer();
				strBuffer.append(PREFIX).append(BOUNDARY).append(LINE_END);
				strBuffer.append("Content-Disposition: form-data; name=").append("\"img\"").append("; filename=\"").append(file.getName()).append("\"").append(LINE_END);
				strBuffer.append("Content-Type: application/octet-stream; charset=UTF-8").append(LINE_END);
				strBuffer.append(LINE_END);
				byte[] bytes = strBuffer.toString().getBytes("UTF-8");
				filesByte.add(bytes);
				files.add(file);
				filesLength += bytes.length + file.length();
			}
		}
		byte[] endData = (LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes("UTF-8");
		String info = parseParams(params);
		byte[] infos = info.getBytes("UTF-8");
		connection.setRequestProperty("Content-Length", String.valueOf(infos.length + filesLength + endData.length));
		// 获取连接输出流
		OutputStream output = connection.getOutputStream();
		// 写入文本数据
		output.write(infos);
		int size = files.size();
		if (size == 0) {
			return "files zero";
		}
		byte[] filebytes;
		File file;
		InputStream input;
		for (int i = 0; i < size; i++) {
			// 写入文件名
			filebytes = filesByte.get(i);
			output.write(filebytes);
			// 写入文件流
			file = files.get(i);
			input = new FileInputStream(file);
			filebytes = new byte[1024];
			int length = 0;
			while ((length = input.read(filebytes)) != -1) {
				output.write(filebytes, 0, length);
			}
			input.close();
			// 需要删除文件则删除文件
			if (params.getBoolean("flag")) {
				if (!file.delete()) {
					file.deleteOnExit();
				}
				System.out.println("uploadfile:>>>>>>>>>>:exec delete file");
			}
		}
		// 标志最后一个
		output.write(endData);
		// 刷新流对象
		output.flush();
		// 关闭流对象
		output.close();
		return getInfo(connection);
	}

	private static String getInfo(HttpURLConnection conn) throws IOException {
		return new String(getBytes(conn), "UTF-8");
	}

	public static synchronized byte[] getBytes(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) { // 200
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream input = conn.getInputStream();
			try {
				byte[] buffer = new byte[4096];
				int len = 0;
				while ((len = input.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				return baos.toByteArray();
			} catch (Exception e) {
				return new byte[0];
			} finally {
				try {
					baos.flush();
					baos.close();
					input.close();
					String value = conn.getHeaderField("Set-Cookie");
					if (value != null) {
						cookie = value;
					}
					closeConnection(conn);
				} catch (Exception e) {
				}
			}
		} else {
			return new byte[0];
		}
	}
}
