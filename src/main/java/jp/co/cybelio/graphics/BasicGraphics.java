/*
 * Adapts the CommonGraphics drawing interface to a VfrPrintDriver by forwarding text and filled
 * shapes to it, while most other operations have empty bodies. setGraphics must run first, because
 * it stores the driver that drawText and fill call. setColor with the FILL type records the color
 * that fill later hands to drawBox. fill reduces a path to two of its points and draws a box
 * between them.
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

public class BasicGraphics extends CommonGraphics {
		public static final String cvsid = "$Revision: 8.0 $";
		/**
		 * Assigned in setGraphics from the driver's XML form info.
		 */
		FormInfo form;
		
		/**
		 * Of all the arguments, only vfr is kept; the page size, offsets and coordinate lists are
		 * ignored.
		 */
		@Override
		public void setGraphics(VfrPrintDriver vfr, String fontpath, double pageWidth, double pageHeight, double ofstX, double ofstY,
				double pageOffset, Object drive, Object Graphicsdrive, List xlist, List ylist, List type, int gNum, int lNum, int pNum) {
			
			this.printDriver = vfr;
			form = vfr.getXmlFormInfo();
		}


		@Override
		public void dispose() {
			
		}

		@Override
		public void draw(GeneralPath path) {
			
		}

		@Override
		public void drawImage(double left, double bottom, double right, double top, double rot, Color color, String imgpath) {
			
		}

		@Override
		public void drawLine(double x1, double y1, double x2, double y2) {
			
		}

		@Override
		public void drawText(double x, double y, int align, double cardan, double scaleX, double scaleY, String fontpath,
				String subFontpath, String fontname, String str, Font font, Font underFont, Font underlineFont, Font extraFont,
				FontMetrics fm, FontMetrics underFontM, FontMetrics underlineFontM, FontMetrics extraFontM,
				boolean enableUpLine, boolean enableUnderLine,
				double upLinePosition, int upLineVariety, double highlightTop, boolean enableHighlight, boolean outline,
				boolean bold, double bottomOffset, boolean shadow, int shadowBlur, double shadowX, String shadowY,
				String shadowColor, Color textColor, boolean jis2004, int direction, double direction2, double direction3,
				Rectangle2D.Double gradientBounds, Color cubeColor, Color cubeBackColor,
				Color cubeHighlightColor, String stroke, boolean bPainted) {
			// Passes on only part of the arguments: the font paths, underlineFont, extraFont,
			// jis2004, direction, gradientBounds, the cube colors, stroke and bPainted do not
			// reach the driver.
			printDriver.drawText(x, y, align, cardan, scaleX, scaleY, fontname, str, font, underFont, fm, underFontM,  enableUpLine, enableUnderLine,
					upLinePosition,  upLineVariety,  highlightTop,  enableHighlight,  outline,  bold, bottomOffset,  shadow,  shadowBlur,
					shadowX, shadowY,  shadowColor, textColor, direction2, direction3);
		}

		// draws the path as a box from its first point to its third point
		@Override
		public void fill(GeneralPath path) {
			// The identity transform returns the path coordinates unchanged.
			PathIterator it = path.getPathIterator(same);
			double leftTopX = 0;
			double leftTopY = 0;
			double rightBottomX = 0;
			double rightBottomY = 0;
			double[] p = new double[6];
			
			// The first segment, usually a moveTo, gives the first corner. A path with fewer than
			// three segments returns below without drawing.
			if (!it.isDone()) {
				it.currentSegment(p);
				leftTopX = p[0];
				leftTopY = p[1];
				it.next();
			}
			if(!it.isDone()) {
				it.next();
			} else {
				return;
			}
			// For moveTo(10,20), lineTo(50,20), lineTo(50,80), lineTo(10,80) this reads (50,80),
			// giving drawBox(10,20,50,80); any other points of the path are ignored.
			if(!it.isDone()) {
				it.currentSegment(p);
				rightBottomX = p[0];
				rightBottomY = p[1];
			}else {
				return;
			}
			// paintColor is null unless setColor was called with FILL beforehand.
			printDriver.drawBox(leftTopX, leftTopY, rightBottomX, rightBottomY, paintColor);
		}

		@Override
		public byte[] getcmd() {
			return null;
		}

		@Override
		public void initTilePaint() {
			
		}

		@Override
		public void resetClip(Shape shape) {
			
		}

		/**
		 * Holds the most recent fill color; setColor calls with any other type leave it unchanged.
		 */
		private Color paintColor;
		@Override
		public void setColor(Color paint, int type) {
			if(type == FILL) {
				paintColor = paint;
			}
		}

		@Override
		public void setGraphics2D(Graphics2D g) {
			
		}

		@Override
		public void setGraphics2D(Graphics2D g, double imageScaling) {
			
		}

		@Override
		public boolean setImageTiling(Rectangle2D.Double bounds, String imagePath, boolean isR, boolean isOf) {
			// Reports false without using its arguments.
			return false;
		}

		@Override
		public void setLinearGradient(double x1, double y1, Color color1, double x2, double y2, Color color2, Rectangle2D.Double bounds, boolean isSystem, int pageNo) {
			
		}

		@Override
		public void setLinearGradient(Rectangle2D.Double bounds, Color color1, Color color2, int paintStyle, int pageNo) {
			
		}

		@Override
		public void setRoundGradient(double x, double y, double radius, Color color1, Color color2, boolean isSystem, Rectangle2D.Double bounds) {
			
		}

		@Override
		public void setStroke(float width, int paintStyle, int formLine, float scaleWidth, float dashOffset, int lineNum) {
			
		}

		@Override
		public void setXGradient(Rectangle2D.Double bounds, Color color1, Color color2, int paintStyle, boolean isGray) {
			
		}
		
		@Override
		public void setXGradient(Rectangle2D.Double bounds, Color color1, Color color2, int paintStyle, int pageNo) {
			
		}

		/**
		 * A single shared identity transform, used only for iterating paths in fill.
		 */
		private static final AffineTransform same = new AffineTransform();
		

		@Override
		public TilePaintIF getTilePaint() {
			return null;
		}

		@Override
		public void setBuffer(boolean buffer) {

			
		}

		@Override
		public void setLineTiling(int cellWidth, double kCell, double pdfReso, double offset, double end, Color color1,
				Color color2, int lineNum) {

			
		}

		@Override
		public void seth(Header h) {

			
		}

}
