/*
 * Toggles a HomeFragmentItem's show flag when its row checkbox on NewHomeItemChangeActivity is
 * clicked. It redraws the stored holder's checkBox rather than the clicked view: checked gets
 * checkbox_pre tinted with the activity's skin colour, and unchecked gets mian_home_checkbox2
 * untinted. No adapter is notified, so only that image changes.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.view.View;

import com.sydatix.R;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.util.DrawableHelper;

class HolderCheckBoxListener implements View.OnClickListener {

    final NewHomeItemChangeActivity activity;
    final HomeFragmentItem item;
     final NewHomeItemChangeActivity.ItemViewHolder holder;

    HolderCheckBoxListener(NewHomeItemChangeActivity activity, HomeFragmentItem item,NewHomeItemChangeActivity.ItemViewHolder holder) {

        this.activity = activity;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        item.setItemIsShow(!item.isItemIsShow());
        if (item.isItemIsShow()) {
            holder.checkBox.setImageResourceAndTint(R.drawable.checkbox_pre,  DrawableHelper.getImgSkinColor(activity));

        } else {

            holder.checkBox.setImageResourceAndTint(R.drawable.mian_home_checkbox2, 0);
        }

        System.gc();

    }
}
