package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;

/**
 * Replies for the complaint form: 0 a card read over NFC (its number fills the supplementary
 * card field), 1 a card read error, 15 submitted, 13 an error text, 16 no network.
 */
class ComplaintSubmitHandler extends Handler {
    final ComplaintSubmit activity;

    ComplaintSubmitHandler(ComplaintSubmit activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.nfcPromptDialog.dismiss();
                activity.addCardNumEdit.setText(activity.readCardNumber(msg.obj.toString()));
                break;
            case 1:
                activity.showToast(String.valueOf(msg.obj));
                break;
            case 15:
                activity.progressDialog.dismiss();
                activity.showToast("提交成功");
                activity.finish();
                break;
            case 13:
                activity.progressDialog.dismiss();
                activity.showToast(String.valueOf(msg.obj));
                break;
            case 16:
                activity.progressDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
