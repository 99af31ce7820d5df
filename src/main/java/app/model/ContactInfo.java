package app.model;

/**
 * A points-shop goods: its id (name repeats it), title, points price, stock count and logo URL.
 */
public class ContactInfo {
	private String id;
	private String name;
	private String title;
	private String points;
	private String stock;
	private String logo;

	public ContactInfo(String id, String name, String title, String points, String stock,
			String logo) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.points = points;
		this.stock = stock;
		this.logo = logo;
	}

	public String getId() {
		return id;
	}

	public boolean hasId() {
		return id != null && id.length() > 0;
	}

	public String getTitle() {
		return title;
	}

	public String getPoints() {
		return points;
	}

	public String getLogo() {
		return logo;
	}
}
