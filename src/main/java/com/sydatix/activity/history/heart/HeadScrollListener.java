/*
 * Keeps a pinned header over a RecyclerView. On each scroll it lazily creates one extra view
 * holder from the list's own adapter, adds it to the container, rebinds it to the first visible
 * position, and shifts it upward as the next header row comes near. The container's headHolder is
 * shared state: it is created once and then reused.
 */
package com.sydatix.activity.history.heart;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydatix.R;

class HeadScrollListener extends RecyclerView.OnScrollListener {
    final HeadContainerLayout container;

    HeadScrollListener(HeadContainerLayout outer) {
        container = outer;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (container.headHolder == null) {
            container.headHolder = container.recyclerView.getAdapter().onCreateViewHolder(container, 0);
            // An adapter that checks this tag, as HeartAdapter does, binds this holder as a header
            // only and hides its day content.
            container.headHolder.itemView.setTag(R.id.only_show_head, true);
            container.addView(container.headHolder.itemView);
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) (container.recyclerView.getLayoutManager());
        int start = layoutManager.findFirstVisibleItemPosition();
        container.recyclerView.getAdapter().onBindViewHolder(container.headHolder, start);
        int count = container.recyclerView.getChildCount();
        int currentHeight = container.headHolder.itemView.getHeight();
        int translationY = 0;
        // push the pinned head up when the next head reaches it
        for (int i = 0; i < count; i++) {
            View child = container.recyclerView.getChildAt(i);
            Object tag = child.getTag(R.id.show_head);
            if (tag instanceof Boolean && (Boolean) tag) {
                int top = child.getTop();
                // A header row that has scrolled into the pinned header's height pushes it up by
                // the overlap. For example, a height of 40 and a top of 30 give a translation of
                // -10. A top of 0 or less, or above 40, leaves it in place.
                if (top > 0 && top <= currentHeight) {
                    translationY = top - currentHeight;
                    break;
                }
            }
        }
        container.headHolder.itemView.setTranslationY(translationY);
    }
}
