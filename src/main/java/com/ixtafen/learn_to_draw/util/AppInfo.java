/*
 * Reads facts about an installed package from PackageManager and about the running app from its
 * own ApplicationInfo; a lookup of an unknown package returns a default value instead of throwing.
 */
package com.ixtafen.learn_to_draw.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppInfo {

	/**
	 * 0 when the package is unknown.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details, since only versionCode is read.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * The UMENG_CHANNEL meta-data of the manifest, or null.
	 */
	public static String getChannel(Context context, String packageName) {
		try {
			// Without GET_META_DATA the metaData bundle would not be filled in.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all, so it is checked
			// before the channel key is read.
			return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isReleaseBuild(Context context) {
		// The build counts as release exactly when the debuggable flag is not set.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}
}
