/*
 * Holds one image bound for PDF output. setImageObject fills it from an image file or from an
 * in-memory BitmapImage: it records size, type, color space, bits per component, transparency and
 * the transparent color as hex, and sets a status flag. The write methods then choose an encoding
 * from type and bitsPerComponent. The String variants return hex or ASCII85 text, while writeImage
 * and getImageBinary return raw bytes, so one of the setImageObject overloads must run before any
 * write call. index and objIndex are positions in lists kept by the caller, and objIndex stays -1
 * until setObjIndex is called.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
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
 * svf用のPDFの画像を管理するクラスです。<br>
 */
public class ImageObject implements ImageObjectIF {
    public static final String cvsid = "$Revision: 5.2 $";

    /**
     * このイメージの登録簿におけるインデックス
     */
    public int index;

    /**
     * このイメージのファイル
     */
    public File file;

    /**
     * このイメージの幅
     */
    public int width;

    /**
     * このイメージの高さ
     */
    public int height;

    /**
     * ビットマップイメージの透明色(ただし、JPEG画像の場合は意味をなさない)
     */
    public Color color;

    /**
     * ビットマップイメージの透明色(ただし、JPEG画像の場合は意味をなさない) colorを#RGBの形式にした文字列
     */
    public String colorStr = "";

    /**
     * このイメージのColorSpace
     */
    public String colorSpace = "";

    /**
     * ビットマップ画像（キャッシュで利用）
     */
    public BitmapImage bitmapImage = null;

    /**
     * 一成分あたりのbit数
     */
    public int bitsPerComponent = 0;

    /**
     * このイメージの透明度
     */
    public int transparency;

    /**
     * 透明色がある場合の色,ない場合はnull
     */
    public int[] transparentRGB;

    /**
     * このイメージが使用しているPDFのフィルタ
     */
    public String filter = "";

    /**
     * このイメージのファイルタイプ BITMAP/JPEG/PNGなど
     */
    public String type = "";

    /**
     * このイメージはリソース登録か
     */
    public boolean resource = false;

    /**
     * このイメージのステータス
     */
    boolean status = false;

    /**
     * 画像データを開くときのステータス trueだったら、開くのに一度でも失敗しているということ
     */
    boolean openstatus = false;

    /**
     * このリソースを参照するxObjectを登録済みか
     */
    public boolean written = false;

    /**
     * このイメージが参照されるxObjectの登録簿でのindex
     */
    public int objIndex = -1;

    /**
     * ImageObjectを設定します。<br>
     * 
     * @param file
     * @param index
     * @param color
     * @param resource
     */
    public void setImageObject(File file, int index, Color color,
            boolean resource) {
        // The path is used only to detect the format through ImageManager; the pixel data is read
        // separately from the File by GraphicUtility.getBufferedImage below.
        String realName = file.getPath();

        // Builds colorStr as six uppercase hex digits, two per channel, padding values below 16
        // with a zero: red 10, green 255, blue 0 gives "0AFF00". color must not be null, since its
        // channels are read directly.
        int[] rgb = new int[3];
        rgb[0] = color.getRed();
        rgb[1] = color.getGreen();
        rgb[2] = color.getBlue();
        this.colorStr = "";
        for (int i = 0; i < 3; i++) {
            String tmpStr = Integer.toHexString(rgb[i]).toUpperCase();
            if (rgb[i] < 16)
                tmpStr = "0" + tmpStr;
            this.colorStr += tmpStr;
        }
        this.color = color;
        this.file = file;
        this.index = index;
        this.resource = resource;
        ImageManager imageJManager = null;
        try {
            // Format detection sets type to BITMAP, JPEG, PNG or OTHER; if ImageManager throws,
            // type is left empty, and the write methods then treat the image like OTHER.
            imageJManager = new ImageManager(realName);
            if (imageJManager.isBITMAP()) {
                this.filter = "[]";
                this.type = "BITMAP";
            } else if (imageJManager.isJPEG()) {
                this.filter = "[/DCTDecode]";
                this.type = "JPEG";
            } else if (imageJManager.isPNG()) {
                this.filter = "[]";
                this.type = "PNG";
            } else {
                this.filter = "[]";
                this.type = "OTHER";
            }

        } catch (Exception ignore) {
            this.filter = "[]";
            this.type = "";
        }
        // When the file cannot be decoded, status stays false and openstatus becomes true, so
        // callers can tell a read failure apart from an image that decoded with zero size; width
        // and height are not updated in that case.
        BufferedImage scr = GraphicUtility.getBufferedImage(file);
        if (scr == null) {
            this.status = false;
            this.openstatus = true;
            return;
        }
        this.width = scr.getWidth();
        this.height = scr.getHeight();
        if (this.width > 0 && this.height > 0) {
            ColorModel colMod = scr.getColorModel();
            this.transparency = colMod.getTransparency();
            // A transparent color is recorded only for palette images with bitmask transparency,
            // that is, one fully transparent palette entry; for every other image transparentRGB
            // keeps whatever it held before, which is null on a new object.
            if (this.transparency == BufferedImage.BITMASK
                    && colMod instanceof IndexColorModel) {
                IndexColorModel indexColMod = (IndexColorModel) colMod;
                int transPixel = indexColMod.getTransparentPixel();
                this.transparentRGB = new int[3];
                this.transparentRGB[0] = colMod.getRed(transPixel);
                this.transparentRGB[1] = colMod.getGreen(transPixel);
                this.transparentRGB[2] = colMod.getBlue(transPixel);
            }
            
            // A 1-bit pixel size selects DeviceGray with bitsPerComponent 0, and writeImageData,
            // writeOtherImageData and getImageBinary read that 0 as the monochrome marker; any
            // other depth, palette or true color, is treated as 8-bit RGB.
            if (colMod.getPixelSize() == 1) {
                this.bitsPerComponent = 0;
                this.colorSpace = "/DeviceGray";
            } else {
                this.bitsPerComponent = 8;
                this.colorSpace = "/DeviceRGB";
            }
            this.filter = "[]";
            this.status = true;
        } else {
            this.status = false;
            return;
        }
    }

    /**
     * BitmapImageのイメージをセットします。<br>
     * 
     * @param bitmapImage
     *            対象のビットマップイメージ
     * @param index
     *            このイメージの登録簿におけるインデックス
     * @param color
     *            透明色
     * @param resource
     *            フラグ
     */
    public void setImageObject(BitmapImage bitmapImage, int index, Color color,
            boolean resource) {
        // Same hex conversion as the file overload: three channels, each padded to two uppercase
        // digits.
        int[] rgb = new int[3];
        rgb[0] = color.getRed();
        rgb[1] = color.getGreen();
        rgb[2] = color.getBlue();
        this.colorStr = "";
        for (int i = 0; i < 3; i++) {
            String tmpStr = Integer.toHexString(rgb[i]).toUpperCase();
            if (rgb[i] < 16)
                tmpStr = "0" + tmpStr;
            this.colorStr += tmpStr;
        }
        this.color = color;
        this.bitmapImage = bitmapImage;
        // file is cleared because the write methods check file first and fall back to bitmapImage
        // only when file is null.
        this.file = null;
        this.index = index;
        this.resource = resource;
        this.width = bitmapImage.getWidth();
        this.height = bitmapImage.getHeight();
        // As with the file overload, a bit count of 1 marks the image as monochrome gray and any
        // other count as 8-bit RGB.
        if (bitmapImage.getBitCount() == 1) {
            this.bitsPerComponent = 0;
            this.colorSpace = "/DeviceGray";
        } else {
            this.bitsPerComponent = 8;
            this.colorSpace = "/DeviceRGB";
        }
        this.filter = "[]";
        this.type = "BITMAP";
        // status is set before the size check and then set back to false when either dimension is
        // zero or negative.
        this.status = true;
        if (this.width > 0 && this.height > 0) {

        } else {
            this.status = false;
        }
    }

    /**
     * このイメージの種類を取得します。<br>
     * 
     * @return このイメージの種類
     */
    public String getType() {
        return this.type;
    }

    /**
     * このイメージの幅を取得します。<br>
     * 
     * @return このイメージの幅
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * このイメージの高さを取得します。<br>
     * 
     * @return このイメージの高さ
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * この画像が登録したリストでのインデックスを取得します。<br>
     * 
     * @return この画像が登録したリストでのインデックス
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * この画像を参照するxObjectが登録したリストでのインデックスを取得します。<br>
     * 
     * @return この画像を参照するxObjectが登録したリストでのインデックス
     */
    public int getObjIndex() {
        return this.objIndex;
    }

    /**
     * この画像ファイルを取得します。<br>
     * 
     * @return この画像ファイル
     */
    public File getFile() {
        return this.file;
    }

    /**
     * 一成分あたりのbit数を取得します。<br>
     * 
     * @return 一成分あたりのbit数
     */
    public int getBitsPerComponent() {
        return this.bitsPerComponent;
    }

    /**
     * このイメージの透明度を取得します。<br>
     * 
     * @return このイメージの透明度
     */
    public int getTransparency() {
        return this.transparency;
    }

    /**
     * 透明色がある場合の色,ない場合はnullを取得します。<br>
     * 
     * @return 透明色がある場合の色,ない場合はnull
     */
    public int[] getTransparentRGB() {
        return this.transparentRGB;
    }

    /**
     * このイメージの#RGBの形式にした透明色を取得します。<br>
     * 
     * @return このイメージの#RGBの形式にした透明色
     */
    public String getColorStr() {
        return this.colorStr;
    }

    /**
     * このイメージのビットマップイメージを取得します。<br>
     * 
     * @return このイメージのビットマップイメージ
     */
    public BitmapImage getBitmapImage() {
        return this.bitmapImage;
    }

    /**
     * このイメージはリソース登録かを取得します。<br>
     * 
     * @return このイメージはリソース登録か
     */
    public boolean isResource() {
        return this.resource;
    }

    /**
     * このイメージのステータスを取得します。<br>
     * 
     * @return このイメージのステータス
     */
    public boolean isValidData() {
        return this.status;
    }

    /**
     * 画像データを開くときのステータスを取得します。trueだったら、開くのに一度でも失敗しているということ<br>
     * 
     * @return 画像データを開くときのステータス
     */
    public boolean isOpenStatus() {
        return this.openstatus;
    }

    /**
     * この画像を参照するxObjectのインデックスを設定します。<br>
     * 
     * @param objIndex
     */
    public void setObjIndex(int objIndex) {
        this.objIndex = objIndex;
    }

    /**
     * イメージのストリームを書き込みます。<br>
     * 
     * @return writretイメージのストリーム
     */
    public String writeImageData() {
        // Text output: monochrome BITMAP is written as plain hex bytes, other BITMAP as hex rows
        // of 24-bit pixels, and JPEG as ASCII85 of the raw file bytes. Every other type, including
        // PNG and the empty type, goes through writeOtherImageData.
        if (type.equals("BITMAP")) {
            if (bitsPerComponent == 0) {
                return writeMonocromeBitmapImageData();
            } else {
                return writeBitmapImageData();
            }
        } else if (type.equals("JPEG")) {
            return writeJpegImageData();
        } else {
            return writeOtherImageData();
        }
    }

    /**
     * イメージによって適した形式で出力します。
     * 
     * @return writretイメージ
     */
    public byte[] writeImage() {
        // Non-BITMAP images are first converted to a BMP with getBitmapImage, so the result is
        // always 24-bit pixel bytes; any exception is printed and null is returned.
        try {
            if (type.equals("BITMAP")) {
                return writeBitmapImage(null);
            } else {
                return writeBitmapImage(getBitmapImage(file.getAbsolutePath()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * BMPイメージを出力します。
     * 
     * @param bitmapImage1
     *            BMPイメージ（nullの場合はこのイメージのファイルから読み込む）
     * @return writretイメージ
     */
    public byte[] writeBitmapImage(BitmapImage bitmapImage1) {
        // A null argument means the BMP is read from this.file; any exception is printed and null
        // is returned.
        byte[] binary = null;
        BitmapImage buffer = bitmapImage1;
        try {
            if (buffer == null) {
                buffer = new BitmapImage(this.file.getPath());
            }

            binary = buffer.get24bitImageBits(false, false, false);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binary;

    }

    /**
     * BMPイメージを出力します。
     * 
     * @param isEncrypt
     *            get24bitImageBitsに渡すフラグ
     * @return writretイメージ
     */
    public byte[] writeBitmapImage(boolean isEncrypt) {
        // Prefers this.file and falls back to the in-memory bitmapImage; isEncrypt is passed
        // through as the second flag of get24bitImageBits.
        byte[] binary = null;
        BitmapImage buffer = null;
        try {
            if (this.file != null) {
                buffer = new BitmapImage(this.file.getPath());
            } else {
                buffer = bitmapImage;
            }
            binary = buffer.get24bitImageBits(false, isEncrypt, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return binary;
    }

    /**
     * BMPイメージのストリームを出力します。
     * 
     * @return writretイメージのストリーム
     */
    public String writeBitmapImageData() {
        byte[] binary = null;
        StringBuffer sb = new StringBuffer();
        BitmapImage buffer = null;
        // Unlike writeImage and getImageBinary, this text path passes true for the second
        // get24bitImageBits flag.
        boolean isEncrypt = true;
        try {
            if (this.file != null) {
                buffer = new BitmapImage(this.file.getPath());
            } else {
                buffer = bitmapImage;
            }
            binary = buffer.get24bitImageBits(false, isEncrypt, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 行ごとに出力
        int width = buffer.getWidth();
        int height = buffer.getHeight();
        // Each row is width*3 bytes, and rows are emitted from the last index to the first. For
        // width 2 and height 2, bytes 6 to 11 come out before bytes 0 to 5.
        int buffSize = width * 3;
        StringBuffer buff = new StringBuffer(buffSize * 2);
        for (int h = height - 1; h >= 0; h--) {
            buff.setLength(0);
            for (int i = 0; i < buffSize; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and values under 16 get a
                // leading zero, so each byte becomes exactly two lowercase hex digits.
                int b = binary[h * buffSize + i] & 0xFF;
                if (b < 16) {
                    buff.append("0");
                }
                buff.append(Integer.toHexString(b));
            }
            sb.append(buff);
        }
        return sb.toString();
    }

    /**
     * 白黒のBMPイメージを出力します。
     * 
     * @return writretイメージのストリーム
     */
    public String writeMonocromeBitmapImageData() {
        // Reads 1-bit pixel data from the file or from the in-memory bitmap, then hands it to the
        // byte-array overload for hex formatting.
        byte[] binary = null;
        BitmapImage buffer = null;
        try {
            if (this.file != null) {
                buffer = new BitmapImage(this.file.getPath());
            } else {
                buffer = bitmapImage;
            }
            binary = buffer.get1bitImageBits(false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writeMonocromeBitmapImageData(binary);
    }

    /**
     * 白黒のBMPイメージを出力します。
     * 
     * @param isEncrypt
     *            get1bitImageBitsに渡すフラグ
     * @return writretイメージのストリーム
     */
    public byte[] writeMonocromeBitmapImage(boolean isEncrypt) {
        // Raw-byte counterpart of writeMonocromeBitmapImageData; isEncrypt is passed as the second
        // flag of get1bitImageBits, and getImageBinary passes false.
        byte[] binary = null;
        BitmapImage buffer = null;
        try {
            if (this.file != null) {
                buffer = new BitmapImage(this.file.getPath());
            } else {
                buffer = bitmapImage;
            }
            binary = buffer.get1bitImageBits(false, isEncrypt, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binary;
    }

    /**
     * 白黒のBMPイメージを出力します。
     * 
     * @param binary
     *            BMPイメージのバイナリデータ
     * @return writretイメージのストリーム
     */
    public String writeMonocromeBitmapImageData(byte[] binary) {
        StringBuffer sb = new StringBuffer();
        // buff is moved into sb each time it reaches 256 characters (128 bytes). Because every
        // byte adds exactly two characters, the length lands on each multiple of 256 exactly. The
        // result is one unbroken string, since no separator is added between chunks, and an empty
        // array yields "".
        int lineBreak = 256;
        StringBuffer buff = new StringBuffer(lineBreak);
        for (int i = 0; i < binary.length; i++) {
            int b = binary[i] & 0xFF;
            if (b < 16) {
                buff.append("0");
            }
            buff.append(Integer.toHexString(b));
            if (buff.length() % lineBreak == 0) {
                sb.append(buff.toString());
                buff.setLength(0);
            }
        }
        if (buff.length() > 0) {
            sb.append(buff.toString());
        }
        return sb.toString();
    }

    /**
     * JPEGイメージを出力します。
     * 
     * @return writretイメージのストリーム
     */
    public String writeJpegImageData() {
        // The buffer is sized from the file length and filled from one stream, and the bytes are
        // returned ASCII85-encoded with no decoding; the stream is closed in finally even if
        // reading fails.
        byte[] binary = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(this.file);
            binary = new byte[(int) this.file.length()];
            fis.read(binary);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception s) {
                }
            }
        }
        return GraphicUtility.ASCII85Encode(binary).toString();
    }

    /**
     * JPEGイメージを出力します。
     * 
     * @return writretイメージのストリーム
     */
    public byte[] writeJpegImage() {
        // Returns the bytes produced by JpegImage.getJpegImage for this file, or null after
        // printing an exception.
        byte[] binary = null;
        try {
            JpegImage ji = new JpegImage(this.file.getAbsolutePath());
            binary = ji.getJpegImage();
            int jpegWidth = ji.getWidth();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return binary;
    }

    /**
     * JPEGイメージを出力します。
     * 
     * @param getJpegImage
     *            getJpegImageに渡すフラグ
     * @return writretイメージのストリーム
     */
    public byte[] writeJpegImage(boolean getJpegImage) {
        // The flag goes straight to getJpegImage; getImageBinary passes its gray argument here.
        byte[] binary = null;
        try {
            JpegImage ji = new JpegImage(this.file.getAbsolutePath());
            binary = ji.getJpegImage(getJpegImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return binary;
    }

    /**
     * PNGイメージを出力します。
     * 
     * @return writretイメージのストリーム
     */
    public byte[] writePngImage() {
        // Returns null when PNG.input reports failure and also when an exception is caught after
        // that point.
        byte[] binary = null;
        try {
            PNG png = new PNG();
            if (!png.input(this.file.getPath())) {
                return null;
            }
            binary = png.getImage();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return binary;
    }

    /**
     * PNGイメージのストリームを出力します。
     * 
     * @return writretイメージのストリーム
     */
    public String writePngImageData() {
        // Returns an empty string when PNG.input reports failure; otherwise the PNG image bytes
        // are encoded as ASCII85.
        byte[] binary = null;
        try {
            PNG png = new PNG();
            if (!png.input(this.file.getPath())) {
                return "";
            }
            binary = png.getImage();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return GraphicUtility.ASCII85Encode(binary).toString();
    }

    /**
     * JPEGイメージを16進数表記にし、リソースとして出力します。
     * 
     * @return 16進数表記のJPEGイメージ
     */
    public String getJpegImageResource() {
        byte[] binary = null;
        StringBuffer sb = new StringBuffer();
        try {
            binary = new JpegImage(this.file.getAbsolutePath()).getJpegImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same 256-character chunked hex formatting as writeMonocromeBitmapImageData(byte[]),
        // applied to the bytes from JpegImage.
        int lineBreak = 256;
        StringBuffer buff = new StringBuffer(lineBreak);
        for (int i = 0; i < binary.length; i++) {
            int b = binary[i] & 0xFF;
            if (b < 16) {
                buff.append("0");
            }
            buff.append(Integer.toHexString(b));
            if (buff.length() % lineBreak == 0) {
                sb.append(buff.toString());
                buff.setLength(0);
            }
        }
        if (buff.length() > 0) {
            sb.append(buff.toString());
        }
        return sb.toString();
    }

    /**
     * JPEGイメージの色の種類を取得します。<br>
     * 
     * @return JPEGイメージの色の種類
     */
    public int getJpegImageColorType() {
        // For JPEG images this returns the component count reported by JpegImage; for every other
        // type it returns -1 without opening the file.
        if (this.getType().equals("JPEG")) {
            JpegImage ji = null;
            try {
                ji = new JpegImage(this.file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ji.getNumberOfComponents();
        }
        return -1;
    }

    /**
     * その他の画像のデータを出力します。
     * 
     * @return writretイメージのストリーム
     */
    public byte[] writeOtherImage() {
        // Raw bytes come from GraphicUtility.getImageData using the absolute path, with the same
        // arguments that writeOtherImageData uses.
        return GraphicUtility.getImageData(file.getAbsolutePath(), 0, true);
    }

    /**
     * その他の画像のデータのストリームを出力します。
     * 
     * @return writretイメージのストリーム
     */
    public String writeOtherImageData() {
        // Color images are hex-encoded by ASCIIHEXEncode, which receives width and height;
        // monochrome images (bitsPerComponent 0) use the same chunked hex as BMP monochrome
        // output.
        if (bitsPerComponent != 0) {
            return GraphicUtility.ASCIIHEXEncode(GraphicUtility
                    .getImageData(file.getAbsolutePath(), 0, true), width, height);
        } else {
            return writeMonocromeBitmapImageData(GraphicUtility
                    .getImageData(file.getAbsolutePath(), 0, true));
        }
    }

    /**
     * 指定された画像ファイルからBitmapImageオブジェクトを生成します。
     * 
     * @param realName
     *            該当ファッイルパス
     * @return 扱いやすいバイトデータ
     * @throws Exception
     *             何らかのエラーが発生した場合
     */
    private BitmapImage getBitmapImage(String realName) throws Exception {
        // BMP files are loaded directly. Any other format is converted to a temporary BMP, read
        // fully into memory, and the temporary file is deleted in finally, even if the conversion
        // throws.
        BitmapImage bmpImg = null;
        // 処理対象ファイルがデータ的になにか壊れていないかなどの事前チェック
        ImageManager imageMgr = new ImageManager(realName);
        if (imageMgr.isBITMAP()) {
            // BITMAPの場合そのまま読み込む
            bmpImg = new BitmapImage(realName);
        } else {
            // 処理に伴い一時ディスクを使用させていただきます。
            File tmpFile = TemporaryFile.createTempFile("svf", ".bmp");
            try {
                // 一度BMPに変換します。
                // 形式が合っていない場合はここでコケます。
                imageMgr.convertToBITMAP(tmpFile.getPath());
                // 外部ファイルの内容をバイトデータに取り込みます
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    BufferedInputStream bin = new BufferedInputStream(
                            new FileInputStream(tmpFile));
                    try {
                        // The converted file is copied in 16 KB chunks until read returns -1; the
                        // input stream and the output buffer are each closed in their own finally.
                        byte[] tmpBuf = new byte[16384];
                        int readSize = 0;
                        while ((readSize = bin.read(tmpBuf)) != -1) {
                            out.write(tmpBuf, 0, readSize);
                        }
                    } finally {
                        bin.close();
                    }
                } finally {
                    out.close();
                }
                // The BitmapImage is built from the in-memory bytes rather than the path, so the
                // temporary file can be deleted right after.
                bmpImg = new BitmapImage(out.toByteArray());
            } finally {
                tmpFile.delete();
            }
        }
        return bmpImg;
    }

    /**
     * この画像のバイナリデータを取得します
     * 
     * @param gray
     *            JPEG画像の出力時に使用するフラグ
     * @return 画像のバイナリデータ
     */
    public byte[] getImageBinary(boolean gray) {
        // Raw-byte counterpart of writeImageData, using the same dispatch on type and
        // bitsPerComponent. The BITMAP paths pass false as their flag, gray is used only for JPEG,
        // and every other type is read through writeOtherImage.
        byte[] binary = null;
        if ("BITMAP".equals(type)) {
            if (bitsPerComponent == 0) {
                binary = writeMonocromeBitmapImage(false);
            } else {
                binary = writeBitmapImage(false);
            }
        } else if ("JPEG".equals(type)) {
            binary = writeJpegImage(gray);
        } else {
            binary = writeOtherImage();
        }
        return binary;
    }
}
