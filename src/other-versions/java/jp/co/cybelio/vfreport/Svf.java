/*
 * Declares a reporting contract as one flat set of operations. Nearly every member returns an int
 * and may throw IOException, so a caller must handle two failure channels: the returned code and
 * the exception. Values go in by item name, with or without an int index, as String, int, long or
 * double. Two methods return data by filling a StringBuffer the caller passes in. Several take an
 * OutputStream where a sibling method takes a file name. The interface itself sets no call order;
 * any required order comes from the implementing class.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Has no default methods and no constants, so every implementing class must supply each of its
 * methods.
 */
public interface Svf
{
    /**
     * Returns the name itself rather than an int code, and declares no IOException, so callers
     * need no try block here.
     */
    public abstract String VrGetSpoolFileName();

    public abstract int VrInit() throws IOException;

    public abstract int VrInit(String initString) throws IOException;

    public abstract int VrQuit() throws IOException;

    public abstract int VrSetForm(String formFileName, int formType) throws IOException;

    public abstract int VrEndPage() throws IOException;

    /**
     * The four unindexed output methods differ only in the value type; each takes the item name
     * first and returns an int.
     */
    public abstract int VrsOut(String itemName, String value) throws IOException;

    public abstract int VriOut(String itemName, int value) throws IOException;

    public abstract int VrlOut(String itemName, long value) throws IOException;

    public abstract int VrrOut(String itemName, double value) throws IOException;

    /**
     * Indexed variants put an int index between the name and the value; no range is declared for
     * it, so any bounds check belongs to the implementation.
     */
    public abstract int VrsOutn(String itemName, int index, String value) throws IOException;

    public abstract int VriOutn(String itemName, int index, int value) throws IOException;

    public abstract int VrlOutn(String itemName, int index, long value) throws IOException;

    public abstract int VrrOutn(String itemName, int index, double value) throws IOException;

    public abstract int VrTest() throws IOException;

    public abstract int VrCopy(int copyCount) throws IOException;

    public abstract int VrPage(String pages) throws IOException;

    public abstract int VrSetPrinter(String printerName, String deviceName) throws IOException;

    public abstract int VrComout(String commandString) throws IOException;

    public abstract int VrGetStatus() throws IOException;

    public abstract int VrAdjust(int x, int y) throws IOException;

    public abstract int VrAdjustd(String itemName, int x, int y) throws IOException;

    public abstract int VrAdjustm(String itemName, int x, int y) throws IOException;

    public abstract int VrSeqOut(String value) throws IOException;

    public abstract int VrStack() throws IOException;

    public abstract int VrStackOut() throws IOException;

    public abstract int VrStartSendFax(String faxNumber, String documentName) throws IOException;

    public abstract int VrEndSendFax() throws IOException;

    public abstract int VrEnablePreview(int dialogType, int previewType) throws IOException;

    public abstract int VrPreviewStartPage() throws IOException;

    public abstract int VrPreviewEndPage() throws IOException;

    public abstract int VrSetSpoolMode(int spoolMode) throws IOException;

    /**
     * Both parameters are ints, so swapping remainingCopies and pageNumber still compiles; check
     * the argument order by hand.
     */
    public abstract int VrSetPageCount(int remainingCopies, int pageNumber) throws IOException;

    public abstract int VrPaperEject() throws IOException;

    public abstract int VrAttribute(String fieldName, String attributes) throws IOException;

    public abstract int VrAttributen(String fieldName, int index, String attributes) throws IOException;

    /**
     * The result comes back only through outValue, so the caller creates the buffer and reads it
     * after the call; the returned int is separate from that value.
     */
    public abstract int VrGetAttribute(String fieldName, String attributeName, StringBuffer outValue) throws IOException;

    /**
     * Uses the same pattern as VrGetAttribute: the flag is written into the caller's buffer, not
     * returned.
     */
    public abstract int VrGetPrintFlag(StringBuffer outFlag) throws IOException;

    public abstract int VrAbortDoc() throws IOException;

    public abstract int VrEndRecord() throws IOException;

    public abstract int VrSetQuery(String queryId, String sqlString, int queryType) throws IOException;

    public abstract int VrCondition(String conditionName, int conditionValue) throws IOException;

    public abstract int VrExecQuery() throws IOException;

    public abstract int VrReport() throws IOException;

    public abstract int VrPrint() throws IOException;

    public abstract int VrSetDocName2(String value) throws IOException;

    public abstract int VrGetManageNum() throws IOException;

    public abstract int VrTestPalette() throws IOException;

    public abstract int VrEnablePrintBTN(int mode) throws IOException;

    public abstract int VrSetUseReportDirector(int mode) throws IOException;

    /**
     * Three of the four parameters are ints (save, user, accessMode), so a wrong argument order is
     * not caught at compile time.
     */
    public abstract int VrSetDocumentSaveMode(int save, int user, String savePath, int accessMode) throws IOException;

    public abstract int VrSetServerName(String serverName) throws IOException;

    public abstract int VrSetOutputVPrinter(String printerName) throws IOException;

    public abstract int VrSetOutputVPrinter2(String printerName) throws IOException;

    public abstract int VrSetOutputPrinter(String printerName, int printType) throws IOException;

    public abstract int VrSetSpoolFileName2(String fileName) throws IOException;

    /**
     * Stream counterpart of VrSetSpoolFileName2; the same name-or-stream pairing appears for
     * VrOutputQuery and VrSetCSVFileName.
     */
    public abstract int VrSetSpoolFileStream(OutputStream stream) throws IOException;

    public abstract int VrPreLoadForm(String formName, int mode) throws IOException;

    public abstract int VrSetPrinterGroup(String groupName) throws IOException;

    public abstract int VrSetPrinterKind(int printerKind) throws IOException;

    public abstract int VrSetUserName(String userName) throws IOException;

    public abstract int VrSetComputerName(String computerName) throws IOException;

    public abstract int VrEndDoc() throws IOException;

    /**
     * Unlike VrAdjustd and VrAdjustm, these take no item name before the same x and y.
     */
    public abstract int VrAdjustd2(int x, int y) throws IOException;

    public abstract int VrAdjustm2(int x, int y) throws IOException;

    public abstract int VrFeed(int feedType, int feedValue) throws IOException;

    public abstract int VrNotUseServer() throws IOException;

    public abstract int VrSetClientInfo2(String algorithm, String sessionId) throws IOException;

    public abstract int VrSetUseSaveMode2() throws IOException;

    public abstract int VrSetCalcMode(int mode) throws IOException;

    public abstract int VrDebugPrint2(String message, int level) throws IOException;

    public abstract int VrOutputQuery(String queryName) throws IOException;

    public abstract int VrOutputQueryStream(OutputStream stream) throws IOException;

    public abstract int VrSetDuplex(int duplexMode, int duplexType) throws IOException;

    public abstract int VrSetTray(int trayNo) throws IOException;

    public abstract int VrSetMachineKind(int machineKind) throws IOException;

    public abstract int VrSetCSVFileName(String fileName, int charset, int quoteMode) throws IOException;

    /**
     * Keeps the charset and quoteMode parameters of VrSetCSVFileName and changes only the output
     * target.
     */
    public abstract int VrSetCSVFileStream(OutputStream stream, int charset, int quoteMode) throws IOException;

    public abstract int VrSetPreviewAndSpool(int mode) throws IOException;

    public abstract int VrSetOutputBin(int binNo) throws IOException;

    public abstract int VrSetStaple(int stapleMode) throws IOException;

    public abstract int VrSetSort(int sortMode) throws IOException;

    public abstract int VrSetPunch(int punchMode) throws IOException;

    public abstract int VrSendFaxPress(String value) throws IOException;

    public abstract int VrSetLocale(String locale) throws IOException;

    public abstract int VrGetPID() throws IOException;

    /**
     * Declares no checked exception and returns no code, so it can be called from a finally block
     * without a nested try.
     */
    public abstract void close();
}
