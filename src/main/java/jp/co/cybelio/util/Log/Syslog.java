/*
 * Sends log messages to a syslog server as single UDP datagrams of the form
 * "<priority>header:message", where the priority is the facility plus the level. Server, port,
 * header and facility live in instance fields. They are set through the constructors or setters
 * and read on each print call, so a change applies to the next message. Both facility setters
 * check numbers against the ranges 8–64 and 120–184. DebugLog extends this class and calls
 * setSyslogFacility and print.
 */
package jp.co.cybelio.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Syslogは、syslogサーバに送信を行うためのクラスです。
 * 
 * <p>syslogサーバにUDPで送信するためのライブラリです。
 * 他のログライブラリ(DebugLog等)にて、利用されます。
 * 
 * <p>ログレベルとファシリティの指定により、ログが出力されます。
 * <li>送信フォーマット
 * <li><pre>&lt;{facility + log level}&gt;{log header}:{log message}</pre>
 * 
 * @version		$Revision: 8.0 $
 * @see         jp.co.cybelio.util.Log.DebugLog
 * 
 */
public class Syslog
{
    /** CVS ID */
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * kernel messages
     */
    public static final int LOG_FACILITY_KERN = 0;

    /**
     * random user-level messages
     */
    public static final int LOG_FACILITY_USER = 8;

    /**
     * mail system
     */
    public static final int LOG_FACILITY_MAIL = 16;

    /**
     * system daemons
     */
    public static final int LOG_FACILITY_DAEMON = 24;

    /**
     * security/authorization messages
     */
    public static final int LOG_FACILITY_AUTH = 32;

    /**
     * messages generated internally by syslogd
     */
    public static final int LOG_FACILITY_SYSLOG = 40;

    /**
     * line printer subsystem
     */
    public static final int LOG_FACILITY_LPR = 48;

    /**
     * netnews subsystem
     */
    public static final int LOG_FACILITY_NEWS = 56;

    /**
     * UUCP subsystem
     */
    public static final int LOG_FACILITY_UUCP = 64;

    /**
     * cron daemon
     */
    public static final int LOG_FACILITY_CRON = 120;

    /**
     * reserved for local use
     */
    public static final int LOG_FACILITY_LOCAL0 = 128;

    /**
     * reserved for local use
     */
    public static final int LOG_FACILITY_LOCAL1 = 136;

    /**
     * reserved for local use
     */
    public static final int LOG_FACILITY_LOCAL2 = 144;

    /**
     * reserved for local use
     */
    public static final int LOG_FACILITY_LOCAL3 = 152;

    /**
     * reserved for local use
     */
    public static final int LOG_FACILITY_LOCAL4 = 160;

    /**
     * reserved for local use
     */
    public static final int LOG_FACILITY_LOCAL5 = 168;

    /**
     * reserved for local use
     */
    public static final int LOG_FACILITY_LOCAL6 = 176;

    /**
     * reserved for local use
     */
    public static final int LOG_FACILITY_LOCAL7 = 184;

    /**
     * system is unusable
     */
    public static final int LOG_LEVEL_EMERG = 0;

    /**
     * action must be taken immediately
     */
    public static final int LOG_LEVEL_ALERT = 1;

    /**
     * critical conditions
     */
    public static final int LOG_LEVEL_CRIT = 2;

    /**
     * error conditions
     */
    public static final int LOG_LEVEL_ERR = 3;

    /**
     * warning conditions
     */
    public static final int LOG_LEVEL_WARNING = 4;

    /**
     * normal, but significant, condition
     */
    public static final int LOG_LEVEL_NOTICE = 5;

    /**
     * informational message
     */
    public static final int LOG_LEVEL_INFO = 6;

    /**
     * debug-level message
     */
    public static final int LOG_LEVEL_DEBUG = 7;
    
    /**
     * syslogサーバのホスト名、もしくはIPアドレスを設定する。
     * デフォルトは、localhost
     */
    private String syslogServer = "localhost";

    /**
     * syslogサーバのポートを設定する。
     * デフォルトは、514
     */
    private short syslogPort = 514;

    /**
     * ログヘッダ
     * nullのときは付加しない。
     */
    private String logHeader = null;

    /**
     * ログファシリティを保存する。
     * デフォルトは、LOG_FACILITY_LOCAL1
     */
    private int syslogFacility = LOG_FACILITY_LOCAL1;
    
    /**
     * コンストラクタ。
     * 
     * 
     */
    public Syslog()
    {
        // 親のクラスコンストラクタ
        super();
    }

    /**
     * コンストラクタ。
     * ログヘッダ(メッセージの前に付与される)とファシリティを指定します。
     *
     * @param logHeader ログヘッダ
     * @param facility ログファシリティ
     * @throws IllegalArgumentException ログファシリティが8から64,120から184の範囲外であるとき
     */
    public Syslog(String logHeader,int facility) throws IllegalArgumentException
    {
        // Calls the no-argument constructor first, so the field defaults (localhost, port 514, no
        // header, LOCAL1) are in place before the two setters change them.
        this();
        // A null header means print adds no tag before the message.
        this.setLogHeader(logHeader);
        // Uses the numeric range check: 24 (DAEMON) is accepted, while 0 (KERN) or 72 throws
        // IllegalArgumentException from the constructor.
        this.setSyslogFacility(facility);
    }

    /**
     * コンストラクタ。
     * syslogサーバ名を指定する。
     *
     * @param syslogserver サーバ名
     */
    public Syslog( String syslogserver )
    {
        // Only the server changes; the port stays 514 and the facility stays LOCAL1.
        this();
        // syslogサーバ名を設定
        this.setSyslogServer( syslogserver );
    }
    
    /**
     * syslogサーバ名を設定します。
     * デフォルトの値は、"localhost"となります。
     *
     * @param server サーバ名
     */
    public void setSyslogServer( String server )
    {
        // The name is not resolved here. print resolves it with InetAddress.getByName, and a
        // failed lookup there is dropped by its catch.
        this.syslogServer = server;
    }
    
    /**
     * syslogのポートを設定します。
     * デフォルトの値は、"514"となります。
     *
     * @param port ポート
     */
    public void setSyslogPort( short port )
    {
        // Stored as a short; getSyslogPort widens it to an int for DatagramPacket.
        this.syslogPort = port;
    }

    /**
     * ログヘッダ(メッセージの前に付与される)を指定します。
     *
     * @param logHeader ログヘッダ
     */
    public void setLogHeader( String logHeader )
    {
        // Read by print on every call, so a new header applies to the next message.
        this.logHeader = logHeader;
    }

    /**
     * syslogに送信する際のファシリティを指定します。
     * ファシリティは8から64,120から184の範囲です。
     *
     * @param facility ログファシリティ
     * @throws IllegalArgumentException ログファシリティが8から64,120から184の範囲外であるとき
     */
    public void setSyslogFacility( int facility ) throws IllegalArgumentException
    {
        int level = facility;
        // && binds tighter than ||, so this rejects values below 8, above 184, or in the gap
        // 65–119. For example, 100 falls in the gap and throws, while 9 passes even though no
        // constant has that value.
        if( level < LOG_FACILITY_USER || level > LOG_FACILITY_LOCAL7 || level > LOG_FACILITY_UUCP && level < LOG_FACILITY_CRON )
        {
            // 不正な場合には、例外を投げる。
            // 有効範囲にないといけない。
            throw new IllegalArgumentException("Log facility ["+facility+"] is out of range.");
        }

        // Reached only after the check passes, so a rejected value leaves the previous facility in
        // place.
        this.syslogFacility = facility;
    }
    
    /**
     * 数値ではなく、ログファシリティの名前で指定するバージョンです。
     * LOG_FACILITY_KERNなどの定数名からLOG_FACILITY_を除いた名前
     * (大文字小文字は問わない)か、数値の文字列で指定します。
     *
     * @param facility ログファシリティ
     * @throws IllegalArgumentException ログファシリティが不正であるとき
     */
    public void setSyslogFacility( String facility ) throws IllegalArgumentException
    {
        // 文字列が小文字であったときのことを考慮し、大文字化
        facility = facility.toUpperCase();

        // The input is upper-cased first, so "local3" matches and stores 152. These named branches
        // skip the range check.
        if( facility.equals("KERN") )
        {
            // Stores 0 directly; the int overload would reject this value.
            this.syslogFacility = LOG_FACILITY_KERN;
        }else if( facility.equals("USER") )
        {
            this.syslogFacility = LOG_FACILITY_USER;
        }else if( facility.equals("MAIL") )
        {
            this.syslogFacility = LOG_FACILITY_MAIL;
        }else if( facility.equals("DAEMON") )
        {
            this.syslogFacility = LOG_FACILITY_DAEMON;
        }else if( facility.equals("AUTH") )
        {
            this.syslogFacility = LOG_FACILITY_AUTH;
        }else if( facility.equals("SYSLOG") )
        {
            this.syslogFacility = LOG_FACILITY_SYSLOG;
        }else if( facility.equals("LPR") )
        {
            this.syslogFacility = LOG_FACILITY_LPR;
        }else if( facility.equals("NEWS") )
        {
            this.syslogFacility = LOG_FACILITY_NEWS;
        }else if( facility.equals("UUCP") )
        {
            this.syslogFacility = LOG_FACILITY_UUCP;
        }else if( facility.equals("CRON") )
        {
            this.syslogFacility = LOG_FACILITY_CRON;
        }else if( facility.equals("LOCAL0") )
        {
            this.syslogFacility = LOG_FACILITY_LOCAL0;
        }else if( facility.equals("LOCAL1") )
        {
            this.syslogFacility = LOG_FACILITY_LOCAL1;
        }else if( facility.equals("LOCAL2") )
        {
            this.syslogFacility = LOG_FACILITY_LOCAL2;
        }else if( facility.equals("LOCAL3") )
        {
            this.syslogFacility = LOG_FACILITY_LOCAL3;
        }else if( facility.equals("LOCAL4") )
        {
            this.syslogFacility = LOG_FACILITY_LOCAL4;
        }else if( facility.equals("LOCAL5") )
        {
            this.syslogFacility = LOG_FACILITY_LOCAL5;
        }else if( facility.equals("LOCAL6") )
        {
            this.syslogFacility = LOG_FACILITY_LOCAL6;
        }else if( facility.equals("LOCAL7") )
        {
            // 184 is the upper bound accepted by the numeric check.
            this.syslogFacility = LOG_FACILITY_LOCAL7;
        }
        else
        {
            // 数値で指定された場合は、ここで変換し範囲チェックを行い、
            // 例外メッセージには指定された文字列を出力する。
            int level = Integer.parseInt(facility);
            // For text that is not a number, parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, so unknown names reach the caller as the declared type.
            // For "65", the gap test rejects the value and the message shows "[65]".
            if( level < LOG_FACILITY_USER || level > LOG_FACILITY_LOCAL7 || level > LOG_FACILITY_UUCP && level < LOG_FACILITY_CRON )
            {
                // 不正な場合には、例外を投げる。
                // 有効範囲にないといけない。
                throw new IllegalArgumentException("Log facility ["+facility+"] is out of range.");
            }
            // Stores any value that passes, such as 9, which getSyslogFacilityString then reports
            // as "UNKNOWN".
            this.syslogFacility = level;
        }
    }
    
    /**
     * 設定されたsyslogサーバ名を返します。
     * 
     * @return サーバ名
     */
    public String getSyslogServer()
    {
        return this.syslogServer;
    }
    
    /**
     * 設定されたsyslogポートを返します。
     * 
     * @return	syslogポート
     */
    public int getSyslogPort()
    {
        // Widens the stored short to an int.
        return this.syslogPort;
    }

    /**
     * ログヘッダを返します。
     * 
     * @return ログヘッダ
     */
    public String getLogHeader()
    {
        return this.logHeader;
    }
    
    /**
     * ログファシリティを返します。
     * 
     * @return ログファシリティ
     */
    public int getSyslogFacility()
    {
        // print adds this to the level, so LOCAL1 (136) at INFO (6) gives priority 142.
        return this.syslogFacility;
    }

    /**
     * ログファシリティを文字列で返します。
     * 
     * @return ログファシリティ
     */
    public String getSyslogFacilityString()
    {
        String returnString;
        
        // Maps each facility constant back to the name that the string setter accepts, so the two
        // round-trip.
        switch(this.syslogFacility)
        {
            // Reachable only after setSyslogFacility("KERN"), because the numeric checks reject 0.
            case LOG_FACILITY_KERN:
                returnString = "KERN";
                break;
            case LOG_FACILITY_USER:
                returnString = "USER";
                break;
            case LOG_FACILITY_MAIL:
                returnString = "MAIL";
                break;
            case LOG_FACILITY_DAEMON:
                returnString = "DAEMON";
                break;
            case LOG_FACILITY_AUTH:
                returnString = "AUTH";
                break;
            case LOG_FACILITY_SYSLOG:
                returnString = "SYSLOG";
                break;
            case LOG_FACILITY_LPR:
                returnString = "LPR";
                break;
            case LOG_FACILITY_NEWS:
                returnString = "NEWS";
                break;
            case LOG_FACILITY_UUCP:
                returnString = "UUCP";
                break;
            case LOG_FACILITY_CRON:
                returnString = "CRON";
                break;
            case LOG_FACILITY_LOCAL0:
                returnString = "LOCAL0";
                break;
            case LOG_FACILITY_LOCAL1:
                returnString = "LOCAL1";
                break;
            case LOG_FACILITY_LOCAL2:
                returnString = "LOCAL2";
                break;
            case LOG_FACILITY_LOCAL3:
                returnString = "LOCAL3";
                break;
            case LOG_FACILITY_LOCAL4:
                returnString = "LOCAL4";
                break;
            case LOG_FACILITY_LOCAL5:
                returnString = "LOCAL5";
                break;
            case LOG_FACILITY_LOCAL6:
                returnString = "LOCAL6";
                break;
            case LOG_FACILITY_LOCAL7:
                returnString = "LOCAL7";
                break;
            // Covers accepted values that are not multiples of 8, such as 9 or 121.
            default:
                returnString = "UNKNOWN";
                break;
        }
        
        return returnString;
    }

    /**
     * メッセージをsyslogサーバへ送信します。
     * ログレベルを指定し出力します。
     * 
     * @param msg ログメッセージ
     * @param loglevel ログレベル(severity)
     */
    public void print(String msg,int loglevel)
    {
        // Starts as null so that the finally block closes the socket only if it was created.
        DatagramSocket socket = null;
        
        // Each call opens, uses and closes its own socket, so calls share no network state.
        try
        {
            // データグラムソケットを作成
            socket = new DatagramSocket();

            // サーバのIPを取得
            InetAddress syslogServer = InetAddress.getByName(this.getSyslogServer());
    
            // priを作成
            String pri = "<"+(this.getSyslogFacility()+loglevel)+">";
    
            // タグにログヘッダを加える。
            String tag = this.getLogHeader();
            // With header "app", facility LOCAL1 and level INFO, the text so far is "<142>app:".
            if( tag != null )
            {
                pri+=(tag + ":");
            }
            
            // The message follows directly, for example "<142>app:started". It is sent as
            // pri.getBytes() in the platform default charset, with no newline added.
            pri+=msg;
            
            // パケットにデータをセット
            DatagramPacket packet =
                new DatagramPacket(pri.getBytes(),
                                   pri.getBytes().length,
                                   syslogServer,
                                   this.getSyslogPort());
            
            // データを送信
            socket.send(packet);
        } catch (SocketException ex) {
            // Every failure is discarded without a signal to the caller. The two narrower catches
            // must come before IOException because both are its subclasses.
            return;
        } catch (UnknownHostException ex) {
            return;
        } catch (IOException ex) {
            return;
        } finally{
            // ソケットを閉じる
            if (socket != null) socket.close();
        }
    }
}
