package jp.co.cybelio.vfreport;
import java.io.Serializable;
import java.util.Formatter;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.io.CachedAccessFile;
import jp.co.cybelio.util.SoftFontManager;
import java.util.StringTokenizer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.Locale;
import jp.co.cybelio.io.FileLocator;
import java.io.IOException;
import java.io.RandomAccessFile;
import jp.co.cybelio.io.TemporaryFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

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
	 * Value that getResolution reports. setupPrintParameters replaces it with the parsed
	 * Resolution constant, and pageOut swaps it to the form resolution while it draws texts and
	 * fields, then restores it.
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
	 * Each VAR_* value is the position of the matching name in strSystemVars. The output code uses
	 * the same numbers as literal varData indices, so a reordered strSystemVars needs both to
	 * change together.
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
	private static final int VAR_INTERNATIONAL_CHARACTER_SET = 46;	// @sys_IntlCharSet

	/**
	 * These match CommandParameter.nType as set by addPrinterCommands: %c is 1, %d or %0n is 2, %w
	 * (two bytes) is 3, %v (inserted block) is 4 and %s (inserted string) is 5.
	 */
	private static final int PRNCMD_TYPE_IS_CHAR = 1;	// printer command types
	private static final int PRNCMD_TYPE_IS_NUM = 2;
	private static final int PRNCMD_TYPE_IS_WORD = 3;
	private static final int PRNCMD_TYPE_IS_HUGE = 4;
	private static final int PRNCMD_TYPE_IS_STRING = 5;

	/**
	 * Values of CommandOutParameter.nType: 1 holds a hexadecimal constant from the statement, 2
	 * holds a varData index that is read at output time.
	 */
	private static final int OUTPARAM_IS_CONSTANT = 1;	// Output parameter kinds
	private static final int OUTPARAM_IS_VARIABLE = 2;

	/**
	 * getItemTypeFromString returns 1 for an integer literal and 2 for a variable. These are the
	 * values stored as the side types of a StmtCondition.
	 */
	private static final int CONDITION_VAL_CONSTANT = 1;	// condition kinds
	private static final int CONDITION_VAL_VARIABLE = 2;
	private static final int CONDITION_VAL_STRING = 3;

	/**
	 * StmtSetVariable.nSubstituteType takes 0 for a plain assignment. Any other value is the
	 * position of the operator character in cSubstituteDesc plus one.
	 */
	private static final int SUBSTITUDE_TYPE_IS_SET = 0;		// set value to variable
	private static final int SUBSTITUDE_TYPE_IS_OR = 1;
	private static final int SUBSTITUDE_TYPE_IS_AND = 2;
	private static final int SUBSTITUDE_TYPE_IS_PLUS = 3;
	private static final int SUBSTITUDE_TYPE_IS_MINUS = 4;
	private static final int SUBSTITUDE_TYPE_IS_MULTIPLY = 5;
	private static final int SUBSTITUDE_TYPE_IS_DIVIDE = 6;
	private static final int SUBSTITUDE_TYPE_IS_MOD = 7;

	/**
	 * analyzePureStatement looks up a one-character token here and stores its index plus one, so
	 * '|' becomes 1 (OR) and '%' becomes 7 (MOD).
	 */
	private static final char[] cSubstituteDesc = {'|', '&', '+', '-', '*', '/', '%',};
	private static final int nSubstituteDescCnt = cSubstituteDesc.length;

	/**
	 * Each value is the index in strCmpOperators plus one. getResultCondition switches on these
	 * numbers.
	 */
	private static final int CMPOPERATOR_EQUAL = 1;
	private static final int CMPOPERATOR_NOTEQ = 2;
	private static final int CMPOPERATOR_GRATER = 3;
	private static final int CMPOPERATOR_GE = 4;
	private static final int CMPOPERATOR_LESS = 5;
	private static final int CMPOPERATOR_LE = 6;

	/**
	 * analyzeCondition compares tokens with these strings exactly (case-sensitive), so "<>" maps
	 * to CMPOPERATOR_NOTEQ (2) and "<=" to CMPOPERATOR_LE (6).
	 */
	private static final String[] strCmpOperators = { "=", "<>", ">", ">=", "<", "<=" };
	private static final int CMPOPERATOR_MAX_CNT = 6;

	/**
	 * Stored in ConditionData.nLogicalConditions for the operator that follows each condition. The
	 * last condition keeps 0 because Then or Do ends the list.
	 */
	private static final int LOGICAL_EXPRESSION_AND = 1;
	private static final int LOGICAL_EXPRESSION_OR = 2;

	// *** Parameters in Parser
	private static final int STATEMENT_IS_COMMAND = 1;
	/**
	 * Stored in StatementData.nType. executeStatement dispatches on these numbers, and only type 5
	 * (Exit) makes it return false.
	 */
	private static final int STATEMENT_IS_SETVAR = 2;
	private static final int STATEMENT_IS_CONDITION = 3;
	private static final int STATEMENT_IS_FOR_LOOP = 4;
	private static final int STATEMENT_IS_EXIT = 5;

	/**
	 * Stack of If/For blocks that are open while a function body is parsed. nInnerCondition is its
	 * depth and the top entry is at nInnerCondition - 1. analyzeCondition re-creates the array
	 * with exactly depth + 1 slots on each push.
	 */
	private StatementNestData[] stmtNests;

	/**
	 * One open block. nNestType 1 (If) uses condData and nPlaceKind (2 while Then lines are read,
	 * 3 after Else). nNestType 2 (For) uses stmtFor.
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
	 * Built-in function names. getBaseFuncIndex appends any further name that appears as "<name>
	 * Func", which gives that block kind 9, 10 and so on.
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
	/**
	 * Must equal the length of strBaseFuncNames. getBaseFuncIndex increments it whenever it grows
	 * the array.
	 */
	private int nBaseFuncNameCnt = strBaseFuncNames.length;

	/**
	 * One parsed function block: its 1-based kind and its top-level statements in source order.
	 */
	class BaseFuncData implements Serializable {
		int nKind;
		StatementData[] statements;
		
		@Override
		public String toString() {
			StringBuilder sbInt = new StringBuilder(256);
			Formatter fmInt = new Formatter(sbInt);
			// Prints an empty name for a kind beyond the current name count, so a dump does not
			// index past the array.
			fmInt.format("分類=[%s](%s)",
					nKind,
					(nKind > nBaseFuncNameCnt?"":strBaseFuncNames[nKind-1])
					);
			// -1 marks a block without statements, so no statement lines are printed.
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
	
	/**
	 * nBaseFuncCnt counts the completed function blocks and is also the baseFunc slot of the block
	 * being parsed. It grows only when the block's closing line is read.
	 */
	class LanguageParameter {
	    int nBaseFuncCnt;
	}
	
	// 基本関数群
	private BaseFuncData baseFunc[] = new BaseFuncData[8];

	/**
	 * Command templates from the Commands: section, in definition order. Defines lines and command
	 * statements store indices into this array, and nCommandCount is the number of filled slots.
	 */
	private CommandData[] cmdData;
	private int nCommandCount = 0;		// command index counter

	/**
	 * One script variable. nType 1 is an '@' integer, 2 a '$' string and 3 a '[' byte block in
	 * bHugeData. strVarName keeps the name without its prefix character.
	 */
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

	/**
	 * Variable table with nVarDataCnt used slots. The 47 system variables of strSystemVars always
	 * come first, so user variables start at index 47.
	 */
	private VariableData[]	varData;
	private int nVarDataCnt = 0;

	/**
	 * Printer dot resolution, taken from the Resolution constant. convert400toMyResol scales X
	 * values to it, and it also sets the canvas size.
	 */
	private int nResolution = DPI_400;	// 分解能(400dpiが標準)

	/**
	 * Vertical feed resolution (FeedDPI constant). Y coordinates are scaled to it by
	 * convert400toMyResolY, and the continuous-form page length uses it.
	 */
	private int nFeedResol = 240;		// 送り分解能(240dpiが標準)

	/**
	 * 1 makes cutAndPasteFromWholeImage set column bits with 1 << n. Any other value uses
	 * bMaskBits, which reverses the bit order inside each byte.
	 */
	private int nImageDataBitDir = 0;		// イメージデータのビット方向
	/**
	 * Dot height of a normal character (CharSize constant). Text advances and double-height
	 * offsets are multiples of this value.
	 */
	private int nCharBaseSize = 0;		// 縦倍可能なキャラクタのベース高さ(縦方向ドット数)
	/**
	 * Y distance between two image bands in the coordinate queue, while the canvas itself is
	 * always read 24 rows per band.
	 */
	private int nImageFeedHeight = 24;	// イメージ印刷設定の送り高さ(縦方向ドット数)
	/**
	 * Upper limit applied to horizontal and vertical magnification before they are passed to
	 * TextOutput.
	 */
	private byte nMaxMagnifyRatio = 2;		// 拡大率最大値
	
	/**
	 * Dot correction used for double-height text, both as the pending feed after a tall line and
	 * as the back-feed on PR201.
	 */
	private int nTateBaiAdjust = 24;		// 縦倍使用設定の使用時幅調整値(ドット単位)
	private boolean fUseMultiPoint = false;	// 多ポイント印刷能力
	/**
	 * Point thresholds paired index by index with nMultiCharDotCnts. convertPointSizeToDotSize
	 * uses both only when they have the same length.
	 */
	private int[] nMultiCharPoints = null;
	private int[] nMultiCharDotCnts = null;
	
	/**
	 * 0 never uses the absolute horizontal command, 1 uses it for every queue entry, and 2 uses it
	 * only when a new text item starts (a new nUniqIndex).
	 */
	private int nAbsPosCmdUseMode = 0;		// 絶対位置指定コマンド使用モード(ABS_POS_USE_NEVER, ABS_POS_USE_FORCE, ABS_POS_USE_FIELD)
	
	/**
	 * Set by the UseZeroFeed constant. Feeds of zero dots are then sent as one command instead of
	 * producing no output.
	 */
	private boolean fUseZeroFeed = false;	// ゼロ送り使用能力
	private int nCourierProcessKind = 0;	// Courier印字時で1バイトの場合の処理方法(COURIER_IS_ALWAYS_JIS, COURIER_IS_HANKAKU_CODE)
	/**
	 * Fixed advance for half-width characters in the default font. -1 means the magnified
	 * character width is used instead.
	 */
	private int nCourierPitch = -1;	// Courierによるピッチ

	/**
	 * Together with fBarValidates (indexed by barcode type) and fUseBarVertical, this decides in
	 * canBarcodeOutCommand whether a barcode can be sent as a printer command.
	 */
	private boolean fUseBarcodeCommand = false;	// バーコードコマンドを使用する場合はtrue。
	private boolean[] fBarValidates = null;		// バーコードtypeのサポート状況
	private boolean fUseBarVertical = false;	// バーコードの縦書きサポート可否
	/**
	 * When true, a line change after double-height text outputs PURE_LINE_FEED and the extra feed.
	 * putPrintDataFromSpoolElement changes it for PR201 and keeps it across pages.
	 */
	private boolean fTateBaiFeed = true;		// 縦倍印字時に改行時にも縦倍の送りで出力させるかどうかの設定。

	/**
	 * When true, append2SpoolText stores the two character bytes unchanged. When false,
	 * convertSJisToJis converts them first.
	 */
	private boolean fEncoding = false;
	/**
	 * Byte order of %w parameters: high byte first when true, low byte first when false.
	 */
	private boolean fChangeByte = false;

	/**
	 * Added to every X value sent with the absolute horizontal position command.
	 */
	private int nAbsPosMinimumValue = 0;		// 絶対位置指定時の最小位置の補正値 (単位:ドット)

	/**
	 * Canvas width factor: imageCanvasSetup uses nResolution * nImageWidthSize / 10, so 150 gives
	 * 2700 dots at 180 dpi.
	 */
	private int nImageWidthSize = 150;			// イメージ幅最大サイズ

	/**
	 * Read by appendCoordinate. When true, same-row text of vertical size 0 no longer sorts before
	 * taller text.
	 */
	private boolean fHalfSizeChack = false;

	private boolean fUseMultiPointProcOn = false;	// 多倍角文字の倍角印字時のStart/Endコマンドの要否

	/**
	 * Chooses how a backward move is made for default-font text: 1 or -1 outputs CR and then a
	 * relative move, 0 outputs an absolute move of X / 3 and then the remainder.
	 */
	private int fCourierCR = -1;

	private boolean fHanSpaceCut = false;	// 半角スペース印字を無効にするかどうかの設定。trueの場合のみ半角スペース印字をスキップする。

	private byte nFormFeedCut;
	/**
	 * Han_Kubun property, clamped to 0..2. A non-zero value overrides HANKAKU_KUBUN from the
	 * parameter file.
	 */
	private int fHan_Kubun = 0;

	private static final int ABS_POS_USE_NEVER = 0;
	private static final int ABS_POS_USE_FORCE = 1;
	private static final int ABS_POS_USE_FIELD = 2;

	private static final int COURIER_IS_ALWAYS_JIS = 0;		// Courier文字印字時1Byteの場合には常にJISコードで処理する。
	private static final int COURIER_IS_HANKAKU_CODE = 1;	// Courier文字印字時1Byteの場合はコードで処理する。

	private static final int RESOLUTION = DPI_400;	// 基準分解能(400dpi)

	private final static int TYPE_IS_ESCP = 1;
	private final static int TYPE_IS_PR201 = 0;

	/**
	 * Set from the TraceLevel bits in initPrinter. All dump output is formatted into dumpBuffer
	 * through dumpFormatter and the buffer is cleared after printing.
	 */
	private boolean fStatementDump;
	private boolean fCoordinateDump;
	private boolean fCommandDataDump;
	private StringBuilder dumpBuffer;
	private Formatter dumpFormatter;

	private String strEncoding;
	/**
	 * Set only when setupPrintParameters finds a locale-named parameter file, so it is false
	 * whenever the plain file name was loaded. It is set during parsing, before initPrinter reads
	 * the ESC/P properties that depend on it.
	 */
	private boolean isLocaleOtherThanJapanese;

	private int fUseRelPosCmd = 0;		// 相対位置移動コマンド使用フラグ
	/**
	 * 1 makes convertSJisToJis turn half-width codes into full-width ones through bZenkakuTBL.
	 */
	private int nHankakuKubun = 0;	// 半角文字設定

	/**
	 * Each *CmdIdx field holds a cmdData index resolved from a Defines: line. -1 means the name
	 * was not defined, and the output code checks for it before using the command.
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

	/**
	 * Becomes true once setupPrintParameters gets past its exception handler, also after a
	 * reported syntax error.
	 */
	private boolean fParameterReadyToRead = false;	// パラメータ読み込み可能状態かを示すフラグ
	/**
	 * Depth of the If/For nesting while a function body is parsed. 0 means new statements go
	 * directly into the function's statement list.
	 */
	private int nInnerCondition = 0;		// 処理中の条件文特殊処理の種別を示す値

	/**
	 * Section flags. setBaseFuncMode and checkAnotherLabelChange keep at most one of them true,
	 * and setupPrintParameters sends each line to the handler of the true one.
	 */
	private boolean fBaseFuncReady = false;
	private boolean fVariableDef = false;
	private boolean fCommandDef = false;
	private boolean fConstantDef = false;
	private boolean fDefinesDef = false;

	/**
	 * Page canvas that every rasterized item is drawn into. It is created once by imageCanvasSetup
	 * and cleared or resized for each page.
	 */
	private ImageData imageData = null;
	/**
	 * Line widths in form dots, indexed by line kind when getCommonLineWidth gets base kind 0.
	 */
	private int[] nLineWidths = { 1, 1, 6, 9, 12, 15, 18 };	// 罫線種類毎のピクセル値
	/**
	 * True after the first ImageData is created, so later setups clear or resize it instead of
	 * allocating a new one.
	 */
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

	/**
	 * Makes appendCoordinate search backward from the end of the queue, which is cheaper when
	 * items arrive mostly in order.
	 */
	private boolean fPerformanceUp = false;	// 性能向上モード

	/**
	 * Set only when SoftFontCompulsionSize is positive. The size is stored times ten and
	 * truncated, so 10.8 becomes 108, and it then replaces the point size for soft-font glyphs.
	 */
	private boolean fSoftFontCompulsionMode = false;	// restrain feeding when softfont data output
	private int fSoftFontCompulsionSize = 0;	// restrain feeding size(dot-paper)
	private int fBin = 0;	// Use fBin flag
	private int fSoftwareReset = 0;	// Use fSoftwareReset flag
	private String fPrinterLanguage = "";	// Use fPrinterLanguage flag
	private boolean fNoDataPageFeed = false;	// Use fNoDataPageFeed flag
	private int fCharacterCode = 1;	// CharacterCode by ESC/P
	private int fPR201NewFontCommand = 0;	// PR201NewFontCommand by PR201
	private boolean fBugFixTateBai = false;	// TateBai Bugfix
	/**
	 * Set from successive bits of the BugFix property in initPrinter. Each flag selects an
	 * alternate positioning or ordering rule in the output code.
	 */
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

	/**
	 * Character spool. nSpoolTextManage holds the capacity in its high 32 bits and the used count
	 * in its low 32 bits, and putPrintDataFromSpoolElement resets the count while keeping the
	 * capacity.
	 */
	private TextSpoolData[] textSpool;
	/**
	 * Smallest queue index returned for spooled text. The output loop reads its initial vertical
	 * size from textSpool at this index.
	 */
	private int nTextStartIndex;
	private long nSpoolTextManage;
	/**
	 * Increases by one for each text item that spools at least one character, so all characters of
	 * one item share an nUniqIndex.
	 */
	private int nCurUniqueIndex;

	/**
	 * One entry of the sorted output queue. Kind 1 is an image band (nIndex is Integer.MIN_VALUE,
	 * nEndX is its last column and nRealY its first canvas row), kind 2 is a character (nIndex
	 * points into textSpool).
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
	 * One spooled character in printer coordinates. bOutChar1 and bOutChar2 are the bytes given to
	 * TextOutput, nHorzSize and nVertSize are the raw magnifications, and swCodeIsGaiji is the
	 * result of judgeGaijiCode.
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
		
		/**
		 * 1 makes the output loop register the glyph through outputGaiji and print the
		 * registration code instead of the character.
		 */
		int swCodeIsGaiji;	//	物理コードかどうかを見分けるためのスイッチ
		int nSjisCode;
		int nUniCode;
		int nDir;
		int nRoll;
		boolean fHanToZenConvert;
	};

	/**
	 * Output queue sorted by appendCoordinate. nCoordDataManage packs the capacity (high 32 bits)
	 * and the used count (low 32 bits).
	 */
	private CoordinateData[] coordData;
	private long nCoordDataManage;
	/**
	 * Two-byte scratch area reused by append2SpoolText. Its contents are copied into the spool
	 * entry before the next call.
	 */
	private byte[] bWork4append = new byte[2];
	/**
	 * Bit masks with the leftmost pixel (0x80) at index 0, used to test canvas bits column by
	 * column.
	 */
	private final byte[] bMaskBits = {-128, 64, 32, 16, 8, 4, 2, 1};
	private final byte[] bMaskBits2 = {1, 2, 4, 8, 16, 32, 64, -128};
	/**
	 * Powers of ten for setDecimalChar. It reads index width, so a decimal field may be at most 6
	 * digits.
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
	 * GAIJI_1ST_CHAR and GAIJI_2ND_CHAR equal the code 119/33 (0x77/0x21) that outputGaiji
	 * registers and that the output loop then prints. GAIJI_DATA_LEN equals the 72 bytes of a 24
	 * by 24 glyph.
	 */
	private static final int GAIJI_START_CODE = 60736;
	private static final int GAIJI_START_CHAR1 = 237;
	private static final int GAIJI_DATA_LEN = 72;
	private static final int GAIJI_1ST_CHAR = 119;
	private static final int GAIJI_2ND_CHAR = 33;

	/**
	 * Bytes written since the job started or since endJob. 0 tells putPrintDataFromSpoolElement to
	 * send InitialOutput before the first page.
	 */
	private int nSpoolLength = 0;
	/**
	 * Queue index currently being output, used only by the command dump. -1 outside the output
	 * loop.
	 */
	private int nGlobalCoordIdx = 0;
	private CachedAccessFile cafRAW = null;
	private String strSpoolFileName = null;
	/**
	 * Value of the Parameter property. It is the base name of the parameter file and the default
	 * printer language.
	 */
	private String strSubLanguage;
	
	/**
	 * True during the first drawTexts/drawFields pass in pageOut, when soft-font glyphs are drawn
	 * into the canvas. False during the second pass, when characters are spooled.
	 */
	private boolean fOnlyImageTextPutMode = false;

	private DriverProperties fProps = null;

	private VfrSpooler fSpooler = null;
	private DotPrinterSoftFontManager fSoftFontManager;
	
	/**
	 * Resolution of the form coordinates, set from getFormResolution in formSetup.
	 * convert400toMyResol and convert400toMyResolY scale from this value.
	 */
	private int fResolutionDependence = DPI_400;	// 400dpi

	private int nPrevLineCount = 0;
	private int nPrevBoxCount = 0;
	private int nPrevFormLineCount = 0;
	private int nPrevFormBoxCount = 0;
	private int nPrevBarcodeFieldCount = 0;

	/**
	 * Raw byte strings registered through comout under INITIALOUT, FINALOUT, PAGESTARTOUT or
	 * PAGEENDOUT, with nCmdUserDataCount used slots.
	 */
	private CommandData[] cmdUserData;
	private int nCmdUserDataCount = 0;

	/**
	 * nDelimiterInsertMode chooses whether DELIMITER_CMD is output at page end (1) or at job end
	 * (2). Each output appends the spooler's byte count and a comma to sbDelimiterOffset.
	 */
	private static final int DELIMITER_INSERT_NONE = 0;		// When User use NONE
	private static final int DELIMITER_INSERT_PAGE = 1;		// When User use at Page-End.
	private static final int DELIMITER_INSERT_JOB = 2;		// When User use at Job-End.
	private StringBuffer sbDelimiterOffset = new StringBuffer();
	private int nDelimiterInsertMode = DELIMITER_INSERT_NONE;
	private int nDelimiterCmdIdx = -1;

	/**
	 * Non-zero turns off gap splitting in putImageDataToPieceImage, so each image band becomes one
	 * run up to the row end.
	 */
	private int nImageOutMethod = 0;
	/**
	 * Bit 0 comes from the IntelligentImageCanvas property. imageCanvasSetup sets bit 1 when the
	 * form has a position adjust, and that bit makes the draw methods wrap items with
	 * createAdjustCanceller.
	 */
	private int intelligentImageCanvas;
	private int adjustX;
	private int adjustY;
	
	/**
	 * False when formSetup finds nothing to rasterize. putImageDataToPieceImage then skips the
	 * canvas.
	 */
	private boolean useImageCanvas;
	/**
	 * True when the main form size code is 7. It selects the continuous-form canvas height and the
	 * end-of-page feed.
	 */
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

  /**
   * Reads properties before and after setupPrintParameters. The properties read after it depend on
   * values the parameter file may set, such as fPrinterLanguage and isLocaleOtherThanJapanese.
   */
  public void
  initPrinter(VfrSpooler printobj
             ,DriverProperties printProps)
  {
    boolean	fDebug;

    fProps = printProps;
    fSpooler = printobj;
    // Created first, because Constants lines such as NECextIsGaiji and GaijiToImageOut call into
    // this manager while the file is parsed.
    fSoftFontManager = new DotPrinterSoftFontManager(getHomeDirectory ()
                                                    ,useWorkDirSoftFont() );

    strSubLanguage = printProps.getProperty(getName(), "Parameter", "");
    // The parameter file name is the sub-language followed by the Extension property, for example
    // "ESCP" and ".Parameter" give "ESCP.Parameter".
    String strStyleFileName = strSubLanguage.concat(printProps.getProperty("Extension", ".Parameter"));

    // Each of these properties enables one kind of item for rasterizing. pageOut and formSetup
    // check the flags.
    if(printProps.getProperty(getName(), "TextPrint", 0) != 0) fTextIsPrint = true;
    if(printProps.getProperty(getName(), "LinePrint", 0) != 0) fLineIsPrint = true;
    if(printProps.getProperty(getName(), "BitmapPrint", 0) != 0) fBitmapIsPrint = true;
    intelligentImageCanvas = printProps.getProperty(getName(), "IntelligentImageCanvas", 0);
    strBmpFileName = printProps.getProperty(getName(), "ImageDbgFile", "");
    if(printProps.getProperty(getName(), "UsePageSize", 0) != 0) fUsePageSize = true;

    fSoftFontManager.initFontNames (getName()
                                   ,printProps );
    if(printProps.getProperty(getName(), "UseSoftFont", 0) == 1) fUseSoftFont = true;
    if(printProps.getProperty(getName(), "PerformanceUp", 0) != 0) fPerformanceUp = true;
    if(printProps.getProperty(getName(), "SoftFontCompulsionMode", 0) != 0) {
      // Stored times ten and truncated, so 10.8 becomes 108. Compulsion mode turns on only when
      // the result is positive.
      fSoftFontCompulsionSize = (int)(printProps.getProperty("SoftFontCompulsionSize", 0.0) * 10);
      fSoftFontCompulsionMode = fSoftFontCompulsionSize > 0 ? true : false;
    }
    strEncoding = getEncoding();

    // Default value. A PrinterLanguage constant in the parameter file replaces it while the file
    // is parsed.
    fPrinterLanguage = fProps.getProperty("PrinterLanguage", strSubLanguage);

    fDebug = isDebugMode();

    // Bit 0 of TraceLevel enables the statement dump in any mode. Bit 1 (coordinates) and bit 2
    // (command bytes) take effect only in debug mode. Any positive level creates the shared dump
    // buffer.
    if(0 < fProps.getProperty("DoTrace", 0))
    {
      int nLevel = fProps.getProperty("TraceLevel", 0);
      if(0 < nLevel)
      {
        dumpBuffer  = new StringBuilder(256);
        dumpFormatter = new Formatter(dumpBuffer);

      }
      if(0 != (nLevel&0x01))
        fStatementDump = true;
      if(true == fDebug)
      {
        if(0 != (nLevel&0x02))
          fCoordinateDump = true;
        if(0 != (nLevel&0x04))
          fCommandDataDump = true;
      }
    }

    setupPrintParameters(strStyleFileName, fDebug);

    // The printer language is read after parsing, so a PrinterLanguage constant in the file
    // decides which property group is read here.
    if(DotPrinterLanguage.ESCP.compareToIgnoreCase(fPrinterLanguage) == 0)
    {
      // Bin is read only when CutSheetFeeder is non-zero. Otherwise fBin stays 0.
      if( 0 != ( nUseCutSheetFeeder
                 = (byte)fProps.getProperty("CutSheetFeeder",0) ) )
      {
        fBin = fProps.getProperty("Bin", 0);
      }
      nFormFeedCut = (byte)fProps.getProperty("FormFeedCut",0);
      // Values outside 0..2 are reset to 0, which leaves HANKAKU_KUBUN from the file in effect.
      if((fHan_Kubun = fProps.getProperty("Han_Kubun", 0)) < 0 || fHan_Kubun > 2) fHan_Kubun = 0;

      // PageStartOutputExtensionCommand defaults to true, which is stored as 1.
      nPublishVS20PgSttOutCmd
          = (byte)(true == fProps.getProperty("PageStartOutputExtensionCommand",true)?1:0);
      // With a Japanese parameter file the Courier font and CharacterCode are read. Otherwise the
      // Pin count (default 24) is read, and 9 selects the "CourierESCP.9" key.
      if(true != isLocaleOtherThanJapanese)
      {
        nCourierFontNumESCP = fProps.getProperty("CourierESCP", 0);
        fCharacterCode = fProps.getProperty("CharacterCode", 1);
      }
      else
      {
        int printerPin = fProps.getProperty("Pin", 24);
        String escpKey = ((9 == printerPin )? "CourierESCP.9": "CourierESCP");
        nCourierFontNumESCP = fProps.getProperty(escpKey, 0);
        printerPinNumByESCP = (byte)printerPin;
        // Shift precedence makes this 0xff & ((v << 24) >>> 24), which keeps only the low byte, so
        // 0x1234 becomes 0x34.
        intlCharSetByESCP   = (byte)(0xff & (fProps.getProperty("InternationalCharSet", 0) << 24) >>> 24 );
      }
    }
    else if(DotPrinterLanguage.PR201.compareToIgnoreCase(fPrinterLanguage) == 0)
    {
      // PR201 settings. Each is copied into its system variable by clearLocalPageControlVariables
      // for each page.
      nUseFontOption = (byte)fProps.getProperty("FontOption",0);
      nCourierFontNumPR201 = fProps.getProperty("CourierPR201",0);
      eachIndividualCourierByPR201
          = (byte)fProps.getProperty("CourierPR201.EachIndividualPrint",0);
      nUsePR201Synchro = (byte)fProps.getProperty("PR201 New",0);
      nPrintDirection = fProps.getProperty("PrintDir", 1);
      nUseCutSheetFeeder = (byte)fProps.getProperty("CutSheetFeeder",0);
      fSoftwareReset = fProps.getProperty("SoftwareReset", 0);
      fPR201NewFontCommand = fProps.getProperty("PR201NewFontCommand", 0);
    }
    else if(DotPrinterLanguage.IBM5577.compareToIgnoreCase(fPrinterLanguage) == 0)
    {
      nCourierFontNum5577 = fProps.getProperty("Courier5577", 0);
    }

    // Compulsion mode also sends all gaiji through the image path.
    if(fSoftFontCompulsionMode) {
      fSoftFontManager.setGaijiToImageOut(true);
    }

    // Default 1. Pages without any item then still run PageStartOutput and PageEndOutput.
    if(printProps.getProperty(getName(), "NoDataPageFeed", 1) == 1) fNoDataPageFeed = true;

    nImageOutMethod = fProps.getProperty(getName(), "ImageOutMethod", 0);

    // 1 forces half-width spaces to print and 2 suppresses them. Any other value keeps the
    // HanSpaceCut constant already read from the parameter file.
    switch(fProps.getProperty(getName(), "HanSpace.ForceOutput", 0))
    {
      case 1:
        fHanSpaceCut = false;
        break;
      case 2:
        fHanSpaceCut = true;
        break;
      default:
        break;
    }
    isTabToHanSpace = (1 == fProps.getProperty(getName(), "HanSpace.ReplaceFrom.TabCode", 0));

    // each bit of BugFix enables one correction, starting from the lowest bit
    int fBugFIx = fProps.getProperty(getName(), "BugFix", 0);
    // Bits from the lowest up set fBugFixTateBai, fBugFixSoftFontCompulsionMode,
    // fBugFixQuarterWidthAdjust, fBugFixPrintSoftFontImage and the two PR201 double-angle flags.
    // BugFix = 5 (binary 101) therefore sets the first and the third.
    if (1 == (1 & fBugFIx))
      fBugFixTateBai = true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixSoftFontCompulsionMode = true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixQuarterWidthAdjust = true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixPrintSoftFontImage= true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixIsPR201DoubleAngleMoveToMinusX = true;
    if (1 == (1 & (fBugFIx >>>= 1) ))
      fBugFixIsPR201DoubleAngleWithoutReverseLF= true;

    // SoftFontControl = 1 sends both soft fonts and gaiji through image output.
    if(printProps.getProperty("SoftFontControl", 0) == 1) {
      fSoftFontManager.setSoftFontImageOut (true);
      fSoftFontManager.setGaijiToImageOut (true);
    }
    setAnk3Kanji2Mode(printProps.getProperty("Ank3Kanji2Emulation", 0));
    setAnk3Kanji2Correct(true);

    return;

  }

  /**
   * One leading '@', '$' or '[' is removed, so a name matches whether or not the reference carries
   * its prefix. The search is case-insensitive and linear, returns the first match, and returns -1
   * when nothing matches.
   */
  private
  int searchVarible( String strVarName )
  {
    int  i;
    String strName = strVarName;
    char firstChar = strVarName.charAt(0);

    if( firstChar == '@'
        || firstChar == '$'
        || firstChar == '[' )
      strName = strVarName.substring(1);

    for( i=0; i<nVarDataCnt; i++)
    {
      if( varData[i].strVarName.equalsIgnoreCase(strName) )
        break;
    }

    if( i >= nVarDataCnt )
      return -1;

    return i;

  }


  /**
   * Unknown names are ignored, so a missing system variable does not stop output.
   */
  private
  void updateVaribleContents( String strVarName, int nContent )
  {
    int index = searchVarible(strVarName);

    if(index < 0 )
      return;

    varData[index].nContent = nContent;
  }

  private
  void updateVaribleContents( String strVarName, byte[] bHugeData  )
  {
    int index = searchVarible(strVarName);

    if(index < 0 )
      return;

    varData[index].bHugeData = bHugeData;
  }

  /**
   * Returns the 0-based function index for a header line, or -1. The line needs at least two
   * space-separated tokens. A built-in name matches whatever follows it, and any other name counts
   * only when the second token is "Func", in which case it is appended. "MyHook Func" returns 8
   * the first time.
   */
  private
  int getBaseFuncIndex( String strStatement )
  {
    int index;

    StringTokenizer lexer = new StringTokenizer( strStatement, " ");
    if( lexer.countTokens() < 2 ) return	-1;

    String strCmd = lexer.nextToken();

    for( index=0; index<nBaseFuncNameCnt; index++)
    {
      if( strCmd.equalsIgnoreCase(strBaseFuncNames[index]) )
      {
        break;
      }
    }
    // A built-in name is accepted without checking the second token.
    if(index != nBaseFuncNameCnt ) return	index;

    if( !lexer.nextToken().equalsIgnoreCase("Func") )
    {
      return -1;
    }

    String strTempBase[] = strBaseFuncNames;
    strBaseFuncNames = new String[nBaseFuncNameCnt + 1];
    System.arraycopy( strTempBase, 0, strBaseFuncNames, 0, nBaseFuncNameCnt);
    strBaseFuncNames[nBaseFuncNameCnt++] = new String(strCmd);
    return nBaseFuncNameCnt - 1;

  }


  /**
   * Case-insensitive lookup among the commands defined so far. A command used before its
   * definition line is therefore not found.
   */
  private int getCommandIndexFromName(String strStatement)
  {
    int nIndex;
    for(nIndex = 0; nIndex < nCommandCount ; nIndex++)
    {
      if(strStatement.equalsIgnoreCase(cmdData[nIndex].strCommandName) )
      {
        return nIndex;
      }
    }
    return -1;
  }

  /**
   * Grows the table in steps of 20 and sets the type from the first character of the name. A '$'
   * value of "null" (any case) becomes an empty string. The stored name drops the first character,
   * and the method always returns true.
   */
  private
  boolean appendToVariablesData( String strVarName
                                ,int nContent
                                ,String strContent )
  {
    if(nVarDataCnt == 0 )
    {
      varData = new VariableData[20];
    }
    else if( nVarDataCnt >= varData.length )
    {
      VariableData tempVarData[] = varData;
      int nSrcCap = varData.length;
      varData = new VariableData[20+nSrcCap];
      System.arraycopy( tempVarData,0,varData,0,nSrcCap );
    }

    char ch0 = strVarName.charAt(0);

    varData[nVarDataCnt] = new VariableData();
    if(ch0 == '@' )             varData[nVarDataCnt].nType = 1;
    else if(ch0 == '$' )      varData[nVarDataCnt].nType = 2;
    else if(ch0 == '[')	 varData[nVarDataCnt].nType = 3;
    if(ch0 ==  '$')
    {
        if(strContent.equalsIgnoreCase("null"))
          varData[nVarDataCnt].strContent   = new String("");
        else
          varData[nVarDataCnt].strContent   = new String(strContent);
    }

    varData[nVarDataCnt].strVarName   = strVarName.substring(1);
    varData[nVarDataCnt++].nContent = nContent;

    return true;

  }


  /**
   * The new block takes slot Lng.nBaseFuncCnt. All other section flags and the nesting depth are
   * cleared, so every following line goes to addBasicFunctionContents until the block's closing
   * line.
   */
  private
  void setBaseFuncMode( int nBaseFuncIndex )
  {
    baseFunc[Lng.nBaseFuncCnt] = new BaseFuncData();
    baseFunc[Lng.nBaseFuncCnt].nKind = nBaseFuncIndex + 1;

    fBaseFuncReady = true;
    fVariableDef   = false;
    fCommandDef	 = false;
    fConstantDef   = false;
    fDefinesDef    = false;
    nInnerCondition = 0;

    return;

  }


  /**
   * Section labels must be the whole line, colon included, compared without case. Returns true
   * when the line was a label, so the caller skips it.
   */
  private
  boolean checkAnotherLabelChange(String strStatement)
  {
    boolean fRet = false;

    if( strStatement.equalsIgnoreCase("Variables:") )
    {
      fVariableDef   = true;
      fBaseFuncReady = false;
      fCommandDef   = false;
      fConstantDef = false;
      fDefinesDef    = false;
      fRet = true;
    }
    else if( strStatement.equalsIgnoreCase("Constants:") )
    {
      fVariableDef   = false;
      fBaseFuncReady = false;
      fCommandDef   = false;
      fConstantDef   = true;
      fDefinesDef    = false;
      fRet = true;
    }
    else if( strStatement.equalsIgnoreCase("Commands:") )
    {
      fVariableDef   = false;
      fBaseFuncReady = false;
      fCommandDef   = true;
      fConstantDef   = false;
      fDefinesDef    = false;
      fRet = true;
    }
    else if( strStatement.equalsIgnoreCase("Defines:") )
    {
      fVariableDef    = false;
      fBaseFuncReady = false;
      fCommandDef    = false;
      fConstantDef   = false;
      fDefinesDef    = true;
      fRet = true;
    }

    return	fRet;

  }


  /**
   * Tokens are split on space, '=' and ',', and a line with fewer than two tokens is ignored.
   * Every path, known key or unknown key, returns false, so a Constants line never stops parsing,
   * although a bad number still throws NumberFormatException to setupPrintParameters.
   */
  private
  boolean addConstantValues(String strStatement)
  {
    StringTokenizer lex = new StringTokenizer(strStatement, " =,");
    String strCont, key, value   ;
    int nCount = lex.countTokens();

    if( nCount < 2 )
      return true;

    key   = lex.nextToken();
    value = lex.nextToken();

    // Values are parsed as decimal integers. UseZeroFeed becomes true whatever its value is.
    if(key.equalsIgnoreCase("PrinterLanguage"))		fPrinterLanguage = value;
    else if(key.equalsIgnoreCase("Resolution"))		nResolution      = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("FeedDPI")) 		nFeedResol       = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("ImageData")) 		nImageDataBitDir = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("CharSize")) 		nCharBaseSize    = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("MaxMagnify")) 		nMaxMagnifyRatio = (byte)Integer.parseInt(value);
    else if(key.equalsIgnoreCase("ImageFeedHeight"))	nImageFeedHeight = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("TateBaiAdjust")) 		nTateBaiAdjust   = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("MultiPoint")) {
      // A list keeps values until it meets a token starting with '#'. "MultiPoint = 9, 12, 18 # x"
      // has 6 tokens, reads 12 and 18, stops at '#', and stores {9, 12, 18}.
      int readCount = nCount - 1;
      int defs[] = new int[readCount];
      defs[0] = Integer.parseInt(value);
      int defCount = 1;
      for( int i=1; i<readCount; i++ ) {
        strCont = lex.nextToken();
        if(strCont.charAt(0) == '#') break;
        defs[i] = Integer.parseInt(strCont);
        defCount++;
      }
      fUseMultiPoint = true;
      nMultiCharPoints = new int[defCount];
      System.arraycopy(defs, 0, nMultiCharPoints, 0, defCount);
    } else if(key.equalsIgnoreCase("MultiPointD")) {
      // Same list parsing as MultiPoint, but it fills the dot counts that
      // convertPointSizeToDotSize pairs with the point thresholds.
      int readCount = nCount - 1;
      int defs[] = new int[readCount];
      defs[0] = Integer.parseInt(value);
      int defCount = 1;
      for( int i=1; i<readCount; i++ ) {
        strCont = lex.nextToken();
        if(strCont.charAt(0) == '#') break;
        defs[i] = Integer.parseInt(strCont);
        defCount++;
      }
      nMultiCharDotCnts = new int[defCount];
      System.arraycopy(defs, 0, nMultiCharDotCnts, 0, defCount);
    }

    else if(key.equalsIgnoreCase("AbsPosUseMode"))	nAbsPosCmdUseMode = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("UseZeroFeed"))		fUseZeroFeed      = true;
    else if(key.equalsIgnoreCase("CourierProcess"))	nCourierProcessKind = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("CourierPitch"))		nCourierPitch = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("NECextIsGaiji"))	fSoftFontManager.setNECextIsGaiji((0 != Integer.parseInt(value))?true:false);
    else if(key.equalsIgnoreCase("IBMextIsGaiji"))	fSoftFontManager.setIBMextIsGaiji((0 != Integer.parseInt(value))?true:false);
    else if(key.equalsIgnoreCase("CanBarcode"))		fUseBarcodeCommand = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("BarcodeValid")) {
      // One flag per barcode type, in order. canBarcodeOutCommand indexes this array with the
      // barcode type.
      int readCount = nCount - 1;
      boolean defs[] = new boolean[readCount];
      defs[0] = ( 0 != Integer.parseInt(value))?true:false;
      int defCount = 1;
      for( int i=1; i < readCount; i++ ) {
        strCont = lex.nextToken();
        if(strCont.charAt(0) == '#')
          break;
        defs[i] = ( 0 != Integer.parseInt(strCont))?true:false;
        defCount++;
      }
      fBarValidates = new boolean[defCount];
      System.arraycopy( defs,0,fBarValidates,0,defCount );
    }
    else if(key.equalsIgnoreCase("CanBarVertical"))	fUseBarVertical = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("TateBaiFeed"))		fTateBaiFeed    = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("Encoding"))			fEncoding       = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("ChangeByte"))		fChangeByte     = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("AbsPosMinimumValue"))	nAbsPosMinimumValue = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("GaijiToImageOut"))	fSoftFontManager.setGaijiToImageOut(( 0 != Integer.parseInt(value))?true:false);
    else if(key.equalsIgnoreCase("ImageWidthSize"))	nImageWidthSize = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("HalfSizeChack"))		fHalfSizeChack = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("MultiPointProcOn"))	fUseMultiPointProcOn = ( 0 != Integer.parseInt(value))?true:false;
    else if(key.equalsIgnoreCase("CourierCR"))		fCourierCR = Integer.parseInt(value);
    else if(key.equalsIgnoreCase("HanSpaceCut"))		fHanSpaceCut = ( 1 == Integer.parseInt(value) )?true:false;
    else return false;

    return false;

  }
    /* コマンド出力文および内部条件文共通のデータ構造体 */
    class StatementData implements Serializable
    {
    	/* その文が、ｺﾏﾝﾄﾞ出力文、変数代入文、分岐条件文、For ｸﾞﾙｰﾌﾟ
    	   もしくは Exit 文のいずれに属するのかという種別情報 */
    	int nType;
    	/* その文の行番号 */
    	int nLineNum;
    	/* ｺﾏﾝﾄﾞ出力文用構造体へのポインタ */
    	CommandOutputData cmdOutData;
    	/* 変数代入文用のデータ構造体へのポインタ */
    	StmtSetVariable stmtSetVar;
    	/* 分岐条件文用のデータ構造体へのポインタ */
    	ConditionData stmtCond;
    	/* For ｸﾞﾙｰﾌﾟ用のデータ構造体へのポインタ */
    	ForLoopData stmtFor;
        /**
         * Prints the detail object that matches nType. Type 5 has none and prints a fixed label.
         */
        @Override
        public String toString()
        {
            switch (nType) {
            case 1:
                return cmdOutData.toString();
            case 2:
                return stmtSetVar.toString();
            case 3:
                return stmtCond.toString();
            case 4:
                return stmtFor.toString();
            case 5:
                return "Exit文";
            default:
                return "Unknown";
            }
        }
    }
    /* for ｸﾞﾙｰﾌﾟ用文データ */
    class ForLoopData implements Serializable
    {
        /* 条件判定文構造体へのポインタ */
        ConditionData stmtCond;
        /* 論理演算子の種別 */
        int[] nLogicalConditions;
    	/* そのｆｏｒ文内における条件判定結果がＴｒｕｅの場合に実行す
    	   べき文データへのポインタ */
    	StatementData[] stmts;
        /**
         * Shows the loop condition and then each body statement numbered as position/total.
         */
        @Override
        public String toString()
        {
            StringBuilder s = new StringBuilder(256);
            Formatter f = new Formatter(s);
            String fmtb = "(For文)%s%n      ... For･･･Loop の中";
            f.format(fmtb, stmtCond);

            StatementData[] aThenElseData = ((null != stmts)? stmts: null);
            int nThenElseCnt = ((null != aThenElseData)?
                                aThenElseData.length : -1);
            String fmtt = "(%s/%s) %s";
            if (0 < nThenElseCnt) {
                for (int i = 0;  i < nThenElseCnt;  ++i) {
                    if (0 < i) {
                        f.format("%n                   ");
                    }
                    f.format(fmtt, i+1, nThenElseCnt, aThenElseData[i]);
                }
            }
            return s.toString();
        }
    }
    /* 単体の比較条件文定義構造体 */
    class StmtCondition implements Serializable
    {
    	/* 左辺値種別(1:定数、2:変数)を示す情報 */
    	int nLeftSideType;
    	/* 左辺が定数値ならその内容、あるいは参照すべき変数名の
    	   テーブル内位置情報 */
    	int nLeftSideValue;
    	/* 比較演算子の種別 */
    	int nCmpOperator;
    	/* 右辺値種別(1:定数、2:変数)を示す情報 */
    	int nRightSideType;
    	/* 右辺が定数値ならその内容、あるいは参照すべき変数名の
    	   テーブル内位置情報 */
    	int nRightSideValue;
        @Override
        public String toString()
        {
            StringBuilder s = new StringBuilder(64);
            Formatter f = new Formatter(s);
            String fmt = ("<左辺 ﾀｲﾌﾟ=[%s], 値=[%s]> "
                          + "比較=[%s], "
                          + "<右辺 ﾀｲﾌﾟ=[%s], 値=[%s]>");
            f.format(fmt, nLeftSideType, nLeftSideValue,
                     nCmpOperator,
                     nRightSideType, nRightSideValue);
            return s.toString();
        }
    }
    /* コマンドパラメータ条件情報 */
    class CommandParameter implements Serializable
    {
    	/* パラメータ指定位置情報 */
    	int nCharPos;
    	/* コマンドパラメータ種別
    	   1:%c、2:%d または %0n、3:%w(2 バイト)、4:%v、5:%s */
    	int nType;
    	/* そのコマンドパラメータのバイト幅を示す情報 */
    	int nWidth;
        @Override
        public String toString()
        {
            StringBuilder s = new StringBuilder(64);
            Formatter f = new Formatter(s);
            String fmt = "文字ｲﾝﾃﾞｯｸｽ=[%s], ﾀｲﾌﾟ=[%s](%s), 桁数=[%s]";
            String[] fmts = new String[]{
                "%c", "%d", "%w", "%v", "%s"};
            // fmts[nType - 1] assumes a type from 1 to 5, which is the only range
            // addPrinterCommands stores.
            f.format(fmt, nCharPos, nType, fmts[nType-1], nWidth);
            
            return s.toString();
        }
    }
    /* プリンタコマンド定義行を解析してコマンドデータに登録する。
       書式エラーなら true を返す */
    private boolean addPrinterCommands(String strCmdText)
    {
        /* テキスト情報を分割するためのトークンオブジェクト */    
        java.util.StringTokenizer tokens;
        // n first holds the token count. Later it holds the index of the newest parameter slot.
        int n, nParams;
        /* 書式エラーを検出したか否かのﾌﾗｸﾞ */
        boolean fError = false;
        /* メッセージ表示用の行番号 */
        int nLinePos = 0;

        // Splits a definition such as "POS ESC 24 %w" into the command name and byte tokens.
        // Parentheses and commas are separators, so "POS(ESC,24,%w)" is read the same way.
        tokens =
            new java.util.StringTokenizer(strCmdText, " (,)");
        
        if ((n = tokens.countTokens()) > 0) {
            /* 先頭はｺﾏﾝﾄﾞ名 */
            String cmdTitl = tokens.nextToken();

            /* まず、行頭文字が # ﾏｰｸの時には、無視する */
            if (cmdTitl.charAt(0) == '#') {
                // A line starting with '#' is a comment: no command is added and no error is
                // reported.
                fError = false;
            } else {
                /* ｺﾏﾝﾄﾞ名の後のﾄｰｸﾝが 2 個未満の場合は終了 */
                if ((nParams = tokens.countTokens()) < 2) {
                    // A definition needs at least two tokens after its name, so a one-byte command
                    // line such as "CR 0D" is reported as an error and ends parsing.
                    return true;
                }

                /* 確保済みの数と合わせて、配列の拡張が必要か否 */
                if (nCommandCount == 0) {
                    // Command table capacity grows in steps of 20.
                    cmdData = new CommandData[20];
                } else if (nCommandCount >=  cmdData.length) {
                    CommandData[] a = cmdData;
                    int k = cmdData.length;
                    cmdData = new CommandData[k + 20];
                    System.arraycopy(a, 0, cmdData, 0, k);
                }
                /* コマンドデータ構造体を新規に確保 */
                cmdData[nCommandCount] = new CommandData();

                // buf receives the bytes, and nCharPos and nBytePos move together. Parameter slots
                // stay zero in buf and are filled when the command is output.
                int nBytePos = 0, nCharPos;
                String param;
                /* 作業用一時バッファ */
                byte[] buf = new byte[1024];
                
                nCharPos = 0;
                int nTokenIdx = 0;
                // Trace of "POS ESC 24 %w": ESC gives 0x1B at 0, "24" is read as hexadecimal and
                // gives 0x24 at 1, %w takes positions 2 and 3, so bData has length 4 with a 2-byte
                // slot at offset 2.
                while (nTokenIdx < nParams) {
                    ++nTokenIdx;
                    param = tokens.nextToken();
                    /* 空のトークンは書式エラー */
                    if (param.length() == 0) {
                        fError = true;
                        break;
                    }

                    // ESC and FS are the only names recognised. Any other token that is not a
                    // comment or a parameter must be a hexadecimal byte, and a bad value throws
                    // NumberFormatException.
                    if (param.equalsIgnoreCase("ESC")) {
                        /* ESC は 0x1B */
                        buf[nBytePos] = 27;
                    } else if (param.equalsIgnoreCase("FS")) {
                        /* FS は 0x1C */
                        buf[nBytePos] = 28;
                    } else {
                        /* 行内コメント以降は無視 */
                        if (param.charAt(0) == '#') {
                            // An inline '#' ends the definition. The bytes collected so far are
                            // kept.
                            break;
                        }
                        
                        /* パラメータ指定の場合 */
                        if (param.charAt(0) == '%') {
                            /* 配列確保済みの数と合わせて、配列を
                               拡張する必要があるかどうか */
                            if (cmdData[nCommandCount].param
                                == null) {
                                // Each parameter adds one slot. Slot order is the order in which
                                // outputCommand later takes its arguments.
                                cmdData[nCommandCount].param =
                                    new CommandParameter[1];
                            } else {
                                CommandParameter[] a;
                                a = cmdData[nCommandCount].param;
                                int k =
                                    cmdData[nCommandCount].param
                                    .length;
                                cmdData[nCommandCount].param =
                                    new CommandParameter[k+1];
                                System.arraycopy(a, 0,
                                                 cmdData[nCommandCount]
                                                 .param, 0, k);
                            }
                            /* 新たに追加したパラメータの添え字 */
                            n = cmdData[nCommandCount].param
                                    .length - 1;
                            // Parameter letters: c is one byte, d one decimal digit, w two binary
                            // bytes, v an inserted block, s an inserted string, and 0 followed by
                            // a digit a fixed-width decimal field.
                            int nType, nWidth = 1;
                            if (param.charAt(1) == 'c') {
                                nType = 1;
                            } else if (param.charAt(1) == 'd') {
                                nType = 2;
                            } else if (param.charAt(1) == 'w') {
                                nType = 3;
                                nWidth = 2;
                                nBytePos += nWidth - 1;
                            } else if (param.charAt(1) == 'v') {
                                nType = 4;
                            } else if (param.charAt(1) == 's') {
                                nType = 5;
                            } else if (param.charAt(1) == '0') {
                                nType = 2;
                                /* 3 文字目をバイト幅として読む */
                                nWidth = Integer.parseInt
                                    (new String
                                     (param.toCharArray(),
                                      2, 1));
                                nBytePos += nWidth - 1;
                            } else {
                                // An unknown letter after '%' is a syntax error.
                                return true;
                            }
                            cmdData[nCommandCount].param[n]
                                = new CommandParameter();
                            cmdData[nCommandCount].param[n]
                                .nCharPos = nCharPos;
                            cmdData[nCommandCount].param[n]
                                .nType = nType;
                            cmdData[nCommandCount].param[n]
                                .nWidth = nWidth;
                            /* 本来のパラメータ指定位置と、
                               長さの調整 */
                            nCharPos += nWidth - 1;
                        } else {
                            /* 16 進数で指定されたバイト値 */
                            buf[nBytePos] = (byte)Integer.valueOf
                                (param, 16).intValue();
                        }
                    }
                    // One byte or slot position per token. Multi-byte slots have already added
                    // their extra width above.
                    ++nCharPos;
                    ++nBytePos;
                }
                if (fError) {
                    return true;
                }
                // A definition that produced no bytes, for example one whose first token is an
                // inline comment, is rejected with a message.
                if (nCharPos == 0) {
                    String strMes = (new Formatter(new StringBuilder
                                                   (128)))
                        .format(("[%d]行目付近でｼﾝﾀｯｸｽ･ｴﾗｰが発生。ﾌﾟﾘﾝﾀｰ制御ｺﾏﾝﾄﾞ･ﾃﾞｰﾀの"
                                 + "定義が不十分。ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙ"
                                 + "の読み込み段階で失敗したので続"
                                 + "行不能!!"), nLinePos).toString();

                    if (isDebugMode()) {
                        warningPrint(strMes);
                    } else {
                        System.out.println(strMes);
                    }
                    
                    return true;
                }
                /* とりあえずは、ここでコマンドバイナリのメモリ領域確保*/
                cmdData[nCommandCount].bData = new byte[nCharPos];
                // Only the used part of the 1024-byte work buffer is kept as the template.
                System.arraycopy(buf, 0, cmdData[nCommandCount]
                                 .bData, 0, nCharPos);
                /* ｺﾏﾝﾄﾞ名称をとりあえず記録 */
                cmdData[nCommandCount].strCommandName =
                    new String(cmdTitl);
                /* 登録済みコマンド数を増やす */
                ++nCommandCount;
            }
        }
        return fError;
    }
    /**
     * プリンタドライバ用の設定行(設定名 = 値)を解析し、対応する
     * 内部変数へ設定する。コマンド名を値とする設定では、そのコマンドの
     * 配列内位置を記録する。
     *
     * @param strLine 対象とする設定行
     * @return 書式エラーなら true
     */
    private boolean addDefineValueToInternalVariables(String strLine)
    {
        String firstword, secondword;
        int nVal;
        /* テキスト情報を分割するためのトークンオブジェクト */
        java.util.StringTokenizer tokens;
        int n;

        // Defines lines have the form "KEY = VALUE". Both tokens are read before the comment
        // check, so a comment line still needs two tokens.
        tokens = new java.util.StringTokenizer(strLine, " =");
        n = tokens.countTokens();
        if (n < 2) {
            return true;
        }
        
        /* 設定名と値の組(例： USE_REL_POS_CMD = 0) */
        firstword = tokens.nextToken();
        secondword = tokens.nextToken();

        /* まず、行頭文字が # ﾏｰｸの時には、無視する */
        if (firstword.charAt(0) == '#') {
            return false;
        }
        /* 相対位置指定コマンドを使用するか否か */
        if (firstword.equalsIgnoreCase(("USE_REL_POS_CMD"))) {
            // Integer keys are parsed as decimal. Command keys are resolved by name through
            // getCommandIndexFromName.
            fUseRelPosCmd = Integer.parseInt(secondword);
        /* 文字幅の種別 */
        } else if (firstword.equalsIgnoreCase(("HANKAKU_KUBUN"))) {
            // A non-zero Han_Kubun property takes priority over the file value.
            if (fHan_Kubun != 0) {
                nHankakuKubun = fHan_Kubun;
            } else {
                nHankakuKubun = Integer.parseInt(secondword);
            }
        }
        /* 絶対位置指定コマンド */
        else if (firstword.equalsIgnoreCase(("ABS_HORZ_CMD"))) {
            // Names are resolved against commands already parsed, so the Commands: section must
            // come before Defines:. An unknown name leaves the index at -1 without any message.
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nAbsHorizPosSetCmdIdx = nVal;
            }
        }
        /* 相対位置指定コマンド */
    else if (firstword.equalsIgnoreCase(("REL_HORZ_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nRelHorizPosSetCmdIdx = nVal;
            }
        }
        /* 一度に送れる最大ドット行数 */
        else if (firstword.equalsIgnoreCase(("MAX_FEED_COUNT"))) {
            // Largest feed sent in one command. outputCommand repeats the line feed command in
            // chunks of this size.
            nMaxFeedDotCount = Integer.parseInt(secondword);
        }
        /* 改行用ｺﾏﾝﾄﾞ */
        else if (firstword.equalsIgnoreCase(("LINE_FEED_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nLineFeedCmdIdx = nVal;
            }
        } else if (firstword.equalsIgnoreCase(("LINE_BACK_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nLineBackFeedCmdIdx = nVal;
            }
        } else if (firstword.equalsIgnoreCase(("PURE_LINE_FEED"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nPureLineFeedCmdIdx = nVal;
            }
        }
        /* ｷｬﾘｯｼﾞﾘﾀｰﾝ用ｺﾏﾝﾄﾞ */
    else if (firstword.equalsIgnoreCase(("CR_COMMAND"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nCariageReturnCmdIdx = nVal;
            }
        }
        /* 文字サイズ初期化および復帰用ｺﾏﾝﾄﾞ */
    else if (firstword.equalsIgnoreCase(("RESET_CR_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nResetSizeAndCRcmdIdx = nVal;
            }
        }
        /* 外字登録用 */
    else if (firstword.equalsIgnoreCase(("GAIJI_REG_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nGaijiRegistCmdIdx = nVal;
            }
        }
        /* 文字幅の構成情報を与えるｺﾏﾝﾄﾞ */
    else if (firstword.equalsIgnoreCase(("CHAR_WIDTH_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nCharWidthXXCmdIdx = nVal;
            }
            /* 漢字・半角文字切り替え用のｺﾏﾝﾄﾞ情報 */
    } else if (firstword.equalsIgnoreCase(("KANJI_CAHR_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nKanjiCharSizeCmdIdx = nVal;
            }
    }
        /* デリミタ制御用ｺﾏﾝﾄﾞ */
    else if (firstword.equalsIgnoreCase(("DELIMITER_CMD"))) {
            if ((nVal = getCommandIndexFromName(secondword)) != -1) {
                nDelimiterCmdIdx = nVal;
            }
        }

        // Unknown keys are ignored, which also returns false.
        return false;
    }
    /**
     * プリンタドライバ用の変数定義行(変数名 = 値)を解析し、変数テーブルへ
     * 追加する。変数名が $ で始まれば値を文字列として、それ以外は整数として
     * 登録する。
     *
     * @param strLine 対象とする設定行
     * @return 書式エラーまたは登録に失敗した場合は true
     */
    private boolean addVariableDefines(String strLine)
    {
        // Variables lines have the form "NAME = VALUE". '$' names keep the value as a string, all
        // other names parse it as a decimal integer, and a bad number throws to
        // setupPrintParameters.
        String firstword, secondword;
        /* テキスト情報を分割するためのトークンオブジェクト */
        java.util.StringTokenizer tokens;

        tokens = new java.util.StringTokenizer(strLine, " =");
        if (tokens.countTokens() < 2) {
            return true;
        }
        
        firstword = tokens.nextToken();
        secondword = tokens.nextToken();

        /* まず、行頭文字が # ﾏｰｸの時には、無視する */
        if (firstword.charAt(0) == '#') {
            return false;
        }

        // appendToVariablesData always returns true, so the error branches here are never taken.
        if (firstword.charAt(0) == '$') {
            /* 文字列の値を持つ変数 */
            if (!appendToVariablesData(firstword, 0, secondword)) {
                return true;
            }
        } else if (!appendToVariablesData(firstword,
                                          Integer.parseInt(secondword),
                                          null)) {
            return true;
        }

        return false;
    }
    /**
     * 条件式の項となる文字列の種別を判定する。
     *
     * @param strPara 判定する文字列
     * @param nGetValue [0] に変数のテーブル内位置、または整数値を返す
     * @return 変数なら 2、整数なら 1、いずれでもなければ -1
     */
    private int getItemTypeFromString(String strPara, int[] nGetValue)
    {
        // A known variable name wins over a numeric reading. "@sys_PosY" returns 2 with index 21,
        // while "-12" returns 1 with the value -12.
        int nType;

        nType = searchVarible(strPara);
        nGetValue[0] = nType;
        if (nType != -1) {
            return 2;
        }

        /* パラメータがただの整数 */
        for (int i = 0;  i < strPara.length();  ++i) {
            // Only a leading minus sign is allowed, so "1a" or "+5" make the token invalid (-1).
            if (i == 0 && strPara.charAt(i) == '-') {
                continue;
            }
            if (!Character.isDigit(strPara.charAt(i))) {
                return -1;
            }
        }
        nGetValue[0] = Integer.parseInt(strPara);
        return 1;
    }
    /* If 文または For 文の条件部(左辺 演算子 右辺 And/Or/Then/Do の
       繰り返し)を解析し、文データと入れ子情報を登録する。
       書式エラーなら true を返す */
    private boolean analyzeCondition(String strLine)
    {
        // Reads "If L op R [And|Or L op R ...] Then" or the same form with For and Do. Tokens are
        // split on single spaces, so the operators need spaces around them.
        int nCount, nTokenCount;
        boolean isFor;
        /* 左・右辺の値の受け取り用 */
        int[] nGetValue = new int[1];
        String[] st = new String[1];
        /* テキスト情報を分割するためのトークンオブジェクト */
        java.util.StringTokenizer tokens;
        int n;

        // nTokenCount includes the keyword. "If @a = 1 Then" has 5 tokens, so the loop below runs
        // once.
        tokens = new java.util.StringTokenizer(strLine, " ");
        nTokenCount = tokens.countTokens();
        /* 最初の引数が If または For であることを確認 */
        st[0] = tokens.nextToken();
        if (!(st[0].equalsIgnoreCase("If")
              || st[0].equalsIgnoreCase("For"))) {
            return true;
        }

        if (st[0].equalsIgnoreCase("For")) {
            isFor = true;
        } else {
            isFor = false;
        }

        // Adds an empty statement to whichever list is open (function body, Then, Else or For
        // body). The branches that follow fetch that last element.
        allocBaseFuncNewStatement();

        StatementData stmtmain;
        if (nInnerCondition == 0) {
            nCount = baseFunc[Lng.nBaseFuncCnt].statements.length - 1;
            stmtmain = baseFunc[Lng.nBaseFuncCnt].statements[nCount];
        } else if (stmtNests[nInnerCondition-1].nNestType
                   == 1) {
            if (stmtNests[nInnerCondition-1].nPlaceKind
                == 2) {
                nCount = stmtNests[nInnerCondition-1]
                    .condData.stmtThen.length - 1;
                stmtmain = stmtNests[nInnerCondition-1]
                    .condData.stmtThen[nCount];
            } else {
                nCount = stmtNests[nInnerCondition-1]
                    .condData.stmtElse.length - 1;
                stmtmain = stmtNests[nInnerCondition-1]
                    .condData.stmtElse[nCount];
            }
        } else {
            nCount = stmtNests[nInnerCondition-1].stmtFor.stmts.length - 1;
            stmtmain = stmtNests[nInnerCondition-1].stmtFor.stmts[nCount];
        }
        
        // If stores a ConditionData directly. For wraps it in a ForLoopData, whose body is filled
        // later through stmtFor.stmts.
        ConditionData stmtMain;
        if (isFor == false) {
            stmtmain.nType = 3;
            stmtmain.stmtCond = new ConditionData();
            stmtMain = stmtmain.stmtCond;
        } else {
            stmtmain.nType = 4;
            stmtmain.stmtFor = new ForLoopData();
            stmtmain.stmtFor.stmtCond = new ConditionData();
            stmtMain = stmtmain.stmtFor.stmtCond;
        }

        /* 左辺、比較演算子、右辺、論理演算子の 4 ﾄｰｸﾝずつ読み取る */
        for (int i = 1; i + 3 < nTokenCount; i+=4) {
            // Four tokens per round: "If @a = 1 And @b <> 0 Then" has 9 tokens, reads (i = 1) and
            // (i = 5), and stops at Then.
            String strLeft = tokens.nextToken();
            String strOpe = tokens.nextToken();
            String strRight = tokens.nextToken();
            String strLogic = tokens.nextToken();

            // Both condition arrays grow by one slot per condition. nCount increases only after
            // the operator has been validated.
            nCount = stmtMain.nCount;
            if (stmtMain.nCount == 0) {
                stmtMain.conditions = new StmtCondition[1];
                stmtMain.nLogicalConditions = new int[1];
            } else {
                StmtCondition[] aa = stmtMain.conditions;
                stmtMain.conditions = new StmtCondition[nCount+1];
                System.arraycopy(aa, 0, stmtMain.conditions, 0, nCount);
                int[] bb = stmtMain.nLogicalConditions;
                stmtMain.nLogicalConditions = new int[nCount+1];
                System.arraycopy(bb, 0, stmtMain.nLogicalConditions, 0, nCount);
            }
            stmtMain.conditions[nCount] = new StmtCondition();

            /* 左辺値の調査 */
            n = getItemTypeFromString(strLeft, nGetValue);
            if (n == -1) {
                return true;
            }
            stmtMain.conditions[nCount].nLeftSideType = n;
            stmtMain.conditions[nCount].nLeftSideValue = nGetValue[0];

            /* 右辺値の調査 */
            n = getItemTypeFromString(strRight, nGetValue);
            if (n == -1) {
                return true;
            }
            stmtMain.conditions[nCount].nRightSideType = n;
            stmtMain.conditions[nCount].nRightSideValue = nGetValue[0];

            /* 比較演算子の調査 */
            findOperator:
            {
                // Operators are compared exactly, so "=<" or "==" is not accepted and reports an
                // error.
                for (int k = 0;  k < 6;  k++) {
                    if (strCmpOperators[k].equals(strOpe)) {
                        stmtMain.conditions[nCount].nCmpOperator = k+1;
                        stmtMain.nCount++;
                        break findOperator;
                    }
                }
                return true;
            }

            /* Then または Do で条件部の終わり */
            if (strLogic.equalsIgnoreCase(("Then"))
                || strLogic.equalsIgnoreCase(("Do"))) {
                // Then or Do ends the condition list. The last condition's logical entry keeps 0.
                break;
            }
            if (strLogic.equalsIgnoreCase(("And"))) {
                stmtMain.nLogicalConditions[nCount] = 1;
            } else if (strLogic.equalsIgnoreCase(("Or"))) {
                stmtMain.nLogicalConditions[nCount] = 2;
            } else {
                // Any other joining word is a syntax error.
                return true;
            }
        }

        /* 入れ子情報の登録 */
        if (nInnerCondition == 0) {
            // Push onto the nesting stack. An If starts in its Then part (place 2). A For has only
            // one body.
            stmtNests = new StatementNestData[1];
        } else {
            StatementNestData[] a = stmtNests;
            stmtNests = new StatementNestData[nInnerCondition + 1];
            System.arraycopy(a, 0, stmtNests, 0, nInnerCondition);
        }
        stmtNests[nInnerCondition] = new StatementNestData();
        if (isFor == false) {
            /* If 文は Then 節から始まる */
            stmtNests[nInnerCondition].nNestType = 1;
            stmtNests[nInnerCondition].condData = stmtMain;
            stmtNests[nInnerCondition].nPlaceKind = 2;
        } else {
            stmtNests[nInnerCondition].nNestType = 2;
            stmtNests[nInnerCondition].stmtFor = stmtmain.stmtFor;
        }
        ++nInnerCondition;

        return false;
    }

    /**
     * Adds an empty StatementData at the end of the list that is open: Then or Else of the
     * innermost If, body of the innermost For, or the current function when no block is open.
     */
    private void allocBaseFuncNewStatement()
    {
        int nCount;
        // nPlaceKind is consulted only for If nests. For nests always append to stmtFor.stmts.
        if (nInnerCondition != 0) {
            if (stmtNests[nInnerCondition-1].nNestType == 1) {
                if (stmtNests[nInnerCondition-1].nPlaceKind == 2) {
                    allocThenFuncNewStatement();
                } else {
                    allocElseFuncNewStatement();
                }
            } else {
                allocForFuncNewStatement();
            }
        } else {
            if (baseFunc[Lng.nBaseFuncCnt].statements == null) {
                baseFunc[Lng.nBaseFuncCnt].statements = new StatementData[1];
            } else {
                StatementData[] aa = baseFunc[Lng.nBaseFuncCnt].statements;
                nCount = baseFunc[Lng.nBaseFuncCnt].statements.length;
                baseFunc[Lng.nBaseFuncCnt].statements = new StatementData[nCount+1];
                System.arraycopy(aa, 0, baseFunc[Lng.nBaseFuncCnt].statements,
                                 0, nCount);
            }
            nCount = baseFunc[Lng.nBaseFuncCnt].statements.length - 1;
            baseFunc[Lng.nBaseFuncCnt].statements[nCount] = new StatementData();
        }
    }
    /**
     * Grows the Then list of the innermost If by one slot. Its callers read the new last element.
     */
    private void allocThenFuncNewStatement()
    {
        int nCount;
        ConditionData stmtCondNest = stmtNests[nInnerCondition-1].condData;
        if (stmtCondNest.stmtThen == null) {
            stmtCondNest.stmtThen = new StatementData[1];
        } else {
            StatementData[] aa = stmtCondNest.stmtThen;
            nCount = stmtCondNest.stmtThen.length;
            stmtCondNest.stmtThen = new StatementData[nCount+1];
            System.arraycopy(aa, 0, stmtCondNest.stmtThen, 0, nCount);
        }
        nCount = stmtCondNest.stmtThen.length - 1;
        stmtCondNest.stmtThen[nCount] = new StatementData();
    }
    private void allocElseFuncNewStatement()
    {
        int nCount;
        ConditionData stmtCondNest = stmtNests[nInnerCondition-1].condData;
        if (stmtCondNest.stmtElse == null) {
            stmtCondNest.stmtElse = new StatementData[1];
        } else {
            StatementData[] aa = stmtCondNest.stmtElse;
            nCount = stmtCondNest.stmtElse.length;
            stmtCondNest.stmtElse = new StatementData[nCount+1];
            System.arraycopy(aa, 0, stmtCondNest.stmtElse, 0, nCount);
        }
        nCount = stmtCondNest.stmtElse.length - 1;
        stmtCondNest.stmtElse[nCount] = new StatementData();
    }
    /**
     * Grows the body of the innermost For by one slot.
     */
    private void allocForFuncNewStatement()
    {
        int nCount;
        ForLoopData stmtForNest = stmtNests[nInnerCondition-1].stmtFor;
        if (stmtForNest.stmts == null) {
            stmtForNest.stmts = new StatementData[1];
        } else {
            StatementData[] aa = stmtForNest.stmts;
            nCount = stmtForNest.stmts.length;
            stmtForNest.stmts = new StatementData[nCount+1];
            System.arraycopy(aa, 0, stmtForNest.stmts, 0, nCount);
        }
        nCount = stmtForNest.stmts.length - 1;
        stmtForNest.stmts[nCount] = new StatementData();
    }

	class CommandOutParameter implements Serializable {
		/** 1=constant 2=variable */
		int nType;
		/** 定数値 */
		int nConstantValue;
		/** 変数定義領域参照Index */
		int nVariableIndex;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(128);
			Formatter fmt = new Formatter(sb);
			// Type 1 prints the constant and any other type the variable index, matching how
			// outputCommand reads the two fields.
			if (1 == nType) {
				fmt.format("区分=[1](固定値), 値=[%s]", nConstantValue);
			} else {
				fmt.format("区分=[2](変数値), 変数Idx=[%s]", nVariableIndex);
			}
			return sb.toString();
		}
	};

	class CommandOutputData implements Serializable {

		/** キック対象コマンドIdx */
		int nCmdIndex;
		/** キック対象コマンド実行用parameter配列 */
		CommandOutParameter cmdParams[];

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			fmt.format("ｺﾏﾝﾄﾞIdx=[%s]", nCmdIndex);

			// N is -1 for a statement without parameters, so nothing is printed.
			final int N = null != cmdParams ? cmdParams.length : -1;
			if (0 < N) {
				sb.append(", ﾊﾟﾗﾒｰﾀｰ ･･･ ");
				for (int xx = 0;; xx++) {
					if (0 < xx)
						sb.append(", ");

					fmt.format("(%s/%s) %s", xx + 1, N, cmdParams[xx]);

					if (N <= xx + 1)
						break;
				}
			}
			return sb.toString();
		}
	};

	/**
	 * Handles block keywords while nesting depth is positive. Else switches an If from Then to
	 * Else, EndIf pops one level, Loop pops a For, and any other line is parsed as an ordinary
	 * statement of the open block.
	 */
	private boolean analyzeStatementInnerCondition(String strSource) {
		StringTokenizer tokStmt = new StringTokenizer(strSource, " ");

		int nTokensCount = tokStmt.countTokens();
		/* 空文だよ? */
		if (nTokensCount <= 0) {
			return false;
		}

		String strToken1 = tokStmt.nextToken();

		// For nests never set nPlaceKind to 2, so an Else inside a For body is reported as an
		// error.
		int nPlaceKind = stmtNests[nInnerCondition - 1].nPlaceKind;

		/* Then句とElse句の切替り */
		if (strToken1.equalsIgnoreCase("Else")) {
			if (nPlaceKind == 2) {

				/* 正常, Else部へ切替 */
				stmtNests[nInnerCondition - 1].nPlaceKind = 3;
			} else {

				/* 異常, Then部の中ではない */
				return true;
			}

		} else if (strToken1.equalsIgnoreCase("EndIf")) {
			if (nInnerCondition <= 0) {

				/* Then or Else からの復帰位置, 補正...この部分は無警告!! */
				return true;
			}

			// Popping one level returns parsing to the enclosing block, in whichever part (Then or
			// Else) it was.
			nInnerCondition--;

		} else if (strToken1.equalsIgnoreCase("Loop")) {
			// Loop must close a For. A Loop that meets an open If is an error.
			if (nInnerCondition <= 0) {

				/* For からの復帰位置, 補正...この部分は無警告!! */
				return true;
			} else if (stmtNests[nInnerCondition - 1].nNestType != 2) {

				/* 異常, 入れ子位置で For でないよ?...この部分は無警告!! */
				return true;
			}

			nInnerCondition--;

		} else {

			/* 通常の文 */
			return analyzePureStatement(strSource);
		}

		/* たぶん正常 */
		return false;
	}

	private boolean analyzePureStatement(String strSource) {
		StringTokenizer tokStmt;
		int nStatementType;
		int nFuncIndex = 0;

		tokStmt = new StringTokenizer(strSource, " (,)=\"");
		int nTokensCount = tokStmt.countTokens();
		String strToken1 = tokStmt.nextToken();
		String[] strToken2 = null;
		if (strToken1.equalsIgnoreCase("Exit")) {
			nStatementType = 5;
		} else {
			// Command names are looked up before variables, so a variable named like a command can
			// never be assigned.
			nFuncIndex = getCommandIndexFromName(strToken1);
			if (nFuncIndex == -1) {
				nFuncIndex = searchVarible(strToken1);
				if (nFuncIndex == -1) {
					/* コマンド名でも変数名でもない */
					String msg = new Formatter(new StringBuilder(96)).format(
							"ｺﾏﾝﾄﾞ名(%s)が見つかりません。(変数名でもない)", strToken1).toString();
					if (true == isDebugMode()) {
						warningPrint(msg);
					} else {
						System.out.println(msg);
					}
					return true;
				}
				nStatementType = 2;
			} else {
				nStatementType = 1;
			}
		}

		StatementData stmtnew;

		/* もし、If 句等の入れ子状態なら、それに準ずる */
		if (nInnerCondition == 0) {
			allocBaseFuncNewStatement();
			int i = baseFunc[Lng.nBaseFuncCnt].statements.length - 1;
			stmtnew = baseFunc[Lng.nBaseFuncCnt].statements[i];
		} else {
			if (stmtNests[nInnerCondition - 1].nNestType == 1) {
				if (stmtNests[nInnerCondition - 1].nPlaceKind == 2) {
					allocThenFuncNewStatement();
					int i = stmtNests[nInnerCondition - 1].condData.stmtThen.length - 1;
					stmtnew = stmtNests[nInnerCondition - 1].condData.stmtThen[i];
				} else {
					allocElseFuncNewStatement();
					int i = stmtNests[nInnerCondition - 1].condData.stmtElse.length - 1;
					stmtnew = stmtNests[nInnerCondition - 1].condData.stmtElse[i];
				}
			} else {
				allocForFuncNewStatement();
				int i = stmtNests[nInnerCondition - 1].stmtFor.stmts.length - 1;
				stmtnew = stmtNests[nInnerCondition - 1].stmtFor.stmts[i];
			}
		}

		// The new statement goes into the list chosen above, according to the open nesting.
		stmtnew.nType = nStatementType;
		/* コマンド出力文 */
		if (nStatementType == 1) {
			stmtnew.cmdOutData = new CommandOutputData();
			stmtnew.cmdOutData.nCmdIndex = nFuncIndex;

			String strToken = null;
			// No token after the command name, or a '#' token, means the command gets no statement
			// parameters.
			if (nTokensCount > 1) {
				strToken = tokStmt.nextToken();
			}
			/* パラメータなし, または '#' 以降はパラメータとしない */
			if (null != strToken && strToken.charAt(0) != '#') {
				/** param count+1 */
				int xx = 0;
				// Each argument becomes a parameter in order. A known variable is stored by index
				// and read at output time, and any other token is parsed as hexadecimal, so "0D"
				// is 13.
				while (strToken.charAt(0) != '#') {
					if (xx == 0) {
						stmtnew.cmdOutData.cmdParams = new CommandOutParameter[1];
					} else {
						CommandOutParameter oldStack[] = stmtnew.cmdOutData.cmdParams;
						stmtnew.cmdOutData.cmdParams = new CommandOutParameter[xx + 1];
						System.arraycopy(oldStack, 0,
								stmtnew.cmdOutData.cmdParams, 0, xx);
					}

					stmtnew.cmdOutData.cmdParams[xx] = new CommandOutParameter();

					int nVariableIdx = searchVarible(strToken);
					if (nVariableIdx != -1) {
						stmtnew.cmdOutData.cmdParams[xx].nType = 2;;
						stmtnew.cmdOutData.cmdParams[xx].nVariableIndex = nVariableIdx;
					} else {
						stmtnew.cmdOutData.cmdParams[xx].nType = 1;

						/* 変数名でなければ16進数の定数値 */
						stmtnew.cmdOutData.cmdParams[xx].nConstantValue = Integer
								.valueOf(strToken, 16);
					}

					if (tokStmt.hasMoreTokens()) {
						strToken = tokStmt.nextToken();
					} else {
						break;
					}
					xx++;
				}
			}
		}

		int substraction[] = new int[1];
		if (nStatementType == 2) {
			stmtnew.stmtSetVar = new StmtSetVariable();
			// The target is looked up again by name to get its varData index.
			if ((stmtnew.stmtSetVar.nDestVarIdx = searchVarible(strToken1)) == -1) {
				/* 異常 */
				return true;
			}

			String strSubstitute;
			strToken2 = new String[1];
			// The '=' delimiter is never a token, so "@x = 5" yields "5" here, while "@x += 5"
			// yields "+".
			strToken2[0] = tokStmt.nextToken();

			if (strToken2[0].length() <= 0) {
				/* ... */
				return true;
			}

			char cTmp = strToken2[0].charAt(0);
			int ii = 0;
			for (; ii < nSubstituteDescCnt; ii++) {
				if (cTmp == cSubstituteDesc[ii])
					break;
			}

			// Only a one-character token found in cSubstituteDesc is an operator. "@x = 5" is
			// therefore a plain set, because "5" is not in the list.
			if (strToken2[0].length() == 1 && ii < nSubstituteDescCnt) {
				stmtnew.stmtSetVar.nSubstituteType = ii + 1;

				/* 演算子の次が代入元 */
				strSubstitute = tokStmt.nextToken();
			} else {
				stmtnew.stmtSetVar.nSubstituteType = 0;
				strSubstitute = strToken2[0];
			}

			// For a '$' target, a known variable becomes a variable source (type 2) and anything
			// else becomes a literal string (type 3). The '"' delimiter removes quotes, and only
			// the first space-separated word of a literal is kept.
			if (varData[stmtnew.stmtSetVar.nDestVarIdx].nType == 2) {
				int nSrcVarIdx;
				if ((nSrcVarIdx = searchVarible(strSubstitute)) != -1) {
					stmtnew.stmtSetVar.nType = 2;
					// 変数の ndx
					stmtnew.stmtSetVar.nVarIndex = nSrcVarIdx;
				} else {
					stmtnew.stmtSetVar.nType = 3;
					stmtnew.stmtSetVar.strConstant = new String(strSubstitute);
				}
			} else {
				// Integer targets take a decimal literal or a variable through
				// getItemTypeFromString, and any other source is a syntax error.
				stmtnew.stmtSetVar.nType = getItemTypeFromString(
						strSubstitute, substraction);
				if (stmtnew.stmtSetVar.nType == -1) {
					/* ... */
					return true;
				}

				if (stmtnew.stmtSetVar.nType == 1) {
					stmtnew.stmtSetVar.nConstant = substraction[0];
				} else {
					stmtnew.stmtSetVar.nVarIndex = substraction[0];
				}
			}
		}
		/* I'm safe!! */
		return false;
	}

	/**
	 * 基本関数定義内の1行を解析する.
	 * 
	 * @param strSource
	 *            解析する行
	 * @return <code>true</code> if an error occurred.
	 */
	private boolean addBasicFunctionContents(String strSource) {
		// Dispatches one line of a function body: comments and empty lines do nothing, If and For
		// open blocks, nested lines go to analyzeStatementInnerCondition, and the function's own
		// name closes the block.
		StringTokenizer strTok = new StringTokenizer(strSource, " (,)");
		int nTokensCount = strTok.countTokens();
		/* 空文であるぅ!! */
		if (nTokensCount <= 0) {
			return false;
		}

		String strToken1 = strTok.nextToken();
		/* 文頭'#' はコメント */
		if (strToken1.charAt(0) == '#') {
			return false;
		}

		if (strToken1.equalsIgnoreCase("If")) {
			return analyzeCondition(strSource);

		} else if (strToken1.equalsIgnoreCase("For")) {
			return analyzeCondition(strSource);

		} else {
			// While a block is open, lines that name a function are not treated as closing lines.
			if (nInnerCondition != 0) {
				return analyzeStatementInnerCondition(strSource);
			}
			/* 基本関数名の検索 */
			int ii;
			// A line whose first word is a function name must name the block being defined. Then
			// it closes that block, and any other function name is an error.
			for (ii = 0; ii < nBaseFuncNameCnt; ii++) {
				if (strToken1.equalsIgnoreCase(strBaseFuncNames[ii]))
					break;
			}
			if (ii != nBaseFuncNameCnt) {
				if (baseFunc[Lng.nBaseFuncCnt].nKind != ii + 1) {
					/* 定義中の関数とは別の予約語 */
					String msg = new Formatter(new StringBuilder(96)).format(
							"[%s]関数は予約語なので関数としては定義できません。", strToken1)
							.toString();
					if (true == isDebugMode()) {
						warningPrint(msg);
					} else {
						System.out.println(msg);
					}
					return true;
				}
			} else {
				/* 通常の文 */
				return analyzePureStatement(strSource);
			}
			// After the closing line no section is active, so setupPrintParameters checks
			// following lines as headers or labels again.
			fBaseFuncReady = false;
			fVariableDef = false;
			fCommandDef = false;
			fConstantDef = false;
			fDefinesDef = false;

			/* +1 = Done. */
			Lng.nBaseFuncCnt++;
		}
		return false;
	}

	/**
	 * Writes variables, commands and function blocks, in that order, into the shared dump buffer,
	 * prints them and clears the buffer. Array.get reads all three arrays through one loop.
	 */
	private void dumpStatementDatas() {
		Formatter fmt = dumpFormatter;

		for (int nStage = 0;; nStage++) {
			String strTitle;
			Object[] objList;
			int nMax;

			switch (nStage) {
			case 0:
				strTitle = "--------( 変数データ )----------------------------------------------････";
				objList = varData;
				nMax = nVarDataCnt;
				break;
			case 1:
				strTitle = "--------( ﾌﾟﾘﾝﾀｰ制御ｺﾏﾝﾄﾞ )--------------------------------------------････";
				objList = cmdData;
				nMax = nCommandCount;
				break;
			case 2:
				strTitle = "--------( 関数とその中の文のﾃﾞｰﾀ )----------------------------------------････";
				objList = baseFunc;
				nMax = Lng.nBaseFuncCnt;
				break;
			default:
				return;
			}

			fmt.format("%s%n", strTitle);
			for (int i = 0; nMax > i; i++) {
				fmt.format("(%s/%s) %s%n", i + 1, nMax, Array.get(objList, i));
			}

			// Stops after stage 2. The default case returns only if this check is skipped.
			if (3 <= nStage + 1)
				break;
		}
		StringBuilder sb = dumpBuffer;

		if (true == isDebugMode()) {
			debugPrint(sb.toString());
		} else {
			System.out.println(sb);
		}

		sb.setLength(0);
	}

	/**
	 * Only the InitCommand property value 1 enables the reset command. Any other value, including
	 * an absent property (default 0), disables it.
	 */
	boolean getESCPInitCommand() {
		int esc = fProps.getProperty("InitCommand", 0);

		if (true == isDebugMode()) {
			debugPrint(String.format("DotPrinter(ESC/P) calibration; Reset command: %s",
					1 == esc ? "Enable" : "Disable"));
		}
		return 1 == esc;
	}

	/**
	 * Finds and reads the parameter file, registers the system variables, then sends every line to
	 * the handler of the active section. Any exception reports a syntax error near the current
	 * line, sets return code -30 and returns before fResolution is updated.
	 */
	private void setupPrintParameters(String strParameterName,
			boolean fWriteDebugLogInto) {
		// Roughly the physical line number: it starts at 1 before the first read and increases
		// after every line, skipped lines included.
		int nCurrentParse = 0;
		try {
			String strName = null;
			// Builds the log prefix only in debug mode, so strName is null otherwise.
			if (true == fWriteDebugLogInto) {
				String v = getName();
				if (true == "DotPrinter".equals(v))
					v = String.format("[%s]DotPrinter(%s)",
							true == fPrinterLanguage
									.equals(strSubLanguage) ? "SVF" : "RDE",
							DotPrinterLanguage.valueOf(fPrinterLanguage));
				strName = v;
			}
			BufferedReader br = null;
			InputStream is = null;
			/* 読込元 (File, URL, FileLocator) */
			Object obj = null;
			/* 1=読込元が見つかった */
			int nLoaded = 0;
			// 0 (and any unknown value, through default) tries a locale-named file first. 1 loads
			// the plain name. 2 parses nothing, so only the system variables exist.
			int Value = fProps.getProperty("Parameter.LoadControl", 1);
			switch (Value) {
			default:
			case 0: {
				Locale ll = getLocale();
				String strValue = ll.toString();
				// Reserves room for the prefix inserted later plus the separator and locale text,
				// so setLength(baseLen) cuts back to the name and the dot. With a 10-character
				// name, baseLen is 35: the 24-character resource prefix, the 10-character name and
				// the dot.
				int baseLen = strParameterName.length() + 25;
				StringBuilder sb = new StringBuilder(baseLen + 5);
				boolean GiveUpByJre = true;

				/* Home dir or Java library Resources */
				try {
					// Locale file name, for example "ESCP.Parameter.ja_JP", looked up in the home
					// directory first.
					sb.append(strParameterName).append('.')
							.append(strValue);
					File targetFile = new File(getHomeDirectory(), sb
							.toString());
					if (true == targetFile.exists()) {
						is = new FileInputStream(targetFile);
						obj = targetFile;
						GiveUpByJre = false;
						sb = null;
					}
				} catch (Exception ar) {
					if (true == fWriteDebugLogInto) {
						debugPrint(String.format("%s calibration; Home directory find error: %s<%s>", strName, strParameterName, strValue));
					}
				}

				// sb still holds name.locale, because it is cleared only after a file was found.
				// The resource is looked up beside this class, first with the full locale and then
				// with the language only, such as ".ja".
				if (true == GiveUpByJre) {
					try {
						Class<? extends DotPrinter> c = getClass();
						sb.insert(0, "/jp/co/cybelio/vfreport/");
						URL url = c.getResource(sb.toString());
						if (null == url) {
							sb.setLength(baseLen);
							/* 言語名のみで再検索 */
							sb.append(ll.getLanguage());
							url = c.getResource(sb.toString());
						}
						is = url.openStream();
						// A missing resource leaves url null. openStream then throws into the
						// catch below, and loading falls through to case 1.
						obj = url;
						GiveUpByJre = false;
					} catch (Exception ar) {
						if (true == fWriteDebugLogInto) {
							debugPrint(String.format("%s calibration; Java library find error: %s<%s>", strName, strParameterName, strValue));
						}
					}
				}

				// Locale files are always read as UTF-8. A locale that does not start with "ja"
				// marks the driver as non-Japanese.
				if (false == GiveUpByJre) {
					nLoaded = 1;
					br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					isLocaleOtherThanJapanese = !(strValue.startsWith("ja"));
					break;
				}
			}
				/* 見つからなければ case 1 の方法で読み込む */
			case 1: {
				// The plain file is read in the driver's encoding, from the home directory or
				// otherwise through getResource.
				FileLocator lc;
				try {
					File targetFile = new File(getHomeDirectory(),
							strParameterName);
					lc = new FileLocator(targetFile.getPath());
					br = lc.getBufferedReader(strEncoding);
				} catch (Exception fe) {
					lc = getResource(strParameterName);
					br = lc.getBufferedReader(strEncoding);
				}
				nLoaded = 1;
				obj = lc;
				break;
			}
			case 2:
				if (true == fWriteDebugLogInto) {
					debugPrint(fPrinterLanguage
							.concat(" not available the High-maneuverability mode.; Comming soon."));
				}
				// An empty reader, so the line loop ends at once.
				br = new BufferedReader(new StringReader(""));
				break;
			}

			if (true == fWriteDebugLogInto) {
				// nLoaded stays 0 only in case 2, the one path where strName cannot be null in
				// debug mode.
				if (1 == nLoaded) {
					debugPrint(String.format("%s calibration; Loading success: %s", strName, obj));
				} else {
					debugPrint(strName.concat(" calibration; Loading failure on Parameter.LoadControl=2."));
				}
			}

			/* ESC/P(日本語)のみ、リセットコマンドの有効無効をシステム変数に反映する */
			if (0 == DotPrinterLanguage.ESCP
					.compareToIgnoreCase(fPrinterLanguage)
					&& true != isLocaleOtherThanJapanese) {
				// @sys_Init is index 37 in strSystemVars. It starts as 1 only for Japanese ESC/P
				// with InitCommand = 1, and every other system variable starts at 0.
				boolean fInitCommand = getESCPInitCommand();
				int ii = 0;
				for (; ii < strSystemVars.length; ii++) {
					if (37 != ii || false == fInitCommand) {
						appendToVariablesData(strSystemVars[ii], 0, null);
						continue;
					}
					appendToVariablesData(strSystemVars[ii], 1, null);
				}
			} else {
				int ii = 0;
				for (; ii < strSystemVars.length; ii++) {
					appendToVariablesData(strSystemVars[ii], 0, null);

				}
			}
			boolean fAnalizeMode = false;

			try {
				// nCurrentParse becomes 1 before the first line is read.
				nCurrentParse++;
				while (true) {
					String str = br.readLine();
					if (null == str) {
						break;
					}
					// Blank lines and lines starting with '#' are skipped in every section.
					if (str.length() == 0 || str.charAt(0) == '#') {
						nCurrentParse++;
						continue;
					}

					int nFuncIndex;
					// When no function block is open, each line is first checked as a function
					// header. A header switches into function mode, and any other line goes to the
					// label check and then to the active section's handler.
					if (fBaseFuncReady || (nFuncIndex = getBaseFuncIndex(str)) == -1) {
						if (true == checkAnotherLabelChange(str)) {
							nCurrentParse++;
							continue;
						}

						// A handler that returns true stops the loop, and the error is reported
						// below. Lines outside any section are ignored.
						if (fConstantDef) {
							if (true == (fAnalizeMode = addConstantValues(str))) {
								break;
							}
						} else if (fCommandDef) {
							if (true == (fAnalizeMode = addPrinterCommands(str))) {
								break;
							}
						} else if (fDefinesDef) {
							if (true == (fAnalizeMode = addDefineValueToInternalVariables(str))) {
								break;
							}
						} else if (fVariableDef) {
							if (true == (fAnalizeMode = addVariableDefines(str))) {
								break;
							}
						} else if (fBaseFuncReady) {
							if (true == (fAnalizeMode = addBasicFunctionContents(str))) {
								break;
							}
						}

					} else {
						setBaseFuncMode(nFuncIndex);
					}

					nCurrentParse++;
				}

				// A syntax error sets return code -30, but the method goes on to mark parameters
				// as read and to set fResolution.
				if (fAnalizeMode) {
					String msg = new Formatter(new StringBuilder(64)).format(
							"[%d]行目付近でｼﾝﾀｯｸｽ･ｴﾗｰが発生。ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙの読み込み段階で失敗したので続行不能!!",
							nCurrentParse).toString();
					if (true == isDebugMode()) {
						warningPrint(msg);
					} else {
						System.out.println(msg);
					}
					setGlobalReturnCode(-30);
				}
			} finally {
				// The reader is closed even when a handler throws.
				br.close();
			}

			if (true == fStatementDump) {
				dumpStatementDatas();
			}
		} catch (Exception fe) {
			String msg = new Formatter(new StringBuilder(64)).format(
					"[%d]行目付近でｼﾝﾀｯｸｽ･ｴﾗｰが発生。ﾊﾟﾗﾒｰﾀｰﾌｧｲﾙの読み込み段階で失敗したので続行不能!!",
					nCurrentParse).toString();
			if (true == isDebugMode()) {
				warningPrint(msg);
			} else {
				System.out.println(msg);
			}
			setGlobalReturnCode(-30);
			return;
		}
		fParameterReadyToRead = true;

		// The driver reports the parsed Resolution from now on.
		fResolution = nResolution;
	}

	/**
	 * 線幅をフォームの解像度からプリンタの解像度へ換算する. 最小値は1.
	 */
	private int getCommonLineWidth(int nBaseKind, int nSize) {
		// Base kind 0 takes the width from nLineWidths by line kind. Any other kind takes nSize as
		// a width in form dots. Kind 0, size 3 gives 9 dots, which becomes 9 / 400 * 180 = 4 at
		// 180 dpi. The result is never below 1.
		int desired = 0;
		if (nBaseKind != 0) {
			desired = nSize;
		} else {
			desired = nLineWidths[nSize];
		}
		int nFormResolution = getFormResolution();
		if (nFormResolution != nResolution) {
			desired = (int) ((double) desired / nFormResolution * nResolution);
		}

		return desired > 0 ? desired : 1;
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	public void setDocumentName(String strName) {
	}

	public void setSpoolFileName(String strName) {
	}

	/**
	 * Printer-level reset is not implemented by this driver.
	 */
	public void resetPrinter() {
		// not supported.
	}

	@Override
	public void quitPrinter() {
		// not supported.
	}

	public void bannerPageOut() {
		// not supported.
	}

	/**
	 * レポート印刷の開始.
	 */
	@Override
	public void startJob() {
	}

	/**
	 * レポート印刷の終了.
	 */
	@Override
	public void endJob() {
		// User FINALOUT bytes are written first. Resetting nSpoolLength makes the next page send
		// InitialOutput again.
		putUserCommandData("FINALOUT");

		nSpoolLength = 0;
		// In job delimiter mode the delimiter command closes the job, and the byte count after it
		// is recorded for getAttribute.
		if (-1 != nDelimiterCmdIdx) {
			if (2 == nDelimiterInsertMode) {
				outputCommand(nDelimiterCmdIdx, null, 0);
				sbDelimiterOffset.append(Long.toString(fSpooler
						.getNumberOfBytesWritten()) + ",");
			}
		}
	}

	@Override
	protected void formSetup() {
		// Form coordinates arrive in the form's resolution. convert400toMyResol scales from this
		// value, not from a fixed 400.
		fResolutionDependence = getFormResolution();
		FormInfoAccess fForm = this.fForm;
		MainFormAccess mainForm = fForm.getMainForm();
		boolean fContinue = (mainForm.getSize() == 7);
		this.isContinuousForm = fContinue;
		// && binds tighter than ||: soft-font text counts only when fUseSoftFont is set, while
		// bitmaps and lines count when their print flags are set, and barcodes and 2D codes always
		// count. The canvas is created only if at least one such item exists.
		if (fUseSoftFont
				&& (0 < fForm.getTextFieldCount()
						|| fTextIsPrint && (0 < fForm.getTextCount() || 0 < fForm.getFormTextCount()))
				|| fBitmapIsPrint && (0 < fForm.getBitmapCount() || 0 < fForm.getBitmapFieldCount())
				|| fLineIsPrint && (0 < fForm.getFormLineCount() || 0 < fForm.getLineCount()
						|| 0 < fForm.getFormBoxCount() || 0 < fForm.getBoxCount())
				|| 0 < fForm.getBarcodeFieldCount() || 0 < fForm.getQRCodeCount()
				|| 0 < fForm.getMaxiCodeCount() || 0 < fForm.getPDF417CodeCount()
				|| 0 < fForm.getDataMatrixCodeCount()) {
			// Otherwise no canvas is used, and putImageDataToPieceImage skips the page.
			imageCanvasSetup(mainForm, fContinue);
		} else {
			this.useImageCanvas = false;
		}
	}

	private void imageCanvasSetup(MainFormAccess mainForm, boolean continuous) {
		// Canvas width in printer dots: 180 * 150 / 10 = 2700 with the defaults.
		int imageWidth = this.nResolution * this.nImageWidthSize / 10;
		int imageHeight;
		// Continuous forms: the height is nResolution * RenLength / 6. RenLength 66 at 180 dpi
		// gives 1980, which is not a multiple of 24, so without FormFeedCut it becomes 180 * 67 /
		// 6 = 2010.
		if (continuous) {
			int len = mainForm.getRenLength();
			imageHeight = this.nResolution * len / 6;
			if (1 <= nFormFeedCut || 0 == imageHeight % 24) {
				// 算出した高さをそのまま使用
			} else {
				// 24ドット単位に揃わない場合は1行分を追加
				imageHeight = this.nResolution * (len + 1) / 6;
			}
		} else {
			// Cut sheets always get 17 * nResolution rows.
			imageHeight = this.nResolution * 17;
		}
		
		boolean needRetry = false;
		int adjustX = 0;
		int adjustY = 0;
		
		useImageCanvas = true;
		// With bit 0 set, the form adjust (in 400 dpi units) is converted to printer dots and the
		// canvas grows by its absolute value. Bit 1 is then set, so items are drawn through
		// proxies that ignore the adjust, and the adjust is applied once during output.
		if (1 == (1 & intelligentImageCanvas)){
			int lpmX = mainForm.getAdjustX();
			if (0 != lpmX){
				adjustX = UnitConverter.convertDpi(lpmX, 400, this.nResolution);
			}
			int lpmY = mainForm.getAdjustY();
			if (0 != lpmY){
				adjustY = UnitConverter.convertDpi(lpmY, 400, this.nResolution);
			}
			if (0 != adjustX || 0 != adjustY){
				needRetry = true;
				intelligentImageCanvas |= 2;
				if (0 != adjustX){
					int radjustX = adjustX;
					if (0 > adjustX){
						radjustX = - radjustX;
					}
					imageWidth += radjustX;
				}
				if (0 != adjustY){
					int radjustY = adjustY;
					if (0 > adjustY){
						radjustY = - radjustY;
					}
					imageHeight += radjustY;
				}
			}
			else{
				// Without an adjust, bit 1 is cleared, so earlier pages do not leave proxies
				// switched on.
				intelligentImageCanvas &= 1;
			}
		}
		else{
			intelligentImageCanvas &= 1;
			adjustX = 0;
			adjustY = 0;
		}
		
		if (isDebugMode()){
			StringBuilder msgbuf = new StringBuilder();
			msgbuf.append("Create image canvas (");
			msgbuf.append(needRetry ? "intelligent" : "standard");
			msgbuf.append("). ");
			msgbuf.append(String.format("Canvas size is [width=%d, height=%d].", imageWidth, imageHeight));
			debugPrint(msgbuf.toString());
		}
		
		// Sizes are kept for pageOut, which clears or recreates the canvas with them for each
		// page.
		this.nImageSizeX = imageWidth;
		this.nImageSizeY = imageHeight;
		this.adjustX = adjustX;
		this.adjustY = adjustY;
		// The first call allocates the canvas and later calls reuse it.
		if(!isImageCanvas){
			this.imageData = new ImageData(fProps, getName(), fResolution, imageWidth, imageHeight, true);
			isImageCanvas  = true;
		} else {
			this.imageData.clearOrRecreateData(imageWidth, imageHeight);
		}
	}

	//スプールファイル名の取得
	public String getSpoolFileName() {
		// Each call creates a new temporary file and records its path.
		File fileObj = null;
		try {
			fileObj =  TemporaryFile.createTempFile("SVF", ".RAW", fileObj);
		} catch(IOException e) {
		}
		strSpoolFileName = fileObj.getPath();
		
		return strSpoolFileName;
	}

	/**
	 * Reads a little-endian 32-bit value: bytes 36 00 0C 00 give 0x000C0036.
	 */
	private int getIntegerFromForByte(byte[] source, int offset) {
		int c1 = source[offset+0] & 0xff;
		int c2 = source[offset+1] & 0xff;
		int c3 = source[offset+2] & 0xff;
		int c4 = source[offset+3] & 0xff;
		return (c4<<24)+(c3<<16)+(c2<<8)+c1;
	}
	
	@Override
	protected void drawBitmap(BmpDataAccess bitmapPosition) {
		// Bit 1 of intelligentImageCanvas set means the item's position is read without the form
		// adjust.
		if (1 == (1 & (intelligentImageCanvas >>> 1))){
			bitmapPosition = createAdjustCanceller((ItemData) bitmapPosition, BmpDataAccess.class);
		}
		BmpDataAccess pos = bitmapPosition;
		int drawPosX = pos.getPosX(fResolution);
		int drawPosY = pos.getPosY(fResolution);
		int availWidth = pos.getWidth(fResolution);
		int availHeight = pos.getHeight(fResolution);
		String bmpName = pos.getName();

		String bitmapPath = getSearchPath(bmpName);
		try {
			// Only 1-bit bitmaps are copied onto the canvas. Bitmaps with other bit depths are not
			// drawn, and any failure sets return code -31.
			if (pos.getOriginalBitmapImage(bitmapPath).getBitCount() == 1) {
				outputBitmapWithScaling(drawPosX, drawPosY, availWidth, availHeight, 0, pos.getName());
			}
		} catch (Exception e) {
			setGlobalReturnCode(-31);
			warningPrint(e);
		}
	}
	
	private void outputBitmapWithScaling(int drawPosX, int drawPosY, int availWidth, int availHeight,
			int monoBl, String name) {
		byte[] work;
		String bitmapPath;
		String bmpName = name;
		
		try {
			bitmapPath = getSearchPath(bmpName);
			// The whole BMP file is read into memory. A read failure sets -31 and draws nothing.
			RandomAccessFile sourceFile = new RandomAccessFile(bitmapPath, "r");
			long fLength = sourceFile.length();
			work = new byte[(int) fLength];
			sourceFile.read(work);
			sourceFile.close();
		} catch (Exception e) {
			setGlobalReturnCode(-31);
			return;
		}
		
		// BMP header fields: file size at offset 2, pixel data offset at 10, width at 18 and
		// height at 22.
		int allDataLen = getIntegerFromForByte(work, 2);
		int width = getIntegerFromForByte(work, 18);
		int height = getIntegerFromForByte(work, 22);
		int imageStart = getIntegerFromForByte(work, 10);

		byte[] bitmapData = new byte[allDataLen - imageStart];
		// Rows are padded to 32 bits: width 100 gives (131 & 0xffe0) / 8 = 16 bytes.
		int lineLen = (width + 31 & 0xffe0) / 8;
		int i = 0;
		// BMP rows are stored bottom-up, so copying starts at the last stored row to produce
		// top-down rows.
		int targetPos = imageStart + (height -1) * lineLen;
		for (int line = 0; line < height; line++) {
			// When the byte two positions before the pixel data is non-zero, each row is copied
			// inverted. Otherwise it is copied unchanged.
			if (work[imageStart - 2] == 0) {
				System.arraycopy(work, targetPos, bitmapData, i, lineLen);
			} else {
				for (int j = 0; j < lineLen; j++) {
					bitmapData[i + j] = (byte)(~work[targetPos + j] & 0xff);
				}
			}
			i += lineLen;
			targetPos -= lineLen;
		}
		
		int targetWidth;
		int targetHeight;
		// monoBl 0 scales to the target area, any other value keeps the bitmap's own size. Rows of
		// the result are (width + 7) / 8 bytes.
		if (0 == monoBl) {
			targetWidth = availWidth;
			targetHeight = availHeight;
		}
		else {
			targetWidth = width;
			targetHeight = height;
		}
		i = (targetWidth + 7) / 8;
		byte[] targetBitmapData = new byte[i * targetHeight];
		ImageData.ImageResize(bitmapData, width, height, targetWidth, targetHeight, targetBitmapData, 31);
		imageData.CopyBitmap(targetBitmapData, drawPosX, drawPosY, targetWidth, targetHeight, i);
	}
	
	//─────────────────────────────────
	//	座標キューテーブルへのデータ作成
	//─────────────────────────────────
	//	座標キューテーブルへＹ座標のハードコピーデータ
	//	を収めておきます。これは出力時の都合で、
	//	前にＸ座標、後にＹ座標の大小関係で整列してい
	//	るため、データを作成した際にもその順序がバラ
	//	バラにならないようにするための処理です
	//─────────────────────────────────
	private int appendCoordinate(int nX, int nY, byte nKind, int nIndex, int nEndX, int nRealY) {
		// Inserts one entry so the queue stays ordered by Y, then by size and X within a row. It
		// returns the insert position, or Integer.MIN_VALUE when nIndex is Integer.MIN_VALUE
		// (image bands).
		CoordinateData cData = new CoordinateData();
		cData.nX = nX;
		cData.nY = nY;
		cData.nRealY = nRealY;
		cData.nIndex = nIndex;
		cData.nEndX = nEndX;
		cData.nKind = nKind;

		// Capacity and count share one long: high 32 bits capacity, low 32 bits used entries.
		long nCoordDataManage = this.nCoordDataManage;
		int data = (int)nCoordDataManage;
		int nMax = (int)(nCoordDataManage >>> 32);
		CoordinateData[] coordData;
		// The first allocation holds 150 entries and each growth adds 100.
		if (1 <= nMax) {
			coordData = this.coordData;
			if (data == nMax) {
				nMax += 100;
				coordData = new CoordinateData[nMax];
				System.arraycopy(this.coordData, 0, coordData, 0, data);
				this.coordData = coordData;
			}
		} else {
			nMax = 150;
			coordData = new CoordinateData[nMax];
			this.coordData = coordData;
		}

		// The default mode searches from the front. Performance mode searches back from the end.
		int idx = fPerformanceUp == false ? 0 : data;
		if (0 < data) {
			TextSpoolData[] textSpool = this.textSpool;
			boolean fBugFixTateBai = this.fBugFixTateBai;
			byte nVertSize;
			boolean fHankakuCheckSize;
			// Only text entries have a vertical size. Images use -1, so the size rules never order
			// them.
			if (2 == nKind) {
				nVertSize = textSpool[nIndex].nVertSize;
				fHankakuCheckSize = 0 == nVertSize && true != fBugFixTateBai
						&& true == fHalfSizeChack;
			} else {
				nVertSize = -1;
				fHankakuCheckSize = false;
			}

			if (fPerformanceUp == false) {
				for (CoordinateData cd; ; ) {
					cd = coordData[idx];
					byte cdKind = cd.nKind;
					byte cdVertSize = 2 == cdKind ? textSpool[cd.nIndex].nVertSize : -1;
					
					int cdY = cd.nY;

						// Insert before the first entry with a larger Y. On the same Y and kind:
						// before taller text (unless vertical size 0 with fHalfSizeChack), or
						// before an entry at the same or larger X. Text at (Y100, X20) therefore
						// goes before text at (Y100, X50) of equal size, and different kinds on
						// one row keep their arrival order.
						if (cdY > nY
								|| !(2 != cdKind || cdKind != nKind
										|| cdY != nY || cdVertSize <= nVertSize
										|| fHankakuCheckSize)
								|| !(cdY != nY || cdKind != nKind
										|| cd.nX < nX
										|| (true == fBugFixTateBai && 2 == cdKind && cdVertSize < nVertSize))) {
							break;
						}
					// No entry qualified, so the new one is appended at the end.
					if (data <= ++idx) {
						break;
					}
				}
			} else {		
				// Walks backward from the last entry to the first entry the new one must follow.
				// idx++ below then places the new entry just after it.
				idx--;
				do {
					CoordinateData cd = coordData[idx];
					int cdY = cd.nY;
					if (cdY <= nY) {
						// 先に出力された文字は既に配置された文字の後ろに配置する。
						int cdX = cd.nX;
						byte cdKind = cd.nKind;
						byte cdVertSize = 2 == cdKind ? textSpool[cd.nIndex].nVertSize : -1;
						if (!(2 == cdKind && cdKind == nKind
								&& cdY == nY
								&& cdVertSize > nVertSize) || fHankakuCheckSize) {
							if (!(cdY == nY && cdKind == nKind
									&& cdX >= nX)
									|| ( true == fBugFixTateBai && 2 == cdKind && cdVertSize < nVertSize)) {
								break;
							}
						}

					}
					if (--idx < 0) {
						break;
					}
				} while (idx >= 0);
				idx++;
			}	

		}

		// Moves the tail right by one slot to open position idx.
		int remain = data - idx;
		if (0 < remain) {
			System.arraycopy(coordData, idx, coordData, idx+1, remain);
		}

		coordData[idx] = cData;

		// Repacks the capacity with the count increased by one.
		this.nCoordDataManage = ((long)nMax << 32) | (++data);
		return Integer.MIN_VALUE != nIndex ? idx : Integer.MIN_VALUE;
	}

	// *************************************************
	//   Ｃ対応のイメージデータ（８座標並び）に変換
	//   して座標キューテーブルに登録します。
	// *************************************************
	private void putImageDataToPieceImage() {
		// Image bands are produced only when formSetup or pageOut created a canvas.
		if (true == useImageCanvas){
			putImageDataToPieceImage(imageData, 0);
		}
	}

	/**
	 * Scans the canvas in 24-row bands. A column is black when any of its 24 bits is set, and runs
	 * of black columns become image entries at Y = band * nImageFeedHeight, with nRealY = band *
	 * 24 for reading pixels later. Rows after the last full band are not scanned.
	 */
	private void putImageDataToPieceImage(ImageData imageData, int fromXPos) {
		int actSrcLine = 0;

		int i;
		int[] srcbase = new int[24];
			int dstbase0;
			int bit0;
			int nLineByteCnt = imageData.nLineByteCnt;
			i = 0;
			// Byte offsets of the 24 rows of the current band. Each of them moves down by 24 rows
			// when a band is finished.
			do {
				srcbase[i] = nLineByteCnt * i;
			} while (24 > ++i);
			int nTotalLoop = this.nImageSizeY / 24;
			int nImageSizeX = this.nImageSizeX;
			int nImageFeedHeight = this.nImageFeedHeight;
			// With nImageOutMethod 0, a run ends after three blank columns: black from 10 to 20
			// and blank from 21 to 23 closes the run 10..20 at column 23. Otherwise runs end only
			// at the row end.
			boolean fLineCheckSw = !(0 != nImageOutMethod);

			byte bMaskBits[] = this.bMaskBits;
			do {
				int nStartX = -1;
				int nEndX = -1;
				i = 0;
					int readbyte = 0;
					bit0 = 0;
					// One pass per column. The inner do-while stops at the first set bit of the
					// column.
					for (dstbase0 = 0; ; dstbase0 = 0) {
						int nBlackDotCnt = 0;
						//─────────────────────────────────
						//　ドットデータ抽出
						//─────────────────────────────────
						do {
							if (0 != (imageData.bDataBuffer
									.getData(readbyte + srcbase[dstbase0])
									& bMaskBits[bit0])) {
								nBlackDotCnt = 1;
								if (0 > nStartX) {
									nStartX = i;
									nEndX = i;
								}
								else {
									nEndX = i;
								}
								break;
							}
						} while (24 > ++dstbase0);

						// 行末に達したか、黒ドットが途切れて3ドット以上空いたら区間を登録
						if (-1 < nStartX && (nImageSizeX - 1 == i
								|| fLineCheckSw && 1 != nBlackDotCnt
								&& nEndX + 3 <= i)) {
							// nIndex Integer.MIN_VALUE marks an image band in the queue.
							appendCoordinate(nStartX, actSrcLine
									* nImageFeedHeight, (byte)1,
									Integer.MIN_VALUE, nEndX, actSrcLine
									* 24);
							nStartX = -1;
						}
						//─────────────────────────────────
						if (7 < ++bit0) {
							// Eight columns share one byte, so the byte offset advances after bit
							// 7.
							bit0 = 0;
							readbyte++;
						}
						// At the row end all row offsets move to the next band. After the last
						// band the method returns.
						if (nImageSizeX <= ++i) {
							i = 0;
							do {
								srcbase[i] += nLineByteCnt * 24;
							} while (24 > ++i);
							if (nTotalLoop <= ++actSrcLine) {
								return;
							}
							break;

						} else {
							continue;
						}
					}
			} while (true);
	}

	private void putPrintData(byte[] writeData, int rLen) {
		// A negative length means the whole array.
		if (0 > rLen) {
			rLen = writeData.length;
		}

		// デバッグ用コマンドデータのダンプ
		if (true == fCommandDataDump) {
			// Command dump: shows the spool position and, during output, the coordinates of the
			// queue entry being processed.
			Formatter formatter = dumpFormatter;
			int indexPos = nGlobalCoordIdx;
			if (0 > indexPos) {
				formatter.format("ｺﾏﾝﾄﾞ出力 Pos=[%04X], (初期段階) Len=[%d]",
						this.nSpoolLength, rLen);
			} else {
				formatter.format("ｺﾏﾝﾄﾞ出力 Pos=[%04X], X=[%d], Y=[%d], Len=[%d], Kind=[%d]",
						this.nSpoolLength, this.coordData[indexPos].nX, this.coordData[indexPos].nY, rLen,
						this.coordData[indexPos].nKind);
			}
			StringBuilder sb = dumpBuffer;
			debugPrint(sb.toString());
			sb.setLength(0);
		}

		// Every byte for the printer goes out through this call. nSpoolLength counts the bytes,
		// and putPrintDataFromSpoolElement tests it to decide whether initial output is due.
		fSpooler.write(writeData, 0, rLen);
		
		this.nSpoolLength += rLen;
		return;
	}

	//─────────────────────────────────
	//	数値⇒文字列変換
	//─────────────────────────────────
	private void setDecimalChar(byte[] buffer, int outPos, int data, int dec) {
		// Writes data as dec ASCII digits with leading zeros. 125 with width 4 gives "0125" (digit
		// i is (data % 10^(i+1)) / 10^i), and digits above the width are dropped, so 12345 with
		// width 3 gives "345".
		int i, writePos;
		// A one-digit field writes data + '0' as a single byte, so it expects a value from 0 to 9.
		if(dec == 1) { // 1桁の場合はそのまま
			buffer[outPos] = (byte)(data + '0');
		} else if(data == 0) {
			for(i=0; i<dec; ++i) {
				buffer[outPos+i] = '0';
			}
		} else {
			for(i=dec-1, writePos=outPos; 0<=i; --i, ++writePos) {
				int devisor = nDecimalNums[i+1];
				int remainder = data % devisor;
				if (remainder == 0) {
					buffer[writePos] = '0';
				}
				else {
					buffer[writePos] = (byte)((remainder / nDecimalNums[i]) + '0');
				}
			}
		}
	}
	
	// *************************************************
	//   プロファイルに存在するコマンドデータの内容を
	//   加工して出力します。
	// *************************************************
	private void outputCommand(int cmdIndex, int[] param, int chLimit, byte[] textData) {
		// Fills a command template from an int array. With chLimit -1 each slot j takes param[j].
		// Otherwise the command is repeated, and every slot gets the size of the current chunk.
		CommandData data = cmdData[cmdIndex];
		// Templates without slots are written unchanged and param is not read.
		if ((null == data.param) || (0 == data.param.length)) {
			putPrintData(data.bData, -1);
			return;
		}
		
		int size = data.param.length;
		byte[] output;
		byte[] newOutput;
		// Works on a copy, so the template in cmdData keeps its zero placeholders.
		output = new byte[data.bData.length];
		System.arraycopy(data.bData, 0, output, 0, data.bData.length);
		if (chLimit==-1) {
			for (int j=0; j<size; ++j) {
				if (data.param[j].nType == 1) {
					// 1バイト値
					output[data.param[j].nCharPos] = (byte)param[j];
				} else if (data.param[j].nType == 3) {
					// 2バイト値
					if(fChangeByte) {
						output[data.param[j].nCharPos+0] = (byte) ((param[j] >> 8) & 0xff);
						output[data.param[j].nCharPos+1] = (byte) (param[j] & 0xff);
					} else {
						output[data.param[j].nCharPos+0] = (byte) (param[j] & 0xff);
						output[data.param[j].nCharPos+1] = (byte) ((param[j] >> 8) & 0xff);
					}
				} else if (data.param[j].nType == 2) {
					// 10進文字列
					setDecimalChar(output, data.param[j].nCharPos,
							param[j], data.param[j].nWidth);
				} else if (data.param[j].nType == 4) {
					// 文字データの埋め込み
					newOutput = new byte[data.bData.length-1+textData.length];
					System.arraycopy(output, 0, newOutput, 0, output.length);
					System.arraycopy(textData, 0, newOutput, data.param[j].nCharPos, textData.length);
					if (output.length > (data.param[j].nCharPos+1)) {
						System.arraycopy(output, data.param[j].nCharPos+1, newOutput,
								data.param[j].nCharPos+textData.length, output.length - (data.param[j].nCharPos+1));
					}
					output = newOutput;
				}
			}
			putPrintData(output, -1);
		}
		else {
			// Splits param[0] into chunks of at most chLimit: a 100-dot feed with a limit of 40 is
			// sent as 40, 40 and 20. A value of 0 or less sends nothing.
			for(int num = param[0]; num > 0;) {
				int outputLoop;
				if(num > chLimit) {
					outputLoop = chLimit;
				} else {
					outputLoop = num;
				}
				for(int j=0; j<size; ++j) {
					if (data.param[j].nType == 1) {
						output[data.param[j].nCharPos] = (byte)outputLoop;
					} else if (data.param[j].nType == 3) {
						if(fChangeByte) {
							output[data.param[j].nCharPos+0] = (byte)((outputLoop >> 8) & 0xff);
							output[data.param[j].nCharPos+1] = (byte) (outputLoop & 0xff);
						} else {
							output[data.param[j].nCharPos+0] = (byte) (outputLoop & 0xff);
							output[data.param[j].nCharPos+1] = (byte)((outputLoop >>  8) & 0xff);
						}
					} else if (data.param[j].nType == 2) {
						setDecimalChar(output, data.param[j].nCharPos,
								outputLoop, data.param[j].nWidth);
					}
				}
				putPrintData(output, -1);
				num = num - outputLoop;	//処理残り数の算出
			}
		}
	}

	@SuppressWarnings("unused")
	private void outputCommand(int cmdIndex, int[] param, int chLimit) {
		outputCommand(cmdIndex, param, chLimit, null);
	}
	
	/**
	 * Fills a template from a parsed statement. Statement argument i fills template slot i.
	 * Constants can fill %c and %d slots, while variables can also fill %w, %s and %v.
	 */
	private void outputCommand(final CommandOutputData invOut) {
		CommandData cmdDat = this.cmdData[invOut.nCmdIndex];
		byte[]	  bDatas   = null;
		byte[]	  b		   = null;
		int		  i;

		// Templates without slots are written unchanged, whatever arguments the statement had.
		if (cmdDat.param == null || cmdDat.param.length == 0) {
			this.putPrintData(cmdDat.bData, -1);
			return;
		}

		int nParamCount = invOut.cmdParams.length;
		bDatas = new byte[cmdDat.bData.length];
		System.arraycopy(cmdDat.bData, 0, bDatas, 0, cmdDat.bData.length);

		// Fills the parameters from the last one back, so a string or binary block inserted for
		// one parameter does not move the slots of the parameters still to be filled.
		for (i = nParamCount - 1; i >= 0; i--) {
			// A constant is written only into one-byte or decimal slots. Constants given for other
			// slot types leave the placeholder as it is.
			if (invOut.cmdParams[i].nType == 1) {
				if (cmdDat.param[i].nType == 1) { // １文字だけ書き変える（１バイト固定）
					bDatas[cmdDat.param[i].nCharPos] = (byte) invOut.cmdParams[i].nConstantValue;
				}
				else if (cmdDat.param[i].nType == 2) // 数値を書き変える
					this.setDecimalChar(bDatas, cmdDat.param[i].nCharPos,
					invOut.cmdParams[i].nConstantValue, cmdDat.param[i].nWidth);
			}
			else if (invOut.cmdParams[i].nType == 2) {
				int nVarIndex = invOut.cmdParams[i].nVariableIndex;

				if (cmdDat.param[i].nType == 1) { // １文字だけ書き変える
					bDatas[cmdDat.param[i].nCharPos] = (byte) this.varData[nVarIndex].nContent;
				}
				else if (cmdDat.param[i].nType == 3) { // ２バイト書き変える

					// fChangeByte selects high-byte-first order for 2-byte slots.
					if (fChangeByte) {
						bDatas[cmdDat.param[i].nCharPos] = (byte) ((byte) ((this.varData[nVarIndex].nContent >> 8)) & 0xff);
						bDatas[cmdDat.param[i].nCharPos + 1] = (byte) ((byte) (this.varData[nVarIndex].nContent) & 0xff);

					}
					else {
						bDatas[cmdDat.param[i].nCharPos] = (byte) ((byte) (this.varData[nVarIndex].nContent) & 0xff);
						bDatas[cmdDat.param[i].nCharPos + 1] = (byte) ((byte) ((this.varData[nVarIndex].nContent >> 8)) & 0xff);
					}
				}
				else if (cmdDat.param[i].nType == 2) // 数値を書き変える
					this.setDecimalChar(bDatas, cmdDat.param[i].nCharPos,
					this.varData[nVarIndex].nContent, cmdDat.param[i].nWidth);
				else if (cmdDat.param[i].nType == 5) // 文字列を書き変える
				{
					// An empty string leaves the one zero placeholder byte in the output.
					// Otherwise the string is encoded in the driver encoding, or in the platform
					// default when that fails.
					if (this.varData[nVarIndex].strContent.length() != 0) {
						try {
							b = this.varData[nVarIndex].strContent
								.getBytes(strEncoding);
						}
						catch (Exception e) {
							b = this.varData[nVarIndex].strContent.getBytes();
						}

						// バッファを新調する
						bDatas = replacePlaceholder(bDatas, cmdDat.param[i].nCharPos, b);
					}

				}
				else if (cmdDat.param[i].nType == 4) { // バイナリー書き換え
					// As in the string case, one placeholder byte is replaced by the whole
					// binary block.
					bDatas = replacePlaceholder(bDatas, cmdDat.param[i].nCharPos,
						this.varData[nVarIndex].bHugeData);
				}
			}
		}

		this.putPrintData(bDatas, -1);

	}

	/**
	 * Returns a new buffer in which the one placeholder byte at pos is replaced by insert: the
	 * bytes before pos are copied, and the bytes after it are shifted by insert.length - 1.
	 */
	private static byte[] replacePlaceholder(byte[] src, int pos, byte[] insert) {
		// pos 2 in a 5-byte source with 3 inserted bytes: the result has 7 bytes, source bytes 0
		// and 1, then the insert at 2..4, then source bytes 3 and 4 at 5 and 6.
		byte[] dst = new byte[src.length - 1 + insert.length];
		System.arraycopy(src, 0, dst, 0, pos);
		System.arraycopy(src, pos + 1, dst, pos + insert.length, src.length - pos - 1);
		System.arraycopy(insert, 0, dst, pos, insert.length);
		return dst;
	}
	
	/**
	 * Runs one assignment. The source is an integer constant (1), another variable's integer (2)
	 * or a literal string (3). Only = and += handle strings, and the other operators work on
	 * nContent.
	 */
	private void substituteValueToVariable(final StmtSetVariable ssv) {
		int nValue = 0;
		boolean fString = false;
		String strCon = null;

		if (ssv.nType == 1)
			nValue = ssv.nConstant;
		else if (ssv.nType == 2)
			nValue = this.varData[ssv.nVarIndex].nContent;
		else if (ssv.nType == 3) {
			fString = true;
			strCon = ssv.strConstant;
		}else
			return;

		// With a string source, the arithmetic operators other than += combine nContent with 0. A
		// zero source for / or % throws ArithmeticException.
		switch (ssv.nSubstituteType) {
		case 0: // = 代入
			if(fString == true) {
				this.varData[ssv.nDestVarIdx].strContent = strCon;
			} else {
				this.varData[ssv.nDestVarIdx].nContent = nValue;
			}

			break;
		case 1: // OR 代入
			this.varData[ssv.nDestVarIdx].nContent |= nValue;
			break;
		case 2: // AND 代入
			this.varData[ssv.nDestVarIdx].nContent &= nValue;
			break;
		case 3: // ADD 代入
			if(fString == true) {
				// ',' is a token separator in analyzePureStatement, so a comma can't be written as
				// a literal. The word Kanma (any case) appends one instead.
				if(strCon.equalsIgnoreCase( "Kanma" )){
					this.varData[ssv.nDestVarIdx].strContent =
						new StringBuilder().append(
								this.varData[ssv.nDestVarIdx].strContent)
						.append(",").toString();
				} else {
					this.varData[ssv.nDestVarIdx].strContent =
						new StringBuilder().append(
								this.varData[ssv.nDestVarIdx].strContent)
						.append(strCon).toString();
				}
			} else {
				this.varData[ssv.nDestVarIdx].nContent += nValue;
			}

			break;
		case 4: // SUB 代入 -
			this.varData[ssv.nDestVarIdx].nContent -= nValue;
			break;
		case 5: // MUL 代入 *
			this.varData[ssv.nDestVarIdx].nContent *= nValue;
			break;
		case 6: // DIV 代入 /
			this.varData[ssv.nDestVarIdx].nContent /= nValue;
			break;
		case 7: // MOD 代入 %
			this.varData[ssv.nDestVarIdx].nContent %= nValue;
			break;
		}

	}

	/**
	 * Evaluates conditions left to right without precedence. A true condition followed by Or
	 * returns true, a false condition followed by And returns false, and otherwise the last
	 * condition evaluated decides. An empty condition list gives false.
	 */
	private boolean getResultCondition(final ConditionData conData) {
		boolean fCondition = false;
		int		nLeftSide  = 0;
		int		nRightSide = 0;

		// Example "a = 1 And b = 2 Or c = 3": a ≠ 1 stops with false; a = 1 and b = 2 stops with
		// true at the Or; a = 1 and b ≠ 2 goes on, and c = 3 decides.
		for (int i = 0; i < conData.nCount; i++) {
			// 左辺
			StmtCondition cond = conData.conditions[i];

			if (cond.nLeftSideType == 1) {
				nLeftSide = cond.nLeftSideValue;
			}
			else if (cond.nLeftSideType == 2) {
				nLeftSide = this.varData[cond.nLeftSideValue].nContent;
			}

			if (cond.nRightSideType == 1) {
				nRightSide = cond.nRightSideValue;
			}
			else if (cond.nRightSideType == 2) {
				nRightSide = this.varData[cond.nRightSideValue].nContent;
			}

			// An unknown operator number leaves the condition false.
			boolean fCnd = false;
			switch (cond.nCmpOperator) {
				case 1: // ==
					if (nLeftSide == nRightSide) fCnd = true;
					break;
				case 2: // !=
					if (nLeftSide != nRightSide)	  fCnd = true;
					break;
				case 3: // >
					if (nLeftSide > nRightSide) 	  fCnd = true;
					break;
				case 4: // >=
					if (nLeftSide >= nRightSide)	  fCnd = true;
					break;
				case 5: // <
					if (nLeftSide < nRightSide) 	  fCnd = true;
					break;
				case 6: // <=
					if (nLeftSide <= nRightSide)	  fCnd = true;
					break;
			}

			fCondition = fCnd;
			if (fCnd && conData.nCount > 1
				&& conData.nLogicalConditions[i] == 2) {
				fCondition = true;
				break;
			}

			if (!fCnd && conData.nCount > 1
				&& conData.nLogicalConditions[i] == 1) {
				fCondition = false;
				break;
			}

		}

		return fCondition;
	}

	/**
	 * Runs the Then list when the condition is true and the Else list otherwise. A missing list
	 * does nothing. false means an Exit ran, and callers pass it up to stop the whole function.
	 */
	private boolean executeCondition(final ConditionData conData) {
		StatementData[] stmts;

		if (this.getResultCondition(conData)) {
			stmts = conData.stmtThen;
		}
		else {
			stmts = conData.stmtElse;
		}

		if (stmts == null) {
			return true;
		}

		int count = stmts.length;
		for (int i = 0; i < count; i++) {
			if (this.executeStatement(stmts[i]) == false) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A For with no condition or no body does nothing. Otherwise the condition is evaluated before
	 * each pass, so the body must change a variable or run Exit, or the loop does not end.
	 */
	private boolean executeForLoop(final ForLoopData forData) {
		if (forData.stmtCond.nCount == 0) {
			return true;
		}

		if (forData.stmts == null || forData.stmts.length == 0) {
			return true;
		}

		while (this.getResultCondition(forData.stmtCond)) {
			int count = forData.stmts.length;
			for (int i = 0; i < count; i++) {
				if (this.executeStatement(forData.stmts[i]) == false) return false;
			}
		}
		return true;
	}

	/**
	 * Runs one statement. Only Exit (type 5), directly or inside a block, returns false.
	 */
	private boolean executeStatement(final StatementData sd) {
		switch (sd.nType) {
		case 1: // Out 文
			this.outputCommand(sd.cmdOutData);
			break;
		case 2: // Set 文
			this.substituteValueToVariable(sd.stmtSetVar);
			break;
		case 3: // If 文
			if (this.executeCondition(sd.stmtCond) == false) return false;
			break;
		case 4: // For 文
			if (this.executeForLoop(sd.stmtFor) == false) return false;
			break;
		case 5:
			return false;
		}

		return true;
	}

	/**
	 * Runs the first function block whose kind matches, such as 1 for TextOutput or 3 for
	 * LineFeed. An undefined function does nothing, so a parameter file can leave hooks out.
	 */
	private void executeFunction(final int kind) {

		/*	関数テーブルからkindに一致する関数の添字を取得する	*/
		int i;

		for (i = 0; i < this.Lng.nBaseFuncCnt
			&& this.baseFunc[i].nKind != kind; i++)
			;

		if (i >= this.Lng.nBaseFuncCnt) { /*	存在しない関数だった場合			*/

			return; /*	何もせずに、return							*/

		}

		// A function with no statements does nothing. An Exit ends the function early.
		if (this.baseFunc[i].statements == null) return;
		int stmtsCount = this.baseFunc[i].statements.length;
		for (int idxStmt = 0; idxStmt < stmtsCount; idxStmt++)
			if (this.executeStatement(this.baseFunc[i].statements[idxStmt]) == false) return;
	}

	// 各ラスタから必要なbitを取ってくる
	private byte[] cutAndPasteFromWholeImage(final int nLeft,
		final int nTop, final int nRight, final byte[] image,
		final int nLBytes) {
		// Converts a 24-row slice from column nLeft to nRight into printer column data: 3 bytes
		// per column, top row first. Columns 10 to 12 give 9 bytes.
		final int PRINTER_RASTER_COUNT = 24;

		int[] nRasterAdr = new int[PRINTER_RASTER_COUNT];
		// Starts at the byte that holds column nLeft in row nTop. nDotPos below is the bit of that
		// column inside the byte.
		int nAdr = (nLeft / 8) + nTop * nLBytes;
		int j = 0;
		do{
			nRasterAdr[j] = nAdr + nLBytes * j;
		} while(PRINTER_RASTER_COUNT > ++j);

		int nDotWidth = nRight - nLeft + 1;
		int nAllocBytes = nDotWidth * 3;
		// Direction 1 puts the top row in bit 7 (1 << 7). Any other value uses bMaskBits, which
		// puts it in bit 0.
		int nBitDir = 0;
		nBitDir = this.nImageDataBitDir;

		byte[] bRet = new byte[nAllocBytes];
		byte[] bMask = this.bMaskBits;
		int nDotPos = nLeft % 8;
		int nBytePos = 0;
		int posBit = 0;
		int nBitX = 7;

		// The outer loop walks columns and the inner loop walks the 24 rows. Each column fills
		// exactly three output bytes.
		for (int idxX = 0;;) {
			for(int idxY = 0;;){
				if (0 != (image[nRasterAdr[idxY] + nBytePos] & bMask[nDotPos])) {
					if (1 == nBitDir) { // 左から右
						bRet[posBit] |= 1 << nBitX;
					}
					else {	// 右から左
						bRet[posBit] |= bMask[nBitX];
					}
				}
				if (--nBitX < 0) {
					nBitX = 7;
					++posBit;
					if (nAllocBytes > posBit) bRet[posBit] = 0;
				}
				if(PRINTER_RASTER_COUNT <= ++idxY) break;
			}
			// Moves to the next canvas byte after the 8th bit.
			if (++nDotPos > 7) {
				nDotPos = 0;
				nBytePos++;
			}
			if (nDotWidth <= ++idxX) break; // 全体のX方向ループ
		}
		
		return bRet;
	}

	private void putImageData(CoordinateData crd) {

		int nLeft = crd.nX;
		int nTop  = crd.nRealY;
		int nRight = crd.nEndX;

		ImageData imageData = this.imageData;

		byte[] bLines = null;
		// Reads from nRealY, the canvas row of the band, not from nY, which is the feed position.
		bLines = cutAndPasteFromWholeImage(nLeft, nTop, 
				nRight, imageData.bDataBuffer.getImage(), imageData.nLineByteCnt);

		// ImageOutput receives the band width in @sys_ImageWidth and the column bytes in
		// [sys_ImageData.
		this.updateVaribleContents(strSystemVars[4], nRight - nLeft + 1);
		this.updateVaribleContents(strSystemVars[5], bLines);
		this.executeFunction(2);
		
	}

	/**
	 * Without both lists, or when their lengths differ, the given dot size is returned. Otherwise
	 * the interval of the point size is chosen: with points {9, 12, 18} and dots {24, 32, 48}, 10
	 * points give 24, 12 give 32 and 20 give 48, and sizes below 9 also give 24.
	 */
	private int convertPointSizeToDotSize(int nCellPointSize, int nCellSizeInDot) {
		if (	null == this.nMultiCharPoints
			|| null == this.nMultiCharDotCnts)
			return nCellSizeInDot;

		int nPointCnt = nMultiCharPoints.length;
		int nDotCntCnt = nMultiCharDotCnts.length;

		if (nPointCnt != nDotCntCnt) return nCellSizeInDot;

		int nMatchIndex = -1;

		for (int i = 0; i < nPointCnt; i++) {
			if (i >= nPointCnt - 1) {
				nMatchIndex = nPointCnt - 1;
				break;
			}

			if (nCellPointSize < nMultiCharPoints[i + 1]) {
				nMatchIndex = i;
				break;
			}
		}

		if (nMatchIndex != -1) {
			return nMultiCharDotCnts[nMatchIndex];
		}
		else {
			return nCellSizeInDot;
		}
	}
	
	/**
	 * Registers a 24 by 24 glyph under the code 0x77/0x21 with GAIJI_REG_CMD. The caller then
	 * prints that code in place of the character.
	 */
	private void outputGaiji(int kanjiType, int jisCodeH, int jisCodeL,
		int nCellSizeInPoint, int nBold, int nRatate, int nUpsideDown,
		int nEscArg, int nMultiCharType, int nMappingCode) {

		final int HEI = 24;
		final int BUFLEN = 72;
		boolean fErr = false;
		byte[] data = new byte[BUFLEN];

		int jisCode;
		int[] nCharWidths = new int[6];

		// Combines the two code bytes into one value, for example 0x30 and 0x21 give 0x3021.
		jisCode = (jisCodeH & 0xff) << 8 | jisCodeL & 0xff;

		// A non-zero result replaces the code and switches to the manager returned by
		// getManager(). Otherwise the manager for the font kind is used.
		int jisMappingCode = fSoftFontManager.getForgeFont(kanjiType, jisCode);

		SoftFontManager manager = null;
		if (jisMappingCode != 0) {
			jisCode = jisMappingCode;
			manager = fSoftFontManager.getManager();
		} else {
			manager = fSoftFontManager.getManager(kanjiType);
		}

		if (null == manager) {
			fErr = true;
		} else {
			if (nMappingCode != 0) jisCode = nMappingCode;

			data = manager.getSoftFont(jisCode, HEI, nCellSizeInPoint,
					nCharWidths, nBold != 0, nRatate != 0);
			if (null == data) fErr = true;
		}

		// Without a manager or glyph the buffer is filled with 0xFF, which the inversion below
		// turns into 0x00, so an empty cell is registered.
		if (fErr) {
			data = new byte[BUFLEN];

			for (int j = 0; j < BUFLEN; j++) {
				data[j] = (byte) 0xff;
			}
		}

		// Inverts every glyph byte before the conversion to column format.
		for (int i = 0; i < BUFLEN; i++) {
			data[i] ^= 0xFF;
		}

		// The glyph is 24 rows of 3 bytes, so it is converted like a 24-dot wide image band.
		byte[] bRet = cutAndPasteFromWholeImage(0, 0, 23, data, 3);

		int[] nParam = new int[2];

		nParam[0] = 0x77;
		nParam[1] = 0x21;

		// Without a GAIJI_REG_CMD definition nothing is registered, and the character prints as
		// the fixed code.
		if (this.nGaijiRegistCmdIdx != -1)
			this.outputCommand(this.nGaijiRegistCmdIdx, nParam, -1, bRet);
	}

	/**
	 * Any mapping turns on soft-font use and soft-font image output.
	 */
	public void addCharCodeMapping(int kanjiType, int from, int to,
		String fileName) {
		fSoftFontManager.addCharCodeMapping(kanjiType, from, to, fileName);
		fSoftFontManager.setSoftFontImageOut(true);
		fUseSoftFont = true;
	}

	private void putBarcodeData(Barcode barcode ){
		// The barcode text is converted to bytes in the platform default encoding for
		// [sys_BarData, and its byte length goes to @sys_BarDataLen.
		byte[] hugeData = barcode.getOrgString().getBytes();
		varData[30].nContent = barcode.getType();
		varData[31].bHugeData = hugeData;
		varData[32].nContent = hugeData.length;

		/* 自解像度に変換する */
		varData[33].nContent = this.convert400toMyResol(barcode.getOrgHeight());
		// BarcodeOutput reads @sys_BarType, [sys_BarData, @sys_BarDataLen and @sys_BarHeight
		// (indices 30 to 33).
		executeFunction(8);
	}

	// スプールされた座標データを順に出力し、ページを終える
	private void putPrintDataFromSpoolElement()
	{
		// Unpacks the used counts. The capacities are kept and written back at the end.
		long nCoordDataManage = this.nCoordDataManage;
		int nCoordDataLength = (int)nCoordDataManage;					// 座標データの個数
		long nSpoolTextManage = this.nSpoolTextManage;
		int nTextSpoolLength = (int)nSpoolTextManage;					// スプールの本数
		boolean fIsDebugMode = isDebugMode();
		boolean fPageFeedOnly;
		CoordinateData[] coordData;
		TextSpoolData[] textSpool;
		byte nCurLineSize;												// 直前の文字の垂直サイズ
		int nPrevY;

		// An empty page returns at once unless NoDataPageFeed is set. In that case only the page
		// start, the page-length feed and the page end are output.
		if(1 > nCoordDataLength){
			if (true != fNoDataPageFeed) {
				// データがない
				return;
			}
			// データなし、且つフォームだけの排出を必要とする場合。
			fPageFeedOnly = true;
			coordData = null;
			textSpool = null;
			nCurLineSize = -128;
			nPrevY = Integer.MIN_VALUE;
		}
		else{
			fPageFeedOnly = false;
			coordData = this.coordData;
			textSpool = this.textSpool;
			nPrevY = Integer.MIN_VALUE;
			// テキストデータの個数があるか
			if(0 < nTextSpoolLength) {
				// The line height starts from the spooled text at nTextStartIndex.
				nCurLineSize = textSpool[nTextStartIndex].nVertSize;
			}
			else {
				nCurLineSize = -128;
			}

			// Coordinate dump: one line per queue entry. A half-width Courier character shows as a
			// single char, and other text is decoded from its two bytes as SJIS or JIS.
			if(true == fIsDebugMode && true == fCoordinateDump){
				// 座標データの出力
				StringBuilder dumpTemp = dumpBuffer;
				Formatter dump         = dumpFormatter;
				boolean fSjis          = fEncoding;

				try {
					for(int nIndex = 0; nCoordDataLength > nIndex; nIndex++) {
						CoordinateData tCoordSds = coordData[nIndex];
						if(2 == tCoordSds.nKind) {
							int nSpoolIndex = tCoordSds.nIndex;
							TextSpoolData stSpoolStfSds = textSpool[nSpoolIndex];
							dump.format(
									"CoordData[TEXT]\t(%d/%d)\tX=%d, Y=%d, Spool[%d]=%s[%02X,%02X]",
									nIndex + 1, nCoordDataLength,
									tCoordSds.nX, tCoordSds.nY,
									nSpoolIndex,
									(true != stSpoolStfSds.fZenkaku && -1 == stSpoolStfSds.nFontNum && 1 == nCourierProcessKind) ?
											new Character((char)stSpoolStfSds.bOutChar1) :
											new String(new byte[]{stSpoolStfSds.bOutChar1, stSpoolStfSds.bOutChar2}, (true == fSjis) ? "SJIS" : "JIS"),
									stSpoolStfSds.bOutChar1, stSpoolStfSds.bOutChar2);
						}
						else {
							dump.format("CoordData[IMAGE]\t(%d/%d)\tX=%d, Y=%d, EndX=%d, RealY=%d",
									nIndex + 1, nCoordDataLength, tCoordSds.nX, tCoordSds.nY,
									tCoordSds.nEndX, tCoordSds.nRealY);
						}
						debugPrint(dumpTemp.toString());
						dumpTemp.setLength(0);
					} // endfor
				}catch (UnsupportedEncodingException e) {
					// 文字コード未対応エラー
					e.printStackTrace();
				}
			}
		}

		// Finds the LineFeed function (kind 3). Without it, feeds use LINE_FEED_CMD and
		// LINE_BACK_CMD directly.
		LanguageParameter paramLnh = Lng;
		BaseFuncData[] baseFuncSds = baseFunc;
		int nBaseFuncCnt = paramLnh.nBaseFuncCnt;
		int nFuncIdx = -1;
		for (int nBaseFunc = 0; nBaseFuncCnt > nBaseFunc; nBaseFunc++) {
			if (3 == baseFuncSds[nBaseFunc].nKind) {
				nFuncIdx = nBaseFunc;
				break;
			}
		} // endfor

		// 初回ページのみ初期化コマンドを出力する
		if (0 == nSpoolLength) {
			// InitialOutput and the user INITIALOUT bytes go out once per job, because
			// nSpoolLength is 0 only before the first page or after endJob.
			nGlobalCoordIdx = -1;
			executeFunction(4);
			putUserCommandData("INITIALOUT");
		}

		// Page start commands are output on every page, before any positioning.
		executeFunction(7);
		putUserCommandData("PAGESTARTOUT"); // ページ開始コマンド追加
		boolean fPR201 = 0 == DotPrinterLanguage.PR201.compareToIgnoreCase(fPrinterLanguage);

		boolean fUseSheetFeeder = false;
		fUseSheetFeeder &= (0 < nUseCutSheetFeeder);

		boolean fAdjustYPending;				// 最初の座標でＹ調整量を決めるか否か
		int nAdjustY;
		// When an adjust is pending, the first entry's Y limits a negative adjust, so the first
		// position is never above zero: adjust -50 with Y 30 becomes -30.
		if (fPR201 &&
			1 == (1 & intelligentImageCanvas >>> 1) &&
			0 > this.adjustY &&
			fUseSheetFeeder) {
			fAdjustYPending = true;
			nAdjustY	= 0;
		} else {
			fAdjustYPending = false;
			nAdjustY	= this.adjustY;
		}

		boolean fESCP;
		boolean fBugFixQuarterWidthAdjust;
		boolean isLocaleOtherThanJapanese;
		// The quarter-width advance rule and the locale-dependent Courier advance apply only to
		// ESC/P.
		if(0 == DotPrinterLanguage.ESCP.compareToIgnoreCase(fPrinterLanguage)) {
			fESCP = true;
			fBugFixQuarterWidthAdjust = this.fBugFixQuarterWidthAdjust;
			isLocaleOtherThanJapanese = this.isLocaleOtherThanJapanese;
		} else {
			fESCP = false;
			fBugFixQuarterWidthAdjust = false;
			isLocaleOtherThanJapanese = false;
		}

		boolean fTateBaiFeed = this.fTateBaiFeed;		// 縦倍角フラグ変数化
		int nTateBaiCount = 0;
		int nTateBaiAdjust = this.nTateBaiAdjust;
		int nCurLineY = 0;

		if (0 < nCoordDataLength) {
			VariableData[] varData = this.varData;
			boolean fBugFixIsPR201DoubleAngleMoveToMinusX = this.fBugFixIsPR201DoubleAngleMoveToMinusX;
			boolean fBugFixIsPR201DoubleAngleWithoutReverseLF = this.fBugFixIsPR201DoubleAngleWithoutReverseLF;
			// Local copies for the loop. nCurLineY is the feed position reached so far,
			// nCurLinePrintX the current head X, and nPendingFeed the feed still owed after
			// double-height text.
			boolean fMultiPointProc = (true == fUseMultiPoint) && (true == fUseMultiPointProcOn);
			boolean fCourierByPR201 = 0 < eachIndividualCourierByPR201;
			boolean fBugFixTateBai = this.fBugFixTateBai;
			byte nLastCharState = 0;					// 直前の文字出力後の状態
			byte nMaxMagnifyRatio = this.nMaxMagnifyRatio;
			byte nBaseSize = (byte)nCharBaseSize;
			byte nBackFeedCmdIdx = (byte)nLineBackFeedCmdIdx;
			byte nCourierPitchByte = (byte)nCourierPitch;
			byte nMaxLineVertSize = 0;					// 行内の最大垂直倍率
			int nCurLinePrintX = 0;
			int nPendingFeed = 0;						// 縦倍角のために残っている送り量
			byte nPrevKind = -1;
			int nPrevUniqIndex = -1;
			int[] saParam = new int[2];
			TextSpoolData pFirstTextData = (0 < nTextSpoolLength) ? textSpool[0] : null;
			int nAdjustX = this.adjustX;
			int nAdjustYBase = this.adjustY;

			// Entries are processed in queue order, which is top to bottom and left to right.
			for(int nCoordIdx = 0; nCoordDataLength > nCoordIdx; nCoordIdx++){
				nGlobalCoordIdx = nCoordIdx;
				CoordinateData pCoordSds = coordData[nCoordIdx];
				byte nKind = pCoordSds.nKind;
				int nTextIndex;
				TextSpoolData pTextData;
				byte nVertSize;
				boolean fText;
				if(2 == nKind){
					nTextIndex = pCoordSds.nIndex;
					pTextData = textSpool[nTextIndex];
					nVertSize = pTextData.nVertSize;
					fText = true;
				}
				else{
					pTextData = pFirstTextData;
					nVertSize = -128;
					nTextIndex = -1;
					fText = false;
				}

				// Computed once, at the first entry.
				if (fAdjustYPending) {
					int nMinAdjustY = -pCoordSds.nY;
					nAdjustY = (nAdjustYBase < nMinAdjustY) ? nMinAdjustY : nAdjustYBase;
					fAdjustYPending = false;
				}

				int nTateBaiOffsetY;
				int nBackFeedAdjust;
				// ESC/P without a back-feed command: double-height text is placed nBaseSize *
				// (ratio - 1) dots lower, so base 24 at ratio 2 is shifted 24 dots.
				if (fESCP && 0 > nBackFeedCmdIdx) {
					if (fText) {
						byte nVertRatio = (nVertSize > nMaxMagnifyRatio) ? nMaxMagnifyRatio : nVertSize;
						if (1 < nVertRatio) {
							nTateBaiOffsetY = nBaseSize * (nVertRatio - 1);
							nBackFeedAdjust = (2 == nPrevKind && nPrevY != pCoordSds.nY && nVertRatio == nCurLineSize) ? nTateBaiOffsetY : 0;
						} else {
							nTateBaiOffsetY = (0 > nPendingFeed) ? nPendingFeed : 0;
							nBackFeedAdjust = 0;
						}
					} else {
						if (0 > nPendingFeed) {
							nBackFeedAdjust = (nKind != nPrevKind) ? nPendingFeed : 0;
							nCurLineY += nPendingFeed;
							nPendingFeed *= -1;
						} else {
							nBackFeedAdjust = 0;
						}
						nTateBaiOffsetY = 0;
					}
				} else {
					nTateBaiOffsetY = 0;
					nBackFeedAdjust = 0;
				}

				// Final feed position of this entry, copied to @sys_PosY for the scripts.
				int nProcY = pCoordSds.nY + nAdjustY + nTateBaiOffsetY;
				varData[21].nContent = nProcY;

				// 同じ行で縦倍率が変わる場合は行頭に戻す
				if (nProcY == nCurLineY && fText && nKind == nPrevKind && 1 < nVertSize && nVertSize != nCurLineSize
						&& -1 != nCariageReturnCmdIdx) {
					// A change of vertical size within one line returns to the line start: a CR,
					// or on PR201 a back-feed through LineFeed when that flag is set.
					if (!fPR201) {
						outputCommand(nCariageReturnCmdIdx, null, 0);
					} else {
						int nPrevExtraLines = nCurLineSize - 1;
						if (true == fBugFixIsPR201DoubleAngleWithoutReverseLF && 1 <= nPrevExtraLines) {
							varData[11].nContent = -nPrevExtraLines * nTateBaiAdjust;
							executeFunction(3);
						} else {
							outputCommand(nCariageReturnCmdIdx, null, 0);
						}
					}
					nCurLinePrintX = 0;
				} else if (true != fBugFixTateBai && 0 < nCoordIdx && nProcY == nCurLineY && fText && nKind == nPrevKind
						&& 1 < nCurLineSize && nVertSize != nCurLineSize && -1 != nCariageReturnCmdIdx && fPR201) {
					// PR201 without fBugFixTateBai: leaving a tall character on the same line
					// feeds back by nTateBaiAdjust and resets X.
					varData[11].nContent = -nTateBaiAdjust;
					executeFunction(3);
					nCurLinePrintX = 0;
				}

				// 縦倍角の後で行が変わる場合の送り
				if (nProcY != nCurLineY && 0 != nPendingFeed && -1 != nPureLineFeedCmdIdx && true == fTateBaiFeed) {
					// Before a new line after double-height text, the owed feed is sent: PR201
					// multiplies it by the line's largest vertical ratio (0.5 when none), other
					// printers double it.
					outputCommand(nPureLineFeedCmdIdx, null, 0);
					if (-1 < nFuncIdx) {
						varData[19].nContent = 1;
						executeFunction(3);
						varData[19].nContent = 0;
					}
					// nCurLineY grows by the feed just sent, so the next feed is computed from the
					// new position.
					nCurLineY += fPR201 ? (int)(nPendingFeed * ((1 > nMaxLineVertSize) ? 0.5 : nMaxLineVertSize)) : nPendingFeed * 2;
					nMaxLineVertSize = 0;
					nPendingFeed = 0;
				}

				// 行送り
				if (nProcY != nCurLineY) {
					// Feed needed to reach nProcY: from 0 to 100 with nothing owed gives 100. The
					// back-feed correction of the previous double-height line is taken off.
					int nFeed = nProcY - (nCurLineY + nPendingFeed) - ((fText && 0 < nBackFeedAdjust) ? nBackFeedAdjust : 0);
					saParam[0] = nFeed;
					saParam[1] = 0;
					// Without LineFeed, forward feeds are sent in chunks of MAX_FEED_COUNT. A zero
					// feed sends nothing unless UseZeroFeed is set, which sends one zero-length
					// command.
					if (-1 == nFuncIdx) {
						if (-1 < nFeed) {
							outputCommand(nLineFeedCmdIdx, saParam, (true == fUseZeroFeed && 0 == nFeed) ? -1 : nMaxFeedDotCount);
						} else {
							// Negative feeds use the back-feed command with the positive amount.
							saParam[0] *= -1;
							outputCommand(nBackFeedCmdIdx, saParam, -1);
						}
					} else {
						varData[11].nContent = nFeed;
						executeFunction(3);
						// LineFeed receives the signed amount in @sys_RemainFeed and decides
						// itself how to send it.
						if (0 > nBackFeedAdjust && !fText) {
							nCurLineY -= nBackFeedAdjust;
						}
					}
					nCurLinePrintX = 0;
					nPendingFeed = 0;
				}

				// 同じ行でデータの種類が変わる場合は行頭に戻す
				if (0 < nCoordIdx && nProcY == nCurLineY && nKind != nPrevKind && -1 != nCariageReturnCmdIdx) {
					// Changing between image and text on the same line returns to the line start.
					// LineFeed then runs with @sys_fZeroFeed = 1, which signals a zero-length
					// feed.
					outputCommand(nCariageReturnCmdIdx, null, 0);
					if (-1 != nResetSizeAndCRcmdIdx) {
						outputCommand(nResetSizeAndCRcmdIdx, null, 0);
					}
					if (-1 != nFuncIdx) {
						varData[19].nContent = 1;
						executeFunction(3);
						varData[19].nContent = 0;
						if (0 > nBackFeedAdjust && !fText) {
							nCurLineY += nBackFeedAdjust;
						}
					}
					nCurLinePrintX = 0;
				}

				// The previous line position is kept for the PR201 Courier and double-angle rules
				// below.
				int nPrevLineY = nCurLineY;
				nCurLineY = nProcY;
				if (0 > nTateBaiOffsetY) {
					nCurLineY -= nTateBaiOffsetY;
				}

				// Horizontal target in printer dots, with the form adjust applied here because the
				// items were read without it.
				int nProcX = coordData[nCoordIdx].nX + nAdjustX;
				// Absolute positioning in mode 1 for every entry, in mode 2 only at the first
				// character of a new text item.
				if (-1 != nAbsHorizPosSetCmdIdx && 0 != nAbsPosCmdUseMode
						&& (1 == nAbsPosCmdUseMode || 2 == nAbsPosCmdUseMode && fText && nPrevUniqIndex != pTextData.nUniqIndex)) {
					// 絶対位置指定
					if (0 > nProcX - nCurLinePrintX && -1 != nCariageReturnCmdIdx) {
						// Moving left with an absolute command: PR201 first feeds back over a
						// double-height line or sends a CR, except for the two codes excluded
						// below. Other printers always send a CR.
						if (fPR201) {
							byte bOutChar1 = pTextData.bOutChar1;
							byte bOutChar2 = pTextData.bOutChar2;
							// No CR or back-feed is sent for the code 33/33 or for a half-width
							// space (32 with first byte 0).
							if ((33 != bOutChar2 || 33 != bOutChar1) && (32 != bOutChar2 || 0 != bOutChar1)) {
								if (1 <= nTateBaiCount && true == fTateBaiFeed) {
									int nBackLines = (true == fBugFixIsPR201DoubleAngleMoveToMinusX && 2 == nPrevKind && nPrevLineY == nCurLineY
											&& 1 < nVertSize) ? -(nCurLineSize - 1) : -1;
									varData[11].nContent = nBackLines * nTateBaiAdjust;
									executeFunction(3);
								} else {
									outputCommand(nCariageReturnCmdIdx, null, 0);
								}
							}
						} else {
							outputCommand(nCariageReturnCmdIdx, null, 0);
						}
					} else if (fPR201 && fCourierByPR201 && nPrevLineY == nCurLineY) {
						// PR201 Courier printed one character at a time: state 2 (double height)
						// feeds back by the extra lines, state 3 returns with a CR.
						if (2 == nLastCharState) {
							varData[11].nContent = -(nCurLineSize - 1) * nTateBaiAdjust;
							executeFunction(3);
						} else if (3 == nLastCharState) {
							outputCommand(nCariageReturnCmdIdx, null, 0);
						}
					}
					// The absolute command gets X plus the configured minimum offset.
					saParam[0] = nProcX + nAbsPosMinimumValue;
					outputCommand(nAbsHorizPosSetCmdIdx, saParam, -1);
				} else if (-1 != nRelHorizPosSetCmdIdx) {
					// 相対位置指定
					int nMoveX = nProcX - nCurLinePrintX;
					// Relative moves: a positive distance is sent directly, a negative one needs a
					// return first.
					saParam[0] = nMoveX;
					if (true == fIsDebugMode && 0 < nTextSpoolLength && fText) {
						debugPrint(String.format("相対位置移動量=[%d], 前=[%d], 今=[%d], 元(400dpi)=[%d]",
								nMoveX, nCurLinePrintX, nProcX, pTextData.nX));
					}
					if (0 < nMoveX) {
						outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
					} else if (0 > nMoveX) {
						if (-1 == pTextData.nFontNum) {
							// Default-font text moving left: CR followed by a relative move from 0
							// (CourierCR 1 or -1), or an absolute move of X / 3 followed by the
							// remainder (CourierCR 0). 100 gives an absolute 33 and a relative 1.
							if (-1 != nCariageReturnCmdIdx && (1 == fCourierCR || -1 == fCourierCR)) {
								outputCommand(nCariageReturnCmdIdx, null, 0);
								saParam[0] = nProcX;
								outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
							} else if (-1 != nAbsHorizPosSetCmdIdx && 0 == fCourierCR) {
								saParam[0] = nProcX / 3;
								outputCommand(nAbsHorizPosSetCmdIdx, saParam, -1);
								int nRemainX = nProcX % 3;
								saParam[0] = nRemainX;
								if (0 != nRemainX) {
									outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
								}
							} else {
								// When no return command can be used, X stays where the head is
								// and the character prints there.
								nProcX += -nMoveX;
							}
						} else if (fESCP && 1 < nCurLineSize) {
							// ESC/P on a double-height line always uses the absolute X / 3 move
							// with a remainder, instead of a CR.
							saParam[0] = nProcX / 3;
							outputCommand(nAbsHorizPosSetCmdIdx, saParam, -1);
							int nRemainX = nProcX % 3;
							saParam[0] = nRemainX;
							if (0 != nRemainX) {
								outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
							}
						} else if (-1 != nCariageReturnCmdIdx) {
							outputCommand(nCariageReturnCmdIdx, null, 0);
							saParam[0] = nProcX;
							outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
						} else {
							// No CR defined: the character is printed at the current head
							// position.
							nProcX += -saParam[0];
						}
					}
				}
				// @sys_PosX gets the X that was actually used.
				varData[20].nContent = nProcX;
				nCurLinePrintX = nProcX;

				if (fText) {
					// 文字の出力
					byte nHorzSize = pTextData.nHorzSize;
					// Ratios are limited to nMaxMagnifyRatio. Ratio 0 means half size.
					byte nHorzRatio = (nHorzSize > nMaxMagnifyRatio) ? nMaxMagnifyRatio : nHorzSize;
					int nZenkaku;
					int nCharWidth;
					// Full-width characters are nBaseSize wide, or the multi-point width.
					// Half-width ones are half of that, unless a half-to-full conversion at ratio
					// 0 keeps the full base.
					if (true == pTextData.fZenkaku) {
						nZenkaku = 1;
						nCharWidth = fMultiPointProc ? convertPointSizeToDotSize(pTextData.nPoint, nBaseSize) : (int)nBaseSize;
					} else {
						nZenkaku = 0;
						int nHalfWidth = (0 == nHorzSize && true == pTextData.fHanToZenConvert) ? (int)nBaseSize : nBaseSize / 2;
						nCharWidth = fMultiPointProc ? convertPointSizeToDotSize(pTextData.nPoint, nHalfWidth) / 2 : nHalfWidth;
					}
					byte nVertRatio = (nVertSize > nMaxMagnifyRatio) ? nMaxMagnifyRatio : nVertSize;
					byte nDir = (byte)pTextData.nDir;
					// Half-width spaces print nothing except on PR201 without HanSpaceCut. They
					// still advance the head below.
					if (32 == pTextData.bOutChar2 && 0 == pTextData.bOutChar1 && (!fPR201 || true == fHanSpaceCut)) {
						// 半角スペースは出力しない
						nLastCharState = (byte)(!fPR201 ? 0 : -1);
					} else {
						// Loads the character and its attributes into the system variables that
						// TextOutput reads.
						varData[8].nContent = nHorzRatio;
						varData[9].nContent = nVertRatio;
						varData[3].nContent = nZenkaku;
						varData[6].nContent = (char)pTextData.bOutChar1;
						varData[7].nContent = (char)pTextData.bOutChar2;
						varData[13].nContent = pTextData.nFontNum;
						varData[15].nContent = pTextData.nBold;
						varData[16].nContent = pTextData.nItalic;
						varData[17].nContent = pTextData.nOutline;
						varData[18].nContent = pTextData.nShadow;
						if (fMultiPointProc) {
							varData[10].nContent = pTextData.nPoint;
						}
						// Gaiji: the glyph is registered first, then TextOutput prints code 119/33
						// instead of the original bytes.
						if (0 < nZenkaku && 1 == pTextData.swCodeIsGaiji) {
							outputGaiji(pTextData.nFontNum, (char)pTextData.nSjisCode >>> 8, (char)pTextData.nSjisCode & 0xff, nDir,
									pTextData.nBold, pTextData.nItalic, pTextData.nOutline, pTextData.nShadow, pTextData.nRoll,
									pTextData.nUniCode);
							varData[6].nContent = 119;
							varData[7].nContent = 33;
						}
						executeFunction(1);
						// State for the next entry: 1 outside PR201. On PR201, 2 or 3 for
						// individually printed Courier (double height or not), otherwise 127.
						nLastCharState = fPR201
								? (-1 == pTextData.nFontNum && fCourierByPR201 && 0 == pTextData.nDir) ? (byte)((1 < nVertRatio) ? 2 : 3)
								: (byte)127 : (byte)1;
					}

					// 文字送り量
					int nAdvance = (1 > nZenkaku && -1 == pTextData.nFontNum && -1 != nCourierPitchByte)
							? (true == isLocaleOtherThanJapanese && 1 > nDir && 1 != nHorzRatio) ? (1 < nHorzRatio) ? nCourierPitchByte * nHorzRatio : nCourierPitchByte / 2 + 2
							: (int)nCourierPitchByte : (0 == nHorzRatio) ? nCharWidth / 2 : (1 < nHorzRatio) ? nCharWidth * nHorzRatio : nCharWidth;
					// Advance: default-font half-width characters use the Courier pitch (locale
					// rules for ESC/P outside Japan), others use nCharWidth halved at ratio 0 or
					// multiplied above 1. A full-width character at base 24 and ratio 2 advances
					// 48, and fBugFixQuarterWidthAdjust adds 1 for an unmagnified full-width
					// character.
					nCurLinePrintX += (true == fBugFixQuarterWidthAdjust && 0 < nZenkaku && 0 == nVertSize && 0 == nHorzSize) ? nAdvance + 1
							: nAdvance;

					// The character is taller than the base. A feed is owed before the next line:
					// the ESC/P offset back, or nTateBaiAdjust.
					if (((0 == nVertRatio) ? nBaseSize / 2 : (1 < nVertRatio) ? nBaseSize * nVertRatio : (int)nBaseSize) > nBaseSize) {
						// 縦倍角
						nPendingFeed = (0 < nLastCharState) ? (0 < nTateBaiOffsetY) ? -nTateBaiOffsetY : nTateBaiAdjust : 0;
						// Only states 127 and 2 keep double-height tracking on. States -1 and 3
						// switch it off for this page.
						if (127 != nLastCharState && 2 != nLastCharState) {
							if (-1 == nLastCharState || 3 == nLastCharState) {
								nTateBaiCount = 0;
								fTateBaiFeed = false;
							}
						} else {
							nTateBaiCount = 1;
							fTateBaiFeed = true;
						}
					} else if (127 == nLastCharState) {
						nTateBaiCount = 0;
					}
					nCurLineSize = nVertSize;
					// Spool and queue entries are released as soon as they have been output.
					textSpool[nTextIndex] = null;
					nMaxLineVertSize = (nVertRatio > nMaxLineVertSize) ? nVertRatio : nMaxLineVertSize;
					nPrevUniqIndex = pTextData.nUniqIndex;
				}
				else if (1 == nKind) {
					// イメージデータ
					putImageData(pCoordSds);
					// The head ends one column after the band's last column, with the adjust
					// added.
					nCurLinePrintX = pCoordSds.nEndX + nAdjustX + 1;
					nTateBaiCount = 0;
					nLastCharState = -128;
					if (fPR201) {
						fTateBaiFeed = false;
					}
				}
				else {
					// バーコード
					putBarcodeData(pCoordSds.barcode);
					// Barcodes, like images, end double-height tracking.
					nTateBaiCount = 0;
					nLastCharState = -128;
					if (fPR201) {
						fTateBaiFeed = false;
					}
				}
				nPrevY = pCoordSds.nY;
				nPrevKind = nKind;
				coordData[nCoordIdx] = null;
			}
		}

		// The double-height feed setting carries over to the next page.
		this.fTateBaiFeed = fTateBaiFeed;
		nCurUniqueIndex = 0;
		// Keeps the capacities and sets both counts to 0, so the arrays are reused on the next
		// page.
		this.nSpoolTextManage = nSpoolTextManage >>> 32 << 32;
		this.nCoordDataManage = nCoordDataManage >>> 32 << 32;
		nGlobalCoordIdx = -1;

		// 連続用紙の場合はページ長までの送り量を設定する
		if (true == isContinuousForm) {
			// Continuous forms feed the rest of the page: RenLength * (nFeedResol / 6) minus the
			// position reached, so 66 lines at 240 dpi give 2640 dots in total. PageEndOutput
			// reads it from @sys_RemainFeed.
			int nFormFeed = fForm.getMainForm().getRenLength() * (nFeedResol / 6);
			if (fPageFeedOnly) {
				this.varData[11].nContent = nFormFeed;
			} else {
				this.varData[11].nContent = nFormFeed - nCurLineY;
				if (0 < nTateBaiCount) {
					this.varData[11].nContent -= nTateBaiAdjust;
				}
			}
		}

		// User PAGEENDOUT bytes come before the PageEndOutput function. In page delimiter mode the
		// delimiter follows, with its offset recorded.
		putUserCommandData("PAGEENDOUT");
		executeFunction(5);
		if (nDelimiterCmdIdx != -1 && nDelimiterInsertMode == 1) {
			outputCommand(nDelimiterCmdIdx, null, 0);
			sbDelimiterOffset.append(Long.toString(fSpooler.getNumberOfBytesWritten()) + ",");
		}
	}

    
    /**
     * 各プリンタ言語に応じ、ページごとに設定が必要な変数を設定します。
     */
    private void clearLocalPageControlVariables( ){
    	// Copies form and property values into their system variables before any page output, so
    	// every script function of the page sees them.
    	VariableData v[] = this.varData;
    v[0].nContent  =  this.fForm.getMainForm().getSize();

    v[23].nContent = this.fForm.getMainForm().getRenLength();

    v[22].nContent = (fUsePageSize) ? 1 : 0;
    v[35].nContent = this.fProps.getTrayDevice(
    	this.fForm.getMainForm().getTray(), 0);
    v[38].nContent =  (fUseMultiPoint && fUseMultiPointProcOn) ? 1 : 0;

    // Enum.valueOf needs the exact constant name, so a language that only matches ignoring case
    // throws IllegalArgumentException.
    DotPrinterLanguage pLang = DotPrinterLanguage.valueOf(this.fPrinterLanguage);

    switch (pLang) {
		case PR201:
				v[14].nContent  =  nUseFontOption;
	      	v[27].nContent  =  nCourierFontNumPR201;
				v[28].nContent  =  nUsePR201Synchro;
				v[29].nContent  =  nPrintDirection;
				v[41].nContent  =  fSoftwareReset;
				v[43].nContent = fPR201NewFontCommand; // 0:しない、1:する

				// トレイ指定ではなくアウトプットビン指定
				v[40].nContent =
					fProps.getOutputBinDevice(fForm.getMainForm().getOutputBin(), 0);
				break;
		case ESCP:
				v[26].nContent = this.nCourierFontNumESCP;
				v[36].nContent =  this.nFormFeedCut;
				v[42].nContent  =  this.fCharacterCode; // 文字コード指定
				v[44].nContent  =  this.nPublishVS20PgSttOutCmd; // 5577ESCP2.0系出力先指定コマンド発行指定
				if (0 < this.nUseCutSheetFeeder) {
					v[39].nContent = this.fBin;
				}
				
				// 国際対応
				if( true == this.isLocaleOtherThanJapanese ){
					// 印字ヘッドのピン数
					v[45].nContent = this.printerPinNumByESCP;
					
					// 仕向け地を指定
					v[46].nContent = (0xFF & this.intlCharSetByESCP);
				}
				break;
		// IBM5577 falls through to default and returns, so @sys_fUseCSF (index 12) is set only for
		// PR201 and ESC/P.
		case IBM5577:
				v[34].nContent  =  nCourierFontNum5577;
		default:
				return;
    }


		v[12].nContent =  nUseCutSheetFeeder;
    }

		@Override
		protected boolean canRegister(LineDataAccess attr) {
			return false;
		}

		@Override
		protected boolean canRegister(TextDataAccess attr) {
			return false;
		}

		@Override
		protected boolean canRegister(BoxDataAccess attr) {
			return false;
		}

		@Override
		public boolean canReadFreeResolution() {
			return true;
		}

	  /**
	   * 1ページ分の描画と出力を行います。
	   */
		@Override
	  protected void pageOut() {
			// Does nothing when fCurrentPage is above zero.
			if(this.fCurrentPage > 0) {
				return;
			}
			// Each page starts from a blank canvas of the size chosen in formSetup.
			if (true == this.useImageCanvas) {
				// 描画メモリをクリアまたは再作成
				this.imageData.clearOrRecreateData(this.nImageSizeX, this.nImageSizeY);
			}
			this.clearLocalPageControlVariables();

			// 下地印字
			this.drawWatermark();

			// Line描画
				if (this.fLineIsPrint) {
					// Lines and boxes can still create the canvas here when formSetup found
					// nothing to rasterize.
					if (true != this.useImageCanvas) {
						final FormInfoAccess accFormInfo = this.fForm;

						if ((0 < accFormInfo.getLineCount())
							|| (0 < accFormInfo.getBoxCount())) {
							imageCanvasSetup(accFormInfo.getMainForm(), this.isContinuousForm);
						}
					}
					this.drawBoxes();
					this.drawLines();
				}

			// Image描画
			if(this.fBitmapIsPrint) {
				// Bitmap描画
				this.drawBitmaps();
			}

			this.drawBarcodes();

			// Kept so the resolution can be restored after each drawing pass.
			final int nVertResolution = this.fResolution;

			this.fOnlyImageTextPutMode = true;
			// First pass, soft fonts only: texts are drawn as glyph images into the canvas at the
			// form resolution. This must happen before the canvas is cut into bands.
			if (this.fUseSoftFont) {
				this.fResolution = this.fResolutionDependence;

				if(this.fTextIsPrint) {
					this.drawTexts();
				}
				this.drawFields();
				this.fResolution = nVertResolution;
			}

			// The canvas is also written as a bitmap file (ImageDbgFile), which only requires the
			// canvas to exist.
			if (null != this.imageData) {
				this.imageData.setBmpFileName(this.strBmpFileName);
				try {
					this.imageData.writeToBitmap();
				} catch (IOException e) {
					warningPrint(e);
				}
			}
			// Cuts the finished canvas into image bands in the queue. Text spooled in the second
			// pass is sorted in among them.
			this.putImageDataToPieceImage();

			this.fOnlyImageTextPutMode = false;
				// Second pass: text positions are read in form resolution, and characters are
				// spooled rather than drawn.
				this.fResolution = this.fResolutionDependence;
			if(this.fTextIsPrint) {
				this.drawTexts();
				}
				this.drawFields();


				this.fResolution = nVertResolution;
			// Outputs the whole queue and finishes the page.
			this.putPrintDataFromSpoolElement();


		}

		/**
		 * バーコードをコマンドで出力可能かどうか判断します。
		 */
		private boolean canBarcodeOutCommand(Barcode argBcAcc) {
			if( ! this.fUseBarcodeCommand ) {
		return false;
		}
		Barcode bcAcc = argBcAcc;
			// fBarValidates must hold an entry for the barcode's type, which the BarcodeValid
			// constant sets.
			if( this.fBarValidates[ bcAcc.getType() ] == false ) return false;
			if( bcAcc.getRotation() != 0 && this.fUseBarVertical == false ) return false;
		return true;
	}

	/**
	 * モノクロ画像を描画します。
		@param x x座標。
		@param y y座標。
		@param width 横幅。
		@param lineBufferByteCnt 横方向のビットイメージの幅(バイト数)。
		@param logicalWhite
		@param rowCount
		@param imageBuffer ビットイメージが格納された、ビットイメージのライン配列。
	 */
	@Override
	protected void drawMonochromeImage(final int x, final int y,
			final int width, final int lineBufferByteCnt,
			final int logicalWhite, final int rowCount,
			final byte imageBuffer[]) {
	    // The height is taken from the buffer length divided by the bytes per line.
	    this.imageData.CopyBitmap(imageBuffer, x, y, width, imageBuffer.length / lineBufferByteCnt, lineBufferByteCnt);
	}

	/**
	 * ボックスの描画を実行します。
		@param attr ひとつのBOXのデータ。
	 */
	@Override
	protected void drawBox(BoxDataAccess attr) {

		if (!this.fLineIsPrint) {
			return;
		}
		BoxDataAccess b = attr;
		
		// ビット1が立っている場合は位置補正を打ち消したデータで描画する。
		if( 1 == (1 & this.intelligentImageCanvas>>>1) ){
			// When bit 1 is set, the box is read without the form adjust, because the canvas
			// already includes it.
			b = createAdjustCanceller((ItemData) b, BoxDataAccess.class);
		}

		// Coordinates are scaled from the form resolution to printer dots. The width is passed
		// unscaled.
		int width = b.getWidth();
		int x1 = this.convert400toMyResol(b.getStartX());
		int y1 = this.convert400toMyResol(b.getStartY());
		int x2 = this.convert400toMyResol(b.getEndX());
		int y2 = this.convert400toMyResol(b.getEndY());
		int radiusX = this.convert400toMyResol(b.getRadius());

		if (this.isDebugMode()) {
			StringBuilder builder = new StringBuilder(96);
			Formatter formatter = new Formatter(builder);
			formatter.format("<DrawRectangle> x1,y1=[%d,%d], x2,y2=[%d,%d]",
				x1, y1, x2, y2);
			this.debugPrint(builder.toString());
		}

		this.imageData.DrawRectangle(x1, y1, x2, y2, b.getCorner(),
			radiusX, b.getPaint(), b.getGrayLevel(),
			b.getOutline(), b.getKind(), width, b.getCornerKind());
	}

	/**
	 * ラインの描画を実行します。
	 @param attr 1本の線の属性。
	 */
	@Override
	protected void drawLine(LineDataAccess attr) {

		if (false == this.fLineIsPrint) {
			return;
		}
		// ビット1が立っている場合は位置補正を打ち消したデータで描画する。
		if( 1 == (1 & this.intelligentImageCanvas>>>1) ){
			attr = createAdjustCanceller((ItemData) attr, LineDataAccess.class);
		}

		LineDataAccess b = attr;
		int width = b.getWidth();
		int x1 = this.convert400toMyResol(b.getStartX());
		int y1 = this.convert400toMyResol(b.getStartY());
		int x2 = this.convert400toMyResol(b.getEndX());
		int y2 = this.convert400toMyResol(b.getEndY());

		if (this.isDebugMode()) {
			StringBuilder builder = new StringBuilder(96);
			Formatter formatter = new Formatter(builder);
			formatter.format("<DrawLine> x1,y1=[%d,%d], x2,y2=[%d,%d]",
				x1, y1, x2, y2);
			this.debugPrint(builder.toString());
		}

		// 始点の負の座標は0にする
		if( 0 > x1 ) x1 = 0;
		// Negative start points are clamped to 0. End points are not clamped.
		if( 0 > y1 ) y1 = 0;

		this.imageData.DrawLine(x1, y1, x2, y2, b.getKind(), width);
	}

	/**
	 * SHIFT-JISからJISへコードを変換します。
	 *
	 * @param str1
	 *     読みこんできた文字コード。
	 * @param ntyp
	 *     読み込んできた文字コードが2byteか。
	 * @param outStr
	 *     結果出力用バッファ。
	 * @return 半角を全角に変換した場合はtrue。
	 */
	private boolean convertSJisToJis(
		final byte str1[], final boolean ntyp, final byte outStr[]) {
		// Converts an SJIS pair to JIS: 0x82 0xA0 gives 0x11, then 0x22, then 0x23 for the first
		// byte, and 0xA0 ≥ 0x9F gives 0x22 and a first byte of 0x24, so the result is 0x2422.
		int char1 = 0, char2 = 0;
		byte strtemp[] = new byte[2];
		boolean retval = false;
		if (false == ntyp) {
			// 1byte目の文字コードを取得
			char1 = ((char) str1[0]) & 0xFF;

			// Half-width codes pass through unconverted, as {0, code}, unless HANKAKU_KUBUN is 1
			// and the code is at least a space.
			if (1 != this.nHankakuKubun || char1 < ' ') {
				// 変換せずにそのまま返す
				outStr[0] = 0;
				outStr[1] = str1[0];
				return retval;
			}
			retval = true;
			// The table holds two bytes per code starting at 0x20, so code c reads entries (c -
			// 0x20) * 2 and the next one.
			strtemp[0] = bZenkakuTBL[(char1-0x20)*2];
			strtemp[1] = bZenkakuTBL[(char1-0x20)*2 + 1];
		}
		else {
			strtemp = str1;
		}
		char1 = ((char) strtemp[0]) & 0xFF; // 1byte目の文字コードを取得
		char2 = ((char) strtemp[1]) & 0xFF; // 2byte目の文字コードを取得

		// First byte: lead bytes up to 0x9F subtract 0x71, higher ones 0xB1, then the value is
		// doubled and 1 is added.
		if (char1 <= 0x9F) {
			char1 = (char) (char1 - 0x71);
		} else {
			char1 = (char) (char1 - 0xB1);
		}
		char1 = (char) (char1 << 1); // 1byte目の文字コード変換を行う。
		char1 = (char) (char1 + 1);
		// Second byte: from 0x9F upward subtract 0x7E and add 1 to the first byte, from 0x80
		// subtract 0x20, below that subtract 0x1F. 0x88 0x9F therefore gives 0x3021.
		if (char2 >= 0x9F) {
			char2 = (char) (char2 - 0x7E);
			char1 = (char) (char1 + 1); // 2byte目の文字コード変換を行う。
		} else {
			if (char2 > 0x7F) {
				char2 = (char) (char2 - 0x20); // 2byte目の文字コード変換を行う。
			} else {
				char2 = (char) (char2 - 0x1F); // 2byte目の文字コード変換を行う。
			}
		}
		outStr[0] = (byte) char1;
		outStr[1] = (byte) char2;

		return retval;
	}


	/**
	 * テキストをスプールに追加します。
	 * @return 座標登録の結果。スプールしない場合はInteger.MIN_VALUE。
	 */
	private int append2SpoolText(
			final int x, final int y, // x:横、y:縦
			final byte str[], // 文字コード
			final boolean zenkaku, // 全角指定か
			final int lengthX, final int lengthY, // 縦横サイズ
			final int strong, // ボールド指定
			final int font, // フォント番号
			int point, // ポイント数
			final int italic, // イタリック指定
			final int type, // アウトライン指定
			final int shadow, // シャドウ指定
			final int rot, final int kaiten, // 印刷方向、回転角度
			final int hankakuSpace,
			final int unicode, final SoftFontManager softFontManager) {

		// Spools one character and queues it. It returns the queue index, or Integer.MIN_VALUE for
		// a skipped space or a character drawn as a soft-font image.
		int resultX = 0, resultY = 0;
		byte strArray[] = str;

		boolean cnvJisRet = false;
		byte f[] = new byte[2];
		int d[] = new int[2];

		if (this.isDebugMode()) {
			StringBuilder builder = new StringBuilder(128);
			if (true == zenkaku) {
				int char1 = ((char) str[0]) & 0xFF; // 1byte目の文字コードを取得
				int char2 = ((char) str[1]) & 0xFF; // 2byte目の文字コードを取得
				Formatter formatter = new Formatter(builder);
				formatter.format("X,Y=[%d,%d], Str=[%x,%x], W,H=[%d,%d]"
					+ ", Bold=[%d], Font=[%d], Point=[%d], Dir=[%d]", x, y
					, char1, char2, lengthX, lengthY, strong, font
					, point, rot);
			} else {
				int char1 = ((char) str[0]) & 0xFF; // コードを取得
				Formatter formatter = new Formatter(builder);
				formatter.format("X,Y=[%d,%d], Str=[%x], W,H=[%d,%d]"
					+ ", Bold=[%d], Font=[%d], Point=[%d], Dir=[%d]", x, y
					, char1, lengthX, lengthY, strong, font, point, rot);
			}
			debugPrint(builder.toString());
		}

		// スペースは印刷しない
		if( true != zenkaku ) {
			// 半角スペースカットが有効な場合は半角スペースを印刷しない
			if( 0x20 == (0xFF&str[0]) && true == this.fHanSpaceCut ) {
		// Half-width spaces are dropped only with HanSpaceCut. Full-width spaces are dropped when
		// the code point is inside the BMP.
		return Integer.MIN_VALUE;
		}

		} else if( unicode <= 0xFFFF && 0x81 == (0xFF&str[0]) && 0x40 == str[1] ) {
			// 全角スペース
			return Integer.MIN_VALUE;
		}

		// Used count and capacity come from the packed long. The count is written back only when
		// the character is committed at the end.
		final int usedSpoolNum = (int)this.nSpoolTextManage;
		int curAllocSize;
		TextSpoolData spStr[];
		// スプール確保
		if( 1 > usedSpoolNum ){
			// Spool capacity starts at 100 and grows by 100.
			curAllocSize = 100;
			spStr = new TextSpoolData[ curAllocSize ];
			this.textSpool = spStr;
		}
		else{
			curAllocSize
				= (int)(this.nSpoolTextManage >>> Integer.SIZE);

			if( usedSpoolNum < curAllocSize ){
				// 未使用がある
				spStr = this.textSpool;
			}
			else{
				// 拡張
				curAllocSize += 100;
				spStr = new TextSpoolData[ curAllocSize ];
				System.arraycopy( 
					this.textSpool, 0, spStr, 0, usedSpoolNum );
				this.textSpool = spStr;
			}
		}

		byte outChar2Byte[];


		// cnvJisRet => 半角→全角変換をしたかどうかのフラグ
		if( false == zenkaku && font == -1 && 1 == this.nCourierProcessKind ) {
						// 半角 AND フォント指定無し AND 半角クーリエ処理
						outChar2Byte = this.bWork4append;
						// Half-width default-font Courier keeps the raw byte with 0 as the second
						// byte.
						outChar2Byte[0] = strArray[0];
						outChar2Byte[1] = 0;
		} else {
			// fEncoding keeps the bytes unchanged. Otherwise convertSJisToJis converts them, and
			// its return value records a half-to-full conversion.
			if( this.fEncoding ) {
			outChar2Byte = this.bWork4append;
			outChar2Byte[0] = strArray[0];
			outChar2Byte[1] = strArray[1];
		} else {
			outChar2Byte = this.bWork4append;
			cnvJisRet = this.convertSJisToJis( strArray, zenkaku, outChar2Byte);
		}
		}

		// append文字列をスプールする。
		spStr[ usedSpoolNum ] = new TextSpoolData();


		// X is scaled to the print resolution and Y to the feed resolution, so both units match
		// the feed and move commands.
		spStr[ usedSpoolNum ].nX
				= resultX = this.convert400toMyResol(x);
				spStr[ usedSpoolNum ].nY
				= resultY = this.convert400toMyResolY(y);
		spStr[ usedSpoolNum ].bOutChar1
				= outChar2Byte[0];
		spStr[ usedSpoolNum ].bOutChar2
				= outChar2Byte[1];

		spStr[ usedSpoolNum ].fZenkaku
				= zenkaku;
		spStr[ usedSpoolNum ].nHorzSize
				= (byte)lengthX;
		spStr[ usedSpoolNum ].nVertSize
				= (byte)lengthY;
		spStr[ usedSpoolNum ].nBold
				= strong;
		spStr[ usedSpoolNum ].nFontNum
				= font;
		spStr[ usedSpoolNum ].nPoint
				= point;
				spStr[ usedSpoolNum ].nItalic
				= italic;
		spStr[ usedSpoolNum ].nOutline
				= type;
		spStr[ usedSpoolNum ].nShadow
				= shadow;
		// Characters of one text item share the current unique index. Absolute positioning mode 2
		// uses it to tell items apart.
		spStr[ usedSpoolNum ].nUniqIndex
				= this.nCurUniqueIndex;
		spStr[ usedSpoolNum ].nDir
				= rot;
		spStr[ usedSpoolNum ].nRoll
				= kaiten;
		spStr[ usedSpoolNum ].fHanToZenConvert
				= cnvJisRet;   
				spStr[ usedSpoolNum ].nUniCode = 0; 
				f[0] = 0;
		boolean fFontChange = true;
		// Any of bold, italic, outline or shadow counts as a font change for judgeGaijiCode.
		if( strong == 0 && italic == 0 && type == 0 && shadow == 0 ) {fFontChange = false;}
		try {
			// Compulsion mode replaces the point size for gaiji detection.
			if (true == this.fSoftFontCompulsionMode) {
				point = this.fSoftFontCompulsionSize;
			}
			if (true == zenkaku) {
				// Keeps the SJIS code for outputGaiji.
				spStr[usedSpoolNum].nSjisCode = (char)((char)((char)str[0]<<8) | (char)((char)str[1]&0xFF));
				spStr[usedSpoolNum].swCodeIsGaiji
					= this.fSoftFontManager.judgeGaijiCode(font, ((char)str[0])&0xFF
					, ((char)str[1])&0xFF, point, rot, strong != 0
					, italic != 0, fFontChange, hankakuSpace
					, pointToDpi(point, this.nResolution, 1)
					, this.fUseSoftFont
					, this.fSoftFontCompulsionMode
					, unicode
					, f, d
				);
			} else if( this.fUseSoftFont ) {
				spStr[usedSpoolNum].swCodeIsGaiji
					= this.fSoftFontManager.judgeGaijiCode(font, 0, ((char)str[0])&0xFF
					, point, rot, strong != 0, italic != 0
					, fFontChange, hankakuSpace, pointToDpi(point, this.nResolution, 1)
					, this.fUseSoftFont
					, this.fSoftFontCompulsionMode,
					unicode, f, d
				);
			} else{
		spStr[usedSpoolNum].swCodeIsGaiji = 0;
	}
	}
		catch( Exception e ) {
			// An exception while detecting a gaiji treats the character as an ordinary one.
			spStr[usedSpoolNum].swCodeIsGaiji = 0;
		}

		// 外字の表示位置補正量
		int offset[] = new int[2];
		
		// Result 1 with f[0] = 1 moves the character down by the font's descent at 24 dots and
		// keeps its code point.
		if (spStr[usedSpoolNum].swCodeIsGaiji == 1 &&
			f[0] == 1) {
			spStr[usedSpoolNum].nUniCode = unicode;
			int ascent = softFontManager.getAscent(24);
			int descent = softFontManager.getDesecnt(24);
			if (!(ascent < 0d && descent < 0d)) {
				// Descent分文字を下にずらす
				offset[1] += descent;
				resultX = spStr[ usedSpoolNum ].nX = this.convert400toMyResol(x);
				resultY = spStr[ usedSpoolNum ].nY = this.convert400toMyResolY(y + offset[1]);
			}
		}
		else if (spStr[usedSpoolNum].swCodeIsGaiji == 2) {
			// Result 2 was drawn as an image in the first pass. Only its offset is adjusted, and
			// it returns without counting the slot or queueing it, so the next character reuses
			// the slot.
			int dpi;
			dpi = pointToDpi(point, this.nResolution, 1);
			if (softFontManager != null) {
				int ascent = softFontManager.getAscent(dpi);
				int descent = softFontManager.getDesecnt(dpi);
				if (!(ascent < 0d && descent < 0d)) {
					// 回転角度に応じてDescent分ずらす
					switch (kaiten) {
						case 0:
							offset[1] -= descent;
							break;
						case 90:
							offset[0] -= descent;
							break;
						case 180:
							offset[1] += descent;
							break;
						case 270:
							offset[0] += descent; 
							break;
						default:
							break;
					}
					spStr[usedSpoolNum].nX = this.convert400toMyResol(x + offset[0]);
					spStr[usedSpoolNum].nY = this.convert400toMyResolY(y + offset[1]);
				}
			}
			return Integer.MIN_VALUE;
		}

		// Commits the slot by raising the used count, then queues the character with its unique
		// spool index.
		this.nSpoolTextManage = (long) curAllocSize << Integer.SIZE | usedSpoolNum + 1;
		return appendCoordinate(resultX, resultY, (byte) 2, usedSpoolNum,
			Integer.MIN_VALUE, resultY);
	}
	
    /**
     * Soft fonts are drawn through drawVariablePitchText instead, so this hook and the barcode
     * text hooks below do nothing.
     */
    @Override
	protected void drawSoftFont(TextDataAccess item) {
		// TODO: 未サポート
		
	}

	@Override
	protected void maskSoftFont(TextDataAccess item) {
		// TODO: 未サポート
		
	}

	@Override
	protected void drawBarcodeTextsStart() {
		// TODO: 未サポート
    	
	}

	@Override
	protected void drawBarcodeTextsEnd() {
		// TODO: 未サポート
		
	}

	@Override
	protected void drawBarcodeText(TextDataAccess item) {
		// TODO: 未サポート
    	
	}

	@Override
	protected void drawBarcode(BarcodeDataAccess item) {
		/* 種別19のバーコードは出力しない */
		if(item.getKind() != 19) {
			// Kind 19 barcodes are skipped. All others are drawn with the barcode check disabled,
			// and when bit 1 is set their position is read without the adjust.
			if(1 == ((intelligentImageCanvas >>> 1) & 1)){
				item = createAdjustCanceller((ItemData) item, BarcodeDataAccess.class);
			}
			item.enableBarcodeCheck(false);
			super.drawBarcode(item);
		}
	}

	/**
	 * Scales a form coordinate to print dots and truncates: 400 at 400 dpi becomes 180 at 180 dpi.
	 * When both resolutions match the value is returned unchanged.
	 */
	private int convert400toMyResol(int nValue) {
		int result = 0;
		if(this.fResolutionDependence != nResolution)
			result = (int)((double)nValue / this.fResolutionDependence * nResolution);
		else
			result = nValue;
		return result;
	}
	
	private int convert400toMyResolY(int nValue) {
	    // Y is always scaled to the feed resolution: 400 becomes 240 with the default FeedDPI.
	    return (int)((double)nValue / fResolutionDependence * nFeedResol);
	}

	private int getIndexFromCommandName(String strCommandName) {
		int i;
		int result = -1;
		for (i = 0; i < nCmdUserDataCount; i++) {
			if(strCommandName.equalsIgnoreCase(cmdUserData[i].strCommandName)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * A name already registered is overwritten. A new name grows the table by one. The remaining
	 * tokens are converted to the stored bytes.
	 */
	private void storeUserCommandData(String[] awszSplitText) throws Exception {
		int		i;
		if((i = getIndexFromCommandName(awszSplitText[0])) < 0) {
			if(nCmdUserDataCount == 0) {
				cmdUserData = new CommandData[1];
				i = 0;
			} else {
				CommandData[] tmp = cmdUserData;
				int len = cmdUserData.length;
				cmdUserData = new CommandData[len + 1];
				System.arraycopy(tmp, 0, cmdUserData, 0, len);
				i = cmdUserData.length - 1;
			}
			cmdUserData[i] = new CommandData();
			nCmdUserDataCount++;
		}
		cmdUserData[i].strCommandName = awszSplitText[0];
		
		String[] chars = new String[awszSplitText.length - 1];
		System.arraycopy(awszSplitText, 1, chars, 0, awszSplitText.length - 1);
		
		cmdUserData[i].bData = ASCII.convertAsciiToHex(chars);
		
	}

	@Override
	public int comout(String strCommandLone, String[] awszSplitText) {
		
		// Stores the four hook names and handles JBID. Other commands and single-token input are
		// ignored and return 0.
		int iRetValue = 0;
		if(awszSplitText != null &&
				1 < awszSplitText.length) {
			if(true == awszSplitText[0].equalsIgnoreCase("INITIALOUT") ||
					true == awszSplitText[0].equalsIgnoreCase("FINALOUT") ||
					true == awszSplitText[0].equalsIgnoreCase("PAGESTARTOUT") ||
					true == awszSplitText[0].equalsIgnoreCase("PAGEENDOUT")) {
				
				try {
					// A conversion failure returns -40 and writes a warning.
					storeUserCommandData(awszSplitText);
				} catch(Exception e) {
					/* 引数異常 -40 */
					iRetValue = -40;
					warningPrint(e);
				}
			} else if(true == awszSplitText[0].equalsIgnoreCase("JBID")) {
				/* 区切りコード出力タイミング変更 */
				int nMode = Integer.parseInt(awszSplitText[1]);
				/* 0-フィーダ交換 1-改ページ時 2-リモートOFF時 */
				if( nMode >= 0 && nMode <= 2 )
					nDelimiterInsertMode = nMode;

			}
		}
		return iRetValue;
	}

	private void putUserCommandData(String szCommandName) {
		int i;
		// Hooks that were never registered write nothing.
		if((i = getIndexFromCommandName(szCommandName)) >= 0) {
			if(cmdUserData[i].bData != null) {
				putPrintData(cmdUserData[i].bData, -1);
			}
		}
	}

	/**
	 * Replaces each code point above 0xFFFF (a surrogate pair) with one full-width space, so "A",
	 * a pair, "B" becomes "A", U+3000, "B". The encoded bytes then have one character for each
	 * position.
	 */
	private static String SurrogateToFullWidthSpace(String str, int len){
		  	
		StringBuilder strForOutput = new StringBuilder(len);
		int j = 0;
		int nCode;
		while(len > j){
			nCode = str.codePointAt(j);
			if ( 0xFFFF < nCode){
			    /** 全角スペースに置き換え */
			    strForOutput.append('\u3000');
			    j += 2;
			} else {
				strForOutput.append((char)nCode);
			    j++;
			}
		}
		return strForOutput.toString();
	}
	
	/**
	 * TextData(ItemData)を元に文字列描画処理を担当するメソッド
	 * @param item 文字列描画に関わる情報を保持する
	 */
	@Override
	protected void drawVariablePitchText(TextDataAccess item) {
		byte[] aNCharaBuffer;
    	/* 文字列 */
    	String str = item.getDataString();
    	// Empty strings draw nothing.
    	int len = str.length();
    	
		if (1 > len) {
			return;
		}

        /* 指定エンコーディングでバイト列へ変換 */
    	try {
    		// Encodes in the item's encoding after replacing surrogate pairs. An unsupported
    		// encoding draws nothing.
    		String strForOutput = SurrogateToFullWidthSpace(str, len);
			aNCharaBuffer = strForOutput.getBytes(item.getEncoding());
		} catch (UnsupportedEncodingException e1) {
			/* 異常な場合はリターン */
			return;
		}
		
		int nBufferLangth = aNCharaBuffer.length;

		// The item is wrapped only after the string is read, since the proxy changes only position
		// getters.
		if(1 == ((intelligentImageCanvas >>> 1) & 1)){
			item = createAdjustCanceller((ItemData) item, TextDataAccess.class);
		}
	
		/* ドット数で算出された描画情報 */
		/* ポイント */
		int ptFontSize = item.getPoint();
		/* 方向 */
		int nDir = item.getDir();

		int nStartX = item.getPosX(this.fResolutionDependence);
		int nStartY = item.getPosY(this.fResolutionDependence);
		
		int nBold = item.getBold();
		int nItalic = item.getItalic();
		int nOutline = item.getOutline();
		int nShadow = item.getShadow();
		int nRoll = item.getRoll();
		/*   拡大率 */
		int nHorzSizeU = item.getHSizeU();
		int nHorzSizeD = item.getHSizeD();
		int nVertSizeU = item.getWSizeU();
		int nVertSizeD = item.getWSizeD();	
		/*   フォント種別（内部モ-ド） */
		int nKind = item.getKind();
		
		/* 半角のフォント種別 */
		int HanKind = item.getHanKind();

		byte[] gaijiCode = new byte[2];
        int[] gaijiSize = new int[2];
        
   		/* 使用ピッチ */
		TextPitch DotPitch = item.getPitch(this.fResolutionDependence);
		// One position per character, in form dots. Both passes index it with a counter that
		// advances once per character.
		Position[] aPositions = DotPitch.getPositions(nStartX, nStartY);
		
		SoftFontManager softFontManager = fSoftFontManager.getManager(nKind);

		int nHanCount = 0;	/* 半角文字カウント */
		
		int nUniCode;
		
		/* タブを半角スペースに変換するか */
		if (true == isTabToHanSpace) {
			// Tabs become spaces in the byte buffer. The first pass also replaces them in the code
			// point.
			int h0 = 0;
			for ( ; h0<nBufferLangth ; h0++ ) {
				if ( 0x09 == aNCharaBuffer[h0] ) {
					aNCharaBuffer[h0] = 0x20;
				}
			}
		}

		// First pass: only characters that judgeGaijiCode reports as soft fonts (result 2) are
		// drawn into the canvas, and nothing is spooled.
		if (true == fOnlyImageTextPutMode){
			int nKjiCode = 0;
			boolean fSimulate = false;
			if((0 != nBold) || (0 != nItalic) || (0 != nOutline) || (0 != nShadow)) {
				fSimulate = true;	/* 模擬デコレーションが必要 */
			}
			

			// iCount walks bytes (one or two per character), iCharCount walks UTF-16 units, and
			// iPosCount walks positions.
			for(int iCount = 0, iCharCount = 0, iPosCount = 0; nBufferLangth > iCount; iPosCount++) {

				
 				nUniCode = str.codePointAt(iCharCount);
	
				if(true == isTabToHanSpace){
					if(0x09 == nUniCode){
						nUniCode = 0x20;
					}
				}
				/* 文字が全角または半角かを判別 */
				gaijiCode[0] = 0;
				int nGaiji;
				int nFontKind;

				// A lead byte of a double-byte character marks a full-width character, which takes
				// two bytes.
				if(0 != DoubleByteCharacter.chkctype(aNCharaBuffer[iCount], 0)) {
					/* 全角 */
					try {
						if(fSoftFontCompulsionMode) {
							ptFontSize = fSoftFontCompulsionSize;
						}
						nGaiji = fSoftFontManager.judgeGaijiCode(nKind, (char)aNCharaBuffer[iCount] & 0xFF, (char)aNCharaBuffer[iCount + 1] & 0xFF,
								ptFontSize, nDir, (0 != nBold), (0 != nItalic), fSimulate, HanKind, 
								pointToDpi(ptFontSize, nResolution, 1),
								fUseSoftFont, fSoftFontCompulsionMode, nUniCode, gaijiCode, gaijiSize);

					} catch(Exception ex) {
						nGaiji = 0;
					}

					if (nGaiji == 0x02) {
						/* ソフトフォント */
						nKjiCode = (char)(((char)aNCharaBuffer[iCount] << 8) | ((char)aNCharaBuffer[iCount + 1] & 0x00ff));
					}
					iCount += 2;	/* 次へ */

					nHanCount = 0;
					nFontKind = nKind;
				} else {
					/* 半角 */
					nHanCount++;

					try {
						if( fBugFixSoftFontCompulsionMode ) {
							if( fSoftFontCompulsionMode ) {
								ptFontSize = fSoftFontCompulsionSize;
							}
						}

						// Half-width characters with a HanKind pass font kind -1. They are then
						// drawn with kind 2 (HanKind 1) or kind 3 (any other HanKind).
						nGaiji = fSoftFontManager.judgeGaijiCode((0 != HanKind) ? (-1) : (nKind), 0, (char)aNCharaBuffer[iCount] & 0xFF, 
								ptFontSize, nDir, (0 != nBold), (0 != nItalic), fSimulate, HanKind, 
								pointToDpi(ptFontSize, nResolution, 1),
								fUseSoftFont, fSoftFontCompulsionMode, nUniCode, gaijiCode, gaijiSize);

					} catch(Exception ex) {
						nGaiji = 0;
					}

					if (nGaiji == 0x02) {
						nKjiCode = (char)((char)aNCharaBuffer[iCount] & 0xFF);
					}
					if(HanKind != 0) {
						if(HanKind == 1) {	/* 英字フォントを使う */
							nFontKind = 2;
						} else {			/* 欧文フォントを使う */
							nFontKind = 3;
						}
					} else {
						nFontKind = nKind;
					}
					iCount += 1;	/* 次へ */
	
				}
					

				if(nGaiji == 0x02) { /* ソフトフォントの有効性 */
					// Glyph size in print dots from the point size. At 108 points the size is
					// forced to 24 dots unless image output or compulsion mode is on.
					int nTkSizeX = pointToDpi(ptFontSize, nResolution, 1);
					
					if ((ptFontSize == 108) && (nTkSizeX != 24) && !fSoftFontManager.getSoftFontImageOut() && !fSoftFontCompulsionMode) {
						nTkSizeX = 24;
					}
					
					/* 表示サイズ */
					int nWidth = nTkSizeX * nVertSizeU / nVertSizeD;
					int nHeight = nTkSizeX * nHorzSizeU / nHorzSizeD;
					// Rotated half-width glyphs get half the width and twice the height.
					if((nHanCount != 0) && ((nRoll == 90) || (nRoll == 270))) {	/* 90および270度の回転のサイズ */
						nWidth = nWidth / 2;
						nHeight = nHeight * 2;
					}
					int iWidth = nWidth;
					int iHeight = nHeight;
					int nMaxSize = (iWidth >= iHeight) ? iWidth : iHeight;

					int[] summarys = new int[6];
					byte[] softFont = null;
					SoftFontManager softFontMgr = null;
					/** ソフトフォントの転倒文字対応*/
					int nTmp = fSoftFontManager.getForgeFont(nFontKind, nKjiCode);
					if(nTmp != 0){
						nKjiCode = nTmp;
						softFontMgr = fSoftFontManager.getManager();
					}
					else{
						softFontMgr = fSoftFontManager.getManager(nFontKind);
					}
					
					if(softFontMgr != null){
						// Index characters are looked up by code point instead of their byte code.
						if(gaijiCode[0] == 1) {	/* インデックス文字の場合 */
							nKjiCode = nUniCode;
						}

						softFont = softFontMgr.getSoftFont(nKjiCode, gaijiSize[0], nDir, summarys, (0 != nBold), (0 != nItalic));
					}
					
					if (softFont != null) {
						/* ビット反転 */
						for (int i = 0; i < softFont.length; i++) {
							softFont[i] ^= -1;
						}

						// フォント回転
						if (nRoll != 0) {
							// The glyph is inverted and then rotated by the item's roll.
							softFont = softFontMgr.rotateSoftFont(softFont, summarys, nRoll);
						}
						if (softFont != null) {
							int iAmari = (iWidth + 7) / 8;
							
							/* ポイント数から計算で求められたサイズと実際に取得したフォントのサイズが
							 *  異なる場合はリサイズを行う */
							if((nMaxSize != summarys[0]) || (nTkSizeX != nMaxSize) || (iWidth != iHeight) || (summarys[0] != summarys[2])){
							
								// Resizes when the fetched glyph size differs from the target or
								// the glyph is not square. A non-square glyph scales the target by
								// the ratio of its two sizes.
								nWidth = iWidth;	/*	リサイズ前のサイズ	*/
								nHeight = iHeight;
							
								byte[] bitmap;
								if(summarys[0] == summarys[2]){
									bitmap = new byte[iAmari * iHeight];
									imageData.ImageResize( 
											softFont, summarys[0], summarys[0], 
											iWidth, iHeight, bitmap, 7);
								}else{
									/* 取得したフォントのサイズ比で表示サイズを拡大する */
									double dSoftSizeWidth2 = (double)iWidth * ((double)summarys[2] / summarys[0]);
									// Example: a 48 by 48 target with summarys[2] / summarys[0] =
									// 1.5 becomes 72 by 72, and the row bytes are recomputed.
									double dSoftSizeHeight2 = (double)iHeight * ((double)summarys[2] / summarys[0]);
									iWidth = (int)dSoftSizeWidth2;
									iHeight = (int)dSoftSizeHeight2;

									/* バイト境界補正 */
									iAmari = (iWidth + 7) / 8;
									bitmap = new byte[iAmari * iHeight];
									imageData.ImageResize( 
											softFont, summarys[2], summarys[2], 
											iWidth, iHeight, bitmap, 7);
								}
								softFont = bitmap;
							}

							int nItalicMoveX = 0;
							int nItalicMoveY = 0;

							// Rotation offsets make up for the size change, with an extra half
							// cell for rotated half-width glyphs at 90 and 180 degrees.
							int nWidthDiff = iWidth - nWidth;
							int nHeightDiff = iHeight - nHeight;
							switch (nRoll) {
							case 90:
									nItalicMoveY = -1 * nHeightDiff;	/* 90度回転時の補正 */
									if (nHanCount != 0) {
										nItalicMoveY = nItalicMoveY - (nHeight / 2);
									}
								break;

							case 180:
									nItalicMoveX = -1 * nWidthDiff;
									nItalicMoveY = -1 * nHeightDiff;
									if (nHanCount != 0) {
										nItalicMoveX = nItalicMoveX - (nWidth / 2);
									}
								break;

							case 270:
 								nItalicMoveX = -1 * nWidthDiff;
								break;
							default:
								break;
							}
							
							/** 模擬デコレーション対応用 */
							if ((nOutline != 0) || (nShadow != 0)) {
								// Outline and shadow return a new image whose size comes back in
								// summarys[4] and summarys[5].
								softFont = softFontMgr.decorateSoftFont(softFont, iWidth, iHeight,summarys, (0 != nOutline), (0 != nShadow));
								iWidth = summarys[4];	/* デコレーション後のイメージサイズ更新 */
								iHeight = summarys[5];
								iAmari = (iWidth + 7) / 8;
							}
															
							int dExtendAscent = softFontMgr.getAscent(nMaxSize);
							int dExtendDesecnt = softFontMgr.getDesecnt(nMaxSize);

							// When the glyph was resized, the descent is scaled by the vertical
							// ratio and applied along the rotated axis.
							if( !((dExtendAscent < 0.0) && (dExtendDesecnt < 0.0)) && (summarys[0] != summarys[2]) ) {
								double dYRate;
								if ((nRoll != 90) && (nRoll != 270)) {
									dYRate = (double)iHeight / summarys[2];  /* 縦方向倍率算出(回転を考慮) */
								} else {
									dYRate = (double)iWidth / summarys[2];
								}

								int nYMoveDotPitchForAscent = (int)(dExtendAscent * dYRate);
								int nYMoveDotPitchForDesecnt = (int)(dExtendDesecnt * dYRate);

								/* ディセント分の位置補正 */
								switch (nRoll) {
								case 0:
									nItalicMoveY = nItalicMoveY - nYMoveDotPitchForDesecnt;
									break;
								case 90:
									nItalicMoveX = nItalicMoveX - nYMoveDotPitchForDesecnt;
									break;
								case 180:
									nItalicMoveY = nItalicMoveY + nYMoveDotPitchForDesecnt;
									break;
								case 270:
									nItalicMoveX = nItalicMoveX + nYMoveDotPitchForDesecnt;
									break;
								default:
									break;
								}
							}

							Position pPos = aPositions[iPosCount];

							// Character positions are scaled to print dots before copying into the
							// canvas.
							int nCmdX = convert400toMyResol(pPos.getX());
							int nCmdY = convert400toMyResol(pPos.getY());
									
							// This flag clamps a negative Y to 0 before copying.
							if (fBugFixPrintSoftFontImage) {
								int nTmpY = nCmdY + nItalicMoveY;
								if ( nTmpY < 0 ) {	/* Y座標が0未満の場合0を設定 */
									nTmpY = 0;
								}
								imageData.CopyBitmap(softFont, nCmdX + nItalicMoveX, nTmpY, iWidth, iHeight, iAmari );
							} else {
								imageData.CopyBitmap(softFont, nCmdX + nItalicMoveX, nCmdY + nItalicMoveY, iWidth, iHeight, iAmari );
							}
								
						}
					}
				}
				// Advances by code point, so a surrogate pair moves two UTF-16 units while the
				// bytes moved by one full-width character.
				iCharCount += Character.charCount(nUniCode);
			}
			return;
		}

		int nMF1Yoko = DotPitch.getMoji1XDot();
		int nMF2Yoko = DotPitch.getMoji2XDot();
		int nMFYYoko = DotPitch.getMojiYDot();
		int nSeisu = DotPitch.getPitchSeisu();
		int nSyosu = (int)DotPitch.getPitchSyosu();

		byte[] pOutChar = new byte[2];

		// Half size (denominator 2) becomes 0, which the output loop reads as half size. Any other
		// denominator leaves the numerator as the ratio.
		int nInHorzSizeU = (nVertSizeD == 2) ? 0 : nVertSizeU;
		int nInVertSizeU = (nHorzSizeD == 2) ? 0 : nHorzSizeU;

		pointToDpi(ptFontSize, nResolution, 1);
		
		int nSize = 0;
		int nOutCharacter = 0;
		boolean fExecCutHanSpace = false;	/* 半角スペース以外を出力したかのフラグ */
		int nStartIndex = Integer.MIN_VALUE;	/* テキスト用の最初のインデックス(初期値) */

		int i = 0;
		// Second pass: every character that is not skipped is spooled at its position. i walks
		// bytes and ii positions.
		for(int ii = 0; nBufferLangth > i; ) {
			
			nUniCode = str.codePointAt(nOutCharacter);
			/* 文字が全角または半角かを判別 */
			if(0 != DoubleByteCharacter.chkctype(aNCharaBuffer[i], 0)) {
				/* 全角 */
				System.arraycopy(aNCharaBuffer, i, pOutChar, 0, 2);
				/* 全角スペース(0x8140)は出力しない */
				if ((nUniCode > 0xFFFF) || ((pOutChar[0] & 0xFF) != 0x81) || (pOutChar[1] != 0x40)) {
					// Full-width spaces are spooled only as the replacement for a surrogate pair.
					fExecCutHanSpace = true;
					nSize = append2SpoolText(aPositions[ii].getX(), aPositions[ii].getY(), pOutChar, true,
								nInHorzSizeU, nInVertSizeU, nBold, nKind, ptFontSize, nItalic, nOutline, nShadow, 
								nDir, nRoll, HanKind, nUniCode, softFontManager);
					if (nSize != Integer.MIN_VALUE) {
						nStartIndex = nSize;
					}
				}

				i += 2;
			} else {
				/* 半角 */
				pOutChar[0] = aNCharaBuffer[i];

				// Half-width spaces are kept unless HanSpaceCut is set.
				if ((0x20 != pOutChar[0]) || (true != fHanSpaceCut)) {
					fExecCutHanSpace = true;
					nSize = append2SpoolText(aPositions[ii].getX(), aPositions[ii].getY(), pOutChar, false,
								nInHorzSizeU, nInVertSizeU, nBold, (0 == HanKind) ? (nKind) : (-1),
								ptFontSize, nItalic, nOutline, nShadow, 
								nDir, nRoll, HanKind, nUniCode, softFontManager);
					if (nSize != Integer.MIN_VALUE) {
						nStartIndex = nSize;
					}
				}
				i += 1;
			}
			nOutCharacter += Character.charCount(nUniCode);
			ii++;
		}

		// The unique index advances only when the item spooled at least one character.
		if (true == fExecCutHanSpace) {
			/* 一つでも出力した場合は、ユニークインデックスを進める */
			nCurUniqueIndex++;
		}

		if (nStartIndex != Integer.MIN_VALUE) {
			/* 正当なインデックスが返った場合は最小の値を保持しておく */
			if (nStartIndex < nTextStartIndex) {
				// Keeps the smallest queue index returned for this page's text.
				nTextStartIndex = nStartIndex;
			}
		}
	}

	@Override
	public int getAttribute(String szFeatureName, String szAttributeName,
			StringBuffer szGetValue) {
		// Only the DelimiterCodeOffset attribute is handled. The trailing comma is removed from
		// sbDelimiterOffset itself before its text is appended.
		if(true == szAttributeName.equalsIgnoreCase("DelimiterCodeOffset")){
			if(sbDelimiterOffset.length() > 0){
				szGetValue.append(sbDelimiterOffset.deleteCharAt(
						sbDelimiterOffset.length() - 1
				).toString());	/* 末尾の1文字を除去 */
			}
		}
		return 0;
	}

	@Override
	boolean canPrintFreeSizePaper() {
		return true;
	}
	
	/**
	 * Returns a dynamic proxy for the given access interface. Position getters read the stored
	 * Point field ("pos", or "Start" and "End" for boxes and lines) by reflection instead of
	 * calling the item's getter, and every other method is forwarded to the item unchanged.
	 */
	private <T> T createAdjustCanceller(final ItemData base, final Class<T> dataAccess) {
		return (T) Proxy.newProxyInstance(this.getClass().getClassLoader(),
				new Class[] {dataAccess},
				new InvocationHandler(){
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable{
						String methodName = method.getName();
						Field f = null;
						boolean isPos = false;
						// n selects the coordinate: 1 reads nX, 0 reads nY.
						int n = 0; // 0:Y, 1:X
						if (
							(TextDataAccess.class == dataAccess) ||
							(BarcodeDataAccess.class == dataAccess) ||
							(BmpDataAccess.class == dataAccess) ||
							(QRCodeDataAccess.class == dataAccess) ||
							(MaxiCodeDataAccess.class == dataAccess) ||
							(PDF417DataAccess.class == dataAccess) ||
							(DataMatrixDataAccess.class == dataAccess)
						){	
							// Point items: getPosX and getPosY take a resolution argument. The
							// stored 400-dpi value is converted to that resolution.
							if ((true == "getPosX".equals(methodName)) && (null != args)) {
								/* 引数は解像度指定 */
								n = 1;
							} else if ((true == "getPosY".equals(methodName)) && (null != args)) {
								n = 0;
							} else {
								return method.invoke(base, args);
							}
							f = base.getClass().getDeclaredField("pos");
							isPos = true;
						}else if((BoxDataAccess.class == dataAccess) ||
								(LineDataAccess.class == dataAccess)){
							// Boxes and lines: getters without arguments return the stored value
							// unconverted, and drawBox and drawLine scale it themselves.
							if ((true == "getStartX".equals(methodName)) && (null == args)) {
								f = base.getClass().getDeclaredField("Start");
								n = 1;
							} else if ((true == "getStartY".equals(methodName)) && (null == args)) {
								f = base.getClass().getDeclaredField("Start");
								n = 0;
							} else if ((true == "getEndX".equals(methodName)) && (null == args)) {
								f = base.getClass().getDeclaredField("End");
			            		n = 1;
							} else if ((true == "getEndY".equals(methodName)) && (null == args)) {
								f = base.getClass().getDeclaredField("End");
			            		n = 0;
							} else {
								return method.invoke(base, args);
							}
						}else {
							// Any other interface throws UnsupportedOperationException.
							throw new UnsupportedOperationException(dataAccess.getClass().getSimpleName());
						}
						// getDeclaredField finds only fields declared on the item's own class, and
						// the field is made accessible before it is read.
						f.setAccessible(true);
						if (true == isPos) {
							int nResolution = (Integer) args[0];
							return UnitConverter.convertDpi((1 == n) ? ((Point)f.get(base)).nX : ((Point)f.get(base)).nY, 400, nResolution);
						} else {
							return ((1 == n) ? ((Point)f.get(base)).nX : ((Point)f.get(base)).nY);
						}
					}
				}
		);
	}
	
	/**
	 * 2次元コード出力の実装
	 */
	@Override
	protected final void drawQRCodeEx(QRCodeDataAccess item, String data) throws Exception {
		// Same adjust handling as the other drawing hooks before the superclass draws the code.
		// The three methods below do the same.
		if (1 == ((intelligentImageCanvas >>> 1) & 1)) {
			item = createAdjustCanceller((ItemData) item, QRCodeDataAccess.class);
		}
		super.drawQRCodeEx(item, data);
	}

	/**
	 * 2次元コード出力の実装
	 */
	@Override
	protected final void drawMaxiCodeEx(MaxiCodeDataAccess item, String data) throws Exception {
		if (1 == ((intelligentImageCanvas >>> 1) & 1)) {
			item = createAdjustCanceller((ItemData) item, MaxiCodeDataAccess.class);
		}
		super.drawMaxiCodeEx(item, data);
	}

	/**
	 * 2次元コード出力の実装
	 */
	@Override
	protected final void drawPDF417CodeEx(PDF417DataAccess item, String data) throws Exception {
		if (1 == ((intelligentImageCanvas >>> 1) & 1)) {
			item = createAdjustCanceller((ItemData) item, PDF417DataAccess.class);
		}
		super.drawPDF417CodeEx(item, data);
	}

	/**
	 * 2次元コード出力の実装
	 */
	@Override
	protected final void drawDataMatrixCodeEx(DataMatrixDataAccess item, String data) throws Exception {
		if (1 == ((intelligentImageCanvas >>> 1) & 1)) {
			item = createAdjustCanceller((ItemData) item, DataMatrixDataAccess.class);
		}
		super.drawDataMatrixCodeEx(item, data);
	}

	/** 条件データ(IF文用)<br>
	 *     条件数　条件　論理演算子<br>
	 *     Then文リスト<br>
	 *     (Else文リスト)<br>
	 */
	class ConditionData implements Serializable {
		int nCount;							// 条件数
		StmtCondition[] conditions;			// 条件
		int[] nLogicalConditions;			// 論理演算子
		StatementData[] stmtThen;			// Then文リスト
		StatementData[] stmtElse;			// Else文リスト
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(192);
			Formatter fmt = new Formatter(sb);
			final int nCondCnt = this.nCount;
			// Prints each condition with its logical operator value, then the Then and Else lists.
			// Lists that are missing or empty are left out.
			fmt.format("条件数=[%s]", nCondCnt);
			if (0 < nCondCnt) {
				sb.append(", ");
				final StmtCondition[] conds = this.conditions;
				final int[] logiConds = this.nLogicalConditions;
				for (int i = 0; nCondCnt > i; i ++) {
					if (0 < i) fmt.format(", %n                 ");
					fmt.format("(%s/%s) %s+%s", (1 + i), nCondCnt, conds[i], logiConds[i]);
				}
			}
			for (int i = 0;  2 > i; i ++) {
				String typeName;
				StatementData[] stmts;
				if (1 <= i) {
					typeName = "Else";
					stmts = this.stmtElse;
				} else {
					typeName = "Then";
					stmts = this.stmtThen;
				}
				int nStatementCnt = (null == stmts ? -1 : stmts.length);
				if (0 < nStatementCnt) {
					fmt.format("%n      ... %s の中", typeName);
					for (int j = 0; nStatementCnt > j; j ++) {
						if (0 < j) fmt.format("%n                   ");
						fmt.format("(%s/%s) %s", 1 + j, nStatementCnt, stmts[j]);
					}
				}
			}
			return sb.toString();
		}
	}

	/** 変数設定文 */
	class StmtSetVariable implements Serializable {
		int nDestVarIdx;					// 格納先変数Idx
		int nType;							// 代入区分(1:固定値/2:変数値/3:固定文字列)
		int nConstant;						// 固定値
		int nVarIndex;						// 変数Idx
		int nSubstituteType;				// 代入演算子(0:＝/1:|=/2:&=/3:+=/4:-=/5:*=/6:/=/7:%=)
		String strConstant;					// 固定文字列
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			switch (this.nType) {
			case 1:
				fmt.format("格納先変数Idx=[%s], <元> ﾀｲﾌﾟ=[1](固定値), 値=[%s], 代入ﾀｲﾌﾟ=[", this.nDestVarIdx, this.nConstant);
				break;
			case 2:
				fmt.format("格納先変数Idx=[%s], <元> ﾀｲﾌﾟ=[2](変数値), 変数Idx=[%s], 代入ﾀｲﾌﾟ=[", this.nDestVarIdx, this.nVarIndex);
				break;
			case 3:
				fmt.format("格納先変数Idx=[%s], <元> ﾀｲﾌﾟ=[3](固定文字列), 変数Idx=[%s], 代入ﾀｲﾌﾟ=[", this.nDestVarIdx, this.nVarIndex);
				break;
			}
			final String[] strSuffix = {"=", "|=", "&=", "+=", "-=", "*=", "/=", "%="};
			// nSubstituteType must be 0..7 to index the operator names.
			fmt.format("%s(%s)", this.nSubstituteType, strSuffix[this.nSubstituteType]);
			return sb.toString();
		}
	}

	/** 出力コマンド */
	class CommandData implements Serializable {
		String strCommandName;				// 出力コマンド名
		/**
		 * Template bytes with zero placeholders at the slot positions. Output always works on a
		 * copy.
		 */
		byte[] bData;						// コマンドデータ本体
		/**
		 * Slot positions and types in definition order. null for a command without slots.
		 */
		CommandParameter[] param;			// パラメータ情報
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder(256);
			Formatter fmt = new Formatter(sb);
			fmt.format("ｺﾏﾝﾄﾞ名=[%s], Code=[", this.strCommandName);
			// Bytes are printed as two-digit uppercase hex, separated by commas.
			int nDataCnt = this.bData.length;
			if (0 < nDataCnt) {
				for (int i = 0;nDataCnt > i; i ++) {
					if (0 < i) sb.append(',');
					String strHex = Integer.toHexString(0xff & this.bData[i]);
					if (2 > strHex.length()) sb.append(0);
					sb.append(strHex.toUpperCase());
				}
			}
			sb.append(']');
			int nParamCnt = (null == this.param ? -1 : this.param.length);
			if (0 < nParamCnt) {
				for (int i = 0; nParamCnt > i; i ++) {
					fmt.format("%n             (%s/%s) %s", 1 + i, nParamCnt, this.param[i]);
				}
			}
			return sb.toString();
		}
	}
	
}
