/*
 * Parses a BMP held in memory through BmpImage and exposes its file and info header fields. It
 * also extracts, converts, transforms and rewrites the pixel data. Construction loads and parses
 * the bytes; when the signature matches, it rejects anything but uncompressed 1-, 4-, 8- or 24-bit
 * data whose rows fit inside the bytes. Getters read fBitmap.Header, while the pixel methods read
 * fBitmap.fileimage from bfOffbits on. stretchImage, stretchImageExactly and rotateImage replace
 * fileimage, so later getImageBits and createFile calls read the replaced pixels. dpi is derived
 * from pels per meter, and resolutionCompatibility chooses integer or floating arithmetic.
 */
package jp.co.cybelio.image;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cybelio.image.bitmap.BmpImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;

public class BitmapImage extends AbstractImage {
	public static final String	cvsid					= "$Revision: 5.2 $";

	/**
	 * The two signature bytes isBitmap compares against; createFile writes the same two bytes
	 * first.
	 */
	private static final byte[]	HEADER					= new byte[] { 0x42, 0x4D };

	/**
	 * Byte sizes of the two fixed headers. Their sum, 54, is where getRGBQuad starts reading the
	 * palette and where createFile places it.
	 */
	private static final int	BITMAPFILEHEADER_SIZE	= 14;
	private static final int	BITMAPINFOHEADER_SIZE	= 40;

	/**
	 * Indicates the bitmap is uncompressed and that the image directly corresponds the color values in the buffer.
	 */
	public static final long	BI_RGB					= 0;
	/**
	 * Indicates the image file has compressed data using the run-length encoded (RLE) algorithm. When
	 * <code>biCompression</code> is <code>BI_RLE8</code>, <code>biBitCount</code> must be 8.
	 */
	public static final long	BI_RLE8					= 1;
	/**
	 * Indicates the image file is compressed using the RLE algorithm. When <code>biCompression</code> is
	 * <code>BI_RLE4</code>, <code>biBitCount</code> must be 4.
	 */
	public static final long	BI_RLE4					= 2;
	/**
	 * The image has certain BI_RGB characteristics. The difference from BI_RGB is that the
	 * <code>bfOffBits</code> field points below the header to three DWORD color masks that specifiy, in order, the red,
	 * green, and blue components of each pixel. No palette is used.
	 */
	public static final long	BI_BITFIELDS			= 3;

	/**
	 * Parsed form of the bytes: its Header feeds every header getter, and its fileimage is what
	 * the pixel methods read and the transforms replace.
	 */
	private BmpImage			fBitmap					= null;
	/**
	 * Set only by the path constructor, so existsFile is false for images built from a byte array.
	 */
	private File				fFile					= null;

	/** 解像度の互換モード。0 以外は整数演算で dpi を求めます。 */
	private int					resolutionCompatibility	= 0;

	/**
	 * BmpImage is built before the signature test, so data without the signature is still parsed
	 * and not rejected here. Only data carrying the signature must pass isFormatSupported, or the
	 * constructor throws UnsupportedImageFormatException.
	 */
	public BitmapImage( String filename ) throws IOException {
		super( filename );
		fBitmap = new BmpImage( image );
		fFile = new File( filename );

		if (isBitmap( image )) {
			if (!isFormatSupported()) throw new UnsupportedImageFormatException();
		}
	}

	/**
	 * Same checks as the path constructor, but fFile stays null.
	 */
	public BitmapImage( byte[] image ) throws IOException {
		super( image );
		fBitmap = new BmpImage( image );

		if (isBitmap( image )) {
			if (!isFormatSupported()) throw new UnsupportedImageFormatException();
		}
	}

	/**
	 * BMP判定
	 */
	public static boolean isBitmap( byte[] image ) {
		boolean truth = false;

		// The data must be longer than the signature itself, so a two-byte array is not a bitmap
		// even if both bytes match. The loop stops at the first mismatching byte.
		if (image.length > HEADER.length) {
			truth = true;
			for (int i = 0; i < HEADER.length && truth; i++) {
				if (image[i] != HEADER[i]) truth = false;
			}
		}
		return truth;
	}

	private boolean isFormatSupported() {
		boolean truth = true;
		// Each of three checks can only clear truth. The bit depth must be 1, 4, 8 or 24, and
		// compression must be BI_RGB; only if both pass is the row data measured against the data
		// length.
		final int bitCount = getBitCount();

		// nBitのチェック
		truth = bitCount == 1 || bitCount == 4 || bitCount == 8 || bitCount == 24;
		// 圧縮のチェック
		if (getCompression() != BitmapImage.BI_RGB) {
			truth = false;
		}
		// サイズのチェック
		if (truth && !isImageSizeConsistent()) {
			truth = false;
		}
		return truth;
	}

	private boolean isImageSizeConsistent() {
		final byte[] fileimage = fBitmap.fileimage;
		final long width = getWidth();
		final long height = getHeight();
		final long offbits = getOffbits();
		// A negative width, height or offset fails outright, so a BMP whose header stores a
		// negative height is rejected.
		if (fileimage == null || width < 0 || height < 0 || offbits < 0) return false;
		// Each row is padded to a 4-byte boundary. Width 10 at 24 bits gives (240 + 31) / 32 = 8
		// words, or 32 bytes per row, so 10 rows from offset 54 need 374 bytes. Longs keep the
		// product from overflowing int.
		final long stride = ( ( width * getBitCount() + 31 ) / 32 ) * 4;
		return offbits + stride * height <= fileimage.length;
	}

	/* BITMAPFILEHEADER */
	public int getType() {
		return fBitmap.Header.bfType;
	}

	public long getFileSize() {
		return fBitmap.Header.bfSize;
	}

	public int getReserved1() {
		return fBitmap.Header.bfReserved1;
	}

	public int getReserved2() {
		return fBitmap.Header.bfReserved2;
	}

	public long getOffbits() {
		return fBitmap.Header.bfOffbits;
	}

	/* BITMAPINFOHEADER */
	public long getHeaderSize() {
		return fBitmap.Header.biSize;
	}

	public int getWidth() {
		return (int) fBitmap.Header.biWidth;
	}

	public int getHeight() {
		return (int) fBitmap.Header.biHeight;
	}

	public int getPlanes() {
		return fBitmap.Header.biPlanes;
	}

	public int getBitCount() {
		return fBitmap.Header.biBitCount;
	}

	public long getCompression() {
		return fBitmap.Header.biCompression;
	}

	public long getSizeImage() {
		return fBitmap.Header.biSizeImage;
	}

	public long getXPelsPerMeter() {
		return fBitmap.Header.biXPelsPerMeter;
	}

	public long getYPelsPerMeter() {
		return fBitmap.Header.biYPelsPerMeter;
	}

	/**
	 * 解像度の互換モードを設定します。0 以外は dpi を整数演算で求めます (小数部を切り捨ててから丸め)。
	 */
	public void setResolutionCompatibility(int resolutionCompatibility) {
		this.resolutionCompatibility = resolutionCompatibility;
	}

	/** 横方向の解像度 (dpi)。ヘッダに無い (0) 場合は -1 */
	public int getHorizontalResolution() {
		return toDpi(getXPelsPerMeter());
	}

	/** 縦方向の解像度 (dpi)。ヘッダに無い (0) 場合は -1 */
	public int getVerticalResolution() {
		return toDpi(getYPelsPerMeter());
	}

	private int toDpi(long pelsPerMeter) {
		// Zero or negative pels per meter means the header gives no resolution.
		if (pelsPerMeter <= 0) {
			return -1;
		}
		// One inch is 0.0254 m, hence * 254 / 10000. The integer branch truncates before adding
		// 0.5, so 3937 pels per meter gives 999998 / 10000 = 99 there, while the default double
		// branch gives 99.9998 + 0.5, cast to 100.
		return (resolutionCompatibility != 0) ? (int) (pelsPerMeter * 254 / 10000 + 0.5)
				: (int) (pelsPerMeter * 254. / 10000. + 0.5);
	}

	public long getClrUsed() {
		return fBitmap.Header.biClrUsed;
	}

	public long getClrImportant() {
		return fBitmap.Header.biClrImportant;
	}

	/* RGBQUAD */
	public RGBQuad[] getRGBQuad() {
		// The palette is read from the fixed offset just after the two headers, with 2^nBit
		// four-byte entries regardless of biClrUsed. At 8 bits that is 256 entries spanning bytes
		// 54 to 1077.
		int nBit = getBitCount();
		byte[] fileimage = fBitmap.fileimage;

		// Stays null for any bit depth other than 1, 4, 8 or 24; 24-bit images get an empty array.
		RGBQuad[] RGB = null;
		switch(nBit) {
			case 1:
			case 4:
			case 8:
				int iPointer = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
				RGB = new RGBQuad[(int) Math.pow( 2, nBit )];
				for (int i = 0; i < RGB.length; i++) {
					RGB[i] = new RGBQuad( fileimage[iPointer++], fileimage[iPointer++], fileimage[iPointer++],
							fileimage[iPointer++] );
				}
				break;
			case 24:
				RGB = new RGBQuad[0];
		}
		return RGB;
	}

	public void stretchImage( int width, int height ) {
		// Each scale factor is target size over current size, so going from 200 to 100 pixels wide
		// gives 0.5. A current size of 0 makes the double division infinite rather than throwing.
		double xscale = (double) width / getWidth();
		double yscale = (double) height / getHeight();

		if (xscale != 1 || yscale != 1) {
			// The pixels are fetched into fBitmap.image and passed through affine with the
			// diagonal matrix (xscale, 0, 0, yscale). SetImage then stores the result back into
			// fileimage, which is what later pixel reads use.
			fBitmap.image = fBitmap.getImage();
			fBitmap.image = fBitmap.affine( xscale, 0.0, 0.0, yscale );
			fBitmap.fileimage = fBitmap.SetImage( fBitmap.image, fBitmap.fileimage );
		}
	}

	public void stretchImageExactly( int width, int height ) {
		// Skips the work only when both sizes already match exactly, rather than comparing scale
		// ratios as stretchImage does.
		boolean isMatchingSize = width == getWidth() && height == getHeight();

		if (!isMatchingSize) {
			double xscale = (double) width / getWidth();
			double yscale = (double) height / getHeight();

			fBitmap.image = fBitmap.getImage();
			// This affine overload also receives the source pixels and four bounds, each offset by
			// the truncated half scale. Scaling 50 to 100 wide gives xscale 2.0, so the x bounds
			// are -1 and 99.
			fBitmap.image = fBitmap.affine( fBitmap.image, xscale, 0.0, 0.0, yscale, -(int) ( xscale / 2 ), width
					- (int) ( xscale / 2 ), -(int) ( yscale / 2 ), height - (int) ( yscale / 2 ) );
			fBitmap.fileimage = fBitmap.SetImage( fBitmap.image, fBitmap.fileimage );
		}
	}

	public void rotateImage( int rotate ) {
		// Values outside 0 to 3 are ignored, and 0 leaves the image untouched. Values 1 to 3 pick
		// the matching named operation for affine, following the same fetch, transform and store
		// order as stretchImage.
		if (rotate < 0 || rotate > 3) return;

		if (rotate != 0) {
			String[] method = { "Rotation1", "Rotation2", "Rotation3" };
			fBitmap.image = fBitmap.getImage();
			fBitmap.image = fBitmap.affine( method[rotate - 1] );
			fBitmap.fileimage = fBitmap.SetImage( fBitmap.image, fBitmap.fileimage );
		}
	}

	public byte[] getImageBits() {
		// For 1-bit images, isNegative is set exactly when palette entry 0 is not white, which is
		// the same test getImageBits uses. So this call always returns the stored bits uninverted,
		// padded and in stored row order.
		boolean isNegative = false;
		if (getBitCount() == 1) {
			RGBQuad q = getRGBQuad()[0];
			isNegative = q.getBlue() != 255 || q.getGreen() != 255 || q.getRed() != 255;
		}

		return getImageBits( true, true, isNegative );
	}

	public byte[] get1bitImageBits( boolean isAlignedLineEnd, boolean isTopDown, boolean isNegative ) {
		final int nBit = getBitCount();
		// Returns null unless the image is 1 bit deep.
		byte[] outImage = null;
		if (nBit == 1) {
			outImage = getImageBits( isAlignedLineEnd, isTopDown, isNegative );
		}
		return outImage;
	}

	// 24bitカラーに変換
	public byte[] get24bitImageBits( boolean isAlignedLineEnd, boolean isTopDown, boolean isBGR ) {
		final int fWidth = getWidth();
		final int fHeight = getHeight();
		final int nBit = getBitCount();
		// Output rows hold 3 bytes per pixel, rounded up to a multiple of 4 when aligned: width 10
		// gives (30 + 3) & 0xfffc = 32. The mask also keeps only the low 16 bits.
		final int outWidth = isAlignedLineEnd ? (( fWidth * 3 + 3 ) & 0xfffc) : ( fWidth * 3 );

		final int align = 32; // 4byte

		// For bit depths other than 1, 4, 8 and 24, this zero-filled buffer is returned as is.
		byte[] outImage = new byte[outWidth * fHeight];

		if (nBit == 1) {
			final RGBQuad[] table = getRGBQuad();
			// This matches the padded row length of getImageBits(): width 10 gives 16 / 8 = 2
			// bytes, padded to 4. Those rows are in stored order, so isTopDown here keeps that
			// order or reverses it.
			final int inWidth = (( ( fWidth + 7 ) & 0xfff8 ) / 8 + ( align / 8 ) - 1) & 0xfffc;
			byte[] image = getImageBits();
			for (int i = 0; i < fHeight; i++) {
				int p1 = inWidth * ( isTopDown ? i : ( fHeight - 1 - i ) );
				int p2 = outWidth * i;
				for (int t = 0; t < fWidth; t++) {
					// Pixels are packed most significant bit first: pixel t sits in byte t / 8 at
					// bit 7 - t % 8, and that bit indexes the two-entry palette. Each entry is
					// written as blue, green, red.
					RGBQuad q = table[( image[p1 + t / 8] >> ( 7 - t % 8 ) ) & 0x1];
					outImage[p2++] = (byte) q.getBlue();
					outImage[p2++] = (byte) q.getGreen();
					outImage[p2++] = (byte) q.getRed();
				}
			}
		} else if (nBit == 4) {
			final RGBQuad[] table = getRGBQuad();
			final int inWidth = ( ( ( fWidth + 1 ) / 2 ) + ( align / 8 ) - 1 ) & 0xfffc;
			byte[] image = getImageBits();
			for (int i = 0; i < fHeight; i++) {
				int p1 = inWidth * ( isTopDown ? i : ( fHeight - 1 - i ) );
				int p2 = outWidth * i;
				for (int t = 0; t < fWidth; t++) {
					// Two pixels share a byte, high nibble first: even t shifts by 4 and odd t by
					// 0, and the nibble indexes the 16-entry palette.
					RGBQuad q = table[( image[p1 + t / 2] >> ( 4 - 4 * ( t % 2 ) ) ) & 0xf];
					outImage[p2++] = (byte) q.getBlue();
					outImage[p2++] = (byte) q.getGreen();
					outImage[p2++] = (byte) q.getRed();
				}
			}
		} else if (nBit == 8) {
			final RGBQuad[] table = getRGBQuad();
			final int inWidth = ( fWidth + ( align / 8 ) - 1 ) & 0xfffc;
			byte[] image = getImageBits();
			for (int i = 0; i < fHeight; i++) {
				int p1 = inWidth * ( isTopDown ? i : ( fHeight - 1 - i ) );
				int p2 = outWidth * i;
				for (int t = 0; t < fWidth; t++) {
					// & 0xff turns the signed byte into a palette index from 0 to 255.
					RGBQuad q = table[image[p1 + t] & 0xff];
					outImage[p2++] = (byte) q.getBlue();
					outImage[p2++] = (byte) q.getGreen();
					outImage[p2++] = (byte) q.getRed();
				}
			}
		} else if (nBit == 24) {
			// 24-bit rows are copied directly; the isNegative argument has no effect at that
			// depth.
			outImage = getImageBits( isAlignedLineEnd, isTopDown, true );
		}
		// Pixels are produced in blue, green, red order. When isBGR is false, the first and third
		// byte of each pixel are swapped to give red, green, blue, and row padding is left alone.
		if (!isBGR) {
			for (int i = 0; i < fHeight; i++) {
				for (int t = 0; t < fWidth; t++) {
					int p1 = i * outWidth + t * 3;
					byte by = outImage[p1];
					outImage[p1] = outImage[p1 + 2];
					outImage[p1 + 2] = by;
				}
			}
		}
		return outImage;
	}

	public byte[] getImageBits( boolean isAlignedLineEnd, boolean isTopDown, boolean isNegative ) {
		final int fWidth = getWidth();
		final int fHeight = getHeight();
		final int nBit = getBitCount();
		byte[] fileimage = fBitmap.fileimage;
		// Pixel rows start at bfOffbits. Each stored row is padded to a multiple of 4 bytes, and
		// isAlignedLineEnd chooses whether the output keeps that padding.
		final int iPointer = (int) getOffbits();

		final int align = 32; // 4byte

		byte[] image = null;
		if (nBit == 1) {
			// XXX: RGBQuad[0]の判定で、すべて0またはすべて1の判定をしているのでは?
			final int inWidth = ( ( ( fWidth + 7 ) / 8 + ( align / 8 - 1 ) ) / ( align / 8 ) ) * ( align / 8 );
			final int outWidth = isAlignedLineEnd ? inWidth : ( fWidth + 7 ) / 8;

			image = new byte[outWidth * fHeight];
			boolean isNegativeCh = false;
			RGBQuad q = getRGBQuad()[0];
			if (q.getBlue() != 255 || q.getGreen() != 255 || q.getRed() != 255) isNegativeCh = true;
			// Inversion happens only when the requested isNegative differs from whether palette
			// entry 0 is non-white.
			if (isNegativeCh != isNegative) isNegativeCh = true;
			else isNegativeCh = false;
			for (int i = 0; i < fHeight; i++) {
				// With isTopDown true, rows are copied in stored order; with false, they are taken
				// from the last stored row backwards. Every bit depth below selects rows the same
				// way.
				int p1 = iPointer + inWidth * ( isTopDown ? i : ( fHeight - 1 - i ) );
				int p2 = outWidth * i;
				System.arraycopy( fileimage, p1, image, p2, outWidth );
				if (isNegativeCh) {
					for (int t = 0; t < outWidth; t++) {
						image[p2 + t] = (byte) ( ~image[p2 + t] & 0xff );
					}
					// After inverting, the unused low bits of the last output byte in each row are
					// cleared. Width 10 leaves 2 bits in use, so that byte is masked with 0xC0.
					int iMod = fWidth % 8;
					if (iMod > 0) { // clear bits after fWidth
						int bits = 0;
						for (int n = 0; n < iMod; n++) {
							bits |= 1 << ( 7 - n );
						}
						image[p2 + outWidth - 1] &= bits;
					}
				}
			}
		} else if (nBit == 4) {
			// Width 5 at 4 bits needs 3 bytes, stored as 4.
			final int inWidth = ( ( ( fWidth + 1 ) / 2 + ( align / 8 - 1 ) ) / ( align / 8 ) ) * ( align / 8 );
			final int outWidth = isAlignedLineEnd ? inWidth : ( ( fWidth + 1 ) / 2 );

			image = new byte[outWidth * fHeight];
			for (int i = 0; i < fHeight; i++) {
				int p1 = iPointer + inWidth * ( isTopDown ? i : ( fHeight - 1 - i ) );
				int p2 = outWidth * i;
				System.arraycopy( fileimage, p1, image, p2, outWidth );
			}
		} else if (nBit == 8) {
			final int inWidth = ( fWidth + ( align / 8 - 1 ) ) / ( align / 8 ) * ( align / 8 );
			final int outWidth = isAlignedLineEnd ? inWidth : fWidth;

			image = new byte[outWidth * fHeight];
			for (int i = 0; i < fHeight; i++) {
				int p1 = iPointer + inWidth * ( isTopDown ? i : ( fHeight - 1 - i ) );
				int p2 = outWidth * i;
				System.arraycopy( fileimage, p1, image, p2, outWidth );
			}
		} else if (nBit == 24) {
			// Width 10 at 24 bits needs 30 bytes, stored as 32.
			final int inWidth = ( fWidth * 3 + ( align / 8 - 1 ) ) / ( align / 8 ) * ( align / 8 );
			final int outWidth = isAlignedLineEnd ? inWidth : fWidth * 3;

			image = new byte[outWidth * fHeight];
			for (int i = 0; i < fHeight; i++) {
				int p1 = iPointer + inWidth * ( isTopDown ? i : ( fHeight - 1 - i ) );
				int p2 = outWidth * i;
				System.arraycopy( fileimage, p1, image, p2, outWidth );
			}
		}
		return image;
	}

	public boolean existsFile() {
		return fFile != null && fFile.exists();
	}

	public void createFile( File file ) throws IOException {
		RGBQuad[] RGB = getRGBQuad();
		// A null palette, from a bit depth getRGBQuad has no case for, counts as zero entries.
		final int RGBLength = RGB != null ? RGB.length : 0;

		// Pixels come from getImageBits(), so they are written uninverted, row-padded and in
		// stored row order.
		byte[] image = getImageBits();

		// The total size is both headers, plus 4 bytes per palette entry, plus the pixel rows. An
		// 8-bit 10 by 10 image gives 54 + 1024 + 120 = 1198.
		final int size = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE + 4 * RGBLength + image.length;

		LittleEndianDataOutputStream out = new LittleEndianDataOutputStream( new BufferedOutputStream(
				new FileOutputStream( file ) ) );
		try {
			/* BITMAPFILEHEADER */
			out.write( new byte[] { 0x42, 0x4D } );
			out.writeInt( size ); // bfSize
			out.writeShort( 0 ); // bfReserved1
			out.writeShort( 0 ); // bfReserved2
			out.writeInt( BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE + 4 * RGBLength ); // bfOffbits
			/* BITMAPINFOHEADER */
			out.writeInt( BITMAPINFOHEADER_SIZE );
			out.writeInt( getWidth() );
			out.writeInt( getHeight() );
			out.writeShort( 1 ); // biPlanes
			out.writeShort( getBitCount() );
			// Compression, image size, resolution and color counts are all written as 0, so the
			// source's pels per meter do not carry into the new file.
			out.writeInt( 0 ); // biCompression
			out.writeInt( 0 ); // biSizeImage
			out.writeInt( 0 ); // Pixcel per Meter (X)
			out.writeInt( 0 ); // Pixcel per Meter (Y)
			out.writeInt( 0 ); // biClrUsed
			out.writeInt( 0 ); // biClrImportant
			/* RGBQUAD */
			for (int i = 0; i < RGBLength; i++) {
				RGBQuad q = RGB[i];
				byte b = (byte) q.getBlue();
				byte g = (byte) q.getGreen();
				byte r = (byte) q.getRed();
				// Each palette entry is written as blue, green, red and a zero byte.
				out.write( new byte[] { b, g, r, 0 } );
			}
			out.write( image );
		} finally {
			// Closing in finally releases the file even when a write throws.
			out.close();
		}
	}
}
