/*
 * Feeds the rows of the summary fragment's list. Each row reads the entry at its position from the
 * fragment's items list, resolves that entry's MixSportType, and fills the icon, title, time, main
 * figure and calorie views from it. The two formatters differ only in the size resource used for
 * the figure: one is for the primary measure, the other for calories. The count is zero until the
 * fragment has stored a list.
 */
package com.sydatix.activity.history.mix;

import android.graphics.Typeface;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.entity.MixSportData;

class MixSportAdapter extends ViewHolderAdapter<MixSportSummaryFragment.ItemViewHolder>
{
    final MixSportSummaryFragment owner;

    private UnitFormatter detailFormatter;
    private UnitFormatter calorieFormatter;

    MixSportAdapter(MixSportSummaryFragment owner)
    {
        this.owner = owner;
        // Both formatters use a bold value with small unit text, and each is built once and reused
        // for every row.
        detailFormatter = new UnitFormatter(owner.getContext())
                .setStyles(Typeface.BOLD, null)
                .setSizes(R.dimen.sp_big_big, R.dimen.sp_small_small);
        calorieFormatter = new UnitFormatter(owner.getContext())
                .setStyles(Typeface.BOLD, null)
                .setSizes(R.dimen.sp_mix_sport_calorie, R.dimen.sp_small_small);
    }

    @Override
    public MixSportSummaryFragment.ItemViewHolder createViewHolder(ViewGroup parent, int viewType)
    {
        return new MixSportSummaryFragment.ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mix_sport, parent, false));
    }

    @Override
    public void bindViewHolder(MixSportSummaryFragment.ItemViewHolder holder, int position)
    {
        MixSportData data = this.owner.items.get(position);
        // typeOf throws for a sport type code that has no enum constant, so a single such entry
        // makes binding its row fail.
        MixSportSummaryFragment.MixSportType type = MixSportSummaryFragment.MixSportType.typeOf(data);
        Editable calorie = type.formatCalorie(data, this.calorieFormatter);
        Editable primary = type.formatPrimary(data, this.detailFormatter);
        holder.calorieView.setText(calorie);
        holder.primaryView.setText(primary);
        holder.iconView.setImageResource(type.iconRes);
        holder.typeView.setText(type.titleRes);
        holder.timeView.setText(UnitFormatter.getInstance().formatTime(data.getTime().getMillis()));
    }

    @Override
    public int getCount()
    {
        // items is null before the first load, so a null list counts as an empty one.
        return owner.items == null ? 0 : owner.items.size();
    }
}
