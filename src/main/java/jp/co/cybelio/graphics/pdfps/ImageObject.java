/*
 * Loads an image either from a file or from an in-memory BitmapImage, classifies it as BITMAP,
 * JPEG, PNG or OTHER, and records its size, monochrome-or-8-bit depth, transparency key colour and
 * a hex form of the requested colour. setImageObject must run first, since the write methods read
 * the type, file, bitmapImage and bitsPerComponent it sets. writeImageData then turns the pixels
 * into text (hex or ASCII85) and getImageBinary into raw bytes, each dispatching on type and bit
 * depth to one of the specific writers. A caller tracks output progress through objIndex, written
 * and formName, which this class only stores.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.JpegImage;
import jp.co.cybelio.image.UnsupportedImageFormatException;
import jp.co.cybelio.image.converter.PNG;
import jp.co.cybelio.io.TemporaryFile;

/**
 * 画像オブジェクトを表します。
 *
 * @version $Revision: 8.2 $
 */
public class ImageObject implements ImageObjectIF {
    /**
     * バージョン情報
     * @version    $Revision: 8.2 $
     */
    public static final String cvsid = "$Revision: 8.2 $";
    
    public int index;
    public File file;
    public int width;
    public int height;
    public Color color;
    /**
     * Six uppercase hex digits RRGGBB built by setImageObject, e.g. red 10, green 200, blue 255
     * gives "0AC8FF".
     */
    public String colorStr = "";
    public BitmapImage bitmapImage = null;
    /**
     * 0 when the image's pixel size is 1 bit (treated as monochrome), otherwise 8; the write
     * dispatchers use 0 to pick the monochrome writers.
     */
    public int bitsPerComponent = 0;
    public int transparency; // transparency
    /**
     * Only assigned when the loaded image has a BITMASK IndexColorModel; then it holds the RGB of
     * that palette's transparent entry.
     */
    public int transparentRGB[]; // transparent color
    /**
     * Ends as "[]" after a successful file load; the "[/DCTDecode]" value set for JPEG remains
     * only when loading stops before the final assignments.
     */
    public String filter = "";
    /**
     * 画像の種別を示します。<br>
     * "BITMAP"、"JPEG"、"PNG"、"OTHER"のいずれか、判別できない場合は空文字となります。<br>
     */
    public String type = "";
    public boolean resource = false;

    /**
     * True only when an image was obtained with positive width and height; isValidData reports it.
     */
    boolean status = false;
    /**
     * Set true only when no image could be obtained from the file at all; a zero-size image leaves
     * it false while still clearing status.
     */
    boolean openstatus = false;
    public boolean written = false; // 書き込み済
    /**
     * Stays -1 until a caller assigns an object number through setObjIndex.
     */
    public int objIndex = -1; // pdfでのオブジェクトインデックス
    private String formName = "";	//FORMXObject対応

    /**
     * Classifies the file with ImageManager and decodes it to read its properties; ImageIO is
     * tried first for recognised formats, and GraphicUtility.getBufferedImage is the fallback for
     * JPEG read errors, unrecognised formats and any exception from the classification.
     */
    public void setImageObject( File file, int index, Color color, boolean resource ) {
        String filename = file.getPath();
        int[] colorRGB = new int[3];
        colorRGB[0] = color.getRed();
        colorRGB[1] = color.getGreen();
        colorRGB[2] = color.getBlue();
        colorStr = "";
        // Each channel becomes two uppercase hex digits; toHexString gives one digit below 16, so
        // a leading zero is added, e.g. 10 becomes "A" and then "0A".
        for ( int i = 0; i < 3; i++ ) {
            String rgb = Integer.toHexString( colorRGB[ i ] ).toUpperCase();
            if ( colorRGB[ i ] < 16 ) {
                rgb = "0" + rgb;
            }
            colorStr += rgb;
        }
        this.color = color;
        this.file = file;
        this.index = index;
        this.resource = resource;
        
        BufferedImage bufferedImage = null;
        try {
            // イメージマネージャーを使ってイメージの種別ごとに画像を回収
            ImageManager imageManager = new ImageManager( filename );
            if ( imageManager.isBITMAP() ) {
                filter = "[]";
                type = "BITMAP";

                try {
                bufferedImage = ImageIO.read( file ); // BufferedImage
                } catch (IOException e) {
                	e.printStackTrace();
                }
                
            } else if ( imageManager.isJPEG() ) {
                filter = "[/DCTDecode]";
                type = "JPEG";
                try {
                    bufferedImage = ImageIO.read( file ); // BufferedImage
                }
                catch ( IOException ex ) {
                  bufferedImage = GraphicUtility.getBufferedImage( file );
                }
            } else if ( imageManager.isPNG() ) {
                filter = "[]";
                type = "PNG";
                try {
                    bufferedImage = ImageIO.read( file ); // BufferedImage
                }
                catch ( IOException ex ) {
                	ex.printStackTrace();
                }
            } else if ( imageManager.isGIF() ) {
                filter = "[]";
                type = "OTHER";
                try {
                    bufferedImage = ImageIO.read( file ); // BufferedImage
                }
                catch ( IOException ex ) {
                	ex.printStackTrace();
                }
            } else {
                filter = "[]";
                type = "OTHER";
                bufferedImage = GraphicUtility.getBufferedImage( file );
            }
        } catch ( UnsupportedImageFormatException e ) {
            filter = "[]";
            type = "OTHER";
            bufferedImage = GraphicUtility.getBufferedImage( file );
        } catch ( Exception e ) {
            filter = "[]";
            type = "";
            bufferedImage = GraphicUtility.getBufferedImage( file );
        }
        // No decoder produced an image (ImageIO.read also yields null when no reader matches), so
        // the object is marked unopened and invalid, and width, height and depth keep their
        // previous values.
        if ( bufferedImage == null ) {
            status = false;
            openstatus = true;
            return;
        }
        
        width = bufferedImage.getWidth();
        height = bufferedImage.getHeight();
        if ( width > 0 && height > 0 ) { // width、heightに不正な値が設定されているbmpファイル対策
            ColorModel colorModel = bufferedImage.getColorModel();
            transparency = colorModel.getTransparency();
            // Only paletted images with a single transparent entry carry a key colour; other
            // transparency kinds record just the transparency constant.
            if ( transparency == Transparency.BITMASK
                && colorModel instanceof IndexColorModel ) {
                int transparent = ( (IndexColorModel)colorModel ).
                    getTransparentPixel(); // 透明indexを取得
                transparentRGB = new int[ 3 ];
                transparentRGB[ 0 ] = colorModel.getRed( transparent );
                transparentRGB[ 1 ] = colorModel.getGreen( transparent );
                transparentRGB[ 2 ] = colorModel.getBlue( transparent );
            }
            if ( colorModel.getPixelSize() == 1 ) { // 単色
                bitsPerComponent = 0;
            } else {
                bitsPerComponent = 8;
            }
        } else {
            status = false;
            return;
        }

        filter = "[]";
        status = true;
    }
    
    /**
     * Wraps an already decoded BitmapImage; file is cleared so the write methods read pixels from
     * bitmapImage instead of reopening a file, and the type is always BITMAP.
     */
    public void setImageObject(BitmapImage bitmapImage, int idx, Color color, boolean resource) {
        int[] colorRGB = new int[3];
        colorRGB[0] = color.getRed();
        colorRGB[1] = color.getGreen();
        colorRGB[2] = color.getBlue();
        colorStr = "";
        for ( int i = 0; i < 3; i++ ) {
            String rgb = Integer.toHexString( colorRGB[ i ] ).toUpperCase();
            if ( colorRGB[ i ] < 16 ) {
                rgb = "0" + rgb;
            }
            colorStr += rgb;
        }
        this.color = color;
        this.bitmapImage = bitmapImage;
        file = null;
        index = idx;
        this.resource = resource;
        width = bitmapImage.getWidth();
        height = bitmapImage.getHeight();
        if (bitmapImage.getBitCount() == 1) {
            bitsPerComponent = 0;
        } else {
            bitsPerComponent = 8;
        }

        filter = "[]";
        type = "BITMAP";
        status = true;
        // status is set before this check, so a zero or negative width or height leaves the fields
        // filled but the object invalid.
        if ( !( width > 0 && height > 0 ) ) {
            status = false;
            return;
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

    public int getTransparency() {
        return transparency;
    }

    public int[] getTransparentRGB() {
        return transparentRGB;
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

    @Override
	public boolean isValidData() {
        return status;
    }

    /**
     * 画像ファイルから画像を読み込めなかった場合はtrueが返ります。
     * @return 読み込みに失敗した場合はtrue
     */
    public boolean isOpenStatus() {
    	return openstatus;
    }
    
    public void setObjIndex(int objIndex) {
        this.objIndex = objIndex;
    }

    /**
     * Text output path: BITMAP goes to the monochrome or 24-bit hex writer by bitsPerComponent,
     * JPEG to ASCII85 of the raw file, and everything else, including PNG and an empty type, to
     * writeOtherImageData.
     */
    public String writeImageData() {
        if (type.equals("BITMAP")) {
            if (bitsPerComponent == 0) {
                return writeMonocromeBitmapImageData();
            } else {
                return writeBitmapImageData();
            }
        } else {
            if (type.equals("JPEG")) {
                return writeJpegImageData();
            } else { // OTHER
                return writeOtherImageData();
            }
        }
    }

    /**
     * Raw 24-bit pixel output: a BITMAP with no file uses the held bitmapImage, a BITMAP file is
     * reread by writeBitmapImage, and any other type is first converted to a bitmap by
     * getBitmapImage; failures are printed and yield null.
     */
    public byte[] writeImage() {
        try {
            if (type.equals("BITMAP")) {
                // Passing null makes writeBitmapImage open file itself.
                return writeBitmapImage( file == null ? bitmapImage : null);
            } else {
                BitmapImage bitmapImage = getBitmapImage(file.getAbsolutePath());
                return writeBitmapImage(bitmapImage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // 24bitイメージデータ書き込み(無圧縮,バイナリ)
    public byte[] writeBitmapImage( BitmapImage bitmapImage ) {
        byte data[] = null;
        try {
            // イメージデータ出力
            BitmapImage bitmapImg = bitmapImage != null ? bitmapImage :  new BitmapImage( file.getPath() );
            data = bitmapImg.get24bitImageBits( false, false, false );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return data;
    }
    
    // 24bitイメージデータ書き込み(無圧縮,バイナリ)
    public byte[] writeBitmapImage( boolean ascii ) {
        byte data[] = null;
        StringBuffer imgBuff = new StringBuffer();
        BitmapImage bitmapImg = null;
        try {
            // イメージデータ出力
            if ( file != null ) {
                bitmapImg = new BitmapImage( file.getPath() );
            } else {
                bitmapImg = bitmapImage;
            }
            data = bitmapImg.get24bitImageBits( false, ascii, false );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return data;
    }
    
    // 24bitイメージデータ書き込み
    public String writeBitmapImageData() {
        String rtnStr = "";
        byte data[] = null;
        StringBuffer imgBuff = new StringBuffer();
        BitmapImage bitmapImg = null;
        try {
            // イメージデータ出力
            if ( file != null ) {
                bitmapImg = new BitmapImage( file.getPath() );
            } else {
                bitmapImg = bitmapImage;
            }
            data = bitmapImg.get24bitImageBits( false, true, false );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        
        // バッファを回収
        int bitmapWidth = bitmapImg.getWidth();
        int bitmapHeight = bitmapImg.getHeight();
        int count = bitmapWidth * 3;
        StringBuffer buff = new StringBuffer( count * 2 );
        // Rows are taken from the last row of the buffer to the first; each row is width*3 bytes,
        // so a 2-pixel-wide image gives 6 bytes or 12 hex digits per row.
        for ( int i = bitmapHeight - 1; i >= 0; i--) {
            buff.setLength(0);
            for ( int j = 0; j < count; j++) {
              int rgb = data[ i * count + j ] & 0xff;
              if (rgb < 16) {
                buff.append( "0" ); // 0x00のときのデータ抜け対策
              }
              buff.append( Integer.toHexString( rgb ) );
            }
            imgBuff.append(buff);
        }
        rtnStr = imgBuff.toString();
        return rtnStr;
    }

    // モノクロイメージデータ書き込み
    public String writeMonocromeBitmapImageData() {
        String rtnStr = "";
        byte data[] = null;
        BitmapImage bitmapImg = null;
        try {
            // イメージデータ出力
            if ( file != null ) {
                bitmapImg = new BitmapImage( file.getPath() );
            } else {
                bitmapImg = bitmapImage;
            }
            data = bitmapImg.get1bitImageBits( false, false, false );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        rtnStr = writeMonocromeBitmapImageData( data );
        return rtnStr;
    }
    
    // モノクロイメージデータ書き込み(バイナリ)
    public byte[] writeMonocromeBitmapImage( boolean ascii ) {
        byte data[] = null;
        BitmapImage bitmapImg = null;
        try {
            // イメージデータ出力
            if ( file != null ) {
                bitmapImg = new BitmapImage( file.getPath() );
            } else {
                bitmapImg = bitmapImage;
            }
            data = bitmapImg.get1bitImageBits( false, ascii, false );
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return data;
    }
    
    // モノクロイメージデータ書き込み
    public String writeMonocromeBitmapImageData( byte[] data ) {
        StringBuffer imgBuff = new StringBuffer();

        // バッファを回収
        StringBuffer buff = new StringBuffer( 256 );
        for ( int i = 0; i < data.length; i++ ) {
            int rgb = data[ i ] & 0xff;
            if ( rgb < 16 ) {
                buff.append( "0" ); // 0x00のときのデータ抜け対策
            }
            buff.append( Integer.toHexString( rgb ) );
            // Every byte adds two characters, so the buffer reaches exactly 256 characters (128
            // bytes) and is flushed; the result equals one continuous hex string.
            if ( buff.length() % 256 == 0 ) {
                imgBuff.append( buff.toString() );
                buff.setLength(0);
            }
        }
        // Appends the tail shorter than 256 characters, e.g. 130 bytes make 260 characters, 256
        // flushed in the loop and 4 here.
        if ( buff.length() > 0 ) {
            imgBuff.append( buff.toString() );
        }
        return imgBuff.toString();
    }

    // JPEGイメージデータ書き込み
    public String writeJpegImageData() {
        String rtnStr = "";
        byte data[] = null;
        FileInputStream fis = null;
        try {
            // 画像ファイルをバッファに取得
            fis = new FileInputStream( file );
            data = new byte[ (int) file.length() ];
            fis.read( data );
        } catch ( Exception e ) {
            e.printStackTrace();
        } finally {
            try {
                if ( fis != null ) {
                    fis.close();
                }
            } catch ( Exception ex2 ) {
            }
        }

        // データをASCII85でエンコードしてテキストデータに
        rtnStr = GraphicUtility.ASCII85Encode( data ).toString();

        return rtnStr;
    }
    
    // JPEGイメージデータ書き込み
    public byte[] writeJpegImage() {
        byte data[] = null;
        try {
            // イメージデータ出力
            JpegImage jpegImage = new JpegImage( file.getAbsolutePath() );
            data = jpegImage.getJpegImage();
            jpegImage.getWidth();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return data;
    }
    
    // JPEGイメージデータ書き込み
    public byte[] writeJpegImage( boolean ascii ) {
        byte data[] = null;
        try {
            // イメージデータ出力
            JpegImage jpegImage = new JpegImage( file.getAbsolutePath() );
            data = jpegImage.getJpegImage( ascii );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return data;
    }

    // PNGイメージデータ書き込み
    public byte[] writePngImage() {
        byte data[] = null;
        try {
            PNG imgPng = new PNG();

            if ( !imgPng.input( file.getPath() ) ) { // png解析
                return null;
            }

            data = imgPng.getImage();

        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return data;
    }
    
    // PNGイメージデータ書き込み
    public String writePngImageData() {
        // Pngイメージ出力
        String rtnStr = "";
        byte data[] = null;
        try {
            PNG imgPng = new PNG();

            if ( !imgPng.input( file.getPath() ) ) { // png解析
                return rtnStr;
            }

            data = imgPng.getImage();
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        // データをASCII85でエンコードしてテキストデータに
        return GraphicUtility.ASCII85Encode( data ).toString();
    }

    // JPEGイメージリソース
    public String getJpegImageResource() {
        byte data[] = null;
        StringBuffer imgBuff = new StringBuffer();
        try {
            // イメージデータ出力
            JpegImage jpegImage = new JpegImage( file.getAbsolutePath() );
            data = jpegImage.getJpegImage();
        } catch ( Exception e ) {
              e.printStackTrace();
        }

        // バッファを回収
        StringBuffer buff = new StringBuffer( 256 );
        for ( int i = 0; i < data.length; i++ ) {
            int rgb = data[ i ] & 0xff;
            if ( rgb < 16 ) {
                buff.append( "0" ); // 0x00のときのデータ抜け対策
            }
            buff.append( Integer.toHexString( rgb ) );
            if ( buff.length() % 256 == 0 ) {
                imgBuff.append( buff.toString() );
                buff.setLength(0);
            }
        }
        if ( buff.length() > 0 ) {
            imgBuff.append( buff.toString() );
        }
        return imgBuff.toString();
    }

    // JPEGカラータイプ取得
    public int getJpegImageColorType() {
        int type = -1;
        if ( getType().equals( "JPEG" ) ) {
            JpegImage jpegImage = null;
            try {
                jpegImage = new JpegImage( file.getAbsolutePath() );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            type = jpegImage.getNumberOfComponents();
        }
        return type;
    }
    
    // その他(単色・GIF)イメージデータ書き込み(バイナリ)
    public byte[] writeOtherImage() {
        return GraphicUtility.getImageData( file.getAbsolutePath(), 0, true );

    }

    // その他(単色)イメージデータ書き込み
    public String writeOtherImageData() {
        if ( bitsPerComponent != 0 ) { //単色で無ければ24bit扱い
            byte data[] = GraphicUtility.
                getImageData( file.getAbsolutePath(), 0, true);
            // データをASCIIテキストデータに変換
            return GraphicUtility.ASCIIHEXEncode( data, width, height );
        } else {  // 単色
              return writeMonocromeBitmapImageData( GraphicUtility.
                 getImageData( file.getAbsolutePath(), 0, true ) );
        }
    }
    
    
    /**
     * Returns a BitmapImage for any supported file: BMP files are read directly, other formats are
     * converted by ImageManager into a temporary .bmp, loaded into memory, and the temporary file
     * is deleted in the finally block even when conversion or reading fails.
     */
    private BitmapImage getBitmapImage( String filename ) throws Exception {
      BitmapImage bitmapImage = null;
      // イメージマネージャーを使ってイメージの種別ごとに画像を回収
      ImageManager imageManager = new ImageManager( filename );
      if ( imageManager.isBITMAP() ) { // bitmapの場合は変換せずにbitmapImageを生成
          bitmapImage = new BitmapImage( filename );
      } else { // bmpに変換してからイメージを生成
          File tmpFile = TemporaryFile.createTempFile("svf", ".bmp"); // 一時ファイル生成
          try {
              // bmpに変換
              imageManager.convertToBITMAP( tmpFile.getPath() );
      
              // バイトデータ取得
              ByteArrayOutputStream baout = new ByteArrayOutputStream();
              try {
                BufferedInputStream bin = new BufferedInputStream( new FileInputStream( tmpFile ) );
                try {
                  byte data[] =  new byte[ 16 * 1024 ];
                  int len;
                  // Copies in 16 KB chunks until end of stream so the image can be built from
                  // memory before the file is removed.
                  while ( (len = bin.read( data ) ) != -1 ) {
                    baout.write( data, 0, len );
                  }
                }
                finally {
                  bin.close();
                }
              }
              finally {
                baout.close();
              }
              // Built from bytes so the BitmapImage does not depend on tmpFile, which is deleted
              // next.
              bitmapImage = new BitmapImage( baout.toByteArray() );
          }
          finally {
              tmpFile.delete(); // 読み込み後に削除
          }
      }
      return bitmapImage;
    }

  /**
   * Binary counterpart of writeImageData with the same dispatch; only the JPEG branch uses isCMYK,
   * passing it to writeJpegImage.
   */
  public byte[] getImageBinary(boolean isCMYK) {
    byte data[] = null;
    if ("BITMAP".equals(type)) {
      if ( bitsPerComponent == 0 ) { // 単色
        data = writeMonocromeBitmapImage( false );
      } else { // 24bit
        data = writeBitmapImage( false );
      }
    } else if ("JPEG".equals(type)) {
      data = writeJpegImage( isCMYK );
    } else { // GIF or 単色
      data = writeOtherImage();
    }
    return data;
  }

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getFormName() {
		return formName;
	}
	    
}
