// Stands in for the outside library type jp.c2software.documentparser.emf.glyph.SimpleGlyph;
// written from its callers (GIDFontManager, PointRec) and the TrueType 'glyf' simple glyph format.
package jp.c2software.documentparser.emf.glyph;

/**
 * The outline of a simple TrueType glyph: contours of points, on or off the curve, in font units.
 * Points are numbered within their contour. Empty and composite glyph data have no contours.
 */
public class SimpleGlyph {
	private final int[] ends;
	private final int[] x, y;
	private final boolean[] on;

	public SimpleGlyph(FontData d) {
		int n = d.length() >= 10 ? d.readShort(0) : 0;
		ends = new int[Math.max(n, 0)];
		int p = 10;
		for (int i = 0; i < ends.length; i++, p += 2) {
			ends[i] = d.readUShort(p);
		}
		int count = ends.length == 0 ? 0 : ends[ends.length - 1] + 1;
		p += 2 + (ends.length == 0 ? 0 : d.readUShort(p));
		int[] flags = new int[count];
		for (int i = 0; i < count; ) {
			int f = d.readUByte(p++);
			int repeat = (f & 8) != 0 ? d.readUByte(p++) : 0;
			for (int r = 0; r <= repeat && i < count; r++) {
				flags[i++] = f;
			}
		}
		x = new int[count];
		y = new int[count];
		on = new boolean[count];
		p = coordinates(d, p, flags, x, 2, 0x10);
		coordinates(d, p, flags, y, 4, 0x20);
		for (int i = 0; i < count; i++) {
			on[i] = (flags[i] & 1) != 0;
		}
	}

	/** Reads one coordinate list (deltas): short with its sign flag, or a word unless "same". */
	private static int coordinates(FontData d, int p, int[] flags, int[] v, int shortBit, int sameBit) {
		int c = 0;
		for (int i = 0; i < v.length; i++) {
			int f = flags[i];
			if ((f & shortBit) != 0) {
				int b = d.readUByte(p++);
				c += (f & sameBit) != 0 ? b : -b;
			} else if ((f & sameBit) == 0) {
				c += d.readShort(p);
				p += 2;
			}
			v[i] = c;
		}
		return p;
	}

	public int numberOfContours() {
		return ends.length;
	}

	private int first(int contour) {
		return contour == 0 ? 0 : ends[contour - 1] + 1;
	}

	public int numberOfPoints(int contour) {
		return ends[contour] - first(contour) + 1;
	}

	/** The number, within the contour, of its last point. */
	public int contourEndPoint(int contour) {
		return numberOfPoints(contour) - 1;
	}

	public int getXCoordinate(int contour, int point) {
		return x[first(contour) + point];
	}

	public int getYCoordinate(int contour, int point) {
		return y[first(contour) + point];
	}

	public boolean onCurve(int contour, int point) {
		return on[first(contour) + point];
	}
}
