/*
 * Checks the screen that lists one course's time entries, shows an entry's date on a click and
 * deletes the entry on a long press. TestData stores three entries over two courses, the spinner
 * moves to Physics, and an idle lets the list refill before it is read.
 */
package com.syrenex.myles.productivitytracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeeAllMinutesActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void j4_listsShowsAndDeletesTheChosenCoursesEntries() {
        DBHandler db = TestData.seed(context);
        TestData.log(db, "Math", "Reading", 30, 0);
        TestData.log(db, "Physics", "Homework", 45, 2);
        TestData.log(db, "Physics", "Reading", 15, 0);
        Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.SeeAllMinutesActivity");
        SeeAllMinutesActivity screen = Robolectric.buildActivity(SeeAllMinutesActivity.class, intent).setup().get();
        ((Spinner) screen.findViewById(R.id.spinnerCourse)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) screen.findViewById(R.id.minuteListview);
        // Only the two Physics entries appear, in storage order, as minutes followed by the
        // activity.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("45 minutes doing Homework", list.getAdapter().getItem(0));
        assertEquals("15 minutes doing Reading", list.getAdapter().getItem(1));

        // The toast shows the entry's stored date in the label form TestData.label builds, here
        // two days ago.
        list.performItemClick(null, 0, 0);
        assertEquals("Recorded on: " + TestData.label(2), ShadowToast.getTextOfLatestToast());

        // The long-click listener is called directly; it removes the Homework entry from both the
        // list and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("15 minutes doing Reading", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertEquals("Recorded on: " + TestData.label(0), ShadowToast.getTextOfLatestToast());
        List<TimeSpent> physics = db.getAllTimeSpentsByCourse("Physics");
        assertEquals(1, physics.size());
        assertEquals("Reading", physics.get(0).getActivityString());
        // Math's entry is untouched by deleting a Physics one.
        assertEquals(1, db.getAllTimeSpentsByCourse("Math").size());
    }
}
