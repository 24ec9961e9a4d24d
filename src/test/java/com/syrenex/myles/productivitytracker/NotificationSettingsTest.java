/*
 * Drives the notification settings screen and checks what it saves to the "Notifications"
 * preferences and the repeating alarm it sets. choose turns the switch on, picks start and end
 * hours through the time-picker dialogs, picks an interval by spinner position and presses Done.
 * The preference keys and the alarm's target are what MyAppReceiver reads. The second test covers
 * a refused window, the Ongoing interval and the reset when notifications are turned off.
 */
package com.syrenex.myles.productivitytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);

    private NotificationSettings start() {
        Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.NotificationSettings");
        return Robolectric.buildActivity(NotificationSettings.class, intent).setup().get();
    }

    private void pick(NotificationSettings screen, int field, int hour) {
        // Clicking the field opens a TimePickerDialog, which is then the latest dialog shown.
        screen.findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, 0);
        // The positive button delivers the chosen time to the screen's listener, which writes it
        // into the field; minutes are 0 in every pick here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(NotificationSettings screen, int field) {
        return ((EditText) screen.findViewById(field)).getText().toString();
    }

    /** Switch on, pick both times and an interval, then Done. */
    private NotificationSettings choose(int startHour, int endHour, int interval) {
        NotificationSettings screen = start();
        ((Switch) screen.findViewById(R.id.switchNotif)).setChecked(true);
        pick(screen, R.id.edtStartTime, startHour);
        pick(screen, R.id.edtEndTime, endHour);
        ((Spinner) screen.findViewById(R.id.spinnerTime)).setSelection(interval);
        // Idling lets the spinner's selection callback record the interval before Done reads it.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btnDone).performClick();
        return screen;
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // Peeking leaves the alarm in place; null means none is scheduled or it was cancelled.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void j8_savesTheChoicesAndSetsTheAlarm() {
        // Hours 9 and 17 show as "9:00 AM" and "5:00 PM", the same strings that are saved;
        // position 1 is "Every 15 minutes".
        NotificationSettings screen = choose(9, 17, 1);
        assertEquals("9:00 AM", text(screen, R.id.edtStartTime));
        assertEquals("5:00 PM", text(screen, R.id.edtEndTime));
        assertTrue(screen.isFinishing());
        assertTrue(prefs.getBoolean("Notifications", false));
        assertEquals("9:00 AM", prefs.getString("startTime", "None"));
        assertEquals("5:00 PM", prefs.getString("endTime", "None"));
        assertEquals("Every 15 minutes", prefs.getString("interval", "None"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarm();
        // 15 minutes is 900000 ms, and the alarm's PendingIntent targets MyAppReceiver.
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(MyAppReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A fresh screen restores the switch, both times and the spinner position from the saved
        // preferences.
        NotificationSettings again = start();
        assertTrue(((Switch) again.findViewById(R.id.switchNotif)).isChecked());
        assertEquals("9:00 AM", text(again, R.id.edtStartTime));
        assertEquals("5:00 PM", text(again, R.id.edtEndTime));
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerTime)).getSelectedItemPosition());
    }

    @Test
    public void j8_refusesStartAfterEndSavesOngoingAndResetsWhenOff() {
        // A 17:00 start after a 9:00 end is refused with a toast: no time is saved and no alarm is
        // set.
        choose(17, 9, 3);
        assertEquals("Notification daily start time must come before daily end time.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("startTime"));
        assertEquals(null, alarm());

        // Position 4 is Ongoing, which sets a one-minute alarm.
        choose(9, 17, 4);
        assertEquals("Ongoing", prefs.getString("interval", "None"));
        assertEquals(60 * 1000, alarm().getIntervalMs());

        NotificationSettings screen = start();
        ((Switch) screen.findViewById(R.id.switchNotif)).setChecked(false);
        screen.findViewById(R.id.btnDone).performClick();
        assertFalse(prefs.getBoolean("Notifications", true));
        assertEquals("None", prefs.getString("startTime", ""));
        assertEquals("None", prefs.getString("endTime", ""));
        assertEquals("None", prefs.getString("interval", ""));
        assertEquals(null, alarm());
    }
}
