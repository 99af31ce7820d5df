package app.model;

/** An option of a spinner: its id and the label shown (toString). */
public class TagLabel {
	private String id;
	private String label;

	public TagLabel(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public String getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
