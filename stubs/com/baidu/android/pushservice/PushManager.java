package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Baidu push's PushManager: there is no push server here, so startWork binds at once with a
 * channel id and user id made on this machine (kept in the preferences "baidu_push"), announced by the
 * bind broadcast that FrontiaPushMessageReceiver describes.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
		Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.setPackage(context.getPackageName()).putExtra("method", "method_bind").putExtra("error_code", 0)
				.putExtra("app_id", apiKey).putExtra("user_id", id(sp, "user_id"))
				.putExtra("channel_id", id(sp, "channel_id")).putExtra("request_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	/** The id stored under key, made once. */
	private static String id(SharedPreferences sp, String key) {
		String id = sp.getString(key, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(key, id).commit();
		}
		return id;
	}
}
