/*
 * Turns report forms into PCL5 output by translating boxes, lines, texts, bitmaps and barcodes
 * into calls on a VfrPCL5Driver that initPrinter creates, so initPrinter must run before any other
 * call and quitPrinter releases the driver. formSetup decides whether a new job starts, formOut
 * defines an overlay form from form texts, and pageOut sends page setup through pageOutStart,
 * draws every content kind and ends the page. Printer attributes sit in switch objects shared by
 * all drawing methods and reset each page. Text goes through PCL5Text, which pairs a per-phase
 * attribute coordinator with a fixed- or variable-pitch drawer.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.image.BitmapImage;

/**
 * PCL5 printer driver.
 * <P>PCL5用プリンタードライバ。</P>
 */
public class PCL5 extends VfrPrintDriver implements PCL5Accessible {
  /**
   * Revision string that getVersion returns unchanged.
   */
  public static final String cvsid =
      "$Revision: 5.15 $";

  /**
   * Output target for every command this class sends; created in initPrinter and set to null by
   * quitPrinter, so drawing after quitPrinter or before initPrinter has no driver to call.
   */
  private VfrPCL5Driver fDriver;
  private DriverProperties fProps;
  private int fResolution;
  private boolean fUseIBMExtCode;
  /**
   * Position helper whose methods forward straight to fDriver; setCurrent and setCurrentG differ
   * only in the boolean they pass to setCurrentPoint.
   */
  private PCL5Point fCurrentP;
  private int fImage;
  private int fImageCompress;
  /**
   * Two shadow offsets, x then y, read from the ShadowWidth property; the shadow coordinators add
   * them to the text position in phase 0 only.
   */
  private int[] shadowWidth;
  /**
   * True when the form being set up opens a new job; formSetup sets it and pageOutStart reads it
   * to decide whether duplex, tray and output bin commands are sent.
   */
  private boolean firstFormOfJob = true;
  /**
   * Set by formSetup and cleared at the end of pageOutStart, so copy count and first-page setup
   * are sent once per form, on its first page.
   */
  private boolean firstPageOfForm;
  /**
   * Holds the duplex mode of the form that most recently started a job through the duplex breaker;
   * -1000 until that first happens.
   */
  private int dupMode = -1000;
  /**
   * Main form seen by the previous formSetup; ifBreakDuplex compares it with the new main form
   * before it is replaced, and the page methods read paper and duplex settings from it.
   */
  private MainFormAccess fMainForm;
  /**
   * Read from UseFormOverlay; startPage can clear it for duplex forms, and it gates overlay
   * drawing in formOut, useForm in pageOut and registration in canRegister.
   */
  private boolean fIfUseForm;
  /**
   * When set, unrounded boxes go to the driver's rectangle command instead of a polygon path.
   */
  private boolean fIfRectangleAvailable;
  /**
   * Top margin sent after page and form start; a negative value, the default -1, means no margin
   * command is sent.
   */
  private int fTopMargin;

  // SoftFont cache params { 
  private int fCacheMax = 0xf6;
  private int fCacheNum = 0;
  /**
   * Turns on the soft font cache: startJob creates the cache, pageOutStart registers new glyphs
   * and the three-argument variable pitch layout draws cached codes.
   */
  private boolean fUseCache = false;
  /**
   * Cell size limit for cached soft font glyphs in property units; fCacheBaseSizeDot holds the
   * same limit in device dots.
   */
  private int fCacheBaseSize;
  private int fCacheBaseSizeDot;
  // } SoftFont cache params 

  private boolean[] fFontSizeByHeight;

  /**
   * Set from the ExtHt4558 property; when true, every page gets a full startPage with paper size
   * and tray, and the job gets an N-up command.
   */
  private boolean fExtHt4558 = false;
  private int fHtNup;
  /**
   * Set once formSetup starts a driver job and cleared by endJob, letting formSetup close an open
   * job before opening a new one.
   */
  private boolean fJobStarted = false;

  /**
   * Attribute switches shared by box, line and text drawing; each is bound to a named driver
   * method, turn hands it a value and init resets it, and pageOutStart resets them for each page
   * through the init*Status methods.
   */
  private PCL5NormalSwitch fCurLineKind;
  private PCL5NormalSwitch fCurLineWidth;
  private PCL5NormalSwitch fCurGrayLevel;
  private PCL5NormalSwitch fCurBoxPaint;
  private PCL5JointSwitch fCurTextBold;
  private PCL5NormalSwitch fCurTextItalic;
  private PCL5NormalSwitch fCurTextRoll;
  private PCL5JointSwitch fCurTextHollow;
  private PCL5NormalSwitch fCurTextDirection;
  private PCL5JointSwitch fCurTextSize;
  private PCL5NormalSwitch fCurSymbolSet;
  private PCL5NormalSwitch fCurTextPitch;
  private PCL5NormalSwitch fCurTextSpacing;
  private PCL5NormalSwitch fCurTray;
  private PCL5NormalSwitch fCurCharType;
  private PCL5NormalSwitch fCurCompressMode;
  private PCL5NormalSwitch fCurTextType;
  private PCL5NormalSwitch fCurPen;
  /**
   * Supplies the document name passed to the driver when a job starts.
   */
  private PCL5DocNameSensor fDocName;

  /*** vvv Duplex Breaker vvv ***/
  private int fBoldWidth;

  protected int fDuplexMargin;

  /**
   * Flag for activating duplex breaker.
   * The default is 0x7fe.
   * <PRE>
   * 0x001: If this bit is not set, form overlay is turned off for
   *   duplex printing.
   *</PRE>
   */
  protected int fMultiDuplexMode;

  /**
   * Margin tolerance used by the duplex breaker.
   */
  protected int fDuplexMarginTolerance;

  /*** ^^^ Duplex Breaker ^^^ ***/

  /**
   * Compatibility with PJL program.
   * <ul><li>0 : independent of PJL program
   * <li>1 : (default) compatible with PJL
   * </ul>
   */
  private int pjlCompatibility;

  /**
   * Forms have started.
   */
  private boolean formStarted = false;

  /**
   * Forms have been used.
   */
  private boolean formUsed = false;

  /**
   * Symbol set selected for double-byte text and for single-byte text with hanKind 0; defaults to
   * CHARSET_JAPANESE and is overridden by the SymbolSetNumber property.
   */
  private int fSymbolSetNo = 0x26b;

  /**
   * Sent to the driver after each form start and full page start, only when greater than zero.
   */
  private int fTextParsingMethod = 31;

  /**
   * Japanese
   */
  private static final int CHARSET_JAPANESE = 0x26b;

  /**
   * Chinese
   */
  private static final int CHARSET_CHINESE = 0x243;

  /**
   * The offset X position for single characters.
   */
  private int minusXText;

  /**
   * The offset Y position for single characters.
   */
  private int minusYText;

  /**
   * Conditional to set minus position for firstTimeBitmap.
   */
  private boolean firstTimeBitmap = true;


  /**
   * Corner table that drawBoxCornered consults for which corners are rounded and which offsets
   * each corner point takes.
   */
  private PCL5CornerTuneTbl tuner = new PCL5CornerTuneTbl();

  /**
   * Largest number of codes one entrySoftFont call handles; 200 new codes are sent in chunks of
   * 96, 96 and 8.
   */
  private static final int SOFTFONT_ENTRY_MAX = 0x60;
  /**
   * Symbol set chosen for single-byte text whose hanKind is non-zero, in place of fSymbolSetNo.
   */
  private static int SYMBOLSET_COURIER = 0x0e;

  /**
   * Get name of the printer driver, in this case PCL5.
   * @return name of the printer driver class.
   */
  public String getName() {
    return "PCL5";
  }

  /**
   * return version of the driver.
   * @return version.
   */
  public String getVersion() {
    return cvsid;
  }

  /**
   * @return resolution of the printer.
   */
  public int getResolution() {
    return fResolution;
  }

  /**
   * @param resol resolution of the printer.
   */
  private void setResolution(int resol) {
    fResolution = resol;
  }

  /**
   * @see jp.co.cybelio.vfreport.VfrPrintDriver
   */
  public void initPrinter(VfrSpooler spooler, DriverProperties props) {

    // Every setup step is inside one try; on an exception the stack trace is printed, the method
    // returns normally and fields after the failing step keep their defaults.
    try {
      fDriver = new VfrPCL5Driver(spooler, props);

      // Switches bound to fDriver call its printer command methods; fCurTextType below is bound to
      // this object so a type change goes through changeTextType.
      fCurLineKind = new PCL5NormalSwitch(fDriver, "setLineType");
      fCurLineWidth = new PCL5NormalSwitch(fDriver, "setLineWidth");
      fCurBoxPaint = new PCL5NormalSwitch(fDriver, "setDrawPattern");
      fCurGrayLevel = new PCL5NormalSwitch(fDriver, "setGrayScale");
      fCurTextItalic = new PCL5NormalSwitch(fDriver, "setTextItalic");
      fCurTextRoll = new PCL5NormalSwitch(fDriver, "setCharRotation");
      fCurTextHollow = new PCL5JointSwitch(fDriver, "setTextHollow");
      fCurTextBold = new PCL5JointSwitch(fDriver, "setTextBold");
      fCurTextDirection = new PCL5NormalSwitch(fDriver, "setTextDirection");
      fCurTray = new PCL5NormalSwitch(fDriver, "selectTray");
      fCurTextSize = new PCL5JointSwitch(fDriver, "setTextSize");
      fCurTextPitch = new PCL5NormalSwitch(fDriver, "setTextPitch");
      fCurTextSpacing = new PCL5NormalSwitch(fDriver, "setTextSpacing");
      fCurCharType = new PCL5NormalSwitch(fDriver, "selectTypeface");
      fCurSymbolSet = new PCL5NormalSwitch(fDriver, "setSymbolSet");
      fCurTextType = new PCL5NormalSwitch(this, "changeTextType");
      fCurPen = new PCL5NormalSwitch(fDriver, "selectPen");

      // Default 0x7fe leaves bit 0x01 clear, so by default startPage turns the overlay off
      // whenever the main form has a duplex mode above zero.
      fMultiDuplexMode = props.getProperty(getName(), "DuplexBreaker", 0x7fe);
      fDuplexMarginTolerance =
          props.getProperty(getName(), "DuplexBreakMargin", 0);

      // Font offset
      fTopMargin = props.getProperty(getName(), "TopMargin", -1);
      // BoldWidth, default 3, is handed to the bold switch together with the bold flag in every
      // text coordinator.
      fBoldWidth = props.getProperty(getName(), "BoldWidth", 3);

      fProps = props;
      // Device resolution used for every coordinate conversion and for the point-to-dot scaling of
      // pitches and cache cell sizes.
      fResolution = fProps.getResolution();
      fCurrentP = new PCL5Point();

      fImage = 0;
      fImageCompress = 0;

      // Shadow of text data ...
      String[] defShadowWidth = new String[2];
      // Default for each shadow offset is "9", used when the property has fewer than two values or
      // a value fails to parse.
      for (int j = 0; j < 2; j++) {
        defShadowWidth[j] = "9";
      }
      // ShadowWidth is split on commas; "5,3" gives offsets of 5 in x and 3 in y.
      String[] strShadowWidth =
          props.getProperty("PCL5", "ShadowWidth", defShadowWidth, ",");
      shadowWidth = new int[2];
      // Exactly two values are read. A missing value, or a value that is not an integer, takes the
      // default for that value.
      for (int j = 0; j < 2; j++) {
        String sw = j < strShadowWidth.length ? strShadowWidth[j].trim() : defShadowWidth[j];
        try {
          shadowWidth[j] = (new Integer(sw)).intValue();
        } catch (NumberFormatException e) {
          shadowWidth[j] = (new Integer(defShadowWidth[j])).intValue();
        }
      }

      // Form overlay anywhere ...
      fIfUseForm = props.getProperty("UseFormOverlay", false);

      // rectangle used ...
      fIfRectangleAvailable = props.getProperty("UseRectangle", false);

      // extended HT-4558 mode ...
      fExtHt4558 = props.getProperty("ExtHt4558", false);
      // N-up count sent by formSetup only when fExtHt4558 is set.
      fHtNup = props.getProperty("HtNup", 1);

      // SymbolSetNumber replaces the symbol set used for double-byte and hanKind 0 text.
      fSymbolSetNo = props.getProperty("SymbolSetNumber", CHARSET_JAPANESE);
      // Values of zero or below suppress the setTextParsingMethod command in formOutStart and
      // pageOutStart.
      fTextParsingMethod = props.getProperty("TextParsingMethod", 31);

      // SoftFont cache params { 

      // fCacheMax:
      // 一括転送のキャッシュ文字数上限。
      // fCacheBaseSize:
      // 一括転送のキャッシュ文字セルサイズの上限。
      fUseCache = props.getProperty(getName(), "UseCacheFont", "False").equalsIgnoreCase("True");
      // SoftFontBase defaults to 108 and is used as the cache cell size limit passed to
      // createCache.
      fCacheBaseSize = props.getProperty(getName(), "SoftFontBase", 108);
      // Converts the cell size to dots by fResolution/720; at 600 dpi the default 108 becomes 108
      // * 600 / 720 = 90.
      fCacheBaseSizeDot = fCacheBaseSize * fResolution / 720;
      // SoftEntryMax replaces the field's initial value; the default read here is 256.
      fCacheMax = props.getProperty(getName(), "SoftEntryMax", 256);

      // } SoftFont cache params 

      // for fixed pitch font { 

      fFontSizeByHeight = new boolean[4];

      // Mincho Font size
      fFontSizeByHeight[0] = !(props.getProperty(
          "FontSizeMethod.Mincho", "Height").equals("Pitch"));

      // Gothic Font size
      fFontSizeByHeight[1] = !(props.getProperty(
          "FontSizeMethod.Gothic", "Height").equals("Pitch"));

      // Courier Font size
      props.getProperty("FontSizeMethod.Courier", "Pitch");
      // Index 0 is Mincho, 1 Gothic, 2 Courier and 3 OCR-B; text kind indexes the double-byte and
      // hanKind 0 entries while hanKind + 1 indexes the others, so hanKind 1 reads entry 2.
      // Courier defaults to pitch sizing (false) and the rest to height sizing (true).
      fFontSizeByHeight[2] = !(props.getProperty(
          "FontSizeMethod.Courier", "Pitch").equals("Pitch"));

      // OCR-B Font size
      fFontSizeByHeight[3] = !(props.getProperty(
          "FontSizeMethod.OCR-B", "Height").equals("Pitch"));

      // } for fixed pitch font 

      // for SoftFont { 
      fDriver.initializeSoftFontAttr(2);
      // } for SoftFont 
      fDocName = new PCL5DocNameSensor(spooler);

      // PjlCompatibility defaults to 1; only the value 0 makes startJob send a hardware reset.
      pjlCompatibility = props.getProperty("PjlCompatibility", 1);

      fUseCache = false;
    } catch (NoSuchMethodException e) {
      // A switch bound to a method the target lacks ends setup here; the error is only printed.
      System.out.println(e);
      e.printStackTrace();
    } catch (Exception e) {
      System.out.println(e);
      e.printStackTrace();
    }
  }

  /**
   * @see jp.co.cybelio.vfreport.VfrPrintDriver
   */
  public void quitPrinter() {

    // Closes the driver and drops it; a later drawing call would find fDriver null.
    fDriver.close();
    fDriver = null;
  }

  public void startJob() {

    // Resetting at job start is skipped in the default PJL-compatible mode.
    if (this.pjlCompatibility == 0) {
      fDriver.hardwareReset();
    }

    // create softfont cache
    if (fUseCache) {
      // Cache size comes from SoftEntryMax and SoftFontBase read in initPrinter.
      super.createCache(fCacheMax, fCacheBaseSize);
    }
  }

  public void endJob() {

    // Clearing fJobStarted lets formSetup know no driver job is open, so it will not end one
    // twice.
    fDriver.endJob();
    fJobStarted = false;
  }

  public void startPage() {

    // Overlay is dropped for the rest of the run, since fIfUseForm stays false until initPrinter
    // reads the property again.
    if ((fMultiDuplexMode & 0x01) == 0
        && fForm.getMainForm().getDuplexMode() > 0) {
      fForm.setFormOverlay(false);
      fIfUseForm = false;
    }

  }

  /**
   * Reset printer.<BR>
   * <P>プリンタのリセット。</P>
   */
  public void resetPrinter() {
    fDriver.hardwareReset();
  }

  protected void formSetup() {
    // Reads the new form's main form before fMainForm is replaced, so ifBreakDuplex can compare
    // the previous and new forms.
    MainFormAccess mainForm = fForm.getMainForm();

    // Check duplex breaker { 
    if (ifBreakDuplex(fMainForm, mainForm, fMultiDuplexMode,
        fDuplexMarginTolerance)) {
      // An open job is ended before a new one starts, so the driver never has two jobs open; the
      // first form ever has no open job to end.
      if (fJobStarted) {
        this.endJob();
      }
      firstFormOfJob = true;
      dupMode = mainForm.getDuplexMode();
    } else {
      firstFormOfJob = false;
    }
    // } Check duplex breaker

    fMainForm = mainForm;
    // Marks the coming page as the first of this form for pageOut and pageOutStart.
    firstPageOfForm = true;

    // Job commands are sent only when the duplex breaker opened a new job: start with the document
    // name, optional N-up, then the coordinate unit from the resolution.
    if (firstFormOfJob) {
      int dir = mainForm.getDir();

      fDriver.startJob(fExtHt4558, this.fDocName.getDocName());
      fJobStarted = true;

      if (fExtHt4558) {
        fDriver.setNup(fHtNup);
      }
      fDriver.setCoordinateUnit(fResolution);
    }
  }

  protected void formOut() {
    // Clearing both flags lets drawFormTextsStart open exactly one form definition per pass, and
    // pageOut calls useForm only when a definition was made.
    if (this.fIfUseForm) {
      formStarted = false;
      formUsed = false;
      this.drawFormTexts();
    }
  }

  protected void formOutStart() {
    // Orientation and size come from the current form, while the two Ren values come from
    // fMainForm as set in formSetup.
    int dir = this.fForm.getMainForm().getDir();
    int fSize = this.fForm.getMainForm().getSize();
    int renwidth = this.fMainForm.getRenWidth();
    int fLength = this.fMainForm.getRenLength();
    
    // When a form was already defined in this pass, it is deleted before the next definition
    // starts.
    if (this.formUsed) {
      fDriver.deleteForm();
    }

    fDriver.startForm(dir, fSize, renwidth, fLength);

    // Parsing method and top margin are resent inside each form definition, matching what
    // pageOutStart sends for pages.
    if (this.fTextParsingMethod > 0) {
      this.fDriver.setTextParsingMethod(this.fTextParsingMethod);
    }

    if (fTopMargin >= 0) {
      fDriver.marginTop(fTopMargin);
    }
  }

  protected void formOutEnd() {
    fDriver.endForm();
  }

  /**
   * @see jp.co.cybelio.vfreport.VfrPrintDriver#canRegister(BoxDataAccess)
   */
  protected boolean canRegister(BoxDataAccess object) {
    // Boxes are never offered for form registration, whatever their attributes.
    return false;
  }

  protected void drawFormTextsStart() {
    // Opens the form definition lazily, on the first form text only; formUsed records that pageOut
    // must call useForm.
    if (!formStarted) {
      formOutStart();
      formStarted = true;
      formUsed = true;
    }
    drawTextsStart();
  }

  protected void drawFormTextsEnd() {
    // Ends the text run first, then the form definition if one is open, so the definition encloses
    // every form text.
    drawTextsEnd();
    if (formStarted) {
      formOutEnd();
      formStarted = false;
    }
  }

  /**
   * @see jp.co.cybelio.vfreport.VfrPrintDriver#canRegister(LineDataAccess)
   */
  protected boolean canRegister(LineDataAccess object) {
    // Lines are never offered for form registration.
    return false;
  }

  /**
   * @see jp.co.cybelio.vfreport.VfrPrintDriver
   */
  protected boolean canRegister(TextDataAccess object) {
    // A text qualifies only with the overlay on and the cache off, and then only when its roll is
    // non-zero; a roll of 90 qualifies, a roll of 0 does not.
    boolean ret = this.fIfUseForm && !this.fUseCache;

    if (ret) {
    	int r = object.getRoll();
    	if (r == 0) {
    		ret = false;
    	} else {
    		ret = true;
    	}
    }
    
    return ret;
  }

  protected void pageOut() {
    int direction = fMainForm.getDir();

    // Copy count goes out once per form, on its first page.
    if (firstPageOfForm) {
      int copies = fMainForm.getCopyCnt();
      fDriver.setCopyNumber(copies);
    }
    // pageOutStart must run before drawing, since it sends page setup and resets every attribute
    // switch the draw methods rely on.
    pageOutStart();

    // The stored overlay is applied only if a form was defined during formOut.
    if (this.fIfUseForm) {
      if (formUsed) {
        fDriver.useForm();
      }
    }
    
    // Content is drawn in a fixed order, so boxes sit beneath lines and text, and barcodes are
    // sent last.
    drawBoxes();
    drawLines();
    drawTexts();
    drawFields();
    drawBitmaps();
    drawBarcodes();
    pageOutEnd();
  }

  // #if DOUBLE_BYTE

  private void entrySoftFontStart(int regidx, int w, int h, int fontID,
      String fontName) {

    // Sends the font attributes and header for one soft font download, using the size of the first
    // glyph that has an image.
    fDriver.setSoftFontAttr(regidx, w, h, 0, fResolution);
    fDriver.setSoftFontAttr(regidx, h, h, 0, 0, 3, 0, h, w, 0, fontID, fontName);
    fDriver.outputSoftFontHeader(fontID, regidx);
  }

  /**
   * <p>Registers soft font characters of carray from start.</p>
   *
   * @param regidx
   * @param base
   * @param carray
   * @param start
   * @return number of codes processed
   */
  private int entrySoftFont(int regidx, int base, int[] carray, int start) {

    // Takes at most SOFTFONT_ENTRY_MAX codes from start, downloads each glyph image under a
    // register code counting up from 1, and records the code mapping with setRegisterCode.
    boolean started = false;
    String fontName = super.getSoftFontName(regidx);
    TextDataAccess access = super.getTextData(regidx);
    int len = Math.min(carray.length - start, SOFTFONT_ENTRY_MAX);
    int regcode = 1;
    for (int i = 0; i < len; i++) {
      int theCode = carray[i + start];
      // Codes below 0xff are fetched as single-byte glyphs.
      boolean isAlpha = theCode < 0xff;
      BitmapImage image =
          super.getSoftFontImage(access, theCode, isAlpha, fResolution);
      // A code with no image gets no register code, yet it still counts toward the returned
      // length.
      if (image != null) {
        byte[] bits = image.get1bitImageBits(false, false, false);

        // bitmap image width
        int w = image.getWidth();

        // bitmap image height
        int h = image.getHeight();

        if (!started) {
          entrySoftFontStart(regidx, w, h, super.getCurrentFontID(regidx),
              fontName);
          started = true;
        }
        fDriver.setSoftFontCharacter(0, 0, w, h);

        fDriver.outputSoftFontCharacter(regcode, bits);

        super.setRegisterCode(regidx, theCode, regcode, 1.0);

        // After register code 6 the next is 16, and after 26 the next is 28, so 96 glyphs use
        // codes 1-6, 16-26 and 28 onward.
        regcode++;

        // skip code values 0, 7-15 and 27
        if (regcode == 0) {
          regcode++;
        } else if (regcode >= 7 && regcode <= 0x0f) {
          regcode = 0x10;
        } else if (regcode == 0x1b) {
          regcode++;
        }
      }
    }
    // Font control is sent only when at least one glyph was downloaded in this call.
    if (started) {
      fDriver.setFontControl(5);
    }
    // Returns the number of codes consumed, whether or not each had an image, so the caller's loop
    // always advances.
    return len;
  }

  private void entrySoftFont() {

    // Register indices 0 and 1 each hold their own list of codes that still need downloading.
    for (int regidx = 0; regidx < 2; regidx++) {
      int[] newcode = super.getNewEntry(regidx);
      if (newcode == null) {
        continue;
      }
      int base = 0;
      int codelen = newcode.length;
      // Downloads in chunks until every new code is consumed; 200 codes take three passes,
      // advancing base to 96, 192 and 200.
      while (codelen - base > 0) {
        int registered = entrySoftFont(regidx, fResolution, newcode, base);
        base += registered;

        // Cache state for the register is reset after each downloaded chunk.
        super.resetCache(regidx);
      }
    }
  }

  protected void pageOutStart() {

    // Texts, form texts and fields are checked against the cache before drawing, and new glyphs
    // are downloaded here, before any text command on the page.
    if (fUseCache) {
      // check cache { 
      super.checkCacheFormsTexts();

      super.checkCacheTexts();

      super.checkCacheFields();

      // register softfont during PageOutStart
      entrySoftFont();
      // } check cache 
    }
    int direction = this.fMainForm.getDir();
    int iDuplex = this.fMainForm.getDuplexMode();

    // Duplex, tray reset and output bin are sent only on the first page of the form that opened
    // the job.
    if (firstPageOfForm && firstFormOfJob) {
      // A negative duplex mode sends no duplex command; otherwise the margin from the form goes
      // with it.
      if (iDuplex >= 0) {
        int dmp = 0;

        dmp = fMainForm.getDuplexMargin();
        fDriver.setDuplexMode(iDuplex, direction, dmp);
      }

      // Resets the tray switch; the full page start branch below always runs in this case and
      // turns the tray.
      fCurTray.init(-100);

      int binidx = fMainForm.getOutputBin();
      if (binidx >= 0) {
        // Select output bin
        int fOB = fProps.getOutputBinDevice(binidx, 1);
        fDriver.setOutputBin(fOB);
      }
    }

    // Full page start (size, Ren width and length, margin, tray, parsing method) runs on every
    // page in ExtHt4558 mode and otherwise only on the job's first page; other pages get
    // orientation and margin alone.
    if (fExtHt4558 || firstPageOfForm && firstFormOfJob) {
      // <<<< Extended HT-4558 >>>> { 
      int size = this.fMainForm.getSize();
      int mini = this.fMainForm.getMini();
      int renwidth = this.fMainForm.getRenWidth();
      int fLength = this.fMainForm.getRenLength();
      
      fDriver.startPage(direction, size, renwidth, fLength);
      if (fTopMargin >= 0) {
        fDriver.marginTop(fTopMargin);
      }

      // Maps the form's tray number to a device tray with the properties, then turns the tray
      // switch to it.
      int tray = fProps.getTrayDevice(fMainForm.getTray(), 0);
      fCurTray.turn(tray);

      if (this.fTextParsingMethod > 0) {
        this.fDriver.setTextParsingMethod(this.fTextParsingMethod);
      }
      // } <<<< Extended HT-4558 >>>> 
    } else {
      // <<<< Original HT-4558 >>>> { 
      // <<< Original driver (GL2) >>> { 
      // Paper orientation
      fDriver.setPageOrientation(direction);

      if (fTopMargin >= 0) {
        fDriver.marginTop(fTopMargin);
      }
      // } <<< Original driver (GL2) >>> 
      // } <<<< Original HT-4558 >>>> 
    }

    // Later pages of the same form skip copy count and first-page setup.
    firstPageOfForm = false;

    // default
    this.initLineStatus();
    this.initBoxStatus();
    this.initTextStatus();

    fCurrentP.init();
  }

  protected void pageOutEnd() {
    // Page end and paper eject send the same driver command.
    fDriver.endPage();
  }

  protected void ejectPaperEx() {
    fDriver.endPage();
  }

  /**
   * @return <code>true</code> if driver ejects page at formSetup()
   */
  protected boolean ifEjectOnFormSetup() {
    // Returning false tells the base class that formSetup does not eject a page.
    return false;
  }

  protected void drawBoxes(BoxDataAccess[] boxes) {
    drawBoxesStart();

    // boxes without outline first, then boxes with outline
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < boxes.length; j++) {
        BoxDataAccess a = boxes[j];

        if (i == 0 && a.getOutline() != 0) {
          continue;
        }
        if (i == 1 && a.getOutline() == 0) {
          continue;
        }
        drawBox(a);
      }
    }
    drawBoxesEnd();
  }

  protected void drawBoxesStart() {
  }

  protected void drawBoxesEnd() {
  }

  /**
   * @see jp.co.cybelio.vfreport.VfrPrintDriver
   */
  protected void drawBox(BoxDataAccess rec) {

    // All coordinates and the width are converted at the driver resolution.
    int fResolution = this.getResolution();
    int sx = rec.getStartX(fResolution);
    int sy = rec.getStartY(fResolution);
    int ex = rec.getEndX(fResolution);
    int ey = rec.getEndY(fResolution);

    int k = rec.getKind();
    int oline = rec.getOutline();
    int width = rec.getWidth(fResolution);
    int corner = rec.getCorner();
    int cornerKind = rec.getCornerKind();
    int radius = rec.getRadius();
    int attr = rec.getPaint();
    int dens = rec.getGrayLevel();

    // Paint codes are mapped before drawing: 8 becomes 17 at density 50, 1 becomes 17 at density
    // 0, and 0 or 9 through 16 become 0 at density 100; other codes keep their value and gray
    // level.
    if (attr == 8) {
      attr = 17;
      dens = 50;
    } else if (attr == 1) {
      attr = 17;
      dens = 0;
    } else if (attr == 0 || 9 <= attr && attr <= 16) {
      attr = 0;
      dens = 100;
    }

    // A fill resets the paint switch before it is turned again below.
    if (attr == 17) {
      this.fCurBoxPaint.init();
    }

    // A box with neither outline nor fill sends nothing.
    if (oline != 0 || attr != 0) {
      // Default pen to drawing

      fCurPen.turn(1);

      fCurLineKind.turn(k);
      fCurLineWidth.turn(width);
      fCurGrayLevel.turn(dens);
      fCurBoxPaint.turn(attr);

      drawBox(sx, sy, ex, ey, corner, cornerKind, radius, oline, attr);
      // After a filled box the line kind and width switches are reset, so the next line re-sends
      // them.
      if (attr != 0) {
        // Back to line env.
        fCurLineKind.init();
        fCurLineWidth.init();
      }
    }
  }

  /**
   * Draw box using rectangle or polygon.
   */
  private void drawBox(int x, int y, int x2, int y2, int kind, int cornerKind, int d,
      int k, int attr) {

    // Orders the corners so (x, y) is top-left and (x2, y2) bottom-right; the radius check below
    // needs non-negative spans.
    if (x > x2) {
      int t = x;
      x = x2;
      x2 = t;
    }
    if (y > y2) {
      int t = y;
      y = y2;
      y2 = t;
    }

    // Rectangle command only when enabled and corner kind 0; other boxes become a polygon path.
    if ((fIfRectangleAvailable) && (kind == 0)) {
      fDriver.drawRectangle(x, y, x2, y2, k, attr);
    } else {
      // check if radius is large
      int dx = x2 - x;
      int dy = y2 - y;
      // Takes the smaller span, then caps the radius at half of it: dx 100 and dy 40 give 40, so a
      // radius of 30 becomes 20.
      int value = (dx - dy) < 0 ? dx : dy;

      if (d > (value / 2)) {
        d = value / 2;
      }
      // Row 0 is the top-left point and row 1 the bottom-right; the tuner picks x and y from these
      // rows per corner.
      int[][] rect = {
          {
              x, y}, {
              x2, y2}};

      drawBoxCornered(rect, kind, cornerKind, d, k, attr);
    }
  }

  private void drawBoxCornered(int[][] rect, int kind, int cornerKind, int d, int k,
      int attr) {

    // Walks the four corners, adding one point for a square corner and, for a rounded one, points
    // moved by d times the tuner's offsets plus an arc when cornerKind is 0, then closes with the
    // line kind and fill.
    PCL5Path path = new PCL5Path(this, fDriver);

    int[] tmppt = new int[2];
    path.startPolygon();
    for (int i = 0; i < 4; i++) {
      if (!this.tuner.isCornerred(i, kind)) {
        for (int j = 0; j < 2; j++) {
          tmppt[j] = rect[this.tuner.getSideValue(i, j)][j];
        }
        path.setCorner(tmppt[0], tmppt[1]);
      } else {
        // cornerKind 0 sets one point followed by an arc, otherwise two points
        for (int k1 = 1; k1 >= 1 - cornerKind; k1--) {
          for (int j = 0; j < 2; j++) {
            tmppt[j] =
                rect[this.tuner.getSideValue(i, j)][j]
                    + d * this.tuner.getTuneValue(i + k1, j);
          }
          path.setCorner(tmppt[0], tmppt[1]);
        }
        if (cornerKind == 0) {
          for (int j = 0; j < 2; j++) {
            tmppt[j] =
                (rect[this.tuner.getSideValue(i, j)][j] + d
                    * this.tuner.getShiftValue(i, j));
          }
          path.setArc(tmppt[0], tmppt[1], 0x5a);
        }
      }
    }
    // Closing applies line kind k and fill attribute attr to the whole path.
    path.close(k, attr);
  }

  protected void drawLinesStart() {
  }

  protected void drawLinesEnd() {
  }

  protected void drawLine(LineDataAccess rec) {

    int fResolution = this.getResolution();
    int sx = rec.getStartX(fResolution);
    int sy = rec.getStartY(fResolution);
    int ex = rec.getEndX(fResolution);
    int ey = rec.getEndY(fResolution);
    int width = rec.getWidth(fResolution);
    int k = rec.getKind();

    // Default pen
    fCurPen.turn(1);

    fCurLineKind.turn(k);
    fCurLineWidth.turn(width);

    // Gray level and paint go back to 0, so a previous box fill does not colour the line.
    initLineEnvironment();
    // Moves with the false flag of setCurrentPoint, then draws to the end point.
    fCurrentP.setCurrentG(sx, sy);
    fCurrentP.draw(ex, ey);
  }

  protected void drawTextsStart() {
    // Resets the text type switch, so the first text drawn re-selects its type.
    fCurTextType.init();
  }

  protected void drawSoftFontStart() {
    // Soft font drawing starts with no roll and hollow off.
    fCurTextRoll.turn(0);
    fCurTextHollow.turn(0, 0);
  }

  protected void drawTextsEnd() {
    // Hollow is switched off after a text run, so later drawing does not inherit it.
    fCurTextHollow.turn(0, 0);
  }

  protected void drawFixedPitchText(TextDataAccess text) {

    // Empty strings send nothing; the boolean in draw picks the fixed-pitch drawer.
    if (text.getString().length > 0) {
      PCL5Text pcltext = new PCL5Text(text, this);
      pcltext.draw(this, fResolution, true);
    }
  }

  protected void drawVariablePitchText(TextDataAccess text) {

    if (text.getString().length > 0) {
      PCL5Text pcltext = new PCL5Text(text, this);
      pcltext.draw(this, fResolution, false);
    }
  }

  /**
   * @see jp.co.cybelio.vfreport.VfrPrintDriver
   */
  protected void drawBitmapImage(int x, int y, int oldW, int oldH, BitmapImage image) {

    // Only 1-bit images are drawn; other bit depths return without output.
    if (image.getBitCount() != 1) {
      return;
    }
    int imgw = image.getWidth();
    int imgh = image.getHeight();
    byte[] rasters = image.get1bitImageBits(false, false, false);
    // The image's own size is sent; the old size values are passed on but not used by
    // drawMonochromeImage.
    drawMonochromeImage(x, y, imgw, imgh, oldW, oldH, rasters);
  }

  public void drawBarcodeImage(int x, int y, int oldW, int oldH, Barcode barcode) {

    int width = barcode.getWidth();
    int height = barcode.getHeight();

    byte[] rasters = barcode.get1bitImageBits(false, false, false);
    int rotation = barcode.getRotation();

    drawMonochromeImage(x, y, width, height, oldW, oldH, rasters);
  }

  /**
   * @see jp.co.cybelio.vfreport.VfrPrintDriver
   */
  protected void drawMonochromeImage(int x, int y, int w, int h, int oldW, int oldH,
      byte[] rasters) {
    byte[] screen = rasters;

    // Roll goes to 0 before positioning so the raster is placed unrotated.
    fCurTextRoll.turn(0);
    // A y of 0 or below moves to the origin first and then to (x, y), through
    // setMinusPositionXYBitmap.
    if (y > 0) {
      fCurrentP.setCurrent(x, y);
    } else {
      // move to point x,0
      setMinusPositionXYBitmap(x, y);
      firstTimeBitmap = false;
    }

    fDriver.drawImage(w, h, screen);

    screen = null;
  }

  /**
   * Resets gray level and paint pattern for drawing lines.
   */
  public void initLineEnvironment() {
    // Gray level and paint pattern go to 0 before each line.
    fCurGrayLevel.turn(0);
    fCurBoxPaint.turn(0);
  }

  /**
   * <P>Initialize line status.</P>
   */
  private void initLineStatus() {
    // Only line kind and width are reset; gray, paint and pen are left to initBoxStatus.
    fCurLineKind.init();
    fCurLineWidth.init();
  }

  /**
   * Initialize status of boxes.
   * <P>罫線・網掛け部分の初期化。</P>
   * <P>Box attribute affects the following attributes.</P>
   * <UL>
   * <LI>線種(実線・破線・点線・1点鎖線・2点鎖線・二重線) Line Type</LI>
   * <LI>線の太さ Line Width</LI>
   * <LI>網掛けパターン Box Paint</LI>
   * <LI>濃度(モノクロ) Gray Level</LI>
   * <LI>ペン(カラー) Select pen</LI>
   * </UL>
   */
  private void initBoxStatus() {
    // Resets every switch a box can change, so the first box on a page re-sends its attributes.
    fCurLineKind.init();
    fCurLineWidth.init();
    fCurGrayLevel.init();
    fCurBoxPaint.init();
    fCurPen.init();
  }

  /**
   * Initializes text attributes.
   */
  private void initTextStatus() {
    // No need to turn text type switch.
    fCurTextType.init();

    // Resets every text switch and moves to the origin; the text roll path in the three-argument
    // variable layout calls this after each soft font character.
    fCurTextSize.init();
    fCurTextSpacing.init();
    fCurTextPitch.init();
    fCurCharType.init();
    fCurGrayLevel.init();
    fCurSymbolSet.init();
    fCurTextHollow.init();
    fCurTextBold.init();
    fCurTextItalic.init();
    fCurTextRoll.init();
    fCurrentP.setCurrent(0, 0);

    // Direction is reset to -2, a value the text coordinators never pass, so the next turn sends
    // the real direction.
    fCurTextDirection.init(-2);
    fCurPen.init();
  }

  /**
   * Sets absolute position of Raster/Line data.
   * <P>Moves to the origin (0,0) first, then to the given position.</P>
   */
  public void setMinusPositionXYBitmap(int x, int y) {

    // Going to the origin first lets the second move place a negative coordinate absolutely.
    fCurrentP.setCurrent(0, 0);
    fCurrentP.setCurrent(x, y);
  }

  /**
   * Switches the text type and resets text attributes.
   */
  public void changeTextType(int textType) {

    // Reached through the fCurTextType switch; after a type change the hollow, bold, italic, roll
    // and direction switches are reset so the next turn re-sends them.
    fDriver.setTextType(textType);
    fCurTextHollow.init();
    fCurTextBold.init();
    fCurTextItalic.init();
    fCurTextRoll.init();
    fCurTextDirection.init(-2);
  }

  // private inner class

  class PCL5Point {

    /**
     * The constructor and init hold no state; every call goes straight to the driver.
     */
    public PCL5Point() {
      init();
    }

    public void init() {
    }

    public void setCurrent(int x, int y) {
      fDriver.setCurrentPoint(x, y, true);
    }

    public void setCurrentG(int x, int y) {
      fDriver.setCurrentPoint(x, y, false);
    }

    public void draw(int x, int y) {
      fDriver.drawLine(x, y);
    }
  }

  /**
   * Class to keep TextClass information, etc.
   *
   */
  class PCL5Text implements PCL5Accessible {

    /**
     * Holds one text item with its attributes and the offsets calcDataSize derives, and draws it
     * through a coordinator and a drawer.
     */
    protected TextDataAccess text;

    /**
     * True when the text holds both double-byte and single-byte characters; with dir 1 it shifts
     * single-byte glyphs right.
     */
    private boolean mixed;
    private byte[] textBytes;
    private int dir;

    /**
     * The off2byte pair offsets double-byte glyphs and the off1byte pair single-byte ones, in
     * dots; the x2 and x1 Point fields are the font sizes sent for those glyphs.
     */
    private int off2byteX = 0;
    private int off2byteY = 0;
    private int x2HPoint;
    private int x2WPoint;
    private int x2HDot;
    private int x2WDot;

    private int off1byteX = 0;
    private int off1byteY = 0;
    private int x1HPoint;
    private int x1WPoint;

    private int roll;
    private int bright;
    private int bold;
    private int italic;
    private int outline;
    private int point;
    private int shadow;

    /**
     * Set by calcDataSize when either size ratio is not 1/1; draw then resets the text size switch
     * before and after each phase.
     */
    private boolean baikaku = false;

    private boolean isSetShadow = false;
    private int texttype;

    private static final boolean USE_HPGL_TEXT = false;

    /**
     * X of the previous character, passed to setMinusPositionXY by the two-argument variable pitch
     * layout.
     */
    private int prevX;

    public PCL5Text(TextDataAccess text, VfrPrintDriver pcl5) {

      this.text = text;
      // textBytes must be read before checkIfMixedType, which scans it.
      textBytes = this.text.getString();
      
      this.checkIfMixedType();
      this.dir = this.text.getDir();

      texttype = pcl5.countZenHan(this.text);
      getAttributes();
      if (texttype != 1) {
        texttype = 0;
      }
      if (this.dir != 0) {
        texttype = 0;
      }

      texttype = 0;
      // For dir 1 the roll is turned back by 90 with wrap: 0 becomes 270 and 90 becomes 0.
      if (dir == 1) {
        if (texttype != 1) {
          this.roll -= 90;
          if (this.roll < 0) {
            this.roll += 360;
          }
        }
      }
    }

    public void draw(PCL5 pcl, int fResolution, boolean fixed) {

      // dot of 1 point
      int dotsPerPoint = pcl.pointToDpi(point, 1);
      // Offsets and sizes are computed at draw time from the dots-per-point value of the text's
      // point size.
      calcDataSize(dotsPerPoint);

      PCL5.this.fCurTextType.turn(texttype);

      TextDrawingCoordinator coord = null;
      // An outline picks the five-phase outline coordinator, or the three-phase outline shadow one
      // with a shadow; a shadow alone picks the three-phase shadow coordinator; anything else
      // draws once.
      if (texttype == 1) {
        coord = new NormalDrawingCoordinator();
      } else {
        if (outline > 0) {
          if (shadow > 0) {
            coord = new OutlineShadowDrawingCoordinator();
          } else {
            coord = new OutlineDrawingCoordinator();
          }
        } else {
          if (shadow > 0) {
            coord = new ShadowDrawingCoordinator();
          } else {
            coord = new NormalDrawingCoordinator();
          }
        }
      }

      // draw calls the three-argument layout, so that overload of each drawer is the one used
      // here.
      TextDrawer drawer =
          fixed ? (TextDrawer) new FixedPitchDrawer() : (TextDrawer) new VariablePitchDrawer();

      int phase;
      int count = coord.getPhaseCount();
      // Each phase first sets its attributes, then lays the text out at the phase's shift.
      for (phase = 0; phase < count; phase++) {
        coord.setAttribute(phase);

        if (this.baikaku) {
          PCL5.this.fCurTextSize.init();
        }

        drawer.layout(phase, coord, pcl);

        if (this.baikaku) {
          PCL5.this.fCurTextSize.init();
        }
      }
    }

    /**
     * Copies the text's point, shadow, outline, roll, brightness, bold and italic values into
     * fields for the coordinators and calcDataSize.
     */
    private void getAttributes() {
      // point of text
      this.point = text.getPoint();

      // shadow of this text
      this.shadow = text.getShadow();

      // 中抜き 0:標準 1:中抜き
      this.outline = text.getOutline();

      // 上向き:0 右向き:90 したむき:180 左向き:270
      this.roll = text.getRoll();

      // 明るさ 0-100
      this.bright = text.getBright();

      // bold effect of this text
      this.bold = text.getBold();

      // italic effect of this text
      this.italic = text.getItalic();

      // hollow effect of this text
      this.outline = text.getOutline();
    }

    /**
     * Scales dot and point sizes by the height and width ratios and sets per-axis glyph offsets.
     * Example: dotsPerPoint 8, height 2/1, width 1/1, point 10, roll 0, dir 0 gives x2HDot 16,
     * x2WDot 8, x2HPoint 20, x2WPoint 10, x1WPoint 5 and both Y offsets 16 - 16*36/256 = 14.
     */
    private void calcDataSize(int dotsPerPoint) {

      int point = this.text.getPoint();

      int hSizeU = this.text.getHSizeU();
      int hSizeD = this.text.getHSizeD();
      int wSizeU = this.text.getWSizeU();
      int wSizeD = this.text.getWSizeD();

      int wDot = dotsPerPoint * wSizeU / wSizeD;

      // Any ratio other than 1/1 marks the text as scaled.
      if ((hSizeU != 1 || hSizeD != 1) || (wSizeU != 1 || wSizeD != 1)) {
        this.baikaku = true;
      }

      // Rolls other than 90 and 270 keep height on the vertical axis; roll 0 offsets along Y, and
      // other rolls offset along X with the scaled part added to Y.
      if (this.roll != 90 && this.roll != 270) {
        this.x2HDot = dotsPerPoint * hSizeU / hSizeD;
        this.x2WDot = dotsPerPoint * wSizeU / wSizeD;

        int hOffset = this.x2HDot;
        int wOffset = this.x2WDot / 2;

        this.x2HPoint = point * hSizeU / hSizeD;
        this.x2WPoint = point * wSizeU / wSizeD;
        this.x1HPoint = this.x2HPoint;
        this.x1WPoint = this.x2WPoint / 2;

        if (this.roll == 0) {
          this.off1byteX = 0; // for single
          this.off1byteY = hOffset; // for single
          this.off2byteX = 0; // for parallel
          this.off2byteY = this.x2HDot; // for parallel
          if (dir == 0) {
            this.off2byteY -= this.x2HDot * 36 / 256; // for parallel
            this.off1byteY -= hOffset * 36 / 256; // for single
          } else {
            this.off2byteY -= this.x2WDot * 36 / 256; // for parallel
            this.off1byteY -= hOffset * 36 / 256; // for single
          }
        } else {
          this.off1byteX = wOffset;
          this.off1byteY = 0;
          this.off2byteX = this.x2WDot;
          this.off2byteY = 0;
          if (dir == 0) {
            this.off2byteY += this.x2HDot * 36 / 256;
            this.off1byteY += hOffset * 36 / 256;
          } else {
            this.off2byteY += this.x2WDot * 36 / 256;
            this.off1byteY += hOffset * 36 / 256;
          }
        }
      } else {
        // For rolls 90 and 270 the width and height ratios swap axes, and single-byte glyphs take
        // half the height instead of half the width.
        this.x2HDot = dotsPerPoint * wSizeU / wSizeD;
        this.x2WDot = dotsPerPoint * hSizeU / hSizeD;

        int wOffset = this.x2HDot / 2;
        int hOffset = this.x2WDot;

        this.x2HPoint = point * wSizeU / wSizeD;
        this.x2WPoint = point * hSizeU / hSizeD;
        this.x1HPoint = this.x2HPoint / 2;
        this.x1WPoint = this.x2WPoint;

        if (this.roll == 90) {
          this.off1byteX = wOffset;
          this.off1byteY = hOffset;
          this.off2byteX = this.x2HDot;
          this.off2byteY = this.x2WDot;
          if (dir == 0) {
            this.off2byteX -= this.x2HDot * 36 / 256;
            this.off1byteX -= wOffset * 36 / 256;
          } else {
            this.off2byteX -= this.x2WDot * 36 / 256;
            this.off1byteX -= wOffset * 36 / 256;
          }
        } else {
          // Roll 270 starts from zero offsets and adds only the scaled part to X.
          this.off1byteX = 0;
          this.off1byteY = 0;
          this.off2byteX = 0;
          this.off2byteY = 0;
          if (dir == 0) {
            this.off2byteX += this.x2HDot * 36 / 256;
            this.off1byteX += wOffset * 36 / 256;
          } else {
            this.off2byteX += this.x2WDot * 36 / 256;
            this.off1byteX += wOffset * 36 / 256;
          }
        }
      }

      // With dir 1, mixed text moves single-byte glyphs right by a quarter of the width in dots;
      // wDot 8 adds 2.
      if (dir == 1 && mixed) {
        off1byteX += wDot / 4;
      }
    }

    /**
     * A lead byte found by chkctype sets bit 0x01 and skips its trail byte; any other byte sets
     * bit 0x02. The scan stops once both bits are set, so a long mixed string is only read up to
     * where it first shows both kinds.
     */
    private void checkIfMixedType() {

      int mixedSet = 0;
      int i = 0;
      while (i < textBytes.length && mixedSet != (0x01 | 0x02)) {
        if (PCL5.this.DoubleByteCharacter.chkctype(textBytes[i], 0) != 0) {
          mixedSet |= 0x01;
          i++;
        } else {
          mixedSet |= 0x02;
        }
        i++;
      }
      this.mixed = mixedSet == (0x01 | 0x02);
    }

    /**
    * @param x x positoion
    * @param y y positoion
    * @param prex previous x posiotion (only single colliding check)
    * @param isFirstTime <code>true</code> if it's the first one of current set
    * @param otherAxis 1 for single byte offsets, 2 for double byte offsets
    */
    public void setMinusPositionXY(int x, int y, int prex,
        boolean isFirstTime, int otherAxis) {

      int trend = Math.abs(prex);

      int ofsetX = 0;
      int ofsetY = 0;
      // Axis 1 applies the single-byte offsets and axis 2 the double-byte ones; any other value
      // applies none.
      if (otherAxis == 1) {
        ofsetX = this.off1byteX;
        ofsetY = this.off1byteY;
      } else if (otherAxis == 2) {
        ofsetX = this.off2byteX;
        ofsetY = this.off2byteY;
      }

      // Acts only when the y sum is negative; otherwise no position is sent.
      if (0 > y + ofsetY) {
        // The first character moves to the origin and then absolutely; later ones with dir 0
        // update only X, and only when x is positive, while other dirs update only Y.
        if (0 == this.dir) {
          if (isFirstTime) {
            fCurrentP.setCurrent(0, 0);
            fCurrentP.setCurrent(x + ofsetX, y + ofsetY);
          } else if (0 < x) {
            fDriver.setCurrentPointX(x + ofsetX);
          }
        } else {
          if (isFirstTime) {
            fCurrentP.setCurrent(0, 0);
            fCurrentP.setCurrent(x + ofsetX, y + ofsetY);

          } else {
            fDriver.setCurrentPointY(y + ofsetY);
          }
        }
      }
    }

    /**
     * Sends the whole string in one drawChar at the first position; the first byte decides whether
     * double-byte or single-byte font settings apply.
     */
    public class FixedPitchDrawer implements TextDrawer {

      public FixedPitchDrawer() {
      }

      public void layout(int phase, TextDrawingCoordinator coord) {

        int fResolution = PCL5.this.getResolution();
        // The text kind indexes fFontSizeByHeight and is the typeface sent for double-byte and
        // hanKind 0 text.
        int fixedPoint = PCL5Text.this.text.getKind();
        int hanKind = PCL5Text.this.text.getHanKind();

        int px = PCL5Text.this.text.getPosX(fResolution) + coord.getShiftX(phase);

        int py = PCL5Text.this.text.getPosY(fResolution) + coord.getShiftY(phase);

        TextPitch pitches = PCL5Text.this.text.getPitch(fResolution);
        Position[] posArray = pitches.getPositions(px, py);
        int mojiYDot = pitches.getMojiYDot();
        PCL5NormalSwitch fCurCompressMode = null;

        try {
          // A compress mode switch is made for each layout call, bound to setZenHan: 1 for
          // double-byte text and 0 for single-byte.
          fCurCompressMode = new PCL5NormalSwitch(fDriver, "setZenHan");
          fCurCompressMode.init();
        } catch (NoSuchMethodException e) {
          System.out.println(e);
          e.printStackTrace();
        }

        // Only the first position from the pitch table is used, since the printer advances through
        // the string.
        Position pos = posArray[0];
        int locx = pos.getX();
        int locy = pos.getY();
        if (PCL5.this.DoubleByteCharacter.chkctype(PCL5Text.this.textBytes[0], 0) != 0) {
          fCurCompressMode.turn(1);
          PCL5.this.fCurSymbolSet.turn(PCL5.this.fSymbolSetNo);
          PCL5.this.fCurCharType.turn(fixedPoint);
          // Height sizing sends spacing 1 with width and height points; pitch sizing sends spacing
          // 0 with the pitch from the table.
          if (PCL5.this.fFontSizeByHeight[fixedPoint]) {
            PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
            PCL5.this.fCurTextSize.turn(
                PCL5Text.this.x2WPoint, PCL5Text.this.x2HPoint);
          } else {
            PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
            PCL5.this.fCurTextPitch.turn(pitches.getActivePitch(1)); // キャラクタピッチ
          }
          // The position is sent while roll is 0, and the text roll is applied only after the
          // move.
          PCL5.this.fCurTextRoll.turn(0);
          PCL5.this.fCurrentP.setCurrent(0, 0);
          PCL5.this.fCurrentP.setCurrent(
              locx + PCL5Text.this.off2byteX, locy + PCL5Text.this.off2byteY);
          PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
          // The shadow flag is one-shot: set in phase 0 of the shadow coordinator and cleared by
          // the first character drawn.
          if (PCL5Text.this.isSetShadow) {
            fDriver.setTextShadow(true);
            PCL5Text.this.isSetShadow = false;
          }
          PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes);
        } else {
          fCurCompressMode.turn(0);
          if (hanKind == 0) {
            PCL5.this.fCurSymbolSet.turn(PCL5.this.fSymbolSetNo);
            PCL5.this.fCurCharType.turn(fixedPoint);
            if (PCL5.this.fFontSizeByHeight[fixedPoint]) {
              PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
              PCL5.this.fCurTextSize.turn(
                  PCL5Text.this.x1WPoint, PCL5Text.this.x1HPoint);
            } else {
              PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
              PCL5.this.fCurTextPitch.turn(pitches.getActivePitch(0)); // キャラクタピッチ
            }
            PCL5.this.fCurTextRoll.turn(0);
            PCL5.this.fCurrentP.setCurrent(0, 0);
            PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                + PCL5Text.this.off1byteY);
            PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
            if (PCL5Text.this.isSetShadow) {
              fDriver.setTextShadow(true);
              PCL5Text.this.isSetShadow = false;
            }
            PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes);
          } else {
            // Non-zero hanKind selects the Courier symbol set and typeface hanKind + 1.
            PCL5.this.fCurSymbolSet.turn(SYMBOLSET_COURIER);
            PCL5.this.fCurCharType.turn(hanKind+1);
            if (PCL5.this.fFontSizeByHeight[hanKind+1]) {
              PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
              PCL5.this.fCurTextSize.turn(
                  PCL5Text.this.x1WPoint, PCL5Text.this.x1HPoint);
            } else {
              PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
              PCL5.this.fCurTextPitch.turn(pitches.getActivePitch(0)); // キャラクタピッチ
            }
            PCL5.this.fCurTextRoll.turn(0);
            PCL5.this.fCurrentP.setCurrent(0, 0);
            PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                + PCL5Text.this.off1byteY);
            PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
            if (PCL5Text.this.isSetShadow) {
              fDriver.setTextShadow(true);
              PCL5Text.this.isSetShadow = false;
            }
            PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes);
          }
        }
      }

      /**
       * Same steps as the two-argument form; this is the overload draw calls, and the pcl5
       * argument is not read.
       */
      public void layout(
          int phase, TextDrawingCoordinator coord, PCL5 pcl5) {

        int fResolution = PCL5.this.getResolution();
        int fixedPoint = PCL5Text.this.text.getKind();
        int hanKind = PCL5Text.this.text.getHanKind();

        int px = PCL5Text.this.text.getPosX(fResolution) + coord.getShiftX(phase);

        int py = PCL5Text.this.text.getPosY(fResolution) + coord.getShiftY(phase);

        TextPitch pitches = PCL5Text.this.text.getPitch(fResolution);
        Position[] posArray = pitches.getPositions(px, py);
        int mojiYDot = pitches.getMojiYDot();
        PCL5NormalSwitch fCurCompressMode = null;

        try {
          fCurCompressMode = new PCL5NormalSwitch(fDriver, "setZenHan");
          fCurCompressMode.init();
        } catch (NoSuchMethodException e) {
          System.out.println(e);
          e.printStackTrace();
        }

        Position pos = posArray[0];
        int locx = pos.getX();
        int locy = pos.getY();
        if (PCL5.this.DoubleByteCharacter.chkctype(PCL5Text.this.textBytes[0], 0) != 0) {
          fCurCompressMode.turn(1);
          PCL5.this.fCurSymbolSet.turn(PCL5.this.fSymbolSetNo);
          PCL5.this.fCurCharType.turn(fixedPoint);
          if (PCL5.this.fFontSizeByHeight[fixedPoint]) {
            PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
            PCL5.this.fCurTextSize.turn(
                PCL5Text.this.x2WPoint, PCL5Text.this.x2HPoint);
          } else {
            PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
            PCL5.this.fCurTextPitch.turn(pitches.getActivePitch(1)); // キャラクタピッチ
          }
          PCL5.this.fCurTextRoll.turn(0);
          PCL5.this.fCurrentP.setCurrent(0, 0);
          PCL5.this.fCurrentP.setCurrent(
              locx + PCL5Text.this.off2byteX, locy + PCL5Text.this.off2byteY);
          PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
          if (PCL5Text.this.isSetShadow) {
            fDriver.setTextShadow(true);
            PCL5Text.this.isSetShadow = false;
          }
          PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes);
        } else {
          fCurCompressMode.turn(0);
          if (hanKind == 0) {
            PCL5.this.fCurSymbolSet.turn(PCL5.this.fSymbolSetNo);
            PCL5.this.fCurCharType.turn(fixedPoint);
            if (PCL5.this.fFontSizeByHeight[fixedPoint]) {
              PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
              PCL5.this.fCurTextSize.turn(
                  PCL5Text.this.x1WPoint, PCL5Text.this.x1HPoint);
            } else {
              PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
              PCL5.this.fCurTextPitch.turn(pitches.getActivePitch(0)); // キャラクタピッチ
            }
            PCL5.this.fCurTextRoll.turn(0);
            PCL5.this.fCurrentP.setCurrent(0, 0);
            PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                + PCL5Text.this.off1byteY);
            PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
            if (PCL5Text.this.isSetShadow) {
              fDriver.setTextShadow(true);
              PCL5Text.this.isSetShadow = false;
            }
            PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes);
          } else {
            PCL5.this.fCurSymbolSet.turn(SYMBOLSET_COURIER);
            PCL5.this.fCurCharType.turn(hanKind+1);
            if (PCL5.this.fFontSizeByHeight[hanKind+1]) {
              PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
              PCL5.this.fCurTextSize.turn(
                  PCL5Text.this.x1WPoint, PCL5Text.this.x1HPoint);
            } else {
              PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
              PCL5.this.fCurTextPitch.turn(pitches.getActivePitch(0)); // キャラクタピッチ
            }
            PCL5.this.fCurTextRoll.turn(0);
            PCL5.this.fCurrentP.setCurrent(0, 0);
            PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                + PCL5Text.this.off1byteY);
            PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
            if (PCL5Text.this.isSetShadow) {
              fDriver.setTextShadow(true);
              PCL5Text.this.isSetShadow = false;
            }
            PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes);
          }
        }
      }
    }

    /**
    * Draws variable pitch text character by character.
    */
    public class VariablePitchDrawer implements TextDrawer {
      /**
       * Constructor of VariablePitchDrawer.
       */
      public VariablePitchDrawer() {
      }

      /**
       * Places each character at its own position: i walks bytes and j walks positions, so a
       * double-byte character takes two bytes but one position.
       */
      public void layout(int phase, TextDrawingCoordinator coord) {

        int fResolution = PCL5.this.getResolution();
        int fixedPoint = PCL5Text.this.text.getKind();
        int hanKind = PCL5Text.this.text.getHanKind();

        int px = PCL5Text.this.text.getPosX(fResolution) + coord.getShiftX(phase);

        int py = PCL5Text.this.text.getPosY(fResolution) + coord.getShiftY(phase);

        TextPitch pitches = PCL5Text.this.text.getPitch(fResolution);
        Position[] posArray = pitches.getPositions(px, py);
        int mojiYDot = pitches.getMojiYDot();
        PCL5NormalSwitch fCurCompressMode = null;
        int dir = PCL5Text.this.text.getDir();
        int rot = 0;

        try {
          fCurCompressMode = new PCL5NormalSwitch(fDriver, "setZenHan");
          fCurCompressMode.init();
        } catch (NoSuchMethodException e) {
          System.out.println(e);
          e.printStackTrace();
        }

        boolean isFirstTime = true;
        int j = 0;
        for (int i = 0; i < PCL5Text.this.textBytes.length; i++, j++) {

          Position pos = posArray[j];
          int locx = pos.getX();
          int locy = pos.getY();

          // chkctype on the current byte decides whether bytes i and i + 1 form one double-byte
          // code.
          if (PCL5.this.DoubleByteCharacter.chkctype(PCL5Text.this.textBytes[i], 0) != 0) {
            PCL5.this.fCurSymbolSet.turn(PCL5.this.fSymbolSetNo);

            // Packs the lead byte high and the trail byte low; bytes 0x9A and 0x21 give 0x9A21.
            int cde2 =
                (PCL5Text.this.textBytes[i] & 0x00ff) << 8
                    | PCL5Text.this.textBytes[i + 1] & 0x00ff;

            // skip whitespace
            if (!PCL5.this.DoubleByteCharacter.isWhitespace(cde2)) {
              fCurCompressMode.turn(1);
              if (!PCL5.this.DoubleByteCharacter.isGaiji(cde2)) {

                if (PCL5.this.fUseIBMExtCode
                    && PCL5.this.DoubleByteCharacter.isIBMExtendedChar(cde2)) {
                  PCL5.this.fCurCharType.turn(fixedPoint);
                } else {
                  if (PCL5.this.fUseIBMExtCode
                      && PCL5.this.DoubleByteCharacter.isNECIBMExtendedChar(cde2)) {
                    PCL5.this.fCurCharType.turn(fixedPoint);
                  } else {
                    PCL5.this.fCurCharType.turn(fixedPoint);
                  }
                }

                if (PCL5.this.fFontSizeByHeight[fixedPoint]) {
                  PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
                  PCL5.this.fCurTextSize.turn(
                      PCL5Text.this.x2WPoint, PCL5Text.this.x2HPoint);
                } else {
                  PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
                  // Pitch scales the point width by resolution/720; width 10 at 600 dpi gives 10 *
                  // 600 / 720 = 8.
                  PCL5.this.fCurTextPitch.turn(PCL5Text.this.x2WPoint
                      * fResolution / 720); // キャラクタピッチ
                }
                PCL5.this.fCurTextRoll.turn(0);
                // A negative x or y sum goes through setMinusPositionXY, which moves only for a
                // negative y sum.
                if (locy + PCL5Text.this.off2byteY < 0 || locx + PCL5Text.this.off2byteX < 0) {
                  setMinusPositionXY(locx, locy, prevX, isFirstTime, 2);
                  isFirstTime = false;
                } else {
                  PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off2byteX, locy
                      + PCL5Text.this.off2byteY);
                }
                PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
                if (PCL5Text.this.isSetShadow) {
                  fDriver.setTextShadow(true);
                  PCL5Text.this.isSetShadow = false;
                }
                // The glyph is drawn only when its x sum is not negative.
                if (locx + PCL5Text.this.off2byteX >= 0) {
                  PCL5.this.fDriver.drawChar((char) cde2);
                }
              }
            }
            // Skips the trail byte; the loop header then moves i and j on.
            i++;
          } else if (!PCL5.this.SingleByteCharacter.isWhitespace(PCL5Text.this.textBytes[i])) {
            // Single-byte glyphs turn compress mode off and set typeface and size before the
            // symbol set, the reverse of the double-byte order.
            fCurCompressMode.turn(0);
            if (hanKind == 0) {
              PCL5.this.fCurCharType.turn(fixedPoint);
              if (PCL5.this.fFontSizeByHeight[fixedPoint]) {
                PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
                PCL5.this.fCurTextSize.turn(
                    PCL5Text.this.x1WPoint, PCL5Text.this.x1HPoint);
              } else {
                PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
                PCL5.this.fCurTextPitch.turn(
                    PCL5Text.this.x1WPoint * fResolution / 720);
              }
              PCL5.this.fCurSymbolSet.turn(PCL5.this.fSymbolSetNo);
              PCL5.this.fCurTextRoll.turn(0);
              if (locy + PCL5Text.this.off1byteY < 0 || locx + PCL5Text.this.off1byteX < 0) {
                setMinusPositionXY(locx, locy, prevX, isFirstTime, 1);
                isFirstTime = false;
              } else {
                PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                    + PCL5Text.this.off1byteY);
              }
              PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
              if (PCL5Text.this.isSetShadow) {
                fDriver.setTextShadow(true);
                PCL5Text.this.isSetShadow = false;
              }
              if (locx + PCL5Text.this.off2byteX >= 0) {
                PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes[i]);
              }
            } else {
              PCL5.this.fCurCharType.turn(hanKind+1);
              if (PCL5.this.fFontSizeByHeight[hanKind+1]) {
                PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
                PCL5.this.fCurTextSize.turn(
                    PCL5Text.this.x1WPoint, PCL5Text.this.x1HPoint);
              } else {
                PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
                PCL5.this.fCurTextPitch.turn(
                    PCL5Text.this.x1WPoint * fResolution / 720);
              }
              PCL5.this.fCurSymbolSet.turn(SYMBOLSET_COURIER);
              PCL5.this.fCurTextRoll.turn(0);
              if (locy + PCL5Text.this.off1byteY < 0 || locx + PCL5Text.this.off1byteX < 0) {
                setMinusPositionXY(locx, locy, prevX, isFirstTime, 1);
                isFirstTime = false;
              } else {
                PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                    + PCL5Text.this.off1byteY);
              }
              PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
              if (PCL5Text.this.isSetShadow) {
                fDriver.setTextShadow(true);
                PCL5Text.this.isSetShadow = false;
              }
              if (locx + PCL5Text.this.off2byteX >= 0) {
                PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes[i]);
              }
            }
          }
          // Records this character's x for the next setMinusPositionXY call.
          PCL5Text.this.prevX = posArray[j].getX();
        }
      }

      /**
       * Variable pitch layout used by draw: as the two-argument form, but it draws cached soft
       * font glyphs when fUseCache maps the code, and with dir 1 it places and rotates single-byte
       * glyphs by roll.
       */
      public void layout(
          int phase, TextDrawingCoordinator coord, PCL5 pcl5) {
        int fResolution = PCL5.this.getResolution();
        int fixedPoint = PCL5Text.this.text.getKind();
        int hanKind = PCL5Text.this.text.getHanKind();

        int px = PCL5Text.this.text.getPosX(fResolution) + coord.getShiftX(phase);

        int py = PCL5Text.this.text.getPosY(fResolution) + coord.getShiftY(phase);

        TextPitch pitches = PCL5Text.this.text.getPitch(fResolution);
        Position[] posArray = pitches.getPositions(px, py);
        int mojiYDot = pitches.getMojiYDot();
        // Double-byte cell width in dots; dir 1 single-byte glyphs shift by half of it.
        int mojiXDot = pitches.getMoji2XDot();
        PCL5NormalSwitch fCurCompressMode = null;
        int code = -1;
        int rot = 0;
        int dir = PCL5Text.this.text.getDir();

        boolean isFirstTime = true;
        try {
          fCurCompressMode = new PCL5NormalSwitch(fDriver, "setZenHan");
          fCurCompressMode.init();
        } catch (NoSuchMethodException e) {
          System.out.println(e);
          e.printStackTrace();
        }

        int j = 0;
        for (int i = 0; i < PCL5Text.this.textBytes.length; i++, j++) {
          Position pos = posArray[j];
          int locx = pos.getX();
          int locy = pos.getY();
          if (PCL5.this.DoubleByteCharacter.chkctype(PCL5Text.this.textBytes[i], 0) != 0) {
            fCurCompressMode.turn(1);
            code = PCL5Text.this.textBytes[i] & 0x00ff;
            code <<= 8;
            int ch = PCL5Text.this.textBytes[i + 1] & 0x00ff;
            code = code | ch;

            // Double-byte whitespace skips both bytes without drawing.
            if (PCL5.this.DoubleByteCharacter.isWhitespace(code)) {
              i++;
              continue;
            }

            int regcode = -1;
            // A code has a register code only when the cache is on and the code was downloaded; -1
            // means the printer font is used.
            if (fUseCache) {
              regcode = pcl5.getRegisterCode(fixedPoint, code);
            }

            // character registered as soft font
            if (regcode >= 0) {
              int fontID = pcl5.getSoftFontID(fixedPoint, code);
              // Selects the soft font by its ID and draws the one-byte register code instead of
              // the character code.
              PCL5.this.fDriver.selectSoftFontCharacter(fontID);

              PCL5.this.fCurTextRoll.turn(0);

              if (locy + PCL5Text.this.off2byteY < 0 || locx + PCL5Text.this.off2byteX < 0) {
                setMinusPositionXY(locx, locy, prevX, isFirstTime, 2);
                isFirstTime = false;
              } else {
                PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off2byteX, locy
                    + PCL5Text.this.off2byteY);
              }
              PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
              if (PCL5Text.this.isSetShadow) {
                fDriver.setTextShadow(true);
                PCL5Text.this.isSetShadow = false;
              }
              if (locx + PCL5Text.this.off2byteX >= 0) {
                PCL5.this.fDriver.drawChar((byte) regcode);
              }
              // Resets every text switch and moves to the origin after a soft font glyph, so the
              // next printer-font character re-sends typeface, size and symbol set.
              pcl5.initTextStatus();
            } else {
              PCL5.this.fCurSymbolSet.turn(PCL5.this.fSymbolSetNo);

              if (!PCL5.this.DoubleByteCharacter.isGaiji(code)) {
                if (PCL5.this.fUseIBMExtCode
                    && PCL5.this.DoubleByteCharacter.isIBMExtendedChar(code)) {
                  PCL5.this.fCurCharType.turn(fixedPoint);
                } else {
                  if (PCL5.this.fUseIBMExtCode
                      && PCL5.this.DoubleByteCharacter.isNECIBMExtendedChar(code)) {
                    PCL5.this.fCurCharType.turn(fixedPoint);
                  } else {
                    PCL5.this.fCurCharType.turn(fixedPoint);
                  }
                }

                if (PCL5.this.fFontSizeByHeight[fixedPoint]) {
                  PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
                  PCL5.this.fCurTextSize.turn(
                      PCL5Text.this.x2WPoint, PCL5Text.this.x2HPoint);
                } else {
                  PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
                  PCL5.this.fCurTextPitch.turn(PCL5Text.this.x2WPoint
                      * fResolution / 720); // キャラクタピッチ
                }
                PCL5.this.fCurTextRoll.turn(0);
                if (locy + PCL5Text.this.off2byteY < 0 || locx + PCL5Text.this.off2byteX < 0) {
                  setMinusPositionXY(locx, locy, prevX, isFirstTime, 2);
                  isFirstTime = false;
                } else {
                  PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off2byteX, locy
                      + PCL5Text.this.off2byteY);
                }
                PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
                if (PCL5Text.this.isSetShadow) {
                  fDriver.setTextShadow(true);
                  PCL5Text.this.isSetShadow = false;
                }
                if (locx + PCL5Text.this.off2byteX >= 0) {
                  PCL5.this.fDriver.drawChar((char) code);
                }
              }

            }
            i++;
          } else if (!PCL5.this.SingleByteCharacter.isWhitespace(PCL5Text.this.textBytes[i])) {
            fCurCompressMode.turn(0);
            code = PCL5Text.this.textBytes[i] & 0x00ff;
            int regcode = -1;
            if (fUseCache) {
              regcode = pcl5.getRegisterCode(fixedPoint, code);
            }
            if (regcode >= 0) {
              int fontID = pcl5.getSoftFontID(fixedPoint, code);
              PCL5.this.fDriver.selectSoftFontCharacter(fontID);
              PCL5.this.fCurTextRoll.turn(0);
              if (locy + PCL5Text.this.off1byteY < 0 || locx + PCL5Text.this.off1byteX < 0) {
                setMinusPositionXY(locx, locy, prevX, isFirstTime, 1);
                isFirstTime = false;
              } else {
                PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                    + PCL5Text.this.off1byteY);
              }
              PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
              if (PCL5Text.this.isSetShadow) {
                fDriver.setTextShadow(true);
                PCL5Text.this.isSetShadow = false;
              }
              if (locx + PCL5Text.this.off2byteX >= 0) {
                PCL5.this.fDriver.drawChar((byte) regcode);
              }
              pcl5.initTextStatus();
            } else {
              if (hanKind == 0) {
                PCL5.this.fCurCharType.turn(fixedPoint);
                if (PCL5.this.fFontSizeByHeight[fixedPoint]) {
                  // ドットピッチ
                  if (!((PCL5Text.this.roll == 90 || PCL5Text.this.roll == 270))) {
                    PCL5.this.fCurTextSpacing.turn(1);
                    PCL5.this.fCurTextSize.turn(
                        PCL5Text.this.x1WPoint, PCL5Text.this.x1HPoint);
                  } else {
                    PCL5.this.fCurTextSpacing.turn(1);
                    PCL5.this.fCurTextSize.turn(
                        PCL5Text.this.x1WPoint * 2, PCL5Text.this.x1HPoint * 2);
                  }
                } else {
                  PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
                  PCL5.this.fCurTextPitch.turn(PCL5Text.this.x1WPoint
                      * fResolution / 720); // キャラクタピッチ
                }
                PCL5.this.fCurSymbolSet.turn(PCL5.this.fSymbolSetNo);
                PCL5.this.fCurTextRoll.turn(0);

                // With dir 1 the position shifts by roll: half a double-byte cell in x for 0 and
                // 180, one cell height in y for 90 and 270, with the sign set by the roll.
                if (dir == 1) {
                  switch (PCL5Text.this.roll) {
                  case 0 :
                    PCL5.this.fCurrentP.setCurrent(
                        locx + PCL5Text.this.off1byteX + mojiXDot / 2, locy
                            + PCL5Text.this.off1byteY);
                    break;
                  case 90 :
                    PCL5.this.fCurrentP.setCurrent(
                        locx + PCL5Text.this.off1byteX, locy
                            + PCL5Text.this.off1byteY - mojiYDot);
                    break;
                  case 180 :
                    PCL5.this.fCurrentP.setCurrent(
                        locx + PCL5Text.this.off1byteX - mojiXDot / 2, locy
                            + PCL5Text.this.off1byteY);
                    break;
                  case 270 :
                    PCL5.this.fCurrentP.setCurrent(
                        locx + PCL5Text.this.off1byteX, locy
                            + PCL5Text.this.off1byteY + mojiYDot);
                    break;
                  }
                } else {
                  if (locy + PCL5Text.this.off1byteY < 0 || locx + PCL5Text.this.off1byteX < 0) {
                    setMinusPositionXY(locx, locy, prevX, isFirstTime, 1);
                    isFirstTime = false;
                  } else {
                    PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                        + PCL5Text.this.off1byteY);
                  }
                }

                // With dir 1 the glyph turns a further 90 degrees: roll 0 becomes 90, 90 becomes
                // 180, 180 becomes 270 and 270 becomes 0.
                if (dir == 1) {
                  switch (PCL5Text.this.roll) {
                  case 0 :
                    rot = 90;
                    break;
                  case 90 :
                    rot = 180;
                    break;
                  case 180 :
                    rot = 270;
                    break;
                  case 270 :
                    rot = 0;
                    break;
                  }
                  PCL5.this.fCurTextRoll.turn(rot);
                } else {
                  PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
                }
                if (PCL5Text.this.isSetShadow) {
                  fDriver.setTextShadow(true);
                  PCL5Text.this.isSetShadow = false;
                }
                if (locx + PCL5Text.this.off2byteX >= 0) {
                  PCL5.this.fDriver.drawChar(PCL5Text.this.textBytes[i]);
                }
              } else {
                PCL5.this.fCurCharType.turn(hanKind+1);
                if (PCL5.this.fFontSizeByHeight[hanKind+1]) {
                  PCL5.this.fCurTextSpacing.turn(1); // ドットピッチ
                  PCL5.this.fCurTextSize.turn(
                      PCL5Text.this.x1WPoint, PCL5Text.this.x1HPoint);
                } else {
                  // A Courier half-width font at roll 90 or 270 takes half the pitch; width 10 at
                  // 600 dpi gives 10 * 600 / 720 / 2 = 4.
                  if ((PCL5Text.this.roll == 90 || PCL5Text.this.roll == 270)
                      && PCL5Text.this.text.getHanFontName().toLowerCase().indexOf("courier") != -1) {
                    PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
                    PCL5.this.fCurTextPitch.turn(PCL5Text.this.x1WPoint
                        * fResolution / 720 / 2); // キャラクタピッチ
                  } else {
                    PCL5.this.fCurTextSpacing.turn(0); // キャラクタピッチ
                    PCL5.this.fCurTextPitch.turn(PCL5Text.this.x1WPoint
                        * fResolution / 720); // キャラクタピッチ
                  }
                }
                PCL5.this.fCurSymbolSet.turn(SYMBOLSET_COURIER);
                PCL5.this.fCurTextRoll.turn(0);
                if (dir == 1) {
                  switch (PCL5Text.this.roll) {
                  case 0 :
                    PCL5.this.fCurrentP.setCurrent(
                        locx + PCL5Text.this.off1byteX + mojiXDot / 2, locy
                            + PCL5Text.this.off1byteY);
                    break;
                  case 90 :
                    PCL5.this.fCurrentP.setCurrent(
                        locx + PCL5Text.this.off1byteX, locy
                            + PCL5Text.this.off1byteY - mojiYDot);
                    break;
                  case 180 :
                    PCL5.this.fCurrentP.setCurrent(
                        locx + PCL5Text.this.off1byteX - mojiXDot / 2, locy
                            + PCL5Text.this.off1byteY);
                    break;
                  case 270 :
                    PCL5.this.fCurrentP.setCurrent(
                        locx + PCL5Text.this.off1byteX, locy
                            + PCL5Text.this.off1byteY + mojiYDot);
                    break;
                  }
                } else {
                  // Here an x sum of 0 also goes to setMinusPositionXY, unlike the other branches,
                  // which go there only below 0.
                  if (locy + PCL5Text.this.off1byteY >= 0 && locx + PCL5Text.this.off1byteX > 0) {
                    PCL5.this.fCurrentP.setCurrent(locx + PCL5Text.this.off1byteX, locy
                        + PCL5Text.this.off1byteY);
                  } else {
                    setMinusPositionXY(locx, locy, prevX, isFirstTime, 1);
                    isFirstTime = false;
                  }
                  PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
                }
                if (dir == 1) {
                  switch (PCL5Text.this.roll) {
                  case 0 :
                    rot = 90;
                    break;
                  case 90 :
                    rot = 180;
                    break;
                  case 180 :
                    rot = 270;
                    break;
                  case 270 :
                    rot = 0;
                    break;
                  }
                  PCL5.this.fCurTextRoll.turn(rot);
                } else {
                  PCL5.this.fCurTextRoll.turn(PCL5Text.this.roll);
                }
                if (PCL5Text.this.isSetShadow) {
                  fDriver.setTextShadow(true);
                  PCL5Text.this.isSetShadow = false;
                }
                if (locx + PCL5Text.this.off2byteX >= 0) {
                  PCL5.this.fDriver.drawChar(
                      PCL5Text.this.textBytes[i]);
                }
              }
            }
          }
        }
      }
    }

    /**
     * Three phases: phase 0 draws at the shadow offsets with gray 50 and arms the shadow flag,
     * phase 1 draws hollow text at gray 100, and phase 2 draws the face at the text's brightness.
     */
    class ShadowDrawingCoordinator implements TextDrawingCoordinator {
      public ShadowDrawingCoordinator() {
      }

      public void setAttribute(int phase) {

        PCL5.this.fCurTextItalic.turn(PCL5Text.this.italic);
        PCL5.this.fCurTextDirection.turn(PCL5Text.this.dir);
        switch (phase) {
        case 0:
          // shadow
          PCL5.this.fCurTextHollow.turn(0, 0);
          PCL5.this.fCurGrayLevel.turn(50);
          if (PCL5Text.this.shadow > 0) {
            PCL5Text.this.isSetShadow = true;
          }
          break;
        case 1:
          // 背景部分
          PCL5.this.fCurTextHollow.turn(0, 1);
          PCL5.this.fCurGrayLevel.turn(100);
          break;
        case 2:
          // 面
          PCL5.this.fCurTextHollow.turn(0, PCL5Text.this.bright == 0 ? 0 : 1);
          PCL5.this.fCurGrayLevel.turn(PCL5Text.this.bright);
          break;
        default:
          break;
        }
        // Bold and its width are re-sent on every phase.
        PCL5.this.fCurTextBold.turn(PCL5Text.this.bold, fBoldWidth);
      }

      public int getShiftX(int phase) {
        return phase == 0 ? PCL5.this.shadowWidth[0] : 0;
      }

      public int getShiftY(int phase) {
        return phase == 0 ? PCL5.this.shadowWidth[1] : 0;
      }

      public int getPhaseCount() {
        return 3;
      }
    }

    class OutlineDrawingCoordinator implements TextDrawingCoordinator {
      /**
       * getShiftX reads index phase + 1 and getShiftY reads index phase, so phases 0-3 shift by
       * (1,0), (0,1), (-1,0) and (0,-1), and phase 4 draws unshifted.
       */
      protected final int[] shiftValue = {0, 1, 0, -1, 0};

      public OutlineDrawingCoordinator() {
      }

      public void setAttribute(int phase) {

        PCL5.this.fCurTextItalic.turn(PCL5Text.this.italic);
        // Phases 0 to 3 set the hollow flag to 0 for brightness 0 and 1 otherwise; phase 4 inverts
        // it.
        PCL5.this.fCurTextHollow.turn(PCL5Text.this.outline,
            (phase == 4) ? (PCL5Text.this.bright == 0 ? 1 : 0) : (PCL5Text.this.bright == 0 ? 0 : 1));
        PCL5.this.fCurTextDirection.turn(PCL5Text.this.dir);
        PCL5.this.fCurGrayLevel.turn(PCL5Text.this.bright);
        PCL5.this.fCurTextBold.turn(PCL5Text.this.bold, fBoldWidth);
      }

      public int getShiftX(int phase) {
        return 0 <= phase && phase < 4 ? shiftValue[phase + 1] : 0;
      }

      public int getShiftY(int phase) {
        return 0 <= phase && phase < 4 ? shiftValue[phase] : 0;
      }

      public int getPhaseCount() {
        return 5;
      }
    }

    /**
     * Three phases with the same attributes each time; only phase 0 is moved by the shadow
     * offsets, and the shadow flag is never armed.
     */
    class OutlineShadowDrawingCoordinator implements TextDrawingCoordinator {
      public OutlineShadowDrawingCoordinator() {
      }

      public void setAttribute(int phase) {

        PCL5.this.fCurTextItalic.turn(PCL5Text.this.italic);
        PCL5.this.fCurTextHollow.turn(PCL5Text.this.outline, PCL5Text.this.bright == 0 ? 0 : 1);
        PCL5.this.fCurTextDirection.turn(PCL5Text.this.dir);
        PCL5.this.fCurGrayLevel.turn(PCL5Text.this.bright);
        PCL5.this.fCurTextBold.turn(PCL5Text.this.bold, fBoldWidth);
      }

      public int getShiftX(int phase) {
        return phase == 0 ? PCL5.this.shadowWidth[0] : 0;
      }

      public int getShiftY(int phase) {
        return phase == 0 ? PCL5.this.shadowWidth[1] : 0;
      }

      public int getPhaseCount() {
        return 3;
      }
    }

    /**
     * Draws once with no shift, using the text's own attributes.
     */
    class NormalDrawingCoordinator implements TextDrawingCoordinator {
      public NormalDrawingCoordinator() {
      }

      public void setAttribute(int phase) {

        PCL5.this.fCurTextItalic.turn(PCL5Text.this.italic);
        PCL5.this.fCurTextHollow.turn(PCL5Text.this.outline, PCL5Text.this.bright == 0 ? 0 : 1);
        PCL5.this.fCurTextDirection.turn(PCL5Text.this.dir);
        PCL5.this.fCurGrayLevel.turn(PCL5Text.this.bright);
        PCL5.this.fCurTextBold.turn(PCL5Text.this.bold, fBoldWidth);
      }

      public int getShiftX(int phase) {
        return 0;
      }

      public int getShiftY(int phase) {
        return 0;
      }

      public int getPhaseCount() {
        return 1;
      }
    }
  }

  /**
   * Lays out text for one drawing phase.
   *
   */
  interface TextDrawer {

    /**
     * Lays out the text for one phase, adding the coordinator's shift for that phase to the text
     * position.
     */
    void layout(int phase, TextDrawingCoordinator coord);

    void layout(
        int phase, TextDrawingCoordinator coord, PCL5 pcl5);
  }

  interface TextDrawingCoordinator {

    /**
     * draw calls setAttribute for phases 0 up to getPhaseCount() - 1, each followed by a layout
     * that adds getShiftX and getShiftY for that phase to the text position.
     */
    void setAttribute(int phase);

    int getShiftX(int phase);

    int getShiftY(int phase);

    int getPhaseCount();
  }
}
