package jp.co.cybelio.forme2.function.struct.interspace;

/**
 * Paragraph indents in points: start (left), extra start of the first line, end (right), space
 * before (top) and after (bottom).
 */
public class Indent {

	/**
	 * Every indent is 0 until set, and the setters keep any value, including a negative one.
	 */
	private float left1st;
	private float left;
	private float right;
	private float top;
	private float bottom;

	/**
	 * The value is stored as a float and widened to double, so 0.1f reads back as
	 * 0.10000000149011612.
	 */
	public double left1st() {
		return left1st;
	}

	public double left() {
		return left;
	}

	public double right() {
		return right;
	}

	public double top() {
		return top;
	}

	public double bottom() {
		return bottom;
	}

	public void setLeft1st(float value) {
		left1st = value;
	}

	public void setLeft(float value) {
		left = value;
	}

	public void setRight(float value) {
		right = value;
	}

	public void setTop(float value) {
		top = value;
	}

	public void setBottom(float value) {
		bottom = value;
	}
}
