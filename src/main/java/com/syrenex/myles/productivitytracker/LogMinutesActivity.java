/*
 * Screen for logging time spent on an activity for a course. On opening it loads all courses and
 * activities from DBHandler; if either list is empty it opens the management screen and closes,
 * otherwise it fills two spinners and wires the Log and Done buttons. Pressing Log reads hours and
 * minutes, checks the total, and stores a TimeSpent row naming the chosen course and activity by
 * their text, dated with today at midnight. The spinners show plain string lists that are refilled
 * from the loaded Course and Activity lists.
 */
package com.syrenex.myles.productivitytracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogMinutesActivity extends AppCompatActivity
        implements View.OnClickListener{

    //Data
    private List<Course> databaseCourseList = new ArrayList<Course>();

    private List<Activity> databaseActivityList = new ArrayList<Activity>();

    /**
     * The adapters are built on these two list objects, so they must be cleared and refilled in
     * place, never replaced, or the spinners stop seeing changes.
     */
    private List<String> mcourseList = new ArrayList<>();
    private List<String> mactivityList = new ArrayList<>();

    //UI
    private EditText medtHours, medtMinutes;
    private Button mbtnLog, mbtnDone;
    private Spinner mcourseSpinner, mactivitySpinner;
    private ArrayAdapter<String> mcourseAdapter;
    private ArrayAdapter<String> mactivityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_minutes);


        DBHandler db = new DBHandler(this);

        // A fresh DBHandler is made per use; each opens the same database file by its fixed name.
        databaseCourseList = db.getAllCourses();
        databaseActivityList = db.getAllActivities();

        // If there are no courses or no activities, the management screen opens and this screen
        // closes, so it is set up afresh when it is opened again.
        if((databaseCourseList.size() == 0) || (databaseActivityList.size() == 0))
        {
            Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.ManageCourseAndActivityActivity");
            startActivity(intent);
            finish();
        }
        else
        {
            // The controls are set up only when both lists have entries, so the spinners never
            // start empty here.
            idControls();
            setUpButtons();
        }
    }

    //Sets up the UI controls
    private void idControls() {

        DBHandler db = new DBHandler(this);

        //Updating list again to ensure its updated with new courses.
        databaseCourseList = db.getAllCourses();
        databaseActivityList = db.getAllActivities();


        mcourseSpinner = (Spinner)findViewById(R.id.spinnerCourse);
        mactivitySpinner = (Spinner)findViewById(R.id.spinnerActivity);

        mcourseAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mcourseList);
        mactivityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mactivityList);

        mcourseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mactivityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // These calls notify the adapters, so the adapters must be created first, as they are just
        // above.
        updateCourseSpinner();
        updateActivitySpinner();

        mcourseSpinner.setAdapter(mcourseAdapter);
        mactivitySpinner.setAdapter(mactivityAdapter);

        medtHours = (EditText)findViewById(R.id.edtHours);
        medtMinutes = (EditText)findViewById(R.id.edtMinutes);
    }

    //Setting button onClickListeners
    private void setUpButtons() {

        mbtnLog = (Button)findViewById(R.id.btnLogMinutes);
        mbtnLog.setOnClickListener(this);
        mbtnDone = (Button)findViewById(R.id.btnDone);
        mbtnDone.setOnClickListener(this);
    }

    //Update course spinner
    private void updateCourseSpinner() {

        //Clear course list
        mcourseList.clear();
        //update course list from database
        for(int i = 0; i < databaseCourseList.size(); i++)
        {
            mcourseList.add(databaseCourseList.get(i).getTitle());
        }
        //tell the adapter that the underlying data has changed.
        mcourseAdapter.notifyDataSetChanged();
    }

    //Updating activity spinner
    private void updateActivitySpinner() {

        //Clearing current activity list.
        mactivityList.clear();
        //repopulating list from database
        for(int i = 0; i < databaseActivityList.size(); i++)
        {
            mactivityList.add(databaseActivityList.get(i).getActivityName());
        }
        //notify the adapter of changes
        mactivityAdapter.notifyDataSetChanged();
    }

    //On button clicks
    @Override
    public void onClick(View v) {

        DBHandler db = new DBHandler(this);

        // Buttons are told apart by comparing view ids with the two stored buttons.
        if(v.getId() == mbtnLog.getId())
        {
            int minutes;
            int hours;

            try {
                //minutes
                if(medtMinutes.getText().toString().isEmpty())
                {
                    // An empty field counts as zero, so only one of the two fields needs filling.
                    minutes = 0;
                }
                else {
                    // Text that is not a whole number, or too large for an int, is refused below.
                    minutes = Integer.parseInt(medtMinutes.getText().toString());
                }

                //hours
                if(medtHours.getText().toString().isEmpty())
                {
                    hours = 0;
                }
                else {
                    hours = Integer.parseInt(medtHours.getText().toString());
                }
            }catch (NumberFormatException e)
            {
                Toast.makeText(this, "That number of hours or minutes is too large.", Toast.LENGTH_SHORT).show();
                // Nothing is saved and the fields keep their text when either number fails to
                // parse.
                return;
            }

            // The total is in minutes: 1 hour and 30 minutes gives 30 + 60 = 90; both fields empty
            // gives 0, which is refused.
            if((minutes + (hours * 60)) == 0)
            {
                Toast.makeText(this, "Time logs must be of one minute or longer.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                String activityName;

                // The spinner holds only titles, so the chosen title is matched back to a course;
                // -1 means no course has that title and nothing is saved.
                long courseId = getCourseid();
                int timeSpentId = db.getTimeSpentNextId();
                activityName = mactivitySpinner.getSelectedItem().toString();

                //Adding new timeSpent for this activity
                if(!(courseId == -1))
                {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try
                    {
                        //Getting current date without time.
                        Date dateWithoutTime = sdf.parse(sdf.format(new Date()));
                        Calendar c = Calendar.getInstance();
                        c.setTime(dateWithoutTime);
                        // The Calendar round trip sets the same instant again, so the date stays
                        // at that midnight.
                        dateWithoutTime.setTime(c.getTime().getTime());
                        //At this stage date should be just day, month and year.

                        TimeSpent timeSpent = new TimeSpent();
                        // Date.toString() gives the long form with weekday, month name, 00:00:00,
                        // time zone and year, and that text is what gets stored, not the
                        // yyyy-MM-dd pattern.
                        timeSpent.setOccurDate(dateWithoutTime.toString());
                        // The same minute total that passed the check above is stored.
                        timeSpent.setNumMinutes(minutes + (60 * hours));
                        timeSpent.setActivityString(activityName);
                        timeSpent.setId(timeSpentId);
                        // The course is recorded by its displayed title, which is how the time
                        // rows are later found in DBHandler.
                        timeSpent.setCourseTitle(mcourseSpinner.getSelectedItem().toString());

                        // The returned row id is not used; the database picks its own id.
                        db.createTimeSpent(timeSpent);

                        Toast.makeText(this, "This activity, course, and time spent has been recorded.", Toast.LENGTH_SHORT).show();

                    }catch (ParseException e)
                    {
                        // Parsing text just made by the same formatter should not fail; if it
                        // does, no row is written and no message is shown.
                        e.printStackTrace();
                    }
                }

                //Resetting UI elements
                medtHours.setText("");
                medtMinutes.setText("");
            }

        }
        else if(v.getId() == mbtnDone.getId())
        {
            // Ends this screen without saving anything further.
            finish();
        }
    }

    /**
     * Returns the id of the first course whose title equals the spinner's current text; with two
     * courses titled the same, the earlier one in the loaded list wins.
     */
    private long getCourseid() {
        long id = -1;
        for(int i = 0; i < databaseCourseList.size(); i++)
        {
            if(databaseCourseList.get(i).getTitle().equals(mcourseSpinner.getSelectedItem().toString()))
            {
                id = databaseCourseList.get(i).getId();
                break;
            }
        }
        //Returns -1 if id cant be found
        return id;
    }
}
