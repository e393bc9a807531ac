/*
 * Loads an image from a file, or wraps a given BitmapImage, and records its size, color, color
 * space and a type tag, then serializes its pixels as text or bytes. One of the two setImageObject
 * forms must run first, since it sets type, file, bitmapImage, width, height and status, and every
 * writer reads them. writeImageData and writeImage choose a format-specific writer from the type
 * string. The writers return hex text, GraphicUtility.ASCII85Encode text or raw bytes. Formats
 * other than BMP are turned into a BitmapImage by converting them through a temporary BMP file in
 * getBitmapImage.
 */
package jp.co.cybelio.graphics.art4;

import com.sun.media.jai.codec.FileSeekableStream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.JpegImage;
import jp.co.cybelio.image.converter.PNG;
import jp.co.cybelio.io.TemporaryFile;

public class ImageObject implements ImageObjectIF {

  public final static String cvsid = "$Revision: 5.1 $";

  /**
   * Returned by getIndex; ImageTilingPattern builds the PDF image name "/Image" plus this value
   * from it.
   */
  public int index;

  public File      file;

  public int       width;

  public int       height;

  public Color     color;

  /**
   * Six uppercase hex digits of the color, rebuilt by each setImageObject call.
   */
  public String    colorStr         = "";

  public String    colorSpace       = "";

  public BitmapImage bitmapImage      = null;

  public int    bitsPerComponent;

  public String filter              = "";

  public String    type             = "";

  public boolean   resource         = false;

  /**
   * Set true only when the image dimensions were read and both are positive; isValidData returns
   * it.
   */
  boolean          status           = false;

  byte[]           otherImage;

  public JpegImage jpegImage        = null;

  /**
   * Defaults to 0 and changes only through setObjIndex.
   */
  public int       objIndex         = 0;

  /**
   * Detects the file format with ImageManager to set type and bitmapImage, then decodes the file a
   * second time with JAI to get width, height and pixel size. If detection or conversion throws,
   * type falls back to OTHER and bitmapImage keeps whatever value it had before.
   */
  public void setImageObject (File file, int index, Color tColor,
    boolean isResource) {

    String fileName = file.getPath ();

    int tRGB[] = new int [3];

    tRGB[0] = tColor.getRed ();
    tRGB[1] = tColor.getGreen ();
    tRGB[2] = tColor.getBlue ();

    // Builds six uppercase hex digits. Values below 0x10 get a leading zero, so red 12 gives
    // "0C".
    colorStr = "";
    for (int i=0; i<3; i++) {
      String tempStr = Integer.toHexString (tRGB[i]).toUpperCase ();
      if (tRGB[i] < 0x10) tempStr = "0" + tempStr;
      colorStr += tempStr;
    }

    this.color = tColor;
    this.file = file;
    this.index = index;
    this.resource = isResource;

    try {
      // Every format except BMP goes through getBitmapImage, which converts it to BMP via a
      // temporary file.
      ImageManager imf = new ImageManager(fileName);
      if (imf.isBITMAP()) {
        this.filter = ("[]");
        this.type = "BITMAP";
        this.bitmapImage = (BitmapImage) imf.getImage();
      }
      else if (imf.isJPEG()) {
        this.filter = ("[]");
        this.type = "JPEG";
        this.bitmapImage = this.getBitmapImage(file.toString());
      }
      else if (imf.isPNG()) {
        this.filter = ("[]");
        this.type = "PNG";
        this.bitmapImage = this.getBitmapImage(file.toString());
      }
      else if(imf.isGIF()) {
        this.filter = ("[]");
        this.type = "GIF";
        this.bitmapImage = this.getBitmapImage(file.toString());
      }
      else {
        this.filter = ("[]");
        this.type = "OTHER";
          this.bitmapImage = this.getBitmapImage(file.toString());
      }
    } catch (Exception e) {
      this.filter = ("[]");
      this.type = "OTHER";
    }

    FileSeekableStream in = null;
    try {
      in = new FileSeekableStream(file);
      // Width, height and color model come from this JAI decode, not from the ImageManager result
      // above.
      PlanarImage pImage = JAI.create("stream", in);
      BufferedImage image = pImage.getAsBufferedImage();
      ColorModel cm = pImage.getColorModel();

      this.width = image.getWidth();
      this.height = image.getHeight();

      // A 1-bit color model maps to /DeviceGray with bitsPerComponent 0; any other pixel size maps
      // to /DeviceRGB at 8.
      if (cm.getPixelSize() == 1) {
        this.bitsPerComponent = 0;
        this.colorSpace = "/DeviceGray";
      }
      else {
        this.bitsPerComponent = 8;
        this.colorSpace = "/DeviceRGB";
      }
      this.filter = "[]";
      this.status = true;


    } catch (Exception e) {
      // If decoding fails, width and height keep their earlier values, which are 0 on a new
      // object.
      this.status = false;

    } finally {
      try {
        if (in != null) in.close();
      } catch (IOException ignore) {
      }
    }

    // Also catches an image that decoded but reports a zero or negative size.
    if (this.width <= 0 || this.height <= 0) {
      this.status = false;
    }

  }

  /**
   * Wraps an in-memory bitmap with file set to null, so the writers read bitmapImage instead of a
   * file. It also means getRecycleIdx never matches this object. The type is BITMAP whatever the
   * bitmap holds, and a 1-bit bitmap gets bitsPerComponent 1.
   */
  public void setImageObject(BitmapImage bitmapImage, int index, Color tColor,
    boolean isResource) {

    int tRGB[] = new int[3];
    tRGB[0] = tColor.getRed();
    tRGB[1] = tColor.getGreen();
    tRGB[2] = tColor.getBlue();

    colorStr = "";
    for (int i=0; i<3; i++) {
      String tempStr = Integer.toHexString(tRGB[i]).toUpperCase();
      if (tRGB[i] < 0x10) {
        tempStr = "0" + tempStr;
      }
      colorStr += tempStr;
    }

    this.color = tColor;
    this.bitmapImage = bitmapImage;
    this.file = null;
    this.index = index;
    this.resource = isResource;

    this.width = bitmapImage.getWidth();
    this.height = bitmapImage.getHeight();
    if (bitmapImage.getBitCount() == 1) {
      this.bitsPerComponent = 1;
      this.colorSpace = "/DeviceGray";
    }
    else {
      this.bitsPerComponent = 8;
      this.colorSpace = "/DeviceRGB";
    }
    this.filter = "[]";
    this.type = "BITMAP";
    this.status = true;

    if (this.width <= 0 || this.height <= 0) {
      this.status = false;
    }
  }

  public String getType() {
    return type;
  }

  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public int getIndex() {
    return this.index;
  }

  public int getObjIndex() {
    return this.objIndex;
  }

  public File getFile() {
    return this.file;
  }

  public int getBitsPerComponent() {
    return this.bitsPerComponent;
  }

  public String getColorStr() {
    return this.colorStr;
  }

  public BitmapImage getBitmapImage() {
    return this.bitmapImage;
  }

  public boolean isValidData() {
    return this.status;
  }

  public boolean isResource() {
    return this.resource;
  }

  public void setObjIndex (int objIndex) {
    this.objIndex = objIndex;
  }

  /**
   * GIF and OTHER both fall to the last branch and are encoded through
   * GraphicUtility.getImageData.
   */
  public String writeImageData () {
    if (this.type.equals ("BITMAP")) {
      return writeBitmapImageData ();
    }
    else if (this.type.equals ("JPEG")) {
      return writeJpegImageData();
    }
    else if (this.type.equals ("PNG")) {
      return writePngImageData();
    }
    else {
      return writeOtherImageData();
    }
  }

  /**
   * BITMAP reloads from the file or uses the stored bitmap, and OTHER uses GraphicUtility. JPEG,
   * PNG and GIF are reconverted from the file to BMP so that all three return 24-bit bitmap bytes.
   * Any exception is printed and null is returned.
   */
  public byte[] writeImage() {
    try {
      if (this.type.equals("BITMAP")) {
        return this.writeBitmapImage(null);
      }
      else if(this.type.equals("OTHER")) {
        return this.writeOtherImage();
      }
      else {
        BitmapImage bitmap = this.getBitmapImage(this.file.getAbsolutePath());
        return this.writeBitmapImage(bitmap);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * A null argument means reload from the file when there is one, else use the stored bitmapImage.
   * Returns null if loading or extraction throws.
   */
  public byte[] writeBitmapImage(BitmapImage bitmap) {
    byte[] imageBits = null;
    String str = "";

    try {
      if (bitmap == null) {
        if (this.file != null) {
          bitmap = new BitmapImage(this.file.getPath());
        }
        else {
          bitmap = this.bitmapImage;
        }
      }
      imageBits = bitmap.get24bitImageBits(false, true, false);
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    return imageBits;
  }

  /**
   * Emits two lowercase hex digits per byte of the 24-bit image bits. Each row is taken as exactly
   * 3 × width bytes, with no padding. For example, a width of 2 gives 6 bytes, or 12 hex
   * characters, per row.
   */
  public String writeBitmapImageData () {
    byte[] imageBits = null;
    String str = "";
    BitmapImage bitmap = null;

    try {
      if (this.file != null) {
        bitmap = new BitmapImage(this.file.getPath());
      }
      else {
        bitmap = this.bitmapImage;
      }
      imageBits = bitmap.get24bitImageBits (false, true, false);
    }
    catch (Exception e) {
      e.printStackTrace ();
    }

    int width  = bitmap.getWidth ();
    int height = bitmap.getHeight ();
    int rowSize = 3 * width;
    StringBuffer rowStr = new StringBuffer (rowSize * 2);
    // Rows are emitted from the last row index down to row 0, which reverses the stored row order.
    for (int j = height - 1; j >= 0 ; j--) {
      rowStr.setLength (0);
      for (int i = 0 ; i < rowSize ; i++) {
        int image = imageBits[j * rowSize + i] & 0xFF;
        if (image < 0x10) rowStr.append ("0");
        rowStr.append (Integer.toHexString (image));
      }
      str += rowStr.toString ();
    }

    return str;
  }

  /**
   * Reads the whole file into one buffer sized from the file length and ASCII85-encodes the raw
   * JPEG bytes unchanged.
   */
  public String writeJpegImageData () {
    String str = "";
    FileInputStream fis = null;
    byte[] imageBits = null;

    try {
      fis = new FileInputStream (this.file);
      imageBits = new byte[(int)this.file.length ()];
      fis.read (imageBits);
    }
    catch (Exception e) {
      e.printStackTrace ();
    }
    finally {
      try {
        if (fis != null) fis.close ();
      }
      catch (Exception ignore) {}
    }

    str = GraphicUtility.ASCII85Encode (imageBits).toString ();
    return str;
  }

  /**
   * Returns the bytes that JpegImage yields for the file, or null if loading throws.
   */
  public byte[] writeJpegImage () {
    byte[] imageBits = null;

    try {
      JpegImage jpegImage = new JpegImage(this.file.getAbsolutePath());
      imageBits = jpegImage.getJpegImage();

      jpegImage.getWidth();
    }
    catch (Exception e) {
      e.printStackTrace ();
    }
    return imageBits;
  }
  /**
   * Returns null when PNG.input reports failure or when decoding throws.
   */
  public byte[] writePngImage () {
    byte[] pixcelArray = null;
    try {
      PNG png = new PNG();
      if (png.input(this.file.getPath()) == false) return null;
      pixcelArray = png.getImage();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return pixcelArray;
  }

  public String writePngImageData () {
    byte[] pixcelArray = null;
    try {
      PNG png = new PNG();
      // A failed input yields an empty string rather than encoded data.
      if (png.input(this.file.getPath()) == false) return "";
      pixcelArray = png.getImage();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return GraphicUtility.ASCII85Encode(pixcelArray).toString();
  }

  /**
   * Hex-encodes the JPEG bytes. The buffer is flushed into the result every 128 bytes (256
   * characters), and the remainder is flushed at the end. For example, 300 bytes flush at bytes
   * 128 and 256, and the last 44 bytes are appended after the loop. No separators are added, so
   * the result is one unbroken hex string.
   */
  public String getJpegImageResource() {
    byte[] jpegBuffer = null;
    String strJpegImage = "";

    try {
      JpegImage jpegImage = new JpegImage(this.file.getAbsolutePath());
      jpegBuffer = jpegImage.getJpegImage();
    }
    catch (Exception e) {
      e.printStackTrace();
    }


    final int LINE_ROW_SIZE = 128;

    StringBuffer rowStr = new StringBuffer(256);
    for (int i=0; i<jpegBuffer.length; i++) {
      int image = jpegBuffer[i] & 0xff;
      if (image < 0x10) rowStr.append("0");
      rowStr.append(Integer.toHexString(image));
      if ((rowStr.length() % (LINE_ROW_SIZE*2)) == 0) {
        strJpegImage += rowStr.toString();
        rowStr.setLength (0);
      }
    }
    if (rowStr.length() > 0) strJpegImage += rowStr.toString();
    return strJpegImage;
  }

  public byte[] writeOtherImage () {
    return GraphicUtility.getImageData (this.file.getAbsolutePath (), 0, false);
  }

  public String writeOtherImageData () {
    return GraphicUtility.ASCII85Encode (GraphicUtility.getImageData (this.file.getAbsolutePath (), 0, false)).toString ();
  }

  /**
   * BMP files are loaded directly. Any other format is converted into a temporary "svf" .bmp file,
   * read fully in 16 KB chunks and parsed from memory. The temporary file is deleted in finally
   * even when the conversion fails. Errors inside the conversion are printed and null is returned.
   * A failure to create the temporary file propagates to the caller.
   */
  private BitmapImage getBitmapImage(String fname) throws Exception {
    BitmapImage bitmap = null;

    ImageManager imf = new ImageManager(fname);
    if (!imf.isBITMAP()) {
      File tempFile;
      tempFile = TemporaryFile.createTempFile("svf", ".bmp");
      try {
        imf.convertToBITMAP(tempFile.getPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
          BufferedInputStream in = new BufferedInputStream(
            new FileInputStream(tempFile));
          try {
            byte[] buf = new byte[1024*16];
            int n;
            while ((n = in.read(buf)) != -1) {
              out.write(buf, 0, n);
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          finally {
            in.close();
          }
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        finally {
          out.close();
        }

        byte[] srcbyte = out.toByteArray();
        bitmap = new BitmapImage(srcbyte);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally {
        tempFile.delete();
      }
    }
    else {
      bitmap = new BitmapImage(fname);
    }

    return bitmap;
  }
}
