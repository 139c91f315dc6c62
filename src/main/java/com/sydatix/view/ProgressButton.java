package com.sydatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows work in progress: startLoading() grows a ring around the text in 15 steps
 * and then spins an arc on it; finishLoading() lets the ring grow to full first, then the button
 * returns to normal. StateUpdater runs each 16 ms frame, AnimationTicker waits for the end.
 */
public class ProgressButton extends Button {
	private static final float STEPS = 15.0f;
	private static final long FRAME = 16L;

	boolean loading;
	boolean atLimit;
	float stepCount;

	private float spinAngle;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ring = new RectF();
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			new StateUpdater(ProgressButton.this).run();
			if (loading || stepCount > 0) {
				postDelayed(this, FRAME);
			}
		}
	};

	public ProgressButton(Context context) {
		this(context, null);
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public boolean isLoading() {
		return loading;
	}

	public void startLoading() {
		if (loading) {
			return;
		}
		loading = true;
		setEnabled(false);
		removeCallbacks(frame);
		post(frame);
	}

	/** The work is done: the ring completes its growth, then the button returns to normal. */
	public void finishLoading() {
		if (loading) {
			post(new AnimationTicker(this));
		}
	}

	void expandStep() {
		stepCount = Math.min(STEPS, stepCount + 1);
		atLimit = stepCount >= STEPS;
		invalidate();
	}

	void collapseStep() {
		stepCount = Math.max(0, stepCount - 1);
		invalidate();
	}

	void spin() {
		spinAngle = (spinAngle + 12) % 360;
		invalidate();
	}

	void stopLoading() {
		loading = false;
		atLimit = false;
		setEnabled(true);
		removeCallbacks(frame);
		post(frame);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (stepCount <= 0) {
			return;
		}
		float size = Math.min(getWidth(), getHeight()) - ringPaint.getStrokeWidth() * 2;
		float radius = size / 2 * stepCount / STEPS;
		ring.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		ringPaint.setColor(getCurrentTextColor());
		if (atLimit && loading) {
			canvas.drawArc(ring, spinAngle, 270, false, ringPaint);
		} else {
			canvas.drawOval(ring, ringPaint);
		}
	}
}
