// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
