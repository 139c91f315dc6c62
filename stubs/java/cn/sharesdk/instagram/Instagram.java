// Stand-in for ShareSDK's cn.sharesdk.instagram.Instagram platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.instagram;

public class Instagram {
	public static final String NAME = "Instagram";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
