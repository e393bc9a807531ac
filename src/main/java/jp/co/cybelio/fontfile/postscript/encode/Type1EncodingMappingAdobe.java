/*
 * Maps Unicode code points to one-byte character codes and glyph names for six fixed 256-entry
 * single-byte font encodings, and also hands out those tables on request. Each table row is a
 * triple of decimal code, glyph name and four-digit hex Unicode value, and every unassigned code
 * is given as .notdef with Unicode 0000. setEncodingName must run first: it picks a table by a
 * case-insensitive name, falls back to the standard table for any other name, and builds a
 * Unicode-keyed lookup that getEncodeCharId, getEncodeCharCode and getEncodeCharCodeBytes then
 * read. Where one Unicode value sits at several codes, the lowest code wins. The static
 * IsPredefinedEncoding and getEncodingName work on names alone and touch no instance state.
 */
package jp.co.cybelio.fontfile.postscript.encode;

import java.util.HashMap;
import java.util.TreeMap;

/******************************************************************************
 * <PRE>
 *
 * The Class Type1EncodingMappingAdobe.
 * 
 * </PRE>
 *****************************************************************************/
public class Type1EncodingMappingAdobe implements EncodingMapping {

	/**
	 * バージョン情報
	 */
	public static final String cvsid = "$Revision: 8.0 $";


	/**
	 * エンコード： StandardEncoding
	 */
	protected static final String ENCODING_STANDARD = "StandardEncoding";

	/**
	 * エンコード： ISOLatin1Encoding
	 */
	protected static final String ENCODING_ISO_LATIN1 = "ISOLatin1Encoding";
	/**
	 * Name of the central-European table; like every name here it is compared as a whole string
	 * without regard to case, so "ce" or "Ce" select it too.
	 */
	protected static final String ENCODING_CE = "CE";

	/**
	 * エンコード： Expert
	 */
	protected static final String ENCODING_EXPERT = "Expert";

	/**
	 * エンコード： ExpertSubset
	 */
	protected static final String ENCODING_EXPERT_SUBSET = "ExpertSubset";

	/**
	 * エンコード： Symbol
	 */
	protected static final String ENCODING_EXPERT_SYMBOL = "Symbol";


	/**
	 * コンストラクタ
	 */
	public Type1EncodingMappingAdobe() {

	}

	/**
	 * A caller-supplied encoding name kept beside the active one; only setOriginalEncode writes it
	 * and only getOriginalEncode reads it within this class, so it has no effect on any table
	 * choice or lookup.
	 */
	protected String originalEncode = null;
	/**
	 * Name last passed to setEncodingName, stored exactly as given; it can differ from the table
	 * in use, since a null or unrecognized name still loads the standard table. Null until
	 * setEncodingName runs.
	 */
	protected String encodingName = null;
	/**
	 * Active table of {decimal code, glyph name, hex Unicode} rows, where row i describes code i
	 * in every table shown here; null until setEncodingName runs, and while null
	 * getEncodeCodeAndCharIds returns an empty map.
	 */
	protected String[][] encodingMap = null;
	/**
	 * Raw HashMap from Integer Unicode value to UnicodeMap, replaced on each setEncodingName call;
	 * null before the first call, which makes every Unicode lookup miss, so getEncodeCharId gives
	 * null and getEncodeCharCode gives 0.
	 */
	protected HashMap unicodeMaps = null;

	/**
	 * 指定したエンコード名が Adobe 用エンコード名かを返す
	 * @param encodeName
	 * @return true:Adobe用, false:その他
	 */
	public static boolean IsPredefinedEncoding(String encodeName) {
		// Matching ignores case, so "isolatin1encoding" or "SYMBOL" return true; a null argument
		// equals none of the constants and ends up false. Each compare covers the whole string, so
		// "Expert" and "ExpertSubset" are told apart.
		boolean ret = false;
		if(ENCODING_STANDARD.equalsIgnoreCase(encodeName)) {
			ret = true;
		}else if(ENCODING_ISO_LATIN1.equalsIgnoreCase(encodeName)) {
			ret = true;
		}else if(ENCODING_CE.equalsIgnoreCase(encodeName)) {
			ret = true;
		}else if(ENCODING_EXPERT.equalsIgnoreCase(encodeName)) {
			ret = true;
		}else if(ENCODING_EXPERT_SUBSET.equalsIgnoreCase(encodeName)) {
			ret = true;
		}else if(ENCODING_EXPERT_SYMBOL.equalsIgnoreCase(encodeName)) {
			ret = true;
		}else{
			// Reached for null and for any string that is not one of the six names, including near
			// misses such as "Expert Subset" with a space.
			ret = false;
		}
		// The same six names drive the table choice in setEncodingName and getEncodingName, but
		// there a name that fails this test still gets the standard table, so a caller that must
		// tell a known encoding from an unknown one needs this check first.
		return ret;
	}


	/**
	 * Builds a new array on every call, so a caller may change rows without affecting later calls
	 * or other instances. Codes 39 and 96 carry the curly quotes 2019 and 2018, while the plain
	 * ASCII values 0027 and 0060 appear only at 169 (quotesingle) and 193 (grave); a lookup of
	 * Unicode 0x0027 under this table therefore yields code 169, not 39. The ligatures fi and fl
	 * sit at 174 and 175 as FB01 and FB02.
	 */
	protected static String[][] GetCodeNameListStandard(){
		// Codes 127 to 160 are all .notdef, and no row carries 00A0, so a no-break space lookup
		// misses and getEncodeCharCode returns 0 for it; accented letters are absent apart from
		// the few such as Lslash at 232 and oslash at 249.
		return(new String[][]{
				{  "0",  ".notdef",         "0000"},
				{  "1",  ".notdef",         "0000"},
				{  "2",  ".notdef",         "0000"},
				{  "3",  ".notdef",         "0000"},
				{  "4",  ".notdef",         "0000"},
				{  "5",  ".notdef",         "0000"},
				{  "6",  ".notdef",         "0000"},
				{  "7",  ".notdef",         "0000"},
				{  "8",  ".notdef",         "0000"},
				{  "9",  ".notdef",         "0000"},
				{ "10",  ".notdef",         "0000"},
				{ "11",  ".notdef",         "0000"},
				{ "12",  ".notdef",         "0000"},
				{ "13",  ".notdef",         "0000"},
				{ "14",  ".notdef",         "0000"},
				{ "15",  ".notdef",         "0000"},
				{ "16",  ".notdef",         "0000"},
				{ "17",  ".notdef",         "0000"},
				{ "18",  ".notdef",         "0000"},
				{ "19",  ".notdef",         "0000"},
				{ "20",  ".notdef",         "0000"},
				{ "21",  ".notdef",         "0000"},
				{ "22",  ".notdef",         "0000"},
				{ "23",  ".notdef",         "0000"},
				{ "24",  ".notdef",         "0000"},
				{ "25",  ".notdef",         "0000"},
				{ "26",  ".notdef",         "0000"},
				{ "27",  ".notdef",         "0000"},
				{ "28",  ".notdef",         "0000"},
				{ "29",  ".notdef",         "0000"},
				{ "30",  ".notdef",         "0000"},
				{ "31",  ".notdef",         "0000"},
				{ "32",  "space",           "0020"},
				{ "33",  "exclam",          "0021"},
				{ "34",  "quotedbl",        "0022"},
				{ "35",  "numbersign",      "0023"},
				{ "36",  "dollar",          "0024"},
				{ "37",  "percent",         "0025"},
				{ "38",  "ampersand",       "0026"},
				{ "39",  "quoteright",      "2019"},
				{ "40",  "parenleft",       "0028"},
				{ "41",  "parenright",      "0029"},
				{ "42",  "asterisk",        "002A"},
				{ "43",  "plus",            "002B"},
				{ "44",  "comma",           "002C"},
				{ "45",  "hyphen",          "002D"},
				{ "46",  "period",          "002E"},
				{ "47",  "slash",           "002F"},
				{ "48",  "zero",            "0030"},
				{ "49",  "one",             "0031"},
				{ "50",  "two",             "0032"},
				{ "51",  "three",           "0033"},
				{ "52",  "four",            "0034"},
				{ "53",  "five",            "0035"},
				{ "54",  "six",             "0036"},
				{ "55",  "seven",           "0037"},
				{ "56",  "eight",           "0038"},
				{ "57",  "nine",            "0039"},
				{ "58",  "colon",           "003A"},
				{ "59",  "semicolon",       "003B"},
				{ "60",  "less",            "003C"},
				{ "61",  "equal",           "003D"},
				{ "62",  "greater",         "003E"},
				{ "63",  "question",        "003F"},
				{ "64",  "at",              "0040"},
				{ "65",  "A",               "0041"},
				{ "66",  "B",               "0042"},
				{ "67",  "C",               "0043"},
				{ "68",  "D",               "0044"},
				{ "69",  "E",               "0045"},
				{ "70",  "F",               "0046"},
				{ "71",  "G",               "0047"},
				{ "72",  "H",               "0048"},
				{ "73",  "I",               "0049"},
				{ "74",  "J",               "004A"},
				{ "75",  "K",               "004B"},
				{ "76",  "L",               "004C"},
				{ "77",  "M",               "004D"},
				{ "78",  "N",               "004E"},
				{ "79",  "O",               "004F"},
				{ "80",  "P",               "0050"},
				{ "81",  "Q",               "0051"},
				{ "82",  "R",               "0052"},
				{ "83",  "S",               "0053"},
				{ "84",  "T",               "0054"},
				{ "85",  "U",               "0055"},
				{ "86",  "V",               "0056"},
				{ "87",  "W",               "0057"},
				{ "88",  "X",               "0058"},
				{ "89",  "Y",               "0059"},
				{ "90",  "Z",               "005A"},
				{ "91",  "bracketleft",     "005B"},
				{ "92",  "backslash",       "005C"},
				{ "93",  "bracketright",    "005D"},
				{ "94",  "asciicircum",     "005E"},
				{ "95",  "underscore",      "005F"},
				{ "96",  "quoteleft",       "2018"},
				{ "97",  "a",               "0061"},
				{ "98",  "b",               "0062"},
				{ "99",  "c",               "0063"},
				{"100",  "d",               "0064"},
				{"101",  "e",               "0065"},
				{"102",  "f",               "0066"},
				{"103",  "g",               "0067"},
				{"104",  "h",               "0068"},
				{"105",  "i",               "0069"},
				{"106",  "j",               "006A"},
				{"107",  "k",               "006B"},
				{"108",  "l",               "006C"},
				{"109",  "m",               "006D"},
				{"110",  "n",               "006E"},
				{"111",  "o",               "006F"},
				{"112",  "p",               "0070"},
				{"113",  "q",               "0071"},
				{"114",  "r",               "0072"},
				{"115",  "s",               "0073"},
				{"116",  "t",               "0074"},
				{"117",  "u",               "0075"},
				{"118",  "v",               "0076"},
				{"119",  "w",               "0077"},
				{"120",  "x",               "0078"},
				{"121",  "y",               "0079"},
				{"122",  "z",               "007A"},
				{"123",  "braceleft",       "007B"},
				{"124",  "bar",             "007C"},
				{"125",  "braceright",      "007D"},
				{"126",  "asciitilde",      "007E"},
				{"127",  ".notdef",         "0000"},
				{"128",  ".notdef",         "0000"},
				{"129",  ".notdef",         "0000"},
				{"130",  ".notdef",         "0000"},
				{"131",  ".notdef",         "0000"},
				{"132",  ".notdef",         "0000"},
				{"133",  ".notdef",         "0000"},
				{"134",  ".notdef",         "0000"},
				{"135",  ".notdef",         "0000"},
				{"136",  ".notdef",         "0000"},
				{"137",  ".notdef",         "0000"},
				{"138",  ".notdef",         "0000"},
				{"139",  ".notdef",         "0000"},
				{"140",  ".notdef",         "0000"},
				{"141",  ".notdef",         "0000"},
				{"142",  ".notdef",         "0000"},
				{"143",  ".notdef",         "0000"},
				{"144",  ".notdef",         "0000"},
				{"145",  ".notdef",         "0000"},
				{"146",  ".notdef",         "0000"},
				{"147",  ".notdef",         "0000"},
				{"148",  ".notdef",         "0000"},
				{"149",  ".notdef",         "0000"},
				{"150",  ".notdef",         "0000"},
				{"151",  ".notdef",         "0000"},
				{"152",  ".notdef",         "0000"},
				{"153",  ".notdef",         "0000"},
				{"154",  ".notdef",         "0000"},
				{"155",  ".notdef",         "0000"},
				{"156",  ".notdef",         "0000"},
				{"157",  ".notdef",         "0000"},
				{"158",  ".notdef",         "0000"},
				{"159",  ".notdef",         "0000"},
				{"160",  ".notdef",         "0000"},
				{"161",  "exclamdown",      "00A1"},
				{"162",  "cent",            "00A2"},
				{"163",  "sterling",        "00A3"},
				{"164",  "fraction",        "2044"},
				{"165",  "yen",             "00A5"},
				{"166",  "florin",          "0192"},
				{"167",  "section",         "00A7"},
				{"168",  "currency",        "00A4"},
				{"169",  "quotesingle",     "0027"},
				{"170",  "quotedblleft",    "201C"},
				{"171",  "guillemotleft",   "00AB"},
				{"172",  "guilsinglleft",   "2039"},
				{"173",  "guilsinglright",  "203A"},
				{"174",  "fi",              "FB01"},
				{"175",  "fl",              "FB02"},
				{"176",  ".notdef",         "0000"},
				{"177",  "endash",          "2013"},
				{"178",  "dagger",          "2020"},
				{"179",  "daggerdbl",       "2021"},
				{"180",  "periodcentered",  "00B7"},
				{"181",  ".notdef",         "0000"},
				{"182",  "paragraph",       "00B6"},
				{"183",  "bullet",          "2022"},
				{"184",  "quotesinglbase",  "201A"},
				{"185",  "quotedblbase",    "201E"},
				{"186",  "quotedblright",   "201D"},
				{"187",  "guillemotright",  "00BB"},
				{"188",  "ellipsis",        "2026"},
				{"189",  "perthousand",     "2030"},
				{"190",  ".notdef",         "0000"},
				{"191",  "questiondown",    "00BF"},
				{"192",  ".notdef",         "0000"},
				{"193",  "grave",           "0060"},
				{"194",  "acute",           "00B4"},
				{"195",  "circumflex",      "02C6"},
				{"196",  "tilde",           "02DC"},
				{"197",  "macron",          "00AF"},
				{"198",  "breve",           "02D8"},
				{"199",  "dotaccent",       "02D9"},
				{"200",  "dieresis",        "00A8"},
				{"201",  ".notdef",         "0000"},
				{"202",  "ring",            "02DA"},
				{"203",  "cedilla",         "00B8"},
				{"204",  ".notdef",         "0000"},
				{"205",  "hungarumlaut",    "02DD"},
				{"206",  "ogonek",          "02DB"},
				{"207",  "caron",           "02C7"},
				{"208",  "emdash",          "2014"},
				{"209",  ".notdef",         "0000"},
				{"210",  ".notdef",         "0000"},
				{"211",  ".notdef",         "0000"},
				{"212",  ".notdef",         "0000"},
				{"213",  ".notdef",         "0000"},
				{"214",  ".notdef",         "0000"},
				{"215",  ".notdef",         "0000"},
				{"216",  ".notdef",         "0000"},
				{"217",  ".notdef",         "0000"},
				{"218",  ".notdef",         "0000"},
				{"219",  ".notdef",         "0000"},
				{"220",  ".notdef",         "0000"},
				{"221",  ".notdef",         "0000"},
				{"222",  ".notdef",         "0000"},
				{"223",  ".notdef",         "0000"},
				{"224",  ".notdef",         "0000"},
				{"225",  "AE",              "00C6"},
				{"226",  ".notdef",         "0000"},
				{"227",  "ordfeminine",     "00AA"},
				{"228",  ".notdef",         "0000"},
				{"229",  ".notdef",         "0000"},
				{"230",  ".notdef",         "0000"},
				{"231",  ".notdef",         "0000"},
				{"232",  "Lslash",          "0141"},
				{"233",  "Oslash",          "00D8"},
				{"234",  "OE",              "0152"},
				{"235",  "ordmasculine",    "00BA"},
				{"236",  ".notdef",         "0000"},
				{"237",  ".notdef",         "0000"},
				{"238",  ".notdef",         "0000"},
				{"239",  ".notdef",         "0000"},
				{"240",  ".notdef",         "0000"},
				{"241",  "ae",              "00E6"},
				{"242",  ".notdef",         "0000"},
				{"243",  ".notdef",         "0000"},
				{"244",  ".notdef",         "0000"},
				{"245",  "dotlessi",        "0131"},
				{"246",  ".notdef",         "0000"},
				{"247",  ".notdef",         "0000"},
				{"248",  "lslash",          "0142"},
				{"249",  "oslash",          "00F8"},
				{"250",  "oe",              "0153"},
				{"251",  "germandbls",      "00DF"},
				{"252",  ".notdef",         "0000"},
				{"253",  ".notdef",         "0000"},
				{"254",  ".notdef",         "0000"},
				{"255",  ".notdef",         "0000"},
		});
	}

	/**
	 * Codes 144 to 159 hold accent glyphs that reappear in the 160 to 255 block: dieresis is at
	 * 152 and 168, acute at 146 and 180, macron at 149 and 175, cedilla at 155 and 184, and space
	 * at 32 and 160. Because the Unicode lookup keeps the first row it meets, Unicode 0x00A8
	 * resolves to code 152 rather than 168, and 0x0020 to 32 rather than 160.
	 */
	protected static String[][] GetCodeNameListISOLatin1(){
		// Code 45 is minus (2212) here, unlike the standard table, so Unicode 0x002D resolves only
		// through code 173 (hyphen) and 0x2212 through 45. Codes 192 to 255 follow the Latin-1
		// letters one to one, e.g. Agrave at 192 is 00C0 and ydieresis at 255 is 00FF.
		return(new String[][]{
				{  "0",  ".notdef",        "0000"},
				{  "1",  ".notdef",        "0000"},
				{  "2",  ".notdef",        "0000"},
				{  "3",  ".notdef",        "0000"},
				{  "4",  ".notdef",        "0000"},
				{  "5",  ".notdef",        "0000"},
				{  "6",  ".notdef",        "0000"},
				{  "7",  ".notdef",        "0000"},
				{  "8",  ".notdef",        "0000"},
				{  "9",  ".notdef",        "0000"},
				{ "10",  ".notdef",        "0000"},
				{ "11",  ".notdef",        "0000"},
				{ "12",  ".notdef",        "0000"},
				{ "13",  ".notdef",        "0000"},
				{ "14",  ".notdef",        "0000"},
				{ "15",  ".notdef",        "0000"},
				{ "16",  ".notdef",        "0000"},
				{ "17",  ".notdef",        "0000"},
				{ "18",  ".notdef",        "0000"},
				{ "19",  ".notdef",        "0000"},
				{ "20",  ".notdef",        "0000"},
				{ "21",  ".notdef",        "0000"},
				{ "22",  ".notdef",        "0000"},
				{ "23",  ".notdef",        "0000"},
				{ "24",  ".notdef",        "0000"},
				{ "25",  ".notdef",        "0000"},
				{ "26",  ".notdef",        "0000"},
				{ "27",  ".notdef",        "0000"},
				{ "28",  ".notdef",        "0000"},
				{ "29",  ".notdef",        "0000"},
				{ "30",  ".notdef",        "0000"},
				{ "31",  ".notdef",        "0000"},
				{ "32",  "space",          "0020"},
				{ "33",  "exclam",         "0021"},
				{ "34",  "quotedbl",       "0022"},
				{ "35",  "numbersign",     "0023"},
				{ "36",  "dollar",         "0024"},
				{ "37",  "percent",        "0025"},
				{ "38",  "ampersand",      "0026"},
				{ "39",  "quoteright",     "2019"},
				{ "40",  "parenleft",      "0028"},
				{ "41",  "parenright",     "0029"},
				{ "42",  "asterisk",       "002A"},
				{ "43",  "plus",           "002B"},
				{ "44",  "comma",          "002C"},
				{ "45",  "minus",          "2212"},
				{ "46",  "period",         "002E"},
				{ "47",  "slash",          "002F"},
				{ "48",  "zero",           "0030"},
				{ "49",  "one",            "0031"},
				{ "50",  "two",            "0032"},
				{ "51",  "three",          "0033"},
				{ "52",  "four",           "0034"},
				{ "53",  "five",           "0035"},
				{ "54",  "six",            "0036"},
				{ "55",  "seven",          "0037"},
				{ "56",  "eight",          "0038"},
				{ "57",  "nine",           "0039"},
				{ "58",  "colon",          "003A"},
				{ "59",  "semicolon",      "003B"},
				{ "60",  "less",           "003C"},
				{ "61",  "equal",          "003D"},
				{ "62",  "greater",        "003E"},
				{ "63",  "question",       "003F"},
				{ "64",  "at",             "0040"},
				{ "65",  "A",              "0041"},
				{ "66",  "B",              "0042"},
				{ "67",  "C",              "0043"},
				{ "68",  "D",              "0044"},
				{ "69",  "E",              "0045"},
				{ "70",  "F",              "0046"},
				{ "71",  "G",              "0047"},
				{ "72",  "H",              "0048"},
				{ "73",  "I",              "0049"},
				{ "74",  "J",              "004A"},
				{ "75",  "K",              "004B"},
				{ "76",  "L",              "004C"},
				{ "77",  "M",              "004D"},
				{ "78",  "N",              "004E"},
				{ "79",  "O",              "004F"},
				{ "80",  "P",              "0050"},
				{ "81",  "Q",              "0051"},
				{ "82",  "R",              "0052"},
				{ "83",  "S",              "0053"},
				{ "84",  "T",              "0054"},
				{ "85",  "U",              "0055"},
				{ "86",  "V",              "0056"},
				{ "87",  "W",              "0057"},
				{ "88",  "X",              "0058"},
				{ "89",  "Y",              "0059"},
				{ "90",  "Z",              "005A"},
				{ "91",  "bracketleft",    "005B"},
				{ "92",  "backslash",      "005C"},
				{ "93",  "bracketright",   "005D"},
				{ "94",  "asciicircum",    "005E"},
				{ "95",  "underscore",     "005F"},
				{ "96",  "quoteleft",      "2018"},
				{ "97",  "a",              "0061"},
				{ "98",  "b",              "0062"},
				{ "99",  "c",              "0063"},
				{"100",  "d",              "0064"},
				{"101",  "e",              "0065"},
				{"102",  "f",              "0066"},
				{"103",  "g",              "0067"},
				{"104",  "h",              "0068"},
				{"105",  "i",              "0069"},
				{"106",  "j",              "006A"},
				{"107",  "k",              "006B"},
				{"108",  "l",              "006C"},
				{"109",  "m",              "006D"},
				{"110",  "n",              "006E"},
				{"111",  "o",              "006F"},
				{"112",  "p",              "0070"},
				{"113",  "q",              "0071"},
				{"114",  "r",              "0072"},
				{"115",  "s",              "0073"},
				{"116",  "t",              "0074"},
				{"117",  "u",              "0075"},
				{"118",  "v",              "0076"},
				{"119",  "w",              "0077"},
				{"120",  "x",              "0078"},
				{"121",  "y",              "0079"},
				{"122",  "z",              "007A"},
				{"123",  "braceleft",      "007B"},
				{"124",  "bar",            "007C"},
				{"125",  "braceright",     "007D"},
				{"126",  "asciitilde",     "007E"},
				{"127",  ".notdef",        "0000"},
				{"128",  ".notdef",        "0000"},
				{"129",  ".notdef",        "0000"},
				{"130",  ".notdef",        "0000"},
				{"131",  ".notdef",        "0000"},
				{"132",  ".notdef",        "0000"},
				{"133",  ".notdef",        "0000"},
				{"134",  ".notdef",        "0000"},
				{"135",  ".notdef",        "0000"},
				{"136",  ".notdef",        "0000"},
				{"137",  ".notdef",        "0000"},
				{"138",  ".notdef",        "0000"},
				{"139",  ".notdef",        "0000"},
				{"140",  ".notdef",        "0000"},
				{"141",  ".notdef",        "0000"},
				{"142",  ".notdef",        "0000"},
				{"143",  ".notdef",        "0000"},
				{"144",  "dotlessi",       "0131"},
				{"145",  "grave",          "0060"},
				{"146",  "acute",          "00B4"},
				{"147",  "circumflex",     "02C6"},
				{"148",  "tilde",          "02DC"},
				{"149",  "macron",         "00AF"},
				{"150",  "breve",          "02D8"},
				{"151",  "dotaccent",      "02D9"},
				{"152",  "dieresis",       "00A8"},
				{"153",  ".notdef",        "0000"},
				{"154",  "ring",           "02DA"},
				{"155",  "cedilla",        "00B8"},
				{"156",  ".notdef",        "0000"},
				{"157",  "hungarumlaut",   "02DD"},
				{"158",  "ogonek",         "02DB"},
				{"159",  "caron",          "02C7"},
				{"160",  "space",          "0020"},
				{"161",  "exclamdown",     "00A1"},
				{"162",  "cent",           "00A2"},
				{"163",  "sterling",       "00A3"},
				{"164",  "currency",       "00A4"},
				{"165",  "yen",            "00A5"},
				{"166",  "brokenbar",      "00A6"},
				{"167",  "section",        "00A7"},
				{"168",  "dieresis",       "00A8"},
				{"169",  "copyright",      "00A9"},
				{"170",  "ordfeminine",    "00AA"},
				{"171",  "guillemotleft",  "00AB"},
				{"172",  "logicalnot",     "00AC"},
				{"173",  "hyphen",         "002D"},
				{"174",  "registered",     "00AE"},
				{"175",  "macron",         "00AF"},
				{"176",  "degree",         "00B0"},
				{"177",  "plusminus",      "00B1"},
				{"178",  "twosuperior",    "00B2"},
				{"179",  "threesuperior",  "00B3"},
				{"180",  "acute",          "00B4"},
				{"181",  "mu",             "00B5"},
				{"182",  "paragraph",      "00B6"},
				{"183",  "periodcentered", "00B7"},
				{"184",  "cedilla",        "00B8"},
				{"185",  "onesuperior",    "00B9"},
				{"186",  "ordmasculine",   "00BA"},
				{"187",  "guillemotright", "00BB"},
				{"188",  "onequarter",     "00BC"},
				{"189",  "onehalf",        "00BD"},
				{"190",  "threequarters",  "00BE"},
				{"191",  "questiondown",   "00BF"},
				{"192",  "Agrave",         "00C0"},
				{"193",  "Aacute",         "00C1"},
				{"194",  "Acircumflex",    "00C2"},
				{"195",  "Atilde",         "00C3"},
				{"196",  "Adieresis",      "00C4"},
				{"197",  "Aring",          "00C5"},
				{"198",  "AE",             "00C6"},
				{"199",  "Ccedilla",       "00C7"},
				{"200",  "Egrave",         "00C8"},
				{"201",  "Eacute",         "00C9"},
				{"202",  "Ecircumflex",    "00CA"},
				{"203",  "Edieresis",      "00CB"},
				{"204",  "Igrave",         "00CC"},
				{"205",  "Iacute",         "00CD"},
				{"206",  "Icircumflex",    "00CE"},
				{"207",  "Idieresis",      "00CF"},
				{"208",  "Eth",            "00D0"},
				{"209",  "Ntilde",         "00D1"},
				{"210",  "Ograve",         "00D2"},
				{"211",  "Oacute",         "00D3"},
				{"212",  "Ocircumflex",    "00D4"},
				{"213",  "Otilde",         "00D5"},
				{"214",  "Odieresis",      "00D6"},
				{"215",  "multiply",       "00D7"},
				{"216",  "Oslash",         "00D8"},
				{"217",  "Ugrave",         "00D9"},
				{"218",  "Uacute",         "00DA"},
				{"219",  "Ucircumflex",    "00DB"},
				{"220",  "Udieresis",      "00DC"},
				{"221",  "Yacute",         "00DD"},
				{"222",  "Thorn",          "00DE"},
				{"223",  "germandbls",     "00DF"},
				{"224",  "agrave",         "00E0"},
				{"225",  "aacute",         "00E1"},
				{"226",  "acircumflex",    "00E2"},
				{"227",  "atilde",         "00E3"},
				{"228",  "adieresis",      "00E4"},
				{"229",  "aring",          "00E5"},
				{"230",  "ae",             "00E6"},
				{"231",  "ccedilla",       "00E7"},
				{"232",  "egrave",         "00E8"},
				{"233",  "eacute",         "00E9"},
				{"234",  "ecircumflex",    "00EA"},
				{"235",  "edieresis",      "00EB"},
				{"236",  "igrave",         "00EC"},
				{"237",  "iacute",         "00ED"},
				{"238",  "icircumflex",    "00EE"},
				{"239",  "idieresis",      "00EF"},
				{"240",  "eth",            "00F0"},
				{"241",  "ntilde",         "00F1"},
				{"242",  "ograve",         "00F2"},
				{"243",  "oacute",         "00F3"},
				{"244",  "ocircumflex",    "00F4"},
				{"245",  "otilde",         "00F5"},
				{"246",  "odieresis",      "00F6"},
				{"247",  "divide",         "00F7"},
				{"248",  "oslash",         "00F8"},
				{"249",  "ugrave",         "00F9"},
				{"250",  "uacute",         "00FA"},
				{"251",  "ucircumflex",    "00FB"},
				{"252",  "udieresis",      "00FC"},
				{"253",  "yacute",         "00FD"},
				{"254",  "thorn",          "00FE"},
				{"255",  "ydieresis",      "00FF"},
		});
	}

	/**
	 * Central-European layout: codes 128 to 159 hold punctuation and caron or acute letters such
	 * as Scaron at 138 and trademark at 153, and codes 160 to 255 mix Latin-1 symbols with
	 * accented letters. Unlike the two tables above, code 39 is quotesingle (0027) and code 96 is
	 * grave (0060), so under this table Unicode 0x0027 gives code 39 and 0x2019 gives 146.
	 */
	protected static String[][] GetCodeNameListCE(){
		// Space appears at 32 and 160 and hyphen at 45 and 173, so the Unicode lookup sends 0x0020
		// to 32 and 0x002D to 45; code 255 is dotaccent (02D9), not ydieresis as in the Latin-1
		// table, and 0x00FF finds no row here.
		return(new String[][]{
				{  "0",  ".notdef",         "0000"},
				{  "1",  ".notdef",         "0000"},
				{  "2",  ".notdef",         "0000"},
				{  "3",  ".notdef",         "0000"},
				{  "4",  ".notdef",         "0000"},
				{  "5",  ".notdef",         "0000"},
				{  "6",  ".notdef",         "0000"},
				{  "7",  ".notdef",         "0000"},
				{  "8",  ".notdef",         "0000"},
				{  "9",  ".notdef",         "0000"},
				{ "10",  ".notdef",         "0000"},
				{ "11",  ".notdef",         "0000"},
				{ "12",  ".notdef",         "0000"},
				{ "13",  ".notdef",         "0000"},
				{ "14",  ".notdef",         "0000"},
				{ "15",  ".notdef",         "0000"},
				{ "16",  ".notdef",         "0000"},
				{ "17",  ".notdef",         "0000"},
				{ "18",  ".notdef",         "0000"},
				{ "19",  ".notdef",         "0000"},
				{ "20",  ".notdef",         "0000"},
				{ "21",  ".notdef",         "0000"},
				{ "22",  ".notdef",         "0000"},
				{ "23",  ".notdef",         "0000"},
				{ "24",  ".notdef",         "0000"},
				{ "25",  ".notdef",         "0000"},
				{ "26",  ".notdef",         "0000"},
				{ "27",  ".notdef",         "0000"},
				{ "28",  ".notdef",         "0000"},
				{ "29",  ".notdef",         "0000"},
				{ "30",  ".notdef",         "0000"},
				{ "31",  ".notdef",         "0000"},
				{ "32",  "space",           "0020"},
				{ "33",  "exclam",          "0021"},
				{ "34",  "quotedbl",        "0022"},
				{ "35",  "numbersign",      "0023"},
				{ "36",  "dollar",          "0024"},
				{ "37",  "percent",         "0025"},
				{ "38",  "ampersand",       "0026"},
				{ "39",  "quotesingle",     "0027"},
				{ "40",  "parenleft",       "0028"},
				{ "41",  "parenright",      "0029"},
				{ "42",  "asterisk",        "002A"},
				{ "43",  "plus",            "002B"},
				{ "44",  "comma",           "002C"},
				{ "45",  "hyphen",          "002D"},
				{ "46",  "period",          "002E"},
				{ "47",  "slash",           "002F"},
				{ "48",  "zero",            "0030"},
				{ "49",  "one",             "0031"},
				{ "50",  "two",             "0032"},
				{ "51",  "three",           "0033"},
				{ "52",  "four",            "0034"},
				{ "53",  "five",            "0035"},
				{ "54",  "six",             "0036"},
				{ "55",  "seven",           "0037"},
				{ "56",  "eight",           "0038"},
				{ "57",  "nine",            "0039"},
				{ "58",  "colon",           "003A"},
				{ "59",  "semicolon",       "003B"},
				{ "60",  "less",            "003C"},
				{ "61",  "equal",           "003D"},
				{ "62",  "greater",         "003E"},
				{ "63",  "question",        "003F"},
				{ "64",  "at",              "0040"},
				{ "65",  "A",               "0041"},
				{ "66",  "B",               "0042"},
				{ "67",  "C",               "0043"},
				{ "68",  "D",               "0044"},
				{ "69",  "E",               "0045"},
				{ "70",  "F",               "0046"},
				{ "71",  "G",               "0047"},
				{ "72",  "H",               "0048"},
				{ "73",  "I",               "0049"},
				{ "74",  "J",               "004A"},
				{ "75",  "K",               "004B"},
				{ "76",  "L",               "004C"},
				{ "77",  "M",               "004D"},
				{ "78",  "N",               "004E"},
				{ "79",  "O",               "004F"},
				{ "80",  "P",               "0050"},
				{ "81",  "Q",               "0051"},
				{ "82",  "R",               "0052"},
				{ "83",  "S",               "0053"},
				{ "84",  "T",               "0054"},
				{ "85",  "U",               "0055"},
				{ "86",  "V",               "0056"},
				{ "87",  "W",               "0057"},
				{ "88",  "X",               "0058"},
				{ "89",  "Y",               "0059"},
				{ "90",  "Z",               "005A"},
				{ "91",  "bracketleft",     "005B"},
				{ "92",  "backslash",       "005C"},
				{ "93",  "bracketright",    "005D"},
				{ "94",  "asciicircum",     "005E"},
				{ "95",  "underscore",      "005F"},
				{ "96",  "grave",           "0060"},
				{ "97",  "a",               "0061"},
				{ "98",  "b",               "0062"},
				{ "99",  "c",               "0063"},
				{"100",  "d",               "0064"},
				{"101",  "e",               "0065"},
				{"102",  "f",               "0066"},
				{"103",  "g",               "0067"},
				{"104",  "h",               "0068"},
				{"105",  "i",               "0069"},
				{"106",  "j",               "006A"},
				{"107",  "k",               "006B"},
				{"108",  "l",               "006C"},
				{"109",  "m",               "006D"},
				{"110",  "n",               "006E"},
				{"111",  "o",               "006F"},
				{"112",  "p",               "0070"},
				{"113",  "q",               "0071"},
				{"114",  "r",               "0072"},
				{"115",  "s",               "0073"},
				{"116",  "t",               "0074"},
				{"117",  "u",               "0075"},
				{"118",  "v",               "0076"},
				{"119",  "w",               "0077"},
				{"120",  "x",               "0078"},
				{"121",  "y",               "0079"},
				{"122",  "z",               "007A"},
				{"123",  "braceleft",       "007B"},
				{"124",  "bar",             "007C"},
				{"125",  "braceright",      "007D"},
				{"126",  "asciitilde",      "007E"},
				{"127",  ".notdef",         "0000"},
				{"128",  ".notdef",         "0000"},
				{"129",  ".notdef",         "0000"},
				{"130",  "quotesinglbase",  "201A"},
				{"131",  ".notdef",         "0000"},
				{"132",  "quotedblbase",    "201E"},
				{"133",  "ellipsis",        "2026"},
				{"134",  "dagger",          "2020"},
				{"135",  "daggerdbl",       "2021"},
				{"136",  ".notdef",         "0000"},
				{"137",  "perthousand",     "2030"},
				{"138",  "Scaron",          "0160"},
				{"139",  "guilsinglleft",   "2039"},
				{"140",  "Sacute",          "015A"},
				{"141",  "Tcaron",          "0164"},
				{"142",  "Zcaron",          "017D"},
				{"143",  "Zacute",          "0179"},
				{"144",  ".notdef",         "0000"},
				{"145",  "quoteleft",       "2018"},
				{"146",  "quoteright",      "2019"},
				{"147",  "quotedblleft",    "201C"},
				{"148",  "quotedblright",   "201D"},
				{"149",  "bullet",          "2022"},
				{"150",  "endash",          "2013"},
				{"151",  "emdash",          "2014"},
				{"152",  ".notdef",         "0000"},
				{"153",  "trademark",       "2122"},
				{"154",  "scaron",          "0161"},
				{"155",  "guilsinglright",  "203A"},
				{"156",  "sacute",          "015B"},
				{"157",  "tcaron",          "0165"},
				{"158",  "zcaron",          "017E"},
				{"159",  "zacute",          "017A"},
				{"160",  "space",           "0020"},
				{"161",  "caron",           "02C7"},
				{"162",  "breve",           "02D8"},
				{"163",  "Lslash",          "0141"},
				{"164",  "currency",        "00A4"},
				{"165",  "Aogonek",         "0104"},
				{"166",  "brokenbar",       "00A6"},
				{"167",  "section",         "00A7"},
				{"168",  "dieresis",        "00A8"},
				{"169",  "copyright",       "00A9"},
				{"170",  "Scommaaccent",    "0218"},
				{"171",  "guillemotleft",   "00AB"},
				{"172",  "logicalnot",      "00AC"},
				{"173",  "hyphen",          "002D"},
				{"174",  "registered",      "00AE"},
				{"175",  "Zdotaccent",      "017B"},
				{"176",  "degree",          "00B0"},
				{"177",  "plusminus",       "00B1"},
				{"178",  "ogonek",          "02DB"},
				{"179",  "lslash",          "0142"},
				{"180",  "acute",           "00B4"},
				{"181",  "mu",              "00B5"},
				{"182",  "paragraph",       "00B6"},
				{"183",  "periodcentered",  "00B7"},
				{"184",  "cedilla",         "00B8"},
				{"185",  "aogonek",         "0105"},
				{"186",  "scommaaccent",    "0219"},
				{"187",  "guillemotright",  "00BB"},
				{"188",  "Lcaron",          "013D"},
				{"189",  "hungarumlaut",    "02DD"},
				{"190",  "lcaron",          "013E"},
				{"191",  "zdotaccent",      "017C"},
				{"192",  "Racute",          "0154"},
				{"193",  "Aacute",          "00C1"},
				{"194",  "Acircumflex",     "00C2"},
				{"195",  "Abreve",          "0102"},
				{"196",  "Adieresis",       "00C4"},
				{"197",  "Lacute",          "0139"},
				{"198",  "Cacute",          "0106"},
				{"199",  "Ccedilla",        "00C7"},
				{"200",  "Ccaron",          "010C"},
				{"201",  "Eacute",          "00C9"},
				{"202",  "Eogonek",         "0118"},
				{"203",  "Edieresis",       "00CB"},
				{"204",  "Ecaron",          "011A"},
				{"205",  "Iacute",          "00CD"},
				{"206",  "Icircumflex",     "00CE"},
				{"207",  "Dcaron",          "010E"},
				{"208",  "Dcroat",          "0110"},
				{"209",  "Nacute",          "0143"},
				{"210",  "Ncaron",          "0147"},
				{"211",  "Oacute",          "00D3"},
				{"212",  "Ocircumflex",     "00D4"},
				{"213",  "Ohungarumlaut",   "0150"},
				{"214",  "Odieresis",       "00D6"},
				{"215",  "multiply",        "00D7"},
				{"216",  "Rcaron",          "0158"},
				{"217",  "Uring",           "016E"},
				{"218",  "Uacute",          "00DA"},
				{"219",  "Uhungarumlaut",   "0170"},
				{"220",  "Udieresis",       "00DC"},
				{"221",  "Yacute",          "00DD"},
				{"222",  "Tcommaaccent",    "0162"},
				{"223",  "germandbls",      "00DF"},
				{"224",  "racute",          "0155"},
				{"225",  "aacute",          "00E1"},
				{"226",  "acircumflex",     "00E2"},
				{"227",  "abreve",          "0103"},
				{"228",  "adieresis",       "00E4"},
				{"229",  "lacute",          "013A"},
				{"230",  "cacute",          "0107"},
				{"231",  "ccedilla",        "00E7"},
				{"232",  "ccaron",          "010D"},
				{"233",  "eacute",          "00E9"},
				{"234",  "eogonek",         "0119"},
				{"235",  "edieresis",       "00EB"},
				{"236",  "ecaron",          "011B"},
				{"237",  "iacute",          "00ED"},
				{"238",  "icircumflex",     "00EE"},
				{"239",  "dcaron",          "010F"},
				{"240",  "dcroat",          "0111"},
				{"241",  "nacute",          "0144"},
				{"242",  "ncaron",          "0148"},
				{"243",  "oacute",          "00F3"},
				{"244",  "ocircumflex",     "00F4"},
				{"245",  "ohungarumlaut",   "0151"},
				{"246",  "odieresis",       "00F6"},
				{"247",  "divide",          "00F7"},
				{"248",  "rcaron",          "0159"},
				{"249",  "uring",           "016F"},
				{"250",  "uacute",          "00FA"},
				{"251",  "uhungarumlaut",   "0171"},
				{"252",  "udieresis",       "00FC"},
				{"253",  "yacute",          "00FD"},
				{"254",  "tcommaaccent",    "0163"},
				{"255",  "dotaccent",       "02D9"},

		});
	}


	/**
	 * Most named glyphs here carry values in the F6xx and F7xx range, e.g. Asmall at 97 is F761
	 * and the oldstyle digits at 48 to 57 are F730 to F739, while some use ordinary code points
	 * such as fraction (2044) at 47, the ligatures FB00 to FB04 at 86 to 90, and superior and
	 * inferior digits 2070 to 2089 at 200 to 219.
	 */
	protected static String[][] GetCodeNameListExpert(){
		// Letters 97 to 122 are small-capital forms rather than ASCII letters and codes 127 to 160
		// are all .notdef, so Unicode 0x0061 finds no row under this table and getEncodeCharCode
		// returns 0 for it, while 0xF761 returns 97.
		return(new String[][]{
				{  "0",  ".notdef",            "0000"},
				{  "1",  ".notdef",            "0000"},
				{  "2",  ".notdef",            "0000"},
				{  "3",  ".notdef",            "0000"},
				{  "4",  ".notdef",            "0000"},
				{  "5",  ".notdef",            "0000"},
				{  "6",  ".notdef",            "0000"},
				{  "7",  ".notdef",            "0000"},
				{  "8",  ".notdef",            "0000"},
				{  "9",  ".notdef",            "0000"},
				{ "10",  ".notdef",            "0000"},
				{ "11",  ".notdef",            "0000"},
				{ "12",  ".notdef",            "0000"},
				{ "13",  ".notdef",            "0000"},
				{ "14",  ".notdef",            "0000"},
				{ "15",  ".notdef",            "0000"},
				{ "16",  ".notdef",            "0000"},
				{ "17",  ".notdef",            "0000"},
				{ "18",  ".notdef",            "0000"},
				{ "19",  ".notdef",            "0000"},
				{ "20",  ".notdef",            "0000"},
				{ "21",  ".notdef",            "0000"},
				{ "22",  ".notdef",            "0000"},
				{ "23",  ".notdef",            "0000"},
				{ "24",  ".notdef",            "0000"},
				{ "25",  ".notdef",            "0000"},
				{ "26",  ".notdef",            "0000"},
				{ "27",  ".notdef",            "0000"},
				{ "28",  ".notdef",            "0000"},
				{ "29",  ".notdef",            "0000"},
				{ "30",  ".notdef",            "0000"},
				{ "31",  ".notdef",            "0000"},
				{ "32",  "space",              "0020"},
				{ "33",  "exclamsmall",        "F721"},
				{ "34",  "Hungarumlautsmall",  "F6F8"},
				{ "35",  ".notdef",            "0000"},
				{ "36",  "dollaroldstyle",     "F724"},
				{ "37",  "dollarsuperior",     "F6E4"},
				{ "38",  "ampersandsmall",     "F726"},
				{ "39",  "Acutesmall",         "F7B4"},
				{ "40",  "parenleftsuperior",  "207D"},
				{ "41",  "parenrightsuperior", "207E"},
				{ "42",  "twodotenleader",     "2025"},
				{ "43",  "onedotenleader",     "2024"},
				{ "44",  "comma",              "002C"},
				{ "45",  "hyphen",             "002D"},
				{ "46",  "period",             "002E"},
				{ "47",  "fraction",           "2044"},
				{ "48",  "zerooldstyle",       "F730"},
				{ "49",  "oneoldstyle",        "F731"},
				{ "50",  "twooldstyle",        "F732"},
				{ "51",  "threeoldstyle",      "F733"},
				{ "52",  "fouroldstyle",       "F734"},
				{ "53",  "fiveoldstyle",       "F735"},
				{ "54",  "sixoldstyle",        "F736"},
				{ "55",  "sevenoldstyle",      "F737"},
				{ "56",  "eightoldstyle",      "F738"},
				{ "57",  "nineoldstyle",       "F739"},
				{ "58",  "colon",              "003A"},
				{ "59",  "semicolon",          "003B"},
				{ "60",  "commasuperior",      "F6E2"},
				{ "61",  "threequartersemdash","F6DE"},
				{ "62",  "periodsuperior",     "F6E8"},
				{ "63",  "questionsmall",      "F73F"},
				{ "64",  ".notdef",            "0000"},
				{ "65",  "asuperior",          "F6E9"},
				{ "66",  "bsuperior",          "F6EA"},
				{ "67",  "centsuperior",       "F6E0"},
				{ "68",  "dsuperior",          "F6EB"},
				{ "69",  "esuperior",          "F6EC"},
				{ "70",  ".notdef",            "0000"},
				{ "71",  ".notdef",            "0000"},
				{ "72",  ".notdef",            "0000"},
				{ "73",  "isuperior",          "F6ED"},
				{ "74",  ".notdef",            "0000"},
				{ "75",  ".notdef",            "0000"},
				{ "76",  "lsuperior",          "F6EE"},
				{ "77",  "msuperior",          "F6EF"},
				{ "78",  "nsuperior",          "207F"},
				{ "79",  "osuperior",          "F6F0"},
				{ "80",  ".notdef",            "0000"},
				{ "81",  ".notdef",            "0000"},
				{ "82",  "rsuperior",          "F6F1"},
				{ "83",  "ssuperior",          "F6F2"},
				{ "84",  "tsuperior",          "F6F3"},
				{ "85",  ".notdef",            "0000"},
				{ "86",  "ff",                 "FB00"},
				{ "87",  "fi",                 "FB01"},
				{ "88",  "fl",                 "FB02"},
				{ "89",  "ffi",                "FB03"},
				{ "90",  "ffl",                "FB04"},
				{ "91",  "parenleftinferior",  "208D"},
				{ "92",  ".notdef",            "0000"},
				{ "93",  "parenrightinferior", "208E"},
				{ "94",  "Circumflexsmall",    "F6F6"},
				{ "95",  "hyphensuperior",     "F6E6"},
				{ "96",  "Gravesmall",         "F760"},
				{ "97",  "Asmall",             "F761"},
				{ "98",  "Bsmall",             "F762"},
				{ "99",  "Csmall",             "F763"},
				{"100",  "Dsmall",             "F764"},
				{"101",  "Esmall",             "F765"},
				{"102",  "Fsmall",             "F766"},
				{"103",  "Gsmall",             "F767"},
				{"104",  "Hsmall",             "F768"},
				{"105",  "Ismall",             "F769"},
				{"106",  "Jsmall",             "F76A"},
				{"107",  "Ksmall",             "F76B"},
				{"108",  "Lsmall",             "F76C"},
				{"109",  "Msmall",             "F76D"},
				{"110",  "Nsmall",             "F76E"},
				{"111",  "Osmall",             "F76F"},
				{"112",  "Psmall",             "F770"},
				{"113",  "Qsmall",             "F771"},
				{"114",  "Rsmall",             "F772"},
				{"115",  "Ssmall",             "F773"},
				{"116",  "Tsmall",             "F774"},
				{"117",  "Usmall",             "F775"},
				{"118",  "Vsmall",             "F776"},
				{"119",  "Wsmall",             "F777"},
				{"120",  "Xsmall",             "F778"},
				{"121",  "Ysmall",             "F779"},
				{"122",  "Zsmall",             "F77A"},
				{"123",  "colonmonetary",      "20A1"},
				{"124",  "onefitted",          "F6DC"},
				{"125",  "rupiah",             "F6DD"},
				{"126",  "Tildesmall",         "F6FE"},
				{"127",  ".notdef",            "0000"},
				{"128",  ".notdef",            "0000"},
				{"129",  ".notdef",            "0000"},
				{"130",  ".notdef",            "0000"},
				{"131",  ".notdef",            "0000"},
				{"132",  ".notdef",            "0000"},
				{"133",  ".notdef",            "0000"},
				{"134",  ".notdef",            "0000"},
				{"135",  ".notdef",            "0000"},
				{"136",  ".notdef",            "0000"},
				{"137",  ".notdef",            "0000"},
				{"138",  ".notdef",            "0000"},
				{"139",  ".notdef",            "0000"},
				{"140",  ".notdef",            "0000"},
				{"141",  ".notdef",            "0000"},
				{"142",  ".notdef",            "0000"},
				{"143",  ".notdef",            "0000"},
				{"144",  ".notdef",            "0000"},
				{"145",  ".notdef",            "0000"},
				{"146",  ".notdef",            "0000"},
				{"147",  ".notdef",            "0000"},
				{"148",  ".notdef",            "0000"},
				{"149",  ".notdef",            "0000"},
				{"150",  ".notdef",            "0000"},
				{"151",  ".notdef",            "0000"},
				{"152",  ".notdef",            "0000"},
				{"153",  ".notdef",            "0000"},
				{"154",  ".notdef",            "0000"},
				{"155",  ".notdef",            "0000"},
				{"156",  ".notdef",            "0000"},
				{"157",  ".notdef",            "0000"},
				{"158",  ".notdef",            "0000"},
				{"159",  ".notdef",            "0000"},
				{"160",  ".notdef",            "0000"},
				{"161",  "exclamdownsmall",    "F7A1"},
				{"162",  "centoldstyle",       "F7A2"},
				{"163",  "Lslashsmall",        "F6F9"},
				{"164",  ".notdef",            "0000"},
				{"165",  ".notdef",            "0000"},
				{"166",  "Scaronsmall",        "F6FD"},
				{"167",  "Zcaronsmall",        "F6FF"},
				{"168",  "Dieresissmall",      "F7A8"},
				{"169",  "Brevesmall",         "F6F4"},
				{"170",  "Caronsmall",         "F6F5"},
				{"171",  ".notdef",            "0000"},
				{"172",  "Dotaccentsmall",     "F6F7"},
				{"173",  ".notdef",            "0000"},
				{"174",  ".notdef",            "0000"},
				{"175",  "Macronsmall",        "F7AF"},
				{"176",  ".notdef",            "0000"},
				{"177",  ".notdef",            "0000"},
				{"178",  "figuredash",         "2012"},
				{"179",  "hypheninferior",     "F6E5"},
				{"180",  ".notdef",            "0000"},
				{"181",  ".notdef",            "0000"},
				{"182",  "Ogoneksmall",        "F6FB"},
				{"183",  "Ringsmall",          "F6FC"},
				{"184",  "Cedillasmall",       "F7B8"},
				{"185",  ".notdef",            "0000"},
				{"186",  ".notdef",            "0000"},
				{"187",  ".notdef",            "0000"},
				{"188",  "onequarter",         "00BC"},
				{"189",  "onehalf",            "00BD"},
				{"190",  "threequarters",      "00BE"},
				{"191",  "questiondownsmall",  "F7BF"},
				{"192",  "oneeighth",          "215B"},
				{"193",  "threeeighths",       "215C"},
				{"194",  "fiveeighths",        "215D"},
				{"195",  "seveneighths",       "215E"},
				{"196",  "onethird",           "2153"},
				{"197",  "twothirds",          "2154"},
				{"198",  ".notdef",            "0000"},
				{"199",  ".notdef",            "0000"},
				{"200",  "zerosuperior",       "2070"},
				{"201",  "onesuperior",        "00B9"},
				{"202",  "twosuperior",        "00B2"},
				{"203",  "threesuperior",      "00B3"},
				{"204",  "foursuperior",       "2074"},
				{"205",  "fivesuperior",       "2075"},
				{"206",  "sixsuperior",        "2076"},
				{"207",  "sevensuperior",      "2077"},
				{"208",  "eightsuperior",      "2078"},
				{"209",  "ninesuperior",       "2079"},
				{"210",  "zeroinferior",       "2080"},
				{"211",  "oneinferior",        "2081"},
				{"212",  "twoinferior",        "2082"},
				{"213",  "threeinferior",      "2083"},
				{"214",  "fourinferior",       "2084"},
				{"215",  "fiveinferior",       "2085"},
				{"216",  "sixinferior",        "2086"},
				{"217",  "seveninferior",      "2087"},
				{"218",  "eightinferior",      "2088"},
				{"219",  "nineinferior",       "2089"},
				{"220",  "centinferior",       "F6DF"},
				{"221",  "dollarinferior",     "F6E3"},
				{"222",  "periodinferior",     "F6E7"},
				{"223",  "commainferior",      "F6E1"},
				{"224",  "Agravesmall",        "F7E0"},
				{"225",  "Aacutesmall",        "F7E1"},
				{"226",  "Acircumflexsmall",   "F7E2"},
				{"227",  "Atildesmall",        "F7E3"},
				{"228",  "Adieresissmall",     "F7E4"},
				{"229",  "Aringsmall",         "F7E5"},
				{"230",  "AEsmall",            "F7E6"},
				{"231",  "Ccedillasmall",      "F7E7"},
				{"232",  "Egravesmall",        "F7E8"},
				{"233",  "Eacutesmall",        "F7E9"},
				{"234",  "Ecircumflexsmall",   "F7EA"},
				{"235",  "Edieresissmall",     "F7EB"},
				{"236",  "Igravesmall",        "F7EC"},
				{"237",  "Iacutesmall",        "F7ED"},
				{"238",  "Icircumflexsmall",   "F7EE"},
				{"239",  "Idieresissmall",     "F7EF"},
				{"240",  "Ethsmall",           "F7F0"},
				{"241",  "Ntildesmall",        "F7F1"},
				{"242",  "Ogravesmall",        "F7F2"},
				{"243",  "Oacutesmall",        "F7F3"},
				{"244",  "Ocircumflexsmall",   "F7F4"},
				{"245",  "Otildesmall",        "F7F5"},
				{"246",  "Odieresissmall",     "F7F6"},
				{"247",  "OEsmall",            "F6FA"},
				{"248",  "Oslashsmall",        "F7F8"},
				{"249",  "Ugravesmall",        "F7F9"},
				{"250",  "Uacutesmall",        "F7FA"},
				{"251",  "Ucircumflexsmall",   "F7FB"},
				{"252",  "Udieresissmall",     "F7FC"},
				{"253",  "Yacutesmall",        "F7FD"},
				{"254",  "Thornsmall",         "F7FE"},
				{"255",  "Ydieresissmall",     "F7FF"},
		});
	}



	/**
	 * Every code filled here holds the same row as in the Expert table. All other codes are
	 * .notdef, so most Unicode values that Expert resolves have no entry here.
	 */
	protected static String[][] GetCodeNameListExpertSubset(){
		// Under this table a lookup of Unicode 0xF761 (Asmall, code 97 in the Expert table)
		// misses: getEncodeCharId returns null and getEncodeCharCode returns 0, the same value
		// returned for Unicode 0, whose first .notdef row is code 0.
		return(new String[][]{
				{  "0",  ".notdef",            "0000"},
				{  "1",  ".notdef",            "0000"},
				{  "2",  ".notdef",            "0000"},
				{  "3",  ".notdef",            "0000"},
				{  "4",  ".notdef",            "0000"},
				{  "5",  ".notdef",            "0000"},
				{  "6",  ".notdef",            "0000"},
				{  "7",  ".notdef",            "0000"},
				{  "8",  ".notdef",            "0000"},
				{  "9",  ".notdef",            "0000"},
				{ "10",  ".notdef",            "0000"},
				{ "11",  ".notdef",            "0000"},
				{ "12",  ".notdef",            "0000"},
				{ "13",  ".notdef",            "0000"},
				{ "14",  ".notdef",            "0000"},
				{ "15",  ".notdef",            "0000"},
				{ "16",  ".notdef",            "0000"},
				{ "17",  ".notdef",            "0000"},
				{ "18",  ".notdef",            "0000"},
				{ "19",  ".notdef",            "0000"},
				{ "20",  ".notdef",            "0000"},
				{ "21",  ".notdef",            "0000"},
				{ "22",  ".notdef",            "0000"},
				{ "23",  ".notdef",            "0000"},
				{ "24",  ".notdef",            "0000"},
				{ "25",  ".notdef",            "0000"},
				{ "26",  ".notdef",            "0000"},
				{ "27",  ".notdef",            "0000"},
				{ "28",  ".notdef",            "0000"},
				{ "29",  ".notdef",            "0000"},
				{ "30",  ".notdef",            "0000"},
				{ "31",  ".notdef",            "0000"},
				{ "32",  "space",              "0020"},
				{ "33",  ".notdef",            "0000"},
				{ "34",  ".notdef",            "0000"},
				{ "35",  ".notdef",            "0000"},
				{ "36",  "dollaroldstyle",     "F724"},
				{ "37",  "dollarsuperior",     "F6E4"},
				{ "38",  ".notdef",            "0000"},
				{ "39",  ".notdef",            "0000"},
				{ "40",  "parenleftsuperior",  "207D"},
				{ "41",  "parenrightsuperior", "207E"},
				{ "42",  "twodotenleader",     "2025"},
				{ "43",  "onedotenleader",     "2024"},
				{ "44",  "comma",              "002C"},
				{ "45",  "hyphen",             "002D"},
				{ "46",  "period",             "002E"},
				{ "47",  "fraction",           "2044"},
				{ "48",  "zerooldstyle",       "F730"},
				{ "49",  "oneoldstyle",        "F731"},
				{ "50",  "twooldstyle",        "F732"},
				{ "51",  "threeoldstyle",      "F733"},
				{ "52",  "fouroldstyle",       "F734"},
				{ "53",  "fiveoldstyle",       "F735"},
				{ "54",  "sixoldstyle",        "F736"},
				{ "55",  "sevenoldstyle",      "F737"},
				{ "56",  "eightoldstyle",      "F738"},
				{ "57",  "nineoldstyle",       "F739"},
				{ "58",  "colon",              "003A"},
				{ "59",  "semicolon",          "003B"},
				{ "60",  "commasuperior",      "F6E2"},
				{ "61",  "threequartersemdash","F6DE"},
				{ "62",  "periodsuperior",     "F6E8"},
				{ "63",  ".notdef",            "0000"},
				{ "64",  ".notdef",            "0000"},
				{ "65",  "asuperior",          "F6E9"},
				{ "66",  "bsuperior",          "F6EA"},
				{ "67",  "centsuperior",       "F6E0"},
				{ "68",  "dsuperior",          "F6EB"},
				{ "69",  "esuperior",          "F6EC"},
				{ "70",  ".notdef",            "0000"},
				{ "71",  ".notdef",            "0000"},
				{ "72",  ".notdef",            "0000"},
				{ "73",  "isuperior",          "F6ED"},
				{ "74",  ".notdef",            "0000"},
				{ "75",  ".notdef",            "0000"},
				{ "76",  "lsuperior",          "F6EE"},
				{ "77",  "msuperior",          "F6EF"},
				{ "78",  "nsuperior",          "207F"},
				{ "79",  "osuperior",          "F6F0"},
				{ "80",  ".notdef",            "0000"},
				{ "81",  ".notdef",            "0000"},
				{ "82",  "rsuperior",          "F6F1"},
				{ "83",  "ssuperior",          "F6F2"},
				{ "84",  "tsuperior",          "F6F3"},
				{ "85",  ".notdef",            "0000"},
				{ "86",  "ff",                 "FB00"},
				{ "87",  "fi",                 "FB01"},
				{ "88",  "fl",                 "FB02"},
				{ "89",  "ffi",                "FB03"},
				{ "90",  "ffl",                "FB04"},
				{ "91",  "parenleftinferior",  "208D"},
				{ "92",  ".notdef",            "0000"},
				{ "93",  "parenrightinferior", "208E"},
				{ "94",  ".notdef",            "0000"},
				{ "95",  "hyphensuperior",     "F6E6"},
				{ "96",  ".notdef",            "0000"},
				{ "97",  ".notdef",            "0000"},
				{ "98",  ".notdef",            "0000"},
				{ "99",  ".notdef",            "0000"},
				{"100",  ".notdef",            "0000"},
				{"101",  ".notdef",            "0000"},
				{"102",  ".notdef",            "0000"},
				{"103",  ".notdef",            "0000"},
				{"104",  ".notdef",            "0000"},
				{"105",  ".notdef",            "0000"},
				{"106",  ".notdef",            "0000"},
				{"107",  ".notdef",            "0000"},
				{"108",  ".notdef",            "0000"},
				{"109",  ".notdef",            "0000"},
				{"110",  ".notdef",            "0000"},
				{"111",  ".notdef",            "0000"},
				{"112",  ".notdef",            "0000"},
				{"113",  ".notdef",            "0000"},
				{"114",  ".notdef",            "0000"},
				{"115",  ".notdef",            "0000"},
				{"116",  ".notdef",            "0000"},
				{"117",  ".notdef",            "0000"},
				{"118",  ".notdef",            "0000"},
				{"119",  ".notdef",            "0000"},
				{"120",  ".notdef",            "0000"},
				{"121",  ".notdef",            "0000"},
				{"122",  ".notdef",            "0000"},
				{"123",  "colonmonetary",      "20A1"},
				{"124",  "onefitted",          "F6DC"},
				{"125",  "rupiah",             "F6DD"},
				{"126",  ".notdef",            "0000"},
				{"127",  ".notdef",            "0000"},
				{"128",  ".notdef",            "0000"},
				{"129",  ".notdef",            "0000"},
				{"130",  ".notdef",            "0000"},
				{"131",  ".notdef",            "0000"},
				{"132",  ".notdef",            "0000"},
				{"133",  ".notdef",            "0000"},
				{"134",  ".notdef",            "0000"},
				{"135",  ".notdef",            "0000"},
				{"136",  ".notdef",            "0000"},
				{"137",  ".notdef",            "0000"},
				{"138",  ".notdef",            "0000"},
				{"139",  ".notdef",            "0000"},
				{"140",  ".notdef",            "0000"},
				{"141",  ".notdef",            "0000"},
				{"142",  ".notdef",            "0000"},
				{"143",  ".notdef",            "0000"},
				{"144",  ".notdef",            "0000"},
				{"145",  ".notdef",            "0000"},
				{"146",  ".notdef",            "0000"},
				{"147",  ".notdef",            "0000"},
				{"148",  ".notdef",            "0000"},
				{"149",  ".notdef",            "0000"},
				{"150",  ".notdef",            "0000"},
				{"151",  ".notdef",            "0000"},
				{"152",  ".notdef",            "0000"},
				{"153",  ".notdef",            "0000"},
				{"154",  ".notdef",            "0000"},
				{"155",  ".notdef",            "0000"},
				{"156",  ".notdef",            "0000"},
				{"157",  ".notdef",            "0000"},
				{"158",  ".notdef",            "0000"},
				{"159",  ".notdef",            "0000"},
				{"160",  ".notdef",            "0000"},
				{"161",  ".notdef",            "0000"},
				{"162",  "centoldstyle",       "F7A2"},
				{"163",  ".notdef",            "0000"},
				{"164",  ".notdef",            "0000"},
				{"165",  ".notdef",            "0000"},
				{"166",  ".notdef",            "0000"},
				{"167",  ".notdef",            "0000"},
				{"168",  ".notdef",            "0000"},
				{"169",  ".notdef",            "0000"},
				{"170",  ".notdef",            "0000"},
				{"171",  ".notdef",            "0000"},
				{"172",  ".notdef",            "0000"},
				{"173",  ".notdef",            "0000"},
				{"174",  ".notdef",            "0000"},
				{"175",  ".notdef",            "0000"},
				{"176",  ".notdef",            "0000"},
				{"177",  ".notdef",            "0000"},
				{"178",  "figuredash",         "2012"},
				{"179",  "hypheninferior",     "F6E5"},
				{"180",  ".notdef",            "0000"},
				{"181",  ".notdef",            "0000"},
				{"182",  ".notdef",            "0000"},
				{"183",  ".notdef",            "0000"},
				{"184",  ".notdef",            "0000"},
				{"185",  ".notdef",            "0000"},
				{"186",  ".notdef",            "0000"},
				{"187",  ".notdef",            "0000"},
				{"188",  "onequarter",         "00BC"},
				{"189",  "onehalf",            "00BD"},
				{"190",  "threequarters",      "00BE"},
				{"191",  ".notdef",            "0000"},
				{"192",  "oneeighth",          "215B"},
				{"193",  "threeeighths",       "215C"},
				{"194",  "fiveeighths",        "215D"},
				{"195",  "seveneighths",       "215E"},
				{"196",  "onethird",           "2153"},
				{"197",  "twothirds",          "2154"},
				{"198",  ".notdef",            "0000"},
				{"199",  ".notdef",            "0000"},
				{"200",  "zerosuperior",       "2070"},
				{"201",  "onesuperior",        "00B9"},
				{"202",  "twosuperior",        "00B2"},
				{"203",  "threesuperior",      "00B3"},
				{"204",  "foursuperior",       "2074"},
				{"205",  "fivesuperior",       "2075"},
				{"206",  "sixsuperior",        "2076"},
				{"207",  "sevensuperior",      "2077"},
				{"208",  "eightsuperior",      "2078"},
				{"209",  "ninesuperior",       "2079"},
				{"210",  "zeroinferior",       "2080"},
				{"211",  "oneinferior",        "2081"},
				{"212",  "twoinferior",        "2082"},
				{"213",  "threeinferior",      "2083"},
				{"214",  "fourinferior",       "2084"},
				{"215",  "fiveinferior",       "2085"},
				{"216",  "sixinferior",        "2086"},
				{"217",  "seveninferior",      "2087"},
				{"218",  "eightinferior",      "2088"},
				{"219",  "nineinferior",       "2089"},
				{"220",  "centinferior",       "F6DF"},
				{"221",  "dollarinferior",     "F6E3"},
				{"222",  "periodinferior",     "F6E7"},
				{"223",  "commainferior",      "F6E1"},
				{"224",  ".notdef",            "0000"},
				{"225",  ".notdef",            "0000"},
				{"226",  ".notdef",            "0000"},
				{"227",  ".notdef",            "0000"},
				{"228",  ".notdef",            "0000"},
				{"229",  ".notdef",            "0000"},
				{"230",  ".notdef",            "0000"},
				{"231",  ".notdef",            "0000"},
				{"232",  ".notdef",            "0000"},
				{"233",  ".notdef",            "0000"},
				{"234",  ".notdef",            "0000"},
				{"235",  ".notdef",            "0000"},
				{"236",  ".notdef",            "0000"},
				{"237",  ".notdef",            "0000"},
				{"238",  ".notdef",            "0000"},
				{"239",  ".notdef",            "0000"},
				{"240",  ".notdef",            "0000"},
				{"241",  ".notdef",            "0000"},
				{"242",  ".notdef",            "0000"},
				{"243",  ".notdef",            "0000"},
				{"244",  ".notdef",            "0000"},
				{"245",  ".notdef",            "0000"},
				{"246",  ".notdef",            "0000"},
				{"247",  ".notdef",            "0000"},
				{"248",  ".notdef",            "0000"},
				{"249",  ".notdef",            "0000"},
				{"250",  ".notdef",            "0000"},
				{"251",  ".notdef",            "0000"},
				{"252",  ".notdef",            "0000"},
				{"253",  ".notdef",            "0000"},
				{"254",  ".notdef",            "0000"},
				{"255",  ".notdef",            "0000"},
		});
	}

	/**
	 * Greek capitals, Greek lower case and math symbols fill the printable range, and some map
	 * outside the Greek block: Delta at 68 is 2206 and Omega at 87 is 2126. A lookup of 0x0394
	 * therefore finds nothing under this table, while 0x2206 gives code 68; mu at 109 is 00B5.
	 */
	protected static String[][] GetCodeNameListSymbol(){
		// Rows are packed sixteen to a line but keep the same three-field form and the same order
		// by code; code 160 is Euro (20AC), and codes 127 to 159, 240 and 255 stay .notdef.
		return(new String[][]{
				{"0", ".notdef", "0000"},{"1", ".notdef", "0000"},{"2", ".notdef", "0000"},{"3", ".notdef", "0000"},{"4", ".notdef", "0000"},{"5", ".notdef", "0000"},{"6", ".notdef", "0000"},{"7", ".notdef", "0000"},{"8", ".notdef", "0000"},{"9", ".notdef", "0000"},{"10", ".notdef", "0000"},{"11", ".notdef", "0000"},{"12", ".notdef", "0000"},{"13", ".notdef", "0000"},{"14", ".notdef", "0000"},{"15", ".notdef", "0000"},{"16", ".notdef", "0000"},{"17", ".notdef", "0000"},{"18", ".notdef", "0000"},{"19", ".notdef", "0000"},{"20", ".notdef", "0000"},{"21", ".notdef", "0000"},{"22", ".notdef", "0000"},{"23", ".notdef", "0000"},{"24", ".notdef", "0000"},{"25", ".notdef", "0000"},{"26", ".notdef", "0000"},{"27", ".notdef", "0000"},{"28", ".notdef", "0000"},{"29", ".notdef", "0000"},{"30", ".notdef", "0000"},{"31", ".notdef", "0000"}
				,{"32", "space", "0020"},{"33", "exclam", "0021"},{"34", "universal", "2200"},{"35", "numbersign", "0023"},{"36", "existential", "2203"},{"37", "percent", "0025"},{"38", "ampersand", "0026"},{"39", "suchthat", "220B"},{"40", "parenleft", "0028"},{"41", "parenright", "0029"},{"42", "asteriskmath", "2217"},{"43", "plus", "002B"},{"44", "comma", "002C"},{"45", "minus", "2212"},{"46", "period", "002E"},{"47", "slash", "002F"}
				,{"48", "zero", "0030"},{"49", "one", "0031"},{"50", "two", "0032"},{"51", "three", "0033"},{"52", "four", "0034"},{"53", "five", "0035"},{"54", "six", "0036"},{"55", "seven", "0037"},{"56", "eight", "0038"},{"57", "nine", "0039"},{"58", "colon", "003A"},{"59", "semicolon", "003B"},{"60", "less", "003C"},{"61", "equal", "003D"},{"62", "greater", "003E"},{"63", "question", "003F"}
				,{"64", "congruent", "2245"},{"65", "Alpha", "0391"},{"66", "Beta", "0392"},{"67", "Chi", "03A7"},{"68", "Delta", "2206"},{"69", "Epsilon", "0395"},{"70", "Phi", "03A6"},{"71", "Gamma", "0393"},{"72", "Eta", "0397"},{"73", "Iota", "0399"},{"74", "theta1", "03D1"},{"75", "Kappa", "039A"},{"76", "Lambda", "039B"},{"77", "Mu", "039C"},{"78", "Nu", "039D"},{"79", "Omicron", "039F"}
				,{"80", "Pi", "03A0"},{"81", "Theta", "0398"},{"82", "Rho", "03A1"},{"83", "Sigma", "03A3"},{"84", "Tau", "03A4"},{"85", "Upsilon", "03A5"},{"86", "sigma1", "03C2"},{"87", "Omega", "2126"},{"88", "Xi", "039E"},{"89", "Psi", "03A8"},{"90", "Zeta", "0396"},{"91", "bracketleft", "005B"},{"92", "therefore", "2234"},{"93", "bracketright", "005D"},{"94", "perpendicular", "22A5"},{"95", "underscore", "005F"}
				,{"96", "radicalex", "F8E5"},{"97", "alpha", "03B1"},{"98", "beta", "03B2"},{"99", "chi", "03C7"},{"100", "delta", "03B4"},{"101", "epsilon", "03B5"},{"102", "phi", "03C6"},{"103", "gamma", "03B3"},{"104", "eta", "03B7"},{"105", "iota", "03B9"},{"106", "phi1", "03D5"},{"107", "kappa", "03BA"},{"108", "lambda", "03BB"},{"109", "mu", "00B5"},{"110", "nu", "03BD"},{"111", "omicron", "03BF"}
				,{"112", "pi", "03C0"},{"113", "theta", "03B8"},{"114", "rho", "03C1"},{"115", "sigma", "03C3"},{"116", "tau", "03C4"},{"117", "upsilon", "03C5"},{"118", "omega1", "03D6"},{"119", "omega", "03C9"},{"120", "xi", "03BE"},{"121", "psi", "03C8"},{"122", "zeta", "03B6"},{"123", "braceleft", "007B"},{"124", "bar", "007C"},{"125", "braceright", "007D"},{"126", "similar", "223C"},{"127", ".notdef", "0000"}
				,{"128", ".notdef", "0000"},{"129", ".notdef", "0000"},{"130", ".notdef", "0000"},{"131", ".notdef", "0000"},{"132", ".notdef", "0000"},{"133", ".notdef", "0000"},{"134", ".notdef", "0000"},{"135", ".notdef", "0000"},{"136", ".notdef", "0000"},{"137", ".notdef", "0000"},{"138", ".notdef", "0000"},{"139", ".notdef", "0000"},{"140", ".notdef", "0000"},{"141", ".notdef", "0000"},{"142", ".notdef", "0000"},{"143", ".notdef", "0000"}
				,{"144", ".notdef", "0000"},{"145", ".notdef", "0000"},{"146", ".notdef", "0000"},{"147", ".notdef", "0000"},{"148", ".notdef", "0000"},{"149", ".notdef", "0000"},{"150", ".notdef", "0000"},{"151", ".notdef", "0000"},{"152", ".notdef", "0000"},{"153", ".notdef", "0000"},{"154", ".notdef", "0000"},{"155", ".notdef", "0000"},{"156", ".notdef", "0000"},{"157", ".notdef", "0000"},{"158", ".notdef", "0000"},{"159", ".notdef", "0000"}
				,{"160", "Euro", "20AC"},{"161", "Upsilon1", "03D2"},{"162", "minute", "2032"},{"163", "lessequal", "2264"},{"164", "fraction", "2044"},{"165", "infinity", "221E"},{"166", "florin", "0192"},{"167", "club", "2663"},{"168", "diamond", "2666"},{"169", "heart", "2665"},{"170", "spade", "2660"},{"171", "arrowboth", "2194"},{"172", "arrowleft", "2190"},{"173", "arrowup", "2191"},{"174", "arrowright", "2192"},{"175", "arrowdown", "2193"}
				,{"176", "degree", "00B0"},{"177", "plusminus", "00B1"},{"178", "second", "2033"},{"179", "greaterequal", "2265"},{"180", "multiply", "00D7"},{"181", "proportional", "221D"},{"182", "partialdiff", "2202"},{"183", "bullet", "2022"},{"184", "divide", "00F7"},{"185", "notequal", "2260"},{"186", "equivalence", "2261"},{"187", "approxequal", "2248"},{"188", "ellipsis", "2026"},{"189", "arrowvertex", "F8E6"},{"190", "arrowhorizex", "F8E7"},{"191", "carriagereturn", "21B5"}
				,{"192", "aleph", "2135"},{"193", "Ifraktur", "2111"},{"194", "Rfraktur", "211C"},{"195", "weierstrass", "2118"},{"196", "circlemultiply", "2297"},{"197", "circleplus", "2295"},{"198", "emptyset", "2205"},{"199", "intersection", "2229"},{"200", "union", "222A"},{"201", "propersuperset", "2283"},{"202", "reflexsuperset", "2287"},{"203", "notsubset", "2284"},{"204", "propersubset", "2282"},{"205", "reflexsubset", "2286"},{"206", "element", "2208"},{"207", "notelement", "2209"}
				,{"208", "angle", "2220"},{"209", "gradient", "2207"},{"210", "registerserif", "F6DA"},{"211", "copyrightserif", "F6D9"},{"212", "trademarkserif", "F6DB"},{"213", "product", "220F"},{"214", "radical", "221A"},{"215", "dotmath", "22C5"},{"216", "logicalnot", "00AC"},{"217", "logicaland", "2227"},{"218", "logicalor", "2228"},{"219", "arrowdblboth", "21D4"},{"220", "arrowdblleft", "21D0"},{"221", "arrowdblup", "21D1"},{"222", "arrowdblright", "21D2"},{"223", "arrowdbldown", "21D3"}
				,{"224", "lozenge", "25CA"},{"225", "angleleft", "2329"},{"226", "registersans", "F8E8"},{"227", "copyrightsans", "F8E9"},{"228", "trademarksans", "F8EA"},{"229", "summation", "2211"},{"230", "parenlefttp", "F8EB"},{"231", "parenleftex", "F8EC"},{"232", "parenleftbt", "F8ED"},{"233", "bracketlefttp", "F8EE"},{"234", "bracketleftex", "F8EF"},{"235", "bracketleftbt", "F8F0"},{"236", "bracelefttp", "F8F1"},{"237", "braceleftmid", "F8F2"},{"238", "braceleftbt", "F8F3"},{"239", "braceex", "F8F4"}
				,{"240", ".notdef", "0000"},{"241", "angleright", "232A"},{"242", "integral", "222B"},{"243", "integraltp", "2320"},{"244", "integralex", "F8F5"},{"245", "integralbt", "2321"},{"246", "parenrighttp", "F8F6"},{"247", "parenrightex", "F8F7"},{"248", "parenrightbt", "F8F8"},{"249", "bracketrighttp", "F8F9"},{"250", "bracketrightex", "F8FA"},{"251", "bracketrightbt", "F8FB"},{"252", "bracerighttp", "F8FC"},{"253", "bracerightmid", "F8FD"},{"254", "bracerightbt", "F8FE"},{"255", ".notdef", "0000"},
		});
	}




	/**
	 * Stores the name and rebuilds both the active table and the Unicode lookup; call it before
	 * any Unicode lookup, and call it again to switch encodings, since each call replaces all
	 * state from the previous one.
	 */
	public void setEncodingName(String encodingName) {
		this.encodingName = encodingName;
		//マッピング情報をセット
		encodingMap = null;
		// Whole-name, case-insensitive comparisons in the same order as getEncodingName; a null or
		// any other unrecognized name reaches the else branch and silently loads the standard
		// table.
		if (ENCODING_ISO_LATIN1.equalsIgnoreCase(this.encodingName)) {
			encodingMap = GetCodeNameListISOLatin1();
		} else if (ENCODING_CE.equalsIgnoreCase(this.encodingName)) {
			encodingMap = GetCodeNameListCE();
		} else if (ENCODING_EXPERT.equalsIgnoreCase(this.encodingName)) {
			encodingMap = GetCodeNameListExpert();
		} else if (ENCODING_EXPERT_SUBSET.equalsIgnoreCase(this.encodingName)) {
			// Compared as a whole name, so "ExpertSubset" never falls into the Expert branch just
			// above it.
			encodingMap = GetCodeNameListExpertSubset();
		} else if (ENCODING_EXPERT_SYMBOL.equalsIgnoreCase(this.encodingName)) {
			// ENCODING_EXPERT_SYMBOL holds "Symbol", so this branch loads the symbol table.
			encodingMap = GetCodeNameListSymbol();
		} else {
			// StandardEncoding
			encodingMap = GetCodeNameListStandard();

		}

		//-- unicodePoint -> unicodeMap 変換マップ作成
		if(this.encodingMap!=null){
			// A fresh map, so entries from a previously chosen encoding cannot remain once a new
			// one is set.
			this.unicodeMaps = new HashMap();
			UnicodeMap map = null;
			UnicodeMap oldMap = null;
			// Rows are visited from code 0 upward, which is what makes the lowest code win below
			// when two rows share a Unicode value.
			for(int i=0;i<this.encodingMap.length;i++){
				// Rows of any other length are skipped; every row in the tables above has exactly
				// three fields.
				if(this.encodingMap[i].length==3){
					map = new UnicodeMap();
					try{
						// The third field is hex, so "00A8" parses to 168 and "2019" to 8217; if
						// parsing fails the value stays at the default 0, and the row then
						// competes for the Unicode-0 key like a .notdef row.
						map.unicodePoint = Integer.parseInt(this.encodingMap[i][2],16);
					}catch(Exception e){
					}
					try{
						// The first field is decimal and equals the row index in every shown
						// table; a parse failure leaves charCode at 0.
						map.charCode = Integer.parseInt(this.encodingMap[i][0]);
					}catch(Exception e){
					}
					// Glyph name copied as-is; getEncodeCharId hands this exact string back.
					map.charName = this.encodingMap[i][1];
					// Boxed so it can serve as a HashMap key; equal int values give equal keys.
					Integer iUnicode = new Integer(map.unicodePoint);
					//同じUnicodeポイント内で、２度目由来マッピング情報は無視する
					if(!this.unicodeMaps.containsKey(iUnicode)){
						// Only the first row per Unicode value is kept. All .notdef rows share
						// 0000, so key 0 maps to code 0 and name ".notdef", and in the Latin-1
						// table Unicode 0x0020 keeps code 32 rather than 160.
						this.unicodeMaps.put(iUnicode, map);
					}
				}
			}
		}
	}

	/**
	 * 元のエンコード名を設定する
	 */
	public void setOriginalEncode(String originalEncode) {
		// No check on the value; setEncodingName and the lookups never read it.
		this.originalEncode = originalEncode;
	}

	/**
	 * 元のエンコード名を返す
	 */
	public String getOriginalEncode() {
		// Null unless setOriginalEncode has been called.
		return this.originalEncode;
	}

	/**
	 * 現在マッピングしているEncode名を返す
	 *
	 * @return
	 */
	public String getEncodeName() {
		// Returns the name as passed, not a normalized one: after setEncodingName("symbol") this
		// gives "symbol", and after an unknown name it gives that name even though the standard
		// table is active.
		return(this.encodingName);
	}

	/**
	 * FontEncode Charid を持つ?
	 *
	 * @return
	 */
	public boolean hasEncodeCharId() {
		// Fixed answer; getEncodeCharId is always usable for this mapping, though it can still
		// return null for a Unicode value that no row carries.
		return(true);
	}

	/**
	 * Unicode から、指定されたEncode の CharID（文字ID）を取得する。
	 *
	 * @param unicodePoint
	 * @return
	 */
	public String getEncodeCharId(int unicodePoint) {
		// Null is the not-found result, both before setEncodingName and for Unicode values absent
		// from the active table.
		String ret = null;
		// Only unicodeMaps decides whether a lookup can hit; encodingMap is not consulted here.
		if(this.unicodeMaps!=null){
				Integer iUnicode = new Integer(unicodePoint);
				// Example with the standard table: 0x2019 finds the row at code 39 and returns
				// "quoteright"; 0 finds the first .notdef row and returns ".notdef"; 0x00E9 finds
				// nothing and returns null.
				UnicodeMap map = (UnicodeMap)this.unicodeMaps.get(iUnicode);
				if(map!=null){
					ret = map.charName;
				}
			}

		return(ret);
	}

	/**
	 * Encodeにマッピングされた CharID-Char Code 情報を返す<br>
	 * 　（同じCodeに２つ以上のマッピング情報がある場合は最初のものを使用する）
	 * @return
	 */
	public TreeMap getEncodeCodeAndCharIds() {
		// Integer keys in a TreeMap, so iteration runs in ascending code order from 0 to 255.
		TreeMap mapCode = new TreeMap();
		UnicodeMap map = null;
		// Before setEncodingName the result is an empty map, not null.
		if(this.encodingMap==null){
			return(mapCode);
		}
		for(int i=0;i<this.encodingMap.length;i++){
			// Same three-field guard as in setEncodingName, so both views of the table skip the
			// same rows.
			if(this.encodingMap[i].length==3){
				try{
					// Codes are decimal strings; one that fails to parse throws, and the catch
					// below skips just that row.
					Integer iCode = new Integer(this.encodingMap[i][0]);

					//同じCodePoint内で、２度目のマッピング情報は無視する
					if(!mapCode.containsKey(iCode)){
						// Every code from 0 to 255 occurs once in the shown tables, .notdef rows
						// included, so the result normally has 256 entries and this first-wins
						// check keeps a single name per code.
						mapCode.put(iCode, this.encodingMap[i][1]);
					}
				}catch(Exception e){
				}
			}
		}
		// Each call builds a new map, so a caller may change it without touching this object.
		return(mapCode);
	}


	/**
	 * Unicode から、指定されたEncode の CharCode（文字コード）を取得する。
	 *
	 * @param unicodePoint
	 * @return
	 */
	public int getEncodeCharCode(int unicodePoint) {
		// 0 is both the not-found result and the code of the first .notdef row, so a caller cannot
		// tell a miss from a lookup of Unicode 0 by this value alone.
		int ret = 0;

		UnicodeMap map = null;
		// Same lookup as getEncodeCharId, reading charCode instead of charName; both see the first
		// row kept per Unicode value.
		if(this.unicodeMaps!=null){
			Integer iUnicode = new Integer(unicodePoint);
			// Example: with the CE table 0x0160 (Scaron) returns 138; with the standard table the
			// same value misses and returns 0.
			map = (UnicodeMap)this.unicodeMaps.get(iUnicode);
			if(map!=null){
				ret = map.charCode;
			}
		}
		return(ret);
	}

	/**
	 * Unicode から、指定されたEncode の CharCode（文字コード）をバイト列で取得する。
	 *
	 * @param unicodePoint
	 * @return
	 */
	public byte[] getEncodeCharCodeBytes(int unicodePoint) {
		byte[] bytes = null;
		// A miss yields 0, so an unmapped character becomes a single zero byte.
		int iCode = getEncodeCharCode(unicodePoint);
		bytes = new byte[1];
		// Keeps the low 8 bits; codes run from 0 to 255, so code 200 becomes the byte 0xC8, which
		// Java reads back as -56.
		bytes[0] = (byte) (iCode & 0xff);
		// Always a one-element array; this mapping never produces multi-byte codes.
		return(bytes);
	}


	/**
	 * 標準エンコーディング情報を取り出す.
	 *
	 * @param pdfEncoding
	 *            エンコーディング
	 * @return コード・文字名・Unicode の対応表
	 */
	public static String[][] getEncodingName(String pdfEncoding) {
		// Independent of instance state: picks the table with the same rules as setEncodingName
		// and returns a newly built array, so a null or unknown name yields the standard table.
		String[][] encoding = null;
		if (ENCODING_ISO_LATIN1.equalsIgnoreCase(pdfEncoding)) {
			encoding = GetCodeNameListISOLatin1();
		} else if (ENCODING_CE.equalsIgnoreCase(pdfEncoding)) {
			encoding = GetCodeNameListCE();
		} else if (ENCODING_EXPERT.equalsIgnoreCase(pdfEncoding)) {
			encoding = GetCodeNameListExpert();
		} else if (ENCODING_EXPERT_SUBSET.equalsIgnoreCase(pdfEncoding)) {
			encoding = GetCodeNameListExpertSubset();
		} else if (ENCODING_EXPERT_SYMBOL.equalsIgnoreCase(pdfEncoding)) {
			encoding = GetCodeNameListSymbol();
		} else {
			// StandardEncoding
			encoding = GetCodeNameListStandard();
		}
		// Never null, since every branch assigns a table.
		return encoding;
	}



	/**
	 *
	 *
	 * <P><FONT color="#CC3333" size="+1">
	 *    文字コード-CharName変換の内部マップ定義
	 * </FONT></P>
	 * {@link HashMap}としてマッピング情報に対し保持します.<br>
	 */
	class UnicodeMap {
		/**
		 * A non-static inner class, so each instance also holds a reference to the enclosing
		 * mapping; setEncodingName assigns each field right after construction.
		 */
		public UnicodeMap(){};

		/**
		 * Stays 0 when the hex field fails to parse, and is 0 for every .notdef row.
		 */
		public int unicodePoint = 0;
		/**
		 * Decimal code from 0 to 255 taken from the table's first field; 0 if that field fails to
		 * parse.
		 */
		public int charCode = 0;
		/**
		 * Glyph name such as "quoteright" or ".notdef", returned unchanged by getEncodeCharId.
		 */
		public String charName = null;
	}
}
