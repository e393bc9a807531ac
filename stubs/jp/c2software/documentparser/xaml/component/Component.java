// Stands in for the outside library type jp.c2software.documentparser.xaml.component.Component;
// written from its callers (XPS driver, Graphics4XPS).
package jp.c2software.documentparser.xaml.component;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.exception.XAMLException;

/** Something drawn on a page, placed at (x, y) in points. */
public abstract class Component {
	private double x, y;

	/** Makes the component ready to be used again. */
	public void initialize() throws XAMLException {
		x = y = 0;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getX() {
		return x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getY() {
		return y;
	}

	/** Writes the page markup of the component (nothing when there is nothing to draw). */
	public abstract void write(XPS xps, StringBuilder out) throws XAMLException;
}
