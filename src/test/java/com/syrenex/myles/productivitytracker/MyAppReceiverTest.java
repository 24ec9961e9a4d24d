/*
 * Checks the alarm receiver that posts or removes the reminder notification. It writes the
 * settings the receiver reads into the "Notifications" preferences and sends it broadcasts.
 * middayClock moves the default zone so that now is around noon, and save writes a window a given
 * number of hours around now. tick delivers one alarm broadcast and returns notification 1, or
 * null when none is showing. The boot test checks that the receiver also reschedules the repeating
 * alarm from the saved interval.
 */
package com.syrenex.myles.productivitytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MyAppReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();

    /** A zone where it is now between noon and one, so that windows of an hour around now stay in one day. */
    @Before
    public void middayClock() {
        // Example: at 03:xx UTC the zone becomes GMT+9, where it is 12:xx; offsets run from +12 to
        // -11, all valid custom zone ids.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", 12 - utcHour)));
    }

    @After
    public void restoreClock() {
        // The default zone is JVM-wide, so it is put back for the next test.
        TimeZone.setDefault(zone);
    }

    /** Now plus the given hours, as NotificationSettings saves it ("h:mm AM/PM"). */
    private String at(int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, hours);
        // The US locale keeps the AM/PM marker in the form the settings screen writes; calls with
        // -1 and +1 hours give times before and after now on the same day.
        return new SimpleDateFormat("h:mm a", Locale.US).format(c.getTime());
    }

    private void save(String interval, int startHours, int endHours) {
        // commit writes synchronously, so the receiver reads these values on the next tick.
        prefs.edit().putBoolean("Notifications", true).putString("interval", interval)
                .putString("startTime", at(startHours)).putString("endTime", at(endHours)).commit();
    }

    /** Delivers one alarm tick, as AlarmManager does, through the broadcast the alarm was set with. */
    private Notification tick() {
        context.sendBroadcast(new Intent(context, MyAppReceiver.class));
        // The broadcast is queued on the main looper; idling runs onReceive before the
        // notification is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void j9_postsInsideTheWindowAndRemovesOutside() {
        save("Every 15 minutes", -1, 1);
        // Now is inside the window from an hour ago to an hour ahead, so the reminder is posted
        // and opens the logging screen.
        Notification n = tick();
        assertEquals("Productivity Tracker", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Log work session minutes!", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_name, n.getSmallIcon().getResId());
        assertEquals(LogMinutesActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Now is before a window starting an hour ahead, so the tick leaves no notification 1.
        save("Every 15 minutes", 1, 2);
        assertNull(tick());
    }

    @Test
    public void j9_ongoingPostsOncePerWindow() {
        save("Ongoing", -1, 1);
        // Ongoing posts a sticky notification and records that in the "ongoing" flag.
        assertTrue((tick().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(prefs.getBoolean("ongoing", false));
        notifications.cancel(1);
        // With the flag set, a later tick in the same window does not post again, even after the
        // notification was cancelled.
        assertNull(tick());

        save("Ongoing", 1, 2);
        tick();
        // Outside the window the tick clears the flag, so the next window will post again.
        assertFalse(prefs.getBoolean("ongoing", true));
    }

    @Test
    public void j9_bootSetsTheAlarmAgain() {
        save("Every 30 minutes", -1, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextScheduledAlarm takes the alarm off the shadow's list, so the read after the
        // second boot sees only the newer one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(MyAppReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        save("Ongoing", -1, 1);
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Ongoing is checked every minute.
        assertEquals(60 * 1000, alarms.getNextScheduledAlarm().getIntervalMs());
    }
}
