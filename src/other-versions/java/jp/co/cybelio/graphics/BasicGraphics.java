/*
 * Routes report drawing to a VfrPrintDriver: setGraphics stores the driver and its form info,
 * drawText forwards text to it, and fill turns a path into a box drawn by the driver in the colour
 * last set for filling. Line, image, gradient, stroke and tiling calls are accepted but draw
 * nothing, and their getters return false or null. setGraphics must run before drawText or fill,
 * since both call the driver it stores.
 */
package jp.co.cybelio.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.List;

import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.vfreport.FormInfo;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.VfrPrintDriver;

/**
 * 描画を {@link VfrPrintDriver} へ委譲するグラフィックスクラスです。<br>
 * テキスト描画と矩形の塗りつぶしのみ処理し、その他の描画は行いません。
 */
public class BasicGraphics extends CommonGraphics{
	
	/** CVSリビジョン文字列 */
    public static final String cvsid = "$Revision: 5.0 $";
	
	/**
	 * Taken from the driver in setGraphics and not read anywhere else in this class.
	 */
	FormInfo form;	// 帳票全体の情報
	
	/** パス走査用の単位変換 */
	private static final AffineTransform same= new AffineTransform();
	
	/** 塗りに向けるColor */
	private Color paintColor;

	/**
	 * Only the driver is kept; page size, resolution, band lists and the other parameters are
	 * ignored.
	 */
	public void setGraphics( VfrPrintDriver printdriver, String pageFilePath, double pageWidth, double pageHeight, double resolutionX, double resolutionY, double colorComponentRate, Object filedStruts, Object pageFieldStruts, List bands, List floatingElements, List floatingEles_do, int absoluteGapMM, int linePitch_m, int charPitch_m){
		printDriver = printdriver;
		form = printdriver.getXmlFormInfo();
	}
	public void seth( Header h) {
		
	}
	public void setBuffer( boolean enable){
	}
	public void dispose() {
	}
	public void setXGradient(  java.awt.geom.Rectangle2D.Double bounds, java.awt.Color from, java.awt.Color to, int frameWidth, int frameHeight) {
	}
	public void setStroke( float lineWidth, int dotWidth, int lineColorComponent, float gapWidth, float threadedRate, int cmpId) {
	}
	 public void setLinearGradient( double x1, double y1, java.awt.Color c1, double x2, double y2, java.awt.Color c2, java.awt.geom.Rectangle2D.Double rect, boolean cyclic, int mutiplemode) {
	}
	public void initTilePaint() {
	}
	public void draw( GeneralPath shape) {
	}
	public void drawText( double locationX, double locationY, int targetPageNumber, double frameX, double frameY, double frameWidth, String frameAlignment, String textAlign, String txt, String fontName, Font font, Font font_h8, Font font_w8,
						  	Font font_w16, FontMetrics fontMetrics, FontMetrics fontMetrics_h8, FontMetrics fontMetrics_w8, FontMetrics fontMetrics_w16, boolean b, boolean u, double angle, int shade, double aTStyl, boolean flamed, boolean packing, boolean clip,
						  		double zh, boolean rev, int oma, double strokeWidth, String strokeMode, String hImg, Color frameColor, boolean emphasis, int emphasisType, double fontHeight, double fontWidth,
						  		Rectangle2D.Double bounds, Color backColor, Color lineColor, Color shadeColor, String fontStyle, boolean vertical) {
		// Only part of the arguments reach the driver: textAlign, frameAlignment, the w8 and w16
		// fonts and metrics, emphasis, emphasisType, bounds, the back, line and shade colours,
		// fontStyle and vertical are all dropped.
		printDriver.drawText( locationX, locationY, targetPageNumber, frameX, frameY, frameWidth, txt, fontName, font, font_h8, fontMetrics, fontMetrics_h8, b, u, angle, shade, aTStyl, flamed, packing, clip, zh,
				rev, oma, strokeWidth, strokeMode, hImg, frameColor, fontHeight, fontWidth);
	}
	public void fill( GeneralPath shape) {
		PathIterator pi;
		double xb, yb, xe, ye;
		double[] coord;

		// Six slots are needed because PathIterator.currentSegment can write up to three
		// coordinate pairs.
		coord = new double[6];

		// 始点と対角の点から矩形を塗りつぶす
		pi = shape.getPathIterator( same);
		// The first segment gives one corner and the third segment gives the opposite corner, with
		// the second skipped. For a rectangle traced through (10,20), (50,20), (50,80), (10,80),
		// the box is (10,20)-(50,80). A path with fewer than three segments draws nothing, and the
		// identity transform leaves the coordinates as stored.
		if ( !pi.isDone()) {
			pi.currentSegment( coord);
			xb = coord[0];
			yb = coord[1];

			pi.next();
			if ( !pi.isDone()) {
				pi.next();
				if ( !pi.isDone()) {
					pi.currentSegment( coord);
					xe = coord[0];
					ye = coord[1];

					// paintColor is whatever setColor last stored for FILL, or null if it was
					// never set.
					printDriver.drawBox( xb, yb, xe, ye, paintColor);
				}
			}		
		}
	}
	public void setColor( Color c, int cmpId) {
		// Colours for other components are ignored, since fill is the only method here that draws
		// with a colour.
		if ( cmpId == FILL) {
			this.paintColor = c;
		}
	}
	public boolean setImageTiling( java.awt.geom.Rectangle2D.Double bounds, String fileName, boolean toTable,boolean http) {
		// No image tiling is set up here, so false is always returned.
		return false;
	}
	public void drawLine( double locationX, double locationY, double endX, double endY) {
	}
	public void setLineTiling( int tiling_type, double sx, double sy, double ex, double ey, Color fcolor, Color tcolor, int parent_project_id) {
	}
	public TilePaintIF getTilePaint() {
		return null;
	}
	public void setGraphics2D( Graphics2D graphics2d) {
	}
	public void drawImage( double imgX, double imgY, double frameX, double frameY, double frameWidth, Color frameColor, String src) {
	}
	public void setGraphics2D( Graphics2D graphics2d, double frameHeight) {
	}
	public byte[] getcmd() {
		return null;
	}
	public void setXGradient( java.awt.geom.Rectangle2D.Double bounds, java.awt.Color from, java.awt.Color to, int frameWidth, boolean borderBox) {
	}
	public void setRoundGradient( double div, double radius, double locationY, Color color, Color backgroundColor, boolean fill, java.awt.geom.Rectangle2D.Double bounds) {
	}
	public void resetClip( Shape shape) {
	}
	public void setLinearGradient( java.awt.geom.Rectangle2D.Double bounds, java.awt.Color from, java.awt.Color to, int width, int height) {
	}
}
