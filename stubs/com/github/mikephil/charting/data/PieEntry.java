/*
 * Stand-in for MPAndroidChart, which no registry reachable here serves: a plain replacement written
 * from MainActivity's calls, with only the members it uses.
 */
package com.github.mikephil.charting.data;

/** One slice's value; the data object is not drawn, so it is not kept. */
public class PieEntry extends Entry {

    public PieEntry(float value, Object data) {
        super(value);
    }
}
