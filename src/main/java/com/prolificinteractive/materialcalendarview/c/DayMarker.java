package com.prolificinteractive.materialcalendarview.c;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A day marker: a short text (rest day, work day) in a filled circle of the given colour.
 */
public class DayMarker {

    private final String text;
    private final int color;
    private final int radius;

    public DayMarker(String text, int color, int radius) {
        this.text = text;
        this.color = color;
        this.radius = radius;
    }

    /** Draws the marker centred at (cx, cy). */
    public void draw(Canvas canvas, float cx, float cy, Paint paint) {
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 1.2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
