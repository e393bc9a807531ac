/*
 * Provides stateless static helpers that work on colours and images. Colour strings and colours
 * are resolved and, unless the form's colour flag is set, reduced to pure white or black. Image
 * files are decoded through JAI, with ImageIO as a fallback. Decoded images are then flattened
 * into byte arrays (24-bit RGB or BGR, 1-bit masks, alpha bytes) that ASCIIHEXEncode or
 * ASCII85Encode can turn into text. The usual data path runs from a file name through
 * getBufferedImage into one of the getImageData, mask or alpha methods, and since no mutable state
 * is shared, calls need no particular order.
 */
package jp.co.cybelio.graphics;

import com.sun.media.jai.codec.FileSeekableStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.FormInfo;

/**
 * 各種グラフィックユーティリティメソッドを提供するクラス
 *
 */
public class GraphicUtility
{
	public static final String cvsid = "$Revision: 5.2 $";

	/**
	 * BasicStroke コンストラクタで指定できない点線を実線に補正する
	 * @param dashArray
	 * @return
	 */
	public static float[] convertDashForBasicStroke(float[] dashArray)
	{
		// Returns null both for a null input and for arrays that describe a solid line, such as
		// {4} or {5, 0}; any other array, such as {5, 3}, is handed back as the same reference,
		// unchanged.
		float[] result = null;
		boolean flag = false;

		if (dashArray != null)
		{
			// 要素が１個以下、または要素が２個で２番目の要素が 0 の場合は実線
			if (dashArray.length <= 1 || (dashArray.length == 2 && dashArray[1] == 0))
			{
				flag = true;
			}
		}

		if (!flag)
		{
			result = dashArray;
		}

		return result;
	}

	/**
	 * 現在の線の色に対する JPEG Gray 画像の色を求める
	 * @param red
	 * @param green
	 * @param blue
	 * @param grayPercent
	 * @return
	 */
	public static Color getGrayScaleColor(int red, int green, int blue, int grayPercent)
	{
		// Each channel is moved toward 255 by grayPercent percent and rounded with Math.rint (half
		// to even), so red 0 at 50 percent gives 0 + rint(127.5) = 128; 0 percent keeps the colour
		// and 100 percent gives white.
		int rValue = red + (int) Math.rint((double) (255 - red) * grayPercent / 100.0);
		int gValue = green + (int) Math.rint((double) (255 - green) * grayPercent / 100.0);
		int bValue = blue + (int) Math.rint((double) (255 - blue) * grayPercent / 100.0);

		// The & 0xff keeps the Color constructor from throwing, but a channel outside 0..255
		// (grayPercent above 100 or below 0) wraps modulo 256 instead of clamping, so 256 becomes
		// 0.
		return new Color(rValue & 0xff, gValue & 0xff, bValue & 0xff);
	}

	/**
	 * java.lang.String から color に変換
	 * @param str 文字列表現 "R,G,B"
	 * @return color
	 */
	public static Color rgbStringToColor(FormInfo formInfo, String str)
	{
		int red = 0;
		int green = 0;
		int blue = 0;

		// A null string leaves 0,0,0, which the reduction below still turns into black.
		if (str != null)
		{
			String rgbStr[] = str.split(",");

			// Fewer than three comma parts means a 1-based palette number, so "1" reads palette
			// entry 0. Without a FormInfo this case is skipped and keeps 0,0,0; with one, a
			// non-numeric string throws NumberFormatException.
			if (rgbStr.length < 3)
			{
				if (formInfo != null)
				{
					int colorNo = Integer.parseInt(str) - 1;

					red = formInfo.getPaletteColorRed(colorNo);
					green = formInfo.getPaletteColorGreen(colorNo);
					blue = formInfo.getPaletteColorBlue(colorNo);
				}
			}
			else
			{
				// Values are not range-checked here; if one outside 0..255 survives the reduction
				// below, the Color constructor at the end throws IllegalArgumentException.
				red = Integer.parseInt(rgbStr[0]);
				green = Integer.parseInt(rgbStr[1]);
				blue = Integer.parseInt(rgbStr[2]);
			}
		}

		// Without a FormInfo, or when its fUseColorInfo flag is false, anything other than exact
		// 255,255,255 becomes black, so even "254,255,255" turns black.
		if (formInfo != null)
		{
            if (!formInfo.fUseColorInfo && (red != 255 || green != 255 || blue != 255))
			{
				red = green = blue = 0;
			}
		}
		else
		{
			if (red != 255 || green != 255 || blue != 255)
			{
				red = green = blue = 0;
			}
		}

		return new Color(red, green, blue);
	}


	/**
	 * カラー情報を使用しない場合、白以外の色を黒に変換する
	 * @param color 変換元の色
	 * @return color
	 */
	public static Color colorToColor(FormInfo formInfo, Color color)
	{
		int red;
		int green;
		int blue;
		Color realColor;
		Color retColor;

		if (formInfo != null)
		{
            // With colour info on, the caller's own Color instance is returned unchanged, alpha
            // included.
            if (formInfo.fUseColorInfo)
			{
				realColor = color;

				retColor = realColor;
			}
			else
			{
				realColor = color;
				red = realColor.getRed();
				green = realColor.getGreen();
				blue = realColor.getBlue();

				if (red != 255 || green != 255 || blue != 255)
				{
					red = green = blue = 0;
				}

				// The result is built from RGB only, so any alpha in the input is dropped and the
				// returned colour is opaque.
				retColor = new Color(red, green, blue);
			}
		}
		else
		{
			realColor = color;
			red = realColor.getRed();
			green = realColor.getGreen();
			blue = realColor.getBlue();

			if (red != 255 || green != 255 || blue != 255)
			{
				red = green = blue = 0;
			}

			retColor = new Color(red, green, blue);
		}

		return retColor;
	}

	/**
	 * java.lang.String から RGBの R成分を取り出す
	 * @param formInfo フォーム情報
	 * @param str 文字列表現 "R,G,B"
	 * @return color
	 */
	public static int getRed(FormInfo formInfo, String str)
	{
		int red = 0;
		// str must be non-null, since split is called without a check. Unlike rgbStringToColor, an
		// explicit "R,G,B" value is returned as parsed with no black/white reduction, and a
		// palette number yields 0 unless colour info is on.
		String rgbStr[] = str.split(",");

		if (rgbStr.length < 3)
		{
			// The palette number is parsed before the FormInfo check, so a non-numeric single
			// value throws even where the result would have been 0.
			int colorNo = Integer.parseInt(str) - 1;

			if (formInfo != null && formInfo.fUseColorInfo)
			{
				red = formInfo.getPaletteColorRed(colorNo);
			}
			else
			{
				red = 0;
			}
		}
		else
		{
			red = Integer.parseInt(rgbStr[0]);
		}

		return red;
	}

	/**
	 * java.lang.String から RGBの G成分を取り出す
	 * @param formInfo フォーム情報
	 * @param str 文字列表現 "R,G,B"
	 * @return color
	 */
	public static int getGreen(FormInfo formInfo, String str)
	{
		int green = 0;
		// Same rules as getRed, reading the second comma part or the palette's green entry.
		String rgbStr[] = str.split(",");

		if (rgbStr.length < 3)
		{
			int colorNo = Integer.parseInt(str) - 1;

			if (formInfo != null && formInfo.fUseColorInfo)
			{
				green = formInfo.getPaletteColorGreen(colorNo);
			}
			else
			{
				green = 0;
			}
		}
		else
		{
			green = Integer.parseInt(rgbStr[1]);
		}

		return green;
	}

	/**
	 * java.lang.String から RGBの B成分を取り出す
	 * @param formInfo フォーム情報
	 * @param str 文字列表現 "R,G,B"
	 * @return color
	 */
	public static int getBlue(FormInfo formInfo, String str)
	{
		int blue = 0;
		// Same rules as getRed, reading the third comma part or the palette's blue entry.
		String rgbStr[] = str.split(",");

		if (rgbStr.length < 3)
		{
			int colorNo = Integer.parseInt(str) - 1;

			if (formInfo != null && formInfo.fUseColorInfo)
			{
				blue = formInfo.getPaletteColorBlue(colorNo);
			}
			else
			{
				blue = 0;
			}
		}
		else
		{
			blue = Integer.parseInt(rgbStr[2]);
		}

		return blue;
	}

	/**
	 * ファイルから BufferedImage を生成して返す
	 * @param filePath ファイルのパス
	 * @return 成功 BufferedImage / 失敗 null
	 */
	public static BufferedImage getBufferedImage(final String filePath)
	{
		return getBufferedImage(new File(filePath));
	}

	/**
	 * ファイルから BufferedImage を生成して返す
	 * @param file ファイルオブジェクト
	 * @return 成功 BufferedImage / 失敗 null
	 */
	public static BufferedImage getBufferedImage(final File file)
	{
		// Any decoding failure in either reader is swallowed, so the only failure signal a caller
		// sees is a null return.
		BufferedImage image = null;
		FileSeekableStream sStream = null;

		try {
			// JAI を用いて BufferedImage として読み込む
			sStream		= new FileSeekableStream(file);
			// getAsBufferedImage forces the pixels to be read here, before the finally block
			// closes the stream.
			image	= ((PlanarImage) JAI.create("stream", sStream)).getAsBufferedImage();
		} catch(Exception e) {
		} finally {
			if (sStream != null) {
				try { sStream.close(); } catch (IOException e){}
			}
		}

		// ImageIO.read also returns null when no installed reader accepts the file, so null can
		// come back without any exception.
		if (image == null) {
			// Java 標準の ImageIO から画像をロードする
			try {
				image	= ImageIO.read(file);
			} catch(Exception e) {
			}
		}

		return image;
	}

	/**
	 * 事前に Flate圧縮 処理用の 24bits バイト列を取得する
	 * @param image ターゲットのイメージ
	 * @return 事前圧縮用 24bits バイト列
	 */
	public static byte[] get24BitsImageData(BufferedImage image)
	{
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		// Three bytes per pixel in row-major order, top row first.
		byte[] data = new byte[imageWidth * imageHeight * 3];
		int index = 0;

		for (int y = 0; y < imageHeight; ++y)
		{
			for (int x = 0; x < imageWidth; ++x)
			{
				// getRGB yields packed ARGB; the mask drops alpha, and the low byte is written
				// first, so pixel 0x112233 becomes 0x33, 0x22, 0x11 (blue, green, red).
				int rgb = image.getRGB(x, y) & 0x00ffffff;
				data[index++] = (byte)(rgb & 0xff);
				rgb >>= 8;
				data[index++] = (byte)(rgb & 0xff);
				rgb >>= 8;
				data[index++] = (byte)(rgb & 0xff);
			}
		}

		return data;
	}

	/**
	 * 事前に Flate圧縮 処理用の 24bits バイト列を取得する (LIPS 用, RGB 順)
	 * @param image ターゲットのイメージ
	 * @return 事前圧縮用 24bits バイト列
	 */
	public static byte[] get24BitsImageData4LIPS(BufferedImage image)
	{
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		byte[] data = new byte[imageWidth * imageHeight * 3];
		int index = 0;

		for (int y = 0; y < imageHeight; ++y)
		{
			for (int x = 0; x < imageWidth; ++x)
			{
				// Blue and green are held back so that red can be written first: 0x112233 becomes
				// 0x11, 0x22, 0x33.
				int rgb = image.getRGB(x, y) & 0x00ffffff;
				byte bByte = (byte)(rgb & 0xff);
				rgb >>= 8;
				byte gByte = (byte)(rgb & 0xff);
				rgb >>= 8;
				data[index++] = (byte)(rgb & 0xff);

				data[index++] = gByte;
				data[index++] = bByte;
			}
		}

		return data;
	}

	/**
	 * 事前にFlate圧縮処理用の24bitsバイト列を取得する (White/Black判定)
	 * @param image image
     * @param byteOrder byteOrder
	 * @return 事前圧縮用24bitsバイト列 (白のみの場合は null)
	 */
	public static byte[] get24BitsImageDataWithDummyCheck(BufferedImage image, int byteOrder)
	{
		return get24BitsImageDataWithDummyCheck(image, byteOrder, false);
	}

	/**
	 * 事前にFlate圧縮処理用の24bitsバイト列を取得する (White/Black判定 + 垂直反転フラグ)
	 * @param image image
     * @param byteOrder byteOrder
	 * @param flipVertical 垂直反転
	 * @return 事前圧縮用24bitsバイト列 (白のみの場合は null)
	 */
	public static byte[] get24BitsImageDataWithDummyCheck(BufferedImage image, int byteOrder, boolean flipVertical)
	{
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		byte[] data = new byte[imageWidth * imageHeight * 3];
		byte bByte;
		byte gByte;
		byte rByte;
		// Stays true only while every pixel is 0xFFFFFF; a zero-sized image never clears it and so
		// also returns null.
		boolean fIsOnlyWhite = true;
		int index = 0;

		for (int y = 0; y < imageHeight; ++y)
		{
			for (int x = 0; x < imageWidth; ++x)
			{
				// With flipVertical, output row 0 reads source row imageHeight - 1, so the image
				// is emitted bottom-up.
				int rgb = image.getRGB(x, flipVertical ? imageHeight - y - 1 : y) & 0x00ffffff;
				bByte = (byte)(rgb & 0x000000ff);
				rgb >>= 8;
				gByte = (byte)(rgb & 0x000000ff);
				rgb >>= 8;
				rByte = (byte)(rgb & 0x000000ff);
				// byteOrder が 0 の場合は RGB 順、それ以外は BGR 順
				if(byteOrder == 0){
					data[index++] = rByte;
					data[index++] = gByte;
					data[index++] = bByte;
				}else{
					data[index++] = bByte;
					data[index++] = gByte;
					data[index++] = rByte;
				}

				// As signed bytes 0xFF is -1, so this test catches any channel below 255.
				if((rByte != -1) || (gByte != -1) || (bByte != -1))
				{
					fIsOnlyWhite = false;
				}
			}
		}

		if(fIsOnlyWhite){
			data = null;
		}

		return data;
	}

	/**
	 * 事前にFlate圧縮処理用の24bits,1bitsバイト列を取得する
	 * @param fileName イメージのファイル名
	 * @return 事前圧縮用24bits,1bitsバイト列
	 */
	public static byte[] getImageData(String fileName, int byteOrder, boolean padRow)
	{
		// Returns null when the file cannot be decoded, so callers must check before using the
		// result.
		BufferedImage image = getBufferedImage(fileName);
		int pixelSize;
		int imageWidth;
		int imageHeight;
		byte data[] = null;
		if(image != null){
			pixelSize = image.getColorModel().getPixelSize();
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
			// A 1-bit image is packed at one bit per pixel. With padRow each row starts on a byte
			// boundary, so width 10 and height 2 need 2 * 2 = 4 bytes, against (20 + 7) / 8 = 3
			// bytes unpadded.
			if(pixelSize == 1){
				if (padRow == true)
					data = new byte[((imageWidth+7)/8) * imageHeight];
				else
					data = new byte[(imageWidth*imageHeight + 7)/8];
			}else{
				data = new byte[imageWidth * imageHeight * 3];
			}

			// Any deeper pixel size, including 2-, 4- or 8-bit palettes, goes through getRGB and
			// becomes 3 bytes per pixel; byteOrder 0 gives RGB, and any other value gives BGR.
			if (pixelSize > 1) {
				int rgb;
				byte bByte;
				byte gByte;
				byte rByte;
				int index = 0;

				for (int y = 0; y < imageHeight; ++y)
				{
					for (int x = 0; x < imageWidth; ++x)
					{
						rgb = image.getRGB(x, y) & 0x00ffffff;
						bByte = (byte)(rgb & 0x000000ff);
						rgb >>= 8;
						gByte = (byte)(rgb & 0x000000ff);
						rgb >>= 8;
						rByte = (byte)(rgb & 0x000000ff);
						if(byteOrder == 0){
							data[index++] = rByte;
							data[index++] = gByte;
							data[index++] = bByte;
						}else{
							data[index++] = bByte;
							data[index++] = gByte;
							data[index++] = rByte;
						}
					}
				}
			} else {
				int rgb;
				int index = 0;
				int mask = 0;

				for (int y = 0; y < imageHeight; ++y)
				{
					for (int x = 0; x < imageWidth; ++x)
					{
						rgb = image.getRGB(x, y) & 0x00ffffff;
						// Any pixel that is not pure white sets its bit, most significant bit
						// first (mask 0 gives 0x80). White leaves the bit at the array's initial
						// zero, which is why the buffer must be freshly allocated.
						if(rgb != 0x00ffffff){
							data[index] |= (0x80 >> mask);
						}

						mask++;
						if (mask > 7) {
							mask = 0;
							index++;
						}
					}
					// A partly filled last byte is left behind so the next row begins on a new
					// byte; without padRow, bits run straight across row ends.
					if (padRow == true && mask > 0) {
						mask = 0;
						index++;
					}
				}
			}
		}

		return data;
	}


	/**
	 * 事前にFlate圧縮処理用の24bits,1bitsバイト列を取得する
	 * @param image BufferedImageオブジェクト
	 * @return 事前圧縮用24bits,1bitsバイト列
	 */
	public static byte[] getImageData(BufferedImage image, int byteOrder, boolean padRow)
	{
		return getImageData(image, byteOrder, padRow, false);
	}

	/**
	 * 事前にFlate圧縮処理用の24bits,1bitsバイト列を取得する (垂直反転フラグ付き)
	 * @param image BufferedImage
	 * @param byteOrder byteOrder
	 * @param padRow padRow
	 * @param flipVertical 垂直反転
	 * @return byte[]
	 */
	public static byte[] getImageData(BufferedImage image, int byteOrder, boolean padRow, boolean flipVertical)
	{
		int pixelSize;
		int imageWidth;
		int imageHeight;
		byte data[] = null;

		// image must be non-null here, unlike in the file-name overload, which checks for a failed
		// load.
		pixelSize = image.getColorModel().getPixelSize();
		imageWidth = image.getWidth();
		imageHeight = image.getHeight();
		if (pixelSize == 1) {
			if (padRow)
				data = new byte[((imageWidth+7)/8) * imageHeight];
			else
				data = new byte[(imageWidth*imageHeight + 7)/8];
		} else {
			data = new byte[imageWidth * imageHeight * 3];
		}

		if (pixelSize > 1) {
			int rgb;
			byte bByte;
			byte gByte;
			byte rByte;
			int index = 0;

			for (int y = 0; y < imageHeight; ++y)
			{
				// posY picks the source row, reversed when flipVertical is set; the packing rules
				// match the file-name overload.
				int posY = flipVertical ? (imageHeight)-y-1 : y;
				for (int x = 0; x < imageWidth; ++x)
				{
					rgb = image.getRGB(x, posY) & 0x00ffffff;
					bByte = (byte)(rgb & 0x000000ff);
					rgb >>= 8;
					gByte = (byte)(rgb & 0x000000ff);
					rgb >>= 8;
					rByte = (byte)(rgb & 0x000000ff);
					if(byteOrder == 0){
						data[index++] = rByte;
						data[index++] = gByte;
						data[index++] = bByte;
					}else{
						data[index++] = bByte;
						data[index++] = gByte;
						data[index++] = rByte;
					}
				}
			}
		} else {
			int rgb;
			int index = 0;
			int mask = 0;

			for (int y = 0; y < imageHeight; ++y)
			{
				int posY = flipVertical ? (imageHeight)-y-1 : y;
				for (int x = 0; x < imageWidth; ++x)
				{
					rgb = image.getRGB(x, posY) & 0x00ffffff;
					if(rgb != 0x00ffffff){
						data[index] |= (0x80 >> mask);
					}

					mask++;
					if (mask > 7) {
						mask = 0;
						index++;
					}
				}
				if (padRow == true && mask > 0) {
					mask = 0;
					index++;
				}
			}
		}
		return data;
	}


	/**
	* 現在のモノクロイメージの前景(foreground)/背景(background)色に従い、
	* DeviceRGB に展開されたモノクロイメージを生成して返す
	* @param foreColor 前景色
	* @param backColor 背景色
	* @param bitmapImage ビットマップイメージオブジェクト
	* @return 前景/背景色で展開されたイメージ
	*/
	public static BufferedImage getModifiedMonoImage(
						Color foreColor,
						Color backColor,
						BitmapImage bitmapImage
					)
	{
		int imageWidth	= bitmapImage.getWidth();
		int imageHeight	= bitmapImage.getHeight();
		// 1 行のビット数 (4 バイト境界に揃える)
		int bytesPerRow = ((((imageWidth + 7) / 8) + 3) / 4) * 32;
		byte[] redCol	= new byte[2];
		byte[] greenCol	= new byte[2];
		byte[] blueCol	= new byte[2];

		redCol[0]	= (byte)foreColor.getRed();		// 0
		greenCol[0]	= (byte)foreColor.getGreen();
		blueCol[0]	= (byte)foreColor.getBlue();
		redCol[1]	= (byte)backColor.getRed();		// 1
		greenCol[1]	= (byte)backColor.getGreen();
		blueCol[1]	= (byte)backColor.getBlue();

		// Index 0 holds the foreground colour and index 1 the background; the last argument marks
		// index 0 as the model's transparent pixel.
		IndexColorModel destColMdl  = new IndexColorModel(1, 2, redCol, greenCol, blueCol, 0);
		BufferedImage destBuffImg   = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_BYTE_BINARY, destColMdl);
		WritableRaster destWritRstr = destBuffImg.getRaster();
		// Both colours are turned into raster elements once, by lookup in this two-entry model,
		// and then reused for every pixel.
		int setColorVal				= destColMdl.getDataElement(new int[]{redCol[0], greenCol[0], blueCol[0], 0}, 0);
		int maskColorVal			= backColor.getRGB();
		Object objSetCol			= destColMdl.getDataElements(setColorVal, null);
		Object objMaskCol			= destColMdl.getDataElements(maskColorVal, null);
		int imgOfs					= 0;
		int rowIdx					= 0;
		int lastRow					= imageHeight - 1;
		byte[] pattern				= bitmapImage.getImageBits();
		byte bMask					= 0;

		for ( int yPos = 0; yPos < imageHeight; yPos++ ) {
			for ( int xPos = 0; xPos < imageWidth; xPos++ ) {
				// Rows are read from the last one backwards, so output row 0 comes from source row
				// imageHeight - 1 of the bitmap.
				rowIdx = (lastRow-yPos) * bytesPerRow;
				imgOfs = rowIdx + xPos;

				// pixel point
				bMask	= (byte)(1 << (7-(imgOfs - ((imgOfs/8)*8))));
				bMask	&= (byte)pattern[(imgOfs / 8)];

				if ( bMask == 0x00 ) {
					destWritRstr.setDataElements(xPos, yPos, objSetCol);
				} else {
					destWritRstr.setDataElements(xPos, yPos, objMaskCol);
				}
			}
		}
		return destBuffImg;
	}


	/**
	* イメージから透過マスクを生成して取得する
	* @param fileName イメージのファイル名
	* @return 透過マスク Image オブジェクト
	*/
	public static BufferedImage getTransparentMaskImage(final String fileName)
	{
		// Returns null when the file cannot be loaded, when its colour model is not indexed, or
		// when it has no transparent index and is not a plain black/white two-entry palette.
		BufferedImage buffImg = getBufferedImage(fileName);

		if ( buffImg == null ) {
			return null;
		}
		ColorModel colorModel = buffImg.getColorModel();
		// IndexColorModel 以外は判定しない
		if ( colorModel instanceof IndexColorModel == false ) {
			// RGB(ARGB) 等
			return null;
		}

		int transPixcel	= ((IndexColorModel)colorModel).getTransparentPixel();
		//
		// 透過色が設定されていない場合の例外処理
		//
		// Mapsize が 2 (黒/白の 1 bit イメージ) かつ TransparentPixel == -1 の場合、白を透過色にした透過マスクを作る
		//
		if ( transPixcel == -1 ) {
			IndexColorModel indexCM = (IndexColorModel)colorModel;
			if ( indexCM.getMapSize() == 2 ) {
				// 2 color index only
				byte redCol[]	= new byte[2];
				byte greenCol[]	= new byte[2];
				byte blueCol[]	= new byte[2];
				indexCM.getReds(redCol);
				indexCM.getGreens(greenCol);
				indexCM.getBlues(blueCol);
				// In either matching layout, the white entry is recoloured 0,0,0 and made the
				// transparent index, and the black entry's red becomes 0x04 so the two entries
				// stay distinct colours.
				int setTransPix = -1;
				// As signed bytes -1 is 0xFF, so this matches black at index 0 and white at index
				// 1.
				if (	redCol[0] == 0 && greenCol[0] == 0 && blueCol[0] == 0
					&&	redCol[1] == -1 && greenCol[1] == -1 && blueCol[1] == -1 ) {
					// index 0 = 黒 / index 1 = 白
					// index 1 を透過色に設定
					redCol[0]	= 0x04;
					redCol[1]	= greenCol[1] = blueCol[1] = 0x00;
					setTransPix	= 1;
				} else if ( redCol[1] == 0 && greenCol[1] == 0 && blueCol[1] == 0
						&&	redCol[0] == -1 && greenCol[0] == -1 && blueCol[0] == -1 ) {
					// index 0 = 白 / index 1 = 黒
					// index 0 を透過色に設定
					redCol[1]	= 0x04;
					redCol[0]	= greenCol[0] = blueCol[0] = 0x00;
					setTransPix	= 0;
				}
				if ( setTransPix != -1) {
					colorModel = new IndexColorModel(1, 2, redCol, greenCol, blueCol, setTransPix);
					return new BufferedImage(
									colorModel, buffImg.copyData(buffImg.getRaster()),
									colorModel.isAlphaPremultiplied(), null
								);
				}
			}
			// Other two-entry palettes, and any larger palette without a transparent index, end
			// here with null.
			return null;
		}

		int width	= buffImg.getWidth();
		int height	= buffImg.getHeight();
		// In the mask palette, index 0 is white (-1 is 0xFF) and transparent, and index 1 is
		// black.
		byte[] transRed = new byte[] { -1, 0};
		byte[] transGreen = new byte[] { -1, 0};
		byte[] transBlue = new byte[] { -1, 0};
		Object setPix	= null;
		Object maskPix	= null;
		WritableRaster	imRaster	= buffImg.getRaster();

		IndexColorModel newCM =
						 new IndexColorModel(1, 2, transRed, transGreen, transBlue, 0);

		BufferedImage manImg = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY, newCM);

		int[]	imPixel	= new int[1];
		// Raster elements for indices 0 and 1 are computed once and reused for every pixel.
		setPix	= newCM.getDataElements(newCM.getComponents(0, null, 0), 0, null);
		maskPix = newCM.getDataElements(newCM.getComponents(1, null, 0), 0, null);
		WritableRaster manRaster = manImg.getRaster();

		// 透過をマウントする
		for (int iW = 0; iW < width; iW++)
		{
			for (int iH = 0; iH < height; iH++)
			{
				// In an indexed image the first band sample is the palette index, so it is
				// compared directly with the transparent index; matching pixels map to transparent
				// white and all others to black.
				imRaster.getPixel(iW, iH, imPixel);
				if (imPixel[0] == transPixcel)
				{
					manRaster.setDataElements(iW, iH, setPix);		//白
				}
				else
				{
					manRaster.setDataElements(iW, iH, maskPix);		//黒
				}
			}
		}

		return manImg;
	}


	/**
	 * イメージファイルからアルファ値の配列を取得する
	 * GIF ファイルはカラーパレットのアルファ情報から取得する
	 * アルファ情報が取得できない場合は常に 255 を返す
	 * @param fileName ファイル名
	 */
	public static byte[] getImageAlphaData(final String fileName)
	{
		byte data[] = null;
		Object dataElements = null;
		BufferedImage buffImg = getBufferedImage(fileName);

		if ( buffImg == null ) {
			return null;
		}
		ColorModel colModel 	= buffImg.getColorModel();
		int imgWidth			= buffImg.getWidth();
		int imgHeight			= buffImg.getHeight();
		int numPixels			= imgWidth * imgHeight;

		// For an indexed model, each pixel's alpha is looked up in the palette, giving one byte
		// per pixel.
		if ( colModel instanceof IndexColorModel ) {
			// GIF ファイルの場合はカラーパレットの透過情報から
			WritableRaster imgRstr 	= buffImg.getRaster();
			dataElements	= imgRstr.getDataElements(0, 0, imgWidth, imgHeight, null);
			data			= new byte[imgWidth * imgHeight];

			if ( dataElements instanceof byte[] ) {
				int tmpVal;
				byte[] byteBuff = (byte[])dataElements;

				// 1 byte インデックス
				for ( int cnt = 0; cnt < numPixels; cnt++ ) {
					// Bytes are signed, so 256 is added to recover palette indices 128 to 255.
					tmpVal = byteBuff[cnt];
					if ( tmpVal < 0 ) tmpVal += 256;
					data[cnt] = (byte)((IndexColorModel)colModel).getAlpha(tmpVal);
				}
			} else {
				for ( int i = 0; i < numPixels; i++ ) data[i] = (byte)255;
			}
		} else {
			// それ以外の場合はアルファレイヤーより取得
			WritableRaster imgAlpRstr = buffImg.getAlphaRaster();
			if ( imgAlpRstr != null ) {
				dataElements = imgAlpRstr.getDataElements(0, 0, imgWidth, imgHeight, null);
			}
			if ( dataElements instanceof byte[] ) {
				data = (byte[])dataElements;
			} else {
				data = new byte[numPixels];
				for ( int i = 0; i < numPixels; i++ ) data[i] = (byte)255;
			}
		}
		return data;
	}

	/**
	 * ASCIIHex エンコードする
     * @param imgBuffByteAry imgBuffByteAry
     * @param pixelSize pixelSize
     * @param height height
	 * @return エンコードされた16進文字列
	 */
	public static String ASCIIHEXEncode(byte[] imgBuffByteAry, int pixelSize, int height)
	{
		// pixelSize is used as pixels per row: each row spans pixelSize * 3 bytes and becomes
		// pixelSize * 6 hex characters, so the input must hold at least height such rows.
		int rowByteCnt	= pixelSize * 3, valLen = pixelSize * 3 * 2;
		StringBuilder tmpStrBufRow = new StringBuilder(valLen);
		StringBuilder returnBuff   = new StringBuilder();
		int value;

		for (int yPos = 0; yPos < height; yPos++) {
			tmpStrBufRow.setLength(0);
			for ( int xPos = 0; xPos < rowByteCnt; xPos++ ) {
				value = imgBuffByteAry[((yPos) * rowByteCnt) + xPos] & 0xff;
				// Integer.toHexString drops leading zeros and writes lowercase, so 0x0A alone
				// would give "a"; the prefixed "0" makes it "0a".
				if ( value < 0x10 ) {
					tmpStrBufRow.append("0");
				}
				tmpStrBufRow.append(Integer.toHexString(value));
			}
			// Rows are joined with no separator or line break.
			returnBuff.append(tmpStrBufRow);
		}
		return returnBuff.toString();
	}

	/**
	 * String Buffer を利用して ASCI85 圧縮する
     * @param rawData rawData
	 * @return 圧縮された文字列 (72 文字ごとに改行)
	 */
	public static StringBuffer ASCII85Encode(byte[] rawData)
	{
		StringBuffer ReturnBuffer		= new StringBuffer();
		int lineBoundary	  = 0;
		int[] src			  = new int[4];
		int[] dst			  = new int[5];

		// A null input gives an empty buffer.
		if ( rawData == null ) return ReturnBuffer;
		for ( int srcPos = 0; srcPos < rawData.length; srcPos += 4 ) {
			int dataLength = 0;

			for ( int i = 0; i < 4; i++ ) {
				if ( srcPos + i < rawData.length ) {
					src[i] = rawData[srcPos + i];
					if ( src[i] < 0 ) {
						src[i] += 256;	// byte -> unsigned byte
					}
					dataLength++;
				} else {
					// データ不足分は 00 で埋める
					src[i] = 0;
				}
			}
			// Only a complete group of four zero bytes becomes 'z'; a zero tail such as two
			// trailing 00 bytes is written as "!!!". A 'z' does not advance lineBoundary.
			if ( ( dataLength == 4 ) && ( src[0] == 0 ) && ( src[1] == 0 ) && ( src[2] == 0 ) && ( src[3] == 0 ) ) {
				ReturnBuffer.append('z');
			} else {
				// The 32-bit group is split into base-85 digits without using a long. Since 256 is
				// 1 mod 85, the byte sum gives the lowest digit, and each higher line adds the
				// carry from below plus fixed multiples of the bytes. For FF FF FF FF the lines
				// give 1020, 4602, 9234, 6993 and 82, which encode as "s8W-!".
				dst[4] = src[0] + src[1] + src[2] + src[3];
				dst[3] = ((dst[4] / 85) + (9 * src[0] + 6 * src[1] + 3 * src[2]));
				dst[2] = ((dst[3] / 85) + (27 * src[0] + 9 * src[1]));
				dst[1] = ((dst[2] / 85) + (27 * src[0]));
				dst[0] = dst[1] / 85;

				// Each intermediate is reduced mod 85 and shifted by 33 into the printable range
				// '!' to 'u'.
				dst[4] = dst[4] - (85 * (dst[4]/85)) + 33;
				dst[3] = dst[3] - (85 * (dst[3]/85)) + 33;
				dst[2] = dst[2] - (85 * (dst[2]/85)) + 33;
				dst[1] = dst[1] - (85 * (dst[1]/85)) + 33;
				dst[0] = dst[0]	+ 33;

				// For a short final group of n bytes, padded with zeros, only the first n + 1
				// characters are written, so a single trailing byte gives two characters.
				if ( dataLength < 4 ) {
					for ( int pos = 0; pos <= dataLength; pos++ ) {
						ReturnBuffer.append((char)dst[pos]);
						lineBoundary++;
						// A newline follows every 72 counted characters.
						if ( lineBoundary >= 72 ) {
							ReturnBuffer.append('\n');
							lineBoundary = 0;
						}
					}
				} else {
					for (int pos = 0; pos < 5; pos++) {
						ReturnBuffer.append((char)dst[pos]);
						lineBoundary++;
						if (lineBoundary >= 72) {
							ReturnBuffer.append('\n');
							lineBoundary = 0;
						}
					}
				}
			}
		}
		return ReturnBuffer;
	}

	/**
	 * double 値を指定した小数点以下の桁数で四捨五入する
	 *
	 * @param d double
	 * @param format 小数点以下の桁数 (負の場合は 0)
	 * @return 丸めた値
	 */
	public static double roundDouble(double d, int format)
	{
		double value = 0;

		// Going through String.valueOf rounds the decimal text rather than the binary value. At
		// two places 2.675 becomes 2.68, whereas new BigDecimal(2.675) would hold 2.67499... and
		// round to 2.67.
		BigDecimal bd = new BigDecimal(String.valueOf(d));
		if (format < 0)
		{
			format = 0;
		}
		// HALF_UP rounds ties away from zero, so -2.5 at scale 0 gives -3.0; a negative format has
		// already been clamped to 0.
		value = bd.setScale(format, BigDecimal.ROUND_HALF_UP).doubleValue();

		return value;
	}

}
