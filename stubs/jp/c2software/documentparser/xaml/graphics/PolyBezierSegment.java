// Stands in for the outside library type jp.c2software.documentparser.xaml.graphics.PolyBezierSegment;
// written from its caller (Graphics4XPS).
package jp.c2software.documentparser.xaml.graphics;

import java.awt.geom.Point2D;

import jp.c2software.documentparser.xaml.util.Utility;

/** A cubic Bezier curve through two control points to the end point. */
public class PolyBezierSegment extends PathFigure.Segment {
	private final Point2D.Double control1, control2, to;

	public PolyBezierSegment(Point2D.Double control1, Point2D.Double control2, Point2D.Double to) {
		this.control1 = control1;
		this.control2 = control2;
		this.to = to;
	}

	String data() {
		return "C " + Utility.point(control1.x, control1.y) + " " + Utility.point(control2.x, control2.y) + " " + Utility.point(to.x, to.y);
	}
}
