/*
 * Exercises the screen that adds, lists and deletes courses and activities, together with the
 * DBHandler calls behind it. add types a name and clicks the matching button. longPress calls the
 * list's long-click listener directly with a null view, and the screen deletes the row at that
 * position. The tests check the lists, the toasts and the stored counts together. They also check
 * that deleting a course or activity removes its time entries and that a rename carries the
 * entries over.
 */
package com.syrenex.myles.productivitytracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageCourseAndActivityActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ManageCourseAndActivityActivity start() {
        Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.ManageCourseAndActivityActivity");
        return Robolectric.buildActivity(ManageCourseAndActivityActivity.class, intent).setup().get();
    }

    private void add(ManageCourseAndActivityActivity screen, int field, int button, String name) {
        ((EditText) screen.findViewById(field)).setText(name);
        screen.findViewById(button).performClick();
    }

    private void longPress(ListView list, int position) {
        // The position is passed as the row id too, matching the ids an array-backed list would
        // report.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void j2_addsShowsDeletesAndLeaves() {
        ManageCourseAndActivityActivity screen = start();
        add(screen, R.id.edtCourses, R.id.btnAddCourse, "Math");
        add(screen, R.id.edtCourses, R.id.btnAddCourse, "Physics");
        add(screen, R.id.edtActivity, R.id.btnAddActivity, "Reading");
        add(screen, R.id.edtActivity, R.id.btnAddActivity, "Homework");
        ListView courses = (ListView) screen.findViewById(R.id.lvCourses);
        ListView activities = (ListView) screen.findViewById(R.id.lvActivities);
        // Lists keep insertion order, so the second added name is at position 1.
        assertEquals("Physics", courses.getAdapter().getItem(1));
        assertEquals("Homework", activities.getAdapter().getItem(1));
        DBHandler db = new DBHandler(context);
        assertEquals(2, db.getCourseCount());
        assertEquals(2, db.getActivityCount());

        // A plain click toasts the row's name without changing anything.
        courses.performItemClick(null, 1, 1);
        assertEquals("Physics", ShadowToast.getTextOfLatestToast());
        activities.performItemClick(null, 0, 0);
        assertEquals("Reading", ShadowToast.getTextOfLatestToast());

        // One Math entry, then two Physics entries of 20 and 10 minutes.
        TestData.log(db, "Math", "Homework", 30, 0);
        TestData.log(db, "Physics", "Reading", 20, 0);
        TestData.log(db, "Physics", "Homework", 10, 0);
        // Deleting Math removes its 30-minute entry with it, leaving the two Physics entries.
        longPress(courses, 0);
        assertEquals(1, courses.getAdapter().getCount());
        assertEquals("Physics", db.getAllCourses().get(0).getTitle());
        assertEquals(2, db.getAllTimeSpent().size());

        // Deleting Reading then removes the Physics Reading entry, so only Physics Homework, 10
        // minutes, remains.
        longPress(activities, 0);
        assertEquals(1, activities.getAdapter().getCount());
        assertEquals("Homework", db.getAllActivities().get(0).getActivityName());
        List<TimeSpent> left = db.getAllTimeSpent();
        assertEquals(1, left.size());
        assertEquals(10, left.get(0).getNumMinutes());

        screen.findViewById(R.id.btnDone).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void j2_refusesEmptyNamesAFifthOfEachAndLeavingWithoutBoth() {
        ManageCourseAndActivityActivity screen = start();
        DBHandler db = new DBHandler(context);
        // An empty name is refused with a toast, and no row is written for either kind.
        add(screen, R.id.edtCourses, R.id.btnAddCourse, "");
        assertEquals("Courses have names.", ShadowToast.getTextOfLatestToast());
        add(screen, R.id.edtActivity, R.id.btnAddActivity, "");
        assertEquals("Activities have names.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getCourseCount() + db.getActivityCount());

        // Five adds store only four courses; the fifth is refused and the list shows the same
        // four.
        for (int i = 1; i <= 5; i++) {
            add(screen, R.id.edtCourses, R.id.btnAddCourse, "Course " + i);
        }
        assertEquals(4, db.getCourseCount());
        assertEquals(4, ((ListView) screen.findViewById(R.id.lvCourses)).getAdapter().getCount());

        // Done stays on the screen while there is no activity, even with courses present.
        screen.findViewById(R.id.btnDone).performClick();
        assertEquals("Please have at least 1 course and 1 activity.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Activities have the same cap of four.
        for (int i = 1; i <= 5; i++) {
            add(screen, R.id.edtActivity, R.id.btnAddActivity, "Activity " + i);
        }
        assertEquals(4, db.getActivityCount());
    }

    @Test
    public void renamedCourseKeepsItsTimeAndLosesItWhenDeleted() {
        DBHandler db = TestData.seed(context);
        TestData.log(db, "Physics", "Reading", 20, 0);
        // Position 1 is Physics in seeding order; the new Course keeps Physics' id so the update
        // targets that row.
        Course renamed = new Course("Mechanics", db.getAllCourses().get(1).getId());
        // updateCourse reports one changed row, and the time entry is then found under the new
        // title.
        assertEquals(1, db.updateCourse(renamed));
        assertEquals(20, db.getAllTimeSpentsByCourse("Mechanics").get(0).getNumMinutes());

        // Passing true deletes the course together with its time entries, leaving none.
        db.deleteCourse(renamed, true);
        assertEquals(0, db.getAllTimeSpent().size());
    }
}
