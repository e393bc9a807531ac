/*
 * Parses and checks the 13-byte body of a PNG header chunk: big-endian width and height, then one
 * byte each for bit depth, color type, compression, filter and interlace. Fields are updated and
 * fEntry set only when every check passes, so a rejected body leaves earlier values untouched.
 * getColor, isPalette, getFactor and getChannel derive the samples and bits per pixel from the
 * color type and depth.
 */
package jp.co.cybelio.image.converter;

/**
 * IHDR
 */
class IHDR
{
	// フィールド
	private int fWidth; // 横幅(pixel)
	private int fHeight; // 縦幅(pixel)
	private byte fDepth; // Bit深度
	private byte fType; // 色タイプ
	private byte fCompress; // 圧縮形式 常時0
	private byte fFilter; // フィルタ
	private byte fInterlace; // インタレース

	/**
	 * Set by a successful input and not cleared by a later failing one; input returns this value.
	 */
	private boolean fEntry = false; // Valid

	// 定数
	private final static int IHDR_NUMBER = 13; // 項目数

	public final static byte DEPTH_01 = 1;
	public final static byte DEPTH_02 = 2;
	public final static byte DEPTH_04 = 4;
	public final static byte DEPTH_08 = 8;
	public final static byte DEPTH_16 = 16;
	public final static byte CTYPE_GRAYSCALE = 0;
	public final static byte CTYPE_RGB = 2;
	public final static byte CTYPE_PALETTE = 3;
	public final static byte CTYPE_GRAYALPHA = 4;
	public final static byte CTYPE_RGBALPHA = 6;
	/**
	 * Bit masks on the color type: 0x02 marks color samples and 0x04 an alpha sample.
	 */
	public final static byte CTYPE_BITCOLOR = 0x0002;
	public final static byte CTYPE_BITALPHA = 0x0004;
	public final static byte COMPRESS_INFLATE = 0;
	public final static byte FILTER_NONE = 0;
	public final static byte FILTER_SUB = 1;
	public final static byte FILTER_UP = 2;
	public final static byte FILTER_AVERAGE = 3;
	public final static byte FILTER_PAETH = 4;
	public final static byte INTERLACE_NONE = 0;
	public final static byte INTERLACE_ADAM7 = 1;

	// 関数
	// 作成
	public IHDR()
	{
	}

	// バイナリから作成
	public IHDR(byte data[])
	{
		this.input(data);
	}

	// バイナリからデータ抽出
	public boolean input(byte[] data)
	{
		// 各要素を抽出するtempデータ
		int iTmp[] = new int[IHDR_NUMBER];
		// 判定用フラグ 0:OK
		int flag = 0;
		// 項目の数チェック
		if (data.length == IHDR_NUMBER)
		{
			// Width(4byte)
			iTmp[0] = convertByteToInt4(data[0], data[1], data[2], data[3]);

			// Height(4byte)
			iTmp[1] = convertByteToInt4(data[4], data[5], data[6], data[7]);

			// 幅か高さが0ならエラー
			flag |= (iTmp[0] * iTmp[1] == 0) ? 1 : 0;

			// Bit depth(1byte)
			iTmp[2] = (int)data[8];

			// Color type(1byte)
			iTmp[3] = (int)data[9];
			// Color Type(Bit Depth)
			// 0:1,2,4,8,16 2:8,16 3:1,2,4,8 4:8,16 6:8,16
			switch (iTmp[3])
			{
				// Gray scale 1,2,4,8,16
				case 0:
				// Each case accepts only the bit depths listed above for its color type; any other
				// pairing sets the error flag.
				flag |= (iTmp[2] != 1 && iTmp[2] != 2 && iTmp[2] != 4 && iTmp[2] != 8 && iTmp[2] != 16) ? 1
						: 0;
				break;

				// RGB 8,16
				case 2:
				flag |= (iTmp[2] != 8 && iTmp[2] != 16) ? 1 : 0;
				break;

				// Palette 1,2,4,8
				case 3:
				flag |= (iTmp[2] != 1 && iTmp[2] != 2 && iTmp[2] != 4 && iTmp[2] != 8) ? 1 : 0;
				break;

				// GrayScale w/Alpha 8,16
				case 4:
				flag |= (iTmp[2] != 8 && iTmp[2] != 16) ? 1 : 0;
				break;

				// RGB w/Alpha 8,16
				case 6:
				flag |= (iTmp[2] != 8 && iTmp[2] != 16) ? 1 : 0;
				break;

				// Any other color type is rejected.
				default:
				flag |= 1;
				break;
			}

			// Compress(1byte)	0:inflate/deflate
			iTmp[4] = (int)data[10];
			// Only compression method 0 is accepted.
			flag |= (iTmp[4] != 0) ? 1 : 0;

			// Filter(1byte)
			iTmp[5] = (int)data[11];
			flag |= (iTmp[5] < 0 && iTmp[5] > 4) ? 1 : 0;

			// Interlace(1byte) 0:none,1:ADAM7
			iTmp[6] = (int)data[12];
			flag |= (iTmp[6] < 0 && iTmp[6] > 1) ? 1 : 0;

			if (flag == 0)
			{
				// フィールドの更新
				fWidth = iTmp[0];
				fHeight = iTmp[1];
				fDepth = (byte)iTmp[2];
				fType = (byte)iTmp[3];
				fCompress = (byte)iTmp[4];
				fFilter = (byte)iTmp[5];
				fInterlace = (byte)iTmp[6];
				fEntry = true;
			}
			iTmp = null;
		}
		return fEntry;
	}

	// Int(4byte)型変換
	private int convertByteToInt4(byte data0, byte data1, byte data2, byte data3)
	{
		int iData = 0, iData0 = 0, iData1 = 0, iData2 = 0, iData3 = 0;

		iData0 = data0 & 0x000000FF;
		iData1 = data1 & 0x000000FF;
		iData2 = data2 & 0x000000FF;
		iData3 = data3 & 0x000000FF;

		// Big-endian: the first byte is the most significant, e.g. bytes 00 00 01 00 give 256.
		iData = ((iData0 << 24) & 0xFF000000);
		iData |= ((iData1 << 16) & 0x00FF0000);
		iData |= ((iData2 << 8) & 0x0000FF00);
		iData |= ((iData3) & 0x000000FF);

		return iData;
	}

	// Valid
	public boolean isValid()
	{
		return fEntry;
	}

	// Width
	public int getWidth()
	{
		return this.fWidth;
	}

	// Height
	public int getHeight()
	{
		return fHeight;
	}

	// Depth
	public int getDepth()
	{
		return this.fDepth;
	}

	// Type
	public int getType()
	{
		return this.fType;
	}

	// Compress
	public int getCompress()
	{
		return this.fCompress;
	}

	// Filter
	public int getFilter()
	{
		return this.fFilter;
	}

	// Interlace
	public int getInterlace()
	{
		return this.fInterlace;
	}

	// is Color(Color Type &0x0002)
	public boolean getColor()
	{
		// True for color types 2, 3 and 6, where bit 0x02 is set, and false while no valid header
		// has been read.
		return ((this.fType & CTYPE_BITCOLOR) != 0) && this.isValid();
	}

	// is Palette(Color Type == 3)
	public boolean isPalette()
	{
		return (((this.fType == CTYPE_PALETTE) ? true : false) && this.isValid());
	}

	// Image Factor (RGBAならば 1画素あたりのサンプリング数は4)
	public int getFactor()
	{
		// Samples per pixel: start at 1, add 2 for color that is not palette, and 1 for alpha;
		// e.g. type 6 gives 1+2+1 = 4, type 4 gives 2, and palette type 3 gives 1.
		int ret = 1;

		// Color(RGB)
		ret += (this.getColor() && (this.fType != CTYPE_PALETTE)) ? 2 : 0;
		// Alpha(for PNG)
		ret += ((this.fType & CTYPE_BITALPHA) != 0) ? 1 : 0;
		return ret;
	}

	// Channel(Bit)
	public int getChannel()
	{
		// Bits per pixel; e.g. RGB at depth 8 gives 3 * 8 = 24, and a palette image at depth 4
		// gives 4.
		return (this.getFactor() * (int)this.fDepth);
	}
}
