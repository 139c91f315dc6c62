package com.sydatix.activity.history;

import android.support.v7.widget.az;

/*package*/
 class BarScrollListener implements az.a_2 {
    final BarView bar;

    BarScrollListener(BarView bar) {
        this.bar = bar;
    }

    @Override
    public void a() {
        // The change is forwarded only when a uiCallback is set.
        if (bar.uiCallback != null) {
            bar.uiCallback.onChanged();
        }
    }
}
