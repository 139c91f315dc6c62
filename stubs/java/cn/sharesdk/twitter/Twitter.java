// Stand-in for ShareSDK's cn.sharesdk.twitter.Twitter platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.twitter;

public class Twitter {
	public static final String NAME = "Twitter";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
