package app.model;

/**
 * A game or catalogue entry: code and name hold the id, type the title; letter is the index
 * letter of the A-Z list.
 */
public class ProductItem {
	private String code;
	private String name;
	private String type;
	private String imageUrl;
	private String discount;
	private String letter;

	public ProductItem() {
	}

	public ProductItem(String code, String name, String type, String imageUrl) {
		this.code = code;
		this.name = name;
		this.type = type;
		this.imageUrl = imageUrl;
	}

	public ProductItem(String code, String name, String type, String imageUrl, String discount) {
		this(code, name, type, imageUrl);
		this.discount = discount;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDiscount() {
		return discount;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	/** "type_name", the form GameIosActivity splits on '_'. */
	@Override
	public String toString() {
		return type + "_" + name;
	}
}
