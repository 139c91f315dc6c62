/*
 * Lists all of a day's mixed sport entries, one row each, and opens SportRecordActivity for a
 * tapped row. onDataLoaded stores the list and notifies MixSportAdapter, which reads items
 * directly. The MixSportType enum maps each entry's sport type code to a title, an icon and the
 * measure shown as the row's main figure. ItemViewHolder holds the row's views. The list shows its
 * empty view while the adapter reports no rows.
 */
package com.sydatix.activity.history.mix;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.sydatix.R;
import com.sydatix.activity.history.EmptyStateFragment;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.homepage.newhomepage.SportRecordActivity;
import com.sydatix.datamanager.entity.MixSportData;

import java.util.List;

/**
 * 混合运动
 */
public class MixSportSummaryFragment extends EmptyStateFragment<MixSportData> implements AdapterView.OnItemClickListener
{
    private ListView listView;
    private ViewHolderAdapter<ItemViewHolder> adapter;

    public MixSportSummaryFragment()
    {
        // Passes the entity class, the messages for an empty today and an empty other day, and the
        // empty-state image to the base fragment.
        super(MixSportData.class, R.string.empty_workout_today, R.string.empty_workout_other, R.drawable.empty_workout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_mix_sport_summary_day, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) findView(R.id.list_view);
        // The empty view appears whenever the adapter count is 0, which includes before the first
        // load while items is null.
        listView.setEmptyView(findView(R.id.empty_view));
        adapter = new MixSportAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shared with MixSportAdapter; null until the first load, then replaced by each new list
     * rather than copied.
     */
    List<MixSportData> items;

    @Override
    protected void onDataLoaded(List<MixSportData> paramList)
    {
        this.items = paramList;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes items directly, matching the adapter's row order.
        MixSportData data = this.items.get(position);

        Intent intent = new Intent(getContext(), SportRecordActivity.class);
        // This putExtra overload requires MixSportData to be Parcelable or Serializable.
        intent.putExtra("mixSportData", data);
        startActivity(intent);
    }

    enum MixSportType
    {
        SWIMMING(3, R.string.mix_sport_swimming, R.drawable.ico_mix_swimming), // 游泳
        RUN(4, R.string.mix_sport_run, R.drawable.ico_mix_run), // 跑步
        WEIGHT(5, R.string.mix_sport_weight, R.drawable.ico_mix_weight), // 举重
        HIKE(6, R.string.mix_sport_hike, R.drawable.ico_mix_hike), // 步行
        SIT_UP(7, R.string.mix_sport_sit_up, R.drawable.ico_mix_sit_up), // 仰卧起坐
        BENCH(8, R.string.mix_sport_bench, R.drawable.ico_mix_bench), // 卧推
        SKIPPING(9, R.string.mix_sport_skipping, R.drawable.ico_mix_skipping), // 跳绳
        CLIMB(10, R.string.mix_sport_climb, R.drawable.ico_mix_climb); // 攀登

        public final int sportType;
        public final int titleRes;
        public final int iconRes;

        /**
         * Searches the eight constants in order. An unknown code throws a RuntimeException naming
         * the entry, so every code the data can carry needs a constant here.
         */
        public static MixSportType typeOf(MixSportData sport)
        {
            int sportType = sport.getSportType();
            for (MixSportType _sportType : MixSportType.values())
            {
                if (_sportType.sportType == sportType)
                {
                    return _sportType;
                }
            }
            throw new RuntimeException("未知type:" + sport);
        }


        MixSportType(int sportType, int titleRes, int iconRes)
        {
            this.sportType = sportType;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }

        public Editable formatCalorie(MixSportData data, UnitFormatter ft)
        {
            // Calorie text is formatted the same way for every type.
            return ft.formatCalories(data.getCalorie());
        }

        public Editable formatPrimary(MixSportData data, UnitFormatter ft)
        {
            // Distance is shown for swimming and running, steps for hiking and floors for
            // climbing; weight, sit-up, bench and skipping fall back to a plain count.
            switch (sportType)
            {
                case 3: // 游泳
                case 4: // 跑步
                    return ft.formatDistance(data.getDistance(), true);
                case 6: // 步行
                    return ft.formatSteps(data.getCount());
                case 10: // 登楼
                    return ft.formatFloors(data.getCount());
                default:
                    return ft.formatCount(data.getCount());
            }
        }
    }

    /**
     * Field initializers run after super(itemView) returns, so each view is looked up once when
     * the holder is made.
     */
    static class ItemViewHolder extends ViewHolder
    {
        public final TextView timeView = (TextView) findView(R.id.tv_time);
        public final TextView typeView = (TextView) findView(R.id.tv_type);
        public final ImageView iconView = (ImageView) findView(R.id.iv_ico);

        public final TextView primaryView = (TextView) findView(R.id.tv_data_primary);
        public final TextView calorieView = (TextView) findView(R.id.tv_calorie);

        public ItemViewHolder(View itemView)
        {
            super(itemView);
        }
    }
}
