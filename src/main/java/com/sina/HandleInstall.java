package com.sina;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package lookups.
 */
public class HandleInstall {

	/**
	 * True when the package manager knows the package.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
