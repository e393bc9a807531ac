// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.XPSStroke;
// written from its callers (XPS driver, Graphics4XPS) and the XPS stroke attributes.
package jp.c2software.documentparser.xaml.xps;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.brush.Brush;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.util.Utility;

/** How a line is drawn: brush, width (points), dashes (points), caps and join. */
public class XPSStroke {
	private Brush brush;
	private double width = 1;
	private double[] dashes;
	private XPSCap dashCap, startCap, endCap;
	private String join;

	public void setBrush(Brush brush) {
		this.brush = brush;
	}

	public Brush getBrush() {
		return brush;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	/** Dash and gap lengths in points. */
	public void setDashArray(double[] dashes) {
		this.dashes = dashes;
	}

	public void setDashCap(XPSCap cap) {
		dashCap = cap;
	}

	public void setStartCap(XPSCap cap) {
		startCap = cap;
	}

	public void setEndCap(XPSCap cap) {
		endCap = cap;
	}

	/** "Miter", "Bevel" or "Round". */
	public void setJoinType(String join) {
		this.join = join;
	}

	/** Sets the stroke properties of the element (XPS dash lengths are in units of the width). */
	public void write(XPS xps, String element, StringBuilder attrs, StringBuilder children) throws XAMLException {
		Brush.property(xps, element, "Stroke", brush, attrs, children);
		Utility.attr(attrs, "StrokeThickness", Utility.fmt(width));
		if (dashes != null && dashes.length > 0 && width > 0) {
			StringBuilder d = new StringBuilder();
			for (double v : dashes) {
				d.append(d.length() > 0 ? " " : "").append(Utility.fmt(v / width));
			}
			Utility.attr(attrs, "StrokeDashArray", d);
			Utility.attr(attrs, "StrokeDashCap", dashCap);
		}
		Utility.attr(attrs, "StrokeStartLineCap", startCap);
		Utility.attr(attrs, "StrokeEndLineCap", endCap);
		Utility.attr(attrs, "StrokeLineJoin", join);
	}
}
