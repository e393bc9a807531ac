/*
 * Turns each report page into fixed-column text records for a character printer stream, written
 * through a VfrSpooler. initPrinter reads the driver properties once, and startJob may write a
 * header record. formSetup works out the page's character grid from paper size and grid pitch.
 * pageOut builds a fresh PageFormMatrix, fills it through the field and barcode hooks, then
 * pageWrite sorts each row, hides blank fields that collide with others, pads gaps with spaces and
 * wraps rows in record control bytes. drawField leaves per-field attributes in instance fields
 * that drawVariablePitchText later reads, so they must be set before the text is placed. Boxes,
 * lines and images produce no output.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class FxStdout extends VfrPrintDriver {
    public static final String cvsid = "$Revision: 5.5 $";
    private DriverProperties fProps;
    private VfrSpooler fSpooler;
    /**
     * Dots per inch taken from the driver properties; formSetup and every dot-to-column conversion
     * divide by it.
     */
    private int fResolution;
    private Size fPaperSize;
    /**
     * Grid size in characters and lines, set in formSetup from paper millimetres times CPI or LPI;
     * pageWrite writes at most fPaperRows records and stops a row once output reaches
     * fPaperColumns.
     */
    private int fPaperColumns;
    private int fPaperRows;
    /**
     * Parsed from the editor grid width and height and used as characters per inch and lines per
     * inch; a non-numeric grid string makes Double.parseDouble throw in formSetup.
     */
    private double fCPI;
    private double fLPI;
    /**
     * Replaced at every pageOutStart, so fields never carry over from one page to the next.
     */
    private FxStdout.PageFormMatrix fPageMatrix;
    /**
     * Size of one grid cell in dots: resolution divided by CPI, or by LPI for the height.
     */
    private double fPageColW;
    private double fPageColH;
    private int fPageW;
    private int fPageH;
    private String fHeadRecord;
    /**
     * Cut to six characters in initPrinter and getJobHeader before being used in the header
     * record.
     */
    private String fJDE;
    private String fJDL;
    private boolean fRStack;
    /**
     * Record control byte sequences chosen by getRecordControlCmd; pageWrite writes them around
     * every row.
     */
    protected byte[] fRecordStart1st;
    protected byte[] fRecordStart2nd;
    protected byte[] fRecordEndlast;
    protected byte[] fRecordEnd2nd;
    protected byte[] fKanjiIN;
    protected byte[] fKanjiOUT;
    protected byte[] fFontCMD;
    /**
     * Scratch state for the field being placed, set by drawField or drawBarcode and read by
     * drawVariablePitchText when it builds the ColumnField.
     */
    private int fFieldType;
    private int fFieldCount;
    private int fFieldEndPos;
    private byte fFieldFont;
    private int fPriority;
    private int fRecordLength;
    private int fCurRecordLength;
    private boolean fOutputBrightChar;
    /**
     * Two 512-byte padding rows indexed by field type: row 0 for half-width fields, row 1 for
     * full-width fields.
     */
    private byte[][] SPACE_RECORD_CHAR;
    /**
     * Fraction of one cell, from 0.0 to 0.9, added to a position before it is rounded to a grid
     * cell.
     */
    private double fToleranceScale;
    private boolean fOutputHeader;
    private boolean fOutputDJDE;
    /**
     * Selects the position formula: 4 truncates with tolerance, the others round in getColumn_8
     * and getRow_8.
     */
    protected int fPosCalcMode;
    protected boolean fCutSpaceField;
    protected boolean fFillWithFullWidthSpace;
    protected boolean fForceOutputFullString;
    /**
     * With CutSpaceField on, 0 drops blank fields in drawField, 1 keeps them but hides them on
     * full overlap in pageWrite, and 2 also hides them on partial overlap.
     */
    protected int fCutSpaceFieldMode;
    protected boolean fAddPrintOffset;
    private boolean fFieldAllSpace;
    private double fFieldPointSize;
    private int fFieldEndPosOnForm;
    /**
     * When true, a printed field moves the write position to its end column, not just past its
     * text.
     */
    protected boolean fAdjustWithFieldEndPos;
    /**
     * When true, overlap checks use dot coordinates on the form instead of grid columns.
     */
    protected boolean fCheckOverlapByCoordOnForm;
    private static final String MASINE_NAME = "FxStdout";
    private static final int MASINE_RESOLUTION = 400;
    private static final String DEVELOP_VERSION = "$Revision: 5.5 $";
    private static final byte[] CMD_LF;
    private static final byte[] CMD_CR;
    private static final byte[] CMD_CRLF;
    private static final byte[] CMD_FF;
    private static final byte[] CMD_CRFF;
    private static final byte[] CMD_SP;
    private static final byte[] CMD_NULL;
    private static final byte[] CMD_ASA_FF;
    private static final byte[] CMD_SHIFTIN;
    private static final byte[] CMD_SHIFTOUT;
    private static final byte[] CMD_SELECTFONT;
    /**
     * Matches the literal 512 used for the padding rows and as the width limit of the last field
     * in a row.
     */
    private static final int DEF_MAX_TEXT_RECORD = 512;
    private static final int DEF_DATANAME_LENGTH = 6;
    private static final int DEF_TOLERANCESCALE = 0;
    private static final int DEF_TOLERANCESCALE2 = 6;
    public static final int DEF_POSCALCMODE_0 = 0;
    public static final int DEF_POSCALCMODE_1 = 1;
    public static final int DEF_POSCALCMODE_2 = 2;
    public static final int DEF_POSCALCMODE_3 = 3;
    public static final int DEF_POSCALCMODE_4 = 4;

    public String getName() {
        return "FxStdout";
    }

    public int getResolution() {
        return this.fResolution;
    }

    public String getVersion() {
        return "$Revision: 5.5 $";
    }

    /**
     * The record control ids default as follows: first header 1 gives CRLF, header 0 gives
     * CMD_NULL (no output), last terminator 4 gives FF, and terminator 3 gives LF.
     */
    public void initPrinter(VfrSpooler printspooler, DriverProperties driverproperties) {
        this.fProps = driverproperties;
        this.fResolution = driverproperties.getResolution();
        this.fSpooler = printspooler;
        this.fRecordStart1st = this.getRecordControlCmd(driverproperties.getProperty("FirstRecordHeader", 1));
        this.fRecordStart2nd = this.getRecordControlCmd(driverproperties.getProperty("RecordHeader", 0));
        this.fRecordEndlast = this.getRecordControlCmd(driverproperties.getProperty("LastRecordTerminator", 4));
        this.fRecordEnd2nd = this.getRecordControlCmd(driverproperties.getProperty("RecordTerminator", 3));
        this.fJDE = driverproperties.getProperty("DefaultJDE", "SVFJDE");
        // The header record holds six-character names, so longer property values are cut, e.g.
        // "ABCDEFGH" becomes "ABCDEF".
        if (this.fJDE.length() > 6) {
            this.fJDE = this.fJDE.substring(0, 6);
        }

        this.fJDL = driverproperties.getProperty("DefaultJDL", "SVFJDL");
        if (this.fJDL.length() > 6) {
            this.fJDL = this.fJDL.substring(0, 6);
        }

        // These flags are true only for the text "True" in any letter case; any other value counts
        // as false.
        this.fRStack = driverproperties.getProperty("DefaultRSTACK", "True").equalsIgnoreCase("True");
        this.fOutputHeader = driverproperties.getProperty("OutputHeader", "False").equalsIgnoreCase("True");
        this.fOutputDJDE = driverproperties.getProperty("OutputDJDE", "False").equalsIgnoreCase("True");
        // The property is in tenths, so 3 gives 0.3 of a cell. A negative result or one above 0.9
        // falls back to 0.
        this.fToleranceScale = (double) driverproperties.getProperty("ToleranceScale", 0) * 0.1D;
        if (this.fToleranceScale < 0.0D || this.fToleranceScale > 0.9D) {
            this.fToleranceScale = 0.0D;
        }

        this.fCutSpaceField = driverproperties.getProperty("CutSpaceField", "True").equalsIgnoreCase("True");
        // 512 bytes per row is enough for any padding that drawVariablePitchText or drawBarcode
        // copies, as long as a field is at most 512 bytes.
        this.SPACE_RECORD_CHAR = new byte[2][512];

        // row 0: half-width spaces, row 1: full-width (Shift_JIS) spaces
        for (int i = 0; i < 512; i += 2) {
            this.SPACE_RECORD_CHAR[0][i] = 32;
            this.SPACE_RECORD_CHAR[0][i + 1] = 32;
            this.SPACE_RECORD_CHAR[1][i] = -127;
            this.SPACE_RECORD_CHAR[1][i + 1] = 64;
        }

        // The default mode 1 rounds positions after adding the tolerance fraction.
        this.fPosCalcMode = driverproperties.getProperty("PositionCalculateMode", 1);
        this.fFillWithFullWidthSpace = driverproperties.getProperty("FillWithFullWidthSpace", "False").equalsIgnoreCase("True");
        this.fForceOutputFullString = driverproperties.getProperty("ForceOutputFullString", "False").equalsIgnoreCase("True");
        this.fCutSpaceFieldMode = driverproperties.getProperty("CutSpaceFieldMode", 0);
        this.fAddPrintOffset = driverproperties.getProperty("AddPrintOffset", "False").equalsIgnoreCase("True");
        this.fAdjustWithFieldEndPos = driverproperties.getProperty("AdjustWithFieldEndPos", "False").equalsIgnoreCase("True");
        this.fCheckOverlapByCoordOnForm = driverproperties.getProperty("CheckOverlapByCoordOnForm", "False").equalsIgnoreCase("True");
    }

    public void quitPrinter() {
    }

    public void resetPrinter() {
    }

    /**
     * With the defaults the header is "SVFJDE/SVFJDL//R " followed by CMD_NULL, which
     * outputCtrlCmd skips, so no line end follows it.
     */
    public void startJob() {
        if (this.fOutputHeader) {
            this.fHeadRecord = this.fJDE + "/" + this.fJDL;
            if (this.fRStack) {
                this.fHeadRecord = this.fHeadRecord + "//R";
            }

            this.fHeadRecord = this.fHeadRecord + " ";
            this.outputString(this.fHeadRecord, CMD_NULL);
        }

    }

    /**
     * Closes the spooler, so nothing may be written after the job ends.
     */
    public void endJob() {
        this.fSpooler.close();
    }

    protected void formOut() {
    }

    /**
     * Splits a comma-separated job header into upper-cased parts, falling back to fJDE and fJDL
     * where a part is missing. For "abc,def" the first part is "ABC" and the second is "def",
     * taken as the rest of the string without upper-casing. Every part is cut to six characters.
     * The result is always false; the values come back through the header array.
     */
    private boolean getJobHeader(String jobheader, String[] header) {
        boolean status = false;
        if (jobheader != null) {
            int start = 0;

            for (int i = 0; i < header.length; ++i) {
                int end = jobheader.indexOf(",", start);
                if (end >= 0) {
                    header[i] = jobheader.substring(start, end).toUpperCase();
                    start = end + 1;
                } else {
                    switch (i) {
                        case 0:
                            header[i] = this.fJDE;
                            break;

                        case 1:
                            if (start > 0) {
                                header[i] = jobheader.substring(start);
                            } else {
                                header[i] = this.fJDL;
                            }
                    }
                }

                if (header[i].length() > 6) {
                    header[i] = header[i].substring(0, 6);
                }
            }
        }

        return status;
    }

    /**
     * Returns the form file's base name without its extension, trying the path first as a URL and
     * then as a local file. A name with no dot is kept whole, and only NullPointerException is
     * caught here.
     */
    private String getFormFileName(FormInfoAccess fia, int maxlength) {
        String path = fia.getFormFileName();
        String name = null;

        try {
            URL url = new URL(path);
            name = new File(url.getPath()).getName();
            name = name.substring(0, name.indexOf(".") < 0 ? name.length() : name.indexOf("."));
        } catch (MalformedURLException mue) {
            try {
                File f = new File(path);
                name = f.getName();
                name = name.substring(0, name.indexOf(".") < 0 ? name.length() : name.indexOf("."));
            } catch (NullPointerException npe) {
                name = null;
            }
        }

        if (name != null && maxlength > 0 && name.length() > maxlength) {
            name = name.substring(0, maxlength);
        }

        return name;
    }

    /**
     * When DJDE output is on, writes "*DJDE* FORMS=" plus the form file base name cut to six
     * characters, then ",END;" and CRLF. For 210 mm paper at 400 dpi and 10 CPI, the page is 3307
     * dots wide, the grid has 82 columns (8.27 inches times 10, truncated) and one column is 40
     * dots.
     */
    protected void formSetup() {
        if (this.fOutputDJDE) {
            String fileName = this.getFormFileName(this.fForm, 6);
            if (fileName != null) {
                String djde = "*DJDE* FORMS=" + fileName;
                this.outputString(djde + ",END;", CMD_CRLF);
            }
        }

        this.fPaperSize = this.fForm.getPaperSize(this.fForm.getMainForm().getSize(), this.fForm.getMainForm().getDir());
        this.fPageW = (int) (this.fPaperSize.getWidth() * (double) this.fResolution / 25.4D);
        this.fPageH = (int) (this.fPaperSize.getHeight() * (double) this.fResolution / 25.4D);
        this.fCPI = Double.parseDouble(this.fForm.getEditorInfo().getGridWidth());
        this.fLPI = Double.parseDouble(this.fForm.getEditorInfo().getGridHeight());
        // Truncation drops a partial last column or row, e.g. 297 mm at 6 LPI gives 70.15, so 70
        // rows.
        this.fPaperColumns = (int) (this.fPaperSize.getWidth() / 25.4D * this.fCPI);
        this.fPaperRows = (int) (this.fPaperSize.getHeight() / 25.4D * this.fLPI);
        this.fPageColW = (double) this.fResolution / this.fCPI;
        this.fPageColH = (double) this.fResolution / this.fLPI;
    }

    protected boolean canRegister(BoxDataAccess box) {
        return false;
    }

    protected boolean canRegister(LineDataAccess line) {
        return false;
    }

    protected boolean canRegister(TextDataAccess text) {
        return false;
    }

    /**
     * The order matters: the matrix must exist before fields and barcodes are placed, and
     * pageWrite must see every field of the page.
     */
    protected void pageOut() {
        this.pageOutStart();
        this.drawFields();
        this.drawBarcodes();
        this.pageOutEnd();
    }

    public void pageOutStart() {
        this.fPageMatrix = new FxStdout.PageFormMatrix(this.fPaperRows, this.fPaperColumns);
    }

    public void pageOutEnd() {
        this.pageWrite();
    }

    /**
     * Two fields fully overlap only when both start and end match exactly. In form-coordinate mode
     * the end is the exclusive end X minus one. In column mode it is start plus column size, or
     * the stored end column when AdjustWithFieldEndPos is on.
     */
    private boolean fieldFullyOverlapped(FxStdout.ColumnField field1, FxStdout.ColumnField field2) {
        int x1s = 0;
        int x1e = 0;
        int x2s = 0;
        int x2e = 0;
        boolean stat = false;
        if (this.fCheckOverlapByCoordOnForm) {
            x1s = field1.getFieldStartX();
            x1e = field1.getFieldEndX() - 1;
            x2s = field2.getFieldStartX();
            x2e = field2.getFieldEndX() - 1;
        } else {
            x1s = field1.getColumn();
            x1e = x1s + field1.getColumnSize();
            x2s = field2.getColumn();
            x2e = x2s + field2.getColumnSize();
            if (this.fAdjustWithFieldEndPos) {
                x1e = field1.getColumnEnd();
                x2e = field2.getColumnEnd();
            }
        }

        if (x1s == x2s && x1e == x2e) {
            stat = true;
        }

        return stat;
    }

    /**
     * Uses the same measures as fieldFullyOverlapped but tests for any shared span. Columns 5 to
     * 15 and 10 to 20 overlap because 15 is greater than 10. Columns 5 to 10 and 10 to 20 do not,
     * since the end must be strictly past the other start. Equal starts always count as
     * overlapping.
     */
    private boolean fieldPartlyOverlapped(FxStdout.ColumnField field1, FxStdout.ColumnField field2) {
        int x1s = 0;
        int x1e = 0;
        int x2s = 0;
        int x2e = 0;
        boolean stat = false;
        if (this.fCheckOverlapByCoordOnForm) {
            x1s = field1.getFieldStartX();
            x1e = field1.getFieldEndX() - 1;
            x2s = field2.getFieldStartX();
            x2e = field2.getFieldEndX() - 1;
        } else {
            x1s = field1.getColumn();
            x1e = x1s + field1.getColumnSize();
            x2s = field2.getColumn();
            x2e = x2s + field2.getColumnSize();
            if (this.fAdjustWithFieldEndPos) {
                x1e = field1.getColumnEnd();
                x2e = field2.getColumnEnd();
            }
        }

        if (x1s == x2s) {
            stat = true;
        } else if (x1s < x2s) {
            if (x1e > x2s) {
                stat = true;
            }
        } else if (x1s < x2e) {
            stat = true;
        }

        return stat;
    }

    private void pageWrite() {
        // If no row holds a field, pagerows1 stays fPaperRows and is clamped to the last row, so
        // an empty page still writes every row as an empty record.
        int pagerows1 = this.fPaperRows;
        int startpos = (int) (this.fPageColW - this.fPageColW / 8.0D);

        // find the last row that holds any field
        for (int i = this.fPaperRows - 1; i >= 0; --i) {
            if (this.fPageMatrix.getFieldCount(i) > 0) {
                pagerows1 = i;
                break;
            }
        }

        if (pagerows1 >= this.fPaperRows) {
            pagerows1 = this.fPaperRows - 1;
        }

        // Rows after the last occupied one are not written at all. With 70 rows and the last field
        // on row 12, only records 0 to 12 are written.
        for (int i = 0; i <= pagerows1; ++i) {
            int j = this.fPageMatrix.getFieldCount(i);
            int currentpos = 0;
            // Only the page's first record gets FirstRecordHeader; each later row gets
            // RecordHeader.
            if (i == 0) {
                this.outputCtrlCmd(this.fRecordStart1st);
            } else {
                this.outputCtrlCmd(this.fRecordStart2nd);
            }

            if (j > 0) {
                // Sorting works on this index list, so the matrix keeps insertion order while
                // output follows the sorted order.
                int[] linelist = new int[j];

                for (int k = 0; k < j; ++k) {
                    linelist[k] = k;
                }

                // order by column; on equal columns non-blank fields and lower priority values come first
                for (int spacecnt = 0; spacecnt < j - 1; ++spacecnt) {
                    // Exchange sort over all pairs. For two blank fields in the same column, one
                    // of kind 0 is moved ahead; blankness is judged on the padded text.
                    for (int buf = spacecnt + 1; buf < j; ++buf) {
                        int column = this.fPageMatrix.getColumn(i, linelist[buf]);
                        int column2 = this.fPageMatrix.getColumn(i, linelist[spacecnt]);
                        int swap = 0;
                        if (column < column2) {
                            swap = linelist[buf];
                            linelist[buf] = linelist[spacecnt];
                            linelist[spacecnt] = swap;
                        } else if (column == column2) {
                            FxStdout.ColumnField field = this.fPageMatrix.get(i, linelist[buf]);
                            FxStdout.ColumnField field2 = this.fPageMatrix.get(i, linelist[spacecnt]);
                            byte[] text = this.fPageMatrix.getText(i, linelist[buf]);
                            byte[] text2 = this.fPageMatrix.getText(i, linelist[spacecnt]);
                            boolean fieldspacebuf = this.checkAllSpaceString(text);
                            boolean fieldspacefname = this.checkAllSpaceString(text2);
                            if (fieldspacebuf && fieldspacefname) {
                                if (field.getKind() == 0) {
                                    swap = linelist[buf];
                                    linelist[buf] = linelist[spacecnt];
                                    linelist[spacecnt] = swap;
                                }
                            } else if (fieldspacebuf || fieldspacefname) {
                                if (!fieldspacebuf) {
                                    swap = linelist[buf];
                                    linelist[buf] = linelist[spacecnt];
                                    linelist[spacecnt] = swap;
                                }
                            } else if (field.getPriority() < field2.getPriority()) {
                                swap = linelist[buf];
                                linelist[buf] = linelist[spacecnt];
                                linelist[spacecnt] = swap;
                            }
                        }
                    }
                }

                // Only fields marked all-space can be hidden, and that mark is set only when
                // CutSpaceField is on. A blank field overlapping a visible non-blank field is
                // hidden. Between two blank fields, kind 0 beats kind 1, then the lower priority
                // value wins, and on a tie the other field is hidden.
                if (this.fCutSpaceField) {
                    if (this.fCutSpaceFieldMode == 1) {
                        for (int printstr = 0; printstr < j; ++printstr) {
                            FxStdout.ColumnField field = this.fPageMatrix.get(i, linelist[printstr]);
                            if (field.isAllSpace() && !field.isNoPrint()) {
                                for (int spacecnt = 0; spacecnt < j; ++spacecnt) {
                                    if (spacecnt != printstr) {
                                        FxStdout.ColumnField other = this.fPageMatrix.get(i, linelist[spacecnt]);
                                        if (!other.isNoPrint() && this.fieldFullyOverlapped(field, other)) {
                                            if (other.isAllSpace()) {
                                                if (field.getKind() == 0 && other.getKind() == 1) {
                                                    other.setNoPrint(true);
                                                } else if (field.getKind() == 1 && other.getKind() == 0) {
                                                    field.setNoPrint(true);
                                                } else if (field.getPriority() < other.getPriority()) {
                                                    other.setNoPrint(true);
                                                } else if (field.getPriority() > other.getPriority()) {
                                                    field.setNoPrint(true);
                                                } else {
                                                    other.setNoPrint(true);
                                                }
                                            } else {
                                                field.setNoPrint(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (this.fCutSpaceFieldMode == 2) {
                        for (int printstr = 0; printstr < j; ++printstr) {
                            FxStdout.ColumnField field = this.fPageMatrix.get(i, linelist[printstr]);
                            if (field.isAllSpace() && !field.isNoPrint()) {
                                for (int spacecnt = 0; spacecnt < j; ++spacecnt) {
                                    if (spacecnt != printstr) {
                                        FxStdout.ColumnField other = this.fPageMatrix.get(i, linelist[spacecnt]);
                                        if (!other.isNoPrint()) {
                                            if (this.fieldFullyOverlapped(field, other)) {
                                                if (other.isAllSpace()) {
                                                    if (field.getKind() == 0 && other.getKind() == 1) {
                                                        other.setNoPrint(true);
                                                    } else if (field.getKind() == 1 && other.getKind() == 0) {
                                                        field.setNoPrint(true);
                                                    } else if (field.getPriority() < other.getPriority()) {
                                                        other.setNoPrint(true);
                                                    } else if (field.getPriority() > other.getPriority()) {
                                                        field.setNoPrint(true);
                                                    } else {
                                                        other.setNoPrint(true);
                                                    }
                                                } else {
                                                    field.setNoPrint(true);
                                                }
                                            } else if (this.fieldPartlyOverlapped(field, other)) {
                                                if (other.isAllSpace()) {
                                                    if (field.getKind() == 0 && other.getKind() == 1) {
                                                        other.setNoPrint(true);
                                                    } else if (field.getKind() == 1 && other.getKind() == 0) {
                                                        field.setNoPrint(true);
                                                    } else if (field.getPriority() < other.getPriority()) {
                                                        other.setNoPrint(true);
                                                    } else if (field.getPriority() > other.getPriority()) {
                                                        field.setNoPrint(true);
                                                    } else {
                                                        other.setNoPrint(true);
                                                    }
                                                } else {
                                                    field.setNoPrint(true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // printstr is the position after the last printed field, outpos counts bytes
                // written in this row, and lastpos is the last printed column, so only the first
                // visible field in each column prints.
                int printstr = 0;
                int lastpos = -1;
                int outpos = 0;

                // The row stops once the write position reaches the paper width, dropping any
                // fields further right.
                for (int spacecnt = 0; spacecnt < j && printstr < this.fPaperColumns; ++spacecnt) {
                    FxStdout.ColumnField field = this.fPageMatrix.get(i, linelist[spacecnt]);
                    if (!field.isNoPrint()) {
                        int column = field.getColumn();
                        // A field in a column at or before one already printed is skipped, e.g.
                        // the second of two visible fields sorted into column 20.
                        if (column > lastpos) {
                            int gap = column - printstr;
                            // Pads with half-width spaces up to the field's column, e.g. 8 spaces
                            // when outpos is 12 and the column is 20. When earlier text already
                            // ran past the column, nothing is padded and this text follows
                            // directly.
                            int fill = column - outpos;

                            if (fill > 0) {
                                this.fSpooler.write(this.SPACE_RECORD_CHAR[0], 0, fill);
                                currentpos += fill;
                                outpos += fill;
                            }

                            // column of the next printable field, which limits this field's width
                            int nextcol;
                            // The last field may use up to column 512. Otherwise the next field's
                            // column limits this one, but a hidden next field or one in the same
                            // column makes the code search forward for the first visible field in
                            // a later column, and 512 is used if none exists.
                            if (spacecnt == j - 1) {
                                nextcol = 512;
                            } else {
                                nextcol = this.fPageMatrix.get(i, linelist[spacecnt + 1]).getColumn();
                                if (this.fPageMatrix.get(i, linelist[spacecnt + 1]).isNoPrint()) {
                                    nextcol = column;
                                }

                                if (nextcol == column) {
                                    for (int next = spacecnt + 1; next < j; ++next) {
                                        if (!this.fPageMatrix.get(i, linelist[next]).isNoPrint()) {
                                            nextcol = this.fPageMatrix.get(i, linelist[next]).getColumn();
                                            if (nextcol > column) {
                                                break;
                                            }
                                        }
                                    }

                                    if (nextcol == column) {
                                        nextcol = 512;
                                    }
                                }
                            }

                            // Font 0 writes no select command; outputSelectFont only acts for
                            // bytes 49 to 54.
                            byte font = field.getFont();
                            this.outputSelectFont(font);
                            byte[] text = field.getText();
                            int length = text.length;
                            // Text wider than the gap to the next field is cut by checkStringTrim,
                            // so a two-byte character is never split at the limit.
                            int spacage = nextcol - column;
                            if (length > spacage) {
                                length = this.checkStringTrim(text, spacage);
                            }

                            // Writes the whole text even past the limit, but advances outpos only
                            // by the trimmed length, so the next fill is worked out as if the text
                            // had been cut.
                            if (this.fForceOutputFullString) {
                                if (text.length > 0) {
                                    this.fSpooler.write(text, 0, text.length);
                                }

                                if (length > 0) {
                                    outpos += length;
                                }

                                // The next padding is then counted from the field's stored end
                                // column instead of the end of its text.
                                if (this.fAdjustWithFieldEndPos) {
                                    outpos = field.getColumnEnd();
                                }
                            } else if (length > 0) {
                                this.fSpooler.write(text, 0, length);
                                outpos += length;
                                if (this.fAdjustWithFieldEndPos) {
                                    outpos = field.getColumnEnd();
                                }
                            } else if (this.fAdjustWithFieldEndPos) {
                                outpos = field.getColumnEnd();
                            }

                            // After a field with its own font, font 49 is selected again so the
                            // following text is back on that font.
                            if (font != 0) {
                                this.outputSelectFont((byte) 49);
                            }

                            lastpos = column;
                            // printstr follows outpos so the loop's paper-width limit sees the
                            // real write position.
                            printstr = outpos;
                        }
                    }
                }
            }

            // Every row but the last gets RecordTerminator; the page ends with
            // LastRecordTerminator alone.
            if (i < pagerows1) {
                this.outputCtrlCmd(this.fRecordEnd2nd);
            }
        }

        this.outputCtrlCmd(this.fRecordEndlast);
    }

    /**
     * Returns how many bytes fit in the given width without splitting a two-byte character. A zero
     * ctype entry steps one byte; any other entry starts a two-byte character and steps two. If
     * such a start falls on the last allowed byte, one byte less is kept. With width 5 and entries
     * 0,0,1,1,1, position 4 starts a character, so 4 is returned.
     */
    private int checkStringTrim(byte[] text, int length) {
        int len = length;
        int pos = 0;
        int[] widthlist = DoubleByteCharacter.getCtypeList(text);

        while (true) {
            while (pos < length) {
                if (widthlist[pos] == 0) {
                    ++pos;
                } else {
                    if (pos == length - 1) {
                        len = length - 1;
                        break;
                    }

                    pos += 2;
                }
            }

            return len;
        }
    }

    /**
     * An empty array counts as all space. A two-byte character is joined into a 16-bit code and
     * checked with the double-byte whitespace test, then its second byte is skipped.
     */
    private boolean checkAllSpaceString(byte[] text) {
        boolean status = true;

        for (int i = 0; i < text.length; ++i) {
            if (DoubleByteCharacter.chkctype(text[i], 0) != 0) {
                int code = (text[i] << 8 | text[i + 1]) & '\uffff';
                if (!DoubleByteCharacter.isWhitespace(code)) {
                    status = false;
                    break;
                }

                ++i;
            } else if (!SingleByteCharacter.isWhitespace(text[i])) {
                status = false;
                break;
            }
        }

        return status;
    }

    /**
     * Truncates to a cell, e.g. x of 95 dots with 40-dot columns gives column 2; used only in mode
     * 4.
     */
    private int getColumn(double xpos) {
        boolean col = false;
        return (int) (xpos / this.fPageColW);
    }

    private int getRow(double ypos) {
        boolean row = false;
        return (int) (ypos / this.fPageColH);
    }

    /**
     * Modes 0 and 2 round the plain ratio; modes 1, 3 and any other add the tolerance first. With
     * x 95, cell 40 and tolerance 0.3, (95 + 12) / 40 = 2.675 rounds to 3, while mode 0 gives
     * 2.375, which rounds to 2. Negative results become column 0.
     */
    protected int getColumn_8(double xpos, double pagecol) {
        int col = 0;
        switch (this.fPosCalcMode) {
            case 0:
            case 2:
                col = this.roundOff(xpos / pagecol);
                break;
            case 1:
            case 3:
            default:
                col = this.roundOff((xpos + pagecol * this.fToleranceScale) / pagecol);
        }

        if (col < 0) {
            col = 0;
        }

        return col;
    }

    /**
     * Modes 2 and 3 place text by its bottom edge: with 66.67-dot rows, y 200 and font height 50,
     * (200 + 50) / 66.67 = 3.75 rounds to 4, minus 1 gives row 3. Mode 0 gives 3.0, so row 3 too.
     * Negative rows become 0.
     */
    protected int getRow_8(double ypos, double pagerow, double fontHeight) {
        int row = 0;
        switch (this.fPosCalcMode) {
            case 0:
                row = this.roundOff(ypos / pagerow);
                break;
            case 1:
            default:
                row = this.roundOff((ypos + pagerow * this.fToleranceScale) / pagerow);
                break;
            case 2:
                row = this.roundOff((ypos + fontHeight) / pagerow) - 1;
                break;
            case 3:
                row = this.roundOff((ypos + fontHeight + pagerow * this.fToleranceScale) / pagerow) - 1;
        }

        if (row < 0) {
            row = 0;
        }

        return row;
    }

    /**
     * Dividing by 720 treats point as tenths of a point at 72 points per inch: point 100, ratio 1
     * and 400 dpi give about 55.6 dots.
     */
    private double getFontSizeByDot(int point, double ratio, int resolution) {
        double size = (double) point * ratio / 720.0D * (double) resolution;
        return size;
    }

    protected void drawBox(BoxDataAccess box) {
    }

    protected void drawLine(LineDataAccess line) {
    }

    protected void drawMonochromeImage(int posX, int posY, int posX2, int posY2, int ihSize, int i, byte[] bytes) {
    }

    /**
     * Gathers per-field attributes into instance fields, then hands the text to
     * drawField(TextDataAccess). In CutSpaceField mode 0 a blank field returns before any state is
     * set, so nothing is placed. fFieldAllSpace is reset first so a previous field's mark is not
     * reused.
     */
    protected void drawField(TextFieldAccess textfield, int index) {
        TextDataAccess tda = textfield.getTextData(index, this.fCurrentPage, this.fResolution);
        this.fFieldAllSpace = false;
        if (this.fCutSpaceField && this.checkAllSpaceString(tda.getString())) {
            if (this.fCutSpaceFieldMode == 0) {
                return;
            }

            this.fFieldAllSpace = true;
        }

        this.fFieldCount = textfield.getKeta(index);
        this.fFieldEndPos = textfield.getEndPos(index);
        this.fFieldType = textfield.getHanZen(index);
        this.fFieldPointSize = (double) textfield.getPoint(index);
        // The cast needs a TextField; its form end position is what the end-column and overlap
        // checks use.
        this.fFieldEndPosOnForm = ((TextField) textfield).field.nEndPos;
        // the last character of the field name (full- or half-width digit) gives the priority
        String dataName = textfield.getFieldName();
        // Digits 1 to 9, half or full width, give priority 1 to 9. A 0 or any other last character
        // gives 10, which sorts last. An empty field name would throw here.
        char lastc = dataName.charAt(dataName.length() - 1);
        if (lastc == '\uff10') {
            this.fPriority = 10;
        } else if (lastc == '\uff11') {
            this.fPriority = 1;
        } else if (lastc == '\uff12') {
            this.fPriority = 2;
        } else if (lastc == '\uff13') {
            this.fPriority = 3;
        } else if (lastc == '\uff14') {
            this.fPriority = 4;
        } else if (lastc == '\uff15') {
            this.fPriority = 5;
        } else if (lastc == '\uff16') {
            this.fPriority = 6;
        } else if (lastc == '\uff17') {
            this.fPriority = 7;
        } else if (lastc == '\uff18') {
            this.fPriority = 8;
        } else if (lastc == '\uff19') {
            this.fPriority = 9;
        } else if (lastc == 48) {
            this.fPriority = 10;
        } else if (lastc == 49) {
            this.fPriority = 1;
        } else if (lastc == 50) {
            this.fPriority = 2;
        } else if (lastc == 51) {
            this.fPriority = 3;
        } else if (lastc == 52) {
            this.fPriority = 4;
        } else if (lastc == 53) {
            this.fPriority = 5;
        } else if (lastc == 54) {
            this.fPriority = 6;
        } else if (lastc == 55) {
            this.fPriority = 7;
        } else if (lastc == 56) {
            this.fPriority = 8;
        } else if (lastc == 57) {
            this.fPriority = 9;
        } else {
            this.fPriority = 10;
        }

        // The comment's first byte in the platform default charset picks the font: only bytes 49
        // to 54 are kept, anything else, an empty comment or any exception gives font 0.
        try {
            String comment = textfield.getComment();
            if (comment.length() > 0) {
                byte[] commentData = comment.getBytes();
                byte fieldFontInit = commentData[0];
                if (fieldFontInit < 49 || fieldFontInit > 54) {
                    fieldFontInit = 0;
                }

                this.fFieldFont = fieldFontInit;
            } else {
                this.fFieldFont = 0;
            }
        } catch (Exception ex) {
            this.fFieldFont = 0;
        }

        this.drawField(tda);
    }

    /**
     * Turns one text field into a ColumnField in the page matrix. A field with no width
     * (fFieldCount 0 or less) is skipped. Without AddPrintOffset the main form's adjustment is
     * taken off the start point. With it, the adjustment is added to the end point.
     */
    protected void drawVariablePitchText(TextDataAccess text) {
        byte[] tstr = text.getString();
        int xpos = text.getPosX(this.fResolution);
        int ypos = text.getPosY(this.fResolution);
        int dir = text.getDir();
        text.getEndPos(this.fResolution);
        int cols = 0;
        int rows = 0;
        double fontHeight = 0.0D;
        int endposOnForm = this.fFieldEndPosOnForm;
        if (this.fFieldCount <= 0) {
            return;
        }

        int ypos2;
        if (!this.fAddPrintOffset) {
            xpos -= this.fForm.getMainForm().getAdjustX();
            ypos -= this.fForm.getMainForm().getAdjustY();
        } else {
            endposOnForm += this.fForm.getMainForm().getAdjustX();
        }

        // Half-width character width in dots, taking point as tenths: point 100 at 400 dpi gives
        // 100 × 400 / 72 / 10 / 2, about 27.8 dots, and the column size below is the field width
        // divided by this.
        double sizeWidh = this.fFieldPointSize * (double) this.fResolution / 72.0D / 10.0D / 2.0D;
        if (this.fPosCalcMode == 4) {
            rows = this.getRow((double) ypos + this.fPageColH * this.fToleranceScale);
            cols = this.getColumn((double) xpos + this.fPageColW * this.fToleranceScale);
            ypos2 = this.getColumn((double) endposOnForm + this.fPageColW * this.fToleranceScale);
        } else {
            // Modes other than 4 need the font height so modes 2 and 3 can place the row by the
            // text's bottom edge.
            fontHeight = this.getFontSizeByDot(text.getPoint(), text.getHSizeU() / text.getHSizeD(), this.fResolution);
            rows = this.getRow_8((double) ypos, this.fPageColH, fontHeight);
            cols = this.getColumn_8((double) xpos, this.fPageColW);
            ypos2 = this.getColumn_8((double) endposOnForm, this.fPageColW);
        }

        // ypos2 holds the end column here; it is forced past the start column so every field spans
        // at least one column.
        if (ypos2 <= cols) {
            ypos2 = cols + 1;
        }

        // Only horizontal text (dir 0) inside the paper width is kept. A row equal to fPaperRows
        // passes this test, but setField ignores rows at or past the matrix size.
        if ((!this.fCutSpaceField || !this.checkAllSpaceString(tstr) || this.fCutSpaceFieldMode == 1 || this.fCutSpaceFieldMode == 2) && dir == 0 && cols < this.fPaperColumns && rows <= this.fPaperRows) {
            // The field value is always fFieldCount bytes: the text is copied in, then the rest is
            // padded.
            byte[] fieldVal = new byte[this.fFieldCount];
            System.arraycopy(tstr, 0, fieldVal, 0, tstr.length);
            int i;
            // For full-width fields this turns leading pairs of half-width spaces into full-width
            // spaces, stopping at the first pair that is not two spaces.
            if (this.fFillWithFullWidthSpace && this.fFieldType == 1) {
                for (i = 0; i < tstr.length && i < tstr.length - 1 && fieldVal[i] == 32 && fieldVal[i + 1] == 32; i += 2) {
                    fieldVal[i] = -127;
                    fieldVal[i + 1] = 64;
                }
            }

            if (tstr.length < this.fFieldCount) {
                i = this.fFieldCount - tstr.length;
                // A full-width field with an odd gap gets full-width spaces for all but one byte
                // and a half-width space last, e.g. a 5-byte gap becomes two full-width spaces
                // plus one half-width space.
                if (this.fFieldType == 1 && i % 2 == 1) {
                    System.arraycopy(this.SPACE_RECORD_CHAR[this.fFieldType], 0, fieldVal, tstr.length, i - 1);
                    System.arraycopy(this.SPACE_RECORD_CHAR[0], 0, fieldVal, tstr.length + (i - 1), 1);
                } else {
                    System.arraycopy(this.SPACE_RECORD_CHAR[this.fFieldType], 0, fieldVal, tstr.length, i);
                }
            }

            // The field type (0 half-width, 1 full-width) becomes the kind used by the tie-break
            // and space-cut rules in pageWrite.
            FxStdout.ColumnField field = new FxStdout.ColumnField(cols, this.fFieldFont, this.fFieldEndPos, fieldVal, this.fFieldType, this.fPriority);
            field.setAllSpace(this.fFieldAllSpace);
            field.setFieldX(xpos, endposOnForm);
            field.setColumnSize((int) ((double) (endposOnForm - xpos) / sizeWidh));
            field.setColumnEnd(ypos2);
            this.fPageMatrix.setField(rows, field);
        }
    }

    /**
     * Only barcode kind 19 is placed, as a fixed 23-byte text field with font 54. Any other kind
     * just clears fFieldCount and fFieldEndPos. Position handling follows drawVariablePitchText,
     * with the barcode height in place of the font height.
     */
    protected void drawBarcode(BarcodeDataAccess vecDat) {
        int xpos;
        int ypos;
        if (vecDat.getKind() == 19) {
            xpos = vecDat.getPosX();
            ypos = vecDat.getPosY();
            int xpos2 = xpos + vecDat.getWidth(this.fResolution);
            this.fFieldCount = 23;
            this.fFieldEndPos = xpos + vecDat.getWidth();
            this.fFieldType = 0;
            this.fFieldFont = 54;
            if (!this.fAddPrintOffset) {
                xpos -= this.fForm.getMainForm().getAdjustX();
                ypos -= this.fForm.getMainForm().getAdjustY();
            } else {
                xpos2 += this.fForm.getMainForm().getAdjustX();
            }

            int cols = 0;
            int rows = 0;
            double fontHeight = 0.0D;
            if (this.fPosCalcMode == 4) {
                rows = this.getRow((double) ypos + this.fPageColH * this.fToleranceScale);
                cols = this.getColumn((double) xpos + this.fPageColW * this.fToleranceScale);
                this.getColumn((double) xpos2 + this.fPageColW * this.fToleranceScale);
            } else {
                fontHeight = (double) vecDat.getHeight(this.fResolution);
                rows = this.getRow_8((double) ypos, this.fPageColH, fontHeight);
                cols = this.getColumn_8((double) xpos, this.fPageColW);
                this.getColumn_8((double) xpos2, this.fPageColW);
            }

            // The same bounds test as for text; a barcode beyond the paper width is dropped.
            if (cols < this.fPaperColumns && rows <= this.fPaperRows) {
                byte[] tstr = vecDat.getString();
                byte[] fieldVal = new byte[this.fFieldCount];
                // Blank barcode data is stored only when CutSpaceField is off or the cut mode is 1
                // or 2, matching the text rule.
                if (!this.fCutSpaceField || !this.checkAllSpaceString(tstr) || this.fCutSpaceFieldMode == 1 || this.fCutSpaceFieldMode == 2) {
                    System.arraycopy(tstr, 0, fieldVal, 0, tstr.length);
                    if (tstr.length < this.fFieldCount) {
                        System.arraycopy(this.SPACE_RECORD_CHAR[this.fFieldType], 0, fieldVal, tstr.length, this.fFieldCount - tstr.length);
                    }

                    // Barcodes are stored as kind 1 with priority 10. The blank mark comes from
                    // the barcode's own data.
                    FxStdout.ColumnField field = new FxStdout.ColumnField(cols, this.fFieldFont, this.fFieldEndPos, fieldVal, 1, 10);
                    field.setAllSpace(this.fCutSpaceField && this.checkAllSpaceString(tstr));
                    field.setFieldX(xpos, xpos2);
                    field.setColumnSize(23);
                    field.setColumnEnd(cols + 23);
                    this.fPageMatrix.setField(rows, field);
                }
            }
        } else {
            this.fFieldCount = 0;
            this.fFieldEndPos = 0;
        }

    }

    /**
     * An empty string writes nothing, not even the control command. Bytes come from the platform
     * default charset.
     */
    private void outputString(String str, byte[] cmd) {
        if (str.length() > 0) {
            byte[] bytes = str.getBytes();
            this.fSpooler.write(bytes, 0, bytes.length);
            this.outputCtrlCmd(cmd);
        }

    }

    /**
     * Writes the two-byte select prefix followed by the font byte, only for bytes 49 to 54.
     */
    private void outputSelectFont(byte fontid) {
        if (fontid >= 49 && fontid <= 54) {
            this.fSpooler.write(CMD_SELECTFONT, 0, CMD_SELECTFONT.length);
            this.fSpooler.write(fontid);
        }

    }

    /**
     * Array equals compares identity, so only the shared CMD_NULL instance is skipped;
     * getRecordControlCmd returns that same instance for unknown ids, so those write nothing.
     */
    private void outputCtrlCmd(byte[] cmddata) {
        if (cmddata != null && !cmddata.equals(CMD_NULL)) {
            this.fSpooler.write(cmddata, 0, cmddata.length);
        }

    }

    /**
     * Ids 1 to 7 map to CRLF, CR, LF, FF, a space, byte 49 and CR FF. Any other id, including the
     * RecordHeader default 0, gives CMD_NULL, which is never written.
     */
    private byte[] getRecordControlCmd(int id) {
        byte[] data;
        switch (id) {
            case 1:
                data = CMD_CRLF;
                break;

            case 2:
                data = CMD_CR;
                break;

            case 3:
                data = CMD_LF;
                break;

            case 4:
                data = CMD_FF;
                break;

            case 5:
                data = CMD_SP;
                break;

            case 6:
                data = CMD_ASA_FF;
                break;

            case 7:
                data = CMD_CRFF;
                break;

            default:
                data = CMD_NULL;
        }

        return data;
    }

    /**
     * Rounds half up for non-negative values, e.g. 2.5 gives 3 and 2.49 gives 2. Negative values
     * truncate toward zero, and callers clamp them to 0 anyway.
     */
    protected int roundOff(double value) {
        int intValue = (int) value;
        if (value - (double) intValue >= 0.5D) {
            ++intValue;
        }

        return intValue;
    }

    static {
        CMD_LF = new byte[]{(byte) 10};
        CMD_CR = new byte[]{(byte) 13};
        CMD_CRLF = new byte[]{(byte) 13, (byte) 10};
        CMD_FF = new byte[]{(byte) 12};
        CMD_CRFF = new byte[]{(byte) 13, (byte) 12};
        CMD_SP = new byte[]{(byte) 32};
        CMD_NULL = new byte[]{(byte) 0};
        CMD_ASA_FF = new byte[]{(byte) 49};
        CMD_SHIFTIN = new byte[]{(byte) 0};
        CMD_SHIFTOUT = new byte[]{(byte) 0};
        CMD_SELECTFONT = new byte[]{(byte) 27, (byte) -128};
    }

    /**
     * Holds, for each grid row, the fields placed on it in arrival order, with fFieldCount giving
     * how many slots are used.
     */
    class PageFormMatrix {
        private int fRows;
        private int fColumns;
        private int[] fFieldCount;
        private FxStdout.ColumnField[][] fMatrixField;

        PageFormMatrix() {
        }

        PageFormMatrix(int rows, int columns) {
            this.fRows = rows;
            this.fColumns = columns;
            this.fFieldCount = new int[rows];
            this.fMatrixField = new FxStdout.ColumnField[rows][columns];
        }

        /**
         * Appends a field to a row, growing that row by fColumns slots when full. Rows at or past
         * fRows are ignored, and the result is always 0.
         */
        public int setField(int row, FxStdout.ColumnField cfield) {
            int status = 0;
            if (row < this.fRows && this.fMatrixField != null) {
                if (this.fMatrixField[row] == null) {
                    this.fMatrixField[row] = new FxStdout.ColumnField[this.fColumns];
                    this.fFieldCount[row] = 0;
                }

                if (this.fMatrixField[row].length < this.fFieldCount[row] + 1) {
                    FxStdout.ColumnField[] fcfield = new FxStdout.ColumnField[this.fMatrixField[row].length];
                    System.arraycopy(this.fMatrixField[row], 0, fcfield, 0, this.fMatrixField[row].length);
                    this.fMatrixField[row] = new FxStdout.ColumnField[this.fMatrixField[row].length + this.fColumns];
                    System.arraycopy(fcfield, 0, this.fMatrixField[row], 0, fcfield.length);
                }

                this.fMatrixField[row][this.fFieldCount[row]] = cfield;
                ++this.fFieldCount[row];
            }

            return status;
        }

        /**
         * A row outside the table reports 1, not 0; pageWrite only asks for rows inside it.
         */
        public int getFieldCount(int row) {
            int count = 1;
            if (this.fFieldCount != null && row < this.fFieldCount.length) {
                count = this.fFieldCount[row];
            }

            return count;
        }

        /**
         * Returns 1 when the index is past the row's count; the other getters return 0, 1 or null
         * in that case.
         */
        public int getColumn(int row, int col) {
            int column = 1;
            if (this.fMatrixField[row] != null && col < this.fFieldCount[row]) {
                column = this.fMatrixField[row][col].getColumn();
            }

            return column;
        }

        public byte getFont(int row, int col) {
            byte font = 0;
            if (this.fMatrixField[row] != null && col < this.fFieldCount[row]) {
                font = this.fMatrixField[row][col].getFont();
            }

            return font;
        }

        public int getEndPos(int row, int col) {
            int endpos = 1;
            if (this.fMatrixField[row] != null && col < this.fFieldCount[row]) {
                endpos = this.fMatrixField[row][col].getEndPos();
            }

            return endpos;
        }

        public byte[] getText(int row, int col) {
            byte[] text = null;
            if (this.fMatrixField[row] != null && col < this.fFieldCount[row]) {
                text = this.fMatrixField[row][col].getText();
            }

            return text;
        }

        public FxStdout.ColumnField get(int row, int col) {
            FxStdout.ColumnField fcolumn = null;
            if (this.fMatrixField[row] != null && col < this.fFieldCount[row]) {
                fcolumn = this.fMatrixField[row][col];
            }

            return fcolumn;
        }
    }

    /**
     * One placed field with its grid column, text, font, kind and priority, plus the blank and
     * hidden flags that pageWrite reads and changes.
     */
    class ColumnField {
        private int fColumn;
        private byte fFont;
        private int fEndPos;
        private byte[] fText;
        private int fPriority;
        private int fKind;
        private boolean fAllSpace;
        private boolean fNoPrint;
        private int fFieldStartX;
        private int fFieldEndX;
        private int fColumnSize;
        private int fColumnEnd;

        ColumnField() {
        }

        /**
         * Flags start false and positions start at 0 until the setters run; drawVariablePitchText
         * and drawBarcode set them right after construction.
         */
        ColumnField(int column, byte font, int endPos, byte[] text, int kind, int priority) {
            this.fColumn = column;
            this.fText = text;
            this.fFont = font;
            this.fEndPos = endPos;
            this.fPriority = priority;
            this.fKind = kind;
            this.fAllSpace = false;
            this.fNoPrint = false;
            this.fFieldStartX = 0;
            this.fFieldEndX = 0;
            this.fColumnSize = 0;
            this.fColumnEnd = 0;
        }

        public int getColumn() {
            return this.fColumn;
        }

        public byte getFont() {
            return this.fFont;
        }

        public int getEndPos() {
            return this.fEndPos;
        }

        public byte[] getText() {
            return this.fText;
        }

        public int getPriority() {
            return this.fPriority;
        }

        public int getKind() {
            return this.fKind;
        }

        public void setAllSpace(boolean onoff) {
            this.fAllSpace = onoff;
        }

        public boolean isAllSpace() {
            return this.fAllSpace;
        }

        public void setNoPrint(boolean onoff) {
            this.fNoPrint = onoff;
        }

        public boolean isNoPrint() {
            return this.fNoPrint;
        }

        public void setColumnSize(int size) {
            this.fColumnSize = size;
        }

        public int getColumnSize() {
            return this.fColumnSize;
        }

        public void setColumnEnd(int column) {
            this.fColumnEnd = column;
        }

        public int getColumnEnd() {
            return this.fColumnEnd;
        }

        public void setFieldX(int startx, int endx) {
            this.fFieldStartX = startx;
            this.fFieldEndX = endx;
        }

        public int getFieldStartX() {
            return this.fFieldStartX;
        }

        public int getFieldEndX() {
            return this.fFieldEndX;
        }
    }
}
