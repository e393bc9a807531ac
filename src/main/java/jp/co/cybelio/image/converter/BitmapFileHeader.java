package jp.co.cybelio.image.converter;

/**
 * BitmapFileHeader
 */
class BitmapFileHeader {

	// データ
	private byte[] fType;  // ファイルの型

	//   The first 2 bytes of the BMP file are 0x42 (B)
	//   and 0x4D (M)
	private int fSize;     // DWORD : ファイルサイズ
	private byte[] fReseved1 = { 0, 0 };  // WORD  : 予約領域(0)
	private byte[] fReseved2 = { 0, 0 };  // WORD  : 予約領域(0)
	private int fOffBits; // DWORD : ビットマップデータオフセット(byte)
	// 	  This is the offset from the beginning of the
	// 	  BITMAPFILEHEADER structure to the bitmap bits.

	// fileSize : fsize,offBits : off
	// bfSize(fsize) = off + bitmap data size
	// offBits(off) = header size + RGB data size

	// 定数
	public static final int SIZE_BITMAPFILEHEADER = 14;

	// 作成
	public BitmapFileHeader() {

		this.fType = new byte[2];
		this.fReseved1 = new byte[2];
		this.fReseved2 = new byte[2];
	}

	public BitmapFileHeader(int fileSize, int offBits) {
		this.fType = new byte[2];
		// This is the 'B','M' signature. The no-argument constructor leaves these two bytes zero.
		this.fType[0] = (byte)'B';
		this.fType[1] = (byte)'M';
		this.fReseved1 = new byte[2];
		this.fReseved2 = new byte[2];
		this.fSize = fileSize;
		this.fOffBits = offBits;
	}

	/**
	 * Only size and offset change here. The type bytes keep whatever the constructor set.
	 */
	public void set(int fileSize, int offBits) {

		this.fSize = fileSize;
		this.fOffBits = offBits;
	}

	// バイト型データ取得
	public byte[] getByteData() {
		byte[] buffer;
		byte[] data;
		// Layout is type 0-1, size 2-5, two reserved words 6-9 and offset 10-13, 14 bytes in all.
		data = new byte[BitmapFileHeader.SIZE_BITMAPFILEHEADER];
		buffer = data;
		System.arraycopy(fType, 0, buffer, 0, fType.length);

		// Multi-byte fields are little-endian, least significant byte first. For example,
		// 0x00012345 is written as 45 23 01 00.
		buffer[2] = (byte)(fSize & 0xFF);//LSB
		buffer[3] = (byte)((fSize >> 8) & 0xFF);
		buffer[4] = (byte)((fSize >> 16) & 0xFF);
		buffer[5] = (byte)((fSize >> 24) & 0xFF);//MSB

		System.arraycopy(fReseved1, 0, buffer, 6, fReseved1.length);
		System.arraycopy(fReseved2, 0, buffer, 8, fReseved2.length);

		buffer[10] = (byte)(fOffBits & 0xFF);//LSB
		buffer[11] = (byte)((fOffBits >> 8) & 0xFF);
		buffer[12] = (byte)((fOffBits >> 16) & 0xFF);
		buffer[13] = (byte)((fOffBits >> 24) & 0xFF);//MSB

		return data;
	}
}
