package com.syrenex.myles.productivitytracker;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.NotificationCompat;

import java.util.Calendar;

/**
 * Handles both the boot broadcast and its own repeating alarm. The fields are reread from
 * preferences on every call, so they only hold for one onReceive.
 */
public class MyAppReceiver extends BroadcastReceiver {

    private String chosenInterval, startTime, endTime;
    private boolean boolNotif;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The "None" defaults mean a setting was never saved.
        SharedPreferences pref = context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);
        chosenInterval = pref.getString("interval", "None");
        startTime  = pref.getString("startTime", "None");
        endTime = pref.getString("endTime", "None");
        boolNotif = pref.getBoolean("Notifications", false);


        // Alarms registered with AlarmManager do not survive a reboot, so they are scheduled again
        // here.
        if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
        {
                if(!chosenInterval.equals("None") &&
                        !startTime.equals("None") && !endTime.equals("None") && boolNotif)
                {
                    resetReminders(context);
                }
            //set the ongoing notification flag to false so that if it was on before reboot it will properly fire up after reboot
            SharedPreferences.Editor e = pref.edit();
            e.putBoolean("ongoing", false);
            e.apply();


        }
        // Runs for every broadcast, boot or alarm, and decides whether to show or clear the
        // notification right now.
        if(!chosenInterval.equals("None") &&
                !startTime.equals("None") && !endTime.equals("None") && boolNotif)
        {
            setAlarm(context);
        }


    }
    /**
     * Times are expected as "h:mm AM" or "h:mm PM". For "3:05 PM": split(" ")[1] is "PM" and
     * split(":")[0] is "3", giving hour 15. split(":")[1] is "05 PM", giving minute 5. "12:30 AM"
     * becomes 0:30 and "12:15 PM" stays 12. A string without a space or digits throws inside the
     * receiver.
     */
    private void resetReminders(Context context)
    {
        int endHour;
        int startHour;
        int endMinute;
        int startMinute;
        if(!chosenInterval.equals("Ongoing") && !chosenInterval.equals("None"))
        {
            //Note these will be in military time.
            //set all start and end times

            if (startTime.split(" ")[1].equals("AM"))
            {
                //if it is 12am its actually 0
                if (Integer.parseInt(startTime.split(":")[0])
                        == 12)
                {
                    startHour = 0;
                }
                else
                {
                    startHour = Integer.parseInt(startTime.split(":")[0]);
                }
                //no adjustment needed
            }
            else
            {
                //if it is 3pm its actually 15
                if (Integer.parseInt(startTime.split(":")[0]) < 12)
                {
                    startHour = Integer.parseInt(startTime.split(":")[0]) + 12;
                }
                else
                {
                    startHour = Integer.parseInt(startTime.split(":")[0]);
                }
            }
            //hour set by here


            //minute is the same regardless of am or pm
            startMinute = Integer.parseInt(startTime.split(":")[1].split(" ")[0]);

            if (endTime.split(" ")[1].equals("AM"))
            {
                //if it is 12am its actually 0
                if (Integer.parseInt(endTime.split(":")[0]) == 12)
                {
                    endHour = 0;
                }
                else
                {
                    endHour = Integer.parseInt(endTime.split(":")[0]);
                }
                //no adjustment needed
            }
            else
            {
                //if it is 3pm its actually 15
                if (Integer.parseInt(endTime.split(":")[0]) < 12)
                {
                    endHour = Integer.parseInt(endTime.split(":")[0]) + 12;
                }
                else
                {
                    endHour = Integer.parseInt(endTime.split(":")[0]);
                }
            }
            //hour set by here
            //minute is the same regardless of am or pm
            endMinute = Integer.parseInt(endTime.split(":")[1].split(" ")[0]);

            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, MyAppReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent every time, so
            // each setRepeating replaces the earlier alarm instead of adding another.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Only hour and minute are replaced. Date, seconds and milliseconds stay from now.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());


            //set calendar on current time
            calendar.set(Calendar.HOUR_OF_DAY, startHour); //set hour when alarm first on
            calendar.set(Calendar.MINUTE, startMinute); //set minutes when first on
            Calendar calendarEnd = null;
            //if the start time has already passed, add 1 day instead
            if(calendar.before(Calendar.getInstance()))
            {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(System.currentTimeMillis());
                calendarEnd.set(Calendar.HOUR_OF_DAY, endHour);
                calendarEnd.set(Calendar.MINUTE, endMinute);
                //and add 1 day to end as well so that it always starts after the end time regardless

                calendarEnd.add(Calendar.DAY_OF_MONTH, 1);
            }
            else
            {
                calendarEnd = Calendar.getInstance();
                calendarEnd.setTimeInMillis(System.currentTimeMillis());
                calendarEnd.set(Calendar.HOUR_OF_DAY, endHour);
                calendarEnd.set(Calendar.MINUTE, endMinute);
            }


            //Note start and stop time for notifications saved already, show proper notifications at a rate and if current
            //time is after stop time stop.
            if(!chosenInterval.equals("None") && !chosenInterval.equals("Ongoing"))
            {



             // The interval text must match a case exactly. Any other value schedules nothing.
             switch (chosenInterval)
             {
                 case "Every 5 minutes":
                     // 5 * 60 * 1000 = 300000 ms. From API 19 setRepeating is inexact, so delivery
                     // may drift.
                     am.setRepeating(
                             AlarmManager.RTC_WAKEUP,
                             calendar.getTimeInMillis(),
                             5 * 60 * 1000,
                             alarmIntent);
                     break;
                 case "Every 15 minutes":
                     am.setRepeating(
                             AlarmManager.RTC_WAKEUP,
                             calendar.getTimeInMillis(),
                             15 * 60 * 1000,
                             alarmIntent);
                     break;
                 case "Every 30 minutes":
                     am.setRepeating(
                             AlarmManager.RTC_WAKEUP,
                             calendar.getTimeInMillis(),
                             30 * 60 * 1000,
                             alarmIntent);
                     break;
                 case "Every hour":
                     am.setRepeating(
                             AlarmManager.RTC_WAKEUP,
                             calendar.getTimeInMillis(),
                             60 * 60 * 1000,
                             alarmIntent);
                     break;
             }

            }
        }
        else if (chosenInterval.equals("Ongoing"))
        {
            //Note these will be in military time.
            //set all start and end times

            //ongoing repeats every minute; setAlarm stops it after the end time
            if (startTime.split(" ")[1].equals("AM"))
            {
                //if it is 12am its actually 0
                if (Integer.parseInt(startTime.split(":")[0])
                        == 12)
                {
                    startHour = 0;
                }
                else
                {
                    startHour = Integer.parseInt(startTime.split(":")[0]);
                }
                //no adjustment needed
            }
            else
            {
                //if it is 3pm its actually 15
                if (Integer.parseInt(startTime.split(":")[0]) < 12)
                {
                    startHour = Integer.parseInt(startTime.split(":")[0]) + 12;
                }
                else
                {
                    startHour = Integer.parseInt(startTime.split(":")[0]);
                }
            }
            //hour set by here


            //minute is the same regardless of am or pm
            startMinute = Integer.parseInt(startTime.split(":")[1].split(" ")[0]);

            if (endTime.split(" ")[1].equals("AM"))
            {
                //if it is 12am its actually 0
                if (Integer.parseInt(endTime.split(":")[0]) == 12)
                {
                    endHour = 0;
                }
                else
                {
                    endHour = Integer.parseInt(endTime.split(":")[0]);
                }
                //no adjustment needed
            }
            else
            {
                //if it is 3pm its actually 15
                if (Integer.parseInt(endTime.split(":")[0]) < 12)
                {
                    endHour = Integer.parseInt(endTime.split(":")[0]) + 12;
                }
                else
                {
                    endHour = Integer.parseInt(endTime.split(":")[0]);
                }
            }
            //hour set by here

            //minute is the same regardless of am or pm
            endMinute = Integer.parseInt(endTime.split(":")[1].split(" ")[0]);

            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, MyAppReceiver.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());


            //set calendar on current time
            calendar.set(Calendar.HOUR_OF_DAY, startHour); //set hour when alarm first on
            calendar.set(Calendar.MINUTE, startMinute); //set minutes when first on


              // 1 * 60 * 1000 = 60000 ms. Each tick calls setAlarm, which posts the persistent
              // notification once and removes it outside the window.
              am.setRepeating(
                     AlarmManager.RTC_WAKEUP,
                     calendar.getTimeInMillis(),
                     //every minute for ongoing
                     1 * 60 * 1000,
                     alarmIntent);
        }

    }

    /**
     * Shows or clears notification id 1 depending on whether now lies between today's start and
     * end. An end earlier than the start gives no window, so only the else branch runs.
     */
    private void setAlarm(Context context) {

        SharedPreferences pref = context.getSharedPreferences("Notifications", Context.MODE_PRIVATE);

        //Note these will be in military time.
        //set all start and end times
        int endHour, startHour;
        int endMinute, startMinute;
        if (startTime.split(" ")[1].equals("AM"))
        {
            //if it is 12am its actually 0
            if (Integer.parseInt(startTime.split(":")[0])
                    == 12)
            {
                startHour = 0;
            }
            else
            {
                startHour = Integer.parseInt(startTime.split(":")[0]);
            }
            //no adjustment needed
        }
        else
        {
            //if it is 3pm its actually 15
            if (Integer.parseInt(startTime.split(":")[0]) < 12)
            {
                startHour = Integer.parseInt(startTime.split(":")[0]) + 12;
            }
            else
            {
                startHour = Integer.parseInt(startTime.split(":")[0]);
            }
        }
        //hour set by here


        //minute is the same regardless of am or pm
        startMinute = Integer.parseInt(startTime.split(":")[1].split(" ")[0]);

        if (endTime.split(" ")[1].equals("AM"))
        {
            //if it is 12am its actually 0
            if (Integer.parseInt(endTime.split(":")[0]) == 12)
            {
                endHour = 0;
            }
            else
            {
                endHour = Integer.parseInt(endTime.split(":")[0]);
            }
            //no adjustment needed
        }
        else
        {
            //if it is 3pm its actually 15
            if (Integer.parseInt(endTime.split(":")[0]) < 12)
            {
                endHour = Integer.parseInt(endTime.split(":")[0]) + 12;
            }
            else
            {
                endHour = Integer.parseInt(endTime.split(":")[0]);
            }
        }
        //hour set by here
        //minute is the same regardless of am or pm
        endMinute = Integer.parseInt(endTime.split(":")[1].split(" ")[0]);

        Calendar calendar = Calendar.getInstance();
        calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinute);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.getTimeInMillis();
        calendarEnd.set(Calendar.HOUR_OF_DAY, endHour);
        calendarEnd.set(Calendar.MINUTE, endMinute);



        //this will handle on going notification only between start and stop times and stops right after stopping
        if(!chosenInterval.equals("Ongoing") && calendar.before(Calendar.getInstance()) && calendarEnd.after(Calendar.getInstance()))
        {

            // Interval reminders auto-cancel when tapped. Each tick inside the window posts again,
            // replacing id 1.
            NotificationCompat.Builder b = new NotificationCompat.Builder(context);
            b.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setTicker("{your tiny message}")
                    .setContentTitle("Productivity Tracker")
                    .setContentText("Log work session minutes!")
                    .setContentInfo("INFO")
                    .setNumber(1);



            Intent resultIntent = new Intent(context, LogMinutesActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a LogMinutesActivity already on top instead of
            // stacking a new one.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            b.setContentIntent(resultPendingIntent);
            NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Both kinds use id 1, so the cancel below removes whichever is showing.
            n.notify(1, b.build());
        }
            //ongoing notification, shown once while between start and stop times
        else if (chosenInterval.equals("Ongoing") && calendar.before(Calendar.getInstance()) && calendarEnd.after(Calendar.getInstance()))
        {
            // The one-minute alarm fires repeatedly. The "ongoing" flag keeps the persistent
            // notification from being posted again within the same window.
            if (!pref.getBoolean("ongoing", false))
            {
                NotificationCompat.Builder b = new NotificationCompat.Builder(context);
                b.setAutoCancel(false)
                        .setOngoing(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setTicker("{your tiny message}")
                        .setContentTitle("Productivity Tracker")
                        .setContentText("Log work session minutes!")
                        .setContentInfo("INFO")
                        .setNumber(1);


                Intent resultIntent = new Intent(context, LogMinutesActivity.class);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);

                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                b.setContentIntent(resultPendingIntent);
                NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                n.notify(1, b.build());
                SharedPreferences.Editor e = pref.edit();
                e.putBoolean("ongoing", true);
                e.apply();

            }
        }
        else
        {
            //outside the start and stop times: remove the notification
            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Also runs on every tick outside the window in interval mode.
            nMgr.cancel(1);
            SharedPreferences.Editor e = pref.edit();
            // Clearing the flag lets the ongoing notification be posted at the next window start.
            // Boot clears it too.
            e.putBoolean("ongoing", false);
            e.apply();
        }

    }


}
