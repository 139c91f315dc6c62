/*
 * A BaseAdapter base that creates a holder for the item's view type when no view is recycled, and
 * otherwise reuses the holder from the recycled view's tag. Subclasses then bind data into the
 * holder.
 */
package com.cymetro.common.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewHolderAdapter<VH extends ViewHolder> extends BaseAdapter {

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder=createViewHolder(parent,getItemViewType(position));
        } else {
            // Each recycled view must carry its holder as its tag.
            holder= (ViewHolder) convertView.getTag();
        }
        bindViewHolder((VH) holder, position);
        return holder.view;
    }

    public abstract VH createViewHolder(ViewGroup parent, int viewType);
    public abstract void bindViewHolder(VH holder, int position);


}
