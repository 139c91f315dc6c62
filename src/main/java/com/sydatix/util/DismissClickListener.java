/*
 * Click listener that only dismisses the ConfirmDialog it holds; setConfirmListener attaches it to
 * the cancel button.
 */
package com.sydatix.util;

import android.view.View;

/**
 * 取消按钮点击时关闭提示框
 */
class DismissClickListener implements android.view.View.OnClickListener {

    final ConfirmDialog dialog;

    DismissClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
