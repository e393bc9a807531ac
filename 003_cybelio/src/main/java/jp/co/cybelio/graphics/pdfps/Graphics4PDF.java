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

    private ByteArrayOutputStream formOutput;
    private ByteArrayOutputStream pageOutput;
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

    private boolean textCMIssued = false;
    
    // 出力で数値を高速フォーマットするフォーマッタ用のメンバ変数
    private DecimalFormat decimalFormat; // defaultとfractionDigit2 の整数部は40桁まで
    private DecimalFormat decimalFormatDefault;
    private DecimalFormat decimalFormat1; // 小数点以下桁数は4桁、整数部桁数は40桁
    private DecimalFormat decimalFormat2; // 小数点以下桁数は2桁、整数部桁数は40桁
    private FieldPosition fieldPosition;

    // 出力文字列バッファ
    private StringBuilder strBuf = new StringBuilder();
    // フォーマット時に使用するための子バッファ 
    protected StringBuffer tmpStrBuf = new StringBuffer();
    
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
    
    protected PDFGraphicsState graphicsState = null;
    protected Stack graphicsStateStack = null;
    protected PDFMatrix pdfMatrixTmp = null;
    /**
     * 縦倍角テキスト用変換行列スクラッチ
     */
    protected PDFMatrix textMatrix = null;
    
    private static final int widthType_hankaku = 0;
    private static final int widthType_zenkaku = 1;
    private static final int widthType_hankana = 2;
    
    private boolean textHeaderIssued = false;
    
    private boolean textRotationCMIssued = false;
    
    private TextParam curState = null;
    
    /**
     * updateProperty()の重複部分をまとめたもの。
     */
    private TextParam2AllCommon textParam2ac;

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
	aT = new AffineTransform(scale,0,0,-scale,
				 adjustX*scale,(int)(height*scale+0.5)-adjustY*scale);
	this.pageHeight = height;
	this.pageHeightPDF = height*scale;
	this.adjustX = adjustX;
	this.adjustY = adjustY;

	this.fGraphicModeOutLineBoldWidth = pdfDriver.GetGraphicModeOutLineBoldWidth();

    new_Constructor(height, adjustX, adjustY, formOutput, pageOutput);
    }

    /**
     * Class終了処理
     */
    public void dispose() {
        new_dispose();
    }
    /**
     * 初回ページ出力の場合trueを設定
     */
    public void setBuffer(boolean pcommonPage) {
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
        new_clip(s);
    }

    /**
     * グラフィックスステートをリストアします。
     */
    public void resetGraphicsState() {
        new_resetGraphicsState();
    }
    
    /**
     * 塗りつぶし色を設定します。
     */
    public void setColor(Color c, int fmode) {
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
        new_setRadialShading(xpos,ypos,inRadius,outRadius,x1,y1,inColor,outColor,foreground);
    }

    /**
     * 線を描画します。
     */
    public void drawLine(double x1, double y1, double x2, double y2) {
        new_drawLine(x1,y1,x2,y2);
    }

    /**
     * GeneralPathを .topPDFに出力します
     */
    public void writeGeneralPath(PathIterator iterator) {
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
	if (reservedImageFile == null) return null;
	if (!reservedImageFile.exists()) return null;

	HashMap hm = pdfDriver.pdfUpdate.getImageTable();
	String fName = reservedImageFile.getPath();
	ImageObject obj = (ImageObject) hm.get(fName);
	if (obj == null) {
	    obj = new ImageObject();
	    obj.setImageObject(reservedImageFile, index, color, pcfGly);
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
	    if (obj.resource && !pcfGly) {
		obj.resource = pcfGly;
	    }
	}
	return obj;
    }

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
	int index = gCommon.imageIndStart + images.size() + 1;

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
	int index = gCommon.imageIndStart + images.size() + 1;

	ImageObject obj = getImageObject(bmp, index, color, true);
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
        new_drawText_optimized2(x1, y1, Angle, inCLen, currentSLen, varyPitch, te, fName, fiName, encoding, metrics, realFont, fontMetrics, fontMetrics2, underline, crossout, moveX, moveY, boldface, italicface, outline, outlineLineWidth, shadow, shadowType, shadowOffset, reservedImageFile, patternName, foreground, filled, fontWidthType, backgroung, shadowColor, outlineColor, xScale, yScale, fontFamily);
    }

    /**
     * 文字列のグラデーションパターンを作成します。
     * @param boundary 描画領域
     */
    private String makeTextShadingPattern(Rectangle2D.Double boundary, AffineTransform textAT0,double inCLen, int direction, Color inShadeColor, Color outShadeColor,
                              int ColorDiv) {
    int commonShadingPatternNum = pdfDriver.pdfUpdate.commonShadingPatternNum;
    final int shadingPatternIndex = gCommon.shadingIndStart + shadingPatterns.size() - commonShadingPatternNum + 1;

    Point2D.Double startP = new Point2D.Double();
    Point2D.Double endP = new Point2D.Double();;

    // グラフィックの原点補正
    final double adjust4GraphicsX = adjustX*gCommon.metricsRatio;
    final double adjust4GraphicsY = -adjustY*gCommon.metricsRatio;
    Rectangle2D.Double bound;
    Point2D.Double[] p0 = new Point2D.Double[2];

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
    paintBound.setRect(boundary);
    if(direction == 0){
        paintBound.x -= inCLen;
        paintBound.width += inCLen * 2;
    }else{
        paintBound.y -= inCLen;
        paintBound.height += inCLen * 2;
    }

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

      LinearShadingPattern shading = new LinearShadingPattern(startP.x,startP.y,inShadeColor,endP.x,endP.y,outShadeColor,
                                                              bound ,false,shadingPatternIndex);

      shadingPatterns.add(shading); // ShadingPatternリスト関係
      return "/SPattern"+shadingPatternIndex;
    }

    /**
     * 文字列のイメージパターンを作成します。
     * @param boundary 描画領域
     */
    public String makeTextImagePattern(File reservedImageFile,
                       Rectangle2D.Double boundary,
                       AffineTransform textAT1) {

    int commonTilingPatternNum = pdfDriver.pdfUpdate.commonTilingPatternNum;
    final int tilingPatternIndex = gCommon.tilingIndStart + tilingPatterns.size() - commonTilingPatternNum + 1;
    final int commonImageNum = pdfDriver.pdfUpdate.commonImageObjectNum;
    int imageId = gCommon.imageIndStart + images.size() - commonImageNum + 1;

    ImageObject obj = getImageObject(reservedImageFile, imageId, Color.black, false);
    if (obj == null) {
	return null;
    }

    Rectangle2D.Double bound;
    Point2D.Double p = new Point2D.Double();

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
    if (!obj.getType().equals("BITMAP")) {
        height = -bound.height;
    }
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
        Locale currentLocale = Locale.US;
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
    protected void cutLastNewline() {
        int len = strBuf.length();
        if (len == 0) return;
        char ch3 = strBuf.charAt(len-1);
        if (ch3 == '\n') strBuf.deleteCharAt(len-1);
    }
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
    protected void appendDoubleAndSpace(final double d) {
        // 先頭の0を省略し、-0は0として出力する
        if (d == 0) {
            strBuf.append("0 ");
            return;
        }
        clearTmpStrBuf();
        decimalFormat.format(d, tmpStrBuf, fieldPosition);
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
    protected void flushOutputWithoutClear(ByteArrayOutputStream buf) {
        int len = strBuf.length();
        if (len > 0) pdfDriver.AppendStreamData(strBuf.toString(), buf);
    }
    protected void flushOutput(ByteArrayOutputStream buf) {
        int len = strBuf.length();
        if (len > 0) {
            flushOutputWithoutClear(buf);
            clearStrBuf();
        }
    }
    protected void appendPDFOperator_q() {
        saveGraphicsState();
        appendStringAndNewline("q");
    }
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
    protected void appendPDFOperator_w(double d1) {
        if (graphicsState.lineWidthIsSet && graphicsState.lineWidth == d1) return;
        graphicsState.lineWidthIsSet = true;
        graphicsState.lineWidth = d1;
        appendDoubleSpaceStringNewline(d1, "w");
    }
}
