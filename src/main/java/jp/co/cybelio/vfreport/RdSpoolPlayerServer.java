/*
 * Runs a TCP service that lets remote clients drive RdSpoolPlayer objects through numbered calls.
 * The accept loop in run() hands each socket to a RdSpoolPlayerServerSectionAnalyser thread. That
 * thread rereads the property file and then acts on the first byte: 0 starts a
 * RdSpoolPlayerServerSession, which reads function numbers and arguments from object streams,
 * calls the matching player method and writes the result back; 1 attaches an extra socket to a
 * live session found by number in threadHolder; 255 waits for every registered session to end and
 * closes the listener, after which run() exits the process. The logger, param, threadHolder and
 * the shutdown and closed flags are shared by all these threads.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import jp.co.cybelio.rd.common.FormInfoObject;
import jp.co.cybelio.rd.common.NayoseInfoObject;
import jp.co.cybelio.util.FileProperties;

/**
 * Owns the listening socket and the state that every connection shares; as a Runnable, its run()
 * is the accept loop, which main starts on a thread of its own.
 */
public class RdSpoolPlayerServer implements Runnable{
    public final static String cvsid = "$Revision: 5.0 $";

    /**
     * One logger serves the accept loop, every analyser and every session; logInitialized and
     * reloadProperties replace its handlers and change its level while other threads may be
     * logging.
     */
    protected Logger logger = Logger.getLogger(RdSpoolPlayerServer.class.getName());
/************************************************************
 *
 * 非公開メンバー変数
 *
 ************************************************************/

    /**
     * サーバーパラメータ
     */
    protected RdSpoolPlayerServerParameter param;

    /**
     * 保持するServerSocketオブジェクト
     */
    protected ServerSocket server;

    /**
     * サーバ停止確認
     */
    protected boolean closed = false;
    
    /**
     * サーバー設定ﾌｧｲﾙ変更中再起動確認
     */
    protected boolean reloaded = false;

    /**
     * サーバー終了フラグ。trueの場合は新たな要求を受け付けない。
     */
    protected boolean shutdown = false;

    /**
     * 現在実行中のスレッドを保持する
     */
    protected ThreadHolder threadHolder = new ThreadHolder();

    /**
     * Monitor held by reloadProperties, so connections that arrive together reread and apply the
     * property file one at a time instead of interleaving their comparisons and updates of param.
     */
    protected Object lockObj = new Object();


/************************************************************
 *
 *          constructor
 *
 ************************************************************/

    public RdSpoolPlayerServer() throws Exception{
        // Builds the parameter object with its no-argument constructor, the same default that main
        // uses when it is given no arguments.
        this(new RdSpoolPlayerServerParameter());
    }

    /**
     * RdSpoolPlayerServerオブジェクトを構築し、指定されたアドレス、ポートで待つ。
     */
    public RdSpoolPlayerServer(RdSpoolPlayerServerParameter param)
        throws UnknownHostException, IOException {
        this.param = param;
        // Logging is set up before the socket is bound; if the log file cannot be opened,
        // logInitialized only prints the error and construction goes on.
        this.logInitialized();
        // Port and backlog come straight from param and bindAddr is resolved by name; an
        // unresolvable name throws UnknownHostException and a port already in use throws
        // IOException, so no server object is produced.
        this.server = new ServerSocket(param.port,param.backlog,InetAddress.getByName(param.bindAddr));
    }

/************************************************************
 *
 *          public メソッド
 *
 ************************************************************/
    
    /**
     * スレッドで実行するメソッド。ソケット接続を待ち、
     * セッションクラスを実行する。
     */
    public void run() {
        System.out.println( "SvfServer started" );
        logger.info("SvfServer started");
        // Loops until serverClose sets closed; each pass waits for one connection and goes
        // straight back to accept, so no request is parsed on this thread.
        while ( !closed ) {
            Socket sock = null;
            try {
                sock = server.accept();
                // The analyser constructor sets socket options and can throw; the new thread reads
                // the request byte, so a slow client holds only its own thread.
                new Thread(new RdSpoolPlayerServerSectionAnalyser(sock,param.recvTimeout)).start();
            } catch (Throwable ex ) {
                // When serverClose closes the listener, accept throws while closed is already
                // true, so that deliberate stop is neither logged nor turned into another
                // shutdown. Any other failure is logged, and shutdown() blocks this loop until
                // every registered session ends; closed stays false, so the loop then resumes
                // accepting while new session requests are refused.
                if (!closed && !reloaded) {
                    logger.log(Level.SEVERE, this.getClass().getName(), ex);
                    shutdown();
                }                
                // The socket is non-null here only when accept succeeded but the analyser could
                // not be built, so this closes a connection that no thread owns.
                try {
                    if (sock != null) sock.close();
                } catch (IOException e) {
                }            
            }
        }
        System.out.println( "SvfServer terminated" );
        logger.info("SvfServer terminated");
        // Ends the whole JVM, including main's GC loop; on the shutdown path, registered sessions
        // have already been waited for before serverClose lets the loop reach this point.
        System.exit(0);
    }

    /**
     * Makes the logger write only through one freshly opened FileHandler, or through nothing at
     * all when debugLog is empty, in which case records at every level are dropped.
     */
    private void logInitialized() {
        if( logger.getUseParentHandlers() ) {
            // Turning off parent handlers keeps records from also reaching the root logger's
            // console handler.
            logger.setUseParentHandlers(false);
        }
        logger.setLevel(param.debugLevel);
        synchronized(logger) {
            // Old handlers are removed and closed first, so a reload that names a new log file
            // releases the previous file instead of writing to both.
            Handler[] handlers = logger.getHandlers();
            for( int i = 0; i < handlers.length; i++ ) {
                logger.removeHandler(handlers[i]);
                handlers[i].close();
            }
            StreamHandler h = null;
            if( !param.debugLog.equals("")  ) {
                try {
                    // The second argument appends to an existing file; debugLog is a FileHandler
                    // pattern, so tokens such as %h or %g in it are expanded by the library.
                    h = new FileHandler(param.debugLog, true);
                    h.setLevel(param.debugLevel);
                    // A null or empty logEncoding keeps the handler's default encoding.
                    if ((param.logEncoding != null) && !param.logEncoding.equals("")) h.setEncoding(param.logEncoding);
                    h.setFormatter(new RdSpoolPlayerServerLoggerFormatter());
                    logger.addHandler(h);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Formats each record as a bracketed timestamp, padded level name and thread ID, followed by
     * the message and any stack trace; getHead supplies a banner that the handler writes ahead of
     * the first record.
     */
    class RdSpoolPlayerServerLoggerFormatter extends Formatter {
        /**
         * Millisecond precision; the text is built from the clock at the moment of formatting, not
         * from the record's own event time.
         */
        SimpleDateFormat f = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss:SSS" );
        /**
         * Fixed once, when the formatter is built: six spaces if the logger level was SEVERE at
         * that moment, seven otherwise.
         */
        String padding = ((logger.getLevel() == Level.SEVERE) ? "      ": "       ");
        public RdSpoolPlayerServerLoggerFormatter() {
        }
        public String format(LogRecord record) {
            StringBuffer sb = new StringBuffer();
            sb.append("[").append(f.format(new Date())).append("]");
            // Pads the level name to the padding length by appending the unused tail of the
            // padding string: with seven spaces, INFO (4 characters) gets substring(4), which is
            // three spaces; WARNING (7 characters) gets nothing.
            sb.append("[").append(record.getLevel().getName() + padding.substring(record.getLevel().getName().length())).append("]");
            // This is the logging thread ID, not the session's numeric name, so matching a line to
            // a session relies on the connected and request command lines.
            sb.append("[").append(record.getThreadID()).append("]");
            sb.append(" ");

            StringBuffer sb1 = new StringBuffer();
            sb1.append(sb);
            // formatMessage substitutes any record parameters into the message text before the
            // newline is added.
            sb1.append(formatMessage(record));
            sb1.append("\n");

            // When the record carries a throwable, its full stack trace, as printStackTrace prints
            // it, follows the message line.
            if (null != record.getThrown()) {
                StringWriter sWriter = new StringWriter();
                PrintWriter pWriter = new PrintWriter(sWriter);
                record.getThrown().printStackTrace(pWriter);
                pWriter.close();
                sb1.append(sWriter);
            }            
            return sb1.toString();
        }
        public String getHead(Handler h) {
            String hostAddress = "";
            try {
                // If the local host cannot be resolved, the address field in the banner is simply
                // left empty.
                hostAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
            }
                    
            StringBuffer sb = new StringBuffer();
            sb.append("************************************************************\n");
            sb.append("* ").append("Product Name ").append(RdSpoolPlayerServerConstants.PRODUCT_NAME).append("\n");
            sb.append("* ").append("Product Version ").append(RdSpoolPlayerServerConstants.PRODUCT_VERSION).append("\n");
            sb.append("* ").append("host address is [").append(hostAddress).append("]").append("\n");
            sb.append("* ").append("bind address is [").append(param.bindAddr).append(":").append(param.port).append("]").append("\n");
            // recvTimeout is in milliseconds and is shown in whole minutes through integer
            // division: 300000 gives 300 and then 5, while any value under 60000, including 0,
            // prints as 0.
            sb.append("* ").append("socket recv timeout is [").append(param.recvTimeout / 1000 / 60).append("]min").append("\n");
            sb.append("* ").append("logging level is [").append(logger != null ? logger.getLevel().getName() : "none").append("]").append("\n");
            // The GC line appears only when main actually runs its periodic System.gc loop, which
            // needs both execGC and a positive interval.
            if (param.execGC && param.GCInterval > 0){
                sb.append("* ").append("GC interval is [").append(param.GCInterval).append("]msec").append("\n");
            }            
            // The memory figures are read when the header is written, so they describe the JVM at
            // that moment rather than later.
            sb.append("* ").append("free/total memory is " + MessageFormat.format("[{0,number}/{1,number}] bytes",new Long(Runtime.getRuntime().freeMemory()),new Long(Runtime.getRuntime().totalMemory()))).append("\n");                    
            sb.append("************************************************************\n");
            return sb.toString();
        }

        /**
         * Nothing is written when the handler closes.
         */
        public String getTail(Handler h) {
            return "";
        }
    }

    /**
     * サーバー設定ﾌｧｲﾙを変更対応
     */
    public void reloadProperties() {
        // Each analyser calls this before it reads its request byte, so the property file is
        // reread for every new connection.
        synchronized(lockObj) {
            // A full parameter object is read from the same file and encoding, but only
            // recvTimeout, debugLevel and debugLog are copied into param; other settings, such as
            // port or bind address, change nothing in the running server.
            RdSpoolPlayerServerParameter p = new RdSpoolPlayerServerParameter(param.getProperties(param.propFileName,param.encoding));
            // The new timeout reaches only connections accepted later, because the analyser
            // constructor had already applied the old value to its own socket before run()
            // reloaded.
            if (param.recvTimeout != p.recvTimeout) {
                logger.info( MessageFormat.format("socket recv timeout [{0}] > [{1}]",
                        new Object[]{VR32MAIN.toStr(param.recvTimeout),VR32MAIN.toStr(p.recvTimeout),}));
                param.recvTimeout = p.recvTimeout;
            }
            // Each change is logged before it is applied, so the notice of a level change is
            // itself filtered by the old level.
            if (param.debugLevel != p.debugLevel) {
                logger.info( MessageFormat.format("logging level [{0}] > [{1}]",
                        new Object[]{VR32MAIN.toStr(param.debugLevel),VR32MAIN.toStr(p.debugLevel),}));
                logger.setLevel(param.debugLevel = p.debugLevel);
                // Handlers filter by their own level too, so they are moved along with the logger;
                // otherwise a lowered logger level would still be cut off at the handler.
                Handler[] handlers = logger.getHandlers();
                for( int i = 0; i < handlers.length; i++ ) {
                    handlers[i].setLevel(param.debugLevel);
                }
            }
            // A changed file name rebuilds the handlers; the notice of the change goes to the old
            // file before logInitialized closes it.
            if (!param.debugLog.equals(p.debugLog)) {
                logger.info( MessageFormat.format("access log file [{0}] > [{1}]",
                        new Object[]{VR32MAIN.toStr(param.debugLog),VR32MAIN.toStr(p.debugLog),}));
                param.debugLog = p.debugLog;
                try {
                    logInitialized();
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "", e);
                }
            }
        }
    }
    
    
    /**
     * サーバー終了要求(終了要求後は新接続を受付けず、
     * 実行中のセッションスレッドの完了を待つ)
     */
    public void shutdown(){
        // Raising the flag first makes analysers refuse new session requests, so the set of
        // sessions being waited on can only shrink, apart from one already started that has not
        // yet registered.
        shutdown = true;
        logger.info("waiting for SvfServer to shutdown ..." );
        // The waiting is done on a separate observer thread that this call joins, so the caller
        // blocks until the observer finds threadHolder empty; an interrupt ends the wait early
        // without any error.
        RdTerminatedObserver o = new RdTerminatedObserver();
        o.start();
        try {
            o.join();
        } catch (InterruptedException e) {
        }
    }

    /**
     * サーバーを終了
     */
    public void serverClose() {
        try {
            // The flag is set before the listener closes, so the accept loop, woken by the
            // exception from close, sees closed and leaves quietly; the check makes repeated calls
            // do nothing.
            if (!closed) {
                closed = true;
                server.close();
            }
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "", e);
        }
    }

    /**
     * mainメソッド
     */
    public static void main( String args[] ) {
        RdSpoolPlayerServerParameter param = null;

        boolean usage = false;
        try {
            // With no arguments the server uses default parameters; otherwise the only accepted
            // form is -f followed by a readable file.
            if( args.length == 0 ) {
                // default
                param = new RdSpoolPlayerServerParameter();
            }
            else {
                // usage is assumed until the file is accepted, so every other outcome ends in the
                // finally block.
                usage = true;

                String op;	// options

                op = args[0];
                // With only one argument, reading args[1] throws ArrayIndexOutOfBoundsException;
                // the finally block still prints usage and calls System.exit(1), so that exception
                // never leaves main.
                File file = new File(args[1]);
                // The option is compared ignoring case, so -F also works; any other option leaves
                // usage set and the process exits with status 1.
                if(op.equalsIgnoreCase("-f")) {
                    if (!file.canRead()) {
                        System.out.println("Can't read file [" + file.toString() + "]");
                    }else{
                        param = new RdSpoolPlayerServerParameter(file.getAbsolutePath());
                        usage	= false;
                    }
                }
            }
        } finally {
            if( usage ) {
                System.out.println("Usage: " + RdSpoolPlayerServer.class + " -f filename");
                System.exit(1);
            }
        }
        
        try {
            // Binds the listener here; a failure is printed by the catch below, and main returns
            // without starting the accept thread.
            RdSpoolPlayerServer server = new RdSpoolPlayerServer(param);
            // The accept thread is named after the local host name and is not a daemon, so the JVM
            // keeps running after main returns until run() calls System.exit.
            new Thread(server,InetAddress.getLocalHost().getHostName()).start();
            boolean execGC = param.execGC;
            int GCInterval = param.GCInterval;
            // When enabled, the main thread becomes a timer: it sleeps GCInterval milliseconds,
            // requests a collection, and repeats until closed is set; an interrupted sleep just
            // brings the next collection forward.
            if (execGC && GCInterval > 0) {
                while (!server.closed) {
                    try {
                        Thread.sleep(GCInterval);
                    } catch (InterruptedException ex) {
                    }
                    System.gc();
                }
            }        
        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * スレッド格納領域
     */
    class ThreadHolder{
        
        /**
         * Maps each session's decimal name to its session thread; relay connections find their
         * session through it, and the shutdown observer uses it to know what to wait for.
         */
        private Hashtable map = new Hashtable();
        /**
         * Last number handed out; it starts at 0, so the first session is named 1.
         */
        private int counter = 0;

        /**
         * Assigns the next number as the thread name and registers the session under that name;
         * synchronized so that two sessions starting together get different numbers.
         */
        public synchronized void setThread(RdSpoolPlayerServerSession session){
            // After Integer.MAX_VALUE the counter wraps to 0 instead of overflowing to a negative
            // value, so Integer.parseInt on the name in function 115 always succeeds; after a wrap
            // a name can repeat, and put then replaces any session still stored under it.
            if (counter == Integer.MAX_VALUE) {
                counter = 0;
            }
            else {
                counter++;
            }            
            session.setName(String.valueOf(counter));
            map.put(session.getName(), session);
        }

        /**
         * Looks up by the decimal string; a number that was never assigned, or whose session has
         * already ended, returns null.
         */
        public RdSpoolPlayerServerSession getThread(String key){
            return (RdSpoolPlayerServerSession)map.get(key);
        }

        public void remove(String key){
            map.remove(key);
        }
        /**
         * Serves as the loop condition of the shutdown observer.
         */
        public synchronized int size(){
            return map.size();
        }
        public synchronized Enumeration keys(){
            return map.keys();
        }

    }

    /**
     * 端末から実行される各メソッドを管理する内部クラス
     */
    public class RdSpoolPlayerServerSession extends Thread {
        /**
         * The player that all calls act on; it is null until function 10 to 13 creates one, so any
         * other player call before that throws NullPointerException and ends the session through
         * the error path.
         */
        private RdSpoolPlayer svf = null;
        private Socket socket = null;
        /**
         * Request and reply object streams over the main socket; each request is an int function
         * number followed by that function's arguments, and each reply is written to out and then
         * pushed out by flushAndReset.
         */
        private ObjectInputStream in = null;
        private ObjectOutputStream out = null;

        /**
         * First relay slot, filled by a relay connection of type 3; function 21 hands its output
         * stream to the player.
         */
        private Socket socket1 = null;
        private BufferedInputStream bin1 = null;
        private BufferedOutputStream bout1 = null;

        /**
         * Second relay slot, filled by a relay connection of type 2; function 86 hands its output
         * stream to the player and function 31 closes it.
         */
        private Socket socket2 = null;
        private BufferedInputStream bin2 = null;
        private BufferedOutputStream bout2 = null;
        
        /**
         * True while there is no live player to quit: before any player is created and after
         * function 31. sessionClose aborts and quits the player only while this is false.
         */
        private boolean vrQuitFlag = true;

        /**
         * コンストラクタ(SVFオブジェクト生成無し)
         * @param socket クライアント側のソケット
         */
        public RdSpoolPlayerServerSession(Socket socket,InputStream in,OutputStream out) throws IOException {
            // in and out are the raw socket streams that the analyser already used for its
            // one-byte handshake.
            this.socket		= socket;

            // Creating the ObjectInputStream reads the client's stream header, so this blocks
            // until the client sends it, up to the socket's receive timeout; the client must
            // therefore write its header without first waiting for the server's.
            this.in  = new ObjectInputStream(in);
            // クライアントが送るクラス(ログ送信される例外とその原因・抑制例外・スタックトレース、書式引数の数値・日付を含む)だけを受け付ける
            final ObjectInputFilter classes = ObjectInputFilter.Config.createFilter(
                "java.lang.*;java.io.*;java.math.*;java.util.Date;java.sql.Date;java.sql.Time;java.sql.Timestamp;"
                + "java.util.Vector;java.util.Hashtable;java.util.Properties;java.util.Map$Entry;"
                + "java.util.ArrayList;java.util.Collections$EmptyList;java.util.logging.Level;"
                + "jp.co.cybelio.util.FileProperties;jp.co.cybelio.rd.common.*;!*");
            // Throwable subclasses from any package are admitted because functions 71 and 116
            // receive client exceptions of any type; every other class, and every check that
            // carries no class, is decided by the pattern filter.
            this.in.setObjectInputFilter(new ObjectInputFilter() {
                public Status checkInput(FilterInfo info) {
                    Class<?> c = info.serialClass();
                    return c != null && Throwable.class.isAssignableFrom(c) ? Status.ALLOWED : classes.checkInput(info);
                }
            });
            // Building the ObjectOutputStream writes the server's header directly to the socket
            // stream, which completes the stream handshake the client waits for.
            this.out = new ObjectOutputStream(out);
        }
        
        /**
         * サブストリームの接続
         * @param type      ストリーム種別(3 または 2)
         * @param socket    ソケット
         * @throws IOException
         */
        public void setStream(int type, Socket socket) throws IOException {
            // Called from the analyser thread of a relay connection; the type byte sent by the
            // client picks the slot, and the session takes over the socket and closes it in
            // sessionClose.
            switch (type) {
            case 3:
                this.socket1 = socket;
                this.bin1 = new BufferedInputStream(socket.getInputStream());
                this.bout1 = new BufferedOutputStream(socket.getOutputStream());        
                break;
                
            case 2:
                this.socket2 = socket;
                this.bin2 = new BufferedInputStream(socket.getInputStream());
                this.bout2 = new BufferedOutputStream(socket.getOutputStream());
                break;
                
            // Any other type throws, and the analyser then logs the error and closes that relay
            // socket; a second relay of the same type simply overwrites the slot.
            default:
                throw new IOException("can't create stream. type="+type);
            }
        }

        
        /**
         * run()
         */
        @SuppressWarnings("unchecked")
        public void run() {
            // Registration comes first so the session has its number, and is visible to relay
            // lookups and to the shutdown observer, before any request is served.
            threadHolder.setThread(this);
            logger.info("connected [" + socket.getRemoteSocketAddress().toString() + "]");

            // These locals matter beyond one pass only for the catch block: functionID tells
            // errReturn which reply shape the failed call expects.
            int result = -99;
            String string = null;
            Object object = null;
            int functionID = 0;
            try {
                for( ;; ) {
                    // Reset to -99 before each read, so that if readInt itself fails, for example
                    // when the client disconnects or the receive timeout expires, the catch block
                    // knows no command was in progress.
                    functionID = -99;
                    result = -99;
                    string = null;
                    object = null;
                    functionID = in.readInt();
                    logger.finest("request command ["+RdSpoolPlayerServerConstants.getRemoteFunctionName(functionID)+"]");
                    // Each case reads exactly the arguments the client writes for that function,
                    // in the same order and types, and then writes one reply; a mismatch in either
                    // direction garbles the stream for every later call.
                    switch( functionID ) {
                    // Orderly end: the client gets 0 and the method returns, so the finally block
                    // closes the session without logging an error.
                    case -1:
                        this.out.writeInt(0);
                        flushAndReset();
                        return;
                        
                    // Cases 10 to 13 create a new player with zero to three arguments and mark it
                    // as needing VrQuit; the reply is always 0, because a failing constructor goes
                    // to the catch block instead.
                    case 10:
                        svf = new RdSpoolPlayer();
                        this.vrQuitFlag = false;
                        out.writeInt(result = 0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("RdSpoolPlayer() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                        
                    case 11:
                        // Locals declared here and in later cases, such as param, dllName, name,
                        // jobName, string1, int1 and int2, stay in scope for the rest of the
                        // switch and are reused by later cases, so removing or moving a declaring
                        // case breaks the cases after it; this local param also hides the server's
                        // param field inside run().
                        FileProperties param = (FileProperties)in.readObject();
                        svf = new RdSpoolPlayer(param);
                        this.vrQuitFlag = false;
                        out.writeInt(result = 0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("RdSpoolPlayer(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(param),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 12:
                        param           = (FileProperties)in.readObject();
                        String dllName  = (String)in.readObject();
                        svf = new RdSpoolPlayer(param,dllName);
                        this.vrQuitFlag = false;
                        out.writeInt(result = 0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("RdSpoolPlayer(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(param),VR32MAIN.toStr(dllName),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 13:
                        param           = (FileProperties)in.readObject();
                        dllName         = (String)in.readObject();
                        String name     = (String)in.readObject();
                        svf = new RdSpoolPlayer(param,dllName,name);
                        this.vrQuitFlag = false;
                        out.writeInt(result = 0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("RdSpoolPlayer(\"{0}\",\"{1}\",\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(param),VR32MAIN.toStr(dllName),VR32MAIN.toStr(name),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 14:
                        string = (String)in.readObject();
                        out.writeInt(result = svf.VrInit(string));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrInit(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 15:
                        name = (String)in.readObject();
                        param = (FileProperties)in.readObject();
                        out.writeInt(result = svf.VrSetPrinter(name,param));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPrinter(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(name),VR32MAIN.toStr(param),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 16:
                        name = (String)in.readObject();
                        param = (FileProperties)in.readObject();
                        String jobName = (String)in.readObject();
                        out.writeInt(result = svf.VrSetPrinter(name,param,jobName));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPrinter(\"{0}\",\"{1}\",\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(name),VR32MAIN.toStr(param),VR32MAIN.toStr(jobName),VR32MAIN.toStr(result),}));
                        break;

                    case 17:
                        name = (String)in.readObject();
                        jobName = (String)in.readObject();
                        out.writeInt(result = svf.VrSetPrinter(name,jobName));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPrinter(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(name),VR32MAIN.toStr(jobName),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 18:
                        string = (String)in.readObject();
                        out.writeInt(result = svf.VrSetPrinterPDL(string));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPrinterPDL(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 19:
                        string = (String)in.readObject();
                        out.writeInt(result = svf.VrSetSpoolFileName2(string));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetSpoolFileName2(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 20:
                        string = (String)in.readObject();
                        int fileType  = in.readInt();
                        int breakType = in.readInt();
                        out.writeInt(result = svf.VrSetCSVFileName(string,fileType,breakType));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetCSVFileName(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(string),VR32MAIN.toStr(fileType),VR32MAIN.toStr(breakType),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 21:
                        // bout1 is null unless a type 3 relay connection was attached earlier; the
                        // player gets whatever the slot holds at this moment.
                        out.writeInt(result = svf.VrSetSpoolFileStream(bout1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetSpoolFileStream(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(bout1),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 22:
                        param = (FileProperties)in.readObject();
                        out.writeInt(result = svf.VrSetDocInfo(param));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetDocInfo(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(param),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 23:
                        FormInfoObject[] infos = (FormInfoObject[])in.readObject();
                        Vector[] vectors  = (Vector[])in.readObject();
                        out.writeInt(result = svf.VrSetBanner(infos,vectors));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetBanner(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(infos),VR32MAIN.toStr(vectors),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 24:
                        NayoseInfoObject[] nayoses  = (NayoseInfoObject[])in.readObject();
                        out.writeInt(result = svf.VrSetNayose(nayoses));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetNayose(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(nayoses),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 25:
                        FormInfoObject form = (FormInfoObject)in.readObject();
                        Vector texts = (Vector)in.readObject();
                        out.writeInt(result = svf.VrSetForm(form,texts));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetForm(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(form),VR32MAIN.toStr(texts),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 26:
                        form        = (FormInfoObject)in.readObject();
                        texts       = (Vector)in.readObject();
                        int abs     = in.readInt();
                        int offset  = in.readInt();
                        out.writeInt(result = svf.VrAddForm(form,texts,abs,offset));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrAddForm(\"{0}\",\"{1}\",{2},{3}) = [{4}]", new Object[]{VR32MAIN.toStr(form),VR32MAIN.toStr(texts),VR32MAIN.toStr(abs),VR32MAIN.toStr(offset),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 27:
                        string = (String)in.readObject();
                        out.writeInt(result = svf.VrComout(string));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrComout(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 28:
                        // Any object that the input filter admits can arrive here and is passed to
                        // the player unchanged.
                        Object param2 = in.readObject();
                        out.writeInt(result = svf.VrObjectOut(param2));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrObjectOut(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(param2),VR32MAIN.toStr(result),}));
                        break;
                        
                    case 29:
                        // The reply is a String object, not an int, so the client reads it with
                        // readObject.
                        out.writeObject( name = svf.VrGetSpoolFileName() );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetSpoolFileName() = [\"{0}\"])",new Object[]{VR32MAIN.toStr((Object)name)}));
                        break;
                    case 30:
                        out.writeInt(result = svf.VrAbortDoc());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrAbortDoc() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 31:
                        // After the quit, the player is no longer aborted at close time, and the
                        // second relay output is closed so its reader sees end of stream; svf
                        // itself stays set, so later calls still reach the same player.
                        out.writeInt( result = svf.VrQuit());
                        this.vrQuitFlag = true;
                        if (bout2 != null) {
                            bout2.close();
                            bout2 = null;
                        }
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrQuit() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 32:
                        svf.close();
                        out.writeInt( result = 0 );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("close() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 33:
                        svf.finalize();
                        out.writeInt( result = 0 );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("finalize() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 34:
                        out.writeObject( object = svf.getFormInfo() );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("getFormInfo() = [\"{0}\"])",new Object[]{VR32MAIN.toStr(object)}));
                        break;
                    case 35:
                        out.writeObject( object = svf.VrGetDriverPort() );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetDriverPort() = [\"{0}\"])",new Object[]{VR32MAIN.toStr(object)}));
                        break;
                    case 36:
                        int previewMode = in.readInt();
                        object = in.readObject();
                        // The reply is always 0 because the player method returns nothing; only an
                        // exception changes the outcome.
                        svf.VrSetPreviewMode(previewMode,object);
                        out.writeInt( result = 0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPreviewMode({0},\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(previewMode),VR32MAIN.toStr(object),VR32MAIN.toStr(result),}));
                        break;
                    case 37:
                        boolean useXmlForm;
                        // Boolean replies are written with writeBoolean, which is why errReturn
                        // sends false for functions whose name starts with boolean.
                        out.writeBoolean(useXmlForm = svf.useXmlForm() );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("useXmlForm() = [{0}]", new Object[]{new Boolean(useXmlForm),}));
                        break;
                    case 38:
                        out.writeObject( object = svf.GetFormTree() );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("GetFormTree() = [\"{0}\"])",new Object[]{VR32MAIN.toStr(object)}));
                        break;
                    case 39:
                        int errorCode  = in.readInt();
                        out.writeObject( object = svf.VrGetErrorString(errorCode) );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetErrorString({0}) = [\"{1}\"])",new Object[]{VR32MAIN.toStr(errorCode),VR32MAIN.toStr(object)}));
                        break;
                    case 40:
                        out.writeObject( object = svf.VrGetErrorString() );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetErrorString() = [\"{0}\"])",new Object[]{VR32MAIN.toStr(object)}));
                        break;
                    case 41:
                        string = (String)in.readObject();
                        out.writeObject( object = svf.VrGetSearchPath(string) );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetSearchPath(\"{0}\") = [\"{1}\"])",new Object[]{VR32MAIN.toStr(string),VR32MAIN.toStr(object)}));
                        break;
                    case 42:
                        string = (String)in.readObject();
                        jobName = (String)in.readObject();
                        out.writeObject( object = svf.VrGetSearchPath(string,jobName) );
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetSearchPath(\"{0}\",\"{1}\") = [\"{2}\"])",new Object[]{VR32MAIN.toStr(string),VR32MAIN.toStr(jobName),VR32MAIN.toStr(object)}));
                        break;

                    case 43:
                        out.writeInt( result = svf.VrInit());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrInit() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 44:
                        String string1=(String)in.readObject();
                        int int1=in.readInt();
                        out.writeInt(result=svf.VrSetForm(string1,int1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetForm(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 45:
                        out.writeInt(result=svf.VrEndPage());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrEndPage() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 46:
                        string1=(String)in.readObject();
                        object=in.readObject();
                        // The second argument is read as a plain object and cast; anything other
                        // than a String or null throws ClassCastException, which ends the session
                        // through the catch block.
                        out.writeInt(result=svf.VrsOut(string1,(String)object)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrsOut(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(object),VR32MAIN.toStr(result),}));
                        break;
                    case 47:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        out.writeInt(result=svf.VriOut(string1,int1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VriOut(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 48:
                        string1=(String)in.readObject();
                        long longValue=in.readLong();
                        out.writeInt(result=svf.VrlOut(string1,longValue)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrlOut(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(longValue),VR32MAIN.toStr(result),}));
                        break;
                    case 49:
                        string1=(String)in.readObject();
                        double double1=in.readDouble();
                        out.writeInt(result=svf.VrrOut(string1,double1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrrOut(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(double1),VR32MAIN.toStr(result),}));
                        break;
                    case 50:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        string=(String)in.readObject();
                        out.writeInt(result=svf.VrsOutn(string1,int1,string)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrsOutn(\"{0}\",{1},\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                    case 51:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        int int2=in.readInt();
                        out.writeInt(result=svf.VriOutn(string1,int1,int2)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VriOutn(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(int2),VR32MAIN.toStr(result),}));
                        break;
                    case 52:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        longValue=in.readLong();
                        out.writeInt(result=svf.VrlOutn(string1,int1,longValue)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrlOutn(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(longValue),VR32MAIN.toStr(result),}));
                        break;
                    case 53:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        double1=in.readDouble();
                        out.writeInt(result=svf.VrrOutn(string1,int1,double1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrrOutn(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(double1),VR32MAIN.toStr(result),}));
                        break;
                    case 54:
                        out.writeInt(result=svf.VrTest());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrTest() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 55:
                        int1=in.readInt();
                        int2=in.readInt();
                        out.writeInt(result=svf.VrAdjust(int1,int2));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrAdjust({0},{1}) = [{2}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(int2),VR32MAIN.toStr(result),}));
                        break;
                    case 56:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        int2=in.readInt();
                        out.writeInt(result=svf.VrAdjustd(string1,int1,int2)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrAdjustd(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(int2),VR32MAIN.toStr(result),}));
                        break;
                    case 57:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        int2=in.readInt();
                        out.writeInt(result=svf.VrAdjustm(string1,int1,int2)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrAdjustm(\"{0}\",{1},{2}) = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(int2),VR32MAIN.toStr(result),}));
                        break;
                    case 58:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrCopy(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrCopy({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 59:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrPage(string1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrPage(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 60:
                        out.writeInt( result = svf.VrGetStatus());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetStatus() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 61:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSeqOut(string1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSeqOut(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 62:
                        out.writeInt(result=svf.VrStack());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrStack() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 63:
                        out.writeInt(result=svf.VrStackOut());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrStackOut() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 64:
                        string1=(String)in.readObject();
                        string=(String)in.readObject();
                        out.writeInt(result=svf.VrStartSendFax(string1,string)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrStartSendFax(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                    case 65:
                        out.writeInt(result=svf.VrEndSendFax());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrEndSendFax() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 66:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSendFaxPress(string1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSendFaxPress(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 67:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetSpoolMode(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetSpoolMode({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 68:
                        int1=in.readInt();
                        int2=in.readInt();
                        out.writeInt(result=svf.VrSetPageCount(int1,int2));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPageCount({0},{1}) = [{2}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(int2),VR32MAIN.toStr(result),}));
                        break;
                    case 69:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        svf.VrDebugPrint(string1,int1); 
                        out.writeInt(result=0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrDebugPrint(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 70:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        object=in.readObject();
                        svf.VrDebugPrint(string1,int1,(Object[])object); 
                        out.writeInt(result=0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrDebugPrint(\"{0}\",{1},\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(object),VR32MAIN.toStr(result),}));
                        break;
                    case 71:
                        // Can be read only because the input filter admits every Throwable
                        // subclass.
                        Throwable throwable=(Throwable)in.readObject();
                        int1=in.readInt();
                        svf.VrDebugPrint(throwable,int1); 
                        out.writeInt(result=0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrDebugPrint(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(throwable),VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 72:
                        out.writeInt(result=svf.VrPaperEject());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrPaperEject() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 73:
                        string1=(String)in.readObject();
                        string=(String)in.readObject();
                        out.writeInt(result=svf.VrAttribute(string1,string)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrAttribute(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                    case 74:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        string=(String)in.readObject();
                        out.writeInt(result=svf.VrAttributen(string1,int1,string)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrAttributen(\"{0}\",{1},\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                    case 75:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        string=(String)in.readObject();
                        int2=in.readInt();
                        int int3=in.readInt();
                        out.writeInt(result=svf.VrXAttributen(string1,int1,string,int2,int3)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrXAttributen(\"{0}\",{1},\"{2}\",{3},{4}) = [{5}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(string),VR32MAIN.toStr(int2),VR32MAIN.toStr(int3),VR32MAIN.toStr(result),}));
                        break;
                    case 76:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        out.writeInt(result=svf.VrXRecordNumber(string1,int1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrXRecordNumber(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 77:
                        string1=(String)in.readObject();
                        string=(String)in.readObject();
                        out.writeInt(result=svf.VrXSetGlobalVariable(string1,string)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrXSetGlobalVariable(\"{0}\",\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(string),VR32MAIN.toStr(result),}));
                        break;
                    case 78:
                        string1=(String)in.readObject();
                        string=(String)in.readObject();
                        StringBuffer stringBuffer=(StringBuffer)in.readObject();
                        result = svf.VrGetAttribute(string1,string,stringBuffer);
                        // The buffer is sent back after the call so the client sees its contents
                        // as the player left them, followed by the int result, so the client must
                        // read an object and then an int; flushAndReset makes a later call send
                        // the buffer in full again.
                        out.writeObject(stringBuffer); 
                        out.writeInt(result);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetAttribute(\"{0}\",\"{1}\",\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(string),VR32MAIN.toStr(stringBuffer),VR32MAIN.toStr(result),}));
                        break;
                    case 79:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetSubForm(string1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetSubForm(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 80:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetRecord(string1,int1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetRecord(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 81:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        String[] strings=(String[])in.readObject();
                        int[] ints=(int[])in.readObject();
                        out.writeInt(result=svf.VrSetRecord(string1,int1,strings,ints)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetRecord(\"{0}\",{1},\"{2}\",\"{3}\") = [{4}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(strings),VR32MAIN.toStr(ints),VR32MAIN.toStr(result),}));
                        break;
                    case 82:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrCheckSpace(string1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrCheckSpace(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 83:
                        string1=(String)in.readObject();
                        strings=(String[])in.readObject();
                        ints=(int[])in.readObject();
                        out.writeInt(result=svf.VrCheckSpace(string1,strings,ints)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrCheckSpace(\"{0}\",\"{1}\",\"{2}\") = [{3}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(strings),VR32MAIN.toStr(ints),VR32MAIN.toStr(result),}));
                        break;
                    case 84:
                        out.writeInt(result=svf.VrTestPalette());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrTestPalette() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 85:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetSpoolFileName(string1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetSpoolFileName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 86:
                        // bout2 is null unless a type 2 relay connection was attached, and it is
                        // null again once function 31 has run.
                        out.writeInt(result=svf.VrSetSpoolStream(bout2)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetSpoolStream(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(bout2),VR32MAIN.toStr(result),}));
                        break;
                    case 87:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetDocName(string1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetDocName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 88:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetDocName2(string1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetDocName2(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 89:
                        out.writeInt(result=svf.VrGetManageNum());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrGetManageNum() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 90:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetOutputPrinter(string1,int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetOutputPrinter(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 91:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetOutputVPrinter(string1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetOutputVPrinter(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 92:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetOutputVPrinter2(string1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetOutputVPrinter2(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 93:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetServerName(string1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetServerName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 94:
                        int1=in.readInt();
                        int int4=in.readInt();
                        string1=(String)in.readObject();
                        int int5=in.readInt();
                        out.writeInt(result=svf.VrSetDocumentSaveMode(int1,int4,string1,int5));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetDocumentSaveMode({0},{1},\"{2}\",{3}) = [{4}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(int4),VR32MAIN.toStr(string1),VR32MAIN.toStr(int5),VR32MAIN.toStr(result),}));
                        break;
                    case 95:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetUseReportDirector(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetUseReportDirector({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 96:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetUserName(string1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetUserName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 97:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetComputerName(string1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetComputerName(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 98:
                        out.writeInt( result = svf.VrEndDoc());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrEndDoc() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 99:
                        int1=in.readInt();
                        int2=in.readInt();
                        out.writeInt(result=svf.VrSetDuplex(int1,int2));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetDuplex({0},{1}) = [{2}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(int2),VR32MAIN.toStr(result),}));
                        break;
                    case 100:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetTray(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetTray({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 101:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetOutputBin(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetOutputBin({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 102:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetStaple(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetStaple({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 103:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetSort(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetSort({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 104:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetPunch(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPunch({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 105:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetMachineKind(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetMachineKind({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 106:
                        int1=in.readInt();
                        out.writeInt(result=svf.VrSetPrinterKind(int1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPrinterKind({0}) = [{1}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 107:
                        string1=(String)in.readObject();
                        out.writeInt(result=svf.VrSetPrinterGroup(string1));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetPrinterGroup(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(result),}));
                        break;
                    case 108:
                        string1=(String)in.readObject();
                        int1=in.readInt();
                        out.writeInt(result=svf.VrPreLoadForm(string1,int1)); 
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrPreLoadForm(\"{0}\",{1}) = [{2}]", new Object[]{VR32MAIN.toStr(string1),VR32MAIN.toStr(int1),VR32MAIN.toStr(result),}));
                        break;
                    case 109:
                        int1=in.readInt();
                        Hashtable hashtable=(Hashtable)in.readObject();
                        out.writeInt(result=svf.VrSetChartData(int1,hashtable));
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("VrSetChartData({0},\"{1}\") = [{2}]", new Object[]{VR32MAIN.toStr(int1),VR32MAIN.toStr(hashtable),VR32MAIN.toStr(result),}));
                        break;
                    case 110:
                        object=in.readObject();
                        svf.setAttributeManager((FieldObject)object); 
                        out.writeInt(result=0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("setAttributeManager(\"{0}\") = [{1}]", new Object[]{VR32MAIN.toStr(object),VR32MAIN.toStr(result),}));
                        break;
                    case 111:
                        out.writeObject( object = svf.getAttributeManager());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("getAttributeManager() = [\"{0}\"])",new Object[]{VR32MAIN.toStr(object)}));
                        break;
                    case 112:
                        svf.applyGlobalVariables();
                        out.writeInt(result=0);
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("applyGlobalVariables() = [{0}]", new Object[]{VR32MAIN.toStr(result),}));
                        break;
                    case 113:
                        boolean nullOutput;
                        out.writeBoolean(nullOutput = svf.isNullOutput());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("isNullOutput() = [{0}]", new Object[]{new Boolean(nullOutput),}));
                        break;
                    case 114:
                        boolean dynamicAttribute;
                        out.writeBoolean(dynamicAttribute = svf.useDynamicAttribute());
                        if (logger.isLoggable(Level.FINE)) logger.fine(MessageFormat.format("useDynamicAttribute() = [{0}]", new Object[]{new Boolean(dynamicAttribute),}));
                        break;                
                    case 115:
                        // Tells the client the listener's bound address, its port and this
                        // session's number; that number is what a relay connection must send in
                        // its four ID bytes. Three values are written, so the client reads an
                        // object, an int and an int.
                        out.writeObject( server.getInetAddress().getHostAddress());
                        out.writeInt(server.getLocalPort());
                        out.writeInt( Integer.parseInt(getName()));

                        object = server.getInetAddress().getHostAddress();
                        if (logger.isLoggable(Level.FINEST)) logger.finest(MessageFormat.format("getRemoteAddress() = [{0},{1},{2},{3}]", new Object[]{VR32MAIN.toStr(server.getInetAddress().getHostAddress()),VR32MAIN.toStr(server.getLocalPort()),VR32MAIN.toStr(getName())}));
                        break;
                    case 116:
                        // Client log messages are written to the server log at the level the
                        // client sends, so they pass through the logger's level filter like local
                        // records.
                        Level level = (Level)in.readObject();
                        object = in.readObject();
                        // A throwable keeps its stack trace through the formatter; any other
                        // object is logged by its toString.
                        if (object instanceof Throwable) {
                            logger.log(level,"[CLIENT LOG]",(Throwable)object);
                        }
                        else {
                            logger.log(level,"[CLIENT LOG] " + object.toString());
                        }
                        out.writeInt(result=0);
                        break;
                    case 117:
                        out.writeObject( object = logger.getLevel() );
                        if (logger.isLoggable(Level.FINEST)) logger.finest(MessageFormat.format("getServerLogLevel() = [{0}]",new Object[]{VR32MAIN.toStr(object)}));
                        break;
                    // Unknown numbers are only logged; no reply is written, although the flush
                    // below still runs.
                    default:
                        logger.warning("not execute command:"+RdSpoolPlayerServerConstants.getRemoteFunctionName(functionID));
                    }
                    // Runs after every case that breaks, and never after case -1, which flushes on
                    // its own before returning.
                    flushAndReset();
                }
            }
            catch( Throwable ex ) {
                // The client is still waiting for one reply, so a placeholder of the expected
                // shape is sent before the session ends; the loop does not resume after any
                // failure.
                errReturn(functionID);
                // For a known command, the exception also goes to the player's debugPrint when a
                // player exists, and the server log names the command.
                if (functionID != -99) {
                    if (svf != null ) svf.debugPrint( ex, 1 );
                    logger.log(Level.SEVERE, "request command ["+RdSpoolPlayerServerConstants.getRemoteFunctionName(functionID)+"]", ex);
                } else {
                    logger.log(Level.SEVERE,"",ex);
                }
            }
            finally {
                sessionClose();
            }
        }
        private void flushAndReset() throws IOException{
            out.flush();
            // reset clears the stream's record of objects already sent, so an object written
            // again, such as a StringBuffer changed by a later call, is sent in full instead of as
            // a reference to the earlier copy; it also keeps that record from growing over a long
            // session.
            out.reset();
        }
        /**
         * Chooses the placeholder reply from the prefix of the function's name in the constants
         * table, so the placeholder matches what the client reads for that function.
         */
        private void errReturn(int functionID) {
            if (out != null) {
                try {
                    // Resetting first drops the record of objects sent earlier, so the placeholder
                    // does not refer back to anything from a partial reply written before the
                    // failure.
                    out.reset();
                    String funcName = RdSpoolPlayerServerConstants.getRemoteFunctionName(functionID);
                    // int and void functions both reply with an int, so both get -105; a name
                    // starting with boolean gets false, and any other name, as for functions that
                    // reply with an object, gets a null object.
                    if (funcName.startsWith("int ")) {
                        out.writeInt( -105 );
                    }
                    else if (funcName.startsWith("void ")) {
                        out.writeInt( -105 );
                    }
                    else if (funcName.startsWith("boolean ")) {
                        out.writeBoolean(false);
                    }
                    else {
                        out.writeObject(null);
                    }
                    // Write failures are ignored, since the connection is then usually gone and
                    // sessionClose follows in any case.
                    flushAndReset();
                }
                catch (IOException e) {

                }
            }

        }
        /**
         * Runs from the session's finally block once per session, whether it ended with command -1
         * or with an exception.
         */
        public void sessionClose() {
            // A player that was created but not quit still gets VrAbortDoc and then VrQuit; each
            // is guarded on its own, so a failing abort does not skip the quit.
            if (!vrQuitFlag && svf != null) {
                try {
                    svf.VrAbortDoc();
                } catch (Throwable e) {
                    logger.log(Level.SEVERE,"",e);
                }
                try {
                    svf.VrQuit();
                } catch (Throwable e) {
                    logger.log(Level.SEVERE,"",e);
                }
            }
            // The main streams close before the socket, and the remote address is logged before
            // socket.close while it can still be read.
            svf = null;
            if( in != null ) {
                try { 
                    in.close();
                } catch(IOException e) { 
                }
            }
            if( out != null ) {
                try { 
                    out.close(); 
                } catch(IOException e) { 
                }
            }
            if( this.socket!= null ) {
                try { 
                    logger.info("disconnected [" + socket.getRemoteSocketAddress().toString() + "]");
                    socket.close(); 
                } catch(IOException e) {
                }
            }
            in = null;
            out = null;
            socket = null;
            
            // The relay slots are closed after the main socket, each stream and socket guarded
            // separately, so one failure does not leave the rest open.
            if( bin1 != null ) {
                try { 
                    bin1.close();
                } catch(IOException e) { 
                }
            }
            if( bout1 != null ) {
                try { 
                    bout1.close(); 
                } catch(IOException e) { 
                }
            }
            if( socket1 != null ) {
                try { 
                    socket1.close(); 
                } catch(IOException e) {
                }
            }
            bin1 = null;
            bout1 = null;
            socket1 = null;

            if( bin2 != null ) {
                try { 
                    bin2.close();
                } catch(IOException e) { 
                }
            }
            if( bout2 != null ) {
                try { 
                    bout2.close(); 
                } catch(IOException e) { 
                }
            }
            if( socket2 != null ) {
                try { 
                    socket2.close(); 
                } catch(IOException e) {
                }
            }
            bin2 = null;
            bout2 = null;
            socket2 = null;

            // Removal comes last, after every resource is closed, so the shutdown observer sees
            // the count drop only once this session has released its sockets.
            threadHolder.remove(getName());
        }
    }

    /**
     * End Of Connected監視内部クラス
     */
    private class RdTerminatedObserver extends Thread {
        /**
         * Loops until threadHolder is empty, joining one registered session at a time; since a
         * session removes itself at the end of sessionClose, each join normally returns after that
         * entry is gone.
         */
        public void run() {
            RdSpoolPlayerServerSession session = null;
            
            while(threadHolder.size() > 0){
                
                // Reads the map field directly; any remaining session will do, because all of them
                // must end before the loop can finish.
                Enumeration e = threadHolder.map.elements();

                // If the map empties between the size check and this enumeration, session still
                // holds the thread joined last; joining a finished thread returns at once, and the
                // loop then checks the size again.
                if (e.hasMoreElements()) {
                    session = (RdSpoolPlayerServerSession)e.nextElement();
                }

                if (session != null){
                    
                    try {
                        session.join();
                    } catch (InterruptedException e1) {
                    }
                }
            }
        }
    }

    /**
     * 端末からの要求を確認し、正しい場合のみスレッドを呼び出す内部クラス
     */
    public class RdSpoolPlayerServerSectionAnalyser implements Runnable {
        /**
         * Hold the accepted socket and its raw streams; when a session or relay takes over, the
         * socket stays open and belongs to that session.
         */
        Socket		socket;
        OutputStream out;
        InputStream in;

        /**
         * コンストラクタ
         * @param socket クライアント側ソケット
         */
        public RdSpoolPlayerServerSectionAnalyser(Socket socket,int recvTimeout) throws IOException {
            this.socket = socket;
            // Disables Nagle's algorithm, so each small request byte and reply goes out without
            // waiting to be combined with later data.
            this.socket.setTcpNoDelay(true);
            // The timeout covers every later read on this socket, including the session's readInt
            // and readObject calls; a read that waits longer throws SocketTimeoutException, and a
            // value of 0 waits forever.
            this.socket.setSoTimeout(recvTimeout);
        }

        public void run() {
            int param;
            try {
                reloadProperties();//プロパティ変更をrealtime対応
                out = socket.getOutputStream();
                in  = socket.getInputStream();
                // Reads one byte, 0 to 255, or -1 at end of stream; -1 falls through to the
                // default branch.
                param = in.read();
                switch (param) {
                case 0:
                    // Replies here are single bytes: write(int) keeps only the low eight bits, so
                    // -105 arrives as 151 and 0 arrives as 0.
                    if (shutdown){
                        out.write(-105);
                        out.flush();
                        logger.info("connected "+socket.getRemoteSocketAddress().toString() );
                        // The exception ends this handler through the catch below, which logs it
                        // and closes the socket.
                        throw new RuntimeException("can't create instance. already shutdown.");
                    }else {
                        out.write(0);
                        out.flush();
                        // The session reuses the same socket and streams, and this thread then
                        // ends without closing them.
                        new RdSpoolPlayerServerSession(socket, in, out).start();
                    }
                    break;
                case 1:
                    logger.finest("connected "+socket.getRemoteSocketAddress().toString() +" [relayStream request]");
                    // A relay request is one type byte followed by four bytes that hold the
                    // session number.
                    byte[] b = new byte[4];
                    int type = in.read();
                    in.read(b);
                    // ByteBuffer reads big-endian by default, so the bytes 0,0,0,7 give 7 and look
                    // up the session named "7".
                    ByteBuffer buf = ByteBuffer.allocate(b.length);
                    buf.put(b).flip();
                    
                    RdSpoolPlayerServerSession session = threadHolder.getThread(String.valueOf(buf.getInt()));

                    // An unknown number, for example one whose session has already ended, gets
                    // -105.
                    if (session == null){
                        logger.severe("can't create stream.(thread is null)");
                        out.write(-105);
                        out.flush();
                    }else {
                        // On success the socket belongs to the session, which closes it in
                        // sessionClose.
                        session.setStream(type, socket);
                        out.write(0);
                        out.flush();
                    }
                    break;
                case 255:
                    logger.info("connected "+socket.getRemoteSocketAddress().toString() +" [shutdown request]");
                    // Blocks until every registered session has ended, then acknowledges and
                    // closes the listener; the close wakes the accept loop, which ends the process
                    // with System.exit(0).
                    shutdown();
                    try {
                        out.write(0);
                        out.flush();
                    } catch (Exception e) {
                        logger.log(Level.SEVERE,"",e);
                    }
                    serverClose();
                    break;
                // Any other first byte, including -1 at end of stream, gets -105, and the
                // connection is closed.
                default:
                    logger.warning("connected "+socket.getRemoteSocketAddress().toString() +" unknown request [param=" +param+ "]");
                    out.write(-105);
                    out.flush();
                    close();
                    break;
                }
            } catch (Throwable e ) {
                // Also reached when a session is refused during shutdown or when setStream rejects
                // a type; the socket is closed here, so it is handed to nothing else.
                logger.log(Level.SEVERE,"",e);
                close();
            }
        }

        /**
         * Closes output, then input, then the socket, logging each failure and carrying on with
         * the next.
         */
        public void close() {
            if( out != null ) {
                try { 
                    out.close();
                } catch(IOException ex) { 
                    logger.log(Level.SEVERE,"",ex);
                }
            }
            if( in != null ) {
                try { 
                    in.close();
                } catch(IOException ex) { 
                    logger.log(Level.SEVERE,"",ex);
                }
            }
            if( this.socket!= null ) {
                try { 
                    socket.close(); 
                } catch(IOException ex) { 
                    logger.log(Level.SEVERE,"",ex);
                }
            }
        }
    }
}
