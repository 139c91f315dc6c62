// Stand-in for ShareSDK's cn.sharesdk.google.GooglePlus platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.google;

public class GooglePlus {
	public static final String NAME = "GooglePlus";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
