/*
 * Holds a point's two coordinates as a Collective whose toStrings returns them as decimal strings,
 * x before y.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.LogManager.Collective;

public class DebugPoint implements Collective {

        private final int nX;

        private final int nY;

    public DebugPoint(int nX, int nY) {
        this.nX = nX;
        this.nY = nY;
    }

    public DebugPoint(Point p) {
        this.nX = p.nX;
        this.nY = p.nY;
    }

    public String[] toStrings() {
        return(new String[] {
                        Integer.toString(nX),
                        Integer.toString(nY)
        });
    }

}
