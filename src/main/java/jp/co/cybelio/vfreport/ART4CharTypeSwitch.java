/*
 * Three-value switch over code size, glyph set and typeface. turn passes the triple to
 * compareValue, and the index of the first value that differs picks selectCodeSize, selectGriphSet
 * or selectTypeFace on the driver.
 */
package jp.co.cybelio.vfreport;

/**
 *
 * ART4Driverにおいて、コードサイズ、グリフセット、タイプフェースに応じた
 * スイッチ処理を定義するクラス。
 *
 */
class ART4CharTypeSwitch extends ART4Switch {

    /**
     * コンストラクタ。
     * 変化した最初の要素に応じて呼び出すメソッドを定義する。
     */
    public ART4CharTypeSwitch(Object driver) throws NoSuchMethodException {
        super(driver, 3);
        defineMethods(new String[]{"selectCodeSize", "selectGriphSet", "selectTypeFace"});
    }

    /**
     *
     * 設定値をパラメータと比較し、最初に異なる要素の位置を返す。
     * すべて一致する場合は要素数を返す。
     *
     */
    protected int compareValue(int[] param) {
        int status;
        int i;
        // Stored {1,2,3} against {1,5,3} stops the loop with i already at 2, so it is stepped back
        // to 1 and selectGriphSet is chosen. When all three match, 3 is returned, which is past
        // the three defined methods, so turn calls nothing.
        for (i = 0, status = 0; i < parameter.length && status == 0; i++) {
            if (parameter[i] != param[i]) {
                status = 1;
            }
        }
        if (status == 1) {
            --i;
        }
        return i;
    }

    /**
     * 判定結果を受け、メソッドチェンジをかける。
     */
    public void turn(int codeSize, int griphSet, int typeFace) {
        super.turn(new int[]{codeSize, griphSet, typeFace});
    }
}
