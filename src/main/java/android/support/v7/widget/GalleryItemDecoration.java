package android.support.v7.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * Item decoration of GalleryPlus: the first and the last item get getEdgeOffset() pixels on their outer side,
 * so that they too can stand in the middle.
 */
public abstract class GalleryItemDecoration extends RecyclerView.ItemDecoration {

  /** The outer offset of the first and the last item, in pixels. */
  public abstract int getEdgeOffset();

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view);
    boolean reverse = parent.getLayoutManager() instanceof LinearLayoutManager
        && ((LinearLayoutManager) parent.getLayoutManager()).getReverseLayout();
    if (position == 0) {
      if (reverse) outRect.right = getEdgeOffset(); else outRect.left = getEdgeOffset();
    }
    if (position == state.getItemCount() - 1) {
      if (reverse) outRect.left = getEdgeOffset(); else outRect.right = getEdgeOffset();
    }
  }
}
