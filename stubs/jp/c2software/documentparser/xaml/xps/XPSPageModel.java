// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.XPSPageModel;
// written from its caller (XPS driver).
package jp.c2software.documentparser.xaml.xps;

/** The size of a fixed page, in XPS units (1/96 inch). */
public class XPSPageModel {
	private final double width, height;

	public XPSPageModel(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
