/*
 * Declares the contract for an output image: two ways to load it, getters for its size, type,
 * colour string, object index and validity, and encoders that return the image as ASCII text or as
 * raw bytes for each format.
 */
package jp.co.cybelio.graphics.rpcs;

import java.awt.Color;
import java.io.File;

import jp.co.cybelio.image.BitmapImage;

public interface ImageObjectIF {
    /**
     * cvsidを確認する文字列
     */
    public final static String cvsid = "$Revision: 5.0 $";

    public void setImageObject(File fr, int index, Color color, boolean resource);

    public void setImageObject(BitmapImage bi, int index, Color color, boolean resource);

    public String getType();

    public int getWidth();

    public int getHeight();

    public int getIndex();

    public int getObjIndex();

    public File getFile();

    public int getBitsPerComponent();

    public String getColorStr();

    public BitmapImage getBitmapImage();

    public boolean isValidData();

    public boolean isResource();

    /**
     * Records the position assigned to the image; ImageObject returns -1 from getObjIndex until
     * this is called.
     */
    public void setObjIndex(int opos);

    public String writeImageData();

    public byte[] writeImage();

    public byte[] writeBitmapImage(BitmapImage bi);

    public String writeBitmapImageData();

    public String writeJpegImageData();

    public byte[] writeJpegImage();

    public byte[] writePngImage();

    public String writePngImageData();

    public String getJpegImageResource();
}
