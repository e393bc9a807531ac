// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSGradientStop;
// written from its callers (XPS driver, Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.brush;

import jp.c2software.documentparser.xaml.color.RGBColor;
import jp.c2software.documentparser.xaml.util.Utility;

/** A colour at an offset (0 to 1) of a gradient. */
public class XPSGradientStop {
	private final RGBColor color;
	private final double offset;

	public XPSGradientStop(RGBColor color, double offset) {
		this.color = color;
		this.offset = offset;
	}

	public String toString() {
		return "<GradientStop Color=\"" + color + "\" Offset=\"" + Utility.fmt(offset) + "\"/>";
	}
}
