/*
 * Routes each Svf call to the report engine through one of two wrappers and, for forms that print
 * a total page count, runs each page group twice. current() makes the main wrapper and its engine
 * on first use. An outermost VrSetForm swaps in the wrapper kind that fits the form mode and
 * begins recording; the wrapper then calls initialize(), which switches null output on and builds
 * the replay wrapper. Outermost calls run live, which only counts pages, and are then appended to
 * an SvfrBatch that endBatch replays on the replay wrapper once the total is known. The nest
 * counter and the executing flag decide which calls are recorded. Most calls turn an exception
 * into an error code instead of throwing.
 */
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

    /**
     * Engine made by current() with the locale of that moment; close() drops it, and the next call
     * makes a new one.
     */
    private VR32MAIN driver;
    /**
     * Main wrapper, which takes every live call; during a total page batch it runs with null
     * output and serves only to count pages.
     */
    private PrintDriverWrapper wrapper;
    /**
     * Locale asked for by VrSetLocale; it reaches the engine only when current() makes a new one.
     */
    private Locale locale = Locale.getDefault();
    /**
     * Locale the current engine was made with; VrInit compares it with locale to decide whether to
     * rebuild the engine.
     */
    private Locale driverLocale;
    /**
     * One properties object handed to every wrapper made here, so values set through VrSetLang or
     * VrGetProperties hold after a wrapper swap.
     */
    private final FileProperties sysProps = new FileProperties();
    /**
     * One table handed to every wrapper, so the main and replay wrappers work on the same entries.
     */
    private final Hashtable variables = new Hashtable();

    /** Depth of calls in progress; only outermost calls are recorded. */
    private int nest = 0;

    // total page batch state
    private SvfrBatch batch;
    /**
     * Second wrapper, made by initialize(), that replays the recorded group with output on; null
     * whenever no total page batch is active.
     */
    private PrintDriverWrapper replay;
    /**
     * True while endBatch replays the batch; current() then returns replay, and no call made in
     * that time is recorded again.
     */
    private boolean executing;
    /**
     * Set by setEndOfBatch during the call that carries EGRP, so that recorded() replays the group
     * once that call has been appended.
     */
    private boolean endOfBatch;
    /**
     * Mirrors the last null output switch sent to the engine, so stopBatch switches it off only
     * when it is on.
     */
    private boolean nullOut;
    /**
     * Page count of the main wrapper when the current group began; a group's total page count is
     * the count at its end minus this.
     */
    private int pageStart;
    /**
     * Created with the replay wrapper and dropped with it, so it is null whenever no batch is
     * active.
     */
    private Vector formSubPageInfo;

    // VrSetCSVFileStream
    private File csvFile;
    /**
     * Caller's stream that is to receive the CSV data; closeCsv only forgets it and does not close
     * it.
     */
    private OutputStream csvStream;

    /**
     * Combines a call's own code with the code from ending a batch: the call's code is kept unless
     * it is not an error and the other one is. For example, merge(0, -5) gives -5, merge(-3, -5)
     * gives -3 and merge(2, 0) gives 2.
     */
    private static int merge(int rc, int rc2) {
        return rc >= 0 && rc2 < 0 ? rc2 : rc;
    }

    /**
     * Picks the wrapper for the next call. During a replay that is the replay wrapper. Otherwise
     * it is the main wrapper, made on first use together with a new engine whose locale is kept in
     * driverLocale for VrInit to compare.
     */
    private PrintDriverWrapper current() {
        if (executing) {
            return replay;
        }
        if (wrapper == null) {
            driver = new VR32MAIN(locale);
            driverLocale = locale;
            wrapper = newWrapper(false, null);
            // The new main wrapper is registered as data controller; endBatch and stopBatch later
            // move this role between the two wrappers and back.
            wrapper.setDataController();
        }
        return wrapper;
    }

    /**
     * Builds a report-writer (SuperDriverImpl) or plain (BasicDriverImpl) wrapper on the shared
     * engine, properties and variables. When from is given, its page and serial page counts are
     * copied, so numbering runs on across a wrapper swap or into the replay.
     */
    private PrintDriverWrapper newWrapper(boolean report, PrintDriverWrapper from) {
        PrintDriverWrapper w = report ? (PrintDriverWrapper) new SuperDriverImpl(this, driver, sysProps, variables)
                : new BasicDriverImpl(this, driver, sysProps, variables);
        if (from != null) {
            w.setPageCount(from.getPageCount());
            w.setSerialPageCount(from.getSerialPageCount());
        }
        return w;
    }

    /** After an outermost call written to the batch: the group ends here after EGRP. */
    private int recorded(int rc) {
        // EGRP only sets a flag while its call runs, so the group is replayed here, once that call
        // is in the batch. An error from the replay shows only when the call itself did not fail.
        return endOfBatch ? merge(rc, endBatch(true)) : rc;
    }

    /*-------------------------------------------------------------------*/
    /* total page batch                                                  */
    /*-------------------------------------------------------------------*/

    private String nullCommand() {
        // Either link may be null before the engine is made or set up. An empty result means that
        // no null output command is configured, and startBatch then records nothing.
        String name = driver != null && driver.driver != null ? driver.driver.getNullOutput() : null;
        return name != null ? name : "";
    }

    /**
     * Sets the flag and sends the switch straight to the engine as "/{name 1}/" or "/{name 0}/".
     * Going to the engine rather than to this.VrComout keeps the switch out of the batch. It is
     * reached only after a batch has begun, which needs the engine to exist.
     */
    private void nullOutput(boolean on) {
        nullOut = on;
        driver.VrComout("/{" + nullCommand() + " " + (on ? 1 : 0) + "}/");
    }

    /** Starts recording at VrSetForm; {@link #initialize()} keeps it only for total page forms. */
    private void startBatch(String formName, int mode) {
        // Without a null output command, pages cannot be counted without output, so no batch is
        // kept.
        if (nullCommand().length() == 0) {
            return;
        }
        try {
            batch = new SvfrBatch();
            // The form call is written here rather than after the live call, as the other calls
            // are, so the replay begins by setting the same form and mode.
            batch.VrSetForm(formName, mode);
        } catch (IOException ex) {
            // A batch that cannot be written is dropped; the form still runs, without total page
            // counting.
            exceptionOccurred(ex);
            stopBatch(false);
        }
    }

    /** Replays the recorded group with output, then records the next group or stops. */
    private int endBatch(boolean more) {
        // Does nothing when no batch is open. A replay never ends itself, because calls made from
        // inside it see executing set.
        if (batch == null || executing) {
            return 0;
        }
        // The form never reached initialize() in total page mode, so the recording is dropped
        // without a replay.
        if (replay == null) {
            stopBatch(false);
            return 0;
        }
        int rc;
        try {
            // Only the final group flushes the main wrapper before its page count is read; groups
            // ended by EGRP or VrPrint read the count as it stands.
            if (!more) {
                wrapper.flush();
            }
            nullOutput(false);
            // The total is the number of pages counted since the group began. For example,
            // pageStart 10 and a count of 13 now give a total of 3.
            replay.setTotalPageCount(wrapper.getPageCount() - pageStart);
            // The replay wrapper acts as data controller while the batch runs; the finally block
            // gives the role back to the main wrapper even when the replay throws.
            replay.setDataController();
            executing = true;
            try {
                // The batch calls back into this object's Svf methods. Because executing is set,
                // current() sends those calls to the replay wrapper and none of them is recorded
                // again.
                rc = batch.execute(this, 1);
            } finally {
                executing = false;
                wrapper.setDataController();
            }
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = -4971;
        }
        // The finished recording is released whatever the replay returned, and the end-of-group
        // flag is cleared for the next group.
        batch.close();
        batch = null;
        endOfBatch = false;
        // After EGRP or VrPrint, a fresh batch records the next group. It counts from the current
        // page, with null output switched back on. If that batch cannot be made, total page mode
        // ends and the replay wrapper is flushed.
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
            // At the end of the document, total page mode ends and the replay wrapper is cleaned
            // up with a flush.
            stopBatch(true);
        }
        return rc;
    }

    /**
     * Leaves total page mode. The recording is dropped, null output is switched off if it is on,
     * and the replay wrapper is cleaned up (flushed or not, as asked) while the main wrapper
     * becomes data controller again. With no batch and no replay it only clears endOfBatch.
     */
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
        // Ignored when nothing is being recorded, when the replay wrapper already exists, and when
        // the replay's own form setup calls back during execution.
        if (batch == null || replay != null || executing) {
            return;
        }
        // A form that does not use the total page count prints in one pass, so its recording is
        // dropped.
        if (!wrapper.isTotalPageMode()) {
            stopBatch(false);
            return;
        }
        // The replay wrapper is of the same kind as the main wrapper and starts from its page
        // counts. Null output then goes on, so that this first pass only counts pages.
        replay = newWrapper(wrapper instanceof SuperDriverImpl, wrapper);
        formSubPageInfo = new Vector();
        pageStart = wrapper.getPageCount();
        nullOutput(true);
    }

    /** Sub page counts of the pages counted without output (null outside a batch). */
    Vector getFormSubPageInfo() {
        return formSubPageInfo;
    }

    /**
     * True only while endBatch replays the batch.
     */
    boolean isBatchExecuting() {
        return executing;
    }

    boolean isNullOutMode() {
        return nullOut;
    }

    /** EGRP: the current page group ends after this call. */
    void setEndOfBatch() {
        // Ignored outside total page mode, and during the replay when the recorded EGRP runs a
        // second time.
        if (replay != null && !executing) {
            endOfBatch = true;
        }
    }

    /**
     * The requested locale, which can differ from the engine's until the next VrInit rebuilds it.
     */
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
        // An open group is replayed and the replay wrapper flushed before the main wrapper closes.
        // A later call makes a new engine through current().
        endBatch(false);
        if (wrapper != null) {
            wrapper.close();
            wrapper = null;
            driver = null;
        }
        // Deletes the temporary CSV file; the caller's stream is not closed here.
        closeCsv();
    }

    private void closeCsv() {
        // Removes the temporary file made by VrSetCSVFileStream. The stream reference is cleared
        // even when no file exists.
        if (csvFile != null) {
            csvFile.delete();
            csvFile = null;
        }
        csvStream = null;
    }

    public String VrGetSpoolFileName() {
        // Unlike most calls here, this one has no catch, so an exception from making the engine or
        // from the wrapper reaches the caller.
        return current().VrGetSpoolFileName();
    }

    public int VrGetPID() {
        // The runtime name is read up to the '@'; a name of the form "4321@host" gives 4321. A
        // name with no '@', or with no number before it, throws a RuntimeException, and the method
        // returns 0.
        String name = ManagementFactory.getRuntimeMXBean().getName();
        try {
            return Integer.parseInt(name.substring(0, name.indexOf('@')));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public FileProperties VrGetProperties() {
        // Returns the shared object itself, so a change made through it reaches every wrapper.
        return sysProps;
    }

    public int VrInit() {
        return VrInit(null);
    }

    public int VrInit(final String encoding) {
        // A new document begins: any open group is replayed and total page mode is ended first.
        int rc = endBatch(false);
        // a locale set since the engine was made takes effect here
        if (wrapper != null && !locale.equals(driverLocale)) {
            wrapper.close();
            // With the wrapper gone, current() builds a new engine with the requested locale.
            wrapper = null;
        }
        PrintDriverWrapper w = null;
        int ret;
        // nest stays raised during the call, so any call that reaches back into this object counts
        // as nested and is not recorded.
        nest++;
        try {
            w = current();
            // A null or empty encoding falls back to the wrapper's default encoding name.
            ret = w.VrInit(encoding == null || encoding.length() == 0 ? w.getDefaultEncodingName() : encoding);
        } catch (Throwable t) {
            exceptionOccurred(t);
            // When current() itself fails, no wrapper exists to translate the exception, so the
            // fixed code -4971 is used; the methods below follow the same pattern.
            ret = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        // The call's own error comes before an error from the replay that ran first.
        return merge(ret, rc);
    }

    public int VrQuit() {
        // Ending the session replays any open group before the engine quits.
        int rc = endBatch(false);
        PrintDriverWrapper w = null;
        long ret;
        nest++;
        try {
            w = current();
            // The CSV stream goes along so that data written to the temporary file can reach the
            // caller.
            ret = w.VrQuit(csvStream);
        } catch (Throwable t) {
            exceptionOccurred(t);
            ret = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        // The temporary CSV file is deleted only after the wrapper has used it.
        closeCsv();
        // The long result is clamped into int range, so 5000000000 becomes 2147483647, and is then
        // merged with the replay's code.
        return merge((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, ret)), rc);
    }

    public int VrSetForm(final String formName, final int mode) {
        // Only an outermost call made outside a replay starts a new form. The recorded VrSetForm
        // that a replay runs, and one made from inside another call, go straight to the wrapper.
        final boolean outer = nest == 0 && !executing;
        // Any group of the previous form is replayed and closed first, so that each batch holds
        // one form.
        int rc = outer ? endBatch(false) : 0;
        PrintDriverWrapper w = null;
        int ret;
        nest++;
        try {
            w = current();
            if (outer) {
                // Modes 3 to 7 need the report-writer wrapper. For example, mode 4 on a
                // BasicDriverImpl makes a SuperDriverImpl, after the old wrapper has been cleaned
                // up with a flush, and mode 1 on a SuperDriverImpl goes the other way.
                boolean report = mode >= 3 && mode <= 7;
                if (report != (w instanceof SuperDriverImpl)) {
                    w.cleanup(true);
                    // The new wrapper takes over the page counts and becomes the main wrapper, so
                    // current() returns it from now on.
                    w = wrapper = newWrapper(report, w);
                    w.setDataController();
                }
                // Recording begins before the live VrSetForm, because the wrapper calls
                // initialize() while it sets up the form, and initialize() needs the batch.
                startBatch(formName, mode);
            }
            ret = w.VrSetForm(formName, mode);
            // A form that fails before reaching initialize() leaves a batch with no replay
            // wrapper, and that batch is dropped here.
            if (ret < 0 && replay == null) {
                stopBatch(false);
            }
        } catch (Throwable t) {
            exceptionOccurred(t);
            ret = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        return merge(ret, rc);
    }

    public int VrEndPage() {
        // The test reads nest before the increment, so only a call made while no other call is
        // running counts as outermost.
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrEndPage();
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        // The live call runs first and is appended afterwards. Recording only outermost calls made
        // outside a replay puts each call into the batch once.
        if (outer && batch != null && !executing) {
            try {
                batch.VrEndPage();
            } catch (IOException ex) {
                exceptionOccurred(ex);
                // A failure to write the batch replaces the live result with -4971.
                rc = -4971;
            }
            // Replays the group now if this call ended it.
            rc = recorded(rc);
        }
        return rc;
    }

    public int VrsOut(final String name, final String data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrsOut(name, data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                // The field name and text are recorded as given, so the replay fills the same
                // field with the same value.
                batch.VrsOut(name, data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Each typed output method has its own batch entry, so the replay calls the same typed method
     * rather than a string form.
     */
    public int VriOut(final String name, final int data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VriOut(name, data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VriOut(name, data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * A long value is recorded as a long, so the replay sees the full range.
     */
    public int VrlOut(final String name, final long data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrlOut(name, data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrlOut(name, data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Recorded with its double value, like the other typed outputs.
     */
    public int VrrOut(final String name, final double data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrrOut(name, data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrrOut(name, data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * The repeat index is recorded with the data, so the replay writes to the same element of the
     * array field.
     */
    public int VrsOutn(final String name, final int no, final String data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrsOutn(name, no, data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrsOutn(name, no, data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Typed array output; the index and value are recorded together.
     */
    public int VriOutn(final String name, final int no, final int data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VriOutn(name, no, data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VriOutn(name, no, data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    public int VrlOutn(final String name, final int no, final long data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrlOutn(name, no, data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrlOutn(name, no, data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    public int VrrOutn(final String name, final int no, final double data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrrOutn(name, no, data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrrOutn(name, no, data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Not recorded, so it acts only on the wrapper that is current at the time of the call; during
     * a batch's live pass that is the main wrapper.
     */
    public int VrTest() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrTest();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * The copy count is not part of the batch; the replay wrapper never receives it from here.
     */
    public int VrCopy(final int ncopy) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrCopy(ncopy);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Page information passes to the current wrapper only.
     */
    public int VrPage(final String pageInfo) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrPage(pageInfo);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Choosing a printer ends total page mode, so any open group is replayed first. The CSV stream
     * goes along, and the result is clamped and merged as in VrQuit.
     */
    public int VrSetPrinter(final String printerName, final String printerType) {
        int rc = endBatch(false);
        PrintDriverWrapper w = null;
        long ret;
        nest++;
        try {
            w = current();
            ret = w.VrSetPrinter(printerName, printerType, csvStream);
        } catch (Throwable t) {
            exceptionOccurred(t);
            ret = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        return merge((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, ret)), rc);
    }

    /**
     * Commands are recorded like data, so each command seen in the live pass, EGRP among them,
     * runs again in the replay; there, setEndOfBatch ignores it because executing is set.
     */
    public int VrComout(final String command) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrComout(command);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrComout(command);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Status is read from the current wrapper, which is the main wrapper during the live pass of a
     * batch.
     */
    public int VrGetStatus() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrGetStatus();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Position adjustments are not recorded, so one given during a batch applies only to the
     * wrapper current at that moment.
     */
    public int VrAdjust(final int left, final int top) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrAdjust(left, top);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrAdjustd(final String formName, final int dx, final int dy) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrAdjustd(formName, dx, dy);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrAdjustm(final String formName, final int dx, final int dy) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrAdjustm(formName, dx, dy);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Sequential output is recorded, so the replay feeds the same sequence.
     */
    public int VrSeqOut(final String data) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrSeqOut(data);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrSeqOut(data);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Recorded, so the replay stacks at the same points as the live pass.
     */
    public int VrStack() {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrStack();
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrStack();
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Recorded, so the replay emits the stacked data at the same point.
     */
    public int VrStackOut() {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrStackOut();
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrStackOut();
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Fax control goes to the current wrapper only and is never part of a batch.
     */
    public int VrStartSendFax(final String faxNo, final String bindId) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrStartSendFax(faxNo, bindId);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrEndSendFax() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrEndSendFax();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Preview settings are not recorded.
     */
    public int VrEnablePreview(final int onoff, final int focus) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrEnablePreview(onoff, focus);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrPreviewStartPage() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrPreviewStartPage();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrPreviewEndPage() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrPreviewEndPage();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * The spool mode is a setting and is not recorded.
     */
    public int VrSetSpoolMode(final int mode) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetSpoolMode(mode);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Recorded, so the replay sets the same page count as the counting pass.
     */
    public int VrSetPageCount(final int pageNo, final int count) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrSetPageCount(pageNo, count);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrSetPageCount(pageNo, count);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Recorded, so a forced eject in the counting pass is repeated when the replay prints.
     */
    public int VrPaperEject() {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrPaperEject();
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrPaperEject();
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Attribute changes are recorded, so the replay formats fields the same way the counting pass
     * did.
     */
    public int VrAttribute(final String name, final String attr) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrAttribute(name, attr);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrAttribute(name, attr);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * The index is recorded with the attribute, as in the array output methods.
     */
    public int VrAttributen(final String name, final int no, final String attr) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrAttributen(name, no, attr);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrAttributen(name, no, attr);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * The wrapper fills result; during the live pass of a batch the value comes from the main
     * wrapper.
     */
    public int VrGetAttribute(final String name, final String attr, final StringBuffer result) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrGetAttribute(name, attr, result);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrGetPrintFlag(final StringBuffer flag) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrGetPrintFlag(flag);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Outside a replay, the open group is dropped without being replayed, and the replay wrapper
     * is cleaned up without a flush.
     */
    public int VrAbortDoc() {
        if (!executing) {
            stopBatch(false);
        }
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrAbortDoc();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Recorded, so record boundaries in the replay match those of the counting pass.
     */
    public int VrEndRecord() {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrEndRecord();
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrEndRecord();
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    public int VrSetQuery(final String connect, final String query, final int type) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            // The wrapper receives null as its first argument, while the batch records only the
            // three values given.
            rc = w.VrSetQuery(null, connect, query, type);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrSetQuery(connect, query, type);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Conditions are recorded, so the replay filters the query the same way.
     */
    public int VrCondition(final String condition, final int value) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrCondition(condition, value);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrCondition(condition, value);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Recorded, so the replay runs the query again.
     */
    public int VrExecQuery() {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrExecQuery();
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrExecQuery();
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    public int VrReport() {
        // Delegates whole, so it is recorded and replayed as VrExecQuery.
        return VrExecQuery();
    }

    public int VrPrint() {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrPrint();
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrPrint();
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        // Every VrPrint closes its group, even without EGRP: the batch is replayed and a new one
        // is started. During a replay, endBatch returns 0 at once.
        return merge(rc, endBatch(true));
    }

    public int VrSetDocName2(final String docName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetDocName2(docName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrGetManageNum() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrGetManageNum();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrTestPalette() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrTestPalette();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrEnablePrintBTN(final int enable) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrEnablePrintBTN(enable);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetUseReportDirector(final int flag) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetUseReportDirector(flag);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * The password goes to the wrapper as given; this class does not keep it.
     */
    public int VrSetDocumentSaveMode(final int docBase, final int userName, final String password, final int dept) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetDocumentSaveMode(docBase, userName, password, dept);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetServerName(final String serverName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetServerName(serverName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Output printer settings are not recorded.
     */
    public int VrSetOutputVPrinter(final String printerName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetOutputVPrinter(printerName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetOutputVPrinter2(final String printerName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetOutputVPrinter2(printerName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetOutputPrinter(final String printerName, final int button) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetOutputPrinter(printerName, button);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetSpoolFileName2(final String fileName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetSpoolFileName2(fileName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetSpoolFileStream(final OutputStream out) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            // The stream is handed to the object returned by the wrapper's getDriver() rather than
            // to the wrapper itself, and this class does not track it.
            return w.getDriver().VrSetSpoolStream(out);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Loads a form without VrSetForm's side effects: the wrapper is not swapped and no batch is
     * begun.
     */
    public int VrPreLoadForm(final String formName, final int mode) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrPreLoadForm(formName, mode);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetPrinterGroup(final String groupName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetPrinterGroup(groupName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Printer settings are passed on without touching batch state.
     */
    public int VrSetPrinterKind(final int kind) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetPrinterKind(kind);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetUserName(final String userName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetUserName(userName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetComputerName(final String computerName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetComputerName(computerName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrEndDoc() {
        // Like VrQuit, it replays any open group first and passes the CSV stream, but it leaves
        // the temporary CSV file in place.
        int rc = endBatch(false);
        PrintDriverWrapper w = null;
        long ret;
        nest++;
        try {
            w = current();
            ret = w.VrEndDoc(csvStream);
        } catch (Throwable t) {
            exceptionOccurred(t);
            ret = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        // Clamped into int range and merged with the replay's code, as in VrQuit.
        return merge((int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, ret)), rc);
    }

    public int VrAdjustd2(final int x, final int y) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrAdjustd2(x, y);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrAdjustm2(final int x, final int y) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrAdjustm2(x, y);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Feed control is not recorded.
     */
    public int VrFeed(final int pos, final int kind) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrFeed(pos, kind);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrNotUseServer() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrNotUseServer();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetClientInfo2(final String a, final String b) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetClientInfo2(a, b);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetUseSaveMode2() {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetUseSaveMode2();
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Recorded, unlike most setting calls, so the replay calculates in the same mode as the
     * counting pass.
     */
    public int VrSetCalcMode(final int mode) {
        boolean outer = nest++ == 0;
        PrintDriverWrapper w = null;
        int rc;
        try {
            w = current();
            rc = w.VrSetCalcMode(mode);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        if (outer && batch != null && !executing) {
            try {
                batch.VrSetCalcMode(mode);
            } catch (IOException ex) {
                exceptionOccurred(ex);
                rc = -4971;
            }
            rc = recorded(rc);
        }
        return rc;
    }

    /**
     * Returns 0 whenever the wrapper call does not throw; the level is passed on as given.
     */
    public int VrDebugPrint2(final String message, final int level) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            w.VrDebugPrint(message, level);
            return 0;
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * The long result is clamped into int range. No batch is ended here, so nothing is merged.
     */
    public int VrOutputQuery(final String pathName) {
        PrintDriverWrapper w = null;
        long rc;
        nest++;
        try {
            w = current();
            rc = w.VrOutputQuery(pathName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, rc));
    }

    /**
     * Same clamping as VrOutputQuery, with the output going to the given stream.
     */
    public int VrOutputQueryStream(final OutputStream out) {
        PrintDriverWrapper w = null;
        long rc;
        nest++;
        try {
            w = current();
            rc = w.VrOutputQueryStream(out);
        } catch (Throwable t) {
            exceptionOccurred(t);
            rc = w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, rc));
    }

    /**
     * Duplex, tray and finishing settings go to the current wrapper only.
     */
    public int VrSetDuplex(final int kind, final int bookbind) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetDuplex(kind, bookbind);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetTray(final int number) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetTray(number);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetMachineKind(final int number) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetMachineKind(number);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * A plain path needs no temporary file. A temporary file from an earlier VrSetCSVFileStream
     * stays until closeCsv runs.
     */
    public int VrSetCSVFileName(final String pathName, final int count, final int sepa) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetCSVFileName(pathName, count, sepa);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * The CSV file is written to a temporary file, which VrSetPrinter, VrEndDoc and VrQuit copy to
     * the stream.
     */
    public int VrSetCSVFileStream(final OutputStream out, final int count, final int sepa) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            // Any earlier temporary file is deleted first, so each object holds at most one.
            closeCsv();
            // If creating the file throws, csvFile stays null, the stream is not kept, and the
            // error code comes from the wrapper.
            csvFile = TemporaryFile.createTempFile("svf_csv_", ".tmp");
            csvStream = out;
            // The engine writes to the temporary path; the caller's stream receives the data only
            // when VrSetPrinter, VrEndDoc or VrQuit runs.
            return w.VrSetCSVFileName(csvFile.getPath(), count, sepa);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetPreviewAndSpool(final int out) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetPreviewAndSpool(out);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetOutputBin(final int fnct) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetOutputBin(fnct);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetStaple(final int on) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetStaple(on);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetSort(final int on) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetSort(on);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSetPunch(final int on) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSetPunch(on);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    public int VrSendFaxPress(final String faxName) {
        PrintDriverWrapper w = null;
        nest++;
        try {
            w = current();
            return w.VrSendFaxPress(faxName);
        } catch (Throwable t) {
            exceptionOccurred(t);
            return w != null ? w.getExceptionCode(t) : -4971;
        } finally {
            nest--;
        }
    }

    /**
     * Sets the locale as language[_country[_variant]]; the engine uses it from the next VrInit.
     */
    public int VrSetLocale(String name) {
        // Null or empty resets to the platform default locale.
        if (name == null || name.length() == 0) {
            locale = Locale.getDefault();
            return 0;
        }
        String[] p = { "", "", "" };
        // Splits on '_' or '-' and keeps up to three parts. "ja_JP" gives Locale("ja", "JP", ""),
        // "en-US-x" fills all three parts, and any further parts are ignored.
        StringTokenizer st = new StringTokenizer(name, "_-");
        for (int i = 0; i < p.length && st.hasMoreTokens(); i++) {
            p[i] = st.nextToken();
        }
        // Only the field changes. VrInit notices that it differs from driverLocale and rebuilds
        // the engine.
        locale = new Locale(p[0], p[1], p[2]);
        return 0;
    }

    /**
     * Sets the character set of a category ("os", "db", "ap") and returns the one set before, or
     * the new one when none was set.
     */
    public String VrSetLang(String category, String charSet) {
        String key = "Lang." + category;
        // Because charSet is the default of getProperty, the first call for a category returns
        // charSet itself. For example, ("os", "A") returns "A", and a later ("os", "B") also
        // returns "A".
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
            // Any exception is reported to exceptionOccurred, and the lines built so far are
            // returned.
            FormObject form = current().getFormObject();
            FieldObject[] fields = form.getAllFieldObjects();
            for (int i = 0; i < fields.length; i++) {
                FieldObject f = fields[i];
                // The data type and length are read at index 0 only, so an array field appears
                // once.
                sb.append(f.getName()).append('\t').append(f.getRepeatCount()).append('\t')
                        .append(f.getDataType(0)).append('\t').append(f.getLength(0)).append('\n');
            }
            String link = form.getLinkName();
            if (link != null && link.length() > 0) {
                // The link line uses a fixed repeat count of -1, a type of 1 and the length of the
                // name; a link named SUB gives "SUB\t-1\t1\t3".
                sb.append(link).append("\t-1\t1\t").append(link.length()).append('\n');
            }
        } catch (Throwable t) {
            exceptionOccurred(t);
        }
        return sb.toString();
    }
}
