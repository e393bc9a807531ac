// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSVisualBrush;
// written from its caller (Graphics4XPS: line tiling patterns).
package jp.c2software.documentparser.xaml.xps.brush;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.color.RGBColor;
import jp.c2software.documentparser.xaml.util.Utility;

/** A brush of drawn paths (in view box coordinates), shown tile by tile. */
public class XPSVisualBrush extends TileBrush {
	private final StringBuilder paths = new StringBuilder();

	public void setViewBox(double x, double y, double width, double height) {
		setViewBox(new XPSViewBox(x, y, width, height));
	}

	public void setViewPort(double x, double y, double width, double height) {
		setViewPort(new XPSViewPort(x, y, width, height));
	}

	/** Adds a path (abbreviated geometry syntax) filled with the colour. */
	public void addFill(RGBColor color, String data) {
		paths.append("<Path Fill=\"").append(color).append("\" Data=\"").append(Utility.xml(data)).append("\"/>");
	}

	/** The paths of the visual. */
	String getPaths() {
		return paths.toString();
	}

	public void write(XPS xps, StringBuilder out) {
		StringBuilder a = new StringBuilder();
		attributes(a);
		Utility.element(out, "VisualBrush", a, "<VisualBrush.Visual><Canvas>" + getPaths() + "</Canvas></VisualBrush.Visual>");
	}
}
