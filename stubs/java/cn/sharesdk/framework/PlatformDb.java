// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the account a platform holds after
// sign-in (id, token, expiry in seconds, name, icon, gender "m"/"f").
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String token;
	private long expiresIn;
	private String userName;
	private String userIcon;
	private String userGender;

	void set(String userId, String token, long expiresIn, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.token = token;
		this.expiresIn = expiresIn;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}

	void clear() {
		set(null, null, 0, null, null, null);
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}
}
