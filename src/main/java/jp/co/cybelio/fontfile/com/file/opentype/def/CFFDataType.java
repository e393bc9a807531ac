package jp.co.cybelio.fontfile.com.file.opentype.def;

import jp.co.cybelio.fontfile.com.util.ByteOperator;

/**
 * Data type definition class for CFF/CFF2 table.
 * 
 * <p>
 * This is a data type handling common library to treat CFF/CFF2 table.
 * </p>
 * 
 */
public class CFFDataType {

	/**
	 * Version information string variable which is argued just for the version
	 * management. The CVS revision number is sustained. E.g.
	 * "$Revision: 8.0 $"
	 */
	public static final String cvsid = "$Revision: 8.0 $";

	/** Length of CFF data type:Card8 */
	public static int LENGTH_CARD8 = 1;
	/** Length of CFF data type:Card16 */
	public static int LENGTH_CARD16 = 2;
	/** Length of CFF data type:OffSize */
	public static int LENGTH_OFFSIZE = 1;
	/** Length of CFF data type:SID */
	public static int LENGTH_SID = 2;
	/** Length of CFF data type:Offset */
	public static int[] LENGTH_OFFSET = { 0, 1, 2, 3, 4 };

	/** Operator:version */
	public static final int DICT_OPERATOR_VERSION = 0x00;
	/** Operator:notice */
	public static final int DICT_OPERATOR_NOTICE = 0x01;
	/** Operator:fullname */
	public static final int DICT_OPERATOR_FULL_NAME = 0x02;
	/** Operator:familyname */
	public static final int DICT_OPERATOR_FAMILY_NAME = 0x03;
	/** Operator:weight */
	public static final int DICT_OPERATOR_WEIGHT = 0x04;
	/** Operator:fontbbox */
	public static final int DICT_OPERATOR_FONT_BBOX = 0x05;
	/** Operator:bluevalues */
	public static final int DICT_OPERATOR_BLUE_VALUES = 0x06;
	/** Operator:otherblues */
	public static final int DICT_OPERATOR_OTHER_BLUES = 0x07;
	/** Operator:familyblues */
	public static final int DICT_OPERATOR_FAMILY_BLUES = 0x08;
	/** Operator:familyotherblues */
	public static final int DICT_OPERATOR_FAMILY_OTHER_BLUES = 0x09;
	/** Operator:stdhw */
	public static final int DICT_OPERATOR_STD_HW = 0x0a;
	/** Operator:stdvw */
	public static final int DICT_OPERATOR_STD_VW = 0x0b;
	/** Operator:escape */
	public static final int DICT_OPERATOR_ESCAPE = 0x0c;
	/** Operator:uniqueid */
	public static final int DICT_OPERATOR_UNIQUE_ID = 0x0d;
	/** Operator:xuid */
	public static final int DICT_OPERATOR_XUID = 0x0e;
	/** Operator:charset */
	public static final int DICT_OPERATOR_CHARSET = 0x0f;
	/** Operator:encoding */
	public static final int DICT_OPERATOR_ENCODING = 0x10;
	/** Operator:charstrings */
	public static final int DICT_OPERATOR_CHAR_STRINGS = 0x11;
	/** Operator:private */
	public static final int DICT_OPERATOR_PRIVATE = 0x12;
	/** Operator:subr */
	public static final int DICT_OPERATOR_SUBR = 0x13;
	/** Operator:defaultwidthx */
	public static final int DICT_OPERATOR_DEFAULT_WIDTH_X = 0x14;
	/** Operator:nominalwidthx */
	public static final int DICT_OPERATOR_NORMAL_WIDTH_X = 0x15;
	/** Operator:reserve_22 */
	public static final int DICT_OPERATOR_RESERVE_22 = 0x16;
	/** Operator:reserve_23 */
	public static final int DICT_OPERATOR_RESERVE_23 = 0x17;
	/** Operator:reserve_24 */
	public static final int DICT_OPERATOR_RESERVE_24 = 0x17;
	/** Operator:reserve_25 */
	public static final int DICT_OPERATOR_RESERVE_25 = 0x19;
	/** Operator:reserve_26 */
	public static final int DICT_OPERATOR_RESERVE_26 = 0x1a;
	/** Operator:reserve_27 */
	public static final int DICT_OPERATOR_RESERVE_27 = 0x1b;
	/** Operator:shortint */
	public static final int DICT_OPERATOR_SHORT_INT = 0x1c;
	/** Operator:longint */
	public static final int DICT_OPERATOR_LONG_INT = 0x1d;
	/** Operator:bcd */
	public static final int DICT_OPERATOR_BCD = 0x1e;
	/** Operator:reserve_31 */
	public static final int DICT_OPERATOR_RESERVE_31 = 0x1f;
	/** Operator:1byte_number(start) */
	public static final int DICT_OPERATOR_1BYTE_NUMBER_START = 0x20;
	/** Operator:1byte_number(end) */
	public static final int DICT_OPERATOR_1BYTE_NUMBER_END = 0xf6;
	/** Operator:2byte_number1(start) */
	public static final int DICT_OPERATOR_2BYTE_NUMBER1_START = 0xf7;
	/** Operator:2byte_number1(end) */
	public static final int DICT_OPERATOR_2BYTE_NUMBER1_END = 0xfa;
	/** Operator:2byte_number2(start) */
	public static final int DICT_OPERATOR_2BYTE_NUMBER2_START = 0xfb;
	/** Operator:2byte_number2(end) */
	public static final int DICT_OPERATOR_2BYTE_NUMBER2_END = 0xfe;
	/** Operator:reserve_ff */
	public static final int DICT_OPERATOR_RESERVE_FF = 0xff;

	/** Operator(escape):copyright */
	public static final int DICT_OPERATOR_COPYRIGHT = 0x0c00;
	/** Operator(escape):isfixedpitch */
	public static final int DICT_OPERATOR_IS_FIXED_PITCH = 0x0c01;
	/** Operator(escape):italicangle */
	public static final int DICT_OPERATOR_ITALIC_ANGLE = 0x0c02;
	/** Operator(escape):underlineposition */
	public static final int DICT_OPERATOR_UNDERLINE_POSITION = 0x0c03;
	/** Operator(escape):underlinethickness */
	public static final int DICT_OPERATOR_UNDERLINE_THICKNESS = 0x0c04;
	/** Operator(escape):painttype */
	public static final int DICT_OPERATOR_PAINT_TYPE = 0x0c05;
	/** Operator(escape):charstringtype */
	public static final int DICT_OPERATOR_CHARSTRING_TYPE = 0x0c06;
	/** Operator(escape):fontmatrix */
	public static final int DICT_OPERATOR_FONT_MATRIX = 0x0c07;
	/** Operator(escape):strokewidth */
	public static final int DICT_OPERATOR_STROKE_WIDTH = 0x0c08;
	/** Operator(escape):bluescale */
	public static final int DICT_OPERATOR_BLUE_SCALE = 0x0c09;
	/** Operator(escape):blueshift */
	public static final int DICT_OPERATOR_BLUE_SHIFT = 0x0c0a;
	/** Operator(escape):bluefuzz */
	public static final int DICT_OPERATOR_BLUE_FUZZ = 0x0c0b;
	/** Operator(escape):stemsnaph */
	public static final int DICT_OPERATOR_STEM_SNAP_H = 0x0c0c;
	/** Operator(escape):stemsnapv */
	public static final int DICT_OPERATOR_STEM_SNAP_V = 0x0c0d;
	/** Operator(escape):forcebold */
	public static final int DICT_OPERATOR_FORCE_BOLD = 0x0c0e;
	// 0x0c0f : reserve
	// 0x0c10 : reserve
	/** Operator(escape):languagegroup */
	public static final int DICT_OPERATOR_LANGUAGE_GROUP = 0x0c11;
	/** Operator(escape):expansionfactor */
	public static final int DICT_OPERATOR_EXPANSION_FACTOR = 0x0c12;
	/** Operator(escape):initialrandomseed */
	public static final int DICT_OPERATOR_INITIAL_RANDOM_SEED = 0x0c13;
	/** Operator(escape):syntheticbase */
	public static final int DICT_OPERATOR_SYNTHETIC_BASE = 0x0c14;
	/** Operator(escape):postscript */
	public static final int DICT_OPERATOR_POSTSCRIPT = 0x0c15;
	/** Operator(escape):basefontname */
	public static final int DICT_OPERATOR_BASE_FONT_NAME = 0x0c16;
	/** Operator(escape):basefontblend */
	public static final int DICT_OPERATOR_BASE_FONT_BLEND = 0x0c17;
	// 0x0c18 : reserve
	// 0x0c19 : reserve
	// 0x0c1a : reserve
	// 0x0c1b : reserve
	// 0x0c1c : reserve
	// 0x0c1d : reserve
	/** Operator(escape):ros */
	public static final int DICT_OPERATOR_ROS = 0x0c1e;
	/** Operator(escape):cidfontversion */
	public static final int DICT_OPERATOR_CID_FONT_VERSION = 0x0c1f;
	/** Operator(escape):cidfontrevision */
	public static final int DICT_OPERATOR_CID_FONT_REVISION = 0x0c20;
	/** Operator(escape):cidfonttype */
	public static final int DICT_OPERATOR_CID_FONT_TYPE = 0x0c21;
	/** Operator(escape):cidcount */
	public static final int DICT_OPERATOR_CID_COUNT = 0x0c22;
	/** Operator(escape):uidbase */
	public static final int DICT_OPERATOR_UID_BASE = 0x0c23;
	/** Operator(escape):fdarray */
	public static final int DICT_OPERATOR_FD_ARRAY = 0x0c24;
	/** Operator(escape):fdselect */
	public static final int DICT_OPERATOR_FD_SELECT = 0x0c25;
	/** Operator(escape):fontname */
	public static final int DICT_OPERATOR_FONT_NAME = 0x0c26;

	// Charstring Operator
	/** Charstring Operator:hstem */
	public static final int CHARSTRING_OPERATOR_HSTEM = 0x01;
	/** Charstring Operator:vstem */
	public static final int CHARSTRING_OPERATOR_VSTEM = 0x03;
	/** Charstring Operator:vmoveto */
	public static final int CHARSTRING_OPERATOR_VMOVETO = 0x04;
	/** Charstring Operator:rlineto */
	public static final int CHARSTRING_OPERATOR_RLINETO = 0x05;
	/** Charstring Operator:hlineto */
	public static final int CHARSTRING_OPERATOR_HLINETO = 0x06;
	/** Charstring Operator:vlineto */
	public static final int CHARSTRING_OPERATOR_VLINETO = 0x07;
	/** Charstring Operator:rrcurveto */
	public static final int CHARSTRING_OPERATOR_RRCURVETO = 0x08;
	/** Charstring Operator:callsubr */
	public static final int CHARSTRING_OPERATOR_CALLSUBR = 0x0a;
	/** Charstring Operator:return */
	public static final int CHARSTRING_OPERATOR_RETURN = 0x0b;
	/** Charstring Operator:escape */
	public static final int CHARSTRING_OPERATOR_ESCAPE = 0x0c;
	/** Charstring Operator:endchar */
	public static final int CHARSTRING_OPERATOR_ENDCHAR = 0x0e;
	// 0x0f : reserve
	/** Charstring Operator:hstemhm */
	public static final int CHARSTRING_OPERATOR_HSTEMHM = 0x12;
	/** Charstring Operator:hintmask */
	public static final int CHARSTRING_OPERATOR_HINTMASK = 0x13;
	/** Charstring Operator:cntrmask */
	public static final int CHARSTRING_OPERATOR_CNTRMASK = 0x14;
	/** Charstring Operator:rmoveto */
	public static final int CHARSTRING_OPERATOR_RMOVETO = 0x15;
	/** Charstring Operator:hmoveto */
	public static final int CHARSTRING_OPERATOR_HMOVETO = 0x16;
	/** Charstring Operator:vstemhm */
	public static final int CHARSTRING_OPERATOR_VSTEMHM = 0x17;
	/** Charstring Operator:rcurveline */
	public static final int CHARSTRING_OPERATOR_RCURVELINE = 0x18;
	/** Charstring Operator:rlinecurve */
	public static final int CHARSTRING_OPERATOR_RLINECURVE = 0x19;
	/** Charstring Operator:vvcurveto */
	public static final int CHARSTRING_OPERATOR_VVCURVETO = 0x1a;
	/** Charstring Operator:hhcurveto */
	public static final int CHARSTRING_OPERATOR_HHCURVETO = 0x1b;
	/** Charstring Operator:shortint */
	public static final int CHARSTRING_OPERATOR_SHORT_INT = 0x1c;
	/** Charstring Operator:callgsubr */
	public static final int CHARSTRING_OPERATOR_CALLGSUBR = 0x1d;
	/** Charstring Operator:vhcurveto */
	public static final int CHARSTRING_OPERATOR_VHCURVETO = 0x1e;
	/** Charstring Operator:hvcurveto */
	public static final int CHARSTRING_OPERATOR_HVCURVETO = 0x1f;
	/** Charstring Operator:1byte_number(start) */
	public static final int CHARSTRING_OPERATOR_1BYTE_NUMBER_START = 0x20;
	/** Charstring Operator:1byte_number(end) */
	public static final int CHARSTRING_OPERATOR_1BYTE_NUMBER_END = 0xf6;
	/** Charstring Operator:2byte_number1(start) */
	public static final int CHARSTRING_OPERATOR_2BYTE_NUMBER1_START = 0xf7;
	/** Charstring Operator:2byte_number1(end) */
	public static final int CHARSTRING_OPERATOR_2BYTE_NUMBER1_END = 0xfa;
	/** Charstring Operator:2byte_number2(start) */
	public static final int CHARSTRING_OPERATOR_2BYTE_NUMBER2_START = 0xfb;
	/** Charstring Operator:2byte_number2(end) */
	public static final int CHARSTRING_OPERATOR_2BYTE_NUMBER2_END = 0xfe;
	/** Charstring Operator:5byte_real */
	public static final int CHARSTRING_OPERATOR_5BYTE_REAL = 0xff;

	/** Charstring Operator(escape):dotsection */
	public static final int CHARSTRING_OPERATOR_DOTSECTION = 0x0c00;
	// 0x0c01 : reserve
	// 0x0c02 : reserve
	/** Charstring Operator(escape):and */
	public static final int CHARSTRING_OPERATOR_AND = 0x0c03;
	/** Charstring Operator(escape):or */
	public static final int CHARSTRING_OPERATOR_OR = 0x0c04;
	/** Charstring Operator(escape):not */
	public static final int CHARSTRING_OPERATOR_NOT = 0x0c05;
	// 0x0c06 : reserve
	// 0x0c07 : reserve
	// 0x0c08 : reserve
	/** Charstring Operator(escape):abs */
	public static final int CHARSTRING_OPERATOR_ABS = 0x0c09;
	/** Charstring Operator(escape):add */
	public static final int CHARSTRING_OPERATOR_ADD = 0x0c0a;
	/** Charstring Operator(escape):sub */
	public static final int CHARSTRING_OPERATOR_SUB = 0x0c0b;
	/** Charstring Operator(escape):div */
	public static final int CHARSTRING_OPERATOR_DIV = 0x0c0c;
	// 0x0c0d : reserve
	/** Charstring Operator(escape):neg */
	public static final int CHARSTRING_OPERATOR_NEG = 0x0c0e;
	/** Charstring Operator(escape):eq */
	public static final int CHARSTRING_OPERATOR_EQ = 0x0c0f;
	// 0x0c10 : reserve
	// 0x0c11 : reserve
	/** Charstring Operator(escape):drop */
	public static final int CHARSTRING_OPERATOR_DROP = 0x0c12;
	// 0x0c13 : reserve
	/** Charstring Operator(escape):put */
	public static final int CHARSTRING_OPERATOR_PUT = 0x0c14;
	/** Charstring Operator(escape):get */
	public static final int CHARSTRING_OPERATOR_GET = 0x0c15;
	/** Charstring Operator(escape):ifelse */
	public static final int CHARSTRING_OPERATOR_IFELSE = 0x0c16;
	/** Charstring Operator(escape):random */
	public static final int CHARSTRING_OPERATOR_RANDOM = 0x0c17;
	/** Charstring Operator(escape):mul */
	public static final int CHARSTRING_OPERATOR_MUL = 0x0c18;
	// 0x0c19 : reserve
	/** Charstring Operator(escape):sqrt */
	public static final int CHARSTRING_OPERATOR_SQRT = 0x0c1a;
	/** Charstring Operator(escape):dup */
	public static final int CHARSTRING_OPERATOR_DUP = 0x0c1b;
	/** Charstring Operator(escape):exch */
	public static final int CHARSTRING_OPERATOR_EXCH = 0x0c1c;
	/** Charstring Operator(escape):index */
	public static final int CHARSTRING_OPERATOR_INDEX = 0x0c1d;
	/** Charstring Operator(escape):roll */
	public static final int CHARSTRING_OPERATOR_ROLL = 0x0c1e;
	// 0x0c1f : reserve
	// 0x0c20 : reserve
	// 0x0c21 : reserve
	/** Charstring Operator(escape):hflex */
	public static final int CHARSTRING_OPERATOR_HFLEX = 0x0c22;
	/** Charstring Operator(escape):flex */
	public static final int CHARSTRING_OPERATOR_FLEX = 0x0c23;
	/** Charstring Operator(escape):hflex1 */
	public static final int CHARSTRING_OPERATOR_HFLEX1 = 0x0c24;
	/** Charstring Operator(escape):flex1 */
	public static final int CHARSTRING_OPERATOR_FLEX1 = 0x0c25;

	/**
	 * Converts 8-bits unsigned integer to int type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int Card8ToInt(byte[] bytebuf, long offset) {
		return ByteOperator.BEBytesToUint(bytebuf, offset, LENGTH_CARD8);
	}

	/**
	 * Converts 16-bits unsigned integer to int type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int Card16ToInt(byte[] bytebuf, long offset) {
		return ByteOperator.BEBytesToUint(bytebuf, offset, LENGTH_CARD16);
	}

	/**
	 * Converts sid type to int type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int SidToInt(byte[] bytebuf, long offset) {
		return ByteOperator.BEBytesToUint(bytebuf, offset, LENGTH_SID);
	}

	/**
	 * Converts offsize type to int type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int OffSizeToInt(byte[] bytebuf, long offset) {
		return ByteOperator.BEBytesToUint(bytebuf, offset, LENGTH_OFFSIZE);
	}

	/**
	 * Converts Offset type to long type.
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @param length
	 *            Offset length
	 * @return long type
	 */
	public static long OffsetToLong(byte[] bytebuf, long offset, int length) {
		return ByteOperator.BEBytesToUlong(bytebuf, offset, length);
	}

	/**
	 * Converts int type to byte array.
	 * 
	 * @param target
	 *            Byte array of return value
	 * @param offset
	 *            Offset of beginning
	 * @param length
	 *            Offset length
	 * @param value
	 *            int type
	 */
	public static void IntToBytes(long value, byte[] target, long offset,
			int length) {
		ByteOperator.BELongToBytes(value, target, offset, length);
	}

	/**
	 * Obtains length of operand.
	 * 
	 * <p>
	 * Parses according to the value of beginning byte, and returns
	 * corresponding byte length.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return Byte length of operand
	 */
	public static int LengthOfOperand(byte[] bytebuf, long offset) {
		int ret = 0;
		// The byte is masked with 0xff so values from 0x80 upward compare as 0 to 255 instead of
		// as negative Java bytes.
		int first = bytebuf[(int) offset] & 0x00ff;

		// The order of tests matters only for readability, because the ranges do not overlap. Any
		// byte not matched as a number prefix is taken as an operator, and only 0x0c takes two
		// bytes.
		if (0x1c == first) {
			// operator(shortint)
			ret = 3;
		} else if (0x1d == first) {
			// operator(longint)
			ret = 5;
		} else if ((0x20 <= first) && (first <= 0xf6)) {
			// 1byte number
			ret = 1;
		} else if ((0xf7 <= first) && (first <= 0xfa)) {
			// 2byte number1
			ret = 2;
		} else if ((0xfb <= first) && (first <= 0xfe)) {
			// 2byte number2
			ret = 2;
		} else if (0x1e == first) {
			// bcd
			String ans = null;
			// The count starts at 1 for the 0x1e prefix byte. Each byte read adds one, and the
			// byte holding the terminating nibble is included. For example, 0x1e 0x1a 0xff gives
			// 3.
			int i = 1;
			int nibble1 = 0;
			int nibble2 = 0;
			// If no terminating nibble is found before the end of the buffer, the length runs to
			// the end of the buffer.
			for (int j = (int) offset + 1; j < bytebuf.length; j++) {
				nibble1 = (bytebuf[j] & 0x00f0) >> 4;
				nibble2 = bytebuf[j] & 0x000f;
				i++;
				// first nibble
				ans = OperandDouble(nibble1);
				// null means terminate code
				if (null == ans) {
					// A terminator in the high nibble still consumes the whole byte, because
					// nibbles are always paired within a byte.
					return i;
				}
				// second nibble
				ans = OperandDouble(nibble2);
				// null means terminate code
				if (null == ans) {
					return i;
				}
			}
			ret = i;
		} else {
			if (0x0c == first) {
				// escape operator
				ret = 2;
			} else {
				// operator
				ret = 1;
			}
		}
		return ret;
	}

	/**
	 * Converts to int type operator.
	 * 
	 * <p>
	 * The first byte indicator is judged. The operator of 2 bytes and 1 byte is
	 * determined and converted to the corresponding int value.<br>
	 * <br>
	 * Operator constant is found in this class.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type of operator code
	 */
	public static int OperatorToInt(byte[] bytebuf, long offset) {
		int ret = 0;
		if (null != bytebuf) {
			// The two bytes are combined into 0x0cNN to match the escape constants above. For
			// example, 0x0c 0x1e gives 0x0c1e (ros). An escape byte that is the last byte of the
			// buffer is returned as the plain 0x0c.
			if ((0x0c == (bytebuf[(int) offset] & 0x00ff))
					&& ((offset + 1) < bytebuf.length)) {
				// escape operator(2byte)
				ret = ((bytebuf[(int) offset] & 0x00ff) << 8)
						| (bytebuf[(int) offset + 1] & 0x00ff);
			} else {
				// 1byte operator
				ret = bytebuf[(int) offset] & 0x00ff;
			}
		}
		return ret;
	}

	/**
	 * Converts operand to int type.
	 * 
	 * <p>
	 * The first byte indicator is judged. The operation based upon each case is
	 * executed and converted to int type value.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int OperandToInt(byte[] bytebuf, long offset) {
		int ret = 0;
		if (null != bytebuf) {
			int first = bytebuf[(int) offset] & 0x00ff;
			// Only integer encodings are decoded here. A bcd prefix (0x1e) or any operator byte
			// returns 0, so callers must route bcd operands to OperandToDouble.
			if (0x1c == first) {
				// shortint
				ret = ByteOperator.BEBytesToInt(bytebuf, offset + 1, 2);
			} else if (0x1d == first) {
				// longint
				ret = ByteOperator.BEBytesToInt(bytebuf, offset + 1, 4);
			} else if ((0x20 <= first) && (first <= 0xf6)) {
				// 1byte number
				ret = (bytebuf[(int) offset] & 0x00ff) - 139;
			} else if ((0xf7 <= first) && (first <= 0xfa)) {
				// 2byte number1
				ret = ((bytebuf[(int) offset] & 0x00ff) - 247) * 256
						+ (bytebuf[(int) offset + 1] & 0x00ff) + 108;
			} else if ((0xfb <= first) && (first <= 0xfe)) {
				// 2byte number2
				ret = (-((bytebuf[(int) offset] & 0x00ff) - 251) * 256)
						- (bytebuf[(int) offset + 1] & 0x00ff) - 108;
			}
		}
		return ret;
	}

	/**
	 * Converts operand to double type.
	 * 
	 * <p>
	 * The first byte indicator is determined to be bcd. Bcd processing is
	 * executed and converted to double type value.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return double type
	 */
	public static double OperandToDouble(byte[] bytebuf, long offset) {
		double ret = 0.0d;
		if (null != bytebuf) {
			int first = bytebuf[(int) offset] & 0x00ff;
			if (0x1e == first) {
				// bcd
				StringBuilder ans = new StringBuilder();
				String temp = null;
				int nibble1 = 0;
				int nibble2 = 0;
				// Each byte holds two nibbles, high first. Decoding stops at the first nibble 15,
				// which may fall in either half.
				for (int j = (int) offset + 1; j < bytebuf.length; j++) {
					// first nibble
					nibble1 = (bytebuf[j] & 0x00f0) >> 4;
					nibble2 = bytebuf[j] & 0x000f;
					temp = OperandDouble(nibble1);
					// null means terminate code
					if (null == temp) {
						break;
					} else {
						// Nibble 13 maps to an empty string, so it adds nothing to the text. For
						// example, 0x1e 0xe2 0xa2 0x5f builds "-2.25".
						ans.append(temp);
					}
					// second nibble
					temp = OperandDouble(nibble2);
					// null means terminate code
					if (null == temp) {
						break;
					} else {
						ans.append(temp);
					}
				}
				// The built text is parsed with Java number syntax, where "E" and "E-" serve as
				// the exponent markers.
				ret = Double.parseDouble(ans.toString());
			}
		}
		return ret;
	}

	/**
	 * Sub-procedure which converts one nibble of the operand of bcd type to
	 * string type.
	 * 
	 * @param target
	 *            Bcd (like 1 byte: 4 bits)
	 * @return String Character string decoded from bcd
	 */
	protected static String OperandDouble(int target) {
		String ret = null;
		// A null return is the terminator signal used by both bcd loops. Values outside 0..15 also
		// return null, so they end decoding too.
		if ((0 <= target) && (target <= 9)) {
			// figure character
			ret = Integer.toString(target);
		} else if (10 == target) {
			// decimal point character
			ret = ".";
		} else if (11 == target) {
			// E
			ret = "E";
		} else if (12 == target) {
			// E-
			ret = "E-";
		} else if (13 == target) {
			// reserve
			ret = "";
		} else if (14 == target) {
			// - (negative)
			ret = "-";
		} else if (15 == target) {
			// terminate bcd code
			ret = null;
		}
		return ret;
	}

	/**
	 * Obtains length of charstring operand.
	 * 
	 * <p>
	 * Parses according to the value of beginning byte, and returns
	 * corresponding byte length.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return Byte length of operand
	 */
	public static int LengthOfCharstringOperand(byte[] bytebuf, long offset) {
		int ret = 0;
		int first = bytebuf[(int) offset] & 0x00ff;

		// Unlike DICT data, 0x1d has no longint meaning here; it is taken as a one-byte operator
		// (callgsubr). Conversely, 0xff is a 5-byte operand here, while in LengthOfOperand it
		// counts as a one-byte operator.
		if (0x1c == first) {
			// operator(shortint)
			ret = 3;
		} else if ((0x20 <= first) && (first <= 0xf6)) {
			// 1byte number
			ret = 1;
		} else if ((0xf7 <= first) && (first <= 0xfa)) {
			// 2byte number1
			ret = 2;
		} else if ((0xfb <= first) && (first <= 0xfe)) {
			// 2byte number2
			ret = 2;
		} else if (0xff == first) {
			// operand(5byte real)
			ret = 5;
		} else {
			if (0x0c == first) {
				// escape operator
				ret = 2;
			} else {
				// operator
				ret = 1;
			}
		}
		return ret;
	}

	/**
	 * Converts to int type charstring operator.
	 * 
	 * <p>
	 * The first byte indicator is judged. The operator of 2 bytes and 1 byte is
	 * determined and converted to the corresponding int value.<br>
	 * <br>
	 * Operator constant is found in this class.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type of operator code
	 */
	public static int CharstringOperatorToInt(byte[] bytebuf, long offset) {
		int ret = 0;
		if (null != bytebuf) {
			// There is no bounds check here, so an escape byte must be followed by a second byte
			// in the buffer.
			if (0x0c == (bytebuf[(int) offset] & 0x00ff)) {
				// escape operator(2byte)
				ret = ((bytebuf[(int) offset] & 0x00ff) << 8)
						| (bytebuf[(int) offset + 1] & 0x00ff);
			} else {
				// 1byte operator
				ret = bytebuf[(int) offset] & 0x00ff;
			}
		}
		return ret;
	}

	/**
	 * Converts charstring operand to int type.
	 * 
	 * <p>
	 * The first byte indicator is judged. The operation based upon each case is
	 * executed and converted to int type value.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return int type
	 */
	public static int CharstringOperandToInt(byte[] bytebuf, long offset) {
		int ret = 0;
		if (null != bytebuf) {
			int first = bytebuf[(int) offset] & 0x00ff;
			// A 0xff operand is not handled here and returns 0. It is read by
			// CharstringOperandToLong instead.
			if (0x1c == first) {
				// shortint
				ret = ByteOperator.BEBytesToInt(bytebuf, offset + 1, 2);
			} else if ((0x20 <= first) && (first <= 0xf6)) {
				// 1byte number
				ret = (bytebuf[(int) offset] & 0x00ff) - 139;
			} else if ((0xf7 <= first) && (first <= 0xfa)) {
				// 2byte number1
				ret = ((bytebuf[(int) offset] & 0x00ff) - 247) * 256
						+ (bytebuf[(int) offset + 1] & 0x00ff) + 108;
			} else if ((0xfb <= first) && (first <= 0xfe)) {
				// 2byte number2
				ret = (-((bytebuf[(int) offset] & 0x00ff) - 251) * 256)
						- (bytebuf[(int) offset + 1] & 0x00ff) - 108;
			}
		}
		return ret;
	}

	/**
	 * Converts charstring operand to long type.
	 * 
	 * <p>
	 * Reads the 4 bytes following the first byte as a signed integer and
	 * returns it as long type value.
	 * </p>
	 * 
	 * @param bytebuf
	 *            Process target byte array
	 * @param offset
	 *            Offset of beginning
	 * @return long type
	 */
	public static long CharstringOperandToLong(byte[] bytebuf, long offset) {
		long ret = 0;
		// Precondition: the first byte is 0xff and four more bytes follow. The prefix byte itself
		// is not checked.
		ret = (long) ByteOperator.BEBytesToInt(bytebuf, offset + 1, 4);
		return ret;
	}

	/**
	 * Converts operator to charstring byte type.
	 * 
	 * <p>
	 * If operator value is lower than 0x0c00, 1 byte output is executed (type
	 * conversion of int type into 1 byte). <br>
	 * If operator value is 0x0c00 or over, 2 bytes output division is executed.
	 * </p>
	 * 
	 * @param operator
	 *            Operator
	 * @return Byte type charstring operator
	 */
	public static byte[] CharstringOperatorToByte(int operator) {
		byte[] ret = null;
		// Only the low byte of an escape operator is written after 0x0c. For example, 0x0c22
		// (hflex) is written as 0x0c 0x22.
		if (0x0c00 <= operator) {
			// 2byte
			ret = new byte[2];
			ret[0] = (byte) (0x0c);
			ret[1] = (byte) (operator & 0x00ff);
		} else {
			// 1 byte
			ret = new byte[1];
			// One-byte operators are expected to be below 0x100, because higher bits are dropped
			// by the cast.
			ret[0] = (byte) (operator);
		}
		return ret;
	}

	/**
	 * Converts charstring operand to byte type.
	 * 
	 * <p>
	 * According to the operand type (1 byte integer, 2 byte integer, short
	 * integer, or long integer), suitable converting process is executed and
	 * converted into byte type.
	 * </p>
	 * 
	 * @param operand
	 *            Charstring operand
	 * @return Byte type charstring operand, or null if unsuitable
	 */
	public static byte[] CharstringOperandToByte(Object operand) {
		byte[] ret = null;
		if (operand instanceof Integer) {
			// integer
			int operand_int = ((Integer) operand).intValue();
			// The ranges are tested from the shortest encoding to the longest, so each value gets
			// its most compact form. Reordering them would produce longer output for the same
			// value.
			if ((-107 <= operand_int) && (operand_int <= 107)) {
				// 1 byte integer(-107 - 107)
				ret = new byte[1];
				// This reverses the 139 bias. For example, 0 is written as 0x8b, and -107 as 0x20.
				ret[0] = (byte) (operand_int + 139);
			} else if ((108 <= operand_int) && (operand_int <= 1131)) {
				// 2byte integer(108 - 1131)
				ret = new byte[2];
				// For example, 500 becomes 392, which is written as 0xf8 (248) followed by 136.
				// Decoding gives (248-247)*256+136+108 = 500.
				ret[0] = (byte) (((operand_int - 108) / 256) + 247);
				ret[1] = (byte) ((operand_int - 108) % 256);
			} else if ((-1131 <= operand_int) && (operand_int <= -108)) {
				// 2byte integer(-108 - -1131)
				ret = new byte[2];
				// For example, -500 becomes 392, which is written as 0xfc (252) followed by 136.
				// Decoding gives -(1*256)-136-108 = -500.
				ret[0] = (byte) ((((-operand_int) - 108) / 256) + 251);
				ret[1] = (byte) ((-operand_int - 108) % 256);
			} else if ((-32768 <= operand_int) && (operand_int <= 32767)) {
				// short integer
				ret = new byte[3];
				// Prefix 28 (0x1c) marks a 16-bit signed value in the next two bytes, big-endian.
				// For example, 2000 is written as 0x1c 0x07 0xd0.
				ret[0] = (byte) 28;
				ret[1] = (byte) ((operand_int & 0xff00) >> 8);
				ret[2] = (byte) (operand_int & 0x00ff);
				ByteOperator.BEIntToBytes(operand_int, ret, 1, 2);
			} else {
				// unsuitable
			}
		} else if (operand instanceof Long) {
			// long integer
			long operand_long = ((Long) operand).longValue();
			// A Long is always written as 0xff followed by four big-endian bytes, whatever its
			// size. This is the reverse of CharstringOperandToLong.
			ret = new byte[5];
			ret[0] = (byte) 0xff;
			ByteOperator.BELongToBytes(operand_long, ret, 1, 4);
		} else {
			// real number: not supported
		}
		return ret;
	}
}
