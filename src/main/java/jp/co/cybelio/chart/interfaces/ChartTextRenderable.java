package jp.co.cybelio.chart.interfaces;

import java.awt.geom.Rectangle2D;

import jp.co.cybelio.graphics.FGraphics;

/**
 * Measures and draws the texts of a chart with the output's own text engine.
 */
public interface ChartTextRenderable {

	/**
	 * Returns the bounds the text would take when drawn at (x, y).
	 */
	public Rectangle2D measureText(double point, double pitch, int fontNum,
			int hanFontNum, boolean bold, boolean italic, String strText,
			double horzRatio, double vertRatio, int direction, double x, double y,
			boolean useShadow, boolean shadow, double rotation);

	/**
	 * Draws the text at (x, y).
	 */
	public void renderText(FGraphics f, double x, double y, double point,
			double pitch, int fontNum, int hanFontNum, boolean bold,
			boolean italic, boolean outline, double outlineWidth,
			boolean whiteChar, boolean shadow, String strText,
			double horzRatio, double vertRatio, double rotation, int direction,
			int textColor, String strImage,
			boolean useGradientPaint, int gradientColor1, int gradientColor2, int gradientKind);
}
