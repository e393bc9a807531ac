package jp.co.cybelio.forme2.item.letter;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * One character of a text area with the font and colours it is drawn in, and, once laid out,
 * the top left corner of its cell and the rectangle its background colour fills.
 */
public class FormeType {

	/**
	 * A code point; type() cuts it to one UTF-16 unit, so use typeInt for characters beyond the
	 * Basic Multilingual Plane.
	 */
	private final int type;
	private final Font font;
	private final Color typeColor;
	private final Color backgroundColor;
	private final String jName;
	private final String eName;
	/**
	 * -1 until at sets it; place and moved carry it over to their copies.
	 */
	private int index = -1;
	private Point2D.Double position;
	private Rectangle2D background;

	public FormeType(int type, Font font, Color typeColor, Color backgroundColor, String jName, String eName) {
		this.type = type;
		this.font = font;
		this.typeColor = typeColor;
		this.backgroundColor = backgroundColor;
		this.jName = jName;
		this.eName = eName;
	}

	/**
	 * @return a copy placed at (x, y), with its background cell (null: none)
	 */
	public FormeType place(double x, double y, Rectangle2D background) {
		// Always a new object, so a placed copy can be moved without touching the unplaced one;
		// the font and colours are shared.
		FormeType placed = new FormeType(type, font, typeColor, backgroundColor, jName, eName);
		placed.index = index;
		placed.position = new Point2D.Double(x, y);
		placed.background = background;
		return placed;
	}

	/**
	 * @return a copy moved by (dx, dy)
	 */
	public FormeType moved(double dx, double dy) {
		// Needs a placed character: position is null before place, and the call then throws
		// NullPointerException.
		Rectangle2D b = background;
		return place(position.x + dx, position.y + dy,
				null == b ? null : new Rectangle2D.Double(b.getX() + dx, b.getY() + dy, b.getWidth(), b.getHeight()));
	}

	/**
	 * @return a copy that knows its index in the text
	 */
	public FormeType at(int index) {
		// The copy is not placed: its position and background stay null.
		FormeType copy = new FormeType(type, font, typeColor, backgroundColor, jName, eName);
		copy.index = index;
		return copy;
	}

	/**
	 * @return the index of the character in the text of its area, -1 unknown
	 */
	public int index() {
		return index;
	}

	public char type() {
		return (char) type;
	}

	public int typeInt() {
		return type;
	}

	public Font font() {
		return font;
	}

	public Color typeColor() {
		return typeColor;
	}

	public Color backgroundColor() {
		return backgroundColor;
	}

	public String getJName() {
		return jName;
	}

	public String getEName() {
		return eName;
	}

	public Point2D.Double position() {
		return position;
	}

	public Rectangle2D getBackground() {
		return background;
	}

	@Override
	public String toString() {
		// appendCodePoint keeps supplementary characters whole.
		return new StringBuilder().appendCodePoint(type).append('@').append(position).toString();
	}
}
