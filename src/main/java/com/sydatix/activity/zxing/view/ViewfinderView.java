/*
 * Draws the scan overlay on each onDraw from the camera manager's framing rectangle. It then
 * reschedules itself every 50 ms over that rectangle only, which animates the scan line. Result
 * points arrive through addPossibleResultPoint, from the decode thread during a scan, and are
 * shown on the next draw, then cleared.
 */
package com.sydatix.activity.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.sydatix.activity.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Darkens the preview outside the scan square and marks its corners, a moving scan line and the
 * points the decoder has found.
 */
public final class ViewfinderView extends View {

    /**
     * The 0x99 alpha makes the mask translucent so the preview stays visible beneath it.
     */
    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFF1AAD19;
    private static final int POINT_COLOR = 0xC0FFFF00;
    private static final long ANIMATION_DELAY = 50L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
    private int scanLineOffset;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // Four rectangles above, left of, right of and below the frame cover everything except the
        // frame itself.
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // Each corner mark is an L of two bars, a tenth of the frame width long and 6 px thick; a
        // 600 px wide frame gives 60 px bars.
        int corner = frame.width() / 10;
        int thick = 6;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // The line moves down 5 px per draw and wraps at the frame height: with a height of 400,
        // offset 395 becomes 0. max(1, ...) keeps the divisor from being zero.
        scanLineOffset = (scanLineOffset + 5) % Math.max(1, frame.height());
        canvas.drawRect(frame.left + thick, frame.top + scanLineOffset, frame.right - thick,
                frame.top + scanLineOffset + 2, paint);

        paint.setColor(POINT_COLOR);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Coordinates are taken modulo the frame size, so every point lands inside the
                // frame.
                canvas.drawCircle(frame.left + point.getX() % frame.width(),
                        frame.top + point.getY() % frame.height(), 4, paint);
            }
            // Clearing here shows each point for one draw only.
            possibleResultPoints.clear();
        }
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Locked on the same list as onDraw, since points are added from another thread while
        // drawing reads them.
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
    }
}
