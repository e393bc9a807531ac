/*
 * Turns a sequence of corners and arcs into VfrPCL5Driver path calls. The first setCorner starts
 * the path at that point, and also starts polygon mode if startPolygon came first. Later corners
 * and arcs extend the path, and close adds the start point again before asking the driver to draw
 * the polygon.
 */
package jp.co.cybelio.vfreport;

/**
 * PCL5のパス(多角形)を組み立てるクラス。
 */

class PCL5Path {
    private boolean started;
    private boolean arc;
    private boolean polygon;

    private int startX, startY;
    private int endX, endY;

    protected VfrPCL5Driver pDriver;
    protected PCL5 cDriver;


    public PCL5Path(PCL5 c, VfrPCL5Driver p) {
        pDriver = p;
        cDriver = c;
        started = false;
        arc = false;
        polygon = false;
    }

    /** 多角形をセットアップします。 */
    public void startPolygon() {
        polygon = true;
    }

    /** パスに頂点を追加します。最初の頂点でパスを開始します。 */
    public void setCorner(int x, int y) {
        // 直前が点で、同じ座標だった場合には何もしない。
        // ただし、最後が弧だった場合には繋ぎ目なので書く。
        if ((started)&&(!arc)&&(x == endX)&&(y == endY))
            return;

        // startX and startY are kept only so close can return the path to this point.
        if (! started) {
            startX = x;
            startY = y;
            pDriver.startPath(startX, startY);
            if (polygon)
                pDriver.startPolygon();
        } else {
            pDriver.setPathCorner(x, y);
        }

        // endX and endY feed the duplicate check above, and arc is cleared because the last
        // element is now a point.
        endX = x;
        endY = y;
        started = true;
        arc = false;
    }

    /** パスに弧を追加します。 */
    public void setArc(int centerX, int centerY, int range) {
        pDriver.setPathArc(centerX, centerY, range);
        arc = true;
        started = true;
    }

    /** 開始点に戻ってパスを閉じ、多角形を描きます。 */
    public void close(int flg, int type) {
        pDriver.setPathCorner(startX, startY);
        pDriver.drawPolygon(flg, type);
    }
}
