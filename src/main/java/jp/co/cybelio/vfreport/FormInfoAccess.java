/*
 * Gives read access to what a form holds: form-level and ordinary lines, boxes and texts, fields,
 * barcodes, graphics and palette colors, fetched by index, plus counts, resolution, paper size and
 * mode settings. A few setter and getter pairs let callers change overlay and layout options, and
 * adjustField applies a change to a text field chosen by index.
 */
package jp.co.cybelio.vfreport;

import java.util.List;

import jp.co.cybelio.util.UnicodeCharacter;

/**
 * <p>Description: Form information interface class</p>
 */
public interface FormInfoAccess {

    public static final String cvsid = "$Revision: 8.1 $";

    public MainFormAccess getMainForm();

    /**
     * getFormLine, getFormBox and getFormText form a separate set from getLineData, getBoxData and
     * getTextData, and each set has its own count methods.
     */
    public LineDataAccess getFormLine(int i);

    public BoxDataAccess getFormBox(int i);

    public TextDataAccess getFormText(int i);

    public LineDataAccess getLineData(int i);

    public BoxDataAccess getBoxData(int i);

    public TextDataAccess getTextData(int i);

    public BmpDataAccess getBmpData(int i);

    public TextFieldAccess getTextField(int i);

    public TextFieldAccess getMoveField(int i);

    public BarcodeField getBarcodeField(int i);

    public BitmapField getBitmapField(int i);

    public PDFMarkDataAccess getPDFMarkData(int i);

    public QRCodeDataAccess getQRCodeData(int i);

    public MaxiCodeDataAccess getMaxiCodeData(int i);

    public PDF417DataAccess getPDF417Data(int i);

    public DataMatrixDataAccess getDataMatrixData(int i);

    /**
     * Watermark and editor information are single objects and take no index.
     */
    public WatermarkDataAccess getWatermarkData();

    public EditorInfoAccess getEditorInfo();

    public PolygonDataAccess getPolygonData(int i);

    public ArcDataAccess getArcData(int i);

    public Object getGraphicComponent(int i);

    public PaletteColorRGBAccess getPaletteColorRGB(int i);

    // Counts

    public int getFormLineCount();

    /**
     * Count methods match the indexed getters even where the names differ, e.g. getBmpData with
     * getBitmapCount; getFormCopyCount has no indexed getter here.
     */
    public int getFormBoxCount();

    public int getFormTextCount();

    public int getLineCount();

    public int getBoxCount();

    public int getTextCount();

    public int getBitmapCount();

    public int getTextFieldCount();

    public int getMoveFieldCount();

    public int getBarcodeFieldCount();

    public int getBitmapFieldCount();

    public int getPDFMarkCount();

    public int getQRCodeCount();

    public int getMaxiCodeCount();

    public int getPDF417CodeCount();

    public int getDataMatrixCodeCount();

    public int getFormCopyCount();

    public int getPolygonCount();

    public int getArcCount();

    public int getGraphicComponentCount();

    public int getPaletteColorRGBCount();

    public String getFormFileName();

    public int getResolution();

    public boolean isColor();

    public boolean isCopyForm();

    //Gray and block patterns for boxes
    public byte[] getGrayPattern(int index);

    public byte[] getPaintPattern(int index);

    public boolean existBoxPaintPattern();

    public boolean existBoxGrayScale();

    /**
     * The size is requested for a paper index at a stated resolution.
     */
    public Size getPaperSize(int index, int resolution);

    public int getFormMode();

    public int getOriginalCopyCount();

    public java.lang.Object getChartStartObj();

    /**
     * Overlay mode is changed through this setter and read back through getFormOverlay.
     */
    public void setFormOverlay(boolean overlay);

    public boolean getFormOverlay();

    public void setAnk3Kanji2Mode(int mode);

    public int getAnk3Kanji2Mode();

    public void setAnk3Kanji2Correct(boolean correct);

    public boolean getAnk3Kanji2Correct();

    public void adjustField(int index, TextFieldAccess field, int adjMode, String alStr,
            UnicodeCharacter attribute);

    public boolean isBanner();

    public int getReduceSizeForAPI();

    public String getFormFileNameForRD();

    public int getReduceSize();

    /**
     * Declared without public, but interface methods are public in any case.
     */
    double[] getPaperSizeTransferParams();

    public List<String> getEmbeddedForms();
}
