/*
 * Reads a whole image file into memory, picks a format wrapper by testing the bytes against each
 * format's signature (BMP, JPEG, PNG, GIF, TIFF, in that order), and can write a 24-bit
 * uncompressed BMP copy of any non-BMP image. JPEG and GIF are always decoded with AWT on a
 * separate daemon thread that holds a class-wide lock, so at most one such decode runs at a time
 * across all instances. PNG goes through either RasterImage or that same AWT path, chosen by a
 * property, and TIFF is decoded through JAI loaded by reflection. Both BMP writers store pixels
 * bottom-up in BGR order, with each row padded to four bytes.
 */
package jp.co.cybelio.image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;

import jp.co.cybelio.image.converter.RasterImage;
import jp.co.cybelio.io.LittleEndianDataOutputStream;
import jp.co.cybelio.util.FileProperties;

public class ImageManager {

  /**
   * SCCS id
   */
  public static final String cvsid = "$Revision: 5.1 $";
  /** ファイル名 */
  private String fName;
  /** 画像 */
  private AbstractImage fImage;
  /** PNG から BITMAP への変換方法 */
  private int fPNGConvertMethod;

  // 画像変換を単一スレッドで行うためのロックオブジェクト
  private static final Object CONVERT_LOCK = new Object();

  /**
   * constructor
   * @param fileName 画像ファイル
   * @throws IOException ファイル入出力エラー
   * @throws UnsupportedImageFormatException サポートされていない画像形式
   */
  public ImageManager(String fileName) throws IOException {
    // Passing null properties makes fPNGConvertMethod 1, so PNG files built this way are converted
    // through AWT.
    this(fileName, null);
  }

  public ImageManager(String fileName, FileProperties properties) throws IOException {
    fName = fileName;
    // The whole file is read before any format test, and the chosen wrapper receives this byte
    // array.
    byte[] image = getFileImage(fileName);
    // The first signature that matches wins; later formats are not tested for the same bytes.
    if (BitmapImage.isBitmap(image)) {
      fImage = new BitmapImage(image);
    } else if (JpegImage.isJpeg(image)) {
      fImage = new JpegImage(image);
    } else if (PngImage.isPng(image)) {
      fImage = new PngImage(image);
    } else if (GifImage.isGif(image)) {
      fImage = new GifImage(image);
    } else if (TiffImage.isTiff(image)) {
      fImage = new TiffImage(image);
    } else {
      throw new UnsupportedImageFormatException(fileName);
    }
    // The default depends on how the object was built: with no properties the method is 1 (AWT),
    // but with properties lacking the key it is 0 (RasterImage).
    fPNGConvertMethod = (properties != null) ? properties.getProperty("Bitmap.PNGConvertMethod", 0) : 1;
  }

  /**
   * Copies the file in 16 KB chunks; the nested finally blocks close the input stream even when a
   * read throws, and an empty file yields an empty array.
   */
  private static byte[] getFileImage(String fileName) throws IOException {
    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
    try {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileName));
      try {
        byte[] buf = new byte[16384];
        int len;
        while ((len = in.read(buf)) != -1) {
          byteOut.write(buf, 0, len);
        }
      } finally {
        in.close();
      }
    } finally {
      // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
      // written.
      byteOut.close();
    }
    return byteOut.toByteArray();
  }

  /**
   * 画像がBITMAPか否か判定します。
   */
  public boolean isBITMAP() {
    return (fImage instanceof BitmapImage);
  }

  /**
   * 画像がJPEGか否か判定します。
   */
  public boolean isJPEG() {
    return (fImage instanceof JpegImage);
  }

  /**
   * 画像がPNGか否か判定します。
   */
  public boolean isPNG() {
    return (fImage instanceof PngImage);
  }

  /**
   * 画像がGIFか否か判定します。
   */
  public boolean isGIF() {
    return (fImage instanceof GifImage);
  }

  /**
   * 画像がTIFFか否か判定します。
   */
  public boolean isTIFF() {
    return (fImage instanceof TiffImage);
  }

  /**
   * 画像をBITMAPに変換して保存します。
   */
  public void convertToBITMAP(String destFile) throws Exception {

    // A BMP source is rejected with the format exception rather than copied.
    if (isBITMAP()) {
      throw new UnsupportedImageFormatException(fName);
    } else if (isJPEG() || isGIF()) {
      convertToBITMAPUsingAWT(destFile);
    } else if (isPNG()) {
        // Only the value 0 selects RasterImage; any other value falls through to the AWT path.
        if (fPNGConvertMethod == 0) {
        // RasterImage reports failure by returning false, which is turned into a generic Exception
        // naming the source file.
        if (!(new RasterImage().convert(fName, destFile))) {
          throw new Exception("image convert error: " + fName);
        }
      } else {
        convertToBITMAPUsingAWT(destFile);
      }
    } else if (isTIFF()) {
      convertToBITMAPUsingJAI(destFile);
    } else {
      throw new UnsupportedImageFormatException(fName);
    }
  }

  // AWTによる画像変換を別スレッドで行うクラス
  private class ConvertThread extends Thread {

    /**
     * The thread reads the source again from disk by name rather than using the bytes already held
     * in fImage.
     */
    private String fSrcFile;
    private String fDestFile;
    /**
     * Holds whatever the conversion threw, including Errors; null means success. The caller reads
     * it only after join, which makes the thread's write visible.
     */
    private Throwable fException;

    public ConvertThread(String src, String dest) {
      fSrcFile = src;
      fDestFile = dest;
      // Daemon status keeps a conversion that never finishes from holding the JVM open at exit.
      setDaemon(true);
    }

    public void run() {
      // CONVERT_LOCK is static, so conversions started from different ImageManager instances run
      // one after another.
      synchronized (CONVERT_LOCK) {
        this.convert();
      }
    }

    private void convert() {
      try {
        byte[] image = ImageManager.getFileImage(fSrcFile);
        // ImageIcon waits for the image to finish loading, so the width and height read next are
        // the final values.
        Image img = new ImageIcon(image).getImage();
        int iWidth = img.getWidth(null);
        int iHeight = img.getHeight(null);
        int[] pixels = new int[iWidth * iHeight];
        PixelGrabber pg = new PixelGrabber(img, 0, 0, iWidth, iHeight, pixels, 0, iWidth);
        // Fills pixels with default-model ARGB ints, row-major, with a scan width equal to iWidth.
        pg.grabPixels();

        // 横幅は4(BYTE)の倍数
        int bmpWidth = ((iWidth * 3) + 3) / 4 * 4; // RGB分で*3
        byte[] pixelBGR = new byte[bmpWidth * iHeight];

        for (int y = 0; y < iHeight; y++) {
          int p = iWidth * y;
          // Source row y goes to row iHeight - 1 - y because BMP stores the bottom row first when
          // the height is positive; with iHeight 3, row 0 lands at offset 2 * bmpWidth.
          int q = bmpWidth * (iHeight - 1 - y); // 下から上方向へ記録している
          for (int x = 0; x < iWidth; x++) {
            // BGRの順に変換．
            pixelBGR[q + x * 3 + 0] = (byte) ((pixels[p + x] & 0x0000FF) >>> 0);
            pixelBGR[q + x * 3 + 1] = (byte) ((pixels[p + x] & 0x00FF00) >>> 8);
            pixelBGR[q + x * 3 + 2] = (byte) ((pixels[p + x] & 0xFF0000) >>> 16);
          }
        }

        // The size is a 14-byte file header, a 40-byte info header and the padded pixels; for
        // example, 5x3 gives 54 + 16 * 3 = 102.
        int fileSize = 14 + 40 + pixelBGR.length;
        LittleEndianDataOutputStream dout = new LittleEndianDataOutputStream(new BufferedOutputStream(new FileOutputStream(fDestFile)));
        try {
          // ビットマップファイルヘッダ
          dout.write(new byte[]{'B', 'M'}); // 0
          dout.writeInt(fileSize);          // 2
          dout.writeShort(0); // 6
          dout.writeShort(0); // 8
          // Pixel data begins at offset 54, directly after the two headers, with no palette in
          // between.
          dout.writeInt(14 + 40);        // 10

          // ビットマップ情報ヘッダ
          dout.writeInt(40);           // 14
          dout.writeInt(iWidth);       // 18
          dout.writeInt(iHeight);      // 22
          // One plane and 24 bits per pixel, matching the three bytes per pixel written above.
          dout.writeShort(1); // 26
          dout.writeShort(24); // 28
          // The remaining six fields are zero: no compression, no stated image size or resolution,
          // and no palette entries.
          dout.writeInt(0); // 30
          dout.writeInt(0); // 34
          dout.writeInt(0); // 38
          dout.writeInt(0); // 42
          dout.writeInt(0); // 46
          dout.writeInt(0); // 50
          dout.write(pixelBGR);   // 54
        } finally {
          dout.close();
        }
      } catch (Throwable e) {
        fException = e;
      }
    }

    /**
     * 変換中に発生した例外を返します。
     */
    public Throwable getException() {
      return fException;
    }
  }

  /**
   * AWTを使用してBITMAPへ変換します。
   */
  private void convertToBITMAPUsingAWT(String destFile) throws Exception {

    // The caller blocks in join until the thread ends, so from the caller's view the conversion is
    // synchronous; the error message carries the thrown object's toString.
    ConvertThread task = new ConvertThread(fName, destFile);
    task.start();
    task.join(); // 変換スレッドの終了を待つ
    Throwable e = task.getException();
    task = null;
    if (e != null) {
      throw new Exception("image convert error: " + fName + " (" + e.toString() + ")");
    }
  }

  /**
   * JAIを使用してBITMAPへ変換します。
   */
  private void convertToBITMAPUsingJAI(String destFile) throws Exception {
    Image img = null;
    // JAI is loaded by name, so a missing JAI library surfaces as ClassNotFoundException only when
    // a TIFF is converted.
    Class streamClass = Class.forName("com.sun.media.jai.codec.FileSeekableStream");
    Object in = streamClass.getConstructor(new Class[]{File.class}).newInstance(new Object[]{new File(fName)});
    try {
      Class jaiClass = Class.forName("javax.media.jai.JAI");
      Method jaiCreateMethod = jaiClass.getMethod("create", new Class[]{String.class, Object.class});
      // JAI.create with "stream" wraps the open stream, and getAsBufferedImage forces decoding,
      // which must finish before the finally block closes the stream.
      Object src = jaiCreateMethod.invoke(null, new Object[]{"stream", in});
      Class planarImageClass = Class.forName("javax.media.jai.PlanarImage");
      Method planaImageMethod = planarImageClass.getMethod("getAsBufferedImage", new Class[]{});
      img = (BufferedImage) planaImageMethod.invoke(src, new Object[]{});
    } finally {
      // The stream is closed by reflection in finally even when decoding throws.
      Method closeMethod = streamClass.getMethod("close", new Class[0]);
      closeMethod.invoke(in, new Object[0]);
    }

    // From here on, the BMP layout repeats the thread's convert method, so any change to one must
    // be made in both; this path runs on the calling thread without CONVERT_LOCK.
    int iWidth = img.getWidth(null);
    int iHeight = img.getHeight(null);
    int[] pixels = new int[iWidth * iHeight];
    PixelGrabber pg = new PixelGrabber(img, 0, 0, iWidth, iHeight, pixels, 0, iWidth);
    pg.grabPixels();

    // 横幅は4(BYTE)の倍数
    int bmpWidth = ((iWidth * 3) + 3) / 4 * 4; // RGB分で*3
    byte[] pixelBGR = new byte[bmpWidth * iHeight];

    for (int y = 0; y < iHeight; y++) {
      int p = iWidth * y;
      int q = bmpWidth * (iHeight - 1 - y); // 下から上方向へ記録している
      for (int x = 0; x < iWidth; x++) {
        // BGRの順に変換
        pixelBGR[q + x * 3 + 0] = (byte) ((pixels[p + x] & 0x0000FF) >>> 0);
        pixelBGR[q + x * 3 + 1] = (byte) ((pixels[p + x] & 0x00FF00) >>> 8);
        pixelBGR[q + x * 3 + 2] = (byte) ((pixels[p + x] & 0xFF0000) >>> 16);
      }
    }

    int fileSize = 14 + 40 + pixelBGR.length;
    LittleEndianDataOutputStream dout = new LittleEndianDataOutputStream(new BufferedOutputStream(new FileOutputStream(destFile)));
    try {
      // ビットマップファイルヘッダ
      dout.write(new byte[]{'B', 'M'}); // 0
      dout.writeInt(fileSize);          // 2
      dout.writeShort(0); // 6
      dout.writeShort(0); // 8
      dout.writeInt(14 + 40);        // 10

      // ビットマップ情報ヘッダ
      dout.writeInt(40);           // 14
      dout.writeInt(iWidth);       // 18
      dout.writeInt(iHeight);      // 22
      dout.writeShort(1); // 26
      dout.writeShort(24); // 28
      dout.writeInt(0); // 30
      dout.writeInt(0); // 34
      dout.writeInt(0); // 38
      dout.writeInt(0); // 42
      dout.writeInt(0); // 46
      dout.writeInt(0); // 50
      dout.write(pixelBGR);   // 54
    } finally {
      dout.close();
    }
  }

  /**
   * 画像オブジェクトを取得します。
   */
  public AbstractImage getImage() {
    return fImage;
  }
}
