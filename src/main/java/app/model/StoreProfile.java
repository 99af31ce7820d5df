package app.model;

/**
 * An order-form attribute: phone is the attribute name, email the input kind ("0", "2" or other)
 * and zip the JSON text of its options.
 */
public class StoreProfile {
	private String id;
	private String name;
	private String phone;
	private String email;
	private String address;
	private String zip;

	public StoreProfile(String id, String name, String phone, String email, String address,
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
