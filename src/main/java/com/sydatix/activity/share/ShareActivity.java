/*
 * Posts text, an image and a URL to one social platform through ShareSDK, with the platform picked
 * by the shareType intent extra. onCreate reads the extras, binds the text editor and image
 * preview, and chooses the title plus the cancel, success and failure messages for that platform.
 * A tap on the confirm button builds that platform's share params and starts the share with this
 * activity as the listener. The onCancel, onComplete and onError callbacks dismiss the progress
 * dialog and report the outcome as a short-lived notification. The static share methods instead
 * open a ShareDialog whose callback chooses an image or link share.
 */
package com.sydatix.activity.share;

import android.app.Activity;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.pinterest.Pinterest;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cymetro.common.dialog.TimedDialog;
import com.cymetro.common.ui.LegacyActivity;
import com.sydatix.R;
import com.sydatix.datamanager.network.xmpp.IqRequestManager;
import com.sydatix.datamanager.network.xmpp.iq.UserPointIQ;
import com.sydatix.wechat.WechatApi;

import java.util.HashMap;

public class ShareActivity extends LegacyActivity implements
        View.OnClickListener, PlatformActionListener {
    private LinearLayout shareButton;
    private EditText shareTextInput;
    private ImageView imagePreview;
    private String shareText;
    private Bitmap bitmap;
    private String imagePath;
    private String shareUrl;

    /**
     * Looked up in intiData and used to post and cancel the single outcome notification.
     */
    NotificationManager notificationManager;
    /**
     * Shown when a share starts, and dismissed by each of the three callbacks and by the
     * missing-client exits.
     */
    private TimedDialog progressDialog7;
    /**
     * 分享类型： - 1=facebook
     *
     * - 2=twitter
     *
     * - 3=google
     *
     * - 4=pinterest
     *
     * - 5=instagram
     *
     * - 6=sinaweibo
     *
     * - 7=weixin
     */
    private int shareType = 0;
    /**
     * Chosen per platform in onCreate; they remain null if shareType is not 1 to 7.
     */
    private String cancelMessage;
    private String successMessage;
    private String failMessage;
    private boolean cancelScheduled = false;
    /**
     * Main-thread handler used only to schedule cancelTask after a notification is shown.
     */
    private Handler handler20 = new Handler();
    /**
     * One shared instance, so removeCallbacks in showNotification can drop a pending cancel before
     * posting a new one.
     */
    CancelNotificationTask cancelTask = new CancelNotificationTask();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // intiData must run first: bindViews reads shareText and imagePath, and the switch below
        // reads shareType.
        intiData();
        bindViews();

        // Each case sets the title and the three outcome messages from that platform's string
        // resources; shareType 0, the default when the extra is missing, matches no case.
        switch (shareType) {
            case 1:

                setTitle(getResources().getString(R.string.facebook));
                cancelMessage = getResources()
                        .getString(R.string.facebook_weibo_quxiao);
                successMessage = getResources().getString(
                        R.string.facebook_weibo_sendsucceed);
                failMessage = getResources().getString(
                        R.string.facebook_weibo_sendfailue);

                break;
            case 2:
                setTitle(getResources().getString(R.string.twitter));
                cancelMessage = getResources().getString(
                        R.string.twitter_weibo_quxiao);
                successMessage = getResources().getString(
                        R.string.twitter_weibo_sendsucceed);
                failMessage = getResources().getString(
                        R.string.twitter_weibo_sendfailue);

                break;
            case 3:
                setTitle(getResources().getString(R.string.google_plus));
                cancelMessage = getResources().getString(
                        R.string.google_plus_weibo_quxiao);
                successMessage = getResources().getString(
                        R.string.google_plus_weibo_sendsucceed);
                failMessage = getResources().getString(
                        R.string.google_plus_weibo_sendfailue);
                break;
            case 4:
                setTitle(getResources().getString(R.string.pinterest));
                cancelMessage = getResources().getString(
                        R.string.printerest_weibo_quxiao);
                successMessage = getResources().getString(
                        R.string.printerest_weibo_sendsucceed);
                failMessage = getResources().getString(
                        R.string.printerest_weibo_sendfailue);
                break;
            case 5:
                setTitle(getResources().getString(R.string.instagram));
                cancelMessage = getResources().getString(
                        R.string.instegram_weibo_quxiao);
                successMessage = getResources().getString(
                        R.string.instegram_weibo_sendsucceed);
                failMessage = getResources().getString(
                        R.string.instegram_weibo_sendfailue);
                break;
            case 6:

                setTitle(getResources().getString(R.string.sinaweibo));
                cancelMessage = getResources().getString(
                        R.string.sina_weibo_quxiao);
                successMessage = getResources().getString(
                        R.string.sina_weibo_sendsucceed);
                failMessage = getResources().getString(
                        R.string.sina_weibo_sendfailue);

                break;
            case 7:
                setTitle(getResources().getString(R.string.wechat));
                cancelMessage = getResources().getString(
                        R.string.wechat_weibo_quxiao);
                successMessage = getResources().getString(
                        R.string.wechat_weibo_sendsucceed);
                failMessage = getResources().getString(
                        R.string.wechat_weibo_sendfailue);

                break;

        }
    }

    private void intiData() {
        // The image path is read before bindViews decodes it for the preview, and it is passed
        // unchanged to each platform's params.
        imagePath = getIntent().getStringExtra("path");
        progressDialog7 = new TimedDialog(this, false,
                getString(R.string.shareing), null);
        shareText = getIntent().getStringExtra("text");
        shareUrl = getIntent().getStringExtra("uirString");
        // Falls back to 0 when the extra is absent, a value that matches no case here or in
        // onSingleClick.
        shareType = getIntent().getIntExtra("shareType", 0);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void bindViews() {
        shareButton = (LinearLayout) findViewById(R.id.sina_share_sure);
        shareTextInput = (EditText) findViewById(R.id.et_share_text);
        imagePreview = (ImageView) findViewById(R.id.image_share_imageview);

        shareButton.setOnClickListener(this);
        shareTextInput.setText(shareText);

        // decodeFile returns null when the path is null or the file can't be decoded, and the
        // preview then shows no image.
        bitmap = BitmapFactory.decodeFile(imagePath);
        imagePreview.setImageBitmap(bitmap);

    }

    @Override
    public void onBackPressed() {
        // The cancel notification is posted before the default back handling closes the screen.
        showNotification(cancelMessage);
        super.onBackPressed();
    }

    @Override
    public void onSingleClick(View v) {
        // Only the confirm button, id sina_share_sure, is handled; other ids fall to the empty
        // default.
        switch (v.getId()) {
            case R.id.sina_share_sure:
                // The edited, trimmed text replaces the one from the intent, so whitespace-only
                // input counts as empty and only shows a hint toast.
                shareText = shareTextInput.getText().toString().trim();
                if (shareText.length() < 1) {
                    Toast.makeText(this, R.string.share_text_tishi,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The progress dialog is shown before the platform switch; the callbacks and
                    // the early exits below are what dismiss it.
                    progressDialog7.show();


                    switch (shareType) {
                        case 1://Facebook
                            // Only the Facebook params also get the URL on its own; every platform
                            // gets the text and URL joined with no separator, so "Hello" and "abc"
                            // give "Helloabc".
                            Facebook.ShareParams facebook = new Facebook.ShareParams();
                            facebook.setShareType(4);
                            facebook.setImagePath(imagePath);
                            facebook.setUrl(shareUrl);
                            facebook.setText(shareText+shareUrl);


                            Platform facebookPlatform = ShareSDK.getPlatform(this,
                                    Facebook.NAME);
                            // Registering this activity routes the platform's outcome to onCancel,
                            // onComplete or onError.
                            facebookPlatform.setPlatformActionListener(this);
                            // 执行图文分享
                            facebookPlatform.share(facebook);
                            break;

                        case 2://Twitter
                            Twitter.ShareParams twitter = new Twitter.ShareParams();
                            twitter.setShareType(4);
                            twitter.setImagePath(imagePath);
                            twitter.setText(shareText+shareUrl);

                            Platform twitterPlatform = ShareSDK.getPlatform(this,
                                    Twitter.NAME);
                            twitterPlatform.setPlatformActionListener(this); // 设置分享事件回调
                            // 执行图文分享
                            twitterPlatform.share(twitter);

                            break;

                        case 3://Google

                            Platform platform = ShareSDK.getPlatform(this,
                                    GooglePlus.NAME);

                            // Without a usable client the share is abandoned: the dialog is
                            // dismissed, the failure notification is posted, a short toast is
                            // shown (duration 0 is LENGTH_SHORT) and the screen is closed, with
                            // return skipping the rest.
                            if (!platform.isClientValid()) {
                                progressDialog7.dismiss();
                                showNotification(failMessage);
                                Toast.makeText(this,"Please install the Google Plus",0).show();
                                finish();
                                return;

                            }
                            GooglePlus.ShareParams sp = new GooglePlus.ShareParams();
                            sp.setShareType(4);
                            sp.setImagePath(imagePath);
                            sp.setText(shareText+shareUrl);

                            platform.setPlatformActionListener(this); // 设置分享事件回调
                            // 执行图文分享
                            platform.share(sp);
                            break;

                        case 4://Pinterest
                            Platform pinterest = ShareSDK.getPlatform(this,
                                    Pinterest.NAME);
                            // Same missing-client exit as the Google Plus case.
                            if (!pinterest.isClientValid()) {
                                progressDialog7.dismiss();
                                showNotification(failMessage);
                                Toast.makeText(this,"Please install the Pinterest",0).show();
                                finish();
                                return;
                            }
                            Pinterest.ShareParams pinterestParams = new Pinterest.ShareParams();
                            pinterestParams.setShareType(4);
                            pinterestParams.setImagePath(imagePath);
                            pinterestParams.setText(shareText+shareUrl);
                            pinterest.setPlatformActionListener(this);
                            // 执行图文分享
                            pinterest.share(pinterestParams);
                            break;

                        case 5://instagram
                            Platform instagram = ShareSDK.getPlatform(this,
                                    Instagram.NAME);
                            // Same missing-client exit as the Google Plus case.
                            if (!instagram.isClientValid()) {
                                progressDialog7.dismiss();
                                showNotification(failMessage);
                                Toast.makeText(this,"Please install the Instagram",0).show();
                                finish();
                                return;
                            }
                            Instagram.ShareParams instagramParams = new Instagram.ShareParams();
                            instagramParams.setShareType(4);
                            instagramParams.setImagePath(imagePath);
                            instagramParams.setText(shareText+shareUrl);
                            instagram.setPlatformActionListener(this);
                            // 执行分享
                            instagram.share(instagramParams);
                            break;

                        case 6:// sina Weibo

                            Platform sinaPlatform = ShareSDK.getPlatform(this,
                                    SinaWeibo.NAME);
                            // When isValid is false, removeAccount clears the stored account and
                            // the share still goes ahead, rather than being abandoned.
                            if(!sinaPlatform.isValid()){
                                sinaPlatform.removeAccount();
                            }

                            // 设置分享内容
                            SinaWeibo.ShareParams shareParams = new SinaWeibo.ShareParams();
                            shareParams.setShareType(4);
                            shareParams.setText(shareText + shareUrl);
                            shareParams.setImagePath(imagePath);

                            sinaPlatform.setPlatformActionListener(this); // 设置分享事件回调
                            // 执行分享
                            sinaPlatform.share(shareParams);

                            break;

                        case 7://wechat
                            // The share starts only when WechatApi reports support; otherwise no
                            // share runs and no callback follows.
                            if (new WechatApi(this).isSupported(false)) {
                                WechatMoments.ShareParams wpm = new WechatMoments.ShareParams();
                                wpm.setShareType(4);
                                wpm.setText(shareText + shareUrl);
                                wpm.setImagePath(imagePath);
                                Platform wechat = ShareSDK.getPlatform(this,
                                        WechatMoments.NAME);
                                wechat.setPlatformActionListener(this);
                                wechat.share(wpm);

                            }
                            break;

                    }

                }
                break;

            default:
                break;
        }

    }





    /**
     * Posts the message as notification id 0, so each call replaces the previous one, then
     * reschedules the cancel. Removing the pending cancelTask before posting it again means the
     * notification disappears about one second after the latest call: calls at 0 ms and 500 ms
     * leave it shown until about 1500 ms.
     */
    private void showNotification(String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentText(message);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setTicker(message);
        builder.setSmallIcon(R.drawable.app_icon_white);
        Log.e("ShareActivity","text="+message);
        notificationManager.notify(0, builder.build());
        handler20.removeCallbacks(cancelTask);
        handler20.postDelayed(cancelTask, 1000);
    }

    /**
     * Runs on handler20 about a second after the latest showNotification call and removes
     * notification id 0.
     */
    class CancelNotificationTask implements Runnable {

        @Override
        public void run() {

            Log.i("ShareActivity"," notificationManager.cancel(0)11111;");
            notificationManager.cancel(0);
            cancelScheduled = false;

        }

    }

    @Override
    public void onCancel(Platform platform, int arg1) {
        // Cancel and error only dismiss the progress dialog and notify; unlike onComplete, they
        // leave the screen open.
        progressDialog7.dismiss();
        showNotification(cancelMessage);
    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
        // finish() only requests closing, so the code after it still runs and the success
        // notification and the points request are still sent.
        progressDialog7.dismiss();
        finish();
        // Pinterest (4) and Instagram (5) get no success notification.
        if(shareType!=4&&shareType!=5){
            showNotification(successMessage);
        }


        // Types 2 and 3 report "shareXL" and every other type reports "shareWX"; any exception
        // from sending is logged and swallowed, so the completed share is unaffected.
        try {
            if(shareType ==2||shareType ==3){
                IqRequestManager.getInstance().sendIqPacket(new UserPointIQ("shareXL"));
            }else{
                IqRequestManager.getInstance().sendIqPacket(new UserPointIQ("shareWX"));
            }
        } catch (Exception e) {
            Log.i("ShareActivity",e.toString());
        }

    }

    @Override
    public void onError(Platform platform, int arg1, Throwable arg2) {
        progressDialog7.dismiss();
        showNotification(failMessage);
    }

    /**
     * Convenience overload passing an empty URL, which ShareConfirmCallback treats as no link, so
     * an image share results.
     */
    public static void share(final Activity activity, String shareTitle,
                             String shareDetail) {
        share(activity, shareTitle, shareDetail, "");
    }






    /**
     * Opens a ShareDialog and attaches the callback after show(); the title, detail and URL are
     * read only when a platform is selected.
     */
    public static void share(final Activity activity, String shareTitle,
                             String shareDetail, String shareUrl) {
        ShareDialog dialog = new ShareDialog(activity);

        dialog.show();
        dialog.setShareCallback(new ShareConfirmCallback(shareUrl, dialog, shareTitle, shareDetail));

    }



}
