/*
 * Holds one logged time entry: its database id, minutes spent, activity text, occurrence date
 * string and course title, each with a getter and a setter.
 */
package com.syrenex.myles.productivitytracker;

public class TimeSpent {

    private int id;
    private int numMinutes;
    private String activityString;
    private String occurDate;
    private String courseTitle;

    /**
     * Leaves every field at its default (0 or null) for the setters to fill.
     */
    public TimeSpent(){
        ;
    }

    /**
     * The arguments come in the order id, date, activity, minutes, title, which is not the order
     * in which the fields are declared.
     */
    public TimeSpent(int idP, String occurDateP, String activityStringP, int numMinutesP, String courseTitle)
    {
        this.id = idP;
        this.numMinutes = numMinutesP;
        this.activityString = activityStringP;
        this.occurDate = occurDateP;
        this.courseTitle = courseTitle;
    }

    public String getCourseTitle(){
        return this.courseTitle;
    }

    public void setCourseTitle(String title)
    {
        this.courseTitle = title;
    }

    public String getOccurDate() {
        return occurDate;
    }

    public void setOccurDate(String occurDate) {
        this.occurDate = occurDate;
    }

    public int getNumMinutes() {
        return numMinutes;
    }

    public void setNumMinutes(int numMinutes) {
        this.numMinutes = numMinutes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityString() {
        return activityString;
    }

    public void setActivityString(String activityString) {
        this.activityString = activityString;
    }
}
