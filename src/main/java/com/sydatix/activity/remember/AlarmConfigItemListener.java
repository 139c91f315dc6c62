/*
 * Handles taps in the alarm settings list, choosing its behaviour by the activity's type. Type 0
 * is the remind list. Its entries can be selected together, and its last entry ("no alarm")
 * excludes all the others. Type 1 is the repeat list, which allows one choice only, and index 0
 * ("never") is the fallback. Every branch writes selection flags and repeatType straight into the
 * activity's shared lists. It then has the activity refresh its tips, and ends by telling the
 * adapter that the data changed.
 */
package com.sydatix.activity.remember;

import android.view.View;
import android.widget.AdapterView;

import com.sydatix.datamanager.entity.ConfigInfo;

class AlarmConfigItemListener implements AdapterView.OnItemClickListener {
    final AlarmConfigActivity activity;
    AlarmConfigItemListener(AlarmConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.type == 0) { // remind notice
            // Tapping the last row clears every real alarm first, so "no alarm" is never selected
            // alongside one.
            if (position == activity.remindOptions.size() - 1) { // no alarm
                for (int i = 0; i < activity.remindOptions.size() - 1; i++) {
                    activity.remindOptions.get(i).setIsSelect(false);
                }
                ConfigInfo info = activity.remindOptions.get(activity.remindOptions.size() - 1);
                // Toggling an already selected "no alarm" sets it false here. The check below then
                // finds no alarm selected and turns it back on, so "no alarm" cannot be cleared by
                // tapping it.
                info.setIsSelect(!info.isSelected());
            } else {
                ConfigInfo info = activity.remindOptions.get(position);
                info.setIsSelect(!info.isSelected());
            }
            // The last row is derived again after each tap. With options [10min, 1h, none],
            // tapping 10min leaves none false. Tapping 10min again leaves no alarm selected, so
            // none becomes true.
            boolean selectedExists = false;
            for (int i = 0; i < activity.remindOptions.size() - 1; i++) {
                //依次向下寻找勾选的事件，若其中某个动作被勾选，必须将最后一行的"no-alarm"行勾选去掉
                if (activity.remindOptions.get(i).isSelected()) {
                    selectedExists = true;
                    break;
                }
            }
            if (selectedExists) { // there is at least one alarm, then the no alarm will be unselected
                activity.remindOptions.get(activity.remindOptions.size() - 1).setIsSelect(false);
            } else { // there is no alarm, then the no alarm will be selected
                activity.remindOptions.get(activity.remindOptions.size() - 1).setIsSelect(true);
            }
            activity.bindViews();
            activity.refreshRemindTips();
        } else if (activity.type == 1) { // 重复
            // Only one repeat option is selected at a time, and repeatType mirrors the value of
            // the selected option.
            ConfigInfo info = activity.repeatOptions.get(position);
            if (position != 0) {
                // Tapping the option that is already selected does not clear it. It falls back to
                // index 0 and repeatType 0.
                if (info.isSelected()) { // 重复状态不点选默认跳转至“永不"重复
                    activity.repeatOptions.get(0).setIsSelect(true);
                    activity.repeatType = 0;
                    for (int i = 1; i < activity.repeatOptions.size(); i++) {
                        activity.repeatOptions.get(i).setIsSelect(false);
                    }
                } else {
                    for (int i = 0; i < activity.repeatOptions.size(); i++) {
                        if (i == position){
                            activity.repeatOptions.get(i).setIsSelect(true);
                            activity.repeatType = activity.repeatOptions.get(i).getValue();
                        } else {
                            activity.repeatOptions.get(i).setIsSelect(false);
                        }
                    }
                }
            } else {
                // Index 0 is only acted on when it is not selected. Tapping it while it is
                // selected changes nothing.
                if (!info.isSelected()) { // 默认选择永不重复，不能取消
                    activity.repeatOptions.get(0).setIsSelect(true);
                    activity.repeatType = 0;
                    for (int i = 1; i < activity.repeatOptions.size(); i++) {
                        activity.repeatOptions.get(i).setIsSelect(false);
                    }
                }
            }
            activity.updateRepeatTips(activity.repeatType);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
