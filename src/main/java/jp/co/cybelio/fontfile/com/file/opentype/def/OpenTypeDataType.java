package jp.co.cybelio.fontfile.com.file.opentype.def;

import jp.co.cybelio.fontfile.com.util.ByteOperator;

/*****************************************
 * OpenType data types and their conversions
 *****************************************/
public class OpenTypeDataType {

	/** CVSID */
	public static final String cvsid = "$Revision: 8.1 $";

	/** Byte lengths of the OpenType data types */
	public static final int LENGTH_BYTE		 = 1;
	/**
	 * CHAR is a one-byte signed value and BYTE its unsigned twin; both are read through the same
	 * one-byte length.
	 */
	public static final int LENGTH_CHAR		 = 1;

	public static final int LENGTH_USHORT		 = 2;
	public static final int LENGTH_SHORT		 = 2;
	public static final int LENGTH_UINT24		 = 3;

	public static final int LENGTH_ULONG		 = 4;
	public static final int LENGTH_LONG		 = 4;
	public static final int LENGTH_FIXED		 = 4;
	/**
	 * FIXED is split into a 2-byte integer part and a 2-byte fraction part; the two must add up to
	 * LENGTH_FIXED.
	 */
	public static final int LENGTH_FIXED_UPPER = 2;
	public static final int LENGTH_FIXED_LOWER = 2;

	public static final int LENGTH_FUNIT		 = 2;

	public static final int LENGTH_FWORD		 = 2;
	public static final int LENGTH_UFWORD		 = 2;
	public static final int LENGTH_F2DOT14		 = 2;

	public static final int LENGTH_LONGDATETIME = 8;

	public static final int LENGTH_TAG			 = 4;
	public static final int LENGTH_GLYPHID		 = 2;
	public static final int LENGTH_OFFSET		 = 2;

	/**
	 * Returns the exponent of the largest power of 2 not greater than num.
	 * @param num value to examine
	 * @return floor(log2(num)), or 0 for values below 2
	 *****************************************/
	public static int PowerOf2(int num) {
		// Halving until below 2 counts the doublings: 13 -> 6 -> 3 -> 1 gives 3, and 16 gives 4.
		// Zero and negative input give 0.
		int value =num;
		int power = 0;

		while(value >= 2){
			power++;
			value /= 2;
		}

		return power;
	}

	/**
	 * Converts bytes to a string in the given charset,
	 * falling back to the default charset.
	 * @param bytes source bytes
	 * @param index start position
	 * @param length number of bytes
	 * @param charsetName charset name
	 * @return converted string
	 *****************************************/
	public static String BytesToString(byte[] bytes, long index, int length, String charsetName){
		// When the charset conversion yields null, the same bytes are read again with a null
		// charset name.
		String result = ByteOperator.BytesToString(bytes,index,length, charsetName);
		if(result == null)
			result = ByteOperator.BytesToString(bytes,index,length, null);

		return result;
	}

	/**
	 * Reads a 4-byte value as an ASCII string (e.g. a tag).
	 * @param bytes source bytes
	 * @param index start position
	 * @return converted string, or null if bytes is null
	 *****************************************/
	public static String UlongToAsciiString(byte[] bytes, long index) {
		String tag = null;
		String charsetName="ASCII";

		if(bytes != null){
			// A tag is always four bytes, so the read length is fixed at LENGTH_ULONG and does not
			// depend on the content.
			tag = ByteOperator.BytesToString(bytes , index , LENGTH_ULONG,charsetName);
			if(tag == null)
				tag = ByteOperator.BytesToString(bytes , index , LENGTH_ULONG,null);
		}

		return tag;
	}

	/**
	 * Converts the whole byte array to an ASCII string.
	 * @param bytes source bytes
	 * @return converted string, or null if bytes is null
	 *****************************************/
	public static String FixedToAsciiString(byte[] bytes) {
		String tag = null;
		String charsetName="ASCII";

		if(bytes != null){
			// The whole array is converted, starting at 0, so the caller decides the length by the
			// array it passes.
			tag = ByteOperator.BytesToString(bytes , 0 , bytes.length, charsetName);
			if(tag == null)
				tag = ByteOperator.BytesToString(bytes, 0 , bytes.length, null);
		}

		return tag;
	}

	/**
	 * Reads a Pascal string (length-prefixed) as an ASCII string.
	 * @param bytes source bytes
	 * @param index start position
	 * @return converted string
	 *****************************************/
	public static String PascalStringToAsciiString(byte[] bytes , long index) {
		String str = null;

		String charsetName="ASCII";

		// The length prefix is read by ByteOperator; only the charset is chosen here, with the
		// same null-charset retry.
		str = ByteOperator.PascalStringToString(bytes , index , charsetName);
		if(str == null)
			str = ByteOperator.PascalStringToString(bytes , index , null);
		return str;
	}


	/**
	 * Reads an unsigned BYTE value.
	 * @param bytes source bytes
	 * @param index position
	 * @return value
	 *****************************************/
	public static int ByteToInt(byte[] bytes , long index) {
		// Read as unsigned, so 0xFF gives 255. CharToInt reads the same byte as signed and gives
		// -1.
		return ByteOperator.BEBytesToUint(bytes , index , LENGTH_BYTE);
	}

	/**
	 * Reads a signed CHAR value.
	 * @param bytes source bytes
	 * @param index position
	 * @return value
	 *****************************************/
	public static int CharToInt(byte[] bytes , long index) {
		return ByteOperator.BEBytesToInt(bytes , index , LENGTH_CHAR);
	}

	/**
	 * Reads a USHORT value.
	 * @param bytes source bytes
	 * @param index position
	 * @return value
	 *****************************************/
	public static int UshortToInt(byte[] bytes , long index) {
		return ByteOperator.BEBytesToUint(bytes , index , LENGTH_USHORT);
	}

	/**
	 * Reads a SHORT value.
	 * @param bytes source bytes
	 * @param index position
	 * @return value
	 *****************************************/
	public static int ShortToInt(byte[] bytes , long index) {
		return ByteOperator.BEBytesToInt(bytes , index , LENGTH_SHORT);
	}

	/**
	 * Reads an FWORD value.
	 * @param bytes source bytes
	 * @param index position
	 * @return value
	 *****************************************/
	public static int FwordToInt(byte[] bytes , long index) {
		return ByteOperator.BEBytesToInt(bytes , index , LENGTH_FWORD);
	}

	/**
	 * Reads a ULONG value.
	 * @param bytes source bytes
	 * @param index position
	 * @return value
	 *****************************************/
	public static long UlongToLong(byte[] bytes , long index) {
		return ByteOperator.BEBytesToUlong(bytes , index , LENGTH_ULONG);
	}

	/**
	 * Reads a UINT24 value.
	 * @param bytes source bytes
	 * @param index position
	 * @return value
	 *****************************************/
	public static long UINT24ToLong(byte[] bytes , long index) {
		return ByteOperator.BEBytesToUlong(bytes , index , LENGTH_UINT24);
	}

	/**
	 * Reads a FIXED (16.16) value.
	 * @param bytes source bytes
	 * @param index position
	 * @return value
	 *****************************************/
	public static double FixedToDouble(byte[] bytes , long index) {
		// Reads 16.16 data, so the bytes 00 01 80 00 give 1.5.
		return ByteOperator.BEBytesToDouble(bytes , index , LENGTH_FIXED_UPPER , LENGTH_FIXED_LOWER);
	}


	/**
	 * Writes a value as a CHAR.
	 * @param src value
	 * @param dest destination bytes
	 * @param index position
	 *****************************************/
	public static void IntToCharBytes(int src, byte[] dest ,long index) {
		ByteOperator.BEIntToBytes(src, dest , index , LENGTH_CHAR);
	}

	/**
	 * Writes a value as a SHORT.
	 * @param src value
	 * @param dest destination bytes
	 * @param index position
	 *****************************************/
	public static void IntToShortBytes(int src, byte[] dest ,long index) {
		ByteOperator.BEIntToBytes(src, dest , index , LENGTH_SHORT);
	}

	/**
	 * Writes a value as a USHORT.
	 * @param src value
	 * @param dest destination bytes
	 * @param index position
	 *****************************************/
	public static void IntToUshortBytes(int src, byte[] dest ,long index) {
		ByteOperator.BEIntToBytes(src, dest , index , LENGTH_USHORT);
	}

	/**
	 * Writes a value as a ULONG.
	 * @param src value
	 * @param dest destination bytes
	 * @param index position
	 *****************************************/
	public static void LongToUlongBytes(long src, byte[] dest ,long index) {
		ByteOperator.BELongToBytes(src, dest, index , LENGTH_ULONG);
	}

	/**
	 * Writes a value as a FIXED (16.16).
	 * @param src value
	 * @param dest destination bytes
	 * @param index position
	 *****************************************/
	public static void DoubleToFixed(double src, byte[] dest ,long index) {
		ByteOperator.BEDoubleToBytes(src, dest , index , LENGTH_FIXED_UPPER ,LENGTH_FIXED_LOWER);
	}


	/**
	 * Writes the first 4 bytes of a string (e.g. a tag) as a ULONG.
	 * Nothing is written if dest is null or too short.
	 * @param src string to write
	 * @param dest destination bytes
	 * @param index position
	 *****************************************/
	public static void StringToUlongBytes(String src, byte[] dest, long index) {
		// The bounds check covers only dest. A null src, or a src that encodes to fewer than four
		// bytes, makes the copy below throw.
		if(dest != null && index + LENGTH_ULONG <= dest.length){
			byte[] buf = null;
			try {
				// If the ASCII charset cannot be used, the platform default encoding is used
				// instead.
				buf = src.getBytes("ASCII");
			} catch (Exception e) {
				buf = src.getBytes();
			}
			// Only the first four encoded bytes are copied; longer strings are cut off.
			System.arraycopy(buf, 0, dest, (int)index, LENGTH_ULONG);
		}
	}


	/**
	 * Calculates the table checksum as the sum of its ULONG words.
	 * @param bytes table data
	 * @return checksum
	 *****************************************/
	public static long CalcCheckSum(byte[] bytes){
		long check = 0;
		if(bytes != null){
			long cursor = 0;
			// sum every 4-byte word
			while(cursor < bytes.length){
				check += UlongToLong(bytes, cursor);
				cursor  += 4;
			}
			// pad the trailing bytes to a full word and add it
			if(bytes.length %4 != 0){
				byte[] home = new byte[4];
				int offset = bytes.length%4 ;
				for(int i = 0 ;i < offset ; i++){
					home[i] = bytes[bytes.length - (offset - i)];
				}
				check += UlongToLong(home, 0);
			}
		}
		// The sum is kept in a long and is not reduced to 32 bits here.
		return check;
	}

}
