/*
 * Writes leveled log messages to a logging server through LogMessenger or, failing that, appends
 * them to a temporary file, with all settings read from the "Debug" section of FileProperties.
 * mode(lv) lets a message through only when debugging is ON and bit lv-1 of the level mask is set.
 * debugPrint fills MessageFormat parameters, splits multi-line text and sends it to the server, or
 * passes each line to debugOut, which adds the time and level prefix and writes it to the file.
 * Output falls back to standard output when the server connection or a file write fails, and close
 * stops all further output.
 */
package jp.co.cybelio.vfreport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jp.co.cybelio.LogManager.LogMessenger;
import jp.co.cybelio.interfaces.Log;
import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.io.TemporaryFile;
import jp.co.cybelio.util.FileProperties;

/**
 * デバッグ用クラス.
 * 
 */
public class Debug implements Log {

  /** VCSなどのID. */
  public static final String cvsid = "$Revision: 5.0 $";

  /* ログメッセンジャーのログ種別の名称 */
  private static final String LOG_SERVER_PRODUCT = "SVF";

  /* ログファイル名プレフィクス */
  private static final String LOG_FILE_PREFIX = "svf_";

  /* ログファイル名サフィックス */
  private static final String LOG_FILE_SUFFIX = ".txt";

  /**
   * デバッグフラグ(ON=true,OFF=false)
   */
  private boolean mode;

  /**
   * ログレベル
   */
  private int level;

  /**
   * ログファイル格納ディレクトリ.
   */
  private File dir;

  /**
   * ファイルエンコーディング.
   */
  private String encoding;

  /**
   * ログの時刻設定
   */
  private boolean withTime;

  private boolean reportedEnv = false; // 環境情報が出力済みかの判断フラグ

  private File file; // ログファイル

  private boolean keepOpen = false; // ファイルを開けておくかどうか

  private PrintWriter writer = null; // ログ出力先

  private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");

  private boolean isClosed; // すでにcloseされたかフラグ

  private LogMessenger messenger; // ロギングサーバ

  private int interval; // ロギングインターバル

  /**
   * コンストラクタ.
   */
  public Debug() {
    this(new FileProperties());
  }

  /**
   * コンストラクタ.
   * 
   * @param prop
   *          FDプロパティファイルオブジェクト
   */
  public Debug(FileProperties prop) {
    mode = prop.getProperty("Debug", "Debug", "").equalsIgnoreCase("ON");
    // Bit mask read by mode(int); it is not compared as a number.
    level = prop.getProperty("Debug", "Level", 1539);
    String logDir = prop.getProperty("Debug", "LogDir", "");
    // An empty LogDir leaves dir null, and determineLogFile then uses the temporary directory.
    dir = (logDir.length() > 0) ? new File(logDir) : null;
    encoding = prop.getProperty("Debug", "FileEncoding", "");
    withTime = prop.getProperty("Debug", "WithTime", "").equalsIgnoreCase("True");
    interval = prop.getProperty("Debug", "FlushInterval", 5000);
    keepOpen = prop.getProperty("Debug", "KeepOpen", "").equalsIgnoreCase("True");

    file = null;
    isClosed = false;

    messenger = null;
    // The server is only tried when debugging is ON and UseLogServer is true.
    if (mode && prop.getProperty("Debug", "UseLogServer",false)) {
      // ロギングサーバ使用有りの場合
      String server = prop.getProperty("Debug", "LogServer", "");
      try {
        messenger = new LogMessenger(LOG_SERVER_PRODUCT);
        String svrAdr = server;
        String svrPort = "";
        // The text is split at the first colon: "host:8000" gives host "host" and port "8000", and
        // text without a colon is all host with an empty port.
        int index = server.indexOf(':');
        if (index != -1) {
          svrAdr = server.substring(0, index);
          svrPort = server.substring(index + 1);
        }
        messenger.setHost(svrAdr, svrPort);
        messenger.setFlushInterval(interval);
        messenger.startLog();
      } catch (Exception e) {
        // With messenger null after a failure, later messages go to the log file.
        messenger = null;
        debugDisplay("log server connect error: " + server + " (" + e.toString() + ")");
      }
    }
  }

  /** デバッグ情報出力のON/OFFを返す. */
  public boolean mode() {
    return mode;
  }

  /** デバッグ情報出力のON/OFFを返す. */
  public boolean mode(int lv) {
    // Level lv needs bit lv-1: lv=3 tests mask 4, and lv of 0 or less is always off. Java keeps
    // only the low five bits of an int shift count, so lv=33 tests the same bit as lv=1.
    if (mode() && (lv >= 1) && (((1 << (lv - 1)) & level) != 0)) {
      return true;
    } else {
      return false;
    }
  }

  /** ログレベルを返す. */
  public int level() {
    return level;
  }

  /** デバッグ情報メッセージを出力する. */
  public void debugPrint(String msg, int lv) {
    debugPrint(msg, lv, null);
  }

  public void debugPrint(Throwable t, int level) {
    debugPrint(getExceptionString(t), level);
  }

  /* エラースタックの出力 */
  private static String getExceptionString(Throwable t) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    return sw.toString();
  }

  public void debugPrint(String msg, int lv, Object[] param) {
    // After close every call returns without output.
    if (isClosed) {
      return;
    }
    if (!mode(lv)) {
      // デバッグ情報出力OFF
      return;
    }

    if (messenger != null) {
      // ロギングサーバ使用の場合
      try {
        // Multi-line text is formatted here and sent one line at a time with no parameters.
        // Single-line text is sent unformatted, together with its parameters.
        if (msg.indexOf('\n') >= 0) {
          if (param != null) {
            msg = MessageFormat.format(msg, param);
          }
          BufferedReader reader = new BufferedReader(new StringReader(msg), msg.length());
          String str;
          while ((str = reader.readLine()) != null) {
            messenger.sendLog(lv, str, new Object[0]);
          }
        } else {
          messenger.sendLog(lv, msg, (param == null ? new Object[0] : param));
        }
      } catch (Exception e) {
        // A send failure only prints a stack trace; the message is dropped and not written to the
        // file.
        e.printStackTrace();
      }
      return;
    }
    try {
      if (param != null) {
        msg = MessageFormat.format(msg, param);
      }
      // Messages that are empty after formatting are skipped.
      if (msg.length() > 0) {
        if (msg.indexOf('\n') >= 0) {
          // msg中に「\n」が含まれるケース対応
          BufferedReader reader = new BufferedReader(new StringReader(msg), msg.length());
          String str;
          while ((str = reader.readLine()) != null) {
            debugOut(str, lv);
          }
        } else {
          debugOut(msg, lv);
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /** 属性リストの出力. */
  public void debugPrint(FileProperties prop1, int lv) {
    debugPrint(prop1, null, lv);
  }

  /** 属性リストの差異出力. */
  public void debugPrint(FileProperties prop1, FileProperties prop2, int lv) {
    debugPrint("properties = " + prop1.toString(), lv);
    if (prop2 != null) {
      debugPrint("defaults = " + prop2.toString(), lv);
    }

    // プロパティリスト１の読み込み
    Vector list1 = new Vector();
    BufferedReader reader1 = null;
    try {
      // The code treats prop1.toString() as the file's location and rereads the raw file, so keys
      // keep the order they have in the file.
      FileLocator fl1 = new FileLocator(prop1.toString());
      reader1 = fl1.getBufferedReader(prop1.getCharacterEncoding());

      final String comment = "#!";
      final char delim = '=';
      String line;
      int i;
      while ((line = reader1.readLine()) != null) {
        line = line.trim();
        // Lines starting with # or ! are comments; the key is the trimmed text before the first
        // '=', or the whole line when it has no '='.
        if (line.length() > 0 && comment.indexOf(line.charAt(0)) < 0) {
          i = line.indexOf(delim);
          line = (i >= 0 ? line.substring(0, i) : line).trim();
          list1.addElement(line);
        }
      }
    } catch (IOException e) {
      // On a read error the key list is emptied, so no entries are listed for this file below.
      list1.removeAllElements();
      debugPrint("[" + prop1 + "] can't read", lv);
      debugPrint(e, lv);
    } finally {
      if (reader1 != null) {
        try {
          reader1.close();
        } catch (IOException ignore) {
        }
      }
    }

    // 属性リスト２の一覧の表示
    int i, n;
    if (prop2 != null) {
      // プロパティリスト２の読み込み
      Vector list2 = new Vector();
      BufferedReader reader2 = null;
      try {
        FileLocator fl2 = new FileLocator(prop2.toString());
        reader2 = fl2.getBufferedReader(prop2.getCharacterEncoding());

        final String comment = "#!";
        final char delim = '=';
        String line;
        int index;
        while ((line = reader2.readLine()) != null) {
          line = line.trim();
          if (line.length() > 0 && comment.indexOf(line.charAt(0)) < 0) {
            index = line.indexOf(delim);
            line = (index >= 0 ? line.substring(0, index) : line).trim();
            list2.addElement(line);
          }
        }
      } catch (IOException e) {
        list2.removeAllElements();
        debugPrint("[" + prop2 + "] can't read", lv);
        debugPrint(e, lv);
      } finally {
        if (reader2 != null) {
          try {
            reader2.close();
          } catch (IOException ignore) {
          }
        }
      }

      // 値の変わった属性の表示
      debugPrint("changed:", lv);
      // Listed as changed: keys present in both files whose values differ ignoring case, shown as
      // prop1's value with prop2's value in parentheses.
      n = list1.size();
      for (i = 0; i < n; i++) {
        final String key = (String)list1.elementAt(i);
        final String val1 = prop1.getProperty(key, "");
        final String val2 = prop2.getProperty(key, "");
        if (list2.contains(key) && !val1.equalsIgnoreCase(val2)) {
          debugPrint("  " + key + "=" + val1 + " (" + val2 + ")", lv);
        }
      }

      // 追加された属性の表示
      debugPrint("added:", lv);
      // Listed as added: keys found only in prop1.
      n = list1.size();
      for (i = 0; i < n; i++) {
        final String key = (String)list1.elementAt(i);
        final String val1 = prop1.getProperty(key, "");
        if (!list2.contains(key)) {
          debugPrint("  " + key + "=" + val1, lv);
        }
      }

      // 削除された属性の表示
      debugPrint("removed:", lv);
      // Listed as removed: keys found only in prop2.
      n = list2.size();
      for (i = 0; i < n; i++) {
        final String key = (String)list2.elementAt(i);
        final String val2 = prop2.getProperty(key, "");
        if (!list1.contains(key)) {
          debugPrint("  " + key + "=" + val2, lv);
        }
      }

    } else {
      // 属性リスト２がない場合
      n = list1.size();
      for (i = 0; i < n; i++) {
        final String key = (String)list1.elementAt(i);
        final String val = prop1.getProperty(key, "");
        debugPrint(key + "=" + val, lv);
      }
    }
  }

  /** 環境情報の出力. */
  public void printEnvironment(String note, int lv) {
    // Printed at most once per instance, because the flag is set even when lv is disabled; a later
    // call at an enabled level then prints nothing.
    if (!reportedEnv) {
      if (mode(lv)) {
        String env = ProductInfo.getEnvironmentDescription();
        if (note != null && note.length() > 0) {
          env = note + env;
        }
        debugPrint(env + Constants.LINE_SEPARATOR, lv);
      }
      reportedEnv = true;
    }
  }

  /** ログファイル名の決定. */
  private void determineLogFile() throws IOException {
    // The file is chosen once and reused. If the configured directory fails, the default temporary
    // location is used.
    if (file == null) {
      try {
        if (dir == null) {
          dir = TemporaryFile.getTempDir();
        }
        file = TemporaryFile.createTempFile(LOG_FILE_PREFIX, LOG_FILE_SUFFIX, dir);
      } catch (Exception e) {
        file = TemporaryFile.createTempFile(LOG_FILE_PREFIX, LOG_FILE_SUFFIX);
      }
    }
  }

  /** デバッグ情報を出力する.(private) */
  private void debugOut(String msg, int lv) {
    String s = withTime ? ("[" + format.format(new Date()) + "] ") : "";
    // With WithTime off, lv=5 gives "[ 5] msg" and lv=10 gives "[10] msg".
    msg = s + (lv < Constants.VRW32_ERROR_LEVEL ? "[ " : "[") + lv + "] " + msg;
    String enc = encoding;

    if (enc == null || enc.length() == 0) {
      enc = Def.DEFAULT_ENCODING;
    }

    try {
      determineLogFile();
      // Without KeepOpen, the file is opened in append mode and closed again for each line. With
      // KeepOpen it is opened once and flushed after each line.
      if (!keepOpen || writer == null) {
        writer = new PrintWriter(//
            new OutputStreamWriter(//
                new FileOutputStream(file.getPath(), true), // if exist file, add mode
                enc));
      }
      try {
        if (writer != null) {
          writer.println(msg);
        }
      } finally {
        if (writer != null) {
          if (keepOpen) {
            writer.flush();
          } else {
            writer.close();
            writer = null;
          }
        }
      }
    } catch (Exception e) {
      // Any failure, including creating the file, sends the prefixed line to standard output.
      debugDisplay(msg);
    }
  }

  /** デバッグファイル名を返す. */
  public String getLogFileName() {
    String path = "";
    // With a server the result is always empty. Otherwise the file may be created here, and the
    // result is the exception text only while no file has been set.
    if (messenger == null) {
      // ロギングサーバ使用無しの時
      try {
        if (mode()) {
          determineLogFile();
        }
      } catch (Exception e) {
        path = e.toString();
      }
      if (file != null) {
        path = file.getAbsolutePath();
      }
    }
    return path;
  }

  /*
   * @see jp.co.cybelio.interfaces.Log#sendFile(java.lang.String)
   */
  public void sendFile(String fileName) {
    sendFile(fileName, false, 0);
  }

  /*
   * @see jp.co.cybelio.interfaces.Log#sendFile(java.lang.String, boolean, int)
   */
  public void sendFile(String fileName, boolean clear, int sleepTime) {
    // Does nothing when no server is in use.
    if (messenger != null) {
      messenger.sendFile(fileName, clear, sleepTime);
    }
  }

  /**
   * ファイルエンコーディングを設定する.
   * 
   * @param enc -
   *          エンコーディング
   */
  public void setEncoding(String enc) {
    encoding = enc;
  }

  /**
   * ファイルエンコーディングを返す.
   * 
   * @return エンコーディング
   */
  public String getEncoding() {
    return encoding;
  }

  /** デバッグ情報を表示する. */
  public static void debugDisplay(String msg) {
    System.out.println(msg);
  }

  public static void debugDisplay(Throwable t) {
    debugDisplay(getExceptionString(t));
  }

  /** ログサーバへの送信をフラッシュする. */
  public void flush() {
    if (messenger != null) {
      messenger.LogFlush();
    }
  }

  /** Debugを終了する. */
  public void close() {
    // Closes the server and, only under KeepOpen, the writer; without KeepOpen the writer is
    // already closed after each line.
    if (messenger != null) {
      messenger.LogClose();
      messenger = null;
    }
    if (keepOpen && writer != null) {
      writer.close();
      writer = null;
    }
    isClosed = true;
  }

}
