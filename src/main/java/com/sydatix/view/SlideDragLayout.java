/*
 * Abstract ViewGroup that lets the user drag registered children vertically and turns each drag
 * position into a percent. Children are registered in childParams with a FloatRange. DragCallback
 * captures only those children, clamps their top between the range's two ends, normalizes the top
 * into a percent, and dispatchPercent passes that percent to every PageTransformer, the layout
 * itself included. applyPercent places each registered child through its ChildLayoutListener.
 * onLayout does nothing, so child positions come only from applyPercent and the drag helper.
 */
package com.sydatix.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cymetro.common.util.FloatRange;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SlideDragLayout extends ViewGroup implements PageTransformer {

	/**
	 * Keyed by child View; a child without an entry is neither captured for dragging nor placed by
	 * applyPercent.
	 */
	protected Map<Object, FloatRange> childParams = new HashMap<>();

	/**
	 * Fallback for children that carry no ChildLayoutListener under the tag key.
	 */
	protected ChildLayoutListener childLayout = new DefaultChildLayout();

	private ViewDragHelper dragHelper;

	private GestureDetector gestureDetector;

	private float percent = 0f;

	private List<PageTransformer> listeners = new ArrayList<>();

	public SlideDragLayout(Context context) {
		super(context);
		init();
	}

	public SlideDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Registered first, so dispatchPercent, which walks the list backwards, calls this layout
		// last.
		addListener(this);
		gestureDetector = new GestureDetector(getContext(), new HorizontalScrollListener(this));
		dragHelper = createDragHelper();
	}

	public ViewDragHelper getViewDragHelper() {
		return dragHelper;
	}

	protected ViewDragHelper createDragHelper() {
		// A sensitivity of 1.0f keeps the helper's default touch slop.
		return ViewDragHelper.create(this, 1.0f, new DragCallback());
	}

	/**
	 * 按百分比摆放所有登记过的子view
	 */
	public void applyPercent(View parent, float percent) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (childParams.get(child) != null) {
				// childPercent is the child's own value taken from its range; DefaultChildLayout
				// uses it as a pixel top.
				float childPercent = childParams.get(child).lerp(percent);
				ChildLayoutListener listener = (ChildLayoutListener) child.getTag(R.id.two_position_drag_layout_tag_key);
				if (listener == null) {
					listener = childLayout;
				}
				listener.layoutChild(parent, child, childPercent);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean hit;
		try {
			// An exception from the helper counts as no hit and is printed.
			hit = dragHelper.shouldInterceptTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			hit = false;
		}
		// Intercepts only when the helper hits and the detector sees a mostly vertical scroll.
		// The detector receives every event, so it always sees the press-down of the gesture.
		boolean scroll = gestureDetector.onTouchEvent(ev);
		return hit && scroll;
	}

	/**
	 * ему не нужен
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		try {
			// Exceptions are printed and swallowed, so the event still counts as handled.
			dragHelper.processTouchEvent(e);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returning true keeps the rest of the gesture coming to this layout.
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame advances the settle started in onViewReleased and requests another frame
		// until the helper reports it done.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	public float getPercent() {
		return percent;
	}

	/**
	 * 设置百分比
	 *
	 * @param percent
	 */
	public void setPercent(float percent) {
		// Only stores the value; nothing is laid out or dispatched.
		this.percent = percent;
	}

	public void addListener(PageTransformer listener) {
		listeners.add(listener);
	}

	public void removeListener(PageTransformer listener) {
		listeners.remove(listener);
	}

	protected void dispatchPercent(View parent, float percent) {
		// Listeners run from last added to first.
		this.percent = percent;
		for (int i = listeners.size() - 1; i >= 0; i--) {
			PageTransformer listener = listeners.get(i);
			listener.transformPage(parent, percent);
		}
	}

	public static interface ChildLayoutListener {
		public void layoutChild(View parent, View child, float percent);
	}

	class DefaultChildLayout implements ChildLayoutListener {
		@Override
		public void layoutChild(View parent, View child, float percent) {
			// The view passed as parent is left where it is.
			if (parent != child) {
				// percent here is already a pixel top coming from the child's range.
				int top = NumberFormatUtil.toInt(percent);
				child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	public class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only children registered in childParams can be dragged.
			return childParams.get(child) != null;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A non-zero range lets the helper capture vertical drags.
			return getMeasuredHeight();
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			FloatRange offset = childParams.get(child);
			if (offset != null) {
				int left = NumberFormatUtil.toInt(offset.lerp(0.0f));
				int right = NumberFormatUtil.toInt(offset.lerp(1.0f));
				int[] bounds = {left, top, right};
				// Sorting three values and taking the middle clamps top between the two ends in
				// either order; with ends 300 and 0, top -20 gives 0 and top 120 stays 120.
				Arrays.sort(bounds);
				top = bounds[1];
			}
			return top;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			FloatRange offset = childParams.get(changedView);
			// offset is non-null here because tryCaptureView admits only children in childParams.
			float percent = offset.normalize(top);
			dispatchPercent(changedView, percent);
		}

		@Override
		public void onViewReleased(View releasedChild, float xVel, float yVel) {
			FloatRange offset = childParams.get(releasedChild);
			float percent = offset.normalize(releasedChild.getTop());

			boolean settleToMax;
			// A fling past 800 either way decides the end; otherwise the nearer half wins, e.g.
			// percent 0.6 settles at max.
			if (yVel < -800) {
				settleToMax = true;
			} else if (yVel > 800) {
				settleToMax = false;
			} else {
				settleToMax = percent > 0.5;
			}

			boolean doNext;
			if (settleToMax) {
				doNext = dragHelper.settleCapturedViewAt(0, NumberFormatUtil.toInt(offset.getMax()));
			} else {
				doNext = dragHelper.settleCapturedViewAt(0, NumberFormatUtil.toInt(offset.getMin()));
			}
			// settleCapturedViewAt returns true while motion remains, and the invalidation drives
			// computeScroll.
			if (doNext) {
				ViewCompat.postInvalidateOnAnimation(SlideDragLayout.this);
			}
		}
	}
}
