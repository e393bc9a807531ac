package jp.co.cybelio.forme2.function.struct.interspace;

/**
 * Line feed of a paragraph. Modes: 0 fixed line height (value in points), 1 proportional
 * (value in percent of the largest character), 2 at least (value in points), 4 added line
 * spacing (value in points).
 */
public class LineAperture {

	/**
	 * Proportional at 100 percent by default, so a line is as high as its largest character.
	 */
	private byte mode = 1;
	private Number value = Short.valueOf((short) 100);

	public byte mode() {
		return mode;
	}

	public Number value() {
		return value;
	}

	public void toFix(float height) {
		mode = 0;
		value = Float.valueOf(height);
	}

	public void toOptionalRatio(short percent) {
		mode = 1;
		value = Short.valueOf(percent);
	}

	public void toLineHeightAtLeast(float height) {
		mode = 2;
		value = Float.valueOf(height);
	}

	public void toLineSpacing(float spacing) {
		mode = 4;
		value = Float.valueOf(spacing);
	}

	/**
	 * @param largest the size of the largest character of the line
	 * @return the height of the line
	 */
	public double lineHeight(double largest) {
		// Every mode reads the value as a double, whether a Short (mode 1) or a Float (the others)
		// holds it.
		double v = value.doubleValue();
		switch (mode) {
		case 0:
			return v;
		case 1:
			// A ratio of zero or below falls back to the largest character; e.g. 150 percent of 12
			// points gives 18.
			return 0 < v ? largest * v / 100.0 : largest;
		case 2:
			return Math.max(largest, v);
		case 4:
			return largest + v;
		// Mode 3 is never set by this class, so only these four cases occur.
		default:
			return largest;
		}
	}
}
