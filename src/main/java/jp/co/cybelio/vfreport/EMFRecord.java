/*
 * Builds one EMF record as a little-endian byte array that callers fill field by field. The
 * constructor takes the type from emr[0] and the size from emr[1] plus an optional fill, sizes the
 * buffer, and writes those two values as the 8-byte header. The set*Parameter overloads then store
 * 8-, 16- or 32-bit values or strings at caller-given byte offsets through the private converters.
 * Each setter reports with false when its data would run past the buffer end. getfEMFRecordBuffer
 * hands back the finished bytes.
 */
package jp.co.cybelio.vfreport;

/**
 * EMFのレコードをあらわす.<br>
 *
 */
public class EMFRecord implements EMFFixedVariables
{
	
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * Record type taken from emr[0]; written once into bytes 0-3 by the constructor.
	 */
	private int fRecordType;/** レコードタイプ **/
	/**
	 * Size written into bytes 4-7: emr[1] plus fill, which can differ from the buffer length when
	 * useOriginalSize is true.
	 */
	private int fRecordSize;/** レコードサイズ **/
	/**
	 * Holds the whole record, header included; every setter writes straight into this array.
	 */
	private byte[] fEMFRecordBuffer;/** レコードバッファ **/
	
	/**
	 * EMFRecordのコンストラクタ.<br>
	 *
	 * @param 	emr				配列
	 */
	public EMFRecord(int[] emr)
	{
		// Uses no fill and sizes the buffer from the adjusted size, so the buffer is exactly
		// emr[1] bytes.
		this(emr,0);
	}

	/**
	 * Same as the three-argument form with useOriginalSize false, so the buffer length always
	 * equals emr[1] + fill.
	 */
	public EMFRecord(int[] emr, int fill)
	{
		this(emr,fill,false);
	}
	
	/**
	 * EMFRecordのコンストラクタ.<br>
	 *
	 * @param 	emr				配列
	 * @param 	fill				レコードサイズへの追加分
	 * @param 	useOriginalSize		バッファを元のサイズで確保するかどうか
	 */
	public EMFRecord(int[] emr, int fill, boolean useOriginalSize)
	{
		// emr must have at least two entries; only indexes 0 and 1 are read.
		fRecordType = emr[0];
		fRecordSize = emr[1];

		// Example: emr[1] = 16 and fill = 4 give a header size of 20.
		fRecordSize += fill;
		// With the example above, true allocates 16 bytes while the header still says 20; false
		// allocates all 20.
		if (useOriginalSize)
		{
			fEMFRecordBuffer = new byte[emr[1]];
		}
		else
		{
			// The two header writes that follow go through convert32bit2LEBA and their results are
			// ignored, so with a buffer shorter than 8 bytes the size (or the type, below 4 bytes)
			// is not written and no error is raised.
			fEMFRecordBuffer = new byte[fRecordSize];
		}
				
		//レコードタイプをセットする
		convert32bit2LEBA(fRecordType,fEMFRecordBuffer,0);
		//レコードサイズをセットする
		convert32bit2LEBA(fRecordSize,fEMFRecordBuffer,4);
	}
	
	/**
	 * Writes one int at offset; false when offset + 4 exceeds the buffer length.
	 */
	public boolean set32bitParameter(int offset, int p1)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		return true;
	}
	/**
	 * The longer overloads write values 4 bytes apart in argument order and stop at the first one
	 * that does not fit, so values before it stay written even though false is returned.
	 */
	public boolean set32bitParameter(int offset, int p1, int p2)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		// Example: offset 8 puts p1 in bytes 8-11 and p2 in bytes 12-15.
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		return true;
	}
	
	public boolean set32bitParameter(int offset, int p1, int p2, int p3)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		return true;
	}

	/**
	 * Four values fill 16 bytes from offset; a buffer of offset + 12 bytes keeps p1 to p3 and
	 * returns false on p4.
	 */
	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		return true;
	}

	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4, int p5)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		if (!convert32bit2LEBA(p5,fEMFRecordBuffer,offset+16))
		{
			return false;
		}
		return true;
	}

	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4, int p5, int p6)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		if (!convert32bit2LEBA(p5,fEMFRecordBuffer,offset+16))
		{
			return false;
		}
		if (!convert32bit2LEBA(p6,fEMFRecordBuffer,offset+20))
		{
			return false;
		}
		return true;
	}

	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4, int p5, int p6, int p7)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		if (!convert32bit2LEBA(p5,fEMFRecordBuffer,offset+16))
		{
			return false;
		}
		if (!convert32bit2LEBA(p6,fEMFRecordBuffer,offset+20))
		{
			return false;
		}
		if (!convert32bit2LEBA(p7,fEMFRecordBuffer,offset+24))
		{
			return false;
		}
		return true;
	}

	/**
	 * Eight values cover offset through offset + 31.
	 */
	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		if (!convert32bit2LEBA(p5,fEMFRecordBuffer,offset+16))
		{
			return false;
		}
		if (!convert32bit2LEBA(p6,fEMFRecordBuffer,offset+20))
		{
			return false;
		}
		if (!convert32bit2LEBA(p7,fEMFRecordBuffer,offset+24))
		{
			return false;
		}
		if (!convert32bit2LEBA(p8,fEMFRecordBuffer,offset+28))
		{
			return false;
		}
		return true;
	}

	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		if (!convert32bit2LEBA(p5,fEMFRecordBuffer,offset+16))
		{
			return false;
		}
		if (!convert32bit2LEBA(p6,fEMFRecordBuffer,offset+20))
		{
			return false;
		}
		if (!convert32bit2LEBA(p7,fEMFRecordBuffer,offset+24))
		{
			return false;
		}
		if (!convert32bit2LEBA(p8,fEMFRecordBuffer,offset+28))
		{
			return false;
		}
		if (!convert32bit2LEBA(p9,fEMFRecordBuffer,offset+32))
		{
			return false;
		}
		return true;
	}

	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		if (!convert32bit2LEBA(p5,fEMFRecordBuffer,offset+16))
		{
			return false;
		}
		if (!convert32bit2LEBA(p6,fEMFRecordBuffer,offset+20))
		{
			return false;
		}
		if (!convert32bit2LEBA(p7,fEMFRecordBuffer,offset+24))
		{
			return false;
		}
		if (!convert32bit2LEBA(p8,fEMFRecordBuffer,offset+28))
		{
			return false;
		}
		if (!convert32bit2LEBA(p9,fEMFRecordBuffer,offset+32))
		{
			return false;
		}
		if (!convert32bit2LEBA(p10,fEMFRecordBuffer,offset+36))
		{
			return false;
		}
		return true;
	}

	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		if (!convert32bit2LEBA(p5,fEMFRecordBuffer,offset+16))
		{
			return false;
		}
		if (!convert32bit2LEBA(p6,fEMFRecordBuffer,offset+20))
		{
			return false;
		}
		if (!convert32bit2LEBA(p7,fEMFRecordBuffer,offset+24))
		{
			return false;
		}
		if (!convert32bit2LEBA(p8,fEMFRecordBuffer,offset+28))
		{
			return false;
		}
		if (!convert32bit2LEBA(p9,fEMFRecordBuffer,offset+32))
		{
			return false;
		}
		if (!convert32bit2LEBA(p10,fEMFRecordBuffer,offset+36))
		{
			return false;
		}
		if (!convert32bit2LEBA(p11,fEMFRecordBuffer,offset+40))
		{
			return false;
		}
		return true;
	}

	/**
	 * Twelve values need offset + 48 bytes; the last one lands at offset + 44.
	 */
	public boolean set32bitParameter(int offset, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11, int p12)
	{
		if (!convert32bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert32bit2LEBA(p2,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert32bit2LEBA(p3,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert32bit2LEBA(p4,fEMFRecordBuffer,offset+12))
		{
			return false;
		}
		if (!convert32bit2LEBA(p5,fEMFRecordBuffer,offset+16))
		{
			return false;
		}
		if (!convert32bit2LEBA(p6,fEMFRecordBuffer,offset+20))
		{
			return false;
		}
		if (!convert32bit2LEBA(p7,fEMFRecordBuffer,offset+24))
		{
			return false;
		}
		if (!convert32bit2LEBA(p8,fEMFRecordBuffer,offset+28))
		{
			return false;
		}
		if (!convert32bit2LEBA(p9,fEMFRecordBuffer,offset+32))
		{
			return false;
		}
		if (!convert32bit2LEBA(p10,fEMFRecordBuffer,offset+36))
		{
			return false;
		}
		if (!convert32bit2LEBA(p11,fEMFRecordBuffer,offset+40))
		{
			return false;
		}
		if (!convert32bit2LEBA(p12,fEMFRecordBuffer,offset+44))
		{
			return false;
		}
		return true;
	}

	/**
	 * 16bitのパラメーターを指定位置にセットしていく.<br>
	 *
	 * @param 	offset				offset
	 * @param 	p1					パラメータ1
	 */
	public boolean set16bitParameter(int offset, short p1)
	{
		// Writes one short as two bytes, low byte first; false when offset + 2 exceeds the buffer.
		if (!convert16bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		return true;
	}
	/**
	 * Values are spaced 2 bytes apart, and like the 32-bit setters a failure part way leaves the
	 * earlier values written.
	 */
	public boolean set16bitParameter(int offset, short p1, short p2)
	{
		if (!convert16bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert16bit2LEBA(p2,fEMFRecordBuffer,offset+2))
		{
			return false;
		}
		return true;
	}

	public boolean set16bitParameter(int offset, short p1, short p2, short p3)
	{
		if (!convert16bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert16bit2LEBA(p2,fEMFRecordBuffer,offset+2))
		{
			return false;
		}
		if (!convert16bit2LEBA(p3,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		return true;
	}

	public boolean set16bitParameter(int offset, short p1, short p2, short p3, short p4)
	{
		if (!convert16bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert16bit2LEBA(p2,fEMFRecordBuffer,offset+2))
		{
			return false;
		}
		if (!convert16bit2LEBA(p3,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert16bit2LEBA(p4,fEMFRecordBuffer,offset+6))
		{
			return false;
		}
		return true;
	}

	public boolean set16bitParameter(int offset, short p1, short p2, short p3, short p4, short p5)
	{
		if (!convert16bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert16bit2LEBA(p2,fEMFRecordBuffer,offset+2))
		{
			return false;
		}
		if (!convert16bit2LEBA(p3,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert16bit2LEBA(p4,fEMFRecordBuffer,offset+6))
		{
			return false;
		}
		if (!convert16bit2LEBA(p5,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		return true;
	}

	public boolean set16bitParameter(int offset, short p1, short p2, short p3, short p4, short p5, short p6)
	{
		if (!convert16bit2LEBA(p1,fEMFRecordBuffer,offset))
		{
			return false;
		}
		if (!convert16bit2LEBA(p2,fEMFRecordBuffer,offset+2))
		{
			return false;
		}
		if (!convert16bit2LEBA(p3,fEMFRecordBuffer,offset+4))
		{
			return false;
		}
		if (!convert16bit2LEBA(p4,fEMFRecordBuffer,offset+6))
		{
			return false;
		}
		if (!convert16bit2LEBA(p5,fEMFRecordBuffer,offset+8))
		{
			return false;
		}
		if (!convert16bit2LEBA(p6,fEMFRecordBuffer,offset+10))
		{
			return false;
		}
		return true;
	}

	/**
	 * 8bitのパラメーターを指定位置にセットしていく.<br>
	 *
	 * @param 	offset				offset
	 * @param 	p1					パラメータ1
	 */
	public boolean set8bitParameter(int offset, byte p1)
	{
		// The 8-bit setters check the last index they touch before writing anything, so unlike the
		// 16- and 32-bit setters they either write all bytes or none.
		if (fEMFRecordBuffer.length <= offset)
		{
			return false;
		}
		fEMFRecordBuffer[offset] = p1;
		return true;
	}
	
	/**
	 * Requires offset + 1 to be a valid index; with a 10-byte buffer, offset 9 fails and offset 8
	 * succeeds.
	 */
	public boolean set8bitParameter(int offset, byte p1, byte p2)
	{
		if (fEMFRecordBuffer.length <= offset+1)
		{
			return false;
		}
		fEMFRecordBuffer[offset] = p1;
		fEMFRecordBuffer[offset+1] = p2;
		return true;
	}

	public boolean set8bitParameter(int offset, byte p1, byte p2, byte p3)
	{
		if (fEMFRecordBuffer.length <= offset+2)
		{
			return false;
		}
		fEMFRecordBuffer[offset] = p1;
		fEMFRecordBuffer[offset+1] = p2;
		fEMFRecordBuffer[offset+2] = p3;
		return true;
	}

	public boolean set8bitParameter(int offset, byte p1, byte p2, byte p3, byte p4)
	{
		if (fEMFRecordBuffer.length <= offset+3)
		{
			return false;
		}
		fEMFRecordBuffer[offset] = p1;
		fEMFRecordBuffer[offset+1] = p2;
		fEMFRecordBuffer[offset+2] = p3;
		fEMFRecordBuffer[offset+3] = p4;
		return true;
	}

	/**
	 * 文字列のパラメーターを指定位置にAscii文字でセットしていく.<br>
	 *
	 * @param 	offset				offset
	 * @param 	str					文字列
	 */
	public boolean setAsciiParameter(int offset, String str)
	{
		// Stores one byte per char with no length prefix or terminator; the caller must reserve
		// str.length() bytes.
		if (!convertString2JIS8BA(str,fEMFRecordBuffer,offset))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * 文字列のパラメーターを指定位置にUnicode文字でセットしていく.<br>
	 *
	 * @param 	offset				offset
	 * @param 	str					文字列
	 */
	public boolean setUnicodeParameter(int offset, String str)
	{
		// Stores two bytes per char with no terminator, so the caller must reserve str.length() *
		// 2 bytes.
		if (!convertString2UCBA(str,fEMFRecordBuffer,offset))
		{
			return false;
		}
		return true;
	}

	/**
	 * レコードサイズ取得
	 *
	 * @return		レコードサイズ
	 */
	public int getfRecordSize()
	{
		// Returns the header size including fill, not necessarily the buffer length.
		return fRecordSize;
	}

	/**
	 * EMFレコードを取得.<br>
	 *
	 * @return	EMFレコード
	 */
	public byte[] getfEMFRecordBuffer()
	{
		// Returns the internal array itself, so changes the caller makes later alter this record.
		return fEMFRecordBuffer;
	}
	
	/**
	 * 32bitの値をリトルエンディアン/バイト配列に変換する.<br>
	 *
	 * @param 	srcVal 			変換元となる32bitの値　
	 * @param 	destBuff 		変換先となるBuffer
	 * @param 	offset 			変換先となるBufferへ格納するOffset
	 * @return	大丈夫な場合はtrue/問題があるときはfalse
	 **/
	private boolean convert32bit2LEBA(int srcVal, byte[] destBuff, int offset)
	{
		// Checks only the upper bound; a negative offset passes here and the write throws
		// ArrayIndexOutOfBoundsException.
		if (destBuff.length < offset+4)
		{
			return false;
		}
		// Little-endian order: 0x12345678 is stored as 78 56 34 12; the byte cast keeps the low 8
		// bits of each shift.
		destBuff[offset + 0] = (byte) (srcVal >>>  0);
		destBuff[offset + 1] = (byte) (srcVal >>>  8);
		destBuff[offset + 2] = (byte) (srcVal >>> 16);
		destBuff[offset + 3] = (byte) (srcVal >>> 24);

		return true;
	}

	/**
	 * 16bitの値をリトルエンディアン/バイト配列に変換する.<br>
	 *
	 * @param 	srcVal			16bitの値
	 * @param 	destBuff		Buffer
	 * @param 	offset			バッファの位置
	 * @return	大丈夫な場合はtrue/問題があるときはfalse
	 **/
	private boolean convert16bit2LEBA(short srcVal, byte[] destBuff, int offset)
	{
		// Same upper-bound check as the 32-bit converter, for 2 bytes.
		if (destBuff.length < offset+2)
		{
			return false;
		}
		// The short is sign-extended to int before the shift, but the byte cast keeps only the
		// wanted 8 bits, so -2 (0xFFFE) becomes FE FF.
		destBuff[offset + 0] = (byte) (srcVal >>>  0);
		destBuff[offset + 1] = (byte) (srcVal >>>  8);

		return true;
	}

	/**
	 * 文字列を指定位置にバイト配列でセットしていく.<br>
	 *
	 * @param 	str 			String
	 * @param 	destBuff 		Buffer
	 * @param 	offset 			バッファの位置
	 **/
	private boolean convertString2JIS8BA(String str, byte[] destBuff, int offset)
	{
		// A null str throws NullPointerException here.
		int length = str.length();
		
		if (destBuff.length < offset+length)
		{
			return false;
		}
		for (int i=0;i<length;i++)
		{
			// The cast keeps only the low 8 bits of each char: 'A' (0x0041) becomes 0x41, and a
			// char above 0xFF loses its high byte.
			destBuff[offset + i] = (byte)str.charAt(i);
		}
		return true;
	}
	
	/**
	 * UnicodeによるString型のバイトコンバート.<br>
	 *
	 * @param 	str 			変換元となるString
	 * @param 	destBuff 		変換先となるBuffer
	 * @param 	offset 			変換先となるBufferへ格納するOffset
	 **/
	private boolean convertString2UCBA(String str, byte[] destBuff, int offset)
	{
		//文字列Length計算
		int length = str.length();

		//バッファサイズチェック
		if( destBuff.length < offset + (length*2) )
		{
			// Nothing is written when the whole string does not fit.
			return false;
		}

		// Each UTF-16 code unit is stored low byte first; a char outside the basic plane arrives
		// as two units and takes 4 bytes.
		for(int i=0; i<length; i++)
		{
			destBuff[offset + i*2 + 0] = (byte)  (str.charAt(i) >>> 0);
			destBuff[offset + i*2 + 1] = (byte)  (str.charAt(i) >>> 8);
		}
		return true;
	}

}
