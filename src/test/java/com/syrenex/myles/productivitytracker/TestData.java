package com.syrenex.myles.productivitytracker;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/** Rows written the way the app's screens write them. */
final class TestData {

    private TestData() {
    }

    /** Courses Math and Physics, activities Reading and Homework. */
    static DBHandler seed(Context context) {
        DBHandler db = new DBHandler(context);
        db.createCourse(new Course("Math", 1));
        db.createCourse(new Course("Physics", 2));
        db.addActivity(new Activity("Reading", 1));
        db.addActivity(new Activity("Homework", 2));
        return db;
    }

    /** Midnight of the day daysAgo before today, which LogMinutesActivity stores as Date.toString(). */
    static Date day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -daysAgo);
        return c.getTime();
    }

    static void log(DBHandler db, String course, String activity, int minutes, int daysAgo) {
        db.createTimeSpent(new TimeSpent(0, day(daysAgo).toString(), activity, minutes, course));
    }

    /** The day as the screens show it, e.g. "Mon, Jan 05, 2015". */
    static String label(int daysAgo) {
        String[] d = day(daysAgo).toString().split(" ");
        return d[0] + ", " + d[1] + " " + d[2] + ", " + d[5];
    }
}
