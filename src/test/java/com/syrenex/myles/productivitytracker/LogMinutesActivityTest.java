/*
 * Drives the time-logging screen under Robolectric and checks what it writes through DBHandler.
 * Each test seeds courses and activities with TestData, sets the spinners and the hour and minute
 * fields, and clicks the log button. It then reads the latest toast and the stored TimeSpent rows.
 * Spinner picks are followed by a main-looper idle so the screen's selection callbacks run before
 * the click.
 */
package com.syrenex.myles.productivitytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogMinutesActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds, creates, starts and resumes the screen; the action string only labels the intent,
     * since the class is named directly.
     */
    private LogMinutesActivity start() {
        Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.LogMinutesActivity");
        return Robolectric.buildActivity(LogMinutesActivity.class, intent).setup().get();
    }

    @Test
    public void j3_logsTimeForTheChosenCourseAndActivity() {
        // Seeding must come before start, because the screen reads courses and activities when it
        // is set up; position 1 in each spinner is then Physics and Homework, in seeding order.
        DBHandler db = TestData.seed(context);
        LogMinutesActivity screen = start();
        ((Spinner) screen.findViewById(R.id.spinnerCourse)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.spinnerActivity)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edtHours)).setText("1");
        ((EditText) screen.findViewById(R.id.edtMinutes)).setText("30");
        screen.findViewById(R.id.btnLogMinutes).performClick();

        assertEquals("This activity, course, and time spent has been recorded.", ShadowToast.getTextOfLatestToast());
        List<TimeSpent> all = db.getAllTimeSpent();
        assertEquals(1, all.size());
        assertEquals(90, all.get(0).getNumMinutes());
        assertEquals("Physics", all.get(0).getCourseTitle());
        assertEquals("Homework", all.get(0).getActivityString());
        // The entry is dated midnight of today in Date.toString form, the same string
        // TestData.day(0) gives.
        assertEquals(TestData.day(0).toString(), all.get(0).getOccurDate());

        screen.findViewById(R.id.btnDone).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void j3_refusesZeroOrOversizedTimesAndLeavesForManageWithoutData() {
        // With no courses or activities stored yet, the screen sends the user to the manage screen
        // and finishes itself.
        LogMinutesActivity empty = start();
        Intent started = shadowOf(empty).getNextStartedActivity();
        assertEquals(ManageCourseAndActivityActivity.class.getName(),
                context.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        assertTrue(empty.isFinishing());

        DBHandler db = TestData.seed(context);
        LogMinutesActivity screen = start();
        ((EditText) screen.findViewById(R.id.edtHours)).setText("0");
        screen.findViewById(R.id.btnLogMinutes).performClick();
        assertEquals("Time logs must be of one minute or longer.", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.edtMinutes)).setText("99999999999");
        screen.findViewById(R.id.btnLogMinutes).performClick();
        assertEquals("That number of hours or minutes is too large.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllTimeSpent().size());
    }
}
