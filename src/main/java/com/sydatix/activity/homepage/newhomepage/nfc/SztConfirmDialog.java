/*
 * Two-button confirm dialog built from the szt_dialog layout. The constructor wires cancel to
 * dismiss and tints both buttons. setTexts fills the four texts and attaches the confirm action,
 * so the confirm button does nothing until setTexts has been called.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.util.DrawableHelper;

public class SztConfirmDialog extends Dialog
{
    private TextView titleView, contentView, cancelView, confirmView;

    public SztConfirmDialog(Context context)
    {
        super(context, R.style.Theme_Dialog_Alpha);
        View view = LayoutInflater.from(context).inflate(R.layout.szt_dialog, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        cancelView.setOnClickListener(new DismissClickListener(this));
        // SRC_ATOP paints the theme's imgSkinColor over the button backgrounds' own pixels, so the
        // backgrounds keep their shapes but take the skin color.
        cancelView.getBackground().setColorFilter(DrawableHelper.getColor(context, R.attr.imgSkinColor), PorterDuff.Mode.SRC_ATOP);
        confirmView.getBackground().setColorFilter(DrawableHelper.getColor(context, R.attr.imgSkinColor), PorterDuff.Mode.SRC_ATOP);
    }

    public void setTexts(String title, String content, String cancel, String confirm, View.OnClickListener confirmListener)
    {
        titleView.setText(title);
        contentView.setText(content);
        cancelView.setText(cancel);
        confirmView.setText(confirm);
        // Only the confirm button takes the caller's listener; cancel keeps the dismiss listener
        // set in the constructor.
        confirmView.setOnClickListener(confirmListener);
    }
}
