package app.model;

/**
 * A withdrawal bank card: content is the card record id, author the user id, date the card
 * number, source the holder's name and tag the bank type.
 */
public class ArticleInfo {
	private String title;
	private String content;
	private String author;
	private String date;
	private String source;
	private String tag;

	public ArticleInfo(String title, String content, String author, String date, String source,
			String tag) {
		this.title = title;
		this.content = content;
		this.author = author;
		this.date = date;
		this.source = source;
		this.tag = tag;
	}

	public boolean hasTitle() {
		return title != null && title.length() > 0;
	}

	public String getContent() {
		return content;
	}

	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}

	public String getSource() {
		return source;
	}

	public String getTag() {
		return tag;
	}
}
