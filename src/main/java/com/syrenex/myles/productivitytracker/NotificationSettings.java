/*
 * Lets the user turn reminders on or off, pick a daily start and end time and a repeat interval,
 * and schedules them with AlarmManager as a repeating broadcast to MyAppReceiver. onCreate loads
 * the saved switch state, times and interval from the "Notifications" preferences into fields. The
 * switch, time pickers and spinner then update those same fields as the user edits. Times are held
 * as 12-hour strings such as "1:30 PM", and the string "None" marks an unset value. Pressing Done
 * runs setAlarm, which parses the times back to 24-hour values, schedules or cancels the alarm and
 * has saveFinals write the fields back.
 */
package com.syrenex.myles.productivitytracker;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationSettings extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private TextView mtxtBegin;
    private TextView mtxtEnd;
    private Switch mswitch;
    private EditText medtBegin;
    private EditText medtEnd;
    private ArrayAdapter<String>mtimeAdapter;
    private Spinner mtimeSpinner;
    private Button mbtnDone;

    private List<String> timeList = new ArrayList<String>();
    /**
     * The order of these labels sets the spinner positions, and setAlarm's switch matches the
     * exact label text, so renaming one changes which interval is scheduled.
     */
    private String [] intervals = {"Every 5 minutes", "Every 15 minutes",
            "Every 30 minutes", "Every hour", "Ongoing"};

    /**
     * Holds "h:mm AM" or "h:mm PM" text, or "None"; setAlarm splits it on ':' and ' ', so text in
     * any other shape fails when parsed.
     */
    private String startTime;
    private String endTime;
    /**
     * One of the intervals labels, or "None" when nothing has been saved or chosen.
     */
    private String chosenInterval;
    /**
     * Mirrors the switch; setVis reads it to decide between hiding the fields and filling them.
     */
    private boolean boolNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        idControls();

        // Before anything is saved, the defaults give a switched-off state with every value
        // "None".
        SharedPreferences pref = getSharedPreferences("Notifications", MODE_PRIVATE);
        boolNotif = pref.getBoolean("Notifications", false);
        startTime = pref.getString("startTime", "None");
        endTime = pref.getString("endTime", "None");
        chosenInterval = pref.getString("interval", "None");

        // idControls has already registered the listener, so if this changes the switch's state,
        // onCheckedChanged runs and shows or hides the fields before setVis fills them.
        mswitch.setChecked(boolNotif);
        setVis();
    }

    private void idControls()
    {
        mtxtBegin = (TextView)findViewById(R.id.txtBegin);
        mtxtEnd  = (TextView)findViewById(R.id.txtEnd);
        mbtnDone = (Button)findViewById(R.id.btnDone);
        mbtnDone.setOnClickListener(this);
        mswitch = (Switch)findViewById(R.id.switchNotif);
        mswitch.setOnCheckedChangeListener(this);
        medtBegin = (EditText)findViewById(R.id.edtStartTime);
        medtEnd = (EditText)findViewById(R.id.edtEndTime);
        medtBegin.setOnClickListener(this);
        medtEnd.setOnClickListener(this);

        mtimeSpinner = (Spinner)findViewById(R.id.spinnerTime);
        // timeList is filled in the same order as intervals, so an index into intervals is also a
        // spinner position for setSelection.
        for(int i = 0; i < intervals.length; i++)
        {
            timeList.add(intervals[i]);
        }
        mtimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, timeList);
        mtimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mtimeSpinner.setAdapter(mtimeAdapter);
        mtimeSpinner.setOnItemSelectedListener(this);
    }

    private void setVis()
    {
        // When off, all time controls are hidden and any shown notification with id 1 is cleared.
        if(boolNotif == false)
        {
            mtxtBegin.setVisibility(mtxtBegin.INVISIBLE);
            mtxtEnd.setVisibility(mtxtEnd.INVISIBLE);
            medtBegin.setVisibility(medtBegin.INVISIBLE);
            medtEnd.setVisibility(medtEnd.INVISIBLE);
            mtimeSpinner.setVisibility(mtimeSpinner.INVISIBLE);

            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(1);
        }
        else
        {
            // The fields are filled in steps: the end time only if a start is saved, and the
            // interval only if both times are saved.
            if(startTime.equals("None") == false)
            {
                medtBegin.setText(startTime);
                if(endTime.equals("None") == false) {
                    medtEnd.setText(endTime);

                    if (chosenInterval.equals("None") == false) {
                        // Selects the position whose label equals the saved interval; if none
                        // matches, the spinner keeps its current selection.
                        for (int i = 0; i < intervals.length; i++) {
                            if (intervals[i].equals(chosenInterval)) {
                                mtimeSpinner.setSelection(i);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id to tell the start field, end field and Done button apart, since
        // this activity is the click listener for all three.
        if(v.getId() == medtBegin.getId())
        {
            // The picker opens at the current time, and the last argument false puts it in 12-hour
            // mode.
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int min = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    // Builds "h:mm AM/PM" with the minute padded to two digits, e.g. 0:05 gives
                    // "12:05 AM", 9:07 gives "9:07 AM", 12:00 gives "12:00 PM" and 13:30 gives
                    // "1:30 PM".
                    String minS, hourS, amPm;
                    if(minute < 10)
                    {
                        minS = "0" + String.valueOf(minute);
                    }
                    else minS = String.valueOf(minute);

                    if(hourOfDay == 0)
                    {
                        hourS = "12";
                        amPm = "AM";
                    }
                    else if(hourOfDay < 10)
                    {
                        // Hours 1 to 9 and 10 to 11 are printed as they are with AM; the two
                        // branches give the same result.
                        hourS = String.valueOf(hourOfDay);
                        amPm = "AM";
                    }
                    else if(hourOfDay < 12)
                    {
                        hourS = String.valueOf(hourOfDay);
                        amPm = "AM";
                    }
                    else
                    {
                        // 12 stays "12" PM; hours 13 to 23 have 12 taken off, so 23 becomes "11".
                        if(hourOfDay-12 == 0 )
                        {
                            hourS = "12";
                        }
                        else hourS = String.valueOf(hourOfDay-12);
                        amPm = "PM";
                    }
                    medtBegin.setText(hourS+":"+minS+" "+amPm);
                    // The field and startTime get the same string; the end-time controls appear
                    // only once a start time has been chosen.
                    startTime = hourS+":"+minS+" "+amPm;

                    mtxtEnd.setVisibility(mtxtEnd.VISIBLE);
                    medtEnd.setVisibility(medtEnd.VISIBLE);
                }
            }, hour, min, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
        }
        else if(v.getId() == medtEnd.getId())
        {
            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int min = mcurrentTime.get(Calendar.MINUTE);
            TimePickerDialog mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    // Formats the end time with the same rules as the start picker above.
                    String minS, hourS, amPm;
                    if(minute < 10)
                    {
                        minS = "0" + String.valueOf(minute);
                    }
                    else minS = String.valueOf(minute);

                    if(hourOfDay == 0)
                    {
                        hourS = "12";
                        amPm = "AM";
                    }
                    else if(hourOfDay < 10)
                    {
                        hourS = String.valueOf(hourOfDay);
                        amPm = "AM";
                    }
                    else if(hourOfDay < 12)
                    {
                        hourS = String.valueOf(hourOfDay);
                        amPm = "AM";
                    }
                    else
                    {
                        if(hourOfDay-12 == 0 )
                        {
                            hourS = "12";
                        }
                        else hourS = String.valueOf(hourOfDay-12);
                        amPm = "PM";
                    }
                    medtEnd.setText(hourS+":"+minS+" "+amPm);
                    endTime = hourS+":"+minS+" "+amPm;
                }
            }, hour, min, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();
            // show() returns without waiting for a choice, so the interval spinner appears as soon
            // as the dialog opens, not after a time is set.
            mtimeSpinner.setVisibility(mtimeSpinner.VISIBLE);
        }
        else if(v.getId() == mbtnDone.getId())
        {
            // With the switch on, both times must be filled in, or nothing is scheduled or saved.
            // With it off, setAlarm cancels the alarm and stores the cleared settings. The screen
            // closes in every case.
            if(mswitch.isChecked() == true)
            {
                if(mswitch.isChecked() == true && medtBegin.getText().toString().isEmpty() == false && medtEnd.getText().toString().isEmpty()  == false)
                {
                    setAlarm();
                }
                else
                {
                    Toast.makeText(this,  "No changes were recorded to your notification settings.", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                setAlarm();
            }
            // Runs whether or not setAlarm scheduled or saved anything.
            finish();
        }
    }

    /**
     * Three cases: a fixed interval, the "Ongoing" one-minute repeat, and switched off, which
     * cancels the alarm. A switched-on state with interval "None" falls through all three and
     * saves nothing.
     */
    private void setAlarm()
    {
        if(chosenInterval.equals("Ongoing") == false && chosenInterval.equals("None") == false && mswitch.isChecked() == true) {
                // Takes the part after the space, "AM" or "PM", e.g. "1:30 PM" gives "PM".
                String strStartAMPM = startTime.split(" ")[1];
                int intStartHour = 0;
                if(strStartAMPM.equals("AM"))
                {
                    // Midnight maps to 0, e.g. "12:15 AM" gives hour 0.
                    intStartHour = Integer.valueOf(startTime.split(":")[0]);
                    if(intStartHour == 12)
                    {
                        intStartHour = 0;
                    }
                }
                else
                {
                    // PM hours 1 to 11 gain 12, e.g. "1:30 PM" gives 13; "12:30 PM" stays 12.
                    intStartHour = Integer.valueOf(startTime.split(":")[0]);
                    if(intStartHour < 12)
                    {
                        intStartHour += 12;
                    }
                }

                // "1:30 PM".split(":")[1] is "30 PM", and the part before its space gives minute
                // 30.
                int intStartMin = Integer.valueOf(startTime.split(":")[1].split(" ")[0]);
                int intEndHour = 0;
                // The end time is converted with the same rules as the start time.
                if(endTime.split(" ")[1].equals("AM"))
                {
                    intEndHour = Integer.valueOf(endTime.split(":")[0]);
                    if(intEndHour == 12)
                    {
                        intEndHour = 0;
                    }
                }
                else
                {
                    intEndHour = Integer.valueOf(endTime.split(":")[0]);
                    if(intEndHour < 12)
                    {
                        intEndHour += 12;
                    }
                }

                int intEndMin = Integer.valueOf(endTime.split(":")[1].split(" ")[0]);

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(this, MyAppReceiver.class);
                // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent every time,
                // so a new setRepeating call replaces any earlier alarm for it.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The first trigger is today at the start hour and minute; the seconds and
                // milliseconds of the current time are kept.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, intStartHour);
                calendar.set(Calendar.MINUTE, intStartMin);

                boolean blnContinue = false;
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(System.currentTimeMillis());
                calendarEnd.set(Calendar.HOUR_OF_DAY, intEndHour);
                calendarEnd.set(Calendar.MINUTE, intEndMin);
                // Compares the hour first, then the minute, within one day: 9:00 to 17:00 passes,
                // 9:30 to 9:15 fails, and a span past midnight such as 10 PM to 2 AM fails.
                if(intStartHour < intEndHour)
                {
                    blnContinue = true;
                }
                else if(intStartHour == intEndHour)
                {
                    if(intStartMin < intEndMin)
                    {
                        blnContinue = true;
                    }
                    else
                    {
                        blnContinue = false;
                    }
                }
                else
                {
                    blnContinue = false;
                }

                // On rejection the end field is cleared and nothing is scheduled or saved; onClick
                // still closes the screen afterwards.
                if (blnContinue == false) {
                    Toast.makeText(this, "Notification daily start time must come before daily end time.", Toast.LENGTH_LONG).show();
                    medtEnd.setText("");
                }
                else if (chosenInterval.equals("None") == false && chosenInterval.equals("Ongoing") == false)
                {

                    switch (chosenInterval) {
                        case "Every 5 minutes":
                            // The interval is in milliseconds: 1000*60*5 is 300000 ms, and the
                            // cases below give 15, 30 and 60 minutes.
                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000*60*5, alarmIntent);
                            break;
                        case "Every 15 minutes":
                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 15, alarmIntent);
                            break;
                        case "Every 30 minutes":
                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 30, alarmIntent);
                            break;
                        case "Every hour":
                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60, alarmIntent);
                            break;
                    }
                    // Settings are stored only once an alarm has been scheduled.
                    saveFinals();
                }
        }
        else if (chosenInterval.equals("Ongoing") == true && mswitch.isChecked() == true) {
                String strStartAMPM = startTime.split(" ")[1];
                int intStartHour;
                if (strStartAMPM.equals("AM")) {
                    intStartHour = Integer.valueOf(startTime.split(":")[0]);
                    if (intStartHour == 12) {
                        intStartHour = 0;
                    }
                } else {
                    intStartHour = Integer.valueOf(startTime.split(":")[0]);
                    if (intStartHour < 12) {
                        intStartHour += 12;
                    }
                }

                int intStartMin = Integer.valueOf(startTime.split(":")[1].split(" ")[0]);
                int intEndHour;
                if (endTime.split(" ")[1].equals("AM")) {
                    intEndHour = Integer.valueOf(endTime.split(":")[0]);
                    if (intEndHour == 12) {
                        intEndHour = 0;
                    }
                } else {
                    intEndHour = Integer.valueOf(endTime.split(":")[0]);
                    if (intEndHour < 12) {
                        intEndHour += 12;
                    }
                }

                int intEndMin = Integer.valueOf(endTime.split(":")[1].split(" ")[0]);

                AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(this, MyAppReceiver.class);
                PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.set(Calendar.HOUR_OF_DAY, intStartHour);
                calendar.set(Calendar.MINUTE, intStartMin);
                // "Ongoing" repeats every 60000 ms, one minute, starting from today's start time.
                am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60, alarmIntent);

                saveFinals();
        }
        else if(mswitch.isChecked() == false)
        {
            // The same PendingIntent as the scheduling branches, so this removes their alarm.
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(PendingIntent.getBroadcast(this, 0, new Intent(this, MyAppReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
            saveFinals();
        }
    }

    /**
     * When the switch is on, stores the current fields; when it is off, stores the cleared state
     * with every value "None". In both cases "ongoing" is written as false, and apply() writes the
     * changes in the background.
     */
    private void saveFinals()
    {
        SharedPreferences pref = getSharedPreferences("Notifications", MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        if(mswitch.isChecked() == true)
        {
            edit.putBoolean("Notifications", true);
            edit.putBoolean("ongoing", false);
            edit.putString("interval", chosenInterval);
            edit.putString("startTime", startTime);
            edit.putString("endTime", endTime);
        }
        else
        {
            edit.putBoolean("Notifications", false);
            edit.putBoolean("ongoing", false);
            edit.putString("startTime", "None");
            edit.putString("endTime", "None");
            edit.putString("interval", "None");
        }
        edit.apply();

        Toast.makeText(this, "Your notification settings have been saved.",  Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // b is the switch's new checked state.
        if(b == true)
        {
            mtxtBegin.setVisibility(mtxtBegin.VISIBLE);
            medtBegin.setVisibility(medtBegin.VISIBLE);
            boolNotif = true;
            // Reveals the saved values in the same steps as setVis, but also sets visibility here,
            // since hidden controls have to be shown again.
            if(startTime.equals("None") == false)
            {
                medtBegin.setText(startTime);
                mtxtEnd.setVisibility(mtxtEnd.VISIBLE);
                medtEnd.setVisibility(medtEnd.VISIBLE);
                if(endTime.equals("None") == false) {
                    mtimeSpinner.setVisibility(mtimeSpinner.VISIBLE);
                    medtEnd.setText(endTime);
                    if (chosenInterval.equals("None") == false) {
                        for (int i = 0; i < intervals.length; i++) {
                            if (intervals[i].equals(chosenInterval)) {
                                mtimeSpinner.setSelection(i);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            mtxtBegin.setVisibility(mtxtBegin.INVISIBLE);
            mtxtEnd.setVisibility(mtxtEnd.INVISIBLE);
            medtBegin.setVisibility(medtBegin.INVISIBLE);
            medtEnd.setVisibility(medtEnd.INVISIBLE);
            mtimeSpinner.setVisibility(mtimeSpinner.INVISIBLE);
            // Turning the switch off hides the controls, clears notification id 1 and writes
            // "ongoing" false at once, while the other keys only change when Done calls
            // saveFinals.
            boolNotif = false;

            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(1);

            SharedPreferences pref = getSharedPreferences("Notifications", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("ongoing", false);
            edit.apply();

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The chosen label is kept in memory only; it is stored only when Done leads to
        // saveFinals.
        chosenInterval = adapterView.getItemAtPosition(i).toString();
        // Acts only when both times are set: it clears notification id 1 for any choice, and also
        // writes "ongoing" false for every choice except "Ongoing".
        if(startTime.equals("None") == false && endTime.equals("None") == false) {
            if (chosenInterval.equals("Ongoing") == false) {
                SharedPreferences pref = getSharedPreferences("Notifications", MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putBoolean("ongoing", false);
                edit.apply();
            }
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
