/*
 * Sends one file to a print server's line printer daemon over TCP port 515. The command phase
 * opens the queue, sends a control file describing the job and announces the data file's length;
 * the data phase then streams the file and a closing zero byte. After each step a one-byte reply
 * is read, and zero means acknowledged. print drives the whole job: it reloads Lpr.properties for
 * black-hole, compression and special-log settings, may write a compressed copy, then either drops
 * the job or connects and repeats the command phase up to maxNackRetry times. Timeouts come from
 * spooler defaults or a QueueProperties object, and main is a command-line entry taking an
 * address:queue and a file.
 */
package jp.co.cybelio.PrintSpooler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.Deflater;

import jp.co.cybelio.io.DeflaterOutputStream0;
import jp.co.cybelio.util.GetOpt.GetOpt;
import jp.co.cybelio.util.HexDump.HexDump;
import jp.co.cybelio.util.Log.DebugLog;

/**
 * Lprクラス
 */
public class Lpr implements CheckCancel {
    /**
     * cvsid
     */
    public static final String cvsid = "$Revision: 5.4 $";
    /**
     * Ackを待ってて切られたときにちょっと待ってからリトライするまでの秒数
     */
    private static final int RETRY_INTERVAL_SEC = 3;
    /**
     * ACK/NACK不定でのretry上限
     */
    private static final int MAX_RETRY_COUNT = 100;
    /**
     * SocketLib読み出しのTimeOut(秒)を意味する定数
     */
    private static final int TCP_TIMEOUT_SEC = 300;
    /**
     * 制御信号送出待ちの時のTimeOut(秒)を意味する定数
     */
    private static final int CMD_TIMEOUT_SEC = 300;
    /**
     * 印刷データをデバッグ出力するか否かを示すフラグ
     */
    private static final boolean ALL_DATA_DEBUG_OUT = false;
    /**
     * メッセージリソース
     */
    private static ResourceBundle messageResource;
    /**
     * 標準出力に出力するかどうかを示すフラグ
     */
    private static boolean logToStdout = false;
    /**
     * エラー出力に出力するかどうかを示すフラグ
     */
    private static boolean logToStderr = false;
    /**
     * ファイルに出力するかどうかを示すフラグ
     */
    private static boolean logToFile = false;
    /**
     * ログファイル名
     */
    private static String logFileName = "./debug.log";
    /**
     * SYSLOGに記録するかのフラグ
     */
    private static boolean logToSyslog = false;
    /**
     * SYSLOGサーバのホスト名／IPアドレス文字列 
     */
    private static String syslogServer = null;
    /**
     * SYSLOGサーバのポート
     */
    private static short syslogPort = 514;
    /**
     * SYSLOGのfacility
     */
    private static int syslogFacility = 136;
    /**
     * ログレベル
     */
    private static int logLevel = 6;
    /**
     * ログのヘッダ
     */
    private static String gLogHeader = "Lpr";
    /**
     * コマンドラインオプションに不正があるか調べるのに使う
     */
    private static String[] notoptargs;
    /**
     * コマンドラインオプション　リスト
     */
    static final String[][] optList = {
        {"h", "help", ""},
        {"v", "version", ""},
        {"o", "logtostdout", ""},
        {"e", "logtostderr", ""},
        {"l", "logfile", ":"},
        {"s", "usesyslog", ""},
        {"S", "syslogserver", ":"},
        {"P", "syslogport", ":"},
        {"F", "syslogfacility", ":"},
        {"L", "loglevel", ":"},
        {"H", "logheader", ":"},
        {"n", "nologfile", ""},
    };
    /**
     * ファイルNoカウンタ
     */
    private static int fileNo = 0;
    /**
     * 実行しているマシンのホスト名
     */
    String hostname = null;
    /**
     * プリンタのIP addrとQueue名を":"で繋げた文字列
     */
    private String printer;
    /**
     * プリンタのIP addrの文字列
     */
    private String address;
    /**
     * queue名の文字列
     */
    private String queue;
    /**
     * デバッグ支援のためのモード
     * super debug mode
     */
    private boolean debugMode;
    /**
     * ログ識別用文字列
     */
    private String docInfo;
    /**
     * 1回の接続に許されるタイムアウト秒数
     */
    private int oneConnectionTimeoutSec;
    /**
     * 接続完了までに許されるタイムアウト秒数
     */
    private int connectionTimeoutSec;
    /**
     * 接続のリトライ間隔(秒)
     */
    private int connectionRetryIntervalSec;
    /**
     * ACK/NACK不定でのretry上限
     */
    private int maxNackRetry;
    /**
     * ACK/NACK不定でのretry間隔
     */
    private int nackRetryIntervalSec;
    /**
     * コマンドフェイズ中のTCPコネクションタイムアウト秒数
     */
    private int tcpTimeoutSecForCommandPhase;
    /**
     * データフェイズ中のデータ送信のタイムアウト秒数
     */
    private int sendTimeoutSecForDataPhase;
    /**
     * データフェイズ終了後の最後の1バイトの消費待ちのタイムアウト秒数
     */
    private int receiveTimeoutSecForDataEnd;
    /**
     * 印刷バッファサイズ(KB)
     */
    private int printBuffSizeKB;
    /**
     * userName
     */
    String username = "SVF";
    /**
     * 現在使用中の通番(追加Patch)
     */
    String serialNo = null;
    /**
     * 送信帯域制限設定
     */
    private BandWidthConfig bandWidthConfig;
    /**
     * ローカルポート使用範囲を指定するか否かのフラグ
     */
    private boolean usePortRange;
    /**
     * ローカルポート使用最小値
     */
    private int minPortRange;
    /**
     * ローカルポート使用最大値
     */
    private int maxPortRange;
    /**
     * ブラックホール運用設定フラグ
     */
    private boolean blackHole;
    /**
     * 印刷ファイルをZIP圧縮するフラグ
     */
    private boolean useZip;
    /**
     * 特別なログファイル名
     */
    private String specialLogFile;
    /**
     * 割り込み要求があるか否かのフラグ
     */
    private boolean interruptRequest;
    /**
     * Queue Thread
     */
    private QueueThread parentThread = null;


    /**
     * デフォルトコンストラクタ
     */
    public Lpr() {
        /*
         * 割り込み要求フラグ初期化
         */
        interruptRequest = false;
        /*
         * 各種パラメータやフラグ系のデフォルト値を設定
         */
        printer = null;
        // Every optional feature starts off here; loadLprProperties can later switch black hole
        // and compression on, and setPortRange or the QueueProperties constructor can enable a
        // local port range.
        address = null;
        queue = null;
        bandWidthConfig = null;
        usePortRange = false;
        minPortRange = 0;
        maxPortRange = 0;
        blackHole = false;
        useZip = false;
        specialLogFile = null;
        debugMode = false;
        /*
         * ホスト名を取得
         */
        try {
            // The host name is written into the control file's H line and into the cfA/dfA job
            // file names, so it must be set before cmdPhase runs; UnknownHostException is an
            // IOException and falls back to "Unknown".
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            hostname = "Unknown";
        }

    }

    /**
     * コンストラクタ
     *
     * @param address プリンタのIPアドレス文字列
     * @param queue queue名の文字列
     */
    public Lpr(String address, String queue) {
        // Chaining to the default constructor first sets the flags and host name, which the
        // assignments below then build on.
        this();

        printer = address + ":" + queue;
        this.address = address;
        this.queue = queue;
        // Without a queue the spooler's defaults apply.
        oneConnectionTimeoutSec      = QueueProperties.ONE_CONNECTION_TIMEOUT_SEC;
        connectionTimeoutSec         = QueueProperties.CONNECTION_TIMEOUT_SEC;
        connectionRetryIntervalSec   = QueueProperties.RETRY_INTERVAL_SEC;
        maxNackRetry                 = QueueProperties.MAX_NACK_RETRY;
        nackRetryIntervalSec         = QueueProperties.NACK_RETRY_INTERVAL_SEC;
        tcpTimeoutSecForCommandPhase = QueueProperties.TCP_TIMEOUT_SEC_FOR_COMMAND_PHASE;
        sendTimeoutSecForDataPhase   = QueueProperties.SEND_TIMEOUT_SEC_FOR_DATA_PHASE;
        receiveTimeoutSecForDataEnd  = QueueProperties.RECEIVE_TIMEOUT_SEC_FOR_DATA_END;
        // printBuffSizeKB sizes the direct buffer in dataPhase as printBuffSizeKB*1024 bytes, e.g.
        // 64 gives 65536 bytes per read.
        printBuffSizeKB              = QueueProperties.PRINT_BUFF_SIZE_KB;
        // Level 7 messages appear only when the DebugLog level admits them; nothing here affects
        // the job.
        DebugLog.getInstance().println("Lpr : constructor(address,queue) : address=[" + address + "] queue=[" + queue + "]", 7);
    }

    /**
     * コンストラクタ
     *
     * @param  parentThread QueueThread(親)
     * @param  qp QueueProperties
     */
    public Lpr(QueueThread parentThread, QueueProperties qp) {
        this();

        // A non-null parent makes print report connection state through setLprConnStatus; the
        // address:queue constructor leaves it null, so no status is reported there.
        this.parentThread            = parentThread;
        address                      = qp.getAddress();
        queue                        = qp.getPrn();
        // Here printer holds the upper-cased queue definition name rather than address:queue, and
        // is used as the log prefix below.
        printer                      = qp.getName().toUpperCase();
        oneConnectionTimeoutSec      = qp.getOneConnectionTimeoutSec();
        connectionTimeoutSec         = qp.getConnectionTimeoutSec();
        connectionRetryIntervalSec   = qp.getRetryIntervalSec();
        maxNackRetry                 = qp.getMaxNackRetry();
        nackRetryIntervalSec         = qp.getNackRetryIntervalSec();
        tcpTimeoutSecForCommandPhase = qp.getTcpCommandTimeoutSec();
        sendTimeoutSecForDataPhase   = qp.getTcpSendTimeoutSec();
        receiveTimeoutSecForDataEnd  = qp.getTcpLastReceiveTimeoutSec();
        printBuffSizeKB              = qp.getPrintBuffSizeKB();
        bandWidthConfig              = qp.getBandWidthConfig();
        // The port range from the queue settings replaces the false default from the default
        // constructor; print passes minPortRange and maxPortRange to SocketLib.connect only when
        // this is true.
        usePortRange                 = qp.isUseLprPortRange();
        minPortRange                 = qp.getLprPortMin();
        maxPortRange                 = qp.getLprPortMax();

        String s = "Lpr[" +  printer + "] : constructor(parent,qProps) : ";
        DebugLog dbgLog = DebugLog.getInstance();
        dbgLog.println(s + "printer                     =[" + printer                     + "]", 7);
        dbgLog.println(s + "address                     =[" + address                     + "]", 7);
        dbgLog.println(s + "queue                       =[" + queue                       + "]", 7);
        dbgLog.println(s + "oneConnectionTimeoutSec     =[" + oneConnectionTimeoutSec     + "]", 7);
        dbgLog.println(s + "connectionTimeoutSec        =[" + connectionTimeoutSec        + "]", 7);
        dbgLog.println(s + "connectionRetryIntervalSec  =[" + connectionRetryIntervalSec  + "]", 7);
        dbgLog.println(s + "maxNackRetry                =[" + maxNackRetry                + "]", 7);
        dbgLog.println(s + "nackRetryIntervalSec        =[" + nackRetryIntervalSec        + "]", 7);
        dbgLog.println(s + "tcpTimeoutSecForCommandPhase=[" + tcpTimeoutSecForCommandPhase+ "]", 7);
        dbgLog.println(s + "sendTimeoutSecForDataPhase  =[" + sendTimeoutSecForDataPhase  + "]", 7);
        dbgLog.println(s + "receiveTimeoutSecForDataEnd =[" + receiveTimeoutSecForDataEnd + "]", 7);
        dbgLog.println(s + "printBuffSizeKB             =[" + printBuffSizeKB             + "]", 7);
        dbgLog.println(s + "bandWidthConfig             =[" + bandWidthConfig             + "]", 7);
        dbgLog.println(s + "usePortRange                =[" + usePortRange                + "]", 7);
        dbgLog.println(s + "minPortRange                =[" + minPortRange                + "]", 7);
        dbgLog.println(s + "maxPortRange                =[" + maxPortRange                + "]", 7);

    }

    /**
     * 割り込み発生があるか判定する
     */
    public boolean isCancel() {
        // print resets the flag to false on entry, so a cancel() issued before print starts is
        // discarded; during a job this object is handed to SocketLib as its CheckCancel.
        return interruptRequest;
    }

    /**
     * Lpr.propertiesファイルの読み込み
     */
    private void loadLprProperties() {
        // Called at the start of every print, so edits to the file take effect on the next job;
        // docInfo must already be set because it forms the log prefix.
        String s = "Lpr[" +  docInfo + "] : loadLprProperties : ";
        DebugLog debugLog = DebugLog.getInstance();
        
        /*
         * Lpr.propertiesのファイル名を生成
         */
        Properties props = System.getProperties();
        // The file is looked up in the JVM working directory (user.dir), not next to the class
        // files.
        String defCurrDir = props.getProperty("user.dir");
        Properties lprProps = new Properties();
        String propFileName = "Lpr.properties";
        File lprPropertiesFile = new File(defCurrDir, propFileName);
        String lprPropertiesCanonicalPath;
        try {
            // If the path cannot be resolved or the file cannot be read, the method returns early
            // and every flag keeps its current value.
            lprPropertiesCanonicalPath = lprPropertiesFile.getCanonicalPath();
        } catch(Exception e) {
            debugLog.println(s + "[" + "(can't access.)" + "] can't found.", 7);
            return;
        }

        try {
            lprProps.load(new FileInputStream(lprPropertiesFile));
        } catch(Exception e) {
            debugLog.println(s + "[" + lprPropertiesCanonicalPath + "] can't read.", 7);
            return;
        }

        /*
         * プロパティ[BlackHole]を読み込の試行(大文字小文字表記1)
         */
        String blackHole = lprProps.getProperty("BlackHole");

        /*
         * プロパティ[blackhole]を読み込の試行(大文字小文字表記2)
         */
        if (blackHole == null) {
            // Properties keys are case-sensitive, so five spellings are tried in order and the
            // first one present wins; a value under a later spelling is ignored when an earlier
            // one exists.
            blackHole = lprProps.getProperty("blackhole");
        }

        /*
         * プロパティ[Blackhole]を読み込の試行(大文字小文字表記3)
         */
        if (blackHole == null) {
            blackHole = lprProps.getProperty("Blackhole");
        }

        /*
         * プロパティ[blackHole]を読み込の試行(大文字小文字表記4)
         */
        if (blackHole == null) {
            blackHole = lprProps.getProperty("blackHole");
        }

        /*
         * プロパティ[BLACKHOLE]を読み込の試行(大文字小文字表記5)
         */
        if (blackHole == null) {
            blackHole = lprProps.getProperty("BLACKHOLE");
        }

        /*
         * プロパティ[BlackHole]を読み込めた
         */
        if (blackHole != null) {
            /*
             * ブラックホール運用設定
             */
            if (blackHole.equalsIgnoreCase("true")) {
                /*
                 * ブラックホール運用をオン
                 */
                debugLog.println(s + "BlackHole=true (from [" + lprPropertiesCanonicalPath + "])", 7);
                // Only "true", in any letter case, turns black hole on; any other value such as
                // "yes" turns it off, while a missing key leaves the earlier setting untouched.
                setBlackHole();
            } else {
                /*
                 * ブラックホール運用をオフ
                 */
                debugLog.println(s + "BlackHole=false (from [" + lprPropertiesCanonicalPath + "])", 7);
                resetBlackHole();
            }
        }
        /*
         * プロパティ[UseZip]を読み込の試行(大文字小文字表記1)
         */
        String useZip = lprProps.getProperty("UseZip");

        /*
         * プロパティ[usezip]を読み込の試行(大文字小文字表記2)
         */
        if (useZip == null) {
            // The compression switch uses the same first-spelling-wins lookup, and the same rule
            // that only "true" enables it.
            useZip = lprProps.getProperty("usezip");
        }

        /*
         * プロパティ[Usezip]を読み込の試行(大文字小文字表記3)
         */
        if (useZip == null) {
            useZip = lprProps.getProperty("Usezip");
        }

        /*
         * プロパティ[useZip]を読み込の試行(大文字小文字表記4)
         */
        if (useZip == null) {
            useZip = lprProps.getProperty("useZip");
        }

        /*
         * プロパティ[USEZIP]を読み込の試行(大文字小文字表記5)
         */
        if (useZip == null) {
            useZip = lprProps.getProperty("USEZIP");
        }

        /*
         * プロパティ[UseZip]を読み込めた
         */
        if (useZip != null) {
            /*
             * ZIP圧縮運用設定
             */
            if (useZip.equalsIgnoreCase("true")) {
                /*
                 * ZIP圧縮運用をオン
                 */
                debugLog.println(s + "UseZip=true (from [" + lprPropertiesCanonicalPath + "])", 7);
                setUseZip();
            } else {
                /*
                 * ZIP圧縮運用をオフ
                 */
                debugLog.println(s + "UseZip=false (from [" + lprPropertiesCanonicalPath + "])", 7);
                resetUseZip();
            }
        }

        /*
         * プロパティ[SpecialLogFile]を読み込の試行(大文字小文字表記1)
         */
        String specialLogFile = lprProps.getProperty("SpecialLogFile");

        /*
         * プロパティ[specialLogfile]を読み込の試行(大文字小文字表記2)
         */
        if (specialLogFile == null) {
            // Six spellings are tried here; unlike the two switches, this value is a file path,
            // which is taken as given.
            specialLogFile = lprProps.getProperty("specialLogfile");
        }

        /*
         * プロパティ[speciallogFile]を読み込の試行(大文字小文字表記3)
         */
        if (specialLogFile == null) {
            specialLogFile = lprProps.getProperty("speciallogFile");
        }

        /*
         * プロパティ[specialLogFile]を読み込の試行(大文字小文字表記4)
         */
        if (specialLogFile == null) {
            specialLogFile = lprProps.getProperty("specialLogFile");
        }

        /*
         * プロパティ[Speciallogfile]を読み込の試行(大文字小文字表記5)
         */
        if (specialLogFile == null) {
            specialLogFile = lprProps.getProperty("Speciallogfile");
        }

        /*
         * プロパティ[SPECIALLOGFILE]を読み込の試行(大文字小文字表記6)
         */
        if (specialLogFile == null) {
            specialLogFile = lprProps.getProperty("SPECIALLOGFILE");
        }

        /*
         * プロパティ[SpecialLogFile]を読み込めた
         */
        if (specialLogFile != null) {
            /*
             * 特別なログファイル名の設定
             */
            File sLogFile = new File(specialLogFile);

            // canWrite is false both for a missing file and for a read-only one; createNewFile
            // returns false without throwing for an existing file, so an existing read-only path
            // is still adopted, and later appends to it fail silently.
            if (sLogFile.canWrite()) {
                /*
                 * ログファイルに書き込める場合
                 */
                debugLog.println(s + "SpecialLogFile=[" + specialLogFile + "] (from [" + lprPropertiesCanonicalPath + "])", 7);
                setSpecialLogFile(specialLogFile);
            } else {
                /*
                 * 書き込めないので作ってみる
                 */
                try{
                    /*
                     * ファイルの作成
                     */
                    sLogFile.createNewFile();
                    debugLog.println(s + "SpecialLogFile=[" + specialLogFile + "] create. (from [" + lprPropertiesCanonicalPath + "])", 7);
                    setSpecialLogFile(specialLogFile);
                } catch(IOException io) {
                    // When creation throws, for example because the parent directory is missing,
                    // specialLogFile keeps whatever value it had before.
                    debugLog.println(s + "SpecialLogFile=[" + specialLogFile + "] can't create (from [" + lprPropertiesCanonicalPath + "])", 7);

                }
            }
        }
    }

    /**
     * 数値を3桁文字列化
     */
    private String toFormatedString(int fileNo) {
        // Zero-pads to three digits by keeping the last three characters: 7 becomes "0007" and
        // then "007"; 123 becomes "000123" and then "123".
        String s = "000" + fileNo;
        s = s.substring(s.length() - 3);
        return s;
    }

    /**
     * ファイルNoのカウントアップと取得
     */
    private synchronized int getFileNo() {
        // The counter is static, so every Lpr instance draws from one sequence running 1 to 999
        // and never 0: after 999 it reaches 1000 and is reset to 1.
        fileNo++;
        if (fileNo == 1000) {
            fileNo = 1;
        }
        return fileNo;
    }

    /**
     * LPDに送る
     */
    private boolean sendToLpd(SocketLib lib, ByteBuffer bb, int tcpTimeoutSec)
                                               throws IOException, InterruptedException {
        String s = "Lpr[" +  docInfo + "] : sendToLpd : ";
        DebugLog debugLog = DebugLog.getInstance();

        if (debugMode) {
            debugLog.println(s + "sending...", 7);
        }
        // Failures surface as exceptions from SocketLib.sendToPeer, not as a false return; all
        // three overloads return true, and callers ignore the value.
        lib.sendToPeer(bb, tcpTimeoutSec);
        return true;
    }

    /**
     * LPDに送る
     */
    private boolean sendToLpd(SocketLib lib, byte[] buffer, int tcpTimeoutSec)
                                               throws IOException, InterruptedException {
        // ByteBuffer.wrap shares the array rather than copying it, with position 0 and limit equal
        // to the array length.
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        return sendToLpd(lib, bb, tcpTimeoutSec);
    }

    /**
     * LPDに送る
     */
    private boolean sendToLpd(SocketLib lib, String message, int tcpTimeoutSec)
                                               throws IOException, InterruptedException {
        // ISO-8859-1 encodes each char as one byte, and unmappable chars become '?', so
        // String.length matches the byte count; cmdPhase relies on this for the control file size.
        byte[] buffer = message.getBytes("8859_1");
        ByteBuffer bb = ByteBuffer.wrap(buffer);
        return sendToLpd(lib, bb, tcpTimeoutSec);
    }

    /**
     * LPDからのAckを待つ
     */
    private boolean waitAck(SocketLib lib, int tcpTimeoutSec, boolean dataPhase)
                                        throws IOException, InterruptedException {
        // Reads exactly one reply byte: zero is an ACK and any other value a NACK, so a false
        // return means the daemon refused the step. The dataPhase argument and the formatter do
        // not change the result.
        String s = "Lpr[" +  docInfo + "] : waitAck   : ";
        DebugLog debugLog = DebugLog.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        if (debugMode) {
            debugLog.println(s + "Ack/Nack waiting...", 7);
        }
        // get(0) reads the first byte of the returned buffer; bytes are signed, so a reply of 0xFF
        // becomes -1, which is still non-zero and counts as a NACK.
        int ack = lib.recvFromPeer(1, tcpTimeoutSec).get(0);

        if (ack == 0x00) {
            /*
             * ACK received
             */
            debugLog.println(s + "ACK received.", 7);
            return true;
        } else {
            /*
             * NACK received
             */
            debugLog.println(s + "NACK received.", 7);
            return false;
        }
    }

    /**
     * コマンドフェイズ
     */
    private boolean cmdPhase(SocketLib lib, File file)
                 throws IOException, InterruptedException {
        // Runs the job's command sequence on a fresh connection: open the queue, send and end the
        // control file, then announce the data file. Any NACK returns false so print can close the
        // connection and start over.
        String s = "Lpr[" +  docInfo + "] : cmdPhase  : ";
        DebugLog debugLog = DebugLog.getInstance();

        /*
         * 連番を取得しておく
         */
        serialNo = toFormatedString(getFileNo());
        /*
         * 連番をログ出力
         */
        debugLog.println(s + "serialNo=[" + serialNo + "]", 7);

        /**
         * LPR開始コマンドを送る
         */
        String cmd = "\002" + queue + "\n";
        // Code 0x02 followed by the queue name and a line feed asks the daemon to receive a job
        // for that queue.
        debugLog.println(HexDump.hexDump(s + "main  : ", cmd), 7);
        sendToLpd(lib, cmd, tcpTimeoutSecForCommandPhase);
        // Each step must be acknowledged before the next; sending ahead would leave the next reply
        // byte tied to the wrong command.
        if (!waitAck(lib, tcpTimeoutSecForCommandPhase, false)) {
            return false;
        }

        /**
         * CFCmdを送る
         */
        String s5  = "H" + hostname              + "\n";
        // The control file is built cumulatively, ending in s10: H host, J job name, P user, N
        // source file name, l print the data file as is, U remove the data file afterwards.
        String s6  = s5  + "JReportDirector"     + "\n";
        String s7  = s6  + "P" + username        + "\n";
        String s8  = s7  + "N" + file.getName()  + "\n";
        // The l and U lines name the data file dfA+serialNo+hostname, which must match exactly the
        // name sent in the DFCmd below.
        String s9  = s8  + "ldfA" + serialNo + hostname + "\n";
        String s10 = s9  + "UdfA" + serialNo + hostname + "\n";
        // Sub-command 0x02 announces the control file by byte count and name. Host "pc1", serial
        // "007" and file "a.prn" give a 55-byte s10 (5+16+5+7+11+11) and the command "\00255
        // cfA007pc1\n".
        cmd = "\002" + s10.length() + " cfA" + serialNo + hostname + "\n";

        debugLog.println(HexDump.hexDump(s + "CFCmd : " , cmd), 7);
        sendToLpd(lib, cmd, tcpTimeoutSecForCommandPhase);
        if (!waitAck(lib, tcpTimeoutSecForCommandPhase, false)) {
            return false;
        }
        debugLog.println(HexDump.hexDump(s + "CF    : " , s10), 7);
        sendToLpd(lib, s10, tcpTimeoutSecForCommandPhase);
        if (debugMode) {
            debugLog.println(s + "END Mark", 7);
        }
        // A single zero byte must follow exactly the announced count of control file bytes; the
        // daemon acknowledges only after it.
        sendToLpd(lib, "\000", tcpTimeoutSecForCommandPhase);
        if (!waitAck(lib, tcpTimeoutSecForCommandPhase, false)) {
            return false;
        }

        /**
         * DFCmdを送る
         */
        cmd = "\003" + file.length() + " dfA" + serialNo + hostname + "\n";
        debugLog.println(HexDump.hexDump(s + "DFCmd : " , cmd), 7);
        sendToLpd(lib, cmd, tcpTimeoutSecForCommandPhase);

        /*
         * NACKの場合はfalseが返ってくる
         */
        if (!waitAck(lib, tcpTimeoutSecForCommandPhase, false)) {
            return false;
        }

        /*
         * 正常にコマンドフェイズが終了したのでtrue
         */
        return true;
    }

    /**
     * データフェイズ
     */
    private boolean dataPhase(SocketLib lib, File file)
                                  throws IOException, InterruptedException {
        // Streams the file through one reusable direct buffer, sending each filled chunk, then
        // sends the zero terminator and returns the daemon's final reply.
        String s = "Lpr[" +  docInfo + "] : dataPhase : ";
        DebugLog debugLog = DebugLog.getInstance();
        long dataSize = file.length();
        int nowSize = 0;
        // A size of 0 KB gives an empty buffer, so read returns 0, the loop ends at once and only
        // the terminator is sent; a negative size makes allocateDirect throw.
        ByteBuffer bb = ByteBuffer.allocateDirect(printBuffSizeKB*1024);
        bb.clear();

        FileInputStream fis = null;
        FileChannel fc = null;

        try {
            fis = new FileInputStream(file);
            fc = fis.getChannel();
            int tmpSize;
            // The loop stops at end of file, where read returns -1; flip before sending and clear
            // afterwards keep the buffer positioned correctly for the next read.
            while ((tmpSize = fc.read(bb)) > 0) {
                /*
                 * 読み出し開始
                 */
                bb.flip();
                /*
                 * LPDに送信
                 */
                sendToLpd(lib, bb, sendTimeoutSecForDataPhase);
                // nowSize counts bytes read so far and feeds only the progress log, e.g.
                // "[65536/200000] bytes written.".
                nowSize = nowSize + tmpSize;
                debugLog.println(s + "[" + nowSize + "/" + dataSize + "] bytes written.", 7);
                /*
                 * 読み出し終了
                 */
                bb.clear();
            }

        } catch(IOException e) {
            /*
             * エラー発生
             */
            debugLog.println(s + e, 7);
            // The exception is logged and rethrown so print's finally block can still release the
            // connection.
            throw e;

        } finally {
            if (debugMode) {
                debugLog.println(s + "finally!", 7);
            }
            /*
             * FileChannelある場合
             */
            if (fc != null) {
                try{
                    // Close errors are logged rather than thrown, so they cannot hide an exception
                    // already in flight from the try block.
                    fc.close();
                } catch(IOException ioe) {
                    debugLog.println(s + "fc.close()" + ioe, 7);
                }
                fc = null;
            }
            /*
             * FileInputStreamある場合
             */
            if (fis != null) {
                try{
                    fis.close();
                } catch(IOException ioe) {
                    debugLog.println(s + "fis.close()" + ioe, 7);
                }
                fis = null;
            }
        }

        /*
         * 正常にデータ送信が終了したのでEND Markを送信
         */
        debugLog.println(s + "data end.", 7);
        if (debugMode) {
            debugLog.println(s + "END Mark", 7);
        }
        // The terminator follows exactly file.length() bytes, and the final reply is awaited with
        // its own timeout, receiveTimeoutSecForDataEnd, not the send timeout.
        sendToLpd(lib, "\000", sendTimeoutSecForDataPhase);
        return waitAck(lib, receiveTimeoutSecForDataEnd, true);
    }

    /**
     * コマンドラインオプションの解析
     */
    private static void anaryzeArgs(String[] args) {
        // GetOpt walks the arguments against optList; entries marked ":" take a value, which is
        // read with getOptArg.
        try {
            GetOpt getopt = new GetOpt(args, optList);

            while(getopt.isValidOpt()){
                switch(getopt.getOptChar()) {
                    case 'h':
                        /*
                         * ヘルプ表示
                         */
                        showUsage();
                        // Help, version and both kinds of option error exit with status 0 once the
                        // text is printed.
                        System.exit(0);
                        break;
                    case 'v':
                        /*
                         * バージョン表示
                         */
                        showVersion();
                        System.exit(0);
                    case 'o':
                        /*
                         * デバッグログを標準出力に出す
                         */
                        logToStdout = true;
                        break;
                    case 'e':
                        /*
                         * デバッグログをエラー出力に出す
                         */
                        logToStderr = true;
                        break;
                    case 'l':
                        /*
                         * デバッグログファイル名の設定
                         */
                        logToFile = true;
                        // -l and -n act in the order given: "-l x -n" leaves file logging off,
                        // while "-n -l x" turns it on with file x.
                        logFileName = getopt.getOptArg();
                        break;
                    case 'n':
                        /*
                         * デバッグログをファイルに出さない
                         */
                        logToFile = false;
                        break;
                    case 's':
                        /*
                         * デバッグログをSYSLOGに出す
                         */
                        logToSyslog = true;
                        break;
                    case 'S':
                        /*
                         * SYSLOGサーバの設定
                         */
                        logToSyslog = true;
                        syslogServer = getopt.getOptArg();
                        break;
                    case 'P':
                        /*
                         * SYSLOGサーバのポート設定
                         */
                        logToSyslog = true;
                        // The port is parsed as an int and then narrowed to short, so values above
                        // 32767 wrap around, e.g. 40000 becomes -25536.
                        syslogPort = (short)Integer.parseInt(getopt.getOptArg());
                        break;
                    case 'L':
                        /*
                         * ログレベル設定
                         */
                        logLevel = Integer.parseInt(getopt.getOptArg());
                        break;
                    case 'H':
                        /*
                         * ヘッダの設定
                         */
                        gLogHeader = getopt.getOptArg();
                        break;
                    case ':':
                        /*
                         * オプション引数の整合性エラー
                         */
                        System.out.println(messageResource.getString("Option") + getopt.getOpt()
                                           + messageResource.getString("NeedParam"));
                        showUsage();
                        System.exit(0);
                        break;
                    case '?':
                        /*
                         * 妥当でないオプション発見エラー
                         */
                        System.out.println(messageResource.getString("Option") + getopt.getOpt()
                                           + messageResource.getString("Invalid"));
                        showUsage();
                        System.exit(0);
                        break;
                }
            }
            // The remaining non-option arguments are what main uses: the first must be
            // address:queue and the second the file to print.
            notoptargs = getopt.getNotOptArgs();
            if (notoptargs == null) {
                showUsage();
                System.exit(0);
            }
        } catch( Exception e ) {
            /*
             * なんかエラー
             */
            e.printStackTrace();
        }
    }

    /**
     * バージョン表示
     */
    private static void showVersion() {
        // messageResource is null until main loads the bundle, so these helpers work only after
        // that step.
        System.out.println(messageResource.getString("VersionAndCopyright"));
    }

    /**
     * 使い方表示
     */
    private static void showUsage() {
        showVersion();
        System.out.println(messageResource.getString("Usage"));
    }

    /**
     * 印刷中断
     */
    public void cancel() {
        // Sets the flag that print's retry wait checks once a second and that SocketLib reads
        // through isCancel; it stays set until the next print resets it.
        interruptRequest = true;
    }

    /**
     * 印刷する
     *
     * @param    printFile     印刷したいファイル
     */
    public void print(File printFile)
           throws FileNotFoundException, InterruptedException, UnknownHostException, IOException{
        // Passing the absolute path means docInfo, the log lines and the .zip name all derive from
        // it.
        print(printFile.getAbsolutePath());
    }

    /**
     * 印刷する
     *
     * @param    printFileName  印刷したいファイル
     */
    public void print(String printFileName)
           throws FileNotFoundException, InterruptedException, UnknownHostException, IOException {
        File printFile = new File(printFileName);
        docInfo = address + ":" + queue + "/" + printFile.getName();
        String s = "Lpr[" +  docInfo + "] : print     : ";
        DebugLog debugLog = DebugLog.getInstance();

        /*
         * interruptRequestを偽に初期化
         */
        interruptRequest = false;

        /*
         * 印刷対象ファイル出力
         */
        debugLog.println(s + "file=[" + printFileName + "]", 7);

        /******************************************************************************
         * Patch for ZIP ↓↓↓
         ******************************************************************************/
        /*
         * Properties読み込み
         */
        loadLprProperties();

        // With compression on, a deflated copy named printFileName+".zip" is written beside the
        // input, replacing any file of that name; Deflater(-1) selects the default compression
        // level.
        if (isUseZip()) {
            String sLogFile =  getSpecialLogFile();
            /*
             * ZIPファイルのFileオブジェクトを作成
             */
            File zippedFile = new File(printFileName + ".zip");

            debugLog.println(s + "UseZIP zipped file=" + printFileName + ".zip]" , 7);
            // The special log is opened in append mode for each line; write failures are ignored
            // so they never stop the job.
            if (sLogFile != null) {
                DateFormat dateformat = DateFormat.getDateTimeInstance();
                String date = dateformat.format(new Date());	/* 現在日時取得 */
                String debugPrintLine = "[" + date + "](" + Thread.currentThread() + ") "
                                        + "LPR : UseZIP(zipped file=[" + printFileName + ".zip])";
                try {
                    PrintWriter outFile = new PrintWriter(new FileOutputStream(sLogFile, true));
                    outFile.println(debugPrintLine);
                    outFile.close();
                } catch(IOException e) {
                }
            }
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(printFile), 32768);
            DeflaterOutputStream0 os = new DeflaterOutputStream0(new BufferedOutputStream(new FileOutputStream(zippedFile), 32768), new Deflater(-1));
            int bt;
            // Copies one byte at a time, but both ends have 32 KB buffers, so disk access still
            // happens in large blocks.
            while((bt = is.read()) != -1) {
                os.write(bt);
            }
            is.close();
            os.close();
        }
        /******************************************************************************
         * Patch for ZIP ↑↑↑
         ******************************************************************************/

        /******************************************************************************
         * Patch for BlackHole ↓↓↓
         ******************************************************************************/
        if (isBlackHole()) {
            // In black-hole mode the job is dropped without any network traffic, the compressed
            // copy is deleted, and the method returns normally, so the caller sees success.
            String sLogFile =  getSpecialLogFile();
            if (sLogFile != null) {
                DateFormat dateformat = DateFormat.getDateTimeInstance();
                String date = dateformat.format(new Date());	/* 現在日時取得 */
                String debugPrintLine = "[" + date + "](" + Thread.currentThread() + ") "
                                        + "LPR : DATA fell to the BLACK HOLE.";
                try {
                    PrintWriter outFile = new PrintWriter(new FileOutputStream(sLogFile, true));
                    outFile.println(debugPrintLine);
                    outFile.close();
                } catch(IOException e) {
                }
            }

            debugLog.println(s + "DATA fell to the BLACK HOLE.", 7);

            if (isUseZip()) {
                if (sLogFile != null) {
                    DateFormat dateformat = DateFormat.getDateTimeInstance();
                    String date = dateformat.format(new Date());	/* 現在日時取得 */
                    String debugPrintLine = "[" + date + "](" + Thread.currentThread() + ") "
                                            + "LPR : Delete zipped file.";
                    try {
                        PrintWriter outFile = new PrintWriter(new FileOutputStream(sLogFile, true));
                        outFile.println(debugPrintLine);
                        outFile.close();
                    } catch(IOException e) {
                    }
                }
                debugLog.println(s + "delete zipped file." , 7);
                // File.delete returns false instead of throwing when the copy is missing, and that
                // result is not checked.
                new File(printFileName + ".zip").delete();

            }
            return;
        }
        /******************************************************************************
         * Patch for BlackHole ↑↑↑
         ******************************************************************************/

        SocketLib socketLib = null;

        try {
            int i;
            // Each pass opens a new connection and runs the command phase. If maxNackRetry is 0 or
            // less, the loop never runs and the check after it throws at once.
            for(i = 0; i < maxNackRetry; i++) {
                /*
                 * ●2回目以降はnackRetryIntervalSec秒スリープする
                 */
                if(i > 0) {
                    debugLog.println(s + "go retry. sleep [" + nackRetryIntervalSec + "](sec)", 7);
                    // The wait is split into one-second sleeps so a cancel() is seen within about
                    // a second; a thread interrupt during a sleep is swallowed, so only cancel()
                    // ends the wait early.
                    for (int j = 0; j < nackRetryIntervalSec; j++) {
                        /*
                         * 割り込み発生があったら印刷中止
                         */
                        if (isCancel()) {
                            debugLog.println(s + "Detect cancel!(NACK retry wait)", 6);
                            throw new InterruptedException();
                        }
                        /*
                         * 1秒スリープ	
                         */
                        try {
                            Thread.sleep(1000);
                        } catch(InterruptedException e) {
                        }
                    }
                }

                /*
                 * 接続
                 */
                socketLib = new SocketLib(debugLog, docInfo, this);

                // The daemon port is fixed at 515; connect receives the per-attempt timeout, retry
                // interval and overall timeout, plus the local port bounds when a range is set.
                if (usePortRange) {
                    /*
                     * ローカルポート範囲を指定して接続
                     */
                    socketLib.connect(address, 515, minPortRange, maxPortRange,
                                      oneConnectionTimeoutSec, connectionRetryIntervalSec, connectionTimeoutSec);
                } else {
                    socketLib.connect(address, 515, oneConnectionTimeoutSec, connectionRetryIntervalSec, connectionTimeoutSec);
                }

                if (parentThread != null) {
                    // The parent sees true only while a connection is open; every path that closes
                    // the socket sets it back to false.
                    parentThread.setLprConnStatus(true);
                }

                /*
                 * ●コマンドフェイズ
                 */
                try {
                    // Breaking out leaves i below maxNackRetry and keeps the socket open, since
                    // the data phase must continue on the connection that accepted the commands.
                    if(cmdPhase(socketLib,  printFile)) {
                        /*
                         * 正常にコマンドフェイズを終了した場合はfor文を抜ける
                         */
                        break;
                    }else {
                        /*
                         * コマンドフェイズ中でNACKが返ってきた場合は接続を閉じてfor文を継続
                         * ただし、maxNackRetry回数回だけ繰り返す
                         */
                        if (parentThread != null) {
                            parentThread.setLprConnStatus(false);
                        }
                        try {
                            // Close errors are only logged, and clearing the reference keeps the
                            // finally block from closing this socket a second time.
                            socketLib.close();
                        } catch(IOException e) {
                            debugLog.println(s + e, 7);
                        }
                        socketLib = null;
                    }
                } catch(InterruptedException e) {
                    // An interruption here is not rethrown: the loop goes on, and on the next pass
                    // a set cancel flag makes the retry wait throw; on the last pass the count
                    // runs out instead.
                    debugLog.println(s + "Interrupt in command phase.", 6);
                    if (parentThread != null) {
                        parentThread.setLprConnStatus(false);
                    }
                    if (socketLib != null) {
                        try {
                            socketLib.close();
                        } catch(IOException ioe) {
                            debugLog.println(s + ioe, 7);
                        }
                        socketLib = null;
                    }
                }
            }
            // With maxNackRetry 3 and three refused attempts, i ends at 3 and the job fails with
            // an IOException rather than reaching the data phase.
            if (i >= maxNackRetry) {
                /**
                 * 接続リトライアウトのエラーを通知してExit
                 */
                debugLog.println(s + "NACK retryout!", 6);
                throw new IOException("Lpr[" +  docInfo + "] NACK retryout");
            }

            /*
             * ●データフェイズ
             */
            try {
                // A NACK after the data terminator is reported as an IOException, so callers treat
                // it like any other transfer failure.
                if(dataPhase(socketLib, printFile)) {
                    debugLog.println(s + "Normal exit", 6);
                } else {
                    debugLog.println(s + "Abnormal exit", 6);
                    throw new IOException("Lpr[" +  docInfo + "] NACK received.");
                }
            } catch(InterruptedException e) {
                // The connection is closed before the interruption is rethrown, so a cancelled job
                // never leaves a socket open.
                if (parentThread != null) {
                    parentThread.setLprConnStatus(false);
                }
                if (socketLib != null) {
                    try {
                        socketLib.close();
                    } catch(Exception ioe) {
                        debugLog.println(s + ioe, 7);
                    }
                    socketLib = null;
                }
                throw e;
            }
        } finally {
            // This finally runs on every exit, including the retry-exhausted exception, and closes
            // any socket still open.
            if (debugMode) {
                debugLog.println(s + "finally! socketLib=[" + socketLib + "]", 7);
            }
            if (parentThread != null) {
                parentThread.setLprConnStatus(false);
            }
            if (socketLib != null) {
                try {
                    socketLib.close();
                } catch(Exception ioe) {
                    debugLog.println(s + ioe, 7);
                }
                socketLib = null;
            }
        }
    }

    /*
     * ここからその他Set/Get系メソッド群
     */
    /**
     * ●ブラックホール設定判定
     *
     * @return    boolean     設定されているか否かのフラグ
     */
    public boolean isBlackHole() {
        return blackHole;
    }

    /**
     * ●ブラックホール設定
     */
    public void setBlackHole() {
        // print reloads Lpr.properties first, so a value set here is replaced whenever that file
        // contains the key.
        blackHole = true;
    }

    /**
     * ●ブラックホールリセット
     */
    public void resetBlackHole() {
        blackHole = false;
    }

    /**
     * ●ＺＩＰ判定
     *
     * @return    boolean     ZIP圧縮するか否かのフラグ
     */
    public boolean isUseZip() {
        return useZip;
    }

    /**
     * ●ＺＩＰ設定
     */
    public void setUseZip() {
        // As with black hole, a UseZip key in Lpr.properties overrides this setting at the next
        // print.
        useZip = true;
    }

    /**
     * ●ＺＩＰリセット
     */
    public void resetUseZip() {
        useZip = false;
    }

    /**
     * ●特別なログファイル名の設定
     *
     * @param  specialLogFile セットする特別なログファイル名
     */
    public void setSpecialLogFile(String specialLogFile) {
        // loadLprProperties may replace this path at the next print when the file names one; a
        // path left here that cannot be written makes the appends fail silently.
        this.specialLogFile = specialLogFile;
    }

    /**
     * ●特別なログファイル名の取得
     *
     * @return    String     特別なログファイル名
     */
    public String getSpecialLogFile() {
            return specialLogFile;
    }

    /**
     * ポート範囲を設定する
     *
     */
    public void setPortRange(int minPortRange, int maxPortRange) {
        // The bounds are stored as given, without checking that min is at most max;
        // SocketLib.connect receives them as they are.
        String s = "Lpr : setPortRange : ";
        DebugLog debugLog = DebugLog.getInstance();
        usePortRange = true;
        this.minPortRange = minPortRange;
        this.maxPortRange = maxPortRange;
        debugLog.println(s + "min=[" + minPortRange + "] max=[" + maxPortRange + "]", 7);
    }

    /**
     * デバッグ用
     */
    public static void main(String[] args) {

        /*
         * メッセージリソースの初期化
         */
        messageResource = ResourceBundle.getBundle("jp.co.cybelio.PrintSpooler.LprResource",
                                                   Locale.getDefault());

        /*
         * コマンドラインのオプションを解析する
         */
        anaryzeArgs(args);

        try {
            DebugLog debugLog = DebugLog.getInstance();
            if (logToStdout) {
                debugLog.setLog2Stdout();
            }
            if (logToStderr) {
                debugLog.setLog2Stderr();
            }
            if (logToFile) {
                debugLog.setLogFileName(logFileName);
            }
            if (logToSyslog) {
                // The facility value passed is the static field, which starts at 136.
                debugLog.setLog2Syslog(syslogFacility);
            }
            if (syslogServer != null) {
                debugLog.setSyslogServer(syslogServer);
            }
            debugLog.setLogHeader(gLogHeader);
            debugLog.setLogLevel(logLevel);

            int i = notoptargs[0].indexOf(':');
            if (i < 0) {
                System.err.println(notoptargs[0] + "is invalid port!");
                System.exit(1);
            }
            String address = notoptargs[0].substring(0,i);
            String queue = notoptargs[0].substring(i+1);
            // This constructor uses the spooler's default timeouts and has no parent thread, so no
            // connection status is reported.
            Lpr lpr = new Lpr(address, queue);
            // The second non-option argument is the file to print; print throws if it cannot be
            // read or sent.
            lpr.print(notoptargs[1]);
        } catch( Exception e ) {
            /*
             * なんかエラー
             */
            System.err.println(e);
            // Any failure, including a missing argument, prints the exception and exits with
            // status 0.
            System.exit(0);
        }
    }
}
