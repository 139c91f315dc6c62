/*
 * Toggles a home-page item's show flag when its checkbox is clicked and redraws the clicked
 * myCheckBoxImage to match. It then has HomeItemAdapter rebind every row.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.view.View;

import com.sydatix.R;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.util.DrawableHelper;
import com.sydatix.view.myCheckBoxImage;

class CheckBoxClickListener implements View.OnClickListener {
    final HomeItemAdapter adapter;
    final HomeFragmentItem item;

    CheckBoxClickListener(HomeItemAdapter adapter, HomeFragmentItem item) {

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.setItemIsShow(!item.isItemIsShow());
        if (item.isItemIsShow()) {

            ((myCheckBoxImage) v).setImageResourceAndTint(R.drawable.checkbox_pre, DrawableHelper.getImgSkinColor(adapter.context));

        } else {

            ((myCheckBoxImage) v).setImageResourceAndTint(R.drawable.mian_home_checkbox2, 0);
        }

        // The rebind lets getView apply its row visibility and checkbox image again from the new
        // flag.
        adapter.notifyDataSetChanged();
        System.gc();

    }
}
