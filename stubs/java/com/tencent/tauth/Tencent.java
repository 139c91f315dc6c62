// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served by any registry): the
// session the app restores from its saved token and openid. The session is valid while a token
// and openid are set and the expiry (seconds from setAccessToken) has not passed.
package com.tencent.tauth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

	private final String appId;
	private String accessToken;
	private String openId;
	private long expiresAt;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent tencent = INSTANCES.get(appId);
		if (tencent == null) {
			tencent = new Tencent(appId);
			INSTANCES.put(appId, tencent);
		}
		return tencent;
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		this.accessToken = accessToken;
		long seconds;
		try {
			seconds = Long.parseLong(expiresInSeconds);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		expiresAt = System.currentTimeMillis() + seconds * 1000L;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAppId() {
		return appId;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0 && openId != null && openId.length() > 0
				&& System.currentTimeMillis() < expiresAt;
	}

	public boolean isLoggedIn() {
		return isSessionValid();
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}
}
