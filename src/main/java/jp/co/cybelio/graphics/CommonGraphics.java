package jp.co.cybelio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import jp.co.cybelio.graphics.java.TilePaint;
import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.CrossGradient;
import jp.co.cybelio.graphics.style.GradientPattern;
import jp.co.cybelio.graphics.style.ImageTexture;
import jp.co.cybelio.graphics.style.IndexColor;
import jp.co.cybelio.graphics.style.LinePattern;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.graphics.style.RadialGradient;
import jp.co.cybelio.graphics.style.RectGradient;
import jp.co.cybelio.graphics.style.ScaledColor;
import jp.co.cybelio.graphics.style.SimpleGradient;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.FormInfo;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.VfrPrintDriver;

/**
 * Graphics 共通部分クラス
 *
 */
abstract public class CommonGraphics extends FGraphics {
  /** VCSバージョン */
  public static final String cvsid = "$Revision: 5.0 $";

  /** タイプ:イメージ */
  public static int IMAGE = 0;
  /** タイプ:PS */
  public static int PS = 1;
  /** タイプ:PDF */
  public static int PDF = 2;
  /** タイプ:LIPS4 */
  public static int LIPS4 = 3;
  /** タイプ:RPCS */
  public static int RPCS = 4;
  /** タイプ:ART4 */
  public static int ART4 = 5;
  /** タイプ:XPS */
  public static final int XPS = 6;

  /** VfrPrintDriver */
  public VfrPrintDriver printDriver = null;
  /** 出力ドライバのキャラクタセット */
  public String driverCharset = null;
  /** 塗りつぶし規則 */
  public int windingRule = 1;
  /** タイル貼り付け時のXずらし量 */
  public double shiftedX = 0.0;
  /** タイル貼り付け時のYずらし量 */
  public double shiftedY = 0.0;


/**
 * タイプの設定
 * @param w double           (in) 幅(レポートのユニットで指定)
 * @param h double           (in) 高さ(レポートのユニットで指定)
 * @param ratio double       (in) 変換率
 * @param fontinfo Object    (in) フォント情報
 * @param hdl Object         (in) シンボルデータ
 * @param ul List            (in) ユーザーライン情報
 * @param obj List           (in) オブジェクトデータ
 * @param fr int             (in) 出力解像度
 * @param mt int             (in) PSタイプ(WIN9Xかどうか)
 * @param type int           (in) 出力タイプ
 */
public void setGraphics(VfrPrintDriver drv,String code_cs, double w, double h, double ratio,
                        double pt_size, double scale,
                        Object fontinfo, Object hdl, List ufmap,List ul, List obj,
                        int fr, int mt, int type) {
}

  /**
   * タイプの設定
   * @param w            幅(論理ユニットで指定)
   * @param h            高さ(論理ユニットで指定)
   * @param ratio        変換率(出力サイズ/画面上予想(ppi))
   * @param baos         pdfストリーム
   * @param baos1        psストリーム
   * @param ul           ユーザーライン情報
   * @param obj          オブジェクトデータ
   * @param pt_size      出力point数(未使用)
   * @param fr           出力解像度
   * @param mt           MFT
   * @param type         出力タイプ
   */
  public void setGraphics(VfrPrintDriver drv, String code_cs, double w, double h,
                          double ratio, double pt_size, double scale,
                          ByteArrayOutputStream baos,
                          ByteArrayOutputStream baos1,
                          List ufmap,List ul, List obj,
                          int fr, int mt, int type) {
  }

  /**
   * タイプの設定（ストリームなし）
   * @param w            幅(論理ユニットで指定)
   * @param h            高さ(論理ユニットで指定)
   * @param ratio        変換率(出力サイズ/画面上予想(ppi))
   * @param ul           ユーザーライン情報
   * @param obj          オブジェクトデータ
   * @param pt_size      出力point数(未使用)
   * @param fr           出力解像度
   * @param mt           MFT
   * @param type         出力タイプ
   */
  public void setGraphics(VfrPrintDriver drv, String code_cs, double w, double h,
                          double ratio, double pt_size, double scale,
                          List ufmap,List ul, List obj,
                          int fr, int mt, int type) {
  }

  /**
   * Widens the float ratio and passes it to the double overload, which every subclass must
   * implement.
   */
  public void setGraphics2D(Graphics2D g, float ratio) {
    setGraphics2D(g, (double)ratio);
  }

  abstract public void setGraphics2D(Graphics2D g, double ratio);

  /**
   * Graphics2Dの設定
   */
  abstract public void setGraphics2D(Graphics2D g);

  /**
   * 描画の終了（リソースの解放）
   */
  abstract public void dispose();

  public void clip(Shape shape) {
  }


  /**
   * Runs the colour through the form's colour conversion before handing it to setColor, so stroke
   * and fill colours follow the same mapping.
   */
  protected void setColorCM(Color col, int type) {
    setColor(GraphicUtility.colorToColor(getFormInfo(),col), type);
  }

  private FormInfo getFormInfo() {
    // Dereferences printDriver without a null check, so every colour conversion through setColorCM
    // or setPaint needs a driver set beforehand.
    return printDriver.getXmlFormInfo();
  }

  /**
   * 線情報生成
   * @param styl LineStyle
   * @param r Rectangle2D.Float
   */
  public boolean setPaint(LineStyle styl, Rectangle2D.Float r) {
    // Only style 1 (a plain Color in option) sets anything; any other line style leaves the
    // current stroke colour in place but still returns true.
    switch( styl.style ) {
    case 1: // 単色
      setColorCM((Color)styl.option, STROKE);
      break;
    }
    return true;
  }

  /**
   * 点情報生成
   * @param styl AreaStyle 線スタイル
   * @param sg GeneralPath 点情報
   * @param r Rectangle2D.Float バウンディング・ボックス
   */
  public boolean setPaint(AreaStyle styl, GeneralPath sg, Rectangle2D.Float r) {
    // The result tells the caller whether a paint is now set and the shape still has to be filled;
    // false means nothing should be filled, or the pattern has already been drawn here.
    boolean result = true;

    switch(styl.style) {
    case 2: // 単色
      setColorCM((Color)styl.option, FILL);
      break;

    case 1: // スケール付きの色
      ScaledColor sc = (ScaledColor)styl.option;
      IndexColor ic = sc.color;
      Color cc = GraphicUtility.colorToColor(getFormInfo(), ic);
      // The indexed colour is converted first, then its RGB parts are scaled toward gray by
      // sc.scale before the fill colour is set.
      setColor(GraphicUtility.getGrayScaleColor(cc.getRed(), cc.getGreen(), cc.getBlue(), sc.scale), FILL);
      break;

    case 3: // 線パターン
      fill( sg, (LinePattern) styl.option, r );
      // The line pattern is drawn directly into the shape, so the caller must not fill it again.
      result = false;
      break;

    case 4: // イメージ
      Rectangle2D.Double r2 = new Rectangle2D.Double(r.x, r.y, r.width, r.height);
      ImageTexture img = (ImageTexture)styl.option;
      // With flag false, the base setImageTiling here always returns false, so the image fill only
      // applies in subclasses that override it.
      result = setImageTiling(r2, img.imageFilePath, img.fittingType, img.fittingAlign, false);
      break;

    case 5: // グラデーション
      GradientPattern gp = (GradientPattern) styl.option;
      Rectangle2D.Double r3 = new Rectangle2D.Double(r.x, r.y, r.width, r.height);
      // A pattern value outside 0 to 4 sets no paint, but the method still returns true.
      switch(gp.pattern){
      case 0: // 線形
        SimpleGradient sgr = (SimpleGradient)gp.option;
        setLinearGradient(sgr.x1, sgr.y1,
                          GraphicUtility.colorToColor(getFormInfo(), sgr.color1),
                          sgr.x2, sgr.y2,
                          GraphicUtility.colorToColor(getFormInfo(), sgr.color2),
                          r3, sgr.cyclic, FILL);
        break;

      case 1: // 矩形
        RectGradient rgr = (RectGradient)gp.option;
        setLinearGradient(
                          r3,
                          GraphicUtility.colorToColor(getFormInfo(), rgr.color1),
                          GraphicUtility.colorToColor(getFormInfo(), rgr.color2),
                          rgr.direction, FILL);
        break;

      case 2: // クロス
        CrossGradient crsgr = (CrossGradient)gp.option;
        setXGradient(r3, GraphicUtility.colorToColor(getFormInfo(), crsgr.color1),
                     GraphicUtility.colorToColor(getFormInfo(), crsgr.color2),
                     crsgr.type, false);
        break;

      case 3: // 円形
        RadialGradient rdgr = (RadialGradient)gp.option;
        setRoundGradient(rdgr.cx, rdgr.cy, rdgr.radius,
        				GraphicUtility.colorToColor(getFormInfo(), rdgr.centerColor),
        				GraphicUtility.colorToColor(getFormInfo(), rdgr.edgeColor),
        				false, r3);
        break;
      case 4: // 円形（領域の中心に固定）
        RadialGradient frdgr = (RadialGradient)gp.option;
        // Centres the circle on the bounds, e.g. r at (10,20) with size 100x40 gives a centre of
        // (60,40); rdgr.cx and cy are ignored.
        setRoundGradient(r.x + (r.width/2), r.y + (r.height/2), frdgr.radius,
        				GraphicUtility.colorToColor(getFormInfo(), frdgr.centerColor),
        				GraphicUtility.colorToColor(getFormInfo(), frdgr.edgeColor),
        				false, r3);
        break;
      }
      break;

    default:
      // An unknown area style sets no paint, so the caller is told not to fill.
      result = false;
      break;
    }

    return result;
  }


  /**
   * 線パターンによる塗りつぶし（地は透過しない場合白で塗る）
   * @param path GeneralPath 塗りつぶす図形
   * @param lp LinePattern 線パターン
   * @param r Rectangle2D.Float バウンディング・ボックス（線の位置の基準）
   */
  public void fill(GeneralPath path, LinePattern lp, Rectangle2D.Float r) {
    if (!lp.transparent) {
      setColorCM(Color.white, FILL);
      fill(path);
    }
    if (lp.blockSize <= 0) {
      return;
    }
    Color fg = GraphicUtility.colorToColor(getFormInfo(), lp.fgColor);
    lineFillPath(path, lp.type, lp.lineWidth, lp.blockSize,
                 (r != null) ? r.x : 0.0, (r != null) ? r.y : 0.0, fg);
  }

  /**
   * パターンの貼り付け
   * @param rect Rectangle2D.Double イメージの貼り付け領域を表す四角！
   * @param fileName String       イメージファイル名
   * @param style int             パターンの設定(0:等倍)
   * @param flag boolean          イメージデータオブジェクト時ならtrue, そうでなければ(ハンコイメージなど)falseを指定。
   * return 貼り付けしたかどうか
   * @return boolean
   */
  public boolean setImageTiling(Rectangle2D.Double rect, String fileName, int style, int align, boolean flag) {
    return false;
  }

  /**
   * イメージの貼り付け
   * @return 貼り付けしたかどうか
   */
  abstract public boolean setImageTiling(Rectangle2D.Double rect, String fileName,
                                         boolean noInterpolate, boolean useIndexColor);

  /**
   * 線の貼り付け
   * @param type int BA_MODEL...
   * @param x double
   * @param y double
   * @param w double
   * @param h double
   */
  abstract public void setLineTiling(int type, double x, double y, double w, double h,
                                     Color bgc, Color fgc, int etype);

  /**
   * 線の生成
   * @param x1 float
   * @param y1 float
   * @param x2 float
   * @param y2 float
   */
  public void drawLine(float x1, float y1, float x2, float y2) {
    drawLine((double)x1, (double)y1, (double)x2, (double)y2);
  }

  /**
   * 線の生成
   * @param x1 double
   * @param y1 double
   * @param x2 double
   * @param y2 double
   */
  abstract public void drawLine(double x1, double y1, double x2, double y2);

  /**
   * 四角形の生成
   * @param r Rectangle2D.Float
   */
  public void drawRectangle(Rectangle2D r) {
    draw(new GeneralPath(r));
  }

  /**
   * 四角形の生成（塗りつぶし）
   * @param r Rectangle2D.Float
   */
  public void fillRectangle(Rectangle2D r) {
    fill(new GeneralPath(r));
  }

  /**
   * 点の貼り付け
   * @param rect Rectangle2D.Double 貼り付けの領域を表す四角！
   * @param fileName String イメージ名
   * @param noInterpolate boolean
   * @param useIndexColor boolean
   * return 貼り付けしたかどうか
   * @return boolean
   */
  public boolean setMaskImageTiling(Rectangle2D.Double rect, String fileName,
                                    boolean noInterpolate, boolean useIndexColor) {

	// Mask tiling is only done for image output with a live Graphics2D; every other output type
	// reports that nothing was pasted.
	if (type != IMAGE || g2 == null)
      return false;

	File f = new File (fileName);
	// A missing image file returns false before a TilePaint is created.
	if (! f.exists())
      return false;

	TilePaint tp = new TilePaint();
	TexturePaint paint =
		tp.getMaskImageFileTexture(fileName, rect.x, rect.y, rect.width, rect.height, shiftedX, shiftedY, noInterpolate);
	if(paint != null){
		g2.setPaint(paint);
    }
	else{
		// If no texture could be built, the method falls back to solid black and still reports
		// success, because the mask area is painted anyway.
		g2.setPaint(Color.black);
	}

	return true;
  }


  /**
   * 線形グラディエーションの設定（始点、終点で決定）
   * @param x1 double  始点X
   * @param y1 double  始点Y
   * @param x2 double  終点X
   * @param y2 double  終点Y
   * @param col1 Color 開始色
   * @param col2 Color 終点色
   * @param r Rectangle2D 領域
   * @param flag boolean 繰り返しの有無
   * @param paintType 1(STOKE)/2(FILL)
   */
  public abstract void setLinearGradient(
    double x1,double y1,Color col1,
    double x2,double y2,Color col2,Rectangle2D.Double r,boolean flag, int paintType);


  /**
   * 線形グラディエーションの設定（領域指定）
   * @param r Rectangle2D 領域
   * @param col1 Color 開始色
   * @param col2 Color 終点色
   * @param type グラディエーションの種類
   * @param paintType 1(STOKE)/2(FILL)
   */
  public abstract void setLinearGradient( Rectangle2D.Double r, Color col1, Color col2, int type, int paintType );

  public abstract void setXGradient( Rectangle2D.Double r, Color col1, Color col2, int type, int paintType );

  abstract public void setXGradient(Rectangle2D.Double r, Color col1, Color col2, int v, boolean reverse);

  abstract public void setRoundGradient(double cx, double cy, double radius,
  										Color col1, Color col2, boolean reverse, Rectangle2D.Double r);

  /**
   * タイル描画の初期化
   */
  abstract public void initTilePaint();

  /**
   * タイル描画の取得
   */
  abstract public TilePaintIF getTilePaint();

  /**
   * UnicodeCharacterを取得する（プレビューやイメージ作成の場合は別に用意しないとエラーになる）
   */
  public UnicodeCharacter getUnicodeCharacter() {
    // Fails when printDriver is unset, as in preview or image creation, unless a subclass
    // overrides this method.
    return printDriver.getUnicodeCharacter();
  }

  public void initStrokePattern(VfrPrintDriver printName){
    // A ratio of 1 keeps the dash lengths exactly as the driver or defaults give them.
    initStrokePattern(printName, (float)1.0);
  }

  /**
   * VGraphicDefinitionから線のパターンを取得する。
   */
  public void initStrokePattern(VfrPrintDriver printName, float ratio) {
    endCap = printName.getEndCap();
    // Negative driver values mean unset; round caps, round joins and a miter limit of sqrt(2) are
    // used in that case.
    if (endCap < 0) {
      endCap = BasicStroke.CAP_ROUND;
    }
    lineJoin = printName.getLineJoin();
    if (lineJoin < 0) {
      lineJoin = BasicStroke.JOIN_ROUND;
    }
    miterLimit = printName.getMiterLimit();
    if (miterLimit < 0.0f) {
      miterLimit = (float)Math.sqrt(2.0);
    }

    // 点線や破線のパターンの登録
    this.dashArray[0] = GraphicDefinition.STROKE_DASH[0];
    // Slot 0 always takes the built-in dash; slots 1 to 5 may be overridden by the driver. The
    // length of dashArray must therefore be at least 6.
    for(int i=1;i<6;i++) {
      float[] dash = printName.getDashArray(i);
      if ( dash == null ) {
        dash = GraphicDefinition.STROKE_DASH[i];
      }
      // クローンを作らないと他に影響が出てしまう
      this.dashArray[i] = dash.clone();
      // Scales the copied lengths, e.g. a dash of {4,2} with ratio 2 becomes {8,4}, and the shared
      // defaults stay unchanged.
      if ( ratio != 1.0 ) {
        for ( int j = 0 ; j < this.dashArray[i].length ; j++ ) {
          this.dashArray[i][j] *= ratio;
        }
      }
    }
  }

  /**
   * 解像度を取得する。
   */
  public float getResolution() {
    return printDriver.getResolution();
  }


  /**
   * IG_PLプリンタへのイメージ作成
   */
  abstract public void drawImage( double a, double b, double c, double d, double e,
                         Color col, String fileName);

  /**
   * IG_PLプリンタへのイメージ作成（ランダムイメージ）
   */
  public void drawImage( double a, double b, double c, double d, double e,
      Color col, BufferedImage img){
  }

  /**
   * IG_PLプリンタへのイメージ作成（ランダムイメージ）
   */
  public void drawImage( double a, double b, double c, double d, double e,
      Color col, BitmapImage img){
  }

  /**
   * IG_PLプリンタへのイメージ作成（ランダムイメージ）
   */
  public void drawImage( double a, double b, double c, double d, double e,
      Color transcol, Color col, BitmapImage img){
	// The transparent colour is dropped; only col and the image are passed on.
	this.drawImage(a, b, c, d, e, col, img);
  }

  public void drawImage( int i1, int i2, int i3, int i4, int i5, int i6,
      byte buff[]){
  }


  public void lineFillPath(GeneralPath g, int style, double widthBig, double interval, double shiftX, double shiftY, Color color) {
    // Clips to a copy of the path so that setClip cannot change the caller's path.
    GeneralPath s = new GeneralPath(g);
    Shape originalClip=null;

    // イメージ出力時のみ元のクリップを保持する
    if (type == IMAGE) {
      // Only image output reads and restores the earlier clip; for other types resetClip gets
      // null.
      originalClip = g2.getClip();
    }
    setClip(s);
    setColor( color,STROKE );

    setStroke( (float)widthBig, endCap, lineJoin, miterLimit, dashPhase, 0);

    // パスの領域を取得
    Rectangle2D bounds = g.getBounds2D();
    double w = bounds.getWidth();
    double h = bounds.getHeight();
    double x = bounds.getX();
    double y = bounds.getY();
    // Styles 0, 4 and 6 draw horizontal lines. Styles 4 and 5 combine two line directions, and 6
    // draws all four directions.
    if ( style == 0 || style == 4 || style == 6 ) {
      double x1 = x;
      double x2 = x + w;
      // Places the lines on the grid shiftY + k*interval so neighbouring shapes line up.
      // IEEEremainder can be negative, so the first line may come before y and is then moved up.
      // For example, y=13, shiftY=0 and interval=5 give 13-(-2)=15, which is greater than 13 and
      // is kept. An interval of 0 or less never ends the loop.
      double ylocate = y - Math.IEEEremainder( y - shiftY, interval);
      if (ylocate < y) {
        ylocate+=interval;
      }
      double y2 = y + h;
      while ( ylocate <= y2 ) {
        drawLine( x1, ylocate, x2, ylocate );
        ylocate += interval;
      }
    }
    if ( style == 1 || style == 4 || style == 6 ) {
      double y1 = y;
      double y2 = y + h;
      double xlocate = x - Math.IEEEremainder( x - shiftX, interval);
      if (xlocate < x) {
        xlocate+=interval;
      }
      double x2 = x + w;
      while (xlocate <= x2){
        drawLine( xlocate, y1, xlocate, y2 );
        xlocate += interval;
      }
    }
    if ( style == 2 || style == 5 || style == 6 ) {
      double y1 = y;
      double y2 = y + h;
      // Diagonals start a full height to the left and run until w+h, so 45-degree lines cover the
      // whole box. The shift by shiftY-y keeps the diagonals in phase with the vertical tiling
      // offset.
      double xlocate = (x - h) - Math.IEEEremainder( (x - h) - shiftX, interval);
      if (xlocate < x - h) {
        xlocate+=interval;
      }
      double x2 = x + w + h;
      xlocate -= (shiftY - y);
      while (xlocate <= x2){
        drawLine( xlocate, y1, xlocate + h, y2 );
        xlocate += interval;
      }
    }
    if ( style == 3 || style == 5 || style == 6 ) {
      double y1 = y;
      double y2 = y + h;
      double xlocate = (x - h) - Math.IEEEremainder( (x - h) - shiftX, interval);

      if (xlocate < x - h){
        xlocate += interval;
      }
      double x2 = x + w + h;
      xlocate -= (shiftY - y);
      while (xlocate <= x2){
        // This draws from the bottom up, the mirror of style 2, so style 3 slants the other way.
        drawLine( xlocate, y2, xlocate + h, y1 );
        xlocate += interval;
      }
    }
    // The clip must be restored even though the lines were drawn beyond the bounds; otherwise
    // later drawing would stay clipped to the path.
    resetClip(originalClip);
  }


  /**
   * バッファリングの設定
   * @param isBuf バッファリング(true)、バッファリングをしない(false)
   */
  abstract public void setBuffer(boolean isBuf);

  /**
   * テキストの描画
   * @param x
   * @param y
   * @param type_align
   * @param char_space
   * @param line_space
   * @param lineAngle
   * @param str_c1
   * @param str_h1
   * @param str_c
   * @param str_h
   * @param zc_font
   * @param zh_font
   * @param zc_font2
   * @param zh_font2
   * @param zc_fm
   * @param zh_fm
   * @param zc_fm2
   * @param zh_fm2
   * @param underline
   * @param slash
   * @param lf_under
   * @param under_type
   * @param under_char
   * @param Bld
   * @param Itl
   * @param isShadow
   * @param shadowWidth
   * @param frame
   * @param ft_thick
   * @param ft_thick_off
   * @param str_font1
   * @param str_font2
   * @param colorInnerFrame
   * @param textrev
   * @param pt_align
   */
  abstract public void drawText(
    double x,double y,int type_align,double char_space,double line_space,double lineAngle,
    String str_c1,String str_h1,String str_c,String str_h,
    Font zc_font,Font zh_font,Font zc_font2,Font zh_font2,
    FontMetrics zc_fm,FontMetrics zh_fm,FontMetrics zc_fm2,FontMetrics zh_fm2,
    boolean underline,boolean slash,double lf_under,int under_type,double under_char,
    boolean Bld,boolean Itl,boolean isShadow,double shadowWidth,boolean frame,int ft_thick,double ft_thick_off,
    String str_font1,String str_font2,Color colorInnerFrame,boolean textrev,
    int pt_align, double x_sft, double y_sft, Rectangle2D.Double rect, Color clr_shade, Color clr_frame, Color clr_shadow, String pageId, boolean start_flg);

  /**
   * ヘッダーデータの設定
   * @param h
   */
  abstract public void seth(Header h);

  /**
   * おめがプリントモードの時にデータを出力
   * @return 出力データのバイト配列
   */
  abstract public byte[] getcmd();

  /**
   * フォントの取得
   * @param idx 番号
   */
  public String getZenFontName(int idx) {
    return printDriver.getZenFontName(idx);
  }

  /**
   * フォントの取得
   * @param idx 番号
   */
  public String getHanFontName(int idx) {
    return printDriver.getHanFontName(idx);
  }

  /**
   * ドライバへ渡されるフォントサイズの補正
   * @param size ドライバの補正前のフォントサイズ（レポート定義のサイズ)
   *  フォント名(Font.TRUETYPE_FONTで判断)
   *  TRUETYPEとそれ以外ではフォントの単位が異なる。Java2DではPointとなり、VJavaPrinterは
   *  Defaultの10.5pxのサイズが返却される。
   *  TRUETYPE　・・・　フォントに設定されんあサイズ(Point)に、解像度による拡大率を加味して表示
   *  それ以外・・・・・　ドライバ上のデフォルトサイズの比率で表示
   * @return ドライバへ渡すフォントサイズ
   */
  public double getFontSize(double size, double ratio) {
    // Divides by metricsRatio, so the driver's default metric size maps back to the report size.
    // For example, size 10, ratio 2 and metricsRatio 2 give 10.
    return size*ratio/metricsRatio;
  }

  /**
   * プロポーショナルフォントであるかどうかを判定する
   * @param fontName フォント名
   * @return プロポーショナルフォントの場合true
   */
  public boolean isProportionalFont(String fontName){
    return printDriver.isProportionalFont(fontName);
  }

}
