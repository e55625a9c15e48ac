package com.taltevex.utils;

/**
* 功能：应用程序信息<br/>
*/
public class AppInfo {

	/**
	 * 版本
	 */
	public static final int version = 10000;
	
	/**
	 * 版本字符串
	 */
	public static final String versionString = "1.0.0.0.0"; 
	
	/**
	 * 协议：1 http
	 */
	public static final int protocal = 1;
	
	/**
	 * 协议字符串
	 */
	public static final String protocalString = "http";
	
	/**
	 * 渠道：1 网站
	 */
	public static final int channel = 1;
	
	/**
	 * 渠道字符串
	 */
	public static final String channelString = "website"; 

	
}
