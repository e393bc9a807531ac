// Stands in for the outside library type jp.c2software.documentparser.xaml.graphics.QuadraticBezierSegment;
// written from its caller (Graphics4XPS).
package jp.c2software.documentparser.xaml.graphics;

import java.awt.geom.Point2D;

import jp.c2software.documentparser.xaml.util.Utility;

/** A quadratic Bezier curve through the control point to the end point. */
public class QuadraticBezierSegment extends PathFigure.Segment {
	private final Point2D.Double control, to;

	public QuadraticBezierSegment(Point2D.Double control, Point2D.Double to) {
		this.control = control;
		this.to = to;
	}

	String data() {
		return "Q " + Utility.point(control.x, control.y) + " " + Utility.point(to.x, to.y);
	}
}
