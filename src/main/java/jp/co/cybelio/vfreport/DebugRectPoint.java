/*
 * Holds a rectangle's four edges as a Collective whose toStrings returns them as decimal strings
 * in left, top, right, bottom order.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.LogManager.Collective;

public class DebugRectPoint implements Collective {

        private final int left;

        private final int top;

        private final int right;

        private final int bottom;

    public DebugRectPoint(int left, int top, int right, int bottom) {
        this.left   = left;
        this.top    = top;
        this.right  = right;
        this.bottom = bottom;
    }

    /**
     * The first point supplies left and top, and the second supplies right and bottom.
     */
    public DebugRectPoint(Point p1, Point p2) {
        this(p1.nX, p1.nY, p2.nX, p2.nY);
    }

    public DebugRectPoint(RectPoint r) {
        this(r.left, r.top, r.right, r.bottom);
    }

    public String[] toStrings() {
        return(new String[] {
                        Integer.toString(left),
                        Integer.toString(top),
                        Integer.toString(right),
                        Integer.toString(bottom)
       });
    }

}
