package jp.co.cybelio.image.converter;

/**
 * A chunk is a 4-byte big-endian length, a 4-byte name, the data, then a 4-byte CRC.
 */
class CHUNCK
{
	// フィールド
	private int fSize;
	private String fName;
	private byte[] fData;
	private int fCRC;

	// 定数
	private final static int CHUNCK_SIZENUM = 4; // Size Field 4byte
	private final static int CHUNCK_NAMENUM = 4; // Name Field 4byte
	private final static int CHUNCK_CRCNUM = 4; // CRC Field 4byte

	// 関数
	// 初期化
	public CHUNCK()
	{
	}

	// 作成 byte配列から構築
	// data		ｉｍｇバイナリ
	// binPoint	読み込み先頭
	public CHUNCK(byte[] data, int binPoint)
	{
		this.input(data, binPoint);
	}

	// byte配列から構築
	// data		ｉｍｇバイナリ
	// binPoint	読み込み先頭
	public int input(byte[] data, int binPoint)
	{
		// 返り値 読み込みバイト数
		int read = 0;

		// Size field(4byte) Big Endian型
		int size = convertByteToInt4(data[binPoint], data[binPoint + 1], data[binPoint + 2],
				data[binPoint + 3]);
		// The size counts only the data field. Name and CRC are not included.
		fSize = size;
		read += 4;

		// Name Ascii字列
		fName = new String(data, binPoint + read, CHUNCK_NAMENUM);

		read += 4;

		// Data field(Size分byte)
		if (size > 0)
		{
			fData = new byte[size];
			System.arraycopy(data, binPoint + read, fData, 0, size);
			read += size;
		}

		// CRC field(4byte)
		fCRC = convertByteToInt4(data[binPoint + read], data[binPoint + read + 1],
				data[binPoint + read + 2], data[binPoint + read + 3]);

		read += 4;

		// The total consumed is 12 + size for a positive size, so the caller can step to the next
		// chunk. For example, 13 data bytes give 25.
		return read;
	}

	// Int(4byte)型変換
	private int convertByteToInt4(byte data0, byte data1, byte data2, byte data3)
	{
		int iData = 0, iData0 = 0, iData1 = 0, iData2 = 0, iData3 = 0;

		iData0 = data0 & 0x000000FF;
		iData1 = data1 & 0x000000FF;
		iData2 = data2 & 0x000000FF;
		iData3 = data3 & 0x000000FF;

		// The first byte is the most significant. For example, 00 00 00 0D gives 13.
		iData = ((iData0 << 24) & 0xFF000000);
		iData |= ((iData1 << 16) & 0x00FF0000);
		iData |= ((iData2 << 8) & 0x0000FF00);
		iData |= ((iData3) & 0x000000FF);

		return iData;
	}

	// フィールド取得
	public int getSize()
	{
		return fSize;
	}

	public String getName()
	{
		return fName;
	}

	public byte[] getData()
	{
		return fData;
	}

	public int getCRC()
	{
		return fCRC;
	}
}
