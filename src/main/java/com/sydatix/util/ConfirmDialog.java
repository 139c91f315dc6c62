/*
 * Builds a confirm/cancel dialog from an inflated layout whose three buttons are tinted with the
 * theme's skin color. The static show helpers create the dialog, set the title and button labels,
 * and route both confirm and cancel clicks through one DialogButtonListener, which reports the
 * pressed button to the caller's callback and then dismisses. Other callers can instead wire
 * buttons with setButtons, setConfirmListener or setOtherButton after construction. These all rely
 * on the button fields that the constructor looks up.
 */
package com.sydatix.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cymetro.common.util.ResUtil;
import com.sydatix.R;

public class ConfirmDialog extends Dialog {

    TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView otherButton;

    /**
     * Returns the configured dialog, and displaying it is left to the caller. The options array
     * holds the confirm text first and the cancel text second, and a third entry is accepted but
     * not read.
     */
    public static Dialog show(Activity context, String main, String title,
                              DialogInterface.OnClickListener confirmCallback, String... options) {

        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitleText(title);
        // Lengths 2 and 3 set the cancel label and then fall through to case 1 for the confirm
        // label, so {"OK","Back"} gives confirm OK and cancel Back. A length of 0 or above 3, or a
        // null entry, keeps the layout's default label.
        switch (options.length){
            case 2:
            case 3:
                if (options[1] != null) {
                    dialog.setCancelText(options[1]);
                }
            case 1:
                if (options[0] != null) dialog.setConfirmText(options[0]);
            break;
        }

        DialogButtonListener dialogButtonListener = new DialogButtonListener(confirmCallback, dialog);
        // The same non-null listener serves both buttons, so the cancel button stays visible and
        // the listener tells the two apart by view id.
        dialog.setButtons(dialogButtonListener, dialogButtonListener);

        return dialog;
    }
    /**
     * Resolves the resource ids to strings through ResUtil, then delegates to the String overload.
     */
    public static Dialog show(Activity context, int main, int title,
                              DialogInterface.OnClickListener confirmCallback, int... options) {

        return show(context, ResUtil.getString(context, main), ResUtil.getString(context, title),
                confirmCallback, ResUtil.getStringArray(context, options));
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.Theme_Dialog_Alpha);

        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.dialog_removedev, null);

        titleView = (TextView) view.findViewById(R.id.title);


        this.setContentView(view);

        cancelButton = (TextView) view.findViewById(R.id.tv_remove_cancel);
        confirmButton = (TextView) view.findViewById(R.id.tv_remove_yes);
        otherButton = (TextView) view.findViewById(R.id.tv_other_but);

        // Each button background is tinted with the color DrawableHelper returns for
        // R.attr.imgSkinColor. SRC_ATOP keeps the background's shape and alpha while replacing its
        // color.
        cancelButton.getBackground().setColorFilter(DrawableHelper.getColor(context, R.attr.imgSkinColor), PorterDuff.Mode.SRC_ATOP);
        confirmButton.getBackground().setColorFilter(DrawableHelper.getColor(context, R.attr.imgSkinColor), PorterDuff.Mode.SRC_ATOP);
        otherButton.getBackground().setColorFilter(DrawableHelper.getColor(context, R.attr.imgSkinColor), PorterDuff.Mode.SRC_ATOP);
    }

    public void setButtons(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        // A null cancel listener hides the cancel button and the v_xian view, leaving only
        // confirm.
        if (cancelListener == null) {
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.v_xian).setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(cancelListener);
        }
        confirmButton.setOnClickListener(confirmListener);
    }

    public void setOtherButton(String content, View.OnClickListener listener) {
        // Nothing changes for a null listener. The v_xian_new view is shown only if the layout
        // contains it.
        if (listener != null) {
            otherButton.setText(content);
            otherButton.setOnClickListener(listener);
            View view = null;
            if ((view = findViewById(R.id.v_xian_new)) != null) {
                view.setVisibility(View.VISIBLE);
            }
            otherButton.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        // Also replaces any earlier cancel listener with one that only dismisses the dialog.
        cancelButton.setOnClickListener(new DismissClickListener(this));
    }


    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }
}
