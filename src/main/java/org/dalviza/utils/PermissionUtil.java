package org.dalviza.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 权限管理
 * 
 */
public class PermissionUtil {
	public static boolean checkPermission(Activity activity, String permission) {
		boolean isPermission = false;
		try {
			isPermission = activity.getPackageManager().checkPermission(permission, "com.taltevex.cxcylm") == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPermission;
	}
}
