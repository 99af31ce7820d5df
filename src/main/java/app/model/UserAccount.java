package app.model;

/**
 * The stored user row. DatabaseManager.getUser fills email with the user id, id with the user
 * name, name with the password, phone with the mobile and address with the avatar URL.
 */
public class UserAccount {
	private String id;
	private String name;
	private String phone;
	private String email;
	private String address;
	private String money;
	private String points;

	public UserAccount() {
	}

	public UserAccount(String userId, String username, String mobile, String money, String points) {
		this.email = userId;
		this.id = username;
		this.phone = mobile;
		this.money = money;
		this.points = points;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
