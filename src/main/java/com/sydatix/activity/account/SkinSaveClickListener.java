/*
 * Applies a newly picked skin colour. It acts only when the selected colour differs from the one
 * the screen opened with: it stores the colour, repaints the confirm view, saves the selected
 * index as the theme and restarts NewMainActivity.
 */
package com.sydatix.activity.account;

import android.content.Intent;
import android.view.View;

import com.sydatix.activity.NewMainActivity;
import com.sydatix.util.ThemeSkin;

class SkinSaveClickListener implements View.OnClickListener {
    final AccountSkinActivity activity;

    SkinSaveClickListener(AccountSkinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedColor != activity.originalColor) {
            activity.saveSkinColor(activity.selectedColor);
            activity.confirmView.setBackgroundColor(activity.selectedColor);
            ThemeSkin.saveThemeSkin(activity.selectedIndex);
            Intent intent = new Intent(activity, NewMainActivity.class);
            // NEW_TASK together with CLEAR_TASK drops the existing task, so Back does not return
            // to screens opened before the change.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

}
