/*
 * Pairs a BITMAPINFOHEADER with an optional color table of up to 256 RGBQUAD entries and
 * serializes both as one block. Only the five-argument constructor builds the header, always
 * uncompressed RGB, and the accessors delegate to it.
 */
package jp.co.cybelio.image.converter;

/**
 * BitmapInfo
 */
class BitmapInfo {

	// データ
	private BitmapInfoHeader fHeader;
	private RGBQuad[] fRGB;
	private int fRGBCount;

	// 定数
	private static final int RGB_MAX = 256; // 最大RGBカラーパレット

	// 作成
	public BitmapInfo() {
	}

	public BitmapInfo(int width, int height, int bitCount, int sizeImage, int clrUsed) {
		fHeader = new BitmapInfoHeader(width, height, bitCount, BitmapInfoHeader.COMPRESS_RGB, sizeImage, clrUsed);
	}

	public void addRGB(byte red, byte green, byte blue) {
		if (fRGBCount < RGB_MAX) {
			if (fRGBCount == 0) {
				// The array is allocated on the first entry; once 256 entries exist, further calls
				// add nothing.
				fRGB = new RGBQuad[RGB_MAX];
				fRGBCount = 0;
			}
			fRGB[fRGBCount++] = new RGBQuad(red, green, blue);
		}
	}

	public void setImageSize(int sizeImage) {
		fHeader.setImageSize(sizeImage);
	}

	// バイト型データ取得
	public byte[] getByteData() {
		int offset;
		byte[] header = fHeader.getByteData();
		// RGBQUADは1色4byte
		byte[] data = new byte[header.length + (fRGBCount * 4)];

		offset = 0;
		System.arraycopy(header, 0, data, offset, header.length);
		offset += header.length;

		// Only the filled entries are written, 4 bytes each, so a 40-byte header with 2 colors
		// yields 48 bytes.
		for (int i = 0; i < fRGBCount; i++) {
			byte[] rgb = fRGB[i].getByteData();
			System.arraycopy(rgb, 0, data, offset, rgb.length);
			offset += rgb.length;
		}

		return data;
	}

	// 一行のバッファサイズ
	public int getRowByte() {
		return fHeader.getRowByte();
	}

	// 高さ
	public int getHeight() {
		return fHeader.getHeight();
	}

	// ビットカウント
	public int getBitCount() {
		return fHeader.getBitCount();
	}

	// カウント数
	public int getRGBCount() {
		return fRGBCount;
	}
}
