/*
 * Stand-in for MPAndroidChart, which no registry reachable here serves: a plain replacement written
 * from MainActivity's calls, with only the members it uses.
 */
package com.github.mikephil.charting.data;

/** One value of a chart. toString ends with "(sum): " and the value, which MainActivity cuts out. */
public class Entry {

    private final float value;

    public Entry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Entry (sum): " + value;
    }
}
