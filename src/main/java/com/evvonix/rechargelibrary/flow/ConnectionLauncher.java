/*
 * Starts ConnectionActivity for a recharge connection type once the app has passed registration.
 * Each call first stores the callback in ConnectionActivity's static field, opens the
 * "recharge_mac" preferences into NfcCardHelper and saves a non-empty MAC. Only then does it check
 * authPassed. For accepted types it records the type and a business type code in NfcCardHelper
 * statics and passes connection_type, userid and fromInterface as extras. Refusals go to the
 * callback's onFailure at once. The extended variant also accepts types above 204, built through
 * ConnectionFactory, and the static appContext and bleService fields feed Bluetooth device
 * creation here and in RechargeController.
 */
package com.evvonix.rechargelibrary.flow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.example.android.bluetoothlegatt.BleDevice;
import com.example.android.bluetoothlegatt.BleDeviceFactory;
import com.example.android.bluetoothlegatt.support.BleSupport;
import com.evvonix.rechargelibrary.ConnectionActivity;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

public class ConnectionLauncher {
    /**
     * The callback is stored in a static ConnectionActivity field first, so the refusals below
     * reach it synchronously and a later call replaces it. A non-empty mac is saved for every
     * type, and also as "linklove_mac" for 204, even if the type is then refused. Nothing starts
     * unless authPassed is set; 201 also needs rewardEnabled.
     */
    public static void launchConnection(Context context, int type, String mac, String userid, ConnectionCallback callback) {
        Intent intent;
        intent = new Intent(context, ConnectionActivity.class);
        ConnectionActivity.errorCallback = callback;
        // "recharge_mac" is the same file RechargeController.startRecharge reads "mac" from and
        // connectLinkLove reads "linklove_mac" from, so the values saved below reach that flow.
        NfcCardHelper.prefs = context.getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);
        NfcCardHelper.logDebug("NFC", "recharge" + " userid = " + userid);
        if (!TextUtils.isEmpty(mac)) {
            NfcCardHelper.macAddress = mac;
            NfcCardHelper.saveString("mac", NfcCardHelper.macAddress);
            if (type == 204) {
                NfcCardHelper.linkLoveMac = mac;
                NfcCardHelper.saveString("linklove_mac", NfcCardHelper.linkLoveMac);
            }
        }
        if (NfcCardHelper.authPassed) {
            intent.putExtra("fromInterface", true);
            // Types map to business type codes as 200 to "1", 201 to "2", 202 and 204 to "3", and
            // 203 to "4". counter always receives the type itself.
            if (type == 200) {//充值
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "1";
                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type == 201 && NfcCardHelper.rewardEnabled) {
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "2";
                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type == 202) {//手环充值
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "3";
                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type == 203) {//OMA充值
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "4";
                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type == 204) {//蓝牙模块充值
                Log.i("LINK", "=========充值==========");
                if (NfcCardHelper.enabledFlag) {
                    BleSupport.clear(context);
                }
                // The device is built from this class's static appContext and bleService, not from
                // the context argument. When enabledFlag is set, BleSupport is cleared first, so a
                // new device replaces any earlier cardInfo.
                NfcCardHelper.cardInfo = BleDeviceFactory.create(appContext, bleService);
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "3";

                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else {
                // Reached for any other type and for 201 when rewardEnabled is false, e.g. type
                // 201 with rewardEnabled off fails with "this feature is not yet open" and no
                // activity starts.
                ConnectionActivity.errorCallback.onFailure("此功能暂未开放");
            }
        } else {
            // The MAC has already been persisted by this point, so a refused call still changes
            // the saved "mac" and, for 204, "linklove_mac".
            ConnectionActivity.errorCallback.onFailure("app未认证或认证失败");
        }
    }

    /**
     * Behaves like launchConnection for types 200 to 204, including saving the MAC and storing the
     * callback, but also routes every type above 204 to ConnectionFactory. Types below 200, and
     * 201 with rewardEnabled off, still fail with the "not yet open" message.
     */
    public static void launchConnectionExtended(Context context, int type, String mac, String userid, ConnectionCallback callback) {
        Intent intent;
        intent = new Intent(context, ConnectionActivity.class);
        ConnectionActivity.errorCallback = callback;
        NfcCardHelper.prefs = context.getSharedPreferences("recharge_mac", Context.MODE_PRIVATE);
        NfcCardHelper.logDebug("NFC", "recharge" + " userid = " + userid);
        if (!TextUtils.isEmpty(mac)) {
            NfcCardHelper.macAddress = mac;
            NfcCardHelper.saveString("mac", NfcCardHelper.macAddress);
            if (type == 204) {
                NfcCardHelper.linkLoveMac = mac;
                NfcCardHelper.saveString("linklove_mac", NfcCardHelper.linkLoveMac);
            }
        }
        if (NfcCardHelper.authPassed) {
            intent.putExtra("fromInterface", true);
            if (type == 200) {//充值
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "1";
                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type == 201 && NfcCardHelper.rewardEnabled) {
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "2";
                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type == 202) {//手环充值
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "3";
                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type == 203) {//OMA充值
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "4";
                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type == 204) {//蓝牙模块充值
                Log.i("LINK", "=========充值==========");
                if (NfcCardHelper.enabledFlag) {
                    BleSupport.clear(context);
                }
                NfcCardHelper.cardInfo = BleDeviceFactory.create(appContext, bleService);
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                NfcCardHelper.businessType = "3";

                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else if (type > 204) {//蓝牙模块充值
                if (NfcCardHelper.enabledFlag) {
                    BleSupport.clear(context);
                }
                // The factory gets the type and the call's context rather than appContext.
                // Example: for type 205 a null result sends "not yet open" to the callback and
                // returns before any extra is set or the activity starts, leaving cardInfo null.
                NfcCardHelper.cardInfo = ConnectionFactory.createConnection(type, context);
                if (NfcCardHelper.cardInfo == null) {
                    ConnectionActivity.errorCallback.onFailure("此功能暂未开放");
                    return;
                }
                intent.putExtra("connection_type", type);
                NfcCardHelper.counter = type;
                // Types above 204 reuse business type "3", the same code as 202 and 204.
                NfcCardHelper.businessType = "3";

                intent.putExtra("userid", userid);
                context.startActivity(intent);
            } else {
                ConnectionActivity.errorCallback.onFailure("此功能暂未开放");
            }
        } else {
            ConnectionActivity.errorCallback.onFailure("app未认证或认证失败");
        }
    }
    public static FinishListener rechargeHandler;
    /**
     * When non-null, RechargeController.connectLinkLove prefers this over its own context for
     * creating and connecting the LinkLove device.
     */
    public static Context appContext;
    /**
     * Starts null and is passed unchanged to BleDeviceFactory.create for type 204 here and in
     * connectLinkLove.
     */
    public static BleDevice bleService = null;
}
