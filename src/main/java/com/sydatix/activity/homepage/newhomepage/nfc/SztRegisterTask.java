/*
 * AsyncTask that registers the connected NFC device and loads its applet state. onPreExecute shows
 * a loading dialog. checkAndRegister runs each step on the background thread with the activity's
 * operator and writes downType, cardNum and cardMoney back onto the activity. showResult then
 * either finishes the activity with a reason or saves that state.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bjleisen.iface.sdk.bean.CardInfo;
import com.bjleisen.iface.sdk.bean.resp.BaseBusiRespInfo;
import com.bjleisen.iface.sdk.bean.resp.RespInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

class SztRegisterTask extends AsyncTask<Void, Void, String>
{
    final SztNFCActivity activity;

    private LoadingDialog progressDialog;

    SztRegisterTask(final SztNFCActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(final Void... params)
    {
        return checkAndRegister(params);
    }

    @Override
    protected void onPostExecute(final String result)
    {
        showResult(result);
    }

    @Override
    protected void onPreExecute()
    {

        // The dialog cannot be dismissed by touching outside it, so only completion or cancelling,
        // which finishes the activity, closes it.
        progressDialog =
                new LoadingDialog(activity, activity.getString(R.string.nfc_read_device));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new CancelFinishListener(this));
        progressDialog.show();
    }

    /**
     * Returns "success" only when every step passes. "not_get_cplc" or "not_get_seid" names the
     * step that failed, and null covers a lost connection, a null or nonzero authentication
     * response, and a false loadApplets.
     */
    protected String checkAndRegister(final Void... params)
    {
        String result = null;
        if (!BleCommands.isConnected())
        {
            // A disconnected device also leaves the result null, so the user sees this toast and
            // then the register-failure toast as the activity finishes.
            activity.runOnUiThread(new ToastRunnable(activity,
                    activity.getString(R.string.nfc_the_device_is_disconnect)));
        }
        else
        {
            //读取NFC设备CPLC
            Log.e("rd96", "initCard--------------");
            final String CPLC = activity.operator.getCPLC();
            if (TextUtils.isEmpty(CPLC))
            {
                result = "not_get_cplc";
            }
            else
            {
                // The CPLC is stored before the SEID lookup, so it is saved even when that lookup
                // then fails.
                SettingsStore.getInstance().setLaserCardCplc(CPLC);
                final String SEID = activity.operator.getSEID(CPLC);
                if (TextUtils.isEmpty(SEID))
                {
                    result = "not_get_seid";
                }
                else
                {
                    //设置SEID
                    activity.operator.setSEID(SEID);

                    //注册设备
                    final RespInfo<BaseBusiRespInfo> infoRespInfo =
                            activity.operator.requestUserAuthentication();
                    if (infoRespInfo != null)
                    {
                        if (infoRespInfo.getStatus() == 0)
                        {
                            if (activity.loadApplets())
                            {
                                // Only downType 1 reads the card; otherwise cardNum and cardMoney
                                // keep their earlier values. The balance comes in hundredths, so
                                // 3000 becomes 30.0.
                                if (activity.downType == 1)//已开卡
                                {
                                    final CardInfo cardInfo =
                                            activity.operator.getCardInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
                                    if (cardInfo != null)
                                    {
                                        activity.cardNum = cardInfo.getCardNum();
                                        activity.cardMoney =
                                                (float) cardInfo.getCardBalance() / 100f;
                                    }
                                }

                                Log.d("rd96", "cardNum::" + activity.cardNum
                                        + "   cardMoney:::" + activity.cardMoney);
                                result = "success";
                            }
                        }
                    }
                }

            }

        }

        return result;
    }

    protected void showResult(final String result)
    {
        progressDialog.dismiss();

        // Each failure branch finishes the activity after its toast; only a non-empty string other
        // than the two error codes reaches the save branch.
        if (TextUtils.isEmpty(result))
        {
            ToastUtil.showToast(activity,
                    activity.getString(R.string.nfc_failed_register_to_server));
            activity.finish();
        }
        else if (result.equals("not_get_cplc"))
        {
            ToastUtil.showToast(activity,
                    activity.getString(R.string.nfc_not_get_cplc));
            activity.finish();
        }
        else if (result.equals("not_get_seid"))
        {
            ToastUtil.showToast(activity,
                    activity.getString(R.string.nfc_not_get_seid));
            activity.finish();
        }
        else
        {
            // Saves the values checkAndRegister wrote onto the activity, then syncs the card and
            // clears the first-bind flag.
            SettingsStore.getInstance().saveLaserState(
                    activity.downType, activity.instanceAid, activity.appletVersion,
                    activity.haveErrorOrder, activity.cardNum, activity.cardMoney);
            activity.syncLaserCard();
            SettingsStore.getInstance().setLaserIsFirstBind(false);
            // With downType 0 the activity switches to the fragment for that type and asks the
            // user to open a card.
            if (activity.downType == 0)
            {
                activity.switchFragment(activity.downType);
                ToastUtil.showToast(activity,
                        activity.getString(R.string.nfc_please_open_card));
            }
        }
    }
}
