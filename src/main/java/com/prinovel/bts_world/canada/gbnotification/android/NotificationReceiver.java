/*
 * Receives the reminder alarm that AndroidGBNotification sets and posts the reminder for the level
 * it carries; tapping the reminder opens the game.
 */
package com.prinovel.bts_world.canada.gbnotification.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Has no fields, so each onReceive works only from the context and the intent it is given.
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Package-private so AndroidGBNotification writes the level under the same key that is read
     * here.
     */
    static final String EXTRA_LEVEL = "level";
    /**
     * Posting again under id 1 replaces a reminder already shown, and
     * AndroidGBNotification.clearNotification2 removes it by this id.
     */
    static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app's own label serves both as the notification title and as the channel name.
        CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Notification.Builder builder;
        // From Android 8 on a notification needs a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this runs
            // on every alarm.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        int icon = context.getApplicationInfo().icon;
        // A small icon is required, so the system info icon stands in when the application
        // declares none (icon id 0); a broadcast without the level extra reads as Level 0.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText("Level " + intent.getIntExtra(EXTRA_LEVEL, 0) + " is waiting for you!")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
