package app.model;

/**
 * A points-shop goods: phone is the title, email the points price, address the stock count and
 * zip the logo URL.
 */
public class ContactInfo {
	private String id;
	private String name;
	private String phone;
	private String email;
	private String address;
	private String zip;

	public ContactInfo(String id, String name, String phone, String email, String address,
			String zip) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.zip = zip;
	}

	public String getId() {
		return id;
	}

	public boolean hasId() {
		return id != null && id.length() > 0;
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
}
