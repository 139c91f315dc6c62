/*
 * Eases a picker's scrollOffset toward zero by 2px per message. Within 2px it snaps to zero,
 * cancels the picker's scrollTask and notifies the listener.
 */
package com.cymetro.common.ui.view;

import android.os.Handler;
import android.os.Message;

class PickerHandler extends Handler {
    final NumberPickerView picker;

    PickerHandler(NumberPickerView npv) {
        super();
        this.picker = npv;
    }

    @Override
    public void handleMessage(Message msg) {
        if (Math.abs(picker.scrollOffset) < 2.0f) {
            picker.scrollOffset = 0;
            if (picker.scrollTask != null) {
                picker.scrollTask.cancel();
                picker.scrollTask = null;
                picker.notifySelect();
            }
        } else {
            // Example: -5 becomes -3, then -1, then snaps to 0.
            picker.scrollOffset = picker.scrollOffset - picker.scrollOffset / Math.abs(picker.scrollOffset) * 2.0f;
        }
        picker.postInvalidate();
    }
}
