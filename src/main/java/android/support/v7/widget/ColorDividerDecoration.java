package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Divider under each item of a vertical list, in a colour resource; 1 px high unless setHeight(int)
 * sets it.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
  private final Paint paint = new Paint();
  private int height = 1;

  public ColorDividerDecoration(Context context, int colorRes) {
    paint.setColor(ContextCompat.getColor(context, colorRes));
  }

  /** Height of the divider in pixels. */
  public void setHeight(int height) {
    this.height = height;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.bottom = height;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
      c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
    }
  }
}
