/*
 * Renders form pages into an XPS package. initPrinter reads the properties, and startDocument
 * opens the package and sets its metadata. pageOutStart opens each page with a canvas scale to a
 * fixed pixel resolution, pageOutEnd finishes and closes it, and endJob closes the document and
 * the package. Boxes, lines, text and bitmaps from the base driver become XPS box, line, text and
 * image components, with every coordinate converted from dots to points. Graphics components are
 * either drawn straight into XPS (mode 1) or painted into a per-page bitmap held in the fGpCts
 * fields and placed as a background image at page end (mode 0). Optional side outputs are an info
 * record of text positions, a web-client print ticket per page and a job print ticket set once per
 * document.
 */
package jp.co.cybelio.vfreport;

import com.sun.media.jai.codec.SeekableStream;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import jp.c2software.documentparser.xaml.Corner;
import jp.c2software.documentparser.xaml.XAML;
import jp.c2software.documentparser.xaml.color.RGBColor;
import jp.c2software.documentparser.xaml.component.Component;
import jp.c2software.documentparser.xaml.exception.XAMLException;
import jp.c2software.documentparser.xaml.image.Image;
import jp.c2software.documentparser.xaml.util.FixedInternalResourceManager;
import jp.c2software.documentparser.xaml.xps.XPSCap;
import jp.c2software.documentparser.xaml.xps.XPSOutLine;
import jp.c2software.documentparser.xaml.xps.XPSPageModel;
import jp.c2software.documentparser.xaml.xps.XPSStroke;
import jp.c2software.documentparser.xaml.xps.XPSTransform;
import jp.c2software.documentparser.xaml.xps.brush.XPSColorBrush;
import jp.c2software.documentparser.xaml.xps.brush.XPSGradientStop;
import jp.c2software.documentparser.xaml.xps.brush.XPSLinearGradientBrush;
import jp.c2software.documentparser.xaml.xps.component.XPSBox;
import jp.c2software.documentparser.xaml.xps.component.XPSImageComponent;
import jp.c2software.documentparser.xaml.xps.component.XPSLine;
import jp.c2software.documentparser.xaml.xps.component.XPSPage;
import jp.c2software.documentparser.xaml.xps.component.XPSTextComponent;
import jp.c2software.documentparser.xaml.xps.exception.XPSUnsupportedImageTypeException;
import jp.c2software.documentparser.xaml.xps.font.XPSFont;
import jp.c2software.documentparser.xaml.xps.printticket.XPSJobTicket;
import jp.c2software.documentparser.xaml.xps.printticket.XPSPrintTicketPageMedia;
import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.GraphicUtility;
import jp.co.cybelio.graphics.ResolutionAdaptor;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * SVFプリンタードライバ。ドキュメント形式にXPSドキュメントを使用します。
 */
public class XPS extends XPSDriver {

  /**
   * CVS_ID
   */
  public static final String cvsid = "$Revision: 5.4 $"; // $NON-NLS-1$

  /** ドライバの名称 */
  public static final String DRIVER_NAME = "XPS"; // $NON-NLS-1$

  /**
   * CVSリビジョン。
   */
  public static final String CVS_REVISION = "$Revision: 5.4 $"; // $NON-NLS-1$

  /**
   * ドライバの説明
   */
  public static String DRIVER_DESCRIPTION = null;

  /** 製品名 */
  private static final String PRODUCT_NAME = "SVF for XPS"; // $NON-NLS-1$

  static {
    // Builds the driver description at class load from the product version and the revision;
    // startDocument passes this text to the XAML package and to the info output.
    if (DRIVER_DESCRIPTION == null) {
      DRIVER_DESCRIPTION = "SVF for XPS(" + ProductInfo.getProductVersion() + "),Driver Revision(" + CVS_REVISION + ")"; // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
  }

  /**
   * TilingPatternを出力するためのバッファ
   */
  private Vector fTilingPatterns = new Vector(); 
  
  /**
   * ShadingPatternを出力するためのバッファ
   */
  private Vector fShadingPatterns = new Vector(); 
  
  /**
   * ImageObjectを出力するためのバッファ
   */
  private Vector fImageObjects = new Vector(); 
  
  
  /**
   * Counters handed to the graphics object in drawGraphicsComponent together with the three
   * pattern buffers above; they start at zero and nothing in this class changes them.
   */
  private int fTilingPatternNum = 0;
  private int fShadingPatternNum = 0;
  private int fImageObjectNum = 0;	
  
  
  /** サンプルウォーターマーク用のフォントURI */
  private static final String WATER_MARK_FONT_URL = "jar://jp/c2software/documentparser/xaml/xps/resource/xpswmfont.ttf"; // $NON-NLS-1$
  /** サンプルウォーターマーク用のフォント名 */
  private static final String WATER_MARK_FONT_NAME = "SvfWaterMarkFont"; // $NON-NLS-1$
  
  /** 固定 全角フォントリスト */
  private static final String[] FIXED_ZEN_FONT_NAMES = {"ＭＳ明朝", "ＭＳゴシック"}; // $NON-NLS-1$ //$NON-NLS-2$

  /** 固定 半角フォントリスト */
  private static final String[] FIXED_HAN_FONT_NAMES = {
	                 "Courier New", // $NON-NLS-1$
	                 "OCRB"   // $NON-NLS-1$
                                                   };
  
  /** GraphicsContentsページイメージ作成用BuffredImage */
  private BufferedImage fGpCtsPageImgBuff = null;
  /** GraphicsContentsページイメージ作成用Graphics2D */
  private Graphics2D fGpCtsPageGp2D = null;
  /** GraphicsContentsページイメージ作成用CommonGraphics */
  private CommonGraphics fGpCtsPageGp = null;
  /** GraphicsContentsページ画像の幅 */
  private int fGpCtsPageWidth = 0;
  /** GraphicsContentsページ画像の高さ */
  private int fGpCtsPageHeight = 0;
  /** GraphicsContentsページ画像に対するフォーム解像度の倍率 */
  private int fGpCtsMetricsRatio = 0;
  
  /**
   * プロパティ設定用：ページ画像のカラー深度
   */
  public int fGpCtsCanvasColorDepth = 24; 
  /**
   * プロパティ設定用：ページ画像のトリミング
   */
  public boolean fGpCtsCanvasTrim = false; 
  

  /**
   * ページ内でグラフィックオブジェクトが占める矩形
   */
  private double[] fGpCtsPageRect = null;

  /**
   * プレビューファイル作成モード切替
   * 0の場合のみページ画像を描画します（デフォルト）
   */
  public int fGpCtsPreviewMode = 0;

  /**
   * ページ毎のGraphicsContentsフィールド
   */
  private Vector fGpCtsPageFields = null;
  
  
  
  /**
   * バージョンを返します。外部からこのドライバの
   * バージョンを取得するためのインターフェースです。
   *
   * @return バージョンを表す文字列
   */
  public String getVersion() {
      return CVS_REVISION;
  }

  /**
   * ドライバの名前を返します。ドライバを識別するために使用されます。
   *
   * @return ドライバ名 String
   */
  public String getName() {
      return DRIVER_NAME;
  }

  /**
   * ドライバの初期化を行います。
   *
   * @param spooler スプール用のクラス
   * @param properties プロパティ
   * @throws Exception 初期化に失敗した場合
   */
  public void initPrinter(VfrSpooler spooler,
                          DriverProperties properties) throws Exception {

    // スプーラーを設定
    setSpooler(spooler);

    // 共通の初期化を行う
    isDebug(properties.getProperty("Driver.Debug", false)); // $NON-NLS-1$
    // Each property below falls back to the current getter value, so an absent key leaves the
    // default already held by the driver in place.
    setResolution(properties.getProperty("Driver.Resolution", getResolution())); // $NON-NLS-1$
    setXmlEncoding(properties.getProperty("Driver.XML.Encoding", getXmlEncoding())); // $NON-NLS-1$
    getLineDashProperty(properties);
    super.getBoxPaintPatternProperty(properties); 
    super.getFontArrayProperty(properties); 
    // The older spelling of the key and the current one are both read, each defaulting to true.
    isSampleWaterMark(properties.getProperty("Driver.Sample.WarterMark", true)); // $NON-NLS-1$ // 旧プロパティ名
    isSampleWaterMark(properties.getProperty("Driver.Sample.WaterMark", true)); // $NON-NLS-1$
    // drawBetaSampleWaterMark throws an XAMLException when the font manager has no font under the
    // watermark name, so the font is added here whenever the watermark is on.
    if (isSampleWaterMark()) {
       this.addSampleWaterMarkFont();
    }
    
    setZipCompressionLevel(properties.getProperty("Driver.Zip.CompressionLevel", getZipCompressionLevel())); // $NON-NLS-1$
    
    setDrawingModeOfGraphicsComponent(properties.getProperty("Driver.DrawingModeOfGraphicComponent", getDrawingModeOfGraphicsComponent())); // $NON-NLS-1$
    
    isMatchedCharacterBaseLineForPDF(properties.getProperty("Driver.PDF.MatchedCharacterBaseLine", isMatchedCharacterBaseLineForPDF())); // $NON-NLS-1$
    isCharacterOutlineSimulation(properties.getProperty("Driver.Character.Outline.Simulation", isCharacterOutlineSimulation())); // $NON-NLS-1$
    // The outline width property is given in dots and stored in points; its default is the current
    // point width turned back into dots, so an absent key leaves the width unchanged.
    setCharacterOutlineWidth(this.dotToPoint(properties.getProperty("Driver.Character.Outline.Width", this.pointToDot(getCharacterOutlineWidth())))); // $NON-NLS-1$
    
    // 丸め処理のモードと倍率
    setRoundingMode(properties.getProperty("Driver.Rounding.Mode", getRoundingMode())); // $NON-NLS-1$
    setRoundingScale(properties.getProperty("Driver.Rounding.Scale", getRoundingScale())); // $NON-NLS-1$
   
    setDrawingModeOfTextComponent(properties.getProperty("Driver.DrawingModeOfTextComponent", getDrawingModeOfTextComponent())); // $NON-NLS-1$
    
    // SVF Info関連の情報
    setOutputSvfInfo(properties.getProperty("Driver.OutputInfo", getOutputSvfInfo())); // $NON-NLS-1$
    setXPSInfoZipEntryName(properties.getProperty("Driver.OutputInfo.ZipEntryName", getXPSInfoZipEntryName())); // $NON-NLS-1$

    // 固定ページピクセル解像度
    setFixcedPagePixcelResolution(properties.getProperty("Driver.FixcedPage.Pixcel.Resolution", getFixcedPagePixcelResolution())); // $NON-NLS-1$
    
    // インデント
    isXmlIndent(properties.getProperty("Driver.XML.Indent", isXmlIndent())); // $NON-NLS-1$
    setXmlIndentSize(properties.getProperty("Driver.XML.IndentSize", getXmlIndentSize())); // $NON-NLS-1$
    // コメント出力設定
    isXmlComment(properties.getProperty("Driver.XML.Comment", isXmlComment())); // $NON-NLS-1$
    // TextField ブックマーク
    isDocOutline(properties.getProperty("Driver.Document.Outline", isDocOutline())); // $NON-NLS-1$
    // 印刷指示書
    isPrintTicketForWebClient(properties.getProperty("Driver.PrintTicket.forWebClient", isPrintTicketForWebClient())); // $NON-NLS-1$
    setPrintTicketForWebClientZipEntryPrefix(properties.getProperty("Driver.PrintTicket.forWebClient.ZipEntry.Prefix", getPrintTicketForWebClientZipEntryPrerix())); // $NON-NLS-1$
    setPrintTicketForWebClientZipEntrySuffix(properties.getProperty("Driver.PrintTicket.forWebClient.ZipEntry.Suffix", getPrintTicketForWebClientZipEntrySuffix())); // $NON-NLS-1$
    
    // 画像の強制変換
    isImageCompulsorilyConvert(properties.getProperty("Driver.Image.Compulsorily.Convert", isImageCompulsorilyConvert())); // $NON-NLS-1$
    // With the first flag on, pageOutStart builds a job print ticket and attaches it to the
    // document once; the page scaling flag controls whether that ticket asks for custom scaling.
    isPrintTicket(properties.getProperty("Driver.PrintTicket", false)); // $NON-NLS-1$
    isPrintTicketPageScaling(properties.getProperty("Driver.PrintTicket.PageScaling", true)); // $NON-NLS-1$
    super.getJobInputBinNamesProperty(properties);
  }

  /**
   * 印字は行わないがドライバに対してデータを送りたい場合に使用します。<br>
   * ドキュメントのタイトル、サブジェクト、作成者を設定します。
   */
  public int comout(String proc, String[] comout) {
    // Returns 0 when nothing is done or the command succeeds, and -40 when any step throws.
    int result = 0;
    
    if(isNullOutput()) { return result; }
    
	if(comout == null) { return result; }
	
	if(comout.length == 0) { return result; }
    
    // Only comout[0] chooses the command, matched case-insensitively; the value itself is cut out
    // of the proc string by getComoutParameter, not taken from the array.
    try {
    	if      (  comout[0].equalsIgnoreCase("DOCTITLE") ) {// $NON-NLS-1$
 
            // With info output on, the title also becomes the info document name, creating the
            // info object on first use; startDocument later keeps this name instead of the
            // document name.
            if(getOutputSvfInfo() != 0){
            	if(getXPSInfo() == null){
    	    		setXPSInfo(new XPSInfo());
    	    	}
            	getXPSInfo().setDocumentName(getComoutParameter(proc, "DOCTITLE"));	// $NON-NLS-1$
            }
            // startDocument reads this value and falls back to the document name only when it is
            // empty, so a title sent after startDocument no longer reaches the package metadata.
            setXPSDocTitle(getComoutParameter(proc, "DOCTITLE"));	// $NON-NLS-1$
    		
    	} else if (  comout[0].equalsIgnoreCase("DOCSUBJECT") ) {// $NON-NLS-1$
    		setXPSDocSubject(getComoutParameter(proc, "DOCSUBJECT"));	// $NON-NLS-1$

    	} else if (  comout[0].equalsIgnoreCase("DOCCREATOR") ) {// $NON-NLS-1$
    		setXPSDocCreator(getComoutParameter(proc, "DOCCREATOR"));	// $NON-NLS-1$
    	}
    } catch (Throwable e) {
      warningPrint(e);
      result = -40;
    }
    
    return result;
  }

  /**
   * ドライバを終了させる際に呼ばれます。
   */
  public void quitPrinter() {
	  
  }

  /**
   * 処理開始
   */
  public void startJob() {
	  
  }
  
  /**
   * 処理終了
   */
  public void endJob() {

    try {
        
        // Order: info output first, then the XPS document, then the package; in info mode 1 the
        // info object writes through the package's zip writer set up in startDocument.
        if(this.getOutputSvfInfo() != 0){
        	this.getXPSInfo().close();
        }

      // XPSドキュメント完了・クローズ
      this.getXPSObject().closeDocument();
      
      // XPSドキュメントパッケージクローズ
      this.getXPSObject().close();

      // 結果レポート表示
      if (this.isDebug()) {
        this.setEndTime(System.currentTimeMillis());
        System.out.println("job end. total time " + String.valueOf(this.getEndTime() - this.getStartTime()) + "(ms)"); // $NON-NLS-1$ //$NON-NLS-2$
      }

    } catch (Throwable e) {
      warningPrint(e);
      // -4971 is the code this class sets on most failures; only a missing bitmap file (-31) and a
      // failed comout (-40) use other codes.
      setGlobalReturnCode(-4971); // $NON-NLS-1$
    }
  }

  /**
   * プリンタの初期化。<br>
   * このドライバでは特に何もしません。
   */
  protected void formSetup() {

  }

  /**
   * プリンタに命令できるかできないかを問い合わせます。
   *
   * @param dataAccess BoxDataAccessオブジェクト
   * @return 命令できるかできないかを表すフラグ
   */
  protected boolean canRegister(BoxDataAccess dataAccess) {
    // Every canRegister overload answers false.
    return false;
  }

  /**
   * プリンタに命令できるかできないかを問い合わせます。
   *
   * @param dataAccess LineDataAccessオブジェクト
   * @return 命令できるかできないかを表すフラグ
   */
  protected boolean canRegister(LineDataAccess dataAccess) {
    return false;
  }

  /**
   * プリンタに命令できるかできないかを問い合わせます。
   *
   * @param dataAccess TextDataAccessオブジェクト
   * @return 命令できるかできないかを表すフラグ
   */
  protected boolean canRegister(TextDataAccess dataAccess) {
    return false;
  }

  /**
   * 罫線データを出力させる処理です。
   *
   * @param dataAccess 罫線データ
   */
  protected void drawBox(BoxDataAccess dataAccess) {

    // 罫線を描画します。
    XPSBox component = this.getXPSBoxObject();
    // The box component comes from getXPSBoxObject and is reset with initialize before use; if the
    // reset fails, this box is skipped with -4971.
    try {
      component.initialize();
    } catch (Throwable e) {
      this.warningPrint(e);
      this.setGlobalReturnCode(-4971); // $NON-NLS-1$
      return;
    }
    
    // XAMLでのポイント値
    double width = this.dotToPoint(dataAccess.getWidth(this.getResolution()));
    // Coordinates and line width arrive in dots at the driver resolution and are converted to
    // points before they reach the component.
    component.setX(this.dotToPoint(dataAccess.getStartX(this.getResolution())));
    component.setY(this.dotToPoint(dataAccess.getStartY(this.getResolution())));
    component.setEndX(this.dotToPoint(dataAccess.getEndX(this.getResolution())));
    component.setEndY(this.dotToPoint(dataAccess.getEndY(this.getResolution())));

    // Despite its name, this colour is the box's line colour for the current page; it is used for
    // the outline and for any paint pattern below.
    RGBColor solidBlackColor = new RGBColor(dataAccess.getLineColor(this.fCurrentPage).getRed(),
                                            dataAccess.getLineColor(this.fCurrentPage).getGreen(),
                                            dataAccess.getLineColor(this.fCurrentPage).getBlue());

    // 枠線あり
    if (dataAccess.getOutline() == 1) {

      // Outline 1 adds a stroke of the box line width; kind 0 is solid, and kind k uses dash
      // pattern k-1, each length converted from dots to points, with dash cap style 0.
      XPSStroke xpsLineStroke = new XPSStroke();
      xpsLineStroke.setWidth(width);
      xpsLineStroke.setBrush(new XPSColorBrush(solidBlackColor));
      // 点線等の実線部分設定
      if (dataAccess.getKind() != 0) {
        int[] lineArray = this.getLineDashArray(dataAccess.getKind() - 1);
        double dashArray[] = new double[lineArray.length];	
        for (int i=0; i < lineArray.length; i++) {
          dashArray[i] = this.dotToPoint(lineArray[i]);
        }
        xpsLineStroke.setDashArray(dashArray);
        xpsLineStroke.setDashCap(new XPSCap(0));
      }

      component.setLineStroke(xpsLineStroke);
    }

    // 塗りつぶし色
    int cr = dataAccess.getPaintColor(this.fCurrentPage).getRed();
    int cg = dataAccess.getPaintColor(this.fCurrentPage).getGreen();
    int cb = dataAccess.getPaintColor(this.fCurrentPage).getBlue();

    // Paint 8 takes the form palette colour and moves each channel halfway to white, e.g. red 100
    // gives 100 + (int)(155 * 0.5) = 177. Since 8 is not 17, the else branch below still runs, and
    // a non-null pattern stroke replaces this paint stroke.
    if (dataAccess.getPaint() == 8) {
    	    	
      int colorNo = dataAccess.getPaintColorNo(this.fCurrentPage);
      PaletteColorRGBAccess pcRGBAccess = fForm.getPaletteColorRGB(colorNo);

      int red = pcRGBAccess.getRed();
      int green = pcRGBAccess.getGreen();
      int blue = pcRGBAccess.getBlue();
      // 刻み幅50%
      cr = red + (int) ((255-red) * 0.5);
      cg = green + (int) ((255-green) * 0.5);
      cb = blue + (int) ((255-blue) * 0.5);

      XPSStroke xpsPaintStroke = new XPSStroke();
      
      xpsPaintStroke.setBrush(new XPSColorBrush(new RGBColor(cr, cg, cb)));
      component.setPaintStroke(xpsPaintStroke);
    }
    
    // Paint 17 tints the paint colour toward white by the gray level as a percentage: level 40 on
    // a black channel gives 0 + (int)(255 * 0.4) = 102; level 100 keeps pure white.
    if (dataAccess.getPaint() == 17) {
      int red = 255;
      int green = 255;
      int blue = 255;
      if (dataAccess.getGrayLevel() == 100) {
    	// '255'のまま
      } else {
        red = cr + (int) ((255-cr) * (dataAccess.getGrayLevel()/100.0));
        green = cg + (int) ((255-cg) * (dataAccess.getGrayLevel()/100.0));
        blue = cb + (int) ((255-cb) * (dataAccess.getGrayLevel()/100.0));
      }
      XPSStroke xpsPaintStroke = new XPSStroke();
      xpsPaintStroke.setBrush(new XPSColorBrush(new RGBColor(red, green, blue)));
      component.setPaintStroke(xpsPaintStroke);
    } else {
      // 塗りつぶしパターン
      XPSStroke xpsPlotPaintStroke = this.getBoxPaintPatternStroke(dataAccess, solidBlackColor);
      // Any other paint value asks for a pattern stroke drawn in the line colour; null means no
      // fill, and a pattern stroke takes the box line width in points.
      if (xpsPlotPaintStroke != null) {
         xpsPlotPaintStroke.setWidth(this.dotToPoint(dataAccess.getWidth(this.getResolution())));
         component.setPaintStroke(xpsPlotPaintStroke);
      }      
    }
   
    // 角の種類
    int cornerType;
    boolean isDraw = true;
    // Radius 0 gives no corner style, a positive radius gives round for corner kind 0 and cut for
    // kind 1, and anything else gives none. isDraw is always true, so every flagged corner
    // receives the style.
    if (dataAccess.getRadius() == 0) {
      // 丸角 なし
      isDraw = true;
      cornerType = Corner.TYPE_NONE;
    } else if (dataAccess.getRadius() > 0 && dataAccess.getCornerKind() == 0) {
      // 丸角 あり
      cornerType = Corner.TYPE_ROUND;
    } else if (dataAccess.getRadius() > 0 && dataAccess.getCornerKind() == 1) {
      // カット
      cornerType = Corner.TYPE_CUT;
    } else {
      cornerType = Corner.TYPE_NONE;
    }
    
    // getCorner is a bit mask: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right; a mask of 5
    // styles both left corners, each with the radius converted to points.
    if((dataAccess.getCorner() & 1) != 0) {
    	if (isDraw) {
    	  component.getLeftTopCorner().setType(cornerType);
    	  component.getLeftTopCorner().setRadius(this.dotToPoint(dataAccess.getRadius(this.getResolution())));
    	}
    }

    if((dataAccess.getCorner() & 2) != 0) {
    	if (isDraw) {
    	  component.getRightTopCorner().setType(cornerType);
    	  component.getRightTopCorner().setRadius(this.dotToPoint(dataAccess.getRadius(this.getResolution())));
    	}
    }

    if((dataAccess.getCorner() & 4) != 0) {
    	if (isDraw) {
    	  component.getLeftBottomCorner().setType(cornerType);
    	  component.getLeftBottomCorner().setRadius(this.dotToPoint(dataAccess.getRadius(this.getResolution())));
    	}
    }
    if((dataAccess.getCorner() & 8) != 0) {
    	if (isDraw) {
    	  component.getRightBottomCorner().setType(cornerType);
    	  component.getRightBottomCorner().setRadius(this.dotToPoint(dataAccess.getRadius(this.getResolution())));
    	}
    }

    this.draw(component);
    
  }

  /**
   * 線データを出力させる処理です。
   *
   * @param dataAccess 線データのアクセス用オブジェクト
   */
  protected void drawLine(LineDataAccess dataAccess) {

    // 線を描画します。
    XPSLine component = this.getXPSLineObject();
    // The line component is reset before use; a failed reset skips this line with -4971.
    try {
      component.initialize();
    } catch (Throwable e) {
      this.warningPrint(e);
      this.setGlobalReturnCode(-4971); // $NON-NLS-1$
      return;
    }
	  
    // XAMLでのポイント値
    double width = this.dotToPoint(dataAccess.getWidth(this.getResolution()));
    component.setX(this.dotToPoint(dataAccess.getStartX(this.getResolution())));
    component.setY(this.dotToPoint(dataAccess.getStartY(this.getResolution())));
    component.setEndX(this.dotToPoint(dataAccess.getEndX(this.getResolution())));
    component.setEndY(this.dotToPoint(dataAccess.getEndY(this.getResolution())));

    // The stroke uses the line's page colour and cap style 0 at both ends.
    XPSStroke xpsLineStroke = new XPSStroke();
    xpsLineStroke.setWidth(width);
    xpsLineStroke.setBrush(new XPSColorBrush(new RGBColor(dataAccess.getColor(this.fCurrentPage).getRed(),
                                        dataAccess.getColor(this.fCurrentPage).getGreen(),
                                        dataAccess.getColor(this.fCurrentPage).getBlue())));
    xpsLineStroke.setStartCap(new XPSCap(0));
    xpsLineStroke.setEndCap(new XPSCap(0));
    // 点線等の実線部分設定
    if (dataAccess.getKind() != 0) {
      // Same dash rule as boxes: kind k selects dash pattern k-1, lengths converted from dots to
      // points.
      int[] lineArray = this.getLineDashArray(dataAccess.getKind() - 1);
      double dashArray[] = new double[lineArray.length];	
      for (int i=0; i < lineArray.length; i++) {
        dashArray[i] = this.dotToPoint(lineArray[i]);
      }
      xpsLineStroke.setDashArray(dashArray);
      xpsLineStroke.setDashCap(new XPSCap(0));
    }

    component.setStroke(xpsLineStroke);

    this.draw(component);
    
  }

  /**
   * 可変ピッチの文字だしを実行します。
   *
   * @param dataAccess 文字列データ型のオブジェクト
   */
  protected void drawVariablePitchText(TextDataAccess dataAccess) {

    String text = dataAccess.getDataString();
    
    // Null or empty text draws nothing and leaves the return code alone.
    if (text == null) return;
    if (text.length() == 0) return;

    boolean drawXps = true;
    TextPitch pitch = dataAccess.getPitch(this.getResolution());

    UnicodeCharacter uc = super.getUnicodeCharacter();
    boolean fullHalf = true;
    // fullHalf stays true only if every character is half-width according to the driver's Unicode
    // table; one full-width character ends the scan.
    for (int i=0; i < text.length(); i++) {
      if (!uc.isHalfWidth(text.charAt(i))) {
        fullHalf = false;
        break;
      }
    }
    
    // Pitch as one number: the integer part plus the fractional part divided by 100000.
    double pitchSuu = (double) pitch.getPitchSeisu() + pitch.getPitchSyosu() / 100000L;

    // The string can go out as one text run only with no roll, direction 0, zero pitch, and either
    // no half-width font index or only half-width characters; otherwise each character is placed
    // on its own.
    if ((dataAccess.getRoll() == 0) && (dataAccess.getDir() == 0) &&
        ((dataAccess.getHanFontIndex() == 0) || 
         ((dataAccess.getHanFontIndex() != 0) && (fullHalf == true))) &&
        (pitchSuu == 0)) {
      drawXps = false;
    }

    // 文字列の描画設定
    if (this.getDrawingModeOfTextComponent() == 1) {
      // 文字列描画は全て文字列単位で描画
      drawXps = false;
    } else if (this.getDrawingModeOfTextComponent() == 2) {
      // 文字列描画は全て文字単位で描画
      drawXps = true;
    }
      
    // drawXps holds the automatic choice unless text drawing mode 1 (always one run) or 2 (always
    // per character) overrode it just above.
    try {
      
      if (drawXps) {
        // 文字毎に描画
        this.drawXPSCharacter(dataAccess);
      } else {
        // 文字列まとめて描画
        String fontName = dataAccess.getFontName();
        // For a single run the half-width font applies only when every character is half-width and
        // its name is non-empty; hanyo then marks it, so any fixed-list fallback comes from the
        // half-width list.
        boolean hanyo = false;
        if ((dataAccess.getHanFontIndex() != 0) &&
            (fullHalf == true)) {
          fontName = dataAccess.getHanFontName();
          if (fontName.length() > 0) {
            hanyo = true;
          } else {
            fontName = dataAccess.getFontName();
          }
        }
        
        // An empty name falls back to the fixed font list chosen by getFontName from the field's
        // font index.
        if (fontName == null || fontName.length() == 0) {
           fontName = this.getFontName(dataAccess, hanyo);
        }
        
        this.drawXPSString(dataAccess, cutSpace(fontName));

      }
    } catch (XAMLException e) {
    	// An XAMLException, for example a font the manager cannot find, skips the field and sets
    	// -4971.
    	this.warningPrint(e);
      this.setGlobalReturnCode(-4971); // $NON-NLS-1$
    }
    
  }

  /**
   * モノクロ画像の描画です。このドライバでは何もしません。
   *
   * @param x X座標
   * @param y Y座標
   * @param width 幅
   * @param height 高さ
   * @param colorNo カラー番号
   * @param colorBit カラービット数
   * @param data 実データ
   */
  protected void drawMonochromeImage(int x, int y, int width, int height,
                                     int colorNo, int colorBit, byte[] data) {
    // do nothing
  }

  /**
   * 画像ファイルが指定された場合に呼ばれます。
   */
  protected void drawBitmap(BmpDataAccess dataAccess) {

	// Set when a 1-bit indexed image is taken apart for palette rewriting; such an image is always
	// stored as a new package resource, since its colours may differ from the file on disk.
	boolean isIndexedColor = false;
	  
    // The resolved path is used both to read the image and as the key of the image entry list that
    // lets later uses of the same file share one resource.
    String path = this.getSearchPath(dataAccess.getName());

    Image xpsImage = null;
    XPSImageComponent component = this.getXPSImageObject();
    File tmp = null;
    try {
      component.initialize();
      
      // Forced conversion decodes the file, re-encodes it as PNG in memory and decodes that again,
      // so the component gets PNG data whatever the source format.
      if (this.isImageCompulsorilyConvert()) {
    	Image image = XPSImageComponent.createImage(path);
        
    	// PNGへの変換をメモリ上で行う
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayInputStream is = new ByteArrayInputStream(image.getBytes());
        XPSImageComponent.convertImage(is, os, "png");
        is.close();
        is = null;
        os.flush();
        os.close();
        
        image = XPSImageComponent.createImage(new ByteArrayInputStream(os.toByteArray()));
        os = null;
    	
        xpsImage = image;
        
      } else {
          xpsImage = XPSImageComponent.createImage(path);
      }
      
    } catch (FileNotFoundException e) {
    	
        // A missing file stops here with -31, the only place this code is set.
        this.warningPrint(e);
        this.setGlobalReturnCode(-31); // $NON-NLS-1$
        return;
        
    } catch (XPSUnsupportedImageTypeException een) {
        // サポートされない形式の画像はPNGへ変換する
      try {
    	  // Unsupported formats are decoded first through JAI from an in-memory copy of the file;
    	  // if that throws, ImageIO reads the file, and ImageIO is tried once more if JAI returned
    	  // null.
    	  BufferedImage img = null;
    	  SeekableStream s = null;
          try {
        	  byte[] baImage = this.getFileImage(path);
        	  s = SeekableStream.wrapInputStream(
                      new ByteArrayInputStream(baImage),
                      true);
              img = (JAI.create("stream", s)).getAsBufferedImage();
          } catch (Throwable een3) 	{
        	  img = ImageIO.read(new File(path));
          } finally {
        	  if (s != null) {
        		  s.close();
        		  s = null;
        	  }
          } 
    	  if (img == null) {
    	      img = ImageIO.read(new File(path));
    	  }
          //
          // 1ビット画像以外はそのままPNGに変換する
          //
          if (dataAccess.getOriginalBitmapImage().getBitCount() != 1) {             	  
        	// Any source that is not 1-bit is written as a temporary PNG and loaded from there;
        	// the file is deleted at the end of the method.
        	tmp = TemporaryFile.createTempFile("svfxps_drawBitmap_tmp", ".png"); // $NON-NLS-1$
        	ImageIO.write(img, "png", tmp); // $NON-NLS-1$
        	xpsImage = XPSImageComponent.createImage(tmp.getAbsolutePath());
          } else {
            // 1-bit sources are reloaded through GraphicUtility; a null result draws nothing and
            // sets no return code.
            BufferedImage buff = GraphicUtility.getBufferedImage(path);
            if (buff == null) { return; }
            ColorModel cm = buff.getColorModel();
            
            // 
            // 1ビット画像の白を透過色とし、黒を指定色に置き換える
            // 
            if (cm.getPixelSize() == 1 && cm instanceof IndexColorModel) {
              // Marked for every 1-bit indexed model, even when the palette is not exactly black
              // and white, so such an image still becomes a new resource.
              isIndexedColor = true;
              IndexColorModel icm = (IndexColorModel) cm;
              if (icm.getMapSize() == 2) {
                byte[] r = new byte[2];
                byte[] g = new byte[2];
                byte[] b = new byte[2];
                icm.getReds(r);
                icm.getGreens(g);
                icm.getBlues(b);
                // Java bytes are signed, so -1 is 0xFF. For a palette {black, white}, index 1
                // becomes transparent and index 0 takes the field colour; for {white, black} the
                // roles swap; any other pair keeps the model as it is.
                int transparentIndex = -1;
                if (r[0] == 0 && g[0] == 0 && b[0] == 0 &&
                    r[1] == -1 && g[1] == -1 && b[1] == -1) {
                  transparentIndex = 1;
                } else if (r[1] == 0 && g[1] == 0 && b[1] == 0 &&
                           r[0] == -1 && g[0] == -1 && b[0] == -1) {
                  transparentIndex = 0;
                }
                if (transparentIndex != -1) {
                  int opaqueIndex = 1 - transparentIndex;
                  PaletteColorRGBAccess cla = dataAccess.getColor(fCurrentPage);
                  r[opaqueIndex] = (byte) cla.getRed();
                  g[opaqueIndex] = (byte) cla.getGreen();
                  b[opaqueIndex] = (byte) cla.getBlue();
                  cm = new IndexColorModel(1, 2, r, g, b, transparentIndex);
                }
              }
            }

            // Rebuilds the image over a copy of the raster with the possibly replaced colour
            // model, so the pixel indices stay and only what they map to changes.
            BufferedImage img2 = new BufferedImage(cm,
              buff.copyData(buff.getRaster()),
              cm.isAlphaPremultiplied(),
              null);

            tmp = TemporaryFile.createTempFile("svfxps_drawBitmap_tmp", ".png"); // $NON-NLS-1$
            ImageIO.write(img2, "png", tmp); // $NON-NLS-1$
            xpsImage = XPSImageComponent.createImage(tmp.getAbsolutePath());
          }
      } catch (Throwable een2) {
      	
    	  // If any conversion step throws, the bitmap is drawn through drawBitmapImage from the
    	  // BitmapImage the data access builds, at the field position and colour, and the method
    	  // returns without registering an image entry.
    	  try {
          // 画像展開に失敗したので、BitmapImageとして描画する
    		  BitmapImage bitmapImage = dataAccess.getBitmapImage(getResolution(), path);
  	          this.drawBitmapImage(dataAccess.getPosX(this.getResolution()),
                                   dataAccess.getPosY(this.getResolution()),
                                   dataAccess.getColorNo(this.fCurrentPage),
                                   this.getResolution(), bitmapImage);
      	      if (tmp != null) { 
      		  tmp.delete(); 
      	      }
    	  } catch (Exception een3) {
              warningPrint(een3);
              this.setGlobalReturnCode(-4971); // $NON-NLS-1$
              if (tmp != null) { 
                  tmp.delete(); 
              }
          }
          return;

      }
    } catch (Throwable e) {
        warningPrint(e);
        this.setGlobalReturnCode(-4971); // $NON-NLS-1$
        if (tmp != null) { 
            tmp.delete(); 
        }
        return;
    }

    // 
    // ファイルがXPS Packageに存在しているかどうか検索してXPSObjectを作成する
    // 
    boolean newEntry = false;
    // A path already in the image entry list reuses its source attribute and name, so the same
    // file is stored once; new paths and recoloured images become new resources.
    if(!existsImageEntry(path) && !isIndexedColor){
      component.isEntryResource(true);
      newEntry = true;
    } else if (isIndexedColor) {
  	// indexed colorの場合は色を置き換えているので新規イメージとする
      component.isEntryResource(true);
      newEntry = true;
    } else {
        component.setImageSourcePathAttribute(this.getImageEntryAttribute(path));
        component.setImageName(this.getImageEntryName(path));
        component.isEntryResource(false);
    }
    component.setImage(xpsImage);
    component.setX(this.dotToPoint(dataAccess.getPosX(this.getResolution())));
    component.setY(this.dotToPoint(dataAccess.getPosY(this.getResolution())));
    component.setWidth(this.dotToPoint(dataAccess.getWidth(this.getResolution())));
    component.setHeight(this.dotToPoint(dataAccess.getHeight(this.getResolution())));

    this.draw(component);
    // Entries are registered only after draw, reading the source attribute and image name back
    // from the component.
    if(newEntry && !isIndexedColor){
      this.addImageEntryList(path, component.getImageSourcePathAttribute(), component.getImageName());
    }
    if(newEntry && isIndexedColor){
      // Recoloured images are keyed by the temporary file's name instead of the path, so a later
      // plain use of the same file does not share the recoloured resource.
      this.addImageEntryList(tmp.getName(), component.getImageSourcePathAttribute(), component.getImageName());
    }
    
    if (tmp != null) { 
      tmp.delete(); 
    }
    
  }

  /**
   * ビットマップ画像の描画です。
   *
   * @param x X座標
   * @param y Y座標
   * @param colorNo カラー番号
   * @param resolution 解像度
   * @param image ビットマップ画像
   */
  protected void drawBitmapImage(int x, int y, int colorNo, int resolution, BitmapImage image) {

	  // Decides whether white becomes transparent when no colour number is given.
	  boolean is1BitColor = false;

	  if (image.getBitCount() == 1) { 
		  is1BitColor = true;
	  }
      
      File tmp = null;
      Image xpsImage = null;
      
      try {
        // 一時ファイルに書き出してから読み込む
        tmp = TemporaryFile.createTempFile("svfxps_drawBitmapImage_tmp", ".bmp"); // $NON-NLS-1$
        // The BitmapImage is written to a temporary BMP so it can be decoded the same way as
        // drawBitmap: JAI first, ImageIO on failure or null.
        image.createFile(tmp);

        BufferedImage img = null;
        SeekableStream s = null;
        try {
            byte[] baImage = getFileImage(tmp.getAbsolutePath());
            s = SeekableStream.wrapInputStream(new ByteArrayInputStream(baImage), true);
            img = (JAI.create("stream", s)).getAsBufferedImage();
        } catch (Throwable een3) {
            img = ImageIO.read(tmp);
        } finally {
            if (s != null) {
                s.close();
            }
        }
        if (img == null) {
            img = ImageIO.read(tmp);
        }

        BufferedImage outImg = null;
        // colorNo below zero means no colour: a 1-bit image only has white made transparent.
        // Otherwise a black and white two-entry palette is recoloured with palette entry colorNo,
        // as in drawBitmap, and any other image is copied unchanged.
        if (colorNo < 0) {
            // 色指定なし：1ビット画像は白を透過色にする
            if (is1BitColor) {
                img = Image.setPenetrationColor(img, Color.WHITE.getRGB());
            }
            outImg = img;
        } else {
            if (img == null) {
                if (tmp != null) { tmp.delete(); }
                return;
            }
            ColorModel cm = img.getColorModel();
            if (cm.getPixelSize() == 1 && cm instanceof IndexColorModel) {
                IndexColorModel icm = (IndexColorModel) cm;
                if (icm.getMapSize() == 2) {
                    byte[] r = new byte[2];
                    byte[] g = new byte[2];
                    byte[] b = new byte[2];
                    icm.getReds(r);
                    icm.getGreens(g);
                    icm.getBlues(b);
                    int transparentIndex = -1;
                    if (r[0] == 0 && g[0] == 0 && b[0] == 0 &&
                        r[1] == -1 && g[1] == -1 && b[1] == -1) {
                        transparentIndex = 1;
                    } else if (r[1] == 0 && g[1] == 0 && b[1] == 0 &&
                               r[0] == -1 && g[0] == -1 && b[0] == -1) {
                        transparentIndex = 0;
                    }
                    if (transparentIndex != -1) {
                        int opaqueIndex = 1 - transparentIndex;
                        try {
                            PaletteColorRGBAccess cla = fForm.getPaletteColorRGB(colorNo);
                            r[opaqueIndex] = (byte) cla.getRed();
                            g[opaqueIndex] = (byte) cla.getGreen();
                            b[opaqueIndex] = (byte) cla.getBlue();
                            icm = new IndexColorModel(1, 2, r, g, b, transparentIndex);
                        } catch (Throwable e) {
                            warningPrint(e);
                            setGlobalReturnCode(-4971); // $NON-NLS-1$
                            if (tmp != null) { tmp.delete(); }
                            return;
                        }
                    }
                }
                // convertToIntDiscrete with forceARGB true expands the indexed raster into an ARGB
                // image, so the transparent index becomes alpha 0.
                outImg = icm.convertToIntDiscrete(img.copyData(img.getRaster()), true);
            } else {
                outImg = new BufferedImage(cm, img.copyData(img.getRaster()), cm.isAlphaPremultiplied(), null);
            }
        }

        // PNGに変換
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The result is always encoded as PNG in memory before it becomes an XPS image.
        ImageIO.write(outImg, "png", os); // $NON-NLS-1$
        os.close();
        xpsImage = XPSImageComponent.createImage(new ByteArrayInputStream(os.toByteArray()));
        
      } catch (XPSUnsupportedImageTypeException een) {
            warningPrint(een);
            setGlobalReturnCode(-4971); // $NON-NLS-1$
            if (tmp != null) { tmp.delete(); }
            return;
      } catch (IOException een) {
            warningPrint(een);
            setGlobalReturnCode(-4971); // $NON-NLS-1$
            if (tmp != null) { tmp.delete(); }
            return;
      } finally {      
          // The temporary BMP is deleted here on every path; the later deletes then find nothing
          // to remove.
          if (tmp != null) { tmp.delete(); }
      }
	  
      // ドローを実行する
      
      XPSImageComponent component = this.getXPSImageObject();
      try {
          component.initialize();
      } catch (XAMLException e) {
          this.warningPrint(e);
          this.setGlobalReturnCode(-4971); // $NON-NLS-1$
          return;
      }
  	  
      component.setImage(xpsImage);
      // Position is given in dots; the size is the bitmap's own pixel width and height, also
      // treated as dots and converted to points.
      component.setX(this.dotToPoint(x));
      component.setY(this.dotToPoint(y));
      component.setWidth(this.dotToPoint(image.getWidth()));
      component.setHeight(this.dotToPoint(image.getHeight()));
      
      try {
          this.draw(component);
      } finally {
          if (tmp != null) { tmp.delete(); }
      }
  }

  /**
   * ドキュメントの開始時に呼ばれるメソッドです。
   *
   */
  public void startDocument() {

    // The start time pairs with the end time printed by endJob in debug mode.
    if (this.isDebug()) {
      this.setStartTime(System.currentTimeMillis());
    }
    
    super.startDocument();
    
    try {
      // XPS Package 出力用ストリームの初期化
      this.setXPSOutputStream(new XPSOutputStream(this.getSpooler()));
      // The package writes to a stream over the spooler; the XAML object receives the encoding,
      // driver description, zip compression level and the XML indent and comment settings read in
      // initPrinter.
      this.setXPSObject((jp.c2software.documentparser.xaml.XPS) XAML.createInstance(this.getXPSOutputStream(),
                                                 0,
                                                 this.getXmlEncoding(), // XMLEncoding
                                                 DRIVER_DESCRIPTION,
                                                 // ドライババージョン
                                                 this.getZipCompressionLevel(),
                                                 // 圧縮レベル
                                                 this.isXmlIndent(),
                                                 this.getXmlIndentSize(),
                                                 this.isXmlComment()
                                                 ));

      // タイトル設定
      if (this.getXPSDocTitle() == null || this.getXPSDocTitle().length() == 0) {
        // Metadata defaults: title falls back to the document name, subject to a fixed text,
        // creator to the user.name system property; values set through comout take precedence.
        this.setXPSDocTitle(this.getDocumentName());
      }
      this.getXPSObject().getPackageManager().setTitle(this.getXPSDocTitle());
      
      // サブジェクト設定
      if (this.getXPSDocSubject() == null || this.getXPSDocSubject().length() == 0) {
    	  this.setXPSDocSubject("SVF for XPS Document"); // $NON-NLS-1$
      }
      this.getXPSObject().getPackageManager().setSubject(this.getXPSDocSubject());
      
      // 作成日時設定
      this.getXPSObject().getPackageManager().setCreated(new Date());
      
      // 作成者設定
      if (this.getXPSDocCreator() == null || this.getXPSDocCreator().length() == 0) {
        this.setXPSDocCreator(System.getProperty("user.name")); // $NON-NLS-1$
      }
      this.getXPSObject().getPackageManager().setCreator(this.getXPSDocCreator());
      
      // XPSドキュメント登録
      this.getXPSObject().createDocument();
      
      // フォント登録
      this.addFontToXPS(this.getXPSObject());
      
      // SVF Info 準備
      if(this.getOutputSvfInfo() != 0){
      	// Info output mode 1 writes into the package's own zip, mode 2 into a separate file named
      	// after the spool file with .info appended; other non-zero values set neither target here.
      	if(getXPSInfo() == null){
    	    		setXPSInfo(new XPSInfo());
              }
              if(this.getOutputSvfInfo() == 1){
            	  this.getXPSInfo().setZIPWriter(this.getXPSObject().getZipWriter());
              } else if(this.getOutputSvfInfo() == 2){
            	  this.getXPSInfo().setOutputStream(new FileOutputStream(this.getSpooler().getSpoolFile().getAbsolutePath() + ".info")); // $NON-NLS-1$
              }
              this.getXPSInfo().setZipEntryName(this.getXPSInfoZipEntryName());
              if(this.getXPSInfo().getDocumentName() == null){
            	  this.getXPSInfo().setDocumentName(this.getDocumentName());
              }
              this.getXPSInfo().setDescription(DRIVER_DESCRIPTION);
              this.getXPSInfo().setResolution(this.getResolution());        
              
              // initialize runs last, after target, entry name, document name, description and
              // resolution are all set.
              this.getXPSInfo().initialize();

          }
      
    } catch (Throwable e) {
    	warningPrint(e);
      setGlobalReturnCode(-4971); // $NON-NLS-1$
    }
  }
  
  /**
   * ページを出力します。
   *
   */
  protected void pageOut() {
	  
	super.pageOut();
  }

  /**
   * ドキュメントの終了時に呼ばれるメソッドです。
   *
   */
  public void endDocument() {
	
	super.endDocument();

  }



  /**
   * ページの開始時に呼ばれます。
   * canvasTransformを使用してページ毎に解像度をスケーリングします。
   *
   */
  protected void pageOutStart() {
	     
	   // Paper size in millimetres from the main form's size and direction, converted to points
	   // and to pixels at the fixed page pixel resolution.
	   double pageWidth_mm =  this.fForm.getPaperSize(this.fForm.getMainForm().getSize(),this.fForm.getMainForm().getDir()).getWidth();
	        double pageHeight_mm = this.fForm.getPaperSize(this.fForm.getMainForm().getSize(),this.fForm.getMainForm().getDir()).getHeight();
	        double pageWidth_pt = this.mmToPoint(pageWidth_mm);
	        double pageHeight_pt = this.mmToPoint(pageHeight_mm);

	    	// 固定外形ピクセル解像度からスケールを求める
	        double pixcelResolution = getFixcedPagePixcelResolution();
	        
	        double exPageWidth = mmToPixcel(pageWidth_mm,pixcelResolution);
	        double exPageHeight = mmToPixcel(pageHeight_mm,pixcelResolution);

	        // The scale maps points onto that pixel grid. pageWidth_pt * scaleX equals
	        // exPageWidth, so the page model is sized in pixels: a 600 pt page that is 800 px wide
	        // gives scale 1.333 and width round(800) = 800.
	        double scaleX = exPageWidth / pageWidth_pt;
	        double scaleY = exPageHeight / pageHeight_pt;

	    double pageWidth = round(pageWidth_pt * scaleX);
	    double pageHeight = round(pageHeight_pt * scaleY);
	        
	        // The canvas transform carries the scale so components keep using point coordinates on
	        // a pixel-sized page.
	        XPSTransform canvasTransform = new XPSTransform();

	        canvasTransform.setScaleX(scaleX);
	        canvasTransform.setScaleY(scaleY);
	 

        // XPS Document Page MODEL
        XPSPageModel pageModel = new XPSPageModel(pageWidth, pageHeight);
        
    // createPage must come first; the canvas transform, the info page and the web print ticket all
    // use getPage() and its page number.
    try {

      // 新規ページの開始
      this.getXPSObject().createPage(pageModel);
		
      // Canvasスケーリング
        if(canvasTransform != null){
            (this.getXPSObject().getPage()).setCanvasTransform(canvasTransform);
        }
		  
      // The info page is created under the same page number as the XPS page.
      if(this.getOutputSvfInfo() != 0){
    	  getXPSInfo().createPage(this.getXPSObject().getPage().getPageNumber(), this.fForm);
      }
      
      // 印刷指示書
      if (this.isPrintTicketForWebClient()) {
         // The web-client print ticket helper is created on the first page and reused; each page
         // is entered under its page number with the main form.
         if (this.getPrintTicketForWebClient() == null) {
            this.setPrintTicketForWebClient(new XPSPrintTicket4WebClient(this));
            this.getPrintTicketForWebClient().setZipEntryPrefix(this.getPrintTicketForWebClientZipEntryPrerix());
            this.getPrintTicketForWebClient().setZipEntrySuffix(this.getPrintTicketForWebClientZipEntrySuffix());
         }
         this.getPrintTicketForWebClient().entryPagePrintTicket(this.fForm.getMainForm(), 
        		                                          this.getXPSObject().getPage().getPageNumber());
      }
      
    } catch (Throwable e) {
    	warningPrint(e);
      this.setGlobalReturnCode(-4971); // $NON-NLS-1$
      return;
    }

    // Mode 0 starts a fresh list of graphics fields for this page.
    if (this.getDrawingModeOfGraphicsComponent() == 0) {
      this.fGpCtsPageFields = new Vector();
    }
    
    // プリントチケットはドキュメントに対して一度だけ設定する
    if (this.isPrintTicket() && this.getXPSObject().getPrintTicket() == null) {
      // The job ticket is attached on the first page where the document has none, so a document
      // gets one ticket; a failure only logs and sets -4971.
      try {
         this.getXPSObject().setPrintTicket(this.createJobTicket());
      } catch (Throwable e) {
         warningPrint(e);
         this.setGlobalReturnCode(-4971); // $NON-NLS-1$
      }
    }
    
    // The base start runs last, once the XPS page exists.
    super.pageOutStart();

  }

  /**
   * ページの終了時に呼ばれます。
   */
  protected void pageOutEnd() {

    // Base page output runs first; the graphics page image and then the watermark follow, so the
    // watermark lies on top, and both must precede closePage because they draw into the open page.
    super.pageOutEnd();

    try {

      // グラフィックのページ画像を描画する
      if (this.getDrawingModeOfGraphicsComponent() == 0) {
         this.drawGraphicsPageImage();
      }
      
      if (this.isSampleWaterMark()) {
         this.drawBetaSampleWaterMark();
      }

      // ページをクローズ
      this.getXPSObject().closePage();
      
      // The info page ends after the XPS page closes; any failure skips the remaining steps and
      // sets -4971.
      if(this.getOutputSvfInfo() != 0){
      	this.getXPSInfo().endPage();
      }
      
    } catch (Throwable e) {
    	warningPrint(e);
      this.setGlobalReturnCode(-4971); // $NON-NLS-1$
      return;
    }
  }
  
  /**
   * GraphicsComponentPageImage用描画処理有無
   */
  boolean canPrintGraphics() {
	  return true; 
  }

	/**
     * GraphicsComponentの描画を実行します。
     *
     * @param list Listデータ
     */
	protected void drawGraphicObjects(List list) {
	      // Graphics drawing mode 0 paints the list into the page bitmap that pageOutEnd places;
	      // any other mode hands the list to the base driver.
	      try {
	          // ページ画像に描き込む場合
	          if (this.getDrawingModeOfGraphicsComponent() == 0) {
	             this.writeGraphicsContents4Image(list);
	          } else {	
	            super.drawGraphicObjects(list);
	          }
	      } catch (Exception e) {
	          super.warningPrint(e);
	          this.setGlobalReturnCode(-4971); // $NON-NLS-1$
	      }
	}

	/**
	 * 印刷解像度と点との比率を返します。
	 */
	public double getPointRatioForText() {
		double ratio = 1;
		
		// Resolution over 72 points per inch: at 400 dpi one point is about 5.56 dots.
		ratio = getResolution()/72.0;

		return ratio;
	}

	/**
	 * GraphicsComponentの描画を実行します。
	 * @param properties プロパティ
	 */
	protected void drawGraphicObject(AbstractBasicProperties properties) {

	        // The XML name is current while mode 1 draws the component directly and is reset to
	        // null afterwards, except when drawing throws.
	        super.drawGraphicObject(properties);
	        
	        this.setCurrentComponentName(properties.getXmlName());
	        
	        // AbstractBasicComponentを直接描画する場合
	        if (this.getDrawingModeOfGraphicsComponent() == 1) {
	          try {
	            this.drawGraphicsComponent(properties);
	          } catch (Exception e) {
	              this.warningPrint(e);
	              this.setGlobalReturnCode(-4971); // $NON-NLS-1$
	              return;
	          }
	        }
	        this.setCurrentComponentName(null);
	}

	/**
     * GraphicsComponentの描画を実行します。
     *
     * @param properties プロパティ
     * @throws Exception Image処理関連の例外
     */
    private void drawGraphicsComponent(AbstractBasicProperties properties) throws Exception {

        if (properties == null) {
          return;
        }
    	// Both the public field and the setter receive this driver.
    	properties.printDriver = this;
        properties.setPrintDriver(this);
        
        // The graphics class is loaded by name; setGraphics receives the encoding, metrics ratio,
        // the form's adjust offsets, two output buffers and the shared pattern buffers and
        // counters.
        CommonGraphics gp = (CommonGraphics) Class.forName("jp.co.cybelio.graphics.XPSGraphics").newInstance(); // $NON-NLS-1$
        gp.printDriver=this;

        // Graphics2D用初期化
        gp.initStrokePattern(this);
        	
    	StringBuffer out1 = new StringBuffer(0);
        StringBuffer out2 = new StringBuffer(0);

        gp.setGraphics(this,
                       this.getEncoding(),
                       this.getMetricsRatio(),
                       0.0,
                       0.0,
                       this.getXmlFormInfo().FormInfo.getAdjustX(),
                       this.getXmlFormInfo().FormInfo.getAdjustY(),
                       out2,
                       out1,
                       fTilingPatterns,			// TilingPatternを出力するためのvector
                       fShadingPatterns,			// ShadingPatternを出力するためのvector
                       fImageObjects,			// BrushImageObjectを出力するためのvector
                       this.fTilingPatternNum,
                       this.fShadingPatternNum,
                       this.fImageObjectNum	                       );
        
        // Painting goes through a ResolutionAdaptor that wraps the graphics object.
        ResolutionAdaptor out = new ResolutionAdaptor(gp);

        AbstractBasicComponent component = null;

        // The component class comes from the properties' name; only a public constructor taking
        // exactly one AbstractBasicProperties is used. If none exists, nothing is painted and no
        // error is reported.
        Constructor[] cons =
            Class.forName(AbstractBasicProperties.getComponentClassName(properties.getName())
                          ).getConstructors();
        Object[] objs = new Object[1];
        for(int i=0; i<cons.length; i++){
           if((cons[i].getParameterTypes().length == 1) &&
              (cons[i].getParameterTypes()[0].equals(Class.forName("jp.co.cybelio.component.AbstractBasicProperties")))){
              objs[0] = properties;
              component = (AbstractBasicComponent)cons[i].newInstance(objs);
           }
        }

        if(component == null){ return; }

        component.setGraphicData();
        component.paint(out);
        
    }
    
   /**
   * フィールドの開始時に呼ばれるメソッドです。<br>
   * ブックマークに使う名前とレベルを保存します。
   * 
   * @param fieldAccess TextFieldAccess 
   * @param fieldType フィールド種別
   */
  protected void drawField(TextFieldAccess fieldAccess, int fieldType) {

        // Name and bookmark level are stored before the base draws the field, so the text methods
        // can attach a bookmark and an info record; addTextFieldInfo clears both afterwards.
        this.setCurrentComponentName(fieldAccess.getFieldName());
        this.setCurrentComponentBookmarkLevel(fieldAccess.getBookmarkLevel());
        
        super.drawField(fieldAccess,fieldType);

  }
  
  /**
   * XPS Componentを描画します。
   * 
   * @param component XPS Component
   */
  public void drawXPSComponent(Component component){

    try { 
    	
      // Draws a component into the current page; XAML errors set -4971 instead of propagating.
      this.getXPSObject().draw(component);
      
    } catch (XAMLException e) {
    	
    	this.warningPrint(e);
    	this.setGlobalReturnCode(-4971); // $NON-NLS-1$
    	
    }

  }
  

  /**
   * 文字列をまとめて描画します。
   * 
   * @param dataAccess 文字列データ型のオブジェクト
   * @param fontName フォント名
   */
  private void drawXPSString(TextDataAccess dataAccess, String fontName) throws XAMLException {

    // Offsets stay zero and only feed the position formulas below.
    double offsetX = 0D;
    double offsetY = 0D;
      
    // Font ポイント
    double point = dataAccess.getPoint() / 10D;

    // 変型W
    double scaleX =(double)dataAccess.getWSizeU()/(double)dataAccess.getWSizeD();

    // 変型H
    double scaleY = (double)dataAccess.getHSizeU()/(double)dataAccess.getHSizeD();

    // Font size is getPoint in tenths of a point, so 105 gives 10.5 pt; the scales are the ratios
    // U/D, so 3/2 gives 1.5.
    String text = dataAccess.getDataString();

    // 囲み文字はSimulationモードの場合のみ
    boolean outline = false;
    // Outline text is simulated only with the simulation property on; otherwise it is drawn as
    // normal text.
    if (dataAccess.getOutline() == 1 && this.isCharacterOutlineSimulation()) {
        	outline = true;
    }

    RGBColor fontColor = null;
    // Brightness 100 prints white; any other value uses the field's colour for the current page.
    if (dataAccess.getBright() == 100) {
       fontColor = new RGBColor(255, 255, 255);
    } else {
       fontColor = new RGBColor(dataAccess.getColor(this.fCurrentPage).getRed(),
                                dataAccess.getColor(this.fCurrentPage).getGreen(),
                                dataAccess.getColor(this.fCurrentPage).getBlue());
    }
    XPSStroke fontStroke = new XPSStroke();
    fontStroke.setBrush(new XPSColorBrush(fontColor));

    XPSTransform fontTransform = new XPSTransform();
    // The font must be registered under this name; a missing font aborts the field with an
    // XAMLException. Size, bold, italic and the characters are set on the font object before the
    // text component takes it.
    XPSFont component = this.getXPSObject().getFontManager().getFont(fontName);
    if(component == null){
          throw new XAMLException("font '" + fontName + "' is not found.");	// $NON-NLS-1$ //$NON-NLS-2$
    }
    component.setSize(point);
    component.isBold(dataAccess.getBold() == 1);
    component.isItalic(dataAccess.getItalic() == 1);
    component.registrationCharacter(text);
    
    XPSTextComponent textComponent = this.getXPSTextObject();
    textComponent.initialize();
    textComponent.setFont(component);
    textComponent.setText(text);
    textComponent.setStroke(fontStroke);
    
    // Both branches end with the same scale values; unscaled text gets an explicit 1:1 transform.
    if (scaleX == 1D && scaleY == 1D) {
      fontTransform.setScaleX(1D);
      fontTransform.setScaleY(1D);
    } else {
      fontTransform.setScaleX(scaleX);
      fontTransform.setScaleY(scaleY);
    }
    
    // 文字だしX座標
    textComponent.setX(round(this.dotToPoint(dataAccess.getPosX(this.getResolution())) + offsetX));

    // 文字だしY座標
    if (this.isMatchedCharacterBaseLineForPDF()) {
       // PDFの文字描画ベースラインに合わせる
       textComponent.setY(round(this.dotToPoint(dataAccess.getPosY(this.getResolution())) + 
                point * scaleY * 0.85 + offsetY));
    } else {
       // Y is the baseline: top plus the scaled font size, or 85 percent of it in PDF baseline
       // mode. Top 100 pt at 10.5 pt and scale 1 gives 110.5, or 108.925 in PDF mode.
       textComponent.setY(round(this.dotToPoint(dataAccess.getPosY(this.getResolution())) + 
                point * scaleY + offsetY));
    }
    
	// 変型の中心座標は文字の描画位置
	fontTransform.setStartX(textComponent.getX());
	fontTransform.setStartY(textComponent.getY());	  
    // The transform is anchored at the text position set just above, so scaling stretches the text
    // from its start point instead of moving it.
    textComponent.setTransform(fontTransform);
    
    // ブックマーク
    if (this.getCurrentComponentBookmarkLevel() > 0 && this.isDocOutline()) {
      	// A bookmark with the field's level and the whole text is attached only when a level above
      	// zero is pending and document outlines are enabled.
      	textComponent.setOutline(new XPSOutLine(this.getCurrentComponentBookmarkLevel(),
                                              text));
    }    		       
	
	  //文字列描画
    if (outline) {
        //囲み文字
        this.drawOutlineString(textComponent);
    } else {
        this.getXPSObject().draw(textComponent);
    }
    
    // The info record receives both the original dot position and the drawn point position.
    if(this.getOutputSvfInfo() != 0){
    	Point2D.Double position = new Point2D.Double(dataAccess.getPosX(this.getResolution()), dataAccess.getPosY(this.getResolution()));
    	this.addTextFieldInfo(text, new Point2D.Double(textComponent.getX(), textComponent.getY()), false, position); 
      }
  }

  /**
   * 囲み文字列を描画します。囲み線幅は文字アウトライン幅の設定値です。
   * 
   * @param component テキストコンポーネント
   */
  private void drawOutlineString(XPSTextComponent component) throws XAMLException {

      // The width is in points, as stored by initPrinter from the dot-valued property.
      double outlineWidth = this.getCharacterOutlineWidth();

      // After the last draw the component is back at its saved position but keeps the white
      // stroke.
      double savePosX = component.getX();
      double savePosY = component.getY();

      // The outline is simulated by drawing the text four times in the text colour, offset up,
      // down, right and left by the outline width. The centred copy is then drawn in white on top.
      // The centred copy gets its own white stroke, so the shared text stroke keeps its colour.
      component.setX(savePosX);
      component.setY(savePosY - outlineWidth);
      this.getXPSObject().draw(component);
      component.setX(savePosX);
      component.setY(savePosY + outlineWidth);
      this.getXPSObject().draw(component);
      component.setX(savePosX + outlineWidth);
      component.setY(savePosY);
      this.getXPSObject().draw(component);
      component.setX(savePosX - outlineWidth);
      component.setY(savePosY);
      this.getXPSObject().draw(component);
          
      component.setX(savePosX);
      component.setY(savePosY);
      XPSStroke whiteStroke = new XPSStroke();
      whiteStroke.setBrush(new XPSColorBrush(new RGBColor(255, 255, 255)));
      component.setStroke(whiteStroke);
      this.getXPSObject().draw(component);

  }

  /**
   * 文字毎に描画します。
   *
   * @param dataAccess 文字列データ型のオブジェクト
   */
  private void drawXPSCharacter(TextDataAccess dataAccess) throws XAMLException {

	// 文字列
	String text = dataAccess.getDataString();
    // 全角用フォント
    String zenFont = this.cutSpace(dataAccess.getFontName());
    // 半角用フォント
    String hanFont = this.cutSpace(dataAccess.getHanFontName());
      
    // ピッチ
    TextPitch pitch = dataAccess.getPitch(this.getResolution());
    
    // Font ポイント
    double point = dataAccess.getPoint() / 10D;

    // 変型W
    double scaleX = (double)dataAccess.getWSizeU()/(double)dataAccess.getWSizeD();

    // 変型H
    double scaleY = (double)dataAccess.getHSizeU()/(double)dataAccess.getHSizeD();

    // 囲み文字はSimulationモードの場合のみ
    boolean outline = false;
    if (dataAccess.getOutline() == 1 && this.isCharacterOutlineSimulation()) {
            outline = true;
    }

    // 位置計算
    Position[] positions = pitch.getPositions(
            dataAccess.getPosX(this.getResolution()),
            dataAccess.getPosY(this.getResolution())
            );

    RGBColor fontColor = null;
    if (dataAccess.getBright() == 100) {
       fontColor = new RGBColor(255, 255, 255);
    } else {
       fontColor = new RGBColor(dataAccess.getColor(this.fCurrentPage).getRed(),
                                dataAccess.getColor(this.fCurrentPage).getGreen(),
                                dataAccess.getColor(this.fCurrentPage).getBlue());
    }
    XPSStroke fontStroke = new XPSStroke();
    fontStroke.setBrush(new XPSColorBrush(fontColor));

    XPSTransform fontTransform = new XPSTransform();
    
    String fontName = null;
    boolean hanFontUsed = false;
    // Half-width characters use the half-width font when its name is non-empty, else the
    // full-width font; all other characters use the full-width font. hanFontUsed then drives the
    // scale and offset rules below.
    for (int i=0; i < text.length(); i++) {
      char c = text.charAt(i);

      if (getUnicodeCharacter().isHalfWidth(c)) {
        
        fontName = hanFont;
        
        if (fontName.length() > 0) {
          hanFontUsed = true;
        } else {
          fontName = zenFont;
        }
        
      } else {
        fontName = zenFont;
        hanFontUsed = false;
      }
      if (fontName.length() == 0) { fontName = zenFont; } 
      
      // A name still empty falls back to the fixed lists of getFontName.
      if (fontName == null || fontName.length() == 0) {
        fontName = this.getFontName(dataAccess, hanFontUsed);
      }
      
      // Each character gets its own font lookup, size and style, and a one-character text
      // component with the shared font stroke.
      XPSFont component = this.getXPSObject().getFontManager().getFont(fontName);
      if(component == null){
            throw new XAMLException("font '" + fontName + "' is not found.");	// $NON-NLS-1$ //$NON-NLS-2$
      }
      component.setSize(point);
      component.isBold(dataAccess.getBold() == 1);
      component.isItalic(dataAccess.getItalic() == 1);
      component.registrationCharacter(c);
        
      XPSTextComponent textComponent = this.getXPSTextObject();
      textComponent.initialize();
      textComponent.setFont(component);
      textComponent.setText(new String(new char[] {c}));
      textComponent.setStroke(fontStroke);
    
      // In direction 1 some characters get an extra rotation from PDFFontManager added to the
      // field roll and wrapped below 360: roll 270 plus 90 gives 0. The roll is then applied as a
      // negative angle.
      int curRoll = dataAccess.getRoll();
      boolean changeRoll = false;
      // 縦書きで回転させる文字
      if ((dataAccess.getDir() == 1) && 
          (PDFFontManager.getChangePositionColumnarWritingCharacterRoll(c) != 0)) {
        curRoll += PDFFontManager.getChangePositionColumnarWritingCharacterRoll(c);
        if (curRoll >= 360) {
          curRoll -= 360;
        }
        changeRoll = true;
      }
      if (curRoll == 0) {
         fontTransform.setAngle(0);
      } else {
         fontTransform.setAngle(-curRoll);
      }
        
      //
      // 縦横変形 
      //
      if (hanFontUsed) {
        // Half-width characters turned 90 or 270 degrees swap the scales, doubling width and
        // halving height: scales 1 and 1 become 2.0 and 0.5. Full-width characters only swap.
        if (curRoll == 90 || curRoll == 270) {
           fontTransform.setScaleX(scaleY * 2.00D);
           fontTransform.setScaleY(scaleX / 2.00D);
        } else {
          fontTransform.setScaleX(scaleX);
          fontTransform.setScaleY(scaleY);
        }
      } else {
        if (curRoll == 90 || curRoll == 270) {
          fontTransform.setScaleX(scaleY);
          fontTransform.setScaleY(scaleX);
        } else {
          fontTransform.setScaleX(scaleX);
          fontTransform.setScaleY(scaleY);
        }
      }
      
      //
      // 回転角度毎の描画位置補正
      //
      double curX = 0;
      double curY = 0;
      // Per-roll offsets from the cell position to the glyph origin, in points. At 10 pt, scale 1,
      // roll 0 in PDF mode a half-width character moves 1.5 right and 8.5 down; outside PDF mode
      // it moves 10 down. Rolls other than these four get no offset.
      switch (curRoll) {
        case 0:
            if (isMatchedCharacterBaseLineForPDF()) {
               curX = hanFontUsed ? point * scaleX * 0.15 : 0;
               curY = point * scaleY * 0.85;
            } else {
               curY = point * scaleY;
            }
          break;
        // Roll 90 moves X by 0.575 of the scaled size for half-width characters (size/4*2*1.15)
        // and 0.85 for others.
        case 90:
          curX = hanFontUsed ? (point * scaleX / 4 * 2) * 1.15 :
                  point * scaleX * 0.85;
          if (isMatchedCharacterBaseLineForPDF()) {
              curY = hanFontUsed ? point * scaleY * 0.85 : point * scaleY;
          } else {
            curY = point * scaleY;
          }
          break;
        // Roll 180 moves X by half or all of the scaled size; Y moves only in PDF mode.
        case 180:
          curX = hanFontUsed ? point / 2 * scaleX : point * scaleX;
          if (isMatchedCharacterBaseLineForPDF()) {
             curY = point * scaleY * 0.15;
          }
          break;
        // Roll 270 moves X in PDF mode; otherwise half-width characters move down by half the
        // scaled size.
        case 270:
          if (isMatchedCharacterBaseLineForPDF()) {
             curX = point * scaleX * 0.15;
          } else {
             curY = hanFontUsed ? point / 2 * scaleY : 0;
          }
          break;
      }
      // 縦書きで回転させた文字のX補正
      if (changeRoll == true) {
        // Characters turned for vertical writing move another 0.15 of the point size in X, in PDF
        // mode only.
        if (isMatchedCharacterBaseLineForPDF()) {
           curX += point * 0.15;
        }
      }


      textComponent.setX(round(this.dotToPoint(positions[i].getX()) + curX));
      textComponent.setY(round(this.dotToPoint(positions[i].getY()) + curY));
      // Half-width characters in direction 1 move right by point/4 times scaleX/2, so 10 pt at
      // scale 1 adds 1.25.
      if (hanFontUsed && dataAccess.getDir() == 1) {
        textComponent.setX(textComponent.getX() + ((point / 4 * (scaleX / 2))));      
      }
      
	  // 変型の中心座標は文字の描画位置
	  fontTransform.setStartX(textComponent.getX());
	  fontTransform.setStartY(textComponent.getY());
      textComponent.setTransform(fontTransform);
  
      // ブックマークは最初の文字にのみ設定
      if(i==0){
          // The bookmark goes on the first character only and carries the whole string, so one
          // field yields one outline entry.
          if (this.getCurrentComponentBookmarkLevel() > 0 && this.isDocOutline()) {
         	textComponent.setOutline(new XPSOutLine(this.getCurrentComponentBookmarkLevel(),
                                                     text));
          }
      }

      // 描画
      if (outline) {
         //囲み文字
        this.drawOutlineString(textComponent);
      } else {
        this.getXPSObject().draw(textComponent);
      }

      // 最初の文字情報のみ登録する
      if(i==0){
    	  // One info record per field, taken from the first character's original and drawn
    	  // positions.
    	  if(this.getOutputSvfInfo() != 0){
                 Point2D.Double position = new Point2D.Double(positions[0].getX(), positions[0].getY());
                 this.addTextFieldInfo(text, new Point2D.Double(textComponent.getX(), 
                                                                textComponent.getY()), 
                                                                false, position); // only first
           }
	  }
      
    }

  }
  
  
  /**
   * テキスト位置情報を記録します。
   * 
   * @param text 文字列
   * @param location 描画位置
   * @param isGraphicsComponent GraphicsComponentかどうか
   * @param position 元の位置
   */
  public void addTextFieldInfo(String text, Point2D.Double location, boolean isGraphicsComponent, Point2D.Double position){
    // The type tells whether the text came from a graphics component.
    String type = isGraphicsComponent ? "Graphic" : "Basic"; // $NON-NLS-1$ //$NON-NLS-2$
    this.getXPSInfo().addTextField(this.getCurrentComponentName(), text, location, type, position);
    // Clearing name and level keeps them from sticking to later text that has no field of its own.
    this.setCurrentComponentName(null);
    this.setCurrentComponentBookmarkLevel(0);
  }
  
  
  
  /**
   * サンプルウォーターマーク用のフォントを追加します。
   */
  private void addSampleWaterMarkFont() {

      // The font comes from a resource inside the jar at index 0 and is registered under the name
      // drawBetaSampleWaterMark looks up.
      XPSFont component = new XPSFont();
      component.setName(WATER_MARK_FONT_NAME);
      component.setURL(WATER_MARK_FONT_URL);
      component.setFontIndex(0);

      this.addFont(component);
  }

  /**
   * サンプルウォーターマークを文字で描画します。
   * ウォーターマークはページ左上に表示されます。
   */
  private void drawBetaSampleWaterMark() throws XAMLException {
	  
    XPSFont component = this.getXPSObject().getFontManager().getFont(WATER_MARK_FONT_NAME);
    if(component == null){
          throw new XAMLException("font '" + WATER_MARK_FONT_NAME + "' is not found.");	// $NON-NLS-1$ //$NON-NLS-2$
    }

    // Three 12 pt bold lines start at x 15; each line first moves the baseline down 12 pt, so
    // baselines fall at 17, 29 and 41.
    double size = 12d;	
    Point2D.Double point = new Point2D.Double(15, 5);
    String[] wmText = new String[] {
    	 "Engineering Sample", 
    	 "Printed by SVF for XPS", 
         "http://www.vendor.example"};

    component.setSize(size);
    component.isBold(true);
    
    // The first two colours are the gradient stops; the third is the gray shadow brush.
    RGBColor anchorReadColor = new RGBColor(248, 14, 20);
    RGBColor anchorWriteColor = new RGBColor(255, 180, 255);
    RGBColor fontColor = new RGBColor(145, 145, 145);
    
    XPSColorBrush brush = new XPSColorBrush(fontColor);
    
    XPSTextComponent textComponent = this.getXPSTextObject();
    textComponent.initialize();
    
    XPSStroke stroke = null;
    XPSTransform transform = null;
    for (int i=0; i < wmText.length; i++) {

    	// 影による太字的効果 -----------------------------------------------------------------    	
    	
        point.y += size;
    	component.registrationCharacter(wmText[i]);
    	textComponent.setFont(component);
    	
    	textComponent.setText(wmText[i]);
        stroke = new XPSStroke();
        stroke.setBrush(brush);
        textComponent.setStroke(stroke);
        
        Point2D.Double currentPoint = new Point2D.Double(0, 0);
        // Thirty gray copies step 0.05 pt right and up each, so the last sits 1.5 pt off the
        // baseline position and the shadow looks thick.
        for (int j=0; j < 30; j++) {
           
        	currentPoint.x += 0.05;
        	currentPoint.y += 0.05;
            textComponent.setX(point.x + currentPoint.x);
            textComponent.setY(point.y - currentPoint.y);

            transform = new XPSTransform();
            transform.setStartX(textComponent.getX());
            transform.setStartY(textComponent.getY());
            textComponent.setTransform(transform);
            
        	this.getXPSObject().draw(textComponent);
        	
        }
        
    	// 文字色の垂直グラデーション -------------------------------------------------------------

        stroke = new XPSStroke();
        
        // The gradient runs from the baseline to 0.8 × 12 = 9.6 pt above it, with stops at offsets
        // 0 and 1.
        XPSLinearGradientBrush gradientBrush = new XPSLinearGradientBrush();
        gradientBrush.setStartPoint(point);
        gradientBrush.setEndPoint(new Point2D.Double(point.x, point.y - (size * 0.80)));
        gradientBrush.setSpreadMethod(0);
        
        XPSGradientStop anchorRead = new XPSGradientStop(anchorReadColor, 0D);
        gradientBrush.addGradientStop(anchorRead);
        XPSGradientStop anchorWrite = new XPSGradientStop(anchorWriteColor, 1D);
        gradientBrush.addGradientStop(anchorWrite);
        
        stroke.setBrush(gradientBrush);
        textComponent.setStroke(stroke);
        
    // The gradient copy is drawn last at the exact baseline, over the shadow.
    textComponent.setX(point.x);
    textComponent.setY(point.y);

    transform = new XPSTransform();
    transform.setStartX(textComponent.getX());
    transform.setStartY(textComponent.getY());
    textComponent.setTransform(transform);
    
    this.getXPSObject().draw(textComponent);
    }

  }

  /**
   * サンプルウォーターマークを画像で描画します。
   */
  private void drawBetaSampleWaterMark_old() {

	  String resName = "jar://jp/c2software/documentparser/xaml/xps/resource/wm3.png";
	  byte[] imageData = null;
	  int width = -1;
	  int height =  -1;
	  
	  try {
		  imageData = FixedInternalResourceManager.getResource(resName);
		  BufferedImage bufferedImage = null;
		  bufferedImage = ImageIO.read(new ByteArrayInputStream(imageData));
		  width = bufferedImage.getWidth();
		  height = bufferedImage.getHeight();
		  bufferedImage = null;
	  } catch (IOException e) {
	  	    this.warningPrint(e);
	        this.setGlobalReturnCode(-4971); // $NON-NLS-1$
	        return;
	  }

	  XPSImageComponent component = this.getXPSImageObject();
      Image xpsImage = null;
      try {
          component.initialize();
          xpsImage =  XPSImageComponent.createImage(new ByteArrayInputStream(imageData));	  
      } catch (Throwable e) {
          this.warningPrint(e);
          this.setGlobalReturnCode(-4971); // $NON-NLS-1$
          return;
      }
      boolean newEntry = true;
      
       if(!existsImageEntry(resName)){
          component.isEntryResource(true);
        } else {
          component.setImageSourcePathAttribute(this.getImageEntryAttribute(resName));
          component.setImageName(this.getImageEntryName(resName));
          component.isEntryResource(false);
          newEntry = false;
        }
      component.setImage(xpsImage);
      component.setX(10);
      component.setY(10);
      component.setWidth(width * 0.20);
      component.setHeight(height * 0.20);
  	
      this.draw(component);
      if(newEntry){
        this.addImageEntryList(resName, component.getImageSourcePathAttribute(), component.getImageName());
      }      
	  
  }
  
  /**
   * 固定フォントリストからフォント名を取得します。
   */
  private String getFontName(TextDataAccess dataAccess, boolean hanyou) {
      // Indexes two-entry fixed lists: half-width names by half-width font index, full-width names
      // by font index. An index beyond a list is caught, logged with -4971, and leaves the name
      // null before cutSpace.
      String fontName = null;
      try {
        if(hanyou){
           fontName = FIXED_HAN_FONT_NAMES[dataAccess.getHanFontIndex()];
        }else{
           fontName = FIXED_ZEN_FONT_NAMES[dataAccess.getFontIndex()];
        }
      }catch (Exception e) {
        if(hanyou){
          this.warningPrint("han font,fontindex["+dataAccess.getHanFontIndex()+"] unsupported font.");
        }else{
          this.warningPrint("zen font,fontindex["+dataAccess.getFontIndex()+"] unsupported font.");
        }
        this.warningPrint(e);
        this.setGlobalReturnCode(-4971); // $NON-NLS-1$
      }
      
      fontName = this.cutSpace(fontName);
      
      return fontName;
  }
  
  private String getComoutParameter(String proc, String key){
	// Takes the text after the key plus one separator up to the first "}/": for
	// "{DOCTITLE=Sales}/" the start is 1 + 8 + 1 = 10 and the end 15, giving "Sales".
	return proc.substring(proc.indexOf(key) + key.length() + 1, proc.indexOf("}/"));	// $NON-NLS-1$
  }
  

  
  /**
   * グローバルリターンコードをセットするメソッド
   *
   * @param code リターンコード
   */
  public void setXPSGlobalReturnCode(int code) {
	  this.setGlobalReturnCode(code);
  }
  
  /**
   * BOXの描画。枠線なしを先に、枠線ありを後に描画します。
   *
   * @param boxDataAccess 罫線データ
   */
  protected void drawBoxes(BoxDataAccess[] boxDataAccess) {

	  // drawBoxesStart and drawBoxesEnd bracket both passes.
	  this.drawBoxesStart();
        
	  // Two passes over the same array: pass 0 draws boxes with outline 0, pass 1 all others, so
	  // outlined boxes land on top; for [A outlined, B plain] the order is B then A.
	  for (int i=0; i < 2; i++) {
		
		for (int j=0; j < boxDataAccess.length; j++) {
		  
		  BoxDataAccess bax = boxDataAccess[j];
          
          if ((i == 0 && bax.getOutline() != 0) ||
              (i == 1 && bax.getOutline() == 0)) {
            continue;
    	  }
          this.drawBox(bax);
          
		}  
          
	  }
        
	  this.drawBoxesEnd();

  }

  /**
   * ファイルをByte arrayに読み込む
   * 
   * @throws IOException
   */
  public static byte[] getFileImage(String name_File) throws IOException {
	 ByteArrayOutputStream os = new ByteArrayOutputStream();
	
	 try {
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream( name_File ));
	
		try {
			// Reads in 16 KB chunks until end of stream; the input is closed even if a read
			// throws, and closing a ByteArrayOutputStream keeps its contents, so toByteArray still
			// works.
			byte[] buf = new byte[16*1024];
	
			int len = 0;
			while ( (len = bis.read( buf )) != -1 ) {
			os.write( buf, 0, len );
		}
	
	} finally {
		bis.close();
	}
	
	} finally {
		os.close();
	}
	
		return os.toByteArray();
	}

/**
 * ジョブのプリントチケットを作成します。
 */
private XPSJobTicket createJobTicket() throws Throwable {
  XPSJobTicket ticket = new XPSJobTicket(this.getXPSObject());

  // Copies are set only when more than one is requested.
  if (this.fForm.getMainForm().getCopyCnt() > 1) {
    ticket.setJobCopiesAllDocuments(this.fForm.getMainForm().getCopyCnt());
  }

  ticket.setPageOrientation(this.fForm.getMainForm().getDir() == 0 ? "Portrait" : "Landscape"); // $NON-NLS-1$ // $NON-NLS-2$
  
  // The mini setting overrides the form size index: 1 maps to 5, 2 to 4 map to 2, and 5 only
  // warns. The final index selects from PAGE_MEDIA_LIST, except 7, which warns and leaves the
  // media size unset.
  int formSize = this.fForm.getMainForm().getSize();
  switch (this.fForm.getMainForm().getMini()) {
     case 1: formSize = 5; break;
     case 2: formSize = 2; break;
     case 3: formSize = 2; break;
     case 4: formSize = 2; break;
     case 5: warningPrint("form mini index[5] A4 x 2 page -> A4 x 1 page is unsupported printticket."); break;
  }

  XPSPrintTicketPageMedia pageMedia = null;
  if (formSize == 7) {
    warningPrint("form size index[7] is unsupported printticket.");
  } else {
    pageMedia = PAGE_MEDIA_LIST[formSize];
  }
  if (pageMedia != null) {
     ticket.setPageMediaSize(pageMedia);
  }  
  // The colour mode follows the form: Color for a colour form, Grayscale otherwise.
  ticket.setPageOutputColor(this.fForm.isColor() ? "Color" : "Grayscale"); // $NON-NLS-1$ // $NON-NLS-2$
  
  if (this.isPrintTicketPageScaling()) {   	
     ticket.setPageScaling("Custom"); // $NON-NLS-1$
  }
  
  // Tray numbers start at 1 and index bin names from 0, so tray 2 uses name 1; an empty or missing
  // name sets no bin, and tray 0 or less selects AutoSelect.
  if (this.fForm.getMainForm().getTray() > 0) {
     String bin = this.getPrintTicketJobInputBinName(this.fForm.getMainForm().getTray() - 1);
     if (bin != null && bin.length() > 0) {
       ticket.setJobInputBin(bin,"");
     }
  } else {
     ticket.setJobInputBin("AutoSelect");
  }

  // 両面印刷
  if (this.fForm.getMainForm().getDuplexMode() > 0) {
    // Duplex mode 1 binds on the short edge for dir 0 and the long edge for dir 1; modes 2 and 3
    // do the reverse. Other dir values set no duplex.
    if (this.fForm.getMainForm().getDuplexMode() == 1) {
      if (this.fForm.getMainForm().getDir() == 0) {
    	ticket.setJobDuplexAllDocumentsContiguously("TwoSidedShortEdge");  
      } else if (this.fForm.getMainForm().getDir() == 1) {
    	ticket.setJobDuplexAllDocumentsContiguously("TwoSidedLongEdge");  
      }
    } else if (this.fForm.getMainForm().getDuplexMode() == 2 ||
               this.fForm.getMainForm().getDuplexMode() == 3) {
      if (this.fForm.getMainForm().getDir() == 0) {
      	ticket.setJobDuplexAllDocumentsContiguously("TwoSidedLongEdge");  
      } else if (this.fForm.getMainForm().getDir() == 1) {
      	ticket.setJobDuplexAllDocumentsContiguously("TwoSidedShortEdge");  
      }
    }
  }

  // collate
  ticket.setJobCollateAllDocuments(this.fForm.getMainForm().getSort() == -1 ? "Uncollated" : "Collated"); // $NON-NLS-1$ // $NON-NLS-2$			
            
  // Collation was set from sort: -1 gives Uncollated, every other value Collated.
  return ticket;
}

  /**
   * グローバルリターンコードをセットするメソッド
   *
   * @param code リターンコード
   */
  public void setDriverReturnCode(int code) {
	  this.setGlobalReturnCode(code);
  }
	
	/**
     * ページ画像に描き込まれたGraphicsComponentを描画し、ページ画像を解放します。
     *
     * @throws Exception
     */
    private void drawGraphicsPageImage() throws Exception {

      // posX and posY stay zero, so the image offsets below equal the crop offsets.
      double posX = 0;
      double posY = 0;
        // Runs only when a page bitmap exists and preview mode is 0; the fields are reset at the
        // end either way, so the next page's first graphics call builds a new bitmap.
        if (fGpCtsPageImgBuff != null && fGpCtsPreviewMode == 0) {
            int off_x = 0;
            int off_y = 0;
            int pageWidth = 0;
            int pageHeight = 0;

           // Trim crops to the union rectangle of painted components scaled by the metrics ratio:
           // [10, 20, 110, 70] at ratio 2 gives offset 20, 40 and size 200 × 100. Without trim the
           // whole bitmap is used.
           if(this.fGpCtsCanvasTrim){

              off_x = (int) (this.fGpCtsPageRect[0] * fGpCtsMetricsRatio);
              off_y = (int) (this.fGpCtsPageRect[1] * fGpCtsMetricsRatio);
              pageWidth = (int) ((this.fGpCtsPageRect[2] - this.fGpCtsPageRect[0]) * fGpCtsMetricsRatio);
                pageHeight = (int) ((this.fGpCtsPageRect[3] - this.fGpCtsPageRect[1]) * fGpCtsMetricsRatio);
                
              } else {
            	  off_x = 0;
            	  off_y = 0;
                pageWidth = fGpCtsPageWidth;
                pageHeight = fGpCtsPageHeight;
              }
              // 範囲がページ画像の外に出ないように補正
              if (off_x < 0) {
                off_x = 0;
              }
              if (off_y < 0) {
                off_y = 0;
              }
              if (pageWidth > fGpCtsPageWidth) {
                pageWidth = fGpCtsPageWidth;
              }
              if (pageHeight > fGpCtsPageHeight) {
                pageHeight = fGpCtsPageHeight;
              }

              int posxOffSet = 0;
              int posyOffSet = 0;

              byte[] p1 = new byte[pageWidth * pageHeight];
              int[] c1 = new int[256];
              int cNum1 = 0;
              int x = 0;
              int y = 0;
              int depth = 0;
              // Only depths 1, 4, 8 and 24 are kept; any other value is treated as 24.
              if (this.fGpCtsCanvasColorDepth == 1 || 
            	  this.fGpCtsCanvasColorDepth == 8 || 
            	  this.fGpCtsCanvasColorDepth == 24 || 
            	  this.fGpCtsCanvasColorDepth == 4) {
                depth = this.fGpCtsCanvasColorDepth;
                this.debugPrint("色深度 " + depth + "bitで処理します。");
              } else {
                depth = 24;
                this.debugPrint("プロパティの設定値が不正です。色深度を24bitに補正します。");
              }

              switch (depth) {
              case 1:
                GraphicUtility.getImageData(fGpCtsPageImgBuff.getSubimage(off_x, off_y, pageWidth, pageHeight),
                                            0, true);
                posxOffSet = off_x + (int) (posX / fGpCtsMetricsRatio * this.getResolution());
                posyOffSet = off_y + (int) (posY / fGpCtsMetricsRatio * this.getResolution());
                
                break;
                   
              case 8:
                try {
                    BufferedImage img = fGpCtsPageImgBuff.getSubimage(off_x, off_y, pageWidth, pageHeight);
                      Class ncra = Class.forName("com.sun.jimi.core.util.ColorReducer");
                      Constructor crca = ncra.getConstructor(new Class[] {Integer.TYPE});
                      Object[] args = {new Integer(256)};
                      java.awt.Image tmpImg = (java.awt.Image)ncra.getDeclaredMethod(
                                                   "getColorReducedImage", new Class[] {Class.forName("java.awt.Image")}).
                                                   invoke(crca.newInstance(args), new Object[] {img});
                    BufferedImage tmpBuffImg = new BufferedImage(tmpImg.getWidth(null),
                                                                 tmpImg.getHeight(null),
                                                                              BufferedImage.TYPE_3BYTE_BGR);
                    tmpBuffImg.createGraphics().drawImage(tmpImg,
                                                          0, 0, null);

                      for (int k = 0; k < pageWidth * pageHeight; k++) {
                        int s = 0;
                        int cc = tmpBuffImg.getRGB(x, y);

                        int j = 0;
                        for (j = 0; j < c1.length; j++) {
                          if (cc == c1[j]) {
                            s = 1;
                            break;
                          }
                        }

                        if (s == 0) {
                          // パレット構築処理
                          p1[k] = (byte) cNum1;
                          c1[cNum1] = cc;
                          cNum1++;
                        } else {
                          p1[k] = (byte) j;
                        }

                        if (x == pageWidth - 1) {
                          x = 0;
                          y++;
                        } else {
                          x++;
                        }
                      }
                    tmpBuffImg = null;
                    
                } catch (Exception ex) {
                    StringWriter sw = new StringWriter();
                    ex.printStackTrace(new PrintWriter(sw));
                    debugPrint(sw.getBuffer().toString());
                }
                posxOffSet = off_x + (int) (posX / fGpCtsMetricsRatio * this.getResolution());
                posyOffSet = off_y + (int) (posY / fGpCtsMetricsRatio * this.getResolution());
                break;

              case 24:
                // At 24 bits the cropped region is placed as a background image at its pixel
                // offset.
                BufferedImage img = fGpCtsPageImgBuff.getSubimage(off_x, off_y, pageWidth, pageHeight);

                posxOffSet = off_x + (int) (posX / fGpCtsMetricsRatio * this.getResolution());
                posyOffSet = off_y + (int) (posY / fGpCtsMetricsRatio * this.getResolution());
                
                drawBufferedImage(posxOffSet, posyOffSet, pageWidth, pageHeight, img, true);
                
            break;
          }
        }

        // Clears the per-page state; writeGraphicsContents4Image rebuilds it when fGpCtsPageGp is
        // null.
        fGpCtsPageImgBuff = null;
        fGpCtsPageGp2D = null;
        fGpCtsPageGp = null;
        fGpCtsMetricsRatio = 0;
        fGpCtsPageRect = null;
      
    }
    
    private void drawBufferedImage(int off_x, int off_y, int pageWidth, int pageHeight, BufferedImage img, boolean flush) {
    
      XPSImageComponent component = this.getXPSImageObject();
      Image xpsImage = null;
      File tmp = null;
    try {
        component.initialize();
    
        // The bitmap goes through a temporary PNG, deleted in the finally block with a warning if
        // deletion fails.
        tmp = TemporaryFile.createTempFile("svfxpstmp_", ".png");
    
        ImageIO.write(img, "png", tmp);
      
        xpsImage = XPSImageComponent.createImage(tmp.getAbsolutePath());
    
    } catch (Throwable e) {
        warningPrint(e);
        setGlobalReturnCode(-4971); // $NON-NLS-1$
    } finally {
        if (tmp != null && tmp.exists()) {
          if (tmp.delete() == false) {
          	this.warningPrint("temporary file '" + tmp.getAbsolutePath() + "' is not deleted.");
          }
        }
    }
  
      // A failed encode leaves xpsImage null and draws nothing.
      if (xpsImage == null) { return; }
    
      // Marked as background and sized from pixel counts treated as dots, converted to points.
      component.isBackGround(true);
      component.setImage(xpsImage);
      component.setX(this.dotToPoint(off_x));
      component.setY(this.dotToPoint(off_y));
      component.setWidth(this.dotToPoint(pageWidth));
      component.setHeight(this.dotToPoint(pageHeight));
    
      this.draw(component);
    
  }

  /**
   * グラフィックオブジェクトをページ画像に描き込みます。
   * ページ画像は最初の呼び出し時にメモリ上に準備します。
   *
   * @param list グラフィックオブジェクトのリスト
   */
    private void writeGraphicsContents4Image(List list) throws Exception {
       // ページ画像の初期化
     if (fGpCtsPageGp == null) {
         // The first call on a page sets up the bitmap: the page size in points converted to dots,
         // and the ratio of driver to form resolution used for painting and trimming.
         fGpCtsPageWidth = (int) this.pointToDot(this.getXPSObject().getPage().getWidth());
         fGpCtsPageHeight = (int) this.pointToDot(this.getXPSObject().getPage().getHeight());
         fGpCtsMetricsRatio = this.getResolution() / this.getFormResolution();

         // The image graphics class is loaded by name and given the encoding, ratio and bitmap
         // size; its pattern buffers are null.
         fGpCtsPageGp = (CommonGraphics) Class.forName("jp.co.cybelio.graphics.XPSGraphics4Image").newInstance(); // $NON-NLS-1$

         fGpCtsPageGp.setGraphics(this, this.getEncoding(), 
        		 fGpCtsMetricsRatio, 
        		 fGpCtsPageWidth, fGpCtsPageHeight, 
        		 0.0, 0.0, 
        		 null, null, null, null, null, 0, 0, 0);
         
         // Depth 1 uses a binary image; every other depth uses 3-byte BGR.
         switch (this.fGpCtsCanvasColorDepth) {
           case 1:
             fGpCtsPageImgBuff = new BufferedImage(fGpCtsPageWidth, fGpCtsPageHeight, BufferedImage.TYPE_BYTE_BINARY);
             break;

           case 8:
             fGpCtsPageImgBuff = new BufferedImage(fGpCtsPageWidth, fGpCtsPageHeight, BufferedImage.TYPE_3BYTE_BGR);
             break;

           case 24:
             fGpCtsPageImgBuff = new BufferedImage(fGpCtsPageWidth, fGpCtsPageHeight, BufferedImage.TYPE_3BYTE_BGR);
             break;

           default:
             fGpCtsPageImgBuff = new BufferedImage(fGpCtsPageWidth, fGpCtsPageHeight, BufferedImage.TYPE_3BYTE_BGR);
             break;
       }
         fGpCtsPageGp2D = fGpCtsPageImgBuff.createGraphics();
         fGpCtsPageGp2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         fGpCtsPageGp.setGraphics2D(fGpCtsPageGp2D);
         // Stroke patterns are scaled by resolution / 72, the number of dots per point.
         fGpCtsPageGp.initStrokePattern(this, (float) (this.getResolution() / 72.0));
         // 背景を白で塗りつぶす
         fGpCtsPageGp2D.setColor(Color.WHITE);
         // A new BufferedImage starts with all pixels zero, so it is filled white before painting;
         // the fill extent is the bitmap size divided by the metrics ratio, plus one.
         fGpCtsPageGp2D.fillRect(0, 0, fGpCtsPageWidth / this.fGpCtsMetricsRatio + 1, fGpCtsPageHeight / this.fGpCtsMetricsRatio + 1);
       }

     AbstractBasicComponent component = null;

       int objSize = list.size();
       for (int b = 0; b < objSize; b++) {
         AbstractBasicProperties bpp = (AbstractBasicProperties) list.get(b);
          bpp.setPrintDriver(this);
          // The class name is BasicComp plus the properties name, in the chart subpackage when the
          // name contains Chart: BarChart loads BasicCompBarChart there.
          String cName = bpp.getName();
          String s = "BasicComp" + cName;
          Class c = null;
             if (cName.indexOf("Chart") >= 0) {
               c = Class.forName("jp.co.cybelio.component.chart." + s);
             } else {
               c = Class.forName("jp.co.cybelio.component." + s);
            }
              Constructor[] cons = c.getConstructors();
            for (int i = 0; i < cons.length; i++) {
               if ((cons[i].getParameterTypes().length == 1) &&
                   (cons[i].getParameterTypes()[0].equals(Class.forName("jp.co.cybelio.component.AbstractBasicProperties")))) {
                   Object[] objs = new Object[] {
                    bpp
                  };
                  component = (AbstractBasicComponent) cons[i].newInstance(objs);
               }
            }
            // Image components have the draft flag cleared before painting.
            if (component.getName().startsWith("Image")) {
               ((BasicPropBitmap) bpp).forDraftImage = false;
            }

              // Only properties marked forPaint are painted; each one's bounds widen the page
              // rectangle used for trimming. Bounds (10, 10, 50 × 20) then (5, 30, 10 × 10) give
              // [5, 10, 60, 40].
              fGpCtsPageGp.type = CommonGraphics.IMAGE;
              if (bpp.forPaint) {
                component.setGraphicData();
                component.paint(fGpCtsPageGp);
                  // グラフィックオブジェクトが占める矩形（左上、右下）を更新
                  Rectangle2D.Double rect = component.getBoundsDouble();
                  if (this.fGpCtsPageRect == null) {
                    this.fGpCtsPageRect = new double[] {rect.x, rect.y, rect.x + rect.width, rect.y + rect.height};
                  } else {
                    if (rect.x < this.fGpCtsPageRect[0]) { this.fGpCtsPageRect[0] = rect.x; }
                    if (rect.y < this.fGpCtsPageRect[1]) { this.fGpCtsPageRect[1] = rect.y; }
                    if (rect.x + rect.width > this.fGpCtsPageRect[2]) { this.fGpCtsPageRect[2] = rect.x + rect.width; }
                    if (rect.y + rect.height > this.fGpCtsPageRect[3]) { this.fGpCtsPageRect[3] = rect.y + rect.height; }
                  }
              }
       }
    
    }

}
