/*
 * Immutable order row whose fields are all kept as server text, with no parsing of quantity,
 * amounts, status or time. It is set once through the constructor and read by getters.
 */
package app.model;

/**
 * An order row: its id (name repeats it), order number, goods name, quantity, goods amount,
 * order amount, status and order time.
 */
public class ProfileDetail {
	private String id;
	private String name;
	private String orderNo;
	private String goodsName;
	private String buyNum;
	private String goodsAmount;
	private String orderAmount;
	private String status;
	private String addTime;

	public ProfileDetail(String id, String name, String orderNo, String goodsName, String buyNum,
			String goodsAmount, String orderAmount, String status, String addTime) {
		// Stored as given: buyNum "2" and goodsAmount "30.00" stay strings, so callers must parse
		// them before any arithmetic.
		this.id = id;
		this.name = name;
		this.orderNo = orderNo;
		this.goodsName = goodsName;
		this.buyNum = buyNum;
		this.goodsAmount = goodsAmount;
		this.orderAmount = orderAmount;
		this.status = status;
		this.addTime = addTime;
	}

	public String getId() {
		return id;
	}

	/**
	 * Lets callers skip rows without an id: both null and "" give false.
	 */
	public boolean hasId() {
		return id != null && id.length() > 0;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getBuyNum() {
		return buyNum;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public String getStatus() {
		return status;
	}

	public String getAddTime() {
		return addTime;
	}
}
