package jp.co.cybelio.forme2.function.struct.wrap;

/**
 * Line break rule of a paragraph: strict also keeps small kana and the long vowel mark off the
 * head of a line; normal uses the rule characters of the wrap level only.
 */
public class LineBreakTrigger {

	/**
	 * Normal by default; TextArea.infuse hands isStrict to Wrap.isLineHead, which then also checks
	 * the strict characters.
	 */
	private boolean strict;

	public boolean isStrict() {
		return strict;
	}

	public boolean isNonrmal() {
		return !strict;
	}

	public void toStrict() {
		strict = true;
	}

	public void toNonrmal() {
		strict = false;
	}
}
