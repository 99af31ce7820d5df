package app.model;

/**
 * A money record: the change, the balance after it (money), the pay type, the order id, the note
 * and the time.
 */
public class ShippingAddress {
	private String id;
	private String userId;
	private String change;
	private String money;
	private String payType;
	private String orderId;
	private String note;
	private String time;

	public ShippingAddress(String id, String userId, String change, String money, String payType,
			String orderId, String note, String time) {
		this.id = id;
		this.userId = userId;
		this.change = change;
		this.money = money;
		this.payType = payType;
		this.orderId = orderId;
		this.note = note;
		this.time = time;
	}

	public String getChange() {
		return change;
	}

	public String getMoney() {
		return money;
	}

	public String getPayType() {
		return payType;
	}

	public String getTime() {
		return time;
	}
}
