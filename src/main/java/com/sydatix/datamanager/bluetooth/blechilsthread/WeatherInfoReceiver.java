/*
 * Turns "weather_info_ble" broadcasts that carry JSON weather into a WeatherInfo, which is sent to
 * the watch 500 ms later if connected; bursts are debounced so only the last one is sent. A
 * missing PM2.5 value falls back to the last stored one and schedules WeatherRetryTask to request
 * weather again in 60 s. requestCount, shared with that task, limits these retries to three.
 */
package com.sydatix.datamanager.bluetooth.blechilsthread;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.cymetro.bluetoothmanager.manager.BleManager3;
import com.cymetro.common.support.BaseReceiver;
import com.sydatix.activity.weather.WeatherInfo;
import com.sydatix.datamanager.bluetooth.BluetoothDataSender;
import com.sydatix.util.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfoReceiver extends BaseReceiver {

	private Handler handler = new Handler();

	private WeatherInfoTask infoTask = new WeatherInfoTask();

	private static class WeatherInfoTask implements Runnable {
		WeatherInfo info;
		public void setInfo(WeatherInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			BluetoothDataSender.sendWeather(info);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("weather_info_ble".equals(intent.getAction())) {
			// Only what == 0 is handled; a missing extra defaults to -3 and is ignored.
			int what = intent.getIntExtra("what", -3);
            if (what == 0) {
                WeatherInfo info = new WeatherInfo();
                try {
                    JSONObject jsonObject = new JSONObject(intent.getStringExtra("data"));
                    // getInt throws JSONException if pm25, min, max or uniteCode is absent, and
                    // the catch below then drops the whole update.
                    int pmValue = jsonObject.getInt("pm25");

					// Worked example: a zero pm25 with requestCount 0 posts a retry, and the retry
					// raises the count to 1 and requests weather again. After three failed retries
					// the count is 3, so no retry is posted and the count resets to 0, letting a
					// later cycle start over.
					if (pmValue <= 0 && requestCount < 3) {
						handler.removeCallbacks(retryTask);
						handler.postDelayed(retryTask, 60 * 1000); // retry after 60s
					}

					if (requestCount >= 3) {
						requestCount = 0;
					}

					int storedPm = SettingsStore.getInstance().getPm25();

					// A valid reading resets the retry counter and becomes the new fallback value.
					if (pmValue > 0) {
						requestCount = 0;
						SettingsStore.getInstance().setPm25(pmValue);
					} else {
						// 无效值时使用上次保存的值
						pmValue = storedPm;
					}

                    info.setLowC(jsonObject.getInt("min"));
                    info.setHighC(jsonObject.getInt("max"));
					info.setPm25Value(pmValue);
                    info.setWeatherCode(jsonObject.getInt("uniteCode"));

                    // Removing infoTask first keeps at most one send pending; WeatherInfoTask is a
                    // single reused instance whose info is overwritten each time.
                    if (BleManager3.getInstance().isProxyConnected()) {
						handler.removeCallbacks(infoTask);
						this.infoTask.setInfo(info);
						handler.postDelayed(infoTask, 500);
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}
	}
	private Runnable retryTask = new WeatherRetryTask(this);

    @Override
    public IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("weather_info_ble");
        intentFilter.addAction("new_K3_dev_version_info_ble");
        return intentFilter;
    }

	/**
	 * Shared retry counter: reset in onReceive and incremented by WeatherRetryTask.
	 */
	int requestCount = 0;
}
