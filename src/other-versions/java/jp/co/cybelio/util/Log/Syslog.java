/*
 * Sends messages to a syslog receiver as single UDP datagrams in the BSD form <PRI>header:message.
 * The server, port, header and facility are instance settings that default to localhost, 514, no
 * header and LOCAL1. The facility setters check a value before storing it. Each print call adds
 * the given level to the stored facility code to make PRI, opens a new socket, sends one packet,
 * closes the socket and ignores network errors. DebugLog extends this class and uses print for its
 * syslog output.
 */
package jp.co.cybelio.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/** Syslog操作クラス.
 *
 * RFC3164 BSD syslog を参考とした最低限の実装である。
 */
public class Syslog {
	public static final String cvsid = "$Revision: 5.0 $" ;

	// for e_facility
	public static final int LOG_FACILITY_KERN       =    0 ;
	/**
	 * A facility code is the facility number shifted left three bits, which leaves the low three
	 * bits free for the level; USER is 8 and LOCAL1 is 17 << 3 = 136.
	 */
	public static final int LOG_FACILITY_USER       =    1 << 3 ;
	public static final int LOG_FACILITY_MAIL       =    2 << 3 ;
	public static final int LOG_FACILITY_DAEMON     =    3 << 3 ;
	public static final int LOG_FACILITY_AUTH       =    4 << 3 ;
	public static final int LOG_FACILITY_SYSLOG     =    5 << 3 ;
	public static final int LOG_FACILITY_LPR        =    6 << 3 ;
	public static final int LOG_FACILITY_NEWS       =    7 << 3 ;
	public static final int LOG_FACILITY_UUCP       =    8 << 3 ;
	public static final int LOG_FACILITY_CRON       =   15 << 3 ;
	public static final int LOG_FACILITY_LOCAL0     =   16 << 3 ;
	public static final int LOG_FACILITY_LOCAL1     =   17 << 3 ;
	public static final int LOG_FACILITY_LOCAL2     =   18 << 3 ;
	public static final int LOG_FACILITY_LOCAL3     =   19 << 3 ;
	public static final int LOG_FACILITY_LOCAL4     =   20 << 3 ;
	public static final int LOG_FACILITY_LOCAL5     =   21 << 3 ;
	public static final int LOG_FACILITY_LOCAL6     =   22 << 3 ;
	public static final int LOG_FACILITY_LOCAL7     =   23 << 3 ;

	// for e_level
	public static final int LOG_LEVEL_EMERG   =  0 ;
	/**
	 * Levels 0 to 7 fit in the low three bits of the priority value, and print adds them to a
	 * facility code.
	 */
	public static final int LOG_LEVEL_ALERT   =  1 ;
	public static final int LOG_LEVEL_CRIT    =  2 ;
	public static final int LOG_LEVEL_ERR     =  3 ;
	public static final int LOG_LEVEL_WARNING =  4 ;
	public static final int LOG_LEVEL_NOTICE  =  5 ;
	public static final int LOG_LEVEL_INFO    =  6 ;
	public static final int LOG_LEVEL_DEBUG   =  7 ;

	private String syslogServer = "localhost";
	/**
	 * Held as a short, so only values in the short range can be set; getSyslogPort widens it to
	 * int.
	 */
	private short  syslogPort   = 514;
	/**
	 * When null, print sends the message without a header or colon.
	 */
	private String logHeader    = null ;
	private int    syslogFacility = LOG_FACILITY_LOCAL1;

	/** コンストラクタ.
	 *
	 * 各種指定がない場合は、localhostでLOCAL1で処理される。
	 */
	public Syslog() {
	}

	/** コンストラクタ2.
	 * @param header   syslogdに出力するヘッダ
	 * @param facility syslogd出力のファシリティ指定(LOG_FACILITY_* の値で指定)
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public Syslog( String header, int facility ) throws IllegalArgumentException {
		// The no-argument constructor runs first and keeps all field defaults; then the header and
		// facility are applied.
		this() ;
		setLogHeader( header ) ;
		setSyslogFacility( facility ) ;
	}

	/** コンストラクタ3.
	 * @param server Syslog送信サーバ指定(サーバ名表記、IPアドレス表記共) 
	 */
	public Syslog( String server ) {
		this() ;
		setSyslogServer( server ) ;
	}

	/** Syslog送信サーバ指定メソッド.
	 * @param server Syslog送信サーバ指定(サーバ名表記、IPアドレス表記共)
	 */
	public void setSyslogServer( String server ) {
		syslogServer = server ;
	}

	/** Syslog送信ポート指定メソッド.
	 * @param port Syslog受信指定UDPポート(デフォルトは514）
	 */
	public void setSyslogPort( short port ) {
		syslogPort = port ;
	}

	/** Syslog出力指定ヘッダ指定メソッド.
	 *
	 * 通常はプログラム名か、プログラム名[プロセスID]の書式で指定し、ヘッダと本文の間はコロンでつながれる(プログラム名:本文)。
	 * これが定義されていない場合は、本文のみが送信される。
	 *
	 * @param header ヘッダ指定(nullも指定できるので、その場合はヘッダ無しとなる)
	 */
	public void setLogHeader( String header) {
		logHeader = header ;
	}

	/** Syslog出力指定ファシリティ指定メソッド.
	 *
	 * LOG_FACILITY_* の値(Facility番号を3ビット左シフトした値)で指定する。
	 * また指定されたLOGでも書き込み不可の場合もある。
	 *   1 : LOG_FACILITY_USER            ユーザメッセージ
	 *   2 : LOG_FACILITY_MAIL            MAILシステム
	 *   3 : LOG_FACILITY_DAEMON          デーモンシステム
	 *   4 : LOG_FACILITY_AUTH            認証用システム
	 *   5 : LOG_FACILITY_SYSLOG          Syslogデーモンの内部メッセージ
	 *   6 : LOG_FACILITY_LPR             ラインプリンタサブシステム
	 *   7 : LOG_FACILITY_NEWS            ネットワークニュースサブシステム 
	 *   8 : LOG_FACILITY_UUCP            UUCPサブシステム
	 *  15 : LOG_FACILITY_CRON            クロックデーモン
	 *  16 : LOG_FACILITY_LOCAL0          局所設定用システム
	 *  17 : LOG_FACILITY_LOCAL1          局所設定用システム
	 *  18 : LOG_FACILITY_LOCAL2          局所設定用システム
	 *  19 : LOG_FACILITY_LOCAL3          局所設定用システム
	 *  20 : LOG_FACILITY_LOCAL4          局所設定用システム
	 *  21 : LOG_FACILITY_LOCAL5          局所設定用システム
	 *  22 : LOG_FACILITY_LOCAL6          局所設定用システム
	 *  23 : LOG_FACILITY_LOCAL7          局所設定用システム
	 * 
	 * @param facility Syslog出力場所の指定
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void setSyslogFacility( int facility ) throws IllegalArgumentException {
		// Shifting right by three drops the level bits to give the facility number; only numbers 1
		// to 8 and 15 to 23 pass. LOCAL1 is 136, and 136 >> 3 = 17 is accepted; KERN is 0, which
		// gives 0 and is rejected here, though the string form accepts "KERN".
		int facility_num = facility >> 3 ;
		if( facility_num < 1 || facility_num > 23
				|| (facility_num > 8 && facility_num < 15) ) 
			throw new IllegalArgumentException( "Log facility [" + facility + "] is out of range." ) ;
		else
			syslogFacility = facility ;
	}

	/** Syslog出力指定ファシリティ指定メソッド(文字列).
	 *
	 * 数値でLog Facilityを指定する他にkern,user,mail,daemon,auth,syslog,lpr,news,uucp,cron,local0-local7のいずれかで指定できる。
	 *
	 * @param facility Syslog出力場所の指定
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void setSyslogFacility( String facility ) throws IllegalArgumentException  {
		// Names match case-insensitively; an unknown name is parsed as a decimal facility code
		// such as "136", not as a facility number such as "17".
		String uc_facility = facility.toUpperCase() ;
		if( uc_facility.equals( "KERN" ) )
			syslogFacility = LOG_FACILITY_KERN ;
		else if( uc_facility.equals( "USER" ) )
			syslogFacility = LOG_FACILITY_USER ;
		else if( uc_facility.equals( "MAIL" ) )
			syslogFacility = LOG_FACILITY_MAIL ;
		else if( uc_facility.equals( "DAEMON" ) )
			syslogFacility = LOG_FACILITY_DAEMON ;
		else if( uc_facility.equals( "AUTH" ) )
			syslogFacility = LOG_FACILITY_AUTH ;
		else if( uc_facility.equals( "SYSLOG" ) )
			syslogFacility = LOG_FACILITY_SYSLOG ;
		else if( uc_facility.equals( "LPR" ) )
			syslogFacility = LOG_FACILITY_LPR ;
		else if( uc_facility.equals( "NEWS" ) )
			syslogFacility = LOG_FACILITY_NEWS ;
		else if( uc_facility.equals( "UUCP" ) )
			syslogFacility = LOG_FACILITY_UUCP ;
		else if( uc_facility.equals( "CRON" ) )
			syslogFacility = LOG_FACILITY_CRON ;
		else if( uc_facility.equals( "LOCAL0" ) )
			syslogFacility = LOG_FACILITY_LOCAL0 ;
		else if( uc_facility.equals( "LOCAL1" ) )
			syslogFacility = LOG_FACILITY_LOCAL1 ;
		else if( uc_facility.equals( "LOCAL2" ) )
			syslogFacility = LOG_FACILITY_LOCAL2 ;
		else if( uc_facility.equals( "LOCAL3" ) )
			syslogFacility = LOG_FACILITY_LOCAL3 ;
		else if( uc_facility.equals( "LOCAL4" ) )
			syslogFacility = LOG_FACILITY_LOCAL4 ;
		else if( uc_facility.equals( "LOCAL5" ) )
			syslogFacility = LOG_FACILITY_LOCAL5 ;
		else if( uc_facility.equals( "LOCAL6" ) )
			syslogFacility = LOG_FACILITY_LOCAL6 ;
		else if( uc_facility.equals( "LOCAL7" ) )
			syslogFacility = LOG_FACILITY_LOCAL7 ;
		else {
			// parseInt throws NumberFormatException, a kind of IllegalArgumentException, for
			// non-numeric text.
			syslogFacility = Integer.parseInt( uc_facility ) ;
			int facility_num = syslogFacility >> 3 ;
			if( facility_num < 1 || facility_num > 23
					|| (facility_num > 8 && facility_num < 15) )
				throw new IllegalArgumentException( "Log facility [" + uc_facility + "] is out of range." ) ;
		}
	}

	/** Syslog送信サーバ参照メソッド
	 * @return Syslog送信サーバ
	 */
	public String getSyslogServer() {
		return syslogServer ;
	}

	/** Syslog送信ポート取得メソッド
	 * @return Syslog送信ポート
	 */
	public int getSyslogPort() {
		return syslogPort ;
	}

	/** Syslog送信ヘッダ取得メソッド.
	 * @return Syslog送信ヘッダ文字列
	 */
	public String getLogHeader() {
		return logHeader ;
	}

	/** Syslog出力場所取得メソッド.
	 * @return Syslog出力Facility番号
	 */
	public int getSyslogFacility() {
		return syslogFacility ;
	}

	/** Syslog出力メソッド.
	 *
	 * 送信に失敗した場合は何もしない。
	 *
	 * @param msg     本文
	 * @param e_level レベル
	 */
	public void print( String msg, int e_level ) {
		DatagramSocket ds = null;

		try {
			// A new unbound socket is made for each message and closed in the finally block, so no
			// socket is kept between calls.
			ds = new DatagramSocket();
			// The host name is resolved on each call; an unknown host raises UnknownHostException,
			// which is caught below, and the message is dropped.
			InetAddress inet = InetAddress.getByName( this.getSyslogServer() );

			// PRI is the facility code plus the level: LOCAL1 (136) with ERR (3) gives "<139>".
			String syslogHeader = "<" + (this.getSyslogFacility() + e_level) + ">";
			String userHeader = this.getLogHeader() ;
			// With header "prog", the payload becomes "<139>prog:" followed directly by the
			// message.
			if( userHeader != null )
				syslogHeader += userHeader + ":" ;
			// getBytes uses the platform default charset, so text outside ASCII is encoded
			// according to the JVM's default.
			byte smsg[] = (syslogHeader + msg).getBytes();

			DatagramPacket dp = new DatagramPacket( smsg, smsg.length, inet, this.getSyslogPort());
			// UDP gives no delivery confirmation, so a send that raises no exception does not show
			// the server got the line; send errors are caught below and ignored.
			ds.send(dp);

		} catch( SocketException e) {
		} catch(UnknownHostException e) {
		} catch(IOException e) {
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
	}
}
