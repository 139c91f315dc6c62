/*
 * Draws heart-rate readings as a smoothed line across a time window, with values mapped between a
 * given min and max. setData stores the readings and marks the view dirty. onDraw then rebuilds a
 * vertical red-to-green gradient if needed and walks the readings in list order, joining points
 * with cubic curves and starting a new segment after any gap longer than one hour. A segment with
 * a single point is drawn as a dot. In the layout editor the view fills itself with random sample
 * data.
 */
package com.sydatix.activity.history.heart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.cymetro.common.util.DateUtils;
import com.cymetro.common.util.NumberFormatUtil;
import com.cymetro.common.util.Preconditions;
import com.sydatix.R;
import com.sydatix.datamanager.control.historyproxy.time.HistoryTime;
import com.sydatix.datamanager.entity.HeartEntity;

import java.util.ArrayList;
import java.util.List;

public class HeartView extends View {

    private Paint paint;
    private int strokeWidth;
    /**
     * Set when the data or the size changes. It tells updateShader to rebuild the gradient on the
     * next draw.
     */
    private boolean dirty;
    private int minValue;
    private int maxValue;
    private List<HeartEntity> entities;
    private Path path;
    private long startTime;
    private long endTime;
    private PointF point;

    public HeartView(Context context) {
        this(context, null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeartView);
        // The stroke width comes from the first styleable attribute and defaults to one dp rounded
        // to whole pixels, for example 3 px at density 3.
        strokeWidth = a.getDimensionPixelSize(0,
                (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        1, getResources().getDisplayMetrics()) + 0.5f));
        a.recycle();
        initPaint(strokeWidth);

    }

    private void initPaint(int width) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(Color.rgb(154, 193, 31));

        path = new Path();

        entities = new ArrayList<>();
        point = new PointF();

        // Editor preview: 30 readings at random forward time steps, with values between 60 and
        // 100.
        if (isInEditMode()) {
            HistoryTime time = new HistoryTime(DateUtils.getTodayStartMillis());
            List<HeartEntity> entities = new ArrayList<>();
            for (int i = 0; i < 30; i++) {
                time = time.plusMillis(NumberFormatUtil.random(3600000));
                entities.add(new HeartEntity("", time, 1, NumberFormatUtil.randomBetween(60, 100)));
            }
            setData(entities, 60, 100, DateUtils.getTodayStartMillis(), DateUtils.getTodayStartMillis() + 86400000L - 1L);
        }
    }

    public void setData(List<HeartEntity> entities, int min, int max, long startTime, long endTime) {
        // min must be strictly below max, otherwise the y mapping would divide by zero or flip.
        Preconditions.checkArgument(min < max, String.format("min(%s)必须小于max(%s)", min, max));
        // The list is kept by reference, so changes the caller makes to it later appear on the
        // next draw.
        this.entities = entities;
        this.minValue = min;
        this.maxValue = max;
        this.startTime = startTime;
        this.endTime = endTime;
        dirty = true;
        invalidate();
    }

    /**
     * The gradient spans the view's height, so a new size forces it to be rebuilt.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        dirty = true;
    }

    private void updateShader() {
        // In edit mode no gradient is set, and the plain paint color is used.
        if (!isInEditMode()) {
            if (dirty) {
                dirty = false;
                // Stops are fractions of the height measured from the top, where max sits. Values
                // of 90 and above shade red, values of 70 and below shade green, with a blend in
                // between. For example, min 40 and max 140 give stops 0.5 and 0.7.
                float start = (maxValue - 90f) / (maxValue - minValue);
                float end = (maxValue - 70f) / (maxValue - minValue);
                paint.setShader(new LinearGradient(0, 0, 0, getHeight(), new int[]{getResources().getColor(R.color.red), getResources().getColor(R.color.main_green)}, new float[]{start, end}, Shader.TileMode.CLAMP));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (entities == null || entities.size() == 0) {
            return;
        }
        updateShader();
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int deltaValue = maxValue - minValue;
        final long deltaTime = endTime - startTime;
        // setData rules out a zero value span, but the time span is zero when start equals end.
        if (deltaValue == 0 || deltaTime == 0) {
            return;
        }

        long lastTime = 0;
        float lastY = 0;
        float lastX = 0;
        int line = 0;
        path.reset();
        for (int i = 0; i < entities.size(); i++) {
            HeartEntity entity = entities.get(i);
            long time = entity.getTime().getDayStart();
            // The min value sits at the bottom edge and the max at the top, ignoring vertical
            // padding, and the int arithmetic truncates. For example, height 200, min 40, max 140
            // and value 90 give y 100.
            float y = getHeight() - (entity.getHeartbeat() - minValue) * getHeight() / deltaValue;
            // Long arithmetic keeps the time-times-width product from overflowing an int.
            float x = (time - startTime) * width / deltaTime;
            x += getPaddingLeft();

            if (i == 0) {
                path.moveTo(x, y);
                ++line;
            } else if (time - lastTime > 3600000L) {
                // a gap of more than an hour starts a new segment
                drawSegment(canvas, path, lastX, lastY, line);
                path.reset();
                path.moveTo(x, y);
                line = 1;
            } else {
                // Both control points sit at the horizontal midpoint, one at each end's height,
                // which gives a smooth S-shaped step between readings.
                float wrapX = (lastX + x) / 2;
                path.cubicTo(wrapX, lastY, wrapX, y, x, y);
                ++line;
            }

            lastTime = time;
            lastY = y;
            lastX = x;
        }
        // Draws the segment that is still open when the loop ends.
        drawSegment(canvas, path, lastX, lastY, line);
    }

    /**
     * Paths with two or more points are stroked. A lone point is drawn as a circle of half the
     * stroke width in radius, because a path with only a moveTo draws nothing.
     */
    private void drawSegment(Canvas canvas, Path path, float x, float y, int line) {
        if (line > 1) {
            canvas.drawPath(path, paint);
        } else {
            canvas.drawCircle(x, y, strokeWidth / 2, paint);
        }
    }
}
