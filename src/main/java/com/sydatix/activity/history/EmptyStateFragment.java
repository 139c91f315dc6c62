/*
 * Day history fragment that fills an optional text and image with fixed resources when its view is
 * created, choosing the text by whether the shown day is today.
 */
package com.sydatix.activity.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.datamanager.history.HistoryTypes;

/**
 * 空状态带图示及文本提示的历史详情类
 */
public abstract class EmptyStateFragment<T extends HistoryTypes.HistoryEntity> extends DayHistoryFragment<T> {

    /**
     * Used when isToday() is true; fallbackTextResId is used for any other day.
     */
    private int emptyTextResId;
    private int fallbackTextResId;
    private int emptyImageResId;

    /**
     * @param fallbackResId 不是今天的时间的文本
     */
    public EmptyStateFragment(Class<T> clazz, int emptyResId, int fallbackResId, int emptyImageResId) {
        super(clazz);
        emptyTextResId = emptyResId;
        fallbackTextResId = fallbackResId;
        this.emptyImageResId = emptyImageResId;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvEmpty = (TextView) findView(R.id.tv_empty);
        ImageView ivEmpty = (ImageView) findView(R.id.iv_empty);
        if (tvEmpty != null) {
            // Either view may be absent from the layout, so each is set only when found, after the
            // base class has built the view.
            tvEmpty.setText(isToday() ? emptyTextResId : fallbackTextResId);
        }
        if (ivEmpty != null) {
            ivEmpty.setImageResource(emptyImageResId);
        }
    }

}
