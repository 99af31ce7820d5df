package app.model;

/**
 * A home-page banner: address holds the id, phone the title, email the picture URL, note the
 * description, zip the type code and remark the link.
 */
public class AccountProfile {
	private String name;
	private String address;
	private String phone;
	private String email;
	private String note;
	private String zip;
	private String remark;

	public AccountProfile(String name, String address, String phone, String email, String note,
			String zip, String remark) {
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.email = email;
		this.note = note;
		this.zip = zip;
		this.remark = remark;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getZip() {
		return zip;
	}

	public String getRemark() {
		return remark;
	}
}
