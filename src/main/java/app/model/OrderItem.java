package app.model;

/**
 * A goods item. title is the goods name, owner the cover URL, unit the stock count, price the shop
 * price, count the market price, size the type name, grade the content, stock the description and
 * color the hot flag ("0" = not hot).
 */
public class OrderItem {
	private String id;
	private String name;
	private String title;
	private String owner;
	private String unit;
	private String price;
	private String count;
	private String size;
	private String grade;
	private String stock;
	private String color;

	public OrderItem() {
	}

	public OrderItem(String id, String name, String title, String price, String count) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.price = price;
		this.count = count;
	}

	public OrderItem(String id, String name, String title, String unit, String price, String color) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.unit = unit;
		this.price = price;
		this.color = color;
	}

	public OrderItem(String id, String name, String title, String unit, String price, String count,
			String color) {
		this(id, name, title, unit, price, color);
		this.count = count;
	}

	public OrderItem(String id, String name, String title, String owner, String unit, String price,
			String size, String grade, String stock) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.owner = owner;
		this.unit = unit;
		this.price = price;
		this.size = size;
		this.grade = grade;
		this.stock = stock;
	}

	public String getId() {
		return id;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOwner() {
		return owner;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCount() {
		return count;
	}

	public String getSize() {
		return size;
	}

	public String getGrade() {
		return grade;
	}

	public String getStock() {
		return stock;
	}

	public String getColor() {
		return color;
	}

	/** The goods name, shown by spinners over these items. */
	@Override
	public String toString() {
		return title;
	}
}
