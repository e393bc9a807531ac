package jp.co.cybelio.vfreport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

/**
 * Conversions between the form's settings and the spreadsheet (POI) settings of the Excel
 * driver, and the lookup of fonts, colors and styles shared in a workbook.
 */
final class ExcelUtility {

	/** font weights of a bold and a normal font */
	static final short BOLDWEIGHT_BOLD = 700;
	static final short BOLDWEIGHT_NORMAL = 400;

	/** width of one character, in pixels at 96 dpi */
	private static final int CHAR_PIXELS = 8;

	private ExcelUtility() {
	}

	static short getBoldweight(Font font) {
		// Font only reports bold or not, so any font reads back as 700 or 400.
		return font.getBold() ? BOLDWEIGHT_BOLD : BOLDWEIGHT_NORMAL;
	}

	/** Whether the text is a number ("-1,234.5" counts). */
	static boolean isNumber(String s) {
		// Commas are dropped wherever they are, so "1,2,3" counts as 123. Surrounding spaces are
		// trimmed first.
		String t = s.trim().replace(",", "");
		if (t.length() == 0) {
			return false;
		}
		try {
			Double.parseDouble(t);
			// parseDouble accepts a trailing type suffix such as "1d" or "2F". Such text is
			// refused so that only plain numbers count.
			return !t.endsWith("d") && !t.endsWith("D") && !t.endsWith("f") && !t.endsWith("F");
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The spreadsheet underline of an underline kind: 1 single, 2 double, 3 single and 4 double
	 * accounting (partial underlines are drawn single or double).
	 */
	static byte getUnderLineKind(int kind, boolean partial) {
		switch (kind) {
		case 1:
			return Font.U_SINGLE;
		case 2:
			return Font.U_DOUBLE;
		case 3:
			// A partial underline never gets an accounting kind, so kinds 3 and 4 fall back to
			// single and double.
			return partial ? Font.U_SINGLE : Font.U_SINGLE_ACCOUNTING;
		case 4:
			return partial ? Font.U_DOUBLE : Font.U_DOUBLE_ACCOUNTING;
		default:
			return Font.U_NONE;
		}
	}

	/**
	 * Column width units (1/256 character) of a width in dots at 400 dpi: pixels at 96 dpi plus
	 * the adjustment, whole characters of 8 pixels, and the fraction of the remaining pixels from
	 * the offset map.
	 */
	static int dot2WidthUnits(int dots, int adjust, int[] offsetMap) {
		// 400 dots is one inch, or 96 pixels. For example, 1000 dots rounds to 240 pixels, which
		// is 30 whole characters, or 7680 units with no remainder.
		return pixels2WidthUnits((int) Math.round(dots * 96.0 / 400.0) + adjust, offsetMap);
	}

	/** Column width units of a width in points. */
	static int point2WidthUnits(int points, int[] offsetMap) {
		// 72 points is 96 pixels. For example, 12 points is 16 pixels, which gives 512 units.
		return pixels2WidthUnits((int) Math.round(points * 96.0 / 72.0), offsetMap);
	}

	private static int pixels2WidthUnits(int pixels, int[] offsetMap) {
		int rest = pixels % CHAR_PIXELS;
		// The remainder 0 to 7 indexes the offset map. With no map, or a map too short, each
		// leftover pixel adds 32. For example, 100 pixels gives 12 * 256 + 4 * 32 = 3200.
		int offset = offsetMap != null && rest < offsetMap.length ? offsetMap[rest] : rest * 256 / CHAR_PIXELS;
		// Clamped to 0 through 65280, which is 255 whole characters.
		return Math.min(255 * 256, Math.max(0, pixels / CHAR_PIXELS * 256 + offset));
	}

	/** The print paper size of a form paper size number. */
	static short getPaperSize(int size) {
		// Size 2 has no case and, like any unknown number, gives A4.
		switch (size) {
		case 0:
			return 43; // Japanese postcard
		case 1:
			return PrintSetup.A5_PAPERSIZE;
		case 3:
			return PrintSetup.A3_PAPERSIZE;
		case 4:
			return PrintSetup.B5_PAPERSIZE;
		case 5:
			return PrintSetup.B4_PAPERSIZE;
		case 6:
			return PrintSetup.LETTER_PAPERSIZE;
		default:
			return PrintSetup.A4_PAPERSIZE;
		}
	}

	/** Horizontal alignment of an edit style: 1 right, 2 left, 3 center, 4 even. */
	static HorizontalAlignment getCellAlignment(int editStyle) {
		switch (editStyle) {
		case 1:
			return HorizontalAlignment.RIGHT;
		case 2:
			return HorizontalAlignment.LEFT;
		case 3:
			return HorizontalAlignment.CENTER;
		case 4:
			return HorizontalAlignment.DISTRIBUTED;
		default:
			return HorizontalAlignment.GENERAL;
		}
	}

	/** Border of a line: solid by width (dots at 400 dpi), or broken, dash-dot, dash-dot-dot. */
	static BorderStyle getCellLineKind(SVFBorder border) {
		// More than 8 dots is medium and more than 16 is thick. Dotted and hair lines ignore the
		// width.
		boolean thick = border.getWidth() > 8;
		switch (border.getKind()) {
		case 1:
			return BorderStyle.DOTTED;
		case 2:
			return BorderStyle.HAIR;
		case 3:
			return thick ? BorderStyle.MEDIUM_DASHED : BorderStyle.DASHED;
		case 4:
			return thick ? BorderStyle.MEDIUM_DASH_DOT : BorderStyle.DASH_DOT;
		case 5:
			return thick ? BorderStyle.MEDIUM_DASH_DOT_DOT : BorderStyle.DASH_DOT_DOT;
		default:
			return border.getWidth() > 16 ? BorderStyle.THICK : thick ? BorderStyle.MEDIUM : BorderStyle.THIN;
		}
	}

	/** Fill of a paint kind (2 to 7 hatches, 17 solid, 18 to 23 the tight hatches). */
	static FillPatternType getCellFillPattern(int paint) {
		// 17 and every number not listed, 0 and 1 included, give a solid fill.
		switch (paint) {
		case 2: return FillPatternType.THIN_HORZ_BANDS;
		case 3: return FillPatternType.THIN_VERT_BANDS;
		case 4: return FillPatternType.SQUARES;
		case 5: return FillPatternType.THIN_BACKWARD_DIAG;
		case 6: return FillPatternType.THIN_FORWARD_DIAG;
		case 7: return FillPatternType.DIAMONDS;
		case 18: return FillPatternType.THICK_HORZ_BANDS;
		case 19: return FillPatternType.THICK_VERT_BANDS;
		case 20: return FillPatternType.BRICKS;
		case 21: return FillPatternType.THICK_BACKWARD_DIAG;
		case 22: return FillPatternType.THICK_FORWARD_DIAG;
		case 23: return FillPatternType.BIG_SPOTS;
		default: return FillPatternType.SOLID_FOREGROUND;
		}
	}

	/**
	 * Index of a color: the workbook palette color, added when the palette has room (HSSF), or
	 * the nearest standard color.
	 */
	static short findOrCreateColor(Workbook wb, int r, int g, int b) {
		if (wb instanceof HSSFWorkbook) {
			HSSFPalette palette = ((HSSFWorkbook) wb).getCustomPalette();
			HSSFColor c = palette.findColor((byte) r, (byte) g, (byte) b);
			if (c == null) {
				try {
					// addColor throws once the custom palette has no free slot. The nearest
					// existing palette color is used then.
					c = palette.addColor((byte) r, (byte) g, (byte) b);
				} catch (RuntimeException full) {
					c = palette.findSimilarColor(r, g, b);
				}
			}
			return c.getIndex();
		}
		// For other workbooks the built-in indexed color nearest by squared RGB distance is
		// chosen. 8 is returned only if that table is empty.
		short best = 8;
		int bestDist = Integer.MAX_VALUE;
		for (Iterator it = HSSFColor.getIndexHash().values().iterator(); it.hasNext();) {
			HSSFColor c = (HSSFColor) it.next();
			short[] t = c.getTriplet();
			int d = (t[0] - r) * (t[0] - r) + (t[1] - g) * (t[1] - g) + (t[2] - b) * (t[2] - b);
			if (d < bestDist) {
				bestDist = d;
				best = c.getIndex();
			}
		}
		return best;
	}

	static Font findOrCreateFont(Workbook wb, short boldWeight, short color, short height,
			String name, boolean italic, boolean strikeout, short typeOffset, byte underline,
			Map<String, Font> cache) {
		// Boxing the index makes the cache key use the same number text as the Object overload.
		return findOrCreateFont(wb, boldWeight, Short.valueOf(color), height, name,
				italic, strikeout, typeOffset, underline, cache);
	}

	/**
	 * A font of the workbook with the given settings, made once and kept in the cache.
	 *
	 * @param color an index (Short) or an RGB color (XSSFColor)
	 */
	static Font findOrCreateFont(Workbook wb, short boldWeight, Object color, short height,
			String name, boolean italic, boolean strikeout, short typeOffset, byte underline,
			Map<String, Font> cache) {
		// The key joins every setting with "|". RGB colors are keyed by ARGB hex and indexes by
		// number. Fonts belong to wb, so one cache must never be shared by two workbooks.
		String colorKey = color instanceof XSSFColor ? ((XSSFColor) color).getARGBHex()
				: String.valueOf(color);
		String key = boldWeight + "|" + colorKey + "|" + height + "|" + name + "|" + italic + "|"
				+ strikeout + "|" + typeOffset + "|" + underline;
		Font font = cache.get(key);
		if (font == null) {
			font = wb.createFont();
			// Weights of 700 and above are bold, anything lower is normal.
			font.setBold(boldWeight >= BOLDWEIGHT_BOLD);
			// An XSSFColor on a font of another kind, or any other color object, leaves the font's
			// default color.
			if (color instanceof XSSFColor && font instanceof XSSFFont) {
				((XSSFFont) font).setColor((XSSFColor) color);
			} else if (color instanceof Short) {
				font.setColor(((Short) color).shortValue());
			}
			font.setFontHeight(height);
			font.setFontName(name);
			font.setItalic(italic);
			font.setStrikeout(strikeout);
			font.setTypeOffset(typeOffset);
			font.setUnderline(underline);
			cache.put(key, font);
		}
		return font;
	}

	/**
	 * A cell style of the workbook with the settings of the style, made once and kept in the
	 * list. textControl is the driver's setting for styles that set none.
	 */
	static CellStyle findOrCreateStyle(Workbook wb, ArrayList<CellStyle> styles,
			SVFCellStyle style, int textControl) {
		// A style's own nonzero text control wins. 1 wraps, 2 shrinks to fit, and other values do
		// neither.
		int control = style.getTextControl() != 0 ? style.getTextControl() : textControl;
		// Reusing an equal style keeps each distinct combination to one style in the workbook.
		for (int i = 0; i < styles.size(); i++) {
			if (matches(styles.get(i), style, control)) {
				return styles.get(i);
			}
		}
		CellStyle cs = wb.createCellStyle();
		// A negative font index keeps the workbook default font.
		if (style.getFontIndex() >= 0) {
			cs.setFont(wb.getFontAt(style.getFontIndex()));
		}
		if (style.getAlignment() != null) {
			cs.setAlignment(style.getAlignment());
		}
		cs.setVerticalAlignment(VerticalAlignment.forInt(style.getVerticalAlignment()));
		if (style.getBorderTop() != null) {
			cs.setBorderTop(style.getBorderTop());
			cs.setTopBorderColor(style.getTopBorderColor());
		}
		if (style.getBorderBottom() != null) {
			cs.setBorderBottom(style.getBorderBottom());
			cs.setBottomBorderColor(style.getBottomBorderColor());
		}
		if (style.getBorderLeft() != null) {
			cs.setBorderLeft(style.getBorderLeft());
			cs.setLeftBorderColor(style.getLeftBorderColor());
		}
		if (style.getBorderRight() != null) {
			cs.setBorderRight(style.getBorderRight());
			cs.setRightBorderColor(style.getRightBorderColor());
		}
		if (style.getFillPattern() != null) {
			cs.setFillPattern(style.getFillPattern());
			if (style.getFillForegroundColorRGB() != null
					&& cs instanceof org.apache.poi.xssf.usermodel.XSSFCellStyle) {
				((org.apache.poi.xssf.usermodel.XSSFCellStyle) cs).setFillForegroundColor(style
						.getFillForegroundColorRGB());
			} else if (style.getFillForegroundColor() >= 0) {
				cs.setFillForegroundColor(style.getFillForegroundColor());
			}
			if (style.getFillBackgroundColor() >= 0) {
				cs.setFillBackgroundColor(style.getFillBackgroundColor());
			}
		}
		if (style.getDataFormat() >= 0) {
			cs.setDataFormat(style.getDataFormat());
		}
		cs.setWrapText(control == 1);
		cs.setShrinkToFit(control == 2);
		styles.add(cs);
		return cs;
	}

	/**
	 * This must mirror findOrCreateStyle. Unset fields are compared against what a new style has:
	 * general alignment, no border, no fill, automatic fill colors. Changing one method without
	 * the other breaks reuse.
	 */
	private static boolean matches(CellStyle cs, SVFCellStyle s, int control) {
		return (s.getFontIndex() < 0 || cs.getFontIndex() == s.getFontIndex())
				&& (s.getAlignment() == null ? cs.getAlignmentEnum() == HorizontalAlignment.GENERAL
						: cs.getAlignmentEnum() == s.getAlignment())
				&& cs.getVerticalAlignmentEnum() == VerticalAlignment.forInt(s.getVerticalAlignment())
				&& border(cs.getBorderTopEnum(), s.getBorderTop())
				&& border(cs.getBorderBottomEnum(), s.getBorderBottom())
				&& border(cs.getBorderLeftEnum(), s.getBorderLeft())
				&& border(cs.getBorderRightEnum(), s.getBorderRight())
				&& (s.getBorderTop() == null || cs.getTopBorderColor() == s.getTopBorderColor())
				&& (s.getBorderBottom() == null || cs.getBottomBorderColor() == s.getBottomBorderColor())
				&& (s.getBorderLeft() == null || cs.getLeftBorderColor() == s.getLeftBorderColor())
				&& (s.getBorderRight() == null || cs.getRightBorderColor() == s.getRightBorderColor())
				&& (s.getFillPattern() == null ? cs.getFillPatternEnum() == FillPatternType.NO_FILL
						: cs.getFillPatternEnum() == s.getFillPattern()
								&& (s.getFillForegroundColorRGB() != null
										? s.getFillForegroundColorRGB().equals(cs.getFillForegroundColorColor())
										: cs.getFillForegroundColor() == (s.getFillForegroundColor() < 0
												? IndexedColors.AUTOMATIC.getIndex() : s.getFillForegroundColor()))
								&& cs.getFillBackgroundColor() == (s.getFillBackgroundColor() < 0
										? IndexedColors.AUTOMATIC.getIndex() : s.getFillBackgroundColor()))
				&& (s.getDataFormat() < 0 || cs.getDataFormat() == s.getDataFormat())
				&& cs.getWrapText() == (control == 1) && cs.getShrinkToFit() == (control == 2);
	}

	private static boolean border(BorderStyle actual, BorderStyle wanted) {
		// A null wanted border means the style must have none.
		return wanted == null ? actual == BorderStyle.NONE : actual == wanted;
	}

	/** Whether the area overlaps a merged area of the sheet or one of the list. */
	static boolean checkOverlapMergedAddress(Sheet sheet, int row1, int row2, int col1, int col2,
			ArrayList<CellRangeAddress> merged) {
		// Rows and columns are inclusive. Pending merges in the list are checked before those
		// already on the sheet.
		CellRangeAddress area = new CellRangeAddress(row1, row2, col1, col2);
		for (int i = 0; i < merged.size(); i++) {
			if (merged.get(i).intersects(area)) {
				return true;
			}
		}
		for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
			if (sheet.getMergedRegion(i).intersects(area)) {
				return true;
			}
		}
		return false;
	}
}
