package android.support.v7.widget;

import android.content.Context;

/**
 * Smooth scroller of SmoothScrollLinearLayoutManager: its speed is the manager's speed times the
 * default, and the last scroll, onto the target, takes no longer than the manager's duration in ms.
 */
class CenterSmoothScroller extends LinearSmoothScroller {
  private final SmoothScrollLinearLayoutManager manager;

  CenterSmoothScroller(SmoothScrollLinearLayoutManager manager, Context context) {
    super(context);
    this.manager = manager;
  }

  // The base computes its speed per pixel in its constructor, before manager is set, so the
  // manager's speed divides the time instead. The search for the target keeps that pace: a
  // faster one would pass a narrow item between two frames and turn back for ever.
  @Override
  protected int calculateTimeForScrolling(int dx) {
    return (int) Math.ceil(super.calculateTimeForScrolling(dx) / manager.speed);
  }

  @Override
  protected int calculateTimeForDeceleration(int dx) {
    return Math.min(manager.duration, super.calculateTimeForDeceleration(dx));
  }

  // The gallery selects the item under its middle: the target ends there, not at an edge.
  @Override
  public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
  }
}
