// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.XPSOutLine;
// written from its callers (XPS driver, Graphics4XPS: bookmarks).
package jp.c2software.documentparser.xaml.xps;

/** A document outline (bookmark) entry: its level (1 = top) and text. */
public class XPSOutLine {
	private final int level;
	private final String text;

	public XPSOutLine(int level, String text) {
		this.level = level;
		this.text = text;
	}

	public int getLevel() {
		return level;
	}

	public String getText() {
		return text;
	}
}
