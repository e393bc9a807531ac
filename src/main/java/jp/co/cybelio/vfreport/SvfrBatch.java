/*
 * Records report API calls as length-prefixed binary records in a file, compressed through
 * DeflaterOutputStream0 while zip is set, and later replays them in order against another Svf
 * through execute. Each recording method builds one record in the shared MemoryBuffer via
 * getParams, appends its arguments and hands it to batchSave, which fills in the length and writes
 * the record to a lazily opened stream over the RandomAccessFile. execute closes that stream,
 * loads each record back into the same buffer and lets dispatch turn the function number into the
 * matching call, reading arguments in the order they were written. Most recording methods return
 * the 0 from batchSave, so real result codes exist only during replay.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import jp.co.cybelio.io.DeflaterOutputStream0;
import jp.co.cybelio.io.InflaterInputStream0;
import jp.co.cybelio.io.MemoryBuffer;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.vfreport.client.RandomAccessFileInputStream;
import jp.co.cybelio.vfreport.client.RandomAccessFileOutputStream;

/**
 * 帳票 API の呼び出しをファイルに記録し、execute(rpt, debug) により
 * 別の Svf オブジェクトに対してまとめて再発行するクラス。
 */
public class SvfrBatch implements Svf {
    /** バージョン */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * Temporary log file made by the constructor when no file name is given; close deletes it and
     * clears the field, while a file named by the caller is left on disk.
     */
    private File               tmp   = null;
    /**
     * Single scratch buffer shared by recording and replay: getParams and batchSave build each
     * outgoing record in it, and execute loads each incoming record into it before dispatch, so
     * its contents hold only until the next call of either.
     */
    private MemoryBuffer       buf   = null;

    /**
     * Log file under every stream in this class; the writer of batchSave and the readers of
     * execute and readRecords all move its file pointer, which is why each of them seeks before
     * use.
     */
    private RandomAccessFile   raf   = null;
    /**
     * Open record writer; null until the first record is saved, and set back to null by execute
     * and close so that the next record opens a fresh stream.
     */
    private DataOutputStream   dos   = null;

    /**
     * Selects compression for both writing and reading the log; it starts true and no code in this
     * class reassigns it, so batchSave, execute and readRecords always agree.
     */
    private boolean            zip   = true;

    /**
     * Set by execute and never cleared; once true, opening a new writer first reads back and
     * rewrites the records already in the file, so a later execute replays the old records
     * followed by the new ones.
     */
    private boolean            replayed = false;

    /**
     * Records into a new temporary file opened read/write, with strings encoded as UTF8.
     */
    public SvfrBatch() throws IOException {
        this(null, 0, "UTF8");
    }

    /**
     * A null or blank f means a temporary file; mode 0 opens the file "rw" for recording and
     * replay, any other value opens it "r" for replaying an existing log; a non-null lang is the
     * string encoding of the buffer, so recording and replay of one log need the same value.
     */
    public SvfrBatch(String f, int mode, String lang) throws IOException {
        if (f == null || f.trim().length() == 0) {
            tmp = TemporaryFile.createTempFile("bat", ".tmp");
            // The generated path replaces f so the temporary file is opened exactly like a named
            // one.
            f = tmp.getPath();
        }

        raf = new RandomAccessFile(f, mode == 0 ? "rw" : "r");
        buf = new MemoryBuffer();
        if (lang != null) {
            buf.setCharacterEncoding(lang);
        }
    }

    /**
     * Releases the writer, then the file, then the temporary file; each failure is printed instead
     * of thrown so the later steps still run, and closing dos before raf lets its buffered and
     * compressed bytes reach the file first.
     */
    public void close() {
        if (dos != null) {
            try {
                dos.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            dos = null;
        }
        if (raf != null) {
            try {
                raf.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            raf = null;
        }
        if (tmp != null) {
            // Only a file this object created is deleted; the boolean result of delete is not
            // checked.
            tmp.delete();
            tmp = null;
        }
    }

    /**
     * Replays every recorded call against rpt in recorded order and returns the code of the last
     * record dispatched, or 0 for an empty log. With records returning 0, -1, 0, debug 0 stops
     * after the second record and returns -1, while debug 1 runs all three and returns 0. Records
     * are not consumed, so a second call replays the whole log again from the start.
     */
    public int execute(Svf rpt, int debug) throws IOException {
        int rc = 0;
        DataInputStream in = null;
        // The writer must be closed first so its buffered bytes and the end of the compressed
        // stream are in the file; otherwise the last records could be missing from what is read
        // back.
        if (dos != null) {
            dos.close();
            dos = null;
        }
        // Marks the file as a finished log so batchSave keeps its records when recording resumes.
        replayed = true;
        // Reading must start at the beginning of the file wherever the last write left the
        // pointer.
        raf.seek(0);
        // Decompression here has to match how batchSave wrote the file, and both follow zip.
        if (zip) {
            in =
                    new DataInputStream(new BufferedInputStream(
                            new InflaterInputStream0(new RandomAccessFileInputStream(raf))));
        } else {
            in =
                    new DataInputStream(new BufferedInputStream(new RandomAccessFileInputStream(raf)));
        }
        try {
            while (true) {
                try {
                    // Resetting the position makes dispatch read the function number first; the
                    // new length is the record size stored by batchSave, which excludes the length
                    // field itself.
                    buf.seek(0);
                    buf.setLength(in.readInt());
                } catch (EOFException e) {
                    // An EOFException on the length field marks a clean end of log; a file cut off
                    // inside a record instead makes readFully throw EOFException out of execute,
                    // after the finally block closes the reader.
                    break;
                }
                // Loads the record body, function number plus arguments, into the buffer's array,
                // whose first buf.length() bytes then hold exactly one record for dispatch.
                in.readFully(buf.getBuffer(), 0, buf.length());
                rc = dispatch(rpt, buf);

                // -4971 always stops; other errors stop only when debug is 0
                if (rc < 0 && (rc == -4971 || debug == 0)) {
                    // Breaking here leaves the failing negative code as the value execute returns.
                    break;
                }
            }
        } finally {
            // Runs also when dispatch or a read throws, so the reader is closed on every exit.
            in.close();
        }
        return rc;
    }

    /**
     * Decodes one record from in, starting at its function number, calls the matching method on
     * rpt and returns its result. Java evaluates call arguments left to right, so reads here
     * happen in the order each recording method wrote them; each case number must stay equal to
     * the code that method passes to getParams.
     */
    protected int dispatch(Svf rpt, MemoryBuffer in) throws IOException {
        int func = in.readInt();
        int rc = 0;
        switch (func) {
        case 0:
            rc = rpt.VrGetPID();
            break;
        case 1:
            rc = rpt.VrInit(in.readString());
            break;
        case 2:
            rc = rpt.VrQuit();
            break;
        case 3:
            // Example: VrSetForm("A", 1) was written as code 3, the string, then the int, and is
            // read back in that same order here.
            rc = rpt.VrSetForm(in.readString(), in.readInt());
            break;
        case 4:
            rc = rpt.VrEndPage();
            break;
        case 5:
            rc = rpt.VrsOut(in.readString(), in.readString());
            break;
        case 6:
            rc = rpt.VriOut(in.readString(), in.readInt());
            break;
        case 7:
            rc = rpt.VrrOut(in.readString(), in.readDouble());
            break;
        case 8:
            rc = rpt.VrsOutn(in.readString(), in.readInt(), in.readString());
            break;
        case 9:
            rc = rpt.VriOutn(in.readString(), in.readInt(), in.readInt());
            break;
        case 10:
            rc = rpt.VrrOutn(in.readString(), in.readInt(), in.readDouble());
            break;
        case 11:
            rc = rpt.VrTest();
            break;
        case 12:
            rc = rpt.VrCopy(in.readInt());
            break;
        case 13:
            rc = rpt.VrAdjust(in.readInt(), in.readInt());
            break;
        case 14:
            rc = rpt.VrPage(in.readString());
            break;
        case 15:
            rc = rpt.VrSetPrinter(in.readString(), in.readString());
            break;
        case 16:
            rc = rpt.VrComout(in.readString());
            break;
        case 17:
            rc = rpt.VrGetStatus();
            break;
        case 18:
            rc = rpt.VrAdjustd(in.readString(), in.readInt(), in.readInt());
            break;
        case 19:
            rc = rpt.VrAdjustm(in.readString(), in.readInt(), in.readInt());
            break;
        case 20:
            rc = rpt.VrSeqOut(in.readString());
            break;
        case 21:
            rc = rpt.VrStack();
            break;
        case 22:
            rc = rpt.VrStackOut();
            break;
        case 23:
            rc = rpt.VrStartSendFax(in.readString(), in.readString());
            break;
        case 24:
            rc = rpt.VrEndSendFax();
            break;
        case 25:
            rc = rpt.VrEnablePreview(in.readInt(), in.readInt());
            break;
        case 26:
            rc = rpt.VrPreviewStartPage();
            break;
        case 27:
            rc = rpt.VrPreviewEndPage();
            break;
        case 28:
            rc = rpt.VrSetSpoolMode(in.readInt());
            break;
        case 29:
            rc = rpt.VrSetPageCount(in.readInt(), in.readInt());
            break;
        case 30:
            rc = rpt.VrPaperEject();
            break;
        case 31:
            rc = rpt.VrAttribute(in.readString(), in.readString());
            break;
        case 32:
            rc =
                    rpt.VrAttributen(in.readString(), in.readInt(), in
                            .readString());
            break;
        case 33:
            // Whatever rpt writes into this buffer is dropped; replay has no caller to return it
            // to, just as recording never filled the caller's buffer.
            StringBuffer buf = new StringBuffer();
            rc = rpt.VrGetAttribute(in.readString(), in.readString(), buf);
            break;
        case 34:
            // Same as code 33: a throwaway buffer receives the flag and is discarded.
            rc = rpt.VrGetPrintFlag(new StringBuffer());
            break;
        case 35:
            rc = rpt.VrAbortDoc();
            break;
        case 36:
            rc = rpt.VrEndRecord();
            break;
        case 37:
            rc =
                    rpt.VrSetQuery(in.readString(), in.readString(), in
                            .readInt());
            break;
        case 38:
            rc = rpt.VrCondition(in.readString(), in.readInt());
            break;
        case 39:
            rc = rpt.VrExecQuery();
            break;
        case 40:
            rc = rpt.VrPrint();
            break;
        case 41:
            rc = rpt.VrSetDocName2(in.readString());
            break;
        case 42:
            rc = rpt.VrGetManageNum();
            break;
        case 43:
            rc = rpt.VrTestPalette();
            break;
        case 44:
            rc = rpt.VrEnablePrintBTN(in.readInt());
            break;
        case 45:
            rc = rpt.VrSetUseReportDirector(in.readInt());
            break;
        case 46:
            rc =
                    rpt.VrSetDocumentSaveMode(in.readInt(), in.readInt(), in
                            .readString(), in.readInt());
            break;
        case 47:
            rc = rpt.VrSetServerName(in.readString());
            break;
        case 48:
            rc = rpt.VrSetOutputVPrinter(in.readString());
            break;
        case 49:
            rc = rpt.VrSetOutputVPrinter2(in.readString());
            break;
        case 50:
            rc = rpt.VrSetOutputPrinter(in.readString(), in.readInt());
            break;
        case 51:
            rc = rpt.VrSetSpoolFileName2(in.readString());
            break;
        case 52:
            rc = rpt.VrPreLoadForm(in.readString(), in.readInt());
            break;
        case 53:
            rc = rpt.VrSetPrinterGroup(in.readString());
            break;
        case 54:
            rc = rpt.VrSetPrinterKind(in.readInt());
            break;
        case 55:
            rc = rpt.VrSetUserName(in.readString());
            break;
        case 56:
            rc = rpt.VrSetComputerName(in.readString());
            break;
        case 57:
            rc = rpt.VrEndDoc();
            break;
        case 58:
            rc = rpt.VrAdjustd2(in.readInt(), in.readInt());
            break;
        case 59:
            rc = rpt.VrAdjustm2(in.readInt(), in.readInt());
            break;
        case 60:
            rc = rpt.VrFeed(in.readInt(), in.readInt());
            break;
        case 61:
            rc = rpt.VrNotUseServer();
            break;
        case 62:
            rc = rpt.VrSetClientInfo2(in.readString(), in.readString());
            break;
        case 63:
            rc = rpt.VrSetUseSaveMode2();
            break;
        case 64:
            rc = rpt.VrSetCalcMode(in.readInt());
            break;
        case 65:
            rc = rpt.VrDebugPrint2(in.readString(), in.readInt());
            break;
        case 66:
            rc = rpt.VrOutputQuery(in.readString());
            break;
        case 67:
            rc = rpt.VrSetDuplex(in.readInt(), in.readInt());
            break;
        case 68:
            rc = rpt.VrSetTray(in.readInt());
            break;
        case 69:
            rc = rpt.VrSetMachineKind(in.readInt());
            break;
        case 70:
            rc =
                    rpt.VrSetCSVFileName(in.readString(), in.readInt(), in
                            .readInt());
            break;
        case 71:
            rc = rpt.VrSetPreviewAndSpool(in.readInt());
            break;
        case 72:
            rc = rpt.VrSetOutputBin(in.readInt());
            break;
        case 73:
            rc = rpt.VrSetStaple(in.readInt());
            break;
        case 74:
            rc = rpt.VrSetSort(in.readInt());
            break;
        case 75:
            rc = rpt.VrSetPunch(in.readInt());
            break;
        // Code 77 comes from VrSetLang; replay calls nothing and returns 0, leaving its two
        // recorded strings unread, which causes no drift because execute resets the buffer for
        // every record.
        case 77:
            rc =
                    0;
            break;
        case 78:
            rc = rpt.VrSendFaxPress(in.readString());
            break;
        case 79:
            rc = rpt.VrSetLocale(in.readString());
            break;
        default:
            // Any code without a case, including 76 which no recording method writes, yields
            // -7474; with debug 0 that stops execute.
            rc = -7474;
        }
        return rc;
    }

    // Record layout: length placeholder, function number, then the arguments
    private MemoryBuffer getParams(int func) throws IOException {
        // Returns the shared buffer itself, not a new one, so each record must reach batchSave
        // before getParams is called again or the first record is overwritten.
        MemoryBuffer out = buf;

        // Length 0 discards the previous record and seek(0) makes the writes start at the front.
        out.setLength(0);
        out.seek(0);
        // Placeholder for the record length, which batchSave overwrites once all arguments are
        // written.
        out.writeInt(0);
        out.writeInt(func);
        return out;
    }

    /**
     * Finishes the record in out, appends it to the log and returns 0 as the recorded call's
     * result. The stored length excludes its own four bytes: for VrCopy(3) the buffer holds 4
     * placeholder bytes, 4 for code 12 and 4 for the count, so len is 12 and 8 is stored, which is
     * exactly what execute loads for that record.
     */
    private int batchSave(MemoryBuffer out) throws IOException {
        int len = out.length();

        out.seek(0);
        // Overwrites the placeholder at position 0; len was taken first, so this write does not
        // change how many bytes are saved.
        out.writeInt(len - 4);

        // The writer is opened on the first record and again after execute or close has closed it.
        if (dos == null) {
            // After execute the file holds a finished log, so its records are copied into the new
            // stream ahead of the records that follow.
            byte[] old = replayed && raf.length() > 0 ? readRecords() : null;
            // The file is truncated only after its records are held in memory, and seek(0) makes
            // the new stream start writing at the beginning of the file.
            if (old != null) {
                raf.seek(0);
                raf.setLength(0);
            }
            // Compression follows zip, the same flag execute uses when reading back.
            if (zip) {
                dos =
                        new DataOutputStream(new BufferedOutputStream(
                                new DeflaterOutputStream0(new RandomAccessFileOutputStream(
                                        raf))));
            } else {
                dos =
                        new DataOutputStream(new BufferedOutputStream(
                                new RandomAccessFileOutputStream(raf)));
            }
            if (old != null) {
                // old holds records already decompressed, so they go through the same compressing
                // stream as new records and the file stays one stream of old records followed by
                // new ones.
                dos.write(old);
            }
        }

        // Only the first len bytes of the buffer's array form the record; anything beyond is not
        // written.
        dos.write(out.getBuffer(), 0, len);

        return 0;
    }

    /**
     * Reads the whole log from its start, decompressed when zip is set, and returns the raw record
     * bytes; the entire log is held in memory at once, so its size is bounded by the heap.
     */
    private byte[] readRecords() throws IOException {
        raf.seek(0);
        InputStream in = new RandomAccessFileInputStream(raf);
        if (zip) {
            in = new InflaterInputStream0(in);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            // Copies 4096-byte chunks until read returns -1; an empty file gives an empty array.
            for (int n; (n = in.read(b)) != -1;) {
                bos.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        return bos.toByteArray();
    }

    public String VrGetSpoolFileName() {
        // Nothing is recorded and no spool file exists while recording, so there is no name to
        // return.
        return null;
    }

    /**
     * Records code 0; the returned 0 comes from batchSave and is not a process id, which only rpt
     * supplies during execute.
     */
    public int VrGetPID() throws IOException {
        MemoryBuffer out = getParams(0);
        return batchSave(out);
    }

    public int VrInit() throws IOException {
        // Records a null mode; how null is stored and read back depends on
        // MemoryBuffer.writeString and readString.
        return VrInit(null);
    }

    /**
     * Each recording method follows this pattern: getParams with the method's code, arguments in
     * the order dispatch reads them, then batchSave.
     */
    public int VrInit(String mode) throws IOException {
        MemoryBuffer out = getParams(1);
        out.writeString(mode);
        return batchSave(out);
    }

    public int VrQuit() throws IOException {
        MemoryBuffer out = getParams(2);
        return batchSave(out);
    }

    public int VrSetForm(String formName, int mode) throws IOException {
        MemoryBuffer out = getParams(3);
        out.writeString(formName);
        out.writeInt(mode);
        return batchSave(out);
    }

    public int VrEndPage() throws IOException {
        MemoryBuffer out = getParams(4);
        return batchSave(out);
    }

    public int VrsOut(String areaName, String data) throws IOException {
        MemoryBuffer out = getParams(5);
        out.writeString(areaName);
        out.writeString(data);
        return batchSave(out);
    }

    public int VriOut(String areaName, int data) throws IOException {
        MemoryBuffer out = getParams(6);
        out.writeString(areaName);
        out.writeInt(data);
        return batchSave(out);
    }

    /**
     * Records a long as its decimal string under code 5, so replay calls VrsOut rather than
     * VrlOut; 123L is replayed as VrsOut(areaName, "123").
     */
    public int VrlOut(String areaName, long data) throws IOException {
        return VrsOut(areaName, String.valueOf(data));
    }

    public int VrrOut(String areaName, double data) throws IOException {
        MemoryBuffer out = getParams(7);
        out.writeString(areaName);
        out.writeDouble(data);

        return batchSave(out);
    }

    public int VrsOutn(String areaName, int n, String data) throws IOException {
        MemoryBuffer out = getParams(8);
        out.writeString(areaName);
        out.writeInt(n);
        out.writeString(data);
        return batchSave(out);
    }

    public int VriOutn(String areaName, int n, int data) throws IOException {
        MemoryBuffer out = getParams(9);
        out.writeString(areaName);
        out.writeInt(n);
        out.writeInt(data);
        return batchSave(out);
    }

    /**
     * Like VrlOut, records under code 8, so replay calls VrsOutn with the decimal string.
     */
    public int VrlOutn(String areaName, int n, long data) throws IOException {
        return VrsOutn(areaName, n, String.valueOf(data));
    }

    public int VrrOutn(String areaName, int n, double data) throws IOException {
        MemoryBuffer out = getParams(10);
        out.writeString(areaName);
        out.writeInt(n);
        out.writeDouble(data);
        return batchSave(out);
    }

    public int VrTest() throws IOException {
        MemoryBuffer out = getParams(11);
        return batchSave(out);
    }

    public int VrCopy(int n) throws IOException {
        MemoryBuffer out = getParams(12);
        out.writeInt(n);
        return batchSave(out);
    }

    public int VrAdjust(int x, int y) throws IOException {
        MemoryBuffer out = getParams(13);
        out.writeInt(x);
        out.writeInt(y);
        return batchSave(out);
    }

    public int VrPage(String priorSW) throws IOException {
        MemoryBuffer out = getParams(14);
        out.writeString(priorSW);
        return batchSave(out);
    }

    /**
     * The parameter tmp hides the field tmp here; only the argument string is recorded.
     */
    public int VrSetPrinter(String tmp, String path) throws IOException {
        MemoryBuffer out = getParams(15);
        out.writeString(tmp);
        out.writeString(path);
        return batchSave(out);
    }

    public int VrComout(String comandString) throws IOException {
        MemoryBuffer out = getParams(16);
        out.writeString(comandString);
        return batchSave(out);
    }

    public int VrGetStatus() throws IOException {
        MemoryBuffer out = getParams(17);
        return batchSave(out);
    }

    public int VrAdjustd(String formName, int direction, int move)
            throws IOException {
        MemoryBuffer out = getParams(18);
        out.writeString(formName);
        out.writeInt(direction);
        out.writeInt(move);
        return batchSave(out);
    }

    public int VrAdjustm(String formName, int direction, int move)
            throws IOException {
        MemoryBuffer out = getParams(19);
        out.writeString(formName);
        out.writeInt(direction);
        out.writeInt(move);
        return batchSave(out);
    }

    public int VrSeqOut(String formName) throws IOException {
        MemoryBuffer out = getParams(20);
        out.writeString(formName);
        return batchSave(out);
    }

    public int VrStack() throws IOException {
        MemoryBuffer out = getParams(21);
        return batchSave(out);
    }

    public int VrStackOut() throws IOException {
        MemoryBuffer out = getParams(22);
        return batchSave(out);
    }

    public int VrStartSendFax(String destination, String otherTelephoneNumber)
            throws IOException {
        MemoryBuffer out = getParams(23);
        out.writeString(destination);
        out.writeString(otherTelephoneNumber);
        return batchSave(out);
    }

    public int VrEndSendFax() throws IOException {
        MemoryBuffer out = getParams(24);
        return batchSave(out);
    }

    public int VrEnablePreview(int mode, int width) throws IOException {
        MemoryBuffer out = getParams(25);
        out.writeInt(mode);
        out.writeInt(width);
        return batchSave(out);
    }

    public int VrPreviewStartPage() throws IOException {
        MemoryBuffer out = getParams(26);
        return batchSave(out);
    }

    public int VrPreviewEndPage() throws IOException {
        MemoryBuffer out = getParams(27);
        return batchSave(out);
    }

    public int VrSetSpoolMode(int mode) throws IOException {
        MemoryBuffer out = getParams(28);
        out.writeInt(mode);
        return batchSave(out);
    }

    public int VrSetPageCount(int n, int mode) throws IOException {
        MemoryBuffer out = getParams(29);
        out.writeInt(n);
        out.writeInt(mode);
        return batchSave(out);
    }

    public int VrPaperEject() throws IOException {
        MemoryBuffer out = getParams(30);
        return batchSave(out);
    }

    public int VrAttribute(String areaName, String attrName) throws IOException {
        MemoryBuffer out = getParams(31);
        out.writeString(areaName);
        out.writeString(attrName);
        return batchSave(out);
    }

    public int VrAttributen(String areaName, int n, String attrSw)
            throws IOException {
        MemoryBuffer out = getParams(32);
        out.writeString(areaName);
        out.writeInt(n);
        out.writeString(attrSw);
        return batchSave(out);
    }

    /**
     * data is neither filled nor recorded; the attribute value exists only on rpt during replay,
     * where dispatch discards it.
     */
    public int VrGetAttribute(String tmp, String areaName, StringBuffer data)
            throws IOException {
        MemoryBuffer out = getParams(33);
        out.writeString(tmp);
        out.writeString(areaName);
        return batchSave(out);
    }

    /**
     * data stays untouched; only code 34 is recorded.
     */
    public int VrGetPrintFlag(StringBuffer data) throws IOException {
        MemoryBuffer out = getParams(34);
        return batchSave(out);
    }

    public int VrAbortDoc() throws IOException {
        MemoryBuffer out = getParams(35);
        return batchSave(out);
    }

    public int VrEndRecord() throws IOException {
        MemoryBuffer out = getParams(36);
        return batchSave(out);
    }

    /**
     * The parameter tmp hides the field tmp; the argument, not the temporary file, is written.
     */
    public int VrSetQuery(String tmp, String whereCause, int sysORuser)
            throws IOException {
        MemoryBuffer out = getParams(37);
        out.writeString(tmp);
        out.writeString(whereCause);
        out.writeInt(sysORuser);
        return batchSave(out);
    }

    public int VrCondition(String areaName, int data) throws IOException {
        MemoryBuffer out = getParams(38);
        out.writeString(areaName);
        out.writeInt(data);
        return batchSave(out);
    }

    public int VrExecQuery() throws IOException {
        MemoryBuffer out = getParams(39);
        return batchSave(out);
    }

    /**
     * Recorded under code 39 just like VrExecQuery, so replay calls VrExecQuery on rpt.
     */
    public int VrReport() throws IOException {
        return VrExecQuery();
    }

    public int VrPrint() throws IOException {
        MemoryBuffer out = getParams(40);
        return batchSave(out);
    }

    public int VrSetDocName2(String docName) throws IOException {
        MemoryBuffer out = getParams(41);
        out.writeString(docName);
        return batchSave(out);
    }

    public int VrGetManageNum() throws IOException {
        MemoryBuffer out = getParams(42);
        return batchSave(out);
    }

    public int VrTestPalette() throws IOException {
        MemoryBuffer out = getParams(43);
        return batchSave(out);
    }

    public int VrEnablePrintBTN(int pbtn) throws IOException {
        MemoryBuffer out = getParams(44);
        out.writeInt(pbtn);
        return batchSave(out);
    }

    public int VrSetUseReportDirector(int flag) throws IOException {
        MemoryBuffer out = getParams(45);
        out.writeInt(flag);
        return batchSave(out);
    }

    public int VrSetDocumentSaveMode(int mode1, int mode2, String user,
            int delete) throws IOException {
        MemoryBuffer out = getParams(46);
        out.writeInt(mode1);
        out.writeInt(mode2);
        out.writeString(user);
        out.writeInt(delete);
        return batchSave(out);
    }

    public int VrSetServerName(String name) throws IOException {
        MemoryBuffer out = getParams(47);
        out.writeString(name);
        return batchSave(out);
    }

    public int VrSetOutputVPrinter(String name) throws IOException {
        MemoryBuffer out = getParams(48);
        out.writeString(name);
        return batchSave(out);
    }

    public int VrSetOutputVPrinter2(String name) throws IOException {
        MemoryBuffer out = getParams(49);
        out.writeString(name);
        return batchSave(out);
    }

    public int VrSetOutputPrinter(String printerKind, int printerNumber)
            throws IOException {
        MemoryBuffer out = getParams(50);
        out.writeString(printerKind);
        out.writeInt(printerNumber);
        return batchSave(out);
    }

    public int VrSetSpoolFileName2(String areaName) throws IOException {
        MemoryBuffer out = getParams(51);
        out.writeString(areaName);
        return batchSave(out);
    }

    public int VrSetSpoolFileStream(OutputStream out) throws IOException {
        // A stream cannot be written into the log, so stream methods throw instead of recording.
        throw new IOException("not supported");
    }

    public int VrPreLoadForm(String formName, int count) throws IOException {
        MemoryBuffer out = getParams(52);
        out.writeString(formName);
        out.writeInt(count);
        return batchSave(out);
    }

    public int VrSetPrinterGroup(String group) throws IOException {
        MemoryBuffer out = getParams(53);
        out.writeString(group);
        return batchSave(out);
    }

    public int VrSetPrinterKind(int kind) throws IOException {
        MemoryBuffer out = getParams(54);
        out.writeInt(kind);
        return batchSave(out);
    }

    public int VrSetUserName(String name) throws IOException {
        MemoryBuffer out = getParams(55);
        out.writeString(name);
        return batchSave(out);
    }

    public int VrSetComputerName(String name) throws IOException {
        MemoryBuffer out = getParams(56);
        out.writeString(name);
        return batchSave(out);
    }

    public int VrEndDoc() throws IOException {
        MemoryBuffer out = getParams(57);
        return batchSave(out);
    }

    public int VrAdjustd2(int direction, int move) throws IOException {
        MemoryBuffer out = getParams(58);
        out.writeInt(direction);
        out.writeInt(move);
        return batchSave(out);
    }

    public int VrAdjustm2(int direction, int move) throws IOException {
        MemoryBuffer out = getParams(59);
        out.writeInt(direction);
        out.writeInt(move);
        return batchSave(out);
    }

    public int VrFeed(int mode, int syncType) throws IOException {
        MemoryBuffer out = getParams(60);
        out.writeInt(mode);
        out.writeInt(syncType);
        return batchSave(out);
    }

    public int VrNotUseServer() throws IOException {
        MemoryBuffer out = getParams(61);
        return batchSave(out);
    }

    public int VrSetClientInfo2(String ip, String port) throws IOException {
        MemoryBuffer out = getParams(62);
        out.writeString(ip);
        out.writeString(port);
        return batchSave(out);
    }

    public int VrSetUseSaveMode2() throws IOException {
        MemoryBuffer out = getParams(63);
        return batchSave(out);
    }

    public int VrSetCalcMode(int calcMode) throws IOException {
        MemoryBuffer out = getParams(64);
        out.writeInt(calcMode);
        return batchSave(out);
    }

    public int VrDebugPrint2(String msg, int level) throws IOException {
        MemoryBuffer out = getParams(65);
        out.writeString(msg);
        out.writeInt(level);
        return batchSave(out);
    }

    public int VrOutputQueryStream(OutputStream out) throws IOException {
        // Same as VrSetSpoolFileStream: there is nothing in the log that could carry the stream.
        throw new IOException("not supported");
    }

    public int VrOutputQuery(String name) throws IOException {
        MemoryBuffer out = getParams(66);
        out.writeString(name);
        return batchSave(out);
    }

    public int VrSetDuplex(int mode, int type) throws IOException {
        MemoryBuffer out = getParams(67);
        out.writeInt(mode);
        out.writeInt(type);
        return batchSave(out);
    }

    public int VrSetTray(int mode) throws IOException {
        MemoryBuffer out = getParams(68);
        out.writeInt(mode);
        return batchSave(out);
    }

    public int VrSetMachineKind(int type) throws IOException {
        MemoryBuffer out = getParams(69);
        out.writeInt(type);
        return batchSave(out);
    }

    public int VrSetCSVFileName(String fileName, int layoutNum,
            int headercreateKbn) throws IOException {
        MemoryBuffer out = getParams(70);
        out.writeString(fileName);
        out.writeInt(layoutNum);
        out.writeInt(headercreateKbn);
        return batchSave(out);
    }

    public int VrSetCSVFileStream(OutputStream out, int layoutNum,
            int headercreateKbn) throws IOException {
        // Throws like the other stream methods; VrSetCSVFileName is the file-name form that does
        // get recorded.
        throw new IOException("not supported");
    }

    public int VrSetPreviewAndSpool(int mode) throws IOException {
        MemoryBuffer out = getParams(71);
        out.writeInt(mode);
        return batchSave(out);
    }

    public int VrSetOutputBin(int num) throws IOException {
        MemoryBuffer out = getParams(72);
        out.writeInt(num);
        return batchSave(out);
    }

    public int VrSetStaple(int flag) throws IOException {
        MemoryBuffer out = getParams(73);
        out.writeInt(flag);
        return batchSave(out);
    }

    public int VrSetSort(int flag) throws IOException {
        MemoryBuffer out = getParams(74);
        out.writeInt(flag);
        return batchSave(out);
    }

    public int VrSetPunch(int flag) throws IOException {
        MemoryBuffer out = getParams(75);
        out.writeInt(flag);
        return batchSave(out);
    }

    /**
     * Records code 77 and returns defaultLang unchanged, ignoring the result of batchSave;
     * dispatch does nothing for code 77, so the recorded values never reach rpt during replay.
     */
    public String VrSetLang(String lang, String defaultLang) throws IOException {
        MemoryBuffer out = getParams(77);
        out.writeString(lang);
        out.writeString(defaultLang);
        batchSave(out);
        return defaultLang;
    }

    /**
     * Records code 78; dispatch reads back the one string written here.
     */
    public int VrSendFaxPress(String areaname) throws IOException {
        MemoryBuffer out = getParams(78);
        out.writeString(areaname);
        return batchSave(out);
    }

    /**
     * Code 79 is the highest code recorded; a new recording method needs an unused code and a
     * matching case in dispatch.
     */
    public int VrSetLocale(String locale) throws IOException {
        MemoryBuffer out = getParams(79);
        out.writeString(locale);
        return batchSave(out);
    }

}
