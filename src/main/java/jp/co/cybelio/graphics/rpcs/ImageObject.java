/*
 * Describes one image for output. setImageObject either loads an image from a file or takes an
 * in-memory bitmap. It detects BMP, JPEG or PNG and records the size, bits per component, colour
 * space, a filter string and a type tag, and it sets the valid flag only on success with a
 * positive size. The type tag then routes writeImageData and writeImage to the matching encoder,
 * and these encoders read the file again on each call unless a bitmap was passed in directly.
 * isValidData reports whether loading succeeded, and objIndex stays -1 until setObjIndex records
 * the position assigned to the image.
 */
package jp.co.cybelio.graphics.rpcs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;

import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.JpegImage;
import jp.co.cybelio.image.converter.PNG;
import jp.co.cybelio.io.TemporaryFile;

public class ImageObject implements ImageObjectIF {
    public final static String cvsid = "$Revision: 5.0 $";
    public int index;
    public File file;
    public int width, height;
    public Color color;
    /**
     * Six upper-case hex digits of the colour; Color(10,200,255) gives "0AC8FF".
     */
    public String colorStr = "";
    public String colorSpace = "";
    public BitmapImage bitmapImage = null;
    public int bitsPerComponent;
    /**
     * A filter array string: "[/DCTDecode]" for JPEG and "[]" for the other types.
     */
    public String filter = "";
    /**
     * Once loading succeeds, type is "BITMAP", "JPEG" or "PNG", and writeImageData and writeImage
     * branch on it.
     */
    public String type = "";
    public boolean resource = false;
    boolean status = false;
    public boolean written = false;
    /**
     * Stays -1 until setObjIndex is called.
     */
    public int objIndex = -1;

    public ImageObject() {
    }

    public void setImageObject(File fr, int index, Color color, boolean resource) {
        try {
            String newPath = fr.getPath();

            this.color = color;
            int[] c = new int[3];
            c[0] = color.getRed();
            c[1] = color.getGreen();
            c[2] = color.getBlue();
            colorStr = "";
            String s;
            for (int i = 0; i < 3; i++) {
                // Each component is padded to two hex digits, so the string is always six
                // characters long.
                s = Integer.toHexString(c[i]).toUpperCase();
                if (c[i] < 16) {
                    s = "0" + s;
                }
                colorStr = colorStr + s;
            }

            this.file = fr;
            this.resource = resource;
            // ImageManager detects the format; anything other than BMP, JPEG or PNG leaves status
            // false.
            ImageManager im = new ImageManager(newPath);
            if (im.isBITMAP()) {
                BitmapImage bi = new BitmapImage(newPath);
                this.width = bi.getWidth();
                this.height = bi.getHeight();
                // A 1-bit bitmap is recorded as gray with 1 bit per component, and every other
                // depth as 8-bit RGB.
                if (bi.getBitCount() == 1) {
                    this.bitsPerComponent = 1;
                    this.colorSpace = "/DeviceGray";
                } else {
                    this.bitsPerComponent = 8;
                    this.colorSpace = "/DeviceRGB";
                }
                this.filter = "[]";
                this.type = "BITMAP";
                this.status = true;
            } else if (im.isJPEG()) {
                // ImageIO decodes the whole image to get its size and pixel size; a null result
                // throws on the next line, and the catch below turns that into status false.
                BufferedImage image = ImageIO.read(fr);
                this.width = image.getWidth();
                this.height = image.getHeight();
                if (image.getColorModel().getPixelSize() == 1) {
                    this.bitsPerComponent = 1;
                    this.colorSpace = "/DeviceGray";
                } else {
                    this.bitsPerComponent = 8;
                    this.colorSpace = "/DeviceRGB";
                }
                this.filter = "[/DCTDecode]";
                this.type = "JPEG";
                this.status = true;
            } else if (im.isPNG()) {
                BufferedImage image = ImageIO.read(fr);
                this.width = image.getWidth();
                this.height = image.getHeight();
                if (image.getColorModel().getPixelSize() == 1) {
                    this.bitsPerComponent = 1;
                    this.colorSpace = "/DeviceGray";
                } else {
                    this.bitsPerComponent = 8;
                    this.colorSpace = "/DeviceRGB";
                }
                this.filter = "[]";
                this.type = "PNG";
                this.status = true;
            } else {
                this.status = false;
            }
        } catch (Exception e) {
            this.status = false;
        }
        // 画像サイズ0の図を出力しない。
        if (this.width <= 0 || this.height <= 0) {
            this.status = false;
        }

        // index is stored even when loading failed.
        this.index = index;
    }

    /**
     * This version has no exception handling, so a null bitmap or colour throws to the caller; it
     * clears file and keeps the bitmap for writeImage.
     */
    public void setImageObject(BitmapImage bi, int index, Color color, boolean resource) {
        int[] c = new int[3];
        c[0] = color.getRed();
        c[1] = color.getGreen();
        c[2] = color.getBlue();
        colorStr = "";
        String s;
        for (int i = 0; i < 3; i++) {
            s = Integer.toHexString(c[i]).toUpperCase();
            if (c[i] < 16) {
                s = "0" + s;
            }
            colorStr = colorStr + s;
        }

        this.color = color;
        this.bitmapImage = bi;
        this.file = null;
        this.index = index;
        this.resource = resource;
        this.width = bi.getWidth();
        this.height = bi.getHeight();
        if (bi.getBitCount() == 1) {
            this.bitsPerComponent = 1;
            this.colorSpace = "/DeviceGray";
        } else {
            this.bitsPerComponent = 8;
            this.colorSpace = "/DeviceRGB";
        }
        this.filter = "[]";
        this.type = "BITMAP";
        this.status = true;

        // 画像サイズ0の図を出力しない。
        if (this.width <= 0 || this.height <= 0) {
            this.status = false;
        }
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public int getObjIndex() {
        return objIndex;
    }

    public File getFile() {
        return file;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public String getColorStr() {
        return colorStr;
    }

    public BitmapImage getBitmapImage() {
        return bitmapImage;
    }

    public boolean isResource() {
        return resource;
    }

    public boolean isValidData() {
        return status;
    }

    public void setObjIndex(int opos) {
        objIndex = opos;
    }

    /**
     * Returns the ASCII encoding chosen by type, or an empty string when type is not one of the
     * three tags.
     */
    public String writeImageData() {
        if (type.equals("BITMAP")) {
            return writeBitmapImageData();
        } else if (type.equals("JPEG")) {
            return writeJpegImageData();
        } else if (type.equals("PNG")) {
            return writePngImageData();
        }
        return "";
    }

    /**
     * A bitmap passed in directly is written from memory; otherwise the file, in any format, goes
     * through getBitmapImage first. Errors print a stack trace and return null.
     */
    public byte[] writeImage() {
        try {
            if (type.equals("BITMAP")) {
                return writeBitmapImage(bitmapImage);
            }
            return writeBitmapImage(getBitmapImage(file.getAbsolutePath()));
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null argument makes it load the bitmap from file; a failure prints a stack trace and
     * returns null.
     */
    public byte[] writeBitmapImage(BitmapImage bi) {
        byte[] tmp = null;
        String ostr = "";

        BitmapImage bitmapImage = bi;
        try {
            if (bitmapImage == null) {
                bitmapImage = new BitmapImage(file.getPath());
            }
            tmp = bitmapImage.get24bitImageBits(false, false, false);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Emits rows from the last stored row to the first, each of width*3 bytes written as two
     * lower-case hex digits (byte 0x0A becomes "0a"), joined with no separators.
     */
    public String writeBitmapImageData() {
        byte[] tmp = null;
        int cs;
        String ostr = "";

        BitmapImage bitmapImage = null;
        try {
            bitmapImage = new BitmapImage(file.getPath());
            tmp = bitmapImage.get24bitImageBits(false, true, false);
        } catch(Exception e) {
            e.printStackTrace();
        }
        int imageWidth = bitmapImage.getWidth();
        int imageHeight = bitmapImage.getHeight();
        int lineBytes = imageWidth * 3;
        StringBuffer buf = new StringBuffer(lineBytes * 2);
        for (int r = imageHeight - 1; r >= 0; r--) {
            buf.setLength(0);
            for (int c = 0; c < lineBytes; c++) {
                cs = tmp[(r * lineBytes) + c] & 0xFF;
                if (cs < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(cs));
            }
            ostr = ostr + buf.toString();
        }
        return ostr;
    }

    /**
     * Reads the whole JPEG file unchanged into an array sized by file.length() and ASCII85-encodes
     * it, which agrees with the DCTDecode filter recorded at load time.
     */
    public String writeJpegImageData() {
        byte[] tmp = null;
        String ostr = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            tmp = new byte[(int)file.length()];
            in.read(tmp);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch(Exception e) {}
            }
        }
        ostr = GraphicUtility.ASCII85Encode(tmp).toString();
        return ostr;
    }

    public byte[] writeJpegImage() {
        byte[] tmp = null;
        try {
            JpegImage image = new JpegImage(file.getAbsolutePath());
            tmp = image.getJpegImage();
            image.getWidth();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Returns null when PNG.input reports failure; otherwise it returns the bytes from
     * PNG.getImage.
     */
    public byte[] writePngImage() {
        byte[] tmp = null;
        try {
            PNG image = new PNG();
            if (! image.input(file.getPath())) {
                return null;
            }
            tmp = image.getImage();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Decodes the same way as writePngImage but ASCII85-encodes the result, and returns an empty
     * string when input fails.
     */
    public String writePngImageData() {
        byte[] tmp = null;
        try {
            PNG image = new PNG();
            if (! image.input(file.getPath())) {
                return "";
            }
            tmp = image.getImage();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return GraphicUtility.ASCII85Encode(tmp).toString();
    }

    /**
     * Hex-encodes the JPEG bytes and moves the buffer into the result each time its length reaches
     * a multiple of 256 characters; 300 bytes give 600 characters, moved at 256 and 512, with the
     * last 88 appended after the loop.
     */
    public String getJpegImageResource() {
        byte[] tmp = null;
        int ct;
        String ostr = "";
        BitmapImage bitmapImage = null;
        try {
            JpegImage image = new JpegImage(file.getAbsolutePath());
            tmp = image.getJpegImage();
        } catch(Exception e) {
            e.printStackTrace();
        }
        int threshold = 256;
        StringBuffer buf = new StringBuffer(threshold);
        for (int c = 0; c < tmp.length; c++) {
            ct = tmp[c] & 0xFF;
            if (ct < 16)
                buf.append("0");
            buf.append(Integer.toHexString(ct));
            if ((buf.length()) % threshold == 0) {
                ostr = ostr + buf.toString();
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            ostr = ostr + buf.toString();
        }
        return ostr;
    }

    /**
     * A BMP is read directly. Any other format is converted by ImageManager to a temporary .bmp,
     * copied into memory in 16 KB chunks and built from those bytes, and the finally block deletes
     * the temporary file whether or not the conversion succeeds.
     */
    private BitmapImage getBitmapImage(String path) throws Exception {
        BitmapImage ret;
        ImageManager mng = new ImageManager(path);
        if (mng.isBITMAP()) {
            ret = new BitmapImage(path);
        } else {
            File temp = TemporaryFile.createTempFile("svf", ".bmp");
            try {
                mng.convertToBITMAP(temp.getPath());
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                try {
                    BufferedInputStream br = new BufferedInputStream(
                            new FileInputStream(temp));
                    try {
                        final byte[] buf = new byte[16 * 1024];
                        int r = 0;
                        while ((r = br.read(buf)) != -1) {
                            bout.write(buf, 0, r);
                        }
                    } finally {
                        // The nested finally blocks close the input and output streams even when a
                        // read fails.
                        br.close();
                    }
                } finally {
                    bout.close();
                }
                ret = new BitmapImage(bout.toByteArray());
            } finally {
                temp.delete();
            }
        }
        return ret;
    }
}
