/*
 * Posts one status notification through a NotificationManager and a NotificationCompat.Builder
 * that are created lazily and shared across the process. The first call to getNotificationManager
 * registers the "status" channel on Android 8 and later, and the builder targets that channel.
 * showNotification calls getNotificationManager before building, so the channel is registered
 * first. Both getters are synchronized so that concurrent first calls create only one instance of
 * each. Because the builder is shared, text and the content intent set by one call remain for the
 * next.
 */
package com.sydatix.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sydatix.App;
import com.sydatix.R;

public class NotificationHelper {

    private static final String CHANNEL_ID = "status";
    private static NotificationManager notificationManager;
    private static NotificationCompat.Builder notificationBuilder;

    public static synchronized NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) App.getInstance2().getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8 and later show a notification only in a channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        App.getInstance2().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return notificationManager;
    }

    public synchronized static NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(App.getInstance2(), CHANNEL_ID);
            notificationBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(PendingIntent.getActivity(App.getInstance2(), 2, new Intent(), immutableFlag()))
                    .setOngoing(false).setSmallIcon(R.drawable.app_icon_white);
        }
        return notificationBuilder;
    }


    /**
     * 显示通知
     */
    public static void showNotification(String times) {
        // Cancels id 104 before reposting under the same id, so the previous notification is
        // removed rather than updated in place.
        getNotificationManager().cancel(104);
        final NotificationCompat.Builder builder = getNotificationBuilder();

        builder.setContentText(times)
                .setContentTitle(App.getInstance2().getString(R.string.app_name))
                .setTicker(times);
        // Request code 0 and an empty Intent replace the builder's initial content intent, which
        // used request code 2.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance2(), 0, new Intent(), immutableFlag());
        getNotificationBuilder().setContentIntent(pendingIntent);
        getNotificationManager().notify(104, builder.build());
    }

    public static int immutableFlag() {
        // FLAG_IMMUTABLE exists from API 23, and older versions get no flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * 取消通知
     */
    public static void cancelNotifications() {
        // Clears ids 103 and 104; 104 is the one showNotification posts.
        getNotificationManager().cancel(103);
        getNotificationManager().cancel(104);
    }
}
