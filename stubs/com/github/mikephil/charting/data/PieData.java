/*
 * Stand-in for MPAndroidChart, which no registry reachable here serves: a plain replacement written
 * from MainActivity's calls, with only the members it uses.
 */
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
