/*
 * Recognizes JPEG data by its SOI signature and reads frame information by walking marker
 * segments. getFrameType maps the first SOF marker found to a frame constant.
 * getStartOfFrameSegment finds that SOF segment once and caches it, and width, height and
 * component count are read from it. Both constructors reject data without the signature or without
 * a usable SOF segment, which is what lets the getters assume one exists. getJpegImage can rebuild
 * the stream without APP1 segments, copying every other byte unchanged.
 */
package jp.co.cybelio.image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 
 * JPEGイメージを処理するクラス。
 */
public class JpegImage extends AbstractImage {
	public static final String cvsid = "$Revision: 8.1 $";
	
	// Frame Type
	/**
	 * FRAME_UNKNOWN
	 */
	public static final int FRAME_UNKNOWN = -1;
	/**
	 * FRAME_HUFFMAN_CODING_BASELINE_DCT
	 */
	public static final int FRAME_HUFFMAN_CODING_BASELINE_DCT = 0;
	
	/**
	 * getFrameType returns each of these for the SOF marker with the same number, e.g. SOF9 gives
	 * 9.
	 */
	public static final int FRAME_HUFFMAN_CODING_EXTENDED_SEQUENTIAL_DCT = 1;
	public static final int FRAME_HUFFMAN_CODING_PROGRESSIVE_DCT = 2;
	public static final int FRAME_HUFFMAN_CODING_SPATIAL_DCT = 3;
	public static final int FRAME_HUFFMAN_CODING_DIFFERENTIAL_SEQUENTIAL_DCT = 5;
	public static final int FRAME_HUFFMAN_CODING_DIFFERENTIAL_PROGRESSIVE_DCT = 6;
	public static final int FRAME_HUFFMAN_CODING_DIFFERENTIAL_SPATIAL_DCT = 7;
	public static final int FRAME_ARITHMETRIC_CODING_EXTENDED_SEQUENTIAL_DCT = 9;
	public static final int FRAME_ARITHMETRIC_CODING_PROGRESSIVE_DCT = 10;
	public static final int FRAME_ARITHMETRIC_CODING_SPATIAL_LOSSLESS = 11;
	public static final int FRAME_ARITHMETRIC_DIFFERENTIAL_SEQUENTIAL_DCT = 12;
	public static final int FRAME_ARITHMETRIC_DIFFERENTIAL_PROGRESSIVE_DCT = 13;
	public static final int FRAME_ARITHMETRIC_DIFFERENTIAL_SPATIAL_DCT = 14;
	
	// Color Type
	/**
	 * COLOR_GRAYSCALE
	 */
	public static final int COLOR_GRAYSCALE = 1;
	/**
	 * COLOR_YCBCR_OR_YIQ
	 */
	public static final int COLOR_YCBCR_OR_YIQ = 3;
	/**
	 * COLOR_CMYK
	 */
	public static final int COLOR_CMYK = 4;

	/**
	 * isJpeg checks only these two SOI bytes.
	 */
	private static final byte[] HEADER = new byte[]{(byte)0xFF, (byte)0xD8};
	/**
	 * A 0xFF byte starts a marker only when the next byte is neither 0x00 (a stuffed data byte)
	 * nor 0xFF (fill); all three scans use this test.
	 */
	private static final byte MARKER_IDENTIFIER = (byte)0xFF;
	private static final byte MARKER_SOI  = (byte)0xD8;
	private static final byte MARKER_EOI  = (byte)0xD9;
	private static final byte MARKER_SOF0 = (byte)0xC0; // baseline DCT
	private static final byte MARKER_SOF1 = (byte)0xC1; // Huffman coding, extended sequential DCT
	private static final byte MARKER_SOF2 = (byte)0xC2; // Huffman coding, progressive DCT
	private static final byte MARKER_SOF3 = (byte)0xC3; // Huffman coding, spatial DCT
	private static final byte MARKER_SOF5 = (byte)0xC5; // Huffman coding, differential sequential DCT
	private static final byte MARKER_SOF6 = (byte)0xC6; // Huffman coding, differential progressive DCT
	private static final byte MARKER_SOF7 = (byte)0xC7; // Huffman coding, fifferential spatial DCT
	private static final byte MARKER_SOF9 = (byte)0xC9; // Arithmetric coding, extended sequential DCT
	private static final byte MARKER_SOF10 = (byte)0xCA; // Arithmetric coding, progressive DCT
	private static final byte MARKER_SOF11 = (byte)0xCB; // Arithmetric coding, spatial(sequential)
	private static final byte MARKER_SOF12 = (byte)0xCD; // Arithmetric coding, differential sequential DCT
	private static final byte MARKER_SOF13 = (byte)0xCE; // Arithmetric coding, differential progressive DCT
	private static final byte MARKER_SOF14 = (byte)0xCF; // Arithmetric coding, differential spatial(sequential)
	private static final byte MARKER_RST0 = (byte)0xD0;
	private static final byte MARKER_RST1 = (byte)0xD1;
	private static final byte MARKER_RST2 = (byte)0xD2;
	private static final byte MARKER_RST3 = (byte)0xD3;
	private static final byte MARKER_RST4 = (byte)0xD4;
	private static final byte MARKER_RST5 = (byte)0xD5;
	private static final byte MARKER_RST6 = (byte)0xD6;
	private static final byte MARKER_RST7 = (byte)0xD7;
	private static final byte MARKER_APP0 = (byte)0xE0;
	private static final byte MARKER_APP1 = (byte)0xE1;
	private static final byte MARKER_APP2 = (byte)0xE2;
	private static final byte MARKER_APP3 = (byte)0xE3;
	private static final byte MARKER_APP4 = (byte)0xE4;
	private static final byte MARKER_APP5 = (byte)0xE5;
	private static final byte MARKER_APP6 = (byte)0xE6;
	private static final byte MARKER_APP7 = (byte)0xE7;
	private static final byte MARKER_APP8 = (byte)0xE8;
	private static final byte MARKER_APP9 = (byte)0xE9;
	private static final byte MARKER_APP10 = (byte)0xEA;
	private static final byte MARKER_APP11 = (byte)0xEB;
	private static final byte MARKER_APP12 = (byte)0xEC;
	private static final byte MARKER_APP13 = (byte)0xED;
	private static final byte MARKER_APP14 = (byte)0xEE;
	private static final byte MARKER_APP15 = (byte)0xEF;

	/**
	 * Set at most once by getStartOfFrameSegment; while it is null, each call scans again.
	 */
	private StartOfFrameSegment startOfFrameSegment;
	
/**
 *  JpegImageのコンストラクタ。
 *
 * @param fileName 画像ファイル名
 * @throws IOException IO例外
 */
public JpegImage(String fileName) throws IOException {
	super(fileName);
	if (!isJpeg(image) || !isFormatSupported()) {
		throw new UnsupportedImageFormatException(fileName);
	}
}
/**
 * JpegImageのコンストラクタ。
 *
 * @param data 画像のバイト配列
 * @throws IOException IO 例外。
 */
public JpegImage(byte[] data) throws IOException {
	super(data);
	if (!isJpeg(data) || !isFormatSupported()) {
		throw new UnsupportedImageFormatException();
	}
}
/**
 * JPEG画像ファイルか。
 *
 * @param data バイト配列
 * @return 真：JPEG画像の場合。偽:JPEG画像以外の場合。
 */
public static boolean isJpeg(byte[] data) {
	boolean ret = false;
	// At least three bytes are needed, so the three-byte header from ImageManager.getImageHeader
	// is enough.
	if (data.length > HEADER.length) {
		ret = true;
		for (int i = 0; i < HEADER.length; i++) {
			if (data[i] != HEADER[i]) {
				ret = false;
				break;
			}
		}
	}
	return ret;
}
/**
 * 画像フォーマットをサポートするか。
 *
 * @return サポートする場合は true
 */
private boolean isFormatSupported() {
	// Both scans must succeed; a SOF marker whose segment is truncated or shorter than 8 bytes
	// still makes the format unsupported.
	return (getFrameType() != FRAME_UNKNOWN && getStartOfFrameSegment() != null);
}
/**
 * StartOfFrameSegmentの取得。
 *
 * @return StartOfFrameSegment
 */
private StartOfFrameSegment getStartOfFrameSegment() {
	if (startOfFrameSegment == null) {
		// Scanning starts after the two SOI bytes.
		int pos = 2;
		while (pos + 1 < image.length) {
			if (image[pos] == MARKER_IDENTIFIER && image[pos + 1] != 0 && image[pos + 1] != MARKER_IDENTIFIER) {
				if (pos + 3 >= image.length) {
					break;
				}
				// The big-endian length counts its own two bytes but not the marker, so the next
				// marker is at pos + 2 + len.
				int len = ((((int)image[pos + 2] & 0xFF) << 8) + (((int)image[pos + 3] & 0xFF)));
				if (image[pos + 1] == MARKER_SOF0 || image[pos + 1] == MARKER_SOF1 ||
					image[pos + 1] == MARKER_SOF2 || image[pos + 1] == MARKER_SOF3 ||
					image[pos + 1] == MARKER_SOF5 || image[pos + 1] == MARKER_SOF6 ||
					image[pos + 1] == MARKER_SOF7 || image[pos + 1] == MARKER_SOF9 ||
					image[pos + 1] == MARKER_SOF10 || image[pos + 1] == MARKER_SOF11 ||
					image[pos + 1] == MARKER_SOF12 || image[pos + 1] == MARKER_SOF13 ||
					image[pos + 1] == MARKER_SOF14) {
					// len >= 8 ensures data indexes 2 to 7, used by the getters, exist, and the
					// bound keeps the segment inside the array; otherwise the cache stays null.
					if (len >= 8 && pos + 2 + len <= image.length) {
						startOfFrameSegment = new StartOfFrameSegment(image, pos);
					}
					break;
				} else {
					// Other segments are skipped as a whole, e.g. a 16-byte APP0 at pos 2 moves
					// pos to 20.
					pos += 2 + len;
				}
			} else {
				pos++;
			}
		}
	}
	return startOfFrameSegment;
}
/**
 * 画像のFrame Typeの取得
 * @return Frame Type
 */
public int getFrameType() {
	// Runs the same walk as getStartOfFrameSegment but does not cache and does not check the SOF
	// length.
	int ret = FRAME_UNKNOWN;
	int pos = 2;
	while (pos + 1 < image.length) {
		if (image[pos] != MARKER_IDENTIFIER || image[pos + 1] == 0 || image[pos + 1] == MARKER_IDENTIFIER) {
			pos++;
		} else if (image[pos + 1] == MARKER_SOF0) {
			ret = FRAME_HUFFMAN_CODING_BASELINE_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF1) {
			ret = FRAME_HUFFMAN_CODING_EXTENDED_SEQUENTIAL_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF2) {
			ret = FRAME_HUFFMAN_CODING_PROGRESSIVE_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF3) {
			ret = FRAME_HUFFMAN_CODING_SPATIAL_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF5) {
			ret = FRAME_HUFFMAN_CODING_DIFFERENTIAL_SEQUENTIAL_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF6) {
			ret = FRAME_HUFFMAN_CODING_DIFFERENTIAL_PROGRESSIVE_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF7) {
			ret = FRAME_HUFFMAN_CODING_DIFFERENTIAL_SPATIAL_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF9) {
			ret = FRAME_ARITHMETRIC_CODING_EXTENDED_SEQUENTIAL_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF10) {
			ret = FRAME_ARITHMETRIC_CODING_PROGRESSIVE_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF11) {
			ret = FRAME_ARITHMETRIC_CODING_SPATIAL_LOSSLESS;
			break;
		} else if (image[pos + 1] == MARKER_SOF12) {
			ret = FRAME_ARITHMETRIC_DIFFERENTIAL_SEQUENTIAL_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF13) {
			ret = FRAME_ARITHMETRIC_DIFFERENTIAL_PROGRESSIVE_DCT;
			break;
		} else if (image[pos + 1] == MARKER_SOF14) {
			ret = FRAME_ARITHMETRIC_DIFFERENTIAL_SPATIAL_DCT;
			break;
		} else {
			// A marker without room for its length field ends the scan with FRAME_UNKNOWN.
			if (pos + 3 >= image.length) {
				break;
			}
			pos += 2 + ((((int)image[pos + 2] & 0xFF) << 8) + (((int)image[pos + 3] & 0xFF)));
		}
	}
	return ret;
}
/**
 * 幅の取得
 * @return 幅
 */
public int getWidth() {
	// The constructors guarantee a SOF segment, so getStartOfFrameSegment is non-null here.
	return getStartOfFrameSegment().getImageWidth();
}
/**
 * 高さの取得
 * @return 高さ
 */
public int getHeight() {
	return getStartOfFrameSegment().getImageHeight();
}
/**
 * コンポーント数の取得
 * @return コンポーント数
 */
public int getNumberOfComponents() {
	return getStartOfFrameSegment().getNumberOfComponents();
}
/**
 * JPEG Color Typeの取得
 *
 * @return JPEG Color Type
 */
public int getJpegColorType() {
	// Returns the raw component count, which lines up with the COLOR constants 1, 3 and 4.
	return getNumberOfComponents();
}
/**
 * JPEG画像の取得
 * @return 画像のバイト配列
 */
public byte[] getJpegImage() {
	return getJpegImage(false);
}
/**
 * APP1セグメントを削除したJPEG画像の取得
 * @param remove trueの場合はAPP1セグメントを削除。
 * @return 画像のバイト配列（削除しているJPEG）
 */
public byte[] getJpegImage(boolean remove) {
	// With remove false, the internal array itself is returned.
	byte[] ret = image;
	if (remove) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(image, 0, 2);
		int pos = 2;
		while (pos < image.length) {
			// Entropy-coded bytes, stuffed 0xFF00 pairs and a lone final byte are copied one byte
			// at a time.
			if (pos + 1 >= image.length || image[pos] != MARKER_IDENTIFIER || image[pos + 1] == 0 ||
					image[pos + 1] == MARKER_IDENTIFIER) {
				baos.write(image[pos]);
				pos++;
			} else if (image[pos + 1] == MARKER_EOI) {
				// EOI is copied and the scan stops, so any bytes after EOI are left out.
				baos.write(image, pos, 2);
				break;
			} else if (image[pos + 1] == MARKER_RST0 || image[pos + 1] == MARKER_RST1 ||
					   image[pos + 1] == MARKER_RST2 || image[pos + 1] == MARKER_RST3 ||
					   image[pos + 1] == MARKER_RST4 || image[pos + 1] == MARKER_RST5 ||
					   image[pos + 1] == MARKER_RST6 || image[pos + 1] == MARKER_RST7) {
				// Restart markers have no length field, so only their two bytes are copied.
				baos.write(image, pos, 2);
				pos += 2;
			} else {
				// The segment size is capped at the bytes left, e.g. APP1 at pos 20 with length
				// 0x1000 removes 4098 bytes, or everything to the end if fewer remain.
				int sz = image.length - pos;
				if (pos + 3 < image.length) {
					sz = Math.min(sz, 2 + ((((int)image[pos + 2] & 0xFF) << 8) + (((int)image[pos + 3] & 0xFF))));
				}
				if (image[pos + 1] != MARKER_APP1) {
					baos.write(image, pos, sz);
				}
				// pos advances past an APP1 segment even though it was not written.
				pos += sz;
			}
		}
		try {
			baos.close();
		} catch (IOException e) {
			//Ignore exceptions
		}
		ret = baos.toByteArray();
	}
	return ret;
}
/*
 * 分解能X
 */
/**
 * 分解能Xの取得
 * @return 分解能X
 */
public int getHorizontalResolution() {
	// Bytes 14-15 and 16-17 are the JFIF X and Y density when a JFIF APP0 segment directly follows
	// SOI.
	return ((((int)image[14] & 0xFF) << 8) + (((int)image[15] & 0xFF) << 0));
}
/*
 * 分解能Y
 */
/**
 * 分解能Yの取得
 * @return 分解能Y
 */
public int getVerticalResolution() {
	return ((((int)image[16] & 0xFF) << 8) + (((int)image[17] & 0xFF) << 0));
}

/**
 * A view of one marker segment starting at offset. getData returns len bytes starting at the
 * length field, so data[0..1] hold the length itself.
 */
private class Segment {
	private byte[] image;
	private int offset;

	public Segment(byte[] image, int offset) {
		this.image = image;
		this.offset = offset;
	}

	public byte[] getMarker() {
		byte[] bytes = new byte[2];
		System.arraycopy(image, offset, bytes, 0, 2);
		return bytes;
	}

	public int getDataLength() {
		return (((int)image[offset + 2] & 0xFF) << 8) + (((int)image[offset + 3] & 0xFF) << 0);
	}

	public byte[] getData() {
		int len = getDataLength();
		byte[] bytes = new byte[len];
		System.arraycopy(image, offset + 2, bytes, 0, len);
		return bytes;
	}
}

private class StartOfFrameSegment extends Segment {

	public StartOfFrameSegment(byte[] image, int offset) {
		super(image, offset);
	}

	public int getSamplePrecision() {
		// Data index 2 is the precision, 3-4 the height, 5-6 the width and 7 the component count,
		// all big-endian; each getter copies the segment again.
		return ((int)getData()[2] & 0xFF);
	}

	public int getImageHeight() {
		byte[] data = getData();
		return (((int)data[3] & 0xFF) << 8) + (((int)data[4] & 0xFF) << 0);
	}

	public int getImageWidth() {
		byte[] data = getData();
		return (((int)data[5] & 0xFF) << 8) + (((int)data[6] & 0xFF) << 0);
	}

	public int getNumberOfComponents() {
		return ((int)getData()[7] & 0xFF);
	}
}
}
