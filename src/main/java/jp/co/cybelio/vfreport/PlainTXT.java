/*
 * Lays report text out as fixed-width plain-text lines, one byte row per grid row, and writes each
 * finished page to a VfrSpooler. initPrinter reads line endings, header bytes and layout switches
 * from DriverProperties. formSetup derives the grid size and dots per cell from the paper size and
 * the editor grid. pageOut clears the grid, lets drawFields fill it, then writes rows 0 through
 * usedMaxLine. The grid and cell sizes are shared instance state, so formSetup has to run before
 * any drawText.
 */
package jp.co.cybelio.vfreport;


public class PlainTXT extends VfrPrintDriver
{
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * Dots per grid cell across and down: the resolution divided by cells per inch. drawText
     * divides positions by these.
     */
    private double LSX_dot;
    private double LSY_dot;
    /**
     * Page grid with one array per row; a row stays null until text lands on it, and pageWrite
     * prints fSpaceRecord for such rows.
     */
    private byte[][] fPage;
    private DriverProperties Props;
    private int fResolution;
    private VfrSpooler Spooler;

    /**
     * Highest row index written on the current page. It starts at 0, so even an empty page outputs
     * one line.
     */
    private int usedMaxLine;

    private int fRecMaxLength;

    /**
     * Bytes per output row: fRecMaxLength in record mode, otherwise the column count from the
     * paper width.
     */
    private int textLength;
	private static String Encoding = "MS932";
	private byte[] Eoln;
    private byte[] lineHeader;
    private byte[] pageHeader;
    private boolean fOutputASA;
	private boolean fRecordType;
	private byte[] fSpaceRecord;
	private int fRowNum;
	private int fColNum;
	/**
	 * When 1, the first drawText switches to fixed cell sizes and then resets this field to 0.
	 */
	private int fPositionMode;
	private Size fPaperSize;

    protected boolean canRegister(BoxDataAccess Data)
    {
    	return false;
    }
    protected boolean canRegister(LineDataAccess Data)
    {
    		return false;
    }

    protected boolean canRegister(TextDataAccess Data) {
        return false;
    }

    protected void drawText(TextDataAccess Data)
    {
        try
        {
            resetPageTableData(Data.getPoint());
            int posx = Data.getPosX();
            int posy = Data.getPosY();
            // Rounds to the nearest cell: with LSX_dot 40, a posx of 100 gives (100 + 20) / 40 =
            // 3.0, column 3, and 79 gives 2.475, column 2.
            int x = (int)((posx + LSX_dot / 2.0) / LSX_dot);
            int y = (int)((posy + LSY_dot / 2.0) / LSY_dot);
            // Rows past the grid neither raise usedMaxLine nor get written, so their text is
            // dropped without notice.
            if (y > usedMaxLine && y < fPage.length)
                usedMaxLine = y;
            if (y + 1 <= fPage.length)
            {
                // Each row is created on first use as a copy of the space template, so columns
                // that receive no text print as blanks.
                if (fPage[y] == null)
                {
                    fPage[y] = new byte[textLength];
                    System.arraycopy(fSpaceRecord, 0, fPage[y], 0, textLength);
                }
                try
                {
                    byte[] work = Data.getStringObject().getBytes(getEncoding());
                    int wlen = work.length;
                    // Clips at the row end: with textLength 80 and x 78, a 5-byte string copies
                    // only 2 bytes.
                    if((x + wlen) >= textLength){
                    	wlen = textLength - x;
                    }
                    System.arraycopy(work, 0, fPage[y], x, wlen);
                }
                catch (Exception ee)
                {
                    // Encoding or copy failures are logged, and the row keeps whatever it already
                    // held.
                    debugPrint("!! Error Encoding : " + ee + "(" + Data.getStringObject() + ")");
                }
            }
        	}
        	finally {
        	}
    	}

	protected void drawVariablePitchText( TextDataAccess data )	{
	}

    protected void formSetup()
    {
        int size = fForm.getMainForm().getSize();
        int dir = fForm.getMainForm().getDir();
        Size fsize = fForm.getPaperSize(size, dir);
        fPaperSize = fsize;
        // Grid height and width act as cells per inch: with hdots 10 and resolution 400, LSX_dot
        // is 40.
        double vdots = Double.valueOf(fForm.getEditorInfo().getGridHeight());
        double hdots = Double.valueOf(fForm.getEditorInfo().getGridWidth());
        LSX_dot = fResolution / hdots;
        LSY_dot = fResolution / vdots;
        // Dividing by 25.4 converts millimetres to inches. A 210 by 297 sheet with vdots 6 and
        // hdots 10 gives 11.69 * 6 = 70 rows and 8.27 * 10 = 82 columns.
        fRowNum = (int) (((fsize.getHeight() / 25.4) * vdots));
        fColNum = (int) (((fsize.getWidth() / 25.4) * hdots));
        textLength = fRecordType ? fRecMaxLength : fColNum;
        fSpaceRecord = new byte[textLength];
        for (int i = 0; i < textLength; i++)
            fSpaceRecord[i] = (byte)' ';
        initPageData();
    }

    public String getName()
    {
        return "PlainTXT";
    }

    public int getResolution()
    {
        return fResolution;
    }

    public String getVersion()
    {
        return "$Revision: 8.0 $";
    }


    public void initPrinter(VfrSpooler Spooler, DriverProperties Props)
    {
        this.Props = Props;
        fResolution = Props.getResolution();
        this.Spooler = Spooler;
        Eoln = new byte[0];
        pageHeader = new byte[]{'1'};
        lineHeader = new byte[]{' '};

        // Any value other than exactly "CR" or "LF", including a lower-case spelling, yields CR
        // LF.
        String str = Props.getProperty("EndLine", "CRLF");
        if (str.equals("CR"))
            Eoln = new byte[]{
                0xd
            };
        else if (str.equals("LF"))
            Eoln = new byte[]{
                0xa
            };
        else
            Eoln = new byte[]{
                0xd, 0xa
            };

        fRecMaxLength = Props.getProperty("datalength", 300);
        // "blank", matched ignoring case, selects byte 0x0C. Any other value is parsed as a
        // decimal byte, and text that Byte.parseByte rejects, such as "A" or "200", falls back to
        // 0x0C.
        str = Props.getProperty("PageHeader", "blank");
        if (str.toLowerCase().equals("blank"))
            pageHeader = new byte[]{0xc};
        else
        {
            try
            {
                pageHeader = new byte[]{Byte.parseByte(str)};
            }
            catch (Exception ee)
            {
                pageHeader = new byte[]{0xc};
            }
        }
        // Same rules as PageHeader, with a space as the default and the fallback.
        str = Props.getProperty("LineHeader", "blank");
        if (str.toLowerCase().equals("blank"))
            lineHeader = new byte[]{' '};
        else
        {
            try
            {
                lineHeader = new byte[]{Byte.parseByte(str)};
            }
            catch (Exception ee)
            {
                lineHeader = new byte[]{' '};
            }
        }
        // Any value other than "true" in some letter case turns ASA prefixes off; RecordType uses
        // the same test.
        fOutputASA = Props.getProperty("OutputASA", "True").equalsIgnoreCase("True");

        fRecordType = Props.getProperty("RecordType", "True").
            equalsIgnoreCase("True");
        fPositionMode = Props.getProperty("PositionMode", 0);

    }

    public void quitPrinter()
    {
    }

    public void startJob()
    {
    }

    public void endJob()
    {
    }

    /**
     * Order matters: pageOutStart empties the grid before drawFields fills it, and pageOutEnd
     * writes it out.
     */
    protected void pageOut()
    {
    	pageOutStart();
    	drawFields();
    	pageOutEnd();
    }

	public void pageOutStart() {
        initPageData();
	}

	public void pageOutEnd() {
        pageWrite();
    }


    private void pageWrite()
    {
        // Any exception stops the page at the failing row and is swallowed, so callers see no
        // error.
        try
        {
            // Rows 0 through usedMaxLine inclusive are written; rows after the last one touched
            // are never output.
            for (int j = 0; j <= usedMaxLine; j++)
            {
            	// With ASA output, the first line starts with pageHeader and every later line with
            	// lineHeader, ahead of the row data.
            	if (fOutputASA){
            		if (j == 0)
            			Spooler.write(this.pageHeader,0, pageHeader.length);
            		else
            			Spooler.write(this.lineHeader,0, lineHeader.length);
            	}
                if (fPage[j] == null)
                     Spooler.write(fSpaceRecord,0, fSpaceRecord.length);
                else
                     Spooler.write(fPage[j],0, fPage[j].length);

                Spooler.write(Eoln,0,Eoln.length);
            }
        }
        catch (Exception ee)
        {
        }

    }

    private void initPageData()
    {
    	usedMaxLine = 0;
        fPage = new byte[fRowNum][];
    }

    private void resetPageTableData(int point)
    {
        // Only the first call after fPositionMode is set to 1 does anything. Point 72 selects 20
        // by 40 cells, any other point 25 by 50, and rows and columns are recomputed with 400
        // divided by the cell size as cells per inch. A 297 mm height at point 72 gives 11.69 * 10
        // = 116 rows. The grid is then reallocated, which discards text already placed on the
        // page.
        if (fPositionMode == 1)
        {
            if (point == 72)
            {
                LSX_dot = 20;
                LSY_dot = 40;
            }
            else
            {
                LSX_dot = 25;
                LSY_dot = 50;
            }
            fRowNum = (int)((fPaperSize.getHeight()/ 25.4) * (400 / LSY_dot));
            fColNum = (int)((fPaperSize.getWidth() / 25.4) * (400 / LSX_dot));
            fPositionMode = 0;
            initPageData();
        }
    }
    protected void drawLine(LineDataAccess Data)
    {
    }

	protected void drawBox(BoxDataAccess Data) {
	}

	protected void drawMonochromeImage(int dx,int dy,int width,int height,
            				 int bitCount,
            				 int rawSize,byte[] img ) {
	}

	protected void drawFormText( TextDataAccess Data ) {
	}

	protected void drawTextsEnd()
	{
	}
}
