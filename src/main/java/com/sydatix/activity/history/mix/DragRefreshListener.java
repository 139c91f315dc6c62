/*
 * Runs the parent page transform on each drag step of the history layout, then dismisses the
 * fragment's bar detail popup, which also clears the selected bar.
 */
package com.sydatix.activity.history.mix;

import android.view.View;

import com.sydatix.activity.history.HistoryDragLayout;

class DragRefreshListener extends HistoryDragLayout.PercentListener
{
    final MixSportDayBarFragment fragment;

    DragRefreshListener(MixSportDayBarFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void transformPage(View page, float position)
    {
        super.transformPage(page, position);
        fragment.detailPopup.dismissPopup(true);
    }
}
