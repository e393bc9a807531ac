/*
 * Holds the same set of public static defaults and the same compression-name mapping as
 * VfrACROFORMAPIDriver. The difference is that the database update setting and the form-type-name
 * field default to ON here. Everything is static and not final, so changing a value affects every
 * later use in the process. The constructor only forwards the spooler and converter to the parent
 * class.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

class VfrACROFORMDriver extends ACROFORMDriver {

    // カセット
    public static int DEFAULT_CASSETTE = 0;
    // 圧縮の種類
    public static String DEFAULT_ENCODE = "None";
    //  PDFMARKの有無
    public static boolean DEFAULT_PDFMARK = false;
    //  書式テンプレート表示設定
    public static String DEFAULT_DISP = "OFF";
    // フォントサイズ
    public static String DEFAULT_FONTSIZE = "OFF";
    // しおり
    public static String DEFAULT_BOOKMARK = "OFF";
    // 入力種別設定
    public static String DEFAULT_LETTERTYPE = "";
    /**
     * Both input-type defaults are empty strings, unlike most switches here, which hold "ON" or
     * "OFF".
     */
    public static String DEFAULT_NUMERRICALVALUETYPE = "";
    /** 背景画像色削除 */
    public static String DEFAULT_BCCOLOR = "ON";
    /** フィールドフレーム */
    public static String DEFAULT_FIELDFRAME = "ON";
    /** 入力方法 */
    public static int DEFAULT_INPUTTYPE = 1;
    /** 送信タイプ */
    public static String DEFAULT_SUBMITTYPE = "XML";
    /** データベース更新時文字色 */
    public static String DEFAULT_UPDATETEXTCOLOR = "red";
    /** データベース更新時背景色 */
    public static String DEFAULT_UPDATEBGCOLOR = "";
    /** スクリプトフィールド */
    public static String DEFAULT_UPDATEFIELDNAME = "__SCRIPTS__";
    /** 代替フォント */
    public static String DEFAULT_FONTNAME = 
        "Ryumin-Light-RKSJ-H" + "," + "GothicBBB-Medium-RKSJ-H";
    public static String DEFAULT_HANFONTNAME = "Courier";
    // 繰り返し項目名
    public static String DEFAULT_REPEATNAME = "_R_";
    // データベース更新設定
    public static String DEFAULT_UPDATESETTING = "ON";
    // 確定キー
    public static String DEFAULT_COMMITKEY = "TAB";
    // 行削除ボタン
    public static String DEFAULT_LISTDELETENAME = "ATTRIBUTE1";
    public static String DEFAULT_LISTDELETE = "OFF";
    // 行追加ボタン
    public static String DEFAULT_LISTADDITIONNAME = "ATTRIBUTE2";
    public static String DEFAULT_LISTADDITION = "OFF";
    // 送信ボタンの付与
    public static String DEFAULT_SUBMIT = "ON";
    // フォームタイプ名フィールド
    public static String DEFAULT_FORMTYPEFIELD = "ON";
    // フォームタイプ名フィールド名
    public static String DEFAULT_FORMTYPEFIELDNAME = "__FILENAME__";

    // 自動回転ページの挿入
    public static String DEFAULT_AUTOROTATEPAGES  = "OFF";

    public VfrACROFORMDriver(VfrSpooler spooler, MultiByteCharacter cnvr) {
        super(spooler, cnvr);
    }

    /** 圧縮の種類 */
    public int EncodeConversion(String EncodeSelect) {
        int EncodeNo;
        // The comparison is exact and case-sensitive, and a null name throws here. For example,
        // "G3_1D" gives 0, "G4" gives -1, and "none" falls through to 2.
        if (EncodeSelect.equals("None")) {
            EncodeNo = 2;        // 圧縮無し
        } else if (EncodeSelect.equals("G3_1D")) {
            EncodeNo = 0;        // CCITT FAXG3/1Dコード
        } else if (EncodeSelect.equals("G3_2D")) {
            EncodeNo = 1;        // CCITT FAXG3/2Dコード
        } else if (EncodeSelect.equals("G4")) {
            EncodeNo = -1;      // CCITT FAXG4コード
        } else {
            //デフォルトは圧縮無し
            EncodeNo = 2;        // 圧縮無し
        }
        // The result is always one of 2, 0, 1 or -1.
        return EncodeNo;
    }
}
