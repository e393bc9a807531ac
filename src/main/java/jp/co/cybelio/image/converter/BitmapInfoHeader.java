/*
 * Holds the fields of a 40-byte BITMAPINFOHEADER and serializes them little-endian, 4 bytes for
 * each DWORD or LONG field and 2 for each WORD field. set fixes planes at 1 and resolution and
 * important-color count at 0. getRowByte computes the DWORD-aligned bytes per row that size the
 * image buffer.
 */
package jp.co.cybelio.image.converter;

/**
 * BITMAPINFOHEADER
 */
class BitmapInfoHeader {

	// データ
	private int fSize;             // DWORD データ構造のバイトサイズ
	private int fWidth;            // LONG  イメージ幅
	private int fHeight;           // LONG イメージ高さ
	private int fPlanes;           // WORD ビットプレイン数(1固定)
	/**
	 * Bits per pixel; getRowByte depends on it, so it must match the layout of the pixel buffer.
	 */
	private int fBitCount;         // WORD １ピクセルあたりのBit数
	private int fCompression;      // DWORD イメージデータの圧縮の種類
	/**
	 * Overwritten by setImageSize once the padded image buffer is known.
	 */
	private int fSizeImage;        // DWORD イメージのバイトサイズ
	private int fXPersPerMeter;    // LONG イメージの望ましい水平の解像度
	private int fYPersPerMeter;    // LONG イメージの望ましい垂直の解像度
	private int fClrUsed;          // DWORD ビットマップで使用される色数
	private int fClrImportant;     // DWORD イメージを表示するのに必要な色

	// 定数
	private static final int SIZE_BITMAPINFOHEADER = 40;
	//                                      // WORD:2   DWORD:4 LONG:4

	public static final int COMPRESS_RGB = 0; // 圧縮されていないBitmap
	public static final int COMPRESS_RLE8 = 1;
	public static final int COMPRESS_RLE4 = 2;
	public static final int COMPRESS_BITFIELDS = 3;

	// 作成
	public BitmapInfoHeader() {
	}

	public BitmapInfoHeader(int width, int height, int bitCount, int compression, int sizeImage, int clrUsed) {
		this.set(width, height, bitCount, compression, sizeImage, clrUsed);
	}

	public void set(int width, int height, int bitCount, int compression, int sizeImage, int clrUsed) {
		// 各フィールドの設定
		fSize = BitmapInfoHeader.SIZE_BITMAPINFOHEADER;
		fWidth = width;
		fHeight = height;
		fPlanes = 1;
		fBitCount = bitCount;
		fCompression = compression;
		fSizeImage = sizeImage;
		fXPersPerMeter = 0;
		fYPersPerMeter = 0;
		fClrUsed = clrUsed;
		fClrImportant = 0;
	}

	public void setImageSize(int sizeImage) {
		fSizeImage = sizeImage;
	}

	// バイト型データ取得
	public byte[] getByteData() {
		int offset;
		byte[] data;
		// After set, fSize is 40, which matches nine four-byte fields and two two-byte fields.
		data = new byte[fSize];

		offset = 0;
		// Each helper returns the count of bytes it wrote, so offset advances through the fields
		// in the order the BMP layout defines.
		offset += this.convertInt4ToByte(fSize, data, offset);
		offset += this.convertInt4ToByte(fWidth, data, offset);
		offset += this.convertInt4ToByte(fHeight, data, offset);
		offset += this.convertInt2ToByte(fPlanes, data, offset);
		offset += this.convertInt2ToByte(fBitCount, data, offset);
		offset += this.convertInt4ToByte(fCompression, data, offset);
		offset += this.convertInt4ToByte(fSizeImage, data, offset);
		offset += this.convertInt4ToByte(fXPersPerMeter, data, offset);
		offset += this.convertInt4ToByte(fXPersPerMeter, data, offset);
		offset += this.convertInt4ToByte(fClrUsed, data, offset);
		offset += this.convertInt4ToByte(fClrImportant, data, offset);

		return data;
	}

	// 幅
	public int getWidth() {
		return fWidth;
	}

	// 高さ				
	public int getHeight() {
		return fHeight;
	}

	// ビットカウント
	public int getBitCount() {
		return fBitCount;
	}

	// 1行のSIZE(byte)
	public int getRowByte() {
		// 1行のサイズ
		// BMPは4byte(DWORDのアライン)で1ラインを構成しなければならない
		int rowByte = (((fWidth * fBitCount) + 7) / 8);
		// Rounds up to whole DWORDs; e.g. width 5 at 24 bits is (120+7)/8 = 15 bytes, (15+3)/4 = 4
		// words, so 16 bytes per row.
		int margin = (rowByte + 3) / 4;

		return (margin * 4);
	}

	// Int(4byte)型変換
	private int convertInt4ToByte(int data, byte[] buffer, int binPoint) {
		int returnBin = 0;

		// Least significant byte first, because BMP is little-endian.
		buffer[binPoint] = (byte)(data & 0x000000FF);
		buffer[binPoint + 1] = (byte)((data >> 8) & 0x000000FF);
		buffer[binPoint + 2] = (byte)((data >> 16) & 0x000000FF);
		buffer[binPoint + 3] = (byte)((data >> 24) & 0x000000FF);

		returnBin = 4;

		return returnBin;
	}

	// Int(2byte)型変換
	private int convertInt2ToByte(int data, byte[] buffer, int binPoint) {
		int returnBin = 0;

		// Two-byte little-endian form; bits above the low 16 are dropped.
		buffer[binPoint] = (byte)(data & 0x000000FF);
		buffer[binPoint + 1] = (byte)((data >> 8) & 0x000000FF);

		returnBin = 2;

		return returnBin;
	}
}
