/*
 * Draws the seven week day names in equal cells across the view's width, rotated so the chosen
 * first day of the week sits at the left; each setter stores its value and invalidates, and the
 * height is twice the text size unless the parent fixes it.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of the seven week day names, starting at the first day of the week.
 */
public class WeekTitleView extends View {

    private String[] weeks = new String[0];
    private int firstDayOfWeek = java.util.Calendar.SUNDAY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeekTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Names from Sunday to Saturday. */
    public void setWeeks(String[] weeks) {
        this.weeks = weeks;
        invalidate();
    }

    /** A Calendar day of the week, e.g. Calendar.MONDAY. */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Twice the text size leaves room above and below the text; resolveSize lets an exact or
        // smaller parent limit win.
        int height = (int) (paint.getTextSize() * 2);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 7f;
        // Shifting by half of ascent plus descent puts the middle of the text on the middle of the
        // view.
        float y = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2;
        // Nothing is drawn unless exactly seven names are set.
        for (int i = 0; i < 7 && weeks.length == 7; i++) {
            // Rotates the Sunday-first array: with Calendar.MONDAY (2), the left cell shows
            // weeks[1] and the last cell weeks[(1+6)%7] = weeks[0], Sunday.
            canvas.drawText(weeks[(firstDayOfWeek - 1 + i) % 7], cell * i + cell / 2, y, paint);
        }
    }
}
