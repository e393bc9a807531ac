/*
 * Reuses all barcode properties as they are and overrides just the name and string form, both
 * GS1DataBar.
 */
package jp.co.cybelio.component;

/**
 * GS1 DataBar の基本プロパティ情報。
 * 位置・大きさ・印字条件はバーコードと同じ項目を持ち、バーコードとして帳票に展開される。
 */
public class BasicPropGS1DataBar extends BasicPropBarcode {

    public String getName() {
        return "GS1DataBar";
    }

    public String toString() {
        return "GS1DataBar";
    }
}
