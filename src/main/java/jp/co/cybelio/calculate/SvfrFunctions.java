/*
 * Supplies the script engine with named functions for strings, number formatting, dates, times,
 * Japanese era (wareki) conversion and summary fields, layered on BasicFunctions.
 * createScriptMethods registers each name in FUNCTION_DEFS as a ScriptMethod bound to this object,
 * and invoke routes the numeric id back to one private handler, passing unknown ids to the parent.
 * Handlers run in two modes: with has_value false they only check argument types and return a type
 * constant such as STRING or NUMBER; with has_value true they compute the value. A null result
 * signals a mismatch. The constructor loads the Fclib settings and the era and numeral tables that
 * the handlers read.
 */
package jp.co.cybelio.calculate;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.cybelio.util.CTypes;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.NumberString;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Handler ids 100 to 188 are resolved here, and invoke falls back to BasicFunctions for any other
 * id. createScriptMethods adds to the parent's name table rather than replacing it.
 */
public class SvfrFunctions extends BasicFunctions {
	public static final String cvsid = "$Revision: 8.6 $";
	
	/**
	 * Dispatch ids for the functions below. Each must appear once in FUNCTION_DEFS and once in
	 * invoke's switch. None may equal an id the parent handles, because invoke's switch is
	 * consulted before super.invoke.
	 */
	private static final int
		// svfr functions
		SCRIPT_BETWEEN			= 100,
		SCRIPT_IN				= 101,
		SCRIPT_SELECT			= 102,
		SCRIPT_INT				= 103,
		SCRIPT_ROUND			= 104,
		SCRIPT_VAL				= 105,
		SCRIPT_STR				= 106,
		SCRIPT_FORMAT			= 107,
		SCRIPT_FORMAT2			= 108,
		SCRIPT_REVERSE			= 109,
		SCRIPT_LEFT				= 110,
		SCRIPT_RIGHT			= 111,
		SCRIPT_MID				= 112,
		SCRIPT_REPLACE			= 113,
		SCRIPT_REP				= 114,
		SCRIPT_SPC				= 115,
		SCRIPT_CHR				= 116,
		SCRIPT_ASC				= 117,
		SCRIPT_AT				= 118,
		SCRIPT_LEN				= 119,
		SCRIPT_DATE				= 120,
		SCRIPT_IDATE			= 121,
		SCRIPT_CTOD				= 122,
		SCRIPT_DTOC				= 123,
		SCRIPT_ADATE			= 124,
		SCRIPT_CDATE			= 125,
		SCRIPT_YEAR				= 126,
		SCRIPT_MONTH			= 127,
		SCRIPT_MONTH2			= 128,
		SCRIPT_DAY				= 129,
		SCRIPT_DOW				= 130,
		SCRIPT_CDOW				= 131,
		SCRIPT_NENGO			= 132,
		SCRIPT_WYEAR			= 133,
		SCRIPT_WA2SEI			= 134,
		SCRIPT_SEI2WA			= 135,
		SCRIPT_SEI2WA1			= 136,
		SCRIPT_SEI2WA1Z			= 137,
		SCRIPT_TIME				= 138,
		SCRIPT_ITIME			= 139,
		SCRIPT_CTOT				= 140,
		SCRIPT_TTOC				= 141,
		SCRIPT_ATIME			= 142,
		SCRIPT_CTIME			= 143,
		SCRIPT_HOUR				= 144,
		SCRIPT_MINT				= 145,
		SCRIPT_SEC				= 146,
		SCRIPT_PAGE				= 147,
		SCRIPT_COUNT			= 148,
		SCRIPT_RCOUNT			= 149,
		SCRIPT_PCOUNT			= 150,
		SCRIPT_GCOUNT			= 151,
		SCRIPT_ACOUNT			= 152,
		SCRIPT_RANK				= 153,
		SCRIPT_RRANK			= 154,
		SCRIPT_PRANK			= 155,
		SCRIPT_GRANK			= 156,
		SCRIPT_ARANK			= 157,
		SCRIPT_SUM				= 158,
		SCRIPT_RSUM				= 159,
		SCRIPT_PSUM				= 160,
		SCRIPT_GSUM				= 161,
		SCRIPT_ASUM				= 162,
		SCRIPT_AVG				= 163,
		SCRIPT_RAVG				= 164,
		SCRIPT_PAVG				= 165,
		SCRIPT_GAVG				= 166,
		SCRIPT_AAVG				= 167,
		SCRIPT_MIN				= 168,
		SCRIPT_RMIN				= 169,
		SCRIPT_PMIN				= 170,
		SCRIPT_GMIN				= 171,
		SCRIPT_AMIN				= 172,
		SCRIPT_MAX				= 173,
		SCRIPT_RMAX				= 174,
		SCRIPT_PMAX				= 175,
		SCRIPT_GMAX				= 176,
		SCRIPT_AMAX				= 177,
		// additional functions
		SCRIPT_NUMSTR			= 178,
		SCRIPT_NUMVAL			= 179,
		SCRIPT_TOJIS			= 180,
		SCRIPT_TOASC			= 181,
		SCRIPT_TOUPPER			= 182,
		SCRIPT_TOLOWER			= 183,
		SCRIPT_LEFTW			= 184,
		SCRIPT_RIGHTW			= 185,
		SCRIPT_MIDW				= 186,
		SCRIPT_LENW				= 187,
		SCRIPT_ATW				= 188;

	/**
	 * Registration table: each row pairs the script-visible name with {id, type}, and the second
	 * number is passed to ScriptMethod unchanged. Here 0 is used for date and time, 4 for page and
	 * the summary functions (count, rank, sum, avg, min, max and their r/p/g/a forms), and 2 for
	 * every other entry. Adding a function means adding a constant, a row here and a case in
	 * invoke.
	 */
	private static final Object[][] FUNCTION_DEFS = {
		// svfr functions
		{"between",		new int[]{SCRIPT_BETWEEN,		2}},
		{"in",			new int[]{SCRIPT_IN,			2}},
		{"select",		new int[]{SCRIPT_SELECT,		2}},
		{"int",			new int[]{SCRIPT_INT,			2}},
		{"round",		new int[]{SCRIPT_ROUND,			2}},
		{"val",			new int[]{SCRIPT_VAL,			2}},
		{"str",			new int[]{SCRIPT_STR,			2}},
		{"format",		new int[]{SCRIPT_FORMAT,		2}},
		{"format2",		new int[]{SCRIPT_FORMAT2,		2}},
		{"reverse",		new int[]{SCRIPT_REVERSE,		2}},
		{"left",		new int[]{SCRIPT_LEFT,			2}},
		{"right",		new int[]{SCRIPT_RIGHT,			2}},
		{"mid",			new int[]{SCRIPT_MID,			2}},
		{"replace",		new int[]{SCRIPT_REPLACE,		2}},
		{"rep",			new int[]{SCRIPT_REP,			2}},
		{"spc",			new int[]{SCRIPT_SPC,			2}},
		{"chr",			new int[]{SCRIPT_CHR,			2}},
		{"asc",			new int[]{SCRIPT_ASC,			2}},
		{"at",			new int[]{SCRIPT_AT,			2}},
		{"len",			new int[]{SCRIPT_LEN,			2}},
		{"date",		new int[]{SCRIPT_DATE,			0}},
		{"idate",		new int[]{SCRIPT_IDATE,			2}},
		{"ctod",		new int[]{SCRIPT_CTOD,			2}},
		{"dtoc",		new int[]{SCRIPT_DTOC,			2}},
		{"adate",		new int[]{SCRIPT_ADATE,			2}},
		{"cdate",		new int[]{SCRIPT_CDATE,			2}},
		{"year",		new int[]{SCRIPT_YEAR,			2}},
		{"month",		new int[]{SCRIPT_MONTH,			2}},
		{"month2",		new int[]{SCRIPT_MONTH2,		2}},
		{"day",			new int[]{SCRIPT_DAY,			2}},
		{"dow",			new int[]{SCRIPT_DOW,			2}},
		{"cdow",		new int[]{SCRIPT_CDOW,			2}},
		{"nengo",		new int[]{SCRIPT_NENGO, 		2}},
		{"wyear",		new int[]{SCRIPT_WYEAR, 		2}},
		{"wa2sei",		new int[]{SCRIPT_WA2SEI, 		2}},
		{"sei2wa",		new int[]{SCRIPT_SEI2WA, 		2}},
		{"sei2wa1",		new int[]{SCRIPT_SEI2WA1,		2}},
		{"sei2wa1z",	new int[]{SCRIPT_SEI2WA1Z,		2}},
		{"time",		new int[]{SCRIPT_TIME,			0}},
		{"itime",		new int[]{SCRIPT_ITIME,			2}},
		{"ctot",		new int[]{SCRIPT_CTOT,			2}},
		{"ttoc",		new int[]{SCRIPT_TTOC,			2}},
		{"atime",		new int[]{SCRIPT_ATIME,			2}},
		{"ctime",		new int[]{SCRIPT_CTIME,			2}},
		{"hour",		new int[]{SCRIPT_HOUR,			2}},
		{"mint",		new int[]{SCRIPT_MINT,			2}},
		{"sec",			new int[]{SCRIPT_SEC,			2}},
		{"page",		new int[]{SCRIPT_PAGE,			4}},
		{"count",		new int[]{SCRIPT_COUNT,			4}},
		{"rcount",		new int[]{SCRIPT_RCOUNT,		4}},
		{"pcount",		new int[]{SCRIPT_PCOUNT,		4}},
		{"gcount",		new int[]{SCRIPT_GCOUNT,		4}},
		{"acount",		new int[]{SCRIPT_ACOUNT,		4}},
		{"rank",		new int[]{SCRIPT_RANK,			4}},
		{"rrank",		new int[]{SCRIPT_RRANK,			4}},
		{"prank",		new int[]{SCRIPT_PRANK,			4}},
		{"grank",		new int[]{SCRIPT_GRANK,			4}},
		{"arank",		new int[]{SCRIPT_ARANK,			4}},
		{"sum",			new int[]{SCRIPT_SUM,			4}},
		{"rsum",		new int[]{SCRIPT_RSUM,			4}},
		{"psum",		new int[]{SCRIPT_PSUM,			4}},
		{"gsum",		new int[]{SCRIPT_GSUM,			4}},
		{"asum",		new int[]{SCRIPT_ASUM,			4}},
		{"avg",			new int[]{SCRIPT_AVG,			4}},
		{"ravg",		new int[]{SCRIPT_RAVG,			4}},
		{"pavg",		new int[]{SCRIPT_PAVG,			4}},
		{"gavg",		new int[]{SCRIPT_GAVG,			4}},
		{"aavg",		new int[]{SCRIPT_AAVG,			4}},
		{"min",			new int[]{SCRIPT_MIN,			4}},
		{"rmin",		new int[]{SCRIPT_RMIN,			4}},
		{"pmin",		new int[]{SCRIPT_PMIN,			4}},
		{"gmin",		new int[]{SCRIPT_GMIN,			4}},
		{"amin",		new int[]{SCRIPT_AMIN,			4}},
		{"max",			new int[]{SCRIPT_MAX,			4}},
		{"rmax",		new int[]{SCRIPT_RMAX,			4}},
		{"pmax",		new int[]{SCRIPT_PMAX,			4}},
		{"gmax",		new int[]{SCRIPT_GMAX,			4}},
		{"amax",		new int[]{SCRIPT_AMAX,			4}},
	
		// additional functions
		{"numstr",		new int[]{SCRIPT_NUMSTR,		2}},
		{"numval",		new int[]{SCRIPT_NUMVAL,		2}},
		{"tojis",		new int[]{SCRIPT_TOJIS,			2}},
		{"toasc",		new int[]{SCRIPT_TOASC,			2}},
		{"toupper",		new int[]{SCRIPT_TOUPPER,		2}},
		{"tolower",		new int[]{SCRIPT_TOLOWER,		2}},
		{"leftw",		new int[]{SCRIPT_LEFTW,			2}},
		{"rightw",		new int[]{SCRIPT_RIGHTW,		2}},
		{"midw",		new int[]{SCRIPT_MIDW,			2}},
		{"lenw",		new int[]{SCRIPT_LENW,			2}},
		{"atw",			new int[]{SCRIPT_ATW,			2}}};

	/*-------------------------------------------------------------*
	 * ScriptObject Method
	 *-------------------------------------------------------------*/

	protected Hashtable createScriptMethods() {
		// Starts from the parent's table so its functions stay callable. Hashtable.put replaces
		// any parent entry that has the same name.
		Hashtable ht = super.createScriptMethods();
		// Row layout: element 0 of the int array is the dispatch id, element 1 the type code
		// handed to ScriptMethod.
		for (int i = 0 ; i < FUNCTION_DEFS.length ; i++) {
			String name = (String)FUNCTION_DEFS[i][0];
			int id      = ((int[])FUNCTION_DEFS[i][1])[0];
			int type    = ((int[])FUNCTION_DEFS[i][1])[1];
			ht.put(name, new ScriptMethod(name, this, id, type));
		}
		return ht;
	}

	/**
	 * Called back by each ScriptMethod with its id. has_value and args are forwarded unchanged, so
	 * every handler sees the same two-mode contract.
	 */
	public Operand invoke(int method_id, boolean has_value, Operand[] args) {
		Operand ret;

		switch (method_id) {
		case SCRIPT_BETWEEN:		ret = _between(has_value, args);		break;
		case SCRIPT_IN:				ret = _in(has_value, args);				break;
		case SCRIPT_SELECT:			ret = _select(has_value, args);			break;
		case SCRIPT_INT:			ret = _int(has_value, args);			break;
		case SCRIPT_ROUND:			ret = _round(has_value, args);			break;
		case SCRIPT_VAL:			ret = _val(has_value, args);			break;
		case SCRIPT_STR:			ret = _str(has_value, args);			break;
		case SCRIPT_FORMAT:			ret = _format(has_value, args);			break;
		case SCRIPT_FORMAT2:		ret = _format2(has_value, args);		break;
		case SCRIPT_REVERSE:		ret = _reverse(has_value, args);		break;
		case SCRIPT_LEFT:			ret = _left(has_value, args);			break;
		case SCRIPT_RIGHT:			ret = _right(has_value, args);			break;
		case SCRIPT_MID:			ret = _mid(has_value, args);			break;
		case SCRIPT_REPLACE:		ret = _replace(has_value, args);		break;
		case SCRIPT_REP:			ret = _rep(has_value, args);			break;
		case SCRIPT_SPC:			ret = _spc(has_value, args);			break;
		case SCRIPT_CHR:			ret = _chr(has_value, args);			break;
		case SCRIPT_ASC:			ret = _asc(has_value, args);			break;
		case SCRIPT_AT:				ret = _at(has_value, args);				break;
		case SCRIPT_LEN:			ret = _len(has_value, args);			break;
		case SCRIPT_DATE:			ret = _date(has_value, args);			break;
		case SCRIPT_IDATE:			ret = _idate(has_value, args);			break;
		case SCRIPT_CTOD:			ret = _ctod(has_value, args);			break;
		case SCRIPT_DTOC:			ret = _dtoc(has_value, args);			break;
		case SCRIPT_ADATE:			ret = _adate(has_value, args);			break;
		case SCRIPT_CDATE:			ret = _cdate(has_value, args);			break;
		case SCRIPT_YEAR:			ret = _year(has_value, args);			break;
		case SCRIPT_MONTH:			ret = _month(has_value, args);			break;
		case SCRIPT_MONTH2:			ret = _month2(has_value, args);			break;
		case SCRIPT_DAY:			ret = _day(has_value, args);			break;
		case SCRIPT_DOW:			ret = _dow(has_value, args);			break;
		case SCRIPT_CDOW:			ret = _cdow(has_value, args);			break;
		case SCRIPT_NENGO:			ret = _nengo(has_value, args);			break;
		case SCRIPT_WYEAR:			ret = _wyear(has_value, args);			break;
		case SCRIPT_WA2SEI:			ret = _wa2sei(has_value, args);			break;
		case SCRIPT_SEI2WA:			ret = _sei2wa(has_value, args);			break;
		case SCRIPT_SEI2WA1:		ret = _sei2wa1(has_value, args);		break;
		case SCRIPT_SEI2WA1Z:		ret = _sei2wa1z(has_value, args);		break;
		case SCRIPT_TIME:			ret = _time(has_value, args);			break;
		case SCRIPT_ITIME:			ret = _itime(has_value, args);			break;
		case SCRIPT_CTOT:			ret = _ctot(has_value, args);			break;
		case SCRIPT_TTOC:			ret = _ttoc(has_value, args);			break;
		case SCRIPT_ATIME:			ret = _atime(has_value, args);			break;
		case SCRIPT_CTIME:			ret = _ctime(has_value, args);			break;
		case SCRIPT_HOUR:			ret = _hour(has_value, args);			break;
		case SCRIPT_MINT:			ret = _mint(has_value, args);			break;
		case SCRIPT_SEC:			ret = _sec(has_value, args);			break;
		case SCRIPT_PAGE:			ret = _page(has_value, args);			break;
		case SCRIPT_COUNT:			ret = _count(has_value, args);			break;
		case SCRIPT_RCOUNT:			ret = _rcount(has_value, args);			break;
		case SCRIPT_PCOUNT:			ret = _pcount(has_value, args);			break;
		case SCRIPT_GCOUNT:			ret = _gcount(has_value, args);			break;
		case SCRIPT_ACOUNT:			ret = _acount(has_value, args);			break;
		case SCRIPT_RANK:			ret = _rank(has_value, args);			break;
		case SCRIPT_RRANK:			ret = _rrank(has_value, args);			break;
		case SCRIPT_PRANK:			ret = _prank(has_value, args);			break;
		case SCRIPT_GRANK:			ret = _grank(has_value, args);			break;
		case SCRIPT_ARANK:			ret = _arank(has_value, args);			break;
		case SCRIPT_SUM:			ret = _sum(has_value, args);			break;
		case SCRIPT_RSUM:			ret = _rsum(has_value, args);			break;
		case SCRIPT_PSUM:			ret = _psum(has_value, args);			break;
		case SCRIPT_GSUM:			ret = _gsum(has_value, args);			break;
		case SCRIPT_ASUM:			ret = _asum(has_value, args);			break;
		case SCRIPT_AVG:			ret = _avg(has_value, args);			break;
		case SCRIPT_RAVG:			ret = _ravg(has_value, args);			break;
		case SCRIPT_PAVG:			ret = _pavg(has_value, args);			break;
		case SCRIPT_GAVG:			ret = _gavg(has_value, args);			break;
		case SCRIPT_AAVG:			ret = _aavg(has_value, args);			break;
		case SCRIPT_MIN:			ret = _min(has_value, args);			break;
		case SCRIPT_RMIN:			ret = _rmin(has_value, args);			break;
		case SCRIPT_PMIN:			ret = _pmin(has_value, args);			break;
		case SCRIPT_GMIN:			ret = _gmin(has_value, args);			break;
		case SCRIPT_AMIN:			ret = _amin(has_value, args);			break;
		case SCRIPT_MAX:			ret = _max(has_value, args);			break;
		case SCRIPT_RMAX:			ret = _rmax(has_value, args);			break;
		case SCRIPT_PMAX:			ret = _pmax(has_value, args);			break;
		case SCRIPT_GMAX:			ret = _gmax(has_value, args);			break;
		case SCRIPT_AMAX:			ret = _amax(has_value, args);			break;
		case SCRIPT_NUMSTR:			ret = _numstr(has_value, args);			break;
		case SCRIPT_NUMVAL:			ret = _numval(has_value, args);			break;
		case SCRIPT_TOJIS:			ret = _tojis(has_value, args);			break;
		case SCRIPT_TOASC:			ret = _toasc(has_value, args);			break;
		case SCRIPT_TOUPPER:		ret = _toupper(has_value, args);		break;
		case SCRIPT_TOLOWER:		ret = _tolower(has_value, args);		break;
		case SCRIPT_LEFTW:			ret = _leftw(has_value, args);			break;
		case SCRIPT_RIGHTW:			ret = _rightw(has_value, args);			break;
		case SCRIPT_MIDW:			ret = _midw(has_value, args);			break;
		case SCRIPT_LENW:			ret = _lenw(has_value, args);			break;
		case SCRIPT_ATW:			ret = _atw(has_value, args);			break;
		// Ids not defined in this class, including the parent's own, go to BasicFunctions.
		default:					ret = super.invoke(method_id, has_value, args);
		}
		return ret;
	}
	
	/*-------------------------------------------------------------*
	 * SvfrFunctions
	 *-------------------------------------------------------------*/

	// shared properties
	private int     propNumberScale             = 6;
	/**
	 * Sign characters that formatString recognises in a form. Fixed ones keep their column;
	 * floating ones are pulled out and re-placed next to the digits. The ...2 pair serves format2.
	 * All four default to empty, so no sign character is recognised until Fclib configures one.
	 */
	private String  propFixedMinusChars         = "";
	private String  propFloatMinusChars         = "";
	private String  propFixedMinusChars2        = "";
	private String  propFloatMinusChars2        = "";
	/**
	 * Characters, a backslash and a dollar sign by default, that formatString treats as a currency
	 * prefix when they directly precede a digit or sign character.
	 */
	private String  propCurrencyPrefixChars     = "\\$";
	/**
	 * Bracket pairs for reverse(): the character at index i swaps with the one at index i^1, so
	 * the string must hold open/close pairs.
	 */
	private String  propReverseChars            = "()<>[]{}";
	/**
	 * Separators placed after the era year, month and day by sei2wa1 and sei2wa1z. With the
	 * defaults a date prints as era, yy-mm-dd, with no trailing mark.
	 */
	private String  propYearChar                = "-";
	private String  propMonthChar               = "-";
	private String  propDayChar                 = "";
	/**
	 * Thirteen entries: months 1 to 12, plus a trailing blank that month2() returns when its
	 * argument cannot be read as a date.
	 */
	private String[] propMonthNames             = {"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec",""};
	/**
	 * Eight entries: names ordered as the dow() index, plus a trailing blank that cdow() returns
	 * on unreadable input.
	 */
	private String[] propWeekNames              = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat",""};
	/**
	 * Era table and numeral-notation table, both filled by the constructor from the Fclib NengouN
	 * and NumStr.*N entries.
	 */
	private YearInfo[]  propYearInfos           = new YearInfo[0];
	private NumStr[]	  propNumStrs           = new NumStr[0];
	/**
	 * 1-based index into propNumStrs, used by numstr() and numval() when no format number argument
	 * is given.
	 */
	private int         propNumStrDefault       = 1;
	/**
	 * Form characters that mark a decimal point. propDecimalPoint prints only when fraction digits
	 * remain; propDecimalPointA always prints, as propDecimalPoint. Both can be set from
	 * Fclib.DecimalPoints.
	 */
	private char        propDecimalPoint        = '.';
	private char        propDecimalPointA       = 'P';
	/**
	 * Digit-group separator recognised inside number forms.
	 */
	private char        propDelimiter           = ',';
	// system variables
	private DateOperand initialDate;
	/**
	 * Date and time fixed at construction, from $IDATE$/$ITIME$ or the clock, and returned
	 * unchanged by every idate() and itime() call.
	 */
	private TimeOperand initialTime;          
    /**
     * Gives the byte length of sign characters, so formatString can blank a wide sign with a
     * full-width space.
     */
    private UnicodeCharacter ucCharacter;
    /**
     * Current.Encoding. The value MS932 switches tojis and toasc to the table with the full-width
     * minus and tilde.
     */
    private String encoding;
    /**
     * Bit set read from Fclib Format.Compatible, tested against the FORMAT_ flags below.
     */
    private int formatCompatible = 0;
    
    /**
     * FORMAT_C_COMPATIBLE makes a floating sign overwrite the blank beside the digits instead of
     * being inserted. FORMAT_SIGN_LENGTH makes a blanked sign always become a single ASCII space.
     */
    private static final int
    	FORMAT_C_COMPATIBLE = 1,
    	FORMAT_SIGN_LENGTH = 2;

	/**
	 * Reads every setting once, before any handler can run. The initial date and time are fixed
	 * first, so they stay the same for the lifetime of the object.
	 */
	public SvfrFunctions(FileProperties ini_file, ClusteredStringBuilder csb) {
		super(ini_file,csb);
		encoding = ini_file.getProperty("Current.Encoding", "");
    ucCharacter = csb.getUnicodeCharacter();
		// One clock reading feeds both defaults, so the date and time never straddle midnight.
		Date now = Calendar.getInstance().getTime();
		String idate = ini_file.getProperty("$IDATE$","");
		String itime = ini_file.getProperty("$ITIME$","");
		// Only a missing or empty $IDATE$ (and likewise $ITIME$) is filled in. The value is
		// written back into ini_file, so later readers of the same properties get the identical
		// date and time.
		if (idate.length() == 0) {
			idate = new SimpleDateFormat("yyyyMMdd").format(now);
			ini_file.setProperty("$IDATE$", idate);
		}
		if (itime.length() == 0) {
			itime = new SimpleDateFormat("HHmmss").format(now);
			ini_file.setProperty("$ITIME$", itime);
		}
		initialDate = DATE.valueOf(idate);
		initialTime = TIME.valueOf(itime);
		initialDate.setStabile(true);
		initialTime.setStabile(true);

		// initialize shared properties
		propNumberScale = ini_file.getProperty("Fclib","NumberScale",propNumberScale);
		propFixedMinusChars = ini_file.getProperty("Fclib","FixedMinusMark",propFixedMinusChars);
		propFloatMinusChars = ini_file.getProperty("Fclib","FloatMinusMark",propFloatMinusChars);
		propFixedMinusChars2 = ini_file.getProperty("Fclib","FixedMinusMark2",propFixedMinusChars2);
		propFloatMinusChars2 = ini_file.getProperty("Fclib","FloatMinusMark2",propFloatMinusChars2);
		propCurrencyPrefixChars = ini_file.getProperty("Fclib","CurrencyPrefixChars",propCurrencyPrefixChars);
		propReverseChars = ini_file.getProperty("Fclib","ReverseChars",propReverseChars);
		propYearChar = ini_file.getProperty("Fclib","YearChar",propYearChar);
		propMonthChar = ini_file.getProperty("Fclib","MonthChar",propMonthChar);
		propDayChar = ini_file.getProperty("Fclib","DayChar",propDayChar);
		propMonthNames = ini_file.getProperty("Fclib","MonthNames",propMonthNames,",");
		propWeekNames = ini_file.getProperty("Fclib","DayNames",propWeekNames,",");
		// Pads short lists to eight slots so the fallback slot used by cdow() exists and is blank;
		// for example, seven configured names yield a blank eighth. A longer list is kept as is,
		// and its last entry then serves as the fallback.
		if (propWeekNames.length <= 7) {
			String[] buff = new String[]{"","","","","","","",""};
			System.arraycopy(propWeekNames, 0, buff, 0, propWeekNames.length);
			propWeekNames = buff;
		}
		// Same padding for months, to thirteen slots: a list of twelve gets a blank thirteenth for
		// month2()'s fallback.
		if (propMonthNames.length <= 12) {
			String[] buff = new String[]{"","","","","","","","","","","","",""};
			System.arraycopy(propMonthNames, 0, buff, 0, propMonthNames.length);
			propMonthNames = buff;
		}
		
		// initialize nengous
		Vector vec = new Vector();
		String[] dummy = new String[]{"","",""};
		// Reads Nengou1, Nengou2, ... as long name, short name and start date (yyyymmdd), stopping
		// at the first entry with fewer than three fields or any empty field. Entries must be in
		// ascending start-date order, because getYearInfo(DateOperand) scans from the end. A start
		// date that is not an integer throws NumberFormatException out of the constructor.
		for (int i = 1 ; ; i++) {
			String[] value = ini_file.getProperty("Fclib","Nengou"+i,dummy,",");
			if (value.length < 3 || value[0].length() == 0 || value[1].length() == 0 || value[2].length() == 0) {
				break;
			}
			vec.addElement(new YearInfo(value[2], value[1], value[0]));
		}
		propYearInfos = new YearInfo[vec.size()];
		vec.copyInto(propYearInfos);
		
		// initialize number strings
		vec = new Vector();
		dummy = new String[0];
		// Reads numeral notation sets NumStr.*1, *2, ... until one lacks exactly ten digit strings
		// or has a zero or missing Unit. Each set becomes one NumStr, selected later by its
		// 1-based position.
		for (int i = 1 ; ; i++) {
			String[] signes   = ini_file.getProperty("Fclib","NumStr.Signes"+i,dummy,",");
			String[] digits   = ini_file.getProperty("Fclib","NumStr.Digits"+i,dummy,",");
			String[] larges = ini_file.getProperty("Fclib","NumStr.Larges"+i,dummy,",");
			String[] smalls = ini_file.getProperty("Fclib","NumStr.Smalls"+i,dummy,",");
			String term     = ini_file.getProperty("Fclib","NumStr.Term"+i,"");
			int unit = ini_file.getProperty("Fclib","NumStr.Unit"+i,0);
			if (digits.length != 10 || unit == 0) {
				break;
			}
			vec.addElement(new NumStr(signes, digits, larges, smalls, term, unit));
		}
		propNumStrs = new NumStr[vec.size()];
		vec.copyInto(propNumStrs);
		
		propNumStrDefault = ini_file.getProperty("Fclib","NumStr.Default",propNumStrDefault);
		formatCompatible = ini_file.getProperty("Fclib","Format.Compatible",formatCompatible);

        // initialize decimal separators
        String sep = ini_file.getProperty("Fclib.DecimalPoints");
        // A two-character value sets the decimal point and the alternate point marker; a single
        // character sets only the point; any other length is ignored.
        if (sep != null) {
            switch (sep.length()) {
            case 2:
                propDecimalPointA = sep.charAt(1);
                propDecimalPoint = sep.charAt(0);
                break;
            case 1:
                propDecimalPoint = sep.charAt(0);
                break;
            }
        }
        
        // initialize delimiter symbol
        String del = ini_file.getProperty("Fclib.Delimiter");
        // Only the first character of Fclib.Delimiter is used, and an empty value keeps ','.
        if (del != null && del.length() > 0)
            propDelimiter = del.charAt(0);
	}

	/*-------------------------------------------------------------*
	 * 文字関数 
	 *-------------------------------------------------------------*/
	static final private String UPPER_ASC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Case tables are matched by position: the character at index k of one table maps to index k
	 * of its partner, so all four must stay 26 characters long in the same order.
	 */
	static final private String LOWER_ASC = "abcdefghijklmnopqrstuvwxyz";
	static final private String UPPER_JIS = "Ａ" + "Ｂ" + "Ｃ" + "Ｄ" + "Ｅ" + "Ｆ" + "Ｇ" + "Ｈ" + "Ｉ" + "Ｊ" + "Ｋ" + "Ｌ" + "Ｍ" + "Ｎ" + "Ｏ" + "Ｐ" + "Ｑ" + "Ｒ" + "Ｓ" + "Ｔ" + "Ｕ" + "Ｖ" + "Ｗ" + "Ｘ" + "Ｙ" + "Ｚ";
	static final private String LOWER_JIS = "ａ" + "ｂ" + "ｃ" + "ｄ" + "ｅ" + "ｆ" + "ｇ" + "ｈ" + "ｉ" + "ｊ" + "ｋ" + "ｌ" + "ｍ" + "ｎ" + "ｏ" + "ｐ" + "ｑ" + "ｒ" + "ｓ" + "ｔ" + "ｕ" + "ｖ" + "ｗ" + "ｘ" + "ｙ" + "ｚ";
	/**
	 * Printable ASCII from space to tilde, in code order. TOJIS and TOJIS_MS932 hold the
	 * full-width counterpart at the same index, so tojis and toasc convert with one indexOf and
	 * one charAt.
	 */
	static final private String TOASC = " !\"#$%&'()*+,-./0123456789:;<=>?@" + UPPER_ASC + "[\\]^_`" + LOWER_ASC + "{|}~";
	static final private String TOJIS =
		"　"  + /* 20 */
		"！"  + /* 21 */
		"”"  + /* 22 */ // '"' to '”'
		"＃"  + /* 23 */
		"＄"  + /* 24 */
		"％"  + /* 25 */
		"＆"  + /* 26 */
		"’"  + /* 27 */ // '\'' to '’'
		"（"  + /* 28 */
		"）"  + /* 29 */
		"＊"  + /* 2a */
		"＋"  + /* 2b */
		"，"  + /* 2c */
		"\u2014"  + /* 2d */ // '-' to em dash
		"．"  + /* 2e */
		"／"  + /* 2f */
		"０"  + /* 30 */
		"１"  + /* 31 */
		"２"  + /* 32 */
		"３"  + /* 33 */
		"４"  + /* 34 */
		"５"  + /* 35 */
		"６"  + /* 36 */
		"７"  + /* 37 */
		"８"  + /* 38 */
		"９"  + /* 39 */
		"："  + /* 3a */
		"；"  + /* 3b */
		"＜"  + /* 3c */
		"＝"  + /* 3d */
		"＞"  + /* 3e */
		"？"  + /* 3f */
		"＠"  + /* 40 */
		UPPER_JIS +   /* 41-5a */
		"［"  + /* 5b */
		"￥"  + /* 5c */ // '\' to '￥'
		"］"  + /* 5d */
		"＾"  + /* 5e */
		"＿"  + /* 5f */
		"｀"  + /* 60 */
		LOWER_JIS +   /* 61-7a */
		"｛"  + /* 7b */
		"｜"  + /* 7c */
		"｝"  + /* 7d */
		"\u301c"; /* 7e */ // '~' to wave dash
	/**
	 * Differs from TOJIS only in the minus slot (full-width hyphen-minus instead of an em dash)
	 * and the tilde slot (full-width tilde instead of a wave dash). It is chosen when the encoding
	 * is MS932.
	 */
	static final private String TOJIS_MS932 =
		"　"  + /* 20 */
		"！"  + /* 21 */
		"”"  + /* 22 */ // '"' to '”'
		"＃"  + /* 23 */
		"＄"  + /* 24 */
		"％"  + /* 25 */
		"＆"  + /* 26 */
		"’"  + /* 27 */ // '\'' to '’'
		"（"  + /* 28 */
		"）"  + /* 29 */
		"＊"  + /* 2a */
		"＋"  + /* 2b */
		"，"  + /* 2c */
		"－"  + /* 2d */
		"．"  + /* 2e */
		"／"  + /* 2f */
		"０"  + /* 30 */
		"１"  + /* 31 */
		"２"  + /* 32 */
		"３"  + /* 33 */
		"４"  + /* 34 */
		"５"  + /* 35 */
		"６"  + /* 36 */
		"７"  + /* 37 */
		"８"  + /* 38 */
		"９"  + /* 39 */
		"："  + /* 3a */
		"；"  + /* 3b */
		"＜"  + /* 3c */
		"＝"  + /* 3d */
		"＞"  + /* 3e */
		"？"  + /* 3f */
		"＠"  + /* 40 */
		UPPER_JIS +   /* 41-5a */
		"［"  + /* 5b */
		"￥"  + /* 5c */ // '\' to '￥'
		"］"  + /* 5d */
		"＾"  + /* 5e */
		"＿"  + /* 5f */
		"｀"  + /* 60 */
		LOWER_JIS +   /* 61-7a */
		"｛"  + /* 7b */
		"｜"  + /* 7c */
		"｝"  + /* 7d */
		"～"; /* 7e */
	
	/**
	 * Converts lower case to upper case. Bit 1 of the optional flag selects ASCII letters and bit
	 * 2 full-width letters; the default 3 selects both. Example: toupper("aｂ", 1) gives "Aｂ".
	 * Characters in neither table pass through.
	 */
	private Operand _toupper(boolean has_value, Operand[] args) {
		int flag = 3;	// arg[0] = string, arg[1] = flag(optional)
		switch(args.length) {
		case 2:
			// A non-numeric flag breaks out of the switch, so the call returns null as a type
			// mismatch. Otherwise control falls through into the one-argument case.
			if (!args[1].isNumber()) break;
			flag = args[1].intValue();
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return STRING;
			char[] charray = args[0].stringValue().toCharArray();
			for (int i = 0 ; i < charray.length ; i++) {
				char ch = charray[i];
				if ((flag & 1) != 0) {
					int location = LOWER_ASC.indexOf(ch);
					if (location >= 0) {
						charray[i] = UPPER_ASC.charAt(location);
					}
				}
				if ((flag & 2) != 0) {
					int location = LOWER_JIS.indexOf(ch);
					if (location >= 0) {
						charray[i] = UPPER_JIS.charAt(location);
					}
				}
			}
			return STRING.valueOf(new String(charray));
		}
		return null;
	}

	/**
	 * Mirror of _toupper with the tables swapped, using the same flag bits and default.
	 */
	private Operand _tolower(boolean has_value, Operand[] args) {
		int flag = 3;	// arg[0] = string, arg[1] = flag(optional)
		switch(args.length) {
		case 2:
			if (!args[1].isNumber()) break;
			flag = args[1].intValue();
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return STRING;
			char[] charray = args[0].stringValue().toCharArray();
			for (int i = 0 ; i < charray.length ; i++) {
				char ch = charray[i];
				if ((flag & 1) != 0) {
					int location = UPPER_ASC.indexOf(ch);
					if (location >= 0) {
						charray[i] = LOWER_ASC.charAt(location);
					}
				}
				if ((flag & 2) != 0) {
					int location = UPPER_JIS.indexOf(ch);
					if (location >= 0) {
						charray[i] = LOWER_JIS.charAt(location);
					}
				}
			}
			return STRING.valueOf(new String(charray));
		}
		return null;
	}
	
	/**
	 * Maps each printable ASCII character to its full-width form; anything outside space..tilde,
	 * including text that is already full-width, is left as is. Example: "A1" becomes "Ａ１".
	 */
	private Operand _tojis(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return STRING;
			String jisCodeString = encoding.equals("MS932")? TOJIS_MS932: TOJIS;
			char[] charray = args[0].stringValue().toCharArray();
			for (int i = 0 ; i < charray.length ; i++) {
				int location = TOASC.indexOf(charray[i]);
				if (location >= 0) {
					charray[i] = jisCodeString.charAt(location);
				}
			}
			return STRING.valueOf(new String(charray));
		}
		return null;
	}

	/**
	 * Inverse of _tojis using the same encoding-dependent table. Under MS932 an em dash stays
	 * unchanged, and under other encodings a full-width hyphen-minus stays unchanged, because
	 * neither is in the table chosen.
	 */
	private Operand _toasc(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return STRING;
			String jisCodeString = encoding.equals("MS932")? TOJIS_MS932: TOJIS;
			char[] charray = args[0].stringValue().toCharArray();
			for (int i = 0 ; i < charray.length ; i++) {
				int location = jisCodeString.indexOf(charray[i]);
				if (location >= 0) {
					charray[i] = TOASC.charAt(location);
				}
			}
			return STRING.valueOf(new String(charray));
		}
		return null;
	}

	// between(number[], first[], last[], ...) = boolean
	private Operand _between(boolean has_value, Operand[] args) {
		// Inclusive range test on exactly three operands that pass isSameTypes: between(5, 1, 5)
		// is true and between(6, 1, 5) is false.
		switch(args.length) {
		case 3:	// 複数引数
			if (!isSameTypes(args, 0, args.length-1)) break;
			if (!has_value) return BOOLEAN;
			Operand val = args[0].getValue();
			boolean ret = (val.compareTo(args[1].getValue()) >= 0)
					   && (val.compareTo(args[2].getValue()) <= 0);
			return BOOLEAN.valueOf(ret);
		}
		return null;
	}
	
	// in(number[], ...) = boolean
	private Operand _in(boolean has_value, Operand[] args) {
		// Compares the first operand with every later one and is true if any compares equal. At
		// least two operands are required, and all must pass isSameTypes. The loop does not stop
		// at the first match, so getValue() is evaluated on every operand.
		if (args.length >= 2 && isSameTypes(args, 0, args.length-1)) {
			if (!has_value) return BOOLEAN;

			boolean ret = false;
			Operand val = args[0].getValue();
			for (int i = 1 ; i < args.length ; i++) {
				if (val.compareTo(args[i].getValue()) == 0) {
					ret = true;
				}
			}
			return BOOLEAN.valueOf(ret);
		}
		return null;
	}

	// select(number[], number[or any type], ...) = any type
	private Operand _select(boolean has_value, Operand[] args) {
		// The first operand is a 1-based selector into the rest, applied directly as an args
		// index: select(2, "a", "b") returns args[2], "b". A selector below 1 or past the last
		// operand yields null. The declared result type is that of the first choice.
		if (args.length >= 2 && args[0].isNumber() && isSameTypes(args, 1, args.length-1)) { 
			if (!has_value) return getReturnType(args[1]);
			int index = args[0].intValue();
			if (index > 0 && index < args.length) {
				return args[index].getValue();
			}
		}
		return null;
	}

	// int(number) = number
	private Operand _int(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isNumber()) break;
			if (!has_value) return NUMBER;
			return args[0].getNumber().rint();
		}
		return null;
	}

	// round(number[] [, number]) = number
	private Operand _round(boolean has_value, Operand[] args) {
		// Scale defaults to 0 and is read only when computing a value, since the type phase needs
		// just the operand types. Case 2 falls through so the number itself is validated too.
		int scale = 0;	// arg[0] = number, arg[1] = scale(optional)
		switch(args.length) {
		case 2:
			if (!args[1].isNumber()) break;
			if (has_value) { 
				scale = args[1].intValue();
			}
		case 1:
			if (!args[0].isNumber()) break;
			if (!has_value) return NUMBER;
			return args[0].getNumber().round(scale);
		}
		return null;
	}

	// val([number or boolean] or [string] or [any type]) = number
	private Operand _val(boolean has_value, Operand[] args) {	// a[0] = number, raw, or string
		switch(args.length) {
		case 1:
			// Accepts any operand type in the type phase. Numbers are returned as they are,
			// booleans become their intValue, and everything else is parsed from its string form
			// by NUMBER.valueOf.
			if (!has_value) return NUMBER;
			if (args[0].isNumber()) return args[0];
			if (args[0].isBoolean()) return NUMBER.valueOf(args[0].intValue());
			return NUMBER.valueOf(args[0].stringValue());
		}
		return null;
	}

	// str(number or string or raw[, length[, scale]]) = string
	private Operand _str(boolean has_value, Operand[] args) {
		// The optional length and scale are taken by fall-through from case 3 to case 1, each case
		// validating its own argument. Numbers are rounded half-up to the scale (propNumberScale
		// if omitted), dates go through dtoc and times through ttoc; other values use their string
		// form.
		int length = 0;						// args[0]=number, args[1]=length, arg[2]=scale
		int scale = propNumberScale; 	//   or args[0]=string, raw, date, or time, args[1]=length
		switch(args.length) {
		case 3:	// number or string
			if (!args[2].isNumber()) break;
			if (has_value) scale = args[2].intValue();
		case 2:	// number or string
			if (!args[1].isNumber()) break;
			if (has_value) length = args[1].intValue();
		case 1:	// number or string
			if (!has_value) return STRING;
			String ret;
			if (args[0].isNumber()) {
				ret = NumberString.toString(NumberString.toBigDecimal(args[0].stringValue()).setScale(scale,BigDecimal.ROUND_HALF_UP));
				// Only when the scale came from propNumberScale does the rounded text go through
				// NumberString.toFloatString. An explicit scale keeps the text exactly as setScale
				// produced it.
				if (scale > 0 && args.length < 3) {
					ret = NumberString.toFloatString(ret);
				}
			} else
			if (args[0].isDate()) {	// DATE
				ret = _dtoc(true, new Operand[]{args[0]}).toString();
			} else
			if (args[0].isTime()) {	// TIME
				ret = _ttoc(true, new Operand[]{args[0]}).toString();
			} else {
				ret = args[0].stringValue();
			}
			// Shorter results are left-padded with spaces to the requested length; for example,
			// str("ab", 5) gives "   ab". Longer results are never cut, and length 0 (the default)
			// pads nothing.
			if (ret.length() < length) {
				char[] charray = ret.toCharArray();
				char[] buff = new char[length];
				int start = length - charray.length;
				for (int i = 0 ; i < start ; i++) buff[i] = ' ';
				System.arraycopy(charray, 0, buff, start, charray.length);
				ret = String.valueOf(buff);
			} 
			return STRING.valueOf(ret);
		}
		return null;
	}

	// numstr(number or string [, number]) = string
	private Operand _numstr(boolean has_value, Operand[] args) {
		// The format number is 1-based and decremented before the range check, so numstr(x, 1)
		// uses propNumStrs[0]. Zero, a negative number or one past the table throws
		// IllegalArgumentException. The operand is normalised through BigDecimal to plain digit
		// text before NumStr.toString spells it out.
		int number = propNumStrDefault;
		switch(args.length) {
		case 2:
			if (!args[1].isNumber()) break;
			number = args[1].intValue();
		case 1:
			if (!args[0].isNumber()) break;
			if (!has_value) return STRING;
			if (--number < 0 || number >= propNumStrs.length) {
				throw new IllegalArgumentException("numstr(): illegal format number");
			}
			String ret = propNumStrs[number].toString(NumberString.toString(NumberString.toBigDecimal(args[0].stringValue())));
			return STRING.valueOf(ret);
		}
		return null;
	}

	// numval(string [, number]) = number
	private Operand _numval(boolean has_value, Operand[] args) {
		// Uses the same 1-based selection as numstr, then NumStr.toBigDecimal parses the notation.
		// Text it cannot parse may throw IllegalArgumentException from there.
		int number = propNumStrDefault;
		switch(args.length) {
		case 2:
			if (!args[1].isNumber()) break;
			number = args[1].intValue();
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return NUMBER;
			if (--number < 0 || number >= propNumStrs.length) {
				throw new IllegalArgumentException("numstr(): illegal format number");
			}
			NumStr numstr = propNumStrs[number];
			BigDecimal ret = numstr.toBigDecimal(args[0].stringValue());
			return NUMBER.valueOf(NumberString.toString(ret));
		}
		return null;
	}

	/**
	 * Lays a number into a picture. 9 is a digit that zero-fills, Z (or z) a digit that blanks, V
	 * or a configured point marks the decimal position, the delimiter groups digits, and
	 * configured sign and currency characters are placed next to the digits. A first pass
	 * classifies each form character and records digit, point and delimiter positions in indices.
	 * The value is then truncated, split into digits and written into those positions, and sign
	 * and currency are placed last.
	 */
	protected String formatString(String form, BigDecimal clone, String fixedMinusChars, String floatMinusChars) {
		// データと書式を分解
		int chrForm[] = Surrogate.toCodePointArray(form);
		// Works on code points, so a surrogate pair counts as one form position. chrForm is edited
		// in place, and formLength tracks its live length as characters are removed or inserted.
		int formLength = chrForm.length;
		int indices[] = new int[formLength];
		// chrCurrency and chrSign hold the removed currency and floating-sign characters (0 if
		// none); chrMinus holds the fixed sign and leftMostSign its form position. decimalPoint
		// refers to an entry of indices, whereas firstDecimal is the form position of the first
		// digit character.
		int chrCurrency = 0, chrSign = 0, chrMinus = 0, lastChar = 0;
		int leftMostSign = -1, decimalPoint = -1;
		int lengthPreDecimal = 0, lengthAfterDecimal = 0, firstDecimal = -1;
		int p = 0, q;
		// Becomes true at the first integer 9. Every Z after it is rewritten to 9, so zero filling
		// runs from that 9 to the point; for example, Z9Z behaves as Z99.
		boolean fillZero = false;	// 000 style
		// Decides whether the currency character is inserted after the floating sign (true) or
		// before it (false). It turns false when a floating sign is read before any currency
		// character.
		boolean fillCurrency = true;
		// Indexes 0, 1 and 2 of this string are the three accepted point markers, and the switch
		// below treats them alike.
		String decimalPoints = new String(new char[]{'V', propDecimalPoint, propDecimalPointA});
		for (int i = 0 ; i < formLength ; i++) {
			int last2Char = lastChar;
			lastChar = CTypes.toUpperCase(chrForm[i]);
			switch (decimalPoints.indexOf(lastChar)) {
			case 0:
			case 1:
			case 2:
				// A point marker counts only if it is the first one and directly follows a 9 or Z;
				// elsewhere, for example as a leading '.', it stays literal. The uppercased
				// character is stored, which the later comparisons against 'V' and
				// propDecimalPointA rely on.
				if (decimalPoint < 0 && (last2Char == '9' || last2Char == 'Z')) {
					chrForm[i] = lastChar;
					decimalPoint = p;
					indices[p++] = i;
				}
				break;
			default:
				if (lastChar == propDelimiter) {
					// Delimiters are tracked only between the first digit and the point, and only
					// before zero fill starts; untracked ones remain literal text. Tracked ones
					// are skipped when digits are written and blanked when they lie left of all
					// digits.
					if (decimalPoint < 0 && firstDecimal >= 0 && !fillZero) indices[p++] = i;
					break;
				}
				switch (lastChar) {
				case 'Z':
					chrForm[i] = lastChar;
				case '9':
					if (firstDecimal < 0) firstDecimal = i;
					if (decimalPoint < 0) {
						lengthPreDecimal++;
						if (fillZero) {
							chrForm[i] = '9';
						} else if (lastChar == '9') {
							fillZero = true;
						}
					} else {
						// After the point, a 9 turns every Z between the point and itself into 9,
						// and swaps a plain point for propDecimalPointA. So in 9.Z9 the value 1
						// prints as 1.00.
						lengthAfterDecimal++;
						if (lastChar == '9') {
							for (int j = p ; --j > decimalPoint && chrForm[indices[j]] == 'Z' ;) {
								chrForm[indices[j]] = '9';
							}
							if (chrForm[indices[decimalPoint]] == propDecimalPoint) {
								chrForm[indices[decimalPoint]] = propDecimalPointA;
							}
						}
					}
					indices[p++] = i;
					break;
				default:
					// A fixed sign is accepted before the first digit, or after digits when the
					// next character is not a digit character. Its column stays put and is later
					// filled or blanked. Only one sign, fixed or floating, is taken per form.
					if (leftMostSign < 0 && chrSign == 0 && fixedMinusChars.indexOf(lastChar) >= 0) {
						if (firstDecimal < 0) {
							leftMostSign = i;
							chrMinus = lastChar;
						} else if (i+1 < formLength) {
							if ("zZ9".indexOf(chrForm[i+1]) < 0) {
								leftMostSign = i;
								chrMinus = lastChar;
							}
						} else {
							leftMostSign = i;
							chrMinus = lastChar;
						}
					} else if (leftMostSign < 0 && chrSign == 0 && floatMinusChars.indexOf(lastChar) >= 0) {
						// floating sign is removed from the form and placed later
						chrSign = lastChar;
						// The floating sign is cut out of the form and re-inserted beside the
						// leftmost digit later. i is stepped back so the character shifted into
						// this slot is examined next.
						System.arraycopy(chrForm, i+1, chrForm, i, --formLength - i--);
						fillCurrency = (chrCurrency != 0);
					} else if (chrCurrency == 0 && firstDecimal < 0 && decimalPoint < 0 && propCurrencyPrefixChars.indexOf(lastChar) >= 0
							&& (i+1 < formLength) 
							&& ("zZ9".indexOf(chrForm[i+1]) >= 0 || fixedMinusChars.indexOf(chrForm[i+1]) >= 0 || floatMinusChars.indexOf(chrForm[i+1]) >= 0)
					) {
						// A currency character is taken only before any digit or point, and only
						// when the next form character is a digit, fixed-sign or floating-sign
						// character. Like a floating sign, it is removed here and re-inserted
						// later.
						chrCurrency = lastChar;
						System.arraycopy(chrForm, i+1, chrForm, i, --formLength - i--);
					}
					break;
				}
			}
		}
		
		// With no 9 or Z at all, the form is returned as literal text.
		if (firstDecimal < 0) return form;	// no decimal digits
		boolean zeroPadded = false;
		// Excess fraction digits are truncated, not rounded: 1.239 in 9.99 prints 1.23.
		clone = clone.setScale(lengthAfterDecimal, BigDecimal.ROUND_DOWN);
		// パラメータを分析
		String str = NumberString.toString(clone);
		// The sign is split off so only digit characters are laid into the form. The fraction
		// loses trailing zeros and a zero integer part becomes empty, so the text 0.50 yields no
		// integer digits and the fraction "5". The 9 and Z positions then decide what fills the
		// rest.
		boolean negative = (str.length() > 0 && str.charAt(0) == '-');
		if (negative) str = str.substring(1);
		int idx = str.indexOf('.');
		String intPart, decPart;
		if (idx >= 0) {
			int decEnd = str.length();
			while (decEnd > idx+1 && str.charAt(decEnd-1) == '0') decEnd--;
			intPart = str.substring(0, idx);
			decPart = (idx+1 < str.length())? str.substring(idx+1, decEnd): "";
		} else {
			intPart = str;
			decPart = "";
		}
		if (intPart.equals("0")) intPart = "";
		if (decPart.equals("0")) decPart = "";
		int chrIntPart[] = Surrogate.toCodePointArray(intPart);
		int chrDecPart[] = Surrogate.toCodePointArray(decPart);
		// Overflow happens when the integer digits exceed the integer positions, counting one
		// extra place for a minus when no sign seat exists. The whole result is then asterisks as
		// wide as the form's clustered length; for example, 1234 in ZZ9 gives ***.
		if (lengthPreDecimal < chrIntPart.length + ((!negative || leftMostSign >= 0 || chrSign != 0)? 0: 1)) {
			StringBuilder filled = new StringBuilder();
			int length = getClusteredStringBuilder().getClusteredString(form).length();
			for (int i = 0 ; i < length ; i++) filled.appendCodePoint('*');
			return filled.toString();
		}

		// 桁整理
		if (decimalPoint >= 0) {
			// Fraction digits fill the positions after the point from the left. The unused rest
			// become 0 under 9 and blank under Z.
			for (q = 1 ; q <= lengthAfterDecimal && q <= chrDecPart.length ; q++) {
				// 小数部を設定
				chrForm[indices[decimalPoint + q]] = chrDecPart[q-1];
			}
			for ( ; q <= lengthAfterDecimal ; q++) {
				p = indices[decimalPoint + q];
				switch (chrForm[p]) {
				case '9':
					chrForm[p] = '0';
					zeroPadded = true;
					break;
				case 'Z':
					chrForm[p] = ' '; // 不足 Z -> blank
					break;
				}
			}
			// A plain point is blanked when no fraction digit was written, V is deleted from the
			// output, and the alternate marker always prints as the plain point.
			p = indices[decimalPoint];
			if (chrForm[p] == propDecimalPoint) {
				if (chrDecPart.length == 0) chrForm[p] = ' ';
			} else
			if (chrForm[p] == 'V') {
				System.arraycopy(chrForm, p+1, chrForm, p, --formLength - p);
				if (leftMostSign > p) leftMostSign--;
			} else
			if (chrForm[p] == propDecimalPointA) {
				chrForm[p] = propDecimalPoint;
			}
		} else {
			// Without a point, integer digits are laid from the last recorded position leftwards.
			decimalPoint = p;
		}
		int delimiterSkipSize = 0;
		// Integer digits go right to left, skipping tracked delimiters. Example, ZZ,ZZ9 with 1234:
		// 4, 3 and 2 fill the last three positions, the comma is skipped, 1 fills the second Z and
		// the first Z is blanked, giving " 1,234".
		for (q = 1 ; q <= lengthPreDecimal && q <= chrIntPart.length ; q++) {
			while (chrForm[indices[decimalPoint - q - delimiterSkipSize]] == propDelimiter) delimiterSkipSize++;
			chrForm[indices[decimalPoint - q - delimiterSkipSize]] = chrIntPart[chrIntPart.length - q];
		}
		// In positions left of the digits, 9 becomes 0 and Z or a tracked delimiter becomes a
		// blank, so the leading-digit scans below can stop at the first blank.
		for (q = decimalPoint - q - delimiterSkipSize ; q >= 0 ; q--) {
			p = indices[q];
			if (chrForm[p] == '9') {
				chrForm[p] = '0';
				zeroPadded = true;
			} else if (chrForm[p] == 'Z' || chrForm[p] == propDelimiter) {
				chrForm[p] = ' ';
			}
		}
		// Currency inserted before sign placement, just left of the leftmost non-blank position.
		// This happens only when some digit was written or zero-filled, so an all-blank field
		// stays blank.
		if (!fillCurrency && chrCurrency != 0 && (zeroPadded || chrIntPart.length + chrDecPart.length > 0)) {
			for (q = decimalPoint ; --q >= 0 && chrForm[indices[q]] != ' ';);
			p = indices[q+1];
			System.arraycopy(chrForm, p, chrForm, p+1, formLength++ - p);
			chrForm[p] = chrCurrency;
		}
		// sign seat
		if (leftMostSign >= 0) {	// specified left most signs
			// Fixed sign seat: a '+' shows '-' for negatives, stays '+' for nonzero values and is
			// blanked for zero. Any other sign character stays for negatives and is blanked
			// otherwise. A character that is not one byte long is blanked with a full-width space,
			// unless FORMAT_SIGN_LENGTH asks for a plain space.
			p = leftMostSign;
			switch (chrForm[p]) {
			case '+':
				if (negative) {	// replace '+'
					chrForm[p] = (chrMinus != '+')? chrMinus: '-';
				} else if (chrIntPart.length + chrDecPart.length == 0) {
					chrForm[p] = ' ';
				}
				break;
			default:
				// replace the sign with blank
				if (!negative) {
					if ((formatCompatible & FORMAT_SIGN_LENGTH) == 0 && ucCharacter.getBytesLength(chrForm[p]) != 1) {
						chrForm[p] = '\u3000';
					} else {
						chrForm[p] = ' ';
					} 
				}
				break;
			}
		} else
		if (chrSign == 0) {		// minus-sign in front of the digits
			// With no sign character, a negative value puts '-' into the nearest blank left of the
			// digits. If no blank is left, a 0 in the leftmost position is overwritten instead.
			// Example: -5 in ZZ9 gives " -5". The overflow check above reserved this place.
			if (negative) {	// replace ' ' with '-'
				for (q = decimalPoint ; --q >= 0 ; ) {
					p = indices[q];
					if (chrForm[p] == ' ') {
						chrForm[p] = '-';
						break;
					} else
					if (q == 0 && chrForm[p] == '0') {
						// replace '0'
						chrForm[p] = '-';
					}
				}
			}
		} else {		// floating sign style
			for (q = decimalPoint ; --q >= 0 && chrForm[indices[q]] != ' ' ;);
			// Normal floating style inserts the sign left of the leftmost non-blank position,
			// shifting indices and decimalPoint so the later currency insertion still finds the
			// digits. Compatible mode uses this style too when fewer positions than the sign's
			// byte length lie left of the digits.
			if ((formatCompatible & FORMAT_C_COMPATIBLE) == 0 || q < ucCharacter.getBytesLength(chrSign)-1) {	// right alignment of '-abc'
				q++;
				System.arraycopy(indices, q, indices, q+1, indices.length-q-1);
				for (int i = q+1 ; i < indices.length ; i++) indices[i]++;
				decimalPoint++;
				p = indices[q];
				System.arraycopy(chrForm, p, chrForm, p+1, formLength++ - p);
				// A '+' sign prints '-' for negatives, '+' for nonzero values and a blank for
				// zero. Other signs print only for negatives and otherwise leave a blank as wide
				// as the sign.
				if (chrSign == '+') {
					chrForm[p] = (negative)? '-': (chrIntPart.length + chrDecPart.length > 0)? chrSign: ' ';
				} else if (negative) {
					chrForm[p] = chrSign;
				} else {
					if ((formatCompatible & FORMAT_SIGN_LENGTH) == 0 && ucCharacter.getBytesLength(chrSign) != 1) {
						chrForm[p] = '\u3000';
					} else {
						chrForm[p] = ' ';
					}
				}
			} else {										// compatible -abc style
				// Compatible style overwrites the blank next to the digits; the removed sign is
				// not re-inserted. A one-byte sign writes '-', or '+' for a '+' sign and a nonzero
				// value. A wider sign is written only for negatives, and then the position to its
				// left, if any, is deleted.
				if (ucCharacter.getBytesLength(chrSign) == 1) {
					if (negative) {
						chrForm[indices[q]] = '-';
					} else if (chrSign == '+' && chrIntPart.length + chrDecPart.length > 0) {
						chrForm[indices[q]] = chrSign;
					}
				} else if (negative) {
					chrForm[indices[q]] = chrSign;
					if (--q >= 0) {
						System.arraycopy(indices, q+1, indices, q, indices.length-q-1);
						for (int i = q ; i < indices.length ; i++) indices[i]--;
						decimalPoint--;
						p = indices[q];
						System.arraycopy(chrForm, p+1, chrForm, p, formLength-- - p - 1);
					}
				}
			}
		}
		// Currency inserted after the sign is placed, so it ends up left of the sign.
		if (fillCurrency && chrCurrency != 0 && (zeroPadded || chrIntPart.length + chrDecPart.length > 0)) {
			for (q = decimalPoint ; --q >= 0 && chrForm[indices[q]] != ' ' ;);
			p = indices[q+1];
			System.arraycopy(chrForm, p, chrForm, p+1, formLength++ - p);
			chrForm[p] = chrCurrency;
		}
		StringBuilder sb = new StringBuilder();
		// Only the first formLength code points are live; the tail of chrForm holds leftovers from
		// removals.
		sb.append(Surrogate.substring(Surrogate.toString(chrForm), 0, formLength));
		return sb.toString();
	}
	
	// format(number, form) = string
	private Operand _format(boolean has_value, Operand[] args) {
		// The number operand is not type-checked: its string form is parsed by
		// NumberString.toBigDecimal, then formatted with the first pair of sign sets.
		switch(args.length) {
		case 2:
			if (!args[1].isString()) break;
			if (!has_value) return STRING;
			BigDecimal clone = NumberString.toBigDecimal(args[0].stringValue());
			String form = args[1].stringValue();
			return STRING.valueOf(formatString(form, clone, propFixedMinusChars, propFloatMinusChars));
		}
		return null;
	}

	// format2(number, form) = string
	private Operand _format2(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2:
			if (!args[1].isString()) break;
			if (!has_value) return STRING;
			String num = args[0].stringValue();
			// Unlike format, an empty or null number gives an empty string, and the second pair of
			// sign sets is used.
			if (num.length() == 0 || args[0].isNull()) return STRING.valueOf("");
			BigDecimal clone = NumberString.toBigDecimal(num);
			String form = args[1].stringValue();
			return STRING.valueOf(formatString(form, clone, propFixedMinusChars2, propFloatMinusChars2));
		}
		return null;
	}

	// reverse(string) = string
	private Operand _reverse(boolean has_value, Operand[] args) {
		// Reverses the ClusteredString rather than the raw chars, then swaps bracket pairs so
		// "(ab)" reads "(ba)" instead of ")ba(". Positions are searched in dst, an untouched copy
		// of the reversed text, because searching src would find a ')' just written for a '(' and
		// swap it back.
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return STRING;
			String word = args[0].stringValue();
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			ClusteredString src = builder.getClusteredString(word);
			src.reverse();
			ClusteredString dst = src.clone();
			int charray[] = Surrogate.toCodePointArray(propReverseChars);
			int length = 0;
			// fAltLocal is zeroed while searching and restored before returning.
			int fAltLocal = builder.fAltLocal;
			builder.fAltLocal = 0;
			for (int i = 0 ; i < charray.length ; i++) {
				String ch = new String(Character.toChars(charray[i]));
				for (int j = 0 ; (j = dst.indexOf(ch, j)) >= 0 ; j++) {
					src.setCharAt(j, charray[i^1]);
				}
			}
			StringOperand ret = STRING.valueOf(src.getFullString());
			builder.fAltLocal = fAltLocal;
			return ret;
		}
		return null;
	}

	// left(a[0]:string, a[1]:number) = string
	//  a[0] = 8 bits string
	//  a[1] = number of letters
	private Operand _left(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2:
			if (!args[0].isString()) break;
			if (!(args[1].isNumber())) break;
			if (!has_value) return STRING;
			String word = args[0].stringValue();
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			ClusteredString cstr = builder.getClusteredString(word);
			// Cuts with getBytesSubstring, in the same units getDisplayLength counts, whereas
			// leftw counts clusters. left(s, n) asks for the first n of those units.
			String ret = cstr.getBytesSubstring(0, args[1].intValue()).getFullString();
			return STRING.valueOf(ret);
		}
		return null;
	}

	// leftw(a[0]:string, a[1]:number) = string
	//  a[0] = 8 bits string
	//  a[1] = number of letters
	private Operand _leftw(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2:
			if (!args[0].isString()) break;
			if (!(args[1].isNumber())) break;
			if (!has_value) return STRING;
			String word = args[0].stringValue();
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			ClusteredString cstr = builder.getClusteredString(word);
			// Counts clusters: n is clamped to 0..length(true), so a negative n gives an empty
			// string and an oversized n gives the whole string.
			int srclen = cstr.length(true);
			int length = Math.min(srclen, Math.max(0, args[1].intValue()));
			String ret = cstr.subSequence(0, length).getFullString();
			return STRING.valueOf(ret);
		}
		return null;
	}

	// right(string, number) = string
	//  arg[0] = 8 bits string
	//  arg[1] = number of letters
	private Operand _right(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2:
			if (!args[0].isString()) break;
			if (!(args[1].isNumber())) break;
			if (!has_value) return STRING;
			String word = args[0].stringValue();
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			ClusteredString cstr = builder.getClusteredString(word);
			int length = args[1].intValue();
			// The start is the display length minus n, floored at 0. With one unit per letter,
			// "abcde" and n = 2 start at 3 and give "de".
			int srcbytes = cstr.getDisplayLength();
			String ret = cstr.getBytesSubstring(Math.max(0, srcbytes - length), length).getFullString();
			return STRING.valueOf(ret);
		}
		return null;
	}

	// rightw(string, number) = string
	//  arg[0] = 8 bits string
	//  arg[1] = number of letters
	private Operand _rightw(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2:
			if (!args[0].isString()) break;
			if (!(args[1].isNumber())) break;
			if (!has_value) return STRING;
			String word = args[0].stringValue();
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			ClusteredString cstr = builder.getClusteredString(word);
			// Clamping n to 0..length keeps srclen - length in range, so an n larger than the
			// string yields the whole string.
			int srclen = cstr.length(true);
			int length = Math.min(srclen, Math.max(0, args[1].intValue()));
			String ret = cstr.subSequence(srclen - length, srclen).getFullString();
			return STRING.valueOf(ret);
		}
		return null;
	}

	// mid(a[0]:string, a[1]:number [, a[2]:number]) = string
	//  a[0] = 8 bits string
	//  a[1] = position
	//  a[2] = number of letters
	private Operand _mid(boolean has_value, Operand[] args) {
		// len defaults to the rest of the string, and a negative length argument becomes 0.
		int len = Integer.MAX_VALUE;
		switch(args.length) {
		case 3:
			if (!args[2].isNumber()) break;
			if (has_value) len = Math.max(0, args[2].intValue());
		case 2:
			if (!args[0].isString()) break;
			if (!(args[1].isNumber())) break;
			if (!has_value) return STRING;
			String word = args[0].stringValue();
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			ClusteredString cstr = builder.getClusteredString(word);
			int start = args[1].intValue();
			int srcbytes = cstr.getDisplayLength();
			String ret;
			// The position is 1-based, and a start of 0 or past the end gives an empty string.
			// With one unit per letter, mid("abcdef", 2, 3) uses offset 1 and length 3, giving
			// "bcd".
			if (start < 1 || start > srcbytes) {
				ret = "";
			} else {
				int p = start - 1;
				int length = Math.min(srcbytes - p, len);
				ret = cstr.getBytesSubstring(p, length).getFullString();
			}
			return STRING.valueOf(ret);
		}
		return null;
	}

	// midw(a[0]:string, a[1]:number [, a[2]:number]) = string
	//  a[0] = 8 bits string
	//  a[1] = position
	//  a[2] = number of letters
	private Operand _midw(boolean has_value, Operand[] args) {
		int len = Integer.MAX_VALUE;
		switch(args.length) {
		case 3:
			if (!args[2].isNumber()) break;
			if (has_value) len = Math.max(0, args[2].intValue());
		case 2:
			if (!args[0].isString()) break;
			if (!(args[1].isNumber())) break;
			if (!has_value) return STRING;
			String word = args[0].stringValue();
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			ClusteredString cstr = builder.getClusteredString(word);
			int start = args[1].intValue();
			int srclen = cstr.length(true);
			String ret;
			// Same rule as mid, but position and length count clusters through length(true) and
			// subSequence.
			if (start < 1 || start > srclen) {
				ret = "";
			} else {
				int p = start - 1;
				int length = Math.min(srclen - p, len);
				ret = cstr.subSequence(p, p + length).getFullString();
			}
			return STRING.valueOf(ret);
		}
		return null;
	}

	// replace(a[0]:string, from[], to[]) = string
	//  a[0] = 8 bits string
	//  from[] = search string
	//  to[] = replacement string
	private Operand _replace(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 3:
			// All three operands must be strings.
			if (!isSameTypes(args, 0, args.length-1, STRING)) break;
			if (!has_value) return STRING;
			String head = args[0].stringValue();
			String sfrom = args[1].stringValue();
			String sto = args[2].stringValue();
			if (sfrom.length() > 0) {
				// Replaces every non-overlapping occurrence, left to right, resuming after the
				// inserted text so it is never rescanned: replace("aaa", "a", "aa") gives
				// "aaaaaa". An empty search string leaves the text unchanged.
				for (int i = 0, q ; i < head.length() && (q = head.indexOf(sfrom, i)) >= 0 ; i = q + sto.length()) {
					head = head.substring(0, q) + sto + head.substring(q + sfrom.length());
				}
			}
			return STRING.valueOf(head);
		}
		return null;
	}

	// rep(a[0]:string, a[1]:number) = string
	//  a[0] = 8 bits string
	//  a[1] = number of repetition
	private Operand _rep(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2:
			if (!args[0].isString()) break;
			if (!(args[1].isNumber())) break;
			if (!has_value) return STRING;
			char[] charray = args[0].stringValue().toCharArray();
			// Builds n copies in one array of n times the char length. An n of 0 or an empty
			// string gives an empty result.
			int n = args[1].intValue();
			char[] buff = new char[n * charray.length];
			for (int i = 0 ; i < n ; i++) {
				System.arraycopy(charray, 0, buff, i*charray.length, charray.length);
			}
			return STRING.valueOf(String.valueOf(buff));
		}
		return null;
	}

	// spc(number) = string
	private Operand _spc(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isNumber()) break;
			if (!has_value) return STRING;
			// Builds a string of n spaces; 0 gives an empty string.
			int len = args[0].intValue();
			char[] buff = new char[len];
			for (int i = 0 ; i < len ; i++) {
				buff[i] = ' ';
			}
			return STRING.valueOf(String.valueOf(buff));
		}
		return null;
	}

	// chr(number)
	private Operand _chr(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isNumber()) break;
			if (!has_value) return STRING;
			int charCode = args[0].intValue();
			// Character.toChars accepts any Unicode code point, so values above FFFF produce a
			// surrogate pair, and invalid values throw IllegalArgumentException.
			return STRING.valueOf(String.valueOf(Character.toChars(charCode)));
		}
		return null;
	}

	// asc(string)
	private Operand _asc(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return NUMBER;
			String str = args[0].stringValue();
			// Returns the code point only for a string of exactly one code point. An empty or
			// longer string leaves the switch and returns null.
			if (Character.codePointCount(str, 0, str.length()) == 1) {
				return NUMBER.valueOf(Character.codePointAt(str, 0));
			}
		}
		return null;
	}

	// at(string, string) = number
	private Operand _at(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2: 
			if (!isSameTypes(args, 0, args.length-1, STRING)) break;
			if (!has_value) return NUMBER;
			String srcStr = args[0].stringValue(); // src string
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			int fAltLocal = builder.fAltLocal;
			builder.fAltLocal = 0;
			ClusteredString srcClust = builder.getClusteredString(srcStr);
			String findStr = args[1].stringValue(); // string to find
			// A match's cluster index is converted to the display length of the clusters before
			// it, then made 1-based; not found, or an empty search string, yields 0. fAltLocal is
			// zero while the string is clustered and searched, and is restored before measuring.
			int index = (findStr.length() > 0)? srcClust.indexOf(findStr): -1;
			builder.fAltLocal = fAltLocal;
			if (index >= 0) {
				index = srcClust.getDisplayLength(0, index);
			}
			return NUMBER.valueOf(index+1);
		}
		return null;
	}

	// atw(a[0]:string, a[1]:string) = number
	//  a[0] = 8 bits string
	//  a[1] = search string
	private Operand _atw(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2:
			if (!isSameTypes(args, 0, args.length-1, STRING)) break;
			if (!has_value) return NUMBER;
			String srcStr = args[0].stringValue(); // src string
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			int fAltLocal = builder.fAltLocal;
			builder.fAltLocal = 0;
			ClusteredString srcClust = builder.getClusteredString(srcStr);
			String findStr = args[1].stringValue(); // string to find
			// With fAltLocal zero, the result is length(false) of the prefix before the match.
			// Otherwise the prefix is cut after its last ASCII space: clusters after it count one
			// each, and the part up to it is measured by length(true, true) with fAltLocal
			// restored. With no space in the prefix, the raw cluster index is kept.
			int index = (findStr.length() > 0)? srcClust.indexOf(findStr): -1;
			if (index >= 0) {
				if (fAltLocal == 0) {
					index = srcClust.subSequence(0, index).length(false);
				} else {
					ClusteredString sub = srcClust.subSequence(0, index);
					int hankaku = sub.lastIndexOf(" ");
					if (hankaku >= 0) {
						sub = sub.subSequence(0, hankaku+1);
						builder.fAltLocal = fAltLocal;
						index = index - hankaku - 1 + sub.length(true, true);
					}
				}
			}
			builder.fAltLocal = fAltLocal;
			return NUMBER.valueOf(index+1);
		}
		return null;
	}

	// len(string) = number
	//  a[0] = 8 bits string
	private Operand _len(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return NUMBER;
			String str = args[0].stringValue();
			ClusteredString cstr = getClusteredStringBuilder().getClusteredString(str);
			// Gives the length in display units, the same units that left, right, mid and at use.
			return NUMBER.valueOf(cstr.getDisplayLength());
		}
		return null;
	}

	// lenw(string) = number
	//  a[0] = 8 bits string
	private Operand _lenw(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return NUMBER;
			String str = args[0].stringValue();
			ClusteredStringBuilder builder = getClusteredStringBuilder();
			int fAltLocal = builder.fAltLocal;
			builder.fAltLocal = 0;
			ClusteredString cstr = builder.getClusteredString(str);
			// Like atw's measure: length(false) when fAltLocal is zero. Otherwise, clusters after
			// the last ASCII space count one each, plus length(true, true) of the part up to that
			// space.
			int length = cstr.length(false);
			if (fAltLocal != 0) {
				int hankaku = cstr.lastIndexOf(" ");
				if (hankaku >= 0) {
					ClusteredString subLeftMost = cstr.subSequence(0, hankaku+1);
					builder.fAltLocal = fAltLocal;
					length = length - hankaku - 1 + subLeftMost.length(true, true);
				}
			}
			builder.fAltLocal = fAltLocal;
			return NUMBER.valueOf(length);
		}
		return null;
	}

	/**
	 * One era: its start date as yyyymmdd, its long and short names, and a Calendar on that date
	 * for year(), month() and the other accessors.
	 */
	private static class YearInfo {
		private Calendar calendar;
		private int     dateValue;
		private String  shortName;
		private String  longName;
		public YearInfo(String dateValue, String shortName, String longName) throws NumberFormatException {
			this(Integer.parseInt(dateValue), shortName, longName);
		}
		public YearInfo(int dateValue, String shortName, String longName) {
			// Splits yyyymmdd. Calendar months are 0-based, hence the -1: 20010305 becomes year
			// 2001, month index 2, day 5.
			int y = (dateValue / 10000) % 10000;
			int m = (dateValue /   100) %   100 - 1;
			int d = (dateValue /     1) %   100;
			calendar = java.util.Calendar.getInstance();
			calendar.clear();
			calendar.set(y, m, d);
			this.dateValue = dateValue;
			this.shortName = shortName;
			this.longName  = longName;
		}
		public long getDateValue()  { return dateValue;  }
		public int  year()       { return calendar.get(Calendar.YEAR); }
		public int  month()      { return calendar.get(Calendar.MONTH) + 1; }
		public int  dayOfMonth() { return calendar.get(Calendar.DAY_OF_MONTH); }
		/**
		 * Returns 0 for Sunday through 6 for Saturday.
		 */
		public int  dayOfWeek()  { return calendar.get(Calendar.DAY_OF_WEEK) - 1; }
		public String getLongName()  { return longName; }
		public String getShortName() { return shortName; }
	}
	/**
	 * Finds the era containing a date by reading its string form as a yyyymmdd number and scanning
	 * from the last era back to the first whose start is not later. A date before every era, or
	 * text that is not a number, gives null.
	 */
	private YearInfo getYearInfo(DateOperand yearDate) {
		try {
			int target = Integer.parseInt(yearDate.stringValue());
			for (int i = propYearInfos.length ; --i >= 0 ;) {
				YearInfo yearInfo = propYearInfos[i];
				if (target >= yearInfo.getDateValue()) return yearInfo;
			}
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * Matches the long or short name, ignoring case. Scanning from the end means a later entry
	 * wins when names repeat; no match gives null.
	 */
	private YearInfo getYearInfo(String name) {
		try {
			for (int i = propYearInfos.length ; --i >= 0 ;) {
				YearInfo yearInfo = propYearInfos[i];
				if (name.equalsIgnoreCase(yearInfo.getLongName()) || name.equalsIgnoreCase(yearInfo.getShortName())) {
					return yearInfo;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	// adate(date, number) = date	→	date + number
	private Operand _adate(boolean has_value, Operand[] args) {
		// Adds n to the date's long value, plus one more when that value is positive and nothing
		// more otherwise. A string first operand is parsed by DATE.valueOf.
		switch(args.length) {
		case 2:
			Operand arg0 = args[0], arg1 = args[1];
			if ((arg0.isDate() || arg0.isString()) && arg1.isNumber()) {
				if (!has_value) return DATE;
				if (arg0.isString()) {
					arg0 = DATE.valueOf(arg0.stringValue());
				}
				return DATE.valueOf(arg0.longValue() + arg1.longValue() + ((arg0.longValue() <= 0)? 0: 1));
			}
		}
		return null;
	}
	
	// cdate(date, date) = number	→	date - date
	private Operand _cdate(boolean has_value, Operand[] args) {
		// Returns the difference of the two long values; either operand may be a date string.
		switch(args.length) {
		case 2:
			Operand arg0 = args[0], arg1 = args[1];
			if ((arg0.isDate() || arg0.isString()) && (arg1.isDate() || arg1.isString())) {
				if (!has_value) return NUMBER;
				if (arg0.isString()) {
					arg0 = DATE.valueOf(arg0.stringValue());
				}
				if (arg1.isString()) {
					arg1 = DATE.valueOf(arg1.stringValue());
				}
				return NUMBER.valueOf(arg0.longValue() - arg1.longValue());
			}
		}
		return null;
	}
	
	// year(date) = number
	// arg[0] = date
	private Operand _year(boolean has_value, Operand[] args) {
		// Date strings are parsed with DATE.valueOf before the field is read; the same pattern
		// repeats in the date accessors below.
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return NUMBER;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			return NUMBER.valueOf(arg.getDate().year());
		}
		return null;
	}

	// month(date) = number
	// a[0] = date
	private Operand _month(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return NUMBER;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			return NUMBER.valueOf(arg.getDate().month());
		}
		return null;
	}

	// month2(date) = string
	// a[0] = date
	private Operand _month2(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return STRING;
			// Any failure while parsing or reading the month selects the last name slot, which the
			// constructor's padding leaves blank by default. March selects index 2.
			int ind;
			try {
				if (arg.isString()) {
					arg = DATE.valueOf(arg.stringValue());
				}
				ind = arg.getDate().month()-1;
			} catch (Throwable t) {
				ind = propMonthNames.length - 1;
			}
			StringOperand ret = STRING.valueOf(propMonthNames[ind]);
			return ret;
		}
		return null;
	}

	// day(date) = number
	// a[0] = date
	private Operand _day(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return NUMBER;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			return NUMBER.valueOf(arg.getDate().dayOfMonth());
		}
		return null;
	}

	// dow(date) = number
	// a[0] = date
	private Operand _dow(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return NUMBER;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			return NUMBER.valueOf(arg.getDate().dayOfWeek());
		}
		return null;
	}

	// cdow(date) = string
	// arg[0] = date
	private Operand _cdow(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return STRING;
			// The dow() index selects the name, and any failure selects the last slot, blank by
			// default.
			int ind;
			try {
				if (arg.isString()) {
					arg = DATE.valueOf(arg.stringValue());
				}
				ind = arg.getDate().dayOfWeek();
			} catch (Throwable e) {
				ind = propWeekNames.length - 1;
			}
			return STRING.valueOf(propWeekNames[ind]);
		}
		return null;
	}

	// nengo(date) = string
	// arg[0] = date
	private Operand _nengo(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return STRING;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			// Returns an empty string when no configured era contains the date.
			YearInfo yearInfo = getYearInfo(arg.getDate());
			String ret = (yearInfo!=null)? yearInfo.getLongName(): "";
			return STRING.valueOf(ret);
		}
		return null;
	}

	// wyear(date) = number
	// arg[0] = date
	private Operand _wyear(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return NUMBER;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			DateOperand day = arg.getDate();
			// The era year is the Gregorian year minus the era's start year plus one: for an era
			// starting in 2001, a date in 2003 gives 3. Without a matching era, the Gregorian year
			// is returned.
			YearInfo yearInfo = getYearInfo(day);
			int ret = day.year();
			if (yearInfo != null) { 
				ret -= (yearInfo.year() - 1);
			}
			return NUMBER.valueOf(ret);
		}
		return null;
	}

	// wa2sei(string) = date	Japanese Wareki(gengo) to Iso8601 seireki 
	//   arg[0] = 1 digits gengo + 2 digits wyear + 4 digits mmdd
	//          | 2 digits gengo + 2 digits wyear + 4 digits mmdd
	//          | 4 digits gengo + 2 digits wyear + 4 digits mmdd
	private Operand _wa2sei(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return DATE;
			String indate = args[0].stringValue();
			String gengoName = null, wyearNo = null, mmdd = null;
			// Length alone decides how the input splits into era name, two-digit era year and
			// mmdd. The eight-character form trims the name, so a one-letter name can be
			// space-padded. Any other length returns null, as does an unknown era name.
			switch(indate.length()) {
			case 7 :	// 1 digits gengo
				gengoName = indate.substring(0, 1);
				wyearNo   = indate.substring(1, 3);
				mmdd      = indate.substring(3);
				break;
			case 8 :	// 2 digits gengo
				gengoName = indate.substring(0, 2).trim();
				wyearNo   = indate.substring(2, 4);
				mmdd      = indate.substring(4);
				break;
			case 10 :	// 4 digits gengo
				gengoName = indate.substring(0, 4);
				wyearNo   = indate.substring(4, 6);
				mmdd      = indate.substring(6);
				break;
		}
			if (gengoName != null && wyearNo != null && mmdd != null) {
				YearInfo yearInfo = getYearInfo(gengoName);
				if (yearInfo != null) {
					// Gregorian year = era start year + era year - 1, zero-padded to four digits.
					// For an era named X starting in 2001, "X030415" gives 2003 and the date
					// 20030415.
					String ret = "000" + (yearInfo.year() + NumberString.toInt(wyearNo) - 1);
					return DATE.valueOf(ret.substring(ret.length()-4) + mmdd);
				}
			}
		}
		return null;
	}

	// sei2wa(date[, flag]) = string	Iso8601 seireki to Japanese Wareki(gengo). 
	//   arg[0] = date
	//   arg[1] = 0: long gengo name,  otherwise: short gengo name
	private Operand _sei2wa(boolean has_value, Operand[] args) {
		int flag = 0;
		switch(args.length) {
		case 2:
			if (!args[1].isNumber()) break;
			if (has_value) flag = args[1].intValue();
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return STRING;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			DateOperand day = arg.getDate();
			YearInfo yearInfo = getYearInfo(day);
			String gengoName = "";
			int ret = day.year();
			if (yearInfo != null) { 
				ret -= (yearInfo.year() - 1);
				if (flag == 0) { 
					gengoName = yearInfo.getLongName();
				} else {
					gengoName = yearInfo.getShortName();
				}
			}
			// Years below 100 print with two digits and larger ones, such as a Gregorian year when
			// no era matches, with four; month and day are zero-padded. For the era above with
			// flag 1 and short name X, 20030415 gives "X030415".
			String year = "000" + ret;
			String month = "0" + day.month();
			String dayOfMonth = "0" + day.dayOfMonth();
			return STRING.valueOf(gengoName
					+ year.substring(year.length()-((ret < 100)? 2: 4))
					+ month.substring(month.length()-2)
					+ dayOfMonth.substring(dayOfMonth.length()-2));
		}
		return null;
	}

	// sei2wa1(date[, flag]) = string	西暦→和暦　出力方法「Hyy-mm-dd」
	//   arg[0] = date
	//   arg[1] = 0: long gengo name,  otherwise: short gengo name
	private Operand _sei2wa1(boolean has_value, Operand[] args) {
		int flag = 0;
		switch(args.length) {
		case 2:
			if (!args[1].isNumber()) break;
			if (has_value) flag = args[1].intValue();
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return STRING;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			DateOperand day = arg.getDate();
			YearInfo yearInfo = getYearInfo(day);
			String gengoName = "";
			int ret = day.year();
			if (yearInfo != null) { 
				ret -= (yearInfo.year() - 1);
				if (flag == 0) { 
					gengoName = yearInfo.getLongName();
				} else {
					gengoName = yearInfo.getShortName();
				}
			}
			// Same as sei2wa, with the configured separators after year, month and day; with the
			// defaults, the example above becomes "X03-04-15".
			String year = "000" + ret;
			String month = "0" + day.month();
			String dayOfMonth = "0" + day.dayOfMonth();
			return STRING.valueOf(gengoName
					+ year.substring(year.length()-((ret < 100)? 2: 4))
					 + propYearChar
					 + month.substring(month.length()-2)
					 + propMonthChar
					+ dayOfMonth.substring(dayOfMonth.length()-2)
					 + propDayChar);
		}
		return null;
	}

	// sei2wa1z(date[, flag]) = string	西暦→和暦 空白で桁合わせ　出力方法「Hyy-mm-dd」
	//   arg[0] = date
	//   arg[1] = 0: long gengo name,  otherwise: short gengo name
	private Operand _sei2wa1z(boolean has_value, Operand[] args) {
		int flag = 0;
		switch(args.length) {
		case 2:
			if (!args[1].isNumber()) break;
			if (has_value) flag = args[1].intValue();
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return STRING;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			DateOperand day = arg.getDate();
			YearInfo yearInfo = getYearInfo(day);
			String gengoName = "";
			int ret = day.year();
			if (yearInfo != null) { 
				ret -= (yearInfo.year() - 1);
				if (flag == 0) { 
					gengoName = yearInfo.getLongName();
				} else {
					gengoName = yearInfo.getShortName();
				}
			}
			// Pads with spaces instead of zeros, so the example becomes "X 3- 4-15".
			String year = "   " + ret;
			String month = " " + day.month();
			String dayOfMonth = " " + day.dayOfMonth();
			return STRING.valueOf(gengoName
					+ year.substring(year.length() - ((ret < 100)? 2: 4))
					+ propYearChar
					+ month.substring(month.length() - 2)
					+ propMonthChar
					+ dayOfMonth.substring(dayOfMonth.length() - 2)
					+ propDayChar);
		}
		return null;
	}

	// dtoc(date) = string
	// arg[0] = Date
	private Operand _dtoc(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isDate() || arg.isString())) break;
			if (!has_value) return STRING;
			if (arg.isString()) {
				arg = DATE.valueOf(arg.stringValue());
			}
			String date = arg.stringValue();
			// Takes the first eight characters of the date's string form as yyyymmdd and inserts
			// slashes: 20030415 gives 2003/04/15.
			return STRING.valueOf(date.substring(0,4) + "/" + date.substring(4,6) + "/" + date.substring(6,8));
		}
		return null;
	}

	// ctod(string) = date
	// arg[0] = string
	private Operand _ctod(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return DATE;
			return DATE.valueOf(args[0].stringValue());
		}
		return null;
	}

	// idate() = date
	private Operand _idate(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 0:
			if (!has_value) return DATE;
			// Always returns the object fixed in the constructor, unlike date(), which asks
			// DATE.now() on each call.
			return initialDate;
		}
		return null;
	}

	// date() = date
	private Operand _date(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 0:
			if (!has_value) return DATE;
			return DATE.now();
		}
		return null;
	}

	// atime(time, number) = time
	private Operand _atime(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 2:
			Operand arg0 = args[0], arg1 = args[1];
			if ((arg0.isTime() || arg0.isString()) && arg1.isNumber()) {
				if (!has_value) return TIME;
				if (arg0.isString()) {
					arg0 = TIME.valueOf(arg0.stringValue());
				}
				// The time's long value plus n is converted back with TIME.valueOf. A string first
				// operand is parsed first.
				return TIME.valueOf(arg0.longValue() + arg1.longValue());
			}
		}
		return null;
	}

	// ctime(time, time[, number]) = number
	private Operand _ctime(boolean has_value, Operand[] args) {
		long flag = 0;
		switch(args.length) {
		case 3:
			if (!args[2].isNumber()) break;
			if (has_value) flag = args[2].longValue();
		case 2:
			Operand arg0 = args[0], arg1 = args[1];
			// The first operand may be a time string, but the second must already be a time. The
			// optional third number is passed only to longValue(flag) of the first operand.
			if ((arg0.isTime() || arg0.isString()) && arg1.isTime()) {
				if (!has_value) return NUMBER;
				if (arg0.isString()) {
					arg0 = TIME.valueOf(arg0.stringValue());
				}
				return NUMBER.valueOf(arg0.getTime().longValue(flag) - arg1.longValue());
			}
		}
		return null;
	}

	// itime() = time
	private Operand _itime(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 0:
			if (!has_value) return TIME;
			return initialTime;
		}
		return null;
	}

	// time() = time
	private Operand _time(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 0:
			if (!has_value) return TIME;
			return TIME.now();
		}
		return null;
	}

	// sec(time) = number
	// arg[0] = time
	private Operand _sec(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isTime() || arg.isString())) break;
			if (!has_value) return NUMBER;
			if (arg.isString()) {
				arg = TIME.valueOf(arg.stringValue());
			}
			return NUMBER.valueOf(arg.getTime().second());
		}
		return null;
	}

	// mint(time) = number
	// a[0] = time
	private Operand _mint(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isTime() || arg.isString())) break;
			if (!has_value) return NUMBER;
			if (arg.isString()) {
				arg = TIME.valueOf(arg.stringValue());
			}
			return NUMBER.valueOf(arg.getTime().minute());
		}
		return null;
	}

	// hour(time) = number
	// a[0] = time
	private Operand _hour(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isTime() || arg.isString())) break;
			if (!has_value) return NUMBER;
			if (arg.isString()) {
				arg = TIME.valueOf(arg.stringValue());
			}
			return NUMBER.valueOf(arg.getTime().hourOfDay());
		}
		return null;
	}

	// ttoc(time) = string
	// arg[0] = time
	private Operand _ttoc(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			Operand arg = args[0];
			if (!(arg.isTime() || arg.isString())) break;
			if (!has_value) return STRING;
			if (arg.isString()) {
				arg = TIME.valueOf(arg.stringValue());
			}
			String time = arg.stringValue();
			// Inserts colons into the first six characters of the time's string form; for example,
			// 093015 becomes 09:30:15.
			return STRING.valueOf(time.substring(0,2) + ":" + time.substring(2,4) + ":" + time.substring(4,6));
		}
		return null;
	}

	// ctot(string) = time
	// arg[0] = string
	private Operand _ctot(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 1:
			if (!args[0].isString()) break;
			if (!has_value) return TIME;
			return TIME.valueOf(args[0].stringValue());
		}
		return null;
	}

	//	page() = string
	private Operand _page(boolean has_value, Operand[] args) {
		// Validation only: no argument, or one unsummarized number, gives the STRING type. This
		// class computes no value, so the value phase returns null here.
		switch(args.length) {
		case 0:
			break;
		case 1:
			if (args[0].isSummarized()) return null;
			if (!args[0].isNumber()) return null;	// summary index
			break;
		default:
			return null;
		}
		if (!has_value) return STRING;
		return null;
	}

	/**
	 * Summary argument rules: the first and third operands must be unsummarized fields, and the
	 * second an unsummarized number or boolean.
	 */
	private static boolean isSummaryArg0(Operand arg0) {	// arg[0] must be field
		return (!arg0.isSummarized() && arg0.isField());
	}

	private static boolean isSummaryArg1(Operand arg1) {	// arg[1] must be number or boolean ... summary index
		return (!arg1.isSummarized() && (arg1.isNumber() || arg1.isBoolean()));
	}

	private static boolean isSummaryArg2(Operand arg2) {	// arg[2] must be field
		return (!arg2.isSummarized() && arg2.isField());
	}

	//	summary.count(field[, number [, number]]) = number
	private Operand _count(boolean has_value, Operand[] args) {
		// Cases fall through, so three operands check the third, second and first in turn, and any
		// failure breaks to null. This class only reports the NUMBER type; the value phase returns
		// null here.
		switch(args.length) {
		case 3: if (!isSummaryArg2(args[2])) break;
		case 2: if (!isSummaryArg1(args[1])) break;
		case 1: if (!isSummaryArg0(args[0])) break;
				if (!has_value) return NUMBER;
		}
		return null;
	}

	//	summary.rcount(field[, number [, number]]) = number
	private Operand _rcount(boolean has_value, Operand[] args) {
		// The r, p, g and a variants share their base function's checks unchanged, and the rank,
		// sum, avg, min and max variants below follow the same pattern.
		return _count(has_value, args);
	}

	//	summary.pcount(field[, number [, number]]) = number
	private Operand _pcount(boolean has_value, Operand[] args) {
		return _count(has_value, args);
	}

	//	summary.gcount(field[, number [, number]]) = number
	private Operand _gcount(boolean has_value, Operand[] args) {
		return _count(has_value, args);
	}

	//	summary.acount(field[, number [, number]]) = number
	private Operand _acount(boolean has_value, Operand[] args) {
		return _count(has_value, args);
	}

	//	summary.rank(field[, number [, number]]) = number
	private Operand _rank(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 3: if (!isSummaryArg2(args[2])) break;
		case 2: if (!isSummaryArg1(args[1])) break;
		case 1: if (!isSummaryArg0(args[0])) break;
				if (!has_value) return NUMBER;
		}
		return null;
	}

	//	summary.rrank(field[, number [, number]]) = number
	private Operand _rrank(boolean has_value, Operand[] args) {
		return _rank(has_value, args);
	}

	//	summary.prank(field[, number [, number]]) = number
	private Operand _prank(boolean has_value, Operand[] args) {
		return _rank(has_value, args);
	}

	//	summary.grank(field[, number [, number]]) = number
	private Operand _grank(boolean has_value, Operand[] args) {
		return _rank(has_value, args);
	}

	//	summary.arank(field[, number [, number]]) = number
	private Operand _arank(boolean has_value, Operand[] args) {
		return _rank(has_value, args);
	}

	//	summary.sum(field[, number [, number]]) = number
	private Operand _sum(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 3: if (!isSummaryArg2(args[2])) break;
		case 2: if (!isSummaryArg1(args[1])) break;
		case 1: if (!isSummaryArg0(args[0])) break;
				// Besides the shared checks, sum requires the field to be numeric.
				if (!args[0].isNumber()) break;
				if (!has_value) return NUMBER;
		}
		return null;
	}

	//	summary.rsum(field[, number [, number]]) = number
	private Operand _rsum(boolean has_value, Operand[] args) {
		return _sum(has_value, args);
	}

	//	summary.psum(field[, number [, number]]) = number
	private Operand _psum(boolean has_value, Operand[] args) {
		return _sum(has_value, args);
	}

	//	summary.gsum(field[, number [, number]]) = number
	private Operand _gsum(boolean has_value, Operand[] args) {
		return _sum(has_value, args);
	}

	//	summary.asum(field[, number [, number]]) = number
	private Operand _asum(boolean has_value, Operand[] args) {
		return _sum(has_value, args);
	}

	//	summary.avg(field[, number [, number]]) = number
	private Operand _avg(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 3: if (!isSummaryArg2(args[2])) break;
		case 2: if (!isSummaryArg1(args[1])) break;
		case 1: if (!isSummaryArg0(args[0])) break;
				// Like sum, avg also requires a numeric field.
				if (!args[0].isNumber()) break;
				if (!has_value) return NUMBER;
		}
		return null;
	}

	//	summary.ravg(field[, number [, number]]) = number
	private Operand _ravg(boolean has_value, Operand[] args) {
		return _avg(has_value, args);
	}

	//	summary.pavg(field[, number [, number]]) = number
	private Operand _pavg(boolean has_value, Operand[] args) {
		return _avg(has_value, args);
	}

	//	summary.gavg(field[, number [, number]]) = number
	private Operand _gavg(boolean has_value, Operand[] args) {
		return _avg(has_value, args);
	}

	//	summary.aavg(field[, number [, number]]) = number
	private Operand _aavg(boolean has_value, Operand[] args) {
		return _avg(has_value, args);
	}

	//	summary.min(field[, number [, number]]) = field
	private Operand _min(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 3: if (!isSummaryArg2(args[2])) break;
		case 2: if (!isSummaryArg1(args[1])) break;
		case 1: if (!isSummaryArg0(args[0])) break;
				// The result type follows the field's own type, so min, like max, accepts any
				// field type.
				if (!has_value) return getReturnType(args[0]);
		}
		return null;
	}

	//	summary.rmin(field[, number [, number]]) = field
	private Operand _rmin(boolean has_value, Operand[] args) {
		return _min(has_value, args);
	}

	//	summary.pmin(field[, number [, number]]) = field
	private Operand _pmin(boolean has_value, Operand[] args) {
		return _min(has_value, args);
	}

	//	summary.gmin(field[, number [, number]]) = field
	private Operand _gmin(boolean has_value, Operand[] args) {
		return _min(has_value, args);
	}

	//	summary.amin(field[, number [, number]]) = field
	private Operand _amin(boolean has_value, Operand[] args) {
		return _min(has_value, args);
	}

	//	summary.max(field[, number [, number]]) = field
	private Operand _max(boolean has_value, Operand[] args) {
		switch(args.length) {
		case 3: if (!isSummaryArg2(args[2])) break;
		case 2: if (!isSummaryArg1(args[1])) break;
		case 1: if (!isSummaryArg0(args[0])) break;
				if (!has_value) return getReturnType(args[0]);
		}
		return null;
	}

	//	summary.rmax(field[, number [, number]]) = field
	private Operand _rmax(boolean has_value, Operand[] args) {
		return _max(has_value, args);
	}

	//	summary.pmax(field[, number [, number]]) = field
	private Operand _pmax(boolean has_value, Operand[] args) {
		return _max(has_value, args);
	}

	//	summary.gmax(field[, number [, number]]) = field
	private Operand _gmax(boolean has_value, Operand[] args) {
		return _max(has_value, args);
	}

	//	summary.amax(field[, number [, number]]) = field
	private Operand _amax(boolean has_value, Operand[] args) {
		return _max(has_value, args);
	}

	/**
	 * Spells numbers in a configurable numeral system and parses them back. digitStrings gives the
	 * text for 0 to 9, and numberSignes the texts for '-' and '+'. largeNumerals holds the point
	 * text at index 0, in-group place names at 1 to unitOfNumeral-1, and group names from
	 * unitOfNumeral up. smallNumerals names fraction places. Entries wrapped in [], () or {}
	 * switch on special cases and are unwrapped when matched.
	 */
	private static class NumStr {
		private String[] numberSignes = new String[0];
		private String[] digitStrings = new String[0];
		private String[] largeNumerals = new String[0];
		private String[] smallNumerals = new String[0];
		private String   termNotation = "";
		private int      unitOfNumeral = 4;
		public NumStr() {
		}
		public NumStr(String[] numSign, String[] termChars, String[] term2Chars, String[] term3Chars, String term, int unit) {
			setNumberSignes(numSign);
			setDigitStrings(termChars);
			setLargeNumerals(term2Chars);
			setSmallNumerals(term3Chars);
			setTermNotation(term);
			setUnitOfNumeral(unit);
		}
		/**
		 * Each setter trims the entries of the caller's array in place and keeps that same array.
		 */
		public void setNumberSignes(String[] signes) {
			numberSignes = signes;
			for (int i = 0 ; i < numberSignes.length ; i++) numberSignes[i] = numberSignes[i].trim();
		} 
		public String[] getNumberSignes() {
			return numberSignes;
		} 
		public void setDigitStrings(String[] termChars) {
			digitStrings = termChars;
			for (int i = 0 ; i < digitStrings.length ; i++) digitStrings[i] = digitStrings[i].trim();
		} 
		public String[] getDigitStrings() {
			return digitStrings;
		} 
		public void setLargeNumerals(String[] numerals) {
			largeNumerals = numerals;
			for (int i = 0 ; i < largeNumerals.length ; i++) largeNumerals[i] = largeNumerals[i].trim();
		} 
		public String[] getLargeNumerals() {
			return largeNumerals;
		} 
		public void setSmallNumerals(String[] numerals) {
			smallNumerals = numerals;
			for (int i = 0 ; i < smallNumerals.length ; i++) smallNumerals[i] = smallNumerals[i].trim();
		} 
		public String[] getSmallNumerals() {
			return smallNumerals;
		} 
		public void setTermNotation(String term) {
			termNotation = term.trim();
		} 
		public String getTermNotation() {
			return termNotation;
		} 
		public void setUnitOfNumeral(int unit) {
			unitOfNumeral = unit;
		} 
		public int getUnitOfNumeral() {
			return unitOfNumeral;
		} 

		// number -> numstr
		public String toString(int number) {
			// The numeric overloads render the value with NumberString and hand the text to
			// toString(String).
			return toString(NumberString.toString(number));
		} // converter int -> numstr with digit delimited notation
		public String toString(long number) {
			return toString(NumberString.toString(number));
		} // converter long -> numstr with digit delimited notation
		public String toString(float number) {
			return toString(NumberString.toString(number));
		} // converter float -> numstr with digit delimited notation
		public String toString(double number) {
			return toString(NumberString.toString(number));
		} // converter double -> numstr with digit delimited notation
		public String toString(Object number) {
			return toString(NumberString.toString(NumberString.toBigDecimal(NumberString.toString(number))));
		} // converter BigDecimal -> numstr with digit delimited notation
		/**
		 * Walks the plain decimal text digit by digit, appending each digit's text and then its
		 * place name; bracket marks suppress or defer parts. Example, with unit 4, ASCII digits
		 * and largeNumerals {".", "T", "H", "K", "M"}: 3025 becomes "3K0H2T5". Configuring the
		 * zero digit as "[0]" drops the zero and its place, giving "3K2T5".
		 */
		private String toString(String num) {
			StringBuilder result = new StringBuilder();
			if (num.length() > 0) {
				char sign = num.charAt(0);
				// A leading '-' or '+' is replaced by numberSignes[0] or [1] when configured, and
				// copied otherwise. An unsigned number gets numberSignes[1] if at least two signs
				// are configured.
				int signId = "-+".indexOf(sign);
				if (signId >= 0) {
					if (signId < numberSignes.length && numberSignes[signId].length() > 0) {
						result.append(numberSignes[signId]);
					} else {
						result.append(sign);
					}
					num = num.substring(1);
				} else if (numberSignes.length > 1) {
					result.append(numberSignes[1]);	// positive sign
				}
				boolean bZero = num.equals("0");
				int precision = 0;
				// precision is the index of the first non-empty small numeral, or 0 if none.
				for (int i = 0 ; i < smallNumerals.length ; i++) {
					if (smallNumerals[i].length() > 0) {
						precision = i;
						break;
					}
				}
				int dp = num.indexOf('.');  // point of '.'
				if (dp < 0) {
					dp = num.length();
					// A {}-wrapped point name makes even integers pass through the point handling,
					// which can flush deferred numerals.
					if (largeNumerals.length > 0) {
						String periodNumeral = largeNumerals[0];
						// large numeral '.' appears even if number is integer
						if (periodNumeral.startsWith("{") && periodNumeral.endsWith("}")) {
							num += ".";
						}
					}
				} else {
					// Pads the fraction with zeros so it has at least precision + 1 digits.
					while (num.length() - dp - 1 <= precision) {
						num += '0';
					}
				}
				// flushBasePos marks where the number proper starts, after any sign text;
				// result.length() == flushBasePos therefore means nothing has been written yet.
				int flushBasePos = result.length();  // position for flush
				int lastTerm2NotationOrder = 0;
				boolean bTermNotated = false;
				// Deferred texts from {}-wrapped digits, one slot per digit value. A run of equal
				// deferred digits is thus written once, in digit order, before the next digit that
				// is written.
				String[] numerals3 = new String[10];	// stocker of numerals for lower term
				for (int i = 0 ; i < numerals3.length ; i++) numerals3[i] = null;
				for (int i = 0 ; i < num.length() ; i++) {
					char ch = num.charAt(i);
					if (ch == '.') { // decimal point
						// At the point, deferred digits are flushed if nothing has been written
						// yet. The unwrapped point name is appended only when something precedes
						// it, and the per-group state is reset for the fraction.
						if (result.length() == flushBasePos) { // flush the stocked numerals
							for (int j = 0 ; j < numerals3.length ; j++) {
								if (numerals3[j] != null) {
									result.append(numerals3[j]);
									numerals3[j] = null;
								}
							}
						}

						lastTerm2NotationOrder = 0;
						int j = 0;  // numeral2Index
						String numeral2 = String.valueOf(ch);
						if (j < largeNumerals.length) {
							numeral2 = largeNumerals[j];
							if (numeral2.startsWith("[") && numeral2.endsWith("]")) {
								numeral2 = numeral2.substring(1, numeral2.length() - 1);
							} else if (numeral2.startsWith("(") && numeral2.endsWith(")")) {
								numeral2 = numeral2.substring(1, numeral2.length() - 1);
							} else if (numeral2.startsWith("{") && numeral2.endsWith("}")) {
								numeral2 = numeral2.substring(1, numeral2.length() - 1);
							}
						}
						if (result.length() != flushBasePos) {
							result.append(numeral2);
						}
						bTermNotated = false;
						for (int i2 = 0 ; i2 < numerals3.length ; i2++) numerals3[i2] = null;
					} else {
						int numeral1Index = "0123456789".indexOf(ch);
						if (numeral1Index >= 0) {
							String numeral2 = "";
							int order = dp - i;	// 1 on the last integer digit, negative on decimal digits
							int term2NotationOrder = 0;
							// Place index within largeNumerals: with unit 4, tens, hundreds and
							// thousands map to 1, 2 and 3, the 10^4 digit to 4 and the 10^8 digit
							// to 5. Exact group boundaries thus index group names, and other
							// places index in-group names.
							if (order > 1) {
								int tmp = order - 1;  
								if (tmp > 0 && tmp % unitOfNumeral == 0) {
									term2NotationOrder = tmp / unitOfNumeral + (unitOfNumeral - 1);  // overflowing numeral
								} else {
									term2NotationOrder = tmp % unitOfNumeral;
								}
								if (term2NotationOrder < largeNumerals.length) {
									numeral2 = largeNumerals[term2NotationOrder];
								}
								// Reaching the top in-group place (thousands for unit 4) marks the
								// group as spelled and drops deferred digits.
								if (term2NotationOrder == unitOfNumeral - 1) { // discard the stocked numerals
									bTermNotated = true;
									for (int i2 = 0 ; i2 < numerals3.length ; i2++) numerals3[i2] = null;
								}
							} else if (order < 0) {
								// Fraction digits take small numerals by position, or a large
								// numeral when the small entry is empty. Past the last small
								// numeral the loop stops, dropping the remaining digits.
								int tmp = -(order + 1);  // -1 to 0, -2 to 1...
								if (tmp < smallNumerals.length) {
									numeral2 = smallNumerals[tmp];
									if (numeral2.length() == 0) {
										term2NotationOrder = tmp + precision;
										numeral2 = largeNumerals[term2NotationOrder];
									} else {
										term2NotationOrder = order;
									}
								} else {
									if (smallNumerals.length > 0) {
										// digits below the smallest numeral are dropped
										break;
									} else {
										term2NotationOrder = order;
									}
								}
							}

							// A []-wrapped place name writes just the name for digit 1, for
							// example "T" instead of "1T". A ()-wrapped one does so only for a
							// leading 1, and a {}-wrapped one is merely unwrapped.
							if (numeral2.startsWith("[") && numeral2.endsWith("]")) {
								numeral2 = numeral2.substring(1, numeral2.length() - 1);
								if (numeral1Index == 1) {
									result.append(numeral2);
									lastTerm2NotationOrder = term2NotationOrder;
									continue;
								}
							} else if (numeral2.startsWith("(") && numeral2.endsWith(")")) {
								numeral2 = numeral2.substring(1, numeral2.length() - 1);
								if (numeral1Index == 1 && result.length() == flushBasePos) {
									result.append(numeral2);
									lastTerm2NotationOrder = term2NotationOrder;
									continue;
								}
							} else if (numeral2.startsWith("{") && numeral2.endsWith("}")) {
								numeral2 = numeral2.substring(1, numeral2.length() - 1);
							}

							String numeral1;
							if (numeral1Index >= digitStrings.length || digitStrings[numeral1Index].length() == 0) {  // make up notation
								numeral1 = String.valueOf(ch);
							} else {
								numeral1 = digitStrings[numeral1Index];
								// A []-wrapped digit is dropped when the number is nonzero and
								// either it has several integer digits, nothing is written yet, or
								// the digit is a fraction digit within precision. Then only a
								// pending group name is written, when the place climbs from below
								// unitOfNumeral to a group or drops from the integer into the
								// fraction.
								if (numeral1.startsWith("[") && numeral1.endsWith("]")) {
									if (!bZero && (dp > 1 || result.length() == flushBasePos
											|| term2NotationOrder < 0 && term2NotationOrder + precision + 1 >= 0)) {
										if (term2NotationOrder >= unitOfNumeral
												&& lastTerm2NotationOrder < unitOfNumeral
												|| term2NotationOrder < 0
												&& lastTerm2NotationOrder > 0
										) {
											result.append(numeral2);
											lastTerm2NotationOrder = term2NotationOrder;
										}
										continue;
									}
									numeral1 = numeral1.substring(1, numeral1.length() - 1);
								} else if (numeral1.startsWith("(") && numeral1.endsWith(")")) {
									// A ()-wrapped digit is dropped only after the top in-group
									// place was spelled in a multi-digit nonzero number; again
									// only a pending group name is written.
									if (!bZero && dp > 1 && bTermNotated) {
										if (term2NotationOrder >= unitOfNumeral
												&& lastTerm2NotationOrder < unitOfNumeral
												|| term2NotationOrder < 0
												&& lastTerm2NotationOrder > 0
										) {
											result.append(numeral2);
											lastTerm2NotationOrder = term2NotationOrder;
										}
										continue;
									}
									numeral1 = numeral1.substring(1, numeral1.length() - 1);
								} else if (numeral1.startsWith("{") && numeral1.endsWith("}")) {
									// A {}-wrapped digit in a nonzero number is skipped while
									// nothing is written; a lone integer digit with no small
									// numerals is deferred instead. Within a group the digit is
									// deferred, and at a group position it is replaced by the
									// group name if that is not already written.
									numeral1 = numeral1.substring(1, numeral1.length() - 1);
									if (!bZero) {
										if (result.length() == flushBasePos && (dp != 1 || i >= dp || smallNumerals.length != 0)) {
											continue;
										}
										if (term2NotationOrder < unitOfNumeral) {
											// stock the numeral until the next digit is written
											numerals3[numeral1Index] = numeral1;
											continue;
										}
										if (lastTerm2NotationOrder < unitOfNumeral) {
											result.append(numeral2);
											lastTerm2NotationOrder = term2NotationOrder;
										}
										continue;
									}
								}
							}
							// A digit is being written: deferred digits go first, then this digit
							// and its place name. A nonzero digit without a place name clears the
							// group-spelled mark.
							for (int i2 = 0 ; i2 < numerals3.length ; i2++) {
								if (numerals3[i2] != null) {
									result.append(numerals3[i2]);
									numerals3[i2] = null;
								}
							}
							result.append(numeral1);
							result.append(numeral2);
							lastTerm2NotationOrder = term2NotationOrder;
							if (numeral1Index != 0 && numeral2.length() == 0) {
								bTermNotated = false;
							}
						}
					}
				}
			}
			// The closing notation is added only for systems with small numerals. A []-wrapped one
			// is skipped when the text already ends with the last small numeral; ()- and
			// {}-wrapped ones are just unwrapped.
			if (result.length() > 0 && smallNumerals.length > 0) {
				String termNotationString = termNotation;
				if (termNotationString.startsWith("[") && termNotationString.endsWith("]")) {
					if (!result.toString().endsWith(smallNumerals[smallNumerals.length-1])) {
						termNotationString = termNotationString.substring(1, termNotationString.length() - 1);
					} else {
						termNotationString = "";
					}
				} else if (termNotationString.startsWith("(") && termNotationString.endsWith(")")) {
					termNotationString = termNotationString.substring(1, termNotationString.length() - 1);
				} else if (termNotationString.startsWith("{") && termNotationString.endsWith("}")) {
					termNotationString = termNotationString.substring(1, termNotationString.length() - 1);
				}
				result.append(termNotationString);
			}
			return result.toString();
		}

		// numstr -> big_decimal
		protected int indexOf(String num, int pos[], String[] chars, String secondchars) {
			// returns chars index if chars[] and secondchars match
			String targetStr = num.substring(pos[0]);
			// Tries each entry, unwrapped, as a prefix at pos[0]; on a match it advances pos[0]
			// past it and returns the entry's index, and empty entries never match. Failing that,
			// a secondchars character equal to the next input character is consumed and its index
			// returned, else -1. Callers keep pos[0] before the end, since the fallback reads that
			// character.
			for (int i = 0 ; i < chars.length ; i++) {
				String ch = chars[i];
				if (ch.startsWith("[") && ch.endsWith("]")) {
					ch = ch.substring(1, ch.length() - 1);
				} else if (ch.startsWith("(") && ch.endsWith(")")) {
					ch = ch.substring(1, ch.length() - 1);
				} else if (ch.startsWith("{") && ch.endsWith("}")) {
					ch = ch.substring(1, ch.length() - 1);
				}
				if (ch.length() > 0 && targetStr.startsWith(ch)) {
					pos[0] += ch.length();
					return i;
				}
			}
			int index = secondchars.indexOf(targetStr.charAt(0));
			if (index >= 0) { // next single-character match
				pos[0]++;
			}
			return index;
		}
		/**
		 * Parses the notation back: an optional sign, then groups made of digit runs, each
		 * followed by a place name and accumulated into temp. temp is added to result when a group
		 * name closes it or input ends. With the toString example config, "3K2T5" gives 3000 + 20
		 * + 5 = 3025, and "2M3" closes 2 times 10^4 and then adds 3, giving 20003.
		 */
		public BigDecimal toBigDecimal(String numStr) {
			String SOURCE_STRING = numStr.trim();
			BigDecimal C0 = new BigDecimal(0);
			// C10 holds one; movePointRight(k) and movePointLeft(k) on it give 10^k and 10^-k.
			BigDecimal C10 = new BigDecimal(1);
			StringBuilder tempString = new StringBuilder();
			BigDecimal result = new BigDecimal(0);
			boolean bMinus = false;

			// leading sign
			int pos[] = new int[]{0};
			int sign;
			// Sign index 0, from numberSignes[0] or '-', makes the result negative; anything else
			// leaves it positive.
			if (pos[0] < SOURCE_STRING.length() && (sign = indexOf(SOURCE_STRING, pos, getNumberSignes(), "-+")) >= 0) {
				bMinus = (sign == 0); // lead character "-"
			}

			// convert to BigDecimal
			boolean bInteger = true;	// false after the decimal point
			while (pos[0] < SOURCE_STRING.length()) {	// term unit loop 万, 億, 兆...
				BigDecimal temp = new BigDecimal(0);
				while (pos[0] < SOURCE_STRING.length()) {
					BigDecimal n = null;
					tempString.setLength(0);
					boolean bBigTermChar = false;
					while (pos[0] < SOURCE_STRING.length()) {	// digit loop
						// Collects the decimal digits of one run, whether written as configured
						// digit texts or as ASCII digits.
						int term1Index = indexOf(SOURCE_STRING, pos, getDigitStrings(), "0123456789");
						if (term1Index >= 0) {
							tempString.append("0123456789".charAt(term1Index));
							continue;
						}
						// With no digits, the closing notation counts as 0, and a bare in-group
						// place name (index 1 to unitOfNumeral-1) stands for its power of ten; for
						// example, "T" alone gives 10. Otherwise the position is restored.
						if (tempString.length() == 0) {
							if (indexOf(SOURCE_STRING, pos, new String[]{getTermNotation()}, "") >= 0) {
								tempString.append('0');
							} else {
								int p1 = pos[0];
								int term2Index = indexOf(SOURCE_STRING, pos, getLargeNumerals(), ".");
								if (term2Index > 0 && term2Index < unitOfNumeral) {	// large numeral without digit
									tempString.append(C10.movePointRight(term2Index));
									bBigTermChar = true;
								} else {
									pos[0] = p1;
								}
							}
						}
						break;
					} // digit loop
					if (tempString.length() > 0) {
						// A fraction run that ends the input is read as 0.digits.
						if (!bInteger && pos[0] >= SOURCE_STRING.length()) {
							n = new BigDecimal("0." + tempString.toString());
						} else {
							n = new BigDecimal(tempString.toString());
						}
					}

					boolean bTermView = false;
					BigDecimal j2 = null;
					if (pos[0] < SOURCE_STRING.length()) {
						if (bInteger) {
							int p1 = pos[0];
							// Peeks, without consuming, for a small numeral. Its presence ends the
							// integer part: the accumulated group plus the current run become n,
							// and fraction mode begins.
							int term3Index = indexOf(SOURCE_STRING, pos, getSmallNumerals(), "");
							pos[0] = p1;
							if (term3Index >= 0) {	// small numeral follows: leave the integer part
								n = temp.add((n == null)? C0: n);
								temp = C0;
								bInteger = false;
							}
						}

						if (bInteger) {
							// A bare place name was already turned into its value, so its
							// multiplier is 1.
							if (bBigTermChar) {
								j2 = C10;
							} else {
								int term2Index;
								// The point name (index 0) switches to fraction mode. A group name
								// (index unitOfNumeral and up) maps to 10^((index - unit + 1) *
								// unit) and closes the group; in-group names multiply by 10^index.
								if ((term2Index = indexOf(SOURCE_STRING, pos, getLargeNumerals(), ".")) >= 0) {
									if (term2Index == 0) {	// decimal point
										bInteger = false;
										if (n == null) n = C0;
									} else if (term2Index >= unitOfNumeral) { // accumulate up to the unit
										term2Index = (term2Index - unitOfNumeral + 1) * unitOfNumeral;
										bTermView = true;
									}
									j2 = C10.movePointRight(term2Index);
								}
							}
						} else if (bBigTermChar) {
							// look ahead for a small numeral
							int p1 = pos[0];
							// In fraction mode, a bare place value takes its scale from the next
							// small numeral further on, found by scanning ahead and then restoring
							// the position.
							while (pos[0] < SOURCE_STRING.length()) {
								int term3Index = indexOf(SOURCE_STRING, pos, getSmallNumerals(), "");
								if (term3Index >= 0) {
									j2 = C10.movePointLeft(term3Index + 1);
									break;
								}
								pos[0]++;
							}
							pos[0] = p1;
						} else {
							int term2Index;
							// Fraction places named by large numeral index t scale by 10^-t, and
							// those named by small numeral index k by 10^-(k+1).
							if ((term2Index = indexOf(SOURCE_STRING, pos, getLargeNumerals(), "")) >= 0) {
								if (term2Index == 0 && n == null) {
									n = C0;
								}
								j2 = C10.movePointLeft(term2Index);
							} else if ((term2Index = indexOf(SOURCE_STRING, pos, getSmallNumerals(), "")) >= 0) {
								if (n == null) {
									n = C0;
								}
								j2 = C10.movePointLeft(term2Index + 1);
							}
						}
					}
					// Text that is neither digits nor a known name throws here, and _numval does
					// not catch it.
					if (n == null && j2 == null) {
						throw new IllegalArgumentException("illegal number format");
					}
					// Normally the run times its place value is added to the group, and a place
					// name alone counts as 1 times it. After a group name, the group total is
					// scaled and the inner loop ends, so the outer loop adds it to result.
					if (!bTermView) { // case 1; accumulate digits
						if (n == null) n = C10;  
						if (j2 != null) {
							n = j2.multiply(n);
						}
						temp = n.add(temp);
					} else { // case 2; move up to upper unit
						if (n != null) {
							temp = n.add(temp);
						}
						temp = j2.multiply(temp);
						break;
					}
				}
				result = temp.add(result);
			} // term unit loop
			return bMinus? result.negate(): result;
		} // converter numstr -> big_decimal
	} // private class NumStr
} // public class SvfrFunctions
