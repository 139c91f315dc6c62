// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not
// served by any registry): keeps the APIs and callbacks it is built with; connecting reports
// connected at once, and the location stand-ins then serve fixes from the platform's
// LocationManager.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {
	private final Context context;
	private final List<Api<?>> apis;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	private GoogleApiClient(Context context, List<Api<?>> apis, ConnectionCallbacks callbacks) {
		this.context = context;
		this.apis = Collections.unmodifiableList(apis);
		this.callbacks = callbacks;
	}

	public List<Api<?>> getApis() {
		return apis;
	}

	public Context getContext() {
		return context;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Connects at once and calls onConnected with a null hint before returning, and the failure
	 * listener given to the builder is never kept; in Play services connecting is asynchronous and
	 * can fail.
	 */
	public void connect() {
		connected = true;
		if (callbacks != null) {
			callbacks.onConnected(null);
		}
	}

	public void disconnect() {
		connected = false;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final List<Api<?>> apis = new ArrayList<Api<?>>();

		public Builder(Context context) {
			this(context, null, null);
		}

		public Builder(Context context, ConnectionCallbacks callbacks,
				OnConnectionFailedListener failedListener) {
			this.context = context;
			this.callbacks = callbacks;
		}

		public Builder addApi(Api<?> api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, new ArrayList<Api<?>>(apis), callbacks);
		}
	}
}
