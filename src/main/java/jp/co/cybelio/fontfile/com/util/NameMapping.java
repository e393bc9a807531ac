/*
 * Holds two fixed tables of glyph names and turns a Unicode code point into a glyph name. The
 * Macintosh table is indexed by the glyph name index of a post table, and the CFF table by string
 * id. The conversion needs no table: it only formats the code point as uppercase hexadecimal
 * behind a prefix. Code points up to 0xFFFF get the four-digit "uni" form, and larger ones get the
 * "u" form. Zero and negative input map to .notdef, the first entry of both tables.
 */
package jp.co.cybelio.fontfile.com.util;

/**
 * グリフ名の表です。
 * Macintosh 標準グリフ順 (post テーブル形式 2 の 258 グリフ) と CFF の標準文字列 (SID 0-390) を持ち、
 * Unicode から Adobe のグリフ名を作ります。
 */
public class NameMapping {

	/** Macintosh 標準グリフ順の名前 (post テーブルのグリフ名インデックス 0-257) */
	public static final String[] MAC_STANDARD_GLYPH_NAME = {
		".notdef", ".null", "nonmarkingreturn", "space", "exclam", "quotedbl", 
		"numbersign", "dollar", "percent", "ampersand", "quotesingle", "parenleft", 
		"parenright", "asterisk", "plus", "comma", "hyphen", "period", "slash", "zero", 
		"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "colon", 
		"semicolon", "less", "equal", "greater", "question", "at", "A", "B", "C", "D", "E", 
		"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", 
		"V", "W", "X", "Y", "Z", "bracketleft", "backslash", "bracketright", "asciicircum", 
		"underscore", "grave", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", 
		"m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "braceleft", 
		"bar", "braceright", "asciitilde", "Adieresis", "Aring", "Ccedilla", "Eacute", 
		"Ntilde", "Odieresis", "Udieresis", "aacute", "agrave", "acircumflex", "adieresis", 
		"atilde", "aring", "ccedilla", "eacute", "egrave", "ecircumflex", "edieresis", 
		"iacute", "igrave", "icircumflex", "idieresis", "ntilde", "oacute", "ograve", 
		"ocircumflex", "odieresis", "otilde", "uacute", "ugrave", "ucircumflex", 
		"udieresis", "dagger", "degree", "cent", "sterling", "section", "bullet", 
		"paragraph", "germandbls", "registered", "copyright", "trademark", "acute", 
		"dieresis", "notequal", "AE", "Oslash", "infinity", "plusminus", "lessequal", 
		"greaterequal", "yen", "mu", "partialdiff", "summation", "product", "pi", 
		"integral", "ordfeminine", "ordmasculine", "Omega", "ae", "oslash", "questiondown", 
		"exclamdown", "logicalnot", "radical", "florin", "approxequal", "Delta", 
		"guillemotleft", "guillemotright", "ellipsis", "nonbreakingspace", "Agrave", 
		"Atilde", "Otilde", "OE", "oe", "endash", "emdash", "quotedblleft", 
		"quotedblright", "quoteleft", "quoteright", "divide", "lozenge", "ydieresis", 
		"Ydieresis", "fraction", "currency", "guilsinglleft", "guilsinglright", "fi", "fl", 
		"daggerdbl", "periodcentered", "quotesinglbase", "quotedblbase", "perthousand", 
		"Acircumflex", "Ecircumflex", "Aacute", "Edieresis", "Egrave", "Iacute", 
		"Icircumflex", "Idieresis", "Igrave", "Oacute", "Ocircumflex", "apple", "Ograve", 
		"Uacute", "Ucircumflex", "Ugrave", "dotlessi", "circumflex", "tilde", "macron", 
		"breve", "dotaccent", "ring", "cedilla", "hungarumlaut", "ogonek", "caron", 
		"Lslash", "lslash", "Scaron", "scaron", "Zcaron", "zcaron", "brokenbar", "Eth", 
		"eth", "Yacute", "yacute", "Thorn", "thorn", "minus", "multiply", "onesuperior", 
		"twosuperior", "threesuperior", "onehalf", "onequarter", "threequarters", "franc", 
		"Gbreve", "gbreve", "Idotaccent", "Scedilla", "scedilla", "Cacute", "cacute", 
		"Ccaron", "ccaron", "dcroat"
	};

	/** CFF の標準文字列 (SID 0-390) */
	public static final String[] CFF_STANDARD_STRINGS = {
		".notdef", "space", "exclam", "quotedbl", "numbersign", "dollar", "percent", 
		"ampersand", "quoteright", "parenleft", "parenright", "asterisk", "plus", "comma", 
		"hyphen", "period", "slash", "zero", "one", "two", "three", "four", "five", "six", 
		"seven", "eight", "nine", "colon", "semicolon", "less", "equal", "greater", 
		"question", "at", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", 
		"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "bracketleft", 
		"backslash", "bracketright", "asciicircum", "underscore", "quoteleft", "a", "b", 
		"c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", 
		"s", "t", "u", "v", "w", "x", "y", "z", "braceleft", "bar", "braceright", 
		"asciitilde", "exclamdown", "cent", "sterling", "fraction", "yen", "florin", 
		"section", "currency", "quotesingle", "quotedblleft", "guillemotleft", 
		"guilsinglleft", "guilsinglright", "fi", "fl", "endash", "dagger", "daggerdbl", 
		"periodcentered", "paragraph", "bullet", "quotesinglbase", "quotedblbase", 
		"quotedblright", "guillemotright", "ellipsis", "perthousand", "questiondown", 
		"grave", "acute", "circumflex", "tilde", "macron", "breve", "dotaccent", 
		"dieresis", "ring", "cedilla", "hungarumlaut", "ogonek", "caron", "emdash", "AE", 
		"ordfeminine", "Lslash", "Oslash", "OE", "ordmasculine", "ae", "dotlessi", 
		"lslash", "oslash", "oe", "germandbls", "onesuperior", "logicalnot", "mu", 
		"trademark", "Eth", "onehalf", "plusminus", "Thorn", "onequarter", "divide", 
		"brokenbar", "degree", "thorn", "threequarters", "twosuperior", "registered", 
		"minus", "eth", "multiply", "threesuperior", "copyright", "Aacute", "Acircumflex", 
		"Adieresis", "Agrave", "Aring", "Atilde", "Ccedilla", "Eacute", "Ecircumflex", 
		"Edieresis", "Egrave", "Iacute", "Icircumflex", "Idieresis", "Igrave", "Ntilde", 
		"Oacute", "Ocircumflex", "Odieresis", "Ograve", "Otilde", "Scaron", "Uacute", 
		"Ucircumflex", "Udieresis", "Ugrave", "Yacute", "Ydieresis", "Zcaron", "aacute", 
		"acircumflex", "adieresis", "agrave", "aring", "atilde", "ccedilla", "eacute", 
		"ecircumflex", "edieresis", "egrave", "iacute", "icircumflex", "idieresis", 
		"igrave", "ntilde", "oacute", "ocircumflex", "odieresis", "ograve", "otilde", 
		"scaron", "uacute", "ucircumflex", "udieresis", "ugrave", "yacute", "ydieresis", 
		"zcaron", "exclamsmall", "Hungarumlautsmall", "dollaroldstyle", "dollarsuperior", 
		"ampersandsmall", "Acutesmall", "parenleftsuperior", "parenrightsuperior", 
		"twodotenleader", "onedotenleader", "zerooldstyle", "oneoldstyle", "twooldstyle", 
		"threeoldstyle", "fouroldstyle", "fiveoldstyle", "sixoldstyle", "sevenoldstyle", 
		"eightoldstyle", "nineoldstyle", "commasuperior", "threequartersemdash", 
		"periodsuperior", "questionsmall", "asuperior", "bsuperior", "centsuperior", 
		"dsuperior", "esuperior", "isuperior", "lsuperior", "msuperior", "nsuperior", 
		"osuperior", "rsuperior", "ssuperior", "tsuperior", "ff", "ffi", "ffl", 
		"parenleftinferior", "parenrightinferior", "Circumflexsmall", "hyphensuperior", 
		"Gravesmall", "Asmall", "Bsmall", "Csmall", "Dsmall", "Esmall", "Fsmall", "Gsmall", 
		"Hsmall", "Ismall", "Jsmall", "Ksmall", "Lsmall", "Msmall", "Nsmall", "Osmall", 
		"Psmall", "Qsmall", "Rsmall", "Ssmall", "Tsmall", "Usmall", "Vsmall", "Wsmall", 
		"Xsmall", "Ysmall", "Zsmall", "colonmonetary", "onefitted", "rupiah", "Tildesmall", 
		"exclamdownsmall", "centoldstyle", "Lslashsmall", "Scaronsmall", "Zcaronsmall", 
		"Dieresissmall", "Brevesmall", "Caronsmall", "Dotaccentsmall", "Macronsmall", 
		"figuredash", "hypheninferior", "Ogoneksmall", "Ringsmall", "Cedillasmall", 
		"questiondownsmall", "oneeighth", "threeeighths", "fiveeighths", "seveneighths", 
		"onethird", "twothirds", "zerosuperior", "foursuperior", "fivesuperior", 
		"sixsuperior", "sevensuperior", "eightsuperior", "ninesuperior", "zeroinferior", 
		"oneinferior", "twoinferior", "threeinferior", "fourinferior", "fiveinferior", 
		"sixinferior", "seveninferior", "eightinferior", "nineinferior", "centinferior", 
		"dollarinferior", "periodinferior", "commainferior", "Agravesmall", "Aacutesmall", 
		"Acircumflexsmall", "Atildesmall", "Adieresissmall", "Aringsmall", "AEsmall", 
		"Ccedillasmall", "Egravesmall", "Eacutesmall", "Ecircumflexsmall", 
		"Edieresissmall", "Igravesmall", "Iacutesmall", "Icircumflexsmall", 
		"Idieresissmall", "Ethsmall", "Ntildesmall", "Ogravesmall", "Oacutesmall", 
		"Ocircumflexsmall", "Otildesmall", "Odieresissmall", "OEsmall", "Oslashsmall", 
		"Ugravesmall", "Uacutesmall", "Ucircumflexsmall", "Udieresissmall", "Yacutesmall", 
		"Thornsmall", "Ydieresissmall", "001.000", "001.001", "001.002", "001.003", 
		"Black", "Bold", "Book", "Light", "Medium", "Regular", "Roman", "Semibold"
	};

	/**
	 * Unicode から Adobe のグリフ名の規則による名前を返します。
	 * 基本多言語面は "uniXXXX"、それ以外は "uXXXXX" (16進大文字) です。
	 *
	 * @param unicode Unicode のコードポイント
	 * @return グリフ名
	 */
	public static String GetUnicodeToAdobeGlyphName(int unicode) {
		// Zero and negative values return .notdef before any formatting. Without this check,
		// Integer.toHexString(-1) would give the eight digits "ffffffff", and "0000".substring(8)
		// below would throw StringIndexOutOfBoundsException.
		if (unicode <= 0) {
			return ".notdef";
		}
		// toHexString writes lowercase digits with no leading zeros. Upper-casing here gives names
		// such as "uni00E9" for 0xE9 rather than "uni00e9".
		String hex = Integer.toHexString(unicode).toUpperCase();
		// For values from 1 to 0xFFFF the hex string is one to four digits long, which keeps the
		// substring below within "0000".
		if (unicode <= 0xFFFF) {
			// The padding is the part of "0000" that the digits do not fill. For example, 0x41
			// gives "41" of length 2, "0000".substring(2) is "00", and the result is "uni0041".
			// 0x3042 needs no padding and gives "uni3042".
			return "uni" + "0000".substring(hex.length()) + hex;
		}
		// For example, 0x1F600 gives the digits "1F600" and the name "u1F600". Values above
		// 0x10FFFF are not rejected: 0x110000 gives "u110000".
		return "u" + (hex.length() < 5 ? "0" : "") + hex;
	}
}
