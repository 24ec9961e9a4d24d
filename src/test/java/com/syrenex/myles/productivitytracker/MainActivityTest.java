/*
 * Runs the main screen from the launcher and checks its redirect, its course and date spinners,
 * its pie chart, its menu and its purge of old entries. launchWithWeek stores four TimeSpent rows
 * over two days before launching. select moves a spinner and idles the main looper so the
 * listeners run. graphAndTap presses Graph and taps the PieChart to read the toast its selection
 * listener shows. Each tap assertion depends on slice order, since PieChart lays slices clockwise
 * from the top by their share of the total.
 */
package com.syrenex.myles.productivitytracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the activity that the manifest names for the launcher intent, as Android does. */
    private MainActivity launch() throws Exception {
        // Asserting the resolved name first proves the manifest makes MainActivity the launcher
        // entry before the screen is built from that same intent.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Maps a started intent to the class name the manifest resolves it to, whether it was built
     * with an action or a component.
     */
    private String resolve(Intent started) {
        return context.getPackageManager().resolveActivity(started, 0).activityInfo.name;
    }

    @Test
    public void j1_startsFromLauncher() throws Exception {
        // The test relies on the database being empty at its start: with nothing stored, the
        // screen starts the manage screen.
        MainActivity empty = launch();
        Intent started = shadowOf(empty).getNextStartedActivity();
        assertEquals(ManageCourseAndActivityActivity.class.getName(), resolve(started));

        DBHandler db = new DBHandler(context);
        db.createCourse(new Course("Math", 1));
        db.addActivity(new Activity("Reading", 1));
        MainActivity main = launch();
        // Once one course and one activity exist there is no redirect, and the course spinner
        // lists each course followed by an "All Classes" entry.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Spinner courses = (Spinner) main.findViewById(R.id.courseSpinner);
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("Math", courses.getAdapter().getItem(0));
        assertEquals("All Classes", courses.getAdapter().getItem(1));
    }

    private void select(MainActivity main, int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        // Spinner selection callbacks are posted to the main looper, so idling runs them before
        // the next step reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<?> items(MainActivity main, int spinner) {
        Spinner s = (Spinner) main.findViewById(spinner);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            items.add(s.getAdapter().getItem(i));
        }
        return items;
    }

    /** Graph, then a tap on the pie at the given angle, clockwise from the top; returns the toast. */
    private String graphAndTap(MainActivity main, double degrees) {
        main.findViewById(R.id.btnGraph).performClick();
        PieChart pie = (PieChart) main.findViewById(R.id.pie);
        // The tap lands 0.3 of the smaller side from the centre. PieChart's outer radius is 0.45
        // of it, so the tap is inside the pie and outside the hole while the hole stays under two
        // thirds of the radius. Example: 90 degrees gives x = centre + r, y = centre, which
        // PieChart turns back into (0 + 450) % 360 = 90.
        double r = Math.min(pie.getWidth(), pie.getHeight()) * 0.3, a = Math.toRadians(degrees);
        float x = (float) (pie.getWidth() / 2.0 + r * Math.sin(a));
        float y = (float) (pie.getHeight() / 2.0 - r * Math.cos(a));
        long now = SystemClock.uptimeMillis();
        // PieChart acts only on ACTION_UP; the DOWN makes the pair a complete tap.
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        return ShadowToast.getTextOfLatestToast();
    }

    private MainActivity launchWithWeek() throws Exception {
        // Today Math has Reading 30 and Homework 20 and Physics has Homework 60; three days ago
        // Math has Reading 40, so Math totals 90 for the week.
        DBHandler db = TestData.seed(context);
        TestData.log(db, "Math", "Reading", 30, 0);
        TestData.log(db, "Math", "Homework", 20, 0);
        TestData.log(db, "Math", "Reading", 40, 3);
        TestData.log(db, "Physics", "Homework", 60, 0);
        return launch();
    }

    @Test
    public void j5_chartsADayPerActivityAndTheWeekPerCourse() throws Exception {
        MainActivity main = launchWithWeek();
        select(main, R.id.courseSpinner, 0);
        // With Math chosen, the date spinner offers only days with Math entries, oldest first,
        // then "This Week"; position 1 is today.
        assertEquals(Arrays.asList(TestData.label(3), TestData.label(0), "This Week"),
                items(main, R.id.dateSpinner));
        select(main, R.id.dateSpinner, 1);
        // Today's Math pie is Reading 30 and Homework 20 of 50, so Reading spans 0 to 216 degrees:
        // 90 hits Reading and 300 hits Homework.
        assertEquals("30.0 minutes spent on:\nReading", graphAndTap(main, 90));
        assertEquals("20.0 minutes spent on:\nHomework", graphAndTap(main, 300));

        // Position 2 is All Classes, then This Week; Math 90 of 150 again spans 0 to 216 degrees,
        // leaving 300 on Physics.
        select(main, R.id.courseSpinner, 2);
        select(main, R.id.dateSpinner, 2);
        assertEquals("90.0 minutes spent on:\nMath", graphAndTap(main, 90));
        assertEquals("60.0 minutes spent on:\nPhysics", graphAndTap(main, 300));
    }

    @Test
    public void j5_chartsAllClassesOnADayAndOneCourseForTheWeek() throws Exception {
        MainActivity main = launchWithWeek();
        select(main, R.id.courseSpinner, 2);
        select(main, R.id.dateSpinner, 1);
        // All Classes today gives Math 50 and Physics 60 of 110, so Math spans about 164 degrees
        // and still contains 90.
        assertEquals("50.0 minutes spent on:\nMath", graphAndTap(main, 90));

        select(main, R.id.courseSpinner, 0);
        select(main, R.id.dateSpinner, 2);
        // Math for the week is Reading 30 + 40 = 70 and Homework 20, so Reading spans 280 degrees.
        assertEquals("70.0 minutes spent on:\nReading", graphAndTap(main, 90));
    }

    @Test
    public void j5_saysSoWhenACourseHasNoTime() throws Exception {
        TestData.seed(context);
        MainActivity main = launch();
        // Physics has no entries after seeding, so selecting it toasts one message and Graph
        // toasts another.
        select(main, R.id.courseSpinner, 1);
        assertEquals("You have spent no time on this course.", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btnGraph).performClick();
        assertEquals("You have no time logged for this course.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j6_menuOpensEachScreen() throws Exception {
        TestData.seed(context);
        MainActivity main = launch();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The menu ids and the expected screens are paired by index.
        int[] items = {R.id.action_manage, R.id.action_log, R.id.action_time, R.id.action_notif};
        Class<?>[] screens = {ManageCourseAndActivityActivity.class, LogMinutesActivity.class,
                SeeAllMinutesActivity.class, NotificationSettings.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction returns true when the item was found and its action
            // performed.
            assertEquals(true, toolbar.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(screens[i].getName(), resolve(shadowOf(main).getNextStartedActivity()));
        }
    }

    @Test
    public void j7_purgesEntriesOlderThanAWeek() throws Exception {
        DBHandler db = TestData.seed(context);
        // Eight days old is past the one-week limit, so the launch removes that entry and keeps
        // today's 20 minutes.
        TestData.log(db, "Math", "Reading", 30, 8);
        TestData.log(db, "Math", "Reading", 20, 0);
        launch();
        List<TimeSpent> left = db.getAllTimeSpent();
        assertEquals(1, left.size());
        assertEquals(20, left.get(0).getNumMinutes());
    }
}
