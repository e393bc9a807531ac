package jp.co.cybelio.forme2.function.struct.interspace;

/**
 * Automatic space between ideographic and alphanumeric characters of a paragraph.
 */
public class TextAutoSpace {

	/**
	 * Off by default: no space is added until toAuto is called.
	 */
	private boolean auto;

	public boolean isAuto() {
		return auto;
	}

	public boolean isNone() {
		return !auto;
	}

	public void toAuto() {
		auto = true;
	}

	public void toNone() {
		auto = false;
	}
}
