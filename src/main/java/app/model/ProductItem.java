package app.model;

/**
 * A game or catalogue entry: code and name hold the id, type the title, price the image URL,
 * memo the discount and note the index letter of the A-Z list.
 */
public class ProductItem {
	private String code;
	private String name;
	private String type;
	private String price;
	private String memo;
	private String note;

	public ProductItem() {
	}

	public ProductItem(String code, String name, String type, String price) {
		this.code = code;
		this.name = name;
		this.type = type;
		this.price = price;
	}

	public ProductItem(String code, String name, String type, String price, String memo) {
		this(code, name, type, price);
		this.memo = memo;
	}

	public int getCode() {
		return Integer.parseInt(code);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean hasName() {
		return name != null && name.length() > 0;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public String getMemo() {
		return memo;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** "type_name", the form GameIosActivity splits on '_'. */
	@Override
	public String toString() {
		return type + "_" + name;
	}
}
