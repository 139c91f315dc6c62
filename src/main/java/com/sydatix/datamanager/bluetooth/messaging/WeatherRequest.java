/*
 * Turns the server reply to a weather request into a "weather_info_ble" broadcast whose "what"
 * extra carries the status. "time_out" gives -1 and "Net error!" gives -2. Any other body is
 * parsed as JSON, and its "code" becomes "what" with "result" as "data".
 */
package com.sydatix.datamanager.bluetooth.messaging;

import android.content.Context;
import android.content.Intent;

import com.cymetro.common.ui.HessianRequestFragment;
import com.cymetro.common.ui.StringPair;
import com.sydatix.App;

import org.json.JSONException;
import org.json.JSONObject;

final class WeatherRequest extends HessianRequestFragment {

	WeatherRequest(Context context) { super(context); }

	@Override
    protected void onResponse(StringPair stringPair) {
        super.onResponse(stringPair);
        Intent intent = new Intent("weather_info_ble");
        if (stringPair.value.equals("time_out")) {
            intent.putExtra("what", -1);
            App.getInstance2().sendBroadcast(intent);

        } else if (stringPair.value.equals("Net error!")) {
            intent.putExtra("what", -2);
            App.getInstance2().sendBroadcast(intent);

        } else {
            try {
                // If the body is not JSON, or "code" or "result" is missing or "code" isn't an
                // int, a JSONException sends -3 with no "data"; {"code":0,"result":"x"} sends 0
                // and "x".
                JSONObject jsonObject = new JSONObject(stringPair.value);
                int code = jsonObject.getInt("code");
                String result = jsonObject.getString("result");
                intent.putExtra("what", code);
                intent.putExtra("data", result);
                App.getInstance2().sendBroadcast(intent);

            } catch (JSONException e) {
                e.printStackTrace();
                intent.putExtra("what", -3);
                App.getInstance2().sendBroadcast(intent);
            }
        }
    }
}
