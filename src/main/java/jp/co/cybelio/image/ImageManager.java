/*
 * Reads a whole image file into memory, picks its format by testing content signatures (BMP, JPEG,
 * PNG, GIF, then TIFF, first match wins) and keeps the matching image object. It can also write
 * any non-BMP image as an uncompressed 24-bit bottom-up BMP. JPEG, GIF and most PNG files are
 * decoded with AWT on a daemon thread, and a static lock lets only one such decode run at a time.
 * TIFF goes through getBufferedImage, which uses JAI looked up by reflection in the static
 * initializer and otherwise ImageIO. Static helpers tell BMP from JPEG using only the first three
 * bytes of a file.
 */
package jp.co.cybelio.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import jp.co.cybelio.image.converter.RasterImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;
import jp.co.cybelio.util.FileProperties;

/**
 * 
 * BMP/JPEGイメージを管理するクラス
 */
public class ImageManager {
	public static final String cvsid = "$Revision: 8.7 $";

	// JAI classes are looked up by reflection (only on Java versions below 9)
	private static Class classJAI;
	private static Constructor constructorFileSeekableStream;
	private static Method closeMethod;
	private static Method createMethod;
	/**
	 * getBufferedImage tests this field to decide whether JAI can be used; it stays null on Java 9
	 * or later, or when the lookup failed before reaching it.
	 */
	private static Method getAsBufferedImageMethod;
	private static Method getColorModelMethod;

	private String fName;
	private AbstractImage fImage;
	/**
	 * A value of 0 sends PNG conversion to RasterImage; any other value sends it through AWT.
	 */
	private int fPNGConvertMethod;
	
	/**
	 * BITMAP画像
	 */
	public static final int IMAGE_BMP = 0;
	/**
	 * JPEG画像
	 */
	public static final int IMAGE_JPEG = 2;
	/**
	 * 未知の画像
	 */
	public static final int IMAGE_UNKNOWN = -1;

	static {
		// Keeps only major.minor so the value parses as a float, e.g. "1.8.0_292" becomes "1.8"
		// (below 9) and "11.0.2" becomes "11.0"; a version with no dot such as "9" is kept as it
		// is.
		String version = System.getProperty("java.version");
		int idx1 = version.indexOf(".");
		if (idx1 >= 0) {
			int idx2 = version.indexOf(".", idx1 + 1);
			if (idx2 >= 0) {
				version = version.substring(0, idx2);
			}
		}

		if (Float.parseFloat(version) < 9) {
			// Any missing class or method is swallowed here; fields after the failed lookup stay
			// null, and getBufferedImage then falls back to ImageIO.
			try {
				Class cls;

				cls = Class.forName("com.sun.media.jai.codec.FileSeekableStream");
				constructorFileSeekableStream = cls.getConstructor(new Class[]{File.class});
				closeMethod = cls.getDeclaredMethod("close", new Class[0]);

				Class[] createClasses = new Class[]{String.class, Object.class};
				createMethod = Class.forName("javax.media.jai.JAI").getDeclaredMethod("create", createClasses);

				cls = Class.forName("javax.media.jai.PlanarImage");
				Class[] planarImageClasses = new Class[0];
				getAsBufferedImageMethod = cls.getDeclaredMethod("getAsBufferedImage", planarImageClasses);
				getColorModelMethod = cls.getDeclaredMethod("getColorModel", planarImageClasses);
			} catch (Exception e) {
			}
		}
	}
/**
 * ImageManagerのコンストラクタ。
 *
 * @param fileName 画像ファイル名
 * @throws IOException IO例外
 */
public ImageManager(String fileName) throws IOException {
	this(fileName, null);
}
/**
 * ImageManagerのコンストラクタ。
 *
 * @param fileName 画像ファイル名
 * @param property プロパティ
 * @throws IOException IO例外
 */
public ImageManager(String fileName, FileProperties property) throws IOException {
	fName = fileName;
	// The whole file is loaded, because the image classes are built from the byte array rather
	// than the path.
	byte[] image = getFileImage(fileName);
	
	if (BitmapImage.isBitmap(image)) {
		fImage = new BitmapImage(image);
		if (property != null) {
			// ResolutionCompatibility, default 0, is applied only to BMP and PNG images.
			int resolutionCompatibility = property.getProperty("ImageField", "ResolutionCompatibility", 0);
			((BitmapImage)fImage).setResolutionCompatibility(resolutionCompatibility);
		}
	} else if (JpegImage.isJpeg(image)) {
		fImage = new JpegImage(image);
	} else if (PngImage.isPng(image)) {
		fImage = new PngImage(image);
		if (property != null) {
			int resolutionCompatibility = property.getProperty("ImageField", "ResolutionCompatibility", 0);
			((PngImage)fImage).setResolutionCompatibility(resolutionCompatibility);
		}
	} else if (GifImage.isGif(image)) {
		fImage = new GifImage(image);
	} else if (TiffImage.isTiff(image)) {
		fImage = new TiffImage(image);
	} else {
		throw new UnsupportedImageFormatException(fileName);
	}
	// The two defaults differ: with properties, a missing key gives 0 (RasterImage for PNG);
	// without properties, 1 (AWT).
	fPNGConvertMethod = (property != null)?
		property.getProperty("Bitmap.PNGConvertMethod", 0): 1;
}
/**
 * 
 * 画像ファイル内容に応じたバイト配列を取得する
 * @param fileName 画像ファイル名
 * @return バイト配列
 * @throws IOException IO例外
 */
private static byte[] getFileImage(String fileName) throws IOException {
	// Copies the file in 16 KB chunks until EOF; the finally blocks close the file even when a
	// read fails.
	ByteArrayOutputStream bOut = new ByteArrayOutputStream();
	try {
		BufferedInputStream in = new BufferedInputStream(
															 new FileInputStream(fileName));
		try {
			byte[] buffer = new byte[16384];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				bOut.write(buffer, 0, bytesRead);
			}
		} finally {
			in.close();
		}
	} finally {
		bOut.close();
	}
	
	return bOut.toByteArray();
}
/**
 * ビットマップ画像ファイルか。
 *
 * @return 該当する場合は true
 */
public boolean isBITMAP() {
	// The constructor either sets fImage to one of the five types or throws, so exactly one of
	// these checks is true.
	return (fImage instanceof BitmapImage);
}
/**
 * JPEG画像ファイルか。
 *
 * @return 該当する場合は true
 */
public boolean isJPEG() {
	return (fImage instanceof JpegImage);
}
/**
 * PNG画像ファイルか。
 *
 * @return 該当する場合は true
 */
public boolean isPNG() {
	return (fImage instanceof PngImage);
}
/**
 * GIF画像ファイルか。
 *
 * @return 該当する場合は true
 */
public boolean isGIF() {
	return (fImage instanceof GifImage);
}
/**
 * TIFF画像ファイルか。
 *
 * @return 該当する場合は true
 */
public boolean isTIFF() {
	return (fImage instanceof TiffImage);
}
/**
 * JPEG、PNG、GIF、TIFF画像をBITMAPファイルに変換する。
 *
 * @param outputFileName BITMAPファイル名
 * @exception UnsupportedImageFormatException BMP 形式
 * @exception Exception Other exceptions
 */
public void convertToBITMAP(String outputFileName) throws Exception {
	// BMP input is refused with the same exception as an unknown format.
	if (isBITMAP()) {
		throw new UnsupportedImageFormatException(fName);
	} else if (isJPEG() || isGIF()) {
		convertToBITMAPUsingAWT(outputFileName);
	} else if (isPNG()) {
		if (fPNGConvertMethod == 0) {
			// RasterImage reads the source from the path again, not from the loaded bytes; a false
			// result becomes a plain Exception.
			RasterImage image = new RasterImage();
			if (!image.convert(fName, outputFileName))
				throw new Exception("image convert error: " + fName);
		} else {
			convertToBITMAPUsingAWT(outputFileName);
		}
	} else if (isTIFF()) {
		convertToBITMAPUsingJAI(outputFileName);
	} else {
		throw new UnsupportedImageFormatException(fName);
	}
}

// AWTによる変換は別スレッドで行い、CONVERT_LOCKで一つずつ処理する
private static final Object CONVERT_LOCK = new Object();
/**
 * Decodes one file with AWT and writes the BMP. Every Throwable is stored in fException instead of
 * leaving the thread, so convertToBITMAPUsingAWT can rethrow it after join. As a daemon thread it
 * does not keep the JVM running.
 */
private class ConvertThread extends Thread {
	private String fSrcFile;
	private String fDestFile;
	private Throwable fException;

	public ConvertThread(String srcFile, String destFile) {
		fSrcFile = srcFile;
		fDestFile = destFile;
		setDaemon(true);
	}	

	public void run() {
		// The static lock covers the whole decode and write, so conversions from all ImageManager
		// instances run one after another.
		synchronized (CONVERT_LOCK) {
			convert();
		}
	}

	private void convert() {
		try {
			byte[] src = ImageManager.getFileImage(fSrcFile);
			// ImageIcon loads the image fully before returning, so the width and height below are
			// known; an undecodable file gives -1, which is rejected below into fException.
			Image img = new ImageIcon(src).getImage();
			int width   = img.getWidth(null);
			int height  = img.getHeight(null);
			if (width < 0 || height < 0) {
				throw new Exception("image decode error: " + fSrcFile);
			}
			// PixelGrabber fills this row by row with default-model ARGB ints, one per pixel.
			int[] pix = new int[width * height];
			PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, pix, 0, width);

			if (!pg.grabPixels()) {
				throw new Exception("image grab error: " + fSrcFile);
			}
			// Each BMP row is padded to a multiple of 4 bytes, e.g. width 5 gives 15 bytes, then
			// (15+3)/4*4 = 16.
			int linebytes = (width * 3 + 3) / 4 * 4;
			byte[] data = new byte[linebytes * height];

			for (int y = 0; y < height; y++) {
				// Source row y goes to output row height-1-y, because a positive BMP height means
				// rows are stored bottom-up.
				int kpix = width * y, kdata = linebytes * (height - 1 - y);
				for (int x = 0; x < width; x++) {
					// Bytes are written B, G, R from 0xAARRGGBB and alpha is dropped, e.g.
					// 0xFF102030 gives 0x30, 0x20, 0x10.
					data[kdata + x * 3 + 0] = (byte)((pix[kpix + x] & 0x000000ff) >>> 0);
					data[kdata + x * 3 + 1] = (byte)((pix[kpix + x] & 0x0000ff00) >>> 8);
					data[kdata + x * 3 + 2] = (byte)((pix[kpix + x] & 0x00ff0000) >>> 16);
				}
			}

			// 14-byte file header plus 40-byte info header plus pixels, e.g. a 5x2 image gives 54
			// + 16*2 = 86.
			int filesize = 14 + 40 + data.length;
			LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(
				new BufferedOutputStream(new FileOutputStream(fDestFile)));
			try {
				out.write(new byte[]{'B', 'M'});	        // 識別子
				out.writeInt(filesize);					    // ファイルサイズ
				out.writeShort(0);							// 予約
				out.writeShort(0);							// 予約
				out.writeInt(14 + 40);						// データのオフセット数
				out.writeInt(40);							// windows フォーマット
				out.writeInt(width);						// イメージの幅
				out.writeInt(height);						// イメージの高さ
				out.writeShort(1);							// プレーン（常に１）
				out.writeShort(24);							// 色情報（フルカラー）
				out.writeInt(0);							// 圧縮形式
				out.writeInt(0);							// イメージサイズ
				out.writeInt(0);							// X１メートルあたりのピクセル数
				out.writeInt(0);							// Y 1 メートルあたりのピクセル数
				out.writeInt(0);							// パレットの色数
				out.writeInt(0);							// 重要色（０はすべて）
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Throwable e) {
			// Catching Throwable also captures errors such as OutOfMemoryError from a very large
			// pix array.
			fException = e;
		}
	}

	public Throwable getException() {
    	return fException;
    }
}
		
private void convertToBITMAPUsingAWT(String outputFileName) throws Exception {
	ConvertThread thread = new ConvertThread(fName, outputFileName);
	thread.start();
	// join makes the conversion synchronous for the caller; the stored throwable is only read
	// after the thread has ended.
	thread.join();
	if (thread.getException() != null) {
		throw new Exception("image convert error: " + fName + 
    		" (" + thread.getException().toString() + ")");
	}
}
/**
 * 画像ファイルタイプ（ビットマップ、JPEG）の取得
 *
 * @param fileName 画像ファイル名
 * @return 画像ファイルタイプ（ビットマップ、JPEG）
 */
public static int getImageFileType(String fileName) {
	
	// Only BMP and JPEG are recognized; PNG, GIF and TIFF files give IMAGE_UNKNOWN.
	int retValue = IMAGE_UNKNOWN;
	
	try {
		byte[] header = getImageHeader(fileName);
		
		if (BitmapImage.isBitmap(header)) {
			retValue = IMAGE_BMP;
		} else if (JpegImage.isJpeg(header)) {
			retValue = IMAGE_JPEG;
		}
	} catch (Exception e) {
		// 正しくない画像データの場合。
		retValue = IMAGE_UNKNOWN;
	}
	
	return retValue;
}
/**
 * 
 * 画像ファイルのヘッダ情報の取得
 * @param fileName 画像ファイル名
 * @return ヘッダ情報
 */
private static byte[] getImageHeader(String fileName) {

	RandomAccessFile ramdomAccessFile = null;
	// If the file is missing, short or unreadable, the bytes that were not read stay zero and no
	// exception reaches the caller.
	byte[] header = new byte[3];
	
	try {
		ramdomAccessFile = new RandomAccessFile(fileName, "r");
		ramdomAccessFile.read(header);
	} catch (Exception e) {
	} finally {
		try {
			if (ramdomAccessFile != null)
				ramdomAccessFile.close();
		} catch(IOException ex) {
		}
		ramdomAccessFile = null;
	}
	
	return header;
}
/**
 * Returns a buffered image for file.
 * @param file Input file with any format
 * @param colorModels ColorModel[1]
 * @return BufferedImage
 */
public static BufferedImage getBufferedImage(File file, ColorModel[] colorModels) {
	// JAI is tried first when it is available; any failure there leaves image null and ImageIO is
	// tried next. colorModels[0] comes from whichever path succeeded, and null is returned when
	// neither path decodes the file.
	BufferedImage image = null;
	if (getAsBufferedImageMethod != null) {
		Object seekableStream = null;
		try {
			seekableStream = constructorFileSeekableStream.newInstance(new Object[]{file});
			Object jaiImage,temp;
			// JAI.create("stream", seekableStream) via reflection
			jaiImage = createMethod.invoke(classJAI, new Object[]{"stream", seekableStream});
			image = (BufferedImage)getAsBufferedImageMethod.invoke(jaiImage, new Object[0]);
			if (colorModels != null) {
				temp = getColorModelMethod.invoke(jaiImage, new Object[0]);
				colorModels[0] = (ColorModel)temp;
			}
		} catch (Exception e) {
		} finally {
			// The JAI stream is closed whether decoding succeeded or not.
			if (seekableStream != null && closeMethod != null) {
				try {
					closeMethod.invoke(seekableStream, new Object[0]);
				} catch (Exception e) {
				}
			}
		}
	}
	if (image == null) {
		try {
			image = ImageIO.read(file);
			if (colorModels != null) {
				colorModels[0] = image.getColorModel();
			}
		} catch (Exception e) {
		}
	}
	return image;
}
/**
 * 画像をBITMAPファイルに変換する。
 *
 * @param outputFileName BITMAPファイル名
 * @exception Exception Image convert error
 */
private void convertToBITMAPUsingJAI(String outputFileName) throws Exception {
	// Uses the same row padding, bottom-up order and BGR layout as ConvertThread.convert, but runs
	// on the calling thread without CONVERT_LOCK; no color model is requested since only pixels
	// are needed.
	Image img = getBufferedImage(new File(fName), null);

	int width   = img.getWidth(null);
	int height  = img.getHeight(null);
	int[] pix = new int[width * height];
	PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, pix, 0, width);

	pg.grabPixels();
	int linebytes = (width * 3 + 3) / 4 * 4;
	byte[] data = new byte[linebytes * height];

	for (int y = 0; y < height; y++) {
		int kpix = width * y, kdata = linebytes * (height - 1 - y);
		for (int x = 0; x < width; x++) {
			data[kdata + x * 3 + 0] = (byte)((pix[kpix + x] & 0x000000ff) >>> 0);
			data[kdata + x * 3 + 1] = (byte)((pix[kpix + x] & 0x0000ff00) >>> 8);
			data[kdata + x * 3 + 2] = (byte)((pix[kpix + x] & 0x00ff0000) >>> 16);
		}
	}

	int filesize = 14 + 40 + data.length;
	LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFileName)));
	try {
		out.write(new byte[]{'B', 'M'});	//識別子
		out.writeInt(filesize);				//ファイルサイズ
		out.writeShort(0);					//予約
		out.writeShort(0);					//予約
		out.writeInt(14 + 40);				//データのオフセット数
		out.writeInt(40);					//windows フォーマット
		out.writeInt(width);				//イメージの幅
		out.writeInt(height);				//イメージの高さ
		out.writeShort(1);					//プレーン（常に１）
		out.writeShort(24);					//色情報（フルカラー）
		out.writeInt(0);					//圧縮形式
		out.writeInt(0);					//イメージサイズ
		out.writeInt(0);					//X１メートルあたりのピクセル数
		out.writeInt(0);					//Y 1 メートルあたりのピクセル数
		out.writeInt(0);					//パレットの色数
		out.writeInt(0);					//重要色（０はすべて）
		out.write(data);
	} finally {
		out.close();
	}
}
/**
 * 
 * 画像オブジェクトの取得
 * @return AbstractImage
 */
public AbstractImage getImage() {
	// Returns the format-specific object chosen by the constructor.
	return fImage;
}
}
