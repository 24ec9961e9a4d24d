package com.syrenex.myles.productivitytracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the activity that the manifest names for the launcher intent, as Android does. */
    private MainActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private String resolve(Intent started) {
        return context.getPackageManager().resolveActivity(started, 0).activityInfo.name;
    }

    @Test
    public void j1_startsFromLauncher() throws Exception {
        MainActivity empty = launch();
        Intent started = shadowOf(empty).getNextStartedActivity();
        assertEquals(ManageCourseAndActivityActivity.class.getName(), resolve(started));

        DBHandler db = new DBHandler(context);
        db.createCourse(new Course("Math", 1));
        db.addActivity(new Activity("Reading", 1));
        MainActivity main = launch();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        Spinner courses = (Spinner) main.findViewById(R.id.courseSpinner);
        assertEquals(2, courses.getAdapter().getCount());
        assertEquals("Math", courses.getAdapter().getItem(0));
        assertEquals("All Classes", courses.getAdapter().getItem(1));
    }
}
