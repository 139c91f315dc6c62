/*
 * Hosts the NFC card screen, which switches between an open-card fragment and a card fragment
 * inside one container. On a first bind it starts SztRegisterTask; otherwise it reads the cached
 * card state from SettingsStore. bindViews then passes that state to both fragments as arguments
 * and shows one of them. loadApplets fills the same fields from the applet list returned by
 * LeisenIfaceOperator, and syncLaserCard pushes them into the fragments. Activity results are
 * forwarded to whichever fragment is showing.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.WindowManager;

import com.bjleisen.iface.sdk.apdu.LeisenIfaceOperator;
import com.bjleisen.iface.sdk.bean.Applet;
import com.bjleisen.iface.sdk.bean.resp.AppletListBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.cymetro.common.ui.BeaconActivity;
import com.cymetro.common.util.ResourceUtil;
import com.sydatix.R;
import com.sydatix.activity.homepage.newhomepage.nfc.LaserPay.LaserPayBase;
import com.sydatix.util.SettingsStore;

import java.util.List;

/**
 * 描述：NFC激光卡界面
 */

public class SztNFCActivity extends BeaconActivity {

    FragmentManager fragmentManager;
    OpenCardFragment openCardFragment;
    LaserCardFragment laserSztFragment;

    /**
     * 1 selects LaserCardFragment in switchFragment; any other value shows OpenCardFragment.
     */
    int downType = 1;
    String instanceAid;
    String appletVersion;
    /**
     * Set on each switchFragment call, and used to forward activity results to the fragment on
     * screen.
     */
    LaserPayBase currentFragment;
    int haveErrorOrder;
    String cardNum;
    float cardMoney;
    LeisenIfaceOperator operator;
    private AsyncTask initTask;

    public void setDownType(int downType) {
        this.downType = downType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_nfc_szt);
        setTitle(R.string.nfc_laser_card);
        setRightButtonText(getString(R.string.metro_path));
        fragmentManager = getSupportFragmentManager();
        operator = LeisenIfaceOperator.getInstance();
        // Only a later visit reads the stored card state; on a first bind the fields keep their
        // defaults (downType 1, null strings, zero amounts) until the init task runs.
        if (!SettingsStore.getInstance().isLaserFirstBind()) {
            downType = SettingsStore.getInstance().getLaserIsOpenCared();
            instanceAid = SettingsStore.getInstance().getLaserInstanceAid();
            appletVersion = SettingsStore.getInstance().getLaserAppletVersion();
            cardNum = SettingsStore.getInstance().getLaserCardNum();
            cardMoney = SettingsStore.getInstance().getLaserCardMoney();
            haveErrorOrder = SettingsStore.getInstance().getLaserHaveErrorOrder();
        } else {
            startInitTask();
        }
        // Runs on both paths, so the fragments always exist before the init task or
        // onActivityResult needs them.
        bindViews();

    }

    /**
     * Shows the card fragment first, then fills in its number, balance and error-order flag.
     */
    public void startLaserCard(String cardNum, float cardMoney, int haveError) {
        switchFragment(1);
        laserSztFragment.setCardInfo(cardNum, cardMoney, haveError);
    }

    void bindViews() {
        Bundle arg = new Bundle();
        arg.putInt("isOpenCard", downType);
        arg.putString("instanceAid", instanceAid);
        arg.putString("appletVersion", appletVersion);
        arg.putString("cardNum", cardNum);
        arg.putFloat("cardMoney", cardMoney);
        arg.putInt("haveErrorOrder", haveErrorOrder);

        // Fragments are looked up by tag so those restored by the FragmentManager after recreation
        // are reused, not added twice.
        openCardFragment = (OpenCardFragment) fragmentManager.findFragmentByTag("openCard");
        laserSztFragment = (LaserCardFragment) fragmentManager.findFragmentByTag("laserSzt");

        // New fragments are created only if either tag is missing; both get the same argument
        // bundle.
        if (openCardFragment == null || laserSztFragment == null) {
            openCardFragment = new OpenCardFragment();
            laserSztFragment = new LaserCardFragment();
            laserSztFragment.setArguments(arg);
            openCardFragment.setArguments(arg);
            fragmentManager.beginTransaction()
                    .add(R.id.fl_content_nfc, openCardFragment, "openCard")
                    .add(R.id.fl_content_nfc, laserSztFragment, "laserSzt")
                    .commit();
        }
        switchFragment(downType);
    }

    @Override
    protected void onRightButtonClick() {
        Intent intent = new Intent(this, MetroPathActivity.class);
        startActivity(intent);
    }

    void switchFragment(int index) {
        LaserPayBase show, hide;
        if (index == 1) {
            show = laserSztFragment;
            hide = openCardFragment;
        } else {
            show = openCardFragment;
            hide = laserSztFragment;
        }
        currentFragment = show;
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved.
        fragmentManager.beginTransaction().show(show).hide(hide).commitAllowingStateLoss();
    }

    private void startInitTask() {
        initTask = new SztRegisterTask(this).execute();
    }

    /**
     * Copies the fields loadApplets filled into both fragments; both fragments must already exist,
     * which bindViews ensures.
     */
    public void syncLaserCard() {
        openCardFragment.setAppletVersion(appletVersion);
        openCardFragment.setInstanceAid(instanceAid);
        laserSztFragment.setInstanceAid(instanceAid);
        laserSztFragment.setAppletVersion(appletVersion);
        laserSztFragment.setCardInfo(cardNum, cardMoney, haveErrorOrder);
    }

    /**
     * Returns true only when the applet list request has status 0 and a non-null list;
     * haveErrorOrder is updated whenever the status is 0.
     */
    public boolean loadApplets() {
        boolean init = false;
        RespInfo<AppletListBusiRespInfo> respAppletsInfo;
        respAppletsInfo = operator.getAppletList();
        if (respAppletsInfo.getStatus() == 0) {
            List<Applet> appletList = respAppletsInfo.getBusiRespInfo().getApplets();
            haveErrorOrder = respAppletsInfo.getBusiRespInfo().getIsHaveErrorOrder();
            Log.d("rd96", "haveErrorOrder::" + haveErrorOrder);
            if (appletList == null) {
                return false;
            }
            // Each applet overwrites the fields, so with several applets the last one wins; an
            // empty list still returns true and leaves the fields as they were.
            for (Applet applet : appletList) {
                downType = applet.getDownType();
                instanceAid = applet.getInstanceAid();
                appletVersion = applet.getAppletVersion();
                Log.d("rd96", "isOpenCard::" + downType);
                Log.d("rd96", "appletVersion::" + appletVersion);
            }
            init = true;
        }
        return init;
    }

    public AsyncTask getInitTask() {
        return initTask;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the init task so it does not keep running after the screen is gone.
        ResourceUtil.cancelTasks(initTask);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped; all others go to the fragment currently shown.
        if (resultCode != RESULT_CANCELED){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
