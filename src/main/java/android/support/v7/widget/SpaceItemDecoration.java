/*
 * Gives every item the same four pixel offsets, looked up once in the constructor, so two
 * neighbouring items end up bottom plus top pixels apart.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/** Space around each item: left, top, right and bottom as dimension resources, 0 for none. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
  private final Rect space = new Rect();

  public SpaceItemDecoration(Context context, int leftRes, int topRes, int rightRes, int bottomRes) {
    space.set(size(context, leftRes), size(context, topRes), size(context, rightRes), size(context, bottomRes));
  }

  private static int size(Context context, int dimenRes) {
    // A resource id of 0 stands for no space and is not looked up; any other id becomes whole
    // pixels.
    return dimenRes == 0 ? 0 : context.getResources().getDimensionPixelSize(dimenRes);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(space);
  }
}
