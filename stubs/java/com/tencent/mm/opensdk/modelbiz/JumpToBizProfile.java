// Stand-in for the WeChat open SDK's JumpToBizProfile (opening an official account's profile),
// which the served com.tencent.mm.opensdk:wechat-sdk-android 6.8.0 no longer has.
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class JumpToBizProfile {

	public static final int PROFILE_TYPE_NORMAL = 0;
	public static final int PROFILE_TYPE_HARD_WARE = 1;
	private static final int TYPE = 7;

	public static class Req extends BaseReq {
		public String toUserName;
		public String extMsg;
		public int profileType = PROFILE_TYPE_NORMAL;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		public boolean checkArgs() {
			return toUserName != null && toUserName.length() > 0;
		}

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putString("_wxapi_jump_to_biz_profile_req_to_user_name", toUserName);
			bundle.putString("_wxapi_jump_to_biz_profile_req_ext_msg", extMsg);
			bundle.putInt("_wxapi_jump_to_biz_profile_req_scene", profileType);
		}
	}
}
