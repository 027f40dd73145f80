/*
 * Runs once per process start: keeps the notification manager in a static for the recording
 * service, creates the low-importance channel "default" on Android 8 and later, and increments the
 * launch counter that app.ads.AppUtils reads. getDefaultNotification builds its ongoing
 * notification on that channel; Application.onCreate runs before any activity or service, so the
 * channel exists first.
 */
package com.zennolin.acr.activities;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zennolin.acr.R;

import h.d.a.util.Prefs;

public class AppApplication extends Application {

    /** Shared by the recording service for its running notification. */
    public static NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW shows the notification without sound; creating a channel with the
            // same id again on later starts is allowed and keeps the existing one.
            notificationManager.createNotificationChannel(new NotificationChannel("default",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Read, add one, write back: the first start stores 1, the tenth 10. Being in
        // Application.onCreate, it counts process starts, not screen openings.
        Prefs.putInt(this, "PREF_LAUNCH_COUNT", Prefs.getInt(this, "PREF_LAUNCH_COUNT", 0) + 1);
    }

    /**
     * The foreground notification of the recording service while no call is recorded.
     */
    public static Notification getDefaultNotification(Context context) {
        // Before Android 8 there are no channels, so the builder without a channel id is used.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "default") : new Notification.Builder(context);
        // A tap opens SplashActivityV3; FLAG_IMMUTABLE is required from Android 12, and
        // FLAG_UPDATE_CURRENT updates an earlier pending intent with request code 0 instead of
        // making another.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivityV3.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing keeps the notification from being swiped away while the service runs.
        return builder.setSmallIcon(R.drawable.status_app_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.running_notification_text))
                .setContentIntent(open)
                .setOngoing(true)
                .build();
    }
}
