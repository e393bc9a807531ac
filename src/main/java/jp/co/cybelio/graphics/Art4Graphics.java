/*
 * Adapts the shared drawing calls to an ART4 printer: state and drawing calls are forwarded to a
 * Graphics4ART4 built in setGraphics, and paths are first scaled by metricsRatio into device
 * units. For components the printer cannot draw natively, isPaintable picks printer drawing, a
 * monochrome image or a colour image, and writeCompAsImage then paints the component through a
 * JavaGraphics onto a BufferedImage and hands the pixels to the ART4 driver, offset by
 * adjustX/adjustY. setGraphics must run first, because g4art4 and resolutionTransform stay null
 * until then. isPaintable also stores the job's colour flag in fIsColor, which the later image
 * writers and text checks read.
 */
package jp.co.cybelio.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompBitmap;
import jp.co.cybelio.component.BasicCompText;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.art4.Graphics4ART4;
import jp.co.cybelio.graphics.art4.ImageObjectIF;
import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.ART4;
import jp.co.cybelio.vfreport.ART4Driver;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.VfrPrintDriver;

/**
 * @(#) Art4Graphics.java
 * 
 * ART4 用の Graphics クラスです。
 */
public class Art4Graphics extends CommonGraphics {
  public static final String cvsid = "$Revision: 5.10 $";

  /**
   * Created only in setGraphics, and dereferenced by every forwarding method and by dispose, so
   * any of those calls made before setGraphics throws NullPointerException.
   */
  private Graphics4ART4 g4art4 = null;
  private ART4Driver directDriver = null;

  /**
   * Overwritten by every isPaintable call, so writeCompAsImage and the text checks see the flag
   * passed to the most recent isPaintable call.
   */
  private boolean fIsColor = false; // カラー印刷データなのかどうか

  // パスを解像度倍率に合わせるための変換オブジェクト
  private AffineTransform resolutionTransform = null;

  /**
   * Passed unchanged to Graphics4ART4.getTypefaceNumber; nothing here reassigns it.
   */
  private int fPrinterType = 1; // プリンタタイプ

  // X,Y をずらす量
  private double adjustX, adjustY;

  /**
   * These three lists and the three counters below are passed as they stand to the JavaGraphics
   * set up in writeCompAsImage; this class does not add to them.
   */
  private Vector tilingPatterns = new Vector(); // 繰り返しパターン
  private Vector shadingPatterns = new Vector();  // シェーディングパターン
  private Vector imageObjects = new Vector(); // イメージオブジェクト
  private int tilingPatternNum = 0; // 繰り返しパターン数
  private int shadingPatternNum = 0; // シェーディングパターン数
  private int imageObjectNum = 0; // イメージオブジェクト数

  // Component をイメージと変換する際に使うオブジェクト
  private JavaGraphics ig = new JavaGraphics();

  /**
   * The printDriver cast to ART4 throws ClassCastException for any other driver type. The
   * resolution transform scales both axes by metricsRatio with no offset, so with ratio 3 the
   * point (10,20) becomes (30,60).
   */
  public void setGraphics(VfrPrintDriver printDriver, String driverCharset,
      double metricsRatio, double minX, double minY, double adjustX,
      double adjustY, List vectorData, List formInfo, List imageInfo,
      int fTilingPattern, int fShadingPattern, int fImageObject) {
    this.printDriver = printDriver;
    this.directDriver = ((ART4) printDriver).getPrimitiveDriver();
    this.driverCharset = driverCharset;
    this.metricsRatio = metricsRatio;
    this.resolutionTransform = new AffineTransform(metricsRatio, 0, 0,
        metricsRatio, 0, 0);
    this.type = ART4;
    // Passing this lets the Graphics4ART4 call back into this graphics object.
    g4art4 = new Graphics4ART4(minX, minY, adjustX, adjustY, vectorData,
        formInfo, imageInfo, (ART4) printDriver, this);
    this.adjustX = adjustX;
    this.adjustY = adjustY;
  }

  /**
   * リソースを解放します。
   */
  public void dispose() {
    g4art4.dispose();
    // Setting type to -1 marks the object as released after the ART4 resources are disposed.
    type = -1;
  }

  /**
   * クリッピングオブジェクトを取得します。 ART4 の場合、Shape オブジェクトが返ってくることはありません。 ダミー処理です。
   */
  public Shape getClip() {
    // Always returns null, so callers cannot read back the clip that setClip handed to g4art4.
    return null;
  }

  /**
   * 指定されたクリッピングオブジェクトを設定します。
   */
  public void setClip(Shape sp) {
    g4art4.setClip(sp);
  }

  /**
   * 指定されたクリッピング領域を設定します。
   */
  public void resetClip(Shape sp) {
    g4art4.resetClip(sp);
  }

  /**
   * パスをリセットします。
   */
  public void resetPath() {
    g4art4.newPath();
  }

  // 何も行わないダミーメソッドです。
  public void setBuffer(boolean isBuffered) {
  }

  /**
   * 指定の色を描画色として設定します。
   * 
   * @param color
   *          設定する色
   * @param colorNum
   *          色番のコード
   */
  public void setColor(Color color, int colorNum) {
    g4art4.setColor(color, colorNum);
  }

  public void setGraphics2D(Graphics2D g, double ratio) {
  }

  public void setGraphics2D(Graphics2D g) {
  }

  /**
   * 線・パス描画時のストローク形状を設定します。
   */
  public void setStroke(float lineWidth, int capType, int joinType,
      float miterLimit, float dashPhrase, int dashPatternNumber) {
    g4art4.setStroke(lineWidth, capType, joinType, miterLimit, dashPhrase,
        dashPatternNumber);
  }

  /**
   * 繰り返し線の設定です。ART4 では何も行いません。
   */
  public void setLineTiling(int lineWidth, double startX, double startY,
      double width, double height, Color startColor, Color endColor, int degree) {
  }

  /**
   * 繰り返しイメージを設定します。
   * 
   * @param bounds
   *          繰り返しイメージのサイズ
   * @param path
   *          イメージファイルのパス名
   * @param wrap
   *          自動折り返しするかどうか
   * @param needMaskConvert
   *          未使用
   * @return 正常に設定された場合 true、エラーになった場合 false
   */
  public boolean setImageTiling(Rectangle2D.Double bounds, String path,
      boolean wrap, boolean needMaskConvert) {
    // A missing file returns false before anything reaches g4art4, so the tiling state stays as it
    // was.
    File f = new File(path);
    if (f.exists() == false) {
      // 指定されたイメージファイルが見つかりません。
      return false;
    }
    // x, y を矩形の中心にずらす。
    Rectangle2D.Double window = (Rectangle2D.Double) bounds.clone();
    // The clone keeps the caller's bounds unchanged while x and y move to the centre; bounds
    // (10,20,100,40) are sent as centre (60,40) with size 100 by 40.
    window.x += window.width / 2.0;
    window.y += window.height / 2.0;
    g4art4
        .setImageTiling(window.x, window.y, window.width, window.height, path,
            wrap);
    return true;
  }

  /**
   * 線形シェーディングを設定します。
   */
  public void setLinearGradient(double startX, double startY, Color startColor,
      double endX, double endY, Color endColor, Rectangle2D.Double bounds,
      boolean nativeShort, int mode) {
    g4art4.setLinearShading(startX, startY, startColor, endX, endY, endColor,
        bounds, nativeShort);
  }

  /**
   * 線形シェーディングを設定します。
   */
  public void setLinearGradient(Rectangle2D.Double bounds, Color startColor,
      Color endColor, int direction, int sectionCount) {
    g4art4.setLinearShading(bounds, startColor, endColor, direction);
  }

  /**
   * グラデーションを設定します。
   */
  public void setXGradient(Rectangle2D.Double bounds, Color startColor,
      Color endColor, int direction, int mode) {
    g4art4.setXShading(bounds, startColor, endColor, direction, mode);
  }

  /**
   * グラデーションを設定します。
   */
  public void setXGradient(Rectangle2D.Double bounds, Color startColor,
      Color endColor, int direction, boolean nativeShort) {
    g4art4.setXShading(bounds, startColor, endColor, direction, nativeShort);
  }

  /**
   * ラジアルシェーディングを設定します。
   */
  public void setRoundGradient(double centerX, double centerY, double radius,
      Color startColor, Color endColor, boolean nativeShort,
      Rectangle2D.Double bounds) {
    // The start circle has radius 0 at the same centre as the end circle, so the shading spreads
    // outward from the centre point to radius.
    g4art4.setRadialShading(centerX, centerY, 0, centerX, centerY, radius,
        startColor, endColor, bounds);
  }

  /**
   * 何も行いません。
   */
  public void initTilePaint() {
  }

  public TilePaintIF getTilePaint() {
    return null;
  }

  /**
   * 線を描画します。
   */
  public void drawLine(double x1, double y1, double x2, double y2) {
    g4art4.drawLine(x1, y1, x2, y2);
  }

  /**
   * 指定されたパスの輪郭線を描画します。
   */
  public void draw(GeneralPath path) {
    if (path == null) {
      return;
    }
    // The scaled path is a new object from transformPath, so the caller's path keeps its unscaled
    // coordinates.
    path = transformPath(path, resolutionTransform);
    g4art4.draw(path);
  }

  /**
   * 指定されたパスを 1 色で一様に塗りつぶします。
   */
  public void fill(GeneralPath path) {
    if (path == null) {
      return;
    }
    GeneralPath org = path;
    path = transformPath(path, resolutionTransform);
    // Both the device-unit path and the original unscaled path are passed on.
    g4art4.fill(path, org);
  }

  /**
   * 内部的に使用されるメソッドです。 指定されたシェイプを解像度にあわせてパラメータを変更します。
   */
  private GeneralPath transformPath(GeneralPath path, AffineTransform af) {
    if (path != null) {
      // The path is read through resolutionTransform and its segments are copied into a fresh
      // GeneralPath; a null path comes back as null.
      PathIterator s = path.getPathIterator(resolutionTransform);
      path = new GeneralPath();
      // connect=false keeps each subpath separate instead of joining it to the previous segment.
      path.append(s, false);
    }
    return path;
  }

  /**
   * 指定されたイメージを描画します。
   */
  public void drawImage(double x, double y, double w, double h, double rotate,
      Color color, String fileName) {
    g4art4.drawImage(x, y, w, h, rotate, color, fileName);
  }

  /**
   * 指定されたイメージを描画します。
   */
  public void drawImage(double x, double y, double w, double h, double rotate,
      Color color, BitmapImage bi) {
    g4art4.drawImage(x, y, w, h, rotate, color, bi);
  }

  /**
   * 指定されたイメージを描画します。
   */
  public void drawImage(int x, int y, int w, int h, int rawimg_w, int rawimg_h,
      byte[] rawimg_data) {
    g4art4.drawImage(x, y, w, h, rawimg_w, rawimg_h, rawimg_data);
  }

  /**
   * 指定された文字列を描画します。
   */
  public void drawText(double x, double y, int len, double spi, double dFlex,
      double italic, String nFlexI3, String strText, String fixedFontLoad,
      String hanFixedFontLoad, Font nFontI, Font flexFontLoad, Font boldFont,
      Font italicFont, FontMetrics fontMetricsFlexN,
      FontMetrics fontMetricsFlexI2, FontMetrics fontMetricsFlexI1,
      FontMetrics fontMetricsFlexI3, boolean enableNWprinter,
      boolean enablePsFont, double spo, int iBoldEnlarge, double minWidth,
      boolean isFontLoaded, boolean advancedJustified, boolean fixed,
      double opentype, boolean bSquare, int iLtrim, double fUnderLine,
      String strImage, String strAlignment, Color fontColor,
      boolean underlinePaint, int wideRate, double cursor, double gx,
      Rectangle2D.Double container, Color gradientStartColor,
      Color gradientEndColor, Color rotatedBgColor, String fontID,
      boolean mcharFlag) {
    File f = null;
    // With no image name, f stays null and the text is forwarded with a null image file.
    if (strImage != null) {
      f = new File(strImage);
    }
    g4art4.drawText(x, y, spi, dFlex, italic, fixedFontLoad, hanFixedFontLoad,
        fontMetricsFlexN, fontMetricsFlexI2, fontMetricsFlexI1,
        fontMetricsFlexI3, enableNWprinter, enablePsFont, spo, minWidth,
        isFontLoaded, advancedJustified, fixed, opentype, bSquare, iLtrim,
        fUnderLine, f, strAlignment, fontColor, underlinePaint, wideRate,
        gradientStartColor, gradientEndColor, cursor, gx, container, fontID);
  }

  public void seth(Header header) {
  }

  public byte[] getcmd() {
    return null;
  }

  /**
   * コンポーネントをプリンタで描画できるか、イメージとして描画する必要があるかを判定します。
   * 
   * @return -2: 印刷しない、-1: プリンタで描画、0: モノクロイメージ、1: カラーイメージ
   */
  protected int isPaintable(AbstractBasicProperties prop, boolean isColor) {
    // Checks run in a fixed order: a component named Text, then any part holding a Text
    // sub-property, then Bitmap, then a curvePattern field. Codes are -2 skip, -1 printer, 0
    // monochrome image, 1 colour image.
    String compName = prop.getName();
    Class propClass = prop.getClass();
    Field field = null;
    // Stored before any branch so every helper called below, and a later writeCompAsImage, sees
    // this job's colour setting.
    this.fIsColor = isColor;
    if (compName.equals("Text")) {
      return isPaintableText(prop);
    }
    AbstractBasicProperties txtProp = prop.getSubProperty("Text");
    if (txtProp != null) {
      // パーツ構造の場合、文字列項目を調べる
      return isPaintableSubProperty(prop, txtProp);
    }
    if (compName.equals("Bitmap")) {
      BasicPropBitmap pbmp = (BasicPropBitmap) prop;
      // The file name is resolved through the driver's search path before the image object is
      // looked up.
      File file = new File(pbmp.printDriver.getSearchPath(pbmp.strFileName));
      ImageObjectIF imageObject = g4art4.getImageObject(file);
      if (!imageObject.isValidData()) {
        return -2;
      }
      BitmapImage bitmapImage = imageObject.getBitmapImage();
      if (bitmapImage == null) {
        return -2;
      }
      // A 1-bit bitmap goes out as a monochrome image and any other depth as colour, whatever the
      // job's colour flag.
      int colorBits = bitmapImage.getBitCount();
      if (colorBits == 1) {
        return 0;
      } else {
        return 1;
      }
    }

    try {
      // Read by reflection: a class without a public curvePattern field, or one that is not an
      // Integer, throws, the exception is swallowed and -1 (printer drawing) is returned.
      field = propClass.getField("curvePattern");
      int curvePattern = ((Integer) field.get(prop)).intValue();
      // Pattern 0 is left to the printer; any other value is rendered as an image in colour or
      // monochrome according to the job.
      if (curvePattern == 0) {
        return -1;
      } else {
        // パターン指定ありはイメージで描画
        if (this.fIsColor) {
          return 1;
        } else {
          return 0;
        }
      }
    }
    catch (Exception e) {
    }
    return -1;
  }

  /**
   * Sets up the JavaGraphics with this driver and the pattern lists, takes the component bounds,
   * scales them to device pixels and sends the component to the colour or monochrome writer. Any
   * exception is reported through warningPrint and does not propagate to the caller.
   */
  protected void writeCompAsImage(AbstractBasicComponent aComp, int iColorFlag,
      double lineItemDpiRatio, double lineThreadWidth, double linePitchRatio) {

    try {
      // コンポーネントのTypeを調べる
      int txtComp = 0; // 文字列コンポーネントか
      int cmpComp = 0; // ビットマップコンポーネントか
      // ig is re-created if it has been cleared, so the set-up below always has an instance.
      if (ig == null)
        ig = new JavaGraphics();
      ig.printDriver = this.printDriver;
      ig.initStrokePattern(printDriver);

      // linePitchRatio is given to ig as its metrics ratio, with the minimum X and Y fixed at 0.
      ig.setGraphics(printDriver, printDriver.getEncoding(), linePitchRatio,
          0, 0, this.adjustX, this.adjustY, null, null, this.tilingPatterns,
          this.shadingPatterns, this.imageObjects, this.tilingPatternNum,
          this.shadingPatternNum, this.imageObjectNum);

      ig.setDashPattern(((ART4)printDriver).dashDot);

      if (aComp instanceof BasicCompText) {
        txtComp = 1;
      }
      else if (aComp instanceof BasicCompBitmap) {
        cmpComp = 1;
      }

      // 作図データの作成
      aComp.setGraphicData();

      // Bitmaps use their exact bounds; other components use their general bounds.
      Rectangle2D.Double rate1DpiRect;
      // 矩形の取得
      if (cmpComp == 1) {
        rate1DpiRect = aComp.getExactBoundsDouble();
      }
      else {
        rate1DpiRect = aComp.getBoundsDouble();
      }
      // Device-pixel rectangle: with ratio 3, bounds (10,20,50,30) become (30,60,150,90).
      double metricsRatio = ((ART4) printDriver).getMetricsRatio();
      Rectangle2D.Double rate3Dpi = new Rectangle2D.Double();
      rate3Dpi.x = rate1DpiRect.x * metricsRatio;
      rate3Dpi.y = rate1DpiRect.y * metricsRatio;
      rate3Dpi.width = rate1DpiRect.width * metricsRatio;
      rate3Dpi.height = rate1DpiRect.height * metricsRatio;

      // Only flag 1 takes the colour path; every other value, including 0, produces a monochrome
      // image.
      if (iColorFlag == 1) {
        // On a monochrome job the driver's text brightness is raised to 2 for the colour image and
        // reset afterwards.
        if (!this.fIsColor) {
          ((ART4)this.printDriver).fCurrent.setTextBrightEx(2);
        }
        writeCompAsColorImage(aComp, rate1DpiRect, rate3Dpi);
        if (!this.fIsColor) {
          ((ART4)this.printDriver).fCurrent.resetTextBright();
        }
      }
      else {
        writeCompAsMonochromeImage(aComp, rate1DpiRect, rate3Dpi);
      }
    }
    catch (Exception e) {
      ((ART4) this.printDriver).warningPrint(e);
    }
  }

  /**
   * コンポーネントをカラーイメージとして出力します。
   * 
   * @param aComp
   *          イメージに変換するコンポーネント
   * @param rate1DpiRect
   *          コンポーネントの描画される領域
   * @param rate3Dpi
   *          レンダリングするサイズ
   */
  private void writeCompAsColorImage(AbstractBasicComponent aComp,
      Rectangle2D.Double rate1DpiRect, Rectangle2D.Double rate3Dpi) {

    // Negative shifts move the component's top-left to the image origin.
    ig.shiftedX = -rate1DpiRect.x;
    ig.shiftedY = -rate1DpiRect.y;

    // Divisor between render size and output size; bitmaps and gradient text use their own ratios.
    // A block is rendered at fImageBlockSize times this ratio, then shrunk by it.
    int rate3TwoByThrees = ((ART4) printDriver).fItemImageDrawDpiRatio;
    if (aComp instanceof BasicCompBitmap) {
      // ビットマップの場合の解像度比
      rate3TwoByThrees = ((ART4) printDriver).fImageItemDpiRatio;
    }
    else if (aComp instanceof BasicCompText) {
      BasicCompText text = (BasicCompText)aComp;
      BasicPropText prop = (BasicPropText)text.getProperties();
      if (prop.useGradientPaint == true) {
        // グラデーション文字の場合の解像度比
        rate3TwoByThrees = ((ART4) printDriver).fGradationTextDpiRatio;
      }
    }
    // ブロックサイズ
    int blockSize = ((ART4) printDriver).fImageBlockSize * rate3TwoByThrees;

    // レンダリングするイメージの大きさ
    int renderedWidth = (int) rate3Dpi.width;
    int renderedHeight = (int) rate3Dpi.height;

    // The area is covered in rows of blockSize height and, within each row, columns of blockSize
    // width, with the last row and column cut to what remains; width 250 with block 100 gives
    // columns 100, 100 and 50.
    int subRWidth = blockSize; // 作業用のブロック幅
    int subRHeight = blockSize; // 作業用のブロック高さ
    int currentWidth;
    int currentHeight = blockSize;
    // 画像が大きいとき、一部分ずつ分割レンダリングするときのプロパティの移動量です。
    int nextY = (int) -rate3Dpi.y;
    int nextX = (int) -rate3Dpi.x;
    int checkedWidth;

    // x and y track where each block is placed on the page, starting at the component's device
    // position.
    int x = 0, y = (int) rate3Dpi.y;

    // 矩形の高さがある間ループ
    byte[] imageData = null;
    while (renderedHeight > 0) {

      // 矩形の幅がある間ループ
      x = (int) rate3Dpi.x;
      renderedWidth = (int) rate3Dpi.width;
      checkedWidth = 0;
      currentWidth = subRWidth;
      // 矩形の高さがブロックサイズより小さい場合は
      // その高さで出力する。
      if (renderedHeight < subRHeight) {
        currentHeight = renderedHeight;
      }

      while (renderedWidth > 0) {
        // 矩形の幅がブロックサイズより小さい場合は
        // その幅で出力する。
        if (renderedWidth < subRWidth) {
          currentWidth = renderedWidth;
        }

        // One block.
        int finalWidth = (int) (currentWidth / rate3TwoByThrees + 0.5);
        int finalHeight = (int) (currentHeight / rate3TwoByThrees + 0.5);

        // 幅または高さが 0 のイメージは作成できない
        if (finalWidth > 0 && finalHeight > 0) {

          // 1ブロック分のイメージデータを生成する。
          BufferedImage image = new BufferedImage(currentWidth, currentHeight,
              BufferedImage.TYPE_3BYTE_BGR);
          // A new TYPE_3BYTE_BGR image starts with all bytes zero, which is black, so it is filled
          // white below before the component is painted.
          Graphics2D g2_4dpi = image.createGraphics();
          HashMap hints = new HashMap();
          hints.put(
              RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
          hints.put(
              RenderingHints.KEY_TEXT_ANTIALIASING,
              RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
          g2_4dpi.setRenderingHints(hints);
          g2_4dpi.setColor(Color.white);
          g2_4dpi.fillRect(0, 0, currentWidth, currentHeight);
          double metricsRatio = ((ART4) printDriver).getMetricsRatio();
          ig.setGraphics2D(g2_4dpi, metricsRatio);
          // The properties are moved by this block's offset and the graphic data rebuilt, so paint
          // draws the current slice at the image origin.
          aComp.getProperties().translate(nextX / metricsRatio,
              nextY / metricsRatio);
          aComp.setGraphicData();
          aComp.paint(ig);

          // リサイズ
          image = scaleBufferedImage(image, finalWidth, finalHeight);
          // エンコード
          try {
            // An encoding failure is reported and the loop carries on with the next block.
            imageData = GraphicUtility.get24BitsImageDataWithDummyCheck(
                image, 0, true);
          }
          catch (Exception e) {
            ((ART4) printDriver).warningPrint(e);
          }

          if (imageData != null) {
            // Page position is the block's device position plus the shift, truncated to int.
            double tmpX = (x + adjustX);
            double tmpY = (y + adjustY);
            ((ART4) printDriver).drawColorImage4Graphics((int) tmpX,
                (int) tmpY, finalWidth, finalHeight, currentWidth,
                currentHeight, imageData);
          }
        }
        else {
          // 描画しないブロックでも移動量は反映しておく
          aComp.getProperties().translate(
              nextX / ((ART4) printDriver).getMetricsRatio(),
              nextY / ((ART4) printDriver).getMetricsRatio());
        }

        // The position always steps by a full block width; only the last column is narrower, and
        // no block follows it in the row.
        renderedWidth -= subRWidth;
        x += subRWidth;
        checkedWidth += currentWidth;
        nextX = -currentWidth;
        nextY = 0;
        // ig's shift moves with the block so its own drawing stays aligned with the translated
        // component.
        ig.shiftedX -= subRWidth;
      }

      renderedHeight -= subRHeight;
      y += subRHeight;
      // Row translations were minus each earlier block width; for 100, 100, 50 they total -200,
      // and checkedWidth minus the last width is +200, which returns the component to its row
      // start before it moves up by the row height.
      nextX = checkedWidth - currentWidth;
      nextY = -currentHeight;
      // The X shift is reset to the row start and the Y shift is lowered by one block for the next
      // row.
      ig.shiftedX = -rate1DpiRect.x;
      ig.shiftedY -= subRHeight;
    }
  }

  /**
   * BufferedImage をリサイズします。
   * 
   * @param bufImg
   *          リサイズする BufferedImage
   * @param toW
   *          出力する幅
   * @param toH
   *          出力する高さ
   * @return リサイズされた BufferedImage
   */
  private BufferedImage scaleBufferedImage(BufferedImage bufImg, int toW,
      int toH) {
    // Returns the same image when the size already matches; otherwise draws it through a scale
    // transform onto a new image of the same type, for example 100 to 33 pixels at scale 0.33.
    double fromW = bufImg.getWidth();
    double fromH = bufImg.getHeight();
    if (fromW != toW || fromH != toH) {
      double scaleW = (double) toW / fromW;
      double scaleH = (double) toH / fromH;
      BufferedImage newBI = new BufferedImage(toW, toH, bufImg.getType());
      Graphics2D g2 = newBI.createGraphics();
      AffineTransform at = new AffineTransform(scaleW, 0, 0, scaleH, 0, 0);
      g2.drawImage(bufImg, at, null);
      bufImg = newBI;
    }
    return bufImg;
  }

  /**
   * 画像をモノクロイメージとして出力します。
   * 
   * @param aComp
   *          画像に変換するコンポーネント
   * @param rate100Dpi
   *          コンポーネントの描画される領域 の表示解像度における値
   * @param rate300Dpi
   *          レンダリングするサイズ
   */
  private void writeCompAsMonochromeImage(AbstractBasicComponent aComp,
      Rectangle2D.Double rate100Dpi, Rectangle2D.Double rate300Dpi) {

    // The monochrome path renders the whole component into one 1-bit image, with no block tiling.
    ig.shiftedX = -rate100Dpi.x;
    ig.shiftedY = -rate100Dpi.y;

    // Black is sent by default; on a colour job a bitmap's own colour is taken from its
    // properties, and the property is then left set to "0,0,0" after the call.
    Color color = Color.black;
    if (this.fIsColor) {
      if (aComp instanceof BasicCompBitmap) {
        // カラー印刷で、ビットマップの場合は色情報をつける。
        AbstractBasicProperties prop = aComp.getProperties();
        color = GraphicUtility.rgbStringToColor(prop.formInfo, prop.color);
        prop.color = "0,0,0";
      }
    }
    // TYPE_BYTE_BINARY holds one bit per pixel, and the fill below makes the background white
    // before painting.
    BufferedImage image = new BufferedImage((int) rate300Dpi.width,
        (int) rate300Dpi.height, BufferedImage.TYPE_BYTE_BINARY);
    Graphics2D g2_1dpi = image.createGraphics();
    g2_1dpi.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2_1dpi.setColor(Color.white);
    g2_1dpi.fillRect(0, 0, (int) rate300Dpi.width, (int) rate300Dpi.height);
    ig.printDriver = this.printDriver;
    double metricsRatio = ((ART4) printDriver).getMetricsRatio();
    ig.setGraphics2D(g2_1dpi, metricsRatio);
    // Moves the component so its top-left is drawn at the image origin.
    aComp.getProperties().translate ( - rate100Dpi.x, - rate100Dpi.y);
    aComp.setGraphicData();
    aComp.paint(ig);

    byte[] imageData = GraphicUtility.getImageData(image, 1, true, true);

    if (imageData != null) {
      double tmpX, tmpY;
      // Placed at the device position plus the shift, truncated to int when sent.
      tmpX = (rate300Dpi.x + adjustX);
      tmpY = (rate300Dpi.y + adjustY);
      ((ART4) printDriver).drawMonochromeImage4Graphics((int) tmpX,
          (int) tmpY, (int) rate300Dpi.width, (int) rate300Dpi.height, color,
          imageData);
    }
  }

  /**
   * 文字列をイメージとして描画する必要があるかを判定します。
   * 
   * @return -1: プリンタで描画、0: モノクロイメージ、1: カラーイメージ
   */
  private int isPaintableText(AbstractBasicProperties prop) {
    // The do-while(false) is a block to break out of: gradient text needs an image; a null
    // strImage goes to the printer with no font check; a non-empty strImage needs an image; an
    // empty strImage leaves the decision to the font check. Exceptions inside the try are reported
    // and -1 is returned.
    BasicPropText pprop = (BasicPropText) prop;
    int retValue = -1;
    boolean imageFlg = false;

    try {
      do {
        // グラデーション文字の場合
        if (pprop.useGradientPaint == true) {
          imageFlg = true;
          break;
        }
        if (pprop.strImage == null) {
          imageFlg = false;
          break;
        }
        if (!pprop.strImage.equals("")) {
          imageFlg = true;
          break;
        }
        if (!isPrinterFontAvailable(pprop)) {
          imageFlg = true;
          break;
        }
      }
      while (false);

      if (imageFlg == true) {
        // モノクロ印刷ならモノクロイメージで描画
        if (this.fIsColor) {
          retValue = 1;
        }
        else {
          retValue = 0;
        }
      }
      else {
        retValue = -1;
      }
    }
    catch (Exception e) {
      ((ART4) printDriver).warningPrint(e);
    }
    return retValue;
  }

  /**
   * 属性がプリンターフォントと一致するかチェックします。
   * 
   * @param pprop
   *          プロパティ
   * @return プリンタフォントを使用可能であれば true
   */
  private boolean isPrinterFontAvailable(BasicPropText pprop) {

    // A half-width font number of 2 returns false at once, so that text is always drawn as an
    // image.
    if (pprop.hanFontNum == 2) {
      // この場合は考慮しない。
      return false;
    }

    boolean fFontAvailable = true;
    // getTypefaceNumber looks up the full-width typeface with 2 and the half-width one with 1.
    int iTypeZen = getTypefaceNumber(pprop, 2);
    int iTypeHan = getTypefaceNumber(pprop, 1);
    String zenFontName = getZenFontName(pprop.fontNum);
    String hanFontName = getHanFontName(pprop.hanFontNum);
    String zenDesignerFontName = this.printDriver
        .getDesignerZenFontName(pprop.fontNum);
    String hanDesignerFontName = this.printDriver
        .getDesignerHanFontName(pprop.hanFontNum);

    // Each failed check sets false and breaks out of the block; a break also skips the override at
    // the end of the block.
    do {
      if ((isProportionalFont(zenFontName))
          || (isProportionalFont(hanFontName))) {
        // プロポーショナルフォントの場合はイメージで代替
        fFontAvailable = false;
        break;
      }

      // 属性にマッチする全角フォントがない場合はイメージで代替
      if (iTypeZen == -1) {
        fFontAvailable = false;
        break;
      }

      // フォント名は "/P" があれば外す
      if (zenDesignerFontName.endsWith("/P")) {
        zenDesignerFontName = zenDesignerFontName.substring(0,
            zenDesignerFontName.length() - 2);
      }
      if (hanDesignerFontName.endsWith("/P")) {
        hanDesignerFontName = hanDesignerFontName.substring(0,
            hanDesignerFontName.length() - 2);
      }

      if ((isProportionalFont(zenDesignerFontName))
          || (isProportionalFont(hanDesignerFontName))) {
        fFontAvailable = false;
        break;
      }

      // 該当する文字のプリンタフォントが存在しない場合はイメージで代替
      if (iTypeHan < 0 || iTypeZen < 0) {
        String text = pprop.strText.toString();
        int nLen = text.length();

        if (nLen <= 0)
          break;

        if (iTypeHan < 0 && iTypeZen < 0)
          fFontAvailable = false;
        else if (iTypeZen < 0) {
          // 全角フォントがない場合、全角文字を含めばイメージ描画。
          UnicodeCharacter uni = this.printDriver.getUnicodeCharacter();

          int i = 0;
          while (fFontAvailable && (i) < nLen) {
            if (uni.isHalfWidth(text.charAt(i)) == false) {
              fFontAvailable = false;
              break;
            }
            i++;
          }
        }
        else if (iTypeHan < 0) {
          // 半角フォントがない場合、半角文字を含めばイメージ描画。
          UnicodeCharacter uni = this.printDriver.getUnicodeCharacter();

          for (int i = 0; fFontAvailable && (i) < nLen; i++) {
            if (uni.isHalfWidth(text.charAt(i)) == true)
              fFontAvailable = false;
          }
        }
      }

      // Reached only when no check broke out: a full-width typeface of 0 or 1 with no half-width
      // font name forces true, overriding a failure from the character scan.
      if (((iTypeZen == 0) || (iTypeZen == 1)) && hanFontName == null) {
        fFontAvailable = true;
      }

    }
    while (false);
    return fFontAvailable;
  }

  /**
   * 全角・半角を指定して、一致する書体番号を取得します
   * 
   * @param pprop
   *          属性
   * @param iProportion
   *          1 なら半角、それ以外は全角
   * @return タイプ番号
   */
  public int getTypefaceNumber(BasicPropText pprop, int iProportion) {
    // iProportion 1 reads the half-width font name; any other value reads the full-width name.
    String mj;
    if (iProportion == 1) {
      mj = printDriver.getHanFontName(pprop.hanFontNum);
    }
    else {
      mj = printDriver.getZenFontName(pprop.fontNum);
    }

    return Graphics4ART4.getTypefaceNumber(iProportion, mj, pprop.bold,
        pprop.italic, fPrinterType);
  }

  /**
   * パーツ構造の文字列のプリンタフォント判定を行います。
   * 
   * @param prop
   *          パーツプロパティオブジェクト
   * @param txtProp
   *          パーツに含まれる文字列のプロパティオブジェクト
   * @return -1: プリンタで描画、0: モノクロイメージ、1: カラーイメージ
   */
  private int isPaintableSubProperty(AbstractBasicProperties prop,
      AbstractBasicProperties txtProp) {

    // Text the printer can draw stays -1 and a monochrome job gives 0. On a colour job, monochrome
    // text in a transparent part stays monochrome only when curveColor and textColor are equal
    // strings, and becomes colour otherwise.
    int retType = this.isPaintableText(txtProp);
    if (retType == -1) {
      return -1;
    }
    // モノクロ印刷の場合はモノクロイメージ。
    if (this.fIsColor == false) {
      return 0;
    }

    // 透明で両者の色が同じ場合はモノクロイメージ、異なる場合はカラーイメージで描画する。
    if (retType == 0 && getFieldData(prop, "transparency").equals("true")) {
      String curveColor = getFieldData(prop, "curveColor");
      String textColor = getFieldData(txtProp, "textColor");
      if (curveColor.equals(textColor)) {
        retType = 0;
      }
      else {
        retType = 1;
      }
    }
    return retType;
  }

  /**
   * フィールドの文字列での値を取得します。
   * 
   * @param prop
   *          プロパティオブジェクト
   * @param fname
   *          フィールド名
   * @return フィールドの文字列表現
   */
  private String getFieldData(AbstractBasicProperties prop, String fname) {
    // Reads a public field by reflection and returns its toString; a missing field, an access
    // error or a null value (whose toString throws) is reported through debugPrint and returns "".
    Class propClass;
    Object obj = null;
    String retStr = new String();
    try {
      propClass = prop.getClass();
      Field field = propClass.getField(fname);
      obj = field.get(prop);
      retStr = obj.toString();
    }
    catch (Exception e) {
      ((ART4) printDriver).debugPrint(e);
      return "";
    }
    return retStr;
  }
}
