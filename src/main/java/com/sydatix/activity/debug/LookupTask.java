/*
 * Background task that resolves one phone number through PhoneNumberLookup off the main thread,
 * traces the result to the debug log and shows it in a toast prefixed with ">".
 */
package com.sydatix.activity.debug;

import com.cymetro.common.util.ToastUtils;
import com.sydatix.thirdparty.login.ApiResultTask;
import com.sydatix.util.DebugLog;

class LookupTask extends ApiResultTask<PhoneNumberLookup.NumberInfo> {
    final PhoneNumberLookup outer;
    final String number;

    LookupTask(PhoneNumberLookup outer, String number) {
        this.outer = outer;
        this.number = number;
    }

    @Override
    protected PhoneNumberLookup.NumberInfo doInBackground(Void... params) {
        // Uses the singleton rather than outer; lookup never returns null here, because it
        // substitutes an empty NumberInfo when nothing matches.
        PhoneNumberLookup.NumberInfo info = PhoneNumberLookup.getInstance().lookup(number);
        DebugLog.logTrace(info);
        return info;
    }

    @Override
    protected void onPostExecute(PhoneNumberLookup.NumberInfo info) {
        ToastUtils.showMessage(">" + info);
    }
}
