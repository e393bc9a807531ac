package jp.co.cybelio.forme2.function.struct.wrap;

/**
 * Punctuation at the end of a full line: hanging lets a comma or full stop stand past the
 * line end (inside the padding of the area); simple moves it to the next line.
 */
public class PunctuationWrapTrigger {

	/**
	 * Simple by default; hanging applies only to Wrap.isHanging characters, and only while such a
	 * character still fits inside the area width.
	 */
	private boolean hanging;

	public boolean isHanging() {
		return hanging;
	}

	public boolean isSimple() {
		return !hanging;
	}

	public void toHanging() {
		hanging = true;
	}

	public void toSimple() {
		hanging = false;
	}
}
