/*
 * Toggles a HomeFragmentItem's show flag on click and redraws the clicked view, which must be a
 * myCheckBoxImage, as checked (checkbox_pre tinted with NewHomeItemChangeActivity's skin colour)
 * or unchecked (mian_home_checkbox2, untinted). Unlike CheckBoxClickListener, nothing else is
 * refreshed.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.view.View;

import com.sydatix.R;
import com.sydatix.activity.homepage.HomeFragmentItem;
import com.sydatix.util.DrawableHelper;
import com.sydatix.view.myCheckBoxImage;

class ItemCheckBoxListener implements View.OnClickListener {

    final NewHomeItemChangeActivity activity;
    final HomeFragmentItem item;

    ItemCheckBoxListener(NewHomeItemChangeActivity activity, HomeFragmentItem item) {

        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        item.setItemIsShow(!item.isItemIsShow());
        if (item.isItemIsShow()) {
            ((myCheckBoxImage) v).setImageResourceAndTint(R.drawable.checkbox_pre,  DrawableHelper.getImgSkinColor(activity));

        } else {

            ((myCheckBoxImage) v).setImageResourceAndTint(R.drawable.mian_home_checkbox2, 0);
        }

        System.gc();

    }
}
