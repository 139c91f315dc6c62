/*
 * Drives the WeChat page inside ThridPartyOauthActivity through three states: no saved WeChat
 * code, a code but not bound, and bound. bindState stays null until WeChatCheckTask answers.
 * onResume resets it, so each return to the screen queries the server again, and refreshPage
 * starts that task whenever it sees null. Depending on the state, the button logs in through
 * WechatApi, sends the follow message, or clears the saved code. If WeChat is not supported, a
 * dialog appears whose dismissal finishes the activity.
 */
package com.sydatix.activity.account.thridOauth;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.cymetro.common.ui.SupportFragment;
import com.sydatix.R;
import com.sydatix.thirdparty.login.ApiTask;
import com.sydatix.thirdparty.login.ShareHelper.ShareActionListener;
import com.sydatix.thirdparty.login.ShareHelper.SharePlatform;
import com.sydatix.wechat.WechatApi;
import com.sydatix.wechat.WechatCallbackHub;
import com.sydatix.util.ConfirmDialog;

public class WeChatOauthFragment extends SupportFragment implements View.OnClickListener, ShareActionListener {
    private WechatApi wechatApi;
    private ThridPartyOauthActivity.ServiceInfo loggedOutInfo;
    private ThridPartyOauthActivity.ServiceInfo subscribeInfo;
    private ThridPartyOauthActivity.ServiceInfo unbindInfo;
    /**
     * Package-visible so that WeChatCheckTask can show this page while it queries.
     */
    ThridPartyOauthActivity.ServiceInfo queryInfo;
    /**
     * Null means unknown and triggers a server check in refreshPage. WeChatCheckTask always sets
     * it to true or false.
     */
    Boolean bindState;
    private ApiTask<Boolean> checkTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wechatApi = new WechatApi(this);
        // The button choice goes to WeChatInstallListener, and any dismissal closes the whole page
        // through WeChatDismissListener.
        if (!wechatApi.isSupported(false)) {
            Dialog dialog = ConfirmDialog.show(getActivity(), R.string.no_install_wechat, R.string.weixin_no_install_my, new WeChatInstallListener(this), new int[]{R.string.wanka_317, R.string.MainActivity_quXiao});
            dialog.setOnDismissListener(new WeChatDismissListener(this));
            dialog.show();
        }

        loggedOutInfo = new ThridPartyOauthActivity.ServiceInfo(R.string.title_we_chat, R.drawable.wechat, R.string.wechat_login_info, R.string.wechat_login);
        subscribeInfo = new ThridPartyOauthActivity.ServiceInfo(R.string.title_we_chat, R.drawable.wechat_bind, R.string.wechat_subscribe_info, R.string.we_chat_subscribe);
        unbindInfo = new ThridPartyOauthActivity.ServiceInfo(R.string.title_we_chat, R.drawable.wechat_bind, buildUnbindText(), R.string.we_chat_unbind);
        queryInfo = new ThridPartyOauthActivity.ServiceInfo(R.string.title_we_chat, R.drawable.wechat_bind, R.string.wechat_subscribe_info, R.string.we_chat_query_bind_state_ing);
    }

    /**
     * Keeps the text of the first span in the styled resource string but swaps that span for a
     * WeChatLinkSpan over the same range. Tapping that range then calls openFollowLink. A string
     * without spans is returned unchanged.
     */
    private Spannable buildUnbindText() {
        Spannable text = new SpannableString(getText(R.string.wechat_unbind_info));

        Object[] spans = text.getSpans(0, text.length(), Object.class);
        if (spans.length > 0) {
            final Object span = spans[0];
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);

            text.removeSpan(span);
            text.setSpan(new WeChatLinkSpan(this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces a fresh server check each time the page becomes visible, for example after
        // returning from WeChat.
        bindState = null;
        refreshPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wechatApi.getApi().detach();
    }

    final void refreshPage() {
        ThridPartyOauthActivity activity = (ThridPartyOauthActivity) getActivity();
        if (activity != null) {
            String code = WechatCallbackHub.getSavedCode();
            // A null or empty code means the user is not logged in, so no server check is made.
            if (TextUtils.isEmpty(code)) {
                activity.showPage(loggedOutInfo);
            } else {
                if (bindState == null) {
                    // Each refresh in the unknown state starts a new task. Its onResult sets
                    // bindState and calls back here, which then takes one of the two branches
                    // below.
                    checkTask = new WeChatCheckTask(this, activity, code);
                    checkTask.execute2();
                } else if (bindState) {
                    activity.showPage(unbindInfo);
                } else {
                    activity.showPage(subscribeInfo);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_bind_unbind:
                if (TextUtils.isEmpty(WechatCallbackHub.getSavedCode())) {
                    bindWeChat();
                } else if (bindState != null) {
                    if (bindState) {
                        // Unbinding only replaces the saved code with an empty one. No server call
                        // is made here.
                        WechatCallbackHub.saveCode("");
                        refreshPage();
                    } else {
                        openFollowLink();
                    }
                }
                break;
        }
    }

    final void openFollowLink() {
        // Sends a hardware-scene message with an account id and a link. Both the subscribe button
        // and the link span in the unbind text call this.
        wechatApi.sendMessage(WechatApi.ShareScene.HARD_WARE, "gh_your_account_id", "http://we.qq.com/d/YOUR_DEVICE_TICKET");
    }

    private void bindWeChat() {
        wechatApi.authorize(SharePlatform.WECHAT);
    }

    @Override
    public void onAuthorize(SharePlatform platform) {
        // Re-evaluates the page after authorization, since a saved code may now exist.
        refreshPage();
    }

    @Override
    public void onRemoveAuth(SharePlatform platform) {

    }

    @Override
    public void onShowUser(SharePlatform platform) {

    }

}
