/*
 * Builds and updates one ongoing notification for the update download. The constructor creates the
 * channel and a single builder; onProgress, onStop and success each change that same builder and
 * post under id 1. Each call therefore replaces the previous notification and keeps any fields it
 * did not set, such as the progress bar and the content intent.
 */
package com.evdelix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evdelix.download.DownLoadService;
import com.evdelix.utils.ApkUtil;

import java.io.File;

public class UpdateNotificationManager {
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder builder;
    public static final String CHANNEL_ID = "evdelix_download";

    public UpdateNotificationManager(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; creating one with an id that already exists does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "更新",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        // Both icons are looked up by the drawable name app_icon in the host app's resources
        // rather than through a compiled resource reference.
        builder.setContentTitle("正在更新...")
                .setSmallIcon(context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName())))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true)
                .setAutoCancel(false);

    }

    public void onProgress(Activity activity, String fileMd5, long curSize) {
        Intent intent = new Intent(activity, DownLoadService.class);
        intent.putExtra("fileMd5", fileMd5);
        // Tapping the notification starts DownLoadService with the file's md5 as an extra.
        PendingIntent pendingIntent = PendingIntent.getService(activity, 0, intent, 0);
        // curSize is used as a percentage: 45 shows "45%" and fills 45 of 100.
        Notification notification = builder.setContentTitle("下载更新...")
                .setContentText("下载进度:" + curSize + "%")
                .setProgress(100, (int) curSize, false)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(1, notification);
    }

    public void onStop() {
        // Only the title changes; the last progress value and service intent stay.
        Notification notification = builder.setContentTitle("暂停更新...").build();
        notificationManager.notify(1, notification);
    }

    public void success(Context context, File file) {
        // Tapping now opens the install intent built from the file; ongoing stays true, so the
        // user cannot swipe the notification away.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, ApkUtil.getInstallIntent(context, file), 0);
        Notification notification = builder.setContentTitle("点击安装")
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(1, notification);
    }
}
