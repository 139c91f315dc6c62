/*
 * RecyclerView with four additions. It shows an empty view in place of the list when there are no
 * items, and a touch listener may consume events before normal dispatch. It offers a jump with
 * offset for linear layout managers, and it can report onScrolled(0, 0) after a layout pass that
 * scrolled nothing. The data observer moves with the adapter and leaves the old one when a new one
 * is set.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerViewPlus extends RecyclerView {

  private View emptyView;

  public View getEmptyView() {
    return emptyView;
  }

  public RecyclerViewPlus(Context context) {
    super(context);
  }

  public RecyclerViewPlus(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RecyclerViewPlus(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    RecyclerView.Adapter oldAdapter = getAdapter();
    if (oldAdapter != null) {
      // The observer is unregistered from the old adapter first, so only the current adapter's
      // changes are observed.
      oldAdapter.unregisterAdapterDataObserver(adapterObserver);
    }
    super.setAdapter(adapter);
    if (adapter != null) {
      adapter.registerAdapterDataObserver(adapterObserver);
    }
    updateEmptyView();
  }

  private final RecyclerView.AdapterDataObserver adapterObserver = new EmptyViewObserver(this);

  /** 根据Adapter是否为空, 切换emptyView和列表的显示 */
  final void updateEmptyView() {
    // Nothing changes until both an empty view and an adapter are set. Detaching the adapter
    // leaves visibility as it was.
    if (emptyView != null && getAdapter() != null) {
      boolean emptyViewVisible = getAdapter().getItemCount() == 0;
      emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
      setVisibility(emptyViewVisible ? GONE : VISIBLE);
    }
  }

  public void setEmptyView(View emptyView) {
    this.emptyView = emptyView;
    updateEmptyView();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (onDispatchTouchListener != null) {
      // A true result consumes the event, so RecyclerView never sees it.
      if (onDispatchTouchListener.onTouch(this, ev)) {
        return true;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  private OnTouchListener onDispatchTouchListener;

  public OnTouchListener getOnDispatchTouchListener() {
    return onDispatchTouchListener;
  }

  public void setOnDispatchTouchListener(OnTouchListener onDispatchTouchListener) {
    this.onDispatchTouchListener = onDispatchTouchListener;
  }

  public void scrollToPositionOffset(int position, int offset) {
    stopScroll(); // 停止所有Scroll动画
    // Other layout manager types ignore the call, after any running scroll has been stopped.
    if (getLayoutManager() instanceof LinearLayoutManager) {
      ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
      awakenScrollBars();
    }
  }

  @Override
  void dispatchLayout() {
    // Cleared before super.dispatchLayout(). The dispatchOnScrolled override sets it, so it stays
    // false only when super.dispatchLayout() made no such call.
    inLayoutScroll = false;
    super.dispatchLayout();
    if (!inLayoutScroll && mustCallOnScrolledInLayout) {
      // Calls dispatchOnScrolled(0, 0) only when the layout made no such call and mustCallOnScrolledInLayout
      // is set.
      dispatchOnScrolled(0, 0);
    }
  }

  @Override
  void dispatchOnScrolled(int dx, int dy) {
    // Set on every dispatch, including those outside layout. dispatchLayout clears it at the start
    // of each pass.
    inLayoutScroll = true;
    super.dispatchOnScrolled(dx, dy);
  }

  //布局时, 没有发生滚动, 是否调用onScrolled()
  private boolean mustCallOnScrolledInLayout = false;
  //本次布局过程中是否已经分发过滚动
  private boolean inLayoutScroll;

  public void setMustCallOnScrolledInLayout(boolean mustCallOnScrolledInLayout) {
    this.mustCallOnScrolledInLayout = mustCallOnScrolledInLayout;
  }
}
