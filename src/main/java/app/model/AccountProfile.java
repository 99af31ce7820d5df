/*
 * Immutable holder of one home-page banner, filled only through the constructor. description is
 * kept but has no getter.
 */
package app.model;

/**
 * A home-page banner: its id (articleId repeats it), title, picture URL, description, type code
 * and link.
 */
public class AccountProfile {
	private String id;
	private String articleId;
	private String title;
	private String picUrl;
	private String description;
	private String type;
	private String link;

	/**
	 * The arguments are stored in the given order with no checks, so a swapped argument silently
	 * mislabels a field.
	 */
	public AccountProfile(String id, String articleId, String title, String picUrl,
			String description, String type, String link) {
		this.id = id;
		this.articleId = articleId;
		this.title = title;
		this.picUrl = picUrl;
		this.description = description;
		this.type = type;
		this.link = link;
	}

	public String getId() {
		return id;
	}

	public String getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getType() {
		return type;
	}

	public String getLink() {
		return link;
	}
}
