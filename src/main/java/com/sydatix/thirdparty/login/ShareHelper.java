/*
 * Drives third-party login through the ShareSDK platforms and reports outcomes to the hosting
 * Activity or Fragment. authorize and removeAuth attach AuthListener or UserInfoAuthListener to a
 * platform; those listeners call back into saveUserInfo, notifyStatus and sendMessage, which post
 * a coded Message to ShareMessageHandler. The handler sends codes 1 to 3 to dispatchShareAction
 * and 4 to 6 to dispatchLoginResult, which call the host only if it implements ShareActionListener
 * or LoginListener.
 */
package com.sydatix.thirdparty.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.sydatix.datamanager.entity.UserInfo;
import com.sydatix.util.SettingsStore;

import java.util.HashMap;

public class ShareHelper {
    private Activity activity;
    private Fragment fragment;

    /**
     * The handler's no-argument Handler constructor binds to the current thread's Looper, so the
     * helper must be built on a Looper thread, and host callbacks then run on that thread.
     */
    private Handler handler =  new ShareMessageHandler(this);

    public interface LoginListener{
        void onAuthorized(SharePlatform platform,UserInfo userInfo);
        void onUserInfo(SharePlatform platform);
        void onCancelled(SharePlatform platform);
    }
    public interface ShareActionListener{
        void onAuthorize(SharePlatform platform);
        void onRemoveAuth(SharePlatform platform);
        void onShowUser(SharePlatform platform);
    }

    public enum SharePlatform{
        WEIBO,WECHAT,QQ
    }

    /**
     * Stores the platform's user id, token and expiry from its local DB through SettingsStore; an
     * unrecognized name leaves platform null.
     */
    void saveUserInfo(String platformName,HashMap<String, Object> other){
        Platform plat = ShareSDK.getPlatform(platformName);
        PlatformDb db = plat.getDb();
        SharePlatform platform = null;
        String unionid = "";
        if(platformName.equals(Wechat.NAME)){
            platform = SharePlatform.WECHAT;
            // Only the Wechat branch reads unionid from the callback map; other platforms keep the
            // initial union id.
            unionid = other.get("unionid").toString();
        }
        else if(platformName.equals(SinaWeibo.NAME)){
            platform = SharePlatform.WEIBO;
        }
        else if(platformName.equals(QQ.NAME)){
            platform = SharePlatform.QQ;
        }
        // Expiry is multiplied by 1000L, which keeps the product in long arithmetic, and the save
        // time is the current epoch milliseconds.
        SettingsStore.getInstance().saveOauthMsg(platform, db.getUserId(), db.getToken(), db.getExpiresIn()*1000L,
                System.currentTimeMillis(), unionid);
    }

    void notifyStatus(int state,String platformName){
        sendMessage(state, platformName, null);
    }

    /**
     * The platform name always goes in the bundle under platformName; info is added only for a
     * non-null user, and ShareMessageHandler substitutes an empty UserInfo otherwise.
     */
    void sendMessage(int what,String platformName,UserInfo userInfo){
        Message msg = new Message();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("platformName", platformName);
        if (userInfo != null) {
            bundle.putSerializable("info",userInfo);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public ShareHelper(Activity activity) {
        super();
        this.fragment = null;
        this.activity = activity;
    }

    public ShareHelper(Fragment fragment) {
        super();
        this.activity = null;
        this.fragment = fragment;
    }

    /**
     * Fragment-built helpers return the fragment's Activity, which is null while the fragment is
     * detached.
     */
    public Activity getActivity() {
        return activity == null ? fragment.getActivity() : activity;
    }

    public void authorize(SharePlatform platform){
        Platform plat = getPlatform(platform);
        plat.SSOSetting(false);
        //授权回调监听
        plat.setPlatformActionListener(new AuthListener(this));
        plat.authorize();
    }

    public void removeAuth(SharePlatform platform){
        Platform plat = getPlatform(platform);
        if (plat != null) {
            // A valid authorization is removed; otherwise the platform is asked for the user
            // profile, with results going through UserInfoAuthListener as codes 4 to 6.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }else {
                //授权回调监听
                plat.SSOSetting(false);
                plat.setPlatformActionListener(new UserInfoAuthListener(this));
                plat.showUser(null);
            }
        }
    }

    private Platform getPlatform(SharePlatform platform) {
        String name = "";
        if(platform == SharePlatform.WECHAT){
            name = Wechat.NAME;
        }
        else if(platform == SharePlatform.WEIBO){
            name = SinaWeibo.NAME;
        }
        else if(platform == SharePlatform.QQ){
            name = QQ.NAME;
        }
        return ShareSDK.getPlatform(name);
    }

    public void dispatchShareAction(SharePlatform platform, int action) {
        ShareActionListener mListener = null;
        // The Activity is checked first; since each constructor sets only one of activity and
        // fragment, at most one host is considered.
        if (activity != null && activity instanceof ShareActionListener) {
            mListener = (ShareActionListener) activity;
        } else if (fragment != null && fragment instanceof ShareActionListener) {
            mListener = (ShareActionListener) fragment;
        }

        // Codes 1, 2 and 3 call onAuthorize, onRemoveAuth and onShowUser; other codes and hosts
        // without the interface are ignored.
        if (mListener != null) {
            switch (action) {
                case 1:
                    mListener.onAuthorize(platform);
                    break;
                case 2:
                    mListener.onRemoveAuth(platform);
                    break;
                case 3:
                    mListener.onShowUser(platform);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Codes: 4 calls onAuthorized, 5 onUserInfo, 6 onCancelled; others are ignored. Hosts that are
     * not LoginListener receive nothing.
     */
    public void dispatchLoginResult(SharePlatform platform, UserInfo userInfo, int action) {
        LoginListener mListener = null;
        if (activity != null && activity instanceof LoginListener) {
            mListener = (LoginListener) activity;
        } else if (fragment != null && fragment instanceof LoginListener) {
            mListener = (LoginListener) fragment;
        }

        if (mListener != null) {
            switch (action) {
                case 5:
                    mListener.onUserInfo(platform);
                    break;
                case 6:
                    mListener.onCancelled(platform);
                    break;
                case 4:
                    mListener.onAuthorized(platform, userInfo);
                    break;
                default:
                    break;
            }
        }
    }

}
