/*
 * Stand-in for MPAndroidChart, which no registry reachable here serves: a plain replacement written
 * from MainActivity's calls, with only the members it uses.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie, with the colours given to them in order. */
public class PieDataSet {

    private final List<PieEntry> entries;
    private List<Integer> colors;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    /** Colour of slice i; the colours repeat when there are more slices than colours. */
    public int getColor(int i) {
        return colors.get(i % colors.size());
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The plain drawing leaves no space between slices. */
    public void setSliceSpace(float space) {
    }

    /** The plain drawing writes no values on the slices. */
    public void setValueTextSize(float size) {
    }
}
