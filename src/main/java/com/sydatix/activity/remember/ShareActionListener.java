/*
 * Reports the outcome of a WeChat share started by MeetingFragment as a toast on the fragment's
 * activity: a success message on completion, a generic failure message on error.
 */
package com.sydatix.activity.remember;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sydatix.R;
import com.sydatix.util.ToastUtil;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {

    final MeetingFragment fragment;

    ShareActionListener(MeetingFragment meetingFragment) {
        this.fragment = meetingFragment;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        ToastUtil.showToast(fragment.getActivity(), R.string.meeting_invite_success);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtil.showToast(fragment.getActivity(), R.string.operate_failed);
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
