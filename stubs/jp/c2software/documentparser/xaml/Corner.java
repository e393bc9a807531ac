// Stands in for the outside library type jp.c2software.documentparser.xaml.Corner;
// written from its caller (XPS driver: box corners).
package jp.c2software.documentparser.xaml;

/** One corner of a box: square, round (quarter circle) or cut (straight), with its radius in points. */
public class Corner {
	public static final int TYPE_NONE = 0, TYPE_ROUND = 1, TYPE_CUT = 2;

	private int type = TYPE_NONE;
	private double radius;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	/** The radius, 0 for a square corner. */
	public double getRadius() {
		return type == TYPE_NONE ? 0 : radius;
	}
}
