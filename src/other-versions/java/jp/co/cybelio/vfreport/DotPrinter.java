/*
 * Declares a print driver for dot printers that extends VfrPrintDriver and implements
 * DotPrinterSoftFontAccessible. Most of the class is state with fixed starting values: tables for
 * the definition-file language (system variable names, base function names, substitution and
 * comparison symbols), command indices, text spool and coordinate buffers, bit masks, and option
 * flags. Small inner classes hold parsed base functions, commands, variables, statement nesting,
 * spooled characters and coordinates, and three of them format themselves as text through
 * toString. The public methods report a fixed name, the revision string and the current
 * resolution, and close runs the superclass cleanup before closing each non-null soft-font
 * manager.
 */
package jp.co.cybelio.vfreport;

import java.io.Serializable;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.io.CachedAccessFile;
import jp.co.cybelio.util.SoftFontManager;

/**
 * ドットプリンタ向けの出力ドライバ。<br>
 * 定義ファイルの基本関数・コマンド・変数に従ってプリンタ制御命令を生成する。
 */
public class DotPrinter extends VfrPrintDriver implements DotPrinterSoftFontAccessible {

	/**
	 * バージョン名
	 */
	public static final String cvsid = "$Revision: 5.11 $";

	/**
	 * 解像度
	 */
	private int fResolution = 180;

	/**
	 * 解像度：DPI400[dpi]
	 */
	private static final int	DPI_400 = 400;
	/**
	 * 変数の種類 - 整数
	 */
	private static final int VARIABLE_TYPE_INTEGER	= 1;
	/**
	 * 変数の種類 - 文字列
	 */
	private static final int VARIABLE_TYPE_STRING	= 2;
	/**
	 * 変数の種類 - 内部データ
	 */
	private static final int VARIABLE_TYPE_HUGEVAR	= 3;
	/**
	 * システム変数名
	 */
	private static final String[] strSystemVars = {
		"@Page.Size",		// VAR_PAGE_SIZE			= 0;
		"@Page.Dir",		// VAR_PAGE_DIR				= 1;
		"@Page.Tray",		// VAR_PAGE_TRAY			= 2;
		"@sys_fZenkaku",	// VAR_ZENKAKU_FLAG		= 3;
		"@sys_ImageWidth",	// VAR_IMAGE_WIDTH			= 4;
		"[sys_ImageData",	// VAR_IMAGE_DATA			= 5;
		"@sys_Char1",		// VAR_CHAR_1ST				= 6;
		"@sys_Char2",		// VAR_CHAR_2ND				= 7;
		"@sys_HorzSize",	// VAR_HORZ_SIZE			= 8;
		"@sys_VertSize",	// VAR_VERT_SIZE			= 9;
		"@sys_CharPoint",	// VAR_POINT_SIZE			= 10;
		"@sys_RemainFeed",	// VAR_REMAIN_FEED			= 11;
		"@sys_fUseCSF",		// VAR_USE_CSF_FLAG			= 12;
		"@sys_FontNum",		// VAR_FONT_NUM				= 13;
		"@sys_fFontOption",	// VAR_FONT_OPTION			= 14;
		"@sys_fBold",		// VAR_BOLD_FLAG			= 15;
		"@sys_fItalic",		// VAR_ITALIC_FLAG			= 16;
		"@sys_fOutline",	// VAR_OUTLINE_FLAG			= 17;
		"@sys_fShadow",		// VAR_SHADOW_FLAG			= 18;
		"@sys_fZeroFeed",	// VAR_ZERO_FEED			= 19;
		"@sys_PosX",		// VAR_POS_X				= 20;
		"@sys_PosY",		// VAR_POS_Y				= 21;
		"@sys_fUsePageSz",	// VAR_USE_PAGESZ_F			= 22;
		"@Page.RenLength",	// VAR_PAGE_RENLEN			= 23;
		"@Page.CopyCnt",	// VAR_PAGE_COPYC			= 24;
		"@Page.RenWidth",	// VAR_PAGE_REN_WIDTH		= 25;
		"@sys_HanFontESCP",	// VAR_HAN_FONT_ESCP		= 26;
		"@sys_HanFontPR201",// VAR_HAN_FONT_PR201		= 27;
		"@sys_PR201Sync",	// VAR_PR201_SYNC			= 28;
		"@sys_PrintDir",	// VAR_PRINT_DIR			= 29;
		"@sys_BarType",		// VAR_BARCODE_TYPE			= 30;
		"[sys_BarData",		// VAR_BARCODE_DATA			= 31;
		"@sys_BarDataLen",	// VAR_BARDATA_LEN			= 32;
		"@sys_BarHeight",	// VAR_BARCODE_HEIGHT		= 33;
		"@sys_HanFont5577",	// VAR_HAN_FONT_5577		= 34;
		"@sys_Tray",		// VAR_TRAY					= 35;
		"@sys_FormFeedCut",	// VAR_FORMFEED_CUT			= 36;
		"@sys_Init",		// VAR_INIT					= 37;
		"@sys_MultiPoint",	// VAR_MULTI_POINT			= 38;
		"@sys_Bin",			// VAR_BIN					= 39;
		"@sys_OutPutBin",	// VAR_OUTPUTBIN			= 40;
		"@sys_SoftwareReset",// VAR_SRESET				= 41;
		"@sys_CharacterCode",// VAR_CHARACTER_CODE		= 42;
		"@sys_PR201NewFontCommand",//VAR_PR201_NEW_FONT_COMMAND = 43;
		"@sys_VS20Cmd"		// VAR_VS20CMD				= 44;
	};

	private static final int VAR_PAGE_SIZE			=  0;
	private static final int VAR_PAGE_DIR			=  1;
	private static final int VAR_PAGE_TRAY			=  2;
	private static final int VAR_ZENKAKU_FLAG		=  3;
	private static final int VAR_IMAGE_WIDTH		=  4;
	/**
	 * VAR_IMAGE_DATA (5) and VAR_BARCODE_DATA (31) are the only names in strSystemVars that begin
	 * with '[' rather than '@'.
	 */
	private static final int VAR_IMAGE_DATA			=  5;
	private static final int VAR_CHAR_1ST			=  6;
	private static final int VAR_CHAR_2ND			=  7;
	private static final int VAR_HORZ_SIZE			=  8;
	private static final int VAR_VERT_SIZE			=  9;
	private static final int VAR_POINT_SIZE			= 10;
	private static final int VAR_REMAIN_FEED		= 11;
	private static final int VAR_USE_CSF_FLAG		= 12;
	private static final int VAR_FONT_NUM			= 13;
	private static final int VAR_FONT_OPTION		= 14;
	private static final int VAR_BOLD_FLAG			= 15;
	private static final int VAR_ITALIC_FLAG		= 16;
	private static final int VAR_OUTLINE_FLAG		= 17;
	private static final int VAR_SHADOW_FLAG		= 18;
	private static final int VAR_ZERO_FEED			= 19;
	private static final int VAR_POS_X				= 20;
	private static final int VAR_POS_Y				= 21;
	private static final int VAR_USE_PAGESZ_F		= 22;
	private static final int VAR_PAGE_RENLEN		= 23;
	private static final int VAR_PAGE_COPYC			= 24;
	private static final int VAR_PAGE_REN_WIDTH		= 25;
	private static final int VAR_HAN_FONT_ESCP		= 26;
	private static final int VAR_HAN_FONT_PR201		= 27;
	private static final int VAR_PR201_SYNC			= 28;
	private static final int VAR_PRINT_DIR			= 29;
	private static final int VAR_BARCODE_TYPE		= 30;
	private static final int VAR_BARCODE_DATA		= 31;
	private static final int VAR_BARDATA_LEN		= 32;
	private static final int VAR_BARCODE_HEIGHT		= 33;
	private static final int VAR_HAN_FONT_5577		= 34;
	private static final int VAR_TRAY				= 35;
	private static final int VAR_FORMFEED_CUT		= 36;
	private static final int VAR_INIT				= 37;
	private static final int VAR_MULTI_POINT		= 38;
	private static final int VAR_BIN				= 39;
	private static final int VAR_OUTPUTBIN			= 40;
	private static final int VAR_SRESET				= 41;
	private static final int VAR_CHARACTER_CODE		= 42;
	private static final int VAR_PR201_NEW_FONT_COMMAND	= 43;
	private static final int VAR_VS20CMD			= 44;

	/**
	 * プリントコマンド内部データタイプ (一文字)
	 */
	private static final int PRNCMD_TYPE_IS_CHAR	= 1;
	/**
	 * プリントコマンド内部データタイプ (数値)
	 */
	private static final int PRNCMD_TYPE_IS_NUM		= 2;
	/**
	 * プリントコマンド内部データタイプ (ワード)
	 */
	private static final int PRNCMD_TYPE_IS_WORD	= 3;
	/**
	 * プリントコマンド内部データタイプ (HUGE)
	 */
	private static final int PRNCMD_TYPE_IS_HUGE	= 4;
	/**
	 * プリントコマンド内部データタイプ (文字列)
	 */
	private static final int PRNCMD_TYPE_IS_STRING	= 5;
	/**
	 * プリントコマンド出力パラメータ種別 (定数)
	 */
	private static final int OUTPARAM_IS_CONSTANT	= 1;
	/**
	 * プリントコマンド出力パラメータ種別 (変数)
	 */
	private static final int OUTPARAM_IS_VARIABLE	= 2;
	/**
	 * 条件条件値・オペランド種別 (定数)
	 */
	private static final int CONDITION_VAL_CONSTANT	= 1;
	/**
	 * 条件条件値・オペランド種別 (変数)
	 */
	private static final int CONDITION_VAL_VARIABLE	= 2;
	/**
	 * 条件条件値・オペランド種別 (文字列)
	 */
	private static final int CONDITION_VAL_STRING	= 3;
	/**
	 * 代入種別 (SET)
	 */
	private static final int SUBSTITUDE_TYPE_IS_SET			= 0;
	/**
	 * 代入種別 (OR)
	 */
	private static final int SUBSTITUDE_TYPE_IS_OR			= 1;
	/**
	 * 代入種別 (AND)
	 */
	private static final int SUBSTITUDE_TYPE_IS_AND			= 2;
	/**
	 * 代入種別 (PLUS)
	 */
	private static final int SUBSTITUDE_TYPE_IS_PLUS		= 3;
	/**
	 * 代入種別 (MINUS)
	 */
	private static final int SUBSTITUDE_TYPE_IS_MINUS		= 4;
	/**
	 * 代入種別 (MULTIPLY)
	 */
	private static final int SUBSTITUDE_TYPE_IS_MULTIPLY	= 5;
	/**
	 * 代入種別 (DIVIDE)
	 */
	private static final int SUBSTITUDE_TYPE_IS_DIVIDE		= 6;
	/**
	 * 代入種別 (MOD)
	 */
	private static final int SUBSTITUDE_TYPE_IS_MOD			= 7;
	/**
	 * 代入記号表現
	 */
	private static final char cSubstituteDesc[] = { '|','&','+','-','*','/','%' };
	/**
	 * 代入記号表現数
	 */
	private static final int nSubstituteDescCnt = cSubstituteDesc.length;
	/**
	 * 比較演算 (EQUAL)
	 */
	private static final int CMPOPERATOR_EQUAL		= 1;
	/**
	 * 比較演算 (NOT EQUAL)
	 */
	private static final int CMPOPERATOR_NOTEQ		= 2;
	/**
	 * 比較演算 (GREATER THAN)
	 */
	private static final int CMPOPERATOR_GRATER		= 3;
	/**
	 * 比較演算 (GREATER THAN EQUAL)
	 */
	private static final int CMPOPERATOR_GE			= 4;
	/**
	 * 比較演算 (LESS THAN)
	 */
	private static final int CMPOPERATOR_LESS		= 5;
	/**
	 * 比較演算 (LESS THAN EQUAL)
	 */
	private static final int CMPOPERATOR_LE			= 6;
	/**
	 * 比較演算子 記号定義
	 */
	private static final String[] strCmpOperators	= {
		"=", "<>", ">", ">=", "<", "<="
	};
	/**
	 * 比較演算子数
	 */
	private static final int CMPOPERATOR_MAX_CNT	= 6;
	/**
	 * 論理演算 (AND)
	 */
	private static final int LOGICAL_EXPRESSION_AND	=	1;
	/**
	 * 論理演算 (OR)
	 */
	private static final int LOGICAL_EXPRESSION_OR	=	2;
	/**
	 * 文構造 (コマンド)
	 */
	private static final int STATEMENT_IS_COMMAND	= 1;
	/**
	 * 文構造 (代入)
	 */
	private static final int STATEMENT_IS_SETVAR	= 2;
	/**
	 * 文構造 (条件文)
	 */
	private static final int STATEMENT_IS_CONDITION	= 3;
	/**
	 * 文構造 (繰り返し文)
	 */
	private static final int STATEMENT_IS_FOR_LOOP	= 4;
	/**
	 * 文構造 (BREAK文)
	 */
	private static final int STATEMENT_IS_EXIT		= 5;
	/**
	 * 文のネスト情報
	 */
	private StatementNestData[] stmtNests;
	/**
	 * ネスト種別 (IF)
	 */
	private static final int NEST_TYPE_IS_IF			= 1;
	/**
	 * ネスト種別 (FOR)
	 */
	private static final int NEST_TYPE_IS_FOR			= 2;
	/**
	 * 文の配置場所 (基本関数)
	 */
	private static final int PLACE_KIND_IS_BASEFUNC	= 1;
	/**
	 * 文の配置場所 (THEN)
	 */
	private static final int PLACE_KIND_IS_THEN		= 2;
	/**
	 * 文の配置場所 (ELSE)
	 */
	private static final int PLACE_KIND_IS_ELSE		= 3;

	// 基本関数
	private static final int BASE_FUNC_TEXT_OUT		= 1;
	/**
	 * The values 1 to 8 follow strBaseFuncNames offset by one, so BASE_FUNC_BARCODE_OUT = 8
	 * matches strBaseFuncNames[7], "BarcodeOutput". baseFunc is sized 8, one slot per kind, and
	 * BaseFuncData.toString relies on the same order.
	 */
	private static final int BASE_FUNC_IMAGE_OUT	= 2;
	private static final int BASE_FUNC_LINE_FEED		= 3;
	private static final int BASE_FUNC_INITIAL_OUT	= 4;
	private static final int BASE_FUNC_PAGEEND_OUT	= 5;
	private static final int BASE_FUNC_FINAL_OUT		= 6;
	private static final int BASE_FUNC_PAGESTART_OUT	= 7;
	private static final int BASE_FUNC_BARCODE_OUT		= 8;
	/**
	 * COMMANDの最大コマンド長
	 */
	private static final int MAX_COMMAND_LENGTH = 1024;
	/**
	 * 基本関数名称リスト
	 */
	private String strBaseFuncNames[] = 	{
		"TextOutput", "ImageOutput", "LineFeed",
		"InitialOutput", "PageEndOutput", "FinalOutput",
		"PageStartOutput", "BarcodeOutput"
	};
	/**
	 * 基本関数数
	 */
	private int nBaseFuncNameCnt	= strBaseFuncNames.length;
	/**
	 * 基本関数定義
	 */
	private BaseFuncData[] baseFunc = new BaseFuncData[8];
	/**
	 * 言語パラメータ
	 */
	LanguageParameter Lng = new LanguageParameter();
	
	/**
	 * Holds the base-function count, which starts at 0 for each new DotPrinter because Lng is
	 * created together with the instance.
	 */
	class LanguageParameter {
		/**
		 * 基本関数数
		 */
		int nBaseFuncCnt = 0;
	}

	/**
	 * [外部宣言] コマンドデータ
	 */
	private CommandData[] cmdData;
	/**
	 * [外部宣言] コマンド数
	 */
	private int nCommandCount = 0;
	/**
	 * [外部宣言] 変数データ
	 */
	private VariableData[] varData;
	/**
	 * [外部宣言] 変数数
	 */
	private int nVarDataCnt = 0;
	/**
	 * [外部宣言] 解像度
	 */
	private int nResolution = 400;
	/**
	 * 改行解像度
	 */
	private int nFeedResol = 240;
	/**
	 * 全角変換タイプ
	 */
	private int nZenkakuConvType = 0;
	/**
	 * イメージデーター向きビット
	 */
	private int nImageDataBitDir = 0;
	/**
	 * 文字基本サイズ[dot]
	 */
	private int nCharBaseSize = 0;		// 文字基本サイズ[dot]
	/**
	 * イメージ改行時の行高さ
	 */
	private int nImageFeedHeight = 24;	// イメージ改行時の行高さ (ドット単位)
	/**
	 * [外部宣言] 最大倍率
	 */
	private int nMaxMagnifyRatio = 2;
	/**
	 * 縦倍誤差調整
	 */
	private int nTateBaiAdjust = 24;
	/**
	 * PJ別マルチポイント
	 */
	private boolean fUseMultiPoint = false;	// マルチポイント・制御命令使用可否
	/**
	 * PJ別マルチポイント・ポイントテーブル
	 */
	private int[] nMultiCharPoints = null;	// ユーザ定義ポイントテーブル
	/**
	 * PJ別マルチポイント・近似文字密度テーブル
	 */
	private int[] nMultiCharDotCnts = null;		// ユーザ定義文字密度テーブル
	/**
	 * 絶対水平位置指定属性
	 */
	private int nAbsPosCmdUseMode = 0;	// 絶対水平位置指令の出力可否状態
	/**
	 * ZEROFEED属性
	 */
	private boolean fUseZeroFeed	= false;	// ZERO FEED指定あり
	/**
	 * COURIER処理属性
	 */
	private int nCourierProcessKind = 0;	// 0: 常時JIScode
	/**
	 * COURIER PITCH
	 */
	private int nCourierPitch 	= -1;
	/**
	 * 一次元バーコード・コマンド使用可否
	 */
	private boolean fUseBarcodeCommand	= false;
	/**
	 * バーコードパラメータ許可領域
	 */
	private boolean fBarValidates[] = null;
	/**
	 * 一次元バーコード・HUMAN開閉文字有効/無効
	 */
	private boolean fUseBarHumanChar	= false;
	/**
	 * 一次元バーコードの縦標記属性
	 */
	private boolean fUseBarVertical		= false;
	/**
	 * 縦倍ラスター連打可否
	 */
	private boolean fTateBaiFeed	= true;
	/**
	 * CODEC情報
	 */
	private boolean fEncoding	= false;
	/**
	 * バイト入れ替え
	 */
	private boolean fChangeByte	= false;
	/**
	 * 絶対値起動時の最小文字数
	 */
	private int nAbsPosMinimumValue = 0;
	/**
	 * イメージ起動幅
	 */
	private int nImageWidthSize = 150;
	/**
	 * 半角文字属性
	 */
	private boolean fHalfSizeChack = false;
	/**
	 * マルチポイント
	 */
	private boolean fUseMultiPointProcOn = false;
	/**
	 * クーリエ改行
	 */
	private int fCourierCR		= -1;
	/**
	 * 半角スペースカット
	 */
	private boolean fHanSpaceCut = false;
	/**
	 * 改頁カット
	 */
	private boolean fFormFeedCut = false;
	/**
	 * 半角区分
	 */
	private int fHan_Kubun = 0;
	// 絶対水平位置指定属性
	/**
	 * このタイプの絶対位置コマンドは、使用不可
	 */
	private static final int ABS_POS_USE_NEVER			= 0;
	/**
	 * このタイプの絶対位置コマンドは、無条件に使用できる
	 */
	private static final int ABS_POS_USE_FORCE			= 1;
	/**
	 * このタイプの絶対位置コマンドは、フィールドクリアされた後のみ有効
	 */
	private static final int ABS_POS_USE_FIELD			= 2;
	// COURIER処理属性
	/**
	 * 常時JISコード 
	 */
	private static final int COURIER_IS_ALWAYS_JIS		= 0;
	/**
	 * 内部の半角文字
	 */
	private static final int COURIER_IS_HANKAKU_CODE 	= 1;
	/**
	 * 400DPIデフォルト
	 */
	private static final int RESOLUTION 				= DPI_400;
	/**
	 * Two selector values; PR201 is 0, so an int field that is never assigned defaults to the
	 * PR201 value.
	 */
	private static final int TYPE_IS_ESCP		= 1;
	private static final int TYPE_IS_PR201		= 0;
	
	/**
	 * Trace and dump switches; all of them start at zero or false.
	 */
	private int nDoTrace		= 0;
	private int nTraceLevel		= 0;
	private boolean fStatementDump		= false;
	private boolean fCoordinateDump		= false;
	private boolean fCommandDataDump	= false;
	/**
	 * strEncoding starts as null and fUseRelPosCmd starts at 0.
	 */
	private String strEncoding = null;
	private int fUseRelPosCmd = 0;
	private int nHankakuKubun = 0;

	/**
	 * Each *CmdIdx field starts at -1, which is never a valid array index, so -1 marks that no
	 * command has been assigned to that role.
	 */
	private int nAbsHorizPosSetCmdIdx	= -1;	// 絶対位置変更指定命令 (指定座標に水平に移動)
	private int nRelHorizPosSetCmdIdx	= -1;	// 相対位置移動
	private int nMaxFeedDotCount = 1;
	private int nLineFeedCmdIdx			= -1;	// 行送り
	private int nLineBackFeedCmdIdx		= -1;	// 逆方向行送り
	private int nPureLineFeedCmdIdx		= -1;	// 非LNモードでの行送り
	private int nCariageReturnCmdIdx	= -1;	// キャリッジ・リターン
	private int nResetSizeAndCRcmdIdx	= -1;	// サイズ初期化・行頭復帰
	private int nGaijiRegistCmdIdx		= -1;	// 外字登録
	private int nKanjiCharSizeCmdIdx	= -1;	// 漢字サイズ可変
	private int nCharWidthXXCmdIdx		= -1;	// ＸＸ文字ワイド制御指令
	/**
	 * These two flags use separate bits (0x01 and 0x02), so both can be held in one int; for
	 * example, 0x03 has both set.
	 */
	private static final int	HANKAKU_TO_ZENKAKU	=	0x01;
	private static final int	HANKAKU_TO_2BYTE	=	0x02;
	/**
	 * The definition-parsing state flags all start false, and nInnerCondition starts at 0.
	 */
	private boolean fParameterReadyToRead = false;
	private int nInnerCondition = 0;
	private boolean  fBaseFuncReady = false;
	private boolean fVariableDef	= false;
	private boolean fCommandDef		= false;
	private boolean fConstantDef	= false;
	private boolean fDefinesDef		= false;
	private boolean fSyntaxError	= false;
	private ImageData imageData = null;
	/**
	 * Seven line widths: entries 0 and 1 are both 1, and the later entries step by 3 (6, 9, 12,
	 * 15, 18), so index 4 gives 12.
	 */
	private int nLineWidths[] = { 1,1,6,9,12,15,18 };	// 線幅指定
	private int nLineByteCnt;				// 1ラインのBYTE数
	private int nImageSizeX;				// イメージエリアサイズX(bit)
	private int nImageSizeY;				// イメージエリアサイズY(line)
	private byte bImageWorkData[] = null;
	private boolean fTextIsPrint		= false;
	private boolean fLineIsPrint		= false;
	private boolean fBitmapIsPrint		= false;
	private String strBmpFileName;
	private boolean fUsePageSize = false;	// @sys_fUsePageSz
	private boolean fUseCutSheetFeeder = false;	// @sys_fUseCSF
	private boolean fUseFontOption = false;
	private int nCourierFontNumESCP = 0;
	private int nCourierFontNumPR201= 0;
	private int nCourierFontNum5577= 0;
	private boolean fUseSoftFont = false;
	private boolean fUsePR201Synchro = false;
	private int	nPrintDirection = 1;
	
	//OPTION
	private boolean fPerformanceUp = false;		//パフォーマンス向上モード
	private boolean fSoftFontCompulsionMode = false;//ソフトフォント強制的に作成モード
	private int fSoftFontCompulsionSize = 0;	//ソフトフォント強制モード時の縦横の大きさ
	private int fBin = 0;						//給紙トレイ動作モード
	private int fSoftwareReset = 0;				//ソフトウェアリセット指令
	private String fPrinterLanguage = "";	// 言語属性
	private boolean fNoDataPageFeed = false;	// データ無し時に強制的に改頁させるか
	private int fCharacterCode = 1;				//文字コード設定
	private boolean fInitCommand = false;
	private int fPR201NewFontCommand = 0;
	private boolean fBugFixTateBai = false;
	private boolean fBugFixQuarterWidthAdjust = false;
	private boolean isPublishVS20PgSttOutCmd = true;
	
	/**
	 * isTabToHanSpace has no initializer, so it starts false by the Java default.
	 */
	private boolean isTabToHanSpace;

	/**
	 * The text spool starts empty: textSpool is null, and both the count and the unique index are
	 * 0.
	 */
	private TextSpoolData[] textSpool 		= null;
	private int nSpoolTextCnt 				= 0;
	private int nCurUniqueIndex				= 0;
	/**
	 * The coordinate kinds are 1 to 3, all non-zero, so a new CoordinateData, whose int fields
	 * default to 0, matches none of them.
	 */
	private static final int COORD_KIND_IS_IMAGE	=	1;
	private static final int COORD_KIND_IS_TEXT		=	2;
	private static final int COORD_KIND_IS_BARCODE	=	3;
	private CoordinateData[] coordData		= null;	// テキスト座標ポインター
	private int nCoordDataCnt				= 0;
	/**
	 * nCoordIndex1st has no initializer and starts at 0.
	 */
	private int nCoordIndex1st;
	private int nCoordMaximumY				= 0;
	/**
	 * Two-byte work array, allocated once when the driver is created.
	 */
	private byte bWork4append[] 			= new byte[2];
	private int nCoordIndexMaxIndx			= 0;
	/**
	 * Single-bit masks ordered from the most significant bit: bMaskBits[i] isolates bit 7 - i, so
	 * bMaskBits[2] is 0x20. The (byte) cast is needed because 0x80 is outside the signed byte
	 * range.
	 */
	private final byte[] bMaskBits = {
		(byte)0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01
	};
	/**
	 * The same masks in reverse order: bMaskBits2[i] isolates bit i, so bMaskBits2[2] is 0x04, and
	 * bMaskBits2[i] always equals bMaskBits[7 - i].
	 */
	private final byte[] bMaskBits2 = {
		0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, (byte)0x80
	};
	/**
	 * Powers of ten, where nDecimalNums[i] is 10 to the power i for i from 0 to 6. For example,
	 * index 3 gives 1000, and the largest entry, 1000000, has seven digits.
	 */
	private static final int nDecimalNums[] = new int[] {
		1, 10, 100, 1000, 10000, 100000, 1000000
	};

	/**
	 * 半角文字に対応する全角文字(Shift-JIS)の変換テーブル
	 */
	private final byte[] bZenkakuTBL = {
		-127, 64, -127, 73, -127, 104, -127, -108, -127, -112, -127, -109, -127, -107,
		-127, 102, -127, 105, -127, 106, -127, -106, -127, 123, -127, 67, -127, 124, -127, 68, -127, 94, -126, 79,
		-126, 80, -126, 81, -126, 82, -126, 83, -126, 84, -126, 85, -126, 86, -126, 87, -126, 88, -127, 70, -127,
		71, -127, -125, -127, -127, -127, -124, -127, 72, -127, -105, -126, 96, -126, 97, -126, 98, -126, 99, -126,
		100, -126, 101, -126, 102, -126, 103, -126, 104, -126, 105, -126, 106, -126, 107, -126, 108, -126, 109,
		-126, 110, -126, 111, -126, 112, -126, 113, -126, 114, -126, 115, -126, 116, -126, 117, -126, 118, -126,
		119, -126, 120, -126, 121, -127, 109, -127, -113, -127, 110, -127, 79, -127, 81, -127, 101, -126, -127,
		-126, -126, -126, -125, -126, -124, -126, -123, -126, -122, -126, -121, -126, -120, -126, -119, -126, -118,
		-126, -117, -126, -116, -126, -115, -126, -114, -126, -113, -126, -112, -126, -111, -126, -110, -126, -109,
		-126, -108, -126, -107, -126, -106, -126, -105, -126, -104, -126, -103, -126, -102, -127, 111, -127, 98,
		-127, 112, -127, 80, -127, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, -127, 64, -127, 66, -127, 117, -127, 118, -127, 65, -127, 69, -125, -110, -125, 64, -125, 66, -125,
		68, -125, 70, -125, 72, -125, -125, -125, -123, -125, -121, -125, 98, -127, 91, -125, 65, -125, 67, -125,
		69, -125, 71, -125, 73, -125, 74, -125, 76, -125, 78, -125, 80, -125, 82, -125, 84, -125, 86, -125, 88,
		-125, 90, -125, 92, -125, 94, -125, 96, -125, 99, -125, 101, -125, 103, -125, 105, -125, 106, -125, 107,
		-125, 108, -125, 109, -125, 110, -125, 113, -125, 116, -125, 119, -125, 122, -125, 125, -125, 126, -125,
		-128, -125, -127, -125, -126, -125, -124, -125, -122, -125, -120, -125, -119, -125, -118, -125, -117, -125,
		-116, -125, -115, -125, -113, -125, -109, -127, 74, -127, 75
	};

	/**
	 * 外字開始 code(Shift-JIS)
	 */
	private static final int GAIJI_START_CODE = 0xED40;
	/**
	 * 外字開始 Char(Shift-JIS)
	 */
	private static final int GAIJI_START_CHAR1= 0xED;
	/**
	 * 外字データ長
	 */
	private static final int GAIJI_DATA_LEN	= 72;
	/**
	 * 外字１BYTE目
	 */
	private static final int GAIJI_1ST_CHAR	= 0x77;
	/**
	 * 外字２BYTE目
	 */
	private static final int GAIJI_2ND_CHAR	= 0x21;

	/**
	 * Spool state starts empty: the length and global index are 0, and the raw file and its name
	 * are null.
	 */
	private int nSpoolLength				= 0;
	private int nGlobalCoordIdx				= 0;
	private CachedAccessFile cafRAW			= null;
	private String strSpoolFileName			= null;
	private String strSubLanguage;
	private boolean fOnlyImageTextPutMode	= false;
	/**
	 * fProps and fSpooler start null.
	 */
	private DriverProperties fProps = null;
	private VfrSpooler fSpooler = null;
	/**
	 * This manager may stay null; close checks for null before asking it for managers.
	 */
	private DotPrinterSoftFontManager fSoftFontManager; // Font
	/**
	 * Starts at DPI_400 (400) and is a separate field from fResolution, which starts at 180.
	 */
	private int fResolutionDependence = DPI_400;
	
	/**
	 * ヘッダ情報ライン数
	 */
	private int nPrevLineCount	= 0;
	/**
	 * ヘッダ情報ボックス数
	 */
	private int nPrevBoxCount	= 0;
	/**
	 * The previous form-line, form-box and barcode-field counts all start at 0.
	 */
	private int nPrevFormLineCount	= 0;
	private int nPrevFormBoxCount	= 0;
	private int nPrevBarcodeFieldCount	= 0;
	/**
	 * [外部宣言] 全コマンドデータ
	 */
	private CommandData[] cmdUserData;
	/**
	 * [外部宣言] 全コマンド - 数
	 */
	private int nCmdUserDataCount = 0;
	/**
	 * 区切り文字出力なし
	 */
	private static final int DELIMITER_INSERT_NONE		= 0;	
	/**
	 * 区切り文字出力ページ単位出力
	 */
	private static final int DELIMITER_INSERT_PAGE		= 1;	
	/**
	 * 区切り文字出力ジョブ単位出力
	 */
	private static final int DELIMITER_INSERT_JOB		= 2;	
	/**
	 * The delimiter insert mode starts at DELIMITER_INSERT_NONE, and nDelimiterCmdIdx uses -1 like
	 * the other command indices.
	 */
	private StringBuffer sbDelimiterOffset	= new StringBuffer();
	private int nDelimiterInsertMode		= DELIMITER_INSERT_NONE;
	private int nDelimiterCmdIdx			= -1;
	/**
	 * nImageOutMethod starts at 0.
	 */
	private int nImageOutMethod				= 0;

	//-----------------------------------------------------------------------------------------------------------------------
	// プライベートデータ定義終わり
	//-----------------------------------------------------------------------------------------------------------------------

	class TextSpoolData {
		/**
		 * One spooled character: its start position, the one or two bytes to print together with
		 * fZenkaku, its size multipliers, font and point, its attribute values, and its code
		 * numbers.
		 */
		int nX;			// 桁開始X位置
		int nY;			// 桁開始Y位置
		byte bOutChar1;		// PRINT文字1
		byte bOutChar2;		// PRINT文字2
		boolean fZenkaku;		// 全角フラグ
		int nHorzSize;		// 横倍率
		int nVertSize;		// 縦倍率
		int nBold;			// 太字
		int nFontNum;		// フォント番号
		int nPoint;			// 文字ポイント
		int nItalic;		// 斜体
		int nOutline;		// 白抜き
		int nShadow;		// 影文字
		int nUniqIndex;		// 固有情報
		int swCodeIsGaiji;	// 外字
		int nSjisCode;		// SJIS CODE
		int nUniCode;
		int nDir;
		int nRoll;
		boolean fHanToZenConvert;
	}

	class CoordinateData {
		int nX;
		int nY;
		int nRealY;
		int nKind;
		int nIndex;
		int nEndX;
		/**
		 * barcode stays null until it is set, because Java initialises reference fields to null.
		 */
		Barcode barcode;
		int nNextIndex;
		int nPrevIndex;
	}

	/**
	 * 基本関数定義
	 */
	class BaseFuncData implements Serializable {
		/**
		 * toString reads nKind as a one-based position in its name list, so nKind is expected to
		 * hold a BASE_FUNC_* value from 1 to 8.
		 */
		int nKind;
		/**
		 * Starts null; toString handles both null and an empty array by returning only the header.
		 */
		StatementData[] statements = null;

		@Override
		public String toString() {
			// A local copy of the names in strBaseFuncNames, in the same order; the two lists must
			// stay matched.
			String[] ss = {"TextOutput", "ImageOutput", "LineFeed", "InitialOutput", "PageEndOutput", "FinalOutput",
					"PageStartOutput", "BarcodeOutput"};
			StringBuffer buffer = new StringBuffer();
			// A kind above 8 prints with an empty name. For nKind = 3, the bracketed part reads
			// "[3](LineFeed)".
			buffer.append("\u5206\u985e=[" + nKind + "](" + (nKind > ss.length ? "" : ss[nKind - 1]) + ")");
			if (statements != null && statements.length != 0) {
				// Each statement goes on its own line, after the line separator and five spaces of
				// indentation.
				for (int i = 0; i < statements.length; i++) {
					buffer.append(Constants.LINE_SEPARATOR + "     ");
					buffer.append(statements[i]);
				}
				return buffer.toString();
			}
			return buffer.toString();
		}
	}

	/**
	 * 文のネスト情報
	 */
	class StatementNestData {
		int nNestType;
		ConditionData condData;
		int nPlaceKind;
		ForLoopData stmtFor;
	}

	/**
	 * コマンド定義
	 */
	class CommandData implements Serializable {
		String strCommandName;
		/**
		 * Starts null and is read by toString through bData.length.
		 */
		byte[] bData = null;
		CommandParameter[] param = null;

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("\uff7a\uff8f\uff9d\uff84\uff9e\u540d=[" + strCommandName + "], Data=[");
			// Each byte is masked with 0xff so that a negative byte prints as at most two hex
			// digits: -1 gives "ff" instead of "ffffffff". Integer.toHexString drops leading
			// zeros, so 0x05 prints as "5". Every byte, including the last, is followed by a
			// comma, so {0x1B, 0x40} gives "1b,40,".
			for (int i = 0; i < bData.length; i++) {
				buffer.append(Integer.toHexString(bData[i] & 0xff) + ",");
			}
			buffer.append("]");
			if (param != null && param.length != 0) {
				// Each parameter gets its own line, labelled with its one-based position and the
				// total; for example, the second of three shows "(2/3)".
				for (int i = 0; i < param.length; i++) {
					buffer.append(Constants.LINE_SEPARATOR);
					buffer.append("             (" + (i + 1) + "/" + param.length + ") " + param[i]);
				}
				return buffer.toString();
			}
			return buffer.toString();
		}
	}

	/**
	 * 変数定義
	 */
	class VariableData implements Serializable {
		String strVarName;
		/**
		 * nType, strContent, nContent and bHugeData are plain fields, set by whatever code builds
		 * the variable.
		 */
		int nType;
		String strContent;
		int nContent;
		byte[] bHugeData;

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			// nContent is always printed, strContent is added only when it is non-null, and
			// bHugeData never appears in the text.
			buffer.append("\u5909\u6570\u540d=[" + strVarName + "], \u5185\u5bb9(\u6570\u5024)=[" + nContent + "]");
			if (strContent != null) {
				buffer.append(", \u5185\u5bb9=[" + strContent + "]");
			}
			return buffer.toString();
		}
	}

	@Override
	public String getName() {
		// Always returns the fixed name "DotPrinter".
		return "DotPrinter";
	}
	@Override
	public String getVersion() {
		// Returns the revision keyword string held in cvsid.
		return cvsid;
	}

	@Override
	public int getResolution() {
		// Reports fResolution, which is 180 unless setResolution has replaced it, and not
		// nResolution or fResolutionDependence.
		return fResolution;
	}
	/**
	 * There is no range check here, so any int, including 0 or a negative value, is stored as
	 * given.
	 */
	private void setResolution(int res) {
		fResolution = res;
	}

	@Override
	public void close() {
		// The superclass cleanup runs first, then the soft-font managers are closed.
		super.close();
		if (fSoftFontManager != null) {
			SoftFontManager[] managers = fSoftFontManager.getManagers();
			if (managers != null) {
				// Managers are closed from the last array slot to the first. A null array and null
				// slots are skipped, so a partly filled array is handled.
				for (int i = managers.length - 1; i >= 0; i--) {
					if (managers[i] != null) {
						managers[i].closeAll();
					}
				}
			}
		}
	}

}
