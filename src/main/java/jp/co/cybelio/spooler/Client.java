/*
 * Sends commands to a print spooler daemon, opening a new TCP connection for each call and using
 * Java object serialization in both directions. Each command method opens a socket through
 * connectToSpooler and writes an int command code. Most commands then write a HashMap of
 * arguments. Each reads back an int result, where 1 means success; any other value is followed by
 * an int error code and becomes an IOException. Replies that carry data arrive as a HashMap read
 * through createInputStream, whose resolveClass admits only the packages isAcceptedClass allows.
 * Address, port and both timeouts are instance state read by every call, and the optional log
 * callback gets progress at severity 7 and exception traces at severity 3.
 */
package jp.co.cybelio.spooler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.vfreport.Def;
import jp.co.cybelio.vfreport.SpoolInfo;

/**
 * プリンタスプーラーデーモンを操作するクライアント。
 */
public class Client
{

  public static final String cvsid = "$Revision: 8.3 $";

  /**
   * Prefix for every log message; each method appends its own name, giving for example "Client :
   * addFile : ".
   */
  private static final String LOG_HEADER = "Client : ";

  /**
   * Host name or address handed to InetSocketAddress; the no-argument constructor removes
   * enclosing IPv6 brackets, while the two-argument constructor stores it as given.
   */
  private String address;     // デーモンのアドレス

  /**
   * The no-argument constructor keeps this within 0..65535, falling back to 44081; the
   * two-argument constructor stores whatever it receives.
   */
  private int    port;        // デーモンのポート

  /**
   * Multiplied by 1000 for Socket.connect, where 0 means wait without limit; the constructor
   * resets negatives to 30, but setConnectTimeoutSec stores any value.
   */
  private int    connectTimeoutSec = 30;  // 接続タイムアウト(秒)

  /**
   * Applied through setSoTimeout on every new socket, so it bounds each blocking read of a reply;
   * addFile replaces it with 0 after connecting.
   */
  private int    readTimeoutSec    = 30;  // 読込タイムアウト(秒)

  /**
   * Null means logging is off; logCallback checks this before each delivery.
   */
  private SpoolerLogCallback logTo = null;    // ログ出力先


  /**
   * 引数無しコンストラクタ。
   * <p>
   * コンストラクタを呼び出す前に、以下の設定が必要である。
   * <ul>
   * <li> システムプロパティ jp.co.cybelio.vfreport.home
   * </ul>
   * これはプロパティファイル"vfreport.spooler.properties"を読み込むのに
   * 必要な設定である。
   * </p>
   * <p>
   * プリンタスプールデーモンとの接続のタイムアウト設定は以下の通りである。
   * <ul>
   * <li>接続タイムアウト、読込タイムアウトとも既定値は30秒
   * <li> Spooler.CmdConnectTimeoutSecの値を接続タイムアウトとする
   * <li> Spooler.CmdReadTimeoutSecの値を読込タイムアウトとする
   * </ul>
   * </p>
   * @throws IOException プロパティファイル読込みエラー
   */
  public Client() throws IOException
  {
    String homePath = System.getProperty("jp.co.cybelio.vfreport.home");
    String home = homePath;
    String div1 = "svf.jar";

    FileLocator fileLocator = new FileLocator("vfreport.spooler.properties",
        home, div1, this.getClass());
    
    // 文字コード判別用にバイト値でプロパティを読み出す
    FileProperties fprop = FileProperties.getInstance(fileLocator,
        "8859_1");
    // Latin-1 maps every byte to exactly one char, so the ASCII key "encoding" can be found
    // whatever charset the file is really in; without that key Def.DEFAULT_ENCODING is used.
    String enc = fprop.getProperty("encoding", Def.DEFAULT_ENCODING);

    // The same file is read a second time with the charset just found, so non-ASCII values decode
    // correctly; all later properties come from this second read.
    FileProperties properties = FileProperties.getInstance(fileLocator,
        enc);
    
    // This key is required: when it is absent, address is null and the indexOf calls below throw
    // NullPointerException.
    String address = properties.getProperty("Spooler.DaemonHost");
    String portStr = properties.getProperty("Spooler.DaemonPort");
    // Start value -1 survives any parse failure, including a missing key, since parseInt(null)
    // throws NumberFormatException; the range check below then replaces it.
    int port = -1;
    try
    {
      port = Integer.parseInt(portStr);
    }
    catch (NumberFormatException nfe)
    {
      // 異常時は自動設定を行うのでnopでよい
    }
    // Unparsed or out-of-range ports become 44081; for example "70000" parses but exceeds 65535
    // and is replaced, while "0" is kept.
    if (port < 0 || port > 65535)
    {
      port = 44081;
    }
    
    this.address = address;
    this.port = port;

    // IPv6の場合アドレスが[等で囲まれるので中から取り出す
    int bEnd = 0;
    int eEnd = 0;
    bEnd = address.indexOf('[');
    eEnd = address.indexOf(']');
    if (bEnd >= 0 && eEnd >= 0 && bEnd < eEnd)
    {
      // For "[::1]" bEnd is 0 and eEnd is 4, so substring(1, 4) yields "::1"; the port was already
      // stored separately above.
      this.address = address.substring(bEnd + 1, eEnd - bEnd);
    }
    
    // A missing or non-numeric value leaves the field at its initial 30, because parseInt throws
    // before the assignment; 0 is kept and means no connect limit.
    String ctm = properties.getProperty("Spooler.CmdConnectTimeoutSec");
    try
    {
      this.connectTimeoutSec = Integer.parseInt(ctm);
    }
    catch (NumberFormatException nfe)
    {
      // 異常時は自動設定を行うのでnopでよい
    }
    // Only negatives are replaced here; any value from 0 upwards is taken as written.
    if (this.connectTimeoutSec < 0)
    {
      this.connectTimeoutSec = 30;
    }
    
    // Same handling as the connect timeout: a missing or invalid entry keeps 30, and 0 later means
    // reads wait without limit.
    String rtm = properties.getProperty("Spooler.CmdReadTimeoutSec");
    try
    {
      this.readTimeoutSec = Integer.parseInt(rtm);
    }
    catch (NumberFormatException nfe)
    {
      // 異常時は自動設定を行うのでnopでよい
    }
    if (this.readTimeoutSec < 0)
    {
      this.readTimeoutSec = 30;
    }
  }

  /**
   * デーモン接続先を指定するコンストラクタ。
   * @param address デーモンのアドレス
   * @param port デーモンのポート
   */
  public Client(String address, int port)
  {
    // No properties file is read and nothing is checked; brackets stay in the address and both
    // timeouts remain 30 seconds until a setter changes them.
    this.address = address;
    this.port = port;
  }

  /**
   * コールバックを呼び出す。
   * @param message メッセージ
   * @param severity メッセージの重要度
   */
  private void logCallback(String message, int severity)
  {
    // With no callback set the message is dropped, though the caller has already built the string.
    if (logTo == null)
    {
      return;
    }
    logTo.spoolerLogCallback(message, severity);
  }

  /**
   * 例外からスタックトレースを出力した文字列を取り出す。
   * @param thr 例外
   * @return 文字列
   */
  private static String getExceptionString(Throwable thr)
  {
    StringWriter sw = new StringWriter();
    // printStackTrace also prints the cause chain, so the log line carries the whole trace rather
    // than only getMessage.
    thr.printStackTrace(new PrintWriter(sw));
    return sw.toString();
  }

  /**
   * 応答読込用のストリームを生成する。
   * <p>
   * 応答に含まれるクラスは java.lang, java.util および jp.co.cybelio 配下に限る。
   * </p>
   * @param in 入力ストリーム
   * @return オブジェクト入力ストリーム
   * @throws IOException 生成に失敗した場合
   */
  private static ObjectInputStream createInputStream(InputStream in)
  throws IOException
  {
    // The ObjectInputStream constructor reads and checks the serialization header at once, so this
    // blocks until the daemon starts replying or the read timeout expires; every caller creates it
    // only after flushing its request.
    return new ObjectInputStream(new BufferedInputStream(in))
    {
      // Runs for every class descriptor in the reply, such as HashMap, String[], Long and its
      // superclass Number, so each must pass isAcceptedClass before any class is loaded.
      protected Class<?> resolveClass(ObjectStreamClass desc)
      throws IOException, ClassNotFoundException
      {
        if (!isAcceptedClass(desc.getName()))
        {
          // InvalidClassException is an IOException, so a rejected class bypasses the callers'
          // ClassNotFoundException handlers and reaches their IOException catch, which logs and
          // rethrows it.
          throw new InvalidClassException(desc.getName(),
              "unexpected class");
        }
        return super.resolveClass(desc);
      }
    };
  }

  /**
   * 応答で受け付けるクラスかどうかを判定する。
   * @param name クラス名
   * @return 受け付ける場合true
   */
  private static boolean isAcceptedClass(String name)
  {
    String n = name;
    boolean isArray = false;
    // Strips every array dimension; for example "[[Ljava.lang.String;" becomes
    // "Ljava.lang.String;".
    while (n.startsWith("["))
    {
      n = n.substring(1);
      isArray = true;
    }
    if (isArray)
    {
      // One remaining character is a primitive element type, so names like "[I" or "[[B" are
      // accepted without a package test.
      if (n.length() == 1)
      {
        return true;
      }
      // Object arrays use the L...; form; "Ljp.co.cybelio.spooler.JobInfo;" reduces to the plain
      // class name, which then goes through the package test below.
      if (n.startsWith("L") && n.endsWith(";"))
      {
        n = n.substring(1, n.length() - 1);
      }
    }
    // Only exact package names match for java.lang and java.util. "java.lang.reflect.Method" has
    // package "java.lang.reflect" and is rejected. Any package under jp.co.cybelio is accepted. A
    // class with no package yields "" and is rejected.
    int dot = n.lastIndexOf('.');
    String pkg = (dot < 0) ? "" : n.substring(0, dot);
    // Matching "jp.co.cybelio." with its trailing dot admits sub-packages such as
    // jp.co.cybelio.vfreport, but not a package that merely starts with the same letters, such as
    // jp.co.cybelioX.
    return pkg.equals("java.lang") || pkg.equals("java.util")
        || pkg.equals("jp.co.cybelio") || pkg.startsWith("jp.co.cybelio.");
  }


  /**
   * プリンタスプーラデーモンに接続したソケットを取得する。
   * <p>
   * 接続できなかった場合はIOExceptionをthrowする。
   * </p>
   * @param logPrefix ログメッセージの先頭に付加する文字列
   * @return ソケット
   * @throws IOException 接続エラー
   */
  private Socket connectToSpooler(String logPrefix) throws IOException
  {
    Socket socket = null;
    InetSocketAddress endpoint = null;

    socket = new Socket();
    // InetSocketAddress tries to resolve the host here; if the name cannot be resolved, connect
    // below throws UnknownHostException, which is an IOException.
    endpoint = new InetSocketAddress(address, port);
    // Logged before connecting, so the target and timeouts appear in the log even when the connect
    // fails.
    logCallback(logPrefix
        + "connect to [" + address + ":" + port
        + "] connect timeout=[" + connectTimeoutSec + "]sec"
        + " read timeout=[" + readTimeoutSec + "]sec",
        7);
    // Seconds become milliseconds, so 30 gives 30000 and 0 waits without limit. The product must
    // fit in an int, which means at most 2147483 seconds, and Socket.connect rejects a negative
    // timeout with IllegalArgumentException.
    socket.connect(endpoint, connectTimeoutSec * 1000);
    // Set after connecting, this limit covers every later read on the socket, including the
    // ObjectInputStream header; a longer wait throws SocketTimeoutException.
    socket.setSoTimeout(readTimeoutSec * 1000);
    return socket;
  }


  /**
   * ログ出力先を設定する。
   * @param sink ログ出力先
   */
  public void setLogCallback(SpoolerLogCallback sink)
  {
    // Used from the next log message onwards; passing null turns logging off.
    logTo = sink;
  }

  /**
   * 接続タイムアウトを設定する。
   * @param sec 接続タイムアウト(秒)
   */
  public void setConnectTimeoutSec(int sec)
  {
    // Not range-checked, unlike the constructor's value; it takes effect at the next
    // connectToSpooler, so a negative value makes that connect throw.
    connectTimeoutSec = sec;
  }

  /**
   * 読込タイムアウトを設定する。
   * @param sec 読込タイムアウト(秒)
   */
  public void setReadTimeoutSec(int sec)
  {
    // Read at the next connection; 0 means reads wait without limit, and setSoTimeout rejects a
    // negative value with IllegalArgumentException.
    readTimeoutSec = sec;
  }

  /**
   * スプーラ情報を取得する。
   * @return スプーラ情報
   * @throws IOException 処理に失敗した場合
   */
  public SpoolerInfo getSpoolerInfo()
  throws IOException
  {
    String logPrefix  = LOG_HEADER + "getSpoolerInfo : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    // Returned even when the reply map fails with ClassNotFoundException; in that case the caller
    // gets an object none of whose setters were called.
    SpoolerInfo spoolerInfo = new SpoolerInfo();

    try
    {
      socket = connectToSpooler(logPrefix);

      // Building the ObjectOutputStream writes the stream header into the buffer; the flush below
      // sends the header and command code together.
      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 1 takes no arguments, so nothing is written after the code.
      ostream.writeInt(1);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      try
      {
        // 処理結果
        int ret = 0;
        // Every reply starts with this int; only the value 1 counts as success.
        ret = istream.readInt();
        logCallback(logPrefix + "result=[" + ret + "]", 7);

        // On failure the daemon sends an int error code next, which is only logged; the caller
        // receives a generic IOException through the outer catch.
        if (ret != 1)
        {
          int reason = 0;
          reason = istream.readInt();
          logCallback(logPrefix + "errcode=[" + reason + "]",
              7);
          throw new IOException("command error!");
        }
        // The casts below assume each key is present with the stated wrapper type. A missing key
        // throws NullPointerException when unboxed, and a different type throws
        // ClassCastException; neither is caught here.
        HashMap infoMap = (HashMap)istream.readObject();
        String productVersion = (String)infoMap.get("ProductVersion");
        String productInfo =
          (String)infoMap.get("ProductInfo");
        long spoolerStartupDate =
          ((Long)infoMap.get("StartupDate")).longValue();
        long duration =
          ((Long)infoMap.get("Duration")).longValue();
        int numOfTotalPrinters =
          ((Integer)infoMap.get("NumOfTotalPrinters")).intValue();
        int numOfValidPrinters =
          ((Integer)infoMap.get("NumOfValidPrinters")).intValue();
        int numOfControlPrinters =
          ((Integer)infoMap.get("NumOfControlPrinters")).intValue();
        int numOfRdspoolPrinters =
          ((Integer)infoMap.get("NumOfRdSpoolPrinters")).intValue();
        int numOfFilePrinters =
          ((Integer)infoMap.get("NumOfFilePrinters")).intValue();
        int numOfInvalidPrinters =
          ((Integer)infoMap.get("NumOfInvalidPrinters")).intValue();
        int numOfSvfDirectPrinters =
          ((Integer)infoMap.get("NumOfSvfDirectPrinters")).intValue();
        boolean isSuspend =
          ((Boolean)infoMap.get("SpoolerSuspend")).booleanValue();

        spoolerInfo.setProductVersion(productVersion);
        spoolerInfo.setProductInfo(productInfo);
        spoolerInfo.setSpoolerStartupDate(spoolerStartupDate);
        spoolerInfo.setDuration(duration);
        spoolerInfo.setNumOfTotalPrinters(numOfTotalPrinters);
        spoolerInfo.setNumOfValidPrinters(numOfValidPrinters);
        spoolerInfo.setNumOfControlPrinters(numOfControlPrinters);
        spoolerInfo.setNumOfRdspoolPrinters(numOfRdspoolPrinters);
        spoolerInfo.setNumOfFilePrinters(numOfFilePrinters);
        spoolerInfo.setNumOfInvalidPrinters(numOfInvalidPrinters);
        spoolerInfo.setNumOfSvfDirectPrinters(numOfSvfDirectPrinters);
        spoolerInfo.setSuspend(isSuspend);

      }
      catch (ClassNotFoundException e)
      {
        // Reached when a class passed the package test but cannot be loaded; it is logged rather
        // than thrown, and the method still returns spoolerInfo.
        String msg =
          logPrefix + "Exception=[" + getExceptionString(e) + "]";
        logCallback(msg, 3);
      }
    }
    catch (IOException e)
    {
      // Every IOException lands here, including connect failure, read timeout, a rejected class or
      // the command error above; it is logged with its full trace and rethrown unchanged.
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        // Close errors are swallowed so they cannot replace the exception or result already
        // leaving the method; the null checks skip whatever was never opened.
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
    return spoolerInfo;
  }


  /**
   * プリンタスプーラデーモンをヘルスチェックする。
   * <p>
   * 生存時はtrueを応答する。
   * </p>
   * @return 生存状態
   * @throws IOException 処理に失敗した場合、または応答が到達しなかった場合
   */
  public boolean healthCheck()
  throws IOException
  {
    String logPrefix  = LOG_HEADER + "healthCheck : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    // Stays false unless the whole reply is read. Because a non-1 result throws, false is returned
    // only after a ClassNotFoundException.
    boolean isAlive = false;

    try
    {
      socket = connectToSpooler(logPrefix);

      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 2, with no arguments.
      ostream.writeInt(2);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      try
      {
        // 処理結果
        int ret = 0;
        ret = istream.readInt();
        logCallback(logPrefix + "result=[" + ret + "]", 7);

        if (ret != 1)
        {
          int reason = 0;
          reason = istream.readInt();
          logCallback(logPrefix + "errcode=[" + reason + "]",
              7);
          throw new IOException("command error!");
        }
        // Only Duration and SpoolerSuspend are read, and only for the log line; their values do
        // not affect the boolean returned.
        HashMap infoMap = (HashMap)istream.readObject();
        long duration =
          ((Long)infoMap.get("Duration")).longValue();
        boolean isSuspend =
          ((Boolean)infoMap.get("SpoolerSuspend")).booleanValue();

        logCallback(logPrefix
            + "duration=[" + duration + "]"
            + " suspend=[" + isSuspend + "]",
            7);

        // Set only after the result was 1 and both values were unboxed without error.
        isAlive = true;
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          logPrefix + "Exception=[" + getExceptionString(e) + "]";
        logCallback(msg, 3);
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
    return isAlive;
  }


  /**
   * プリンタスプーラデーモンに接続するプリンタを列挙する。
   * @return プリンタ名の配列
   * @throws IOException 処理に失敗した場合
   */
  public String[] enumPrinters()
  throws IOException
  {
    String logPrefix  = LOG_HEADER + "enumPrinters : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    // Stays null if the reply cannot be deserialized, so callers must allow for a null result.
    String[] result = null;

    try
    {
      socket = connectToSpooler(logPrefix);

      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 3, with no arguments.
      ostream.writeInt(3);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      try
      {
        // 処理結果
        int ret = 0;
        ret = istream.readInt();
        logCallback(logPrefix + "result=[" + ret + "]", 7);

        if (ret != 1)
        {
          int reason = 0;
          reason = istream.readInt();
          logCallback(logPrefix + "errcode=[" + reason + "]",
              7);
          throw new IOException("command error!");
        }
        HashMap infoMap = (HashMap)istream.readObject();
        // A missing Printers key yields null rather than an exception; a value of any other type
        // than String[] throws ClassCastException.
        result = (String[])infoMap.get("Printers");
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          logPrefix + "Exception=[" + getExceptionString(e) + "]";
        logCallback(msg, 3);
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
    return result;
  }


  /**
   * スプールファイルを出力キューに追加する。
   * <p>
   * スプールファイル情報は以下の通りである。
   * <dl>
   *  <dt>PrinterName
   *  <dd>プリンタ名
   *  <dt>PrinterLanguage
   *  <dd>プリンタ言語
   *  <dt>SpoolFile
   *  <dd>スプールファイル
   *  <dt>PageCount
   *  <dd>印刷ページ数
   *  <dt>DocumentName
   *  <dd>資料名(ジョブ名)
   *  <dt>UserName
   *  <dd>印刷実行ユーザ名
   *  <dt>FormName
   *  <dd>フォーム名
   * </dl>
   * </p>
   * <p>
   * 注意：このメソッドは読込タイムアウトを無限大に設定して実行する。
   * </p>
   * @param spoolInfo スプール情報
   * @return ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public int addFile(SpoolInfo spoolInfo)
  throws IOException
  {
    String logPrefix  = LOG_HEADER + "addFile : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    // Only a start value: every failure path throws, so a normal return always carries the int
    // read from the daemon.
    int jobno = -1;
    // Request fields are keyed by the names listed in the Javadoc; values are put as spoolInfo
    // returns them, and HashMap also accepts null values.
    HashMap map = new HashMap();

    map.put("PrinterName",     spoolInfo.getPrinterName());
    map.put("PrinterLanguage", spoolInfo.getPrinterLanguage());
    map.put("SpoolFile",       spoolInfo.getSpoolFile());
    map.put("PageCount",       spoolInfo.getPageCount());
    map.put("DocumentName",    spoolInfo.getDocumentName());
    map.put("UserName",        spoolInfo.getUserName());
    map.put("FormName",    spoolInfo.getFormName());

    try
    {
      socket = connectToSpooler(logPrefix);

      // インライン印刷を行う場合のタイムアウト時間を無限大とする
      logCallback(logPrefix + "read timeout set to infinite.",
          7);
      // Overrides the read timeout just set by connectToSpooler, so the reads below wait until the
      // daemon answers however long that takes.
      socket.setSoTimeout(0);

      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 4; the flush sends the header and code before the map is serialized.
      ostream.writeInt(4);

      ostream.flush();

      // Default Java serialization is used, so every value in the map must be Serializable, or
      // writeObject throws NotSerializableException, which is an IOException.
      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      // This reply holds only ints, so no ClassNotFoundException handler is needed here.
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        // エラーコード1はプリンタ未検出
        if (reason == 1)
        {
          // The message names the printer taken from spoolInfo; any other error code falls through
          // to the generic message below.
          throw new IOException("printer=["
              + spoolInfo.getPrinterName() + "] can not found!");
        }

        throw new IOException("command error!");
      }
      // On success exactly one more int follows: the job number returned to the caller.
      jobno = istream.readInt();
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
    return jobno;
  }


  /**
   * 指定プリンタに対するスプールジョブ状態情報リストを取得する。
   * <p>
   * プリンタ名リストがnullを指定した場合は全プリンタを対象とする。
   * </p>
   * @param printerNames プリンタ名リスト
   * @return ジョブ情報オブジェクト配列
   * @throws IOException 処理に失敗した場合
   */
  public JobInfo[] getJobInfo(String[] printerNames)
  throws IOException
  {
    String logPrefix  = LOG_HEADER + "getJobInfo : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    JobInfo[] result = null;
    // A null printerNames is stored as a null value under the key; getJobInfoAll sends exactly
    // this.
    HashMap map = new HashMap();

    map.put("PrinterNames",     printerNames);

    try
    {
      socket = connectToSpooler(logPrefix);


      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 5; the argument map follows in a second write and flush.
      ostream.writeInt(5);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      try
      {
        // 処理結果
        int ret = 0;
        ret = istream.readInt();
        logCallback(logPrefix + "result=[" + ret + "]", 7);

        if (ret != 1)
        {
          int reason = 0;
          reason = istream.readInt();
          logCallback(logPrefix + "errcode=[" + reason + "]",
              7);
          throw new IOException("command error!");
        }
        HashMap infoMap = (HashMap)istream.readObject();
        // Null when the key is missing or the reply could not be deserialized; the array class
        // must also pass isAcceptedClass.
        result = (JobInfo[])infoMap.get("JobInfo");
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          logPrefix + "Exception=[" + getExceptionString(e) + "]";
        logCallback(msg, 3);
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
    return result;
  }


  /**
   * 指定プリンタに対するスプールジョブ状態情報リストを取得する。
   * @param printerName プリンタ名
   * @return ジョブ情報オブジェクト配列
   * @throws IOException 処理に失敗した場合
   */
  public JobInfo[] getJobInfo(String printerName)
  throws IOException
  {
    // A single name becomes a one-element array; a null name gives {null}, which differs from
    // sending a null array.
    return getJobInfo(new String[] { printerName });
  }


  /**
   * 全プリンタに対するスプールジョブの状態情報リストを取得する。
   * @return ジョブ情報オブジェクト配列
   * @throws IOException 処理に失敗した場合
   */
  public JobInfo[] getJobInfoAll()
  throws IOException
  {
    // The cast selects the String[] overload; a bare null would be ambiguous between
    // getJobInfo(String) and getJobInfo(String[]).
    return getJobInfo((String[])null);
  }


  /**
   * スプールジョブをキャンセルする。
   * @param jobNos ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void cancelJob(Integer[] jobNos)
  throws IOException
  {
    String logPrefix = LOG_HEADER + "cancelJob : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    HashMap map = new HashMap();

    // The whole array goes under JobNo, so one connection handles several jobs.
    map.put("JobNo", jobNos);

    try
    {
      socket = connectToSpooler(logPrefix);

      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 6.
      ostream.writeInt(6);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      // Success carries no data after the result int, so no map is read.
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        throw new IOException("command error!");
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
  }


  /**
   * スプールジョブをキャンセルする。
   * @param jobNos ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void cancelJob(int[] jobNos)
  throws IOException
  {
    // jobNos must not be null, since its length is read first; for example {3, 5} becomes
    // Integer[]{3, 5} and is sent in one request.
    Integer[] wrapped = new Integer[jobNos.length];
    for (int idx = 0; idx < wrapped.length; idx++)
    {
      wrapped[idx] = Integer.valueOf(jobNos[idx]);
    }
    cancelJob(wrapped);
  }


  /**
   * スプールジョブをキャンセルする。
   * @param jobNo ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void cancelJob(Integer jobNo)
  throws IOException
  {
    // A null Integer is sent as a one-element array holding null.
    cancelJob(new Integer[] { jobNo });
  }


  /**
   * スプールジョブをキャンセルする。
   * @param jobNo ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void cancelJob(int jobNo)
  throws IOException
  {
    // Boxes the number into a one-element array for the Integer[] form.
    cancelJob(new Integer[] { Integer.valueOf(jobNo) });
  }


  /**
   * スプールジョブを削除する。
   * @param jobNos ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void deleteJob(Integer[] jobNos)
  throws IOException
  {
    String logPrefix = LOG_HEADER + "deleteJob : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    HashMap map = new HashMap();

    // Same request shape as cancelJob; only the command code differs.
    map.put("JobNo", jobNos);

    try
    {
      socket = connectToSpooler(logPrefix);

      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 7.
      ostream.writeInt(7);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      // Only the result int is read; a non-1 result is followed by its error code.
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        throw new IOException("command error!");
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
  }


  /**
   * スプールジョブを削除する。
   * @param jobNos ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void deleteJob(int[] jobNos)
  throws IOException
  {
    // Boxes each element in order; an empty array still opens a connection and sends an empty
    // Integer[].
    Integer[] wrapped = new Integer[jobNos.length];
    for (int idx = 0; idx < wrapped.length; idx++)
    {
      wrapped[idx] = Integer.valueOf(jobNos[idx]);
    }
    deleteJob(wrapped);
  }


  /**
   * スプールジョブを削除する。
   * @param jobNo ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void deleteJob(Integer jobNo)
  throws IOException
  {
    // Wraps the single job number, which may be null, into a one-element array.
    deleteJob(new Integer[] { jobNo });
  }


  /**
   * スプールジョブを削除する。
   * @param jobNo ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void deleteJob(int jobNo)
  throws IOException
  {
    // Boxes the number into a one-element array for the Integer[] form.
    deleteJob(new Integer[] { Integer.valueOf(jobNo) });
  }


  /**
   * 指定したプリンタの状態を取得する。
   * @param printerNames プリンタ名
   * @return ステータス
   * @throws IOException 処理に失敗した場合
   */
  public PrinterStatus[] getPrinterStatus(String[] printerNames)
  throws IOException
  {
    String logPrefix  = LOG_HEADER + "getPrinterStatus : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    // Returned as null when the reply cannot be deserialized or has no PrinterStatus key.
    PrinterStatus[] status = null;
    HashMap map = new HashMap();

    map.put("PrinterNames", printerNames);

    try
    {
      socket = connectToSpooler(logPrefix);


      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 8.
      ostream.writeInt(8);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      try
      {
        // 処理結果
        int ret = 0;
        ret = istream.readInt();
        logCallback(logPrefix + "result=[" + ret + "]", 7);

        if (ret != 1)
        {
          int reason = 0;
          reason = istream.readInt();
          logCallback(logPrefix + "errcode=[" + reason + "]",
              7);
          throw new IOException("command error!");
        }
        HashMap infoMap = (HashMap)istream.readObject();
        // Each PrinterStatus class and its array class must pass isAcceptedClass, or reading
        // throws InvalidClassException.
        status = (PrinterStatus[])infoMap.get("PrinterStatus");
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          logPrefix + "Exception=[" + getExceptionString(e) + "]";
        logCallback(msg, 3);
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
    return status;
  }


  /**
   * 指定したプリンタの状態を取得する。
   * @param printerName プリンタ名
   * @return ステータス
   * @throws IOException 処理に失敗した場合
   */
  public PrinterStatus getPrinterStatus(String printerName)
  throws IOException
  {
    // Only the first element is returned; a null array gives null, while an empty array makes
    // result[0] throw ArrayIndexOutOfBoundsException.
    PrinterStatus[] result = getPrinterStatus(new String[] { printerName });
    if (result == null)
    {
      return null;
    }
    return result[0];
  }


  /**
   * 指定したプリンタを休止状態にする。
   * @param printerNames プリンタ名
   * @throws IOException 処理に失敗した場合
   */
  public void suspendPrinter(String[] printerNames)
  throws IOException
  {
    String logPrefix = LOG_HEADER + "suspendPrinter : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    HashMap map = new HashMap();

    // The printer names, which may be null, are sent unchecked under PrinterNames.
    map.put("PrinterNames", printerNames);

    try
    {
      socket = connectToSpooler(logPrefix);


      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 9.
      ostream.writeInt(9);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      // The error code is only logged; unlike addFile, no code is turned into a specific message.
      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        throw new IOException("command error!");
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        // Streams are closed before the socket; each null check skips what was never created when
        // an earlier step failed.
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
  }


  /**
   * 指定したプリンタを休止状態にする。
   * @param printerName プリンタ名
   * @throws IOException 例外
   */
  public void suspendPrinter(String printerName)
  throws IOException
  {
    // Wraps the single name into a one-element array for the array form.
    suspendPrinter(new String[] { printerName });
  }


  /**
   * 指定したプリンタを異常停止状態にする。
   * @param printerNames プリンタ名
   * @throws IOException 処理に失敗した場合
   */
  public void abortPrinter(String[] printerNames)
  throws IOException
  {
    String logPrefix = LOG_HEADER + "abortPrinter : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    HashMap map = new HashMap();

    // Same request shape as suspendPrinter; only the command code differs.
    map.put("PrinterNames", printerNames);

    try
    {
      socket = connectToSpooler(logPrefix);


      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 10.
      ostream.writeInt(10);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      // Success carries no data after the result int.
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        throw new IOException("command error!");
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
  }


  /**
   * 指定したプリンタを異常停止状態にする。
   * @param printerName プリンタ名
   * @throws IOException 処理に失敗した場合
   */
  public void abortPrinter(String printerName)
  throws IOException
  {
    // Wraps the single name into a one-element array.
    abortPrinter(new String[] { printerName });
  }

  /**
   * 指定したプリンタを休止状態から回復する。
   * @param printerNames プリンタ名
   * @throws IOException 処理に失敗した場合
   */
  public void resumePrinter(String[] printerNames)
  throws IOException
  {
    String logPrefix = LOG_HEADER + "resumePrinter : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    HashMap map = new HashMap();

    // Same request shape as suspendPrinter; only the command code differs.
    map.put("PrinterNames", printerNames);

    try
    {
      socket = connectToSpooler(logPrefix);


      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 11.
      ostream.writeInt(11);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      // A non-1 result is followed by an error code, which is logged and then raised as a generic
      // IOException.
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        throw new IOException("command error!");
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
  }

  /**
   * 指定したプリンタを休止状態から回復する。
   * @param printerName プリンタ名
   * @throws IOException 処理に失敗した場合
   */
  public void resumePrinter(String printerName)
  throws IOException
  {
    // Wraps the single name into a one-element array.
    resumePrinter(new String[] { printerName });
  }


  /**
   * 指定したプリンタを回復し、印刷待ちジョブを再開する。
   * @param printerNames プリンタ名
   * @throws IOException 処理に失敗した場合
   */
  public void resumePrinterAndRestartJobs(String[] printerNames)
  throws IOException
  {
    String logPrefix = LOG_HEADER + "resumePrinterAndRestartJobs : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    HashMap map = new HashMap();

    // Same argument map as resumePrinter; the command code alone distinguishes the two requests.
    map.put("PrinterNames", printerNames);

    try
    {
      socket = connectToSpooler(logPrefix);


      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 14.
      ostream.writeInt(14);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      // Only the result int is read on success.
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        throw new IOException("command error!");
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
  }

  /**
   * 指定したプリンタを回復し、印刷待ちジョブを再開する。
   * @param printerName プリンタ名
   * @throws IOException 処理に失敗した場合
   */
  public void resumePrinterAndRestartJobs(String printerName)
  throws IOException
  {
    // Wraps the single name into a one-element array.
    resumePrinterAndRestartJobs(new String[] { printerName });
  }

  /**
   * プリンタスプーラの動作を停止する。
   * @throws IOException 処理に失敗した場合
   */
  public void terminateSpooler()
  throws IOException
  {
    String logPrefix = LOG_HEADER + "terminateSpooler : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    // No argument map is built: the command code alone forms the request.
    try
    {
      socket = connectToSpooler(logPrefix);


      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 12; the single flush sends the header and code together.
      ostream.writeInt(12);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      // The result is read before the finally block closes the socket, so a reply must arrive
      // within the read timeout.
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        throw new IOException("command error!");
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
  }


  /**
   * スプールジョブを再印刷する。
   * @param jobNos ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void reprintJob(Integer[] jobNos)
  throws IOException
  {
    String logPrefix = LOG_HEADER + "reprintJob : ";
    Socket socket     = null;
    ObjectOutputStream    ostream = null;
    ObjectInputStream     istream = null;
    HashMap map = new HashMap();

    // The whole array goes under JobNo, as in cancelJob and deleteJob.
    map.put("JobNo", jobNos);

    try
    {
      socket = connectToSpooler(logPrefix);


      ostream = new ObjectOutputStream(
          new BufferedOutputStream(socket.getOutputStream()));

      // Command code 13.
      ostream.writeInt(13);

      ostream.flush();

      ostream.writeObject(map);

      ostream.flush();

      // レスポンス取得(以下スプーラからの応答情報)

      istream = createInputStream(socket.getInputStream());

      // 処理結果
      int ret = 0;
      // Success carries no further data.
      ret = istream.readInt();
      logCallback(logPrefix + "result=[" + ret + "]", 7);

      if (ret != 1)
      {
        int reason = 0;
        reason = istream.readInt();
        logCallback(logPrefix + "errcode=[" + reason + "]",
            7);
        throw new IOException("command error!");
      }
    }
    catch (IOException e)
    {
      String msg =
        logPrefix + "Exception=[" + getExceptionString(e) + "]";
      logCallback(msg, 3);
      throw e;
    }
    finally
    {
      // ソケットを閉じる
      try
      {
        if (ostream != null)
        {
          ostream.close();
        }
        if (istream != null)
        {
          istream.close();
        }
        if (socket != null)
        {
          socket.close();
        }
      }
      catch (IOException e)
      {
        // 無視
      }
    }
  }


  /**
   * スプールジョブを再印刷する。
   * @param jobNos ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void reprintJob(int[] jobNos)
  throws IOException
  {
    // jobNos must not be null; each int is boxed in order, for example {7} becomes Integer[]{7}.
    Integer[] wrapped = new Integer[jobNos.length];
    for (int idx = 0; idx < wrapped.length; idx++)
    {
      wrapped[idx] = Integer.valueOf(jobNos[idx]);
    }
    reprintJob(wrapped);
  }


  /**
   * スプールジョブを再印刷する。
   * @param jobNo ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void reprintJob(Integer jobNo)
  throws IOException
  {
    // A null Integer is sent as a one-element array holding null.
    reprintJob(new Integer[] { jobNo });
  }


  /**
   * スプールジョブを再印刷する。
   * @param jobNo ジョブ番号
   * @throws IOException 処理に失敗した場合
   */
  public void reprintJob(int jobNo)
  throws IOException
  {
    // Boxes the number into a one-element array for the Integer[] form.
    reprintJob(new Integer[] { Integer.valueOf(jobNo) });
  }

}
