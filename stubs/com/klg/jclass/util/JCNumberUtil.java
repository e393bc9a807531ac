// Stands in for com.klg.jclass.util.JCNumberUtil of the JClass chart library: the chart's number,
// angle, geometry and color helpers.
package com.klg.jclass.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number, angle, geometry and color helpers of the chart.
 * <p>
 * A precision is a count of digits after the decimal point: precision 2
 * works in steps of 0.01 and precision -2 in steps of 100. Numbers are
 * written with '.' as the decimal point; the chart localizes them later.
 */
public class JCNumberUtil {

    /** Angle units: degrees, radians and grads. */
    static final int DEGREES = 1;
    static final int RADIANS = 2;
    static final int GRADS = 3;

    /** Out codes of {@link #locateX} and {@link #locateXY}. */
    static final int LEFT = 1;
    static final int RIGHT = 2;
    static final int BELOW = 4;
    static final int ABOVE = 8;

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    public static double abs(double v) {
        return Math.abs(v);
    }

    public static double min(double a, double b) {
        return Math.min(a, b);
    }

    public static double max(double a, double b) {
        return Math.max(a, b);
    }

    /**
     * Returns v held within [lo, hi].
     */
    public static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    public static long clamp(long v, long lo, long hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    public static double clamp(double v, double lo, double hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    public static int ifloor(double v) {
        return (int) Math.floor(v);
    }

    public static int iceil(double v) {
        return (int) Math.ceil(v);
    }

    public static double log10(double v) {
        return Math.log10(v);
    }

    /**
     * Returns the exponent of the power of ten at or below v.
     */
    public static int intLog10(double v) {
        return (int) Math.floor(Math.log10(v));
    }

    /**
     * Returns 10 to the power n.
     */
    public static double pow10(int n) {
        return Math.pow(10.0, n);
    }

    public static double degToRad(double deg) {
        return deg * Math.PI / 180.0;
    }

    public static double radToDeg(double rad) {
        return rad * 180.0 / Math.PI;
    }

    /**
     * Returns true for DEGREES (1), RADIANS (2) and GRADS (3).
     */
    public static boolean validUnit(int unit) {
        return unit == DEGREES || unit == RADIANS || unit == GRADS;
    }

    /**
     * Returns the full circle in the given angle unit.
     */
    private static double fullCircle(int unit) {
        switch (unit) {
          case RADIANS:
            return 2.0 * Math.PI;
          case GRADS:
            return 400.0;
          default:
            return 360.0;
        }
    }

    /**
     * Converts an angle from one unit to another.
     */
    public static double convertAngle(int fromUnit, int toUnit, double angle) {
        if (fromUnit == toUnit) {
            return angle;
        }
        return angle / fullCircle(fromUnit) * fullCircle(toUnit);
    }

    /**
     * Brings an angle into [0, full circle) of its unit.
     */
    public static double boundAngle(int unit, double angle) {
        double full = fullCircle(unit);
        double a = angle % full;
        return a < 0 ? a + full : a;
    }

    /**
     * Returns the rounding error allowed at a precision: half of the digit
     * after the last shown one.
     */
    public static double calcError(int precision) {
        return 0.5 * pow10(-precision - 1);
    }

    private static double round(int precision, double v, RoundingMode mode) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return v;
        }
        return BigDecimal.valueOf(v).setScale(precision, mode).doubleValue();
    }

    /**
     * Rounds v to the nearest step of the precision.
     */
    public static double precCorrect(int precision, double v) {
        return round(precision, v, RoundingMode.HALF_UP);
    }

    /**
     * Rounds v down to a step of the precision.
     */
    public static double precFloor(int precision, double v) {
        return round(precision, v, RoundingMode.FLOOR);
    }

    /**
     * Rounds v up to a step of the precision.
     */
    public static double precCeil(int precision, double v) {
        return round(precision, v, RoundingMode.CEILING);
    }

    /**
     * Returns the precision for annotating a range: about a tenth of the
     * range per step. Example: 200 gives -1 (steps of 10), 0.5 gives 2.
     */
    public static int nicePrecision(double range) {
        range = Math.abs(range);
        if (range == 0.0 || Double.isNaN(range) || Double.isInfinite(range)) {
            return 0;
        }
        return 1 - ifloor(Math.log10(range));
    }

    /**
     * Returns the precision that shows every digit of a spacing. Example:
     * 0.25 gives 2, 50 gives -1.
     */
    public static int tickBasedPrecision(double spacing) {
        if (spacing == 0.0 || Double.isNaN(spacing) || Double.isInfinite(spacing)) {
            return 0;
        }
        return BigDecimal.valueOf(spacing).stripTrailingZeros().scale();
    }

    /**
     * Returns the decimal point that the formatting methods write.
     */
    public static char getDecimalPointChar() {
        return '.';
    }

    /**
     * Writes v rounded to the precision, with as many decimals as the
     * precision and none for a precision of 0 or below.
     */
    public static String internalFormat(double v, int precision) {
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            return String.valueOf(v);
        }
        BigDecimal d = BigDecimal.valueOf(v).setScale(precision, RoundingMode.HALF_UP);
        if (precision < 0) {
            d = d.setScale(0);
        }
        return d.toPlainString();
    }

    /**
     * Writes an annotation value as {@link #internalFormat} does, without
     * a sign on zero.
     */
    public static String format(double v, int precision) {
        String s = internalFormat(v, precision);
        if (s.startsWith("-") && BigDecimal.ZERO.compareTo(new BigDecimal(s)) == 0) {
            s = s.substring(1);
        }
        return s;
    }

    /**
     * Writes the annotation of a logarithmic axis: 10 to the power exponent.
     * Example: 2 gives "100", -2 gives "0.01".
     */
    public static String logFormat(int exponent) {
        return format(pow10(exponent), exponent < 0 ? -exponent : 0);
    }

    /**
     * Counts the places where pattern occurs in text, without overlaps.
     */
    public static int countInString(String pattern, String text) {
        if (pattern == null || text == null || pattern.length() == 0) {
            return 0;
        }
        int n = 0;
        for (int i = text.indexOf(pattern); i >= 0; i = text.indexOf(pattern, i + pattern.length())) {
            n++;
        }
        return n;
    }

    /**
     * Returns true for HTML text, which starts with "&lt;html&gt;".
     */
    public static boolean isHTML(String s) {
        return s != null && s.startsWith("<html>");
    }

    /**
     * Widens the size of a label for the overhang of an italic font.
     */
    public static void fudgeItalicLabel(Font font, Dimension dim) {
        if (font != null && dim != null && font.isItalic()) {
            dim.width += dim.height / 5;
        }
    }

    /**
     * Tells where x lies against [min, max]: 0 inside, LEFT (1) below,
     * RIGHT (2) above.
     */
    public static int locateX(double x, double min, double max) {
        if (x < min) {
            return LEFT;
        }
        if (x > max) {
            return RIGHT;
        }
        return 0;
    }

    /**
     * Tells where (x, y) lies against a rectangle of data values: 0 inside,
     * else the LEFT, RIGHT, BELOW and ABOVE bits that apply.
     */
    public static int locateXY(double x, double y, double xmin, double xmax,
                               double ymin, double ymax) {
        int code = locateX(x, xmin, xmax);
        if (y < ymin) {
            code |= BELOW;
        } else if (y > ymax) {
            code |= ABOVE;
        }
        return code;
    }

    /**
     * Returns the distance from (x, y) to a rectangle, 0 inside it.
     */
    public static int distance(int x, int y, Rectangle r) {
        int dx = x < r.x ? r.x - x : (x > r.x + r.width ? x - (r.x + r.width) : 0);
        int dy = y < r.y ? r.y - y : (y > r.y + r.height ? y - (r.y + r.height) : 0);
        return (int) Math.round(Math.sqrt((double) dx * dx + (double) dy * dy));
    }

    /**
     * Returns the distance from (a, b) to the trapezoid between the segment
     * (a1, b1)-(a2, b2) and the base line b = base, 0 inside it. The a axis
     * runs along the base.
     */
    public static long distTrap(int a, int b, int base, double a1, double a2,
                                double b1, double b2) {
        double lo = Math.min(a1, a2), hi = Math.max(a1, a2);
        if (a >= lo && a <= hi) {
            double top = (a2 == a1) ? Math.max(b1, b2) : b1 + (a - a1) * (b2 - b1) / (a2 - a1);
            if ((b >= base && b <= top) || (b <= base && b >= top)) {
                return 0;
            }
        }
        double d = Math.min(Math.min(Line2D.ptSegDist(a1, b1, a2, b2, a, b),
                                     Line2D.ptSegDist(a1, base, a2, base, a, b)),
                            Math.min(Line2D.ptSegDist(a1, base, a1, b1, a, b),
                                     Line2D.ptSegDist(a2, base, a2, b2, a, b)));
        return (long) Math.ceil(d);
    }

    /**
     * Makes a polygon from points where the first is a position and each
     * other one a step from the point before.
     */
    public static Polygon pointsToPolygon(Point[] pts) {
        Polygon p = new Polygon();
        int x = 0, y = 0;
        for (int i = 0; i < pts.length; i++) {
            x += pts[i].x;
            y += pts[i].y;
            p.addPoint(x, y);
        }
        return p;
    }

    /**
     * Returns true when two colors are hard to tell apart.
     */
    public static boolean colorsNear(Color a, Color b) {
        if (a == null || b == null) {
            return false;
        }
        return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen())
            + Math.abs(a.getBlue() - b.getBlue()) < 60;
    }

    /**
     * Returns the highlight shade of a color (null for null).
     */
    public static Color brighter(Color c) {
        return c == null ? null : c.brighter();
    }

    /**
     * Returns the shadow shade of a color (null for null).
     */
    public static Color darker(Color c) {
        return c == null ? null : c.darker();
    }
}
