/*
 * Stores the app's activities, courses and logged time in one SQLite database through
 * SQLiteOpenHelper, which builds the three tables on first open and rebuilds them on a version
 * change. Each public method gets the helper's connection, runs an insert, query, update or
 * delete, and maps rows to or from Activity, Course and TimeSpent objects. A time row points at
 * its course only by the title text, not by id, so renaming or deleting a course walks the time
 * table by title. Inserted rows get their ids from SQLite, because no insert here writes the id
 * column.
 */
package com.syrenex.myles.productivitytracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper
{
    /**
     * Tag for the Log.e calls that print each query string below.
     */
    private static String LOG = "DBHandler";

    //Database version
    private static final int DATABASE_VERSION = 1;

    //Database Name
    private static final String DATABASE_NAME = "ProductivityTracker";

    //Table names
    private static final String TABLE_ACTIVITY = "Activity";

    private static final String TABLE_COURSE = "Course";

    private static final String TABLE_TIMESPENT = "TimeSpent";


//Columns
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";

    private static final String KEY_OCCURDATE = "occurDate";

    private static final String KEY_COURSE_ID = "Course_id";
    private static final String KEY_TIMESPENT_ID = "TimeSpent_id";

    //Activity Table - Column Names
    private static final String KEY_ACTIVITYNAME = "ActivityName";

    //Time_Spent Table - Column Names
    private static final String KEY_NUMMINUTES = "numMinutes";
    private static final String KEY_ACTIVITYSTRING = "activityString";
    /**
     * The only link from a time row to its course: a copy of the course title, not the course id.
     */
    private static final String KEY_TIMECOURSETITLE = "courseTitle";

//Table creation statement
    //Activity Table create statement.
    private static final String CREATE_TABLE_ACTIVITY = "CREATE TABLE " + TABLE_ACTIVITY + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," + KEY_ACTIVITYNAME + " TEXT)";
    //Course Table create statement.
    private static final String CREATE_TABLE_COURSE = "CREATE TABLE " + TABLE_COURSE + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT)";
    //Table_Spent Table create statement.
    private static final String CREATE_TABLE_TIMESPENT = "CREATE TABLE " + TABLE_TIMESPENT + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_OCCURDATE + " TEXT,"
            + KEY_ACTIVITYSTRING + " TEXT," + KEY_NUMMINUTES + " INTEGER," + KEY_TIMECOURSETITLE + " TEXT" + ")";


    /**
     * These two constructors take the file name and version from the caller; LogMinutesActivity
     * uses the single-Context constructor further down, which fixes both.
     */
    public DBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public DBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                     DatabaseErrorHandler errorHandler)
    {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, at the first
     * getReadableDatabase or getWritableDatabase call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //creating tables
        db.execSQL(CREATE_TABLE_ACTIVITY);
        db.execSQL(CREATE_TABLE_COURSE);
        db.execSQL(CREATE_TABLE_TIMESPENT);
    }

    /**
     * Any version change drops every table and its rows, then onCreate rebuilds the three empty
     * tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //If database version is incremented, destroy current tables and recreate new tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVITY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COURSE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIMESPENT);

        onCreate(db);
    }

    public DBHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * getReadableDatabase returns the helper's shared connection, opening it if needed, so closing
     * it ends the connection for every method here until the next get call reopens it.
     */
    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    //Add new Activity to database
    public long addActivity(Activity activity)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        //id already autoincremental, so we only put activity name.
        values.put(KEY_ACTIVITYNAME, activity.getActivityName());

        // insert returns the new row id, or -1 if the insert failed; the Activity's own id field
        // is not written.
        long activity_id = db.insert(TABLE_ACTIVITY, null, values);

        return activity_id;
    }

    //Get an activity from the databse with the passed in ID
    public Activity getActivity(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection fixes the column order, so column 0 is the id and column 1 is the name in
        // the line below.
        Cursor cursor = db.query(TABLE_ACTIVITY, new String[]{ KEY_ID, KEY_ACTIVITYNAME }, KEY_ID+"=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null) { cursor.moveToFirst(); }

        // Expects a row with this id to exist: the cursor is read at its first row without
        // checking the result of moveToFirst.
        Activity activity = new Activity(cursor.getString(1), Integer.parseInt(cursor.getString(0)));
        cursor.close();

        return activity;
    }

    //Get list of all activities.
    public List<Activity> getAllActivities()
    {
        List<Activity> activityList = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE_ACTIVITY;

        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns the columns in table order, id then ActivityName, which is why the
        // indexes 0 and 1 are used below.
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor.moveToFirst())
        {
            do{
                Activity a = new Activity();
                // The integer id is read as text and parsed back to an int.
                a.setId(Integer.parseInt(cursor.getString(0)));
                a.setActivityName(cursor.getString(1));

                activityList.add(a);
            }while(cursor.moveToNext());

        }
        cursor.close();
        return activityList;
    }

    //getting activity count.
    public int getActivityCount()
    {
        String countQuery = "SELECT * FROM " + TABLE_ACTIVITY;
        SQLiteDatabase db = this.getReadableDatabase();
        // The count comes from loading every row and asking the cursor how many there are.
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    //Gets next id index for when adding a new activity.
    public int getActivityNextIndex()
    {
        // Returns the largest stored id, or 1 when no id is larger: ids 2 and 5 give 5, and an
        // empty table gives 1.
        List<Activity> activityList = this.getAllActivities();
        //Starting index is 1.
        int highestId = 1;

        for(int i = 0; i < activityList.size(); i++)
        {
            if(activityList.get(i).getId() > highestId)
                highestId = activityList.get(i).getId();
        }
        return highestId;
    }

    //Update an existing activity
    public int updateActivity(Activity activity)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Writing the id sets it to the value it already has, because the WHERE clause matches on
        // that same id.
        values.put(KEY_ID, activity.getId());
        values.put(KEY_ACTIVITYNAME, activity.getActivityName());
        // Returns the number of rows changed, which is 0 when no activity has this id.
        return  db.update(TABLE_ACTIVITY, values, KEY_ID + "= ?", new String[]{String.valueOf(activity.getId())});
    }

    //Delete an activity
    public void deleteActivity(Activity activity)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(TABLE_ACTIVITY, KEY_ID + " = ?", new String[] { String.valueOf(activity.getId())});
    }

//Course Methods

    public long createCourse(Course course)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        //id already autoincremental, put only the string value of course title.
        values.put(KEY_TITLE, course.getTitle());

        // Returns the new row id, or -1 on failure; the Course's own id is ignored.
        long course_id = db.insert(TABLE_COURSE, null, values);

        return course_id;
    }

    //Delete course from database
    public void deleteCourse(Course course, boolean should_delete_all_timespent_courses)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        if(should_delete_all_timespent_courses)
        {
            //get all time spents under this course
            List<TimeSpent> allTimeSpents = this.getAllTimeSpentsByCourse(course.getTitle());

            //Delete each corresponding timespent
            for(TimeSpent tS : allTimeSpents)
            {
                // Each delete is its own statement, so a failure part way leaves the earlier rows
                // already gone.
                this.deleteTimeSpent(tS.getId());
            }
        }
        //Now delete the course
        db.delete(TABLE_COURSE, KEY_ID + " = ?", new String[] { String.valueOf(course.getId()) });
    }

    //Get the next index for course
    public int getCourseNextIndex()
    {
        // Same rule as getActivityNextIndex: course ids 1, 4 and 3 give 4, and no courses give 1.
        SQLiteDatabase db = this.getReadableDatabase();
        List<Course> courseList = this.getAllCourses();
        //Starting index is 1.
        int highestId = 1;

        for(int i = 0; i < courseList.size(); i++)
        {
            if(highestId < (courseList.get(i).getId()))
                highestId = courseList.get(i).getId();
        }
        return highestId;
    }

    //Get all courses in database
    public List<Course> getAllCourses()
    {
        List<Course> courses = new ArrayList<Course>();
        String selectQuery = "SELECT * FROM " + TABLE_COURSE;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        //Looping through all rows and adding to list.
        if (c.moveToFirst())
        {
            do{
                Course course = new Course();
                // Columns are looked up by name here, so the code does not depend on column order.
                course.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                course.setTitle(c.getString(c.getColumnIndex(KEY_TITLE)));

                courses.add(course);
            }while (c.moveToNext());
        }
        c.close();
        return courses;
    }

    //getting course count.
    public int getCourseCount()
    {
        String countQuery = "SELECT * FROM " + TABLE_COURSE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // Counts by loading every course row, as getActivityCount does.
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    //Update course
    public int updateCourse(Course course)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, course.getTitle());
        // Time rows name their course by title, so they take the new title before the course does.
        db.execSQL("UPDATE " + TABLE_TIMESPENT + " SET " + KEY_TIMECOURSETITLE + " = ? WHERE " + KEY_TIMECOURSETITLE
                + " = (SELECT " + KEY_TITLE + " FROM " + TABLE_COURSE + " WHERE " + KEY_ID + " = ?)",
                new Object[] { course.getTitle(), course.getId() });

        //Update row.
        return db.update(TABLE_COURSE, values, KEY_ID + " = ?",
                new String[] {String.valueOf(course.getId())});

    }

    //TimeSpent Methods

    //Create new TimeSpent in database
    public long createTimeSpent(TimeSpent timeSpent)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // No id is put, so SQLite picks the row id and timeSpent.getId() is not stored.
        values.put(KEY_ACTIVITYSTRING, timeSpent.getActivityString());

        values.put(KEY_OCCURDATE, timeSpent.getOccurDate());
        values.put(KEY_TIMECOURSETITLE, timeSpent.getCourseTitle());
        values.put(KEY_NUMMINUTES, timeSpent.getNumMinutes());

        long timeSpent_id = db.insert(TABLE_TIMESPENT, null, values);

        return timeSpent_id;
    }

    //Get all timeSpents in the database
    public List<TimeSpent> getAllTimeSpent()
    {
        List<TimeSpent> timeSpents = new ArrayList<TimeSpent>();
        String selectQuery = "SELECT * FROM " + TABLE_TIMESPENT;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        // Every time row is loaded, with no filter or ordering.
        Cursor c = db.rawQuery(selectQuery, null);

        //looping through all rows adding to list.
        if(c.moveToFirst()){
            do {
                TimeSpent tS = new TimeSpent();
                tS.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                tS.setActivityString(c.getString(c.getColumnIndex(KEY_ACTIVITYSTRING)));
                tS.setNumMinutes(c.getInt(c.getColumnIndex(KEY_NUMMINUTES)));
                tS.setOccurDate(c.getString(c.getColumnIndex(KEY_OCCURDATE)));
                tS.setCourseTitle(c.getString(c.getColumnIndex(KEY_TIMECOURSETITLE)));

                timeSpents.add(tS);
            }while(c.moveToNext());
        }
        c.close();

        return timeSpents;
    }

    //Return the highest existing id (at least 1).
    public int getTimeSpentNextId()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        int next_id = 1;

        List<TimeSpent> timeSpentList = this.getAllTimeSpent();

        // Scans every stored row: ids 3 and 7 give 7, an empty table gives 1.
        for(int i = 0; i < timeSpentList.size(); i++)
        {
            if(timeSpentList.get(i).getId() > next_id)
                next_id = timeSpentList.get(i).getId();
        }
        return next_id;
    }
    //Get timespent object from id
    public TimeSpent getTimeSpentFromId(long timeSpent_id)
    {
        SQLiteDatabase db = this.getReadableDatabase();

        // The id is a long, so joining it into the SQL text can only add digits and an optional
        // minus sign.
        String selectQuery = "SELECT * FROM " + TABLE_TIMESPENT + " WHERE "
                + KEY_ID + " = " + timeSpent_id;


        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        // Expects the row to exist, as getActivity does: the first row is read without checking
        // moveToFirst.
        if ( c != null) { c.moveToFirst(); }

        TimeSpent tS = new TimeSpent();
        tS.setId(c.getInt(c.getColumnIndex(KEY_ID)));
        tS.setActivityString(c.getString(c.getColumnIndex(KEY_ACTIVITYSTRING)));
        tS.setNumMinutes(c.getInt(c.getColumnIndex(KEY_NUMMINUTES)));
        tS.setOccurDate(c.getString(c.getColumnIndex(KEY_OCCURDATE)));
        tS.setCourseTitle(c.getString(c.getColumnIndex(KEY_TIMECOURSETITLE)));
        c.close();
        return tS;
    }

    //Get all the relevent time spent's under the passed in course title
    public List<TimeSpent> getAllTimeSpentsByCourse(String courseTitle)
    {
        List<TimeSpent> timeSpents = new ArrayList<TimeSpent>();
        SQLiteDatabase db = this.getReadableDatabase();

        String selectAllTimeSpents = "SELECT * FROM " + TABLE_TIMESPENT + " WHERE "
                + KEY_TIMECOURSETITLE + " = ?";

        Log.e(LOG, selectAllTimeSpents);

        // The title is bound as a parameter, so quotes in a course title do not change the query.
        Cursor c = db.rawQuery(selectAllTimeSpents, new String[] { String.valueOf(courseTitle) });

        // Each returned object carries id, activity, minutes and date; the course title column is
        // not read into it.
        if((c.getCount() > 0) && c.moveToFirst()){
            do {
                TimeSpent tS = new TimeSpent();
                tS.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                tS.setActivityString(c.getString(c.getColumnIndex(KEY_ACTIVITYSTRING)));
                tS.setNumMinutes(c.getInt(c.getColumnIndex(KEY_NUMMINUTES)));
                tS.setOccurDate(c.getString(c.getColumnIndex(KEY_OCCURDATE)));

                timeSpents.add(tS);
            }while(c.moveToNext());
        }
        c.close();
        return timeSpents;
    }

    //Update a time spent
    public int updateTimeSpent(TimeSpent timeSpent)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_OCCURDATE, timeSpent.getOccurDate());
        values.put(KEY_NUMMINUTES, timeSpent.getNumMinutes());
        values.put(KEY_ACTIVITYSTRING, timeSpent.getActivityString());
        values.put(KEY_TIMECOURSETITLE, timeSpent.getCourseTitle());

        // Overwrites all four data columns of the row with this id and returns how many rows
        // changed, 0 if none match.
        return db.update(TABLE_TIMESPENT, values, KEY_ID + " = ?",
                new String[] { String.valueOf(timeSpent.getId()) });
    }
    //Delete a time spent
    public void deleteTimeSpent(long timeSpent_id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by row id only; the course and activity rows are not touched.
        db.delete(TABLE_TIMESPENT, KEY_ID + " = ?",
                new String[] { String.valueOf(timeSpent_id) });
    }
}
