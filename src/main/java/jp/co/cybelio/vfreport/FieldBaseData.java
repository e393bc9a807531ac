/*
 * Carries the per-field settings that stay the same across copies of a field: text, copy pattern,
 * attribute, layout numbers, repeat settings, formulas and flags. FieldData.copyMyself hands the
 * same instance to every copy, so a change here shows in the original and in all its copies.
 */
package jp.co.cybelio.vfreport;

// フィールドデータに付随して存在する基本データ
public class FieldBaseData {

    public static final String cvsid = "$Revision: 8.1 $";

    String strStr;        // 文字列データ
    String strCpy;        // コピーパターン
    TextAttribute Attr;        // 属性データ

    String strFieldName;        // フィールド名
    int nNo;                // フィールドＩＤ
    int nKeta;                // フィールド桁数
    int nZenPitch;                // 全角ピッチ
    byte nHanZen;                // 半全角指定
    byte nEditStyle;                // 編集スタイル
    int nFlag1;                // 処理フラグ 1
    int nFlag2;                // 処理フラグ 2
    int nFlag3;                // 処理フラグ 3
    String strRecName;           // 繰り返し条件レコード
    String strHdrRecName;        // 繰り返し条件レコード(ヘッダレコード)
    int nBuffLen;                // フィールドバッファ長
    int nRpID;               // 繰り返しフィールド

    RecordData recInfo;
    byte nType;                // フィールド種別

    String strComment;
    String strCalcFormula;
    String strEditFormula;
    int nBookmarkLevel;

    String strLinkDelim;
    byte nLockFlag;
    //繰り返しフィールド関連
    boolean fCenteringByLine;
    byte nRpDir;
    String strLnkFldName;
    int nRpCnt;
    int nRpPitch;
    int nRpPitchAmari;

    byte nFFEject;
    byte nBanner;

    String strFitCmd = null;

    //ミニチャートが使用しているフィールドかどうか
    boolean refChart = false;
    //検索用フィールドかどうか
    public boolean isSearchField;

    //
    // Constructor
    //
    FieldBaseData() {
        // Attr is the only reference built here, so it is non-null after construction while the
        // other references stay null until filled elsewhere.
        Attr = new TextAttribute();
    }

}
