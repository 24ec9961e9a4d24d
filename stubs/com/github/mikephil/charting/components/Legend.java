/*
 * Stand-in for MPAndroidChart, which no registry reachable here serves: a plain replacement written
 * from MainActivity's calls, with only the members it uses.
 */
package com.github.mikephil.charting.components;

/** The plain drawing shows no legend, so its form and position are not used. */
public class Legend {

    public enum LegendForm { SQUARE }

    public enum LegendPosition { BELOW_CHART_LEFT }

    public void setForm(LegendForm form) {
    }

    public void setPosition(LegendPosition position) {
    }
}
