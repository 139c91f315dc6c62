/*
 * Shows the current user's member details from a server request, falling back to the last
 * successful response kept in SettingsStore. onCreate calls bindViews, which finds the seven text
 * views and starts ServerApi.getStarWristMember. The answer arrives later as an EventMessage in
 * onEventMainThread, which hands the JSON text to showUserInfo to be parsed into a MemberEntity.
 */
package com.sydatix.activity.homepage.newhomepage;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.ui.BeaconActivity;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.entity.MemberEntity;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoVIPActivity extends BeaconActivity {
    private TextView balanceText;
    private TextView pointText;
    private TextView phoneText;
    private TextView nickNameText;
    private TextView birthDayText;
    private TextView memberNoText;
    private TextView extrasText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vip_info);
        setTitle(R.string.person_message);
        bindViews();
    }

    public void bindViews() {
        balanceText = (TextView) findViewById(R.id.userBalance);
        pointText = (TextView) findViewById(R.id.userPoint);
        phoneText = (TextView) findViewById(R.id.phone);
        nickNameText = (TextView) findViewById(R.id.nickName);
        birthDayText = (TextView) findViewById(R.id.birthDay);
        memberNoText = (TextView) findViewById(R.id.memberNo);
        extrasText = (TextView) findViewById(R.id.userExtras);
        // The views are looked up before this request because the reply handler writes into them.
        ServerApi.getStarWristMember(this, App.currentUserId());
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // Events are matched on the hash code of the request name, so other events reaching this
        // activity are ignored.
        if (event.what == "getStarWristMember".hashCode()) {
            Log.d("member", "event.obj:::" + event.obj);
            // 0: request succeeded, otherwise fall back to the cached data
            if (event.arg1 == 0) {
                Log.d("member", "fff个人信息");
                showUserInfo(event.obj.toString());
                // Only a successful response is cached, and it is saved after being shown.
                SettingsStore.getInstance().setEvent(event.obj.toString());
            } else {
                String s = SettingsStore.getInstance().getEvent();
                // With no cached copy, a failure toast appears and the views keep their layout
                // text.
                if (s == null) {
                    ToastUtil.showToast(this, "拉取消息失败");
                } else showUserInfo(s);
            }
        }
    }

    /**
     * Parses the JSON text and copies the member fields into the views; if parsing throws a
     * JSONException, the stack trace is printed and no view changes.
     */
    private void showUserInfo(String data) {
        try {
            JSONObject object = new JSONObject(data);
            MemberEntity memberEntity = new MemberEntity(object);
            balanceText.setText(memberEntity.getBalance());
            pointText.setText(memberEntity.getPoint());
            phoneText.setText(memberEntity.getPhone());
            nickNameText.setText(memberEntity.getNickName());
            birthDayText.setText(memberEntity.getBirthDay());
            memberNoText.setText(memberEntity.getMemberNo());
            extrasText.setText(memberEntity.getExtras());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
