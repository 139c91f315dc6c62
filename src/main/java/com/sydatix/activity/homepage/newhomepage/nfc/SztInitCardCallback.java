/*
 * Task callback that personalises the SZT applet for an order the host already holds, then reads
 * the card. doInBackground works from the host's instanceAid, appletVersion and pendingTag fields
 * and writes cardNum and cardBalance back to the host. onPostExecute then saves those values and
 * passes them to the activity's card screen.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import com.bjleisen.iface.sdk.bean.CardInfo;
import com.bjleisen.iface.sdk.enums.EnumCardAppType;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.R;
import com.sydatix.datamanager.bluetooth.messaging.BleCommands;
import com.sydatix.util.SettingsStore;
import com.sydatix.util.ToastUtil;

class SztInitCardCallback implements ActionTask.TaskCallback
{
    private final OpenCardFragment host;

    SztInitCardCallback(final OpenCardFragment host)
    {
        this.host = host;
    }

    @Override
    public boolean onPreExecute(final LoadingDialog progressDialog)
    {
        progressDialog.setMessage(host.getString(R.string.nfc_initializing));
        return true;
    }

    @Override
    public String doInBackground(final Void... params)
    {
        // pendingTag holds the order id from the open-card flow; personalApplet returns 0 on
        // success, and any other code is passed on as a failure.
        final int result =
                host.operator.personalApplet(host.instanceAid, host.appletVersion,
                        host.pendingTag);
        // The result code is returned as text, and onPostExecute treats only "0" as success.
        String res = null;
        if (result == 0)
        {
            if (!BleCommands.isConnected())
            {
                host.getActivity().runOnUiThread(new ToastRunnable(host.getActivity(),
                        host.getString(R.string.nfc_the_device_is_disconnect)));
                // A null result fails the "0" check in onPostExecute, so the open-card failure toast
                // also appears.
                return null;
            }
            else
            {
                final CardInfo cardInfo =
                        host.operator.getCardInfo(EnumCardAppType.CARD_APP_TYPE_SZT);
                if (cardInfo != null)
                {
                    host.cardNum = cardInfo.getCardNum();
                    // The balance comes in hundredths, so 1250 becomes 12.5; if getCardInfo
                    // returns null, the host keeps its previous number and balance.
                    host.cardBalance =
                            (float) cardInfo.getCardBalance() / 100f;
                }
            }
        }
        // A failing code such as -1 becomes "-1", and a success becomes "0".
        res = result + "";
        return res;
    }

    @Override
    public void onPostExecute(final String result)
    {
        // On success the card screen opens, the activity's down type is set to 1, and the open
        // flag, card number and balance are stored in SettingsStore.
        if ("0".equals(result))
        {
            ((SztNFCActivity) host.getActivity()).startLaserCard(host.cardNum,
                    host.cardBalance, host.resultStatus);
            ((SztNFCActivity) host.getActivity()).setDownType(1);
            SettingsStore.getInstance().setLaserIsOpenCared(1);
            SettingsStore.getInstance().setLaserCardNum(host.cardNum);
            SettingsStore.getInstance().setLaserCardMoney(host.cardBalance);
        }
        else
        {
            ToastUtil.showToast(host.getActivity(),
                    host.getString(R.string.nfc_open_card_fail));
        }
    }

    @Override
    public void onCancelled()
    {
    }
}
