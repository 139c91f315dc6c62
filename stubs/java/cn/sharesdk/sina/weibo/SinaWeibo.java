// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
