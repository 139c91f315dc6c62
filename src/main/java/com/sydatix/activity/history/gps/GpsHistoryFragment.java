/*
 * Lists GPS sessions in a RecyclerView and opens one when tapped. EmptyStateFragment delivers data
 * through onDataLoaded, which keeps the list in sections and refreshes the adapter; the adapter
 * reads that field directly, so a null list yields zero rows. Item taps pass through
 * GpsItemClickListener to onItemClick, which launches GpsActivity with the tapped section. The
 * new-activity button, shown only for today's list, starts SingleGpsSportActivity.
 */
package com.sydatix.activity.history.gps;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerViewPlus;
import android.support.v7.widget.ColorDividerDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.util.DensityUtil;
import com.cymetro.common.util.NumberFormatUtil;
import com.sydatix.R;
import com.sydatix.activity.history.EmptyStateFragment;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.activity.history.gps.tool.GpsSportService;
import com.sydatix.datamanager.entity.GpsSection;
import com.sydatix.util.DrawableHelper;
import com.sydatix.util.ImageLoaderHelper;

import java.util.List;

public class GpsHistoryFragment extends EmptyStateFragment<GpsSection> implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RecyclerViewPlus recyclerView;
    private GpsAdapter adapter;
    /**
     * Set only by onDataLoaded and may be null before the first load, which getItemCount treats as
     * zero rows.
     */
    private List<GpsSection> sections;
    private Button newActivityButton;

    public GpsHistoryFragment() {
        super(GpsSection.class, R.string.empty_gps_today, R.string.empty_gps_other, R.drawable.empty_gps_path);
    }

    @Override
    protected void onDataLoaded(List<GpsSection> data) {
        sections = data;
        // Data can arrive before onCreateView builds the adapter; the adapter still picks it up
        // later because it reads this field rather than a copy.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_history_gps, container, false);
        recyclerView = (RecyclerViewPlus) view.findViewById(R.id.recycler_view);
        this.newActivityButton = (Button) view.findViewById(R.id.btn_new_gps_activity);
        adapter = new GpsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setEmptyView(view.findViewById(R.id.empty_view));
        recyclerView.setAdapter(adapter);
        final ColorDividerDecoration itemDecoration = new ColorDividerDecoration(getContext(), android.R.color.transparent);
        itemDecoration.setHeight(DensityUtil.dpToPx(getContext(), 1.0F));
        recyclerView.addItemDecoration(itemDecoration);
        // Starting a new activity is offered only on today's list.
        this.newActivityButton.setVisibility(isToday() ? View.VISIBLE : View.GONE);
        this.newActivityButton.setOnClickListener(this);
        this.setButtonTint();
        return view;
    }

    private void setButtonTint() {
        DrawableHelper.tintBackground(this.newActivityButton, ColorStateList.valueOf(DrawableHelper.getThemeSkinColor(getContext())));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isToday()) {
            // Updated on every resume, so the label reflects whether GpsSportService is already
            // running.
            this.newActivityButton.setText(GpsSportService.isRunning() ? R.string.running : R.string.create_an_activity);
        }

    }

    class GpsAdapter extends RecyclerView.Adapter {
        // Enclosing fragment, reachable from listeners declared outside this class
        final GpsHistoryFragment outer = GpsHistoryFragment.this;
        private UnitFormatter timeFormatter = UnitFormatter.getInstance();
        /**
         * Distance and calorie get their own formatters with two text sizes and a bold first
         * style, while time uses the shared instance.
         */
        private UnitFormatter distanceFormatter = new UnitFormatter(getContext()).setSizes(R.dimen.sp_big_big, R.dimen.sp_small_small).setStyles(Typeface.BOLD, null);
        private UnitFormatter calorieFormatter = new UnitFormatter(getContext()).setSizes(R.dimen.sp_mix_sport_calorie, R.dimen.sp_small_small).setStyles(Typeface.BOLD, null);

        private GpsAdapter() {}

        @Override
        public int getItemCount() {
            return sections == null ? 0 : sections.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GpsViewHolder) holder, position);
        }

        public GpsViewHolder createHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_gps, parent, false);
            final GpsViewHolder holder = new GpsViewHolder(itemView);
            // One listener per holder, created here rather than in bindHolder; it reads the
            // holder's position at click time, so it does not keep a stale bound position.
            holder.itemView.setOnClickListener(new GpsItemClickListener(this, holder));

            return holder;
        }

        public void bindHolder(GpsViewHolder holder, int position) {
            GpsSection section = sections.get(position);
            holder.timeView.setText(timeFormatter.formatTime(section.getTime().getMillis()).toString());
            holder.calorieView.setText(calorieFormatter.formatCalories(section.getCalorie()));
            holder.typeView.setText(getTypeLabel(section.getType()));
            holder.distanceView.setText(distanceFormatter.formatDistance(section.getDistance(), false));
            holder.percentView.setText(getString(R.string.finish_targit) + getFinishPercent(section) + "%");
            ImageLoaderHelper.displayAvatar(section.getMapImg(), holder.mapImage);
        }

        /**
         * Progress toward the session goal as a rounded percentage: goal type 1 compares calories,
         * 2 compares distance and 3 compares duration against getGoalValue. For example, distance
         * 2500 against goal 5000 gives 0.5, times 100, and rint gives 50. Any other goal type
         * yields 0, and results above 100 are not capped.
         */
        private int getFinishPercent(GpsSection section) {
            int result = 0;
            switch (section.getGoalType()) {
                case 1:
                    result = (int) Math.rint(NumberFormatUtil.divide((float) section.getCalorie(), (float) section.getGoalValue()) * 100);
                    break;
                case 2:
                    result = (int) Math.rint(NumberFormatUtil.divide((float) section.getDistance(), (float) section.getGoalValue()) * 100);
                    break;
                case 3:
                    result = (int) Math.rint(NumberFormatUtil.divide((float) section.getDuration(), (float) section.getGoalValue()) * 100);
                    break;
            }
            return result;
        }

        /**
         * Only 1 and 3 are matched, so type 2 and every unknown type are labeled as running.
         */
        private int getTypeLabel(int type) {
            int label;
            switch (type) {
                case 1:
                    label = R.string.type_walk;
                    break;
                case 3:
                    label = R.string.type_cycle;
                    break;
                default:
                    label = R.string.type_run;
            }
            return label;
        }

    }

    /**
     * Looks up the row's views once per inflated item, so binding can reuse them.
     */
    static class GpsViewHolder extends RecyclerView.ViewHolder {
        TextView timeView, typeView, distanceView, calorieView, percentView;
        ImageView mapImage;

        public GpsViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
            mapImage = (ImageView) itemView.findViewById(R.id.iv_map);
            calorieView = (TextView) itemView.findViewById(R.id.tv_calorie);
            percentView = (TextView) itemView.findViewById(R.id.tv_finish_percent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the holder's adapter position; parent is null when called from
        // GpsItemClickListener and is not used here.
        GpsSection section = sections.get(position);
        // The "gpsSection" extra key is the same key GpsDetailFragment reads from its arguments.
        Intent intent = new Intent(getActivity(), GpsActivity.class).putExtra("gpsSection", section);
        startActivity(intent);
    }

    @Override
    public void onViewClicked(View view) {
        // Only the new-activity button is handled; clicks from other ids fall through.
        switch (view.getId()) {
            case R.id.btn_new_gps_activity:
                startActivity(new Intent(getActivity(), SingleGpsSportActivity.class));
                break;
        }
    }
}
