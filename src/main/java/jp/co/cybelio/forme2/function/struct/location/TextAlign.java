/*
 * Holds one of four horizontal alignments as a byte, starting at START; each to- method sets it
 * and the matching is- method tests it, so exactly one test is true at a time.
 */
package jp.co.cybelio.forme2.function.struct.location;

/**
 * Horizontal alignment of the lines of a paragraph.
 */
public class TextAlign {

	private static final byte START = 0, END = 1, CENTER = 2, JUSTIFY = 3;

	private byte align = START;

	public boolean isStart() {
		return START == align;
	}

	public boolean isEnd() {
		return END == align;
	}

	public boolean isCenter() {
		return CENTER == align;
	}

	public boolean isJustify() {
		return JUSTIFY == align;
	}

	public void toStart() {
		align = START;
	}

	public void toEnd() {
		align = END;
	}

	public void toCenter() {
		align = CENTER;
	}

	public void toJustify() {
		align = JUSTIFY;
	}
}
