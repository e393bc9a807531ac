/*
 * Writes a report's rendered pages as one multi-page TIFF stream, either monochrome or palette
 * color, using little-endian output. pageOutEnd records the finished page's size, orientation,
 * color mode and palette. The page is only encoded when the next pageOutStart or endDocument calls
 * writeTIFF. writeTIFF emits the header once, then for each page pageToStream rotates, compresses
 * and bit-reverses the bitmap, and ifdWrite writes its directory, color map and resolutions ahead
 * of the image bytes. The IFD offsets are computed from fPutLength, so everything must go out in
 * exactly this order through the superclass output methods.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageOutputStream;

import jp.co.cybelio.image.CCITTFaxCompressionSpec;
import jp.co.cybelio.image.CCITTFaxCompressor;

public class TIFF extends BitmapDriver {
	public final static String cvsid = "$Revision: 5.4 $";

	/**
	 * TIFFのヘッダ
	 */
	protected static final byte[] HEADERBYTES = { 0x49, 0x49, 0x2A, 0x00, 0x08, 0x00, 0x00, 0x00 };
	/**
	 * Must equal the number of entries ifdWrite emits for a monochrome page, NewSubfileType
	 * through PageNumber (17). Color pages add one ColorMap entry. Both the entry count and every
	 * offset computed in ifdWrite depend on this value.
	 */
	protected static final int IFDENTRYCOUNT = 17;

	/** ヘッダ未出力フラグ */
	protected boolean fHeader = false;

	/** 未出力ページありフラグ */
	protected boolean fDirty = false;

	/** 1頁分のバイトバッファ */
	protected byte[] fBuffer;

	/**
	 * Set to true by compressLZW or compressG3 only after compression succeeded. ifdWrite reads it
	 * to choose the Compression tag value and writes 1 (none) when it is false.
	 */
	protected boolean fCompressed;

	protected boolean fUseCompress;

	/**
	 * 1 selects one-dimensional G3 coding and any other value two-dimensional coding. ifdWrite
	 * also writes this value minus one as the T4Options value.
	 */
	protected int fG3Dimension;

	protected int fCompressedLength;

	/**
	 * Target resolution for fax canvases: formSetup converts the 200 dpi pixel counts in
	 * paperSizeFAX to it.
	 */
	protected int fResolution;

	/** ビットマスク */
	public final byte[] bMask = { (byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01 };

	/**
	 * When true, which is the default, canvases come from paperSizeFAX, A5-to-A4 forcing is
	 * ignored, and isRotateImage may rotate pages.
	 */
	private boolean fForFAX;

	/**
	 * Turns on the same rotation rules as fForFAX without using the fax canvas sizes.
	 */
	private boolean fForFAXRotate;

	/**
	 * Written to the FillOrder tag. Any value other than 1 makes pageToStream reverse the bit
	 * order of every output byte.
	 */
	private int fFillOrder;

	private boolean fUseColorMode;

	/**
	 * 256 palette entries times three channels times two bytes gives 1536 bytes. These are written
	 * after a color IFD, which shifts the resolution and strip offsets by that amount.
	 */
	protected static final int COLOR_MAP_SIZE = (256 * 3 * 2);

	private int fColorModeCompressType;

	private static final int COLOR_COMP_TYPE_LZW = 0;

	private int fMonochroCompressType;

	private static final int MONO_COMP_TYPE_G3 = 0;

	private static final int MONO_COMP_TYPE_G4 = 1;

	/**
	 * Only consulted when fForFAX is false; paper size 1 is then laid out as size 2.
	 */
	private boolean fForcedPaperSizeA5ToA4;

	/**
	 * pageOutEnd copies the fields from fCurrentPaperSizeW through fCurrentColorMap, and
	 * pageToStream and ifdWrite read them. A page is therefore encoded with its own settings even
	 * after formSetup has changed the live fields for the next page.
	 */
	private int fCurrentPaperSizeW;

	private int fCurrentPaperSizeH;

	private int fCurrentDirection;

	private int fCurrentPaperSize;

	private boolean fCurrentIsColor;

	protected HashMap fCurrentColorMap;

	/**
	 * ファクシミリ用紙サイズ(200DPI)
	 */
	private static final int paperSizeFAX[][] = { { 1728, 2287 },
			{ 1143, 1728 },
			{ 1728, 2287 },
			{ 2432, 3456 },
			{ 1401, 2048 },
			{ 2048, 2803 },
			{ 1728, 2151 },
			{ 1728, 2287 },
			{ 1728, 2287 }
	};

	/**
	 * A new instance has fHeader false; initPrinter sets it true so the header comes before the
	 * first written page.
	 */
	public TIFF() {
		fHeader = false;
		fDirty = false;
	}

	public String getName() {
		return "TIFF";
	}

	public String getVersion() {
		return cvsid;
	}

	/**
	 * Reads the properties under the "TIFF" section. The defaults are: uncompressed output, G3
	 * one-dimensional coding, 200 dpi, fax sizing, FillOrder 2, no extra rotation, monochrome
	 * only, and LZW and G3 as the compression types. Setting fHeader makes the next written page
	 * start a new file.
	 */
	public void initPrinter(VfrSpooler spooler, DriverProperties properties) {
		super.initPrinter(spooler, properties);
		fHeader = true;
		fDirty = false;
		fUseCompress = false;
		spooler.setOutput(2);
		String ret = properties.getProperty(getName(), "UseCompress", "false");
		if (ret.equalsIgnoreCase("true")) {
			fUseCompress = true;
		}
		fG3Dimension = properties.getProperty(getName(), "G3Dimension", 1);
		fResolution = properties.getProperty(getName(), "Resolution", 200);
		ret = properties.getProperty(getName(), "ForFAX", "True");
		fForFAX = ret.equalsIgnoreCase("True");

		fFillOrder = properties.getProperty(getName(), "FillOrder", 2);
		ret = properties.getProperty(getName(), "ForFAXRotate", "False");
		fForFAXRotate = ret.equalsIgnoreCase("True");

		ret = properties.getProperty(getName(), "UseColorMode", "False");
		fUseColorMode = ret.equalsIgnoreCase("True");

		fColorModeCompressType = properties.getProperty(getName(), "ColorCompressType", COLOR_COMP_TYPE_LZW);
		fMonochroCompressType = properties.getProperty(getName(), "MonochroCompressType", MONO_COMP_TYPE_G3);

		//A4固定処理の設定
		ret = properties.getProperty(getName(), "ForcedPaperSizeA5ToA4", "False");
		fForcedPaperSizeA5ToA4 = ret.equalsIgnoreCase("True");
	}

	public void quitPrinter() {
		super.quitPrinter();
	}

	/**
	 * Writes the pending page as the last page, so its NextIFD is 0; if no page was finished,
	 * nothing is written. Resetting fHeader makes the next document begin with a fresh header.
	 */
	public void endDocument() {
		writeTIFF(true);
		// ヘッダをリセットしておく
		fHeader = true;
	}

	/**
	 * Derives the canvas size in pixels and rebuilds the palette map from the current form.
	 */
	protected void formSetup() {
		// フォーマット属性設定
		fDirection = fForm.getMainForm().getDir();
		fPaperSize = fForm.getMainForm().getSize();

		//A4固定処理判定(A5をA4として扱う)
		if (!fForFAX && fForcedPaperSizeA5ToA4 && (fPaperSize == 1)) {
			fPaperSize = 2;
		}

		fPaperSizeMM = fForm.getPaperSize(fPaperSize, fDirection);
		fMinifyMode = fForm.getMainForm().getMini();
		fDuplexMode = fForm.getMainForm().getDuplexMode();
		fDuplexMargin = super.mmToDpi(fForm.getMainForm().getDuplexMargin());
		// Color output needs both a color form and the UseColorMode property.
		fIsColor = fForm.isColor() && fUseColorMode;

		int mode = fPaperSize;
		// For fax, the pixel size comes from paperSizeFAX indexed by paper size and is converted
		// from 200 dpi to fResolution. Width and height are swapped when the direction is not 0.
		if (fForFAX) {
			if (fDirection == 0) {
				fCanvasPixelX = UnitConverter.convertDpi(paperSizeFAX[mode][0], 200, fResolution);
				fCanvasPixelY = UnitConverter.convertDpi(paperSizeFAX[mode][1], 200, fResolution);
			} else // 横向き
			{
				fCanvasPixelX = UnitConverter.convertDpi(paperSizeFAX[mode][1], 200, fResolution);
				fCanvasPixelY = UnitConverter.convertDpi(paperSizeFAX[mode][0], 200, fResolution);
			}
		} else {
			// ベース状態の設定
			fCanvasPixelX = super.mmToDpi(fPaperSizeMM.getWidth());
			fCanvasPixelY = super.mmToDpi(fPaperSizeMM.getHeight());
		}
		// Entries are keyed by palette index, and null colors are not stored.
		fPaletteColorMap.clear();
		int count = fForm.getPaletteColorRGBCount();
		for (int i = 0; i < count; i++) {
			PaletteColorRGB color = (PaletteColorRGB) fForm.getPaletteColorRGB(i);
			if (color != null)
				fPaletteColorMap.put(i, color);
		}
	}

	/**
	 * ページのヘッダ処理
	 */
	protected void pageOutStart() {
		// 前ページが未出力であれば出力する
		writeTIFF(false);
		// The previous page must be written first, because pageToStream reads fCurrentImageData
		// and fCurrentImageDataColor, which are cleared next.
		fCurrentImageData = null;
		fCurrentImageDataColor = null;
		super.clearPages();
		super.pageOutStart();
	}

	/**
	 * ページのフッタ処理
	 */
	protected void pageOutEnd() {
		// Marks the page as pending without writing it. The write happens in the next pageOutStart
		// or in endDocument, which is how writeTIFF learns whether this page is the last.
		fDirty = true;
		fCurrentPaperSizeW = fCanvasPixelX;
		fCurrentPaperSizeH = fCanvasPixelY;
		fCurrentDirection = fDirection;
		fCurrentPaperSize = fPaperSize;
		fCurrentIsColor = fIsColor;
		// Cloned so that palette changes formSetup makes for the next page don't alter the colors
		// of this pending page.
		fCurrentColorMap = (HashMap) fPaletteColorMap.clone();
	}

	/**
	 * TIFFの書き込み
	 */
	protected void writeTIFF(boolean lastPage) {
		// fDirty prevents writing the same page twice and writing anything for an empty document.
		// fHeader makes the header bytes go out once per document, before the first IFD.
		if (fDirty) {
			if (fHeader) {
				headerToStream();
				fHeader = false;
			}
			pageToStream(lastPage);
			// Incremented after writing, so a page's PageNumber tag holds the count of pages
			// written before it.
			fPageNumber++;
			fDirty = false;
		}
	}

	/**
	 * ヘッダデータ出力
	 */
	protected void headerToStream() {
		super.output(HEADERBYTES);
	}

	/**
	 * １ページ分出力
	 */
	protected void pageToStream(boolean lastPage) {
		// Color pages hold one byte per pixel and are LZW-compressed only when UseCompress is on
		// and ColorCompressType is 0. Monochrome pages go through compressG3, which decides on
		// compression itself. Both branches leave the result in fBuffer.
		if (fCurrentIsColor) {
			byte[] tempFBuffer = fCurrentImageDataColor.getImageBuffer();

			if (isRotateImage(fCurrentDirection, fCurrentPaperSize, fForFAX)) {
				// 270度回転。
				// fCurrentPaperSizeW,fCurrentPaperSizeHは回転前のサイズ
				tempFBuffer = rotateColorImage(tempFBuffer, fCurrentPaperSizeW, fCurrentPaperSizeH, 270);
			}

			if (fUseCompress) {
				if (fColorModeCompressType == COLOR_COMP_TYPE_LZW) {
					compressLZW(tempFBuffer);
				} else {
					fBuffer = tempFBuffer;
				}
			} else {
				fBuffer = tempFBuffer;
			}
		} else {
			byte[] tempFBuffer = fCurrentImageData.getImageBuffer();

			if (isRotateImage(fCurrentDirection, fCurrentPaperSize, fForFAX)) {
				// 270度回転。
				// fCurrentPaperSizeW,fCurrentPaperSizeHは回転前のサイズ
				tempFBuffer = rotateImage(tempFBuffer, fCurrentPaperSizeW, fCurrentPaperSizeH, 270);
			}
			compressG3(tempFBuffer); // compressG3 はfBuffer に書き込む　
		}
		// Bit reversal runs after compression, on the final bytes.
		if (fFillOrder != 1) {
			fBuffer = changeLSB(fBuffer);
		}
		// The IFD is written before the image, and byteCount is the final buffer length, so
		// StripByteCounts matches what output writes.
		ifdWrite(fBuffer.length, lastPage);
		super.output(fBuffer);
	}

	/**
	 * Creates the LZW compressor by reflection, writes through an ImageOutputStream into memory
	 * and takes the bytes as fBuffer. On any failure, including the class being absent,
	 * warningPrint reports it and the uncompressed buffer is used with fCompressed left false, so
	 * the IFD declares no compression.
	 */
	private void compressLZW(byte[] tempFBuffer) {
		fCompressed = false;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageOutputStream ios = null;
		try {
			ios = ImageIO.createImageOutputStream(bos);

			//ReflectionによるLZW圧縮器の動的呼び出し
			Class clazz =
					Class.forName("com.sun.media.imageioimpl.common.LZWCompressor");
			Constructor constructor = clazz.getConstructor(new Class[]{
					ImageOutputStream.class, int.class, boolean.class
			});
			Object[] parameters = new Object[]{
					ios, new Integer(8), true
			};
			Method compress = clazz.getDeclaredMethod("compress",
					new Class[]{byte[].class, int.class, int.class});
			Method flush = clazz.getDeclaredMethod("flush", new Class[]{});
			Object obj = constructor.newInstance(parameters);
			compress.invoke(obj, new Object[]{tempFBuffer, new Integer(0),
					new Integer(tempFBuffer.length)});
			flush.invoke(obj, new Object[]{});
			// The compressor and the image stream are both flushed before toByteArray so that
			// buffered output reaches the byte array.
			ios.flush();
			if (bos != null)
				fBuffer = bos.toByteArray();
			fCompressed = true;
		} catch (Exception e) {
			warningPrint(e);
			fBuffer = tempFBuffer;
		} finally {
			try {
				if (ios != null)
					ios.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Builds the 768 ColorMap values in TIFF order: all 256 reds, then all greens, then all blues.
	 * Indices below the palette map's size take its colors, and the rest are white.
	 */
	protected int[] makeColorMap() {
		PaletteColorRGB[] sw = new PaletteColorRGB[256];
		for (int i = 0; i < sw.length; i++) {
			if (i < fCurrentColorMap.size()) {
				sw[i] = (PaletteColorRGB) fCurrentColorMap.get(i);
			} else {
				sw[i] = new PaletteColorRGB((byte) 0xff, (byte) 0xff, (byte) 0xff);
			}
		}

		final int[] retColorMap = new int[sw.length * 3];
		final int alen = sw.length;
		final int alen2 = sw.length * 2;
		for (int i = 0; i < sw.length; i++) {
			// Each component is copied into both bytes of the 16-bit TIFF value, so 0x80 becomes
			// 0x8080.
			retColorMap[i] = sw[i].getRed() << 8 | sw[i].getRed();
			retColorMap[i + alen] = sw[i].getGreen() << 8 | sw[i].getGreen();
			retColorMap[i + alen2] = sw[i].getBlue() << 8 | sw[i].getBlue();
		}
		return retColorMap;
	}

	/**
	 * IFDの出力
	 * @param byteCount 画像データのサイズ
	 */
	protected void ifdWrite(int byteCount, boolean lastPage) {
		// Worked monochrome example: byteOffset is IFD start + 2 + 12×17 + 4 = start + 210, where
		// the XResolution rational sits. YResolution follows at +218 and the image at +226. Color
		// pages have 18 entries (+222) plus the 1536-byte color map before the rationals.
		int byteOffset = 0;
		if (fCurrentIsColor) {
			byteOffset = fPutLength + 2 + 12 * (IFDENTRYCOUNT + 1) + 4;
		} else {
			byteOffset = fPutLength + 2 + 12 * IFDENTRYCOUNT + 4;
		}

		// 回転状態は、回転実行前のページを回転しているわけではなく、回転後の縦サイズ、横サイズを設定。
		int tempCurrentW = fCurrentPaperSizeW;
		int tempCurrentH = fCurrentPaperSizeH;
		// The IFD describes the image after rotation, so a rotated page reports its width and
		// height swapped.
		if (isRotateImage(fCurrentDirection, fCurrentPaperSize, fForFAX)) {
			tempCurrentW = fCurrentPaperSizeH;
			tempCurrentH = fCurrentPaperSizeW;
		}

		// IFDエントリ数(カラー時はColorMap分+1)
		super.littleEndianWordOutput(fCurrentIsColor ? IFDENTRYCOUNT + 1 : IFDENTRYCOUNT);

		// NewSubFiletype
		super.littleEndianWordOutput(0xFE);
		super.littleEndianWordOutput(4); // TIFF_LONG(Long)
		super.littleEndianIntOutput(1); // Count = 1
		// Value 2 marks the image as one page of a multi-page file.
		super.littleEndianIntOutput(2);

		// ImageWidth
		super.littleEndianWordOutput(0x100);
		super.littleEndianWordOutput(4); // TIFF_LONG(Long)
		super.littleEndianIntOutput(1); // Count = 1
		super.littleEndianIntOutput(tempCurrentW);

		// ImageHeight
		super.littleEndianWordOutput(0x101);
		super.littleEndianWordOutput(4); // TIFF_LONG(Long)(ImageWidthと合わせろ)
		super.littleEndianIntOutput(1); // Count = 1
		super.littleEndianIntOutput(tempCurrentH);

		// BitPerSample
		super.littleEndianWordOutput(0x102);
		// TIFF_SHORT values are written as a 4-byte little-endian int, which puts the short in the
		// first two bytes of the value field.
		super.littleEndianWordOutput(3); // TIFF_SHORT(WORD)(SUN系JAVAより)
		super.littleEndianIntOutput(1); // Count = 1
		super.littleEndianIntOutput(fCurrentIsColor ? 8 : 1);

		// Compression
		super.littleEndianWordOutput(0x103);
		super.littleEndianWordOutput(3); // TIFF_SHORT, (Sun系JAVA)
		super.littleEndianIntOutput(1); // Count = 1
		if (fCurrentIsColor) {
			// LZW圧縮（単独圧縮方式）
			if (fCompressed) {
				if (fColorModeCompressType == COLOR_COMP_TYPE_LZW) {
					super.littleEndianIntOutput(5);
				} else {
					// 無圧縮方式
					super.littleEndianIntOutput(1);
				}
			} else {
				// 無圧縮方式
				super.littleEndianIntOutput(1);
			}
		} else {
			// ＣＣＩＴＴ－Ｇ３／Ｇ４圧縮方式
			if (fCompressed) {
				if (fMonochroCompressType == MONO_COMP_TYPE_G3)
					super.littleEndianIntOutput(3);
				else if (fMonochroCompressType == MONO_COMP_TYPE_G4)
					super.littleEndianIntOutput(4);
				else
					super.littleEndianIntOutput(1); // 無圧縮方式
			} else {
				super.littleEndianIntOutput(1); // 無圧縮方式
			}
		}

		// PhotometricInterpretation
		super.littleEndianWordOutput(0x106);
		super.littleEndianWordOutput(3); // TIFF_SHORT(WORD), (Sun系JAVA)
		super.littleEndianIntOutput(1); // Count = 1
		super.littleEndianIntOutput(fCurrentIsColor ? 3 : 0); // 3:パレットカラー 0:WhiteIsZero

		// FillOrder
		super.littleEndianWordOutput(0x10A);
		super.littleEndianWordOutput(3); // TIFF_SHORT(WORD), (Sun系JAVA)
		super.littleEndianIntOutput(1); // Count = 1
		// １：上位ビットから　２：下位ビットから
		super.littleEndianIntOutput(fFillOrder);

		// StripOffsets
		super.littleEndianWordOutput(0x111);
		super.littleEndianWordOutput(4); // TIFF_LONG(Long)
		super.littleEndianIntOutput(1); // Count=1（ストリップの数）
		if (fCurrentIsColor) {
			// オフセット値 :
			// IFD開始位置＋ＩＦＤカウント＋12*ＩＦＤ長＋ＩＦＤポインタサイズ＋解像度(8*2)＋COLOR_MAP_SIZE(256
			// * 3 * 2)
			super.littleEndianIntOutput(byteOffset + 8 + 8 + COLOR_MAP_SIZE);
		} else {
			// オフセット値 :
			// IFD開始位置＋ＩＦＤカウント＋12*ＩＦＤ長＋ＩＦＤポインタサイズ＋解像度(8*2)
			super.littleEndianIntOutput(byteOffset + 8 + 8);
		}

		// Orientation
		super.littleEndianWordOutput(0x112);
		super.littleEndianWordOutput(3); // TIFF_SHORT(WORD 符号なし), (Sun系JAVA)
		super.littleEndianIntOutput(1); // Count = 1
		super.littleEndianIntOutput(1); // TOPLEFT:上左

		// SamplePerPixel
		super.littleEndianWordOutput(0x115);
		super.littleEndianWordOutput(3); // TIFF_SHORT(WORD)
		super.littleEndianIntOutput(1); // Count = 1
		super.littleEndianIntOutput(1); // Gray(For Bi Color)

		// RowsPerStrip
		super.littleEndianWordOutput(0x116);
		super.littleEndianWordOutput(4); // TIFF_LONG(Long)
		super.littleEndianIntOutput(1); // Count = 1
		// RowsPerStrip equals the height, so the whole page is a single strip.
		super.littleEndianIntOutput(tempCurrentH);

		// StripByteCounts
		super.littleEndianWordOutput(0x117);
		super.littleEndianWordOutput(4); // TIFF_LONG(Long)
		super.littleEndianIntOutput(1); // Count=1（ストリップの数）
		super.littleEndianIntOutput(byteCount);

		// XResolution
		super.littleEndianWordOutput(0x11a);
		super.littleEndianWordOutput(5); // TIFF_RATIONAL、4バイトの符号無し整数２つ
		super.littleEndianIntOutput(1); // Count = 1
		if (fCurrentIsColor) {
			// オフセット値 :
			// IFD開始位置＋ＩＦＤカウント＋12*ＩＦＤ長＋ＩＦＤポインタサイズ＋COLOR_MAP_SIZE(256
			// * 3 * 2)
			super.littleEndianIntOutput(byteOffset + COLOR_MAP_SIZE);
		} else {
			// オフセット値 :
			// IFD開始位置＋ＩＦＤカウント＋12*ＩＦＤ長＋ＩＦＤポインタサイズ
			super.littleEndianIntOutput(byteOffset);
		}

		// YResolution
		super.littleEndianWordOutput(0x11b);
		super.littleEndianWordOutput(5); // TIFF_RATIONAL、4バイトの符号無し整数２つ
		super.littleEndianIntOutput(1); // Count = 1
		if (fCurrentIsColor) {
			// オフセット値 :
			// IFD開始位置＋ＩＦＤカウント＋12*ＩＦＤ長＋ＩＦＤポインタサイズ＋８＋COLOR_MAP_SIZE(256
			// * 3 * 2)
			super.littleEndianIntOutput(byteOffset + 8 + COLOR_MAP_SIZE);
		} else {
			// オフセット値 :
			// IFD開始位置＋ＩＦＤカウント＋12*ＩＦＤ長＋ＩＦＤポインタサイズ＋８
			super.littleEndianIntOutput(byteOffset + 8);
		}

		// T4Option
		// T4圧縮時のオプション
		super.littleEndianWordOutput(0x124);
		// With G3Dimension 1 the option value is 0; with 2 it is 1, which sets the two-dimensional
		// bit.
		super.littleEndianWordOutput(4); // TIFF_LONG(Long)
		super.littleEndianIntOutput(1); // Count = 1
		// 二次元符号化の場合はビット0をオン
		super.littleEndianIntOutput(fG3Dimension - 1);

		// resolutionUnit
		super.littleEndianWordOutput(0x128);
		super.littleEndianWordOutput(3); // TIFF_SHORT(WORD 符号なし), (Sun系JAVA)
		super.littleEndianIntOutput(1); // Count = 1
		super.littleEndianIntOutput(2); // inch

		// PageNumber
		super.littleEndianWordOutput(0x129);
		super.littleEndianWordOutput(3); // TIFF_SHORT(WORD 符号なし), (Sun系JAVA)
		// The 4-byte value holds two shorts: fPageNumber's low half first, then its upper half,
		// which is 0 for small page numbers.
		super.littleEndianIntOutput(2); // Count = 2(length=4bytes)
		super.littleEndianIntOutput(fPageNumber);

		if (fCurrentIsColor) {
			// ColorMap // Use Only PaletteColor
			super.littleEndianWordOutput(320);
			super.littleEndianWordOutput(3); // TIFF_SHORT(WORD), (Sun系JAVA)
			super.littleEndianIntOutput(256 * 3); // Count = 256 * 3
			super.littleEndianIntOutput(fPutLength + 8);
		}

		// NextIFD
		// 最終ページの場合は０、非最終ページの場合は次のIFD位置を出力する
		// 次のIFD位置 = 現在位置＋ポインタ(4)＋解像度(2*8)＋カラーマップ(カラー時)＋画像データ
		if (lastPage) {
			super.littleEndianIntOutput(0);
		} else {
			if (fCurrentIsColor) {
				// At this point the position is just after the entries. The next IFD lies past the
				// 4-byte pointer and the two 8-byte rationals (hence +20), then the color map if
				// any, then the image.
				super.littleEndianIntOutput(fPutLength + byteCount + 20 + COLOR_MAP_SIZE);
			} else {
				super.littleEndianIntOutput(fPutLength + byteCount + 20);
			}
		}

		if (fCurrentIsColor) {
			int[] colorMap = makeColorMap();
			for (int i = 0; i < colorMap.length; i++) {
				super.littleEndianWordOutput(colorMap[i]);
			}
		}

		// 横毎ピクセル数のリゾリューション(X軸リゾリューション)
		super.littleEndianIntOutput(super.getResolution());
		// With denominator 1, each rational equals getResolution() pixels per inch, since
		// resolutionUnit is 2.
		super.littleEndianIntOutput(1);
		// 縦毎ピクセル数のリゾリューション(Ｙ軸リゾリューション)
		super.littleEndianIntOutput(super.getResolution());
		super.littleEndianIntOutput(1);
	}

	/**
	 * 1バイト対象データの各ビットを逆順にする
	 * @param b 逆順にするバイトデータ
	 * @return 逆変換したバイトデータ
	 */
	private byte changeBit(byte b) {
		byte ret = 0;
		boolean flag;

		// Bit 7-i of the input moves to bit i, so 0xC0 becomes 0x03 and 0x01 becomes 0x80.
		for (int i = 0; i < 8; i++) {
			flag = ((b & (1 << (7 - i))) != 0);
			ret |= (flag != false) ? (1 << i) : 0;
		}
		return ret;
	}

	/**
	 * バイトデータ配列の各要素のビット順を逆にして返す
	 */
	private byte[] changeLSB(byte[] srcb) {
		// Returns a new array and leaves the source unchanged.
		byte[] bary = new byte[srcb.length];

		for (int i = 0; i < srcb.length; i++) {
			bary[i] = changeBit(srcb[i]);
		}

		return bary;
	}

	/**
	 * TIFF圧縮(CCITT-G3/G4)
	 */
	protected void compressG3(byte[] fBuffer) {
		// The parameter fBuffer shadows the field. this.fBuffer always receives the result: the
		// compressed bytes, or the input unchanged when UseCompress is off or compression fails.
		fCompressed = false;

		if (fUseCompress) {
			try {
				CCITTFaxCompressionSpec param = new CCITTFaxCompressionSpec();

				//2値の1を黒として扱う
				param.setBlackIs1(true);

				//group 0:G3-1D 1:G3-2D -1:G4
				if (fMonochroCompressType == MONO_COMP_TYPE_G3) {
					if (fG3Dimension == 1)
						param.setGroup(0);
					else
						param.setGroup(1);
				} else {
					if (fMonochroCompressType == MONO_COMP_TYPE_G4) {
						//CCITTG4圧縮方式
						param.setGroup(-1); // G4
					} else {
						// An unknown MonochroCompressType is turned into an exception so it takes
						// the same uncompressed fallback as a compressor failure.
						throw new Exception("Unknown compressType!! MonochroCompressType:" + fMonochroCompressType);
					}
				}

				//画像の最後にRTCを出力する
				param.setInsertRTC(true);

				//各ライン最後にEOLを出力する(G4以外)
				param.setInsertEOL(param.group() != -1);

				CCITTFaxCompressor compressor = new CCITTFaxCompressor(param);

				// The buffer has already been rotated in that case, so the swapped dimensions must
				// be passed.
				int currentW = fCurrentPaperSizeW;
				int currentH = fCurrentPaperSizeH;

				if (isRotateImage(fCurrentDirection, fCurrentPaperSize, fForFAX)) {
					currentW = fCurrentPaperSizeH;
					currentH = fCurrentPaperSizeW;
				}

				this.fBuffer = compressor.compress(fBuffer, currentW, currentH);
				fCompressed = true;
			} catch (Exception e) {
				warningPrint(e);
				this.fBuffer = fBuffer;
			}
		} else {
			this.fBuffer = fBuffer;
		}
	}

	/**
	 * 画像を回転する
	 * 
	 * @param srcBuf 変換する画像のバイト配列
	 * @param oldW 変換前の画像の幅
	 * @param oldH 変換前の画像の高さ
	 * @param kaiten 回転角度(常に270度として処理する)
	 * @return 変換後の画像のバイト配列
	 */
	private byte[] rotateImage(byte[] srcBuf, int oldW, int oldH, int kaiten) {
		// Output row r holds source column r, read from the bottom row upward, packed one bit per
		// pixel from the high bit; rows are padded to whole bytes. Example: oldW 10 and oldH 3
		// give 2-byte source rows, 1-byte destination rows and 10 destination rows. Reading starts
		// at byte 4, the first byte of the last source row.
		byte[] sbuf = srcBuf;
		byte[] dbuf = null;
		int sx, sy, dx, dy, dByte;
		int newW, newH;
		int dst;

		newW = oldH;
		newH = oldW;

		int offset = (oldW + 7) / 8;
		int newOffset = (newW + 7) / 8;

		dbuf = new byte[newOffset * newH];

		// 元画像の描画開始位置
		sx = 0;
		sy = oldH - 1;
		// dst tracks the byte holding the current source column in the bottom row, and sx is the
		// bit within it. dst advances one byte after every 8 columns.
		dst = (sy) * offset + sx / 8;

		// 回転画像の描画開始位置
		dy = 0;

		for (int ix = 0; ix < oldW; ++ix) {
			dx = 0;
			dByte = 0;
			for (int iy = 0; iy < oldH; ++iy) {
				// 元画像が黒になっている場合・・・
				if ((sbuf[dst - iy * offset] & bMask[sx]) != 0) {
					// 回転後の画像を黒にする
					dbuf[dy + dByte] |= bMask[dx];
				}
				// 回転後の演算を行う。
				dx++;
				if (dx >= 8) {
					dx = 0;
					dByte++;
				}
			}
			// Each source column fills one destination row of newOffset bytes. The new array
			// starts zeroed, so only black bits need setting.
			dy += newOffset;

			sx++;
			if (sx >= 8) {
				sx = 0;
				dst++;
			}
		}
		sbuf = null;
		return dbuf;
	}

	/**
	 * カラー画像を回転する
	 * 
	 * @param srcBuf 変換する画像のバイト配列
	 * @param oldW 変換前の画像の幅
	 * @param oldH 変換前の画像の高さ
	 * @param kaiten 回転角度(常に270度として処理する)
	 * @return 変換後の画像のバイト配列
	 */
	private byte[] rotateColorImage(byte[] srcBuf, int oldW, int oldH, int kaiten) {
		// Uses the same mapping as rotateImage but with one byte per pixel and no bit packing.
		// Destination row ix, column iy takes the source pixel at column ix, row oldH-1-iy.
		byte[] sbuf = srcBuf;
		byte[] dbuf = null;
		int sx, sy, dx, dy;
		int newW, newH;
		int dst;

		newW = oldH;
		newH = oldW;

		int offset = oldW;
		int newOffset = newW;

		dbuf = new byte[newOffset * newH];

		// 元画像の描画開始位置
		sx = 0;
		sy = oldH - 1;
		dst = (sy) * offset + sx;

		// 回転画像の描画開始位置
		dx = 0;
		dy = 0;

		for (int ix = 0; ix < oldW; ++ix) {
			for (int iy = 0; iy < oldH; ++iy) {
				dbuf[dx + dy] = sbuf[dst - iy * offset];
				dx++;
			}
			sx++;
			dst++;

			dx = 0;
			dy += newOffset;
		}
		sbuf = null;
		return dbuf;
	}

	/**
	 * 画像を回転するかどうかを判定する
	 * @param direction 用紙の向き.
	 *  <p>
	 *   0:Vertical 縦<br>
	 *   1:Horizontal 横<br>
	 *  </p>
	 * @param paperSize 用紙サイズ
	 *  <p>
	 *  1：A5<br>
	 *  4:B5<br>
	 *  は縦向きの場合に回転
	 *  </p>
	 * @param forFax 未使用(フィールドの設定を参照する)
	 */
	private boolean isRotateImage(int direction, int paperSize, boolean forFax) {
		// With both fax flags off, no page is rotated. Otherwise paper sizes 1 and 4 rotate in
		// portrait, and every other size rotates in landscape, for example size 2 with direction
		// 1.
		boolean ret = false;

		if (fForFAX || fForFAXRotate) {
			if (paperSize == 1 || paperSize == 4) {
				if (direction == 0) {
					ret = true;
				}
			} else {
				// 横へ
				if (direction == 1) {
					ret = true;
				}
			}
		}
		return ret;
	}

}
