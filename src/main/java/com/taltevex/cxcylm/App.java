/*
 * Application startup that runs the base setup, then writes the QQ and WeChat app ids into the
 * shared global settings.
 */
package com.taltevex.cxcylm;

import org.dalviza.base.BaseApplication;
import org.dalviza.utils.GlobalUtils;

public class App extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();	/*继承父类*/
		System.out.println("cxcylm");
		GlobalUtils.qqAppId = "YOUR_QQ_APP_ID";	/*qq appId*/
		GlobalUtils.weixinAppId = "YOUR_WEIXIN_APP_ID";/*微信 appId*/
	}
}
