/*
 * Implements the built-in functions of a report script language and registers them by name on top
 * of the BasicFunctions set. createScriptMethods pairs each name in FUNCTION_DEFS with a numeric
 * id. invoke maps that id back to the matching private method and passes ids it does not know to
 * the superclass. Every function runs in one of two modes chosen by isEvaluate: false only checks
 * the arguments and returns a type marker such as STRING, NUMBER or DATE, true computes the value,
 * and a mismatch in argument count or type gives null. The constructor fills the shared settings
 * (scale, sign marks, separators, month and weekday names, era table, numeral sets, decimal point,
 * delimiter) from the properties before any function is called. formatString lays a number into a
 * picture string, and the nested YearInfo and NumStr classes back the era functions and
 * numstr/numval.
 */
package jp.co.cybelio.calculate;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.cybelio.util.CTypes;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * SVF 用スクリプト関数ライブラリ。
 */
public class SvfrFunctions extends BasicFunctions {

    /**
     * バージョン情報。
     */
    public static final String cvsid = "$Revision: 5.3 $";

    /**
     * 区間演算子スクリプトタイプ。
     */
    private static final int SCRIPT_BETWEEN = 100;

    /**
     * 集合内演算子スクリプトタイプ。
     */
    private static final int SCRIPT_IN = 101;

    /**
     * 条件選択スクリプトタイプ。
     */
    private static final int SCRIPT_SELECT = 102;

    /**
     * 整数演算だけ（拡張）スクリプトタイプ。
     */
    private static final int SCRIPT_INT = 103;

    /**
     * 四捨五入スクリプトタイプ。
     */
    private static final int SCRIPT_ROUND = 104;

    /**
     * 数値value。
     */
    private static final int SCRIPT_VAL = 105;

    /**
     * 数値文字列スクリプトタイプ。
     */
    private static final int SCRIPT_STR = 106;

    /**
     * 数値文字列スクリプトタイプ。
     */
    private static final int SCRIPT_FORMAT = 107;

    /**
     * 数値文字列スクリプトタイプ。
     */
    private static final int SCRIPT_FORMAT2 = 108;

    /**
     * 反転スクリプトタイプ。
     */
    private static final int SCRIPT_REVERSE = 109;

    /**
     * 左寄せスクリプトタイプ。
     */
    private static final int SCRIPT_LEFT = 110;

    /**
     * 右寄せスクリプトタイプ。
     */
    private static final int SCRIPT_RIGHT = 111;

    /**
     * 中央抽出スクリプトタイプ。
     */
    private static final int SCRIPT_MID = 112;

    /**
     * 共通文字置換スクリプトタイプ。
     */
    private static final int SCRIPT_REPLACE = 113;

    /**
     * 共通文字繰り返しスクリプトタイプ。
     */
    private static final int SCRIPT_REP = 114;

    /**
     * スペース文字スクリプトタイプ。
     */
    private static final int SCRIPT_SPC = 115;

    /**
     * 文字コード→文字スクリプトタイプ。
     */
    private static final int SCRIPT_CHR = 116;

    /**
     * 文字→文字コードスクリプトタイプ。
     */
    private static final int SCRIPT_ASC = 117;

    /**
     * 文字位置（半角単位）スクリプトタイプ。
     */
    private static final int SCRIPT_AT = 118;

    /**
     * 文字長さ（半角単位）スクリプトタイプ。
     */
    private static final int SCRIPT_LEN = 119;

    /**
     * 当日日付取得スクリプトタイプ。
     */
    private static final int SCRIPT_DATE = 120;

    /**
     * 初期日付取得スクリプトタイプ。
     */
    private static final int SCRIPT_IDATE = 121;

    /**
     * 文字→日付変換スクリプトタイプ。
     */
    private static final int SCRIPT_CTOD = 122;

    /**
     * 日付→文字変換スクリプトタイプ。
     */
    private static final int SCRIPT_DTOC = 123;

    /**
     * 日付加減算スクリプトタイプ。
     */
    private static final int SCRIPT_ADATE = 124;

    /**
     * 日付差分スクリプトタイプ。
     */
    private static final int SCRIPT_CDATE = 125;

    /**
     * 年抽出スクリプトタイプ。
     */
    private static final int SCRIPT_YEAR = 126;

    /**
     * 月抽出スクリプトタイプ。
     */
    private static final int SCRIPT_MONTH = 127;

    /**
     * 月名抽出スクリプトタイプ。
     */
    private static final int SCRIPT_MONTH2 = 128;

    /**
     * 日抽出スクリプトタイプ。
     */
    private static final int SCRIPT_DAY = 129;

    /**
     * 曜日数値スクリプトタイプ。
     */
    private static final int SCRIPT_DOW = 130;

    /**
     * 曜日文字スクリプトタイプ。
     */
    private static final int SCRIPT_CDOW = 131;

    /**
     * 年号スクリプトタイプ。
     */
    private static final int SCRIPT_NENGO = 132;

    /**
     * 和暦年スクリプトタイプ。
     */
    private static final int SCRIPT_WYEAR = 133;

    /**
     * 年号変換スクリプトタイプ（和暦->西暦）。
     */
    private static final int SCRIPT_WA2SEI = 134;

    /**
     * 年号変換スクリプトタイプ（西暦->和暦）。
     */
    private static final int SCRIPT_SEI2WA = 135;

    /**
     * 年号変換スクリプトタイプ（西暦->和暦-）。
     */
    private static final int SCRIPT_SEI2WA1 = 136;

    /**
     * 年号変換スクリプトタイプ（西暦->和暦-）。
     */
    private static final int SCRIPT_SEI2WA1Z = 137;

    /**
     * 当日時刻取得スクリプトタイプ。
     */
    private static final int SCRIPT_TIME = 138;

    /**
     * 初期時刻取得スクリプトタイプ。
     */
    private static final int SCRIPT_ITIME = 139;

    /**
     * 文字(hh:mm:ss)→時刻変換スクリプトタイプ。
     */
    private static final int SCRIPT_CTOT = 140;

    /**
     * 時刻→文字変換スクリプトタイプ。
     */
    private static final int SCRIPT_TTOC = 141;

    /**
     * 時刻加減算スクリプトタイプ。
     */
    private static final int SCRIPT_ATIME = 142;

    /**
     * 時刻差分スクリプトタイプ。
     */
    private static final int SCRIPT_CTIME = 143;

    /**
     * 時抽出スクリプトタイプ。
     */
    private static final int SCRIPT_HOUR = 144;

    /**
     * 分抽出スクリプトタイプ。
     */
    private static final int SCRIPT_MINT = 145;

    /**
     * 秒抽出スクリプトタイプ。
     */
    private static final int SCRIPT_SEC = 146;

    /**
     * ページスクリプトタイプ。
     */
    private static final int SCRIPT_PAGE = 147;

    /**
     * 明細の件数を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_COUNT = 148;

    /**
     * 上位グループの件数を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_RCOUNT = 149;

    /**
     * 現在グループの件数を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_PCOUNT = 150;

    /**
     * 条件付集計の件数を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_GCOUNT = 151;

    /**
     * ページ内の件数を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_ACOUNT = 152;

    /**
     * 明細のランクを取得するスクリプトタイプ。
     */
    private static final int SCRIPT_RANK = 153;

    /**
     * 上位グループのランクを取得するスクリプトタイプ。
     */
    private static final int SCRIPT_RRANK = 154;

    /**
     * 現在グループのランクを取得するスクリプトタイプ。
     */
    private static final int SCRIPT_PRANK = 155;

    /**
     * 条件付集計のランクを取得するスクリプトタイプ。
     */
    private static final int SCRIPT_GRANK = 156;

    /**
     * ページ内のランクを取得するスクリプトタイプ。
     */
    private static final int SCRIPT_ARANK = 157;

    /**
     * 明細の累計を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_SUM = 158;

    /**
     * 上位グループの累計を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_RSUM = 159;

    /**
     * 現在グループの累計を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_PSUM = 160;

    /**
     * 条件付集計の累計を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_GSUM = 161;

    /**
     * ページ内の累計を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_ASUM = 162;

    /**
     * 明細の平均を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_AVG = 163;

    /**
     * 上位グループの平均を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_RAVG = 164;

    /**
     * 現在グループの平均を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_PAVG = 165;

    /**
     * 条件付集計の平均を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_GAVG = 166;

    /**
     * ページ内の平均を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_AAVG = 167;

    /**
     * 明細の最小を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_MIN = 168;

    /**
     * 上位グループの最小を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_RMIN = 169;

    /**
     * 現在グループの最小を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_PMIN = 170;

    /**
     * 条件付集計の最小を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_GMIN = 171;

    /**
     * ページ内の最小を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_AMIN = 172;

    /**
     * 明細の最大を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_MAX = 173;

    /**
     * 上位グループの最大を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_RMAX = 174;

    /**
     * 現在グループの最大を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_PMAX = 175;

    /**
     * 条件付集計の最大を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_GMAX = 176;

    /**
     * ページ内の最大を取得するスクリプトタイプ。
     */
    private static final int SCRIPT_AMAX = 177;

    /**
     * 漢数字スクリプトタイプ。
     */
    private static final int SCRIPT_NUMSTR = 178;

    /**
     * 漢数字スクリプトタイプ。
     */
    private static final int SCRIPT_NUMVAL = 179;

    /**
     * 半角→全角変換スクリプトタイプ。
     */
    private static final int SCRIPT_TOJIS = 180;

    /**
     * 全角→半角変換スクリプトタイプ。
     */
    private static final int SCRIPT_TOASC = 181;

    /**
     * Unicode 大文字化スクリプトタイプ。
     */
    private static final int SCRIPT_TOUPPER = 182;

    /**
     * Unicode 小文字化スクリプトタイプ。
     */
    private static final int SCRIPT_TOLOWER = 183;

    /**
     * 左寄せスクリプトタイプ(Unicode).
     */
    private static final int SCRIPT_LEFTW = 184;

    /**
     * 右寄せスクリプトタイプ(Unicode).
     */
    private static final int SCRIPT_RIGHTW = 185;

    /**
     * 中央抽出スクリプトタイプ(Unicode).
     */
    private static final int SCRIPT_MIDW = 186;

    /**
     * 文字長さ（ワイド単位）スクリプトタイプ。
     */
    private static final int SCRIPT_LENW = 187;

    /**
     * 文字位置（ワイド単位）スクリプトタイプ。
     */
    private static final int SCRIPT_ATW = 188;

    /**
     * スクリプト関数定義配列。
     */
    private static final Object[][] FUNCTION_DEFS = {
        {"between", new int[] {SCRIPT_BETWEEN, 2}},
        {"in",     new int[] {SCRIPT_IN,     2}},
        {"select", new int[] {SCRIPT_SELECT, 2}},
        {"int",    new int[] {SCRIPT_INT,    2}},
        {"round",  new int[] {SCRIPT_ROUND,  2}},
        {"val",    new int[] {SCRIPT_VAL,    2}},
        {"str",    new int[] {SCRIPT_STR,    2}},
        {"format", new int[] {SCRIPT_FORMAT, 2}},
        {"format2", new int[] {SCRIPT_FORMAT2, 2}},
        {"reverse", new int[] {SCRIPT_REVERSE, 2}},
        {"left", new int[] {SCRIPT_LEFT,   2}},
        {"right",  new int[] {SCRIPT_RIGHT,   2}},
        {"mid",    new int[] {SCRIPT_MID,   2}},
        {"replace", new int[] {SCRIPT_REPLACE, 2}},
        {"rep",    new int[] {SCRIPT_REP,    2}},
        {"spc",    new int[] {SCRIPT_SPC,    2}},
        {"chr",    new int[] {SCRIPT_CHR,    2}},
        {"asc",    new int[] {SCRIPT_ASC,    2}},
        {"at",     new int[] {SCRIPT_AT,     2}},
        {"len",    new int[] {SCRIPT_LEN,    2}},
        {"date",   new int[] {SCRIPT_DATE,   0}},
        {"idate",  new int[] {SCRIPT_IDATE,  2}},
        {"ctod",   new int[] {SCRIPT_CTOD,   2}},
        {"dtoc",   new int[] {SCRIPT_DTOC,   2}},
        {"adate",  new int[] {SCRIPT_ADATE,  2}},
        {"cdate",  new int[] {SCRIPT_CDATE,  2}},
        {"year",   new int[] {SCRIPT_YEAR,   2}},
        {"month",  new int[] {SCRIPT_MONTH,  2}},
        {"month2", new int[] {SCRIPT_MONTH2, 2}},
        {"day",    new int[] {SCRIPT_DAY,    2}},
        {"dow",    new int[] {SCRIPT_DOW,    2}},
        {"cdow",   new int[] {SCRIPT_CDOW,   2}},
        {"nengo",  new int[] {SCRIPT_NENGO,  2}},
        {"wyear",  new int[] {SCRIPT_WYEAR,  2}},
        {"wa2sei", new int[] {SCRIPT_WA2SEI, 2}},
        {"sei2wa", new int[] {SCRIPT_SEI2WA, 2}},
        {"sei2wa1", new int[] {SCRIPT_SEI2WA1, 2}},
        {"sei2wa1z", new int[] {SCRIPT_SEI2WA1Z, 2}},
        {"time",   new int[] {SCRIPT_TIME,   0}},
        {"itime",  new int[] {SCRIPT_ITIME,  2}},
        {"ctot",   new int[] {SCRIPT_CTOT,   2}},
        {"ttoc",   new int[] {SCRIPT_TTOC,   2}},
        {"atime",  new int[] {SCRIPT_ATIME,  2}},
        {"ctime",  new int[] {SCRIPT_CTIME,  2}},
        {"hour",   new int[] {SCRIPT_HOUR,   2}},
        {"mint",   new int[] {SCRIPT_MINT,   2}},
        {"sec",    new int[] {SCRIPT_SEC,    2}},
        {"page",   new int[] {SCRIPT_PAGE,   4}},
        {"count",  new int[] {SCRIPT_COUNT,  4}},
        {"rcount", new int[] {SCRIPT_RCOUNT, 4}},
        {"pcount", new int[] {SCRIPT_PCOUNT, 4}},
        {"gcount", new int[] {SCRIPT_GCOUNT, 4}},
        {"acount", new int[] {SCRIPT_ACOUNT, 4}},
        {"rank",   new int[] {SCRIPT_RANK,   4}},
        {"rrank",  new int[] {SCRIPT_RRANK,  4}},
        {"prank",  new int[] {SCRIPT_PRANK,  4}},
        {"grank",  new int[] {SCRIPT_GRANK,  4}},
        {"arank",  new int[] {SCRIPT_ARANK,  4}},
        {"sum",    new int[] {SCRIPT_SUM,    4}},
        {"rsum",   new int[] {SCRIPT_RSUM,   4}},
        {"psum",   new int[] {SCRIPT_PSUM,   4}},
        {"gsum",   new int[] {SCRIPT_GSUM,   4}},
        {"asum",   new int[] {SCRIPT_ASUM,   4}},
        {"avg",    new int[] {SCRIPT_AVG,    4}},
        {"ravg",   new int[] {SCRIPT_RAVG,   4}},
        {"pavg",   new int[] {SCRIPT_PAVG,   4}},
        {"gavg",   new int[] {SCRIPT_GAVG,   4}},
        {"aavg",   new int[] {SCRIPT_AAVG,   4}},
        {"min",    new int[] {SCRIPT_MIN,    4}},
        {"rmin",   new int[] {SCRIPT_RMIN,   4}},
        {"pmin",   new int[] {SCRIPT_PMIN,   4}},
        {"gmin",   new int[] {SCRIPT_GMIN,   4}},
        {"amin",   new int[] {SCRIPT_AMIN,   4}},
        {"max",    new int[] {SCRIPT_MAX,    4}},
        {"rmax",   new int[] {SCRIPT_RMAX,   4}},
        {"pmax",   new int[] {SCRIPT_PMAX,   4}},
        {"gmax",   new int[] {SCRIPT_GMAX,   4}},
        {"amax",   new int[] {SCRIPT_AMAX,   4}},
        {"numstr", new int[] {SCRIPT_NUMSTR, 2}},
        {"numval", new int[] {SCRIPT_NUMVAL, 2}},
        {"tojis", new int[] {SCRIPT_TOJIS, 2}},
        {"toasc", new int[] {SCRIPT_TOASC, 2}},
        {"toupper", new int[] {SCRIPT_TOUPPER, 2}},
        {"tolower", new int[] {SCRIPT_TOLOWER, 2}},
        {"leftw",  new int[] {SCRIPT_LEFTW,  2}},
        {"rightw", new int[] {SCRIPT_RIGHTW, 2}},
        {"midw",   new int[] {SCRIPT_MIDW,   2}},
        {"lenw",   new int[] {SCRIPT_LENW,   2}},
        {"atw",    new int[] {SCRIPT_ATW,    2}},
    };


    /**
     * 数字スケール。
     */
    private int propNumberScale = 6;

    /**
     * 固定長マイナス文字。
     */
    private String propFixedMinusChars = "";

    /**
     * 浮動小数マイナス文字。
     */
    private String propFloatMinusChars = "";

    /**
     * 固定長マイナス文字。
     */
    private String propFixedMinusChars2 = "";

    /**
     * 浮動小数マイナス文字。
     */
    private String propFloatMinusChars2 = "";

    /**
     * 通貨記号。
     */
    private String propCurrencyPrefixChars = "\\$";

    /**
     * 逆順文字列。
     */
    private String propReverseChars = "()<>[]{}";

    /**
     * 年区切り。
     */
    private String propYearChar = "-";

    /**
     * 月区切り。
     */
    private String propMonthChar = "-";

    /**
     * 日区切り。
     */
    private String propDayChar = "";

    /**
     * 月名。
     */
    private String[] propMonthNames = {
        "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", ""
    };

    /**
     * 曜日名。
     */
    private String[] propWeekNames = {
        "Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
        "Sat", ""
    };

    /**
     * 年号配列。
     */
    private YearInfo[] propYearInfos = {};

    /**
     * 数値文字配列。
     */
    private NumStr[] propNumStrs = {};

    /**
     * 数値文字Index。
     */
    private int propNumStrDefault = 1;

    /**
     * 小数点。
     */
    private char propDecimalPoint = '.';

    /**
     * 小数点。
     */
    private char propDecimalPointA = 'P';

    /**
     * 区切り文字。
     */
    private char propDelimiter = ',';

    /**
     * 起動日
     */
    private DateOperand initialDate;

    /**
     * 起動時間
     */
    private TimeOperand initialTime;

	/**
	 * 文字列幅取得のインスタンス.
	 */
	private UnicodeCharacter ucCharacter;

    /**
     * 文字エンコーディング名。
     */
	 private String encoding;

    /**
     * フォーマット互換フラグ。
     */
    private int formatCompatible = 0x00;

    /**
     * C互換文字列。
     */
    private static final int FORMAT_C_COMPATIBLE = 0x01;

    /**
     * 記号時の文字列長。
     */
    private static final int FORMAT_SIGN_LENGTH = 0x02;

    /**
     * スクリプトメソッド定義を作成します。
     */
    protected Hashtable createScriptMethods() {
        // Starts from the superclass table, so names registered there stay available unless a
        // FUNCTION_DEFS entry reuses the same name.
        Hashtable scriptMethods = super.createScriptMethods();

        for (int i = 0; i < FUNCTION_DEFS.length; i ++) {
            String   name     = (String) FUNCTION_DEFS[i][0];
            int    id       = ((int[]) FUNCTION_DEFS[i][1])[0];
            // The second number of each FUNCTION_DEFS entry is passed unchanged to ScriptMethod
            // together with the id that invoke later switches on.
            int    argCount = ((int[]) FUNCTION_DEFS[i][1])[1];

            // Hashtable.put replaces any earlier entry of the same name, so a name defined here
            // shadows one from BasicFunctions.
            scriptMethods.put(name,
                  new ScriptMethod(name, this, id, argCount));
        }

        return scriptMethods;
    }

    /**
     * 内蔵関数を実行します(変換系用)。
     *
     * @param scriptType スクリプトタイプ
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     */
    public Operand invoke(int scriptType, boolean isEvaluate, Operand[] params) {
	    Operand result;

	    // Each id maps to exactly one private method; every method receives isEvaluate unchanged,
	    // where false asks only for the result type so expressions can be checked without
	    // computing anything.
	    switch (scriptType) {
	    case SCRIPT_BETWEEN:
		result = _between(isEvaluate, params);
		break;
	    case SCRIPT_IN:
		result = _in(isEvaluate, params);
		break;
	    case SCRIPT_SELECT:
		result = _select(isEvaluate, params);
		break;
	    case SCRIPT_INT:
		result = _int(isEvaluate, params);
		break;
	    case SCRIPT_ROUND:
		result = _round(isEvaluate, params);
		break;
	    case SCRIPT_VAL:
		result = _val(isEvaluate, params);
		break;
	    case SCRIPT_STR:
		result = _str(isEvaluate, params);
		break;
	    case SCRIPT_FORMAT:
		result = _format(isEvaluate, params);
		break;
	    case SCRIPT_FORMAT2:
		result = _format2(isEvaluate, params);
		break;
	    case SCRIPT_REVERSE:
		result = _reverse(isEvaluate, params);
		break;
	    case SCRIPT_LEFT:
		result = _left(isEvaluate, params);
		break;
	    case SCRIPT_RIGHT:
		result = _right(isEvaluate, params);
		break;
	    case SCRIPT_MID:
		result = _mid(isEvaluate, params);
		break;
	    case SCRIPT_REPLACE:
		result = _replace(isEvaluate, params);
		break;
	    case SCRIPT_REP:
		result = _rep(isEvaluate, params);
		break;
	    case SCRIPT_SPC:
		result = _spc(isEvaluate, params);
		break;
	    case SCRIPT_CHR:
		result = _chr(isEvaluate, params);
		break;
	    case SCRIPT_ASC:
		result = _asc(isEvaluate, params);
		break;
	    case SCRIPT_AT:
		result = _at(isEvaluate, params);
		break;
	    case SCRIPT_LEN:
		result = _len(isEvaluate, params);
		break;
	    case SCRIPT_DATE:
		result = _date(isEvaluate, params);
		break;
	    case SCRIPT_IDATE:
		result = _idate(isEvaluate, params);
		break;
	    case SCRIPT_CTOD:
		result = _ctod(isEvaluate, params);
		break;
	    case SCRIPT_DTOC:
		result = _dtoc(isEvaluate, params);
		break;
	    case SCRIPT_ADATE:
		result = _adate(isEvaluate, params);
		break;
	    case SCRIPT_CDATE:
		result = _cdate(isEvaluate, params);
		break;
	    case SCRIPT_YEAR:
		result = _year(isEvaluate, params);
		break;
	    case SCRIPT_MONTH:
		result = _month(isEvaluate, params);
		break;
	    case SCRIPT_MONTH2:
		result = _month2(isEvaluate, params);
		break;
	    case SCRIPT_DAY:
		result = _day(isEvaluate, params);
		break;
	    case SCRIPT_DOW:
		result = _dow(isEvaluate, params);
		break;
	    case SCRIPT_CDOW:
		result = _cdow(isEvaluate, params);
		break;
	    case SCRIPT_NENGO:
		result = _nengo(isEvaluate, params);
		break;
	    case SCRIPT_WYEAR:
		result = _wyear(isEvaluate, params);
		break;
	    case SCRIPT_WA2SEI:
		result = _wa2sei(isEvaluate, params);
		break;
	    case SCRIPT_SEI2WA:
		result = _sei2wa(isEvaluate, params);
		break;
	    case SCRIPT_SEI2WA1:
		result = _sei2wa1(isEvaluate, params);
		break;
	    case SCRIPT_SEI2WA1Z:
		result = _sei2wa1z(isEvaluate, params);
		break;
	    case SCRIPT_TIME:
		result = _time(isEvaluate, params);
		break;
	    case SCRIPT_ITIME:
		result = _itime(isEvaluate, params);
		break;
	    case SCRIPT_CTOT:
		result = _ctot(isEvaluate, params);
		break;
	    case SCRIPT_TTOC:
		result = _ttoc(isEvaluate, params);
		break;
	    case SCRIPT_ATIME:
		result = _atime(isEvaluate, params);
		break;
	    case SCRIPT_CTIME:
		result = _ctime(isEvaluate, params);
		break;
	    case SCRIPT_HOUR:
		result = _hour(isEvaluate, params);
		break;
	    case SCRIPT_MINT:
		result = _mint(isEvaluate, params);
		break;
	    case SCRIPT_SEC:
		result = _sec(isEvaluate, params);
		break;
	    case SCRIPT_PAGE:
		result = _page(isEvaluate, params);
		break;
	    case SCRIPT_COUNT:
		result = _count(isEvaluate, params);
		break;
	    case SCRIPT_RCOUNT:
		result = _rcount(isEvaluate, params);
		break;
	    case SCRIPT_PCOUNT:
		result = _pcount(isEvaluate, params);
		break;
	    case SCRIPT_GCOUNT:
		result = _gcount(isEvaluate, params);
		break;
	    case SCRIPT_ACOUNT:
		result = _acount(isEvaluate, params);
		break;
	    case SCRIPT_RANK:
		result = _rank(isEvaluate, params);
		break;
	    case SCRIPT_RRANK:
		result = _rrank(isEvaluate, params);
		break;
	    case SCRIPT_PRANK:
		result = _prank(isEvaluate, params);
		break;
	    case SCRIPT_GRANK:
		result = _grank(isEvaluate, params);
		break;
	    case SCRIPT_ARANK:
		result = _arank(isEvaluate, params);
		break;
	    case SCRIPT_SUM:
		result = _sum(isEvaluate, params);
		break;
	    case SCRIPT_RSUM:
		result = _rsum(isEvaluate, params);
		break;
	    case SCRIPT_PSUM:
		result = _psum(isEvaluate, params);
		break;
	    case SCRIPT_GSUM:
		result = _gsum(isEvaluate, params);
		break;
	    case SCRIPT_ASUM:
		result = _asum(isEvaluate, params);
		break;
	    case SCRIPT_AVG:
		result = _avg(isEvaluate, params);
		break;
	    case SCRIPT_RAVG:
		result = _ravg(isEvaluate, params);
		break;
	    case SCRIPT_PAVG:
		result = _pavg(isEvaluate, params);
		break;
	    case SCRIPT_GAVG:
		result = _gavg(isEvaluate, params);
		break;
	    case SCRIPT_AAVG:
		result = _aavg(isEvaluate, params);
		break;
	    case SCRIPT_MIN:
		result = _min(isEvaluate, params);
		break;
	    case SCRIPT_RMIN:
		result = _rmin(isEvaluate, params);
		break;
	    case SCRIPT_PMIN:
		result = _pmin(isEvaluate, params);
		break;
	    case SCRIPT_GMIN:
		result = _gmin(isEvaluate, params);
		break;
	    case SCRIPT_AMIN:
		result = _amin(isEvaluate, params);
		break;
	    case SCRIPT_MAX:
		result = _max(isEvaluate, params);
		break;
	    case SCRIPT_RMAX:
		result = _rmax(isEvaluate, params);
		break;
	    case SCRIPT_PMAX:
		result = _pmax(isEvaluate, params);
		break;
	    case SCRIPT_GMAX:
		result = _gmax(isEvaluate, params);
		break;
	    case SCRIPT_AMAX:
		result = _amax(isEvaluate, params);
		break;
	    case SCRIPT_NUMSTR:
		result = _numstr(isEvaluate, params);
		break;
	    case SCRIPT_NUMVAL:
		result = _numval(isEvaluate, params);
		break;
    	case SCRIPT_TOJIS:
		result = _tojis(isEvaluate, params);
		break;
    	case SCRIPT_TOASC:
		result = _toasc(isEvaluate, params);
		break;
    	case SCRIPT_TOUPPER:
		result = _toupper(isEvaluate, params);
		break;
    	case SCRIPT_TOLOWER:
		result = _tolower(isEvaluate, params);
		break;
	    case SCRIPT_LEFTW:
		result = _leftw(isEvaluate, params);
		break;
	    case SCRIPT_RIGHTW:
		result = _rightw(isEvaluate, params);
		break;
	    case SCRIPT_MIDW:
		result = _midw(isEvaluate, params);
		break;
	    case SCRIPT_LENW:
		result = _lenw(isEvaluate, params);
		break;
	    case SCRIPT_ATW:
		result = _atw(isEvaluate, params);
		break;
	    default:
		// Ids not defined in this class are left to BasicFunctions, so its built-ins keep working
		// through the same dispatch.
		result = super.invoke(scriptType, isEvaluate, params);
	    }

	    return result;
    }

    /**
     * 新しいライブラリを構築します。
     *
     * @param properties 動作に必要なリソース
     */
    public SvfrFunctions(FileProperties properties) {
        // Current.Encoding later selects the conversion table of _tojis and _toasc, and
        // ucCharacter supplies the width measure used by the non-w string functions and by the
        // sign width tests in formatString.
        super(properties);

		// 文字属性
		encoding = properties.getProperty("Current.Encoding", "");

		// 文字列幅を取得するクラス
		ucCharacter = (UnicodeCharacter) properties.get("Default.UnicodeCharacter");

        // The current moment is read once so that a defaulted start date and a defaulted start
        // time come from the same instant.
        Date now = Calendar.getInstance().getTime();
        String date =
            properties.getProperty("$IDATE$", "");
        String time =
            properties.getProperty("$ITIME$", "");

        // A missing $IDATE$ is filled with today's yyyyMMdd and written back into the shared
        // properties, so anything that reads the same properties later sees this value rather than
        // a newer one.
        if (date.length() == 0)
        {
            date = new SimpleDateFormat("yyyyMMdd").format(now);
            properties.setProperty("$IDATE$", date);
        }

        // The same write-back applies to $ITIME$ in HHmmss form.
        if (time.length() == 0)
        {
            time = new SimpleDateFormat("HHmmss").format(now);
            properties.setProperty("$ITIME$", time);
        }

        // These two operands are what _idate and _itime return on every call, so one run reports a
        // single fixed start date and time.
        initialDate = DATE.valueOf(date);
        initialTime = TIME.valueOf(time);

        initialDate.setStabile(true);
        initialTime.setStabile(true);

        // Each Fclib value falls back to the field's current default when the key is absent;
        // NumberScale becomes the default scale of _str.
        propNumberScale =
            properties.getProperty("Fclib", "NumberScale",
                                   propNumberScale);

        propFixedMinusChars =
            properties.getProperty("Fclib", "FixedMinusMark",
                                   propFixedMinusChars);
        propFloatMinusChars =
            properties.getProperty("Fclib", "FloatMinusMark",
                                   propFloatMinusChars);
        propFixedMinusChars2 =
            properties.getProperty("Fclib", "FixedMinusMark2",
                                   propFixedMinusChars2);
        propFloatMinusChars2 =
            properties.getProperty("Fclib", "FloatMinusMark2",
                                   propFloatMinusChars2);

        propCurrencyPrefixChars =
            properties.getProperty("Fclib", "CurrencyPrefixChars",
                                   propCurrencyPrefixChars);

        propReverseChars =
            properties.getProperty("Fclib", "ReverseChars",
                                   propReverseChars);

        propYearChar =
            properties.getProperty("Fclib", "YearChar",
                                   propYearChar);
        propMonthChar =
            properties.getProperty("Fclib", "MonthChar",
                                   propMonthChar);
        propDayChar =
            properties.getProperty("Fclib", "DayChar",
                                   propDayChar);

        // List settings are split on commas, with the current arrays as fallback.
        propMonthNames =
            properties.getProperty("Fclib",
                                   "MonthNames",
                                   propMonthNames, ",");
        propWeekNames =
            properties.getProperty("Fclib",
                                   "DayNames",
                                   propWeekNames, ",");

        // Padding to eight entries keeps index 7 valid; _cdow reads the last entry as its
        // fallback, which is therefore empty when seven or fewer names are configured, while a
        // longer list is kept as given.
        if (propWeekNames.length <= 7) {
            String[] dayNames = {"", "", "", "", "", "", "", ""};
            System.arraycopy(propWeekNames, 0, dayNames, 0,
                             propWeekNames.length);
            propWeekNames = dayNames;
        }

        // The same padding to thirteen entries gives _month2 an empty last entry to fall back on
        // when twelve or fewer names are configured.
        if (propMonthNames.length <= 12) {
            String[] monthNames = {"", "", "", "", "", "", "",
                                    "", "", "", "", "", ""};
            System.arraycopy(propMonthNames, 0, monthNames, 0,
                             propMonthNames.length);
            propMonthNames = monthNames;
        }

        // Era entries Nengou1, Nengou2 and so on are read until the first one missing any of its
        // three comma-separated fields, so the numbering must be contiguous from 1.
        Vector yearInfoVector = new Vector();

        String[] nenCondition = {"", "", ""};
        int cond = 1;

        while (true) {
            String[] nenInfo =
                properties.getProperty("Fclib",
                                       "Nengou" + cond, nenCondition, ",");

            // A key that is absent yields the three empty defaults and ends the loop the same way
            // as a partly filled entry.
            if (nenInfo.length < 3
                    || nenInfo[0].length() == 0
                    || nenInfo[1].length() == 0
                    || nenInfo[2].length() == 0) {
                break;
            }

            // Fields are taken as long name, short name and start date (yyyyMMdd) in that order; a
            // non-numeric start date throws NumberFormatException out of this constructor, and
            // getYearInfo scans from the end, so entries need ascending start dates.
            yearInfoVector.addElement(new YearInfo(nenInfo[2],
                                                       nenInfo[1],
                                                       nenInfo[0]));
            cond ++;
        }

        propYearInfos = new YearInfo[yearInfoVector.size()];
        yearInfoVector.copyInto(propYearInfos);

        // Numeral sets NumStr.*1, NumStr.*2 and so on are read the same way, each set built from
        // five list or text keys and one unit count.
        Vector numStrVector = new Vector();
        String[] empty = new String[0];
        cond = 1;

        while (true) {
            String[] signs =
                properties.getProperty("Fclib",
                                        "NumStr.Signes" + cond, empty, ",");
            String[] digits =
                properties.getProperty("Fclib",
                                        "NumStr.Digits" + cond, empty, ",");
            String[] large =
                properties.getProperty("Fclib",
                                        "NumStr.Larges" + cond, empty, ",");
            String[] small =
                properties.getProperty("Fclib",
                                        "NumStr.Smalls" + cond, empty, ",");
            String term =
                properties.getProperty("Fclib",
                                        "NumStr.Term" + cond, "");

            int unit =
                properties.getProperty("Fclib",
                                        "NumStr.Unit" + cond, 0);

            // A set ends the loop when its digit list does not have exactly ten entries or its
            // unit is zero or absent; sets after a gap are never read.
            if (digits.length != 10 || unit == 0) {
                break;
            }

            numStrVector.addElement(new NumStr(signs, digits, large, small,
                                 term, unit));
            cond ++;
        }

        propNumStrs = new NumStr[numStrVector.size()];
        numStrVector.copyInto(propNumStrs);

        // A 1-based index into propNumStrs; _numstr and _numval subtract one before indexing.
        propNumStrDefault =
            properties.getProperty("Fclib", "NumStr.Default",
                                   propNumStrDefault);

        // A bit set: FORMAT_C_COMPATIBLE (0x01) and FORMAT_SIGN_LENGTH (0x02) change how
        // formatString places floating and fixed sign marks.
        formatCompatible =
            properties.getProperty("Fclib", "Format.Compatible",
                                   formatCompatible);

        // One character replaces the decimal point; two characters set the point and then the
        // alternate mark; any other length keeps both defaults, '.' and 'P'.
        String decimalPoints =
            properties.getProperty("Fclib.DecimalPoints");

        if (decimalPoints != null) {
            switch (decimalPoints.length()) {
            case 1:
                propDecimalPoint = decimalPoints.charAt(0);
                break;
            case 2:
                propDecimalPointA = decimalPoints.charAt(1);
                propDecimalPoint  = decimalPoints.charAt(0);
                break;
            }
        }

        // Only the first character of a non-empty delimiter setting is used; the default is ','.
        String delimiter =
            properties.getProperty("Fclib.Delimiter");

        if (delimiter != null && delimiter.length() > 0) {
            propDelimiter = delimiter.charAt(0);
        }
    }

    // --- 大文字化 ---- //

    private Operand _toupper(boolean isEvaluate, Operand[] params) {
        // Bit 0x01 selects ASCII letters and bit 0x02 the full-width letters; the default 3
        // converts both kinds.
        int type = 3;

        // Case 2 reads the mask and falls through into case 1, so one body serves both arities; a
        // non-numeric mask breaks out and yields null.
        switch (params.length) {
        case 2:
            if (!params[1].isNumber()) {
                break;
            }
            type = (params[1]).intValue();

        case 1:
            if (!params[0].isString()) {
                break;
            }

            if (!isEvaluate) {
                return STRING;
            }

            // The string is converted as a char array and rebuilt, so characters outside the
            // letter tables keep their place.
            char[] data = (params[0]).stringValue().toCharArray();

            for (int i = 0; i < data.length; i ++) {
                char ch = data[i];

                // Each character is looked up by position in the lower-case table and replaced by
                // the character at the same position of the upper-case table; with mask 1, "aｂ"
                // becomes "Aｂ".
                if ((type & 0x01) != 0) {
                    int ch_pos = (LOWER_ASC).indexOf(ch);

                    if (ch_pos >= 0) {
                        ch = (UPPER_ASC).charAt(ch_pos);
                    }
                }

                if ((type & 0x02) != 0) {
                    int ch_pos = (LOWER_JIS).indexOf(ch);

                    if (ch_pos >= 0) {
                        ch = (UPPER_JIS).charAt(ch_pos);
                    }
                }

                data[i] = ch;
            }

            return STRING.valueOf(new String(data));
        }

        return null;
    }

    // 半角小文字
    private static final String LOWER_ASC = "abcdefghijklmnopqrstuvwxyz";
    // 半角大文字
    private static final String UPPER_ASC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    // 全角小文字
    private static final String LOWER_JIS =
        "ａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ";
    // 全角大文字
    private static final String UPPER_JIS =
        "ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺ";

    // --- 小文字化 ---- //

    private Operand _tolower(boolean isEvaluate, Operand[] params) {
        // Mirror of _toupper with the tables swapped; mask 2 alone turns "ＡB" into "ａB", and the
        // default 3 lowers both kinds.
        int type = 3;

        switch (params.length) {
        case 2:
            if (!params[1].isNumber()) {
                break;
            }
            type = (params[1]).intValue();

        case 1:
            if (!params[0].isString()) {
                break;
            }

            if (!isEvaluate) {
                return STRING;
            }

            char[] data = (params[0]).stringValue().toCharArray();

            for (int i = 0; i < data.length; i ++) {
                char ch = data[i];

                if ((type & 0x01) != 0) {
                    int ch_pos = (UPPER_ASC).indexOf(ch);

                    if (ch_pos >= 0) {
                        ch = (LOWER_ASC).charAt(ch_pos);
                    }
                }

                if ((type & 0x02) != 0) {
                    int ch_pos = (UPPER_JIS).indexOf(ch);

                    if (ch_pos >= 0) {
                        ch = (LOWER_JIS).charAt(ch_pos);
                    }
                }

                data[i] = ch;
            }

            return STRING.valueOf(new String(data));
        }

        return null;
    }

    // --- tojis ---- //

    private Operand _tojis(boolean isEvaluate, Operand[] params) {
        // Only a single string argument is accepted; any other count or type gives null.
        switch (params.length) {
        case 1:
            if (!params[0].isString()) {
                break;
            }

            if (!isEvaluate) {
                return STRING;
            }
            // The conversion table depends on the Current.Encoding setting: TOJIS_MS932 when it
            // equals MS932, TOJIS otherwise.
            String jis = (encoding.equals("MS932") ? (TOJIS_MS932) : (TOJIS));
            char[] data = (params[0]).stringValue().toCharArray();

            for (int i = 0; i < data.length; i ++) {
                // A character found at index k of TOASC is replaced by character k of the chosen
                // table; all other characters stay as they are.
                int ch_pos = (TOASC).indexOf(data[i]);

                if (ch_pos >= 0) {
                    data[i] = jis.charAt(ch_pos);
                }
            }

            return STRING.valueOf(new String(data));

        default:
        }

        return null;
    }

    // --- toasc ---- //

    private Operand _toasc(boolean isEvaluate, Operand[] params) {
        switch (params.length) {
        case 1:
            if (!params[0].isString()) {
                break;
            }

            if (!isEvaluate) {
                return STRING;
            }

            // The table is chosen by encoding exactly as in _tojis.
            String jis = (encoding.equals("MS932") ? (TOJIS_MS932) : (TOJIS));
            char[] data = (params[0]).stringValue().toCharArray();

            for (int i = 0; i < data.length; i ++) {
                // The reverse lookup: a character at index k of the chosen table becomes TOASC
                // character k, and characters not in the table pass unchanged.
                int    ch_pos = (jis).indexOf(data[i]);

                if (ch_pos >= 0) {
                    data[i] = TOASC.charAt(ch_pos);
                }
            }

            return STRING.valueOf(new String(data));
        default:
        }

        return null;
    }

    /** toasc 変換テーブル */
    private static final String   TOASC =
        " !\"#$%&\'()*+,-./0123456789:;<=>?@ABCDEFGHIJ"
        + "KLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

    /**
     * Holds one character per TOASC position, 95 in each; _tojis and _toasc rely on the two
     * strings staying the same length and order.
     */
    private static final String TOJIS =
        "\u3000\uff01\u201d\uff03\uff04\uff05\uff06\u2019\uff08\uff09\uff0a\uff0b\uff0c\u2014\uff0e\uff0f"
        + "\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff1a\uff1b\uff1c\uff1d\uff1e\uff1f"
        + "\uff20\uff21\uff22\uff23\uff24\uff25\uff26\uff27\uff28\uff29\uff2a\uff2b\uff2c\uff2d\uff2e\uff2f"
        + "\uff30\uff31\uff32\uff33\uff34\uff35\uff36\uff37\uff38\uff39\uff3a\uff3b\uffe5\uff3d\uff3e\uff3f"
        + "\uff40\uff41\uff42\uff43\uff44\uff45\uff46\uff47\uff48\uff49\uff4a\uff4b\uff4c\uff4d\uff4e\uff4f"
        + "\uff50\uff51\uff52\uff53\uff54\uff55\uff56\uff57\uff58\uff59\uff5a\uff5b\uff5c\uff5d\u301c";


    /**
     * Same length and layout as TOJIS, used only when the encoding setting is MS932.
     */
    private static final String TOJIS_MS932 =
        "\u3000\uff01\u201d\uff03\uff04\uff05\uff06\u2019\uff08\uff09\uff0a\uff0b\uff0c\uff0d\uff0e\uff0f"
        + "\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff1a\uff1b\uff1c\uff1d\uff1e\uff1f"
        + "\uff20\uff21\uff22\uff23\uff24\uff25\uff26\uff27\uff28\uff29\uff2a\uff2b\uff2c\uff2d\uff2e\uff2f"
        + "\uff30\uff31\uff32\uff33\uff34\uff35\uff36\uff37\uff38\uff39\uff3a\uff3b\uffe5\uff3d\uff3e\uff3f"
        + "\uff40\uff41\uff42\uff43\uff44\uff45\uff46\uff47\uff48\uff49\uff4a\uff4b\uff4c\uff4d\uff4e\uff4f"
        + "\uff50\uff51\uff52\uff53\uff54\uff55\uff56\uff57\uff58\uff59\uff5a\uff5b\uff5c\uff5d\uff5e";

    /**
     * 範囲内判定。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _between(boolean isEvaluate, Operand[] params) {
	// Needs exactly three arguments of one type; a type mismatch falls into the default branch and
	// yields null.
	switch (params.length) {
	case 3:
	    if (isSameTypes(params, 0, params.length - 1)) {
		if (!isEvaluate) {
		    return BOOLEAN;
		}

		// Both bounds are inclusive, so between(5, 1, 5) is true because compareTo gives 0 at the
		// upper bound.
		Operand value = params[0].getValue();

		boolean isInRange =
		    (value.compareTo(params[1].getValue()) >= 0)
		    &&
		    (value.compareTo(params[2].getValue()) <= 0);

		return BOOLEAN.valueOf(isInRange);
	    }

	default:
	}

	return null;
    }

    /**
     * 集合内判定。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _in(boolean isEvaluate, Operand[] params) {
	// Needs the value plus at least one candidate, all of one type.
	if (params.length >= 2
	    && isSameTypes(params, 0, params.length - 1)) {
	    if (!isEvaluate) {
		return BOOLEAN;
	    }

	    boolean isInRange = false;
	    Operand value = params[0].getValue();

	    // Every candidate is compared even after a match; the result is true if any compareTo
	    // gives 0.
	    for (int i = 1; i < params.length; i ++) {
		if (value.compareTo(params[i].getValue()) == 0) {
		    isInRange = true;
		}
	    }

	    return BOOLEAN.valueOf(isInRange);
	} else {
	    return null;
	}
    }

    /**
     * 条件抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _select(boolean isEvaluate, Operand[] params) {
	// The first argument is a 1-based selector and the rest must share a type; in check mode the
	// type of the first choice stands for all.
	if (params.length >= 2
	    && params[0].isNumber()
	    && isSameTypes(params, 1, params.length - 1)) {
	    if (!isEvaluate) {
		return getReturnType(params[1]);
	    }

	    int index = params[0].intValue();

	    // select(2, a, b, c) returns b; a selector of 0, a negative one, or 4 or more in that call
	    // gives null.
	    if (index <= 0 || index >= params.length) {
		return null;
	    }

	    return params[index].getValue();
	}

	return null;
    }

    /**
     * 小数点以下を切り捨てます。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _int(boolean isEvaluate, Operand[] params) {
	// Takes exactly one number and returns whatever rint() gives for its number value.
	switch (params.length) {
	case 1:
	    if (params[0].isNumber()) {
		if (!isEvaluate) {
		    return NUMBER;
		}

		return params[0].getNumber().rint();
	    }

	default:
	}

	return null;
    }

    /**
     * 値を四捨五入します。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _round(boolean isEvaluate, Operand[] params) {
	// The scale defaults to 0 and is read from the second argument only when evaluating; case 2
	// then falls through into case 1.
	int scale = 0;

	switch (params.length) {
	case 2:
	    if (!params[1].isNumber()) {
		break;
	    }

	    if (isEvaluate) {
		scale = params[1].intValue();
	    }

	case 1:
	    if (params[0].isNumber()) {
		if (!isEvaluate) {
		    return NUMBER;
		}

		// The rounding itself is done by the number operand's round(scale).
		return params[0].getNumber().round(scale);
	    }

	default:
	}

	return null;
    }

    /**
     * 数値に変換します。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _val(boolean isEvaluate, Operand[] params) {
	// Takes one argument of any type; in check mode it always answers NUMBER without inspecting
	// the argument.
	switch (params.length) {
	case 1:
	    if (!isEvaluate) {
		return NUMBER;
	    }

	    // Numbers are returned as they are, booleans through intValue(), and anything else by
	    // parsing its string form with NUMBER.valueOf.
	    if (params[0].isNumber()) {
		return params[0];
	    }

	    if (params[0].isBoolean()) {
		return NUMBER.valueOf(params[0].intValue());
	    }

	    return NUMBER.valueOf(params[0].stringValue());

	default:
	    return null;
	}
    }

    /**
     * 文字列に変換します。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _str(boolean isEvaluate, Operand[] params) {
	// A width of 0 means no padding, and the scale starts from the NumberScale setting, 6 by
	// default.
	int length = 0;
	int scale = propNumberScale;

	// Case 3 reads the scale and falls into case 2, which reads the width; counts other than 1 to
	// 3 give null.
	switch (params.length) {
	case 1:
	    break;

	case 3:
	    if (!params[2].isNumber()) {
		return null;
	    }

	    if (isEvaluate) {
		scale = params[2].intValue();
	    }

	case 2:
	    if (!params[1].isNumber()) {
		return null;
	    }

	    if (isEvaluate) {
		length = params[1].intValue();
	    }

	    break;

	default:
	    return null;
	}

	if (!isEvaluate) {
	    return STRING;
	}

	String str;

	// Numbers are rounded half up to the scale via BigDecimal, so scale 2 turns 1.005 into 1.01.
	if (params[0].isNumber()) {
	    str = NumberString.toString
		(NumberString.toBigDecimal
		 (params[0].stringValue()).setScale(scale,
						    BigDecimal.ROUND_HALF_UP));

            // Only the default scale path passes the text through NumberString.toFloatString; an
            // explicit third argument keeps the setScale text.
            if (scale > 0 && params.length < 3) {
                str = NumberString.toFloatString(str);
            }
	} else if (params[0].isDate()) {
	    // Dates and times reuse _dtoc and _ttoc, so they come out in the yyyy/MM/dd and hh:mm:ss
	    // shapes those methods build.
	    str = _dtoc(true, new Operand[] {params[0]}).toString();
	} else if (params[0].isTime()) {
	    str = _ttoc(true, new Operand[] {params[0]}).toString();
	} else {
	    str = params[0].stringValue();
	}

	// Shorter text is right-aligned with leading spaces: str("ab", 5) gives "   ab"; text as long
	// as the width or longer is returned unchanged.
	if (str.length() < length) {
	    char[] oldTmp = str.toCharArray();
	    char[] tmp = new char[length];
	    int offset = length - oldTmp.length;

	    for (int i = 0; i < offset; i ++) {
		tmp[i] = ' ';
	    }

	    System.arraycopy(oldTmp, 0, tmp, offset, oldTmp.length);

	    str = String.valueOf(tmp);
	}

	return STRING.valueOf(str);
    }

    /**
     * 数値文字列に変換します。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _numstr(boolean isEvaluate, Operand[] params) {
	// Starts from the NumStr.Default setting; a numeric second argument overrides it, and case 2
	// falls into case 1.
	int format = propNumStrDefault;

	switch (params.length) {
	case 2:
	    if (!params[1].isNumber()) {
		break;
	    }

	    format = params[1].intValue();

	case 1:
	    if (params[0].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

		// Formats are numbered from 1, so format 2 selects propNumStrs[1], the set read from the
		// keys ending in 2.
		format --;

		// An index outside the loaded sets raises IllegalArgumentException instead of returning
		// null, so the failure reaches the caller.
		if (format < 0 || format >= propNumStrs.length) {
		    throw new IllegalArgumentException
			("numstr(): illegal format number");
		}

		// The number is normalized through BigDecimal text before NumStr.toString spells it out.
		String number = params[0].stringValue();
		number = (propNumStrs[format])
		    .toString(NumberString.toString
			      (NumberString.toBigDecimal(number)));
		return STRING.valueOf(number);
	    }

	default:
	}

	return null;
    }

    /**
     * 数値に変換します。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _numval(boolean isEvaluate, Operand[] params) {
	// The inverse of _numstr: parses text written with a numeral set back into a number, selected
	// by the same 1-based index.
	int format = propNumStrDefault;

	switch (params.length) {
	case 2:
	    if (!params[1].isNumber()) {
		break;
	    }

	    format = params[1].intValue();

	case 1:
	    if (params[0].isString()) {
		if (!isEvaluate) {
		    return NUMBER;
		}

		format --;

		// The same range rule as _numstr applies, with the same exception.
		if (format < 0 || format >= propNumStrs.length) {
		    throw new IllegalArgumentException
			("numstr(): illegal format number");
		}

		// NumStr.toBigDecimal throws IllegalArgumentException on text it cannot read, and that
		// exception is not caught here.
		NumStr numstr = propNumStrs[format];
		String str = params[0].stringValue();
		return NUMBER.valueOf(NumberString.toString
				      (numstr.toBigDecimal(str)));
	    }

	default:
	}

	return null;
    }

    /**
     * 書式文字列に従って数値を文字列に整形します。
     *
     * @param format          書式文字列
     * @param value           数値
     * @param fixedMinusChars 固定位置の符号文字
     * @param floatMinusChars 浮動位置の符号文字
     * @return 整形後の文字列
     */
    protected String formatString(String format, BigDecimal value,
				  String fixedMinusChars,
				  String floatMinusChars) {

        // Reads the picture once, recording in indies the positions of digit places (9
        // zero-filled, Z blank-suppressed), of the point mark and of delimiters among leading Z
        // places, while cutting floating sign and currency marks out of src. It then truncates the
        // value to the fraction place count, writes fraction digits left to right after the point
        // and integer digits right to left before it, and finally places sign and currency marks;
        // length tracks the live length of src throughout.
        char[] src      = format.toCharArray();
        int  length   = src.length;

        // indies never needs more entries than the picture has characters, since each character
        // adds at most one entry.
        int[]   indies  = new int[length];
        int   indexp  = 0;
        // fixedPos is the picture position of a fixed sign mark, period the index in indies of the
        // point entry, and head the picture position of the first digit place; -1 means not found.
        int   fixedPos = -1;
        int   period  = -1;
        int   head    = -1;
        // p_count and q_count count the integer and fraction digit places.
        int   p_count = 0;
        int   q_count = 0;
        // sign holds a currency mark, fixed the fixed sign mark and plus the floating sign mark; 0
        // means none was seen.
        char  sign    = 0;
        char  fixed   = 0;
        char  plus    = 0;
        // floated becomes 0 only when a floating sign mark appears before any currency mark, and
        // decides whether the currency mark is inserted before or after the sign is placed.
        int   floated = 1;
        // range turns 1 at the first '9' of the integer part; every later Z there is rewritten as
        // '9', so "Z9Z" is handled as "Z99".
        int   range   = 0;
        char  c       = 0;
	// 'V' marks an implied point that is cut from the output; the configured point is printed only
	// when fraction digits are shown, and the alternate mark (default 'P') always prints as the
	// configured point.
	String period_chars = new String(new char[] {'V',
						     propDecimalPoint,
						     propDecimalPointA});

        for (int i = 0; i < length; i ++) {
    	    char last_c = c;
          	c = CTypes.toUpperCase(src[i]);

            // Only the first point mark that directly follows a 9 or Z place counts; in ".99" the
            // point is left as literal text and both 9s become integer places.
            if (period_chars.indexOf(c) >= 0) {
                if (period < 0 && (last_c == '9' || last_c == 'Z')) {
                    src[i] = c;               // Normalize Char.
                    period = indexp;
                    indies[indexp ++] = i;
                }
            } else if (c == propDelimiter) {
                // 整数部で最初の '9' より前にある区切り文字のみ位置を記録します。
                if (period < 0 && head >= 0 && range == 0) {
                    indies[indexp ++] = i;
                }
            } else {
                switch (c) {
                // A lower-case z is stored as 'Z' and then falls through to share the '9'
                // handling.
                case 'Z':
                    src[i] = c;               // Normalize Char.

                case '9':
                    if (head < 0) {
                        head = i;
                    }

                    if (period < 0) {
                        p_count ++;

                        // In the integer part, a Z met after the first '9' is rewritten to '9'.
                        if (range != 0) {
                            src[i] = '9';
                        } else if (c == '9') {
                            range = 1;
                        }
                    } else {
                        // In the fraction part, a '9' zero-fills every Z between the point and
                        // itself and switches a plain point to the alternate mark, so "9.Z9"
                        // prints 1.5 as "1.50".
                        q_count ++;

                        if (c == '9') {
                            for (int j = indexp; (-- j) > period && src[indies[j]] == 'Z'; ) {
                                src[indies[j]] = '9';
                            }

                            if (src[indies[period]] == propDecimalPoint) {
                                src[indies[period]] = propDecimalPointA;
                            }
                        }
                    }

                    // Every digit place, integer or fraction, gets one indies entry in picture
                    // order.
                    indies[indexp ++] = i;
                    break;

                default:
                    // A fixed sign mark is taken once and only if no floating mark was seen:
                    // before the first digit place always, after digits only when it is last or
                    // not followed by a digit place; once this test passes the character stays in
                    // src as literal text with no indies entry.
                    if (fixedPos < 0 && plus == 0
                            && fixedMinusChars.indexOf(c) >= 0) {
                        if (head < 0) {
                            fixedPos = i;
                            fixed = c;
                        } else if (i + 1 < length) {
                            if ("zZ9".indexOf(src[i + 1]) < 0) {
                                fixedPos = i;
                                fixed = c;
                            }
                        } else {
                            fixedPos = i;
                            fixed = c;
                        }

                        continue;
                    }

                    // A floating sign mark is cut out of src, length shrinks and i steps back so
                    // the shifted character is read next; the mark is inserted again beside the
                    // digits at the end.
                    if (fixedPos < 0 && plus == 0
                            && floatMinusChars.indexOf(c) >= 0) {
                        plus = c;
                        length --;
                        System.arraycopy(src, i + 1, src, i,
                                         length - (i --));
                        floated = (sign == 0) ? 0 : 1;
                        continue;
                    }

                    // A currency mark counts only before any digit place and point, and only when
                    // the next character is a digit place or a sign mark; like the floating mark
                    // it is cut out and inserted later.
                    if (sign == 0 && head < 0 && period < 0
                            && propCurrencyPrefixChars.indexOf(c) >= 0
                            && i + 1 < length) {
                        char n_c = src[i + 1];

                        if ("zZ9".indexOf(n_c) >= 0
				    || fixedMinusChars.indexOf(n_c) >= 0
				    || floatMinusChars.indexOf(n_c) >= 0
							     ) {
                            sign = c;
                            length --;
                            System.arraycopy(src, i + 1, src, i,
                                             length - (i --));
                        }
                    }
                }
            }
        }

        // A picture without any 9 or Z place is returned unchanged, whatever the value.
        if (head < 0) {
            return format;
        }

        int nums = 0;

        // Extra fraction digits are cut off, not rounded: with two fraction places 3.789 becomes
        // 3.78.
        String raw_num = NumberString.toString
			     (value.setScale(q_count, BigDecimal.ROUND_DOWN));
        boolean  is_minus = (raw_num.length() > 0 && raw_num.charAt(0) == '-');

        if (is_minus) {
            raw_num = raw_num.substring(1);
        }

        int idx_period = raw_num.indexOf('.');

        String num_forward;
        String num_reverse;

        // Trailing fraction zeros are dropped, so "12.50" splits into forward "12" and reverse
        // "5"; places left over are then filled by their picture character.
        if (idx_period >= 0) {
            int e = raw_num.length();

            while (e > idx_period + 1 && raw_num.charAt(e - 1) == '0') {
                e --;
            }

            num_forward = raw_num.substring(0, idx_period);

            num_reverse = (idx_period + 1 < raw_num.length())
                          ? raw_num.substring(idx_period + 1, e)
			      : "";
        } else {
            num_forward = raw_num;
            num_reverse = "";
        }

        // A zero integer part counts as no digits, so only 9 places print a 0 for it.
        if (num_forward.equals("0")) {
            num_forward = "";
        }

        if (num_reverse.equals("0")) {
            num_reverse = "";
        }

        char[] reverse = num_reverse.toCharArray();
        char[] forward = num_forward.toCharArray();

        // Too many integer digits, counting one more place for a minus with no sign mark to go
        // into, fill the picture's original length with '*': 1234 in "ZZ9" gives "***", and -12 in
        // "Z9" gives "**".
        if (p_count < forward.length + ((is_minus && plus == 0 && fixedPos < 0)
										? 1 : 0)) {
            StringBuilder  result = new StringBuilder(format);

            for (int j = 0; j < result.length(); j ++) {
                result.setCharAt(j, '*');
            }

            return result.toString();
        }

        // Write reverse part.
        if (period >= 0) {
            // Fraction digits go into the places after the point from left to right; leftover Z
            // places become blanks and leftover 9 places zeros, which sets nums.
            int i = 1;

            for (; i <= q_count && i <= reverse.length; i ++) {
                src[indies[period + i]] = reverse[i - 1];
            }

            for (; i <= q_count; i ++) {
                int pos = indies[period + i];

                switch (src[pos]) {
                case 'Z':
                    src[pos] = ' ';
                    break;
                case '9':
                    src[pos] = '0';
                    nums = 1;
                    break;
                }
            }

            // v is the picture position of the point mark.
            int v = indies[period];

            // A plain point is blanked when no fraction digits were written.
            if (src[v] == propDecimalPoint) {
                if (reverse.length == 0) {
                    src[v] = ' ';
                }
            } else if (src[v] == 'V') {
                // A 'V' is cut out of the output, so "99V99" prints 1.25 as "0125"; a fixed sign
                // mark to its right moves one place left with it.
                length --;
                System.arraycopy(src, v + 1, src, v, length - v);

                if (fixedPos > v) {
                    fixedPos --;
                }
            } else if (src[v] == propDecimalPointA) {
                src[v] = propDecimalPoint;
            }
        } else {
            // Without a point mark the integer part ends after the last entry, so period = indexp
            // acts as a virtual point.
            period = indexp;
        }

        // Integer digits are written right to left from the entry just before period; p_skip
        // counts delimiter entries stepped over so they keep their character.
        int p_skip = 0;
        int q = 1;

        // Write forward part.
        for (; q <= p_count && q <= forward.length; q ++ ) {
            while (src[indies[(period - q) - p_skip]] == propDelimiter) {
                p_skip ++;
            }

            src[indies[(period - q) - p_skip]] = forward[forward.length - q];
        }

        // Entries left of the leading digit: 9 places become '0' and set nums, Z places and
        // recorded delimiters become blanks, so "ZZ,ZZ9" prints 12 as "    12" and 12345 as
        // "12,345".
        for (int i = (period - q) - p_skip; i >= 0; i -- ) {
            int pos = indies[i];

            if (src[pos] == '9') {
                src[pos] = '0';
                nums = 1;
            } else if (src[pos] == 'Z' || src[pos] == propDelimiter) {
                src[pos] = ' ';
            }
        }

        // Write header part.
        if (floated == 0 && sign != 0
				&& (nums != 0 || (forward.length + reverse.length) > 0)) {
            // Runs only when a floating mark preceded the currency mark: the currency mark is
            // inserted at the leftmost character of the non-blank run ending at the point,
            // shifting the rest right, before the sign is placed.
            int i = period;

            for (; (-- i) >= 0 && src[indies[i]] != ' ';) {
                ;
            }

            i ++;

			int j = indies[i];
            System.arraycopy(src, j, src, j + 1, (length ++) - j);

            src[j] = sign;
        }

        // A fixed mark keeps its picture position; only its character changes with the sign of the
        // value.
        if (fixedPos >= 0) {
            // 固定位置の符号文字
            switch (src[fixedPos]) {
            // A '+' mark becomes '-' for a negative value, stays '+' for a positive one and is
            // blanked for zero.
            case '+':
                if (is_minus) {
                    src[fixedPos] = (fixed != '+') ? fixed : '-';
                } else if ((forward.length + reverse.length) == 0) {
                    src[fixedPos] = ' ';
                }
                break;
            // Other fixed marks stay for negatives and are blanked otherwise; a mark wider than
            // one byte leaves a full-width blank unless FORMAT_SIGN_LENGTH is set. With '-' as a
            // fixed mark, "ZZ9-" prints -5 as "  5-" and 5 as "  5 ".
            default:
                if (!is_minus) {
                    if ((formatCompatible & FORMAT_SIGN_LENGTH) != 0
                            || ucCharacter.getBytesLength(src[fixedPos]) == 1) {
                        src[fixedPos] = ' ';
                    } else {
                        src[fixedPos] = '　';
                    }
                }
            }
        } else if (plus == 0) {
            // 符号指定がない場合は空き位置にマイナスを書きます。
            if (is_minus) {
                // The minus goes into the first blank left of the digits, or overwrites a forced
                // '0' in the first entry when no blank exists: "999" prints -12 as "-12", and so
                // does "ZZ9".
                int i = period;

                while ((-- i) >= 0) {
                    if (src[indies[i]] == ' ') {
                        src[indies[i]] = '-';
                        break;
                    }

                    if (i == 0 && src[indies[i]] == '0') {
                        src[indies[i]] = '-';
                    }
                }
            }
        } else {
            // For a floating mark, i ends at the nearest blank entry left of the number, or -1 if
            // there is none.
            int i = period;

            for (; (-- i) >= 0 && src[indies[i]] != ' ';) {
                ;
            }

            // In C-compatible mode, when the blank room left of the number is wide enough for the
            // mark, the mark is written into that blank instead of being inserted.
            if ((formatCompatible & FORMAT_C_COMPATIBLE) != 0
				&& (i >= (ucCharacter.getBytesLength(plus) - 1))) {
                // A one-byte mark writes '-' for negatives and the '+' mark for nonzero positives;
                // otherwise the blank stays.
                if (ucCharacter.getBytesLength(plus) == 1) {
                    if (is_minus) {
                        src[indies[i]] = '-';
                    } else if (plus == '+'
                            && (forward.length + reverse.length) > 0) {
                        src[indies[i]] = plus;
                    }
                } else {
                    // A wider mark is written for negatives only; the mark takes the blank and one
                    // character to its left is removed with indies and period shifted down, so the
                    // wide mark takes the room of two one-byte places.
                    if (is_minus) {
                        src[indies[i]] = plus;

                        if ((-- i) >= 0) {
                            System.arraycopy(indies, i + 1, indies, i,
                                             indies.length - i - 1);

                            for (int j = i; j < indies.length; j ++) {
                                indies[j] --;
                            }

                            period --;

							int p = indies[i];
							System.arraycopy(src, p + 1, src, p, (length --) - p - 1);
                        }
                    }
                }
            } else {
                // Otherwise a new place is opened just left of the leading digit run: indies
                // entries from there on and period move up by one and src shifts right, so the
                // output grows by one character.
                i ++;

                System.arraycopy(indies, i, indies, i + 1,
                                 indies.length - i - 1);

                for (int j = i + 1; j < indies.length; j ++) {
                    indies[j] ++;
                }

                period ++;

				int p = indies[i];
				System.arraycopy(src, p, src, p + 1, (length ++) - p);

                // A '+' mark prints '-' for negatives, '+' for nonzero positives and a blank for
                // zero.
                if (plus == '+') {
                    src[p] = is_minus ? '-'
                            : ((forward.length + reverse.length) > 0
                             ? plus : ' ');
                } else {
                    // Other marks print themselves for negatives and a blank otherwise; with '-'
                    // as a floating but not fixed mark and no C compatibility, "-ZZ9" prints -5 as
                    // "  -5" and 5 as "   5".
                    if (is_minus) {
                        src[p] = plus;
                    } else {
						if ((formatCompatible & FORMAT_SIGN_LENGTH) != 0
								|| ucCharacter.getBytesLength(plus) == 1) {
                			src[p] = ' ';
                    	} else {
                			src[p] = '　';
						}
                    }
                }
            }
        }

        // When no floating mark came first, the currency mark is inserted after sign placement at
        // the leftmost character of the digit run; with the default currency marks, "$ZZ9" prints
        // 5 as "  $5".
        if (floated != 0 && sign != 0
				&& (nums != 0 || (forward.length + reverse.length) > 0)) {
            int i = period;

            for (; (-- i) >= 0 && src[indies[i]] != ' ';) {
                ;
            }

            i ++;

            System.arraycopy(src, indies[i], src, indies[i] + 1, (length ++) - indies[i]);
            src[indies[i]] = sign;
        }

        // length can differ from the picture length after marks were cut, inserted or a 'V'
        // dropped, so only that prefix of src is returned.
        return String.valueOf(src, 0, length);
    }

    /**
     * Formats the first argument with the picture given as the second, using the FixedMinusMark
     * and FloatMinusMark settings.
     */
    private Operand _format(boolean isEvaluate, Operand[] params) {
        switch (params.length) {
        case 2:
            if (params[1].isString()) {
                if (!isEvaluate) {
                    return STRING;
                }

                // The value comes from the argument's string form, so any operand type works as
                // long as that text reads as a number.
                BigDecimal value = NumberString.toBigDecimal(params[0].stringValue());
                String rawData = formatString(params[1].stringValue(), value,
                                               propFixedMinusChars,
                                               propFloatMinusChars);
                return STRING.valueOf(rawData);
            }

        default:
        }

        return null;
    }

    /**
     * Same as _format but with the FixedMinusMark2 and FloatMinusMark2 settings.
     */
    private Operand _format2(boolean isEvaluate, Operand[] params) {
        switch (params.length) {
        case 2:
            if (params[1].isString()) {
                if (!isEvaluate) {
                    return STRING;
                }

	        	String rawData = params[0].stringValue();

   				// An empty or null value gives "" before NumberString sees it, instead of a
   				// formatted zero.
   				if (rawData.length() == 0 || params[0].isNull()) {
					return STRING.valueOf("");
				}

               	BigDecimal value = NumberString.toBigDecimal(rawData);
                rawData = formatString(params[1].stringValue(), value,
                                               propFixedMinusChars2,
                                               propFloatMinusChars2);
                return STRING.valueOf(rawData);
            }

        default:
        }

        return null;
    }

    /**
     * 文字列反転。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _reverse(boolean isEvaluate, Operand[] params) {
	// Reverses text by code point and swaps each character listed in ReverseChars for its partner.
	switch (params.length) {
	case 1:
	    if (params[0].isString()) {
		if (!isEvaluate) {
		    return STRING;
		}

		// Working on code point arrays keeps surrogate pairs together while the order is reversed.
		int[] src   = Surrogate.toCodePointArray(params[0].stringValue());
		int[] chars = Surrogate.toCodePointArray(propReverseChars);

		int l = src.length - 1;

		// Two indices meet in the middle and both ends are mirrored before the swap; with the
		// default pairs, "(ab]" becomes "[ba)".
		for (int i = 0; i < l; i ++, l --) {
		    int f = src[i];
		    int b = src[l];

			int e;

			// Partners sit next to each other in ReverseChars, so e ^ 1 maps index 0 to 1, 1 to 0,
			// 2 to 3 and so on; the setting therefore needs an even length.
			if ((e = Surrogate.indexOf(chars, f)) >= 0) {
				f = chars[e ^ 1];
			}
			if ((e = Surrogate.indexOf(chars, b)) >= 0) {
				b = chars[e ^ 1];
			}

			src[i] = b; src[l] = f;
		}

		// With an odd length the loop never touches the middle code point, so it is mirrored here.
		if ((src.length % 2) != 0) {
			int m = src.length >>> 1;
			int e;
			if ((e = Surrogate.indexOf(chars, src[m])) >= 0) {
				src[m] = chars[e ^ 1];
			}
		}

		return STRING.valueOf(Surrogate.toString(src));
	    }

	default:
	}

	return null;
    }

    /**
     * 左寄せ文字列抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _left(boolean isEvaluate, Operand[] params) {
	// Lengths here are in the units of ucCharacter.getBytesLength and getBytesSubstring, not in
	// chars.
	switch (params.length) {
	case 2:
	    if (params[0].isString()
		&& params[1].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

			String str = params[0].stringValue();
			int length = params[1].intValue();

    	    // The substring starts at unit 0 and takes the requested width.
    	    return STRING.valueOf(ucCharacter.getBytesSubstring(str, 0, length));
		}

	default:
	}

	return null;
    }

    /**
     * 左寄せ文字列抽出Unicode.
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _leftw(boolean isEvaluate, Operand[] params) {
	// Counts in code points, and the requested count is clamped to 0..length, so leftw("abc", 9)
	// is "abc" and a negative count gives "".
	switch (params.length) {
	case 2:
	    if (params[0].isString()
		&& params[1].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

				String str = params[0].stringValue();
				int len = Surrogate.codePointCount(str);
				int size = Math.min(len, Math.max(0, params[1].intValue()));
  			    return STRING.valueOf(Surrogate.substring(str, 0, size));
	    }

	default:
    }

    return null;
	}

    /**
     * 右寄せ文字列抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _right(boolean isEvaluate, Operand[] params) {
	// Takes the last units of the text, measured with the same width units as _left.
	switch (params.length) {
	case 2:
	    if (params[0].isString()
		&& params[1].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

			String str = params[0].stringValue();
			int length = params[1].intValue();
			// The start is the text width minus the requested width: right("abcdef", 2) starts at
			// 4 and gives "ef" for one-unit characters.
			int index = ucCharacter.getBytesLength(str) - length;

		    return STRING.valueOf(ucCharacter.getBytesSubstring(str, index, length));
		}

	default:
	}

	return null;
    }

    /**
     * 右寄せ文字列抽出Unicode.
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _rightw(boolean isEvaluate, Operand[] params) {
	// The code point counterpart of _right.
	switch (params.length) {
	case 2:
	    if (params[0].isString()
			&& params[1].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

			String str = params[0].stringValue();
			int len = Surrogate.codePointCount(str);
			// Clamped as in _leftw; rightw("abcdef", 2) takes code points 4 to 6, giving "ef".
			int size = Math.min(len, Math.max(0, params[1].intValue()));

		    return STRING.valueOf(Surrogate.substring(str, len - size, len));
		}

	default:
	}

	return null;
    }

    /**
     * 中央文字列抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _mid(boolean isEvaluate, Operand[] params) {
	// Without a third argument the length is unlimited, and a negative length counts as 0.
	int length = Integer.MAX_VALUE;

	switch (params.length) {
	case 3:
	    if (!params[2].isNumber()) {
		break;
	    }

	    if (isEvaluate) {
		length = Math.max(0, params[2].intValue());
	    }

	case 2:
	    if (params[0].isString()
		&& params[1].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

		String str   = params[0].stringValue();
		int index = params[1].intValue();
		String da_str;
		int str_len = ucCharacter.getBytesLength(str);

		// The start is 1-based in width units, and a start before 1 or past the end gives "";
		// mid("abcdef", 2, 3) uses index 1 and length min(5, 3) = 3, giving "bcd".
		if (index >= 1
		    && index <= str_len) {
		    index --;
		    length = Math.min(str_len - index, length);
		    da_str = ucCharacter.getBytesSubstring(str, index, length);
		} else {
		    da_str = "";
		}

		return STRING.valueOf(da_str);
	    }

	default:
	}

	return null;
    }

    /**
     * 中央文字列抽出Unicode.
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _midw(boolean isEvaluate, Operand[] params) {
		// The code point counterpart of _mid, with the same defaults for the length.
		int length = Integer.MAX_VALUE;
	
		switch (params.length) {
		case 3:
		    if (!params[2].isNumber()) {
		    	break;
			}
	
		    if (isEvaluate) {
				length = Math.max(0, params[2].intValue());
		    }
	
		case 2:
		    if (params[0].isString()
				&& params[1].isNumber()) {
			if (!isEvaluate) {
		    	return STRING;
		    }

			String str   = params[0].stringValue();
			int index = params[1].intValue();
			int str_len = Surrogate.codePointCount(str);

            String da_str;
			// The start is 1-based in code points; midw("abcdef", 5) has no length, so it takes
			// min(2, MAX_VALUE) = 2 code points and gives "ef".
			if (index >= 1 && index <= str_len) {
		    	index --;
		    	da_str = Surrogate.substring(str, index, index +
					Math.min(str_len - index, length));
			} else {
                da_str = "";
			}

			return STRING.valueOf(da_str);
	    }
		default:
		}
	
		return null;
    }

    /**
     * 共通文字置換。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _replace(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 3:
	    // All three arguments must be strings.
	    if (isSameTypes(params, 0, params.length - 1, STRING)) {
		if (!isEvaluate) {
		    return STRING;
		}

		String main_text = params[0].stringValue();
		String old_str   = params[1].stringValue();
		String new_str   = params[2].stringValue();

		// An empty search text leaves the text unchanged.
		if (old_str.length() > 0) {
		    // After each replacement the scan resumes past the inserted text, so it is never
		    // searched again: replace("aaa", "a", "aa") gives "aaaaaa".
		    for (int pos = 0;
			 pos < main_text.length()
			     && (pos = main_text.indexOf(old_str, pos)) >= 0;
			 pos += new_str.length()) {
			main_text = main_text.substring(0, pos)
			    + new_str
			    + main_text.substring(pos + old_str.length());
		    }
		}

		return STRING.valueOf(main_text);
	    }

	default:
	}

	return null;
    }

    /**
     * 文字複数表示。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _rep(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 2:
	    if (params[0].isString()
		&& params[1].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

		char[] base  = params[0].stringValue().toCharArray();
		int repeat = params[1].intValue();
		// The result holds repeat copies back to back: rep("ab", 3) is "ababab", a count of 0
		// gives "", and a negative count makes the array allocation throw.
		char[] tmp = new char[repeat * base.length];

		for (int i = 0; i < repeat; i ++) {
		    System.arraycopy(base, 0, tmp, i * base.length,
				     base.length);
		}

		return STRING.valueOf(String.valueOf(tmp));
	    }

	default:
	}

	return null;
    }

    /**
     * スペース文字抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _spc(boolean isEvaluate, Operand[] params) {
	// spc(3) is three spaces; a negative count throws as in _rep.
	switch (params.length) {
	case 1:
	    if (params[0].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

		int repeat = params[0].intValue();
		char[] base  = new char[repeat];

		for (int i = 0; i < repeat; i ++) {
		    base[i] = ' ';
		}

		return STRING.valueOf(String.valueOf(base));
	    }

	default:
	}

	return null;
    }

    /**
     * 文字コード→文字。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _chr(boolean isEvaluate, Operand[] params) {
	// Turns one numeric code into text through Surrogate.toChars.
	switch (params.length) {
	case 1:
	    if (params[0].isNumber()) {
		if (!isEvaluate) {
		    return STRING;
		}

		int code = params[0].intValue();

		return STRING.valueOf(String.valueOf(Surrogate.toChars(code)));
	    }

	default:
	}

	return null;
    }

    /**
     * 文字→文字コード。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _asc(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    if (params[0].isString()) {
		if (!isEvaluate) {
		    return NUMBER;
		}

		String str = params[0].stringValue();

		// Text that is not exactly one code point, including "", gives null.
		if (Surrogate.codePointCount(str) != 1) {
		    return null;
		}

		return NUMBER.valueOf(Surrogate.codePointAt(str, 0));
	    }

	default:
	}

	return null;
    }

    /**
     * 文字位置検索（半角文字単位）
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _at(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 2:
	    if (isSameTypes(params, 0, params.length - 1, STRING)) {
		if (!isEvaluate) {
		    return NUMBER;
		}

		String str = params[0].stringValue();
		String sub = params[1].stringValue();

		// An empty search text counts as not found; the result is 1-based in width units and 0
		// when absent, so at("abcd", "cd") measures "ab" as 2 and returns 3.
		int index = (sub.length() > 0) ? str.indexOf(sub) : -1;

		if (index >= 0) {
		    index = ucCharacter.getBytesLength(str.substring(0, index));
		}

		return NUMBER.valueOf(index + 1);
	    }

	default:
	}

	return null;
    }

    /**
     * 文字位置検索（Unicode文字単位）
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _atw(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 2:
	    if (isSameTypes(params, 0, params.length - 1, STRING)) {
		if (!isEvaluate) {
		    return NUMBER;
		}

				String str = params[0].stringValue();
				String sub = params[1].stringValue();
				int index = (sub.length() > 0) ? str.indexOf(sub) : -1;

				// Index 0 needs no conversion since its prefix is empty, and -1 stays -1 so the
				// result becomes 0.
				if (index > 0) {
					index = Surrogate.codePointCount(str, 0, index);
				}
				return NUMBER.valueOf(index + 1);
			}
	
		default:
		}
	
		return null;
    }

    /**
     * 文字長（半角文字単位）
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _len(boolean isEvaluate, Operand[] params) {
	// Reports the width of the text in the same units as _left and _mid.
	switch (params.length) {
	case 1:
	    if (params[0].isString()) {
		if (!isEvaluate) {
		    return NUMBER;
		}

		String str = params[0].stringValue();

		return NUMBER.valueOf(ucCharacter.getBytesLength(str));
	    }

	default:
	}

	return null;
    }

    /**
     * 文字長（ワイド文字単位）
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _lenw(boolean isEvaluate, Operand[] params) {
        // Reports the number of code points, the unit of the w functions.
        switch (params.length) {
        case 1:
            if (params[0].isString()) {
                if (!isEvaluate) {
                    return NUMBER;
                }

                String str = params[0].stringValue();

				return NUMBER.valueOf(Surrogate.codePointCount(str));
			}
		
	    default:
	}

	return null;
    }

    /**
     * 当日日付取得。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _date(boolean isEvaluate, Operand[] params) {
	// Takes no arguments and asks DATE.now() on each call, while _idate returns the date fixed in
	// the constructor.
	switch (params.length) {
	case 0:
	    if (!isEvaluate) {
		return DATE;
	    }

	    return DATE.now();

	default:
	    return null;
	}
    }

    /**
     * 初期日付取得。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _idate(boolean isEvaluate, Operand[] params) {
	// Returns the date fixed when the library was built, the same instance on every call.
	switch (params.length) {
	case 0:
	    if (!isEvaluate) {
		return DATE;
	    }

	    return initialDate;

	default:
	    return null;
	}
    }

    /**
     * 文字→日付変換。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _ctod(boolean isEvaluate, Operand[] params) {
	// Parsing of the text is left entirely to DATE.valueOf.
	switch (params.length) {
	case 1:
	    if (params[0].isString()) {
		if (!isEvaluate) {
		    return DATE;
		}

		return DATE.valueOf(params[0].stringValue());
	    }

	default:
	}

	return null;
    }

    /**
     * 日付→文字変換。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _dtoc(boolean isEvaluate, Operand[] params) {
	// Accepts a date or text; text is first parsed with DATE.valueOf.
	switch (params.length) {
	case 1:
	    if (!params[0].isDate()
		&& !params[0].isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return STRING;
	    }

	    Operand date = params[0];

	    if (params[0].isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    String str = date.stringValue();

	    // The date's string form is cut at 4, 6 and 8 and joined with slashes, so "12345678"
	    // becomes "1234/56/78".
	    return STRING.valueOf(str.substring(0, 4)
	                          + "/" + str.substring(4, 6)
	                          + "/" + str.substring(6, 8));

	default:
	}

	return null;
    }

    /**
     * 日付加減算。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _adate(boolean isEvaluate, Operand[] params) {
	// Takes a date or date text plus a number, and text is parsed first.
	switch (params.length) {
	case 2:
	    Operand date     = params[0];
	    Operand addition = params[1];

	    if ((!date.isDate() && !date.isString())
		|| (!addition.isNumber())) {
			break;
	    }

	    if (!isEvaluate) {
			return DATE;
	    }

	    if (date.isString()) {
			date = DATE.valueOf(date.stringValue());
	    }

		// 日付値が正の場合のみ 1 を補正加算します。
	    return DATE.valueOf(date.longValue() +
			addition.longValue() + (date.longValue() > 0 ? 1 : 0));

	default:
	}

	return null;
    }

    /**
     * 日付差分。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _cdate(boolean isEvaluate, Operand[] params) {
	// Both dates may be given as date operands or as text.
	switch (params.length) {
	case 2:
	    Operand date1 = params[0];
	    Operand date2 = params[1];

	    if ((!date1.isDate() && !date1.isString())
		|| (!date2.isDate() && !date2.isString())) {
			break;
	    }

	    if (!isEvaluate) {
			return NUMBER;
	    }

	    if (date1.isString()) {
			date1 = DATE.valueOf(date1.stringValue());
	    }

	    if (date2.isString()) {
			date2 = DATE.valueOf(date2.stringValue());
	    }

	    // The result is date1's longValue minus date2's, so passing the later date first gives a
	    // positive number.
	    return NUMBER.valueOf(date1.longValue() - date2.longValue());

	default:
	}

	return null;
    }

    /**
     * 年抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _year(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return NUMBER;
	    }

	    if (date.isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    // Text is parsed first, and the year comes from getDate().year().
	    return NUMBER.valueOf(date.getDate().year());

	default:
	}

	return null;
    }

    /**
     * 月抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _month(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return NUMBER;
	    }

	    if (date.isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    // The month is 1-based, as getDate().month() gives it.
	    return NUMBER.valueOf(date.getDate().month());

	default:
	}

	return null;
    }

    /**
     * 月英文文字抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _month2(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return STRING;
	    }

	    int month;

	    try {
		if (date.isString()) {
		    date = DATE.valueOf(date.stringValue());
		}

		// Month 1 maps to propMonthNames[0].
		month = date.getDate().month() - 1;
	    } catch (Throwable ex) {
		// Any failure while reading the date, such as unparsable text, selects the last name entry
		// instead of propagating.
		month = propMonthNames.length - 1;
	    }

	    return STRING.valueOf(propMonthNames[month]);

	default:
	}

	return null;
    }

    /**
     * 日抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _day(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return NUMBER;
	    }

	    if (date.isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    // Text is parsed first, and the day of month comes from getDate().dayOfMonth().
	    return NUMBER.valueOf(date.getDate().dayOfMonth());

	default:
	}

	return null;
    }

    /**
     * 曜日(数値表現)抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _dow(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return NUMBER;
	    }

	    if (date.isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    // Returns getDate().dayOfWeek(), the same number _cdow uses to index the weekday names.
	    return NUMBER.valueOf(date.getDate().dayOfWeek());

	default:
	}

	return null;
    }

    /**
     * 曜日(文字表現)抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _cdow(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return STRING;
	    }

	    int week;

	    try {
		if (date.isString()) {
		    date = DATE.valueOf(date.stringValue());
		}

		week = date.getDate().dayOfWeek();
	    } catch (Throwable ex) {
		// Any failure while reading the date selects the last weekday entry instead of
		// propagating.
		week = propWeekNames.length - 1;
	    }

	    return STRING.valueOf(propWeekNames[week]);

	default:
	}

	return null;
    }

    /*
     * 担当年号を検索します。
     *
     * @param date 日付
     * @return 年号クラスのインスタンス
     */
    private YearInfo getYearInfo(DateOperand date) {
	// The date's string form must parse as an int, such as yyyyMMdd, to compare against each era's
	// start value; any failure gives null.
	try {
	    int dateValue = Integer.parseInt(date.stringValue());

	    // Scanning back from the last era returns the latest era starting on or before the date:
	    // with starts 10000101 and 20000101, the value 15000101 picks the first.
	    for (int i = propYearInfos.length - 1;
	         i >= 0;
		 i --) {
		YearInfo info = propYearInfos[i];

		if (dateValue >= info.getDateValue()) {
		    return info;
		}
	    }

	    return null;
	} catch (Exception ex) {
	    return null;
	}
    }

    /*
     * 担当年号を検索します。
     *
     * @param nengou 年号文字列
     * @return 年号クラスのインスタンス
     */
    private YearInfo getYearInfo(String nengou) {
	// Matches the long or the short name ignoring case; on a tie the later entry wins.
	try {
	    for (int i = propYearInfos.length - 1;
	         i >= 0;
		 i --) {
		YearInfo info = propYearInfos[i];

		if (nengou.equalsIgnoreCase(info.getLongName())
		    || nengou.equalsIgnoreCase(info.getShortName())) {
		    return info;
		}
	    }

	    return null;
	} catch (Exception ex) {
	    return null;
	}
    }

    /**
     * 年号。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _nengo(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return STRING;
	    }

	    if (date.isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    YearInfo nenInfo = getYearInfo(date.getDate());
	    // A date before every era, or no eras configured, gives "".
	    String nengou = (nenInfo == null) ? "" : nenInfo.getLongName();

	    return STRING.valueOf(nengou);

	default:
	}

	return null;
    }

    /**
     * 和暦年。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _wyear(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return NUMBER;
	    }

	    if (date.isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    DateOperand dateValue = date.getDate();
	    YearInfo nenInfo      = getYearInfo(dateValue);

	    int year = dateValue.year();

	    if (nenInfo != null) {
		// Era years count from 1: an era starting in year 1000 and a date in year 1004 give 5;
		// without a matching era the Gregorian year is returned.
		year = year - nenInfo.year() + 1;
	    }

	    return NUMBER.valueOf(year);

	default:
	}

	return null;
    }

    /**
     * 年号変換(和暦->西暦)。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _wa2sei(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    if (params[0].isString()) {
		if (!isEvaluate) {
		    return DATE;
		}

		String value = params[0].stringValue();

		String nengou    = null;
		String year      = null;
		String month_day = null;

		// The length picks the layout: 7 is a one-char era, two-digit year and MMdd, 8 a two-char
		// era, 10 a four-char era; other lengths give null.
		switch (value.length()) {
		case 7:
		    nengou    = value.substring(0, 1);
		    year      = value.substring(1, 3);
		    month_day = value.substring(3);
		    break;

		case 8:
		    // The two-char era is trimmed, so a one-char name padded with a space still matches.
		    nengou    = value.substring(0, 2).trim();
		    year      = value.substring(2, 4);
		    month_day = value.substring(4);
		    break;

		case 10:
		    nengou    = value.substring(0, 4);
		    year      = value.substring(4, 6);
		    month_day = value.substring(6);
		    break;

		default:
		    break;
		}

		// An unknown era name also ends in null.
		if (nengou == null
		    || year == null
		    || month_day == null) {
		    break;
		}

		YearInfo nenInfo = getYearInfo(nengou);

		if (nenInfo != null) {
		    // The Gregorian year is era start year + era year - 1, zero-padded to four digits: era
		    // start 1000 and "X050315" give "1004" + "0315" before DATE.valueOf.
		    year = "000" + (nenInfo.year()
		                    + NumberString.toInt(year) - 1);
		    year = year.substring(year.length() - 4);

		    String date = year + month_day;

		    return DATE.valueOf(date);
		}
	    }

	default:
	}

	return null;
    }

    /**
     * 年号変換(西暦->和暦)。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _sei2wa(boolean isEvaluate, Operand[] params) {
	// type 0, the default, uses the era's long name; any other number uses its short name.
	int type = 0;

	switch (params.length) {
	case 2:
	    if (!params[1].isNumber()) {
		break;
	    }

	    if (isEvaluate) {
		type = params[1].intValue();
	    }

	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return STRING;
	    }

	    if (date.isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    DateOperand dateValue = date.getDate();

	    YearInfo nenInfo = getYearInfo(dateValue);
	    String nengou = "";

	    int year = dateValue.year();

	    if (nenInfo != null) {
		year = year - nenInfo.year() + 1;

		if (type == 0) {
		    nengou = nenInfo.getLongName();
		} else {
		    nengou = nenInfo.getShortName();
		}
	    }

	    // Years under 100 keep two digits and others four: era year 5, month 3, day 15 give
	    // "050315" after the name; without a matching era the name is empty and the year stays
	    // Gregorian.
	    String da_year  = "000" + year;
	    String da_month = "0" + dateValue.month();
	    String da_date  = "0" + dateValue.dayOfMonth();

	    da_year  = da_year.substring(da_year.length()
					 - ((year < 100) ? 2 : 4));
	    da_month = da_month.substring(da_month.length() - 2);
	    da_date  = da_date.substring(da_date.length() - 2);

	    return STRING.valueOf(nengou + da_year + da_month + da_date);

	default:
	}

	return null;
    }

	/**
	 * 年号変換(西暦->和暦-)。
	 *
	 * @param isEvaluate 実行か識別子か
	 * @param params     引数配列
	 * @return 結果
	 */
	private Operand _sei2wa1(boolean isEvaluate, Operand[] params) {
		int type = 0;
	
		switch (params.length) {
		case 2:
	    	if (!params[1].isNumber()) {
				break;
	    	}
	
		    if (isEvaluate) {
				type = params[1].intValue();
	    	}

		case 1:
	    	Operand date = params[0];
	
	    	if (!date.isDate() && !date.isString()) {
				break;
	    	}
	
	    	if (!isEvaluate) {
 	        	return STRING;
	    	}
	
	    	if (date.isString()) {
				date = DATE.valueOf(date.stringValue());
	    	}
	
	    	DateOperand dateValue = date.getDate();
	    	YearInfo nenInfo = getYearInfo(dateValue);
	    	String nengou = "";
	
	    	int year = dateValue.year();
	
	    	if (nenInfo != null) {
				year = year - nenInfo.year() + 1;
	
				if (type == 0) {
		    		nengou = nenInfo.getLongName();
				} else {
		    		nengou = nenInfo.getShortName();
				}
	    	}

		    String  da_year  = "000" + year;
		    String  da_month = "0" + dateValue.month();
		    String  da_date  = "0" + dateValue.dayOfMonth();

		    da_year  = da_year.substring(da_year.length()
					 - ((year < 100) ? 2 : 4));
		    da_month = da_month.substring(da_month.length() - 2);
		    da_date  = da_date.substring(da_date.length() - 2);
	
	    	// Same digits as _sei2wa followed by the YearChar, MonthChar and DayChar settings;
	    	// with the defaults "-", "-" and "" the example becomes "05-03-15".
	    	return STRING.valueOf(nengou
	                          + da_year  + propYearChar
	                          + da_month + propMonthChar
	                          + da_date  + propDayChar);
	
		default:
		}
	
		return null;
	}

    /**
     * 年号変換(西暦->和暦-)。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _sei2wa1z(boolean isEvaluate, Operand[] params) {
	int type = 0;

	switch (params.length) {
	case 2:
	    if (!params[1].isNumber()) {
		break;
	    }

	    if (isEvaluate) {
		type = params[1].intValue();
	    }

	case 1:
	    Operand date = params[0];

	    if (!date.isDate() && !date.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return STRING;
	    }

	    if (date.isString()) {
		date = DATE.valueOf(date.stringValue());
	    }

	    DateOperand dateValue = date.getDate();
	    YearInfo nenInfo = getYearInfo(dateValue);
	    String nengou = "";

	    int year = dateValue.year();

	    if (nenInfo != null) {
		year = year - nenInfo.year() + 1;

		if (type == 0) {
		    nengou = nenInfo.getLongName();
		} else {
		    nengou = nenInfo.getShortName();
		}
	    }

        // Pads with spaces instead of zeros, so era year 5, month 3, day 9 give " 5- 3- 9" with
        // the default separators.
        String  da_year  = "   " + year;
        String  da_month = " " + dateValue.month();
        String  da_date  = " " + dateValue.dayOfMonth();

        da_year  = da_year.substring(da_year.length()
		     - ((year < 100) ? 2 : 4));
        da_month = da_month.substring(da_month.length() - 2);
        da_date  = da_date.substring(da_date.length() - 2);

        return STRING.valueOf(nengou
                  + da_year  + propYearChar
                  + da_month + propMonthChar
                  + da_date  + propDayChar);
	
	default:
	}

	return null;
    }

    /**
     * 当日時刻取得。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _time(boolean isEvaluate, Operand[] params) {
	// Takes no arguments and asks TIME.now() on each call, unlike _itime.
	switch (params.length) {
	case 0:
	    if (!isEvaluate) {
		return TIME;
	    }

	    return TIME.now();

	default:
	    return null;
	}
    }

    /**
     * 初期時刻取得。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _itime(boolean isEvaluate, Operand[] params) {
	// Returns the time fixed when the library was built, the same instance on every call.
	switch (params.length) {
	case 0:
	    if (!isEvaluate) {
		return TIME;
	    }

	    return initialTime;

	default:
	    return null;
	}
    }

    /**
     * 文字(hh:mm:ss)→時刻変換。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _ctot(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    if (params[0].isString()) {
		if (!isEvaluate) {
		    return TIME;
		}

		// Parsing of the text is left entirely to TIME.valueOf.
		return TIME.valueOf(params[0].stringValue());
	    }

	default:
	}

	return null;
    }

    /**
     * 時刻→文字変換。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _ttoc(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    if (!params[0].isTime()
		&& !params[0].isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return STRING;
	    }

	    Operand time = params[0];

	    if (params[0].isString()) {
		time = TIME.valueOf(time.stringValue());
	    }

	    String str = time.stringValue();

		// The time's string form is cut at 2, 4 and 6, so "123456" becomes "12:34:56".
		return STRING.valueOf(str.substring(0, 2)
						 	+ ":" + str.substring(2, 4)
									+ ":" + str.substring(4, 6));
	default:
	}

	return null;
    }

    /**
     * 時刻加減算。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _atime(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 2:
	    Operand time     = params[0];
	    Operand addition = params[1];

	    if ((!time.isTime() && !time.isString())
		|| (!addition.isNumber())) {
			break;
	    }

	    if (!isEvaluate) {
			return TIME;
	    }

	    if (time.isString()) {
			time = TIME.valueOf(time.stringValue());
	    }

	    // Adds the second number to the time's longValue and builds a new time from the sum.
	    return TIME.valueOf(time.longValue() + addition.longValue());

	default:
	}

	return null;
    }

    /**
     * 時刻差分。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _ctime(boolean isEvaluate, Operand[] params) {
	// The optional third number is a base passed to getTime().longValue(base), which applies to
	// the first time only.
	long base = 0;

	switch (params.length) {
	case 3:
	    if (!params[2].isNumber()) {
		break;
	    }

	    if (isEvaluate) {
		base = params[2].longValue();
	    }

	case 2:
	    Operand time1 = params[0];
	    Operand time2 = params[1];

	    // The first time may be text, but the second must already be a time operand.
	    if ((!time1.isTime() && !time1.isString())
		|| !time2.isTime()) {
			break;
	    }

	    if (!isEvaluate) {
			return NUMBER;
	    }

	    if (time1.isString()) {
			time1 = TIME.valueOf(time1.stringValue());
	    }

	    return NUMBER.valueOf(time1.getTime().longValue(base) - time2.longValue());

	default:
	}

	return null;
    }

    /**
     * 時抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _hour(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand time = params[0];

	    if (!time.isTime() && !time.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return NUMBER;
	    }

	    if (time.isString()) {
		time = TIME.valueOf(time.stringValue());
	    }

	    // Text is parsed with TIME.valueOf first, as in the other time functions.
	    return NUMBER.valueOf(time.getTime().hourOfDay());

	default:
	}

	return null;
    }

    /**
     * 分抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _mint(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand time = params[0];

	    if (!time.isTime() && !time.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return NUMBER;
	    }

	    if (time.isString()) {
		time = TIME.valueOf(time.stringValue());
	    }

	    // The minute comes from getTime().minute() after the same parsing step.
	    return NUMBER.valueOf(time.getTime().minute());

	default:
	}

	return null;
    }

    /**
     * 秒抽出。
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _sec(boolean isEvaluate, Operand[] params) {
	switch (params.length) {
	case 1:
	    Operand time = params[0];

	    if (!time.isTime() && !time.isString()) {
		break;
	    }

	    if (!isEvaluate) {
		return NUMBER;
	    }

	    if (time.isString()) {
		time = TIME.valueOf(time.stringValue());
	    }

	    // The second comes from getTime().second() after the same parsing step.
	    return NUMBER.valueOf(time.getTime().second());

	default:
	}

	return null;
    }

    /*
     * ページ番号
     *
     * @param isEvaluate 実行か識別子か
     * @param params     引数配列
     * @return 結果
     */
    private Operand _page(boolean isEvaluate, Operand[] params) {
    	// Accepts no argument or one number that is not itself a summary; any other form gives
    	// null.
    	switch (params.length) {
    	case 0:
    		break;
    	case 1:
    		if (params[0].isSummarized() || !params[0].isNumber()) {
    			return null;
    		}
    		break;
    	default:
    		return null;
    	}
    	
    	if (!isEvaluate) {
    		return STRING;
    	}
    	return null;
    }

    /**
     * The first summary argument must be a field that is not itself a summary.
     */
    private static boolean isSummaryArg0(Operand op) {
    	return !op.isSummarized() && op.isField();
    }

    /**
     * The second summary argument must be a number or boolean that is not itself a summary.
     */
    private static boolean isSummaryArg1(Operand op) {
    	return !op.isSummarized() && (op.isNumber() || op.isBoolean());
    }

    /**
     * The third summary argument, like the first, must be a field that is not a summary.
     */
    private static boolean isSummaryArg2(Operand op) {
    	return !op.isSummarized() && op.isField();
    }

    /**
     * Arguments are checked from last to first through fall-through, so case 3 checks the third,
     * then the second, then the first; _rank, _sum, _avg, _min and _max share this shape.
     */
    private Operand _count(boolean isEvaluate, Operand[] params) {
    	switch (params.length) {
    	case 3:
    		if (!isSummaryArg2(params[2])) {
    			return null;
    		}
    	case 2:
    		if (!isSummaryArg1(params[1])) {
    			return null;
    		}
    	case 1:
    		// In check mode a valid first argument gives NUMBER; every other path leaves the
    		// switch and returns null.
    		if (isSummaryArg0(params[0])) {
        		if (!isEvaluate) {
        			return NUMBER;
        		}
    		}
    		break;
    	default:
    		return null;
    	}
    	return null;
    }
    
    /**
     * The r-, p-, g- and a- variants reuse _count's argument checks unchanged.
     */
    private Operand _rcount(boolean isEvaluate, Operand[] params) {
    	return _count(isEvaluate, params);
    }

    private Operand _pcount(boolean isEvaluate, Operand[] params) {
    	return _count(isEvaluate, params);
    }

    private Operand _gcount(boolean isEvaluate, Operand[] params) {
    	return _count(isEvaluate, params);
    }

    private Operand _acount(boolean isEvaluate, Operand[] params) {
    	return _count(isEvaluate, params);
    }

    /**
     * Same argument checks as _count, with NUMBER as the checked type.
     */
    private Operand _rank(boolean isEvaluate, Operand[] params) {
    	switch (params.length) {
    	case 3:
    		if (!isSummaryArg2(params[2])) {
    			return null;
    		}
    	case 2:
    		if (!isSummaryArg1(params[1])) {
    			return null;
    		}
    	case 1:
    		if (isSummaryArg0(params[0])) {
        		if (!isEvaluate) {
        			return NUMBER;
        		}
    		}
    		break;
    	default:
    		return null;
    	}
    	return null;
    }

    /**
     * The rank variants share _rank entirely.
     */
    private Operand _rrank(boolean isEvaluate, Operand[] params) {
    	return _rank(isEvaluate, params);
    }

    private Operand _prank(boolean isEvaluate, Operand[] params) {
    	return _rank(isEvaluate, params);
    }

    private Operand _grank(boolean isEvaluate, Operand[] params) {
    	return _rank(isEvaluate, params);
    }

    private Operand _arank(boolean isEvaluate, Operand[] params) {
    	return _rank(isEvaluate, params);
    }

    private Operand _sum(boolean isEvaluate, Operand[] params) {
    	switch (params.length) {
    	case 3:
    		if (!isSummaryArg2(params[2])) {
    			return null;
    		}
    	case 2:
    		if (!isSummaryArg1(params[1])) {
    			return null;
    		}
    	case 1:
    		// sum also needs the field itself to be numeric.
    		if (isSummaryArg0(params[0]) && params[0].isNumber()) {
        		if (!isEvaluate) {
        			return NUMBER;
        		}
    		}
    		break;
    	default:
    		return null;
    	}
    	return null;
    }

    /**
     * The sum variants share _sum entirely.
     */
    private Operand _rsum(boolean isEvaluate, Operand[] params) {
    	return _sum(isEvaluate, params);
    }

    private Operand _psum(boolean isEvaluate, Operand[] params) {
    	return _sum(isEvaluate, params);
    }

    private Operand _gsum(boolean isEvaluate, Operand[] params) {
    	return _sum(isEvaluate, params);
    }

    private Operand _asum(boolean isEvaluate, Operand[] params) {
    	return _sum(isEvaluate, params);
    }

    private Operand _avg(boolean isEvaluate, Operand[] params) {
    	switch (params.length) {
    	case 3:
    		if (!isSummaryArg2(params[2])) {
    			return null;
    		}
    	case 2:
    		if (!isSummaryArg1(params[1])) {
    			return null;
    		}
    	case 1:
    		// avg has the same numeric field requirement as _sum.
    		if (isSummaryArg0(params[0]) && params[0].isNumber()) {
        		if (!isEvaluate) {
        			return NUMBER;
        		}
    		}
    		break;
    	default:
    		return null;
    	}
    	return null;
    }
    	
    /**
     * The avg variants share _avg entirely.
     */
    private Operand _ravg(boolean isEvaluate, Operand[] params) {
    	return _avg(isEvaluate, params);
    }

    private Operand _pavg(boolean isEvaluate, Operand[] params) {
    	return _avg(isEvaluate, params);
    }

    private Operand _gavg(boolean isEvaluate, Operand[] params) {
    	return _avg(isEvaluate, params);
    }

    private Operand _aavg(boolean isEvaluate, Operand[] params) {
    	return _avg(isEvaluate, params);
    }

    private Operand _min(boolean isEvaluate, Operand[] params) {
    	switch (params.length) {
    	case 3:
    		if (!isSummaryArg2(params[2])) {
    			return null;
    		}
    	case 2:
    		if (!isSummaryArg1(params[1])) {
    			return null;
    		}
    	case 1:
    		if (isSummaryArg0(params[0])) {
        		if (!isEvaluate) {
        			// min answers with the field's own type marker from getReturnType, so
        			// non-numeric fields pass the check too.
        			return getReturnType(params[0]);
        		}
    		}
    		break;
    	default:
    		return null;
    	}
    	return null;
    }
    	
    /**
     * The min variants share _min entirely.
     */
    private Operand _rmin(boolean isEvaluate, Operand[] params) {
    	return _min(isEvaluate, params);
    }

    private Operand _pmin(boolean isEvaluate, Operand[] params) {
    	return _min(isEvaluate, params);
    }

    private Operand _gmin(boolean isEvaluate, Operand[] params) {
    	return _min(isEvaluate, params);
    }

    private Operand _amin(boolean isEvaluate, Operand[] params) {
    	return _min(isEvaluate, params);
    }

    private Operand _max(boolean isEvaluate, Operand[] params) {
    	switch (params.length) {
    	case 3:
    		if (!isSummaryArg2(params[2])) {
    			return null;
    		}
    	case 2:
    		if (!isSummaryArg1(params[1])) {
    			return null;
    		}
    	case 1:
    		if (isSummaryArg0(params[0])) {
        		if (!isEvaluate) {
        			// max answers with the field's own type marker, like _min.
        			return getReturnType(params[0]);
        		}
    		}
    		break;
    	default:
    		return null;
    	}
    	return null;
    }
    	
    /**
     * The max variants share _max entirely.
     */
    private Operand _rmax(boolean isEvaluate, Operand[] params) {
    	return _max(isEvaluate, params);
    }

    private Operand _pmax(boolean isEvaluate, Operand[] params) {
    	return _max(isEvaluate, params);
    }

    private Operand _gmax(boolean isEvaluate, Operand[] params) {
    	return _max(isEvaluate, params);
    }

    private Operand _amax(boolean isEvaluate, Operand[] params) {
    	return _max(isEvaluate, params);
    }

    /**
     * 年号格納クラス。
     */
    private static class YearInfo {

		/**
		 * カレンダー。
		 */
 		private Calendar calendar;

		/**
		 * 日付値。
		 */
		private int dateValue;

		/**
		 * 年号（短）
		 */
		private String shortName;

		/**
		 * 年号（長）
		 */
		private String longName;

		/**
		 * 新しい年号を構築します。
		 *
		 * @param date 日付（"yyyyMMdd"）
		 */
		public YearInfo(String date, String shortName, String longName)
			throws NumberFormatException {
	    	// A start that is not an integer throws NumberFormatException, which escapes the
	    	// SvfrFunctions constructor.
	    	this(Integer.parseInt(date), shortName, longName);
        }

		/**
		 * 新しい年号を構築します。
		 *
		 * @param date 日付
		 */
		public YearInfo(int date, String shortName, String longName) {
	    	// Splits yyyyMMdd arithmetically: 10000203 gives year 1000, month index 1 (Calendar
	    	// months start at 0) and day 3.
	    	int year  = (date / 10000) % 10000;
	    	int month = (date / 100) % 100 - 1;
	    	int day   = (date / 1) % 100;

	    	calendar = Calendar.getInstance();
	    	// clear() drops the fields getInstance() filled with the current moment, so only the
	    	// date set here remains.
	    	calendar.clear();
	    	calendar.set(year, month, day);

	    	dateValue = date;
	    	this.shortName = shortName;
	    	this.longName  = longName;
		}

		/**
		 * 基準となる日付を返します。
		 *
		 * @return 日付
		 */
		public long getDateValue() {
	    	// Returns the raw yyyyMMdd number that getYearInfo compares with a date's string form.
	    	return dateValue;
		}

		/**
		 * 年を返します。
		 *
		 * @return 年
		 */
		public int year() {
	    	// Used as the era's first Gregorian year in the era-year arithmetic of _wyear, _wa2sei
	    	// and the sei2wa functions.
	    	return calendar.get(Calendar.YEAR);
		}

		/**
		 * 月を返します。
		 *
		 * @return 月
		 */
		public int month() {
	    	// Adds 1 back to Calendar's zero-based month.
	    	return calendar.get(Calendar.MONTH) + 1;
		}

		/**
		 * 日を返します。
		 *
		 * @return 日
		 */
		public int dayOfMonth() {
	    	return calendar.get(Calendar.DAY_OF_MONTH);
		}

		/**
		 * 曜日（数値）を返します。
		 *
		 * @return 曜日（0～6）
		 */
		public int dayOfWeek() {
	    	// Calendar numbers Sunday as 1, so subtracting 1 gives 0 to 6 starting at Sunday.
	    	return calendar.get(Calendar.DAY_OF_WEEK) - 1;
		}

        /**
         * 年号を返します(長)。
         *
         * @return 年号(長)
         */
        public String getLongName() {
            return this.longName;
        }

        /**
         * 年号を返します(短)。
         *
         * @return 年号(短)
         */
        public String getShortName() {
            return this.shortName;
        }
    }

    /**
     * 漢数字文字格納クラス。
     */
    private static class NumStr {

		/**
		 * 符号文字列(+/- の順序)
		 */
		private String[] numberSignes = new String[0];

		/**
		 * 数字文字列(0～9 の順序)
		 */
		private String[] digitStrings = new String[0];

		/**
		 * 大字文字列(単位ユニット文字が格納された文字列)
		 */
		private String[] largeNumerals = new String[0];

		/**
		 * 小字文字列(単位ユニット文字が格納された文字列)
		 */
		private String[] smallNumerals = new String[0];

		/**
		 * 終端単位文字列
		 */
		private String termNotation = "";

		/**
		 * ユニット数値の単位
		 */
		private int unitOfNumeral = 4;

		/**
		 * 数値文字格納クラスを作成します。
		 */
		public NumStr() {
		}

		/**
		 * 数値文字格納クラスを作成します。
		 */
		public NumStr(String[] sign, String[] num, String[] large, String[] small, String term, int unit) {
			// Each setter trims the strings of the array it receives.
			setNumberSignes(sign);
			setDigitStrings(num);
			setLargeNumerals(large);
			setSmallNumerals(small);
			setTermNotation(term);
			setUnitOfNumeral(unit);
		}

		/**
		 * 符号文字列
		 */
		public void setNumberSignes(String[] signes) {
	    	// The trimmed strings are written back into the caller's array, not a copy.
	    	this.numberSignes = signes;
     		for (int i = 0; i < this.numberSignes.length; i ++) {
				this.numberSignes[i] = this.numberSignes[i].trim();
			}
    	}

		/**
		 * 符号文字列
		 */
		public String[] getNumberSignes() {
           return numberSignes;
        }

		/**
		 * 数字文字列
		 */
		public void setDigitStrings(String[] digits) {
	    	this.digitStrings = digits;
     		for (int i = 0; i < this.digitStrings.length; i ++) {
				this.digitStrings[i] = this.digitStrings[i].trim();
			}
    	}

		/**
		 * 数字文字列
		 */
		public String[] getDigitStrings() {
           return digitStrings;
        }

		/**
		 * 大字文字列
		 */
		public void setLargeNumerals(String[] large) {
	    	this.largeNumerals = large;

     		for (int i = 0; i < this.largeNumerals.length; i ++) {
				this.largeNumerals[i] = this.largeNumerals[i].trim();
			}
    	}

		/**
		 * 大字文字列
		 */
		public String[] getLargeNumerals() {
           return largeNumerals;
        }

		/**
		 * 小字文字列
		 */
		public void setSmallNumerals(String[] small) {
	    	this.smallNumerals = small;
     		for (int i = 0; i < this.smallNumerals.length; i ++) {
				this.smallNumerals[i] = this.smallNumerals[i].trim();
			}
    	}

		/**
		 * 小字文字列
		 */
		public String[] getSmallNumerals() {
           return smallNumerals;
        }

		/**
		 * 終端単位文字列
		 */
		public void setTermNotation(String term) {
     		// The term text is trimmed before it is kept.
     		this.termNotation = term.trim();
    	}
		/**
		 * 終端単位文字列
		 */
		public String getTermNotation() {
           return termNotation;
        }



		/**
		 * ユニットの単位数
		 */
		public void setUnitOfNumeral(int unit) {
	    	// The number of places in one group; it is also the largeNumerals index of the first
	    	// group marker.
	    	this.unitOfNumeral = unit;
    	}

		/**
		 * ユニットの単位数
		 */
		public int getUnitOfNumeral() {
           return unitOfNumeral;
        }

		/**
		 * Every public overload converts its value to decimal text and ends in the private
		 * toString(String).
		 */
		public String toString(int value) {
			return toString(NumberString.toString(value));
		}

		public String toString(long value) {
			return toString(NumberString.toString(value));
		}

		public String toString(float value) {
			return toString(NumberString.toString(value));
		}

		public String toString(double value) {
			return toString(NumberString.toString(value));
		}

		/**
		 * Objects are normalized through BigDecimal text so they reach the same path as numbers.
		 */
		public String toString(Object value) {
			return toString(NumberString.toString(NumberString.toBigDecimal(NumberString.toString(value))));
		}

		/**
		 * Spells out a decimal string digit by digit, choosing a digit string and a unit string
		 * from the digit's place relative to the point; bracket marks in those strings decide what
		 * is dropped. "[x]" and "(x)" mark strings that may be suppressed, and "{x}" digit strings
		 * can be held back in sCheck until a later digit is written. largeNumerals[0] is the point
		 * unit, indices 1 to unitOfNumeral - 1 the places in a group, and unitOfNumeral and up the
		 * group markers.
		 */
		private String toString(String number) {
			StringBuilder result = new StringBuilder();

			if (number.length() > 0) {
				char sign = number.charAt(0);
				int pos;
				// A leading '-' uses numberSignes[0] and '+' numberSignes[1], falling back to the
				// character itself when that string is missing or empty.
				if ((pos = "-+".indexOf(sign)) >= 0) {
					if (pos < numberSignes.length && numberSignes[pos].length() > 0) {
						result.append(numberSignes[pos]);
					} else {
						result.append(sign);
					}
	    			number = number.substring(1);
				} else {
					// An unsigned number gets numberSignes[1] when at least two signs are
					// configured.
					if (numberSignes.length > 1) {
						result.append(numberSignes[1]);
					}
				}
				// zero switches off the suppression rules below, so the number 0 still shows its
				// digit.
				boolean zero = number.equals("0");
				int smallNum = 0;
				// smallNum is the index of the first non-empty smallNumerals entry, or 0 when none
				// is.
				for (int i = 0; i < smallNumerals.length; i ++) {
					if (smallNumerals[i].length() > 0) {
						smallNum = i;
						break;
					}
				}
				int tail;
				// An integer gets a trailing '.' when largeNumerals[0] is wrapped in braces, so
				// the point branch below runs and can flush held digits and append the point unit.
				if ((tail = number.indexOf('.')) < 0) {
					tail = number.length();
					if (largeNumerals.length > 0) {
						String large = largeNumerals[0];
						if (large.startsWith("{") && large.endsWith("}")) {
							number = number + ".";
						}
					}
				} else
				while ((number.length() - tail - 1) <= smallNum) {
					// A fraction is padded with zeros until it has more than smallNum digits, so
					// with smallNum 1, "2.5" becomes "2.50".
					number = number + '0';
				}

				// start marks where digits begin after any sign, so result.length() == start means
				// nothing has been written yet.
				int start = result.length();
				int last = 0;
				boolean check = false;
				// sCheck holds, per digit value, a digit string deferred by the "{x}" rule; it is
				// flushed in digit-value order.
				String[] sCheck = new String[10];
				for (int i = 0; i < sCheck.length; i ++) {
					sCheck[i] = null;
				}

				for (int i = 0; i < number.length(); i ++) {
					char c = number.charAt(i);
					if (c == '.') {
						// At the point, if nothing has been written yet, held digit strings are
						// flushed first.
						if (result.length() == start) {
							for (int j = 0; j < sCheck.length; j ++) {
								if (sCheck[j] != null) {
									result.append(sCheck[j]);
									sCheck[j] = null;
								}
							}
						}

						last = 0;

						// The point unit is largeNumerals[0] stripped of its brackets, or "." when
						// no large numerals exist, and it is written only after some digit.
						int unit = 0;
						String tanni = String.valueOf(c);
						if (unit < largeNumerals.length) {
							tanni = largeNumerals[unit];

							if (tanni.startsWith("[") && tanni.endsWith("]")) {
								tanni = tanni.substring(1, tanni.length() - 1);
							} else if (tanni.startsWith("(") && tanni.endsWith(")")) {
								tanni = tanni.substring(1, tanni.length() - 1);
							} else if (tanni.startsWith("{") && tanni.endsWith("}")) {
								tanni = tanni.substring(1, tanni.length() - 1);
							}
						}

						if (result.length() != start)
							result.append(tanni);

						check = false;
						for (int j = 0; j < sCheck.length; j ++) {
							sCheck[j] = null;
						}
					} else {
						int digit;
						if ((digit = "0123456789".indexOf(c)) >= 0) {
							String tanni = "";
							// 小数点から見た桁位置
							int offset = tail - i;
							// offset is 1 for the ones place, 2 for tens and so on, and negative
							// for fraction places.
							int unit = 0;
							if (offset > 1) {
								pos = offset - 1;
								// With unitOfNumeral 4, place 1 gives unit 1, place 3 gives 3,
								// place 4 gives 4/4 + 3 = 4, place 5 gives 1 again and place 8
								// gives 8/4 + 3 = 5, so indices 4, 5 and up are group markers.
								if (pos > 0 && pos % unitOfNumeral == 0) {
									unit = (pos / unitOfNumeral) + (unitOfNumeral - 1);
								} else {
									unit = (pos) % unitOfNumeral;
								}
								if (unit < largeNumerals.length) {
									tanni = largeNumerals[unit];
								}
								// Reaching the top place of a group sets check and drops any held
								// digits.
								if (unit == unitOfNumeral - 1) {
									check = true;
									for (int j = 0; j < sCheck.length; j ++) {
										sCheck[j] = null;
									}
							   }
							} else if (offset < 0) {
				   				// Fraction pos 0 is the first digit after the point; an empty
				   				// small numeral there borrows largeNumerals[pos + smallNum].
				   				pos = (-offset) - 1;
								if (pos < smallNumerals.length) {
									tanni = smallNumerals[pos];
									if (tanni.length() == 0) {
										unit = pos + smallNum;
				   				    	tanni = largeNumerals[unit];
									} else {
										unit = offset;
									}
								} else {
					   				// Fraction digits beyond the configured small numerals end the
					   				// digit loop, so they are not spelled.
					   				if (smallNumerals.length > 0) {
										break;
				   					}

									unit = offset;
								}
							}
							
							// A unit in "[x]" replaces a digit 1 by the unit alone anywhere, a
							// unit in "(x)" only at the front: with "[T]" as the tens unit, the
							// tens digit of 15 is written as just "T".
							if (tanni.startsWith("[") && tanni.endsWith("]")) {
								tanni = tanni.substring(1, tanni.length() - 1);

								if (digit == 1) {
									result.append(tanni);
									last = unit;
									continue;
								}
							} else if (tanni.startsWith("(") && tanni.endsWith(")")) {
								tanni = tanni.substring(1, tanni.length() - 1);

								if (digit == 1) {
									if (result.length() == start) {
				    					result.append(tanni);
										last = unit;
										continue;
									}
								}
							} else if (tanni.startsWith("{") && tanni.endsWith("}")) {
								tanni = tanni.substring(1, tanni.length() - 1);
							}

							String num;
							// A digit without a configured string is written as its ASCII
							// character.
							if (digit < digitStrings.length && digitStrings[digit].length() > 0) {
								num = digitStrings[digit];
							
								// For a non-zero number, a "[x]" digit string is skipped when the
								// integer part has two or more digits, when nothing is written
								// yet, or at the listed fraction places; then only a group marker
								// is written if the last unit was not one, or a fraction unit
								// after a written unit.
								if (num.startsWith("[") && num.endsWith("]")) {
									if (!zero
											&& (tail > 1 || result.length() == start
												|| (unit < 0 && unit + smallNum + 1 >= 0))) {
										if ((unit >= unitOfNumeral && last < unitOfNumeral)
												|| (unit < 0 && last > 0)) {
											result.append(tanni);
											last = unit;
										}
										continue;
									}
				    				num = num.substring(1, num.length() - 1);
								} else if (num.startsWith("(") && num.endsWith(")")) {
									// A "(x)" digit string is skipped the same way only when check
									// is set, that is after a group's top place and before a
									// non-zero digit with an empty unit clears it.
									if (!zero && tail > 1 && check) {
										if ((unit >= unitOfNumeral && last < unitOfNumeral)
												|| (unit < 0 && last > 0)) {
											result.append(tanni);
											last = unit;
										}
										continue;
									}
				    				num = num.substring(1, num.length() - 1);
								} else if (num.startsWith("{") && num.endsWith("}")) {
									// A "{x}" digit string of a non-zero number is dropped while
									// nothing is written (except a lone ones digit without small
									// numerals), held in sCheck inside a group, and at a group
									// marker replaced by the marker alone.
									num = num.substring(1, num.length() - 1);
									if (!zero) {
										if (result.length() == start
												&& (tail != 1 || i >= tail
													|| smallNumerals.length != 0)) {
   				    						continue;
										}

										if (unit < unitOfNumeral) {
											sCheck[digit] = num;
											continue;
										}

										if (last < unitOfNumeral) {
							   				result.append(tanni);
											last = unit;
										}
										continue;
									}
								}
							} else {
								num = String.valueOf(c);
							}

							// Held digit strings are flushed just before any written digit.
							for (int j = 0; j < sCheck.length; j ++) {
								if (sCheck[j] != null) {
									result.append(sCheck[j]);
									sCheck[j] = null;
								}
							}

							result.append(num);
							result.append(tanni);

							last = unit;

							// A non-zero digit written without a unit clears check.
							if (digit != 0 && tanni.length() == 0) {
								check = false;
							}
						}
					}
				}
			}

			// The terminating notation is added only when text exists and small numerals are
			// configured; a "[x]" term is left out if the text already ends with the last small
			// numeral.
			if (result.length() > 0
			    && smallNumerals.length > 0) {
				String term = termNotation;

		    	if (term.startsWith("[") && term.endsWith("]")) {
					if (!(result.toString()).endsWith(smallNumerals[smallNumerals.length - 1])) {
 		    			term = term.substring(1, term.length() - 1);
					} else {
						term = "";
					}
				} else if (term.startsWith("(") && term.endsWith(")")) {
					term = term.substring(1, term.length() - 1);
   				} else if (term.startsWith("{") && term.endsWith("}")) {
					term = term.substring(1, term.length() - 1);
				}

				result.append(term);
			}

			return result.toString();
		}
		
		/**
		 * Tries each string, brackets removed, at position counter[0]; a match advances counter[0]
		 * by its length and returns its index, otherwise one character is looked up in table and
		 * counter advances by one on success, and -1 means no match.
		 */
		protected int indexOf(String number, int[] counter, String[] strings, String table) {
			String num = number.substring(counter[0]);

			for (int i = 0; i < strings.length; i ++) {
				String str = strings[i];

		    	if (str.startsWith("[") && str.endsWith("]")) {
					str = str.substring(1, str.length() - 1);
				} else if (str.startsWith("(") && str.endsWith(")")) {
					str = str.substring(1, str.length() - 1);
				} else if (str.startsWith("{") && str.endsWith("}")) {
					str = str.substring(1, str.length() - 1);
				}
				
				if (str.length() > 0 && num.startsWith(str)) {
					counter[0] += str.length();
					return i;
				}
			}

			// Callers keep counter[0] inside the string, since an empty remainder would make
			// charAt(0) throw.
			int pos = table.indexOf(num.charAt(0));
			if (pos >= 0) {
				counter[0] ++;
			}
			return pos;
		}

		/**
		 * Parses numeral text back into a value by reading digit runs and unit tokens in turn: the
		 * inner loop builds one group and the outer loop adds each finished group to number. With
		 * unitOfNumeral 4 and tokens "2", the tens unit, "3", the first group marker and "5", the
		 * groups are (20 + 3) x 10^4 = 230000 and then 5, for 230005.
		 */
		public BigDecimal toBigDecimal(String str) {
			str = str.trim();

			BigDecimal integer = new BigDecimal(0);
			BigDecimal times   = new BigDecimal(1);
			StringBuilder  writings  = new StringBuilder();
			int[]     pickup   = new int[] {0};
			BigDecimal number  = new BigDecimal(0);
			boolean   isMinus  = false;

			int pos = 0;
			if (pickup[0] < str.length()) {
				// An optional leading sign is read with numberSignes or "-" and "+"; index 0 means
				// minus.
				if ((pos = indexOf(str, pickup, getNumberSignes(), "-+")) >= 0) {
		    		isMinus = (pos ==  0);
				}
			}

			// 整数部を処理中かどうか
			boolean integral = true;

			// Each outer pass starts a fresh result and ends either at a group marker or at the
			// end of the text.
			while (pickup[0] < str.length()) {

				BigDecimal result = new BigDecimal(0);

	    		loop:while (pickup[0] < str.length()) {
					BigDecimal gold = null;

					writings.setLength(0);

					boolean digited = false;

					while (pickup[0] < str.length()) {

						// Consecutive digits, configured strings or ASCII, are collected as ASCII
						// into writings.
						if ((pos = indexOf(str, pickup, getDigitStrings(), "0123456789")) >= 0) {
							writings.append("0123456789".charAt(pos));
							continue;
						}

						// With no digits yet, the terminating notation reads as 0, and a
						// within-group unit alone (index 1 to unitOfNumeral - 1) reads as
						// 10^index, so index 2 gives 100 and sets digited; anything else restores
						// the position.
						if (writings.length() == 0) {
							if (indexOf(str, pickup, new String[] {getTermNotation()}, "") >= 0) {
								writings.append('0');
							} else {
	    						int point = pickup[0];

								if ((pos = indexOf(str, pickup, (getLargeNumerals()), ".")) > 0
										&& pos < unitOfNumeral) {
					    			writings.append(times.movePointRight(pos));
									digited = true;
				   		   		} else {
		    	    				pickup[0] = point;
				   		   		}
							}
						}
						break;
					}

					if (writings.length() > 0) {
		    			// Digits at the very end of a fraction part read as a decimal fraction, so
		    			// "25" becomes 0.25.
		    			if (!integral && pickup[0] >= str.length()) {
				    		gold = new BigDecimal("0." + writings.toString());
						} else {
							gold = new BigDecimal(writings.toString());
						}
					}

					int unit = 0;

					BigDecimal lead = null;

					if (pickup[0] < str.length()) {
						if (integral) {
							int undo = pickup[0];

							// A small numeral ahead, peeked with the position restored, closes the
							// integer part: the pending group is folded into gold and fraction
							// mode starts.
							pos = indexOf(str, pickup, getSmallNumerals(), "");

							pickup[0] = undo;

							if (pos >= 0) {
								if (gold == null) {
									gold = integer;
								}
								gold = result.add(gold);

								result = integer;

								integral = false;
							}
						}

				   		// In the integer part a run already read as a unit keeps multiplier 1;
				   		// otherwise the next token is tried as a large numeral or '.'.
				   		if (integral) {
				    		if (digited) {
								lead = times;
				    		} else
				    		if ((pos = indexOf(str, pickup, getLargeNumerals(), ".")) >= 0) {
								// The point unit, index 0 or '.', also switches to fraction mode.
								if (pos == 0) {
									integral = false;
									if (gold == null) {
										gold = integer;
									}
								} else
				    			if (pos >= unitOfNumeral) {
				    				// A group marker index becomes a power of ten by group: with
				    				// unitOfNumeral 4, index 4 gives 10^4 and index 5 gives 10^8,
				    				// matching toString's placement; unit = 1 ends the group.
				    				pos = ((pos - unitOfNumeral) + 1) * unitOfNumeral;
									unit = 1;
								}

								lead = times.movePointRight(pos);
				    		}
 				    	} else
 				    	if (digited) {
 				    		// In fraction mode a bare unit read as digits looks ahead to the next
 				    		// small numeral to set its scale, then restores the position.
 				    		int undo = pickup[0];
 				    		while (pickup[0] < str.length()) {
								if ((pos = indexOf(str, pickup, getSmallNumerals(), "")) >= 0) {
									lead = times.movePointLeft(pos + 1);
									break;
								} else {
									pickup[0] ++;
								}
							}
 				    		pickup[0] = undo;
 				    	} else
  			    		if ((pos = indexOf(str, pickup, getLargeNumerals(), "")) >= 0) {
							// A unit found in fraction mode scales down by its index; index 0 with
							// no digits counts as 0.
							if (pos == 0 && gold == null) {
								gold = integer;
							}
							lead = times.movePointLeft(pos);
				    	} else
  			    		if ((pos = indexOf(str, pickup, getSmallNumerals(), "")) >= 0) {
	    					if (gold == null) {
								gold = integer;
							}
							lead = times.movePointLeft(pos + 1);
						}
					}

					// A token that is neither digits nor a unit makes the text unreadable.
					if (gold == null && lead == null) {
						throw new IllegalArgumentException("illegal number format");
					}

					// Within a group a unit without digits counts as one of that unit, and digits
					// times their unit are added to the running result.
					if (unit == 0) {
						if (gold == null) {
							gold = times;
						}
						if (lead != null) {
				    		gold = lead.multiply(gold);
						}
				    	gold = gold.add(result);
					} else {
						// At a group marker the group total is scaled and the inner loop ends so
						// the outer loop can add it.
						if (gold != null) {
							result = gold.add(result);
						}
				    	result = lead.multiply(result);
				    	break loop;
				    }

					result = gold;
				}

				number = result.add(number);
			}

			// The sign read at the start is applied once to the whole total.
			return isMinus ? number.negate() : number;
		}

	}

}
