/*
 * Turns a report's form and page content into printer commands, sent through a VfrPRESCRIBE2Driver
 * that initPrinter creates on the job spooler. Form boxes, lines and texts are recorded once as
 * the macro named by MACRONAME. Each page registers that macro, draws its own content, starts a
 * new page and unregisters it. Colour, pen, dash, font, spacing and decoration values already sent
 * are cached in fCur* fields, so repeats send nothing, and each drawXxxStart hook resets its cache
 * to -1. Text for rolls 0, 90, 180 and 270, horizontal or vertical, is placed by switching print
 * direction and writing mode and by mirroring coordinates against pageSizeTbl.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.image.ImageManager;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;

/**
 * The protected hooks send all output through fDriver, except the raw image file bytes that
 * drawColorImage writes to vfrSpooler. The fCur* caches are plain instance state, so the calls on
 * one instance are expected to come one after another within a single job.
 */
public class PRESCRIBE2 extends VfrPrintDriver {
    /**
     * Text handed back by getVersion.
     */
    public final static String cvsid = "$Revision: 5.2 $";

    private final static int TEXT_RESOLUTION = 240;

    /**
     * Name of the single form macro. formOutStart deletes and redefines it, pageOutStart registers
     * it and endJob deletes it. drawBitmap also uses it as the prefix of temporary file names.
     */
    private final static String MACRONAME = "svf";

    /**
     * Command writer created in initPrinter and set to null in quitPrinter. Every hook that sends
     * output dereferences it, so they only work between those two calls.
     */
    private VfrPRESCRIBE2Driver fDriver;

    /**
     * Spooler given to initPrinter. fDriver is built on it, and drawColorImage copies image file
     * bytes into it directly, between the grrd header and endg.
     */
    private VfrSpooler vfrSpooler;

    private DriverProperties fProps;

    /**
     * Dot resolution from DriverProperties. It is passed to every data getter, so positions and
     * sizes come back in these dots. formSetup separately sends a fixed 300 to the printer, and
     * cnv300dpiTOpoint also assumes 300.
     */
    private int fResolution;

    private boolean fUseIBMExtCode;

    private int fHopperSelect;

    private int fKanjiCode;

    /**
     * EmulationMode property (default 0xd), stored by formSetup and passed to every text2 call.
     * formSetup therefore has to run before any text is drawn.
     */
    private int emulation;

    /**
     * Dash kind last sent by drawLine. It is -1 after initLineStatus, so the first line of each
     * group resends it even if drawBox changed the pattern in between.
     */
    private int fCurLineKind;

    /**
     * Pen diameter last sent by drawLine, kept apart from fCurBoxWidth. Each cache is reset at the
     * start of its own group because boxes and lines send setPenDiameter to the same driver.
     */
    private int fCurLineWidth;

    private int fCurLineThickKind;

    // 罫線データ
    private int fCurColor;

    private int fCurBoxPaint;

    /**
     * Pen diameter last sent by drawBox. Together with fCurBoxKind it lets consecutive boxes of
     * the same width and dash skip setPenDiameter and defineNewDashPattern.
     */
    private int fCurBoxWidth;

    private int fCurBoxGrayLevel;

    private int fCurBoxKind;

    // テキストデータ
    private int fCurTextKind;

    /**
     * One-byte font kind last prepared: 0 defines typeface 1000 or 1001, and 2 selects font 93. A
     * change forces the one-byte font to be set again in the branches that test this field.
     */
    private int fCurTextHanKind;

    private int fCurTextPoint;

    /**
     * Kanji font size in tenths of a point, as returned by cnv300dpiTOpoint; setNewKanjiFont
     * receives it divided by 10.0.
     */
    private int fCurTextZenPoint;

    /**
     * One-byte font size in tenths of a point, compared before the one-byte font is redefined.
     */
    private int fCurTextHanPoint;

    private int fCurTextHSizeU;

    private int fCurTextHSizeD;

    private int fCurTextWSizeU;

    private int fCurTextWSizeD;

    /**
     * Clamped width ratio of the last kanji font. It is compared as a double with !=, so any
     * different ratio sends the font again.
     */
    private double fCurTextZenWSizeRatio;

    private double fCurTextHanWSizeRatio;

    private int fCurTextBright;

    private int fCurTextBold;

    /**
     * Italic flag tested by the decoration block and by both font blocks, but stored only by the
     * font blocks. A change of italic therefore resends the decoration and both fonts in the same
     * call.
     */
    private int fCurTextItalic;

    /**
     * Outline flag, stored by the decoration block right after decorateText is sent;
     * fCurTextShadow below is stored the same way.
     */
    private int fCurTextOutline;

    private int fCurTextShadow;

    /**
     * Character size behind the last kanji spacing. It is set to -1 whenever a new kanji font is
     * sent, so spacing always follows a font change.
     */
    private int fCurZenSize;

    /**
     * Same role as fCurZenSize, for the one-byte spacing sent by setCharSpace.
     */
    private int fCurHanSize;

    /**
     * Integer pitch part included in the last kanji spacing. Branches that send spacing without
     * pitch store 0 here, so a text with nonzero pitch in those branches resends spacing every
     * time.
     */
    private int fCurTextZenPitchSei;

    private int fCurTextHanPitchSei;

    /**
     * Fractional pitch in units of 1/100000, since the spacing sum divides it by 100000.0. It
     * holds 0L when the last spacing left pitch out.
     */
    private long fCurTextZenPitchSyo;

    private long fCurTextHanPitchSyo;

    /**
     * Set in formSetup from fForm.isColor(). When false, no palette lookup or selectColor happens
     * anywhere and fCurColor is left alone.
     */
    private boolean fColor;

    /**
     * Encoding of the text being drawn, set at the start of drawVariablePitchText.
     * getSpecialFontCode decodes with it, so it is only meaningful once a text has been started.
     */
    private String fEncoding;

    /**
     * Set in formSetup. Only the value 1 turns on the VERTICAL_ROTATE_CHARS lookup, which gives
     * listed characters their own direction and position; any other value leaves it off.
     */
    private int fCharacterDrawMode = 0;

    /**
     * Row count of VERTICAL_ROTATE_CHARS. The static table is initialised before any instance
     * field, so this forward reference is valid. getSpecialFontCode compares only column 0 of each
     * row with the decoded char.
     */
    int length_VERTICAL_ROTATE_CHARS = VERTICAL_ROTATE_CHARS.length;

    // 縦書き時に回転対象となる文字コード
    private static final int VERTICAL_ROTATE_CHARS[][] = {
            { 65507, 0 }, { 65343, 0 }, { 12540, 1 }, { 8213, 0 }, { 8212, 0 },
            { 8208, 0 }, { 65374, 1 }, { 12316, 1 }, { 8741, 0 }, { 8214, 0 },
            { 65372, 0 }, { 8230, 0 }, { 8229, 0 }, { 65288, 0 }, { 65289, 0 },
            { 12308, 0 }, { 12309, 0 }, { 65339, 0 }, { 65341, 0 }, { 65371, 0 },
            { 65373, 0 }, { 12296, 0 }, { 12297, 0 }, { 12298, 0 }, { 12299, 0 },
            { 12300, 0 }, { 12301, 0 }, { 12302, 0 }, { 12303, 0 }, { 12304, 0 },
            { 12305, 0 }, { 65309, 0 }, { 8594, 0 }, { 8592, 0 }, { 8593, 0 },
            { 8595, 0 }, { 12307, 0 }, { 9472, 0 }, { 9474, 0 }, { 9484, 0 },
            { 9488, 0 }, { 9496, 0 }, { 9492, 0 }, { 9500, 0 }, { 9516, 0 },
            { 9508, 0 }, { 9524, 0 }, { 9532, 0 }, { 9473, 0 }, { 9475, 0 },
            { 9487, 0 }, { 9491, 0 }, { 9499, 0 }, { 9495, 0 }, { 9507, 0 },
            { 9523, 0 }, { 9515, 0 }, { 9531, 0 }, { 9547, 0 }, { 9504, 0 },
            { 9519, 0 }, { 9512, 0 }, { 9527, 0 }, { 9535, 0 }, { 9501, 0 },
            { 9520, 0 }, { 9509, 0 }, { 9528, 0 }, { 9538, 0 } };

    /**
     * Two extents per paperCode, subtracted from to mirror coordinates for rotated and vertical
     * text. mediaCode chooses the column, and which column a branch wants depends on the roll. A
     * paperCode outside 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    private int[][] pageSizeTbl = {
        {1123,1631},
        {1631,2362},
        {2362,3395},
        {3391,4843},
        {2031,2923},
        {2919,4182},
        {2433,3183},
        {3391,4843},
        {3391,4843},
        };

    /**
     * Also used as the property section for CharacterDrawMode in formSetup, so the text returned
     * here decides which setting is read.
     */
    public String getName()
    {
        return "PRESCRIBE2";
    }


	/**
	 * DotResolutionを取得します。
	 * @return DotResolution
	 */
	public int getResolution() {
		// Value stored by initPrinter; 0 until then.
		return fResolution;
	}

    public String getVersion()
    {
        return cvsid;
    }


    public void initPrinter(VfrSpooler vfrSpooler, DriverProperties props)
    {
        this.vfrSpooler = vfrSpooler;
        // The driver writes to the same spooler kept in vfrSpooler, which drawColorImage also
        // writes to directly.
        fDriver = new VfrPRESCRIBE2Driver(this.vfrSpooler, DoubleByteCharacter
                );
        fProps = props;
        // The resolution is read once per initPrinter, and all later coordinate conversions use
        // this value.
        fResolution = props.getResolution();
    }

    public void quitPrinter()
    {
        // Closes the writer. With fDriver null afterwards, any job or drawing call made before
        // another initPrinter throws NullPointerException.
        fDriver.close();
        fDriver = null;
    }

    /**
     * Sends nothing; printer state is set up in startJob and formSetup instead.
     */
    public void resetPrinter()
    {
    }

    public void startJob()
    {
        // Opens the command session that endJob closes with exitPreScribe2. formSetup, formOut and
        // page drawing come between the two.
        fDriver.startPreScribe2();
    }

    public void endJob()
    {
        // The reset is sent first, then the form macro is deleted so the job removes what it
        // defined, and the session exit comes last.
        fDriver.reset();
        fDriver.deleteMacro(MACRONAME);
        fDriver.exitPreScribe2();
    }

    /**
     * Reads the main form's paper, tray, output bin, duplex, staple, punch and copy settings, maps
     * bins and finishing to device values through fProps, and sends them. It also sets emulation,
     * fCharacterDrawMode and fColor, which all later drawing reads.
     */
    protected void formSetup()
    {
        // プロパティより取得
        int mediaCode = fForm.getMainForm().getDir();
        int paperCode = fForm.getMainForm().getSize();
        int mini = fForm.getMainForm().getMini();
        int inputBin = fForm.getMainForm().getTray();
        // The tray number becomes a device value here. The MediaMode branch below may overwrite it
        // with the raw tray number.
        inputBin = fProps.getTrayDevice(inputBin, 0);
        int outputBin = fForm.getMainForm().getOutputBin();

        // TraySelect, and TrayCommand with its default CASS, are passed unchanged to
        // selectInputDevice.
        int traySelect = fProps.getProperty("TraySelect",0);
        int copycount = fForm.getMainForm().getCopyCnt();
        int duplexCode = fForm.getMainForm().getDuplexMode();
        fForm.getMainForm().getDuplexMargin();
        String trayCmd = fProps.getProperty("TrayCommand", "CASS");
        emulation = fProps.getProperty("EmulationMode", 0xd);

        int staple = fForm.getMainForm().getStaple();
        int punch = fForm.getMainForm().getPunch();

        fForm.getMainForm().getSort();

        // ドライバのAPIに合った値に変換
        int outputBinDevice = fProps.getOutputBinDevice(outputBin, 0);
        // Output bin, staple and punch are each sent both as mapped device values and as the raw
        // form values.
        int stapleDevice = fProps.getStapleDevice(staple, 0);
        int punchDevice = fProps.getPunchDevice(punch, 0);

        // Read from the section named by getName(), defaulting to 0, which keeps the
        // special-character handling off.
        fCharacterDrawMode = fProps.getProperty(getName(), "CharacterDrawMode", 0);

        boolean supportMediaMode = false;
        String params = fProps.getProperty("MediaMode", "OFF");

        // MediaMode ON, in any letter case, replaces the mapped tray with the form's raw tray
        // number: tray 3 gives inputBin 3, and tray 0 or below gives 1. supportMediaMode is passed
        // on to selectInputDevice.
        if (params.equalsIgnoreCase("ON")) {
            supportMediaMode = true;
            int paper = fForm.getMainForm().getTray();
            if(paper > 0){
                inputBin = paper;
            }else{
                inputBin = 1;
            }
        }

        // 設定
        fDriver.setEmulationMode(emulation);
        // Paper and tray selection follow the emulation mode. Output and finishing come next, then
        // unit, resolution, raster option and copy count.
        fDriver.selectInputDevice(paperCode,mediaCode,mini,inputBin,traySelect,trayCmd,supportMediaMode);
        fDriver.selectOutputDevice(outputBinDevice, outputBin, duplexCode, mediaCode, stapleDevice, staple,
                punchDevice, punch);
        // Coordinates are sent in dots at 300 per inch. cnv300dpiTOpoint uses the same 300 when it
        // turns dot heights into point sizes.
        fDriver.setUnit('D');
        fDriver.setDotResolution(300);//プリンタの最終解像度
        fDriver.setRasterOption(1); //レンダリングの最大サイズ設定
        fDriver.setCopyCount(copycount);

        // The colour decision is made once per form here, and every later drawing call branches on
        // fColor.
        if (fForm.isColor()) {
            fColor = true;
            fDriver.selectColorMode(true);
        } else {
            fColor = false;
            fDriver.selectColorMode(false);
        }
    }

    /**
     * Start must come first so that the form boxes, lines and texts are recorded inside the macro
     * definition, and end closes it; the boxes, lines and texts then follow in that order.
     */
    protected void formOut()
    {
        formOutStart();
        drawFormBoxes();
        drawFormLines();
        drawFormTexts();
        formOutEnd();
    }

    protected void formOutStart()
    {
        // The previous definition is deleted before the new one is opened, so each form replaces
        // the layout of the last.
        fDriver.deleteMacro(MACRONAME);
        fDriver.defineMacro(MACRONAME);
    }

    protected void formOutEnd()
    {
        // Closes the definition opened in formOutStart.
        fDriver.endMacro();
    }

    /**
     * Returns true only for boxes with paint 0. Lines and texts are accepted without a check.
     */
    protected boolean canRegister(BoxDataAccess data)
    {
        return (data.getPaint() == 0);
    }

    protected boolean canRegister(LineDataAccess data)
    {
        return true;
    }

    protected boolean canRegister(TextDataAccess data)
    {
        return true;
    }

    /**
     * Walks data as double-byte text. A byte that chkctype flags counts one two-byte character and
     * skips its partner; any other byte counts as one-byte. Returns true when at least one
     * one-byte character exists, e.g. a lead/trail pair plus 'A' gives true, and empty input gives
     * false.
     */
    private boolean get1ByteFont(byte data[]) {
        boolean ret = false;
        int sose = 0;
        int one = 0;
        for (int i = 0; i < data.length; i++) {
            if (DoubleByteCharacter.chkctype(data[i],0) != 0) {
                sose++;
                i++;
            } else {
                one++;
            }
        }
        if (one != 0) {
            ret = true;
        }
        return ret;
    }

    protected void pageOutStart() {
        // The form macro is registered with mode 'T' before any page content is sent. pageOutEnd
        // switches it off with 'D'.
        fDriver.autoMacro('T', MACRONAME);
    }

    protected void pageOutEnd() {
        // setNewPage is sent while the macro is still registered; only then is autoMacro('D')
        // sent.
        fDriver.setNewPage();
        fDriver.autoMacro('D');
    }


    /**
     * Boxes, lines, texts, fields, bitmaps and barcodes are sent in that order, between macro
     * registration and the new-page command.
     */
    protected void pageOut() {
        pageOutStart();
        drawBoxes();
        drawLines();
        drawTexts();
        drawFields();
        drawBitmaps();
        drawBarcodes();
        pageOutEnd();
    }


    /**
     * Resets the box caches and fCurColor so the first box resends dash, pen and colour. Also
     * clears the gray pattern and sets image model 3 and line cap 2; drawTextsStart later sets
     * image model 4.
     */
    protected void drawBoxesStart() {
        initBoxStatus();
        fDriver.setNewGrayPattern(0);
        fDriver.setImageModel(3);//描画モデルを選択
        fDriver.setLineCap(2);
    }

    protected void drawBoxesEnd() {

    }

    /**
     * Draws one box. It selects stroke and fill colours when colour is on and normalises paint. It
     * then builds a square or rounded path and strokes it, fills it, or fills and then strokes it.
     * Dash kind and pen width go through fCurBoxKind and fCurBoxWidth, so a run of identical boxes
     * sends them once.
     */
    protected void drawBox(BoxDataAccess data) {
        int dot = getResolution();
        int x1 = data.getStartX(dot);
        int y1 = data.getStartY(dot);
        int x2 = data.getEndX(dot);
        int y2 = data.getEndY(dot);
        int kind = data.getKind();
        int width = data.getWidth(dot);
        int corner = data.getCorner();
        int cornerKind = data.getCornerKind();
        int cornerR = data.getRadius(dot);
        int frameFlag = data.getOutline();
        int strokeColorNo = data.getLineColorNo(fCurrentPage);
        int strokeR = -1;
        int strokeG = -1;
        int strokeB = -1;
        int paintColorNo = data.getPaintColorNo(fCurrentPage);
        int paintR = -1;
        int paintG = -1;
        int paintB = -1;
        int paint = data.getPaint();
        int grayLevel = data.getGrayLevel();
        fForm.getBoxCount();

        // Palette colours are looked up only in colour mode, and only for numbers other than -1.
        // The stroke colour is selected at once; the fill colour only when a fill is drawn.
        if(fColor){
            if (strokeColorNo != -1) { //外形線色
                PaletteColorRGBAccess color = fForm.getPaletteColorRGB(strokeColorNo);
                strokeR = color.getRed();
                strokeG = color.getGreen();
                strokeB = color.getBlue();

                // The fill branches replace fCurColor with the fill colour. After a filled and
                // outlined box, the next box with this stroke colour therefore selects it again.
                if (fCurColor != strokeColorNo) {
                    fDriver.selectColor(strokeColorNo,strokeR ,strokeG,strokeB);
                    fCurColor = strokeColorNo;
                }
            }
            if(paintColorNo != -1){//塗りつぶし色
                PaletteColorRGBAccess color = fForm.getPaletteColorRGB(paintColorNo);
                paintR = color.getRed();
                paintG = color.getGreen();
                paintB = color.getBlue();
            }
        }

        // Paint 1, 9 to 16 and anything above 23 count as no fill, which keeps 0, 2 to 8 and 17 to
        // 23. For example, paint 12 becomes 0 with gray level 0, while paint 17 keeps its gray
        // level.
        if (paint == 1 || (paint > 8 && paint < 17) || paint > 23) {
            paint = 0;
            grayLevel = 0;
        }

        // Nothing is drawn when no fill is left and there is no outline. In the branches below,
        // paint 0 therefore always means an outline only.
        if (paint == 0 && frameFlag == 0) {
            return;
        }
        // Each box starts a fresh path, so the previous box's path is not stroked or filled again.
        fDriver.setNewPath();

        // corner 0 draws a square box. Any other value draws rounded corners through
        // drawNewBoxCorner, using cornerR, cornerKind and the pen width.
        if (corner == 0) {
            if (kind != fCurBoxKind) {
                fDriver.defineNewDashPattern(kind);
                fCurBoxKind = kind;
            }
            if (width != fCurBoxWidth) {
                fDriver.setPenDiameter(width);
                fCurBoxWidth = width;
            }
            if (paint == 0) {
                fDriver.drawNewBox(x1, y1, x2, y2);
                fDriver.strokePath();
            }else {
                // Fill only. The path is filled with the pattern, then the gray pattern goes back
                // to 0 so later strokes and text are not patterned.
                if (frameFlag == 0) {
                    fDriver.drawNewBox(x1, y1, x2, y2);
                    // 17 fills with the gray level. Every other kept paint value is passed to
                    // setNewHatchingPattern as it is.
                    if (paint == 17) {
                        fDriver.setNewGrayPattern(grayLevel);
                    } else {
                        fDriver.setNewHatchingPattern(paint);
                    }
                    if (fColor) {
                        if (fCurColor != paintColorNo) {
                            fDriver.selectColor(paintColorNo,paintR ,paintG,paintB);
                            fCurColor = paintColorNo;
                        }
                    }
                    fDriver.fillClosedPath(1);
                    fDriver.setNewGrayPattern(0);
                }else{
                    // Fill plus outline. The graphics state is saved after the path is built and
                    // restored after the fill, so the strokePath that follows works from the state
                    // saved before the fill.
                    fDriver.drawNewBox(x1, y1, x2, y2);
                    fDriver.saveCurrentGraphics();
                    if (paint == 17) {
                        fDriver.setNewGrayPattern(grayLevel);
                    } else {
                        fDriver.setNewHatchingPattern(paint);
                    }
                    if (fColor) {
                        if (fCurColor != paintColorNo) {
                            fDriver.selectColor(paintColorNo,paintR ,paintG,paintB);
                            fCurColor = paintColorNo;
                        }
                    }

                    fDriver.fillClosedPath(1);
                    fDriver.returnToPreGraphics();
                    fDriver.strokePath();
                    fDriver.setNewGrayPattern(0);
                }
            }
        }else{
            if (kind != fCurBoxKind) {
                fDriver.defineNewDashPattern(kind);
                fCurBoxKind = kind;
            }
            if (width != fCurBoxWidth) {
                fDriver.setPenDiameter(width);
                fCurBoxWidth = width;
            }
            if (paint == 0) {
                // Rounded outline only; drawNewBoxCorner also receives the pen width.
                fDriver.drawNewBoxCorner(x1, y1, x2, y2, corner, cornerR, cornerKind, width);
                fDriver.strokePath();
            }else{
                // The rounded fill-only variant sets the pattern before building the path, while
                // the square variant builds the path first. Both select the fill colour just
                // before filling.
                if (frameFlag == 0) {//角丸タイプの実装
                    if (paint == 17) {
                        fDriver.setNewGrayPattern(grayLevel);
                    } else {
                        fDriver.setNewHatchingPattern(paint);
                    }
                    fDriver.drawNewBoxCorner(x1, y1, x2, y2, corner, cornerR, cornerKind, width);
                    if (fColor) {
                        if (fCurColor != paintColorNo) {
                            fDriver.selectColor(paintColorNo,paintR ,paintG,paintB);
                            fCurColor = paintColorNo;
                        }
                    }
                    fDriver.fillClosedPath(1);
                    fDriver.setNewGrayPattern(0);
                }else{
                    // Rounded fill plus outline follows the same save, fill, restore and stroke
                    // order as the square box.
                    fDriver.drawNewBoxCorner(x1, y1, x2, y2, corner, cornerR,cornerKind,width);
                    fDriver.saveCurrentGraphics();
                    if (paint == 17) {
                        fDriver.setNewGrayPattern(grayLevel);
                    } else {
                        fDriver.setNewHatchingPattern(paint);
                    }
                    if (fColor) {
                        if (fCurColor != paintColorNo) {
                            fDriver.selectColor(paintColorNo,paintR ,paintG,paintB);
                            fCurColor = paintColorNo;
                        }
                    }

                    fDriver.fillClosedPath(1);
                    fDriver.returnToPreGraphics();
                    fDriver.strokePath();
                    fDriver.setNewGrayPattern(0);
                }
            }
        }
    }

    /**
     * Resets the line caches and fCurColor, clears the gray pattern, and sets line cap 2 and line
     * join 2 before the first line.
     */
    protected void drawLinesStart() {
        initLineStatus();
        fDriver.setNewGrayPattern(0);
        fDriver.setLineCap(2);
        fDriver.setLineJoin(2);
    }

    protected void drawLinesEnd() {
    }

    /**
     * Draws one line with the cached dash kind and pen width. Kind 0 extends the current path with
     * a move and a relative draw; other kinds build their own path and stroke it.
     */
    protected void drawLine(LineDataAccess data) {
        int dot = getResolution();
        int x1 = data.getStartX(dot);
        int y1 = data.getStartY(dot);
        int x2 = data.getEndX(dot);
        int y2 = data.getEndY(dot);
        int width = data.getWidth(dot);
        int kind = data.getKind();

        int colorNo = data.getColorNo(fCurrentPage);
        fForm.getFormLineCount();
        int r = -1;
        int g = -1;
        int b = -1;

        // A colour number of -1 means no colour. Otherwise, in colour mode, the palette colour is
        // selected unless it is already current.
        if(fColor){
            if(colorNo != -1){
                PaletteColorRGBAccess color = fForm.getPaletteColorRGB(colorNo);
                r = color.getRed();
                g = color.getGreen();
                b = color.getBlue();

                if (fCurColor != colorNo) {
                    fDriver.selectColor(colorNo,r,g,b);
                    fCurColor = colorNo;
                }
            }
        }

        // Kind 0 sends moveToAbsolutePosition and then drawToRelativePosition with the deltas:
        // (100,200) to (400,260) sends (300,60). No setNewPath or strokePath is sent for it here.
        if (kind ==0) {
            if (fCurLineKind != kind) {
                fDriver.defineNewDashPattern(kind);
                fCurLineKind = kind;
            }
            if (fCurLineWidth != width) {
                fDriver.setPenDiameter(width);
                fCurLineWidth = width;
            }
            fDriver.moveToAbsolutePosition(x1,y1);
            fDriver.drawToRelativePosition(x2 - x1,y2 - y1);
        }else {
            // Other kinds start a new path, set dash and pen, add the line, and stroke it
            // immediately.
            fDriver.setNewPath();
            if (fCurLineKind != kind) {
                fDriver.defineNewDashPattern(kind);
                fCurLineKind = kind;
            }
            if (fCurLineWidth != width) {
                fDriver.setPenDiameter(width);
                fCurLineWidth = width;
            }
            fDriver.drawLine(x1, y1, x2, y2);
            fDriver.strokePath();
        }
    }

    /**
     * Resets all text caches and fCurColor, clears the gray pattern, and sets image model 4 in
     * place of the model 3 that drawBoxesStart set.
     */
    protected void drawTextsStart() {
        initTextStatus();
        fDriver.setNewGrayPattern(0);
        fDriver.setImageModel(4);
    }

    protected void drawTextsEnd() {

    }

    /**
     * Draws one text item. It turns the point size and scale ratios into dot sizes. It sends
     * decoration, kanji font, one-byte font and spacing only where they differ from the fCur*
     * caches. It then places the text by roll and direction, either with one text2 call or
     * character by character using the pitch positions. One-byte font kind 1 is handed to
     * drawCourierText instead.
     */
    protected void drawVariablePitchText(TextDataAccess data) {
        final int dot = getResolution();

        // Text bytes in the data's encoding. One-byte and two-byte characters are told apart byte
        // by byte with DoubleByteCharacter.chkctype.
        byte[] string = data.getString();
        int striginx = data.getPosX(dot);
        int striginy = data.getPosY(dot);
        // endposy is read only by the roll 180 vertical one-call branch, to find where the
        // reversed text starts.
        int endposy = data.getEndPos(dot);
        final int fontCode = data.getKind();
        final int fontCode_han = data.getHanKind();
        final int pointSize = data.getPoint();
        final int imgSizeU = data.getHSizeU();
        final int imgSizeD = data.getHSizeD();
        final int widthSizeU = data.getWSizeU();
        final int widthSizeD = data.getWSizeD();
        final int textDir = data.getDir();
        final int roll = data.getRoll();
        final int bright = data.getBright();
        final int bold = data.getBold();
        final int italic = data.getItalic();
        final int outlineNo = data.getOutline();
        final int shadowNo = data.getShadow();
        final int colorNo = data.getColorNo(fCurrentPage);
        TextPitch pitch = data.getPitch(dot);

        // Integer and fractional pitch for one-byte and two-byte characters, the per-character x
        // widths, and the vertical step that the vertical branches use as character size.
        final int pitch_int = pitch.getPitchSeisu();
        final int pitch_zen_int = pitch.getZenPitchSeisu();
        final long pitch_fer = pitch.getPitchSyosu();
        final long pitch_zen_fer = pitch.getZenPitchSyosu();
        final int picth_xdot = pitch.getMoji1XDot();
        final int picth_zen_xdot = pitch.getMoji2XDot();
        final int pitch_ydot = pitch.getMojiYDot();

        // One start point per character. Each loop advances its index once per character, whether
        // the character took one byte or two, so the array needs at least as many entries as there
        // are characters.
        Position[] position = pitch.getPositions(striginx, striginy);

        // strSizeX scales the dot size by the H ratio and strSizeY by the W ratio, in integer
        // arithmetic. dpiSize 100 with 1/1 and 1/2 gives strSizeX 100 and strSizeY 50. Horizontal
        // branches use strSizeX as height and strSizeY as width.
        int dpiSize = pointToDpi(pointSize, 1);
        int strSizeX = dpiSize * imgSizeU / imgSizeD;
        int strSizeY = dpiSize * widthSizeU / widthSizeD;
        int mediaCode = fForm.getMainForm().getDir();
        int paperCode = fForm.getMainForm().getSize();
        // TextDirection 0 draws vertical text in one call, and any other value draws it character
        // by character. Only the roll 0 and roll 180 vertical branches read it.
        int textDirection = fProps.getProperty("TextDirection", 0);

        int sose = 0;
        int one = 0;

        fEncoding = data.getEncoding();

        // Colour is selected before the size check, so a text skipped for zero size may still
        // leave a new fCurColor.
        if (fColor && colorNo != -1) {
            PaletteColorRGBAccess color = fForm.getPaletteColorRGB(colorNo);
            int colorR = color.getRed();
            int colorG = color.getGreen();
            int colorB = color.getBlue();

            if (fCurColor != colorNo) {
                fDriver.selectColor(colorNo,colorR ,colorG,colorB);
                fCurColor = colorNo;
            }
        }

        // A zero size would divide by zero in the width ratios below, so such text is skipped.
        if (strSizeX == 0 || strSizeY == 0) {
            return;
        }

        // Counts characters. A byte flagged by chkctype starts a two-byte character and its
        // partner is skipped. sose later decides whether one-byte characters in vertical text are
        // shifted.
        for (int i = 0; i < string.length; i++) {
            if (DoubleByteCharacter.chkctype(string[i],0) != 0) {
                sose++;
                i++;
            } else {
                one++;
            }
        }
        // Empty text draws nothing.
        if (sose == 0 && one == 0) {
            return;
        }

        // Four separate roll blocks follow, and any other roll draws nothing. Under rolls 0 and
        // 180, any textDir other than 0 counts as vertical; under 90 and 270, only textDir 1 does.
        if (roll == 0) {
            // Roll 0 horizontal. One-byte characters get the full height and half the width:
            // strSizeX 100 and strSizeY 50 give 100 by 25.
            if (textDir == 0) {//横
                int fontCode_han_Height = strSizeX;
                int fontCode_han_Width = strSizeY / 2;
                int fontCode_zen_pitch_int = pitch_zen_int;
                long fontCode_zen_pitch_fer = pitch_zen_fer;
                int fontCode_zen_size = picth_zen_xdot;
                int fontCode_han_size = picth_xdot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                // Decoration is resent only when italic, outline or shadow changed. It is first
                // cancelled with 0, then set to 128 for italic plus 1 for outline plus 2 for
                // shadow, so italic with shadow sends 130. Flags other than 0 or 1 leave only the
                // cancel.
                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                // With strSizeX 100, cnv300dpiTOpoint gives 240 tenths of a point, sent as 24.0.
                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                // The width-to-height ratio is clamped to 0.3 through 3.0. 50 over 100 gives 0.5,
                // while 400 over 100 would be cut to 3.0.
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                // A kanji font change resets fCurTextKind to -1, so the one-byte test below also
                // passes and the one-byte font is redefined after the kanji font. It also resets
                // fCurZenSize so that spacing follows.
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                // Kanji spacing is character size plus integer pitch plus fraction/100000, sent
                // for both arguments. Size 50, pitch 2 and fraction 50000 give 52.5.
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    fDriver.setKanjiCharSpace(fontCode_zen_size + fontCode_zen_pitch_int
                                    + (fontCode_zen_pitch_fer / 100000.0),
                            fontCode_zen_size + fontCode_zen_pitch_int
                                    + (fontCode_zen_pitch_fer / 100000.0));
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = fontCode_zen_pitch_int;
                    fCurTextZenPitchSyo = fontCode_zen_pitch_fer;
                }

                // woranti2 uses twice the halved width, so odd widths round down. Width 51 gives a
                // one-byte width of 25 and a ratio of 0.5, against 0.51 for the kanji font.
                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextHanKind != fontCode_han
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    // Kind 0 deletes and redefines typeface id 1001 for font code 1, or 1000
                    // otherwise, with the point size and ratio. Kind 2 selects font 93. Kind 1
                    // sets nothing here and is drawn by drawCourierText below.
                    if (fontCode_han == 0) {
                        if(fontCode == 1){
                            fDriver.deleteFont(1001);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                                0.5 * italic);
                        }else{
                            fDriver.deleteFont(1000);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                                0.5 * italic);
                        }
                    } else if (fontCode_han == 2) {
                        fDriver.set1byteCharFont(93);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextHanKind = fontCode_han;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                // One-byte spacing is the one-byte width plus the pitch, computed the same way as
                // the kanji spacing.
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size + fontCode_han_pitch_int
                                    + (fontCode_han_pitch_fer / 100000.0));
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = fontCode_han_pitch_int;
                    fCurTextHanPitchSyo = fontCode_han_pitch_fer;
                }
                // Kind 2 moves the start up by strSizeX minus 50, e.g. 50 dots for a 100-dot
                // height. Kind 1 returns after drawCourierText with the start unchanged.
                if (fontCode_han == 2) {
                    striginy = striginy - (strSizeX - 50);
                } else if (fontCode_han == 1) {
                    drawCourierText(data, string,
                            new_fontCode_han_point, woranti2, fontCode,
                            position,striginx, striginy,new_fontCode_zen_point, strSizeY,
                            strSizeX, fontCode_han_Width, fontCode_han_Height,mediaCode,paperCode,sose,0);
                    return;
                }

                // Adds 35.5 dots per 10 points of kanji size to y before drawing. 240 tenths adds
                // 85.2, so a start y of 1000 becomes 1085 after truncation.
                striginy = (int) (striginy + new_fontCode_zen_point / 100.0 * 35.5);
                fDriver.moveToAbsolutePosition(striginx, striginy);
                // A nonzero bright draws the text with that gray pattern; the fill and reset to 0
                // follow below.
                if (bright != 0) {
                    fDriver.setNewGrayPattern(bright);
                }
                fDriver.text2(string,emulation);
                // Bold prints the text three more times, shifted right by strSizeY/44 per step and
                // at least 1 dot. strSizeY 132 gives offsets 3, 6 and 9; strSizeY 40 gives 1, 2
                // and 3.
                if (bold != 0) {
                    for (int i = 1; i < 4; i++) {
                        if (strSizeY < 44) {
                            fDriver.moveToAbsolutePosition(striginx + 1 * i, striginy);
                        } else {
                            fDriver.moveToAbsolutePosition(striginx + (strSizeY / 44 * i), striginy);
                        }
                        fDriver.text2(string,emulation);
                    }
                }
                if (bright != 0) {
                    fDriver.fillClosedPath(1);
                    fDriver.setNewGrayPattern(0);
                }
            } else if (textDirection == 0) {//縦・一括描画
                // After the swap, strSizeX holds the W-scaled size, which now sets the kanji point
                // size, and strSizeY holds the H-scaled size.
                int tmp = strSizeX;
                strSizeX = strSizeY;
                strSizeY = tmp;
                int fontCode_han_Height = strSizeX / 2;
                int fontCode_han_Width = strSizeY;
                int fontCode_zen_pitch_int = pitch_int;
                long fontCode_zen_pitch_fer = pitch_fer;
                // Vertical text uses the vertical step pitch_ydot as character size for both kanji
                // and one-byte spacing, with the one-byte pitch amounts for both.
                int fontCode_zen_size = pitch_ydot;
                int fontCode_han_size = pitch_ydot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    fDriver.setKanjiCharSpace(fontCode_zen_size + fontCode_zen_pitch_int
                                    + (fontCode_zen_pitch_fer / 100000.0),
                            fontCode_zen_size + fontCode_zen_pitch_int
                                    + (fontCode_zen_pitch_fer / 100000.0));
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = fontCode_zen_pitch_int;
                    fCurTextZenPitchSyo = fontCode_zen_pitch_fer;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                // This one-byte test leaves out fCurTextHanKind and always defines typeface 1000
                // or 1001, since every character is converted to two bytes before drawing.
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if(fontCode == 1){
                        fDriver.deleteFont(1001);
                        fDriver.setNew1byteCharFontTypeface(fontCode,
                            new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                            0.5 * italic);
                    }else{
                        fDriver.deleteFont(1000);
                        fDriver.setNew1byteCharFontTypeface(fontCode,
                            new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                            0.5 * italic);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size + fontCode_han_pitch_int
                                    + (fontCode_han_pitch_fer / 100000.0));
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = fontCode_han_pitch_int;
                    fCurTextHanPitchSyo = fontCode_han_pitch_fer;
                }
                // Vertical writing mode and direction 270 stay on for the single text2 call and
                // are reset to 0 and H afterwards.
                fDriver.setKanjiWritingMode('V');
                fDriver.setPrintDirection(270);
                int moveX = striginy;
                // The start is mirrored. moveX takes the original y, and moveY is extent E minus
                // striginx minus strSizeX plus the size offset: striginx 300, strSizeX 50 and 120
                // tenths give E - 350 + 42.6, truncated.
                int moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx - strSizeX
                        + new_fontCode_zen_point / 100.0 * 35.5);
                fDriver.moveToAbsolutePosition(moveX, moveY);

                // 半角文字を全角に変換
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Each one-byte character is replaced by the two bytes of toZenkaku's result, high
                // byte first, and two-byte characters are copied unchanged. The input must end on
                // a complete character, or the copy reads past the array.
                for (int m = 0; m < string.length; m++) {
                    if (DoubleByteCharacter.chkctype(string[m],0) == 0) {
                        int NumberZenkaku = DoubleByteCharacter.toZenkaku(string[m]);
                        stream.write((NumberZenkaku >> 8) & 0xff);
                        stream.write(NumberZenkaku & 0xff);
                    } else {
                        stream.write(string[m++]);
                        stream.write(string[m]);
                    }
                }
                // Closing a ByteArrayOutputStream has no effect, and toByteArray still works
                // afterwards.
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] strShiftJis = stream.toByteArray();
                if (bright != 0) {
                    fDriver.setNewGrayPattern(bright);
                }
                fDriver.text2(strShiftJis,emulation);
                // Bold repeats are shifted along y by strSizeY/44 per step, at least 1 dot,
                // because the text runs vertically.
                if (bold != 0) {
                    for (int j = 1; j < 4; j++) {
                        if (strSizeY < 44) {
                            fDriver.moveToAbsolutePosition(moveX, moveY + 1 * j);
                        } else {
                            fDriver.moveToAbsolutePosition(moveX, moveY + (strSizeY / 44 * j));
                        }
                        fDriver.text2(strShiftJis,emulation);
                    }
                }
                if (bright != 0) {
                    fDriver.fillClosedPath(1);
                    fDriver.setNewGrayPattern(0);
                }
                // Direction and writing mode go back to 0 and H, so the next text starts from
                // horizontal defaults.
                fDriver.setPrintDirection(0);
                fDriver.setKanjiWritingMode('H');
            } else {//縦・1文字ずつ描画
                int tmp = strSizeX;
                strSizeX = strSizeY;
                strSizeY = tmp;
                // Here one-byte characters get strSizeY as height and half of strSizeX as width.
                int fontCode_han_Height = strSizeY;
                int fontCode_han_Width = strSizeX / 2;
                int fontCode_zen_pitch_int = pitch_int;
                long fontCode_zen_pitch_fer = pitch_fer;
                int fontCode_zen_size = pitch_ydot;
                int fontCode_han_size = pitch_ydot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    // Spacing here is the plain character size without pitch, since each character
                    // is placed from the position array; the caches record pitch 0.
                    fDriver.setKanjiCharSpace(fontCode_zen_size, fontCode_zen_size);
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = 0;
                    fCurTextZenPitchSyo = 0L;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextHanKind != fontCode_han
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if (fontCode_han == 0) {
                        if(fontCode == 1){
                            fDriver.deleteFont(1001);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                                0.5 * italic);
                        }else{
                            fDriver.deleteFont(1000);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                                0.5 * italic);
                        }
                    } else if (fontCode_han == 2) {
                        fDriver.set1byteCharFont(93);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextHanKind = fontCode_han;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size);
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = 0;
                    fCurTextHanPitchSyo = 0L;
                }
                //Courierフォントの場合
                if (fontCode_han == 1) {
                    // Kind 1 one-byte font: every character goes through drawCourierText, which
                    // receives strSizeY and strSizeX in swapped order.
                    drawCourierText(data, string,
                            new_fontCode_han_point, woranti2, fontCode,
                            position,striginx, striginy,new_fontCode_zen_point, strSizeY,
                            strSizeX, fontCode_han_Width, fontCode_han_Height,mediaCode,paperCode,sose,0);
                    return;
                }
                int j = 0;
                int count = 0;
                // j walks bytes and count walks characters; count indexes position for both kinds.
                while (j < string.length) {
                    if (DoubleByteCharacter.chkctype(string[j],0) != 0) {
                        // The two bytes are combined into a 16-bit value for toJISCode, which
                        // needs the trail byte to exist.
                        int numShiftjis = (string[j] & 0xff) << 8
                                | string[j + 1] & 0xff;
                        int num3shift = DoubleByteCharacter.toJISCode(numShiftjis);
                        byte[] twoByte = new byte[] { string[j++], string[j] };
                        // For the five listed JIS codes only direction 270 is set, keeping the
                        // horizontal mode left by the previous reset. Every other two-byte
                        // character also switches to vertical mode.
                        if (num3shift != 8545 && num3shift != 8746 && num3shift != 8747
                                && num3shift != 8748 && num3shift != 8749) {
                            fDriver.setKanjiWritingMode('V');
                            fDriver.setPrintDirection(270);
                        } else {
                            fDriver.setPrintDirection(270);
                        }
                        // The pitch y becomes the rotated x, and moveY mirrors striginx against
                        // the page extent, as in the one-call branch.
                        int moveX = position[count].getY();
                        int moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx - strSizeX
                                + new_fontCode_zen_point / 100.0 * 35.5);
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(twoByte,emulation);
                        if (bold != 0) {
                            for (int k = 1; k < 4; k++) {
                                if (strSizeY < 44) {
                                    fDriver.moveToAbsolutePosition(moveX, moveY + 1 * k);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX, moveY + (strSizeY / 44 * k));
                                }
                                fDriver.text2(twoByte,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                        // Each two-byte character restores direction 0 and H mode. A following
                        // one-byte character is therefore drawn upright without any direction
                        // command of its own.
                        fDriver.setPrintDirection(0);
                        fDriver.setKanjiWritingMode('H');
                    } else {
                        byte[] oneByte = new byte[1];
                        oneByte[0] = string[j];
                        int moveX;
                        // One-byte characters mixed with two-byte ones move right by a quarter of
                        // strSizeX, e.g. 25 dots for 100. Text with no two-byte characters starts
                        // at striginx.
                        if (sose == 0) {
                            moveX = striginx;
                        } else {
                            moveX = striginx + (strSizeX / 4);
                        }
                        int baseY;
                        // Kind 2 lifts the character by strSizeY minus 50 before the size offset,
                        // which here uses the one-byte point size.
                        if (fontCode_han == 2) {
                            baseY = position[count].getY() - (strSizeY - 50);
                        } else {
                            baseY = position[count].getY();
                        }
                        int moveY = (int) (baseY + new_fontCode_han_point / 100.0 * 35.5);
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(oneByte,emulation);
                        if (bold != 0) {
                            for (int k = 1; k < 4; k++) {
                                // Bold copies of one-byte characters move right by strSizeX/44 per
                                // step, at least 1 dot.
                                if (strSizeX < 44) {
                                    fDriver.moveToAbsolutePosition(moveX + 1 * k, moveY);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX + (strSizeX / 44 * k), moveY);
                                }
                                fDriver.text2(oneByte,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                    }
                    j++;
                    count++;
                }
            }
        }
        // Roll 90 text. The horizontal case runs the text along the turned page at print direction
        // 90.
        if (roll == 90) {
            if (textDir == 0) {//横
                int tmp = strSizeX;
                strSizeX = strSizeY;
                strSizeY = tmp;
                // After the swap, one-byte height is half of strSizeX and width is strSizeY.
                // H-scaled 100 and W-scaled 50 become strSizeX 50 and strSizeY 100, so the
                // one-byte height is 25 and the width 100.
                int fontCode_han_Height = strSizeX / 2;
                int fontCode_han_Width = strSizeY;
                int fontCode_zen_pitch_int = pitch_zen_int;
                long fontCode_zen_pitch_fer = pitch_zen_fer;
                int fontCode_zen_size = picth_zen_xdot;
                int fontCode_han_size = picth_xdot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    // Kanji spacing is the character width alone, without the pitch amounts; the
                    // caches store pitch 0.
                    fDriver.setKanjiCharSpace(fontCode_zen_size, fontCode_zen_size);
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = 0;
                    fCurTextZenPitchSyo = 0L;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                // woranti2_org keeps the unclamped ratio. Height 25 and width 100 give 8.0,
                // clamped to 3.0, so x_for_1byte = (1 - 3.0/8.0) * 100 * 0.5 = 31 dots added to
                // one-byte x. A ratio that needs no clamping gives 0.
                double woranti2_org = woranti2;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                // 比率を制限した分だけ1バイト文字の位置を補正
                int x_for_1byte = (int) ((1.0 - woranti2 / woranti2_org) * fontCode_han_Width * 0.5);
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextHanKind != fontCode_han
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if (fontCode_han == 0) {
                        if(fontCode == 1){
                            fDriver.deleteFont(1001);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                                0.5 * italic);
                        }else{
                            fDriver.deleteFont(1000);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                                0.5 * italic);
                        }
                    } else if (fontCode_han == 2) {
                        fDriver.set1byteCharFont(93);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextHanKind = fontCode_han;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size);
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = 0;
                    fCurTextHanPitchSyo = 0L;
                }
                // Direction 90 is set before the kind 1 check, so drawCourierText also starts from
                // it.
                fDriver.setPrintDirection(90);
                if (fontCode_han == 1) {
                    drawCourierText(data, string,
                            new_fontCode_han_point, woranti2, fontCode,
                            position,striginx, striginy,new_fontCode_zen_point, strSizeY,
                            strSizeX, fontCode_han_Width, fontCode_han_Height,mediaCode,paperCode,sose,x_for_1byte);
                    return;
                }
                // direction tracks the last direction sent, so a special character costs one
                // command to switch to 0 and one to switch back.
                int direction = 90;
                int strLenShiftJis_count = 0;
                int strCount = 0;
                while (strLenShiftJis_count < string.length) {
                    if (DoubleByteCharacter.chkctype(string[strLenShiftJis_count],0) != 0) {
                        byte[] moji = new byte[2];
                        moji[0] = string[strLenShiftJis_count++];
                        moji[1] = string[strLenShiftJis_count];
                        // Two-byte x mirrors striginy against the page extent and subtracts
                        // strSizeY. y takes the character's pitch x plus the kanji size offset.
                        int moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - striginy - strSizeY;
                        int moveY = (int) (position[strCount].getX() + new_fontCode_zen_point / 100.0 * 35.5);
                        // With CharacterDrawMode 1, characters found in VERTICAL_ROTATE_CHARS are
                        // drawn at direction 0 at their unrotated pitch position.
                        if (fCharacterDrawMode == 1 && getSpecialFontCode(moji) != 0) {
                            if (direction != 0) {
                                fDriver.setPrintDirection(0);
                                direction = 0;
                            }
                            moveX = position[strCount].getX();
                            moveY = (int) (position[strCount].getY() + new_fontCode_zen_point / 100.0 * 35.5);
                        } else if (direction != 90) {
                            fDriver.setPrintDirection(90);
                            direction = 90;
                        }
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(moji,emulation);
                        if (bold != 0) {
                            for (int i = 1; i < 4; i++) {
                                if (strSizeY < 44) {
                                    fDriver.moveToAbsolutePosition(moveX - 1 * i, moveY);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX - (strSizeY / 44 * i), moveY);
                                }
                                fDriver.text2(moji,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                    } else {
                        byte[] oneByte = new byte[1];
                        oneByte[0] = string[strLenShiftJis_count];
                        if (direction != 90) {
                            fDriver.setPrintDirection(90);
                            direction = 90;
                        }
                        int baseX;
                        if (fontCode_han == 2) {
                            // One-byte x mirrors striginy against the page extent with the
                            // one-byte width; x_for_1byte is added next.
                            baseX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - striginy - fontCode_han_Width;
                        } else {
                            baseX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - striginy - fontCode_han_Width;
                        }
                        int moveX = baseX + x_for_1byte;
                        int moveY = (int) (position[strCount].getX() + new_fontCode_han_point / 100.0 * 35.5);
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(oneByte,emulation);
                        // Bold copies step toward smaller x by strSizeY/44 per step, at least 1
                        // dot.
                        if (bold != 0) {
                            for (int i = 1; i < 4; i++) {
                                if (strSizeY < 44) {
                                    fDriver.moveToAbsolutePosition(moveX - 1 * i, moveY);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX - (strSizeY / 44 * i), moveY);
                                }
                                fDriver.text2(oneByte,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                    }
                    strLenShiftJis_count++;
                    strCount++;
                }
                // Direction returns to 0 once every character is drawn.
                fDriver.setPrintDirection(0);
            }
            // Roll 90 vertical. The text is converted to two-byte characters and drawn one by one
            // in vertical writing mode at each pitch position; TextDirection is not read here.
            if (textDir == 1) {//縦
                int fontCode_han_Height = strSizeX / 2;
                int fontCode_han_Width = strSizeY;
                // For kind 1, the one-byte height and width swap, which changes the point size and
                // ratio handed to drawCourierText.
                if (fontCode_han == 1) {
                    int tmp = fontCode_han_Height;
                    fontCode_han_Height = fontCode_han_Width;
                    fontCode_han_Width = tmp;
                }
                int fontCode_zen_pitch_int = pitch_int;
                long fontCode_zen_pitch_fer = pitch_fer;
                int fontCode_zen_size = pitch_ydot;
                int fontCode_han_size = pitch_ydot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    fDriver.setKanjiCharSpace(fontCode_zen_size, fontCode_zen_size);
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = 0;
                    fCurTextZenPitchSyo = 0L;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                // As in the vertical one-call branch, this one-byte test leaves out
                // fCurTextHanKind and always defines typeface 1000 or 1001.
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if(fontCode == 1){
                        fDriver.deleteFont(1001);
                        fDriver.setNew1byteCharFontTypeface(fontCode,
                            new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                            0.5 * italic);
                    }else{
                        fDriver.deleteFont(1000);
                        fDriver.setNew1byteCharFontTypeface(fontCode,
                            new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                            0.5 * italic);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size);
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = 0;
                    fCurTextHanPitchSyo = 0L;
                }
                if (fontCode_han == 1) {
                    drawCourierText(data, string,
                            new_fontCode_han_point, woranti2, fontCode,
                            position,striginx, striginy,new_fontCode_zen_point, strSizeY,
                            strSizeX, fontCode_han_Width, fontCode_han_Height,mediaCode,paperCode,sose,0);
                    return;
                }

                // Vertical mode is set once before the loop. Ordinary characters set it again
                // inside the loop, which matters after a special character has been reset to H.
                fDriver.setKanjiWritingMode('V');
                // 半角文字を全角に変換
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Same one-byte to two-byte conversion as the roll 0 vertical branch, with the
                // same need for complete characters at the end.
                for (int m = 0; m < string.length; m++) {
                    if (DoubleByteCharacter.chkctype(string[m],0) == 0) {
                        int NumberZenkaku = DoubleByteCharacter.toZenkaku(string[m]);
                        stream.write((NumberZenkaku >> 8) & 0xff);
                        stream.write(NumberZenkaku & 0xff);
                    } else {
                        stream.write(string[m++]);
                        stream.write(string[m]);
                    }
                }
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] strShiftJis = stream.toByteArray();
                // One two-byte buffer is reused for every character, and text2 receives the same
                // array each time.
                byte[] convertCode = new byte[2];
                int m = 0;
                int i = 0;
                while (m < strShiftJis.length) {
                    convertCode[0] = strShiftJis[m++];
                    convertCode[1] = strShiftJis[m];
                    // Default placement keeps striginx as x and takes y from the character's pitch
                    // position, without sending a direction.
                    int moveX = striginx;
                    int moveY = (int) (position[i].getY() + new_fontCode_zen_point / 100.0 * 35.5);
                    int specialFontCode = 0;

                    // Special characters are looked up only with CharacterDrawMode 1; otherwise
                    // specialFontCode stays 0.
                    if (fCharacterDrawMode == 1) {
                        specialFontCode = getSpecialFontCode(convertCode);
                    }

                    // A special character is drawn at direction 270 at mirrored coordinates. The
                    // five values accepted by isSpecialChars_Rotate keep the current writing mode;
                    // the others switch to vertical first.
                    if (specialFontCode != 0) {
                        if (isSpecialChars_Rotate(specialFontCode)) {
                            fDriver.setPrintDirection(270);
                        } else {
                            fDriver.setKanjiWritingMode('V');
                            fDriver.setPrintDirection(270);
                        }
                        moveX = position[i].getY();
                        moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx - strSizeX
                                + new_fontCode_zen_point / 100.0 * 35.5);
                    } else {
                        fDriver.setKanjiWritingMode('V');
                    }
                    fDriver.moveToAbsolutePosition(moveX, moveY);
                    if (bright != 0) {
                        fDriver.setNewGrayPattern(bright);
                    }
                    fDriver.text2(convertCode,emulation);
                    if (bold != 0) {
                        for (int j = 1; j < 4; j++) {
                            // Bold copies step toward smaller y by strSizeX/44 per step, at least
                            // 1 dot.
                            if (strSizeX < 44) {
                                fDriver.moveToAbsolutePosition(moveX, moveY - 1 * j);
                            } else {
                                fDriver.moveToAbsolutePosition(moveX, moveY - (strSizeX / 44 * j));
                            }
                            fDriver.text2(convertCode,emulation);
                        }
                    }
                    if (bright != 0) {
                        fDriver.fillClosedPath(1);
                        fDriver.setNewGrayPattern(0);
                    }
                    // With CharacterDrawMode 1, each character ends with direction 0 and H mode,
                    // which undoes a special character's settings before the next character.
                    if (fCharacterDrawMode == 1) {
                        fDriver.setPrintDirection(0);
                        fDriver.setKanjiWritingMode('H');
                    }
                    m++;
                    i++;
                }
                // Direction and mode are restored to 0 and H for the next text.
                fDriver.setPrintDirection(0);
                fDriver.setKanjiWritingMode('H');
            }
        }
        if (roll == 180) {
            if (textDir == 0) {//横
                // Roll 180 horizontal keeps the roll 0 size split: full height and half width for
                // one-byte characters.
                int fontCode_han_Height = strSizeX;
                int fontCode_han_Width = strSizeY / 2;
                int fontCode_zen_pitch_int = pitch_zen_int;
                long fontCode_zen_pitch_fer = pitch_zen_fer;
                int fontCode_zen_size = picth_zen_xdot;
                int fontCode_han_size = picth_xdot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    fDriver.setKanjiCharSpace(fontCode_zen_size, fontCode_zen_size);
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = 0;
                    fCurTextZenPitchSyo = 0L;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextHanKind != fontCode_han
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if (fontCode_han == 0) {
                        if(fontCode == 1){
                            fDriver.deleteFont(1001);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                                0.5 * italic);
                        }else{
                            fDriver.deleteFont(1000);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                                0.5 * italic);
                        }
                    } else if (fontCode_han == 2) {
                        fDriver.set1byteCharFont(93);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextHanKind = fontCode_han;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size);
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = 0;
                    fCurTextHanPitchSyo = 0L;
                }

                // Upside-down text. Direction 180 is set before the kind 1 check, so
                // drawCourierText starts from it too.
                fDriver.setPrintDirection(180);
                if (fontCode_han == 1) {
                    drawCourierText(data, string,
                            new_fontCode_han_point, woranti2, fontCode,
                            position,striginx, striginy,new_fontCode_zen_point, strSizeY,
                            strSizeX, fontCode_han_Width, fontCode_han_Height,mediaCode,paperCode,sose,0);
                    return;
                }
                // Same direction tracking as at roll 90, starting from 180.
                int direction = 180;
                int strLenShiftJis_count = 0;
                int strCount = 0;
                while (strLenShiftJis_count < string.length) {
                    if (DoubleByteCharacter.chkctype(string[strLenShiftJis_count],0) != 0) {
                        byte[] moji = new byte[2];
                        moji[0] = string[strLenShiftJis_count++];
                        moji[1] = string[strLenShiftJis_count];
                        // Both axes are mirrored. x is one extent minus the pitch x minus
                        // strSizeY; y is the other extent minus striginy minus strSizeX, plus the
                        // size offset.
                        int moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[strCount].getX() - strSizeY;
                        int moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - striginy - strSizeX
                                + new_fontCode_zen_point / 100.0 * 35.5);
                        // Special characters under CharacterDrawMode 1 drop to direction 0 at
                        // their unrotated pitch position.
                        if (fCharacterDrawMode == 1 && getSpecialFontCode(moji) != 0) {
                            if (direction != 0) {
                                fDriver.setPrintDirection(0);
                                direction = 0;
                            }
                            moveX = position[strCount].getX();
                            moveY = (int) (position[strCount].getY() + new_fontCode_zen_point / 100.0 * 35.5);
                        } else if (direction != 180) {
                            fDriver.setPrintDirection(180);
                            direction = 180;
                        }
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(moji,emulation);
                        if (bold != 0) {
                            for (int i = 1; i < 4; i++) {
                                if (strSizeY < 44) {
                                    fDriver.moveToAbsolutePosition(moveX - 1 * i, moveY);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX - (strSizeY / 44 * i), moveY);
                                }
                                fDriver.text2(moji,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                    } else {
                        byte[] oneByte = new byte[1];
                        oneByte[0] = string[strLenShiftJis_count];
                        if (direction != 180) {
                            fDriver.setPrintDirection(180);
                            direction = 180;
                        }
                        int moveX;
                        if (fontCode_han == 2) {
                            // Kind 2 one-byte characters shift by the one-byte height minus 50
                            // toward larger x, the counterpart of the lift applied at roll 0.
                            moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[strCount].getX()
                                    - fontCode_han_Width + (fontCode_han_Height - 50);
                        } else {
                            moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[strCount].getX()
                                    - fontCode_han_Width;
                        }
                        int moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - striginy - strSizeX
                                + new_fontCode_zen_point / 100.0 * 35.5);
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(oneByte,emulation);
                        if (bold != 0) {
                            for (int i = 1; i < 4; i++) {
                                if (strSizeY < 44) {
                                    fDriver.moveToAbsolutePosition(moveX - 1 * i, moveY);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX - (strSizeY / 44 * i), moveY);
                                }
                                fDriver.text2(oneByte,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                    }
                    strLenShiftJis_count++;
                    strCount++;
                }
                // Direction back to 0 after the loop.
                fDriver.setPrintDirection(0);
            } else if (textDirection == 0) {//縦・一括描画
                int tmp = strSizeX;
                strSizeX = strSizeY;
                strSizeY = tmp;
                int fontCode_han_Height = strSizeX;
                int fontCode_han_Width = strSizeY / 2;
                int fontCode_zen_pitch_int = pitch_int;
                long fontCode_zen_pitch_fer = pitch_fer;
                int fontCode_zen_size = pitch_ydot;
                int fontCode_han_size = pitch_ydot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    fDriver.setKanjiCharSpace(fontCode_zen_size + fontCode_zen_pitch_int
                                    + (fontCode_zen_pitch_fer / 100000.0),
                            fontCode_zen_size + fontCode_zen_pitch_int
                                    + (fontCode_zen_pitch_fer / 100000.0));
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = fontCode_zen_pitch_int;
                    fCurTextZenPitchSyo = fontCode_zen_pitch_fer;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if(fontCode == 1){
                        fDriver.deleteFont(1001);
                        fDriver.setNew1byteCharFontTypeface(fontCode,
                            new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                            0.5 * italic);
                    }else{
                        fDriver.deleteFont(1000);
                        fDriver.setNew1byteCharFontTypeface(fontCode,
                            new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                            0.5 * italic);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size + fontCode_han_pitch_int
                                    + (fontCode_han_pitch_fer / 100000.0));
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = fontCode_han_pitch_int;
                    fCurTextHanPitchSyo = fontCode_han_pitch_fer;
                }
                fDriver.setKanjiWritingMode('V');
                fDriver.setPrintDirection(90);
                // baseX mirrors striginy, and newY = baseX - (endposy - striginy) reduces to the
                // extent minus endposy. Extent E with endposy 900 gives E - 900, the start for the
                // reversed text.
                int baseX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - striginy;
                int moveY = (int) (striginx + new_fontCode_zen_point / 100.0 * 35.5);
                int newY = baseX - (endposy - striginy);
                fDriver.moveToAbsolutePosition(newY, moveY);

                // 半角文字を全角に変換
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                for (int m = 0; m < string.length; m++) {
                    if (DoubleByteCharacter.chkctype(string[m],0) == 0) {
                        int NumberZenkaku = DoubleByteCharacter.toZenkaku(string[m]);
                        stream.write((NumberZenkaku >> 8) & 0xff);
                        stream.write(NumberZenkaku & 0xff);
                    } else {
                        stream.write(string[m++]);
                        stream.write(string[m]);
                    }
                }
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] strShiftJis = stream.toByteArray();

                // 2バイト単位で文字の並びを逆順にする
                int strLen1 = strShiftJis.length;
                // Reverses by whole two-byte units: A1 A2 B1 B2 becomes B1 B2 A1 A2. The even
                // length holds because every character was converted to two bytes.
                byte[] reversed = new byte[strLen1];
                int num2 = 0;
                int y = strLen1 - 1;
                while (num2 < strLen1) {
                    reversed[y - 1] = strShiftJis[num2++];
                    reversed[y] = strShiftJis[num2];
                    y--;
                    num2++;
                    y--;
                }
                if (bright != 0) {
                    fDriver.setNewGrayPattern(bright);
                }
                fDriver.text2(reversed,emulation);
                if (bold != 0) {
                    // Bold copies move toward smaller y by strSizeY/44 per step, at least 1 dot,
                    // with x fixed at newY.
                    for (int j = 1; j < 4; j++) {
                        if (strSizeY < 44) {
                            fDriver.moveToAbsolutePosition(newY, moveY - 1 * j);
                        } else {
                            fDriver.moveToAbsolutePosition(newY, moveY - (strSizeY / 44 * j));
                        }
                        fDriver.text2(reversed,emulation);
                    }
                }
                if (bright != 0) {
                    fDriver.fillClosedPath(1);
                    fDriver.setNewGrayPattern(0);
                }
                fDriver.setPrintDirection(0);
                fDriver.setKanjiWritingMode('H');
            } else {//縦・1文字ずつ描画
                int tmp = strSizeX;
                strSizeX = strSizeY;
                strSizeY = tmp;
                int fontCode_han_Height = strSizeY;
                int fontCode_han_Width = strSizeX / 2;
                int fontCode_zen_pitch_int = pitch_int;
                long fontCode_zen_pitch_fer = pitch_fer;
                int fontCode_zen_size = pitch_ydot;
                int fontCode_han_size = pitch_ydot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    fDriver.setKanjiCharSpace(fontCode_zen_size, fontCode_zen_size);
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = 0;
                    fCurTextZenPitchSyo = 0L;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextHanKind != fontCode_han
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if (fontCode_han == 0) {
                        if(fontCode == 1){
                            fDriver.deleteFont(1001);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                                0.5 * italic);
                        }else{
                            fDriver.deleteFont(1000);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                                0.5 * italic);
                        }
                    } else if (fontCode_han == 2) {
                        fDriver.set1byteCharFont(93);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextHanKind = fontCode_han;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size);
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = 0;
                    fCurTextHanPitchSyo = 0L;
                }
                if (fontCode_han == 1) {
                    drawCourierText(data, string,
                            new_fontCode_han_point, woranti2, fontCode,
                            position,striginx, striginy,new_fontCode_zen_point, strSizeY,
                            strSizeX, fontCode_han_Width, fontCode_han_Height,mediaCode,paperCode,sose,0);
                    return;
                }
                int j = 0;
                int number2 = 0;
                while (j < string.length) {
                    if (DoubleByteCharacter.chkctype(string[j],0) != 0) {
                        int numShiftjis = (string[j] & 0xff) << 8
                                | string[j + 1] & 0xff;
                        int num3shift = DoubleByteCharacter.toJISCode(numShiftjis);
                        byte[] twoByte = new byte[] { string[j++], string[j] };
                        int specialFontCode = 0;
                        if (fCharacterDrawMode == 1) {
                            specialFontCode = getSpecialFontCode(twoByte);
                        }
                        int moveX;
                        int moveY;
                        // Special characters use the roll 0 vertical placement at direction 270;
                        // only those outside isSpecialChars_Rotate switch to vertical mode.
                        if (specialFontCode != 0) {
                            if (!isSpecialChars_Rotate(specialFontCode)) {
                                fDriver.setKanjiWritingMode('V');
                            }
                            fDriver.setPrintDirection(270);
                            moveX = position[number2].getY();
                            moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx - strSizeX
                                    + new_fontCode_zen_point / 100.0 * 35.5);
                        } else {
                            // Other two-byte characters go to direction 90, with vertical mode
                            // except for the five listed JIS codes.
                            if (num3shift != 8545 && num3shift != 8746 && num3shift != 8747
                                    && num3shift != 8748 && num3shift != 8749) {
                                fDriver.setKanjiWritingMode('V');
                                fDriver.setPrintDirection(90);
                            } else {
                                fDriver.setPrintDirection(90);
                            }
                            // x mirrors the pitch y against the extent and subtracts strSizeY; y
                            // keeps striginx plus the size offset.
                            moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - position[number2].getY() - strSizeY;
                            moveY = (int) (striginx + new_fontCode_zen_point / 100.0 * 35.5);
                        }
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(twoByte,emulation);
                        if (bold != 0) {
                            for (int k = 1; k < 4; k++) {
                                if (strSizeX < 44) {
                                    fDriver.moveToAbsolutePosition(moveX, moveY - 1 * k);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX, moveY - (strSizeX / 44 * k));
                                }
                                fDriver.text2(twoByte,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                        fDriver.setPrintDirection(0);
                        fDriver.setKanjiWritingMode('H');
                    } else {
                        byte[] oneByte = new byte[1];
                        oneByte[0] = string[j];
                        // One-byte characters are drawn upside down at direction 180, which is
                        // reset to 0 after each one.
                        fDriver.setPrintDirection(180);
                        int moveX;
                        // Without two-byte characters, kind 2 adds the one-byte height minus 50 to
                        // x. When two-byte characters are present, x moves by a quarter of
                        // strSizeX instead.
                        if (sose == 0) {
                            if (fontCode_han == 2) {
                                moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx
                                        - fontCode_han_Width + (fontCode_han_Height - 50);
                            } else {
                                moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx
                                        - fontCode_han_Width;
                            }
                        } else {
                            moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx
                                    - fontCode_han_Width - (strSizeX / 4);
                        }
                        // y mirrors the pitch y against the other extent and subtracts the
                        // one-byte height before the one-byte size offset is added.
                        int moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - position[number2].getY()
                                - fontCode_han_Height + new_fontCode_han_point / 100.0 * 35.5);
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(oneByte,emulation);
                        if (bold != 0) {
                            for (int k = 1; k < 4; k++) {
                                if (strSizeX < 44) {
                                    fDriver.moveToAbsolutePosition(moveX - 1 * k, moveY);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX - (strSizeX / 44 * k), moveY);
                                }
                                fDriver.text2(oneByte,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                        fDriver.setPrintDirection(0);
                    }
                    j++;
                    number2++;
                }
            }
        }
        // Roll 270 text. The horizontal case mirrors roll 90 and runs at print direction 270.
        if (roll == 270) {
            if (textDir == 0) {//横
                int tmp = strSizeX;
                strSizeX = strSizeY;
                strSizeY = tmp;
                int fontCode_han_Height = strSizeX / 2;
                int fontCode_han_Width = strSizeY;
                int fontCode_zen_pitch_int = pitch_zen_int;
                long fontCode_zen_pitch_fer = pitch_zen_fer;
                int fontCode_zen_size = picth_zen_xdot;
                int fontCode_han_size = picth_xdot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    fDriver.setKanjiCharSpace(fontCode_zen_size, fontCode_zen_size);
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = 0;
                    fCurTextZenPitchSyo = 0L;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                // Same correction as at roll 90: the share of width lost to clamping, halved, is
                // added to one-byte x.
                double woranti2_org = woranti2;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                // 比率を制限した分だけ1バイト文字の位置を補正
                int x_for_1byte = (int) ((1.0 - woranti2 / woranti2_org) * fontCode_han_Width * 0.5);
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextHanKind != fontCode_han
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if (fontCode_han == 0) {
                        if(fontCode == 1){
                            fDriver.deleteFont(1001);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                                0.5 * italic);
                        }else{
                            fDriver.deleteFont(1000);
                            fDriver.setNew1byteCharFontTypeface(fontCode,
                                new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                                0.5 * italic);
                        }
                    } else if (fontCode_han == 2) {
                        fDriver.set1byteCharFont(93);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextHanKind = fontCode_han;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size);
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = 0;
                    fCurTextHanPitchSyo = 0L;
                }
                // Direction 270 for the whole text, set before the kind 1 check.
                fDriver.setPrintDirection(270);
                if (fontCode_han == 1) {
                    drawCourierText(data, string,
                            new_fontCode_han_point, woranti2, fontCode,
                            position,striginx, striginy,new_fontCode_zen_point, strSizeY,
                            strSizeX, fontCode_han_Width, fontCode_han_Height,mediaCode,paperCode,sose,x_for_1byte);
                    return;
                }
                // Same direction tracking as at roll 90, starting from 270.
                int direction = 270;
                int strLenShiftJis_count = 0;
                int strCount = 0;
                while (strLenShiftJis_count < string.length) {
                    if (DoubleByteCharacter.chkctype(string[strLenShiftJis_count],0) != 0) {
                        byte[] moji = new byte[2];
                        moji[0] = string[strLenShiftJis_count++];
                        moji[1] = string[strLenShiftJis_count];
                        // Two-byte characters keep striginy as x, and y mirrors the pitch x
                        // against the page extent minus strSizeX.
                        int moveX = striginy;
                        int moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[strCount].getX()
                                - strSizeX + new_fontCode_zen_point / 100.0 * 35.5);
                        if (fCharacterDrawMode == 1 && getSpecialFontCode(moji) != 0) {
                            if (direction != 0) {
                                fDriver.setPrintDirection(0);
                                direction = 0;
                            }
                            moveX = position[strCount].getX();
                            moveY = (int) (position[strCount].getY() + new_fontCode_zen_point / 100.0 * 35.5);
                        } else if (direction != 270) {
                            fDriver.setPrintDirection(270);
                            direction = 270;
                        }
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(moji,emulation);
                        if (bold != 0) {
                            for (int i = 1; i < 4; i++) {
                                if (strSizeY < 44) {
                                    fDriver.moveToAbsolutePosition(moveX - 1 * i, moveY);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX - (strSizeY / 44 * i), moveY);
                                }
                                fDriver.text2(moji,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                    } else {
                        byte[] oneByte = new byte[1];
                        oneByte[0] = string[strLenShiftJis_count];
                        if (direction != 270) {
                            fDriver.setPrintDirection(270);
                            direction = 270;
                        }
                        int baseX;
                        if (fontCode_han == 2) {
                            baseX = striginy;
                        } else {
                            baseX = striginy;
                        }
                        // One-byte characters add x_for_1byte to striginy and mirror y with the
                        // one-byte height and size offset.
                        int moveX = baseX + x_for_1byte;
                        int moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[strCount].getX()
                                - fontCode_han_Height + new_fontCode_han_point / 100.0 * 35.5);
                        fDriver.moveToAbsolutePosition(moveX, moveY);
                        if (bright != 0) {
                            fDriver.setNewGrayPattern(bright);
                        }
                        fDriver.text2(oneByte,emulation);
                        if (bold != 0) {
                            for (int i = 1; i < 4; i++) {
                                if (strSizeY < 44) {
                                    fDriver.moveToAbsolutePosition(moveX - 1 * i, moveY);
                                } else {
                                    fDriver.moveToAbsolutePosition(moveX - (strSizeY / 44 * i), moveY);
                                }
                                fDriver.text2(oneByte,emulation);
                            }
                        }
                        if (bright != 0) {
                            fDriver.fillClosedPath(1);
                            fDriver.setNewGrayPattern(0);
                        }
                    }
                    strLenShiftJis_count++;
                    strCount++;
                }
                fDriver.setPrintDirection(0);
            }
            // Roll 270 vertical. Converted two-byte characters are drawn one by one, mostly at
            // direction 180 with vertical writing.
            if (textDir == 1) {//縦
                int fontCode_han_Height = strSizeX / 2;
                int fontCode_han_Width = strSizeY;
                if (fontCode_han == 1) {
                    int tmp = fontCode_han_Height;
                    fontCode_han_Height = fontCode_han_Width;
                    fontCode_han_Width = tmp;
                }
                int fontCode_zen_pitch_int = pitch_int;
                long fontCode_zen_pitch_fer = pitch_fer;
                int fontCode_zen_size = pitch_ydot;
                int fontCode_han_size = pitch_ydot;
                int fontCode_han_pitch_int = pitch_int;
                long fontCode_han_pitch_fer = pitch_fer;

                if (fCurTextItalic != italic || fCurTextOutline != outlineNo
                        || fCurTextShadow != shadowNo) {
                    fDriver.decorateText(0); // 文字修飾キャンセル
                    if (italic == 1 && outlineNo == 0 && shadowNo == 0) {
                        fDriver.decorateText(128);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(1);
                    } else if (italic == 0 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(2);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 0) {
                        fDriver.decorateText(129);
                    } else if (italic == 1 && outlineNo == 0 && shadowNo == 1) {
                        fDriver.decorateText(130);
                    } else if (italic == 0 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(3);
                    } else if (italic == 1 && outlineNo == 1 && shadowNo == 1) {
                        fDriver.decorateText(131);
                    }
                    fCurTextOutline = outlineNo;
                    fCurTextShadow = shadowNo;
                }

                int new_fontCode_zen_point = cnv300dpiTOpoint(strSizeX, 0);
                double woranti = (double) strSizeY / strSizeX;
                if (woranti > 3.0) {
                    woranti = 3.0;
                } else if (woranti < 0.3) {
                    woranti = 0.3;
                }
                if (fCurTextZenPoint != new_fontCode_zen_point
                        || fCurTextZenWSizeRatio != woranti
                        || fCurTextKind != fontCode || fCurTextItalic != italic) {
                    fDriver.setNewKanjiFont(fontCode,
                            new_fontCode_zen_point / 10.0, woranti,
                            0.5 * italic);
                    fDriver.setNewKanaFont(fontCode);
                    fCurTextZenPoint = new_fontCode_zen_point;
                    fCurTextZenWSizeRatio = woranti;
                    fCurTextKind = -1;
                    fCurTextItalic = italic;
                    fCurZenSize = -1;
                }
                if (fCurZenSize != fontCode_zen_size
                        || fCurTextZenPitchSei != fontCode_zen_pitch_int
                        || fCurTextZenPitchSyo != fontCode_zen_pitch_fer) {
                    fDriver.setKanjiCharSpace(fontCode_zen_size, fontCode_zen_size);
                    fCurZenSize = fontCode_zen_size;
                    fCurTextZenPitchSei = 0;
                    fCurTextZenPitchSyo = 0L;
                }

                int new_fontCode_han_point = cnv300dpiTOpoint(fontCode_han_Height, 0);
                double woranti2 = (double) (fontCode_han_Width * 2) / fontCode_han_Height;
                if (woranti2 > 3.0) {
                    woranti2 = 3.0;
                } else if (woranti2 < 0.3) {
                    woranti2 = 0.3;
                }
                if (fCurTextHanPoint != new_fontCode_han_point
                        || fCurTextHanWSizeRatio != woranti2
                        || fCurTextKind != fontCode
                        || fCurTextItalic != italic) {
                    if(fontCode == 1){
                        fDriver.deleteFont(1001);
                        fDriver.setNew1byteCharFontTypeface(fontCode,
                            new_fontCode_han_point / 10.0, 1001, 309, woranti2,
                            0.5 * italic);
                    }else{
                        fDriver.deleteFont(1000);
                        fDriver.setNew1byteCharFontTypeface(fontCode,
                            new_fontCode_han_point / 10.0, 1000, 309, woranti2,
                            0.5 * italic);
                    }
                    fCurTextHanPoint = new_fontCode_han_point;
                    fCurTextHanWSizeRatio = woranti2;
                    fCurTextKind = fontCode;
                    fCurTextItalic = italic;
                    fCurHanSize = -1;
                }
                if (fCurHanSize != fontCode_han_size
                        || fCurTextHanPitchSei != fontCode_han_pitch_int
                        || fCurTextHanPitchSyo != fontCode_han_pitch_fer) {
                    fDriver.setCharSpace(fontCode_han_size);
                    fCurHanSize = fontCode_han_size;
                    fCurTextHanPitchSei = 0;
                    fCurTextHanPitchSyo = 0L;
                }
                if (fontCode_han == 1) {
                    drawCourierText(data, string,
                            new_fontCode_han_point, woranti2, fontCode,
                            position,striginx, striginy,new_fontCode_zen_point, strSizeY,
                            strSizeX, fontCode_han_Width, fontCode_han_Height,mediaCode,paperCode,sose,0);
                    return;
                }
                // Vertical mode and direction 180 are set before the loop; the branches below
                // change the direction per character.
                fDriver.setKanjiWritingMode('V');
                fDriver.setPrintDirection(180);
                // 半角文字を全角に変換
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                for (int m = 0; m < string.length; m++) {
                    if (DoubleByteCharacter.chkctype(string[m],0) == 0) {
                        int NumberZenkaku = DoubleByteCharacter.toZenkaku(string[m]);
                        stream.write((NumberZenkaku >> 8) & 0xff);
                        stream.write(NumberZenkaku & 0xff);
                    } else {
                        stream.write(string[m++]);
                        stream.write(string[m]);
                    }
                }
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] strShiftJis = stream.toByteArray();
                byte[] convertCode = new byte[2];
                int m = 0;
                int i = 0;
                while (m < strShiftJis.length) {
                    convertCode[0] = strShiftJis[m++];
                    convertCode[1] = strShiftJis[m];
                    // The JIS code selects the branch: special characters first, then the five
                    // listed codes, then all others.
                    int sose_code = ((convertCode[0] & 0xff) << 8) | (convertCode[1] & 0xff);
                    int jis_code = DoubleByteCharacter.toJISCode(sose_code);
                    int specialFontCode = 0;

                    if (fCharacterDrawMode == 1) {
                        specialFontCode = getSpecialFontCode(convertCode);
                    }

                    int moveX;
                    int moveY;
                    // Special characters use the roll 0 vertical placement at direction 270.
                    if (specialFontCode != 0) {
                        if (isSpecialChars_Rotate(specialFontCode)) {
                            fDriver.setPrintDirection(270);
                        } else {
                            fDriver.setKanjiWritingMode('V');
                            fDriver.setPrintDirection(270);
                        }
                        moveX = position[i].getY();
                        moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx - strSizeX
                                + new_fontCode_zen_point / 100.0 * 35.5);
                    } else if (jis_code != 8545 && jis_code != 8746 && jis_code != 8747
                            && jis_code != 8748 && jis_code != 8749) {
                        // Ordinary characters are drawn in vertical mode at direction 180, with
                        // both axes mirrored.
                        fDriver.setKanjiWritingMode('V');
                        fDriver.setPrintDirection(180);
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginx - strSizeY;
                        moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - position[i].getY() - strSizeX
                                + new_fontCode_zen_point / 100.0 * 35.5);
                    } else {
                        // The five listed codes are drawn at direction 90 at the roll 90 style
                        // position, keeping whatever writing mode is current.
                        fDriver.setPrintDirection(90);
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - position[i].getY() - strSizeY;
                        moveY = (int) (striginx + new_fontCode_zen_point / 100.0 * 35.5);
                    }

                    fDriver.moveToAbsolutePosition(moveX, moveY);
                    if (bright != 0) {
                        fDriver.setNewGrayPattern(bright);
                    }
                    fDriver.text2(convertCode,emulation);
                    if (bold != 0) {
                        // Bold copies step toward larger y by strSizeX/44 per step, at least 1
                        // dot.
                        for (int j = 1; j < 4; j++) {
                            if (strSizeX < 44) {
                                fDriver.moveToAbsolutePosition(moveX, moveY + 1 * j);
                            } else {
                                fDriver.moveToAbsolutePosition(moveX, moveY + (strSizeX / 44 * j));
                            }
                            fDriver.text2(convertCode,emulation);
                        }
                    }
                    if (bright != 0) {
                        fDriver.fillClosedPath(1);
                        fDriver.setNewGrayPattern(0);
                    }
                    // With CharacterDrawMode 1, each character ends with direction 0 and H mode,
                    // as at roll 90.
                    if (fCharacterDrawMode == 1) {
                        fDriver.setPrintDirection(0);
                        fDriver.setKanjiWritingMode('H');
                    }
                    m++;
                    i++;
                }
                fDriver.setPrintDirection(0);
                fDriver.setKanjiWritingMode('H');
            }
        }
    }

    /**
     * Returns tenths of a point for a height in 300-dpi dots, computed as x * 720 / 300 and
     * truncated. 100 dots give 240, which is 24.0 points once callers divide by 10; 50 dots give
     * 120.
     */
    private int cnv300dpiTOpoint(int x, int seetei) {
        return (int) ((float) x * (float) 720 / (float) 300);
    }

    /**
     * Draws a 1-bit image as raster rows at posX, posY, after selecting its palette colour in
     * colour mode. buffer holds rows of (width+7)/8 bytes, starting with row 0.
     */
    protected void drawMonochromeImage(int posX, int posY, int width,
            int height, int color, int bitCount, byte[] buffer)
    {
        int r = -1;
        int g = -1;
        int b = -1;

        if (fColor) {
            if (color != -1) {
                PaletteColorRGBAccess colorRGB = fForm
                        .getPaletteColorRGB(color);
                r = colorRGB.getRed();
                g = colorRGB.getGreen();
                b = colorRGB.getBlue();

                if (fCurColor != color) {
                    fDriver.selectColor(color,r,g,b);
                    fCurColor = color;
                }
            }
        }
        // Bytes per row, rounded up: width 10 needs 2 bytes, width 16 needs 2, and width 17 needs
        // 3. buffer must hold height times this many bytes.
        int byteX = (width + 7) / 8;

        fDriver.moveToAbsolutePosition(posX,posY);
        fDriver.receiveCompressedRasterDate(0);

        // Each row is sent as its byte count and a comma, then its bytes, with a semicolon after
        // the last byte. A width of 0 sends only the count for each row.
        for (int y = 0; y < height; y++) {
            fDriver.output((byteX) + ",");
            for (int x = 0; x < byteX; x++) {
                if ((x + 1) != byteX) {
                    fDriver.output(buffer[y * byteX + x]);
                } else {
                    fDriver.output(buffer[y * byteX + x]);
                    fDriver.output(";");
                }
            }
        }
        // Raster mode opened by receiveCompressedRasterDate is closed only after every row is
        // sent.
        fDriver.endRaster();
    }

    /**
     * Forces drawLine to resend dash, pen and colour. The colour cache is shared with boxes, texts
     * and bitmaps, so each group resets it.
     */
    private void initLineStatus()
    {
        fCurLineKind = -1;
        fCurLineWidth = -1;
        fCurLineThickKind = -1;
        fCurColor = -1;
    }

    /**
     * Forces drawBox to resend dash, pen and colour for its first box.
     */
    private void initBoxStatus()
    {
        fCurBoxKind = -1;
        fCurBoxWidth = -1;
        fCurBoxPaint = -1;
        fCurBoxGrayLevel = -1;
        fCurColor = -1;
    }

    /**
     * Every text cache goes to -1, so the first text resends decoration, both fonts and both
     * spacings.
     */
    private void initTextStatus()
    {
        fCurTextKind = -1;
        fCurTextHanKind = -1;
        fCurTextPoint = -1;
        fCurTextZenPoint = -1;
        fCurTextHanPoint = -1;
        fCurTextHSizeD = -1;
        fCurTextWSizeU = -1;
        fCurTextWSizeD = -1;
        fCurTextZenWSizeRatio = -1;
        fCurTextHanWSizeRatio = -1;
        fCurTextBright = -1;
        fCurTextBold = -1;
        fCurTextItalic = -1;
        fCurTextOutline = -1;
        fCurTextShadow = -1;
        fCurZenSize = -1;
        fCurHanSize = -1;
        fCurTextZenPitchSei = -1;
        fCurTextHanPitchSei = -1;
        fCurTextZenPitchSyo = -1;
        fCurTextHanPitchSyo = -1;
        fCurColor = -1;
    }

    /**
     * Bitmaps only share the colour cache, which drawMonochromeImage compares.
     */
    private void initBitmapStatus()
    {
        fCurColor = -1;
    }
    /**
     * Ejecting here only selects duplex page side 1; the page itself is ended by setNewPage in
     * pageOutEnd.
     */
    protected void ejectPaperEx(){
        fDriver.selectDuplexPageSide(1);
    }

    /**
     * Always asks for an eject at form setup.
     */
    protected boolean ifEjectOnFormSetup(){
        return(true);
    }

    protected void drawBitmapsStart()
    {
        initBitmapStatus();
    }

    /**
     * Draws one image file. 1-bit bitmaps go to drawBitmapImage, other bitmaps and JPEG files are
     * streamed as they are, and any other format is first written to a temporary .bmp, which is
     * streamed and then deleted.
     */
    protected void drawBitmap(BmpDataAccess data)
    {
        int dot = getResolution();
        int x = data.getPosX(dot);
        int y = data.getPosY(dot);
        int width = data.getWidth(dot);
        int height = data.getHeight(dot);

        int color = data.getColorNo(fCurrentPage);
        // The image name is resolved to a file path through getSearchPath before any format check.
        String imgPath = getSearchPath(data.getName());
        File tmpFile = null;
        try {
            ImageManager im = new ImageManager(imgPath);
            if (im.isBITMAP()) {
                BitmapImage image = data.getBitmapImage(dot, imgPath);
                // A 1-bit bitmap returns early; the finally block still runs but finds no
                // temporary file.
                if (image.getBitCount() == 1) {
                    drawBitmapImage(x, y, color, dot, image);
                    return;
                }
                drawColorImage(x,y,width,height,imgPath);
            } else if (im.isJPEG()) {
                drawColorImage(x,y,width,height,imgPath);
            } else {
                BitmapImage image = data.getBitmapImage(dot, imgPath);
                // The temporary file name starts with MACRONAME and ends in .bmp, so
                // drawColorImage sends it as a bitmap.
                tmpFile = TemporaryFile.createTempFile(MACRONAME, ".bmp");
                image.createFile(tmpFile);

                drawColorImage(x,y,width,height,tmpFile.toString());
            }
        } catch (VfrException e) {
            // A VfrException reports its error code and message and then the exception itself; any
            // other exception reports only the exception.
            warningPrint(e.getErrorCode(),e.getMessage());
            warningPrint(e);
        } catch (Exception e) {
            warningPrint(e);
        } finally {
            // The temporary file is deleted whether drawing succeeded or threw.
            if (tmpFile != null) {
                tmpFile.delete();
            }
        }
    }

    /**
     * Streams a BMP or JPEG file unchanged. After the move to x, y, a grrd header with a type
     * letter and the size goes through fDriver. The file bytes then go straight to vfrSpooler in
     * 16 KB chunks, and endg ends the image.
     */
    private void drawColorImage(int x,int y,int width,int height,String fileName){
        fDriver.moveToAbsolutePosition(x, y);
        FileLocator fileLocator = new FileLocator(fileName);
        try {
            InputStream inputStream = fileLocator.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            ImageManager im = new ImageManager(fileName);
            // grrd gets 'B' for a bitmap and 'J' for a JPEG, with the target width and height,
            // before any file byte is written.
            if (im.isBITMAP()) {
				fDriver.grrd('B',width,height);
			}
			if (im.isJPEG()) {
				fDriver.grrd('J',width,height);
			}

            try {
                int len = 0;
                byte[] b = new byte[16384];
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = bis.read(b)) > 0) {
                    vfrSpooler.write(b, 0, len);
                }
                // endg is sent only after the whole file has been copied; a read failure jumps
                // past it to the outer catch.
                fDriver.endg();
            } finally {
                // Both streams are closed even when copying fails.
                inputStream.close();
                bis.close();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Draws text whose one-byte font is kind 1, character by character. It chooses a typeface id
     * per character, a print direction and writing mode from roll and direction, and a position
     * per roll. Callers pass their strSizeY as strSizeX and their strSizeX as strSizeY, and pass
     * the one-byte width and height as new_strSizeX and new_strSizeY.
     */
    private void drawCourierText(TextDataAccess data, byte[] shiftJis,int fontCodePoint, double fontCodeYWRatio,int fontCode, Position[] position,int striginX,int strginY,int fontCode_zen_point, int strSizeX, int strSizeY,int new_strSizeX,int new_strSizeY,int mediaCode,int paperCode,int sose,int x_for_1byte){
        final int roll = data.getRoll();
        final int dir = data.getDir();
        final int italic = data.getItalic();
        final int bold = data.getBold();
        final int bright = data.getBright();
        int moveX = 0;
        int moveY = 0;
        // Id of the typeface defined last in this call. A run of characters needing the same id
        // defines it once, each switch deletes and redefines it, and every call starts again from
        // -1.
        int oldfont = -1;

        int i = 0;
        int count = 0;
        // i walks bytes and count walks characters, and count indexes position for both kinds.
        while (i < shiftJis.length) {
            boolean flag;
            byte[] convertCode;
            if (DoubleByteCharacter.chkctype(shiftJis[i],0) != 0) {
                flag = true;
                int num1 = ((shiftJis[i] & 0xff) << 8);
                int num2 = (shiftJis[i + 1] & 0xff);
                int num3 = DoubleByteCharacter.toJISCode(num1 | num2);
                convertCode = new byte[] { shiftJis[i++], shiftJis[i] };
                // Two-byte characters use typeface id 1001 for font code 1, or 1000 otherwise, at
                // the one-byte point size and ratio passed in.
                if (fontCode == 1) {
                    if (oldfont != 1001) {
                        oldfont = 1001;
                        fDriver.deleteFont(1001);
                        fDriver.setNew1byteCharFontTypeface(fontCode,fontCodePoint / 10.0, 1001, 309,fontCodeYWRatio, 0.5 * italic);
                    }
                }else{
                    if (oldfont != 1000) {
                        oldfont = 1000;
                        fDriver.deleteFont(1000);
                        fDriver.setNew1byteCharFontTypeface(fontCode,fontCodePoint / 10.0, 1000, 309,fontCodeYWRatio, 0.5 * italic);
                    }
                }
                int specialFontCode = 0;
                if (fCharacterDrawMode == 1) {
                    specialFontCode = getSpecialFontCode(convertCode);
                }

                // Vertical two-byte characters turn by (roll + 270) % 360: roll 0 gives 270, 90
                // gives 0, 180 gives 90 and 270 gives 180. Vertical mode is set unless the
                // character is one of the five listed JIS codes.
                if (dir != 0) {
                    if (num3 != 8545 && num3 != 8746 && num3 != 8747
                            && num3 != 8748 && num3 != 8749) {
                        fDriver.setKanjiWritingMode('V');
                    }
                    fDriver.setPrintDirection((roll + 270) % 360);

                    // Under a nonzero roll, special characters switch to direction 270 instead, in
                    // vertical mode unless isSpecialChars_Rotate accepts them. Horizontal text
                    // with such characters uses direction 0.
                    if ((specialFontCode != 0) && (roll != 0)) {
                        if (!isSpecialChars_Rotate(specialFontCode)) {
                            fDriver.setKanjiWritingMode('V');
                        }
                        fDriver.setPrintDirection(270);
                    }
                } else if ((specialFontCode != 0) && (roll != 0)) {
                    fDriver.setPrintDirection(0);
                } else {
                    fDriver.setPrintDirection(roll);
                }

                // Two-byte position for roll 0. Horizontal text follows the pitch x, and vertical
                // text follows the pitch y with x mirrored against the extent.
                if (roll == 0) {
                    int baseY;
                    if(dir == 0){
                        moveX = position[count].getX();
                        baseY = strginY;
                    }else{
                        moveX = position[count].getY();
                        baseY = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginX - strSizeY;
                    }
                    moveY = (int) (baseY + fontCode_zen_point / 100.0 * 35.5);
                }
                // Roll 90 turns the page, so the mirrored striginY or striginX becomes x and the
                // pitch coordinate becomes y.
                if (roll == 90) {
                    int baseY;
                    if(dir == 0){
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - strginY - strSizeX;
                        baseY = position[count].getX();
                    }else{
                        moveX = striginX;
                        baseY = position[count].getY();
                    }
                    moveY = (int) (baseY + fontCode_zen_point / 100.0 * 35.5);
                }
                // Roll 180 mirrors both axes against the two extents.
                if (roll == 180) {
                    int baseY;
                    if(dir == 0){
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[count].getX() - strSizeX;
                        baseY = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - strginY - strSizeY;
                    }else{
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - position[count].getY() - strSizeX;
                        baseY = striginX;
                    }
                    moveY = (int) (baseY + fontCode_zen_point / 100.0 * 35.5);
                }
                // Roll 270 mirrors the pitch coordinate into y, and for vertical text also mirrors
                // x.
                if (roll == 270) {
                    int baseY;
                    if(dir == 0){
                        moveX = strginY;
                        baseY = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[count].getX() - strSizeY;
                    }else{
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginX - strSizeX;
                        baseY = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - position[count].getY() - strSizeY;
                    }
                    moveY = (int) (baseY + fontCode_zen_point / 100.0 * 35.5);
                }
                // Special characters replace the roll placement with the roll 0 placement,
                // whatever the roll.
                if (specialFontCode != 0) {
                    int baseY;
                    if(dir == 0){
                        moveX = position[count].getX();
                        baseY = strginY;
                    }else{
                        moveX = position[count].getY();
                        baseY = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginX - strSizeY;
                    }
                    moveY = (int) (baseY + fontCode_zen_point / 100.0 * 35.5);
                }
            } else {
                flag = false;
                convertCode = new byte[] { shiftJis[i] };
                int asuciiCode = (shiftJis[i] & 0xff);
                // Printable one-byte codes 0x20 to 0x7f use typeface id 1002, defined from font
                // code 2. Other one-byte codes use 1000 or 1001, like two-byte characters.
                if (asuciiCode >= 0x20 && asuciiCode <= 0x7f) {
                    if (oldfont != 1002) {
                        oldfont = 1002;
                        fDriver.deleteFont(1002);
                        fDriver.setNew1byteCharFontTypeface(2,fontCodePoint / 10.0, 1002, 309, fontCodeYWRatio,0.5 * italic);
                    }
                } else {
                    if (fontCode == 1) {
                        if (oldfont != 1001) {
                            oldfont = 1001;
                            fDriver.deleteFont(1001);
                            fDriver.setNew1byteCharFontTypeface(fontCode,fontCodePoint / 10.0, 1001, 309, fontCodeYWRatio,0.5 * italic);
                        }
                    } else {
                        if (oldfont != 1000) {
                            oldfont = 1000;
                            fDriver.deleteFont(1000);
                            fDriver.setNew1byteCharFontTypeface(fontCode,fontCodePoint / 10.0, 1000, 309, fontCodeYWRatio,0.5 * italic);
                        }
                    }
                }
                // Only with CharacterDrawMode 1 does a one-byte character reset the direction to
                // the roll. Otherwise it keeps whatever the previous character or the caller left.
                if (fCharacterDrawMode == 1) {
                    fDriver.setPrintDirection(roll);
                }

                // Vertical one-byte text at roll 0 moves right by a quarter of strSizeY when
                // two-byte characters are present, as in drawVariablePitchText.
                if (roll == 0) {
                    if(dir == 0){
                        moveX = position[count].getX();
                        moveY = (int) (strginY + fontCode_zen_point / 100.0 * 35.5);
                    }else{
                        if (sose == 0) {
                            moveX = striginX;
                        } else {
                            moveX = striginX + (strSizeY / 4);
                        }
                        moveY = (int) (position[count].getY() + fontCodePoint / 100.0 * 35.5);
                    }
                }
                if (roll == 90) {
                    if(dir == 0){
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1]
                                 - strginY - strSizeX + x_for_1byte;
                        moveY = (int) (position[count].getX() + fontCodePoint / 100.0 * 35.5);
                    }else{
                        // Vertical one-byte characters at rolls 90, 180 and 270 send their own
                        // direction before positioning.
                        fDriver.setPrintDirection(90);//回転
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1]
                                 - position[count].getY() - strSizeY + strSizeY / 4;
                        moveY = striginX + strSizeX - strSizeX / 4;
                    }
                }
                if (roll == 180) {
                    if(dir == 0){
                        moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[count].getX() - new_strSizeX;
                        moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - strginY - strSizeY
                                + fontCode_zen_point / 100.0 * 35.5);
                    }else{
                        // With two-byte characters present, x also moves by a quarter of strSizeY
                        // toward smaller values.
                        fDriver.setPrintDirection(180);//回転

                        if(sose == 0){
                            moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginX - new_strSizeX;
                        }else{
                            moveX = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginX - new_strSizeX
                                    - (strSizeY / 4);
                        }
                        moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 0 : 1] - position[count].getY()
                                - new_strSizeY + fontCodePoint / 100.0 * 35.5);
                    }
                }
                if(roll == 270){
                    if(dir == 0){
                        moveX = strginY + x_for_1byte;
                        moveY = (int) (pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - position[count].getX()
                                - new_strSizeY + fontCodePoint / 100.0 * 35.5);
                    }else{
                        // x moves by a quarter of strSizeY forward, and y is pulled back by a
                        // quarter of strSizeX from the mirrored start.
                        fDriver.setPrintDirection(270);//回転
                        moveX = position[count].getY() + (strSizeY / 4);
                        moveY = pageSizeTbl[paperCode][mediaCode != 0 ? 1 : 0] - striginX - (strSizeX / 4);
                    }
                }
            }
            //メイン描画処理
            fDriver.moveToAbsolutePosition(moveX, moveY);
            // Same drawing step for both kinds: move, optional gray pattern, text2, bold copies,
            // then fill and reset when bright is set.
            if (bright != 0) {
                fDriver.setNewGrayPattern(bright);
            }
            fDriver.text2(convertCode,emulation);
            if (bold != 0) {
                // Bold at rolls 0 and 180. Horizontal text steps left by strSizeX/44. Vertical
                // two-byte characters step along y and one-byte characters along x, in the sense
                // set by the roll; every step is at least 1 dot.
                if (roll == 0 || roll == 180) {
                    for (int j = 1; j < 4; j++) {
                        if(dir == 0){
                            if (strSizeX < 44) {
                                fDriver.moveToAbsolutePosition(moveX - 1 * j, moveY);
                            } else {
                                fDriver.moveToAbsolutePosition(moveX - (strSizeX / 44 * j),moveY);
                            }
                        }else{
                            if (strSizeY < 44) {
                                if (flag == true) {
                                    if (roll == 0) {
                                        fDriver.moveToAbsolutePosition(moveX,moveY + 1 * j);
                                    }
                                    if (roll == 180) {
                                        fDriver.moveToAbsolutePosition(moveX,moveY - 1 * j);
                                    }
                                } else {
                                    if (roll == 0) {
                                        fDriver.moveToAbsolutePosition(moveX + 1	* j, moveY);
                                    } else if (roll == 180) {
                                        fDriver.moveToAbsolutePosition(moveX - 1	* j, moveY);
                                    }
                                }
                            } else {
                                if (flag == true) {
                                    if (roll == 0) {
                                        fDriver.moveToAbsolutePosition(moveX,moveY + (strSizeX / 44 * j));
                                    }
                                    if (roll == 180) {
                                        fDriver.moveToAbsolutePosition(moveX,moveY - (strSizeY / 44 * j));
                                    }
                                } else {
                                    if (roll == 0) {
                                        fDriver.moveToAbsolutePosition(moveX + (strSizeY / 44 * j),moveY);
                                    } else if (roll == 180) {
                                        fDriver.moveToAbsolutePosition(moveX - (strSizeY / 44 * j),moveY);
                                    }
                                }
                            }
                        }

                        fDriver.text2(convertCode,emulation);
                    }
                }
                // Rolls 90 and 270 follow the same pattern, with 90 stepping toward larger values
                // and 270 toward smaller.
                if (roll == 90 || roll == 270) {
                    for (int j = 1; j < 4; j++) {
                        if(dir == 0){
                            if (strSizeX < 44) {
                                fDriver.moveToAbsolutePosition(moveX - 1 * j, moveY);
                            } else {
                                fDriver.moveToAbsolutePosition(moveX - (strSizeX / 44 * j),moveY);
                            }
                        }else{
                            if (strSizeY < 44) {
                                if (flag == true) {
                                    if (roll == 90) {
                                        fDriver.moveToAbsolutePosition(moveX,moveY + 1 * j);
                                    }
                                    if (roll == 270) {
                                        fDriver.moveToAbsolutePosition(moveX,moveY - 1 * j);
                                    }
                                } else {
                                    if (roll == 90) {
                                        fDriver.moveToAbsolutePosition(moveX + 1 * j	, moveY);
                                    } else if (roll == 270) {
                                        fDriver.moveToAbsolutePosition(moveX - 1 * j	, moveY);
                                    }
                                }
                            } else {
                                if (flag == true) {
                                    if (roll == 90) {
                                        fDriver.moveToAbsolutePosition(moveX,moveY + (strSizeX / 44 * j));
                                    }
                                    if (roll == 270) {
                                        fDriver.moveToAbsolutePosition(moveX,moveY - (strSizeY / 44 * j));
                                    }
                                } else {
                                    if (roll == 90) {
                                        fDriver.moveToAbsolutePosition(moveX + (strSizeY / 44 * j),moveY);
                                    } else if (roll == 270) {
                                        fDriver.moveToAbsolutePosition(moveX - (strSizeY / 44 * j),moveY);
                                    }
                                }
                            }
                        }
                        fDriver.text2(convertCode,emulation);
                    }
                }
            }
            if (bright != 0) {
                fDriver.fillClosedPath(1);
                fDriver.setNewGrayPattern(0);
            }
            // A vertical two-byte character restores direction 0 and H mode, so the next character
            // starts from horizontal defaults.
            if (flag == true) {
                if (dir != 0) {
                    fDriver.setPrintDirection(0);
                    fDriver.setKanjiWritingMode('H');
                }
            }
            i++;
            count++;
        }
        // A nonzero roll leaves the direction at 0 when the call ends.
        if (roll != 0) {
            fDriver.setPrintDirection(0);
        }
    }

    /**
     * Decodes the bytes with fEncoding and returns the first char as an int when it appears in
     * column 0 of VERTICAL_ROTATE_CHARS, otherwise 0. An unsupported encoding is reported and
     * yields 0, since no row holds 0. Callers pass two-byte arrays, so charAt(0) always has a
     * char.
     */
    private int getSpecialFontCode(byte fontCode[])
    {
        char fontCode_tmp = 0;
        try {
            fontCode_tmp = new String(fontCode,fEncoding).charAt(0);
        } catch (UnsupportedEncodingException e) {
            warningPrint(e);
        }
        for (int i = 0; i < length_VERTICAL_ROTATE_CHARS; i++) {
            if (VERTICAL_ROTATE_CHARS[i][0] == fontCode_tmp) {
                return fontCode_tmp;
            }
        }

        return (0);
    }

    /**
     * True for five fixed code values only. Callers then keep the current writing mode and set
     * just the direction.
     */
    private boolean isSpecialChars_Rotate(int fontCode)
    {
        if ((fontCode == 0xff1d) || (fontCode == 0x2190) || (fontCode == 0x2191) || (fontCode == 0x2192) || (fontCode == 0x2193)) {
            return true;
        }

        return false;
    }
}
