// Stands in for the outside library type jp.c2software.documentparser.xaml.graphics.PathFigure;
// written from its caller (Graphics4XPS) and the XPS abbreviated geometry syntax.
package jp.c2software.documentparser.xaml.graphics;

import java.awt.geom.Point2D;

import jp.c2software.documentparser.xaml.util.Utility;

/** One figure of a path: a start point, segments, and whether it is closed. */
public class PathFigure {

	/** A segment of a figure, written in the abbreviated geometry syntax. */
	public abstract static class Segment {
		abstract String data();
	}

	private final StringBuilder data = new StringBuilder();
	private boolean closed;

	public PathFigure(Point2D.Double start) {
		data.append("M ").append(Utility.point(start.x, start.y));
	}

	public void addSegment(Segment s) {
		data.append(' ').append(s.data());
	}

	public void isClosed(boolean closed) {
		this.closed = closed;
	}

	/** The figure in abbreviated geometry syntax. */
	public String toString() {
		return closed ? data + " Z" : data.toString();
	}
}
