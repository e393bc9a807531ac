/*
 * Turns report pages into spreadsheet cells and sheets, going through an EXCELDriver that
 * initPrinter creates and configures from driver properties. formSetup derives a cell grid from
 * the paper size and the editor grid, and each pageOut maps fields, boxes, lines and bitmaps onto
 * grid rows and columns before pageOutEnd builds the sheet. When a template workbook is in use,
 * fields go to cell addresses and cell styles come from comout commands instead of grid positions.
 * comout parses embedded /{...}/ commands that rename, copy, move, protect or delete sheets.
 * Per-field values are stored in the fField* fields before the text is drawn and are reset at the
 * end of drawVariablePitchText; endJob writes the result.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.image.RGBQuad;
import jp.co.cybelio.io.LittleEndianDataOutputStream;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.CSVTokenizer;

/**
 * Print driver whose canRegister overloads return false for box, line and text data and which
 * accepts free-size paper; all of its output goes through fDriver.
 */
public class EXCEL extends VfrPrintDriver {
	public static final String cvsid = "$Revision: 8.24 $";

	/**
	 * Created in initPrinter, so every other call needs initPrinter to have run first.
	 */
	private EXCELDriver fDriver;

	/**
	 * Dots per inch from the driver properties, used to convert positions and grid sizes into
	 * dots.
	 */
	private int fResolution;

	/**
	 * Grid cells across the paper, set in formSetup; in grid mode, fields starting at or past this
	 * column are dropped.
	 */
	private int fPaperColumns;

	private int fPaperRows;

	/**
	 * Width of one grid cell in dots, which getColumn and getColumn2 divide by.
	 */
	private double fPageColW;

	/**
	 * Height of one grid cell in dots, which getRow divides by.
	 */
	private double fPageColH;

	/**
	 * This and the fField* fields below it hold the current field's values; drawField sets them
	 * and drawVariablePitchText reads them and then resets them.
	 */
	private String fFieldFieldName;

	private int fFieldRecordNumber;

	private int fFieldCount;

	private int fFieldPitchDot;

	private int fFieldEditStyle;

	private int fFieldType;

	private String fFieldComment;

	private int fFieldPosX;

	private String fFieldEditFormula;

	private List<UnderlineInfo> fFieldUnderLineInfo;

	/**
	 * Pages started so far in the job; used for file splitting and to match comout styles bound to
	 * a sheet number.
	 */
	private int fPageNumber;

	/**
	 * Print count of the main form; when it is 1, comout styles apply to every page and are
	 * cleared after each page.
	 */
	private int fPrintCnt;

	/**
	 * Pages per output file; 0 means the output is never split.
	 */
	private int fMaxPageForDivideFile;

	/**
	 * True when a template workbook is named, either by the InputXlsName property or by an XSFN
	 * command.
	 */
	private boolean fUseXLSTemplete;

	/**
	 * 0 takes the template cell address from the field name; any other value takes it from the
	 * field comment.
	 */
	private int fCellNameSelect;

	/**
	 * Only when this is 0 do template-mode cells get a font built from bold, italic and colour.
	 */
	private int fComoutMode;

	/**
	 * Lets an XSSC command that gives CHANGE= without NO= or NAME= rename the current sheet.
	 */
	private boolean fAutoSheetMake;

	/**
	 * When true, pure black text colour is also set on template-mode fonts; otherwise only
	 * non-black colours are set.
	 */
	private boolean fBlackColorSetMode;

	/**
	 * Cell styles collected by XSCL commands and replayed on each page by drawComout.
	 */
	private ArrayList<SVFCell> fComOutFieldAttr;

	/**
	 * Field name to cell address, filled by XSCC; it takes precedence over the field name or
	 * comment as a template address.
	 */
	private HashMap<String, String> fComOutCellOut;

	/**
	 * Currency prefixes that getFormulaString recognises; they are static, so
	 * checkCurrencyPrefixChars changes them for every instance.
	 */
	private static String currency_1 = "\\";

	private static String currency_2 = "$";

	/**
	 * Locale separators used to map edit-format and data characters to the '.' and ',' of
	 * spreadsheet formats.
	 */
	DecimalFormatSymbols decimalFormatSymbol;

	/**
	 * Chooses how non-numeric text with an edit formula is stored: 0 converts it to a number, 1
	 * keeps it as text.
	 */
	private int fNumberFormatMode;

	/**
	 * When 1, a field with empty text produces no cell at all.
	 */
	private int fBlankFieldOutputMode;

	/**
	 * When true and the edit style is 0, field text is kept untrimmed.
	 */
	private boolean fTrimControl;

	private boolean fResetSheetNo;

	/**
	 * Sheet counter handed to createWorkSheet; XSCN resets it when fResetSheetNo is set.
	 */
	private int fPageNumberForSheet;

	/**
	 * Pairs of {real font name, substitute name} parsed by loadSubstitutionFontName.
	 */
	private LinkedList<String[]> fSubstitutionFont;

	private int fTextControl;

	/**
	 * Per-form cache of spreadsheet formats by field name, recreated in formSetup.
	 */
	private Map<String, String> fFieldEditFormulaMap;

	/**
	 * True while the next page must start a new sheet; formSetup sets it and pageOutEnd clears it
	 * once the sheet exists.
	 */
	private boolean fChangedForm;

	/**
	 * 0 or 1 is handed to the driver; 2 also keeps consecutive linked forms on one sheet (see
	 * formSetup).
	 */
	private int fMultiPagesOnOnesheet;

	private boolean fUseLinkFormBreak;

	/**
	 * Form and link-form names of the previous form, compared in formSetup in mode 2.
	 */
	private String fPreFormName = "";

	private String fPreLinkFormName = "";

	private boolean fCellMerge;

	private boolean fLineSuppressCellMerge;

	private int fVerticalAlignment;

	/**
	 * Underline kinds are combined by adding this value when a strike-out also applies, so 7 means
	 * strike-out with underline kind 1.
	 */
	private static final int UNDERLINE_KIND_STRIKEOUT = 6;


	public String getName() {
		return "EXCEL";
	}

	public int getResolution() {
		return this.fResolution;
	}

	public String getVersion() {
		return cvsid;
	}

	@Override
	protected boolean canRegister(BoxDataAccess data) {
		return false;
	}

	@Override
	protected boolean canRegister(LineDataAccess data) {
		return false;
	}

	@Override
	protected boolean canRegister(TextDataAccess data) {
		return false;
	}

	@Override
	protected boolean canPrintFreeSizePaper() {
		return true;
	}


	@Override
	public int comout(String commandName, final String[] args) {
		// Returns 0 and does nothing when output is suppressed or no arguments are given.
		if (this.isNullOutput() || (args == null) || (args.length == 0)) {
			return 0;
		}

		// Continues only when the first argument is exactly SPF2 (in any case) or starts with X;
		// everything else returns 0 unhandled.
		final String firstArgs = args[0].toUpperCase();
		final char firstLetter = firstArgs.charAt(0);
		if (((firstLetter != 'S') || (!"SPF2".equals(firstArgs)))
				&& (firstLetter != 'X')) {
			return 0;
		}

		String com;
		String value = com = "";
		String id = value;
		String version = "";

		boolean extracted = true;
		// Takes the text between /{ and }/ in the command name, case-insensitively; its first word
		// is the command and the rest is the value, e.g. "/{XSHD Title}/" gives XSHD with "Title".
		value = getTokenAndTokenStringData(commandName, "/{", "}/", true);
		if (value.length() != 0) {
			id = getTokenStringBeforeData(value, " ", true);
			com = id.toUpperCase();
			value = getTokenStringAfterData(value, " ", true);

			// Every command except XSPA needs a value; a command without one goes to the base
			// driver.
			if ((com.length() == 0)
					|| ((value.length() == 0) && (com.indexOf("XSPA") != 0))) {
				extracted = false;

			} else {
				// Commands are matched by prefix, so "XSHDX" is still treated as XSHD.
				if (com.indexOf("SPF2") == 0) {
					fDriver.setOutputXlsName();

				} else if (com.indexOf("XSHD") == 0) {
					fDriver.setHeader(value);

				} else if (com.indexOf("XSFT") == 0) {
					fDriver.setFooter(value);

				} else if (com.indexOf("XSCN") == 0) {
					String oldName = fDriver.getCreateSheetName();
					if (!oldName.equals(value)) {
						// A printf-style pattern such as "Sheet%d" is compared by its text before
						// '%', so "/{XSCN Sheet}/" against "Sheet%d" changes nothing.
						if (oldName.matches(".*%([-+ 0,]*)?(\\d+)?d.*")) {
							oldName = oldName.substring(0, oldName.indexOf('%'));
						}
						if (!oldName.equals(value)) {
							fDriver.setCreateSheetName(value);
							if (fResetSheetNo) {
								fPageNumberForSheet = 0;
							}
						}
					}

				} else if (com.indexOf("XSFN") == 0) {
					fDriver.setInputXlsName(value);
					fUseXLSTemplete = true;

				} else if (com.indexOf("XSSA") == 0) {
					// NO= is 1-based and converted to a 0-based index; NAME= is used only when NO=
					// is absent.
					id = getTokenStringAfterData(value, "NO=", true).trim();
					if (id.length() != 0) {
						fDriver.setOpenWorkSheet(Integer.parseInt(id) - 1);
					} else {
						id = getTokenStringAfterData(value, "NAME=", true)
								.trim();
						if (id.length() != 0) {
							fDriver.setOpenWorkSheet(id);
						}
					}

				} else if (com.indexOf("XSSC") == 0) {

					// CHANGE= gives the new sheet name, cut before any NAME= or NO= that follows
					// it; e.g. "NO=2 CHANGE=Total" copies sheet index 1 as "Total".
					version = getTokenStringAfterData(value, "CHANGE=", true)
							.trim();
					if (version.length() != 0) {
						version = getTokenStringBeforeData(
								getTokenStringBeforeData(version, "NAME=",
										false).trim(), "NO=", false).trim();
					}

					id = getTokenStringAfterData(value, "NO=", true).trim();
					if (id.length() != 0) {
						id = getTokenStringBeforeData(id, " ", false);
						fDriver
								.setOpenAndCopyWorkSheet(Integer
										.parseInt(id) - 1, version);
					} else {
						id = getTokenStringAfterData(value, "NAME=", true)
								.trim();
						if (id.length() != 0) {
							id = getTokenStringBeforeData(id, "CHANGE=", false)
									.trim();
							fDriver.setOpenAndCopyWorkSheet(id, version);
						} else if (version.length() != 0) {
							if (fAutoSheetMake) {
								fDriver.setRenameWorkSheet(version);
							}
						}
					}

				} else if (com.indexOf("XSSM") == 0) {
					version = getTokenStringAfterData(value, "WHICH=", true)
							.trim();
					if (version.length() != 0) {
						version = getTokenStringBeforeData(version, " ", false);
					}
					id = getTokenStringAfterData(value, "NO=", true).trim();
					if (id.length() != 0) {
						id = getTokenStringBeforeData(id, " ", false);
						// Unlike XSSA and XSSC, the NO= number is passed on as given, without
						// subtracting 1.
						fDriver.setMoveWorkSheet(Integer.parseInt(id), version);
					} else {
						id = getTokenStringAfterData(value, "NAME=", true)
								.trim();
						if (id.length() != 0) {
							id = getTokenStringBeforeData(id, "WHICH=", false)
									.trim();
							fDriver.setMoveWorkSheet(id, version);
						}
					}

				} else if (com.indexOf("XSSE") == 0) {
					id = getTokenStringAfterData(value, "WRITEPROTECTPWD=",
							true).trim();
					if (id.length() != 0) {
						id = getTokenStringBeforeData(id, " ", false);
						fDriver.setProtectPassword(id);
					}

					version = getTokenStringAfterData(value,
							"WRITEPROTECTUSER=", true).trim();
					if (version.length() != 0) {
						version = getTokenStringBeforeData(version, " ", false);
						fDriver.setProtectUserName(version);
					} else {
						// Without WRITEPROTECTUSER=, the protecting user name defaults to
						// getUserName().
						fDriver.setProtectUserName(getUserName());
					}

					id = getTokenStringAfterData(value, "PROTECTSHEETPWD=",
							true).trim();
					if (id.length() != 0) {
						id = getTokenStringBeforeData(id, " ", false);
						fDriver.setProtectSheet(id);
					}

				} else if (fUseXLSTemplete && com.indexOf("XSCL") == 0) {
					id = getTokenStringAfterData(value, "LOC=", true).trim();
					if (id.length() != 0) {
						id = getTokenStringBeforeData(id, " ", false);
					}
					if (id.length() != 0) {
						// The LOC= address names the target cell, and the whole value is parsed
						// again for the style keys.
						registerCellStyle(value, id);
					} else {
						extracted = false;
					}
				} else if (fUseXLSTemplete && com.indexOf("XSCC") == 0) {
					id = getTokenStringAfterData(value, "FIELD=", true).trim();
					if (id.length() != 0) {
						id = getTokenStringBeforeData(id, " ", false);
					}
					com = getTokenStringAfterData(value, "CELLOUT=", true)
							.trim();
					if (com.length() != 0) {
						com = getTokenStringBeforeData(com, " ", false);
					}
					if ((id.length() != 0) && (com.length() != 0)) {
						fComOutCellOut.put(id, com);
					}
					// XSCC is handed on to the base driver as well
					extracted = false;

				} else if (com.indexOf("XSSD") == 0) {
					id = getTokenStringAfterData(value, "NO=", true).trim();
					if (id.length() != 0) {
						// A deletion by number is queued as "NO?" plus the 0-based index, and a
						// deletion by name as the name itself; both may come from one command.
						fDriver.addDeleteWorkSheet("NO?"
								+ String.valueOf((Integer.parseInt(id) - 1)));

					}
					id = getTokenStringAfterData(value, "NAME=", true).trim();
					if (id.length() != 0) {
						fDriver.addDeleteWorkSheet(id);
					}

				} else if (com.indexOf("XSPA") == 0) {
					fDriver.setPrintArea(value.trim());

				} else {
					extracted = false;
				}
			}
		} else {
			extracted = false;
		}

		// Unrecognised or incomplete commands, and XSCC, are passed to the base driver's comout.
		if (!extracted) {
			return super.comout(commandName, args);
		}

		return 0;
	}

	/**
	 * Builds a style cell at defaultAddress from SHEETNO= (0 applies to all pages), FONTCOLOR=
	 * (1-based, stored 0-based) and BOLD=/ITALIC= (1 means on); e.g. "LOC=B3 BOLD=1" gives row 2,
	 * column 1, bold.
	 */
	private void registerCellStyle(String data, String defaultAddress) {

		String tempStr;
		String sheetNo = data;
		int iSheetNo = 0;

		SVFFont font = new SVFFont();

		tempStr = getTokenStringAfterData(sheetNo, "SHEETNO=", true).trim();
		if (tempStr.length() != 0) {
			tempStr = getTokenStringBeforeData(tempStr, " ", false);
			iSheetNo = Integer.parseInt(tempStr);
		}
		tempStr = getTokenStringAfterData(sheetNo, "FONTCOLOR=", true).trim();
		if (tempStr.length() != 0) {
			tempStr = getTokenStringBeforeData(tempStr, " ", false);
			font.setColorIndex(Integer.parseInt(tempStr) - 1);
		}
		tempStr = getTokenStringAfterData(sheetNo, "BOLD=", true).trim();
		if (tempStr.length() != 0) {
			tempStr = getTokenStringBeforeData(tempStr, " ", false);
			font.setBold(Integer.parseInt(tempStr) == 1);
		}
		tempStr = getTokenStringAfterData(sheetNo, "ITALIC=", true).trim();
		if (tempStr.length() != 0) {
			tempStr = getTokenStringBeforeData(tempStr, " ", false);
			font.setItalic(Integer.parseInt(tempStr) == 1);
		}


		SVFCell data2 = new SVFCell(getRow(defaultAddress),
				getColumn(defaultAddress));
		data2.setTuzuriPageNo(iSheetNo);
		data2.setFont(font);

		this.fComOutFieldAttr.add(data2);
	}

	public void startJob() {
	}

	@Override
	public void endJob() {
		try {
			// Writes everything built so far; a failure becomes a warning plus a global return
			// code instead of an exception.
			this.fDriver.write();
		} catch (final Exception ex) {
			warningPrint(ex);
			this.setGlobalReturnCode(-4971);

		}
	}

	@Override
	public void initPrinter(VfrSpooler job, final DriverProperties prop)
			throws Exception {
		this.fResolution = prop.getResolution();

		this.fTrimControl = prop.getProperty(getName(), "TrimControl", true);

		String inputXlsName = prop.getProperty(getName(), "InputXlsName", "");
		if (inputXlsName.length() > 0) {
			this.fUseXLSTemplete = true;
		}

		this.fCellNameSelect = prop.getProperty(getName(), "CellNameSelect", 1);

		this.fComoutMode = prop.getProperty(getName(), "ComoutMode", 1);

		this.fBlackColorSetMode = prop.getProperty(getName(),
				"BlackColorSetMode", false);

		this.fAutoSheetMake = prop.getProperty(getName(), "AutoSheetMake",
				false);

		boolean useExcelRecalculation = prop.getProperty(getName(),
				"UseExcelRecalculation", false);

		int excelFileFormat = prop.getProperty(getName(), "ExcelFileFormat", 0);


		// MultiPagesOnOnesheet may be given either as a boolean or as a mode number
		boolean work = prop.getProperty(getName(), "MultiPagesOnOnesheet",
				false);
		this.fMultiPagesOnOnesheet = work ? 1 : 0;
		// When the boolean reading is false, the same key is read again as a number so that mode 2
		// can be set.
		if (fMultiPagesOnOnesheet == 0) {
			this.fMultiPagesOnOnesheet = prop.getProperty(getName(),
					"MultiPagesOnOnesheet", 0);
		}
		this.fMaxPageForDivideFile = prop.getProperty(getName(),
				"MaxPageForDivideFile", 0);
		// A negative page count is treated as 0, which turns file splitting off.
		if (this.fMaxPageForDivideFile < 0) {
			this.fMaxPageForDivideFile = 0;
		}
		this.fVerticalAlignment = prop.getProperty(getName(),
				"VerticalAlignment", 0);

		boolean gridLines = prop.getProperty(getName(), "GridLines", false);

		boolean fitPage = prop.getProperty(getName(), "FitPage", false);

		double topMargin = prop.getProperty("TopMargin", 0.00D);
		double leftMargin = prop.getProperty("LeftMargin", 0.00D);
		double rightMargin = prop.getProperty("RightMargin", 0.00D);
		double bottomMargin = prop.getProperty("BottomMargin", 0.00D);

		this.fCellMerge = prop.getProperty(getName(), "CellMerge", true);

		this.fLineSuppressCellMerge = prop.getProperty(getName(),
				"LineSuppressCellMerge", false);

		boolean fitRowFontSize = prop.getProperty(getName(), "FitRowFontSize",
				false);
		double fitRowFontRatio = prop.getProperty("FitRowFontRatio", 100.00D);
		// The ratio is given in percent, so the default of 100 becomes 1.0.
		fitRowFontRatio = fitRowFontRatio * 0.01D;

		String sheetName = prop.getProperty(getName(), "CreateSheetName",
				"Sheet%d");
		if ((sheetName == null) || (sheetName.length() == 0)) {
			sheetName = "Sheet%d";
		}

		this.fNumberFormatMode = prop.getProperty("NumberFormatMode", 0);
		if (this.fNumberFormatMode == 0) {
			this.checkCurrencyPrefixChars();
		}
		String fontName = prop.getProperty(getName(), "DefaultFontName",
				"\uff2d\uff33 \u30b4\u30b7\u30c3\u30af");
		if ((fontName == null) || (fontName.length() == 0)) {
			fontName = "\uff2d\uff33 \u30b4\u30b7\u30c3\u30af";
		}
		int fontSize = prop.getProperty("DefaultFontSize", 12);

		// Eight default offsets, each scaled by 256 and truncated, e.g. "0.13" gives 33; an entry
		// that is not a number is left at 0.
		final String[] propCellWidthOffsetKeys = new String[] { "0", "0.13",
				"0.25", "0.38", "0.5", "0.63", "0.75", "0.88" };
		String[] propCellWidthOffsetData = prop.getProperty(
				"CellWidthOffsetMap", propCellWidthOffsetKeys, ",");
		int[] cellWidthOffsetMap = new int[propCellWidthOffsetData.length];
		for (int i = 0; i < propCellWidthOffsetData.length; i++) {
			try {
				cellWidthOffsetMap[i] = (int) (Double
						.valueOf(propCellWidthOffsetData[i]) * 256);
			} catch (NumberFormatException ex) {
			}
		}
		int adjustCellWidth = prop.getProperty("AdjustCellWidth", 0);

		this.fBlankFieldOutputMode = prop.getProperty("BlankFieldOutputMode",
				1);

		final int lineOutputMode = prop.getProperty("LineOutputMode", 2);

		fResetSheetNo = prop.getProperty(getName(), "ResetSheetNo", false);

		boolean controlPageBreak = prop.getProperty(getName(),
				"ControlPageBreak", false);

		String defaultValue = "";
		String substitutionFont = prop.getProperty("SubstitutionFont",
				defaultValue);
		if ((substitutionFont != null) && (substitutionFont.length() > 0)) {
			loadSubstitutionFontName(substitutionFont);
		}
		this.fTextControl = prop.getProperty("TextControl", 0);

		boolean checkCellMergeRange = prop.getProperty("CheckCellMergeRange",
				true);

		this.fUseLinkFormBreak = prop.getProperty("UseLinkFormBreak", false);

		// Comout state is created here, so comout commands are accepted only after initPrinter.
		fComOutFieldAttr = new ArrayList<SVFCell>();
		fComOutCellOut = new HashMap<String, String>();

		this.decimalFormatSymbol = new DecimalFormatSymbols(this.getLocale());

		// The driver is created only after all properties are read, and every setting is pushed
		// into it; comout commands adjust it later.
		fDriver = new EXCELDriver(job);
		fDriver.setExcelFileFormat(excelFileFormat);
		fDriver.setInputXlsName(inputXlsName);
		fDriver.setMultiPagesOnOneSheet(this.fMultiPagesOnOnesheet);
		fDriver.setGridLines(gridLines);
		fDriver.setFitPage(fitPage);
		fDriver.setPaperTopMargin(topMargin);
		fDriver.setPaperLeftMargin(leftMargin);
		fDriver.setPaperRightMargin(rightMargin);
		fDriver.setPaperBottomMargin(bottomMargin);
		fDriver.setFitRowFontSize(fitRowFontSize);
		fDriver.setFitRowFontRatio(fitRowFontRatio);
		fDriver.setCreateSheetName(sheetName);
		fDriver.setUseExcelRecalculation(useExcelRecalculation);

		fDriver.setAutoSheetMake(fAutoSheetMake);
		fDriver.setAdjustGridWidth(adjustCellWidth);
		fDriver.setCellWidthOffsetMap(cellWidthOffsetMap);
		fDriver.setDefaultFontName(fontName);
		fDriver.setDefaultFontSize(fontSize);
		fDriver.setLineOutputMode(lineOutputMode);
		fDriver.setUsePageBreak(controlPageBreak);

		fDriver.setTextControl(this.fTextControl);
		fDriver.setCheckCellMergeRange(checkCellMergeRange);
	}

	@Override
	protected void formSetup() {
		this.fChangedForm = true;

		// Paper size comes from the main form's size and direction, in millimetres.
		final Size sizeNS = this.fForm.getPaperSize(this.fForm.getMainForm()
				.getSize(), this.fForm.getMainForm().getDir());

		double dGridWidth = Double.parseDouble(this.fForm.getEditorInfo()
				.getGridWidth());
		double dGridHeight = Double.parseDouble(this.fForm.getEditorInfo()
				.getGridHeight());

		// paper size is in millimetres, grid size per inch
		this.fPaperColumns = 1
				+ ((int) (sizeNS.getWidth() / 25.4
						* dGridWidth));
		this.fPaperRows = 1
				+ ((int) (sizeNS.getHeight() / 25.4
						* dGridHeight));

		// Cell size in dots, e.g. 400 dpi at 10 cells per inch gives 40 dots per cell.
		this.fPageColW = this.fResolution / dGridWidth;
		this.fPageColH = this.fResolution / dGridHeight;

		this.fPrintCnt = this.fForm.getMainForm().getPrintCnt();

		String gridHeight2 = this.fForm.getEditorInfo().getGridHeight2();

		// A second grid size ending in this suffix gives the cell size in dots directly and
		// overrides the computed value; the number before the suffix is parsed.
		if (gridHeight2.endsWith("ﾄﾞｯﾄ")) {
			this.fPageColH = Double.parseDouble(gridHeight2.substring(0,
					gridHeight2.indexOf("ﾄﾞｯﾄ")));
		}

		String gridWidth2 = this.fForm.getEditorInfo().getGridWidth2();
		if (gridWidth2.endsWith("ﾄﾞｯﾄ")) {
			this.fPageColW = Double.parseDouble(gridWidth2.substring(0, gridWidth2.indexOf("ﾄﾞｯﾄ")));
		}

		// In mode 2, a form that is the previous form's link form, or whose link form is the
		// previous form, continues on the current sheet because fChangedForm is cleared.
		if ((this.fMultiPagesOnOnesheet == 2) && (!this.fUseLinkFormBreak)) {
			if (fPreFormName.length() != 0) {
				if (this.fForm.getFormFileName().equals(this.fPreLinkFormName)
						|| this.fForm.getMainForm().getLinkForm().equals(
								this.fPreFormName)) {
					fChangedForm = false;
				}
			}
			this.fPreLinkFormName = this.fForm.getMainForm().getLinkForm();
			this.fPreFormName = this.fForm.getFormFileName();
		}
		// A fresh page grid sized to this form is handed to the driver for each form.
		final SVFPage work = new SVFPage(this.fPaperRows, this.fPaperColumns);
		work.setPaperLandscape(this.fForm.getMainForm().getDir() == 1);
		work.setPaperSize(this.fForm.getMainForm().getSize());
		work.setPageColW(this.fPageColW);
		work.setPageColH(this.fPageColH);
		work.setPrintPageCount(this.fPrintCnt);
		fDriver.setPageData(work);
		this.fFieldEditFormulaMap = new HashMap<String, String>();
	}

	@Override
	public void pageOutStart() {
		this.fPageNumber++;
		// In mode 2 an unchanged form does not advance the sheet counter, so its pages share one
		// sheet.
		if ((this.fMultiPagesOnOnesheet != 2) || (this.fChangedForm)) {
			fPageNumberForSheet++;
		}
		try {
			fDriver.startDoc();
			fDriver.checkComoutAPIForTuzuriPage();
		} catch (final IllegalArgumentException ex) {
			warningPrint(ex.getMessage());
		} catch (final Exception ex) {
			warningPrint(ex);
			this.setGlobalReturnCode(-4971);
		}

		return;
	}

	@Override
	protected void pageOut() {

		this.pageOutStart();

		// In template mode only field values and comout styles are written; boxes, lines, texts,
		// bitmaps and barcodes are skipped.
		if (fUseXLSTemplete) {
			this.drawFields();
			this.drawComout();

		} else {
			this.drawTexts();
			this.drawFields();
			this.drawBoxes();
			this.drawLines();
			this.drawBitmaps();
			this.drawBarcodes();
			// Runs after drawFields because it moves field cells that are already registered on
			// the page.
			if (fLineSuppressCellMerge) {
				setSuppressArea();
			}
		}

		this.pageOutEnd();
	}

	/**
	 * For each suppressed rectangle, merges its left column from the top row down to the row above
	 * the bottom; e.g. top row 4 and bottom row 8 end the merge at row 7.
	 */
	protected void setSuppressArea() {
		ArrayList suppressarea = this.getSuppressArea();
		if (suppressarea != null) {
			int col = 0, tpoint = 0, bpoint = 0, row = 0;
			for (RectPoint re : (ArrayList<RectPoint>) suppressarea) {
				col = this.getColumn(re.getLeft());
				bpoint = this.getRow(re.getBottom());
				tpoint = this.getRow(re.getTop());
				SVFCell data = fDriver.getPageData().getCellData(tpoint, col);
				if (data == null) {
					data = new SVFCell(tpoint, col);
					fDriver.getPageData().setCellData(tpoint, col, data);
				}
				// A top cell that already holds a field only has its merge extended.
				if (data.getFieldName() != null) {
					data.setCellMergeEndRow(bpoint - 1);
					continue;
				}
				// move the first field below the top into the top cell and merge down
				SVFCell nextData = null;
				// Otherwise the first field cell below within the rectangle is examined; if it is
				// a merge cell, its content moves up into the top cell, which then merges down
				// with vertical alignment 1.
				for (row = tpoint + 1; row < bpoint; row++) {
					nextData = fDriver.getPageData().getCellData(row, col);
					if ((nextData != null) && (nextData.getFieldName() != null)) {
						if (nextData.isCellMerge()) {
							nextData.setMergeFlag("OFF");
							data.setFont(nextData.getFont());
							data.setTextString(nextData.getTextString());
							data.setTextEndColumn(nextData.getTextEndColumn());
							data.setTextType(nextData.getTextType());
							data.setTextControl(nextData.getTextControl());
							data.setWidth(nextData.getWidth());
							data.setHeight(nextData.getHeight());
							data.setExcelFunction(nextData.getExcelFunction());
							data.setTextEditStyle(nextData.getTextEditStyle());
							data.setFieldName(nextData.getFieldName());
							data.setRecordNo(nextData.getRecordNo());
							data.setTextEditFormula(nextData
									.getTextEditFormula());
							data.setMergeFlag("ON");
							data
									.setVerticalAlignment(1);
							data.setCellMergeEndRow(bpoint - 1);
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void pageOutEnd() {
		try {
			if (this.fUseXLSTemplete) {
				fDriver.pageOutForTemplate();
			} else {

				try {
					// The sheet must exist before fDriver.pageOut; messages starting with
					// "Warning!!" are only printed, and other errors reach the outer catch.
					fDriver.createWorkSheet(fPageNumberForSheet,
							this.fChangedForm);
				} catch (final IllegalArgumentException ex) {
					final String msg = ex.getMessage();
					if ((msg != null) && (msg.startsWith("Warning!!"))) {
						warningPrint(ex.getMessage());
					} else {
						throw ex;
					}
				}
				this.fChangedForm = false;
				try {
					fDriver.pageOut();
				} catch (final IllegalArgumentException ex) {
					final String msg = ex.getMessage();
					if ((msg != null) && (msg.startsWith("Warning!!"))) {
						warningPrint(ex.getMessage());
					} else {
						throw ex;
					}
				}

				// E.g. with 10 pages per file, after pages 10 and 20 the workbook is written and
				// the spool file renamed with 1 and then 2.
				if ((this.fMaxPageForDivideFile != 0)
						&& (this.fPageNumber % this.fMaxPageForDivideFile == 0)) {
					fDriver.write();
					fDriver.renameSpoolFile(this.fPageNumber
							/ this.fMaxPageForDivideFile);
				}
			}

			// With a print count of 1, comout styles and cell addresses last for one page only, so
			// they must be given again for the next page.
			if (this.fPrintCnt == 1) {
				this.fComOutFieldAttr.clear();
				this.fComOutCellOut.clear();
			}

			fDriver.clearPageData();

		} catch (final Exception e) {
			warningPrint(e);
			this.setGlobalReturnCode(-4971);
		}
	}

	private void drawComout() {
		SVFCell data2;
		for (final Iterator itr = this.fComOutFieldAttr.iterator(); itr
				.hasNext();) {
			data2 = (SVFCell) itr.next();
			// With a print count of 1 every style applies; otherwise only those with sheet number
			// 0 or equal to the current page number. Note the column-then-row argument order.
			if (fPrintCnt == 1) {
				fDriver.registCellStyle(data2.getCol(), data2.getRow(), data2);
			} else {
				if ((data2.getTuzuriPageNo() == 0)
						|| (data2.getTuzuriPageNo() == this.fPageNumber)) {
					fDriver.registCellStyle(data2.getCol(), data2.getRow(),
							data2);
				}
			}
		}
	}

	@Override
	protected void drawBox(final BoxDataAccess data) {
		int left = this.getColumn(data.getStartX());
		int top = this.getRow(data.getStartY());
		int right = this.getColumn(data.getEndX());
		int bottom = this.getRow(data.getEndY());

		int width = data.getWidth();
		int lineStyle = data.getKind();

		int fillStyle = data.getPaint();
		int grayLevel = data.getGrayLevel();

		int box = data.getOutline();
		// Draws nothing when the box has neither an outline nor paint.
		if ((box == 0) && (fillStyle == 0)) {
			return;
		}
		PaletteColorRGBAccess color;

		// The outline is registered as four separate edges, in black when the box has no line
		// colour.
		if (box != 0) {
			color = data.getLineColor(this.fCurrentPage);
			if (color == null) {
				color = new PaletteColorRGB((byte) 0, (byte) 0, (byte) 0);
			}
			fDriver.registCellLine(left, top, left, bottom, width, lineStyle,
					color);
			fDriver.registCellLine(left, top, right, top, width, lineStyle,
					color);
			fDriver.registCellLine(right, top, right, bottom, width, lineStyle,
					color);
			fDriver.registCellLine(left, bottom, right, bottom, width,
					lineStyle, color);
		}

		int paintColorIndex = data.getPaintColorNo(this.fCurrentPage);
		// A missing paint colour number falls back to palette entry 0.
		if (paintColorIndex == -1) {
			paintColorIndex = 0;
		}
		if ((fillStyle != 0) && (paintColorIndex != -1)) {
			color = this.fForm.getPaletteColorRGB(paintColorIndex);
			int r = color.getRed();
			int g = color.getGreen();
			int b = color.getBlue();

			// lighten the paint colour towards white by the gray level
			if (grayLevel == 100) {
				r = 255;
				g = 255;
				b = 255;

			} else if (grayLevel > 0) {
				// E.g. red 0 at gray level 50 becomes 0 + 255 * 0.5 = 127.5, truncated to 127.
				r = (int) (r + ((1.00D * (255 - r)) * (grayLevel / 100.00D)));
				g = (int) (g + ((1.00D * (255 - g)) * (grayLevel / 100.00D)));
				b = (int) (b + ((1.00D * (255 - b)) * (grayLevel / 100.00D)));
			}
			r = (int) (1.00D * r);
			g = (int) (1.00D * g);
			b = (int) (1.00D * b);
			fDriver.registCellColor(left, top, right, bottom, fillStyle,
					new PaletteColorRGB((byte) r, (byte) g, (byte) b));
		}
	}

	@Override
	protected void drawLine(final LineDataAccess data) {
		// Line coordinates are requested at the driver resolution so that they match the cell size
		// in dots.
		int resolution = this.getResolution();

		int left = this.getColumn(data.getStartX(resolution));
		int top = this.getRow(data.getStartY(resolution));

		int right = this.getColumn(data.getEndX(resolution));
		int bottom = this.getRow(data.getEndY(resolution));

		int width = data.getWidth(resolution);

		int lineStyle = data.getKind();

		PaletteColorRGBAccess color = data.getColor(this.fCurrentPage);
		if (color == null) {
			color = new PaletteColorRGB((byte) 0, (byte) 0, (byte) 0);
		}

		fDriver.registCellLine(left, top, right, bottom, width, lineStyle,
				color);
	}

	@Override
	protected void drawField(final TextFieldAccess data,
			int currentRecordNumber) {
		TextDataAccess text = data.getTextData(currentRecordNumber,
				this.fCurrentPage, this.fResolution);
		this.fFieldEditStyle = data.getEditStyle(currentRecordNumber);
		this.fFieldType = data.getType(currentRecordNumber);
		this.fFieldFieldName = data.getFieldName();
		// Repeated fields (RpCnt not 0) record the current record number; others keep their own
		// record number.
		if (data.getRpCnt() != 0) {
			this.fFieldRecordNumber = currentRecordNumber;
		} else {
			this.fFieldRecordNumber = data.getRecordNumber();
		}
		this.fFieldComment = data.getComment();
		this.fFieldPosX = data.getPosX(currentRecordNumber);
		this.fFieldEditFormula = data.getEditFormula(currentRecordNumber);

		this.fFieldCount = data.getKeta(currentRecordNumber);
		this.fFieldPitchDot = data.getPitchDot(currentRecordNumber);
		this.fFieldUnderLineInfo = data.getUnderlineInfo();
		// The values stored above stay set until drawVariablePitchText clears them.
		this.drawField(text);
	}

	@Override
	protected void drawVariablePitchText(final TextDataAccess data) {
		String dataString = data.getDataString();
		int posX = data.getPosX();
		int posY = data.getPosY();
		int dir = data.getDir();
		PaletteColorRGBAccess color = data.getColor(this.fCurrentPage);
		int bold = data.getBold();
		int italic = data.getItalic();

		// Text at brightness 100 is written in white.
		if (data.getBright() == 100) {
			color = new PaletteColorRGB((byte) 255, (byte) 255,
					(byte) 255);
		}

		SVFCell data2 = null;
		int column, column2, row;
		String address = "";

		column = 0;
		column2 = 0;
		row = 0;

		if (this.fUseXLSTemplete) {
			// The address is taken from an XSCC mapping first, then from the field name or the
			// comment, depending on CellNameSelect.
			address = this.fComOutCellOut.get(this.fFieldFieldName);
			if ((address == null) || (address.length() == 0)) {
				if (this.fCellNameSelect == 0) {
					address = this.fFieldFieldName;
				} else {
					address = this.fFieldComment;
				}
			}
			// Only letters followed by digits, e.g. "B12", are accepted as an address.
			if ((address.length() == 0) || !checkRowColumn(address)) {
				if (this.fCellNameSelect == 0) {
					warningPrint("Warning!!: Field [" + this.fFieldFieldName
							+ "] is invalid.");
				} else {
					warningPrint("Warning!!: Field [" + this.fFieldFieldName
							+ "], Comment [" + address + "] is invalid.");
				}
			} else {
				address = address.toUpperCase();
				row = getRow(address);
				column = getColumn(address);

				// A true result from the driver's location check rejects the cell with the same
				// warning as an invalid address.
				if (fDriver.checkCellLocation(row, column)) {

					if (this.fCellNameSelect == 0) {
						warningPrint("Warning!!: Field ["
								+ this.fFieldFieldName + "] is invalid.");
					} else {
						warningPrint("Warning!!: Field ["
								+ this.fFieldFieldName + "], Comment ["
								+ address + "] is invalid.");
					}
				} else {

					data2 = new SVFCell(row, column);

					// Text is trimmed unless TrimControl is on and the edit style is 0.
					if ((!this.fTrimControl) || (this.fFieldEditStyle != 0)) {
						dataString = dataString.trim();
					}
					data2.setTextString(dataString);
					data2.setTextType(this.fFieldType);

					// The font stays null unless bold, italic or a colour applies, and black
					// counts as a colour only with BlackColorSetMode.
					if (this.fComoutMode == 0) {
						SVFFont font = null;

						if (bold == 1) {
							if (font == null) {
								font = new SVFFont();
							}
							font.setBold(true);
						}
						if (italic == 1) {
							if (font == null) {
								font = new SVFFont();
							}
							font.setItalic(true);
						}

						if ((color != null)
								&& ((color.getRed() != 0) || (color.getGreen() != 0)
								|| (color.getBlue() != 0)
								|| (this.fBlackColorSetMode))) {
							if (font == null) {
								font = new SVFFont();
							}
							font.setColor(color);
						}
						data2.setFont(font);
					}
				}
			}
		} else {

			// Edit styles 3 and 4 place the field by its own X position instead of the text's.
			if ((this.fFieldEditStyle == 3) || (this.fFieldEditStyle == 4)) {
				posX = this.fFieldPosX;
			}

			column = this.getColumn(posX);
			row = this.getRow(posY);
			int left = 0;
			// End position: the text end when the character count is 0, otherwise the start plus
			// count character widths plus count-1 pitches; e.g. 100 + 5*40 + 4*2 = 308 dots, which
			// is column 7 at 40 dots per cell.
			if (this.fFieldCount == 0) {
				left = data.getEndPos(this.fResolution);
			} else {
				left = posX
						+ (this.fFieldCount * UnitConverter.pointToDpi(data
								.getPoint(), this.fResolution, 0))
						+ (this.fFieldPitchDot * (this.fFieldCount - 1));
			}
			column2 = this.getColumn2(left);

			// The end column is never before the start column.
			if (column > column2) {
				column2 = column;
			}

			// Only horizontal text (dir 0) that starts inside the paper grid becomes a cell.
			if ((dir == 0) && (column < this.fPaperColumns)
					&& (row < this.fPaperRows)) {
				data2 = new SVFCell(row, column);
				data2.setMergeFlag(this.fCellMerge ? "ON" : "OFF");
				data2.setVerticalAlignment(this.fVerticalAlignment);

				if ((!this.fTrimControl) || (this.fFieldEditStyle != 0)) {
					// Edit style 5 strips only leading whitespace, so trailing spaces survive.
					if (fFieldEditStyle == 5) {
						dataString = dataString.replaceAll("^\\s+", "");
					} else {
						dataString = dataString.trim();
					}
				}

				SVFFont font = new SVFFont();
				font.setBold(bold == 1);
				if ((color != null)
						&& ((color.getRed() != 0) || (color.getGreen() != 0) || (color
								.getBlue() != 0))) {
					font.setColor(color);
				}
				font.setItalic(italic == 1);
				String realFontName = "";
				// HanZen 0 selects the font name from getHanFontName instead of getFontName.
				if (data.getHanZen() == 0) {
					realFontName = data.getHanFontName();
				} else {
					realFontName = data.getFontName();
				}

				String realFontAsSubstitution = getSubstitutionFont(realFontName);
				if (realFontAsSubstitution != null) {
					if (isDebugMode()) {
						debugPrint("[" + realFontName
								+ "] replaced real font name by ["
								+ realFontAsSubstitution + "]");
					}
					realFontName = realFontAsSubstitution;
				}
				font.setName(realFontName);
				font.setSize(data.getPoint());
				// FONTSIZE= in the comment is honoured only when TextControl is not 0 and is
				// multiplied by 10, e.g. "FONTSIZE=9" gives 90; TEXTCONTROL= is read only when
				// FONTSIZE= is present.
				if ((this.fTextControl != 0) && (fFieldComment != null)
						&& (fFieldComment.length() > 0)) {
					String sizeS = "";
					sizeS = getTokenStringAfterData(fFieldComment, "FONTSIZE=",
							true).trim();
					if (sizeS.length() != 0) {
						int idx = sizeS.indexOf(' ');
						if (idx != -1) {
							sizeS = sizeS.substring(0, idx);
						}
						font.setSize(Double.parseDouble(sizeS) * 10);
						int textControl = this.fTextControl;

						sizeS = getTokenStringAfterData(fFieldComment,
								"TEXTCONTROL=", true).trim();
						if (sizeS.length() != 0) {
							idx = sizeS.indexOf(' ');
							if (idx != -1) {
								sizeS = sizeS.substring(0, idx);
							}
							textControl = Integer.parseInt(sizeS);
						}
						data2.setTextControl(textControl);
					}
				}
				// Each comment key takes its value up to the first space after it.
				if ((fFieldComment != null) && (fFieldComment.length() > 0)) {
					String s = "";
					s = getTokenStringAfterData(fFieldComment, "CELLWIDTH=",
							true).trim();
					if (s.length() != 0) {
						int idx = s.indexOf(' ');
						if (idx != -1) {
							s = s.substring(0, idx);
						}
						data2.setWidth(Double.parseDouble(s));
					}
					s = getTokenStringAfterData(fFieldComment, "CELLHEIGHT=",
							true).trim();
					if (s.length() != 0) {
						int idx = s.indexOf(' ');
						if (idx != -1) {
							s = s.substring(0, idx);
						}
						data2.setHeight(Float.parseFloat(s));
					}
					s = "";
					s = getTokenStringAfterData(fFieldComment, "CELLMERGE=",
							true).trim();
					if (s.length() != 0) {
						int idx = s.indexOf(' ');
						if (idx != -1) {
							s = s.substring(0, idx);
						}
						data2.setMergeFlag(s);
					}
					s = "";
					s = getTokenStringAfterData(fFieldComment, "MERGERANGE=",
							true).trim();
					if (s.length() != 0) {
						int idx = s.indexOf(' ');
						if (idx != -1) {
							s = s.substring(0, idx);
						}
						// MERGERANGE=columns,rows counts the start cell; e.g. "3,2" at row 5,
						// column 2 ends at column 4 and row 6.
						StringTokenizer st = new StringTokenizer(s, ",");
						if (st.countTokens() == 2) {
							column2 = column
									+ Integer.parseInt(st.nextToken().trim())
									- 1;
							data2.setCellMergeEndRow(row
									+ Integer.parseInt(st.nextToken().trim())
									- 1);
						}
					}
					s = "";
					// FUNCTION= takes the whole rest of the comment, spaces included.
					s = getTokenStringAfterData(fFieldComment, "FUNCTION=", true)
							.trim();
					if ((s.length() != 0) && (s.length() > 0)) {
						data2.setExcelFunction(s.trim());
					}
				}
				data2.setTextString(dataString);
				data2.setFont(font);
				data2.setTextEndColumn(column2);
				data2.setTextEditStyle(this.fFieldEditStyle);
				data2.setTextType(this.fFieldType);
				data2.setFieldName(this.fFieldFieldName);
				data2.setRecordNo(this.fFieldRecordNumber);

				boolean numeric_flag = false;

				// A numeric string with field type 0 gets text format "@"; without an edit formula
				// it keeps its text; only a non-zero type with a formula is converted to a number.
				if (ExcelUtility.isNumber(dataString.trim())) {
					if ((this.fFieldType == 0)
							|| (this.fFieldEditFormula == null)
							|| (this.fFieldEditFormula.length() <= 0)) {
						if (this.fFieldType == 0) {
							data2.setTextEditFormula("@");
						}
					} else {
						numeric_flag = true;
					}

				} else {
					// Non-numeric text with a formula is converted in mode 0 and forced to text in
					// mode 1; type 0 is always text.
					if ((this.fNumberFormatMode == 0) && (this.fFieldType != 0)
							&& (this.fFieldEditFormula != null)
							&& (this.fFieldEditFormula.length() > 0)) {
						numeric_flag = true;

					} else if ((this.fNumberFormatMode == 1)
							&& (this.fFieldType != 0)
							&& (this.fFieldEditFormula != null)
							&& (this.fFieldEditFormula.length() > 0)) {
						data2.setTextEditFormula("@");

					} else if (this.fFieldType == 0) {
						data2.setTextEditFormula("@");
					}
				}

				String editFormula = "";

				if (numeric_flag) {
					// The format is derived once per field name and reused until the next
					// formSetup.
					editFormula = this.fFieldEditFormulaMap
							.get(this.fFieldFieldName);

					if (editFormula == null) {
						editFormula = this
								.getFormulaString(this.fFieldEditFormula);
						this.fFieldEditFormulaMap.put(this.fFieldFieldName,
								editFormula);
					}

					// An edit formula that yields no format leaves the cell text unchanged.
					if (editFormula.length() > 0) {
						data2.setTextEditFormula(editFormula);
						data2
								.setTextString(this
										.getNumericData(dataString));
					}
				}

				if ((this.fBlankFieldOutputMode == 1)
						&& (dataString.length() == 0)) {
					data2 = null;
				}

				// A cell with a function loses the "@" text format.
				if ((data2 != null) && (data2.getExcelFunction() != null)) {
					if ("@".equals(data2.getTextEditFormula())) {
						data2.setTextEditFormula(null);
					}
				}


			}
		}

		// Underline information is applied only when the text is not empty.
		if (data2 != null) {
			if (this.fFieldUnderLineInfo != null) {
				if (dataString.length() > 0) {
					this.setUnderLineInfo(data2);
				}
			}
		}

		try {
			if (data2 != null) {
				// A cell outside the sheet becomes a warning; in grid mode the address shown is
				// empty.
				fDriver.registCellString(row, column, data2);
			}
		} catch (final ArrayIndexOutOfBoundsException ex) {
			warningPrint("Warning!!: Field " + this.fFieldFieldName + "["
					+ address + "] is out of bounds.");
		} catch (final IllegalArgumentException ex) {
			warningPrint(ex.getMessage());
		}

		// Clears the per-field state so that values from this field cannot leak into the next
		// text.
		this.fFieldEditStyle = 0;
		this.fFieldType = 0;
		this.fFieldPosX = 0;
		this.fFieldEditFormula = "";
		this.fFieldCount = 0;
		this.fFieldPitchDot = 0;
		this.fFieldComment = "";
		this.fFieldRecordNumber = -1;
		this.fFieldFieldName = "";
		this.fFieldUnderLineInfo = null;
	}

	private void setUnderLineInfo(SVFCell data) {
		// per character: underline kind, plus UNDERLINE_KIND_STRIKEOUT when struck out
		int[] underlinekind = null;
		RichTextInfo rt = null;
		UnderlineInfo ulinfo;
		for (int cnt = 0; cnt < this.fFieldUnderLineInfo.size(); cnt++) {
			ulinfo = this.fFieldUnderLineInfo.get(cnt);
			// Partial entries carry a kind per character; a strike-out adds 6 to the underline,
			// e.g. kind 1 then a strike-out gives 7, and a later kind 2 gives 8.
			if (ulinfo.partial) {
				if (underlinekind == null) {
					underlinekind = new int[ulinfo.kind.length];
				}
				for (int j = 0; j < ulinfo.kind.length; j++) {
					if (ulinfo.kind[j] != 0) {
						if (underlinekind[j] < UNDERLINE_KIND_STRIKEOUT) {
							if (ulinfo.kind[j] == UNDERLINE_KIND_STRIKEOUT) {
								underlinekind[j] += ulinfo.kind[j];
							} else {
								underlinekind[j] = ulinfo.kind[j];
							}
						} else {
							if (ulinfo.kind[j] != UNDERLINE_KIND_STRIKEOUT) {
								underlinekind[j] = UNDERLINE_KIND_STRIKEOUT + ulinfo.kind[j];
							}
						}
					}
				}

			} else {
				// Whole-field entries give strike-out if any entry is a strike-out and the
				// underline of the last entry that is not.
				if (rt == null) {
					rt = new RichTextInfo();
				}
				if (rt.strikeOut == false) {
					rt.strikeOut = ulinfo.kind[0] == UNDERLINE_KIND_STRIKEOUT;
				}
				if (ulinfo.kind[0] != UNDERLINE_KIND_STRIKEOUT) {
					rt.underLineStyle = ulinfo.kind[0];
				}
				rt.partial = false;
			}
		}

		// Whole-field underline and strike-out go on the cell's font, which is created if missing.
		if (rt != null) {
			if (data.getFont() == null) {
				data.setFont(new SVFFont());
			}
			data.getFont().setStrikeOut(rt.strikeOut);
			data.getFont().setUnderlineStyle(ExcelUtility.getUnderLineKind(rt.underLineStyle, rt.partial));
		}

		if (underlinekind != null) {
			List<RichTextInfo> richtextinfo = new java.util.ArrayList<RichTextInfo>();
			int start = 0;
			rt = new RichTextInfo();
			rt.startIndex = start;
			rt.lineKind = underlinekind[0];
			rt.strikeOut = (underlinekind[0] / UNDERLINE_KIND_STRIKEOUT) == 1;
			rt.underLineStyle = underlinekind[0] % UNDERLINE_KIND_STRIKEOUT;
			rt.partial = true;
			// Groups consecutive characters with the same combined kind into runs; e.g. [1,1,7,0]
			// gives 0-1 underline, 2 underline with strike-out, and 3 none.
			for (int cnt = 1; cnt < underlinekind.length; cnt++) {
				if (rt.lineKind != underlinekind[cnt]) {
					rt.endIndex = cnt - 1;
					richtextinfo.add(rt);
					rt = new RichTextInfo();
					rt.partial = true;
					rt.startIndex = cnt;
					rt.lineKind = underlinekind[cnt];
					rt.strikeOut = (underlinekind[cnt] / UNDERLINE_KIND_STRIKEOUT) == 1;
					rt.underLineStyle = underlinekind[cnt] % UNDERLINE_KIND_STRIKEOUT;
				}
			}
			rt.endIndex = underlinekind.length - 1;
			richtextinfo.add(rt);

			data.setUnderLineInfo(richtextinfo);
		}
	}

	/**
	 * The first character of Fclib.CurrencyPrefixChars replaces currency_1 and the second replaces
	 * currency_2; further characters are ignored, and an empty value keeps the defaults.
	 */
	private void checkCurrencyPrefixChars() {
		String prefixChars = super.getMainProperties().getProperty(
				"Fclib.CurrencyPrefixChars", "").trim();

		for (int i = 0, iCount = prefixChars.length(); i < iCount; i++) {
			if (i == 0) {
				EXCEL.currency_1 = String.valueOf(prefixChars.charAt(i));
			}
			if (i == 1) {
				EXCEL.currency_2 = String.valueOf(prefixChars.charAt(i));
			}
		}
	}

	@Override
	protected void drawBitmap(final BmpDataAccess data) {
		String name = super.getSearchPath(data.getName());
		// An image whose search path resolves to an empty string is skipped.
		if (name.equals("")) {
			return;
		}

		try {
			int rop = data.getColorNo(this.fCurrentPage);
			// A monochrome bitmap with a colour number is recoloured into a temporary file; every
			// other image is registered from its own file.
			if ((rop != -1)) {
				if (new ImageManager(name).isBITMAP()) {
					BitmapImage bmpImg = data.getBitmapImage(
							this.fResolution, name);
					if (bmpImg.getBitCount() == 1) {
						drawBitmapImage(data.getPosX(), data.getPosY(), rop,
								this.fResolution, bmpImg);
						return;
					}
				}
			}
			fDriver.registImage(name, data.getPosX(), data.getPosY(), data
					.getWidth(), data.getHeight(), false);

		} catch (IOException ex) {
			warningPrint(ex);
			this.setGlobalReturnCode(-31);
		} catch (Exception ex) {
			warningPrint(ex);
			this.setGlobalReturnCode(-4971);
		}
	}

	@Override
	protected void drawMonochromeImage(int x, int y, int rop, int dpi,
			int width, int height, byte[] bitmap) {
	}

	@Override
	protected void drawBitmapImage(int x, int y, int rop, int dpi,
			BitmapImage bmpImg) {

		// Only 1-bit images are written; other bit depths register nothing.
		if (bmpImg.getBitCount() == 1) {
			int width = bmpImg.getWidth();
			int height = bmpImg.getHeight();
			byte[] bitmap = bmpImg.getImageBits(true, true, false);

			try {
				File work = TemporaryFile.createTempFile("svf_excel_", ".bmp");
				createBitmapImage(work, x, y, width, height, rop, dpi, bitmap);
				// The true flag marks the image as coming from a generated temporary file.
				fDriver.registImage(work.getPath(), x, y, width, height, true);
			} catch (IOException ex) {
				warningPrint(ex);
				this.setGlobalReturnCode(-31);
			}
		}
	}


	@Override
	public void quitPrinter() {

	}

	protected void createBitmapImage(final File file, final int x,
			final int y, final int width, final int height, final int rop,
			final int dpi, final byte[] bitmap) throws IOException {
		int bitsPerPixel = 1;
		int numberOfColors = (int) Math.pow(2, bitsPerPixel);

		RGBQuad colorMapItem[] = new RGBQuad[numberOfColors];

		int blue, green, red;

		// Palette entry 0 is white and entry 1 is black, or the palette colour given by rop.
		colorMapItem[0] = new RGBQuad((byte) 0xFF, (byte) 0xFF, (byte) 0xFF);
		colorMapItem[1] = new RGBQuad((byte) 0x00, (byte) 0x00, (byte) 0x00);
		if (rop != -1) {
			PaletteColorRGBAccess color = this.fForm.getPaletteColorRGB(rop);
			red = color.getRed();
			green = color.getGreen();
			blue = color.getBlue();

			colorMapItem[1] = new RGBQuad((byte) blue, (byte) green,
					(byte) red);
		}

		// file header (14) + info header (40) + palette
		final int bmSize = 14 + 40 + (numberOfColors * 4) + bitmap.length;
		final int bmDataOffset = 14 + 40 + (numberOfColors * 4);

		final LittleEndianDataOutputStream bmOut = new LittleEndianDataOutputStream(
				new BufferedOutputStream(new java.io.FileOutputStream(file)));
		try {
			bmOut.write(new byte[] { 'B', 'M' });

			bmOut.writeInt(bmSize);

			// Layout of the standard BMP headers: two reserved shorts, the data offset, a 40-byte
			// info header with width, height, 1 plane and 1 bit per pixel, and the remaining
			// header fields written as 0.
			bmOut.writeShort(0);
			bmOut.writeShort(0);

			bmOut.writeInt(bmDataOffset);

			bmOut.writeInt(40);

			bmOut.writeInt(width);

			bmOut.writeInt(height);

			bmOut.writeShort(1);

			bmOut.writeShort(1);

			bmOut.writeInt(0);

			bmOut.writeInt(0);

			bmOut.writeInt(0);

			bmOut.writeInt(0);

			bmOut.writeInt(0);

			bmOut.writeInt(0);

			for (int i = 0; i < numberOfColors; i++) {
				RGBQuad e = colorMapItem[i];
				byte sBlue = (byte) (e.getBlue());
				byte sGreen = (byte) (e.getGreen());
				byte sRed = (byte) (e.getRed());
				byte sRsvd = (byte) 0;
				bmOut.write(new byte[] { sBlue, sGreen, sRed, sRsvd });
			}

			bmOut.write(bitmap);

		} finally {
			try {
				bmOut.close();
			} catch (final IOException e) {
			}
		}

	}

	/**
	 * Returns the substitute of the first pair whose real name matches exactly, or null when none
	 * matches or no list was loaded.
	 */
	private String getSubstitutionFont(String fontname) {
		String substitutionFontName = null;
		if (fSubstitutionFont != null) {
			Iterator<String[]> it = fSubstitutionFont.listIterator(0);
			while (it.hasNext()) {
				String[] font = it.next();
				if (font[0].equals(fontname)) {
					substitutionFontName = font[1];
					break;
				}
			}
		}

		return substitutionFontName;
	}

	// parses entries of the form [realFont,substituteFont]
	private void loadSubstitutionFontName(String fontnames) {
		// Reads entries such as "[A,B][C,D]"; an unclosed '[' stops parsing, and parse exceptions
		// only go to debug output.
		fSubstitutionFont = new LinkedList<String[]>();
		String strRealFont = null;
		String strSubstFont = null;
		int nIndex = 0;
		int nStartIndex = 0;
		int nEndIndex = 0;

		try {
			CSVTokenizer stToken = null;
			String strTemp = null;
			int counttokens = 0;

			for (nIndex = 0; nIndex < fontnames.length(); nIndex++) {
				if (fontnames.charAt(nIndex) == '[') {
					nStartIndex = nIndex;
					for (; nIndex < fontnames.length(); nIndex++) {
						if (fontnames.charAt(nIndex) == ']') {
							nEndIndex = nIndex;
							break;
						}
					}
					if (nIndex >= fontnames.length()) {
						break;
					}
					strTemp = fontnames.substring(nStartIndex + 1, nEndIndex);

					stToken = new CSVTokenizer(strTemp);
					counttokens = stToken.countTokens();

					for (int i = 0; i < counttokens; i++) {
						strTemp = stToken.nextToken();
						switch (i) {
						case 0:
							strRealFont = strTemp;
							break;
						case 1:
							strSubstFont = strTemp;
							break;
						default:
							break;
						}
					}
					fSubstitutionFont.add(new String[] { strRealFont,
							strSubstFont });
				}
			}
		} catch (Exception e) {
			debugPrint(e);
		}
	}

	private int getColumn(double x) {
		// Rounds to the nearest cell: x = 60 with 40-dot cells gives (60 + 20) / 40 = 2.
		return (int) ((x + (this.fPageColW / 2)) / this.fPageColW);
	}

	private int getRow(double y) {
		return (int) ((y + (this.fPageColH / 2)) / this.fPageColH);
	}

	private int getColumn2(double x) {
		// Truncates with a 0.1 tolerance, so an end at 7.7 cells falls in column 7.
		return (int) (0.1 + (x / this.fPageColW));
	}

	/**
	 * Parses the digits after the letters as a 1-based row, so "B3" gives 2; an address without
	 * digits throws NumberFormatException.
	 */
	public static int getRow(String inArg) {
		final int length = inArg.length();
		int num = 0;
		for (; num < length; ++num) {
			if (Character.isDigit(inArg.charAt(num)) == true) {
				break;
			}
		}
		try {
			return Integer.parseInt(inArg.substring(num)) - 1;
		} catch (NumberFormatException e) {
			throw new NumberFormatException(inArg + " is invalid cell!");
		}
	}

	// converts the column letters of a cell address (A, B, ..., AA) to a zero-based index
	private static int getColumn(String inArg) {
		final int length = inArg.length();
		int num = 0;
		int ctr = 0;
		for (; ctr < length; ++ctr) {
			if (Character.isDigit(inArg.charAt(ctr)) == true) {
				break;
			}
		}
		String rowStr = inArg.substring(0, ctr);
		int tmp;
		int rtn = 0;
		ctr = 0;
		for (num = rowStr.length() - 1; num > -1; --num) {
			char c = rowStr.charAt(num);
			tmp = (int) Math.pow(26, ctr);
			// getNumericValue gives 10 for 'A', so letters count 1 to 26 in base 26; "B" gives 1
			// and "AA" gives 27 - 1 = 26.
			rtn += (Character.getNumericValue(c) - 9) * tmp;
			++ctr;
		}
		if (rtn < 0) {
			throw new NumberFormatException(inArg + " is invalid cell!");
		}
		return rtn - 1;
	}

	/**
	 * Case-insensitive; returns the text between the first start token and the first end token, or
	 * data itself (ignoreFlag false) or "" (true) when they are missing, adjacent or out of order.
	 */
	private static String getTokenAndTokenStringData(String data,
			String startToken, String endToken, boolean ignoreFlag) {
		String rtnstr = "";
		if (!ignoreFlag) {
			rtnstr = data;
		}
		try {
			int location1 = data.toUpperCase().indexOf(
					startToken.toUpperCase());
			int location2 = -1;
			if (location1 != -1) {
				location2 = data.toUpperCase().indexOf(
						endToken.toUpperCase());
				if (location2 != -1) {
					if (location1 + startToken.length() < location2) {
						rtnstr = data
								.substring(location1 + startToken.length(),
										location2);
					}

				}
			}
		} catch (Exception e) {
		}
		return rtnstr;
	}

	/**
	 * Returns the text after the first case-insensitive match; with nothing after the match, or no
	 * match, it returns "" or data depending on ignoreFlag.
	 */
	private static String getTokenStringAfterData(String data, String byString,
			boolean ignoreFlag) {
		String rtnstr = "";
		if (!ignoreFlag) {
			rtnstr = data;
		}
		try {
			int location = data.toUpperCase().indexOf(byString.toUpperCase());
			if (location != -1) {
				if (data.length() > location + byString.length()) {
					rtnstr = data.substring(location + byString.length());
				}
			}
		} catch (Exception e) {
		}
		return rtnstr;
	}

	/**
	 * Returns the text before the first match; a match at index 0 or no match gives "" or data
	 * depending on ignoreFlag, so e.g. "2 X" cut at " " gives "2".
	 */
	private static String getTokenStringBeforeData(String data,
			String byString, boolean ignoreFlag) {
		String rtnstr = "";
		if (!ignoreFlag) {
			rtnstr = data;
		}
		try {
			int location = data.toUpperCase().indexOf(byString.toUpperCase());
			if (location != -1) {
				if (0 < location) {
					rtnstr = data.substring(0, location);
				}
			}
		} catch (Exception e) {
		}
		return rtnstr;
	}

	/**
	 * True only for one or more letters followed by one or more digits: "B12" passes, while "12B",
	 * "B" and "B1C" fail.
	 */
	private static boolean checkRowColumn(final String inArg) {
		boolean flg = true;
		int inflg = 0;
		int i = 0;
		for (; i < inArg.length(); ++i) {
			char c = inArg.charAt(i);
			if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {
				if (inflg == 2) {
					break;
				}
				inflg = 1;
			} else if ((c >= '0') && (c <= '9')) {
				if (inflg == 0) {
					break;
				}
				inflg = 2;
			} else {
				break;
			}
		}
		if ((i != inArg.length()) || (inflg != 2)) {
			flg = false;
		}
		return flg;
	}

	/**
	 * Takes the last quoted string inside FORMAT( or FORMAT2( of the uppercased formula and maps Z
	 * to #, 9 to 0 and the locale separators; e.g. FORMAT(X,"ZZ,ZZ9") gives "##,##0;-##,##0".
	 */
	private String getFormulaString(String format) {
		if ((format == null) || (format.length() == 0)) {
			return "";
		}
		format = format.toUpperCase();

		int startIndex = format.indexOf("FORMAT(");
		if (startIndex == -1) {
			startIndex = format.indexOf("FORMAT2(");
			if (startIndex == -1) {
				return "";
			}
		}

		String tmp = format.substring(startIndex);
		int len = tmp.length();
		int nest = 0;
		int i = 0;
		char c;
		// Stops at the parenthesis that closes the FORMAT call, so quoted text in nested calls is
		// included but later text is not.
		for (i = 0; i < len; ++i) {
			c = tmp.charAt(i);
			if (c == '(') {
				++nest;
			} else if (c == ')') {
				if (nest == 1) {
					break;
				} else {
					--nest;
				}
			}
		}

		tmp = tmp.substring(0, i);
		String subItem = "";
		int idx = tmp.lastIndexOf("\"");
		if (idx != -1) {
			int idx2 = tmp.lastIndexOf("\"", idx - 1);
			if (idx2 != -1) {
				subItem = tmp.substring((idx2 + 1), idx);
			}
		}
		if (subItem.trim().length() == 0) {
			return "";
		}

		tmp = subItem;

		StringBuilder sb = new StringBuilder();
		len = tmp.length();

		String tempstr = "";
		String plusstr = "";

		for (i = 0; i < len; ++i) {
			c = tmp.charAt(i);
			if (c == 'Z') {
				sb.append('#');
			} else if (c == '9') {
				sb.append('0');
			} else if (c == decimalFormatSymbol.getDecimalSeparator()) {
				sb.append('.');
			} else if (c == decimalFormatSymbol.getGroupingSeparator()) {
				sb.append(',');
			} else {
				sb.append(c);
			}
		}

		tmp = sb.toString();
		sb = new StringBuilder();

		// Excel number format: positive;negative
		tempstr = tmp.substring(0, 1);
		plusstr = tmp.substring(tmp.length() - 1, tmp.length());
		// A currency prefix puts the sign after the symbol, e.g. "$##0;$-##0"; a leading ▲ or △
		// shows the negative side with the mark and the positive side without it.
		if (tempstr.equals(EXCEL.currency_1)
				|| tempstr.equals(EXCEL.currency_2)) {
			if (tempstr.equals("\\")) {
				sb.append(tmp).append(";").append("\\").append(tempstr).append(
						"-").append(tmp.substring(2));
			} else {
				sb.append(tmp).append(";").append(tempstr).append("-").append(
						tmp.substring(1));
			}
		} else if (tempstr.equals("▲")) {
			tempstr = tmp.substring(1);
			sb.append(tempstr).append(";").append(tmp);
		} else if (tempstr.equals("△")) {
			tempstr = tmp.substring(1);
			sb.append(tempstr).append(";").append(tmp);
		} else if (plusstr.equals("%")) {
			sb.append(tmp).append(";").append("-").append(tmp);
		} else {
			sb.append(tmp).append(";").append("-").append(tmp);
		}

		return sb.toString();
	}

	/**
	 * Keeps digits, '-' and the decimal separator, turns ▲ and △ into '-', and drops everything
	 * else; with '%', "12.5%" becomes "0.125", and a result that cannot be parsed gives "0".
	 */
	private String getNumericData(final String inArg) {
		int i;
		char c;
		int iPercent = 0;
		if (inArg.indexOf("%") != -1) {
			iPercent = 1;
		}

		StringBuilder sb = new StringBuilder();
		String strBuf = "0";
		int strLen = inArg.length();
		for (i = 0; i < strLen; ++i) {
			c = inArg.charAt(i);
			if (((c >= '0') && (c <= '9')) || (c == '-')) {
				sb.append(c);
			} else if (c == decimalFormatSymbol.getDecimalSeparator()) {
				sb.append('.');
			} else if ((c == '▲') || (c == '△')) {
				sb.append('-');
			}
		}
		if (iPercent != 0) {
			try {
				strBuf = String.valueOf((Double.parseDouble(sb.toString()) / 100.00D));
			} catch (NumberFormatException ex) {
			}
		} else {
			strBuf = sb.toString();
		}
		return strBuf;
	}
}
