package jp.co.cybelio.vfreport;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.TextUtility;

/**
 * This class implements some methods required for the conversion of EMFPLUS.
 */
public class EMFPLUSDriver {

  public static final String cvsid = "$Revision: 8.1 $";

  private EMFPLUS fEmfplus = null;

  /** Symbols that are drawn rotated by an extra 90 degrees. */
  private static final String SYMBOL_ROTATE90 = "´“”′″°’";

  /**
   * Constructor of EMFPLUSDriver.
   *
   * @param parent  EMFPLUS object.
   */
  public EMFPLUSDriver(EMFPLUS parent) {
    super();
    fEmfplus = parent;
  }

  /**
   * Gets byte array from an image file.
   *
   * @param tempImg  A file
   * @return  a byte array of the same size of the file
   */
  public byte[] getByteFromImage(File tempImg) {
    // The buffer is sized from the file length at call time, and a length over Integer.MAX_VALUE
    // is truncated by the int cast. If the file is missing or unreadable, the array comes back
    // zero-filled or partly filled, and only a warning is issued.
    byte[] data = new byte[(int)tempImg.length()];
    DataInputStream is = null;
    
    try {
      is = new DataInputStream(new FileInputStream(tempImg));
      int offset = 0;
      int nRead = 0;

      // The loop keeps reading until the buffer is full, because a single read may return fewer
      // bytes. It stops early at end of stream, when read returns -1.
      while ( (offset < data.length) &&
              (nRead = is.read(data, offset, data.length - offset)) >= 0 ) {
        offset += nRead;
      }
      if ( offset < data.length ) {
        fEmfplus.warningPrint("Could not completely read: " + tempImg.getName());
      }
    }
    catch (FileNotFoundException ex) {
      fEmfplus.warningPrint(ex);
    }
    catch (IOException ex) {
      fEmfplus.warningPrint(ex);
    }
    finally {
      try {
        if (is != null) {
          is.close();
        }
      }
      catch (IOException e) {
        fEmfplus.warningPrint(e);
      }
    }

    return(data);
  }

  /**
   * Gets byte array from an image file.
   * 
   * @param tempImg  absolute path name of a file
   * @return  a byte array constructed from the contents of the file
   */
  public byte[] getByteFromImage(String tempImg) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    BufferedInputStream bis = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(tempImg));
      // Reads the file in 16 KB chunks. If an error occurs partway, whatever bytes were read so
      // far are still returned, so a missing file yields an empty array.
      byte[] buf = new byte[16384];
      int len = 0;
      while ((len = bis.read(buf)) != -1) {
        baos.write(buf, 0, len);
      }
    }
    catch (IOException ex) {
      fEmfplus.warningPrint(ex);
    }
    finally {
      try {
        if (bis != null) {
          bis.close();
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the
        // finally block.
        baos.close();
      }
      catch (IOException e) {
        fEmfplus.warningPrint(e);
      }
    }
    return(baos.toByteArray());
  }
  
  /*
   * text処理の前に黒か白の白黒を白黒にして透過色にする
   */
  /**
   * A black-and-white image is converted in such a manner as to have
   * transparency.
   * 
   * @param r  Red value 0 to 255
   * @param g  Green value 0 to 255
   * @param b  Blue value 0 to 255
   * @param image  An image to be converted
   * @return  a converted image
   */
  public BufferedImage convert2TransparentImage(int r, int g, int b,
                                                BufferedImage image) {
    BufferedImage transImage = null;
    ColorModel cm = image.getColorModel();
    if (cm.getPixelSize()==1 && cm instanceof IndexColorModel) {
      IndexColorModel icm = (IndexColorModel)cm;
      if (icm.getMapSize()==2) {
        byte []r2 = new byte[2];
        byte []g2 = new byte[2];
        byte []b2 = new byte[2];
        icm.getReds(r2);
        icm.getGreens(g2);
        icm.getBlues(b2);
        // -1 means the palette is neither exactly black-at-0/white-at-1 nor white-at-0/black-at-1,
        // so the color model is left as is. In a byte array, 255 reads back as -1, which is why
        // white is tested with -1.
        int t = -1;
        if (r2[0]==0&&g2[0]==0&&b2[0]==0&&
            r2[1]==-1&&g2[1]==-1&&b2[1]==-1) {
          // With black at index 0 and white at index 1, index 1 becomes the transparent pixel and
          // index 0 takes the given color.
          t = 1;
        }
        else if (r2[1]==0&&g2[1]==0&&b2[1]==0&&
                 r2[0]==-1&&g2[0]==-1&&b2[0]==-1) {
          t = 0;
        }
        if (t!=-1) {
          // Index 1-t is the non-transparent entry. The r, g and b values are cast to byte, so
          // inputs outside 0 to 255 wrap.
          r2[(1-t)] = (byte)r;
          g2[(1-t)] = (byte)g;
          b2[(1-t)] = (byte)b;
          icm = new IndexColorModel(1, 2, r2, g2, b2, t);
        }
      }
      // This step is reached for any 1-bit indexed image, even one whose palette did not match
      // above. In that case the original palette is converted without transparency.
      WritableRaster raster = image.getRaster();
      WritableRaster nweRaster = image.copyData(raster);
            
      // The call converts to an RGB image using the pixel data copied from the source raster. The
      // result is null unless the source has a 1-bit IndexColorModel.
      transImage = icm.convertToIntDiscrete(nweRaster, true);
    }
    return transImage;
  }
  
  /*
   * MEMORYIMGのBufferedImageをbyte[]に変換
   */
  /**
   * Converts an image into a byte array.
   * 
   * @param image  a {@link java.awt.image.BufferedImage BufferedImage}
   * @param imgType  image format name
   * @return  a converted byte array
   */
  public byte[] createImageBytes(BufferedImage image, String imgType) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // If no ImageIO writer exists for imgType, write returns false without throwing, and the
      // result is an empty array.
      ImageIO.write(image, imgType, baos);
    } catch (IOException e) {
      fEmfplus.warningPrint(e);
    }
    finally {
      // Closing a ByteArrayOutputStream cannot fail in practice, so any exception here is ignored.
      try { baos.close(); } catch (IOException e) {}
    }
    return baos.toByteArray();
  }
  
  /**
   * Creates a {@link java.awt.image.BufferedImage BufferedImage} from an image.
   * 
   * @param path  a file path
   * @return  a converted image
   * @throws Exception When the image cannot be read.
   */
  public BufferedImage createBufImage(String  path) throws Exception {
    File fpath = new File(path);
    BufferedImage bi = null;
    // ImageIO.read returns null when no registered reader handles the format. Only in that case is
    // GraphicUtility tried.
    bi = ImageIO.read(fpath);
    if (bi == null) {
      // ImageIOで読めない場合、GraphicUtilityを使う。
      bi = GraphicUtility.getBufferedImage(path);
      fEmfplus.debugPrint("using JAI : " + path);
    }
    return bi;
  }
  
  /**
   * Makes a transparent area in a buffered image.
   * 
   * @param image  a buffered image
   * @param colorRGB  Rgb value ({@code 0x00rrggbb})
   * @return  converted {@link java.awt.image.BufferedImage BufferedImage}
   */
  public BufferedImage createArgbBufImage(BufferedImage image, int colorRGB) {
    int w = image.getWidth();
    int h = image.getHeight();
    BufferedImage resultImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // The comparison uses only the RGB bytes, so the alpha byte of getRGB and of colorRGB is
        // ignored. For an opaque white pixel, getRGB gives 0xFFFFFFFF, which matches 0x00FFFFFF.
        if ((image.getRGB(x, y) & 0xFFFFFF) == (colorRGB & 0xFFFFFF)) {
          // Matching pixels become fully transparent black. All other pixels keep their original
          // ARGB value.
          resultImage.setRGB(x, y, 0x00000000);
        }
        else {
          resultImage.setRGB(x, y, image.getRGB(x, y));
        }
      }
    }
    return resultImage;
  }
  
  /**
   * Calculates the current coordinates when characters are rotated.
   * <P>
   * The meanings of coordinates of unrotated characters
   * are defined as follows:
   * The lower-left corner of an rectangular comprising a character
   * is the point of reference.
   * When the characters are displayed flush left, the axis running
   * vertically through the foregoing are the left edge.
   * <PRE>
   * In case of horizontal characters
   * A ======= B
   * |         |
   * |         |
   * @ ------- C
   *
   * In case of vertical characters
   * @ ------- C
   * |         |
   * |         |
   * A ======= B
   * </PRE>
   * @param fontHeight  font height
   * @param strWidth  string width
   * @param cellWidth  the mean width of cells
   * @param angle  rotation angle in degrees
   * @param isShorthand  whether the font is shorthand (GG) or not
   * @param isFullJustify  whether full justified of not
   * @param direction  text direction number 0 or 1
   * @return  current coordinates of characters
   */
  public Point2D.Float hosei4DrawChar (float fontHeight, float strWidth,
      float cellWidth, int angle, boolean isShorthand, boolean isFullJustify,
                                       int direction) {
    Point2D.Float loc = new Point2D.Float();
    
    // Full justification switches off the shorthand adjustments for every angle.
    if (isFullJustify) {
      isShorthand = false;
    }
    
    // Only the angles 0, 90, 180 and 270 are handled. Any other angle returns (0, 0).
    switch (angle) {
      case 0 :
        // Horizontal text at angle 0 needs no offset.
        if (direction == 0) {
          break;
        }
        if (isShorthand) {
          // With strWidth 20, the x offset is 10.
          loc.x = strWidth * 0.5f;
        }
        break;
      case 90 :
        loc.x = 0;
        if (direction == 0) {
          if (isShorthand) {
            // For shorthand the offset is three quarters of the height. For example, a fontHeight
            // of 16 gives 12.
            loc.y = fontHeight * 0.75f;
          }
          else {
            loc.y = fontHeight;
          }
        }
        else {
          if (isShorthand) {
            loc.y = fontHeight * 0.75f;
          }
          else {
            loc.y = fontHeight;
          }
        }
        break;
      case 180 :
        loc.y = fontHeight;
        if (direction == 0) {
          if (isShorthand) {
            loc.x = strWidth;
          }
          else {
            loc.x = cellWidth;
          }
        }
        else {
          if (isShorthand) {
            // With strWidth 20, the x offset is 30.
            loc.x = strWidth * 1.5f;
          }
          else {
            loc.x = cellWidth;
          }
        }
        break;
      case 270 :
        if (direction == 0) {
          if (isShorthand) {
            loc.x = strWidth;
            loc.y = fontHeight * 0.25f;
          }
          else {
            loc.x = cellWidth;
            loc.y = 0;
          }
        }
        else {
          if (isShorthand) {
            loc.x = cellWidth;
            loc.y = fontHeight * 0.25f;
          }
          else {
            loc.x = cellWidth;
            loc.y = 0;
          }
        }
        break;
    }
    return loc;
  }
  
  /**
   * Calculates the current coordinates when the height of characters is
   * not the average cell width but the height of the SBCS of the font.
   * 
   * @param fontHeight  font height
   * @param strWidth  string width
   * @param cellWidth  the mean width of cells
   * @param angle  rotation angle in degrees
   * @param isShorthand  whether the font is shorthand (GG) or not
   * @param isGraphic  whether graphic character or not
   * @param needsMaka  whether the character has one dot illustration (~)
   * @param direction  text direction number 0 or 1
   * @return  current coordinates of characters
   */
  public Point2D.Float hosei4DrawCharNew(float fontHeight, float strWidth,
      float cellWidth, int angle, boolean isShorthand, boolean isGraphic,
      boolean needsMaka, int direction) {
    
    Point2D.Float loc = new Point2D.Float();
    //回転によるフォントパディングを影響を無くす底辺の補正
    switch (angle) {
      case 0 :
        if (direction == 0) {
          break;
        }
        // A graphic character without the maka mark is shifted down by one font height.
        if (isGraphic&&!needsMaka) {
          loc.y = fontHeight;
        }
        if (isShorthand) {
          //GGの場合は文字幅の半分を補正する。
          loc.x = strWidth * 0.5f;
        }
        break;
      case 90 :
        if (direction == 0) {
          if (isShorthand) {
            loc.y = fontHeight * 0.75f;
          }
          else {
            loc.y = fontHeight;
          }
        }
        else {
          if (isGraphic&&!needsMaka) {
            loc.x = cellWidth;
          }
          if (isShorthand) {
            loc.y = fontHeight * 0.75f;
          }
          else {
            loc.y = fontHeight;
          }
        }
        break;
      case 180 :
        if (direction == 0) {
          loc.y = fontHeight;
          if (isShorthand) {
            loc.x = strWidth;
          }
          else {
            loc.x = cellWidth;
          }
        }
        else {
          // The branches are tested in order: a graphic character with maka first, then any
          // graphic character, then shorthand, then the default.
          if (needsMaka&&isGraphic) {
            loc.x = strWidth * 1.5f;
            loc.y = fontHeight;
          }
          else if (isGraphic) {
            loc.x = strWidth * 1.5f;
          }
          else if(isShorthand) {
            loc.x = strWidth * 1.5f;
            loc.y = fontHeight;
          }
          else {
            loc.x = cellWidth;
            loc.y = fontHeight;
          }
        }
        break;
      case 270 :
        if (direction == 0) {
          if (isShorthand) {
            loc.x = strWidth;
            loc.y = fontHeight * 0.25f;
          }
          else {
            loc.x = cellWidth;
          }
        }
        else {
          if (needsMaka&&isGraphic) {
            loc.x = cellWidth;
            loc.y = fontHeight * 0.25f;
          }
          else if (isGraphic) {
            loc.y = fontHeight * 0.25f;
          }
          else if (isShorthand) {
            loc.x = cellWidth;
            loc.y = fontHeight * 0.25f;
          }
          else {
            loc.x = cellWidth;
          }
        }
        break;
    }
    
    return loc;
  }
  
  /**
   * Calculates the current coordinates of half-width KATAKANA.
   * 
   * @param fontHeight  font height
   * @param strWidth  string width
   * @param cellWidth  the mean width of cells
   * @param angle  rotation angle in degrees
   * @param isShorthand  whether the font is shorthand (GG) or not
   * @param isGraphic  whether graphic character or not
   * @param needsMaka  whether the character has one dot illustration (~)
   * @param direction  text direction number 0 or 1
   * @return  current coordinates of characters
   */
  public Point2D.Float hosei4DrawCharHanKana(float fontHeight, float strWidth,
      float cellWidth, int angle, boolean isShorthand, boolean isGraphic,
                                             boolean needsMaka, int direction) {
    
    Point2D.Float loc = new Point2D.Float();
    //回転によるフォントパディングを影響を無くす底辺の補正
    switch (angle) {
      case 0 :
        if (direction == 0) {
          break;
        }
        if (needsMaka&&isGraphic) {
          // With cellWidth 8, the x offset is 2.
          loc.x = cellWidth * 0.25f;
        }
        else if (isGraphic) {
          loc.y = fontHeight * 0.25f;
        }
        else if (isShorthand) {
          loc.x = strWidth * 0.5f;
        }
        break;
      case 90 :
        if (direction == 0) {
          if (isShorthand) {
            loc.y = fontHeight * 0.75f;
          }
          else {
            loc.y = fontHeight;
          }
        }
        else {
          if (needsMaka&&isGraphic) {
            loc.y = fontHeight * 0.75f;
          }
          else if (isGraphic) {
            loc.x = strWidth * 0.5f;
            loc.y = fontHeight;
          }
          else if (isShorthand) {
            loc.y = fontHeight * 0.75f;
          }
          else {
            loc.y = fontHeight;
          }
        }
        break;
      case 180 :
        if (direction == 0) {
          loc.y = fontHeight;
          if (isShorthand) {
            loc.x = strWidth;
          }
          else {
            loc.x = cellWidth;
          }
        }
        else {
          if (needsMaka&&isGraphic) {
            loc.x = cellWidth * 0.75f;
            loc.y = fontHeight;
          }
          else if (isGraphic) {
            // With strWidth 10, the x offset is 20. With fontHeight 16, the y offset is 12.
            loc.x = strWidth * 2;
            loc.y = fontHeight * 0.75f;
          }
          else if (isShorthand) {
            loc.x = strWidth * 1.5f;
            loc.y = fontHeight;
          }
          else {
            loc.x = cellWidth;
            loc.y = fontHeight;
          }
        }
        break;
      case 270 :
        if (direction == 0) {
          if (isShorthand) {
            loc.x = strWidth;
            loc.y = fontHeight * 0.25f;
          }
          else {
            loc.x = cellWidth;
          }
        }
        else {
          if (needsMaka&&isGraphic) {
            loc.x = cellWidth;
            loc.y = fontHeight * 0.25f;
          }
          else if (isGraphic) {
            loc.x = cellWidth * 0.75f;
          }
          else if (isShorthand) {
            loc.x = cellWidth;
            loc.y = fontHeight * 0.25f;
          }
          else {
            loc.x = cellWidth;
          }
        }
        break;
    }
    
    return loc;
  }
  
  /**
   * Shifts coordinates in the vertical tab stops when comma (,) or
   * period (.) characters come in.
   * 
   * @param c  a character to check
   * @param point  current coordinates of characters
   * @param cellHeight  cell height
   * @param cellWidth  cell width
   * @param angle  rotation angle in degrees
   * @return new coordinates
   */
  public Point2D.Float hosei4VerticalOutline( String c,
       Point2D.Float point, float cellHeight, float cellWidth, int angle) {
                                        
    
    // Only characters listed in TextUtility.strCommaPeriods are shifted. The point passed in is
    // modified in place and also returned.
    if (TextUtility.strCommaPeriods.indexOf(c) >= 0) {
      // Angles other than 0, 90, 180 and 270 leave the point unchanged.
      switch (angle) {
        case 0 :
          // The shift is 65% of the cell in each axis. A 10 by 10 cell moves the point by 6.5 on
          // both axes. The product is computed in double and then narrowed back to float.
          point.x += cellWidth * 0.65;
          point.y -= cellHeight * 0.65;
          break;
        case 90 :
          point.x -= cellWidth * 0.65;
          point.y -= cellHeight * 0.65;
          break;
        case 180 :
          point.x -= cellWidth * 0.65;
          point.y += cellHeight * 0.65;
          break;
        case 270 :
          point.x += cellWidth * 0.65;
          point.y += cellHeight * 0.65;
          break;
      }
    }
    return point;
  }
  
  /**
   * Shifts the rotation angle by 90 degrees when these symbols come in.
   * 
   * @param symbol  a symbol character
   * @param angle  rotation angle in degrees
   * @return new rotation angle in degrees
   */
  public int getAngle4Symbol(String symbol, int angle) {
    // indexOf matches substrings, so a multi-character symbol that appears in SYMBOL_ROTATE90 also
    // matches. An empty string is found at index 0, so it matches as well.
    if (SYMBOL_ROTATE90.indexOf(symbol) != -1) {
      // The result is not reduced modulo 360, so an angle of 270 becomes 360.
      return angle+90;
    }
    else {
      return angle;
    }
  }
  
}
