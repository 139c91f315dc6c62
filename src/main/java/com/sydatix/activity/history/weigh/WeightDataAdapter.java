/*
 * Renders WeightData rows, each with a date header, the formatted weight and the time.
 * bindViewHolder compares each record's day with the previous row's day so the header appears only
 * on the first row of a day, which groups rows by day when the list arrives ordered by time. The
 * list is the caller's own instance, so the owner's changes show after notifyDataSetChanged.
 */
package com.sydatix.activity.history.weigh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.activity.history.ChartPeriod;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.WeightData;

import java.util.List;

public class WeightDataAdapter extends ViewHolderAdapter {

    private List<WeightData> items;
    private Context context;
    private UnitFormatter formatter;

    private LayoutInflater inflater = null;
    private long today;

    public WeightDataAdapter(Context context, List<WeightData> items) {
        this.formatter = new UnitFormatter(context, 0, 0,
                R.dimen.sp_small_small, 0);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        today = ChartPeriod.DAY.getStartTime(0);
    }

    static class DataViewHolder extends ViewHolder {
        LinearLayout dateLayout;
        TextView timeText;
        TextView weightText;
        TextView matchText;
        TextView dateText;

        public DataViewHolder(View view) {
            super(view);
            dateLayout = (LinearLayout) view.findViewById(R.id.ll_date);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            weightText = (TextView) view.findViewById(R.id.tv_weight);
            matchText = (TextView) view.findViewById(R.id.tv_match);
            dateText = (TextView) view.findViewById(R.id.tv_date);
        }

    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates item_weight_data without attaching it, as the list adds the row itself.
     */
    public DataViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_weight_data, parent, false);
        return new DataViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        bindViewHolder((DataViewHolder) holder, position);
    }

    public void bindViewHolder(DataViewHolder holder, int position) {
        WeightData data = items.get(position);
        long time = data.getTime().getMillis();
        // For position 0 previousTime stays 0, so the first row compares against the day of epoch
        // millis 0 and shows its header unless it falls on that same day.
        long previousTime =0;
        if (position>0) {
            // not the first data
            previousTime=items.get(position-1).getTime().getMillis();
        }
        // Example: rows at 09:00 and 18:00 of one day give equal day starts, so the second row
        // hides its header; a following row on the next day shows it again.
        boolean showDate = DateUtils.startOfDayMillis(time)!=DateUtils.startOfDayMillis(previousTime);
        holder.dateLayout.setVisibility(showDate?View.VISIBLE:View.GONE);
        // The date text is set even when its layout is hidden, so a recycled row never keeps an
        // old date.
        holder.dateText.setText(DateUtils.formatMillis(time, "MM/dd"));
        holder.weightText.setText(formatter.formatWeight(data.getWeight()));
        holder.timeText.setText(formatter.formatTime(time));
    }

    @Override
    public Object getItem(int position) {
        // getItem and getCount tolerate a null list, reporting no rows.
        return items == null ? null : items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
}
