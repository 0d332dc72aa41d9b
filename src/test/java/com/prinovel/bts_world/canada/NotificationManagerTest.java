/*
 * The reminder as the game drives it: NotificationManager gets the Android handler through
 * NotificationProvider, sets the alarm, the alarm posts the reminder, and clearing cancels both.
 */
package com.prinovel.bts_world.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.prinovel.bts_world.canada.gbnotification.android.AndroidGBNotification;
import com.prinovel.bts_world.canada.gbnotification.android.NotificationReceiver;
import com.prinovel.bts_world.canada.notification.NotificationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {

    /**
     * A fresh activity for each test, built in setUp and also installed as Gdx.app.
     */
    private AndroidApplication activity;

    @Before
    public void setUp() {
        // Only create() is run, which is enough for getSystemService and the alarm and
        // notification shadows used below.
        activity = Robolectric.buildActivity(AndroidApplication.class).create().get();
        activity.setApplicationLogger(new AndroidApplicationLogger());
        // Setting Gdx.app after the logger means anything that reads Gdx.app during the test gets
        // this activity with logging already in place.
        Gdx.app = activity;
    }

    @Test
    public void providerLoadsTheAndroidHandler() {
        assertTrue(NotificationProvider.getNotification(null) instanceof AndroidGBNotification);
    }

    @Test
    public void reminderIsSetPostedAndCleared() {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        ShadowNotificationManager notifications = shadowOf((android.app.NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // This is the game's NotificationManager from this package, which is why the Android one
        // above is written with its full name.
        NotificationManager manager = new NotificationManager(null);

        // Taken before the call, so the trigger time must lie between before + 1,800,000 ms and
        // now + 1,800,000 ms, since 30 minutes × 60000 ms is 1,800,000.
        long before = System.currentTimeMillis();
        // The 7 comes back as the level in the posted text, and the 30 as minutes before the
        // alarm.
        manager.setNotification(7, 30);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60000L);
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() + 30 * 60000L);

        // The alarm goes off: its broadcast reaches the receiver, which posts the reminder.
        new NotificationReceiver().onReceive(activity, shadowOf(alarm.operation).getSavedIntent());
        assertEquals(1, notifications.size());
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Level 7 is waiting for you!", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A single call must both remove the scheduled alarm and cancel the posted reminder, as
        // the two counts below check.
        manager.clearNotification();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
    }
}
