// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform (not served by any registry): its
// name and its share parameters; ShareSDK.getPlatform(NAME) gives the platform.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";

	public static class ShareParams extends cn.sharesdk.framework.Platform.ShareParams {
	}
}
