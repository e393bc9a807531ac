package jp.co.cybelio.vfreport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import jp.co.cybelio.formula.AttrFormulaManager;
import jp.co.cybelio.util.ClusteredStringBuilder;
import jp.co.cybelio.util.FileProperties;

public class VfrPrinter {
    private VR32MAIN vr32main;

    private VfrPrintOperator driver;

    private VfrSpooler spooler;

    private GlobalVariable global;

    private FormInfo form0;

    private FormInfoWrapper form;

    private ReportWriter rw;

    private boolean driverInitialized;

    private boolean documentStarted;

    private boolean atLeast1Page;

    private boolean jobStarted;

    private boolean formRead = false;

    private int nNullOutput;

    private boolean formBreak = false;

    private ArrayList formBreakInfo;

    private ArrayList prevFormBreakInfo;

    private boolean startBannerOut = false;

    private boolean firstKeyBreakBannerOut = false;

    private boolean doBannerOut = false;

    private boolean fPrinted = false;

    public boolean fromRD;

    private boolean doFFEject;

    private boolean doRDBanner = false;

    private Hashtable attrFileNamesForRd = null;

    private DetailPageMap detailOfPageMap = null;

    private AttrFormulaManager attrFormulaMgr;

    private XmlAttributeManager attrManager = null;

    private AttrFormulaManager4Chart attrFormulaManager4Chart = null;

    private boolean existsData = false;

    private int jobPage;

    private boolean formChange;

    protected HashMap<String, String> fBmpTempFileMap;

    private int fPhysicalPage;

    private int fPrinterCopyCount;

    private MetaDataManager meta;

    private int toMeta;

    private boolean metaStarted;

    private boolean needsComoutData;

    boolean fcresult = false;

    boolean complete = true;

    private FormInfoWrapper prevFormForRejectPaper = null;

    private int ejectPaperMode = 0;

    // mode: 2 = スタック, 1 = テスト印刷, その他 = 通常出力
    public void batchOutput(int mode) {
        // When complete is false, batchOutput1 is skipped and a normal-mode call goes straight to
        // page output. This is the case for the nested batchOutput(0) made from stackPage while
        // batchOutput1 is still running.
        if (complete && !batchOutput1(mode)) {
            if (form0.fReportWriter) {
                rw.ResetSubFormInfoAndLineCoord(false);
            }
            // complete is restored so the next call runs pre-processing again.
            complete = true;
            if (nNullOutput == 0) {
                Map refDatas4fc = getAttrFormulaManager().getRefDatas4fc(true);
                if (refDatas4fc != null) {
                    refDatas4fc.clear();
                }
                if (form0.nFormCopyCnt > 0 && isToWriteMeta()) {
                    meta.nextFormCopy();
                }
            }
            return;
        }
        // Stack and test modes already produced their output in batchOutput1. Only normal mode
        // prints here.
        if (mode != 2 && mode != 1) {
            try {
                pageOut();
            } finally {
                if (nNullOutput == 0) {
                    if (fcresult) {
                        rw.resetGraphicFormCopy();
                    }
                    rw.PageOutAfterProcess();
                    if (fcresult || form0.nFormCopyCnt == 0) {
                        rw.clearRecordProps();
                    }
                    driver.resetGraphicObjects();
                }
                rw.DeAlloc4ReportWriter();
                form0.nFormCopyIdx = 0;
                rw.RestoreParts4FormCopy();
                if (form0.fReportWriter) {
                    rw.ResetSubFormInfoAndLineCoord(true);
                }
                if (formBreak) {
                    formBreak = false;
                    if (doFFEject) {
                        ejectPaper();
                        doFFEject = false;
                    }
                    if (isBannerOut(2, formBreakInfo)) {
                        doBannerOut = true;
                    }
                    // The break info is kept so the banner check in batchOutput1 can use it on the
                    // next page.
                    prevFormBreakInfo = formBreakInfo;
                    formBreakInfo = null;
                }
                // formChange is set by pageOut when a new form file was read. The duplex status is
                // refreshed once output has finished.
                if (formChange) {
                    formChange = false;
                    driver.updateDuplexStatus();
                }
            }
        }
        complete = true;
    }

    // 出力前処理．ページ出力を続ける場合はtrueを返す
    private boolean batchOutput1(int mode) {
        // Marks pre-processing as in progress. A nested batchOutput call uses this flag to bypass
        // batchOutput1.
        complete = false;
        if (mode == 2) {
            if (nNullOutput == 0) {
                stackPage();
            }
            fPrinted = true;
        } else if (mode == 1) {
            if (nNullOutput == 0) {
                rw.TestPrintSetup4Report();
            }
            pageOut();
            if (nNullOutput == 0) {
                rw.RestoreTestPrintData();
            }
        } else {
            if (nNullOutput == 0) {
                if (!rw.fAttrFormulaInSubFormLine) {
                    rw.ReportOutputBeforeProcess(null);
                }
                if (!rw.AddSubFormFrame()) {
                    return false;
                }
            }
            if (fromRD || attrFormulaMgr.getRstComouts4eofr(true) != null) {
                vr32main.endOfFrame();
            }
            form0.nRecordIndex = 0;
            // A false result ends this round without printing. The frame still counts as printed,
            // a pending form break is settled here, and batchOutput takes the early return.
            fcresult = rw.FormCopyExecute();
            if ((attrFormulaMgr.getProps().forceExec || existsData) && form0.FormCopies != null
                    && useXmlForm()) {
                vr32main.endOfFormCopy(form0.FormCopies[0].original.getXmlName());
                if (attrFormulaMgr.isNeedRestore()) {
                    restoreItems4FormCopy();
                }
                attrFormulaMgr.setLinkSubfInitilialized(false);
            }
            attrFormulaMgr.getBundleMgr().reset();
            attrFormulaMgr.getLastRecInfo().clear();
            if (!fcresult) {
                fPrinted = true;
                if (isToWriteMeta()) {
                    meta.setPageValid();
                }
                if (formBreak) {
                    formBreak = false;
                    if (doFFEject) {
                        // The form copy is ejected before the paper, matching the order used for
                        // the banner below.
                        ejectFormCopy();
                        ejectPaper();
                        doFFEject = false;
                    }
                    if (isBannerOut(2, formBreakInfo)) {
                        ejectFormCopy();
                        doBannerOut = true;
                    }
                    prevFormBreakInfo = formBreakInfo;
                    formBreakInfo = null;
                }
                return false;
            }
            // Attributes are processed before and after setEndOfPage, so the second pass sees the
            // end-of-page state.
            if (attrManager != null && attrManager.isDirectProcessible() && nNullOutput == 0) {
                attrManager.processAttribute();
                attrManager.setEndOfPage();
                attrManager.processAttribute();
            }
            // The start banner (0) and the first key-break banner (3) are checked once per
            // printer. The flag is set even when no banner was printed, so the check is not
            // repeated.
            if (!startBannerOut) {
                if (isBannerOut(0)) {
                    bannerOut(0);
                }
                startBannerOut = true;
            }
            if (!firstKeyBreakBannerOut) {
                if (isBannerOut(3)) {
                    bannerOut(3);
                }
                firstKeyBreakBannerOut = true;
            }
            // A banner for a form break recorded on an earlier page is printed before this page.
            // It uses the saved break info and is preceded by a paper eject.
            if (doBannerOut) {
                doBannerOut = false;
                if (isBannerOut(2, prevFormBreakInfo)) {
                    ejectPaper();
                    bannerOut(2, prevFormBreakInfo);
                }
                doRDBanner = false;
            }
            if (nNullOutput == 0) {
                rw.PageOutBeforeProcess();
            }
        }
        return true;
    }

    private void pageOut() {
        int copyLoopCount;
        try {
            form.setupDevice();
            if (nNullOutput == 0) {
                if (attrManager != null) {
                    processAttribute();
                    attrManager.setEndOfPage(); // XMLではページ終了時に一度無条件に更新する必要あり
                    processAttribute();
                }
                if (!metaStarted && isToWriteMeta()) {
                    driver.enableMetaData();
                    metaStarted = true;
                }
                driver.onPageStart(form);
            }
            form.setPrintDriver(getPrintDriver());
            form.setupPage();
            if (fBmpTempFileMap != null) {
                driver.applyBmpFileMap(fBmpTempFileMap);
            }
            fPrinterCopyCount = form.getPrinterCopyCount();
            formChange = false;
            copyLoopCount = form.getCopyLoopCount();
            int printCount = form.getPrintCount();
            for (int ncopy = 0; ncopy < copyLoopCount; ncopy++) {
                for (int i = 0; i < printCount; i++) {
                    try {
                        if (!form.isValid(i)) {
                            continue;
                        }
                        // When output is nulled, the page counts as printed but no driver output
                        // happens. The inner loop stops at the first valid page.
                        if (nNullOutput != 0) {
                            fPrinted = true;
                            break;
                        }

                        if (!documentStarted)
                            jobPage = 1;
                        else
                            jobPage++;

                        // noWait covers only setupPrintPage. The rest flag then stays set for the
                        // driver's page output and is cleared after it.
                        if (attrManager != null){
                            attrManager.setNoWait(true);
                        }
                        form.setupPrintPage(i, getPrintDriver(), jobPage, meta);

                        if (attrManager != null) {
                            attrManager.setEndOfPage(); // XMLではページ終了時に一度無条件に更新する必要あり
                            processAttribute();
                        }
                        if (attrManager != null){
                            attrManager.setNoWait(false);
                            attrManager.setRest(true);
                        }

                        if (!documentStarted)
                            startDocument();

                        if (!jobStarted) {
                            driver.startJob();
                            jobStarted = true;
                        }

                        if (formRead) {
                            // The previous form's paper is ejected before the new form file
                            // reaches the driver. The driver's form is swapped for the eject and
                            // then restored. The eject is skipped only when form mode is 7,
                            // ejectPaperMode is 2 and the duplex mode is unchanged.
                            if (prevFormForRejectPaper != null) {
                                if (form.getFormMode() != 7
                                        || ejectPaperMode != 2
                                        || form.getMainForm().getDuplexMode() != prevFormForRejectPaper
                                                .getMainForm().getDuplexMode()) {
                                    FormInfoAccess bak = driver.getFormInfo();
                                    driver.setFormInfo(prevFormForRejectPaper);
                                    driver.ejectPaper();
                                    driver.setFormInfo(bak);
                                }
                                prevFormForRejectPaper = null;
                            }
                            // METAデバッグモードの場合はレイヤ36を有効にする
                            if (meta != null && meta.isActive() && meta.isDebugMode()) {
                                form0.fActiveLayers[36] = true;
                            }
                            driver.onReadFormFile(form, form.getFormMode(), form0.fActiveLayers);
                            formRead = false;
                            formChange = true;
                            spooler.setFormFile(new File(form.getFormFileName()));
                        }

                        // isPrinting is true only for the duration of the driver's page output.
                        driver.getPrintDriver().isPrinting = true;
                        driver.pageOut(i);
                        driver.getPrintDriver().isPrinting = false;

                        if (attrManager != null){
                            attrManager.setRest(false);
                        }

                        spooler.endPage();

                        // For spooler output 5, a spooler exception is recorded as return code
                        // -102 and logged, and the page loop continues.
                        if (spooler.getOutput() == 5) {
                            Exception ex = spooler.getException();
                            if (ex != null) {
                                setGlobalReturnCode(-102, true);
                                warningPrint(ex);
                            }
                        }
                        if (nNullOutput == 0) {
                            setMetaNextPage(true, printCount - i == 0);
                        }
                        // This counts page views including printer copies. For example, 3 printed
                        // pages with a printer copy count of 2 give 6.
                        fPhysicalPage += fPrinterCopyCount;
                        fPrinted = true;
                    } finally {
                        // After the last print page of each copy round, the formula manager must
                        // re-split and re-initialise linked subforms. This happens even if that
                        // page was skipped or failed.
                        if (i == printCount - 1) {
                            attrFormulaMgr.setNeedReSplit(true);
                            attrFormulaMgr.setLinkSubfInitilialized(false);
                        }

                        // This runs for every index, including pages skipped as invalid, because
                        // continue still passes through this finally block.
                        form.restorePrintPage();
                        if (rw != null) {
                            rw.resetAllDim2Barcodes();
                        }
                    }
                }
            }
        } finally {
            // Page-level state is restored in reverse order of setup, and only when output is not
            // nulled.
            if (nNullOutput == 0) {
                if (attrManager != null) {
                    attrManager.updateIndex();
                }
                if(attrFormulaManager4Chart != null){
                    attrFormulaManager4Chart.dataClear();
                }
                form.restorePage();
                driver.onPageEnd();
                form.restoreDevice();
                // For RD input, the attribute files are removed after each page.
                if (fromRD) {
                    if (vr32main instanceof RdSpoolPlayer) {
                        ((RdSpoolPlayer)vr32main).deleteAttrFiles();
                    }
                    if(attrFileNamesForRd!=null){
                        attrFileNamesForRd.clear();
                    }
                }
            }
        }
    }

    public void processAttribute() {
        if (attrManager != null)
            attrManager.processAttribute();
    }

    private void stackPage() {
        // The first stacked page is printed now. The print count is cut to just past the first '1'
        // in the print flag, so the flag "0010" gives a count of 3. The original count is put back
        // afterwards.
        if (form.stackPrintFirstPage()) {
            int orgPrintCount = form.getPrintCount();
            int firstOn = form.getPrintFlag().indexOf(49);
            form.setPrintCount(++firstOn);
            // This nested call runs with complete false, so it skips pre-processing and only
            // outputs pages.
            batchOutput(0);
            form.setPrintCount(orgPrintCount);
        }
        try {
            form.stackPage();
        } catch (IOException e) {
            setGlobalReturnCode(-81, true);
            warningPrint(e);
        }
    }

    private void batchOutputForStack() {
        boolean stackPrintFirstPage = form.stackPrintFirstPage();
        int pageCount = form.getPrintCount();
        String oldPrintFlag = form.getPrintFlag();
        int orgFirstOn = oldPrintFlag.indexOf(49);
        for (int idx = 0; idx < pageCount; idx++) {
            // This page was already printed by stackPage.
            if (stackPrintFirstPage && idx == orgFirstOn) {
                continue;
            }

            // Create new print flag for each page
            StringBuilder newFlagBuf = new StringBuilder(oldPrintFlag);
            // The flag keeps its length with only position idx set, so idx 2 of a 4-character flag
            // gives "0010". pageCount must not exceed the flag length, or setCharAt throws.
            for (int i = 0; i < newFlagBuf.length(); i++)
                newFlagBuf.setCharAt(i, '0');
            newFlagBuf.setCharAt(idx, '1');
            form.setPrintFlag(newFlagBuf.toString());

            // Set up each stacked page and batch output
            int stackPageCount = form.getStackPageCount();
            for (int cnt = 0; cnt < stackPageCount; cnt++) {
                try {
                    form.setupStackPrint(cnt);
                } catch (IOException e) {
                    setGlobalReturnCode(-81, true);
                    warningPrint(e);
                    // The original flag is restored before the remaining pages are abandoned.
                    form.setPrintFlag(oldPrintFlag);
                    return;
                }
                batchOutput(0);
                initFieldVariable();
            }
        }
        form.setPrintFlag(oldPrintFlag);
    }

    public int getAttribute(String key, String index, StringBuffer buf) {
        int ret = 0;
        if (key.equalsIgnoreCase("$SPOOLFILENAME$")) {
            if (spooler.getOutput() == 6) {
                buf.append("");
            } else {
                File spfile = spooler.getSpoolFile();
                // The spool file is created on demand only when the driver uses a spooler and at
                // least one page exists. A creation failure yields an empty path.
                if (driver.useSpooler() && spfile == null && atLeast1Page) {
                    try {
                        spfile = spooler.createSpoolFile();
                    } catch (IOException e) {
                        // ignore
                    }
                }
                buf.append(spfile != null ? spfile.getAbsolutePath() : "");
            }
        } else if (key.equalsIgnoreCase("$SPOOLFILESIZE$")) {
            buf.append(spooler.getSpoolFileSize());
        } else if (key.equalsIgnoreCase("$SPOOLFILESIZE2$")) {
            buf.append(spooler.getNumberOfBytesWritten());
        } else if (key.equalsIgnoreCase("$DEBUGLOGFILE$")) {
            buf.append(global.debug.getLogFileName());
        } else if (key.equalsIgnoreCase("$DRIVERINNERVARIABLE$")) {
            ret = driver.getAttribute(key, index, buf);
        } else if (key.equalsIgnoreCase("$PAGE_OF_DETAIL$")) {
            // A non-numeric index or a failed lookup gives -1.
            Integer page = null;
            if (detailOfPageMap != null) {
                try {
                    int detailNo = Integer.parseInt(index);
                    page = detailOfPageMap.getPageNo(detailNo);
                }
                catch (Exception e) {
                }
            }
            buf.append(page != null ? page : -1);
        } else if (key.equalsIgnoreCase("$OUTPUT_PAGE_COUNT$")) {
            // The processing page number minus 1 is reported as the count of pages already output.
            buf.append(driver.getProcessingPage() - 1);
        } else if (key.equalsIgnoreCase("$OUTPUT_PAGEVIEW_COUNT$")) {
            buf.append(fPhysicalPage);
        } else if (key.equalsIgnoreCase("$RDSPOOL_PAGE_COUNT$")) {
            if (driver.getDriverPort() instanceof RDSPOOL) {
                buf.append(driver.getProcessingPage() - 1);
            } else {
                buf.append(-1);
            }
        } else if (key.equalsIgnoreCase("$DETAIL_FOR_PAGE$")) {
            // Without a map this returns "-1". A failed lookup with a map returns an empty string.
            if (detailOfPageMap != null) {
                String detailNo = null;
                try {
                    int pageNo = Integer.parseInt(index);
                    detailNo = detailOfPageMap.getDetailNo(pageNo);
                }
                catch (Exception e) {
                }
                buf.append(detailNo != null ? detailNo : "");
            }
            else {
                buf.append("-1");
            }
        } else if (key.equalsIgnoreCase("$PAGE_OF_ALL_DETAILS$")) {
            if (detailOfPageMap != null) {
                String allPages = null;
                try {
                    allPages = detailOfPageMap.getAllPages();
                }
                catch (Exception e) {
                }
                buf.append(allPages != null ? allPages : "");
            }
            else {
                buf.append("-1");
            }
        } else {
            // Unknown keys go to the form. With no form the result is -23.
            if (form == null) {
                ret = -23;
            } else {
                ret = form.getAttribute(key, index, buf);
            }
        }
        // Any nonzero result overwrites the global return code.
        if (ret != 0) {
            setGlobalReturnCode(ret, true);
        }
        return ret;
    }

    public void prohibitLayer(int layer, String fileName) {
        driver.prohibitLayer(layer, fileName);
    }

    public boolean isProhibitedLayer(int layer) {
        return driver.isProhibitedLayer(layer);
    }

    public ClusteredStringBuilder getClusteredStringBuilder() {
        return global.clusteredStringBuilder;
    }

    public void clearProhibitLayer() {
        driver.clearProhibitLayer();
    }

    public int getStatus() {
        return global.GlobalReturnCode;
    }

    /**
     * Without overwrite, only the first nonzero code is kept. For example, -81 after -102 with
     * overwrite false leaves -102.
     */
    public void setGlobalReturnCode(int rc, boolean overwrite) {
        if (global.GlobalReturnCode == 0 || overwrite)
            global.GlobalReturnCode = rc;
    }

    public void warningPrint(final String msg) {
        debugPrint(msg, 1);
    }

    public void warningPrint(final int code, final String msg) {
        debugPrint(code, msg, 1);
    }

    public void warningPrint(final Throwable e) {
        debugPrint(e, 1);
    }

    public void debugPrint(final String msg, final int mode) {
        debugPrint(msg, mode, null);
    }

    public void debugPrint(int code, String msg, int mode) {
        debugPrint("Code=[" + code + "] " + getErrorString(code) + "(" + msg + ")", mode, null);
    }

    /**
     * Returns an empty string when no message table is loaded, and "Unknown Error" for a code
     * missing from the table.
     */
    public String getErrorString(int code) {
        if (global.message != null)
            return global.message.getProperty(String.valueOf(code), "Unknown Error");
        return "";
    }

    public void debugPrint(final Throwable e, final int mode) {
        global.debug.debugPrint(e, mode);
    }

    public void debugPrint(String msg, int mode, Object[] args) {
        global.debug.debugPrint(msg, mode, args);
    }

    public void debugPrint(int msgCode, int mode, Object[] args) {
        global.debug.debugPrint(msgCode, mode, global.locale, args);
    }

    public void debugPrint(FileProperties fp, FileProperties config, int mode) {
        global.debug.debugPrint(fp, config, mode);
    }

    public void debugSendFile(final String fileName, final boolean printHint, final int mode) {
        global.debug.sendFile(fileName, printHint, mode);
    }

    public boolean isDebugMode(final int mode) {
        return global.debug.mode(mode);
    }

    /**
     * Maps each command to its index in comoutCommands. A repeated command keeps its last index.
     */
    private static HashMap createComoutCommands() {
        HashMap h = new HashMap();
        for (int i = 0; i < comoutCommands.length; i++)
            h.put(comoutCommands[i], new Integer(i));
        return h;
    }

    public boolean isExistsData() {
        return this.existsData;
    }

    private final int comoutData(String command, boolean printDebug) {
        try {
            dataBuffering(command);
        }
        catch (VfrFontException e) {
            reportFontException(e);
        }
        if (needsComoutData && driverInitialized) {
            // When toMeta is 0 the command always goes to the driver. Otherwise it is sent only if
            // the driver accepts search values.
            if (toMeta == 0 || driver.acceptSearchValue()) {
                driver.comout(command, new String[] { command });
            }
        }
        if (printDebug) {
            final boolean comoutDebug = this.isDebugMode(4);
            if (comoutDebug) {
                this.debugPrint(0, 4, new Object[] { command });
            }
        }
        // toMeta moves from 2 to 1. Every other value becomes 3.
        if (toMeta == 2) {
            toMeta = 1;
        } else {
            toMeta = 3;
        }

        // The global status is returned, not the result of this command alone.
        return this.getStatus();
    }

}
