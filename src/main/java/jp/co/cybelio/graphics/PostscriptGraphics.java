/*
 * Turns the shared CommonGraphics drawing calls into PostScript output by forwarding them to a
 * Graphics4PS writer. Each setGraphics call builds a new writer from the footer buffer and the
 * colour, pattern and image caches, then links it back to this object and to the PostScript
 * driver. Drawing, clip, stroke, colour, gradient and text calls go to that writer. Image tiling
 * converts between the int and boolean fit arguments the writer accepts. The transform and clip
 * getters return null, and dispose ends the writer and sets type to -1.
 */
package jp.co.cybelio.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;

import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.graphics.pdfps.Graphics4PS;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.POSTSCRIPT;
import jp.co.cybelio.vfreport.VfrPrintDriver;

public class PostscriptGraphics extends CommonGraphics {
  public static final String cvsid = "$Revision: 5.1 $";

  // psファイル作成オブジェクト
  private Graphics4PS g4ps = null;

  /**
   * The three index starts are copied from the setGraphics arguments on every call. They are
   * public, so other code can read the starting numbers for this page.
   */
  public int tilingIndStart = 0; //パターン塗り込み用
  public int shadingIndStart = 0; //シェーディング用
  public int imageIndStart = 0;   //画像用

  /**
   * psファイル作成用グラフィックスをオブジェクト化。
   * 開始座標、印刷可能領域の指定でインスタンスを生成。
   * @param VfrPrintDriver ppdf PSドライバ
   * @param String charset1 エンコード
   * @param double metricsRatio メトリックス比
   * @param double posx x座標(pt)
   * @param double posy y座標(pt)
   * @param double pageX x座標拡大率(pt)
   * @param double pageY y座標拡大率(pt)
   * @param Object wood psボディ
   * @param Object footer psフッタ
   * @param List colorCache 色の管理子テーブル
   * @param List patternCache パターンの管理フォントテーブル
   * @param List ciidCache 画像用Resource
   * @param int patternIndex パターンインデックス
   * @param int shadingIndex シェーディングインデックス
   * @param int imageIndex イメージインデックス
   */
  public void setGraphics(VfrPrintDriver ppdf, String charset1,
                          double metricsRatio,
                          double posx, double posy, double pageX, double pageY,
                          Object wood, Object footer,
                          List colorCache, List patternCache,
                          List ciidCache, int patternIndex, int shadingIndex, int imageIndex) {
    type = PS;
    printDriver = ppdf;
    this.metricsRatio = metricsRatio;
    // A fresh writer replaces any earlier one on each call. The footer must be a StringBuffer or
    // the cast throws ClassCastException, and the wood argument is not handed to the writer.
    g4ps = new Graphics4PS(metricsRatio, posx, posy, pageX, pageY, (StringBuffer) footer,
                           colorCache, patternCache, ciidCache,
                           ppdf.getDoubleByteCharacter());
    g4ps.gCommon = this;
    // The cast requires a POSTSCRIPT driver, and the writer keeps this typed reference.
    g4ps.psDriver = (POSTSCRIPT) ppdf;
    tilingIndStart = patternIndex;
    shadingIndStart = shadingIndex;
    imageIndStart = imageIndex;
  }
  public void dispose() {
    // バッファリングを終了する
    g4ps.dispose();
    type = -1;
  }
  /**
   * The getTransform and getClip methods return null, and setTransform discards its argument, so
   * callers that read state back from this class must expect null.
   */
  public AffineTransform getTransform() { return null; } //Affeine Transform使用しない。
  public void setTransform(AffineTransform at) { ;} //Affeine Transform使用しない。
  public Shape getClip() { return null; }
  public void clip(Shape clip) {
    g4ps.clip(clip);
  }
  /**
   * The clip goes only to the writer. The superclass clip state is not updated here, unlike the
   * PDF variant.
   */
  public void setClip(Shape shape) {
    g4ps.setClip(shape);
  }
  public void resetClip(Shape shape) {
    // The shape argument is ignored, and the writer clears its clip by itself.
    g4ps.resetClip();
  }
  public void setBuffer(boolean buffer) {;}
  /**
   * Only the Color reaches the writer. The second argument has no effect in PostScript output.
   */
  public void setColor(Color color, int dummy) {
    // 印刷イメージファイルに色情報をコード化して格納。
    g4ps.setColor(color);
  }
  public void setGraphics2D(Graphics2D g2d) { ; } //使用しない。
  public void setGraphics2D(Graphics2D g2d,double density) { ; } //使用しない。
  public void setStroke(float lineWidth, int cap, int join,
                        float miterlimit, float dash_phase, int dash) {
    g4ps.setStroke(lineWidth, cap, join, miterlimit, dash_phase, dash);
  }
  public void setLineTiling(int index, double xpoint, double ypoint, double width,
                            double height, Color bcolor, Color fcolor, int fwidth) {
    // The fill width fwidth is not passed on.
    g4ps.setLineTiling(index, xpoint, ypoint, width, height, bcolor, fcolor);
  }
  public boolean setImageTiling(Rectangle2D.Double clipRect, String imageName,
                                boolean fitFlg, boolean influTrans) {
    File imgFile = new File(imageName);
    if (!imgFile.exists()) {
      return false;
    }
    // Once the file exists this overload reports true, whatever the writer does with the tiling.
    g4ps.setImageTiling(clipRect, imgFile, fitFlg, influTrans);
    return true;
  }
  public boolean setImageTiling(Rectangle2D.Double clipRect, String imageName,
                                int fitMethod, int rotate, boolean influTrans) {
    File imgFile = new File(imageName);
    if (!imgFile.exists()) {
      return false;
    }
    // Only fit method 2 uses the writer's int overload and returns its result. Any other value
    // becomes a boolean fit (1 gives true, 0 gives false) and drops rotate. For example,
    // fitMethod=1 with rotate=90 calls setImageTiling(clipRect, file, true, influTrans) and
    // returns true.
    if (fitMethod == 2) {
      return g4ps.setImageTiling(clipRect, imgFile, fitMethod, rotate, influTrans);
    } else {
      g4ps.setImageTiling(clipRect, imgFile, (fitMethod == 1), influTrans);
      return true;
    }
  }
  public void setLinearGradient(double grid_x0, double grid_y0, Color grid_cl0,
                                double grid_x1, double grid_y1, Color grid_cl1,
                                Rectangle2D.Double imgRect, boolean endSideClr, int colorSpace) {
    g4ps.setLinearShading(grid_x0, grid_y0, grid_cl0, grid_x1, grid_y1, grid_cl1,
                          imgRect, endSideClr, colorSpace);
  }
  public void setLinearGradient(Rectangle2D.Double clipRect, Color color1, Color color2,
                                int colorSpace, int type) {
    g4ps.setLinearShading(clipRect, color1, color2, colorSpace, type);
  }
  public void setXGradient(Rectangle2D.Double clipRect, Color color1, Color color2,
                           int colorSpace, int splitCount) {
    ;
  }
  public void setXGradient(Rectangle2D.Double clipRect, Color color1, Color color2,
                           int colorSpace, boolean splitColor) {
    // splitColor is not forwarded, so the writer draws the X shading the same way for both values.
    g4ps.setXShading(clipRect, color1, color2, colorSpace);
  }

  public void setRoundGradient(double cx, double cy, double r, Color outColor, Color inColor,
                               boolean endSideClr, Rectangle2D.Double imgRect) {
    // The start radius is 0 at the same centre. endSideClr and imgRect are not passed to the
    // writer.
    g4ps.setRadialShading(cx, cy, 0, cx, cy, r, outColor, inColor);
  }
  public void initTilePaint() { ;} //グラフィックスのgetTilePaintメソッド用。現状未使用。
  public TilePaintIF getTilePaint() {return null; } //グラフィックスのgetTilePaintメソッド用。現状未使用。
  public void drawLine(double x1, double y1, double x2, double y2) {
    g4ps.drawLine(x1, y1, x2, y2);
  }
  public void draw(GeneralPath gpath) {
    if (gpath == null) {
      return;
    }
    g4ps.draw(gpath);
  }
  public void fill(GeneralPath gpath) {
    if (gpath == null) {
      return;
    }
    g4ps.fill(gpath);
  }
  public void drawImage(double x, double y, double width, double height,
                        double shadValue, Color shadColor, String name) {
    g4ps.drawImage(x, y, width, height, shadValue, shadColor, name);
  }
  public void drawImage(double x, double y, double width, double height,
                        double shadValue, Color shadColor, BitmapImage img) {
    g4ps.drawImage(x, y, width, height, shadValue, shadColor, img);
  }
  public void drawText(double x, double y, int grid_ink, double grid_char_w1,
                       double space_width, double grid_char_w, String grid_char_font1,
                       String grid_char_font2, String grid_char_font3, String grid_char_font4,
                       Font grid_char_mincho1, Font grid_char_mincho2,
                       Font grid_char_gothic1, Font grid_char_gothic2,
                       FontMetrics grid_char_mincho_fm1, FontMetrics grid_char_mincho_fm2,
                       FontMetrics grid_char_gothic_fm1, FontMetrics grid_char_gothic_fm2,
                       boolean isMincho, boolean doublebyte, double shadValue, int shadColor, double
                       skewv, boolean isBold, boolean isItalic,
                       boolean isUnderLine, double boldVal,
                       boolean is_gyoretu, int writingVal, double framePoint, String framePicture, String frameInfo,
                       Color specialColor, boolean isSymbol, int specialType,
                       double dotSize, double dotWidth, Rectangle2D.Double malepatRect, Color yeildColor1, Color dotColor, Color underLineColor, String underLineInfo,
                       boolean isOutLine) {
    // This cast throws ClassCastException unless printDriver holds a POSTSCRIPT driver.
    POSTSCRIPT posDriver = (POSTSCRIPT) printDriver;
    File image = null;
    if (framePicture != null) {
      image = new File(framePicture);
    }
    // Only the first two font names are passed, unchanged, with no space stripping. grid_ink, the
    // third and fourth names and the Font objects are not forwarded.
    g4ps.drawText(x, y, grid_char_w1, space_width, grid_char_w, grid_char_font1,
                  grid_char_font2,
                  grid_char_mincho_fm1, grid_char_mincho_fm2, grid_char_gothic_fm1,
                  grid_char_gothic_fm2, isMincho, doublebyte,
                  shadValue, skewv, isBold, isItalic, isUnderLine, boldVal,
                  is_gyoretu, writingVal, framePoint, image, frameInfo,
                  specialColor, isSymbol, specialType, yeildColor1, dotColor, dotSize, dotWidth,
                  underLineInfo);
  }
  /**
   * Maps a family name to a PostScript font name by substring tests in a fixed order, so the first
   * branch that matches wins. With doFontFlag set, a name that contains both the Gothic word and a
   * later family name maps to the Gothic font, and any unmatched name falls back to the last
   * branch. A null family name throws NullPointerException.
   */
  private String realFontName(boolean doFontFlag, int kyuuFlag, String fontFamilyName) {
    String fontName;
    if (doFontFlag) {
      if ( (fontFamilyName.indexOf("ゴシック") >= 0) || (fontFamilyName.indexOf("Gothic") >= 0)) {
        fontName = "/GothicBBB-Medium-RKSJ-H";
      } else if (fontFamilyName.indexOf("明朝") >= 0) {
        fontName = "/Ryumin-Light-RKSJ-H";

      } else if (fontFamilyName.indexOf("Times") >= 0) {
        fontName = "/Times-Roman";

      } else if (fontFamilyName.indexOf("Helvetica") >= 0) {
        fontName = "/Helvetica";

      } else {
        fontName = "/Courier";
      }
    } else {
      if ( (fontFamilyName.indexOf("ゴシック") >= 0) || (fontFamilyName.indexOf("Gothic") >= 0)) {
        // A kyuuFlag of 0 picks the horizontal -H encoding, and any other value picks the vertical
        // -V encoding.
        if (kyuuFlag == 0) { //横書きの場合
          fontName = "/GothicBBB-Medium-RKSJ-H";
        } else {
          fontName = "/GothicBBB-Medium-RKSJ-V";
        }
      } else {
        // When doFontFlag is false, every name that is not Gothic, including a Latin family name,
        // maps to the mincho font.
        if (kyuuFlag == 0) { //横書きの場合
          fontName = "/Ryumin-Light-RKSJ-H";
        } else {
          fontName = "/Ryumin-Light-RKSJ-V";
        }

      }
    }
    return fontName;
  }
  public void seth(Header header) {}
  public byte[] getcmd() { return null;}
}
