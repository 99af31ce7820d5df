package app.model;

/**
 * An order row: phone is the order number, email the goods name, address the quantity, zip the
 * goods amount, remark the order amount, note the status and tag the order time.
 */
public class ProfileDetail {
	private String id;
	private String name;
	private String phone;
	private String email;
	private String address;
	private String zip;
	private String remark;
	private String note;
	private String tag;

	public ProfileDetail(String id, String name, String phone, String email, String address,
			String zip, String remark, String note, String tag) {
		this.id = id;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.address = address;
		this.zip = zip;
		this.remark = remark;
		this.note = note;
		this.tag = tag;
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

	public String getAddress() {
		return address;
	}

	public String getZip() {
		return zip;
	}

	public String getNote() {
		return note;
	}

	public String getTag() {
		return tag;
	}
}
