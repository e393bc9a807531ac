/*
 * Writes one pending logging job at a time onto a socket connection held in a shared
 * LogMessengerClient. A caller records a job with setInitialize, one of the setLog or setFile
 * overloads, or close; these only store arguments and a task kind. send then writes the matching
 * record through context.dos and clears the kind. Initialization has to run first, because it
 * creates context.dos and writes the identifier strings that open the stream. After that, each
 * record starts with an int: a log level, 0 for a file, or -1 for the end marker that
 * LogCloseThreadActually writes before it closes and drops the stream and socket.
 */
package jp.co.cybelio.LogManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

import jp.co.cybelio.io.NoSyncBufferedOutputStream;
import jp.co.cybelio.io.NoSyncDataOutputStream;

/**
 * LogMessageHandlerのサブクラス
 * 情報配達員(各情報の送信)
 * @see jp.co.cybelio.LogManager.LogMessageHandler
 *
 */
public final class LogMessengerTask extends LogMessageHandler {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * Serves both as the output buffer size over the socket and as the chunk size when sendData
     * reads a file or URL stream into memory.
     */
    private static final int SOCKET_BUFFER_SIZE = 8192;
    /**
     * Caps each array that sendData writes. For example, a 2,621,440-byte file goes out as writes
     * of 1,048,576, 1,048,576 and 524,288 bytes.
     */
    private static final int FILE_BUFFER_SIZE = 1048576;

    // タスク区分
    private static final int TASK_UNDEFINED   = 0;
    /**
     * These values only pick a branch in send's switch, so their order carries no meaning. Each
     * must differ from TASK_UNDEFINED (0), which isActive tests against.
     */
    private static final int TASK_INITIALIZE  = 1;
    private static final int TASK_SENDLOG1    = 2;
    private static final int TASK_SENDFILE1   = 3;
    private static final int TASK_SENDFILE2   = 4;
    private static final int TASK_SENDFILE3   = 5;
    private static final int TASK_CLOSE       = 6;
    private static final int TASK_SENDLOG2    = 7;
    private static final int TASK_SENDLOG3    = 8;
    private static final int TASK_SENDLOG4    = 9;

    // タスク依存パラメタ
    private int         logLevel;       // LOG_LEVEL_xxx
    /**
     * These fields hold only the arguments of the most recent set call, and the overloads share
     * them. A second set call before send therefore replaces the pending job rather than queuing
     * it.
     */
    private int         logNestLevel;
    private long        logResultL;
    private String      logResultS;
    private int         logMsgNo;
    private String      logMessage;
    private Object[]    param;
    private String      filename;
    private boolean     delete;
    private int         option;
    private URL         url;

    private int kind;           // タスク区分
    /**
     * Set when the task is recorded, so the timestamp sent is the time the job was set, not the
     * time send writes it.
     */
    private long time_l;        // タスク生起時刻
    /**
     * Filled from time_l at the start of send and written as a UTF string right after the first
     * int of every log and file record.
     */
    private String time_s;      // ミリ秒をASCII文字列化したもの

    /**
     * This class replaces the context's log, dos and socket fields, so that connection state
     * outlives any single task.
     */
    private LogMessengerClient context;

    // 送信プロセスが致命的エラーとなってタスクが終止したことを保持する
    private boolean fatal = false;

    /**
     * コンストラクタ
     * @param log    出力するログのIDを設定するクラス
     * @param context
     * @param msgs
     */
    public LogMessengerTask(LogFormat log,
            LogMessengerClient context,
            LogMessageTable msgs) {
        this.context = context;
        // The identifiers that sendInitialize writes come from this LogFormat, which replaces
        // whatever log the context held before.
        context.log = log;
        this.msgs = msgs;
        kind = TASK_UNDEFINED;
    }

    /**
     * タスクが設定されていればtrueを返す
     * @return true:設定済み false:未設定
     */
    public final boolean isActive() {
        // False between tasks: send resets the kind after dispatching, so this reports whether a
        // job is waiting to be sent.
        return kind != TASK_UNDEFINED;
    }


    /**
     * タスク設定(初期化)
     */
    public final void setInitialize() {
        time_l = System.currentTimeMillis();
        kind = TASK_INITIALIZE;
    }

    /**
     * タスク設定
     * ログ送信
     * @param level   ログレベル
     * @param message メッセージ
     * @param param   パラメータ
     */
    public final void setLog(int level, String message, Object[] param) {
        // Only the fields that this kind reads are set. logNestLevel and the result fields keep
        // whatever earlier calls left, and send ignores them for TASK_SENDLOG1.
        time_l = System.currentTimeMillis();
        logLevel = level;
        logMessage = message;
        this.param = param;
        kind = TASK_SENDLOG1;
    }

    /**
     * ログ送信
     * @param level   ログレベル
     * @param nestLevel
     * @param msgNo   メッセージ番号
     * @param param   パラメータ
     */
    public final void setLog(int level, int nestLevel, int msgNo, Object[] param) {
        time_l = System.currentTimeMillis();
        logLevel    = level;
        logNestLevel = nestLevel;
        logMsgNo    = msgNo;
        this.param  = param;
        kind        = TASK_SENDLOG2;
    }

    /**
     * ログ送信
     * @param level   ログレベル
     * @param nestLevel
     * @param result 実行結果(数値)
     * @param msgNo  メッセージ番号
     * @param param  パラメータ
     */
    public final void setLog(int level, int nestLevel, long result, int msgNo, Object[] param) {
        time_l = System.currentTimeMillis();
        logLevel    = level;
        logNestLevel = nestLevel;
        logResultL  = result;
        logMsgNo    = msgNo;
        this.param  = param;
        kind        = TASK_SENDLOG3;
    }


    /**
     * ログ送信
     * @param level  ログレベル
     * @param nestLevel
     * @param result 実行結果(文字列)
     * @param msgNo  メッセージ番号
     * @param param  パラメータ
     */
    public final void setLog(int level, int nestLevel, String result, int msgNo, Object[] param) {
        time_l = System.currentTimeMillis();
        logLevel    = level;
        logNestLevel = nestLevel;
        logResultS  = result;
        logMsgNo    = msgNo;
        this.param  = param;
        kind        = TASK_SENDLOG4;
    }

    /**
     * 任意ファイル送信
     * @param filename
     * @param delete
     * @param mode オプション
     */
    public final void setFile(String filename, boolean delete, int mode) {
        // mode is sent as decimal text in the file header. The file is deleted only after sendData
        // returns normally.
        time_l = System.currentTimeMillis();
        this.filename   = filename;
        this.delete     = delete;
        this.option     = mode;
        kind = TASK_SENDFILE1;
    }

    /**
     * 任意ファイル送信
     * @param filename ファイル名
     */
    public final void setFile(String filename) {
        // This kind reaches sendFile(String), which sends with delete off and mode 0.
        time_l = System.currentTimeMillis();
        this.filename   = filename;
        kind = TASK_SENDFILE2;
    }


    /**
     * 任意ファイル送信(値:url)
     * @param url
     */
    public final void setFile(URL url) {
        // The URL is only stored here; the connection is opened and read when send runs.
        time_l = System.currentTimeMillis();
        this.url        = url;
        kind = TASK_SENDFILE3;
    }


    /**
     * 情報配達員終了
     */
    @Override
    public final void close() {
        // Only records the request. The end marker is written and the socket closed when send next
        // runs, and that call returns true.
        time_l = System.currentTimeMillis();
        kind = TASK_CLOSE;
    }


    /**
     * 処理タスクにより処理振り分け
     * @return true:fatal false:!fatal
     */
    public final boolean send() {
        // One timestamp string covers everything this call writes, including the locale record
        // that initialization sends.
        time_s = Long.toString(time_l);
        switch (kind) {
            case TASK_INITIALIZE:
                sendInitialize();
                break;
            case TASK_SENDLOG1:
                sendLog(logLevel, logMessage, param);
                // Dropping the references after sending keeps the idle task from holding the
                // message and arguments.
                logMessage = null;
                param = null;
                break;
            case TASK_SENDFILE1:
                sendFile(filename, delete, option);
                filename = null;
                break;
            case TASK_SENDFILE2:
                sendFile(filename);
                filename = null;
                break;
            case TASK_SENDFILE3:
                sendFile(url);
                url = null;
                break;
            case TASK_CLOSE:
                LogCloseThreadActually();
                // Nothing in this class resets fatal, so from here on every later send returns
                // true.
                fatal = true;
                break;
            case TASK_SENDLOG2:
                sendLog(logLevel, logNestLevel, logMsgNo, param);
                // -1 marks that no message number is pending; if it were ever sent, combineParam
                // would turn it into 10000.
                logMsgNo = -1;
                param = null;
                break;
            case TASK_SENDLOG3:
                sendLog(logLevel, logNestLevel, Long.valueOf(logResultL), logMsgNo, param);
                logMsgNo = -1;
                param = null;
                break;
            case TASK_SENDLOG4:
                sendLog(logLevel, logNestLevel, logResultS, logMsgNo, param);
                logMsgNo = -1;
                param = null;
                break;
            // TASK_UNDEFINED
            default:
        }
        param = null;
        // With the kind back at TASK_UNDEFINED, isActive is false, and a repeated send without a
        // new set call writes nothing and just returns fatal.
        kind = TASK_UNDEFINED;
        return fatal;
    }


    /**
     * サーバへの送信開始登録
     */
    private void sendInitialize() {

        try {
            // マシンIDが未設定の場合のみローカルアドレスを取得する
            if (context.log.id_machine.equals("")) {
                // Only an empty id is replaced, so an id set beforehand is kept. A lookup failure
                // lands in the catch below and marks the task fatal.
                context.log.id_machine = InetAddress.getLocalHost().getHostAddress();
            }

            // Lingerの設定
            context.socket.setSoLinger(true, 300000);
            // Java 1.1/1.2以外ではKeepAliveを有効にする
            String jv = System.getProperty("java.version");
            // Keepalive is skipped only when the version string equals exactly "1.1" or "1.2"; any
            // other value enables it.
            if (jv != null && !jv.equals("1.1") && !jv.equals("1.2")) {
                context.socket.setKeepAlive(true);
            }

            // Writes go through an 8192-byte buffer, so data reaches the socket only when the
            // buffer fills or the stream is flushed.
            NoSyncBufferedOutputStream dos0 =
              new NoSyncBufferedOutputStream(context.socket.getOutputStream(), SOCKET_BUFFER_SIZE);
            context.dos = new NoSyncDataOutputStream(dos0);
            // The product, process, thread and machine ids are written in this fixed order, ahead
            // of any record.
            context.dos.writeUTF(context.log.id_product);
            context.dos.writeUTF(context.log.id_process);
            context.dos.writeUTF(context.log.id_thread);
            context.dos.writeUTF(context.log.id_machine);

            // locale 送信(id=10001)
            sendLog(1, 0, 10001, new Object[] {context.locale.toString()});
        } catch (Exception e) {
            // Only failures before the locale record reach here, because sendLog catches its own
            // errors and closes the connection without setting fatal. Only the stream is closed
            // here; the socket is left open.
            fatal = true;
            try { context.dos.close(); } catch (Exception e0) {}
            context.dos = null;
        }
    }

    /**
     * ログ送信 ver1
     * @param level ログレベル
     * @param message
     * @param param
     */
    private void sendLog(int level, String message, Object[] param) {
        try {
            DataOutputStream dos = context.dos;
            dos.writeInt(level);
            dos.writeUTF(time_s);
            // The count covers the arguments plus the message, so two params give 3. A null param
            // array throws here, and the catch closes the connection.
            dos.writeInt(param.length + 1);
            dos.writeUTF(message);
            for (int i = 0; i < param.length; i ++) {
                // Each element is cleared once written, so the caller's array is emptied as it is
                // sent. A null element is written as the text "null".
                dos.writeUTF(String.valueOf(param[i]));
                // free
                param[i] = null;
            }
        } catch (Exception e) {
            // エラー発生
            LogCloseThreadActually();
        }
    }

    /**
     * Packs the message number, nest level and result type into one int. The number is shifted
     * left 8 bits, nest is masked with 0x6f and shifted left 2, and the type fills the low 2 bits.
     * For msgno 5, nest 1, type 1 that is 1280+4+1=1285, sent as -2-1285=-1287. A negative msgno
     * is packed as 10000.
     */
    private final int combineParam(int msgno, int nest, int type) {
        if (msgno < 0) msgno = 10000;
        return -2 - (
                (msgno << 8) + ((nest & 0x6f) << 2) + (type & 0x03));
    }

    /**
     * ログ送信 ver2
     * @param level  ログレベル
     * @param nestLevel
     * @param msgno
     * @param param
     */
    private void sendLog(int level, int nestLevel, int msgno, Object[] param) {
        try {
            DataOutputStream dos = context.dos;
            dos.writeInt(level);
            dos.writeUTF(time_s);
            // Type 0 means no result value follows the packed header, only the parameters.
            dos.writeInt(combineParam(msgno, nestLevel, 0));
            sendParameter(param);
        } catch (Exception e) {
            // エラー発生
            LogCloseThreadActually();
            // Runs after the connection has been closed, passing the record's fields to the
            // eight-argument debugPrint overload.
            debugPrint(msgno, level, nestLevel, 0, 0L, null, null, param);
        }
    }

    /**
     * ログ送信 ver3
     * @param level
     * @param nestLevel
     * @param lrslt
     * @param msgNo
     * @param param
     */
    private void sendLog(int level, int nestLevel, Long lrslt, int msgNo, Object[] param) {
        try {
            DataOutputStream dos = context.dos;
            dos.writeInt(level);
            dos.writeUTF(time_s);
            // Type 1 means an 8-byte long result follows the packed header.
            dos.writeInt(combineParam(msgNo, nestLevel, 1));
            dos.writeLong(lrslt.longValue());
            sendParameter(param);
        } catch (Exception e) {
            // エラー発生
            LogCloseThreadActually();
            // Unlike the ver2 and ver4 failure paths, this one passes context.locale to
            // debugPrint.
            debugPrint(msgNo, level, nestLevel, 1, lrslt.longValue(),
                    null, context.locale, param);
        }
    }

    /**
     * ログ送信 ver4
     * @param level  ログレベル
     * @param nest
     * @param srslt
     * @param msgno
     * @param param
     */
    private void sendLog(int level, int nest, String srslt, int msgno, Object[] param) {
        try {
            DataOutputStream dos = context.dos;
            dos.writeInt(level);
            dos.writeUTF(time_s);
            // Type 2 means the result follows as a UTF string. A null srslt throws and takes the
            // catch path.
            dos.writeInt(combineParam(msgno, nest, 2));
            dos.writeUTF(srslt);
            sendParameter(param);
        } catch (Exception e) {
            // エラー発生
            LogCloseThreadActually();
            debugPrint(msgno, level, nest, 2, 0L, srslt, null, param);
        }
    }


    /**
     * パラメータ送信
     * @param param
     * @throws IOException
     */
    private void sendParameter(Object[] param) throws IOException {
        // Writes a count and then one UTF string per argument. A Collective argument expands into
        // its toStrings entries, and a null array sends a count of 0 with nothing after it.
        DataOutputStream dos = context.dos;

        int len, rtn, i;
        len = (param == null) ? 0 : param.length;
        rtn = len;

        // もし配列擬似クラスが存在したら総パラメータ数を改めて求める
        if (param != null) {
            for (i = 0; i < len; i ++) {
                if (param[i] instanceof Collective) {
                    // Each Collective adds its string count minus the slot already counted. For
                    // example, ["a", a Collective of 3 strings] gives 2 + 2 = 4.
                    rtn += ((Collective) param[i]).toStrings().length - 1;
                }
            }
        }

        // toStrings is called again below, so it must return the same number of strings both
        // times, or the count won't match what follows.
        dos.writeInt(rtn);
        for (i = 0; i < len; i ++) {
            Object o = param[i];
            if (o instanceof Collective) {
                String[] ss = ((Collective) o).toStrings();
                for (int j = 0; j < ss.length; j ++) {
                    dos.writeUTF(ss[j]);
                }
            } else {
                // A null element throws here; every caller catches the exception and closes the
                // connection.
                dos.writeUTF(param[i].toString());
            }
        }
    }

    /**
     * 接続中ならシャットダウン通知(メッセージ番号1)を送信する
     */
    public void sendShutDown() {
        // Without an open stream there is nothing to notify, and any job already pending is left
        // untouched.
        if (context.dos == null) {
            return;
        }
        // Replaces any pending job with message 1 at level 1, nest 0 and no arguments, then writes
        // it at once.
        setLog(1, 0, 1, null);
        send();
    }


    /**
     * ファイル転送本体
     * @param name
     * @param is
     * @param mode
     * @throws IOException
     */
    private void sendData(String name, InputStream is, int mode) throws IOException {
        int len;
        byte[] buff;
        if (is != null) {
            // The stream is read to its end first, so available() gives the exact size that is
            // announced and every read below fills its buffer.
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            byte[] chunk = new byte[SOCKET_BUFFER_SIZE];
            int n;
            while ((n = is.read(chunk)) != -1) {
                whole.write(chunk, 0, n);
            }
            is = new ByteArrayInputStream(whole.toByteArray());
            len = is.available();
            // The first chunk is the whole size or 1,048,576 bytes, whichever is smaller. An empty
            // stream gives a zero-length array.
            buff = new byte[(len > FILE_BUFFER_SIZE ? FILE_BUFFER_SIZE : len)];
            is.read(buff);
        } else {
            // ストリームが無い場合は1バイトのダミーを送信する
            len = 1;
            buff = new byte[] { 0 };
        }

        // The header is 0 in place of a level to mark a file record, then the time, the bare name,
        // and the mode and size as decimal strings such as "2621440".
        DataOutputStream dos = context.dos;
        dos.writeInt(0);
        dos.writeUTF(time_s);
        dos.writeUTF(new File(name).getName());   // パスを除いたファイル名のみ送信する
        dos.writeUTF(Integer.toString(mode));
        dos.writeUTF(Integer.toString(len));
        // A do-while, so an empty stream still makes one pass that writes zero bytes and leaves
        // len at 0. Each pass subtracts what it wrote and reads the next chunk of at most
        // FILE_BUFFER_SIZE.
        do {
            dos.write(buff);
            len = len - buff.length;
            if (len > 0) {
                buff = new byte[(len > FILE_BUFFER_SIZE ? FILE_BUFFER_SIZE : len)];
                is.read(buff);
            }
        } while (len > 0);
    }


    /**
     * ファイル送信
     * @param name ファイル名
     */
    private void sendFile(String name) {
        sendFile(name, false, 0);
    }


    /**
     * ファイル送信
     * @param name
     * @param delete
     * @param mode
     */
    @Override
    public void sendFile(String name, boolean delete, int mode) {
        // Failures to open, send or delete are all swallowed by the inner catch, leaving the
        // connection as it is. The file is deleted only when sendData returns normally.
        try {
            FileInputStream is = null;
            try {
                is = new FileInputStream(name);
                sendData(name, is, mode);
                if (delete) {
                    fileDelete(name);
                }
            } catch (Exception e) {}
            finally { try { is.close(); } catch (Exception e) {} }
        } catch (Exception e) {
            try {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(name);
                    sendData(name, is, mode);
                    if (delete) {
                        fileDelete(name);
                    }
                } catch (IOException e0) {
                    // エラー発生
                    LogCloseThreadActually();
                } catch (Exception e0) {
                    // ファイルが開けなかった場合は読み捨て続行する
                } finally {
                    try { is.close(); } catch (Exception e0) {}
                }
            } catch (Exception e0) {
                // エラーは握り潰す
            }
        }
    }

    /**
     * ファイル送信(値:url)
     * @param url
     */
    private void sendFile(URL url) {
        try {
            InputStream is = null;
            try {
                // An IOException while opening, reading or writing closes the connection; other
                // exceptions are ignored. If doInput is off, is stays null and the one-byte dummy
                // record is sent.
                URLConnection uc = url.openConnection();
                // content -> inputstream -> read
                if (uc.getDoInput()) {
                    is = uc.getInputStream();
                }
                // The name is the host plus the file part of the URL, and sendData keeps only what
                // follows the last separator through File.getName.
                sendData(url.getHost() + url.getFile(), is, 0);
            } catch (IOException e) {
                // エラー発生
                LogCloseThreadActually();
            } catch (Exception e) {}
            finally { try { is.close(); } catch (Exception e) {} }
        } catch (Exception e) {
            // エラーは握り潰す
        }
    }

    /**
     * 終了コードを送信し、ストリームとソケットを閉じるサブFunction
     */
    private void LogCloseThreadActually() {
        // After an earlier close, dos is null, so the exception is caught and the fields below are
        // simply set to null again.
        try {
            DataOutputStream dos = context.dos;
            // -1 in the first-int position marks the end of the stream.
            dos.writeInt(-1);
            dos.flush();
            dos.close();
        } catch (Exception e) {}
        // The stream and socket are dropped even when the end marker can't be written.
        context.dos = null;
        try {
            // A socket already dropped by an earlier call is null, and the resulting exception is
            // caught the same way.
            context.socket.close();
        } catch (Exception e) {}
        context.socket = null;
    }

    /**
     * ファイルを削除するサブFunction
     * @param name ファイル名
     */
    private void fileDelete(String name) {
        // The result of delete is ignored, so a file that can't be removed stays in place with no
        // report.
        new File(name).delete();
    }


    /**
     * デバッグ出力をファイル出力側へ委譲する
     * @param str 文字列
     * @param level ログレベル
     * @param param パラメータ
     */
    @Override
    public void debugPrint(String str, int level, Object[] param) {
        // Only this three-argument form is routed to context.file here; the ver2 to ver4 failure
        // paths call the eight-argument overload.
        context.file.debugPrint(str, level, param);
    }
}
