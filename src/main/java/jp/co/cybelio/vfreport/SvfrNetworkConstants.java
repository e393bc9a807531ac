package jp.co.cybelio.vfreport;

/**
 * ネットワークSVFR関連の共通定数クラス.
 */
public class SvfrNetworkConstants {

	/**
	 * ネットワークSVFR通信ポート利用デフォルトポート
	 */
	public static final int DEFAULT_PORT = 4141;

	/**
	 * ネットワークSVFR通信ポート(HTTP)利用デフォルトポート
	 */
	public static final int DEFAULT_HTTP_PORT = 44090;

	/**
	 * ネットワークSVFR通信ポート利用BackLog数
	 */
	public static final int DEFAULT_BACKLOG = 50;

	/**
	 * ネットワークSVFR通信ポート利用デフォルトInterface(ANY)
	 */
	public static final String DEFAULT_BINDADDR = "0.0.0.0";

	/**
	 * 接続セッション通信時(受信時)のスリープ間隔
	 */
	public static final int CONTROL_SESSION_SLEEP = 0;

	/**
	 * 一定時間間隔でチェックを入れるための間隔.
	 */
	public static final int CONTROL_KEEPALIVE_INTERVAL = 1;

	/**
	 * 切断指示
	 */
	public static final int DISCONNECT = -1;

	/**
	 * VRGetPid関数コマンド(同期・非同期双方向) 転送されてくるProcess IDをSVFR Server IDとして利用する. set/getでProcess
	 * IDの取得・設定可能(取得のみ非同期・それ以外は同期)
	 */
	public static final int VRGETPID = 0;

	/**
	 * VRInit関数コマンド(同期・Set 非同期・Get))
	 */
	public static final int VRINIT = 1;

	/**
	 * VRQuit関数コマンド(同期・片方向)
	 */
	public static final int VRQUIT = 2;

	/**
	 * VRSetForm関数コマンド(同期・片方向)
	 */
	public static final int VRSETFORM = 3;

	/**
	 * VREndPage関数コマンド(同期・片方向)
	 */
	public static final int VRENDPAGE = 4;

	/**
	 * VRSOut関数コマンド(同期・片方向)
	 */
	public static final int VRSOUT = 5;

	/**
	 * VRIOut関数コマンド(同期・片方向)
	 */
	public static final int VRIOUT = 6;

	/**
	 * VRROut関数コマンド(同期・片方向)
	 */
	public static final int VRROUT = 7;

	/**
	 * VRSOutN関数コマンド(同期・片方向)
	 */
	public static final int VRSOUTN = 8;

	/**
	 * VRIOutN関数コマンド(同期・片方向)
	 */
	public static final int VRIOUTN = 9;

	/**
	 * VRROutN関数コマンド(同期・片方向)
	 */
	public static final int VRROUTN = 10;

	/**
	 * VRTest関数コマンド(同期・片方向)
	 */
	public static final int VRTEST = 11;

	/**
	 * VRCopy関数コマンド(同期・片方向)
	 */
	public static final int VRCOPY = 12;

	/**
	 * VRAdjust(）関数コマンド(同期・片方向)
	 */
	public static final int VRADJUST = 13;

	/**
	 * VRPage関数コマンド(同期・片方向)
	 */
	public static final int VRPAGE = 14;

	/**
	 * VRSetPrinter関数コマンド(同期・片方向)
	 */
	public static final int VRSETPRINTER = 15;

	/**
	 * VRComOut関数コマンド(同期・片方向)
	 */
	public static final int VRCOMOUT = 16;

	/**
	 * VRGetStatus()関数コマンド(同期・片方向)
	 */
	public static final int VRGETSTATUS = 17;

	/**
	 * VRAdjustD関数コマンド(同期・片方向)
	 */
	public static final int VRADJUSTD = 18;

	/**
	 * VRAdjustM関数コマンド(同期・片方向)
	 */
	public static final int VRADJUSTM = 19;

	/**
	 * VRSeqOut関数コマンド(同期・片方向)
	 */
	public static final int VRSEQOUT = 20;

	/**
	 * VRStack関数コマンド(同期・片方向)
	 */
	public static final int VRSTACK = 21;

	/**
	 * VRStackOut関数コマンド(同期・片方向)
	 */
	public static final int VRSTACKOUT = 22;

	/**
	 * VRStartSendFax関数コマンド(同期・Set 非同期・Get))
	 */
	public static final int VRSTARTSENDFAX = 23;

	/**
	 * VREndSendFax関数コマンド(同期・Set 非同期・Get)
	 */
	public static final int VRENDSENDFAX = 24;

	/**
	 * VREnablePreview関数コマンド(同期・Set 非同期・Get))
	 */
	public static final int VRENABLEPREVIEW = 25;

	/**
	 * VRPreviewStartPage関数コマンド(同期・片方向)
	 */
	public static final int VRPREVIEWSTARTPAGE = 26;

	/**
	 * VRPreviewEndPage関数コマンド(同期・片方向)
	 */
	public static final int VRPREVIEWENDPAGE = 27;

	/**
	 * VRSetSpoolMode関数コマンド(同期・片方向)
	 */
	public static final int VRSETSPOOLMODE = 28;

	/**
	 * VRSetPageCount関数コマンド(同期・Set 非同期・Get)
	 */
	public static final int VRSETPAGECOUNT = 29;

	/**
	 * VRPaperReject関数コマンド(同期・Set 非同期・Get)
	 */
	public static final int VRPAPEREJECT = 30;

	/**
	 * VRAttribute関数コマンド(同期・片方向)
	 */
	public static final int VRATTRIBUTE = 31;

	/**
	 * VRAttributeN関数コマンド(同期・片方向)
	 */
	public static final int VRATTRIBUTEN = 32;

	/**
	 * VRGetAttribute関数コマンド(同期・Set 非同期・Get)
	 */
	public static final int VRGETATTRIBUTE = 33;

	/**
	 * VRGetPrintFlag関数コマンド(同期・Set 非同期・Get)
	 */
	public static final int VRGETPRINTFLAG = 34;

	/**
	 * VRAbortDoc関数コマンド(同期・片方向)
	 */
	public static final int VRABORTDOC = 35;

	/**
	 * VREndRecord関数コマンド(同期・片方向)
	 */
	public static final int VRENDRECORD = 36;

	/**
	 * VRSetQuery()関数コマンド(同期・Set 非同期・Get)
	 */
	public static final int VRSETQUERY = 37;

	/**
	 * VRCondition関数コマンド(同期・片方向)
	 */
	public static final int VRCONDITION = 38;

	/**
	 * VRExecQuery()関数コマンド(同期・片方向)
	 */
	public static final int VREXECQUERY = 39;

	/**
	 * VRPrint(）関数コマンド(同期・片方向)
	 */
	public static final int VRPRINT = 40;

	/**
	 * VRSetDocName2関数コマンド (同期・Set VRGetDocName2は非同期・Get))
	 */
	public static final int VRSETDOCNAME2 = 41;

	/**
	 * VRGetManageNum関数コマンド (同期・Get))
	 */
	public static final int VRGETMANAGENUM = 42;

	/**
	 * VRTestPalette関数コマンド (同期・関数))
	 */
	public static final int VRTESTPALETTE = 43;

	/**
	 * VREnablePrintButton関数コマンド (同期・Set
	 * 非同期・Get))
	 */
	public static final int VRENABLEPRINTBTN = 44;

	/**
	 * VRSetUseReportDirector関数コマンド (未使用）
	 */
	public static final int VRSETUSEREPORTDIRECTOR = 45;

	/**
	 * VRSetDocumentSaveMode関数コマンド (同期）
	 */
	public static final int VRSETDOCUMENTSAVEMODE = 46;

	/**
	 * コントロールセッション中の別名設定
	 */
	public static final int VRSETSERVERNAME = 47;

	/**
	 * VRSetOutputVPrinter関数コマンド (同期）
	 */
	public static final int VRSETOUTPUTVPRINTER = 48;

	/**
	 * VRSetOutputVPrinter2関数コマンド (同期）
	 */
	public static final int VRSETOUTPUTVPRINTER2 = 49;

	/**
	 * VRSetOutputPrinter関数コマンド (同期）
	 */
	public static final int VRSETOUTPUTPRINTER = 50;

	/**
	 * VRSetSpoolFileName2関数コマンド (同期・Set 非同期・Get))
	 */
	public static final int VRSETSPOOLFILENAME2 = 51;

	/**
	 * VRPreloadForm関数コマンド (同期) Serverへのリソース転送.
	 */
	public static final int VRPRELOADFORM = 52;

	/**
	 * VRSetPrinterGroup関数コマンド (同期)
	 */
	public static final int VRSETPRINTERGROUP = 53;

	/**
	 * VRSetPrinterKind関数コマンド (同期)
	 */
	public static final int VRSETPRINTERKIND = 54;
	/**
	 * VRSetUserName関数コマンド (同期)
	 */
	public static final int VRSETUSERNAME = 55;
	/**
	 * VRSetComputerName関数コマンド (同期)
	 */
	public static final int VRSETCOMPUTERNAME = 56;
	/**
	 * VREndDoc関数コマンド (同期)
	 */
	public static final int VRENDDOC = 57;
	/**
	 * VRAdjustD2関数コマンド (同期)
	 */
	public static final int VRADJUSTD2 = 58;
	/**
	 * VRAdjustM2関数コマンド (同期)
	 */
	public static final int VRADJUSTM2 = 59;
	/**
	 * VRFeed関数コマンド (同期)
	 */
	public static final int VRFEED = 60;
	/**
	 * クライアント内での処理に戻す指示
	 */
	public static final int VRNOTUSESERVER = 61;
	/**
	 * クライアント用情報設定
	 */
	public static final int VRSETCLIENTINFO2 = 62;

	/**
	 * VRSetUseSaveMode2関数コマンド (同期)
	 */
	public static final int VRSETUSESAVEMODE2 = 63;
	/**
	 * VRSetCalcMode関数コマンド (同期)
	 */
	public static final int VRSETCALCMODE = 64;
	/**
	 * VRDebugPrint2関数コマンド (同期)
	 */
	public static final int VRDEBUGPRINT2 = 65;
	/**
	 * VROutputQuery関数コマンド (同期)
	 */
	public static final int VROUTPUTQUERY = 66;
	/**
	 * VRSetDuplex関数コマンド
	 */
	public static final int VRSETDUPLEX = 67;
	/**
	 * VRSetTray関数コマンド
	 */
	public static final int VRSETTRAY = 68;
	/**
	 * VRSetMachineKindHandle関数コマンド
	 */
	public static final int VRSETMACHINEKIND = 69;
	/**
	 * VRSetCSVFileName関数コマンド
	 */
	public static final int VRSETCSVFILENAME = 70;
	/**
	 * VRSetPreviewAndSpool関数コマンド
	 */
	public static final int VRSETPREVIEWANDSPOOL = 71;
	/**
	 * VRSetOutputBin関数コマンド
	 */
	public static final int VRSETOUTPUTBIN = 72;
	/**
	 * VRSetStaple関数コマンド
	 */
	public static final int VRSETSTAPLE = 73;
	/**
	 * VRSetSort関数コマンド
	 */
	public static final int VRSETSORT = 74;
	/**
	 * VRSetPunch関数コマンド
	 */
	public static final int VRSETPUNCH = 75;
	/**
	 * バッファードモード時仮想プリンター関数群 (同期)
	 */
	public static final int VRBUFFEREDOUT = 76;
	/**
	 * VRSetLang関数コマンド (同期)
	 */
	public static final int VRSETLANG = 77;
	/**
	 * VrSendFaxPress関数コマンド
	 * */
	public static final int VRSENDFAXPRESS = 78;
	/**
	 * VRSetLocale関数コマンド (同期)
	 */
	public static final int VRSETLOCALE = 79;
	/**
	 * VRGetFieldList
	 */
	public static final int VRGETFIELDLIST = 80;
	/**
	 * VrEnumPrinters関数コマンド
	 * */
	public static final int VRENUMPRINTERS = 81;
	/**
	 * Server制御コマンド
	 */
	public static final int VRSERVERCONTROL = 82;
	/**
	 * VrGetConnectVersion関数コマンド
	 * */
	public static final int VRGETCONNECTVERSION = 83;
	/**
	 * VrBatchRequest関数コマンド
	 * */
	public static final int VRBATCH_REQUEST = 84;
	/**
	 * VrBatchResponse関数コマンド
	 * */
	public static final int VRBATCH_RESPONSE = 85;
	/**
	 * バッチログ用コマンド
	 * */
	public static final int VRBATCH_LOG = 86;

	/**
	 * コントロールセッション持続用connection(socket)方式の場合
	 */
	public static final int CONNECTION_METHOD_SOCKET = 0;

	/**
	 * コントロールセッション持続用connection(http)方式の場合
	 */
	public static final int CONNECTION_METHOD_HTTP = 1;

	/**
	 * HTTP Methodの指定無し(通常送受信用 Client起動中持続)
	 */
	public static final int HTTP_METHOD_NOMAL = 0;
	/**
	 * HTTP Methodの指定Batch(BATCH送信用 Client指定でON切替可能)
	 */
	public static final int HTTP_METHOD_BATCH = 1;

	/**
	 * Sessionとの紐付け方式 cookieに置く場合
	 */
	public static final int SESSION_ID_COOKIE = 0;
	/**
	 * Sessionとの紐付け方式 URLに置く場合
	 */
	public static final int SESSION_ID_URL = 1;

}
