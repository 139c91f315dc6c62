// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.legacy.ActivityInvokeAPI (not served
// by any registry): opens a user's page in the Weibo app through its URL scheme.
package com.sina.weibo.sdk.openapi.legacy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ActivityInvokeAPI {

	public static void openUserInfoByNickName(Activity activity, String nickName) {
		if (activity == null || nickName == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?nick=" + Uri.encode(nickName)));
		intent.setPackage("com.sina.weibo");
		activity.startActivity(intent);
	}
}
