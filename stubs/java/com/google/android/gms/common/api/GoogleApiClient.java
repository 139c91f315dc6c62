// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (not
// served by any registry): keeps the APIs it is built with; Play services are not on this
// host, so it never connects.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {
	private final List<Api<?>> apis;

	private GoogleApiClient(List<Api<?>> apis) {
		this.apis = Collections.unmodifiableList(apis);
	}

	public List<Api<?>> getApis() {
		return apis;
	}

	public boolean isConnected() {
		return false;
	}

	public static final class Builder {
		private final List<Api<?>> apis = new ArrayList<Api<?>>();

		public Builder(Context context) {
		}

		public Builder addApi(Api<?> api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(new ArrayList<Api<?>>(apis));
		}
	}
}
