/*
 * Pairs one attribute set with the per-index validity string; the constructor always makes a fresh
 * attribute object, while strCpy starts null.
 */
package jp.co.cybelio.vfreport;

/**
 * ポリゴンの共通データ
 */
public class PolygonBaseData {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * ポリゴンの属性
     */
    PolygonAttribute Attr;

    /**
     * インデックスごとの有効・無効を表す文字列
     */
    String strCpy;

    PolygonBaseData() {
        Attr = new PolygonAttribute();
    }
}
