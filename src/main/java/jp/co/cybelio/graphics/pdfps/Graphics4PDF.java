/*
 * Translates drawing, image, pattern and text requests into PDF content-stream operators. Each
 * operation appends operator text to the strBuf builder and then flushes it through
 * pdfDriver.AppendStreamData into the buffer chosen by new_setBuffer: formOutput for the common
 * page, pageOutput otherwise. Glyph bytes are sent straight to that buffer, so pending operators
 * are always flushed first. A PDFGraphicsState mirror is pushed and popped with every q and Q,
 * which lets each operator writer skip values already in force. Shading, tiling and image objects
 * go into caller-owned lists whose sizes give their resource numbers. The constructor opens a q
 * with a flipping cm on both buffers and dispose closes it, so drawing calls belong between them,
 * after setBuffer.
 */
package jp.co.cybelio.graphics.pdfps;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.graphics.PdfGraphics;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.MultiByteCharacterHandler;
import jp.co.cybelio.vfreport.PDF;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.graphics.Geometry;
import jp.co.cybelio.graphics.GraphicDefinition;
import jp.co.cybelio.graphics.SpecialVerticalCharDimension;
import jp.co.cybelio.graphics.TextUtility;
import jp.co.cybelio.util.UnicodeCharacter;
import jp.co.cybelio.vfreport.PDFBasicFont;

/**
 * PDF graphics context. Holds the constructor, the public drawing entry points that forward
 * to their new_ counterparts, the text and image pattern builders, number formatting,
 * and the low-level PDF operator writers.
 */
public class Graphics4PDF extends MultiByteCharacterHandler {

    public static final String cvsid =
	"$Revision: 5.13 $";

    /**
     * アウトラインモードの線幅係数
     */
    static final int OUTLINE_BOLD_WIDTH = 4;

    /**
     * 斜体係数
     */
    static final float ITALIC_RATIO = 0.2F;

    /**
     * The constructor never assigns this, so the owner must set it before drawing. metricsRatio,
     * the tiling, shading and image index starts, dashArray and getUnicodeCharacter are all read
     * from it.
     */
    public PdfGraphics gCommon;

    // PDF
    private PDF pdfDriver;

    /**
     * ページの変換行列
     */
    private AffineTransform aT;

    /**
     * ページの高さ
     */
    private double pageHeight;

    /**
     * ページの高さ.変換後座標用
     */
    private double pageHeightPDF;

    /**
     * X座標の変換補正値
     */
    private double adjustX;
    /**
     * Y座標の変換補正値
     */
    private double adjustY;

    /**
     * Receives the operators for the common (form) page. new_Constructor and new_dispose write
     * their opening q/cm and closing Q here as well as into pageOutput.
     */
    private ByteArrayOutputStream formOutput;
    /**
     * Receives the operators for the ordinary page.
     */
    private ByteArrayOutputStream pageOutput;
    /**
     * Current target, either formOutput or pageOutput as chosen by new_setBuffer. It stays null
     * until the first setBuffer call, and every drawing method flushes into it.
     */
    private ByteArrayOutputStream output;

    /**
     *  PDFパターンリスト 網掛け
     */
    private List tilingPatterns;

    /**
     *  PDFパターンリスト 色番グラデーション
     */
    private List shadingPatterns;

    /**
     *  PDFイメージリスト
     */
    private List images;

    /**
     * Last value passed to setBuffer. The text-state writers (Tf, Tz, Tr, Tc, Tw) treat a cached
     * value as stale when it was recorded under the other setting.
     */
    private boolean fcommonPage;

    /** 描画モード用のアウトライン線幅 */
    private int fGraphicModeOutLineBoldWidth;

    protected static final boolean new_useNewMode = true;
    
    /**
     * PDF作成のTm cm q Qなどのパラメータ最適化 新方式
     */
    protected static final boolean optimizeTextOutput = true;
    
    /**
     * PDF作成のTm cm q Qなどのパラメータ最適化 新方式 TextParam
     */
    protected static final boolean optimizeGraphicsState = true;
    
    /**
     * PDF作成のスペース文字のTJオペレータ最適化 新方式
     */
    protected static final boolean optimizeSpaceChar = true;

    /**
     * PDF作成の出力精度の最適化
     */
    protected static final boolean optimizePrecision = true;

    /**
     * PDF作成のBT ET削除解除設定
     */
    protected static final boolean optimizeTextObject = true;

    private static final boolean optimizeTextOutput2 = true;

    protected static final boolean optimizeTextTransformationMatrix = true;

    /**
     * True while the extra q and y-flipping cm that precede text output are open. It stays set
     * across text calls so successive text reuses them. clearTextCM closes them with Q before any
     * non-text drawing or buffer switch.
     */
    private boolean textCMIssued = false;
    
    // 出力で数値を高速フォーマットするフォーマッタ用のメンバ変数
    private DecimalFormat decimalFormat; // defaultとfractionDigit2 の整数部は40桁まで
    /**
     * Formatter restored after each text call. new_setNewCodeFlags points it at decimalFormat2,
     * which writes two fraction digits.
     */
    private DecimalFormat decimalFormatDefault;
    /**
     * Selected in place of the default while rotated text is being written.
     */
    private DecimalFormat decimalFormat1; // 小数点以下桁数は4桁、整数部桁数は40桁
    private DecimalFormat decimalFormat2; // 小数点以下桁数は2桁、整数部桁数は40桁
    /**
     * Required by DecimalFormat.format(double, StringBuffer, FieldPosition), which is also why
     * tmpStrBuf is a StringBuffer; its field is never read back.
     */
    private FieldPosition fieldPosition;

    // 出力文字列バッファ
    private StringBuilder strBuf = new StringBuilder();
    // フォーマット時に使用するための子バッファ 
    protected StringBuffer tmpStrBuf = new StringBuffer();
    
    /**
     * Half-width of the open interval that sameDouble accepts. The TL cache uses it, so a leading
     * within 0.00001 of the cached one is not written again.
     */
    private static final double checkDoubleRange = 1.0e-5;
    
    /**
     * 文字用カラースペースタイプ
     */
    private static final int colorSpaceType_Gray = 0;
    
    /**
     * 文字用カラースペースタイプ
     */
    private static final int colorSpaceType_RGB = 1;
    
    /**
     * 文字用カラースペースタイプ
     */
    private static final int colorSpaceType_Pattern = 2; 
    
    /**
     * Mirror of the PDF graphics state as written so far, created by initGrahicsState. The
     * operator writers compare against it to drop redundant operators.
     */
    protected PDFGraphicsState graphicsState = null;
    /**
     * Holds snapshots pushed by appendPDFOperator_q and popped by appendPDFOperator_Q, so the
     * mirror follows PDF's own save and restore.
     */
    protected Stack graphicsStateStack = null;
    /**
     * Scratch matrix shared by changePDFMatrix and the Td conversion in the text writers. Its
     * contents mean nothing between calls.
     */
    protected PDFMatrix pdfMatrixTmp = null;
    /**
     * 縦倍角テキスト用変換行列スクラッチ
     */
    protected PDFMatrix textMatrix = null;
    
    /**
     * Width classes matching the literals stored in TextParam.widthType: 0 for half-width, 1 for
     * full-width, and 2 for characters that TextUtility.isCJKSpecialHalfWidth accepts.
     */
    private static final int widthType_hankaku = 0;
    private static final int widthType_zenkaku = 1;
    private static final int widthType_hankana = 2;
    
    /**
     * True once BT has been written in the current text call. Later runs then reuse the open text
     * object, and the call ends it with ET.
     */
    private boolean textHeaderIssued = false;
    
    /**
     * True when a rotation q/cm was opened for the current text call, so the closing ET is
     * followed by a matching Q.
     */
    private boolean textRotationCMIssued = false;
    
    /**
     * Scratch text state used while writing one run and by checkForForceOneByOne. It is cleared at
     * the start of each run.
     */
    private TextParam curState = null;
    
    /**
     * updateProperty()の重複部分をまとめたもの。
     */
    private TextParam2AllCommon textParam2ac;

    /**
     * Stores the buffers, the shared pattern and image lists and the driver before anything else.
     * new_setNewCodeFlags must run before init because init writes formatted numbers, and init
     * reads pdfDriver for the outline width. gCommon is left for the owner to set.
     */
    public Graphics4PDF(double scale,
			double width,
			double height,
			double adjustX,
			double adjustY,
			ByteArrayOutputStream pformOutput,
			ByteArrayOutputStream ppageOutput,
			List ptilingPatterns,
			List pshadingPatterns,
			List pimages,
			PDF parentPDF,
              MultiByteCharacter mbc) {
        super(mbc);
	formOutput = pformOutput;
	pageOutput = ppageOutput;

	tilingPatterns = ptilingPatterns;
	shadingPatterns = pshadingPatterns;
	images = pimages;

	pdfDriver = parentPDF; // グラフィックコンテキストのpdfDriverを初期化
    // Creates the number formatters; new_Constructor, reached through init, formats its cm and Tc
    // values with them.
    new_setNewCodeFlags(parentPDF);
	init(scale,width,height,adjustX,adjustY);
    }

    /**
     * 初期化処理
     */
    public void init(double scale,
		     double width,
		     double height,
		     double adjustX,
		     double adjustY) {
	// Maps document coordinates to scaled PDF space with y flipped: x' = scale·x + adjustX·scale
	// and y' = round(height·scale) − adjustY·scale − scale·y. With scale 2, height 100 and no
	// adjustment, (10, 20) maps to (20, 160).
	aT = new AffineTransform(scale,0,0,-scale,
				 adjustX*scale,(int)(height*scale+0.5)-adjustY*scale);
	// pageHeight stays unscaled for text positioning and the text flip cm. pageHeightPDF is the
	// scaled height handed to image tiling patterns.
	this.pageHeight = height;
	this.pageHeightPDF = height*scale;
	this.adjustX = adjustX;
	this.adjustY = adjustY;

	// This is the width written by setTextRenderingMode when a negative rendering mode asks for a
	// thickened stroke.
	this.fGraphicModeOutLineBoldWidth = pdfDriver.GetGraphicModeOutLineBoldWidth();

    // Receives the unscaled height, so the page-level cm it writes flips y without scaling.
    new_Constructor(height, adjustX, adjustY, formOutput, pageOutput);
    }

    /**
     * Class終了処理
     */
    public void dispose() {
        // Closes any open text flip, writes the final Q to both buffers and clears the builder;
        // see new_dispose.
        new_dispose();
    }
    /**
     * 初回ページ出力の場合trueを設定
     */
    public void setBuffer(boolean pcommonPage) {
        // Must be called before drawing so that output is set; see new_setBuffer.
        new_setBuffer(pcommonPage);
    }

    /**
     * クリッピングを設定します。
     */
    public void setClip(Shape s) {
        clip(s);
    }

    /**
     * クリッピングを設定します。
     */
    public void clip(Shape s) {
        // The q written here stays open; the Q from resetGraphicsState is what removes the clip,
        // so each clip call needs its own reset.
        new_clip(s);
    }

    /**
     * グラフィックスステートをリストアします。
     */
    public void resetGraphicsState() {
        // Pairs with clip. The Q written here also pops the mirror back to the state it had before
        // the clip's q.
        new_resetGraphicsState();
    }
    
    /**
     * 塗りつぶし色を設定します。
     */
    public void setColor(Color c, int fmode) {
        // fmode selects stroke, fill or both, using the CommonGraphics constants.
        new_setColor(c,fmode);
    }
    
    /**
     * ペンの定義を行います。
     */
    public void setStroke(float width,
			  int lineCap,
			  int lineJoin,
			  float miterLimit,
			  float dash_phase,
			  int prop) {
        // dash_phase is passed as the dash phase and prop as the dash style index; see
        // new_setStroke.
        new_setStroke(width,lineCap,lineJoin,miterLimit,dash_phase,prop); 
    }
    
    /**
     * 網掛けの塗りつぶし設定
     */
    public void setLineTiling(int styleNum,
			      double linePitch, double lineWidth,
			      double Angle,
			      double antiAliasSize,
			      Color foregroundColor,
			      Color backgroundColor,
			      int topShadeDiv) {
        // Arguments are handed over by position. linePitch, lineWidth, Angle and antiAliasSize
        // arrive as new_setLineTiling's x1, y1, x2 and y2, and topShadeDiv arrives as its paint
        // mode.
        new_setLineTiling(styleNum,linePitch,lineWidth,Angle,antiAliasSize,
              foregroundColor,backgroundColor,topShadeDiv); 
    }


    /**
     * 網掛け・スクリーンの塗りつぶし設定
     * // true 共通網掛け
     * // false ユーザー定義網掛け
     */
    public boolean setImageTiling(Rectangle2D.Double maxRectangle,
                  File reservedImageFile,
                  int imageType,
                  int turnNum,
                  boolean commonl) {
        // imageType and turnNum arrive as h and v. The last flag decides whether the pattern is
        // selected for stroking (true) or filling (false). The result is false when the image
        // could not be obtained.
        return new_setImageTiling(maxRectangle,reservedImageFile,imageType,turnNum,commonl);
    }

    /**
     * 指定方向のグラデーションの塗りつぶし設定
     */
    public void setLinearShading(double x1, double y1,
				 Color startColor,
				 double x2, double y2,
				 Color endColor,
				 Rectangle2D.Double maxRectangle,
				 boolean foreground,
				 int turnNum) {
        // turnNum arrives as the paint mode and foreground as the shading's extend flag.
        new_setLinearShading(x1,y1,startColor,x2,y2,endColor,maxRectangle,foreground,turnNum);
    }

    /**
     * 水平・垂直の色番グラデーションの塗りつぶし設定
     */
    public void setLinearShading(Rectangle2D.Double maxRectangle,
				 Color startColor,
				 Color endColor,
				 int colorType,
				 int turnNum) {
        // colorType arrives as the direction, 0 to 7, and turnNum as the paint mode.
        new_setLinearShading(maxRectangle,startColor,endColor,colorType,turnNum);
    }

    /**
     * 十字の色番グラデーションの塗りつぶし設定
     */
    public void setXShading(Rectangle2D.Double maxRectangle,
			    Color startColor,
			    Color endColor,
			    int col,
			    boolean flag) {
        // flag true selects the pattern for stroking, false for filling.
        new_setXShading(maxRectangle,startColor,endColor,col,flag);
    }

    /**
     * 主軸方向に円形の色番グラデーションの塗りつぶし設定
     */
    public void setRadialShading(double xpos, double ypos,
				 double inRadius, double outRadius,
				 double x1, double y1,
				 Color inColor, Color outColor,
				 boolean foreground) {
        // x1 and y1 become the outer circle's centre; foreground selects stroke (true) or fill
        // (false).
        new_setRadialShading(xpos,ypos,inRadius,outRadius,x1,y1,inColor,outColor,foreground);
    }

    /**
     * 線を描画します。
     */
    public void drawLine(double x1, double y1, double x2, double y2) {
        // Coordinates are written as given; the page cm from new_Constructor positions them.
        new_drawLine(x1,y1,x2,y2);
    }

    /**
     * GeneralPathを .topPDFに出力します
     */
    public void writeGeneralPath(PathIterator iterator) {
        // Writes the path only; the caller adds the painting or clipping operator.
        new_writeGeneralPath(iterator);
    }

    /**
     * GeneralPathを抽出して.topPDFに出力します
     */
    public void draw(GeneralPath path) {
        new_draw(path);
    }

    /**
     * GeneralPathを塗り潰します。
     */
    public void fill(GeneralPath path) {
        new_fill(path);
    }

    /**
     * ファイルからImageObjectを抽出します。
     * @param reservedImageFile 予約済のイメージファイル
     * @param index イメージオブジェクト番号
     * @param color transparent color.
     * @param pcfGly resourceフラグ
     * @return ImageObject or null
     */
    private ImageObject getImageObject(File reservedImageFile, int index, Color color, boolean pcfGly) {
	// A missing file yields null before the cache is consulted.
	if (reservedImageFile == null) return null;
	if (!reservedImageFile.exists()) return null;

	// The cache is keyed by path in the driver's image table. Drawing the same file twice reuses
	// one image object, along with the index it was given first.
	HashMap hm = pdfDriver.pdfUpdate.getImageTable();
	String fName = reservedImageFile.getPath();
	ImageObject obj = (ImageObject) hm.get(fName);
	if (obj == null) {
	    obj = new ImageObject();
	    obj.setImageObject(reservedImageFile, index, color, pcfGly);
		// Only objects that opened, are not JPEG colour type 4 and report valid data are cached
		// and added to images. An invalid object is dropped quietly. Open failures and type 4 are
		// logged and set the driver's exception return code.
		if (obj.isOpenStatus() == false) {
		    if (obj.getJpegImageColorType() != 4) {
			if (obj.isValidData() == true) {
			    hm.put(fName, obj);
			    images.add(obj);
			} else {
			    obj = null;
			}
		    } else { // CMYKの場合はエラー
			pdfDriver.warningPrint(getClass().getName() + "#getImageObject Error!! ColorType is CMYK. JPEG=[" + fName + "] , " + "ColorType=[" + obj.getJpegImageColorType() + "]");
			pdfDriver.setGlobalReturnCode_EXCEPTION();
			return null;
		    }
		} else { // ImageObjectへの画像読み込み例外エラーの場合の処理
		    pdfDriver.warningPrint(getClass().getName() + "#getImageObject Error!! Open Error. JPEG=[" + fName + "]");
		    pdfDriver.setGlobalReturnCode_EXCEPTION();
		    obj = null;
		    return null;
		}
	} else {
	    // A cached object's resource flag can only be cleared here. Once any caller asks with
	    // false, it stays false.
	    if (obj.resource && !pcfGly) {
		obj.resource = pcfGly;
	    }
	}
	return obj;
    }

    /**
     * Bitmaps are not cached; each call builds a fresh object, which the caller adds to images
     * itself.
     */
    private ImageObject getImageObject(BitmapImage bmp, int index, Color color, boolean pcfGly) {
	// キャッシュせずに生成
	ImageObject obj = new ImageObject();
	obj.setImageObject(bmp, index, color, pcfGly);
	return obj;
    }
    /**
     * ファイルをイメージオブジェクトに取得して描画します。
     * @param x 画像位置のX座標（左上を原点とする）
     * @param y 画像位置のY座標（左上を原点とする）
     * @param w 描画領域の幅
     * @param h 描画領域の高さ
     * @param r 回転角(0～360度)
     * @param color transparent color.
     * @param reservedImageFile 画像データ（ファイル）
     */
    public void drawImage(double x,double y,double w,double h,double r, Color color,
              String reservedImageFile) {
	// Number for a newly created object: one past the listed images after the page's start, e.g.
	// start 5 with 2 listed gives 8. A file already in the cache keeps its first number.
	int index = gCommon.imageIndStart + images.size() + 1;

	// true is passed as the resource flag.
	ImageObject obj = getImageObject(new File(reservedImageFile), index, color, true);
	if (obj != null) {
	    drawImage(x,y,w,h,r,color,obj);
	}
    }

    /**
     * BitmapImageをイメージオブジェクトに取得して描画します。
     * @param x 画像位置のX座標（左上を原点とする）
     * @param y 画像位置のY座標（左上を原点とする）
     * @param w 描画領域の幅
     * @param h 描画領域の高さ
     * @param r 回転角(0～360度)
     * @param color transparent color.
     * @param bmp 画像のBitmapイメージ
     */
    public void drawImage(double x,double y,double w,double h,double r, Color color,
              BitmapImage bmp) {
	// Computed before the add below, so the new bitmap gets the next number: start 5 with 2 listed
	// images gives 8.
	int index = gCommon.imageIndStart + images.size() + 1;

	ImageObject obj = getImageObject(bmp, index, color, true);
	// An invalid bitmap is neither listed nor drawn.
	if (obj.isValidData() == false) return;

	images.add(obj);
	drawImage(x,y,w,h,r,color,obj);
    }

    public void drawImage(double x,double y,double w,double h,double r, Color color,
              ImageObject obj) {
        new_drawImage(x,y,w,h,r,color,obj);
    }

    /**
     * 文字列を描画します。
     * @param x1 描画領域のX位置
     * @param y1 描画領域のY位置
     * @param Angle テキスト回転角 (0～360度)
     * @param inCLen 文字の横方向の文字間隔
     * @param currentSLen スペースの横方向の間隔
     * @param varyPitch (縦倍角の場合) 2以下:角ゴシック以外 3以上:角ゴシック
     * @param te データ文字列
     * @param fName 日本語処理が可能なフォントファイル名
     * @param fiName 日本語処理が可能なフォントファイル名
     * @param encoding 日本語処理つのエンコーディング種別
     * @param metrics フォントのメトリックス
     * @param realFont 日本語処理で実際に使用するフォント
     * @param fontMetrics 日本語処理で実際に使用するフォントのメトリック
     * @param fontMetrics2 日本語処理を行わない場合に使用するフォントのメトリック
     * @param underline アンダーラインの有無
     * @param crossout 打ち消し線の有無
     */
    public void drawText(double x1, double y1,
             int Angle,
             double inCLen,
             double currentSLen,
             double varyPitch,
             String te, String fName, String fiName, String encoding,
             FontMetrics metrics,
             FontMetrics realFont,
             FontMetrics fontMetrics,
             FontMetrics fontMetrics2,
             boolean underline, boolean crossout,
             double moveX, double moveY,
             boolean boldface,
             boolean italicface,
             boolean outline,
             double outlineLineWidth,
             boolean shadow, int shadowType,
             double shadowOffset,
             File reservedImageFile,
             String patternName,
             Color foreground,
             boolean filled,
             int fontWidthType,
             Color backgroung,
             Color shadowColor,
             Color outlineColor,
             double xScale, double yScale,
             String fontFamily) {
        // Arguments are passed by position, so each lands in the slot at the same place in
        // new_drawText_optimized2. te, fName, fiName and encoding arrive as the family and font
        // names, and metrics through fontMetrics2 as the four metrics. underline and crossout
        // become the proportional flags, moveX the metrics scale and moveY the character spacing.
        // shadowType becomes the direction, shadowOffset the angle, patternName the text to draw,
        // filled the gradation flag, and xScale and yScale the bounds width and height.
        new_drawText_optimized2(x1, y1, Angle, inCLen, currentSLen, varyPitch, te, fName, fiName, encoding, metrics, realFont, fontMetrics, fontMetrics2, underline, crossout, moveX, moveY, boldface, italicface, outline, outlineLineWidth, shadow, shadowType, shadowOffset, reservedImageFile, patternName, foreground, filled, fontWidthType, backgroung, shadowColor, outlineColor, xScale, yScale, fontFamily);
    }

    /**
     * 文字列のグラデーションパターンを作成します。
     * @param boundary 描画領域
     */
    private String makeTextShadingPattern(Rectangle2D.Double boundary, AffineTransform textAT0,double inCLen, int direction, Color inShadeColor, Color outShadeColor,
                              int ColorDiv) {
    // The index leaves out common shading patterns and is computed before the add, so it names the
    // pattern created here. Start 10 with 3 listed, 1 of them common, gives 13.
    int commonShadingPatternNum = pdfDriver.pdfUpdate.commonShadingPatternNum;
    final int shadingPatternIndex = gCommon.shadingIndStart + shadingPatterns.size() - commonShadingPatternNum + 1;

    Point2D.Double startP = new Point2D.Double();
    Point2D.Double endP = new Point2D.Double();;

    // グラフィックの原点補正
    final double adjust4GraphicsX = adjustX*gCommon.metricsRatio;
    // The adjust offsets are scaled by metricsRatio and added to every transformed point below;
    // adjustY enters with a negative sign.
    final double adjust4GraphicsY = -adjustY*gCommon.metricsRatio;
    Rectangle2D.Double bound;
    Point2D.Double[] p0 = new Point2D.Double[2];

    // ColorDiv picks the gradient axis from the boundary's edges, each point mapped through
    // textAT0. 0 runs from (x, y) to (x+w, y) and 1 is the reverse. 2 runs from (x, y+h) to (x, y)
    // and 3 from (x, y) to (x, y+h).
    switch(ColorDiv){
    case 0: // 左から右
        textAT0.transform(new Point2D.Double(boundary.x,boundary.y),startP);
        textAT0.transform(new Point2D.Double(boundary.x + boundary.width,boundary.y),endP);
        break;
    case 1: // 右から左
        textAT0.transform(new Point2D.Double(boundary.x + boundary.width,boundary.y),startP);
        textAT0.transform(new Point2D.Double(boundary.x,boundary.y),endP);
        break;
    case 2: // 下から上
        textAT0.transform(new Point2D.Double(boundary.x,boundary.y + boundary.height),startP);
        textAT0.transform(new Point2D.Double(boundary.x,boundary.y),endP);
        break;
    case 3: // 上から下
        textAT0.transform(new Point2D.Double(boundary.x,boundary.y),startP);
        textAT0.transform(new Point2D.Double(boundary.x,boundary.y + boundary.height),endP);
        break;
    }

    startP.x += adjust4GraphicsX;
    startP.y += adjust4GraphicsY;

    endP.x += adjust4GraphicsX;
    endP.y += adjust4GraphicsY;

    // 文字間隔分だけ描画範囲を広げる
    Rectangle2D.Double paintBound = new Rectangle2D.Double();
    // The paint area is widened by inCLen at both ends along the writing axis. Callers pass the
    // font size here: with 10 and direction 0, a box at x 50 with width 100 becomes x 40 with
    // width 120.
    paintBound.setRect(boundary);
    if(direction == 0){
        paintBound.x -= inCLen;
        paintBound.width += inCLen * 2;
    }else{
        paintBound.y -= inCLen;
        paintBound.height += inCLen * 2;
    }

    // All four corners go through textAT0 and are unioned, so a rotated box still yields an
    // axis-aligned bound that covers it.
    p0[0] = new Point2D.Double();
    textAT0.transform(new Point2D.Double(paintBound.x,paintBound.y),p0[0]);
    
    bound = new Rectangle2D.Double(p0[0].x,p0[0].y,0,0);

    textAT0.transform(new Point2D.Double(paintBound.x + paintBound.width,paintBound.y),p0[0]);
    bound.add(p0[0]);

    textAT0.transform(new Point2D.Double(paintBound.x,paintBound.y + paintBound.height),p0[0]);
    bound.add(p0[0]);

    textAT0.transform(new Point2D.Double(paintBound.x + paintBound.width,paintBound.y + paintBound.height),p0[0]);
    bound.add(p0[0]);

    bound.x += adjust4GraphicsX;
    bound.y += adjust4GraphicsY;

      // The bound becomes the pattern's box; false is passed as the extend flag.
      LinearShadingPattern shading = new LinearShadingPattern(startP.x,startP.y,inShadeColor,endP.x,endP.y,outShadeColor,
                                                              bound ,false,shadingPatternIndex);

      shadingPatterns.add(shading); // ShadingPatternリスト関係
      // The text writers select this name with '/Pattern cs' and 'CS'.
      return "/SPattern"+shadingPatternIndex;
    }

    /**
     * 文字列のイメージパターンを作成します。
     * @param boundary 描画領域
     */
    public String makeTextImagePattern(File reservedImageFile,
                       Rectangle2D.Double boundary,
                       AffineTransform textAT1) {

    // Both numbers leave out common entries and are computed before any add. The image number only
    // takes effect if the file is not already cached.
    int commonTilingPatternNum = pdfDriver.pdfUpdate.commonTilingPatternNum;
    final int tilingPatternIndex = gCommon.tilingIndStart + tilingPatterns.size() - commonTilingPatternNum + 1;
    final int commonImageNum = pdfDriver.pdfUpdate.commonImageObjectNum;
    int imageId = gCommon.imageIndStart + images.size() - commonImageNum + 1;

    // Black is passed as the transparent colour and false as the resource flag. A missing or
    // unusable image returns null, so no pattern is registered.
    ImageObject obj = getImageObject(reservedImageFile, imageId, Color.black, false);
    if (obj == null) {
	return null;
    }

    Rectangle2D.Double bound;
    Point2D.Double p = new Point2D.Double();

    // The boundary's four corners pass through textAT1 and are unioned into an axis-aligned area,
    // then shifted by the adjust offsets.
    textAT1.transform(new Point2D.Double(boundary.x,boundary.y),p);
    
    // boundは網掛け描画エリア
    bound = new Rectangle2D.Double(p.x,p.y,0,0);

    textAT1.transform(new Point2D.Double(boundary.x + boundary.width,boundary.y),p);
    bound.add(p);

    textAT1.transform(new Point2D.Double(boundary.x,boundary.y + boundary.height),p);
    bound.add(p);

    textAT1.transform(new Point2D.Double(boundary.x + boundary.width,boundary.y + boundary.height),p);
    bound.add(p);

    // グラフィックの原点補正
    bound.x += adjustX*gCommon.metricsRatio;
    bound.y -= adjustY*gCommon.metricsRatio;

    // BITMAP以外は高さを反転する
    double height = bound.height;
    // For images other than BITMAP the tile height is negated, which inverts the tile vertically.
    if (!obj.getType().equals("BITMAP")) {
        height = -bound.height;
    }
      // The tile is registered with 1, 0 and true as its fixed extra arguments, plus the scaled
      // page height and the adjust offsets.
      ImageTilingPattern iTile = new ImageTilingPattern(new Rectangle2D.Double(bound.x,bound.y,bound.width,height),
                                                            obj, 1,0,true , tilingPatternIndex,
                                                            gCommon.metricsRatio,pageHeightPDF,adjustX,adjustY);
      tilingPatterns.add(iTile);
    return "/TPattern"+tilingPatternIndex;
    }
	
    /**
     * 数値フォーマッタを初期化します。
     */
    private void new_setNewCodeFlags(PDF pdfd) {
        // Locale.US guarantees '.' as the decimal separator, which PDF number syntax needs.
        // Grouping is switched off so 12345 is never written as 12,345.
        Locale currentLocale = Locale.US;
        // The formatters are built once; later calls only reset the selection below.
        if (decimalFormat1 == null) {
            decimalFormat1 = (DecimalFormat)NumberFormat.getInstance(currentLocale);
            decimalFormat1.setMaximumIntegerDigits(40); // 整数部は大きめの桁数でも良い
            decimalFormat1.setMaximumFractionDigits(4);
            decimalFormat1.setGroupingUsed(false); // 桁区切りのカンマ出力を抑止 重要

            decimalFormat2 = (DecimalFormat)NumberFormat.getInstance(currentLocale);
            decimalFormat2.setMaximumIntegerDigits(40);
            decimalFormat2.setMaximumFractionDigits(2);
            decimalFormat2.setGroupingUsed(false);

            fieldPosition = new FieldPosition(0); // NumberFormat#format 参照
        }
        // Every number is written with two fraction digits unless a caller switches decimalFormat,
        // as the text methods do for rotated text.
        decimalFormatDefault = decimalFormat2; // 高い精度が本当に必要な場合、decimalFormat1を設定、または前後で切り替える方が賢明
        decimalFormat = decimalFormatDefault;
    }
    private void clearStrBuf() {
        int len = strBuf.length();
        if (len > 0) strBuf.delete(0, len);
    }
    protected void clearTmpStrBuf() {
        int len = tmpStrBuf.length();
        if (len > 0) tmpStrBuf.delete(0, len);
    }
    /**
     * Drops a single trailing newline so the next token continues the current line.
     */
    protected void cutLastNewline() {
        int len = strBuf.length();
        if (len == 0) return;
        char ch3 = strBuf.charAt(len-1);
        if (ch3 == '\n') strBuf.deleteCharAt(len-1);
    }
    /**
     * Removes a trailing ET line so the following BT can be skipped and the earlier text object
     * continues. It only finds the ET while the ET is still in the builder, not after a flush. A
     * builder ending in 'Tj\nET\n' is cut back to 'Tj\n'.
     */
    protected boolean cutLastET() {
        int len = strBuf.length();
        if (len <= 2) return false;
        char ch3 = strBuf.charAt(len-3);
        char ch2 = strBuf.charAt(len-2);
        char ch1 = strBuf.charAt(len-1);
        if (ch3 == 'E' && ch2 == 'T' && ch1 == '\n') {
            strBuf.deleteCharAt(len-1);
            strBuf.deleteCharAt(len-2);
            strBuf.deleteCharAt(len-3);
            return true;
        }
        return false;
    }
    /**
     * Open interval d1 ± 1e-5: against 1.0, the value 1.000005 matches and 1.00002 does not.
     */
    protected boolean sameDouble(final double d1, final double d2) {
        if (d2 > (d1 - checkDoubleRange) && d2 < (d1 + checkDoubleRange)) return true;
        else return false;
    }
    protected void appendInt(final int i) {
        strBuf.append(i);
    }
    protected void appendIntAndSpace(final int i) {
        strBuf.append(i).append(' ');
    }
    /**
     * Writes the shortest form. Zero and negative zero become '0' and a leading zero before the
     * point is dropped, so 0.5 gives '.5' and -0.25 gives '-.25'. A value that rounds to '-0',
     * such as -0.001 with two digits, is written as '0'. The formatter in decimalFormat decides
     * the rounding.
     */
    protected void appendDoubleAndSpace(final double d) {
        // 先頭の0を省略し、-0は0として出力する
        if (d == 0) {
            strBuf.append("0 ");
            return;
        }
        clearTmpStrBuf();
        decimalFormat.format(d, tmpStrBuf, fieldPosition);
        // Three characters is the shortest text that can carry '0.' or '-0.' with a digit after
        // it.
        if (tmpStrBuf.length() >= 3) {
            if      (tmpStrBuf.charAt(0) == '0' && tmpStrBuf.charAt(1) == '.') {
                tmpStrBuf.deleteCharAt(0);
            } else if (tmpStrBuf.charAt(0) == '-' && tmpStrBuf.charAt(1) == '0' && tmpStrBuf.charAt(2) == '.') {
                tmpStrBuf.deleteCharAt(1);
            }
        }
        if (tmpStrBuf.length() == 2 && tmpStrBuf.charAt(0) == '-' && tmpStrBuf.charAt(1) == '0') {
            strBuf.append("0 ");
            return;
        }
        strBuf.append(tmpStrBuf).append(' ');
    }
    protected void appendString(final String str) {
        strBuf.append(str);
    }
    protected void appendStringAndNewline(final String str) {
        strBuf.append(str).append('\n');
    }
    protected void appendStringAndSpace(final String str) {
        strBuf.append(str).append(' ');
    }
    protected void appendSpace() {
        strBuf.append(' ');
    }
    protected void appendLBracket() {
        strBuf.append('[');
    }
    protected void appendRBracket() {
        strBuf.append(']');
    }
    /**
     * Cuts the newline before '(' so the string operand follows the previous operator on the same
     * line; '(' is a PDF delimiter, so no space is needed.
     */
    protected void appendLParenthesis() {
        cutLastNewline();
        strBuf.append('(');
    }
    protected void appendRParenthesis() {
        strBuf.append(')');
    }
    protected void appendDoubleSpaceStringNewline(double d1, String str2) {
        appendDoubleAndSpace(d1);
        appendStringAndNewline(str2);
    }
    protected void appendDoubleSpaceStringNewline2(double d1, double d2, String str3) {
        appendDoubleAndSpace(d1);
        appendDoubleAndSpace(d2);
        appendStringAndNewline(str3);
    }
    protected void appendDoubleSpaceStringNewline3(double d1, double d2, double d3, String str4) {
        appendDoubleAndSpace(d1);
        appendDoubleAndSpace(d2);
        appendDoubleAndSpace(d3);
        appendStringAndNewline(str4);
    }
    protected void appendDoubleSpaceStringNewline6(double d1, double d2, double d3, double d4, double d5, double d6, String str7) {
        appendDoubleAndSpace(d1);
        appendDoubleAndSpace(d2);
        appendDoubleAndSpace(d3);
        appendDoubleAndSpace(d4);
        appendDoubleAndSpace(d5);
        appendDoubleAndSpace(d6);
        appendStringAndNewline(str7);
    }
    protected void appendIntSpaceStringNewline(int i1, String str2) {
        appendIntAndSpace(i1);
        appendStringAndNewline(str2);
    }
    /**
     * Hands the pending operators to the driver without clearing them, so the same text can go to
     * a second buffer. new_Constructor and new_dispose use this for formOutput before flushing to
     * pageOutput.
     */
    protected void flushOutputWithoutClear(ByteArrayOutputStream buf) {
        int len = strBuf.length();
        if (len > 0) pdfDriver.AppendStreamData(strBuf.toString(), buf);
    }
    /**
     * Writes and clears the builder; an empty builder writes nothing.
     */
    protected void flushOutput(ByteArrayOutputStream buf) {
        int len = strBuf.length();
        if (len > 0) {
            flushOutputWithoutClear(buf);
            clearStrBuf();
        }
    }
    /**
     * The mirror is saved first so that the matching Q can restore the values cached before this
     * q.
     */
    protected void appendPDFOperator_q() {
        saveGraphicsState();
        appendStringAndNewline("q");
    }
    /**
     * Restores the mirror saved by the matching q. An unmatched Q leaves the mirror unchanged,
     * because an empty stack is ignored.
     */
    protected void appendPDFOperator_Q() {
        restoreGraphicsState();
        appendStringAndNewline("Q");
    }
    protected void appendPDFOperator_cm(double d1, double d2, double d3
            , double d4, double d5, double d6) {
        appendDoubleSpaceStringNewline6(d1, d2, d3, d4, d5, d6, "cm");
    }
    protected void appendPDFOperator_W() {
        appendStringAndNewline("W");
    }
    protected void appendPDFOperator_WStar() {
        appendStringAndNewline("W*");
    }
    protected void appendPDFOperator_n() {
        appendStringAndNewline("n");
    }
    /**
     * Skipped when the fill is already gray at exactly this level; otherwise the mirror records
     * gray and the operator is written.
     */
    protected void appendPDFOperator_g(double d1) {
        if (graphicsState.fillColorIsSet && graphicsState.fillColorSpaceType == colorSpaceType_Gray
                && graphicsState.fillGray == d1) return;
        graphicsState.fillColorIsSet = true;
        graphicsState.fillColorSpaceType = colorSpaceType_Gray;
        graphicsState.fillGray = d1;
        appendDoubleSpaceStringNewline(d1, "g");
    }
    protected void appendPDFOperator_G(double d1) {
        if (graphicsState.strokeColorIsSet && graphicsState.strokeColorSpaceType == colorSpaceType_Gray
                && graphicsState.strokeGray == d1) return;
        graphicsState.strokeColorIsSet = true;
        graphicsState.strokeColorSpaceType = colorSpaceType_Gray;
        graphicsState.strokeGray = d1;
        appendDoubleSpaceStringNewline(d1, "G");
    }
    /**
     * Equal components are written as gray, so (0.5, 0.5, 0.5) becomes '.5 g' and shares the gray
     * cache. Other values are checked against the cached RGB fill.
     */
    protected void appendPDFOperator_rg(double d1, double d2, double d3) {
        if (d1 == d2 && d1 == d3) {
            appendPDFOperator_g(d1);
            return;
        }
        if (graphicsState.fillColorIsSet && graphicsState.fillColorSpaceType == colorSpaceType_RGB
                && graphicsState.fillRGBColor.equals(d1, d2, d3)) return;
        graphicsState.fillColorIsSet = true;
        graphicsState.fillColorSpaceType = colorSpaceType_RGB;
        graphicsState.fillRGBColor.setValues(d1, d2, d3);
        appendDoubleSpaceStringNewline3(d1, d2, d3, "rg");
    }
    protected void appendPDFOperator_rg(PDFRGBColor pdfrgbc) {
        appendPDFOperator_rg(pdfrgbc.r, pdfrgbc.g, pdfrgbc.b);
    }
    /**
     * Stroke counterpart of appendPDFOperator_rg, falling back to G when all components are equal.
     */
    protected void appendPDFOperator_RG(double d1, double d2, double d3) {
        if (d1 == d2 && d1 == d3) {
            appendPDFOperator_G(d1);
            return;
        }
        if (graphicsState.strokeColorIsSet && graphicsState.strokeColorSpaceType == colorSpaceType_RGB
                && graphicsState.strokeRGBColor.equals(d1, d2, d3)) return;
        graphicsState.strokeColorIsSet = true;
        graphicsState.strokeColorSpaceType = colorSpaceType_RGB;
        graphicsState.strokeRGBColor.setValues(d1, d2, d3);
        appendDoubleSpaceStringNewline3(d1, d2, d3, "RG");
    }
    protected void appendPDFOperator_RG(PDFRGBColor pdfrgbc) {
        appendPDFOperator_RG(pdfrgbc.r, pdfrgbc.g, pdfrgbc.b);
    }
    /**
     * Skipped when the same width is already set; the comparison is exact.
     */
    protected void appendPDFOperator_w(double d1) {
        if (graphicsState.lineWidthIsSet && graphicsState.lineWidth == d1) return;
        graphicsState.lineWidthIsSet = true;
        graphicsState.lineWidth = d1;
        appendDoubleSpaceStringNewline(d1, "w");
    }

/**
 * The int is stored in the mirror's double field and n is widened for the comparison, so 1 matches
 * 1.0.
 */
protected void appendPDFOperator_j(int n) {
	if (graphicsState.lineJoinIsSet && graphicsState.lineJoin == n) 
		return;

	graphicsState.lineJoinIsSet = true;
	graphicsState.lineJoin = n;
	appendIntSpaceStringNewline(n, "j");
}

protected void appendPDFOperator_J(int n) {
	if (graphicsState.endCapIsSet && graphicsState.endCap == n) 
		return;

	graphicsState.endCapIsSet = true;
	graphicsState.endCap = n;
	appendIntSpaceStringNewline(n, "J");
}

protected void appendPDFOperator_M(double n) {
	if (graphicsState.miterLimitIsSet && graphicsState.miterLimit == n) 
		return;

	graphicsState.miterLimitIsSet = true;
	graphicsState.miterLimit = n;
	appendDoubleSpaceStringNewline(n, "M");
}

/**
 * A zero phase with a null or empty array, or with two entries where the first is positive and the
 * second zero, counts as a solid line and is written as '[]'. {3, 2} with phase 0 writes '[3 2]0
 * d'; {5, 0} with phase 0 writes '[]0 d'.
 */
protected void appendPDFOperator_d(float[] ft, double dft) {
	boolean isDefault = false;
	if (dft == 0) {
		if (ft != null) {
			if (ft.length == 0) {
				isDefault = true;
			}
			else if (ft.length == 2) {
				if (ft[0] > 0 && ft[1] == 0)
					isDefault = true;
			}

		}
		else {
			isDefault = true;
		}

	}

	// A default request is dropped whenever a default is already set, even if the stored arrays
	// differ. Otherwise both array and phase must match for the write to be skipped.
	if (graphicsState.dashIsSet) {
		if (graphicsState.dashIsDefault && isDefault) 
			return;

		if (floatArrayIsSame(graphicsState.dashArray, ft) && graphicsState.dashPhase == dft) 
			return;		
	}

	graphicsState.dashIsSet = true;
	// The array is copied so later changes by the caller cannot alter the cached value.
	graphicsState.dashArray = copyFloatArray(ft);
	graphicsState.dashPhase = dft;
	graphicsState.dashIsDefault = isDefault;

	appendLBracket();
	if (ft != null) {
		if (! isDefault) {
			for (int i=0; i<ft.length; i++) {
				appendDoubleAndSpace(ft[i]);
			}
			// drop the trailing space before ']'
			if (ft.length > 0)
				strBuf.deleteCharAt(strBuf.length()-1);
		}
	}
	appendRBracket();
	appendDoubleSpaceStringNewline(dft, "d");
}

protected void appendPDFSymbol(String str) {
	appendString("/");
	appendString(str);
}

protected void appendPDFSymbol_Pattern() {
	appendPDFSymbol("Pattern");
}
protected void appendPDFSymbol_TPattern() {
	appendPDFSymbol("TPattern");
}
protected void appendPDFSymbol_SPattern() {
	appendPDFSymbol("SPattern");
}
protected void appendPDFSymbol_Image() {
	appendPDFSymbol("Image");
}

protected void appendPDFOperator_CS() {
	appendStringAndNewline("CS");
}

protected void appendPDFOperator_cs() {
	appendStringAndNewline("cs");
}

protected void appendPDFOperator_SCN() {
	appendStringAndNewline("SCN");
}

protected void appendPDFOperator_scn() {
	appendStringAndNewline("scn");
}

protected void appendPDFOperator_Do() {// /imageXX Do
	appendStringAndNewline("Do");
}

// /Pattern CS
protected void appendPDFOperator_Pattern_CS() {
	// The literal 2 is the value of colorSpaceType_Pattern. Only the colour space is cached here;
	// the pattern itself is cached separately in the special* fields.
	if (graphicsState.strokeColorIsSet &&
		graphicsState.strokeColorSpaceType == 2)
		return;// unchange colorspace

	graphicsState.strokeColorIsSet = true;
	graphicsState.strokeColorSpaceType = 2;
	appendPDFSymbol_Pattern();
	appendSpace();
	appendPDFOperator_CS();
}

// /Pattern cs
protected void appendPDFOperator_Pattern_cs() {
	if (graphicsState.fillColorIsSet &&
			graphicsState.fillColorSpaceType == 2)
			return;// unchange colorspace

	graphicsState.fillColorIsSet = true;
	graphicsState.fillColorSpaceType = 2;
	appendPDFSymbol_Pattern();
	appendSpace();
	appendPDFOperator_cs();
}

/**
 * Cached on the special stroke fields. The integer flag, the T-pattern flag and the number must
 * all match for the write to be skipped.
 */
protected void appendPDFOperator_TPattern_SCN(int n) {
	if (graphicsState.specialStrokeColorIsSet &&
			graphicsState.specialStrokeColorSpaceType == 2 &&
			graphicsState.specialStrokeColorSpaceIsInt &&
			graphicsState.specialStrokeColorSpaceIndexIsT &&
			graphicsState.specialStrokeColorSpaceIndex == n)
			return;// unchange colorspace

	graphicsState.specialStrokeColorIsSet = true;
	graphicsState.specialStrokeColorSpaceType = 2;
	graphicsState.specialStrokeColorSpaceIsInt = true;
	graphicsState.specialStrokeColorSpaceIndexIsT = true;
	graphicsState.specialStrokeColorSpaceIndex = n;
	appendPDFSymbol_TPattern();
	appendIntAndSpace(n);
	appendPDFOperator_SCN();
}

/**
 * Fill counterpart of appendPDFOperator_TPattern_SCN.
 */
protected void appendPDFOperator_TPattern_scn(int n) {
	if (graphicsState.specialFillColorIsSet &&
			graphicsState.specialFillColorSpaceType == 2 &&
			graphicsState.specialFillColorSpaceIsInt &&
			graphicsState.specialFillColorSpaceIndexIsT &&
			graphicsState.specialFillColorSpaceIndex == n)
			return;// unchange colorspace

	graphicsState.specialFillColorIsSet = true;
	graphicsState.specialFillColorSpaceType = 2;
	graphicsState.specialFillColorSpaceIsInt = true;
	graphicsState.specialFillColorSpaceIndexIsT = true;
	graphicsState.specialFillColorSpaceIndex = n;
	appendPDFSymbol_TPattern();
	appendIntAndSpace(n);
	appendPDFOperator_scn();
}

// /imageXX Do
protected void appendPDFOperator_Image_Do(int index) {
	// appendPDFSymbol writes the name with no space before the number, so index 7 gives '/Image7
	// Do'.
	appendPDFSymbol_Image();
	appendIntAndSpace(index);
	appendPDFOperator_Do();
}

// /Pattern CS name SCN
protected void appendPDFOperator_Pattern_CS_name_SCN(String name) {
	// Caches by name with the integer flag cleared, so a named pattern and a numbered one never
	// match each other.
	if (graphicsState.specialStrokeColorIsSet &&
			graphicsState.specialStrokeColorSpaceType == 2 &&
			!graphicsState.specialStrokeColorSpaceIsInt &&
			graphicsState.specialStrokeColorSpaceString.compareTo(name) == 0)
			return;// unchange colorspace

	graphicsState.specialStrokeColorIsSet = true;
	graphicsState.specialStrokeColorSpaceType = 2;
	graphicsState.specialStrokeColorSpaceIsInt = false;
	graphicsState.specialStrokeColorSpaceString = new String(name);
	// '/Pattern CS' is written only if the stroke colour space is not already the pattern space.
	// The name and SCN follow, e.g. '/Pattern CS /SPattern4 SCN'.
	appendPDFOperator_Pattern_CS();
	appendStringAndSpace(name);
	appendPDFOperator_SCN();
}

// /Pattern cs name scn
protected void appendPDFOperator_Pattern_cs_name_scn(String name) {
	if (graphicsState.specialFillColorIsSet &&
			graphicsState.specialFillColorSpaceType == 2 &&
			!graphicsState.specialFillColorSpaceIsInt &&
			graphicsState.specialFillColorSpaceString.compareTo(name) == 0)
			return;// unchange colorspace

	graphicsState.specialFillColorIsSet = true;
	graphicsState.specialFillColorSpaceType = 2;
	graphicsState.specialFillColorSpaceIsInt = false;
	graphicsState.specialFillColorSpaceString = new String(name);
	appendPDFOperator_Pattern_cs();
	appendStringAndSpace(name);
	appendPDFOperator_scn();
}

/**
 * Writes the colour-space switch and then the numbered tiling pattern, each skipped on its own
 * when cached. patternCount 3 gives '/Pattern CS' and '/TPattern3 SCN'.
 */
protected void appendPDFOperator_Pattern_CS_TPattern_SCN(int index) {
	appendPDFOperator_Pattern_CS();
	appendPDFOperator_TPattern_SCN(index);
}

// /Pattern cs
protected void appendPDFOperator_Pattern_cs_TPattern_scn(int index) {
	appendPDFOperator_Pattern_cs();
	appendPDFOperator_TPattern_scn(index);
}

/**
 * Uses the same cache as the T-pattern version with the T flag false, so a shading and a tiling
 * pattern with equal numbers are told apart.
 */
protected void appendPDFOperator_SPattern_SCN(int n) {
	if (graphicsState.specialStrokeColorIsSet &&
			graphicsState.specialStrokeColorSpaceType == 2 &&
			graphicsState.specialStrokeColorSpaceIsInt &&
			!graphicsState.specialStrokeColorSpaceIndexIsT &&
			graphicsState.specialStrokeColorSpaceIndex == n)
			return;// unchange colorspace

	graphicsState.specialStrokeColorIsSet = true;
	graphicsState.specialStrokeColorSpaceType = 2;
	graphicsState.specialStrokeColorSpaceIsInt = true;
	graphicsState.specialStrokeColorSpaceIndexIsT = false;
	graphicsState.specialStrokeColorSpaceIndex = n;
	appendPDFSymbol_SPattern();
	appendIntAndSpace(n);
	appendPDFOperator_SCN();
}

protected void appendPDFOperator_SPattern_scn(int n) {
	if (graphicsState.specialFillColorIsSet &&
			graphicsState.specialFillColorSpaceType == 2 &&
			graphicsState.specialFillColorSpaceIsInt &&
			!graphicsState.specialFillColorSpaceIndexIsT &&
			graphicsState.specialFillColorSpaceIndex == n)
			return;// unchange colorspace

	graphicsState.specialFillColorIsSet = true;
	graphicsState.specialFillColorSpaceType = 2;
	graphicsState.specialFillColorSpaceIsInt = true;
	graphicsState.specialFillColorSpaceIndexIsT = false;
	graphicsState.specialFillColorSpaceIndex = n;
	appendPDFSymbol_SPattern();
	appendIntAndSpace(n);
	appendPDFOperator_scn();
}

protected void appendPDFOperator_Pattern_CS_SPattern_SCN(int index) {
	appendPDFOperator_Pattern_CS();
	appendPDFOperator_SPattern_SCN(index);
}

protected void appendPDFOperator_Pattern_cs_SPattern_scn(int index) {
	appendPDFOperator_Pattern_cs();
	appendPDFOperator_SPattern_scn(index);
}

protected void appendPDFOperator_m(double x, double y) {
	appendDoubleSpaceStringNewline2(x, y, "m");
}

protected void appendPDFOperator_l(double x, double y) {
	appendDoubleSpaceStringNewline2(x, y, "l");
}

protected void appendPDFOperator_S() {
	appendStringAndNewline("S");
}

protected void appendPDFOperator_c(double x1, double y1, double x2,
		double y2, double x3, double y3) {
	appendDoubleSpaceStringNewline6(x1, y1, x2, y2, x3, y3, "c");
}

protected void appendPDFOperator_h() {
	appendStringAndNewline("h");
}

protected void appendPDFOperator_f() {
	appendStringAndNewline("f");
}

protected void appendPDFOperator_fStar() {
	appendStringAndNewline("f*");
}

/**
 * Closes the string and writes the ' operator, which moves to the next line by the current leading
 * before showing the string. The text writers use it after setting TL.
 */
protected void appendPDFOperator_Quote() {
	appendRParenthesis();
	appendStringAndNewline("'");
}

/**
 * When the builder still ends with ET, that ET is removed, no BT is written and the text matrix
 * mirror is not reset, matching the text object that stays open. Otherwise BT is written and the
 * mirror returns to identity, as PDF does at BT.
 */
protected void appendPDFOperator_BT() {
	if (cutLastET())return;// the last ET was removed, so the text object is still open
	appendStringAndNewline("BT");
	initTextState();
}

protected void appendPDFOperator_ET() {
	appendStringAndNewline("ET");
}

/**
 * Caches the value but writes its negation. T* moves by minus the leading, so TL(-12) writes '12
 * TL' and the next T* or ' moves y by -12.
 */
protected void appendPDFOperator_TL(double n) {
	if (graphicsState.textLeadingIsSet &&
				sameDouble(graphicsState.textLeading, n))
		return;

	graphicsState.textLeadingIsSet = true;
	graphicsState.textLeading = n;
	appendDoubleSpaceStringNewline(-n, "TL");
}

/**
 * A pure vertical move is written as TL plus T*, anything else as Td. (0, -14) gives '14 TL' and
 * 'T*'; (5, 0) gives '5 0 Td'.
 */
protected void appendPDFOperator_Td(double x, double y) {
	if (x == 0) {
		appendPDFOperator_TL(y);
		appendStringAndNewline("T*");
	}
	else {
		appendDoubleSpaceStringNewline2(x, y, "Td");
	}
}

protected void appendPDFOperator_Tm(double a, double b, double c,
		double d, double e, double f) {
	appendDoubleSpaceStringNewline6(a, b, c, d, e, f, "Tm");
}

protected void appendPDFOperator_Tm(PDFMatrix m) {
	appendPDFOperator_Tm(m.a, m.b, m.c, m.d, m.e, m.f);
}

// Tf All the Same
protected void appendPDFOperator_Tf(String str, double n) {
	// Besides name and size, the cached font must have been recorded under the same common-page
	// setting, so switching between form and page output writes the font again.
	if (graphicsState.fontIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			stringIsSame(graphicsState.fontName, str) &&
			graphicsState.fontSize == n)
			return;
	graphicsState.fontIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.fontName = copyString(str);
	graphicsState.fontSize = n;
	appendStringAndSpace(str);
	appendDoubleAndSpace(n);
	appendStringAndNewline("Tf");
}

/**
 * Same rule as Tf: both the value and fcommonPage must match for the write to be skipped. 100
 * means unscaled.
 */
protected void appendPDFOperator_Tz(double n){
	if (graphicsState.textScaleIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			graphicsState.textScale == n)
			return;
	graphicsState.textScaleIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.textScale = n;
	appendDoubleSpaceStringNewline(n, "Tz");
}

/**
 * The value is written as a number; setTextRenderingMode strips a negative sign before calling
 * this.
 */
protected void appendPDFOperator_Tr(double n) {
	if (graphicsState.textRenderingIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			graphicsState.textRendering == n)
			return;
	graphicsState.textRenderingIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.textRendering = n;
	appendDoubleSpaceStringNewline(n, "Tr");
}

/**
 * new_Constructor writes '0 Tc' at page start, so this cache begins set to zero.
 */
protected void appendPDFOperator_Tc(double n) {
	if (graphicsState.charSpacingIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			graphicsState.charSpacing == n)
			return;
	graphicsState.charSpacingIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.charSpacing = n;
	appendDoubleSpaceStringNewline(n, "Tc");
}

protected void appendPDFOperator_Tw(double n) {
	if (graphicsState.wordSpacingIsSet &&
			graphicsState.isCommonPage == fcommonPage &&
			graphicsState.wordSpacing == n)
			return;
	graphicsState.wordSpacingIsSet = true;
	graphicsState.isCommonPage = fcommonPage;
	graphicsState.wordSpacing = n;
	appendDoubleSpaceStringNewline(n, "Tw");
}

protected void appendPDFOperator_Tj() {
	appendRParenthesis();
	appendStringAndNewline("Tj");
}

protected void appendPDFOperator_TJ() {
	appendRBracket();
	appendStringAndNewline("TJ");
}

/**
 * Concatenates in PDF row-vector form, dst = m1 × m2, so m1 applies first. Every result is
 * computed before setValues runs, so dst may be the same object as m1 or m2.
 */
protected void multiplyPDFMatrix(PDFMatrix dst, PDFMatrix m1, PDFMatrix m2) {
	dst.setValues(
		m1.a * m2.a + m1.b * m2.c,
		m1.a * m2.b + m1.b * m2.d,
		m1.c * m2.a + m1.d * m2.c,
		m1.c * m2.b + m1.d * m2.d,
		m1.e * m2.a + m1.f * m2.c + m2.e,
		m1.e * m2.b + m1.f * m2.d + m2.f);
}

/**
 * Pre-multiplies tar by (a..f), so the new transform applies before tar. With a translation (1, 0,
 * 0, 1, px, py), the new e and f are px·a + py·c + e and px·b + py·d + f of the old tar.
 */
protected void changePDFMatrix(PDFMatrix tar, double a, double b, double c,
		double d, double e, double f) {
	pdfMatrixTmp.setValues(a, b, c, d, e, f);
	multiplyPDFMatrix(tar, pdfMatrixTmp, tar);
}

/**
 * x' = a·x + c·y + e, the PDF row-vector form; the Y counterpart is b·x + d·y + f.
 */
protected double calcPDFCoordinatesX(double x, double y, PDFMatrix mt) {
	return mt.a * x + mt.c * y + mt.e;
}

protected double calcPDFCoordinatesY(double x, double y, PDFMatrix mt) {
	return mt.b * x + mt.d * y + mt.f;
}

protected void calcPDFCoordinates(Point2D.Double dst, Point2D.Double src, PDFMatrix mt) {
	double _x = calcPDFCoordinatesX(src.x, src.y, mt);
	double _y = calcPDFCoordinatesY(src.x, src.y, mt);
	dst.x = _x;dst.y = _y;
}

protected void calcPDFCoordinates(Point2D.Double p, PDFMatrix mt) {
	calcPDFCoordinates(p, p, mt);
}

protected boolean calcInverseMatrix(PDFMatrix tar) {
	return calcInverseMatrix(tar, tar);
}

/**
 * Inverts a 2-D affine matrix. When ad − bc is 0 it returns false and leaves tar untouched. tar
 * may be src, since all values are read before setValues. For (0, b, c, 0, 0, 0) the inverse is
 * (0, 1/c, 1/b, 0, 0, 0).
 */
protected boolean calcInverseMatrix(PDFMatrix tar, PDFMatrix src) {
	// det = ad-bc
	double det = src.a * src.d - src.c * src.b;
	if (det == 0) return false;

	double a = src.d / det;
	double b = -src.b / det;
	double c = -src.c / det;
	double d = src.a / det;
	double e = (src.c * src.f - src.d * src.e) / det;
	double f = (src.b * src.e - src.a * src.f) / det;

	tar.setValues(a,b,c,d,e,f);

	return true;
}

protected float[] copyFloatArray(float[] ft) {
	if (ft == null) return null;

	float[] copy = new float[ft.length];
	for (int i=0; i<ft.length; i++)
		copy[i] = ft[i];

	return copy;
}

/**
 * Two nulls count as equal; a null and a non-null never do.
 */
protected boolean floatArrayIsSame(float[] ft1, float[] ft2) {
	if (ft1 != null) {
		if (ft2 != null) {
			if (ft1.length != ft2.length) return false;

			for (int i=0; i<ft1.length; i++) {
				if (ft1[i] != ft2[i]) return false;
			}
			return true;
		}
		else {
			return false;
		}
	}
	else {
		if (ft2 != null) return false;
		return true;
	}
}

protected String copyString(String str) {
	if (str == null) return null;

	return new String(str);
}

protected boolean stringIsSame(String str1, String str2) {
	if (str1 != null) {
		if (str2 != null) 
			return str1.equals(str2);
		
		else return false;
	}
	else {
		if (str2 != null) return false;
		return true;
	}
}

/**
 * Resets the mirror to defaults and empties the save stack, so a page starts with nothing cached
 * and the first operator of each kind is always written.
 */
protected void initGrahicsState() {
	if (graphicsState==null) 
		graphicsState = new PDFGraphicsState();
	graphicsState.setDefault();
	
	if (graphicsStateStack == null) {
		graphicsStateStack = new Stack();
	}
	else {
		while (! graphicsStateStack.empty())
			graphicsStateStack.pop();
	}

	if (pdfMatrixTmp == null) {
		pdfMatrixTmp = new PDFMatrix();
	}
	
	initTextState();
}

// requires initGrahicsState() to have run
protected void saveGraphicsState() {
	// Pushes a deep copy, so later edits to the live mirror leave the snapshot untouched.
	graphicsStateStack.push(graphicsState.duplicate());
}

/**
 * An empty stack is ignored, leaving the current mirror as it is.
 */
protected void restoreGraphicsState() {
	if (! graphicsStateStack.empty()) {
		graphicsState = (PDFGraphicsState)graphicsStateStack.pop();
	}
}

/**
 * The text matrix mirror starts as identity, matching what BT does in PDF.
 */
protected void initTextState() {
	if (textMatrix == null) {
		textMatrix = new PDFMatrix();
	}
	textMatrix.setDefault();
}

/**
 * Resets the state mirror; new_Constructor calls it before writing the page's opening operators.
 */
protected void PDFpageStart() {
	initGrahicsState();
}

protected void PDFpageEnd() {
}

protected void preparePDFObject() {
}


/**
 * Writes 'q', a cm of (1, 0, 0, -1, xInit, h − yInit) and '0 Tc' to both buffers, after flushing
 * anything still pending to both. The cm turns the later y-down drawing coordinates into PDF's
 * y-up space: y_pdf = h − yInit − y.
 */
protected void new_Constructor(double h, double xInit, double yInit, ByteArrayOutputStream fos, ByteArrayOutputStream pos) {	
	PDFpageStart();
	flushOutput(fos);
	flushOutput(pos);
	appendPDFOperator_q();
	appendPDFOperator_cm(1, 0, 0, -1, xInit, h-yInit);
	textCMIssued = false;
	appendPDFOperator_Tc(0);
	// The same text goes to formOutput without clearing, then to pageOutput with clearing, so both
	// streams open identically.
	flushOutputWithoutClear(fos);
	flushOutput(pos);
}

/**
 * Pending text, including the Q from clearTextCM, is flushed into the current buffer before the
 * final Q goes to both buffers.
 */
protected void new_dispose() {
	PDFpageEnd();
	clearTextCM();
	if (output != null) {
		flushOutput(output);
	}
	appendPDFOperator_Q();
	flushOutputWithoutClear(formOutput);
	flushOutput(pageOutput);
	clearStrBuf();
}

/**
 * On a switch to the other buffer, the open text flip is closed with Q and everything pending is
 * flushed into the old buffer, so the Q lands where the flip was opened. The first call, with
 * output still null, only selects the buffer.
 */
protected void new_setBuffer(boolean fCommonPage) {
	preparePDFObject();
	fcommonPage = fCommonPage;
	if (fCommonPage) {
		if (output != null) {
			if (output != formOutput) {
				clearTextCM();
			}
			flushOutput(output);	// flush not CurrentBuffer
		}
		output = formOutput;	// set CurrentBuffer
	} 
	else {
		if (output != null) {
			if (output != pageOutput) {
				clearTextCM();
			}
			flushOutput(output);	// flush not CurrentBuffer
		}
		output = pageOutput;	// set CurrentBuffer
	}
}

/**
 * The text flip is closed before q so the clip path uses the page coordinate system. The q stays
 * open until resetGraphicsState.
 */
protected void new_clip(Shape s) {
	clearTextCM();
	appendPDFOperator_q();
	
	GeneralPath shape = new GeneralPath(s);
	writeGeneralPath( shape.getPathIterator(new AffineTransform()) );
	
	// Non-zero winding gives W and even-odd gives W*; n then ends the path without painting it.
	if (shape.getWindingRule() == GeneralPath.WIND_NON_ZERO) {
		appendPDFOperator_W();
	}
	else {
		appendPDFOperator_WStar();
	}
	appendPDFOperator_n();
	flushOutput(output);
}

protected void new_resetGraphicsState() {
	clearTextCM();
	appendPDFOperator_Q();
	flushOutput(output);
}

/**
 * Components are scaled to 0..1. Color(255, 128, 0) becomes 1, 0.50196 and 0, written as '1 .5 0
 * RG' or '1 .5 0 rg' with the default two digits.
 */
protected void new_setColor(Color c, int mode) {
	clearTextCM();
	double r = c.getRed();
	double g = c.getGreen();
	double b = c.getBlue();
	r /= 0xFF;
	g /= 0xFF;
	b /= 0xFF;

	if (mode == CommonGraphics.STROKE || mode == CommonGraphics.STROKE_FILL) {
		appendPDFOperator_RG(r, g, b);
	}

	if (mode == CommonGraphics.FILL || mode == CommonGraphics.STROKE_FILL) {
		appendPDFOperator_rg(r, g, b);
	}
	
	flushOutput(output);
}

	/**
	 * Each attribute goes through its cached writer, so an unchanged width, join, cap, miter limit
	 * or dash produces no output.
	 */
	protected void new_setStroke(float w,int cap, int join,float miterlimit,float phase,int style){
		clearTextCM();

		//Line Width operator を出力
		appendPDFOperator_w(w);

		//Line join operator を出力
		appendPDFOperator_j(join);

		//Line cap style operator を出力
		appendPDFOperator_J(cap);

		//Miter Limit operator を出力
		appendPDFOperator_M(miterlimit);

		//Stroke Style (Dash and Dot) operator を出力
		float[] startDashArray = null;
		if ( style == 0 ) {
			startDashArray = new float[0];
		}
		//スタイルの種類に応じてダッシュパターンを選択する。
		float[] dashArray;
		// Styles 0 to 5 index gCommon.dashArray; 6 and above use
		// GraphicDefinition.ANNOTATION_DASH. A negative style indexes out of bounds.
		if ( style < 6 ) {
			dashArray = gCommon.dashArray[ style ];
		} else {
			//用意されていない場合は、アノテーション用と同じパターンのものを使用する。
			dashArray = GraphicDefinition.ANNOTATION_DASH;
		}
		appendPDFOperator_d(dashArray, phase);

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** ラインタイリングを設定します。<BR>
	 * @param style　タイリングスタイル
	 * @param x1 図示領域の矩形左上のx座標
	 * @param y1 図示領域の矩形左上のy座標
	 * @param x2 図示領域の矩形右下のx座標
	 * @param y2 図示領域の矩形右下のy座標
	 * @param color1 一方の色
	 * @param color2 もう一方の色
	 * @param paintMode 描画モード
	 */
	protected void new_setLineTiling(int style,double x1, double y1, double x2, double y2,
		Color color1, Color color2,int paintMode) {

		//パターン登録の連番値を取得
		int patternCount = this.gCommon.tilingIndStart + this.tilingPatterns.size() + 1;

		// The pattern number counts every listed tiling pattern, with no subtraction for common
		// ones, and is taken before the add. x1, y1 and x2 are only scaled by metricsRatio. The
		// fifth argument becomes a y-up value from the rounded scaled page height: with pageHeight
		// 100, ratio 2 and adjustY 0, y2 = 30 becomes 200 − 60 = 140.
		y1 *= this.gCommon.metricsRatio;
		x1 *= this.gCommon.metricsRatio;

		//ラインパターンを作成 (y 座標はページ下端を基準に換算)
		LineTilingPattern linePtn = new LineTilingPattern(
			style,x1,y1,x2 * this.gCommon.metricsRatio , ( (int)(this.pageHeight * this.gCommon.metricsRatio + 0.5) ) - (y2 + this.adjustY) * this.gCommon.metricsRatio,
			color1,color2,patternCount);

		//このラインタイリングスタイルパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		//出来上がったパターンをタイリングパターンリストに登録
		this.tilingPatterns.add(linePtn);

		//現在使用するパターンを選択 (必要であれば)
		if ( (paintMode == CommonGraphics.STROKE) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			// STROKE_FILL selects the pattern for both stroking and filling.
			appendPDFOperator_Pattern_CS_TPattern_SCN(patternCount);
		}
		if ( (paintMode == CommonGraphics.FILL) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_cs_TPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** イメージタイリングを設定します。<BR>
	 * @param bounds 図示領域の矩形
	 * @param path イメージファイル
	 * @param h
	 * @param v
	 * @param useStroke ストローク用に選択するか否か
	 * @return イメージを取得できなかった場合は false
	 */
	protected boolean new_setImageTiling(Rectangle2D.Double bounds, File path,
		int h, int v,boolean useStroke) {

		//画像パターンが、ディクショナリに登録される連番を取得する。
		int patternCount = this.gCommon.tilingIndStart + this.tilingPatterns.size() - pdfDriver.pdfUpdate.commonTilingPatternNum + 1;

		//イメージデータに対してのイメージインデックスを算出
		int imageCount = this.gCommon.imageIndStart + this.images.size() - pdfDriver.pdfUpdate.commonImageObjectNum + 1;
		// Both numbers leave out common entries and are taken before any add. Black and false are
		// passed as transparent colour and resource flag. If the image is unavailable, no pattern
		// is created and nothing is written.
		ImageObject image = getImageObject(path, imageCount, Color.black, false );
		if (image == null) {
			return false;
		}

		//このイメージタイリングスタイルパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		/** AffineTransform が持つ変形マトリクス値を用いて、このパターンの開始位置と終了位置の座標値を求める */
		Point2D.Double p1 = new Point2D.Double();
		Point2D.Double p2 = new Point2D.Double();
		Point2D.Double p3 = new Point2D.Double(bounds.x,bounds.y);
		// Both corners go through aT, whose y scale is negative, so p2.y is below p1.y for a
		// positive height. With scale 1, page height 100, y 10 and height 20, p1.y is 90, p2.y is
		// 70 and pHeight is −20.
		aT.transform(p3,p1);
		p3.setLocation(bounds.x + bounds.width,bounds.y + bounds.height);
		aT.transform(p3, p2);

		/** 変換後の座標から、このパターンの縦方向サイズを求める */
		double pHeight = ( p2.y - p1.y);
		//もし、ImageObject がビットマップオブジェクトでなかったら、絶対値にする。
		if ( !(image.getType().equals("BITMAP") ) ) {
			// Non-BITMAP images use the magnitude, 20 in that example; BITMAP keeps the negative
			// height.
			pHeight = Math.abs(pHeight);
		}

		//イメージタイリングパターンを作成
		ImageTilingPattern imagePtn = new ImageTilingPattern(
			new Rectangle2D.Double(p1.x,p1.y,(p2.x - p1.x),pHeight), image,h,v,false,
			patternCount,this.gCommon.metricsRatio,this.pageHeightPDF,adjustX,adjustY );

		//出来上がったパターンをタイリングパターンリストに登録
		this.tilingPatterns.add(imagePtn);

		//現在使用するパターンを選択
		if ( useStroke ) {
			appendPDFOperator_Pattern_CS_TPattern_SCN(patternCount);
		} else {
			appendPDFOperator_Pattern_cs_TPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );

		return true;
	}

	/** リニアシェーディングを設定します。<BR>
	 * @param x1 開始点(開始点色)のx座標
	 * @param y1 開始点(開始点色)のy座標
	 * @param color1 開始点色
	 * @param x2 終了点(終了点色)のx座標
	 * @param y2 終了点(終了点色)のy座標
	 * @param color2 終了点色
	 * @param paintMode 描画モード
	 */
	protected void new_setLinearShading(double x1, double y1, Color color1,
		double x2, double y2, Color color2, Rectangle2D.Double bounds, boolean extendsFirst, int paintMode) {

		//パターン登録の連番値を取得
		int patternCount = this.gCommon.shadingIndStart + this.shadingPatterns.size() - pdfDriver.pdfUpdate.commonShadingPatternNum + 1;

		// patternCount leaves out common shading patterns and is taken before the add, so it
		// numbers the pattern built here. extendsFirst is passed straight to the pattern.
		Point2D.Double draw1 = new Point2D.Double();
		Point2D.Double draw2 = new Point2D.Double();

		//このシェーディングパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		//パターン始点と終点のマッピング
		aT.transform(new Point2D.Double(x1,y1),draw1);
		aT.transform(new Point2D.Double(x2,y2),draw2 );

		//ShadingPattern の ShadingDictionary の /BBox( Bounding Box ) の為に、現在の座標系での図示領域矩形の座標を求める。
		Point2D.Double point = new Point2D.Double();
		// Start and end points are mapped through aT. The pattern's box is built from two opposite
		// corners of bounds, and Rectangle2D.add normalises it regardless of the flip.
		aT.transform( new Point2D.Double( bounds.x, bounds.y ), point);
		Rectangle2D.Double target = new Rectangle2D.Double( point.x, point.y, 0d, 0d );
		aT.transform( new Point2D.Double( bounds.x + bounds.width, bounds.y + bounds.height ), point);
		target.add( point );

		//リニアシェーディングパターンを作成
		LinearShadingPattern linePtn = new LinearShadingPattern(
			draw1.x,draw1.y,color1,draw2.x,draw2.y,color2,target, extendsFirst, patternCount);

		//出来上がったパターンをシェーディングパターンリストに登録
		this.shadingPatterns.add(linePtn);

		//現在使用するパターンを選択
		if ( (paintMode == CommonGraphics.STROKE) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_CS_SPattern_SCN(patternCount);
		}
		if ( (paintMode == CommonGraphics.FILL) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_cs_SPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}
	/** リニアシェーディングを設定します。<BR>
	 * @param bounds 図示領域の矩形
	 * @param color1 一方の色
	 * @param color2 もう一方の色
	 * @param direction 方向
	 * @param paintMode 描画モード
	 */
	protected void new_setLinearShading(Rectangle2D.Double bounds, Color color1, Color color2, int direction, int paintMode) {
		//パターン登録の連番値を取得
		int patternCount = this.gCommon.shadingIndStart + this.shadingPatterns.size() - pdfDriver.pdfUpdate.commonShadingPatternNum + 1;

		//パターン始点と終点のマッピング
		Point2D.Double draw1 = new Point2D.Double();
		Point2D.Double draw2 = new Point2D.Double();

		//このシェーディングパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		// draw1 is the mapped (x, y) corner and draw2 the mapped opposite corner. Because aT flips
		// y, draw1.y is the larger value for a positive height.
		aT.transform(new Point2D.Double(bounds.x,bounds.y),draw1);
		aT.transform(new Point2D.Double(bounds.x +bounds.width,bounds.y +bounds.height),draw2 );

		//ShagingPattern の ShadingDictionary の /BBox( Bounding Box ) の為に、現在の座標系での図示領域矩形の座標を求める。
		Rectangle2D.Double target = new Rectangle2D.Double( draw1.x, draw1.y, 0d, 0d );
		target.add( draw2 );

		//リニアシェーディングパターンを作成
		LinearShadingPattern linePtn = null;

		// Cases 0 and 1 run along draw1.y between the two x values, in either order. Cases 2 and 3
		// run along draw1.x between the y values. Cases 4 to 7 are the diagonals between the
		// corners.
		switch (direction) {
			case 0:
				linePtn = new LinearShadingPattern(
					draw1.x,draw1.y,color1,draw2.x,draw1.y,color2,target, false, patternCount);
				break;
			case 1:
				linePtn = new LinearShadingPattern(
					draw2.x,draw1.y,color1,draw1.x,draw1.y,color2,target, false, patternCount);
				break;
			case 2:
				linePtn = new LinearShadingPattern(
					draw1.x,draw1.y,color1,draw1.x,draw2.y,color2,target, false, patternCount);
				break;
			case 3:
				linePtn = new LinearShadingPattern(
					draw1.x,draw2.y,color1,draw1.x,draw1.y,color2,target, false, patternCount);
				break;
			case 4:
				linePtn = new LinearShadingPattern(
					draw1.x,draw2.y,color1,draw2.x,draw1.y,color2,target, false, patternCount);
				break;
			case 5:
				linePtn = new LinearShadingPattern(
					draw2.x,draw2.y,color1,draw1.x,draw1.y,color2,target, false, patternCount);
				break;
			case 6:
				linePtn = new LinearShadingPattern(
					draw2.x,draw1.y,color1,draw1.x,draw2.y,color2,target, false, patternCount);
				break;
			case 7:
				linePtn = new LinearShadingPattern(
					draw1.x,draw1.y,color1,draw2.x,draw2.y,color2,target, false, patternCount);
				break;
		};

		//出来上がったパターンをシェーディングパターンリストに登録
		this.shadingPatterns.add(linePtn);

		//現在使用するパターンを選択
		if ( (paintMode == CommonGraphics.STROKE) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_CS_SPattern_SCN(patternCount);
		}
		if ( (paintMode == CommonGraphics.FILL) || (paintMode == CommonGraphics.STROKE_FILL) ) {
			appendPDFOperator_Pattern_cs_SPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}
	/** クロスシェーディングを設定します。<BR>
	 * @param bounds 図示領域の矩形
	 * @param color1 一方の色
	 * @param color2 もう一方の色
	 * @param style スタイル
	 */
	public void new_setXShading(Rectangle2D.Double bounds, Color color1, Color color2, int style,boolean border) {

		//パターン登録の連番値を取得
		int patternCount = this.gCommon.shadingIndStart + this.shadingPatterns.size() - pdfDriver.pdfUpdate.commonShadingPatternNum + 1;

		//パターン始点と終点のマッピング
		Point2D.Double draw1 = new Point2D.Double();
		Point2D.Double draw2 = new Point2D.Double();

		//このシェーディングパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		//変形マトリクス値を用いて、図示領域の座標を変換する
		this.aT.transform(new Point2D.Double(bounds.x,bounds.y),draw1);
		this.aT.transform(new Point2D.Double(bounds.x +bounds.width,bounds.y +bounds.height),draw2 );

		//ShagingPattern の ShadingDictionary の /BBox( Bounding Box ) の為に、現在の座標系での図示領域矩形の座標を求める。
		Rectangle2D.Double target = new Rectangle2D.Double( draw1.x, draw1.y, 0d, 0d );
		// The mapped corners are normalised into target, so the pattern receives the smaller
		// coordinates first and the opposite corner after them.
		target.add( draw2 );

		//クロスシェーディングパターンを作成
		XShadingPattern xPtn = new XShadingPattern(
			target.x,target.y,
			target.x+ target.width,target.y + target.height,
			color1,color2,style,patternCount);

		//出来上がったパターンをシェーディングパターンリストに登録
		this.shadingPatterns.add(xPtn);

		//現在使用するパターンを選択
		if ( border ) {
			appendPDFOperator_Pattern_CS_SPattern_SCN(patternCount);
		} else {
			appendPDFOperator_Pattern_cs_SPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** ラジアルシェーディングを設定します。<BR>
	 * @param centerx1 内側の円 (中心位置のx座標)
	 * @param centery1 内側の円 (中心位置のy座標)
	 * @param radius1 内側の円 (半径)
	 * @param centerx2 外側の円 (中心位置のx座標)
	 * @param centery2 外側の円 (中心位置のy座標)
	 * @param radius2 外側の円 (半径)
	 * @param color1 内側の色
	 * @param color2 外側の色
	 */
	protected void new_setRadialShading(double centerx1, double centery1, double radius1,
		double centerx2, double centery2, double radius2,Color color1,Color color2,boolean border) {
		/**パターン登録の連番値を取得 */
		int patternCount = this.gCommon.shadingIndStart + this.shadingPatterns.size() - pdfDriver.pdfUpdate.commonShadingPatternNum + 1;

		Point2D.Double draw1 = new Point2D.Double();
		Point2D.Double draw2 = new Point2D.Double();

		//このシェーディングパターンの設定が始まる前にたまっていた文字列をまず出力する。
		clearTextCM();

		//パターン始点と終点のマッピング
		aT.transform(new Point2D.Double(centerx1,centery1),draw1);
		// The centres go through aT, but the radii are only multiplied by metricsRatio, not by
		// aT's scale.
		aT.transform(new Point2D.Double(centerx2,centery2),draw2 );

		//ラジアルシェーディングパターンを作成
		RadialShadingPattern radiPtn = new RadialShadingPattern(draw1.x,draw1.y,radius1*this.gCommon.metricsRatio,draw2.x,draw2.y,radius2*this.gCommon.metricsRatio,
			color1,color2,patternCount);

		//出来上がったパターンをシェーディングパターンリストに登録
		this.shadingPatterns.add(radiPtn);

		//現在使用するパターンを選択
		if ( border ) {
			appendPDFOperator_Pattern_CS_SPattern_SCN(patternCount);
		} else {
			appendPDFOperator_Pattern_cs_SPattern_scn(patternCount);
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/**
	 * Coordinates are written as given, in the space set up by new_Constructor's cm.
	 */
	protected void new_drawLine(double x1, double y1, double x2, double y2){
		clearTextCM();

		//先に POINT を設定しないと線は描かれない
		appendPDFOperator_m(x1, y1);

		//設定した２点間に線を描く。
		appendPDFOperator_l(x2, y2);

		//現在のパスに対してストロークする。
		appendPDFOperator_S();

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	protected void new_writeGeneralPath(PathIterator pathiterator) {

		double[] x = new double[6];
		Point2D.Double closePoint = new Point2D.Double();
		// before tracks the current point, which the quadratic conversion needs as its start; each
		// segment supplies up to six coordinates, as for a cubic.
		Point2D.Double before = new Point2D.Double();

		// Text Coordinate Matrix が確定していれば、クリアする。
		clearTextCM();

		while (!pathiterator.isDone()) {
			int type = pathiterator.currentSegment(x);
			switch (type) {
				case PathIterator.SEG_MOVETO : //new Path の設定
					closePoint.x = x[0];
					closePoint.y = x[1];
					before.x = x[0];
					before.y = x[1];
					appendPDFOperator_m( x[0],x[1] );
					break;
				case PathIterator.SEG_LINETO : // Figure に対して Line を設定する。
					before.x = x[0];
					before.y = x[1];
					appendPDFOperator_l( x[0],x[1] );
					break;
				// A quadratic with start P0, control Q and end P2 becomes a cubic with controls P0
				// + 2/3(Q − P0) and P2 + 2/3(Q − P2). P0 (0, 0), Q (3, 3), P2 (6, 0) gives
				// controls (2, 2) and (4, 2).
				case PathIterator.SEG_QUADTO :
					//２次ベジエ曲線を、３次ベジエ曲線に変換する
					double cz1 = before.x + (x[0] - before.x) * 2.0d / 3.0d;
					double cz2 = before.y + (x[1] - before.y) * 2.0d / 3.0d;
					double cx1 = x[2] + (x[0] - x[2]) * 2.0d / 3.0d;
					double cy1 = x[3] + (x[1] - x[3]) * 2.0d / 3.0d;
					before.x = x[2];
					before.y = x[3];
					appendPDFOperator_c( cz1,cz2,cx1,cy1,x[2],x[3] );
					break;
				case PathIterator.SEG_CUBICTO :
					before.x = x[4];
					before.y = x[5];
					appendPDFOperator_c( x[0],x[1],x[2],x[3],x[4],x[5] );
					break;
				case PathIterator.SEG_CLOSE :
					appendPDFOperator_h();
					break;
				default:
			}
			pathiterator.next();
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** 現在のgeneralPathオブジェクトを画面に描画します。<BR>
	 */
	protected void new_draw(GeneralPath generalPath){
		PathIterator pathiterator = generalPath.getPathIterator(new AffineTransform());
		clearTextCM();

		// Goes through the public writeGeneralPath, which flushes the path before S is appended
		// and flushed.
		writeGeneralPath( pathiterator);
		appendPDFOperator_S();

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** 現在のgeneralPath オブジェクトを塗りつぶします。<BR>
	 */
	protected void new_fill(GeneralPath generalPath){
		PathIterator pathiterator = generalPath.getPathIterator(new AffineTransform());
		clearTextCM();

		writeGeneralPath( pathiterator);
		// The iterator's winding rule chooses f for non-zero and f* for even-odd.
		if (pathiterator.getWindingRule() == PathIterator.WIND_NON_ZERO ) {
			appendPDFOperator_f();
		} else {
			appendPDFOperator_fStar();
		}

		//バッファの内容をフラッシュ
		flushOutput( output );
	}

	/** イメージを、指定位置を中心に回転させて描画します。<BR>
	 * @param x 中心の X 座標の値
	 * @param y 中心の Y 座標の値
	 * @param w 幅
	 * @param h 高さ
	 */
	protected void new_drawImage(double x, double y, double w, double h,
		double rotaryAngle, Color drawColor,ImageObject imageObject) {

		// The angle is negated before conversion to radians. For 90 degrees, cos is about 0 and
		// sin −1, so the BITMAP rotation cm is (0, −1, 1, 0, 0, 0).
		double dRotaryAngle = - Math.toRadians(rotaryAngle);

		double dummyAngle = dRotaryAngle;
		double cosv = Math.cos(dummyAngle);
		double sinv = Math.sin(dummyAngle);

		clearTextCM();
		//Graphics State を保存
		appendPDFOperator_q();

		Point2D.Double trans_point = new Point2D.Double();
		// BITMAP images get a pure rotation (determinant 1), translated to what Geometry.rotate
		// returns for the centre, the angle and the corner (x − w/2, y − h/2). Other images get
		// (cos, sin, sin, −cos), a rotation combined with a flip (determinant −1), built from the
		// corner (x − w/2, y + h/2).
		if ( imageObject.getType().equals("BITMAP") ) {
			//中心位置が無回転のときと変化しないように左下の座標を求める
			trans_point = Geometry.rotate( x, y, dummyAngle, x - (w/2), y - (h/2) );
			//開始位置に移動させる。
			appendPDFOperator_cm(1.0d,0.0d,0.0d,1.0d,trans_point.x,trans_point.y);
			//回転行列を咬ましてConcatMatrixOperator
			appendPDFOperator_cm(cosv,sinv,-sinv,cosv, 0.0d, 0.0d);

		} else {
			//中心位置が無回転のときと変化しないように左上の座標を求める
			trans_point = Geometry.rotate( x, y, dummyAngle, x - (w/2), y + (h/2) );
			//開始位置に移動させる。
			appendPDFOperator_cm(1.0d,0.0d,0.0d,1.0d,trans_point.x,trans_point.y);
			//回転行列を咬ましてConcatMatrixOperator
			appendPDFOperator_cm(cosv,sinv,sinv,-cosv, 0.0d, 0.0d);
		}

		//描画用に拡大縮小（1個目の引数で x軸方向、4個目で y 軸方向への変形値を指定する。
		appendPDFOperator_cm(w,0.0d,0.0d,h,0.0d,0.0d);

		//BitsPerComponent が 0 のイメージには描画色を設定する
		if ( imageObject.getBitsPerComponent() == 0 ) {
			//Color オブジェクトの rgb へ非ストロークカラーを設定
			appendPDFOperator_rg(drawColor.getRed() / 255.0d, drawColor.getGreen() / 255.0d, drawColor.getBlue() / 255.0d);
		}

		//指定されたイメージを外部 XObject より呼び出し
		appendPDFOperator_Image_Do(imageObject.getIndex());

		//Graphics State を復元
		appendPDFOperator_Q();

		//バッファの内容をフラッシュ
		flushOutput( output );
	};

	/**
	 * Callers pass the pass number, outline flag, shadow flag, image pattern name, bold flag and
	 * bold-emulation flag. Shadow passes fill (0). Outline text strokes only (1) when there is no
	 * shadow and no image pattern, otherwise fills and strokes (2). Bold that must be emulated
	 * gives −2, mode 2 with a widened line. Everything else fills.
	 */
	private double getTextRenderingMode( int nStrDepth, boolean isInterLinePainting,boolean isLastFigure , String figureID, boolean dMode, boolean isFIllFigure) {

		//nStrDepth が正の場合は Fill モード
		if ( nStrDepth > 0 ) {
			return 0.0d;
		} else if ( isInterLinePainting ) {
			if ( !isLastFigure && (figureID == null) ) {
				//Stroke モード
				return 1.0d;
			} else {
				//Fill then stroke モード
				return 2.0d;
			}
		} else if ( isFIllFigure && dMode ) {
			//負の値は線幅を太くする Fill then stroke モードを表す
			return -2.0d;
		} else {
			return 0.0d;
		}
	}

	/**
	 * A negative mode first sets the line width to fGraphicModeOutLineBoldWidth and then writes
	 * the magnitude, so −2 writes that width with 'w' followed by '2 Tr'.
	 */
	private void setTextRenderingMode( double textRenderingMode) {
		if ( textRenderingMode < 0.0d ) {
			//－の場合は、絶対値を設定してあげて、線幅を太くする。
			textRenderingMode = -textRenderingMode;
			appendPDFOperator_w(this.fGraphicModeOutLineBoldWidth);
		}
		//rendering mode operator を出力
		appendPDFOperator_Tr( textRenderingMode );
	}

	private void setTextRenderingMode( int nStrDepth, boolean isInterLinePainting,boolean isLastFigure , String figureID, boolean dMode, boolean isFIllFigure) {
		this.setTextRenderingMode(
			this.getTextRenderingMode(nStrDepth,isInterLinePainting,isLastFigure , figureID, dMode, isFIllFigure )
			);
	}

	/**
	 * Text path that feeds drawOneString and drawOneStringSub; drawText calls
	 * new_drawText_optimized2 instead. Each shadow pass fills one TextParam per character with
	 * colours, line attributes, font, scale, rendering mode and a text matrix, then drawOneString
	 * writes them. A final ET and Q close what the passes opened.
	 */
	protected void new_drawText_optimized(double x,double y,int fontSizeDots,double fontSizePoints,double scaleMetrics,double rotateMetrics,
                                          String fontNameSpec1,String fontNameSpec2,
                                          String fontNameZen,String fontNameHan,
                                          FontMetrics fontMetricsZen,FontMetrics fontMetricsHan,
                                          FontMetrics fontMetricsPVZen,FontMetrics fontMetricsPVHan,
                                          boolean isFixedSpaceZen,boolean isFixedSpaceHan,
                                          double ratio_mf,double charSpace,
                                          boolean isBold1,boolean isItalic1,boolean isGraphicalFont,double linewidth_graph,
                                          boolean isShadow,
                                          int alignmentMode1,double rotationAngle,
                                          File graphicsFont,String renderedText,Color rgbColor,
                                          boolean isShading,int shadingAngle,Color rgbColor1,Color rgbColor2,Color rgbShado,
                                          double width,double height,String param39){

		// 擬似ボールド（前の文字の判定結果を引き継ぐ）
		boolean isPseudoBold = false;
		int xBold = isBold1?1:0;
		int xItalic = isItalic1?1:0;
		// ratio_fm times 100 becomes the Tz value: scaleMetrics 1 and rotateMetrics 2 give 50%.
		double ratio_fm = scaleMetrics / rotateMetrics;
		double fontSize = fontSizePoints * rotateMetrics;
		
		// 印刷文字色
		double rcolor = 1.0 * rgbColor.getRed() / 255;
		double gcolor = 1.0 * rgbColor.getGreen() / 255;
		double bcolor = 1.0 * rgbColor.getBlue() / 255;
		
		// 文字の影
		int numIterations = 0;
		double shadowOffset = 2.0;
		double shadowRedR = 0,shadowRedG = 0,shadowRedB = 0;
		
		if (pdfDriver.isOutputDocInfo()){
			pdfDriver.addTextFieldInfo(renderedText
									  ,new Point2D.Double(pdfDriver.dotToPoint(x)
									  					 ,pdfDriver.dotToPoint(y))
									  ,true
									  ,new Point2D.Double(x,y));
		}
		textHeaderIssued = false;
		textRotationCMIssued = false;
		
		if (curState == null) {
			curState = new TextParam();
		}
		
		if (isShadow) {
			// One shadow pass per tenth of the font size, rounded: size 24 gives 2 passes, offset
			// by 4 and 2 units.
			numIterations = (int)(0.1 * fontSize + 0.5);
			shadowRedR = 1.0 * rgbShado.getRed() / 255;
			shadowRedG = 1.0 * rgbShado.getGreen() / 255;
			shadowRedB = 1.0 * rgbShado.getBlue() / 255;
		}
		
		// 初期回転マトリクス
		AffineTransform af = new AffineTransform(1.0F,0F,0F,1.0F,0F,0F);
		// Rotation is about the text origin in scaled units. This transform only shapes the
		// pattern bounds; drawOneStringSub builds the written rotation cm again.
		if (rotationAngle != 0.0) {
			af = AffineTransform.getRotateInstance(
								Math.toRadians(rotationAngle)
								,x * gCommon.metricsRatio
								,(pageHeight - y) * gCommon.metricsRatio);
		}
		if (rotationAngle != 0.0) {
			decimalFormat = decimalFormat1;
		}else{
			decimalFormat = decimalFormat2;
		}
		
		// シェーディングパターンの生成
		Rectangle2D.Double bounds;
		// Horizontal text (0) extends right from x and vertical text to its left; both hang height
		// below the y-up top edge.
		if (alignmentMode1 == 0) {
			bounds = new Rectangle2D.Double(x * gCommon.metricsRatio,(pageHeight - y) * gCommon.metricsRatio - height
							,width,height);
		}else{
			bounds = new Rectangle2D.Double(x * gCommon.metricsRatio - width,(pageHeight - y) * gCommon.metricsRatio - height
							,width,height);
		}
		String shadingName = null;
		String imagePatternName = null;
		// A gradient takes precedence; an image pattern needs a graphical font and a non-empty
		// image file.
		if (isShading) {
			shadingName = makeTextShadingPattern(bounds,af,fontSize,alignmentMode1
												,rgbColor1,rgbColor2,shadingAngle);
		}else{
			// 背景のイメージフィル
			if (isGraphicalFont){
				if (graphicsFont != null
				&& graphicsFont.length() > 0){
					imagePatternName = makeTextImagePattern(graphicsFont,bounds,af);
				}
			}
		}
		
		////////////////////////////////////////////////////////////
		// 行高等の計算
		////////////////////////////////////////////////////////////
			
		double maxAscent = fontMetricsZen.getAscent() / ratio_mf;
		// Metrics are divided by ratio_mf to get drawing units. charHeightMax is the taller of the
		// two ascents, except in vertical mode, where only the full-width ascent counts.
		double maxDescent = fontMetricsZen.getDescent() / ratio_mf;
		double maxWidth = fontMetricsZen.getMaxAdvance() / ratio_mf;
		double charHeightMax = Math.max(maxAscent,fontMetricsHan.getAscent() / ratio_mf);
		double maxWidthZenPV = 0;
		double maxWidthHanPV = 0;
		double maxDescentPV = 0;
		double lineWidthPV = 0;
		if (alignmentMode1 == 1) {
			charHeightMax = maxAscent;
		}
		// lineWidthPV is the column width: the wider of the full-width advance and the descent
		// plus the rotated half-width ascent.
		if (alignmentMode1 == 1) {
			maxWidthZenPV = fontMetricsPVZen.getAscent() / ratio_mf;
			maxWidthHanPV = fontMetricsPVHan.getAscent() / ratio_mf;
			maxDescentPV = maxDescent;
			lineWidthPV = Math.max(maxWidth,maxDescentPV + maxWidthHanPV);
		}
		// 文字幅のキャッシュ（負の値は未設定）
		double cachedWidthZen = -1.0;
		double cachedWidthHan = -1.0;
		double cachedWidthZenPV = -1.0;
		double cachedWidthHanPV = -1.0;
		// 縦書きで直前の文字が進んだ量
		double prevAdvance = 0.0;
		// 行高
		double lineHeight = maxAscent + maxDescent;
		// 擬似イタリックの傾き
		double italicRatio = 0.2f;
		
		////////////////////////////////////////////////////////////
		// 描画ループ
		////////////////////////////////////////////////////////////

		double curX = x;
		// Baseline of the first line in y-up page units: pageHeight 800, y 100, ascent 10 and
		// ratio 1 give 690.
		double curY = pageHeight - y - charHeightMax / gCommon.metricsRatio;
		if (alignmentMode1 == 1) {
			curX -= lineWidthPV / gCommon.metricsRatio;
		}
		double px = 0.0,py = 0.0;
		// 縦書き対応
		double pvCurX = 0.0;
		double pvCurY = 0.0;

		int pvKanaIndex = -1;
		SpecialVerticalCharDimension pvKanaData = null;
		SpecialVerticalCharDimension pvEAMData = null;
		int length = renderedText.length();
		TextParam[] param = new TextParam[length];
		int hanCount = 0,zenCount = 0;
		boolean hasSpace = false;
		boolean useSpacingForFixedSpace = false;
		boolean zenSpacingDiffers = false;
		boolean hanSpacingDiffers = false;
		// Passes count down, so shadows are written first and the body last, on top of them.
		for (int therstart = numIterations;therstart >= 0;therstart--){
			if (alignmentMode1 == 0){
				px = curX;
				py = curY;
			}else{
				pvCurX = curX;
				pvCurY = curY;
			}
			// 影を描画する場合の位置ずらし
			if (therstart > 0) {
				double offsetX;
				if (alignmentMode1 == 0) {
					offsetX = shadowOffset * therstart;
				}else{
					offsetX = -shadowOffset * therstart;
				}
				double offsetY = -shadowOffset * therstart;
				if (alignmentMode1 == 0) {
					px += offsetX;
					py += offsetY;
				}else{
					pvCurX += offsetX;
					pvCurY += offsetY;
				}
			}
			double shiftX = 0;
			UnicodeCharacter uCharacter = gCommon.getUnicodeCharacter();
			int realIndex = 0;
	    	// param entries are reused across passes; realIndex equals ptr throughout.
	    	for(int ptr = 0;ptr < length;ptr++) {
	    		char character = renderedText.charAt(ptr);
	    		if(param[realIndex] != null){
	    			param[realIndex].clear();
	    		}else{
	    			param[realIndex] = new TextParam();
	    		}
	    		TextParam tprm = param[realIndex];
	    		realIndex++;
	    		
	    		tprm.character = character;
	    		
	    		// 影を描画する場合（therstart > 0）
	    		// シェーディングやイメージによる文字の
	    		// 穴あけ処理は行わない
	    		if (therstart > 0) {
	    			tprm.rg_colorIsSet = true;
		    		tprm.rg_colorIsRGB = true;
		    		tprm.rg_rgbColor.setValues(shadowRedR,shadowRedG,shadowRedB);
	    		} else {
		    		// シェーディング描画の場合
		    		if (isShading){
		    			if (!isGraphicalFont){
			        		tprm.rg_colorIsSet = true;
			        		tprm.rg_colorIsRGB = false;
			        		tprm.rg_patternName = shadingName;
		    			}
		        		tprm.RG_colorIsSet = true;
		        		tprm.RG_colorIsRGB = false;
		        		tprm.RG_patternName = shadingName;
		    		}else{
		        		tprm.rg_colorIsSet = true;
		        		tprm.rg_colorIsRGB = true;
		        		tprm.rg_rgbColor.setValues(rcolor,gcolor,bcolor);
		        		tprm.RG_colorIsSet = true;
		        		tprm.RG_colorIsRGB = true;
		        		tprm.RG_rgbColor.setValues(rcolor,gcolor,bcolor);    		
		    		}
		    		// イメージ描画の場合
		    		// 文字に指定されたイメージで穴を開ける処理
		    		if (isGraphicalFont){
		    			if (!isShading
		    			&& imagePatternName != null){
				        	tprm.rg_colorIsSet = true;
				        	tprm.rg_colorIsRGB = false;
				        	tprm.rg_patternName = imagePatternName;
		    			}else{
				        	tprm.rg_colorIsSet = true;
				        	tprm.rg_colorIsRGB = true;
				        	tprm.rg_rgbColor.setValues(1.0,1.0,1.0);
		    			}
		    		}
	    		}
	    		// 点線なし
	        	tprm.dashIsSet = true;
		    	
	        	if (isGraphicalFont){
	        		// 線の幅
	            	tprm.lineWidthIsSet = true;
	            	tprm.lineWidth = linewidth_graph;
	            	// 線端の形式
	            	tprm.lineCapIsSet = true;
	            	tprm.lineCap = 0;
	            	// 線交差部の形式
	            	tprm.lineJoinIsSet = true;
	            	tprm.lineJoin = 0;
	        	}
	    		
				boolean tokenIsHankaku = uCharacter.isHalfWidth(character);				
				boolean tokenIsKanaHankaku = TextUtility.isCJKSpecialHalfWidth(character);
			
				// Full-width characters in a fixed-pitch font shared with the half-width font get
				// twice the spacing, so 1.5 becomes 3.
				double local_charSpace = charSpace;
				if (!tokenIsHankaku
				&& !isFixedSpaceZen
				&& fontNameZen.equals(fontNameHan)){
					local_charSpace *= 2.0;
				}
				tprm.charSpacing = local_charSpace;

	    		// Only in vertical mode: half-width characters and those in
	    		// TextUtility.strRotateChars are laid on their side.
	    		boolean isRotatable = alignmentMode1 == 1
	    				&& (TextUtility.strRotateChars.indexOf(character) != -1 || tokenIsHankaku);

	    		boolean isFullWidth = !tokenIsHankaku || tokenIsKanaHankaku;
	    		boolean isFixedSpaceCurFont;
	    		FontMetrics fontMetricsCurFont;
	    		String curFontName;
			    // フォントごとの情報を代入
	    		if (isFullWidth){
	    			isFixedSpaceCurFont = isFixedSpaceZen;
	    			fontMetricsCurFont = isRotatable ? fontMetricsPVZen : fontMetricsZen;
	    			curFontName = fontNameZen;
	    			zenCount++;
	    		}else{
	    			isFixedSpaceCurFont = isFixedSpaceHan;
	    			fontMetricsCurFont = isRotatable ? fontMetricsPVHan : fontMetricsHan;
	    			curFontName = fontNameHan;
	    			hanCount++;
	    		}
			    // ボールドの場合、全角空白と「あ」、半角空白と「0」の幅を比較
			    if (isBold1
				|| isPseudoBold){
			    	zenSpacingDiffers = fontMetricsCurFont.charWidth((int) '\u3000') != fontMetricsCurFont.charWidth((int) '\u3042');
			    	hanSpacingDiffers = fontMetricsCurFont.charWidth((int) ' ') != fontMetricsCurFont.charWidth((int) '0');
			    }
				PDFBasicFont pdfProp = pdfDriver.getFontObject(curFontName,
															   character,
											  			       xBold,xItalic);
				String curFontNamePDF = pdfProp.getAliasName();
				// Bold or italic is emulated when requested but the chosen font lacks it.
				isPseudoBold = isBold1 && !pdfProp.isBold();
				boolean isPseudoItalic = isItalic1 && !pdfProp.isItalic();
				tprm.scaleX = fontMetricsCurFont.getFont().getTransform().getScaleX();
				tprm.scaleY = fontMetricsCurFont.getFont().getTransform().getScaleY();

				// 文字の幅の計算
				double charWidth;
				// For fixed pitch, the first measured width is cached. A special half-width
				// character stores twice its width and halves it on reading, so a 6-unit one
				// caches 12 and later full-width characters read 12.
				if (isFullWidth){
					if (!isFixedSpaceZen && isRotatable && cachedWidthZenPV >= 0.0){
						charWidth = cachedWidthZenPV;
						if (tokenIsKanaHankaku){
							charWidth /= 2.0;
						}
					}else if (!isFixedSpaceZen && !isRotatable && cachedWidthZen >= 0.0){
						charWidth = cachedWidthZen;
						if (tokenIsKanaHankaku){
							charWidth /= 2.0;
						}
					}else{
						charWidth = fontMetricsCurFont.charWidth(character) / ratio_mf;
						if (!isFixedSpaceZen){
							if (isRotatable){
								cachedWidthZenPV = charWidth;
								if (tokenIsKanaHankaku){
									cachedWidthZenPV *= 2.0;
								}
							}else{
								cachedWidthZen = charWidth;
								if (tokenIsKanaHankaku){
									cachedWidthZen *= 2.0;
								}
							}
						}
					}
				}else if (!isFixedSpaceHan && isRotatable && cachedWidthHanPV >= 0.0){
					charWidth = cachedWidthHanPV;
				}else if (!isFixedSpaceHan && !isRotatable && cachedWidthHan >= 0.0){
					charWidth = cachedWidthHan;
				}else{
					charWidth = fontMetricsCurFont.charWidth(character) / ratio_mf;
					if (!isFixedSpaceHan){
						if (isRotatable){
							cachedWidthHanPV = charWidth;
						}else{
							cachedWidthHan = charWidth;
						}
					}
					if (character == ' '){
						hasSpace = true;
						if (isFixedSpaceZen && fontNameZen.equals(fontNameHan)){}
					}
				}
				double charHeight = lineHeight;
				
				tprm.widthType = 0;
				if (isFullWidth){
					if (tokenIsKanaHankaku){
						tprm.widthType = 2;
					}else{
						tprm.widthType = 1;
					}
				}

			    // Horizontal: each character starts at the previous one's position plus that
			    // character's width and spacing, scaled by metricsRatio.
			    if (alignmentMode1 == 0){
			    	tprm.fontIsSet = true;
			    	tprm.fontName = curFontNamePDF;
			    	tprm.fontSize = fontSize / gCommon.metricsRatio;
			    	tprm.emFont = pdfProp;
			    	tprm.textScaleIsSet = true;
			    	tprm.textScale = 100 * ratio_fm;
    				tprm.textRenderingModeIsSet = true;
					tprm.textRenderingMode = this.getTextRenderingMode(therstart
																	  ,isGraphicalFont
																	  ,isShadow
																	  ,imagePatternName
																	  ,isBold1
																	  ,isPseudoBold);

			    	px += shiftX;
			        if (isPseudoItalic){
			        	tprm.textMatrix.setValues(1.0,0.0
			        						 	 ,italicRatio,1.0
			        						 	 ,px,py);
			        }else{
			        	tprm.textMatrix.setValues(1.0,0.0
			        						 	 ,0.0,1.0
			        						 	 ,px,py);
			        }
			        tprm.charWidth = charWidth;
			        tprm.charHeight = charHeight;
			        shiftX = (charWidth + local_charSpace) / gCommon.metricsRatio;
			        tprm.shiftX = shiftX;
			        
			    // 縦書き対応
			    }else{
			    	// Vertical: small kana and comma or period glyphs take their offsets from
			    	// SpecialVerticalCharDimension tables, which are built on first use.
			    	double dtmp = 1.0 / ratio_mf;
			    	int kanaIndex = TextUtility.strSmallKanas.indexOf(character);
			    	boolean isSmallKana = kanaIndex >= 0;
			    	if (isSmallKana){
			    		pvKanaIndex = kanaIndex;
			    	}
			    	if (isSmallKana
			    	&& pvKanaData == null){
			    		pvKanaData = 
			    				new SpecialVerticalCharDimension(fontMetricsZen
			    						.getFont(),TextUtility.strSmallKanas
			    							,true
			    							,isFixedSpaceCurFont
			    							,dtmp);
			    	}
			    	int eamIndex = TextUtility.strCommaPeriods.indexOf(character);
			    	boolean isEAM = eamIndex >= 0;
			    	if (isEAM){
			    		pvKanaIndex = eamIndex;
			    	}
			    	if (isEAM
			    	&& pvEAMData == null){
			    		pvEAMData = 
			    				new SpecialVerticalCharDimension(fontMetricsZen
			    						.getFont(),TextUtility.strCommaPeriods
			    							,true
			    							,isFixedSpaceCurFont
			    							,dtmp);
			    	}
			    	// 小カナ・句読点の縦方向の補正
			    	double offsetY = 0.0;
			    	if (isSmallKana
			    	|| isEAM){
			    		double ascent = isSmallKana ? pvKanaData.ascents[pvKanaIndex] : pvEAMData.ascents[pvKanaIndex];
			    		if (isFixedSpaceCurFont){
			    			if (isSmallKana){
			    				charHeight = pvKanaData.pureHeights[pvKanaIndex];
			    			}else{
			    				charHeight = pvEAMData.pureHeights[pvKanaIndex];
			    			}
			    			if (charHeight < lineHeight * 0.9){
			    				charHeight += lineHeight * 0.1;
			    			}
			    			offsetY = -(ascent - maxAscent);
			    		}else if (isSmallKana){
			    			offsetY = -(maxAscent + pvKanaData.pureHeight) / 2.0;
			    		}else{
			    			offsetY = -pvEAMData.pureHeight;
			    		}
			    	}
			    	// 横方向の位置
			    	double offsetX;
			    	if (!isRotatable){
			    		if (isSmallKana){
			    			if (isFixedSpaceCurFont){
			    				offsetX = (Math.max(maxWidth,lineWidthPV - maxDescentPV) - pvKanaData.widths[pvKanaIndex]) * 3.0 / 4.0;
			    			}else{
			    				offsetX = Math.max(maxWidth,lineWidthPV - maxDescentPV) - pvKanaData.width;
			    			}
			    		}else if (isEAM){
			    			if (isFixedSpaceCurFont){
			    				offsetX = Math.max(maxWidth,lineWidthPV - maxDescentPV) - pvEAMData.width;
			    			}else{
			    				offsetX = Math.max(maxWidth,lineWidthPV - maxDescentPV) - pvEAMData.width;
			    			}
			    		}else{
			    			// Upright characters are centred in the column: (max(maxWidth,
			    			// lineWidthPV − maxDescentPV) − charWidth) / 2, e.g. (20 − 12) / 2 =
			    			// 4.
			    			offsetX = (Math.max(maxWidth,lineWidthPV - maxDescentPV) - charWidth) / 2.0;
			    		}
			    	}else if (!tokenIsHankaku){
			    		offsetX = Math.max(maxWidth,lineWidthPV - maxDescentPV) - maxWidthZenPV;
			    	}else{
			    		offsetX = lineWidthPV - maxWidthHanPV;
			    	}
			    	tprm.fontIsSet = true;
			    	tprm.fontName = curFontNamePDF;
					if (!isRotatable){
				    	tprm.fontSize = fontSize / gCommon.metricsRatio;
				    	tprm.emFont = pdfProp;
				    	tprm.textScaleIsSet = true;
				    	tprm.textScale = 100 * ratio_fm;
			    	}else{
				    	// Rotated glyphs use scaleMetrics for the size and the inverse ratio for
				    	// Tz, since their horizontal axis runs down the page.
				    	tprm.fontSize = fontSizePoints * scaleMetrics
				    						   / gCommon.metricsRatio;
				    	tprm.emFont = pdfProp;
				    	tprm.textScaleIsSet = true;
				    	tprm.textScale = rotateMetrics / scaleMetrics * 100.0;
			    	}
    				tprm.textRenderingModeIsSet = true;
					tprm.textRenderingMode = this.getTextRenderingMode(therstart
																	  ,isGraphicalFont
																	  ,isShadow
																	  ,imagePatternName
																	  ,isBold1
																	  ,isPseudoBold);
					px = pvCurX + offsetX / gCommon.metricsRatio;
					// Each character after the first moves down by the previous advance plus the
					// spacing.
					if (ptr > 0){
						pvCurY -= (prevAdvance + local_charSpace) / gCommon.metricsRatio;
					}
					if (!isRotatable){
						py = pvCurY + offsetY / gCommon.metricsRatio;
						if ((isSmallKana || isEAM)
						&& !isFixedSpaceCurFont){
							py += charHeightMax / gCommon.metricsRatio;
						}
						if (isPseudoItalic){
							tprm.textMatrix.setValues(1.0,0.0
													 ,italicRatio,1.0
													 ,-italicRatio * pvCurY,0.0);
						}else{
							tprm.textMatrix.setValues(1.0,0.0
													 ,0.0,1.0
													 ,0.0,0.0);
						}
					}else{
						// 半角は横倒しに回転
						py = pvCurY + charHeightMax / gCommon.metricsRatio;
						// The translation px − py, px + py is chosen so that, once changePDFMatrix
						// adds (px, py), the final translation is exactly (px, py): e = py·1 + (px
						// − py) = px and f = −px + (px + py) = py. The italic form with −0.2 and
						// 1.2·py cancels the same way.
						if (isPseudoItalic){
							tprm.textMatrix.setValues(0.0,-1.0
													 ,1.0,-italicRatio
													 ,px - py,px + 1.2f * py);
						}else{
							tprm.textMatrix.setValues(0.0,-1.0
													 ,1.0,0.0
													 ,px - py,px + py);
						}
					}
					// Pre-multiplies the translation (px, py); for upright characters this yields
					// (1, 0, 0, 1, px, py).
					changePDFMatrix(tprm.textMatrix,1.0,0.0,0.0,1.0,px,py);
					tprm.charWidth = charWidth;
					tprm.charHeight = charHeight;
					if (!isRotatable){
						prevAdvance = charHeight;
					}else{
						prevAdvance = charWidth;
					}
	    		}
			}
	    	// 固定ピッチのセット
		    if ((isBold1
			 || isPseudoBold)
		    &&  hanCount > 0){
		    	// Bold text with any half-width character reaches drawOneStringSub as its
		    	// endIsZeroWidth flag, which makes it write one character at a time.
		    	useSpacingForFixedSpace = true;
		    }
			// Each pass is written immediately, so shadows precede the body in the stream.
			drawOneString(param,realIndex, x,y,af,rotationAngle
						 ,isBold1,isPseudoBold,isFixedSpaceZen,isFixedSpaceHan
						 ,zenCount,hanCount,alignmentMode1
						 ,gCommon.metricsRatio,hasSpace,useSpacingForFixedSpace
						 ,zenSpacingDiffers,hanSpacingDiffers);
		}
		// Closes the text object and any rotation save; the shared text flip stays open for later
		// text.
		if (textHeaderIssued){
			appendPDFOperator_ET();
			if (textRotationCMIssued){
				appendPDFOperator_Q();
				textRotationCMIssued = false;
			}
			textHeaderIssued = false;
		}
		decimalFormat = decimalFormatDefault;
	}
	private boolean isSpace(char c){
		if (c == ' '){
			return true;
		}
		return false;
	}
	/**
	 * Marks leading spaces skip, and trailing spaces skip and endSkip. The backward scan stops at
	 * a non-space or at an entry already marked skip. Returns true when both scans found a
	 * non-space: for '  ab ', the first two characters and the last one are marked.
	 */
	private boolean cutExtraSpace(TextParam[] a,int size){
		int i = -1,j = -1;
		TextParam px;
		for(int k = 0;k < size;k++){
			px = a[k];
			if (!isSpace(px.character)){
				i = k;
				break;
			}
			px.skip = true;
		}
		for(int k = (size-1);k >= 0;k--){
			px = a[k];
			if (px.skip){
				break;
			}
			if (!isSpace(px.character)){
				j = k;
				break;
			}
			px.skip = true;
			px.endSkip = true;
		}
		if (i >= 0
		&&  j >= 0){
			return true;
		}
		return false;
	}
	/**
	 * When half-width characters exist, spaces are trimmed by cutExtraSpace and nothing is drawn
	 * if no non-space remains. The rest is split into runs of equal widthType. Full-width runs (1
	 * or 2) go through drawOneStringZen and half-width runs through drawOneStringHan.
	 */
	private void drawOneString(TextParam[] a,int size
							  ,double left,double base,AffineTransform af,double rotateAngle
							  ,boolean fakeBoldChar,boolean fakeBoldSize
							  ,boolean fixedSpaceZen,boolean fixedSpaceHan
							  ,int zenCount,int hanCount
							  ,int alignmentMode,double zoomrate
							  ,boolean hasSpace,boolean useSpacing
							  ,boolean checkFull,boolean checkSpace){
		// 空行対応 
		if (hanCount > 0
		&& !cutExtraSpace(a,size)){
			return;
		}
		// 同じ幅種別の文字が続く範囲ごとに描画
		int from  = 0;
		int to;
		while(from < size){
			int widthType = a[from].widthType;
			to = from;
			while(to < (size-1) && a[to+1].widthType == widthType){
				to++;
			}
			if (widthType != 0){
				drawOneStringZen(a,from,to,left,base,af,rotateAngle
								,fakeBoldChar,fakeBoldSize
								,fixedSpaceZen,fixedSpaceHan
								,alignmentMode,zoomrate
								,hasSpace,useSpacing
								,checkFull);
			}else{
				drawOneStringHan(a,from,to,left,base,af,rotateAngle
								,fakeBoldChar,fakeBoldSize
								,fixedSpaceZen,fixedSpaceHan
								,alignmentMode,zoomrate
								,hasSpace,useSpacing
								,checkSpace);
			}
			from = to + 1;
		}

	}
	/**
	 * Full-width runs split on the ideographic space U+3000 when checkSpace is set.
	 */
	private void drawOneStringZen(TextParam[] a,int from,int to
								,double left,double base,AffineTransform at,double rotateAngle
								,boolean fakeBoldChar,boolean fakeBoldSize
								,boolean fixedSpaceZen,boolean fixedSpaceHan
								,int alignmentMode,double zoomrate
								,boolean hasSpace,boolean useSpacing
								,boolean checkSpace){
		this.drawOneStringWithCheckingSpace(a,from,to,left,base,at,rotateAngle
										   ,fakeBoldChar,fakeBoldSize
										   ,fixedSpaceZen,fixedSpaceHan
										   ,alignmentMode,zoomrate
										   ,hasSpace,useSpacing
										   ,'　',fixedSpaceZen
										   ,checkSpace);
	}
	/**
	 * Half-width runs split on the ASCII space when checkSpace is set.
	 */
	private void drawOneStringHan(TextParam[] a,int from,int to
								,double left,double base,AffineTransform at,double rotateAngle
								,boolean fakeBoldChar,boolean fakeBoldSize
								,boolean fixedSpaceZen,boolean fixedSpaceHan
								,int alignmentMode,double zoomrate
								,boolean hasSpace,boolean useSpacing
								,boolean checkSpace){
		this.drawOneStringWithCheckingSpace(a,from,to,left,base,at,rotateAngle
										   ,fakeBoldChar,fakeBoldSize
										   ,fixedSpaceZen,fixedSpaceHan
										   ,alignmentMode,zoomrate
										   ,hasSpace,useSpacing
										   ,' ',fixedSpaceHan
										   ,checkSpace);
	}
	/**
	 * With checkSpace false, the whole range goes to drawOneStringSub at once. Otherwise it is
	 * split into maximal runs of the horizon character and runs of anything else, each drawn
	 * separately: 'ab  c' split on ' ' gives 'ab', '  ' and 'c'.
	 */
	private void drawOneStringWithCheckingSpace(TextParam[] a,int from,int to
								,double left,double base,AffineTransform at,double rotateAngle
								,boolean fakeBoldChar,boolean fakeBoldSize
								,boolean fixedSpaceZen,boolean fixedSpaceHan
								,int alignmentMode,double zoomrate
								,boolean hasSpace,boolean useSpacing
								,char horizon,boolean fix
								,boolean checkSpace){
		if (!checkSpace){
			drawOneStringSub(a,from,to,left,base,at,rotateAngle
							,fakeBoldChar,fakeBoldSize
							,fixedSpaceZen,fixedSpaceHan
							,alignmentMode,zoomrate
							,hasSpace,useSpacing
							,checkSpace);
		}else{
			// 空白の連続とそれ以外の連続に分けて描画
			int inner;
			for(int i = from;i <= to;i = inner + 1){
				TextParam px;
				inner = i;
				px = a[i];
				if (px.character == horizon){
					for(;inner < to;inner++){
						px = a[inner+1];
						if (px.character != horizon){
							break;
						}
					}
				}else{
					for(;inner < to;inner++){
						px = a[inner+1];
						if (px.character == horizon){
							break;
						}
					}
				}
				drawOneStringSub(a,i,inner,left,base,at,rotateAngle
								,fakeBoldChar,fakeBoldSize
								,fixedSpaceZen,fixedSpaceHan
								,alignmentMode,zoomrate
								,hasSpace,useSpacing
								,checkSpace);
			}
		}
	}

	/**
	 * Parameters arrive by position. widthAdjust and forceExtraAdjust carry the bold and
	 * bold-emulation flags, and onlyOneAdjust and ignoreAlign the two fixed-pitch flags. align is
	 * the direction and docZoomRate is metricsRatio. adjust is the has-space flag, endIsZeroWidth
	 * the one-by-one request and lastIsZeroWidth the split-on-space flag. A first scan decides
	 * whether the range can be written as one string; a second writes state changes, positions and
	 * glyphs.
	 */
	private void drawOneStringSub(TextParam[] params,
			int start,
			int end,
			double rotationOrigX,
			double rotationOrigY,
			AffineTransform af,
			double rotation,
			boolean widthAdjust,
			boolean forceExtraAdjust,
			boolean onlyOneAdjust,
			boolean ignoreAlign,
			int align,
			double docZoomRate,
			boolean adjust,
			boolean endIsZeroWidth,
			boolean lastIsZeroWidth){


		int i;
		double prevCharSpacing = 0;
		// true when the whole range can be written as a single text run
		boolean firstJobFinished = true;

		// A one-by-one request skips the scan. Otherwise firstJobFinished stays true only if every
		// character shares colours, line attributes, font, scale and rendering mode, none needs
		// embedding or its own width in a non-embedded font, and, in vertical text, all are
		// half-width.
		if(endIsZeroWidth){
			firstJobFinished = false;
		}

		if(firstJobFinished){

			curState.clear();

			for(i = start; i <= end; i++){
				TextParam param = params[i];

				if(param.widthType != 0 && align != 0){
					firstJobFinished = false;
					break;
				}


				if(param.emFont.isEmbed() == false &&
						(
								param.emFont.needEmbed(param.character) ||
								param.emFont.needEveryCharWidth(param.character)
								)){
					firstJobFinished = false;
					break;
				}



				// An attribute is compared only when both the scan state and the character have it
				// set; the first character that sets it records it.
				if(curState.rg_colorIsSet){
					if(param.rg_colorIsSet){
						if(curState.rg_colorIsRGB != param.rg_colorIsRGB ||
								curState.rg_rgbColor.equals(param.rg_rgbColor) == false ||
								stringIsSame(curState.rg_patternName, param.rg_patternName) == false){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.rg_colorIsSet){
						curState.rg_colorIsSet = param.rg_colorIsSet;
						curState.rg_colorIsRGB = param.rg_colorIsRGB;
						param.rg_rgbColor.copyTo(curState.rg_rgbColor);
						curState.rg_patternName = copyString(param.rg_patternName);
					}
				}

				if(curState.RG_colorIsSet){
					if(param.RG_colorIsSet){
						if(curState.RG_colorIsRGB != param.RG_colorIsRGB ||
								curState.RG_rgbColor.equals(param.RG_rgbColor) == false ||
								stringIsSame(curState.RG_patternName, param.RG_patternName) == false){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.RG_colorIsSet){
						curState.RG_colorIsSet = param.RG_colorIsSet;
						curState.RG_colorIsRGB = param.RG_colorIsRGB;
						param.RG_rgbColor.copyTo(curState.RG_rgbColor);
						curState.RG_patternName = copyString(param.RG_patternName);
					}
				}

				if(curState.dashIsSet == false && param.dashIsSet){
					curState.dashIsSet = param.dashIsSet;
				}


				if(curState.lineWidthIsSet){
					if(param.lineWidthIsSet){
						if(curState.lineWidth != param.lineWidth){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.lineWidthIsSet){
						curState.lineWidthIsSet = param.lineWidthIsSet;
						curState.lineWidth = param.lineWidth;
					}
				}


				if(curState.lineCapIsSet){
					if(param.lineCapIsSet){
						if(curState.lineCap != param.lineCap){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.lineCapIsSet){
						curState.lineCapIsSet = param.lineCapIsSet;
						curState.lineCap = param.lineCap;
					}
				}


				if(curState.lineJoinIsSet){
					if(param.lineJoinIsSet){
						if(curState.lineJoin != param.lineJoin){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.lineJoinIsSet){
						curState.lineJoinIsSet = param.lineJoinIsSet;
						curState.lineJoin = param.lineJoin;
					}
				}


				if(curState.fontIsSet){
					if(param.fontIsSet){
						if(stringIsSame(curState.fontName, param.fontName) == false ||
								curState.fontSize != param.fontSize){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.fontIsSet){
						curState.fontIsSet = param.fontIsSet;
						curState.fontName = copyString(param.fontName);
						curState.fontSize = param.fontSize;
						curState.emFont = param.emFont;
					}
				}



				if(curState.textScaleIsSet){
					if(param.textScaleIsSet){
						if(curState.textScale != param.textScale){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.textScaleIsSet){
						curState.textScaleIsSet = param.textScaleIsSet;
						curState.textScale = param.textScale;
					}
				}


				if(curState.textRenderingModeIsSet){
					if(param.textRenderingModeIsSet){
						if(curState.textRenderingMode != param.textRenderingMode){
							firstJobFinished = false;
							break;
						}
					}
				}else{
					if(param.textRenderingModeIsSet){
						curState.textRenderingModeIsSet = param.textRenderingModeIsSet;
						curState.textRenderingMode = param.textRenderingMode;
					}
				}

			}

		}


		// The scan used curState as scratch, so it is cleared before the writing loop tracks what
		// has actually been written.
		curState.clear();

		for(i = start; i <= end; i++){
			TextParam param = params[i];

			if(param.skip) continue;

			boolean rg_colorChanged = false;
			boolean RG_colorChanged = false;
			boolean dashChanged = false;
			boolean widthChanged = false;
			boolean capChanged = false;
			boolean joinChanged = false;
			boolean fontChanged = false;
			boolean scaleChanged = false;
			boolean renderingModeChanged = false;
			boolean newLine = false;

			// A change is a switch between RGB and pattern, a different RGB value or a different
			// pattern name; an attribute the character leaves unset never counts as a change.
			if(curState.rg_colorIsSet){
				if(param.rg_colorIsSet){
					if(curState.rg_colorIsRGB){
						if(param.rg_colorIsRGB){
							if(curState.rg_rgbColor.equals(param.rg_rgbColor) == false){
								rg_colorChanged = true;
							}
						}else{
							rg_colorChanged = true;
						}
					}else{
						if(param.rg_colorIsRGB){
							rg_colorChanged = true;
						}else{

							if(curState.rg_patternName.equals(param.rg_patternName) == false){
								rg_colorChanged = true;
							}
						}
					}
				}
			}else{
				if(param.rg_colorIsSet){
					rg_colorChanged = true;
				}
			}


			if(curState.RG_colorIsSet){
				if(param.RG_colorIsSet){
					if(curState.RG_colorIsRGB){
						if(param.RG_colorIsRGB){
							if(curState.RG_rgbColor.equals(param.RG_rgbColor) == false){
								RG_colorChanged = true;
							}
						}else{
							RG_colorChanged = true;
						}
					}else{
						if(param.RG_colorIsRGB){
							RG_colorChanged = true;
						}else{

							if(curState.RG_patternName.equals(param.RG_patternName) == false){
								RG_colorChanged = true;
							}
						}
					}
				}
			}else{
				if(param.RG_colorIsSet){
					RG_colorChanged = true;
				}
			}


			// Dash is only ever reset to solid, once per range.
			if(curState.dashIsSet == false && param.dashIsSet){
				dashChanged = true;
			}


			if(curState.lineWidthIsSet){
				if(param.lineWidthIsSet){
					if(curState.lineWidth != param.lineWidth){
						widthChanged = true;
					}
				}
			}else{
				if(param.lineWidthIsSet){
					widthChanged = true;
				}
			}


			if(curState.lineCapIsSet){
				if(param.lineCapIsSet){
					if(curState.lineCap != param.lineCap){
						capChanged = true;
					}
				}
			}else{
				if(param.lineCapIsSet){
					capChanged = true;
				}
			}


			if(curState.lineJoinIsSet){
				if(param.lineJoinIsSet){
					if(curState.lineJoin != param.lineJoin){
						joinChanged = true;
					}
				}
			}else{
				if(param.lineJoinIsSet){
					joinChanged = true;
				}
			}


			if(curState.fontIsSet){
				if(param.fontIsSet){
					if(stringIsSame(curState.fontName, param.fontName) == false ||
							curState.fontSize != param.fontSize){
						fontChanged = true;
					}
				}
			}else{
				if(param.fontIsSet){
					fontChanged = true;
				}
			}



			if(curState.textScaleIsSet){
				if(param.textScaleIsSet){
					if(curState.textScale != param.textScale){
						scaleChanged = true;
					}
				}
			}else{
				if(param.textScaleIsSet){
					scaleChanged = true;
				}
			}


			if(curState.textRenderingModeIsSet){
				if(param.textRenderingModeIsSet){
					if(curState.textRenderingMode != param.textRenderingMode){
						renderingModeChanged = true;
					}
				}
			}else{
				if(param.textRenderingModeIsSet){
					renderingModeChanged = true;
				}
			}



			if(rg_colorChanged){
				if(param.rg_colorIsRGB){
					appendPDFOperator_rg(param.rg_rgbColor);
					param.rg_rgbColor.copyTo(curState.rg_rgbColor);
				}else{
					appendPDFOperator_Pattern_cs_name_scn(param.rg_patternName);
					curState.rg_patternName = param.rg_patternName;
				}
				curState.rg_colorIsSet = true;
				curState.rg_colorIsRGB = param.rg_colorIsRGB;
			}


			if(RG_colorChanged){
				if(param.RG_colorIsRGB){
					appendPDFOperator_RG(param.RG_rgbColor);
					param.RG_rgbColor.copyTo(curState.RG_rgbColor);
				}else{
					appendPDFOperator_Pattern_CS_name_SCN(param.RG_patternName);
					curState.RG_patternName = param.RG_patternName;
				}
				curState.RG_colorIsSet = true;
				curState.RG_colorIsRGB = param.RG_colorIsRGB;
			}


			if(dashChanged){

				float[] noPattern = null;
				appendPDFOperator_d(noPattern, 0.0);
				curState.dashIsSet = true;
			}


			if(widthChanged){
				appendPDFOperator_w(param.lineWidth);
				curState.lineWidthIsSet = true;
				curState.lineWidth = param.lineWidth;
			}


			if(capChanged){
				appendPDFOperator_J(param.lineCap);
				curState.lineCapIsSet = true;
				curState.lineCap = param.lineCap;
			}


			if(joinChanged){
				appendPDFOperator_j(param.lineJoin);
				curState.lineJoinIsSet = true;
				curState.lineJoin = param.lineJoin;
			}


			if(fontChanged){
				appendPDFOperator_Tf(param.fontName, param.fontSize);
				curState.fontIsSet = true;
				curState.fontName = param.fontName;
				curState.fontSize = param.fontSize;
				curState.emFont = param.emFont;
			}


			if(scaleChanged){

				appendPDFOperator_Tz(param.textScale);
				curState.textScaleIsSet = true;
				curState.textScale = param.textScale;
			}


			// setTextRenderingMode handles the negative bold code by widening the line first.
			if(renderingModeChanged){
				setTextRenderingMode(param.textRenderingMode);
				curState.textRenderingModeIsSet = true;
				curState.textRenderingMode = param.textRenderingMode;
			}




			// Character spacing is written only for a single-string range. Bold ranges starting
			// with full-width characters (1 or 2), or half-width ones under the conditions below,
			// get an extra Tc of fontSize / (docZoomRate·100), halved for widthType 2 when
			// onlyOneAdjust is false: size 12 and ratio 1 give 0.12, or 0.06.
			if(firstJobFinished){

				boolean tcIssued = false;
				double singleAdvance = 0.0D;
				boolean issueTc = false;
				if(widthAdjust || forceExtraAdjust){
					if(params[start].widthType == 2){

						issueTc = true;
					}else if(params[start].widthType == 1){

						issueTc = true;
					}else if(params[start].widthType == 0){
						if(params[0].widthType == 0){
							if(lastIsZeroWidth){
								issueTc = true;
							}
						}else{
							if(onlyOneAdjust == false){
								issueTc = true;
							}
						}
					}
				}

				if(issueTc && param.fontIsSet){
					singleAdvance = (param.fontSize) / (docZoomRate * 100.0D);

					if(param.widthType == 2 && onlyOneAdjust == false){
						singleAdvance /= 2.0D;
					}

					if(singleAdvance != prevCharSpacing){

						if(param.charSpacing == 0){
							appendPDFOperator_Tc(singleAdvance);
							tcIssued = true;
						}

						prevCharSpacing = singleAdvance;
					}
				}

				// The spacing is converted to text space by dividing by docZoomRate and scaleX and
				// multiplying by scaleY. The bold extra is added, and the extra is subtracted
				// again when adjust is set and the text starts half-width. Spacing 2, ratio 1,
				// unit scales and extra 0.12 give 2.12.
				if(param.charSpacing != 0){

					double dval = (param.charSpacing / docZoomRate / param.scaleX * param.scaleY);

					if(prevCharSpacing != 0){
						dval += prevCharSpacing;
					}

					if(adjust && params[0].widthType == 0){
						dval -= singleAdvance;
					}
					appendPDFOperator_Tc(dval);
					tcIssued = true;
				}

				// Without either adjustment, Tc goes back to 0; the cache drops the write if 0 is
				// already in force.
				if(tcIssued == false){
					appendPDFOperator_Tc(0);
				}

			}






			// The first drawn character opens the text context: the shared y-flip q/cm if not
			// already open, a rotation q/cm for a non-zero angle, and then BT.
			if(textHeaderIssued == false){
				if(textCMIssued == false){
					appendPDFOperator_q();
					// On top of the page cm from new_Constructor this gives x_pdf = x + xInit and
					// y_pdf = y − yInit, so text uses y-up coordinates measured from the page
					// bottom.
					appendPDFOperator_cm(1.0D, 0.0D, 0.0D, -1.0D, 0.0D,
							pageHeight);
					textCMIssued = true;
				}

				if(rotation != 0.0D){

					// The rotation centre is (rotationOrigX, pageHeight − rotationOrigY), the text
					// origin in the flipped system.
					AffineTransform cTrans = AffineTransform.getRotateInstance(Math.toRadians(rotation), rotationOrigX, pageHeight - rotationOrigY);

					appendPDFOperator_q();
					textRotationCMIssued = true;

					appendPDFOperator_cm(cTrans.getScaleX(),
							cTrans.getShearY(),
							cTrans.getShearX(),
							cTrans.getScaleY(),
							cTrans.getTranslateX(),
							cTrans.getTranslateY());
				}

				appendPDFOperator_BT();
				textHeaderIssued = true;
			}






			boolean printFinished = false;

			// When only the translation differs from the current text matrix, the move is written
			// relatively with Td or TL instead of a full Tm.
			if(param.textMatrix.equalsABCD(textMatrix)){
				double xIncr = param.textMatrix.e - textMatrix.e;
				double yIncr = param.textMatrix.f - textMatrix.f;

				// With an identity linear part, the deltas are written directly; a zero x delta
				// uses TL so that the string can be shown with the ' operator.
				if(param.textMatrix.isMoveOnly()){
					if(xIncr == 0){
						appendPDFOperator_TL(yIncr);

						newLine = true;
					}else{
						appendPDFOperator_Td(xIncr, yIncr);
					}

					printFinished = true;

				}else{

					// Only b and c of the current matrix are used: the page delta is taken into
					// text space through the inverse of (0, b, c, 0). For the rotated (0, −1, 1,
					// 0), x becomes −yIncr and y becomes xIncr, so a move straight down by 10
					// gives '10 0 Td'.
					pdfMatrixTmp.a = 0;
					pdfMatrixTmp.b = textMatrix.b;
					pdfMatrixTmp.c = textMatrix.c;
					pdfMatrixTmp.d = 0;
					pdfMatrixTmp.e = 0;
					pdfMatrixTmp.f = 0;

					if(calcInverseMatrix(pdfMatrixTmp)){

						double tpdfX = calcPDFCoordinatesX(xIncr, yIncr,
								pdfMatrixTmp);
						double tpdfY = calcPDFCoordinatesY(xIncr, yIncr,
								pdfMatrixTmp);

						if(tpdfX == 0.0D){

							appendPDFOperator_TL(tpdfY);

							newLine = true;
						}else{

							appendPDFOperator_Td(tpdfX, tpdfY);
						}

						printFinished = true;

					}else if(param.textMatrix.a == 1.0D &&
							param.textMatrix.b == 0.0D &&
							param.textMatrix.d == 1.0D){

						// Reached when that inverse fails because b or c is 0, and only for
						// upright matrices (1, 0, c, 1). A Td moves x by tx + ty·c, so tx = xIncr
						// − yIncr·c cancels the italic shear. Other matrices fall through to Tm.
						xIncr -= (yIncr * param.textMatrix.c);

						if(xIncr == 0.0D){
							appendPDFOperator_TL(yIncr);

							newLine = true;
						}else{
							appendPDFOperator_Td(xIncr, yIncr);
						}

						printFinished = true;
					}
				}
			}


			if(printFinished ==  false){
				appendPDFOperator_Tm(param.textMatrix);
			}

			// The mirror now equals the matrix the viewer holds, so the next delta is measured
			// from this character.
			param.textMatrix.copyTo(textMatrix);

			if(firstJobFinished){

				// Pending operators are flushed before the glyph bytes go straight to output
				// through the driver, which keeps the stream in order.
				appendLParenthesis();
				flushOutput(output);

				// The single-string case writes every character from here to the end of the range,
				// stopping at the first trailing-space entry, and then leaves the loop; the viewer
				// advances between glyphs itself.
				for(int j = i; j <= end; j++){
					TextParam paramSub = params[j];

					if(paramSub.endSkip) break;

					// An encoding failure is printed and that character is left out; the string is
					// still closed.
					try {
						pdfDriver.AppendStreamData(paramSub.emFont.getEncodeData(paramSub.character), output);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				if(newLine){
					appendPDFOperator_Quote();
				}else{
					appendPDFOperator_Tj();
				}

				break;

			}


			appendLParenthesis();
			flushOutput(output);

			try {
				pdfDriver.AppendStreamData(param.emFont.getEncodeData(param.character), output);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(newLine){
				appendPDFOperator_Quote();
			}else{
				appendPDFOperator_Tj();
			}

		}



		// Flushes whatever remains after the loop, including when every character was skipped.
		flushOutput(output);
	}

	/**
	 * Closes the shared text flip with Q when it is open. It runs before every non-text operation
	 * and every buffer switch, so those work in the page coordinate system.
	 */
	private void clearTextCM(){
		if(textCMIssued){
			appendPDFOperator_Q();
			textCMIssued = false;
		}
	}

    /**
     * Text path used by drawText. For each shadow pass and the final pass, textParam2ac holds the
     * pass's colours and line attributes, and each character gets a TextParam with font, scale,
     * rendering mode, spacing, width class and text matrix. drawOneString2 then writes them in
     * runs. Horizontal text (direction 0) advances right along one baseline; vertical text (1)
     * walks down a column, placing small kana, commas and rotated characters separately.
     */
    protected void new_drawText_optimized2(double x, double y, int textType, double fontSize, double widthScale,
            double heightScale, String fullFamily, String halfFamily, String fullFontName, String halfFontName,
            FontMetrics fullMetrics, FontMetrics halfMetrics, FontMetrics rotatedFullMetrics,
            FontMetrics rotatedHalfMetrics, boolean fullProportional, boolean halfProportional, double metricsScale,
            double charSpacing, boolean bold, boolean italic, boolean outline, double lineWidth, boolean shadow,
            int direction, double angle, File imageFile, String text, Color color, boolean gradation,
            int gradationType, Color gradationColor1, Color gradationColor2, Color shadowColor, double textWidth,
            double textHeight, String fieldName) {
        boolean boldEmulation = false;
        int boldStyle = bold ? 1 : 0;
        int italicStyle = italic ? 1 : 0;
        // Tz as a percentage: widthScale 1 and heightScale 2 give 50, halving the glyph width.
        double textScale = widthScale / heightScale * 100.0;
        double scaledFontSize = fontSize * heightScale;
        double red = color.getRed() / 255.0;
        double green = color.getGreen() / 255.0;
        double blue = color.getBlue() / 255.0;
        // When the driver asks for document info, the text field position is recorded both in
        // points and in the original units.
        if (pdfDriver.isOutputDocInfo()) {
            pdfDriver.addTextFieldInfo(text, new Point2D.Double(pdfDriver.dotToPoint(x), pdfDriver.dotToPoint(y)), true,
                    new Point2D.Double(x, y));
        }
        // Both flags are per call. textCMIssued is not reset, so a text flip left open by an
        // earlier call is reused.
        textHeaderIssued = false;
        textRotationCMIssued = false;
        int shadowDepth = 0;
        double shadowRed = 0.0;
        double shadowGreen = 0.0;
        double shadowBlue = 0.0;
        if (shadow) {
            // One shadow pass per tenth of the scaled size, rounded: size 24 gives 2 passes, drawn
            // 4 and 2 units away before the body.
            shadowDepth = (int) (scaledFontSize * 0.1 + 0.5);
            shadowRed = shadowColor.getRed() / 255.0;
            shadowGreen = shadowColor.getGreen() / 255.0;
            shadowBlue = shadowColor.getBlue() / 255.0;
        }
        AffineTransform transform = new AffineTransform(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
        // The rotation centre is the text origin in scaled y-up units. This transform only shapes
        // the gradient and image pattern areas; drawOneStringSub2 writes its own rotation cm.
        if (angle != 0.0) {
            transform = AffineTransform.getRotateInstance(Math.toRadians(angle), x * gCommon.metricsRatio,
                    (pageHeight - y) * gCommon.metricsRatio);
        }
        // Rotated text writes four fraction digits instead of two; the default is restored at the
        // end of the call.
        if (angle != 0.0) {
            decimalFormat = decimalFormat1;
        } else {
            decimalFormat = decimalFormat2;
        }
        Rectangle2D.Double textBounds;
        // Bounds are in scaled y-up units: horizontal text extends right of x, vertical text to
        // its left, and both hang textHeight below the top edge.
        if (direction == 0) {
            textBounds = new Rectangle2D.Double(x * gCommon.metricsRatio,
                    (pageHeight - y) * gCommon.metricsRatio - textHeight, textWidth, textHeight);
        } else {
            textBounds = new Rectangle2D.Double(x * gCommon.metricsRatio - textWidth,
                    (pageHeight - y) * gCommon.metricsRatio - textHeight, textWidth, textHeight);
        }
        String shadingPattern = null;
        String imagePattern = null;
        // A gradation takes precedence. An image pattern is only made for outline text with a
        // non-empty image file; File.length() is the file's size in bytes, so a missing or empty
        // file makes none.
        if (gradation) {
            shadingPattern = makeTextShadingPattern(textBounds, transform, scaledFontSize, direction, gradationColor1,
                    gradationColor2, gradationType);
        } else if (outline && imageFile != null && imageFile.length() > 0L) {
            imagePattern = makeTextImagePattern(imageFile, textBounds, transform);
        }
        // Metrics are divided by metricsScale to get drawing units; charHeight is the default
        // vertical advance.
        double ascent = fullMetrics.getAscent() / metricsScale;
        double descent = fullMetrics.getDescent() / metricsScale;
        double maxAdvance = fullMetrics.getMaxAdvance() / metricsScale;
        double charHeight = ascent + descent;
        double rotatedFullAscent;
        double rotatedHalfAscent;
        double verticalDescent;
        double columnWidth;
        double dimensionScale;
        double startX;
        double topAscent;
        // Vertical: columnWidth is the wider of the full-width advance and the descent plus the
        // rotated half-width ascent, and the column starts that far left of x. When both rotated
        // metrics are the same object, the full-width ascent is reused.
        if (direction == 1) {
            rotatedFullAscent = rotatedFullMetrics.getAscent() / metricsScale;
            rotatedHalfAscent = rotatedFullMetrics == rotatedHalfMetrics ? rotatedFullAscent
                    : rotatedHalfMetrics.getAscent() / metricsScale;
            verticalDescent = descent;
            columnWidth = Math.max(maxAdvance, verticalDescent + rotatedHalfAscent);
            dimensionScale = 1.0 / metricsScale;
            startX = x - columnWidth / gCommon.metricsRatio;
            topAscent = ascent;
        } else {
            startX = x;
            // Horizontal: when the two fonts' metrics differ, the first baseline drops by the
            // taller of their ascents.
            if (halfMetrics != fullMetrics) {
                topAscent = Math.max(ascent, halfMetrics.getAscent() / metricsScale);
            } else {
                topAscent = ascent;
            }
            dimensionScale = 0.0;
            columnWidth = 0.0;
            verticalDescent = 0.0;
            rotatedHalfAscent = 0.0;
            rotatedFullAscent = 0.0;
        }
        double ascentOffset = topAscent / gCommon.metricsRatio;
        // Baseline of the first line in y-up page units: pageHeight 800, y 100, ascent 10 and
        // metricsRatio 1 give 690.
        double startY = pageHeight - y - ascentOffset;
        SpecialVerticalCharDimension smallKanaDimension = null;
        SpecialVerticalCharDimension commaPeriodDimension = null;
        double posX = 0.0;
        double posY = 0.0;
        double columnX = 0.0;
        double columnY = 0.0;
        int length = text.length();
        TextParam[] params = new TextParam[length];
        boolean containsBlank = false;
        boolean forceOneByOne = false;
        // 固定ピッチ時の文字幅キャッシュ（未計測は負の値）
        double fullWidthCache = -1.0;
        double halfWidthCache = -1.0;
        double rotatedFullWidthCache = -1.0;
        double rotatedHalfWidthCache = -1.0;
        // Advance of the previous character down the column, used to step the next one.
        double previousAdvance = 0.0;
        // Font size for Tf in text space, the same for every upright character.
        double pdfFontSize = scaledFontSize / gCommon.metricsRatio;
        UnicodeCharacter unicodeCharacter = gCommon.getUnicodeCharacter();
        if (curState == null) {
            curState = new TextParam();
        }
        // 影の段数分ずらして描画し、最後(pass == 0)に本体を描画する
        for (int pass = shadowDepth; pass >= 0; pass--) {
            if (direction == 0) {
                posX = startX;
                posY = startY;
            } else {
                columnX = startX;
                columnY = startY;
            }
            if (pass > 0) {
                // Shadow offsets are 2 units per pass: down and right for horizontal text, down
                // and left for vertical text.
                double shadowOffsetX = direction == 0 ? 2.0 * pass : -2.0 * pass;
                double shadowOffsetY = -2.0 * pass;
                if (direction == 0) {
                    posX += shadowOffsetX;
                    posY += shadowOffsetY;
                } else {
                    columnX += shadowOffsetX;
                    columnY += shadowOffsetY;
                }
            }
            // textParam2ac is rebuilt for each pass: the shadow colour on shadow passes, otherwise
            // the gradation pattern or the text colour.
            if (textParam2ac == null) {
                textParam2ac = new TextParam2AllCommon();
            } else {
                textParam2ac.clear();
            }
            if (pass > 0) {
                textParam2ac.rg_colorIsSet = true;
                textParam2ac.rg_colorIsRGB = true;
                textParam2ac.rg_rgbColor.setValues(shadowRed, shadowGreen, shadowBlue);
            } else {
                if (gradation) {
                    // Outline text keeps the gradation on the stroke only; its fill is set below.
                    if (!outline) {
                        textParam2ac.rg_colorIsSet = true;
                        textParam2ac.rg_colorIsRGB = false;
                        textParam2ac.rg_patternName = shadingPattern;
                    }
                    textParam2ac.RG_colorIsSet = true;
                    textParam2ac.RG_colorIsRGB = false;
                    textParam2ac.RG_patternName = shadingPattern;
                } else {
                    textParam2ac.rg_colorIsSet = true;
                    textParam2ac.rg_colorIsRGB = true;
                    textParam2ac.rg_rgbColor.setValues(red, green, blue);
                    textParam2ac.RG_colorIsSet = true;
                    textParam2ac.RG_colorIsRGB = true;
                    textParam2ac.RG_rgbColor.setValues(red, green, blue);
                }
                // Outline fills come from the image pattern when there is one and no gradation.
                // Otherwise the fill is white, with the RGB flag already true from clear or the
                // branch above.
                if (outline) {
                    if (!gradation && imagePattern != null) {
                        textParam2ac.rg_colorIsSet = true;
                        textParam2ac.rg_colorIsRGB = false;
                        textParam2ac.rg_patternName = imagePattern;
                    } else {
                        textParam2ac.rg_colorIsSet = true;
                        textParam2ac.rg_rgbColor.setValues(1.0, 1.0, 1.0);
                    }
                }
            }
            // Every pass resets the dash to solid; outline text also sets the width, butt cap (0)
            // and miter join (0).
            textParam2ac.dashIsSet = true;
            if (outline) {
                textParam2ac.lineWidthIsSet = true;
                textParam2ac.lineWidth = lineWidth;
                textParam2ac.lineCapIsSet = true;
                textParam2ac.lineCap = 0;
                textParam2ac.lineJoinIsSet = true;
                textParam2ac.lineJoin = 0;
            }
            double advance = 0.0;
            boolean leadingBlanks = true;
            int halfWidthCount = 0;
            // baseSpacing carries the vertical gap decided by the previous character.
            double baseSpacing = charSpacing;
            for (int index = 0; index < length; index++) {
                char ch = text.charAt(index);
                boolean halfWidth = unicodeCharacter.isHalfWidth(ch);
                boolean cjkSpecialHalfWidth = TextUtility.isCJKSpecialHalfWidth(ch);
                double spacing = baseSpacing;
                // Vertical: the spacing used now was chosen by the previous character, and this
                // character sets the gap after it. Full-width text in a fixed-pitch font shared
                // with half-width text doubles it; half-width text restores it. Horizontal:
                // doubling applies to this character's own advance, so 1.5 becomes 3.
                if (direction == 1) {
                    if (!halfWidth) {
                        if (!fullProportional && fullMetrics == halfMetrics) {
                            baseSpacing = charSpacing + charSpacing;
                        }
                    } else {
                        baseSpacing = charSpacing;
                    }
                } else if (!halfWidth && !fullProportional && fullMetrics == halfMetrics) {
                    spacing *= 2.0;
                }
                // Vertical half-width characters and those in TextUtility.strRotateChars are laid
                // on their side.
                boolean rotated = direction == 1 && (halfWidth || TextUtility.strRotateChars.indexOf(ch) != -1);
                // TextParam objects survive between passes. clear resets only the font, scale and
                // rendering fields, so skip and endSkip marks from the first pass stay in place.
                if (params[index] != null) {
                    params[index].clear();
                } else {
                    params[index] = new TextParam();
                }
                TextParam param = params[index];
                param.character = ch;
                param.charSpacing = spacing;
                // 先頭の空白は出力しない
                if (leadingBlanks) {
                    // Leading ASCII spaces are marked skip but still advance the pen, so the first
                    // visible character keeps its position.
                    if (ch == ' ') {
                        param.skip = true;
                    } else {
                        leadingBlanks = false;
                    }
                }
                // Full-width covers everything that is not half-width, plus characters that
                // TextUtility.isCJKSpecialHalfWidth accepts; those use the full-width font with
                // widthType 2.
                boolean fullWidth = !(halfWidth && !cjkSpecialHalfWidth);
                boolean proportional;
                FontMetrics charMetrics;
                String charFontName;
                if (fullWidth) {
                    proportional = fullProportional;
                    charMetrics = rotated ? rotatedFullMetrics : fullMetrics;
                    charFontName = fullFontName;
                    param.widthType = cjkSpecialHalfWidth ? 2 : 1;
                } else {
                    proportional = halfProportional;
                    charMetrics = rotated ? rotatedHalfMetrics : halfMetrics;
                    charFontName = halfFontName;
                    halfWidthCount++;
                    param.widthType = 0;
                }
                // Bold and italic are emulated when requested but the font the driver returns
                // lacks them.
                PDFBasicFont fontObject = pdfDriver.getFontObject(charFontName, ch, boldStyle, italicStyle);
                String aliasName = fontObject.getAliasName();
                boldEmulation = bold && !fontObject.isBold();
                boolean italicEmulation = italic && !fontObject.isItalic();
                // The font's scale factors are only needed to convert a non-zero spacing into Tc.
                if (param.charSpacing != 0.0) {
                    AffineTransform fontTransform = charMetrics.getFont().getTransform();
                    param.scaleX = fontTransform.getScaleX();
                    param.scaleY = fontTransform.getScaleY();
                }
                double charWidth;
                // For fixed pitch, the first measured width is cached. A special half-width
                // character stores twice its width and halves it on reading, so a 6-unit one
                // caches 12 and a later full-width character reads 12.
                if (fullWidth) {
                    if (!fullProportional && rotated && rotatedFullWidthCache >= 0.0) {
                        charWidth = rotatedFullWidthCache;
                        if (cjkSpecialHalfWidth) {
                            charWidth /= 2.0;
                        }
                    } else if (!fullProportional && !rotated && fullWidthCache >= 0.0) {
                        charWidth = fullWidthCache;
                        if (cjkSpecialHalfWidth) {
                            charWidth /= 2.0;
                        }
                    } else {
                        charWidth = charMetrics.charWidth(ch) / metricsScale;
                        if (!fullProportional) {
                            if (rotated) {
                                rotatedFullWidthCache = charWidth;
                                if (cjkSpecialHalfWidth) {
                                    rotatedFullWidthCache *= 2.0;
                                }
                            } else {
                                fullWidthCache = charWidth;
                                if (cjkSpecialHalfWidth) {
                                    fullWidthCache *= 2.0;
                                }
                            }
                        }
                    }
                } else if (!halfProportional && rotated && rotatedHalfWidthCache >= 0.0) {
                    charWidth = rotatedHalfWidthCache;
                } else if (!halfProportional && !rotated && halfWidthCache >= 0.0) {
                    charWidth = halfWidthCache;
                } else {
                    charWidth = charMetrics.charWidth(ch) / metricsScale;
                    if (!halfProportional) {
                        if (rotated) {
                            rotatedHalfWidthCache = charWidth;
                        } else {
                            halfWidthCache = charWidth;
                        }
                    }
                    if (ch == ' ') {
                        containsBlank = true;
                    }
                }
                if (direction == 0) {
                    // 横書き
                    param.fontName = aliasName;
                    param.fontSize = pdfFontSize;
                    param.emFont = fontObject;
                    param.textScale = textScale;
                    param.textRenderingModeIsSet = true;
                    param.textRenderingMode = getTextRenderingMode(pass, outline, shadow, imagePattern, bold,
                            boldEmulation);
                    // The pen moves by the previous character's advance before this one is placed,
                    // so the first character sits at startX.
                    posX += advance;
                    if (italic && italicEmulation) {
                        // 0.20000000298023224 is 0.2F widened to double, the same shear as
                        // ITALIC_RATIO.
                        param.textMatrix.setValues(1.0, 0.0, 0.20000000298023224, 1.0, posX, posY);
                    } else {
                        param.textMatrix.setValues(1.0, 0.0, 0.0, 1.0, posX, posY);
                    }
                    // Advance for the next character in scaled units: width 12, spacing 1 and
                    // metricsRatio 2 give 6.5.
                    advance = (charWidth + spacing) / gCommon.metricsRatio;
                } else {
                    // 縦書き（小書きかな・句読点は位置を補正する）
                    int smallKanaIndex = TextUtility.strSmallKanas.indexOf(ch);
                    // specialIndex is the character's position in TextUtility.strSmallKanas or
                    // strCommaPeriods; each dimension table is measured once per call from the
                    // full-width font.
                    int specialIndex = -1;
                    boolean isSmallKana = smallKanaIndex >= 0;
                    boolean isCommaPeriod = false;
                    if (isSmallKana) {
                        specialIndex = smallKanaIndex;
                        if (smallKanaDimension == null) {
                            smallKanaDimension = new SpecialVerticalCharDimension(fullMetrics.getFont(),
                                    TextUtility.strSmallKanas, true, proportional, dimensionScale);
                        }
                    } else {
                        int commaPeriodIndex = TextUtility.strCommaPeriods.indexOf(ch);
                        isCommaPeriod = commaPeriodIndex >= 0;
                        if (isCommaPeriod) {
                            specialIndex = commaPeriodIndex;
                            if (commaPeriodDimension == null) {
                                commaPeriodDimension = new SpecialVerticalCharDimension(fullMetrics.getFont(),
                                        TextUtility.strCommaPeriods, true, proportional, dimensionScale);
                            }
                        }
                    }
                    double charAdvanceHeight = charHeight;
                    double offsetY;
                    if (!isSmallKana && !isCommaPeriod) {
                        offsetY = 0.0;
                    } else {
                        double specialAscent = isSmallKana ? smallKanaDimension.ascents[specialIndex]
                                : commaPeriodDimension.ascents[specialIndex];
                        if (proportional) {
                            if (isSmallKana) {
                                charAdvanceHeight = smallKanaDimension.pureHeights[specialIndex];
                            } else {
                                charAdvanceHeight = commaPeriodDimension.pureHeights[specialIndex];
                            }
                            if (charAdvanceHeight < charHeight * 0.9) {
                                charAdvanceHeight += charHeight * 0.1;
                            }
                            offsetY = -(specialAscent - ascent);
                        } else if (isSmallKana) {
                            // Fixed pitch: small kana move by half of the ascent plus their
                            // height; commas and periods move by their height.
                            offsetY = -(ascent + smallKanaDimension.pureHeight) / 2.0;
                        } else {
                            offsetY = -commaPeriodDimension.pureHeight;
                        }
                    }
                    double offsetX;
                    // Upright characters are centred in the column: (max(maxAdvance, columnWidth −
                    // verticalDescent) − charWidth) / 2, e.g. (20 − 12) / 2 = 4. Small kana and
                    // commas are pushed toward the right edge, and rotated characters are placed
                    // by their rotated ascent.
                    if (!rotated) {
                        if (isSmallKana) {
                            if (proportional) {
                                offsetX = (Math.max(maxAdvance, columnWidth - verticalDescent)
                                        - smallKanaDimension.widths[specialIndex]) * 3.0 / 4.0;
                            } else {
                                offsetX = Math.max(maxAdvance, columnWidth - verticalDescent)
                                        - smallKanaDimension.width;
                            }
                        } else if (isCommaPeriod) {
                            if (proportional) {
                                offsetX = Math.max(maxAdvance, columnWidth - verticalDescent)
                                        - commaPeriodDimension.width;
                            } else {
                                offsetX = Math.max(maxAdvance, columnWidth - verticalDescent)
                                        - commaPeriodDimension.width;
                            }
                        } else {
                            offsetX = (Math.max(maxAdvance, columnWidth - verticalDescent) - charWidth) / 2.0;
                        }
                    } else if (!halfWidth) {
                        offsetX = Math.max(maxAdvance, columnWidth - verticalDescent) - rotatedFullAscent;
                    } else {
                        offsetX = columnWidth - rotatedHalfAscent;
                    }
                    if (!rotated) {
                        param.fontName = aliasName;
                        param.fontSize = pdfFontSize;
                        param.emFont = fontObject;
                        param.textScale = textScale;
                    } else {
                        param.fontName = aliasName;
                        // Rotated glyphs take widthScale for the size and the inverse ratio for
                        // Tz, because their horizontal axis runs down the page: widthScale 1 and
                        // heightScale 2 give Tz 200.
                        param.fontSize = fontSize * widthScale / gCommon.metricsRatio;
                        param.emFont = fontObject;
                        param.textScale = heightScale / widthScale * 100.0;
                    }
                    param.textRenderingModeIsSet = true;
                    param.textRenderingMode = getTextRenderingMode(pass, outline, shadow, imagePattern, bold,
                            boldEmulation);
                    posX = columnX + offsetX / gCommon.metricsRatio;
                    // Every character after the first steps down by the previous advance plus the
                    // gap chosen before it.
                    if (index > 0) {
                        columnY -= (previousAdvance + spacing) / gCommon.metricsRatio;
                    }
                    if (!rotated) {
                        posY = columnY + offsetY / gCommon.metricsRatio;
                        // Fixed-pitch small kana and commas are measured from the column top, so
                        // they are lowered by the ascent offset.
                        if ((isSmallKana || isCommaPeriod) && !proportional) {
                            posY += ascentOffset;
                        }
                        // The upright italic shear is anchored at columnY: after changePDFMatrix,
                        // the x translation is posX + 0.2·(posY − columnY).
                        if (italic && italicEmulation) {
                            param.textMatrix.setValues(1.0, 0.0, 0.20000000298023224, 1.0,
                                    -0.20000000298023224 * columnY, 0.0);
                        } else {
                            param.textMatrix.setValues(1.0, 0.0, 0.0, 1.0, 0.0, 0.0);
                        }
                    } else {
                        posY = columnY + ascentOffset;
                        // The translation terms are chosen so that changePDFMatrix ends with
                        // exactly (posX, posY): e = posY + (posX − posY) = posX and f = −posX +
                        // (posX + posY) = posY. The italic form with −0.2 and 1.2 cancels the same
                        // way.
                        if (italic && italicEmulation) {
                            param.textMatrix.setValues(0.0, -1.0, 1.0, -0.20000000298023224, posX - posY,
                                    posX + 1.2000000476837158 * posY);
                        } else {
                            param.textMatrix.setValues(0.0, -1.0, 1.0, 0.0, posX - posY, posX + posY);
                        }
                    }
                    // Pre-multiplies the translation, so the upright non-italic matrix ends as (1,
                    // 0, 0, 1, posX, posY).
                    changePDFMatrix(param.textMatrix, 1.0, 0.0, 0.0, 1.0, posX, posY);
                    if (!rotated) {
                        previousAdvance = charAdvanceHeight;
                    } else {
                        previousAdvance = charWidth;
                    }
                }
            }
            // Done once, on the first pass, and only when half-width characters exist. A last
            // entry already marked skip means the text is all leading spaces, and the call returns
            // without drawing.
            if (pass == shadowDepth && halfWidthCount > 0) {
                if (params[length - 1].skip) {
                    return;
                }
                // 末尾の空白は出力しない
                for (int index = length - 1; index >= 0; index--) {
                    TextParam param = params[index];
                    if (param.character != ' ') {
                        break;
                    }
                    param.skip = true;
                    param.endSkip = true;
                }
                // Bold text with half-width characters is written one character at a time.
                if (bold || boldEmulation) {
                    forceOneByOne = true;
                }
            }
            // x and y are handed over for the rotation cm; see drawOneString2 for how the other
            // arguments arrive.
            drawOneString2(params, x, y, transform, angle, bold, boldEmulation, fullProportional, halfProportional,
                    direction, containsBlank, forceOneByOne);
        }
        // Closes the text object and, when opened, the rotation save; the shared text flip stays
        // open for the next text call.
        if (textHeaderIssued) {
            appendPDFOperator_ET();
            if (textRotationCMIssued) {
                appendPDFOperator_Q();
                textRotationCMIssued = false;
            }
            textHeaderIssued = false;
        }
        // Returns number output to two digits for other drawing.
        decimalFormat = decimalFormatDefault;
    }

    /**
     * Receives, by position, the text x and y, the transform, the angle, the bold and
     * bold-emulation flags, the two proportional flags, the direction, the has-space flag and the
     * one-by-one request. It splits params into runs of equal widthType for drawOneStringSub2. It
     * switches to one character at a time when the driver's single-character mode or
     * checkForForceOneByOne asks, and the switch then holds for every later run.
     */
    private void drawOneString2(TextParam[] params, double w_ratio, double h_ratio, AffineTransform at, double rotate, boolean bold,
            boolean textBoldEmulation, boolean doCacheFont, boolean doCacheNStringWidth, int graphicMode, boolean contain_blank,
            boolean forceOneByOne) {
        boolean singlecharacterMode = pdfDriver.getGraphicSinglecharacterMode();
        boolean nonembedFont = false;
        if (singlecharacterMode) {
            forceOneByOne = true;
        }

        // 同じ幅種別の文字が続く範囲ごとに出力する
        int end;
        for (int start = 0; start < params.length; start = end + 1) {
            int current = start;
            int widthType = params[current].widthType;
            if (!forceOneByOne) {
                this.curState.clear();
            }
            // Once any run starts with a non-embedded font whose locale is set and not 'GID', the
            // non-embedded checks apply to all later runs as well.
            if (params[current].emFont.getFontLocale() != null && !params[current].emFont.getFontLocale().equals("GID")
                    && !params[current].emFont.isEmbed()) {
                nonembedFont = true;
            }
            // Extends current to the run's last index; each character checked may turn on
            // one-by-one output, with curState tracking the reference values across the run.
            while (true) {
                if (current >= params.length - 1) {
                    if (!forceOneByOne && checkForForceOneByOne(params[current], graphicMode, nonembedFont)) {
                        forceOneByOne = true;
                    }
                    end = params.length - 1;
                    break;
                }
                if (params[current + 1].widthType != widthType) {
                    end = current;
                    break;
                }
                if (!forceOneByOne && checkForForceOneByOne(params[current], graphicMode, nonembedFont)) {
                    forceOneByOne = true;
                }
                current++;
            }

            drawOneStringSub2(params, start, end, w_ratio, h_ratio, at, rotate, bold, textBoldEmulation, doCacheFont,
                    doCacheNStringWidth, graphicMode, contain_blank, forceOneByOne);
        }
    }

    /**
     * Vertical text (graphicMode not 0) needs one-by-one output for any full-width character or a
     * scale different from the first one seen. Any text needs it when the font name or size
     * changes within the run, or, with a non-embedded font, when a character needs embedding or
     * its own width. The first character's font and scale are kept in curState as the reference.
     */
    private boolean checkForForceOneByOne(TextParam tp, int graphicMode, boolean nonEmbedFontFlag) {
        if (graphicMode != 0) {
            // 全半のチェック
            if (tp.widthType != 0) {
                return true;
            }
            if (this.curState.textScale != 0) {
                if (this.curState.textScale != tp.textScale) {
                    return true;
                }
            } else {
                this.curState.textScale = tp.textScale;
            }
        }
        if (curState.emFont != null) {
            if (!stringIsSame(curState.fontName, tp.fontName) || curState.fontSize != tp.fontSize) {
                return true;
            }
            if (nonEmbedFontFlag) {
                if (tp.emFont.needEmbed(tp.character) || tp.emFont.needEveryCharWidth(tp.character)) {
                    return true;
                }
            }
        } else {
            if (tp.emFont != null) {
                if (nonEmbedFontFlag) {
                    if (tp.emFont.needEmbed(tp.character) || tp.emFont.needEveryCharWidth(tp.character)) {
                        return true;
                    }
                }
                this.curState.fontName = copyString(tp.fontName);
                this.curState.fontSize = tp.fontSize;
                this.curState.emFont = tp.emFont;
            }
        }
        return false;
    }

    /**
     * <p>
     * 基底文字列 共通パラメータクラス
     */
    private class TextParam2AllCommon {
        //非ストローク色(塗り) RGB
        boolean rg_colorIsSet;
        boolean rg_colorIsRGB = true;
        PDFRGBColor rg_rgbColor;

        //非ストローク色(塗り) パターン
        String rg_patternName;

        //ストローク色 RGB
        boolean RG_colorIsSet;
        boolean RG_colorIsRGB;
        PDFRGBColor RG_rgbColor;

        //ストローク色 パターン
        String RG_patternName;

        //破線パターン
        boolean dashIsSet;

        //線幅
        boolean lineWidthIsSet;
        double lineWidth;

        //線端
        boolean lineCapIsSet;
        int lineCap;

        //線接続形状
        boolean lineJoinIsSet;
        int lineJoin;

        TextParam2AllCommon() {
            rg_rgbColor = new PDFRGBColor();
            RG_rgbColor = new PDFRGBColor();
        }

        /**
         * Back to nothing set, RGB black and no pattern; called at the start of every pass.
         */
        void clear() {
            rg_colorIsSet = false;
            rg_colorIsRGB = true;
            rg_rgbColor.setDefault();
            rg_patternName = null;

            RG_colorIsSet = false;
            RG_colorIsRGB = true;
            RG_rgbColor.setDefault();
            RG_patternName = null;

            dashIsSet = false;

            lineWidthIsSet = false;
            lineWidth = 0;

            lineCapIsSet = false;
            lineCap = 0;

            lineJoinIsSet = false;
            lineJoin = 0;
        }
    }

    /**
     * <p>
     * 基底文字列 属性及び座標を保持するクラス
     */
    private class TextParam {

        //色
        boolean rg_colorIsSet;
        boolean rg_colorIsRGB;
        PDFRGBColor rg_rgbColor;
        String rg_patternName;
        boolean RG_colorIsSet;
        boolean RG_colorIsRGB;
        PDFRGBColor RG_rgbColor;
        String RG_patternName;

        //線属性
        boolean dashIsSet;
        boolean lineWidthIsSet;
        double lineWidth;
        boolean lineCapIsSet;
        int lineCap;
        boolean lineJoinIsSet;
        int lineJoin;

        //フォント属性
        boolean fontIsSet;
        String fontName;
        double fontSize;
        PDFBasicFont emFont;
        boolean textScaleIsSet;
        double textScale;
        boolean textRenderingModeIsSet;
        double textRenderingMode;

        //文字の描画位置を設定するMatrix(3x2)
        PDFMatrix textMatrix;

        //その他文字自体の座標及び属性
        char character;
        int widthType;	//0:単語系要素(単語枠) 1:全角(1:1) 2:半角(1:0.5)
        double charWidth;
        double charHeight;
        double shiftX;
        double charSpacing;

        //文字図形の拡縮倍率
        double scaleX;
        double scaleY;

        //スキップフラグ＋1文字出力準備完了フラグ
        boolean skip;
        boolean endSkip;

        public TextParam() {
            textMatrix = new PDFMatrix();
        }

        /**
         * Resets only the font, scale and rendering fields. Colours, line attributes, spacing,
         * character and skip marks keep their values, so callers overwrite what they use and skip
         * marks carry across passes.
         */
        public void clear() {
            fontName = null;
            fontSize = 0;
            emFont = null;
            textScale = 0;
            textRenderingModeIsSet = false;
            textRenderingMode = 0;
        }
    }

    /**
     * <p>
     * PDF Graphicのステータスを保持する構造体
     */
    class PDFGraphicsState {
        //The parameters that x-form the device space to the coordinate space
        //設定時だけトランス実行時：描画時に座標変換
        PDFMatrix pdfMatrix;

        //color for all
        //default 0:gray
        //1:RGB
        //塗りブール色
        boolean fillColorIsSet;
        int fillColorSpaceType;
        double fillGray;
        PDFRGBColor fillRGBColor;
        boolean specialFillColorIsSet;		//if fillColorType!=0(0 is default)
        int specialFillColorSpaceType;		//1:CS0(Separation); 2:fd
        boolean specialFillColorSpaceIsInt;
        boolean specialFillColorSpaceIndexIsT;
        int specialFillColorSpaceIndex;
        String specialFillColorSpaceString;

        //線ブール色
        boolean strokeColorIsSet;
        int strokeColorSpaceType;
        double strokeGray;
        PDFRGBColor strokeRGBColor;
        boolean specialStrokeColorIsSet;	//if fillColorType!=0
        int specialStrokeColorSpaceType;	//1:CS0(Separation); 2:fd
        boolean specialStrokeColorSpaceIsInt;
        boolean specialStrokeColorSpaceIndexIsT;
        int specialStrokeColorSpaceIndex;
        String specialStrokeColorSpaceString;

        //line parameters
        //破線パターン
        boolean dashIsSet;
        float[] dashArray;
        double dashPhase;
        boolean dashIsDefault;

        //線幅
        boolean lineWidthIsSet;
        double lineWidth;

        //線接続形状
        boolean lineJoinIsSet;
        /**
         * lineJoin and endCap are doubles although the writers pass ints; comparisons widen the
         * int.
         */
        double lineJoin;

        //線端形状
        boolean endCapIsSet;
        double endCap;

        //マイターリミット
        boolean miterLimitIsSet;
        double miterLimit;

        //フォント属性
        //toLogic Code用
        boolean fontIsSet;
        boolean isCommonPage;
        String fontName;
        double fontSize;

        //スケール
        boolean textScaleIsSet;
        double textScale;

        //文字消えフラグ
        boolean textRenderingIsSet;
        double textRendering;

        //キャラスペース
        boolean charSpacingIsSet;
        double charSpacing;

        //ワードスペース
        boolean wordSpacingIsSet;
        double wordSpacing;

        //線分の高さ
        boolean textLeadingIsSet;
        double textLeading;

        //デフォルト値
        static final int default_colorSpace = 0; //0:gray
        static final int default_fillColorSpace = 0; //0:gray
        static final int default_strokeColorSpace = 0; //0:gray
        static final int default_fillGray = 0; //0:gray
        static final int default_strokeGray = 0; //0:gray

        static final double default_dashPhase = 0.0;
        static final boolean default_dashIsDefault = true;

        static final double default_textScale = 100.0;
        static final double default_textRendering = 0.0;
        static final double default_charSpacing = 0.0;
        static final double default_wordSpacing = 0.0;

        PDFGraphicsState() {
            pdfMatrix = new PDFMatrix();
            fillRGBColor = new PDFRGBColor();
            strokeRGBColor = new PDFRGBColor();
        }

        /**
         * Every attribute starts unset, so the first write of each kind always reaches the stream;
         * stored values only matter once the matching IsSet flag is true. The special strings
         * start empty rather than null, which compareTo and copyTo rely on.
         */
        public void setDefault() {
            pdfMatrix.setDefault();

            fillColorIsSet = false;
            fillColorSpaceType = default_colorSpace;
            fillGray = default_fillGray;
            fillRGBColor.setDefault();

            specialFillColorIsSet = false;
            specialFillColorSpaceType = 0;
            specialFillColorSpaceIsInt = false;
            specialFillColorSpaceIndexIsT = false;
            specialFillColorSpaceIndex = 0;
            specialFillColorSpaceString = "";

            strokeColorIsSet = false;
            strokeColorSpaceType = default_colorSpace;
            strokeGray = default_strokeGray;
            strokeRGBColor.setDefault();

            specialStrokeColorIsSet = false;
            specialStrokeColorSpaceType = 0;
            specialStrokeColorSpaceIsInt = false;
            specialStrokeColorSpaceIndexIsT = false;
            specialStrokeColorSpaceIndex = 0;
            specialStrokeColorSpaceString = "";

            dashIsSet = false;
            dashArray = null;
            dashPhase = default_dashPhase;
            dashIsDefault = default_dashIsDefault;

            lineWidthIsSet = false;
            lineWidth = 1.0;

            lineJoinIsSet = false;
            lineJoin = 1.0;

            endCapIsSet = false;
            endCap = 1.0;

            miterLimitIsSet = false;
            miterLimit = 1.0;

            fontIsSet = false;
            isCommonPage = false;
            fontName = null;
            fontSize = 1.0;
            textScaleIsSet = false;
            textScale = default_textScale;
            textRenderingIsSet = false;
            textRendering = default_textRendering;
            charSpacingIsSet = false;
            charSpacing = default_charSpacing;
            wordSpacingIsSet = false;
            wordSpacing = default_wordSpacing;
            textLeadingIsSet = false;
            textLeading = 0.0;
        }

        /**
         * Deep copy: arrays and strings are duplicated, so a pushed snapshot shares nothing with
         * the live state.
         */
        public void copyTo(PDFGraphicsState to) {

            pdfMatrix.copyTo(to.pdfMatrix);

            to.fillColorIsSet = fillColorIsSet;
            to.fillColorSpaceType = fillColorSpaceType;
            to.fillGray = fillGray;
            fillRGBColor.copyTo(to.fillRGBColor);

            to.specialFillColorIsSet = specialFillColorIsSet;
            to.specialFillColorSpaceType = specialFillColorSpaceType;
            to.specialFillColorSpaceIsInt = specialFillColorSpaceIsInt;
            to.specialFillColorSpaceIndex = specialFillColorSpaceIndex;
            to.specialFillColorSpaceIndexIsT = specialFillColorSpaceIndexIsT;
            to.specialFillColorSpaceString = new String(specialFillColorSpaceString);

            to.strokeColorIsSet = strokeColorIsSet;
            to.strokeColorSpaceType = strokeColorSpaceType;
            to.strokeGray = strokeGray;
            strokeRGBColor.copyTo(to.strokeRGBColor);

            to.specialStrokeColorIsSet = specialStrokeColorIsSet;
            to.specialStrokeColorSpaceType = specialStrokeColorSpaceType;
            to.specialStrokeColorSpaceIsInt = specialStrokeColorSpaceIsInt;
            to.specialStrokeColorSpaceIndexIsT = specialStrokeColorSpaceIndexIsT;
            to.specialStrokeColorSpaceIndex = specialStrokeColorSpaceIndex;
            to.specialStrokeColorSpaceString = new String(specialStrokeColorSpaceString);

            to.dashIsSet = dashIsSet;
            to.dashArray = copyFloatArray(dashArray);
            to.dashPhase = dashPhase;
            to.dashIsDefault = dashIsDefault;

            to.lineWidthIsSet = lineWidthIsSet;
            to.lineWidth = lineWidth;

            to.lineJoinIsSet = lineJoinIsSet;
            to.lineJoin = lineJoin;

            to.endCapIsSet = endCapIsSet;
            to.endCap = endCap;

            to.miterLimitIsSet = miterLimitIsSet;
            to.miterLimit = miterLimit;

            to.fontIsSet = fontIsSet;
            to.isCommonPage = isCommonPage;
            to.fontName = copyString(fontName);
            to.fontSize = fontSize;
            to.textScaleIsSet = textScaleIsSet;
            to.textScale = textScale;
            to.textRenderingIsSet = textRenderingIsSet;
            to.textRendering = textRendering;
            to.charSpacingIsSet = charSpacingIsSet;
            to.charSpacing = charSpacing;
            to.wordSpacingIsSet = wordSpacingIsSet;
            to.wordSpacing = wordSpacing;
            to.textLeadingIsSet = textLeadingIsSet;
            to.textLeading = textLeading;
        }

        public PDFGraphicsState duplicate() {

            PDFGraphicsState newState = new PDFGraphicsState();

            copyTo(newState);

            return newState;
        }
    }

    /**
     * <p>
     * PDF Matrix
     */
    protected class PDFMatrix implements Cloneable {

        /**
         * 基本データ
         */
        double a;
        double b;
        double c;
        double d;
        double e;
        double f;

        /**
         * デフォルト値
         */
        private static final double defaultA = 1.0;
        private static final double defaultB = 0.0;
        private static final double defaultC = 0.0;
        private static final double defaultD = 1.0;
        private static final double defaultE = 0.0;
        private static final double defaultF = 0.0;

        PDFMatrix() {
            setDefault();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public void copyTo(PDFMatrix to) {
            to.a = a;
            to.b = b;
            to.c = c;
            to.d = d;
            to.e = e;
            to.f = f;
        }

        /**
         * Exact comparison of all six values; this overloads Object.equals rather than overriding
         * it.
         */
        public boolean equals(PDFMatrix compObj) {
            if (compObj.a == a
                    && compObj.b == b
                    && compObj.c == c
                    && compObj.d == d
                    && compObj.e == e
                    && compObj.f == f) {
                return true;
            }
            return false;
        }

        /**
         * Same linear part, so the text writers only need a relative move.
         */
        public boolean equalsABCD(PDFMatrix compObj) {
            if (compObj.a == a
                    && compObj.b == b
                    && compObj.c == c
                    && compObj.d == d) {
                return true;
            }
            return false;
        }

        public boolean equalsEF(PDFMatrix compObj) {
            if (compObj.e == e
                    && compObj.f == f) {
                return true;
            }
            return false;
        }

        public boolean equalsABCDE(PDFMatrix compObj) {
            if (compObj.a == a
                    && compObj.b == b
                    && compObj.c == c
                    && compObj.d == d
                    && compObj.e == e) {
                return true;
            }
            return false;
        }

        public boolean equalsABCDF(PDFMatrix compObj) {
            if (compObj.a == a
                    && compObj.b == b
                    && compObj.c == c
                    && compObj.d == d
                    && compObj.f == f) {
                return true;
            }
            return false;
        }

        public boolean isDefault() {
            if (a == defaultA
                    && b == defaultB
                    && c == defaultC
                    && d == defaultD
                    && e == defaultE
                    && f == defaultF) {
                return true;
            }
            return false;
        }

        public void setDefault() {
            setValues(defaultA, defaultB, defaultC, defaultD, defaultE, defaultF);
        }

        public void setValues(double inputA, double inputB, double inputC, double inputD, double inputE, double inputF) {
            a = inputA;
            b = inputB;
            c = inputC;
            d = inputD;
            e = inputE;
            f = inputF;
        }

        /**
         * True when the linear part is the identity, so the matrix only translates.
         */
        public boolean isMoveOnly() {
            if (a == 1.0
                    && b == 0.0
                    && c == 0.0
                    && d == 1.0) {
                return true;
            }
            return false;
        }

        public void debugOut() {
            debugOut("");
        }

        public void debugOut(String seg) {
            System.out.println(seg + "["
                    + TextUtility.toOrdinaryDecimalString(a)
                    + " " + TextUtility.toOrdinaryDecimalString(b)
                    + " " + TextUtility.toOrdinaryDecimalString(c)
                    + " " + TextUtility.toOrdinaryDecimalString(d)
                    + " " + TextUtility.toOrdinaryDecimalString(e)
                    + " " + TextUtility.toOrdinaryDecimalString(f)
                    + "]");
        }
    }

    /**
     * <p>
     * PDFRGBColor
     */
    protected class PDFRGBColor implements Cloneable {

        /**
         * 基本データ
         */
        double r;
        double g;
        double b;

        /**
         * デフォルト値
         */
        private static final double defaultR = 0.0;
        private static final double defaultG = 0.0;
        private static final double defaultB = 0.0;

        PDFRGBColor() {
            setDefault();
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public void copyTo(PDFRGBColor to) {
            to.r = r;
            to.g = g;
            to.b = b;
        }

        /**
         * Exact comparison, so colours computed by different divisions must match bit for bit.
         */
        public boolean equals(double inputR, double inputG, double inputB) {
            if (inputR == r
                    && inputG == g
                    && inputB == b) {
                return true;
            }
            return false;
        }

        public boolean equals(PDFRGBColor rgb) {
            return equals(rgb.r, rgb.g, rgb.b);
        }

        public boolean isDefault() {
            if (r == defaultR
                    && g == defaultG
                    && b == defaultB) {
                return true;
            }
            return false;
        }

        public void setDefault() {
            setValues(defaultR, defaultG, defaultB);
        }

        public void setValues(double inputR, double inputG, double inputB) {
            r = inputR;
            g = inputG;
            b = inputB;
        }
    }

    /**
     * <p>
     * 基底文字列
     *
     * @param args
     * @param beginIndex
     * @param endIndex
     * @param x
     * @param y
     * @param affineRotate
     * @param rotateDeg
     * @param Left2Right
     * @param horizontal
     * @param widthAdjust
     * @param checkOnlyVertical
     */
    private void drawOneStringSub2(TextParam[] args, int beginIndex, int endIndex, double x, double y, AffineTransform affineRotate, double rotateDeg, boolean Left2Right, boolean horizontal, boolean widthAdjust, boolean checkOnlyVertical, int yScalingAndVertical, boolean calcLineTop, boolean lastDrawFilter) {
        // Writes one run. Parameters arrive by position: x and y are the text origin, and
        // Left2Right and horizontal are the bold and bold-emulation flags. widthAdjust and
        // checkOnlyVertical are the full- and half-width proportional flags, yScalingAndVertical
        // the direction, calcLineTop the has-space flag and lastDrawFilter the one-by-one request.
        // A single-string run sets its first drawn character's state and position and then writes
        // the whole run as one string; otherwise every character gets its own.
        TextParam param;

        int i;
        double x_d1 = 0;
        AffineTransform affine = null;

        boolean useTj = true;

        // One-by-one output turns off single-string mode and, with it, the Tc handling below.
        if (lastDrawFilter == true) {
            useTj = false;
        }

        //単語部マイナスキャラスペースを使用するか否か
        boolean useTc = false;
        // The bold spacing extra applies to bold or emulated-bold runs that start with a
        // full-width character (1 or 2). It also applies to a half-width start when the whole text
        // starts half-width and the full-width font is fixed pitch.
        if (useTj == true) {
            if (Left2Right == true || horizontal == true) {
                //該当word要素が全角要素or先頭単語の場合のみ抽
                if (args[beginIndex].widthType == 2) { //半角
                    useTc = true;
                } else if (args[beginIndex].widthType == 1) { //全角
                    useTc = true;
                } else if (args[beginIndex].widthType == 0 && args[0].widthType == 0 && !widthAdjust) { //単語単位
                    useTc = true;
                }
            }
        }

        // Last bold extra written in this run, so an unchanged value is not repeated.
        double tcValue = 0;
        //cm(1)非ストローク色(塗り)
        if (textParam2ac.rg_colorIsSet) {
            // The pass-wide colours and line attributes go out first; their writers skip anything
            // already in force.
            if (textParam2ac.rg_colorIsRGB) {
                appendPDFOperator_rg(textParam2ac.rg_rgbColor);
            } else {
                appendPDFOperator_Pattern_cs_name_scn(textParam2ac.rg_patternName);
            }
        }

        //cm(1)ストローク色
        if (textParam2ac.RG_colorIsSet) {
            if (textParam2ac.RG_colorIsRGB) {
                appendPDFOperator_RG(textParam2ac.RG_rgbColor);
            } else {
                appendPDFOperator_Pattern_CS_name_SCN(textParam2ac.RG_patternName);
            }
        }

        //cm(1)線種
        if (textParam2ac.dashIsSet) {
            appendPDFOperator_d(null, 0);
        }

        //cm(1)線幅
        if (textParam2ac.lineWidthIsSet) {
            appendPDFOperator_w(textParam2ac.lineWidth);
        }

        //cm(1)線端
        if (textParam2ac.lineCapIsSet) {
            appendPDFOperator_J(textParam2ac.lineCap);
        }

        //cm(1)線接続部形状
        if (textParam2ac.lineJoinIsSet) {
            appendPDFOperator_j(textParam2ac.lineJoin);
        }

        //before call
        curState.clear();

        // call1 limits the font, scale and rendering checks to the first drawn character in
        // single-string mode.
        boolean call1 = false;

        for (i = beginIndex; i <= endIndex; i++) {
            param = args[i];
            if (param.skip == true) {
                //drop
                continue;
            }

            boolean outputFont = false;
            boolean outputSize = false;
            boolean outputScale = false;
            boolean outputUseLeading = false;

            //ループ1回目及び単語区間の場合だけ処理実行（他単語とのフォント情報は実行しない）
            if (useTj == false || call1 == false) {
                call1 = true;

                //font check
                if (curState.emFont != null) {
                    // A font change means a different name or size; Tf's own cache may still drop
                    // the write.
                    if (param.emFont != null
                            && (!curState.fontName.equals(param.fontName) || curState.fontSize != param.fontSize)) {
                        outputFont = true; //Font
                    }
                } else {
                    if (param.emFont != null) {
                        outputFont = true; //Font
                    }
                }

                //Scale
                if (curState.textScale != 0) {
                    // A textScale of 0 means not set.
                    if (param.textScale != 0 && curState.textScale != param.textScale) {
                        outputScale = true;
                    }
                } else {
                    if (param.textScale != 0) {
                        outputScale = true;
                    }
                }

                //lineMode check
                if (curState.textRenderingModeIsSet) {
                    // outputSize carries the rendering-mode change.
                    if (param.textRenderingModeIsSet && curState.textRenderingMode != param.textRenderingMode) {
                        outputSize = true;
                    }
                } else {
                    if (param.textRenderingModeIsSet) {
                        outputSize = true;
                    }
                }
            }

            if (outputFont == true) {
                appendPDFOperator_Tf(param.fontName, param.fontSize);
                curState.fontName = param.fontName;
                curState.fontSize = param.fontSize;
                curState.emFont = param.emFont;
            }

            if (outputScale == true) {
                appendPDFOperator_Tz(param.textScale);
                curState.textScale = param.textScale;
            }

            if (outputSize == true) {
                setTextRenderingMode(param.textRenderingMode);
                curState.textRenderingModeIsSet = true;
                curState.textRenderingMode = param.textRenderingMode;
            }

            //全角CHAR横スペース間（強制単語同士が離れる場合:重要すべての文字に対して半角サイズCHARスペースを無効化）
            if (useTj == true) {
                //文字間隔調整処理(単語単位序数処理値にて一致単語以外ではNgWordSpace強制無効化)
                boolean charSpaceEnbled = false;

                //前の文字とのWordSpace:Char対象でないJを使わせる
                double tmp = 0;
                // Bold spacing extra: fontSize / (metricsRatio·100), halved for widthType 2 when
                // the full-width font is fixed pitch, so size 12 and ratio 1 give 0.12 or 0.06. It
                // is written directly only when the character has no spacing of its own.
                if (useTc == true && param.emFont != null) {
                    //計算実施
                    tmp = param.fontSize / (gCommon.metricsRatio * 100.0);

                    if (param.widthType == 2 && widthAdjust == false) {  //half-width
                        tmp /= 2.0;
                    }
                    if (tmp != tcValue) {
                        if (param.charSpacing == 0) {
                            appendPDFOperator_Tc(tmp);
                            charSpaceEnbled = true;
                        }
                        tcValue = tmp;
                    }
                }

                //前の文字とのCharacterSpace
                if (param.charSpacing != 0) {
                    // Spacing in text space plus the bold extra: spacing 2, ratio 1, unit scales
                    // and extra 0.12 give 2.12. With calcLineTop set and a half-width start, the
                    // extra computed for this character is taken off again.
                    double tmp2 = param.charSpacing / gCommon.metricsRatio / param.scaleX * param.scaleY;	//スケールを１にして入れもどし
                    if (tcValue != 0) {
                        tmp2 += tcValue;
                    }
                    if (calcLineTop == true && args[0].widthType == 0) { //単語無効処理
                        tmp2 -= tmp;
                    }
                    appendPDFOperator_Tc(tmp2);
                    charSpaceEnbled = true;
                }

                // Without either value, Tc goes back to 0; the cache drops the write if 0 is
                // already in force.
                if (charSpaceEnbled == false) {
                    appendPDFOperator_Tc(0);
                }
            }

            // The first drawn character opens the text context: the shared flip if not yet open,
            // then a rotation q/cm for a non-zero angle, then BT, which may instead continue a
            // text object whose ET is still in the builder.
            if (textHeaderIssued == false) {
                // The flip cm (1, 0, 0, −1, 0, pageHeight) on top of new_Constructor's page cm
                // makes text coordinates y-up from the page bottom: x_pdf = x + adjustX and y_pdf
                // = y − adjustY.
                if (textCMIssued == false) {
                    //q分離Formatの場合、使用不可能をPutQする
                    appendPDFOperator_q();
                    //単語単位で（１個目のみ）CM変換して出力（１回のみ）
                    appendPDFOperator_cm(1, 0.0, 0.0, -1, 0.0, pageHeight);
                    textCMIssued = true;
                }

                //单語単位で角度が実行されているか否か
                if (rotateDeg != 0.0) {
                    // Rotation is about (x, pageHeight − y), the text origin in the flipped
                    // system.
                    affine = AffineTransform.getRotateInstance(Math.toRadians(rotateDeg), x, pageHeight - y);

                    //q
                    appendPDFOperator_q();
                    textRotationCMIssued = true;

                    //affine
                    appendPDFOperator_cm(
                            affine.getScaleX(),
                            affine.getShearY(),
                            affine.getShearX(),
                            affine.getScaleY(),
                            affine.getTranslateX(),
                            affine.getTranslateY());
                }

                appendPDFOperator_BT();

                textHeaderIssued = true;
            }

            // Same positioning rules as drawOneStringSub: when only the translation changed, a
            // relative Td, or TL with the ' operator for a pure vertical move; otherwise Tm.
            if (param.textMatrix.equalsABCD(textMatrix)) {
                //Td or TL

                //get moverTD
                x_d1 = param.textMatrix.e - textMatrix.e;
                double y_d1 = param.textMatrix.f - textMatrix.f;
                if (param.textMatrix.isMoveOnly()) {
                    if (x_d1 == 0) {
                        appendPDFOperator_TL(y_d1);
                        outputUseLeading = true;
                    } else {
                        appendPDFOperator_Td(x_d1, y_d1);
                    }
                } else {
                    // Only b and c are used. For the rotated matrix (0, −1, 1, 0), a move of (0,
                    // −10) becomes '10 0 Td'.
                    pdfMatrixTmp.a = 0.0;
                    pdfMatrixTmp.b = textMatrix.b;
                    pdfMatrixTmp.c = textMatrix.c;
                    pdfMatrixTmp.d = 0.0;
                    pdfMatrixTmp.e = 0.0;
                    pdfMatrixTmp.f = 0.0;

                    //line CordinateRevert
                    if (calcInverseMatrix(pdfMatrixTmp) == true) {
                        double tmpXD1 = calcPDFCoordinatesX(x_d1, y_d1, pdfMatrixTmp);
                        double tmpYD1 = calcPDFCoordinatesY(x_d1, y_d1, pdfMatrixTmp);

                        if (tmpXD1 == 0) {
                            //x=0固定
                            appendPDFOperator_TL(tmpYD1);
                            outputUseLeading = true;
                        } else {
                            appendPDFOperator_Td(tmpXD1, tmpYD1);
                        }
                    } else { //逆行列が求められない場合
                        // For upright sheared matrices (1, 0, c, 1), a Td moves x by tx + ty·c, so
                        // tx = x_d1 − y_d1·c cancels the italic shear.
                        if (param.textMatrix.a == 1.0
                                && param.textMatrix.b == 0.0
                                && param.textMatrix.d == 1.0) {
                            double tmpXD1 = x_d1 - y_d1 * param.textMatrix.c;	//C多倍処理
                            double tmpYD1 = y_d1;
                            if (tmpXD1 == 0) {
                                appendPDFOperator_TL(tmpYD1);
                                outputUseLeading = true;
                            } else {
                                appendPDFOperator_Td(tmpXD1, tmpYD1);
                            }
                        } else {
                            appendPDFOperator_Tm(param.textMatrix);
                        }
                    }
                }
            } else {
                appendPDFOperator_Tm(param.textMatrix);
            }

            //テキストMatrixイメージを更新
            param.textMatrix.copyTo(textMatrix);

            // Pending operators must be flushed before the driver writes glyph bytes directly to
            // output.
            if (useTj == true) {
                //Tj
                //書き込み文字が()\用AN区別が必要なため、単語単位で文字抜き出し
                appendLParenthesis();

                //文字列集約
                flushOutput(output);

                // The whole run goes into one string, stopping at the first trailing-space entry;
                // an encoding failure is printed and that character left out.
                for (int j = i; j <= endIndex; j++) {
                    TextParam param2 = args[j];

                    if (param2.endSkip == true) {
                        break;
                    }

                    //vfRealとの区別で[]操作となるため、文字単位で操作
                    try {
                        pdfDriver.AppendStreamData(param2.emFont.getEncodeData(param2.character), output);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //書き込み文字が()\用AN区別が必要なため、単語単位で文字抜き出し
                if (outputUseLeading == true) {
                    appendPDFOperator_Quote();
                } else {
                    appendPDFOperator_Tj();
                }
            } else { //後半sustringだけがTj処理path
                //単語単位でのPDF文字列出力処理
                appendLParenthesis();

                //文字列集約
                flushOutput(output);

                try {
                    pdfDriver.AppendStreamData(param.emFont.getEncodeData(param.character), output);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //改行TJ:リーディングあり
                if (outputUseLeading == true) {
                    appendPDFOperator_Quote();
                } else {
                    appendPDFOperator_Tj();
                }
            }

            // Single-string mode ends after its first drawn character, which has already written
            // the whole run.
            if (useTj == true) {
                break;
            }
        }

        // Flushes the closing operator into output.
        flushOutput(output);
    }
}
