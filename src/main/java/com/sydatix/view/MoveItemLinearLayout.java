/*
 * Lets the user reorder this layout's children by dragging a child by its drag handle, inside a
 * parent ScrollView. On ACTION_DOWN over a handle, beginDrag hides the child and stores a bitmap
 * snapshot of it in dragDrawable, which dispatchDraw paints above the children. Each ACTION_MOVE
 * moves the snapshot's bounds. moveItemUp and moveItemDown then swap the hidden child with a
 * neighbour once the snapshot passes a third of that neighbour's height, and updateNeighbors
 * refreshes prevRect and nextRect after each swap. Near the ScrollView's screen edges,
 * AutoScrollRunnable scrolls in 4-pixel steps. On release the child is shown again, slides from
 * the snapshot position into its slot, and fromItem and toItem are reported to the listeners.
 */
package com.sydatix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.sydatix.R;

public class MoveItemLinearLayout extends LinearLayout {

	/**
	 * Touch-down point in this layout's coordinates; downY minus originBounds.top is where the
	 * finger grabbed the item, and that offset is kept for the whole drag.
	 */
	private int downY = -1;
	private int downX = -1;

	/**
	 * Non-null only while a drag is in progress; dispatchDraw paints it, and the drop clears it so
	 * the painting stops.
	 */
	private Drawable dragDrawable;

	/**
	 * Current index of the dragged child; it changes by one on every swap, while fromItem keeps
	 * the starting index.
	 */
	private int dragPosition;
	private View dragView;

	/**
	 * Frame of the dragged child when the drag began; every later offset reuses its left edge, so
	 * the snapshot only moves vertically.
	 */
	private Rect originBounds;
	private Rect dragBounds;

	/**
	 * Previous clamped touch y; the sign of moveY - lastY picks the swap direction, and a zero
	 * difference does nothing.
	 */
	private int lastY = 0;

	private View prevView;
	private View nextView;

	private boolean dragging = false;

	/**
	 * Hit rects of the neighbours above and below dragPosition, filled by updateNeighbors, with
	 * sentinel values when there is no neighbour.
	 */
	private Rect prevRect = new Rect();

	private Rect nextRect = new Rect();

	TranslateAnimation prevAnim;
	TranslateAnimation nextAnim;

	private ScrollView scrollView;

	ColorDrawable bgDrawable;

	public interface ItemChangeListener {
		void onItemChanged(int itemFrom, int itemTo);
	}

	public interface ItemAnimEndListener {
		void onItemAnimEnd();
	}

	ItemChangeListener changeListener;
	ItemAnimEndListener animEndListener;

	private MotionEvent lastEvent;

	/**
	 * Screen-space top and bottom of the parent ScrollView, computed on the first ACTION_MOVE and
	 * compared with raw touch y to start auto-scrolling within 150 px of an edge.
	 */
	private int screenTop;

	private int screenBottom;

	// 为 false 时禁止拖动
	boolean enabled = true;

	/**
	 * Start and end indexes passed to ItemChangeListener on release; they are equal when the item
	 * ends where it started.
	 */
	private int fromItem;
	private int toItem;

	public MoveItemLinearLayout(Context context) {
		super(context);
		init();
	}

	public MoveItemLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MoveItemLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * During construction the view has not yet been added to a parent, so this is normally null;
	 * ACTION_MOVE repeats the lookup and then computes the screen bounds.
	 */
	private void init() {
		scrollView = (ScrollView) getParent();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Repeated on every event so that ancestors such as the ScrollView do not take the gesture
		// while a drag is active.
		requestDisallowInterceptTouchEvent(dragging);
		lastEvent = event;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			downX = (int) event.getX();
			downY = (int) event.getY();

			// A drag starts only when the touch falls in some child's handle column and dragging
			// is currently enabled.
			if (findDragHandleIndex(downX, downY) != -1 && enabled) {
				dragging = true;

				// 父视图不拦截事件，拖动事件交由本View处理
				requestDisallowInterceptTouchEvent(dragging);
				beginDrag(downX, downY);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			if (dragging) {
				// New drags are blocked at each drop, and a MoveEnableRunnable is posted 280 ms
				// later.
				enabled = false;
				new Handler().postDelayed(new MoveEnableRunnable(this), 280);

				scrollingDown = false;
				scrollingUp = false;

				dragging = false;
				dragView.setVisibility(View.VISIBLE);

				// newRect is the child's new slot after all swaps; the animation starts at the
				// snapshot's offset from it, e.g. snapshot top 340 and slot top 300 start 40 px
				// lower and slide to 0 in 105 ms.
				Rect newRect = new Rect();
				getChildAt(dragPosition).getHitRect(newRect);

				toItem = dragPosition;
				Log.d("liu", "toItem=" + toItem);

				TranslateAnimation anim = new TranslateAnimation(0, 0, dragBounds.top - newRect.top, 0);
				// Only this drop animation carries animEndAdapter, so ItemAnimEndListener fires
				// once per drop and not for the neighbour slides.
				anim.setAnimationListener(animEndAdapter);
				anim.setDuration(105);

				getChildAt(dragPosition).setAnimation(anim);

				dragDrawable = null;
				invalidate();

				if (changeListener != null) {
					changeListener.onItemChanged(fromItem, toItem);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:

			// Lazy setup of the parent and its screen extent: screenTop is the ScrollView's
			// on-screen y, and screenBottom adds its height.
			if (scrollView == null) {
				scrollView = (ScrollView) getParent();
				int[] location = new int[2];
				scrollView.getLocationOnScreen(location);
				screenTop = location[1];
				screenBottom = screenTop + scrollView.getHeight();
			}

			 int moveY = (int) event.getY();
			// 限制在Container范围内
			if (moveY < getChildAt(0).getTop()) {
				moveY = getChildAt(0).getTop();
			}

			if (moveY > getChildAt(getChildCount() - 1).getBottom()) {

				moveY = getChildAt(getChildCount() - 1).getBottom();
			}

			updateNeighbors();

			if (dragging) {

				// Keeps the grab offset fixed: with downY 320 and originBounds.top 300 the offset
				// is 20, so moveY 410 puts the snapshot top at 390.
				dragBounds.offsetTo(originBounds.left, moveY - (downY - originBounds.top));
				dragDrawable.setBounds(dragBounds);
				invalidate();

				if (moveY - lastY < 0) {// 向上
					scrollingDown = false;
					moveItemUp();
					// Auto-scroll up starts once the raw touch is within 150 px of the
					// ScrollView's top, seeded from the current scrollY; the flag stops a second
					// post of the runnable.
					if (event.getRawY() < screenTop + 150 && !scrollingUp) {
						scrollingUp = true;
						scrollOffset = scrollView.getScrollY();
						handler.post(autoScrollRunnable);
					}
					lastY = moveY;
				} else if (moveY - lastY > 0) {// 向下
					scrollingUp = false;
					moveItemDown();
					lastY = moveY;
					// Mirrors the upward case for the bottom edge; moving in the opposite
					// direction first clears the other scrolling flag.
					if (event.getRawY() > screenBottom - 150 && !scrollingDown) {
						scrollOffset = scrollView.getScrollY();
						scrollingDown = true;
						handler.post(autoScrollRunnable);
					}
				}

			}

			break;

		default:
			break;

		}

		// While dragging, every event is consumed here, not passed to the base class.
		if (dragging) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		requestDisallowInterceptTouchEvent(dragging);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:

			dragging = false;
			break;
		default:
			break;
		}

		if (!dragging) {
			return super.onTouchEvent(ev);
		}

		return intercepted;
	}

	/**
	 * At most one of these flags is set at a time, because each move direction clears the other;
	 * AutoScrollRunnable keeps re-posting itself only while its flag holds.
	 */
	private boolean scrollingDown = false;

	private boolean scrollingUp = false;

	/**
	 * scrollOffset is the scroll target advanced by 4 px each step; lastScrollOffset is the
	 * scrollY actually reached on the previous downward step.
	 */
	private int scrollOffset = 0;
	private int lastScrollOffset = 0;

	Handler handler = new Handler();

	AutoScrollRunnable autoScrollRunnable = new AutoScrollRunnable();

	// 拖动到 ScrollView 边缘时自动滚动
	class AutoScrollRunnable implements Runnable {

		@Override
		public void run() {

			if (scrollingDown) {

				scrollOffset += 4;

				scrollView.scrollTo(0, scrollOffset);

				// When scrollTo no longer changes scrollY, the ScrollView has reached its bottom
				// limit: e.g. max 1000, offset 1004 still gives 1000, equal to the last value, so
				// downward scrolling stops.
				if (lastScrollOffset != scrollView.getScrollY()) {
					handler.postDelayed(autoScrollRunnable, 5);
					lastScrollOffset = scrollView.getScrollY();
					// The swap check runs before the snapshot is offset, so it uses the bounds
					// from the previous step.
					moveItemDown();
					
					dragBounds.offsetTo(originBounds.left, dragBounds.top + 2);
					dragDrawable.setBounds(dragBounds);
					invalidate();
					
					dragBounds.offsetTo(originBounds.left, dragBounds.top + 2);
					dragDrawable.setBounds(dragBounds);
					
					invalidate();
				} else {
					scrollingDown = false;
				}

			} else if (scrollingUp) {

				scrollOffset -= 4;
				// Upward scrolling stops at offset 0 and snaps to the top instead of stepping
				// below zero.
				if (scrollOffset <= 0) {
					scrollingUp = false;
					scrollView.scrollTo(0, 0);
				} else {

					moveItemUp();
					dragBounds.offsetTo(originBounds.left, dragBounds.top - 2);
					dragDrawable.setBounds(dragBounds);
					invalidate();
					
					dragBounds.offsetTo(originBounds.left, dragBounds.top - 2);
					dragDrawable.setBounds(dragBounds);
					invalidate();
							if (scrollOffset < 0) {
						scrollOffset = 0;
					}

					scrollView.scrollTo(0, scrollOffset);

					if (scrollOffset > 0) {
						handler.postDelayed(autoScrollRunnable, 5);
						lastScrollOffset = scrollView.getScrollY();
					}

				}

			}

		}

	}

	/**
	 * Forwards the end of the drop animation to animEndListener when one is set; start and repeat
	 * are ignored.
	 */
	class AnimationEndListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (animEndListener != null) {
				animEndListener.onItemAnimEnd();
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}

	AnimationEndListener animEndAdapter = new AnimationEndListener();

	/**
	 * Swaps with the item above when the snapshot top rises past one third into it, e.g. prev top
	 * 200 and height 90 give threshold 230. The removed child is re-added one index earlier, and
	 * prevAnim slides the displaced neighbour down from one own height above into its new slot.
	 */
	private synchronized void moveItemUp() {

		if (prevRect.top + prevRect.height() / 3 > dragBounds.top) {
			toggleItemBackground(prevView);
			removeView(dragView);
			dragPosition--;
			// Keeps the index from going below zero before addView.
			if (dragPosition < 0) {
				dragPosition = 0;
			}
			addView(dragView, dragPosition);
			requestLayout();

			if (prevView != null) {

				prevAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
						0);

				prevAnim.setDuration(100);
				prevView.setAnimation(prevAnim);
			}

			updateNeighbors();
		}
	}

	/**
	 * Mirror of moveItemUp. It swaps when the snapshot bottom passes one third into the item
	 * below. At or past the last index the child is appended with addView(dragView), and nextAnim
	 * slides the displaced neighbour up from one own height below.
	 */
	private synchronized void moveItemDown() {

		if (nextRect.bottom - nextRect.height() / 3 < dragBounds.bottom) {
			toggleItemBackground(nextView);
			dragPosition++;

			if (dragPosition >= getChildCount() - 1) {
				dragPosition = getChildCount() - 1;
				removeView(dragView);
				addView(dragView);
			} else {
				removeView(dragView);
				addView(dragView, dragPosition);
			}

			requestLayout();

			if (nextView != null) {

				nextAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
						0);

				nextAnim.setDuration(100);
				nextView.setAnimation(nextAnim);
			}

			updateNeighbors();
		}
	}

	/**
	 * getChildAt returns null for an index out of range, so the first and last positions get
	 * sentinels. These put the swap thresholds far outside the layout, and no swap happens past
	 * either end.
	 */
	private synchronized void updateNeighbors() {
		prevView = getChildAt(dragPosition - 1);

		if (prevView != null) {

			prevView.getHitRect(prevRect);

		} else {
			prevRect.top = -10000;
		}

		nextView = getChildAt(dragPosition + 1);

		if (nextView != null) {
			nextView.getHitRect(nextRect);
		} else {
			nextRect.bottom = 100000 + getChildAt(getChildCount() - 1).getBottom();
		}

	}

	/**
	 * Scans children from last to first. A child's handle hit area is the drag_handle view's
	 * horizontal span stretched to the child's full height. A child with no drag_handle view makes
	 * the search return that child's index at once, wherever the touch is; -1 means no match.
	 */
	public int findDragHandleIndex(int x, int y) {
		Rect rect = new Rect();
		Rect dragHandleRect = new Rect();

		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			View dragHandle = getChildAt(i).findViewById(R.id.drag_handle);
			if (child.getVisibility() == VISIBLE && dragHandle != null && dragHandle.getVisibility() == VISIBLE) {

				child.getHitRect(rect);

				dragHandle.getHitRect(dragHandleRect);

				dragHandleRect.top = rect.top;
				dragHandleRect.bottom = rect.bottom;
				if (dragHandleRect.contains(x, y)) {
					return i;
				}
			}

			if (dragHandle == null) {
				return i;
			}

		}

		return -1;
	}

	/**
	 * Returns the last visible child whose hit rect contains the point, or -1; beginDrag passes
	 * that index to getChildAt, which then yields null and cancels the drag.
	 */
	public int findChildIndexAt(int x, int y) {
		Rect rect = new Rect();

		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);

			if (child.getVisibility() != VISIBLE) {
				continue;
			}

			child.getHitRect(rect);

			if (rect.contains(x, y)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Must run before any ACTION_MOVE, because createDragDrawable sets originBounds and
	 * dragBounds, which the move and scroll code offset.
	 */
	private void beginDrag(int x, int y) {
		dragPosition = findChildIndexAt(x, y);
		fromItem = dragPosition;
		Log.d("liu", "fromitem=" + fromItem);

		dragView = getChildAt(dragPosition);

		if (dragView == null) {
			dragging = false;
			return;
		}
		dragDrawable = createDragDrawable(dragView);
		// Alpha 200 of 255 makes the floating snapshot slightly translucent.
		dragDrawable.setAlpha(200);
		dragView.setVisibility(INVISIBLE);

		updateNeighbors();

		getParent().requestDisallowInterceptTouchEvent(true);
	}

	/**
	 * Besides returning the snapshot, this sets originBounds and dragBounds to the child's current
	 * frame, as a side effect.
	 */
	private BitmapDrawable createDragDrawable(View v) {
		int w = v.getWidth();
		int h = v.getHeight();
		int top = v.getTop();
		int left = v.getLeft();

		Bitmap bitmap = captureView(v);

		BitmapDrawable draw = new BitmapDrawable(getResources(), bitmap);
		originBounds = new Rect(left, top, left + w, top + h);
		dragBounds = new Rect(originBounds);
		draw.setBounds(dragBounds);
		return draw;
	}

	/**
	 * Flips the background of the given neighbour, when present, and of the dragged child between
	 * the two item colours; both backgrounds are cast to ColorDrawable.
	 */
	private void toggleItemBackground(View view) {
		Log.d("liu", "changeViewBG");
		if (view != null) {
			bgDrawable = (ColorDrawable) view.getBackground();
			if (bgDrawable.getColor() == getResources().getColor(R.color.main_item_bg_66)) {
				view.setBackgroundColor(getResources().getColor(R.color.main_item_bg_38));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.main_item_bg_66));
			}
		}

		bgDrawable = (ColorDrawable) dragView.getBackground();

		if (bgDrawable.getColor() == getResources().getColor(R.color.main_item_bg_66)) {
			dragView.setBackgroundColor(getResources().getColor(R.color.main_item_bg_38));
		} else {
			dragView.setBackgroundColor(getResources().getColor(R.color.main_item_bg_66));
		}

	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of its size; Bitmap.createBitmap rejects a zero
	 * width or height.
	 */
	private Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean dis) {
		super.requestDisallowInterceptTouchEvent(dis);
	}

	/**
	 * The snapshot is drawn after the children, so it appears on top of them.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);
		if (dragDrawable != null) {

			dragDrawable.draw(canvas);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setItemAnimEndListen(ItemAnimEndListener animEndListener) {
		this.animEndListener = animEndListener;
	}

	public void setItemChangeListen(ItemChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
