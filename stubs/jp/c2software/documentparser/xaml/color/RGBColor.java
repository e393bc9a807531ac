// Stands in for the outside library type jp.c2software.documentparser.xaml.color.RGBColor;
// written from its callers (XPS driver, XPSGraphics, Graphics4XPS).
package jp.c2software.documentparser.xaml.color;

/** An opaque sRGB colour. */
public class RGBColor {
	private final int red, green, blue;

	public RGBColor(int red, int green, int blue) {
		this.red = red & 0xff;
		this.green = green & 0xff;
		this.blue = blue & 0xff;
	}

	/** The colour in XPS syntax, "#RRGGBB". */
	public String toString() {
		return String.format("#%02X%02X%02X", red, green, blue);
	}
}
