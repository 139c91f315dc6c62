package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The RecyclerView GalleryPlus extends: tells an idle listener each time a scroll comes to rest
 * and finds the child under its centre.
 */
public class IdleRecyclerView extends RecyclerView {

  /** Called when the list stops scrolling. */
  public interface OnIdleListener {
    void onIdle();
  }

  private OnIdleListener onIdleListener;

  public IdleRecyclerView(Context context) {
    super(context);
  }

  public IdleRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IdleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setOnIdleListener(OnIdleListener onIdleListener) {
    this.onIdleListener = onIdleListener;
  }

  public OnIdleListener getOnIdleListener() {
    return onIdleListener;
  }

  @Override
  public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (state == SCROLL_STATE_IDLE && onIdleListener != null) {
      onIdleListener.onIdle();
    }
  }

  /** Resets the items' layout: their decorations are measured again. */
  public void resetItems() {
    invalidateItemDecorations();
  }

  /** The child under the centre of this view, or null. */
  public View findCenterChild() {
    return findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
  }
}
