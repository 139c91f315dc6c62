/*
 * Delivers NFC query results to the static cardResultCallback. Message 0 parses a JSON result into
 * comma-separated records, stores fields 0, 1 and 2 of each parsed record in NfcCardHelper's
 * static recordAmounts, types and times arrays along with the raw record, builds the activity's
 * record list, reports it as SUCCESS, dismisses the tip dialog and finishes. Message 1 reports
 * msg.obj's text as a failure and finishes.
 */
package com.evvonix.rechargelibrary;

import android.os.Handler;
import android.os.Message;
import com.evvonix.rechargelibrary.nfc.JsonUtils;
import com.evvonix.rechargelibrary.nfc.NfcCardHelper;

class NfcResultHandler extends Handler {
	final NfcQueryActivity activity;
	
	NfcResultHandler(NfcQueryActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String result = "";
		String[] result_arry;
		switch (msg.what) {
		case 0:
			result = msg.obj.toString();
			result = JsonUtils.parseResultValue(result);
			NfcCardHelper.logDebug("NFC", "result = " + result);
			// Example: "r1,r2," splits into 2 records, since split drops trailing empty strings.
			result_arry = result.split(",");
			NfcCardHelper.logDebug("NFC",
					"records length = " + result_arry.length);
			for (int i = 0; i < result_arry.length; i++) {
				NfcCardHelper.logDebug("NFC", "========" + i + "========");
				// parseRecord runs three times per record, once per field; the static arrays must
				// hold at least as many slots as there are records, or the loop throws
				// ArrayIndexOutOfBoundsException.
				NfcCardHelper.recordAmounts[i] = NfcCardHelper.parseRecord(result_arry[i])[0];
				NfcCardHelper.types[i] = NfcCardHelper.parseRecord(result_arry[i])[1];
				NfcCardHelper.times[i] = NfcCardHelper.parseRecord(result_arry[i])[2];
				NfcCardHelper.records[i] = result_arry[i];
			}
			// The list is built only after every record is stored, and this same list goes to the
			// callback.
			activity.queryRecords = activity.getRecordList();
			NfcCardHelper.logDebug("NFC",
					"list_record = " + activity.queryRecords.toString());
			
			// 将查询到的数据返回调用接口的app
			if (NfcQueryActivity.cardResultCallback != null) {
				NfcQueryActivity.cardResultCallback.onSuccess("SUCCESS", activity.queryRecords);
			}
			
			// The dialog is dismissed only when it is showing; the activity finishes after the
			// result has been delivered.
			if (activity.cardTipDialog.isShowing()) {
				activity.cardTipDialog.dismiss();
			}
			activity.finish();
			break;
		case 1:
			String msgString = msg.obj.toString();
			// The failure text reaches the callback only when one is registered; the activity
			// finishes either way.
			if (NfcQueryActivity.cardResultCallback != null) {
				NfcQueryActivity.cardResultCallback.onFailure(msgString);
			}
			activity.finish();
			break;
		}
	}
}
