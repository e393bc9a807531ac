/*
 * Central constants for the report package: debug output levels, negative return codes grouped by
 * subsystem, mode and flag values, file and property names, character encodings, and a shared lock
 * object. Most values are compile-time literals. PRODUCT_NAME and PRODUCT_VERSION are read from
 * ProductInfo, and the two encoding names are worked out by the static methods when the class is
 * initialised. Because static field initialisers run in textual order, those encoding constants
 * are fixed once, at the first use of the class.
 */
package jp.co.cybelio.vfreport;

import sun.io.ByteToCharConverter;

/**
 * <p>Title: 定数定義クラス</p>
 */

public class Def
{

    public static final String cvsid = "$Revision: 5.0 $";

    // デバッグ出力レベル
    public final static int DBG_LEVEL_ERROR = 1;
    /**
     * Levels run from 1 to 9 and then jump to 11, with 10 left unassigned here, so a range check
     * over these levels must not assume the values are contiguous.
     */
    public final static int DBG_LEVEL_PARAM = 2;
    public final static int DBG_LEVEL_OTHER = 3;
    public final static int DBG_LEVEL_COMOUT = 4;
    public final static int DBG_LEVEL_PRINTER = 5;
    public final static int DBG_LEVEL_OTHERS = 6;
    public final static int DBG_LEVEL_OTHER2  = 7;
    public final static int DBG_LEVEL_OTHER3  = 8;
    public final static int DBG_LEVEL_PARAM2    = 9;
    public final static int DBG_LEVEL_PLAYLOG    = 11;


    // リターンコード
    public final static int NORMAL_COMP           = 0; //正常終了

    // リターンコードHandle関係
    public final static int HANDLE_ERROR          = -1;  // Documentを作成出来ませんでした、無効なハンドルです。handleの収集漏れの可能性があります。
    /**
     * NORMAL_COMP is 0 and every return code declared in this class is negative, from -1 down to
     * -20000. A sign test therefore separates success from failure for these values.
     */
    public final static int HANDLE_BUSSY          = -2;  // Documentは現在使用中のため処理を実行出来ません。catchしてbreak（処理を行わない）する等で対処して下さい。
    public final static int PRN_HANDLE_ERR        = -3;  // PrinterDCの指定に誤りがあります。

    // リターンコードシーケンス関係
    public final static int SEQUENCE_ERROR        = -8;  // メソッドのシーケンスが違反しています。

    // リターンコードバージョン関係
    public final static int VERSION_ERROR         = -9;  // ライセンス情報が不正なバージョンです。

    // メモリ関連
    public final static int NOT_ENOUGH_MEMORY          = -10;  // 足りないメモリ容量
    public final static int MEMORY_FREE_ERROR          = -11;  // メモリが解放出来ませんでした。
    public final static int NOT_ENOUGH_MEMORY_OF_BITMAP= -12;  // ビットマップ作成に失敗しました。


    // Direct I/F 関連
    public final static int INPUT_OVERFLOW        = -20;  // 入力データサイズがオーバーしています。
    public final static int INVALID_FIELD_NAME    = -21;  // 指定した項目名は定義されていません。
    public final static int INSUFICIENT_FIELD     = -22;  // 値指定された項目名だけでは、出力に必要な項目を満たしません。
    public final static int NOT_FORM_READ         = -23;  // フォームファイルが、まだ読み込まれていません。

    // ファイル・通信関連
    public final static int FORM_FILE_OPEN_ERR    = -30;  // フォームファイルのOpenに失敗しました。
    public final static int BITMAP_OPEN_ERR       = -31;  // ビットマップファイルのOpenに失敗しました。
    public final static int DLL_LOAD_ERR          = -32;  // 通信用DLLファイルの読み込みに失敗しました。
    public final static int TEMP_FILE_WR_ERR      = -33;  // 一時ファイルの書き込みに失敗しました。(容量オーバー)
    public final static int FILE_WR_ERR           = -34;  // 帳票出力ファイルの書き込みに失敗しました。(容量オーバー)
    public final static int NOT_PRINTED           = -35;  // まだ帳票が出力されていません。

    // 電文出力補助機能関連
    public final static int FIELD_BMP_FILE_ERR    = -24;  // データ項目ビットマップの読み込みでエラーが発生しました。

    /**
     * These continue the file and communication sequence that ended at -35. The gap from -25 to
     * -29 is not assigned in this class.
     */
    public final static int LITE_MODE_ERROR       = -36;  // lite-mode APIが呼び出されました。
    public final static int INCOMPATIBLE_FORM     = -37;  // 互換性のない帳票です。
    public final static int NAYOSE_ERROR    = -38;  // 文字名寄せの処理でエラーが発生しました。

    // レポーティング関連
    public final static int PARAMETER_ERROR       = -40;  // 入力パラメータの指定に問題があります。

    // データ項目計算・編集関連
    public final static int FIELD_NOT_EXIST       = -50;  // 項目が存在していません。
    public final static int CALC_COMPILE_ERR      = -51;  // 計算式が不正です。
    public final static int CALC_EXECUTE_ERR      = -52;  // 計算式/編集サブ関数の実行で失敗しました。
    
    public final static int EDIT_COMPILE_ERR      = -60;  // 編集式が不正です。
    public final static int EDIT_EXECUTE_ERR      = -61;  // 編集式の実行で失敗しました。

    // バーコード関連
    public final static int BAR_INPUT_DATA_ERR    = -70; // バーコード、二次元コード入力エラー
    /**
     * BAR_LENGTH_ERR and BAR_DATA_ERR carry the same description, as do the two memory codes -72
     * and -74. They are still distinct values, so a caller has to test each one separately.
     */
    public final static int BAR_LENGTH_ERR        = -71; // バーコード設定エラー
    public final static int BAR_MEMORY_ERR        = -72; // バーコード作成時メモリエラー
    public final static int BAR_DATA_ERR          = -73; // バーコード設定エラー
    public final static int BAR_LP_MEMORY_ERR     = -74; // バーコード作成時メモリエラー
    public final static int BAR_KETA_ERR          = -75; // バーコード入力桁数エラー
    public final static int BAR_FLAG_ERR          = -76; // サプレス時のバーコード印字エラー
    /**
     * The WNG codes describe confirmation messages rather than hard failures, yet they are
     * negative like the errors. A plain sign test will treat them as failures.
     */
    public final static int BAR_FLAG_WNG          = -77; // サプレス時のバーコード印字確認メッセージ
    public final static int BAR_C39FLAG_WNG       = -78; // サプレス時のCode39バーコード印字確認メッセージ

    // スタック関連
    public final static int STACK_FREEAREA_ERR    = -80;  // 空き領域（ＨＤＤ）容量不足
    public final static int STACK_FILECREAT_ERR   = -81;  // ファイル作成失敗
    public final static int STACK_CNT_ERR         = -82; // スタック数オーバー

    // リターンコード詳細振り分け
    public final static int OUT_FAX_NOCONNECT     = -91;  // FAX送信失敗（相手先がビジー, 相手先が応答しない, 回線が３本以上接続されている, エラーがおきた)
    public final static int OUT_FAX_NOTREADY      = -92;  // FAX機能未導入(ＦＡＸを受信できない状態です。（非FAX搭載機））
    public final static int OUT_FAX_ALLREADY      = -93;  // FAXサービス使用中(FAX送信中に別に送信しようとしました。)
    public final static int PREVIEW_NO_PAGE       = -94;  // プレビューでフォームファイルが存在しない。
    public final static int NO_PREVIEW_MODE       = -95;  // プレビューモードでない場合にプレビューが実行された。
    public final static int AUTO_LINK_FIELD_ERR   = -96;  // AutoLinkDocの両方の帳票に同じ項目が存在します。
    public final static int OUT_ABORT_DOC         = -101; // JobAbortDoc出力失敗
    public final static int SPOOL_WRITE_ERROR     = -102; // スプール書き込み失敗（ＨＤＤ）空き領域を確認。
    public final static int MOVE_DOC_ERROR        = -103; // ファイル移動（Move）Move先に同じファイルが存在する。
    public final static int ABORT_DOC_ERROR       = -104; // 印刷キャンセル/プレビューキャンセル：ドキュメントファイル（書き込み途中のファイル）ファイルが見つからない。
    public final static int COMMUNICATION_ERROR   = -105; // サーバとの通信に失敗しました。

    // 文字属性関連
    public final static int ATTR_INVALID_FIELD    = -120; // 文字属性の取得：パラメーターの指定ミス
    public final static int ATTR_KOUMOKU_ERROR    = -121; // 文字属性の取得：項目の特定でエラーがあった
    public final static int ATTR_DATA_ERROR       = -122; // 文字属性の取得：その帳票ページで見つからなかった項目を指定した。
    public final static int ATTR_POINTER_NULL     = -123; // attr/positionオブジェクトがnullの場合
    public final static int ATTR_NOT_ENCLOSE      = -124; // Rectangleにuchar系項目を明示的に登録していない。
    

    // 重ね合わせ処理関連
    public final static int INVALID_SUBFORM       = -130; // 重ね合わせフォームIDの指定にミスがある場合
    public final static int NOT_READY_SUBFORM     = -131; // サブフォームをセットしていない場合にフォームの関連付けをしようとした時
    public final static int INVALID_RECORD        = -132; // レコード番号指定が不正の場合
    public final static int OUT_OF_SUBFORM        = -133; // すでにサブフォームをセットしている場合には追加のサブフォームをセットすることはできない
    public final static int NOT_READY_RECORD      = -134; // ＰＤＦファイル出力途中印刷後以外にＰＤＦファイル出力をしようとした場合
    public final static int NOT_FOUND_PRINTDC     = -135; // ＰＤＦファイル出力途中に印刷を実行した場合に、そのＰＤＦファイル出力途中印刷で設定されたプリンターが見つからない場合

    // XEROX社FreeFlowIIS対応
    public final static int XEROX_ATTR_ID_ERR     = -140; // 指定IDエラー
    public final static int XEROX_ATTR_VALUE_ERR  = -141; // 指定Valueエラー

    // RealDocument機能
    public final static int RD_CREATE_DOC_ERR     = -150; // Spool dirにDocumentの作成ができなかったとき
    public final static int RD_DOCFILE_WR_ERR     = -151; // Spool dirにInstrFile等の作成ができなかったとき
    public final static int RD_NOT_INSTALLED      = -152; // Ver5になっていないとき
    public final static int RD_CANNOT_CONNECT     = -153; // オンラインサービスが作れなかったとき
    public final static int RD_SPOOL_BUSY         = -154;
    public final static int RD_SERVER_ERROR       = -155;

    // メッセージID（ 200番台 ）

    // Field Bitmap加工print文字列機能のメッセージID
    public final static int FIELD_BMP_STRTCH_FORM_ERR       = -200; // フォームID指定エラー
    public final static int FIELD_BMP_STRETCH_MEM_ERR2      = -201; // メモリ割り当てエラー１
    public final static int FIELD_BMP_STRETCH_MEM_ERR3      = -202; // メモリ割り当てエラー２
    public final static int FIELD_BMP_STRETCH_MEM_ERR4      = -203; // メモリ割り当てエラー３
    public final static int FIELD_BMP_STRETCH_WMEM_ERR      = -204; // 作業用メモリ割り当てエラー
    public final static int FIELD_BMP_STRETCH_OUTAREA1_ERR  = -205; // 出力用1メモリ割り当てエラー
    public final static int FIELD_BMP_STRETCH_OUTAREA2_ERR  = -206; // 出力用2メモリ割り当てエラー
    public final static int FIELD_BMP_STRETCH_OUTAREA3_ERR  = -207; // 出力用3メモリ割り当てエラー
    /**
     * This is the last of the consecutive -200 to -208 codes for processing field bitmaps.
     */
    public final static int FIELD_BMP_STRETCH_ERR           = -208; // フォーム上の帳票ページサイズが変数（可変サイズ）に設定されど
                                                                    //        ページサイズ未指定
    // PDFsoftfont作成用
    public final static int SOFTFONT_CREATE_ERROR      = -300; // ソフトフォント作成失敗！

    // 文字属性関連
    public final static int ATTR_INVISIBLE        = -401; // 文字属性の取得：非表示のため取得できなかった
    /**
     * These attribute codes start at -401 and sit apart from the other attribute group at -120 to
     * -124. Code that handles attribute failures has to cover both ranges.
     */
    public final static int ATTR_IGNORED          = -402; // 文字属性の取得：ダミーやRepeatにより無視されたため取得できなかった
    public final static int ATTR_OUTSIDE          = -403; // 文字属性の取得：表示範囲外のため取得できなかった
    public final static int ATTR_NO_INSTANCE      = -404; // 文字属性の取得：データなし
    public final static int ATTR_OTHER            = -405; // 文字属性の取得：その他判断できないエラー


    

    /**
     * GAIJI系のエラーコード
     */
    public final static int GAIJI_IRREGULAR_CODE  = -10000;  // 未定義
    public final static int GAIJI_DATA_NOTFOUND   = -10001;  // 文字連絡表に文字コードが見つからない
    public final static int GAIJI_FILE_NOTFOUND   = -10002;  // 文字連絡表等のファイルが見つからない
    public final static int GAIJI_SIZE_ERROR      = -10003;  // 文字連絡表の項目数が足りない

    // グラフLINK機能
    public final static int CHART_GRAPH_NAME_ERR  = -20000;

    // エラー複合コード
    // EXCEPTION
    public final static int EXCEPTION             = -4971;  // 例外発生

    // 抑止タイプ
    public final static int SUPRESS_LINE          = 2;   // 項目指定で行番号指定の場合
    /**
     * The suppression values 2, 64 and 128 are each a single bit, so they can be combined without
     * overlapping. For example, SUPRESS_LINE | SUPRESS_CENTER is 66, and masking 66 with 64
     * recovers the centre flag.
     */
    public final static int SUPRESS_CENTER        = 64;  // 印字座標原点の指定（センター貼り）
    public final static int SUPRESS_FIELD       = 128;

    // 区切り文字を検出した場合の指定
    public final static int DELIM_IS_DELETE       = 0;
    /**
     * The delimiter handling choices are the consecutive values 0, 1 and 2.
     */
    public final static int DELIM_MOVE_BEFORE     = 1;
    public final static int DELIM_MOVE_NEXT       = 2;

    // データ項目分割モード
    public final static int MODE_IS_SEQ          = 0;    // SEQ
    /**
     * The split modes are 0, 1, 4, 5 and 7. The values 2, 3 and 6 are not assigned here, so a new
     * mode must not assume those numbers are free of other meanings without checking.
     */
    public final static int MODE_IS_RANDOM        = 1;    // Random
    public final static int MODE_IS_RW           = 4;    // RandomWrite
    public final static int MODE_IS_RW_SORT     = 5;    // RandomWrite(ソートあり)
    public final static int MODE_IS_LINKFORM      = 7;    // リンクフォーム

    // RepeatID
    public final static int MAX_REPEAT_ID_OFF   = 255;

    // バナー
    public final static int BANNER_START           = 0;

    public final static int BANNER_END             = 1;
    public final static int BANNER_KEYBREAK        = 2;
    public final static int BANNER_KEYBREAK_FIRST  = 3;

    // 2次元バーコード関連（再印字要求 公開制御）
    public final static int DIM2BAR_FORM            = 0;    // なし
    /**
     * Apart from 0, which stands for none, these are the single bits 1, 2 and 4. They can be
     * combined, so for example FORMCOPY | REPEAT gives 5.
     */
    public final static int DIM2BAR_FORMCOPY        = 1;
    public final static int DIM2BAR_RECORD          = 2;
    public final static int DIM2BAR_REPEAT          = 4;

    // ファイル関連
    public final static String DOCUMENT_NAME       = "Super Visual Formade Print";
    /**
     * Unlike the constants around them, these two fields are neither final nor literals. They are
     * assigned from ProductInfo when Def is initialised and can be reassigned at run time.
     */
    public static String PRODUCT_NAME = ProductInfo.PRODUCT_NAME;
    public static String PRODUCT_VERSION = ProductInfo.PRODUCT_VERSION;


    public final static String JAR_FILE_NAME = "svf.jar";
    public final static String PACKAGE_NAME = "jp.co.cybelio.vfreport";
    /**
     * This builds the system property name "jp.co.cybelio.vfreport.home", so it changes if
     * PACKAGE_NAME changes.
     */
    public final static String HOME_PROPERTY_NAME = PACKAGE_NAME + ".home";
    public final static String MAIN_PROPERTY_FILE = "vfreport.properties";
    public final static String PRINTERS_PROPERTY_FILE = "vfreport.printers.properties";
    public final static String MSG_FILE_NAME = "vrw32.messages";

    /**
     * Asks sun.io.ByteToCharConverter for the JVM's default converter and returns that converter's
     * encoding name. The result therefore depends on the platform and locale the JVM started with.
     */
    protected static String getDefaultConverterName()
    {
        return ByteToCharConverter.getDefault().getCharacterEncoding();
    }

    /**
     * デフォルトのエンコーディングがMS932ならそれを、それ以外ならSJISを返します。
     */
    protected static String getSJISConverterName() {
        // The name is upper-cased only for the comparison, so the original spelling of enc is
        // returned. For example, a default of "ms932" returns "ms932", while a default of "UTF8"
        // returns "SJIS".
        String enc = getDefaultConverterName();
        return enc.toUpperCase().equals("MS932")? enc: "SJIS"; 
    }
    
    /**
     * These two fields are initialised by calling the static methods above. Those methods read no
     * other static field of Def, so the textual initialisation order poses no problem. Because the
     * values are computed once, they do not follow any later change to the default encoding.
     */
    public final static String DEFAULT_ENCODING = getDefaultConverterName();    // 文字コード
    public final static String CHAR_ENCODING = getSJISConverterName();    // 文字コード
    /**
     * ISO 8859-1 maps each byte value from 0 to 255 to exactly one char and back. Binary data
     * therefore survives being converted to a String and back again with this encoding.
     */
    public final static String IO_ENCODING = "8859_1";    // サーバとの通信をバイナリをするためのコード

    /**
     * A single static monitor object, one per loaded Def class, that separate pieces of code can
     * synchronize on in order to exclude one another.
     */
    public final static Object BSPRO_LOCK = new Object();
}
