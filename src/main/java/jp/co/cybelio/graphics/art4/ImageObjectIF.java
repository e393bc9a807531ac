/*
 * Defines the contract that tiling patterns use for an image. It has two setImageObject forms
 * (from a file or from an in-memory bitmap), accessors for size, type, indexes, color string and
 * validity, and writers that return the pixel data as encoded text or as raw bytes.
 */
package jp.co.cybelio.graphics.art4;

import java.awt.Color;
import java.io.File;

import jp.co.cybelio.image.BitmapImage;

public interface ImageObjectIF {
  public final static String cvsid = "$Revision: 5.0 $";

  public void setImageObject (File file, int index, Color tColor,
    boolean isResource);

  public void setImageObject(BitmapImage bitmapImage, int index, Color tColor,
    boolean isResource);


  public String getType();
  public int   getWidth();

  public int   getHeight();

  public int   getIndex();

  public int   getObjIndex();

  public File  getFile();

  public int   getBitsPerComponent();

  public String getColorStr();

  public BitmapImage getBitmapImage();

  public boolean isValidData();

  public boolean isResource();

  public void setObjIndex (int objIndex);

  /**
   * The text writers return encoded strings for embedding; the byte[] writers return raw data, or
   * null on failure.
   */
  public String writeImageData ();

  public byte[] writeImage();
  public byte[] writeBitmapImage(BitmapImage bitmap);

  public String writeBitmapImageData ();

  public String writeJpegImageData();

  public byte[] writeJpegImage ();

  public byte[] writePngImage ();

  public String writePngImageData();

  public String getJpegImageResource();

  public byte[] writeOtherImage ();

  public String writeOtherImageData ();
}
