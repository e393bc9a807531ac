/*
 * Lays out and draws strings one character at a time, for horizontal text (align 0) and vertical
 * text (align 1), using separate full-width, half-width and 90-degree-rotated fonts and metrics.
 * getTextDimension and the private drawText share the same per-character classification, width
 * cache and advance rules, so a measured box matches where drawText places glyphs. A change to one
 * loop's advance logic must therefore be mirrored in the other. drawText adds gradient or texture
 * paint, outlines, stepped shadows and rotation about (x, y), and sends each plain glyph through
 * drawString. The other static helpers build fonts, classify strings by encoded byte count, count
 * grapheme clusters and format numbers without exponent notation.
 */
package jp.co.cybelio.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.BreakIterator;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import jp.co.cybelio.graphics.java.TilePaintIF;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Has no instance state: every member is static, so the lock and the lazily created format are
 * shared by all callers on all threads.
 */
public class TextUtility {
	public static final String cvsid = "$Revision: 5.6 $";
	/**
	 * Shared monitor that serializes every glyph drawn through drawString by drawText, and guards
	 * the one-time creation of decimalFormat.
	 */
	private static final Object graphicsLock = new Object();
	
	
	/**
	 * In vertical layout, a character found here by indexOf is treated like a half-width
	 * character: it is drawn with a rotated font and advances by its width instead of the line
	 * height. Half-width characters are rotated whether or not they are listed here.
	 */
	public static String strRotateChars =
			"\uffe3\uff3f\u30fc\u2015\u2014\u2010\uff5e\u301c\u2225\u2016\uff5c\u2026\u2025\uff08\uff09\u3014\u3015\uff3b\uff3d\uff5b\uff5d\u3008\u3009\u300a\u300b\u300c\u300d\u300e\u300f\u3010\u3011\uff1d"
			+ "\u2192\u2190\u2191\u2193\u3013"
			+ "\u2500\u2502\u250c\u2510\u2518\u2514\u251c\u252c\u2524\u2534\u253c\u2501\u2503\u250f\u2513\u251b\u2517\u2523\u2533\u252b\u253b\u254b\u2520\u252f\u2528\u2537\u253f\u251d\u2530\u2525\u2538\u2542";
	/**
	 * In vertical layout, a match here takes its height and offsets from a
	 * SpecialVerticalCharDimension built from this same string. That object is indexed by the
	 * character's position in this string, so string positions and array slots correspond one to
	 * one.
	 */
	public static String strSmallKanas = "\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6";
	/**
	 * Plays the same role as strSmallKanas for a second set of characters: the index found here
	 * selects entries of a SpecialVerticalCharDimension built from this string.
	 */
	public static String strCommaPeriods = "\u3001\uff0c\uff0e\u3002";

	/**
	 * Created lazily by toOrdinaryDecimalString; it is volatile so that the double-checked
	 * creation publishes a fully configured instance to other threads.
	 */
	private static volatile DecimalFormat decimalFormat;
	
	/**
	 * 描画後の文字列のサイズを取得する
	 * @param x X座標
	 * @param y Y座標
	 * @param charSpacing 文字送り
	 * @param spacingMode 文字送りモード
	 * @param metrics フォントのメトリクス（全角時）
	 * @param halfMetrics フォントのメトリクス（半角時）
	 * @param fullRotatedMetrics フォントのメトリクス（90度回転後の全角時）
	 * @param halfRotatedMetrics フォントのメトリクス（90度回転後の半角時）
	 * @param fullFixed 全角用フォントが可変幅か否か
	 * @param halfFixed 半角用フォントが可変幅か否か
	 * @param scale 文字サイズのスケール値
	 * @param vertical 使用しない
	 * @param ignoreLineBreak 使用しない
	 * @param align 0:横書き 1:縦書き
	 * @param text 文字列
	 * @param unicodeCharacter UnicodeCharacterクラス
	 * @param ignoreSpaseBetweenStrings 前後の空白を無視するか否か
	 * @param symbolWidth 外字（私用領域文字）の文字幅
	 * @return 描画後の文字列のサイズ
	 */
	public static TextDimension getTextDimension(double x, double y, double charSpacing, int spacingMode, FontMetrics metrics, FontMetrics halfMetrics,
			FontMetrics fullRotatedMetrics, FontMetrics halfRotatedMetrics, boolean fullFixed, boolean halfFixed,
			double scale, boolean vertical, boolean ignoreLineBreak, int align, String text,
			UnicodeCharacter unicodeCharacter, boolean ignoreSpaseBetweenStrings, double symbolWidth) {
		// 文字の幅と高さを取得する
		double ddAscent = metrics.getAscent() / scale, ddDescent = metrics.getDescent() / scale, ddLeading = metrics.getLeading() / scale, ddMaxAdvance = metrics.getMaxAdvance() / scale,
		     ddHalfAscent = halfMetrics.getAscent() / scale, ddHalfDescent = halfMetrics.getDescent() / scale, ddHalfLeading = halfMetrics.getLeading() / scale;

		// Horizontal text uses the larger of the full and half ascents. Vertical text uses the
		// full-width ascent alone, because half-width characters are rotated there. Leading is
		// folded into the descent.
		double ascent = Math.max(ddAscent, ddHalfAscent);
		if(align == 1) {
			ascent = ddAscent;
		}
		double descent = Math.max(ddDescent + ddLeading, ddHalfDescent + ddHalfLeading);

		// The vertical column width is the larger of the widest full-width advance and the full
		// descent plus the rotated half-width ascent; e.g. max advance 20, descent 4 and rotated
		// ascent 18 give 22.
		double vertAscent = 0.0D, vertDescent = 0.0D, vertWidth = 0.0D;
		if(align == 1) {
			vertAscent = halfRotatedMetrics.getAscent() / scale;
			vertDescent = halfRotatedMetrics.getDescent() / scale;
			vertWidth = Math.max(ddMaxAdvance, ddDescent + vertAscent);
		}
		
		// 文字毎の座標
		double charX = x, charY = y;
		// Vertical columns grow to the left of x, so the pen starts one column width to the left
		// of x and then moves down along y.
		if(align == 1) {
			charX -= vertWidth;
		}
		
		// 文字列全体の座標
		double minX = x, maxX = x, minY = y, maxY = y;
		
		double charHeight = ddAscent + ddDescent;
		double spacing = 0.0D;
		int length = text.length();
		SpecialVerticalCharDimension noteDimension, commaDimension;
		noteDimension = commaDimension = null;
		int specialIndex = -1;
		// 可変幅でないフォントは一度取得した文字幅を使い回す
		double fullCharWidth = -1.0D, halfCharWidth = -1.0D;
		// -1 marks an empty cache slot. When the matching fixed flag is false, the first width
		// measured in each of four classes (full or half, upright or rotated) is stored and reused
		// for every later character of that class instead of measuring it again.
		double fullRotatedCharWidth = -1.0D, halfRotatedCharWidth = -1.0D;
		
		boolean spaceAll = false;
		// spaceAll is set only for non-empty text made entirely of whitespace. Such text keeps its
		// full length so its spaces still count; any other text has its trailing whitespace cut
		// off below.
		if(ignoreSpaseBetweenStrings && length > 0) {
			spaceAll = true;
			for(int i = 0; i < length; i++) {
				if(!UnicodeCharacter.isWhitespace(text.charAt(i))) {
					spaceAll = false;
					break;
				}
			}
		}
		// 末尾の空白を除外する
		if(ignoreSpaseBetweenStrings && !spaceAll) {
			while(length > 0 && Character.isWhitespace(text.charAt(length - 1))) {
				length--;
			}
		}
		
		// firstCharX and firstCharY record the pen position at the first non-whitespace character,
		// so leading spaces can be left out of the measured extent. If no such character exists,
		// they keep the starting pen position.
		boolean firstChar = false;
		double holdX = charX, holdY = charY;
		double firstCharX = charX, firstCharY = charY;
		
		for(int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if(ignoreSpaseBetweenStrings && !spaceAll && !Character.isWhitespace(c) && !firstChar) {
				firstCharX = charX;
				firstCharY = charY;
				firstChar = true;
			}
			boolean halfForFull = isCJKSpecialHalfWidth(c);
			// Private-use characters (Character.PRIVATE_USE) take the fixed symbolWidth, are never
			// half-width and are never rotated in vertical text.
			boolean symbol = Character.getType(c) == 18;
			
			boolean half;
			if(symbol) {
				half = false;
			}
			else {
				half = unicodeCharacter.isHalfWidth(c);
			}
			boolean vertical90;
			if(align == 1 && (strRotateChars.indexOf(c) != -1 || half)) {
				vertical90 = true;
			}
			else {
				vertical90 = false;
			}
			if(symbol) {
				vertical90 = false;
			}

			// A character counts as full-width unless it is half-width and outside the
			// isCJKSpecialHalfWidth ranges. Characters inside those ranges use the full-width font
			// and metrics.
			boolean full = (half && !halfForFull ? false : true);
			FontMetrics charMetrics;
			boolean fixed;
			if(full) {
				if(!vertical90) {
					charMetrics = metrics;
				}
				else {
					charMetrics = fullRotatedMetrics;
				}
				fixed = fullFixed;
				spacing = charSpacing;
				// Full-width characters whose fixed flag is false get double spacing when
				// spacingMode is 0; e.g. charSpacing 1.5 advances 3.0. Characters in the
				// isCJKSpecialHalfWidth ranges keep single spacing.
				if(!fullFixed && spacingMode == 0 && !halfForFull) {
					spacing *= 2D;
				}
			}
			else {
				if(!vertical90) {
					charMetrics = halfMetrics;
				}
				else {
					charMetrics = halfRotatedMetrics;
				}
				fixed = halfFixed;
				spacing = charSpacing;
			}
			double currentWidth;
			if(symbol) {
				currentWidth = symbolWidth;
			}
			else if(full) {
				// The full-width caches hold the width of a full-size character, so a special
				// half-width character is stored doubled and halved on reuse. E.g. measuring one
				// as 8 stores 16: a later regular full character reuses 16 and a later special one
				// reuses 8.
				if(!fullFixed && vertical90 && fullRotatedCharWidth >= 0D) {
					currentWidth = fullRotatedCharWidth;
					if(halfForFull) {
						currentWidth /= 2D;
					}
				}
				else if(!fullFixed && !vertical90 && fullCharWidth >= 0D) {
					currentWidth = fullCharWidth;
					if(halfForFull) {
						currentWidth /= 2D;
					}
				}
				else {
					currentWidth = charMetrics.charWidth(c) / scale;
					if(!fullFixed) {
						if(vertical90) {
							fullRotatedCharWidth = currentWidth;
							if(halfForFull) {
								fullRotatedCharWidth *= 2D;
							}
						}
						else {
							fullCharWidth = currentWidth;
							if(halfForFull) {
								fullCharWidth *= 2D;
							}
						}
					}
				}
			}
			else if(!halfFixed && vertical90 && halfRotatedCharWidth >= 0D) {
				currentWidth = halfRotatedCharWidth;
			}
			else if(!halfFixed && !vertical90 && halfCharWidth >= 0D) {
				currentWidth = halfCharWidth;
			}
			else {
				currentWidth = charMetrics.charWidth(c) / scale;
				if(!halfFixed) {
					if(vertical90) {
						halfRotatedCharWidth = currentWidth;
					}
					else {
						halfCharWidth = currentWidth;
					}
				}
			}
			double height = charHeight;
			if(align == 1) {
				// Small kana and the characters of strCommaPeriods get their own measurements only
				// in vertical text. Each SpecialVerticalCharDimension is built at most once per
				// call, on the first such character, from the full-width font.
				double dpiSpci = 1.0D / scale;
				int smallIdx = strSmallKanas.indexOf(c);
				boolean smallKana = smallIdx >= 0;
				if(smallKana) {
					specialIndex = smallIdx;
				}
				if(smallKana && noteDimension == null) {
					noteDimension = new SpecialVerticalCharDimension(metrics.getFont(), strSmallKanas,
							true, fixed, dpiSpci);
				}
				
				int commaIdx = strCommaPeriods.indexOf(c);
				boolean periodOrComma = commaIdx >= 0;
				
				if(periodOrComma) {
					specialIndex = commaIdx;
				}
				if(periodOrComma && commaDimension == null) {
					commaDimension = new SpecialVerticalCharDimension(metrics.getFont(), strCommaPeriods,
							true, fixed, dpiSpci);
				}
				// Their own height replaces the line height only when fixed is true, and short
				// ones are padded by a tenth of the line height. E.g. with charHeight 20 and pure
				// height 10, 10 < 18, so the step becomes 12.
				if((smallKana || periodOrComma) && fixed) {
					// スペシャル文字の高さ
					if(smallKana) {
						height = noteDimension.pureHeights[specialIndex];
					}
					else {
						height = commaDimension.pureHeights[specialIndex];
					}
					if(height < charHeight * 0.9D) {
						height += charHeight * 0.1D;
					}
				}
			}
			
			// Extents track where each glyph starts and ends along the writing direction. The pen
			// normally moves forward only, so minX or minY fall below the origin only when a
			// negative spacing is larger than a glyph's width.
			if(align == 0) {
				minX = Math.min(minX, charX);
				maxX = Math.max(maxX, charX + currentWidth);
			}
			else {
				minY = Math.min(minY, charY);
				if(!vertical90) {
					maxY = Math.max(maxY, charY + height);
				}
				else {
					maxY = Math.max(maxY, charY + currentWidth);
				}
			}
			// Upright vertical characters advance by their height, while rotated and horizontal
			// characters advance by their width. The last character's spacing is added here and
			// then removed again from the totals below.
			if(align == 0) {
				charX += currentWidth + spacing;
			}
			else if(!vertical90) {
				charY += height + spacing;
			}
			else {
				charY += currentWidth + spacing;
			}
		}
		
		// Here the extent runs from the first non-whitespace character to the end of the trimmed
		// text. The origin offsets passed are firstCharX - x and firstCharY - y, because the hold
		// terms cancel, so for vertical text the x offset is -vertWidth. Empty text yields zero
		// extent because spacing stays 0.
		if(ignoreSpaseBetweenStrings) {
			double textWidth, textHeight;
			if(align == 0) {
				textWidth = charX - firstCharX - spacing;
				textHeight = ascent + descent;
			}
			else {
				textWidth = Math.max(vertWidth, vertAscent + vertDescent);
				textHeight = charY - firstCharY - spacing;
			}
			return new TextDimension(textWidth, textHeight, firstCharX - holdX + (holdX - x), 0.0D, firstCharY - holdY + (holdY - y), 0.0D);
		}
		
		// Overhang example: two glyphs of width 4 with spacing -6 leave the pen at x-4, so
		// textWidth is 2. The second glyph starts at x-2 and the first ends at x+4, giving an
		// overhang of 2 on each side.
		if(align == 0) {
			double textWidth = charX - x - spacing;
			return new TextDimension(textWidth, ascent + descent, Math.max(x - minX, 0.0D), Math.max(maxX - x - textWidth, 0.0D), 0.0D, 0.0D);
		}
		// The vertical width is the larger of the column width and the rotated half-width height.
		// The height is the pen travel minus the trailing spacing.
		double textWidth = Math.max(vertWidth, vertAscent + vertDescent);
		double textHeight = charY - y - spacing;
		return new TextDimension(textWidth, textHeight, 0.0D, 0.0D, Math.max(y - minY, 0.0D), Math.max(maxY - y - textHeight, 0.0D));
	}

	/**
	 * 文字列の描画。
	 * @param graphics 文字列を描画するグラフィックスクラス
	 * @param x 文字列表示位置X座標
	 * @param y 文字列表示位置Y座標
	 * @param textureScaleX テクスチャスケールX
	 * @param textureScaleY テクスチャスケールY
	 * @param shadowDepth シャドウの深さ
	 * @param spacingMode 文字送りモード
	 * @param fullFont フォント（全角用）
	 * @param halfFont フォント（半角用）
	 * @param fullRotatedFont フォント（90度回転する文字の全角用）
	 * @param halfRotatedFont フォント（90度回転する文字の半角用）
	 * @param metrics フォントのメトリクス（全角用）
	 * @param halfMetrics フォントのメトリクス（半角用）
	 * @param fullRotatedMetrics フォントのメトリクス（90度回転する文字の全角用）
	 * @param halfRotatedMetrics フォントのメトリクス（90度回転する文字の半角用）
	 * @param fullFixed 全角用フォントが可変幅か否か
	 * @param halfFixed 半角用フォントが可変幅か否か
	 * @param scale 文字サイズのスケール値
	 * @param mode 使用しない
	 * @param charSpacing 文字送り
	 * @param alignment 使用しない
	 * @param ignoreLineBreak 使用しない
	 * @param outline 輪郭線を描画するか否か
	 * @param outlineWidth 輪郭線の幅
	 * @param shadow シャドウを描画するか否か
	 * @param align 0:横書き 1:縦書き
	 * @param angle 回転角度
	 * @param picture テクスチャ画像
	 * @param text 文字列
	 * @param textColor テキスト色
	 * @param gradation グラデーションを使用するか否か
	 * @param gradationDirection グラデーションの方向
	 * @param gradationWidth グラデーションの幅
	 * @param gradationHeight グラデーションの高さ
	 * @param pictureRect テクスチャの領域
	 * @param fromColor グラデーションカラー（From）
	 * @param toColor グラデーションカラー（To）
	 * @param shadowColor シャドウのカラー
	 * @param enc 使用しない
	 * @param mask マスク画像として扱うか否か
	 */
	public static void drawText(CommonGraphics graphics, double x, double y, double textureScaleX, double textureScaleY, double shadowDepth, int spacingMode,
			Font fullFont, Font halfFont, Font fullRotatedFont, Font halfRotatedFont,
			FontMetrics metrics, FontMetrics halfMetrics, FontMetrics fullRotatedMetrics, FontMetrics halfRotatedMetrics,
			boolean fullFixed, boolean halfFixed, double scale, int mode, double charSpacing, boolean alignment,
			boolean ignoreLineBreak, boolean outline, double outlineWidth, boolean shadow, int align, double angle,
			String picture, String text, Color textColor, boolean gradation, int gradationDirection,
			double gradationWidth, double gradationHeight, Rectangle2D.Double pictureRect, Color fromColor, Color toColor,
			Color shadowColor, String enc, boolean mask) {
		// Passes forced = false, so glyphs whose effective size is above 100 are filled from their
		// outlines.
		drawText(graphics, x, y, textureScaleX, textureScaleY, shadowDepth, spacingMode, fullFont, halfFont, fullRotatedFont, halfRotatedFont, metrics, halfMetrics, fullRotatedMetrics, halfRotatedMetrics, fullFixed, halfFixed, scale, mode, charSpacing, alignment, ignoreLineBreak, outline, outlineWidth, shadow, align, angle, picture, text, textColor, gradation, gradationDirection, gradationWidth, gradationHeight, pictureRect, fromColor, toColor, shadowColor, enc, mask, false);
	}

	/**
	 * drawText that always draws with Graphics2D.drawString, also for large fonts (text that must
	 * stay whole strings, such as Thai).
	 */
	public static void drawTextForcedDrawStringGraphics(CommonGraphics graphics, double x, double y, double textureScaleX, double textureScaleY, double shadowDepth, int spacingMode,
			Font fullFont, Font halfFont, Font fullRotatedFont, Font halfRotatedFont,
			FontMetrics metrics, FontMetrics halfMetrics, FontMetrics fullRotatedMetrics, FontMetrics halfRotatedMetrics,
			boolean fullFixed, boolean halfFixed, double scale, int mode, double charSpacing, boolean alignment,
			boolean ignoreLineBreak, boolean outline, double outlineWidth, boolean shadow, int align, double angle,
			String picture, String text, Color textColor, boolean gradation, int gradationDirection,
			double gradationWidth, double gradationHeight, Rectangle2D.Double pictureRect, Color fromColor, Color toColor,
			Color shadowColor, String enc, boolean mask) {
		// Differs from drawText only in the final flag, which makes drawString keep
		// Graphics2D.drawString at every effective size.
		drawText(graphics, x, y, textureScaleX, textureScaleY, shadowDepth, spacingMode, fullFont, halfFont, fullRotatedFont, halfRotatedFont, metrics, halfMetrics, fullRotatedMetrics, halfRotatedMetrics, fullFixed, halfFixed, scale, mode, charSpacing, alignment, ignoreLineBreak, outline, outlineWidth, shadow, align, angle, picture, text, textColor, gradation, gradationDirection, gradationWidth, gradationHeight, pictureRect, fromColor, toColor, shadowColor, enc, mask, true);
	}

	/**
	 * Runs the same classification, width cache and advance rules as getTextDimension. For each
	 * character it then picks a font and sets it on g2, computes the glyph origin (dx, dy), draws
	 * any shadow copies and finally draws the glyph. It leaves g2's font, paint or color and
	 * stroke changed; only the rotation is undone at the end.
	 */
	private static void drawText(CommonGraphics graphics, double x, double y, double textureScaleX, double textureScaleY, double shadowDepth, int spacingMode,
			Font fullFont, Font halfFont, Font fullRotatedFont, Font halfRotatedFont,
			FontMetrics metrics, FontMetrics halfMetrics, FontMetrics fullRotatedMetrics, FontMetrics halfRotatedMetrics,
			boolean fullFixed, boolean halfFixed, double scale, int mode, double charSpacing, boolean alignment,
			boolean ignoreLineBreak, boolean outline, double outlineWidth, boolean shadow, int align, double angle,
			String picture, String text, Color textColor, boolean gradation, int gradationDirection,
			double gradationWidth, double gradationHeight, Rectangle2D.Double pictureRect, Color fromColor, Color toColor,
			Color shadowColor, String enc, boolean mask, boolean forcedDrawString) {
		Graphics2D g2 = graphics.g2;
		double ddAscent = metrics.getAscent() / scale, ddDescent = metrics.getDescent() / scale, ddMaxAdvance = metrics.getMaxAdvance() / scale;
		double ascent = Math.max(ddAscent, halfMetrics.getAscent() / scale);
		if(align == 1) {
			ascent = ddAscent;
		}
		// The rotated ascents and baseDescent are set only in vertical mode, where they position
		// rotated glyphs and small kana within the column.
		double fullRotatedAscent = 0.0D, halfRotatedAscent = 0.0D, baseDescent = 0.0D, vertWidth = 0.0D;
		if(align == 1) {
			fullRotatedAscent = fullRotatedMetrics.getAscent() / scale;
			halfRotatedAscent = halfRotatedMetrics.getAscent() / scale;
			baseDescent = ddDescent;
			vertWidth = Math.max(ddMaxAdvance, baseDescent + halfRotatedAscent);
		}
		
		// 文字毎の座標
		double charX = x, charY = y;
		if(align == 1) {
			charX -= vertWidth;
		}
		
		double charHeight = ddAscent + ddDescent;
		SpecialVerticalCharDimension noteDimension, commaDimension;
		noteDimension = commaDimension = null;
		boolean smallKana = false, periodOrComma = false;
		int specialIndex = -1;
		int shadowCount = 0;
		if(shadow) {
			// The shadow is shadowCount - 1 copies, since the loop starts at 1, each shifted 0.5
			// further down and right (left in vertical text). E.g. shadowDepth 30 with pointRatio
			// 1 gives (int)(3 + 0.5) = 3, so copies at offsets 0.5 and 1.0. A count of 1 or less
			// draws no copies.
			shadowCount = (int)(shadowDepth * graphics.pointRatio * 0.1D + 0.5D);
		}
		double shadowStep = 0.5D;
		// 可変幅でないフォントは一度取得した文字幅を使い回す
		double fullCharWidth = -1.0D, halfCharWidth = -1.0D;
		double fullRotatedCharWidth = -1.0D, halfRotatedCharWidth = -1.0D;
		
		FontRenderContext fontRenderContext = null;
		Shape shape = null;
		GeneralPath path = null;
		BasicStroke stroke = null;
		
		// 輪郭線を描画するか否か
		if(outline) {
			fontRenderContext = g2.getFontRenderContext();
			// The outline stroke uses square caps (2) and miter joins (0).
			stroke = new BasicStroke((float)outlineWidth, 2, 0);
		}

		// グラデーション・テクスチャ指定の場合
		Paint paint = null;
		boolean texture = false;
		// A gradient takes priority over a texture. A texture is used only when outline is on and
		// picture is non-empty.
		if(gradation || outline && picture != null && !picture.equals("")) {
			if(gradation) {
				double startX, endX, startY, endY;
				// 起点位置 / 終点位置
				if(gradationDirection != 0 && gradationDirection != 1) {
					startX = x;
					endX = x;
					startY = y;
					endY = y + gradationHeight;
				}
				else {
					if(align == 0) {
						startX = x;
						endX = x + gradationWidth;
					}
					else {
						startX = x - gradationWidth;
						endX = x;
					}
					startY = y + gradationHeight / 2.0D;
					endY = startY;
				}
				// Directions 0 and 2 go from fromColor to toColor; every other direction runs in
				// reverse.
				if(gradationDirection != 0 && gradationDirection != 2) {
					paint = new GradientPaint((int)startX, (int)startY, toColor, (int)endX, (int)endY, fromColor, false);
				}
				else {
					paint = new GradientPaint((int)startX, (int)startY, fromColor, (int)endX, (int)endY, toColor, false);
				}
			}
			else if(outline && picture != null && !picture.equals("")) {
				TilePaintIF tilePaint = graphics.getTilePaint();
				// In mask mode, a missing mask texture falls back to solid black. A missing normal
				// texture leaves paint null, so textColor is used and texture stays false.
				if(!mask) {
					paint = tilePaint.getImageFileTexture(picture, pictureRect.x, pictureRect.y,
							pictureRect.width, pictureRect.height, textureScaleX, textureScaleY, true);
				}
				else {
					paint = tilePaint.getMaskImageFileTexture(picture, pictureRect.x, pictureRect.y,
							pictureRect.width, pictureRect.height, textureScaleX, textureScaleY, true);
					if(paint == null) {
						paint = Color.BLACK;
					}
				}
				if(paint != null) {
					texture = true;
				}
			}
		}
		
		// テキスト色の設定
		if(paint != null) {
			g2.setPaint(paint);
		}
		else {
			g2.setColor(textColor);
		}
		
		if(outline) {
			g2.setStroke(stroke);
		}
		
		// 回転座標変換
		double radian = 0.0D;
		AffineTransform rotateTransform;
		AffineTransform inverseTransform;
		// angle is in degrees and is negated, so a positive angle turns the text counterclockwise
		// on screen about (x, y).
		if(angle != 0.0D) {
			radian = -Math.toRadians(angle);
			rotateTransform = AffineTransform.getRotateInstance(radian, x, y);
			inverseTransform = AffineTransform.getRotateInstance(-radian, x, y);
		}
		// 回転なしの設定
		else {
			inverseTransform = rotateTransform = new AffineTransform();
		}
		// Without a texture, the whole Graphics2D is rotated here and unrotated after the loop.
		// With a texture, each shape is rotated instead, so the texture paint itself stays
		// unrotated in user space.
		if(!texture) {
			g2.transform(rotateTransform);
		}

		UnicodeCharacter unicodeCharacter = graphics.getUnicodeCharacter();
		int length = text.length();
		for(int i = 0; i < length; i++) {
			// 1文字切り出し
			String currentChar = text.substring(i, i + 1);
			
			// 文字の種類
			char c = text.charAt(i);
			boolean halfForFull = isCJKSpecialHalfWidth(c);
			boolean half = unicodeCharacter.isHalfWidth(c);
			// 縦書き用90度回転文字の場合
			boolean vertical90;
			if(align == 1 && (strRotateChars.indexOf(c) != -1 || half)) {
				vertical90 = true;
			}
			else {
				vertical90 = false;
			}
			boolean full = (half && !halfForFull ? false : true);
			
			// 使用するフォントの選択
			Font currentFont;
			FontMetrics charMetrics;
			boolean fixed;
			double spacing;
			if(full) {
				if(!vertical90) {
					currentFont = fullFont;
					charMetrics = metrics;
				}
				else {
					currentFont = fullRotatedFont;
					charMetrics = fullRotatedMetrics;
				}
				fixed = fullFixed;
				spacing = charSpacing;
				if(!fullFixed && spacingMode == 0 && !halfForFull) {
					spacing *= 2D;
				}
			}
			else {
				if(!vertical90) {
					currentFont = halfFont;
					charMetrics = halfMetrics;
				}
				else {
					currentFont = halfRotatedFont;
					charMetrics = halfRotatedMetrics;
				}
				fixed = halfFixed;
				spacing = charSpacing;
			}
			// The font is set for every character because consecutive characters can switch among
			// the four fonts.
			g2.setFont(currentFont);
			
			// 文字幅の決定
			double currentWidth;
			if(full) {
				if(!fullFixed && vertical90 && fullRotatedCharWidth >= 0D) {
					currentWidth = fullRotatedCharWidth;
					if(halfForFull) {
						currentWidth /= 2D;
					}
				}
				else if(!fullFixed && !vertical90 && fullCharWidth >= 0D) {
					currentWidth = fullCharWidth;
					if(halfForFull) {
						currentWidth /= 2D;
					}
				}
				else {
					currentWidth = charMetrics.charWidth(c) / scale;
					if(!fullFixed) {
						if(vertical90) {
							fullRotatedCharWidth = currentWidth;
							if(halfForFull) {
								fullRotatedCharWidth *= 2D;
							}
						}
						else {
							fullCharWidth = currentWidth;
							if(halfForFull) {
								fullCharWidth *= 2D;
							}
						}
					}
				}
			}
			else if(!halfFixed && vertical90 && halfRotatedCharWidth >= 0D) {
				currentWidth = halfRotatedCharWidth;
			}
			else if(!halfFixed && !vertical90 && halfCharWidth >= 0D) {
				currentWidth = halfCharWidth;
			}
			else {
				currentWidth = charMetrics.charWidth(c) / scale;
				if(!halfFixed) {
					if(vertical90) {
						halfRotatedCharWidth = currentWidth;
					}
					else {
						halfCharWidth = currentWidth;
					}
				}
			}
			
			// Y軸方向のオフセット
			double height = charHeight;
			// offsetY stays 0 except for small kana and strCommaPeriods characters in vertical
			// text.
			double offsetY = 0.0D;
			// 縦書きの場合は文字毎のオフセットを取得
			if(align == 1) {
				double dpiSpci = 1.0D / scale;
				// 小文字のインデックスを取得
				int smallIdx = strSmallKanas.indexOf(c);
				// smallKana and periodOrComma live outside the loop so the offset code below can
				// read them. They are reassigned only in vertical mode, so in horizontal text they
				// stay false.
				smallKana = smallIdx >= 0;
				if(smallKana) {
					specialIndex = smallIdx;
				}
				if(smallKana && noteDimension == null) {
					noteDimension = new SpecialVerticalCharDimension(metrics.getFont(), strSmallKanas,
							true, fixed, dpiSpci);
				}
				
				// 句読点のインデックスを取得
				int commaIdx = strCommaPeriods.indexOf(c);
				periodOrComma = commaIdx >= 0;
				
				if(periodOrComma) {
					specialIndex = commaIdx;
				}
				if(periodOrComma && commaDimension == null) {
					commaDimension = new SpecialVerticalCharDimension(metrics.getFont(), strCommaPeriods,
							true, fixed, dpiSpci);
				}
				if(smallKana || periodOrComma) {
					double lineAscent = smallKana ? noteDimension.ascents[specialIndex] : commaDimension.ascents[specialIndex];
					// When fixed is true, the character's own ascent shifts it relative to the
					// normal ascent, and its height shrinks as in getTextDimension. Otherwise
					// small kana sit halfway between the normal ascent and their set's pureHeight,
					// and the comma set moves down by its pureHeight.
					if(fixed) {
						if(smallKana) {
							height = noteDimension.pureHeights[specialIndex];
						}
						else {
							height = commaDimension.pureHeights[specialIndex];
						}
						if(height < charHeight * 0.9D) {
							height += charHeight * 0.1D;
						}
						offsetY = lineAscent - ddAscent;
					}
					else if(smallKana) {
						offsetY = (ddAscent + noteDimension.pureHeight) / 2.0D;
					}
					else {
						offsetY = commaDimension.pureHeight;
					}
				}
			}
			
			// X軸方向のオフセット
			double offsetX;
			// Upright vertical characters are centred in a column max(ddMaxAdvance, vertWidth -
			// baseDescent) wide; e.g. a column of 22 and a width of 16 give 3. Small kana with
			// fixed true move three quarters of the free space to the right. Non-fixed kana and
			// the comma set are pushed to the right edge.
			if(align == 1) {
				if(!vertical90) {
					if(smallKana) {
						if(fixed) {
							offsetX = (Math.max(ddMaxAdvance, vertWidth - baseDescent) - noteDimension.widths[specialIndex]) * 3.0D / 4.0D;
						}
						else {
							offsetX = Math.max(ddMaxAdvance, vertWidth - baseDescent) - noteDimension.width;
						}
					}
					else if(periodOrComma) {
						if(fixed) {
							offsetX = Math.max(ddMaxAdvance, vertWidth - baseDescent) - commaDimension.width;
						}
						else {
							offsetX = Math.max(ddMaxAdvance, vertWidth - baseDescent) - commaDimension.width;
						}
					}
					else {
						offsetX = (Math.max(ddMaxAdvance, vertWidth - baseDescent) - currentWidth) / 2.0D;
					}
				}
				else if(!half) {
					// A rotated glyph's baseline is placed at the column edge minus its ascent.
					// With a font rotated as getFont does for rotate90, the ascent points toward
					// +x, so the glyph's top reaches the column's right side.
					offsetX = Math.max(ddMaxAdvance, vertWidth - baseDescent) - fullRotatedAscent;
				}
				else {
					offsetX = vertWidth - halfRotatedAscent;
				}
			}
			else {
				offsetX = 0.0D;
			}
			
			// 座標計算
			double dx = charX + offsetX;
			double dy;
			// Upright glyphs get their baseline one ascent below the pen. Rotated glyphs use the
			// pen's y directly, because their baseline runs downward from it.
			if(!vertical90) {
				if(!smallKana && !periodOrComma) {
					dy = charY + ascent;
				}
				else {
					dy = charY + offsetY;
					if(fixed) {
						dy += ascent;
					}
				}
			}
			else {
				dy = charY;
			}
			
			// 文字の輪郭線描画ON
			if(outline) {
				// The outline is built once per character at the origin and moved to (dx, dy);
				// shadow copies and texture fills are derived from this shape.
				Shape outlineShape = new TextLayout(currentChar, currentFont, fontRenderContext).getOutline(new AffineTransform());
				shape = AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(outlineShape);
			}
			
			// シャドー描画処理
			if(shadow) {
				g2.setColor(shadowColor);
				double shadowX = shadowStep;
				double shadowY = shadowStep;
				// 縦書きの場合
				if(align == 1) {
					shadowX = -shadowX;
				}
				// Without outline, each copy is a plain drawString at integer coordinates. With
				// outline, each copy is only stroked in shadowColor, and is rotated here when
				// texture is on, because g2 itself is not rotated then.
				for(int j = 1; j < shadowCount; j++) {
					if(!outline) {
						synchronized(graphicsLock) {
							drawString(g2, currentChar, (int)(dx + shadowX * j), (int)(dy + shadowY * j), forcedDrawString);
						}
					}
					// 輪郭線の場合はシェイプを再作成して描画
					else {
						path = new GeneralPath(shape);
						AffineTransform transform = new AffineTransform();
						
						// コード位置毎の回転
						if(texture && angle != 0.0D) {
							transform.rotate(radian, x, y);
						}
						// シャドー座標変換
						transform.translate(shadowX * j, shadowY * j);
						path.transform(transform);
						
						g2.draw(path);
					}
				}
			}
			
			// テキスト色の設定
			if(paint != null) {
				// Drawing the shadow replaced the color, so the paint or text color is set again
				// before the glyph is drawn.
				g2.setPaint(paint);
			}
			else {
				g2.setColor(textColor);
			}

			// 文字描画
			if(!outline) {
				// Every glyph drawn here, across all threads and Graphics2D instances, is
				// serialized on the one static lock.
				synchronized(graphicsLock) {
					drawString(g2, currentChar, (int)dx, (int)dy, forcedDrawString);
				}
			}
			// 輪郭線描画の場合
			else {
				// テクスチャの場合は現在の位置へシェイプを移動して塗りつぶす
				if(paint != null && texture) {
					// With a texture, the outline is rotated here, since g2 is unrotated, and
					// filled with the texture before it is stroked.
					path = new GeneralPath(shape);
					if(angle != 0.0D) {
						path.transform(AffineTransform.getRotateInstance(radian, x, y));
					}
					g2.fill(path);
				}
				
				// テキスト輪郭線色の設定
				if(!gradation) {
					// The stroke uses textColor, except under gradation, where the gradient paint
					// also strokes. Without a texture the glyph is only stroked, not filled.
					g2.setColor(textColor);
				}
				
				if(texture) {
					g2.draw(path);
				}
				else {
					g2.draw(shape);
				}
			}
			
			// 文字座標を送る
			if(align == 0) {
				charX += currentWidth + spacing;
			}
			else if(!vertical90) {
				charY += height + spacing;
			}
			else {
				charY += currentWidth + spacing;
			}
		}
		
		// 座標を戻す
		if(!texture) {
			// Applies the inverse rotation about (x, y) to undo the rotation applied before the
			// loop; for angle 0 both transforms are the identity.
			g2.transform(inverseTransform);
		}
	}

	/**
	 * Draws one string at integer coordinates with g2's current font. For a transformed font, the
	 * effective size is the longer of the images of (size, 0) and (0, size) under the font
	 * transform, rounded.
	 */
	private static void drawString(Graphics2D graphics, String text, int x, int y, boolean forced) {
		// X軸、Y軸の変換係数から最大スケール変換後の倍率を計算
		Font f = graphics.getFont();
		int fontSize = f.getSize();
		if(f.isTransformed()) {
			AffineTransform fontTransform = f.getTransform();
			Point2D.Double dScaleX = new Point2D.Double(f.getSize2D(), 0);
			fontTransform.deltaTransform(dScaleX, dScaleX);
			Point2D.Double dScaleY = new Point2D.Double(0, f.getSize2D());
			fontTransform.deltaTransform(dScaleY, dScaleY);

			fontSize = (int)(Math.max(Math.abs(dScaleX.distance(0,0)), Math.abs(dScaleY.distance(0,0))) + 0.5d);
		}
		// The effective size is the larger scaled axis of the font transform. Example: size 50
		// scaled by 3 gives 150, which is drawn by filling the glyph outline instead of
		// drawString unless drawString is forced.
		if(forced || fontSize <= 100) {
			graphics.drawString(text, x, y);
		}
		// サイズが100を超える場合はアウトラインを塗りつぶして描画
		else {
			TextLayout tl = new TextLayout(text, graphics.getFont(), graphics.getFontRenderContext());
			Shape shape = tl.getOutline(new AffineTransform());
			graphics.fill(AffineTransform.getTranslateInstance(x, y).createTransformedShape(shape));
		}
	}

	/**
	 * AWTのフォント、つまりjava.awt.Fontのインスタンスを取得する。
	 * 指定内容に対応するフォントを新規生成し返す。
	 * @param family フォント名称
	 * @param size フォントのサイズ
	 * @param bold 太字属性の有無。true:有、false:無
	 * @param italic 斜体属性の有無。true:有、false:無
	 * @param scaleX フォント幅の拡大率
	 * @param scaleY フォント高さの拡大率
	 * @param rotate90 縦書き用90°回転フォントか否かを指定
	 * @return 生成されたフォント
	 */
	public static Font getFont(String family, double size, boolean bold, boolean italic, double scaleX, double scaleY, boolean rotate90) {
		// The Font is created at the truncated integer size and then derived to the exact float
		// size; e.g. 12.5 gives 12, then 12.5. Style bits 1 and 2 are Font.BOLD and Font.ITALIC
		// and are applied only through deriveFont.
		Font font = null; 
		
		// ベースインスタンス生成
		font = new Font(family, Font.PLAIN, (int)size);
		font = font.deriveFont((float)size);
		
		int style = 0;
		if(bold) {
			style |= 1;
		}
		if(italic) {
			style |= 2;
		}
		// The rotation matrix maps the baseline direction (1, 0) to (0, scaleY), so text runs
		// downward, and maps the up direction to +x scaled by scaleX: a 90-degree clockwise turn
		// on screen. With no scaling and no rotation, only the style is derived and the font stays
		// untransformed.
		if(scaleX != 1.0d || scaleY != 1.0d || rotate90) {
			AffineTransform aftTransform;
			if(!rotate90)
				aftTransform = AffineTransform.getScaleInstance(scaleX, scaleY);
			// 90°回転
			else
				aftTransform = new AffineTransform(0, scaleY, -scaleX, 0, 0, 0);
			font = font.deriveFont(style, aftTransform);
		}
		else {
			font = font.deriveFont(style);
		}
		
		return font;
	}
	
	/**
	 * 半角・全角の混在を調べる。
	 * @param str 検索対象文字列
	 * @param enc エンコーディング
	 * @return 1:全角のみ 2:半角全角混在 0:それ以外
	 */
	public static int getHanZenExistence(String str, String enc) {
		// Masking with 3 drops the private-use bit 4 and keeps only the byte-count classification.
		return getHanZenEudcExistence(str, enc) & 3;
	}

	/**
	 * 半角・全角、外字の混在を調べる。
	 * @param str 検索対象文字列
	 * @param enc エンコーディング
	 * @return 1:全角のみ 2:半角全角混在 に、外字を含む場合は4を加えた値
	 */
	public static int getHanZenEudcExistence(String str, String enc) {
		// Compares encoded bytes with chars: at least two bytes per char gives 1, more bytes than
		// chars gives 2, otherwise 0; e.g. 3 chars in 5 bytes gives 2. An unsupported or null
		// encoding leaves the flag at 0 after printing the stack trace, and private-use characters
		// still add 4.
		int byteNum = 0;
		int charNum = 0;
		int flag = 0;
		try {
			byteNum = str.getBytes(enc).length;
			charNum = str.length();
			// 全角のみ
			if(byteNum >= charNum * 2) {
				flag = 1;
			}
			// 半角全角混在
			else if(byteNum > charNum) {
				flag = 2;
			}
		}
		catch(Exception exception1) {
			exception1.printStackTrace();
		}
		
		// 外字（私用領域文字）混在
		for(int i = 0; i < str.length(); i++) {
			if(Character.getType(str.charAt(i)) == 18) {
				flag |= 4;
			}
		}
		return flag;
	}

	/**
	 * Returns the encoded byte length of the text without its last char; e.g. 4 chars of 2 bytes
	 * each give 6. Text of 0 or 1 chars gives 0, and an encoding failure falls back to the char
	 * count minus one.
	 */
	public static int getPitchNum(String text, String enc) {
		int charLength = text.length();
		// 1文字以下の場合は0を返す
		if(charLength <= 1) {
			return 0;
		}
		// 末尾の1文字を除いた文字列を生成
		String str = text.substring(0, charLength - 1);
		int byteLength;
		try {
			byteLength = str.getBytes(enc).length;
		}
		catch(Exception exception) {
			exception.printStackTrace();
			// バイト配列の取得に失敗した場合は、文字数を返す
			byteLength = charLength - 1;
		}
		return byteLength;
	}
	
	/**
	 * サロゲートペア等を一文字とカウントする文字列の文字数を取得。
	 * @param text 文字列
	 * @param locale ロケール
	 * @return 文字数
	 */
	public static int getTextCharNum(String text, Locale locale) {
		// Counts the steps between character boundaries of the locale's character BreakIterator,
		// so a surrogate pair, or a base character plus a combining mark, counts once. Empty text
		// gives 0.
		BreakIterator iter = BreakIterator.getCharacterInstance(locale);
		iter.setText(text);
		iter.first();
		int num = 0;
		while(iter.next() != -1 ) {
			++num;
		}
		return num;
	}
	
	/**
	 * 半角カタカナ等、全角領域だが半角風の文字か否かを判断
	 * @param ch 判定する文字
	 * @return true : 半角風の文字 , false : それ以外
	 */
	public static boolean isCJKSpecialHalfWidth(int ch) {
		// Both ranges are inclusive; callers pass a char, which is widened to int.
		return (ch >= '\uff61' && ch <= '\uffdc') || (ch >= '\uffe8' && ch <= '\uffee');
	}

	/**
	 * 数値を通常の十進数表記の文字列に変換する。
	 * @param val 変換対象
	 * @return 通常十進数表記
	 */
	public static String toOrdinaryDecimalString(double val) {
		// Double-checked creation: the first caller builds a US-locale format with no grouping, up
		// to 40 integer digits and at most 4 fraction digits. So 1.0E20 prints as
		// 100000000000000000000 and 0.123456 as 0.1235. Formatting is synchronized on the shared
		// instance because DecimalFormat is not thread-safe.
		if(decimalFormat == null) {
			synchronized(graphicsLock) {
				if(decimalFormat == null) {
					DecimalFormat format = (DecimalFormat)NumberFormat.getInstance(Locale.US);
					// 整数部の最大桁数
					format.setMaximumIntegerDigits(40);
					format.setMaximumFractionDigits(4);
					format.setGroupingUsed(false);
					decimalFormat = format;
				}
			}
		}
		synchronized(decimalFormat) {
			return decimalFormat.format(val);
		}
	}

}
