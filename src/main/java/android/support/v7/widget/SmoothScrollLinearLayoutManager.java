/*
 * LinearLayoutManager whose smooth scroll to a position starts a new CenterSmoothScroller built
 * with this manager. duration (default 100) and speed (default 1) are only stored here, in
 * package-visible fields.
 */
package android.support.v7.widget;

import android.content.Context;

public class SmoothScrollLinearLayoutManager extends LinearLayoutManager {

  public SmoothScrollLinearLayoutManager(Context context) {
    super(context);
  }

  public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  int duration = 100;

  public void setDuration(int duration) {
    this.duration = duration;
  }

  float speed = 1f;

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
    RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(this, recyclerView.getContext());
    // The target must be set before startSmoothScroll hands the scroller to the list.
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }
}
