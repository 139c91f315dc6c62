/*
 * Shared base for the calendar entry screens hosted by SetCalendarActivity. It shows an existing
 * entry read-only or starts a new editable one, lets the user edit reminders, repeat and start
 * time, and saves or soft-deletes the record. onAttach picks the mode from the arguments, and a
 * subclass's onCreateView must then call bindViews before anything touches the views. Changes come
 * back through onActivityResult and DatePickedListener, which write the shared fields startTime,
 * remindTime, repeatType and repeatExtras and mirror them into the activity. Subclasses implement
 * collectInfo by calling buildInfo with their type and passing the result to saveInfo.
 */
package com.sydatix.activity.remember;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.common.event.EventPoster;
import com.cymetro.common.ui.SupportFragment;
import com.cymetro.common.util.BitmapUtils;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.activity.share.ShareActivity;
import com.sydatix.datamanager.control.CalendarController;
import com.sydatix.datamanager.entity.CalendarInfo;
import com.sydatix.util.CalendarUtils;
import com.sydatix.util.ConfirmDialog;
import com.sydatix.util.ToastUtil;
import com.sydatix.view.RemindTipsView;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.util.Calendar;

public abstract class CalendarEditFragment extends SupportFragment {

    /**
     * Package-visible so that DatePickedListener can rewrite the shown date after a pick.
     */
    TextView timeText;
    protected EditText titleEdit;
    protected EditText remarkEdit;
    private LinearLayout selectDateLayout;
    private LinearLayout remindLayout;
    private LinearLayout remindContentLayout;
    protected LinearLayout repeatLayout;
    protected ImageView moreImage;
    private LinearLayout bottomLayout;
    private View remindLine;
    protected LinearLayout remarkLayout;
    private ImageView timeArrow;
    private ImageView repeatArrow;
    private ImageView remindArrow;
    private ImageView remarkArrow;

    /**
     * Read by DatePickedListener: when set, a picked date also swaps the activity's anniversary
     * icon to that day's yellow image.
     */
    boolean showIcon;
    private TextView remindText;
    TextView repeatText;
    /**
     * Start of the entry in epoch milliseconds. onAttach, fillFields and DatePickedListener write
     * it, and reminders, the repeat text and saving all read it.
     */
    public long startTime = 0;
    /**
     * fillFields keeps the stored value only for anniversaries and forces it to 0 for other
     * entries.
     */
    int repeatType = 0;

    /**
     * Comma-separated reminder entries. Each one must parse as an integer in refreshRemindViews,
     * and an empty string means no reminder.
     */
    private String remindTime = "0";
    private String repeatExtras = "";

    protected CalendarInfo calendarInfo;
    /**
     * True for a new entry and false when an existing one is shown; setEditable changes it later.
     */
    protected boolean editable = true;

    /**
     * False only while fillFields writes the text fields, then set back to true.
     */
    public boolean updating = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are required. A bundle without info starts a new entry, and one with info
        // shows that entry.
        Bundle bundle = getArguments();
        calendarInfo = (CalendarInfo) bundle.getSerializable("info");
        if (calendarInfo == null) {
            editable = true;
            // A new entry starts 600000 ms, ten minutes, after the passed time; for example, a
            // time of 1000 gives 601000.
            startTime = bundle.getLong("time") + 600000L;
        } else {
            editable = false;
            startTime = calendarInfo.getStartTime();
        }
        // The start time is pushed to the host activity during attach, so the activity holds it
        // before any view exists.
        getCalendarActivity().setStartTime(startTime);
    }

    /**
     * Looks up every view, then either locks the screen and fills it from calendarInfo, or shows
     * the default start time and the reminder list. isAnniversary only decides whether the stored
     * repeat type is kept.
     */
    protected void bindViews(View view, boolean isAnniversary) {
        titleEdit = ((EditText) view.findViewById(R.id.et_title));
        remarkEdit = ((EditText) view.findViewById(R.id.et_remark));
        selectDateLayout = ((LinearLayout) view.findViewById(R.id.lv_select_date));
        timeText = (TextView) view.findViewById(R.id.tv_time);

        remindLayout = ((LinearLayout) view.findViewById(R.id.ll_remind));
        remindText = (TextView) view.findViewById(R.id.tv_remind);
        remindContentLayout = (LinearLayout) view.findViewById(R.id.ll_remind_content);
        repeatLayout = ((LinearLayout) view.findViewById(R.id.ll_repeat));
        repeatText = (TextView) view.findViewById(R.id.tv_repeat);
        moreImage = (ImageView) view.findViewById(R.id.iv_more);
        bottomLayout = ((LinearLayout) view.findViewById(R.id.ll_bottom_item));
        remindLine = view.findViewById(R.id.line_view_remind);
        remarkLayout = ((LinearLayout) view.findViewById(R.id.ll_remark));
        timeArrow = ((ImageView) view.findViewById(R.id.iv_time_right));
        repeatArrow = ((ImageView) view.findViewById(R.id.iv_repeat_right));
        remindArrow = ((ImageView) view.findViewById(R.id.iv_remind_right));
        remarkArrow = ((ImageView) view.findViewById(R.id.iv_remark_right));
        if (!editable) {
            setEditable(false);
            fillFields(calendarInfo, isAnniversary);
        } else {
            timeText.setText(CalendarUtils.formatDateTime(startTime));
            refreshRemindViews();
        }

        remindLayout.setOnClickListener(this);
        repeatLayout.setOnClickListener(this);
        selectDateLayout.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        view.findViewById(R.id.ll_share).setOnClickListener(this);
        view.findViewById(R.id.ll_delete).setOnClickListener(this);
        updateIcons();

        // The text watchers are attached last, so the initial fill above never reaches them.
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        remarkEdit.addTextChangedListener(new RemarkTextWatcher(this));
    }

    /**
     * Copies a stored entry into the fields and the state. startTime is set first because the
     * repeat label is described relative to the start day.
     */
    protected void fillFields(CalendarInfo info, boolean isAnniversary) {
        startTime = info.getStartTime();
        updating = false;
        titleEdit.setText(info.getTitle());
        remindTime = info.getRemindTime();
        if (isAnniversary) {
            repeatType = info.getRepeatType();
        } else {
            repeatType = 0;
        }
        repeatExtras = info.getRepeatExtras();
        repeatText.setText(CalendarUtils.describeRepeat(repeatType, CalendarDay.fromMillis(startTime)));
        timeText.setText(CalendarUtils.formatDateTime(startTime));
        remarkEdit.setText(info.getRemark());
        updating = true;
        refreshRemindViews();
    }

    @Override
    public void onViewClicked(View v) {
        super.onViewClicked(v);
        if (v.getId() == R.id.ll_remind || //提醒
                v.getId() == R.id.ll_repeat) {//重复
            // Reminder and repeat settings open only while editable; in read-only mode these
            // clicks are ignored.
            if (!editable) return;
            int type = 0;
            Intent intent = new Intent(getActivity(), AlarmConfigActivity.class);
            // The request code equals type, 0 for reminders and 1 for repeat, which matches the
            // cases in onActivityResult. The reminder screen also gets the repeat settings because
            // reminder times depend on them.
            switch (v.getId()) {
                case R.id.ll_remind:
                    type = 0;
                    intent.putExtra("remindTime", remindTime);
                    intent.putExtra("repeatType", repeatType);
                    intent.putExtra("repeatExtras", repeatExtras);
                    break;
                case R.id.ll_repeat:
                    type = 1;
                    intent.putExtra("repeatType", repeatType);
                    break;
            }
            intent.putExtra("type", type);
            intent.putExtra("calendarTime", startTime);
            // Started through the activity, so the result is delivered to the activity's
            // onActivityResult.
            getActivity().startActivityForResult(intent, type);
        } else if (v.getId() == R.id.lv_select_date) {//日历选择
            if (!editable) return;
            DatePickerFragment dialog;
            // The third picker argument is true only when the activity's current fragment is an
            // AnniversaryFragment.
            if (((SetCalendarActivity) getActivity()).bindViews() instanceof com.sydatix.activity.remember.AnniversaryFragment) {
                dialog = new DatePickerFragment(getActivity(), startTime, true, true);
            } else {
                dialog = new DatePickerFragment(getActivity(), startTime, false, true);
            }
            dialog.setOnDateTimeSetListener(new DatePickedListener(this));
            // The keyboard is hidden before the dialog opens so that it does not cover the picker.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            dialog.show();
        } else if (v.getId() == R.id.ll_share) { //分享
            shareAsImage();
        } else if (v.getId() == R.id.ll_delete) {
            // Deletion waits for the confirm button, and DeleteConfirmListener does the soft
            // delete.
            ConfirmDialog.show(getActivity(), "", getString(R.string.delete_remind_title),
                    new DeleteConfirmListener(this), new String[]{getString(R.string.confirm), getString(R.string.cancel)}).show();
        }
    }

    /**
     * Switches a read-only entry into edit mode. setEditable(true) also hides the bottom actions,
     * and updateIcons then shows the arrows and the remark row.
     */
    public void enableEditing() {
        setEditable(true);
        moreImage.setVisibility(View.VISIBLE);
        onEditEnabled();
        updateIcons();
    }

    public void onEditEnabled() {
    }

    /**
     * Captures the activity's lv_remind_content view on a white background into an image file and
     * hands its path to ShareActivity.
     */
    public void shareAsImage() {
        View input = getActivity().findViewById(R.id.lv_remind_content);
        File image = BitmapUtils.captureView(true,
                getResources().getColor(R.color.bg_white), input);
        String imagePath = image.getAbsolutePath();
        ShareActivity.share(getActivity(), "hahahahahaha", imagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results update the reminder or repeat state. Request 0 carries the
        // reminder list, and request 1 carries the repeat label, type and extras; both are
        // mirrored into the activity.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    remindTime = data.getStringExtra("remindTime");
                    getCalendarActivity().setRemindTime(remindTime);
                    break;
                case 1:
                    repeatText.setText(data.getStringExtra("repeatTips"));
                    repeatType = data.getIntExtra("repeatType", 0);
                    repeatExtras = data.getStringExtra("repeatExtras");
                    getCalendarActivity().setExtras(repeatExtras);
                    getCalendarActivity().setRepeatType(repeatType);
                    break;
            }
            // The reminder rows are rebuilt after either change because each reminder time is
            // computed from the repeat settings.
            refreshRemindViews();
        }
        // Result codes 110 and 111 are checked whatever the request code, and both replace the
        // title with the content extra.
        if (resultCode == 110) {
            setTitle(data.getStringExtra("content"));
        }
        if (resultCode == 111) {
            setTitle(data.getStringExtra("content"));
        }
    }

    /**
     * A null text is ignored; otherwise the caret moves to the end of the new title.
     */
    public void setTitle(String o) {
        if (o != null) {
            titleEdit.setText(o);
            titleEdit.setSelection(o.length());
        }
    }

    /**
     * Rebuilds the reminder rows from remindTime. For example, "0,15" gives a label of 2 followed
     * by the times string, plus two RemindTipsView rows, each computed from the current time,
     * startTime and the repeat settings.
     */
    void refreshRemindViews() {
        remindContentLayout.removeAllViews();
        if (TextUtils.isEmpty(remindTime)) {
            remindContentLayout.setVisibility(View.GONE);
            remindLine.setVisibility(View.GONE);
            remindText.setText(getActivity().getString(R.string.no_remind));
        } else {
            remindContentLayout.setVisibility(View.VISIBLE);
            remindLine.setVisibility(View.VISIBLE);
            String[] reminderArr = remindTime.split(",");
            remindText.setText(reminderArr.length + getActivity().getString(R.string.times));
            Calendar calendar = Calendar.getInstance();
            for (String reminderTime : reminderArr) {
                // This local remindTime is the computed trigger time in milliseconds, and it hides
                // the field inside the loop.
                long remindTime = CalendarUtils.computeReminderTime(calendar.getTimeInMillis(), startTime, reminderTime, repeatType, repeatExtras);
                RemindTipsView remindView = new RemindTipsView(getActivity());
                remindView.bindRemind(remindTime, Integer.valueOf(reminderTime));
                remindContentLayout.addView(remindView);
            }
        }
    }

    /**
     * Enables or locks the inputs and lets subclasses react through onEditableChanged. The bottom
     * share and delete actions are shown only when the screen is locked.
     */
    protected void setEditable(boolean enable) {
        editable = enable;
        titleEdit.setEnabled(enable);
        remindLayout.setEnabled(enable);
        repeatLayout.setEnabled(enable);
        selectDateLayout.setEnabled(enable);
        remarkEdit.setEnabled(enable);
        onEditableChanged(enable);
        Drawable arrow = getResources().getDrawable(R.drawable.arrow_right_disabled);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        setActionsVisible(!enable);
    }

    protected void onEditableChanged(boolean enable) {
    }

    protected void setActionsVisible(boolean visible) {
        if (visible) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills calendarInfo from the current fields and returns it without saving. An entry of
     * another type is soft-deleted without a toast and replaced by a new record with a fresh id.
     */
    protected CalendarInfo buildInfo(int type) {
        //如果已经保存过了且类型没变,那么这里不再创建一个新的
        if (calendarInfo == null || calendarInfo.getType() != type) {
            if (calendarInfo != null) {
                deleteInfo(calendarInfo, false);
            }
            Calendar calendar = Calendar.getInstance();
            calendarInfo = new CalendarInfo();
            calendarInfo.setUserId(App.currentUserId());
            // The id is the current time in whole seconds, so 1234567890123 ms gives "1234567890",
            // and records created within the same second get the same id.
            calendarInfo.setCalendarId(String.valueOf(calendar.getTimeInMillis() / 1000));
            calendarInfo.setType(type);
            calendarInfo.setServerSyncStatus(0);
        } else {
            // A reused record with server status 1 moves to 2; any other status is left as it is.
            if (calendarInfo.getServerSyncStatus() == 1) {
                calendarInfo.setServerSyncStatus(2);
            }
        }

        calendarInfo.setTitle(titleEdit.getText().toString());
        calendarInfo.setRemindTime(remindTime);
        calendarInfo.setRepeatType(repeatType);
        calendarInfo.setRepeatExtras(repeatExtras);
        calendarInfo.setStartTime(startTime);
        calendarInfo.setBtSyncStatus(0);// BT 未同步 ／ 已同步
        calendarInfo.setDeleteFlag(0);// delete flag  false true
        return calendarInfo;
    }

    /**
     * Persists info, and on success refreshes everything tied to it. Event 401 is posted with the
     * stored start time for an existing record, or the new one otherwise. Reminders are cancelled
     * and then rescheduled, and the entry is sent over Bluetooth and stored through CalendarUtils.
     * It returns null on failure, so callers must check the result.
     */
    protected CalendarInfo saveInfo(CalendarInfo info) {
        // Read before the save so that the posted event can carry the previously stored start
        // time.
        final CalendarInfo oldInfo = CalendarController.getInstance().getCalendarInfo(App.currentUserId(), info.getCalendarId());
        boolean success = CalendarController.getInstance().saveCalendarInfo(info);
        if (success) {
            if (oldInfo != null) {
                EventPoster.postWhat(401, oldInfo.getStartTime());
                CalendarUtils.cancelReminder(info);
            } else {
                EventPoster.postWhat(401, info.getStartTime());
            }
            CalendarUtils.scheduleReminder(info);
            ToastUtil.showToast(getActivity(), R.string.schedule_create_success);
            CalendarUtils.sendToBluetooth(info);
            CalendarUtils.saveCalendarInfo(getActivity(), App.currentUserId(), info);
        } else {
            ToastUtil.showToast(getActivity(), R.string.schedule_create_failed);
            info = null;
        }
        return info;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    /**
     * Soft delete: the record is saved with delete flag 1, server status 2 and Bluetooth status 0,
     * and the follow-up work runs only if that save succeeds. Toasts appear only when shouldToast
     * is set; buildInfo passes false when it replaces a record.
     */
    protected boolean deleteInfo(CalendarInfo info, boolean shouldToast) {
        info.setBtSyncStatus(0);
        info.setDeleteFlag(1);
        info.setServerSyncStatus(2);
        if (CalendarController.getInstance().saveCalendarInfo(info)) {
            // Reminders are cancelled only for entries that have some.
            if (!TextUtils.isEmpty(info.getRemindTime())) {
                CalendarUtils.cancelReminder(info);
            }
            EventPoster.postWhat(401, info.getStartTime());
            if (shouldToast) {
                ToastUtil.showToast(getActivity(), R.string.schedule_delete_success);
            }
            CalendarUtils.sendToBluetooth(info);
            CalendarUtils.saveCalendarInfo(getActivity(), App.currentUserId(), info);
            return true;
        } else {
            if (shouldToast) {
                ToastUtil.showToast(getActivity(), R.string.schedule_delete_failed);
            }
            return false;
        }
    }

    /**
     * The remark arrow stays hidden in both modes. In read-only mode the remark row is also hidden
     * when the remark is empty.
     */
    public void updateIcons() {
        if (editable) {
            remarkArrow.setVisibility(View.GONE);
            remindArrow.setVisibility(View.VISIBLE);
            // findViewById returns null when the layout lacks the view, so the repeat arrow is
            // checked before use.
            if (repeatArrow != null) {
                repeatArrow.setVisibility(View.VISIBLE);
            }
            timeArrow.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.VISIBLE);
        } else {
            remarkArrow.setVisibility(View.GONE);
            remindArrow.setVisibility(View.GONE);
            if (repeatArrow != null) {
                repeatArrow.setVisibility(View.GONE);
            }
            timeArrow.setVisibility(View.GONE);
            if (TextUtils.isEmpty(remarkEdit.getText())) {
                remarkLayout.setVisibility(View.GONE);
            } else {
                remarkLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Casts the host activity; a host of any other class throws ClassCastException.
     */
    SetCalendarActivity getCalendarActivity() {
        return (SetCalendarActivity) getActivity();
    }

    /**
     * Implemented by each screen to build and save its entry, returning the saved info or null on
     * failure.
     */
    protected abstract CalendarInfo collectInfo();
}
