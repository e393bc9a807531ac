/*
 * Adapts CommonGraphics drawing calls to a Graphics4XPS delegate, which setGraphics creates.
 * setGraphics must run before any other method, because the forwarding methods use both the
 * delegate and the printDriver it stores. Most drawing, image, gradient and clipping methods catch
 * any Throwable from the delegate. They report it through printDriver.warningPrint and set the XPS
 * global return code to -4971, so the caller sees no exception. The stroke and colour setters have
 * no such handler. The buffering, Graphics2D, tile paint, header, command and dispose methods do
 * nothing or return null.
 */
package jp.co.cybelio.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.List;

import jp.c2software.documentparser.xaml.color.RGBColor;
import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.graphics.xps.Graphics4XPS;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.vfreport.Header;
import jp.co.cybelio.vfreport.VfrPrintDriver;
import jp.co.cybelio.vfreport.XPS;

public class XPSGraphics extends CommonGraphics {

	public static final String cvsid = "$Revision: 5.1 $";

	private static final boolean fIsDebug = false;

	/**
	 * Stays null until setGraphics runs, and every forwarding method reads it through
	 * getGraphics4XPS.
	 */
	private Graphics4XPS fg4xps = null;

	public XPSGraphics() {
	}

	/**
	 * Uses only vf, charset, mkScale, asdpMaxWidth and asdpMaxHeight and ignores the other
	 * parameters. vf must be an XPS, because it is cast to one here and in every error handler.
	 */
	public void setGraphics(VfrPrintDriver vf, String charset, double mkScale,
			double maxWidth, double maxHeight, double asdpMaxWidth,
			double asdpMaxHeight, Object printerObj, Object settingObj,
			List keyList, List prefixNameList, List suffixNameList, int margin,
			int shadowType, int shadowDrawType) {
		printDriver = vf;

		driverCharset = charset;

		metricsRatio = mkScale;

		type = 6;

		// The delegate gets this object, the driver as XPS, the driver's double-byte character
		// setting and the maximum sizes. printDriver is assigned first, so the error handlers can
		// use it.
		setGraphics4XPS(new Graphics4XPS(this, (XPS) vf, vf
				.getDoubleByteCharacter(), asdpMaxWidth, asdpMaxHeight));

		setDriverType();
	}

	public void setBuffer(boolean isBuffering) {
	}

	public void setGraphics2D(Graphics2D g, double mkScale) {
	}

	public void setLineTiling(int patternNumber, double lineWeight,
			double startDegree, double angle, double spacing, Color color,
			Color backgroundColor, int lineStyle) {
		// Errors are logged and recorded as return code -4971 instead of being rethrown. The other
		// wrapped methods below follow the same pattern.
		try {
			getGraphics4XPS().setLineTiling(patternNumber, lineWeight,
					startDegree, angle, spacing, color, backgroundColor,
					lineStyle);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	public boolean setImageTiling(Rectangle2D.Double boundRect,
			String imageblockpath, int imageBackendCode,
			int imageDisplayStyleCode, boolean incompleteLineTemp) {
		// Stays false if the delegate throws, so a failure looks the same as a refusal.
		boolean ret = false;
		try {
			// This overload always passes no reversal in either direction and ignores
			// incompleteLineTemp.
			ret = getGraphics4XPS()
					.setImageTiling(boundRect, imageblockpath, false, false,
							imageBackendCode, imageDisplayStyleCode);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
		return ret;
	}

	public boolean setImageTiling(Rectangle2D.Double circumscribedRectangle, String path,
			boolean isHorizontalReverse, boolean isVerticalReverse) {
		boolean ret = false;
		try {
			// Only horizontal reversal changes the fourth code passed, and the last code is always
			// 0. For example, (true, false) passes 1, 0, while (false, true) passes 0, 0.
			if (isHorizontalReverse) {
				ret = getGraphics4XPS().setImageTiling(circumscribedRectangle,
						path, isHorizontalReverse, isVerticalReverse, 1, 0);
			} else {
				ret = getGraphics4XPS().setImageTiling(circumscribedRectangle,
						path, isHorizontalReverse, isVerticalReverse, 0, 0);
			}
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
		return ret;
	}

	public void setLinearGradient(double startX, double startY, Color startC,
			double endX, double endY, Color endC,
			Rectangle2D.Double circusRect, boolean isDeliciousMode, int direction) {
		try {
			getGraphics4XPS().setLinearGradient(startX, startY, startC, endX,
					endY, endC, circusRect, isDeliciousMode, direction);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	public void setLinearGradient(Rectangle2D.Double boundingRect,
			Color startColor, Color stopColor, int winding, int division) {
		try {
			getGraphics4XPS().setLinearGradient(boundingRect, startColor,
					stopColor, winding, division);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	public void setXGradient(Rectangle2D.Double boundingBox, Color startColor,
			Color stopColor, int direction,
			int ditheringAndDistributionOfRepetition) {
		// Logs that this int variant is unsupported, then delegates with isBackDrop false and
		// drops the int argument.
		printDriver
				.warningPrint("setXGradient(Double rect, Color color1, Color color2, int xType,int division): unsupported method.");
		setXGradient(boundingBox, startColor, stopColor, direction, false);
	}

	public void setXGradient(Rectangle2D.Double boundingBox, Color startColor,
			Color stopColor, int direction, boolean isBackDrop) {
		try {
			getGraphics4XPS().setXGradient(boundingBox, startColor, stopColor,
					direction, isBackDrop);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	public void setRoundGradient(double startCenterX, double startCenterY,
			double startR, Color startColor, Color stopColor,
			boolean isBackGround, Rectangle2D.Double rect) {
		try {
			getGraphics4XPS().setRoundGradient(startCenterX, startCenterY,
					startR, startColor, stopColor, isBackGround, rect);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	public void initTilePaint() {
	}

	public TilePaintIF getTilePaint() {
		// Always null, because no tile paint object exists for this driver.
		return null;
	}

	public void drawLine(double startX, double startY, double endX, double endY) {
		try {
			getGraphics4XPS().drawLine(startX, startY, endX, endY);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	/**
	 * 画像ファイルを描画する。
	 */
	public void drawImage(double angle, double x, double y, double height,
			double width, Color transparencyColor, String imagePath) {
		try {
			getGraphics4XPS().drawImage(angle, x, y, height, width,
					transparencyColor, imagePath);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	public void drawImage(double unitedCS_angle, double unitedCS_x,
			double userCS_y, double height, double width, Color frameColor,
			BitmapImage bmpImage) {
		// Passes null as bkColor1 and sends frameColor on as bkColor2.
		drawImage(unitedCS_angle, unitedCS_x, userCS_y, height, width, null,
				frameColor, bmpImage);
	}

	public void drawImage(double unitedCS_angle, double unitedCS_x,
			double userCS_y, double height, double width, Color bkColor1,
			Color bkColor2, BitmapImage bmpImage) {
		try {
			// Only bkColor2 reaches the delegate; bkColor1 is not passed on.
			getGraphics4XPS().drawImage(unitedCS_angle, unitedCS_x, userCS_y,
					height, width, bkColor2, bmpImage);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	};

	public void drawText(double unitedCS_x,
						 double unitedCS_y, 		 
						 int degree, 				 
						 double kerningValue_, 			
						 double misc,
						 double lineSpaceRatio,
						 String npEng,
						 String npSB,
						 String npGi,
						 String npHalf,
						 Font fontMainEng_, 		
						 Font splitedMisc_, 		
						 Font giFontMainEng_, 		
						 Font halfFontMainEng_, 	
						 FontMetrics fontMetEng, 	
						 FontMetrics miscFontMet, 	
						 FontMetrics giFontMet, 	
						 FontMetrics halfFontMet, 	
						 boolean bDoubleByte_,
						 boolean spaceCharHol,
						 double underLineDeltaRatio, 				 
						 int underLineStrokeStyleCode, 
						 double underLineStrokeWeight, 
						 boolean bFathom_,
						 boolean bJDCDownLD_, 		
						 boolean bBreakLine_, 		
						 double spaceCharRatio,
						 boolean bIntervalHalf_,
						 int hybridTextBlockBehavior, 
						 double hybridTexSpanPitchInflators, 
						 String imagePathBullet, 	
						 String sText_, 	 
						 Color drawingColor_, 		 
						 boolean hasBackColorFlag,
						 int fillingMode, 
						 double theta, 			 
						 double intervalH, 
						 Rectangle2D.Double boundingBox_,
						 Color characterColor, 
						 Color backColor, 
						 Color spanFrameColor, 
						 String defaultFontName, 
						 boolean bCorpEnv)
	{
			try {
				// A File is made only when a bullet image path is given; otherwise the delegate
				// receives null.
				File imageFile = null;
				if (imagePathBullet != null)
					imageFile = new File(imagePathBullet);

				// The four font names are passed with spaces removed, and the arguments are
				// reordered for the delegate. underLineStrokeStyleCode, boundingBox_,
				// giFontMainEng_, halfFontMainEng_ and bCorpEnv are not forwarded.
				getGraphics4XPS().drawText(unitedCS_x, // X座標
										   unitedCS_y, // Y座標
										   degree, // テキスト角度
										   kerningValue_, // カーニング値
										   misc,
										   lineSpaceRatio,
										   getFontName(npEng), // ＦＯＮＴ名
										   getFontName(npSB),
										   getFontName(npGi),
										   getFontName(npHalf),
										   fontMetEng, // ＦＯＮＴメトリックス
										   miscFontMet,
										   giFontMet,
										   halfFontMet, 
													bDoubleByte_,
													spaceCharHol,
													underLineDeltaRatio,
													underLineStrokeWeight,
													bFathom_,
													bJDCDownLD_,
													bBreakLine_,
													spaceCharRatio,
													bIntervalHalf_,
													hybridTextBlockBehavior,
													hybridTexSpanPitchInflators,
													imageFile, // 画像
													sText_, // 描画文字列
													drawingColor_,
													hasBackColorFlag,
													fillingMode,
													characterColor,
													backColor,
													spanFrameColor,
													theta, 
													intervalH, 
													defaultFontName, 
													fontMainEng_, // Font
													splitedMisc_); 
			} catch (Throwable e) {
				printDriver.warningPrint(e);
				((XPS) printDriver).setXPSGlobalReturnCode(-4971);
			}
	}

	/**
	 * フォント名から空白を除いた名称を取得する
	 */
	private String getFontName(String fontName) {
		// Copies the name character by character and skips only the ASCII space, so tabs and other
		// whitespace stay. For example, "A B C" becomes "ABC" and an empty name gives "". A null
		// name throws NullPointerException, which drawText's handler catches.
		String ret = "";
		for (int i = 0; i < fontName.length(); i++) {
			char c = fontName.charAt(i);
			if (c == ' ') {
				continue;
			} else {
				ret += c;
			}
		}
		return ret;
	}

	/**
	 * ＸＰＳでは使用していない
	 */
	public void seth(Header h) {
	}

	/**
	 * ＸＰＳでは未サポート
	 */
	public byte[] getcmd() {
		// Always null, because no command bytes exist for this driver.
		return null;
	}

	public void dispose() {
	}

	public void setGraphics2D(Graphics2D g2d) {
	}

	public void resetClip(Shape clip) {

		try {
			// Only the delegate's clip is reset; the superclass clip state is left unchanged.
			getGraphics4XPS().resetClip(clip);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	public void clip(Shape clip) {
		// The superclass records the clip first, so its state is updated even if the delegate then
		// fails.
		super.clip(clip);
		try {
			getGraphics4XPS().clip(clip);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	/**
	 * クリップを設定する
	 */
	public void setClip(Shape clip) {
		// As in clip, the superclass is set before the delegate.
		super.setClip(clip);
		try {
			getGraphics4XPS().setClip(clip);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	/**
	 * 現在設定されているクリップを取得する
	 */
	public Shape getClip() {
		Shape currentClip = null;
		try {
			// Reads the clip from the delegate only, not from the superclass, and returns null if
			// the delegate throws.
			currentClip = getGraphics4XPS().getClip();
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
		return currentClip;
	}

	public void setStroke(float penWidth, int style, int alignMode,
			float dashLength, float threshold, int winding) {
		// There is no error handler here, so exceptions from the delegate reach the caller.
		getGraphics4XPS().setStroke(penWidth, style, alignMode, dashLength,
				threshold, winding);
	}

	public void setStroke(float penWidth, int style, int alignMode,
			float miterLimit, float[] dashList, float phase) {
		// This overload takes an explicit dash array and phase and is also unguarded.
		getGraphics4XPS().setStroke(penWidth, style, alignMode, miterLimit,
				dashList, phase);
	}

	public void setColor(Color c, int drawingType) {
		// Only the red, green and blue components are copied, so the colour's alpha is lost. A
		// null colour throws before the delegate is reached.
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();

		RGBColor color = new RGBColor(r, g, b);

		// A drawingType other than FILL, STROKE or STROKE_FILL leaves the delegate's colour
		// unchanged.
		if (drawingType == FILL || drawingType == STROKE_FILL) {
			getGraphics4XPS().setColor(color);
		}
		if (drawingType == STROKE || drawingType == STROKE_FILL) {
			getGraphics4XPS().setColor(color);
		}

	}

	public void draw(GeneralPath path) {
		try {
			getGraphics4XPS().draw(path);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	public void fill(GeneralPath path) {
		// A null path returns silently before the delegate is called, while draw forwards a null
		// path as it is.
		if (path == null) {
			return;
		}
		try {
			getGraphics4XPS().fill(path);
		} catch (Throwable e) {
			printDriver.warningPrint(e);
			((XPS) printDriver).setXPSGlobalReturnCode(-4971);
		}
	}

	private void setDriverType() {
		// Assigns the same inherited type value that setGraphics has already set directly.
		super.type = 6;
	}

	private void setGraphics4XPS(Graphics4XPS g4xps) {
		this.fg4xps = g4xps;
	}

	private Graphics4XPS getGraphics4XPS() {
		return this.fg4xps;
	}
}
