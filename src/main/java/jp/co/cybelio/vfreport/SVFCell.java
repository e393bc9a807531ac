/*
 * Holds the layout and content of one spreadsheet cell: position, borders, fill, font, text, merge
 * extent, size, field name and record number. Most members are plain accessors. getCellLocString
 * builds an A1-style reference with a row offset, getFillColor treats pure black as no fill, and
 * setMergeFlag and setCellMergeEndRow filter their input.
 */
package jp.co.cybelio.vfreport;

import java.util.List;

import org.apache.poi.ss.util.CellReference;

/**
 * Only row and col are set by the constructor; every other field keeps its Java default (0, false
 * or null) until a setter runs.
 */
class SVFCell {
	int sheetNo;
	int row;
	int col;
	SVFBorder borderTop;
	SVFBorder borderBottom;
	SVFBorder borderLeft;
	SVFBorder borderRight;
	
	int paintKind;
	String textString;
	int textEndColumn;
	int textEndRow;
	int verticalAlignment;
	boolean mergeFlag;
	int textEditStyle;
	int textType;
	String textEditFormula;
	PaletteColorRGBAccess fillColor;
	SVFFont font;
	int textControl;
	String fieldName;
	int recordNo;
	String excelFunction;
	double width;
	float height;
	List<RichTextInfo> richTextInfo;

	SVFCell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	/**
	 * Column letters come from POI's zero-based column index, and the row becomes one-based after
	 * adding the offset: col 0, row 4 and offset 2 give "A7". The builder size is only a starting
	 * capacity.
	 */
	public String getCellLocString(int row) {
		StringBuilder bui = new StringBuilder(5);
		bui.append(CellReference.convertNumToColString(this.col));
		bui.append(this.row + row + 1);
		return bui.toString();
	}

	public void setPaintKind(int paintKind) {
		this.paintKind = paintKind;
	}

	public String getTextString() {
		return textString;
	}

	public void setTextString(String textString) {
		this.textString = textString;
	}

	public SVFBorder getBorderBottom() {
		return borderBottom;
	}

	public void setBorderBottom(SVFBorder borderBottom) {
		this.borderBottom = borderBottom;
	}

	public SVFBorder getBorderLeft() {
		return borderLeft;
	}

	public void setBorderLeft(SVFBorder borderLeft) {
		this.borderLeft = borderLeft;
	}

	public SVFBorder getBorderRight() {
		return borderRight;
	}

	public void setBorderRight(SVFBorder borderRight) {
		this.borderRight = borderRight;
	}

	public SVFBorder getBorderTop() {
		return borderTop;
	}

	public void setBorderTop(SVFBorder borderTop) {
		this.borderTop = borderTop;
	}

	public int getPaintKind() {
		return this.paintKind;
	}

	public int getTextEndColumn() {
		return textEndColumn;
	}

	public void setTextEndColumn(int textEndColumn) {
		this.textEndColumn = textEndColumn;
	}

	public int getTextEditStyle() {
		return textEditStyle;
	}

	public void setTextEditStyle(int textEditStyle) {
		this.textEditStyle = textEditStyle;
	}

	public int getTextType() {
		return textType;
	}

	public void setTextType(int textType) {
		this.textType = textType;
	}

	/**
	 * A color with red, green and blue all 0 is reported as null, the same as no color; the stored
	 * object itself is left in place.
	 */
	public PaletteColorRGBAccess getFillColor() {
		if (fillColor != null && fillColor.getRed() == 0 && fillColor.getGreen() == 0 && fillColor.getBlue() == 0) {
			return null;
		}
		return fillColor;
	}

	public void setFillColor(PaletteColorRGBAccess fillColor) {
		this.fillColor = fillColor;
	}

	public SVFFont getFont() {
		return font;
	}

	public void setFont(SVFFont font) {
		this.font = font;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * Returns the sheetNo field under this name; it is 0 until setTuzuriPageNo runs.
	 */
	public int getTuzuriPageNo() {
		return sheetNo;
	}

	public void setTuzuriPageNo(int sheetNo) {
		this.sheetNo = sheetNo;
	}

	public void setTextEditFormula(String textEditFormula) {
		this.textEditFormula = textEditFormula;
	}

	public String getTextEditFormula() {
		return textEditFormula;
	}

	public void setTextControl(int textControl) {
		this.textControl = textControl;
	}

	public int getTextControl() {
		return textControl;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getWidth() {
		return width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getHeight() {
		return height;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setRecordNo(int recordNo) {
		this.recordNo = recordNo;
	}

	public int getRecordNo() {
		return recordNo;
	}
	

	public void setExcelFunction(String excelFunction) {
		this.excelFunction = excelFunction;
	}

	public String getExcelFunction() {
		return excelFunction;
	}

	/**
	 * Case-insensitive; only "ON" or "OFF" change the flag, other text leaves it as it was, and a
	 * null argument throws NullPointerException.
	 */
	public void setMergeFlag(String flag) {
		if (flag.equalsIgnoreCase("ON")) {
			mergeFlag = true;
		} else if (flag.equalsIgnoreCase("OFF")) {
			mergeFlag = false;
		}
	}

	public boolean isCellMerge() {
		return mergeFlag;
	}

	/**
	 * Negative end rows are clamped to 0, so this setter never stores a negative value.
	 */
	public void setCellMergeEndRow(int textEndRow) {
		if(textEndRow<0){
			textEndRow = 0;
		}
		this.textEndRow = textEndRow;
	}

	public int getCellMergeEndRow() {
		return textEndRow;
	}

	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show through
	 * getUnderLineInfo.
	 */
	public void setUnderLineInfo(List<RichTextInfo> richTextInfo) {
		this.richTextInfo = richTextInfo;
	}

	public List<RichTextInfo> getUnderLineInfo() {
		return this.richTextInfo;
	}

}
