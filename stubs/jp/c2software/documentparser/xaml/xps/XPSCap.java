// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.XPSCap;
// written from its callers (XPS driver, Graphics4XPS).
package jp.c2software.documentparser.xaml.xps;

/** A line cap: 0 flat, 1 round, 2 square, 3 triangle. */
public class XPSCap {
	private static final String[] NAMES = {"Flat", "Round", "Square", "Triangle"};
	private final int type;

	public XPSCap(int type) {
		this.type = type >= 0 && type < NAMES.length ? type : 0;
	}

	/** The XPS name of the cap. */
	public String toString() {
		return NAMES[type];
	}
}
