/*
 * Declares the view of a loaded form used to read its contents: indexed getters for form and data
 * lines, boxes and texts, bitmaps, the field kinds, codes, polygons, arcs, graphic components and
 * palette colors, most paired with a count method. It also gives form-wide properties such as
 * resolution, color mode, paper size and fill patterns. A few setter and getter pairs hold the
 * overlay and Ank3Kanji2 settings.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.UnicodeCharacter;

public interface FormInfoAccess {
	public static final String cvsid = "$Revision: 5.3 $";

	public abstract MainFormAccess getMainForm();

	public abstract LineDataAccess getFormLine(int nIndex);

	public abstract BoxDataAccess getFormBox(int nIndex);

	public abstract TextDataAccess getFormText(int nIndex);

	public abstract LineDataAccess getLineData(int nIndex);

	public abstract BoxDataAccess getBoxData(int nIndex);

	public abstract TextDataAccess getTextData(int nIndex);

	public abstract BmpDataAccess getBmpData(int nIndex);

	public abstract TextFieldAccess getTextField(int nIndex);

	public abstract TextFieldAccess getMoveField(int nIndex);

	public abstract BarcodeField getBarcodeField(int nIndex);

	public abstract BitmapField getBitmapField(int nIndex);

	// for IFIE_PDFMarkField
	public abstract PDFMarkDataAccess getPDFMarkData(int nIndex);

	public abstract QRCodeDataAccess getQRCodeData(int nIndex);

	public abstract MaxiCodeDataAccess getMaxiCodeData(int nIndex);

	public abstract PDF417DataAccess getPDF417Data(int nIndex);

	/**
	 * These take no index and return a single watermark and a single editor info object.
	 */
	public abstract WatermarkDataAccess getWatermarkData();

	public abstract EditorInfoAccess getEditorInfo();

	public abstract PolygonDataAccess getPolygonData(int index);

	public abstract ArcDataAccess getArcData(int index);

	/**
	 * Returned as Object, so callers must cast to the component's type.
	 */
	public Object getGraphicComponent(int index);

	// カラー対応
	public abstract PaletteColorRGBAccess getPaletteColorRGB(int index);

	public abstract int getFormLineCount();

	public abstract int getFormBoxCount();

	public abstract int getFormTextCount();

	public abstract int getLineCount();

	public abstract int getBoxCount();

	public abstract int getTextCount();

	public abstract int getBitmapCount();

	public abstract int getTextFieldCount();

	public abstract int getMoveFieldCount();

	public abstract int getBarcodeFieldCount();

	public abstract int getBitmapFieldCount();

	public abstract int getPDFMarkCount();

	public abstract int getQRCodeCount();

	public abstract int getMaxiCodeCount();

	public abstract int getPDF417CodeCount();

	/**
	 * Form copies have only a count here; no indexed getter is declared.
	 */
	public abstract int getFormCopyCount();

	public abstract int getPolygonCount();

	public abstract int getArcCount();

	public abstract int getGraphicComponentCount();

	public int getPaletteColorRGBCount();

	public abstract String getFormFileName();

	public abstract int getResolution();

	public abstract boolean isColor();

	public abstract boolean isCopyForm();

	public abstract byte[] getGrayPattern(int kind);

	public abstract byte[] getPaintPattern(int kind);

	public abstract boolean existBoxPaintPattern();

	/**
	 * Methods written without abstract are abstract all the same, as is every bodiless interface
	 * method.
	 */
	public boolean existBoxGrayScale();

	public Size getPaperSize(int resolution, int dpi);

	public int getFormMode();

	public int getOriginalCopyCount();

	public Object getChartStartObj();

	public void setFormOverlay(boolean on);

	public boolean getFormOverlay();

	public void setAnk3Kanji2Mode(int mode);

	public int getAnk3Kanji2Mode();

	public void setAnk3Kanji2Correct(boolean correct);

	public boolean getAnk3Kanji2Correct();

	public void adjustField(int nObjectNo, TextFieldAccess fldp, int nCurrentLine, String strDstBuff, UnicodeCharacter chu);

	public boolean isBanner();

	public int getReduceSizeForAPI();

	public String getFormFileNameForRD();

	public int getReduceSize();

	public double[] getPaperSizeTransferParams();

}
