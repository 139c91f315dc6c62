/*
 * Checks whether the device has a connected network and opens HTTP connections with fixed
 * timeouts.
 */
package com.drameza.downloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Title: NetworkUtils<br>
 * Description: 网络状态和连接<br>
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service counts as no network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds each for connecting and for every read, so a stalled server ends in an
		// IOException instead of blocking the download thread.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		return connection;
	}
}
