package app.model;

/**
 * A message: name is the title, phone the content (HTML), email the sender id, address the time
 * and zip the read flag.
 */
public class ContactCard {
	private String id;
	private String name;
	private String phone;
	private String email;
	private String address;
	private String zip;

	public ContactCard(String id, String name, String phone, String email, String address,
			String zip) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.zip = zip;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}
}
