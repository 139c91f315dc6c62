/*
 * Shows one weight reading and the members it can be assigned to, then saves it for the member the
 * user checks. onCreate builds the views, registers a WeightMatchEventHandler on EventPoster until
 * onDestroy, and calls bindViews, which reads the "weight" and "showMode" extras and passes the
 * record to showWeight. showWeight fills the user list according to the record's match flag, and
 * onRightImageClick stores the record for the checked member and switches to that member. Adding a
 * member goes through AddWeightUserActivity with request code 1, after which bindViews reloads the
 * list.
 */
package com.sydatix.activity.history.weigh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.BundleUtils;
import com.sydatix.R;
import com.sydatix.activity.history.UnitFormatter;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户选择页面
 * 
 */
public class WeightMemberChooseActivity extends BeaconActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.fragment_weight_member_choose);
        this.setTitleBarColor(getResources().getColor(R.color.bg_dark));
        this.setLeftImageIcon(R.drawable.weight_title_icon_close);
        this.setRightImageIcon(R.drawable.weight_title_icon_ok);
        showLeftButton();
        showRightImageButton();
        formatter = new UnitFormatter(WeightMemberChooseActivity.this, 0, 0,
                R.dimen.sp_small_small, 0);
        userListView = (ListView) findViewById(R.id.lv_users);
        weightText = (TextView) findViewById(R.id.tv_weight);
        addMemberView = findViewById(R.id.tv_add_member);
        addMemberView.setOnClickListener(this);
        userAdapter = new WeightUserAdapter(this, users);
        userListView.setAdapter(userAdapter);
        EventPoster.register(busSubscriber);
        bindViews();
    }

    private void bindViews() {
        // Without a "weight" extra a WeightData.createDefault() record is used; showMode defaults
        // to 0, which selects the data_claims title, while 1 selects member_choose.
        WeightData data = BundleUtils.get(getIntent().getExtras(),
                "weight", WeightData.createDefault());
        showMode = BundleUtils.get(getIntent().getExtras(),
                "showMode", 0);
        setTitle(showMode == 1 ? getString(R.string.member_choose)
                : getString(R.string.data_claims));
        showWeight(data);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventPoster.unregister(busSubscriber);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void showWeight(WeightData data) {
        weightData = data;
        weightText.setText(formatter.formatWeight(weightData.getWeight()));
        List<UserInfo> userList = null;
        // Flag 1 lists only the users the history proxy finds for this weight and time, flag 2
        // lists every user, and any other flag leaves userList null.
        switch (weightData.getMatchFlag()) {
        case 1:
            userList = HistoryProxyRegistry.getWeightProxy().findUsersAt(
                    weightData.getWeight(), weightData.getTime());
            break;
        case 2:
            userList = UserInfoController.getInstance().getAllUsers();
            break;
        default:
            break;
        }
        // With a null userList the previous users stay on screen unchanged.
        if (userList != null) {
            users.clear();
            users.addAll(userList);
            userAdapter.notifyDataSetChanged();
        }
        // The add-member control is offered only for flag 2.
        addMemberView.setVisibility(weightData.getMatchFlag() == 2 ? View.VISIBLE
                : View.GONE);

    }

    private TextView weightText;

    private final List<UserInfo> users = new ArrayList<UserInfo>();

    private ListView userListView;

    private View addMemberView;

    private WeightUserAdapter userAdapter;

    private UnitFormatter formatter;

    private WeightData weightData;

    int showMode;
    
    private Object busSubscriber=new WeightMatchEventHandler(this);

    @Override
    protected void onRightImageClick() {
        // INVALID_POSITION means no row is checked; the screen then just closes without saving or
        // switching.
        int i = userListView.getCheckedItemPosition();
        if (i != ListView.INVALID_POSITION) {
            UserInfo user = users.get(i);
            switch (weightData.getMatchFlag()) {
            case 1:
            case 2:
                HistoryProxyRegistry.getWeightProxy().saveForMember(weightData,
                        user.getMemberId());
                break;
            default:
                break;
            }
            // The member is switched whenever a row is checked, even when the flag is neither 1
            // nor 2 and nothing was saved.
            UserInfoController.getInstance().switchUser(user.getMemberId());
        }
        finish();
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
        case R.id.tv_add_member:
            // Adding is allowed while the list holds at most 8 users; from 9 upward a toast is
            // shown instead.
            if (users.size() <= 8) {
                // memberId -1 and the current weight go to AddWeightUserActivity; request code 1
                // is matched in onActivityResult.
                startActivityForResult(
                        new Intent(this, AddWeightUserActivity.class)
                                .putExtra("memberId", -1).putExtra("weight",
                                        weightData.getWeight()), 1);
            } else {
                showToastRes(R.string.member_count_over_8);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1:
                UserInfo info = BundleUtils.get(data.getExtras(), "data",
                        null);
                // bindViews re-reads the unchanged intent extras, so showWeight runs again with
                // the same record and reloads the user list, which for flag 2 comes fresh from
                // UserInfoController.
                bindViews();
                break;
            default:
                break;
            }

        }
    }

}
