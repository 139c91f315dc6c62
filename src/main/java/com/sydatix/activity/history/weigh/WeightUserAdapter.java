/*
 * Shows a list of UserInfo entries, each with avatar and nickname, as used by
 * WeightMemberChooseActivity. It reads the caller's own list, so the owner refreshes rows by
 * changing that list and calling notifyDataSetChanged.
 */
package com.sydatix.activity.history.weigh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.ui.view.ViewHolder;
import com.cymetro.common.ui.view.ViewHolderAdapter;
import com.sydatix.R;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.ImageLoaderHelper;

import java.util.List;

public class WeightUserAdapter extends ViewHolderAdapter {

    private List<UserInfo> users = null;
    private LayoutInflater inflater = null;
    private Context context;

    public WeightUserAdapter(Context context, List<UserInfo> users) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
    }

    static class UserViewHolder extends ViewHolder {

        CheckBox checkBox;

        ImageView iconView;

        TextView nameText;

        public UserViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.cb_select);
            iconView = (ImageView) view.findViewById(R.id.civ_icon);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }

    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates item_weight_data_users unattached; the holder keeps the checkbox, icon and name
     * views found in it.
     */
    public UserViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_weight_data_users, parent,
                false);
        return new UserViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        bindViewHolder((UserViewHolder) holder, position);
    }

    /**
     * position must be within users, as it indexes the list directly.
     */
    public void bindViewHolder(UserViewHolder holder, int position) {
        UserInfo info = users.get(position);
        // The avatar is loaded by ImageLoaderHelper from the user's head-icon value.
        ImageLoaderHelper.displayPic(info.getHeadIcon(), holder.iconView);
        holder.nameText.setText(info.getNickName());
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getCount accept a null list, treating it as empty for the count.
        return users == null ? null : users.get(position);
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }
}
