package jp.co.cybelio.vfreport;
import java.io.Serializable;
import java.util.Formatter;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.io.CachedAccessFile;
import jp.co.cybelio.util.SoftFontManager;

/**
 * <b>DOTプリンタ用印字ドライバです。</b>
 * <p>
 * サブ言語がESC/P系とPR201系のバイナリ印字可能なプリンタを対象に、印字ジョブ印字を行う。jp/co/cybelio/vfreport/VfrPrintDriver
 * を継承したドライバである。
 * </p>
 * 
 * @see		VfrPrintDriver
 * @version	$Revision: 8.24 $
 */
public class DotPrinter extends VfrPrintDriver {
	/**
	 * ドライババージョン識別用ストリング
	 */
	public static final String cvsid = "$Revision: 8.24 $";

	/**
	 * getResolution reports this value, which is separate from nResolution. Only the private
	 * setResolution changes it.
	 */
	private int fResolution = 180;			// 標準分解能

	// 制御変数
	private static final int DPI_400 = 400;		// 400dpiプリンタ分解能
	
	static final byte CODE_IS_CODE = 0;		// 文字コード
	static final byte CODE_IS_GAIJI = 1;	// 外字コード
	static final byte CODE_IS_IMAGE = 2;	// イメージ

	// 固定(システム)変数定義
	private static final int VARIABLE_TYPE_INTEGER = 1;
	private static final int VARIABLE_TYPE_STRING = 2;
	private static final int VARIABLE_TYPE_HUGEVAR = 3;

	/**
	 * Names beginning with '[' instead of '@' sit only at VAR_IMAGE_DATA (5) and VAR_BARCODE_DATA
	 * (31). These are the slots that carry data rather than a single value.
	 */
	private static final String[] strSystemVars = {
	/* 0 */	"@Page.Size",
			"@Page.Dir",
			"@Page.Tray",
			"@sys_fZenkaku",		/* VAR_ZENKAKU_FLAG 3 */
	/* 4 */	"@sys_ImageWidth",
			"[sys_ImageData",
			"@sys_Char1",
			"@sys_Char2",
			"@sys_HorzSize",
			"@sys_VertSize",
			"@sys_CharPoint",
			"@sys_RemainFeed",
			"@sys_fUseCSF",
			"@sys_FontNum",
	/* 14 */"@sys_fFontOption",
			"@sys_fBold",
			"@sys_fItalic",
			"@sys_fOutline",
	/* 18 */"@sys_fShadow",
			"@sys_fZeroFeed",		/* VAR_ZERO_FEED 19 */
			"@sys_PosX",			/* VAR_POS_X 	 20 */
	/* 21 */"@sys_PosY",
			"@sys_fUsePageSz",
			"@Page.RenLength",
			"@Page.CopyCnt",
			"@Page.RenWidth",
	/* 26 */"@sys_HanFontESCP",
			"@sys_HanFontPR201",
			"@sys_PR201Sync",
			"@sys_PrintDir",
			"@sys_BarType",
			"[sys_BarData",
			"@sys_BarDataLen",
	/* 33 */"@sys_BarHeight", "@sys_HanFont5577", "@sys_Tray",
	/* 36 */"@sys_FormFeedCut", "@sys_Init", "@sys_MultiPoint",
	/* 39 */"@sys_Bin", "@sys_OutPutBin", "@sys_SoftwareReset",
	/* 42 */"@sys_CharacterCode", "@sys_PR201NewFontCommand", "@sys_VS20Cmd",
	/* 45 */"@sys_PINnum", "@sys_IntlCharSet",
	};

	/**
	 * Each VAR_* index must match the position of its name in strSystemVars, since the index is
	 * the only link between the two. Inserting or reordering a name without renumbering every
	 * constant after it shifts each variable onto the wrong name.
	 */
	private static final int VAR_PAGE_SIZE = 0;			// page size
	private static final int VAR_ZENKAKU_FLAG = 3;		// zenkaku flag
	private static final int VAR_IMAGE_WIDTH = 4;		// load image width
	private static final int VAR_IMAGE_DATA = 5;		// image data
 	private static final int VAR_CHAR_1ST = 6;			// first char code
 	private static final int VAR_CHAR_2ND = 7;			// second char code
 	private static final int VAR_HORZ_SIZE = 8;			// horizontal size of output text
	private static final int VAR_VERT_SIZE = 9;			// vertical size of output text (current Text Line's Height)
	private static final int VAR_POINT_SIZE = 10;		// text point size
	private static final int VAR_REMAIN_FEED = 11;		// remain feed amount
	private static final int VAR_USE_CSF_FLAG = 12;		// use cut sheet feeder flag
	private static final int VAR_FONT_NUM = 13;			// output font number
	private static final int VAR_FONT_OPTION = 14;		// use font option
	private static final int VAR_BOLD_FLAG = 15;		// use BOLD flag
	private static final int VAR_ITALIC_FLAG = 16;		// use ITALIC flag
	private static final int VAR_OUTLINE_FLAG = 17;		// use OUTLINE flag
	private static final int VAR_SHADOW_FLAG = 18;		// use SHADOW flag
	private static final int VAR_ZERO_FEED = 19;		// use ZERO Feed flag
	/**
	 * The type here is byte while every other VAR_* index is int. Only values up to 127 fit in a
	 * byte, so moving this index above 127 would need a wider type.
	 */
	@Deprecated
	private static final byte VAR_POS_X = 20;			// Xposition (only for VerticalOutput)
	private static final int VAR_POS_Y = 21;			// Yposition (only for VerticalOutput)
	private static final int VAR_USE_PAGESZ_F = 22;		// Use Page Size flag
	private static final int VAR_PAGE_RENLEN = 23;		// From Final to End of Page Length
	private static final int VAR_HAN_FONT_ESCP = 26;	// Use HalfCourier font -- Number(for ESC/P)
	private static final int VAR_HAN_FONT_PR201 = 27;	// Use HalfCourier font -- Number(for PR201)
	private static final int VAR_PR201_SYNC = 28;		// PR201 printer Synchronize flag
	private static final int VAR_PRINT_DIR = 29;		// Print direction(Vertical Direction)
	private static final int VAR_BARCODE_TYPE = 30;		// BarcodeType
	private static final int VAR_BARCODE_DATA = 31;		// BarcodeData Content
	private static final int VAR_BARDATA_LEN = 32;		// BarcodeDataLength
	private static final int VAR_BARCODE_HEIGHT = 33;	// Barcode Height
	private static final int VAR_HAN_FONT_5577 = 34;	// Use HalfCourier font -- Number(for 5577)
	private static final int VAR_TRAY = 35;				// Special Tray Selection
	private static final int VAR_FORMFEED_CUT = 36;		// Formfeed release Cutting
	private static final int VAR_INIT = 37;				// Initialize flag
	private static final int VAR_MULTI_POINT = 38;		// use MULTI POINT
	private static final int VAR_BIN = 39;              //InPutBin Selection.
	private static final int VAR_OUTPUTBIN = 40;        //OutPutBin Selection.
	private static final int VAR_SRESET = 41;           // SoftwareReset Flag
	private static final int VAR_CHARACTER_CODE = 42;   // CharacterCode by ESCP
	private static final int VAR_PR201_NEW_FONT_COMMAND = 43;	// PR201 new font command
	private static final int VAR_VS20CMD = 44;			// @sys_VS20Cmd
	private static final int VAR_PIN_NUM = 45;			// @sys_PINnum
	/**
	 * This is the last index, 46, which makes strSystemVars 47 entries long. A new system variable
	 * goes at the end of the array and takes index 47.
	 */
	private static final int VAR_INTERNATIONAL_CHARACTER_SET = 46;	// @sys_IntlCharSet

	private static final int PRNCMD_TYPE_IS_CHAR = 1;	// printer command types
	private static final int PRNCMD_TYPE_IS_NUM = 2;
	private static final int PRNCMD_TYPE_IS_WORD = 3;
	private static final int PRNCMD_TYPE_IS_HUGE = 4;
	private static final int PRNCMD_TYPE_IS_STRING = 5;

	private static final int OUTPARAM_IS_CONSTANT = 1;	// Output parameter kinds
	private static final int OUTPARAM_IS_VARIABLE = 2;

	private static final int CONDITION_VAL_CONSTANT = 1;	// condition kinds
	private static final int CONDITION_VAL_VARIABLE = 2;
	private static final int CONDITION_VAL_STRING = 3;

	private static final int SUBSTITUDE_TYPE_IS_SET = 0;		// set value to variable
	private static final int SUBSTITUDE_TYPE_IS_OR = 1;
	private static final int SUBSTITUDE_TYPE_IS_AND = 2;
	private static final int SUBSTITUDE_TYPE_IS_PLUS = 3;
	private static final int SUBSTITUDE_TYPE_IS_MINUS = 4;
	private static final int SUBSTITUDE_TYPE_IS_MULTIPLY = 5;
	private static final int SUBSTITUDE_TYPE_IS_DIVIDE = 6;
	private static final int SUBSTITUDE_TYPE_IS_MOD = 7;

	/**
	 * The order follows SUBSTITUDE_TYPE_IS_OR through IS_MOD, which are 1 to 7, so the character
	 * for operator type t is at t-1. SUBSTITUDE_TYPE_IS_SET (0) has no character here.
	 */
	private static final char[] cSubstituteDesc = {'|', '&', '+', '-', '*', '/', '%',};
	private static final int nSubstituteDescCnt = cSubstituteDesc.length;

	private static final int CMPOPERATOR_EQUAL = 1;
	private static final int CMPOPERATOR_NOTEQ = 2;
	private static final int CMPOPERATOR_GRATER = 3;
	private static final int CMPOPERATOR_GE = 4;
	private static final int CMPOPERATOR_LESS = 5;
	private static final int CMPOPERATOR_LE = 6;

	/**
	 * The order follows CMPOPERATOR_EQUAL through CMPOPERATOR_LE, which are 1 to 6, so operator k
	 * has its text at k-1. Two-character texts such as ">=" stand before their one-character
	 * prefixes ">" and "<".
	 */
	private static final String[] strCmpOperators = { "=", "<>", ">", ">=", "<", "<=" };
	/**
	 * This is written as a literal, not as strCmpOperators.length, so it must be changed whenever
	 * that array changes.
	 */
	private static final int CMPOPERATOR_MAX_CNT = 6;

	private static final int LOGICAL_EXPRESSION_AND = 1;
	private static final int LOGICAL_EXPRESSION_OR = 2;

	// *** Parameters in Parser
	private static final int STATEMENT_IS_COMMAND = 1;
	private static final int STATEMENT_IS_SETVAR = 2;
	private static final int STATEMENT_IS_CONDITION = 3;
	private static final int STATEMENT_IS_FOR_LOOP = 4;
	private static final int STATEMENT_IS_EXIT = 5;

	private StatementNestData[] stmtNests;

	/**
	 * A nesting entry applies to either an IF block or a FOR loop, as given by nNestType, which
	 * holds NEST_TYPE_IS_IF or NEST_TYPE_IS_FOR. nPlaceKind records whether the statement sits in
	 * the base function, in THEN or in ELSE.
	 */
	class StatementNestData {
		int nNestType;
		ConditionData condData;				// If
		int nPlaceKind;
		ForLoopData stmtFor;
	}

	private static final int NEST_TYPE_IS_IF = 1;
	private static final int NEST_TYPE_IS_FOR = 2;

	private static final int PLACE_KIND_IS_BASEFUNC = 1;	// Placement kinds
	private static final int PLACE_KIND_IS_THEN = 2;
	private static final int PLACE_KIND_IS_ELSE = 3;

	// 基本関数定義
	private static final int BASE_FUNC_TEXT_OUT = 1;		// Basic Functions
	private static final int BASE_FUNC_IMAGE_OUT = 2;
	private static final int BASE_FUNC_LINE_FEED = 3;
	private static final int BASE_FUNC_INITIAL_OUT = 4;
	private static final int BASE_FUNC_PAGEEND_OUT = 5;
	private static final int BASE_FUNC_FINAL_OUT = 6;
	private static final int BASE_FUNC_PAGESTART_OUT = 7;
	private static final int BASE_FUNC_BARCODE_OUT = 8;

	private static final int MAX_COMMAND_LENGTH = 1024;

	/**
	 * The order follows BASE_FUNC_TEXT_OUT through BASE_FUNC_BARCODE_OUT, which are 1 to 8, so
	 * kind k has its name at k-1. The baseFunc array below has a fixed size of 8, one slot per
	 * name; adding a name means enlarging both.
	 */
	private String[] strBaseFuncNames = {
				"TextOutput",
				"ImageOutput",
				"LineFeed",
				"InitialOutput",
				"PageEndOutput",
				"FinalOutput",
				"PageStartOutput",
				"BarcodeOutput",
	};
	private int nBaseFuncNameCnt = strBaseFuncNames.length;

	class BaseFuncData implements Serializable {
		int nKind;
		StatementData[] statements;
		
		@Override
		public String toString() {
			StringBuilder sbInt = new StringBuilder(256);
			Formatter fmInt = new Formatter(sbInt);
			fmInt.format("分類=[%s](%s)",
					nKind,
					(nKind > nBaseFuncNameCnt?"":strBaseFuncNames[nKind-1])
					);
			// A null statements array yields -1 and an empty one yields 0; both skip the loop, so
			// the text shows only the kind in either case.
			int stmtCount = (null != statements?statements.length:-1);
			if(0 < stmtCount) {
				for(int i= 0; i < stmtCount; i++) {
					fmInt.format("%n     %s", statements[i]);
				}
			}
			
			return sbInt.toString();
		}
	}

	// 基本関数数
	LanguageParameter Lng = new LanguageParameter();
	
	class LanguageParameter {
	    int nBaseFuncCnt;
	}
	
	// 基本関数群
	private BaseFuncData baseFunc[] = new BaseFuncData[8];

	private CommandData[] cmdData;
	private int nCommandCount = 0;		// command index counter

	class VariableData implements Serializable {
		String strVarName;
		int nType;
		String strContent;
		int nContent;
		byte[] bHugeData;

		@Override
		public String toString() {
			StringBuilder sbInt = new StringBuilder(256);
			Formatter fmInt = new Formatter(sbInt);
			fmInt.format("変数名=[%s], 内容(数値)=[%s]", strVarName, nContent);
			if(null != strContent) {
				fmInt.format(", 内容=[%s]", strContent);
			}
			return sbInt.toString();
		}
	}

	private VariableData[]	varData;
	private int nVarDataCnt = 0;

	private int nResolution = DPI_400;	// 分解能(400dpiが標準)

	private int nFeedResol = 240;		// 送り分解能(240dpiが標準)

	private int nImageDataBitDir = 0;		// イメージデータのビット方向
	private int nCharBaseSize = 0;		// 縦倍可能なキャラクタのベース高さ(縦方向ドット数)
	private int nImageFeedHeight = 24;	// イメージ印刷設定の送り高さ(縦方向ドット数)
	private byte nMaxMagnifyRatio = 2;		// 拡大率最大値
	
	private int nTateBaiAdjust = 24;		// 縦倍使用設定の使用時幅調整値(ドット単位)
	private boolean fUseMultiPoint = false;	// 多ポイント印刷能力
	private int[] nMultiCharPoints = null;
	private int[] nMultiCharDotCnts = null;
	
	private int nAbsPosCmdUseMode = 0;		// 絶対位置指定コマンド使用モード(ABS_POS_USE_NEVER, ABS_POS_USE_FORCE, ABS_POS_USE_FIELD)
	
	private boolean fUseZeroFeed = false;	// ゼロ送り使用能力
	private int nCourierProcessKind = 0;	// Courier印字時で1バイトの場合の処理方法(COURIER_IS_ALWAYS_JIS, COURIER_IS_HANKAKU_CODE)
	private int nCourierPitch = -1;	// Courierによるピッチ

	private boolean fUseBarcodeCommand = false;	// バーコードコマンドを使用する場合はtrue。
	private boolean[] fBarValidates = null;		// バーコードtypeのサポート状況
	private boolean fUseBarVertical = false;	// バーコードの縦書きサポート可否
	private boolean fTateBaiFeed = true;		// 縦倍印字時に改行時にも縦倍の送りで出力させるかどうかの設定。

	private boolean fEncoding = false;
	private boolean fChangeByte = false;

	private int nAbsPosMinimumValue = 0;		// 絶対位置指定時の最小位置の補正値 (単位:ドット)

	private int nImageWidthSize = 150;			// イメージ幅最大サイズ

	private boolean fHalfSizeChack = false;

	private boolean fUseMultiPointProcOn = false;	// 多倍角文字の倍角印字時のStart/Endコマンドの要否

	private int fCourierCR = -1;

	private boolean fHanSpaceCut = false;	// 半角スペース印字を無効にするかどうかの設定。trueの場合のみ半角スペース印字をスキップする。

	private byte nFormFeedCut;
	private int fHan_Kubun = 0;

	private static final int ABS_POS_USE_NEVER = 0;
	private static final int ABS_POS_USE_FORCE = 1;
	private static final int ABS_POS_USE_FIELD = 2;

	private static final int COURIER_IS_ALWAYS_JIS = 0;		// Courier文字印字時1Byteの場合には常にJISコードで処理する。
	private static final int COURIER_IS_HANKAKU_CODE = 1;	// Courier文字印字時1Byteの場合はコードで処理する。

	/**
	 * Both RESOLUTION and the default of nResolution come from DPI_400, so changing DPI_400 moves
	 * the base resolution and the default resolution together.
	 */
	private static final int RESOLUTION = DPI_400;	// 基準分解能(400dpi)

	private final static int TYPE_IS_ESCP = 1;
	private final static int TYPE_IS_PR201 = 0;

	private boolean fStatementDump;
	private boolean fCoordinateDump;
	private boolean fCommandDataDump;
	private StringBuilder dumpBuffer;
	private Formatter dumpFormatter;

	private String strEncoding;
	private boolean isLocaleOtherThanJapanese;

	private int fUseRelPosCmd = 0;		// 相対位置移動コマンド使用フラグ
	private int nHankakuKubun = 0;	// 半角文字設定

	/**
	 * For each of these command-index fields, -1 means the command is not used, so check for -1
	 * before using any of them as an index into cmdData.
	 */
	private int nAbsHorizPosSetCmdIdx = -1;		// 絶対水平位置設定コマンド番号(-1==不使用)
	private int nRelHorizPosSetCmdIdx = -1;		// 相対水平位置設定コマンド番号(-1==不使用)
	private int nMaxFeedDotCount = 1;				// 最大送りコマンドでの送り量(ドット単位)
	private int nLineFeedCmdIdx = -1;			// 行送りコマンド番号(-1==不使用)
	private int nLineBackFeedCmdIdx = -1;			// 逆方向行送りコマンド番号(-1==不使用)
	private int nPureLineFeedCmdIdx = -1;		// 現位置使用LF(-1==不使用)
	private int nCariageReturnCmdIdx = -1;			// キャリッジ・リターンコマンド番号(-1==不使用)
	private int nResetSizeAndCRcmdIdx = -1;		// サイズリセット及びCRコマンド番号(-1==不使用)
	private int nGaijiRegistCmdIdx = -1;		// 外字登録コマンド
	private int nKanjiCharSizeCmdIdx = -1;	// 漢字文字印字サイズ変更コマンド
	private int nCharWidthXXCmdIdx = -1;	// 漢字文字の縦横比コマンド

	private static final int HANKAKU_TO_ZENKAKU = 1;	
	private static final int HANKAKU_TO_2BYTE = 2;	

	private boolean fParameterReadyToRead = false;	// パラメータ読み込み可能状態かを示すフラグ
	private int nInnerCondition = 0;		// 処理中の条件文特殊処理の種別を示す値

	private boolean fBaseFuncReady = false;
	private boolean fVariableDef = false;
	private boolean fCommandDef = false;
	private boolean fConstantDef = false;
	private boolean fDefinesDef = false;

	private ImageData imageData = null;
	/**
	 * These are pixel widths indexed by rule-line type. Index 0 and index 1 are both 1 pixel wide.
	 */
	private int[] nLineWidths = { 1, 1, 6, 9, 12, 15, 18 };	// 罫線種類毎のピクセル値
	private boolean isImageCanvas;
	private int nImageSizeX;
	private int nImageSizeY;

	private boolean fTextIsPrint = false;
	private boolean fLineIsPrint = false;
	private boolean fBitmapIsPrint = false;
	
	private String strBmpFileName;

	private boolean fUsePageSize = false;	// ページサイズ使用フラグ
	private byte nUseCutSheetFeeder;	// ＣＳＦ設定状況識別用
	private byte nUseFontOption;	// Font Option
	private int nCourierFontNumESCP = 0;	// 半角Courierフォント番号(ESC/P)
	private int nCourierFontNumPR201 = 0;	// 半角Courierフォント番号(PR201)
	private int nCourierFontNum5577 = 0;	// 半角Courierフォント番号(5577)
	
	private boolean fUseSoftFont = false;	// ソフトフォント使用フラグ
	private byte nUsePR201Synchro;	// PR201の同期化登録状況識別用
	private int nPrintDirection = 1;	// 印字方向

	private boolean fPerformanceUp = false;	// 性能向上モード

	private boolean fSoftFontCompulsionMode = false;	// restrain feeding when softfont data output
	private int fSoftFontCompulsionSize = 0;	// restrain feeding size(dot-paper)
	private int fBin = 0;	// Use fBin flag
	private int fSoftwareReset = 0;	// Use fSoftwareReset flag
	private String fPrinterLanguage = "";	// Use fPrinterLanguage flag
	private boolean fNoDataPageFeed = false;	// Use fNoDataPageFeed flag
	private int fCharacterCode = 1;	// CharacterCode by ESC/P
	private int fPR201NewFontCommand = 0;	// PR201NewFontCommand by PR201
	private boolean fBugFixTateBai = false;	// TateBai Bugfix
	private boolean fBugFixSoftFontCompulsionMode;
	private boolean fBugFixQuarterWidthAdjust = false;	// Quarter Bugfix for ESC/P
	private boolean fBugFixPrintSoftFontImage = false;
	private boolean fBugFixIsPR201DoubleAngleMoveToMinusX;	// DoubleAngleWidth AbsolutePosX Bugfix for PR201
	private boolean fBugFixIsPR201DoubleAngleWithoutReverseLF;	// DoubleAngle without reverse LF Bugfix for PR201
	private byte nPublishVS20PgSttOutCmd;
	
	private byte printerPinNumByESCP;	// ESC/Pのピン数
	private byte intlCharSetByESCP;			// for "@sys_IntlCharSet".
	private boolean isTabToHanSpace;			// for "TAB" to "Space".
	private byte eachIndividualCourierByPR201;	// for "ESC \".

	private TextSpoolData[] textSpool;
	private int nTextStartIndex;
	private long nSpoolTextManage;
	private int nCurUniqueIndex;

	/**
	 * nIndex points into the spool buffer that matches nKind, one of the COORD_KIND_IS_* values.
	 * When the kind is barcode, the object itself is held in barcode.
	 */
	private final class CoordinateData {
		int nX;
		int nY;
		int nRealY;		// 内部論理Ｙ位置
		byte nKind;		// Identification of each type. (TEXT, IMAGE, etc.) 
		int nIndex;		// Index in each spooled-data buffer
		int nEndX;		// 終了X位置
		Barcode barcode;	// barcode object
	}

	private static final byte COORD_KIND_IS_IMAGE = 1;			// Image type data
	private static final byte COORD_KIND_IS_TEXT = 2;			// Text type data
	private static final byte COORD_KIND_IS_BARCODE = 3;			// Barcode object

	/**
	 * nUniqIndex, nHorzSize and nVertSize are used together for vertical output.
	 */
	class TextSpoolData {	// This area is for very spool-oriented data.
		int nX;
		int nY;
		byte bOutChar1;		// temporarly for OutChar
		byte bOutChar2;		// temporarly for OutChar
		boolean fZenkaku;
		//	for VerticalOutput
		byte nHorzSize;		// for VerticalOutput 	horizontal width
		byte nVertSize;		// for VerticalOutput	vertical   height
		int nBold;
		int nFontNum;
		int nPoint;
		int nItalic;
		int nOutline;
		int nShadow;
		int nUniqIndex;		// for VerticalOutput	unique index value
		
		int swCodeIsGaiji;	//	物理コードかどうかを見分けるためのスイッチ
		int nSjisCode;
		int nUniCode;
		int nDir;
		int nRoll;
		boolean fHanToZenConvert;
	};

	private CoordinateData[] coordData;
	private long nCoordDataManage;
	private byte[] bWork4append = new byte[2];
	/**
	 * bMaskBits lists the bits of a byte from the most significant bit down, and bMaskBits2 lists
	 * them from the least significant bit up. -128 is the signed byte 0x80. Which list applies
	 * depends on the bit direction of the image data.
	 */
	private final byte[] bMaskBits = {-128, 64, 32, 16, 8, 4, 2, 1};
	private final byte[] bMaskBits2 = {1, 2, 4, 8, 16, 32, 64, -128};
	/**
	 * Entry i is 10 to the power i, for i from 0 to 6. Seven decimal places are covered, so the
	 * largest is 1000000 at index 6.
	 */
	private static final int[] nDecimalNums = {1, 10, 100, 1000, 10000, 100000, 1000000};
	// 半角文字コードから全角(SJIS)コードへの変換テーブル
	private final byte[] bZenkakuTBL = {-127, 64, -127, 73, -127, 104, -127, -108, -127, -112, -127, -109, -127, -107,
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
			-116, -125, -115, -125, -113, -125, -109, -127, 74, -127, 75};
	/**
	 * The gaiji constants are used together, so they must be changed as a set.
	 */
	private static final int GAIJI_START_CODE = 60736;
	private static final int GAIJI_START_CHAR1 = 237;
	private static final int GAIJI_DATA_LEN = 72;
	private static final int GAIJI_1ST_CHAR = 119;
	private static final int GAIJI_2ND_CHAR = 33;

	private int nSpoolLength = 0;
	private int nGlobalCoordIdx = 0;
	private CachedAccessFile cafRAW = null;
	private String strSpoolFileName = null;
	private String strSubLanguage;
	
	private boolean fOnlyImageTextPutMode = false;

	private DriverProperties fProps = null;

	private VfrSpooler fSpooler = null;
	private DotPrinterSoftFontManager fSoftFontManager;
	
	private int fResolutionDependence = DPI_400;	// 400dpi

	private int nPrevLineCount = 0;
	private int nPrevBoxCount = 0;
	private int nPrevFormLineCount = 0;
	private int nPrevFormBoxCount = 0;
	private int nPrevBarcodeFieldCount = 0;

	private CommandData[] cmdUserData;
	private int nCmdUserDataCount = 0;

	private static final int DELIMITER_INSERT_NONE = 0;		// When User use NONE
	private static final int DELIMITER_INSERT_PAGE = 1;		// When User use at Page-End.
	private static final int DELIMITER_INSERT_JOB = 2;		// When User use at Job-End.
	private StringBuffer sbDelimiterOffset = new StringBuffer();
	private int nDelimiterInsertMode = DELIMITER_INSERT_NONE;
	private int nDelimiterCmdIdx = -1;

	private int nImageOutMethod = 0;
	private int intelligentImageCanvas;
	private int adjustX;
	private int adjustY;
	
	private boolean useImageCanvas;
	private boolean isContinuousForm;

	@Override
	public String getName() {
		return "DotPrinter";
	}

	@Override
	public String getVersion() {
		return cvsid;
	}

	/**
	 * Customizable resolution for this driver (default: 180dpi).
	 * 
	 * @return resolution
	 */
	@Override
	public int getResolution() {
		return this.fResolution;
	}
	
	private void setResolution(int fResolution) {
		this.fResolution = fResolution;
	}

	/**
	 * super.close runs first, and then each soft-font manager is closed. The managers are walked
	 * from the last one to the first. A null managers array, or a null entry in it, is skipped.
	 */
	@Override
	public void close() {
		super.close();
		if (null != fSoftFontManager) {
			SoftFontManager[] managers = fSoftFontManager.getManagers();
			if (null != managers)
				for(int i=(managers.length)-1; i>=0;i--) {
					SoftFontManager mgrNow = managers[i];
					if (null != mgrNow) {
						mgrNow.closeAll();
				}
			}
		}
	}
	
}
