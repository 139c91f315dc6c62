package com.sydatix.activity.history;

import android.view.View;

/** Toggles the layout between its two end positions when clicked. */
class DragToggleListener implements View.OnClickListener {

  final HistoryDragLayout layout;

  DragToggleListener(HistoryDragLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onClick(View v) {
    float percent = layout.getPercent();
    // Only acts when the strip rests at an end; clicks during a drag are ignored. 1 - percent
    // sends 0 to 1 and 1 to 0.
    if (percent == 0 || percent == 1) {
      layout.slideStrip(1 - percent);
    }
  }
}
