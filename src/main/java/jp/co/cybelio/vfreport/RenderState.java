/*
 * Plain holder of three points and a GeneralPath, used as working state while drawing dashed
 * lines.
 */
package jp.co.cybelio.vfreport;

import java.awt.geom.GeneralPath;

/**
 * 破線出力用ワークデータクラス。
 *
 */
class RenderState {
    /** 直前投入最終点  */
    PointRec prevOff;
    /** 直前始点 */
    PointRec firstOn;
    /** 直前始点 */
    PointRec firstOff;
    /** 線データ */
    GeneralPath path;
}
;
