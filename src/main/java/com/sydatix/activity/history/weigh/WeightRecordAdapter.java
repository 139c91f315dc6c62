/*
 * Draws a member's weight records in one of two row layouts. bindViewHolder picks a short layout
 * with only time and weight when the record's from-flag is 1, and otherwise a detailed one that
 * adds BMI and fat values plus level labels judged against the stored user through
 * WeighMetricType. setData swaps both the record list and the user and refreshes, so levels follow
 * the user passed with the data.
 */
package com.sydatix.activity.history.weigh;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.history.weigh.WeighMetric.WeighMetricType;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;

import java.util.ArrayList;

public class WeightRecordAdapter extends ViewHolderAdapter {
    private Context context;

    private UnitFormatter weightFormatter;

    private ArrayList<WeightData> records;

    private UnitFormatter dateFormatter;

    private UserInfo user;

    public WeightRecordAdapter(Context context, ArrayList<WeightData> records,
            UserInfo user) {
        this.context = context;
        this.weightFormatter = new UnitFormatter(context, 0, 0,
                R.dimen.sp_small_small, 0);
        // Times, BMI and percentages come from the shared UnitFormatter instance, while weights
        // use their own formatter built with the sp_small_small text size.
        this.dateFormatter = UnitFormatter.getInstance();
        this.records = records;
        this.user = user;
    }

    /**
     * Records and user are replaced together because the level labels depend on the user.
     */
    public void setData(ArrayList<WeightData> records, UserInfo user) {
        this.records = records;
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    static class RecordViewHolder extends ViewHolder {

        TextView timeText;
        TextView weightText;

        // 简洁
        TextView simpleTimeText;
        TextView simpleWeightText;

        TextView bmiText;
        TextView bmiLevelText;

        TextView fatText;
        TextView fatLevelText;

        View detailLayout;
        View simpleLayout;

        public RecordViewHolder(View root) {
            super(root);
            timeText = (TextView) root.findViewById(R.id.tv_time);
            weightText = (TextView) root.findViewById(R.id.tv_weight);
            simpleTimeText = (TextView) root.findViewById(R.id.tv_time_simple);
            simpleWeightText = (TextView) root
                    .findViewById(R.id.tv_weight_simple);

            bmiText = (TextView) root.findViewById(R.id.tv_bmi);
            bmiLevelText = (TextView) root.findViewById(R.id.tv_bmi_level);

            fatText = (TextView) root.findViewById(R.id.tv_fat);
            fatLevelText = (TextView) root.findViewById(R.id.tv_fat_level);

            detailLayout = root.findViewById(R.id.detail_layout);
            simpleLayout = root.findViewById(R.id.simple_layout);
        }
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates item_weigth unattached; the list attaches the row itself.
     */
    public RecordViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.item_weigth, parent, false);
        return new RecordViewHolder(itemView);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        bindViewHolder((RecordViewHolder) holder, position);
    }

    public void bindViewHolder(RecordViewHolder holder, int position) {
        WeightData data = records.get(position);
        // Time and weight are formatted once up front and used by whichever layout is chosen.
        Editable timeString = dateFormatter.formatTime(data.getTime().getMillis());
        Editable weightString = weightFormatter.formatWeight(data.getWeight());
        // Both layouts' visibility is set on every bind because rows are recycled and a row may
        // switch between record kinds.
        if (data.getFromFlag() == 1) {
            holder.simpleLayout.setVisibility(View.VISIBLE);
            holder.detailLayout.setVisibility(View.GONE);
            holder.simpleTimeText.setText(timeString);
            holder.simpleWeightText.setText(weightString);
        } else {
            holder.simpleLayout.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.VISIBLE);

            holder.timeText.setText(timeString);
            holder.weightText.setText(weightString);

            // getBmi is narrowed to float for formatBmp, while evaluate below receives the value
            // as returned.
            holder.bmiText.setText(dateFormatter.formatBmp((float) data.getBmi()));
            holder.fatText.setText(dateFormatter.formatPercent(data.getFat()));

            // Each metric is resolved for the current user before evaluation, and the result
            // writes its level into the given text view.
            WeighMetricType.BMI.forUser(user).evaluate(data.getBmi())
                    .showOn(holder.bmiLevelText);
            WeighMetricType.FAT.forUser(user).evaluate(data.getFat())
                    .showOn(holder.fatLevelText);
        }

        // Rows alternate colours by position: 0, 2, 4 get gray_99 and 1, 3, 5 get gray_66, set on
        // each bind so recycled rows never keep the wrong stripe.
        if (position % 2 == 0) {
            holder.view.setBackgroundColor(context.getResources().getColor(
                    R.color.gray_99));
        } else {
            holder.view.setBackgroundColor(context.getResources().getColor(
                    R.color.gray_66));
        }
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

}
