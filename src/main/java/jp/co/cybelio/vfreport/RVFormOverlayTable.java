/*
 * Stores overlays in a growable array, looks them up by file name, and returns entries by index.
 */
package jp.co.cybelio.vfreport;

/**
 * オーバレイオブジェクトのテーブル
 */
public class RVFormOverlayTable {
    /** Revision管理用文字列 */
    public static final String cvsid = "$Revision: 5.1 $";

    private final static int EXPAND_TABLE_NUM = 10; // テーブル拡張単位

    // フォームオブジェクト格納テーブル
    private RVFormOverlay[] fTable = new RVFormOverlay[0];

    private int fCount = 0;

    public RVFormOverlayTable() {
    }

    // テーブルにオーバレイオブジェクトを追加する
    //
    // 戻り値 追加したテーブルの添字を返します
    public int add(RVFormOverlay overlay) {
        int index = -1;

        // 配列数が不足時は拡張させる
        if (fTable.length < fCount + 1) {
            RVFormOverlay[] temp = new RVFormOverlay[fTable.length];
            System.arraycopy(fTable, 0, temp, 0, temp.length);
            fTable = new RVFormOverlay[fTable.length + EXPAND_TABLE_NUM];
            System.arraycopy(temp, 0, fTable, 0, temp.length);
        }
        // No duplicate check is made; adding the same name twice gives two indices.
        fTable[fCount] = overlay;
        index = fCount;
        fCount++;
        return index;
    }

    // オーバレイオブジェクトを逆引きする
    //
    // 戻り値 一致したインデックス、ない場合は -1
    public int find(final String name) {
        int index = -1; // 見つかったテーブルのインデックス

        for (int lp = 0; lp < fCount; lp++) {
            // The name test goes through checkForm, so paths and letter case are ignored, and the
            // lowest matching index wins.
            if (fTable[lp].checkForm(name)) {
                index = lp;
                break;
            }
        }
        return index;
    }

    // 指定されたインデックスのオーバレイオブジェクトを取り出す
    public RVFormOverlay get(int i) {
        RVFormOverlay form = null; // 取り出すフォームオブジェクト
        // Negative or too-large indices return null instead of throwing.
        if ((i < 0) || (i >= fCount)) {
            // 範囲外の場合は、null を返す
        } else {
            form = fTable[i];
        }
        return form;
    }
}
