/*
 * Field-only holder of two coordinates plus a one-byte kind, with no behavior.
 */
package jp.co.cybelio.vfreport;

/**
 * リードとライトデータブロックで使用される座標を表します。
 */
public class PointRW {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * X座標値
     */
    int nX;

    /**
     * Y座標値
     */
    int nY;

    /**
     * 座標の種別
     */
    byte nKind;

}
