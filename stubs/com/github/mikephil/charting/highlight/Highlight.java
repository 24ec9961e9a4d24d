/*
 * Stand-in for MPAndroidChart, which no registry reachable here serves: a plain replacement written
 * from MainActivity's calls, with only the members it uses.
 */
package com.github.mikephil.charting.highlight;

/** Handed to the listener with the tapped entry; MainActivity reads nothing from it. */
public class Highlight {
}
