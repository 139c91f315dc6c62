/*
 * Forwards adapter events to RecyclerViewPlus.updateEmptyView: full changes, insertions and
 * removals each trigger it, while moves and in-place range changes keep the base observer's empty
 * behaviour and leave the empty view alone.
 */
package android.support.v7.widget;

/** RecyclerViewPlus's adapter observer: every change of the data updates the empty view. */
class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
  private final RecyclerViewPlus recyclerView;

  EmptyViewObserver(RecyclerViewPlus recyclerView) {
    this.recyclerView = recyclerView;
  }

  @Override
  public void onChanged() {
    recyclerView.updateEmptyView();
  }

  @Override
  public void onItemRangeInserted(int positionStart, int itemCount) {
    recyclerView.updateEmptyView();
  }

  @Override
  public void onItemRangeRemoved(int positionStart, int itemCount) {
    recyclerView.updateEmptyView();
  }
}
