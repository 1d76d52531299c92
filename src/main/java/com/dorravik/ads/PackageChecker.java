package com.dorravik.ads;

import android.content.Context;

/**
 * Tells whether a catalog app is installed on this device.
 */
public class PackageChecker {

	public static boolean isInstalled(Context context, int appId) {
		return isInstalled(context, new AppCatalog().getPackage(appId));
	}

	// An unknown package (null included) counts as not installed.
	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
