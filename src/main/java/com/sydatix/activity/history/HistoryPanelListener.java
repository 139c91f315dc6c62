/*
 * One-shot page transformer. When the drag reaches exactly 1 it triggers the activity's share; at
 * exactly 0 or 1 it clears the activity's animating flag and removes itself from the drag layout.
 * Intermediate percents are only logged.
 */
package com.sydatix.activity.history;

import android.view.View;

import com.sydatix.util.DebugLog;
import com.sydatix.view.PageTransformer;

class HistoryPanelListener implements PageTransformer {

    final HistoryActivity activity;

    HistoryPanelListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float percent) {
        DebugLog.p(">>>>>>>>>>>>>>>>>>>" + percent);
        if (percent == 1) {
            activity.share();
        }
        if (percent == 1 || percent == 0) {
            activity.animating = false;
            activity.dragLayout.removeListener(this);
        }
    }
}
