// Stands in for the outside library type jp.c2software.documentparser.xaml.graphics.LineSegment;
// written from its caller (Graphics4XPS).
package jp.c2software.documentparser.xaml.graphics;

import java.awt.geom.Point2D;

import jp.c2software.documentparser.xaml.util.Utility;

/** A straight line to the point. */
public class LineSegment extends PathFigure.Segment {
	private final Point2D.Double to;

	public LineSegment(Point2D.Double to) {
		this.to = to;
	}

	String data() {
		return "L " + Utility.point(to.x, to.y);
	}
}
