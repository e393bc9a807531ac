package jp.co.cybelio.vfreport;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import jp.co.cybelio.formula.AttrComoutParser;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.formula.BundleManager;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.ClusteredString;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.FormatParameters;

/**
 * Holds the print state of one document and turns "/{NAME args}/" commands into form, record,
 * device and driver calls. Most branches need a form read first and set return code -23 when there
 * is none.
 */
public class VfrPrinter {

    private VR32MAIN vr32main;


    private VfrPrintOperator driver;

    private VfrSpooler spooler;
    private GlobalVariable global;
    private FileProperties printerProperties;

    // current form & record information
    private FormInfo form0;            // Form information (read from form file)
    private FormInfoWrapper form;      // wrapper around form0
    private ReportWriter rw;           // ReportWriter
    private boolean driverInitialized; // 0 : no driver, 1 : driver exists
    private boolean documentStarted;   // 0 : doc. not opened, 1 : doc. opened
    private boolean documentAborted;   // 0 : doc. not aborted, 1 : doc. aborted
    private boolean atLeast1Page;
    private boolean formRead;          // form属性が読み込めたか
    private int nNullOutput;           // Record事務処理中のため, 出力API無効状態を保持

    // 改ページ・改ブレーク関連
    private int lastNullOutput;        // 直前の nNullOutput
    private boolean bannerOutPerCopy;
    private boolean formBreak;
    private ArrayList formBreakInfo;
    private HashMap<String, String> formBreakMaskInfo;
    private ArrayList prevFormBreakInfo;
    private boolean startBannerOut;
    private boolean endBannerOut;
    private boolean firstKeyBreakBannerOut;

    /**
     * Keyed by upper-case field name, because lookups upper-case the key.
     */
    private Hashtable keyFields = null;
    private boolean firstFormRead;
    private boolean fPrinted;        // Recod/EOSFまでに印字があるか否か

    private boolean fConfirmSetSubForm;

    private String fFormEncoding = null;   // FormEncoding＝文字列（エンコード指定）

    /**
     * Decides whether form mode 7 takes over the previous form's added forms.
     */
    private boolean addFormTakeOver = true;

    // ローカルコンピュータのロケールチェック＆例外指定フラグ
    // デフォルトはtrue（チェックする、指定しない）
    private boolean localeCheck = true;
    private boolean localeCheck2 = true;

    // テスト印字フラグ
    private boolean doTestPrint;

    // RDからのコールバックを示すフラグ（RD用）
    public boolean fromRD;

    // RD用拡張部
    private boolean doFFEject;
    /**
     * Set by the RD-extension branch or by key fields on a break, and cleared only by the
     * break-reset branch.
     */
    private boolean doRDBanner;

    private boolean fFormIDRead;
    private int ejectPaperMode = 0;


//  Lite PrintMode
    private int liteModeProps = 0;
    private int liteModeAPI = -1;
    /**
     * -1 means undecided, and 1 means lite output has been chosen.
     */
    private int liteMode = -1;
    private VfrPrintOperator liteDriver;

    private String patternFileName = null;

    private Hashtable attrFileNamesForRd = null;                // For RD XMLFormAttribute

    private boolean reportedEnv;

    private DetailPageMap detailOfPageMap = null;

    private XmlAttributeManager attrManager = null;
    private AttrFormulaManager4Chart attrFormulaManager4Chart = null; // グラフ属性演算用

    private boolean attrApplied;               // Global Attribute定義値Applyフラグ
    private boolean forceOutput = false;

    private boolean fOpenDocForm;
    public ODFFormAccess fa2;

    private VfrPrintOperator originalPrintDriver;

    public boolean fUseOpenDocForm;

    private boolean fFormFramework;
    private FormInfo curForm4FF = null;
    private boolean isTotalPageMode4FF;
    private Iterator<String> itemOrderForFF;
    private HashMap<String, PropertyHandler> changeableProps;
    private boolean fDynamicDebugActivate;
    public InputStream ffWorkInputStream;
    private FormatParameters envFormatParam;

    /**
     * Nonzero lets negative device values through to the form.
     */
    private int fEnablePeripheralCancel;
    private MetaDataManager meta;
    private int toMeta;
    /**
     * Maps the hash of form bytes to the generated FFWork name.
     */
    private HashMap<String, String> map_forms;
    /**
     * Next number for generated FFWork names. It only grows.
     */
    private int fFFCount;
    public byte[] formData_FF;
    private boolean needsComoutData;
    public int baseRecordNumber;
    protected boolean fDisableDuplex;

    // ---------------------------------------------------------
    boolean complete = true;

    // ---------------------------------------------------
    // Command Table Keys (must be uppercase!)
    // ---------------------------------------------------
    private static final HashMap commands = createComoutCommands();

    // 今操作しているField（文字・画像とも）
    private FieldData curField = null;

    // 現在繰り返し項目位置
    private int curRpIdx = -1;                   // 繰り返し項目 index(0-origin)
                                                 // -1：繰り返し項目指定しない

    // 指定Field に対するデータ書き込みがあったか否か管理
    private boolean existsData = false;

    // 属性定義値適用完了しているか否か管理（重複書き込み制御）
    private boolean existsAttr;

    // 指定Field 設定がなされたか否か管理
    private boolean existsField = false;

    /**
     * Set on form read, read by the next form-mode command, then cleared.
     */
    private FormInfoWrapper prevForm = null;
    /**
     * The form that a paper reject refers to. It tracks the last form read while output was
     * enabled.
     */
    private FormInfoWrapper prevFormForRejectPaper = null;
    private FormInfoWrapper prevPrevFormForRejectPaper;

    private DeviceInfo device = new DeviceInfo();        // デバイス情報を保持

    /**
     * Name and ID of the last form seen by the form-ID command, used to detect a reload of the
     * same form.
     */
    private String prevFormName = "";
    private int prevFormID = 0;
    private AttrFormulaManager attrFormulaMgr;

    // 実行時に変更可能なプロパティの適用先
    private interface PropertyHandler {
        /**
         * Checked before applyValue, and a rejected value is only logged.
         */
        boolean isAcceptable();

        void applyValue(String p0);
    }

    // ---------------------------------------------------------
    // "/{NAME args}/" 形式のコマンドを処理する。それ以外はデータとして扱う
    public int comout(String command) {
        setGlobalReturnCode(0, true);
        if (!reportedEnv) {
            global.debug.printEnvironment(null, 2);
            reportedEnv = true;
        }
        // Plain data returns here, so it never reaches the debug log or the driver forwarding at
        // the end of the method.
        if (!command.startsWith("/{")) {
            return comoutData(command, true);
        }
        // params[0] is the command name and args holds only the arguments after it. Branches that
        // call parseComout2 replace params, and the driver later receives that replaced array.
        String[] params = parseComout(command);
        String name = params[0];
        String[] args = new String[params.length - 1];
        System.arraycopy(params, 1, args, 0, params.length - 1);
        // The name is upper-cased before lookup, so command names are case-insensitive. An unknown
        // name gives -1, does nothing in the switch, but is still forwarded to the driver.
        Integer code = (Integer) commands.get(name.toUpperCase());
        int cmd = code == null ? -1 : code.intValue();
        // A non-numeric argument passed to Integer.parseInt throws NumberFormatException out of
        // comout. Only the branch that parses rpIndex and the at-position attribute branch catch
        // it.
        switch (cmd) {
            case 0:
                {
                    global.unicodeCharacter.clearCurrent();
                    envFormatParam.activateFormatParameters(global.props, true);
                    driver.setChartLoaded(false);
                    clearProhibitLayer();
                    try {
                        // The outgoing form's device settings must be applied before its pending
                        // copy is ejected.
                        if (this.form != null && !this.form.fDeviceIsSet) {
                            this.form.setupDevice();
                        }
                        ejectFormCopy();
                    } catch (VfrFontException e) {
                        reportFontException(e);
                    }
                    existsAttr = false;
                    // Stack data of the outgoing form is dropped and print mode returns to 0
                    // before the form is replaced.
                    if (prevForm != null && prevForm.isStackMode()) {
                        prevForm.clearStackData();
                        setPrintMode(0);
                    }
                    // lastNullOutput is the output state before the latest change by the branch
                    // numbered 200. If output was enabled, both reject-paper references move to
                    // this form. Otherwise the form saved while output was last enabled is kept.
                    if (ejectPaperMode != 0) {
                        if (lastNullOutput == 0) {
                            prevFormForRejectPaper = this.form;
                            prevPrevFormForRejectPaper = this.form;
                        } else {
                            prevFormForRejectPaper = prevPrevFormForRejectPaper;
                        }
                    }
                    // The outgoing form is kept so that a following form-mode 7 can take over its
                    // copy count and added forms.
                    prevForm = this.form;
                    // Kept so its record counters and image flags carry over to the new form
                    // below.
                    FormInfo oldForm0 = this.form0;
                    // Stays false until the form is fully set up. Every failure path below breaks
                    // out with it still false.
                    formRead = false;
                    // Offset 7 skips "/{", a four-character name and one space, so "/{XXXX
                    // a.xml}/" gives "a.xml". The trailing "}/" is removed only when present.
                    String formFile = command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length());
                    // "FORM_FRAMEWORK*" builds the form from vr32main.form in memory instead of
                    // reading a file.
                    boolean isFormFramework = formFile.equals("FORM_FRAMEWORK*");
                    if (new FileLocator(formFile).isLocalFile()) {
                        formFile = getSearchPath(formFile);
                    }
                    try {
                        if (!checkCoExistMemFormAndFileForm(isFormFramework)) {
                            setGlobalReturnCode(-29, true);
                            documentAborted = true;
                            break;
                        }
                        // The order matters. The framework form comes first, then OpenDocument
                        // (only when fUseOpenDocForm is set and the name lacks "FFWork"), then
                        // old-format forms. Everything else goes through setupXmlContext, which
                        // the last branch relies on to leave an ExtendedFormInfo in form0.
                        if (isFormFramework) {
                            controlCurForm4FF();
                            String ffFormName = vr32main.form.strFormFileName != null ? vr32main.form.strFormFileName : "";
                            debugPrint(77, 2, new Object[]{ffFormName});
                            this.form0 = new XmlFormInfo(ffFormName, fFormEncoding != null ? fFormEncoding : global.encoding,
                                    global, rw, false, curForm4FF, itemOrderForFF);
                            rw.setFormInfo(this.form0);
                            this.form = new XmlFormInfoWrapper((XmlFormInfo) this.form0, driver.getDriverProperties(),
                                    global);
                            fFormFramework = true;
                            setupXmlContext(formFile);
                        } else if (formFile.indexOf("FFWork") == -1 && fUseOpenDocForm && isOpenDocForm(formFile)) {
                            this.form0 = new XmlFormInfo(formFile, fFormEncoding != null ? fFormEncoding : global.encoding,
                                    global, rw, true, null);
                            rw.setFormInfo(this.form0);
                            fOpenDocForm = true;
                            forceOutput = true;
                            this.form = new XmlFormInfoWrapper((XmlFormInfo) this.form0, driver.getDriverProperties(),
                                    global);
                            fa2 = new ODFFormAccess(this.form0, getPrintDriver(), global.debug);
                            fa2.setForm(formFile);
                            this.form0.buildStructuredFormTree4ODF();
                            setupXmlContext(formFile);
                        } else if (formFile.indexOf("FFWork") == -1 && isOldForm(formFile)) {
                            // Old-format forms cannot use a layer-aware driver, so its form info
                            // is cleared and its underlying print driver is used instead.
                            if (driver.isLayerConcious()) {
                                driver.clearFormInfo();
                                driver = driver.getPrintDriver();
                            }
                            this.form0 = new FormInfo(formFile, fFormEncoding != null ? fFormEncoding : global.encoding,
                                    global);
                            this.form = new FormInfoWrapper(this.form0, driver.getDriverProperties(), global);
                            rw.setFormInfo(this.form0);
                        } else {
                            setupXmlContext(formFile);
                            if (((ExtendedFormInfo) this.form0).hasEmbedError()) {
                                setGlobalReturnCode(-41, true);
                            }
                        }
                        // With duplex disabled, every form read loses its duplex mode. The branch
                        // that sets duplex also ignores its arguments in that case.
                        if (fDisableDuplex) {
                            this.form0.FormInfo.nDuplexMode = 0;
                        }
                        // Only the exact name "FFWork" on an RDSPOOL driver does this. The whole
                        // stream is read into formData_FF, and a read failure is only logged.
                        if (formFile.equals("FFWork") && driver.getPrintDriver().getName().equals("RDSPOOL")) {
                            InputStream stream = null;
                            Object unusedObject = null;
                            try {
                                stream = ffWorkInputStream;
                                stream.reset();
                                formData_FF = new byte[stream.available()];
                                stream.read(formData_FF);
                            } catch (Exception e) {
                                debugPrint(e, 1);
                            } finally {
                                if (stream != null) {
                                    stream.close();
                                }
                            }
                            // 同一内容のフォームには同じ名前を割り当てる
                            String hashKey = new Integer(Arrays.hashCode(formData_FF)).toString();
                            // Forms are matched by the hash of their bytes alone, and the counter
                            // advances only for new content. For example, the first form becomes
                            // FFWork0.xml, a different one FFWork1.xml, and a repeat of the first
                            // reuses FFWork0.xml.
                            String ffName = map_forms.get(hashKey);
                            if (ffName == null) {
                                ffName = "FFWork" + fFFCount++ + ".xml";
                                map_forms.put(hashKey, ffName);
                            }
                            this.form0.strFormFileName = ffName;
                            // The command is rewritten so the driver forwarding at the end
                            // receives the generated name instead of "FFWork".
                            args[0] = ffName;
                            command = "/{" + name + " " + args[0] + "}/";
                        }
                        if (this.form0 instanceof ExtendedFormInfo) {
                            ((ExtendedFormInfo) this.form0).activateFormFormatParams(global.props);
                        }
                        initFieldVariable();
                        resolveLinkSubFormSearchField(null);
                        applyBarElementByKind();
                        applyBarElementByName();
                    } catch (Exception e) {
                        setGlobalReturnCode(-30, true);
                        warningPrint(e);
                        this.form0 = null;
                        this.form = null;
                        break;
                    }
                    // A -9 raised while loading also discards the form.
                    if (global.GlobalReturnCode == -9) {
                        this.form0 = null;
                        this.form = null;
                        break;
                    }
                    rw.setFormInfoWrapper(this.form);
                    // More than one FormCopies is only a warning, and the form stays loaded.
                    if (this.form0.nFormCopyCnt > 1) {
                        setGlobalReturnCode(-30, true);
                        warningPrint(-30, "more than one FormCopies");
                    }
                    // Record and detail put counts continue across a form switch instead of
                    // restarting at 0. The form-mode branch resets them for modes below 4.
                    if (oldForm0 != null && this.form0 != null) {
                        this.form0.nRecordPutCount = oldForm0.nRecordPutCount;
                        this.form0.nMeisaiPutCount = oldForm0.nMeisaiPutCount;
                        if (oldForm0.fFlexibleBmpFieldPosition) {
                            this.form0.fFlexibleBmpFieldPosition = true;
                        }
                        this.form0.fImageAlignment = oldForm0.fImageAlignment;
                        if (oldForm0.prepareDA()) {
                            this.form0.notifyDA();
                        }
                    }
                    vr32main.form = this.form0;
                    formRead = true;
                    // The lite driver replaces the current driver only after the form is read.
                    if (isLiteMode() && liteDriver != null) {
                        driver = liteDriver;
                    }
                    if (this.form0 != null) {
                        this.form0.fAnk3Kanji2Compatible0 = driver.isAnk3Kanji2Compatible0();
                    }
                    setupPrinterDevice();
                    setupLayerActivation();
                    // Meta data and search values are written only while output is enabled
                    // (nNullOutput 0).
                    if (nNullOutput == 0 && (driver.acceptMetaData() || driver.acceptSearchValue())) {
                        setMetaData(this.form0.hasSearchField(), formFile);
                        resetMetaFormCopy();
                        setMetaNextPage(false, true);
                    }
                    rw.ReportWriterFormInitialize();
                    // These checks only warn with -37. The form stays loaded and formRead stays
                    // true.
                    if (this.form0 instanceof ExtendedFormInfo
                            && !((ExtendedFormInfo) this.form0).setGraphicAcceptable(driver.canPrintGraphics())
                            && !this.form0.frmCompatible) {
                        setGlobalReturnCode(-37, true);
                        warningPrint(-37, "Invalid graphic " + formFile);
                    }
                    // Forms whose resolution is not 400 need a driver that can read a free
                    // resolution.
                    if (this.form0.nResolution != 400 && !driver.canReadFreeResolution()) {
                        setGlobalReturnCode(-37, true);
                        warningPrint(-37, "Invalid resolution " + formFile);
                    }
                    if (!fOpenDocForm && !driver.canPrintThisSize(this.form)) {
                        setGlobalReturnCode(-37, true);
                        warningPrint(-37, "Invalid paper size " + formFile);
                    }
                    if (isFormFramework && originalPrintDriver != null && originalPrintDriver instanceof RDSPOOL) {
                        setGlobalReturnCode(-39, true);
                        warningPrint(-39, "Unexpected spool form :" + formFile);
                    }
                    // Cleared so global attribute values are applied again for the new form.
                    attrApplied = false;
                    if (isDebugMode(11)) {
                        debugSendFile(formFile, false, 0);
                        String[] imageFiles = this.form.getImageFiles();
                        for (int j = 0; j < imageFiles.length; j++) {
                            debugSendFile(getSearchPath(imageFiles[j]), false, 0);
                        }
                    }
                    debugPrint(72, 2,
                            new Object[]{new Boolean(this.form0 instanceof ExtendedFormInfo),
                            new Boolean(this.form0.frmCompatible)});
                    break;
                }
            case 1:
                {
                    if (this.form == null || args.length == 0) {
                        break;
                    }
                    // Only the first character of the argument counts. A digit sets the form mode.
                    // Any other character skips mode handling but is still passed to the attribute
                    // manager as the mode.
                    char modeChar = args[0].charAt(0);
                    int unusedIndex = 0;
                    if (Character.isDigit(modeChar)) {
                        int formMode = modeChar - '0';
                        // Mode 7 continues the previous form. It depends on prevForm being set by
                        // the form read just before, because prevForm is cleared at the end of
                        // this branch.
                        boolean newForm = formMode != 7;
                        this.form.setFormMode(formMode);
                        if (!newForm) {
                            // 前のフォームの部数と追加フォームを引き継ぐ
                            this.form.setCopyCount(prevForm.getCopyCount());
                            // Added forms are taken over only while addFormTakeOver is true.
                            if (addFormTakeOver) {
                                FormInfoWrapper[] addedForms = prevForm.getAddedForms();
                                for (int j = 0; j < addedForms.length; j++) {
                                    FormInfoWrapper wrapper = addedForms[j];
                                    this.form.addForm(wrapper, wrapper.getAddFormMode(), wrapper.getAddFormLocation());
                                }
                            }
                            // Held true only while the mode-7 form is being set up, and cleared
                            // again below.
                            getAttrFormulaManager().setAvoidChangeOffsetOfRecOutNo(true);
                        }
                        // Key fields are read for every new form, but only once per job when
                        // called back from RD.
                        if (newForm) {
                            if (fromRD) {
                                if (!firstFormRead) {
                                    setupKeyFields();
                                    firstFormRead = true;
                                }
                            } else {
                                setupKeyFields();
                            }
                        }
                        // Modes 0 to 3 restart detail and record counting. Higher modes keep the
                        // counts carried over at form read.
                        if (formMode < 4) {
                            this.form0.nMeisaiPutCount = 0;
                            this.form0.nRecordPutCount = 0;
                        }
                    }
                    if (this.form0 instanceof ExtendedFormInfo && vr32main.useDynamicAttribute()) {
                        // A manager that is not direct-processible is reused with a new context.
                        // Otherwise a fresh one is created for this mode.
                        if (attrManager != null && !attrManager.isDirectProcessible()) {
                            attrManager.setContext(null, vr32main, modeChar, null, null, null);
                        } else {
                            attrManager = XmlAttributeManager.getNewXmlAttributeManager(modeChar, vr32main);
                        }
                        attrManager.setSkip(global.props.getProperty("Attribute", "SkipCheck", false));
                        ((ExtendedFormInfo) this.form0).setAttrManager(attrManager);
                        ((ExtendedFormInfo) this.form0).applyGlobalVariableInitValues();
                    }
                    initAttrFormulaMgr1();
                    if (this.form0 instanceof ExtendedFormInfo) {
                        // The base is fixed only for the first form or after a form with no record
                        // base count. For example, record number 12 with 5 details already put
                        // gives a base of 7. A negative record number counts as 0.
                        if (prevForm == null || prevForm.getFormInfo().nRecordBaseCnt == 0) {
                            int recordNumber = ((XmlAttributeManager) getAttributeManager()).getRecordNumber();
                            if (recordNumber < 0) {
                                recordNumber = 0;
                            }
                            baseRecordNumber = recordNumber - this.form0.nMeisaiPutCount;
                        }
                        initAttrFormulaMgr4Chart();
                    }
                    getAttrFormulaManager().setAvoidChangeOffsetOfRecOutNo(false);
                    // Cleared so that a later mode command cannot take over from the same form
                    // twice.
                    prevForm = null;
                    break;
                }
            case 2:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    // Test print marks the subform parts, replays generated field data through
                    // comout, and finishes with "/{TES2}/" and "/{EOFD}/". Each nested comout
                    // clears the return code first, so codes from earlier nested calls do not
                    // survive.
                    this.form.setupTestPrint();
                    for (int j = 0; j < this.form0.nSubFormCnt; j++) {
                        if (this.form0.SubForms[j].fFirstIsInvalid == 0) {
                            rw.EnableDisableSubFormParts(j, 1);
                        }
                    }
                    String[] testComouts = createComoutsFromFieldData();
                    for (int j = 0; j < testComouts.length; j++) {
                        comout(testComouts[j]);
                    }
                    comout("/{TES2}/");
                    comout("/{EOFD}/");
                    // The form is restored and the field state reset only after the nested output
                    // has finished.
                    this.form.restoreTestPrint();
                    initFieldVariable();
                    break;
                }
            case 3:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    // The values are passed unchanged, while the sibling branch converts
                    // millimetres by the form resolution. A false result gives -33 and an
                    // IOException gives -34, and neither stops the form.
                    int adjustX = Integer.parseInt(args[0]);
                    int adjustY = Integer.parseInt(args[1]);
                    try {
                        if (!this.form.writeAdjust(adjustX, adjustY)) {
                            setGlobalReturnCode(-33, false);
                            warningPrint(-33, "");
                        }
                    } catch (IOException e) {
                        setGlobalReturnCode(-34, false);
                        warningPrint(e);
                    }
                    break;
                }
            case 4:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setPrintFlag(args[0]);
                break;
            case 5:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setSize(Integer.parseInt(args[0]));
                break;
            case 6:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setMini(Integer.parseInt(args[0]));
                break;
            case 7:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    applyGlobalVariables();
                    if (args.length == 0) {
                        break;
                    }
                    FieldData fieldData = this.form.getFieldData(args[0]);
                    if (fieldData != null) {
                        curField = fieldData;
                        existsField = true;
                        if (isToWriteMeta() && curField.isSearchField && nNullOutput == 0) {
                            meta.setField(curField);
                        }
                    } else {
                        existsField = false;
                    }
                    toMeta = 0;
                    break;
                }
            case 8:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                // Locale is checked only when both flags are true. A mismatch gives -3 and skips
                // output of this record entirely.
                if (localeCheck && localeCheck2 && !checkLocale(global.props, printerProperties)) {
                    setGlobalReturnCode(-3, true);
                    warningPrint("invalid locale: main=[" + global.props + "] printer=[" + printerProperties + "]");
                    break;
                }
                turnMeta();
                // A pending test print outputs once with mode 1 and clears the flag, skipping
                // normal output and the end-of-record resets below.
                if (doTestPrint) {
                    try {
                        batchOutput(1);
                    } catch (VfrFontException e) {
                        reportFontException(e);
                    }
                    doTestPrint = false;
                    break;
                }
                // When a direct-processible attribute was set but no field data was written and
                // output is not forced, the pending form copy is ejected instead of outputting a
                // record.
                if (this.form0.nFormCopyCnt > 0 && attrManager != null && attrManager.isDirectProcessible()
                        && !existsData && !forceOutput && existsAttr) {
                    existsAttr = false;
                    try {
                        ejectFormCopy();
                    } catch (VfrFontException e) {
                        reportFontException(e);
                    }
                    break;
                }
                existsAttr = false;
                if (fConfirmSetSubForm) {
                    rw.confirmSetSubForm();
                }
                // With nothing to print, the report-writer state is rewound for the next record,
                // but only while output is enabled.
                if (!existsData && !forceOutput) {
                    if (this.form0.fReportWriter && nNullOutput == 0) {
                        this.form0.nRecordIndex = 0;
                        if (attrFormulaMgr != null) {
                            BundleManager bundleMgr = attrFormulaMgr.getBundleMgr();
                            if (bundleMgr != null) {
                                bundleMgr.reset();
                            }
                        }
                        rw.DeAlloc4ReportWriter();
                        driver.resetGraphicObjects();
                        // Form copy parts are restored only if something was printed since the
                        // last reset.
                        if (fPrinted) {
                            this.form0.nFormCopyIdx = 0;
                            rw.RestoreParts4FormCopy();
                        }
                        rw.ResetSubFormInfoAndLineCoord(true);
                        rw.ReadLinkForm4Report();
                        this.form0.fReportWriter = false;
                    }
                } else {
                    boolean doOutput = true;
                    // A lite mode of -1 is still undecided and is resolved from the API, form and
                    // property settings. If lite mode was already chosen but the spec no longer
                    // allows it, or there is no lite driver, the result is -36 and this record is
                    // not output.
                    if (driver.supportLiteMode() && (liteMode == -1 || liteMode == 1) && formRead && !fOpenDocForm) {
                        int specMode = checkLiteSpecMode(liteModeAPI, this.form.getLiteMode(), liteModeProps);
                        if (liteMode == 1 && specMode != 1 || liteMode == 1 && liteDriver == null) {
                            setGlobalReturnCode(-36, true);
                            liteDriver = null;
                            patternFileName = null;
                            formRead = false;
                            doOutput = false;
                        } else {
                            liteMode = specMode;
                        }
                        if (liteMode == 1 && isDebugMode(2)) {
                            debugPrint(73, 2, null);
                        }
                    }
                    if (doOutput) {
                        try {
                            if (fOpenDocForm) {
                                batchOutputForODF();
                            } else if (liteMode == 1) {
                                batchOutputForLite();
                            } else {
                                batchOutput();
                            }
                        } catch (VfrFontException e) {
                            reportFontException(e);
                        }
                    }
                }
                // Record properties are cleared when output is suppressed, or when lite mode is
                // off and the form has no copies. The && binds first.
                if (nNullOutput != 0 || liteMode != 1 && this.form0.nFormCopyCnt == 0) {
                    if (nNullOutput != 0) {
                        rw.resetRecNumber();
                    }
                    rw.clearRecordProps();
                }
                getAttrFormulaManager().clearFrameMaps();
                initFieldVariable();
                atLeast1Page = true;
                // An aborted document reports -29 when memory and file forms coexist, otherwise
                // -104, and skips the final resets.
                if (documentAborted) {
                    if (isCoExistMemFormAndFileForm()) {
                        setGlobalReturnCode(-29, true);
                        break;
                    }
                    setGlobalReturnCode(-104, true);
                    break;
                }
                // Printing nothing sets -35, except for RD callbacks that are compatible at level
                // 1.
                if (!fPrinted && (!fromRD || fromRD && !isRdCompatible(1))) {
                    setGlobalReturnCode(-35, false);
                }
                resetUnderlineInfo();
                fPrinted = false;
                break;
            case 9:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                // Without an argument the repeat index is cleared. Otherwise it must lie in
                // 0..nRpCnt+1, and anything else gives -22 with the field name.
                if (args.length == 0) {
                    curRpIdx = -1;
                    break;
                }
                curRpIdx = Integer.parseInt(args[0]);
                if (curRpIdx < 0 || curRpIdx > curField.Base.nRpCnt + 1) {
                    curRpIdx = -1;
                    setGlobalReturnCode(-22, true);
                    warningPrint(-22, curField.Base.strFieldName);
                }
                break;
            case 10:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setCopyCount(Integer.parseInt(args[0]));
                break;
            case 11:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    // Arguments are millimetres converted to dots at the form's resolution.
                    int adjustX = UnitConverter._mmToDpi(Integer.parseInt(args[0]), this.form.getResolution());
                    int adjustY = UnitConverter._mmToDpi(Integer.parseInt(args[1]), this.form.getResolution());
                    try {
                        if (!this.form.writeAdjust(adjustX, adjustY)) {
                            setGlobalReturnCode(-33, false);
                            warningPrint(-33, "");
                        }
                    } catch (IOException e) {
                        setGlobalReturnCode(-34, false);
                        warningPrint(e);
                    }
                    break;
                }
            case 13:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setPagingMode(Integer.parseInt(args[0]) != 0);
                break;
            case 14:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                try {
                    ejectFormCopy();
                    ejectPaper();
                } catch (VfrFontException e) {
                    reportFontException(e);
                }
                break;
            case 15:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (!checkCoExistAttrFormulaAndOldAttrChange(0)) {
                        setGlobalReturnCode(-62, true);
                        break;
                    }
                    if (args.length == 0) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    // Attribute values follow the field name and apply to repeat index 0.
                    String[] attrs = new String[args.length - 1];
                    System.arraycopy(args, 1, attrs, 0, args.length - 1);
                    int result = this.form.setAttribute(args[0], 0, attrs);
                    if (result != 0) {
                        setGlobalReturnCode(result, true);
                    }
                    break;
                }
            case 16:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (!checkCoExistAttrFormulaAndOldAttrChange(0)) {
                        setGlobalReturnCode(-62, true);
                        break;
                    }
                    if (args.length < 2) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    int unusedIndex = 0;
                    int rpIndex;
                    try {
                        // The repeat index is 1-based in the command and 0-based internally, so
                        // "3" addresses index 2. Attribute values start at the third argument.
                        rpIndex = Integer.parseInt(args[1]) - 1;
                    } catch (NumberFormatException e) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    String[] attrs = new String[args.length - 2];
                    System.arraycopy(args, 2, attrs, 0, args.length - 2);
                    int result = this.form.setAttribute(args[0], rpIndex, attrs);
                    if (result != 0) {
                        setGlobalReturnCode(result, true);
                    }
                    break;
                }
            case 17:
                abortDocument();
                break;
            case 18:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    int adjustX = Integer.parseInt(args[0]);
                    int adjustY = Integer.parseInt(args[1]);
                    this.form.setAdjust(adjustX, adjustY);
                    break;
                }
            case 19:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    int adjustX = UnitConverter._mmToDpi(Integer.parseInt(args[0]), this.form.getResolution());
                    int adjustY = UnitConverter._mmToDpi(Integer.parseInt(args[1]), this.form.getResolution());
                    this.form.setAdjust(adjustX, adjustY);
                    break;
                }
            case 20:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    // A negative value is ignored unless peripheral cancel is enabled. The device
                    // flag records that the setting was made explicitly.
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setTray = true;
                    device.tray = value;
                    this.form.setTray(device.tray);
                    break;
                }
            case 21:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                // Duplex needs a mode and a margin and is ignored entirely while duplex is
                // disabled.
                if (args.length < 2 || fDisableDuplex) {
                    break;
                }
                device.setDuplex = true;
                device.duplexMode = Integer.parseInt(args[0]);
                device.duplexMargin = Integer.parseInt(args[1]);
                this.form.setDuplexMode(device.duplexMode);
                this.form.setDuplexMargin(device.duplexMargin);
                break;
            case 22:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setOutputBin = true;
                    device.outputBin = value;
                    this.form.setOutputBin(device.outputBin);
                    break;
                }
            case 23:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setStaple = true;
                    device.staple = value;
                    this.form.setStaple(device.staple);
                    break;
                }
            case 24:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setSort = true;
                    device.sort = value;
                    this.form.setSort(device.sort);
                    break;
                }
            case 25:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setPunch = true;
                    device.punch = value;
                    this.form.setPunch(device.punch);
                    break;
                }
            case 27:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                rw.SubFormChange4AutoLinkField();
                rw.SetSubForm(args.length == 0 ? "" : args[0]);
                // The meta area is taken from index nSubFormIdx - 1, as the subform just selected
                // by SetSubForm.
                if (isToWriteMeta() && args.length > 0 && args[0].length() > 0 && nNullOutput == 0) {
                    meta.setSubForm(args[0]);
                    meta.setSubFormArea(this.form0.SubForms[this.form0.nSubFormIdx - 1].rcArea);
                }
                if (attrManager != null) {
                    attrManager.clearFieldTable();
                }
                initAttrFormulaMgr2();
                break;
            case 28:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length < 2) {
                    break;
                }
                // An empty record name does not switch the meta state.
                if (args[0].length() > 0) {
                    turnMeta();
                }
                // Two arguments select by number, three add a second number, and four or more pass
                // the last two as strings.
                if (args.length == 2) {
                    rw.SetRecord(args[0], Integer.parseInt(args[1]), 0);
                    break;
                }
                if (args.length == 3) {
                    rw.SetRecord(args[0], Integer.parseInt(args[1]), Integer.parseInt(args[2]));
                    break;
                }
                rw.SetRecord(args[0], Integer.parseInt(args[1]), args[2], args[3], 0);
                break;
            case 29:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    rw.SubFormChange4AutoLinkField();
                    // Both the integer and the double subform offsets are reset, along with the
                    // record and subform indexes.
                    this.form0.nRecordIndex = 0;
                    this.form0.nSubFormIdx = 0;
                    this.form0.nSubFormOffY = 0;
                    this.form0.nSubFormOffX = 0;
                    this.form0.dSubFormOffY = 0.0;
                    this.form0.dSubFormOffX = 0.0;
                    break;
                }
            case 30:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                this.form0.nRecordIndex = 0;
                break;
            case 31:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                // One argument registers a record name, and more use the first three arguments.
                if (args.length == 1) {
                    rw.AddCheckRecordName(args[0]);
                    break;
                }
                rw.AddCheckRecordName(args[0], args[1], args[2]);
                break;
            case 32:
                if (args.length == 0) {
                    break;
                }
                setSpoolMode(Integer.parseInt(args[0]));
                break;
            case 33:
                if (args.length == 0) {
                    break;
                }
                setSpoolMethod(Integer.parseInt(args[0]));
                break;
            case 34:
                if (args.length == 0) {
                    break;
                }
                // The raw text after the name is used, so embedded spaces survive. For example,
                // "/{XXXX my doc}/" gives "my doc".
                setSpoolFileName(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 35:
                if (args.length == 0) {
                    break;
                }
                setDocumentName(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 36:
                {
                    try {
                        ejectFormCopy();
                    } catch (VfrFontException e) {
                        reportFontException(e);
                    }
                    int status = 0;
                    // A lite mode without a lite driver or pattern file reports -36, even when no
                    // document was started.
                    if (isLiteMode() && (liteDriver == null || patternFileName == null)) {
                        status = -36;
                    }
                    if (documentStarted) {
                        try {
                            endDocument();
                        } catch (VfrFontException e) {
                            reportFontException(e);
                        }
                        // The status from ending the document replaces the -36 check, and the
                        // driver is reset in either case.
                        status = getStatus();
                        resetDriver();
                        if (status != 0) {
                            setGlobalReturnCode(status, true);
                        }
                    }
                    if (status == -36) {
                        setGlobalReturnCode(status, true);
                    }
                    break;
                }
            case 37:
                if (args.length == 0) {
                    break;
                }
                forceOutput = Integer.parseInt(args[0]) != 0;
                break;
            case 38:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    boolean stackMode = Integer.parseInt(args[0]) != 0;
                    this.form.setStackMode(stackMode);
                    // Stack mode uses print mode 2, and leaving it returns to 0.
                    setPrintMode(stackMode ? 2 : 0);
                    break;
                }
            case 39:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                try {
                    batchOutputForStack();
                } catch (VfrFontException e) {
                    reportFontException(e);
                }
                this.form.clearStackData();
                this.form.setStackMode(false);
                setPrintMode(0);
                break;
            case 40:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                this.form.clearStackData();
                break;
            case 41:
                if (args.length > 0) {
                    int start;
                    // Spaces after the name are skipped, and the last two characters are dropped
                    // as "}/" without being checked.
                    for (start = 7; command.charAt(start) == ' '; start++) {}
                    driver.setFaxPressInfo(command.substring(start, command.length() - 2));
                    break;
                }
                driver.setFaxPressInfo(null);
                break;
            case 46:
                {
                    if (args.length < 2) {
                        break;
                    }
                    int charCode = Integer.parseInt(args[0]);
                    // One character code is mapped to every name that follows it.
                    for (int j = 1; j < args.length; j++) {
                        driver.addCharCodeMapping(charCode, args[j]);
                    }
                    break;
                }
            case 47:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    int adjustX = Integer.parseInt(args[0]);
                    int adjustY = Integer.parseInt(args[1]);
                    this.form.setAdjust(adjustX, adjustY, true);
                    break;
                }
            case 48:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        break;
                    }
                    int adjustX = UnitConverter._mmToDpi(Integer.parseInt(args[0]), this.form.getResolution());
                    int adjustY = UnitConverter._mmToDpi(Integer.parseInt(args[1]), this.form.getResolution());
                    this.form.setAdjust(adjustX, adjustY, true);
                    break;
                }
            case 51:
                if (args.length == 0) {
                    break;
                }
                // Offset 9 assumes a one-character flag after the name. For example, "/{XXXX 1
                // dir}/" gives "dir". With only the flag, the path is empty.
                setSearchPath(Integer.parseInt(args[0]) != 0,
                        args.length >= 2 ? command.substring(9, command.endsWith("}/") ? command.length() - 2 : command.length()) : "");
                break;
            case 52:
                if (args.length == 0) {
                    break;
                }
                // Used as the encoding for every following form read until changed.
                fFormEncoding = args[0];
                break;
            case 53:
                if (args.length == 0) {
                    break;
                }
                setLiteMode(Integer.parseInt(args[0]));
                break;
            case 54:
                try {
                    ejectFormCopy();
                    // The driver's management number is returned through the return code.
                    setGlobalReturnCode(driver.getManageNum(), false);
                } catch (VfrFontException e) {
                    reportFontException(e);
                }
                break;
            case 55:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                this.form.setAddFormEnabled(Integer.parseInt(args[0]) != 0);
                break;
            case 56:
                if (args.length == 0) {
                    break;
                }
                setJobID(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 57:
                if (args.length == 0) {
                    break;
                }
                setPJLCommand(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 58:
                if (args.length == 0) {
                    break;
                }
                setComputerName(command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length()));
                break;
            case 59:
                {
                    if (args.length == 0) {
                        break;
                    }
                    String userName = command.substring(7, command.endsWith("}/") ? command.length() - 2 : command.length());
                    setUserName(userName);
                    spooler.setUserName(userName);
                    break;
                }
            case 60:
                try {
                    ejectFormCopy();
                    ejectPaper();
                } catch (VfrFontException e) {
                    reportFontException(e);
                }
                // With per-copy banners, the copy banner is written after the paper eject, and the
                // next copy starts without a start banner.
                if (bannerOutPerCopy) {
                    if (isBannerOut(1)) {
                        bannerOut(1);
                    }
                    startBannerOut = false;
                    endBannerOut = true;
                }
                // Clears the key-break state, including the FFEject and RDBanner flags that the
                // key-break branch keeps once set.
                firstKeyBreakBannerOut = false;
                formBreakInfo = null;
                prevFormBreakInfo = null;
                doFFEject = false;
                doRDBanner = false;
                break;
            case 61:
                {
                    if (attrManager == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (!checkCoExistAttrFormulaAndOldAttrChange(0)) {
                        setGlobalReturnCode(-62, true);
                        break;
                    }
                    if (args.length < 4) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    // The at-position command takes an attribute, a number, a string in args[3]
                    // and a second number. An optional form copy index and trim offset follow.
                    int unusedFirst = 0;
                    int unusedSecond = 0;
                    int formCopyIndex = 0;
                    int trimOffset = 0;
                    int firstValue;
                    int secondValue;
                    try {
                        firstValue = Integer.parseInt(args[1]);
                        secondValue = Integer.parseInt(args[2]);
                        if (args.length >= 5) {
                            formCopyIndex = Integer.parseInt(args[4]);
                            if (args.length >= 6) {
                                trimOffset = Integer.parseInt(args[5]);
                            }
                        }
                    } catch (NumberFormatException e) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    if (attrManager != null && attrManager.isDirectProcessible()) {
                        // 属性指定を囲む括弧を外す
                        String attribute;
                        // The trim offset shifts which end loses extra characters. With 0,
                        // surrounding parentheses are removed only if the first character is "(".
                        // With 1, "(ABC))" gives "ABC". With -1, "((ABC)" gives "ABC".
                        if (trimOffset == 0) {
                            if (args[0].charAt(0) == '(') {
                                attribute = args[0].substring(1, args[0].length() - 1);
                            } else {
                                attribute = args[0];
                            }
                        } else if (trimOffset > 0) {
                            attribute = args[0].substring(1, args[0].length() - (1 + trimOffset));
                        } else {
                            attribute = args[0].substring(1 - trimOffset, args[0].length() - 1);
                        }
                        // For RD, a file attribute value is replaced by the file name registered
                        // for it through the file-name branch. Unregistered values are left as
                        // they are.
                        if (fromRD) {
                            int indexOf = attribute.indexOf("=");
                            if (indexOf > 0 && attrFileNamesForRd != null) {
                                String attrName = attribute.substring(0, indexOf);
                                String attrValue = attribute.substring(indexOf + 1);
                                if (attrValue.startsWith("(") && attrValue.endsWith(")")) {
                                    attrValue = attrValue.substring(1, attrValue.length() - 1);
                                }
                                int lastDot;
                                if ((lastDot = attrName.lastIndexOf('.')) >= 0
                                        && XmlAttributeChecker.isFileAttribute(attrName.substring(lastDot + 1))) {
                                    Object fileName = attrFileNamesForRd.get(attrValue);
                                    if (fileName != null) {
                                        attribute = attrName + "=" + fileName;
                                    }
                                }
                            }
                        }
                        // Before an attribute targets a form copy at or past the current one that
                        // still has data, the pending output is flushed. Each valid subform first
                        // gets its lowest record top as nLastOffset.
                        if (complete && this.form0.nFormCopyCnt > 0 && formCopyIndex >= this.form0.nFormCopyIdx
                                && isExistOutputData(formCopyIndex)) {
                            for (int j = 0; j < this.form0.nSubFormCnt; j++) {
                                SubForm subForm = this.form0.SubForms[j];
                                if (subForm.nLastOffset < 0 && subForm.fFirstIsInvalid == 0) {
                                    for (int k = 0; k < this.form0.nRecordCnt; k++) {
                                        RecordData data = this.form0.Records[k];
                                        if (data.parent == subForm
                                                && (subForm.nLastOffset < 0 || subForm.nLastOffset > data.rcArea.top)) {
                                            subForm.nLastOffset = data.rcArea.top;
                                        }
                                    }
                                }
                                rw.SetSubForm(j);
                            }
                            try {
                                batchOutput1(getPrintMode());
                            } catch (VfrFontException e) {
                                reportFontException(e);
                            }
                        }
                        int result = attrManager.checkAttributeAt(attribute, firstValue, args[3], secondValue, formCopyIndex, true);
                        notifyDA();
                        if (result != 0) {
                            setGlobalReturnCode(result, true);
                        }
                        // Tells the end-of-record branch that an attribute was applied, so a copy
                        // with no field data can be ejected instead.
                        existsAttr = true;
                    }
                    break;
                }
            case 62:
                if (attrManager == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length < 1) {
                    setGlobalReturnCode(-40, true);
                    break;
                }
                // Global attributes take effect only with a direct-processible manager and an
                // extended form. Otherwise the command is dropped without a return code.
                if (attrManager != null && attrManager.isDirectProcessible() && this.form0 instanceof ExtendedFormInfo) {
                    ((ExtendedFormInfo) this.form0).setAttrManager(attrManager);
                    ((ExtendedFormInfo) this.form0).setGlobalAttribute(args[0], args.length > 1 ? args[1] : "", true);
                    ((ExtendedFormInfo) this.form0).applyGlobalVariableInitValues();
                }
                break;
            case 63:
                {
                    if (args.length == 0) {
                        break;
                    }
                    // params[1] is the chart index, and the rest are chart data.
                    params = parseComout2(command);
                    int chartIndex = Integer.parseInt(params[1]);
                    String[] chartData = new String[params.length - 2];
                    System.arraycopy(params, 2, chartData, 0, params.length - 2);
                    setChartData(chartIndex, chartData);
                    break;
                }
            case 64:
                if (attrManager == null || attrManager == null || !attrManager.isDirectProcessible()) {
                    break;
                }
                attrManager.setRnoValue(args[0], Integer.parseInt(args[1]));
                break;
            case 65:
                doTestPrint = true;
                if (attrFormulaManager4Chart != null) {
                    attrFormulaManager4Chart.destroyed();
                    attrFormulaManager4Chart = null;
                }
                break;
            case 66:
                for (int j = 0; j < args.length; j++) {
                    String pair = args[j];
                    // Arguments are key=value pairs. Keys are case-insensitive, and keys other
                    // than FFEject and RDBanner are ignored.
                    int indexOf = pair.indexOf('=');
                    String key = pair.substring(0, indexOf);
                    String value = pair.substring(indexOf + 1);
                    if (key.equalsIgnoreCase("FFEject")) {
                        doFFEject = Integer.parseInt(value) != 0;
                    } else if (key.equalsIgnoreCase("RDBanner")) {
                        doRDBanner = Integer.parseInt(value) != 0;
                    }
                }
                break;
            case 67:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 2) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    // Sets only the Hypl attribute. This branch is the one command never forwarded
                    // to the driver.
                    String[] attrs = {"Hypl=" + args[1]};
                    int result = this.form.setAttribute(args[0], 0, attrs);
                    if (result != 0) {
                        setGlobalReturnCode(result, true);
                    }
                    break;
                }
            case 68:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    setGlobalReturnCode(-40, true);
                    break;
                }
                // The bit is set on every field whose name matches, ignoring case, not only the
                // first one.
                for (int j = 0; j < this.form0.nFieldCnt; j++) {
                    if (this.form0.Fields[j].Base.strFieldName.equalsIgnoreCase(args[0])) {
                        this.form0.Fields[j].Base.nFlag1 |= 0x8000;
                    }
                }
                break;
            case 69:
                {
                    params = parseComout2(command);
                    String[] securityParams = new String[params.length - 1];
                    System.arraycopy(params, 1, securityParams, 0, params.length - 1);
                    int result = setSecurityPrintParameter(securityParams);
                    if (result != 0) {
                        setGlobalReturnCode(result, true);
                    }
                    break;
                }
            case 70:
                {
                    params = parseComout2(command);
                    if (params.length < 3) {
                        break;
                    }
                    if (attrFileNamesForRd == null) {
                        attrFileNamesForRd = new Hashtable<>();
                    }
                    // Registers an RD file name that replaces a matching attribute value in the
                    // at-position branch.
                    attrFileNamesForRd.put(params[1], params[2]);
                    break;
                }
            case 71:
                {
                    // Works only when form IDs are read or eject mode is 2, and does nothing
                    // unless the form ID changed.
                    if (!fFormIDRead && ejectPaperMode != 2) {
                        break;
                    }
                    int unusedIndex = 0;
                    if (args.length < 3) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    int formID = Integer.parseInt(args[0]);
                    if (prevFormID != formID) {
                        int modeFlag = Integer.parseInt(args[1]);
                        String prefix = "/{" + name + " " + args[0] + " " + args[1] + " ";
                        // The form name is the text after "/{NAME id flag " without "}/". If the
                        // command is shorter than that prefix, the whole command is used.
                        String formName = prefix.length() > command.length() - 2 ? command : command.substring(prefix.length(), command.length() - 2);
                        // Reading the same form again would lose its settings, so they are
                        // captured first and applied after VrSetForm.
                        if (this.form != null && prevFormName.equals(formName) && fFormIDRead) {
                            // 同じフォームを読み直し、設定とページ番号を引き継ぐ
                            int copyCount = this.form.getCopyCount();
                            String printFlag = this.form.getPrintFlag();
                            boolean addFormEnabled = this.form.isAddFormEnabled();
                            FormInfoWrapper[] addedForms = this.form.getAddedForms();
                            String pageNo = null;
                            String totalPageCnt = null;
                            FieldData pageNoField = this.form.getFieldData("RD_PAGE_NO");
                            FieldData totalPageCntField = this.form.getFieldData("RD_TOTAL_PAGE_CNT");
                            if (pageNoField != null) {
                                ClusteredString strImage = pageNoField.Buff[0].strImage;
                                pageNo = strImage != null ? strImage.getFullString() : null;
                            }
                            if (totalPageCntField != null) {
                                ClusteredString strImage = totalPageCntField.Buff[0].strImage;
                                totalPageCnt = strImage != null ? strImage.getFullString() : null;
                            }
                            vr32main.VrSetForm(this.form.getFormFileName(), this.form.getFormMode());
                            // Saved added forms are restored only if the reload left the form
                            // without any.
                            if (addedForms.length > 0 && this.form.getAddedForms().length == 0) {
                                for (int j = 0; j < addedForms.length; j++) {
                                    FormInfoWrapper wrapper = addedForms[j];
                                    this.form.addForm(wrapper, wrapper.getAddFormMode(), wrapper.getAddFormLocation());
                                }
                            }
                            this.form.setCopyCount(copyCount);
                            this.form.setPrintFlag(printFlag);
                            this.form.setAddFormEnabled(addFormEnabled);
                            if (pageNo != null) {
                                this.form.setFieldDataString("RD_PAGE_NO", 0, pageNo);
                            }
                            if (totalPageCnt != null) {
                                this.form.setFieldDataString("RD_TOTAL_PAGE_CNT", 0, totalPageCnt);
                            }
                        }
                        prevFormID = formID;
                        prevFormName = formName;
                        // A nonzero flag makes the current form a continuation (mode 7).
                        if (this.form != null && modeFlag != 0) {
                            this.form.setFormMode(7);
                        }
                    }
                    break;
                }
            case 72:
                if (this.form == null) {
                    setGlobalReturnCode(-23, true);
                    break;
                }
                if (args.length == 0) {
                    break;
                }
                device.setReduceSize = true;
                device.reduceSize = Integer.parseInt(args[0]);
                this.form.setReduceSizeForAPI(device.reduceSize);
                break;
            case 73:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length < 1) {
                        setGlobalReturnCode(-40, true);
                        break;
                    }
                    int value = Integer.parseInt(args[0]);
                    if (value < 0 && fEnablePeripheralCancel == 0) {
                        break;
                    }
                    device.setPaperType = true;
                    device.paperType = value;
                    this.form.setPaperType(device.paperType);
                    break;
                }
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 87:
            case 89:
                {
                    params = parseComout2(command);
                    // params[0] is the command name itself, used as the boundary. An optional
                    // third parameter is the uuid.
                    String boundary = params[0];
                    int mode = Integer.parseInt(params[1]);
                    String uuid = "";
                    if (params.length == 3) {
                        uuid = params[2];
                    }
                    // For RD, EOFR commands are stored unless EOFR is running. Mode 1 releases the
                    // stored commands once no more are accepted.
                    if (boundary != null && boundary.equals("EOFR")) {
                        if (fromRD && !attrFormulaMgr.isRunningEOFR()) {
                            attrFormulaMgr.storeComout4eofr(command, new Integer(mode));
                        }
                        if (mode == 1 && !attrFormulaMgr.isAcceptingStoredComouts4eofr()) {
                            attrFormulaMgr.releaseComouts4eofr();
                        }
                        break;
                    }
                    if (boundary != null && boundary.equals("EORM")) {
                        attrFormulaMgr.setRunningEORM(mode);
                        break;
                    }
                    // For RD, EOFC is stored for later replay instead of executed, unless a replay
                    // is running.
                    if (fromRD && boundary != null && boundary.equals("EOFC") && !attrFormulaMgr.isRunningStoredComouts()) {
                        attrFormulaMgr.storeComout(command, new Integer(mode));
                        break;
                    }
                    // EOSF in mode 0 runs the report output step first when formulas sit in
                    // subform lines.
                    if (boundary != null && mode == 0 && boundary.equals("EOSF") && rw.fAttrFormulaInSubFormLine) {
                        rw.ReportOutputBeforeProcess(uuid);
                    }
                    attrFormulaExecute(mode, boundary, uuid);
                    // After mode 1, reference data and bundles are reset unless the report writer
                    // is repeating this boundary.
                    if (mode == 1 && !attrFormulaMgr.isRwRepeatProcessing(boundary, uuid)) {
                        attrFormulaMgr.getIniter().resetRefDatas();
                        attrFormulaMgr.getBundleMgr().reset(false);
                    }
                    break;
                }
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
                // While EOFR or other stored commands are being collected, these commands are
                // queued instead of applied.
                if (attrFormulaMgr.isAcceptingStoredComouts4eofr()) {
                    attrFormulaMgr.storeComout4eofr(command, null);
                    break;
                }
                if (attrFormulaMgr.isAcceptingStoredComouts()) {
                    attrFormulaMgr.storeComout(command, null);
                    break;
                }
                attrFormulaApply(cmd,
                        AttrComoutParser.parse(command, ' ', AttrComoutParser.SEPS_CHANGE_START_MARK,
                        AttrComoutParser.SEPS_CHANGE_END_MARK, false));
                break;
            case 85:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0) {
                        break;
                    }
                    params = parseComout2(command);
                    int chartIndex = Integer.parseInt(params[1]);
                    String[] refData = new String[params.length - 2];
                    System.arraycopy(params, 2, refData, 0, params.length - 2);
                    if (this.form instanceof ExtendedFormInfoWrapper) {
                        ((ExtendedFormInfoWrapper) this.form).setChartRefFieldData(chartIndex, refData);
                    }
                    break;
                }
            case 86:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    if (args.length == 0 || detailOfPageMap == null) {
                        break;
                    }
                    int detailNo = Integer.parseInt(args[0]);
                    // Records the page being processed for the given detail number. Ignored when
                    // no map exists.
                    detailOfPageMap.put(detailNo, driver.getProcessingPage());
                    break;
                }
            case 88:
                {
                    if (args.length < 2) {
                        break;
                    }
                    String key = args[0];
                    String value = args[1];
                    PropertyHandler handler = changeableProps.get(key);
                    // Rejected or unknown keys are only logged at debug level 6.
                    if (handler != null && handler.isAcceptable()) {
                        handler.applyValue(value);
                        break;
                    }
                    debugPrint("Ignored: Image.Alignment={0}", 6, new Object[]{value});
                    break;
                }
            case 90:
                if (fromRD) {
                    params = parseComout2(command);
                    attrFormulaMgr.putAtFrToRecFrames(params);
                }
                break;
            case 91:
                {
                    // The debug level can change at runtime only when dynamic debug is activated.
                    if (!fDynamicDebugActivate || args.length < 1) {
                        break;
                    }
                    int level = Integer.parseInt(args[0]);
                    global.debug.setLevel(level);
                    break;
                }
            case 92:
                {
                    if (args.length < 2) {
                        break;
                    }
                    int resolution = Integer.parseInt(args[0]);
                    Object unusedObject = null;
                    String bitmapName = args[1];
                    // With two arguments, surrounding parentheses are stripped from the name. With
                    // more, the parts are rejoined with single spaces, so "/{XXXX 300 a b.bmp}/"
                    // gives "a b.bmp".
                    if (args.length == 2) {
                        if (bitmapName.startsWith("(") && bitmapName.endsWith(")")) {
                            bitmapName = bitmapName.substring(1, bitmapName.length() - 1);
                        }
                    } else {
                        for (int j = 2; j < args.length; j++) {
                            bitmapName = bitmapName + " " + args[j];
                        }
                    }
                    driver.setBitMapResolution(bitmapName, resolution);
                    break;
                }
            case 93:
                // A failure is only logged, and entries applied before it stay applied.
                try {
                    for (int j = 0; j < args.length; j++) {
                        global.clusteredStringBuilder.setTable(args[j]);
                    }
                } catch (Exception e) {
                    debugPrint(e, 1);
                }
                break;
            case 94:
                try {
                    for (int j = 0; j < args.length; j++) {
                        global.clusteredStringBuilder.setCondition(args[j]);
                    }
                } catch (Exception e) {
                    debugPrint(e, 1);
                }
                break;
            case 95:
                try {
                    for (int j = 0; j < args.length; j++) {
                        driver.prohibitLayer(Integer.parseInt(args[j]), "on");
                    }
                } catch (Exception e) {
                    debugPrint(e, 1);
                }
                break;
            case 96:
                try {
                    for (int j = 0; j < args.length; j++) {
                        driver.prohibitLayer(Integer.parseInt(args[j]), "off");
                    }
                } catch (Exception e) {
                    debugPrint(e, 1);
                }
                break;
            case 97:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    applyGlobalVariables();
                    if (args.length == 0) {
                        break;
                    }
                    FieldData fieldData = this.form.getFieldData(args[0]);
                    if (fieldData != null) {
                        curField = fieldData;
                        existsField = true;
                        // Like the field-selection branch, but marks the meta target as 2 before
                        // meta data is set.
                        toMeta = 2;
                        if (isToWriteMeta() && curField.isSearchField && nNullOutput == 0) {
                            meta.setField(curField);
                        }
                        break;
                    }
                    existsField = false;
                    break;
                }
            case 98:
                {
                    if (this.form == null) {
                        setGlobalReturnCode(-23, true);
                        break;
                    }
                    // The data is the text between the name and "}/". needsComoutData is off only
                    // for this nested call and restored afterwards.
                    String data = command.substring(7, command.length() - 2);
                    boolean savedNeedsComoutData = this.needsComoutData;
                    this.needsComoutData = false;
                    comoutData(data, false);
                    this.needsComoutData = savedNeedsComoutData;
                    break;
                }
            case 99:
                if (args.length == 0) {
                    break;
                }
                driver.setBarcodeRect(Integer.parseInt(args[0]) != 0);
                break;
            case 100:
                {
                    if (args.length == 0) {
                        break;
                    }
                    double ratioY;
                    // One ratio applies to both axes, and a second argument overrides Y.
                    double ratioX = ratioY = Double.parseDouble(args[0]);
                    if (args.length > 1) {
                        ratioY = Double.parseDouble(args[1]);
                    }
                    this.form.setReduceRatio(ratioX, ratioY);
                    this.form.setReduceSize(this.form.getMainForm().getSize());
                    getPrintDriver().setFixedImageRatio(ratioX, ratioY);
                    break;
                }
            case 101:
                registerBarElementByKind(args);
                break;
            case 102:
                registerBarElementByName(args);
                break;
            case 103:
                if (args.length == 0) {
                    break;
                }
                global.clusteredStringBuilder.fAltLocal = Integer.parseInt(args[0]);
                break;
            case 200:
                {
                    if (args.length == 0) {
                        break;
                    }
                    // The previous state is saved for the reject-paper handling on the next form
                    // read.
                    lastNullOutput = nNullOutput;
                    int nullOutput = Integer.parseInt(args[0]);
                    // Report data is cleared only when output stays enabled across the change.
                    if (nullOutput == 0 && nNullOutput == 0) {
                        rw.bFFData = null;
                    }
                    nNullOutput = nullOutput;
                    // In the form framework, disabling output with 1 switches to total-page mode.
                    if (fFormFramework && nNullOutput == 1) {
                        isTotalPageMode4FF = true;
                    }
                    if (attrManager != null) {
                        attrManager.clearFieldTable();
                    }
                    break;
                }
            case 201:
                // Break information is collected only while output is enabled.
                if (nNullOutput == 0) {
                    if (formBreakInfo == null) {
                        formBreakInfo = new ArrayList<>();
                    }
                    params = parseComout2(command);
                    // For RD, a five-part command stores a mask (params[3]) under the key name and
                    // adds no break entry.
                    if (params.length == 5) {
                        if (fromRD) {
                            if (formBreakMaskInfo == null) {
                                formBreakMaskInfo = new HashMap<>();
                            }
                            params = parseComout2(command);
                            String key = params.length > 1 ? params[1] : "";
                            String mask = params.length > 2 ? params[3] : "";
                            formBreakMaskInfo.put(key, mask);
                        }
                        break;
                    }
                    // Missing parts become empty strings.
                    String[] breakInfo = new String[3];
                    breakInfo[0] = params.length > 1 ? params[1] : "";
                    breakInfo[1] = params.length > 2 ? params[2] : "";
                    breakInfo[2] = params.length > 3 ? params[3] : "";
                    formBreakInfo.add(breakInfo);
                    formBreak = true;
                }
                break;
            default:
                break;
        }
        // Debug level 4 logs every command, including ones that failed above.
        if (isDebugMode(4)) {
            debugPrint(0, 4, new Object[]{command});
        }
        if (driverInitialized) {
            int ret = 0;
            if (cmd != 67) {
                ret = driver.comout(command, params);
            }
            // A nonzero driver code overrides this call's code but is set with false.
            if (ret != 0) {
                setGlobalReturnCode(ret, false);
            }
            // After a key break, any key field with FFEject or banner set turns the flag on. The
            // flags stay on until the break-reset branch. For example, both flags give "/{FBRO
            // FFEject=1,RDBanner=1}/".
            if (cmd == 201 && nNullOutput == 0 && formBreakInfo != null) {
                // キーブレイク項目の設定から FFEject / RDBanner を決め、ドライバへ通知する
                int size = formBreakInfo.size();
                for (int j = 0; j < size; j++) {
                    String keyName = ((String[]) formBreakInfo.get(j))[0];
                    FieldData data = null;
                    if (keyFields != null) {
                        data = (FieldData) keyFields.get(keyName.toUpperCase());
                    }
                    if (data != null) {
                        if (data.Base.nFFEject != 0) {
                            doFFEject = true;
                        }
                        if (data.Base.nBanner != 0) {
                            doRDBanner = true;
                        }
                    }
                }
                if (doFFEject || doRDBanner) {
                    StringBuilder builder = new StringBuilder();
                    if (doFFEject) {
                        builder.append("FFEject=1");
                    }
                    if (doRDBanner) {
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append("RDBanner=1");
                    }
                    String fbroCommand = "/{FBRO " + builder.toString() + "}/";
                    String[] fbroParams = parseComout(fbroCommand);
                    driver.comout(fbroCommand, fbroParams);
                }
            }
        }
        return getStatus();
    }

} // end of the class VfrPrinter
