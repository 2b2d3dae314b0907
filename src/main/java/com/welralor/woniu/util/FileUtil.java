package com.welralor.woniu.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
public class FileUtil {

	/**
	 * 缓存大小，如 "0.0K"、"1.2M"
	 */
	public static String getTotalCacheSize(Context context) {
		double kb = (getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir())) / 1024.0;
		if (kb < 1024) {
			return String.format(Locale.CHINA, "%.1fK", kb);
		}
		return String.format(Locale.CHINA, "%.1fM", kb / 1024);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	/** dir may be null or missing: size 0 */
	private static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getFolderSize(file) : file.length();
			}
		}
		return size;
	}

	/** Deletes everything under dir, keeping dir itself. */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteContents(file);
				file.delete();
			}
		}
	}
}
