package android.support.v7.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The adapter GalleryPlus takes: keeps the selected position and reports clicks and selections to
 * the gallery's ItemListener. Subclasses create and bind the holders and give the item width.
 */
public abstract class GalleryPlusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private final GalleryPlus gallery;
  private int selected = RecyclerView.NO_POSITION;
  private boolean clearSelectWhenNotifyChange = true;

  public GalleryPlusAdapter(GalleryPlus gallery) {
    this.gallery = gallery;
  }

  public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

  public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

  /** Width of one item in pixels. */
  public abstract int getItemWidth();

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = onCreateItemHolder(parent, viewType);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int position = gallery.getChildAdapterPosition(v);
        if (position != RecyclerView.NO_POSITION && gallery.getItemListener() != null) {
          gallery.getItemListener().onItemClick(gallery, v, position);
        }
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    onBindItemHolder(holder, position);
    holder.itemView.setSelected(position == selected);
  }

  /** The selected position, or NO_POSITION. */
  public int getSelectedPosition() {
    return selected;
  }

  /**
   * Selects the item at position. The gallery's ItemListener is asked first and may refuse; a
   * negative position only clears the selection.
   */
  public void setSelectedPosition(int position) {
    if (position == selected) {
      return;
    }
    GalleryPlus.ItemListener listener = gallery.getItemListener();
    if (position >= 0 && listener != null) {
      RecyclerView.ViewHolder holder = gallery.findViewHolderForAdapterPosition(position);
      if (!listener.onItemSelected(gallery, holder == null ? null : holder.itemView, position)) {
        return;
      }
    }
    int old = selected;
    selected = position < 0 ? RecyclerView.NO_POSITION : position;
    if (old >= 0) notifyItemChanged(old);
    if (selected >= 0) notifyItemChanged(selected);
  }

  /** Whether onReset() clears the selection. */
  public void setClearSelectWhenNotifyChange(boolean clearSelectWhenNotifyChange) {
    this.clearSelectWhenNotifyChange = clearSelectWhenNotifyChange;
  }

  /** Width of the gallery in pixels. */
  public int getGalleryWidth() {
    return gallery.getMeasuredWidth();
  }

  /**
   * Called when the gallery is reset: clears the selection unless
   * setClearSelectWhenNotifyChange(false) was set.
   */
  public void onReset() {
    if (clearSelectWhenNotifyChange) {
      setSelectedPosition(RecyclerView.NO_POSITION);
    }
  }

  /** Width of the visible area (the gallery's width). */
  public int getVisibleStart() {
    return getGalleryWidth();
  }

  /** Width of the item shown in it. */
  public int getVisibleEnd() {
    return getItemWidth();
  }
}
