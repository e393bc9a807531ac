package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;

/**
 * The in-process implementation of {@link Svf}. Each call is handed to the engine ({@link VR32MAIN})
 * through the {@link PrintDriverWrapper} that fits the form mode: {@link BasicDriverImpl} for plain
 * forms, {@link SuperDriverImpl} for report-writer modes 3 to 7.
 * <p>
 * When the form uses the total page count and the main properties name a null output command
 * (ReportWriter.NullOutputCommand), the calls of each page group are run once without output,
 * which counts the pages, and are then replayed from a {@link SvfrBatch} on a second wrapper with
 * the counts known. A group ends with the EGRP command, VrPrint, or the end of the form.
 */
public class Vrw0 implements Svf {
    public static final String cvsid = "$Revision: 8.0 $";

    /** A call to the current wrapper. */
    private interface Job {
        long run(PrintDriverWrapper w) throws Exception;
    }

    /** The same call written to the batch. */
    private interface Call {
        int run(Svf svf) throws IOException;
    }

    private VR32MAIN driver;
    private PrintDriverWrapper wrapper;
    private Locale locale = Locale.getDefault();
    private Locale driverLocale;
    private final FileProperties sysProps = new FileProperties();
    private final Hashtable variables = new Hashtable();

    /** Depth of calls in progress; only outermost calls are recorded. */
    private int nest = 0;

    // total page batch state
    private SvfrBatch batch;
    private PrintDriverWrapper replay;
    private boolean executing;
    private boolean endOfBatch;
    private boolean nullOut;
    private int pageStart;
    private Vector formSubPageInfo;

    // VrSetCSVFileStream
    private File csvFile;
    private OutputStream csvStream;

    private static int merge(int rc, int rc2) {
        return rc >= 0 && rc2 < 0 ? rc2 : rc;
    }

    private PrintDriverWrapper current() {
        if (executing) {
            return replay;
        }
        if (wrapper == null) {
            driver = new VR32MAIN(locale);
            driverLocale = locale;
            wrapper = newWrapper(false, null);
            wrapper.setDataController();
        }
        return wrapper;
    }

    private PrintDriverWrapper newWrapper(boolean report, PrintDriverWrapper from) {
        PrintDriverWrapper w = report ? (PrintDriverWrapper) new SuperDriverImpl(this, driver, sysProps, variables)
                : new BasicDriverImpl(this, driver, sysProps, variables);
        if (from != null) {
            w.setPageCount(from.getPageCount());
            w.setSerialPageCount(from.getSerialPageCount());
        }
        return w;
    }

    private int call(Job job, Call rec) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        long rc;
        try {
            w = current();
            rc = job.run(w);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        int result = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, rc));
        if (outer && rec != null && batch != null && !executing) {
            try {
                rec.run(batch);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                result = -4971;
            }
            if (endOfBatch) {
                result = merge(result, endBatch(true));
            }
        }
        return result;
    }

    /*-------------------------------------------------------------------*/
    /* total page batch                                                  */
    /*-------------------------------------------------------------------*/

    private String nullCommand() {
        String name = driver != null && driver.driver != null ? driver.driver.getNullOutput() : null;
        return name != null ? name : "";
    }

    private void nullOutput(boolean on) {
        nullOut = on;
        driver.VrComout("/{" + nullCommand() + " " + (on ? 1 : 0) + "}/");
    }

    /** Starts recording at VrSetForm; {@link #initialize()} keeps it only for total page forms. */
    private void startBatch(String formName, int mode) {
        if (nullCommand().length() == 0) {
            return;
        }
        try {
            batch = new SvfrBatch();
            batch.VrSetForm(formName, mode);
        } catch (IOException ex) {
            exceptionOccurred(ex);
            stopBatch(false);
        }
    }

    /** Replays the recorded group with output, then records the next group or stops. */
    private int endBatch(boolean more) {
        if (batch == null || executing) {
            return 0;
        }
        if (replay == null) {
            stopBatch(false);
            return 0;
        }
        int rc;
        try {
            if (!more) {
                wrapper.flush();
            }
            nullOutput(false);
            replay.setTotalPageCount(wrapper.getPageCount() - pageStart);
            replay.setDataController();
            executing = true;
            try {
                rc = batch.execute(this, 1);
            } finally {
                executing = false;
                wrapper.setDataController();
            }
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = -4971;
        }
        batch.close();
        batch = null;
        endOfBatch = false;
        if (more) {
            try {
                batch = new SvfrBatch();
                pageStart = wrapper.getPageCount();
                nullOutput(true);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                stopBatch(true);
            }
        } else {
            stopBatch(true);
        }
        return rc;
    }

    private void stopBatch(boolean flush) {
        if (batch != null) {
            batch.close();
            batch = null;
        }
        if (replay != null) {
            if (nullOut) {
                nullOutput(false);
            }
            replay.cleanup(flush);
            replay = null;
            formSubPageInfo = null;
            wrapper.setDataController();
        }
        endOfBatch = false;
    }

    /** Called by the wrapper once the form is set up and its formulas are compiled. */
    void initialize() {
        if (batch == null || replay != null || executing) {
            return;
        }
        if (!wrapper.isTotalPageMode()) {
            stopBatch(false);
            return;
        }
        replay = newWrapper(wrapper instanceof SuperDriverImpl, wrapper);
        formSubPageInfo = new Vector();
        pageStart = wrapper.getPageCount();
        nullOutput(true);
    }

    /** Sub page counts of the pages counted without output (null outside a batch). */
    Vector getFormSubPageInfo() {
        return formSubPageInfo;
    }

    boolean isBatchExecuting() {
        return executing;
    }

    boolean isNullOutMode() {
        return nullOut;
    }

    /** EGRP: the current page group ends after this call. */
    void setEndOfBatch() {
        if (replay != null && !executing) {
            endOfBatch = true;
        }
    }

    Locale getCurrentLocale() {
        return locale;
    }

    /**
     * Told of every exception the engine catches; the call itself returns an error code.
     */
    protected void exceptionOccurred(Throwable ex) {
    }

    /*-------------------------------------------------------------------*/
    /* Svf                                                               */
    /*-------------------------------------------------------------------*/

    public void close() {
        endBatch(false);
        if (wrapper != null) {
            wrapper.close();
            wrapper = null;
            driver = null;
        }
        closeCsv();
    }

    private void closeCsv() {
        if (csvFile != null) {
            csvFile.delete();
            csvFile = null;
        }
        csvStream = null;
    }

    public String VrGetSpoolFileName() {
        return current().VrGetSpoolFileName();
    }

    public int VrGetPID() {
        String name = ManagementFactory.getRuntimeMXBean().getName();
        try {
            return Integer.parseInt(name.substring(0, name.indexOf('@')));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public FileProperties VrGetProperties() {
        return sysProps;
    }

    public int VrInit() {
        return VrInit(null);
    }

    public int VrInit(final String encoding) {
        int rc = endBatch(false);
        // a locale set since the engine was made takes effect here
        if (wrapper != null && !locale.equals(driverLocale)) {
            wrapper.close();
            wrapper = null;
        }
        return merge(call(w -> w.VrInit(encoding == null || encoding.length() == 0
                ? w.getDefaultEncodingName() : encoding), null), rc);
    }

    public int VrQuit() {
        int rc = endBatch(false);
        rc = merge(call(w -> w.VrQuit(csvStream), null), rc);
        closeCsv();
        return rc;
    }

    public int VrSetForm(final String formName, final int mode) {
        final boolean outer = nest == 0 && !executing;
        int rc = outer ? endBatch(false) : 0;
        return merge(call(w -> {
            if (outer) {
                boolean report = mode >= 3 && mode <= 7;
                if (report != (w instanceof SuperDriverImpl)) {
                    w.cleanup(true);
                    w = wrapper = newWrapper(report, w);
                    w.setDataController();
                }
                startBatch(formName, mode);
            }
            int ret = w.VrSetForm(formName, mode);
            if (ret < 0 && replay == null) {
                stopBatch(false);
            }
            return ret;
        }, null), rc);
    }

    public int VrEndPage() {
        return call(w -> w.VrEndPage(), s -> s.VrEndPage());
    }

    public int VrsOut(final String name, final String data) {
        return call(w -> w.VrsOut(name, data), s -> s.VrsOut(name, data));
    }

    public int VriOut(final String name, final int data) {
        return call(w -> w.VriOut(name, data), s -> s.VriOut(name, data));
    }

    public int VrlOut(final String name, final long data) {
        return call(w -> w.VrlOut(name, data), s -> s.VrlOut(name, data));
    }

    public int VrrOut(final String name, final double data) {
        return call(w -> w.VrrOut(name, data), s -> s.VrrOut(name, data));
    }

    public int VrsOutn(final String name, final int no, final String data) {
        return call(w -> w.VrsOutn(name, no, data), s -> s.VrsOutn(name, no, data));
    }

    public int VriOutn(final String name, final int no, final int data) {
        return call(w -> w.VriOutn(name, no, data), s -> s.VriOutn(name, no, data));
    }

    public int VrlOutn(final String name, final int no, final long data) {
        return call(w -> w.VrlOutn(name, no, data), s -> s.VrlOutn(name, no, data));
    }

    public int VrrOutn(final String name, final int no, final double data) {
        return call(w -> w.VrrOutn(name, no, data), s -> s.VrrOutn(name, no, data));
    }

    public int VrTest() {
        return call(w -> w.VrTest(), null);
    }

    public int VrCopy(final int ncopy) {
        return call(w -> w.VrCopy(ncopy), null);
    }

    public int VrPage(final String pageInfo) {
        return call(w -> w.VrPage(pageInfo), null);
    }

    public int VrSetPrinter(final String printerName, final String printerType) {
        int rc = endBatch(false);
        return merge(call(w -> w.VrSetPrinter(printerName, printerType, csvStream), null), rc);
    }

    public int VrComout(final String command) {
        return call(w -> w.VrComout(command), s -> s.VrComout(command));
    }

    public int VrGetStatus() {
        return call(w -> w.VrGetStatus(), null);
    }

    public int VrAdjust(final int left, final int top) {
        return call(w -> w.VrAdjust(left, top), null);
    }

    public int VrAdjustd(final String formName, final int dx, final int dy) {
        return call(w -> w.VrAdjustd(formName, dx, dy), null);
    }

    public int VrAdjustm(final String formName, final int dx, final int dy) {
        return call(w -> w.VrAdjustm(formName, dx, dy), null);
    }

    public int VrSeqOut(final String data) {
        return call(w -> w.VrSeqOut(data), s -> s.VrSeqOut(data));
    }

    public int VrStack() {
        return call(w -> w.VrStack(), s -> s.VrStack());
    }

    public int VrStackOut() {
        return call(w -> w.VrStackOut(), s -> s.VrStackOut());
    }

    public int VrStartSendFax(final String faxNo, final String bindId) {
        return call(w -> w.VrStartSendFax(faxNo, bindId), null);
    }

    public int VrEndSendFax() {
        return call(w -> w.VrEndSendFax(), null);
    }

    public int VrEnablePreview(final int onoff, final int focus) {
        return call(w -> w.VrEnablePreview(onoff, focus), null);
    }

    public int VrPreviewStartPage() {
        return call(w -> w.VrPreviewStartPage(), null);
    }

    public int VrPreviewEndPage() {
        return call(w -> w.VrPreviewEndPage(), null);
    }

    public int VrSetSpoolMode(final int mode) {
        return call(w -> w.VrSetSpoolMode(mode), null);
    }

    public int VrSetPageCount(final int pageNo, final int count) {
        return call(w -> w.VrSetPageCount(pageNo, count), s -> s.VrSetPageCount(pageNo, count));
    }

    public int VrPaperEject() {
        return call(w -> w.VrPaperEject(), s -> s.VrPaperEject());
    }

    public int VrAttribute(final String name, final String attr) {
        return call(w -> w.VrAttribute(name, attr), s -> s.VrAttribute(name, attr));
    }

    public int VrAttributen(final String name, final int no, final String attr) {
        return call(w -> w.VrAttributen(name, no, attr), s -> s.VrAttributen(name, no, attr));
    }

    public int VrGetAttribute(final String name, final String attr, final StringBuffer result) {
        return call(w -> w.VrGetAttribute(name, attr, result), null);
    }

    public int VrGetPrintFlag(final StringBuffer flag) {
        return call(w -> w.VrGetPrintFlag(flag), null);
    }

    public int VrAbortDoc() {
        if (!executing) {
            stopBatch(false);
        }
        return call(w -> w.VrAbortDoc(), null);
    }

    public int VrEndRecord() {
        return call(w -> w.VrEndRecord(), s -> s.VrEndRecord());
    }

    public int VrSetQuery(final String connect, final String query, final int type) {
        return call(w -> w.VrSetQuery(null, connect, query, type), s -> s.VrSetQuery(connect, query, type));
    }

    public int VrCondition(final String condition, final int value) {
        return call(w -> w.VrCondition(condition, value), s -> s.VrCondition(condition, value));
    }

    public int VrExecQuery() {
        return call(w -> w.VrExecQuery(), s -> s.VrExecQuery());
    }

    public int VrReport() {
        return VrExecQuery();
    }

    public int VrPrint() {
        return merge(call(w -> w.VrPrint(), s -> s.VrPrint()), endBatch(true));
    }

    public int VrSetDocName2(final String docName) {
        return call(w -> w.VrSetDocName2(docName), null);
    }

    public int VrGetManageNum() {
        return call(w -> w.VrGetManageNum(), null);
    }

    public int VrTestPalette() {
        return call(w -> w.VrTestPalette(), null);
    }

    public int VrEnablePrintBTN(final int enable) {
        return call(w -> w.VrEnablePrintBTN(enable), null);
    }

    public int VrSetUseReportDirector(final int flag) {
        return call(w -> w.VrSetUseReportDirector(flag), null);
    }

    public int VrSetDocumentSaveMode(final int docBase, final int userName, final String password, final int dept) {
        return call(w -> w.VrSetDocumentSaveMode(docBase, userName, password, dept), null);
    }

    public int VrSetServerName(final String serverName) {
        return call(w -> w.VrSetServerName(serverName), null);
    }

    public int VrSetOutputVPrinter(final String printerName) {
        return call(w -> w.VrSetOutputVPrinter(printerName), null);
    }

    public int VrSetOutputVPrinter2(final String printerName) {
        return call(w -> w.VrSetOutputVPrinter2(printerName), null);
    }

    public int VrSetOutputPrinter(final String printerName, final int button) {
        return call(w -> w.VrSetOutputPrinter(printerName, button), null);
    }

    public int VrSetSpoolFileName2(final String fileName) {
        return call(w -> w.VrSetSpoolFileName2(fileName), null);
    }

    public int VrSetSpoolFileStream(final OutputStream out) {
        return call(w -> w.getDriver().VrSetSpoolStream(out), null);
    }

    public int VrPreLoadForm(final String formName, final int mode) {
        return call(w -> w.VrPreLoadForm(formName, mode), null);
    }

    public int VrSetPrinterGroup(final String groupName) {
        return call(w -> w.VrSetPrinterGroup(groupName), null);
    }

    public int VrSetPrinterKind(final int kind) {
        return call(w -> w.VrSetPrinterKind(kind), null);
    }

    public int VrSetUserName(final String userName) {
        return call(w -> w.VrSetUserName(userName), null);
    }

    public int VrSetComputerName(final String computerName) {
        return call(w -> w.VrSetComputerName(computerName), null);
    }

    public int VrEndDoc() {
        int rc = endBatch(false);
        return merge(call(w -> w.VrEndDoc(csvStream), null), rc);
    }

    public int VrAdjustd2(final int x, final int y) {
        return call(w -> w.VrAdjustd2(x, y), null);
    }

    public int VrAdjustm2(final int x, final int y) {
        return call(w -> w.VrAdjustm2(x, y), null);
    }

    public int VrFeed(final int pos, final int kind) {
        return call(w -> w.VrFeed(pos, kind), null);
    }

    public int VrNotUseServer() {
        return call(w -> w.VrNotUseServer(), null);
    }

    public int VrSetClientInfo2(final String a, final String b) {
        return call(w -> w.VrSetClientInfo2(a, b), null);
    }

    public int VrSetUseSaveMode2() {
        return call(w -> w.VrSetUseSaveMode2(), null);
    }

    public int VrSetCalcMode(final int mode) {
        return call(w -> w.VrSetCalcMode(mode), s -> s.VrSetCalcMode(mode));
    }

    public int VrDebugPrint2(final String message, final int level) {
        return call(w -> {
            w.VrDebugPrint(message, level);
            return 0;
        }, null);
    }

    public int VrOutputQuery(final String pathName) {
        return call(w -> w.VrOutputQuery(pathName), null);
    }

    public int VrOutputQueryStream(final OutputStream out) {
        return call(w -> w.VrOutputQueryStream(out), null);
    }

    public int VrSetDuplex(final int kind, final int bookbind) {
        return call(w -> w.VrSetDuplex(kind, bookbind), null);
    }

    public int VrSetTray(final int number) {
        return call(w -> w.VrSetTray(number), null);
    }

    public int VrSetMachineKind(final int number) {
        return call(w -> w.VrSetMachineKind(number), null);
    }

    public int VrSetCSVFileName(final String pathName, final int count, final int sepa) {
        return call(w -> w.VrSetCSVFileName(pathName, count, sepa), null);
    }

    /**
     * The CSV file is written to a temporary file, which VrSetPrinter, VrEndDoc and VrQuit copy to
     * the stream.
     */
    public int VrSetCSVFileStream(final OutputStream out, final int count, final int sepa) {
        return call(w -> {
            closeCsv();
            csvFile = TemporaryFile.createTempFile("svf_csv_", ".tmp");
            csvStream = out;
            return w.VrSetCSVFileName(csvFile.getPath(), count, sepa);
        }, null);
    }

    public int VrSetPreviewAndSpool(final int out) {
        return call(w -> w.VrSetPreviewAndSpool(out), null);
    }

    public int VrSetOutputBin(final int fnct) {
        return call(w -> w.VrSetOutputBin(fnct), null);
    }

    public int VrSetStaple(final int on) {
        return call(w -> w.VrSetStaple(on), null);
    }

    public int VrSetSort(final int on) {
        return call(w -> w.VrSetSort(on), null);
    }

    public int VrSetPunch(final int on) {
        return call(w -> w.VrSetPunch(on), null);
    }

    public int VrSendFaxPress(final String faxName) {
        return call(w -> w.VrSendFaxPress(faxName), null);
    }

    /**
     * Sets the locale as language[_country[_variant]]; the engine uses it from the next VrInit.
     */
    public int VrSetLocale(String name) {
        if (name == null || name.length() == 0) {
            locale = Locale.getDefault();
            return 0;
        }
        String[] p = { "", "", "" };
        StringTokenizer st = new StringTokenizer(name, "_-");
        for (int i = 0; i < p.length && st.hasMoreTokens(); i++) {
            p[i] = st.nextToken();
        }
        locale = new Locale(p[0], p[1], p[2]);
        return 0;
    }

    /**
     * Sets the character set of a category ("os", "db", "ap") and returns the one set before, or
     * the new one when none was set.
     */
    public String VrSetLang(String category, String charSet) {
        String key = "Lang." + category;
        String old = sysProps.getProperty(key, charSet);
        sysProps.setProperty(key, charSet);
        return old;
    }

    /**
     * Lists the fields of the current form, one a line: name, repeat count (array size - 1), data
     * type and length, separated by tabs. A linked form adds a line with repeat count -1.
     */
    public String VrGetFieldList() {
        StringBuilder sb = new StringBuilder();
        try {
            FormObject form = current().getFormObject();
            FieldObject[] fields = form.getAllFieldObjects();
            for (int i = 0; i < fields.length; i++) {
                FieldObject f = fields[i];
                sb.append(f.getName()).append('\t').append(f.getRepeatCount()).append('\t')
                        .append(f.getDataType(0)).append('\t').append(f.getLength(0)).append('\n');
            }
            String link = form.getLinkName();
            if (link != null && link.length() > 0) {
                sb.append(link).append("\t-1\t1\t").append(link.length()).append('\n');
            }
        } catch (Throwable t) {
            exceptionOccurred(t);
        }
        return sb.toString();
    }
}
