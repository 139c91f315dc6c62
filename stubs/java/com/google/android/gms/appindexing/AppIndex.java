// Stand-in for Google Play services' com.google.android.gms.appindexing.AppIndex (not served by
// any registry): the App Indexing API a client can be built with.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
	public static final Api<Api<?>> APP_INDEX_API = new Api<Api<?>>("AppIndex.API");

	private AppIndex() {
	}
}
