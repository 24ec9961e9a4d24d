/*
 * Stand-in for MPAndroidChart, which no registry reachable here serves: a plain replacement written
 * from MainActivity's calls, with only the members it uses.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws one slice per entry, clockwise from the top, each sized by its value and filled with the
 * data set's colour in order, around a hole that holds the centre text. A tap on a slice hands its
 * entry to the listener.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private OnChartValueSelectedListener listener;
    private String description = "";
    private String centerText = "";
    private float centerTextSize = 12f;
    private float holeRadius = 50f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The plain chart does not turn. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /** The plain chart draws no transparent circle. */
    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setCenterTextSize(float sizeSp) {
        this.centerTextSize = sizeSp;
    }

    /** The plain chart draws no labels on the slices. */
    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setCenterText(String text) {
        this.centerText = text;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) * 0.45f;
    }

    private float total(PieDataSet set) {
        float total = 0;
        for (int i = 0; i < set.getEntries().size(); i++) {
            total += set.getEntries().get(i).getValue();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(10 * scale);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, getWidth() - 4, getHeight() - 4, paint);
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = total(set);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float start = -90;
        for (int i = 0; i < set.getEntries().size() && total > 0; i++) {
            float sweep = set.getEntries().get(i).getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(centerTextSize * scale);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(centerText, cx, cy + paint.getTextSize() / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || listener == null) {
            return true;
        }
        PieDataSet set = data.getDataSet();
        float total = total(set);
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        double distance = Math.hypot(dx, dy);
        if (total > 0 && distance <= radius() && distance >= radius() * holeRadius / 100f) {
            // angle clockwise from the top, where the first slice starts
            double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
            float end = 0;
            for (int i = 0; i < set.getEntries().size(); i++) {
                end += set.getEntries().get(i).getValue() / total * 360f;
                if (angle < end) {
                    listener.onValueSelected(set.getEntries().get(i), new Highlight());
                    return true;
                }
            }
        }
        listener.onNothingSelected();
        return true;
    }
}
