/*
 * Shared constants, inheriting Def: accepted encodings, property key names, resource file names,
 * markers for variables, array indexes and commented-out spans, log levels, operating mode numbers
 * and negative error codes. A few values are computed when the class loads, from ProductInfo, Def
 * and the system line separator.
 */
package jp.co.cybelio.vfreport;

/**
 * 定数クラス.
 * 
 */
public class Constants extends Def {

  /** VCSなどのID. */
  public static final String cvsid = "$Revision: 5.0 $";

  /** 実行可能文字エンコーディング リソースファイルエンコーディング用. */
  public static final String SUPPORT_ENCODINGS = "SJIS,MS932,Cp942,Cp942C,Cp943,Cp943C";

  /** プロダクト名取得. */
  public static String PRODUCT_NAME = ProductInfo.PRODUCT_NAME;

  /** プロダクトバージョン取得. */
  public static String PRODUCT_VERSION = ProductInfo.PRODUCT_VERSION; // プロダクトバージョン

  /** パッケージ名+KeyName. */
  public static final String PACKAGE_HOME = "jp.co.cybelio.vfreport.home";

  /** jarファイル名. */
  public static final String JAR_FILE_NAME = ("svf.jar");

  /** メッセージファイル名. */
  public static final String MSG_FILE_NAME = ("vrw32.messages");

  /** FILE_ENCODING プロパティ名取得. */
  public static final String DEFAULT_ENCODING_PROP_NAME = "Default.Encoding";

  /** CHAR_ENCODING プロパティ名取得. */
  public static final String CURRENT_ENCODING_PROP_NAME = "Current.Encoding";

  /** 改行コード. */
  public static final String LINE_SEPARATOR = System.getProperty("line.separator", "");

  /**
   * FILE_ENCODING and CHAR_ENCODING both take Def.getDefaultConverterName() when the class loads,
   * so the two hold the same value.
   */
  public static final String FILE_ENCODING = Def.getDefaultConverterName(); // レポートファイル、設定ファイルのエンコーディング

  public static final String CHAR_ENCODING = Def.getDefaultConverterName(); // 文字セットファイルのエンコーディング

  /** 管理項目. */
  public static final String DISTINCT_MARK = "@";

  /**
   * The start and end markers are both "$", so the same character opens and closes a variable
   * reference.
   */
  public static final String VARIABLE_START_MARK = "$";

  public static final String VARIABLE_END_MARK = "$";

  public static final String ARRAYNO_START_MARK = "[";

  public static final String ARRAYNO_END_MARK = "]";

  /**
   * Commented-out spans use the two-character sequences "/{" and "}/".
   */
  public static final String COMOUT_START_MARK = "/{";

  public static final String COMOUT_END_MARK = "}/";

  public static final char KEY_SEPARATOR = '\t';

  /** <pre>
	 * ログレベル
	 */
  public static final int VRW32_ERROR_LEVEL = 10;

  /**
   * Debug.debugOut pads levels below VRW32_ERROR_LEVEL with a space, so level 5 prints as "[ 5]"
   * and level 11 as "[11]".
   */
  public static final int VRW32_DEBUG_LEVEL = 11;

  /** <pre>
	 * 動作モード
	 */
  public static final int BASIC_SEQ_MODE = 0;

  /**
   * No mode 2 is defined; the numbers go from 1 to 3.
   */
  public static final int BASIC_STD_MODE = 1;

  public static final int SUPER_DIR_MODE = 3;

  public static final int SUPER_SEQ_MODE = 4;

  public static final int SUPER_STD_MODE = 5;

  public static final int SUPER_SEQ_SUM_MODE = 6;

  public static final int SUPER_STD_SUM_MODE = 7;

  /**
   * FORM_SUPER_MODE and FORM_LINK_MODE are aliases for modes 5 and 7.
   */
  public static final int FORM_SUPER_MODE = SUPER_STD_MODE;

  public static final int FORM_LINK_MODE = SUPER_STD_SUM_MODE;

  /** <pre>
	 * エラー番号
	 */
  public static final int FIELD_INDEX_OUT_OF_BOUNDS = -501;

  /**
   * Error codes are negative, and the numbers in the -5xx range are not consecutive.
   */
  public static final int FIELD_NOT_FOUND = -505;

  public static final int RECORD_NOT_FOUND = -506;

  public static final int DATA_FILE_CREATE_FAILED = -530;

  public static final int DATA_SORT_FAILED = -531;

  public static final int DATA_WRITE_FAILED = -532;

  public static final int QUERY_FAILED = -550; // クエリエラー

  public static final int FORM_FILE_NOT_READY = -551;

  public static final int QUERY_FILE_NOT_READY = -552;

  public static final int RESULT_RECORD_NOTHING = -554;

  public static final int DATA_NOT_PROCESSED = -555;

  public static final int CSV_FILE_CREATE_FAILED = -556;

  public static final int FIELD_DATA_TRUNCATED = -560; // フィールドデータ切り捨て

  /**
   * EXCEPTION and NOT_SUPPORTED lie well outside the -5xx range used by the other codes.
   */
  public static final int EXCEPTION = -4971; // 例外発生

  public static final int NOT_SUPPORTED = -7474; // 未サポート
}
