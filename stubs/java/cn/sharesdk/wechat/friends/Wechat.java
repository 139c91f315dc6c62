// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
