package jp.co.cybelio.vfreport;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.util.SearchPath;
import jp.co.cybelio.util.UnicodeCharacter;

public class VfrPrinter
{
    private VR32MAIN vr32main;
    
    private VfrPrintOperator driver;
    private VfrSpooler spooler;
    private GlobalVariable global;

    private String printerLanguage;
    private String printerName;
    private FileProperties printerProperties;
    private FormInfo form0;
    private FormInfoWrapper form;
    private ReportWriter rw;

    private boolean driverInitialized;
    private boolean documentStarted;
    private boolean documentAborted;
    private boolean atLeast1Page;
    private boolean jobStarted;
    private boolean formRead;
    private boolean saveSpool;

    private int  printMode = 0;
    /**
     * 0 : output
     * 1 : null output
     */
    private int  nNullOutput;

    private FileProperties documentInfo;
    
    /**
     * 0 : start banner
     * 1 : end banner
     * 2 : form-break banner
     */
    private int[] bannerUse = new int[]{0, 0, 0};
    /**
     * 0 : start banner
     * 1 : end banner
     * 2 : form-break banner
     */
    private String[] bannerForm = new String[]{null, null, null};

    private String bannerTimestampFormat;
    private int bannerKeyBreakMode;
    private boolean bannerOutPerCopy;

    private ArrayList formBreakInfo;
    private HashMap<String, String> formBreakMaskInfo;
    private ArrayList prevFormBreakInfo;
    private boolean startBannerOut;
    private boolean endBannerOut;
    private boolean firstKeyBreakBannerOut;
    private Hashtable keyFields = null;
    private boolean firstFormRead;
    
    private String jobID = null;
    private String userName = null;
    private String computerName = null;
    private ArrayList PJLCommands = null;
    private ArrayList securityPrintParams = null;

    private boolean localeInvalid;
    public  boolean fromRD;
    private int rdCompatible;
    private boolean doFFEject;
    private boolean doRDBanner;

    private int liteModeProps = 0;
    private int liteModeAPI = -1;
    private int liteMode = -1;
    private VfrPrintOperator liteDriver;
    private int patternFileMode = 0; /* 0 : temporary pattern files */
    private String patternFileDir = null;
    private String patternFileName;
    private Hashtable patternFiles = null;
    private XmlAttributeManager attrManager = null;
    private boolean usingChartAttrFormula;

    private boolean fOpenDocForm;       // ODFForm
    public ODFFormAccess fa2;
    private MetaDataManager meta;

    public boolean isOnInvalidLocale() {
        return localeInvalid;
    }

    private String[] fLayerActivation;
    private void reserveLayerActivation(FileProperties props) {
        fLayerActivation = new String[4];
        fLayerActivation[0] = props.getProperty("Layer.Enable.Default", "");
        fLayerActivation[1] = props.getProperty("Layer.Enable.User", "");
        fLayerActivation[2] = props.getProperty("Layer.Disable.Default", "");
        fLayerActivation[3] = props.getProperty("Layer.Disable.User", "");
    }
    /**
     * The disable lists are applied after the enable lists. For a layer named in both, the "off"
     * call therefore comes last. reserveLayerActivation must run first, or fLayerActivation is
     * null.
     */
    private void setupLayerActivation() {
        setupLayerActivation(fLayerActivation[0], "on");
        setupLayerActivation(fLayerActivation[1], "on");
        setupLayerActivation(fLayerActivation[2], "off");
        setupLayerActivation(fLayerActivation[3], "off");
    }
    /**
     * An empty list splits to [""]. That entry, like any non-numeric or space-padded one, fails
     * parseInt and is skipped without any status.
     */
    private void setupLayerActivation(String list, String action) {
        String[] nums = list.split(",");
        for(int i=0; i<nums.length; i++) {
            try {
                driver.prohibitLayer(Integer.parseInt(nums[i]), action);
            } catch(NumberFormatException e) {
                // NOP
            }
        }
    }

    private boolean isRdCompatible(int flag) {
        // rdCompatible is a bit mask. Any bit shared with the flag counts as a match.
        return (rdCompatible & flag) != 0;
    }

    public boolean useDynamicAttribute() {
        return vr32main.useDynamicAttribute();
    }

    public boolean useXmlForm() {
        return form0 instanceof ExtendedFormInfo;
    }

    /**
     * Builds a locale from the suffix after the last '.' of a properties file name.
     *
     * @param fileName <BR>
     * @return null when there is no such suffix or it is "properties"
     */
    private static Locale getPropertiesLocale(String fileName) {
        // For example, "x.ja_JP" gives Locale("ja", "JP", ""), and "x.ja" gives Locale("ja", "",
        // ""). "x.properties" and a name with no '.' give null. Missing parts are padded with ""
        // so the three-argument constructor always gets three values.
        Locale propsLocale = null;
        int index = fileName.lastIndexOf('.');
        String ext;
        if (index >= 0)
            ext = fileName.substring(index + 1);
        else
            ext = null;
        if (ext != null && !ext.equals("properties")) {
            ArrayList<String> lang = new ArrayList<String>();
            for (StringTokenizer st = new StringTokenizer(ext, "_-"); st.hasMoreTokens(); )
                lang.add(st.nextToken());
            while (lang.size() < 3)
                lang.add("");
            propsLocale = new Locale(lang.get(0).toString(), lang.get(1).toString(), lang.get(2).toString());
        }
        return propsLocale;
    }

    /**
     * If both sides have a country, the full locale strings must match, so "ja_JP" against "en_US"
     * gives false. Otherwise only the languages are compared, and only when both are present.
     * "ja_JP" against "ja" gives true, and a side with no suffix always matches. The suffix is
     * taken from each object's toString().
     */
    private boolean checkLocale(FileProperties propsA, FileProperties propsB) {
        boolean result = true;
        Locale localeA = getPropertiesLocale(propsA.toString());
        Locale localeB = getPropertiesLocale(propsB.toString());
        String countryA = localeA != null ? localeA.getCountry() : "";
        String countryB = localeB != null ? localeB.getCountry() : "";
        if (countryA.length() > 0 && countryB.length() > 0) {
            if (!localeA.toString().equals(localeB.toString()))
                result = false;
        } else {
            String langA = localeA != null ? localeA.getLanguage() : "";
            String langB = localeB != null ? localeB.getLanguage() : "";
            if (langA.length() > 0 && langB.length() > 0 &&
                !langA.equals(langB))
                result = false;
        }
        return result;
    }

    /**
     * The file is read once as ISO-8859-1 only to find its "encoding" entry, and then read again
     * in that encoding. ISO-8859-1 maps every byte, so the ASCII key can be read before the real
     * charset is known.
     */
    private static FileProperties getFileProperties(FileLocator fLocate, String defaultEncoding) throws IOException {
        FileProperties defaultProps = FileProperties.getInstance(fLocate, "8859_1");
        defaultEncoding = defaultProps.getProperty("encoding", defaultEncoding);
        return FileProperties.getInstance(fLocate, defaultEncoding);
    }

    public void setupBanner() {
        boolean result = printerProperties.getProperty("Banner.Start.Use", false);
        bannerUse[0] = result ? 1 : 0;

        bannerForm[0] = printerProperties.getProperty("Banner.Start.Form", "");

        result = printerProperties.getProperty("Banner.End.Use", false);
        bannerUse[1] = result ? 1 : 0;

        bannerForm[1] = printerProperties.getProperty("Banner.End.Form", "");

        result = printerProperties.getProperty("Banner.KeyBreak.Use", false);
        bannerUse[2] = result ? 1 : 0;
        // When the key-break banner is enabled, bannerUse[2] holds the Condition value instead of
        // 1. A Condition of 0 turns the banner off. A Condition of 2 switches isBannerOut to the
        // field-driven and doRDBanner checks.
        if (result)
            bannerUse[2] = printerProperties.getProperty("Banner.KeyBreak.Condition", 1);

        bannerForm[2] = printerProperties.getProperty("Banner.KeyBreak.Form", "");

        bannerTimestampFormat = printerProperties.getProperty("Banner.TimestampFormat", "yyyy/MM/dd HH:mm:ss");
        bannerKeyBreakMode = printerProperties.getProperty("Banner.KeyBreak.Mode", 0);
        bannerOutPerCopy = printerProperties.getProperty("Banner.OutputPerCopy", false);
    }

    private void setupLiteMode() {
        liteModeProps = printerProperties.getProperty("FastMode.Mode", 0);
        patternFileMode = printerProperties.getProperty("FastMode.PatternFileMode", 0);
        patternFileDir = printerProperties.getProperty("FastMode.PatternFileDir", "");
    }

    public boolean isDriverInitialized() {
        return driverInitialized;
    }

    public void close() {
        if (rw != null) {
            rw.close();
            rw = null;
        }
        // driver and spooler are set to null afterwards, so a second call throws
        // NullPointerException.
        driver.close();
        driver = null;
        spooler.close();
        spooler = null;
        atLeast1Page = false;
    }

    public void setDocumentInfo(FileProperties props) {
        documentInfo = props;
    }

    public FormInfo getFormInfo() {
        return form0;
    }

    public FormInfoWrapper getFormInfoWrapper() {
        return form;
    }

    public VfrPrintDriver getPrintDriver() {
        return driver.getPrintDriver();
    }

    public File getHomeDirectory() {
        return global.home;
    }

    public Debug getDebug() {
        return global.debug;
    }

    public FileProperties getMainProperties() {
        return global.props;
    }

    public Locale getLocale() {
        return global.locale;
    }

    public String getEncoding() {
        return global.encoding;
    }

    public MonoByteCharacter getSingleByteCharacter() {
        return global.singleByteCharacter;
    }

    public MultiByteCharacter getDoubleByteCharacter() {
        return global.doubleByteCharacter;
    }

    public UnicodeCharacter getUnicodeCharacter() {
        return global.unicodeCharacter;
    }

    /**
     * SearchPath.getSearchPath
     */
    public String getSearchPath(String key) {
        return global.path.getSearchPath(key);
    }

    private void setJobID(String id) {
        jobID = id;
    }

    public String getJobID() {
        return jobID;
    }

    private void setUserName(String name) {
        userName = name;
    }

    public String getUserName() {
        String name = userName;
        // Falls back to the JVM "user.name" property when the name is null or empty.
        if (name == null || name.length() <= 0)
            name = System.getProperty("user.name");
        return name;
    }

    private void setComputerName(String name) {
        computerName = name;
    }

    public String getComputerName() {
        String name = computerName;
        // Falls back to the local host name, or "" when that cannot be resolved.
        if (name == null || name.length() <= 0) {
            try {
                name = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                name = "";
            }
        }
        return name;
    }

    public void setPJLCommand(String str) {
        if (PJLCommands == null)
            PJLCommands = new ArrayList<String>();

        // Duplicate commands are ignored, and the first-insertion order is kept.
        if (!PJLCommands.contains(str))
            PJLCommands.add(str);
    }

    /**
     * This never returns null. It returns an empty array when no command has been set.
     */
    public String[] getPJLCommands() {
        String[] pjl = null;
        if (PJLCommands != null) {
            pjl = new String[PJLCommands.size()];
            PJLCommands.toArray(pjl);
        }
        if (pjl == null)
            pjl = new String[0];
        return pjl;
    }

    /**
     * Only "JobOwner" and "JobName" keys are accepted.
     *
     * @param params key=value entries <BR>
     * @return 0, or -40 on an unknown key
     */
    public int setSecurityPrintParameter(String[] params) {
        // Each call replaces the earlier list. Keys are matched case-insensitively, but the raw
        // "key=value" string is stored. An empty array gives an empty list and status 0.
        int status = 0;
        securityPrintParams = new ArrayList<String>();
        for (int i = 0; i < params.length; i++) {
            String s = params[i];
            int eq = s.indexOf('=');
            String key, value;
            if (eq >= 0) {
                key = s.substring(0, eq);
                value = s.substring(eq + 1);
            } else {
                key = s;
                value = "";
            }
            if (key.equalsIgnoreCase("JobOwner"))
                securityPrintParams.add(s);
            else if (key.equalsIgnoreCase("JobName"))
                securityPrintParams.add(s);
            else {
                // One unknown key discards every entry accepted so far. getSecurityPrintParameter
                // then returns null.
                status = -40;
                securityPrintParams = null;
                break;
            }
        }

        return status;
    }

    public Hashtable getSecurityPrintParameter() {
        Hashtable params = null;
        if (securityPrintParams != null) {
            params = new Hashtable<String, String>();
            for (int i = 0, size = securityPrintParams.size(); i < size; i++) {
                String s = (String)securityPrintParams.get(i);
                int eq = s.indexOf('=');
                String key, value;
                if (eq >= 0) {
                    key = s.substring(0, eq);
                    value = s.substring(eq + 1);
                } else {
                    key = s;
                    value = "";
                }
                // A repeated key keeps only its last value.
                params.put(key, value);
            }

            // Defaults fill in only keys that are absent. The lookup is case-sensitive.
            if (params.get("JobOwner") == null)
                params.put("JobOwner", getUserName());
            if (params.get("JobName") == null)
                params.put("JobName", spooler.getDocName());
        }

        return params;
    }

    public boolean isNullOutput() {
        // Any nonzero value means null output.
        return nNullOutput != 0;
    }

    private final boolean isToWriteMeta() {
        // A manager that exists but is inactive does not count.
        return meta != null && meta.isActive();
    }

    public int initPrinter() {
        return 0;
    }

    public int quitPrinter() {
        try
        {
            // Remaining copies are ejected and the document is ended while the driver is still
            // open. Only after that is the spool file handed to sendFaxPress and the driver shut
            // down.
            ejectFormCopy();

            if (documentStarted)
            {
                endDocument();
            }
        }
        catch (VfrFontException e)
        {
            // A font error is recorded as -302, and teardown still continues.
            reportFontException(e);
        }

        if (driver != null) {
            if (spooler != null) {
                File spoolFile = spooler.getSpoolFile();
                if(spoolFile != null) {
                    String spoolFilePath = spoolFile.getAbsolutePath();
                    setGlobalReturnCode(driver.sendFaxPress(spoolFilePath), false);
                }
            }
            driver.quitPrinter();
            driver.close();
            driverInitialized = false;
            if(meta!=null){
                meta.close();
            }
            if(rw != null){
                rw.close();
                rw = null;
            }
        }
        if(isLiteMode()) {
            // In lite mode, a missing lite driver or pattern file name is recorded as -36.
            if (liteDriver == null || patternFileName == null)
                setGlobalReturnCode(-36, true);
            if (patternFiles != null) {
                // Pattern files are deleted only in mode 0. In other modes the files stay on disk
                // and only the table is dropped.
                if (patternFileMode == 0) { /* temp */
                    Enumeration e = patternFiles.elements();
                    while (e.hasMoreElements()) {
                        String name = (String)e.nextElement();
                        new File(name).delete();
                    }
                }
                patternFiles.clear();
                patternFiles = null;
            }
        }

        if (attrManager != null)
            attrManager.cancelAttribute();
        usingChartAttrFormula = false;

        // ODFForm
        if (fa2 != null && fOpenDocForm) {
           fa2.deleteImageFile4ODF();
        }

        return getStatus();
    }

    private void reportFontException(VfrFontException e) {
        setGlobalReturnCode(-302, true);
        // Debug level 32 takes precedence over level 1, so the exception is printed at most once.
        if (isDebugMode(32)) {
            debugPrint(e, 32);
        } else if (isDebugMode(1)) {
            debugPrint(e, 1);
        }
    }

    private void resetDriver()
    {
        driver.close();

        try
        {
            setupPrintDriver(printerLanguage, printerName, printerProperties, spooler, false);
        }
        catch (Exception e)
        {
            setGlobalReturnCode(-32, true);
            warningPrint(e);
        }

        // formRead is set even when recreating the driver failed with -32.
        formRead = true;
    }

    private void startDocument()
    {
        /* Spooler */
        spooler.startDoc();

        /* Driver */
        driver.startDocument(form, isLiteMode());

        // The flag is set only after both the spooler and the driver have started. If either
        // throws, quitPrinter will not call endDocument.
        documentStarted = true;
    }

    /**
     * The finally block always ends the spooler and clears the document flags, even when the
     * driver throws. The exception still propagates after the cleanup.
     */
    private void endDocument()
    {
        /* set once the spooler has ended the document */
        boolean spoolEnableFlag = false;

        try
        {
            ejectFormCopy();

            // The paper is ejected first so that the end banner does not share a sheet with the
            // last page.
            if (!endBannerOut && isBannerOut(1))
            {
                ejectPaper();
                bannerOut(1);
            }

            startBannerOut = false;
            endBannerOut = false;
            firstKeyBreakBannerOut = false;
            formBreakInfo = null;
            formBreakMaskInfo = null;
            prevFormBreakInfo = null;
            doFFEject = false;
            doRDBanner = false;

            // Metadata
            if(meta!=null && meta.wasActive()){
                try{
                    String last = meta.writeLastPage(true);
                    if(last!=null){
                        driver.completeMetaData(last);
                    }

                    String allMetaDoc = meta.complete();
                    driver.completeMetaData(allMetaDoc);
                }catch(Exception e){
                    setGlobalReturnCode(-34, false);
                    warningPrint(e);
                }
            }

            // The job is ended before the driver's document is ended.
            if (jobStarted)
            {
                /* Driver */
                driver.endJob();
                jobStarted = false;
            }
            /* Driver */
            driver.endDocument();
        }
        finally
        {
            try
            {
                spooler.endDoc();
                spoolEnableFlag = true;
            }
            catch (InterruptedException e)
            {
                setGlobalReturnCode(-104, true);
                warningPrint(e);
            }
            catch (Exception e)
            {
                setGlobalReturnCode(-102, true);
                warningPrint(e);
            }

            if (spoolEnableFlag)
            {
                // The spool file is sent only when the spooler ended cleanly, the file exists and
                // saveSpool is set.
                if (isDebugMode(11))
                {
                    File spoolFile = spooler.getSpoolFile();
                    if (spoolFile != null && spoolFile.exists() && saveSpool)
                        debugSendFile(spooler.getSpoolFile().getPath(), false, 1);
                }
            }

            documentStarted = false;
            documentAborted = false;
            documentInfo = null;
            firstFormRead = false;
        }
    }

    private void abortDocument()
    {
        /*  Spooler */
        spooler.abortDoc();

        // Only the spooler is aborted here. endDocument clears this flag.
        documentAborted =  true;
    }

    private void setSpoolMode(int n) {
        /* no-op */
    }

    private void setSpoolMethod(int n) {
        spooler.setOutput(n);
    }

    protected int getSpoolMethod() {
        return spooler.getOutput();
    }

    private void setSpoolFileName(String fileName) {
        spooler.setSpoolFile(new File(fileName));
    }

    public int setSpoolStream(OutputStream os) {
        spooler.setSpoolStream(os);
        // Output mode 5 makes the spooler use the stream. Setting the stream alone does not switch
        // the output mode.
        spooler.setOutput(5); /* stream */
        return 0;
    }

    private void setDocumentName(String name) {
        if (fromRD)
            spooler.setDocName(name);
        else
            spooler.setDocName(name, false);
    }

    /**
     * %DEFAULT% in the path is replaced by the "Path" entry of the "SearchPath" section.
     */
    private void setSearchPath(boolean bat, String path) {
        final String key = "%DEFAULT%";
        // Only the first "%DEFAULT%" is replaced. For example, "a;%DEFAULT%" with Path "b" becomes
        // "a;b". A missing Path entry removes the token.
        int i = path.indexOf(key);
        if (i >= 0) {
            String name = "Path";
            String def = global.props.getProperty("SearchPath", name, "");
            StringBuilder builder = new StringBuilder(path);
            builder.replace(i, i + key.length(), def);
            path = builder.toString();
        }
        global.path = new SearchPath(bat,
            path,
            global.props.getProperty("SearchPath", "ParseMS", true));
    }

    private void setPrintMode(int n) {
        printMode = n;
    }

    private int getPrintMode() {
        return printMode;
    }

    private void setLiteMode(int mode) {
        liteModeAPI = mode;
    }
    public boolean isLiteMode() {
        // liteMode starts at -1. Only the value 1 means lite mode.
        return liteMode == 1;
    }

    /**
     * @param juncture 0: start, 1: end, 2 and 3: key break<BR>
     * @return true/false <BR>
     */
    private boolean isBannerOut(int juncture) {
        return isBannerOut(juncture, null);
    }

    /**
     * @param juncture 0: start, 1: end, 2 and 3: key break<BR>
     * @return true/false <BR>
     */
    private boolean isBannerOut(int juncture, ArrayList list) {
        // Junctures other than 0 to 3 always give false.
        boolean result = false;
        if (juncture == 0) {
            boolean use = bannerUse[0] != 0;
            String name = bannerForm[0];
            result = use && name != null && name.length() > 0;
        } else if (juncture == 1) {
            boolean use = bannerUse[1] != 0;
            String name = bannerForm[1];
            result = use && name != null && name.length() > 0;
        } else if (juncture == 3) {
            boolean use = bannerUse[2] != 0;
            // In mode 2, the banner is used only if some key field present in the form has bit 8
            // of nFlag1 set and a nonzero nBanner. Key fields missing from the form are ignored.
            if (bannerUse[2] == 2) {
                use = false;
                if (keyFields != null) {
                    for (Enumeration e = keyFields.keys(); e.hasMoreElements(); ) {
                        String tagName = (String)e.nextElement();
                        FieldData data = form.getFieldData(tagName);
                        if (data == null)
                            continue;
                        boolean print = (data.Base.nFlag1 & 8) != 0;
                        boolean banner = data.Base.nBanner != 0;
                        if (print && banner) {
                            use = true;
                            break;
                        }
                    }
                }
            }
            String name = bannerForm[2];
            result = use && name != null && name.length() > 0;
        } else if (juncture == 2) {
            boolean use = bannerUse[2] != 0;
            // In mode 2, the form-break banner follows doRDBanner. endDocument resets doRDBanner
            // to false.
            if (bannerUse[2] == 2)
                use = doRDBanner;
            String name = bannerForm[2];
            result = use && name != null && name.length() > 0;
        }
        return result;
    }

    public void batchOutput() {
        batchOutput(getPrintMode());
    }

}
