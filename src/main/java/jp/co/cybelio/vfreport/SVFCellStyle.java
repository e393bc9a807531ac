/*
 * Keeps the settings of a workbook cell style as plain values and compares them by value. equals
 * and hashCode both go through one key array built from every field, so two instances with the
 * same settings are equal and hash alike. That lets one instance stand for all cells that need the
 * same style, for example as a hash map key.
 */
package jp.co.cybelio.vfreport;

import java.util.Arrays;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFColor;

/**
 * The settings of a cell style, compared so that cells with the same settings share one style of
 * the workbook.
 */
class SVFCellStyle {
	/**
	 * -1 means no font is set. The fill colors and data format use the same -1 default, while the
	 * border colors start at 0 and the enum fields at null.
	 */
	private short fontIndex = -1;
	private HorizontalAlignment alignment;
	private short verticalAlignment;
	private BorderStyle borderTop, borderBottom, borderLeft, borderRight;
	private short topBorderColor, bottomBorderColor, leftBorderColor, rightBorderColor;
	private FillPatternType fillPattern;
	private short fillForegroundColor = -1;
	private XSSFColor fillForegroundColorRGB;
	private short fillBackgroundColor = -1;
	private short dataFormat = -1;
	private int textControl;

	public short getFontIndex() { return fontIndex; }
	public void setFontIndex(short v) { fontIndex = v; }
	public HorizontalAlignment getAlignment() { return alignment; }
	public void setAlignment(HorizontalAlignment v) { alignment = v; }
	public short getVerticalAlignment() { return verticalAlignment; }
	public void setVerticalAlignment(short v) { verticalAlignment = v; }
	public BorderStyle getBorderTop() { return borderTop; }
	public void setBorderTop(BorderStyle v) { borderTop = v; }
	public BorderStyle getBorderBottom() { return borderBottom; }
	public void setBorderBottom(BorderStyle v) { borderBottom = v; }
	public BorderStyle getBorderLeft() { return borderLeft; }
	public void setBorderLeft(BorderStyle v) { borderLeft = v; }
	public BorderStyle getBorderRight() { return borderRight; }
	public void setBorderRight(BorderStyle v) { borderRight = v; }
	public short getTopBorderColor() { return topBorderColor; }
	public void setTopBorderColor(short v) { topBorderColor = v; }
	public short getBottomBorderColor() { return bottomBorderColor; }
	public void setBottomBorderColor(short v) { bottomBorderColor = v; }
	public short getLeftBorderColor() { return leftBorderColor; }
	public void setLeftBorderColor(short v) { leftBorderColor = v; }
	public short getRightBorderColor() { return rightBorderColor; }
	public void setRightBorderColor(short v) { rightBorderColor = v; }
	public FillPatternType getFillPattern() { return fillPattern; }
	public void setFillPattern(FillPatternType v) { fillPattern = v; }
	public short getFillForegroundColor() { return fillForegroundColor; }
	public void setFillForegroundColor(short v) { fillForegroundColor = v; }
	public XSSFColor getFillForegroundColorRGB() { return fillForegroundColorRGB; }
	public void setFillForegroundColorRGB(XSSFColor v) { fillForegroundColorRGB = v; }
	public short getFillBackgroundColor() { return fillBackgroundColor; }
	public void setFillBackgroundColor(short v) { fillBackgroundColor = v; }
	public short getDataFormat() { return dataFormat; }
	/**
	 * Takes a boxed Short so that a missing format (null) becomes -1, the same value as the
	 * default.
	 */
	public void setDataFormat(Short v) { dataFormat = v != null ? v.shortValue() : -1; }
	/** 0: none, 1: wrap the text, 2: shrink the text to fit */
	public int getTextControl() { return textControl; }
	public void setTextControl(int v) { textControl = v; }

	/**
	 * Lists every field in a fixed order. The RGB fill color is replaced by its ARGB hex text, so
	 * two color objects with the same value give equal keys, and a null color stays null. Boxed
	 * shorts and ints compare by value under Arrays.equals.
	 */
	private Object[] key() {
		return new Object[] { fontIndex, alignment, verticalAlignment, borderTop, borderBottom,
				borderLeft, borderRight, topBorderColor, bottomBorderColor, leftBorderColor,
				rightBorderColor, fillPattern, fillForegroundColor,
				fillForegroundColorRGB != null ? fillForegroundColorRGB.getARGBHex() : null,
				fillBackgroundColor, dataFormat, textControl };
	}

	@Override
	public boolean equals(Object o) {
		// Null or any object that is not an SVFCellStyle gives false.
		return o instanceof SVFCellStyle && Arrays.equals(key(), ((SVFCellStyle) o).key());
	}

	@Override
	public int hashCode() {
		// Matches equals because both use key(). If a setting changes after the style is stored as
		// a hash key, the hash changes and the entry can no longer be found.
		return Arrays.hashCode(key());
	}
}
