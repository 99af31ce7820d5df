package app.model;

/**
 * A game or catalogue entry: code and name hold the id; letter is the index letter of the A-Z
 * list.
 */
public class ProductItem {
	private String code;
	private String name;
	private String title;
	private String imageUrl;
	private String discount;
	private String letter;

	public ProductItem() {
	}

	public ProductItem(String code, String name, String title, String imageUrl) {
		this.code = code;
		this.name = name;
		this.title = title;
		this.imageUrl = imageUrl;
	}

	public ProductItem(String code, String name, String title, String imageUrl, String discount) {
		this(code, name, title, imageUrl);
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	/** "title_name", the form GameIosActivity splits on '_'. */
	@Override
	public String toString() {
		return title + "_" + name;
	}
}
