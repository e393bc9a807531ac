package jp.co.cybelio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import jp.co.cybelio.graphics.java.LinearGradientPaint;
import jp.co.cybelio.graphics.java.RoundGradientPaint;
import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.VfrPrintDriver;

/**
 * Java2Dの手続きを利用して画像を取り扱うためのクラスです。<BR>
 *
 */
public class XPSGraphics4Image extends CommonGraphics {

    /**
     * CVSID
     */
    public final static String cvsid = "$Revision: 5.0 $";
    /**
     * タイリングパターンリソースクラス
     */
    public TilePaintIF tilePaint = null;
    /**
     * タイリングパターンリソースのインデックス値
     */
    public int tilingIndStart = 0;
    /**
     * シェーディングパターンリソースのインデックス値
     */
    public int shadingIndStart = 0;
    /**
     * imageパターンのインデックス値
     */
    public int imageIndStart = 0;

    /**
     * コンストラクタで生成されたフィールドの初期設定を行います。<BR>
     *
     * @param printDriver プリントドライバ (jp.co.cybelio.vfreport.VfrPrintDriver)
     * @param driverCharset プリントドライバの文字セット<BR>
     *            e.g.)"8859_1" "SJIS"
     * @param metricsRatio PDF座標系のpixel単位をpoind単位に変換するための比率<BR>
     *            e.g.) Window96dpi→PostScript72dpi=0.75
     * @param boundingMinx 描画枠の左端のX座標(pixel)
     * @param boundingMiny 描画枠の左端のy座標(pixel)
     * @param boundingWidth 描画枠の横幅(pixel)
     * @param boundingHeight 描画枠の縦幅(pixel)
     * @param fontNames フォント名リスト
     * @param xFontList イメージに変換されないフォントリソース名リスト
     * @param colorDatas 色配列をまとめたリスト
     * @param colorSpaces 色空間をまとめたリスト
     * @param tilingIndStart タイリングパターンリソースのインデックス値
     * @param shadingIndStart シェーディングパターンリソースのインデックス値
     * @param imageIndStart imageパターンのインデックス値
     */
  public void setGraphics(VfrPrintDriver printDriver, String driverCharset,
                          double metricsRatio, double boundingMinx,
                          double boundingMiny, double boundingWidth,
                          double boundingHeight, Object fontNames,
                          Object xFontList, List colorDatas,
                          List colorSpaces, List isoFonts,
                          int tilingIndStart, int shadingIndStart,
                          int imageIndStart, int minPage, int maxPage) {
    // All four overloads set up state the same way. type must be IMAGE for the g2-based methods to
    // do anything, and printDriver must be non-null because its point ratio is read right away.
    type = IMAGE;
    this.printDriver = printDriver;
    this.driverCharset = driverCharset;
    this.metricsRatio = metricsRatio;
    this.pointRatio = printDriver.getPointRatioForText();
    this.tilingIndStart = tilingIndStart;
    this.shadingIndStart = shadingIndStart;
    this.imageIndStart = imageIndStart;
  }

  /**
   * コンストラクタで生成されたフィールドの初期設定を行います。<BR>
   *
   * @param printDriver プリントドライバ (jp.co.cybelio.vfreport.VfrPrintDriver)
   * @param driverCharset プリントドライバの文字セット<BR>
   *            e.g.)"8859_1" "SJIS"
   * @param metricsRatio PDF座標系のpixel単位をpoind単位に変換するための比率<BR>
   *            e.g.) Window96dpi→PostScript72dpi=0.75
   * @param boundingMinx 描画枠の左端のX座標(pixel)
   * @param boundingMiny 描画枠の左端のy座標(pixel)
   * @param boundingWidth 描画枠の横幅(pixel)
   * @param boundingHeight 描画枠の縦幅(pixel)
   * @param fontNames フォント名リスト
   * @param xFontList イメージに変換されないフォントリソース名リスト
   * @param colorDatas 色配列をまとめたリスト
   * @param colorSpaces 色空間をまとめたリスト
   * @param tilingIndStart タイリングパターンリソースのインデックス値
   * @param shadingIndStart シェーディングパターンリソースのインデックス値
   * @param imageIndStart imageパターンのインデックス値
   */
  public void setGraphics(VfrPrintDriver printDriver, String driverCharset,
                          double metricsRatio, double boundingMinx,
                          double boundingMiny, double boundingWidth,
                          double boundingHeight,
                          ByteArrayOutputStream fontNames,
                          ByteArrayOutputStream xFontList,
                          List colorDatas, List colorSpaces, List iso8859fonts,
                          int tilingIndStart, int shadingIndStart,
                          int imageIndStart, int resourceIndex, int dictIndex) {
    type = IMAGE;
    this.printDriver = printDriver;
    this.driverCharset = driverCharset;
    this.metricsRatio = metricsRatio;
    this.pointRatio = printDriver.getPointRatioForText();
    this.tilingIndStart = tilingIndStart;
    this.shadingIndStart = shadingIndStart;
    this.imageIndStart = imageIndStart;
  }

  /**
   * コンストラクタで生成されたフィールドの初期設定を行います。<BR>
   *
   * @param printDriver プリントドライバ (jp.co.cybelio.vfreport.VfrPrintDriver)
   * @param driverCharset プリントドライバの文字セット<BR>
   *            e.g.)"8859_1" "SJIS"
   * @param metricsRatio PDF座標系のpixel単位をpoind単位に変換するための比率<BR>
   *            e.g.) Window96dpi→PostScript72dpi=0.75
   * @param boundingMinx 描画枠の左端のX座標(pixel)
   * @param boundingMiny 描画枠の左端のy座標(pixel)
   * @param boundingWidth 描画枠の横幅(pixel)
   * @param boundingHeight 描画枠の縦幅(pixel)
   * @param fontNames フォント名リスト
   * @param xFontList イメージに変換されないフォントリソース名リスト
   * @param colorDatas 色配列をまとめたリスト
   * @param colorSpaces 色空間をまとめたリスト
   * @param tilingIndStart タイリングパターンリソースのインデックス値
   * @param shadingIndStart シェーディングパターンリソースのインデックス値
   * @param imageIndStart imageパターンのインデックス値
   */
  @Override
  public void setGraphics(VfrPrintDriver printDriver, String driverCharset,
                          double metricsRatio, double boundingMinx,
                          double boundingMiny, double boundingWidth,
                          double boundingHeight, Object fontNames,
                          Object xFontList, List colorDatas,
                          List colorSpaces, List isoFonts,
                          int tilingIndStart, int shadingIndStart,
                          int imageIndStart) {
    type = IMAGE;
    this.printDriver = printDriver;
    this.driverCharset = driverCharset;
    this.metricsRatio = metricsRatio;
    this.pointRatio = printDriver.getPointRatioForText();
    this.tilingIndStart = tilingIndStart;
    this.shadingIndStart = shadingIndStart;
    this.imageIndStart = imageIndStart;
  }

  /**
   * コンストラクタで生成されたフィールドの初期設定を行います。<BR>
   *
   * @param printDriver プリントドライバ (jp.co.cybelio.vfreport.VfrPrintDriver)
   * @param driverCharset プリントドライバの文字セット<BR>
   *            e.g.)"8859_1" "SJIS"
   * @param metricsRatio PDF座標系のpixel単位をpoind単位に変換するための比率<BR>
   *            e.g.) Window96dpi→PostScript72dpi=0.75
   * @param boundingMinx 描画枠の左端のX座標(pixel)
   * @param boundingMiny 描画枠の左端のy座標(pixel)
   * @param boundingWidth 描画枠の横幅(pixel)
   * @param boundingHeight 描画枠の縦幅(pixel)
   * @param fontNames フォント名リスト
   * @param xFontList イメージに変換されないフォントリソース名リスト
   * @param colorDatas 色配列をまとめたリスト
   * @param colorSpaces 色空間をまとめたリスト
   * @param tilingIndStart タイリングパターンリソースのインデックス値
   * @param shadingIndStart シェーディングパターンリソースのインデックス値
   * @param imageIndStart imageパターンのインデックス値
   */
  @Override
  public void setGraphics(VfrPrintDriver printDriver, String driverCharset,
                          double metricsRatio, double boundingMinx,
                          double boundingMiny, double boundingWidth,
                          double boundingHeight,
                          ByteArrayOutputStream fontNames,
                          ByteArrayOutputStream xFontList,
                          List colorDatas, List colorSpaces, List iso8859fonts,
                          int tilingIndStart, int shadingIndStart,
                          int imageIndStart) {
    type = IMAGE;
    this.printDriver = printDriver;
    this.driverCharset = driverCharset;
    this.metricsRatio = metricsRatio;
    this.pointRatio = printDriver.getPointRatioForText();
    this.tilingIndStart = tilingIndStart;
    this.shadingIndStart = shadingIndStart;
    this.imageIndStart = imageIndStart;
  }

  /**
   * ヘッダーを設定します。<BR>
   * このクラスでは何もしません。
   */
  @Override
  public void seth(Header h) {

  }

  /**
   * 変数を解放します。<BR>
   * このクラスでは何もしません。
   */
  @Override
  public void dispose() {

  }

  /**
   * getTransform <BR>
   * 返り値:AffineTransformクラス (IMAGE以外の場合はnull)
   *
   * @return AffineTransform
   */
  @Override
  public AffineTransform getTransform() {
    AffineTransform at = null;
    if (type == IMAGE) {
      at = g2.getTransform();
    }
    return at;
  }

  /**
   * トランスフォームをセットします。<BR>
   *
   * @param at
   *            AffineTransform
   */
  @Override
  public void setTransform(AffineTransform at) {
    if (type == IMAGE) {
      g2.setTransform(at);
    }
  }

  /**
   * getClip <BR>
   * 返り値:Shapeクラス (IMAGE以外の場合はnull) <BR>
   * @return Shape 現在のクリップ範囲
   */
  @Override
  public Shape getClip() {
    Shape s = null;
    if (type == IMAGE) {
      s = g2.getClip();
    }
    return s;
  }

  /**
   * 既存のクリップ範囲に対して、さらに制限をかけます。<BR>
   *
   * @param s
   *            既存のクリップに対してさらに制限をかける範囲
   */
  @Override
  public void clip(Shape s) {
    if (type == IMAGE) {
      g2.clip(s);
    }
  }

  /**
   * 既存のクリップ範囲は関係なくクリップを行います。<BR>
   *
   * @param s　新たなクリップ範囲
   */
  @Override
  public void setClip(Shape s) {
    if (type == IMAGE) {
      g2.setClip(s);
    }
  }

  /**
   * クリップ範囲を指定された範囲に戻します。<BR>
   *
   * @param s　新たなクリップ範囲
   */
  @Override
  public void resetClip(Shape s) {
    if (type == IMAGE) {
      g2.setClip(s);
    }
  }

  /**
   * バッファの切り替えを行います。
   * このクラスでは何もしません。
   *
   * @param enableBuffer true:バッファを作る false:元のバッファに戻す
   */
  @Override
  public void setBuffer(boolean enableBuffer) {

  }

  /**
   * setColor <BR>
   * 描画の色をセットします。<BR>
   *
   * @param c
   *            Color
   * @param colorSpaceIndex
   *            colorSpaceIndex
   */
  @Override
  public void setColor(Color c, int colorSpaceIndex) {
    if (type == IMAGE) {
      // In monochrome mode, every colour except pure white is drawn as black. A near-white colour
      // therefore becomes black.
      if (monochrome) {
        if (!c.equals(Color.WHITE)) {
          g2.setColor(Color.BLACK);
        } else {
          g2.setColor(c);
        }
      } else {
        g2.setColor(c);
      }
    }
  }

  /**
   * 直接描画対象とする場合に利用します
   *
   * @param g2d Graphics2D 直接処理する場合に利用するGraphics2D
   *
   */
  @Override
  public void setGraphics2D(Graphics2D g2d) {
    if (type == IMAGE) {
      g2 = g2d;
      // Every later drawing call issues coordinates in pixel units. This transform converts them
      // by metricsRatio, for example 0.75 when going from 96 dpi to 72 dpi. Replacing the
      // transform afterwards with setTransform discards this conversion.
      g2.setTransform(new AffineTransform(metricsRatio, 0d, 0d, metricsRatio, 0d, 0d));
    }
  }

  /**
   * 倍率を指定して直接描画対象とする場合に利用します
   *
   * @param g2d Graphics2D 直接処理する場合に利用するGraphics2D
   * @param scale 変倍率
   *
   */
  @Override
  public void setGraphics2D(Graphics2D g2d,double scale) {
    if (type == IMAGE) {
      g2 = g2d;
      // Here the caller's scale replaces metricsRatio entirely, and any translation already on g2d
      // is dropped.
      g2.setTransform(new AffineTransform(scale, 0d, 0d, scale, 0d, 0d));
    }
  }
  
  /**
   * 線のスタイルを設定します。
   *
   * @param lineWidth 線の太さ  0の場合は端末の最低サイズになります
   * @param cap BasicStrokeのキャップ
   * @param join BasicStrokeのジョイント
   * @param miterLimit BasicStrokeのmiterLimit
   * @param phase BasicStrokeのphase
   * @param dashIndex dashArrayのインデックス 範囲外の場合はANNOTATION_DASHを利用する
   *
   */
  @Override
  public void setStroke(float lineWidth, int cap, int join, float miterLimit,
                        float phase, int dashIndex) {
    if (type == IMAGE) {
      // A dashIndex past the end of dashArray falls back to the annotation dash pattern. A
      // negative index is not caught here and would throw.
      if (dashIndex >= dashArray.length) {
        g2.setStroke(new BasicStroke(lineWidth, cap, join, miterLimit,
                               GraphicDefinition.ANNOTATION_DASH, phase));
      } else {
          g2.setStroke(new BasicStroke(lineWidth, cap, join, miterLimit,
                                 GraphicUtility.convertDashForBasicStroke(dashArray[dashIndex]), phase));
      }
    }
  }

  /**
   * 線のスタイルを設定します。
   *
   * @param lineWidth 線の太さ  0の場合は端末の最低サイズになります
   * @param cap BasicStrokeのキャップ
   * @param join BasicStrokeのジョイント
   * @param miterLimit BasicStrokeのmiterLimit
   * @param dash 破線の配列 (空の場合は実線)
   * @param phase BasicStrokeのphase
   *
   */
  @Override
  public void setStroke(float lineWidth, int cap, int join, float miterLimit,
                        float[] dash, float phase) {
    if (type == IMAGE) {
      // An empty dash array gives a solid line. A null array throws NullPointerException.
      if (dash.length == 0) {
        g2.setStroke(new BasicStroke(lineWidth, cap, join, miterLimit));
      } else {
          g2.setStroke(new BasicStroke(lineWidth, cap, join, miterLimit,
                                 GraphicUtility.convertDashForBasicStroke(dash), phase));
      }
    }
  }

  /**
   * イメージファイルのタイリングをパスの塗りつぶしに設定します。
   *
   * @param r 指定範囲
   * @param imagePath 画像ファイルのパス
   * @param attribute 貼りつけ方法 0:画像を4倍 1:指定範囲に合わせる 2:縦横比を保って合わせる
   * @param pos 画像の貼りつけ位置
   * @param patnum このプログラムでは利用しません
   * @return boolean error or not
   */
  @Override
  public boolean setImageTiling(Rectangle2D.Double r,
                                String imagePath, int attribute, int pos,
                                boolean patnum) {

    // 縦幅横幅
    int height, width;
    boolean ret = true;

    // This is the only failure path that is reported for non-image targets. A missing or
    // unreadable image also returns false, and in both cases the current paint is left unchanged.
    if (type != IMAGE) {
      return false;
    }

    TexturePaint tp = null;
    // そのフォルダからイメージを取得
    BufferedImage image = GraphicUtility.getBufferedImage(imagePath);
    if (image == null) {
      return false;
    }

    // 画像ファイルの縦幅,横幅からパターンの位置を決定
    width = image.getWidth();
    height = image.getHeight();
    // A zero dimension would divide by zero in the aspect-ratio branch, so an empty image is
    // rejected first.
    if (width == 0 || height == 0) {

      return false;
    }

    // attribute selects the fitting mode. Any value other than 0, 1 or 2 leaves tp null, so the
    // current paint is kept while the method still returns true.
    switch (attribute) {
      case 0:
        // 画像サイズを4倍にする
          float adjustImg = 4f;
          float wi = width * adjustImg;
          float hi = height * adjustImg;
          Rectangle2D rect = null;

          // With pos 0 the enlarged tile is anchored at the origin. Every other pos value centres
          // one tile on the middle of r. For example, r at (0,0) with size 100x100 and a 10x10
          // image gives a 40x40 tile at (30,30).
          if (pos == 0) {
            rect = new Rectangle2D.Float(0, 0, wi, hi);
          } else {
            rect = new Rectangle2D.Float(
                (float) ((r.x + r.width / 2.0) - (wi / 2)),
                (float) ((r.y + r.height / 2.0) - (hi / 2)),
                wi, hi);
          }
          tp = new TexturePaint(image, rect);
          break;
        case 1:
        // 指定されたサイズをはみだしても画像を変更しない
          tp = new TexturePaint(image, r);
          break;
        case 2:
        // 縦横比を保ったまま横幅または縦幅を指定範囲に合わせる
          float rx;
          float ry;
          // Positions 2 and 3 fit the image to the height of r. All other positions fit it to the
          // width. In either case the aspect ratio is kept. For example, a 200x100 image in a
          // width of 50 gives a 50x25 tile.
          if (pos != 2 && pos != 3) {
            rx = (float) r.width;
            ry = (float) (height * r.width / width);
          } else {
            rx = (float) (width * r.height / height);
            ry = (float) r.height;
          }

          // pos 3 aligns the tile to the right edge of r and pos 5 aligns it to the bottom edge.
          // Every other value pins the tile to the top-left corner of r.
          if (pos == 3) {
            rect = new Rectangle2D.Float(
                (float) (r.x + r.width - rx), (float) r.y, rx, ry);
          } else if (pos == 5) {
            rect = new Rectangle2D.Float(
                (float) r.x, (float) (r.y + r.height - ry), rx, ry);
          } else {
            rect = new Rectangle2D.Float(
                (float) r.x, (float) r.y, rx, ry);
          }

          tp = new TexturePaint(image, rect);
          break;
         default:
          break;
    }

    if (tp != null) {
      g2.setPaint(tp);
    }
    return ret;
  }


  /**
   * 線枠をタイリングパターンとしてパスの塗りつぶしに設定します。
   *
   * @param linenum 線枠の種類
   * @param w 線枠の幅
   * @param d 線枠のパターン間隔
   * @param offsetX パターンのピニング位置
   * @param offsetY パターンのピニング位置
   * @param fillColor パターンの色
   * @param bgColor パターンの背景色
   * @param patumi このプログラムでは利用しません
   */
  @Override
  public void setLineTiling(int linenum,
                            double w,
                            double d,
                            double offsetX, double offsetY,
                            Color fillColor, Color bgColor, int patumi) {
    // Line widths are rounded to whole pixels, and a width that rounds to 0 (anything under 0.5)
    // becomes 1 so the pattern always has a visible stroke. For example, 2.4 becomes 2 and 2.5
    // becomes 3.
    int pathwidth = (int)(w + 0.5); //四捨五入
    if(pathwidth == 0) {
       pathwidth = 1;
    }
    // The pattern interval is rounded and then forced to an even number. For example, 3.2 rounds
    // to 3 and is bumped to 4. A negative interval never equals 1 modulo 2 in Java, so it is not
    // bumped and instead falls through to the floor below.
    int dash = (int)(d + 0.5);  //四捨五入
    if (dash % 2 == 1) {
      dash++;
    }
    // A zero or negative interval is replaced by the smallest even interval, 2, so the texture
    // never gets a non-positive spacing.
    if(dash <= 0) {
      dash = 2;
    }

    // The tiling helper is created lazily on first use. If reflection fails in initTilePaint,
    // tilePaint stays null and the call below throws NullPointerException.
    if (tilePaint == null) {
      initTilePaint();
    }

    // Unlike the other paint setters, this one does not check type, so it writes to g2 even when
    // type is not IMAGE.
    g2.setPaint(tilePaint.getLineTexture(linenum,
                                         pathwidth,
                                         dash,
                                         offsetX,
                                         offsetY,
                                         fillColor,
                                         bgColor));
  }

  /**
   * イメージファイルのタイリングをパスの塗りつぶしに設定します。<BR>
   *
   * @param r 範囲
   * @param imagePath 画像ファイルのパス
   * @param transparency 透過の指定
   * @param setDefaultColor このプログラムでは利用しません
   * @return ファイルが存在しない場合はfalse
   */
  @Override
  public boolean setImageTiling(Rectangle2D.Double r, String imagePath,
                             boolean transparency,
                             boolean setDefaultColor) {

    // Only the existence of the file is checked here. Whether the image can actually be decoded is
    // left to getImageFileTexture.
    if (!(new File(imagePath).exists())) {
      return false;
    }

    if (tilePaint == null) {
      initTilePaint();
    }
    // shiftedX and shiftedY are passed through so the texture lines up with the same offset that
    // is used for text drawing.
    TexturePaint texp = tilePaint.getImageFileTexture(imagePath, r.x,
                                                      r.y, r.width,
                                                      r.height,
                                                      shiftedX,
                                                      shiftedY,
                                                      transparency);
    g2.setPaint(texp);
    return true;
  }

  /**
   * 線形グラデーションを設定します。
   *
   * @param startPointx
   * @param startPointy
   * @param startColor
   * @param endPointx
   * @param endPointy
   * @param endColor
   * @param r
   * @param acArea
   * @param minNum このプログラムでは利用しません
   */
  @Override
  public void setLinearGradient(double startPointx, double startPointy,
                                Color startColor, double endPointx,
                                double endPointy,
                                Color endColor, Rectangle2D.Double r,
                                boolean acArea, int minNum) {
    if (type != IMAGE) {
      return;
    }
    g2.setPaint(LinearGradientPaint.getGradientPaint(startPointx, startPointy,
        startColor, endPointx,
        endPointy,
        endColor, acArea));
  }

  /**
   * 線形２色グラデーションを設定します。
   *
   * @param r
   * @param startColor
   * @param endColor
   * @param attr
   * @param minNum このプログラムでは利用しません
   */
  @Override
  public void setLinearGradient(Rectangle2D.Double r, Color startColor,
                                Color endColor, int attr, int minNum) {
   if (type != IMAGE) {
      return;
    }
    g2.setPaint(LinearGradientPaint.getIGradientPaint(r.x,
         r.y,
         r.width,
         r.height,
         startColor,
         endColor,
         attr));
  }

  /**
   * 線形一色を設定します
   *
   * @param r
   * @param startColor
   * @param endColor
   * @param attr
   * @param minNum
   */
  @Override
  public void setXGradient(Rectangle2D.Double r,
                                Color startColor,
                                Color endColor, int attr, int minNum) {
      if (type != IMAGE) {
        return;
      }
      LinearGradientPaint.setXGradientPaint(g2, r.x, r.y,
          r.width,
          r.height, startColor, endColor, attr, minNum);
  }

  /**
   * 線形一色を設定します
   *
   * @param r
   * @param startColor
   * @param endColor
   * @param attr
   * @param usePatt
   */
  @Override
  public void setXGradient(Rectangle2D.Double r,
                                Color startColor,
                                Color endColor, int attr, boolean usePatt) {
    // 未実装
  }


  /**
   * 円形グラデーションを設定します。
   *
   * @param startPointx
   *            パターンの中心点
   * @param startPointy
   *            パターンの中心点
   * @param r
   *            距離範囲
   * @param startColor
   * @param endColor
   * @param transparency このプログラムでは利用しません
   * @param orgSize このプログラムでは利用しません
   */
  @Override
  public void setRoundGradient(double startPointx, double startPointy,
                               double r,
                               Color startColor,
                               Color endColor,
                               boolean transparency, Rectangle2D.Double orgSize) {
    if (type != IMAGE) {
      return;
    }
    // Only the radius is scaled by metricsRatio. The centre point is passed unscaled because g2
    // already carries the metricsRatio transform set by setGraphics2D.
    g2.setPaint(new RoundGradientPaint(startPointx, startPointy,
                                       (r * metricsRatio),
                                       startColor, endColor));
  }

  /**
   * タイリングパターンリソース作成用インスタンスの作成
   */
  @Override
  public void initTilePaint() {
      // The tiling implementation is loaded by name through reflection. Any failure is only
      // printed, which leaves tilePaint null, and every caller that dereferences it will then
      // fail.
      try {
        tilePaint = (TilePaintIF)Class.forName(
            "jp.co.cybelio.graphics.java.TilePaint").newInstance();
      } catch (Exception ex) {
        ex.printStackTrace();
      }

  }

  /**
   * タイリングパターンリソース作成用インスタンスを取得します。
   */
  @Override
  public TilePaintIF getTilePaint() {
    // This always returns the possibly still-null tilePaint, so callers must handle null if the
    // reflective load failed.
    if (tilePaint == null) {
      initTilePaint();
    }
    return tilePaint;
  }


  /**
   * 直線を描画し表示します
   *
   * @param x1
   *            始点のX座標
   * @param y1
   *            始点のY座標
   * @param x2
   *            終点のX座標
   * @param y2
   *            終点のY座標
   */
  @Override
  public void drawLine(double x1, double y1, double x2, double y2) {
    if (type != IMAGE) {
      return;
    }
    Line2D line = new Line2D.Double(x1, y1, x2, y2);

    g2.draw(line);
  }


  /**
   * 描画(線描画)します。
   *
   * @param gp
   *            表示するGeneralPath
   */
  @Override
  public void draw(GeneralPath gp) {
    // draw skips a null path quietly, but fill below does not check for null.
    if (gp == null) {
      return;
    }
    if (type != IMAGE) {
      return;
    }
    g2.draw(gp);
  }

  /**
   * 表示(色ぬりつぶし)します。
   *
   * @param gp
   *            表示するGeneralPath
   */
  @Override
  public void fill(GeneralPath gp) {
    if (type != IMAGE) {
      return;
    }
    g2.fill(gp);
  }

  /**
   * 画像ファイルを表示します。
   *
   * @param x
   *            X座標（ポイント単位系）
   * @param y
   *            Y座標（ポイント単位系）
   * @param width
   *            画像の横幅（ポイント単位系）
   * @param height
   *            画像の縦幅（ポイント単位系）
   * @param rotate
   *            回転角度
   * @param c
   *            透過色
   * @param filename
   *            画像ファイルのフルパス
   */
  @Override
  public void drawImage(double x, double y, double width, double height,
                        double rotate, Color c, String filename) {
    if (type != IMAGE) {
      return;
    }
    JavaGraphics.drawImage(x, y, width, height, rotate, c, filename, g2);
  }

  /**
   * 白黒データを指定色に変換したあとで描画します
   *
   * @param x
   *            中心のX座標
   * @param y
   *            中心のY座標
   * @param width
   *            横幅
   * @param height
   *            縦幅
   * @param rotate
   *            回転角度
   * @param drawColor
   *            描画色
   * @param bgColor
   *            背景色
   * @param bwImage
   *            白黒データ
   */
  @Override
  public void drawImage(double x, double y,
                        double width, double height, double rotate,
                        Color drawColor, Color bgColor,
                        BitmapImage bwImage) {

    // There is no type check and no null check here. This overload draws on g2 directly and needs
    // a non-null bwImage.
    int w = bwImage.getWidth();
    int h = bwImage.getHeight();

    BufferedImage image = GraphicUtility.getModifiedMonoImage(drawColor, bgColor,
        bwImage);

    // The transforms take effect in reverse order on each image pixel. First the image is shifted
    // so its centre sits at the origin. Then it is scaled from bitmap pixels to the requested
    // size, rotated, and finally moved so its centre lands on (x, y). Reordering these steps would
    // move the rotation pivot away from the image centre.
    AffineTransform iatf = new AffineTransform();
    iatf.translate(x, y);
    // The angle is negated because Java2D rotates clockwise on a y-down axis. A positive rotate
    // value therefore turns the image counter-clockwise on the page.
    iatf.rotate( -java.lang.Math.toRadians(rotate));
    // This scale maps bitmap pixels to output units. For example, a bitmap 100 pixels wide drawn
    // at width 50 gets an x scale of 0.5. A bitmap with a width or height of 0 would give an
    // infinite scale.
    iatf.scale(width / w, height / h);
    iatf.translate( -w / 2.0, -h / 2.0);
    g2.drawImage(image, iatf, null);

  }


  /**
   * 文字列を描画します。<BR>
   * 座標や幅はmetricsRatioで変換してからTextUtilityに渡します。
   *
   * @param x
   *            描画位置X座標
   * @param y
   *            描画位置Y座標
   * @param textType
   *            文字属性
   * @param rotate
   *            回転
   * @param textSize
   *            このプログラムでは利用しません
   * @param margin
   *            このプログラムでは利用しません
   * @param text
   *            このプログラムでは利用しません
   * @param centeringText
   *            このプログラムでは利用しません
   * @param fixedLengthText
   *            このプログラムでは利用しません
   * @param optionText
   *            このプログラムでは利用しません
   * @param font
   *            R normal
   * @param boldFont
   *            B bold
   * @param italicFont
   *            I italic
   * @param boldItalicFont
   *            BI boldItalic
   * @param metrics
   *            normal
   * @param boldMetrics
   *            bold
   * @param italicMetrics
   *            italic
   * @param boldItalicMetrics
   *            bolditalic
   * @param underline
   *            下線
   * @param strikeout
   *            取り消し線
   * @param area
   *            縁取り枠 (nullの場合あり)
   * @param extraFlag
   *            このプログラムでは利用しません
   */
  @Override
  public void drawText(double x, double y,
                       int textType,
                       double rotate, double textSize, double margin,
                       String text,
                       String centeringText, String fixedLengthText, String optionText,
                       Font font, Font boldFont,
                       Font italicFont, Font boldItalicFont,
                       FontMetrics metrics, FontMetrics boldMetrics,
                       FontMetrics italicMetrics, FontMetrics boldItalicMetrics,
                       boolean underline, boolean strikeout, double lineSize, int alignment,
                       double pitch, boolean bold, boolean italic,
                       boolean textFlag, double boldOffset, boolean offsetFlag,
                       int decorationType,
                       double decorationWidth,
                       String decorationName,
                       String decorationOption,
                       Color decorationColor,
                       boolean shadow, int shadowType, double gapX, double gapY,
                       Rectangle2D.Double area,
                       Color lineColor,
                       Color imageColor,
                       Color edgeColor,
                       String pageNumber,
                       boolean extraFlag) {
    if (type != IMAGE) {
      return;
    }

    Rectangle2D.Double tmpArea = null;

    //フィールドがない場合はnullの可能性あり
    if (area != null) {
      tmpArea = new Rectangle2D.Double(area.x * metricsRatio,
                                       area.y * metricsRatio,
                                       area.width * metricsRatio,
                                       area.height * metricsRatio);
    }

    // The coordinates, offsets and frame are multiplied by metricsRatio before they reach
    // TextUtility. The other drawing methods instead rely on the transform on g2.
    TextUtility.drawText(this,
                           x * metricsRatio,
                           y * metricsRatio,
                           shiftedX * metricsRatio,
                           shiftedY * metricsRatio,
                           rotate, textType, font, boldFont, italicFont, boldItalicFont,
                           metrics, boldMetrics, italicMetrics, boldItalicMetrics,
                             underline,
                             strikeout, lineSize, alignment, pitch, bold, italic, textFlag,
                             boldOffset * metricsRatio, offsetFlag, decorationType,
                           decorationWidth, decorationName, decorationOption,
                           decorationColor, shadow, shadowType,
                           gapX, gapY,
                           tmpArea,
                           lineColor,
                           imageColor, edgeColor, pageNumber, false);
  }

  /**
   * コマンドを取得します。このクラスでは常にnullを返します。
   *
   * @return byte[]
   */
  @Override
  public byte[] getcmd() {
		return null;
  }
}
