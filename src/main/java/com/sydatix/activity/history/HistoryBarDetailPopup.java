/*
 * Popup that shows a single value text above a point or anchor view. setValueText sets the text
 * and measures the content with no constraint. Both show methods use that measured size to centre
 * the popup horizontally and lift it above the target, so setValueText must run before showing.
 */
package com.sydatix.activity.history;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydatix.R;

public class HistoryBarDetailPopup extends PopupWindow {
    private TextView valueText;
    private Activity activity;

    public HistoryBarDetailPopup(Activity activity) {
        // The popup wraps its content on both axes and is not focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_history_bar_detail, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.activity = activity;
        // With clipping disabled, the popup may extend past the screen edges when a bar sits near
        // a border.
        setClippingEnabled(false);
        setAnimationStyle(R.style.WindowAnimation_PopupWindow);
        this.valueText = (TextView) getContentView().findViewById(R.id.tv_value);
    }

    public void setValueText(CharSequence text) {
        valueText.setText(text);
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void showAsDropDown(View anchor) {
        View contentView = getContentView();
        // For example, content 120 wide over an 80 wide anchor gives xoff -20, which centres them.
        // The y offset lifts the popup by its own height plus the anchor's, since drop-down
        // offsets count from the anchor's bottom.
        int xoff = -(contentView.getMeasuredWidth() - anchor.getWidth()) / 2;
        int height = anchor.getHeight();
        showAsDropDown(anchor, xoff, -(contentView.getMeasuredHeight() + height));
    }

    public void showAtPosition(int x, int y) {
        View contentView = getContentView();
        // (x, y) becomes the popup's bottom centre; a 120 by 60 popup at (300, 500) is placed with
        // its corner at (240, 440).
        int xoff = x - contentView.getMeasuredWidth() / 2;
        int yoff = y - contentView.getMeasuredHeight();

        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, xoff, yoff);
    }


}
