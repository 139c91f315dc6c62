package com.sydatix.activity.history.gps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 3-2-1 countdown before a GPS workout: each digit grows and fades over a second (see
 * {@link DownCountTicker}); the listener hears every new digit and the end.
 */
public class DownCountView extends View {
    public interface DownCountListener {
        void onTick(int value);

        void onFinish();
    }

    int elapsed;
    int startValue = 3;
    int currentValue = startValue;
    float textSize;
    float textSizeStep;
    int alpha;
    int scaleStep;
    int textColor = Color.WHITE;
    int currentColor = textColor;
    DownCountListener listener;
    final Runnable tickTask = new DownCountTicker(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float baseTextSize;

    public DownCountView(Context context) {
        this(context, null);
    }

    public DownCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseTextSize = 80 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        resetState();
    }

    /**
     * A digit starts at the base size and fully opaque; over its 34 ticks it grows by half and fades
     * out.
     */
    final void resetState() {
        textSize = baseTextSize;
        textSizeStep = baseTextSize / 2 / 34;
        alpha = 255;
        scaleStep = 255 / 34;
        currentColor = textColor;
    }

    final int withAlpha(int color, int alpha) {
        return (Math.max(0, alpha) << 24) | (color & 0x00ffffff);
    }

    public void setOnDownCountListener(DownCountListener listener) {
        this.listener = listener;
    }

    public void start() {
        stop();
        currentValue = startValue;
        elapsed = 0;
        resetState();
        post(tickTask);
    }

    public void stop() {
        removeCallbacks(tickTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize);
        paint.setColor(currentColor);
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(String.valueOf(currentValue), getWidth() / 2f, y, paint);
    }
}
