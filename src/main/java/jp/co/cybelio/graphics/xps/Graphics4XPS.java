/*
 * Converts Java2D-style drawing requests for lines, general paths, fills, images and text, all
 * given in dot units, into XPS graphics, image, clip and text components, and hands each one to
 * the XPS driver. Every coordinate goes through the driver's dotToPoint and then gets the fixed
 * adjust offset, which is held in points. One active brush is chosen by fCurrentBrushType, which
 * each brush setter updates, so setColor, setStroke and the gradient, tiling and image-tiling
 * setters must run before fill, draw or drawLine read that state. Clips live in a list whose
 * current entry is rebuilt as a clip component on every draw, and text is drawn either as one
 * whole-string component or as one component per character.
 */
package jp.co.cybelio.graphics.xps;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import jp.c2software.documentparser.xaml.brush.Brush;
import jp.c2software.documentparser.xaml.color.RGBColor;
import jp.c2software.documentparser.xaml.graphics.GraphicsComponent;
import jp.c2software.documentparser.xaml.graphics.LineSegment;
import jp.c2software.documentparser.xaml.graphics.PathFigure;
import jp.c2software.documentparser.xaml.graphics.PolyBezierSegment;
import jp.c2software.documentparser.xaml.graphics.QuadraticBezierSegment;
import jp.c2software.documentparser.xaml.image.Image;
import jp.c2software.documentparser.xaml.util.Utility;
import jp.c2software.documentparser.xaml.xps.XPSCap;
import jp.c2software.documentparser.xaml.xps.XPSOutLine;
import jp.c2software.documentparser.xaml.xps.XPSStroke;
import jp.c2software.documentparser.xaml.xps.XPSTransform;
import jp.c2software.documentparser.xaml.xps.brush.XPSColorBrush;
import jp.c2software.documentparser.xaml.xps.brush.XPSGradientStop;
import jp.c2software.documentparser.xaml.xps.brush.XPSImageBrush;
import jp.c2software.documentparser.xaml.xps.brush.XPSLinearGradientBrush;
import jp.c2software.documentparser.xaml.xps.brush.XPSRadialGradientBrush;
import jp.c2software.documentparser.xaml.xps.brush.XPSViewBox;
import jp.c2software.documentparser.xaml.xps.brush.XPSViewPort;
import jp.c2software.documentparser.xaml.xps.brush.XPSVisualBrush;
import jp.c2software.documentparser.xaml.xps.component.XPSClipComponent;
import jp.c2software.documentparser.xaml.xps.component.XPSImageComponent;
import jp.c2software.documentparser.xaml.xps.component.XPSTextComponent;
import jp.c2software.documentparser.xaml.xps.exception.XPSException;
import jp.c2software.documentparser.xaml.xps.exception.XPSUnsupportedImageTypeException;
import jp.c2software.documentparser.xaml.xps.font.XPSFont;
import jp.c2software.documentparser.xaml.xps.graphics.XPSGraphicsComponent;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.graphics.GraphicDefinition;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.SpecialVerticalCharDimension;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.graphics.XPSGraphics;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;
import jp.co.cybelio.vfreport.XPS;

/**
 * XPSのGraphicsクラスです.
 *
 */
public class Graphics4XPS extends MultiByteCharacterHandler {
  public static final String cvsid = 
      "$Revision: 5.4 $";

  private XPSGraphics fGcommon = null; // Gcommon

  private XPS fVfrXPSDriver = null; // XPS

  /**
   * Horizontal offset in points, already converted from dots by the constructor, added to every
   * converted x coordinate; the text methods turn it back into dots with pointToDot.
   */
  private double fAdjustx = 0.0;

  /**
   * Vertical counterpart of fAdjustx, also held in points.
   */
  private double fAdjusty = 0.0;

  /**
   * Stroke built by setStroke; drawLine and draw attach the current brush to this same object
   * before handing it to a component.
   */
  private XPSStroke fXPSStroke = null; // Strokeオブジェクト

  /**
   * Solid color used when the brush type is COLOR_BRUSH; setColor also switches the brush type to
   * that code.
   */
  private RGBColor fColor = null; // 色

  /**
   * Index of the active entry in fXPSClipArray; -1 means no clip has been set, and getXPSClip then
   * returns null.
   */
  private int fCurrentClipIndex = -1;

  /**
   * Clip shapes in dot units; setClip appends a shape and makes it current, while clip replaces
   * the current one.
   */
  private ArrayList fXPSClipArray = null; // クリップ

  private ArrayList fLinePathFigures = null; // 線のPathFigureスタック

  private XPSImageBrush fImageBrush = null;

  /**
   * True when the current image brush's image is not yet in the driver's image entry list; fill,
   * drawString and drawOutlineCharacter then register it after drawing.
   */
  private boolean fNotImageBrushEntry = false;

  /**
   * Absolute path of the image behind the current image brush, used as the key when that image is
   * registered with the driver.
   */
  private String fImageBrushImageFilePath = null;

  private XPSLinearGradientBrush fLinearGradientBrush = null;

  private XPSRadialGradientBrush fRadialGradientBrush = null;

  private boolean fIsXGradient = false;

  /**
   * Parallel to fXGradientPathArray: the brush at index k paints the path at index k, and
   * fillXGradient draws nothing when the two sizes differ.
   */
  private ArrayList fXGradientBrushArray = null; // Xグラデーションのブラシ配列

  /**
   * Paths in dot units, one per piece of the X gradient, added by setXGradientPaint1 or
   * setXGradientPaint2.
   */
  private ArrayList fXGradientPathArray = null; // Xグラデーションのパス配列

  /**
   * Tiled line pattern built by makeLineTilingPattern.
   */
  private XPSVisualBrush fVisualBrush = null; // 線種

  /**
   * Codes stored in fCurrentBrushType; fill, draw and drawLine use the brush field matching the
   * current code and ignore the other brush fields even when those still hold values.
   */
  private static final int COLOR_BRUSH = 1; // 単色ブラシ

  private static final int IMAGE_BRUSH = 2; // イメージブラシ

  private static final int VISUAL_BRUSH = 3; // ビジュアルブラシ

  private static final int LINEAR_GRADIENT_BRUSH = 4; // リニアグラディエントブラシ

  private static final int RADIAL_GRADIENT_BRUSH = 5; // ラディアルグラディエントブラシ

  private static final int X_GRADIENT_BRUSH = 6; // Xグラディエントブラシ

  /**
   * Starts at -1, a code matched by no branch, so until a brush setter runs fill gives its
   * component no fill brush and draw gives it no stroke.
   */
  private int fCurrentBrushType = -1;

  /**
   * Text gradient directions used by drawString, drawCharacter and getTextGradientBrush; vertical
   * whole-string text maps down-ward to right-ward and up-ward to left-ward.
   */
  private static final int GRADIENT_RIGHT_WARD = 0;

  private static final int GRADIENT_LEFT_WARD = 1;

  private static final int GRADIENT_DOWN_WARD = 2;

  private static final int GRADIENT_UP_WARD = 3;

  /**
   * コンストラクタ.
   * 
   * @param character 文字
   */
  public Graphics4XPS(MultiByteCharacter character) {
    super(character);
  }

  /**
   * コンストラクタ.
   * 
   * @param gcommon XPSGraphics
   * @param vdriver XPS
   * @param character 文字
   * @param adjustx x
   * @param adjusty y
   */
  public Graphics4XPS(XPSGraphics gcommon, XPS vdriver,
      MultiByteCharacter character, double adjustx, double adjusty) {
    // The adjust values arrive in dots and are stored in points, so every later coordinate can add
    // them after its own dotToPoint conversion.
    super(character);

    setXPSGraphics(gcommon);
    setVfrXPSDriver(vdriver);
    setAdjustX(vdriver.dotToPoint(adjustx));
    setAdjustY(vdriver.dotToPoint(adjusty));
  }

  /**
   * ビジュアルブラシを定義します.
   * 
   * @param brush ビジュアルブラシ
   */
  private void setVisualBrush(XPSVisualBrush brush) {
    // Storing the brush also makes it the active one, so the next fill or draw uses this pattern
    // until another setter changes the type.
    fVisualBrush = brush;

    setCurrentBrushType(VISUAL_BRUSH);
  }

  /**
   * ビジュアルブラシを取得します.<br>
   * メンバ変数fVisualBrushのgetterです.
   *
   * @return ビジュアルブラシ
   */
  private XPSVisualBrush getVisualBrush() {
    return fVisualBrush;
  }

  /**
   * Xグラデーションのブラシ配列を再初期化します.
   */
  private void resetXGradientBrushArray() {
    // Replaces the list instead of clearing it, so pieces from an earlier setXGradient call are
    // dropped.
    fXGradientBrushArray = new ArrayList();
  }

  /**
   * Xグラデーションのブラシ配列にブラシを追加します.
   */
  private void addXGradientBrush(XPSLinearGradientBrush brush) {
    getXGradientBrushArray().add(brush);
  }

  /**
   * Xグラデーションのブラシ配列を取得します.
   */
  private ArrayList getXGradientBrushArray() {
    return fXGradientBrushArray;
  }

  /**
   * Xグラデーションのパス配列を再初期化します.
   */
  private void resetXGradientPathArray() {
    fXGradientPathArray = new ArrayList();
  }

  /**
   * Xグラデーションのパス配列を取得します.
   */
  private ArrayList getXGradientPathArray() {
    return fXGradientPathArray;
  }

  /**
   * Xグラデーションのパス配列にパスを追加します.
   */
  private void addXGradientPathArray(PathIterator path) {
    getXGradientPathArray().add(path);
  }

  /**
   * ラディアルグラディエントブラシを定義します.
   * 
   * @param brush ラディアルグラディエントブラシ
   */
  private void setRadialGradientBrush(XPSRadialGradientBrush brush) {
    fRadialGradientBrush = brush;
  }

  /**
   * ラディアルグラディエントブラシを取得します.
   * 
   * @return ラディアルグラディエントブラシ
   */
  private XPSRadialGradientBrush getRadialGradientBrush() {
    return fRadialGradientBrush;
  }

  /**
   * リニアグラディエントブラシを定義します.
   * 
   * @param brush リニアグラディエントブラシ
   */
  private void setLinearGradientBrush(XPSLinearGradientBrush brush) {
    fLinearGradientBrush = brush;
  }

  /**
   * LinearGradientBrushを取得します.
   *
   * @return LinearGradientBrush
   */
  private XPSLinearGradientBrush getLinearGradientBrush() {
    return fLinearGradientBrush;
  }

  /**
   * 直線グラディエントを設定します.
   * 
   * @param sx sx
   * @param sy sy
   * @param sc sc
   * @param ex ex
   * @param ey ey
   * @param ec ec
   * @param drawarea drawarea
   * @param isReverse isReverse
   * @param xGradientStart XGradientStart
   * @throws Throwable 例外
   */
  public void setLinearGradient(double sx, double sy, Color sc, double ex,
      double ey, Color ec, Rectangle2D.Double drawarea, boolean isReverse,
      int xGradientStart) throws Throwable {
    // Maps the flag onto the spread method code: 1 when reversed, 0 otherwise; the private
    // overload sends that code on to the brush.
    int spreadMethod = 0;

    if (isReverse) {
      spreadMethod = 1;
    }

    setLinearGradient(sx, sy, sc, ex, ey, ec, drawarea, spreadMethod,
        xGradientStart);
  }

  /**
   * 直線グラディエントを設定します.
   * 
   * @param sx sx
   * @param sy sy
   * @param sc sc
   * @param ex ex
   * @param ey ey
   * @param ec ec
   * @param drawarea drawarea
   * @param spreadMethod spreadMethod
   * @param xGradientStart XGradientStart
   * @throws Throwable 例外
   */
  private void setLinearGradient(double sx, double sy, Color sc, double ex,
      double ey, Color ec, Rectangle2D.Double drawarea, int spreadMethod,
      int xGradientStart) throws Throwable {
    // Start and end are given in dots and converted here, so callers must not pass values already
    // converted to points.
    XPSLinearGradientBrush brush = new XPSLinearGradientBrush();
    Point2D.Double start = new Point2D.Double();
    start.x = getVfrXPSDriver().dotToPoint(sx) + getAdjustX();
    start.y = getVfrXPSDriver().dotToPoint(sy) + getAdjustY();
    brush.setStartPoint(start);

    Point2D.Double end = new Point2D.Double();
    end.x = getVfrXPSDriver().dotToPoint(ex) + getAdjustX();
    end.y = getVfrXPSDriver().dotToPoint(ey) + getAdjustY();
    brush.setEndPoint(end);

    // Codes 0, 1 and 2 pass through unchanged and any other value is sent as 2.
    switch (spreadMethod) {
      case 0:
        brush.setSpreadMethod(0);
        break;

      case 1:
        brush.setSpreadMethod(1);
        break;

      case 2:
        brush.setSpreadMethod(2);
        break;

      default:
        brush.setSpreadMethod(2);
    }

    // Two stops only: sc at offset 0 and ec at offset 1; the alpha of both colors is dropped
    // because only red, green and blue are copied.
    brush.addGradientStop(new XPSGradientStop(new RGBColor(sc.getRed(), sc
        .getGreen(), sc.getBlue()), 0.0));
    brush.addGradientStop(new XPSGradientStop(new RGBColor(ec.getRed(), ec
        .getGreen(), ec.getBlue()), 1.0));

    // Storing the brush and switching the type makes the next fill or draw use it;
    // setXGradientPaint1 and setXGradientPaint2 take it back out right after this call.
    setLinearGradientBrush(brush);
    setCurrentBrushType(LINEAR_GRADIENT_BRUSH);
  }

  /**
   * 直線グラディエントを設定します.<br>
   * 直線範囲を図形の方向に対し矩形で指定するグラディエントの設定をします。
   * <DL>
   * <DT>グラディエントタイプ(図形の軸の方向を基準)</DT>
   * <DD>0 : 左→右</DD>
   * <DD>1 : 右→左</DD>
   * <DD>2 : 上→下</DD>
   * <DD>3 : 下→上</DD>
   * <DD>4 : 左下→右上</DD>
   * <DD>5 : 右下→左上</DD>
   * <DD>6 : 右上→左下</DD>
   * <DD>7 : 左上→右下</DD>
   * </DL>
   * 
   * @param drawarea 範囲
   * @param sc s
   * @param ec e
   * @param type type
   * @param isVertical isVertical
   * @throws Throwable 例外
   */
  public void setLinearGradient(Rectangle2D.Double drawarea, Color sc,
      Color ec, int type, int isVertical) throws Throwable {
    // With a fresh identity transform, sp and ep end up as the top-left and bottom-right corners
    // of drawarea, still in dots.
    Point2D.Double sp = new Point2D.Double();
    Point2D.Double ep = new Point2D.Double();

    AffineTransform affineTransform = new AffineTransform();
    affineTransform.transform(
        new Point2D.Double(drawarea.x, drawarea.y), sp);
    affineTransform.transform(new Point2D.Double(drawarea.x + drawarea.width,
        drawarea.y + drawarea.height), ep);
    new Rectangle2D.Double(sp.x, sp.y, 0, 0).add(ep);
    Point2D.Double stp = new Point2D.Double();
    Point2D.Double enp = new Point2D.Double();

    // The type picks start and end among the corners. For drawarea x=10, y=20, width=100,
    // height=50, type 0 gives (10,20) to (110,20), type 3 gives (10,70) to (10,20) and type 4
    // gives (10,70) to (110,20); any other type leaves both points at the origin.
    switch (type) {
      case 0: // 左→右
        stp.x = sp.x;
        stp.y = sp.y;
        enp.x = ep.x;
        enp.y = sp.y;

        break;

      case 1: // 右→左
        stp.x = ep.x;
        stp.y = sp.y;
        enp.x = sp.x;
        enp.y = sp.y;

        break;

      case 2: // 上→下
        stp.x = sp.x;
        stp.y = sp.y;
        enp.x = sp.x;
        enp.y = ep.y;

        break;

      case 3: // 下→上
        stp.x = sp.x;
        stp.y = ep.y;
        enp.x = sp.x;
        enp.y = sp.y;

        break;

      case 4: // 左下→右上
        stp.x = sp.x;
        stp.y = ep.y;
        enp.x = ep.x;
        enp.y = sp.y;

        break;

      case 5: // 右下→左上
        stp.x = ep.x;
        stp.y = ep.y;
        enp.x = sp.x;
        enp.y = sp.y;

        break;

      case 6: // 右上→左下
        stp.x = ep.x;
        stp.y = sp.y;
        enp.x = sp.x;
        enp.y = ep.y;

        break;

      case 7: // 左上→右下
        stp.x = sp.x;
        stp.y = sp.y;
        enp.x = ep.x;
        enp.y = ep.y;

        break;

      default:
    }

    XPSLinearGradientBrush brush = new XPSLinearGradientBrush();
    // Conversion to points and the adjust offset come only after the corners are chosen, so the
    // case table works in dots.
    stp.x = getVfrXPSDriver().dotToPoint(stp.x) + getAdjustX();
    stp.y = getVfrXPSDriver().dotToPoint(stp.y) + getAdjustY();
    enp.x = getVfrXPSDriver().dotToPoint(enp.x) + getAdjustX();
    enp.y = getVfrXPSDriver().dotToPoint(enp.y) + getAdjustY();
    brush.setStartPoint(stp);
    brush.setEndPoint(enp);
    // Unlike the other public overload, this one always sends spread method 0.
    brush.setSpreadMethod(0);
    brush.addGradientStop(new XPSGradientStop(new RGBColor(sc.getRed(), sc
        .getGreen(), sc.getBlue()), 0.0));
    brush.addGradientStop(new XPSGradientStop(new RGBColor(ec.getRed(), ec
        .getGreen(), ec.getBlue()), 1.0));
    setLinearGradientBrush(brush);
    setCurrentBrushType(LINEAR_GRADIENT_BRUSH);
  }

  /**
   * 円グラディエントを設定します.
   * 
   * @param sx sx
   * @param sy sy
   * @param xr xr
   * @param sc sc
   * @param ec ec
   * @param isVertical isVertical
   * @param drawarea drawarea
   */
  public void setRoundGradient(double sx, double sy, double xr, Color sc,
      Color ec, boolean isVertical, Rectangle2D.Double drawarea) {
    // Center and gradient origin are the same point, so the color changes evenly in every
    // direction from sx, sy.
    XPSRadialGradientBrush brush = new XPSRadialGradientBrush();
    Point2D.Double gradientCenter = new Point2D.Double();
    Point2D.Double gradientOrigin = new Point2D.Double();
    gradientCenter.x = getVfrXPSDriver().dotToPoint(sx) + getAdjustX();
    gradientCenter.y = getVfrXPSDriver().dotToPoint(sy) + getAdjustY();
    gradientOrigin.x = gradientCenter.x;
    gradientOrigin.y = gradientCenter.y;
    brush.setCenter(gradientCenter);
    brush.setGradientOrigin(gradientOrigin);

    // The radius is scaled by metricsRatio instead of going through dotToPoint, and the same value
    // is used on both axes, which gives a circle.
    double radius = xr * getXPSGraphics().metricsRatio;
    brush.setRadius(new Point2D.Double(radius, radius));
    brush.addGradientStop(new XPSGradientStop(new RGBColor(sc.getRed(), sc
        .getGreen(), sc.getBlue()), 0.0));
    brush.addGradientStop(new XPSGradientStop(new RGBColor(ec.getRed(), ec
        .getGreen(), ec.getBlue()), 1.0));
    setRadialGradientBrush(brush);
    setCurrentBrushType(RADIAL_GRADIENT_BRUSH);
  }

  /**
   * Xグラディエントを設定します.<br>
   * このメソッドを使う場合、グラデーションのブラシ配列を初期化し<br>
   * 設定したグラデーションをブラシ配列に入れます 塗りつぶす場合、ブラシ配列をクリップして描画します
   * 
   * @param drawarea drawarea
   * @param sc sc
   * @param ec ec
   * @param type type
   * @param isVertical isVertical
   * @throws Throwable 例外
   */
  public void setXGradient(Rectangle2D.Double drawarea, Color sc, Color ec,
      int type, boolean isVertical) throws Throwable {
    // Both lists are rebuilt before the loop so the four new pieces line up by index: piece i adds
    // path i and brush i together.
    resetXGradientBrushArray();
    resetXGradientPathArray();

    double axis_x = drawarea.x;
    double axis_y = drawarea.y;
    double middle_x = drawarea.width;
    double middle_y = drawarea.height;

    // Four pieces are built. Types 0 and 1 split drawarea into four rectangles through
    // setXGradientPaint1 with the type as given. Types 2 and 3 split it into four triangles
    // meeting at the center through setXGradientPaint2 with the type minus 2, so that method also
    // receives 0 or 1. Any other type leaves both lists empty and does not change the brush type.
    for (int i = 0; i < 4; i++) {
      switch (type) {
        case 0: // 左→右
        case 1: // 右→左
          setXGradientPaint1(axis_x, axis_y, middle_x, middle_y, sc, ec, type,
              i);

          break;

        case 2: // 上→下
        case 3: // 下→上
          setXGradientPaint2(axis_x, axis_y, middle_x, middle_y, sc, ec,
              type - 2, i);

          break;

        default:
          break;
      }
    }
  }

  /**
   * 線の模様塗りを設定します.
   * 
   * @param tilingType 模様のタイプ 0 : 水平線<br>
   *          1 : 垂直線<br>
   *          2 : 斜め線(左上→右下)<br>
   *          3 : 斜め線(右上→左下)<br>
   * @param lineWidth 線の幅 [mm]
   * @param rowHeight 線の間隔 [mm]
   * @param sx x
   * @param sy y
   * @param foreColor foreColor
   * @param backColor backColor
   * @param gpMode gpMode
   * @throws Throwable 例外
   */
  public void setLineTiling(int tilingType, double lineWidth,
      double rowHeight, double sx, double sy, Color foreColor,
      Color backColor, int gpMode) throws Throwable {
    // Line width and spacing are scaled by metricsRatio before the pattern is built; the start
    // position is passed on as given.
    double xlineWidth = lineWidth * getXPSGraphics().metricsRatio;
    double xrowHeight = rowHeight * getXPSGraphics().metricsRatio;

    makeLineTilingPattern(tilingType, xlineWidth, xrowHeight, sx, sy,
        foreColor, backColor, gpMode);
  }

  private void makeLineTilingPattern(int tilingType, double lineWidth,
      double rowHeight, double sx, double sy, Color foreColor,
      Color backColor, int gpMode) throws Throwable {
    double offsetX = sx;
    double offsetY = sy;
    // The tile is a square whose side is the line spacing, so one tile holds one band plus its
    // gap.
    Rectangle2D.Double tileRect = new Rectangle2D.Double(0, 0, rowHeight,
        rowHeight);
    AffineTransform xf = new AffineTransform();
    xf.setTransform(1, 0, 0, 1, offsetX + rowHeight / 2, offsetY
        + rowHeight / 2);

    // View box and viewport are the same rectangle at the origin, so the tile is drawn at its own
    // size, with tile mode 1.
    XPSVisualBrush brush = new XPSVisualBrush();
    brush.setViewBox(tileRect.x, tileRect.y, tileRect.width, tileRect.height);
    brush.setViewPort(tileRect.x, tileRect.y, tileRect.width,
        tileRect.height);
    brush.setTileMode(1);

    RGBColor bcolor = new RGBColor(backColor.getRed(),
        backColor.getGreen(), backColor.getBlue());
    RGBColor fcolor = new RGBColor(foreColor.getRed(), foreColor.getGreen(),
        foreColor.getBlue());

    // Path for the whole tile, filled with foreColor; for rowHeight 4 it reads "M 0.0,0.0 L
    // 4.0,0.0 L 4.0,4.0 L 0.0,4.0 Z".
    StringBuffer sb = new StringBuffer();
    sb.append("M 0.0,0.0");
    sb.append(" L " + String.valueOf(tileRect.width) + ",0.0");
    sb.append(" L " + String.valueOf(tileRect.width) + ","
        + String.valueOf(tileRect.height));
    sb.append(" L 0.0," + String.valueOf(tileRect.height) + " Z");
    brush.addFill(fcolor, sb.toString());
    sb.setLength(0);

    // The second fill covers a strip of height lineWidth along the top of the tile in backColor
    // and is drawn after the first fill, so it lies over it. For rowHeight 4 and lineWidth 1 the
    // path is "M 0.0,0.0 L 4.0,0.0 L 4.0,1.0 L 0.0,1.0 Z".
    sb.append("M 0.0,0.0");
    sb.append(" L " + String.valueOf(rowHeight));
    sb.append(",0.0");
    sb.append(" L " + String.valueOf(rowHeight));
    sb.append("," + String.valueOf(lineWidth));
    sb.append(" L 0.0");
    sb.append("," + String.valueOf(lineWidth) + " Z");
    brush.addFill(bcolor, sb.toString());

    XPSTransform xft = null;

    // Type 0 keeps the strips horizontal; types 1, 2 and 3 rotate the tile about its origin by 90,
    // 45 and -45 degrees. Any other type throws before setVisualBrush runs, so the previous brush
    // stays active.
    switch (tilingType) {
      case 0: // 水平線
        break;

      case 1: // 垂直線
        xft = new XPSTransform();
        xft.setAngle(90.0);
        xft.setStartX(0.0);
        xft.setStartY(0.0);
        brush.setTransform(xft);

        break;

      case 2: // 斜め線(左→右)
        xft = new XPSTransform();
        xft.setAngle(45.0);
        xft.setStartX(0.0);
        xft.setStartY(0.0);
        brush.setTransform(xft);

        break;

      case 3: // 斜め線(右→左)
        xft = new XPSTransform();
        xft.setAngle(-45.0);
        xft.setStartX(0.0);
        xft.setStartY(0.0);
        brush.setTransform(xft);

        break;

      default:
        throw new Exception("unsupported LineTiling.");
    }

    setVisualBrush(brush);
  }

  /**
   * 直線のX配置を設定します.
   *
   * @param axis_x axis_x
   * @param axis_y axis_y
   * @param middle_x middle_x
   * @param middle_y middle_y
   * @param sc sc
   * @param ec ec
   * @param type type
   * @param paintIndex paintIndex
   * @throws Throwable 例外
   */
  private void setXGradientPaint1(double axis_x, double axis_y,
      double middle_x, double middle_y, Color sc, Color ec, int type,
      int paintIndex) throws Throwable {
    XPSLinearGradientBrush xb = null;
    double sx = 0.0;
    double sy = 0.0;
    double ex = 0.0;
    double ey = 0.0;
    // 半径
    double width = middle_x / 2;
    double height = middle_y / 2;
    // 中心座標
    double center_x = axis_x + width;
    // Center of the area; width and height just above are its half-sizes.
    double center_y = axis_y + height;
    // 長軸
    double major = Math.sqrt(middle_y * middle_y + middle_x * middle_x) / 2;
    // 短軸
    double minor = Math.min(middle_x, middle_y);
    // major is half the diagonal and l is minor squared over the diagonal squared. For a 200 by
    // 100 area: width 100, height 50, major about 111.8, minor 100, l = 10000/50000 = 0.2, so
    // centerWidth is 20 and centerHeight is 10. In type 0 each quadrant's gradient starts this far
    // from the center toward its own corner.
    double l = minor * minor / (middle_x * middle_x + middle_y * middle_y);
    double centerWidth = l * width;
    double centerHeight = l * height;

    // Rectangle bounds use truncated integers, and odd sizes are rounded up to even so each half
    // is whole; a width of 101 becomes 102 with halves of 51.
    int axis_X = (int) axis_x;
    int axis_Y = (int) axis_y;
    int width_X = (int) middle_x;
    int height_Y = (int) middle_y;

    if (width_X % 2 == 1) {
      width_X += 1;
    }

    if (height_Y % 2 == 1) {
      height_Y += 1;
    }

    int width_intX = width_X / 2;
    int width_intY = height_Y / 2;

    Rectangle2D.Double RectBase = null;
    // 長方形範囲
    switch (paintIndex) {
      // Quadrants 0 to 3 are top-left, bottom-left, bottom-right and top-right. Type 0 runs from
      // the offset start point to the midpoint of the top or bottom edge when the area is at least
      // as wide as it is tall, and to the left or right edge midpoint otherwise; for 200 by 100 at
      // the origin, quadrant 0 runs from (80,40) to (100,0). Type 1 runs from the center out along
      // the quadrant's diagonal by major.
      case 0: // 左上
        if (type == 0) {
          sx = center_x - centerWidth;
          sy = center_y - centerHeight;

          if (middle_x >= middle_y) {
            ex = axis_x + width;
            ey = axis_y;
          } else {
            ex = axis_x;
            ey = axis_y + height;
          }
        } else {
          sx = center_x;
          sy = center_y;
          ex = center_x - major;
          ey = center_y - major;
        }

        // Quadrants 0 and 2 are one unit larger, and quadrant 2 starts one unit up and to the
        // left, so neighbouring rectangles overlap and leave no gap.
        RectBase = new Rectangle2D.Double(axis_X, axis_Y, width_intX + 1,
            width_intY + 1);

        break;

      case 1: // 左下

        if (type == 0) {
          sx = center_x - centerWidth;
          sy = center_y + centerHeight;

          if (middle_x >= middle_y) {
            ex = axis_x + width;
            ey = axis_y + middle_y;
          } else {
            ex = axis_x;
            ey = axis_y + height;
          }
        } else {
          sx = center_x;
          sy = center_y;
          ex = center_x - major;
          ey = center_y + major;
        }

        RectBase = new Rectangle2D.Double(axis_X, axis_Y + width_intY,
            width_intX, width_intY);

        break;

      case 2: // 右下

        if (type == 0) {
          sx = center_x + centerWidth;
          sy = center_y + centerHeight;

          if (middle_x >= middle_y) {
            ex = axis_x + width;
            ey = axis_y + middle_y;
          } else {
            ex = axis_x + middle_x;
            ey = axis_y + height;
          }
        } else {
          sx = center_x;
          sy = center_y;
          ex = center_x + major;
          ey = center_y + major;
        }

        RectBase = new Rectangle2D.Double(axis_X + width_intX - 1, axis_Y
            + width_intY - 1, width_intX + 1, width_intY + 1);

        break;

      case 3: // 右上
        if (type == 0) {
          sx = center_x + centerWidth;
          sy = center_y - centerHeight;

          if (middle_x >= middle_y) {
            ex = axis_x + width;
            ey = axis_y;
          } else {
            ex = axis_x + middle_x;
            ey = axis_y + height;
          }
        } else {
          sx = center_x;
          sy = center_y;
          ex = center_x + major;
          ey = center_y - major;
        }

        RectBase = new Rectangle2D.Double(axis_X + width_intX, axis_Y,
            width_intX, width_intY);

        break;

      default:
    }

    // The rectangle stays in dots; commonDraw converts it when fillXGradient draws it.
    PathIterator path = RectBase.getPathIterator(new AffineTransform());

    // Builds this piece's gradient through the private overload with spread method 1.
    setLinearGradient(sx + getAdjustX(), sy + getAdjustY(), sc, ex
        + getAdjustX(), ey + getAdjustY(), ec, RectBase, 1, -1);

    addXGradientPathArray(path);

    // The brush moves from the single linear slot into the list and the slot is cleared, so a
    // later LINEAR_GRADIENT_BRUSH check cannot pick up a piece; the type becomes X_GRADIENT_BRUSH.
    xb = getLinearGradientBrush();
    addXGradientBrush(xb);
    setLinearGradientBrush(null);
    setCurrentBrushType(X_GRADIENT_BRUSH);
  }

  /**
   * 多角形のX配置を設定します.
   * 
   * @param axis_x axis_x
   * @param axis_y axis_y
   * @param middle_x middle_x
   * @param middle_y middle_y
   * @param sc sc
   * @param ec ec
   * @param type type
   * @param paintIndex paintIndex
   * @throws Throwable 例外
   */
  private void setXGradientPaint2(double axis_x, double axis_y,
      double middle_x, double middle_y, Color sc, Color ec, int type,
      int paintIndex) throws Throwable {
    XPSLinearGradientBrush brush = null;
    double sx = 0.0;
    double sy = 0.0;
    double ex = 0.0;
    double ey = 0.0;
    Polygon polygon = null;
    int[] xs = new int[3];
    int[] ys = new int[3];
    double backX = axis_x + middle_x;
    double backY = axis_y + middle_y;
    double center_x = axis_x + middle_x / 2;
    double center_y = axis_y + middle_y / 2;
    int axis_X = (int) axis_x;
    int axis_Y = (int) axis_y;
    int width_X = (int) middle_x;
    int height_Y = (int) middle_y;

    if (width_X % 2 == 1) {
      width_X += 1;
    }

    if (height_Y % 2 == 1) {
      height_Y += 1;
    }

    // Integer corners and center of the area, after odd sizes are rounded up to even, are used for
    // the triangle vertices; the double values above are used for the gradient points.
    int center_X = axis_X + width_X / 2;
    int center_Y = axis_Y + height_Y / 2;
    int back_X = axis_X + width_X;
    int back_Y = axis_Y + height_Y;

    // Every triangle has its apex at the center and its base on one edge of the area.
    xs[0] = center_X;
    ys[0] = center_Y;

    // Piece 0 uses the top edge, 1 the left, 2 the bottom and 3 the right. The apex moves one unit
    // away from that edge so the four triangles overlap at the center. Type 0 runs the gradient
    // along the edge, from its midpoint to one corner; type 1 runs it from the center to the edge
    // midpoint. For the area 0,0,100,60, piece 0 is the triangle (50,31),(100,0),(0,0), and type 1
    // runs from (50,30) to (50,0).
    switch (paintIndex) {
      case 0:
        ys[0]++;

        if (type == 0) {
          sx = center_x;
          sy = axis_y;
          ex = axis_x;
          ey = axis_y;
        } else {
          sx = center_x;
          sy = center_y;
          ex = center_x;
          ey = axis_y;
        }

        xs[1] = back_X;
        ys[1] = axis_Y;
        xs[2] = axis_X;
        ys[2] = axis_Y;

        break;

      case 1:
        xs[0]++;

        if (type == 0) {
          sx = axis_x;
          sy = center_y;
          ex = axis_x;
          ey = backY;
        } else {
          sx = center_x;
          sy = center_y;
          ex = axis_x;
          ey = center_y;
        }

        xs[1] = axis_X;
        ys[1] = axis_Y;
        xs[2] = axis_X;
        ys[2] = back_Y;

        break;

      case 2:
        ys[0]--;

        if (type == 0) {
          sx = center_x;
          sy = backY;
          ex = backX;
          ey = backY;
        } else {
          sx = center_x;
          sy = center_y;
          ex = center_x;
          ey = backY;
        }

        xs[1] = axis_X;
        ys[1] = back_Y;
        xs[2] = back_X;
        ys[2] = back_Y;

        break;

      case 3:
        xs[0]--;

        if (type == 0) {
          sx = backX;
          sy = center_y;
          ex = backX;
          ey = axis_y;
        } else {
          sx = center_x;
          sy = center_y;
          ex = backX;
          ey = center_y;
        }

        xs[1] = back_X;
        ys[1] = back_Y;
        xs[2] = back_X;
        ys[2] = axis_Y;

        break;

      default:
    }

    polygon = new Polygon(xs, ys, 3);

    PathIterator polyPath = polygon.getPathIterator(new AffineTransform());

    // drawarea is passed as null because the private overload does not use it.
    setLinearGradient(sx + getAdjustX(), sy + getAdjustY(), sc, ex
        + getAdjustX(), ey + getAdjustY(), ec, null, 1, -1);

    addXGradientPathArray(polyPath);
    // Same hand-off as in setXGradientPaint1: the brush goes into the list, the linear slot is
    // cleared and the type becomes X_GRADIENT_BRUSH.
    brush = getLinearGradientBrush();
    addXGradientBrush(brush);
    setLinearGradientBrush(null);
    setCurrentBrushType(X_GRADIENT_BRUSH);
  }

  /**
   * イメージタイリングのイメージファイルを設定します.
   * 
   * @param path path
   */
  private void setImageBrushImageFilePath(String path) {
    fImageBrushImageFilePath = path;
  }

  /**
   * イメージブラシのイメージファイルを取得します.
   *
   * @return イメージタイリングのイメージファイル
   */
  private String getImageBrushImageFilePath() {
    return fImageBrushImageFilePath;
  }

  /**
   * ビットマップイメージタイリングをセットします.
   * 
   * @param brush ビットマップブラシ
   */
  private void setImageBrush(XPSImageBrush brush) {
    fImageBrush = brush;
    setCurrentBrushType(IMAGE_BRUSH);
  }

  /**
   * ビットマップブラシを取得します.
   * 
   * @return ビットマップブラシ
   */
  private XPSImageBrush getImageBrush() {
    return fImageBrush;
  }

  /**
   * 線のPathFigureを定義します.
   * 
   * @param stack 線のPathFiguresのスタック
   */
  private void setLinePathFiguresArray(ArrayList stack) {
    fLinePathFigures = stack;
  }

  /**
   * 線のPathFiguresのスタックを取得します.<br>
   * fLinePathFiguresメンバのgetter
   * 
   * @return 線のPathFiguresのスタック
   */
  private ArrayList getLinePathFiguresArray() {
    return fLinePathFigures;
  }

  /**
   * XPSGraphicsを定義します.
   * 
   * @param gcommon XPSGraphics
   */
  private void setXPSGraphics(XPSGraphics gcommon) {
    fGcommon = gcommon;
  }

  /**
   * XPSGraphicsを取得します.
   * 
   * @return XPSGraphics
   */
  private XPSGraphics getXPSGraphics() {
    return fGcommon;
  }

  /**
   * ドライバーインスタンス変数を設定します.
   * 
   * @param vdriver ドライバーインスタンス変数
   */
  public void setVfrXPSDriver(XPS vdriver) {
    fVfrXPSDriver = vdriver;
  }

  /**
   * ドライバーインスタンス変数を取得します.
   * 
   * @return ドライバーインスタンス変数
   */
  public XPS getVfrXPSDriver() {
    return fVfrXPSDriver;
  }

  /**
   * x方向の調整値を設定します.
   * 
   * @param adjustx X方向の調整値
   */
  private void setAdjustX(double adjustx) {
    fAdjustx = adjustx;
  }

  /**
   * x方向の調整値を取得します.<br>
   * fAdjustxのgetterです.
   * 
   * @return X方向の調整値
   */
  private double getAdjustX() {
    return fAdjustx;
  }

  /**
   * y方向の調整値を設定します.
   * 
   * @param adjusty Y方向の調整値
   */
  private void setAdjustY(double adjusty) {
    fAdjusty = adjusty;
  }

  /**
   * y方向の調整値を取得します.<br>
   * fAdjustyのgetterです.
   * 
   * @return y方向の調整値
   */
  private double getAdjustY() {
    return fAdjusty;
  }

  /**
   * XPSでのエンドキャップタイプを取得します.<br>
   * <ul>
   * <li>1 : 丸め</li>
   * <li>2 : 四角</li>
   * <li>その他 : 平ら(0)</li>
   * </ul>
   * 
   * @param endCap endCap
   * @return エンドキャップのタイプ
   */
  public int getXPSCapType(int endCap) {
    // Codes 1 and 2 pass through, and every other value, negatives included, becomes 0.
    switch (endCap) {
      case 1:
        return 1;
      case 2:
        return 2;
      default:
        return 0;
    }
  }

  /**
   * XPSのStrokeに置き換えるためのStrokeをセットします.
   * 
   * @param xpsStroke XPS Stroke
   */
  private void setXPSStroke(XPSStroke xpsStroke) {
    fXPSStroke = xpsStroke;
  }

  /**
   * XPSのStrokeを取得します.
   * 
   * @return XPSのStroke
   */
  private XPSStroke getXPSStroke() {
    return fXPSStroke;
  }

  /**
   * 色を変更します.
   * 
   * @param color 色
   */
  public void setColor(RGBColor color) {
    // Switches the brush type, so a gradient, tiling or image brush set earlier stays stored but
    // is no longer used.
    fColor = color;
    setCurrentBrushType(COLOR_BRUSH);
  }

  /**
   * 色を取得します.
   * 
   * @return 色
   */
  public RGBColor getColor() {
    return fColor;
  }

  /**
   * 使用する線の属性を設定します.
   * 
   * @param lineWidth lineWidth
   * @param endCap endCap
   * @param lineJoin lineJoin
   * @param miterLimit miterLimit
   * @param delta delta
   * @param dashIndex dashIndex
   */
  public void setStroke(float lineWidth,
      int /* CapStyle */ endCap, int lineJoin,
      float miterLimit, float delta, int dashIndex) {
    XPSStroke xpsStroke = new XPSStroke();

    // Width is converted to points; both line ends get the same cap code and the join is always
    // Round.
    xpsStroke.setWidth(getVfrXPSDriver().dotToPoint(lineWidth));
    xpsStroke.setStartCap(new XPSCap(getXPSCapType(endCap)));
    xpsStroke.setEndCap(new XPSCap(getXPSCapType(endCap)));
    xpsStroke.setJoinType("Round");

    float[] dash = null;

    if (dashIndex == 0) {
      dash = new float[0];
    }

    // Indexes below 6 select a pattern from the XPSGraphics dash table; 6 and above use the
    // annotation pattern.
    if (dashIndex < 6) { // 普遍な線種
      dash = getXPSGraphics().dashArray[dashIndex];
    } else { // その他の線種
      dash = GraphicDefinition.ANNOTATION_DASH;
    }

    // Each entry is converted to points. A single zero entry marks the whole pattern invalid, and
    // an invalid or empty pattern leaves the stroke solid.
    double[] xpsDash = new double[dash.length];
    boolean validDash = true;

    for (int i = 0; i < xpsDash.length; i++) {
      xpsDash[i] = dash[i];
      // XPSの単位に変換します
      xpsDash[i] = getVfrXPSDriver().dotToPoint(xpsDash[i]);

      if (xpsDash[i] == 0) {
        validDash = false;

        break;
      }
    }

    if (xpsDash != null && validDash && xpsDash.length > 0) {
      xpsStroke.setDashArray(xpsDash);
      // Dashes get cap code 0 no matter which end cap was chosen.
      xpsStroke.setDashCap(new XPSCap(0));
    }

    // Replaces the previous stroke object, so brushes attached to the old one by earlier draws are
    // not carried over.
    setXPSStroke(xpsStroke);
  }

  /**
   * 使用する線の属性を設定します.
   *
   * @param lineWidth lineWidth
   * @param endCap endCap
   * @param lineJoin lineJoin
   * @param miterLimit miterLimit
   * @param dash dash
   * @param delta delta
   */
  public void setStroke(float lineWidth, int /* CapStyle */ endCap,
      int lineJoin, float miterLimit, float[] dash, float delta) {
    // This overload only prints a warning, and the current stroke is kept as it was.
    getVfrXPSDriver().warningPrint(
        "setStroke(float lineWidth, int endCap, int "
            + "lineJoin,float miterLimit, float[] dashPattern, float dashPhase) "
            + "is unsupported method.");
  }

  /**
   * クリップを設定します.
   * 
   * @param s 範囲(図形)
   * @throws Throwable 例外
   */
  public void clip(Shape s) throws Throwable {
    // A shape replaces the current clip, or starts the list when none exists; null is forwarded to
    // setClip.
    if (s == null) { // スタックをリセットする
      setClip(s);
    } else {
      changeCurrentClip(s);
    }
  }

  /**
   * クリップを設定します.
   * 
   * @param s 範囲(図形)
   * @throws Throwable 例外
   */
  public void setClip(Shape s) throws Throwable {
    // A shape is appended and becomes current; setXPSClip ignores null, so null leaves the clip
    // list as it is.
    if (s != null) { // クリップの設定または変更
      setXPSClip(s);
    } else { // 指定されたクリップをリセットする
      setXPSClip(null);
    }
  }

  /**
   * 現在のクリップを取得します.
   * 
   * @return 現在のクリップ
   * @throws Throwable 例外
   */
  public Shape getClip() throws Throwable {
    Shape shape = null;

    // Returns the current shape in dot units, or null when the list is missing or empty.
    if (fXPSClipArray != null && fXPSClipArray.size() > 0) {
      shape = (Shape) fXPSClipArray.get(getCurrentClipIndex());
    }

    return shape;
  }

  /**
   * 現在のクリップを変更します.
   * 
   * @param s 図形
   * @throws Throwable 例外
   */
  public void resetClip(Shape s) throws Throwable {
    clip(s);
  }

  /**
   * クリップを変更します.
   * 
   * @param s 図形
   */
  private void changeCurrentClip(Shape s) {
    // Replacing in place keeps the list size the same; the first call creates the list through
    // setXPSClip.
    if (fXPSClipArray == null) {
      setXPSClip(s);
    } else {
      fXPSClipArray.set(getCurrentClipIndex(), s);
    }
  }

  /**
   * クリップの配列にクリップを設定します.
   * 
   * @param s 現在のクリップ対象(図形)
   */
  private void setXPSClip(Shape s) {
    if (s == null) {
      return;
    }

    if (fXPSClipArray == null) {
      fXPSClipArray = new ArrayList();
    }

    // The new shape's index is the size before adding, so it becomes the current clip.
    setCurrentClipIndex(fXPSClipArray.size());
    fXPSClipArray.add(s);
  }

  /**
   * 現在のクリップからクリップコンポーネントを作成します.
   * 
   * @return クリップコンポーネント
   * @throws Throwable 例外
   */
  private XPSClipComponent getXPSClip() throws Throwable {
    // Builds a new clip component from the current shape on every call, converting it to points
    // with the offset; returns null when there is no clip.
    XPSClipComponent clip = null;

    if (fXPSClipArray == null) {
      return clip;
    }

    if (fXPSClipArray.size() == 0) {
      return clip;
    }

    if (0 > getCurrentClipIndex()) {
      return clip;
    }

    clip = new XPSClipComponent();

    Shape s = getClip();
    commonDraw(new GeneralPath(s), clip);

    return clip;
  }

  /**
   * 現在のクリップインデックスを設定します.
   * 
   * @param index 現在のクリップインデックス
   */
  private void setCurrentClipIndex(int index) {
    // A negative index drops the whole clip list.
    fCurrentClipIndex = index;

    if (index < 0) {
      fXPSClipArray = null;
    }
  }

  /**
   * 現在のクリップインデックスを取得します.
   * 
   * @return 現在のクリップインデックス
   */
  private int getCurrentClipIndex() {
    return fCurrentClipIndex;
  }

  /**
   * イメージファイル(GIF, PNG, JPG, TIFF, BMP等)の任意の領域に重ね塗りを設定します.
   * 
   * @param drawarea 塗りつぶし領域
   * @param filepath filepath
   * @param marginapply マージンを適用する(true), しない(false)
   * @param eraseMode eraseMode
   * @param viewMode viewMode
   * @param viewIndex viewIndex
   * @return 成功 true : 失敗 false
   * @throws Throwable 例外
   */
  public boolean setImageTiling(Rectangle2D.Double drawarea, String filepath,
      boolean marginapply, boolean eraseMode, int viewMode, int viewIndex)
      throws Throwable {
    Image image;
    File imagefile = new File(filepath);

    // A missing file returns false before any brush state is touched.
    if (!imagefile.exists()) {
      return false;
    }

    File tmp_file = null;

    try {
      // When the driver requires conversion, the image is decoded, re-encoded to PNG in memory and
      // decoded again from those bytes.
      if (getVfrXPSDriver().isImageCompulsorilyConvert()) {
        Image temporary_image = XPSImageComponent.createImage(imagefile
            .getAbsolutePath());
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        ByteArrayInputStream inputstream = new ByteArrayInputStream(
            temporary_image.getBytes());
        XPSImageComponent.convertImage(inputstream, outputstream, "png");
        inputstream.close();
        inputstream = null;
        outputstream.flush();
        outputstream.close();
        image = XPSImageComponent.createImage(new ByteArrayInputStream(
            outputstream.toByteArray()));
        outputstream = null;
      } else {
        image = XPSImageComponent.createImage(imagefile.getAbsolutePath());
      }
    } catch (XPSUnsupportedImageTypeException e) {
      // Formats the image component rejects are decoded through JAI from the file bytes, or
      // through ImageIO if JAI fails. The result is written to a temporary PNG, loaded from it,
      // and the temporary file is deleted. Any failure is rethrown to the caller.
      BufferedImage bufferedimage = null;
      SeekableStream stream = null;

      try { /* bmp以外の画像を読み込むための処理 */
        byte imageData[] = XPS.getFileImage(imagefile.getAbsolutePath());
        stream = SeekableStream.wrapInputStream(new ByteArrayInputStream(
            imageData), true);
        PlanarImage planarimage = JAI.create("stream", stream);
        bufferedimage = planarimage.getAsBufferedImage();
      } catch (Throwable ex) {
        try {
          bufferedimage = ImageIO.read(new File(imagefile.getAbsolutePath()));
        } catch (IOException ie) {
          throw ie;
        }
      } finally {
        if (stream != null) {
          stream.close();
        }

        stream = null;
      }

      try {
        tmp_file = TemporaryFile.createTempFile("svfxps_G_drawImage_tmp",
            ".png");

        ImageIO.write(bufferedimage, "png", tmp_file);
        image = XPSImageComponent.createImage(tmp_file.getAbsolutePath());
      } catch (Throwable tmpe) {
        throw tmpe;
      } finally {

        if (tmp_file != null) {
          tmp_file.delete();
        }
      }
    } catch (Throwable t) {
      throw t;
    }

    XPSImageBrush imageBrush = new XPSImageBrush();
    imageBrush.setImage(image);

    boolean isEntry = true;
    XPS driver = getVfrXPSDriver();

    // The driver keeps one entry per image path. A new image is marked as an entry resource and
    // flagged, so fill registers it after drawing; a known one reuses the stored source attribute
    // and name and is not embedded again.
    if (!driver.existsImageEntry(imagefile.getAbsolutePath())) {
      imageBrush.isEntryResource(true);
      isEntry = true;
    } else {
      imageBrush.setImageSourcePathAttribute(driver.getImageEntryAttribute(imagefile.getAbsolutePath()));
      imageBrush.setImageName(driver.getImageEntryName(imagefile.getAbsolutePath()));
      imageBrush.isEntryResource(false);
      isEntry = false;
    }

    isNotImageBrushEntry(isEntry);

    // The view box covers the whole image at its own pixel size.
    XPSViewBox viewbox = new XPSViewBox(0, 0, image.getWidth(), image
        .getHeight());
    imageBrush.setViewBox(viewbox);

    XPSViewPort viewport = null;
    Rectangle2D.Double drawAreaB = new Rectangle2D.Double();
    double ratio = -1.0;

    // Mode 0 with index 0 ignores drawarea and tiles the image from the origin, at image size
    // times four times metricsRatio, with tile mode 1. Mode 0 with any other index, and mode 1,
    // use drawarea converted to points as the viewport.
    if (viewMode == 0) { // drawareaにイメージの開始座標
      if (viewIndex == 0) {
        ratio = getXPSGraphics().metricsRatio * 4;

        drawAreaB.x = 0;
        drawAreaB.y = 0;
        drawAreaB.width = image.getWidth() * ratio;
        drawAreaB.height = image.getHeight() * ratio;

        imageBrush.setTileMode(1);
      } else { // 入れかえ
        drawAreaB.x = driver.dotToPoint(drawarea.x);
        drawAreaB.y = driver.dotToPoint(drawarea.y);
        drawAreaB.width = driver.dotToPoint(drawarea.width);
        drawAreaB.height = driver.dotToPoint(drawarea.height);
      }
    } else if (viewMode == 1) { // drawareaのサイズがイメージ(何枚も)
      drawAreaB.x = driver.dotToPoint(drawarea.x);
      drawAreaB.y = driver.dotToPoint(drawarea.y);
      drawAreaB.width = driver.dotToPoint(drawarea.width);
      drawAreaB.height = driver.dotToPoint(drawarea.height);
    } else if (viewMode == 2) { // 縦横

      // Mode 2 keeps the aspect ratio by fixing one side to drawarea. Indexes 2 and 3 take the
      // area height and scale the width: a 200 by 100 image in an area 50 points high gets width
      // 200 × 50 / 100 = 100. Index 3 starts at the right edge of the area. Indexes 4 and 5 take
      // the area width and scale the height, and index 5 starts at the bottom edge. Other indexes
      // throw.
      switch (viewIndex) {
        case 2: // 左上
          drawAreaB.x = driver.dotToPoint(drawarea.x);
          drawAreaB.y = driver.dotToPoint(drawarea.y);
          drawAreaB.width = image.getWidth()
              * (Math.abs(driver.dotToPoint(drawarea.height)) / image
                  .getHeight());
          drawAreaB.height = driver.dotToPoint(drawarea.height);

          break;

        case 3: // 右上
          drawAreaB.x = driver.dotToPoint(
              drawarea.x + drawarea.width);
          drawAreaB.y = driver.dotToPoint(drawarea.y);
          drawAreaB.width = image.getWidth()
              * (Math.abs(driver.dotToPoint(drawarea.height)) / image
                  .getHeight());
          drawAreaB.height = driver.dotToPoint(drawarea.height);

          break;

        case 4: // 左上
          drawAreaB.x = driver.dotToPoint(drawarea.x);
          drawAreaB.y = driver.dotToPoint(drawarea.y);
          drawAreaB.width = driver.dotToPoint(drawarea.width);
          drawAreaB.height = image.getHeight()
              * (Math.abs(driver.dotToPoint(drawarea.width)) / image
                  .getWidth());

          break;

        case 5: // 左下
          drawAreaB.x = driver.dotToPoint(drawarea.x);
          drawAreaB.y = driver.dotToPoint(
              drawarea.y + drawarea.height);
          drawAreaB.width = driver.dotToPoint(drawarea.width);
          drawAreaB.height = image.getHeight()
              * (Math.abs(driver.dotToPoint(drawarea.width)) / image
                  .getWidth());

          break;

        default:
          throw new XPSException(
              "unsupported image tiling fitting align.");
      }

      imageBrush.setTileMode(1);
    }

    // The offset is added after every branch, so every mode, including the origin tile, is shifted
    // by it. A viewMode other than 0, 1 or 2 leaves a zero-sized viewport at the offset.
    drawAreaB.x += getAdjustX();
    drawAreaB.y += getAdjustY();

    viewport = new XPSViewPort(drawAreaB.x, drawAreaB.y, drawAreaB.width,
        drawAreaB.height);

    imageBrush.setViewPort(viewport);

    // setImageBrush already makes IMAGE_BRUSH current; the path is kept so fill can register the
    // image under it.
    setImageBrush(imageBrush);
    setImageBrushImageFilePath(imagefile.getAbsolutePath());

    setCurrentBrushType(IMAGE_BRUSH);

    return true;
  }

  /**
   * ブラシのイメージがまだXPSドキュメントのリソースエントリとして定義されていなければ<br>
   * このフィールドをtrueにします.
   * 
   * @param value value
   */
  private void isNotImageBrushEntry(boolean value) {
    fNotImageBrushEntry = value;
  }

  /**
   * イメージブラシのエントリ処理をしなければいけないかどうかを判定します.
   *
   * @return エントリ処理をしなければいけなければtrue; そうでなければfalse;
   */
  private boolean isNotImageBrushEntry() {
    return fNotImageBrushEntry;
  }

  /**
   * イメージファイルの設定された領域に、指定された角度で、 外部イメージを挿入する.<br>
   * 座標はイメージの中心座標です.
   * 
   * @param anchorx anchorx
   * @param anchory anchory
   * @param width width
   * @param height height
   * @param angle angle
   * @param filepath filepath
   * @throws Throwable 例外
   */
  public void drawImage(double anchorx, double anchory, double width,
      double height, double angle, String filepath) throws Throwable {
    XPS driver = getVfrXPSDriver();
    // The driver hands out one image component, and initialize resets it before each image so
    // state from an earlier call does not carry over.
    XPSImageComponent imageObject = driver.getXPSImageObject();
    Image image = null;
    File tmp_file = null;

    try {
      imageObject.initialize();

      if (getVfrXPSDriver().isImageCompulsorilyConvert()) {
        Image temporary_image = XPSImageComponent.createImage(filepath);
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        ByteArrayInputStream inputstream = new ByteArrayInputStream(
            temporary_image.getBytes());
        XPSImageComponent.convertImage(inputstream, outputstream, "png");
        inputstream.close();
        inputstream = null;
        outputstream.flush();
        outputstream.close();
        image = XPSImageComponent.createImage(new ByteArrayInputStream(
            outputstream.toByteArray()));
        outputstream = null;
      } else {
        image = XPSImageComponent.createImage(filepath);
      }
    } catch (FileNotFoundException fe) {
      // A missing file is reported as a warning with driver return code -31, and nothing is drawn.
      driver.warningPrint(fe);
      driver.setDriverReturnCode(-31);

      return;
    } catch (XPSUnsupportedImageTypeException e) {
      // Same fallback decoding as setImageTiling, but every failure here prints a warning and
      // returns instead of throwing.
      BufferedImage bufferedimage = null;
      SeekableStream stream = null;

      try { /* bmp以外の画像を読み込むための処理 */
        byte imageData[] = XPS.getFileImage(filepath);
        stream = SeekableStream.wrapInputStream(new ByteArrayInputStream(
            imageData), true);
        PlanarImage planarimage = JAI.create("stream", stream);
        bufferedimage = planarimage.getAsBufferedImage();
      } catch (Throwable ex) {
        try {
          bufferedimage = ImageIO.read(new File(filepath));
        } catch (IOException ie) {
          driver.warningPrint(e);

          return;
        }
      } finally {
        if (stream != null) {
          stream.close();
        }

        stream = null;
      }

      try {

        // ImageIO.read can return null when no reader fits, so it is tried again here; an image
        // that is still null makes ImageIO.write throw, which the catch below reports.
        if (bufferedimage == null) {
          bufferedimage = ImageIO.read(new File(filepath));
        }

        tmp_file = TemporaryFile.createTempFile("svfxps_G_drawImage_tmp",
            ".png");

        ImageIO.write(bufferedimage, "png", tmp_file);
        image = XPSImageComponent.createImage(tmp_file.getAbsolutePath());
      } catch (Throwable tmpe) {
        driver.warningPrint(e);

        return;
      } finally {

        if (tmp_file != null) {
          tmp_file.delete();
        }
      }
    } catch (Throwable t) {
      driver.warningPrint(t);

      return;
    }

    boolean isEntry = true;

    // Known paths reuse the driver's stored source attribute and name. New ones are embedded, and
    // they are added to the entry list only after the component is drawn.
    if (!driver.existsImageEntry(filepath)) {
      imageObject.isEntryResource(true);
      isEntry = true;
    } else {
      imageObject.setImageSourcePathAttribute(driver.getImageEntryAttribute(filepath));
      imageObject.setImageName(driver.getImageEntryName(filepath));
      imageObject.isEntryResource(false);
      isEntry = false;
    }

    imageObject.setImage(image);

    XPSTransform transform = new XPSTransform();
    // The anchor is the image center, so the top-left corner is the anchor minus half the size:
    // anchor (100,100) with width 40 and height 20 gives (80,90) in dots before conversion.
    double sx = driver.dotToPoint(anchorx - width / 2);
    double sy = driver.dotToPoint(anchory - height / 2);

    // For a nonzero angle, the top-left corner is passed to Utility.rotate with the converted
    // anchor as the first point and the negated angle in radians; the transform gets the negated
    // angle as well.
    if (angle != 0) {
      double radian = -Math.toRadians(angle);

      Point2D.Double start = Utility.rotate(driver.dotToPoint(anchorx),
          driver.dotToPoint(anchory), radian, sx, sy);
      sx = start.x;
      sy = start.y;
    }

    transform.setStartX(sx + getAdjustX());
    transform.setStartY(sy + getAdjustY());
    transform.setAngle(-angle);
    transform.transform();
    imageObject.setTransform(transform);

    // The position is read back from the transform after transform() runs, so the component uses
    // whatever start point the transform computed.
    imageObject.setX(transform.getStartX());
    imageObject.setY(transform.getStartY());
    imageObject.setWidth(driver.dotToPoint(width));
    imageObject.setHeight(driver.dotToPoint(height));
    driver.drawXPSComponent(imageObject);

    if (isEntry) {
      driver.addImageEntryList(filepath, imageObject.getImageSourcePathAttribute(),
          imageObject.getImageName());
    }
  }

  /**
   * イメージファイルの設定された領域に、指定された角度で、 外部イメージを挿入する.<br>
   * 座標はイメージの中心座標です.
   * 
   * @param anchorx anchorx
   * @param anchory anchory
   * @param width width
   * @param height height
   * @param angle angle
   * @param foreColor foreColor
   * @param filepath filepath
   * @throws Throwable 例外
   */
  public void drawImage(double anchorx, double anchory, double width,
      double height, double angle, Color foreColor, String filepath)
      throws Throwable {
    // Set when a one-bit indexed image goes through the recolor path; such an image is embedded
    // again and registered under its temporary file name instead of the source path.
    boolean cache_entry = false;

    XPS driver = getVfrXPSDriver();
    XPSImageComponent imageObject = driver.getXPSImageObject();
    Image image = null;
    File tmp_file = null;

    try {
      imageObject.initialize();

      if (getVfrXPSDriver().isImageCompulsorilyConvert()) {
        Image temporary_image = XPSImageComponent.createImage(filepath);
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        ByteArrayInputStream inputstream = new ByteArrayInputStream(
            temporary_image.getBytes());
        XPSImageComponent.convertImage(inputstream, outputstream, "png");
        inputstream.close();
        inputstream = null;
        outputstream.flush();
        outputstream.close();
        image = XPSImageComponent.createImage(new ByteArrayInputStream(
            outputstream.toByteArray()));
        outputstream = null;
      } else {
        image = XPSImageComponent.createImage(filepath);
      }
    } catch (FileNotFoundException fe) {
      driver.warningPrint(fe);
      driver.setDriverReturnCode(-31);

      return;
    } catch (XPSUnsupportedImageTypeException e) {
      ColorModel colorModel = null;
      // A null result from GraphicUtility.getBufferedImage ends the call without a warning.
      BufferedImage bufferedimage = GraphicUtility.getBufferedImage(filepath);
      BufferedImage monoimage = null;

      if (bufferedimage == null) {
        return;
      }

      colorModel = bufferedimage.getColorModel();

      // Only one-bit indexed images are recolored, and cache_entry is set for every one of them,
      // even when the palette check below changes nothing.
      if (colorModel.getPixelSize() == 1) {
        if (colorModel instanceof IndexColorModel) {
          cache_entry = true;

          IndexColorModel imageColorModel = (IndexColorModel) colorModel;

          if (imageColorModel.getMapSize() == 2) { /* 白黒２のみ */
            byte color_red[] = new byte[2];
            byte color_green[] = new byte[2];
            byte color_blue[] = new byte[2];
            imageColorModel.getReds(color_red);
            imageColorModel.getGreens(color_green);
            imageColorModel.getBlues(color_blue);
            int replace_white = -1;

            // A signed byte of -1 is 255, so this matches a palette of exactly black and white in
            // either order. The black entry gets foreColor, and the white index becomes the
            // transparent pixel of the new color model; any other palette is left as it is.
            if ((color_red[0] == 0) && (color_green[0] == 0)
                && (color_blue[0] == 0) && (color_red[1] == -1)
                && (color_green[1] == -1) && (color_blue[1] == -1)) {
              replace_white = 1;
            } else if ((color_red[1] == 0) && (color_green[1] == 0)
                && (color_blue[1] == 0) && (color_red[0] == -1)
                && (color_green[0] == -1) && (color_blue[0] == -1)) {
              replace_white = 0;
            }

            if (replace_white != -1) {
              if (replace_white == 0) {
                color_red[1] = (byte) foreColor.getRed();
                color_green[1] = (byte) foreColor.getGreen();
                color_blue[1] = (byte) foreColor.getBlue();

                imageColorModel = new IndexColorModel(1, 2, color_red,
                    color_green, color_blue, 0);
              } else {
                color_red[0] = (byte) foreColor.getRed();
                color_green[0] = (byte) foreColor.getGreen();
                color_blue[0] = (byte) foreColor.getBlue();

                imageColorModel = new IndexColorModel(1, 2, color_red,
                    color_green, color_blue, 1);
              }

              colorModel = imageColorModel;
            }
          }
        }
      }

      // Pairs the color model, replaced or not, with the image's raster data, so pixel indexes
      // stay the same and only their colors change.
      monoimage = new BufferedImage(colorModel,
          bufferedimage.copyData(bufferedimage.getRaster()),
          colorModel.isAlphaPremultiplied(), null);

      BufferedImage tmpimage = null;
      bufferedimage = null;

      SeekableStream stream = null;

      // The image is re-encoded through GraphicUtility.getImageData and read back with JAI; if
      // that fails, the image is used as built.
      try { /* bmp以外の画像を読み込むための処理 */
        byte imageData[] = GraphicUtility.getImageData(monoimage, 0,
            true);
        stream = SeekableStream.wrapInputStream(new ByteArrayInputStream(
            imageData), true);
        PlanarImage planarimage = JAI.create("stream", stream);
        tmpimage = planarimage.getAsBufferedImage();
      } catch (Throwable ex) {
        tmpimage = monoimage;
      } finally {
        if (stream != null) {
          stream.close();
        }

        stream = null;
      }

      try {

        if (tmpimage == null) {
          tmpimage = monoimage;
        }

        tmp_file = TemporaryFile.createTempFile("svfxps_G_drawImage_tmp",
            ".png");

        ImageIO.write(tmpimage, "png", tmp_file);
        image = XPSImageComponent.createImage(tmp_file.getAbsolutePath());
        tmpimage = null;
      } catch (Throwable tmpe) {
        // A failure reports the original unsupported-type exception, removes the temporary file
        // and draws nothing.
        driver.warningPrint(e);

        if (tmp_file != null) {
          tmp_file.delete();
        }

        return;
      }
    } catch (Throwable t) {
      driver.warningPrint(t);

      if (tmp_file != null) {
        tmp_file.delete();
      }

      return;
    }

    boolean isEntry = true;

    // A recolored image always gets a new resource because its pixels depend on foreColor;
    // otherwise, known paths reuse the stored entry as in the other overload.
    if (!driver.existsImageEntry(filepath) && !cache_entry) {
      imageObject.isEntryResource(true);
      isEntry = true;
    } else if (cache_entry) {
      imageObject.isEntryResource(true);
      isEntry = true;
    } else {
      imageObject.setImageSourcePathAttribute(driver.getImageEntryAttribute(filepath));
      imageObject.setImageName(driver.getImageEntryName(filepath));
      imageObject.isEntryResource(false);
      isEntry = false;
    }

    imageObject.setImage(image);

    XPSTransform transform = new XPSTransform();
    double sx = driver.dotToPoint(anchorx - width / 2);
    double sy = driver.dotToPoint(anchory - height / 2);

    if (angle != 0) {
      double radian = -Math.toRadians(angle);

      Point2D.Double start = Utility.rotate(driver.dotToPoint(anchorx),
          driver.dotToPoint(anchory), radian, sx, sy);
      sx = start.x;
      sy = start.y;
    }

    transform.setStartX(sx + getAdjustX());
    transform.setStartY(sy + getAdjustY());
    transform.setAngle(-angle);
    transform.transform();
    imageObject.setTransform(transform);

    imageObject.setX(transform.getStartX());
    imageObject.setY(transform.getStartY());
    imageObject.setWidth(driver.dotToPoint(width));
    imageObject.setHeight(driver.dotToPoint(height));
    driver.drawXPSComponent(imageObject);

    if (isEntry && !cache_entry) {
      driver.addImageEntryList(filepath, imageObject.getImageSourcePathAttribute(),
          imageObject.getImageName());
    }

    // Recolored images are registered under the temporary file's name, which is why that file is
    // deleted only after this step.
    if (isEntry && cache_entry) {
      driver.addImageEntryList(tmp_file.getName(),
          imageObject.getImageSourcePathAttribute(),
          imageObject.getImageName());
    }

    if (tmp_file != null) {
      tmp_file.delete();
    }
  }

  /**
   * ビットマップイメージを一時ファイルに書き出し、イメージの設定された領域に、指定された角度で挿入する.<br>
   * 座標はイメージの中心座標です.
   * 
   * @param anchorx anchorx
   * @param anchory anchory
   * @param width 幅
   * @param height 高さ
   * @param angle 角度
   * @param bmpimage ＢＭＰイメージ
   * @throws Throwable 例外
   */
  public void drawImage(double anchorx, double anchory, double width,
      double height, double angle, BitmapImage bmpimage) throws Throwable {
    XPS driver = getVfrXPSDriver();
    // The bit count decides below whether white is handed to Image.setPenetrationColor.
    boolean monoimage = bmpimage.getBitCount() == 1 ? true : false;

    File bmp_file = null;
    File tmp_file = null;

    try {
      // The bitmap is written to a temporary BMP and read back through JAI, or through ImageIO if
      // JAI fails, to get a BufferedImage.
      bmp_file = TemporaryFile.createTempFile("svfxps_G_drawImage_tmp", ".bmp");
      bmpimage.createFile(bmp_file);

      SeekableStream stream = null;
      BufferedImage image = null;

      try { /* bmp以外の画像を読み込むための処理 */
        byte[] imageData = XPS.getFileImage(bmp_file
            .getAbsolutePath());
        stream = SeekableStream.wrapInputStream(new ByteArrayInputStream(
            imageData), true);
        PlanarImage planarimage = JAI.create("stream", stream);
        image = planarimage.getAsBufferedImage();
      } catch (Throwable ex) {
        image = ImageIO.read(bmp_file);
      } finally {
        if (stream != null) {
          stream.close();
        }

        stream = null;
      }

      if (image == null) {
        driver.warningPrint("create graphics mode temporary image error!!.");

        return;
      }

      // For one-bit bitmaps, the image is passed through Image.setPenetrationColor with white's
      // RGB value before encoding.
      if (monoimage) {
        image = Image.setPenetrationColor(image, Color.WHITE.getRGB());
      }

      // The result is written to a temporary PNG and drawn through the path overload, which embeds
      // and registers it under that temporary path.
      tmp_file = TemporaryFile.createTempFile("svfxps_G_drawImage_tmp",
          ".png");
      ImageIO.write(image, "png", tmp_file);

      drawImage(anchorx, anchory, width, height, angle, tmp_file
          .getAbsolutePath());
    } catch (Exception e) {
      // Exceptions are printed as warnings and end the call; Errors propagate. In both cases the
      // finally block removes both temporary files.
      driver.warningPrint(e);

      if (bmp_file != null) {
        bmp_file.delete();
        bmp_file = null;
      }

      if (tmp_file != null) {
        tmp_file.delete();
        tmp_file = null;
      }

      return;
    } finally {

      if (bmp_file != null) {
        bmp_file.delete();
        bmp_file = null;
      }

      if (tmp_file != null) {
        tmp_file.delete();
        tmp_file = null;
      }
    }
  }

  /**
   * ビットマップイメージを一時ファイルに書き出し、イメージの設定された領域に、指定された角度で挿入する.
   * <br>
   * 座標はイメージの中心座標です.
   *
   * @param anchorx anchorx
   * @param anchory anchory
   * @param width 幅
   * @param height 高さ
   * @param angle 角度
   * @param foreColor foreColor
   * @param bmpimage ＢＭＰイメージ
   * @throws Throwable throwable
   */
  public void drawImage(double anchorx, double anchory, double width,
      double height, double angle, Color foreColor,
      BitmapImage bmpimage) throws Throwable {
    XPS driver = getVfrXPSDriver();
    boolean monoimage = bmpimage.getBitCount() == 1 ? true : false;

    File bmp_file = null;
    File tmp_file = null;

    try {
      bmp_file = TemporaryFile.createTempFile("svfxps_G_drawImage_tmp", ".bmp");
      bmpimage.createFile(bmp_file);

      SeekableStream stream = null;
      BufferedImage image = null;

      try { /* bmp以外の画像を読み込むための処理 */
        byte[] imageData = XPS.getFileImage(bmp_file
            .getAbsolutePath());
        stream = SeekableStream.wrapInputStream(new ByteArrayInputStream(
            imageData), true);
        PlanarImage planarimage = JAI.create("stream", stream);
        image = planarimage.getAsBufferedImage();
      } catch (Throwable ex) {
        image = ImageIO.read(bmp_file);
      } finally {
        if (stream != null) {
          stream.close();
        }

        stream = null;
      }

      if (image == null) {
        driver.warningPrint("create graphics mode temporary image error!!.");

        return;
      }

      ColorModel colorModel = null;
      BufferedImage monoimage2 = null;
      colorModel = image.getColorModel();

      // Color components range from 0 to 255, so this branch is taken exactly when foreColor is
      // not pure black. A one-bit black-and-white palette then gets black replaced by foreColor
      // and white made the transparent index, as in the path overload; for pure black the else
      // branch runs.
      if ((foreColor.getRed() != 0 || foreColor.getGreen() != 0 || foreColor.getBlue() != 0)
          && !(foreColor.getRed() == -1 && foreColor.getGreen() == -1 && foreColor.getBlue() == -1)) {
        if (colorModel.getPixelSize() == 1) {
          if (colorModel instanceof IndexColorModel) {
            IndexColorModel imageColorModel = (IndexColorModel) colorModel;

            if (imageColorModel.getMapSize() == 2) { /* 白黒２のみ */
              byte color_red[] = new byte[2];
              byte color_green[] = new byte[2];
              byte color_blue[] = new byte[2];
              imageColorModel.getReds(color_red);
              imageColorModel.getGreens(color_green);
              imageColorModel.getBlues(color_blue);
              int replace_white = -1;

              if ((color_red[0] == 0) && (color_green[0] == 0)
                  && (color_blue[0] == 0) && (color_red[1] == -1)
                  && (color_green[1] == -1) && (color_blue[1] == -1)) {
                replace_white = 1;
              } else if ((color_red[1] == 0) && (color_green[1] == 0)
                  && (color_blue[1] == 0) && (color_red[0] == -1)
                  && (color_green[0] == -1) && (color_blue[0] == -1)) {
                replace_white = 0;
              }

              if (replace_white != -1) {
                if (replace_white == 0) {
                  color_red[1] = (byte) foreColor.getRed();
                  color_green[1] = (byte) foreColor.getGreen();
                  color_blue[1] = (byte) foreColor.getBlue();

                  imageColorModel = new IndexColorModel(1, 2, color_red,
                      color_green, color_blue, 0);
                } else {
                  color_red[0] = (byte) foreColor.getRed();
                  color_green[0] = (byte) foreColor.getGreen();
                  color_blue[0] = (byte) foreColor.getBlue();

                  imageColorModel = new IndexColorModel(1, 2, color_red,
                      color_green, color_blue, 1);
                }

                colorModel = imageColorModel;
              }
            }
          }
        }

        // Rebuilt even when the palette was not changed, pairing the color model with the image's
        // raster.
        monoimage2 = new BufferedImage(colorModel,
            image.copyData(image.getRaster()),
            colorModel.isAlphaPremultiplied(), null);

        image = monoimage2;
      } else {
        // For black foreColor, a one-bit bitmap is passed to Image.setPenetrationColor with white,
        // as in the overload without a color.
        if (monoimage) {
          image = Image.setPenetrationColor(image, Color.WHITE.getRGB());

        }
      }

      // Drawn through the path overload from a temporary PNG, with the same cleanup as the
      // overload without a color.
      tmp_file = TemporaryFile.createTempFile("svfxps_G_drawImage_tmp",
          ".png");
      ImageIO.write(image, "png", tmp_file);

      drawImage(anchorx, anchory, width, height, angle, tmp_file
          .getAbsolutePath());
    } catch (Exception e) {
      driver.warningPrint(e);

      if (bmp_file != null) {
        bmp_file.delete();
        bmp_file = null;
      }

      if (tmp_file != null) {
        tmp_file.delete();
        tmp_file = null;
      }

      return;
    } finally {

      if (bmp_file != null) {
        bmp_file.delete();
        bmp_file = null;
      }

      if (tmp_file != null) {
        tmp_file.delete();
        tmp_file = null;
      }
    }
  }

  /**
   * Xグラディエントを描画します.
   * 
   * @param clip クリップ
   * @throws Throwable 例外
   */
  private void fillXGradient(GeneralPath clip) throws Throwable {
    // The shape being filled becomes one clip component shared by every piece, so each rectangle
    // or triangle shows only inside that shape.
    XPSClipComponent mClip = new XPSClipComponent(); // 大元のクリップ
    commonDraw(clip, mClip);

    ArrayList paths = getXGradientPathArray();
    ArrayList brushes = getXGradientBrushArray();

    // A size mismatch between paths and brushes draws nothing.
    if (paths.size() != brushes.size()) {
      return;
    }

    XPSLinearGradientBrush xb = null;
    PathIterator iterator = null;
    int length = paths.size();

    // Each piece is sent as its own component with its own brush, in list order, so later pieces
    // paint over earlier ones where they overlap.
    for (int k = 0; k < length; k++) {
      iterator = (PathIterator) paths.get(k);
      xb = (XPSLinearGradientBrush) brushes.get(k);

      XPSGraphicsComponent graphics = new XPSGraphicsComponent();
      graphics.setFillBrush(xb);
      commonDraw(iterator, graphics);
      graphics.setClip(mClip);
      getVfrXPSDriver().drawXPSComponent(graphics);
    }
  }

  /**
   * 塗りつぶしをします.
   * 
   * @param clip shape
   * @throws Throwable 例外
   */
  public void fill(GeneralPath clip) throws Throwable {
    // A null shape draws nothing.
    if (clip == null) {
      return;
    }

    // X gradients are drawn as several clipped pieces instead of one component.
    if (getCurrentBrushType() == X_GRADIENT_BRUSH) {
      fillXGradient(clip);

      return;
    }

    XPSGraphicsComponent graphics = new XPSGraphicsComponent();

    commonDraw(clip, graphics);
    graphics.setClip(getXPSClip());

    // The first branch whose brush type matches and whose field is set supplies the fill; if none
    // matches, the component is drawn with no fill brush.
    if (getLinearGradientBrush() != null
        && getCurrentBrushType() == LINEAR_GRADIENT_BRUSH) {
      graphics.setFillBrush(getLinearGradientBrush());
    } else if (getRadialGradientBrush() != null
        && getCurrentBrushType() == RADIAL_GRADIENT_BRUSH) {
      graphics.setFillBrush(getRadialGradientBrush());
    } else if (getVisualBrush() != null
        && getCurrentBrushType() == VISUAL_BRUSH) {
      graphics.setFillBrush(getVisualBrush());
    } else if (getColor() != null && getCurrentBrushType() == COLOR_BRUSH) {
      graphics.setFillBrush(new XPSColorBrush(getColor()));
    } else if (getImageBrush() != null
        && getCurrentBrushType() == IMAGE_BRUSH) {
      graphics.setFillBrush(getImageBrush());
    }

    PathIterator iterator = clip.getPathIterator(new AffineTransform());

    // Even-odd winding maps to fill rule 1 and non-zero winding to fill rule 0.
    if (iterator.getWindingRule() == PathIterator.WIND_EVEN_ODD) {
      graphics.setFillRule(1);
    } else if (iterator.getWindingRule() == PathIterator.WIND_NON_ZERO) {
      graphics.setFillRule(0);
    }

    getVfrXPSDriver().drawXPSComponent(graphics);

    // 注：イメージブラシがXPSドキュメントのイメージエントリーかどうかの判断
    // あとに配置待ちです。EntryListに追加させなければいけません。
    if (isNotImageBrushEntry() && getImageBrush() != null
        && getCurrentBrushType() == IMAGE_BRUSH) {
      getVfrXPSDriver().addImageEntryList(
          getImageBrushImageFilePath(), getImageBrush()
              .getImageSourcePathAttribute(),
          getImageBrush().getImageName());
    }
  }

  /**
   * 線を引きます.<br>
   * 座標をポイントに変換してから処理を行います.
   * 
   * @param sx start x
   * @param sy start y
   * @param ex end x
   * @param ey end y
   * @throws Throwable 例外
   */
  public void drawLine(double sx, double sy, double ex, double ey)
      throws Throwable {
    Point2D.Double point = new Point2D.Double();

    // Both endpoints are converted to points and offset, giving one open figure with a single line
    // segment.
    point.x = getVfrXPSDriver().dotToPoint(sx) + getAdjustX();
    point.y = getVfrXPSDriver().dotToPoint(sy) + getAdjustY();

    PathFigure figure = new PathFigure(point);

    point = new Point2D.Double();

    point.x = getVfrXPSDriver().dotToPoint(ex) + getAdjustX();
    point.y = getVfrXPSDriver().dotToPoint(ey) + getAdjustY();
    figure.addSegment(new LineSegment(point));

    XPSGraphicsComponent graphics = new XPSGraphicsComponent();

    // The brush is attached to the shared stroke from setStroke, so setStroke must have run first.
    // COLOR_BRUSH uses the current color; with IMAGE_BRUSH, X_GRADIENT_BRUSH or no type set, the
    // component gets no stroke.
    if (getLinearGradientBrush() != null
        && getCurrentBrushType() == LINEAR_GRADIENT_BRUSH) {
      getXPSStroke().setBrush(getLinearGradientBrush());
      graphics.setLineStroke(getXPSStroke());
    } else if (getRadialGradientBrush() != null
        && getCurrentBrushType() == RADIAL_GRADIENT_BRUSH) {
      getXPSStroke().setBrush(getRadialGradientBrush());
      graphics.setLineStroke(getXPSStroke());
    } else if (getVisualBrush() != null
        && getCurrentBrushType() == VISUAL_BRUSH) {
      getXPSStroke().setBrush(getVisualBrush());
      graphics.setLineStroke(getXPSStroke());
    } else if (getXPSStroke() != null && getCurrentBrushType() == COLOR_BRUSH) {
      getXPSStroke().setBrush(new XPSColorBrush(getColor()));
      graphics.setLineStroke(getXPSStroke());
    }

    // The current clip, if there is one, is rebuilt as a component for this line.
    graphics.setClip(getXPSClip());
    graphics.addPathFigure(figure);
    getVfrXPSDriver().drawXPSComponent(graphics);
  }

  /**
   * 線を引きます.<br>
   * 座標をポイントに変換してから処理を行います.
   * 
   * @param clip 図形
   * @throws Throwable 例外
   */
  public void draw(GeneralPath clip) throws Throwable {
    XPSGraphicsComponent graphics = new XPSGraphicsComponent();
    commonDraw(clip, graphics);
    graphics.setClip(getXPSClip());

    // Stroke selection matches drawLine: image and X gradient brush types leave the path without a
    // stroke.
    if (getLinearGradientBrush() != null
        && getCurrentBrushType() == LINEAR_GRADIENT_BRUSH) {
      getXPSStroke().setBrush(getLinearGradientBrush());
      graphics.setLineStroke(getXPSStroke());
    } else if (getRadialGradientBrush() != null
        && getCurrentBrushType() == RADIAL_GRADIENT_BRUSH) {
      getXPSStroke().setBrush(getRadialGradientBrush());
      graphics.setLineStroke(getXPSStroke());
    } else if (getVisualBrush() != null
        && getCurrentBrushType() == VISUAL_BRUSH) {
      getXPSStroke().setBrush(getVisualBrush());
      graphics.setLineStroke(getXPSStroke());
    } else if (getXPSStroke() != null && getCurrentBrushType() == COLOR_BRUSH) {
      getXPSStroke().setBrush(new XPSColorBrush(getColor()));
      graphics.setLineStroke(getXPSStroke());
    }

    getVfrXPSDriver().drawXPSComponent(graphics);
  }

  /**
   * 軌跡(パス)を追跡しながら描画します.<br>
   * 線と図形を描く時に共通するところを分離したメソッドです
   * 
   * @param clip 図形
   * @param graphics グラフィックコンポーネント
   * @throws Throwable 例外
   */
  private void commonDraw(GeneralPath clip, GraphicsComponent graphics)
      throws Throwable {
    if (clip == null) {
      return;
    }

    // The identity transform makes the iterator yield dot coordinates, which the overload below
    // converts.
    AffineTransform transform = new AffineTransform();

    commonDraw(clip.getPathIterator(transform), graphics);
  }

  /**
   * 軌跡(パス)を追跡しながら描画します.<br>
   * 線と図形を描く時に共通するところを分離したメソッドです
   * 
   * @param iterator PathIterator
   * @param graphics グラフィックコンポーネント
   * @throws Throwable 例外
   */
  private void commonDraw(PathIterator iterator, GraphicsComponent graphics)
      throws Throwable {
    if (iterator == null) {
      return;
    }

    Point2D.Double point = null;
    // currentSegment writes up to six values; all six are converted every time, and each case
    // reads only the ones its segment type uses.
    double[] coods = new double[6];
    Point2D.Double points = null;
    PathFigure figure = null;

    while (!iterator.isDone()) {
      int type = iterator.currentSegment(coods);
      // 座標をポイントに変換します.

      double[] xpspoint = convertGeneralPathToPoint(coods);

      // Every segment's points are converted to points here and get the offset inside each case.
      switch (type) {
        case PathIterator.SEG_LINETO:
          point = new Point2D.Double();

          point.x = xpspoint[0] + getAdjustX();
          point.y = xpspoint[1] + getAdjustY();
          figure.addSegment(new LineSegment(point));

          break;

        // A move starts a new figure and pushes the previous one to the component, so a path with
        // several subpaths gives several figures; the last figure is added after the loop.
        case PathIterator.SEG_MOVETO:

          if (figure == null) {
            figure = new PathFigure(new Point2D.Double(xpspoint[0]
                + getAdjustX(), xpspoint[1] + getAdjustY()));
          } else {
            graphics.addPathFigure(figure);
            figure = new PathFigure(new Point2D.Double(xpspoint[0]
                + getAdjustX(), xpspoint[1] + getAdjustY()));
          }

          break;

        // Close marks the figure closed without adding a segment.
        case PathIterator.SEG_CLOSE:
          figure.isClosed(true);

          break;

        // Quadratic segments carry one control point and the end point.
        case PathIterator.SEG_QUADTO: // 2次ベジエ曲線
          point = new Point2D.Double();

          point.x = xpspoint[0] + getAdjustX();
          point.y = xpspoint[1] + getAdjustY();

          points = new Point2D.Double();

          points.x = xpspoint[2] + getAdjustX();
          points.y = xpspoint[3] + getAdjustY();

          figure.addSegment(new QuadraticBezierSegment(point, points));

          break;

        // Cubic segments carry two control points and the end point.
        case PathIterator.SEG_CUBICTO: // 3次ベジエ曲線
          point = new Point2D.Double();

          point.x = xpspoint[0] + getAdjustX();
          point.y = xpspoint[1] + getAdjustY();

          points = new Point2D.Double();

          points.x = xpspoint[2] + getAdjustX();
          points.y = xpspoint[3] + getAdjustY();

          Point2D.Double endPoint = new Point2D.Double();

          endPoint.x = xpspoint[4] + getAdjustX();
          endPoint.y = xpspoint[5] + getAdjustY();

          figure.addSegment(new PolyBezierSegment(point, points, endPoint));

          break;

        default:
      }

      iterator.next();
    }

    graphics.addPathFigure(figure);
  }

  /**
   * ジェネラルパスから取得した座標系をポイントに変換します.
   * 
   * @param point 変換対象
   * @return 変換された座標系
   */
  private double[] convertGeneralPathToPoint(double[] point) {
    // Returns a new array and leaves the input unchanged; zero entries stay zero without a call to
    // dotToPoint, and every other entry is converted.
    double[] xpspoint = new double[point.length];

    for (int i = 0; i < point.length; i++) {
      if (point[i] == 0) {
        xpspoint[i] = 0;
      } else {
        xpspoint[i] = getVfrXPSDriver().dotToPoint(point[i]);
      }
    }

    return xpspoint;
  }

  /**
   * 文字列を描画します.
   * 
   * @param sx startx
   * @param sy starty
   * @param adjustSpacing adjustSpacing
   * @param fontSize fontSize
   * @param xZoom xzoom
   * @param yZoom yzoom
   * @param ralFont ralFont
   * @param dbcslFont dbcslFont
   * @param fontName fontName
   * @param vFontName vFontName
   * @param FullWidthFM fullWidthMetrics
   * @param HalfWidthFM halfWidthMetrics
   * @param FullWidthVFM fullWidthVMetrics
   * @param HalfWidthVFM halfWidthVmetrics
   * @param alltoFWidth alltoFWidth
   * @param alltoHWidth alltoHWidth
   * @param exactWidthSpace exactWidthSpace
   * @param defaultWidthSpace defaultWidthSpace
   * @param bold bold
   * @param italic italic
   * @param outline outline
   * @param boldWidth boldWidth
   * @param shadow shadow
   * @param writingMode writingMode
   * @param angle angle
   * @param fillFile fillFile
   * @param text text
   * @param foreColor foreColor
   * @param gradient gradient
   * @param xGradationright xGradationright
   * @param startColor startColor
   * @param endColor endColor
   * @param backColor backColor
   * @param btW btW
   * @param btH btH
   * @param name name
   * @param ralsFont ralsFont
   * @param ralsHFont ralsHFont
   * @throws Throwable 例外
   */
  public void drawText(double sx, double sy, int adjustSpacing,
      double fontSize, double xZoom, double yZoom,
      String ralFont, String dbcslFont, String fontName,
      String vFontName, FontMetrics FullWidthFM,
      FontMetrics HalfWidthFM, FontMetrics FullWidthVFM,
      FontMetrics HalfWidthVFM, boolean alltoFWidth,
      boolean alltoHWidth, double exactWidthSpace,
      double defaultWidthSpace, boolean bold, boolean italic,
      boolean outline, double boldWidth, boolean shadow,
      int writingMode, double angle, File fillFile, String text,
      Color foreColor, boolean gradient, int xGradationright,
      Color startColor, Color endColor, Color backColor, double btW,
      double btH, String name, Font ralsFont, Font ralsHFont)
      throws Throwable {
    // characterChecking true allows the whole string to go out as one text component. Outline
    // text, a nonzero character spacing, or any half-width character when the vertical font name
    // differs from fontName forces per-character drawing.
    boolean characterChecking = true;

    if (outline) {
      characterChecking = false;
    }

    if (defaultWidthSpace != 0) {
      characterChecking = false;
    }

    if (characterChecking && vFontName != null
        && vFontName.length() > 0 && !vFontName.equals(fontName)) {
      UnicodeCharacter uniChar = getXPSGraphics().getUnicodeCharacter();

      for (int j = 0; j < text.length(); j++) {
        if (uniChar.isHalfWidth(text.charAt(j))) {
          characterChecking = false;

          break;
        }
      }
    }

    if (characterChecking && writingMode == 1) {
      for (int i = 0; i < text.length(); i++) {
        char myChar = text.charAt(i);

        if (TextUtility.strRotateChars.indexOf(myChar) != -1) {
          break;
        }
      }
    }

    boolean strDrawing = false;

    // Whole-string drawing is used only when the driver's text mode is 1 and per-character drawing
    // is not forced; otherwise text is drawn one character at a time.
    if (characterChecking && getVfrXPSDriver().getDrawingModeOfTextComponent() == 1) {
      strDrawing = true;
    }

    if (strDrawing) {
      // The whole-string path passes fontName as drawString's font name and uses only the
      // full-width metrics.
      drawString(sx, sy, fontName, ralsFont, fontSize, xZoom,
          yZoom, FullWidthFM, FullWidthVFM, exactWidthSpace, bold, italic,
          shadow, writingMode, angle, fillFile, text, foreColor,
          gradient, xGradationright, startColor, endColor,
          backColor, btW, btH);
    } else {
      drawCharacter(sx, sy, adjustSpacing, fontSize, xZoom,
          yZoom, ralFont, dbcslFont, fontName, vFontName,
          FullWidthFM, HalfWidthFM, FullWidthVFM, HalfWidthVFM,
          alltoFWidth, alltoHWidth, exactWidthSpace,
          defaultWidthSpace, bold, italic, outline, boldWidth,
          shadow, writingMode, angle, fillFile, text, foreColor,
          gradient, xGradationright, startColor, endColor,
          backColor, btW, btH, name, ralsFont, ralsHFont);
    }
  }

  /**
   * 文字列を一括で描画します.
   * 
   * @param sx startx
   * @param sy starty
   * @param ralFont フォント名
   * @param ralsFont フォント
   * @param fontSize fontSize
   * @param xZoom xZoom
   * @param yZoom yZoom
   * @param FullWidthFM FullWidthFM
   * @param FullWidthVFM FullWidthVFM
   * @param exactWidthSpace メトリックスの換算値
   * @param bold bold
   * @param italic italic
   * @param shadow shadow
   * @param writingMode writingMode
   * @param angle angle
   * @param fillFile fillFile
   * @param text text
   * @param foreColor foreColor
   * @param isGradation isGradation
   * @param xGradationright xGradationright
   * @param startColor startColor
   * @param endColor endColor
   * @param backColor backColor
   * @param btW2 btW
   * @param btH2 btH
   * @throws Throwable 例外
   */
  private void drawString(double sx, double sy, String ralFont,
      Font ralsFont, double fontSize, double xZoom, double yZoom,
      FontMetrics FullWidthFM, FontMetrics FullWidthVFM,
      double exactWidthSpace, boolean bold, boolean italic, boolean shadow,
      int writingMode, double angle, File fillFile, String text,
      Color foreColor, boolean isGradation, int xGradationright,
      Color startColor, Color endColor, Color backColor, double btW2,
      double btH2) throws Throwable {
    // ft is the vertically zoomed font size; it sets how many shadow copies are drawn.
    double ft = fontSize * yZoom;
    // Metrics are divided by exactWidthSpace to bring them into the same dot units as sx and sy.
    double ascent = FullWidthFM.getAscent() / exactWidthSpace;
    double descent = FullWidthFM.getDescent() / exactWidthSpace;

    /*
     * 角度が指定された場合は、開始座標を回転させます
     */
    double direction = angle == 0 ? 0 : -Math.toRadians(angle);
    Point2D.Double point = new Point2D.Double();
    Rectangle2D.Double gradientRect = null;
    Rectangle2D.Double fillRect = null;
    double adjustGX = 0;
    double adjustGY = 0;

    // The offset is held in points, but positions here stay in dots until setX and setY convert
    // them, so it is turned back into dots first.
    adjustGX = getAdjustX() == 0 ? 0 : getVfrXPSDriver().pointToDot(getAdjustX());
    adjustGY = getAdjustY() == 0 ? 0 : getVfrXPSDriver().pointToDot(getAdjustY());

    // Horizontal text is placed at its baseline, one ascent below sy; with an angle, that baseline
    // point is rotated about (sx, sy). The gradient rectangle starts at the top of the line and is
    // btW2 by btH2.
    if (writingMode == 0) {
      if (angle == 0) { // 回転しないとき

        point.x = sx;
        point.y = sy + ascent;
      } else { // 回転させるとき
        point = Utility.rotate(sx, sy, direction, sx, sy
            + ascent);
      }

      point.x += adjustGX;
      point.y += adjustGY;
      gradientRect = new Rectangle2D.Double(point.x, point.y
          - ascent, btW2, btH2);

      if (fillFile != null) {
        fillRect = gradientRect;
      }
    } else {
      // Vertical text is centered on sx by moving left by half the largest advance.
      double advance = FullWidthFM.getMaxAdvance() / exactWidthSpace;

      if (angle == 0) {
        point.x = sx - advance / 2;
        point.y = sy;
      } else {
        point = Utility.rotate(sx, sy, direction, sx - advance
            / 2, sy);
      }

      point.x += adjustGX;
      point.y += adjustGY;
      // Vertical whole-string text has no separate down and up gradients: down-ward becomes
      // right-ward and up-ward becomes left-ward, and the gradient rectangle swaps btW2 and btH2
      // and is centered on the start point.
      xGradationright = xGradationright == GRADIENT_DOWN_WARD ? GRADIENT_RIGHT_WARD : xGradationright;
      xGradationright = xGradationright == GRADIENT_UP_WARD ? GRADIENT_LEFT_WARD : xGradationright;
      gradientRect = new Rectangle2D.Double(point.x, point.y
          - btW2 / 2, btH2, btW2);

      if (fillFile != null) {
        Utility.rotate(sx, sy, direction, sx - advance, sy);
        fillRect = new Rectangle2D.Double(point.x, point.y
            - btW2 / 2, (ascent + descent) * text.length(),
            btW2);
      }
    }

    // 外線があるかどうかに従ってブラシを定義する　Textの外線はいつも一つの色ですから単色ブラシです
    int strokeCount = 0;
    // The number of shadow copies is round(ft × 0.1): ft 24 gives 2.4 + 0.5 = 2.9, truncated to 2.
    // The copies use a solid brush in backColor.
    XPSColorBrush strokeBrush = null;

    if (shadow) {
      strokeCount = (int) (ft * 0.1 + 0.5);
      strokeBrush = new XPSColorBrush(new RGBColor(backColor.getRed(), backColor.getGreen(), backColor.getBlue()));
    }

    // 塗りつぶし
    Brush brush = null;

    // A gradient takes priority over a fill image, and either one over the solid foreColor; a fill
    // image also makes its brush the current image brush.
    if (isGradation) {
      brush = getTextGradientBrush(gradientRect, startColor, endColor, xGradationright, 0, 0);
    } else if (fillFile != null) { // 塗りつぶしファイルが指定された場合は、イメージブラシを定義します
      Image simage = null;
      simage = getTextFillImage(fillFile);
      brush = getTextImageBrush(simage, fillFile, fillRect, writingMode, 0);
    } else {
      brush = new XPSColorBrush(new RGBColor(foreColor.getRed(), foreColor.getGreen(), foreColor.getBlue()));
    }

    // 影と文字部分とを含み、連続して描画します
    XPSTextComponent xpstext = new XPSTextComponent();

    // Vertical text is drawn as sideways glyphs and turned by 90 degrees further down.
    if (writingMode != 0) {
      xpstext.isSideways(true);
    }

    XPSTransform transform = new XPSTransform();
    transform.setScaleX(xZoom);
    transform.setScaleY(yZoom);

    // A font unknown to the driver's font manager stops drawing with an XPSException.
    XPSFont font = getVfrXPSDriver().getXPSObject().getFontManager().getFont(ralFont);

    if (font == null) {
      throw new XPSException("'" + ralFont + "' is not found.");
    }

    // Style, size and the characters of text are set on the font object before it is attached.
    font.isBold(bold);
    font.isItalic(italic);
    font.registrationCharacter(text);
    font.setSize(fontSize);
    xpstext.setFont(font);
    XPSStroke stroke = new XPSStroke();
    stroke.setBrush(strokeBrush);
    xpstext.setStroke(stroke);

    double adjustX = point.x;
    double adjustY = point.y;
    double errX = 0;
    double errY = 0;
    double move = 2D;

    // Shadow copies are drawn first, farthest first, offset by 2 dots per step right and down
    // (left and down for vertical text); the i == 0 pass draws the text itself last, so it sits on
    // top. For strokeCount 2 the offsets are 4, 2 and 0. The same component and transform objects
    // are reused, and only position and brush change.
    for (int i = strokeCount; i >= 0; i--) {
      double sx1 = 0;
      double sy1 = 0;

      if (i == 0) {
        stroke.setBrush(brush);
        xpstext.setStroke(stroke);
        sx1 = point.x;
        sy1 = point.y;
      } else {
        if (writingMode == 0) {
          sx1 = move * i;
        } else {
          sx1 = -move * i;
        }

        sy1 = move * i;
        sx1 = point.x + sx1;
        sy1 = point.y + sy1;
      }

      xpstext.setX(getVfrXPSDriver().dotToPoint(sx1));
      xpstext.setY(getVfrXPSDriver().dotToPoint(sy1));
      xpstext.setText(text);
      /* 角度 */
      transform.setStartX(xpstext.getX());
      transform.setStartY(xpstext.getY());

      // Vertical text adds 90 degrees to the rotation.
      if (writingMode == 0) {
        transform.setAngle(-angle);
      } else {
        transform.setAngle(-angle + 90);
      }

      // The bookmark outline and the text field info are attached only on the main pass, so shadow
      // copies do not produce duplicates.
      if (i == 0 && getVfrXPSDriver().getCurrentComponentBookmarkLevel() > 0 && getVfrXPSDriver().isDocOutline()) {
        xpstext.setOutline(new XPSOutLine(getVfrXPSDriver().getCurrentComponentBookmarkLevel(), text));
      }

      xpstext.setClip(getXPSClip());
      xpstext.setTransform(transform);
      getVfrXPSDriver().drawXPSComponent(xpstext);

      if (i == 0 && getVfrXPSDriver().getOutputSvfInfo() != 0) {
        Point2D.Double orgPoint = new Point2D.Double(sx, sy);
        getVfrXPSDriver().addTextFieldInfo(text, new Point2D.Double(xpstext.getX(), xpstext.getY()), true, orgPoint);
      }
    }

    // 注：イメージブラシがXPSドキュメントのイメージエントリーかどうかの判断
    // あとに配置待ちです。EntryListに追加させなければいけません。
    if (isNotImageBrushEntry() && getImageBrush() != null
        && brush instanceof XPSImageBrush) {
      getVfrXPSDriver().addImageEntryList(
          getImageBrushImageFilePath(), getImageBrush()
              .getImageSourcePathAttribute(),
          getImageBrush().getImageName());
    }
  }

  /**
   * 文字を一文字ずつ描画します.<br>
   * 
   * @param sx 座標
   * @param sy 座標
   * @param adjustSpacing adjustSpacing
   * @param fontSize フォントサイズ
   * @param xZoom xZoom
   * @param yZoom yZoom
   * @param ralFont ralFont
   * @param dbcslFont dbcslFont
   * @param fontName 全角文字用フォント名
   * @param vFontName 半角文字用フォント名
   * @param FullWidthFM 全角文字FontMetrics
   * @param HalfWidthFM 半角文字FontMetrics
   * @param FullWidthVFM 縦文字用FontMetrics
   * @param HalfWidthVFM 縦文字用FontMetrics
   * @param alltoFWidth alltoFWidth 全角文字扱い
   * @param alltoHWidth alltoHWidth 半角文字扱い
   * @param exactWidthSpace メトリックスの換算値
   * @param defaultWidthSpace 文字間隔
   * @param bold 太字
   * @param italic 斜体
   * @param outline アウトライン
   * @param boldWidth 外線太さ
   * @param shadow 外線をつける
   * @param writingMode writingMode<br>
   *          0 : 横<br>
   *          1 : 縦<br>
   * @param degree 回転角度
   * @param fillfile fillfile
   * @param text String型の文字
   * @param foreColor foreColor
   * @param isGradation isGradation
   * @param xGradationright xGradationright
   * @param startColor startColor
   * @param endColor endColor
   * @param backColor 外線の色
   * @param btW btW
   * @param btH btH
   * @param name name
   * @param ralsFont ralsFont
   * @param ralsHFont ralsHFont
   * @throws Throwable 例外
   */
  private void drawCharacter(double sx, double sy, int adjustSpacing,
      double fontSize, double xZoom, double yZoom,
      String ralFont, String dbcslFont, String fontName,
      String vFontName, FontMetrics FullWidthFM,
      FontMetrics HalfWidthFM, FontMetrics FullWidthVFM,
      FontMetrics HalfWidthVFM, boolean alltoFWidth,
      boolean alltoHWidth, double exactWidthSpace,
      double defaultWidthSpace, boolean bold, boolean italic,
      boolean outline, double boldWidth, boolean shadow,
      int writingMode, double degree, File fillfile, String text,
      Color foreColor, boolean isGradation, int xGradationright,
      Color startColor, Color endColor, Color backColor, double btW,
      double btH, String name, Font ralsFont, Font ralsHFont)
      throws Throwable {
    // 縦倍率を考慮したフォントサイズ
    double trueFontSize = fontSize * yZoom;
    /* 影用 */
    double stringDistance = 2D;

    /* 座標系 */
    XPSTextComponent xpstext = new XPSTextComponent();
    // trueFontSize above sets the shadow count in the same way as drawString, and stringDistance
    // is the shadow step in dots.
    XPSTransform transform = new XPSTransform();
    transform.setScaleX(xZoom);
    transform.setScaleY(yZoom);

    // 外線があるかどうかに従ってブラシを定義する　Textの外線はいつも一つの色ですから単色ブラシです
    int wright = 0;
    // Same shadow count formula and backColor brush as drawString.
    XPSColorBrush strokeBrush = null;

    if (shadow) {
      wright = (int) (trueFontSize * 0.1 + 0.5);
      strokeBrush = new XPSColorBrush(new RGBColor(backColor.getRed(), backColor.getGreen(), backColor.getBlue()));
    }

    Brush brush = null;
    Rectangle2D.Double gradientRect = null;
    Image fillImage = null;

    AffineTransform affineTransform = new AffineTransform(1, 0, 0, 1, 0, 0);

    if (degree != 0) {
      affineTransform = AffineTransform.getRotateInstance(Math.toRadians(degree), sx, sy);
    }

    // 文字色のブラシ
    brush = new XPSColorBrush(new RGBColor(foreColor.getRed(), foreColor.getGreen(), foreColor.getBlue()));

    // The fill image is loaded only for outline text, where drawOutlineCharacter uses it as the
    // glyph fill.
    if (outline) {
      if (fillfile != null && fillfile.length() > 0) {
        fillImage = getTextFillImage(fillfile);
      }
    }

    // 塗りつぶしブラシを先にセットします.
    XPSStroke stroke = new XPSStroke();

    // The stroke object is shared by every pass; each pass swaps its brush between the text brush
    // and the shadow brush.
    if (brush != null) {
      stroke.setBrush(brush);
      xpstext.setStroke(stroke);
    }

    // 横組み用のメトリックス
    double fullAscent = FullWidthFM.getAscent() / exactWidthSpace;
    // Line height uses the larger ascent and the larger descent of the two fonts, so mixed
    // full-width and half-width text share one baseline.
    double fullDescent = FullWidthFM.getDescent() / exactWidthSpace;
    double fullAdvance = FullWidthFM.getMaxAdvance() / exactWidthSpace;
    double halfAscent = HalfWidthFM.getAscent() / exactWidthSpace;
    double halfDescent = HalfWidthFM.getDescent() / exactWidthSpace;
    double fullXHeight = Math.max(fullAscent, halfAscent);
    double halfXHeight = Math.max(fullDescent, halfDescent);

    /* 縦組みの場合は全角のメトリックスを使います */
    if (writingMode == 1) {
      // Vertical text uses the full-width metrics only.
      fullXHeight = fullAscent;
      halfXHeight = fullDescent;
    }

    // 縦組み用のメトリックス
    double VfullAscent = 0;
    // VfullAdvance is the column width: the larger of the full-width advance and the full descent
    // plus the vertical half-width ascent.
    double VhalfAscent = 0;
    double VfullDescent = 0;
    double VfullAdvance = 0;

    if (writingMode == 1) {
      VfullAscent = FullWidthVFM.getAscent() / exactWidthSpace;
      VhalfAscent = HalfWidthVFM.getAscent() / exactWidthSpace;
      VfullDescent = fullDescent;
      VfullAdvance = Math.max(fullAdvance, VfullDescent + VhalfAscent);
    }

    // 文字幅のキャッシュ(未計算は負の値)
    double fullDrawWidth = -1;
    // Width caches, one per kind (full or half width, upright or rotated); -1 means not measured
    // yet. They are filled only when the character's kind is not fixed pitch.
    double halfDrawWidth = -1;
    double fullDrawWidth_r = -1;
    double halfDrawWidth_r = -1;
    // 文字の高さ
    double heightOfxChars = fullAscent + fullDescent;

    // Height of one character, used as the default vertical advance.
    double startX = sx;
    double startY = sy;

    // A vertical column is laid out to the left of sx, one column width away.
    if (writingMode == 1) {
      startX = startX - VfullAdvance;
    }

    Point2D.Double point = null;

    int specialCharIndex = -1;
    SpecialVerticalCharDimension specialSmallKanasCharDimension = null;
    SpecialVerticalCharDimension specialCommaPeriodsCharDimension = null;
    double charAscent = 0;
    double charDigitDescent = 0;
    double charWidth = 0;
    double charTopHeight = 0;
    double charXPos = 0;
    double charYPos = 0;
    double fsx1 = 0;
    double fsy1 = 0;
    double columnX = 0;
    double columnY = 0;
    double tAdvance = 0;

    int len = text.length();
    double adjustX = 0;
    double adjustY = 0;
    // As in drawString, the offset is turned back into dots because positions stay in dots until
    // setX and setY.
    adjustX = getAdjustX() == 0 ? 0 : getVfrXPSDriver().pointToDot(getAdjustX());
    adjustY = getAdjustY() == 0 ? 0 : getVfrXPSDriver().pointToDot(getAdjustY());

    // Passes run from the farthest shadow down to 0, the character itself, as in drawString, and
    // each pass starts again at the beginning of the string.
    for (int xra = wright; xra >= 0; xra--) {
      if (writingMode == 0) {
        fsx1 = startX;
        fsy1 = startY;
      } else {
        columnX = startX;
        columnY = startY;
      }

      // Shadow passes shift by 2 dots per step: right and down for horizontal text, left and down
      // for vertical text.
      if (xra > 0) {
        double w;

        if (writingMode == 0) {
          w = stringDistance * xra;
        } else {
          w = -stringDistance * xra;
        }

        double h = stringDistance * xra;

        if (writingMode == 0) {
          fsx1 += w;
          fsy1 += h;
        } else {
          columnX += w;
          columnY += h;
        }
      }

      if (xra == 0) { // 文字本体

        stroke.setBrush(brush);

      } else {
        stroke.setBrush(strokeBrush);
      }

      xpstext.setStroke(stroke);

      // tAdvance holds the previous character's advance and is 0 before the first one; spaceAdv
      // and verticalAdv restart on every pass.
      tAdvance = 0;
      UnicodeCharacter uchar = getXPSGraphics().getUnicodeCharacter();
      double spaceAdv = 0;
      double verticalAdv = 0;

      for (int i = 0; i < len; i++) {
        // 一文字を取り出して、その文字が半角だと分かればフラッグを立てて、半角フォントを決めます
        char charCode = text.charAt(i);
        // isHalfWidth decides the font and, in vertical text, whether the character is turned
        // sideways.
        boolean isHalfWidth = uchar.isHalfWidth(charCode);
        boolean isCJKSpecialHalfWidth = TextUtility.isCJKSpecialHalfWidth(charCode);

        // 全角文字で全角固定ピッチでなく、両フォントが同じ場合は文字間隔を二倍にします
        double adv = defaultWidthSpace;

        // Spacing doubles for full-width characters when they are not forced to full-width pitch
        // and both font names are equal; a spacing of 1.5 becomes 3.0.
        if (!isHalfWidth && !alltoFWidth && fontName.equals(vFontName)) {
          adv *= 2;
        }

        /* 縦組み・回転判断条件 */
        boolean judge = false;

        // In vertical text, characters listed in strRotateChars and all half-width characters are
        // drawn turned sideways (judge true) and use the vertical metrics.
        if (writingMode == 1) {
          if ((TextUtility.strRotateChars.indexOf(charCode) != -1) || isHalfWidth) {
            judge = true;
          }
        }

        // フォントメトリックス計算用
        FontMetrics metrics = null;
        // A CJK special half-width character counts as full width for font and metrics, so it is
        // drawn with fontName.
        boolean isFullCharacter = isHalfWidth && (isCJKSpecialHalfWidth == false) ? false : true;
        boolean isFullCharacterFixedPitch = false;
        String fontForRogical = "";

        if (isFullCharacter) {
          isFullCharacterFixedPitch = alltoFWidth;
          fontForRogical = fontName;
          metrics = judge ? FullWidthVFM : FullWidthFM;
        } else {
          isFullCharacterFixedPitch = alltoHWidth;
          fontForRogical = vFontName;
          metrics = judge ? HalfWidthVFM : HalfWidthFM;
        }

        // Each character looks up its font by name and throws XPSException when the font is
        // missing; the font object gets the style, the size and this single character.
        XPSFont ralsFontForDraw = getVfrXPSDriver().getXPSObject().getFontManager().getFont(fontForRogical);

        if (ralsFontForDraw == null) {
          throw new XPSException("'" + fontForRogical + "' is not found.");
        }

        ralsFontForDraw.isBold(bold);
        ralsFontForDraw.isItalic(italic);
        ralsFontForDraw.registrationCharacter(charCode);
        ralsFontForDraw.setSize(fontSize);
        xpstext.setFont(ralsFontForDraw);

        // Widths come from the cache when the kind is not fixed pitch and a value is cached,
        // otherwise from the metrics. CJK special half-width characters are stored doubled and
        // read back halved, so a measured 6 is cached as 12 and read back as 6.
        if (isFullCharacter) {
          if (isFullCharacterFixedPitch == false && judge
              && fullDrawWidth_r >= 0) {
            charWidth = fullDrawWidth_r;

            if (isCJKSpecialHalfWidth) {
              charWidth /= 2;
            }
          } else if (isFullCharacterFixedPitch == false && judge == false
              && fullDrawWidth >= 0) {
            charWidth = fullDrawWidth;

            if (isCJKSpecialHalfWidth) {
              charWidth /= 2;
            }
          } else {
            charWidth = metrics.charWidth(charCode) / exactWidthSpace;

            if (isFullCharacterFixedPitch == false) {
              if (judge) {
                fullDrawWidth_r = charWidth;

                if (isCJKSpecialHalfWidth) {
                  fullDrawWidth_r *= 2;
                }
              } else {
                fullDrawWidth = charWidth;

                if (isCJKSpecialHalfWidth) {
                  fullDrawWidth *= 2;
                }
              }
            }

          }
        } else {
          if (isFullCharacterFixedPitch == false && judge
              && halfDrawWidth_r >= 0) {
            charWidth = halfDrawWidth_r;
          } else if (isFullCharacterFixedPitch == false && judge == false
              && halfDrawWidth >= 0) {
            charWidth = halfDrawWidth;
          } else {
            charWidth = metrics.charWidth(charCode) / exactWidthSpace;

            if (isFullCharacterFixedPitch == false) {
              if (judge) {
                halfDrawWidth_r = charWidth;
              } else {
                halfDrawWidth = charWidth;
              }
            }
          }
        }

        // The default vertical advance is the full character height; vertical small kana and
        // commas or periods may replace it further down.
        double widthOfxCharsAdv = heightOfxChars;

        if (writingMode == 0) {
          // fsx1 moves by the previous advance, and spaceAdv totals those moves so the horizontal
          // gradient rectangle can be shifted back to the start of the string and span all of it.
          fsx1 += tAdvance;
          spaceAdv += tAdvance;
          /* 回転を考慮した描画位置 */
          point = new Point2D.Double();

          // The baseline sits fullXHeight below the line top and is rotated about the string start
          // (sx, sy) when an angle is given.
          if (degree != 0) {
            point = Utility.rotate(sx, sy, -Math.toRadians(degree), fsx1, fsy1 + fullXHeight);
          } else {
            point.x = fsx1;
            point.y = fsy1 + fullXHeight;
          }

          point.x += adjustX;
          point.y += adjustY;

          // Down and up gradients are rebuilt for each character over that character's box. Right
          // and left gradients cover the whole string's btW by btH box from its start, so colors
          // run across characters. Only the main pass gets a gradient.
          if (isGradation && (xGradationright == GRADIENT_DOWN_WARD || xGradationright == GRADIENT_UP_WARD) && xra == 0) {
            gradientRect = new Rectangle2D.Double(point.x, point.y - fullXHeight, charWidth, widthOfxCharsAdv);
            // グラディエントブラシ
            brush = getTextGradientBrush(gradientRect, startColor, endColor, xGradationright, degree, writingMode);
            xpstext.getStroke().setBrush(brush);
          } else if (isGradation && (xGradationright == GRADIENT_RIGHT_WARD || xGradationright == GRADIENT_LEFT_WARD) && xra == 0) {
            brush = getTextGradientBrush(new Rectangle2D.Double(point.x - spaceAdv, point.y, btW, btH), startColor, endColor, xGradationright, 0, writingMode);
            xpstext.getStroke().setBrush(brush);
          }

          xpstext.setX(getVfrXPSDriver().dotToPoint(point.x));
          xpstext.setY(getVfrXPSDriver().dotToPoint(point.y));
          xpstext.setText(new String(new char[] { charCode, }));

          transform.setStartX(xpstext.getX());
          transform.setStartY(xpstext.getY());
          transform.setAngle(-degree);
          xpstext.setTransform(transform);
          xpstext.setClip(getXPSClip());

          // With outline simulation on, the glyph is drawn as filled and stroked paths through
          // drawOutlineCharacter instead of a text component. The main pass fills with the image
          // brush when a fill image was loaded; shadow passes use the shadow brush to fill and
          // leave the stroke brush null, so they draw no stroke.
          if (outline && getVfrXPSDriver().isCharacterOutlineSimulation()) {
            Point2D.Double optPoint = new Point2D.Double(xpstext.getX(), xpstext.getY());
            Font drawFont = isHalfWidth ? ralsHFont : ralsFont;
            Brush outlineBrush = (xra == 0) ? brush : strokeBrush;
            XPSImageBrush imageBrush = null;

            if (xra == 0) {
              if (fillImage != null) {
                gradientRect = new Rectangle2D.Double(sx, sy, btW, btH);
                imageBrush = getTextImageBrush(fillImage, fillfile, gradientRect, writingMode, degree);
              }

              drawOutlineCharacter(charCode, optPoint, degree, drawFont, boldWidth, imageBrush, outlineBrush);
            } else {
              drawOutlineCharacter(charCode, optPoint, degree, drawFont, boldWidth, outlineBrush, null);
            }
          } else {
            if (i == 0 && getVfrXPSDriver().getCurrentComponentBookmarkLevel() > 0 && getVfrXPSDriver().isDocOutline()) {
              xpstext.setOutline(new XPSOutLine(getVfrXPSDriver().getCurrentComponentBookmarkLevel(), text));
            }

            getVfrXPSDriver().drawXPSComponent(xpstext);
          }

          if (xra == 0 & i == 0 && getVfrXPSDriver().getOutputSvfInfo() != 0) {
            Point2D.Double orgPoint = new Point2D.Double(sx, sy);
            getVfrXPSDriver().addTextFieldInfo(text, new Point2D.Double(xpstext.getX(), xpstext.getY()), true, orgPoint);
          }

          // The advance is width plus spacing divided by metricsRatio, then converted: width 10
          // and spacing 2 with metricsRatio 2 give 6 before dotToPoint.
          tAdvance = (charWidth + adv) / getXPSGraphics().metricsRatio;
          tAdvance = getVfrXPSDriver().dotToPoint(tAdvance);
        } else {
          // Special-character dimensions are built once per call, on the first small kana or
          // comma/period, from the full-width font; specialCharIndex is the character's position
          // in the matching list.
          double unitScale = 1.0 / exactWidthSpace;
          int smallKanaCode = TextUtility.strSmallKanas.indexOf(charCode);
          boolean isSmallKana = smallKanaCode >= 0;

          if (isSmallKana) {
            specialCharIndex = smallKanaCode;
          }

          if (isSmallKana && (specialSmallKanasCharDimension == null)) {
            specialSmallKanasCharDimension = new SpecialVerticalCharDimension(FullWidthFM.getFont(),
                TextUtility.strSmallKanas, true, isFullCharacterFixedPitch, unitScale);
          }

          int commaPeriodCode = TextUtility.strCommaPeriods.indexOf(charCode);
          boolean isCommaPeriod = commaPeriodCode >= 0;

          if (isCommaPeriod) {
            specialCharIndex = commaPeriodCode;
          }

          if (isCommaPeriod && (specialCommaPeriodsCharDimension == null)) {
            specialCommaPeriodsCharDimension = new SpecialVerticalCharDimension(FullWidthFM.getFont(),
                TextUtility.strCommaPeriods, true, isFullCharacterFixedPitch, unitScale);
          }

          charAscent = 0;
          charDigitDescent = 0;

          // Small kana and commas/periods use their own ascent. With fixed pitch, their advance is
          // their pure height, raised by a tenth of the full height when it is under nine tenths
          // of it: full height 20 and pure height 12 give 12 + 2 = 14.
          if (isSmallKana || isCommaPeriod) {
            charAscent = isSmallKana ? specialSmallKanasCharDimension.ascents[specialCharIndex]
                : specialCommaPeriodsCharDimension.ascents[specialCharIndex];

            if (isFullCharacterFixedPitch) {
              if (isSmallKana) {
                widthOfxCharsAdv = specialSmallKanasCharDimension.pureHeights[specialCharIndex];
              } else {
                widthOfxCharsAdv = specialCommaPeriodsCharDimension.pureHeights[specialCharIndex];
              }

              if (widthOfxCharsAdv < heightOfxChars * 0.9) {
                widthOfxCharsAdv += heightOfxChars * 0.1;
              }

              charDigitDescent = -(charAscent - fullAscent);
            } else {
              if (isSmallKana) {
                charDigitDescent = -((fullAscent + specialSmallKanasCharDimension.pureHeight) / 2);
              } else {
                charDigitDescent = -specialCommaPeriodsCharDimension.pureHeight;
              }
            }
          }

          // charTopHeight is the horizontal offset inside the column for upright characters.
          // Ordinary characters are centered: a column term of 24 and a width of 20 give (24 − 20)
          // / 2 = 2. Small kana and commas/periods are offset by the column term minus their
          // measured width, and only three quarters of that for fixed-pitch small kana.
          if (judge == false) {
            if (isSmallKana) {
              if (isFullCharacterFixedPitch) {
                charTopHeight = (Math.max(fullAdvance, VfullAdvance - VfullDescent) - specialSmallKanasCharDimension.widths[specialCharIndex]) * 3 / 4;
              } else {
                charTopHeight = Math.max(fullAdvance, VfullAdvance - VfullDescent) - specialSmallKanasCharDimension.width;
              }
            } else if (isCommaPeriod) {
              if (isFullCharacterFixedPitch) {
                charTopHeight = Math.max(fullAdvance, VfullAdvance - VfullDescent) - specialCommaPeriodsCharDimension.width;
              } else {
                charTopHeight = Math.max(fullAdvance, VfullAdvance - VfullDescent) - specialCommaPeriodsCharDimension.width;
              }
            } else {
              charTopHeight = (Math.max(fullAdvance, VfullAdvance - VfullDescent) - charWidth) / 2;
            }
          } else {
            if (isHalfWidth == false) {
              charTopHeight = Math.max(fullAdvance, VfullAdvance
                  - VfullDescent)
                  - VfullAscent;
            } else {
              charTopHeight = VfullAdvance - VhalfAscent;
            }
          }

          if (judge == false) {
            charXPos = columnX + charTopHeight;
          } else {
            charXPos = columnX;
          }

          // The first character starts at the top of the column; each later one moves down by the
          // previous advance plus the spacing.
          if (i > 0) {
            columnY += tAdvance + adv;
          }

          // Upright glyphs shift by the special descent divided by metricsRatio, times 1.1.
          // Non-fixed-pitch small kana also drop by fullXHeight over metricsRatio, and
          // non-fixed-pitch commas/periods are instead placed at the descent plus nine tenths of
          // halfXHeight plus their ascent.
          if (judge == false) {
            charYPos = columnY + charDigitDescent / getXPSGraphics().metricsRatio * 1.1;

            if (isSmallKana && (isFullCharacterFixedPitch == false)) {
              charYPos += fullXHeight / getXPSGraphics().metricsRatio;
            }

            if (isCommaPeriod && isFullCharacterFixedPitch == false) {
              charYPos = columnY + charDigitDescent + (halfXHeight + charAscent) * 0.9;
            }
          } else {
            charYPos = columnY;
          }

          /* 回転処理 */
          point = new Point2D.Double();

          // With an angle, the point at charXPos and charYPos plus the advance height (for upright
          // glyphs), or halfXHeight right and down from the corner (for sideways ones), is rotated
          // about the string start. Without an angle, upright glyphs use charYPos plus the
          // character width, and sideways ones end at the same halfXHeight offset.
          if (degree != 0) {
            double direction = -Math.toRadians(degree);

            if (judge == false) {
              point = Utility.rotate(sx, sy, direction, charXPos, charYPos + widthOfxCharsAdv);
            } else {
              point = Utility.rotate(sx, sy, direction, charXPos + halfXHeight, charYPos + halfXHeight);
            }
          } else {
            point.x = charXPos;

            if (isHalfWidth) {
              point.y = charYPos + charWidth;
            } else {
              point.y = charYPos + charWidth;
            }

            if (judge) {
              point.y -= ((charWidth - halfXHeight));
              point.x += halfXHeight;
            }
          }

          point.x += adjustX;
          point.y += adjustY;

          // In vertical text, right and left gradients are per character, flipped for sideways
          // glyphs unless outlines are simulated; down and up gradients cover the whole string
          // box, starting verticalAdv above the current character.
          if (isGradation && (xGradationright == GRADIENT_RIGHT_WARD || xGradationright == GRADIENT_LEFT_WARD) && xra == 0) {
            gradientRect = new Rectangle2D.Double(point.x, point.y, charWidth, widthOfxCharsAdv);

            if (outline && getVfrXPSDriver().isCharacterOutlineSimulation()) {
              brush = getTextGradientBrush(gradientRect, startColor, endColor, xGradationright, degree, writingMode, false);
            } else {
              brush = getTextGradientBrush(gradientRect, startColor, endColor, xGradationright, degree, writingMode, judge);
            }

            xpstext.getStroke().setBrush(brush);
          } else if (isGradation && (xGradationright == GRADIENT_DOWN_WARD || xGradationright == GRADIENT_UP_WARD) && xra == 0) {
            brush = getTextGradientBrush(new Rectangle2D.Double(point.x, point.y - verticalAdv - fullXHeight, btW, btH),
                startColor, endColor, xGradationright, 0, writingMode);

            xpstext.getStroke().setBrush(brush);
          }

          xpstext.setX(getVfrXPSDriver().dotToPoint(point.x));
          xpstext.setY(getVfrXPSDriver().dotToPoint(point.y));
          xpstext.setText(new String(new char[] { charCode, }));
          transform.setStartX(xpstext.getX());
          transform.setStartY(xpstext.getY());
          // Sideways characters turn by -90 degrees on top of the text angle, and the transform
          // gets the negated total.
          double rotationDegree = degree;

          if (judge) {
            rotationDegree += -90;
          }

          transform.setAngle(-rotationDegree);
          xpstext.setTransform(transform);
          xpstext.setClip(getXPSClip());

          // Outline handling is the same as for horizontal text, except that the image brush
          // rectangle sits to the left of sx.
          if (outline && getVfrXPSDriver().isCharacterOutlineSimulation()) {
            Point2D.Double outlinePoint = new Point2D.Double(xpstext.getX(), xpstext.getY());
            Font drawFont = isHalfWidth ? ralsHFont : ralsFont;
            Brush outlineBrush = (xra == 0) ? brush : strokeBrush;
            XPSImageBrush imageBrush = null;

            if (xra == 0) {
              if (fillImage != null) {
                gradientRect = new Rectangle2D.Double(sx - btW, sy, btW, btH);

                AffineTransform afterRotation = new AffineTransform(1, 0, 0, 1, 0, 0);

                if (degree != 0) {
                  afterRotation = AffineTransform.getRotateInstance(Math.toRadians(degree), sx, sy);
                }

                imageBrush = getTextImageBrush(fillImage, fillfile, gradientRect, writingMode, degree);
              }

              drawOutlineCharacter(charCode, outlinePoint, rotationDegree, drawFont, boldWidth, imageBrush, outlineBrush);
            } else {
              drawOutlineCharacter(charCode, outlinePoint, rotationDegree, drawFont, boldWidth, outlineBrush, null);
            }
          } else {

            if (i == 0 && getVfrXPSDriver().getCurrentComponentBookmarkLevel() > 0 && getVfrXPSDriver().isDocOutline()) {
              xpstext.setOutline(new XPSOutLine(getVfrXPSDriver().getCurrentComponentBookmarkLevel(), text));
            }

            getVfrXPSDriver().drawXPSComponent(xpstext);
          }

          if (xra == 0 & i == 0 && getVfrXPSDriver().getOutputSvfInfo() != 0) {
            Point2D.Double orgPoint = new Point2D.Double(sx, sy);
            getVfrXPSDriver().addTextFieldInfo(text, new Point2D.Double(xpstext.getX(), xpstext.getY()), true, orgPoint);
          }

          // Upright characters advance by their box height and sideways ones by their width;
          // verticalAdv totals each advance plus the spacing for the down/up gradient box.
          if (judge == false) {
            tAdvance = widthOfxCharsAdv;
          } else {
            tAdvance = charWidth;
          }

          verticalAdv += tAdvance + defaultWidthSpace;
        }
      }
    }
  }

  /**
   * フォントのアウトラインを描画します. <br>
   * 
   * @param code 文字
   * @param point 描画位置
   * @param angle 角度
   * @param font フォント
   * @param strokeWidth strokeWidth
   * @param image 塗りつぶしブラシ
   * @param strokeBrush strokeBrush
   * @throws Throwable 例外
   */
  private void drawOutlineCharacter(char code, Point2D.Double point, double angle,
                                    Font font, double strokeWidth, Brush image, Brush strokeBrush)
      throws Throwable {
    // The position arrives in points and is turned back into dots because commonDraw converts the
    // outline again.
    double drawX = getVfrXPSDriver().pointToDot(point.x);
    double drawY = getVfrXPSDriver().pointToDot(point.y);

    // A one-pixel image only supplies a Graphics2D for the font render context; the glyph outline
    // comes from the AWT font.
    BufferedImage bufImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2d = (Graphics2D) bufImage.getGraphics();
    g2d.setFont(font);
    FontRenderContext frc = g2d.getFontRenderContext();

    Shape outline = g2d.getFont().createGlyphVector(frc, new char[] { code, }).getOutline();

    GeneralPath gPath = new GeneralPath(outline);

    double angleRatian = -Math.toRadians(angle);
    Shape rotShape = null;

    // Translating first and then rotating turns the glyph about its own origin by the negated
    // angle, then moves it to the position.
    AffineTransform transform = new AffineTransform();
    transform.translate(drawX, drawY);
    transform.rotate(angleRatian);
    rotShape = gPath;

    PathIterator iterator1 = rotShape.getPathIterator(transform);
    XPSGraphicsComponent graphics1 = new XPSGraphicsComponent();
    commonDraw(iterator1, graphics1);

    // アウトライン設定があれば、アウトラインを描画する
    if (strokeBrush != null) {
      // The stroked copy is drawn only when a stroke brush is given, and its width is strokeWidth
      // converted to points.
      XPSStroke xpsStroke = new XPSStroke();
      xpsStroke.setWidth(getVfrXPSDriver().dotToPoint(strokeWidth));
      xpsStroke.setBrush(strokeBrush);
      graphics1.setLineStroke(xpsStroke);
      getVfrXPSDriver().drawXPSComponent(graphics1);
    }

    // The fill is a second component built from the same outline and sent after the stroke, so it
    // covers the inner half of the stroke.
    XPSGraphicsComponent graphics2 = new XPSGraphicsComponent();
    rotShape = gPath;
    PathIterator iterator2 = rotShape.getPathIterator(transform);
    commonDraw(iterator2, graphics2);

    // Without an image brush the glyph is filled white, not with the text color.
    if (image != null) {
      graphics2.setFillBrush(image);
    } else {
      Color color = Color.WHITE;
      XPSColorBrush xpscolor = new XPSColorBrush(new RGBColor(color.getRed(), color.getGreen(), color.getBlue()));
      graphics2.setFillBrush(xpscolor);
    }

    if (iterator2.getWindingRule() == PathIterator.WIND_EVEN_ODD) {
      graphics2.setFillRule(1);
    } else if (iterator2.getWindingRule() == PathIterator.WIND_NON_ZERO) {
      graphics2.setFillRule(0);
    }

    getVfrXPSDriver().drawXPSComponent(graphics2);

    // A fill image not yet known to the driver is registered once the glyph has been drawn.
    if (isNotImageBrushEntry() && getImageBrush() != null
        && image instanceof XPSImageBrush) {
      getVfrXPSDriver().addImageEntryList(getImageBrushImageFilePath(), getImageBrush()
          .getImageSourcePathAttribute(), getImageBrush().getImageName());
    }
  }

  /**
   * 文字用のイメージブラシのイメージを取得します.
   * 
   * @param fillfile ファイル名
   * @return XPSImage
   * @throws Throwable 例外
   */
  private Image getTextFillImage(File fillfile) throws Throwable {
    // Loads the image in the same ways as setImageTiling, but from the File, and rethrows every
    // failure.
    File tmp_file = null;
    Image image = null;

    try {
      if (getVfrXPSDriver().isImageCompulsorilyConvert()) {
        Image temporary_image = XPSImageComponent.createImage(new FileInputStream(fillfile));
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        ByteArrayInputStream inputstream = new ByteArrayInputStream(temporary_image.getBytes());
        XPSImageComponent.convertImage(inputstream, outputstream, "png");
        inputstream.close();
        inputstream = null;
        outputstream.flush();
        outputstream.close();
        image = XPSImageComponent.createImage(new ByteArrayInputStream(outputstream.toByteArray()));
        outputstream = null;
      } else {
        image = XPSImageComponent.createImage(new FileInputStream(fillfile));
      }
    } catch (XPSUnsupportedImageTypeException e) {
      BufferedImage bufferedimage = null;
      SeekableStream stream = null;

      try { /* bmp以外の画像を読み込むための処理 */
        byte[] imageData = XPS.getFileImage(fillfile.getAbsolutePath());
        stream = SeekableStream.wrapInputStream(new ByteArrayInputStream(imageData), true);
        PlanarImage planarimage = JAI.create("stream", stream);
        bufferedimage = planarimage.getAsBufferedImage();
      } catch (Throwable t) {
        try {
          bufferedimage = ImageIO.read(new File(fillfile.getAbsolutePath()));
        } catch (IOException ie) {
          throw ie;
        }
      } finally {
        if (stream != null) {
          stream.close();
        }

        stream = null;
      }

      try {
        tmp_file = TemporaryFile.createTempFile("svfxps_G_drawImage_tmp", ".png");

        ImageIO.write(bufferedimage, "png", tmp_file);
        image = XPSImageComponent.createImage(tmp_file.getAbsolutePath());
      } catch (Throwable tmpe) {
        throw tmpe;
      } finally {
        if (tmp_file != null) {
          tmp_file.delete();
        }
      }
    } catch (Throwable t) {
      throw t;
    }

    return image;
  }

  /**
   * テキスト用のイメージネームを指定されたイメージで、XPSイメージブラシを返します.
   * 
   * @param xpsImage イメージ
   * @param fillFile fillFile
   * @param gradientRect 範囲
   * @param rotation 書字方向
   * @param angle 角度
   * @return XPSイメージブラシ
   * @throws Throwable 例外
   */
  private XPSImageBrush getTextImageBrush(Image xpsImage, File fillFile,
      Rectangle2D.Double gradientRect, int rotation, double angle) throws Throwable {
    XPSImageBrush imageBrush;
    Rectangle2D.Double drawRect = null;

    // In vertical mode (rotation 1), the brush origin comes from Utility.rotate applied to the
    // rectangle's top-left corner, with its top-right corner as the first point; horizontal mode
    // uses the rectangle as given.
    if (rotation == 1) {
      double radian = -Math.toRadians(angle);
      Point2D.Double point = Utility.rotate(gradientRect.x + gradientRect.width,
          gradientRect.y, radian, gradientRect.x, gradientRect.y);
      drawRect = new Rectangle2D.Double(point.x, point.y, gradientRect.width, gradientRect.height);
    } else {
      drawRect = new Rectangle2D.Double(gradientRect.x, gradientRect.y, gradientRect.width, gradientRect.height);
    }

    imageBrush = new XPSImageBrush();
    imageBrush.setImage(xpsImage);

    boolean isEntry = true;
    XPS driver = getVfrXPSDriver();

    // Entry handling matches setImageTiling: new images are flagged for registration after
    // drawing, and known ones reuse the stored attribute and name.
    if (!driver.existsImageEntry(fillFile.getAbsolutePath())) {
      imageBrush.isEntryResource(true);
      isEntry = true;
    } else {
      imageBrush.setImageSourcePathAttribute(driver.getImageEntryAttribute(fillFile.getAbsolutePath()));
      imageBrush.setImageName(driver.getImageEntryName(fillFile.getAbsolutePath()));
      imageBrush.isEntryResource(false);
      isEntry = false;
    }

    isNotImageBrushEntry(isEntry);

    XPSViewBox viewbox = new XPSViewBox(0, 0, xpsImage.getWidth(),
        xpsImage.getHeight());
    imageBrush.setViewBox(viewbox);

    // The rectangle is in dots and is converted for the viewport; the brush is then turned by the
    // negated angle about the viewport origin.
    XPSViewPort viewport = new XPSViewPort(driver.dotToPoint(drawRect.x),
        driver.dotToPoint(drawRect.y),
        driver.dotToPoint(drawRect.width),
        driver.dotToPoint(drawRect.height));

    imageBrush.setViewPort(viewport);

    XPSTransform transform = new XPSTransform();
    transform.setAngle(-angle);

    transform.setStartX(viewport.getX());
    transform.setStartY(viewport.getY());
    imageBrush.setTransform(transform);

    // Storing the brush also switches the current type to IMAGE_BRUSH, so a later fill with no
    // other brush setter in between uses this text fill image.
    setImageBrush(imageBrush);
    setImageBrushImageFilePath(fillFile.getAbsolutePath());

    return imageBrush;
  }

  /**
   * 文字用のグラディエントブラシを取得します.
   * 
   * @param drawableRect 範囲
   * @param startColor 始点色
   * @param endColor 終点色
   * @param xGradationright グラディエントの方向
   * @param angle 角度
   * @param writingMode writingMode
   * @return XPSグラディエントブラシ
   * @throws Throwable 例外
   */
  private XPSLinearGradientBrush getTextGradientBrush(Rectangle2D.Double drawableRect,
                                                      Color startColor, Color endColor, int xGradationright, double angle,
                                                      int writingMode)
      throws Throwable {
    // Delegates with isSideways false.
    return getTextGradientBrush(drawableRect, startColor, endColor, xGradationright, angle, writingMode, false);
  }

  /**
   * 文字用のグラディエントブラシを取得します.
   * 
   * @param drawableRect 範囲
   * @param startColor 始点色
   * @param endColor 終点色
   * @param xGradationright グラディエントの方向
   * @param angle 角度
   * @param writingMode writingMode
   * @param isSideways isSideways
   * @return XPSグラディエントブラシ
   * @throws Throwable 例外
   */
  private XPSLinearGradientBrush getTextGradientBrush(Rectangle2D.Double drawableRect,
                                                      Color startColor, Color endColor, int xGradationright, double angle,
                                                      int writingMode, boolean isSideways)
      throws Throwable {
    Point2D.Double sp = null;
    Point2D.Double ep = null;
    Rectangle2D.Double rect;
    rect = drawableRect;

    double angleRo = -Math.toRadians(angle);
    sp = new Point2D.Double();
    ep = new Point2D.Double();

    int xGradationrightCopy = xGradationright;

    // 横倒しの場合はグラデーションの方向を入れ替えます
    if (isSideways) {
      // Sideways glyphs are drawn rotated, so each direction is remapped to the one that looks the
      // same after rotation: 0 to 3, 1 to 2, 2 to 0 and 3 to 1.
      switch (xGradationrightCopy) {
        case 0: // 左→右
          xGradationrightCopy = 3;

          break;

        case 1: // 右→左
          xGradationrightCopy = 2;

          break;

        case 2: // 上→下
          xGradationrightCopy = 0;

          break;

        case 3: // 下→上
          xGradationrightCopy = 1;

          break;

        default:
      }
    }

    // For horizontal text, left-right gradients run along the top edge, with the far end passed
    // through Utility.rotate about the other end so they follow the text angle; up-down gradients
    // run down the left edge without rotation. For vertical text, left-right gradients run along
    // the top edge without rotation, up-down ones run down the right edge with the far end
    // rotated, and sideways glyphs use the span of height above rect.y. Any other direction leaves
    // both points at the origin.
    switch (xGradationrightCopy) {
      case 0: // 左→右
        if (writingMode == 0) {
          sp.x = rect.x;
          sp.y = rect.y;
          ep = Utility.rotate(rect.x, rect.y, angleRo, rect.x +
              rect.width, rect.y);
        } else { // 縦組み時
          sp.x = rect.x;
          sp.y = rect.y;
          ep.x = rect.x + rect.width;
          ep.y = rect.y;
        }

        break;

      case 1: // 右→左

        if (writingMode == 0) {
          sp = Utility.rotate(rect.x, rect.y, angleRo, rect.x + rect.width,
              rect.y);
          ep.x = rect.x;
          ep.y = rect.y;
        } else {
          sp.x = rect.x + rect.width;
          sp.y = rect.y;
          ep.x = rect.x;
          ep.y = rect.y;
        }

        break;

      case 2: // 上→下

        if (writingMode == 0) {
          sp.x = rect.x;
          sp.y = rect.y;
          ep.x = rect.x;
          ep.y = rect.y + rect.height;
        } else {
          if (isSideways) {
            sp.x = rect.x;
            sp.y = rect.y - rect.height;
            ep.x = rect.x;
            ep.y = rect.y;
          } else {
            sp.x = rect.x + rect.width;
            sp.y = rect.y;
            ep = Utility.rotate(rect.x + rect.width,
                rect.y, angleRo, rect.x + rect.width, rect.y +
                rect.height);

          }

        }

        break;

      case 3: // 下→上

        if (writingMode == 0) {
          sp.x = rect.x;
          sp.y = rect.y + rect.height;
          ep.x = rect.x;
          ep.y = rect.y;
        } else {
          if (isSideways) {
            sp.x = rect.x;
            sp.y = rect.y;
            ep.x = rect.x;
            ep.y = rect.y - rect.height;
          } else {
            sp = Utility.rotate(rect.x + rect.width, rect.y, angleRo, rect.x + rect.width,
                rect.y + rect.height);
            ep.x = rect.x + rect.width;
            ep.y = rect.y;
          }
        }

        break;

      default:
    }

    // Only dotToPoint is applied here, not the offset, because callers build the rectangle from
    // positions that already include it.
    XPSLinearGradientBrush brush = new XPSLinearGradientBrush();
    sp.x = getVfrXPSDriver().dotToPoint(sp.x);
    sp.y = getVfrXPSDriver().dotToPoint(sp.y);
    ep.x = getVfrXPSDriver().dotToPoint(ep.x);
    ep.y = getVfrXPSDriver().dotToPoint(ep.y);
    brush.setStartPoint(sp);
    brush.setEndPoint(ep);
    brush.setSpreadMethod(0);
    brush.addGradientStop(new XPSGradientStop(new RGBColor(startColor.getRed(), startColor.getGreen(), startColor.getBlue()), 0.0));
    brush.addGradientStop(new XPSGradientStop(new RGBColor(endColor.getRed(), endColor.getGreen(), endColor.getBlue()), 1.0));

    return brush;
  }

  /**
   * カレントのブラシ種別をセットします.
   * 
   * @param brushType ブラシ種別
   */
  private void setCurrentBrushType(int brushType) {
    // Every brush setter goes through here, and fill, draw and drawLine compare against this code,
    // so the last setter called decides which brush is used.
    fCurrentBrushType = brushType;
  }

  /**
   * カレントのブラシ種別を取得します.
   * 
   * @return ブラシ種別
   */
  private int getCurrentBrushType() {
    return fCurrentBrushType;
  }
}
