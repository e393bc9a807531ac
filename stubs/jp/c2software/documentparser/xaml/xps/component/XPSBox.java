// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.component.XPSBox;
// written from its callers (XPS driver) and the XPS path geometry syntax.
package jp.c2software.documentparser.xaml.xps.component;

import jp.c2software.documentparser.xaml.Corner;
import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.brush.Brush;
import jp.c2software.documentparser.xaml.component.Component;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.util.Utility;
import jp.c2software.documentparser.xaml.xps.XPSStroke;

/** A box from (x, y) to (endX, endY) with its four corners, filled with the paint stroke's brush and outlined with the line stroke. */
public class XPSBox extends Component {
	private double endX, endY;
	private XPSStroke lineStroke, paintStroke;
	private Corner leftTop, rightTop, leftBottom, rightBottom;

	public XPSBox() {
		leftTop = new Corner();
		rightTop = new Corner();
		leftBottom = new Corner();
		rightBottom = new Corner();
	}

	public void initialize() throws XAMLException {
		super.initialize();
		endX = endY = 0;
		lineStroke = paintStroke = null;
		leftTop = new Corner();
		rightTop = new Corner();
		leftBottom = new Corner();
		rightBottom = new Corner();
	}

	public void setEndX(double endX) {
		this.endX = endX;
	}

	public void setEndY(double endY) {
		this.endY = endY;
	}

	public void setLineStroke(XPSStroke stroke) {
		lineStroke = stroke;
	}

	public void setPaintStroke(XPSStroke stroke) {
		paintStroke = stroke;
	}

	public Corner getLeftTopCorner() {
		return leftTop;
	}

	public Corner getRightTopCorner() {
		return rightTop;
	}

	public Corner getLeftBottomCorner() {
		return leftBottom;
	}

	public Corner getRightBottomCorner() {
		return rightBottom;
	}

	public void write(XPS xps, StringBuilder out) throws XAMLException {
		if (lineStroke == null && paintStroke == null) {
			return;
		}
		double l = Math.min(getX(), endX), r = Math.max(getX(), endX), t = Math.min(getY(), endY), b = Math.max(getY(), endY);
		double max = Math.min(r - l, b - t) / 2;
		double lt = Math.min(leftTop.getRadius(), max), rt = Math.min(rightTop.getRadius(), max);
		double lb = Math.min(leftBottom.getRadius(), max), rb = Math.min(rightBottom.getRadius(), max);
		String data = "M " + Utility.point(l + lt, t) + " L " + Utility.point(r - rt, t) + corner(rightTop, rt, r, t + rt)
				+ " L " + Utility.point(r, b - rb) + corner(rightBottom, rb, r - rb, b) + " L " + Utility.point(l + lb, b)
				+ corner(leftBottom, lb, l, b - lb) + " L " + Utility.point(l, t + lt) + corner(leftTop, lt, l + lt, t) + " Z";
		StringBuilder a = new StringBuilder(), c = new StringBuilder();
		Utility.attr(a, "Data", data);
		if (paintStroke != null) {
			Brush.property(xps, "Path", "Fill", paintStroke.getBrush(), a, c);
		}
		if (lineStroke != null) {
			lineStroke.write(xps, "Path", a, c);
		}
		Utility.element(out, "Path", a, c);
	}

	/** The way round a corner to (x, y): a clockwise quarter arc for a round one, else straight. */
	private static String corner(Corner corner, double radius, double x, double y) {
		String r = Utility.fmt(radius);
		return corner.getType() == Corner.TYPE_ROUND && radius > 0 ? " A " + r + "," + r + " 0 0 1 " + Utility.point(x, y)
				: " L " + Utility.point(x, y);
	}
}
