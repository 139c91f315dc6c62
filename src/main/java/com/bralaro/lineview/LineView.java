package com.bralaro.lineview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal grid lines of a chart, one per step of the scale, each with its label at the right
 * end. firstValue and secondValue are the left and right insets of the lines as fractions of the
 * width (RangeController.animateTo); the labels sit in the right inset.
 */
public class LineView extends View {

    public float firstValue;
    public float secondValue;

    private Scale scale = new Scale(0, 1, 1);
    private Scale oldScale = scale;
    private float progress = 1;
    private ValueAnimator animator;
    private LabelFormatter textFormat;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static class Scale {
        final float start;
        final float step;
        final float end;

        public Scale(float start, float step, float end) {
            this.start = start;
            this.step = step;
            this.end = end;
        }
    }

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * Moves to the new scale over animMs; the lines of the new step slide from the old ends to the
     * new ones.
     */
    public void setScale(Scale scale, long animMs) {
        if (animator != null) {
            animator.cancel();
        }
        oldScale = new Scale(currentStart(), this.scale.step, currentEnd());
        this.scale = scale;
        progress = 0;
        animator = ValueAnimator.ofFloat(0, 1).setDuration(animMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setTextFormat(LabelFormatter textFormat) {
        this.textFormat = textFormat;
        invalidate();
    }

    float currentStart() {
        return oldScale.start + (scale.start - oldScale.start) * progress;
    }

    float currentEnd() {
        return oldScale.end + (scale.end - oldScale.end) * progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = currentStart();
        float span = currentEnd() - start;
        if (span <= 0 || scale.step <= 0) {
            return;
        }
        int width = getWidth();
        float left = firstValue * width;
        float right = (1 - secondValue) * width;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (float v = scale.start; v <= scale.end + scale.step / 2; v += scale.step) {
            float y = getPaddingTop() + height - (v - start) / span * height;
            canvas.drawLine(left, y, right, y, linePaint);
            CharSequence label = textFormat != null ? textFormat.format(v) : String.valueOf(v);
            canvas.drawText(label.toString(), width, y - textPaint.descent(), textPaint);
        }
    }
}
