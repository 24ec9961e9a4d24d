package com.syrenex.myles.productivitytracker;

/**
 * Holds one row of the Course table; id mirrors the row's primary key.
 */
public class Course {

    private String title;
    private int id;

    public Course(){

    }

    public Course(String titleP, int idP)
    {
        this.title = titleP;
        this.id = idP;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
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
