package app.model;

/**
 * A game or catalogue entry: code and gameId hold its id; letter is the index letter of the A-Z
 * list.
 */
public class ProductItem {
	private String code;
	private String gameId;
	private String title;
	private String imageUrl;
	private String discount;
	private String letter;

	public ProductItem() {
	}

	public ProductItem(String code, String gameId, String title, String imageUrl) {
		this.code = code;
		this.gameId = gameId;
		this.title = title;
		this.imageUrl = imageUrl;
	}

	public ProductItem(String code, String gameId, String title, String imageUrl, String discount) {
		this(code, gameId, title, imageUrl);
		this.discount = discount;
	}

	public int getCode() {
		return Integer.parseInt(code);
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public boolean hasGameId() {
		return gameId != null && gameId.length() > 0;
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

	/** "title_gameId", the form GameIosActivity splits on '_'. */
	@Override
	public String toString() {
		return title + "_" + gameId;
	}
}
