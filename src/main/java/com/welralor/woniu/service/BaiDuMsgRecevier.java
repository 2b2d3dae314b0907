/*
 * Receives push callbacks from the push library. When binding completes, it stores the push
 * channel id and uploads it to the server with the saved uid, retrying on failure. Each incoming
 * message is parsed into a BaiDuPushMessage and routed by its type through a Handler. The Handler
 * sends an in-app broadcast and, unless the message box is already open, shows a notification that
 * opens MessageBox. The context field is set in onBind and onMessage and read by the Handler and
 * showNotification, so those only work after one of the callbacks has run. The remaining callbacks
 * do nothing.
 */
package com.welralor.woniu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.welralor.woniu.R;
import com.welralor.woniu.model.BaiDuPushMessage;
import com.welralor.woniu.ui.caodui.MessageBox;
import com.welralor.woniu.util.NetUtil;
import com.welralor.woniu.util.TCommUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuMsgRecevier extends FrontiaPushMessageReceiver {

	/**
	 * This one counter is shared by the bad-status path and the transport-failure path across
	 * every upload this instance makes. Nothing shown resets it.
	 */
	private int retryCount;

	private String uid;
	/**
	 * Captured from the latest onBind or onMessage call, because the Handler and showNotification
	 * have no context of their own.
	 */
	private Context context;
	private Intent intent;
	private String upLoadDeviceInfoURL = TCommUtil.ServiceURL+"acount/deviceinfo.json";
	/**
	 * These two values serve as both Message.what and the notification id. A notice and a private
	 * message can therefore show side by side, while a second one of the same kind replaces the
	 * first.
	 */
	private final int getSiXin=100;
	private final int getNotice=99;
	
	@Override
	public void onBind(Context context, int errorcode, String appid,
					   String userId, String channelId, String requestId) {
		this.context=context;
		// The default is null, so an unsaved uid is uploaded as a null wuid value.
		uid = TCommUtil.getConfigtValueByKey(
				this.context, "uid", null);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("wuid", uid);
		hashMap.put("device_type", "android");
		hashMap.put("device_token", channelId);
		// The channel id is saved locally before the upload starts, so it stays stored even if
		// every attempt fails.
		TCommUtil.setConfigValues(this.context, "device_token", channelId);
		postHashMap(hashMap);
	}

	/**
	 * 向服务器发送uid和push用的channelid
	 * 
	 * @param hashMap
	 */
	private void postHashMap(final HashMap<String, String> hashMap) {

		// 创建请求对象
		AjaxParams params = new AjaxParams();
		for (Map.Entry<String, String> str : hashMap.entrySet()) {
			params.put(str.getKey(), str.getValue());
		}
		// Read again on every attempt, including retries, so each post carries the hashtoken
		// stored at that moment.
		params.put("hashtoken", TCommUtil.getConfigtValueByKey(
				context, "hashtoken", null));
		// 创建finalhttp对象
		FinalHttp fh = new FinalHttp();
		fh.post(upLoadDeviceInfoURL, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					// A body that is not JSON or has no status key throws here. The exception is
					// only printed, so no retry follows.
					JSONObject jsonObject = new JSONObject(t);
					String status = jsonObject.getString("status");
					// Any status other than "1" counts as a rejection. With the counter starting
					// at 0, the checks see 0, 1 and 2 and pass, then fail at 3, so at most three
					// extra posts follow the first.
					if (!status.equals("1")) {
						// 最多重试3次
						if (retryCount++ < 3) {
							postHashMap(hashMap);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network failures draw on the same three-retry budget as rejected responses.
				if (retryCount++ < 3) {
					postHashMap(hashMap);
				}
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built this receiver.
	 */
	Handler handler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case getSiXin:
				if (context != null && msg.obj != null) {
					intent = new Intent();
					// The broadcast goes out whether or not a notification is shown, so registered
					// screens can refresh their unread counts either way.
					intent.setAction("newSiXin");
					context
							.sendBroadcast(intent);
					// A missing flag defaults to "no". Any stored value other than "no" counts as
					// being inside the message box and suppresses the notification.
					boolean isInMessageBox = TCommUtil
							.getConfigtValueByKey(
									context,
									"isInMessageBox",
									"no").equals("no") ? false
							: true;
					if (!isInMessageBox) {
						intent = new Intent(context,
								MessageBox.class);
						// Both message kinds build a PendingIntent with request code 0 and flags 0
						// for MessageBox, so they share one intent.
						PendingIntent pi = PendingIntent
								.getActivity(
										context,
										0,
										intent,
										0);
						showNotification(getSiXin, (BaiDuPushMessage)msg.obj, pi);
					}
				}
				break;
			case getNotice:
				if (context != null && msg.obj != null) {
					intent = new Intent();
					intent.setAction("newNotice");
					context
							.sendBroadcast(intent);
					boolean isInMessageBox = TCommUtil
							.getConfigtValueByKey(
									context,
									"isInMessageBox",
									"no").equals("no") ? false
							: true;
					if (!isInMessageBox) {
						intent = new Intent(context,
								MessageBox.class);
						PendingIntent pi = PendingIntent
								.getActivity(
										context,
										0,
										intent,
										0);
						showNotification(getNotice, (BaiDuPushMessage)msg.obj, pi);
					}
				}
				break;
			default:
				break;
			}
			
		}
		
	};

	/**
	 * 接收透传消息的函数
	 * 
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
						  String customContentString) {
		// Messages that TCommUtil.isNull rejects are ignored without any parsing.
		if (!TCommUtil.isNull(message)) {
			try {

				this.context=context;
				// The text is parsed only to check that it is valid JSON, then passed back as a
				// string for conversion. Invalid JSON ends up in the catch block below, and the
				// message is dropped.
				JSONObject jsonObject = new JSONObject(message);
					NetUtil netUtil = NetUtil.getNetUntil();
					
					BaiDuPushMessage baiDuPushMessage = netUtil
							.json2BaiDuPushMessage(jsonObject
									.toString());
					// Only the types "sixin" and "notice" are dispatched. Any other type is parsed
					// and then discarded.
					if (baiDuPushMessage.getTstype().equals("sixin")) {
						Message mMsg=new Message();
						mMsg.obj=baiDuPushMessage;
						mMsg.what=getSiXin;
						handler.sendMessage(mMsg);
					} else if (baiDuPushMessage.getTstype().equals(
							"notice")) {
						Message mMsg=new Message();
						mMsg.obj=baiDuPushMessage;
						mMsg.what=getNotice;
						handler.sendMessage(mMsg);
					}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * setTags() 的回调函数。
	 */
	@Override
	public void onSetTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
	}

	/**
	 * delTags() 的回调函数。
	 */
	@Override
	public void onDelTags(Context arg0, int arg1, List<String> arg2,
			List<String> arg3, String arg4) {
	}

	/**
	 * listTags() 的回调函数。
	 */
	@Override
	public void onListTags(Context arg0, int arg1, List<String> arg2, String arg3) {
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 */
	@Override
	public void onUnbind(Context arg0, int arg1, String arg2) {

	}

	/**
	 * The message title fills both the ticker and the content title, and the description fills the
	 * body. whatNoti becomes the notification id, so each message kind keeps a single slot.
	 */
	private void showNotification(int whatNoti, BaiDuPushMessage baiDuPushMessage,PendingIntent pendingIntent) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_app);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new NotificationCompat.Builder(context)
				.setLargeIcon(bitmap).setSmallIcon(R.drawable.icon_app)
				.setTicker(baiDuPushMessage.getTitle())
				.setContentIntent(pendingIntent)
				.setContentTitle(baiDuPushMessage.getTitle())
				.setContentText(baiDuPushMessage.getDescription())
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.build();
		notificationManager.notify(whatNoti, notification);
	}
}
