/*
 * Plain holder of the stored user, filled either through setters after the empty constructor or
 * through the five-field constructor.
 */
package app.model;

/** The stored user row: user id, user name, password, mobile, avatar URL, money and points. */
public class UserAccount {
	private String username;
	private String password;
	private String mobile;
	private String userId;
	private String avatar;
	private String money;
	private String points;

	public UserAccount() {
	}

	/**
	 * Leaves password and avatar null; those two are set only through their setters.
	 */
	public UserAccount(String userId, String username, String mobile, String money, String points) {
		this.userId = userId;
		this.username = username;
		this.mobile = mobile;
		this.money = money;
		this.points = points;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The password is kept as given, with no transformation here.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
