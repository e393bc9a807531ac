/*
 * Turns each report page into CSV data instead of drawing it, by collecting its boxes, lines,
 * fixed texts and field texts in a CSVDriver. initPrinter reads every setting from
 * DriverProperties and creates that CSVDriver, so it must run before any page. pageOut registers
 * the items through the drawing callbacks, has the CSVDriver turn boxes into lines and join them,
 * then writes the page through outputToCSVFile. Items are kept only when they lie inside the paper
 * bounds computed in pageOutStart. The delimiter and quoting settings are shared fields that
 * registerText applies to every string.
 */
package jp.co.cybelio.vfreport;

public class CSV extends VfrPrintDriver {
	public String getName() {
		return "CSV";
	}

	public int getResolution() {
		return fResolution;
	}

	private void setResolution(int resolution) {
		this.fResolution = resolution;
	}

	public static final String cvsid = "$Revision: 5.1 $";

	public String getVersion() {
		return "$Revision: 5.1 $";
	}

	/**
	 * When the first attribute is "CSVF" and there are at least four attributes, the last two are
	 * parsed as the CSV level and mode, overriding the property values. For example
	 * {"CSVF","x","3","0"} sets level 3 and mode 0. A non-numeric value throws
	 * NumberFormatException, and the array must hold at least one element.
	 */
	public int comout(String command, String[] attribute) {
		if (attribute[0].equalsIgnoreCase("CSVF") && attribute.length > 3) {
			fCSVLevel = Integer.parseInt(attribute[(attribute.length - 2)]);
			fCSVMode = Integer.parseInt(attribute[(attribute.length - 1)]);
		}
		return 0;
	}

	public void initPrinter(VfrSpooler spool, DriverProperties properties) {
		fVfrSpooler = spool;
		fDriver = new CSVDriver(fVfrSpooler);
		fProps = properties;
		fResolution = fProps.getResolution();

		// Defaults are level 2, mode 1 (OUTPUT_MODE_ALL), a comma delimiter, line extra 4, no
		// broken lines, no file division and paper-size checking on.
		this.fCSVLevel = fProps.getProperty(getName(), "Level", 2);
		this.fCSVMode = fProps.getProperty(getName(), "Mode", 1);
		this.fDelimiter = fProps.getProperty(getName(), "Delimiter", ",");
		// The two-character text backslash-t in the properties becomes a real tab character.
		this.fDelimiter = (this.fDelimiter.equals("\\t") ? "\t"
				: this.fDelimiter);
		// The defaults "Delimiter" and "DoubleQuotation" are keywords that replaceString reads as
		// "keep as is". Any other value is used as literal replacement text.
		this.fReplaceDelimiter = fProps.getProperty(getName(),
				"ReplaceDelimiterWith", "Delimiter");
		this.fReplaceDoubleQuotation = fProps.getProperty(getName(),
				"ReplaceDoubleQuotationWith", "DoubleQuotation");
		this.fFieldUnformat = fProps.getProperty(getName(), "FieldUnformat",
				false);
		this.fFieldEditStyle = fProps.getProperty(getName(), "FieldEditStyle",
				-1);
		this.fLineExtra = fProps.getProperty(getName(), "LineExtra", 4);
		this.fBrokenLine = fProps.getProperty(getName(), "BrokenLine", false);
		this.fDivideFile = fProps
				.getProperty(getName(), "DivideFile", false);
		this.fPaperSizeCheck = fProps.getProperty(getName(), "PaperSizeCheck",true);
		this.fLineSeparatorMode = fProps.getProperty(getName(), "LineSeparatorMode", LINE_SEPARATOR_MODE_OS);
		// setLineSeparator both assigns fLineSeparator and returns it, so this assignment stores
		// the same value twice.
		this.fLineSeparator = setLineSeparator();
		this.fOldMethod = fProps.getProperty(getName(), "OldMethod", 0);
		this.fTotalPageCnt = 0;
		
		this.fTextType = TEXT_TYPE_FIXED;
		String encoding = fProps.getProperty(getName(), "FileEncoding", getEncoding());
		fDriver.setEncode(encoding);
	}

	/**
	 * Mode 1 gives LF and mode 2 gives CR LF. Any other mode uses the JVM line.separator property,
	 * or an empty string if that property is unset.
	 */
	private String setLineSeparator() {
		switch (this.fLineSeparatorMode) {
	    case LINE_SEPARATOR_MODE_LF:
	    	this.fLineSeparator = new String(LINE_SEPARATOR_CHAR_LF);
	      break;
	    case LINE_SEPARATOR_MODE_CRLF:
	    	this.fLineSeparator = new String(LINE_SEPARATOR_CHAR_CRLF);
	      break;
  		default:
  			this.fLineSeparator = System.getProperty("line.separator", "");
  			break;
	    }
		return fLineSeparator;
	}

	/**
	 * After this, fDriver is null, so any page or job call fails with NullPointerException until
	 * initPrinter runs again.
	 */
	public void quitPrinter() {
		fDriver.close();
		fDriver = null;
	}
	public void startJob(){
		this.fTotalPageCnt = 0;
	}
	public void endJob() {
		fDriver.clear();
	}
	public void resetPrinter() {
		this.fTotalPageCnt = 0;
		this.fTextType = TEXT_TYPE_FIXED;
		fDriver.clear();
	}
	
	protected void formSetup() {
	}
	protected void formOut() {
	}
	protected void formOutStart() {
	}
	protected void formOutEnd() {
	}

	protected boolean canRegister(BoxDataAccess data) {
		return false;
	}
	
	protected boolean canRegister(LineDataAccess data) {
		return false;
	}
	
	protected boolean canRegister(TextDataAccess data) {
		return false;
	}
	
	protected void drawFormBoxesStart() {
	}
	protected void drawFormBoxesEnd() {
	}
	protected void drawFormBox(BoxDataAccess data) {
	}
	protected void drawFormLine(LineDataAccess data) {
	}
	protected void drawFormText(TextDataAccess data) {
	}
	
	/**
	 * Order matters. pageOutStart sets the paper bounds and clears fFieldFlg before any item is
	 * registered. fFieldFlg turns on only for drawFields, so numeric unformatting hits field text
	 * alone. Boxes are converted and lines joined only after everything is registered, and
	 * pageOutEnd clears the collected data once it has been written.
	 */
	protected void pageOut() {
		this.pageOutStart();
		
		this.drawBoxes();
		this.drawLines();
		this.drawTexts();
		this.fFieldFlg = true;
		this.drawFields();
		fDriver.convertCSVBoxToCSVLine();
		fDriver.joinCSVLine(this.fLineExtra);
		this.outputToCSVFile();
		
		
		this.pageOutEnd();
		this.fTotalPageCnt++;
	}
	protected void pageOutStart(){
		// With DivideFile on, each page is its own document. A failure in startDoc is only
		// reported through warningPrint, and the page is still processed.
		if (this.fDivideFile) {
			try {
				fDriver.startDoc();
			}
			catch (Exception e) {
				warningPrint(e);
			}
		}
		int dir = fForm.getMainForm().getDir();
		int size = fForm.getMainForm().getSize();
		this.fTextType = TEXT_TYPE_FIXED;
		this.fFieldFlg = false;
		if (this.fPaperSizeCheck) {
			// Size codes below 7 get their bounds from CSVDriver.getPaperSize. Any other code
			// derives the bounds from the main form's width and length.
			if (size < 7) {
				int paperSize[] = new int[4];
				fDriver.getPaperSize(size,dir,paperSize);
				this.fPaperSizeX1 = paperSize[0];
				this.fPaperSizeY1 = paperSize[1];
				this.fPaperSizeX2 = paperSize[2];
				this.fPaperSizeY2 = paperSize[3];
			}
			else{
				this.fPaperSizeX1 = 0;
				this.fPaperSizeY1 = 0;
				// For example, a renWidth of 2540 gives 2540 / 254 * 400 = 4000, and a renLength
				// of 60 gives 60 / 6 * 400 = 4000.
				this.fPaperSizeX2 = (int)((double)fForm.getMainForm().getRenWidth() / 254 * 400);
				this.fPaperSizeY2 = (int)((double)fForm.getMainForm().getRenLength() / 6 * 400);
			}
		}
	}
	protected void pageOutEnd() {
		// This either closes the page's own document or ends the page in the shared one. clear
		// then empties the collected items so the next page starts fresh.
		if (this.fDivideFile) {
			try {
				fDriver.endDoc();
			}
			catch (Exception e) {
				warningPrint(e);
			}
		} else {
			fDriver.endPage();
		}
		fDriver.clear();
	}

	protected void drawBoxes(BoxDataAccess[] array) {
		this.drawBoxesStart();
		for (int i = 0; i < array.length; i++) {
			BoxDataAccess box = array[i];
			// Boxes whose outline is 0 are skipped here, so boxes that are only painted never
			// reach registerBox from this path.
			if (box.getOutline() != 0)
				this.drawBox(box);
		}
		this.drawBoxesEnd();
	}
	protected void drawBox(BoxDataAccess data) {
		this.registerBox(data,0);
	}
	/**
	 * A box is kept only when both corners are inside the paper area, its kind is 0 (or BrokenLine
	 * is on), and it has an outline or paint. An attr of 1 maps to form 0 and any other attr to
	 * form 1, so drawBox, which passes 0, gets form 1.
	 */
	private void registerBox(BoxDataAccess data,int attr) {
		int resolution = this.getResolution();
		int x1 = data.getStartX(resolution);
		int y1 = data.getStartY(resolution);
		int x2 = data.getEndX(resolution);
		int y2 = data.getEndY(resolution);
		int type = data.getKind();
		int frame = data.getWidth(resolution);
		int paint = data.getPaint();
		int outline = data.getOutline();
		int form = (attr == 1 ? 0 : 1);
		if (checkPaperArea(x1,y1,x2,y2,true) && (type == 0 || fBrokenLine) && (outline !=0 || paint != 0)) {
			fDriver.addBox(x1, y1,x2,y2,type,frame,outline,form,attr,0);
		}
	}
	/**
	 * With PaperSizeCheck off, this always returns true. With allFlg true, both corners must lie
	 * within the inclusive bounds. With allFlg false, any one of the corners (x1,y1), (x2,y1),
	 * (x2,y2) or (x1,y2) is enough. For example, with bounds 0..100, the box (90,90)-(120,120)
	 * fails the all check but passes the any check through (x1,y1).
	 */
	private boolean checkPaperArea(int x1,int y1,int x2,int y2,boolean allFlg)
	{
		boolean flg = true;
		if (this.fPaperSizeCheck) {
			if (allFlg) {
				flg =  ((x1 >= this.fPaperSizeX1 && x1<= this.fPaperSizeX2 && x2 >= this.fPaperSizeX1 && x2<= this.fPaperSizeX2)
									&& (y1 >= this.fPaperSizeY1 && y1<= this.fPaperSizeY2 && y2 >= this.fPaperSizeY1 && y2<= this.fPaperSizeY2));
			}
			else {
				flg =  ((x1 >= this.fPaperSizeX1 && x1<= this.fPaperSizeX2 && y1 >= this.fPaperSizeY1 && y1<= this.fPaperSizeY2)
									|| (y1 >= this.fPaperSizeY1 && y1<= this.fPaperSizeY2 && x2 >= this.fPaperSizeX1 && x2<= this.fPaperSizeX2)
									|| (x2 >= this.fPaperSizeX1 && x2<= this.fPaperSizeX2 && y2 >= this.fPaperSizeY1 && y2<= this.fPaperSizeY2)
									|| (y2 >= this.fPaperSizeY1 && y2<= this.fPaperSizeY2 && x1 >= this.fPaperSizeX1 && x1<= this.fPaperSizeX2)
									);
			}
		}
		return flg;
	}
	protected void drawLine(LineDataAccess data) {
		this.registerLine(data,0);
	}

	private void registerLine(LineDataAccess data,int attr) {
		int resolution = this.getResolution();
		int x1 = data.getStartX(resolution);
		int y1 = data.getStartY(resolution);
		int x2 = data.getEndX(resolution);
		int y2 = data.getEndY(resolution);
		int frame = data.getWidth(resolution);
		int type = data.getKind();
		// Only horizontal or vertical segments are kept. A zero-length segment passes both tests.
		if (checkPaperArea(x1,y1,x2,y2,true) && (type == 0 || fBrokenLine) && (x1 == x2 || y1 == y2 )) {
			fDriver.addLine(x1, y1,x2,y2,type,frame,attr,0);
		}
	}

	/**
	 * fTextType marks which phase registered text belongs to. drawVariablePitchText reads it to
	 * decide whether fixed text is output.
	 */
	protected void drawTextsStart() {
		this.fTextType = TEXT_TYPE_FIXED;
	}
	protected void drawTextsEnd() {}
	
	protected void drawFieldsStart() {
		this.fTextType = TEXT_TYPE_FIELD;
	}
	protected void drawField(TextFieldAccess data,int recNo) {
		// The default of -1 leaves the field's attributes untouched. A value of 0 or more sets
		// "Hensyu=<n>" on that record before the base class draws it.
		if (this.fFieldEditStyle >= 0 ) {
			String editStyle = "Hensyu=" + this.fFieldEditStyle;
			data.setAttribute(recNo,new String[] {editStyle});
		}
		super.drawField(data,recNo);
	}

	protected void drawVariablePitchText(TextDataAccess data) {
		// Fixed text is dropped unless the mode is 1 (OUTPUT_MODE_ALL), while field text is always
		// registered. Mode 0 therefore outputs fields only.
		if (this.fTextType == TEXT_TYPE_FIXED && this.fCSVMode != OUTPUT_MODE_ALL) return;
		this.registerText(data,0);
	}
	/**
	 * The end corner is the last glyph position plus one character size, scaled by wSizeU/wSizeD
	 * across and by hSizeU/hSizeD down. Direction 1 uses the height ratio for both. For example, a
	 * last glyph at (100,50) with sizePixel 40, width 2/1 and height 1/1 gives (180,90). A zero
	 * denominator throws ArithmeticException.
	 */
	private void registerText(TextDataAccess data,int attr) {
		String str = data.getStringObject();
		int resolution = this.getResolution();
		int x = data.getPosX(resolution);
		int y = data.getPosY(resolution);
		int size = data.getPoint();

		int hSizeU = data.getHSizeU();
		int hSizeD = data.getHSizeD();
		int wSizeU = data.getWSizeU();
		int wSizeD = data.getWSizeD();

		int dir = data.getDir();
		Position last[];
		last = data.getPitch(resolution).getPositions(x,y);

		int sizePixel = this.pointToDpi(size, 1);
		Position pos;
		int x1 = x;
		int y1 = y;
		// When the pitch returns no positions, the start point is used as the last glyph position.
		if (last.length == 0) {
			pos = new Position(x,y);
		}
		else {
			pos = last[last.length - 1];
		}
		int x2 = pos.getX() + sizePixel * wSizeU / wSizeD;
		int y2 = pos.getY() + sizePixel * hSizeU /hSizeD;
		if (dir == 1) {
			x2 = pos.getX() + sizePixel * hSizeU / hSizeD;
			y2 = pos.getY() + sizePixel * hSizeU / hSizeD;
		}
		if (checkPaperArea(x1,y1,x2,y2,true)) {
			String fieldStr = str;
			// Comma removal applies only to field text with FieldUnformat on. Delimiter and quote
			// handling applies to all text.
			if (this.fFieldFlg && this.fFieldUnformat)
				fieldStr = this.changeNumericString(fieldStr);
			String replaceStr = replaceString(fieldStr, this.fDelimiter, this.fReplaceDelimiter,this.fReplaceDoubleQuotation);
			// The replaced string is stored, but the character count passed is that of the
			// unmodified text.
			fDriver.addText(
					0, "", 0,
					replaceStr, x1, y1,x2,y2, dir,
					str.length(), 0,
					0, attr,
					0);
		}
	}
	// Replaces delimiters and double quotations as configured; wraps the result in quotes when needed.
	private static String replaceString(String originalStr, String delimiter, String replaceDelimiter,String replaceDoubleQuotation) {
		// Keyword comparisons ignore case, and delimiter matches are checked before quotes. For
		// example, with "," as the delimiter, "DoubleQuotation" for delimiters and
		// "DoubleDoubleQuotation" for quotes, the input a,"b" becomes "a,""b""". After a literal
		// substitution, i moves past the inserted text, so the replacement is never rescanned.
		String replacedStr = originalStr;
		boolean wrapFlg = false;
		for (int i = 0; i < replacedStr.length(); ++i) {
			char ch = replacedStr.charAt(i);
			if (replacedStr.regionMatches(i, delimiter, 0, delimiter.length())) {
				if (replaceDelimiter.equalsIgnoreCase("Delimiter")) {
					i += delimiter.length() - 1;
					continue;
				} 
				else if (replaceDelimiter.equalsIgnoreCase("DoubleQuotation")) {
					i += delimiter.length() - 1;
					wrapFlg = true;
					continue;
				} 
				else {
					String head = replacedStr.substring(0, i) + replaceDelimiter;
					replacedStr = head + replacedStr.substring(i
							+ delimiter.length());
					i = head.length() - 1;
				}
				continue;
			} 
			if (ch == '"') {
				if (replaceDoubleQuotation.equalsIgnoreCase("DoubleQuotation")) {
					continue;
				} 
				else if (replaceDoubleQuotation.equalsIgnoreCase("DoubleDoubleQuotation")) {
					replacedStr = replacedStr.substring(0, i) + "\"\"" + replacedStr.substring(i + 1);
					i++;
					wrapFlg = true;
					continue;
				} 
				else {
					String head = replacedStr.substring(0, i) + replaceDoubleQuotation;
					replacedStr = head + replacedStr.substring(i + 1);
					i = head.length() - 1;
				}
			}
		}
		if (wrapFlg) {
			replacedStr = "\"" + replacedStr + "\"";
		}
		return replacedStr;
	}
	/**
	 * Removes every comma, so "1,234,567" becomes "1234567". With FieldUnformat off, the string is
	 * returned unchanged.
	 */
	private String changeNumericString(String str) {
		String fieldString = "";
		if (this.fFieldUnformat) {
			for (int i = 0; i < str.length(); ++i) {
				if (str.charAt(i) != ',')
					fieldString += str.charAt(i);
			}
		} else {
			fieldString = str;
		}
		return fieldString;
	}
	protected void drawMonochromeImage(int sx, int sy, int width, int height,
			int cx, int cy, byte[] picBuff) {
	}
	/**
	 * Sets the spool file extension to csv and always reports success.
	 */
	private boolean setSpooler(int pageNo) {
		boolean setFlg = true;
		fVfrSpooler.setSpoolFileExt("csv");
		return setFlg;
	}
	
	/**
	 * The spooler is handed to the CSVDriver first, so the output goes to the file that was just
	 * given the csv extension.
	 */
	private boolean outputToCSVFile()	{
		boolean setFlg;
		setFlg = this.setSpooler(this.fTotalPageCnt);
		if (setFlg) {
			fDriver.setSpooler(fVfrSpooler);
			fDriver.outputCSVData(this.fCSVLevel, this.fCSVMode, this.fDelimiter,this.fLineSeparator,this.fOldMethod);
		}
		return setFlg;
	}
	private int fResolution;

	private CSVDriver fDriver;
	private DriverProperties fProps;
	private int fCSVLevel;
	private int fCSVMode;
	
	private String fDelimiter;
	private String fReplaceDelimiter;
	private String fReplaceDoubleQuotation;
	private boolean fFieldUnformat;
	private int fFieldEditStyle;
	private int fLineExtra;
	private boolean fBrokenLine;
	private boolean fDivideFile;
	private boolean fPaperSizeCheck;
	/**
	 * The paper bounds are set in pageOutStart only when PaperSizeCheck is on. checkPaperArea
	 * treats them as inclusive.
	 */
	private int fPaperSizeX1;
	private int fPaperSizeY1;
	private int fPaperSizeX2;
	private int fPaperSizeY2;
	
	/**
	 * This counts the pages written since startJob or resetPrinter, and its value is passed to
	 * setSpooler.
	 */
	private int fTotalPageCnt;
	/**
	 * This flag is true only while pageOut is running drawFields.
	 */
	private boolean fFieldFlg;
	private int fTextType;
	
	private int fLineSeparatorMode;
	private String fLineSeparator;
	private VfrSpooler fVfrSpooler;
	private int fOldMethod;
	
	/**
	 * These are the values that fCSVMode is compared against.
	 */
	private static final int OUTPUT_MODE_ALL = 1;
	private static final int OUTPUT_MODE_FILED = 0;
	
	private static final int TEXT_TYPE_FIXED = 0;
	private static final int TEXT_TYPE_FIELD = 1;
	
	private static final int LINE_SEPARATOR_MODE_OS = 0;
	private static final int LINE_SEPARATOR_MODE_LF = 1;
	private static final int LINE_SEPARATOR_MODE_CRLF = 2;
	/**
	 * These are the ASCII bytes for CR and LF.
	 */
	private static final byte[] LINE_SEPARATOR_CHAR_CRLF = {13, 10};
	private static final byte[] LINE_SEPARATOR_CHAR_LF = {10};
}
