package com.sydatix.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.aq;

import com.sydatix.App;
import com.sydatix.R;

public class NotificationHelper {

    private static NotificationManager notificationManager;
    private static aq.d notificationBuilder;

    /**
     * Created lazily and cached. Synchronized so two first callers cannot race.
     */
    public static synchronized NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) App.getInstance2().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * One builder is shared by every caller, so anything set on it carries into later
     * notifications. This chain runs only once, at first creation.
     */
    public synchronized static aq.d getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new aq.d(App.getInstance2());
            notificationBuilder.a(System.currentTimeMillis()).b(0)
                    .a(PendingIntent.getActivity(App.getInstance2(), 2, new Intent(), 0))
                    .a(false).a(R.drawable.app_icon_white);
        }
        return notificationBuilder;
    }


    /**
     * 显示通知
     */
    public static void showNotification(String times) {
        // Removes any existing notification before a new one is posted under the same id, 104.
        getNotificationManager().cancel(104);
        final aq.d builder = getNotificationBuilder();

        builder.b(times)
                .a(App.getInstance2().getString(R.string.app_name))
                .c(times);
        PendingIntent pendingIntent = PendingIntent.getActivity(App.getInstance2(), 0, new Intent(), 0);
        // getNotificationBuilder returns the same instance as builder, so this acts on what is
        // posted below.
        getNotificationBuilder().a(pendingIntent);
        getNotificationManager().notify(104, builder.a());
    }

    /**
     * 取消通知
     */
    public static void cancelNotifications() {
        // Also cancels 103, which showNotification never posts.
        getNotificationManager().cancel(103);
        getNotificationManager().cancel(104);
    }
}
