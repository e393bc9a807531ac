// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSHatchBrush;
// written from its caller (XPSDriver: box paint patterns given as path data).
package jp.c2software.documentparser.xaml.xps.brush;

import jp.c2software.documentparser.xaml.color.RGBColor;
import jp.c2software.documentparser.xaml.util.Utility;

/**
 * A hatch: the pattern path (view box coordinates) filled and stroked in the colour, tiled. The
 * scale is the line width in view box units (1 by default).
 */
public class XPSHatchBrush extends XPSVisualBrush {
	private RGBColor color = new RGBColor(0, 0, 0);
	private String data = "";
	private double scale = 1;

	public XPSHatchBrush() {
		setTileMode(1);
	}

	public void setColor(RGBColor color) {
		this.color = color;
	}

	public void setPathDataString(String data) {
		this.data = data;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	String getPaths() {
		return "<Path Fill=\"" + color + "\" Stroke=\"" + color + "\" StrokeThickness=\"" + Utility.fmt(scale) + "\" Data=\""
				+ Utility.xml(data) + "\"/>";
	}
}
