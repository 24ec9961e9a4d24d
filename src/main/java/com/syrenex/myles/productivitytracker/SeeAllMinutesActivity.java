/*
 * Shows the logged time entries for one course at a time. The spinner lists course titles from
 * DBHandler, and choosing one loads that course's TimeSpent records as "N minutes doing X" rows.
 * timeSpentList, minuteList and dateList stay aligned by index with the shown rows, so a tap shows
 * the matching date and a long press deletes the matching record by id. Each method that uses the
 * database opens its own DBHandler and closes it before returning.
 */
package com.syrenex.myles.productivitytracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SeeAllMinutesActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    private Spinner mspinnerCourse;
    private ArrayAdapter<String> minuteAdapter;
    private ArrayAdapter<String> mcourseAdapter;

    private List<String> minuteList = new ArrayList<String>();
    private List<TimeSpent> timeSpentList = new ArrayList<TimeSpent>();
    private List<String> mcourseList = new ArrayList<String>();
    private List<Course> databaseCourseList = new ArrayList<>();
    private List<String> dateList = new ArrayList<String>();

    private ListView mListview;

    private Button mbtnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all_minutes);

        idControls();
        setUpButtons();

        Toast.makeText(this, "Tap for date. Hold down for delete.", Toast.LENGTH_SHORT).show();
    }

    private void idControls()
    {
        DBHandler db = new DBHandler(this);
        // Courses are loaded once; titles are added in the same order, so a spinner position is
        // also an index into databaseCourseList.
        databaseCourseList = db.getAllCourses();

        mspinnerCourse = (Spinner)findViewById(R.id.spinnerCourse);
        mcourseAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mcourseList);
        mcourseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mspinnerCourse.setAdapter(mcourseAdapter);
        mspinnerCourse.setOnItemSelectedListener(this);
        for(int i = 0; i < databaseCourseList.size(); i++)
        {
            mcourseList.add(databaseCourseList.get(i).getTitle());
        }
        // The adapter was attached while the list was empty, so it has to be told about the added
        // titles.
        mcourseAdapter.notifyDataSetChanged();

        minuteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, minuteList);

        mListview = (ListView)findViewById(R.id.minuteListview);
        mListview.setAdapter(minuteAdapter);

        mListview.setOnItemClickListener(this);
        mListview.setOnItemLongClickListener(this);

        db.closeDB();
    }

    private void setUpButtons()
    {
        mbtnDone = (Button)findViewById(R.id.btnDone);
        mbtnDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        DBHandler db = new DBHandler(this);
        if(parent.getId() == mspinnerCourse.getId()) {
            timeSpentList.clear();
            minuteList.clear();
            dateList.clear();

            // The list is replaced with the records stored under the selected course's title.
            timeSpentList = db.getAllTimeSpentsByCourse(databaseCourseList.get(position).getTitle());

            for(int i = 0; i < timeSpentList.size(); i++)
            {
                // Needs at least six space-separated parts and keeps parts 0, 1, 2 and 5, e.g. "a
                // b c d e f" becomes "a, b c, f".
                String[] date = timeSpentList.get(i).getOccurDate().split(" ");
                String dateS = date[0]+", "+date[1]+" "+date[2]+", "+date[5];
                // For example, 25 minutes with activity "reading" gives "25 minutes doing
                // reading".
                minuteList.add(String.valueOf(timeSpentList.get(i).getNumMinutes())+" minutes doing "+timeSpentList.get(i).getActivityString());
                dateList.add(dateS);
            }
            minuteAdapter.notifyDataSetChanged();
        }
        db.closeDB();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(this, "Recorded on: " + dateList.get(position), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DBHandler db = new DBHandler(this);
        // The row leaves the view before the database delete runs.
        minuteList.remove(position);
        minuteAdapter.notifyDataSetChanged();
        Toast.makeText(this, "The selected item has been deleted from the database.", Toast.LENGTH_SHORT).show();

        // The id must be read before timeSpentList.remove below shifts the later entries down.
        db.deleteTimeSpent(timeSpentList.get(position).getId());
        // keep the backing lists aligned with the displayed rows
        timeSpentList.remove(position);
        dateList.remove(position);

        db.closeDB();
        // Consumed, so no item click follows for the removed row.
        return true;
    }

}
