// Stands in for the outside library type jp.c2software.documentparser.xaml.xps.component.XPSLine;
// written from its callers (XPS driver).
package jp.c2software.documentparser.xaml.xps.component;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.component.Component;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.util.Utility;
import jp.c2software.documentparser.xaml.xps.XPSStroke;

/** A straight line from (x, y) to (endX, endY), drawn as an XPS Path. */
public class XPSLine extends Component {
	private double endX, endY;
	private XPSStroke stroke;

	public void initialize() throws XAMLException {
		super.initialize();
		endX = endY = 0;
		stroke = null;
	}

	public void setEndX(double endX) {
		this.endX = endX;
	}

	public void setEndY(double endY) {
		this.endY = endY;
	}

	public void setStroke(XPSStroke stroke) {
		this.stroke = stroke;
	}

	public void write(XPS xps, StringBuilder out) throws XAMLException {
		if (stroke == null) {
			return;
		}
		StringBuilder a = new StringBuilder(), c = new StringBuilder();
		Utility.attr(a, "Data", "M " + Utility.point(getX(), getY()) + " L " + Utility.point(endX, endY));
		stroke.write(xps, "Path", a, c);
		Utility.element(out, "Path", a, c);
	}
}
