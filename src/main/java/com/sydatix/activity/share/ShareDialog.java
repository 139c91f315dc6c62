/*
 * Shows a bottom-anchored grid of share targets and, once a target is chosen and shareImage or
 * shareLink is called, sends text, an image path and a URL to that platform through ShareSDK, or
 * to RelayActivity for the app's own target. A grid tap sets platformIndex through
 * ShareItemClickListener and fires ShareCallback. shareImage uploads the image and waits on the
 * event bus for the server's shareUrl, while shareLink shares at once. dispatchShare turns
 * platformIndex into platformId, setupPlatformTexts loads that platform's title and notification
 * texts, and sharePlatform builds and sends the share parameters. Results from ShareSDK callbacks
 * or event 92 go through ShareHandler, which shows a notification that is cleared after 1.5 s; the
 * dialog listens to the event bus only between show and dismiss.
 */
package com.sydatix.activity.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.pinterest.Pinterest;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cymetro.common.dialog.TimedDialog;
import com.cymetro.common.event.EventMessage;
import com.cymetro.common.event.EventPoster;
import com.sydatix.R;
import com.sydatix.ServerConfig;
import com.sydatix.adapter.ShareGridAdapter;
import com.sydatix.activity.history.gps.tool.BitmapUtil;
import com.sydatix.datamanager.entity.ShareItem;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.SettingsStore;
import com.sydatix.wechat.WechatApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends Dialog implements View.OnClickListener, PlatformActionListener {

    /**
     * Set through setShareCallback; may be null, and ShareItemClickListener checks for that before
     * calling it.
     */
    ShareCallback callback;

    Activity activity;
    NotificationManager notificationManager;
    private ShareGridAdapter adapter;
    /**
     * Platform chosen in the grid, 1 to 11, written by ShareItemClickListener; it defaults to 1,
     * so a share started before any tap takes the first branch of dispatchShare.
     */
    int platformIndex = 1;
    /**
     * List the adapter is built on and that ShareItemClickListener indexes by grid position.
     */
    List<ShareItem> items = new ShareItemList(this);
    /**
     * Starts empty rather than null so the length check and string joins in sharePlatform work
     * before a URL is known; shareLink's argument or the server's shareUrl replaces it.
     */
    private String url = "";
    private String text;
    private String imagePath;
    private String link;
    /**
     * Read by the WeChat friend and app-share branches; null or whitespace-only counts as unset
     * and selects the local-image path.
     */
    private String imageUrl;
    /**
     * Created on the first share and reused; onEventMainThread treats "showing" as a sign that an
     * upload is still awaited.
     */
    private TimedDialog progressDialog;
    private Handler uiHandler = new Handler();
    /**
     * Clears notification id 0; posted on uiHandler by showNotification.
     */
    CancelTask cancelTask = new CancelTask();
    String cancelText;//取消分享的通知

    String successText;//分享成功的通知
    String failText;//分享失败的通知
    /**
     * Reset to -1 at the start of each dispatch, then set by a select method; ShareHandler also
     * reads it to decide whether a success notice is shown.
     */
    int platformId = 0;//所选择的平台的ID值
    /**
     * Receives codes 1 (cancel), 2 (complete) and 3 (error) from the ShareSDK callbacks and the
     * event bus, so every result notification goes through ShareHandler on this handler's looper.
     */
    Handler resultHandler = new ShareHandler(this);

    public ShareDialog(Activity activity) {
        super(activity, R.style.Theme_Dialog_Alpha);
        this.activity = activity;
        setContentView(R.layout.dialog_share);

        // Bottom gravity plus MATCH_PARENT width makes the dialog a full-width sheet along the
        // screen's bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        getWindow().setWindowAnimations(R.style.WindowAnimation_Dialog);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.share_cancel).setOnClickListener(this);

        GridView gvShare = (GridView) findViewById(R.id.gv_share);
        gvShare.setOnItemClickListener(new ShareItemClickListener(this));
        adapter = new ShareGridAdapter(activity, items, 0);
        gvShare.setAdapter(adapter);
        // The grid shows only the platforms enabled in settings, in ShareItem.shareOrder.
        adapter.setItems(getEnabledItems());
    }

    /**
     * Walks ShareItem.shareOrder rather than the stored set, so the grid order is fixed whatever
     * the set's iteration order. Codes in the set that are not in shareOrder are dropped, and an
     * empty set gives an empty grid.
     */
    private List<ShareItem> getEnabledItems() {
        Set<String> codeSet = SettingsStore.getInstance().getShareSet();
        List<ShareItem> list = new ArrayList<>();
        for (String code : ShareItem.shareOrder) {
            if (codeSet.contains(code)) {
                list.add(ShareItem.ofCode(code));
            }
        }
        return list;
    }


    @Override
    public void onClick(View v) {
        // Only the cancel button is wired to this listener; other ids are ignored.
        switch (v.getId()) {
            case R.id.share_cancel:
                cancel();
                break;

            default:
                break;
        }
    }

    /**
     * Decodes the file, uploads it as PNG bytes and returns without sharing; the share continues
     * in onEventMainThread when the "uploadShareImage" result arrives.
     */
    public void shareImage(final String text, final String imagePath) {
        this.text = text;
        this.imagePath = imagePath;
        if (progressDialog == null) {
            progressDialog = new TimedDialog(activity, false, activity.getString(R.string.shareing), null);
        }
        // The progress dialog must be showing before the upload starts, because the upload result
        // is ignored once it is hidden.
        progressDialog.show();
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        ServerApi.uploadShareImage(activity, BitmapUtil.toPngBytes(bitmap));
    }


    /**
     * Unlike shareImage there is no upload: the given url is shared directly, so the text,
     * imagePath and url fields must be set before dispatchShare reads them.
     */
    public void shareLink(final String text, final String imagePath, final String url) {
        this.text = text;
        this.imagePath = imagePath;
        this.url = url;
        if (progressDialog == null) {
            progressDialog = new TimedDialog(activity, false, activity.getString(R.string.shareing), null);
        }
        progressDialog.show();
        dispatchShare(null, null, null);
    }

    @Override
    public void show() {
        // Registration is tied to visibility, so result events reach this dialog only while it is
        // shown.
        super.show();
        EventPoster.register(this);
    }

    @Override
    public void dismiss() {
        // Unregisters from the event bus, so events that arrive after onComplete or the cancel
        // button have closed the dialog are not seen here.
        super.dismiss();
        EventPoster.unregister(this);
    }

    /**
     * Handles two events: what 92 carries a share result code in obj, and the upload reply is
     * matched by the hash code of "uploadShareImage".
     */
    public void onEventMainThread(EventMessage event) {

        //分享结果回调事件：1取消，2完成，3出错
        if (event.what == 92) {
            // Codes other than 1, 2 and 3 are ignored. The cast assumes obj is an Integer for this
            // event.
            switch ((Integer) event.obj) {
                case 1:
                    resultHandler.sendEmptyMessage(1);
                    break;
                case 2:
                    // Dismissing first unregisters from the bus, but resultHandler still delivers
                    // the message because it does not depend on the bus.
                    dismiss();
                    resultHandler.sendEmptyMessage(2);
                    break;
                case 3:
                    resultHandler.sendEmptyMessage(3);
                    break;
            }
        } else if (event.what == "uploadShareImage".hashCode()) {
            // A reply that arrives after the progress dialog was hidden is dropped, so a late
            // upload does not start a share.
            if (progressDialog != null && progressDialog.isShowing()) {
                if (event.arg1 == 0) {//服务器处理成功
                    try {
                        // If the body is not JSON or has no shareUrl, the stack trace is printed
                        // and url keeps its previous value (initially empty); the share below
                        // still runs.
                        url = new JSONObject(event.obj.toString()).getString("shareUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dispatchShare(null, null, null);
                } else {
                    // Failure path: hide the progress dialog and toast share_failed, without a
                    // notification.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_LONG).show();

                }
            }
        }


    }

    //这里是存放第三方平台的信息,直接分享

    private void dispatchShare(String title, String extra, String text) {
        // -1 marks "no platform"; if platformIndex is outside 1 to 11, no select method runs,
        // setupPlatformTexts and sharePlatform match no case, and only the progress dialog is
        // dismissed. Example: platformIndex 2 calls selectTwitter, which sets platformId 2, so the
        // Twitter texts and branch are used.
        platformId = -1;
        if (platformIndex == 1) {
            selectFacebook(activity, title, text, extra);
        } else if (platformIndex == 2) {
            selectTwitter(activity, title, text, extra);
        } else if (platformIndex == 3) {
            selectGooglePlus(activity, title, text, extra);
        } else if (platformIndex == 4) {
            selectPinterest(activity, title, text, extra);
        } else if (platformIndex == 5) {
            selectInstagram(activity, title, text, extra);
        } else if (platformIndex == 6) {
            selectSinaWeibo(activity, title, text, extra);
        } else if (platformIndex == 7) {
            selectWechat(activity, title, text, extra);
        } else if (platformIndex == 8) {
            selectWechatFriends(activity, title, text, extra);
        } else if (platformIndex == 9) {
            selectQq(activity, title, text, extra);
        } else if (platformIndex == 10) {
            selectQzone(activity, title, text, extra);
        } else if (platformIndex == 11) {
            selectAppShare(activity, title, text, extra);
        }
        // Texts must be loaded before sharePlatform, because the Google Plus, Pinterest and
        // Instagram early exits notify with failText.
        setupPlatformTexts();
        sharePlatform();
    }

    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Fired after a grid tap has updated platformIndex, so a share started from this callback goes
     * to the tapped platform.
     */
    public interface ShareCallback {
        void onPlatformSelected();
    }


    /**
     * Each select method sets platformId to the same number as the platformIndex that leads to it.
     */
    public void selectFacebook(Context context, String title, String text, String extra) {
        platformId = 1;
    }

    public void selectTwitter(Context context, String title, String text, String extra) {
        platformId = 2;
    }

    public void selectGooglePlus(Context context, String title, String text, String extra) {
        platformId = 3;
    }

    public void selectPinterest(Context context, String title, String text, String extra) {
        platformId = 4;
    }

    public void selectInstagram(Context context, String title, String text, String extra) {
        platformId = 5;
    }

    private void selectSinaWeibo(Context context, String title, String text, String extra) {
        platformId = 6;
    }

    private void selectWechat(Context context, String title, String text, String extra) {
        platformId = 7;
    }

    private void selectWechatFriends(Context context, String title, String text, String extra) {
        platformId = 8;
    }

    private void selectQq(Context context, String title, String text, String extra) {
        platformId = 9;
    }

    private void selectQzone(Context context, String title, String text, String extra) {
        platformId = 10;
    }

    private void selectAppShare(Context context, String title, String text, String extra) {
        platformId = 11;
    }

    /**
     * Sets the dialog title and the cancel, success and failure notification texts for platformId;
     * for -1 nothing changes and earlier texts stay.
     */
    private void setupPlatformTexts() {
        switch (platformId) {
            case 1:
                setTitle(activity.getResources().getString(R.string.facebook));
                cancelText = activity.getResources().getString(R.string.facebook_weibo_quxiao);
                successText = activity.getResources().getString(R.string.facebook_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.facebook_weibo_sendfailue);
                break;
            case 2:
                setTitle(activity.getString(R.string.twitter));
                cancelText = activity.getResources().getString(R.string.twitter_weibo_quxiao);
                successText = activity.getResources().getString(R.string.twitter_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.twitter_weibo_sendfailue);
                break;
            case 3:
                setTitle(activity.getResources().getString(R.string.google_plus));
                cancelText = activity.getResources().getString(R.string.google_plus_weibo_quxiao);
                successText = activity.getResources().getString(R.string.google_plus_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.google_plus_weibo_sendfailue);
                break;
            case 4:
                setTitle(activity.getString(R.string.pinterest));
                cancelText = activity.getResources().getString(R.string.printerest_weibo_quxiao);
                successText = activity.getResources().getString(R.string.printerest_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.printerest_weibo_sendfailue);
                break;
            case 5:
                setTitle(activity.getString(R.string.instagram));
                cancelText = activity.getResources().getString(R.string.instegram_weibo_quxiao);
                successText = activity.getResources().getString(R.string.instegram_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.instegram_weibo_sendfailue);
                break;
            case 6:
                setTitle(activity.getString(R.string.sinaweibo));
                cancelText = activity.getResources().getString(R.string.sina_weibo_quxiao);
                successText = activity.getResources().getString(R.string.sina_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.sina_weibo_sendfailue);
                break;
            case 7:
                setTitle(activity.getString(R.string.wechat));
                cancelText = activity.getResources().getString(R.string.wechat_weibo_quxiao);
                successText = activity.getResources().getString(R.string.wechat_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.wechat_weibo_sendfailue);
                break;
            case 8:
                setTitle(activity.getString(R.string.wechat_friend));
                cancelText = activity.getResources().getString(R.string.wechat_friends_weibo_quxiao);
                successText = activity.getResources().getString(R.string.wechat_friends_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.wechat_friends_weibo_sendfailue);
                break;
            case 9:
                setTitle(activity.getString(R.string.qq_name));
                cancelText = activity.getResources().getString(R.string.qq_friends_weibo_quxiao);
                successText = activity.getResources().getString(R.string.qq_friends_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.qq_friends_weibo_sendfailue);
                break;
            case 10:
                setTitle(activity.getString(R.string.qq_zone));
                cancelText = activity.getResources().getString(R.string.qqzone_friends_weibo_quxiao);
                successText = activity.getResources().getString(R.string.qqzone_friends_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.qqzone_friends_weibo_sendfailue);
                break;
            case 11:
                setTitle(activity.getString(R.string.app_name));
                cancelText = activity.getResources().getString(R.string.StarWrist_weibo_quxiao);
                successText = activity.getResources().getString(R.string.StarWrist_weibo_sendsucceed);
                failText = activity.getResources().getString(R.string.StarWrist_weibo_sendfailue);
                break;
        }
    }

    /**
     * Each case builds the platform's parameters, registers this dialog as listener and calls
     * share. The progress dialog is hidden after the switch, as soon as share returns, not when a
     * result arrives; early returns hide it themselves.
     */
    private void sharePlatform() {
        switch (platformId) {
            case 1:
                Facebook.ShareParams facebookShareParams = new Facebook.ShareParams();
                facebookShareParams.setShareType(Platform.SHARE_WEBPAGE);
                facebookShareParams.setImagePath(imagePath);
                // Facebook receives text and URL joined by two spaces.
                facebookShareParams.setText(text + "  " + url);
                Platform facebook = ShareSDK.getPlatform(activity, Facebook.NAME);
                facebook.setPlatformActionListener(this);
                facebook.share(facebookShareParams);
                break;
            case 2:
                Twitter.ShareParams twitterShareParams = new Twitter.ShareParams();
                twitterShareParams.setShareType(Platform.SHARE_WEBPAGE);
                twitterShareParams.setImagePath(imagePath);
                // The 110-character budget applies to text plus URL; the three dots are not
                // counted, so the result can be 113 characters.
                int max = 110;
                int urlLength = url.length();
                // A URL over 110 characters cannot fit, so only the text is sent.
                if (urlLength > max) {
                    twitterShareParams.setText(text);//链接过长，只显示文字
                } else if (text.length() + urlLength > max) {
                    // Example: a 30-character URL and a 100-character text give 130 > 110, so the
                    // text is cut to 80 characters and "..." plus the URL is added, 113 characters
                    // in all.
                    twitterShareParams.setText(text.substring(0, max - urlLength) + "..." + url);//让文字和链接同时显示
                } else {
                    twitterShareParams.setText(text + url);
                }
                Platform twitter = ShareSDK.getPlatform(activity, Twitter.NAME);
                twitter.setPlatformActionListener(this);
                twitter.share(twitterShareParams);
                break;
            case 3:
                Platform googlePlus = ShareSDK.getPlatform(activity, GooglePlus.NAME);
                // If the client check fails, share is never called, so no listener callback
                // follows; the failure notice, progress hide and toast are all done here.
                if (!googlePlus.isClientValid()) {
                    showNotification(failText);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(activity, "Please install the Google Plus", Toast.LENGTH_SHORT).show();
                    return;
                }
                GooglePlus.ShareParams googlePlusShareParams = new GooglePlus.ShareParams();
                googlePlusShareParams.setShareType(Platform.SHARE_WEBPAGE);
                googlePlusShareParams.setImagePath(imagePath);
                googlePlusShareParams.setText(text + url);
                googlePlus.setPlatformActionListener(this);
                googlePlus.share(googlePlusShareParams);
                break;
            case 4:
                Platform pinterest = ShareSDK.getPlatform(activity, Pinterest.NAME);
                if (!pinterest.isClientValid()) {
                    showNotification(failText);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(activity, "Please install the Pinterest", Toast.LENGTH_SHORT).show();
                    return;
                }
                Pinterest.ShareParams pinterestShareParams = new Pinterest.ShareParams();
                pinterestShareParams.setShareType(Platform.SHARE_WEBPAGE);
                pinterestShareParams.setImagePath(imagePath);
                pinterestShareParams.setText(text + url);
                pinterest.setPlatformActionListener(this);
                pinterest.share(pinterestShareParams);
                break;
            case 5:
                Platform instagram = ShareSDK.getPlatform(activity, Instagram.NAME);
                if (!instagram.isClientValid()) {
                    showNotification(failText);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(activity, "Please install the Instagram", Toast.LENGTH_SHORT).show();
                    return;
                }
                Instagram.ShareParams instagramShareParams = new Instagram.ShareParams();
                instagramShareParams.setShareType(Platform.SHARE_WEBPAGE);
                instagramShareParams.setImagePath(imagePath);
                instagramShareParams.setText(text + url);
                instagram.setPlatformActionListener(this);
                instagram.share(instagramShareParams);
                break;
            case 6:
                Platform sinaWeibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
                // An account that is not valid is removed before sharing rather than reused.
                if (!sinaWeibo.isValid()) {
                    sinaWeibo.removeAccount();
                }
                SinaWeibo.ShareParams sinaWeiboShareParams = new SinaWeibo.ShareParams();
                sinaWeiboShareParams.setShareType(Platform.SHARE_WEBPAGE);
                sinaWeiboShareParams.setText(text + url);
                sinaWeiboShareParams.setImagePath(imagePath);
                sinaWeibo.setPlatformActionListener(this);
                sinaWeibo.share(sinaWeiboShareParams);
                break;
            case 7:
                WechatApi wechatApi = new WechatApi(activity);
                // If the check fails, only the progress dialog is hidden and a share_failed toast
                // is shown; unlike the Google Plus branch there is no notification.
                if (!wechatApi.isSupported(false)) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                // Platform 7 posts to WeChat Moments as a webpage with the URL both in the text
                // and as the link.
                WechatMoments.ShareParams wechatParams = new WechatMoments.ShareParams();
                wechatParams.setShareType(Platform.SHARE_WEBPAGE);
                wechatParams.setTitle(text);
                wechatParams.setText(text + url);
                wechatParams.setImagePath(imagePath);
                wechatParams.setUrl(url);
                Platform wechat = ShareSDK.getPlatform(activity, WechatMoments.NAME);
                wechat.setPlatformActionListener(this);
                wechat.share(wechatParams);
                break;
            case 8:
                //微信检验
                WechatApi wxApi = new WechatApi(activity);
                if (!wxApi.isSupported(false)) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                //初始化
                Wechat.ShareParams wxFriendParams = new Wechat.ShareParams();
                wxFriendParams.setTitle(activity.getString(R.string.app_name));
                wxFriendParams.setText(text);
                // No remote image URL means the local file is sent as a plain image; otherwise a
                // webpage card with the remote image and url is sent.
                if (imageUrl == null || imageUrl.trim().equals("")) {
                    wxFriendParams.setShareType(Platform.SHARE_IMAGE);
                    wxFriendParams.setImagePath(imagePath);
                } else {
                    wxFriendParams.setImageUrl(imageUrl);
                    wxFriendParams.setShareType(Platform.SHARE_WEBPAGE);
                    wxFriendParams.setUrl(url);
                }
                //实现
                Platform wxfriends = ShareSDK.getPlatform(activity, Wechat.NAME);
                wxfriends.setPlatformActionListener(this);
                wxfriends.share(wxFriendParams);
                break;
            case 9:
                QQ.ShareParams qqParams = new QQ.ShareParams();
                qqParams.setShareType(Platform.SHARE_WEBPAGE);
                qqParams.setTitle(activity.getString(R.string.app_name));
                qqParams.setText(text);
                qqParams.setImagePath(imagePath);
                qqParams.setTitleUrl(url);
                Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.share(qqParams);
                break;
            case 10:
                QZone.ShareParams qzoneParams = new QZone.ShareParams();
                qzoneParams.setShareType(Platform.SHARE_WEBPAGE);
                qzoneParams.setTitle(activity.getString(R.string.app_name));
                qzoneParams.setText(text);
                qzoneParams.setImagePath(imagePath);
                qzoneParams.setTitleUrl(url);
                qzoneParams.setSite(activity.getString(R.string.app_name));
                Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
                qzone.setPlatformActionListener(this);
                qzone.share(qzoneParams);
                break;

            case 11:
                // The app's own target bypasses ShareSDK and opens RelayActivity, so no
                // onComplete, onCancel or onError follows for this path.
                Intent intent = new Intent(activity, RelayActivity.class);
                if (imageUrl == null || imageUrl.trim().equals("")) {
                    //取短链接中"="之后的id
                    String urlId = url.substring(url.indexOf("=") + 1, url.length());
                    intent.putExtra("type", 0);
                    intent.putExtra("sharePath", ServerConfig.shareUrl + urlId);
                    intent.putExtra("shareTitle", activity.getString(R.string.app_name));
                    intent.putExtra("shareTips", text);
                } else {
                    intent.putExtra("type", 0);
                    intent.putExtra("sharePath", imageUrl);
                    intent.putExtra("shareTitle", activity.getString(R.string.app_name));
                    intent.putExtra("shareTips", text);
                    // Only the image-URL variant also passes link, as the shareUrl extra.
                    intent.putExtra("shareUrl", link);
                }
                activity.startActivity(intent);
                break;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uses the fixed id 0, so each notification replaces the previous one.
     */
    void showNotification(String notification) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity.getApplicationContext());
        builder.setContentText(notification);
        builder.setContentTitle(activity.getString(R.string.app_name));
        builder.setTicker(notification);
        builder.setSmallIcon(R.drawable.app_icon_white);

        Log.e("ShareDialog","text="+notification);
        //执行
        notificationManager.notify(0, builder.build());

        // Clearing the pending task first makes each notification restart the 1500 ms window, so
        // an earlier timer cannot remove a newer notification early.
        uiHandler.removeCallbacks(cancelTask);
        uiHandler.postDelayed(cancelTask, 1500);
    }


    @Override
    public void onCancel(Platform platform, int action) {
        Log.d("ShareDialog", "1111");
        // All ShareSDK results go through resultHandler, so they are shown on its looper in the
        // order received.
        resultHandler.sendEmptyMessage(1);

    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> arg2) {
        // Dismissing unregisters from the event bus; the success notice is still shown through
        // resultHandler.
        dismiss();       //退出对话框
        Log.d("ShareDialog", "22222");
        resultHandler.sendEmptyMessage(2);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Log.e("ShareDialog", "3333" + t.toString());

        Message resultMessage = new Message();
        resultMessage.what = 3;
        // The Throwable goes in obj so ShareHandler can match its class name against the WeChat
        // client exceptions.
        resultMessage.obj = t;
        resultHandler.sendMessage(resultMessage);
    }

    class CancelTask implements Runnable {
        @Override
        public void run() {
            Log.i("ShareDialog", " notificationManager.cancel(0)11111;");
            notificationManager.cancel(0);
        }
    }

}
