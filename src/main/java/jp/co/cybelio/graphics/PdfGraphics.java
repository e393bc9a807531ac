/*
 * Turns the shared CommonGraphics drawing calls into PDF output by forwarding them to a
 * Graphics4PDF writer. setGraphics must run before any drawing call: it creates the writer or
 * re-initialises it, and it binds the writer to the PDF driver, the body and footer streams and
 * the colour, pattern and image caches. Stroke, colour, clip, gradient, tiling, image and text
 * calls then go to that writer. Some calls first adapt their input, for example by checking that
 * an image file exists or by removing spaces from font names. dispose ends the writer's buffering
 * and sets type to -1.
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
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.graphics.pdfps.Graphics4PDF;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.PDF;
import jp.co.cybelio.vfreport.VfrPrintDriver;

public class PdfGraphics extends CommonGraphics {
  public static final String cvsid = "$Revision: 5.0 $";

  // pdfファイル作成オブジェクト
  private Graphics4PDF g4pdf = null;
  /**
   * The three index starts are copied from the patternIndex, shadingIndex and imageIndex arguments
   * on every setGraphics call. They are public, so other code can read the starting numbers for
   * this page.
   */
  public int tilingIndStart = 0; //パターン塗り込み用
  public int shadingIndStart = 0; //シェーディング用
  public int imageIndStart = 0;   //画像用

  /**
   * pdfファイル作成用グラフィックスをオブジェクト化。
   * 開始座標、印刷可能領域の指定でインスタンスを生成。
   * @param ppdf PDFドライバ
   * @param charset1 エンコード
   * @param metricsRatio メトリックス比
   * @param posx x座標(pt)
   * @param posy y座標(pt)
   * @param pageX x座標拡大率(pt)
   * @param pageY y座標拡大率(pt)
   * @param wood pdfボディ
   * @param footer pdfフッタ
   * @param colorCache 色の管理子テーブル
   * @param patternCache パターンの管理フォントテーブル
   * @param ciidCache イメージ再利用の管理テーブル
   * @param patternIndex パターンインデックス
   * @param shadingIndex シェーディングインデックス
   * @param imageIndex イメージインデックス
   */
  public void setGraphics(VfrPrintDriver ppdf, String charset1,
                          double metricsRatio,
                          double posx, double posy, double pageX, double pageY,
                          ByteArrayOutputStream wood, ByteArrayOutputStream footer,
                          List colorCache, List patternCache,
                          List ciidCache, int patternIndex, int shadingIndex, int imageIndex) {
    printDriver = ppdf;
    this.driverCharset = charset1;
    this.metricsRatio = metricsRatio;

    type = PDF;

    // The writer is created only on the first call. Later calls pass only the ratio and page
    // geometry to init, so the wood, footer and cache arguments of those later calls never reach
    // the writer.
    if (g4pdf == null) {
      // The cast of ppdf to PDF throws ClassCastException unless the driver is a PDF driver. The
      // driver's double-byte character setting is fixed when the writer is created.
      g4pdf = new Graphics4PDF(metricsRatio,
                               posx, posy, pageX, pageY, wood, footer,
                               colorCache, patternCache, ciidCache,
                               (PDF) ppdf, ppdf.getDoubleByteCharacter());
      // The back-reference lets the writer reach this object, and with it the index starts and the
      // inherited state.
      g4pdf.gCommon = this;
    } else {
      g4pdf.init(metricsRatio, posx, posy, pageX, pageY);
    }
    tilingIndStart = patternIndex;
    shadingIndStart = shadingIndex;
    imageIndStart = imageIndex;

    // チャート画像用ドライバのセット
    Object ob = ppdf.getChartGraphicDriver();
    // The chart graphics driver is optional. When it is set, its graphic info goes to the
    // inherited setGraphics overload, with the ratio narrowed to float and a second scale of 1.0.
    if (ob != null) {
      ChartGraphicDriver chartGdriver = (ChartGraphicDriver) ob;
      setGraphics(chartGdriver.getGraphicInfo(), (float)metricsRatio, 1.0F);
    }
  }

  public void setTransform(AffineTransform at) {
    super.setTransform(at);
  }

  public void transform(AffineTransform at) {
    super.transform(at);
  }

  /**
   * Unlike setClip, clip updates only the writer. The clip held by CommonGraphics does not take in
   * this intersection.
   */
  public void clip(Shape clip) {
    g4pdf.clip(clip);
  }

  public void setClip(Shape shape) {
    super.setClip(shape);
    g4pdf.setClip(shape);
  }

  /**
   * The shape argument is ignored. The writer simply goes back to its saved graphics state.
   */
  public void resetClip(Shape shape) {
    g4pdf.resetGraphicsState();
  }

  public void setStroke(float lineWidth, int cap, int join,
                        float miterlimit, float dash_phase, int dash) {
    g4pdf.setStroke(lineWidth, cap, join, miterlimit, dash_phase, dash);
  }

  /**
   * The PDF-specific colour code travels with the Color, so the writer receives both values.
   */
  public void setColor(Color color, int color4pdf) {
    // 印刷イメージファイルに色情報をコード化して格納。
    g4pdf.setColor(color, color4pdf);
  }
  public void setGraphics2D(Graphics2D g2d) { ; } //使用しない。
  public void setGraphics2D(Graphics2D g2d,double density) { ;} //使用しない。
  public void setBuffer(boolean buffer) {
    // バッファリング指定を行う
    g4pdf.setBuffer(buffer);
  }
  public void dispose() {
    // バッファリングを終了する
    g4pdf.dispose();
    // Setting type to -1 clears the PDF type that setGraphics set.
    type = -1;
  }
  public void setLineTiling(int index, double xpoint, double ypoint, double width,
                            double height, Color bcolor, Color fcolor, int fwidth) {
    g4pdf.setLineTiling(index, xpoint, ypoint, width, height, bcolor, fcolor, fwidth);
  }
  public boolean setImageTiling(Rectangle2D.Double clipRect, String imageName,
                                boolean fitFlg, boolean influTrans) {
    // A missing file returns false without touching the writer. fitFlg selects fit method 1 or 0
    // with rotation 0, so fitFlg=true becomes setImageTiling(clipRect, file, 1, 0, influTrans).
    File imgFile = new File(imageName);
    if (!imgFile.exists()) {
      return false;
    }
    if (fitFlg) {
      return g4pdf.setImageTiling(clipRect, imgFile, 1, 0, influTrans);
    } else {
      return g4pdf.setImageTiling(clipRect, imgFile, 0, 0, influTrans);
    }
  }
  public boolean setImageTiling(Rectangle2D.Double clipRect, String imageName,
                                int fitMethod, int rotate, boolean influTrans) {
    File imgFile = new File(imageName);
    // The writer's own result is returned here, so a tiling it rejects also gives false.
    if (!imgFile.exists()) {
      return false;
    }
    return g4pdf.setImageTiling(clipRect, imgFile, fitMethod, rotate, influTrans);
  }
  public void setLinearGradient(double grid_x0, double grid_y0, Color grid_cl0,
                                double grid_x1, double grid_y1, Color grid_cl1,
                                Rectangle2D.Double imgRect, boolean endSideClr, int colorSpace) {

    g4pdf.setLinearShading(grid_x0, grid_y0, grid_cl0, grid_x1, grid_y1, grid_cl1,
                           imgRect, endSideClr, colorSpace);
  }
  public void setLinearGradient(Rectangle2D.Double clipRect, Color color1, Color color2,
                                int colorSpace, int type) {
    g4pdf.setLinearShading(clipRect, color1, color2, colorSpace, type);
  }
  public void setXGradient(Rectangle2D.Double clipRect, Color color1, Color color2,
                           int colorSpace, int type) {
    ;
  }
  public void setXGradient(Rectangle2D.Double clipRect, Color color1, Color color2,
                           int colorSpace, boolean splitColor) {
    g4pdf.setXShading(clipRect, color1, color2, colorSpace, splitColor);
  }
  public void setRoundGradient(double cx, double cy, double r, Color outColor, Color inColor,
                               boolean endSideClr, Rectangle2D.Double imgRect) {
    // The centre is passed twice with a start radius of 0, so the radial shading grows from a
    // point out to radius r. imgRect is not forwarded.
    g4pdf.setRadialShading(cx, cy, 0, cx, cy, r, outColor, inColor, endSideClr);
  }
  public void initTilePaint() { ;} //グラフィックスのgetTilePaintメソッド用。現状未使用。
  public TilePaintIF getTilePaint() {return null; } //グラフィックスのgetTilePaintメソッド用。現状未使用。

  public void drawLine(double x1, double y1, double x2, double y2) {
    g4pdf.drawLine(x1, y1, x2, y2);
  }
  public void draw(GeneralPath gpath) {
    if (gpath == null) {
      return;
    }
    g4pdf.draw(gpath);
  }
  public void fill(GeneralPath gpath) {
    if (gpath == null) {
      return;
    }
    g4pdf.fill(gpath);
  }
  public void drawImage(double x, double y, double width, double height,
                        double shadValue, Color shadColor, String name) {
    g4pdf.drawImage(x, y, width, height, shadValue, shadColor, name);
  }
  public void drawImage(double x, double y, double width, double height,
                        double shadValue, Color shadColor, BitmapImage img) {
    g4pdf.drawImage(x, y, width, height, shadValue, shadColor, img);

  }
  public void drawText(double x, double y, int grid_ink, double grid_char_w1,
                       double space_width, double grid_char_w, String grid_char_font1,
                       String grid_char_font2, String grid_char_font3, String grid_char_font4,
                       Font grid_char_mincho1, Font grid_char_mincho2,
                       Font grid_char_gothic1, Font grid_char_gothic2,
                       FontMetrics grid_char_mincho_fm1, FontMetrics grid_char_mincho_fm2,
                       FontMetrics grid_char_gothic_fm1, FontMetrics grid_char_gothic_fm2,
                       boolean isMincho, boolean doublebyte, double shadValue, int shadColor, double skewv,
                       boolean isBold, boolean isItalic, boolean isUnderLine, double boldVal,
                       boolean is_gyoretu, int writingVal, double framePoint, String framePicture, String frameInfo,
                       Color specialColor, boolean isSymbol, int specialType,
                       double dotSize, double dotWidth, Rectangle2D.Double malepatRect, Color yeildColor1, Color dotColor, Color underLineColor, String underLineInfo,
                       boolean isOutLine) {
    // The frame picture path becomes a File only when it is non-null. Otherwise null is passed on.
    File image = null;
    if (framePicture != null) {
      image = new File(framePicture);
    }
    // Every font name goes through getFontName before it reaches the writer. The Font objects,
    // shadColor, malepatRect and isOutLine are not forwarded.
    g4pdf.drawText(x, y, grid_ink, grid_char_w1, space_width, grid_char_w,
                   getFontName(grid_char_font1), getFontName(grid_char_font2),
                   getFontName(grid_char_font3), getFontName(grid_char_font4),
                   grid_char_mincho_fm1, grid_char_mincho_fm2, grid_char_gothic_fm1,
                   grid_char_gothic_fm2, isMincho, doublebyte, shadValue, skewv,
                   isBold, isItalic, isUnderLine, boldVal,
                   is_gyoretu, writingVal, framePoint, image, frameInfo, specialColor,
                   isSymbol, specialType, yeildColor1, dotColor, underLineColor, dotSize, dotWidth,
                   underLineInfo);
  }
  /**
   * Builds a copy of the name that skips every ASCII space, so "Foo Bar Bold" becomes
   * "FooBarBold". Tabs and other whitespace are kept, an empty name returns an empty string, and a
   * null name throws NullPointerException at length().
   */
  private String getFontName(String fontName) {
    String ret = "";
    for (int ii = 0; ii < fontName.length(); ii++) {
      char charAtFontName = fontName.charAt(ii);
      if (charAtFontName == ' ') {
        continue;
      } else {
        ret += charAtFontName;
      }
    }
    return ret;
  }
  public void seth(Header header) {}
  public byte[] getcmd() { return null;}
}
