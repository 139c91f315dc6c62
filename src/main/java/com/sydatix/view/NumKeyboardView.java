/*
 * A twelve-key number pad built from layout_num_keyboard. Each key's click comes to this view's
 * onClick, which maps the key id to a code: 0 to 9 for the digits, -2 for the tv_other key and -1
 * for the delete key. dispatchNumber turns the code into a call on OnNumClickListener, sending
 * digits as strings; with no listener set, clicks are ignored. getOtherTextView exposes the
 * tv_other key so its text can be changed from outside.
 */
package com.sydatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydatix.R;

/**
 * 数字键盘
 */
public class NumKeyboardView extends LinearLayout implements View.OnClickListener {

    private OnNumClickListener numClickListener;
    private TextView otherTextView;

    public NumKeyboardView(Context context) {
        super(context);
        initViews(context);
    }

    public NumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NumKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this view and
     * returns this view, so itemView is this layout.
     */
    private void initViews(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_num_keyboard, this, true);
        otherTextView = (TextView) itemView.findViewById(R.id.tv_other);
        itemView.findViewById(R.id.nstv_one).setOnClickListener(this);
        itemView.findViewById(R.id.nstv_two).setOnClickListener(this);
        itemView.findViewById(R.id.nstv_three).setOnClickListener(this);
        itemView.findViewById(R.id.nstv_four).setOnClickListener(this);
        itemView.findViewById(R.id.nstv_five).setOnClickListener(this);
        itemView.findViewById(R.id.nstv_six).setOnClickListener(this);
        itemView.findViewById(R.id.nstv_seven).setOnClickListener(this);
        itemView.findViewById(R.id.nstv_eight).setOnClickListener(this);
        itemView.findViewById(R.id.nstv_nine).setOnClickListener(this);
        otherTextView.setOnClickListener(this);
        itemView.findViewById(R.id.nstv_zero).setOnClickListener(this);
        itemView.findViewById(R.id.iv_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Any id not listed falls through without a call; tv_other and iv_del map to negative
        // codes, which cannot clash with the digits.
        switch (viewId) {
            case R.id.nstv_one:
                dispatchNumber(1);
                break;
            case R.id.nstv_two:
                dispatchNumber(2);
                break;
            case R.id.nstv_three:
                dispatchNumber(3);
                break;
            case R.id.nstv_four:
                dispatchNumber(4);
                break;
            case R.id.nstv_five:
                dispatchNumber(5);
                break;
            case R.id.nstv_six:
                dispatchNumber(6);
                break;
            case R.id.nstv_seven:
                dispatchNumber(7);
                break;
            case R.id.nstv_eight:
                dispatchNumber(8);
                break;
            case R.id.nstv_nine:
                dispatchNumber(9);
                break;
            case R.id.tv_other:
                dispatchNumber(-2);
                break;
            case R.id.nstv_zero:
                dispatchNumber(0);
                break;
            case R.id.iv_del:
                dispatchNumber(-1);
                break;
        }
    }

    /**
     * Gives access to the tv_other key; its clicks still go through onClick and reach
     * onOtherClick.
     */
    public TextView getOtherTextView() {
        return otherTextView;
    }

    /**
     * Codes -2 and -1 select onOtherClick and onDeleteClick; any other code is sent as its decimal
     * text, e.g. the nine key sends "9".
     */
    private void dispatchNumber(int number) {
        if (null != numClickListener) {
            switch (number) {
                case -2:
                    numClickListener.onOtherClick();
                    break;
                case -1:
                    numClickListener.onDeleteClick();
                    break;
                default:
                    numClickListener.onNumberClick(String.valueOf(number));
                    break;
            }
        }
    }

    public void setOnNumClickListener(OnNumClickListener numClickListener) {
        this.numClickListener = numClickListener;
    }

    /**
     * One method per kind of key: digits as strings, then the tv_other key, then delete.
     */
    public interface OnNumClickListener {
        void onNumberClick(String number);

        void onOtherClick();

        void onDeleteClick();
    }


}
