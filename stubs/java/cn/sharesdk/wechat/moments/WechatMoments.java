// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
