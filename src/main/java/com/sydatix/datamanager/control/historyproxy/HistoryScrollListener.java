/*
 * Ties a history proxy's queues to RecyclerView scroll state. Queues are suspended while the list
 * is dragged or settling and resumed once it goes idle. onScrolled only defers to the superclass.
 */
package com.sydatix.datamanager.control.historyproxy;

import android.support.v7.widget.RecyclerView;

public class HistoryScrollListener extends RecyclerView.OnScrollListener {
    private HistoryProxy proxy;

    public HistoryScrollListener(HistoryProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                proxy.resumeQueues();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                proxy.suspendQueues();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                proxy.suspendQueues();
                break;
            // Any other state leaves the queues as they are.
            default:
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
