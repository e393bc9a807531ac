// Stands in for the outside library type jp.c2software.documentparser.xaml.util.Utility;
// written from its caller (Graphics4XPS: rotate) and used by the XPS writer for XML text.
package jp.c2software.documentparser.xaml.util;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Geometry and XML text helpers. */
public class Utility {

	/** The point (x, y) turned about (cx, cy) by the angle in radians (positive turns x toward y). */
	public static Point2D.Double rotate(double cx, double cy, double radian, double x, double y) {
		double c = Math.cos(radian), s = Math.sin(radian);
		return new Point2D.Double(cx + (x - cx) * c - (y - cy) * s, cy + (x - cx) * s + (y - cy) * c);
	}

	/** The number as XML text: at most four decimals, no exponent. */
	public static String fmt(double v) {
		if (Double.isNaN(v) || Double.isInfinite(v)) {
			return "0";
		}
		String s = new BigDecimal(v).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		return s.equals("-0") ? "0" : s;
	}

	/** "x,y". */
	public static String point(double x, double y) {
		return fmt(x) + "," + fmt(y);
	}

	/** The text with the XML special characters escaped. */
	public static String xml(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&') b.append("&amp;");
			else if (c == '<') b.append("&lt;");
			else if (c == '>') b.append("&gt;");
			else if (c == '"') b.append("&quot;");
			else if (c < 0x20 && c != '\t' && c != '\n' && c != '\r') b.append(' ');
			else b.append(c);
		}
		return b.toString();
	}

	/** Appends ' name="value"' when the value (and its text) is not null. */
	public static void attr(StringBuilder out, String name, Object value) {
		if (value != null && value.toString() != null) {
			out.append(' ').append(name).append("=\"").append(xml(value.toString())).append('"');
		}
	}

	/** Appends the element with the attributes (each with its leading space) and the child elements. */
	public static void element(StringBuilder out, String name, CharSequence attrs, CharSequence children) {
		out.append('<').append(name).append(attrs);
		if (children.length() == 0) {
			out.append("/>");
		} else {
			out.append('>').append(children).append("</").append(name).append('>');
		}
	}
}
