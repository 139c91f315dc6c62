/*
 * Handles the generate button on the QR screen: hides the keyboard, lets the activity validate and
 * read its fields, and shows the QR bitmap for the entity's formatted string. When that string
 * differs from extraText, the card is uploaded, saved locally and, if Bluetooth is connected, sent
 * to the device.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.datamanager.control.QRcodeController;
import com.sydatix.datamanager.network.hessian.ServerApi;

class QrGenerateClickListener implements View.OnClickListener {
    final ShowQRActivity activity;

    QrGenerateClickListener(ShowQRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (activity.bindViews()) {
            activity.fillEntity();
            activity.qrImage.setBackgroundResource(R.color.white);
            activity.qrImage.setImageBitmap(QrCodeUtils.createQrBitmap(activity.qrEntity.getFormatString()));
            if (activity.qrEntity == null || !activity.qrEntity.getFormatString().equals(activity.extraText)) {
                // Sets the need-send flag to 0 before the entity is serialised for upload and
                // saved.
                activity.qrEntity.setNeedSendBlue(0);
                ServerApi.addBusinessCard(activity, activity.qrEntity.toJson());
                QRcodeController.getInstance().saveQRcode(activity.qrEntity);
                if (BleCommands.isConnected()) {
                    // extraText changes only after a Bluetooth send, so while disconnected each
                    // click uploads and saves the same card again.
                    activity.extraText = activity.qrEntity.getFormatString();
                    BluetoothDataSender.sendQrCode(activity.qrEntity);
                }
            }
        }
    }
}
