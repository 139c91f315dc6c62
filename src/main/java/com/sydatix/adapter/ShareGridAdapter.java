/*
 * Grid adapter that binds a list of ShareItem objects to square cells. Each cell shows the item's
 * icon as its background and its name. When mode is non-zero, a circle and a check mark show
 * whether the item is selected. Cells are recycled through a view holder stored in the view's tag.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.datamanager.entity.ShareItem;
import com.sydatix.view.CircleView;
import com.sydatix.view.SquareLayout;

import java.util.List;

/**
 * 平台列表数据
 */
public class ShareGridAdapter extends BaseAdapter {

    private List<ShareItem> items = null;
    private LayoutInflater inflater = null;
    private int mode = 0;//0 不显示打勾，其他 显示打勾
    private Context context;

    /**
     * The size argument is stored as mode, so any non-zero value turns on the check display.
     */
    public ShareGridAdapter(Context context, List<ShareItem> items, int size) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.mode = size;
    }

    /**
     * Replaces the contents of the list passed to the constructor instead of swapping references,
     * so the caller's list changes too. Passing that same list clears it before the copy and
     * leaves it empty.
     */
    public void setItems(List<ShareItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private class ShareViewHolder {
        SquareLayout layout;
        ImageView checkIcon;
        CircleView checkCircle;
        TextView nameText;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ShareViewHolder holder = null;
        // Looks up child views only when inflating a new cell. Recycled cells reuse the holder
        // kept in their tag.
        if (convertView == null) {
            holder = new ShareViewHolder();
            convertView = inflater.inflate(R.layout.item_share, parent, false);
            holder.layout = (SquareLayout) convertView.findViewById(R.id.sl_image);
            holder.checkCircle = (CircleView) convertView.findViewById(R.id.cv_check);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ShareViewHolder) convertView.getTag();
        }
        ShareItem item = items.get(position);
        holder.layout.setBackgroundResource(item.getIconRes());
        // INVISIBLE rather than GONE keeps the check area's space, so cells line up whether or not
        // checks are shown. In check mode the circle always shows, and the tick shows only for
        // selected items.
        if (mode == 0) {
            holder.checkIcon.setVisibility(View.INVISIBLE);
            holder.checkCircle.setVisibility(View.INVISIBLE);
        } else {
            holder.checkCircle.setVisibility(View.VISIBLE);
            if (item.isSelected()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }
        }
        holder.nameText.setText(item.getName());
        return convertView;
    }

}
