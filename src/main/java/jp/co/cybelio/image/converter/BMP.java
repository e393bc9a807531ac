/*
 * Builds an uncompressed BMP file in memory and writes it to disk. Call setInfoHeader first, then
 * addInfoRGB for any palette entries, then setImage or one of its variants, and write last; each
 * later step reads the BitmapInfo that setInfoHeader creates. setImage stores the rows bottom-up
 * in lines padded to 4 bytes. write works out the file header's size and data offset from the info
 * block and image buffer just before output.
 */
package jp.co.cybelio.image.converter;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * BMPファイルの書き込み
 */
public class BMP
{

	// バージョン
	public static final String cvsid = "$Revision: 5.0 $";

	// データ
	private BitmapFileHeader fFileHeader; // BITMAPFILEHEADER
	private BitmapInfo fInfo; // BITMAPINFO
	/**
	 * Bottom-up, row-padded pixel buffer filled by setImageMono or setImageRGB; write reads its
	 * length, so an image must be set first.
	 */
	private byte[] fImage; // BMPデータ

	// 作成
	// 	BITMAPFILEHEADERを設定
	// fileSize	ファイルサイズ(byte)
	// offBits	ビットマップデータオフセット(byte)
	private void setFileHeader(int fileSize, int offBits) {
		fFileHeader = new BitmapFileHeader(fileSize, offBits);
	}

	// 	BITMAPINFOHEADERを設定
	// width	ビットマップ幅(ピクセル)
	// height	ビットマップ高さ(ピクセル)
	// bitCount	ビットカウント
	// sizeImage	イメージフィールドのサイズ(byte)
	// clrUsed	ビットマップで使用される色の数
	public void setInfoHeader(int width, int height, int bitCount, int sizeImage, int clrUsed) {
		fInfo = new BitmapInfo(width, height, bitCount, sizeImage, clrUsed);
	}

	// 	色情報を加える
	// red		赤要素
	// green	緑要素
	// blue		青要素
	public void addInfoRGB(byte red, byte green, byte blue) {
		fInfo.addRGB(red, green, blue);
	}

	// 	イメージを設定
	// 	ビットカウントが1なら白黒、それ以外はRGBとして扱う
	public int setImage(byte[] img, int rowBytes) {

		// Bit count 1 copies rows byte for byte; every other count is treated as 3-byte RGB
		// pixels.
		if (fInfo.getBitCount() == 1) {
			this.setImageMono(img, rowBytes);
		} else {
			this.setImageRGB(img, rowBytes);
		}

		return fImage.length;
	}

	// 	イメージを設定
	public int setImageMono(byte[] img, int rowBytes) {
		// サイズの補正
		int size = fInfo.getRowByte();// 修正後のバッファサイズ

		// 画像数のコピー(BMPは下の行から格納する)
		int row = fInfo.getHeight();
		// Padded row size times height; e.g. width 10 at 1 bit gives 2 data bytes padded to 4, so
		// 10 rows take 40 bytes.
		fImage = new byte[size * row];// イメージバッファを確保;
		// Starts at the last output row because BMP stores the bottom line first, so input row i
		// lands in output row height-1-i.
		int offset = fImage.length - size;
		for (int i = 0; i < row; i++) {
			// Only rowBytes bytes are copied, so the padding bytes at the end of each output row
			// stay zero.
			System.arraycopy(img, i * rowBytes, fImage, offset, rowBytes);
			offset -= size;
		}
		// Replaces whatever sizeImage was passed to setInfoHeader with the padded total.
		fInfo.setImageSize(fImage.length);
		// 白黒の場合でも色表作成
		if (fInfo.getBitCount() == 1 && fInfo.getRGBCount() <= 0) {
			// Adds a two-entry palette, index 0 black and index 1 white, only when the caller
			// supplied none.
			this.addInfoRGB((byte)0x00, (byte)0x00, (byte)0x00);
			this.addInfoRGB((byte)0xFF, (byte)0xFF, (byte)0xFF);
		}
		return fImage.length;
	}

	// 	イメージを設定
	public int setImageRGB(byte[] img, int rowBytes) {
		// サイズの補正
		int size = fInfo.getRowByte();// 修正後のバッファサイズ

		// 画像数のコピー(BMPは下の行から格納する)
		int row = fInfo.getHeight();
		fImage = new byte[size * row];// イメージバッファを確保;
		// 一行ずつRGBの順番をBGRの順番に並べ替えてコピーする
		int offset = fImage.length - size;
		for (int i = 0; i < row; i++) {
			// Handles rowBytes / 3 pixels per row; a leftover one or two bytes is not copied.
			for (int j = 0; j < (rowBytes / 3); j++) {
				// Swaps the first and third byte of each pixel, since BMP stores pixels as blue,
				// green, red.
				fImage[offset + j * 3] = img[i * rowBytes + j * 3 + 2];
				fImage[offset + j * 3 + 1] = img[i * rowBytes + j * 3 + 1];
				fImage[offset + j * 3 + 2] = img[i * rowBytes + j * 3];
			}
			offset -= size;
		}
		fInfo.setImageSize(fImage.length);
		return fImage.length;
	}

	// 	ファイル出力
	// 	0:成功 -1:入出力エラー -2:セキュリティエラー
	public int write(String name) {

		int ret = 0;

		try {
			FileOutputStream out = new FileOutputStream(name);

			// データをバイト変換して出力
			byte[] info = fInfo.getByteData();

			// Pixel data starts after the 14-byte file header and the info block, which includes 4
			// bytes per palette entry; e.g. 14 + 40 + 2*4 = 62 for a monochrome image.
			int off = BitmapFileHeader.SIZE_BITMAPFILEHEADER + info.length;
			int fsize = off + fImage.length;
			fFileHeader = new BitmapFileHeader(fsize, off);

			out.write(fFileHeader.getByteData());
			out.write(info);
			out.write(fImage);

			out.close();
		} catch (IOException e) {
			// Any IOException, whether from opening or from writing, becomes -1.
			ret = -1;
		} catch (SecurityException e) {
			// ファイルへのアクセスが許可されていない
			ret = -2;
		}
		return ret;
	}

}
