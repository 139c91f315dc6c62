/*
 * Shows a dialog from a layout found by name, with its root background set to alpha 150 of 255; a
 * touch outside does not close it. Its one button opens the system Settings screen through
 * SettingsClickListener. That click does not dismiss the dialog.
 */
package com.evvonix.rechargelibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.evvonix.rechargelibrary.nfc.ResourceIds;

public class OpenNfcDialog extends Dialog {

    public OpenNfcDialog(Context context) {
        super(context, ResourceIds.getStyleId(context, "Lntsdk_CustomDialog"));
        super.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = null;
        parent = inflater.inflate(ResourceIds.getLayoutId(context, "lntsdk_dialog_opennfc"), null);
        parent.getBackground().setAlpha(150);

        Button cancel = (Button) parent.findViewById(ResourceIds.getIdId(context, "lntsdk_btn_joinset"));
        cancel.setOnClickListener(new SettingsClickListener(this, context));

        setContentView(parent);
    }
}
