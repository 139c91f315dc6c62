/*
 * Handles the save confirmation. Only the positive button saves the entity, already filled by
 * SaveClickListener, through the activity's dao, then toasts whether save returned true; any other
 * button does nothing.
 */
package com.sydatix.activity.debug.hardware;

import android.content.DialogInterface;

import com.sydatix.util.ToastUtil;

class SaveConfirmListener implements DialogInterface.OnClickListener {
    final SaveClickListener saveListener;

    SaveConfirmListener(SaveClickListener listener) {
        this.saveListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (saveListener.activity.dao.save(saveListener.activity.entity)) {
                    ToastUtil.showToast(saveListener.activity, "保存成功！！！");
                } else {
                    ToastUtil.showToast(saveListener.activity, "保存失败！！！");
                }
                break;
        }
    }
}
