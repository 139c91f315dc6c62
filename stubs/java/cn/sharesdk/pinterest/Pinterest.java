// Stand-in for ShareSDK's cn.sharesdk.pinterest.Pinterest platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.pinterest;

public class Pinterest {
	public static final String NAME = "Pinterest";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
