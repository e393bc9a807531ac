package jp.co.cybelio.forme2.function.struct.location;

/**
 * Vertical position of the text in its area; baseline and auto place it at the top.
 */
public class VerticalAlign {

	/**
	 * Auto is the default; TextArea.infuse only moves the block for middle and bottom, so auto,
	 * top and baseline all leave it at the top.
	 */
	private static final byte AUTO = 0, TOP = 1, MIDDLE = 2, BOTTOM = 3, BASELINE = 4;

	private byte align = AUTO;

	public boolean isTop() {
		return TOP == align;
	}

	public boolean isMiddle() {
		return MIDDLE == align;
	}

	public boolean isBottom() {
		return BOTTOM == align;
	}

	public boolean isBaseLine() {
		return BASELINE == align;
	}

	public void toTop() {
		align = TOP;
	}

	public void toMiddle() {
		align = MIDDLE;
	}

	public void toBottom() {
		align = BOTTOM;
	}

	public void toBaseLine() {
		align = BASELINE;
	}

	public void toAuto() {
		align = AUTO;
	}
}
