/*
 * Runs onDebouncedClick only when more than 500 ms have passed since the previous tap.
 */
package com.cymetro.common.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime > 500) {
            onDebouncedClick(v);
        }
        // The time is stored even for ignored taps, so taps kept under 500 ms apart stay
        // suppressed.
        lastClickTime = now;
    }

    public abstract void onDebouncedClick(View v);
}
