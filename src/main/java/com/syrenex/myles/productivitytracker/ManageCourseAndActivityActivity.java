package com.syrenex.myles.productivitytracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for adding and deleting courses and activities. This class is the listener for both lists
 * and all three buttons, and tells them apart by view id.
 */
public class ManageCourseAndActivityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener
{

    //declare all objects needed on the activity page
    private EditText medtActivity, medtCourse;
    private ListView mlvActivity, mlvCourse;
    /**
     * The adapters keep a reference to these lists, so they are cleared and refilled in place and
     * never replaced.
     */
    private ArrayList<String> mactivityList = new ArrayList<>(); //create new array to hold activity and course items
    private ArrayList<String> mcourseList = new ArrayList<>();
    private ArrayAdapter<String> mactivityAdapter;
    private ArrayAdapter<String> mcourseAdapter;
    private Button mbtnAddActivity, mbtnAddCourse, mbtnDone;
    /**
     * Kept in the same order as mactivityList, so a list view position is also an index here.
     */
    private List<Activity> databaseActivityList = new ArrayList<>(); //create lists for Courses and Activities
    private List<Course> databaseCourseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_course_and_activity); //set the xml activity view
        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated.
        idControls(); //call a method to link IDs
        setUpButtons();
        Toast.makeText(this, "Tap for name. Hold down to delete", Toast.LENGTH_SHORT).show(); //make a toast for tips
    }

    private void idControls() //link the IDs for the edit text and list objects
    {
        medtActivity = (EditText) findViewById(R.id.edtActivity);
        medtCourse = (EditText) findViewById(R.id.edtCourses);
        mlvActivity = (ListView) findViewById(R.id.lvActivities);
        mlvCourse = (ListView) findViewById(R.id.lvCourses);
        mactivityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, mactivityList); //set up the listview adapter
        mcourseAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, mcourseList);
        mlvActivity.setAdapter(mactivityAdapter); //link the adapter
        mlvCourse.setAdapter(mcourseAdapter);
        mlvActivity.setOnItemClickListener(ManageCourseAndActivityActivity.this); //set the item click listeners
        mlvCourse.setOnItemClickListener(ManageCourseAndActivityActivity.this);
        mlvActivity.setOnItemLongClickListener(ManageCourseAndActivityActivity.this); //set the item long click listeners
        mlvCourse.setOnItemLongClickListener(ManageCourseAndActivityActivity.this);
        // The handler is only needed while loading. It is closed below once the names have been
        // copied into the display lists.
        DBHandler db = new DBHandler(this); //open the DB for reading

        databaseCourseList = db.getAllCourses(); //fill list from DB
        databaseActivityList = db.getAllActivities();

        // Must come after the adapters are created, since the update methods call
        // notifyDataSetChanged on them.
        updatemActivityList(); //add items from the DB to the arrays
        updatemCourseList();
        db.closeDB();
    }

    private void setUpButtons() //this method links all buttons to their ids and sets listeners
    {
        mbtnAddActivity = (Button) findViewById(R.id.btnAddActivity);
        mbtnAddCourse = (Button) findViewById(R.id.btnAddCourse);
        mbtnDone = (Button) findViewById(R.id.btnDone);

        mbtnAddActivity.setOnClickListener(this);
        mbtnAddCourse.setOnClickListener(this);
        mbtnDone.setOnClickListener(this);
    }

    /**
     * A tap only shows the name and never changes data.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) //this method is for the list listeners
    {
        //run different code based on which list is clicked.
        //toast for which item in the list is clicked.
        if (parent.getId() == mlvCourse.getId()) //test for course
        {
            // Position indexes databaseCourseList directly, which holds because mcourseList is
            // built from it in the same order.
            Toast.makeText(this, databaseCourseList.get(position).getTitle(), Toast.LENGTH_SHORT).show();

        }
        else if (parent.getId() == mlvActivity.getId()) //test for activity
        {
            Toast.makeText(this, databaseActivityList.get(position).getActivityName(), Toast.LENGTH_SHORT).show(); //show indentifying toast

        }
    }

    /**
     * Long press deletes the entry whose stored name equals the tapped text. Returning true
     * consumes the press, so no item click follows for the removed row.
     */
    @Override
    //this entire method could be reduced to a short for statement because there aren't any differences between the activities and course code
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) //this method handles long click possibilities
    {
        DBHandler db = new DBHandler(this); //open DB for writing
        if (parent.getId() == mlvCourse.getId()) //find if course is the thing you are deleting in the DB
        {
            String courseTitle = mcourseAdapter.getItem(position);
            // -1 means no stored course has this title, and then nothing is deleted.
            int courseId = -1;
            Course course;
            //test to make sure item removed actually exists in DB and if so, what its ID is for updating
            for (int i = 0; i < mcourseList.size(); i++)
            {
                // There is no break, so when titles repeat the last match's id is used. Both lists
                // are the same length because one is built from the other.
                if (databaseCourseList.get(i).getTitle().equals(courseTitle))
                {
                    courseId = databaseCourseList.get(i).getId();
                }
            }
            if (courseId != -1) //if course ID has been set to something other than original
            {
                course = new Course(courseTitle, courseId); //delete this one
                db.deleteCourse(course, true);

                // Reload from the database so the list view shows the row as gone.
                databaseCourseList = db.getAllCourses(); //refill the list
                updatemCourseList(); //update the array
            }

        }
        else if (parent.getId() == mlvActivity.getId()) //this does the same thing as the course option, see above comments
        {
            String activityString = mactivityAdapter.getItem(position);
            int activityID = -1;
            Activity temp;
            for (int i = 0; i < mactivityList.size(); i++)
            {
                if (databaseActivityList.get(i).getActivityName().equals(activityString))
                {
                    activityID = databaseActivityList.get(i).getId();
                }
            }
            if (activityID != -1)
            {
                temp = new Activity(activityString, activityID);

                //deletes timespents that match this activity not its id
                //NOT GOOD, isn't hooked up to delete from ID, so all activities with same name will be deleted in TimeSpent as well. Is this bad?
                List<TimeSpent> tempTime = db.getAllTimeSpent();
                for (int j = 0; j < tempTime.size(); j++) //loop over every time spent entry
                {
                    if (tempTime.get(j).getActivityString().equals(temp.getActivityName())) //if name's match, delete it
                    {
                        db.deleteTimeSpent(tempTime.get(j).getId());
                    }
                }

                // This runs after the time entries with this name have been removed.
                db.deleteActivity(temp);

                databaseActivityList = db.getAllActivities();
                updatemActivityList(); //keeping DB and program together
            }
        }
        db.closeDB();
        return true;
    }

    /**
     * Rebuilds the displayed names from databaseActivityList. notifyDataSetChanged is needed for
     * the list view to redraw.
     */
    private void updatemActivityList()
    {
        mactivityList.clear();
        for (int i = 0; i < databaseActivityList.size(); i++) //go thru databaseActivityList, add items
        {
            mactivityList.add(databaseActivityList.get(i).getActivityName());
        }
        mactivityAdapter.notifyDataSetChanged();
    }

    private void updatemCourseList()
    {
        mcourseList.clear();
        for (int i = 0; i < databaseCourseList.size(); i++)
        {
            mcourseList.add(databaseCourseList.get(i).getTitle());
        }
        mcourseAdapter.notifyDataSetChanged();
    }

    /**
     * One handler is opened per click and closed at the end whatever branch runs.
     */
    @Override
    public void onClick(View v) //this handles everything from the button add and done buttons
    {
        DBHandler db = new DBHandler(this);

        if (v.getId() == mbtnAddActivity.getId())
        {
            { //basic error checking on the entries
                {
                    if (!medtActivity.getText().toString().isEmpty()) //if something is entered, cool
                    {
                        //the free version limits how many activities can be added
                        //take this out for premium version
                        if (db.getActivityCount() < 4)
                        {
                            // An activity is added only while fewer than 4 exist. At 4 or more the
                            // press does nothing. The id comes from getActivityNextIndex.
                            Activity tempAct = new Activity(medtActivity.getText().toString(), db.getActivityNextIndex());//make a new object from form entry above
                            db.addActivity(tempAct);
                            databaseActivityList = db.getAllActivities(); //fill the list from the db
                            updatemActivityList(); //add items from the DB to the array
                            // The field is cleared only after a successful add, so rejected text
                            // stays for editing.
                            medtActivity.setText("");
                        }
                    }
                    else if (medtActivity.getText().toString().isEmpty())
                    {
                        Toast.makeText(this, "Activities have names.", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(this, "You have exceeded the maximum number of activities, you'll need to upgrade to the premium version or " +
                                "delete other activies to add this one.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else if (v.getId() == mbtnAddCourse.getId())
        { //same as above with activity text edit
            {
                if (!medtCourse.getText().toString().isEmpty()) //if something is entered, cool
                {
                    // Courses have the same limit: added only while fewer than 4 exist.
                    if (db.getCourseCount() < 4)
                    {
                        Course tempCourse = new Course(medtCourse.getText().toString(), db.getCourseNextIndex());
                        db.createCourse(tempCourse);
                        databaseCourseList = db.getAllCourses(); //fill list from DB
                        updatemCourseList(); //add items from the DB to the array
                        medtCourse.setText("");
                    }
                }
                else if (medtCourse.getText().toString().isEmpty())
                {
                    Toast.makeText(this, "Courses have names.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this, "You have exceeded the maximum number of courses, you'll need to upgrade to the premium other courses to add this one.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (v.getId() == mbtnDone.getId()) //done button pressed
        {
            // Checks the lists as last reloaded from the database. Leaving needs at least one
            // course and one activity.
            if (databaseCourseList.size() > 0 && databaseActivityList.size() > 0) //if one course and activity created
            {
                finish(); //go back to the previous screen
            }
            else
            {
                Toast.makeText(this, "Please have at least 1 course and 1 activity.", Toast.LENGTH_SHORT).show();
            }
        }
        db.closeDB();
    }
}
