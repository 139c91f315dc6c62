package com.sydatix.activity.history.mix;

import android.support.v4.view.ViewPager;

class PageChangeRefresher extends ViewPager.SimpleOnPageChangeListener
{
    final MixSportDayBarFragment fragment;

    PageChangeRefresher(MixSportDayBarFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // Every scroll callback closes the popup and clears the bar selection.
        fragment.detailPopup.dismissPopup(true);
    }
}
