package android.support.v7.widget;

import android.content.Context;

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

  // The base computes its speed per pixel in its constructor, before manager is set, so the
  // manager's speed divides the time instead.
  @Override
  protected int calculateTimeForScrolling(int dx) {
    return Math.min(manager.duration, (int) Math.ceil(super.calculateTimeForScrolling(dx) / manager.speed));
  }

  // The gallery selects the item under its middle: the target ends there, not at an edge.
  @Override
  public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
  }
}
