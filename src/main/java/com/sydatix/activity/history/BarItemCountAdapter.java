/*
 * Item decoration whose edge offset is the index that the bar's UI callback computes from the
 * adapter's visible start and end, or 0 when no callback is set.
 */
package com.sydatix.activity.history;

/*package*/
 class BarItemCountAdapter extends android.support.v7.widget.GalleryItemDecoration {
    final BarView bar;

    BarItemCountAdapter(BarView bar) {
        this.bar = bar;
    }

    @Override
    public int getEdgeOffset() {
        return (bar.uiCallback != null) ? bar.uiCallback.computeIndex(bar.adapter.getVisibleStart(),
                bar.adapter.getVisibleEnd()
        ) : 0;
    }
}
