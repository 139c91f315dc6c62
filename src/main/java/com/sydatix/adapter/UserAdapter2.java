/*
 * List adapter for UserInfo contacts that shows each contact's avatar and nickname. An entry whose
 * user id is "add" gets a built-in add icon instead of a loaded avatar, so one row can act as an
 * add button. Rows are recycled through a holder kept in the view's tag. setUsers copies new data
 * into the list given at construction.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.util.BitmapUtil;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.datamanager.entity.UserInfo;

import java.util.List;

/**
 * 联系人列表适配器
 */
public class UserAdapter2 extends BaseAdapter {

    private List<UserInfo> users = null;
    private LayoutInflater inflater = null;
    private Context context;

    public UserAdapter2(Context context, List<UserInfo> users) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
    }

    public int getCount() {
        return users == null ? 0 : users.size();
    }

    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller sees the change.
     * Passing that same list leaves it empty.
     */
    public void setUsers(List<UserInfo> users) {
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public long getItemId(int position) {
        return position;
    }

    private class UserViewHolder {
        ImageView avatarImage;
        TextView nameText;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder holder = null;
        if (convertView == null) {
            holder = new UserViewHolder();
            convertView = inflater.inflate(R.layout.item_weight_users, null);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.civ_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        UserInfo user = users.get(position);
        // "add" marks the add-entry row. Its icon is decoded from resources on each bind, and
        // every other row loads the user's head icon through ImageLoaderHelper.
        if (user.getUserId().equals("add")) {
            holder.avatarImage.setImageBitmap(BitmapUtil.decodeResource(App.getInstance(), R.drawable.weight_icon_add));
        } else {
            ImageLoaderHelper.displayPic(user.getHeadIcon(), holder.avatarImage);
        }
        // The nickname is set on both kinds of row, so the add entry also shows its nickname.
        holder.nameText.setText(user.getNickName());
        return convertView;
    }
}
