/*
 * Tracks the pen position in report coordinates and forwards moves and lines to VfrART4Driver only
 * when the target differs from that position, choosing the cheapest line command.
 */
package jp.co.cybelio.vfreport;

/**
 * ART4Driverにおいて、現在位置を保持するクラス。
 * 現在位置と同じ座標への移動は出力せず、X、Yのいずれかが変わらない線は
 * 水平線または垂直線として出力する。
 */
class ART4Point {
    private VfrART4Driver fDriver;
    private int currentX;
    private int currentY;

    /**
     * コンストラクタ。
     */
    public ART4Point(VfrART4Driver fDriver) {
        this.fDriver = fDriver;
        // Starting at -1 makes the first setCurrent or draw always reach the driver, unless it
        // targets (-1, -1).
        this.currentX = -1;
        this.currentY = -1;
    }

    /**
     * 座標値合わせる。描画は実施されない。
     */
    public void setCurrent(int x, int y) {
        if (currentX != x || currentY != y) {
            fDriver.setCurrentPoint(x, y);
            currentX = x;
            currentY = y;
        }
    }

    /**
     * 座標値を移動しつつ直線を引く。
     */
    public void draw(int x, int y) {
        if (currentX != x || currentY != y) {
            // This is tested only after the same-point check, so at most one coordinate matches
            // here: equal Y gives a horizontal rule and equal X a vertical one.
            if (currentY == y) {
                fDriver.drawLineHorizontally(x);
            }
            else if (currentX == x) {
                fDriver.drawLineVertically(y);
            }
            else {
                fDriver.drawLineArbitrarily(x, y);
            }
            currentX = x;
            currentY = y;
        }
    }
}
