/*
 * Measures each character's glyph bounds from a glyph vector built with an identity transform,
 * fractional metrics and no antialiasing. Width is the bounds width plus 1.5 times the smaller
 * side bearing: width 10 with bearings 1 and 2 at scale 0.5 gives 5.75. The maxima, scaled, go
 * into width and pureHeight; each per-character array stays null unless its flag is set.
 */
package jp.co.cybelio.graphics;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * 文字間隔文字指示時、各文字単位の幅と高さを求める。
 * 特に、高さは、その文字の基本下部からの高さを求める。
 */
public class SpecialVerticalCharDimension {

	public static final String cvsid = "$Revision: 5.0 $";

	public double width;				// 最大幅（scale適用済み）
	public double pureHeight;		// 最大高さ（scale適用済み）
	public double[] widths = null; // 文字ごとの幅
	public double[] pureHeights = null; 	// 文字ごとの高さ
	public double[] ascents = null; 	// 文字ごとのアセント

	public SpecialVerticalCharDimension(
			Font fonts,
			String text,
			boolean WithAscents,
			boolean withWidths,
			double scale){

		GlyphVector glyvec = fonts.createGlyphVector(
						new FontRenderContext(
										new AffineTransform(),
											false,
											true), text);

			double xMax = 0.0d;
			double yMax = 0.0d;
			int txtLen = text.length();

			if(WithAscents) {

				ascents = new double[txtLen];
			}

			if(withWidths){

				widths = new double[txtLen];
				pureHeights = new double[txtLen];
			}

			for(int i = 0,len = text.length(); i < len; i++){

				// Glyph index i is taken to be character index i.
				GlyphMetrics gm = glyvec.getGlyphMetrics(i);

				// gmは、Nativeな寸法なので、scaleがかかっていない。

				// 文字の幅については、半角での送り分程度を変動差分に確保する。
				Rectangle2D rect = gm.getBounds2D();

				// この段階では、数値としては 1rawであることに注意。
				// 設定前に各倍率をかけること。
				double minBearing = Math.min(
											gm.getLSB(),
											gm.getRSB());

				xMax = Math.max(
								xMax,
								rect.getWidth()
									+ 1.5 * minBearing);

				yMax = Math.max(
								yMax,
								rect.getHeight());		// 高さの最大値

				if(WithAscents){
					// Bounds y is negative above the baseline, so negating it gives the height
					// above the origin.
					ascents[i] = - rect.getY() * scale;	// textの原点よりの距離でよい。
				}

				if(withWidths){

					widths[i] = (rect.getWidth() + 1.5 * minBearing) * scale;

					pureHeights[i] = rect.getHeight() * scale;
				}
			}

		width = xMax * scale;
		pureHeight = yMax * scale;

	}
}
