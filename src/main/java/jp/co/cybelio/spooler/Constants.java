package jp.co.cybelio.spooler;

/**
 * <I>spoolerエンジンパッケージ</I>で使用する<B>定数</B>宣言です。<BR>
 */
public class Constants {
  // SourceSafeバージョン
  public final static String cvsid = "$Revision: 8.3 $";

  //------------------------------------------------------
  /** ログ機能制御：標準デバッグ */
  protected static final int    DEBUG_LOG_MASK_DEBUG             = (1 << 0);
  /** ログ機能制御：印刷 */
  protected static final int    DEBUG_LOG_MASK_PRINT             = (1 << 1);
  /** ログ機能制御：コマンド */
  protected static final int    DEBUG_LOG_MASK_CMD               = (1 << 2);
  /** ログ機能制御：ジョブ */
  protected static final int    DEBUG_LOG_MASK_JOB               = (1 << 3);
  /** ログ機能制御：プリンタステータス */
  protected static final int    DEBUG_LOG_MASK_PRINTER_STATUS    = (1 << 4);
  /** ログ機能制御：TCP/IP */
  protected static final int    DEBUG_LOG_MASK_TCP               = (1 << 5);
  /** ログ機能制御：UDP/IP */
  protected static final int    DEBUG_LOG_MASK_UDP               = (1 << 6);
  /** ログ機能制御：SNMP */
  protected static final int    DEBUG_LOG_MASK_SNMP              = (1 << 7);
  /** ログ機能制御：詳細デバッグ */
  protected static final int    DEBUG_LOG_MASK_VERBOSE_DEBUG     = (1 << 8);
  /** ログ機能制御：印刷データ */
  protected static final int    DEBUG_LOG_MASK_PRINT_DATA        = (1 << 9);
  /** ログ機能制御：httpdサーバー */
  protected static final int    DEBUG_LOG_MASK_HTTPD             = (1 << 10);


  //------------------------------------------------------
  /** コマンド評価処理 : ｽﾌﾟｰﾗ情報を返す。 */
  protected static final int    CMD_GET_SPOOLER_INFO = 1;
  /** コマンド評価処理 : ヘルスチェック。 */
  protected static final int    CMD_HEALTH_CHECK = 2;
  /** コマンド評価処理 : プリンタ一覧を返す。 */
  protected static final int    CMD_ENUM_PRINTERS = 3;
  /** コマンド評価処理 : ｽﾌﾟｰﾗにﾌｧｲﾙを追加する。 */
  protected static final int    CMD_ADD_FILE = 4;
  /** コマンド評価処理 : ジョブ情報を返す。 */
  protected static final int    CMD_GET_JOB_INFO = 5;
  /** コマンド評価処理 : ジョブをキャンセルする。 */
  protected static final int    CMD_CANCEL_JOB = 6;
  /** コマンド評価処理 : ジョブを削除する。 */
  protected static final int    CMD_DELETE_JOB = 7;
  /** コマンド評価処理 : プリンタステータスを返す。 */
  protected static final int    CMD_GET_PRINTER_STATUS = 8;
  /** コマンド評価処理 : プリンタを一時停止する。 */
  protected static final int    CMD_SUSPEND_PRINTER = 9;
  /** コマンド評価処理 : プリンタを中止する。 */
  protected static final int    CMD_ABORT_PRINTER = 10;
  /** コマンド評価処理 : プリンタを再開する。 */
  protected static final int    CMD_RESUME_PRINTER = 11;
  /** コマンド評価処理 : Spoolerに対し停止を要求する。 */
  protected static final int    CMD_TERMINATE_SPOOLER = 12;
  /** コマンド評価処理 : ジョブを再印刷する。 */
  protected static final int    CMD_REPRINT_JOB = 13;
  /** コマンド評価処理 : プリンタを再開し、ジョブを再開始する。 */
  protected static final int    CMD_RESUME_PRINTER_AND_RESTART_JOBS = 14;


  //------------------------------------------------------
  /** コマンド評価結果 : 正常終了。 */
  protected static final int    RESULT_OK = 1;
  /** コマンド評価結果 : 異常終了。 */
  protected static final int    RESULT_NG = 2;
  /** コマンド評価結果 : 認識不能なコマンドであった。 */
  protected static final int    RESULT_UNKNOWN_CMD = 3;
  //------------------------------------------------------
  /** 異常時エラーコード プリンタが見つからない。 */
  protected static final int    ERROR_CODE_PRINTER_CANNOT_FOUND = 1;
  /** 異常時エラーコード I/O エラー。 */
  protected static final int    ERROR_CODE_IO_EXCEPTION         = 2;
  /** 異常時エラーコード コマンドエラー。 */
  protected static final int    ERROR_CODE_COMMAND_ERROR        = 3;
  /** 異常時エラーコード  終了中なので中止。 */
  protected static final int    ERROR_CODE_BEING_TERMINATED        = 4;


  //------------------------------------------------------
  // コマンドデータのキー
  //------------------------------------------------------
  /** システム名 */
  protected static final String KEY_SYSTEM_NAME = "SystemName";
  /** スプーラ起動日時 */
  protected static final String KEY_STARTUP_DATE = "StartupDate";
  /** スプーラ稼動時間（起動日時からの時間） */
  protected static final String KEY_DURATION = "Duration";
  /** プロダクトバージョン */
  protected static final String KEY_PRODUCT_VERSION = "ProductVersion";
  /** プロダクト情報 */
  protected static final String KEY_PRODUCT_INFO    = "ProductInfo";
  /** 設定された総プリンタ数 */
  protected static final String KEY_NUM_OF_TOTAL_PRINTERS = "NumOfTotalPrinters";
  /** 有効プリンタ数 */
  protected static final String KEY_NUM_OF_VALID_PRINTERS = "NumOfValidPrinters";
  /** プリンタ制御機能を持っている数 */
  protected static final String KEY_NUM_OF_CONTROL_PRINTERS = "NumOfControlPrinters";
  /** RdSpoolプリンタの数 */
  protected static final String KEY_NUM_OF_RDSPOOL_PRINTERS = "NumOfRdSpoolPrinters";
  /** ファイルプリンタの数 */
  protected static final String KEY_NUM_OF_FILE_PRINTERS    = "NumOfFilePrinters";
  /** 無効プリンタの数 */
  protected static final String KEY_NUM_OF_INVALID_PRINTERS = "NumOfInvalidPrinters";
  /** ＳＶＦダイレクトプリンタの数 */
  protected static final String KEY_NUM_OF_SVF_DIRECT_PRINTERS = "NumOfSvfDirectPrinters";
  /** スプーラが一時停止中かどうか */
  protected static final String KEY_SPOOLER_SUSPEND                 = "SpoolerSuspend";
  /** Printers */
  protected static final String KEY_PRINTERS                        = "Printers";
  /** 現在印刷中のジョブ数 */
  protected static final String KEY_NUM_OF_PRINTING_JOBS = "NumOfPrintingJobs";
  /** 現在印刷待ちのジョブ数 */
  protected static final String KEY_NUM_OF_WAITING_JOBS  = "NumOfWaitingJobs";
  /** プリンタ名 */
  protected static final String KEY_PRINTER_NAME    = "PrinterName";
  /** プリンタ名リスト */
  protected static final String KEY_PRINTER_NAMES   = "PrinterNames";
  /** プリンタ言語 */
  protected static final String KEY_PRINTER_LANGUAGE= "PrinterLanguage";
  /** スプールファイル名 */
  protected static final String KEY_SPOOL_FILE      = "SpoolFile";
  /** ページカウンタ */
  protected static final String KEY_PAGE_COUNT      = "PageCount";
  /** ドキュメント名 */
  protected static final String KEY_DOCUMENT_NAME   = "DocumentName";
  /** ユーザ名 */
  protected static final String KEY_USER_NAME       = "UserName";
  /** ジョブ番号 */
  protected static final String KEY_JOB_NO          = "JobNo";
  /** ジョブ情報 */
  protected static final String KEY_JOB_INFO        = "JobInfo";
  /** プリンタステータスコード */
  protected static final String KEY_PRINTER_STATUS  = "PrinterStatus";
  /** フォーム名 */
  protected static final String KEY_FORM_NAME       = "FormName";


  //------------------------------------------------------
  // Print Engine 仕様記述編
  //------------------------------------------------------
  /** Spooler専用プロパティファイル */
  protected static final String  SPOOLER_PROPERTIES         = "vfreport.spooler.properties";
  /** Default spool dirname. */
  protected static final String  DEFAULT_SPOOL_DIR           = "SvfSpooler";
  /** Spooler log dirname. */
  protected static final String  DEFAULT_LOG_DIR            = "SvfSpoolerLogs";
  /** デフォルト デーモンポート */
  protected static final int     DEFAULT_DAEMON_PORT = 44081;
  /** デフォルト lpr buffサイズ(KB) */
  protected static final int     DEFAULT_LPR_BUFF_SIZE_KB = 256;


  //------------------------------------------------------
  // プリンタ特性記述編
  //------------------------------------------------------
  /** print protocol: lpr */
  protected static final int     PRINT_PROTOCOL_LPR     = (1 << 0);
  /** print protocol: PaLite */
  protected static final int     PRINT_PROTOCOL_PALITE  = (1 << 1);

  /** ステータス取得しない */
  protected static final int    STATUS_PROTOCOL_NONE = 0;
  /** ステータス取得：Host Resources */
  protected static final int    STATUS_PROTOCOL_HOSTRESOURCE = (1 << 0);
  /** ステータス取得：Host Resources（サービスコールを省電力とみなす） */
  protected static final int    STATUS_PROTOCOL_HOSTRESOURCE_SERVICECALL_TO_POWERSAVE = (1 << 1);
  /** ステータス取得：PRNP06プライベート */
  protected static final int    STATUS_PROTOCOL_PRNP06_PRIVATE = (1 << 2);


  //------------------------------------------------------
  // 異常時処理編
  //------------------------------------------------------
   /** 異常時プリンタ印刷処理の取り方選択：停止 */
  protected static final int     ABEND_IN_DATAPHASE_STOP = 1;
   /** 異常時プリンタ印刷処理の取り方選択：この件のみスキップ */
  protected static final int     ABEND_IN_DATAPHASE_SKIP = 2;


  //------------------------------------------------------
  // 通信タイムアウト時間編
  //------------------------------------------------------
  /** プリンタへのコマンド接続タイムアウト時間：30秒（単位：秒） */
  protected static final int     DEFAULT_CMD_CONNECT_TIMEOUT_SEC    = 30;
  /** プリンタへのコマンド読み込み待ちタイムアウト時間：30秒（単位：秒） */
  protected static final int     DEFAULT_CMD_READ_TIMEOUT_SEC       = 30;
  /** プリンタへのコマンドDeleteJobの読み込み待ちタイムアウト時間：60秒（単位：秒） */
  protected static final int     DEFAULT_DELETE_JOB_TIMEOUT_SEC     = 60;

}
