package jp.co.cybelio.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * DebugLogは、syslog風のロギングを行うためのクラスです。
 * 
 * <p>ロギングレベルによる、ログの出力
 * <li>このクラスは、シングルトンパターンを使用しています。
 * <li>ログのフォーマット
 * <li><pre>{year}/{mon}/{mday} {hour}:{min}:{sec}.%03d [log level] [thread name] {log message}</pre>
 * 
 * <p>ログ出力のデフォルト設定
 * <li>syslog送信: なし
 * <li>Log Directory Name: ./Logs
 * <li>Log File Name: ./debug.log
 * <li>Log Level: 6 (INFO)
 * <li>Log to File: (初期) no
 * <li>Log Auto Create: (初期) on(default)
 * <li>Expire Log FIles: 7day(default)
 * <li>Log to Syslog: (初期) no
 * <li>Log to Stdout: (初期) no
 * <li>Log to Stderr: (初期) no
 * <li>Encodeing:UTF-8 (初期)
 * <li>Debug Mask Setting: 0x00000000
 * 
 * 
 * @version		$Revision: 8.0 $
 * @see         jp.co.cybelio.util.Log.Syslog
 */
public class DebugLog extends Syslog
{
    /** CVS ID */
    public static final String cvsid = "$Revision: 8.0 $";

    /** インスタンス */
    private static DebugLog _instance = null;

    /** 同期用オブジェクト */
    private static Object syncObj = new Object();

    /** ログレベル文字列 */
    private static String logLevelStr[] =
        {
            "EMERG"
          , "ALERT"
          , "CRIT"
          , "ERR"
          , "WARNING"
          , "NOTICE"
          , "INFO"
          , "DEBUG"
        };

    /**
     * 表示用ログレベル文字列
     * 7文字に揃えて読みやすく
     */
    private static String dispLogLevelStr[] =
    {
        "EMERG  ",
        "ALERT  ",
        "CRIT   ",
        "ERR    ",
        "WARNING",
        "NOTICE ",
        "INFO   ",
        "DEBUG  ",
    };

    /**
     * ログディレクトリ名
     * ファイル化する場合、autocreateは有効
     */
    private String logDirName = "./Logs";

    /**
     * ログファイル名
     * auto createが無効の場合に使用する
     */
    private String logFileName = "./debug.log";
    
    /**
     * ログレベル 初期値は、6
     */
    private int logLevel = LOG_LEVEL_INFO;
    
    /**
     * ファイルへログを保存するかどうか
     * trueの場合、ファイルへ保存する。
     */
    private boolean logLog2File = false;
    
    /**
     * ログファイルを自動生成するかどうか
     * trueの場合、ログディレクトリ内に自動でファイルを生成する。
     * ファイル名は、日付.log
     */
    private boolean logAutoCreate = true;
    
    /**
     * 保存するログファイルの有効期限。日単位
     * 0が指定された場合、削除処理は行わない。
     * デフォルトは７日間
     */
    private int logExpireDays = 7;
    
    /**
     * syslogサーバにログを保存するかどうか
     */
    private boolean logLog2Syslog = false;
    
    /**
     * Stdoutにログを保存するかどうか
     */
    private boolean logLog2Stdout = false;
    
    /**
     * Stderrにログを保存するかどうか
     */
    private boolean logLog2Stderr = false;
    
    /**
     * デバッグログを出力するモードのマスク。
     * printlnメソッドで渡されたマスクとの論理積が0の場合、
     * DEBUGレベルのログは出力しない。
     * 
     * 任意に設定可能。
     */
    private int debugMask = 0x00000000;

    /**
     * ログファイル毎の日付記録
     */
    private String logFileDate = "";

    /**
     * ログエンコーディング
     */
    private String logEncoding = "UTF-8";

    /**
     * コンストラクタ。
     * シングルトンパターンを適用するので、保護される。
     * 
     */
    protected DebugLog()
    {
        // 親クラスの処理
        super();
    }

    /**
     * インスタンスを返します。
     * 
     * @return インスタンス
     */
    public static DebugLog getInstance()
    {
        // This lazy creation is not synchronized, so two threads calling at the same time can each
        // create an instance.
        if( _instance == null )
        {
            _instance = new DebugLog();
        }
        return( _instance );
    }

    /**
     * 例外のスタックトレースを文字列で返す。
     * 
     * @param ex Exceptionクラス
     * @return スタックトレース文字列
     */
    private static String getExceptionString(Throwable ex)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * ログファイルを出力するディレクトリ名を設定する。
     * デフォルトは./Logs
     * 
     * ファイルへの保存モードも有効になる。
     *
     * @param logdir ディレクトリ名
     * @throws IOException ディレクトリが作成できないとき
     */
    public void setLogDirName(String logdir) throws IOException
    {
        // 最後が/で終わっているならば、その/を除去
        if( logdir.endsWith(File.separator) == true )
        {
            // The result of substring is discarded, so a trailing separator is kept.
            logdir.substring(0,logdir.length()-1);
        }

        // ファイルクラスを利用して、logdirの確認と作成
        File logDirFile = new File(logdir);

        // 存在しないならば、作成(ただし、親ディレクトリも)
        if( logDirFile.isDirectory() == false )
        {
            // mkdirs creates any missing parent directories as well; on failure, no setting is
            // changed.
            if( logDirFile.mkdirs() == false )
            {
                // 作成に失敗した場合、例外を投げる。
                throw new IOException("["+logdir+"] can't create"); 
            }
        }

        // 成功した場合、保存。
        this.logDirName = logdir;
        // ログディレクトリ名が来た場合、auto createは有効に
        this.logAutoCreate = true;

        // ファイルへの保存モードを有効にする。
        setLog2File();
    }

    /**
     * ログファイルを出力するファイル名を設定する。
     * デフォルトは./debug.log
     * 
     * ファイルへの保存モードも有効になる。
     *
     * @param logfile ファイル名
     * @throws IOException 書き込みが出来ないとき
     */
    public void setLogFileName(String logfile) throws IOException
    {
        File logFile = new File(logfile);

        // A file that does not exist yet is accepted when its directory is writable.
        File parentDir = logFile.getAbsoluteFile().getParentFile();
        if( logFile.canWrite() == true ||
            ( logFile.exists() == false && parentDir != null && parentDir.canWrite() == true ) )
        {
            // 成功した場合、保存。
            this.logFileName = logfile;
            // ログファイル名が来た場合、auto createは無効に
            this.logAutoCreate = false;

            // ファイルへの保存モードを有効にする。
            setLog2File();
        }else
        {
            // 書き込めない場合、例外を投げる。
            throw new IOException(logfile+" can't write!"); 
        }
    }
    
    /**
     * ログレベルを設定します。
     * ログレベル0～7の範囲で指定します。
     *
     * @param loglevel ログレベル
     * @throws IllegalArgumentException ログレベルが0から7の範囲外であるとき
     */
    public void setLogLevel(int loglevel) throws IllegalArgumentException
    {
        // The valid range 0 to 7 matches the indexes of logLevelStr and dispLogLevelStr.
        if( loglevel >= LOG_LEVEL_EMERG && loglevel <=LOG_LEVEL_DEBUG )
        {
            this.logLevel = loglevel;
        }
        else
        {
            throw new IllegalArgumentException("Log level ["+loglevel+"] is out of range.");
        }
    }
    
    /**
     * ログレベルを設定します。
     * ログレベルはEMERG,ALERT,CRIT,ERR,
     * WARNING,NOTICE,INFO,DEBUG 又は0から7の数字のいずれかで指定します。
     *
     * @param loglevel ログレベル
     * @throws IllegalArgumentException ログレベルが0から7の範囲外であるとき
     */
    public void setLogLevel(String loglevel) throws IllegalArgumentException
    {
        // 文字列が小文字であったときのことを考慮し、大文字化
        loglevel = loglevel.toUpperCase();
        if(loglevel.equals("EMERG"))
        {
            this.logLevel = LOG_LEVEL_EMERG;
        }else if(loglevel.equals("ALERT"))
        {
            this.logLevel = LOG_LEVEL_ALERT;
        }else if(loglevel.equals("CRIT"))
        {
            this.logLevel = LOG_LEVEL_CRIT;
        }else if(loglevel.equals("ERR"))
        {
            this.logLevel = LOG_LEVEL_ERR;
        }else if(loglevel.equals("WARNING"))
        {
            this.logLevel = LOG_LEVEL_WARNING;
        }else if(loglevel.equals("NOTICE"))
        {
            this.logLevel = LOG_LEVEL_NOTICE;
        }else if(loglevel.equals("INFO"))
        {
            this.logLevel = LOG_LEVEL_INFO;
        }else if(loglevel.equals("DEBUG"))
        {
            this.logLevel = LOG_LEVEL_DEBUG;
        }
        else
        {
            // 数値で指定された場合は、ここで変換し範囲チェックを行い、
            // 例外メッセージには指定された文字列を出力する。
            this.logLevel = Integer.parseInt(loglevel);
            // 範囲外の場合は、INFOに戻して例外を投げる。
            if( this.logLevel < LOG_LEVEL_EMERG || this.logLevel > LOG_LEVEL_DEBUG )
            {
                // An out-of-range number has already been stored, so the level is reset to INFO
                // before throwing.
                this.logLevel = LOG_LEVEL_INFO;
                throw new IllegalArgumentException("Log level ["+loglevel+"] is out of range.");
            }
        }
    }
    
    /**
     * 保存するログファイルの有効期限を設定します。
     * 0が設定された場合は、削除処理は行われない。
     * デフォルトは、7日間
     *
     * @param expire 有効日数
     */
    public void setLogExpireDays(int expire)
    {
        // ログファイルの有効日数をセットする。
        this.logExpireDays = expire;
    }
    
    /**
     * ログをファイルへ保存する設定を有効にします。
     */
    public void setLog2File()
    {
        this.logLog2File = true;
    }
    
    /**
     * syslogに送信する設定を有効にし、
     * ファシリティを指定します。
     * ファシリティは8から64,120から184の範囲です。
     *
     * @param facility ログファシリティ
     * @throws IllegalArgumentException ログファシリティが範囲外であるとき
     */
    public void setLog2Syslog(int facility) throws IllegalArgumentException
    {
        // ファシリティが不正な場合は例外が投げられ、
        // syslog送信は有効にならない。
        super.setSyslogFacility( facility );
        // The flag is set only after the facility check passes.
        this.logLog2Syslog = true;
    }

    /**
     * 数値ではなく、ログファシリティの名前で指定するバージョンです。
     * LOG_FACILITY_KERNなどの定数名からLOG_FACILITY_を除いた名前
     * (大文字小文字は問わない)か、数値の文字列で指定します。
     *
     * @param facility ログファシリティ
     * @throws IllegalArgumentException ログファシリティが不正であるとき
     */
    public void setLog2Syslog(String facility) throws IllegalArgumentException
    {
        // ファシリティが不正な場合は例外が投げられ、
        // syslog送信は有効にならない。
        super.setSyslogFacility( facility );
        this.logLog2Syslog = true;
    }
    
    /**
     * Stdoutに出力する設定を有効にします。
     */
    public void setLog2Stdout()
    {
        this.logLog2Stdout = true;
    }

    /**
     * Stderrに出力する設定を有効にします。
     */
    public void setLog2Stderr()
    {
        this.logLog2Stderr = true;
    }

    /**
     * Fileへのログ保存設定を無効にします。
     */
    public void resetLog2File()
    {
        this.logLog2File = false;
    }

    /**
     * Syslogへのログ保存設定を無効にします。
     */
    public void resetLog2Syslog()
    {
        this.logLog2Syslog = false;
    }
    
    /**
     * Stdout出力設定を無効にします。
     */
    public void resetLog2Stdout()
    {
        this.logLog2Stdout = false;
    }

    /**
     * Stderr出力設定を無効にします。
     */
    public void resetLog2Stderr()
    {
        this.logLog2Stderr = false;
    }

    /**
     * 設定されたログファイル名を返します。
     * auto createが有効な場合、日付が変わったときに期限切れのログファイルを削除します。
     * 
     * @return ログファイル名
     */
    public String getLogFileName()
    {
        Date today= new Date();
        SimpleDateFormat yymmdd = new SimpleDateFormat("yyyyMMdd");
        String fileDate = yymmdd.format(today);
        
        // auto createが有効ならば、日付のファイル名を利用。
        if( this.logAutoCreate == true )
        {
            // 前回チェックした日付と異なる場合
            if( !fileDate.equals(this.logFileDate) )
            {
                // 現在チェックした日付を更新。
                this.logFileDate = fileDate;

                // ログの有効日数が0より大きい場合、
                // ログディレクトリ内のログファイルをチェックする。
                if( this.logExpireDays > 0 )
                {
                    // Cleanup runs at most once per calendar day, on the first call of the day,
                    // and only in auto-create mode.
                    String logfiles[] =
                        new File(this.logDirName).list(new LogFileFilter());

                    // ディレクトリが存在しない場合は何もしない
                    if( logfiles != null )
                    {
                        for( int i=0;i<logfiles.length;i++ )
                        {
                            File file = new File( this.logDirName,
                                                  logfiles[i] );
                            // ファイルの最終更新日時
                            Date lastModified = new Date(file.lastModified());

                            // 現在から有効日数分さかのぼった日時
                            Calendar expireTime = new GregorianCalendar();
                            // For example, with 7 days, files modified more than 7 days before now
                            // are deleted. The check covers every ".log" file in the directory,
                            // not only dated ones.
                            expireTime.add(Calendar.DATE, -this.logExpireDays);

                            if( lastModified.getTime() < expireTime.getTime().getTime() )
                            {
                                // 有効期限が切れている場合、削除
                                file.delete();
                            }
                        }
                    }
                }
            }

            // 現在使えるログファイル名を返す。
            return this.logDirName + File.separator +
                   fileDate + ".log";
        }else
        {
            // When auto-create is off, the fixed name is returned and no files are deleted.
            return this.logFileName;
        }
    }

    /**
     * ログファイルのファイルフィルタ
     */
    public class LogFileFilter implements FilenameFilter
    {
        /**
         * コンストラクタ
         */
        public LogFileFilter()
        {
        }

        /**
         * acceptメソッド。.logをチェックする。
         *
         * @param	dir			ファイルのパス
         * @param	fileName	ファイル名
         * @return	true		.logであるならば、真
         */
        public boolean accept( File dir, String fileName )
        {
            return( fileName.endsWith( ".log" ) );
        }
    }

    /**
     * ログレベルを返します。
     * 
     * @return ログレベル
     */
    public int getLogLevel()
    {
        return this.logLevel;
    }
    
    /**
     * ログレベルを文字列で返します。
     * 
     * @return ログレベル
     */
    public String getLogLevelString()
    {
        // The level is always kept between 0 and 7, so this index stays inside the array.
        return logLevelStr[this.logLevel];
    }
    
    /**
     * 設定されたファイルへのログ保存モードを返します。
     * 
     * @return 保存するかの結果
     */
    public boolean isLog2File()
    {
        return this.logLog2File;
    }
    
    /**
     * syslogへのログ保存モードを返します。
     * 
     * @return 保存するかの結果
     */
    public boolean isLog2Syslog()
    {
        return this.logLog2Syslog;
    }
    
    /**
     * Stdoutへのログ出力モードを返します。
     * 
     * @return 保存するかの結果
     */
    public boolean isLog2Stdout()
    {
        return this.logLog2Stdout;
    }
    
    /**
     * Stderrへのログ出力モードを返します。
     * 
     * @return 保存するかの結果
     */
    public boolean isLog2Stderr()
    {
        return this.logLog2Stderr;
    }

    /**
     * デバッグマスクをセットする。
     *
     * @param mask マスク設定
     */
    public void setDebugMask( int mask )
    {
        this.debugMask = mask;
    }

    /**
     * デバッグの設定を調べる。
     * 指定されたモードがマスクに設定されているかをチェックする。
     *
     * @param modeNo モード指定
     * @return 設定されていれば真
     */
    public boolean isDebugMode( int modeNo )
    {
        // True when any bit of modeNo is also set in the mask.
        return ( modeNo & this.debugMask ) != 0;
    }

    /**
     * ログエンコーディングを設定します。
     * @param encode エンコーディング
     */
    public void setLogEncoding( String encode )
    {
        if( encode == null )
        {
            this.logEncoding = "UTF-8";
        }else
        {
            try
            {
                // An unsupported but valid encoding name keeps the previous encoding; an illegal
                // name throws and falls back to UTF-8.
                if( Charset.isSupported( encode ) )
                {
                    this.logEncoding = encode;
                }
            }catch( Exception ex )
            {
                this.logEncoding = "UTF-8";
            }
        }
    }

    /**
     * ログエンコーディングを返します。
     * 
     * @return ログエンコーディング
     */
    public String getLogEncoding()
    {
        return( this.logEncoding );
    }


    /**
     * メッセージをログに保存します。
     * ログレベル、マスクを指定し出力します。
     * 
     * @param msg ログメッセージ
     * @param loglevel ログレベル
     * @param mask ログマスク
     */
    public void println(String msg,int loglevel,int mask)
    {
        // DEBUGレベルの場合
        if( loglevel == LOG_LEVEL_DEBUG )
        {
            // ログマスクの範囲外の場合は無視する。
            if((mask & debugMask) == 0)
            {
                // A DEBUG message is dropped entirely, including its syslog copy, unless its mask
                // shares a bit with debugMask.
                return;
            }
        }
        
        int index = 0;
        int end = 0;
        String logToken;
        String logToWrite;
        // loglevel must be between 0 and 7, or this index throws.
        String splitLog = dispLogLevelStr[loglevel];

        // メッセージを改行ごとに分けて出力する。
        for( ;index<msg.length();index=end )
        {
            // Each line of the message is logged separately; an empty message produces no output,
            // and a trailing newline adds no empty line.
            if( (end = msg.indexOf( '\n', index )) >= 0 )
            {
                logToken = msg.substring(index,end);
                end=end+1;
            }else
            {
                logToken = msg.substring(index);
                end = msg.length();
            }

            // syslogへ送信する設定の場合
            if( isLog2Syslog() )
            {
                // syslogに送信
                super.print( logToken, loglevel );
            }

            // 指定のログレベル以下のときのみ、ログ保存
            if(loglevel > getLogLevel())
            {
                continue;
            }
            
            // ログを作成 "Time [loglevel] [thread] log"の形にする。
            // 日付/時刻を入れる。
            Date today= new Date();
            DateFormat yymmdd = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            logToWrite = yymmdd.format(today) + " ["+ splitLog +
                         "] [" + Thread.currentThread().getName() + "] " + logToken;

            // ログファイルを保存する場合
            if( isLog2File() )
            {
                // Opening, appending and closing inside the lock keeps lines from different
                // threads from interleaving, and picks up a date change in the file name.
                synchronized(syncObj)
                {
                    try
                    {
                        PrintWriter write =
                            new PrintWriter(
                                new OutputStreamWriter(
                                    new FileOutputStream(
                                        this.getLogFileName(),
                                        true)
                                    ,this.logEncoding));
                        write.println(logToWrite);
                        write.close();
                    } catch (IOException ex) {
                    }
                }
            }
            if( isLog2Stdout() )
            {
                System.out.println(logToWrite);
            }
            if( isLog2Stderr() )
            {
                System.err.println(logToWrite);
            }
        }
    }

    /**
     * Exceptionの中身を出力します。
     * ログレベル、マスクを指定し出力します。
     * 
     * @param ex メッセージ
     * @param loglevel ログレベル
     * @param mask ログマスク
     */
    public void println( Throwable ex,int loglevel,int mask)
    {
        println( DebugLog.getExceptionString(ex),
                 loglevel, mask );
    }

    /**
     * メッセージをログに保存します。
     * ログレベルを指定し出力します。
     * マスクは1となります。
     * 
     * @param msg ログメッセージ
     * @param loglevel ログレベル
     */
    public void println(String msg,int loglevel)
    {
        println(msg,loglevel,1);
    }

    /**
     * Exceptionの中身を出力します。
     * ログレベルを指定し出力します。
     * マスクは1となります。
     * 
     * @param ex メッセージ
     * @param loglevel ログレベル
     */
    public void println(Throwable ex, int loglevel)
    {
        println( ex, loglevel, 1 );
    }

    /**
     * 値を文字列として、ログに保存します。
     * ログレベルを指定し出力します。
     * マスクは1となります。
     * 
     * @param value ログメッセージ
     * @param loglevel ログレベル
     * @throws InterruptedException 宣言のみで、実際には投げられない
     */
    public void println(int value, int loglevel) throws InterruptedException
    {
        // An int value is logged as its decimal text with mask 1.
        println(Integer.toString(value),loglevel);
    }
}
