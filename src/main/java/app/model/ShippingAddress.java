package app.model;

/**
 * A money record: phone is the change, email the balance after it, address the pay type, zip the
 * order id, remark the note and note the time.
 */
public class ShippingAddress {
	private String id;
	private String name;
	private String phone;
	private String email;
	private String address;
	private String zip;
	private String remark;
	private String note;

	public ShippingAddress(String id, String name, String phone, String email, String address,
			String zip, String remark, String note) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.zip = zip;
		this.remark = remark;
		this.note = note;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getNote() {
		return note;
	}
}
