package app.model;

/**
 * A withdrawal bank card: its id (bankId repeats it), the user id, the card number, the holder's
 * real name and the bank type.
 */
public class ArticleInfo {
	private String id;
	private String bankId;
	private String userId;
	private String bankCard;
	private String realName;
	private String bankType;

	public ArticleInfo(String id, String bankId, String userId, String bankCard, String realName,
			String bankType) {
		this.id = id;
		this.bankId = bankId;
		this.userId = userId;
		this.bankCard = bankCard;
		this.realName = realName;
		this.bankType = bankType;
	}

	public boolean hasId() {
		return id != null && id.length() > 0;
	}

	public String getBankId() {
		return bankId;
	}

	public String getUserId() {
		return userId;
	}

	public String getBankCard() {
		return bankCard;
	}

	public String getRealName() {
		return realName;
	}

	public String getBankType() {
		return bankType;
	}
}
