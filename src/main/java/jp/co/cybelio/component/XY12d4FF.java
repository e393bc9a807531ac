package jp.co.cybelio.component;

import java.io.Serializable;

/**
 * The two corner points (x1, y1)-(x2, y2) of an item, in double precision, as ItemData keeps
 * them.
 */
public class XY12d4FF implements Serializable {
    public double x1;
    public double y1;
    public double x2;
    public double y2;

    /**
     * Returns a new instance holding src's points. The points are plain values, so a deep and a
     * shallow copy are the same.
     */
    public XY12d4FF copy(XY12d4FF src, boolean deep) {
        // The receiver and deep are not used. A null src throws NullPointerException.
        XY12d4FF c = new XY12d4FF();
        c.x1 = src.x1;
        c.y1 = src.y1;
        c.x2 = src.x2;
        c.y2 = src.y2;
        return c;
    }
}
