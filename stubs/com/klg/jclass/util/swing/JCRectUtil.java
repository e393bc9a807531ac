// Stands in for com.klg.jclass.util.swing.JCRectUtil of the JClass chart library: lists of the
// largest rectangles that fit in a free space.
package com.klg.jclass.util.swing;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Rectangle lists that describe free space. A list holds the largest
 * rectangles (which may overlap) that fit in the space.
 *
 */
public class JCRectUtil {

    /**
     * Makes the list hold only the given rectangle.
     */
    public static void rlInit(Rectangle r, Vector list) {
        list.removeAllElements();
        list.addElement(new Rectangle(r));
    }

    /**
     * Takes a rectangle out of the space of the list in and puts the result
     * into out, which may be the same list. Each rectangle that meets r is
     * replaced by the parts of it left, right, above and below r.
     */
    public static void rlRemove(Rectangle r, Vector in, Vector out) {
        Vector result = new Vector();
        for (int i = 0; i < in.size(); i++) {
            Rectangle s = (Rectangle) in.elementAt(i);
            if (!s.intersects(r)) {
                result.addElement(s);
                continue;
            }
            addPart(result, s.x, s.y, r.x - s.x, s.height);
            addPart(result, r.x + r.width, s.y, s.x + s.width - (r.x + r.width), s.height);
            addPart(result, s.x, s.y, s.width, r.y - s.y);
            addPart(result, s.x, r.y + r.height, s.width, s.y + s.height - (r.y + r.height));
        }
        out.removeAllElements();
        for (int i = 0; i < result.size(); i++) {
            out.addElement(result.elementAt(i));
        }
    }

    private static void addPart(Vector list, int x, int y, int w, int h) {
        if (w > 0 && h > 0) {
            list.addElement(new Rectangle(x, y, w, h));
        }
    }

    /**
     * Returns the rectangle of the list with the largest area; the first of
     * equal ones.
     */
    public static Rectangle largestRect(Vector list) {
        Rectangle best = null;
        long bestArea = -1;
        for (int i = 0; i < list.size(); i++) {
            Rectangle r = (Rectangle) list.elementAt(i);
            long area = (long) r.width * r.height;
            if (area > bestArea) {
                best = r;
                bestArea = area;
            }
        }
        return best;
    }
}
