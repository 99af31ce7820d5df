package app.model;

/** A notice on the home page: its id and title. */
public class MemberCard {
	private String id;
	private String name;
	private String title;

	public MemberCard(String id, String name, String title) {
		this.id = id;
		this.name = name;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
