/*
 * Panel on the weight history page with three entries (data records, weigh now, member
 * management), the current user's avatar and name, and a dot for unassigned weight data. Whether
 * the scale area appears is decided by isScaleShown on every resume. onCreateView asks the server
 * for the member list. Because the fragment registers with EventPoster in onResume and unregisters
 * in onPause, only events posted while it is resumed reach onEventMainThread and onEvent. Those
 * events refresh the user row, the dot or the parent pager.
 */
package com.sydatix.activity.history.weigh;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.bluetoothmanager.helper.BleSettings;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.SupportFragment;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.history.HistoryPagerFragment;
import com.sydatix.datamanager.control.UserInfoController;
import com.sydatix.datamanager.control.historyproxy.HistoryProxyRegistry;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.entity.WeightData;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.DebugLog;
import com.sydatix.util.ImageLoaderHelper;

/**
 * 秤控制面板，用于权重界面栏打开
 *
 */
public class ScaleControlFragment extends SupportFragment implements View.OnClickListener
{
    private ImageView userAvatar;
    private TextView nameText, dataCountText;
    private View dataCountDot;
    private View scaleLayout;

    /**
     * Static so callers can check without a fragment instance. It returns true when BleSettings
     * holds a non-empty "SCALE" content type or the force-show preference is on, which defaults to
     * false.
     */
    public static boolean isScaleShown()
    {
        // 只要选择了秤就显示出来
        boolean forceShow = PreferenceManager.getDefaultSharedPreferences(App.getInstance2()).getBoolean(App.getInstance2().getString(R.string.pref_key_force_show_scale), false);
        boolean scaleExist = !TextUtils.isEmpty(BleSettings.getInstance().getContentType("SCALE"));
        return scaleExist || forceShow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View viewRoot = inflater.inflate(R.layout.fragment_scale_control_panel, container, false);

        scaleLayout = viewRoot.findViewById(R.id.scale_layout);

        userAvatar = (ImageView) viewRoot.findViewById(R.id.civ_user);
        nameText = (TextView) viewRoot.findViewById(R.id.tv_name);
        dataCountText = (TextView) viewRoot.findViewById(R.id.tv_data_count);
        dataCountDot = viewRoot.findViewById(R.id.iv_data_count_dot);

        ViewGroup dataLayout = (ViewGroup) viewRoot.findViewById(R.id.ll_data);
        ViewGroup weighingLayout = (ViewGroup) viewRoot.findViewById(R.id.ll_weighting);
        LinearLayout usersLayout = (LinearLayout) viewRoot.findViewById(R.id.ll_users);

        dataLayout.setOnClickListener(this);
        weighingLayout.setOnClickListener(this);
        usersLayout.setOnClickListener(this);

        // The member list is requested each time the view is created; the reply is handled by
        // onEventMainThread.
        ServerApi.findUserMembers(getActivity());
        return viewRoot;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // 只要选择了秤就显示出来
        scaleLayout.setVisibility(isScaleShown() ? View.VISIBLE : View.GONE);

        refreshDataCount();
        refreshUser();
        // Registration comes after the refreshes and is paired with the unregister in onPause.
        EventPoster.register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventPoster.unregister(ScaleControlFragment.this);
    }

    private void refreshUser()
    {
        UserInfo userInfo = UserInfoController.getInstance().getCurrentUser();
        ImageLoaderHelper.displayPic(userInfo.getHeadIcon(), userAvatar);
        nameText.setText(userInfo.getNickName());
    }

    private void refreshDataCount()
    {
        int count = HistoryProxyRegistry.getWeightProxy().count();
        // Only the dot reflects the count: any count above zero shows it, and zero hides it.
        dataCountDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewClicked(View view)
    {
        // intent stays null for an id not listed below, so nothing is started.
        Intent intent = null;
        int inAnim = 0;

        switch (view.getId())
        {
            case R.id.ll_data: // 数据记录
                intent = new Intent(getActivity(), WeightDataActivity.class);
                inAnim = R.anim.view_push_right_in;
                break;

            case R.id.ll_weighting: // 立即记录
                // Mode 0 makes WeighingActivity show its detail rows and allows its shoe reminder,
                // and showWelcome shows the welcome text once.
                intent = new Intent(getActivity(), WeighingActivity.class).putExtra("showMode", 0).putExtra("showWelcome", true);
                inAnim = R.anim.view_push_up_in;
                break;

            case R.id.ll_users: // 多用户管理
                intent = new Intent(getActivity(), WeightUsersActivity.class);
                inAnim = R.anim.view_push_left_in;
                break;
        }

        if (intent != null)
        {
            startActivity(intent);
            // Each target has its own entry animation, while this screen stays static underneath.
            getActivity().overridePendingTransition(inAnim, R.anim.view_static);
        }
    }

    public void onEventMainThread(EventMessage event)
    {
        // Events are matched by the hashCode of the operation name. On success the member list is
        // imported before the user row is redrawn.
        if (event.what == "findUserMembers".hashCode())
        {
            if (event.arg1 == 0)
            {
                UserInfoController.getInstance().importUserList(event.obj.toString());
                refreshUser();
            }
        }
        else if (event.what == 101)
        {
            refreshUser();
            if (getParentFragment() instanceof HistoryPagerFragment)
            {
                ((HistoryPagerFragment) getParentFragment()).refreshPages();
            }
        }
    }

    public void onEvent(WeightData weightData)
    {
        // Only match flags 1 and 2 refresh the unassigned-data dot; every other flag is ignored.
        switch (weightData.getMatchFlag())
        {
            case 1:
            case 2:
                refreshDataCount();
                DebugLog.logInfo("接收到事件，刷新未认领数");
                break;
        }
    }
}
