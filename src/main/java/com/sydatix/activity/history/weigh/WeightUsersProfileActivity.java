/*
 * Lists all users so one can be edited, reusing the activity_weight_user layout and UserAdapter2.
 * onResume hands the adapter the current users from UserInfoController every time, so edits made
 * in AddWeightUserActivity, opened through startAddUser with a member id, show on return. Row taps
 * go to WeightUsersProfileItemClickListener; the right image button and back both close the screen
 * with a right slide-out.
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
 * 用户信息编辑
 * 
 */
public class WeightUsersProfileActivity extends LegacyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_user);
        setTitle(R.string.member_info);
        this.setTitleBarColor(getResources().getColor(R.color.bg_dark));
        this.setLeftImageIcon(R.drawable.weight_title_icon_close);
        showLeftButton();
        setRightImageIcon(R.drawable.weight_title_icon_ok);
        showRightImageButton();
        ListView gvUser = (ListView) findViewById(R.id.lv_list);
        gvUser.setOnItemClickListener(new WeightUsersProfileItemClickListener(
                this));
        adapter = new UserAdapter2(this, users);
        gvUser.setAdapter(adapter);
    }

    /**
     * Given to the adapter at construction; the rows shown on resume come from setUsers.
     */
    List<UserInfo> users = new ArrayList<UserInfo>();
    private UserAdapter2 adapter;

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.view_static, R.anim.view_push_right_out);
    }

    @Override
    protected void onRightImageClick() {
        // super runs first, then the screen closes with the same animation as back.
        super.onRightImageClick();
        finish();
        overridePendingTransition(R.anim.view_static, R.anim.view_push_right_out);
    }
    
    public void startAddUser(int id) {
        Intent intent=new Intent(this, AddWeightUserActivity.class);
        intent.putExtra("memberId", id);
        startActivity(intent);
        overridePendingTransition(R.anim.view_push_left_in, R.anim.view_static);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setUsers(UserInfoController.getInstance().getAllUsers());
    }
}
