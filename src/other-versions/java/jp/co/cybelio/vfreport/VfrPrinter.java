/*
 * Turns a stream of comout strings into printed report pages: strings framed as "/{NAME params}/"
 * are commands, and anything else is data for the selected field. The constructor loads printer
 * properties and creates a print driver by reflection and a spooler. comout dispatches commands
 * through a name-to-index table, and EOFD or a form feed runs batchOutput, which wraps pageOut in
 * report-writer steps. pageOut opens the spool document and driver job before the first page, and
 * ENDDOC or quitPrinter closes them. Banners, stack printing and lite mode swap form, form0,
 * driver or spooler and restore them in finally blocks, while errors collect in the global return
 * code.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;

import sun.io.CharToByteConverter;

/**
 * VfrPrinter は、ユーザソフトとやり取りするためのPrinterクラスです。
 * 
 * This class (<code>VfrPrinter</code>) is a printer class used when a user software interacts with SVF.
 */
public class VfrPrinter {
    public static final String cvsid = "$Revision: 5.27 $";
    /**
     * Print modes kept in printMode. STACK_PRINT records pages into the form's stack instead of
     * printing them, and TEST_PRINT wraps pageOut in the report writer's test setup. For both,
     * batchOutput returns right after batchOutput1 without the normal post-page cleanup.
     */
    private static final int NORMAL_PRINT = 0;
    private static final int TEST_PRINT = 1;
    private static final int STACK_PRINT = 2;

    /**
     * Lite mode values. checkLiteSpecMode turns MODE_AUTO into MODE_DEFAULT or MODE_LITE, so the
     * resolved liteMode field only holds -1 (not yet decided), MODE_DEFAULT or MODE_LITE, while
     * liteModeAPI and liteModeProps hold the raw requests.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_LITE = 1; // simple precision print mode(fast mode)
    private static final int MODE_AUTO = 2;

    /**
     * Pattern file modes for lite printing, read from FastMode.PatternFileMode. getPatternFile
     * builds into a new temporary file under PATTERN_FILE_TEMPORARY whenever no cached file
     * exists, builds the derived file only when it is missing under PATTERN_FILE_OPEN_ALWAYS, and
     * never builds under PATTERN_FILE_OPEN_EXISTING. quitPrinter deletes pattern files only in the
     * temporary mode.
     */
    private static final int PATTERN_FILE_TEMPORARY = 0;
    private static final int PATTERN_FILE_OPEN_ALWAYS = 1;
    private static final int PATTERN_FILE_OPEN_EXISTING = 2;

    /**
     * Values of each bannerUse slot. BANNER_SPECIFIC_KEY comes only from Banner.KeyBreak.Condition
     * and limits key-break banners to key fields whose nBanner is set, or to doRDBanner for breaks
     * signalled during the job.
     */
    private static final int BANNER_NONE = 0;
    private static final int BANNER_DEFAULT = 1;
    private static final int BANNER_SPECIFIC_KEY = 2;
    /**
     * Bit of the Rd.Compatible setting. When it is set for an RD caller, EOFD does not report -35
     * for a report that printed nothing.
     */
    private static final int RD_IGNORE_NOT_PRINTED = 1;

    /**
     * vr32main supplies the dynamic-attribute switch, receives the current form0 after each READ,
     * reloads forms for FMID, and for RD callers deletes temporary attribute files after each
     * pageOut.
     */
    private VR32MAIN vr32main;
    private VfrPrintDriver driver;
    private VfrSpooler spooler;
    private GlobalVariable global;
    private String printerLanguage;
    private String printerName;
    private FileProperties printerProperties;
    /**
     * form0 is the raw form data and form wraps it for page setup. Both are replaced together on
     * READ, set to null when READ fails, and swapped out and back by bannerOut.
     */
    private FormInfo form0;
    private FormInfoWrapper form;
    private ReportWriter rw;
    /**
     * Gate for forwarding commands to the driver in comout. setupPrintDriver sets it even when
     * driver initialization failed, and quitPrinter clears it.
     */
    private boolean driverInitialized = false;
    /**
     * documentStarted is set by startDocument the first time pageOut prints a page and cleared in
     * endDocument's finally block, so a document opens only when at least one page reaches the
     * driver.
     */
    private boolean documentStarted = false;
    private boolean documentAborted = false;
    /**
     * atLeast1Page is set at every EOFD. getAttribute uses it to create the spool file on request
     * once output may exist.
     */
    private boolean atLeast1Page = false;
    private boolean jobStarted = false;
    /**
     * formRead is true while a newly loaded form has not yet been sent to the driver. pageOut
     * sends it with onReadFormFile and clears it. bannerOut, resetDriver and getPatternFile set it
     * so the current form is sent again to whichever driver prints next.
     */
    private boolean formRead = false;
    private boolean saveSpool = false;
    private int printMode = NORMAL_PRINT;
    /**
     * nNullOutput is set by the configured null-output command. While it is nonzero, field data
     * does not count as data, EOFD prints nothing and clears record properties, and form-break
     * commands are ignored.
     */
    private int nNullOutput = 0;
    private FileProperties documentInfo = null;
    /**
     * Banner slots: index 0 is start, 1 is end and 2 is key break. bannerOut's type 3 (first key
     * break) also uses slot 2.
     */
    private int[] bannerUse = new int[]{BANNER_NONE,BANNER_NONE,BANNER_NONE};
    private String[] bannerForm = new String[]{null,null,null};
    private String bannerTimestampFormat = null;
    private int bannerKeyBreakMode = 0;
    private boolean bannerOutPerCopy = false;
    private boolean formBreak = false;
    /**
     * formBreakInfo collects one String[3] per form-break command of the current report, with the
     * key name at index 0 and the key value at index 2. After the page it moves to
     * prevFormBreakInfo, which the deferred key-break banner prints before the next report.
     */
    private ArrayList formBreakInfo = null;
    private HashMap<String, String> formBreakMaskInfo = null;
    private ArrayList prevFormBreakInfo = null;
    private boolean startBannerOut = false;
    private boolean endBannerOut = false;
    private boolean firstKeyBreakBannerOut = false;
    /**
     * doBannerOut defers the key-break banner: batchOutput sets it after a form break, and
     * batchOutput1 prints the banner before the next report's pages.
     */
    private boolean doBannerOut = false;
    /**
     * keyFields maps upper-cased field names to fields whose nFlag2 is positive. It is rebuilt by
     * setupKeyFields on MODE and read for banner and form-break decisions.
     */
    private Hashtable keyFields = null;
    private boolean firstFormRead = false;
    private boolean fPrinted = false;
    private boolean fConfirmSetSubForm = false;
    private String fFormEncoding = null;
    private String fTotalPageCommand = null;
    private boolean addFormTakeOver = true;
    private String jobID = null;
    private String userName = null;
    private String computerName = null;
    /**
     * PJLCommands keeps PJL command strings in insertion order without duplicates.
     */
    private ArrayList PJLCommands = null;
    private ArrayList securityPrintParams = null;
    private boolean localeCheck = true;
    /**
     * localeCheck2 is cleared once setupPrintDriver has compared locales, so EOFD compares them
     * only when that earlier check did not run, for example when a job was continued.
     */
    private boolean localeCheck2 = true;
    private boolean doTestPrint = false;
    /**
     * patternBuilding is true while getPatternFile calls quitPrinter on its private driver, which
     * keeps quitPrinter from closing the report writer shared with the main job.
     */
    private boolean patternBuilding = false;

    /**
     * 呼出し元がRDであるかどうかを表わします。
     * RDの場合は true、その他の場合は false となります。
     * 
     * <code>fromRD</code> indicates whether the caller is RD.
     * The value is <code>true</code> in case of RD; otherwise, it is <code>false</code>.
     */
    public boolean fromRD = false;

    /**
     * Bit flags from Rd.Compatible, tested with isRdCompatible.
     */
    private int rdCompatible = 0;
    private boolean doFFEject = false;
    private boolean doRDBanner = false;
    private boolean fFormIDRead = false;
    private int liteModeProps = MODE_DEFAULT;
    /**
     * liteModeAPI holds the value from the LITE command, with -1 meaning none was given, and takes
     * precedence over the form and the properties in checkLiteSpecMode.
     */
    private int liteModeAPI = -1;
    private int liteMode = -1;
    /**
     * liteDriver is created once by batchOutputForLite and then stays the active driver. READ
     * switches back to it after loading each new form.
     */
    private VfrPrintDriver liteDriver = null;
    private int patternFileMode = PATTERN_FILE_TEMPORARY;
    private String patternFileDir = null;
    private String patternFileName = null;
    /**
     * patternFiles caches a form file path to its pattern file path for getPatternFile, and
     * quitPrinter deletes the listed files in temporary mode.
     */
    private Hashtable patternFiles = null;
    /**
     * attrFileNamesForRd maps names given by XATF to temporary attribute file names. XATN uses it
     * to rewrite file attributes for RD callers, and pageOut clears it after each report.
     */
    private Hashtable attrFileNamesForRd = null;
    private DetailPageMap detailOfPageMap = null;
    private XmlAttributeManager attrManager = null;
    private boolean attrApplied = false;
    /**
     * jobPage is the running page number passed to setupPrintPage. pageOut restarts it at 1 for
     * the first page of each document.
     */
    private int jobPage = 0;
    private String strFontLocale;
    private boolean formChange = false;
    /**
     * fcresult keeps the result of the last FormCopyExecute, so batchOutput's cleanup can decide
     * whether to reset graphic form copies and record properties.
     */
    boolean fcresult = false;
    /**
     * complete is cleared by batchOutput1 and set again when batchOutput finishes. While it is
     * false, batchOutput skips batchOutput1, so preparation already done by XATN or by an
     * enclosing stack batch is not repeated.
     */
    boolean complete = true;

    /**
     * Switch indexes for the two command names read from the properties. They lie above every
     * table position, so they cannot collide with a built-in command.
     */
    private static final int COMOUT_IDX_TOTAL_PAGE = 100;
    private static final int COMOUT_IDX_FORM_BREAK2 = 101;
    /**
     * The position of each name is its case number in comout's switch, for example READ 0, EOFD 8,
     * HYPL 67 and DTNO 73. Inserting or reordering names changes which case runs. Names with no
     * case, such as JUMP or SVAL, only reach the driver.
     */
    private static final String[] comoutCommands = {
        "READ", "MODE", "TEST", "ADJT", "SLSP",
        "PAPR", "MINI", "FDID", "EOFD", "RPID",
        "COPY", "ADJM", "JUMP", "POVF", "EJCT",
        "ATTR", "ATTN", "ABORT", "ADJ2", "ADM2",
        "TRAY", "DUPL", "OBIN", "STAP", "SORT",
        "PNCH", "SEQC", "SUBF", "RECS", "SUBX",
        "RECX", "CHKS", "SPMD", "SPLM", "SPF2",
        "SDN2", "ENDDOC", "FOUT", "STKM", "STKP",
        "STKD", "FAXP", "EXCL", "SSHT", "SDAT",
        "CGRP", "SFN2", "ADJ3", "ADM3", "SVAL",
        "SRNG", "PATH", "FENC", "LITE", "GMNG",
        "ADFF", "JBID", "SPJL", "CMPN", "USRN",
        "EOCP", "XATN", "XGLV", "CTDT", "XRNO",
        "TES2", "FBRO", "HYPL", "LWSP", "SECP",
        "XATF", "FMID", "REDU", "DTNO",
    };
    /**
     * The map is static and shared, so a command name added by one constructor stays registered
     * for every later instance.
     */
    private static final HashMap commands = createComoutCommands();

    /**
     * curField and curRpIdx select where the next data string goes. FDID or setFieldData sets the
     * field, and RPID sets the 1-based repeat number, with -1 meaning none. initFieldVariable
     * clears both after each report.
     */
    private FieldData curField = null;
    private int curRpIdx = -1;
    /**
     * existsData marks that the current report received field data outside null output, and
     * existsField marks that the last selected field name was found. EOFD and form feeds print
     * only when existsData or forceOutput is set.
     */
    private boolean existsData = false;
    private boolean existsField = false;
    /**
     * prevForm is the form before the latest READ; MODE 7 needs it to take over copies and added
     * forms, and MODE clears it. prevFormForRejectPaper is the form whose paper pageOut ejects
     * before sending the next form.
     */
    private FormInfoWrapper prevForm = null;
    private FormInfoWrapper prevFormForRejectPaper = null;
    private boolean forceOutput = false;
    /**
     * device remembers output settings given by command (tray, duplex, bin, staple, sort, punch
     * and reduce), so READ can apply them again to each newly loaded form.
     */
    private DeviceInfo device = new DeviceInfo();
    /**
     * prevFormName and prevFormID hold the last FMID form, so a repeated ID is skipped and a new
     * ID naming the same form reloads it.
     */
    private String prevFormName = "";
    private int prevFormID = 0;
    /**
     * ejectPaperMode comes from the printer's EjectPaperMode. A nonzero value makes READ and
     * bannerOut remember the outgoing form so its paper is ejected before the next form. The value
     * 2 also enables FMID and lets a linked form with an equal duplex mode skip that eject.
     */
    private int ejectPaperMode = 0;

    /**
     * 指定したプリンタで VfrPrinter を生成します。
     * プリンタ言語にはロケール名を使用します。
     * 
     * Creates a <code>VfrPrinter</code> for the given printer, using the locale name as printer language.
     */
    public VfrPrinter(String printerName,GlobalVariable global, boolean fJobContinue, VR32MAIN vr32main) throws Exception {
        // Passes null properties, so setupPrintDriver looks the printer up by name. The printer
        // language is the global locale's string form, for example "ja_JP".
        this(global.locale.toString(),printerName,null,global,fJobContinue,vr32main);
    }

    /**
     * プリンタ言語とプリンタ名を指定して VfrPrinter を生成します。
     * 
     * Creates a <code>VfrPrinter</code> for the given printer language and printer name.
     */
    public VfrPrinter(String printerLanguage, String printerName,GlobalVariable global, boolean fJobContinue, VR32MAIN vr32main) throws Exception {
        // Delegates with null properties, so the printer's settings are resolved from printerName.
        this(printerLanguage,printerName,null,global,fJobContinue,vr32main);
    }

    /**
     * VfrPrinter を生成します。
     * printerProperties が null の場合は、プリンタ名から設定を読み込みます。
     * 
     * Creates a <code>VfrPrinter</code>.
     * If printerProperties is null, the settings are loaded by the printer name.
     */
    public VfrPrinter(String printerLanguage, String printerName, FileProperties printerProperties,GlobalVariable global,boolean fJobContinue,VR32MAIN vr32main) throws Exception {
        this.global = global;
        this.vr32main = vr32main;
        // SaveSpoolData in the Debug section makes endDocument send each finished spool file to
        // the debug log when debug mode 11 is on.
        saveSpool = global.props.getProperty("Debug","SaveSpoolData",false);
        fConfirmSetSubForm = global.props.getProperty("ReportWriter.ConfirmSetSubForm",false);
        fFormIDRead = global.props.getProperty("Rd.ReadFormId",false);
        // The gray scale factor is written into the shared global state, with a default of 1.
        global.grayScaleMultiplyer=global.props.getProperty("NewForm","GrayScaleMultiplyer",1);
        // The configured form-break command name is registered under COMOUT_IDX_FORM_BREAK2.
        // Without a {0} placeholder the "/{" and "}/" frame is cut off, so "/{BRK}/" registers
        // "BRK". With a placeholder, the string formatted by MessageFormat with no arguments is
        // reduced to its first parseComout2 token.
        String frmBreakCmd2 = global.props.getProperty("ReportWriter.FormBreakCommand2","");
        if (frmBreakCmd2.length() > 0) {
            if (frmBreakCmd2.indexOf("{0}") < 0) {
                frmBreakCmd2 = frmBreakCmd2.substring(frmBreakCmd2.startsWith("/{")?2:0,frmBreakCmd2.endsWith("}/")?frmBreakCmd2.length()-2:frmBreakCmd2.length());
            } else {
                frmBreakCmd2 = parseComout2(MessageFormat.format(frmBreakCmd2,new Object[0]))[0];
            }
            if (frmBreakCmd2.length() > 0) {
                commands.put(frmBreakCmd2,new Integer(COMOUT_IDX_FORM_BREAK2));
            }
        }
        // The null-output command always goes through MessageFormat with no arguments and is
        // reduced to its first parseComout2 token. That token is registered under
        // COMOUT_IDX_TOTAL_PAGE and kept for getNullOutput.
        fTotalPageCommand = global.props.getProperty("ReportWriter.NullOutputCommand","");
        if (fTotalPageCommand.length() > 0) {
            fTotalPageCommand = MessageFormat.format(fTotalPageCommand,new Object[0]);
            fTotalPageCommand = parseComout2(fTotalPageCommand)[0];
            if (fTotalPageCommand.length() > 0) {
                commands.put(fTotalPageCommand,new Integer(COMOUT_IDX_TOTAL_PAGE));
            }
        }

        // Whether forms added to a form are taken over by the following linked form (mode 7).
        addFormTakeOver = global.props.getProperty("AddForm","TakeOverIfLinkForm",true);

        // Whether to check that the locale of the main config file and the locale of the printer
        // config file match.
        localeCheck = global.props.getProperty("Printer","LocaleCheck",true);

        // True when called from the RD spool player.
        fromRD = vr32main instanceof RdSpoolPlayer;
        // Compatibility flags used when called from RD.
        rdCompatible = global.props.getProperty("Rd","Compatible",0);

        // Initialization of ReportWriter
        rw=new ReportWriter2(global,this);

        // Locale used to search fonts
        strFontLocale=global.props.getProperty("Font","SearchLocale","en");
        fPrinted=false;

        // Initialization of PrintDriver
        try {
            // A driver setup failure is reported as -32, logged and rethrown, so the constructor
            // returns no instance.
            setupPrintDriver(printerLanguage,printerName,printerProperties,null,fJobContinue);
        } catch (Exception e) {
            setGlobalReturnCode(-32,true);
            warningPrint(e);
            throw e;
        }
        // The consistency check sets -9 without forcing, so an earlier nonzero code from setup
        // stays.
        if (!ProductInfo.checkConsistency(1)) {
            setGlobalReturnCode(-9,false);
        }
    }

    /**
     * Resolves printer properties when none are given, creates the driver named by PDLalias or PDL
     * and, if none is passed, a spooler. It then initializes the driver and rereads banner and
     * lite settings. The constructor calls it with a null spooler, resetDriver passes the existing
     * spooler after a document ends, and getPatternFile calls it for a private driver and spooler.
     */
    private void setupPrintDriver(String printerLanguage, String printerName, FileProperties printerProperties,VfrSpooler spooler,boolean fJobContinue) throws Exception {
        // Forcing 0 clears any earlier error, so the return code afterwards reflects this setup
        // only.
        setGlobalReturnCode(0,true);
        if (printerProperties == null) {
            // An empty printer name falls back to the defaultprinter entry of the printers list;
            // with no such entry, setup fails.
            if (printerName.length() == 0) {
                printerName = global.printers.getProperty("defaultprinter","");
                if (printerName.length() == 0) {
                    throw new Exception("default printer not defined");
                }
            }
            // A name framed by percent signs names a properties file directly, instead of being
            // looked up in the printers list. For example, "%abc%" loads
            // "vfreport.abc.properties", located under the home directory with the global locale.
            if (printerName.length() > 1 && printerName.charAt(0) == '%'
                    && printerName.charAt(printerName.length()-1) == '%') {
                String propsAlias = printerName.substring(1,printerName.length()-1);
                String propsFile = "vfreport."+propsAlias+".properties";
                printerProperties = getFileProperties(new FileLocator(propsFile,global.home.getPath(),null,null,global.locale),Def.CHAR_ENCODING);
                if (isDebugMode(2)) {
                    debugPrint("Loaded {0}",2,new Object[]{printerProperties.toString()});
                }
                // The locale check is skipped when a job is continued. After it runs, localeCheck2
                // is cleared so EOFD does not compare again.
                if (localeCheck && !fJobContinue) {
                    if (!checkLocale(global.props,printerProperties)) {
                        throw new Exception("invalid locale: main=["+global.props+"]" + " printer=[" + printerProperties + "]");
                    }
                    localeCheck2 = false;
                }
            } else {
                // Otherwise the printer name maps to a properties file path relative to the home
                // directory; an unknown name fails setup.
                String file = global.printers.getProperty(printerName,"");
                if (file.length() == 0) {
                    throw new Exception("printer not found: " + printerName);
                }
                file = new File(global.home,file).getAbsolutePath();
                // The file is read twice. The first read uses ISO-8859-1 only to get the
                // "encoding" key, falling back to the main settings' encoding and then
                // Def.CHAR_ENCODING. The second read uses that encoding, so non-ASCII values
                // decode correctly.
                String encodingName = FileProperties.getInstance(file,"8859_1").getProperty("encoding", "");
                if (encodingName.length() == 0) {
                    encodingName = global.props.getProperty("encoding", Def.CHAR_ENCODING);
                }
                printerProperties = FileProperties.getInstance(file,CharToByteConverter.getConverter(encodingName).getCharacterEncoding());
                if (isDebugMode(2)) {
                    debugPrint("Loaded {0}",2,new Object[]{printerProperties.toString()});
                }
                // Checks that the default properties named by "Source" exist.
                String defaultPropertiesName = printerProperties.getProperty("Source","");
                String defaultPropertiesPath = new File(global.home,defaultPropertiesName).getAbsolutePath();
                Locale l = getPropertiesLocale(defaultPropertiesPath);
                if (l == null) {
                    Locale l2 = getPropertiesLocale(file);
                    try {
                        FileLocator.findResource(defaultPropertiesName,global.home.getPath(),null,null,l2);
                    } catch (FileNotFoundException e) {
                        throw new Exception("default properties not found");
                    }
                } else {
                    File defaultPropertiesFile = new File(defaultPropertiesPath);
                    if (!defaultPropertiesFile.exists() || !defaultPropertiesFile.isFile()) {
                        throw new Exception("default properties not found");
                    }
                }

                if (localeCheck && !fJobContinue) {
                    if (!checkLocale(global.props,printerProperties)) {
                        throw new Exception("invalid locale: main=["+global.props+"]" + " printer=[" + printerProperties + "]");
                    }
                    localeCheck2 = false;
                }

                // At debug level 3 the printer settings are logged against the default properties.
                // An unreadable default file is logged and compared as empty.
                if (isDebugMode(3)) {
                    FileProperties defaultProps = null;
                    try {
                        FileLocator locator = null;
                        if (l == null) {
                            Locale l2 = getPropertiesLocale(file);
                            locator = new FileLocator(defaultPropertiesName,global.home.getPath(),null,null,l2);
                        } else {
                            locator = new FileLocator(defaultPropertiesPath);
                        }
                        defaultProps = getFileProperties(locator,global.props.getProperty("encoding", Def.CHAR_ENCODING));
                    } catch (IOException e) {
                        defaultProps = new FileProperties();
                        debugPrint("["+defaultPropertiesName+"] can't read",3);
                        debugPrint(e,3);
                    }
                    debugPrint("<Printer settings>",3);
                    debugPrint(printerProperties,defaultProps,3);
                }
            }
            // Debug mode 11 sends the printer settings to the debug log.
            if (isDebugMode(11)) {
                global.debug.sendFile(printerProperties.toString(),false,0);
            }
        }
        this.printerLanguage = printerLanguage;
        this.printerName = printerName;
        this.printerProperties = printerProperties;

        // PDLalias takes precedence over PDL.
        String propertiesPDL = printerProperties.getProperty("PDLalias", "");
        if (propertiesPDL.length() == 0) {
            propertiesPDL = printerProperties.getProperty("PDL", "");
        }
        String driverName = "jp.co.cybelio.vfreport." + propertiesPDL;
        try {
            driver = (VfrPrintDriver)Class.forName(driverName).newInstance();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        // A new spooler is created only when none is passed, so resetDriver keeps the existing
        // spooler and its output settings across documents. The document name is reset to the
        // DocumentName default on every call, so a name from SDN2 lasts until the next ENDDOC.
        if (spooler == null) {
            spooler = new VfrSpooler(printerName,printerProperties);
        }
        spooler.setDocName(global.props.getProperty("Default","DocumentName","Super Visual Formade Print"));
        if (printerLanguage != null) {
            int idx = 0;
            int cnt = 0;
            // Counts the colons in the printer language. Two or more, as in "a:b:c", mark a PA
            // printer, which fixes the spooler output at method 4.
            while ((idx = printerLanguage.indexOf(':',idx)) >= 0) {
                cnt++;
                idx++;
            }
            if (cnt >= 2) {// ':' を2つ以上含む場合はPAプリンタとして扱う
                spooler.setPAPrinter(printerLanguage);
                spooler.fixOutput(4);
            }
        }
        spooler.setOverwriteFile(printerProperties.getProperty("Spool.OverwriteFile",true));
        spooler.setCompressMode(global.props.getProperty("Spool.CompressMode",1));
        this.spooler = spooler;

        ejectPaperMode = printerProperties.getProperty("EjectPaperMode",0);
        // A driver initialization failure is recorded as -3 and logged, but setup continues and
        // driverInitialized is still set, so comout keeps forwarding commands.
        try {
            driver.initialize(this,spooler,printerProperties,fJobContinue,global.debug);
            driver.setUseDynamicAttribute(useDynamicAttribute());
            driver.setFontLocale(strFontLocale);
        } catch (Exception e) {
            setGlobalReturnCode(-3,true);
            warningPrint(e);
        }
        driverInitialized = true;

        // Banner and lite settings are reread from the current printerProperties, and the page and
        // null-output state is reset for the new driver.
        setupBanner();
        setupLiteMode();
        atLeast1Page = false;
        nNullOutput = 0;
    }

    /**
     * Tests one bit of Rd.Compatible. For example, RD_IGNORE_NOT_PRINTED (1) is set whenever the
     * value is odd.
     */
    private boolean isRdCompatible(int compatibleFlag) {
        return (rdCompatible & compatibleFlag) != 0;
    }

    /**
     * 動的書式属性を利用するかどうかを返します。
     * 
     * Returns whether or not to use a dynamic format property.
     */
    public boolean useDynamicAttribute() {
        // Delegates to vr32main; READ, MODE and setupPrintDriver consult it.
        return vr32main.useDynamicAttribute();
    }

    /**
     * 帳票フォーマットが XML フォーマットであるかどうかを取得します。
     * 
     * Acquires whether or not the report format is the XML format.
     */
    public boolean useXmlForm() {
        // XML forms are loaded as ExtendedFormInfo subclasses, so this is true after a READ of an
        // XML form.
        return form0 instanceof ExtendedFormInfo;
    }

    /**
     * Takes the text after the last '.' as a locale unless it is "properties".
     * "main.properties.ja_JP" gives language "ja" and country "JP", while "x.properties" or a name
     * with no '.' gives null. Parts are split on '_' or '-' and padded with empty strings to
     * three.
     */
    private static Locale getPropertiesLocale(String file) {
        Locale l = null;
        int p = file.lastIndexOf('.');
        String countryLanguage = p >= 0 ? file.substring(p + 1) : null;
        if (countryLanguage != null && !countryLanguage.equals("properties")) {
            ArrayList buff = new ArrayList();
            StringTokenizer st = new StringTokenizer(countryLanguage,"_-");
            while (st.hasMoreTokens()) {
                buff.add(st.nextToken());
            }
            while (buff.size() < 3) {
                buff.add("");
            }
            l = new Locale(buff.get(0).toString(),buff.get(1).toString(),buff.get(2).toString());
        }
        return l;
    }

    // 両方に国が設定されている場合はロケール全体を比較し、
    // そうでなければ両方に設定されている言語だけを比較する。
    // Compares the whole locales when both have a country,
    // otherwise compares the languages if both are set.
    private boolean checkLocale(FileProperties main,FileProperties progspec) {
        // Both locales come from the FileProperties' string forms, parsed as file names by
        // getPropertiesLocale. For example, "a.properties.ja_JP" against "b.properties.ja" lacks
        // one country, so only languages "ja" and "ja" are compared and the check passes. It fails
        // only when both sides give a value and the values differ.
        boolean result = true;
        Locale mainLocale = getPropertiesLocale(main.toString());
        Locale progLocale = getPropertiesLocale(progspec.toString());
        String mainValue = mainLocale != null ? mainLocale.getCountry() : "";
        String progValue = progLocale != null ? progLocale.getCountry() : "";
        if (mainValue.length() > 0 && progValue.length() > 0) {
            if (!mainLocale.toString().equals(progLocale.toString())) {
                result = false;
            }
        } else {
            mainValue = mainLocale != null ? mainLocale.getLanguage() : "";
            progValue = progLocale != null ? progLocale.getLanguage() : "";
            if (mainValue.length() > 0 && progValue.length() > 0) {
                if (!mainValue.equals(progValue)) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same two-pass read as for printer files: ISO-8859-1 to find the "encoding" key,
     * defaulting to defaultEncoding, then the file again in that encoding.
     */
    private static FileProperties getFileProperties(FileLocator file,String defaultEncoding) throws IOException {
        return FileProperties.getInstance(file,CharToByteConverter.getConverter(FileProperties.getInstance(file,"8859_1").getProperty("encoding",defaultEncoding)).getCharacterEncoding());
    }

    /**
     * 出力時に用いるバナー情報を取得します。
     * 
     * Acquires the banner information used at output.
     */
    public void setupBanner() {
        // A start or end banner also needs a nonempty form name before isBannerOut allows it.
        boolean fBanner = printerProperties.getProperty("Banner.Start.Use",false);
        bannerUse[0] = fBanner ? BANNER_DEFAULT : BANNER_NONE;
        bannerForm[0] = printerProperties.getProperty("Banner.Start.Form","");
        fBanner = printerProperties.getProperty("Banner.End.Use",false);
        bannerUse[1] = fBanner ? BANNER_DEFAULT : BANNER_NONE;
        bannerForm[1] = printerProperties.getProperty("Banner.End.Form","");
        fBanner = printerProperties.getProperty("Banner.KeyBreak.Use",false);
        bannerUse[2] = fBanner ? BANNER_DEFAULT : BANNER_NONE;
        // When key-break banners are enabled, Banner.KeyBreak.Condition replaces BANNER_DEFAULT
        // and may select BANNER_SPECIFIC_KEY.
        if (fBanner) {
            bannerUse[2] = printerProperties.getProperty("Banner.KeyBreak.Condition",BANNER_DEFAULT);
        }
        bannerForm[2] = printerProperties.getProperty("Banner.KeyBreak.Form","");
        // The timestamp format is a SimpleDateFormat pattern for the banner's RD timestamp fields.
        // Banner.KeyBreak.Mode 0 prints all keys on one banner page and any other value prints one
        // page per key. OutputPerCopy makes EOCP print the end banner for each copy.
        bannerTimestampFormat = printerProperties.getProperty("Banner.TimestampFormat","yyyy/MM/dd HH:mm:ss");
        bannerKeyBreakMode = printerProperties.getProperty("Banner.KeyBreak.Mode",0);
        bannerOutPerCopy = printerProperties.getProperty("Banner.OutputPerCopy",false);
    }

    private void setupLiteMode() {
        // FastMode.Mode is only the fallback for checkLiteSpecMode, after the LITE command and the
        // form's own setting.
        liteModeProps = printerProperties.getProperty("FastMode.Mode",MODE_DEFAULT);
        patternFileMode = printerProperties.getProperty("FastMode.PatternFileMode",0);
        patternFileDir = printerProperties.getProperty("FastMode.PatternFileDir","");
    }

    /**
     * プリンタドライバの初期化が終了したかどうかを返します。
     *
     * Returns whether or not the initialization of the printer driver is finished.
     */
    public boolean isDriverInitialized() {
        return driverInitialized;
    }

    /**
     * Releases the report writer, driver and spooler and nulls them; no other method may be called
     * afterwards, because most use driver or spooler directly.
     */
    public void close() {
        if (rw != null) {
            rw.close();
            rw = null;
        }
        driver.close();
        driver = null;
        spooler.close();
        spooler = null;
        atLeast1Page = false;
    }

    /**
     * 文書情報を設定します。
     * 
     * @param documentInfo	文書情報
     * Sets up the documentary information.
     * @param documentInfo	documentary information
     */
    public void setDocumentInfo(FileProperties documentInfo) {
        this.documentInfo = documentInfo;
    }

    /**
     * フォームの情報を取得します。
     * 
     * Acquires the form information.
     */
    public FormInfo getFormInfo() {
        return form0;
    }

    /**
     * このオブジェクトでの帳票フォームのラッパークラスを取得します。
     * 
     * Acquires the wrapper class of the report form in this object.
     */
    public FormInfoWrapper getFormInfoWrapper() {
        return form;
    }

    /**
     * プリンタドライバを取得します。
     * 
     * Acquires the printer driver.
     */
    public VfrPrintDriver getPrintDriver() {
        return driver;
    }

    /**
     * ホーム・ディレクトリを取得します。
     * 
     * Acquires the home directory.
     */
    public File getHomeDirectory() {
        return global.home;
    }

    /**
     * デバッグ・オブジェクトを取得します。
     * 
     * Acquires the debugging object.
     */
    public Debug getDebug() {
        return global.debug;
    }

    /**
     * 設定情報を取得します。
     * 
     * Acquires the setting information.
     */
    public FileProperties getMainProperties() {
        return global.props;
    }

    /**
     * ロケール情報を取得します。
     * 
     * Acquires the locale information.
     */
    public Locale getLocale() {
        return global.locale;
    }

    /**
     * エンコード情報を取得します。
     * 
     * Acquires the encoding information.
     */
    public String getEncoding() {
        return global.encoding;
    }

    /**
     * 1-byteの文字割り振りを取得します。
     * 
     * Acquires the 1-byte character allocation.
     */
    public MonoByteCharacter getSingleByteCharacter() {
        return global.singleByteCharacter;
    }

    /**
     * 2-byte文字の割り振りを取得します。
     * 
     * Acquires the 2-byte character allocation.
     */
    public MultiByteCharacter getDoubleByteCharacter() {
        return global.doubleByteCharacter;
    }

    /**
     * Unicode 文字の割り振りを取得します。
     * 
     * Acquires an Unicode character allocation.
     */
    public UnicodeCharacter getUnicodeCharacter() {
        return global.unicodeCharacter;
    }

    /**
     * 与えられたファイル名に対応するパスを取得します。
     * 
     * Acquires the path that corresponds to the given file name.
     */
    public String getSearchPath(String s) {
        return global.path.getSearchPath(s);
    }

    private void setJobID(String jobID) {
        this.jobID = jobID;
    }
    /**
     * ジョブIDを取得します。
     * @return jobID
     * Acquires the JOB ID.
     */
    public String getJobID() {
        return jobID;
    }

    private void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * ユーザ名を取得します。
     * @return userName
     * 
     * Acquires a user name.
     */
    public String getUserName() {
        // Falls back to the JVM's user.name property when no USRN name was given.
        String s = this.userName;
        if (s == null || s.length() <= 0) {
            s = System.getProperty("user.name");
        }
        return s;
    }

    private void setComputerName(String computerName) {
        this.computerName = computerName;
    }
    /**
     * コンピュータ名を取得します。
     * 
     * @return computerName
     * 
     * Acquires a computer name.
     */
    public String getComputerName() {
        // Falls back to the local host name, or to an empty string when that cannot be resolved.
        String s = this.computerName;
        if (s == null || s.length() <= 0) {
            try {
                s = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                s = "";
            }
        }
        return s;
    }

    /**
     * PJLコマンドのセットをします。
     * @param strPJLCommand PJL command
     * Sets a PJL command.
     */
    public void setPJLCommand(String strPJLCommand) {
        // The list is created on first use, and a string already present is not added again.
        if (PJLCommands == null) {
            PJLCommands = new ArrayList();
        }
        if (!PJLCommands.contains(strPJLCommand)) {
            PJLCommands.add(strPJLCommand);
        }
    }
    /**
     * PJLコマンドの配列を取得します。
     * PJLコマンドが登録されていない場合は、長さ0の String 配列
     * @return pjlCommands
     * 
     * Acquires the array of the PJL command.
     * If a PJL command is not registered, it returns String Array of 0 length.
     */
    public String[] getPJLCommands() {
        // Returns a fresh array on each call, empty when nothing was added.
        String[] pjlCommands = null;
        if (PJLCommands != null) {
            pjlCommands = new String[PJLCommands.size()];
            PJLCommands.toArray(pjlCommands);
        }
        if (pjlCommands == null) pjlCommands = new String[0];
        return pjlCommands;
    }

    /**
     * <pre>
     * セキュリティ印刷情報を設定します。
     * 
     * 引数は以下の形式です。
     * "JobOwner=AAA","JobName=BBB"
     * </pre>
     * 
     * @param securityArgs	セキュリティ印刷情報
     * @return エラー番号
     */
    public int setSecurityPrintParameter(String[] securityArgs) {
        // Only JobOwner and JobName are accepted, with names compared case-insensitively. Any
        // other name, as in {"JobOwner=a","Color=1"}, returns -40 and drops every parameter of the
        // call. Entries are stored as given and split again by getSecurityPrintParameter, and each
        // call replaces the previous call's parameters.
        int ret = 0;
        securityPrintParams = new ArrayList();
        for (int i = 0;i < securityArgs.length; ++i) {
            String securityArg = securityArgs[i];
            String name;
            String value;
            int p = securityArg.indexOf('=');
            if (p >= 0) {
                name = securityArg.substring(0,p);
                value = securityArg.substring(p + 1);
            } else {
                name = securityArg;
                value = "";
            }
            if (name.equalsIgnoreCase("JobOwner")) {
                securityPrintParams.add(securityArg);
            } else if (name.equalsIgnoreCase("JobName")) {
                securityPrintParams.add(securityArg);
            } else {
                ret = -40;
                securityPrintParams = null;
                break;
            }
        }
        return ret;
    }

    /**
     * セキュリティ印刷情報を取得します。
     * @return 設定されたセキュリティ印刷情報
     */
    public Hashtable getSecurityPrintParameter() {
        // Returns null when no parameters were set. Keys keep the caller's case, and missing
        // entries get defaults: JobOwner from getUserName and JobName from the spooler's document
        // name. So {"jobowner=x"} yields both "jobowner" and a default "JobOwner".
        Hashtable ret = null;
        if (securityPrintParams != null) {
            ret = new Hashtable();
            for (int j = 0,loopEnd = securityPrintParams.size();j < loopEnd; ++j) {
                String securityArg = (String)securityPrintParams.get(j);
                String name;
                String value;
                int p = securityArg.indexOf('=');
                if (p >= 0) {
                    name = securityArg.substring(0,p);
                    value = securityArg.substring(p + 1);
                } else {
                    name = securityArg;
                    value = "";
                }
                ret.put(name,value);
            }
	        if (ret.get("JobOwner") == null) {
	            ret.put("JobOwner",getUserName());
	        }
	        if (ret.get("JobName") == null) {
	            ret.put("JobName",spooler.getDocName());
	        }
        }
        return ret;
    }

    /**
     * True while the null-output command has set a nonzero value.
     */
    public boolean isNullOutput() {
        return nNullOutput != 0;
    }

    /**
     * プリンタドライバの初期化（空のメソッド）です。
     * @return エラーステータス
     * This method initializes an printer driver (the method is empty).
     * @return Error status
     */
    public int initPrinter() {
        // Returns 0 without doing anything; the driver is set up by the constructor.
        return 0;
    }

    /**
     * プリンタドライバを終了します。
     * このメソッドは、以下の処理を行います。
     * <ul>
     * <li>現在処理中のページを印刷します。</li>
     * <li>印刷処理を終了し、ドライバを解放します。</li>
     * <li>一時パターンファイルを削除します。</li>
     * </ul>
     * @return エラーステータス
     * Terminates the printer driver.
     * This method operates the following process.
     * <ul>
     * <li>Prints pages under processing.</li>
     * <li>Ends printing and releases the driver.</li>
     * <li>Deletes temporary pattern files.</li>
     * </ul>
     * @return Error status
     */
    public int quitPrinter() {
        // 現在処理中の帳票を印刷
        // Prints a report which is processing.
        ejectFormCopy();
        // Pending form copies are flushed before endDocument, which flushes again and prints the
        // end banner. endDocument runs only if a page opened a document.
        if (documentStarted) {
        	endDocument();
        }
        if (driver != null) {
            if (spooler != null) {
            	// After the document ends, the spool file path is handed to the driver's
            	// sendFaxPress. Its result is stored without forcing, so an earlier error stays.
            	File spoolFile = spooler.getSpoolFile();
            	if (spoolFile != null) {
            		String file = spoolFile.getAbsolutePath();
            		setGlobalReturnCode(driver.sendFaxPress(file),false);
            	}
            }
            // 印刷処理を終了する
            // Terminates the printing process.
            driver.quitPrinter();
            // ドライバを解放する
            // Terminates (releases) the driver.
            driver.close();
            // プリンタドライバを未初期化状態にする
            // Changes the printer driver to the uninitialized state.
            driverInitialized = false;
            // The report writer is closed only outside pattern building, because getPatternFile
            // calls this method on a private driver while the main job still needs rw.
            if (rw != null && !patternBuilding) {
                rw.close();
                rw = null;
            }
        }
        // In lite mode, a job that never got a lite driver or a pattern file reports -36.
        if (isLiteMode()) {
            // パターンファイルもしくは高速ドライバが無い場合はエラー
            // Error in case the pattern file or the lite driver doesn't exist.
            if (liteDriver == null || patternFileName == null) {
                setGlobalReturnCode(-36,true);
            }
            // 一時パターンファイルを削除する
            // Deletes temporary pattern files.
            if (patternFiles != null) {
                // Only files built as temporary patterns are deleted; pattern files in the other
                // modes stay on disk.
                if (patternFileMode == PATTERN_FILE_TEMPORARY) {
                    Enumeration fileList = patternFiles.elements();
                    while (fileList.hasMoreElements()) {
                        String fileName = (String)fileList.nextElement();
                        File file = new File(fileName);
                        file.delete();
                    }
                }
                patternFiles.clear();
                patternFiles = null;
            }
        }

        // 動的属性を取り消す
        // Cancels dynamic attributes
        if (attrManager != null) {
            attrManager.cancelAttribute();
        }

        // ステータスを返す
        // Returns status.
        return getStatus();
    }

    /**
     * 文書終了後に出力ドライバを再セットアップします。
     * 
     * Sets up the output driver again after a document has ended.
     */
    private void resetDriver() {
        // Closes the old driver and lets setupPrintDriver build a fresh one on the same spooler.
        // Setting formRead makes the next pageOut send the current form to the new driver.
        driver.close();
        try {
            setupPrintDriver(printerLanguage,printerName,printerProperties,spooler,false);
        } catch (Exception e) {
            setGlobalReturnCode(-32,true);
            warningPrint(e);
        }
        formRead = true;
    }

    /**
     * スプールとドライバの文書を開始します。
     * 
     * Starts the spool document and the driver document.
     */
    private void startDocument() {
        // Starts the spooler document first, then the driver document with the current form and
        // lite flag. pageOut calls this lazily before the first page.
        spooler.startDoc();
        driver.startDocument(form,isLiteMode());
        documentStarted = true;
    }

    /**
     * このメソッドは、以下の処理を行います。
     *  <ul>
     *  <li>終了バナーを出力します。</li>
     *  <li>プリンタドライバのジョブと文書を終了します。</li>
     *  <li>スプールを終了します。</li>
     *  </ul>
     *
     */
    private void endDocument() {
        // endDoc records whether the spooler finished, so the spool file goes to the debug log
        // only after a successful end.
        boolean endDoc = false;
        try {
            ejectFormCopy();

            // 終了バナー出力
            // End banner print
            if (!endBannerOut && isBannerOut(1)) {
                ejectPaper();
                bannerOut(1);
            }
            // Banner and break state is reset so the next document starts with fresh start and
            // first key-break banners.
            startBannerOut = endBannerOut = firstKeyBreakBannerOut = false;
            formBreakInfo = prevFormBreakInfo = null;
            formBreakMaskInfo = null;
            doFFEject = doRDBanner = false;

            // The driver job that pageOut opened is ended before the driver document.
            if (jobStarted) {
                driver.endJob();
                jobStarted = false;
            }
            // 印刷処理を終了する
            // Terminate the print process
            driver.endDocument();
        } finally {
            // スプールで印刷処理を終了する
            // Terminate the print process in spool
            try {
                // This runs in finally, so the spool document ends even when the driver throws. An
                // interruption is reported as -104 and any other failure as -102.
                spooler.endDoc();
                endDoc = true;
            } catch (InterruptedException e) {
                setGlobalReturnCode(-104,true);
                warningPrint(e);
            } catch (Exception e) {
                setGlobalReturnCode(-102, true);
                warningPrint(e);
            }
            if (endDoc && isDebugMode(11)) {
                // Debugログへスプールファイルをセットする
                // Set spool file to debug log
                File file = spooler.getSpoolFile();
                if (file != null && file.exists()) {
	                if (saveSpool) {
	                    debugSendFile(spooler.getSpoolFile().getPath(),false,1);
	                }
                }
            }
            // These resets also run on failure, so the next printed page opens a new document.
            documentStarted = documentAborted = false;
            documentInfo = null;
            firstFormRead = false;
        }
    }

    /**
     * スプール文書をアボートします。
     * 
     * Aborts the spool document.
     */
    private void abortDocument() {
        // Aborts at the spooler only. documentAborted makes the next EOFD report -104, and
        // endDocument clears the flag.
        spooler.abortDoc();
        documentAborted = true;
    }

    /**
     * スプールモードの設定（処理なし）
     */
    private void setSpoolMode(int mode) {
    }

    /**
     * スプールメソッドを設定する。
     */
    private void setSpoolMethod(int method) {
        // The number from SPLM or getPatternFile becomes the spooler's output method unchanged.
        spooler.setOutput(method);
    }
    protected int getSpoolMethod() {
    	return spooler.getOutput();
    }

    private void setSpoolFileName(String file) {
        spooler.setSpoolFile(new File(file));
    }

    public int setSpoolStream(OutputStream os) {
        // Output method 5 is the one set here for stream output; pageOut checks for it to report
        // exceptions the spooler stored while writing.
        spooler.setSpoolStream(os);
        spooler.setOutput(5);
        return 0;
    }

    private void setDocumentName(String docName) {
        spooler.setDocName(docName);
    }

    private void setSearchPath(boolean active,String path) {
        String defLabel = "%DEFAULT%";
        int idx = path.indexOf(defLabel);
        if (idx >= 0) {
            // SearchPath.Path from the main settings is the replacement, so "a;%DEFAULT%" with
            // Path "b" becomes "a;b". SearchPath.ParseMS, true by default, is passed to the new
            // SearchPath.
            String defaultPath = global.props.getProperty("SearchPath","Path","");
            StringBuilder sb = new StringBuilder(path);
            sb.replace(idx,idx+defLabel.length(),defaultPath);
            path = sb.toString();
        }
        // The first "%DEFAULT%", wherever it stands in the path, is replaced by SearchPath.Path.
        global.path = new SearchPath(active,path,global.props.getProperty("SearchPath","ParseMS",true));
    }

    private void setPrintMode(int mode) {
        this.printMode = mode;
    }

    private int getPrintMode() {
        return printMode;
    }

    private void setLiteMode(int mode) {
        liteModeAPI = mode;
    }

    public boolean isLiteMode() {
        // True only after EOFD has resolved the mode to MODE_LITE. getPatternFile sets
        // MODE_DEFAULT while it builds a pattern and MODE_LITE afterwards.
        return liteMode == MODE_LITE;
    }

    private boolean isBannerOut(int num) {
        return isBannerOut(num,null);
    }

    /**
     * Types 0 and 1 need their use flag and a nonempty form name. Type 3, the first key-break
     * banner, also needs in specific-key mode a key field with the 0x08 bit of nFlag1 and a
     * nonzero nBanner. Type 2, a later key break, follows doRDBanner in that mode, which FBRO or a
     * key field in the form-break command sets.
     */
    private boolean isBannerOut(int num,ArrayList keyData) {
        boolean result = false;
        if (num == 0) {
            boolean flag = bannerUse[0] != BANNER_NONE;
            String form = bannerForm[0];
            result = flag && form != null && form.length()>0;
        } else if (num == 1) {
            boolean flag = bannerUse[1] != BANNER_NONE;
            String form = bannerForm[1];
            result = flag && form != null && form.length()>0;
        } else if (num == 3) {
            boolean flag = bannerUse[2] != BANNER_NONE;
            if (bannerUse[2] == BANNER_SPECIFIC_KEY) {
                flag = false;
                if (keyFields != null) {
                    Enumeration k = keyFields.keys();
                    while (k.hasMoreElements()) {
                        String name = (String)k.nextElement();
                        FieldData field = form.getFieldData(name);
                        if (field != null) {
                            boolean conv = (field.Base.nFlag1&0x08) != 0;
                            boolean fBanner = field.Base.nBanner != 0;
                            if (conv && fBanner) {
                                flag = true;
                                break;
                            }
                        }
                    }
                }
            }
            String form = bannerForm[2];
            result = flag && form != null && form.length()>0;
        } else if (num == 2) {
            boolean flag = bannerUse[2] != BANNER_NONE;
            if (bannerUse[2] == BANNER_SPECIFIC_KEY) flag = doRDBanner;
            String form = bannerForm[2];
            result = flag && form != null && form.length()>0;
        }
        return result;
    }

    /**
     * ページをバッチ処理により印刷します。
     * 
     * Prints pages by batch processing.
     */
    public void batchOutput() {
        // Uses the mode set by STKM, STKP or READ.
        batchOutput(getPrintMode());
    }

    /**
     * ページをバッチ処理により印刷します。
     * 
     * Prints pages by batch processing.
     */
    public void batchOutput(int printMode) {
        // バッチ出力を最後まで実行させるための制御を入れる
        // For executing batch output through the end, control is started.
        if (complete && !batchOutput1(printMode)) {
            if (form0.fReportWriter) rw.ResetSubFormInfoAndLineCoord(false);

            complete = true;

            return;
        }
        // Stack and test output were done inside batchOutput1, so no page output or cleanup
        // follows.
        if (printMode == STACK_PRINT || printMode == TEST_PRINT) {
            complete = true;
            return;
        }
        // The cleanup sits in finally, so it runs even when pageOut throws.
        try {
            pageOut();
        } finally {
            // Graphic form copies are reset only after a successful form copy. Record properties
            // are cleared when a form copy completed or when the form has no form copy.
            if (fcresult) rw.resetGraphicFormCopy();
            rw.PageOutAfterProcess();
            if (fcresult || form0.nFormCopyCnt == 0) rw.clearRecordProps();
            rw.DeAlloc4ReportWriter();
            driver.resetGraphicObjects();
            // Resetting the form copy index to 0 makes clearFieldBuffer clear the form's own
            // buffers again.
            form0.nFormCopyIdx = 0;
            rw.RestoreParts4FormCopy();
            if (form0.fReportWriter) rw.ResetSubFormInfoAndLineCoord(true);
            // A form break from the configured command is handled after the page. FFEject ejects
            // at once, while the key-break banner is deferred to batchOutput1 of the next report
            // and printed with this break's keys, kept in prevFormBreakInfo.
            if (formBreak) {
                formBreak = false;
                if (doFFEject) {
                    ejectPaper();
                    doFFEject = false;
                }
                if (isBannerOut(2,formBreakInfo)) {
                    // キーブレイクバナーは次の帳票の前に出力する
                    // The key break banner is output before the next report.
                    doBannerOut = true;
                }
                prevFormBreakInfo = formBreakInfo;
                formBreakInfo = null;
            }
            // formChange is set when pageOut sent a new form to the driver; the duplex status is
            // then updated once.
            if (formChange) {
                formChange = false;
                driver.updateDuplexStatus();
            }
        }
        complete = true;
    }

    /**
     * 
     * @param printMode 印刷モード
     * @return true 呼び出し元でページを出力する false 出力不要
     */
    private boolean batchOutput1(int printMode) {
        // バッチ出力を最後まで実行させるための制御を入れる
        // For executing batch output through the end, control is started.
        complete = false;

        // Returns false when nothing should be printed now. In stack mode complete is already
        // false, so the batchOutput(NORMAL_PRINT) that stackPage calls for the first stack page
        // skips batchOutput1 and prints at once. fPrinted keeps EOFD from reporting -35.
        if (printMode == STACK_PRINT) {
            // スタック出力
            // Stack output
            stackPage();
            fPrinted = true;
        } else if (printMode == TEST_PRINT) {
            // テスト印刷の準備
            // Test print preparations
            rw.TestPrintSetup4Report();
            // テスト印刷
            // Test print
            pageOut();
            // テスト印刷の後処理
            // Test print post-processing
            rw.RestoreTestPrintData();
        } else {
            // 帳票出力の前処理
            // Report output pre-processing
            rw.ReportOutputBeforeProcess();

            // No page is printed when the report writer cannot add the subform frame; batchOutput
            // then resets the subform info.
            if (!rw.AddSubFormFrame()) {
                return false;
            }
            // レコード情報の初期化
            // Initializing record information
            form0.nRecordIndex = 0;

            // フォームコピー
            // Form copy
            fcresult = rw.FormCopyExecute();
            // FormCopyExecute returns false while form copies are still being collected, so the
            // page waits. fPrinted is set to avoid -35, and any form break is handled here because
            // batchOutput's cleanup will not run. An FFEject first flushes pending copies, then
            // ejects.
            if (!fcresult) {
                fPrinted = true;
                if (formBreak) {
                    formBreak = false;
                    if (doFFEject) {
                        ejectFormCopy();
                        ejectPaper();
                        doFFEject = false;
                    }
                    if (isBannerOut(2,formBreakInfo)) {
                        ejectFormCopy();
                        doBannerOut = true;
                    }
                    prevFormBreakInfo = formBreakInfo;
                    formBreakInfo = null;
                }
                return false;
            }
            // 動的属性をページ区切りまで処理する
            // Processes dynamic attributes up to the end of page.
            if (attrManager != null && attrManager.isDirectProcessible()) {
                attrManager.processAttribute();
                attrManager.setEndOfPage();
                attrManager.processAttribute();
            }

            // 開始バナー出力
            // Start Banner
            if (!startBannerOut) {
                if (isBannerOut(0)) {
                    bannerOut(0);
                }
                startBannerOut = true;
            }
            // The first key-break banner prints once, before the first report. EOCP and
            // endDocument clear the flag.
            if (!firstKeyBreakBannerOut) {
                if (isBannerOut(3)) {
                    bannerOut(3);
                }
                firstKeyBreakBannerOut = true;
            }
            // A key-break banner deferred by the previous report's form break prints here, on a
            // new sheet, before this report's pages. doRDBanner is cleared whether or not the
            // banner printed.
            if (doBannerOut) {
                doBannerOut = false;
                if (isBannerOut(2,prevFormBreakInfo)) {
                    ejectPaper();
                    bannerOut(2,prevFormBreakInfo);
                }
                doRDBanner = false;
            }

            rw.PageOutBeforeProcess();
        }
        return true;
    }

    /**
     * 1帳票分のページを印刷します。
     * 
     * Prints the pages of one report.
     */
    private void pageOut() {
        // Prints every copy and mini position of the current report: device and page setup first,
        // then per-page setup, after which the driver prints each page into the spooler. The
        // setups are undone in finally blocks in reverse order: page, then page set, then device.
        try {
            form.setupDevice();

            // An ExtendedPrintDriver converts its properties to the new style before the page is
            // set up.
            if (driver instanceof ExtendedPrintDriver) ((ExtendedPrintDriver)driver).convertPropsToNewStyle();

            // 動的属性をページ区切りまで処理する
            // Processes dynamic attributes up to the end of page.
            if (attrManager != null) {
                processAttribute();
                attrManager.setEndOfPage();
                processAttribute();
            }

            // ページ印刷前処理
            // Pre-page-print process
            driver.onPageStart(form);

            // ページ単位の印刷条件を設定する
            // Sets up the print conditions of the page.
            form.setupPage();
            formChange = false;

            // For example, 2 copies and 4 mini positions give up to 8 driver pages, fewer when
            // form.isValid rejects a position.
            final int nLoopCnt = form.getCopyLoopCount();
            final int nMiniCnt = form.getPrintCount();

            // 複写回数とミニ印刷数分、印刷する
            // Prints for each copy and each mini print.
            for (int loopCnt = 0; loopCnt < nLoopCnt; ++loopCnt) {
                for (int m = 0; m < nMiniCnt; ++m) {
                    try {
                        // 無効なミニ印刷位置は飛ばす
                        // Skips invalid mini print positions.
                        if (!form.isValid(m)) continue;

                        // トータルページをカウント
                        if (!documentStarted) {
                            // jobPage restarts at 1 when this page will open a new document.
                            jobPage = 1;
                        } else {
                            ++jobPage;
                        }

                        // ページ設定中は動的属性の待ちを抑止する
                        // Suppresses waiting for dynamic attributes while setting up the page.
                        if (attrManager != null) attrManager.setNoWait(true);

                        // 1ページ印刷の準備をする
                        // Prepares one page print.
                        form.setupPrintPage(m,driver,jobPage);
                        if (attrManager != null) {
                            attrManager.setEndOfPage();
                            processAttribute();
                        }
                        if (attrManager != null) attrManager.setNoWait(false);

                        // 印刷ジョブが開始されているかチェックし、
                        // 開始されていなければ印刷ジョブを開始する
						// Checks whether or not a print job is started. If it is not, a print job starts.
                        if (!documentStarted) {
                            startDocument();
                        }
                        if (!jobStarted) {
                            driver.startJob();
                            jobStarted = true;
                        }

                        // フォームファイルを読み込む
                        // Reads a form file.
                        if (formRead) {
                            // Before a new form is sent, the driver is pointed at the previous
                            // form and ejects its paper, then gets its form back. The eject is
                            // skipped when the new form is linked (mode 7), ejectPaperMode is 2
                            // and both main forms share a duplex mode.
                            if (prevFormForRejectPaper != null) {
                                if (!(form.getFormMode() == 7 && ejectPaperMode == 2 && form.getMainForm().getDuplexMode() == prevFormForRejectPaper.getMainForm().getDuplexMode())) {
                                    FormInfoWrapper tmp = (FormInfoWrapper)driver.fForm;
                                    driver.setFormInfo(prevFormForRejectPaper);
                                    driver.ejectPaper();
                                    driver.setFormInfo(tmp);
                                }
                                prevFormForRejectPaper = null;
                            }
                            // formRead is consumed here. formChange lets batchOutput update the
                            // duplex status, and the spooler records the form file.
                            driver.onReadFormFile(form,form.getFormMode(),form0.fActiveLayers);
                            formRead = false;
                            formChange = true;
                            spooler.setFormFile(new File(form.getFormFileName()));
                        }

                        // 実印刷を行う
                        // Actual print
                        driver.pageOut(m);
                        spooler.endPage();
                        // With stream output (method 5), an exception stored by the spooler is
                        // reported as -102 after each page.
                        if (spooler.getOutput() == 5) {
                            Exception ex = spooler.getException();
                            if (ex != null) {
                            	setGlobalReturnCode(-102,true);
                            	warningPrint(ex);
                            }
                        }

                        // fPrinted tells EOFD that this report produced at least one page, so -35
                        // is not reported.
                        fPrinted = true;
                    } finally {
                        // 1ページ印刷の後処理をする
                        // After-print process for one page
                        form.restorePrintPage();
                    }
                }
            }
        } finally {
            // This finally block runs even when printing failed, so attribute indexes, page state
            // and device state are always restored. For RD callers, temporary attribute files and
            // their XATF names are dropped after each report.
            if (attrManager != null) attrManager.updateIndex();
            // 帳票単位の後処理をする
            // Report unit post-process
            form.restorePage();
            driver.onPageEnd();
            // デバイス関連設定を元に戻す
            // Restores device related settings.
            form.restoreDevice();

            if (fromRD) {
                // RDの場合は、pageOut毎にテンポラリ属性ファイルを削除する
				// In case of RD, temporary attribute files are deleted at every pageOut.
                if (vr32main instanceof RdSpoolPlayer) ((RdSpoolPlayer)vr32main).deleteAttrFiles();
                if (attrFileNamesForRd != null) attrFileNamesForRd.clear();
            }
        }
    }

    public void processAttribute() {
        // Does nothing without an attribute manager.
        if (attrManager != null) attrManager.processAttribute();
    }

    private void stackPage() {
        // The first stack page is printed at once, limited to the mini positions up to the first
        // '1' of the print flag: flag "0100" gives a print count of 2. The count is restored
        // afterwards, and the page is then added to the form's stack. A stack write failure sets
        // -81.
        boolean firstPage = form.stackPrintFirstPage();
        if (firstPage) {
            int nMiniCnt = form.getPrintCount();
            int n = form.getPrintFlag().indexOf('1');
            form.setPrintCount(n + 1);
            batchOutput(NORMAL_PRINT);
            form.setPrintCount(nMiniCnt);
        }

        // formInfoWrapperにスタックを構築する。
        // A stack is build at formInfoWrapper.
        try {
            form.stackPage();
        } catch (IOException e) {
            setGlobalReturnCode(-81,true);
            warningPrint(e);
        }
    }

    private void batchOutputForStack() {
        // Replays the stack once per mini position, each time with a print flag holding a single
        // '1' at that position. With 3 positions and flag "010", positions 0 and 2 run with "100"
        // and "001", and position 1 is skipped when stackPage already printed the first page
        // there. Every stacked page goes through batchOutput, with fields cleared after it.
        boolean firstPage = form.stackPrintFirstPage();
        int nMiniCnt = form.getPrintCount();
        String mini = form.getPrintFlag();
        int miniOrgIdx = mini.indexOf('1');
        for (int loopCnt = 0; loopCnt < nMiniCnt; ++loopCnt) {
            if (firstPage && loopCnt == miniOrgIdx) continue;

            StringBuilder sb = new StringBuilder(mini);
            for (int m = 0; m < sb.length(); ++m) sb.setCharAt(m,'0');
            sb.setCharAt(loopCnt,'1');
            form.setPrintFlag(sb.toString());

            int nCnt = form.getStackPageCount();
            for (int i = 0; i < nCnt; ++i) {
                // フォームインフォラパーにスタック情報をセットしてから、バッチで印刷する。
				// After setting stack information to formInfowrapper, it is printed by batch.
                try {
                    form.setupStackPrint(i);
                } catch (IOException e) {
                    setGlobalReturnCode(-81,true);
                    warningPrint(e);
                    // On a stack read failure (-81) the original flag is restored before
                    // returning, as it is after the normal loop.
                    form.setPrintFlag(mini);
                    return;
                }
                batchOutput(NORMAL_PRINT);
                initFieldVariable();
            }
        }
        form.setPrintFlag(mini);
    }

    /**
     * 設定されたアトリビュートの値を取得します。
     * スプールやドライバに関する特別な名前以外は、帳票フォームから取得します。
     * 
     * @param attrName 属性名
     * @param idxOfDetail 明細番号またはページ番号
     * @param attrValue 属性値を返す
     * 
     * @return エラー番号
     */
    public int getAttribute(String attrName,String idxOfDetail,StringBuffer attrValue) {
    	int result = 0;

        // Special names in "$...$" form are matched case-insensitively and answered from the
        // spooler, debug log, driver or detail map. Any other name goes to the form, and -23 is
        // returned when there is no form. A nonzero result is forced into the global code.
        if (attrName.equalsIgnoreCase("$SPOOLFILENAME$")) {
        	File file = spooler.getSpoolFile();
            // With a spooler-based driver and at least one EOFD processed, a missing spool file is
            // created on request. An IOException leaves the value empty.
            if (driver.useSpooler()) {
                if (file == null && atLeast1Page) {
                    try {
                        file = spooler.createSpoolFile();
                    } catch (IOException e) {
                    }
                }
            }
            attrValue.append(file == null ? "" : file.getAbsolutePath());
        } else if (attrName.equalsIgnoreCase("$SPOOLFILESIZE$")) {
            attrValue.append(spooler.getSpoolFileSize());
        } else if (attrName.equalsIgnoreCase("$SPOOLFILESIZE2$")) {
        	attrValue.append(spooler.getNumberOfBytesWritten());
        } else if (attrName.equalsIgnoreCase("$DEBUGLOGFILE$")) {
            attrValue.append(global.debug.getLogFileName());
        } else if (attrName.equalsIgnoreCase("$DRIVERINNERVARIABLE$")) {
            result = driver.getAttribute(attrName, idxOfDetail, attrValue);
        } else if (attrName.equalsIgnoreCase("$PAGE_OF_DETAIL$")) {
            // idxOfDetail is parsed as an integer and looked up with getPageNo. No map, a
            // non-number or an unknown index all give "-1".
            final Integer pageNo;
            if (detailOfPageMap != null) {
                Integer n = null;
                try {
                    int pageIndex = Integer.parseInt(idxOfDetail);
                    n = detailOfPageMap.getPageNo(pageIndex);
                } catch (Exception e) {}
                pageNo = n;
            } else {
                pageNo = null;
            }
            attrValue.append(pageNo == null ? "-1" : (Object)pageNo);
        } else if (attrName.equalsIgnoreCase("$OUTPUT_PAGE_COUNT$")) {
            // Reports the driver's processing page minus one.
            attrValue.append(driver.getProcessingPage()-1);
        } else if (attrName.equalsIgnoreCase("$RDSPOOL_PAGE_COUNT$")) {
            // Only the RDSPOOL port reports a count; other ports give -1.
            if (driver.getDriverPort() instanceof RDSPOOL) {
                attrValue.append(driver.getProcessingPage()-1);
            } else {
                attrValue.append(-1);
            }
        } else if (attrName.equalsIgnoreCase("$DETAIL_FOR_PAGE$")) {
            // No map gives "-1", while a non-number or an unknown index gives an empty value.
            if (detailOfPageMap != null) {
                String detail = null;
                try {
                    int pageIndex = Integer.parseInt(idxOfDetail);
                    detail = detailOfPageMap.getDetailNo(pageIndex);
                } catch (Exception e) {}
                attrValue.append((detail != null) ? detail : "");
            } else {
                attrValue.append("-1");
            }
        } else if (attrName.equalsIgnoreCase("$PAGE_OF_ALL_DETAILS$")) {
            if (detailOfPageMap != null) {
                String detail = null;
                try {
                    detail = detailOfPageMap.getAllPages();
                } catch (Exception e) {}
                attrValue.append((detail != null) ? detail : "");
            } else {
                attrValue.append("-1");
            }
        } else if (form == null) {
            result = -23;
        } else {
            result = form.getAttribute(attrName,idxOfDetail,attrValue);
        }

        if (result != 0) setGlobalReturnCode(result,true);
        return result;
    }

    // レイヤーの印刷禁止
	// Print prohibition of layers
    public void prohibitLayer(int fromLayer, String toLayer) {
        driver.prohibitLayer(fromLayer, toLayer);
    }

    public void clearProhibitLayer() {
        driver.clearProhibitLayer();
    }

    public int getStatus() {
        // The shared global return code; comout resets it at the start of each call.
        return global.GlobalReturnCode;
    }

    public void setGlobalReturnCode(int code,boolean forceChange) {
        // The first nonzero code is kept unless forceChange is true. With -22 set,
        // setGlobalReturnCode(-35,false) leaves -22, while setGlobalReturnCode(-35,true) replaces
        // it.
        if (global.GlobalReturnCode == 0 || forceChange) {
            global.GlobalReturnCode = code;
        }
    }

    public void warningPrint(String message) {
        debugPrint(message,1);
    }

    public void warningPrint(int errCode,String message) {
        debugPrint(errCode,message,1);
    }

    public void warningPrint(Throwable e) {
        debugPrint(e,1);
    }

    public void debugPrint(String message,int logLevel) {
        debugPrint(message,logLevel,null);
    }

    public void debugPrint(int errCode,String message,int logLevel) {
        // Produces text such as "Code=[-23] " followed by the message table's text and the detail
        // in parentheses.
        debugPrint("Code=["+errCode+"] "+getErrorString(errCode)+"("+message+")",logLevel,null);
    }

    public String getErrorString(int errCode) {
        // Looks up the code's decimal string in the message table. It gives "Unknown Error" when
        // the code is absent and an empty string when no table is loaded.
        return global.message!=null ? global.message.getProperty(String.valueOf(errCode),"Unknown Error") : "";
    }

    public void debugPrint(Throwable e,int logLevel) {
        global.debug.debugPrint(e,logLevel);
    }

    public void debugPrint(String message,int logLevel,Object[] param) {
        global.debug.debugPrint(message,logLevel,param);
    }

    public void debugPrint(FileProperties defaultProps,FileProperties targetProps,int logLevel) {
        global.debug.debugPrint(defaultProps,targetProps,logLevel);
    }

    public void debugSendFile(String file,boolean isDelete,int type) {
        global.debug.sendFile(file,isDelete,type);
    }

    public boolean isDebugMode(int mask) {
        return global.debug.mode(mask);
    }

    private static HashMap createComoutCommands() {
        // Each name maps to its array index, which is the case number comout switches on.
        HashMap commands = new HashMap();
        for (int i = 0; i < comoutCommands.length; ++i) {
            commands.put(comoutCommands[i],new Integer(i));
        }
        return commands;
    }

    public boolean isExistsData() {
        return existsData;
    }

    /**
     * comout 命令、または現在のフィールドへのデータを処理します。
     * 
     * Processes a comout command ("/{...}/") or data for the current field.
     */
    public int comout(String command) {
        // Every call starts with return code 0, so the returned status reflects this call and
        // whatever it triggers.
        setGlobalReturnCode(0,true);

        global.debug.printEnvironment(null,2);

        // Any string not starting with "/{", even an empty one, is field data. It is buffered and
        // also forwarded to the driver as a one-element parameter list.
        if (!command.startsWith("/{")) {
            // 命令でない場合は、現在のフィールドへのデータとして扱う。
			// Data that is not a command goes to the current field.
            dataBuffering(command);
            if (driverInitialized) driver.comout(command,new String[]{command});
            if (isDebugMode(4)) {
                debugPrint("comout({0})",4,new Object[]{command});
            }
            return getStatus();
        }

        // parseComout splits the parameters, so "/{COPY 3}/" gives cmd "COPY" and params {"3"}.
        // The full array, name included, goes to the driver.
        String[] comoutParamsForDriver = parseComout(command);
        String cmd = comoutParamsForDriver[0];
        String[] params = new String[comoutParamsForDriver.length - 1];
        System.arraycopy(comoutParamsForDriver,1,params,0,params.length);

        // Names are matched upper-cased. Unknown names map to -1 and only reach the driver.
        Integer index = (Integer)commands.get(cmd.toUpperCase());
        int intCmd = index == null ? -1 : index.intValue();
        switch (intCmd) {
            case 0: {         // READ: 書式ファイルの読み込み
                // Before a new form loads, the chart flag and prohibited layers are reset and
                // pending form copies are flushed while the old form is still current.
                driver.chartLoaded = false;
                clearProhibitLayer();
                ejectFormCopy();
                // 前の書式がスタック出力中ならスタックを破棄する
				// Discards the stack data of the previous form in stack mode.
                if (prevForm != null && prevForm.isStackMode()) {
                    prevForm.clearStackData();
                    setPrintMode(NORMAL_PRINT);
                }
                // With ejectPaperMode set, the outgoing form is kept so pageOut ejects its paper
                // before printing the new form.
                if (ejectPaperMode != 0) prevFormForRejectPaper = form;
                prevForm = form;
                // prevForm0 keeps the old record and detail put counts, which carry over to the
                // new form.
                final FormInfo prevForm0 = form0;
                formRead = false;
                // The form name is cut from the raw text after "/{READ ", so spaces and commas
                // survive: "/{READ a b.xml}/" gives "a b.xml".
                String formName = command.substring(7,command.endsWith("}/") ? command.length()-2 : command.length());
                if (new FileLocator(formName).isLocalFile()) formName = getSearchPath(formName);
                try {
                    // A non-XML form is printed by the unwrapped original driver. An XML form gets
                    // an XmlGraphicDriver wrapper in setupXmlContext.
                    if (isOldForm(formName)) {
                        if (driver instanceof ExtendedPrintDriver) {
                            driver = ((ExtendedPrintDriver)driver).getOriginalDriver(true);
                        }
                        form0 = new FormInfo(formName,fFormEncoding!=null ? fFormEncoding : global.encoding,global);
                        form = new FormInfoWrapper(form0,driver.getDriverProperties(),global);
                        rw.setFormInfo(form0);
                    } else {
                        setupXmlContext(formName);
                    }
                    initFieldVariable();
                } catch (Exception e) {
                    // A form that fails to load leaves form and form0 null, so most later commands
                    // return -23 until a READ succeeds.
                    setGlobalReturnCode(-30,true);
                    warningPrint(e);
                    form0 = null;
                    form = null;
                    break;
                }
                // A -9 here comes from setupXmlContext's consistency check, and the loaded form is
                // discarded the same way.
                if (global.GlobalReturnCode == -9) {
                    form0 = null;
                    form = null;
                    break;
                }
                // The record and detail put counts continue across forms.
                if (prevForm0 != null && form0 != null) {
                    form0.nRecordPutCount = prevForm0.nRecordPutCount;
                    form0.nMeisaiPutCount = prevForm0.nMeisaiPutCount;
                }
                vr32main.form = form0;
                // formRead stays true until pageOut sends the form to the driver.
                formRead = true;
                // Once a lite driver exists, it replaces the driver chosen while loading the form.
                if (isLiteMode() && liteDriver != null) {
                    driver = liteDriver;
                }
                // Output settings given by earlier commands apply to the new form.
                setupPrinterDevice();
                // ReportWriterに、新しい帳票情報を伝達する
				// Relaying new report information to ReportWriter
                rw.ReportWriterFormInitialize();
                // These checks record -37 and log the problem but keep the form loaded. A 400 dpi
                // form passes the resolution check with any driver.
                if (form0 instanceof ExtendedFormInfo) {
                    if (!((ExtendedFormInfo)form0).setGraphicAcceptable(driver.canPrintGraphics())) {
                        if (!form0.frmCompatible) {
                            setGlobalReturnCode(-37,true);
                            warningPrint(-37,"Invalid graphic "+formName);
                        }
                    }
                }
                if (form0.nResolution != 400 && !driver.canReadFreeResolution()) {
                    setGlobalReturnCode(-37,true);
                    warningPrint(-37,"Invalid resolution "+formName);
                }
                if (!driver.canPrintThisSize(form)) {
                    setGlobalReturnCode(-37,true);
                    warningPrint(-37,"Invalid paper size "+formName);
                }

                // Clearing attrApplied makes the next FDID apply global variable initial values
                // for the new form.
                attrApplied = false;
                // Debug mode 11 sends the form file and each image it uses to the debug log.
                if (isDebugMode(11)) {
                    debugSendFile(formName,false,0);
                    String[] images = form.getImageFiles();
                    for (int j = 0; j < images.length; ++j) {
                        debugSendFile(getSearchPath(images[j]),false,0);
                    }
                }
                debugPrint("Design form xml=[{0}] compatible=[{1}]",2,new Object[]{new Boolean(form0 instanceof ExtendedFormInfo),new Boolean(form0.frmCompatible)});
                break;
            }
            case 1: {         // MODE: 書式モードの設定
                // Only the first character of the first parameter counts, so "/{MODE 7}/" gives 7.
                // A non-digit changes no mode but is still passed to the attribute manager.
                if (form == null || params.length == 0) break;
                char mode = params[0].charAt(0);
                if (Character.isDigit(mode)) {
                    int formMode = mode - '0';
                    form.setFormMode(formMode);
                    // Mode 7 links the form to the one before the last READ, so it needs prevForm,
                    // which READ sets and this case clears.
                    if (formMode == 7) {
                        // リンク書式は前の書式の設定を引き継ぐ
						// A linked form takes over the settings of the previous form.
                        form.setCopyCount(prevForm.getCopyCount());
                        if (addFormTakeOver) {
                            FormInfoWrapper[] addedForms = prevForm.getAddedForms();
                            for (int j = 0; j < addedForms.length; ++j) {
                                FormInfoWrapper addForm = addedForms[j];
                                form.addForm(addForm,addForm.getAddFormMode(),addForm.getAddFormLocation());
                            }
                        }
                    }
                    // Key fields are rebuilt for each non-linked form. RD callers build them only
                    // for the first form of a document.
                    if (formMode != 7) {
                        if (fromRD) {
                            if (!firstFormRead) {
                                setupKeyFields();
                                firstFormRead = true;
                            }
                        } else {
                            setupKeyFields();
                        }
                    }
                }
                // With dynamic attributes on an XML form, a manager that is not directly
                // processible gets a new context, and otherwise a fresh manager is created. The
                // form then receives the manager and applies its global variable initial values.
                if (form0 instanceof ExtendedFormInfo && vr32main.useDynamicAttribute()) {
                    if (attrManager != null && !attrManager.isDirectProcessible()) {
                        attrManager.setContext(null,vr32main,mode,null,null,null);
                    } else {
                        attrManager = XmlAttributeManager.getNewXmlAttributeManager(mode,vr32main);
                    }
                    attrManager.setSkip(global.props.getProperty("Attribute","SkipCheck",false));
                    ((ExtendedFormInfo)form0).setAttrManager(attrManager);
                    ((ExtendedFormInfo)form0).applyGlobalVariableInitValues();
                }
                prevForm = null;
                break;
            }
            case 2: {         // TEST: テストプリント
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                // Test print replays the current field data as commands, followed by TES2 and
                // EOFD, so that EOFD runs batchOutput(TEST_PRINT). Each nested comout call resets
                // the return code.
                form.setupTestPrint();
                // Subform parts are enabled only where fFirstIsInvalid is 0.
                for (int j = 0; j < form0.nSubFormCnt; ++j) {
                    if (form0.SubForms[j].fFirstIsInvalid == 0) {
                        rw.EnableDisableSubFormParts(j,1);
                    }
                }
                // 現在のフィールドデータを命令として再投入する
				// Feeds the current field data again as commands.
                String[] testComouts = createComoutsFromFieldData();
                for (int j = 0; j < testComouts.length; ++j) {
                    comout(testComouts[j]);
                }
                comout("/{TES2}/");
                comout("/{EOFD}/");
                form.restoreTestPrint();
                initFieldVariable();
                break;
            }
            case 3: {         // ADJT: ドット単位の位置補正の書き込み
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length < 2) {
                	break;
                }
                // Dot offsets. A non-numeric value throws NumberFormatException out of comout.
                // writeAdjust returning false gives -33 and an IOException gives -34, both
                // unforced.
                final int xb = Integer.parseInt(params[0]);
                final int yb = Integer.parseInt(params[1]);
                try {
                    if (!form.writeAdjust(xb,yb)) {
                        setGlobalReturnCode(-33,false);
                        warningPrint(-33,"");
                    }
                } catch (IOException e) {
                    setGlobalReturnCode(-34,false);
                    warningPrint(e);
                }
                break;
            }
            case 4:           // SLSP: 印刷フラグ
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                // The flag is the string that stackPage and batchOutputForStack read as one '0' or
                // '1' per mini position.
                form.setPrintFlag(params[0]);
                break;
            case 5:      // PAPR: 帳票サイズ設定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length == 0) {
                	break;
                }
                form.setSize(Integer.parseInt(params[0]));
                break;
            case 6:      // MINI: ミニ印刷
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length == 0) {
                	break;
                }
                form.setMini(Integer.parseInt(params[0]));
                break;
            case 7: {         // FDID: 対象フィールドの指定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                // Global variable initial values are applied once per form, before the first field
                // is selected.
                applyGlobalVariables();
                if (params.length == 0) break;
                // An unknown name clears existsField, so the following data is dropped; curField
                // keeps the previous field.
                FieldData field = form.getFieldData(params[0]);
                if (field != null) {
                    curField = field;
                    existsField = true;
                } else {
                    existsField = false;
                }
                break;
            }
            case 8: {         // EOFD: 1帳票分のデータ終了
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                // A locale mismatch stops the report with -3, checked here only when
                // setupPrintDriver did not already compare the locales.
                if (localeCheck && localeCheck2) {
                    if (!checkLocale(global.props,printerProperties)) {
                        setGlobalReturnCode(-3,true);
                        warningPrint("invalid locale: main=["+global.props+"]" + " printer=[" + printerProperties + "]");
                        break;
                    }
                }
                // A pending TES2 turns this EOFD into a test print only.
                if (doTestPrint) {
                    batchOutput(TEST_PRINT);
                    doTestPrint = false;
                    break;
                }
                // While form copies are being collected with directly processed attributes and
                // there is nothing to print, the pending copies are only flushed.
                if (form0.nFormCopyCnt > 0 && attrManager != null && attrManager.isDirectProcessible() &&
                		nNullOutput == 0 && !existsData && !forceOutput) {
                    // 改ページのみ動作
					// Only action of new page
                    ejectFormCopy();
                    break;
                }
                // サブフォーム間リンクの設定
				// Inter-subform link settings
                if (fConfirmSetSubForm) rw.confirmSetSubForm();

                // 展開やフォーム複写のバッチ処理
				// Batch processing of deployment and form copying
                if (nNullOutput == 0 && (existsData || forceOutput)) {
                    // Lite mode is decided when a new form has been read, with the API, the form
                    // and the properties choosing the mode. Once in lite mode, a form that no
                    // longer qualifies or a missing lite driver gives -36, drops the driver and
                    // pattern, and skips output. For example, liteMode -1 with LITE 1 resolves to
                    // MODE_LITE.
                    boolean exec = true;
                    if (driver.supportLiteMode()) {
                        if (liteMode == -1 || liteMode == MODE_LITE) {
                            if (formRead) {
                                int newMode = checkLiteSpecMode(liteModeAPI,form.getLiteMode(),liteModeProps);
                                if (liteMode == MODE_LITE && newMode != MODE_LITE || liteMode == MODE_LITE && liteDriver == null) {
                                    setGlobalReturnCode(-36,true);
                                    liteDriver = null;
                                    patternFileName = null;
                                    formRead = false;
                                    exec =  false;
                                } else {
                                    liteMode = newMode;
                                }
                                if (liteMode == MODE_LITE && isDebugMode(2)) {
                                    debugPrint("enter fast mode",2);
                                }
                            }
                        }
                    }

                    // In lite mode the report goes through batchOutputForLite, which prints from a
                    // pattern file.
                    if (exec) {
                        if (liteMode == MODE_LITE) {
                            batchOutputForLite();
                        } else {
                            batchOutput();
                        }
                    }
                } else if (form0.fReportWriter) {
                    // 出力しない場合は、展開で設定されたサブフォームの情報を元に戻す。
					// When nothing is output, restores the subform information set by the expansion.
                    form0.nRecordIndex = 0;
                    // With nothing printed, the report writer's expansion is undone in the same
                    // order as batchOutput's cleanup, and fReportWriter is cleared.
                    rw.DeAlloc4ReportWriter();
                    driver.resetGraphicObjects();
                    form0.nFormCopyIdx = 0;
                    rw.RestoreParts4FormCopy();
                    rw.ResetSubFormInfoAndLineCoord(true);
                    rw.ReadLinkForm4Report();
                    form0.fReportWriter = false;
                }

                // 文字フィールドバッファクリア
				// Clearing character field buffers
                if (nNullOutput != 0    || 
                		(liteMode != MODE_LITE && form0.nFormCopyCnt == 0)) {
                    // Record properties are cleared after null output, or outside lite mode when
                    // the form has no form copy.
                    rw.clearRecordProps();
                }
                initFieldVariable();

                // プリントしたことを記録
				// Recording print was done.
                atLeast1Page = true;
                // After ABORT, the report ends with -104 and the -35 check is skipped.
                if (documentAborted) {
                    setGlobalReturnCode(-104,true);
                    break;
                }
                // A report that printed nothing outside null output gets -35 unforced, unless an
                // RD caller set RD_IGNORE_NOT_PRINTED. fPrinted then resets for the next report.
                if (!fPrinted && nNullOutput == 0) {
	                if (!fromRD || 
	                		(fromRD && !isRdCompatible(RD_IGNORE_NOT_PRINTED))) {
	                	setGlobalReturnCode(-35,false);
	                }
	            }
                fPrinted = false;
                break;
            }
            case 9:           // RPID: 繰り返し番号の指定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) {
                    // Without a parameter the repeat number is cleared.
                    curRpIdx = -1;
                    break;
                }
                // curRpIdx is 1-based, and dataBuffering stores into buffer curRpIdx-1, so "/{RPID
                // 3}/" fills buffer 2.
                curRpIdx = Integer.parseInt(params[0]);
                // When a field is selected, accepted repeat numbers are 0 through nRpCnt+1;
                // anything else resets the index to -1 with code -22.
                if (curField != null && (curRpIdx < 0 || curRpIdx > curField.Base.nRpCnt+1)) {
                    curRpIdx = -1;
                    setGlobalReturnCode(-22,true);
                    warningPrint(-22,"" + curField.Base.strFieldName);
                }
                break;
            case 10:          // COPY: 印刷枚数設定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                // The copy count is also what MODE 7 passes on to a linked form.
                form.setCopyCount(Integer.parseInt(params[0]));
                break;
            case 11: {    // ADJM: ＭＭ単位の位置補正の書き込み
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length < 2) {
                	break;
                }
                // Millimetre offsets are converted to dots at the form's resolution before
                // writing, as ADJT writes dots.
                final int xbb1 = UnitConverter._mmToDpi(Integer.parseInt(params[0]),form.getResolution());
                final int ybb1 = UnitConverter._mmToDpi(Integer.parseInt(params[1]),form.getResolution());
                try {
                    if (!form.writeAdjust(xbb1,ybb1)) {
                        setGlobalReturnCode(-33,false);
                        warningPrint(-33,"");
                    }
                } catch (IOException e) {
                    setGlobalReturnCode(-34,false);
                    warningPrint(e);
                }
                break;
            }
            case 13:          // POVF: 改ページモード
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                // Any nonzero value turns paging mode on.
                form.setPagingMode(Integer.parseInt(params[0]) != 0);
                break;
            case 14:          // EJCT: 排紙
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                // Pending form copies are flushed before the paper is ejected, so they land on the
                // current sheet.
                ejectFormCopy();
                ejectPaper();
                break;
            case 15: {        // ATTR: 書式ファイル内アトリビュートの設定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length == 0) {
                	setGlobalReturnCode(-40,true);
                	break;
                }
                // 第2パラメータ以降をバッファに取り込む
				// Capturing the second and subsequent parameters into buffers.
                final String[] attrParams_1 = new String[params.length - 1];
                // The first parameter names the target and the rest are attribute values, applied
                // at row 0. A missing parameter gives -40.
                System.arraycopy(params,1,attrParams_1,0,attrParams_1.length);
                int resultFL = form.setAttribute(params[0], 0 ,attrParams_1);
                if (resultFL != 0) setGlobalReturnCode(resultFL,true);
                break;
            }
            case 16: {        // ATTN: 繰り返し単位のアトリビュートの設定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length < 2) {
                	setGlobalReturnCode(-40,true);
                	break;
                }
                final int row;
                try {
                    // The 1-based row is converted to 0-based, so "/{ATTN F 3 x}/" sets row 2 of
                    // F. A non-number gives -40.
                    row = Integer.parseInt(params[1]) - 1;
                } catch (NumberFormatException e) {
                    setGlobalReturnCode(-40,true);
                    break;
                }

                // 第3パラメータ以降をバッファに取り込む
				// Capturing the third and subsequent parameters into buffers.
                final String[] attrParams_2 = new String[params.length - 2];
                System.arraycopy(params,2,attrParams_2,0,attrParams_2.length);
                final int resultFF = form.setAttribute(params[0], row ,attrParams_2);
                if (resultFF != 0) setGlobalReturnCode(resultFF,true);
                break;
            }
            case 17:          // ABORT: 印刷アボート
                // ABORT needs no loaded form.
                abortDocument();
                break;
            case 18:          // ADJ2: ドット単位の位置補正
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length < 2) break;
                // ADJ2 and ADM2 call setAdjust with two values, while ADJ3 and ADM3 pass true as a
                // third argument.
                form.setAdjust(Integer.parseInt(params[0]),Integer.parseInt(params[1]));
                break;
            case 19: {        // ADM2: ＭＭ単位の位置補正
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length < 2) break;
                final int xbb2 = UnitConverter._mmToDpi(Integer.parseInt(params[0]),form.getResolution());
                final int ybb2 = UnitConverter._mmToDpi(Integer.parseInt(params[1]),form.getResolution());
                form.setAdjust(xbb2,ybb2);
                break;
            }
            case 20:          // TRAY: 給紙トレイ
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                // Each output setting is also saved in device, so a later READ applies it to the
                // new form.
                device.setTray = true;
                device.tray = Integer.parseInt(params[0]);
                form.setTray(device.tray);
                break;
            case 21:          // DUPL: 両面印刷
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length < 2) break;
                device.setDuplex = true;
                device.duplexMode = Integer.parseInt(params[0]);
                device.duplexMargin = Integer.parseInt(params[1]);
                form.setDuplexMode(device.duplexMode);
                form.setDuplexMargin(device.duplexMargin);
                break;
            case 22:          // OBIN: 排紙トレイ
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                device.setOutputBin = true;
                device.outputBin = Integer.parseInt(params[0]);
                form.setOutputBin(device.outputBin);
                break;
            case 23:          // STAP: ステープル
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                device.setStaple = true;
                device.staple = Integer.parseInt(params[0]);
                form.setStaple(device.staple);
                break;
            case 24:          // SORT: ソート
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                device.setSort = true;
                device.sort = Integer.parseInt(params[0]);
                form.setSort(device.sort);
                break;
            case 25:          // PNCH: パンチ
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                device.setPunch = true;
                device.punch = Integer.parseInt(params[0]);
                form.setPunch(device.punch);
                break;
            case 27:          // SUBF: サブフォームの指定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                // Auto-link fields are handled before switching subforms, and an empty name is
                // used when no parameter is given. The attribute field table is cleared
                // afterwards.
                rw.SubFormChange4AutoLinkField();
                rw.SetSubForm(params.length == 0 ? "" : params[0]);
                if (attrManager != null) attrManager.clearFieldTable();
                break;
            case 28:          // RECS: レコードの指定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length < 2) break;
                // Two parameters give a name and a number. With more, the third and fourth
                // parameters go to the longer SetRecord overload.
                if (params.length == 2) {
                    rw.SetRecord(params[0],Integer.parseInt(params[1]),0);
                    break;
                }
                rw.SetRecord(params[0],Integer.parseInt(params[1]),params[2],params[3],0);
                break;
            case 29:			// SUBX: 登録したサブフォーム情報の消去
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
				// Resets the record index, the subform index and both subform offsets, in dots and
				// as doubles.
				rw.SubFormChange4AutoLinkField();
                form0.nRecordIndex = 0;
                form0.nSubFormIdx = 0;
                form0.nSubFormOffY = form0.nSubFormOffX = 0;
                form0.dSubFormOffY = form0.dSubFormOffX = 0.0;
                break;
            case 30:			// RECX: レコードのリセット
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                form0.nRecordIndex = 0;
                break;
            case 31:          // CHKS: チェックするレコード名の追加
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                if (params.length == 1) {
                    rw.AddCheckRecordName(params[0]);
                    break;
                }
                rw.AddCheckRecordName(params[0],params[1],params[2]);
                break;
            case 32:          // SPMD: スプールモードの設定
                if (params.length == 0) break;
                // setSpoolMode does nothing, so SPMD only takes effect in the driver.
                setSpoolMode(Integer.parseInt(params[0]));
                break;
            case 33:          // SPLM: スプールメソッドの設定
                if (params.length == 0) break;
                setSpoolMethod(Integer.parseInt(params[0]));
                break;
            case 34:          // SPF2: スプールファイル名の設定
                if (params.length == 0) break;
                // The path is taken from the raw text after "/{SPF2 ", so spaces survive. SDN2
                // does the same for the document name, which setupPrintDriver resets to its
                // default after each ENDDOC.
                setSpoolFileName(command.substring(7,command.endsWith("}/") ? command.length()-2 : command.length()));
                break;
            case 35:          // SDN2: ドキュメント名の設定
                if (params.length == 0) break;
                setDocumentName(command.substring(7,command.endsWith("}/") ? command.length()-2 : command.length()));
                break;
            case 36: {        // ENDDOC: 文書の終了
                // Ends the document and sets up a new driver on the same spooler. setupPrintDriver
                // resets the code to 0, so the status from endDocument is saved first and forced
                // back. A -36 for an unfinished lite setup is reapplied even when no document was
                // open.
                ejectFormCopy();
                int status = 0;
                if (isLiteMode() && (liteDriver == null || patternFileName == null)) {
                    status = -36;
                }
                if (documentStarted) {
                    endDocument();
                    status = getStatus();
                    resetDriver();
                    if (status != 0) setGlobalReturnCode(status,true);
                }
                if (status == -36) setGlobalReturnCode(status,true);
                break;
            }
            case 37:          // FOUT: データが無くても出力する
                if (params.length == 0) break;
                // A nonzero value makes EOFD and form feeds print a report even without field
                // data; it stays in effect until changed.
                forceOutput = Integer.parseInt(params[0]) != 0;
                break;
            case 38: {        // STKM: スタック出力の設定/解除
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                // A nonzero value makes batchOutput stack pages instead of printing them, until
                // STKP or a READ with a stacked previous form ends stacking.
                boolean mode = Integer.parseInt(params[0]) != 0;
                form.setStackMode(mode);
                setPrintMode(mode ? STACK_PRINT : NORMAL_PRINT);
                break;
            }
            case 39:			// STKP: スタックのバッチ出力を実行する。
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                // Prints every stacked page, then clears the stack and returns to normal printing.
                batchOutputForStack();
                form.clearStackData();
                form.setStackMode(false);
                setPrintMode(NORMAL_PRINT);
                break;
            case 40:			// STKD: 追加したスタックデータを削除する。
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                form.clearStackData();
                break;
            case 41:          // FAXP: FAX送信情報の設定
                if (params.length > 0) {
                    // 命令名の後の空白を飛ばして残りを渡す
					// Skips the spaces after the command name and passes the rest.
                    int iPos = 7;
                    while(command.charAt(iPos) == ' ') iPos++;
                    // The text after "/{FAXP" and its spaces, minus the closing "}/", goes to the
                    // driver; without parameters the setting is cleared.
                    driver.setFaxPressInfo(command.substring(iPos, command.length() - 2));
                } else {
                    // パラメータが何も無かったのでクリアする
					// There is no parameter, so clear it.
                    driver.setFaxPressInfo(null);
                }
                break;
            case 46: {        // SFN2: コードマッピングの追加
                if (params.length < 2) break;
                // The first parameter is a code mapped to each following parameter, so "/{SFN2 65
                // x y}/" adds two mappings for 65.
                int fromCode = Integer.parseInt(params[0]);
                for (int j=1; j<params.length; ++j) {
                    driver.addCharCodeMapping(fromCode,params[j]);
                }
                break;
            }
            case 47:           // ADJ3: PAGE毎のドット単位の位置補正
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length < 2) break;
                form.setAdjust(Integer.parseInt(params[0]),Integer.parseInt(params[1]),true);
                break;
            case 48: {         // ADM3: PAGE毎のＭＭ単位の位置補正
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length < 2) break;
                final int xbb3 = UnitConverter._mmToDpi(Integer.parseInt(params[0]),form.getResolution());
                final int ybb3 = UnitConverter._mmToDpi(Integer.parseInt(params[1]),form.getResolution());
                form.setAdjust(xbb3,ybb3,true);
                break;
            }
            case 51:          // PATH: 検索パスの設定
                if (params.length == 0) break;
                // The path is the raw text after "/{PATH " plus a one-character flag and its
                // separator, so "/{PATH 1 a;b}/" gives active true and path "a;b". With only the
                // flag, the path is empty.
                setSearchPath(Integer.parseInt(params[0]) != 0,
                        params.length >= 2 ? command.substring(9,command.endsWith("}/") ? command.length()-2 : command.length()) : "");
                break;
            case 52:          // FENC: 書式ファイルのエンコーディング
                if (params.length == 0) break;
                // The encoding applies to forms read afterwards; addForm uses the current form's
                // encoding instead.
                fFormEncoding = params[0];
                break;
            case 53:          // LITE: 高速モードの設定
                if (params.length == 0) break;
                // The value takes effect when EOFD next resolves the mode for a newly read form.
                setLiteMode(Integer.parseInt(params[0]));
                break;
            case 54:          // GMNG: フォーム複写分を出力する
				// Outputs the pending form copies.
                ejectFormCopy();
                break;
            case 55:          // ADFF: 付加書式の有効/無効
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                form.setAddFormEnabled(Integer.parseInt(params[0]) != 0);
                break;
            case 56:          // JBID: ジョブID
                if (params.length == 0) break;
                // The job ID, PJL command, computer name and user name each take the raw text
                // after the 7-character command prefix, so spaces survive.
                setJobID(command.substring(7,command.endsWith("}/") ? command.length()-2 : command.length()));
                break;
            case 57:          // SPJL: PJLCommand
                if (params.length == 0) break;
                setPJLCommand(command.substring(7,command.endsWith("}/") ? command.length()-2 : command.length()));
                break;
            case 58:          // CMPN: コンピュータ名
                if (params.length == 0) break;
                setComputerName(command.substring(7,command.endsWith("}/") ? command.length()-2 : command.length()));
                break;
            case 59:          // USRN: ユーザ名
                if (params.length == 0) break;
                setUserName(command.substring(7,command.endsWith("}/") ? command.length()-2 : command.length()));
                break;
            case 60:				// EOCP: 1部分の出力終了
                // Ends one copy by flushing and ejecting. With OutputPerCopy it also prints the
                // end banner now and re-arms the start banner. Key-break state resets so the next
                // copy starts with a first key-break banner.
                ejectFormCopy();
                ejectPaper();
                if (bannerOutPerCopy) {
                    if (isBannerOut(1)) {
                        bannerOut(1);
                    }
                    startBannerOut = false;
                    endBannerOut = true;
                }
                firstKeyBreakBannerOut = false;
                formBreakInfo = null;
                prevFormBreakInfo = null;
                doFFEject = false;
                doRDBanner = false;
                break;
            case 61: {				// XATN: フィールド単位の動的属性の設定
                if (attrManager == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length < 4) {
                	setGlobalReturnCode(-40,true);
                	break;
                }
                // Parameter 0 is the value, 1 the field number, 2 the row, 3 is passed as given, 4
                // the form copy number and 5 the trim size. A parameter among 1, 2, 4 or 5 that is
                // not a number gives -40.
                int field;
                int row;
                int toukaiNo = 0;
                int trimSize = 0;
                try {
                    field = Integer.parseInt(params[1]);
                    row = Integer.parseInt(params[2]);
                    if (params.length >= 5) {
                        toukaiNo = Integer.parseInt(params[4]);
                        if (params.length >= 6) {
                            trimSize = Integer.parseInt(params[5]);
                        }
                    }
                } catch (NumberFormatException e) {
                    setGlobalReturnCode(-40,true);
                    break;
                }
                if (attrManager != null && attrManager.isDirectProcessible()) {
                    // 括弧（trimSize 指定時はその分も）を取り除く
					// Strips the brackets (and trimSize characters, if given).
                    String val;
                    // Trim examples: "(abc)" with trim size 0 gives "abc". "(abcXY)" with 2 cuts
                    // "(" and three trailing characters, giving "abc". "(XYabc)" with -2 cuts
                    // three leading characters and ")", also giving "abc".
                    if (trimSize == 0) {
                        if (params[0].charAt(0) == '(') {
                            val = params[0].substring(1,params[0].length()-1);
                        } else {
                            val = params[0];
                        }
                    } else if (trimSize > 0) {
                        val = params[0].substring(1,params[0].length()-(1+trimSize));
                    } else {
                        val = params[0].substring(1-trimSize,params[0].length()-1);
                    }

                    // RDの場合は、ファイル属性の値をテンポラリ属性ファイル名に置き換える
					// For RD, replaces file attribute values with the temporary attribute file names.
                    if (fromRD) {
                        // For RD callers, "a.X=(t1)" becomes "a.X=" plus the file name that XATF
                        // recorded for "t1", provided X, the part after the last '.', is a file
                        // attribute.
                        int idx;
                        if ((idx = val.indexOf("=")) > 0 && attrFileNamesForRd != null) {
                            String attrName = val.substring(0,idx);
                            String value = val.substring(idx+1);
                            if (value.startsWith("(") && value.endsWith(")")) {
                                value = value.substring(1,value.length()-1);
                            }
                            int k;
                            if ((k = attrName.lastIndexOf('.')) >= 0
                                    && XmlAttributeChecker.isFileAttribute(attrName.substring(k + 1))) {
                                Object filename = attrFileNamesForRd.get(value);
                                if (filename != null) {
                                    val = attrName + "=" +filename;
                                }
                            }
                        }
                    }

                    // When the target form copy index is at or after the current one and already
                    // holds data, the pending report is prepared first. Each subform with a valid
                    // first part and no last offset takes the smallest top of its records, and
                    // batchOutput1 then runs. complete is left false, so the next batchOutput
                    // skips its own batchOutput1.
                    if (complete && form0.nFormCopyCnt > 0 && toukaiNo >= form0.nFormCopyIdx && isExistOutputData(toukaiNo)) {
                        // 指定されたフォーム複写位置にデータがあれば、先にバッチ処理を行う
						// If the given form copy position has data, batch processing is done first.
                        for (int i=0; i<form0.nSubFormCnt; ++i) {
                            final SubForm subForm = form0.SubForms[i];
                            if (subForm.nLastOffset < 0 && subForm.fFirstIsInvalid == 0) {
                                for (int j=0; j<form0.nRecordCnt; ++j) {
                                    RecordData record = form0.Records[j];
                                    if (record.parent == subForm
                                            && (subForm.nLastOffset < 0 || subForm.nLastOffset > record.rcArea.top)) {
                                        subForm.nLastOffset = record.rcArea.top;
                                    }
                                }
                            }
                            rw.SetSubForm(i);
                        }
                        batchOutput1(getPrintMode());
                    }

                    // The attribute is checked and stored for the field, row and form copy number,
                    // and any nonzero result is forced.
                    int result = attrManager.checkAttributeAt(val,field,params[3],row,toukaiNo,true);
                    if (result != 0) setGlobalReturnCode(result,true);
                }
                break;
            }
            case 62:          // XGLV: グローバル変数の設定
                if (attrManager == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length < 1) {
                	setGlobalReturnCode(-40,true);
                	break;
                }
                // The name and an optional value, default "", are applied only for directly
                // processible managers on XML forms.
                if (attrManager != null && attrManager.isDirectProcessible() && form0 instanceof ExtendedFormInfo) {
                    ((ExtendedFormInfo)form0).setAttrManager(attrManager);
                    ((ExtendedFormInfo)form0).setGlobalAttribute(params[0],params.length > 1 ? params[1] : "",true);
                    ((ExtendedFormInfo)form0).applyGlobalVariableInitValues();
                }
                break;
            case 63: {        // CTDT: グラフデータの設定
                if (params.length == 0) break;
                // The command is reparsed with parseComout2, so quoted values may hold spaces.
                // Parameter 1 is the chart index and the rest are name and value pairs.
                comoutParamsForDriver = parseComout2(command);
                int chartIdx = Integer.parseInt(comoutParamsForDriver[1]);
                String[] chartData = new String[comoutParamsForDriver.length - 2];
                System.arraycopy(comoutParamsForDriver,2,chartData,0,chartData.length);
                setChartData(chartIdx,chartData);
                break;
            }
            case 64:          // XRNO: RNo設定
                if (attrManager == null) break;
                if (attrManager != null && attrManager.isDirectProcessible()) {
	                attrManager.setRnoValue(params[0],Integer.parseInt(params[1]));
                }
                break;
            case 65:			// TES2: 次のEOFDでテスト印刷を行う
                doTestPrint = true;
                break;
            case 66:			// FBRO: フォームブレイク時の排紙・バナー指定
                // Options are name=value pairs such as "/{FBRO FFEject=1,RDBanner=0}/". Unknown
                // names are ignored, and the flags act at the next form break.
                for (int j = 0, loopEnd = params.length;j < loopEnd; ++j) {
                    final String option = params[j];
                    final int p = option.indexOf('=');
                    final String optionName = option.substring(0,p);
                    final String optionValue = option.substring(p + 1);
                    if (optionName.equalsIgnoreCase("FFEject")) {
                        doFFEject = (Integer.parseInt(optionValue) != 0);
                    } else if (optionName.equalsIgnoreCase("RDBanner")) {
                        doRDBanner = (Integer.parseInt(optionValue) != 0);
                    }
                }
                break;
            case 67: {			// HYPL: ハイパーリンクの設定
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                } else if (params.length < 2) {
                	setGlobalReturnCode(-40,true);
                	break;
                }
                // Stored as a "Hypl" attribute of the named field at row 0. HYPL is the only
                // command not forwarded to the driver.
                String[] attr = new String[1];
                attr[0] = "Hypl=" + params[1];
                int resultFK = form.setAttribute(params[0], 0 ,attr);
                if (resultFK != 0) setGlobalReturnCode(resultFK,true);
                break;
            }
            case 68:			// LWSP: フィールドのフラグ設定
                // nFlag1 の 0x8000 ビットを立てる
				// Sets the 0x8000 bit of nFlag1.
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                } else if (params.length == 0) {
                	setGlobalReturnCode(-40,true);
                } else {
	                for (int j = 0;j < form0.nFieldCnt; ++j) {
	                    // Every field whose name matches, ignoring case, gets the bit.
	                    if (form0.Fields[j].Base.strFieldName.equalsIgnoreCase(params[0]))
	                    {
	                        form0.Fields[j].Base.nFlag1 |= 0x8000;
	                    }
	                }
                }
                break;
            case 69: {            // SECP: セキュリティ印刷情報設定
                // parseComout2 keeps spaces and commas inside quoted parameters.
                comoutParamsForDriver = parseComout2(command);
                String[] securityConfig = new String[comoutParamsForDriver.length - 1];
                System.arraycopy(comoutParamsForDriver, 1, securityConfig, 0, securityConfig.length);
                int resultSP = setSecurityPrintParameter(securityConfig);
                if (resultSP != 0) setGlobalReturnCode(resultSP,true);
                break;
            }
            case 70:			// XATF: RD用のテンポラリ属性ファイル名を管理する
                // Part 1 is the name that XATN values refer to and part 2 the temporary file name;
                // fewer than three parts are ignored.
                comoutParamsForDriver = parseComout2(command);
                if (comoutParamsForDriver.length < 3) break;
                if (attrFileNamesForRd == null) attrFileNamesForRd = new Hashtable();
                attrFileNamesForRd.put(comoutParamsForDriver[1],comoutParamsForDriver[2]);
                break;
            case 71: {			// FMID: RD 書式ID読み込みチェック用
                // Active only with Rd.ReadFormId or ejectPaperMode 2. The parameters are a form
                // ID, a link flag and the form name, and an unchanged ID does nothing.
                if (!fFormIDRead  &&  ejectPaperMode != 2) break;
                if (params.length < 3) {
                    setGlobalReturnCode(-40,true);
                    break;
                }
                int formId = Integer.parseInt(params[0]);
                if (prevFormID == formId) break;
                int k = Integer.parseInt(params[1]);
                // The name is the raw text after the prefix "/{FMID id flag ", so "/{FMID 3 1 a
                // b.xml}/" gives "a b.xml". A command shorter than the prefix keeps the whole
                // command.
                String prefix = "/{"+cmd+" "+params[0]+" "+params[1]+" ";
                String formname = prefix.length() > command.length()-2 ? command : command.substring(prefix.length(),command.length()-2);
                // A new ID naming the same form as before reloads it through vr32main. The reload
                // restores the copy count, print flag, overlay switch, added forms and the RD page
                // number fields.
                if (form != null && prevFormName.equals(formname) && fFormIDRead) {
                    // 同じ書式を読み直し、設定を引き継ぐ
					// Reads the same form again and takes over its settings.
                    int nCopyCnt = form.getCopyCount();
                    String nMini = form.getPrintFlag();
                    boolean fFormOverlay = form.isAddFormEnabled();
                    FormInfoWrapper[] addForms = form.getAddedForms();
                    String[] ft = new String[2];
                    FieldData fd = form.getFieldData("RD_PAGE_NO");
                    FieldData fd2 = form.getFieldData("RD_TOTAL_PAGE_CNT");
                    if (fd != null) ft[0] = fd.Buff[0].strImage;
                    if (fd2 != null) ft[1] = fd2.Buff[0].strImage;
                    vr32main.VrSetForm(form.getFormFileName(),form.getFormMode());
                    if (addForms.length > 0  &&  form.getAddedForms().length == 0) {
                        for (int l=0; l < addForms.length; ++l) {
                            FormInfoWrapper addForm = addForms[l];
                            form.addForm(addForm,addForm.getAddFormMode(),addForm.getAddFormLocation());
                        }
                    }
                    form.setCopyCount(nCopyCnt);
                    form.setPrintFlag(nMini);
                    form.setAddFormEnabled(fFormOverlay);
                    if (ft[0] != null) form.setFieldDataString("RD_PAGE_NO",0,ft[0]);
                    if (ft[1] != null) form.setFieldDataString("RD_TOTAL_PAGE_CNT",0,ft[1]);
                }
                prevFormID = formId;
                prevFormName = formname;
                // A nonzero link flag makes the form a linked form (mode 7).
                if (form != null  &&  k != 0) form.setFormMode(7);
                break;
            }
            case 72:				// REDU: 縮小出力
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                device.setReduceSize = true;
                device.reduceSize = Integer.parseInt(params[0]);
                // The reduce size is also remembered in device, but READ reapplies it only for
                // callers other than RD.
                form.setReduceSizeForAPI(device.reduceSize);
                break;
            case 73: {            // DTNO: 明細番号と出力ページの対応付け
                if (form == null) {
                	setGlobalReturnCode(-23,true);
                	break;
                }
                if (params.length == 0) break;
                if (detailOfPageMap == null) {
                    detailOfPageMap = new DetailPageMap();
                }
                // Maps the detail number to the page the driver is processing, for
                // $PAGE_OF_DETAIL$ and the related attributes.
                int detailNo = Integer.parseInt(params[0]);
                detailOfPageMap.put(detailNo, driver.getProcessingPage());
                break;
            }
            case COMOUT_IDX_TOTAL_PAGE:			// ヌル出力の設定
                if (params.length == 0) break;
                // A nonzero value starts null output; the attribute field table is cleared.
                nNullOutput = Integer.parseInt(params[0]);
                if (attrManager != null) attrManager.clearFieldTable();
                break;
            case COMOUT_IDX_FORM_BREAK2: {
                // Ignored during null output. A command that splits into exactly five parts
                // records, for RD callers, the key name (part 1) and its mask (part 3) for the
                // first key-break banner. Any other command adds {part 1, part 2, part 3} to
                // formBreakInfo, with missing parts empty, and marks a form break for batchOutput.
                if (nNullOutput != 0) break;
                if (formBreakInfo == null) formBreakInfo = new ArrayList();
                comoutParamsForDriver = parseComout2(command);
                if (comoutParamsForDriver.length == 5) {
                    // RDの場合はキー値のマスクを記録する
					// For RD, records the mask of the key value.
                    if (fromRD) {
                        if (formBreakMaskInfo == null) formBreakMaskInfo = new HashMap();
                        comoutParamsForDriver = parseComout2(command);
                        String maskKey = comoutParamsForDriver.length > 1 ? comoutParamsForDriver[1] : "";
                        String maskValue = comoutParamsForDriver.length > 2 ? comoutParamsForDriver[3] : "";
                        formBreakMaskInfo.put(maskKey,maskValue);
                    }
                    break;
                }
                String[] keyData = new String[3];
                keyData[0] = comoutParamsForDriver.length > 1 ? comoutParamsForDriver[1] : "";
                keyData[1] = comoutParamsForDriver.length > 2 ? comoutParamsForDriver[2] : "";
                keyData[2] = comoutParamsForDriver.length > 3 ? comoutParamsForDriver[3] : "";
                formBreakInfo.add(keyData);
                formBreak = true;
                break;
            }
            default:
                break;
        }
        // Debug mode 4 logs each command after its local handling.
        if (isDebugMode(4)) {
            debugPrint("comout({0})",4,new Object[]{command});
        }

        // Commands reach the driver after local handling, and its result is stored unforced so an
        // error from the switch wins. Parameter arrays rebuilt by parseComout2 are passed as they
        // are.
        if (driverInitialized) {
            // HYPL 以外の命令をドライバへ渡す
			// Passes every command except HYPL to the driver.
            int result = 0;
            if (intCmd != 67) result = driver.comout(command,comoutParamsForDriver);
            if (result != 0) setGlobalReturnCode(result,false);

            // キー項目に改ページ・バナー指定があれば、FBRO をドライバへ通知する
			// If a key field requests a page eject or a banner, notifies the driver with FBRO.
            if (intCmd==COMOUT_IDX_FORM_BREAK2) {
                if (nNullOutput==0 && formBreakInfo!=null) {
                    int numOfKeyFields = formBreakInfo.size();
                    for (int j=0; j<numOfKeyFields; ++j) {
                        String[] fmbreak = (String[])formBreakInfo.get(j);
                        String fieldName = fmbreak[0];
                        FieldData field = null;
                        if (keyFields != null) field = (FieldData)keyFields.get(fieldName.toUpperCase());
                        if (field != null) {
                            if (field.Base.nFFEject != 0) {
                                doFFEject = true;
                            }
                            if (field.Base.nBanner != 0) {
                                doRDBanner = true;
                            }
                        }
                    }
                    if (doFFEject || doRDBanner) {
                        final StringBuilder fakeFbro = new StringBuilder();
                        if (doFFEject) fakeFbro.append("FFEject=1");
                        if (doRDBanner) {
                            if (fakeFbro.length() > 0) fakeFbro.append(",");
                            fakeFbro.append("RDBanner=1");
                        }
                        final String FBRO = "/{FBRO "+fakeFbro.toString()+"}/";
                        comoutParamsForDriver = VfrPrinter.parseComout(FBRO);
                        driver.comout(FBRO,comoutParamsForDriver);
                    }
                }
            }
        }

        return getStatus();
    }

    /**
     * 指定したフォーム複写位置に出力データがあるかどうかを返します。
     * @param idx  フォーム複写位置
     */
    private boolean isExistOutputData(int idx) {
        // True when any field of that form copy slot has a non-null image in any buffer; an empty
        // slot gives false.
        if (form0.FrmCpyFields[idx] == null) return false;
        for (int k=0,len1=form0.FrmCpyFields[idx].length; k<len1; ++k) {
            if (form0.FrmCpyFields[idx][k] != null) {
                FieldData field = form0.FrmCpyFields[idx][k];
                for (int l=0,len2=field.Buff.length; l<len2; ++l) {
                    if (field.Buff[l] == null) {
                        continue;
                    } else if (field.Buff[l].strImage != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param form 帳票フォーム名
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws Exception
     */
    private void setupXmlContext(String form) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException, Exception {
        // XMLフォーマットのフォームの場合は、XMLドライバに切り替える
		// In case of a form of an XML format, switch to the XML driver.
        form0 = new XmlFormInfo(form,fFormEncoding != null ? fFormEncoding : global.encoding,global,rw);
        // Drivers that force graphics switch off the form's compatible mode.
        if (driver.forceGraphic()) ((ExtendedFormInfo)form0).forceFrmCompatible(false);
        FormInfoWrapper form2 = new XmlFormInfoWrapper((XmlFormInfo)form0,driver.getDriverProperties(),global);
        this.form = form2;

        // The XML graphic driver wraps the original driver; an existing wrapper is unwrapped
        // first, so it is not wrapped again.
        driver = new XmlGraphicDriver(this,driver instanceof ExtendedPrintDriver ? ((ExtendedPrintDriver)driver).getOriginalDriver(false) : driver,form0);
        // A failed consistency check sets -9 unforced, which READ then treats as a load failure.
        // An existing -9 is only logged.
        if (!ProductInfo.checkConsistency(2)) {
            warningPrint("svfgrph.jar mismatch");
            setGlobalReturnCode(-9,false);
        } else if (global.GlobalReturnCode == -9) {
            warningPrint("forme.jar mismatch");
        }
    }

    private static boolean isOldForm(String form) throws IOException {
        // Reads the first nonblank line as ISO-8859-1, where each byte is one character, and drops
        // a leading byte order mark. The form counts as XML only if "<?xml" follows; an empty file
        // counts as an old form.
        boolean result = true;
        final String s1 = "\u00ff\u00fe";
        final String s2 = "\u00fe\u00ff";
        final String s3 = "\u00ef\u00bb\u00bf";
        BufferedReader reader = new FileLocator(form).getBufferedReader("8859_1");
        try {
            for (;;) {
                String line = reader.readLine();
                if (line == null) break;

                line = line.trim();
                if (line.length() <= 0) continue;

                // BOMを取り除いてXML宣言かどうかを判定する
                // Strips a BOM and checks for an XML declaration.
                if (line.startsWith(s1)) {
                    line = line.substring(s1.length());
                } else if (line.startsWith(s2)) {
                    line = line.substring(s2.length());
                } else if (line.startsWith(s3)) {
                    line = line.substring(s3.length());
                }
                result = !line.startsWith("<?xml");
                break;
            }
        } finally {
            reader.close();
        }
        return result;
    }

    // 命令名とパラメータは空白またはカンマで区切る。括弧内の区切りは無視する。
	// The command name and parameters are separated by spaces or commas; separators inside brackets are ignored.
    public static String[] parseComout(String comout) {
        // Splits on spaces and commas outside parentheses and stops at a line break, so "/{ATTR F1
        // (a, b),c}/" gives {"ATTR","F1","(a, b)","c"}. The "/{" and "}/" frame is optional.
        boolean inBrackets = false;
        final ArrayList params = new ArrayList();
        int dataStart = comout.startsWith("/{") ? 2 : 0;
        int dataEnd = comout.endsWith("}/") ? comout.length() - 2 : comout.length();
        int pos;
        int start = pos = dataStart;
        while (pos < dataEnd) {
            char c = comout.charAt(pos);
            if ((c == ' ' || c == ',') && !inBrackets) {
                if (pos-start > 0) {
                    params.add(comout.substring(start,pos));
                    start = pos+1;
                }
            } else if (c == '\r' || c == '\n') {
                break;
            } else if (c != ' ') {
                if (c == '(') {
                	inBrackets = true;
                } else if (c == ')') {
                	inBrackets = false;
                }
            }
            ++pos;
        }
        if (pos > start) {
            params.add(comout.substring(start,pos));
        }
        final String[] results = new String[params.size()];
        return (String[])params.toArray(results);
    }

    /**
     * <pre>
     * 命令を空白またはカンマで分割します。
     * ダブルクォートで囲まれた部分の区切りは無視し、""は"として扱います。
     * </pre>
     * 
     */
    public static String[] parseComout2(String comout) {
            // Splits on every space or comma outside double quotes, so consecutive separators give
            // empty items and "A  B" yields "A", "" and "B". Quotes are removed, and a doubled
            // quote inside quotes becomes one: /{SECP "JobName=a b","JobOwner=p""q"}/ gives SECP,
            // JobName=a b and JobOwner=p"q.
            final ArrayList params = new ArrayList();
            int start = comout.startsWith("/{") ? 2 : 0;
            int end = comout.endsWith("}/") ? comout.length() - 2 : comout.length();
            int pos;
        	char c;
        	boolean quart_mode = false;
        	StringBuilder item_buff = new StringBuilder();
        	for	(pos=start; pos<end; ++pos) {
        		c = comout.charAt(pos);
        		if (c == '"')	{			// '"'が2重の場合「""」は「"」の表示
        			if (quart_mode) {
        				if ((pos+1 < end) && (comout.charAt(pos+1) == '"')) {
        					item_buff.append((char)c);
        					++pos;
        				}
        				else {
        					quart_mode = false;
        					if (pos+1 >= end) {
        						params.add(item_buff.toString());
        						item_buff.setLength(0);
        					}
        				}
        			} else {
        				quart_mode = true;
        			}
        		} else if	((c == ',' || c == ' ') && !quart_mode){
        			params.add(item_buff.toString());
        			item_buff.setLength(0);
        		}
        		else {
        			item_buff.append((char)c);
        		}
        	}
        
        	if (item_buff.length() > 0) {	// 最後はカンマ無しもあるのでこの機会に登録 
        		params.add(item_buff.toString());
        	}
        	
        	String[] results = new String[params.size()];
            return (String[])params.toArray(results);
    }

    /**
     * 現在のフィールドへデータを設定し、改ページコードがあれば出力します。
     * @param data フィールドデータ
     */
    private void dataBuffering(String data) {
            // Stores one data string into the current field and prints the report when the string
            // starts or ends with a form feed. Without a form or a found field, nothing is stored.
            if (form == null) {
                setGlobalReturnCode(-23,true);
                return;
            }
            // 対象フィールドは存在しない場合
			// If a target field doesn't exist
            if (!existsField) {
                return;
            }
            // 文字が何も無い場合は無視する
			// If there are no character, ignore it.
            int idx = data.length();
            if (idx == 0) return;

            // 末尾の改行を取り除く
            // Strips the trailing line feed.
            if (idx > 0 && data.charAt(idx - 1) == '\n') idx--;
            // Up to three trailing characters are dropped in the order '\n', '\r', '\n', so
            // "abc\r\n" and "abc\n" both become "abc".
            if (idx > 0 && data.charAt(idx - 1) == '\r') idx--;
            if (idx > 0 && data.charAt(idx - 1) == '\n') idx--;
            if (idx != data.length()) {
                data = data.substring(0,idx);
            }

            // A carriage return or line feed right before a final form feed is removed, so
            // "abc\r\f" becomes "abc\f".
            if (idx >= 2) {
                if (data.charAt(idx - 2) == '\r') {
                    if (data.charAt(idx - 1) == '\f') data = data.substring(0,idx - 2)+data.substring(idx - 1);
                    idx = data.length();
                }
                if (idx >= 2 && data.charAt(idx - 2) == '\n') {
                    if (data.charAt(idx - 1) == '\f') data = data.substring(0,idx - 2)+data.substring(idx - 1);
                    idx = data.length();
                }
            }

            if (idx == 0) return;

            // Data not starting with a form feed is stored, including any trailing form feed. A
            // repeated field uses buffer curRpIdx-1 and a plain field uses buffer 0.
            if (data.charAt(0) != '\f') {
                // 対象フィールド
				// Target field
                FieldData field = curField;
                int rpCnt;
                if (field.Base.nRpCnt>0) {
                    rpCnt = curRpIdx - 1;
                } else {
                    rpCnt = 0;
                }

                int nResult = form.setFieldDataString(field,rpCnt,data);
                // A storing error is recorded unforced and logged with the field name. On success,
                // a report-writer form links the field to itself, and in debug mode 11 a field of
                // type 3 has the named file sent to the log.
                if (nResult != 0) {
                    setGlobalReturnCode(nResult,false);
                    warningPrint(nResult,""+field.Base.strFieldName);
                } else {
                    if (isDebugMode(11) && field.Base.nType == 3) {
                        debugSendFile(getSearchPath(data),false,0);
                    }
                    if (form0.fReportWriter) {
                        rw.LinkField2MySelf4ReportW(form.getFieldIndex(field.Base.strFieldName,false));
                    }
                }
                // existsData counts only outside null output.
                if (nNullOutput == 0) {
                	existsData = true;
                }
            }

            // 改ページコードがあれば帳票を出力する
			// Outputs the report when there is a form feed.
            if (data.charAt(0) == '\f' || data.charAt(idx - 1) == '\f') {
                // A form feed at either end prints the report if it has data or output is forced,
                // then clears the field state; the subform index is preserved first.
                rw.preserveSubFormIndex();
                if (nNullOutput == 0 && (existsData || forceOutput)) {
                    batchOutput();
                }
                initFieldVariable();
            }
    }

    private void setupKeyFields() {
        // Rebuilt from scratch on each call; it stays null when no field has a positive nFlag2.
        keyFields = null;
        if (form0 != null) {
	         for (int j = 0;j < form0.nFieldCnt; ++j) {
	             final FieldData field = form0.Fields[j];
	             if (field.Base.nFlag2 > 0) {
		             if (keyFields == null) keyFields = new Hashtable();
	                 keyFields.put(field.Base.strFieldName.toUpperCase(),field);
	             }
	         }
        }
    }

    private void setupPrinterDevice() {
        // Only settings given by command are reapplied, and the reduce size is not reapplied for
        // RD callers.
        if (form != null) {
            if (device.setTray) form.setTray(device.tray);
            if (device.setDuplex) {
                form.setDuplexMode(device.duplexMode);
                form.setDuplexMargin(device.duplexMargin);
            }
            if (device.setOutputBin) {
                form.setOutputBin(device.outputBin);
            }
            if (device.setStaple) form.setStaple(device.staple);
            if (device.setSort) form.setSort(device.sort);
            if (device.setPunch) form.setPunch(device.punch);
            if (device.setReduceSize && !fromRD) form.setReduceSizeForAPI(device.reduceSize);
        }
    }

    private void initFieldVariable() {
        // Clears the field selection, both data flags and the field buffers; it runs after each
        // printed report or EOFD.
        curField = null;
        curRpIdx = -1;
        existsData = existsField = false;
        clearFieldBuffer();
    }

    private void clearFieldBuffer() {
        if (form != null) {
            // While a form copy is in progress, the report writer clears the form-copy buffers
            // instead of the form's own.
            if (form0.nFormCopyIdx == 0) {
                form.clearFieldBuffer();
            } else {
                rw.FieldBuffClear4FormCopy();
            }
        }
    }

    private void ejectFormCopy() {
        // Without a form nothing happens; otherwise pending form copies, marked by a nonzero copy
        // index, are forced out.
        if (form == null || form0 == null) return;

        // フォーム複写のバッチ処理
		// Batch processing of form copying
        if (form0.nFormCopyIdx != 0) {
            rw.FormCopyForceOutput();
        }
    }

    private void ejectPaper() {
        driver.ejectPaper();
    }

    /**
     * バナーページを出力する。
     * @param type	バナー種別。0:開始、1:終了、2:キーブレイク、3:キーブレイク(初回のみ)
     */
    private void bannerOut(int type) {
    	bannerOut(type,null);
    }
    private void bannerOut(int type,ArrayList keyBreakInfo) {
        // Prints a banner page with the banner form, then puts back the report's form, form0 and
        // driver. Type 0 is start, 1 end, 2 key break and 3 first key break. Failures are only
        // logged, so the job goes on.
        final FormInfoWrapper holdForm = form;
        final FormInfo holdForm0 = form0;
        final VfrPrintDriver holdDriver = driver;
        // Banner forms use the unwrapped driver unless setupXmlContext wraps it again for an XML
        // banner.
        if (driver instanceof ExtendedPrintDriver) {
            driver = ((ExtendedPrintDriver)driver).getOriginalDriver(true);
        }

        try {
	        String header = bannerForm[type == 3 ? 2 : type];
	        if (new FileLocator(header).isLocalFile()) header = getSearchPath(header);
	    	if (isOldForm(header)) {
		        form0 = new FormInfo(header,fFormEncoding!=null ? fFormEncoding : global.encoding,global);
		        form = new FormInfoWrapper(form0,driver.getDriverProperties(),global);
		        rw.setFormInfo(form0);
	    	} else {
	            setupXmlContext(header);
	    	}
            // An incompatible graphic, resolution or paper size aborts the banner with the -37
            // message text.
            if (form0 instanceof ExtendedFormInfo) {
                if (!((ExtendedFormInfo)form0).setGraphicAcceptable(driver.canPrintGraphics())) {
                    if (!form0.frmCompatible) {
                        throw new Exception(getErrorString(-37));
                    }
                }
            }
            if (form0.nResolution != 400 && !driver.canReadFreeResolution()) {
                throw new Exception(getErrorString(-37));
            }
            if (!driver.canPrintThisSize(form)) {
                throw new Exception(getErrorString(-37));
            }
	        formRead = true;

	        // バナー用の出力設定
			// Output settings for the banner
	        form.setFormMode(1);
	        // バナーの場合は、重ね合わせを切る
			// For banner, overlaying is cut.
	        if (form.isFrmCompatible()) form.setFormOverlay(false);
	        // バナーの場合は、両面は常にしない
			// In case of Banner, always do not do both sides
	        form.setDuplexMode(0);
	        form.setDuplexMargin(0);
	        // The banner uses the output bin from the last OBIN, -1 when none was given, and the
	        // report form's reduce size.
	        form.setOutputBin(device.outputBin);
            form.setBanner(true);
            form.setReduceSizeForAPI(holdForm.getReduceSizeForAPI());

	        // The RD fields are filled only when document info was set. Each field name maps to a
	        // documentInfo key, and a missing key gives an empty string.
	        if (documentInfo != null) {
	        	// RDフィールドに文書情報を設定する
				// Sets the document information to the RD fields.
	            Hashtable rdFields = new Hashtable();
	            rdFields.put("RD_DOCUMENT_NAME","DocName");
	            rdFields.put("RD_COMPUTER_NAME","ComputerName");
	            rdFields.put("RD_USER_NAME","UserName");
	            rdFields.put("RD_PRINTER_NAME","PrinterName");
	            rdFields.put("RD_FORM_FILE_NAME","FormFileName");
	            rdFields.put("RD_PAGE_CNT","PageCount");
	            rdFields.put("RD_PAPER_CODE","PaperCode");
	            rdFields.put("RD_COPY_CNT","CopyCount");
	            rdFields.put("RD_DOCUMENT_MANAGEMENT_NO","ManageNum");
	            rdFields.put("RD_PAPER_SIZE","Size");
	            rdFields.put("RD_PAPER_DIRECTION","Direction");
	            rdFields.put("RD_SHEET_CNT","TuzuriCount");
	            rdFields.put("RD\u6587\u66f8\u540d","DocName");
	            rdFields.put("RD\uff7a\uff9d\uff8b\uff9f\uff6d\uff70\uff80\u540d","ComputerName");
	            rdFields.put("RD\uff95\uff70\uff7b\uff9e\u540d","UserName");
	            rdFields.put("RD\uff8c\uff9f\uff98\uff9d\uff80\uff70\u540d","PrinterName");
	            rdFields.put("RD\u69d8\u5f0f\uff8c\uff67\uff72\uff99\u540d","FormFileName");
	            rdFields.put("RD\uff8d\uff9f\uff70\uff7c\uff9e\u6570","PageCount");
	            rdFields.put("RD\u7528\u7d19\uff7a\uff70\uff84\uff9e","PaperCode");
	            rdFields.put("RD\u8907\u5199\u90e8\u6570","CopyCount");
	            rdFields.put("RD\u6587\u66f8\u7ba1\u7406\u756a\u53f7","ManageNum");
	            rdFields.put("RD\u7528\u7d19\uff7b\uff72\uff7d\uff9e","Size");
	            rdFields.put("RD\u7528\u7d19\u65b9\u5411","Direction");
	            rdFields.put("RD\u7db4\u308a\u679a\u6570","TuzuriCount");
	            for (Enumeration e = rdFields.keys();e.hasMoreElements(); ) {
	                String fieldName = (String)e.nextElement();
	                String tagName = (String)rdFields.get(fieldName);
	                String tagValue = documentInfo.getProperty(tagName,"");
	                form.setFieldDataString(fieldName,0,tagValue);
	            }

	            String[] timestamps = new String[]{
	                "RD_TIMESTAMP",
	                "RD\uff80\uff72\uff91\uff7d\uff80\uff9d\uff8c\uff9f",
	            };
	            for (int j = 0; j < timestamps.length; ++j) {
	                String fieldName = timestamps[j];
	                // The RD timestamp fields get the current time formatted with
	                // Banner.TimestampFormat, by default "yyyy/MM/dd HH:mm:ss".
	                String timestamp = new SimpleDateFormat(bannerTimestampFormat).format(new Date());
	                form.setFieldDataString(fieldName,0,timestamp);
	            }
	        }

	        if (type == 3 || type == 2) {
                ArrayList keyData = null;
                // For the first key break, the keys come from the report's own fields that have a
                // positive nFlag2 and the 0x08 bit of nFlag1, with the value taken from buffer 0.
                // There is one entry per name, later fields replacing earlier ones. A mask
                // recorded by the form-break command replaces the value, and the masks are cleared
                // after use.
                if (type == 3) {
                    // 元の帳票のキー項目から初回のキー情報を作る
					// Builds the first key information from the key fields of the original report.
 	                keyData = new ArrayList();
	                for (int j=0;j < holdForm0.nFieldCnt;++j) {
	                    FieldData field = holdForm0.Fields[j];
	                    int idx = field.Base.nFlag2;
	                    boolean conv = (field.Base.nFlag1&0x08) != 0;
	                    if (idx > 0 && conv) {
	                        String keyName = field.Base.strFieldName;
	                        String keyValue = holdForm.getFieldDataString(field,0);
                            int ii;
                            int size = keyData.size();
                            for (ii=0;ii<size;++ii)  {
                                String[] spcData = (String[])keyData.get(ii);
                                if (spcData[0].equalsIgnoreCase(keyName)) break;
                            }
                            if (formBreakMaskInfo != null) {
                            	String mask = (String)formBreakMaskInfo.get(keyName);
                            	if (mask != null) keyValue = mask;
                            }
                            if (ii < keyData.size()) {
                                keyData.set(ii,new String[]{keyName,"",keyValue != null ? keyValue : ""});
                            } else {
           	                    keyData.add(new String[]{keyName,"",keyValue != null ? keyValue : ""});
                            }
	                    }
	                }
                    formBreakMaskInfo = null;
	            } else {
                    // Later key breaks use a copy of the recorded break list, so filtering here
                    // does not change prevFormBreakInfo.
                    keyData = (ArrayList)keyBreakInfo.clone();
                }
	            // In specific-key mode only keys whose field has nBanner set remain.
	            if (bannerUse[2] == BANNER_SPECIFIC_KEY) {
		            for (int i = keyData.size() - 1; i >= 0; --i) {
		            	String name = ((String[])keyData.get(i))[0];
		            	FieldData field = holdForm.getFieldData(name);
		        		boolean conv = (field.Base.nBanner != 0);
		        		if (!conv) keyData.remove(i);
		            }
	            }
	            // キー項目の順序で並べ替える
				// Sorts by the order of the key fields.
	            final ArrayList keyDataSeiretu = new ArrayList();
	            for (int i = 0, loopEnd = keyData.size();i < loopEnd; ++i) {
	                String[] kdat = (String[])keyData.get(i);
	                FieldData field = holdForm.getFieldData(kdat[0]);
	                if (field != null) {
	                    int fFlag2 = Math.abs(field.Base.nFlag2);
	                    int size = keyDataSeiretu.size();
	                    for (int ii=0;ii<size;++ii)  {
	                        String[] spcData = (String[])keyDataSeiretu.get(ii);
	                        String spcDataKey = spcData[0];
	                        FieldData target = holdForm.getFieldData(spcDataKey);
	                        int targetFFlag2 = target.Base.nFlag2;
	                        if (fFlag2 < targetFFlag2) {
	                            keyDataSeiretu.add(ii,kdat);
	                            kdat = null;
	                            break;
	                        }
	                    }
	                }
	                if (kdat != null) keyDataSeiretu.add(kdat);
	            }
	            keyData = keyDataSeiretu;
	            // Mode 0 writes all keys onto one banner page: key i goes to the fields suffixed
	            // with i+1, and the first key also goes to the unsuffixed fields. Any other mode
	            // prints one banner page per key, each using the unsuffixed and "1" fields.
	            if (bannerKeyBreakMode == 0) {
		            for (int i=0; i<keyData.size(); ++i) {
		                String kdat[] = (String[])keyData.get(i);
		                String fieldname[] = null;
		                if (i == 0) {
		                    fieldname = new String[] {
		                        "RD_KEY_FIELD_NAME",
		                        "RD_KEY_FIELD_NAME"+(i+1),
		                        "RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d",
		                        "RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d"+(i+1),
		                    };
		                } else {
		                    fieldname = new String[] {
		                        "RD_KEY_FIELD_NAME"+(i+1),
		                        "RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d"+(i+1),
		                    };
		                }
		                for (int j = 0; j < fieldname.length; ++j) {
		                    String fieldValue = kdat[0];
		                    form.setFieldDataString(fieldname[j],0,fieldValue);
		                }
		                if (i == 0) {
		                    fieldname = new String[] {
		                        "RD_KEY_DATA",
		                        "RD_KEY_DATA"+(i+1),
		                        "RD\uff77\uff70\uff83\uff9e\uff70\uff80",
		                        "RD\uff77\uff70\uff83\uff9e\uff70\uff80"+(i+1),
		                    };
		                } else {
		                    fieldname = new String[] {
		                        "RD_KEY_DATA"+(i+1),
		                        "RD\uff77\uff70\uff83\uff9e\uff70\uff80"+(i+1),
		                    };
		                }
		                for (int j = 0; j < fieldname.length; ++j) {
		                    String fieldValue = kdat[2];
		                    form.setFieldDataString(fieldname[j],0,fieldValue);
		                }
		            }
                    pageOut();
	            } else {
		            for (int i=0; i<keyData.size(); ++i) {
		                String kdat[] = (String[])keyData.get(i);
		                String fieldname[] = null;
	                    fieldname = new String[] {
	                        "RD_KEY_FIELD_NAME",
	                        "RD_KEY_FIELD_NAME1",
	                        "RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d",
	                        "RD\uff77\uff70\uff8c\uff68\uff70\uff99\uff84\uff9e\u540d1",
	                    };
		                for (int j = 0; j < fieldname.length; ++j) {
		                    String fieldValue = kdat[0];
		                    form.setFieldDataString(fieldname[j],0,fieldValue);
		                }
	                    fieldname = new String[] {
	                        "RD_KEY_DATA",
	                        "RD_KEY_DATA1",
	                        "RD\uff77\uff70\uff83\uff9e\uff70\uff80",
	                        "RD\uff77\uff70\uff83\uff9e\uff70\uff801",
	                    };
		                for (int j = 0; j < fieldname.length; ++j) {
		                    String fieldValue = kdat[2];
		                    form.setFieldDataString(fieldname[j],0,fieldValue);
		                }
                        pageOut();
		            }
	            }
	        } else {
	            pageOut();
	        }
        } catch (Throwable e) {
            warningPrint("banner page output error");
            warningPrint(e);
        } finally {
            // With ejectPaperMode set, the banner form is remembered so its paper is ejected
            // before the next form. After the restore, an ExtendedPrintDriver's original driver is
            // pointed back at the wrapper's graphics and fonts, rw gets the report form, and
            // formRead makes pageOut send the report form again.
            if (ejectPaperMode != 0) prevFormForRejectPaper = form;
            form0 = holdForm0;
            form = holdForm;
            driver = holdDriver;
            if (driver instanceof ExtendedPrintDriver) {
                final VfrPrintDriver newdrv = ((ExtendedPrintDriver)driver).getOriginalDriver(false);
                newdrv.fGraphicDriver = driver;
                newdrv.fForm1 = driver.fForm1;
                newdrv.fGraphics = driver.fGraphics;
                newdrv.setFontInfo(driver.fForm1.zenFontNames,driver.fForm1.hanFontNames);
            }
            rw.setFormInfo(form0);
            formRead = true;
        }
    }

    public String getNullOutput() {
    	// Returns the registered null-output command name, or "" when none is configured.
    	return fTotalPageCommand;
    }

    private int checkLiteSpecMode(int api,int format,int defaultProp) {
        // The first value that is not -1 among the LITE command, the form and FastMode.Mode wins,
        // and unknown values count as MODE_DEFAULT. For example, api -1, form 2 and property 0
        // give MODE_AUTO.
        int mode = api != -1 ? api : format != -1 ? format : defaultProp;
        if (mode != MODE_DEFAULT && mode != MODE_LITE && mode != MODE_AUTO) {
            mode = MODE_DEFAULT;
        }
        // MODE_AUTO becomes MODE_LITE only when both the form and the driver accept a trial setup
        // of mini position 0. Duplex printing or any banner keeps MODE_DEFAULT. The trial setups
        // are undone in reverse order.
        if (mode == MODE_AUTO) {
            mode = MODE_DEFAULT;
            if (form.canExecuteLiteMode(driver)) {
            	if (device.duplexMode > 0) return mode;	// 両面非対応
	            if (bannerUse[0] != BANNER_NONE || bannerUse[1] != BANNER_NONE || bannerUse[2] != BANNER_NONE) return mode;	// バナー非対応
                form.setupDevice();
                form.setupPage();
                form.setupPrintPage(0,driver,jobPage);
                try {
	                if (driver.canExecuteLiteMode(form)) mode = MODE_LITE;
                } finally {
	                form.restorePrintPage();
	                form.restorePage();
	                form.restoreDevice();
                }
            }
        }
        return mode;
    }

    /**
     * 高速モードでの印刷処理
     */
    public void batchOutputForLite() {
        // A setup failure records -36, logs it and clears formRead so the form is not sent;
        // liteDriver stays null, so the next call tries again.
        if (liteDriver == null) {
            try {
                // The lite driver class is "jp.co.cybelio.vfreportlite." plus the normal driver's
                // name. It is created once and then replaces the driver for the rest of the job.
                liteDriver = (jp.co.cybelio.vfreportlite.VfrPrintDriver)Class.forName("jp.co.cybelio.vfreportlite."+driver.getName()).newInstance();
                ((jp.co.cybelio.vfreportlite.VfrPrintDriver)liteDriver).initialize(driver,this,spooler,printerProperties,global.debug);
                driver = liteDriver;
            } catch (Exception e) {
                setGlobalReturnCode(-36,true);
                warningPrint("lite driver setup error");
                warningPrint(e);
                formRead = false;
                return;
            }
        }

        // For a newly read form a pattern file is looked up or built; a pattern that the lite
        // driver rejects is dropped with a warning.
        if (formRead) {
            File pattern = getPatternFile();
            patternFileName = pattern != null ? pattern.getAbsolutePath() : null;
            if (patternFileName != null) {
                if (((jp.co.cybelio.vfreportlite.VfrPrintDriver)driver).isPatternFileValid(form,patternFileName)) {
                    ((jp.co.cybelio.vfreportlite.VfrPrintDriver)driver).setFormInfo(form,patternFileName);
                } else {
                    warningPrint("invalid pattern file");
                    patternFileName = null;
                }
            }
        }

        // Without a pattern file, -36 is recorded and nothing is printed.
        if (patternFileName == null) {
        	setGlobalReturnCode(-36,true);
            return;
        }

        // Copy and print counts are forced to 1 for pageOut and then restored, so the lite driver
        // gets exactly one loop pass per report.
        int nCopyCnt = form.getCopyCount();
        int nMiniCnt = form.getPrintCount();
        form.setCopyCount(1);
        form.setPrintCount(1);
        pageOut();
        form.setCopyCount(nCopyCnt);
        form.setPrintCount(nMiniCnt);
    }

    private File getPatternFile() {
        // A cached pattern is reused as long as its file still exists.
        String formfile = form.getFormFileName();
        if (patternFiles != null) {
            String pattern = (String)patternFiles.get(formfile);
            if (pattern != null) {
                File file = new File(pattern);
                if (file.exists()) return file;
            }
        }

        File pattern = null;
        // The derived name is the form file name without its extension, plus the driver name and
        // ".ptn", placed in FastMode.PatternFileDir or the form's directory. Form "/f/inv.xml"
        // with driver name "ABC" gives "/f/inv.ABC.ptn".
        File dir = (patternFileDir != null && patternFileDir.length() > 0) ? new File(patternFileDir) : new File(formfile).getParentFile();
        String file = new File(formfile).getName();
        int idx = file.lastIndexOf('.');
        file = idx >= 0 ? file.substring(0,idx) : file;
        file += ("."+driver.getName()+".ptn");
        pattern = new File(dir,file);
        // The pattern is built with a temporary normal driver in temporary mode, or in OPEN_ALWAYS
        // mode when the file is missing. The job's driver, spooler and document state are saved
        // and restored in finally.
        if (patternFileMode==PATTERN_FILE_OPEN_ALWAYS  &&  !pattern.exists()  ||  patternFileMode==PATTERN_FILE_TEMPORARY  ) {
            // 通常ドライバでパターンファイルを作成する
            // Creates the pattern file with a normal driver.
            VfrPrintDriver holdDriver = driver;
            VfrSpooler holdSpooler = spooler;
            boolean holdDocumentStarted = documentStarted;
            boolean holdJobStarted = jobStarted;
            boolean holdFormRead = formRead;
            driver = null;
            spooler = null;
            documentStarted = false;
            jobStarted = false;
            formRead=true;
            int nResult;
            try {
                try {
                    // Creates a fresh driver and spooler; XML forms get an XmlGraphicDriver
                    // wrapper created by reflection, as in setupXmlContext.
                    setupPrintDriver(printerLanguage,printerName,printerProperties,null,false);
                    if (form0 instanceof ExtendedFormInfo) {
                        Class xmlDriverClass = Class.forName("jp.co.cybelio.vfreport.XmlGraphicDriver");
    	                if (!xmlDriverClass.isInstance(driver)) {
    	                    Class[] xmlDriverParams = new Class[3];
    	                    xmlDriverParams[0] = Class.forName("jp.co.cybelio.vfreport.VfrPrinter");
    	                    xmlDriverParams[1] = Class.forName("jp.co.cybelio.vfreport.VfrPrintDriver");
    	                    xmlDriverParams[2] = Class.forName("jp.co.cybelio.vfreport.FormInfo");
    	                    Constructor xmlDriverConstructor = xmlDriverClass.getConstructor(xmlDriverParams);
    	                    Object[] xmlDriverObjs = new Object[3];
    	                    xmlDriverObjs[0] = this;
    	                    xmlDriverObjs[1] = driver;
    	                    xmlDriverObjs[2] = form0;
    	                    VfrPrintDriver xmlGraphicDriver = (VfrPrintDriver)xmlDriverConstructor.newInstance(xmlDriverObjs);
    	                    driver = xmlGraphicDriver;
    	                }
                    }

                    // Spool method 2 writes to the file named next; temporary mode writes to a new
                    // temporary file instead of the derived name.
                    setSpoolMethod(2);
                    if (patternFileMode == PATTERN_FILE_TEMPORARY) pattern = TemporaryFile.createTempFile("svf",".ptn");
                    setSpoolFileName(pattern.getPath());
                    // The form is switched to pattern printing for exactly one pageOut and
                    // switched back even if printing fails.
                    form.setupPatternPrint();
                    try {
                        pageOut();
                    } finally {
                        form.restorePatternPrint();
                    }
                    // Setting liteMode to MODE_DEFAULT makes the nested quitPrinter skip the lite
                    // checks and pattern deletion, and patternBuilding keeps it from closing rw.
                    // Both are reset in finally.
                    liteMode=MODE_DEFAULT;
                    patternBuilding = true;
                    nResult = quitPrinter();
                } catch (Exception e) {
                    // Any exception while building the pattern gives -4971.
                    warningPrint(e);
                    nResult = -4971;
                } finally {
                	liteMode = MODE_LITE;
                    patternBuilding = false;
                    if (driver != null) driver.close();
                    if (spooler != null) spooler.close();
                }
            } finally {
                driver = holdDriver;
                spooler = holdSpooler;
                documentStarted = holdDocumentStarted;
                jobStarted = holdJobStarted;
                formRead = holdFormRead;
            }
            // A negative status deletes the pattern and returns null, which batchOutputForLite
            // reports as -36.
            if (nResult < 0) {
                warningPrint("pattern file create error ("+nResult+")");
                pattern.delete();
                pattern = null;
            }
        }

        // A built or reused path is cached under the form file name.
        if (pattern != null) {
            if (patternFiles == null) patternFiles = new Hashtable();
            patternFiles.put(formfile,pattern.getAbsolutePath());
        }
        return pattern;
    }

    /**
     * 指定したフィールドに値を設定します。
     * @param fieldName		フィールド名
     * @param row			繰り返し番号
     * @param value			フィールドの値
     * @return	returnCode
     */
    public int setFieldData(String fieldName, int row, String value) {
		// API equivalent of FDID, RPID and data in one call: the field is selected, row becomes
		// the 1-based repeat number, and the value is buffered, with a form feed printing the
		// report as in comout. A row outside 0 to nRpCnt+1 gives -22, and an unknown name leaves
		// the data unstored.
		setGlobalReturnCode(0,true);
		if (form == null) {
            setGlobalReturnCode(-23,true);
		} else {
            FieldData field = form.getFieldData(fieldName);
            if (field != null) {
                curField = field;
                existsField = true;
            } else {
                existsField = false;
            }
    		curRpIdx = row;
            if (curField == null || curRpIdx >= 0 && curRpIdx <= curField.Base.nRpCnt + 1 ) {
                dataBuffering(value);
            } else {
                curRpIdx = -1;
                setGlobalReturnCode(-22,true);
                warningPrint(-22,"" + curField.Base.strFieldName);
            }
        }
        return getStatus();
        
    }

    /**
     * 現在の帳票に付加書式を追加します。
     * 
     * @param formName 書式ファイル名
     * @param mode 付加モード
     * @param location 付加位置
     * @return エラーステータス
     */
    public int addForm(String formName, int mode, int location) {
        // Loads another form and attaches it to the current one with the given mode and location.
        // An old form is read in the current form's encoding, and any failure gives -30.
        if (form == null) {
            setGlobalReturnCode(-23,true);
        } else {
            try {
                FormInfoWrapper addForm = null;
                FormInfo addForm0 = null;
	            if (new FileLocator(formName).isLocalFile()) formName = getSearchPath(formName);
		    	if (isOldForm(formName)) {
			        addForm0 = new FormInfo(formName,form.getFormEncoding(),global,true);
			        addForm = new FormInfoWrapper(addForm0,driver.getDriverProperties(),global);
		    	} else {
			        // XML書式はリフレクションで生成する
					// XML forms are created by reflection.
		            Class xmlInfoClass = Class.forName("jp.co.cybelio.vfreport.XmlFormInfo");
		            Class[] xmlInfoParams = new Class[4];
		            xmlInfoParams[0] = Class.forName("java.lang.String");
		            xmlInfoParams[1] = Class.forName("java.lang.String");
		            xmlInfoParams[2] = Class.forName("jp.co.cybelio.vfreport.GlobalVariable");
		            xmlInfoParams[3] = Class.forName("jp.co.cybelio.vfreport.ReportWriter");
		            Constructor xmlInfoConstructor = xmlInfoClass.getConstructor(xmlInfoParams);
		            Object[] xmlInfoObjs = new Object[4];
		            xmlInfoObjs[0] = formName;
		            xmlInfoObjs[1] = form.getFormEncoding();
		            xmlInfoObjs[2] = global;
		            xmlInfoObjs[3] = rw;
		            // The added XML form is built by reflection from its name, the current form's
		            // encoding, the global state and rw.
		            addForm0 = (FormInfo)xmlInfoConstructor.newInstance(xmlInfoObjs);
			        // 現在の帳票の情報を ReportWriter に戻す
					// Restores the current report information to ReportWriter.
			        rw.setFormInfo(form0);
			    	rw.getPrintDriver().setFontInfo(form0.zenFontNames,form0.hanFontNames);

		            Class xmlWrapperClass = Class.forName("jp.co.cybelio.vfreport.XmlFormInfoWrapper");
		            Class[] xmlWrapperParams = new Class[3];
		            xmlWrapperParams[0] = Class.forName("jp.co.cybelio.vfreport.XmlFormInfo");
		            xmlWrapperParams[1] = Class.forName("jp.co.cybelio.vfreport.DriverProperties");
		            xmlWrapperParams[2] = Class.forName("jp.co.cybelio.vfreport.GlobalVariable");
		            Constructor xmlWrapperConstructor = xmlWrapperClass.getConstructor(xmlWrapperParams);
		            Object[] xmlWrapperObjs = new Object[3];
		            xmlWrapperObjs[0] = addForm0;
		            xmlWrapperObjs[1] = driver.getDriverProperties();
		            xmlWrapperObjs[2] = global;
		            addForm = (FormInfoWrapper)xmlWrapperConstructor.newInstance(xmlWrapperObjs);
		    	}
		        form.addForm(addForm,mode,location);
            } catch (Exception e) {
                setGlobalReturnCode(-30,true);
                warningPrint(e);
            }
        }
        return getStatus();
    }

    private void setChartData(int chartIdx,String[] data) {
        // Data pairs become a name-to-value table for the chart row. Forms without chart support
        // ignore the call, and a nonzero result is stored unforced.
        if (form == null) {
            setGlobalReturnCode(-23,true);
        } else if (form instanceof ExtendedFormInfoWrapper) {
            // 名前と値の組をテーブルにする
            // Builds a table of name and value pairs.
            final Hashtable table = new Hashtable();
            for (int j = 0;j < data.length; j += 2) {
                table.put(data[j],data[j + 1]);
            }
            int nResult = ((ExtendedFormInfoWrapper)form).setChartRowData(chartIdx,table);
            if (nResult != 0) {
                setGlobalReturnCode(nResult,false);
            }
        }
    }

    /**
     * フィールドのアトリビュート情報設定のためのアトリビュートマネージャを設定します。
     * @param	manager		アトリビュートマネージャ
     */
    public void setAttributeManager(FieldObject manager) {
        // The manager must be an XmlAttributeManager, since it is cast to one.
        attrManager = (XmlAttributeManager)manager;
    }

    public FieldObject getAttributeManager() {
        return attrManager;
    }

    public void applyGlobalVariables() {
        // Runs once per form: READ clears attrApplied, and FDID calls this method.
        if (attrManager != null && !attrApplied && form0 instanceof ExtendedFormInfo) {
            ((ExtendedFormInfo)form0).setAttrManager(attrManager);
            ((ExtendedFormInfo)form0).applyGlobalVariableInitValues();
            attrApplied = true;
        }
    }

    private String[] createComoutsFromFieldData() {
        // Rebuilds commands from filled buffers. A plain field F holding "abc" gives "/{FDID F}/"
        // and "abc". A repeated field with nRpCnt 2 checks buffers 0 to 2 and adds "/{RPID n}/"
        // with n one higher than the buffer index. Move fields follow the same way, using strName.
        final ArrayList list = new ArrayList();
        for (int i=0,len1=form0.nFieldCnt; i<len1; ++i) {
            FieldData fld = form0.Fields[i];
            if (fld.Base.nRpCnt == 0) {
                if (fld.Buff[0].strImage != null) {
                    list.add("/{FDID "+fld.Base.strFieldName+"}/");
                    list.add(fld.Buff[0].strImage);
                }
            } else if (fld.Base.nRpCnt > 0) {
                for (int j=0,len2=(fld.Base.nRpCnt+1); j<len2; ++j) {
                    if (fld.Buff[j].strImage != null) {
                        list.add("/{FDID "+fld.Base.strFieldName+"}/");
                        list.add("/{RPID "+(j+1)+"}/");
                        list.add(fld.Buff[j].strImage);
                    }
                }
            }
        }
        for (int i=0,len1=form0.nMFieldCnt; i<len1; ++i) {
            MoveFieldData fld = form0.MoveFields[i];
            if (fld.Base.nRpCnt == 0) {
                if (fld.Buff[0].strImage != null) {
                    list.add("/{FDID "+fld.Base.strName+"}/");
                    list.add(fld.Buff[0].strImage);
                }
            } else if (fld.Base.nRpCnt > 0) {
                for (int j=0,len2=(fld.Base.nRpCnt+1); j<len2; ++j) {
                    if (fld.Buff[j].strImage != null) {
                        list.add("/{FDID "+fld.Base.strName+"}/");
                        list.add("/{RPID "+(j+1)+"}/");
                        list.add(fld.Buff[j].strImage);
                    }
                }
            }
        }
        String[] comouts = new String[list.size()];
        return (String[])list.toArray(comouts);
    }

    public void setFormNameForRD(String strFormFileNameForRD) {
        // Requires a loaded form, since it writes into form0.
        form0.strFormFileNameForRD = strFormFileNameForRD;
    }

    public String getPrinterName(){
        return printerName;
    }

    /**
     * One flag per setting marks whether a command set it, so setupPrinterDevice reapplies only
     * those values. Unset values stay at -1, or 0 for the duplex margin.
     */
    private class DeviceInfo {
        public boolean setTray = false;
        public boolean setDuplex = false;
        public boolean setOutputBin = false;
        public boolean setStaple = false;
        public boolean setSort = false;
        public boolean setPunch = false;
        public boolean setReduceSize = false;

        public int tray = -1;
        public int duplexMode = -1;
        public int duplexMargin = 0;
        public int outputBin = -1;
        public int staple = -1;
        public int sort = -1;
        public int punch = -1;
        public int reduceSize = -1;

        public DeviceInfo() {
        }
    }
}
