/*
 * Shows a pie chart of minutes logged against courses or activities, filtered by a course spinner
 * and a date spinner. On create, time entries older than a week are deleted, then the course and
 * activity lists are read from DBHandler and the spinners and chart are set up. Picking a course
 * rebuilds the date list from that course's time entries. Pressing the graph button sums minutes
 * into a shared four-slot array and draws it with one of four loaders. Tapping a slice maps its
 * value back to a slot and shows a toast naming the course or activity.
 */
package com.syrenex.myles.productivitytracker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Both spinners report to the single onItemSelected below and are told apart by view id; the graph
 * button reports to onClick.
 */
public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static String TAG = "MainActivity";
    private Spinner mCourseSpinner, mDateSpinner;
    private Button mbtnGraph;
    private ArrayAdapter<String> mcourseAdapter, mdateAdapter;
    PieChart pieChart;
    /**
     * Per-slice minute totals, indexed by activity position (course view) or course position (All
     * Classes view); four slots, matching the four slice colors in setMenials.
     */
    private float[] yFloats = {0,0,0,0};
    /**
     * Rows read through DBHandler; databaseTimeSpentList holds only the rows for the currently
     * selected course, or all rows for All Classes.
     */
    private List<Activity> databaseActivityList = new ArrayList<>();
    private List<TimeSpent> databaseTimeSpentList = new ArrayList<>();
    private List<Course> databaseCourseList = new ArrayList<>();
    private List<Date> databaseDateList = new ArrayList<>();
    /**
     * Backing lists for the spinner adapters and slice names; the adapters hold these same list
     * objects, so they are cleared and refilled in place and then notifyDataSetChanged is called.
     */
    private List<String> mactivityList = new ArrayList<>();
    private List<String> mcourseList = new ArrayList<>();
    private List<String> mdateList = new ArrayList<>();
    private int chosen = 0;
    private boolean go;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Remove old data if passed a week
        purgeOlds();

        // Courses and activities must be loaded before setUpControls, which only builds the
        // spinners when databaseCourseList is non-empty.
        DBHandler db = new DBHandler(this);
        databaseCourseList = db.getAllCourses(); //updates tracked courses
        databaseActivityList = db.getAllActivities(); //updates tracked activities
        //Read notification preference (on or off)
        SharedPreferences pref = getSharedPreferences("Notifications", MODE_PRIVATE);
        go = pref.getBoolean("Notifications", false);

        //set up spinners and graph
        setUpControls();
        setUpButtons();
        // The chart is looked up after setUpControls, so any spinner callback that fires later
        // finds it already set.
        pieChart = (PieChart) findViewById(R.id.pie);
        pieChart.setDescription("Time spent outside of class");
        pieChart.setRotationEnabled(true);
        pieChart.setHoleRadius(35f);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterTextSize(10f);
        pieChart.setDrawEntryLabels(true);
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The minute value is taken as the text after "(sum): " in the entry's string
                // form; 7 is that marker's length.
                int pos1 = e.toString().indexOf("(sum): ");
                String minutes = e.toString().substring(pos1 + 7);
                // Maps the value back to a slot by finding the first yFloats entry equal to it; if
                // two slots hold the same total, the lower index is reported.
                for(int i = 0; i < yFloats.length; i++) {
                    if(yFloats[i] == Float.parseFloat(minutes)) {
                        pos1 = i;
                        break;
                    }
                }
                // In All Classes view slots follow databaseCourseList order, otherwise they follow
                // mactivityList order, matching how the loaders filled yFloats.
                if (mCourseSpinner.getSelectedItem().toString().equals("All Classes")) { //All classes view
                    String course = databaseCourseList.get(pos1).getTitle();
                    Toast.makeText(MainActivity.this, minutes + " minutes spent on:\n" + course, Toast.LENGTH_SHORT).show();
                }
                else { //Activities view
                    String activity = mactivityList.get(pos1);
                    Toast.makeText(MainActivity.this, minutes + " minutes spent on:\n" + activity, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        db.closeDB();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are re-read on every resume so edits made on other screens show up here.
        DBHandler db = new DBHandler(this);
        //If no courses or activities are being kept track of open manage activity
        databaseCourseList = db.getAllCourses(); //updates tracked courses
        databaseActivityList = db.getAllActivities(); //updates tracked activities
        // Both a course and an activity are needed to draw anything; otherwise the manage screen
        // is opened so the user can add them.
        if(databaseCourseList.size() != 0 && databaseActivityList.size() != 0){
            SharedPreferences pref = getSharedPreferences("Notifications", MODE_PRIVATE);
            go = pref.getBoolean("Notifications", false);
            setUpControls();
            setUpButtons();
            // The date list and chart are emptied; the date list is refilled only when the course
            // spinner reports a selection and loadDateList runs.
            mdateList.clear();
            mdateAdapter.notifyDataSetChanged();
            pieChart.clear();
            pieChart.invalidate();
        }
        else {
            // Launched by an action string rather than a class, so the target is resolved from the
            // manifest's intent filters.
            Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.ManageCourseAndActivityActivity");
            startActivity(intent);
        }
        db.closeDB();
    }

    private void purgeOlds() {
        DBHandler db = new DBHandler(this);
        List<TimeSpent> temp = db.getAllTimeSpent();
        // Each stored occur date is parsed with this pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyy");
        Date dateWithoutTime = null;
        try {
            String dateString = sdf.format(new Date());
            // Formatting the current time and parsing it back drops its milliseconds before the
            // cutoff is computed.
            dateWithoutTime = sdf.parse(dateString);
            Calendar c = Calendar.getInstance();
            c.setTime(dateWithoutTime);
            // Cutoff is exactly seven days before now; entries dated earlier are deleted.
            c.add(Calendar.DATE, -7);
            dateWithoutTime.setTime(c.getTime().getTime());
            // A ParseException on any entry jumps to the catch, so entries after it are not
            // checked in this pass.
            for (int i = 0; i < temp.size(); i++) {
                Date timeSpentDate = sdf.parse(temp.get(i).getOccurDate());
                if (timeSpentDate.before(dateWithoutTime)) {
                    //delete entry by id
                    db.deleteTimeSpent(temp.get(i).getId());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        db.closeDB();
    }

    private void setUpButtons() {
        mbtnGraph = (Button) findViewById(R.id.btnGraph);
        mbtnGraph.setOnClickListener(this);
    }

    private void setUpControls() {
        mCourseSpinner = (Spinner) findViewById(R.id.courseSpinner);
        mDateSpinner = (Spinner) findViewById(R.id.dateSpinner);
        DBHandler db = new DBHandler(this);

        // With no courses the adapters are never created, so the spinners stay empty and a toast
        // is shown instead.
        if (databaseCourseList.size() > 0) {
            mcourseAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mcourseList);
            mcourseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mdateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mdateList);
            mdateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            mCourseSpinner.setAdapter(mcourseAdapter);
            updateCourseSpinner();
            mCourseSpinner.setOnItemSelectedListener(this);

            mDateSpinner.setAdapter(mdateAdapter);
            mDateSpinner.setOnItemSelectedListener(this);

            // Activity names are rebuilt in database order; that order is the slot order the
            // activity pies use.
            databaseActivityList.clear();
            mactivityList.clear();
            databaseActivityList = db.getAllActivities();

            for (int i = 0; i < databaseActivityList.size(); i++) {
                mactivityList.add(databaseActivityList.get(i).getActivityName());
            }
        }
        else {
            Toast.makeText(this, "You have no courses you are keeping track of.", Toast.LENGTH_LONG).show();
        }
        db.closeDB();
    }

    private void updateCourseSpinner() {
        mcourseList.clear();
        for (int i = 0; i < databaseCourseList.size(); i++) {
            mcourseList.add(databaseCourseList.get(i).getTitle());
        }
        // All Classes is always appended last, so its position equals the number of courses and
        // every earlier position lines up with databaseCourseList.
        mcourseList.add("All Classes");
        mcourseAdapter.notifyDataSetChanged();
    }

    private void loadDateList(int index) {
        // Loads the entries for the spinner position first, since the date labels are built only
        // from dates that have entries.
        updateTimeSpentList(index); //update list to current course or all
        if(databaseTimeSpentList.size() == 0) {
            Toast.makeText(this, "You have spent no time on this course.", Toast.LENGTH_SHORT).show();
        }
        else {
            // Formatting and parsing with a date-only pattern gives today at midnight;
            // dateWithoutTime2 keeps that value so the calendar can be reset each pass.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateWithoutTime = null;
            try {
                String dateString = sdf.format(new Date());
                dateWithoutTime = sdf.parse(dateString);
                Date dateWithoutTime2 = sdf.parse(dateString);

                Calendar c = Calendar.getInstance();
                c.setTime(dateWithoutTime);

                mdateList.clear();
                //Get the past week's dates up to today plus option of this week
                for (int i = -7; i < 1; i++) {
                    c.add(Calendar.DATE, i);
                    dateWithoutTime.setTime(c.getTime().getTime());
                    lookForTimeSpents(dateWithoutTime);
                    c.setTime(dateWithoutTime2);
                }
                // This Week is always last and selects the whole-list loaders in onClick.
                mdateList.add("This Week");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateTimeSpentList(int index) { //based on course
        DBHandler db = new DBHandler(this);
        this.databaseTimeSpentList.clear();
        // Positions before All Classes index databaseCourseList directly, relying on the order set
        // in updateCourseSpinner.
        if (!mcourseList.get(index).equals("All Classes")) {
            this.databaseTimeSpentList = db.getAllTimeSpentsByCourse(databaseCourseList.get(index).getTitle());

        }
        else{
            this.databaseTimeSpentList = db.getAllTimeSpent();
        }
        db.closeDB();
    }

    private boolean lookForTimeSpents(Date dateWithoutTime) {
        boolean exists = false;
        for (int i = 0; i < this.databaseTimeSpentList.size(); i++) {
            // Stored occur dates are compared with the Date's default string form at midnight, so
            // a match needs the same text, including the zone and time fields.
            if (this.databaseTimeSpentList.get(i).getOccurDate().equals(dateWithoutTime.toString())) {
                String[] date = dateWithoutTime.toString().split(" ");
                // The label keeps the weekday, month, day of month and year tokens of that string
                // form; loadPie rebuilds the same label from each entry to match the selection.
                mdateList.add(date[0] + ", " + date[1] + " " + date[2] + ", " + date[5]);
                exists = true;
                // Stops at the first match so each day is listed at most once, however many
                // entries it has.
                break;
            }
        }
        if(mdateList.size() != 0)
            mdateAdapter.notifyDataSetChanged();
        return exists;
    }

    private void resetY() {
        for(int i = 0; i < yFloats.length; i++) {
            yFloats[i] = 0;
        }
    }
    /**
     * Single-course, single-day pie: for each entry whose rebuilt date label equals the selected
     * date, its minutes are added to the slot of the activity with the same name.
     */
    private void loadPie() {
        ArrayList<String> xEntrys = new ArrayList<>();
        ArrayList<PieEntry> yEntrys = new ArrayList<>();

        for (int i = 0; i < databaseCourseList.size(); i++) {
            xEntrys.add(databaseCourseList.get(i).getTitle());
        }
        resetY();
        for (int i = 0; i < this.databaseTimeSpentList.size(); i++) {
            for (int j = 0; j < this.mactivityList.size(); j++) {
                // Rebuilds the date spinner's label from the stored occur date, using the same
                // token positions as lookForTimeSpents.
                String[] date = this.databaseTimeSpentList.get(i).getOccurDate().split(" ");
                String occurDate = date[0] + ", " + date[1] + " " + date[2] + ", " + date[5];
                if (this.mDateSpinner.getSelectedItem().toString().equals(occurDate)) {
                    if (this.mactivityList.get(j).equals(this.databaseTimeSpentList.get(i).getActivityString())) {
                        yFloats[j] += this.databaseTimeSpentList.get(i).getNumMinutes();
                    }
                }
            }
        }
        // One entry is added per slot, zero totals included, so slot i always becomes entry i;
        // onValueSelected relies on this.
        for(int i = 0; i < yFloats.length; i++) {
            yEntrys.add(new PieEntry(yFloats[i], i));
        }

        PieDataSet pieDataSet = new PieDataSet(yEntrys, "Activities");
        setMenials(pieDataSet, mCourseSpinner.getSelectedItem().toString());
    }

    /**
     * All Classes, single day: as loadPie, but each entry's minutes go to the slot of the course
     * whose title matches its course title.
     */
    private void loadAllClassesPie() {
        ArrayList<String> xEntrys = new ArrayList<>();
        ArrayList<PieEntry> yEntrys = new ArrayList<>();

        for (int i = 0; i < databaseCourseList.size(); i++) { //Build all Courses pie
            xEntrys.add(databaseCourseList.get(i).getTitle());
        }
        resetY();
        for (int i = 0; i < this.databaseTimeSpentList.size(); i++) { //Single day view
            for (int j = 0; j < this.databaseCourseList.size(); j++) {
                String[] date = this.databaseTimeSpentList.get(i).getOccurDate().split(" ");
                String occurDate = date[0] + ", " + date[1] + " " + date[2] + ", " + date[5];
                if (this.mDateSpinner.getSelectedItem().toString().equals(occurDate)) {
                    if (this.databaseCourseList.get(j).getTitle().equals(this.databaseTimeSpentList.get(i).getCourseTitle())) {
                        yFloats[j] += this.databaseTimeSpentList.get(i).getNumMinutes();
                    }
                }
            }
        }
        for (int i = 0; i < yFloats.length; i++) {
            yEntrys.add(new PieEntry(yFloats[i], i));
        }
        PieDataSet pieDataSet = new PieDataSet(yEntrys, "Courses");
        setMenials(pieDataSet, mCourseSpinner.getSelectedItem().toString());
    }

    /**
     * Single course, This Week: sums every loaded entry by activity with no date filter, since
     * databaseTimeSpentList already holds only this course's rows from the past week.
     */
    private void loadThisWeekPie() {
        ArrayList<String> xEntrys = new ArrayList<>();
        ArrayList<PieEntry> yEntrys = new ArrayList<>();

        for (int i = 0; i < this.mactivityList.size(); i++) { // Build all Activities pie
            xEntrys.add(this.mactivityList.get(i));
        }
        resetY();
        for (int i = 0; i < this.databaseTimeSpentList.size(); i++) { // This Weeks data
            for (int j = 0; j < this.mactivityList.size(); j++) {
                if (this.mactivityList.get(j).equals(this.databaseTimeSpentList.get(i).getActivityString())) {
                    yFloats[j] += this.databaseTimeSpentList.get(i).getNumMinutes();
                }
            }
        }
        for (int i = 0; i < yFloats.length; i++) {
            yEntrys.add(new PieEntry(yFloats[i], i));
        }
        PieDataSet pieDataSet = new PieDataSet(yEntrys, "Activities");
        setMenials(pieDataSet, mCourseSpinner.getSelectedItem().toString());
    }

    /**
     * All Classes, This Week: sums every row by course title with no date filter.
     */
    private void loadAllClassesThisWeekPie() {
        ArrayList<String> xEntrys = new ArrayList<>();
        ArrayList<PieEntry> yEntrys = new ArrayList<>();

        for (int i = 0; i < this.databaseCourseList.size(); i++) { // Build all Courses pie
            xEntrys.add(this.databaseCourseList.get(i).getTitle());
        }
        resetY();
        for (int i = 0; i < this.databaseTimeSpentList.size(); i++) { // This Weeks data
            for (int j = 0; j < this.databaseCourseList.size(); j++) {
                if (this.databaseCourseList.get(j).getTitle().equals(this.databaseTimeSpentList.get(i).getCourseTitle())) {
                    yFloats[j] += this.databaseTimeSpentList.get(i).getNumMinutes();
                }
            }
        }
        for (int i = 0; i < yFloats.length; i++) {
            yEntrys.add(new PieEntry(yFloats[i], i));
        }
        PieDataSet pieDataSet = new PieDataSet(yEntrys, "Courses");
        setMenials(pieDataSet, mCourseSpinner.getSelectedItem().toString());
    }

    /**
     * Shared styling and drawing step for all four loaders; the selected course name becomes the
     * center text.
     */
    private void setMenials(PieDataSet pieDataSet, String centerText) {
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setValueTextSize(12f);
        pieChart.setCenterText(centerText);

        // Four colors in slot order, so each slot keeps the same color on every redraw.
        ArrayList<Integer> colors = new ArrayList();
        colors.add(Color.RED);
        colors.add(Color.CYAN);
        colors.add(Color.GREEN);
        colors.add(Color.MAGENTA);

        pieDataSet.setColors(colors);
        Legend legend = pieChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        int id = item.getItemId();

        if (id == R.id.action_manage) { //Switch to Manage Courses and Activities
            Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.ManageCourseAndActivityActivity");
            startActivity(intent);
        }
        else if(id == R.id.action_log) { //Switch to Log Minutes
            Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.LogMinutesActivity");
            startActivity(intent);
        }
        else if(id == R.id.action_time) { // See all minutes spent
            Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.SeeAllMinutesActivity");
            startActivity(intent);
        }
        else if(id == R.id.action_notif) { //Open notification settings
            Intent intent = new Intent("coe.edu.sampleuser.ClassProductivityTracker.NotificationSettings");
            startActivity(intent);
        }
        else{
            returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == mCourseSpinner.getId()) {
            loadDateList(position);
        }
        else if (parent.getId() == mDateSpinner.getId()) {
            chosen = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        pieChart.clear();
        pieChart.invalidate();
        if(databaseTimeSpentList.size() > 0) {
            if (!mCourseSpinner.getSelectedItem().toString().equals("All Classes") && !mDateSpinner.getSelectedItem().toString().equals("This Week")) {
                loadPie();
            }
            else if(mCourseSpinner.getSelectedItem().toString().equals("All Classes") && !mDateSpinner.getSelectedItem().toString().equals("This Week")) {
                loadAllClassesPie();
            }
            else if(!mCourseSpinner.getSelectedItem().toString().equals("All Classes") && mDateSpinner.getSelectedItem().toString().equals("This Week")) {
                loadThisWeekPie();
            }
            else {
                loadAllClassesThisWeekPie();
            }
        }
        else{
            Toast.makeText(this, "You have no time logged for this course.", Toast.LENGTH_SHORT).show();
        }
    }
}
