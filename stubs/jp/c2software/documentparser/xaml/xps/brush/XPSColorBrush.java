// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSColorBrush;
// written from its callers (XPS driver, Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.brush;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.brush.Brush;
import jp.c2software.documentparser.xaml.color.RGBColor;

/** A solid colour brush. */
public class XPSColorBrush extends Brush {
	private final RGBColor color;

	public XPSColorBrush(RGBColor color) {
		this.color = color;
	}

	public String getAttribute() {
		return color.toString();
	}

	public void write(XPS xps, StringBuilder out) {
		out.append("<SolidColorBrush Color=\"").append(color).append("\"/>");
	}
}
