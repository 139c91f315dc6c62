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
    public void transformPage(View paramView, float paramFloat)
    {
        super.transformPage(paramView, paramFloat);
        // After the base handling, every drag step closes the popup and clears the bar selection.
        fragment.detailPopup.dismissPopup(true);
    }
}
