/*
 * Implements the abstract base for printer drivers, which turns a form and its page data into
 * device output. initialize reads driver and main properties and picks a graphic mode. For each
 * form, onReadFormFile prints the overlayable form items through formOut. Each pageOut then draws
 * boxes, lines, texts, fields, barcodes and bitmaps, followed by queued graphic objects. Every
 * item kind is expanded into its repeat copies and filtered by layer, page validity and
 * visibility. It is then drawn through the abstract old-style hooks, or converted into property
 * objects in fGraphics that are painted as components. The shared state is the current form, a
 * printed-page counter that drives duplex paper handling, soft-font cache tables and font-name
 * caches.
 */
package jp.co.cybelio.vfreport;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.component.AbstractBasicComponent;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicCompTextArea;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.graphics.BasicGraphics;
import jp.co.cybelio.graphics.CommonGraphics;
import jp.co.cybelio.image.BitmapImage;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.UnicodeCharacter;

/**
 * 印刷実行を担当するドライバクラスの抽象クラス。
 */
public abstract class VfrPrintDriver {

    /** version information. */
    public static final String cvsid = "$Revision: 5.32 $";

    /**
     * Single-byte character helper copied from the printer in initialize; getSingleByteCharacter
     * returns it and the fax client receives it.
     */
    protected MonoByteCharacter SingleByteCharacter;

    /**
     * Multi-byte character helper copied from the printer in initialize and also handed to the fax
     * client.
     */
    protected MultiByteCharacter DoubleByteCharacter;

    /**
     * Unicode helper used for half-width tests, for full-width conversion of the blank that
     * replaces soft-font characters, and for character-class counting.
     */
    protected UnicodeCharacter unicodeCharacter;

    /**
     * Duplex control methods, as returned by duplexControlMethod. With this one, onReadFormFile
     * resets the printed-page count when a form's duplex mode changes, and pageOut advances the
     * count before drawing the page.
     */
    protected static final int DUPLEX_CONTROL_BY_FORMCHANGE = 0;

    /**
     * With this method, updateDuplexStatus recomputes the held-paper state, and pageOut advances
     * the printed count only after drawing.
     */
    protected static final int DUPLEX_CONTROL_BY_PRINTER_LEAD = 1;

    /**
     * With this method, ejectPaper calls ejectPaperEx for a duplex form even when
     * fIfSuspendingPaper is false.
     */
    protected static final int DUPLEX_CONTROL_BY_PRINTER_ONLY = 2;

    /**
     * Default characters at which getSearchPath cuts a downloaded file's extension; the FileSys
     * ProhibitedChars property replaces the list.
     */
    protected static final String PATH_DEFAULT_PROHIBITED_CHARS = "\\/:*?\"<>|";

    /**
     * Owning printer. It supplies the main properties, job and user data, logging, search paths
     * and PJL commands, and most final accessors delegate to it.
     */
    private VfrPrinter fPrinter = null;

    private VfrSpooler fSpooler = null;

    /**
     * Driver properties built over the per-driver file properties; initialize creates a new
     * instance on every call.
     */
    private DriverProperties fProps = null;

    /**
     * Per-driver file properties; reinitialize hands them to another driver's initialize.
     */
    private FileProperties fFileProps = null;

    /**
     * Soft font manager used for text sizing, glyph images and character code mappings. It stays
     * null for ExtendedPrintDriver instances, and close sets it back to null.
     */
    private DriverSoftFontManager fFontManager = null;

    /**
     * Queue of new-style property objects. convertToNewStyle and drawTextFrame append to it,
     * drawGraphicObjects reads it and can remove entries, and resetGraphicObjects replaces it with
     * the extended form's list.
     */
    protected Vector fGraphics = null;

    /**
     * Debug object taken from the printer during initialize and passed to the fax client factory.
     */
    protected Debug fDebug = null;

    /**
     * Maps a remote file name to the temporary file that getSearchPath copied it into, so each
     * name is downloaded once per page; onPageEnd deletes the files and empties the map.
     */
    private Hashtable fDownloadFiles = null;

    /**
     * Flag given to initialize and only reported back through isLoadedOnInit.
     */
    private boolean fOnInit;

    /**
     * Fax client created from the driver properties. When it exists, initialize fixes the spooler
     * output and sendFaxPress forwards files to it; otherwise sendFaxPress returns 0.
     */
    protected FaxPressClient fFaxPressClient = null;

    /**
     * Soft-font cache tables indexed by a text's kind, 0 or 1. The array is null until createCache
     * runs, and until then isCacheFont reports every character as uncached.
     */
    private SoftFontTable[] fCacheTable;

    /**
     * Layer currently being drawn. A negative value turns off the single-layer filter in
     * onActiveLayer even when fActiveLayers is set.
     */
    protected int fCurrentLayer = -1;

    /**
     * Active-layer flags given to onReadFormFile. Only whether the array is null is tested here:
     * non-null makes onActiveLayer and appendObjectToDraw keep just the items on fCurrentLayer.
     */
    protected boolean[] fActiveLayers = null;

    /**
     * Layer numbers excluded from printing, maintained by prohibitLayer. The list can hold
     * duplicates, and "on" removes all copies of a number at once.
     */
    protected ArrayList fProhibitLayers = null;

    /**
     * Replacement for a half-width character whose soft-font image could not be made; the first
     * character of SoftFont.FailReplaceChar1 overrides this default blank.
     */
    private char fSoftFontFailReplaceChar1 = ' ';

    /**
     * Replacement for a full-width character whose soft-font image failed, overridden by
     * SoftFont.FailReplaceChar2; the default is the full-width blank.
     */
    private char fSoftFontFailReplaceChar2 = '　';

    /**
     * Pattern-file mode stored by startDocument(form, flag) and returned by createPatternFile.
     */
    private boolean fCreatePatternFile;

    /**
     * Read from EnableSetPJL. While it is false, getPJLCommands returns null without consulting
     * the printer.
     */
    private boolean fEnablePJL = false;

    /**
     * Extended form information. A non-null value makes usingXmlForm true, and its frmCompatible
     * flag drives usingFrmCompatibleForm and therefore useOldMethod.
     */
    protected FormInfo fForm1 = null;

    /**
     * Graphic modes used by useOldMethod. OLDMETHOD sends every item to the old drawing hooks,
     * BOTHMETHOD decides per item through isOldStyleCompatible, and NEWMETHOD converts every item
     * into a property object.
     */
    protected static final int GRAPHIC_OLDMETHOD = 0;

    protected static final int GRAPHIC_BOTHMETHOD = 1;

    protected static final int GRAPHIC_NEWMETHOD = 2;

    /**
     * Chosen in initialize: a driver that cannot print graphics gets OLDMETHOD, forceGraphic
     * selects NEWMETHOD, and anything else gets BOTHMETHOD. onReadFormFile raises OLDMETHOD to
     * BOTHMETHOD for an XML form whose hasForme flag is set.
     */
    protected int fGraphicMode = GRAPHIC_BOTHMETHOD;

    /**
     * Driver that receives convertToNewStyle calls. While it is null, conversion adds nothing to
     * fGraphics, so new-style items produce no output.
     */
    protected VfrPrintDriver fGraphicDriver = null;

    /**
     * When true, each item's attributes are refreshed through checkAttribute just before the item
     * is tested and drawn.
     */
    private boolean fUseDynamicAttribute = false;
    
    /**
     * Draw-time Ank3Kanji2 mode, copied into the form by onReadFormFile before formOut runs.
     */
    private int fAnk3Kanji2Mode = 0;

    /**
     * From the Ank3Kanji2SoftFont property, default true. When false, drawSoftFont resets a
     * pitch's nonzero Ank3Kanji2 mode to 0 before computing glyph positions.
     */
    private boolean fAnk3Kanji2SoftFont = true;
    
    /**
     * Draw-time Ank3Kanji2 correction flag, copied into the form in onReadFormFile.
     */
    private boolean fAnk3Kanji2Correct;

    /**
     * Object stored by setFormeRequestInterface. When it is non-null, the page pass of
     * drawGraphicObjects first draws the extended form's text frames.
     */
    private Object fri = null;

    /**
     * Free-size paper limits from the FreeSize section, each compared against the scaled free
     * width or height. A value of -1, which is also used for blank settings, disables that check
     * in canPrintThisSize.
     */
    private double minFreeWidth;
    
    private double maxFreeWidth;

    private double minFreeHeight;
    
    private double maxFreeHeight;
    
    /**
     * SoftFont CommonPageCompatibility, default 2. With 2, the first pass of drawTexts masks
     * soft-font glyphs of page-drawn form texts instead of drawing them. With 1, the third pass is
     * limited to overlayable form texts.
     */
    private int fCommonPageCompatibility;
    
    /**
     * Characters cut from a downloaded file's extension before its temporary file is named; see
     * getSearchPath.
     */
    private String fPathProhibitedChars;
    
    /**
     * ReduceFunc property, default 0, passed on to DuplexBreakMode.ifBreakDuplex.
     */
    private int fReduceMode;

    public boolean SkipEmptyData = false; 
    
    /**
     * When true, resetGraphicObjects rebuilds an XML form's graphic objects even if no attribute
     * has changed.
     */
    public boolean chartLoaded = false; 
    
    /**
     * Comparator shared by every driver, used by sortGraphics to order graphic objects by
     * layerOrder.
     */
    private static Comparator comp = new LayerComparator(); 

    // -------------------------------
    // 状態管理用フィールド
    // -------------------------------
    protected FormInfoAccess fForm = null;

    /**
     * Page index given to pageOut. Items are checked against it in isValid, colors are looked up
     * with it, and it indexes each property's pageFlags.
     */
    protected int fCurrentPage = 0;

    /**
     * Printed-side count for duplex handling; its parity decides whether paper is held. For
     * example, an odd count marks a front side still waiting for its back.
     */
    private int fPrintedPage = 0;

    /**
     * Duplex mode of the last form under FORMCHANGE control; when a new form's mode differs, the
     * printed count is reset.
     */
    private int fDuplexMode;

    /**
     * Set through firePaperEjected while a page is drawn; pageOut reads it, may add one printed
     * side, and clears it.
     */
    private boolean fPaperEjected = false;

    /**
     * Counts pages handled, starting at 1 and incremented after each endPage in onPageEnd.
     */
    private int fProcessingPage = 1;

    /**
     * Full-width font names by designer index, copied in setFontInfo; a "/P" suffix marks a
     * proportional font.
     */
    private String[] zenFontNames;

    /**
     * Half-width font names by designer index. Index 0 is treated as no font: getHanFontName(0)
     * returns null and getHanFontNum searches from index 1.
     */
    private String[] hanFontNames;

    /**
     * Alternative font lists keyed by font name, plus the force flag returned by forceAltFont.
     */
    private AlternativeFontHandler altFonts;
    
    /**
     * Display type passed to each field's setEditStyleParameter before the field is drawn or
     * cached.
     */
    private int displayType;

    /**
     * Chart graphic driver that createChartGraphicDriver builds through reflection; it stays null
     * if construction fails.
     */
    private Object chartGraphicDriver;
    
    /**
     * Palette strings stored and returned as given through setColorPalette and getColorPalette.
     */
    private String[] colorPalette;
    
    /**
     * Cache from a requested font name to the name found available; an empty string records that
     * nothing was found, and getAvailableFontName then returns null at once.
     */
    private HashMap<String, String> existFontNames;

    /**
     * Second locale that fontExists tries after the printer's locale; set only from a non-empty
     * string.
     */
    private Locale fontLocale;
    
    /**
     * Items built once by canRegister(Object) so that a BasicPropLine, BasicPropBox or
     * BasicPropText can be checked with the type-specific canRegister.
     */
    protected LineData dummyLine;    
    protected BoxData dummyBox;    
    protected TextData dummyText;
    
    /**
     * Offset returned by getSoftFontOffset.
     */
    private Position fSoftFontOffset;

    /**
     * True when duplex printing has left an odd number of sides, so a back side is pending.
     * refreshDuplexStatus sets it and ejectPaper clears it after ejecting.
     */
    protected boolean fIfSuspendingPaper = false;

    /**
     * When true, a negative form duplex mode is handled like a positive one in ejectPaper and
     * refreshDuplexStatus.
     */
    protected boolean fIfAssumeDuplexMode = false;

    /**
     * Graphics context created by each drawGraphicObjects(List) call and disposed at its end;
     * drawGraphicObject paints through it, so it must be called only inside that loop.
     */
    CommonGraphics g;
    
    /**
     * ドライバの初期化を行う。ドライバ生成直後に１回呼ばれる。
     * @param fPrinter
     * @param fSpooler
     * @param fFileProps
     * @param fOnInit
     * @param debug
     * @throws Exception
     */
    public void initialize(VfrPrinter fPrinter, VfrSpooler fSpooler,
            FileProperties fFileProps, boolean fOnInit, Debug debug)
            throws Exception {
    	// The character helpers are copied before anything else because the fax client factory
    	// receives them further down.
    	this.SingleByteCharacter = fPrinter.getSingleByteCharacter();
    	this.DoubleByteCharacter = fPrinter.getDoubleByteCharacter();
    	this.unicodeCharacter = fPrinter.getUnicodeCharacter();
        this.fPrinter = fPrinter;
        this.fSpooler = fSpooler;
        this.fFileProps = fFileProps;
        // Each initialize starts with an empty prohibited-layer list, so reinitialize drops layers
        // prohibited earlier.
        fProhibitLayers = new ArrayList();

        fProps = new DriverProperties(fFileProps);
        
        // An ExtendedPrintDriver gets no soft font manager, so its fFontManager stays null.
        if(!(this instanceof ExtendedPrintDriver)){
            fFontManager = new DriverSoftFontManager(this);
        }

        fDebug = this.fPrinter.getDebug();
        fDownloadFiles = new Hashtable();
        this.fOnInit = fOnInit;

        FileProperties mainprop = fPrinter.getMainProperties();
        // Only the first character of each replacement property is used; an empty value keeps the
        // default blank.
        String fails = mainprop.getProperty("SoftFont.FailReplaceChar1", "");
        if (fails.length() > 0) {
            fSoftFontFailReplaceChar1 = fails.charAt(0);
        }
        fails = mainprop.getProperty("SoftFont.FailReplaceChar2", "");
        if (fails.length() > 0) {
            fSoftFontFailReplaceChar2 = fails.charAt(0);
        }

        // Alternative font lists come from the main properties; the force flag prefers the driver
        // file and falls back to the main properties.
        altFonts = new AlternativeFontHandler(mainprop, fFileProps);
        
        /* プリンタ特有の初期化を行う。 */
        initPrinter(this.fSpooler, fProps);

        // The fax client is created after printer setup. Whenever one is returned, the spooler
        // output is fixed before any job starts.
        this.fFaxPressClient = FaxPressClient.getFaxPressClient(fProps,
                fDebug, SingleByteCharacter, DoubleByteCharacter);
        if (fFaxPressClient != null) {
            fSpooler.fixOutput(3);
        }
        
        // The graphic mode is settled once here: no graphics support gives OLDMETHOD, forceGraphic
        // gives NEWMETHOD, and otherwise BOTHMETHOD mixes the two per item.
        if (this.canPrintGraphics()) {
             if (forceGraphic()) {
                 fGraphicMode = GRAPHIC_NEWMETHOD;
             } else {
                 fGraphicMode = GRAPHIC_BOTHMETHOD;
             }
         } else {
             fGraphicMode = GRAPHIC_OLDMETHOD;
         }
       
        fEnablePJL = this.fProps.getProperty("EnableSetPJL", false);
        
        // The parsed value is not kept; the call only makes initialize throw NumberFormatException
        // when Default.FieldWidth is not an integer.
        Integer.parseInt(getMainProperties().getProperty("Default.FieldWidth",
                "0"));
        // Blank limits become -1.0, the same as the default, which disables that limit. Any other
        // text must parse as a double or initialize throws; for example "210.5" gives 210.5.
        String s = fFileProps.getProperty("FreeSize", "MinWidth", "-1.0");
        minFreeWidth = s.trim().length() == 0 ? -1.0 : Double.parseDouble(s);
        s = fFileProps.getProperty("FreeSize", "MaxWidth", "-1.0");
        maxFreeWidth = s.trim().length() == 0 ? -1.0 : Double.parseDouble(s);
        s = fFileProps.getProperty("FreeSize", "MinHeight", "-1.0");
        minFreeHeight = s.trim().length() == 0 ? -1.0 : Double.parseDouble(s);
        s = fFileProps.getProperty("FreeSize", "MaxHeight", "-1.0");
        maxFreeHeight = s.trim().length() == 0 ? -1.0 : Double.parseDouble(s);
        
        // Default 2; this selects how drawTexts treats soft fonts in form texts.
        fCommonPageCompatibility = fFileProps.getProperty("SoftFont", "CommonPageCompatibility", 2);
    
        fPathProhibitedChars = fFileProps.getProperty("FileSys", "ProhibitedChars",
                PATH_DEFAULT_PROHIBITED_CHARS);
        
        fAnk3Kanji2SoftFont = fFileProps.getProperty("Ank3Kanji2SoftFont", true);
        
        // ReduceFunc defaults to 0 and is used only when deciding duplex breaks.
        fReduceMode = fFileProps.getProperty("ReduceFunc", 0);
    }

    public void setFontLocale(String localeString) {
        // An empty string leaves any previously set locale unchanged.
        if (!"".equals(localeString)) {
            fontLocale = new Locale(localeString);
        }
    }

    public MonoByteCharacter getSingleByteCharacter() {
        return SingleByteCharacter;
    }

    public MultiByteCharacter getDoubleByteCharacter() {
        return DoubleByteCharacter;
    }

    public UnicodeCharacter getUnicodeCharacter(){
        return unicodeCharacter;
    }

    protected void reinitialize(VfrPrinter fPrinter, VfrPrintDriver driver)
            throws Exception {
        // The new printer is stored first, and then the other driver's spooler, file properties,
        // load flag and debug object are reused, so properties, font manager and alternative fonts
        // are rebuilt from them.
        this.fPrinter = fPrinter;
        initialize(this.fPrinter, driver.fSpooler, driver.fFileProps,
                driver.fOnInit, driver.fDebug);
    }

    public Object getDriverPort() {
        return this;
    }

    public void setPreviewMode(int displayType, Object graphicobj) {
    }

    /**
     * ドライバの終了処理を行う。ドライバ終了時に１回呼ばれる。
     */
    public void close() {
        // The manager is closed once and then set to null, so a second close does nothing.
        if (this.fFontManager != null) {
            this.fFontManager.close();
            this.fFontManager = null;
        }
    }

    public boolean isLoadedOnInit() {
        return fOnInit;
    }

    public abstract String getVersion();

    public abstract String getName();

    public abstract int getResolution();

    public final FormInfoAccess getFormInfoAccess() {
        return fForm;
    }

    public final int getFormResolution() {
        return fForm.getResolution();
    }

    public DriverProperties getDriverProperties() {
        return fProps;
    }

    public final DriverSoftFontManager getSoftFontManager() {
        return fFontManager;
    }

    public int comout(String command, String[] params) {
        return 0;
    }

    public boolean useSpooler() {
        return true;
    }

    public boolean supportLiteMode() {
        return false;
    }

    public boolean canExecuteLiteMode(FormInfoAccess form) {
        // Each field is checked for every repeat index from 0 through getRpCnt inclusive; for
        // example, a count of 2 means three checks. A form with no text fields passes, and the
        // first failing repeat ends the scan with false.
        int tcnt = form.getTextFieldCount();
        for (int i = 0; i < tcnt; i++) {
            TextFieldAccess field = form.getTextField(i);
            int rpcnt = field.getRpCnt() + 1;
            for (int j = 0; j < rpcnt; j++) {
                if (!canExecuteLiteMode(field, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean canExecuteLiteMode(TextFieldAccess field, int rp) {
        // The base driver rejects every field, so any form that has a text field fails the
        // form-level check.
        return false;
    }

    public boolean createPatternFile() {
        return fCreatePatternFile;
    }

    public final String getJobID() {
        return this.fPrinter.getJobID();
    }

    public final String getDocumentName() {
        return this.fSpooler.getDocName();
    }

    public final String getUserName() {
        return this.fPrinter.getUserName();
    }

    public final String getComputerName() {
        return this.fPrinter.getComputerName();
    }

    public final boolean isPJLEnabled() {
        return fEnablePJL;
    }

    public final String[] getPJLCommands() {
        // Returns null when PJL is disabled. Otherwise each printer entry has the form "name
        // command"; the part before the first space must equal getName(), and the rest is kept.
        // For example "ABC @PJL X" gives "@PJL X" for a driver named ABC, and entries without a
        // space are dropped.
        String[] pjlcom = null;
        if (isPJLEnabled()) {
            String[] print_pjlcom = this.fPrinter.getPJLCommands();
            ArrayList list = new ArrayList();
            for (int i = 0; i < print_pjlcom.length; i++) {
                String str = print_pjlcom[i];
                int index = str.indexOf(' ');
                if (index >= 0) {
                    String pt = str.substring(0, index);
                    String com = str.substring(index+1);
                    if (pt.equals(this.getName())) {
                        list.add(com);
                    }
                }
            }
            pjlcom = new String[list.size()];
            list.toArray(pjlcom);
        }
        return pjlcom;
    }
    public final Hashtable getSecurityPrintParameter() {
        return fPrinter.getSecurityPrintParameter();
    }
    public final boolean isNullOutput() {
        return this.fPrinter.isNullOutput();
    }

    boolean canPrintGraphics() {
        return false;
    }

    public boolean canReadFreeResolution() {
        return false;
    }

    boolean canPrintFreeSizePaper() {
        return false;
    }

    boolean canPrintThisSize(FormInfoAccess form) {
        // Only forms whose reduce size is 8 are checked; every other form is accepted. For those,
        // a driver without free-size support rejects the form, and otherwise the scaled free width
        // and height must fall within the configured limits.
        boolean canPrint = true;
        MainFormAccess mainForm = form.getMainForm();
        if (form.getReduceSize() == 8) {
           canPrint = canPrintFreeSizePaper();
           double paper_height = -1.0;
           double paper_width = -1.0;
           double scale_rate = 1.0;
           if (canPrint) {
               // The first paper-size transfer parameter is the scale factor applied to both free
               // dimensions.
               scale_rate = form.getPaperSizeTransferParams()[0];
           }
           if (canPrint) {
               // paper_height is set to the scaled free height here, so the height checks below
               // compare the same scaled value as the width checks.
               paper_height = mainForm.getFreeHeightD() * scale_rate;
           }
           if (canPrint) {
               double min = minFreeWidth;
               // paper_width is never assigned here, so the width is always the free width times
               // the scale. With MinWidth 100, a free width of 40 and scale 2 give 80, which
               // fails.
               double freeWidthPx = paper_width < 0 ?  mainForm.getFreeWidthD() * scale_rate : paper_width;
               if (min >= 0 && freeWidthPx < min) {
                   canPrint = false;
               }
           }
           if (canPrint) {
               double max = maxFreeWidth;
               double freeWidthPx = paper_width < 0 ?  mainForm.getFreeWidthD() * scale_rate : paper_width;
               if (max >= 0 && freeWidthPx > max) {
                   canPrint = false;
               }
           }
           if (canPrint) {
               double min = minFreeHeight;
               // paper_height already holds the scaled height, so this check compares against
               // MinHeight unless that limit is negative.
               double freeHeightPx = paper_height < 0 ? mainForm.getFreeHeightD() * scale_rate : paper_height;
               if (min >= 0 && freeHeightPx < min) {
                   canPrint = false;
               }
           }
           if (canPrint) {
               double max = maxFreeHeight;
               double freeHeightPx = paper_height < 0 ?  mainForm.getFreeHeightD() * scale_rate : paper_height;
               if (max >= 0 && freeHeightPx > max) {
                   canPrint = false;
               }
           }
        }
        return canPrint;
    }

    public boolean forceGraphic() {
        return false;
    }

    /**
     * プリンタの初期化。ドライバ初期化直後に１回呼ばれる。
     * @param fSpooler2
     * @param props
     * @throws Exception
     */
    public abstract void initPrinter(VfrSpooler fSpooler2,
            DriverProperties props) throws Exception;

    /**
     * プリンタの終了処理。
     */
    public abstract void quitPrinter();

    /**
     * ドキュメントの印刷開始処理を行う。
     * @param form 変形フォーム情報。
     * @param createPatternFile パターンファイルを作成するモードなら<code>true</code>
     */
    public void startDocument(FormInfoAccess form, boolean createPatternFile) {
        // The form is stored before the no-argument startDocument, so subclasses can read fForm
        // there.
        setFormInfo(form);
        fCreatePatternFile = createPatternFile;
        startDocument();
    }

    /**
     * ドキュメントの印刷開始処理を行う。前処理として、formに変形フォーム情報をセットしておく。
     */
    public void startDocument() {
    }

    protected void setFormInfo(FormInfoAccess form) {
        fForm = form;
    }

    /**
     * ドキュメントの印刷終了処理を行う。
     */
    public void endDocument() {
    }

    /**
     * 出力開始時処理を行う。各プリンタ固有のコマンドを発行する。
     */
    public abstract void startJob();

    public abstract void endJob();

    public void onPageStart(FormInfoAccess form) {
        // The form is stored before startPage so the page start can use it.
        setFormInfo(form);
        startPage();
    }

    /**
     * 1ページの出力終了
     */
    public void onPageEnd() {
        
        // Files downloaded for this page are deleted and forgotten before endPage, so the next
        // page downloads them again.
        if (fDownloadFiles.size() > 0) {
            Enumeration e = fDownloadFiles.elements();
            while (e.hasMoreElements()) {
                File file = new File((String) e.nextElement());
                file.delete();
            }
            fDownloadFiles.clear();
        }

        endPage();
        // The processing-page counter advances only after the subclass has finished the page.
        incrementProcessingPage();
    }
    
    /**
     * 1ページ出力処理開始手続きを行う。
     */
    public void startPage() {
    }

    /**
     * 1ページの出力終了処理を行う。
     */
    public void endPage() {
    }

    protected boolean ifBreakDuplex(MainFormAccess prevMain, MainFormAccess main,
            int prevDup, int mainDup) {
        // Delegates to DuplexBreakMode and adds the driver's ReduceFunc setting.
        return DuplexBreakMode.ifBreakDuplex(prevMain, main, prevDup, mainDup, fReduceMode);
    }

    public void onReadFormFile(FormInfoAccess form, int getPrintedPage,
            boolean[] activeLayer) {
        // The layer flags are stored first so that onActiveLayer filters the form items drawn by
        // the overload below.
        fActiveLayers = activeLayer;
        onReadFormFile(form, getPrintedPage);
    }

    /**
     *  @param form 変形フォーム情報
     *  @param getPrintedPage プリントされるページ
     */
    protected final void onReadFormFile(FormInfoAccess form, int getPrintedPage) {
        // Under FORMCHANGE control, a change of duplex mode resets the printed-side count and
        // records the new mode. The count is also reset whenever the driver ejects on form setup.
        int dmethod = duplexControlMethod();
        if (dmethod == DUPLEX_CONTROL_BY_FORMCHANGE) {
            int newDuplex = form.getMainForm().getDuplexMode();
            if (newDuplex != this.getDuplexMode()) {
                this.initPrintedPage();
                this.setDuplexMode(newDuplex);
            } else if (ifEjectOnFormSetup()) {
                this.initPrintedPage();
            }
        }
        fForm = form;
        if (fGraphicMode == GRAPHIC_OLDMETHOD) {
            fGraphics = new Vector();
            // An XML form with forme content moves OLDMETHOD to BOTHMETHOD, so later items can go
            // through conversion.
            if (this.usingXmlForm() && fForm1.hasForme) {
                fGraphicMode = GRAPHIC_BOTHMETHOD;
            } else {
                fGraphics = new Vector();
            }
        }
        // The held-paper state is recomputed from the freshly reset count, before formSetup.
        if (dmethod == DUPLEX_CONTROL_BY_FORMCHANGE) {
            this.refreshDuplexStatus();
        }
        formSetup();

        // The draw-time Ank3Kanji2 settings are pushed into the form before formOut, because the
        // form items read them while drawing.
        fForm.setAnk3Kanji2Mode(getAnk3Kanji2Mode(true));
        // ANK3漢字2の補正有効フラグを帳票に保持する
        fForm.setAnk3Kanji2Correct(getAnk3Kanji2Correct(true));
        
        formOut();
    }

    protected boolean isGraphicDrawable() {
        return false;
    }
    
    /**
     * 帳票内容を登録する場合の準備処理を行う。
     */
    protected abstract void formSetup();

    /**
     * 帳票内容を出力する。頁切替時ではなく readFormFile時にだけ出力される。
     */
    protected void formOut() {
        // Form items are emitted only here, at form read time, between the start and end hooks;
        // layer -1 is passed, so only graphic objects on layer -1 come out in this pass.
        formOutStart();
        formLayerOut(-1);
        formOutEnd();
    }

    protected void formOutStart() {
    }

    protected void formOutEnd() {
    }

    /**
     * @param layerNo 描画対象のレイヤ番号
     */
    protected void formLayerOut(int layerNo) {
        // Form output goes in the order boxes, lines, texts, then common-page graphic objects.
        drawFormBoxes();
        drawFormLines();
        drawFormTexts();
        drawGraphicObjects(layerNo, true);
    }

    /**
     * @param layerNo 登録/解除するレイヤーNo
     * @param mode "off"なら印刷禁止に登録、"on"なら登録を解除
     */
    public void prohibitLayer(int layerNo, String mode) {
        // Mode matching ignores case. "off" appends the layer even if it is already listed; "on"
        // rebuilds the list without any copy of that number; any other mode does nothing.
        if (mode.equalsIgnoreCase("off")) {
            fProhibitLayers.add(new Integer(layerNo));
        } else if (mode.equalsIgnoreCase("on")) {
            ArrayList tmp = new ArrayList();
            int cnt = fProhibitLayers.size();
            for(int i=0; i<cnt; i++) {
            	Integer lno = (Integer)fProhibitLayers.get(i);
                if (layerNo != lno.intValue()) {
                    tmp.add(lno);
                }
            }
            fProhibitLayers = tmp;
        }
    }

    public void clearProhibitLayer() {
        fProhibitLayers.clear();
    }

    protected boolean isProhibitedLayer(int layerNo) {
        // A linear scan that stops at the first matching entry; an empty list prohibits nothing.
        boolean prohibit = false;
        int cnt = fProhibitLayers.size();
        for(int i=0; i<cnt && !prohibit; i++) {
        	Integer lno = (Integer)fProhibitLayers.get(i);
            if (layerNo == lno.intValue()) {
                prohibit = true;
            }
        }
        return prohibit;
    }

    protected boolean onActiveLayer(ItemData data) {
        // With layer flags set and current layer 2, an item on layer 3 is rejected. Without flags,
        // or with a negative current layer, every layer passes. In both cases prohibited layers
        // are then removed.
        int layerNo = data.getLayerNumber();
        boolean onlayer = false;
        if (fActiveLayers != null && fCurrentLayer >= 0) {
            if (layerNo == fCurrentLayer) {
                onlayer = true;
            }
        } else {
            onlayer = true;
        }
        if (onlayer) {
          onlayer = !isProhibitedLayer(layerNo);
        }
        return onlayer;
    }

    protected boolean useOldMethod(ItemData data) {
        // Forms compatible with the old frm format always use the old hooks, whatever the graphic
        // mode; otherwise the mode decides, and in BOTHMETHOD each item's compatibility flag
        // decides.
        boolean old = false;
        if (this.usingFrmCompatibleForm()) {
            old = true;
        } else {
            switch (fGraphicMode) {
                case GRAPHIC_OLDMETHOD:
                    old = true;
                    break;
                case GRAPHIC_BOTHMETHOD:
                    if (data.isOldStyleCompatible()) {
                        old = true;
                    } else {
                        old = false;
                    }
                    break;
                case GRAPHIC_NEWMETHOD:
                    old = false;
            }
        }
        return old;
    }

    protected final void drawFormBoxes() {
        // Pass for overlayable form boxes only. drawBoxes skips those same boxes, so each form box
        // is handled in exactly one of the two passes.
        int fbsize = fForm.getFormBoxCount();
        if (fbsize > 0) {
            ArrayList boxdatas = new ArrayList();
            for (int i = 0; i < fbsize; i++) {
                BoxDataAccess data = fForm.getFormBox(i);
                if (this.canOverlay(data)) {   
                    FormBox box = (FormBox) data;
                    FormBox[] boxes = null;
                    // A repeat count above 1 adds copies 1 to n-1, each shifted by getRepeatOffset
                    // along X when nRpDir is 0 and along Y otherwise. For example, pitch 100,
                    // remainder 0 and count 3 give offsets 0, 100 and 200.
                    if (box.nRpCnt > 1) {
                        boxes = new FormBox[box.nRpCnt];
                        boxes[0] = box;
                        for (int j = 1; j < box.nRpCnt; j++) {
                            FormBox newbox = null;
                            // A copy already converted for the original property is reused when
                            // one exists; otherwise a new box sharing the attributes is built.
                            if (box.original != null && box.original.convertedArray != null) {
                                newbox = (FormBox)box.original.convertedArray[j];
                            } 
                            if (newbox == null) {
                                newbox = new FormBox(box.getFormInfo());
                                newbox.Attr = box.Attr;
                            }
                            newbox.layerNumber = box.layerNumber;
                            int offset = getRepeatOffset(box.nRpPitch, box.nRpPitchAmari, j);
                            if (box.nRpDir == 0) {
                                newbox.Start.nX = box.Start.nX + offset;
                                newbox.End.nX = box.End.nX + offset;
                                if (box.Extend != null) {
                                    newbox.Extend = box.Extend.shiftedCopy(offset, 0);
                                }
                                newbox.Start.nY = box.Start.nY;
                                newbox.End.nY = box.End.nY;
                            } else {
                                newbox.Start.nY = box.Start.nY + offset;
                                newbox.End.nY = box.End.nY + offset;
                                if (box.Extend != null) {
                                    newbox.Extend = box.Extend.shiftedCopy(0, offset);
                                }
                                newbox.Start.nX = box.Start.nX;
                                newbox.End.nX = box.End.nX;
                            }
                            boxes[j] = newbox;
                        }
                    } else {
                        boxes = new FormBox[1];
                        boxes[0] = box;
                    }
                    for (int j = 0; j < boxes.length; j++) {
                        box = boxes[j];
                        // Attributes are refreshed before the visibility test, so dynamic changes
                        // can hide a box.
                        if (fUseDynamicAttribute) {
                            checkAttribute(box);
                        }
                        if (box.visible) {
                            if (onActiveLayer(box)) {
                                // Outlines are removed before the old/new decision, so both paths
                                // see the change.
                                checkAndDisableBoxOutline(box);
                                if (useOldMethod(box)) {
                                    boxdatas.add(box);
                                } else {
                                    if (!this.usingFrmCompatibleForm()) {
                                        convertToNewStyle(box, fGraphics, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Old-style boxes are collected and drawn in one batch, so the start and end hooks run
            // at most once.
            if (boxdatas.size() > 0) {
                BoxDataAccess[] array = new BoxDataAccess[boxdatas.size()];
                boxdatas.toArray(array);
                drawFormBoxes(array);
            }
        }
    }

    protected boolean canOverlay(BoxDataAccess data) {
        // An old-style item is checked directly by the driver. A new-style item is checked through
        // its original property, using the type mapping in canRegister(Object).
        ItemData itemdata = (ItemData)data;
        boolean canov = false;
        if (useOldMethod(itemdata)) {
            canov = canRegister(data);
        } else {
            canov = canRegister(itemdata.original);
        }
        return canov;
    }

    protected abstract boolean canRegister(BoxDataAccess data);

    protected void drawFormBoxes(BoxDataAccess[] boxdatas) {
        drawFormBoxesStart();
        for (int i = 0; i < boxdatas.length; i++) {
            drawFormBox(boxdatas[i]);
        }
        drawFormBoxesEnd();
    }

    protected void drawFormBoxesStart() {
        drawBoxesStart();
    }

    protected void drawFormBoxesEnd() {
        drawBoxesEnd();
    }

    protected void drawFormBox(BoxDataAccess boxdata) {
        drawBox(boxdata);
    }

    protected final void drawFormLines() {
        // Overlay pass for form lines, mirroring drawFormBoxes; repeat copies keep the extension
        // of the source line when they have none of their own.
        int fbsize = fForm.getFormLineCount();
        if (fbsize > 0) {
            ArrayList linedatas = new ArrayList();
            for (int i = 0; i < fbsize; i++) {
                LineDataAccess data = fForm.getFormLine(i);
                if(canOverlay(data)) {
                    FormLine line = (FormLine) data;
                    FormLine[] lines = null;
                    if (line.nRpCnt > 1) {
                        lines = new FormLine[line.nRpCnt];
                        lines[0] = line;
                        for (int j = 1; j < line.nRpCnt; j++) {
                            FormLine newline = null;
                            if (line.original != null && line.original.convertedArray != null) {
                                newline = (FormLine)line.original.convertedArray[j];
                            } 
                            if (newline == null) {
                                newline = new FormLine(line.getFormInfo());
                                newline.Attr = line.Attr;
                            }
                            newline.layerNumber = line.layerNumber;
                            int offset = getRepeatOffset(line.nRpPitch, line.nRpPitchAmari, j);
                            if (line.nRpDir == 0) {
                                newline.Start.nX = line.Start.nX + offset;
                                newline.End.nX = line.End.nX + offset;
                                newline.Start.nY = line.Start.nY;
                                newline.End.nY = line.End.nY;
                            } else {
                                newline.Start.nY = line.Start.nY + offset;
                                newline.End.nY = line.End.nY + offset;
                                newline.Start.nX = line.Start.nX;
                                newline.End.nX = line.End.nX;
                            }
                            if (newline.Extend == null) {
                                newline.Extend = line.Extend;
                            }
                            lines[j] = newline;
                        }
                    } else {
                        lines = new FormLine[1];
                        lines[0] = line;
                    }
                    for (int j = 0; j < lines.length; j++) {
                        line = lines[j];
                        if (fUseDynamicAttribute) {
                            checkAttribute(line);
                        }
                        if (line.visible && onActiveLayer(line)) {
                            if (useOldMethod(line)) {
                                linedatas.add(line);
                            } else {
                                if (!this.usingFrmCompatibleForm()) {
                                    convertToNewStyle(line, fGraphics, true);
                                }
                            }
                        }
                    }
                }
            }
            if (linedatas.size() > 0) {
                LineDataAccess[] array = new LineDataAccess[linedatas.size()];
                linedatas.toArray(array);
                drawFormLines(array);
            }
        }
    }

    protected boolean canOverlay(LineDataAccess data) {
        ItemData itemdata = (ItemData)data;
        boolean canov = false;
        if (useOldMethod(itemdata)) {
            canov = canRegister(data);
        } else {
            canov = canRegister(itemdata.original);
        }
        return canov;
    }

    protected abstract boolean canRegister(LineDataAccess data);

    protected void drawFormLines(LineDataAccess[] linedatas) {
        drawFormLinesStart();
        for (int i = 0; i < linedatas.length; i++) {
            drawFormLine(linedatas[i]);
        }
        drawFormLinesEnd();
    }

    protected void drawFormLinesStart() {
        drawLinesStart();
    }

    protected void drawFormLinesEnd() {
        drawLinesEnd();
    }

    protected void drawFormLine(LineDataAccess linedata) {
        drawLine(linedata);
    }
    
    protected final void drawFormTexts() {
        int ftsize = fForm.getFormTextCount();
        if (ftsize > 0) {
            boolean driverDidStartText = false;
            // driverDidStartText makes drawFormTextsStart run only once an old-style text is
            // actually drawn, and drawFormTextsEnd runs only if the start ran.
            for (int i = 0; i < ftsize; i++) {
                TextDataAccess data = fForm.getFormText(i);
                if (canOverlay(data)) {
                    FormText text =  (FormText)data;
                    FormText[] texts = null;
                    if (text.nRpCnt > 1) {
                        texts = new FormText[text.nRpCnt];
                        texts[0] = text;
                        for (int j = 1; j < text.nRpCnt; j++) {
                            FormText newtext = null;
                            if (text.original != null && text.original.convertedArray != null) {
                                newtext = (FormText)text.original.convertedArray[j];
                            } 
                            if (newtext == null) {
                                newtext = new FormText(text.getFormInfo());
                                newtext.strImage = text.strImage;
                                newtext.Extend = text.Extend;
                                newtext.Attr = text.Attr;
                            }
                            newtext.layerNumber = text.layerNumber;
                            int offset = getRepeatOffset(text.nRpPitch, text.nRpPitchAmari, j);
                            if (text.nRpDir == 0) {
                                newtext.pos.nX = text.pos.nX + offset;
                                // For a horizontal repeat, the end position moves with the copy
                                // only when the text direction is 0; for a vertical repeat, only
                                // when the direction is nonzero.
                                if (text.Attr.nDir == 0) {
                                    newtext.nEndPos = text.nEndPos + offset;
                                } else {
                                    newtext.nEndPos = text.nEndPos; 
                                }
                                newtext.pos.nY = text.pos.nY;
                            } else {
                                newtext.pos.nY = text.pos.nY + offset;
                                if (text.Attr.nDir != 0) {
                                    newtext.nEndPos = text.nEndPos + offset;
                                } else {
                                    newtext.nEndPos = text.nEndPos; 
                                }
                                newtext.pos.nX = text.pos.nX;
                            }
                            if (newtext.Extend == null) {
                                newtext.Extend = text.Extend;
                            }
                            texts[j] = newtext;
                        }
                    } else {
                        texts = new FormText[1];
                        texts[0] = text;
                    }        	     
                    for (int j = 0; j < texts.length; j++) {
                        text = texts[j];
                        if (fUseDynamicAttribute) {
                            checkAttribute(text);
                        }
                        if (text.visible) {
                            // Texts with a point size of 0 are skipped, before any font sizing.
                            if (text.getPoint()== 0) {
                                continue;
                            }
                            if (onActiveLayer(text)) {
                                if (useOldMethod(text)) {
                                    if (!driverDidStartText) {
                                        drawFormTextsStart();
                                        driverDidStartText = true;                            
                                    }
                                    // The text is saved before sizing and masking changed its
                                    // characters, and restored after drawing, so the next pass
                                    // sees the original string.
                                    text.save();
                                    fFontManager.setTextSize(text, getResolution());
                                    // In the overlay pass soft-font characters are only masked to
                                    // blanks; their glyphs are drawn per page in the third pass of
                                    // drawTexts.
                                    maskSoftFont(text);
                                    drawFormText(text);
                                    text.restore();                          
                                } else {
                                    if (!this.usingFrmCompatibleForm()) {
                                        convertToNewStyle(text, fGraphics, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (driverDidStartText) {
                drawFormTextsEnd();
            }
        }
    }
    
    protected boolean canOverlay(TextDataAccess data) {
        // Same routing as the box overload: old-style items are checked directly, new-style items
        // through their original property.
        ItemData itemdata = (ItemData)data;
        boolean canov = false;
        if (useOldMethod(itemdata)) {
            canov = canRegister(data);
        } else {
            canov = canRegister(itemdata.original);
        }
        return canov;
    }

    protected abstract boolean canRegister(TextDataAccess data);
    
    protected void drawFormTextsStart() {
        drawTextsStart();
    }

    protected void drawFormTextsEnd() {
        drawTextsEnd();
    }

    protected void drawFormText(TextDataAccess textdata) {
        drawText(textdata);
    }

    /**
     * 1ページ分の帳票の出力を行う。<br>
     */
    public void pageOut(int getPrintedPage) {
        // The page index is stored first because every isValid and color lookup in the drawing
        // pass uses it.
        fCurrentPage = getPrintedPage;

        int dmethod = duplexControlMethod();
        // Under FORMCHANGE control the side is counted before drawing; under the other methods it
        // is counted after.
        if (dmethod == DUPLEX_CONTROL_BY_FORMCHANGE) {
            incrementPrintedPage();
        }
        if (fGraphicMode == GRAPHIC_OLDMETHOD) {
            fGraphics = new Vector();
        }
        pageOut();
        if (dmethod != DUPLEX_CONTROL_BY_FORMCHANGE) {
            incrementPrintedPage();
            
        }
        // An eject fired during the page adds one more side when the count is even. For example, a
        // count of 4 becomes 5, so the following page starts on an odd count.
        if (isPaperEjected()) {
            if(printedPageIsEven()){
                incrementPrintedPage();
            }
            setPaperEjected(false);
        }
    }

    protected void pageOut() {
        pageOutStart();
        // Layer -1 is passed, so only queued graphic objects on layer -1 are drawn in the page
        // pass.
        pageLayerOut(-1);
        pageOutEnd();
    }

    protected void pageLayerOut(int layerNo) {
        // Page content is drawn in the order boxes, lines, texts, fields, barcodes, bitmaps, and
        // then graphic objects unless the mode is OLDMETHOD.
        drawBoxes();
        drawLines();
        drawTexts();
        drawFields();
        drawBarcodes();
        drawBitmaps();
        if (fGraphicMode != GRAPHIC_OLDMETHOD) {
            drawGraphicObjects(layerNo, false);
        }
    }

    protected void pageOutStart() {
    }

    protected void pageOutEnd() {
    }

    protected final void drawBoxes() {
        // First form boxes that cannot be overlaid, then body boxes, all collected into one
        // old-style batch.
        int fbsize = fForm.getFormBoxCount();
        int bsize = fForm.getBoxCount();
        if ( fbsize + bsize > 0) {
            ArrayList boxdatas = new ArrayList();        
            for (int i = 0; i < fbsize; i++) {
                BoxDataAccess data = fForm.getFormBox(i);
                // Overlayable form boxes were already emitted by formOut and are skipped here.
                if (this.canOverlay(data)) {
                    continue;
                }   
                FormBox box = (FormBox) data;
                FormBox[] boxes = null;
                if (box.nRpCnt > 1) {
                    boxes = new FormBox[box.nRpCnt];
                    boxes[0] = box;
                    for (int j = 1; j < box.nRpCnt; j++) {
                        FormBox newbox = null;
                        if (box.original != null && box.original.convertedArray != null) {
                            newbox = (FormBox)box.original.convertedArray[j];
                        } 
                        if (newbox == null) {
                            newbox = new FormBox(box.getFormInfo());
                            newbox.Attr = box.Attr;
                        }
                        newbox.layerNumber = box.layerNumber;
                        int offset = getRepeatOffset(box.nRpPitch, box.nRpPitchAmari, j);
                        if (box.nRpDir == 0) {
                            newbox.Start.nX = box.Start.nX + offset;
                            newbox.End.nX = box.End.nX + offset;
                            if (box.Extend != null) {
                                newbox.Extend = box.Extend.shiftedCopy(offset, 0);
                            }
                            newbox.Start.nY = box.Start.nY;
                            newbox.End.nY = box.End.nY;
                        } else {
                            newbox.Start.nY = box.Start.nY + offset;
                            newbox.End.nY = box.End.nY + offset;
                            if (box.Extend != null) {
                                newbox.Extend = box.Extend.shiftedCopy(0, offset);
                            }
                            newbox.Start.nX = box.Start.nX;
                            newbox.End.nX = box.End.nX;
                        }
                        boxes[j] = newbox;
                    }
                } else {
                    boxes = new FormBox[1];
                    boxes[0] = box;
                }
                for (int j = 0; j < boxes.length; j++) {
                    box = boxes[j];
                    if (!onActiveLayer(box)) { 
                        continue;
                    }
                    if (fUseDynamicAttribute) {
                        checkAttribute(box);
                    }
                    // Spool drivers still get the layer and attribute checks above, but no box is
                    // drawn or converted for them.
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!box.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!box.visible) {
                        continue;
                    }
                    if (!onActiveLayer(box)) {
                        continue;
                    }
                    checkAndDisableBoxOutline(box);
                    // With an extended form, each box is checked against its original property
                    // before being drawn.
                    if (fForm1 != null) {
                        ((ExtendedFormInfo) fForm1).checkConsistency(box,
                                box.original);
                    }
                    if (useOldMethod(box)) {
                        boxdatas.add(box);
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            convertToNewStyle(box, fGraphics, true);
                        }
                    }
                }
            }
            
            for (int i = 0; i < bsize; i++) {
                BoxDataAccess data = fForm.getBoxData(i);
                // Boxes linked to a next object belong to a chart chain and are left to
                // drawCharts.
                if (data.getNextObject() != null) {
                    continue;
                }
                if (!((ItemData)data).fcvisible) {
                    continue;
                }

                // The parent's attributes are refreshed, and a hidden original of the parent hides
                // this box too.
                ItemData original = ((ItemData)data).parent;
                if (original != null) {
                    this.checkAttribute(original);
                    if (original.original != null && !original.original.visible) {
                        continue;
                    }
                }
                BoxDataAccess[] accesses = null;  
                if (data instanceof BoxData) {
                    BoxData nextbox = (BoxData)data;
                    if (nextbox.nRpCnt > 1) {
                        accesses = new BoxDataAccess[nextbox.nRpCnt];
                        // The first entry is a copy and repeat copies get a shifted copy of
                        // Extend, so the body box in the form is not modified.
                        accesses[0] = (BoxData)nextbox.copyMyself();
                        for (int j = 1; j < nextbox.nRpCnt; j++) {
                            BoxData newbox;
                            if (nextbox.original != null && nextbox.original.convertedArray != null) {
                                newbox = (BoxData)nextbox.original.convertedArray[j];
                            } else {
                                newbox = (BoxData)nextbox.copyMyself();
                                newbox.Base = nextbox.Base;
                            } 
                            newbox.layerNumber = nextbox.layerNumber;
                            accesses[j] = newbox;
                            int offset = getRepeatOffset(nextbox.nRpPitch, nextbox.nRpPitchAmari, j);
                            if (nextbox.nRpDir == 0) {
                                newbox.Start.nX = nextbox.Start.nX + offset;
                                newbox.End.nX = nextbox.End.nX + offset;
                                if (nextbox.Extend != null) {
                                    newbox.Extend = nextbox.Extend.shiftedCopy(offset, 0);
                                }
                                newbox.Start.nY = nextbox.Start.nY;
                                newbox.End.nY = nextbox.End.nY;
                            } else {
                                newbox.Start.nY = nextbox.Start.nY + offset;
                                newbox.End.nY = nextbox.End.nY + offset;
                                if (nextbox.Extend != null) {
                                    newbox.Extend = nextbox.Extend.shiftedCopy(0, offset);
                                }
                                newbox.Start.nX = nextbox.Start.nX;
                                newbox.End.nX = nextbox.End.nX;
                            }
                        }
                    }
                }
                if (accesses == null) {
                    accesses = new BoxDataAccess[1];
                    accesses[0] = data;
                }
                for (int j = 0; j < accesses.length; j++) {
                    BoxDataAccess box = accesses[j];
                    if (!onActiveLayer((ItemData) box)) {
                        continue;
                    }
                    if (fUseDynamicAttribute) {
                        checkAttribute(box);
                    }
                    if (fForm1 != null) {
                        ItemData d = (ItemData) box;
                        ((ExtendedFormInfo)fForm1).checkConsistency(d,
                                d.original);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!box.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!((ItemData) box).visible) {
                        continue;
                    }
                    checkAndDisableBoxOutline(box);
                    if (useOldMethod((ItemData) box)) {
                        boxdatas.add(box);
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            convertToNewStyle((ItemData) box, fGraphics, false);
                        }
                    }
                }
            }
            if (boxdatas.size() > 0) {
                BoxDataAccess[] array = new BoxDataAccess[boxdatas.size()];
                boxdatas.toArray(array);
                drawBoxes(array);
            }
        }
    }
    
     private void checkAndDisableBoxOutline(BoxDataAccess box) {
        // Only boxes whose original is a BasicPropBox made for a subform or record are affected:
        // when both a frame kind and a filling type are set, the outline flag is cleared so only
        // the fill is drawn.
        if(((ItemData)box).original != null && ((ItemData)box).original instanceof BasicPropBox){
            BasicPropBox original = (BasicPropBox)(((ItemData)box).original); 
            if(original.forSubFormOrRecord){
            	if (original.frameKind != 0 && original.fillingType != 0) {// 枠種別と塗りつぶしが指定されている場合、枠を無効化
            		if(box instanceof BoxData){
            			((BoxData)box).Base.Attr.fOutline = 0;
            		}else if(box instanceof FormBox){
            			((FormBox)box).Attr.fOutline = 0;
            		}
            	}
            }
        }
    }

    protected void drawBoxes(BoxDataAccess[] boxdatas) {
        drawBoxesStart();
        for (int i = 0; i < boxdatas.length; i++) {
            drawBox(boxdatas[i]);
        }
        drawBoxesEnd();
    }

    protected void drawBoxesStart() {
    }

    protected void drawBoxesEnd() {
    }

    protected abstract void drawBox(BoxDataAccess boxdata);

    protected final void drawLines() {
        // Same two-part scan as drawBoxes: non-overlay form lines, then body lines not linked into
        // chart chains.
        int fbsize = fForm.getFormLineCount();
        int bsize = fForm.getLineCount();
        if (fbsize + bsize > 0) {
            ArrayList linedatas = new ArrayList();
            for (int i = 0; i < fbsize; i++) {
                LineDataAccess data = fForm.getFormLine(i);
                if (this.canOverlay(data)) {
                    continue;
                }
                
                FormLine line = (FormLine) data;
                FormLine[] lines = null;
                if (line.nRpCnt > 1) {
                    lines = new FormLine[line.nRpCnt];
                    lines[0] = line;
                    for (int j = 1; j < line.nRpCnt; j++) {
                        FormLine newline = null;
                        if (line.original != null && line.original.convertedArray != null) {
                            newline = (FormLine)line.original.convertedArray[j];
                        } 
                        if (newline == null) {
                            newline = new FormLine(line.getFormInfo());
                            newline.Attr = line.Attr;
                        }
                        newline.layerNumber = line.layerNumber;
                        int offset = getRepeatOffset(line.nRpPitch, line.nRpPitchAmari, j);
                        if (line.nRpDir == 0) {
                            newline.Start.nX = line.Start.nX + offset;
                            newline.End.nX = line.End.nX + offset;
                            newline.Start.nY = line.Start.nY;
                            newline.End.nY = line.End.nY;
                        } else {
                            newline.Start.nY = line.Start.nY + offset;
                            newline.End.nY = line.End.nY + offset;
                            newline.Start.nX = line.Start.nX;
                            newline.End.nX = line.End.nX;
                        }
                        if (newline.Extend == null) {
                            newline.Extend = line.Extend;
                        }
                        lines[j] = newline;
                    }
                } else {
                    lines = new FormLine[1];
                    lines[0] = line;
                }
                for (int j = 0; j < lines.length; j++) {
                    line = lines[j];
                    if (!onActiveLayer(line)) {
                        continue;
                    }                        
                    if (fUseDynamicAttribute) {
                        checkAttribute(line);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!line.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!line.visible) {
                        continue;
                    }
                    if (useOldMethod(line)) {
                        linedatas.add(line);
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            convertToNewStyle(line, fGraphics, false);
                        }
                    }
                }
            }
            
            for (int i = 0; i < bsize; i++) {
                LineDataAccess data =  fForm.getLineData(i);
                // Lines with a next object are drawn by drawCharts as part of the chart chain.
                if (data.getNextObject() != null) {
                    continue;
                }
                if (!((ItemData)data).fcvisible) {
                    continue;
                }
                ItemData original = ((ItemData)data).parent;
                if (original != null) {
                    if (original.original != null && !original.original.visible) {
                        continue;
                    }
                }
                LineDataAccess[] accesses = null;  
                if (data instanceof LineData) {
                    LineData nextline = (LineData)data;
                    if (nextline.nRpCnt > 1) {
                        accesses = new LineDataAccess[nextline.nRpCnt];
                        accesses[0] = nextline;
                        for (int j = 1; j < nextline.nRpCnt; j++) {
                            LineData newline;
                            if (nextline.original != null && nextline.original.convertedArray != null) {
                                newline = (LineData)nextline.original.convertedArray[j];
                            } else {
                                newline = (LineData)nextline.copyMyself();
                            }
                            accesses[j] = newline;                                
                            newline.layerNumber = nextline.layerNumber;
                            int offset = getRepeatOffset(nextline.nRpPitch, nextline.nRpPitchAmari, j);
                            if (nextline.nRpDir == 0) {
                                newline.Start.nX = nextline.Start.nX + offset;
                                newline.End.nX = nextline.End.nX + offset;
                                newline.Start.nY = nextline.Start.nY;
                                newline.End.nY = nextline.End.nY;
                            } else {
                                newline.Start.nY = nextline.Start.nY + offset;
                                newline.End.nY = nextline.End.nY + offset;
                                newline.Start.nX = nextline.Start.nX;
                                newline.End.nX = nextline.End.nX;
                            }
                            if (newline.Extend == null) {
                                newline.Extend = nextline.Extend;
                            }
                        }
                    }
                }
                if (accesses == null) {
                    accesses = new LineDataAccess[1];
                    accesses[0] = data;
                }
                for (int j = 0; j < accesses.length; j++) {
                    LineDataAccess line = accesses[j];
                    if (!onActiveLayer((ItemData) line)) {
                        continue;
                    }
                    if (fUseDynamicAttribute) {
                        checkAttribute(line);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!line.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!((ItemData) line).visible) {
                        continue;
                    }
                    if (useOldMethod((ItemData) line)) {
                        linedatas.add(line);
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            convertToNewStyle((ItemData) line, fGraphics, false);
                        }
                    }
                }
            }
            if (linedatas.size() > 0) {
                LineDataAccess[] array = new LineDataAccess[linedatas.size()];
                linedatas.toArray(array);
                drawLines(array);
            }
        }
    }

    protected void drawLines(LineDataAccess[] linedatas) {
        drawLinesStart();
        for (int i = 0; i < linedatas.length; i++) {
            drawLine(linedatas[i]);
        }
        drawLinesEnd();
    }

    protected void drawLinesStart() {
    }

    protected void drawLinesEnd() {
    }

    protected abstract void drawLine(LineDataAccess linedata);

    protected final void drawTexts() {
        // Three passes share one start/end pair: non-overlay form texts, then body texts, then
        // form texts that only get their soft-font glyphs drawn.
        int fbsize = fForm.getFormTextCount();
        int bsize = fForm.getTextCount();
        if (fbsize + bsize > 0) {
            boolean driverDidStartText = false;
            for (int i = 0; i < fbsize; i++) {
                TextDataAccess data = fForm.getFormText(i);
                if (this.canOverlay(data)) {
                    continue;
                }
                FormText text = (FormText) data;
                FormText[] texts = null;
                if (text.nRpCnt > 1) {
                    texts = new FormText[text.nRpCnt];
                    texts[0] = text;
                    for (int j = 1; j < text.nRpCnt; j++) {
                        FormText newtext = null;
                        if (text.original != null && text.original.convertedArray != null) {
                            newtext = (FormText)text.original.convertedArray[j];
                        } 
                        if (newtext == null) {
                            newtext = new FormText(text.getFormInfo());
                            newtext.strImage = text.strImage;
                            newtext.Attr = text.Attr;
                        }
                        newtext.layerNumber = text.layerNumber;
                        int offset = getRepeatOffset(text.nRpPitch, text.nRpPitchAmari, j);
                        if (text.nRpDir == 0) {
                            newtext.pos.nX = text.pos.nX + offset;
                            if (text.Attr.nDir == 0) {
                                newtext.nEndPos = text.nEndPos + offset;
                            } else {
                                newtext.nEndPos = text.nEndPos; 
                            }
                            newtext.pos.nY = text.pos.nY;
                        } else {
                            newtext.pos.nY = text.pos.nY + offset;
                            if (text.Attr.nDir != 0) {
                                newtext.nEndPos = text.nEndPos + offset;
                            } else {
                                newtext.nEndPos = text.nEndPos; 
                            }
                            newtext.pos.nX = text.pos.nX;
                        }
                        if (newtext.Extend == null) {
                            newtext.Extend = text.Extend;
                        }
                        texts[j] = newtext;
                    }        	     
                } else {
                    texts = new FormText[1];
                    texts[0] = text;
                }     
                for (int j = 0; j < texts.length; j++) {
                    text = texts[j];
                    if (!onActiveLayer(text)) {
                        continue;
                    }    	            
                    if (fUseDynamicAttribute) {
                        checkAttribute(text);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!text.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!text.visible) {
                        continue;
                    }
                    if (text.getPoint() == 0) {
                        continue;
                    }    	            
                    if (useOldMethod(text)) {
                        if (!driverDidStartText) {
                            drawTextsStart();
                            driverDidStartText = true;                            
                        }
                        text.save();
                        fFontManager.setTextSize(text, getResolution());
                        // With compatibility 2 soft-font characters are masked to blanks; with any
                        // other value their glyphs are drawn as bitmaps on this page.
                        if (fCommonPageCompatibility != 2) {
                            drawSoftFont(text);
                        } else {
                            maskSoftFont(text);
                        }
                        drawText(text);
                        text.restore();                          
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            convertToNewStyle(text, fGraphics, false);
                        }
                    }
                }
            }
            for (int i = 0; i < bsize; i++) {
                TextDataAccess data = fForm.getTextData(i);
                // For chart-capable drivers, body texts linked into a chart chain go to
                // drawTextDummy instead of being drawn here.
                if ((this instanceof ChartDrawable)) {
                    if (data.getNextObject() != null) {
                        ((ChartDrawable) this).drawTextDummy(data);
                        continue;
                    }
                }
                if (!((ItemData)data).fcvisible) {
                    continue;
                }
                TextDataAccess[] accesses = null;  
                if (data instanceof TextData) {
                    TextData nexttext = (TextData)data;
                    if (nexttext.nRpCnt > 1) {
                        accesses = new TextDataAccess[nexttext.nRpCnt];
                        accesses[0] = nexttext;
                        for (int j = 1; j < nexttext.nRpCnt; j++) {
                            TextData newtext;
                            if (nexttext.original != null && nexttext.original.convertedArray != null) {
                                newtext = (TextData)nexttext.original.convertedArray[j];
                            } else {
                                newtext = (TextData)nexttext.copyMyself();
                            }
                            accesses[j] = newtext;
                            newtext.layerNumber = nexttext.layerNumber;
                            int offset = getRepeatOffset(nexttext.nRpPitch, nexttext.nRpPitchAmari, j);
                            if (nexttext.nRpDir == 0) {
                                newtext.pos.nX = nexttext.pos.nX + offset;
                                if (nexttext.Base.Attr.nDir == 0) {
                                    newtext.nEndPos = nexttext.nEndPos + offset;
                                } else {
                                    newtext.nEndPos = nexttext.nEndPos; 
                                }
                                newtext.pos.nY = nexttext.pos.nY;
                            } else {
                                newtext.pos.nY = nexttext.pos.nY + offset;
                                if (nexttext.Base.Attr.nDir != 0) {
                                    newtext.nEndPos = nexttext.nEndPos + offset;
                                } else {
                                    newtext.nEndPos = nexttext.nEndPos; 
                                }
                                newtext.pos.nX = nexttext.pos.nX;
                            }
                            if (newtext.Extend == null) {
                                newtext.Extend = nexttext.Extend;
                            }
                        }
                    }
                }
                if (accesses == null) {
                    accesses = new TextDataAccess[1];
                    accesses[0] = data;
                }
                for (int j = 0; j < accesses.length; j++) {
                    TextDataAccess text = accesses[j];
                    if (!onActiveLayer((ItemData) text)) {
                        continue;
                    }                        
                    if (fUseDynamicAttribute) {
                        checkAttribute(text);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!text.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!((ItemData) text).visible) {
                        continue;
                    }
                    if (text.getPoint() == 0) {
                        continue;
                    }                        
                    // The old/new decision uses the source text rather than its repeat copy, so
                    // all copies take the same path.
                    if (useOldMethod((ItemData) data)) {
                        if (!driverDidStartText) {
                            drawTextsStart();
                            driverDidStartText = true;
                        }                    
                        text.save();
                        fFontManager.setTextSize(text, getResolution());
                        // Body texts always draw soft-font glyphs as bitmaps and blank them before
                        // drawText prints the remaining characters.
                        drawSoftFont(text);
                        drawText(text);
                        text.restore();                          
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            convertToNewStyle((ItemData) accesses[j], fGraphics, false);
                        }
                    }
                }
            }
            // The third pass runs for form texts that are overlayable, or for all form texts
            // unless compatibility is 1. It calls drawSoftFont but never drawText, so only
            // soft-font glyph bitmaps come out; spool drivers skip it.
            if (fbsize > 0  && !(this instanceof RDSPOOL)) {
                for (int i = 0; i < fbsize; i++) {
                    TextDataAccess data = null;
                    data = fForm.getFormText(i);
                    if (this.canOverlay(data) || fCommonPageCompatibility != 1) {
                        if ((this instanceof ChartDrawable)) {
                            if (data.getNextObject() != null) {
                                ((ChartDrawable) this).drawTextDummy(data);
                                continue;
                            }
                        }
                        FormText text = (FormText)data;
                        FormText[] texts = null;
                        if (text.nRpCnt > 1) {
                            texts = new FormText[text.nRpCnt];
                            texts[0] = text;
                            for (int j = 1; j < text.nRpCnt; j++) {
                                // In this pass every repeat copy is built fresh, not reused, so it
                                // shares the string and attributes but has no extension of its
                                // own.
                                texts[j] = new FormText(text.getFormInfo());
                                FormText newtext = texts[j]; 
                                newtext.strImage = text.strImage;
                                newtext.Attr = text.Attr;
                                newtext.layerNumber = text.layerNumber;
                                int offset = getRepeatOffset(text.nRpPitch, text.nRpPitchAmari, j);
                                if (text.nRpDir == 0) {
                                    newtext.pos.nX = text.pos.nX + offset;
                                    newtext.pos.nY = text.pos.nY;
                                    if (text.Attr.nDir == 0) {
                                        newtext.nEndPos = text.nEndPos + offset;
                                    } else {
                                        newtext.nEndPos = text.nEndPos; 
                                    }
                                } else {
                                    newtext.pos.nX = text.pos.nX;
                                    newtext.pos.nY = text.pos.nY + offset;
                                    if (text.Attr.nDir == 0) {
                                        newtext.nEndPos = text.nEndPos;
                                    } else {
                                        newtext.nEndPos = text.nEndPos + offset;
                                    }
                                }
                            }
                        } else {
                            texts = new FormText[1];
                            texts[0] = text;
                        }     
                        for (int j = 0; j < texts.length; j++) {
                            text = texts[j];
                            if (!onActiveLayer(text)) {
                                continue;
                            }
                            if (fUseDynamicAttribute) {
                                checkAttribute(text);
                            }
                            if (!text.visible) {
                                continue;
                            }
                            if(text.getPoint() == 0) {
                                continue;
                            }
                            if (useOldMethod(text)) {
                                if (!driverDidStartText) {
                                    drawTextsStart();
                                    driverDidStartText = true;
                                }                    
                                text.save();
                                fFontManager.setTextSize(text, getResolution());
                                drawSoftFont(text);
                                text.restore();                          
                            }
                        }
                    }
                }
            }
            if (driverDidStartText) {
                drawTextsEnd();
            }
        }
    }

    protected void drawTextsStart() {
	}

    protected void drawTextsEnd() {
    }
    
    protected int countZenHan(TextDataAccess text) {
        // Returns a bit set of the character classes found in the string: 0x10 external
        // characters, 8 NEC-selected IBM extensions, 4 IBM extensions, 2 full-width and 1
        // half-width. For example, "AB" gives 1, and a mix of half- and full-width characters
        // gives 3.
        int zenHanKind = 0;
        String str = text.getDataString();
        int len = str.length();
        char ch;
        for (int i = 0; i < len; i++) {
            ch = str.charAt(i);
            if (UnicodeCharacter.isExternalChar(ch)) {
                zenHanKind |= 0x10;
            } else if (UnicodeCharacter.isNECSelectedIBMExtendedChar(ch)) {
                zenHanKind |= 8;
            } else if (UnicodeCharacter.isIBMExtendedChar(ch)) {
                zenHanKind |= 4;
            } else if (!unicodeCharacter.isHalfWidth(ch)) {
                zenHanKind |= 2;
            } else {
                zenHanKind |= 1;
            }
        }
        return zenHanKind;
    }

    protected boolean isFixedPitchTextApplicable(TextDataAccess data) {
        // A value below 3 means the string is empty, all half-width or all full-width; for
        // example, a mixed string gives 3 and fails. Direction and roll must also be 0.
        if (countZenHan(data) < 3 &&
            data.getDir() == 0 && 
            data.getRoll() == 0) {
                return true;
            } else {
                return false;
            }
    }

    protected void drawText(TextDataAccess data) {
        // Fixed-pitch drawing is chosen only for pitch type 1 together with a uniform, unrotated,
        // horizontal string; everything else uses variable pitch.
        boolean fixedPitchText = false;
        if (data.getPitchType() == 1 &&
            isFixedPitchTextApplicable(data)) {
                fixedPitchText = true;
        }
        if (fixedPitchText) {
            drawFixedPitchText(data);
        } else {
            drawVariablePitchText(data);
        }
    }

    protected void resetAnk3Kanji2Mode(TextDataAccess text) {
        if (text.getHanKind() != 0) {
            String str = text.getDataString();
            int len = str.length();
            for (int i = 0; i < len; i++) {
                if (unicodeCharacter.isHalfWidth(str.charAt(i))) {
                }
            }
        }
    }

    protected void drawFixedPitchText(TextDataAccess data) {
        // The base class draws fixed-pitch text in the same way as variable-pitch text.
        drawVariablePitchText(data);
    }

    protected abstract void drawVariablePitchText(TextDataAccess data);

    protected void maskSoftFont(TextDataAccess text) {
        // The glyph image is made but not drawn. The character is then replaced by a blank of the
        // same width, so a later drawText leaves its cell empty. Characters already in the
        // soft-font cache are left untouched.
        int res = getResolution();
        String str = text.getDataString();
        boolean ret[] = new boolean[2];
        if (str != null) {
            int len = str.length();
            int ch;
            for (int i = 0; i < len; i++) {
                fFontManager.useSoftFont(text.getDataString(), i, text
                        .getEncoding(), false, ret);
                ch = str.charAt(i);
                // キャッシュ文字ではないとき
                // ソフトフォントのマスク処理を行う。
                if (ret[0] && !isCacheFont(text, ch)) {
                    try {
                        fFontManager.createFontImage(text, i, res);
                        fFontManager.getBitmapImage();
                        text.setCharAt(i,
                                unicodeCharacter.isHalfWidth((char) ch) ? 
                                        ' ' :  unicodeCharacter.toFullWidth(' '));
                    } catch (Exception e) {
                        // When the manager's second flag is false, a failure is logged and the
                        // character is replaced by the configured half- or full-width fallback;
                        // otherwise the character stays as it is.
                        if (!ret[1]) {
                            warningPrint(e);
                            text.setCharAt(i, unicodeCharacter.isHalfWidth((char) ch) ? 
                                    fSoftFontFailReplaceChar1 : 
                                        fSoftFontFailReplaceChar2);
                        }
                    }
                }
            }
        }
    }

    public void addCharCodeMapping(int listno, String str) {
        // Parses a mapping of the form "(src dst ext)" after the first '(' by skipping spaces and
        // reading space-delimited tokens. For example "(1A 2B X)" gives source 0x1A = 26,
        // destination 0x2B = 43 and extension "X", where the last token also ends at ')'.
        int size = str.length();
        int start, end;
        start = 0;
        while (start <= size) {
            if (str.charAt(start) == '(') {
                break;
            }
            start++;
        }
        start++;
        while (start <= size) {
            if (str.charAt(start) != ' ') {
                break;
            }
            start++;
        }
        end = start + 1;
        while (end <= size) {
            if (str.charAt(end) == ' ') {
                break;
            }
            end++;
        }
        int srcCode = Integer.parseInt(str.substring(start, end), 16);
        start = end + 1;
        while (start <= size) {
            if (str.charAt(start) != ' ') {
                break;
            }
            start++;
        }
        end = start + 1;
        while (end <= size) {
            if (str.charAt(end) == ' ') {
                break;
            }
            end++;
        }
        int dstCode = Integer.parseInt(str.substring(start, end), 16);
        start = end + 1;
        while (start <= size) {
            if (str.charAt(start) != ' ') {
                break;
            }
            start++;
        }
        end = start + 1;
        while (end <= size) {
            if (str.charAt(end) == ' ' || str.charAt(end) == ')') {
                break;
            }
            end++;
        }
        String ext = str.substring(start, end);
        // Dot printers keep their own mapping table; every other driver records the mapping in the
        // soft font manager.
        if (this instanceof DotPrinter) {
            ((DotPrinter)this).addCharCodeMapping(listno, srcCode, dstCode, ext);
        } else {
            fFontManager.addCharCodeMapping(listno, srcCode, dstCode, ext);
        }
    }

    /**
     * 文字列のうちソフトフォントで描画する文字をビットマップとして描画し、
     * 描画した文字を空白に置き換えてマスクする。
     * @param text　文字列のテーブル
     */
    protected void drawSoftFont(TextDataAccess text) {
        int res = getResolution();
        // Start coordinates and color are read once, because every glyph of the string shares
        // them.
        int sx = text.getPosX(res);
        int sy = text.getPosY(res);
        int color = text.getColorNo(fCurrentPage);
        TextPitch tpitch = null;
        boolean ret[] = new boolean[2];
        boolean started = false;
        String str = text.getDataString();
        int len = str.length();
        int ch;
        for (int i = 0; i < len; i++) {
            fFontManager.useSoftFont(text.getDataString(), i, text
                    .getEncoding(), false, ret);
            if (ret[0]) {
                ch = str.charAt(i);
                if (!isCacheFont(text, ch)) {
                    // The pitch and per-character positions are computed only when the first
                    // uncached soft-font character is found, so strings without soft fonts cost
                    // nothing extra.
                    if (!started) {
                        drawSoftFontStart();
                        started = true;
                        if (tpitch == null) {
                            tpitch = text.getPitch(res);
                        }
                        // When Ank3Kanji2 soft fonts are disabled, a pitch using that mode is
                        // switched to mode 0 and its positions are cleared before they are
                        // generated.
                        if (tpitch.getAnk3Kanji2Mode() != 0 && !fAnk3Kanji2SoftFont) {
                            tpitch.setAnk3Kanj2Mode(0);
                            tpitch.resetPositions();
                        }
                        tpitch.generatePositions(sx, sy);
                    }
                    try {
                        fFontManager.createFontImage(text, i, res);
                        Position p = fFontManager.getFontOffset();
                        // Each glyph bitmap is placed at its character's pitch position plus the
                        // manager's font offset; the character is then blanked with a
                        // matching-width space.
                        drawBitmapImage(tpitch.getPosX(i) + p.getX(),
                                tpitch.getPosY(i) + p.getY(), color, res,
                                fFontManager.getBitmapImage());
                        text.setCharAt(i, unicodeCharacter.isHalfWidth((char) ch) ? 
                                ' ' :  unicodeCharacter.toFullWidth(' '));
                    } catch (Exception e) {
                        if (!ret[1]) {
                            warningPrint(e);
                            text.setCharAt(i, unicodeCharacter.isHalfWidth((char) ch) ? 
                                    fSoftFontFailReplaceChar1 : 
                                        fSoftFontFailReplaceChar2);
                        }
                    }
                }
            }
        }
        if (started) {
            drawSoftFontEnd();
        }
    }

    protected void drawSoftFontStart() {
    }

    protected void drawSoftFontEnd() {
    }

    /**
     * テキストフレームを描画対象のグラフィック成分として登録する。
     * @param textdata テキストフレーム属性
     */
    public void drawTextFrame(TextFrameData textdata) {
        try {
            // The current string is copied to the original property first; a failure here is
            // ignored.
            textdata.original.workdata = textdata.getDataString();
        } catch (Exception e) {
            /* 処理の必要無し */
        }

        try {
            // A BasicPropTextFrame is created by name, filled from the original with its attribute
            // changes, marked for painting with copy reason 1, and queued in fGraphics; any
            // failure is only logged at debug level.
            AbstractBasicProperties nextprop = ((AbstractBasicProperties)Class.forName("jp.co.cybelio.component.BasicPropTextFrame").newInstance());
            nextprop.copyProperties(textdata.original, false);
            nextprop.moveAttrChanges(textdata.original);
            nextprop.forPaint = true;
            nextprop.copyReason = 1;
            fGraphics.add(nextprop);
        } catch (Exception e) {
            debugPrint(e);
        }
    }

    protected void drawFields() {
        // Draws text fields and then move fields, sharing one start/end pair that runs only if an
        // old-style field is drawn.
        int tfsize = fForm.getTextFieldCount();
        int mfsize = fForm.getMoveFieldCount();
        if (tfsize + mfsize > 0) {
            boolean driverDidStartField = false;
            int res = getResolution();
            for (int i = 0; i < tfsize; i++) {
                TextFieldAccess data = fForm.getTextField(i);
                if (!((ItemData)data).fcvisible) {
                    continue;
                }
                int rpcnt = data.getRpCnt();
                // The loop covers repeats 0 through getRpCnt, except on XML forms with a nonzero
                // count, where it covers exactly getRpCnt repeats. For example, count 3 gives 4
                // passes on a non-XML form and 3 on an XML form.
                if (rpcnt == 0 || !usingXmlForm()) {
                    rpcnt++;
                }   		
                for (int j = 0; j < rpcnt; j++) {
                    if (!isAvailableField((TextField) data, j)) {
                        continue;
                    }
                    if (fUseDynamicAttribute) {
                        checkAttribute(data);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!data.isValid(j, fCurrentPage)) {
                        continue;
                    }
                    if (!((ItemData)data).visible) {
                        continue;
                    }		                
                    if (!onActiveLayer((ItemData) data)) {
                        continue;
                    }
                    if (data.getPoint(j) == 0) {
                        continue;
                    }
                    // Edit-style parameters are set just before each repeat is drawn or converted,
                    // because the text data built next depends on them.
                    data.setEditStyleParameter(this.displayType, this, fFontManager);
                    if (useOldMethod((ItemData) data)) {
                        if (!driverDidStartField) {
                            drawFieldsStart();
                            driverDidStartField = true;
                        }
                        drawField(data, j);
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            makeAnnotation(data, j);
                            TextData nexttext = (TextData)(data.getTextData(j, fCurrentPage, res));
                            // The mask numbers of the field's text are saved before conversion and
                            // copied onto the property just appended to fGraphics, which is also
                            // marked as a field with its repeat index.
                            int[][] mark = ((BasicPropText)(nexttext.original)).MskNo;
                            convertToNewStyle(nexttext, fGraphics, false);
                            final BasicPropText pt = ((BasicPropText)fGraphics.get(fGraphics.size() - 1));
                            pt.MskNo = mark;
                            pt.isField = true;
                            pt.rpNo = j;
                            // On XML forms not masked per repeat, a property's offset along the
                            // repeat direction is pitch*j + remainder*j/10000.0. For example,
                            // pitch 100, remainder 5000 and j 2 give 201.0; otherwise both offsets
                            // are 0.
                            if (rpcnt > 0 && !getXmlFormInfo().maskRepeatEach()) {
                                TextField f = (TextField) data;
                                if (f.field.nRpDir == 0) {
                                    pt.offsetw = f.field.nRpPitch * (j) + (f.field.nRpPitchAmari * (j) / 10000.0);
                                    pt.offseth = 0.0;
                                } else {
                                    pt.offsetw = 0.0;
                                    pt.offseth = f.field.nRpPitch * (j) + (f.field.nRpPitchAmari * (j) / 10000.0);
                                }
                            } else {
                               pt.offsetw = 0.0;
                               pt.offseth = 0.0;
                            }
                        }
                    }
                }
            }
            // Move fields use at least one repeat and no extra repeat, and skip the layer and
            // visibility checks done for text fields.
            for (int i = 0; i < mfsize; i++) {
                TextFieldAccess data = fForm.getMoveField(i);
                if (fUseDynamicAttribute) {
                    checkAttribute(data);
                }
                if (this instanceof RDSPOOL) {
                    continue;
                }
                if (!data.isValid(fCurrentPage)) {
                    continue;
                }
                int rpcnt = data.getRpCnt();
                if (rpcnt == 0) {
                    rpcnt = 1;
                }
                for (int j = 0; j < rpcnt; j++) {
                    if (!data.isValid(j, fCurrentPage)) {
                        continue;
                    }
                    data.setEditStyleParameter(this.displayType, this, fFontManager);
                    if (useOldMethod((ItemData) data)) {
                        if (!driverDidStartField) {
                            drawFieldsStart();
                            driverDidStartField = true;
                        }
                        drawField(data, j);
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            makeAnnotation(data, j);
                            convertToNewStyle((TextData)(data.getTextData(j, fCurrentPage, res)), fGraphics, false);
                        }
                    }
                }
            }
            if (driverDidStartField) {
                drawFieldsEnd();
            }
        }
    }
    
    public boolean checkMask(double[][] cp, int[] maskNo) {
        // Without an extended form there are no masks, so the method returns false. Mask numbers
        // are 1-based; numbers below 1 or above the mask count are ignored.
        MaskData[] masks = fForm1 != null ? fForm1.MaskDatas : null;
        int mCnt = fForm1 != null ? fForm1.nMaskCnt : 0;
        int res = getFormResolution();
        boolean masked = false;
        int mNoCnt = maskNo != null ? maskNo.length : 0;
        for (int x = 0; x < mNoCnt && !masked; x++) {
            int mNo = maskNo[x];
            if (mNo > 0 && mNo <= mCnt) {
                MaskData md = masks[mNo - 1];
                if (md.fValid != 0) {
                    // Masks whose copy flag for the current page is '0' are skipped.
                    if (md.Base.strCpy.charAt(fCurrentPage) == '0') {
                        continue;
                    }
                    int rpcnt = md.nRpCnt > 0 ? md.nRpCnt : 1;
                    for (int j = 0; j < rpcnt && !masked; j++) {
                        int aX = 0;
                        int aY = 0;
                        if (md.nRpDir == 0) {
                            // The repeat offset uses a 1/10000 remainder in integer arithmetic.
                            // For example, pitch 100, remainder 2500 and j 4 give 400 +
                            // 10000/10000 = 401.
                            aX = md.nRpPitch * j + md.nRpPitchAmari * j
                                    / 10000;
                        } else {
                            aY = md.nRpPitch * j + md.nRpPitchAmari * j
                                    / 10000;
                        }
                        // The mask rectangle, including its adjustment and repeat offset, is
                        // converted from the mask's resolution to the form resolution, so cp must
                        // be in form-resolution coordinates.
                        int l = convertDpi(md.rcArea.left + md.getAdjustX()
                                + aX, md.getResolution(), res);
                        int r = convertDpi(md.rcArea.right + md.getAdjustX()
                                + aX, md.getResolution(), res);
                        int t = convertDpi(md.rcArea.top + md.getAdjustY()
                                + aY, md.getResolution(), res);
                        int b = convertDpi(md.rcArea.bottom + md.getAdjustY()
                                + aY, md.getResolution(), res);
                        // The item counts as masked if any of its four corners lies inside the
                        // rectangle, or if any of its four edges crosses one of the rectangle's
                        // sides through cross.
                        for (int i = 0; i < 4 && !masked; i++) {
                            if (cp[i][0] >= l && cp[i][0] <= r
                                    && cp[i][1] >= t && cp[i][1] <= b) {
                                masked = true;
                            }
                            int n = (i + 1) % 4;
                            if (!masked) {
                                masked = cross(cp[i][0], cp[i][1], cp[n][0],
                                        cp[n][1], l, t, l, b);
                            }
                            if (!masked) {
                                masked = cross(cp[i][0], cp[i][1], cp[n][0],
                                        cp[n][1], l, t, r, t);
                            }
                            if (!masked) {
                                masked = cross(cp[i][0], cp[i][1], cp[n][0],
                                        cp[n][1], r, b, l, b);
                            }
                            if (!masked) {
                                masked = cross(cp[i][0], cp[i][1], cp[n][0],
                                        cp[n][1], r, b, r, t);
                            }
                        }
                    }
                }
            }
        }
        return masked;
    }

    private boolean cross(double a, double b, double c, double d, double e,
            double f, double g, double h) {
        boolean crossed = false;
        double ab = (a - e) * (d - f) - (b - f) * (c - e);
        if (ab != 0) {
            double cd = ((g - e) * (d - f) - (c - e) * (h - f)) / ab;
            double ef = ((a - e) * (h - f) - (g - e) * (b - f)) / ab;
            if (cd > 0 && ef > 0 && cd + ef > 1) {
                crossed = true;
            }
        }
        return crossed;
    }
    
    public void setEditStyleParameter(TextField textField, DriverSoftFontManager fontManager) {
        // Applies this driver's display type and the given manager to the field.
        textField.setEditStyleParameter(this.displayType, this, fontManager);
    }

    private boolean isAvailableField(TextField textField, int rp) {
        // Chooses the item whose layer and visibility decide: the field itself without an
        // original, the field data inside a form copy, otherwise the converted item for this
        // repeat, or for repeat 0 the single converted item, falling back to the field data.
        ItemData data = textField.field;
        ItemData origin;
        if (data.original == null) {
            origin = textField;            
        } else {
            if (data.parent instanceof FormCopyData) {
                origin = data;            
            } else {
                if (data.original.convertedArray != null) {
                    origin = (ItemData) data.original.convertedArray[rp];
                } else if (rp == 0 && data.original.converted != null) {
                    origin = (ItemData) data.original.converted;
                } else {
                    origin = data;
                }
            }
        }
        
        boolean ret = true;

        // Every check runs, and any failure makes the result false; with no origin item only spool
        // drivers are rejected.
        if (origin != null) {
            if (!onActiveLayer(origin)) {
                ret = false;
            }
            if (fUseDynamicAttribute) {
                checkAttribute(origin);
            }
            if (this instanceof RDSPOOL) {
                ret = false;
            }
            if (!textField.isValid(fCurrentPage)) {
                ret = false;
            }
            if (!origin.visible) {
                ret = false;
            }
        } else if (this instanceof RDSPOOL) {
            ret = false;
        }
        
        return ret;
    }

    protected void makeAnnotation(TextFieldAccess field, int rp) {
    }

    protected void drawFieldsStart() {
        drawTextsStart();
    }

    protected void drawFieldsEnd() {
        drawTextsEnd();
    }

    protected void drawField(TextFieldAccess data, int rp) {
        // Builds the text for the repeat at the current page and driver resolution, then draws it.
        TextDataAccess nextdata = data.getTextData(rp, fCurrentPage,
                getResolution());
        drawField(nextdata);
    }

    protected void drawField(TextDataAccess nextdata) {
        // Soft-font glyphs are drawn and blanked before drawText, and the string is restored
        // afterwards.
        nextdata.save();
        drawSoftFont(nextdata);
        drawText(nextdata);
        nextdata.restore();
    }

    protected final void drawBarcodes() {
        // Human-readable texts are collected while barcodes are drawn and output afterwards in
        // their own text batch. The 2D code kinds follow whether or not any linear barcode exists.
        int bsize = fForm.getBarcodeFieldCount();
        if (bsize > 0) {
            boolean driverDidStartBarcode = false;            
            int res = getResolution();
            ArrayList humandatas = new ArrayList();
            for (int i = 0; i < bsize; i++) {
                BarcodeField data = fForm.getBarcodeField(i);
                if (!((ItemData)data).fcvisible) {
                    continue;
                }
                if (!onActiveLayer(data)) {
                    continue;
                }
                if (fUseDynamicAttribute) {
                    checkAttribute(data);
                }
                if (this instanceof RDSPOOL) {
                    continue;
                }
                if (!data.isValid(fCurrentPage)) {
                    continue;
                }
                if (!data.visible) {
                    continue;
                }
                int rpcnt = data.getRpCnt();
                if (rpcnt == 0 || !usingXmlForm()) {
                    rpcnt++;
                }
                for (int j = 0; j < rpcnt; j++) {
                    // A repeat with an empty string produces neither a barcode nor text, and it
                    // does not trigger the start hook.
                    if (data.getString(j).length != 0) {
                        if (!driverDidStartBarcode) {
                            drawBarcodesStart();
                            driverDidStartBarcode = true;
                        }
                        BarcodeDataAccess nextdata = data.getBarcodeData(j);
                        drawBarcode(nextdata);
                        if (nextdata.getHumanChar() != 0) {
                            TextDataAccess[] humans = nextdata.getBarcodeText(res);
                            for (int k = 0; k < humans.length; k++) {
                                humandatas.add(humans[k]);
                            }
                        }
                    }
                }
            }
            if (driverDidStartBarcode) {
                drawBarcodesEnd();
            }
            // Spool drivers draw no human-readable text; otherwise each text is sized by the font
            // manager before drawBarcodeText.
            if (!(this instanceof RDSPOOL)) {
                int hsize = humandatas.size();
                if (hsize > 0) {
                    drawBarcodeTextsStart();
                    for (int i = 0; i < hsize; i++) {
                        fFontManager.setTextSize((TextDataAccess) (humandatas.get(i)), getResolution());
                        drawBarcodeText((TextDataAccess) (humandatas.get(i)));
                    }
                    drawBarcodeTextsEnd();
                }
            }
        }

        drawQRCodes();
        drawMaxiCodes();
        drawPDF417Codes();
    }

    protected void drawBarcodesStart() {
    }

    protected void drawBarcodesEnd() {
    }

    protected void drawBarcode(BarcodeDataAccess barcodedata) {
        // The barcode is rendered as a bitmap at the driver resolution. Rendering errors are
        // logged as warnings and the barcode is skipped, so the page continues.
        try {
            int res = getResolution();
            int sx = barcodedata.getPosX(res);
            int sy = barcodedata.getPosY(res);
            int color = barcodedata.getColorNo(fCurrentPage);
            BitmapImage img = barcodedata.getBitmapImage(res);
            drawBitmapImage(sx, sy, color, res, img);
        } catch (VfrException e) {
            warningPrint(e.getErrorCode(), e.getMessage());
            warningPrint(e);
        } catch (Exception e) {
            warningPrint(e);
        }
    }

    protected void drawBarcodeTextsStart() {
        drawTextsStart();
    }

    protected void drawBarcodeTextsEnd() {
        drawTextsEnd();
    }

    protected void drawBarcodeText(TextDataAccess nextdata) {
        nextdata.save();
        // Only POSTSCRIPT drivers resize the human-readable text here; the collecting loop has
        // already sized it once.
        if (this instanceof POSTSCRIPT) {
            fFontManager.setTextSize(nextdata, getResolution());
        }
        drawSoftFont(nextdata);
        drawText(nextdata);
        nextdata.restore();
    }
    
    protected void drawQRCodes() {
        // Once an active code is found the start hook fires, even if all its copies are later
        // rejected; repeat copies are reused from the original's converted array or copied.
        int bsize = fForm.getQRCodeCount();
        if (bsize > 0) {
            boolean driverDidStartQRCode = false;
            for (int i = 0; i < bsize; i++) {
                QRCodeDataAccess data = fForm.getQRCodeData(i);
                if (!onActiveLayer((ItemData)data)) {
                    continue;
                }
                QRCodeData[] qrcodedatas;
                QRCodeData qrcode = (QRCodeData)data;
                if (qrcode.nRpCnt > 1) {
                    qrcodedatas = new QRCodeData[qrcode.nRpCnt];
                    qrcodedatas[0] = qrcode;
                    for (int j = 1; j < qrcode.nRpCnt; j++) {
                        if (qrcode.original != null && qrcode.original.convertedArray != null) {
                            qrcodedatas[j] = (QRCodeData)qrcode.original.convertedArray[j];
                        } else {
                            qrcodedatas[j] = (QRCodeData)qrcode.copyMyself();
                        }
                        QRCodeData newcode = qrcodedatas[j];
                        newcode.layerNumber = qrcode.layerNumber;
                        int offset = getRepeatOffset(qrcode.nRpPitch, qrcode.nRpPitchAmari, j);
                        if (qrcode.nRpDir == 0) {
                            newcode.pos.nX = qrcode.pos.nX + offset;
                            newcode.pos.nY = qrcode.pos.nY;
                        } else {
                            newcode.pos.nY = qrcode.pos.nY + offset;
                            newcode.pos.nX = qrcode.pos.nX;
                        }
                    }
                } else {
                    qrcodedatas = new QRCodeData[1];
                    qrcodedatas[0] = qrcode;
                }
                if (!driverDidStartQRCode) {
                    drawQRCodesStart();
                    driverDidStartQRCode = true;
                }
                for (int j = 0; j < qrcodedatas.length; j++) {
                    QRCodeData nextdata = qrcodedatas[j];
                    if (fUseDynamicAttribute) {
                        checkAttribute(nextdata);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!nextdata.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!nextdata.visible) {
                        continue;
                    }
                    drawQRCode(nextdata);
                }
            }
            if (driverDidStartQRCode) {
                drawQRCodesEnd();
            }
        }
    }

    protected void drawQRCodesStart() {
    }

    protected void drawQRCodesEnd() {
    }

    protected void drawQRCode(QRCodeDataAccess barcodedata) {
        try {
            int res = getResolution();
            int sx = barcodedata.getPosX(res);
            int sy = barcodedata.getPosY(res);
            int color = barcodedata.getColorNo(fCurrentPage);
            // The cell pitch comes from QRCode.CellPitch, then Barcode.QRCode.CellPitch in the
            // main properties; an unparsable or missing value leaves 0.0 for the renderer.
            double userScale = fProps.getProperty("QRCode.CellPitch", 0.0);
            if (userScale == 0.0) {
                try {
                    String str = getMainProperties().getProperty("Barcode.QRCode.CellPitch", "");
                    if (str.length() > 0) userScale = Double.valueOf(str);
                } catch (Exception e) {}
            }
            BitmapImage img = barcodedata.getBitmapImage(res, userScale);
            drawBitmapImage(sx, sy, color, res, img);
        } catch (VfrException e) {
            warningPrint(e.getErrorCode(), e.getMessage());
            warningPrint(e);
        } catch (Exception e) {
            warningPrint(e);
        } 
    }

    protected void drawMaxiCodes() {
        // Same repeat expansion and filtering as drawQRCodes, with its own start and end hooks.
        int bsize = fForm.getMaxiCodeCount();
        if (bsize > 0) {
            boolean driverDidStartMaxiCode = false;
            for (int i = 0; i < bsize; i++) {
                MaxiCodeDataAccess data = fForm.getMaxiCodeData(i);
                if (!onActiveLayer((ItemData)data)) {
                    continue;
                }
                MaxiCodeData[] maxicodedatas;
                MaxiCodeData maxicode = (MaxiCodeData)data;
                if (maxicode.nRpCnt > 1) {
                    maxicodedatas = new MaxiCodeData[maxicode.nRpCnt];
                    maxicodedatas[0] = maxicode;
                    for (int j = 1; j < maxicode.nRpCnt; j++) {
                        if (maxicode.original != null && maxicode.original.convertedArray != null) {
                            maxicodedatas[j] = (MaxiCodeData)maxicode.original.convertedArray[j];
                        } else {
                            maxicodedatas[j] = (MaxiCodeData)maxicode.copyMyself();
                        }
                        MaxiCodeData newcode = maxicodedatas[j];
                        newcode.layerNumber = maxicode.layerNumber;
                        int offset = getRepeatOffset(maxicode.nRpPitch, maxicode.nRpPitchAmari, j);
                        if (maxicode.nRpDir == 0) {
                            newcode.pos.nX = maxicode.pos.nX + offset;
                            newcode.pos.nY = maxicode.pos.nY;
                        } else {
                            newcode.pos.nY = maxicode.pos.nY + offset;
                            newcode.pos.nX = maxicode.pos.nX;
                        }
                    }
                } else {
                    maxicodedatas = new MaxiCodeData[1];
                    maxicodedatas[0] = maxicode;
                }
                if (!driverDidStartMaxiCode) {
                    drawMaxiCodesStart();
                    driverDidStartMaxiCode = true;
                }
                for (int j = 0; j < maxicodedatas.length; j++) {
                    MaxiCodeData nextdata = maxicodedatas[j];
                    if (fUseDynamicAttribute) {
                        checkAttribute(nextdata);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!nextdata.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!nextdata.visible) {
                        continue;
                    }
                    drawMaxiCode(nextdata);
                }
            }
            if (driverDidStartMaxiCode) {
                drawMaxiCodesEnd();
            }
        }
    }

    protected void drawMaxiCodesStart() {
    }

    protected void drawMaxiCodesEnd() {
    }
    
    protected final void drawMaxiCode(MaxiCodeDataAccess maxicodedata) {
        try {
            int res = getResolution();
            int sx = maxicodedata.getPosX(res);
            int sy = maxicodedata.getPosY(res);
            int color = maxicodedata.getColorNo(fCurrentPage);
            BitmapImage img = maxicodedata.getBitmapImage(res);
            drawBitmapImage(sx, sy, color, res, img);
        } catch (VfrException e) {
            warningPrint(e.getErrorCode(), e.getMessage());
            warningPrint(e);
        } catch (Exception e) {
            warningPrint(e);
        }
    } 
    
    protected void drawPDF417Codes() {
        // Same repeat expansion and filtering as drawQRCodes, applied to PDF417 symbols.
        int bsize = fForm.getPDF417CodeCount();
        if (bsize > 0) {
            boolean driverDidStartPDF417Code = false;
            for (int i = 0; i < bsize; i++) {
                PDF417DataAccess data = fForm.getPDF417Data(i);
                if (!onActiveLayer((ItemData)data)) {
                    continue;
                }
                PDF417Data[] pdf417codedatas;
                PDF417Data pdf417code = (PDF417Data)data;
                if (pdf417code.nRpCnt > 1) {
                    pdf417codedatas = new PDF417Data[pdf417code.nRpCnt];
                    pdf417codedatas[0] = pdf417code;
                    for (int j = 1; j < pdf417code.nRpCnt; j++) {
                        if (pdf417code.original != null && pdf417code.original.convertedArray != null) {
                            pdf417codedatas[j] = (PDF417Data)pdf417code.original.convertedArray[j];
                        } else {
                            pdf417codedatas[j] = (PDF417Data)pdf417code.copyMyself();
                        }
                        PDF417Data newcode = pdf417codedatas[j];
                        newcode.layerNumber = pdf417code.layerNumber;
                        int offset = getRepeatOffset(pdf417code.nRpPitch, pdf417code.nRpPitchAmari, j);
                        if (pdf417code.nRpDir == 0) {
                            newcode.pos.nX = pdf417code.pos.nX + offset;
                            newcode.pos.nY = pdf417code.pos.nY;
                        } else {
                            newcode.pos.nY = pdf417code.pos.nY + offset;
                            newcode.pos.nX = pdf417code.pos.nX;
                        }
                    }
                } else {
                    pdf417codedatas = new PDF417Data[1];
                    pdf417codedatas[0] = pdf417code;
                }
                if (!driverDidStartPDF417Code) {
                    drawPDF417CodesStart();
                    driverDidStartPDF417Code = true;
                }
                for (int j = 0; j < pdf417codedatas.length; j++) {
                    PDF417Data nextdata = pdf417codedatas[j];
                    if (fUseDynamicAttribute) {
                        checkAttribute(nextdata);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!nextdata.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!nextdata.visible) {
                        continue;
                    }
                    drawPDF417Code(nextdata);
                }
            }
            if (driverDidStartPDF417Code) {
                drawPDF417CodesEnd();
            }
        }
    }

    protected void drawPDF417CodesStart() {
    }

    protected void drawPDF417CodesEnd() {
    }
    
    protected void drawPDF417Code(PDF417DataAccess pdf417codedata) {
        try {
            int res = getResolution();
            int sx = pdf417codedata.getPosX(res);
            int sy = pdf417codedata.getPosY(res);
            int color = pdf417codedata.getColorNo(fCurrentPage);
            BitmapImage img = pdf417codedata.getBitmapImage(res);
            drawBitmapImage(sx, sy, color, res, img);
        } catch (VfrException e) {
            warningPrint(e.getErrorCode(), e.getMessage());
            warningPrint(e);
        } catch (Exception e) {
            warningPrint(e);
        }
    }

    protected final void drawTextFrames() {
        // Runs only for XML forms. Repeat copies of a text frame are shifted along one axis only,
        // and each visible, valid copy is queued through drawTextFrame.
        if (this.usingXmlForm()) {
            int tfsize = ((ExtendedFormInfo) fForm1).nTextFrameCnt;
            if (tfsize > 0) {
                boolean driverDidStartTextFrame = false;
                for (int i = 0; i < tfsize; i++) {
                    TextFrameData data = ((ExtendedFormInfo) fForm1).TextFrames[i];
                    if (!onActiveLayer(data)) {
                        continue;
                    }
                    TextFrameData origin = data;
                    TextFrameData[] textFrameDatas;
                    if (origin.nRpCnt > 1) {
                        textFrameDatas = new TextFrameData[origin.nRpCnt];
                        textFrameDatas[0] = origin;
                        for (int j = 1; j < origin.nRpCnt; j++) {
                            if (origin.original != null && origin.original.convertedArray != null) {
                                textFrameDatas[j] = (TextFrameData)origin.original.convertedArray[j];
                            } else {
                                textFrameDatas[j] = (TextFrameData)origin.copyMyself();
                            }
                            TextFrameData newcode = textFrameDatas[j];
                            newcode.layerNumber = origin.layerNumber;
                            int offset = getRepeatOffset(origin.nRpPitch, origin.nRpPitchAmari, j);
                            if (origin.nRpDir == 0) {
                                newcode.pos.nX = origin.pos.nX + offset;
                            } else {
                                newcode.pos.nY = origin.pos.nY + offset;
                            }
                        }
                    } else {
                        textFrameDatas = new TextFrameData[1];
                        textFrameDatas[0] = origin;
                    }
                    if (!driverDidStartTextFrame) {
                        drawTextFramesStart();
                        driverDidStartTextFrame = true;
                    }
                    for (int j = 0; j < textFrameDatas.length; j++) {
                        TextFrameData nextdata = textFrameDatas[j];
                        if (fUseDynamicAttribute) {
                            checkAttribute(nextdata);
                        }
                        if (!nextdata.visible) {
                            continue;
                        }
                        if (this instanceof RDSPOOL) {
                            continue;
                        }
                        if (!nextdata.isValid(fCurrentPage)) {
                            continue;
                        }
                        drawTextFrame(nextdata);
                    }
                }
                if (driverDidStartTextFrame) {
                    drawTextFramesEnd();
                }
            }
        }
    }

    protected void drawTextFramesStart() {
    }

    protected void drawTextFramesEnd() {
    }

    protected final void drawPolygons() {
        // Only chart-capable drivers draw polygons; all of them are passed on without validity or
        // layer checks.
        if ((this instanceof ChartDrawable)) {
            int tfsize = fForm.getPolygonCount();
            for (int i = 0; i < tfsize; i++) {
                PolygonDataAccess data = fForm.getPolygonData(i);
                ((ChartDrawable) this).drawPolygon(data);
            }
        }
    }

    protected final void drawArcs() {
        if ((this instanceof ChartDrawable)) {
            int tfsize = fForm.getArcCount();
            for (int i = 0; i < tfsize; i++) {
                ArcDataAccess data = fForm.getArcData(i);
                ((ChartDrawable) this).drawArc(data);
            }
        }
    }

    protected final void drawCharts() {
        if ((this instanceof ChartDrawable)) {
            // Walks the chart chain from its start object through getNextObject, drawing each item
            // valid on this page, until an Integer ends the chain.
            if (fForm.getChartStartObj() == null) {
                return;
            }
            Object obj = fForm.getChartStartObj();
            while (true) {
                if (obj instanceof Integer) {
                    return;
                } else if (obj instanceof LineData) {
                    LineDataAccess nextdata = (LineDataAccess) obj;
                    if (nextdata.isValid(fCurrentPage)) {
                        drawLine(nextdata);
                    }
                    obj = (nextdata.getNextObject());
                } else if (obj instanceof BoxData) {
                    BoxDataAccess nextdata = (BoxDataAccess) obj;
                    if (nextdata.isValid(fCurrentPage)) {
                        drawBox(nextdata);
                    }
                    obj = (nextdata.getNextObject());
                } else if (obj instanceof TextData) {
                    TextDataAccess nextdata = (TextDataAccess) obj;
                    if (nextdata.isValid(fCurrentPage)) {
                        drawText(nextdata);
                    }
                    obj = (nextdata.getNextObject());
                } else if (obj instanceof PolygonData) {
                    PolygonDataAccess nextdata = (PolygonDataAccess) obj;
                    if (nextdata.isValid(fCurrentPage)) {
                        ((ChartDrawable) this).drawPolygon(nextdata);
                    }
                    obj = (nextdata.getNextObject());
                } else if (obj instanceof ArcData) {
                    ArcDataAccess nextdata = (ArcDataAccess) obj;
                    if (nextdata.isValid(fCurrentPage)) {
                        ((ChartDrawable) this).drawArc(nextdata);
                    }
                    obj = (nextdata.getNextObject());
                }
            }
        }
    }

    protected void drawBitmaps() {
        // Fixed bitmaps are drawn first, then bitmap fields; the start hook fires once the first
        // visible entry is reached.
        int bsize = fForm.getBitmapCount();
        int bfsize = fForm.getBitmapFieldCount();
        if (bsize + bfsize > 0) {
            boolean driverDidStartBitmap = false;            
            for (int i = 0; i < bsize; i++) {
                BmpDataAccess data = fForm.getBmpData(i);
                if (!((ItemData)data).fcvisible) {
                    continue;
                }
                if (!driverDidStartBitmap) {
                    drawBitmapsStart();
                    driverDidStartBitmap = true;
                }
                int rpcnt = ((BmpData)data).nRpCnt;
                if (rpcnt == 0) {
                    rpcnt = 1;
                }
                BmpDataAccess[] accesses = new BmpDataAccess[rpcnt];
                BmpData savedata = (BmpData)data;
                // Each drawn entry is a copy, and repeat copies are shifted by getRepeatOffset, so
                // the form's own bitmap positions are not changed.
                accesses[0] = (BmpData) savedata.copyMyself();
                for (int j = 1; j < rpcnt; j++) {
                    BmpData nextdata;
                    if (((BmpData)data).original != null && ((BmpData)data).original.convertedArray != null) {
                        nextdata = (BmpData) ((BmpData)savedata.original.convertedArray[j]).copyMyself();
                    } else {
                        nextdata = (BmpData) savedata.copyMyself();
                        nextdata.Base = savedata.Base;
                    } 
                    nextdata.layerNumber = savedata.layerNumber;
                    accesses[j] = nextdata;
                    int offset = getRepeatOffset(savedata.nRpPitch, savedata.nRpPitchAmari, j);
                    if (savedata.nRpDir == 0) {
                        nextdata.pos.nX = savedata.pos.nX + offset;
                        nextdata.pos.nY = savedata.pos.nY;
                    } else {
                        nextdata.pos.nY = savedata.pos.nY + offset;
                        nextdata.pos.nX = savedata.pos.nX;
                    }
                }
                for (int j = 0; j < rpcnt; j++) {
                    BmpDataAccess nextdata = accesses[j];
                    if (!onActiveLayer((ItemData) nextdata)) {
                        continue;
                    }
                    if (!usingFrmCompatibleForm() && fGraphicMode != GRAPHIC_OLDMETHOD && nextdata == null) {
                        continue;
                    }
                    // The attribute refresh is done on the source bitmap, not on the repeat copy.
                    if (fUseDynamicAttribute) {
                        checkAttribute(data);
                    }
                    if (this instanceof RDSPOOL) {
                        continue;
                    }
                    if (!nextdata.isValid(fCurrentPage)) {
                        continue;
                    }
                    if (!((ItemData) nextdata).visible) {
                        continue;
                    }
                    if (useOldMethod((ItemData) nextdata)) {
                        drawFixedBitmap(nextdata);
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            convertToNewStyle((ItemData) nextdata, fGraphics, false);
                        }
                    }
                }
            }
            for (int i = 0; i < bfsize; i++) {
                BitmapField data = fForm.getBitmapField(i);
                if (!data.fcvisible) {
                    continue;
                }
                if (!onActiveLayer(data)) {
                    continue;
                }
                if (fUseDynamicAttribute) {
                    checkAttribute(data);
                }
                if (this instanceof RDSPOOL) {
                    continue;
                }
                if (!data.isValid(fCurrentPage)) {
                    continue;
                }
                if (!usingFrmCompatibleForm()
                        && fGraphicMode != GRAPHIC_OLDMETHOD) {
                }
                if (!data.visible) {
                    continue;
                }
                if (!driverDidStartBitmap) {
                    drawBitmapsStart();
                    driverDidStartBitmap = true;
                }
                int rpcnt = data.getRpCnt();
                rpcnt++;
                for (int j = 0; j < rpcnt; j++) {
                    if (data.getString(j).length == 0) {
                        continue;
                    }
                    BmpDataAccess nextdata = data.getBmpData(j);
                    // For repeats after the first, the returned bitmap is moved by one further
                    // pitch along its repeat direction.
                    if (j > 0) {
                        BmpData bmp = (BmpData) nextdata;
                        if (bmp.nRpDir == 0) {
                            bmp.pos.nX += bmp.nRpPitch;
                        } else {
                            bmp.pos.nY += bmp.nRpPitch;
                        }
                    }
                    if (useOldMethod((ItemData)nextdata)) {
                        drawBitmapField(data, j);
                    } else {
                        if (!this.usingFrmCompatibleForm()) {
                            convertToNewStyle((ItemData) nextdata, fGraphics, false);
                        }
                    }
                }
            }
            if (driverDidStartBitmap) {
                drawBitmapsEnd();
            }
        }
    }

    protected void drawBitmapsStart() {
    }

    protected void drawBitmapsEnd() {
    }

    protected void drawFixedBitmap(BmpDataAccess nextdata) {
        drawBitmap(nextdata);
    }

    protected void drawBitmapField(BitmapFieldAccess data, int i) {
        drawBitmap(data.getBmpData(i));
    }

    protected void drawBitmap(BmpDataAccess nextdata) {
        int res = getResolution();
        int sx = nextdata.getPosX(res);
        int sy = nextdata.getPosY(res);
        int color = nextdata.getColorNo(fCurrentPage);
        // The name is resolved through getSearchPath, so a remote image is downloaded into a
        // temporary file that is deleted at page end.
        String bmpname = getSearchPath(nextdata.getName());
        try {
            BitmapImage bmp = nextdata.getBitmapImage(res, bmpname);
            drawBitmapImage(sx, sy, color, res, bmp);
        } catch (VfrException e) {
            warningPrint(e.getErrorCode(), e.getMessage());
            warningPrint(e);
        } catch (Exception e) {
            warningPrint(e);
        }
    }

    protected void drawBitmapImage(int sx, int sy, int color, int res,
            BitmapImage bitmap) {
        // Only 1-bit images are passed on to drawMonochromeImage; other bit depths draw nothing in
        // the base class.
        if (bitmap.getBitCount() == 1) {
            drawMonochromeImage(sx, sy, bitmap.getWidth(), bitmap.getHeight(),
                    color, res, bitmap.get1bitImageBits(false, false, false)); 
        }
    }

    /**
     * モノクロイメージを描画する。
     * @param sx
     * @param sy
     * @param width
     * @param height
     * @param color
     * @param res
     * @param bitmap
     */
    protected abstract void drawMonochromeImage(int sx, int sy, int width,
            int height, int color, int res, byte[] bitmap);

    /**
     * ウォーターマークの描画
     */
    protected void drawWatermark() {
        // Only one watermark is drawn; it must be visible, on an active layer and valid on this
        // page, and it is printed as text inside its own start and end hooks.
        WatermarkDataAccess data = fForm.getWatermarkData();
        if (data != null) {
            if (!((ItemData)data).visible) {
                return;
            }
            if (!onActiveLayer((ItemData)data)) {
                return;
            }
            if (!data.isValid(fCurrentPage)) {
                return;
            }
    	    drawWatermarkStart();
    	    drawWatermark(data);
    	    drawWatermarkEnd();
        }
    }
    
    protected void drawWatermarkStart() {
        drawTextsStart();
    }

    protected void drawWatermarkEnd() {
        drawTextsEnd();
    }
    
    protected void drawWatermark(WatermarkDataAccess wmarkdata) {
        drawText(wmarkdata);
    }

    
    protected void appendObjectToDraw(Vector grp, Vector dgrp) {
        // Non-null objects are copied into the output list; when layer flags are set, only objects
        // on the current layer are copied.
        int gsize = grp.size();
        for (int i = 0; i < gsize; i++) {
            Object obj = grp.get(i);
            if (obj != null) {
                AbstractBasicProperties aprop = (AbstractBasicProperties)obj;
                if (fActiveLayers == null || aprop.layerNumber == fCurrentLayer) {
                    dgrp.add(obj);
                }
            }
        }
    }

    protected final void drawGraphicObjects(int layerNo, boolean oncommon) {
        // Text frames are queued only in the page pass and only when a request interface is set,
        // so they join this page's graphic objects.
        if (!oncommon && fri != null) {
            drawTextFrames();
        }
        if (fGraphicMode != GRAPHIC_OLDMETHOD && fGraphics != null) {
            Vector fGrp = new Vector();
            int size = fGraphics.size();
            // The loop runs backwards so that fGraphics.remove(i) leaves the indices still to be
            // visited unchanged; add(0, …) restores the forward order in fGrp.
            for (int i = size - 1; i >= 0; i--) {
                Object obj = fGraphics.get(i);
                if (obj == null) {
                    continue;
                }
                AbstractBasicProperties aprop = (AbstractBasicProperties)obj;
                if (layerNo == 0 && aprop.isSubProperty) {
                    continue;
                }
                if (aprop.layerNumber != layerNo || !aprop.forPaint) {
                    continue;
                }
                if (fUseDynamicAttribute) {
                    checkAttribute(aprop);
                }
                if (this instanceof RDSPOOL && aprop.frmComvertible) {
                    continue;
                }
                // The overlay pass takes common-page objects that the driver can register while
                // the form overlay is on; the page pass takes exactly the rest.
                if ((oncommon && aprop.commonPage && canRegister(aprop) && fForm.getFormOverlay())
                        || (!oncommon && (!aprop.commonPage || !canRegister(aprop) || !fForm.getFormOverlay()))) {
                    // In the page pass an object is drawn when its page flag is set or when its
                    // flag array is too short to cover the current page.
                    if (oncommon || aprop.pageFlags.length <= this.fCurrentPage || aprop.pageFlags[this.fCurrentPage]) {
                        if (aprop.visible && aprop.forPaint && !(aprop.copyReason == 0 && aprop.parentProp instanceof BasicPropRecord)) {
                            // Objects with repeat properties are replaced by their visible,
                            // paintable repeat copies; contains prevents the same object being
                            // queued twice.
                            if (aprop.repeatprop != null) {
                                for (int j = 0; j < aprop.repeat.length; j++) {
                                    if (fUseDynamicAttribute) {
                                        checkAttribute(aprop.repeat[j]);
                                    }
                                    if (aprop.repeat[j] != null && aprop.repeat[j].forPaint && aprop.repeat[j].visible) {
                                        if (!fGrp.contains(aprop.repeat[j]) && !(this instanceof RDSPOOL)) {
                                            fGrp.add(0, aprop.repeat[j]);
                                        }
                                    }
                                }
                            } else {
                                if (!fGrp.contains(aprop) && !(this instanceof RDSPOOL)) {
                                    fGrp.add(0, aprop);
                                }
                            }
                            // Copied, frm-convertible objects are removed from the queue once
                            // taken, so they are drawn only once.
                            if (aprop.copyReason > 0 && aprop.frmComvertible) {
                                fGraphics.remove(i);
                            }
                        }
                    }
                }
            }
            if (!(this instanceof RDSPOOL) && fGrp.size() > 0) {
                sortGraphics(fGrp);
                drawGraphicObjects(fGrp);
            }
        }
    }

    private void sortGraphics(Vector grp2) {
        // Arrays.sort on objects is stable, so objects with equal layerOrder keep their queue
        // order.
        Object[] tmp = grp2.toArray();
        Arrays.sort(tmp, comp);
        grp2.removeAllElements();
        for (int i = 0; i < tmp.length; i++) {
            grp2.add(tmp[i]);
        }
    }
    
    private static class LayerComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            // Orders by ascending layerOrder, and puts non-property objects after property
            // objects; for example, orders 5 and 2 give a positive result, so 2 comes first.
            int ret = 0;
            if (obj1 instanceof AbstractBasicProperties) {
                if (obj2 instanceof AbstractBasicProperties) {
                    ret = ((AbstractBasicProperties)obj1).layerOrder - ((AbstractBasicProperties)obj2).layerOrder;
                } else {
                    ret = -1;
                }
            } else {
                if (obj2 instanceof AbstractBasicProperties) {
                    ret = 1;
                }
            }
            return ret;
        }
    }
    
    protected boolean canRegister(Object obj) {
        // Compares exact runtime class names, so subclasses of the three property classes and all
        // other objects give false. Each type is checked through a matching item built once on
        // first use.
        boolean result = false;
        if(obj.getClass().toString().equals("class jp.co.cybelio.component.BasicPropLine")){
            if(dummyLine == null){
                dummyLine = new LineData(this.getXmlFormInfo(), false);
            }
            result = canRegister(dummyLine);
        }else if(obj.getClass().toString().equals("class jp.co.cybelio.component.BasicPropBox")){
            if(dummyBox == null){
                dummyBox = new BoxData(this.getXmlFormInfo(), false);
            }
            result = canRegister(dummyBox);
        }else if(obj.getClass().toString().equals("class jp.co.cybelio.component.BasicPropText")){
            if(dummyText == null){
                dummyText = new TextData(this.getXmlFormInfo(), false);
            }
            result = canRegister(dummyText);
        }
        return result;
    }
    
    private boolean allPrinted(boolean[] list, int order) {
        // True when no flag after index order is set; for example {t,f,t} with order 0 gives false
        // and with order 2 gives true.
        int imax = list.length;
        for (int i = order + 1; i < imax; i++) {
            if (list[i]) {
                return false;
            }
        }
        return true;
    }

    protected void drawCommonImages() {
    }

    /**
     * 入力された変形フォーム上の座標を出力デバイス座標に変換する。
     */
    protected final int convertDpi(int x) {
        // Converts from the form resolution to the driver resolution.
        return convertDpi(x, fForm.getResolution(), this.getResolution());
    }

    /**
     * 座標を別の解像度の座標に変換する
     */
    protected final int convertDpi(int x, int inputDpi, int outputDpi) {
        return UnitConverter.convertDpi(x, inputDpi, outputDpi);
    }

    protected final int pointToDpi(int pt, int dpi) {
        return pointToDpi(pt, this.getResolution(), dpi);
    }

    protected final int pointToDpi(int pt, int padDpi, int outputDpi) {
        return UnitConverter.pointToDpi(pt, padDpi, outputDpi);
    }

    /**
     * 解像度の単位の変換
     * @param mm
     * @return
     */
    protected final int mmToDpi(double mm) {
        return mmToDpi(mm, this.getResolution(), false);
    }

    protected final int mmToDpi(double mm, boolean larger) {
        return mmToDpi(mm, this.getResolution(), larger);
    }

    protected final int mmToDpi(double mm, int dpi, boolean larger) {
        return UnitConverter.mmToDpi(mm, dpi, larger);
    }

    /**
     * ローカルファイルなら検索パスを、それ以外は一時ファイルへ取得したパスを返す。
     * @param filename
     * @return
     */
    public final String getSearchPath(String filename) {
        // Local files resolve through the printer's search path. Remote files are copied once per
        // page into a temporary file, and the mapping is cached for later calls.
        String returnname = filename;
        FileLocator fileFullPath = new FileLocator(filename);
        if (fileFullPath.isLocalFile()) {
            returnname = fPrinter.getSearchPath(filename);
        } else {
            if (this.fDownloadFiles.containsKey(filename)) {
                returnname = (String) fDownloadFiles.get(filename);
            } else {
                File tmpfile = null;
                try {
                    InputStream in = fileFullPath.getInputStream();
                    try {
                        int extIndex = filename.lastIndexOf('.');
                        // The extension is cut at the earliest prohibited character; for example
                        // ".png?v=1" becomes ".png", and a name without a dot gets no extension.
                        String extension = extIndex != -1 ? filename.substring(extIndex) : "";
                        int maxPathLength = fPathProhibitedChars.length();
                        for (int i = 0; i < maxPathLength; i++) {
                            int prohibitedCharPosition = extension.indexOf(fPathProhibitedChars.charAt(i));
                            if (prohibitedCharPosition >= 0) {
                                extension = extension.substring(0, prohibitedCharPosition);
                            }
                        }
                        tmpfile = TemporaryFile.createTempFile("svf", extension);
                        returnname = tmpfile.toString();
                        OutputStream out = new FileOutputStream(tmpfile);
                        try {
                            byte[] buffer = new byte[1024*64];
                            int len = 0;
                            while ((len = in.read(buffer)) > 0) {
                                out.write(buffer, 0, len);
                            }
                        } finally {
                            out.close();
                        }
                        // The cache entry is written only after a full copy, so after an
                        // IOException the partial file is deleted and the next call tries again.
                        fDownloadFiles.put(filename, returnname);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    if (tmpfile != null) {
                        tmpfile.delete();
                    }
                }
            }
        }
        return returnname;
    }

    protected final FileLocator getResource(String filename) {
        FileLocator fileLocator;
        // Tries a locale-aware lookup that also searches svf.jar next to this class, then the same
        // lookup without a locale, then a plain name lookup.
        try {
            fileLocator = new FileLocator(filename, null, "svf.jar", this.getClass(), fPrinter
                    .getLocale());
        } catch (Exception e) {
            try {
                fileLocator = new FileLocator(filename, null, "svf.jar", this.getClass());
            } catch (Exception exc) {
                fileLocator = new FileLocator(filename);
            }
        }
        return fileLocator;
    }

    public final FileProperties getMainProperties() {
        return this.fPrinter.getMainProperties();
    }
    
    protected final File getHomeDirectory() {
        return fPrinter.getHomeDirectory();
    }

    public final String getEncoding() {
        return this.fPrinter.getEncoding();
    }

    public final Locale getLocale() {
        return this.fPrinter.getLocale();
    }
 
    protected final int getStatus() {
        return this.fPrinter.getStatus();
    }

    protected final void setGlobalReturnCode(int code) {
        this.fPrinter.setGlobalReturnCode(code, true);
    }

    /**
     * warning level メッセージ出力
     * @param text
     */
    public final void warningPrint(String text) {
        // Warnings are logged at level 1 and debug output at level 5; isDebugMode tests level 5.
        this.fPrinter.debugPrint(text, 1);
    }

    /**
     * warning level + エラーコード
     * @param errorCode
     * @param text
     */
    public final void warningPrint(int errorCode, String text) {
        this.fPrinter.debugPrint(errorCode, text, 1);
    }

    /**
     * warning level + エクセプション
     * @param th
     */
    public final void warningPrint(Throwable th) {
        this.fPrinter.debugPrint(th, 1);
    }

    /**
     * debug level出力処理
     * @param text
     */
    public final void debugPrint(String text) {
        this.fPrinter.debugPrint(text, 5);
    }

    /**
     * debug level時にエラーコード付で出力処理
     * @param errorCode
     * @param text
     */
    public final void debugPrint(int errorCode, String text) {
        this.fPrinter.debugPrint(errorCode, text, 5);
    }

    /**
     * debug level時にExceptionを出力する。
     * @param th
     */
    public final void debugPrint(Throwable th) {
        this.fPrinter.debugPrint(th, 5);
    }

    protected final boolean isDebugMode() {
        return this.fPrinter.isDebugMode(5);
    }

    public void setFaxPressInfo(String info) {
        if (fFaxPressClient != null) {
            fFaxPressClient.setSendInfo(info);
        }
    }

    public final int sendFaxPress(String printFileName) {
        int retcode = 0;
        if (fFaxPressClient != null) {
            retcode = fFaxPressClient.sendFile(printFileName);
        }
        return retcode;
    }

    public void createCache(int table, int size) {
        // Builds two tables, one per text kind, indexed by TextDataAccess.getKind; any earlier
        // cache contents are discarded.
        fCacheTable = new SoftFontTable[2];
        fCacheTable[0] = new SoftFontTable(1, 0, 0, 0, table, size);
        fCacheTable[1] = new SoftFontTable(101, 1, 0, 0, table, size);
    }

    public void resetCache() {
        if (fCacheTable != null) {
            for (int i = 0; i < fCacheTable.length; i++) {
                fCacheTable[i].resetTable();
            }
        }
    }

    public void resetCache(int kind) {
        // kind must be 0 or 1 when the cache exists.
        if (fCacheTable != null) {
            fCacheTable[kind].resetTable();
        }
    }

    /**
     * キャッシュされる文字列をすべて調べる。
     */
    protected final void checkCacheTexts() {
        // Like checkCacheFields, but non-XML forms and zero repeat counts get one extra repeat.
        int fsize = fForm.getTextFieldCount();
        int msize = fForm.getMoveFieldCount();
        if (fsize + msize > 0) {
            int resolution = getResolution();
            for (int i = 0; i < fsize; i++) {
                TextFieldAccess data = fForm.getTextField(i);
                data.setEditStyleParameter(this.displayType, this, fFontManager);
                if (data.isValid(fCurrentPage)) {
                    int rpcnt = data.getRpCnt();
                    if (rpcnt == 0 || !usingXmlForm()) {
                        rpcnt++;
                    }
                    for (int j = 0; j < rpcnt; j++) {
                        if (data.isValid(j, fCurrentPage)) {
                            checkSoftFont(data.getTextData(j, fCurrentPage,
                                    resolution));
                        }
                    }
                }
            }
            for (int i = 0; i < msize; i++) {
                TextFieldAccess data = fForm.getMoveField(i);
                data.setEditStyleParameter(this.displayType, this, fFontManager);
                if (data.isValid(fCurrentPage)) {
                    int rpcnt = data.getRpCnt();
                    if (rpcnt == 0 || !usingXmlForm()) {
                        rpcnt++;
                    }
                    for (int j = 0; j < rpcnt; j++) {
                        if (data.isValid(j, fCurrentPage)) {
                            checkSoftFont(data.getTextData(j, fCurrentPage,
                                    resolution));
                        }
                    }
                }
            }
        }
    }

    /**
     * オーバーレイ可能な帳票文字列のソフトフォントをキャッシュに登録する。
     */
    public void checkCacheFormsTexts() {
        int ftsize = fForm.getFormTextCount();
        // Overlayable form texts are saved and restored around the scan, because soft-font checks
        // can change the string.
        if (ftsize > 0) {
            for (int i = 0; i < ftsize; i++) {
                TextDataAccess data = fForm.getFormText(i);
                if (this.canOverlay(data)) {
                    data.save();
                    checkSoftFont(data);
                    data.restore();
                }
            }
        }
    }

    public void checkCacheFields() {
        int tfsize = fForm.getTextFieldCount();
        int mfsize = fForm.getMoveFieldCount();
        if (tfsize + mfsize > 0) {
            int resolution = getResolution();
            for (int i = 0; i < tfsize; i++) {
                TextFieldAccess data = fForm.getTextField(i);
                data.setEditStyleParameter(this.displayType, this, fFontManager);
                if (data.isValid(fCurrentPage)) {
                    int rpcnt = data.getRpCnt();
                    // A zero repeat count is treated as one repeat.
                    if (rpcnt == 0) {
                        rpcnt = 1;
                    }
                    for (int j = 0; j < rpcnt; j++) {
                        if (data.isValid(j, fCurrentPage)) {
                            checkSoftFont(data.getTextData(j, fCurrentPage,
                                    resolution));
                        }
                    }
                }
            }
            for (int i = 0; i < mfsize; i++) {
                TextFieldAccess data = fForm.getMoveField(i);
                data.setEditStyleParameter(this.displayType, this, fFontManager);
                if (data.isValid(fCurrentPage)) {
                    int rpcnt = data.getRpCnt();
                    if (rpcnt == 0) {
                        rpcnt = 1;
                    }
                    for (int j = 0; j < rpcnt; j++) {
                        if (data.isValid(j, fCurrentPage)) {
                            checkSoftFont(data.getTextData(j, fCurrentPage,
                                    resolution));
                        }
                    }
                }
            }
        }
    }

    private void checkSoftFont(TextDataAccess text) {
        int res = getResolution();
        int kind = text.getKind();
        boolean[] ret = new boolean[2];
        // Characters are registered only when the table matches this text's attributes. A
        // character whose image cannot be created is skipped and stays uncached.
        boolean state = fCacheTable[kind].isEqual(text, true);
        String str = text.getDataString();
        int len = str.length();
        for (int i = 0; i < len; i++) {
            fFontManager.useSoftFont(text.getDataString(), i, text
                    .getEncoding(), false, ret);
            if (ret[0] && state) {
                try {
                    fFontManager.createFontImage(text, i, res);
                    char ch = str.charAt(i);
                    fCacheTable[kind].setCode(ch);
                } catch (Exception e) {
                    // うまくできないときは無視
                }
            }
        }
    }

    /**
     * ソフトフォントのイメージを返す。このクラスでは null を返す。
     */
    protected BitmapImage getSoftFontImage(TextDataAccess data, int i,
            boolean onCache, int mode) {
        return null;
    }

    protected Position getSoftFontOffset() {
        return fSoftFontOffset;
    }

    public void setRegisterCode(int kind, int code, int alloc, double factor) {
        fCacheTable[kind].setRegisterCode(code, alloc, factor);
    }

    public String getSoftFontName(int kind) {
        return fCacheTable[kind].getName();
    }

    public String getSoftFontName(int kind, int alloc) {
        return fCacheTable[kind].getName(alloc);
    }

    public TextDataAccess getTextData(int kind) {
        return fCacheTable[kind].getTextData();
    }

    public int[] getNewEntry(int kind) {
        return fCacheTable[kind].getTopRank();
    }

    /**
     * 文字がキャッシュ済みのソフトフォントかどうかを判定する。
     * @param text 対象の文字列
     * @param code 判定対象の文字コード
     * @return キャッシュテーブルに登録済みで、かつ文字列属性が一致する場合は<code>true</code>
     */
    private boolean isCacheFont(TextDataAccess text, int code) {
        boolean ret = false;
        int kind = text.getKind();
        // A character counts as cached only when its code has a registration of 0 or more and the
        // table's text attributes equal this text's; without tables the result is false.
        if (fCacheTable != null && fCacheTable[kind] != null) {
            ret = fCacheTable[kind].getRegisterCode(code) >= 0;
            if (ret) {
                ret = fCacheTable[kind].isEqual(text, true);
            }
        }
        return ret;
    }

    public int getRegisterCode(int kind, int j) {
        int ret = -1;
        // Returns -1 when no table exists for the kind; the array itself must already exist.
        if (fCacheTable[kind] != null) {
            ret = fCacheTable[kind].getRegisterCode(j);
        }
        return ret;
    }

    public double getRegisterScale(int kind, int j) {
        return fCacheTable[kind].getRegisterScale(j);
    }

    public int getSoftFontID(int kind, int j) {
        return fCacheTable[kind].getSoftFontID(j);
    }

    public int getCurrentFontID(int kind) {
        return fCacheTable[kind].getCurrentFontID();
    }

    /**
     * 用紙排出ＣＯＭＯＵＴ
     */
    public void ejectPaper() {
        // Nothing happens without a form. The held-paper state is refreshed first; an eject then
        // happens only for a duplex form with paper held, or always under PRINTER_ONLY control,
        // and counts one more side.
        if (fForm != null) {
            this.refreshDuplexStatus();
            int duplexMode = fForm.getMainForm().getDuplexMode();
            if ((duplexMode > 0)
                || (duplexMode < 0 && fIfAssumeDuplexMode)) {
                if (fIfSuspendingPaper || duplexControlMethod() == DUPLEX_CONTROL_BY_PRINTER_ONLY ) {
                    ejectPaperEx();
                    this.fIfSuspendingPaper = false;
                    incrementPrintedPage(); // eject to even page.
                }
            }
        }
    }

    protected final void firePaperEjected() {
        setPaperEjected(true);
    }

    /**
     * 両面印刷の状態を初期化する。
     */
    private void initDuplexStatus() {
        fIfSuspendingPaper = false;
        fIfAssumeDuplexMode = fProps.getProperty("AssumeDefaultDuplex", false);
    }

    /**
     * 両面印刷時、部数形態と自動排出の設定から求めたページ数が奇数なら、用紙を保留中とする。
     */
    private void refreshDuplexStatus() {
        MainFormAccess mform = fForm.getMainForm();
        int duplexMode = mform.getDuplexMode();
        // The held-paper state is only updated for duplex forms; otherwise it keeps its previous
        // value.
        if ((duplexMode > 0)
            || (duplexMode < 0 && fIfAssumeDuplexMode)) {
            int printPage;
            int printerCopyMode = this.getPrinterCopyMode();
            int exec = this.ifExecAutoEject();
            // When both the copy mode and the auto-eject mode are set, the side count is the copy
            // count (copy mode 1) or the printed count (other copy modes), but only for eject mode
            // 2, and 0 otherwise. For example, copy mode 1, eject mode 2 and 3 copies hold the
            // paper, while eject mode 1 never does.
            if (printerCopyMode != 0 && exec != 0) {
                if (printerCopyMode == 1) {
                    printPage = exec == 2 ? mform.getCopyCnt() : 0;
                } else {
                    printPage = exec == 2 ? this.getPrintedPage() : 0;
                }
            } else {
                printPage = this.getPrintedPage();
            }
            fIfSuspendingPaper = (printPage % 2 == 1);
        }
    }

    protected void ejectPaperEx() {
    }

    protected boolean ifEjectOnFormSetup() {
        return false;
    }

    /** プリンタの部数形態を返す。 */
    protected int getPrinterCopyMode() {
        return 0;
    }

    /** 自動排出の実行モードを返す。 */
    protected int ifExecAutoEject() {
        return 0;
    }

    public void drawGraphicObjects(List list, boolean clearBuffer) {
        drawGraphicObjects(list);
    }
    
    protected void drawGraphicObjects(List list) {
        // A fresh graphics context is created for each list, every object is painted through it,
        // and it is disposed afterwards.
        g = new BasicGraphics();
        g.setGraphics(this, 
                null, 1.0, 0.0, 0.0,0.0,0.0,
                (Object)null, (Object)null, null, null,
                null, 0, 0, 0);
        int fSize = list.size();
        for (int i = 0; i < fSize; i++) {
            AbstractBasicProperties prop = (AbstractBasicProperties) list.get(i);
            drawGraphicObject(prop);
        }
        g.dispose();
    }

    protected void drawGraphicObject(AbstractBasicProperties prop) {
        try {
            // The component class is found by name from the property and built through its
            // constructor taking the property. Only BasicCompTextArea components are painted, and
            // reflection failures skip the object silently.
            prop.setPrintDriver(this);
            
            String componentClassName = AbstractBasicProperties.getComponentClassName(prop.getName());
            Class componentClass = Class.forName(componentClassName);  
           
            Class[] params = {AbstractBasicProperties.class};
            Object[] paramsName = new Object[1];
            
            Constructor cnst = componentClass.getConstructor(params);
            paramsName[0] = prop;
            AbstractBasicComponent nextComp = (AbstractBasicComponent)cnst.newInstance(paramsName);
            if (nextComp != null && (Object)nextComp instanceof BasicCompTextArea) {
                // A common-page property is painted once and then loses forPaint, so later passes
                // skip it; other properties are painted every time.
                g.setBuffer(prop.commonPage);
                if (prop.commonPage) {
                    if (prop.forPaint) {
                        nextComp.setGraphicData();
                        nextComp.paint(g);
                        prop.forPaint = false;
                    }
                } else {
                    nextComp.setGraphicData();
                    nextComp.paint(g);
                }
            }
        } catch (ClassNotFoundException e) {
            
        } catch (NoSuchMethodException e){
            
        } catch (InvocationTargetException e){
            
        } catch (InstantiationException e){
            
        } catch (IllegalAccessException e){
            
        }
    }
   
    /**
     * 全角・半角フォント名の一覧を設定する。
     * @param szemStr
     * @param shanhStr
     */
    public void setFontInfo(String[] szemStr, String[] shanhStr) {
        int cnt;
        // Each list is copied when given; a null argument leaves that list as it was.
        if (szemStr != null) {
            cnt = szemStr.length;
            zenFontNames = new String[cnt];
            for (int i = 0; i < cnt; i++) {
                zenFontNames[i] = szemStr[i];
            }
        }
        if (shanhStr != null) {
            cnt = shanhStr.length;
            hanFontNames = new String[cnt];
            for (int i = 0; i < cnt; i++) {
                hanFontNames[i] = shanhStr[i];
            }
        }
    }

    /**
     * n番目のフォントを取得する。
     * @param no
     * @return
     */
    public String getDesignerZenFontName(int no) {
        String name = "";
        // Out-of-range indices or a missing list give an empty string; the raw designer name is
        // returned, including any "/P" suffix.
        if (no >= 0 && zenFontNames != null && no < zenFontNames.length) {
            name = zenFontNames[no];
        }
        return name;
    }

    /**
     * n番目のフォントを取得する。
     * @param no
     * @return
     */
    public String getDesignerHanFontName(int no) {
        String name = "";
        if (no >= 0 && hanFontNames != null && no < hanFontNames.length) {
            name = hanFontNames[no];
        }
        return name;
    }

    /**
     * n番目のフォントを取得する。
     * @param no
     * @return
     */
    public String getZenFontName(int no) {
        String name = "";
        if (no >= 0 && zenFontNames != null && no < zenFontNames.length) {
            name = zenFontNames[no];
            // The proportional "/P" suffix is removed, and the name is then resolved to an
            // installed or alternative font, which may be null.
            if(name.endsWith("/P")){
                name = name.substring(0, name.length() - 2);
            }
            name = getAvailableFontName(name);
        }
        return name;
    }
    
    public int getZenFontNum(String name) {
        int idx = -1;
        // Tries an exact match, or a match without "/P", first. Only then does it compare against
        // resolved available names without logging. Returns -1 when nothing matches; the list must
        // already be set.
        for (int i = 0; idx < 0 && i < zenFontNames.length; i++) {
            if (name.equals(zenFontNames[i])) {
                idx = i;
            } else if (zenFontNames[i].endsWith("/P") && name.equals(zenFontNames[i].substring(0, zenFontNames[i].length() - 2))) {
                idx = i;
            }
        }
        if (idx < 0) {
            for (int i = 0; idx < 0 && i < zenFontNames.length; i++) {
                String ref = zenFontNames[i];
                if(ref.endsWith("/P")){
                    ref = ref.substring(0, ref.length() - 2);
                }
                ref = getAvailableFontName(ref, false);
                if (name.equals(ref)) {
                    idx = i;
                }
            }
        }
        return idx;
    }    

    /**
     * n番目のフォントを取得する。
     * @param no
     * @return
     */
    public String getHanFontName(int no) {
        String name = null;
    
        // Index 0 gives null rather than an empty string, marking that no half-width font is
        // chosen.
        if (no == 0) {
            return name;
        }
        
        name = "";
        if (no >= 0 && hanFontNames != null && no < hanFontNames.length) {
            name = hanFontNames[no];
            if(name.endsWith("/P")){
                name = name.substring(0, name.length() - 2);
            }
            name = getAvailableFontName(name);
        }
        return name;
    }
    
    public int getHanFontNum(String name) {
        int idx = 0;
        // The search starts at index 1, and 0 is returned when nothing matches, the same value
        // that getHanFontName maps to null.
        for (int i = 1; idx == 0 && i < hanFontNames.length; i++) {
            if (name.equals(hanFontNames[i])) {
                idx = i;
            } else if (hanFontNames[i].endsWith("/P") && name.equals(hanFontNames[i].substring(0, hanFontNames[i].length() - 2))) {
                    idx = i;
            }
        }
        if (idx == 0) {
            for (int i = 1; idx == 0 && i < hanFontNames.length; i++) {
                String ref = hanFontNames[i];
                if(ref.endsWith("/P")){
                    ref = ref.substring(0, ref.length() - 2);
                }
                ref = getAvailableFontName(ref, false);
                if (name.equals(ref)) {
                    idx = i;
                }
            }
        }
        return idx;
    }
    
    /**
     * 指定フォントが存在するか否か確認する。
     * @param name  確認をしたいフォント名(プロパティのフォント指定と同じフォント名)。
     */
    public boolean fontExists(String name) {
        Font testFont = new Font(name, Font.PLAIN, 16);
        // Builds a font from the name and accepts it when its family or font name matches in the
        // printer's locale, or else in fontLocale if one is set.
        if(isTargetFont(testFont, name, this.getLocale())){
            return true;
        }else{
            if(fontLocale != null){
                if(isTargetFont(testFont, name, fontLocale)){
                    return true;
                }
            }
        }
    
        return false;
    }
    
    private boolean isTargetFont(Font testFont, String name, Locale targetLocale){
        // Matching ignores case and removes half- and full-width spaces.
        String family = testFont.getFamily(targetLocale);
        if(sameAsFontName(name, family)){
            return true;
        }
        String fontName = testFont.getFontName(targetLocale);
        if(sameAsFontName(name, fontName)){
            return true;
        }
        return false;
        
    }
    
    /**
     * 利用可能なフォント名（代替フォントを含む）を返す。
     * @param fName
     * @return
     */
    public String getAvailableFontName(String fName) {
        return getAvailableFontName(fName, true);
    }

    public String getAvailableFontName(String fName, boolean debugFlag) {
        
        // Cached answers are returned at once, with an empty entry meaning not found. Otherwise
        // each alternative is tried in list order, with the requested name last, and the first
        // that exists is cached. Without alternatives only the name itself is tried.
        if (existFontNames == null) {
            existFontNames = new HashMap();
        } else {
            String target = existFontNames.get(fName);
            if (target != null) {
                if ("".equals(target)) {
                    return null;
                } else {
                    return target;
                }
            }
        }
        
        String[] fontNames = getAlternativeFontNames(fName);
        if(fontNames != null){
            for (int i = 0; i < fontNames.length; i++) {
                if (fontExists(fontNames[i])) {
                    if (debugFlag && isDebugMode()) {
                        debugPrint("Font [" + fName + "] replaced by [" + fontNames[i] + "].");
                    }
                    existFontNames.put(fName, fontNames[i]);  
                    return fontNames[i];
                }
            }
        }else{
           if (fontExists(fName)) {
               existFontNames.put(fName, fName);  
               return fName;
            }
        }
        // The warning is suppressed when debugFlag is false, but the failure is cached in either
        // case.
        if(debugFlag){
            warningPrint("FONT ERROR: Can not find font [" + fName + "] and its alternatives!!!");
        }
        existFontNames.put(fName, "");
        return null;
    }

    public boolean sameAsFontName(String name1, String name2){
        if (name1 != null && name2 != null) {
            // For example, "MS Gothic" and "msgothic" match; a null on either side never matches.
            return removeSpaces(name1).equalsIgnoreCase(removeSpaces(name2));
        }else{
            return false;
        }
    }
    
    public String removeSpaces(String name){
        // Both the ASCII space and the full-width space are removed.
        return name.replaceAll(" ", "").replaceAll("　", "");
    }

    public boolean isProportionalFont(String name) {
        // A name counts as proportional when its "/P" form appears in either font list; both lists
        // must already be set.
        name += "/P";
        int ref = zenFontNames.length;
        for (int i = 0; i < ref; i++) {
            if (name.equals(zenFontNames[i])) {
                return true;
            }
        }
        ref = hanFontNames.length;
        for (int i = 0; i < ref; i++) {
            if (name.equals(hanFontNames[i])) {
                return true;
            }
        }
        return false;
    }

    public double getMetricsRatioForText() {
        return 1.0;
    }

    public double getPointRatioForText() {
        return 1.0;
    }

    public void createChartGraphicDriver(String printerDriverName) {
        try {
            // The driver is loaded by name with this driver and the printer driver name; failure
            // leaves it null and prints the stack trace.
            chartGraphicDriver = Class.forName("jp.co.cybelio.graphics.ChartGraphicDriver").
                getConstructor(Class.forName("jp.co.cybelio.vfreport.VfrPrintDriver"), String.class).newInstance(this, printerDriverName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public Object getChartGraphicDriver() {
        return chartGraphicDriver;
    }

    public String getCharactersForbiddenAtLineStart() {
        return getMainProperties().getProperty("ForbiddenChars.start", "");
    }

    public String getCharactersForbiddenAtLineEnd() {
        return getMainProperties().getProperty("ForbiddenChars.end", "");
    }
    
    public void setColorPalette(String[] colorPalette) {
        this.colorPalette = colorPalette;
    }

    public String[] getColorPalette() {
        return colorPalette;
    }

    public int getChartTextDrawMode() {
        return 0;
    }
    
    protected void convertToNewStyle(ItemData data, Vector vec, boolean forceRepeat) {
        // Without a graphic driver the item is dropped; otherwise the delegate appends the
        // converted properties to vec.
        if (fGraphicDriver != null) {
            fGraphicDriver.convertToNewStyle(data, vec, forceRepeat);
        }
    }
    
    public String setZenFontInfo(String fontName, boolean repeat, boolean mask){
        return "";
    }
    
    public String setHanFontInfo(String fontName, boolean repeat, boolean mask){
        return "";
    }

    public int getEndCap() {
        return -1;
    }

    public int getLineJoin() {
        return -1;
    }

    public float getMiterLimit() {
        return -1;
    }

    public float[] getDashArray(int i) {
        return null;
    }

    public int getImageCompBackground(boolean isImageMask) {
        return 0;
    }

    public FormInfo getXmlFormInfo() {
        return fForm1;
    }
    
    protected boolean usingXmlForm() {
        return fForm1 != null;
    }        
    
    protected boolean usingFrmCompatibleForm() {
        // True for non-XML forms, and for XML forms flagged frm-compatible.
        return fForm1 == null || fForm1 != null && fForm1.frmCompatible;
    }
    
    public String[] getAlternativeFontNames(String fontName) {
        return (String[])altFonts.get(fontName);
    }

    private class AlternativeFontHandler extends Hashtable {
        /**
         * Maps a font name to its ordered alternatives. The force flag comes from the driver
         * file's Font ForceAlternate, with the main properties used when the driver file has no
         * value.
         */
        boolean force = false;
 
        AlternativeFontHandler(FileProperties prop, FileProperties fprop) {
            super();
            parseProps(prop.getProperty("Font", "Alternative", new String[0], ","));
            String mes = fprop.getProperty("Font", "ForceAlternate", "unknown");
            if("unknown".equals(mes)){
                mes = prop.getProperty("Font", "ForceAlternate", "false");
            }
            force = (new Boolean(mes)).booleanValue();
        }
        
        private void parseProps(String[] alts){
            // Strips one leading and one trailing double quote from each entry; null or empty
            // entries are skipped.
            int cnt = alts.length;
            for(int i=0; i<cnt; i++){
                String value = alts[i];
                if (value == null) continue;
                if (value.length() > 0 && value.charAt(0) == '"') {
                    value = value.substring(1);
                }
                if (value.length() > 0 && value.charAt(value.length() - 1) == '"') {
                    value = value.substring(0, value.length() - 1);
                }
                if (value.length() > 0) {
                    parseSingleProp(value);
                }
            }
        }
        
        private void parseSingleProp(String propValue) {
            // An entry needs at least one ':' separator. For example "A:B:C" maps A to [B, C, A],
            // and a lone "A" is ignored.
            String nms;
            StringTokenizer tokens = new StringTokenizer(propValue, ":");
            int tkc = tokens.countTokens();
            if (tkc > 1) {
                nms = (String)tokens.nextToken();
                String[] nas = new String[tkc];
                for (int k = 0; tokens.hasMoreTokens(); k++) {
                    nas[k] = (String)tokens.nextToken();
                }
                // 元のフォント名を代替候補の最後に置く
                nas[nas.length - 1] = nms;
                this.put(nms, nas);
            }
        }
       
        public boolean getForce(){
            return force;
        }
    }

    public void resetGraphicObjects() {
        // Only XML forms are rebuilt, and only after attribute changes, chart loading or with form
        // copies; fGraphics then points at the form's rebuilt list and the change flag is cleared.
        if (this.usingXmlForm()) {
            ExtendedFormInfo exf = (ExtendedFormInfo) fForm1;
            if (exf.attrChanged || this.chartLoaded || exf.nFormCopyCnt > 0) {
                exf.resetGraphicObjects();
                fGraphics = ((ExtendedFormInfo) fForm1).props;
                exf.attrChanged = false;
            }
        }
    }

    public boolean forceAltFont() {
        return altFonts.getForce();
    }

    public int getAttribute(String section, String attrName,  StringBuffer result) {
        return 0;
    }

    protected void checkAttribute(Object obj) {
        // Text and bitmap fields refresh their inner field data first, then every item refreshes
        // its original property.
        if (obj instanceof ItemData) {
            if (obj instanceof TextField) {
                checkAttribute(((TextField) obj).field);
            } else if (obj instanceof BitmapField) {
                checkAttribute(((BitmapField) obj).field);
            }
            checkAttribute(((ItemData) obj).original);
        }
    }

    /**
     * @param props
     */
    protected void checkAttribute(AbstractBasicProperties props) {
        // Needs an extended form; null properties are ignored.
        if(fForm1 != null && props != null){
            ((ExtendedFormInfo)fForm1).checkAttribute(props);
        }
    }
    
    public static void checkValues(Object obj, int nest, OutputStream os) {
        // The PrintWriter is not flushed here, so output written through this overload may stay
        // buffered.
        checkValues(obj, nest, new PrintWriter(os));
    }

    public static void checkValues(Object obj, int nest, PrintWriter pr) {
        // Prints each declared field indented by depth, recursing into non-primitive fields and
        // stopping at Color or beyond depth 20. Values are printed for int, long, short, boolean,
        // double and float, but only the names of byte and char fields; fields that cannot be
        // read, null ones included, end with their exception caught.
        for(int i=0; i<nest; i++){
            pr.print("  ");
        }
        pr.println("check obj=" + obj);
        if(nest > 20 || obj instanceof java.awt.Color){
            if(nest > 20){
                for(int i=0; i<nest; i++){
                    pr.print("  ");
                }
                pr.println("too deep");
            }
            return;
        }
        Class c = obj.getClass();
        Field[] fields = c.getDeclaredFields();
        for(int i=0; i<fields.length; i++){
            Class next = fields[i].getType();
            for(int j=0; j<=nest; j++){
                pr.print("  ");
            }
            pr.print("field " + fields[i].getName());
            if(next.isPrimitive()){
                try {
                    if(next == Integer.TYPE){
                        pr.print(" value=" + fields[i].getInt(obj));
                    }else if(next == Long.TYPE){
                        pr.print(" value=" + fields[i].getLong(obj));
                    }else if(next == Short.TYPE){
                        pr.print(" value=" + fields[i].getShort(obj));
                    }else if(next == Boolean.TYPE){
                        pr.print(" value=" + fields[i].getBoolean(obj));
                    }else if(next == Double.TYPE){
                        pr.print(" value=" + fields[i].getDouble(obj));
                    }else if(next == Float.TYPE){
                        pr.print(" value=" + fields[i].getFloat(obj));
                    }
                } catch (Exception e) {
                }
                pr.println();
            }else{
                try {
                    pr.println();
                    checkValues(fields[i].get(obj), nest + 1, pr);
                } catch (Exception e) {
                }
            }
        }
    }

    public void setUseDynamicAttribute(boolean useDynamicAttribute) {
        fUseDynamicAttribute = useDynamicAttribute;
    }
    
    public boolean getUseDynamicAttribute() {
        return fUseDynamicAttribute;
    }

    protected void setAnk3Kanji2Mode(int mode){
        fAnk3Kanji2Mode = mode;
    }

    protected int getAnk3Kanji2Mode(){
        return getAnk3Kanji2Mode(false);
    }

    protected int getAnk3Kanji2Mode(boolean forDrawTime){
        // Draw-time calls return the driver's own value; other calls read the value already stored
        // in the form.
        return forDrawTime ? fAnk3Kanji2Mode : fForm.getAnk3Kanji2Mode();
    }
    
    
    public void setAnk3Kanji2Correct(boolean isCorrect) {
        fAnk3Kanji2Correct = isCorrect;
    }
    
    protected boolean getAnk3Kanji2Correct(boolean forDrawTime){
        // Draw-time calls return the driver's flag; other calls read the form's copy.
        return forDrawTime ? fAnk3Kanji2Correct : fForm.getAnk3Kanji2Correct();
    }
    
    protected boolean isRDProcessed() {
        return this.fPrinter.fromRD;
    }
    
    public void setHyperlink(int x,int y,int width,int height,int pcTarget,String target,int sxPos){

    }
   
    protected void initPrintedPage() {
        // Subclasses can override this, while resetPrintCount always sets the counter to zero.
        resetPrintCount();
    }
    
    protected final void resetPrintCount() {
        fPrintedPage = 0;
    }
    
    protected void incrementPrintedPage() { fPrintedPage++;
    }

    protected int getPrintedPage() {
        return fPrintedPage;
    }
    
    protected boolean printedPageIsEven() {
        // Zero counts as even, so a fresh count is even.
        return ((fPrintedPage % 2) == 0) ? true : false;
    }

    protected void incrementProcessingPage() {
        fProcessingPage++;
    }
    
    protected int getProcessingPage() {
        return fProcessingPage;
    }
    
    protected void setDuplexMode(int duplexMode) {
        fDuplexMode = duplexMode; 
    }
    
    protected int getDuplexMode() {
        return fDuplexMode;
    }
    
    protected void setPaperEjected(boolean b) {
        fPaperEjected = b;
    }

    protected boolean isPaperEjected() {
        return fPaperEjected;
    }
    
    /**
     * <code>FormeRequestInterface</code>インスタンスを呼び出し元から受け取る。
     * @param fri 設定するオブジェクト
     */
    public void setFormeRequestInterface(Object fri) {
        this.fri = fri;
    }
    
    /**
     * {@link #setFormeRequestInterface(Object)}で設定されたオブジェクトを返す。
     * @return 設定されたオブジェクト。未設定なら<code>null</code>
     */
    public Object getFormeRequestInterface() {
        return fri;
    }
    
    /**
     * 指定された属性から文字列データを作成して描画する。
     */
    public void drawText(
            double posX,
            double posY,
            int hanKind,
            double zenFontSize,
            double hFontSize,
            double vFontSize,
            String zenFontName,
            String hanFontName,
            java.awt.Font zenFont,
            java.awt.Font hanFont,
            FontMetrics zenFontMetrics,
            FontMetrics hanFontMetrics,
            boolean fontEqualsHeightAndWidth,
            boolean proportional,
            double pitch,
            int pitchType,
            double pitchBase,
            boolean bold,
            boolean italic,
            boolean outLine,
            double linePitch,
            boolean shadow,
            int direction,
            double roll,
            String rubyMRL,
            String string,
            java.awt.Color color,
            double lMargin,
            double rMargin){
        // Builds a one-off text item on the extended form: coordinates are truncated to integers,
        // and the point size is size*10 truncated, so 10.5 gives 105. It is then drawn through
        // drawText(TextDataAccess).
        TextData textData = new TextData(fForm1, true);
        textData.pos.nX = (int)posX;
        textData.pos.nY = (int)posY;
        textData.Base.strImage = string;
        textData.Base.Attr.nBold = FormInfo.evalBooleanToByte(bold);
        textData.Base.Attr.nItalic = FormInfo.evalBooleanToByte(italic);
        textData.Base.Attr.nOutline = FormInfo.evalBooleanToByte(outLine);
        textData.Base.Attr.nShadow = FormInfo.evalBooleanToByte(shadow);
        textData.Base.Attr.nPoint = (int)(zenFontSize * 10d);
        textData.Base.Attr.nDir = (byte)direction;
        textData.Base.Attr.nRoll = (byte)(int)(roll / 90 * 90);
        textData.Base.Attr.nHanKind = (byte)hanKind;
        textData.Base.Attr.nKind = 0;
        textData.Base.Attr.nHSizeU = 1;
        textData.Base.Attr.nHSizeD = 1;
        textData.Base.Attr.nWSizeU = 1;
        textData.Base.Attr.nWSizeD = 1;
        
        MainFormAccess mform = this.fForm.getMainForm();
        int printCount = mform.getPrintCnt();
        
        // One color entry is made per print count. Color forms map the color to the nearest
        // palette index, and monochrome forms use 0.
        textData.Base.Attr.nColor = new byte[printCount];
        if(this.fForm.isColor()){
            
            for(int i=0; i<printCount; i++){
                textData.Base.Attr.nColor[i] = (byte)this.getColorNo(color);
            }
        }else{
            for(int i=0; i<printCount; i++){
                textData.Base.Attr.nColor[i] = 0;
            }
        }
        // Pitch type 0 makes drawText skip the fixed-pitch path.
        textData.Base.Attr.nPitchType = 0;
        this.drawText(textData);
    }
    
    /**
     * 指定された矩形を塗りつぶしたボックスを描画する。
     * @param x1 X座標
     * @param y1 Y座標
     * @param x2 X座標
     * @param y2 Y座標
     * @param color 塗りつぶし色
     */
    public void drawBox(double x1, double y1, double x2, double y2,
            java.awt.Color color){
        BoxData boxData = new BoxData(this.fForm1, true);
        // The corners are normalized so Start holds the minimum; for example x1=50 and x2=10 give
        // Start 10 and End 50. The box is filled without outline or corners.
        boxData.Start.nX = (int)(x1 < x2 ? x1 : x2);
        boxData.Start.nY = (int)(y1 < y2 ? y1 : y2);
        boxData.End.nX = (int)(x1 < x2 ? x2 : x1);
        boxData.End.nY = (int)(y1 < y2 ? y2 : y1);
        boxData.Base.Attr.fCorner = 0;
        boxData.Base.Attr.fOutline = 0;
        boxData.Base.Attr.nCornerKind = 0;
        
        MainFormAccess mform = this.fForm.getMainForm();
        int printCount = mform.getPrintCnt();
        boxData.Base.Attr.nPaintColor = new byte[printCount];
        if(this.fForm.isColor()){
            boxData.Base.Attr.nPaint = 17;
            boxData.Base.Attr.nGrayLevel = 0;
            for(int i=0; i<printCount; i++){
                boxData.Base.Attr.nPaintColor[i] = (byte)this.getColorNo(color);
            }
        }else{
            boxData.Base.Attr.nPaint = 0;
            boxData.Base.Attr.nGrayLevel = 0;
            for(int i=0; i<printCount; i++){
                boxData.Base.Attr.nPaintColor[i] = 0;
            }
        }
        this.drawBox(boxData);
    }

    private int getColorNo(java.awt.Color color){
        // Returns the palette index with the smallest squared RGB distance, the first one on ties,
        // or -1 for an empty palette. The starting bound 260100 exceeds the largest possible
        // distance, 195075, so a non-empty palette always yields an index.
        int minDif = 255*255*4;
        int tagetIndex = -1;
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        for(int i=0; i<this.fForm1.PaletteRGBs.length; i++){
            int r2 = this.fForm1.PaletteRGBs[i].getRed();
            int g2 = this.fForm1.PaletteRGBs[i].getGreen();
            int b2 = this.fForm1.PaletteRGBs[i].getBlue();
            int r3 = (r - r2)*(r - r2);
            int g3 = (g - g2)*(g - g2);
            int b3 = (b - b2)*(b - b2);
            int d = r3 + g3 + b3;
            if(d < minDif){
                minDif = d;
                tagetIndex = i;
            }
        }
        return tagetIndex;
    }    
    
    public static int getRepeatOffset(int nRpPitch, int AmariFactor, int i) {
        // The remainder is in hundredths and uses integer division; for example, pitch 120,
        // remainder 50 and i 3 give 360 + 150/100 = 361.
        return (nRpPitch * i + AmariFactor * i / 100);
    }

    protected int duplexControlMethod() {
        // The base driver reports FORMCHANGE control; subclasses override this to change how
        // pageOut and ejectPaper count sides.
        return DUPLEX_CONTROL_BY_FORMCHANGE;
    }
    
    public void updateDuplexStatus() {
        // The held-paper state is recomputed here only under PRINTER_LEAD control.
        if (duplexControlMethod() == DUPLEX_CONTROL_BY_PRINTER_LEAD) {
            refreshDuplexStatus();
        }
    }
}
