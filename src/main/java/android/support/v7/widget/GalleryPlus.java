/*
 * Horizontal gallery list that keeps one child centred and records it as the adapter's selection.
 * Each constructor installs an idle listener. On every scroll stop with scrollIntoSlots set, that
 * listener finds the centre child, smooth-scrolls its midpoint onto the view's midpoint and passes
 * its position to getAdapter().setSelectedPosition(). It then forwards the stop to the caller's
 * idle listener, which this class keeps in its own field. scrollToPosition instead jumps to a
 * computed offset and resets items. The setters admit only the gallery's own layout manager type,
 * its adapter type and one tracked decoration.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sydatix.util.DebugLog;

/**
 * Accepts only a SmoothScrollLinearLayoutManager and a GalleryPlusAdapter. Any other type is
 * logged and not installed, which keeps the casts in the getters valid.
 */
public class GalleryPlus extends IdleRecyclerView {

  private ItemListener itemListener;

  public GalleryPlus(Context context) {
    super(context);
    initListeners();
  }

  public GalleryPlus(Context context, AttributeSet attrs) {
    super(context, attrs);
    initListeners();
  }


  public GalleryPlus(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    DebugLog.p();
    initListeners();
  }

  public interface ItemListener {
    void onItemClick(RecyclerView parent, View view, int position);


    boolean onItemSelected(RecyclerView parent, View view, int position);
  }

  public ItemListener getItemListener() {
    return itemListener;
  }

  public void setItemListener(ItemListener itemListener) {
    this.itemListener = itemListener;
  }

  /** 滚动到最近的slot */
  boolean scrollIntoSlots = true;

  /**
   * When false, idle stops still reach the caller's listener, but no centring scroll or selection
   * change happens.
   */
  public void setScrollIntoSlots(boolean scrollIntoSlots) {
    this.scrollIntoSlots = scrollIntoSlots;
  }

  /** 居中选择项 */
  final void centerSelectedItem() {
    // 在中间的View
    View midItemView = findCenterChild();
    // If findCenterChild returns null, the adapter's selection is left unchanged.
    if (midItemView != null) {
      // centerItem returns -1 when nothing is centered, and that -1 is still passed to
      // getAdapter().setSelectedPosition().
      int layoutPosition = centerItem(midItemView);
      getAdapter().setSelectedPosition(layoutPosition);
    }
  }

  @Override
  public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
    if (layoutManager instanceof SmoothScrollLinearLayoutManager) {
      super.setLayoutManager(layoutManager);
    } else {
      Log.e(this.getClass().getSimpleName(), layoutManager.getClass().getSimpleName() + "不是" + SmoothScrollLinearLayoutManager.class.getSimpleName() + "的子类");
    }
  }

  @Override
  public SmoothScrollLinearLayoutManager getLayoutManager() {
    // The cast holds because setLayoutManager installs nothing else. Before any manager is set,
    // this returns null.
    return (SmoothScrollLinearLayoutManager) super.getLayoutManager();
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    // null is let through so the current adapter can be detached.
    if (adapter == null || adapter instanceof GalleryPlusAdapter) {
      super.setAdapter(adapter);
    } else {
      Log.e(this.getClass().getSimpleName(), adapter.getClass().getSimpleName() + "不是" + GalleryPlusAdapter.class.getSimpleName() + "的子类");
    }
  }

  @Override
  public GalleryPlusAdapter getAdapter() {
    return (GalleryPlusAdapter) super.getAdapter();
  }

  /** 在layout完成后, 正确滚动位置 */
  private void initListeners() {
    // super.setOnIdleListener is called directly because this class overrides setOnIdleListener to
    // keep the caller's listener in a field. This internal listener is the one the superclass
    // holds.
    super.setOnIdleListener(new OnIdleListener() {
      @Override
      public void onIdle() {
        // Centring runs first, so the selection is already updated when the caller is told. Each
        // centring scroll ends in another idle call, which checks again; no scroll starts once
        // deltaX is 0.
        if (scrollIntoSlots) {
          centerSelectedItem();
        }
        if (GalleryPlus.this.onIdleListener != null) {
          onIdleListener.onIdle();
        }
      }

    });
  }

  /** 重置gallery item, position 以及选中的item位置 */
  @Override
  public void resetItems() {
    super.resetItems();
    getAdapter().onReset();
  }

  @Override
  public void setOnIdleListener(OnIdleListener onIdleListener) {
    // The superclass slot keeps the listener from initListeners. Replacing it there would stop the
    // centring on idle.
    this.onIdleListener = onIdleListener;
  }

  OnIdleListener onIdleListener;

  @Override
  public OnIdleListener getOnIdleListener() {
    return onIdleListener;
  }

  public int centerItem(View selectedView) {
    int centerToAdapterPosition = -1;
    if (selectedView != null) {
      // Both positions are read to catch a view laid out before a pending data change. They differ
      // until the next layout pass, and then nothing is centred.
      int layoutPosition = getChildLayoutPosition(selectedView);
      int adapterPosition = getChildAdapterPosition(selectedView);
      if (layoutPosition != adapterPosition) {
        DebugLog.pGallery(String.format(
            "layoutPosition(%s)和adapterPosition(%s)不相等, 说明notifyDataChange调用后, 还没重新layout.", layoutPosition, adapterPosition));
        return centerToAdapterPosition;
      }
      DebugLog.pHeart("midItemView: layout position=" + getChildLayoutPosition(selectedView), "adapter position=" + getChildAdapterPosition(selectedView), selectedView);
      // getChildLayoutPosition can give -1 for a view with no position. This range check rejects
      // that, along with an empty adapter.
      if (getAdapter().getItemCount() > 0 && layoutPosition >= 0 && layoutPosition < getAdapter().getItemCount()) {
        //将gallery项移动到中间
        int scrollCenterDistanceX = getMeasuredWidth() / 2;
        // Example: a measured width of 1080 gives a centre of 540. A child spanning 600 to 800 has
        // centre 700, so deltaX is -160, and smoothScrollBy(160, 0) moves the child 160 pixels
        // left onto 540.
        int itemCenterDistanceX = (selectedView.getLeft() + selectedView.getRight()) / 2;

        //选择项中心与控件中心相距的距离
        int deltaX = scrollCenterDistanceX - itemCenterDistanceX;
        centerToAdapterPosition = layoutPosition;
        DebugLog.pGallery("滚动到item的中间：" + centerToAdapterPosition, "delta=" + deltaX);
        // A child that is already centred starts no scroll.
        if (deltaX != 0) {
          smoothScrollBy(-deltaX, 0);
        }
      }
    }
    return centerToAdapterPosition;
  }

  /**
   * Does nothing unless a holder exists and firstItem equals holder.getAdapterPosition().
   */
  public void smoothScrollToItem(int targetItem) {
    // With no children, findFirstVisibleItemPosition gives -1, no holder matches, and nothing
    // scrolls.
    int firstItem = getLayoutManager().findFirstVisibleItemPosition();
    RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(firstItem);
    if (holder != null && firstItem == holder.getAdapterPosition()) {
      View view = holder.itemView;
      int scrollCenterDistanceX = getMeasuredWidth() / 2;
      int itemCenterDistanceX = (view.getLeft() + view.getRight()) / 2;
      int deltaX = scrollCenterDistanceX - itemCenterDistanceX;
      // Adds getAdapter().getItemWidth() for each item between first and target, so the result is
      // only exact when that value holds for every step. Example: centering offset 40, first 2,
      // target 5, getItemWidth() 200 gives dx = 40 + 600 = 640.
      deltaX += (targetItem - firstItem) * getAdapter().getItemWidth();
      smoothScrollBy(-deltaX, 0);
      DebugLog.pGallery("平滑滚动", "firstItem:" + firstItem, "targetItem:" + targetItem, "dx:" + deltaX, deltaX - (targetItem - firstItem) * getAdapter().getItemWidth(),
                        (targetItem - firstItem) * getAdapter().getItemWidth());
    }
  }

  @Override
  public void scrollToPosition(int position) {
    // Example: getGalleryWidth() 1080 and getItemWidth() 200 give an offset of 440. Position 0
    // also subtracts the decoration's getEdgeOffset().
    int offset = (getAdapter().getGalleryWidth() - getAdapter().getItemWidth()) / 2;
    if (position == 0 && galleryItemDecoration != null) {
      offset -= galleryItemDecoration.getEdgeOffset();
    }
    scrollToPositionOffset(position, offset);
    // Runs after the scroll, and through the override it also calls getAdapter().onReset().
    resetItems();
  }

  private void scrollToPositionOffset(int position, int offset) {
    // Stopping first keeps a running fling or smooth scroll from moving the list away from the
    // position it jumps to.
    stopScroll(); // 停止所有Scroll动画
    if (getLayoutManager() != null) {
      getLayoutManager().scrollToPositionWithOffset(position, offset);
      awakenScrollBars();
    }
  }

  private GalleryItemDecoration galleryItemDecoration;

  public GalleryItemDecoration getGalleryItemDecoration() {
    return galleryItemDecoration;
  }

  public void setGalleryItemDecoration(GalleryItemDecoration decor) {
    GalleryItemDecoration oldDecor = galleryItemDecoration;
    galleryItemDecoration = decor;
    // The old decoration is removed before the new one is added, so at most one
    // GalleryItemDecoration is installed through this setter. Passing null only removes.
    if (oldDecor != null) super.removeItemDecoration(oldDecor);
    if (galleryItemDecoration != null) super.addItemDecoration(galleryItemDecoration);
  }
}
