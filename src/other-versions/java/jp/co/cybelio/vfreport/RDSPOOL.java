/*
 * Sends a report job's data over a socket to a print server instead of drawing pages itself: the
 * drawing methods do nothing, and page content travels as comout strings plus form and image
 * files. initPrinter reads the driver properties and may connect. startJob sends the spool
 * category and the document information, and gets back a management number. comout then buffers
 * each page's commands and data lines, and collects document-level settings into a DocInfo.
 * pageOutEnd builds the page string, form data and image data and sends them. endJob sends an end
 * marker and closes the connection. fGlobalReturnCode is shared by all steps, and once it is
 * nonzero every later send is skipped.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropText;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.rd.common.BitmapInfoObject;
import jp.co.cybelio.rd.common.FormInfoObject;
import jp.co.cybelio.rd.common.SpoolConstants;

/**
 * ソケット経由で RD サーバにプリントデータを送信する VF Report 用ドライバクラスです。
 * このクラスは VfrPrintDriver を継承しています。
 */
public class RDSPOOL extends VfrPrintDriver
{

    /**
     * バージョン番号を設定します。
     */
    public static final String cvsid = "$Revision: 5.7 $";

    /**
     * Defaults used when the driver properties omit a key. initPrinter multiplies the retry
     * interval and timeout by 1000, so they are used as milliseconds.
     */
    private static final String DEFAULT_SERVER_HOST = "localhost";
    private static final int DEFAULT_SERVER_PORT = 44095;
    private static final int DEFAULT_SOCKET_RETRY_COUNT = 3;
    private static final int DEFAULT_SOCKET_RETRY_INTERVAL = 10; // 秒で指定
    private static final int DEFAULT_SOCKET_TIMEOUT = 300; // 秒で指定
    /**
     * Divisor of the page number in pageOutEnd. With 1 the object stream is reset after every
     * page; with 5 it is reset after pages 5, 10 and so on.
     */
    private static final int DEFAULT_STREAM_RESET_INTERVAL = 1;

    /**
     * Values of the ConnectTiming property: 0 opens the socket inside initPrinter, and 1 opens it
     * at each startJob. isLoadedOnInit forces 1.
     */
    private static final int CONNECT_ON_INIT_PRINTER = 0;
    private static final int CONNECT_ON_START_JOB = 1;

    private DriverProperties fProps;

    /**
     * Result of the job. It stays 0 while everything succeeds; it becomes -153 when socket I/O
     * fails, -155 when the server replies with a negative status, and -150 when page data cannot
     * be built or getStatus reports an error. Each send runs only while it is 0, and the value is
     * handed to setGlobalReturnCode at page end and job end.
     */
    private int fGlobalReturnCode;

    /**
     * Socket created by openSocketStream and nulled by closeSocketStream. Host and port come from
     * the properties; an SSVN comout can change them, but that only affects a later
     * openSocketStream.
     */
    private Socket fServer;
    private String fServerHost;
    private int fServerPort;
    private int fSocketRetryCount;
    private int fSocketRetryInterval;
    private int fSocketTimeout;

    private ObjectInputStream fServerIn;
    private ObjectOutputStream fServerOut;
    /**
     * Read once from StreamResetInterval; used as a modulus against fPageCnt in pageOutEnd.
     */
    private int fStreamResetInterval;

    private int fConnectTiming;

    /**
     * Raw comout strings of the current page in arrival order, both commands and data lines. It is
     * cleared by endPage, endJob and an EOFD status of -35, and getComoutData joins it into the
     * page string.
     */
    private Vector fComoutBuffer;
    /**
     * Upper-cased names from the IgnoreCommand property; matching commands are dropped without
     * being buffered.
     */
    private HashSet<String> fIgnoreCommands;
    /**
     * When true (the default), an image file that cannot be read is only logged and the page is
     * sent without its bytes; when false the IOException aborts building the page.
     */
    private boolean fIgnoreBitmapError;
    /**
     * Commands named in the PageSpoolCommand property are not buffered. Instead they are kept in
     * fPageSpoolComouts, rewritten as RDSP commands and repeated at the head of every page. The
     * map is keyed by upper-case name, so a later command replaces an earlier one in its original
     * position.
     */
    private HashSet<String> fPageSpoolCommands;
    private LinkedHashMap<String, String> fPageSpoolComouts;

    /**
     * Document-level values gathered from comouts, read at the handshake and repeated on every
     * page.
     */
    private DocInfo fDocInfo;
    /**
     * Paths of forms and names of images already sent in this job. A match lets a later page omit
     * the file bytes. These lists are emptied at startJob and endJob and are never filled while
     * the spool category is 3.
     */
    private Vector fSendForms;
    private Vector fSendBitmaps;
    private Vector fSendFieldBitmaps;

    /**
     * Page number sent with each page. It starts at 1, is incremented by endPage and is reset to 1
     * per job.
     */
    private int fPageCnt;
    /**
     * True between startPage and the first pageOutEnd or endPage. pageOutEnd sends nothing while
     * it is false.
     */
    private boolean fPageOut;

    private String fDefaultDocName;
    /**
     * Stays -1 until sendDocInfo receives a non-negative reply from the server; a GMNG comout
     * returns it.
     */
    private int fManageNum = -1;

    /**
     * Bare name of the command that switches null output on or off. While fNullOutput is true,
     * commands and data lines are discarded.
     */
    private String fNullOutputCommand;
    private boolean fNullOutput;

    /**
     * fSendDocInfo marks that the handshake finished, so an ABORT can be reported immediately.
     * fAbort records that an ABORT arrived, and fNotifyAbort that the server has been told, which
     * blocks further page sends and the end marker.
     */
    private boolean fSendDocInfo;
    private boolean fAbort;
    private boolean fNotifyAbort;

    /**
     * fFormID starts at 1 per job and is incremented by each READ comout; it goes out first in
     * FMID. fLinkFormID is the second FMID value for form mode 7.
     */
    private int fFormID;
    private int fLinkFormID;

    /**
     * When UsePageSpoolFileName is on, the latest SPF2 comout is kept here and added to every page
     * string instead of being buffered.
     */
    private boolean fUsePageSpoolFileName;
    private String fPageSpoolFileNameComout;

    /**
     * File names of XATN file attributes already announced with an XATF line on the current page;
     * cleared by endPage.
     */
    private HashSet fDynamicAttrFileNames;

    /**
     * Chooses how images are named to the server: as written in the form (true), or as the base
     * name of the resolved path (false, the default).
     */
    private boolean fSendBitmapFilePath;

    /**
     * インスタンスを作成します。
     */
    public RDSPOOL()
    {
        // Only the page counter is set here; the collections and settings are created in
        // initPrinter, which must run before any job method.
        fPageCnt = 1;
    }

    //プロパティ,設定系-------------------------------------------------------------

    /**
     * ドライバ名を返します。
     *
     * @return ドライバ名
     */
    public String getName()
    {
        return "RDSPOOL";
    }

    /**
     * 座標を変換するための内部解像度を返します。
     *
     * @return 解像度
     */
    public int getResolution()
    {
        return 400;
    }

    /**
     * バージョン情報を返します。
     *
     * @return バージョン情報
     */
    public String getVersion()
    {
        return cvsid;
    }

    //プリンタ系-------------------------------------------------------------
    /**
     * 何もしません。
     */
    public void resetPrinter()
    {
    }

    /**
     * 何もしません。
     */
    public void formSetup()
    {
    }

    /**
     * 何もしません。
     */
    public void drawLine(LineDataAccess ln)
    {
    }

    /**
     * 何もしません。
     */
    public void drawBox(BoxDataAccess bx)
    {
    }

    /**
     * 何もしません。
     */
    public void drawVariablePitchText(TextDataAccess td)
    {
    }

    /**
     * 何もしません。
     */
    public void drawMonochromeImage(int X, int Y, int Width, int Height, int ImgWidth, int ImgHeight, byte[] pixels)
    {
    }

    /**
     * Returning true for every item lets all boxes, lines and texts be registered; none are drawn
     * by this driver, whose draw methods are empty.
     */
    public boolean canRegister(BoxDataAccess ac)
    {
        return true;
    }

    public boolean canRegister(LineDataAccess ac)
    {
        return true;
    }

    public boolean canRegister(TextDataAccess ac)
    {
        return true;
    }

    public boolean canPrintGraphics()
    {
        return true;
    }

    public boolean canReadFreeResolution()
    {
        return true;
    }

    boolean canPrintFreeSizePaper()
    {
        return true;
    }

    /**
     * ドライバを初期化し、設定に応じて RD サーバに接続します。<br>
     *
     * @param fProps ドライバに渡すプロパティ
     */
    public void initPrinter(VfrSpooler spooler, DriverProperties fProps) throws Exception
    {
        this.fProps = fProps;

        // RDSPOOL固有の設定値の取得
        fIgnoreCommands = getIgnoreCommands();
        fPageSpoolCommands = getPageSpoolCommands();
        fComoutBuffer = new Vector();
        fDocInfo = new DocInfo();
        fSendForms = new Vector();
        fSendBitmaps = new Vector();
        fSendFieldBitmaps = new Vector();
        fDynamicAttrFileNames = new HashSet();
        fServerHost = fProps.getProperty("ServerHost", DEFAULT_SERVER_HOST);
        fServerPort = fProps.getProperty("ServerPort", DEFAULT_SERVER_PORT);
        fSocketRetryCount = fProps.getProperty("SocketRetryCount", DEFAULT_SOCKET_RETRY_COUNT);
        // Example with the defaults: 10 seconds becomes a 10000 ms pause between connection
        // attempts, and 300 seconds becomes a 300000 ms read timeout.
        fSocketRetryInterval = fProps.getProperty("SocketRetryInterval", DEFAULT_SOCKET_RETRY_INTERVAL) * 1000;
        fSocketTimeout = fProps.getProperty("SocketTimeout", DEFAULT_SOCKET_TIMEOUT) * 1000;
        fStreamResetInterval = fProps.getProperty("StreamResetInterval", DEFAULT_STREAM_RESET_INTERVAL);
        fConnectTiming = fProps.getProperty("ConnectTiming", CONNECT_ON_INIT_PRINTER);
        fIgnoreBitmapError = fProps.getProperty("IgnoreBitmapError", true);
        fUsePageSpoolFileName = fProps.getProperty("UsePageSpoolFileName", false);
        fSendBitmapFilePath = fProps.getProperty("SendBitmapFilePath", false);

        // スプーラから取得できる設定値の取得
        fDefaultDocName = spooler.getDocName();

        // 初期処理
        fNullOutputCommand = getMainProperties().getProperty("ReportWriter.NullOutputCommand");
        // The configured command may be wrapped as /{ }/ or /'{' '}'/. Both wrappers are stripped,
        // and the text is then cut at the first space. For example, "/{XXXX 1}/" becomes "XXXX 1"
        // and then "XXXX", which bufferComout compares without regard to case.
        if (fNullOutputCommand.startsWith("/{")) {
            if (fNullOutputCommand.endsWith("}/")) {
                fNullOutputCommand = fNullOutputCommand.substring(2, fNullOutputCommand.length() - 2);
            } else {
                fNullOutputCommand = fNullOutputCommand.substring(2, fNullOutputCommand.length());
            }
        }
        if (fNullOutputCommand.startsWith("/'{'")) {
            if (fNullOutputCommand.endsWith("'}'/")) {
                fNullOutputCommand = fNullOutputCommand.substring(4, fNullOutputCommand.length() - 4);
            } else {
                fNullOutputCommand = fNullOutputCommand.substring(4, fNullOutputCommand.length());
            }
        }
        
        int n = fNullOutputCommand.indexOf(' ');
        if (n >= 0) {
            fNullOutputCommand = fNullOutputCommand.substring(0, n);
        }
        
        // isLoadedOnInit overrides the property, so the connection is deferred to startJob.
        if (isLoadedOnInit()) {
            fConnectTiming = CONNECT_ON_START_JOB;
        }
        // A connection failure during init records -153 and is rethrown, so initPrinter itself
        // fails.
        if (fConnectTiming == CONNECT_ON_INIT_PRINTER) {
            fGlobalReturnCode = 0;
            try {
                openSocketStream();
            } catch (IOException e) {
                fGlobalReturnCode = -153;
                throw e;
            }
        }
    }

    public void openSocketStream() throws IOException
    {
        // Makes up to fSocketRetryCount attempts and sleeps fSocketRetryInterval ms after each
        // failure except the last, whose exception is rethrown. With 3 attempts and 10000 ms, the
        // attempts start about 0, 10 and 20 seconds apart, plus connect time. A count of 0 or less
        // makes no attempt and throws nothing.
        for (int i = 0; i < this.fSocketRetryCount; i++) {
            try {
                this.fServer = new Socket(this.fServerHost, this.fServerPort);
                // The read timeout bounds every readInt that waits for a server status; when it
                // expires, the caller records -153.
                this.fServer.setSoTimeout(this.fSocketTimeout);
                this.fServer.setTcpNoDelay(true);
                // The ObjectOutputStream header goes into the buffer and reaches the server at the
                // first flush. The ObjectInputStream constructor then blocks until it reads the
                // server's header. A timeout there counts as a failed attempt.
                this.fServerOut = new ObjectOutputStream(
                    new BufferedOutputStream(this.fServer.getOutputStream()));
                this.fServerIn = new ObjectInputStream(
                    new BufferedInputStream(this.fServer.getInputStream()));
                break;
            } catch (IOException e) {
                if (i + 1 == this.fSocketRetryCount) {
                    throw e;
                }
                try {
                    Thread.sleep(this.fSocketRetryInterval);
                } catch (InterruptedException eex) {
                } //無視してリトライ。
            }
        }
    }

    /**
     * Closes the output stream, the input stream and then the socket, each in its own try, so one
     * failure is only logged and the others still close. Nulling each field lets the method run
     * again without effect.
     */
    public void closeSocketStream()
    {
        if (this.fServerOut != null) {
            try {
                this.fServerOut.close();
            } catch (IOException e) {
                warningPrint(e);
            }
            this.fServerOut = null;
        }
        if (this.fServerIn != null) {
            try {
                this.fServerIn.close();
            } catch (IOException e) {
                warningPrint(e);
            }
            this.fServerIn = null;
        }
        if (this.fServer != null) {
            try {
                this.fServer.close();
            } catch (IOException e) {
                warningPrint(e);
            }
            this.fServer = null;
        }
    }

    /**
     * ObjectOutputStream.reset drops the stream's table of objects already written. Later writes
     * then send full objects instead of back-references, and earlier pages' objects are not kept
     * reachable. It does nothing when not connected.
     */
    public void resetSocketStream() throws IOException
    {
        if (this.fServerOut != null) {
            try {
                this.fServerOut.reset();
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /**
     * Splits the comma-separated property and upper-cases each token; an empty property gives an
     * empty set. For example, "abort,sucl" gives {ABORT, SUCL}. Tokens are not trimmed, so " SUCL"
     * with a space stays a different entry.
     */
    private HashSet<String> getIgnoreCommands()
    {
        String s = this.fProps.getProperty("IgnoreCommand", "");
        StringTokenizer tokens = new StringTokenizer(s, ",");
        HashSet set = new HashSet(tokens.countTokens());
        for (int i = 0; tokens.hasMoreTokens(); i++) {
            set.add(tokens.nextToken().toUpperCase());
        }
        return set;
    }

    /**
     * Same parsing as getIgnoreCommands, applied to the PageSpoolCommand property.
     */
    private HashSet<String> getPageSpoolCommands()
    {
        String s = this.fProps.getProperty("PageSpoolCommand", "");
        StringTokenizer tokens = new StringTokenizer(s, ",");
        HashSet set = new HashSet(tokens.countTokens());
        for (int i = 0; tokens.hasMoreTokens(); i++) {
            set.add(tokens.nextToken().toUpperCase());
        }
        return set;
    }

    /**
     * このドライバから RD サーバとの接続を解除します。<br>
     */
    public void quitPrinter()
    {
        closeSocketStream();
    }

    /**
     * 出力のための初期化を実行し、帳票情報をサーバに送信します。<br>
     */
    public void startJob()
    {
        // Resets the per-job counters and caches. fAbort is not reset here, so an ABORT that
        // arrived before this call is still reported below.
        this.fManageNum = -1;
        this.fPageCnt = 1;
        this.fFormID = 1;
        this.fNullOutput = false;
        this.fSendDocInfo = false;
        this.fSendForms.removeAllElements();
        this.fSendBitmaps.removeAllElements();
        this.fSendFieldBitmaps.removeAllElements();
        this.fDynamicAttrFileNames.clear();
        // With per-job connection, a failure records -153 and returns before any send.
        if (this.fConnectTiming == CONNECT_ON_START_JOB) {
            this.fGlobalReturnCode = 0;
            try {
                openSocketStream();
            } catch (IOException e) {
                this.fGlobalReturnCode = -153;
                warningPrint(e);
                return;
            }
        }
        // Handshake order: the spool category, then the document information. The server answers
        // each with a status, and any failure stops the later steps.
        if (this.fGlobalReturnCode == 0) {
            this.fGlobalReturnCode = sendSpoolCategory();
        }
        if (this.fGlobalReturnCode == 0) {
            this.fGlobalReturnCode = sendDocInfo();
        }
        if (this.fGlobalReturnCode == 0) {
            this.fSendDocInfo = true;
            // An ABORT buffered before the handshake is reported here, once, now that the server
            // knows the job.
            if (this.fAbort && !this.fNotifyAbort) {
                this.fGlobalReturnCode = sendNotifyAbort();
                this.fNotifyAbort = true;
            }
        }
        // Resetting after the handshake keeps the document-information array out of the
        // back-reference table used for page writes.
        if (this.fGlobalReturnCode == 0) {
            try {
                resetSocketStream();
            } catch (IOException e) {
                warningPrint(e);
            }
        }
    }

    /**
     * 帳票作成終了をサーバに通知し、接続を閉じます。<br>
     */
    public void endJob()
    {
        // The -1 end marker is sent only if nothing failed and no abort was reported, so an
        // aborted job ends with the -2 notice alone.
        if ((this.fGlobalReturnCode == 0) && (!this.fNotifyAbort)) {
            this.fGlobalReturnCode = sendNotifyEnd();
        }

        closeSocketStream();
        setGlobalReturnCode(this.fGlobalReturnCode);

        // Clears all job state, including DocInfo, so document values set by comouts do not reach
        // the next job.
        this.fManageNum = -1;
        this.fPageCnt = 1;
        this.fPageOut = false;
        this.fNullOutput = false;
        this.fSendDocInfo = false;
        this.fAbort = false;
        this.fNotifyAbort = false;
        this.fSendForms.removeAllElements();
        this.fSendBitmaps.removeAllElements();
        this.fSendFieldBitmaps.removeAllElements();
        this.fDynamicAttrFileNames.clear();
        this.fComoutBuffer.removeAllElements();
        this.fDocInfo.initialize();
    }

    /**
     * ページの開始フラグを設定します。<br>
     */
    public void startPage()
    {
        this.fPageOut = true;
    }

    /**
     * ページ終了時にバッファをクリアし、ページ数を進めます。<br>
     */
    public void endPage()
    {
        // Clears the page buffers and advances the page number. The page is sent only if
        // pageOutEnd ran before this, because this method also clears fPageOut.
        this.fComoutBuffer.removeAllElements();
        this.fDynamicAttrFileNames.clear();
        this.fPageCnt += 1;
        this.fPageOut = false;
    }

    protected void pageOutEnd()
    {
        try {
            if (this.fPageOut) {
                // Makes the page string always end with an EOFD marker. The check ignores case, so
                // a buffered "/{eofd}/" counts; an empty buffer becomes just ["/{EOFD}/"].
                String last = this.fComoutBuffer.isEmpty() ? "" : (String) this.fComoutBuffer.lastElement();
                String eofd = "/{EOFD}/";
                if (!last.equalsIgnoreCase(eofd)) {
                    this.fComoutBuffer.addElement(eofd);
                }

                // No page is sent after a failure or after the server has been told of an abort,
                // but the remaining steps still run.
                if ((this.fGlobalReturnCode == 0) && (!this.fNotifyAbort)) {
                    this.fGlobalReturnCode = sendPageInfo();
                }
                // A form that is not mode 7, or has a link form, records its own ID after its page
                // is sent. A mode-7 form without a link form keeps the previous value, and
                // getComoutData sends it as that form's link ID.
                if ((this.fForm.getFormMode() != 7)
                   || (!this.fForm.getMainForm().getLinkForm().equals(""))) {
                    this.fLinkFormID = this.fFormID;
                }
                // Example: with interval 2, the stream is reset after pages 2, 4, 6 and so on,
                // using fPageCnt before endPage increments it.
                if ((this.fGlobalReturnCode == 0) && (this.fPageCnt % this.fStreamResetInterval == 0)) {
                    try {
                        resetSocketStream();
                    } catch (IOException e) {
                        warningPrint(e);
                    }
                }
                setGlobalReturnCode(this.fGlobalReturnCode);
            }
        } finally {
            // In a finally block so that an exception still clears the flag, and a repeated call
            // cannot send the same page twice.
            this.fPageOut = false;
        }
    }

    /**
     * 帳票の出力に接続スプーラを使用しているか否かを返します。<br>
     *
     * @return 常にfalse
     */
    public boolean useSpooler()
    {
        return false;
    }

    //コメント系-------------------------------------------------------------
    /**
     * COMOUT 文字列を解析し、バッファに格納します。<br>
     *
     * @param comout COMOUT 文字列
     * @param stringArray 引数
     * @return GMNG の場合は管理番号、それ以外は 0
     */
    public int comout(String comout, String[] stringArray)
    {
        return bufferComout(comout, stringArray);
    }

    /**
     * Text starting with /{ is treated as a command and split by parseComout. Document-level
     * commands update fDocInfo or the connection settings and are not buffered. Form and output
     * settings that getComoutData rebuilds are dropped. Other commands and every data line go to
     * fComoutBuffer. The result is fManageNum for GMNG and 0 otherwise.
     */
    private int bufferComout(String comout, String[] args)
    {
        int ret = 0;
        if (comout.startsWith("/{")) {
            String[] tokens = parseComout(comout);
            String command = tokens[0];
            String args_s = tokens[1];
            // An ABORT that is not ignored sets fAbort, and is reported at once if the handshake
            // is done. It then falls through to the checks below and, unless null output is on, is
            // also buffered.
            if (command.equalsIgnoreCase("ABORT")) {
                if (this.fIgnoreCommands.contains(command.toUpperCase())) {
                    return ret;
                }
                this.fAbort = true;
                if ((this.fSendDocInfo) && (!this.fNotifyAbort)) {
                    this.fGlobalReturnCode = sendNotifyAbort();
                    this.fNotifyAbort = true;
                }
            } else if (command.equalsIgnoreCase(this.fNullOutputCommand)) {
                try {
                    this.fNullOutput = (Integer.parseInt(args_s) != 0);
                } catch (NumberFormatException e) {
                    this.fNullOutput = false;
                }
                return ret;
            }
            // While null output is on, every later command is discarded, including document-level
            // ones; only ABORT and the switch above are still acted on.
            if (this.fNullOutput) {
                return ret;
            }
            if (this.fIgnoreCommands.contains(command.toUpperCase())) {
                return ret;
            }
            if (this.fPageSpoolCommands.contains(command.toUpperCase())) {
                if (this.fPageSpoolComouts == null) {
                    this.fPageSpoolComouts = new LinkedHashMap();
                }
                // The command is rewritten with an RDSP prefix. For example, "/{PSC1 a}/" is
                // stored as "/{RDSP PSC1 a}/" under the key PSC1.
                this.fPageSpoolComouts.put(command.toUpperCase(), "/{RDSP " + comout.substring(2));
                return ret;
            }
            if (command.equalsIgnoreCase("SSVN")) {
                // Without the separator, the whole argument becomes the host. With it, the text
                // before is the host and the text after is the port. A non-numeric port keeps the
                // old port, but the host has already been replaced.
                int n = args_s.indexOf(58);
                if (n == -1) {
                    this.fServerHost = args_s;
                } else {
                    try {
                        this.fServerHost = args_s.substring(0, n);
                        this.fServerPort = Integer.parseInt(args_s.substring(n + 1));
                    } catch (NumberFormatException e) {
                        //無視
                    }
                }
            } else if (command.equalsIgnoreCase("CMPN")) {
                this.fDocInfo.computerName = args_s;
            } else if (command.equalsIgnoreCase("USRN")) {
                this.fDocInfo.userName = args_s;
            } else if (command.equalsIgnoreCase("SDN2")) {
                this.fDocInfo.docName = args_s;
            } else if (command.equalsIgnoreCase("SOTP")) {
                this.fDocInfo.outputPrinter = args_s;
                this.fDocInfo.spoolCategory = 3;
            } else if (command.equalsIgnoreCase("SOVP")) {
                this.fDocInfo.outputVPrinter = args_s;
                this.fDocInfo.spoolCategory = 3;
            } else if (command.equalsIgnoreCase("SOV2")) {
                this.fDocInfo.outputVPrinter2 = args_s;
            } else if (command.equalsIgnoreCase("SUCL")) {
                if (this.fDocInfo.userColumns == null) {
                    this.fDocInfo.userColumns = new Hashtable();
                }

                // Keyed by the text before the first comma, so a later SUCL with the same key
                // replaces the earlier one. For example, "col1,abc" is stored under "col1" with
                // the whole argument as its value. getDocInfo sends the values in Hashtable order,
                // not arrival order.
                int n = args_s.indexOf(',');
                String key = (n >= 0) ? args_s.substring(0, n) : args_s;
                this.fDocInfo.userColumns.put(key, args_s);
            } else if (command.equalsIgnoreCase("PPRI")) {
                this.fDocInfo.printPriority = args_s;
            } else if (command.equalsIgnoreCase("DATR")) {
                this.fDocInfo.docAttribute = args_s;
            } else if (command.equalsIgnoreCase("GMNG")) {
                // Before the handshake completes, this returns -1.
                ret = this.fManageNum;
            } else if (command.equalsIgnoreCase("READ")) {
                // Each READ moves to the next form ID and checks getStatus; a nonzero status
                // records -150 unless an error is already recorded.
                this.fFormID += 1;
                if ((this.fGlobalReturnCode == 0) && (getStatus() != 0)) {
                    this.fGlobalReturnCode = -150;
                }
            } else if (command.equalsIgnoreCase("EOFD")) {
                // A status of -35 discards everything buffered for the page. The EOFD is then
                // appended only to a non-empty buffer, so a discarded page gets its marker from
                // pageOutEnd instead.
                if (this.fGlobalReturnCode == 0) {
                    int status = getStatus();
                    if (status == -35) {
                        this.fComoutBuffer.removeAllElements();
                    } else if (status != 0) {
                        this.fGlobalReturnCode = -150;
                    }
                }

                if (this.fComoutBuffer.size() > 0) {
                    this.fComoutBuffer.addElement(comout);
                }
            } else if (command.equalsIgnoreCase("SPJL")) {
                if (this.fDocInfo.PJLCommands == null) {
                    this.fDocInfo.PJLCommands = new Vector();
                }
                // Duplicate PJL arguments are stored once, in first-arrival order.
                if (!this.fDocInfo.PJLCommands.contains(args_s)) this.fDocInfo.PJLCommands.addElement(args_s);
            } else if ((this.fUsePageSpoolFileName) && (command.equalsIgnoreCase("SPF2"))) {
                this.fPageSpoolFileNameComout = comout;
            } else if (command.equalsIgnoreCase("XATN")) {
                // Field 5 of the parsed argument sets how much to trim from the first field. Mode
                // 0 strips surrounding parentheses, so "(k=v)" becomes "k=v". Mode 2 removes the
                // first character and three trailing ones, so "(k=v)xy" becomes "k=v". Mode -2
                // removes three leading characters and the last one, so "xy(k=v)" becomes "k=v".
                String[] tokens2 = VfrPrinter.parseComout(args_s);
                if (tokens2.length > 0) {
                    int mode = 0;
                    if (tokens2.length > 5) {
                        mode = Integer.parseInt(tokens2[5]);
                    }
                    if (mode == 0) {
                        if (tokens2[0].charAt(0) == '(') {
                            tokens2[0] = tokens2[0].substring(1, tokens2[0].length() - 1);
                        }
                    } else if (mode > 0) {
                        tokens2[0] = tokens2[0].substring(1, tokens2[0].length() - (1 + mode));
                    } else {
                        tokens2[0] = tokens2[0].substring(1 - mode, tokens2[0].length() - 1);
                    }

                    int n = tokens2[0].indexOf('=');
                    String attrName = tokens2[0].substring(0, n);
                    String attrValue = tokens2[0].substring(n + 1);
                    if ((attrValue.startsWith("(")) && (attrValue.endsWith(")"))) {
                        attrValue = attrValue.substring(1, attrValue.length() - 1);
                    }
                    // When the last dotted part of the attribute name is a file attribute, an XATF
                    // line naming the file is buffered before the XATN, once per file per page.
                    // getBitmapFieldInfoObjects later loads that file's bytes.
                    if (((n = attrName.lastIndexOf('.')) >= 0) && (XmlAttributeChecker.isFileAttribute(attrName.substring(n + 1))) && (!(this.fDynamicAttrFileNames.contains(attrValue)))) {
                        this.fComoutBuffer.addElement("/{XATF \"" + attrValue + "\"}/");
                        this.fDynamicAttrFileNames.add(attrValue);
                    }
                }
                this.fComoutBuffer.addElement(comout);
            } else if ((!(command.equalsIgnoreCase("MODE"))) && (!(command.equalsIgnoreCase("SIZE"))) && (!(command.equalsIgnoreCase("MINI"))) && (!(command.equalsIgnoreCase("COPY"))) && (!(command.equalsIgnoreCase("SLSP"))) && (!(command.equalsIgnoreCase("ADJT"))) && (!(command.equalsIgnoreCase("ADJM"))) && (!(command.equalsIgnoreCase("ADJ2"))) && (!(command.equalsIgnoreCase("ADM2"))) && (!(command.equalsIgnoreCase("TRAY"))) && (!(command.equalsIgnoreCase("DUPL"))) && (!(command.equalsIgnoreCase("OBIN"))) && (!(command.equalsIgnoreCase("STAP"))) && (!(command.equalsIgnoreCase("SORT"))) && (!(command.equalsIgnoreCase("PNCH"))) && (!(command.equalsIgnoreCase("REDU"))) && (!(command.equalsIgnoreCase("TEST")))) {
                this.fComoutBuffer.addElement(comout);
            }
        } else {
            // Data lines are buffered as they are unless null output is on.
            if (this.fNullOutput) {
                return ret;
            }
            this.fComoutBuffer.addElement(comout);
        }

        return ret;
    }

    /**
     * Each exchange writes a leading int and flushes, then reads one int status, where a negative
     * value means -155. The leading int identifies the message: 0 for document information, a page
     * number of 1 or more for a page, -1 for end and -2 for abort. This one sends the bare
     * category, 0 by default or 3 after SOTP or SOVP.
     */
    private int sendSpoolCategory()
    {
        int ret = 0;

        // spool category の送信
        try {
            this.fServerOut.writeInt(this.fDocInfo.spoolCategory);
            this.fServerOut.flush();
        } catch (IOException e) {
            ret = -153;
            warningPrint(e);
        }

        // ステータスの確認
        if (ret == 0) {
            try {
                int status = this.fServerIn.readInt();
                if (status < 0) {
                    ret = -155;
                    warningPrint("RD server error (code = " + status + ")" + " (send spool category)");
                }
            } catch (IOException e) {
                ret = -153;
                warningPrint(e);
            }
        }

        return ret;
    }

    private int sendNotifyEnd()
    {
        int ret = 0;

        //最終ページを通知
        try {
            // -1 tells the server no further pages follow.
            this.fServerOut.writeInt(-1);
            this.fServerOut.flush();
        } catch (IOException e) {
            ret = -153;
            warningPrint(e);
        }

        // ステータスの確認
        if (ret == 0) {
            try {
                int status = this.fServerIn.readInt();
                if (status < 0) {
                    ret = -155;
                    warningPrint("RD server error (code = " + status + ")" + " (send notify last page)");
                }
            } catch (IOException e) {
                ret = -153;
                warningPrint(e);
            }
        }

        return ret;
    }

    private int sendDocInfo()
    {
        int ret = 0;

        String[] docInfo = null;
        try {
            // A failure while building the strings returns -150 before anything is written, so the
            // server receives no partial message.
            docInfo = getDocInfo();
        } catch (Exception e) {
            warningPrint(e);
            return -150;
        }

        // 帳票情報の送信
        try {
            this.fServerOut.writeInt(0);
            this.fServerOut.writeObject(docInfo);
            this.fServerOut.flush();
        } catch (IOException e) {
            ret = -153;
            warningPrint(e);
        }

        // サーバ側の管理番号確認
        if (ret == 0) {
            try {
                int status = this.fServerIn.readInt();
                if (status < 0) {
                    ret = -155;
                    warningPrint("RD server error (code = " + status + ")" + " (send doc info)");
                } else {
                    // A non-negative reply is the management number that GMNG returns.
                    this.fManageNum = status;
                }
            } catch (IOException e) {
                ret = -153;
                warningPrint(e);
            }
        }

        return ret;
    }

    private int sendNotifyAbort()
    {
        int ret = 0;

        // abortの通知
        try {
            // -2 reports the abort; after this, pageOutEnd and endJob send nothing more.
            this.fServerOut.writeInt(-2);
            this.fServerOut.flush();
        } catch (IOException e) {
            ret = -153;
            warningPrint(e);
        }

        // ステータスの確認
        if (ret == 0) {
            try {
                int status = this.fServerIn.readInt();
                if (status < 0) {
                    ret = -155;
                    warningPrint("RD server error (code = " + status + ")" + " (send notify abort)");
                }
            } catch (IOException e) {
                ret = -153;
                warningPrint(e);
            }
        }

        return ret;
    }

    /**
     * Empty or missing values fall back to defaults: the local host name (empty if it cannot be
     * resolved), the user.name system property, and the spooler's document name. Optional entries
     * are added only when a comout set them.
     */
    private String[] getDocInfo() throws Exception
    {
        // パラメータの取得
        String computerName = this.fDocInfo.computerName;
        if ((computerName == null) || (computerName.length() <= 0)) {
            try {
                computerName = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                computerName = "";
            }
        }
        String userName = this.fDocInfo.userName;
        if ((userName == null) || (userName.length() <= 0)) {
            userName = System.getProperty("user.name");
        }
        String docName = this.fDocInfo.docName;
        if ((docName == null) || (docName.length() <= 0)) {
            docName = this.fDefaultDocName;
        }

        // 帳票情報の取得
        Vector vec = new Vector();
        vec.addElement("Encoding=" + getEncoding());
        vec.addElement("VrSetComputerName=" + computerName);
        vec.addElement("VrSetUserName=" + userName);
        vec.addElement("VrSetDocName2=" + docName);
        if (this.fDocInfo.outputPrinter != null) {
            vec.addElement("VrSetOutputPrinter=" + this.fDocInfo.outputPrinter);
        }
        if (this.fDocInfo.outputVPrinter != null) {
            vec.addElement("VrSetOutputVPrinter=" + this.fDocInfo.outputVPrinter);
        }
        if (this.fDocInfo.outputVPrinter2 != null) {
            vec.addElement("VrSetOutputVPrinter2=" + this.fDocInfo.outputVPrinter2);
        }
        if (this.fDocInfo.userColumns != null) {
            Enumeration en = this.fDocInfo.userColumns.elements();
            while (en.hasMoreElements()) {
                vec.addElement("VrSetUserColumn=" + (String)en.nextElement());
            }
        }
        if (this.fDocInfo.printPriority != null) {
            vec.addElement("VrSetPrintPriority=" + this.fDocInfo.printPriority);
        }
        // Locale and the DATR value share one entry. For example, locale ja_JP and DATR "a=1" give
        // "VrSetDocAttribute=Locale=ja_JP,a=1"; with neither set, no entry is added.
        StringBuffer sb = new StringBuffer();
        Locale locale = getLocale();
        if (locale != null) {
            sb.append("Locale=" + locale.toString());
        }
        if (this.fDocInfo.docAttribute != null) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(this.fDocInfo.docAttribute);
        }
        if (sb.length() > 0) {
            vec.addElement("VrSetDocAttribute=" + sb.toString());
        }
        String[] docInfo = new String[vec.size()];
        vec.copyInto(docInfo);

        return docInfo;
    }

    /**
     * The four parts are built first, and any exception returns -150 before writing. After that
     * the page number and the four objects are written in a fixed order, and the server's reply is
     * checked.
     */
    private int sendPageInfo()
    {
        int ret = 0;

        // ページ情報クラスの取得
        String comout = null;
        try {
            comout = getComoutData();
        } catch (Exception e) {
            warningPrint(e);
            return -150;
        }
        FormInfoObject formInfo = null;
        try {
            formInfo = getFormInfoObject();
        } catch (Exception e) {
            warningPrint(e);
            return -150;
        }
        BitmapInfoObject[] bitmapInfos = null;
        try {
            bitmapInfos = getBitmapInfoObjects();
        } catch (Exception e) {
            warningPrint(e);
            return -150;
        }
        BitmapInfoObject[] bitmapFieldInfos = null;
        try {
            bitmapFieldInfos = getBitmapFieldInfoObjects();
        } catch (Exception e) {
            warningPrint(e);
            return -150;
        }

        // ページ情報クラスの送信
        try {
            this.fServerOut.writeInt(this.fPageCnt);
            this.fServerOut.writeObject(comout);
            this.fServerOut.writeObject(formInfo);
            this.fServerOut.writeObject(bitmapInfos);
            this.fServerOut.writeObject(bitmapFieldInfos);
            this.fServerOut.flush();
        } catch (IOException e) {
            ret = -153;
            warningPrint(e);
        }

        // ステータスの確認
        if (ret == 0) {
            try {
                int status = this.fServerIn.readInt();
                if (status < 0) {
                    ret = -155;
                    warningPrint("RD server error (code = " + status + ")" + " (send page " + this.fPageCnt + " info)");
                }
            } catch (IOException e) {
                ret = -153;
                warningPrint(e);
            }
        }

        return ret;
    }

    /**
     * A fixed header of form settings comes first, then document values, the SPF2 and page-spool
     * commands, and finally the buffered comouts. Each entry except the last is followed by the
     * separator. getBitmapFieldInfoObjects relies on this layout to turn buffer positions into
     * positions in the whole string.
     */
    private String getComoutData() throws Exception
    {
        StringBuffer sb = new StringBuffer();
        // Example: form ID 2 with link ID 1 and file a.frm gives "/{FMID 2 1 a.frm}/" for form
        // mode 7, and "/{FMID 2 0 a.frm}/" for any other mode.
        sb.append("/{FMID " + this.fFormID + " " + (((this.fForm.getFormMode() != 7) ? 0 : this.fLinkFormID)) + " " + this.fForm.getFormFileName() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{SIZE " + this.fForm.getMainForm().getSize() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{MINI " + this.fForm.getMainForm().getMini() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{COPY " + this.fForm.getOriginalCopyCount() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{SLSP " + this.fForm.getMainForm().getCpy() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{ADJ3 " + this.fForm.getMainForm().getAdjustX() + " " + this.fForm.getMainForm().getAdjustY() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{TRAY " + this.fForm.getMainForm().getTray() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{DUPL " + this.fForm.getMainForm().getDuplexMode() + " " + this.fForm.getMainForm().getDuplexMargin() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{OBIN " + this.fForm.getMainForm().getOutputBin() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{STAP " + this.fForm.getMainForm().getStaple() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{SORT " + this.fForm.getMainForm().getSort() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        sb.append("/{PNCH " + this.fForm.getMainForm().getPunch() + "}/");
        sb.append(SpoolConstants.COMOUT_SEPARATOR);
        // REDU is included only when the form reports a value other than -1.
        int reduceSize = this.fForm.getReduceSizeForAPI();
        if (reduceSize != -1) {
            sb.append("/{REDU " + reduceSize + "}/");
            sb.append(SpoolConstants.COMOUT_SEPARATOR);
        }
        // Only values set by comouts are repeated here, not the defaults that getDocInfo fills in.
        if (this.fDocInfo.docName != null) {
            sb.append("/{SDN2 " + this.fDocInfo.docName + "}/");
            sb.append(SpoolConstants.COMOUT_SEPARATOR);
        }
        if (this.fDocInfo.userName != null) {
            sb.append("/{USRN " + this.fDocInfo.userName + "}/");
            sb.append(SpoolConstants.COMOUT_SEPARATOR);
        }
        if (this.fDocInfo.computerName != null) {
            sb.append("/{CMPN " + this.fDocInfo.computerName + "}/");
            sb.append(SpoolConstants.COMOUT_SEPARATOR);
        }
        if (this.fDocInfo.PJLCommands != null) {
            int cnt = this.fDocInfo.PJLCommands.size();
            for (int i = 0; i < cnt; ++i) {
                sb.append("/{SPJL " + (String)this.fDocInfo.PJLCommands.elementAt(i) + "}/");
                sb.append(SpoolConstants.COMOUT_SEPARATOR);
            }
        }
        if (this.fPageSpoolFileNameComout != null) {
            sb.append(this.fPageSpoolFileNameComout);
            sb.append(SpoolConstants.COMOUT_SEPARATOR);
        }
        if (this.fPageSpoolComouts != null) {
            for (Iterator it = this.fPageSpoolComouts.values().iterator(); it.hasNext(); ) {
                String pageSpoolComout = (String)it.next();
                sb.append(pageSpoolComout);
                sb.append(SpoolConstants.COMOUT_SEPARATOR);
            }
        }
        // The separator goes only between buffer entries, so the string ends with the last comout,
        // normally the EOFD marker.
        int cnt = this.fComoutBuffer.size();
        for (int i = 0; i < cnt; ++i) {
            sb.append((String)this.fComoutBuffer.elementAt(i));
            if (i + 1 < cnt) {
                sb.append(SpoolConstants.COMOUT_SEPARATOR);
            }
        }

        return sb.toString();
    }

    /**
     * The form is located with getSearchPath, and only its base name is sent. The file bytes and
     * the details list are sent the first time a path appears in a job. Later pages with the same
     * path send null for both. Example: page 1 using a.frm carries the data, and page 2 using
     * a.frm carries none.
     */
    private FormInfoObject getFormInfoObject() throws Exception
    {
        // フォーム情報クラスの作成
        FormInfoObject formInfo = new FormInfoObject();

        // フォームファイルのパスの取得
        String formName = getSearchPath(this.fForm.getFormFileName());
        formInfo.setFormName(new File(formName).getName());
        formInfo.setFormMode(this.fForm.getFormMode());

        // フォームデータのキャッシュチェック
        boolean useCache = false;
        int cnt = this.fSendForms.size();
        for (int i = 0; i < cnt; ++i) {
            if (((String)this.fSendForms.elementAt(i)).equals(formName)) {
                useCache = true;
                break;
            }
        }

        // フォームデータの設定
        if ((!useCache) || (this.fDocInfo.spoolCategory == 3)) {
            FileLocator fl = new FileLocator(formName);
            // A missing or unreadable form file throws here, and sendPageInfo turns that into
            // -150.
            byte[] formData = readFile(fl);
            formInfo.setFormData(formData);

            Vector vec = new Vector();
            vec.addElement("Size=" + this.fForm.getMainForm().getSize());
            vec.addElement("Dir=" + this.fForm.getMainForm().getDir());
            vec.addElement("Mini=" + this.fForm.getMainForm().getMini());
            vec.addElement("PagingMode=" + this.fForm.getMainForm().getPagingMode());
            vec.addElement("Color=" + ((this.fForm.isColor()) ? 1 : 0));
            vec.addElement("Tray=" + this.fForm.getMainForm().getTray());
            vec.addElement("DuplexMode=" + this.fForm.getMainForm().getDuplexMode());
            vec.addElement("DuplexMargin=" + this.fForm.getMainForm().getDuplexMargin());
            vec.addElement("OutputBin=" + this.fForm.getMainForm().getOutputBin());
            vec.addElement("Staple=" + this.fForm.getMainForm().getStaple());
            vec.addElement("Sort=" + this.fForm.getMainForm().getSort());
            vec.addElement("Punch=" + this.fForm.getMainForm().getPunch());
            vec.addElement("AdjustX=" + this.fForm.getMainForm().getAdjustX());
            vec.addElement("AdjustY=" + this.fForm.getMainForm().getAdjustY());
            vec.addElement("CopyCnt=" + this.fForm.getOriginalCopyCount());
            vec.addElement("PrintCnt=" + this.fForm.getMainForm().getPrintCnt());
            vec.addElement("FreeHeight=" + this.fForm.getMainForm().getFreeHeight());
            vec.addElement("FreeWidth=" + this.fForm.getMainForm().getFreeWidth());
            vec.addElement("RenLength=" + this.fForm.getMainForm().getRenLength());
            vec.addElement("RenWidth=" + this.fForm.getMainForm().getRenWidth());
            vec.addElement("Title=" + this.fForm.getMainForm().getFormTitle());
            vec.addElement("TitleKana=" + this.fForm.getMainForm().getFormTitleKana());
            vec.addElement("LinkForm=" + this.fForm.getMainForm().getLinkForm());
            vec.addElement("PaperCode=" + this.fForm.getMainForm().getPaperCode());
            vec.addElement("Cpy=" + this.fForm.getMainForm().getCpy());

            String[] details = new String[vec.size()];
            vec.copyInto(details);
            formInfo.setFormDetails(details);

            if (this.fDocInfo.spoolCategory != 3) {
                this.fSendForms.addElement(formName);
            }
        } else {
            formInfo.setFormData(null);
            formInfo.setFormDetails(null);
        }

        return formInfo;
    }

    /**
     * Image names are gathered from bitmaps, bitmap fields, form boxes, boxes, form texts, texts,
     * text fields and graphic components, in that order. Each item uses the file name of its saved
     * original properties when there are any.
     */
    private BitmapInfoObject[] getBitmapInfoObjects() throws Exception
    {
        // ビットマップ情報クラスの作成
        Vector bmpNames = new Vector();
        AbstractBasicProperties org;
        // 標準ビットマップコマンドから配置されたファイルの情報を収集
        int cnt = this.fForm.getBitmapCount();
        for (int i = 0; i < cnt; ++i) {
            BmpDataAccess bmp = this.fForm.getBmpData(i);
            // 下書き画像は除外する
            if (bmp.isDraftImage()) {
                continue;
            }
            // When an item has saved original properties, their file name wins over the current
            // one.
            org = getSaveBasicProperties((BmpData)bmp);
            if (org == null) {
                bmpNames.addElement(this.fForm.getBmpData(i).getName());
            } else {
                bmpNames.addElement(((BasicPropBitmap)org).strFileName);
            }
        }

        // ビットマップフィールドから配置されたファイルの情報を収集
        cnt = this.fForm.getBitmapFieldCount();
        for (int i = 0; i < cnt; ++i) {
            String name = null;
            org = getSaveBasicProperties(this.fForm.getBitmapField(i));
            if (org == null) {
                name = this.fForm.getBitmapField(i).getDesignedFileName();
            } else {
                name = ((BasicPropBitmap)org).strFileName;
            }
            if (name != null && name.length() > 0) {
                // Bitmap-field images are kept only if the file exists at the resolved path; a
                // missing file is logged and left out, and the page is not failed.
                if (new File(getSearchPath(name.replace('\\', '/'))).exists()) { //区切り文字を '/' に変更
                    bmpNames.addElement(name);
                } else {
                    warningPrint(new FileNotFoundException(name));
                }
            }
        }

        // フォームボックス
        cnt = this.fForm.getFormBoxCount();
        for (int i = 0; i < cnt; ++i) {
            org = getSaveBasicProperties((FormBox)this.fForm.getFormBox(i));
            if (org == null) {
                bmpNames.addElement(this.fForm.getFormBox(i).getTileImageFilePath());
            } else {
                bmpNames.addElement(((BasicPropBox)org).tileImageFilePath);
            }
        }

        // 標準ボックスのタイル画像
        cnt = this.fForm.getBoxCount();
        for (int i = 0; i < cnt; ++i) {
            org = getSaveBasicProperties((BoxData)this.fForm.getBoxData(i));
            if (org == null) {
                bmpNames.addElement(this.fForm.getBoxData(i).getTileImageFilePath());
            } else {
                bmpNames.addElement(((BasicPropBox)org).tileImageFilePath);
            }
        }

        // フォームテキストのマスク画像
        cnt = this.fForm.getFormTextCount();
        for (int i = 0; i < cnt; ++i) {
            org = getSaveBasicProperties((FormText)this.fForm.getFormText(i));
            if (org == null) {
                bmpNames.addElement(this.fForm.getFormText(i).getMaskImage());
            } else {
                bmpNames.addElement(((BasicPropText)org).strImage);
            }
        }

        // 標準テキストのマスク画像
        cnt = this.fForm.getTextCount();
        for (int i = 0; i < cnt; ++i) {
            org = getSaveBasicProperties((TextData)this.fForm.getTextData(i));
            if (org == null) {
                bmpNames.addElement(this.fForm.getTextData(i).getMaskImage());
            } else {
                bmpNames.addElement(((BasicPropText)org).strImage);
            }
        }

        // テキストフィールドのマスク画像
        cnt = this.fForm.getTextFieldCount();
        for (int i = 0; i < cnt; ++i) {
            org = getSaveBasicProperties(((TextField)this.fForm.getTextField(i)).field);
            if (org == null) {
                TextFieldAccess tf = this.fForm.getTextField(i);
                int rpcnt = tf.getRpCnt();
                // 繰り返し数が 0 の場合も 1 件として扱う
                if (rpcnt == 0) rpcnt++;
                for (int j = 0; j < rpcnt; ++j) {
                    bmpNames.addElement(tf.getMaskImage(j));
                }
            } else {
                // With saved properties, each repeated field contributes its own original's mask
                // image, or the field's own when it has no original. Without a repeat array, the
                // single field's image is used.
                AbstractBasicProperties[] rpfield = (AbstractBasicProperties[])org.repeat;
                if (rpfield != null && rpfield.length > 0) {
                    for (int j = 0; j < rpfield.length; ++j) {
                        bmpNames.addElement(((BasicPropField)((rpfield[j].org == null) ? rpfield[j] : rpfield[j].org)).strImage);
                    }
                } else {
                    bmpNames.addElement(((BasicPropField)org).strImage);
                }
            }
        }

        // 画像取り込み等の GraphicComponent から配置されたファイルの情報を収集
        cnt = this.fForm.getGraphicComponentCount();
        if (cnt > 0) {
            Vector vec = new Vector();
            for (int i = 0; i < cnt; ++i) {
                org = ((AbstractBasicProperties)this.fForm.getGraphicComponent(i)).org;
                if (org == null) {
                    org = (AbstractBasicProperties)this.fForm.getGraphicComponent(i);
                }
                // Components marked frmComvertible are skipped; the others, and their
                // sub-properties, are searched for image fields.
                if (!org.frmComvertible) {
                    vec.addElement(org);
                }
            }
            getGraphicComponentImages(vec, bmpNames); //再帰
        }

        // バイナリデータの読み込み (同じファイル名のデータは一度だけ)
        Vector vec = new Vector();
        cnt = bmpNames.size();
        // The index is the position in bmpNames, which counts null and empty names that are
        // skipped here, so indices can have gaps.
        for (int i = 0; i < cnt; ++i) {
            String bmpName = (String)bmpNames.elementAt(i);
            if ((bmpName != null) && (bmpName.length() > 0)) {
                String bmpFileName = bmpName;
                String searchPath = getSearchPath(bmpName.replace('\\', '/')); //区切り文字を '/' に変更

                BitmapInfoObject bmpInfo = new BitmapInfoObject();
                // Sent-image matching uses the chosen name. Example: two boxes tiled with t.png
                // give index 0 with data and index 1 without data, because the first read records
                // the name.
                if (this.fSendBitmapFilePath){
                    bmpInfo.setBitmapName(bmpFileName);
                } else {
                    bmpInfo.setBitmapName(new File(searchPath).getName());
                }
                bmpInfo.setIndex(i);

                boolean useCache = false;
                int cnt2 = this.fSendBitmaps.size();
                for (int j = 0; j < cnt2; ++j) {
                    if (((String)this.fSendBitmaps.elementAt(j)).equals(bmpInfo.getBitmapName())) {
                        useCache = true;
                        break;
                    }
                }

                if ((!useCache) || (this.fDocInfo.spoolCategory == 3)) {
                    try {
                        FileLocator bmpfile = new FileLocator(searchPath);
                        byte[] bmpData = readFile(bmpfile);
                        bmpInfo.setBitmapData(bmpData);

                        if (this.fDocInfo.spoolCategory != 3) {
                            this.fSendBitmaps.addElement(bmpInfo.getBitmapName());
                        }
                    } catch (IOException e) {
                        // When the error is ignored, the info is still added without bytes, so the
                        // server still learns the name and index.
                        if (this.fIgnoreBitmapError) {
                            warningPrint(e);
                        } else {
                            throw e;
                        }
                    }
                }

                vec.addElement(bmpInfo);
            }
        }

        // ビットマップ情報クラスを配列で返す
        BitmapInfoObject[] bitmapInfos = new BitmapInfoObject[vec.size()];
        vec.copyInto(bitmapInfos);

        return bitmapInfos;
    }

    /**
     * Prefers the original's own original when there is one. It returns null when the item or its
     * original is null, and callers then use the item's current values.
     */
    private AbstractBasicProperties getSaveBasicProperties(ItemData item)
    {
        AbstractBasicProperties org = null;
        if ((item != null) && (item.original != null)) {
            if (item.original.org == null) {
                org = item.original;
            } else {
                org = item.original.org;
            }
        }
        return org;
    }

    /**
     * Reads the image file names through public fields found with reflection. Bitmaps use
     * strFileName unless they are draft images. Other types use tileImageFilePath and strImage
     * when declared. A field a class lacks is skipped. Null values are added too and skipped later
     * by the length check. Sub-properties are searched depending on depth.
     */
    private static void getGraphicComponentImages(Vector components, Vector imgFileNames) throws Exception
    {
        int cnt = components.size();
        for (int i = 0; i < cnt; ++i) {
            AbstractBasicProperties org = (AbstractBasicProperties)components.elementAt(i);
            Class c = org.getClass();

            // 画像ファイルの取得
            if (org instanceof BasicPropBitmap) { //下書き画像は除外する
                if (((BasicPropBitmap)org).forDraftImage) {
                    continue;
                }
                String fieldNames = "strFileName";
                Field f = null;
                try { f = c.getField(fieldNames); } catch (NoSuchFieldException e) { ; }
                if (f != null) {
                    String imgFileName = (String)f.get(org);
                    imgFileNames.addElement(imgFileName);
                }
            } else {
                String[] fieldNames = new String[] { "tileImageFilePath", "strImage" };
                for (int j = 0; j < fieldNames.length; ++j) {
                    Field f = null;
                    try { f = c.getField(fieldNames[j]); } catch (NoSuchFieldException e) { ; }
                    if (f != null) {
                        String imgFileName = (String)f.get(org);
                        imgFileNames.addElement(imgFileName);
                    }
                }
            }

            // サブプロパティがある場合は再帰
            if (org.subProperties != null) {
                getGraphicComponentImages(org.subProperties, imgFileNames);
            }
        }
    }

    private BitmapInfoObject[] getBitmapFieldInfoObjects() throws Exception
    {
        // バイナリデータ名およびその位置の取得
        Vector vec = new Vector();
        // The offset is the number of header entries that getComoutData puts before the buffer.
        // Example: 19 tokens in total with 4 buffered comouts gives offset 15, so buffer entry 2
        // is at index 17 of the page string.
        int offset = new SimpleTokenizer(getComoutData(), SpoolConstants.COMOUT_SEPARATOR).countTokens() - this.fComoutBuffer.size();
        if (offset < 0) {
            offset = 0;
        }

        int cnt = this.fComoutBuffer.size();
        for (int i = 0; i < cnt; ++i) {
            String comout = (String)this.fComoutBuffer.elementAt(i);
            if (comout.startsWith("/{")) {
                String[] tokens = parseComout(comout);
                // For an FDID naming a bitmap field, the next data line, skipping any RPID
                // commands, is the image file name. Any other command ends the search without a
                // result. The index is that data line's position.
                if (tokens[0].equalsIgnoreCase("FDID")) {
                    int cnt2 = this.fForm.getBitmapFieldCount();
                    for (int j = 0; j < cnt2; ++j) {
                        if (this.fForm.getBitmapField(j).getFieldName().equalsIgnoreCase(tokens[1])) {
                            String bmpFileName = null;
                            int k;
                            for (k = i + 1; k < cnt; ++k) {
                                comout = (String)this.fComoutBuffer.elementAt(k);
                                if (comout.startsWith("/{")) {
                                    if (parseComout(comout)[0].equalsIgnoreCase("RPID")) {
                                        continue;
                                    }
                                    break;
                                }
                                bmpFileName = comout;
                                break;
                            }
                            if (bmpFileName != null) {
                                BitmapInfoObject bmpInfo = new BitmapInfoObject();
                                bmpInfo.setBitmapName(bmpFileName);
                                bmpInfo.setIndex(k + offset);
                                vec.addElement(bmpInfo);
                                break;
                            }
                        }
                    }

                } else if (tokens[0].equalsIgnoreCase("XATF")) {
                    BitmapInfoObject bmpInfo = new BitmapInfoObject();
                    bmpInfo.setBitmapName(comout);
                    bmpInfo.setIndex(i + offset);
                    vec.addElement(bmpInfo);
                }
            }
        }

        // バイナリデータの読み込み (送信済みのファイルは一度だけ)
        BitmapInfoObject[] bitmapInfos = new BitmapInfoObject[vec.size()];
        vec.copyInto(bitmapInfos);
        for (int i = 0; i < bitmapInfos.length; ++i) {
            BitmapInfoObject bmpInfo = bitmapInfos[i];
            String bmpName = bmpInfo.getBitmapName();
            if ((bmpName != null) && (bmpName.length() > 0)) {
                String searchPath = null;
                // XATF entries keep the comout as their name, so their cache key is the comout
                // text. Other entries are renamed to the resolved path or its base name, depending
                // on fSendBitmapFilePath.
                if (bmpInfo.getBitmapName().startsWith("/{XATF ")) {
                    String[] tokens = VfrPrinter.parseComout2(bmpName);
                    searchPath = getSearchPath(tokens[1]);
                } else {
                    searchPath = getSearchPath(bmpName);
                    if (this.fSendBitmapFilePath) {
                        bmpInfo.setBitmapName(searchPath);
                    } else {
                        bmpInfo.setBitmapName(new File(searchPath).getName());
                    }
                }

                boolean useCache = false;
                int cnt2 = this.fSendFieldBitmaps.size();
                for (int j = 0; j < cnt2; ++j) {
                    if (((String)this.fSendFieldBitmaps.elementAt(j)).equals(bmpInfo.getBitmapName())) {
                        useCache = true;
                        break;
                    }
                }

                if ((!useCache) || (this.fDocInfo.spoolCategory == 3)) {
                    try {
                        FileLocator bmpfile = new FileLocator(searchPath);
                        byte[] bmpData = readFile(bmpfile);
                        bmpInfo.setBitmapData(bmpData);

                        if (this.fDocInfo.spoolCategory != 3) {
                            this.fSendFieldBitmaps.addElement(bmpInfo.getBitmapName());
                        }
                    } catch (IOException e) {
                        if (this.fIgnoreBitmapError) {
                            warningPrint(e);
                        } else {
                            throw e;
                        }
                    }
                }
            }
        }

        return bitmapInfos;
    }

    /**
     * Splits at the first space into the command and its arguments, dropping the leading /{ and
     * any trailing }/. For example, "/{SSVN h:1}/" gives ["SSVN", "h:1"], and "/{EOFD}/" gives
     * ["EOFD", ""]. Callers pass only strings starting with /{.
     */
    private static String[] parseComout(String comout)
    {
        String[] tokens = new String[2];
        int n = comout.indexOf(' ');
        if (n != -1) {
            tokens[0] = comout.substring(2, n);
            tokens[1] = comout.substring(n + 1, comout.endsWith("}/") ? comout.length() - 2 : comout.length());
        } else {
            tokens[0] = comout.substring(2, comout.endsWith("}/") ? comout.length() - 2 : comout.length());
            tokens[1] = "";
        }

        return tokens;
    }

    /**
     * Reads the whole file into memory in 16 KB chunks until read returns -1. The input stream is
     * closed even on failure, and the IOException propagates to the caller.
     */
    private static byte[] readFile(FileLocator dat) throws IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            InputStream is = dat.getInputStream();
            try {
                byte[] buf = new byte[16384];
                int len;
                while ((len = is.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
            } finally {
                is.close();
            }
        } finally {
            bos.close();
        }
        return bos.toByteArray();
    }

    /**
     * Holds the document-level values set by comouts. getDocInfo reads them at the handshake, and
     * getComoutData repeats some of them on every page. initialize, called by the constructor and
     * endJob, restores nulls and category 0.
     */
    private class DocInfo
    {
        public String encoding;
        public String computerName;
        public String userName;
        public String docName;
        /**
         * 0 unless SOTP or SOVP set 3. It is the first value sent to the server, and with 3 the
         * sent-form and sent-image lists are bypassed.
         */
        public int spoolCategory;
        public String outputPrinter;
        public String outputVPrinter;
        public String outputVPrinter2;
        public Hashtable userColumns;
        public String printPriority;
        public String docAttribute;
        public Vector PJLCommands;

        public DocInfo()
        {
            initialize();
        }

        public void initialize()
        {
            this.computerName = null;
            this.userName = null;
            this.docName = null;
            this.spoolCategory = 0;
            this.outputPrinter = null;
            this.outputVPrinter = null;
            this.outputVPrinter2 = null;
            this.userColumns = null;
            this.printPriority = null;
            this.docAttribute = null;
            this.PJLCommands = null;
        }
    }

    /**
     * Unlike StringTokenizer, it keeps empty tokens between adjacent delimiter characters, so
     * token positions match entry positions. Each character of delim is a delimiter. For example,
     * "a,,b" gives ["a", "", "b"]. "a,b," gives ["a", "b"], because an empty last token is
     * dropped, and "" gives no tokens.
     */
    private class SimpleTokenizer
        implements Enumeration
    {
        private String[] tokens;
        private int curPos;

        public SimpleTokenizer(String str, String delim, boolean returnDelims)
        {
            Vector vec = new Vector();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < str.length(); ++i) {
                char ch = str.charAt(i);
                if (delim.indexOf(ch) >= 0) {
                    vec.addElement(sb.toString());
                    // With returnDelims, each delimiter also becomes a one-character token, so
                    // "a,b" gives ["a", ",", "b"].
                    if (returnDelims) {
                        vec.addElement(new String(new char[] { ch }));
                    }
                    sb.setLength(0);
                } else {
                    sb.append(ch);
                }
            }
            if (sb.length() > 0) {
                vec.addElement(sb.toString());
            }
            this.tokens = new String[vec.size()];
            vec.copyInto(this.tokens);
            this.curPos = 0;
        }

        public SimpleTokenizer(String str, String delim)
        {
            this(str, delim, false);
        }

        public SimpleTokenizer(String str)
        {
            this(str, " \t\n\r\f", false);
        }

        public boolean hasMoreElements()
        {
            return hasMoreTokens();
        }

        public Object nextElement() {
            return nextToken();
        }

        public boolean hasMoreTokens() {
            return this.curPos < this.tokens.length;
        }

        public String nextToken() {
            if (this.curPos >= this.tokens.length) {
                throw new NoSuchElementException();
            }
            return this.tokens[(this.curPos++)];
        }

        /**
         * Returns the total number of tokens regardless of how many were already read, unlike
         * StringTokenizer, which counts only those remaining.
         */
        public int countTokens() {
            return this.tokens.length;
        }
    }
}
