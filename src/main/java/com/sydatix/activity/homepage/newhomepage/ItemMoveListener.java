/*
 * Reorders App's shared home-page item list when MoveItemLinearLayout reports a drag, so the item
 * at the start position ends at the end position and the items between shift by one.
 */
package com.sydatix.activity.homepage.newhomepage;

import com.sydatix.App;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.view.MoveItemLinearLayout;

// 把首页条目从一个位置移到另一个位置
class ItemMoveListener implements MoveItemLinearLayout.ItemChangeListener {

    final NewHomeItemChangeActivity activity;

    ItemMoveListener(NewHomeItemChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChanged(int FromPosition, int toPosition) {

        HomeFragmentItem itemBefor = App.getInstance2().getHomepageItems().get(FromPosition);
        HomeFragmentItem itemAfter = App.getInstance2().getHomepageItems().get(toPosition);

        // Moving down, e.g. [A,B,C,D] from 1 to 3: remove B, add D at 1, remove the first D, then
        // add B at 3, giving [A,C,D,B]. Moving up, or equal positions, removes and reinserts
        // directly.
        if (FromPosition < toPosition) {

            App.getInstance2().getHomepageItems().remove(itemBefor);
            App.getInstance2().getHomepageItems().add(FromPosition, itemAfter);
            App.getInstance2().getHomepageItems().remove(itemAfter);
            App.getInstance2().getHomepageItems().add(toPosition, itemBefor);

        } else {
            App.getInstance2().getHomepageItems().remove(itemBefor);
            App.getInstance2().getHomepageItems().add(toPosition, itemBefor);
        }
    }
}
