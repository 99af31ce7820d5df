package app.model;

/**
 * A news article row: name is the title, address the author, email the image URL and zip the
 * time it was added.
 */
public class CustomerRecord {
	private String id;
	private String name;
	private String address;
	private String email;
	private String zip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean hasId() {
		return id != null && id.length() > 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
