/*
 * A view that draws one segment of a broken line chart: a dot at its horizontal center and two
 * half-segments reaching toward its left and right edges. Each of the three values is a height in
 * pixels measured up from the bottom. A half-segment ends at the midpoint between this view's
 * value and its neighbour's, so neighbouring views sharing values meet at the same height along
 * the edge they share. Values are set at once with setPoints or eased over time with animateTo,
 * and nothing is drawn until setShowLine(true) is called.
 */
package com.sydatix.activity.history;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.View;

import com.sydatix.R;

public class BrokenLineView extends View {

    private Paint paint;
    /**
     * Overwritten in init with 5dp, so this default is never used once construction finishes.
     */
    private float dotRadius = 10;
    private boolean showLine = false;

    // set point y value
    float prevValue, currentValue, nextValue;
    private AnimatorSet animatorSet;
    private Property<BrokenLineView, Float> prevProperty;
    private Property<BrokenLineView, Float> currentProperty;
    private Property<BrokenLineView, Float> nextProperty;

    public BrokenLineView(Context context) {
        super(context);
        init(null);
    }

    public BrokenLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BrokenLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Used when no attributes are given; the stroke width default is in pixels.
        int color = 0xff00ff00;
        float strokeWidth = 10;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BrokenLineView);
            // Reads attributes by position in R.styleable.BrokenLineView: index 0 is the color and
            // index 1 the stroke width, as a dimension in pixels.
            color = typedArray.getColor(0, 0xff00ff00);
            strokeWidth = typedArray.getDimension(1, 10);
            typedArray.recycle();
        }
        dotRadius = dpToPx(5);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);

        if (isInEditMode()) {
            // Sample points so the layout editor shows a line; with a height of 400, current 300
            // puts the dot at y 100.
            setPoints(181, 300f, 305f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShowLine()) {
            float centerX = getWidth() / 2f;
            // Canvas y grows downward, so the value is subtracted from the height to measure it up
            // from the bottom.
            float centerY = getHeight() - currentValue;
            if (dotRadius > 0) {
                canvas.drawCircle(centerX, centerY, dotRadius, paint);
            }
            // A negative neighbour value hides that half-segment, which marks a missing point
            // before or after this one.
            if (prevValue >= 0) {
                // Example with height 400, prev 181 and current 300: startY is 400 minus 240.5, so
                // 159.5, and the segment runs from the left edge at 159.5 up to the dot at y 100.
                float startY = getHeight() - (prevValue + currentValue) / 2;
                canvas.drawLine(0, startY, centerX, centerY, paint);
            }
            if (nextValue >= 0) {
                float stopY = getHeight() - (currentValue + nextValue) / 2;
                canvas.drawLine(centerX, centerY, getWidth(), stopY, paint);
            }
        }
    }

    public void setPoints(float prev, float current, float next) {
        this.prevValue = prev;
        this.currentValue = current;
        this.nextValue = next;
        invalidate();
    }

    public void animateTo(float prev, float current, float next, long duration) {
        createProperties();
        // Cancels a running set first so two sets do not animate the same values at once.
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet().setDuration(duration);
        // Each animator is given only a target, so it starts from the value its property reports
        // when the set starts.
        animatorSet.playTogether(ObjectAnimator.ofFloat(this, prevProperty, prev),
                ObjectAnimator.ofFloat(this, currentProperty, current),
                ObjectAnimator.ofFloat(this, nextProperty, next));
        animatorSet.start();
    }

    private void createProperties() {
        // The property objects are built once, on the first animateTo, and reused after that.
        if (prevProperty == null || currentProperty == null || nextProperty == null) {
            prevProperty = new TopPointProperty(this, Float.class, "prev");
            currentProperty = new MiddlePointProperty(this, Float.class, "this");
            nextProperty = new BottomPointProperty(this, Float.class, "next");
        }
    }

    private float dpToPx(float dp) {
        // For example, 5dp at a display density of 2 gives 10 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    public void setShowLine(boolean showLine) {
        // Redraws only when the flag actually changes.
        if (this.showLine != showLine) {
            this.showLine = showLine;
            invalidate();
        }
    }

    public boolean isShowLine() {
        return showLine;
    }
}
