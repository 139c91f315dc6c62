/*
 * Draws one sleep segment as a colored horizontal band whose height range and color depend on the
 * state code. The view's width comes from the layout params its parent assigns, and the band spans
 * that full width.
 */
package com.sydatix.activity.history.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.sydatix.R;

public class SleepStateBarView extends View {

    /**
     * the sleep state
     */
    private int state = 1;
    /**
     * use to draw the bar view
     */
    private android.graphics.Paint barPaint;
    private android.graphics.Paint framePaint;


    public SleepStateBarView(Context context, int state) {
        super(context);
        this.state = state;
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        drawState(state, canvas);
    }

    /**
     * draw bar
     *
     * @param state  the bar state
     * @param canvas the canvas to draw,to get width and height
     */
    private void drawState(int state, Canvas canvas) {
        // States 1 and 4 draw a thin band at 25–40% of the height, 0 and 2 a band at 40–65%, and 3
        // a deeper band at 40–80%. Any other code, such as the -1 gap bars the timeline adds,
        // draws nothing.
        switch (state) {
            case 1:
            case 4:
                barPaint.setColor(getResources().getColor(R.color.sleep_type_awake));
                // draw awake
                canvas.drawRect(0, (float) (getHeight() * 0.25), getWidth(), (float) (getHeight() * 0.4), barPaint);
                break;
            case 2:
            case 0:
                barPaint.setColor(getResources().getColor(R.color.sleep_type_light));
                // draw light
                canvas.drawRect(0, (float) (getHeight() * 0.4), getWidth(), (float) (getHeight() * 0.65), barPaint);
                break;
            case 3:
                barPaint.setColor(getResources().getColor(R.color.sleep_type_restful));

                // draw restful
                canvas.drawRect(0, (float) (getHeight() * 0.4), getWidth(), (float) (getHeight() * 0.8), barPaint);
                break;
            default:
                break;
        }
    }

    /**
     * use to create paints
     */
    private void initPaints() {
        barPaint = new android.graphics.Paint();
        // This starting color is replaced in drawState before any band is drawn.
        barPaint.setARGB(0xff, 0x6e, 0xd2, 0x14);
        framePaint = new android.graphics.Paint();
        framePaint.setARGB(0xff, 0x42, 0x42, 0x42);
        invalidate();
    }

}
