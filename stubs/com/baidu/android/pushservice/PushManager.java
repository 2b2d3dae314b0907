package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Baidu push's PushManager: there is no push server here, so startWork binds at once with a
 * channel id made once on this machine (kept in the preferences "baidu_push"), announced by the bind
 * broadcast that FrontiaPushMessageReceiver describes.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
		String channelId = sp.getString("channel_id", null);
		if (channelId == null) {
			channelId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("channel_id", channelId).commit();
		}
		context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
				.setPackage(context.getPackageName()).putExtra("app_id", apiKey).putExtra("channel_id", channelId));
	}
}
