package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The RecyclerView GalleryPlus extends: tells an idle listener each time a scroll comes to rest
 * and finds the child under its centre.
 */
public class az extends RecyclerView {

  /** Called when the list stops scrolling. */
  public interface a_2 {
    void a();
  }

  private a_2 onIdleListener;

  public az(Context context) {
    super(context);
  }

  public az(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public az(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setOnIdleListener(a_2 onIdleListener) {
    this.onIdleListener = onIdleListener;
  }

  public a_2 getOnIdleListener() {
    return onIdleListener;
  }

  @Override
  public void onScrollStateChanged(int state) {
    super.onScrollStateChanged(state);
    if (state == SCROLL_STATE_IDLE && onIdleListener != null) {
      onIdleListener.a();
    }
  }

  /** Resets the items' layout: their decorations are measured again. */
  public void a() {
    invalidateItemDecorations();
  }

  /** The child under the centre of this view, or null. */
  public View c() {
    return findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
  }
}
