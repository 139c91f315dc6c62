package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sydatix.util.DebugLog;

/**
 * Accepts only an SmoothScrollLinearLayoutManager and an an adapter. Any other type is logged and
 * not installed, which keeps the casts in the getters valid.
 */
public class GalleryPlus extends az {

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

  public void setScrollIntoSlots(boolean scrollIntoSlots) {
    this.scrollIntoSlots = scrollIntoSlots;
  }

  /** 居中选择项 */
  final void centerSelectedItem() {
    // 在中间的View
    View midItemView = c();
    if (midItemView != null) {
      // centerItem returns -1 when nothing is centered, and that -1 is still passed to
      // getAdapter().a().
      int layoutPosition = centerItem(midItemView);
      getAdapter().a(layoutPosition);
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
    return (SmoothScrollLinearLayoutManager) super.getLayoutManager();
  }

  @Override
  public void setAdapter(RecyclerView.Adapter adapter) {
    if (adapter == null || adapter instanceof an) {
      super.setAdapter(adapter);
    } else {
      Log.e(this.getClass().getSimpleName(), adapter.getClass().getSimpleName() + "不是" + an.class.getSimpleName() + "的子类");
    }
  }

  @Override
  public an getAdapter() {
    return (an) super.getAdapter();
  }

  /** 在layout完成后, 正确滚动位置 */
  private void initListeners() {
    // Registers an internal idle listener on super. setOnIdleListener is overridden without
    // calling super, so callers cannot replace this listener. Their listener is called after
    // centering.
    super.setOnIdleListener(new az.a_2() {
      @Override
      public void a() {
        if (scrollIntoSlots) {
          centerSelectedItem();
        }
        // Centering runs first, then the caller's listener.
        if (GalleryPlus.this.onIdleListener != null) {
          onIdleListener.a();
        }
      }

    });
  }

  /** 重置gallery item, position 以及选中的item位置 */
  @Override
  public void a() {
    super.a();
    getAdapter().d();
  }

  /**
   * Only stores the listener and does not call super, so the listener registered in initListeners
   * stays in place.
   */
  @Override
  public void setOnIdleListener(az.a_2 onIdleListener) {
    this.onIdleListener = onIdleListener;
  }

  az.a_2 onIdleListener;

  @Override
  public az.a_2 getOnIdleListener() {
    return onIdleListener;
  }

  /**
   * Returns the layout position being centered, or -1 in three cases: the view is null,
   * layoutPosition and adapterPosition differ, or the position is outside [0, count).
   */
  public int centerItem(View selectedView) {
    int centerToAdapterPosition = -1;
    if (selectedView != null) {
      int layoutPosition = getChildLayoutPosition(selectedView);
      int adapterPosition = getChildAdapterPosition(selectedView);
      if (layoutPosition != adapterPosition) {
        DebugLog.pGallery(String.format(
            "layoutPosition(%s)和adapterPosition(%s)不相等, 说明notifyDataChange调用后, 还没重新layout.", layoutPosition, adapterPosition));
        return centerToAdapterPosition;
      }
      DebugLog.pHeart("midItemView: layout position=" + getChildLayoutPosition(selectedView), "adapter position=" + getChildAdapterPosition(selectedView), selectedView);
      if (getAdapter().getItemCount() > 0 && layoutPosition >= 0 && layoutPosition < getAdapter().getItemCount()) {
        //将gallery项移动到中间
        int scrollCenterDistanceX = getMeasuredWidth() / 2;
        int itemCenterDistanceX = (selectedView.getLeft() + selectedView.getRight()) / 2;

        //选择项中心与控件中心相距的距离
        int deltaX = scrollCenterDistanceX - itemCenterDistanceX;
        centerToAdapterPosition = layoutPosition;
        DebugLog.pGallery("滚动到item的中间：" + centerToAdapterPosition, "delta=" + deltaX);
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
    int firstItem = getLayoutManager().findFirstVisibleItemPosition();
    RecyclerView.ViewHolder holder = findViewHolderForLayoutPosition(firstItem);
    if (holder != null && firstItem == holder.getAdapterPosition()) {
      View view = holder.itemView;
      int scrollCenterDistanceX = getMeasuredWidth() / 2;
      int itemCenterDistanceX = (view.getLeft() + view.getRight()) / 2;
      int deltaX = scrollCenterDistanceX - itemCenterDistanceX;
      // Adds getAdapter().b() for each item between first and target, so the result is only exact
      // when that value holds for every step. Example: centering offset 40, first 2, target 5, b()
      // 200 gives dx = 40 + 600 = 640.
      deltaX += (targetItem - firstItem) * getAdapter().b();
      smoothScrollBy(-deltaX, 0);
      DebugLog.pGallery("平滑滚动", "firstItem:" + firstItem, "targetItem:" + targetItem, "dx:" + deltaX, deltaX - (targetItem - firstItem) * getAdapter().b(),
                        (targetItem - firstItem) * getAdapter().b());
    }
  }

  @Override
  public void scrollToPosition(int position) {
    // Example: c() 1080 and b() 200 give an offset of 440. Position 0 also subtracts the
    // decoration's a().
    int offset = (getAdapter().c() - getAdapter().b()) / 2;
    if (position == 0 && galleryItemDecoration != null) {
      offset -= galleryItemDecoration.a();
    }
    scrollToPositionOffset(position, offset);
    // Runs after the scroll, and through the override it also calls getAdapter().d().
    a();
  }

  private void scrollToPositionOffset(int position, int offset) {
    stopScroll(); // 停止所有Scroll动画
    // Without a layout manager, only the stop call above takes effect.
    if (getLayoutManager() != null) {
      getLayoutManager().scrollToPositionWithOffset(position, offset);
      awakenScrollBars();
    }
  }

  private al galleryItemDecoration;

  public al getGalleryItemDecoration() {
    return galleryItemDecoration;
  }

  /**
   * The old decoration is removed before the new one is added. Passing the same decoration again
   * removes it and re-adds it. Passing null only removes the old one.
   */
  public void setGalleryItemDecoration(al decor) {
    al oldDecor = galleryItemDecoration;
    galleryItemDecoration = decor;
    if (oldDecor != null) super.removeItemDecoration(oldDecor);
    if (galleryItemDecoration != null) super.addItemDecoration(galleryItemDecoration);
  }
}
