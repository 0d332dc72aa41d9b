/*
 * Android back end of the reminder notifications, built by NotificationProvider by name with the
 * game's activity and the WorldGame. setNotification sets an AlarmManager alarm that, the given
 * number of minutes later, has NotificationReceiver post the reminder for the level; the numbered
 * clear operations cancel that alarm, remove the posted reminder, or both.
 */
package com.prinovel.bts_world.canada.gbnotification.android;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prinovel.bts_world.canada.WorldGame;
import com.prinovel.bts_world.canada.notification.NotificationHandler;

public final class AndroidGBNotification extends NotificationHandler {

    private Activity activity;
    private WorldGame btsWorld;

    public AndroidGBNotification(Activity activity, WorldGame btsWorld) {
        this.activity = activity;
        this.btsWorld = btsWorld;
    }

    /**
     * The broadcast the alarm sends; one reminder at a time, as extras do not tell pending intents
     * apart.
     */
    private PendingIntent getReminderIntent(int levelNumber) {
        Intent intent = new Intent(activity, NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.EXTRA_LEVEL, levelNumber);
        return PendingIntent.getBroadcast(activity, NotificationReceiver.NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Replaces any earlier reminder with one for levelNumber, due in the given minutes.
     */
    @Override
    public void setNotification(int levelNumber, int minutes) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60000L, getReminderIntent(levelNumber));
    }

    /**
     * Cancels the pending reminder and removes one already shown.
     */
    @Override
    public void clearNotification0() {
        clearNotification1();
        clearNotification2();
    }

    /**
     * Cancels the pending reminder.
     */
    @Override
    public void clearNotification1() {
        PendingIntent reminder = getReminderIntent(0);
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
        reminder.cancel();
    }

    /**
     * Removes the reminder from the status bar.
     */
    @Override
    public void clearNotification2() {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationReceiver.NOTIFICATION_ID);
    }
}
