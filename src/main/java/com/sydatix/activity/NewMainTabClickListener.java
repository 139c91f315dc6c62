/*
 * Switches NewMainActivity between its four tabs. A click picks one of the four fragments to show
 * and hides the other three, based on this mapping: homeTab to homeFragment, rememberTab to
 * rememberFragment, businessTab to discoveryFragment, accountTab to accountFragment. It paints the
 * clicked tab with its highlighted icon in the theme skin color, resets the other tabs to their
 * normal icons with the table_normal color, and then commits a single fragment transaction.
 */
package com.sydatix.activity;

import android.view.View;

import com.cymetro.common.ui.SupportFragment;
import com.sydatix.R;
import com.sydatix.util.DrawableHelper;

class NewMainTabClickListener implements View.OnClickListener
{
    final NewMainActivity activity;

    NewMainTabClickListener(NewMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View tab)
    {
        // Looked up once per click and passed to each unselected tab.
        final int tabTextColor = activity.getResources().getColor(R.color.table_normal);

        // Each tab branch fills all four slots, one shown and three hidden; which hide slot a
        // fragment lands in does not matter, since all three get hide().
        SupportFragment showFragment = null, hideFragment1 = null, hideFragment2 = null, hideFragment3 = null;
        if (tab == activity.homeTab)
        {
            showFragment = activity.homeFragment;
            hideFragment1 = activity.rememberFragment;
            hideFragment2 = activity.discoveryFragment;
            hideFragment3 = activity.accountFragment;

            // The selected tab goes through setTabColor with the theme skin color; each of the
            // others goes through setTabColors with 0 and tabTextColor.
            activity.setTabColor(activity.homeTab, R.drawable.home_highlight,
                    DrawableHelper.getThemeSkinColor(activity));
            activity.setTabColors(activity.rememberTab, R.drawable.icon_remind, 0, tabTextColor);
            activity.setTabColors(activity.businessTab, R.drawable.icon_discover, 0, tabTextColor);
            activity.setTabColors(activity.accountTab, R.drawable.account_normal, 0, tabTextColor);
        }
        else if (tab == activity.rememberTab)
        {
            hideFragment1 = activity.homeFragment;
            showFragment = activity.rememberFragment;
            hideFragment2 = activity.discoveryFragment;
            hideFragment3 = activity.accountFragment;

            activity.setTabColors(activity.homeTab, R.drawable.home_normal, 0, tabTextColor);
            activity.setTabColor(activity.rememberTab, R.drawable.icon_remind_pre,
                    DrawableHelper.getThemeSkinColor(activity));
            activity.setTabColors(activity.businessTab, R.drawable.icon_discover, 0, tabTextColor);
            activity.setTabColors(activity.accountTab, R.drawable.account_normal, 0, tabTextColor);
            // Only the remember tab schedules a refresh on its fragment when selected; the other
            // tabs only change which fragment is visible.
            activity.rememberFragment.scheduleInitialRefresh();
        }
        else if (tab == activity.businessTab)
        {
            hideFragment1 = activity.homeFragment;
            hideFragment2 = activity.rememberFragment;
            showFragment = activity.discoveryFragment;
            hideFragment3 = activity.accountFragment;

            activity.setTabColors(activity.homeTab, R.drawable.home_normal, 0, tabTextColor);
            activity.setTabColors(activity.rememberTab, R.drawable.icon_remind, 0, tabTextColor);
            activity.setTabColor(activity.businessTab, R.drawable.icon_discover_pre,
                    DrawableHelper.getThemeSkinColor(activity));
            activity.setTabColors(activity.accountTab, R.drawable.account_normal, 0, tabTextColor);
        }
        else if (tab == activity.accountTab)
        {
            hideFragment1 = activity.homeFragment;
            hideFragment3 = activity.rememberFragment;
            hideFragment2 = activity.discoveryFragment;
            showFragment = activity.accountFragment;

            activity.setTabColors(activity.homeTab, R.drawable.home_normal, 0, tabTextColor);
            activity.setTabColors(activity.rememberTab, R.drawable.icon_remind, 0, tabTextColor);
            activity.setTabColors(activity.businessTab, R.drawable.icon_discover, 0, tabTextColor);
            activity.setTabColor(activity.accountTab, R.drawable.account_highlight,
                    DrawableHelper.getThemeSkinColor(activity));
        }
        // Fragments are hidden rather than removed, so their views and state stay alive across tab
        // switches; batching show and hide in one transaction applies the swap in a single commit.
        activity.getSupportFragmentManager().beginTransaction().show(showFragment).hide(hideFragment1).hide(hideFragment2)
                .hide(hideFragment3).commit();
    }
}
