/*
 * Collects the constants shared across the report code: debug log levels, result codes (zero for
 * success, negative for each error or warning), suppression bit flags, numbered modes, layer types
 * and processing phases, plus property, message and jar file names. The suppression flags 0x0002,
 * 0x0040 and 0x0080 are single distinct bits, so they can be OR-ed together without overlap.
 * Several groups reuse the same small numbers: 0, 1 and 2 appear as delimiter handling, input
 * modes, banner states and phases, and -1 appears both as HANDLE_ERROR and ERRMSG_WITH_ERRCODE. A
 * value therefore only has meaning together with the group it came from. PRODUCT_NAME and
 * PRODUCT_VERSION are non-final copies of the ProductInfo values, and the two encoding names are
 * worked out once, during class initialisation.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.io.CharacterEncoding;

/**
 * システムで使用する定数を定義したクラスです。
 *
 */

public class Def {
	
    /** CVSID */
    public static final String cvsid =
         "$Revision: 8.10 $";
		
    /** ログレベル： 基板系 */
    public static final int DBG_LEVEL_ERROR	 = 1;
    /** ログレベル： 汎用関数パラメータ戻り値 */
    public static final int DBG_LEVEL_PARAM	 = 2;
    /** ログレベル： 汎用関数その他 */
    public static final int DBG_LEVEL_OTHER	 = 3;
    /** ログレベル： 共通出力部 */
    public static final int DBG_LEVEL_COMOUT = 4;
    /** ログレベル： ﾌﾟﾘﾝﾀ出力部 */
    public static final int DBG_LEVEL_PRINTER= 5;
    /** ログレベル： 特殊 */
    public static final int DBG_LEVEL_OTHERS = 6;
    /** ログレベル： 特殊 */
    public static final int DBG_LEVEL_OTHER2 = 7;
    /** ログレベル： 特殊 */
    public static final int DBG_LEVEL_OTHER3 = 8;
    /** ログレベル： 汎用関数パラメータ戻り値 */
    public static final int DBG_LEVEL_PARAM2	 = 9;
    /** ログレベル： 再生ログ取得用 */
    public static final int DBG_LEVEL_PLAYLOG= 11;
    /** ログレベル： 漢方 */
    public static final int DBG_LEVEL_KANPO	 = 32;
		
    /** エラー、ＷＡＲＮＩＮＧコード */
    /** 正常終了 */
    public static final int NORMAL_COMP		=  0;
    /** ハンドルエラー */
    public static final int HANDLE_ERROR		= -1;
    /** ハンドルはビジー */
    public static final int HANDLE_BUSSY		= -2;
    /** セットアップエラー（ハンドル関連） */
    public static final int PRN_HANDLE_ERR	= -3;
    /** システム・シーケンスエラー */
    public static final int SEQUENCE_ERROR	= -8;
    /** 対応していないハンドルに対して処理しようとした */
    public static final int VERSION_ERROR	= -9;
    /** メモリが足りない */
    public static final int NOT_ENOUGH_MEMORY	= -10;
    /** ストレージの開放に异敗 */
    public static final int MEMORY_FREE_ERROR	= -11;
    /** ビットマップ用のメモリーが足りない */
    public static final int NOT_ENOUGH_MEMORY_OF_BITMAP	= -12;
    /** 長すぎる入力（256バイト以上） */
    public static final int INPUT_OVERFLOW	= -20;
    /** 帳票にその名称のフィールドがない */
    public static final int INVALID_FIELD_NAME	= -21;
    /** フィールドに値がなかった */
    public static final int INSUFICIENT_FIELD	= -22;
    /** 帳票未読み込み */
    public static final int NOT_FORM_READ	= -23;
    /** スタンプ、内部登録用ビットマップファイルにエラー */
    public static final int FIELD_BMP_FILE_ERR	= -24;
    /** 記録紙指定と内部帳票展開が混在している */
    public static final int CO_EXIST_FORM_MEM_FILE	= -29;
    /** 帳票ファイルのオ－プン失敗 */
    public static final int FORM_FILE_OPEN_ERR	= -30;
    /** ビットマップファイルのオープン失敗 */
    public static final int BITMAP_OPEN_ERR	= -31;
    /** ＤＬＬロードエラー */
    public static final int DLL_LOAD_ERR	= -32;
    /** テンポラリファイル書き込み失敗 */
    public static final int TEMP_FILE_WR_ERR	= -33;
    /** ファイル書き込みエラー */
    public static final int FILE_WR_ERR	= -34;
    /** 未だ印刷されていない */
    public static final int NOT_PRINTED	= -35;
    /** ライト版でその機能は使用できない */
    public static final int LITE_MODE_ERROR	= -36;
    /** 未対応の帳票が読み込まれた */
    public static final int INCOMPATIBLE_FORM	= -37;
    /** 名寄せフォームがある時にDoRecord()が呼ばれた */
    public static final int NAYOSE_ERROR	= -38;
    /** 帳票レイアウトプリンタだと帳票レイアウトの登録ができない */
    public static final int CANNOT_RDSPOOL_FORM	= -39;
    /** サブフォーム内のスタイルシートの指定に誤りがある */
    public static final int PARAMETER_ERROR	= -40;
    /** FONT-EMBED率が50％以下のﾌｫﾝﾄを埋め込もうとしてエラーになった */
    public static final int EMBED_ERROR	= -41;
   
    /** フィールドが存在しない */
    public static final int FIELD_NOT_EXIST		= -50;
    /** 計算処理式の構文解析エラー */
    public static final int CALC_COMPILE_ERR	= -51;
    /** 計算処理式の演算エラー */
    public static final int CALC_EXECUTE_ERR	= -52;
    
    /** 書式処理式の構文解析エラー */
    public static final int EDIT_COMPILE_ERR	= -60;
    /** 書式処理式の演算エラー */
    public static final int EDIT_EXECUTE_ERR	= -61;
    /** 書式処理切り替わり中に更に属性変更関数を呼び出した */
    public static final int CO_EXIST_ATTRCHANGE = -62;
    /** 属性変更のための条件式文法解析エラー */
    public static final int COND_COMPILE_ERR	= -63;
    /** 属性変更のための条件式内での関数呼び出しエラー */
    public static final int COND_EXECUTE_ERR	= -64;
    /** 属性変更関数で指定された属性を変更できなかった */
    public static final int ATTR_CTRL_ERR		= -65;
    /** 属性変更のための属性文法解析エラー */
    public static final int ATTR_COMPILE_ERR	= -66;
    /** 属性変更文内での関数呼び出しエラー */
    public static final int ATTR_EXECUTE_ERR	= -67;
    /** 計算、書式処理、属性変更で変更された属性値が不正 */
    public static final int ATTR_APPLY_ERR		= -68;
    
	/** J-BARCODE入力データ不正 */
    public static final int BAR_INPUT_DATA_ERR		= -70;
	/** J-BARCODEデータ長オーバー */
    public static final int BAR_LENGTH_ERR			= -71;
	/** J-BARCODEメモリーエラー */
    public static final int BAR_MEMORY_ERR			= -72;
	/** J-BARCODEデータ異常 */
    public static final int BAR_DATA_ERR			= -73;
	/** J-BARCODEライブラリーのメモリ獲得失敗 */
    public static final int BAR_LP_MEMORY_ERR		= -74;
	/** J-BARCODE桁数異常 */
    public static final int BAR_KETA_ERR			= -75;
	/** J-BARCODE入力フラグ不正 */
    public static final int BAR_FLAG_ERR			= -76;
	/** J-BARCODE入力フラグ不正（警告） */
    public static final int BAR_FLAG_WNG			= -77;
	/** J-BARCODE'C'フラグ不正 */
    public static final int BAR_C39FLAG_WNG			= -78;
	/** J-BARCODEドライバーAPIエラー */
    public static final int BAR_API_ERR				= -79;
    
	/** StackGateアクセス時に使用する一時領域の開放失敗 */
    public static final int STACK_FREEAREA_ERR		= -80;
	/** StackGateアクセス時に使用する一時ファイルが作れない */
    public static final int STACK_FILECREAT_ERR		= -81;
	/** StackGateアクセス時に使用する一時ファイル数が必要数に足りない */
    public static final int STACK_CNT_ERR			= -82;
	    
    /** FAXが接続されていない */
    public static final int OUT_FAX_NOCONNECT		= -91;
    /** FAXがScanner又はIntegrationStationからApsServerへ接続していない。 */
    public static final int OUT_FAX_NOTREADY		= -92;
    /** ﾌﾟﾚﾋﾞｭ実行中に無意味なFAX送信指示をした */
    public static final int OUT_FAX_ALLREADY		= -93;
    /** プレビューページ番号が範囲外である */
    public static final int PREVIEW_NO_PAGE			= -94;
    /** プレビューモードでないのにプレビュー用の機能が呼び出された */
    public static final int NO_PREVIEW_MODE			= -95;
    /** 連結フィールドが連結対象にない */
    public static final int AUTO_LINK_FIELD_ERR		= -96;

    /** スプール印刷の準備中に印刷中止指示が出た */
    public static final int OUT_ABORT_DOC			= -101;
    /** スプールファイルへの書き込みでエラーがでた */
    public static final int SPOOL_WRITE_ERROR		= -102;
    /** スタック元のﾚｼﾞｽﾄﾘをｽﾀｯｸ先に移行途中に更に移行を行った */
    public static final int MOVE_DOC_ERROR			= -103;
    /** ﾄﾞｷｭﾒﾝﾄを必要以上に中断した */
    public static final int ABORT_DOC_ERROR			= -104;
    /** 相手と通信出来なくなった。 */
    public static final int COMMUNICATION_ERROR			= -105;

    /** 帳票上に使用されていないフィールド名 */
    public static final int ATTR_INVALID_FIELD		= -120;
    /** 帳票上に使用されているが属性変更できない項目指定 */
    public static final int ATTR_KOUMOKU_ERROR		= -121;
    /** 未対応の変更属性名 */
    public static final int ATTR_DATA_ERROR			= -122;
    /** 変更対象を指定するポインタがNULL */
    public static final int ATTR_POINTER_NULL		= -123;
    /** 取消枠にレコード／サブフォームにについた属性変更命令 */
    public static final int ATTR_NOT_ENCLOSE		= -124;

    /** 存在しないサブフォーム名である */
    public static final int INVALID_SUBFORM			= -130;
    /** サブフォームの準備ができていない */
    public static final int NOT_READY_SUBFORM		= -131;
    /** 帳票上に存在しないレコードである */
    public static final int INVALID_RECORD			= -132;
    /** 対象外のサブフォーム内のレコード指定 */
    public static final int OUT_OF_SUBFORM			= -133;
    /** レコードの書き込みの準備ができていない */
    public static final int NOT_READY_RECORD		= -134;
    /** 指定ページ番号の印刷DCの取得に失敗 */
    public static final int NOT_FOUND_PRINTDC		= -135;
    
    /** XEROXドライバ用属性処理時に不正な属性IDが指定された */
    public static final int XEROX_ATTR_ID_ERR		= -140;
    /** XEROXドライバ用属性処理時に不正な属性値が指定された */
    public static final int XEROX_ATTR_VALUE_ERR	= -141;
    
    /**  RDSPOOLドキュメントファイル作成エラー */
    public static final int RD_CREATE_DOC_ERR		= -150;
    /**  RDSPOOLドキュメントファイル書き込みエラー */
    public static final int RD_DOCFILE_WR_ERR		= -151;
    /**  RDSPOOLがインストールされていない */
    public static final int RD_NOT_INSTALLED		= -152;
    /**  RDSPOOLに接続出来なかった */
    public static final int RD_CANNOT_CONNECT		= -153;
    /**  RDSPOOLスプールファイルオープン失敗 */
    public static final int RD_SPOOL_BUSY			= -154;
    /**  RDSPOOSLサーバーで異常 */
    public static final int RD_SERVER_ERROR			= -155;
    /**  RDSPOOLスプーリング可能なページ数の上限値を超えた */
    public static final int RD_OVER_LIMIT_SPOOL_DOC_PAGE	= -156;
    
	/** 二次元バーコード作成中に途中人読み文字列が短すぎる */
    public static final int DIM2BAR_COUNT_SHORT		= -161;
	/** 二次元バーコード作成中に形態の表していた数値が異常 */
    public static final int DIM2BAR_ILLEGAL_STRUCT	= -162;
    
    /** ビットマップの拡大縮小フィールドで帳票からの入力でない */
    public static final int FIELD_BMP_STRTCH_FORM_ERR	= -200;
    /** ビットマップの拡大縮小で拡大結果用のメモリの取得に失敗した */
    public static final int FIELD_BMP_STRETCH_MEM_ERR2	= -201;
    /** ビットマップの拡大縮小で拡大結果用DIBセクションの作成に失敗した */
    public static final int FIELD_BMP_STRETCH_MEM_ERR3	= -202;
    /** ビットマップの拡大縮小で拡大結果用のコンパチブルメモリDCの作成に失敗した */
    public static final int FIELD_BMP_STRETCH_MEM_ERR4	= -203;
    /** ビットマップの拡大縮小でワーク用DC取得に失敗した */
    public static final int FIELD_BMP_STRETCH_WMEM_ERR	= -204;
    /** ビットマップの拡大縮小で変形結果を書き戻す領域の先頭アドレスが不正 */
    public static final int FIELD_BMP_STRETCH_OUTAREA1_ERR	= -205;
    /** ビットマップの拡大縮小で変形結果を書き戻す領域のサイズが不正 */
    public static final int FIELD_BMP_STRETCH_OUTAREA2_ERR	= -206;
    /** ビットマップの拡大縮小で変形結果を書き戻す時に縦横サイズ異常 */
    public static final int FIELD_BMP_STRETCH_OUTAREA3_ERR	= -207;
    /** ビットマップの拡大縮小で変形結果の書き戻しに失敗 */
    public static final int FIELD_BMP_STRETCH_ERR	= -208;
    
    /** 外字のソフトフォント作成ができない */
    public static final int SOFTFONT_CREATE_ERROR			= -300;
    /** 指定フォントの外字代替値がfontman.dataファイルにない */
    public static final int FONT_ALT_NOT_FOUND			= -302;
    
    /** 媒体に存在しないフォントへの変更 */
    public static final int ATTR_INVISIBLE				= -401;
    /** 変更対象にできない属性への変更 */
    public static final int ATTR_IGNORED				= -402;
    /** 書式処理にて指定されたフィールド値異常 */
    public static final int ATTR_OUTSIDE				= -403;
    /** 存在しない変更対象への変更指定 */
    public static final int ATTR_NO_INSTANCE			= -404;
    /** その他のエラー */
    public static final int ATTR_OTHER					= -405;

	/** フォーム・エラー */
    static final short FORME_ERROR			= -935;

	/** ＤＰＧライブラリ重複読み込みエラー */
    public static final int GAIJI_IRREGULAR_CODE	= -10000;
	/** 外字データ取得件数が0エラー */
    public static final int GAIJI_DATA_NOTFOUND	= -10001;
	/** 外字ファイルが見つからない */
    public static final int GAIJI_FILE_NOTFOUND	= -10002;
	/** 外字データ取得件数が多い */
    public static final int GAIJI_SIZE_ERROR	= -10003;

	/** グラフ名 */
    public static final int CHART_GRAPH_NAME_ERR	= -20000;

	/** 例外エラー */	
	public static final int EXCEPTION		= -4971;
	
	/** エラーメッセージにNNNNのように表示させるるエラーコード */
	public static final int ERRMSG_WITH_ERRCODE	= -1;
	/** エラーメッセージ＋エラーコードにに表示させるエラーコード */	
	public static final int ERRMSG_WITHOUT_ERRCODE	= -2;
	/** フィールドの値が０の場合 */		
	public static final int SUPRESS_LINE = 0x0002;
	/** フィールドの値が全欄の場合 */		
	public static final int SUPRESS_CENTER = 0x0040;
	/** エラー・コードを戻したい場合 */		
	public static final int SUPRESS_FIELD = 0x0080;

    /** Repeat/Plot機能において、区切り表現部分無視 */
    public static final int DELIM_IS_DELETE = 0;
    /** Repeat/Plot機能において、区切り表現部分を先頭枠内（ブロック単位で）に出力 */
    public static final int DELIM_MOVE_BEFORE = 1;
    /** Repeat/Plot機能において、区切り表現部分を次枠内（ブロック単位で）に出力 */
    public static final int DELIM_MOVE_NEXT = 2;
    
    /** 入力モード（シーケンシャルモード） */
    public static final int MODE_IS_SEQ = 0;
    /** 入力モード（ランダムモード） */
    public static final int MODE_IS_RANDOM = 1;
    /** 入力モード（RWモード） */
    public static final int MODE_IS_RW = 4;
    /** 入力モード（RWソートモード） */
    public static final int MODE_IS_RW_SORT = 5;
    /** 入力モード（リンク帳票モード） */
    public static final int MODE_IS_LINKFORM = 7;
    
	/** 複数同名レコード属性チェック時のID値（ID値なし） */
	public static final int MAX_REPEAT_ID_OFF = 0xFF;

	/** 備考欄印刷開始 */
    public static final int BANNER_START = 0;
	/** 備考欄印刷終了 */
    public static final int BANNER_END = 1;
	/** 備考欄途中切れページ */
    public static final int BANNER_KEYBREAK = 2;
	/** 備考欄途中切れページ(１ページ目限定) */
    public static final int BANNER_KEYBREAK_FIRST = 3;

	/** 帳票全体の人読みテキストを出力 */
    public static final int DIM2BAR_FORM = 0;
	/** フォームダミーレイヤーの人読みテキスト（コールバック用）を発見 */
    public static final int DIM2BAR_FORMCOPY = 1;
	/** レコードの人読みテキストを出力 */
    public static final int DIM2BAR_RECORD = 2;
	/** リピートの人読みテキストを出力 */
    public static final int DIM2BAR_REPEAT = 4;

	/** プロダクト名 */
	public static String PRODUCT_NAME = ProductInfo.PRODUCT_NAME;
	
	/** プロダクトバージョン */
	public static String PRODUCT_VERSION = ProductInfo.PRODUCT_VERSION;

	/** Jarファイル名 */
	public static final String JAR_FILE_NAME  = "svf.jar";

	/** クラスが含まれるパッケージ(ファイルシステム上) */
	public static final String PACKAGE_NAME  = "jp.co.cybelio.vfreport";

	/** Home属性プロパティ名 */
	public static final String HOME_PROPERTY_NAME = PACKAGE_NAME + '.' + "home";
	
	/** 設定プロパティファイル名称 */
	public static final String MAIN_PROPERTY_FILE = "vfreport.properties";

	/** プリンター設定プロパティファイル名称 */
	public static final String PRINTERS_PROPERTY_FILE =
		"vfreport.printers.properties";

	
	/** メッセージファイル名称 */
	public static final String MSG_FILE_NAME = "vrw32.messages";

	/** ドキュメント名 supervisual forme print */
	public static final String DOCUMENT_NAME = "Super Visual Formade Print";

	/** デフォルトの文字コード */
	public static final String DEFAULT_ENCODING	= getDefaultConverterName();

	/** Shift-JISのデフォルトの文字コード */
	public static final String CHAR_ENCODING	= getSJISConverterName();

	/** 入出力の際の文字コード */
	public static final String IO_ENCODING = "8859_1";

    /** 汎用関数の排他制御時に使用するオブジェクト */
	public static final Object BSPRO_LOCK = new Object();

    /** デフォルトのエンコーディングを返します */
	protected static String getDefaultConverterName() {
		// Delegates to CharacterEncoding on every call. Its result seeds DEFAULT_ENCODING when Def
		// is initialised, and getSJISConverterName fetches it again. Because the method is static,
		// a subclass method with the same signature only hides it, so the field initialisers here
		// always use this version.
		return CharacterEncoding.getDefaultEncodingName();
	}

    /** デフォルトのSJISエンコーディングを返します */
	protected static String getSJISConverterName() {
        // Asks for the default name afresh instead of reading DEFAULT_ENCODING, so the result does
        // not depend on the order in which the static fields are initialised. The returned name
        // must not be null, because toUpperCase is called on it next.
        String dEnc = getDefaultConverterName();
		// Only the comparison ignores case; a kept value retains its own spelling. For example, a
		// default of "ms932" is returned as "ms932", while "UTF-8" or "EUC_JP" is replaced by the
		// literal "SJIS".
		if (!dEnc.toUpperCase().equals("MS932"))
				dEnc = "SJIS";
		// The result is either an MS932 spelling of the default name or "SJIS", and it becomes
		// CHAR_ENCODING when Def is initialised.
		return dEnc;
	} 
	
    /** フォームレイヤータイプ。ＧＣかサブフォームかレコードか。フィールドの値がＯＫならば何か必ずいれる。
        イベントで返すときには種別を表す。 */
	/** 帳票ファイルそのもの（強制改页など） */
	public static final int LAYER_TYPE_FORMCOPY = 0x0004;
	/** サブフォーム */
	public static final int LAYER_TYPE_SUBFORM = 0x0005;
	/** レコード */
	public static final int LAYER_TYPE_RECORD = 0x0006;
	
	/** 共通罫線（※１＾①） */
	public static final int LAYER_TYPE_CMN_BOX = 0x000a;
	/** 共通直線（※２＾①） */
	public static final int LAYER_TYPE_CMN_LINE = 0x000b;
	/** 共通長い文字（※３＾①） */
	public static final int LAYER_TYPE_CMN_TEXT = 0x000c;
	
	/** 罫線 */
	public static final int LAYER_TYPE_BOX = 0x0014;
	/** 直線 */
	public static final int LAYER_TYPE_LINE = 0x0015;
	/** 図形 */
	public static final int LAYER_TYPE_FIGURE = 0x0016;
	/** 長い文字 */
	public static final int LAYER_TYPE_TEXT = 0x001e;
	/** フィールド項目 */
	public static final int LAYER_TYPE_FIELD = 0x001f;
	
	/** マスクフィールド */
	public static final int LAYER_TYPE_MASK = 0x0020;
	/** リピートフィールド */
	public static final int LAYER_TYPE_REPEAT = 0x0021;

	/** バーコード */
	public static final int LAYER_TYPE_BARCODE = 0x0028;

	/** ビットマップ（スタンプ） */
	public static final int LAYER_TYPE_BITMAP = 0x0032;


	/** 全共通処理フェイズ：通常モード（position()でレイヤ位置算出） */
	public static final int META_PHASE_NORMAL = 0;
	/** 全共通処理フェイズ：メタ情報登録中 */
	public static final int META_PHASE_CALCFORM = 1;
	/** 全共通処理フェイズ：オリジナルフォーム配下の通常モード（position()はスルー） */
	public static final int META_PHASE_ORIGINAL = 2;
	/** 全共通処理フェイズ：連結帳票実行中 */
	public static final int META_PHASE_AUTOLINK = 3;

	/** 連結ステータス：帳票読み込み完了、連結連番未設定の状態 */
	public static final int META_AUTOLINK_NONE = 0;
	
	/** 連結ステータス：帳票読み込み完了、連結連番設定済みの状態 */
	public static final int META_AUTOLINK_STARTED = 1;
	
	/** 連結ステータス：連結帳票からの呼び出し中 */
	public static final int META_AUTOLINK_PAGEFEED = 2;
	
	/** 連結ステータス：連結帳票から出力済みの状態 */
	public static final int META_AUTOLINK_TERMINATE = 3;
}
