/*
 * List adapter that draws strings into square cells, with the last position always drawn as an add
 * button: an icon and no text. setItems copies the given list into the adapter's own list. Later
 * changes to the caller's list therefore appear only after another setItems. Views are recycled
 * through a ViewHolder that keeps each cell's original background. A cell that was last drawn as
 * the add button gets that background back before it shows text again.
 */
package com.sydatix.activity.remember;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatix.R;
import com.sydatix.util.DrawableHelper;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<>();
    private Context context;

    private LayoutInflater inflater;

    private int requestCode = 111;

    public StringListAdapter(Context context, int requestCode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.requestCode = requestCode;

    }

    /**
     * The list is copied here, which makes this list independent of the caller's.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_square_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
            // The original background is saved once, when the cell is inflated, so later
            // setBackgroundResource calls can be undone.
            viewHolder.defaultBackground = viewHolder.content.getBackground();
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // last item is the add button
        if (position == getCount() - 1) {
            viewHolder.content.setText("");
            viewHolder.content.setBackgroundResource(R.drawable.icon_add);
        } else {
            // Restores the saved background, because this recycled view may have been the add
            // button before.
            viewHolder.content.setBackgroundDrawable(viewHolder.defaultBackground);
            viewHolder.content.setTextColor(DrawableHelper.getColor(context, R.attr.themeSkinColor));

            viewHolder.content.setText(items.get(position));
        }
        return convertView;
    }

    class ViewHolder {
        TextView content;
        ImageView deleteIcon;
        Drawable defaultBackground;
    }
}
