/*
 * Fills an Apache POI workbook, either legacy .xls (HSSF) or .xlsx (XSSF), from the cell grid,
 * borders, fills and images held in an SVFPage, then writes its bytes to a VfrSpooler. The usual
 * order of calls is startJob, which fixes the spool file and extension, then startDoc, which opens
 * the template named by fInputXlsName or creates an empty workbook. Each page then goes either
 * through pageOutForTemplate, which writes values into a selected or cloned template sheet, or
 * through createWorkSheet followed by pageOut, which lays out a fresh grid. Last comes write,
 * which serializes the workbook and resets the per-document state. The regist* methods fill
 * fPageInfo with page-relative cells before pageOut, and fRowNumOffset lets several pages stack
 * down one sheet. The caches for styles, fonts, data formats and pictures let equal requests share
 * one workbook object.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.cybelio.io.TemporaryFile;

import org.apache.poi.hssf.dev.BiffViewer;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.NPOIFSFileSystem;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.formula.eval.NotImplementedException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FontScheme;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTRow;


/**
 * Holds all state for one document at a time: fWorkBook is null outside startDoc..write, and the
 * sheet selection fields apply to the next page only until clearPageData or
 * checkComoutAPIForTuzuriPage resets them.
 */
public class EXCELDriver {
    /**
     * Returned unchanged by getVersion.
     */
    public static final String cvsid = "$Revision: 8.27 $";

    /**
     * Output target: startJob chooses its spool file, startDoc and write bracket the document with
     * its startDoc/endDoc, and write hands it the finished workbook bytes.
     */
    private VfrSpooler fOut;

    /**
     * Null between documents: startDoc builds a workbook only when this is null, and the finally
     * block of write sets it back to null; writeProtect may replace it with a reloaded copy.
     */
    private Workbook fWorkBook;

    /**
     * Sheet that page cells are written into, set either by createWorkSheet or by
     * copyAndSetCurrentWorkSheet; write clears it.
     */
    private Sheet fCurrentWorkSheet;

    /**
     * Drawing patriarch of the current sheet, created in createWorkSheet; drawPicture adds every
     * picture to it, so createWorkSheet must run before images are drawn.
     */
    private Drawing fDrawingImage;

    /**
     * Template path; an empty string means a new workbook. It must be set before startJob and
     * startDoc because both call length() on it, and write only recalculates, deletes sheets and
     * protects in place when it is non-empty.
     */
    private String fInputXlsName;

    /**
     * When null the spooler creates its own file; otherwise only its base name is kept and the
     * extension is replaced. startJob overwrites it with the absolute spool path, which
     * renameSpoolFile then uses as the base.
     */
    private String fOutputXlsName;

    /**
     * Default sheet index for template pages when no explicit selection is given; starts at -1 so
     * the first increment in checkComoutAPIForTuzuriPage yields 0.
     */
    private int fSheetNo;

    /**
     * Explicit sheet to write into, by index or by name; -1 and the empty string mean no request,
     * and the index wins when both are set.
     */
    private int fSheetSelectNo;
    private String fSheetSelectName;

    /**
     * Sheet to clone before writing (index wins over name; -1 and "" mean none) and the name given
     * to the clone, where an all-blank name keeps the name chosen by POI.
     */
    private int fCopySheetSelectNo;
    private String fCopySheetSelectName;
    private String fCopySheetName;

    /**
     * One-based target position for the current sheet; -1 means no move. moveWorkSheet turns it
     * into an index by subtracting one.
     */
    private int fMoveSheetNo;

    /**
     * Target sheet name for the move, and the switch that places the current sheet before the
     * target when it is null or "0" and after it for any other value.
     */
    private String fMoveSheetName;
    private String fMoveSheetSw;

    /**
     * Chooses between the two constants below only when no template is given; a template decides
     * the format itself through WorkbookFactory.
     */
    private int fExcelFileFormat;
    protected final static int EXCEL_FORMAT_XLS = 0;
    protected final static int EXCEL_FORMAT_XLSX = 1;
    protected final static String EXTENTION_XLS =  "xls";
    protected final static String EXTENTION_XLSX =  "xlsx";
    /**
     * Sheet layout mode read by createWorkSheet: 0 starts a new sheet on every call, 1 keeps every
     * page on one sheet and fits width only, and 2 starts a new sheet only when newPage is true.
     */
    private int fMultiPagesOnOnesheet;

    /**
     * Sheet row where the current page begins. pageOut adds the page row count after each page,
     * and the value is reset to 0 for a new sheet and after write.
     */
    private int fRowNumOffset;

    /**
     * Styles already created through ExcelUtility.findOrCreateStyle, kept so that cells with equal
     * SVFCellStyle settings share one workbook style.
     */
    private ArrayList<CellStyle> fCellStyles;

    /**
     * Current page: cell map keyed by page-relative position, image list, row and column sizes in
     * points and dots, paper settings and print page count.
     */
    private SVFPage fPageInfo;


    /**
     * Margins in inches, as POI expects; the setters divide millimetres by 25.4, so 20 mm becomes
     * about 0.787.
     */
    private double fPaperTopMargin;
    private double fPaperBottomMargin;
    private double fPaperLeftMargin;
    private double fPaperRightMargin;
    /**
     * Applied by createWorkSheet to both autobreaks and fit-to-page of each new sheet.
     */
    private boolean fFitPage;
    private boolean fGridLines;

    /**
     * When enabled, pageOut shrinks the font of unmerged cells so it fits the row height scaled by
     * fFitRowFontRatio.
     */
    private boolean fFitRowFontSize;
    private double fFitRowFontRatio;

    /**
     * String.format pattern for new sheet names, taking the page count; createWorkSheet appends
     * "%01d" when the pattern has no integer conversion, and may replace it with a uniquified
     * name.
     */
    private String fCreateSheetName;

    /**
     * For HSSF only, asks Excel to recalculate on open instead of evaluating formulas here.
     */
    private boolean fUseExcelRecalculation;

    /**
     * Sheet count of the template as opened, taken before any clone is added;
     * copyAndSetCurrentWorkSheet bounds sheet selection for multi-page forms with it.
     */
    private int fNumberOfOriginalSheets;

    /**
     * When true, each template page writes into a fresh clone of the selected sheet rather than
     * into the sheet itself.
     */
    private boolean fAutoSheetMake;

    /**
     * Passed to the ExcelUtility conversions from dots and points to column width units.
     */
    private int fAdjustGridWidth;
    private int[] fCellWidthOffsetMap;

    /**
     * Applied to font 0 of a newly created workbook, which acts as the workbook's default font.
     */
    private int fDefaultFontSize;

    private String fDefaultFontName;

    /**
     * Text for the left section of each new sheet's header and footer; null leaves them untouched.
     */
    private String fHeader;

    private String fFooter;

    /**
     * Grid limits taken from SpreadsheetVersion in startDoc: 256 columns and 65536 rows for
     * EXCEL97, 16384 and 1048576 for EXCEL2007.
     */
    private int maxColumnNumber;

    private int maxRowNumber;

    /**
     * Border mode read by registCellLine: 1 or 2 also writes the matching border on the
     * neighbouring cell, and 2 additionally skips the left border on the last page column.
     */
    private int fLineOutputMode;

    /**
     * Regions merged during the current pageOut call, used with fCheckCellMergeRange to refuse
     * overlapping merges.
     */
    private ArrayList<CellRangeAddress> mergedCellList;

    /**
     * Sheets to remove in write, either by name or as "NO?" followed by an index; duplicates are
     * refused by addDeleteWorkSheet.
     */
    private ArrayList<String> deleteSheetList;

    /**
     * Decides what happens past 1026 page breaks on one sheet: true only adds a warning, false
     * throws at once.
     */
    private boolean fControlPageBreak;

    /**
     * Passed to findOrCreateStyle together with each cell style.
     */
    private int fTextControl;

    private boolean fCheckCellMergeRange;

    /**
     * Workbook write-protection password and user name; write uses them only for HSSF workbooks
     * and only when the password is non-empty.
     */
    private String fProtectPassword;

    private String fProtectUsername;

    /**
     * Sheet protection password applied to every sheet that is created, cloned or selected, when
     * non-empty.
     */
    private String fProtectSheet;

    /**
     * Comma-separated print ranges for the current sheet; a range whose end row is 0 is completed
     * with the current last row by setPrintArea(int).
     */
    private String fPrintArea;

    /**
     * Format string to data format index, seeded in startDoc so that "@" needs no lookup.
     */
    private Map<String, Short> fDataFormatMap;

    /**
     * Font cache passed to ExcelUtility.findOrCreateFont so equal font requests share one workbook
     * font.
     */
    private Map<String, Font> fFontMap;

    /**
     * Non-greedy, so "[A]+[B]" yields the two matches "[A]" and "[B]" rather than one spanning
     * both.
     */
    private static final String formatSpecifier = "\\[.+?\\]";

    private static Pattern fsPattern = Pattern.compile(formatSpecifier);

    /**
     * Width set on every page column by createWorkSheet; pageOut resizes only columns still at
     * this width, so the first cell that gives a width decides its column.
     */
    private int fDefaultColumnWidth;

    private static Pattern PTN_PRINT_AREA = Pattern.compile(",");

    /**
     * Image path to picture index, so a file drawn again in the same workbook is added once and
     * only anchored again.
     */
    private Map<String, Integer> fImageMap;

    /**
     * Puts every selection and move request into its "none" state; setInputXlsName and the other
     * setters must still be called before startJob.
     */
    public EXCELDriver(VfrSpooler out) {
        fOut = out;

        fSheetNo = -1;

        fCopySheetSelectNo = -1;
        fCopySheetSelectName = "";
        fCopySheetName = "";

        fMoveSheetNo = -1;
        fMoveSheetName = "";

        fSheetSelectNo = -1;
        fSheetSelectName = "";

        deleteSheetList = new ArrayList<String>();

        fPrintArea = "";
    }

    public String getVersion() {
        return cvsid;
    }

    /**
     * Picks the extension from the template name, or from fExcelFileFormat when there is no
     * template: "form.xlsx" gives "xlsx", and a template name without a dot falls back to "xls".
     */
    public void startJob(){

        String ext;
        if (fInputXlsName.length() != 0) {
            int i = fInputXlsName.lastIndexOf(".");
            if (i >= 0) {
                ext = fInputXlsName.substring(i+1);
            } else {
                ext = EXTENTION_XLS;
            }
        } else if (fExcelFileFormat == EXCEL_FORMAT_XLS) {
            ext = EXTENTION_XLS;
        } else {
            ext = EXTENTION_XLSX;
        }
        // With no output name the spooler creates its own file with that extension; otherwise the
        // extension of the given name is swapped, so "out.dat" with "xlsx" becomes "out.xlsx". A
        // name without a dot leaves the spool file as it was.
        if (fOutputXlsName == null) {
            try {
                fOut.setSpoolFileExt(ext);
                fOut.createSpoolFile();
            } catch (IOException e) {
            }
        } else {

            String s = fOutputXlsName;
            int i = s.lastIndexOf(".");
            if (i >= 0) {
                s = s.substring(0, i) + "." + ext;
                fOut.setSpoolFile(new File(s));
            }
        }
        // From here on fOutputXlsName holds the real spool path, which renameSpoolFile later
        // splits into base name and extension.
        fOutputXlsName = fOut.getSpoolFile().getAbsolutePath();
    }

    /**
     * Reloads the .xls that write just saved to a temporary file, applies workbook write
     * protection to that reloaded copy, which becomes fWorkBook, and finally closes and deletes
     * the temporary file. write then serializes the reloaded workbook.
     */
    public void writeProtect(File spfile) {

        NPOIFSFileSystem fs = null;
        try {
            fs = new NPOIFSFileSystem(spfile);
            fWorkBook = new HSSFWorkbook(fs.getRoot(), false);
            ((HSSFWorkbook) fWorkBook).writeProtectWorkbook(fProtectPassword,
                    fProtectUsername == null ? "" : fProtectUsername);
        } catch (IOException e) {
        } finally {
            try {

                if (fs != null) {
                    fs.close();
                }
                spfile.delete();
            } catch (IOException e) {
            }
        }
    }
    /**
     * Calls fOut.startDoc on every call, but builds the workbook and its caches only when none is
     * open, so a second call before write keeps the current workbook.
     */
    public void startDoc() throws Exception {
        fOut.startDoc();

        if (fWorkBook == null) {
            if (fInputXlsName.length() != 0) {
                FileInputStream fs = null;
                try {
                    if (false) {
                        BiffViewer.main(new String[]{"--noint", "--out", fInputXlsName});
                    }
                    fs = new FileInputStream(fInputXlsName);
                    // WorkbookFactory detects .xls or .xlsx from the content, so the extension
                    // picked in startJob and the real format come from the same template.
                    fWorkBook = WorkbookFactory.create(fs);

                    fNumberOfOriginalSheets = fWorkBook.getNumberOfSheets();
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (fs != null) {
                        fs.close();
                    }
                }
            } else {

                // The theme scheme of the default XSSF font is cleared so the explicit name set
                // below is not tied to the workbook theme.
                if (fExcelFileFormat == EXCEL_FORMAT_XLSX) {
                    fWorkBook = new XSSFWorkbook();
                    ((XSSFFont) fWorkBook.getFontAt((short) 0))
                            .setScheme(FontScheme.NONE);
                } else {
                    fWorkBook = new HSSFWorkbook();
                }

                fWorkBook.getFontAt((short) 0).setFontHeightInPoints(
                        (short) (fDefaultFontSize));
                fWorkBook.getFontAt((short) 0).setFontName(fDefaultFontName);
            }

            if (fWorkBook instanceof XSSFWorkbook) {
                maxColumnNumber = SpreadsheetVersion.EXCEL2007.getMaxColumns();
                maxRowNumber = SpreadsheetVersion.EXCEL2007.getMaxRows();
            } else {
                maxColumnNumber = SpreadsheetVersion.EXCEL97.getMaxColumns();
                maxRowNumber = SpreadsheetVersion.EXCEL97.getMaxRows();
            }

            // Fresh caches for each document, because the cached styles, fonts, formats and
            // picture indexes belong to this workbook only.
            fCellStyles = new ArrayList<CellStyle>();

            fDataFormatMap = new HashMap<String, Short>();

            // 49 is the built-in text format "@"
            fDataFormatMap.put("@", (short) 49);
            fFontMap = new HashMap<String, Font>();

            fImageMap = new HashMap<String, Integer>();
        }
    }

    /**
     * Writes the cell values of the current page into template cells while keeping the template
     * layout. It first picks or clones the sheet and moves it; only then does it read the cell
     * map, so a null map still leaves the sheet selected and moved.
     */
    public void pageOutForTemplate() throws Exception {

        SVFFont font;
        CellStyle newCellStyle;
        int dataFormat;
        short boldWeight;
        boolean italicFlg = false;
        boolean strikeoutFlg = false;
        byte uStyle = -1;
        Font orgFont;

        copyAndSetCurrentWorkSheet();
        moveWorkSheet();

        HashMap mapSvfCell = fPageInfo.getMapSvfCell();
        if (mapSvfCell == null) {
            return;
        }

        for (Object value : mapSvfCell.values()) {
            SVFCell svfCell = (SVFCell) value;
            int col = svfCell.getCol();
            int row = svfCell.getRow();

            Object rowStyle = null;

            // A missing row or cell is created; an existing row keeps its row style, read through
            // getRowStyle for HSSF and from the raw style index for XSSF, where index 0 is the
            // default style and so is ignored.
            Row sheetRow = fCurrentWorkSheet.getRow(row);
            if (sheetRow == null) {
                sheetRow = fCurrentWorkSheet.createRow(row);
            } else {
                if (sheetRow instanceof HSSFRow) {
                    CellStyle s = ((HSSFRow) sheetRow).getRowStyle();
                    if (s != null) {
                        rowStyle = s;
                    }
                } else {
                    CTRow ctrow = ((XSSFRow) sheetRow).getCTRow();

                    if (ctrow != null) {
                        long s = ctrow.getS();
                        if (s != 0) {
                            CellStyle xcs = fWorkBook.getCellStyleAt((short) s);
                            if (xcs != null) {
                                rowStyle = xcs;
                            }
                        }
                    }
                }
            }
            // A newly created cell takes the column style first and then the row style, so the row
            // style wins when both exist; existing template cells keep their own style.
            Cell sheetCell = sheetRow.getCell(col);
            if (sheetCell == null) {
                sheetCell = sheetRow.createCell(col);
                CellStyle rowStyle2 = fCurrentWorkSheet.getColumnStyle(col);
                if (rowStyle2 != null) {
                    sheetCell.setCellStyle(rowStyle2);
                }
                if (rowStyle != null) {
                    sheetCell.setCellStyle((CellStyle) rowStyle);
                }
            }

            font = svfCell.getFont();

            // Font overrides are applied to a clone of the cell's style so other cells sharing the
            // template style are not changed. Each attribute the SVFFont leaves null is taken from
            // the template font.
            if (font != null) {
                newCellStyle = fWorkBook.createCellStyle();
                newCellStyle.cloneStyleFrom(sheetCell.getCellStyle());

                orgFont = fWorkBook.getFontAt(newCellStyle.getFontIndex());

                if (font.isBold() != null) {
                    if (font.isBold()) {
                        boldWeight = ExcelUtility.BOLDWEIGHT_BOLD;
                    } else {
                        boldWeight = ExcelUtility.BOLDWEIGHT_NORMAL;
                    }
                } else {
                    boldWeight = ExcelUtility.getBoldweight(orgFont);
                }

                if (font.isItalic() != null) {
                    if (font.isItalic()) {
                        italicFlg = true;
                    } else {
                        italicFlg = false;
                    }
                } else {
                    italicFlg = orgFont.getItalic();
                }

                if (font.isStrikeOut() != null) {
                    strikeoutFlg = font.isStrikeOut();
                } else {
                    strikeoutFlg = orgFont.getStrikeout();
                }

                if (font.getUnderlineStyle() != null) {
                    uStyle = font.getUnderlineStyle().byteValue();
                } else {
                    uStyle = orgFont.getUnderline();
                }

                Object fontColor = null;
                // A palette index from the page is shifted by 8, so index 0 becomes workbook color
                // 8; with no index and no RGB color the template font color is kept, preferring
                // the XSSF color object when there is one.
                if (font.getColorIndex() != -1) {
                    fontColor = (short) (font.getColorIndex() + 8);
                } else if (font.getColor() == null) {
                    if (orgFont instanceof XSSFFont) {
                        fontColor = ((XSSFFont) orgFont).getXSSFColor();
                    }
                    if (fontColor == null) {
                        fontColor = orgFont.getColor();
                    }
                } else {
                    fontColor = ExcelUtility.findOrCreateColor(fWorkBook, font
                            .getColor().getRed(), font.getColor().getGreen(),
                            font.getColor().getBlue());
                }

                Font templatefont = ExcelUtility.findOrCreateFont(fWorkBook,
                        boldWeight, fontColor, orgFont
                                .getFontHeight(), orgFont.getFontName(),
                        italicFlg, strikeoutFlg, orgFont.getTypeOffset(),
                        uStyle, fFontMap);

                newCellStyle.setFont(templatefont);
                sheetCell.setCellStyle(newCellStyle);

            }
            // Empty text leaves the template value as it is. A formula cell is first cleared of
            // its formula so the value written next replaces it.
            String s = svfCell.getTextString();
            if (s != null && s.length() > 0) {

                try {
                    if (sheetCell.getCellType() == Cell.CELL_TYPE_FORMULA) {
                        sheetCell.setCellFormula(null);
                    }
                    // Numeric text becomes a number unless the cell is a string or blank cell
                    // formatted as text: "00123" stays "00123" in such a cell but becomes 123.0 in
                    // a General cell. Text that isNumber accepts but parseDouble rejects falls
                    // back to a string.
                    if (ExcelUtility.isNumber(s)) {
                        dataFormat = sheetCell.getCellType();

                        if (dataFormat == Cell.CELL_TYPE_STRING
                                || dataFormat == Cell.CELL_TYPE_BLANK) {
                            // keep numeric text as a string in cells formatted as text ("@")
                            if (sheetCell.getCellStyle().getDataFormat() == 49) {
                                sheetCell.setCellValue(s);
                            } else {
                                sheetCell.setCellValue(Double.parseDouble(s));
                            }
                        } else {
                            sheetCell.setCellValue(Double.parseDouble(s));
                        }

                    } else {
                        sheetCell.setCellValue(s);
                    }

                    drawUnderline(s, svfCell.getUnderLineInfo(), sheetCell);

                } catch (NumberFormatException e) {
                    sheetCell.setCellValue(s);
                }

            }

            // The print area is refreshed after each cell using the sheet's last row number plus
            // one, so a last row index of 40 completes a zero end row as 41.
            setPrintArea(fCurrentWorkSheet.getLastRowNum() + 1);
        }
    }

    /**
     * Returns true when the position lies outside the grid, so true means unusable: column 256 of
     * an .xls sheet gives true.
     */
    public boolean checkCellLocation(int row, int col) {
        boolean check = false;

        if (col >= maxColumnNumber || row >= maxRowNumber) {
            check = true;
        }
        return check;
    }

    /**
     * Lays the current page onto the sheet starting at fRowNumOffset, reading cells with
     * page-relative rows. Problems are gathered as warnings and thrown together only at the end,
     * after cells, images, offset, print area and page break are all written.
     */
    public void pageOut() throws Exception {

        SVFCell svfCell;
        boolean heightSet;
        boolean textCtrlFlag;
        Row sheetRow;
        Cell sheetCell;
        String s;

        mergedCellList = new ArrayList<CellRangeAddress>();

        int endRow = fRowNumOffset + fPageInfo.getRowCount();
        int endCol = fPageInfo.getColCount();

        StringBuilder errorMessage = new StringBuilder();

        // Rows and columns past the sheet limit stop that loop with a warning instead of failing
        // inside POI.
        for(int row = fRowNumOffset; row < endRow; row++) {
            if (row > maxRowNumber - 1) {
                errorMessage.append("Warning!!: Invalid row number " + row +
                        ". valid range is 0-" + (maxRowNumber - 1) + "\n");
                break;
            }
            sheetRow = fCurrentWorkSheet.getRow(row);
            if(sheetRow == null) {
                sheetRow = fCurrentWorkSheet.createRow(row);
            }
            heightSet = false;
            textCtrlFlag = false;

            for(int col = 0; col < endCol; col++) {

                if (col > maxColumnNumber - 1) {
                    errorMessage.append("Warning!!: Invalid column number " + col + ". valid range is 0-" + (maxColumnNumber - 1) + "\n");
                    break;
                }


                svfCell = fPageInfo.getCellData(row-fRowNumOffset, col);

                if(svfCell != null) {

                    sheetCell = sheetRow.getCell(col);
                    if(sheetCell == null) {
                        sheetCell = sheetRow.createCell(col);
                    }

                    // Only a non-zero width on a column still at the default width is applied, so
                    // a column set by an earlier cell or page keeps its width.
                    int dotWidth = (int) svfCell.getWidth();
                    if (dotWidth != 0 &&
                            fCurrentWorkSheet.getColumnWidth(col) == fDefaultColumnWidth) {
                        int chars = ExcelUtility.point2WidthUnits(dotWidth, fCellWidthOffsetMap);
                        fCurrentWorkSheet.setColumnWidth(col, chars);
                    }

                    // The first cell in the row with a non-zero height decides the row height;
                    // later cells in the same row are ignored for height.
                    float fHeight = svfCell.getHeight();
                    if (!heightSet && fHeight != 0) {
                        sheetRow.setHeightInPoints(fHeight);
                        heightSet = true;
                    }

                    s = svfCell.getTextString();
                    if(s != null) {
                        // Text control 3 with non-empty text marks the row so it does not get the
                        // forced page row height below.
                        if (svfCell.getTextControl() == 3 && s.length() > 0) {
                            textCtrlFlag = true;
                        }

                        int textType = svfCell.getTextType();
                        String excelFunction = svfCell.getExcelFunction();

                        // A formula field takes priority over the text: bracketed field names are
                        // replaced with cell references, and an unresolvable formula only adds a
                        // warning and leaves the cell value unchanged.
                        if(excelFunction != null) {
                            String formula = convertFomularString(svfCell.getExcelFunction(), svfCell.getRecordNo());

                            if(formula != null && formula.length() > 0) {
                                sheetCell.setCellType(Cell.CELL_TYPE_FORMULA);
                                sheetCell.setCellFormula(formula);
                            } else {
                                errorMessage.append("Warning!!: Invalid Field name in CellFormula: " + svfCell.getExcelFunction() + "\n");
                            }
                        } else {
                        	// Text type 0 always writes a string; other types write empty text as
                        	// blank and numeric text as a number, so "12.50" is stored as 12.5.
                        	if (textType == 0) {
                                sheetCell.setCellType(Cell.CELL_TYPE_STRING);
                                sheetCell.setCellValue(s);
                            }else{
                        		try {
                                    if (s.length() == 0) {
                                        sheetCell.setCellType(Cell.CELL_TYPE_BLANK);
                                    } else if (ExcelUtility.isNumber(s)) {
                                        sheetCell.setCellValue(Double.parseDouble(s));
                                        sheetCell.setCellType(Cell.CELL_TYPE_NUMERIC);
                                    } else {
                                        sheetCell.setCellValue(s);
                                        sheetCell.setCellType(Cell.CELL_TYPE_STRING);
                                    }
                                } catch (NumberFormatException e) {
                                    sheetCell.setCellValue(s);
                                    sheetCell.setCellType(Cell.CELL_TYPE_STRING);
                                }
                        	}
                        }

                        // Merged cells get their merge region instead of font fitting. Otherwise,
                        // with fitting on, a row of 12 pt gives floor(12/72*96) = 16 px, back to
                        // 12 pt, times a ratio of 0.8 gives 9.6 truncated to 9, so an 11 pt font
                        // is reduced and setSize receives 90.
                        if(svfCell.isCellMerge()) {
                            mergeCell(col, row, svfCell, errorMessage);
                        } else {
                            if (fFitRowFontSize) {
                                SVFFont font = svfCell.getFont();
                                int fontsize = (int) Math.round(font.getSize());
                                int rowheight = (int) Math.floor((fPageInfo.getPageColH() / 72.0) * 96.0);
                                int newsize = (int) (((rowheight / 96.0) * 72.0) * fFitRowFontRatio);
                                if (newsize < fontsize) {
                                    font.setSize(newsize * 10);
                                    svfCell.setFont(font);
                                }
                            }
                        }
                    }

                    // Every present cell, even one holding only borders or fill, gets a style, and
                    // the underline rich text is applied after it so drawUnderline sees the final
                    // cell font.
                    SVFCellStyle style = makeCellStyle(svfCell);
                    sheetCell.setCellStyle(ExcelUtility.findOrCreateStyle(fWorkBook, fCellStyles, style, fTextControl));

                    if (s != null && s.length() > 0) {
                        drawUnderline(s, svfCell.getUnderLineInfo(),sheetCell);
                    }
                }
            }
            // Rows with no explicit height and no text-control-3 text get the page row height so
            // the grid keeps its layout.
            if (!heightSet && !textCtrlFlag) {
                sheetRow.setHeightInPoints((float) fPageInfo.getPageColH());
            }
        }

            // Images are drawn before fRowNumOffset advances, because drawPicture adds the offset
            // to their anchor rows.
            List<SVFImage> imageList = fPageInfo.getImageList();
            if (imageList != null) {
                for (SVFImage svfImage : imageList) {
                drawPicture(svfImage);
                }
            }

        fRowNumOffset += fPageInfo.getRowCount();

        setPrintArea(fRowNumOffset);

        // Offset divided by rows per page is the number of pages on the sheet; up to 1026 a break
        // goes after the page's last row, e.g. 50 rows per page puts the first break after row 49.
        if (fRowNumOffset / fPageInfo.getRowCount() <= 1026) {
            if (fRowNumOffset - 1 < maxRowNumber) {
                fCurrentWorkSheet.setRowBreak(fRowNumOffset - 1);
            }
        } else {
            if (fControlPageBreak) {
                errorMessage.append("Warning!!: Cannot add page break because MS-Excel has a limit of 1026 page breaks for a worksheet.");
            } else {
                throw new IllegalArgumentException(
                        "Cannot add page break because MS-Excel has a limit of 1026 page breaks for a worksheet.");
            }
        }

        if (errorMessage.length() > 0) {
            throw new IllegalArgumentException(errorMessage.toString());
        }
    }

    /**
     * Replaces the cell value with rich text whose ranges use the cell's font with underline and
     * strikeout taken from each RichTextInfo, falling back to the font's own values when the info
     * gives none.
     */
    public void drawUnderline(String s, List<RichTextInfo> richTextList, Cell cell) {
        if (richTextList != null) {
            Font clone = fWorkBook.getFontAt(cell.getCellStyle().getFontIndex());
            RichTextString richText = fWorkBook.getCreationHelper().createRichTextString(s);
            int len = richText.length();
            for (int j = 0; j < richTextList.size(); j++) {
                RichTextInfo obj = richTextList.get(j);
                byte uStyle = ExcelUtility.getUnderLineKind(obj.underLineStyle, obj.partial);
                if (uStyle == Font.U_NONE) {
                    uStyle = clone.getUnderline();
                }

                boolean stroke = obj.strikeOut;
                if (!stroke) {
                    stroke = clone.getStrikeout();
                }
                Font tmpFont = ExcelUtility.findOrCreateFont(fWorkBook, ExcelUtility.getBoldweight(clone),
                        clone.getColor(), clone.getFontHeight(), clone.getFontName(),
                        clone.getItalic(), stroke, clone.getTypeOffset(),
                        uStyle, fFontMap);
                // Indexes are clamped in place to the text length and the end is inclusive: for
                // "ABCDE" a range 3..9 becomes 3..4 and the font covers characters 3 and 4.
                if (obj.startIndex > len) {
                    obj.startIndex = len;
                }
                if (obj.endIndex > len - 1) {
                    obj.endIndex = len - 1;
                }
                richText.applyFont(obj.startIndex, obj.endIndex + 1, tmpFont);
            }
            cell.setCellValue(richText);
        }
    }

    /**
     * Serializes the open workbook into fOut and then clears every per-document field, calling
     * fOut.endDoc even when serialization fails; with no open workbook it does nothing.
     */
    public void write() throws Exception {

        ByteArrayOutputStream baos = null;
        File spfile = null;
        FileOutputStream fos = null;

        if (fWorkBook != null) {

            try {

                baos = new ByteArrayOutputStream();

                // A template workbook is recalculated and pruned of the listed sheets before
                // writing, and an HSSF template gets write protection directly.
                if (fInputXlsName.length() != 0) {

                    formulaRecalculation();

                    deleteWorkSheet();

                    if (fProtectPassword != null && fProtectPassword.length() > 0 &&
                            fWorkBook instanceof HSSFWorkbook) {
                        ((HSSFWorkbook) fWorkBook).writeProtectWorkbook(fProtectPassword,  fProtectUsername == null ? "" : fProtectUsername);
                    }
                } else {
                    // For a new HSSF workbook with a password, the workbook is saved to a
                    // temporary .xls and reloaded by writeProtect, which replaces fWorkBook before
                    // the write below.
                    if (fProtectPassword != null && fProtectPassword.length() > 0 &&
                            fWorkBook instanceof HSSFWorkbook) {
                        spfile = TemporaryFile.createTempFile("svf_excel_", ".xls");
                        fos = new FileOutputStream(spfile);
                        fWorkBook.write(fos);
                        fos.close();
                        writeProtect(spfile);
                    }
                }

                // The whole file is built in memory and then passed to the spooler in one write.
                fWorkBook.write(baos);

                byte[] arr = baos.toByteArray();
                fOut.write(arr, 0, arr.length);
                baos.close();

            } catch (Exception exp) {
                throw exp;
            } finally {
                fDrawingImage = null;
                fCurrentWorkSheet = null;
                fWorkBook = null;

                fCellStyles = null;
                fRowNumOffset = 0;
                fOut.endDoc();

                fDataFormatMap = null;
                fFontMap = null;

                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Anchors an image between the cells that contain its corners, with offsets inside those
     * cells, on rows shifted by fRowNumOffset. The file is read once per workbook and deleted
     * afterwards when its delete flag is set.
     */
    private void drawPicture(SVFImage svfImage) throws Exception {

        // Cell size in dots, truncated to whole dots, used both to find the corner cells and to
        // turn positions into offsets.
        double pageColW = (int) fPageInfo.getPageColWDot();
        double pageColH = (int) fPageInfo.getPageColHDot();

        String imagePath = svfImage.getImagePath();

        int x1 = svfImage.getStartCol(pageColW);
        int y1 = svfImage.getStartRow(pageColH);

        int x2 = svfImage.getEndCol(pageColW);
        int y2 = svfImage.getEndRow(pageColH);

        FileInputStream fs = null;

        try {


            Integer pictureIdx = fImageMap.get(imagePath);
            if (pictureIdx == null) {

                fs = new FileInputStream(imagePath);

                byte[] bytes = IOUtils.toByteArray(fs);

                int picFormat = getImageFileType(imagePath);

                byte[] tmp;
                if (picFormat == Workbook.PICTURE_TYPE_DIB) {

                    tmp = new byte[bytes.length];

                    if (fWorkBook instanceof XSSFWorkbook) {
                        System.arraycopy(bytes, 0, tmp, 0, bytes.length);
                    } else {
                        // HSSF takes the DIB data without the 14-byte bitmap file header
                        System.arraycopy(bytes, 14, tmp, 0, bytes.length - 14);
                    }

                } else {
                    tmp = new byte[bytes.length];
                    System.arraycopy(bytes, 0, tmp, 0, bytes.length);
                }
                pictureIdx = fWorkBook.addPicture(tmp, picFormat);
                fImageMap.put(imagePath, pictureIdx);
            }

            ClientAnchor anchor = fWorkBook.getCreationHelper()
                    .createClientAnchor();
            // move with cells, but do not resize
            anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_DONT_RESIZE);


            // Offsets are scaled so a whole cell spans 0..1023 across and 0..255 down; with
            // 100-dot columns, x1 = 2 and posX 250, dx1 = (250 - 200) * 10.23 = 511.
            double widthRatio = (1024.0 - 1) / pageColW;
            double heightRatio = (256.0 - 1) / pageColH;

            int correctSartX = (int) (x1 * pageColW);
            int correctStartY = (int) (y1 * pageColH);
            int correctEndX = (int) (x2 * pageColW);
            int correctEndY = (int) (y2 * pageColH);


            int dx1 = (int) ((svfImage.getPosX() - correctSartX) * widthRatio);
            int dy1 = (int) ((svfImage.getPosY() - correctStartY) * heightRatio);
            int dx2 = (int) ((svfImage.getPosX() + svfImage.getWidth() - correctEndX)
                    * widthRatio);
            int dy2 = (int) ((svfImage.getPosY() + svfImage.getHeight() - correctEndY)
                    * heightRatio);

            // A negative offset, where the image starts left of or above its corner cell's origin,
            // is raised to 0 so the anchor stays at the cell edge.
            if (dx1 < 0) {
                dx1 = 0;
            }
            if (dy1 < 0) {
                dy1 = 0;
            }
            if (dx2 < 0) {
                dx2 = 0;
            }
            if (dy2 < 0) {
                dy2 = 0;
            }
            // For XSSF, a start and end in the same column or row is widened by one cell so the
            // picture still spans at least one cell.
            if (fWorkBook instanceof XSSFWorkbook) {
                if (x1 == x2) {
                    x2++;
                }
                if (y1 == y2) {
                    y2++;
                }
            }

            anchor.setCol1(x1);

            anchor.setRow1(y1 + fRowNumOffset);

            anchor.setCol2(x2);
            anchor.setRow2(y2 + fRowNumOffset);

            anchor.setDx1(dx1);
            anchor.setDy1(dy1);
            anchor.setDx2(dx2);
            anchor.setDy2(dy2);
            fDrawingImage.createPicture(anchor, pictureIdx);

        } catch (Exception exp) {
            throw exp;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e1) {
                }
            }
            if (svfImage.isDelete()) {
                new File(imagePath).delete();
            }
        }
    }

    /**
     * Picks the POI picture type from the file suffix, case-insensitively; any suffix other than
     * bmp, jpg or jpeg, for example "gif", is treated as PNG.
     */
    private int getImageFileType(String path) {
        int imageType = Workbook.PICTURE_TYPE_PNG;
        String suffix = path.substring(path.lastIndexOf('.') + 1, path
                .length()).toLowerCase();
        if (suffix.equals("bmp")) {
            imageType = Workbook.PICTURE_TYPE_DIB;
        } else if (suffix.equals("jpg") || suffix.equals("jpeg")) {
            imageType = Workbook.PICTURE_TYPE_JPEG;
        } else if (suffix.equals("png")) {
            imageType = Workbook.PICTURE_TYPE_PNG;
        }

        return imageType;
    }

    /**
     * Appends the next free number to a sheet name: "Report" gives "Report (2)", and "Report (2)"
     * restarts from 3 with base "Report". A name whose result would reach 31 characters is cut so
     * that "(n)" without the space ends at exactly 31.
     */
    private String getUniqueSheetName(String sheetname) {

        String name, no, tmpName;
        int num = 2;
        int len;

        name = sheetname;
        int first = name.lastIndexOf('(');
        if ((first > 0) && name.endsWith(")")) {
            no = name
                    .substring(first + 1, name.length() - ")".length());

            try {
                num = Integer.parseInt(no.trim());
                num++;

                name = name.substring(0, first).trim();
            } catch (NumberFormatException e) {
            }
        }
        // Tries increasing numbers until the workbook has no sheet of that name.
        do {
            no = Integer.toString(num++);
            len = name.length() + no.length() + 2;
            if (len < 31) {
                tmpName = name + " (" + no + ")";
            } else {
                tmpName = name.substring(0, 31 - no.length() - 2) + "(" + no
                        + ")";
            }
        } while (fWorkBook.getSheetIndex(tmpName) != -1);

        return tmpName;
    }

    /**
     * Starts a new sheet when there is none yet, or as fMultiPagesOnOnesheet demands, and sets its
     * widths, margins and print setup from the current page. A rename warning is thrown only after
     * the sheet is fully prepared, so the caller can treat it as non-fatal.
     */
    public void createWorkSheet(int pageCount, boolean newPage) {

        String newName;
        boolean createFlag = false;

        if (fCurrentWorkSheet == null) {
            createFlag = true;
        } else {
            if (fMultiPagesOnOnesheet == 0) {
                createFlag = true;
            } else if (fMultiPagesOnOnesheet == 2 && newPage) {
                createFlag = true;
            }
        }
        if (createFlag) {
            fRowNumOffset = 0;

            StringBuilder tmpMessage = null;

            newName = fCreateSheetName;
            try {
                // The pattern receives the page count, so "Sheet%01d" with page 3 gives "Sheet3";
                // a clash with an existing sheet switches to a unique name and keeps it as the new
                // pattern.
                newName = String.format(newName, pageCount);
                if (newName.equalsIgnoreCase("sheet1")
                        && fWorkBook.getNumberOfSheets() == 0) {
                    // the first default sheet keeps its name
                } else if (fWorkBook.getSheetIndex(newName) != -1) {
                    String oldName = newName;
                    newName = getUniqueSheetName(oldName);
                    fCreateSheetName = newName;
                    tmpMessage = new StringBuilder();
                    tmpMessage.append(String.format(
                        "Warning!!: Worksheet Renamed to [%s] because the workbook already contains a sheet of [%s].",
                        newName,
                        oldName
                        ));
                }
                fCurrentWorkSheet = fWorkBook.createSheet(newName);

                if (fProtectSheet != null && fProtectSheet.length() > 0) {
                    fCurrentWorkSheet.protectSheet(fProtectSheet);
                }

                // A pattern without an integer conversion gets "%01d" appended so later sheets
                // differ, e.g. "Report (2)" becomes "Report (2)%01d".
                if (!fCreateSheetName.matches(".*%([-+ 0,]*)?(\\d+)?d.*")) {
                    fCreateSheetName = fCreateSheetName + "%01d";
                }

            } catch (IllegalArgumentException e) {
                String oldName = newName;
                newName = String.valueOf(System.currentTimeMillis());
                fCurrentWorkSheet = fWorkBook.createSheet(newName);
                tmpMessage = new StringBuilder();
                tmpMessage.append(String.format(
                    "Warning!!: Worksheet Renamed to [%s] because the workbook already contains a sheet of [%s].",
                    newName,
                    oldName
                    ));
            }
            fDrawingImage = fCurrentWorkSheet.createDrawingPatriarch();
            fDefaultColumnWidth = ExcelUtility.dot2WidthUnits(
                    (int) fPageInfo.getPageColWDot(), fAdjustGridWidth,
                    fCellWidthOffsetMap);
            // All page columns, up to the sheet limit, start at the default width that pageOut
            // compares against.
            for (int i = 0; i < fPageInfo.getColCount()
                    && i <= maxColumnNumber - 1; i++) {
                fCurrentWorkSheet.setColumnWidth(i, fDefaultColumnWidth);

            }

            fCurrentWorkSheet.setMargin(HSSFSheet.TopMargin, fPaperTopMargin);
            fCurrentWorkSheet.setMargin(HSSFSheet.RightMargin, fPaperRightMargin);
            fCurrentWorkSheet.setMargin(HSSFSheet.BottomMargin, fPaperBottomMargin);
            fCurrentWorkSheet.setMargin(HSSFSheet.LeftMargin, fPaperLeftMargin);

            fCurrentWorkSheet.setAutobreaks(fFitPage);
            fCurrentWorkSheet.setFitToPage(fFitPage);
            fCurrentWorkSheet.setDisplayGridlines(fGridLines);

            PrintSetup printSetup = fCurrentWorkSheet.getPrintSetup();

            // Fit height 0 lets a sheet holding every page fit to width only while spanning as
            // many pages down as it needs.
            if (fMultiPagesOnOnesheet == 1) {
                printSetup.setFitHeight((short) 0);
            }

            printSetup.setPaperSize(
                    ExcelUtility.getPaperSize(fPageInfo.getPaperSize()));

            printSetup.setLandscape(fPageInfo.isPaperLandscape());

            printSetup.setFooterMargin(0);
            printSetup.setHeaderMargin(0);

            if (fHeader != null) {
                fCurrentWorkSheet.getHeader().setLeft(fHeader);
            }
            if (fFooter != null) {
                fCurrentWorkSheet.getFooter().setLeft(fFooter);
            }


            if (tmpMessage != null && tmpMessage.length() > 0) {
                throw new IllegalArgumentException(tmpMessage.toString());
            }

        }
    }

    /**
     * HSSF with Excel recalculation only flags each sheet for recalculation on open. Otherwise
     * every formula cell of every sheet is evaluated here and its cached result stored, and a
     * failure on one cell does not stop the others.
     */
    private void formulaRecalculation() {

        int size = fWorkBook.getNumberOfSheets();
        if (fUseExcelRecalculation && fWorkBook instanceof HSSFWorkbook){
			for (int i = 0; i < size; i++) {
				HSSFSheet sheet = (HSSFSheet) fWorkBook.getSheetAt(i);
				sheet.setForceFormulaRecalculation(true);
			}
		} else {

			FormulaEvaluator evaluator = fWorkBook.getCreationHelper().createFormulaEvaluator();
			for (int i = 0; i < size; i++) {

                Iterator<Row> rit = fWorkBook.getSheetAt(i).iterator();

				while (rit.hasNext()) {

                    Iterator<Cell> cit = rit.next().iterator();
					while (cit.hasNext()) {
						Cell c = cit.next();
						if (c.getCellType() == Cell.CELL_TYPE_FORMULA) {
							try {
								evaluator.evaluateFormulaCell(c);
							} catch (NotImplementedException ne) {
							} catch (Exception e) {
                            }
						}
					}
				}
			}
		}
	}

    /**
     * Rebuilds fPrintArea for the current sheet, completing each range whose end row is 0:
     * "$A$1:$H$0" with endRow 41 becomes "$A$1:$H$41". Each range must contain ':' followed by
     * digits; any other form ends in "Invalid Print Area".
     */
    public void setPrintArea(int endRow) {
        if (fPrintArea != null && fPrintArea.length() != 0) {
            String fPrintAreaList[] = PTN_PRINT_AREA.split(fPrintArea);

            StringBuffer buf = new StringBuffer(32);

            int size = fPrintAreaList.length;
            try {

                for (int i = 0; i < size; i++) {

                    if (i != 0) {
                        buf.append(',');
                    }

                    int start = fPrintAreaList[i].length();
                    int j = fPrintAreaList[i].indexOf(':');

                    // Skips from the ':' to the first digit of the end row, passing the column
                    // letters and '$' signs.
                    while ((j < start) && !Character.isDigit(fPrintAreaList[i].charAt(j))) {
                        j++;
                    }

                    // an end row of 0 is replaced by the current last row
                    if (Integer.parseInt(fPrintAreaList[i].substring(j)) == 0) {
                        buf.append(fPrintAreaList[i].substring(0, j));
                        buf.append(endRow);
                    } else {
                        buf.append(fPrintAreaList[i]);
                    }
                }

                fWorkBook.setPrintArea(fWorkBook.getSheetIndex(fCurrentWorkSheet
                        .getSheetName()), buf.toString());

            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid Print Area:" + fPrintArea);
            }
        }
    }

    /**
     * Removes the sheets queued by addDeleteWorkSheet. "NO?" entries are turned into names before
     * any removal, because removing sheets shifts the indexes of later ones. Unknown sheets and an
     * empty result both throw.
     */
    private void deleteWorkSheet() throws Exception {

        List<String> sheetNameList = new ArrayList<String>();

        for (String deleteName : deleteSheetList) {

            if (deleteName.startsWith("NO?")) {
                String idxStr = deleteName.substring(deleteName.indexOf("?") + 1);

                try {
                    sheetNameList.add(fWorkBook.getSheetName(Integer.parseInt(idxStr)));
                } catch (Exception e) {
                    throw new IllegalArgumentException("WorkSheet No [" + idxStr + "] not exist!!");
                }

            } else {
                sheetNameList.add(deleteName);
            }
        }

        for (String name : sheetNameList) {
            try {
                fWorkBook.removeSheetAt(fWorkBook.getSheetIndex(name));
            } catch (Exception e) {
                throw new IllegalArgumentException("WorkSheet Name [" + name + "] not exist!!");
            }
        }

        if (fWorkBook.getNumberOfSheets() == 0) {
            throw new IllegalArgumentException("Workbooks must contain at least one Worksheet!!");
        }
    }

    /**
     * Merges the cell with the cells its text spans, across to the text end column and down by
     * font height or an explicit end row. Failures and overlaps become warnings in errorMessage
     * rather than exceptions.
     */
    private void mergeCell(int col, int row, SVFCell sc, StringBuilder errorMessage) throws Exception {

        int nextrow = row;
        float pageColH = (float) fPageInfo.getPageColH();
        double fontSize = sc.getFont().getSize();
        int nextCol = col + sc.getTextEndColumn() - col;

        // A font taller than the row adds whole rows: a 30 pt font in 12 pt rows adds floor(30/12)
        // = 2 rows.
        if (fontSize > pageColH) {


            nextrow += (int) Math.floor(fontSize / pageColH);

        }
        // An explicit merge end row, page-relative, overrides the font-based row count.
        if (sc.getCellMergeEndRow() != 0) {
            nextrow = fRowNumOffset + sc.getCellMergeEndRow();
        }

        // A single-cell range is not merged.
        if (row != nextrow || col != nextCol) {

            if (fCheckCellMergeRange && ExcelUtility.checkOverlapMergedAddress(
                    fCurrentWorkSheet, row, nextrow, col, nextCol, mergedCellList)) {
                errorMessage.append(String.format(
                        "Warning!!: Text [%s] is ignored: "
                                + "Failed to merge cell because the cell has duplicate range.\n", sc.getTextString()));
            } else {

                CellRangeAddress region = new CellRangeAddress(row, nextrow,
                        col, nextCol);

                try {
                    fCurrentWorkSheet.addMergedRegion(region);
                    mergedCellList.add(region);
                } catch (Exception e) {
                    errorMessage.append(String.format("Warning!!: Text [%s] is ignored: Failed to merge cell: "
                            + e.getMessage() + "\n", sc.getTextString()));
                }
            }
        }
    }

    /**
     * Builds the style description for one cell, resolving RGB colors to workbook colors.
     * ExcelUtility.findOrCreateStyle later turns it into a shared CellStyle.
     */
    private SVFCellStyle makeCellStyle(SVFCell svfCell) throws Exception {

        SVFFont svfFont;
        SVFCellStyle svfCellStyle = new SVFCellStyle();


        svfFont = svfCell.getFont();

        if (svfFont != null) {
            svfCellStyle.setFontIndex(makeFontStyle(svfFont));
        }

        // Horizontal alignment is set only for merged cells with a non-zero edit style.
        if ((svfCell.getTextEditStyle() != 0)
                && svfCell.isCellMerge()) {
            svfCellStyle.setAlignment(ExcelUtility.getCellAlignment(svfCell.getTextEditStyle()));
        }


        svfCellStyle.setVerticalAlignment((short) svfCell.getVerticalAlignment());

        // Each border side present takes its line kind from the SVFBorder and its color from the
        // RGB value, or black when the border has no color.
        if(svfCell.getBorderTop() != null) {
            svfCellStyle.setBorderTop(ExcelUtility.getCellLineKind(svfCell.getBorderTop()));
            PaletteColorRGBAccess tmpPaletteColor = svfCell.getBorderTop().getColor();
            short tmpColor;
            if (tmpPaletteColor != null) {
                tmpColor = ExcelUtility.findOrCreateColor(fWorkBook,
                        tmpPaletteColor.getRed(),
                        tmpPaletteColor.getGreen(),
                        tmpPaletteColor.getBlue());
            } else {
                tmpColor = IndexedColors.BLACK.getIndex();
            }
            svfCellStyle.setTopBorderColor(tmpColor);
        }

        if(svfCell.getBorderBottom() != null) {
            svfCellStyle.setBorderBottom(ExcelUtility.getCellLineKind(svfCell.getBorderBottom()));
            PaletteColorRGBAccess tmpPaletteColor = svfCell.getBorderBottom().getColor();
            short tmpColor;
            if (tmpPaletteColor != null) {
                tmpColor = ExcelUtility.findOrCreateColor(fWorkBook,
                        tmpPaletteColor.getRed(),
                        tmpPaletteColor.getGreen(),
                        tmpPaletteColor.getBlue());
            } else {
                tmpColor = IndexedColors.BLACK.getIndex();
            }
            svfCellStyle.setBottomBorderColor(tmpColor);
        }

        if(svfCell.getBorderLeft() != null) {
            svfCellStyle.setBorderLeft(ExcelUtility.getCellLineKind(svfCell.getBorderLeft()));
            PaletteColorRGBAccess tmpPaletteColor = svfCell.getBorderLeft().getColor();
            short tmpColor;
            if (tmpPaletteColor != null) {
                tmpColor = ExcelUtility.findOrCreateColor(fWorkBook,
                        tmpPaletteColor.getRed(),
                        tmpPaletteColor.getGreen(),
                        tmpPaletteColor.getBlue());
            } else {
                tmpColor = IndexedColors.BLACK.getIndex();
            }
            svfCellStyle.setLeftBorderColor(tmpColor);
        }

        if(svfCell.getBorderRight() != null) {
            svfCellStyle.setBorderRight(ExcelUtility.getCellLineKind(svfCell.getBorderRight()));
            PaletteColorRGBAccess tmpPaletteColor = svfCell.getBorderRight().getColor();
            short tmpColor;
            if (tmpPaletteColor != null) {
                tmpColor = ExcelUtility.findOrCreateColor(fWorkBook,
                        tmpPaletteColor.getRed(),
                        tmpPaletteColor.getGreen(),
                        tmpPaletteColor.getBlue());
            } else {
                tmpColor = IndexedColors.BLACK.getIndex();
            }
            svfCellStyle.setRightBorderColor(tmpColor);
        }

        short colorIndex;
        PaletteColorRGBAccess tmpPaletteColor = svfCell.getFillColor();
        if (tmpPaletteColor != null) {
            colorIndex = ExcelUtility.findOrCreateColor(fWorkBook,
                    tmpPaletteColor.getRed(),
                    tmpPaletteColor.getGreen(),
                    tmpPaletteColor.getBlue());
        } else {
            colorIndex = IndexedColors.BLACK.getIndex();
        }

        // Fill patterns are applied only for paint kinds 2 to 7 and 17 to 23; XSSF gets the exact
        // RGB, HSSF a palette index. Other kinds leave the pattern unset.
        int paintKind = svfCell.getPaintKind();
        if ((paintKind >= 2 && paintKind < 8)
                || (paintKind >= 17 && paintKind <= 23)) {

            svfCellStyle.setFillPattern(ExcelUtility.getCellFillPattern(paintKind));

            if (fWorkBook instanceof XSSFWorkbook) {
                if (tmpPaletteColor != null) {
                    svfCellStyle.setFillForegroundColorRGB(new XSSFColor(
                            new Color(tmpPaletteColor.getRed(), tmpPaletteColor.getGreen(), tmpPaletteColor.getBlue())));
                }
            } else {
                svfCellStyle.setFillForegroundColor(colorIndex);
            }
        }
        svfCellStyle.setFillBackgroundColor(IndexedColors.WHITE.getIndex());

        // Data formats are registered once per format string and reused through fDataFormatMap.
        String editFormula = svfCell.getTextEditFormula();

        if (editFormula != null) {
            DataFormat df = fWorkBook.createDataFormat();

            Short newDf = fDataFormatMap.get(editFormula);
            if (newDf == null) {
                newDf = df.getFormat(editFormula);
                fDataFormatMap.put(editFormula, newDf);
            }
            svfCellStyle.setDataFormat(newDf);
        }

        // Text control 3 is stored as 2, so the style matches 2 while pageOut still treats 3
        // specially for row height.
        svfCellStyle.setTextControl(svfCell.getTextControl() == 3 ? 2 : svfCell.getTextControl());
        return svfCellStyle;
    }

    /**
     * Returns the workbook index of a font matching the SVFFont; a missing color becomes black,
     * and missing strikeout and underline become off.
     */
    private short makeFontStyle(SVFFont svfFont) {

        String fontName;
        boolean isItalic;
        int size;
        int boldWeight;
        short fontColor;
        boolean isStrikeOut;
        byte uStyle;

        fontName = svfFont.getName();
        isItalic = svfFont.isItalic();
        size = (int) Math.round(svfFont.getSize());
        boldWeight = svfFont.isBold() ? ExcelUtility.BOLDWEIGHT_BOLD : ExcelUtility.BOLDWEIGHT_NORMAL;

        if (svfFont.getColor() == null) {
            fontColor = IndexedColors.BLACK.getIndex();
        } else {
        fontColor = ExcelUtility.findOrCreateColor(fWorkBook
                , svfFont.getColor().getRed()
                , svfFont.getColor().getGreen()
                , svfFont.getColor().getBlue());
        }

        if (svfFont.isStrikeOut() != null) {
            isStrikeOut = svfFont.isStrikeOut().booleanValue();
        } else {
            isStrikeOut = false;
        }

        if(svfFont.getUnderlineStyle() != null) {
            uStyle = svfFont.getUnderlineStyle();
        } else {
            uStyle = Font.U_NONE;
        }

        // font height is given in 1/20 point
        return ExcelUtility.findOrCreateFont(fWorkBook, (short) boldWeight,
                fontColor, (short) (size * 20),
                fontName, isItalic, isStrikeOut, Font.SS_NONE, uStyle, fFontMap).getIndex();
    }

    /**
     * Copies a print area such as "Sheet1!$A$1:$H$40" to another sheet by stripping the sheet
     * prefix from each range; if any range lacks '!', nothing is copied.
     */
    private void copyPrintArea(int srcIndex, int sheetIndex) {
        String printArea = fWorkBook.getPrintArea(srcIndex);
        if (printArea != null) {
            String fPrintAreaList[] = PTN_PRINT_AREA.split(printArea);
            StringBuffer buf = new StringBuffer(32);

            int size = fPrintAreaList.length;
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    buf.append(',');
                }

                int idxNo = fPrintAreaList[i].indexOf("!");
                if (idxNo == -1) {
                    return;
                } else {
                    fPrintAreaList[i] = fPrintAreaList[i]
                            .substring(idxNo + 1);
                }
                buf.append(fPrintAreaList[i]);
            }

            fWorkBook.setPrintArea(sheetIndex, buf.toString());
        }
    }

    /**
     * Chooses the sheet a template page is written into: an optional clone of a copy source is
     * made first, then the explicit selection or fSheetNo picks the target. Without an explicit
     * selection the fresh copy itself becomes the target.
     */
    private void copyAndSetCurrentWorkSheet() throws Exception {

        try {

            Sheet copyWorkSheet = null;


            int copyNo = -1;
            // A copy source index wins over a name, and an unknown name is rejected before
            // anything is cloned.
            if (fCopySheetSelectNo != -1) {
                copyNo = fCopySheetSelectNo;
            }
            else {
                if (fCopySheetSelectName.length() > 0) {

                    copyNo = fWorkBook.getSheetIndex(fCopySheetSelectName);
                    if (copyNo == -1) {
                        throw new IllegalArgumentException("Sheet name (" + fCopySheetSelectName + ") is invalid");
                    }
                }
            }
            if (copyNo != -1) {
                copyWorkSheet = fWorkBook.cloneSheet(copyNo);

                if (fCopySheetName.trim().length() > 0) {
                    fWorkBook.setSheetName(fWorkBook.getSheetIndex(copyWorkSheet), fCopySheetName);
                }

                copyPrintArea(copyNo, fWorkBook.getSheetIndex(copyWorkSheet));
            }

            int selectNo;
            if (fSheetSelectNo != -1) {
                selectNo = fSheetSelectNo;
            } else if (fSheetSelectName.length() > 0) {
                selectNo = fWorkBook.getSheetIndex(fSheetSelectName);
                if (selectNo == -1) {
                    throw new IllegalArgumentException("Sheet name (" + fSheetSelectName + ") is invalid");
                }
            } else {
                selectNo = fSheetNo;
            }

            // Multi-page forms may only select a sheet that existed in the template as opened.
            if (fPageInfo.getPrintPageCount() > 1 &&
                    selectNo > fNumberOfOriginalSheets - 1) {
                throw new IllegalArgumentException("Sheet index (" + selectNo +
                        ") is out of range (0.." + (fNumberOfOriginalSheets - 1) + ")");
            }

            if ((fSheetSelectNo == -1 && fSheetSelectName.length() == 0) && copyWorkSheet != null) {
                fCurrentWorkSheet = copyWorkSheet;

            } else {
                // With automatic sheet creation the selected sheet is cloned, with its print area,
                // so the template sheet stays untouched for later pages.
                if (fAutoSheetMake) {
                    fCurrentWorkSheet = fWorkBook.cloneSheet(selectNo);

                    copyPrintArea(selectNo, fWorkBook.getSheetIndex(fCurrentWorkSheet));

                } else {
                    fCurrentWorkSheet = fWorkBook.getSheetAt(selectNo);
                }

            }
            if (fProtectSheet != null && fProtectSheet.length() > 0) {
                fCurrentWorkSheet.protectSheet(fProtectSheet);
            }

        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception exp) {
            throw new Exception("Unknown POI Exception:" + exp.getMessage());
        }
    }

    /**
     * Moves the current sheet before or after a target sheet, or to a one-based position. Moving a
     * sheet shifts indexes, so every sheet's print area is saved by name and reapplied afterwards.
     */
    private void moveWorkSheet() throws Exception {

        if (fWorkBook.getNumberOfSheets() == 1) {
            return;
        }

        int newIndex = -1;

        if (fMoveSheetName.length() > 0) {
            newIndex = fWorkBook.getSheetIndex(fMoveSheetName);
        } else {
            if (fMoveSheetNo == -1) {
                return;
            } else {
                // A one-based position becomes an index and is clamped to the last sheet, so
                // position 9 in a 3-sheet workbook targets index 2.
                newIndex = fMoveSheetNo - 1;
                if (newIndex > fWorkBook.getNumberOfSheets() - 1) {
                    newIndex = fWorkBook.getNumberOfSheets() - 1;
                }
            }
        }

        if (newIndex < 0) {
            throw new IllegalArgumentException("Sheet index (" + newIndex +
                    ") is out of range (0.." + (fWorkBook.getNumberOfSheets() - 1) + ")");
        }

        int oldIdx = fWorkBook.getSheetIndex(fCurrentWorkSheet.getSheetName());
        if (newIndex == oldIdx) {
            return;
        }

        // remember the print areas by sheet name, since reordering shifts the indexes
        HashMap<String, String> printAreaMap = new HashMap<String, String>();
        int size = fWorkBook.getNumberOfSheets();
        for (int i = 0; i < size; i++) {
            StringBuffer buf = new StringBuffer(32);
            String printArea = fWorkBook.getPrintArea(i);
            if (printArea != null) {
                // Print areas are stored without their sheet prefix; an area with any range
                // lacking '!' is stored as empty.
                String fPrintAreaList[] = PTN_PRINT_AREA.split(printArea);
                int pSize = fPrintAreaList.length;
                for (int ii = 0; ii < pSize; ii++) {
                    if (ii != 0) {
                        buf.append(',');
                    }
                    int idxNo = fPrintAreaList[ii].indexOf("!");
                    if (idxNo == -1) {
                        buf.setLength(0);
                        break;
                    } else {
                        fPrintAreaList[ii] = fPrintAreaList[ii].substring(idxNo + 1);
                    }
                    buf.append(fPrintAreaList[ii]);
                }
            }
            printAreaMap.put(fWorkBook.getSheetName(i), buf.toString());
        }

        // Compensates for the current sheet leaving its old slot: moving [A,B,C] current A to
        // target C with switch "0" uses index 1 and gives [B,A,C], while another switch gives
        // [B,C,A].
        if (newIndex > oldIdx) {
            if (fMoveSheetSw == null || fMoveSheetSw.equals("0")) {
                newIndex--;
            }
        } else {
            if (fMoveSheetSw != null && !fMoveSheetSw.equals("0")) {
                newIndex++;
            }
            if (newIndex < 0) {
                newIndex = 0;
            }
        }
        fWorkBook.setSheetOrder(fCurrentWorkSheet.getSheetName(), newIndex);

        for (int i = 0; i < size; i++) {
            String printArea = printAreaMap.get(fWorkBook.getSheetName(i));
            if (printArea.length() > 0) {
                fWorkBook.setPrintArea(i, printAreaMap.get(fWorkBook.getSheetName(i)));
            } else {
                // A sheet whose saved area was empty but that still has one gets it removed on
                // XSSF. On HSSF it is reset to A1 through the last used cell: a last cell number
                // of 8 and last row index 39 give "$A$1:$H$40".
                if (fWorkBook.getPrintArea(i) != null) {
                    if (fWorkBook instanceof XSSFWorkbook) {
                        fWorkBook.removePrintArea(i);
                    } else {
                        Sheet sheet = fWorkBook.getSheetAt(i);
                        int lastRow = sheet.getLastRowNum();
                        short lastCelNo = 0;
                        for (int ii = 0; ii <= lastRow; ii++) {
                            Row row = sheet.getRow(ii);
                            if (row == null) {
                                continue;
                            }
                            if (row.getLastCellNum() > lastCelNo) {
                                lastCelNo = row.getLastCellNum();
                            }
                        }
                        if (lastCelNo > 0) {
                            StringBuffer buf = new StringBuffer(32);
                            buf.append("$A$1:$");
                            buf.append(CellReference.convertNumToColString(lastCelNo - 1));
                            buf.append("$");
                            buf.append(lastRow + 1);
                            fWorkBook.setPrintArea(i, buf.toString());
                        }
                    }
                }

            }
        }
    }

    /**
     * Stores a cell when the page position is empty. Otherwise only the font color, color index,
     * bold and italic of the new cell are merged into the existing one, and its other settings are
     * dropped.
     */
    public void registCellStyle(int col, int row, SVFCell cell) {

        SVFFont cellFont;
        SVFCell svfCellBuff = fPageInfo.getCellData(row, col);
        if (svfCellBuff == null) {
            fPageInfo.setCellData(row, col, cell);
        } else {
            cellFont = cell.getFont();
            if (cellFont != null) {
                SVFFont bfFont = svfCellBuff.getFont();
                if (bfFont == null) {
                    bfFont = new SVFFont();
                    svfCellBuff.setFont(bfFont);
                }
                if (cellFont.getColor() != null) {
                    bfFont.setColor(cellFont.getColor());
                }
                if (cellFont.getColorIndex() != -1) {
                    bfFont.setColorIndex(cellFont.getColorIndex());
                }

                if (cellFont.isBold() != null) {
                    if (cellFont.isBold()) {
                        bfFont.setBold(true);
                    } else {
                        bfFont.setBold(false);
                    }
                }
                if (cellFont.isItalic() != null) {
                    if (cellFont.isItalic()) {
                        bfFont.setItalic(true);
                    } else {
                        bfFont.setItalic(false);
                    }
                }
            }
            fPageInfo.setCellData(row, col, svfCellBuff);
        }
    }

    /**
     * Turns a line into cell borders on the page grid; end points are ordered first and the end is
     * exclusive. A vertical line at column 3 from row 2 to 5 sets the left border of rows 2 to 4,
     * and in modes 1 and 2 also the right border of column 2. Diagonal lines are ignored.
     */
    public void registCellLine( int col1, int row1, int col2, int row2, int width, int kind, PaletteColorRGBAccess pallet) {


        int startRow;
        int endRow;
        int startCol;
        int endCol;

        if (col1 > col2) {
            startCol = col2;
            endCol = col1;
        } else {
            startCol = col1;
            endCol = col2;
        }
        if (row1 > row2) {
            startRow = row2;
            endRow = row1;
        } else {
            startRow = row1;
            endRow = row2;
        }

        SVFCell svfCellBuff;
        SVFBorder svfBorder;

        int workRowNo;
        int workColNo;
        if (col1 == col2) {
            for (workRowNo = startRow; workRowNo < endRow; workRowNo++) {
                // Mode 2 leaves the last page column without a left border, and columns outside
                // the sheet are skipped.
                if ((col1 == fPageInfo.getColCount() - 1 && fLineOutputMode == 2)
                        || (startCol < 0 || startCol >= maxColumnNumber)) {
                    // no left border on the last column in mode 2, nor outside the sheet
                } else {
                    workColNo = startCol;
                    svfCellBuff = fPageInfo.getCellData(workRowNo, workColNo);
                    if (svfCellBuff == null) {
                    	svfCellBuff = new SVFCell(workRowNo, workColNo);
                    }
                    svfBorder = svfCellBuff.getBorderLeft();
                    if (svfBorder == null) {
                        svfBorder = new SVFBorder();
                    }
                    svfBorder.setKind(kind);
                    svfBorder.setWidth(width);
                    svfBorder.setColor(pallet);
                    svfCellBuff.setBorderLeft(svfBorder);
                    fPageInfo.setCellData(workRowNo, workColNo, svfCellBuff);
                }
                int preColNo = (startCol - 1);
                if ((fLineOutputMode == 1 || fLineOutputMode == 2)
                        && (preColNo >= 0 && preColNo < maxColumnNumber)) {

                    workColNo = preColNo;
                    svfCellBuff = fPageInfo.getCellData(workRowNo, workColNo);
                    if (svfCellBuff == null) {
                        svfCellBuff = new SVFCell(workRowNo, workColNo);
                    }
                    svfBorder = svfCellBuff.getBorderRight();
                    if (svfBorder == null) {
                        svfBorder = new SVFBorder();
                    }
                    svfBorder.setKind(kind);
                    svfBorder.setWidth(width);
                    svfBorder.setColor(pallet);
                    svfCellBuff.setBorderRight(svfBorder);
                    fPageInfo.setCellData(workRowNo, workColNo, svfCellBuff);
                }
            }
        } else if (row1 == row2) {

            // Horizontal lines set the top border of each cell from startCol up to endCol
            // exclusive, and in modes 1 and 2 also the bottom border of the row above.
            for (workColNo = startCol; workColNo < endCol; workColNo++) {

                if (startRow < 0 || startRow >= maxRowNumber) {
                    // outside the sheet
                } else {
                workRowNo = startRow;
                svfCellBuff = fPageInfo.getCellData(workRowNo, workColNo);
                if (svfCellBuff == null) {
                    svfCellBuff = new SVFCell(workRowNo, workColNo);
                }
                svfBorder = svfCellBuff.getBorderTop();
                if (svfBorder == null) {
                    svfBorder = new SVFBorder();
                }
                svfBorder.setKind(kind);
                svfBorder.setWidth(width);
                svfBorder.setColor(pallet);
                svfCellBuff.setBorderTop(svfBorder);
                fPageInfo.setCellData(workRowNo, workColNo, svfCellBuff);
                }
                int preRowNo = startRow - 1;
                if ((fLineOutputMode == 1 || fLineOutputMode == 2)
                        && (preRowNo >= 0 && preRowNo < maxRowNumber)) {
                    workRowNo = preRowNo;
                    svfCellBuff = fPageInfo.getCellData(workRowNo, workColNo);
                    if (svfCellBuff == null) {
                        svfCellBuff = new SVFCell(workRowNo, workColNo);
                    }
                    svfBorder = svfCellBuff.getBorderBottom();
                    if (svfBorder == null) {
                        svfBorder = new SVFBorder();
                    }
                    svfBorder.setKind(kind);
                    svfBorder.setWidth(width);
                    svfBorder.setColor(pallet);
                    svfCellBuff.setBorderBottom(svfBorder);
                    fPageInfo.setCellData(workRowNo, workColNo, svfCellBuff);
                }
            }
        }
    }


    /**
     * Queues an image on the current page with its position and size; pageOut draws it later, and
     * deleteFlag makes drawPicture delete the file after use.
     */
    public void registImage(String path, int offsetX, int offsetY,
            int width, int height, boolean deleteFlag) {



        SVFImage svfImage = new SVFImage();
        svfImage.setPosX(offsetX);
        svfImage.setPosY(offsetY);
        svfImage.setImagePath(path);
        svfImage.setHeight(height);
        svfImage.setWidth(width);
        svfImage.setDeleteFlag(deleteFlag);



        fPageInfo.setImageList(svfImage);
    }

    public void setPageData(SVFPage pageData) {
        fPageInfo = pageData;
    }

    public SVFPage getPageData() {
        return fPageInfo;
    }

    /**
     * Sets paint kind and fill color on every cell of the rectangle with the ends exclusive,
     * creating cells as needed; makeCellStyle turns only certain kinds into fills.
     */
    public void registCellColor( int col1, int row1, int col2, int row2,int kind, PaletteColorRGBAccess pallet) {
		SVFCell svfCell;


		for (int row = row1; row < row2; row++) {
			for (int col = col1; col < col2; col++) {
				svfCell = fPageInfo.getCellData(row, col);

				if (svfCell == null) {
					svfCell = new SVFCell(row, col);
				}
				svfCell.setPaintKind(kind);
				svfCell.setFillColor(pallet);
				fPageInfo.setCellData(row, col, svfCell);
			}
		}
    }

    /**
     * The new cell always replaces the old one; when the position was already taken, the warning
     * names the replaced text after the replacement is stored.
     */
    public void registCellString(int row1, int col1, SVFCell svfCell) {

        SVFCell svfCellBuff = fPageInfo.getCellData(row1, col1);

        fPageInfo.setCellData(row1, col1, svfCell);

        if (svfCellBuff != null) {
            String itemName = svfCellBuff.getTextString();
            throw new IllegalArgumentException("Warning!!: Text ["+ itemName +"] is ignored: because the cell has duplicate range.\n");

        }
    }

    /**
     * Names the spool file after a record group: "report.xlsx" with group 3 gives "report_3.xlsx".
     * Because fOutputXlsName is not changed, group 4 then gives "report_4.xlsx", not
     * "report_3_4.xlsx".
     */
    public void renameSpoolFile(int recordGroupNo) {


        if (fOutputXlsName == null) {
            if (fOut.getSpoolFile() != null) {
                fOutputXlsName = fOut.getSpoolFile().getAbsolutePath();
            }
        }

        if (fOutputXlsName != null) {
            int index = fOutputXlsName.lastIndexOf('.');
            String newFile = "";
            if (index >= 0) {
                String fname = fOutputXlsName.substring(0, index);
                String fext = fOutputXlsName.substring(index);

                newFile = fname + "_" + recordGroupNo + fext;
            } else {
                newFile = fOutputXlsName + "_"  + recordGroupNo;
            }
            fOut.setSpoolFile(new File(newFile));
        }
    }

    /**
     * Empties the page cells and drops the per-page sheet selection, copy and move requests so
     * they apply to one page only.
     */
    public void clearPageData() {
        fPageInfo.clearCellData();

        fCopySheetSelectNo = -1;
        fCopySheetSelectName = "";
        fCopySheetName = "";

        fMoveSheetNo = -1;
        fMoveSheetName = "";

        fSheetSelectNo = -1;
        fSheetSelectName = "";
    }

    public void setOutputXlsName() {
        fOutputXlsName = fOut.getSpoolFile().getAbsolutePath();
    }

    public void setFitRowFontSize(boolean fitRowFontSize) {
        this.fFitRowFontSize = fitRowFontSize;
    }

    public void setFitRowFontRatio(double fitRowFontRatio) {
        this.fFitRowFontRatio = fitRowFontRatio;
    }

    /**
     * Tests the pattern by formatting it with 1; a pattern that fails, such as "%s%d" which lacks
     * an argument, is replaced by "Sheet%01d".
     */
    public void setCreateSheetName(String sheetName) {
        try {
            String.format(sheetName, 1);
        } catch (Exception e) {
            sheetName = "Sheet%01d";
        }
        fCreateSheetName = sheetName;
    }

    public String getCreateSheetName() {
        return fCreateSheetName;
    }

    public void setInputXlsName(String inputXlsName) {
        fInputXlsName = inputXlsName;
    }

    public void setOpenWorkSheet(int sheetSelectNo) {
        fSheetSelectNo = sheetSelectNo;
    }

    public void setOpenWorkSheet(String sheetSelectName) {
        this.fSheetSelectName = sheetSelectName;
    }

    public void setAutoSheetMake(boolean autoSheetMake) {
        fAutoSheetMake = autoSheetMake;
    }


    /**
     * Advances the default sheet for the next template page. For multi-page forms any copy, move
     * or select request is cleared and then reported as a warning; single-page forms either always
     * use sheet 0, to be cloned when automatic sheet creation is on, or move on to the next sheet.
     */
    public void checkComoutAPIForTuzuriPage() throws Exception {

        if (fPageInfo.getPrintPageCount() > 1) {


            fSheetNo++;

            boolean flg = false;

            if (fCopySheetSelectNo != -1
                    || fCopySheetSelectName.length() > 0
                    || fMoveSheetNo != -1
                    || fMoveSheetName.length() > 0
                    || fCopySheetName.trim().length() > 0
                    || fSheetSelectNo != -1
                    || fSheetSelectName.length() > 0) {
                flg = true;
            }

            fCopySheetSelectNo = -1;
            fCopySheetSelectName = "";

            fMoveSheetNo = -1;
            fMoveSheetName = "";
            fCopySheetName = "";

            fSheetSelectNo = -1;
            fSheetSelectName = "";


            if (flg) {
                throw new IllegalArgumentException("Warning!! XSSM,XSSA,XSSC is not available in Multi-page form file.");
            }

        } else {

            if (fAutoSheetMake) {
                fSheetNo = 0;
            } else {
                fSheetNo++;
            }
        }

    }


    /**
     * An empty name is ignored so a name given earlier is kept.
     */
    public void setRenameWorkSheet(String copySheetName) {
        if (copySheetName.length() != 0) {
            fCopySheetName = copySheetName;
        }
    }

    public void setOpenAndCopyWorkSheet(String copySheetSelectName, String copySheetName) {
        this.fCopySheetSelectName = copySheetSelectName;
        if (copySheetName.length() != 0) {
            this.fCopySheetName = copySheetName;
        }
    }

    public void setOpenAndCopyWorkSheet(int copySheetSelectNo, String copySheetName) {
        this.fCopySheetSelectNo = copySheetSelectNo;
        if (copySheetName.length() != 0) {
            this.fCopySheetName = copySheetName;
        }
    }

    public void setMoveWorkSheet(String moveSheetName, String moveSheetSw) {
        this.fMoveSheetName = moveSheetName;
        this.fMoveSheetSw = moveSheetSw;
    }

    public void setMoveWorkSheet(int moveSheetNo, String moveSheetSw) {
        this.fMoveSheetNo = moveSheetNo;
        this.fMoveSheetSw = moveSheetSw;
    }

    public void setExcelFileFormat(int excelFormat) {
        this.fExcelFileFormat = excelFormat;
    }

    public void setMultiPagesOnOneSheet(int multiPage) {
        this.fMultiPagesOnOnesheet = multiPage;
    }

    /**
     * Converts millimetres to inches: 25.4 mm becomes 1.0.
     */
    public void setPaperBottomMargin(double bottomMargin) {
        fPaperBottomMargin = bottomMargin / 25.4;
    }

    public void setPaperLeftMargin(double leftMargin) {
        this.fPaperLeftMargin = leftMargin / 25.4;
    }

    public void setPaperRightMargin(double rightMargin) {
        this.fPaperRightMargin = rightMargin / 25.4;
    }

    public void setPaperTopMargin(double topMargin) {
        this.fPaperTopMargin = topMargin / 25.4;
    }

    public boolean isFitPage() {
        return fFitPage;
    }

    public void setFitPage(boolean fitPage) {
        this.fFitPage = fitPage;
    }

    public boolean isGridLines() {
        return fGridLines;
    }

    public void setGridLines(boolean gridLines) {
        this.fGridLines = gridLines;
    }

    public void setUseExcelRecalculation(boolean flag) {
        this.fUseExcelRecalculation = flag;
    }

    public void setAdjustGridWidth(int adjustValue) {
        this.fAdjustGridWidth = adjustValue;
    }

    public void setCellWidthOffsetMap(int[] cellWidthOffsetMap) {
        this.fCellWidthOffsetMap = cellWidthOffsetMap;
    }

    public void setDefaultFontName(String fontName) {
        this.fDefaultFontName = fontName;
    }

    public void setDefaultFontSize(int fontSize) {
        this.fDefaultFontSize = fontSize;
    }

    public void setHeader(String header) {
        this.fHeader = header;
    }

    public void setFooter(String footer) {
        this.fFooter = footer;
    }


    public void setLineOutputMode(int lineOutputMode) {
        this.fLineOutputMode = lineOutputMode;
    }

    /**
     * Takes a sheet name or "NO?" followed by a sheet index; equal strings are stored once.
     */
    public void addDeleteWorkSheet(String idxStr) {
        if (!deleteSheetList.contains(idxStr)) {
            deleteSheetList.add(idxStr);
        }
    }


    /**
     * True turns the 1026 page break limit into a warning instead of an exception.
     */
    public void setUsePageBreak(boolean control) {
        fControlPageBreak = control;
    }


    public void setTextControl(int textControl) {
        fTextControl = textControl;
    }

    public void setCheckCellMergeRange(boolean flag) {
        fCheckCellMergeRange = flag;
    }

    public void setProtectPassword(String fProtectPassword) {
        this.fProtectPassword = fProtectPassword;
    }

    public void setProtectUserName(String fProtectUsername) {
        this.fProtectUsername = fProtectUsername;
    }

    public void setProtectSheet(String fProtectSheet) {
        this.fProtectSheet = fProtectSheet;
    }

    public void setPrintArea(String printArea) {
        fPrintArea = printArea;
    }

    /**
     * Resolves "[NAME]" to cell references for the current page. A field without a record number,
     * or with the requested one, gives that single cell; otherwise every match is collected.
     * Returns an empty string when nothing matches.
     */
    private String convertFieldNameToCell(String key, int recNo) {

        String fdName = key.substring(1, key.length() - 1);
        String cellName = "";

        HashMap svfCellMap = fPageInfo.getMapSvfCell();

        List<String> fdToCellList = new ArrayList<String>();

        Iterator iSvfCell = svfCellMap.values().iterator();
        while (iSvfCell.hasNext()) {
            SVFCell svfCell = (SVFCell) iSvfCell.next();

            String cellFdName = svfCell.getFieldName();
            int recordNo = svfCell.getRecordNo();
            if (cellFdName != null && cellFdName.equals(fdName)) {
                if (recordNo == -1) {
                    String cellLoc = svfCell.getCellLocString(fRowNumOffset);
                    fdToCellList.clear();
                    fdToCellList.add(cellLoc);
                    break;
                } else 
                if (recNo == recordNo) {
                    String cellLoc = svfCell.getCellLocString(fRowNumOffset);
                    fdToCellList.clear();
                    fdToCellList.add(cellLoc);
                    break;
                } else {
                    String cellLoc = svfCell.getCellLocString(fRowNumOffset);
                    fdToCellList.add(cellLoc);
                }

            }
        }

        // The map gives no order, so several matches are sorted by row through EXCEL.getRow.
        // Matches on contiguous rows become a range, e.g. rows 3, 4 and 5 give "first:last", while
        // rows 3 and 5 give a comma-separated list.
        if (fdToCellList.size() == 1) {
            cellName = fdToCellList.get(0);
        } else if (fdToCellList.size() > 0) {
            Collections.sort(fdToCellList, new Comparator<String>() {
                public int compare(String o1, String o2) {

                    int row1 = EXCEL.getRow(o1);
                    int row2 = EXCEL.getRow(o2);

                    if (row1 > row2) {
                        return 1;
                    } else if (row1 == row2) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            String startCell = fdToCellList.get(0);
            String endCell = fdToCellList.get(fdToCellList.size() - 1);

            int startRow = EXCEL.getRow(startCell);
            int endRow = EXCEL.getRow(endCell);

            // contiguous rows become a range, otherwise a comma separated list
            if (fdToCellList.size() == (endRow - startRow + 1)) {
                cellName = startCell + ":" + endCell;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(fdToCellList.get(0));
                for (int i = 1; i < fdToCellList.size(); i++) {
                    sb.append(",");
                    sb.append(fdToCellList.get(i));
                }

                cellName = sb.toString();
            }
        }

        return cellName;
    }

    /**
     * Copies the formula text and replaces each bracketed field name with its cell references, so
     * "SUM([AMT])" becomes "SUM(" plus the location plus ")". If any field cannot be resolved, the
     * whole result is the empty string, which pageOut reports as invalid.
     */
    private String convertFomularString(String formula, int recordNo) {

        StringBuilder formulaResult = new StringBuilder();

        Matcher match = fsPattern.matcher(formula);
        int pos = 0;

        int len = formula.length();
        while (pos < len) {
            // find(pos) restarts the search at pos, so plain text between fields is copied before
            // each match, and the rest after the last field is appended once.
            if (match.find(pos)) {
                if (match.start() != pos) {
                    int start = pos;
                    int end = match.start();
                    formulaResult.append(formula.substring(start, end));
                }

                String fieldName = match.group();
                String cellLocation = convertFieldNameToCell(fieldName, recordNo);
                if (cellLocation.length() > 0) {
                    formulaResult.append(cellLocation);
                } else {
                    formulaResult = new StringBuilder();
                    break;
                }
            } else {
                formulaResult.append(formula.substring(pos));
                break;
            }

            pos = match.end();
        }

        return formulaResult.toString();
    }

}
