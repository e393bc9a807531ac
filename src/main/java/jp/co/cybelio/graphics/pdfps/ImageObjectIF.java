/*
 * Describes an image that is loaded from a file or from a BitmapImage and is then queried and
 * written out. After one of the setImageObject calls, callers read its size, indices, bits per
 * component, transparency and colour string, and get its data as strings or byte arrays in bitmap,
 * JPEG, PNG or other forms. ImageTilingPattern compares getType with "BITMAP" to pick the vertical
 * orientation of its matrix.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.io.File;

import jp.co.cybelio.image.BitmapImage;

public interface ImageObjectIF {
  public final static String cvsid =
    "$Revision: 5.1 $";

  public void setImageObject(File imageFile, int sourceType,
                             Color mattingColor, boolean resource);

  /**
   * BitmapImageを利用するため
   * @param jimage BitmapImage
   * @param sourceType int
   * @param mattingColor Color
   * @param resource boolean
   */
  public void setImageObject(BitmapImage jimage, int sourceType,
                             Color mattingColor, boolean resource);

  public String getType();

  public int getWidth();

  public int getHeight();

  public int getIndex();

  public int getObjIndex();

  public File getFile();

  public int getBitsPerComponent();

  public int getTransparency();

  public int[] getTransparentRGB();

  public String getColorStr();

  public BitmapImage getBitmapImage();

  public boolean isValidData();

  public boolean isResource();

  /**
   * Sets the value that getObjIndex returns, which is kept apart from getIndex.
   */
  public void setObjIndex(int objIndex);

  public String writeImageData();

  public byte[] writeImage();

  public byte[] writeBitmapImage(BitmapImage jimage);

  public String writeBitmapImageData();

  public String writeJpegImageData();

  public byte[] writeJpegImage();

  public String getJpegImageResource();

  public int getJpegImageColorType();

  public byte[] writePngImage();

  public String writePngImageData();

  public byte[] writeOtherImage();

  public String writeOtherImageData();

  public byte[] getImageBinary(boolean format);
}
