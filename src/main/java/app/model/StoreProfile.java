package app.model;

/**
 * An order-form attribute: its id (name repeats it), the attribute name, the input kind ("0" text,
 * "2" a spinner, other values too) and options, the JSON text of its spinner options.
 */
public class StoreProfile {
	private String id;
	private String name;
	private String attrName;
	private String inputKind;
	private String address;
	private String options;

	public StoreProfile(String id, String name, String attrName, String inputKind, String address,
			String options) {
		this.id = id;
		this.name = name;
		this.attrName = attrName;
		this.inputKind = inputKind;
		this.address = address;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public String getAttrName() {
		return attrName;
	}

	public String getInputKind() {
		return inputKind;
	}

	public String getOptions() {
		return options;
	}
}
