/*
 * Implements CommonGraphics for LIPS4 output by forwarding drawing and paint calls to a
 * Graphics4LIPS4 built in setGraphics. setGraphics must run first, because most methods
 * dereference that helper. setGraphics links the helper back to this object and to the driver cast
 * to LIPS4. It also hands the helper the storage stream and the tiling, shading and image lists.
 * The transform, clip query, Graphics2D and tile-paint methods are empty or return null.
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
import jp.co.cybelio.graphics.lips4.Graphics4LIPS4;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.LIPS4;
import jp.co.cybelio.vfreport.VfrPrintDriver;

/**
 * LIPS4用 Graphicsクラス
 */

public class Lips4Graphics extends CommonGraphics {
	public static final String cvsid = "$Revision: 5.1 $";

	/** LIPS4描画用クラス */
	private Graphics4LIPS4 g4lips4 = null;

	/**
	 * Start numbers for tiling, shading and image entries, copied in setGraphics.
	 */
	public int tilingIndStart = 0;
	public int shadingIndStart = 0;
	public int imageIndStart = 0;

	/** Graphicsの初期化 @param metricsRatio ppi比 */
	public void setGraphics(VfrPrintDriver printDriver
			, String driverCharset, double metricsRatio
			, double pageWidth, double pageHeight
			, double pageAdjustX, double pageAdjustY
			, ByteArrayOutputStream cmdStream, ByteArrayOutputStream stroageStream
			, List tilings, List shadings, List images
			, int tilingIndStart, int shadingIndStart, int imageIndStart
		) {
		// cmdStream is not used; only stroageStream goes to the helper.
		this.printDriver = printDriver;
		this.driverCharset = driverCharset;
		this.metricsRatio = metricsRatio;

		type = CommonGraphics.LIPS4;
		// endCap and lineJoin are read from the inherited fields at this moment.
		g4lips4 = new Graphics4LIPS4(metricsRatio
			, pageWidth, pageHeight
			, pageAdjustX, pageAdjustY
			, stroageStream
			, tilings, shadings, images
			, endCap, lineJoin
			, printDriver.getDoubleByteCharacter()
		);

		// Back reference, so the helper can reach this object.
		g4lips4.gCommon = this;
		// printDriver must be a LIPS4; any other driver throws ClassCastException here.
		g4lips4.upperTextOffset = ((LIPS4) printDriver).getUpperTextOffset();
		
		// タイリング・シェーディング・画像の開始番号を保持する
		g4lips4.lipsDriver = (LIPS4)printDriver;
		this.tilingIndStart = tilingIndStart;
		this.shadingIndStart = shadingIndStart;
		this.imageIndStart = imageIndStart;
	}

	public void dispose() {
		// Requires setGraphics to have run, or g4lips4 is null.
		g4lips4.dispose();
		type = -1;
	}

	public AffineTransform getTransform(){
		// Always null; callers must cope with the absence of a transform.
		return null;
	}

	public void setTransform(AffineTransform tr){
	}

	public Shape getClip() {
		return null;
	}
	public void setClip(Shape s) {
		g4lips4.setClip( s );
	}

	/** クリップをセットする */
	public void resetClip(Shape s) {
		// The shape is ignored; the helper's whole graphics state is reset instead.
		g4lips4.resetGraphicsState();
	}

	public void setBuffer(boolean _hold) {}

	/** 描画色を設定する */
	public void setColor( Color c, int depth ) {
		// Unlike the Java backend, depth is passed through.
		g4lips4.setColor( c, depth );
	}

	/** Graphics2Dをセットする */
	public void setGraphics2D(Graphics2D g2) {
	}
	/** Graphics2Dをセットする */
	public void setGraphics2D(Graphics2D g2, double mmPPI) {
	}

	/** 線情報の設定 */
	public void setStroke(float lineWidth, int lineCap, int lineJoin, float miterLimit
		, float dashingShift, int dashPtn) {
		g4lips4.setStroke( lineWidth, lineCap, lineJoin, miterLimit
		, dashingShift, dashPtn );
	}

	/** ラインタイリングの設定 */
	public void setLineTiling( int lineType, double lineWidth, double space
		, double x, double y, Color textWrkLnd, Color textWrkShd, int upperTextOffset ) {
	}

	/** 画像タイリングの設定 */
	public boolean setImageTiling( Rectangle2D.Double bounds, String pathName, boolean wrkLnd, boolean hasFile ) {
		// 既存ファイル存在チェック
		if( !(new File(pathName)).exists() ) {
			return false;
		}
		// The helper receives the centre of bounds: bounds (10,20,40,30) gives (30,35). hasFile is
		// not used.
		g4lips4.setImageTiling( bounds.x + bounds.width / 2.0,
		bounds.y + bounds.height / 2.0,
		bounds.width, bounds.height, pathName, wrkLnd );
		return true;
	}

	/** グラデーションの設定 */
	public void setLinearGradient( double startX, double startY, Color startColor,
		double endX, double endY, Color endColor,
		Rectangle2D.Double bounds,
		boolean axial, int upperTextOffset ) {

		// axial is forwarded as the helper's last argument.
		g4lips4.setLinearShading( startX, startY, startColor,
			endX, endY, endColor, bounds, axial );
	}
	/** グラデーションの設定 */
	public void setLinearGradient(Rectangle2D.Double bounds,
		Color borderColor, Color shadeColor, int angle
	, int upperTextOffset ) {
		g4lips4.setLinearShading( bounds, borderColor, shadeColor, angle );
	}

	public void setXGradient( Rectangle2D.Double bounds, Color brightColor, Color darkColor,
		int angle, int upperTextOffset ) {
	}

	/** クロスグラデーションの設定 */
	public void setXGradient( Rectangle2D.Double bounds, Color brightColor, Color darkColor
		, int extend, boolean gradating ) {
		// gradating is ignored, so the cross shading is always set.
		g4lips4.setXShading( bounds, brightColor, darkColor, extend );
	}

	/** 円形グラデーションの設定 */
	public void setRoundGradient( double x, double y, double r,
		Color centerColor, Color edgeColor, boolean outsideFill, Rectangle2D.Double bounds ) {
		// Radial shading from a zero-radius circle to radius r, both centred at (x, y). r is not
		// scaled here, and outsideFill is not used.
		g4lips4.setRadialShading( x, y, 0.0, x, y, r,
			centerColor, edgeColor, bounds );
	}

	public void initTilePaint(){
	}

	public TilePaintIF getTilePaint(){
		return null;
	}

	/** ラインの描画 */
	public void drawLine(double x1, double y1, double x2, double y2) {
		g4lips4.drawLine( x1, y1, x2, y2 );
	}

	/** パスの描画 */
	public void draw(GeneralPath path) {
		// A null path is skipped before reaching the helper.
		if( path == null ) {
			return;
		}
		g4lips4.draw( path );
	}
	/** パスの塗りつぶし描画 */
	public void fill(GeneralPath path) {
		if( path == null ) {
			return;
		}
		g4lips4.fill( path );
	}

	/** 画像の描画 */
	public void drawImage(double x, double y, double width, double height, double rotAngle
		, Color borderColor, String pathName) {
		g4lips4.drawImage(x, y, width, height, rotAngle, borderColor, pathName);
	}

	/** 画像の描画 */
	public void drawImage(double x, double y, double width, double height, double rotAngle
		, Color fillColor, BitmapImage image) {
		g4lips4.drawImage(x, y, width, height, rotAngle, fillColor, image);
	}

	/** 画像データの描画 */
	public void drawImage(int x, int y
		, int width, int height
		, int dstwidth, int dstheight
		, byte[] data) {
		// Raw image bytes go to the helper along with the source and destination sizes.
		g4lips4.drawImage(x, y
			, width, height
			, dstwidth, dstheight
			, data);
	}

	/** 文字の描画 */
	public void drawText(double fontX, double fontY
		, int charCount, double pageAdjustX, double pageAdjustY, double rotAngle
		, String str, String cStr, String tStr, String htStr
		, Font pFont, Font cFont, Font hFont, Font fFont
		, FontMetrics pFm, FontMetrics cFm, FontMetrics pifFm, FontMetrics cifFm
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
		File file = null;
		// A null fontPath passes a null File to the helper.
		if( fontPath != null ) {
			file = new File( fontPath );
		}

		// charCount, the Font objects, charSp, tStr, htStr, wrkBackColor and msSystem are not
		// forwarded.
		g4lips4.drawText(fontX, fontY, pageAdjustX, pageAdjustY, rotAngle
		, str, cStr
		, pFm, cFm, pifFm, cifFm
		, charPaintMode, gysPaintMode, gysLength, sp
		, xSystem, outlined, shadowed, shadowDist
		, xScaled, mSystem, mng, file
		, aliasName, wrkcolor, bold, fontStyle
		, fontWrkLnd, fontWrkShd
		, upperTextOffset, lowerTextOffset
		, rectangle, lastStr
		);
	}

	public void seth(Header h) {}

	public byte[] getcmd() {
		return null;
	}

	public void clip(Shape s) {
		// Forwards to the same helper call as setClip, so the clip is handled the same way as by
		// setClip.
		g4lips4.setClip( s );
	}

	/** 画像タイリングの設定 */
	public boolean setImageTiling( Rectangle2D.Double bounds, String pathName
		, int gradationType, int tilingDirection, boolean cathetusUpperLeft ) {
		// Unlike the file-checking overload, this one returns the helper's own result.
		return g4lips4.setImageTiling( bounds, pathName, gradationType, tilingDirection, cathetusUpperLeft );
	}
}
