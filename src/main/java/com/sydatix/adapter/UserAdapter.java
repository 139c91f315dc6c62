/*
 * Lists users behind a leading invite-friends row. Both the constructor and setUsers insert an
 * empty UserInfo at index 0, so position 0 draws the invite button and every later position draws
 * a user's avatar and nickname. The list passed to the constructor is kept and changed in place,
 * so the caller's list gains that extra first entry. Rows are reused through a UserHolder, so each
 * bind sets both visibilities and the name color again.
 */
package com.sydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.common.ui.view.CircleImageView;
import com.sydatix.R;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter {
    /**
     * The constructor replaces this initial empty list with its argument.
     */
    private List<UserInfo> users = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater = null;

    public UserAdapter(Context context,List<UserInfo> userInfos){
        inflater = LayoutInflater.from(context);
        users = userInfos;
        UserInfo userInfo = new UserInfo();
        users.add(0,userInfo);
        this.context = context;
    }

    public void setUsers(List<UserInfo> userInfos){
        // Clears the held list, which is the constructor's argument, then copies the new users in
        // and adds the leading empty entry again.
        users.clear();
        users.addAll(userInfos);
        UserInfo userInfo = new UserInfo();
        users.add(0,userInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHolder holder ;
        if (convertView == null){
            holder = new UserHolder();
            convertView = inflater.inflate(R.layout.adapter_join,parent,false);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.inviteIcon = (ImageView) convertView.findViewById(R.id.iv_add_friends);
            convertView.setTag(holder);
        }else{
            holder = (UserHolder) convertView.getTag();
        }

        UserInfo userInfo = users.get(position);
        // Relies on the empty entry at index 0; that UserInfo is not read.
        if(position == 0) {
            holder.inviteIcon.setVisibility(View.VISIBLE);
            holder.avatarView.setVisibility(View.GONE);
            holder.inviteIcon.setImageResource(R.drawable.add_friends_button);
            holder.nameView.setText(context.getString(R.string.invite_friends));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.main_green));
        }else{
            holder.inviteIcon.setVisibility(View.GONE);
            holder.avatarView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayPic(userInfo.getHeadIcon(), holder.avatarView);
            holder.nameView.setText(userInfo.getNickName());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    private class UserHolder{
        CircleImageView avatarView;
        TextView nameView;
        ImageView inviteIcon;

    }
}
