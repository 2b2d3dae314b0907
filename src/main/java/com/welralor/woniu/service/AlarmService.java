/*
 * Receives a broadcast and posts a fixed reminder notification that opens HomeActivity when
 * tapped. The incoming intent is never read, so every broadcast produces the same reminder.
 */
package com.welralor.woniu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.welralor.woniu.R;
import com.welralor.woniu.ui.HomeActivity;

public class AlarmService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent ) {
        Intent newIntent = new Intent(context, HomeActivity.class);
        // Request code 0 and flags 0 mean every reminder reuses the same PendingIntent for
        // HomeActivity rather than creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, newIntent, 0);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel removes the reminder once it is tapped, and DEFAULT_ALL turns on the system
        // default sound, vibration and lights.
        Notification notification = new NotificationCompat.Builder(context)
                .setLargeIcon(bitmap).setSmallIcon(R.drawable.icon_app)
                .setTicker("吃药时间到了").setContentTitle("每日打卡提醒")
                .setContentText("喂！别忘了按时吃药打卡啊")
                .setAutoCancel(true).setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        // The fixed id 1 makes a later reminder replace one still showing instead of adding a
        // second.
        notificationManager.notify(1, notification);
    }

}
