package android.support.v7.widget;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Smooth scroller of SmoothScrollLinearLayoutManager: its speed is the manager's speed times the
 * default, and no scroll takes longer than the manager's duration in ms.
 */
class cf extends LinearSmoothScroller {
  private final SmoothScrollLinearLayoutManager manager;

  cf(SmoothScrollLinearLayoutManager manager, Context context) {
    super(context);
    this.manager = manager;
  }

  @Override
  protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
    return super.calculateSpeedPerPixel(displayMetrics) / manager.speed;
  }

  @Override
  protected int calculateTimeForScrolling(int dx) {
    return Math.min(manager.duration, super.calculateTimeForScrolling(dx));
  }
}
