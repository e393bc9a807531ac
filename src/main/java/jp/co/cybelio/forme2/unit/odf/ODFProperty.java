package jp.co.cybelio.forme2.unit.odf;

/**
 * One text attribute in its ODF form (e.g. FontSize "10.5pt", TextColor "#000000"). An attribute
 * that holds no value of its own takes the value of the attribute it inherits from.
 */
public class ODFProperty {

	private final String name;
	private final ODFProperty parent;
	private String value;

	public ODFProperty(String name, String value, ODFProperty parent) {
		this.name = name;
		this.value = value;
		this.parent = parent;
	}

	/**
	 * @return the attribute key (e.g. "FontNameAsian")
	 */
	public String name() {
		return name;
	}

	public String odfValue() {
		// The own value wins, even an empty string. Only a null value defers to the parent,
		// recursively up the chain. With no parent, the null is returned.
		return null != value || null == parent ? value : parent.odfValue();
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// This is the resolved value, so it can be null when neither this attribute nor any parent
		// holds one.
		return odfValue();
	}
}
