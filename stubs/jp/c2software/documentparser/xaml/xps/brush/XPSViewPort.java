// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSViewPort;
// written from its callers (XPSDriver, Graphics4XPS).
package jp.c2software.documentparser.xaml.xps.brush;

/** The place of the first tile of a tile brush, in page coordinates ("x,y,width,height"). */
public class XPSViewPort extends XPSViewBox {
	public XPSViewPort(double x, double y, double width, double height) {
		super(x, y, width, height);
	}
}
