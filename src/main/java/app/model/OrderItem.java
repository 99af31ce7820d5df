/*
 * Mutable goods holder filled by several constructors. Each constructor sets only its own subset
 * of fields and leaves the rest null.
 */
package app.model;

/**
 * A goods item. name holds the goods id where it is read, title the goods name, number the stock
 * count, price the shop price; hotFlag is "0" when the goods is not hot.
 */
public class OrderItem {
	private String id;
	private String name;
	private String title;
	private String coverUrl;
	private String number;
	private String price;
	private String marketPrice;
	private String typeName;
	private String content;
	private String desc;
	private String hotFlag;

	/**
	 * No-arg form for filling by setters; every field starts null.
	 */
	public OrderItem() {
	}

	/**
	 * Price-only form: number, hotFlag, coverUrl and the detail texts stay null.
	 */
	public OrderItem(String id, String name, String title, String price, String marketPrice) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.price = price;
		this.marketPrice = marketPrice;
	}

	/**
	 * List form with stock count and hot flag; marketPrice stays null.
	 */
	public OrderItem(String id, String name, String title, String number, String price,
			String hotFlag) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.number = number;
		this.price = price;
		this.hotFlag = hotFlag;
	}

	/**
	 * Chains to the six-argument form and then adds marketPrice. This argument order puts number
	 * before price, unlike the five-argument form.
	 */
	public OrderItem(String id, String name, String title, String number, String price,
			String marketPrice, String hotFlag) {
		this(id, name, title, number, price, hotFlag);
		this.marketPrice = marketPrice;
	}

	/**
	 * Detail form with cover, type name, content and description; marketPrice and hotFlag stay
	 * null.
	 */
	public OrderItem(String id, String name, String title, String coverUrl, String number,
			String price, String typeName, String content, String desc) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.coverUrl = coverUrl;
		this.number = number;
		this.price = price;
		this.typeName = typeName;
		this.content = content;
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	/**
	 * False for both a null and an empty id.
	 */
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

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getContent() {
		return content;
	}

	public String getDesc() {
		return desc;
	}

	public String getHotFlag() {
		return hotFlag;
	}

	/** The goods name, shown by spinners over these items. */
	@Override
	public String toString() {
		// Returns null when the item was built without a title.
		return title;
	}
}
