// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSViewBox;
// written from its callers (XPSDriver, Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.brush;

import jp.c2software.documentparser.xaml.util.Utility;

/** The part of a tile brush's content shown in one tile ("x,y,width,height"). */
public class XPSViewBox {
	private final double x, y, width, height;

	public XPSViewBox(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public String toString() {
		return Utility.point(x, y) + "," + Utility.point(width, height);
	}
}
