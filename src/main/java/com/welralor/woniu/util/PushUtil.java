/*
 * Reads a string from the application's manifest meta-data by key, returning null when the package
 * lookup fails.
 */
package com.welralor.woniu.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Push helpers.
 */
public class PushUtil {

	/**
	 * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getString gives null when the key is absent or holds a non-string value.
			return ai.metaData.getString(metaKey);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
