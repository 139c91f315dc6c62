/*
 * Grid adapter that shows each FaceItem with its icon, its name and a check mark that is visible
 * only while the item is selected. The framework hooks createViewHolder and bindViewHolder forward
 * to createHolder and bindHolder. Each bound row gets a DialOptionClickListener that flips its
 * item's selection and rebinds the whole grid. A click changes only its own item, so several items
 * can be selected at once.
 */
package com.sydatix.activity.account.accountk3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.sydatix.R;

import java.util.ArrayList;

public class DialOptionAdapter extends ViewHolderAdapter {

    private Context context;
    private ArrayList<FaceItem> items;


    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, int position) {
        // The cast holds because createHolder only ever builds DialOptionHolder instances.
        bindHolder(((DialOptionHolder)viewHolder), position);
    }

    public DialOptionAdapter(Context context, ArrayList<FaceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    public DialOptionHolder createHolder(ViewGroup parent, int viewType) {
        return new DialOptionHolder(LayoutInflater.from(context).inflate(R.layout.item_grad_view_dial_option,parent,false));
    }

    public void bindHolder(final DialOptionHolder holder, int position) {
        final FaceItem item = items.get(position);

        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getName());

        if (item.isSelected()){
            holder.check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space, so the row keeps the same
            // layout whether or not it is selected.
            holder.check.setVisibility(View.INVISIBLE);
        }

        // A new listener on every bind ties the recycled root view to the item now at this
        // position.
        holder.root.setOnClickListener(new DialOptionClickListener(this, item));
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    /**
     * Looks up the title, icon and check views once per inflated row.
     */
    static class DialOptionHolder extends ViewHolder {

        TextView title;
        ImageView icon;
        ImageView check;
        View root;

        public DialOptionHolder(View root) {
            super(root);
            title = (TextView) root.findViewById(R.id.tv_item_K3style_name);
            icon = (ImageView) root.findViewById(R.id.iv_item_k3_style);
            check = (ImageView) root.findViewById(R.id.iv_check);
            this.root = root;
        }
    }
}
