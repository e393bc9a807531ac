// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSLinearGradientBrush;
// written from its callers (XPS driver, Graphics4XPS) and the XPS gradient brush markup.
package jp.c2software.documentparser.xaml.xps.brush;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.brush.Brush;
import jp.c2software.documentparser.xaml.util.Utility;

/** A gradient along the line from the start to the end point (page coordinates). */
public class XPSLinearGradientBrush extends GradientBrush {
	private static final String[] SPREAD = {"Pad", "Reflect", "Repeat"};

	private Point2D.Double start = new Point2D.Double(), end = new Point2D.Double();
	private int spread;

	public void setStartPoint(Point2D.Double p) {
		start = p;
	}

	public void setEndPoint(Point2D.Double p) {
		end = p;
	}

	/** 0 pad, 1 reflect, 2 repeat. */
	public void setSpreadMethod(int spread) {
		this.spread = spread >= 0 && spread < SPREAD.length ? spread : 0;
	}

	public void write(XPS xps, StringBuilder out) {
		out.append("<LinearGradientBrush MappingMode=\"Absolute\" StartPoint=\"").append(Utility.point(start.x, start.y))
				.append("\" EndPoint=\"").append(Utility.point(end.x, end.y)).append("\" SpreadMethod=\"").append(SPREAD[spread]).append("\">");
		stops(out, "LinearGradientBrush");
	}
}

/** A brush of gradient stops. */
abstract class GradientBrush extends Brush {
	private final List<XPSGradientStop> stops = new ArrayList<XPSGradientStop>();

	public void addGradientStop(XPSGradientStop stop) {
		stops.add(stop);
	}

	/** Writes the stops and ends the brush element. */
	void stops(StringBuilder out, String element) {
		out.append('<').append(element).append(".GradientStops>");
		for (XPSGradientStop s : stops) {
			out.append(s);
		}
		out.append("</").append(element).append(".GradientStops></").append(element).append('>');
	}
}
