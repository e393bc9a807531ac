/*
 * Package-private mutable coordinate pair. Code in the same package reads and writes the fields
 * directly, and translate shifts both values in place by the given deltas.
 */
package jp.co.cybelio.vfreport;

/**
 * 座標を表します。
 */
class Point {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * X座標値。
     */
    int nX;

    /**
     * Y座標値。
     */
    int nY;

    /**
     * デフォルト値で構築する.
     * nX,nY = 0
     */
     public Point() {
     }
   
    /**
     * 座標値を指定して構築する.
     */
    public Point(int anX, int anY) {
        this.nX = anX;
        this.nY = anY;
    }

    /**
     * 座標を変換する.
     */
    public void translate(int anDX, int anDY) {
        this.nX += anDX;
        this.nY += anDY;
    }
}
