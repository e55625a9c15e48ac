/*
 * Application class whose startup only prints a marker line after platform setup.
 */
package org.dalviza.base;

import android.app.Application;

public class BaseApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("libase");
	}

}
