// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (not served by any registry). No
// platform's server can be reached here: a sign-in gives a stand-in account of this platform
// (held in getDb() until removeAccount), a share completes with the parameters it was given, and
// isClientValid() tells whether the platform's own app is installed. Results reach the listener
// on the main thread, after the call returns, as the real SDK's do.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final Context context;
	private final String name;
	private final String clientPackage;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean sso = true;

	protected Platform(Context context, String name, String clientPackage) {
		this.context = context;
		this.name = name;
		this.clientPackage = clientPackage;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** false: sign in through the web page rather than the platform's app. */
	public void SSOSetting(boolean disable) {
		sso = !disable;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public boolean isClientValid() {
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isValid() {
		return isClientValid();
	}

	public boolean isAuthValid() {
		return db.getToken() != null && db.getToken().length() > 0;
	}

	public void authorize() {
		signIn();
		report(ACTION_AUTHORIZING, accountMap());
	}

	/** The user's profile; signs in first when there is no account (user null: the signed-in one). */
	public void showUser(String user) {
		if (!isAuthValid()) {
			signIn();
		}
		report(ACTION_USER_INFOR, accountMap());
	}

	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	public void removeAccount() {
		removeAccount(false);
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, new HashMap<String, Object>(params.values));
	}

	private void signIn() {
		String id = name.toLowerCase() + "-" + Math.abs((long) (context == null ? 0 : context.getPackageName().hashCode()));
		db.set(id, "token-" + id + "-" + System.currentTimeMillis(), 7200, name + " user", "", "m");
	}

	private HashMap<String, Object> accountMap() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("id", db.getUserId());
		result.put("nickname", db.getUserName());
		result.put("unionid", "union-" + db.getUserId());
		result.put("sso", sso);
		return result;
	}

	private void report(final int action, final HashMap<String, Object> result) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, result);
				}
			}
		});
	}

	public static class ShareParams {
		final Map<String, Object> values = new HashMap<String, Object>();

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setImagePath(String imagePath) {
			values.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}
	}
}
