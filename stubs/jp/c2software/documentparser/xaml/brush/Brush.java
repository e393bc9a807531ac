// Stands in for the outside library type jp.c2software.documentparser.xaml.brush.Brush;
// written from its callers (Graphics4XPS) and the XPS (ECMA-388) brush markup.
package jp.c2software.documentparser.xaml.brush;

import jp.c2software.documentparser.xaml.XPS;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.util.Utility;

/** A brush: how an area or a line is painted. */
public abstract class Brush {

	/** The brush as an attribute value (a colour), or null when it is written as an element. */
	public String getAttribute() {
		return null;
	}

	/** Writes the brush element. */
	public abstract void write(XPS xps, StringBuilder out) throws XAMLException;

	/** Sets the property (e.g. Fill) of the element to the brush: as an attribute, or as a property element. */
	public static void property(XPS xps, String element, String property, Brush brush, StringBuilder attrs,
			StringBuilder children) throws XAMLException {
		if (brush == null) {
			return;
		}
		String value = brush.getAttribute();
		if (value != null) {
			Utility.attr(attrs, property, value);
		} else {
			children.append('<').append(element).append('.').append(property).append('>');
			brush.write(xps, children);
			children.append("</").append(element).append('.').append(property).append('>');
		}
	}
}
