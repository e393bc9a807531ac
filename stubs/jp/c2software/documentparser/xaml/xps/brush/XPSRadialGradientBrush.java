// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.brush.XPSRadialGradientBrush;
// written from its caller (Graphics4XPS) and the XPS gradient brush markup.
package jp.c2software.documentparser.xaml.xps.brush;

import java.awt.geom.Point2D;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.util.Utility;

/** A gradient from the origin out to the ellipse around the centre with the radii (page coordinates). */
public class XPSRadialGradientBrush extends GradientBrush {
	private Point2D.Double center = new Point2D.Double(), origin = new Point2D.Double(), radius = new Point2D.Double();

	public void setCenter(Point2D.Double p) {
		center = p;
	}

	public void setGradientOrigin(Point2D.Double p) {
		origin = p;
	}

	/** The radii along x and y. */
	public void setRadius(Point2D.Double r) {
		radius = r;
	}

	public void write(XPS xps, StringBuilder out) {
		out.append("<RadialGradientBrush MappingMode=\"Absolute\" Center=\"").append(Utility.point(center.x, center.y))
				.append("\" GradientOrigin=\"").append(Utility.point(origin.x, origin.y)).append("\" RadiusX=\"")
				.append(Utility.fmt(radius.x)).append("\" RadiusY=\"").append(Utility.fmt(radius.y)).append("\">");
		stops(out, "RadialGradientBrush");
	}
}
