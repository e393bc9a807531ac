package jp.co.cybelio.vfreport;

import jp.c2software.documentparser.emf.glyph.SimpleGlyph;

/**
 * One outline point of a glyph contour.
 */
class PointRec {
    final int x;
    final int y;
    /** true for a point on the curve, false for a quadratic control point */
    final boolean onCurve;

    PointRec(int x, int y, boolean onCurve) {
        this.x = x;
        this.y = y;
        this.onCurve = onCurve;
    }

    /** The point i of the contour of the glyph. */
    PointRec(SimpleGlyph glyph, int i, int contour) {
        // The glyph accessors take the contour first and the point index second, the reverse of
        // this constructor's parameter order.
        this(glyph.getXCoordinate(contour, i), glyph.getYCoordinate(contour, i),
                glyph.onCurve(contour, i));
    }
}
