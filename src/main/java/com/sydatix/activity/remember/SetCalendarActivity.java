/*
 * Screen for adding or viewing a calendar entry of three kinds: meeting, task and anniversary.
 * Each kind has its own fragment, and all three live in one container and are switched by show and
 * hide. With no "info" extra, the screen opens in add mode with tabs. Otherwise the entry's fields
 * are copied into the local info, and the tabs are hidden. Every tab switch, including the first
 * one made by selectType in onResume, sets currentFragment and refills it from info. bindViews()
 * therefore returns null until a tab has been selected. The right button first saves through
 * collectInfo and then shares the entry as an image.
 */
package com.sydatix.activity.remember;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.DateUtils;
import com.sydatix.R;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.ConfirmDialog;

public class SetCalendarActivity extends BeaconActivity {

    private ImageView meetingIcon, taskIcon, anniversaryIcon, shareIcon;
    private LinearLayout titleLayout, rightLayout;
    private TextView titleView4, rightTextView;
    /**
     * Tab index: 0 meeting, 1 task, 2 anniversary. It starts from the "type" intent extra and is
     * overwritten on each tab click.
     */
    private int type;
    /**
     * The exit confirmation only appears when both flags are true: a new entry with changes
     * reported through markChanged.
     */
    private boolean addMode=false,changed=false;
    /**
     * Shared draft state. The setters below write into it, and each tab click hands it to the
     * fragment being shown through fillFields.
     */
    private CalendarInfo info = new CalendarInfo();
   private MeetingFragment meetingFragment;
    private TaskFragment taskFragment;
    private AnniversaryFragment anniversaryFragment;
    /**
     * Set only by the tab cases in onClick, and null before the first selectType.
     */
    private CalendarEditFragment currentFragment;
    private LinearLayout tabLayout;
    /**
     * Holds 31 icons, one for each day of the month, indexed by day - 1. The anniversary tab uses
     * the yellow set and the other tabs use the white one.
     */
    public static int[] dayIconsYellow = {R.drawable.day_icon_yellow_1, R.drawable.day_icon_yellow_2, R.drawable.day_icon_yellow_3, R.drawable.day_icon_yellow_4, R.drawable.day_icon_yellow_5, R.drawable.day_icon_yellow_6, R.drawable.day_icon_yellow_7, R.drawable.day_icon_yellow_8,
            R.drawable.day_icon_yellow_9, R.drawable.day_icon_yellow_10, R.drawable.day_icon_yellow_11, R.drawable.day_icon_yellow_12, R.drawable.day_icon_yellow_13, R.drawable.day_icon_yellow_14, R.drawable.day_icon_yellow_15,R.drawable.day_icon_yellow_16, R.drawable.day_icon_yellow_17, R.drawable.day_icon_yellow_18, R.drawable.day_icon_yellow_19,
            R.drawable.day_icon_yellow_20, R.drawable.day_icon_yellow_21, R.drawable.day_icon_yellow_22, R.drawable.day_icon_yellow_23, R.drawable.day_icon_yellow_24, R.drawable.day_icon_yellow_25, R.drawable.day_icon_yellow_26,R.drawable.day_icon_yellow_27,
            R.drawable.day_icon_yellow_28, R.drawable.day_icon_yellow_29,R.drawable.day_icon_yellow_30, R.drawable.day_icon_yellow_31};
    public static int[] dayIconsWhite = {R.drawable.day_icon_white_1, R.drawable.day_icon_white_2, R.drawable.day_icon_white_3, R.drawable.day_icon_white_4, R.drawable.day_icon_white_5, R.drawable.day_icon_white_6, R.drawable.day_icon_white_7, R.drawable.day_icon_white_8,
            R.drawable.day_icon_white_9, R.drawable.day_icon_white_10, R.drawable.day_icon_white_11, R.drawable.day_icon_white_12, R.drawable.day_icon_white_13, R.drawable.day_icon_white_14, R.drawable.day_icon_white_15,R.drawable.day_icon_white_16, R.drawable.day_icon_white_17, R.drawable.day_icon_white_18, R.drawable.day_icon_white_19,
            R.drawable.day_icon_white_20, R.drawable.day_icon_white_21, R.drawable.day_icon_white_22, R.drawable.day_icon_white_23, R.drawable.day_icon_white_24, R.drawable.day_icon_white_25, R.drawable.day_icon_white_26,R.drawable.day_icon_white_27,
            R.drawable.day_icon_white_28, R.drawable.day_icon_white_29,R.drawable.day_icon_white_30, R.drawable.day_icon_white_31};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_set_calendar);
        // A new entry starts with remind time "0". Edit mode replaces it with the stored value
        // further down.
        info.setRemindTime("0");
        titleView4 = (TextView) findViewById(R.id.tv_title);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        titleLayout = (LinearLayout) findViewById(R.id.lv_title_top);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        tabLayout = (LinearLayout) findViewById(R.id.lv_top_tab);
        Bundle extras = getIntent().getExtras();
        CalendarInfo edit = (CalendarInfo) extras.getSerializable("info");
        // In add mode the right text starts gray, and markChanged turns it white after the first
        // edit.
        if (edit == null) {
            addMode = true;
            titleView4.setText(R.string.add_remember_title);
            rightTextView.setTextColor(getResources().getColor(R.color.gray_cc));
            showShareButton(false);
            tabLayout.setVisibility(View.VISIBLE);
        }else {
            addMode = false;

            // Falls back to the add title if the type is outside 0..2.
            String title = getString(R.string.add_remember_title);
            info.setTitle(edit.getTitle());
            info.setExtras(edit.getExtras());
            info.setRepeatType(edit.getRepeatType());
            info.setRemark(edit.getRemark());
            info.setStartTime(edit.getStartTime());
            info.setRemindTime(edit.getRemindTime());
            switch (edit.getType()) {
                case 0://会议
               title = getString(R.string.remember_meeting);
                    break;
                case 1://任务
                title = getString(R.string.remember_task);
                    break;
                case 2://纪念日
                title = getString(R.string.remember_anniversary);
                    break;

            }
            titleView4.setText(title);
            rightLayout.setVisibility(View.VISIBLE);
            showShareButton(true);
            tabLayout.setVisibility(View.GONE);
        }

        // After the activity is recreated, the fragment manager restores the tagged fragments.
        // They are reused so the container does not get duplicates.
        meetingFragment = (MeetingFragment) getSupportFragmentManager().findFragmentByTag("meeting");
        taskFragment = (TaskFragment) getSupportFragmentManager().findFragmentByTag("task");
        anniversaryFragment = (AnniversaryFragment) getSupportFragmentManager().findFragmentByTag("anniversary");

        // If any of the three is missing, all three are created again from the same intent extras
        // and added to one container. Which one shows is decided later by show and hide.
        if(meetingFragment==null||taskFragment==null||anniversaryFragment==null){
            meetingFragment=new MeetingFragment();
            taskFragment=new TaskFragment();
            anniversaryFragment=new AnniversaryFragment();
            meetingFragment.setArguments(extras);
            taskFragment.setArguments(extras);
            anniversaryFragment.setArguments(extras);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_friends_content, meetingFragment, "meeting")
                    .add(R.id.fl_friends_content, taskFragment, "task")
                    .add(R.id.fl_friends_content, anniversaryFragment, "anniversary")
                    .commit();
        }

        meetingIcon = (ImageView) findViewById(R.id.iv_meeting);
        taskIcon = (ImageView) findViewById(R.id.iv_task);
        anniversaryIcon = (ImageView) findViewById(R.id.iv_anniversary);
        findViewById(R.id.ll_left).setOnClickListener(this);

        rightLayout.setOnClickListener(this);

        findViewById(R.id.ll_meeting).setOnClickListener(this);
        findViewById(R.id.ll_task).setOnClickListener(this);
        findViewById(R.id.ll_anniversary).setOnClickListener(this);

        // Read last, and only acted on in onResume through selectType.
        type = getIntent().getIntExtra("type", 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the visible fragment is refilled from info each time the screen
        // returns.
        selectType(type);
        bindViews().updateIcons();

        // In read-only mode the remark row only shows when it has text.
        if(!bindViews().editable){
            if(!TextUtils.isEmpty(bindViews().remarkEdit.getText())){
                bindViews().remarkLayout.setVisibility(View.VISIBLE);
            }else{
               bindViews().remarkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts event code 403 with true to EventPoster whenever this screen is destroyed.
        EventPoster.postWhat(403,true);
    }

    /**
     * Reuses the tab click handler, so selecting a tab from code has exactly the same side
     * effects. Values outside 0..2 do nothing.
     */
    public void selectType(int type) {
        switch (type) {
            case 0://会议
                onClick(findViewById(R.id.ll_meeting));
                break;
            case 1://任务
                onClick(findViewById(R.id.ll_task));
                break;
            case 2://纪念日
                onClick(findViewById(R.id.ll_anniversary));
                break;

        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                // Only a new entry with changes asks first. The dialog's listener finishes the
                // activity, and all other cases close at once.
                if(addMode&&changed){
                    String[] items = new String[]{getString(R.string.confirm), getString(R.string.cancel)};
                    ConfirmDialog.show(this, "", getString(R.string.is_to_out), new ExitDialogListener(this), items).show();

                }else {
                    finish();
                }
                break;
            case R.id.ll_right:
                //发送或者分享按钮
                if(rightTextView.isEnabled()){
                    // A missing or all-blank title stops here with a toast. Mode and views stay
                    // untouched.
                    if(info.getTitle() == null|| info.getTitle().trim().equals("")){
                        Toast.makeText(this, getString(R.string.please_enter_topic),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All fragments are made read-only before collecting. If collectInfo returns
                    // null, every step is undone, and the screen returns to editable add mode with
                    // tabs.
                    if (addMode) {
                        addMode = false;
                        tabLayout.setVisibility(View.GONE);
                        taskFragment.moreImage.setVisibility(View.GONE);
                        anniversaryFragment.moreImage.setVisibility(View.GONE);
                        currentFragment.setEditable(false);
                        meetingFragment.setEditable(false);
                        taskFragment.setEditable(false);
                        anniversaryFragment.setEditable(false);
                        CalendarInfo savedInfo = currentFragment.collectInfo();

                        if (savedInfo == null) {
                            addMode = true;
                            tabLayout.setVisibility(View.VISIBLE);
                            currentFragment.setEditable(true);
                            meetingFragment.setEditable(true);
                            taskFragment.setEditable(true);
                            anniversaryFragment.setEditable(true);
                            showShareButton(false);
                        } else {
                            // Every fragment except the one that produced the entry is filled with
                            // the saved data. Each receives the same boolean flag its tab click
                            // uses: true for meeting and anniversary, false for task.
                            switch (savedInfo.getType()) {
                                case 0:
                                    taskFragment.fillFields(savedInfo, false);
                                    anniversaryFragment.fillFields(savedInfo, true);
                                    break;
                                case 1://任务
                                    meetingFragment.fillFields(savedInfo, true);
                                    anniversaryFragment.fillFields(savedInfo, true);
                                    break;
                                case 2://纪念日
                                    meetingFragment.fillFields(savedInfo, true);
                                    taskFragment.fillFields(savedInfo, false);
                                    break;
                            }
                            rightLayout.setVisibility(View.VISIBLE);
                            showShareButton(true);

                        }
                        bindViews().updateIcons();
                        //发送
                    } else {
                        // Outside add mode the same button shares the current fragment as an
                        // image.
                        currentFragment.shareAsImage();
                        //分享

                    }
                }

                break;
            case R.id.ll_meeting://会议
                // Each tab case follows the same order: header color, tab icons, day icon,
                // currentFragment, fragment visibility, title, type, then fillFields from info.
                // commitAllowingStateLoss keeps the switch from throwing if it runs after state
                // was saved.
                titleLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.col_blue_4cc));
                meetingIcon.setImageResource(R.drawable.icon_meeting_pre);
                taskIcon.setImageResource(R.drawable.icon_matter);
                updateDayIcon(meetingFragment.startTime,false);
                currentFragment = meetingFragment;
                getSupportFragmentManager().beginTransaction().show(meetingFragment).hide(taskFragment).hide(anniversaryFragment).commitAllowingStateLoss();
                titleView4.setText(getString(R.string.remember_meeting));
                type=0;
                currentFragment.setShowIcon(false);
                currentFragment.fillFields(info,true);
                break;
            case R.id.ll_task://任务
                titleLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.col_purple_d38));
                meetingIcon.setImageResource(R.drawable.icon_meeting);
                taskIcon.setImageResource(R.drawable.icon_matter_pre);
                updateDayIcon(taskFragment.startTime,false);
                currentFragment = taskFragment;
                getSupportFragmentManager().beginTransaction().show(taskFragment).hide(meetingFragment).hide(anniversaryFragment).commitAllowingStateLoss();
                titleView4.setText(getString(R.string.remember_task));
                type=1;
                currentFragment.setShowIcon(false);
                currentFragment.fillFields(info,false);
                break;
            case R.id.ll_anniversary://纪念日
                titleLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.col_yellow_fca));
                meetingIcon.setImageResource(R.drawable.icon_meeting);
                taskIcon.setImageResource(R.drawable.icon_matter);
                // Only the anniversary tab uses the yellow day icons.
                updateDayIcon(anniversaryFragment.startTime,true);
                currentFragment = anniversaryFragment;
                getSupportFragmentManager().beginTransaction().show(anniversaryFragment).hide(meetingFragment).hide(taskFragment).commitAllowingStateLoss();
                titleView4.setText(getString(R.string.remember_anniversary));
                type=2;
                currentFragment.setShowIcon(true);
                currentFragment.fillFields(info,true);
                break;
        }
    }

    /**
     * Picks the icon for the day of the month of the given time. A time on the 15th maps to index
     * 14, which is the _15 drawable.
     */
    public void updateDayIcon(long time, boolean isYellow) {
        if (isYellow)
            anniversaryIcon.setImageResource(dayIconsYellow[getDayOfMonth(time) - 1]);
        else
            anniversaryIcon.setImageResource(dayIconsWhite[getDayOfMonth(time) - 1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result counts as a change, whatever resultCode is. The result is then passed on to
        // whichever fragment is current.
        markChanged();
        currentFragment.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 发送的时候要做的事情
     */
    public void showShareButton(boolean show){
        // Exactly one of the share icon and the text button is visible at a time.
        if (show) {
            shareIcon.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.GONE);
            rightTextView.setVisibility(View.VISIBLE);
        }
    }


    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    /**
     * Returns the current fragment, and null before the first tab selection.
     */
    public CalendarEditFragment bindViews() {
            return  currentFragment;
    }

    protected int getDayOfMonth(long millis) {
        // Parses the zero-padded day, so "07" becomes 7, which is in the range 1..31 that the icon
        // arrays expect.
        return Integer.parseInt(DateUtils.formatMillis(millis, "dd"));
    }

    public ImageView getAnniversaryIcon() {
        return anniversaryIcon;
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the left button, so it shows the same exit confirmation.
        onClick(findViewById(R.id.ll_left));
    }

    /**
     * Makes the exit prompt possible in add mode and turns the right text white.
     */
    public void markChanged(){
        changed=true;
        rightTextView.setTextColor(getResources().getColor(R.color.white));
    }

    public void setTitle2(String title) {
        this.info.setTitle(title);
    }

    public void setExtras(String  extras) {
        this.info.setExtras(extras);
    }


    public void setRepeatType(int repeatType) {
        this.info.setRepeatType(repeatType);
    }

    public void setRemark(String remark) {
        this.info.setRemark(remark);
    }


    public void setStartTime(long t) {
        this.info.setStartTime(t);

    }

    public void setRemindTime(String s) {
        this.info.setRemindTime(s);
    }

    public void showTabs(){
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to editable add mode on all three fragments. It leaves info and the changed flag as
     * they are.
     */
    public void resetForm(){
        showTabs();
        showShareButton(false);
        setAddMode(true);
        meetingFragment.enableEditing();
        taskFragment.enableEditing();
        anniversaryFragment.enableEditing();

    }

}
