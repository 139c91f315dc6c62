/*
 * Turns a long press on any option except the last into a delete mode. The phone vibrates for 200
 * ms, the last cell is hidden, and a delete icon appears on every other visible cell. The
 * activity's multiSelect flag is set, and its right button is shown with the quit text.
 */
package com.sydatix.activity.remember;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

import com.sydatix.R;

class SampleOptionLongClickListener implements AdapterView.OnItemLongClickListener {
    final SampleOptionActivity activity;

    SampleOptionLongClickListener(SampleOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on the last position does nothing except consume the event.
        if (position != activity.options.size() - 1) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
            // Cells are reached through getChildAt, which counts the parent's child views rather
            // than adapter positions.
            parent.getChildAt(activity.options.size() - 1).setVisibility(View.GONE);
            for (int i = 0; i < activity.options.size() - 1; i++) {
                parent.getChildAt(i).findViewById(R.id.img_delete).setVisibility(View.VISIBLE);
            }
            activity.multiSelect = true;
            activity.showRightButton();
            activity.rightButton.setVisibility(View.VISIBLE);
            activity.rightButton.setText(R.string.quit);
        }
        // Returning true marks the long press as consumed, so Android does not deliver a normal
        // item click for it as well.
        return true;
    }
}
