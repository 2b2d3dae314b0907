package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for Umeng update's UmengUpdateAgent: there is no update server here, so every check answers
 * "no update" (status 1) to the set listener at once; the options change nothing.
 */
public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) {
			listener.onUpdateReturned(1, new UpdateResponse());
		}
	}

	/** Never reached here, as no check finds an update. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
