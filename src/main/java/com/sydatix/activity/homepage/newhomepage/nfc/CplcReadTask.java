/*
 * Reads the CPLC from the connected Bluetooth device on a background thread and passes it to
 * ServerApi.updateCplc. onPreExecute creates a loading dialog and stores it in the activity's
 * loadingDialog7 field. doInBackground runs readCplc, and onPostExecute hands its result to
 * onCplcResult. A null result makes the activity show a failure toast and finish.
 */
package com.sydatix.activity.homepage.newhomepage.nfc;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bjleisen.bluetooth.DeviceInfo;
import com.bjleisen.iface.sdk.apdu.LeisenIfaceOperator;
import com.cymetro.common.dialog.LoadingDialog;
import com.sydatix.App;
import com.sydatix.R;
import com.sydatix.datamanager.network.hessian.ServerApi;
import com.sydatix.util.ToastUtil;

class CplcReadTask extends AsyncTask<Void,Void,String> {
    final LowVersionK3Activity activity;
    CplcReadTask(LowVersionK3Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingDialog7=new LoadingDialog(activity);
        activity.loadingDialog7.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return readCplc(params);
    }

    @Override
    protected void onPostExecute(String s) {
        onCplcResult(s);
    }

    protected String readCplc(Void... params) {
        String result=null;
        DeviceInfo deviceInfo = new DeviceInfo();
        LeisenIfaceOperator operator = LeisenIfaceOperator.getInstance();
        // If the operator is not yet bound to the Bluetooth service, the SDK is initialised first
        // so that the device query below has a service to talk to.
        if (!operator.isBindingBluetoothService()){
            LeisenSdkInitializer.getInstance().checkPermissionsAndInit(App.getInstance2());
        }
        //判断设备的版本信息
        int resultCode = operator.getBluetoothDeviceInfo(deviceInfo);
        // Only a result code of 0 goes on to read the CPLC. Any other code leaves result null.
        if (resultCode == 0) {
            String cplc = operator.getCPLC();
            Log.d("rd96", "lll cplc::::" + cplc);
            if (!TextUtils.isEmpty(cplc)) {
                //上传服务器
                ServerApi.updateCplc(activity, cplc, 1);
                // The value is only a non-empty marker, because onCplcResult checks emptiness and
                // nothing else.
                result="success";
            }
        }
        return result;
    }

    protected void onCplcResult(String result) {
        // A null result covers both a failed device query and an empty CPLC. A non-empty result
        // does nothing here.
        if (TextUtils.isEmpty(result)){
            ToastUtil.showToast(activity,activity.getString(R.string.nfc_identify_NFC_device_fail));
            activity.finish();
        }
    }
}
