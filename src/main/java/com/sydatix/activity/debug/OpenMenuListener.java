/*
 * Click listener that opens the options menu of the activity hosting the debug fragment.
 */
package com.sydatix.activity.debug;

import android.view.View;

class OpenMenuListener implements View.OnClickListener {
    final DebugActivity.DebugFragment owner;

    OpenMenuListener(DebugActivity.DebugFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getActivity().openOptionsMenu();
    }
}
