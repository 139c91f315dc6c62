/*
 * Shows a meeting entry for viewing or editing, keeping an address and a remark in the entry's
 * extras JSON, plus a collapsible grid of members. In view mode it loads those extras, hides empty
 * rows and asks the server for the member list; onEventBackgroundThread parses the reply and
 * reposts it as message 404, so onEventMainThread can fill the grid on the main thread. A WeChat
 * invite needs the entry to have a non-zero server sync status; otherwise the entry is saved,
 * shareRequested is set, and the share runs when a successful SyncSchedule event arrives. The
 * fragment receives EventPoster messages from onCreate until onDestroy.
 */
package com.sydatix.activity.remember;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.adapter.UserAdapter;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.ImageLoaderHelper;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;
import com.sydatix.ServerConfig;
import com.sydatix.wechat.WechatApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class MeetingFragment extends CalendarEditFragment {

    private EditText addressEdit;
    private EditText remarkEdit2;
    private ImageView joinIcon;
    private TextView joinTips;
    private GridView memberGrid;


    private LinearLayout addressLayout;
    private LinearLayout joinLayout;
    private LinearLayout inviteWechatLayout;

    private View blankAddress;
    private View blankRemark;
    private View blankWechat;
    private View blankJoin;


    /**
     * Whether the member grid is shown; each click on the member-count row reads it to pick the
     * open or close animation, then flips it.
     */
    private boolean joinExpanded = false;
    /**
     * Starts with only the current user, added in onCreateView; the tip count is derived from its
     * size.
     */
    private List<UserInfo> joinMembers = new ArrayList<>();
    private UserAdapter memberAdapter;
    private Animation openAnim, closeAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy sets the span during which the onEvent
        // handlers below receive messages.
        EventPoster.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meeting, container, false);
        addressEdit = (EditText) rootView.findViewById(R.id.et_address);
        remarkEdit2 = (EditText) rootView.findViewById(R.id.et_remark);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_address);
        joinLayout = (LinearLayout) rootView.findViewById(R.id.ll_join);
        inviteWechatLayout = (LinearLayout) rootView.findViewById(R.id.ll_invite_wechat);


        ImageView joinFristIcon = (ImageView) rootView.findViewById(R.id.iv_join_frist);
        joinTips = (TextView) rootView.findViewById(R.id.tv_join_tips);
        joinIcon = (ImageView) rootView.findViewById(R.id.iv_join);

        blankAddress = rootView.findViewById(R.id.v_blank_address);
        blankRemark = rootView.findViewById(R.id.v_blank_remark);
        blankWechat = rootView.findViewById(R.id.v_blank_wechat);
        blankJoin = rootView.findViewById(R.id.v_blank_join);


        memberGrid = (GridView) rootView.findViewById(R.id.gv_num);

        bindViews(rootView, true);

        rootView.findViewById(R.id.ll_join_num).setOnClickListener(this);
        inviteWechatLayout.setOnClickListener(this);

        // Applied only now that the view fields are bound, because the override dereferences them.
        onEditableChanged(editable);

        // Only an existing meeting being viewed loads its extras. The rows are filled before
        // hideEmptyRows so it can hide the empty ones.
        if (!editable && calendarInfo.getType() == 0) {
            // Index 0 is read as the address and index 1 as the remark, the same order collectInfo
            // passes to buildAddressJson.
            String[] extras = CalendarUtils.parseAddressJson(calendarInfo.getExtras());
            addressEdit.setText(extras[0]);
            remarkEdit2.setText(extras[1]);
            hideEmptyRows();
            syncMembers();
        }

        // Passes true only when the fragment is not editing.
        setActionsVisible(!editable);

        ImageLoaderHelper.displayPic(App.getCurrentUser().getHeadIcon(), joinFristIcon);
        // The current user is counted, so a fresh view's tip starts at 1 followed by the
        // meeting_join_num text.
        joinMembers.add(App.getCurrentUser());
        joinTips.setText(joinMembers.size() + getActivity().getString(R.string.meeting_join_num));

        memberAdapter = new UserAdapter(getActivity(), joinMembers);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(new JoinItemClickListener(this));

        LinearInterpolator inter = new LinearInterpolator();

        openAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.join_open_anim);
        openAnim.setInterpolator(inter);
        // Fill-after keeps the icon in the animation's end state instead of snapping back; the
        // close animation is set up the same way.
        openAnim.setFillAfter(true);

        closeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.join_close_anim);
        closeAnim.setInterpolator(inter);
        closeAnim.setFillAfter(true);

        addressEdit.addTextChangedListener(new AddressTextWatcher(this));

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventPoster.unregister(this);
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        // Toggles the grid: when expanded it plays the close animation and hides the grid,
        // otherwise it plays the open one and shows it.
        if (v.getId() == R.id.ll_join_num) {
            if (joinExpanded) {
                joinIcon.startAnimation(closeAnim);
                memberGrid.setVisibility(View.GONE);
            } else {
                joinIcon.startAnimation(openAnim);
                memberGrid.setVisibility(View.VISIBLE);
            }
            joinExpanded = !joinExpanded;
        } else if (v.getId() == R.id.ll_invite_wechat) {
            // Same choice as JoinItemClickListener: share at once if the entry already has a
            // non-zero server sync status, else save it and defer the share to the SyncSchedule
            // event.
            if (calendarInfo.getServerSyncStatus() != 0) {
                shareToWechat();
            } else {
                shareRequested = true;
                CalendarUtils.saveCalendarInfo(getActivity(), App.currentUserId(), calendarInfo);
            }
        }
    }

    /**
     * Package-private so JoinItemClickListener can set it; it marks a share waiting for the
     * entry's save to sync.
     */
    boolean shareRequested = false;

    final void shareToWechat() {
        WechatApi wechatApi = new WechatApi(getActivity());
        // When WechatApi reports no support, only a share_failed toast is shown and nothing is
        // sent.
        if (!wechatApi.isSupported(false)) {
            ToastUtil.showToast(getActivity(), R.string.share_failed);
        } else {
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setTitle(getString(R.string.the_invite, SettingsStore.getInstance().getUsername()));
            sp.setText(calendarInfo.getTitle() + "\n" + formatTime(calendarInfo.getStartTime()));
            sp.setShareType(4);
            // 设置分享链接
            sp.setUrl(ServerConfig.joinScheduleUrl + calendarInfo.getCalendarId() + "&userId=" + calendarInfo.getUserId());

            Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
            // ShareActionListener turns the ShareSDK result into a toast.
            wechat.setPlatformActionListener(new ShareActionListener(this));
            wechat.share(sp);
        }
    }

    /**
     * Formats a millisecond timestamp in the device's default time zone as month/day, weekday,
     * hour:minute; a Tuesday, 5 March at 9:07 gives "03/05", the calendar_tue string, then
     * "09:07".
     */
    public String formatTime(long time) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(time);
        // Calendar.MONTH counts from 0, so March (2) becomes 3 before padding.
        String startMonth = twoDigit(startCalendar.get(Calendar.MONTH) + 1);
        String startDay = twoDigit(startCalendar.get(Calendar.DAY_OF_MONTH));
        String hour = twoDigit(startCalendar.get(Calendar.HOUR_OF_DAY));
        String minute = twoDigit(startCalendar.get(Calendar.MINUTE));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each case maps that number to
        // the matching localized weekday name.
        String dayOfWeek = String.valueOf(startCalendar.get(Calendar.DAY_OF_WEEK));
        switch (dayOfWeek) {
            case "1":
                dayOfWeek = getString(R.string.calendar_sun);
                break;
            case "2":
                dayOfWeek = getString(R.string.calendar_mon);
                break;
            case "3":
                dayOfWeek = getString(R.string.calendar_tue);
                break;
            case "4":
                dayOfWeek = getString(R.string.calendar_wed);
                break;
            case "5":
                dayOfWeek = getString(R.string.calendar_thu);
                break;
            case "6":
                dayOfWeek = getString(R.string.calendar_fri);
                break;
            case "7":
                dayOfWeek = getString(R.string.calendar_sat);
                break;
        }

        return startMonth + "/" + startDay + " " + dayOfWeek + " " + hour + ":" + minute;
    }

    /**
     * Pads values under 10 with a leading zero: 7 gives "07", 12 gives "12".
     */
    public String twoDigit(int nums) {
        return nums < 10 ? "0" + nums : "" + nums;
    }

    @Override
    protected void onEditableChanged(boolean editable) {
        super.onEditableChanged(editable);
        addressEdit.setEnabled(editable);
        remarkEdit2.setEnabled(editable);

        // While editing, the join row and the separators beside the join and WeChat rows are
        // hidden; viewing shows them again.
        if (editable) {
            joinLayout.setVisibility(View.GONE);
            blankJoin.setVisibility(View.GONE);
            blankWechat.setVisibility(View.GONE);
        } else {
            joinLayout.setVisibility(View.VISIBLE);
            blankJoin.setVisibility(View.VISIBLE);
            blankWechat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brings back the rows that hideEmptyRows may have hidden, so empty fields can be filled
     * in once editing starts.
     */
    protected void showRows() {
        addressLayout.setVisibility(View.VISIBLE);
        blankAddress.setVisibility(View.VISIBLE);
        blankRemark.setVisibility(View.VISIBLE);
    }


    // Hides the address and remark rows when their fields are empty
    protected void hideEmptyRows() {
        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            addressLayout.setVisibility(View.GONE);
            blankAddress.setVisibility(View.GONE);
        }
        // An empty remark hides its separator and moreImage rather than a remark layout.
        if (TextUtils.isEmpty(remarkEdit2.getText().toString())) {
            blankRemark.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected CalendarInfo collectInfo() {

        // Runs before saving, so rows for fields left empty are hidden once the entry is stored.
        this.hideEmptyRows();
        // Type 0 is the same type onCreateView checks before loading extras.
        CalendarInfo info = buildInfo(0);
        info.setExtras(CalendarUtils.buildAddressJson(addressEdit.getText().toString(), remarkEdit2.getText().toString()));
        // A meeting id is generated only when none exists, so an edited meeting keeps its id
        // across saves.
        if (TextUtils.isEmpty(info.getMeetingId())) {
            info.setMeetingId(UUID.randomUUID().toString());
        }
        return saveInfo(info);
    }

    public void onEventMainThread(EventMessage msg) {
        // 404: member list loaded in the background
        if (msg.what == 404) {
            // The cast is unchecked; in this class the 404 message is posted by
            // onEventBackgroundThread with a List<UserInfo>.
            List<UserInfo> users = (List<UserInfo>) msg.obj;
            memberAdapter.setUsers(users);
            // The tip shows joinMembers' size less one, floored at zero: 3 entries give 2, and 0
            // stays 0.
            int joinNum = joinMembers.size();
            if (joinNum > 0) {
                joinNum = joinNum - 1;
            }
            joinTips.setText(joinNum + getActivity().getString(R.string.meeting_join_num));
        } else if (msg.what == "SyncSchedule".hashCode() && msg.arg1 == 0) {
            if (shareRequested) {
                shareRequested = false;
                shareToWechat();
            }
        }
    }

    public void onEventBackgroundThread(EventMessage msg) {

        // Parsing runs off the main thread; the list is then reposted as what 404 for the
        // main-thread handler to display.
        if (msg.what == "getSchedulePersons".hashCode() && msg.arg1 == 0) {
            List<UserInfo> users = CalendarController.getInstance().parseUsers(msg.obj.toString());
            EventPoster.postWhat(404, users);
        }

        // syncMembers does a stored-entry lookup and a server request, and here runs on the
        // background thread.
        if (msg.what == "needGetMeetMember".hashCode()) {
            syncMembers();
        }
    }

    public void syncMembers() {
        // Reads the stored copy rather than calendarInfo, so the sync status comes from storage;
        // members are requested only when that status is non-zero.
        CalendarInfo dbCalendar = CalendarController.getInstance().getCalendarInfo(App.currentUserId(), calendarInfo.getCalendarId());
        if (dbCalendar.getServerSyncStatus() != 0) {
            ServerApi.getSchedulePersons(getActivity(), App.currentUserId(), calendarInfo.getCalendarId());
        }
    }

    @Override
    public void enableEditing() {
        // Switches to edit mode, then restores the rows hideEmptyRows hid through onEditEnabled,
        // then refreshes the icons.
        setEditable(true);
        onEditEnabled();
        updateIcons();
    }

    @Override
    public void onEditEnabled() {
        showRows();
    }
}
