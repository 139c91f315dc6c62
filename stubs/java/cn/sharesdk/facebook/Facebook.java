// Stand-in for ShareSDK's cn.sharesdk.facebook.Facebook platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.facebook;

public class Facebook {
	public static final String NAME = "Facebook";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
