/*
 * Implements the CommonGraphics drawing calls on a java.awt Graphics2D held in the inherited g2
 * field. g2 must be supplied through setGraphics2D or setScaledGraphics2D before any drawing or
 * paint call. Those setters also fix metricsRatio, the scale from document units to device pixels,
 * either by installing a pure scale transform or by reading it back from an already scaled one.
 * The colour, stroke, tiling and gradient setters change g2's current paint or stroke, so later
 * draw and fill calls use it. Texture tiles come from a TilePaintIF that is created lazily by
 * reflection. Text coordinates are multiplied by metricsRatio and handed to TextUtility along with
 * this object.
 */
package jp.co.cybelio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.util.List;

import jp.co.cybelio.graphics.java.CrossGradientPaint;
import jp.co.cybelio.graphics.java.LinearGradientPaint;
import jp.co.cybelio.graphics.java.RoundGradientPaint;
import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.interfaces.Organizable;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.VfrPrintDriver;

/**
 * Java用 Graphicsクラス
 */
public class JavaGraphics extends CommonGraphics {
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Null until initTilePaint first runs, and still null afterwards if the reflective creation
	 * failed.
	 */
	public TilePaintIF tilePaint = null;

	/** コンストラクタ */
	public JavaGraphics() {
		super();
		// type is 0 after construction, becomes CommonGraphics.IMAGE in setGraphics and -1 after
		// dispose.
		type = 0;
	}

	/** Graphicsの初期化 @param metricsRatio ppi比 */
	public void setGraphics(VfrPrintDriver printDriver, String driverCharset
			, double metricsRatio
			, double pageWidth, double pageHeight
			, double pageAdjustX, double pageAdjustY
			, Object cmdStream, Object pageStream
			, List tilings, List shadings, List images
			, int tilingIndStart, int shadingIndStart, int imageIndStart
		) {
		// Only the driver and metricsRatio are kept; the page sizes, streams, lists and start
		// indexes are ignored, and no Graphics2D is set here.
		type = CommonGraphics.IMAGE;
		this.printDriver = printDriver;
		this.metricsRatio = metricsRatio;
	}

	/** Graphicsを破棄する */
	public void dispose() {
		// Only the reference is dropped; the Graphics2D is not disposed, so whoever supplied it
		// still owns it.
		g2 = null;
		type = -1;
	}

	/** バッファリングは行わない */
	public void setBuffer(boolean _hold) {
	}

	public AffineTransform getTransform(){
		return g2.getTransform();
	}
	public void setTransform(AffineTransform tr){
		g2.setTransform(tr);
	}
	public Shape getClip() {
		return g2.getClip();
	}
	public void clip(Shape s) {
		// Intersects the given shape with the current clip, unlike setClip, which replaces it.
		g2.clip(s);
	}
	public void setClip(Shape s) {
		g2.setClip(s);
	}

	/** クリップをセットする */
	public void resetClip(Shape s) {
		// The shape replaces the current clip outright, exactly as setClip does.
		g2.setClip(s);
	}

	/** Graphics2Dをセットする */
	public void setGraphics2D(Graphics2D g2) {
		this.g2 = g2;
		// Any existing transform of the given Graphics2D is discarded for a pure scale by the
		// metricsRatio already stored, for example by setGraphics. With a ratio of 4.0, the point
		// (10, 5) lands on pixel (40, 20).
		this.g2.setTransform(new AffineTransform(
			this.metricsRatio, 0.0, 0.0
			, this.metricsRatio, 0.0, 0.0));
	}
	/** Graphics2Dをセットする */
	public void setGraphics2D(Graphics2D g2, double mmPPI) {
		this.g2 = g2;
		g2.setTransform(new AffineTransform(
			mmPPI, 0.0, 0.0
			, mmPPI, 0.0, 0.0));
		// The stored ratio is updated to match the transform just installed, so later text scaling
		// agrees with it.
		this.metricsRatio = mmPPI;
	}

	/** スケール済みのGraphics2Dをセットし、ppi比を変換行列から取得する */
	public void setScaledGraphics2D(Graphics2D g2) {
		this.g2 = g2;
		// The transform is kept as is, and the ratio is its x scale element. For a scale of 3 plus
		// any translation, the ratio is 3; it equals the true scale only while there is no
		// rotation or shear.
		metricsRatio = g2.getTransform().getScaleX();
	}

	/** カレントの描画色を返す */
	public Color getColor() {
		return g2.getColor();
	}
	/** 描画色を設定する */
	public void setColor( Color c, int depth ) {
		// In monochrome mode every colour except white is drawn black, so red becomes black.
		// Color.equals also compares alpha, so a translucent white turns black as well. depth is
		// not used.
		if (monochrome && !c.equals(Color.white)) {
			g2.setColor( Color.black );
		}
		else {
			g2.setColor( c );
		}
	}

	/** 線情報の設定 */
	public void setStroke(float lineWidth, int lineCap, int lineJoin, float miterLimit, float dashingShift
		, int dashPtn) {
		float[] dashingArray = null;
		// Patterns 0 to 5 index dashArray, which setDashPattern can replace; any value of 6 or
		// more selects the annotation dash. A negative value throws
		// ArrayIndexOutOfBoundsException.
		if (dashPtn < 6) {
			dashingArray = dashArray[dashPtn];
		}
		else {
			dashingArray = GraphicDefinition.ANNOTATION_DASH;
		}
		BasicStroke stroke = new BasicStroke(lineWidth, lineCap, lineJoin, miterLimit
			, GraphicUtility.convertDashForBasicStroke(dashingArray), dashingShift );
		g2.setStroke( stroke );
	}
	/** 線情報の設定 */
	public void setStroke(float lineWidth, int lineCap, int lineJoin, float miterLimit, float[] dashingArray
		, float dashingShift) {
		g2.setStroke( new BasicStroke(lineWidth, lineCap, lineJoin, miterLimit
		, GraphicUtility.convertDashForBasicStroke(dashingArray), dashingShift) );
	}

	/** 破線パターン(インデックス0から5)をドライバ指定のものに置き換える */
	public void setDashPattern(float[][] pattern) {
		// Null keeps the current table. The array is stored by reference and is indexed 0 to 5 by
		// setStroke.
		if (pattern != null) {
			dashArray = pattern;
		}
	}

	public void initTilePaint(){
		try{
			// Any failure prints the stack trace and leaves tilePaint unchanged.
			tilePaint= (TilePaintIF)Class.forName("jp.co.cybelio.graphics.java.TilePaint").newInstance();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public TilePaintIF getTilePaint(){
		if( tilePaint==null ){
			// Lazy creation; the result is null if the reflective creation fails.
			initTilePaint();
		}
		return tilePaint;
	}

	/** ラインタイリングの設定 */
	public void setLineTiling(int lineType
		, double lineWidth, double space
		, double x, double y
		, Color lineColor, Color spaceColor, int depth ) {

		// The width is rounded half up with a floor of 1, so 0.4 gives 1 and 2.6 gives 3.
		int tilingWidth = (int)( lineWidth + 0.5 );
		if( tilingWidth == 0 ) tilingWidth = 1;
		// 間隔は偶数に丸め、最小2とする
		int tilingSpace = (int)( space + 0.5 );
		// For example, 2.6 rounds to 3 and is bumped to 4. A space of 0.3 rounds to 0 and becomes
		// 2, and negative spaces also end up as 2.
		if( tilingSpace%2 == 1 ) tilingSpace++;
		if( tilingSpace <= 0 ) tilingSpace = 2;

		if( tilePaint==null ){
			initTilePaint();
		}
		// depth is ignored; the colours and the rounded sizes go straight to the tile factory.
		g2.setPaint( tilePaint.getLineTexture(lineType
			, tilingWidth, tilingSpace, x, y, lineColor, spaceColor ) );
	}

	/**
	 * 画像ファイルからテクスチャを設定する。ファイルが無いかテクスチャが取得できなければfalseを返す
	 */
	public boolean setImageTiling( Rectangle2D.Double bounds, String fgPath
		, boolean cathetusUpperLeft, boolean cathetusLowerLeft ) {
		File fgFile = new File( fgPath );
		// The file is checked before the tile factory is created, so the caller gets false and can
		// choose another fill.
		if( !fgFile.exists() ) {
			return false;
		}
		if( tilePaint==null ){
			initTilePaint();
		}

		// The tile is anchored with the inherited shiftedX and shiftedY offsets. cathetusLowerLeft
		// is not used.
		TexturePaint texturePaint = tilePaint.getImageFileTexture(fgPath
			, bounds.x, bounds.y, bounds.width, bounds.height
			, shiftedX, shiftedY
		, cathetusUpperLeft );

		if( texturePaint == null ) {
			return false;
		}
		g2.setPaint( texturePaint );
		return true;
	}

	/**
	 * マスク画像のテクスチャを設定する。テクスチャが取得できなければ黒で塗る
	 */
	public boolean setMaskImageTiling( Rectangle2D.Double bounds, String fgPath
		, boolean cathetusUpperLeft, boolean fillWhited ) {
		// Returns false only for a missing file. Otherwise it returns true, even when the texture
		// fails and plain black is used. fillWhited is not used.
		File fgFile = new File( fgPath );
		if( !fgFile.exists() ) {
			return false;
		}
		if( tilePaint==null ){
			initTilePaint();
		}
		TexturePaint texturePaint = tilePaint.getMaskImageFileTexture(fgPath
			, bounds.x, bounds.y, bounds.width, bounds.height
			, shiftedX, shiftedY, cathetusUpperLeft );
		if( texturePaint != null ) {
			g2.setPaint( texturePaint );
		}
		else {
			g2.setPaint( Color.BLACK );
		}
		return true;
	}
	/** 画像タイリングの設定 */
	public boolean setImageTiling( Rectangle2D.Double bounds
		, String pathName, int gradationType, int tilingDirection
		, boolean cathetusUpperLeft ) {

		TexturePaint texturePaint = null;
		BufferedImage bi = GraphicUtility.getBufferedImage(pathName);
		if( bi == null ) {
			return false;
		}
		int imgWidth = bi.getWidth();
		int imgHeight = bi.getHeight();
		// An empty image yields false and leaves the current paint untouched.
		if( imgWidth == 0 || imgHeight == 0 ){
			return false;
		}
		// 画像を4倍の大きさでタイリングする
		if(gradationType == 0 ) {
			// The tile is four times the image size, so a 16x8 image tiles as 64x32. Direction 0
			// anchors it at the shift offsets truncated to int. Other directions centre it on
			// bounds: with bounds (0,0,100,50) the anchor is (18,9).
			double vmultiple = 4;
			float shadeWidth =
			(float) ( imgWidth * vmultiple );
			float shadeHeight =
			(float) ( imgHeight * vmultiple );
			if( tilingDirection == 0 ) {
				texturePaint =
				new TexturePaint(bi, new Rectangle2D.Float
				( (int)shiftedX
				, (int)shiftedY
				, shadeWidth, shadeHeight ) );
			}
			else {
				texturePaint =
				new TexturePaint(bi, new Rectangle2D.Float
				( (float)(bounds.x + bounds.width / 2.0 - shadeWidth / 2.0)
				, (float)(bounds.y + bounds.height / 2.0 - shadeHeight / 2.0)
				, shadeWidth, shadeHeight ) );
			}
		}
		else if( gradationType == 2 ) { // 領域の幅または高さに合わせて描画
			float shadeWidth = 0;
			float shadeHeight = 0;
			// Directions 2 and 3 fit the tile to the bounds height, so a 20x10 image in bounds 30
			// high gives a 60x30 tile. All other directions fit the width and keep the aspect
			// ratio.
			if( tilingDirection == 2 || tilingDirection == 3 ){
				shadeWidth = (float) ( imgWidth * bounds.height / imgHeight );
				shadeHeight = (float) bounds.height;
			}else{
				shadeWidth = (float) bounds.width;
				shadeHeight = (float) ( imgHeight * bounds.width / imgWidth );
			}

			// Direction 3 right-aligns the tile and direction 5 bottom-aligns it. All others start
			// at the top-left of bounds.
			if( tilingDirection == 3 ){
				texturePaint
				= new TexturePaint(bi, new Rectangle2D.Float
				( (float)(bounds.x + bounds.width - shadeWidth)
				, (float)(bounds.y)
				, shadeWidth, shadeHeight ) );
			} else if( tilingDirection == 5 ){
				texturePaint
				= new TexturePaint(bi, new Rectangle2D.Float
				( (float)(bounds.x)
				, (float)(bounds.y + bounds.height - shadeHeight)
				, shadeWidth, shadeHeight ) );
			} else {
				texturePaint =
				new TexturePaint(bi, new Rectangle2D.Float
				( (float)( bounds.x )
				, (float)( bounds.y )
				, shadeWidth, shadeHeight ) );
			}
		}
		else if( gradationType == 1 ) { // 図形の領域に合わせてタイリングする
			// A single copy of the image is stretched to exactly the bounds.
			texturePaint = new TexturePaint(bi, bounds);
		}
		// Any gradationType other than 0, 1 or 2 leaves the paint unchanged but still returns
		// true.
		if( texturePaint!=null ) {
			g2.setPaint( texturePaint );
		}
		return true;
	}

	/** グラデーションの設定 */
	public void setLinearGradient( double lrX, double lrY, Color lrColor
		, double darkX, double darkY, Color darkColor
		, Rectangle2D.Double pathBounds
		, boolean repeat, int depth ) {
		// pathBounds and depth are not used; the end points are passed unscaled.
		g2.setPaint( LinearGradientPaint.getGradientPaint(
			lrX, lrY, lrColor,
			darkX, darkY, darkColor, repeat ) );
	}
	public void setLinearGradient(Rectangle2D.Double bounds
		, Color lrColor, Color darkColor
		, int angle, int depth ) {
		g2.setPaint(
			LinearGradientPaint.getIGradientPaint( bounds.x, bounds.y, bounds.width, bounds.height,
			lrColor, darkColor, angle ) );
	}
	public void setXGradient( Rectangle2D.Double bounds, Color lrColor, Color darkColor
		, int angle, int xex ) {
		// The helper receives g2 itself and sets its paint, instead of returning one.
		LinearGradientPaint.setXGradientPaint( g2, bounds.x, bounds.y, bounds.width, bounds.height
		, lrColor, darkColor, angle, xex );
	}

	/**
	 * クロスグラデーションの設定
	 */
	public void setXGradient( Rectangle2D.Double bounds, Color brightColor, Color darkColor
		, int extend, boolean gradating ) {

		// gradatingがfalseの場合のみクロスグラデーションを設定する
		if( !gradating ) {
			// When gradating is true nothing is set, so the previous paint stays in effect.
			Rectangle2D.Float rect = new Rectangle2D.Float((float)bounds.x, (float)bounds.y
				, (float)bounds.width, (float)bounds.height);
			Paint cross = new CrossGradientPaint(extend, rect, brightColor, darkColor);
			g2.setPaint(cross);
		}
	}


	/** 円形グラデーションの設定 */
	public void setRoundGradient( double x, double y, double r, 
	Color centerColor, Color edgeColor, boolean alpha, Rectangle2D.Double bounds  ) {
		// Only the radius is multiplied by metricsRatio; the centre passes unscaled. alpha and
		// bounds are not used.
		g2.setPaint( new RoundGradientPaint( x, y, r * metricsRatio
		, centerColor, edgeColor ) );
	}

	/** ラインの描画 */
	public void drawLine(double x1, double y1, double x2, double y2) {
		// The line uses whatever stroke and paint were set last.
		g2.draw(new Line2D.Double( x1, y1, x2, y2 ));
	}

	/** パスの描画 */
	public void draw(GeneralPath path) {
		// A null path is silently skipped.
		if( path == null ) {
			return;
		}
		g2.draw(path);
	}
	/** パスの塗りつぶし描画 */
	public void fill(GeneralPath path) {
		if( path == null ) {
			return;
		}
		g2.fill(path);
	}

	/** 画像の描画 */
	public void drawImage(double x, double y, double width, double height, double rotAngle
		, Color color, String pathName) {
		drawImage(x, y, width, height, rotAngle, color, pathName, g2);
	}

	// 指定したGraphics2Dに画像ファイルを描画する
	public static void drawImage(double x, double y, double width, double height, double rotAngle
		, Color color, String pathName, Graphics2D g2){

		// If the image cannot be loaded, nothing is drawn.
		BufferedImage bi = GraphicUtility.getBufferedImage(pathName);
		if( bi==null ){
			return;
		}

		// 1bit白黒イメージの場合、これを単色で白黒のどちらの色で描くか指定して画像を作り直す
		ColorModel cm = bi.getColorModel();
		// For a 1-bit, two-entry palette that is exactly black and white in either order, the
		// black entry is recoloured with color and the white index becomes transparent. So black
		// pixels draw in color and white pixels are not painted; any other palette is drawn
		// unchanged.
		if( cm.getPixelSize() == 1 && cm instanceof IndexColorModel ) {
			IndexColorModel targetIndexModel = (IndexColorModel) cm;
			if( targetIndexModel.getMapSize() == 2 ) {
				// 1bitの色成分分だけ確保
				byte[] reds = new byte[2];
				byte[] greens = new byte[2];
				byte[] blues = new byte[2];
				targetIndexModel.getReds( reds );
				targetIndexModel.getGreens( greens );
				targetIndexModel.getBlues( blues );

				// 黒か白の単色で無いと判断できなければ元イメージで描いて良しとする
				int fromMode = -1;
				if( ( reds[0] == 0x00 ) && ( greens[0] == 0x00 ) && ( blues[0] == 0x00 )
					&& ( reds[1] == (byte) 0xff ) && ( greens[1] == (byte) 0xff ) && ( blues[1] == (byte) 0xff ) ) {
					fromMode = 1;
				}
				else if( ( reds[1] == 0x00 ) && ( greens[1] == 0x00 ) && ( blues[1] == 0x00 )
					&& ( reds[0] == (byte) 0xff ) && ( greens[0] == (byte) 0xff ) && ( blues[0] == (byte) 0xff ) ) {
					fromMode = 0;
				}
				if( fromMode != -1 ) {
					int toMode = 1 - fromMode;
					reds[toMode] = (byte) color.getRed();
					greens[toMode] = (byte) color.getGreen();
					blues[toMode] = (byte) color.getBlue();
					cm = new IndexColorModel( 1, 2, reds, greens, blues, fromMode );
				}
			}
		}
		// The image is rebuilt from bi's raster under cm, so a swapped palette takes effect when
		// drawn.
		BufferedImage img = new BufferedImage(
			cm
			, bi.copyData( bi.getRaster() )
			, cm.isAlphaPremultiplied(), null );

		int imageWidth = img.getWidth();
		int imageHeight = img.getHeight();
		if( imageWidth > 0 && imageHeight > 0 ){
			// (x, y) is the image centre. Read bottom-up, the steps move the centre to the origin,
			// scale to width by height, rotate by -rotAngle degrees and translate to (x, y). A
			// 200x100 image drawn 50x25 is scaled by 0.25.
			AffineTransform af = new AffineTransform();
			af.translate( x, y ); // 画像の移動
			af.rotate( -Math.toRadians( rotAngle ) );
			af.scale( width / imageWidth, height / imageHeight ); // 画像の拡大縮小指定
			af.translate( -imageWidth / 2.0, -imageHeight / 2.0 ); // 画像サイズの移動半分

			g2.drawImage( img, af, null );
		}
	}

	public static void drawImage(double x, double y, double width, double height, double rotAngle
		, Color orgFgColor, BufferedImage bi, Graphics2D g2){

		// orgFgColor is not used; the image is placed with the same centre-based transform,
		// without recolouring.
		if( bi==null ){
			return;
		}

		int imageWidth = bi.getWidth();
		int imageHeight = bi.getHeight();
		if( imageWidth > 0 && imageHeight > 0 ){
			AffineTransform af = new AffineTransform();
			af.translate( x, y ); // 画像の移動
			af.rotate( -Math.toRadians( rotAngle ) );
			af.scale( width / imageWidth, height / imageHeight ); // 画像の拡大縮小指定
			af.translate( -imageWidth / 2.0, -imageHeight / 2.0 ); // 画像サイズの移動半分

			g2.drawImage( bi, af, null );
		}
	}

	/** 画像の描画 */
	public void drawImage( double x, double y, double width, double height, double angle
		, Color fillColor, BitmapImage image ) {

		// White is passed as color0 to the recolouring overload.
		drawImage( x, y, width, height, angle, Color.WHITE, fillColor, image );
	}
	
	/** 
	 * 画像の描画 
	 * 二値画像の色を指定色に置き換えて描画する
	*/
	public void drawImage(double x, double y, double width, double height, double rotAngle, Color color0
		, Color color, BitmapImage image ) {
		// The scale uses the BitmapImage's own size, not that of bi2; there is no check for zero
		// size here.
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		// 画像の二値化して色変更
		BufferedImage bi2 = GraphicUtility.getModifiedMonoImage(color0, color, image);

		AffineTransform af = new AffineTransform();
		af.translate( x, y ); // 画像の移動
		af.rotate( -Math.toRadians( rotAngle ) );
		af.scale( width / imageWidth, height / imageHeight ); // 画像の拡大縮小指定
		af.translate( -imageWidth / 2.0, -imageHeight / 2.0 ); // 画像サイズの移動半分

		g2.drawImage( bi2, af, null );
	}

	public void drawChar(char ch, float x, float y) {

		// Draws at baseline (x, y) in g2's current, already scaled, coordinates.
		g2.drawString(String.valueOf(ch),x,y);
	}

	/** テキストの描画 */
	public void drawText(double fontX, double fontY
		, int charCount, double pageAdjustX, double pageAdjustY, double rotAngle
		, String str, String cStr, String tStr, String htStr
		, Font pFont, Font cFont, Font hFont
		, Font fFont
		, FontMetrics pFm, FontMetrics cFm
		, FontMetrics pifFm, FontMetrics cifFm
		, boolean charPaintMode, boolean gysPaintMode, double gysLength
		, int charSp, double sp
		, boolean xSystem, boolean outlined, boolean shadowed
		, double shadowDist, boolean xScaled, int mSystem, double mng
		, String fontPath, String aliasName, Color wrkcolor
		, boolean bold
		, int fontStyle
		, double upperTextOffset, double lowerTextOffset
		, Rectangle2D.Double rectangle, Color fontWrkLnd
		, Color fontWrkShd, Color wrkBackColor
		, String lastStr, boolean msSystem ) {

		// The layout rectangle is scaled into device units; null stays null.
		Rectangle2D.Double scaledRectangle = null;
		if( rectangle != null ) {
			scaledRectangle = new Rectangle2D.Double( rectangle.x * metricsRatio
				, rectangle.y * metricsRatio
				, rectangle.width * metricsRatio
				, rectangle.height * metricsRatio );
		}

		// The position, shift and shadow distance are scaled by metricsRatio, while pageAdjustX
		// and the text offsets pass unscaled. pageAdjustY, rotAngle, str, cStr, tStr and htStr are
		// not forwarded.
		TextUtility.drawText(this
		, fontX * metricsRatio
		, fontY * metricsRatio
		, shiftedX * metricsRatio
		, shiftedY * metricsRatio
		, pageAdjustX
		, charCount
			, pFont, cFont, hFont
			, fFont
			, pFm, cFm
			, pifFm, cifFm, charPaintMode, gysPaintMode, gysLength
			, charSp, sp, xSystem, outlined, shadowed
			, shadowDist * metricsRatio
			, xScaled, mSystem, mng, fontPath, aliasName, wrkcolor, bold, fontStyle
			, upperTextOffset
			, lowerTextOffset
			, scaledRectangle
			, fontWrkLnd, fontWrkShd, wrkBackColor, lastStr, msSystem
			);
	}

	/**
	 * テキストの描画（文字列をClusteredStringで受ける版）。
	 * ソフトフォント割当て、補完の有無、配置情報は使用せず、互換文字列で描画する。
	 */
	public void drawText(double fontX, double fontY
		, int charCount, double pageAdjustX, double pageAdjustY, double rotAngle
		, String str, String cStr, String tStr, String htStr
		, Font pFont, Font cFont, Font hFont, Font fFont
		, FontMetrics pFm, FontMetrics cFm, FontMetrics pifFm, FontMetrics cifFm
		, boolean charPaintMode, boolean gysPaintMode, double gysLength
		, int charSp, double sp
		, boolean xSystem, boolean outlined, boolean shadowed
		, double shadowDist, boolean xScaled, int mSystem, double mng
		, String fontPath, ClusteredString text, Color wrkcolor
		, boolean bold, int fontStyle
		, double upperTextOffset, double lowerTextOffset
		, Rectangle2D.Double rectangle, Color fontWrkLnd
		, Color fontWrkShd, Color wrkBackColor
		, String lastStr, boolean msSystem
		, String softFontAssignment, boolean usingComplement, Organizable organizable ) {
		// text.getCompatibleString() fills the aliasName position of the String overload.
		drawText(fontX, fontY, charCount, pageAdjustX, pageAdjustY, rotAngle
			, str, cStr, tStr, htStr, pFont, cFont, hFont, fFont, pFm, cFm, pifFm, cifFm
			, charPaintMode, gysPaintMode, gysLength, charSp, sp, xSystem, outlined, shadowed
			, shadowDist, xScaled, mSystem, mng, fontPath, text.getCompatibleString(), wrkcolor
			, bold, fontStyle, upperTextOffset, lowerTextOffset, rectangle, fontWrkLnd
			, fontWrkShd, wrkBackColor, lastStr, msSystem);
	}

	public void seth(Header h) {}

	/**
	 * There is no command buffer in this backend, so this always returns null.
	 */
	public byte[] getcmd() {
		return null;
	}
}
