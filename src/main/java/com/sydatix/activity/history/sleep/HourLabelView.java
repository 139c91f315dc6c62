/*
 * Draws one hour column of the sleep timeline: a dashed vertical line down its left edge, with the
 * hour text near the top. The paints are built once in the constructor. onDraw works from the
 * view's current width and height, so the line and text follow the size the parent layout gives
 * it.
 */
package com.sydatix.activity.history.sleep;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.sydatix.R;

public class HourLabelView extends View {

    /**
     * the sleep hour text
     */
    private String hourText = "24";
    private float textSize;
    private android.graphics.Paint textPaint;
    private android.graphics.Paint dashPaint;

    public HourLabelView(Context context, String hourText) {
        super(context);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.hourText = hourText;
        initPaints();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        android.graphics.Path path = new android.graphics.Path();
        // The line starts just below the text, at half the text size plus 15% of the height. For
        // example, height 200 and text size 40 give 20 + 30 = 50.
        path.moveTo(0, (float) (textSize / 2f + (getHeight() * 0.15)));
        path.lineTo(0, getHeight());
        canvas.drawPath(path, dashPaint);
        textPaint.setTextSize(textSize);

        // A one-digit hour shifts right by half the text size so it sits near where a two-digit
        // hour would. Any other length, including the empty end label, draws only the line.
        if (hourText.length() == 1) {
            canvas.drawText(hourText, (float) (getWidth() * 0.05) + textSize / 2f, (float) (textSize + (getHeight() * 0.15)), textPaint);
        } else if (hourText.length() == 2) {

            canvas.drawText(hourText, (float) (getWidth() * 0.05), (float) (textSize + (getHeight() * 0.15)), textPaint);
        }
    }

    /**
     * the text paint and line paint
     */
    private void initPaints() {

        textSize = getResources().getDimension(R.dimen.common_measure_20sp);
        textPaint = new android.graphics.Paint();
        textPaint.setColor(getResources().getColor(R.color.font_66));
        textPaint.setARGB(200, 66, 66, 66);
        dashPaint = new android.graphics.Paint();
        android.graphics.PathEffect effects;
        dashPaint.setStyle(android.graphics.Paint.Style.STROKE);
        // 定义虚线
        effects = new android.graphics.DashPathEffect(new float[]{5, 5, 5, 5}, 1f);
        dashPaint.setPathEffect(effects);
        dashPaint.setColor(getResources().getColor(R.color.font_66));
        dashPaint.setAlpha(85);
        invalidate();
    }

}
