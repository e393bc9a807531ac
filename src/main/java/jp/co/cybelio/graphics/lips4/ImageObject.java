/*
 * Wraps one image, read either from a file or from an in-memory BitmapImage, and records its
 * format, size, color space and color so that it can be written out later in several encodings.
 * One of the setImageObject overloads has to run first, because it fills the fields that the write
 * methods read (type, file, bitmapImage). status reports whether the image was read with a
 * positive width and height. writeImageData picks a text encoding by type: hex for BITMAP and
 * ASCII85 for the rest. writeImage picks a byte-array form, and a JPEG becomes bitmap bits by way
 * of a temporary BMP.
 */
package jp.co.cybelio.graphics.lips4;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.JpegImage;
import jp.co.cybelio.image.converter.PNG;
import jp.co.cybelio.io.TemporaryFile;

/**
 * イメージデータのラッパークラス。
 */
public class ImageObject implements ImageObjectIF {

	public static final String cvsid = "$Revision: 5.0 $";

	/**イメージのインデックス番号。*/
	public int index;
	/**イメージファイル。*/
	public File file;
	/**イメージ幅。*/
	public int width;
	/**イメージ高さ。*/
	public int height;
	/**色の情報。前景色または背景色。*/
	public Color color;
	/**カラー文字列。(RGBの16進表記)*/
	public String colorStr = "";
	/**色空間。*/
	public String colorSpace = "";
	/**BitmapImageイメージ。*/
	public BitmapImage bitmapImage = null;
	/**ビットごとのカラーコンポーネント数。*/
	public int bitsPerComponent;
	/**フィルタ。*/
	public String filter = "";
	/**画像タイプ。*/
	public String type = "";
	/**リソースかどうか。*/
	public boolean resource = false;
	/**出力データの有効性。*/
	boolean status = false;
	/**XObetの参照indexを入れる、*/
	public int objIndex = 0;

    /**
     * イメージ情報を設定する。
     * @param file イメージファイル。
     * @param index イメージのindex番号。
     * @param color 色の情報。
     * @param resource リソースかどうか。リソースの場合は出力しない。
     */
	public void setImageObject(File file, int index, Color color, boolean resource) {

		String s = file.getPath();

		// colorStr becomes six uppercase hex digits, red then green then blue, each zero-padded to
		// two characters. For example, red 10, green 200, blue 255 gives "0AC8FF". If color is
		// null, this throws before any field is assigned.
		int[] cols = new int[3];
		cols[0] = color.getRed();
		cols[1] = color.getGreen();
		cols[2] = color.getBlue();
		colorStr = "";
		for (int i = 0; i < 3; i++ ) {
			String h = Integer.toHexString(cols[i]).toUpperCase();
			if (cols[i] < 16) {
				h = "0" + h;
			}
			colorStr += h;
		}
		this.color = color;
		this.file = file;
		this.index = index;
		this.resource = resource;

		ImageManager ix = null;

		// type comes from ImageManager's format check, and an exception there falls back to
		// "OTHER". Only JPEG sets filter to "[/DCTDecode]", but that value is overwritten below
		// whenever decoding gives a positive size.
		try {
			ix = new ImageManager(s);
			if (ix.isBITMAP()) {
				filter = "[]";
				type = "BITMAP";
			} else if (ix.isJPEG()) {
				filter = "[/DCTDecode]";
				type = "JPEG";
			} else if (ix.isPNG()) {
				filter = "[]";
				type = "PNG";
			} else {
				filter = "[]";
				type = "OTHER";
			}
		} catch (Exception iex) {
			filter = "[]";
			type = "OTHER";
		}//try

		// The file is decoded a second time to get its size and pixel depth. A null image or an
		// exception leaves status false and returns, and width and height keep their earlier
		// values.
		BufferedImage image;
		try {
			image = GraphicUtility.getBufferedImage(file);
			if (image == null) {
				status = false;
				return;
			}
			width = image.getWidth();
			height = image.getHeight();
			if (width > 0 && height > 0) {
				ColorModel colorModel = image.getColorModel();
				int pixelSize = colorModel.getPixelSize();
				// A 1-bit pixel size is treated as gray. Any other depth is treated as RGB with 8
				// bits per component.
				if (pixelSize == 1) {
					bitsPerComponent = 0;
					colorSpace = "/DeviceGray";
				} else {
					bitsPerComponent = 8;
					colorSpace = "/DeviceRGB";
				}
				filter = "[]";
			}
			status = true;
		} catch (Exception ex) {
			status = false;
			return;
		}
		// This runs only when no exception occurred: a non-positive size cancels the true status
		// set just above.
		if (width <= 0 || height <= 0) {
			status = false;
			return;
		}
	}

    /**
     * イメージ情報を設定する。
     * @param bmi イメージファイル(BitmapImage)。
     * @param index イメージのindex番号。
     * @param color 色の情報。
     * @param resource リソースかどうか。リソースの場合は出力しない。
     */
	public void setImageObject(BitmapImage bmi, int index, Color color, boolean resource) {

		int[] cols = new int[3];
		cols[0] = color.getRed();
		cols[1] = color.getGreen();
		cols[2] = color.getBlue();
		colorStr = "";
		for (int i = 0; i < 3; i++ ) {
			String h = Integer.toHexString(cols[i]).toUpperCase();
			if (cols[i] < 16) {
				h = "0" + h;
			}
			colorStr += h;
		}
		this.color = color;
		this.bitmapImage = bmi;
		// file is cleared so that writeBitmapImage and writeBitmapImageData use the held
		// bitmapImage instead of reloading from disk.
		file = null;
		this.index = index;
		this.resource = resource;

		width = bmi.getWidth();
		height = bmi.getHeight();

		// A 1-bit BitmapImage maps to gray with 1 bit per component; any other bit count maps to
		// RGB with 8.
		int cscomp = bmi.getBitCount();
		if (cscomp == 1) {
			bitsPerComponent = 1;
			colorSpace = "/DeviceGray";
		} else {
			bitsPerComponent = 8;
			colorSpace = "/DeviceRGB";
		}
		filter = "[]";
		type = "BITMAP";
		status = true;
		if (width <= 0 || height <= 0) {
			status = false;
			return;
		}
	}

	/**
	 * イメージタイプを取得する。
	 * @return イメージタイプ。
	 */
	public String getType() {
		return type;
	}

	/**
	 * イメージの幅を取得する。
	 * @return 幅。
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * イメージの高さを取得する。
	 * @return 高さ。
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * ImageObject index を返します。
	 * @return ImageObject index を返します。
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * ImageObject index を返します。
	 * @return ImageObject index を返します。
	 */
	public int getObjIndex() {
		return objIndex;
	}

	/**
	 * スプールファイルを返します。
	 * @return File スプールファイルを返します。
	 */
	public File getFile() {
		return file;
	}

	/**
	 * ImageObject BitsPerComponent を返します。
	 * @return int ImageObject BitsPerComponent を返します。
	 */
	public int getBitsPerComponent() {
		return bitsPerComponent;
	}

	/**
	 * カラーストリングを返します。
	 * @return カラーストリングを返します。
	 */
	public String getColorStr() {
		return colorStr;
	}

	/**
	 * イメージをBitmapImageとして返します。
	 * @return イメージをBitmapImageとして返します。
	 */
	public BitmapImage getBitmapImage() {
		return bitmapImage;
	}

	/**
	 * データの有効性フラグ。
	 * @return true 有効。
	 */
	public boolean isValidData() {
		return status;
	}

	/**
	 * リソースかどうかを返します。
	 * @return true 表示に使用されるリソース。
	 */
	public boolean isResource() {
		return resource;
	}

	/**
	 * イメージのObjIndex を設定します。
	 * @param objIndex イメージのObjIndex。
	 */
	public void setObjIndex(int objIndex) {
		this.objIndex = objIndex;
	}

	/**
	 * イメージの内容を画像タイプに応じた文字列に変換する。
	 * @return イメージの内容を表す文字列。
	 */
	public String writeImageData() {

		// Dispatch uses the type string set by setImageObject. Any other value, including the
		// initial "", goes to writeOtherImageData, which reads from file.
		if (type.equals("BITMAP")) {
			return writeBitmapImageData();
		} else if (type.equals("JPEG")) {
			return writeJpegImageData();
		} else if (type.equals("PNG")) {
			return writePngImageData();
		} else {
			return writeOtherImageData();
		}
	}

	/**
	 * Returns image bytes. BITMAP reloads through writeBitmapImage(null). OTHER and PNG go through
	 * GraphicUtility.getImageData. Every other type, such as JPEG, is first converted to a
	 * BitmapImage by getBitmapImage. Any exception is printed and null is returned.
	 */
	public byte[] writeImage() {
		try {
			if (type.equals("BITMAP")) {
				return writeBitmapImage(null);
			} else if (type.equals("OTHER") || type.equals("PNG")) {
				return writeOtherImage();
			} else {
				return writeBitmapImage(getBitmapImage(file.getAbsolutePath()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] writeBitmapImage(BitmapImage bi) {

		byte[] img = null;
		String s = "";
		try {
			// When no image is passed in, file takes precedence over the held bitmapImage. 1-bit
			// images return 1-bit rows and all others return 24-bit rows. On an exception the
			// result is null.
			if (bi == null) {
				if (file != null) {
					bi = new BitmapImage(file.getPath());
				} else {
					bi = bitmapImage;
				}
			}
			int cscomp = bi.getBitCount();
			if (cscomp == 1) {
				img = bi.get1bitImageBits(false, false, false);
			} else {
				img = bi.get24bitImageBits(false, false, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return img;
	}

    /**
     * イメージを16進文字列に変換する。
     * @return イメージを16進文字列に変換したもの。
     */
	public String writeBitmapImageData() {

		byte[] img = null;
		String s = "";
		BitmapImage bi = null;

		try {
			if (file != null) {
				bi = new BitmapImage(file.getPath());
			} else {
				bi = bitmapImage;
			}

			// The data is always fetched as 24-bit, whatever the source bit count.
			img = bi.get24bitImageBits(false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}

		// img is read as packed rows of width*3 bytes, from the last row index down to 0, so rows
		// come out in reverse order. Each byte becomes two lowercase hex digits. For example,
		// width 2 gives 6 bytes and 12 characters per row.
		int width  = bi.getWidth();
		int height = bi.getHeight();
		int lenW   = width*3;

    	StringBuffer wp = new StringBuffer(lenW*2);

		for (int y = height - 1; y >= 0; y--) {
    		wp.setLength(0);
    		for (int x = 0; x < lenW; x++) {
    			int n = img[y*lenW + x] & 0xff;
    			if (n<16) wp.append("0");
    			wp.append(Integer.toHexString(n));
    		}
			s += wp.toString();
		}

		return s;
	}

    /**
     * JpegファイルをASCII85でエンコードして、文字列に変換する。
     * @return JpegファイルをASCII85でエンコードして、文字列に変換する。
     */
	public String writeJpegImageData() {
		byte[] img = null;
		String s = "";
		FileInputStream fin = null;

		// The whole file is read into an array of file.length() bytes, and the still-compressed
		// JPEG bytes are ASCII85-encoded.
		try {
			fin = new FileInputStream(file);
			img = new byte[(int)file.length()];
			fin.read(img);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception ex) {}
			}
		}

		return GraphicUtility.ASCII85Encode(img).toString();
	}

	/**
	 * Returns the bytes from JpegImage.getJpegImage. An exception is printed and null is returned.
	 */
	public byte[] writeJpegImage() {

		byte[] img = null;
		try {
			JpegImage ji = new JpegImage(file.getAbsolutePath());
			img = ji.getJpegImage();
			int width = ji.getWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}


	public byte[] writePngImage() {

		byte[] img = null;
		// If the PNG converter rejects the file, this returns null; otherwise it returns the
		// converter's image bytes.
		try {
			PNG png = new PNG();
			boolean result = png.input(file.getPath());
			if (!result) return null;
			img = png.getImage();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return img;
	}

    /**
     * PngファイルをASCII85でエンコードして、文字列に変換する。
     * @return PngファイルをASCII85でエンコードして、文字列に変換する。
     */
	public String writePngImageData() {

		byte[] img = null;
		// Uses the same PNG conversion as writePngImage. A rejected file gives "", and otherwise
		// the result is the ASCII85 text of the converted bytes.
		try {
			PNG png = new PNG();
			boolean result = png.input(file.getPath());
			if (!result) return "";
			img = png.getImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GraphicUtility.ASCII85Encode(img).toString();
	}

	public String getJpegImageResource() {

		byte[] img = null;
		String s = "";
		JpegImage ji = null;
		try {
			img = new JpegImage(file.getAbsolutePath()).getJpegImage();
		} catch (Exception e) {
			e.printStackTrace();
			return s;
		}

    	// Each byte adds two hex characters, so the buffer flushes into s every 128 bytes. For
    	// example, 200 bytes make one 256-character flush plus a final 144 characters.
    	int iPplSize = 256;// 256文字単位で連結する。
    	StringBuffer wp = new StringBuffer(iPplSize);

		for (int i = 0; i < img.length; i++ ) {
			int d = img[i] & 0xff;
			if (d < 16) {
				wp.append("0");
			}
			wp.append(Integer.toHexString(d));
			if (wp.length()%iPplSize == 0) {
				s += wp.toString();
				wp.setLength(0);
			}
		}
		if (wp.length() > 0) {
			s += wp.toString();
		}
		return s;
	}

	public byte[] writeOtherImage() {
		// This call and the one in writeOtherImageData pass the same path and 0, and differ only
		// in the last boolean.
		return GraphicUtility.getImageData(file.getAbsolutePath(), 0, true);
	}

    /**
     * イメージデータを取得し、ASCII85でエンコードしたデータを文字列に変換する。
     * @return イメージデータを取得し、ASCII85でエンコードしたデータを文字列に変換する。
     */
	public String writeOtherImageData() {
		return GraphicUtility.ASCII85Encode(GraphicUtility.getImageData(file.getAbsolutePath(), 0, false)).toString();
	}

	/**
	 * 任意の形式のイメージファイルをBitmapImageに変換する。
	 * @param path イメージファイルパス。
	 * @return BitmapImage。
	 * @throws Exception
	 */
	private BitmapImage getBitmapImage(String path) throws Exception {

		BitmapImage bi = null;
		ImageManager ix = null;
		// BMP files load directly. Other formats are converted by ImageManager to a temporary
		// .bmp, read fully into memory in 16 KB chunks, and rebuilt from those bytes, so the
		// temporary file can be deleted in finally even when conversion or reading throws.
		ix = new ImageManager(path);
		if (ix.isBITMAP()) {
			bi = new BitmapImage(path);
		} else {
			File tmp = TemporaryFile.createTempFile("svf", ".bmp");
			try {
				ix.convertToBITMAP(tmp.getPath());
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(tmp));
					try {
						byte[] b = new byte[1024*16];
						int len;
						while ((len = bis.read(b)) != -1) {
							bos.write(b, 0, len);
						}
					} finally {
						bis.close();
					}
				} finally {
					bos.close();
				}
				bi = new BitmapImage(bos.toByteArray());
			} finally {
				tmp.delete();
			}
		}
		return bi;
	}

}
