package jp.co.cybelio.forme2.function.struct.interspace.gap2;

/**
 * The amount of automatic space between ideographic and alphanumeric characters, by name:
 * "標準" a quarter em, "アキ量なし" none.
 */
public final class Gap {

	/**
	 * One setting shared by every area; the name is volatile so a change made on one thread is
	 * seen by layouts on others.
	 */
	public static final Gap GAP = new Gap();

	public static final String STANDARD = "\u6a19\u6e96";

	private volatile String defineName = STANDARD;

	private Gap() {
	}

	public String defineName() {
		return defineName;
	}

	public void setDefineName(String name) {
		defineName = name;
	}

	/**
	 * @return the space in ems
	 */
	public double amount() {
		// Any name but STANDARD, null included, gives no space.
		return STANDARD.equals(defineName) ? 0.25 : 0.0;
	}
}
