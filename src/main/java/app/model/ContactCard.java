package app.model;

/** A message: its id, title, content (HTML), sender id, time and read flag. */
public class ContactCard {
	private String id;
	private String title;
	private String content;
	private String fromId;
	private String addTime;
	private String readFlag;

	public ContactCard(String id, String title, String content, String fromId, String addTime,
			String readFlag) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.fromId = fromId;
		this.addTime = addTime;
		this.readFlag = readFlag;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}
}
