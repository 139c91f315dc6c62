/*
 * Lets the user switch the current member from a list whose first row is a synthetic add-member
 * entry followed by every user from UserInfoController. The list is rebuilt on each resume so it
 * reflects members added or edited on the screens this one opens; row taps go to
 * WeightUsersItemClickListener, and startAddUser opens AddWeightUserActivity for a given member
 * id.
 */
package com.sydatix.activity.history.weigh;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.adapter.UserAdapter2;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 更改当前用户
 * 
 */
public class WeightUsersActivity extends LegacyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_user);
        setTitle(R.string.switch_member);
        this.setTitleBarColor(getResources().getColor(R.color.bg_dark));
        this.setLeftImageIcon(R.drawable.weight_title_icon_close);
        showLeftButton();
        setRightButtonText(getString(R.string.member_info));
        showRightButton();
        ListView gvUser = (ListView) findViewById(R.id.lv_list);
        gvUser.setOnItemClickListener(new WeightUsersItemClickListener(this));
        adapter = new UserAdapter2(this, users);
        gvUser.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUsers(UserInfoController.getInstance().getAllUsers());
    }

    private void showUsers(List<UserInfo> users2) {
        users.clear();
        // The placeholder uses userId "add" and memberId -1, the same id
        // WeightMemberChooseActivity passes to AddWeightUserActivity to create a new member.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId("add");
        userInfo.setNickName(getString(R.string.add_members));
        userInfo.setMemberId(-1);
        this.users.add(userInfo);
        // A null result from the controller leaves only the placeholder row.
        if (users2 != null) {
            this.users.addAll(users2);
        }
        adapter.notifyDataSetChanged();
    }

    List<UserInfo> users = new ArrayList<UserInfo>();
    private UserAdapter2 adapter;

    @Override
    protected void onRightButtonClick() {
        startActivity(new Intent(this, WeightUsersProfileActivity.class));
        // The new screen slides in from the left over a static current screen; back pressing
        // reverses this with a right slide-out.
        overridePendingTransition(R.anim.view_push_left_in, R.anim.view_static);
    }
    
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.view_static, R.anim.view_push_right_out);
    }
    
    public void startAddUser(int id) {
        Intent intent=new Intent(this, AddWeightUserActivity.class);
        intent.putExtra("memberId", id);
        startActivity(intent);
        overridePendingTransition(R.anim.view_push_left_in, R.anim.view_static);
    }
}
