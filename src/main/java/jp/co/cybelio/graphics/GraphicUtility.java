/*
 * Static helpers for report output. Colours are read from "r,g,b" strings or 1-based palette
 * numbers and, unless the FormInfo enables colour, forced to black or white. Images loaded through
 * ImageManager are flattened into byte arrays: three bytes per pixel in RGB or BGR order, or one
 * bit per pixel for 1-bit colour models, optionally with the bottom row first. Masks and alpha
 * bytes are taken from indexed or alpha images, and byte arrays are turned into hex or ASCII85
 * text, so a typical path is load, flatten, then encode. No state is kept between calls.
 */
package jp.co.cybelio.graphics;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.math.BigDecimal;

import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.vfreport.FormInfo;

/**
 * Has no instance state; every method is static and its result depends on its arguments and, for
 * the loaders, on what ImageManager returns.
 */
public class GraphicUtility {
  //バージョン情報
  static public final String cvsid = "$Revision: 8.6 $";
    
  /**
   * 虚線パターンをBasicStrokeのコンストラクタに渡す配列に変換する。 虚線パターンがNullもしくは実線である場合はNullを返す。
   * 
   * @param	dashes	虚線パターン
   * @return	BasicStrokeに渡す配列形式
   */
  public static float[] convertDashForBasicStroke(float[] dashes) {
    //変換後の虚線パターンが実線か
    boolean isPlain = dashes == null || dashes.length <= 1 || (dashes.length == 2 && dashes[1] == 0.0F);
    // Null tells the stroke to draw a solid line. That covers a null array, zero or one entries,
    // and a two-entry pattern whose gap is 0, so {5,0} gives null while {5,3} is returned as the
    // same array object.
    if (isPlain) {
      return null;
    } else {
      return dashes;
    }
  }

  /**
   * 引数の色を指定した割合だけ白に近づけた色を返す
   * 
   * @param	red		R要素
   * @param	green	G要素
   * @param	blue	B要素
   * @param	rate	白に近づける割合(%)
   * @return	結果の色データ
   */
  public static Color getGrayScaleColor(int red, int green, int blue, int rate) {
    //それぞれの色をrate(%)だけ白に近づける
    int r = red + (int)Math.rint((double)(255 - red) * rate / 100.0);
    // Each component moves rate percent of its distance to 255, rounded with Math.rint, which
    // sends halves to the even neighbour: red 100 at rate 50 gives 100 + rint(77.5) = 178. Rate 0
    // keeps the colour and rate 100 gives white.
    int g = green + (int)Math.rint((double)(255 - green) * rate / 100.0);
    int b = blue + (int)Math.rint((double)(255 - blue) * rate / 100.0);
    // Masking with 0xFF passes Color only the low eight bits of each component, which for inputs
    // in 0–255 and rate in 0–100 are the values themselves.
    return (new Color(r & 0xFF, g & 0xFF, b & 0xFF));
  }

  /**
   * Rgb形式の文字列をColorに変換する
   * 
   * @param info	帳票情報
   * @param str	変換する文字列
   * @return	変換されたColor
   */
  public static Color rgbStringToColor(FormInfo info, String str) {
    // Components start at 0, so a null string, or a palette number given without FormInfo, ends up
    // as black.
    int r = 0;
    int g = 0;
    int b = 0;

    if (str != null) {
      String[] colors = str.split(",");
      // Fewer than three comma-separated parts means a palette number counted from 1, so "3" reads
      // palette slot 2; a two-part value such as "1,2" is parsed whole and throws
      // NumberFormatException.
      if (colors.length < 3) {
        if (info != null) {
          int index = Integer.parseInt(str) - 1;
          r = info.getPaletteColorRed(index);
          g = info.getPaletteColorGreen(index);
          b = info.getPaletteColorBlue(index);
        }
      } else {
        r = Integer.parseInt(colors[0]);
        g = Integer.parseInt(colors[1]);
        b = Integer.parseInt(colors[2]);
      }
    }
    // Without FormInfo, or when its fUseColorInfo is false, output is monochrome: pure white
    // 255,255,255 survives and every other colour, e.g. "128,0,0", becomes black.
    if (((info == null) || (info.fUseColorInfo == false)) &&
        ((r != 255) || (g != 255) || (b != 255))) {
      r = 0;
      g = 0;
      b = 0;
    }
    
    return new Color(r, g, b);
  }

  /**
   * ColorをColorに変換する
   * 
   * @param info	帳票情報
   * @param orgColor	変換前のColor
   * @return	変換後のColor
   */
  public static Color colorToColor(FormInfo info, Color orgColor) {
    int r, g, b;
    // Applies the same monochrome rule as rgbStringToColor to an existing Color. In colour mode
    // the argument itself is returned, while the monochrome branch builds a new opaque Color, so
    // any alpha of orgColor is dropped.
    if ((info != null) && (info.fUseColorInfo == true)) {
      return orgColor;
    } else {
      r = orgColor.getRed();
      g = orgColor.getGreen();
      b = orgColor.getBlue();
      if ((r != 255) || (g != 255) || (b != 255)) {
        r = 0;
        g = 0;
        b = 0;
      }
      return new Color(r, g, b);
    }
  }


  /**
   * Returns one component of an "r,g,b" string or a 1-based palette number; getGreen and getBlue
   * repeat these steps for their component. Unlike rgbStringToColor, explicit components are
   * returned whatever fUseColorInfo says, and the palette is read only in colour mode, giving 0
   * otherwise.
   */
  public static int getRed(FormInfo info, String str) {
    int r = 0;
    String[] colors = str.split(",");
    if (colors.length < 3) {
      // The number is parsed before the FormInfo check, so a non-numeric single value throws even
      // when info is null.
      int index = Integer.parseInt(str) - 1;
      if ((info != null) && (info.fUseColorInfo == true)) {
        r = info.getPaletteColorRed(index);
      }
    } else {
      r = Integer.parseInt(colors[0]);
    }
    return r;
  }

  public static int getGreen(FormInfo info, String str) {
    int g = 0;
    String[] colors = str.split(",");
    if (colors.length < 3) {
      int index = Integer.parseInt(str) - 1;
      if ((info != null) && (info.fUseColorInfo == true)) {
        g = info.getPaletteColorGreen(index);
      }
    } else {
      g = Integer.parseInt(colors[1]);
    }
    return g;
  }

  public static int getBlue(FormInfo info, String str) {
    int b = 0;
    String[] colors = str.split(",");
    if (colors.length < 3) {
      int index = Integer.parseInt(str) - 1;
      if ((info != null) && (info.fUseColorInfo == true)) {
        b = info.getPaletteColorBlue(index);
      }
    } else {
      b = Integer.parseInt(colors[2]);
    }
    return b;
  }

  /**
   * イメージファイルをBufferedImageに読み込む
   * 
   * @param pathname	イメージファイル名フルパス
   * @return	読みこまれたBufferedImage
   */
  public static BufferedImage getBufferedImage(String pathname){
    return getBufferedImage(new File(pathname));
  }
  
  /**
   * イメージファイルをBufferedImageに読み込む
   * 
   * @param file	イメージファイル
   * @return	読みこまれたBufferedImage
   */
  public static BufferedImage getBufferedImage(File file){
    // ImageManager does the decoding; the loaders in this class treat a null result as an
    // unreadable file.
    return ImageManager.getBufferedImage(file, null);
  }

  /**
   * 1画素3バイトのデータに変換する.
   * BGRの順で続く形式を返す
   * 
   * @param image	変換対象
   * @return	変換後イメージデータ
   */
  public static byte[] get24BitsImageData(BufferedImage image){
    final int width = image.getWidth();
    final int height = image.getHeight();
    // Three bytes per pixel, rows top to bottom and pixels left to right with no row padding, so a
    // 10x2 image gives 60 bytes.
    final int dim = width * height * 3;
    final byte bitmap[] = new byte[dim];
    int rgb, bitIdx = 0;
    // getRGB converts every pixel to default sRGB ARGB ints whatever the image's own colour model,
    // so blue is always in the low byte; the mask below discards alpha.
    final int pixel[] = image.getRGB(0, 0, width, height, null, 0, width);
    for (int y=0;y<height;y++) {
      for (int x=0;x<width;x++) {
        rgb = pixel[y*width+x];
        rgb &= 0xffffff;
        // Bytes go out low byte first, giving B,G,R: pixel 0xFF123456 writes 0x56, 0x34, 0x12.
        bitmap[bitIdx++] = (byte)(rgb & 0xFF);
        rgb >>= 8;
        bitmap[bitIdx++] = (byte)(rgb & 0xFF);
        rgb >>= 8;
        bitmap[bitIdx++] = (byte)(rgb & 0xFF);
      }
    }
    return bitmap;
  }
  
  /**
   * 1画素3バイトのデータに変換する.
   * RGBの順で続く形式を返す(LIPS用)
   * 
   * @param image	変換対象
   * @return	変換RGBイメージ
   */
  public static byte[] get24BitsImageData4LIPS(BufferedImage image){
    final int width = image.getWidth();
    final int height = image.getHeight();
    final int dim = width * height * 3;
    final byte bitmap[] = new byte[dim];
    int rgb, bitIdx = 0;
    byte b,g,r;
    final int pixel[] = image.getRGB(0, 0, width, height, null, 0, width);
    for (int y=0;y<height;y++) {
      for (int x=0;x<width;x++) {
        rgb = pixel[y*width+x];
        rgb &= 0xffffff;
        b = (byte)(rgb & 0xFF);
        rgb >>= 8;
        g = (byte)(rgb & 0xFF);
        rgb >>= 8;
        r = (byte)(rgb & 0xFF);
        
        // Same unpacking as get24BitsImageData but written R,G,B: pixel 0xFF123456 writes 0x12,
        // 0x34, 0x56.
        bitmap[bitIdx++] = r;
        bitmap[bitIdx++] = g;
        bitmap[bitIdx++] = b;
      }
    }
    return bitmap;
  }

  /**
   * 24BitsでのRGBイメージデータを得る
   * 全白イメージの場合はNULLが返る
   * 
   * @param image	対象イメージ
   * @param descriptor	RGBイメージ出力形式 0:RGB 0以外:BGR
   * @return	24BitsでのRGBイメージ
   */
  public static byte[] get24BitsImageDataWithDummyCheck(BufferedImage image, int descriptor){
    return get24BitsImageDataWithDummyCheck(image, descriptor, false);
  }
    
  /**
   * 24BitsでのRGBイメージデータを得る
   * 全白イメージの場合はNULLが返る
   * 上下反転付き
   * 
   * @param image	対象イメージ
   * @param descriptor	RGBイメージ出力形式 0:RGB 0以外:BGR
   * @param isFlip	上下反転かどうか
   * @return	24BitsでのRGBイメージ
   */
  public static byte[] get24BitsImageDataWithDummyCheck(BufferedImage image, int descriptor, boolean isFlip){
    final int width = image.getWidth();
    final int height = image.getHeight();
    final int dim = width * height * 3;
    final byte bitmap[] = new byte[dim];
    // Stays true only while every pixel seen is exactly white in RGB; alpha is ignored, so a fully
    // transparent white pixel still counts as white.
    boolean hasNoColor = true;    // 白以外の色を含まないか
    int rgb, bitIdx = 0;
    byte gr, bu, re;
    final int pixel[] = image.getRGB(0, 0, width, height, null, 0, width);
    for(int j=0;j<height;j++){
      // With isFlip the source rows are read from the bottom, so output row 0 is image row
      // height-1.
      int jj = (isFlip ? height - j - 1 : j);
      for(int i=0;i<width;i++){
        rgb = pixel[jj * width + i];
        rgb &= 0xffffff;
        bu = (byte)(rgb & 0xFF);
        rgb >>= 8;
        gr = (byte)(rgb & 0xFF);
        rgb >>= 8;
        re = (byte)(rgb & 0xFF);
        if(descriptor == 0){
          bitmap[bitIdx++] = re;
          bitmap[bitIdx++] = gr;
          bitmap[bitIdx++] = bu;
        }else{
          bitmap[bitIdx++] = bu;
          bitmap[bitIdx++] = gr;
          bitmap[bitIdx++] = re;
        }
        if (re != (byte)0xff || gr != (byte)0xff || bu != (byte)0xff) {
          hasNoColor = false;
        }
      }
    }
    // An all-white image, and also an image with no pixels, yields null so the caller can skip it;
    // otherwise the full buffer is returned.
    if (hasNoColor) {
      return null;
    } else {
      return bitmap;
    }
  }

  /**
   * イメージファイルから、そのイメージを表すビットマップデータを取得する
   * 
   * @param	fileName ファイル名
   * @param	filetype 出力形式(0:RGB 0以外:BGR)
   * @param	flgWidth8un 1ラインごとに8ビット単位へ切り上げるか
   * @return	ビットマップデータ(イメージを読み込めない場合はNULL)
   */
  public static byte[] getImageData(String fileName, int filetype, boolean flgWidth8un) {
    // Follows the same steps as getImageData(BufferedImage, int, boolean) without the flip option,
    // but starts from a file and returns null when it cannot be loaded.
    BufferedImage image = getBufferedImage(fileName);
    if (image == null) {
      return null;
    }
    ColorModel cm = image.getColorModel();
    int pixelSize = cm.getPixelSize();
    int width = image.getWidth();
    int height = image.getHeight();
    byte bxmp[] = null;
    // The branch depends on the colour model's bits per pixel, not on the colours used. With row
    // padding a 10x2 image needs ((10+7)/8)*2 = 4 bytes; without it the 20 bits run on across rows
    // into (20+7)/8 = 3 bytes.
    if (pixelSize == 1) {  
      if (flgWidth8un) {
        bxmp = new byte[(((width + 7) / 8) * height)];
      } else {
        bxmp = new byte[((width * height + 7) / 8)];
      }
    } else {	 // データ量の割り出し
      bxmp = new byte[width * height * 3];
    }

    if (pixelSize > 1) {
      int r, g, b;
      int rgb, bitIdx = 0;
      for(int j=0;j<height;j++){
        for(int i=0;i<width;i++){
          rgb = image.getRGB(i,j);
          rgb &= 0xffffff;
          b = (rgb & 0xFF);
          rgb >>= 8;
          g = (rgb & 0xFF);
          rgb >>= 8;
          r = (rgb & 0xFF);
          if(filetype == 0){
            bxmp[bitIdx++] = (byte)r;
            bxmp[bitIdx++] = (byte)g;
            bxmp[bitIdx++] = (byte)b;
          }else{
            bxmp[bitIdx++] = (byte)b;
            bxmp[bitIdx++] = (byte)g;
            bxmp[bitIdx++] = (byte)r;
          }
        }
      }
    } else {
      //白黒イメージの場合の取り込み
      int byteIdx = 0;
      int bitIdx = 0;
      int rgb;

      for(int j=0;j<height;j++){
        for(int i=0;i<width;i++){
          rgb = image.getRGB(i,j); 
          rgb &= 0xffffff;

          // New arrays are all zero, so only non-white pixels set a bit, most significant first:
          // bitIdx 0 sets 0x80 and bitIdx 7 sets 0x01.
          if(rgb != 0xffffff ) //白以外
            bxmp[byteIdx] |= 128 >> bitIdx;

          bitIdx++;
          if(bitIdx > 7){
            bitIdx = 0;
            byteIdx++;
          }
        }
        // 8 で割り切れない場合は 1 ラインごとに 8 で切り上げ
        if(flgWidth8un) {
          // Skips the unused low bits of a partly filled last byte so the next row starts on a
          // byte boundary; when width is a multiple of 8, bitIdx is already 0 and nothing moves.
          if(bitIdx > 0) {
            bitIdx = 0;
            byteIdx++;
          }
        }
      }
    }
    return bxmp;
  }

  /**
   * イメージをビットマップデータに変換する. 
   * 白黒画像は1画素1ビット、それ以外は1画素3バイトになる.
   * 
   * @param	image	変換対象イメージ
   * @param	descriptor 出力形式(0:RGB 0以外:BGR)
   * @param	flgWidth8un 8で割り切れないぶん切り上げまで含む(8ビットアライン)
   * @return	変換された画像データ
   */
  public static byte[] getImageData(BufferedImage image, int descriptor, boolean flgWidth8un){
    // Shorthand for the four-argument version with rows in top-to-bottom order.
    return getImageData(image, descriptor, flgWidth8un, false);
  }
    
  /**
   * イメージをビットマップデータに変換する. 
   * 白黒画像は1画素1ビット、それ以外は1画素3バイトになる.
   * 
   * @param	image	変換対象イメージ
   * @param	descriptor 出力形式(0:RGB 0以外:BGR)
   * @param	flgWidth8un 8で割り切れないぶん切り上げまで含む(8ビットアライン)
   * @param	isFlip 上下反転するかどうか
   * @return	変換された画像データ
   */
  public static byte[] getImageData(BufferedImage image, int descriptor, boolean flgWidth8un, boolean isFlip){
    ColorModel cm = image.getColorModel();
    int pixelSize = cm.getPixelSize();
    int width = image.getWidth();
    int height = image.getHeight();
    byte bxmp[] = null;
    // The buffer size must match the indexing below: width 10 with padding uses 2 bytes per row,
    // and any pixel size other than 1 uses three bytes per pixel.
    if(pixelSize == 1) {  //白黒画像
      if(flgWidth8un) {
        bxmp = new byte[(((width + 7) / 8) * height)];
      } else {
        bxmp = new byte[((width * height + 7) / 8)];
      }
    } else {	 // データ量の割り出し
      bxmp = new byte[width * height * 3];
    }

    if (pixelSize > 1) { // RGB
      int r, g, b;
      int rgb, bitIdx = 0;
      for(int j=0;j<height;j++){
        // Flipping only changes which source row is read, so the output layout and size are the
        // same either way.
        int jj = (isFlip ? height - j - 1 : j);
        for(int i=0;i<width;i++){
          rgb = image.getRGB(i,jj);
          rgb &= 0xffffff;
          b = (rgb & 0xFF);
          rgb >>= 8;
          g = (rgb & 0xFF);
          rgb >>= 8;
          r = (rgb & 0xFF);
          if(descriptor == 0){
            bxmp[bitIdx++] = (byte)r;
            bxmp[bitIdx++] = (byte)g;
            bxmp[bitIdx++] = (byte)b;
          }else{
            bxmp[bitIdx++] = (byte)b;
            bxmp[bitIdx++] = (byte)g;
            bxmp[bitIdx++] = (byte)r;
          }
        }
      }
    } else {
      //白黒イメージの場合の取り込み
      int byteIdx = 0;
      int bitIdx = 0;
      int rgb;

      for(int j=0;j<height;j++){
        int jj = (isFlip ? height - j - 1 : j);
        for(int i=0;i<width;i++){
          rgb = image.getRGB(i,jj); 
          rgb &= 0xffffff;

          // Any pixel not exactly 0xFFFFFF in RGB, not only black, becomes a set bit.
          if(rgb != 0xffffff ) //白以外
            bxmp[byteIdx] |= 128 >> bitIdx;

          bitIdx++;
          if(bitIdx > 7){
            bitIdx = 0;
            byteIdx++;
          }
        }
        // 8 で割り切れない場合は 1 ラインごとに 8 で切り上げ
        if(flgWidth8un) {
          if(bitIdx > 0) {
            bitIdx = 0;
            byteIdx++;
          }
        }
      }
    }
    return bxmp;
  }

  /**
   * ビットマップイメージの2色置き換え画像作成
   * 
   * @param	fc 前景色
   * @param	bc 背景色
   * @param	img 変換前イメージ
   * @return	置き換え後イメージ(フォアグランドの色と、バックグランドの色のみが存在するイメージ)
   */
  public static BufferedImage getModifiedMonoImage(Color fc, Color bc, BitmapImage img) {
    int width = img.getWidth();
    int height = img.getHeight();
    // wor is the source row stride in bits: bytes per row rounded up to a multiple of 4, times 8.
    // Width 10 needs 2 bytes, rounded to 4, giving 32; width 40 needs 5 bytes, rounded to 8,
    // giving 64.
    int wor = (((width + 7)/8 + 3)/4)*32;
    byte[] r = new byte[2];
    byte[] g = new byte[2];
    byte[] b = new byte[2];
    r[0] = (byte)fc.getRed(); g[0] = (byte)fc.getGreen(); b[0] = (byte)fc.getBlue();
    r[1] = (byte)bc.getRed(); g[1] = (byte)bc.getGreen(); b[1] = (byte)bc.getBlue();
    // Two-entry palette with the foreground colour at index 0 and the background at index 1; the
    // final argument marks index 0 as the model's transparent pixel.
    IndexColorModel ncm = new IndexColorModel(1, 2, r, g, b, 0);  // 透明0、不透明1

    BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, ncm);
    WritableRaster outputRaster = bi.getRaster();
    int bitRp = 0;
    int bitIe = 0;
    // otherg and base are raster data elements looked up from the palette, so the loop writes
    // palette indices rather than colours.
    int rgb = ncm.getDataElement(new int[]{r[0], g[0], b[0], 0}, 0);
    int rgb0 = bc.getRGB();	 // 背景色データ =1
    Object otherg = ncm.getDataElements(rgb,null);	//前景色データ =0
    Object base = ncm.getDataElements(rgb0, null);
    byte[] imgmap = img.getImageBits();
    for(int by=0;by<height;by++){
      for(int bx=0;bx<width;bx++){
        // ビットマップは下の行から格納されている
        bitRp = (height - 1 - by)*wor + bx;
        // bitRp is the pixel's bit offset in the buffer, split into byte bitIe and a bit position
        // within it. Rows are stored from the bottom: height 3, stride 32, by 0, bx 9 gives offset
        // 73, byte 9, bit 1.
        bitIe = bitRp/8;
        bitRp = bitRp - bitIe*8;
        // Bits are tested most significant first, so bit 1 uses mask 0x40; a clear bit selects the
        // foreground entry and a set bit the background.
        byte dat = (byte)( (byte)(1 << (7 - bitRp)) & imgmap[bitIe] );
        if( dat == 0 ){
          outputRaster.setDataElements(bx,by,otherg);
        }else{
          outputRaster.setDataElements(bx,by,base);
        }
      }
    }
    return bi;
  }

  /**
   * ビットマップマスク(透過色のみY、あとはすべてN)画像作成
   * 
   * @param	fileName イメージファイル名
   * @return	変換後イメージ
   */
  public static BufferedImage getTransparentMaskImage(String fileName) {
    // Returns null when the file cannot be loaded, otherwise whatever the image overload returns.
    BufferedImage image = getBufferedImage(fileName);
    if (image == null) {
      return null;
    }
    return getTransparentMaskImage(image);
  }
  
  /**
   * ビットマップマスク(透過色のみY、あとはすべてN)画像作成
   * 
   * @param image 変換前イメージ
   * @return 変換後イメージ
   */
  public static BufferedImage getTransparentMaskImage(BufferedImage image) {
    ColorModel cm = image.getColorModel();
    // Only indexed images carry a transparent palette index; any other colour model yields null.
    if (!(cm instanceof IndexColorModel)) { //インデックスカラーのときのみだけ
      return null;
    }
    int transparentNo = ((IndexColorModel)cm).getTransparentPixel();
    if (transparentNo == -1) {
      // 透過点無し
      IndexColorModel pCM = (IndexColorModel)cm;
      // Without a transparent index, only a 2-entry palette that is exactly black plus white is
      // handled; any other palette returns null.
      if (pCM.getMapSize() == 2) {
        // ２色使い
        byte[] r = new byte[2];
        byte[] g = new byte[2];
        byte[] b = new byte[2];
        pCM.getReds(r);
        pCM.getGreens(g);
        pCM.getBlues(b);

        int targetIndex = -1;   // 背景になる色のindex
        // The white entry becomes the transparent one and is set to 0,0,0, while the black entry
        // becomes red 4: palette {black, white} turns into {(4,0,0), (0,0,0) transparent}.
        if ((r[0] == 0) && (g[0] == 0) && (b[0] == 0) &&
            (r[1] == (byte)0xff) && (g[1] == (byte)0xff) && (b[1] == (byte)0xff)) {
          // 0 黒  1 白 が背景
          r[0] = 4; r[1] = 0; g[1] = 0; b[1] = 0;
          targetIndex = 1;
        } else if ((r[1] == 0) && (g[1] == 0) && (b[1] == 0) &&
          (r[0] == (byte)0xff) && (g[0] == (byte)0xff) && (b[0] == (byte)0xff)) {
          // 1 黒  0 白 が背景
          r[1] = 4; r[0] = 0; g[0] = 0; b[0] = 0;
          targetIndex = 0;
        } 

        if (targetIndex != -1) {
          // 背景色の置き換えをする
          IndexColorModel ncm = new IndexColorModel(1, 2, r, g, b, targetIndex);    // 指定したindex位置を透過色に設定する
          // Pixel indices are kept as they are and paired with the rewritten palette, so former
          // white pixels now read as transparent.
          WritableRaster nraster = image.copyData(image.getRaster());
          return new BufferedImage(ncm, nraster, ncm.isAlphaPremultiplied(), null);
        } else {
          return null;
        }
      } else {
        return null;
      }
    }
    int width = image.getWidth();
    int height = image.getHeight();
    WritableRaster inputRaster = image.getRaster();

    // Output palette: index 0 is white and transparent, index 1 is black and opaque.
    IndexColorModel ncm = new IndexColorModel(1, 2,   // 認識単位=1 + 認識色=2
      new byte[] {(byte)255, 0}, new byte[] {(byte)255, 0}, new byte[] {(byte)255, 0}, 0);
    // otherg and base are the data elements for entries 0 and 1, obtained by passing each entry's
    // components back through the model.
    Object otherg = ncm.getDataElements(ncm.getComponents(0, null, 0), 0, null);
    Object base = ncm.getDataElements(ncm.getComponents(1, null, 0), 0, null);

    BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, ncm);
    WritableRaster outputRaster = bi.getRaster();

    int[] pix = new int[1]; //一次元データ
    for(int bx=0;bx<width;bx++){
      for(int by=0;by<height;by++){
        // getPixel reads the source's single index sample, so the test compares palette indices,
        // not colours; transparent-index pixels map to entry 0 and all others to entry 1.
        inputRaster.getPixel(bx,by,pix);
        if (pix[0] == transparentNo) {
          // 透過色だけ
          outputRaster.setDataElements(bx,by,otherg);
        } else {
          outputRaster.setDataElements(bx,by,base);
        }
      }
    }
    return bi;
  }

  /**
   * 透過値のみ取り出す
   * 
   * @param fileName イメージファイル名
   * @return 透過値
   */
  public static byte[] getImageAlphaData(String fileName) {
    // Produces one alpha byte per pixel in row-major order, or null when the file cannot be
    // loaded.
    BufferedImage image = getBufferedImage(fileName);
    if (image == null) {
      return null;
    }
    
    ColorModel cm = image.getColorModel();
    final int width = image.getWidth();
    final int height = image.getHeight();
    final int size = width * height;
    byte[] alphaDate = null;

    if (cm instanceof IndexColorModel) {
      // 取得したい範囲のイメージデータを取得
      // 8ビットイメージの時はindex配列番号を保存する
      Object o = image.getRaster().getDataElements(0,0,width, height,null);
      alphaDate = new byte[width * height];
      //1バイトイメージの時はbyte型で帰ってくる
      if (o instanceof byte[]) {
        // indexのｱﾙﾌｧ値をｾｯﾄする
        int index;
        for(int i=0;i<size;i++){
          // Java bytes are signed, so an index stored as 0xFF arrives as -1 and is shifted up to
          // 255 before the palette alpha lookup.
          if ((index = ((byte[])o)[i]) < 0) {
            index += 256;    // unsignedになおす
          }
          alphaDate[i] = (byte)((IndexColorModel)cm).getAlpha(index);
        }
      } else {
        //すべて不透過にする
        for(int i=0;i<size;i++){
          // Indexed rasters whose elements are not bytes get no palette lookup and are reported
          // fully opaque.
          alphaDate[i] = (byte)0xff;
        }
      }
    } else {
      // アルファ付きのイメージの場合はAlphaが取得できる
      WritableRaster alphaRaster = image.getAlphaRaster();
      // A missing alpha raster gives null, which fails the byte[] test and falls through to all
      // 0xFF; byte[] elements are returned directly as the result.
      Object alphaElements = (alphaRaster != null) ? alphaRaster.getDataElements(0,0,width, height,null) : null;
      if (alphaElements instanceof byte[]) {
        alphaDate = (byte[])alphaElements;
      } else {
        alphaDate = new byte[size];
        //すべて不透過にする
        for(int i=0;i<size;i++){
          alphaDate[i] = (byte)0xff;
        }
      }
    }
    return alphaDate;
  }

  /**
   * 16進数変換 イメージデータ用
   * 
   * @param binary 変換前のデータ
   * @param width イメージの幅
   * @param height イメージの高さ
   * @return 変換後
   */
  public static String ASCIIHEXEncode(byte binary[], int width, int height) {
    // Each row is taken as width*3 bytes, matching the 24-bit layouts above; binary must hold at
    // least width*3*height bytes or indexing throws.
    int tempwidth = width * 3;
    StringBuilder stringBuilder = new StringBuilder(tempwidth * 2);
    StringBuilder strBuilder = new StringBuilder();
    
    for (int l = 0; l < height; l++) {
      stringBuilder.setLength(0);
      for (int k = 0; k < tempwidth; k++) {
        int cnt = binary[(l * tempwidth) + k] & 0xFF;
        // toHexString drops leading zeros and uses lowercase, so a 0 is added below 0x10: 0x0A
        // becomes "0a" and 0xFF "ff". Rows are joined with no separator, giving width*height*6
        // characters.
        if (cnt < 0x10) {
          stringBuilder.append("0");
        }
        stringBuilder.append(Integer.toHexString(cnt));
      }
      strBuilder.append(stringBuilder);
    }
    return strBuilder.toString();
  }

  /**
   * ASCII85 Filter
   * 与えられたバイトデータを変換し、変換されたデータを文字列にして返す。
   * どっかへ書き出すのはこのメソッドを呼ぶ人に任せる。
   * 
   * @param bis byte[]
   * @return StringBuffer
   */
  public static StringBuffer ASCII85Encode(byte[] bis) {
    StringBuffer sb = new StringBuffer();
    int inBytes[] = new int[4];
    int outBytes[] = new int[5];
    // A null input gives an empty buffer.
    if (bis == null) {
      return sb;
    }
    int linecount = 0;
    // Input is taken four bytes at a time; a short final group is padded with zeros and only
    // validbytes+1 of its characters are written.
    for (int i = 0; i < bis.length; i += 4) {
      int validbytes = 0;
      for (int j = 0; j < 4; j++) {
        if ((i + j) < bis.length) {
          inBytes[j] = (int) bis[i + j];
          if (inBytes[j] < 0) {	// byte は signed
            inBytes[j] += 256;
          }
          validbytes++;
        } else {
          inBytes[j] = 0;
        }
      }
      // Only a complete group of four zero bytes becomes a single 'z', and that 'z' does not count
      // toward the line length.
      if((validbytes == 4) && (inBytes[0] == 0) && (inBytes[1] == 0) && (inBytes[2] == 0) && (inBytes[3] == 0)){
        sb.append('z');
      }else{
        // Converts b0*256^3+b1*256^2+b2*256+b3 to base 85 without forming the 32-bit number. Since
        // 256 = 3*85+1, expanding the powers gives digit weights 1,1,1,1 for 85^0; 9,6,3 for 85^1;
        // 27,9 for 85^2; 27 for 85^3. Each digit is reduced mod 85, its carry ("bura") added to
        // the next, then offset by 0x21.
        outBytes[4] =  inBytes[0] + inBytes[1] + inBytes[2] + inBytes[3];
        int bura = outBytes[4] / 85;
        outBytes[4] -= (85 * bura);
        outBytes[4] += 0x21;
        outBytes[3] =  (inBytes[0] * 9) + (inBytes[1] * 6) + (inBytes[2] * 3) + bura;
        bura = outBytes[3] / 85;
        outBytes[3] -= (85 * bura);
        outBytes[3] += 0x21;
        outBytes[2] =  (inBytes[0] * 27) + (inBytes[1] * 9) + bura;
        bura = outBytes[2] / 85;
        outBytes[2] -= (85 * bura);
        outBytes[2] += 0x21;
        outBytes[1] =  (inBytes[0] * 27) + bura;
        // Example: the single byte 0x01 has value 16777216 = 27*85^3 + 195841, so outBytes[1] is
        // 27 and outBytes[0] is 0, and the two characters written are "!<".
        outBytes[0] =  outBytes[1] / 85;
        outBytes[1] -= (85 * outBytes[0]);
        outBytes[1] += 0x21;
        outBytes[0] += 0x21;
        for(int j = 0;j <= validbytes;j++){
          sb.append((char)outBytes[j]);
          linecount++;
          // A newline follows every 72 emitted characters.
          if (linecount >= 72) {
            sb.append('\n');
            linecount = 0;
          }
        }
      }
    }
    return sb;
  }
  
  /**
   * 浮動小数点の端数処理
   * 
   * @param num 浮動小数点
   * @param scale 小数点以下何桁にするのか（四捨五入）
   * @return 処理後の浮動小数点
   */
  public static double roundDouble(double num, int scale) {
    // Building the BigDecimal from the decimal string keeps the value as printed, so 2.675 rounds
    // to 2.68 rather than the 2.67 its exact binary value would give. NaN or infinity make the
    // constructor throw NumberFormatException.
    BigDecimal a = new BigDecimal(String.valueOf(num));
    // A negative scale is treated as 0, so rounding never goes to tens or above.
    if (scale < 0) scale = 0;
    // ROUND_HALF_UP rounds halves away from zero: at scale 0, 1.5 gives 2 and -1.5 gives -2.
    return a.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    
  }

}
