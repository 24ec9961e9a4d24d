/*
 * Plain data holder for one activity: a name and an integer id, set through the constructor or the
 * setters, with no checks on either value.
 */
package com.syrenex.myles.productivitytracker;

public class Activity {

    private String ActivityName;
    private int id;

    public Activity(){

    }

    public Activity(String nameP, int idP)
    {
        this.ActivityName = nameP;
        this.id = idP;

    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String name)
    {
        this.ActivityName = name;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }
}
