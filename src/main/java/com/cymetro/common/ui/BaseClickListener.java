/*
 * Routes each debounced click to BaseActivity.handleBaseClick, falling back to onSingleClick when
 * base clicks are disabled or the id isn't a title bar id.
 */
package com.cymetro.common.ui;

import android.view.View;

class BaseClickListener extends DebouncedClickListener {
    final BaseActivity activity;

    BaseClickListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void onDebouncedClick(View v) {
        if(!activity.baseClickEnabled || !activity.handleBaseClick(v)){
            activity.onSingleClick(v);
        }
    }
}
