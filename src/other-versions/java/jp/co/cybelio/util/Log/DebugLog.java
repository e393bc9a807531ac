/*
 * Writes timestamped log lines to any mix of a file, syslog, standard output and standard error,
 * all through one shared instance. The setters turn each destination on or off and choose either a
 * fixed file or a date-named file inside a directory. println splits the text into lines and sends
 * each line to syslog through the inherited print, whatever its level. The other enabled
 * destinations get a line only when its level is at or below the configured threshold. In
 * date-named mode, each file write first deletes expired .log files from the directory.
 */
package jp.co.cybelio.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** デバッグログクラス.
 *
 * シングルトンである。
 * インスタンス生成には getInstance() を通じて行なう。
 * 出力先はファイル、syslogd、Stdout、Stderrが選択でき、同時出力も可能。
 * またファイル出力時には、ファイル名を指定した場合はそのファイルに、ファイルの置き場所を指定した場合はファイル名が自動生成される。
 * この場合は、ロギングごとにログ保存日数を算定し、過ぎたログファイルが削除される。
 * デフォルトでは、ログ保存日数は7日である。
 */
public class DebugLog extends Syslog {
	public static final String cvsid = "$Revision: 5.0 $" ;

	/**
	 * Created lazily by getInstance; every caller shares this one object and its settings.
	 */
	private static DebugLog _instance = null ;

	private String logDirName  = "./Logs" ;
	private String logFileName = "./debug.log" ; 
	/**
	 * Threshold for the non-syslog outputs; lower numbers are more severe, so the default 0 lets
	 * only level-0 messages through.
	 */
	private int    logLevel     = 0 ;  // EMERG
	/**
	 * Starts false, so nothing goes to a file until setLog2File, setLogDirName or setLogFileName
	 * is called.
	 */
	private boolean logLog2File = false ;
	/**
	 * True selects a date-named file inside logDirName; false selects the fixed logFileName.
	 */
	private boolean logAutoCreate = true ;
	/**
	 * Age in days after which .log files in logDirName are deleted; zero or less turns deletion
	 * off.
	 */
	private int logExpireDays = 7 ;
	private boolean logLog2Syslog = false ;
	private boolean logLog2Stdout = false ;
	private boolean logLog2Stderr = false ;

	private Syslog syslog = null;

	/** インスタンスを取得するメソッド.
	 *
	 * @return Debugログクラスのインスタンス
	 */
	public static DebugLog getInstance() {
		if( _instance == null )
			_instance = new DebugLog() ;
		return _instance ;
	}

	/** コンストラクタ.
	 *
	 * このクラスでは、コンストラクタをprotectedにしているので外部からインスタンスを呼ぶことは出来ない。
	 */
	protected DebugLog() {
	}

	/** ログ出力ファイル場所指定メソッド.
	 *
	 * ログファイルを自動生成する時に決まる場所を指定する。
	 *
	 * @param dirname ログファイルの保存場所
	 * @throws IOException IOExceptions
	 */
	public void setLogDirName( String dirname ) throws IOException {
		if( dirname.endsWith( File.separator ) )
			dirname.substring( 0, dirname.length() - 1 ) ;
		// Accepts an existing directory or one that mkdirs can create; on success, file output is
		// switched on in date-named mode.
		if( new File( dirname ).isDirectory() ||
				new File( dirname ).mkdirs() ) {
			logDirName = dirname ;
			logAutoCreate = true ;
			setLog2File() ;
		} else {
			throw new IOException( "[" + dirname + "] can't create" ) ;
		}
	}

	/** ログ出力ファイル名指定メソッド.
	 *
	 * 特定のファイル名を指定する。
	 *
	 * @param fname ログ出力ファイル名
	 * @throws IOException IOExceptions
	 */
	public void setLogFileName( String fname ) throws IOException {
		// File.canWrite is false for a path that does not exist, so the named file must already
		// exist and be writable; on success, file output is switched on in fixed-name mode.
		if( new File( fname ).canWrite() ) {
			logFileName = fname ;
			logAutoCreate = false ;
			setLog2File() ;
		} else {
			throw new IOException( fname + " can't write!" ) ;
		}
	}

	/** ログレベル指定メソッド.
	 * @param level ログレベル
	 * @throws IllegalArgumentException IlleglArgumentException
	 */
	public void setLogLevel( int level ) throws IllegalArgumentException {
		// Accepts 0 to 7, the same range as the LOG_LEVEL_ constants in Syslog.
		if( level >= 0 && level<= 7 )
			logLevel = level ;
		else
			throw new IllegalArgumentException( "Log level [" + level + "] is out of range." ) ;
	}

	/** ログレベル指定メソッド(文字列).
	 *
	 * 数値でログレベルを指定する他に
	 * EMERG、ALERT、CRIT、ERR、WARNING、NOTICE、INFO、DEBUGのいずれかの文字列でも指定できる。
	 *
	 * @param level ログレベル
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void setLogLevel( String level ) throws IllegalArgumentException {
		// Level names match case-insensitively; any other text is parsed as a number.
		String uc_level = level.toUpperCase() ;
		if( uc_level.equals( "EMERG" ) )
			logLevel = 0 ;
		else if( uc_level.equals( "ALERT" ) )
			logLevel = 1 ;
		else if( uc_level.equals( "CRIT" ) )
			logLevel = 2 ;
		else if( uc_level.equals( "ERR" ) )
			logLevel = 3 ;
		else if( uc_level.equals( "WARNING" ) )
			logLevel = 4 ;
		else if( uc_level.equals( "NOTICE" ) )
			logLevel = 5 ;
		else if( uc_level.equals( "INFO" ) )
			logLevel = 6 ;
		else if( uc_level.equals( "DEBUG" ) )
			logLevel = 7 ;
		else {
			// Non-numeric text makes parseInt throw NumberFormatException, which is a kind of
			// IllegalArgumentException, so callers see the exception type this method declares.
			logLevel = Integer. parseInt( uc_level ) ;
			if( logLevel < 0 || logLevel > 7 )
				throw new IllegalArgumentException( "Log level [" + uc_level + "] is out of range." ) ;
		}
	}

	/** ログ保存日数設定メソッド.
	 * @param d 保存日数
	 */
	public void setLogExpireDays( int d ) {
		logExpireDays = d ;
	}

	/** ログ出力をファイルへするメソッド. */
	public void setLog2File() {
		logLog2File = true ;
	}

	/** ログ出力をsyslogdへするメソッド
	 *
	 * 他の出力先(ログファイル、Stdout、Stderr)と併用できる。
	 *
	 * @param log_facility ログファシリティ
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void setLog2Syslog(int log_facility) throws IllegalArgumentException {
		// Syslog checks the facility before this flag is set, so a rejected value leaves syslog
		// output in its previous on or off state.
		super.setSyslogFacility( log_facility ) ;
		logLog2Syslog = true ;
	}

	/** ログ出力をsyslogdへするメソッド
	 *
	 * 他の出力先(ログファイル、Stdout、Stderr)と併用できる。
	 *
	 * @param log_facility ログファシリティ
	 * @throws IllegalArgumentException IllegalArgumentException
	 */
	public void setLog2Syslog( String log_facility ) throws IllegalArgumentException {
		super.setSyslogFacility( log_facility ) ;
		logLog2Syslog = true ;
	}

	/** ログ出力をStdoutへするメソッド
	 *
	 * 他の出力先(ログファイル、syslogd)と併用できる。
	 */
	public void setLog2Stdout() {
		logLog2Stdout = true ;
	}

	/** ログ出力をStderrへするメソッド
	 *
	 * 他の出力先(ログファイル、syslogd)と併用できる。
	 */
	public void setLog2Stderr() {
		logLog2Stderr = true ;
	}

	/** ログファイルへのログ出力をしないメソッド. */
	public void resetLog2File() {
		logLog2File = false ;
	}

	/** Syslogdへのログ出力をしないメソッド. */
	public void resetLog2Syslog() {
		logLog2Syslog = false ;
	}

	/** Stdoutへのログ出力をしないメソッド. */
	public void resetLog2Stdout() {
		logLog2Stdout = false ;
	}

	/** Stderrへのログ出力をしないメソッド. */
	public void resetLog2Stderr() {
		logLog2Stderr = false ;
	}

	/** ログファイル名取得メソッド. 
	 *
	 * 日付名ログファイルが指定されている場合(デフォルト)で、保存期間が経過しているファイルは、削除する。
	 *
	 * @return ログファイル名
	 */
	public String getLogFileName() {
		// Called for every line written to a file, so in date-named mode the expiry scan runs once
		// per logged line.
		if( logAutoCreate ) {
			if( logExpireDays > 0 ) {
				String[] fileList = new File( logDirName ).list( new LogFileFilter() ) ;
				// list returns null when the directory is missing or cannot be read, and then
				// nothing is deleted.
				if( fileList != null ) {
					for( int x = 0; x < fileList.length; x++ ) {
						File targetFile = new File( logDirName, fileList[x] ) ;
						Date lastMod = new Date( targetFile.lastModified() ) ;
						Calendar dateCal = new GregorianCalendar() ;
						// The cutoff is the current time minus logExpireDays days; with 7, a file
						// last modified eight days ago is deleted and one modified six days ago is
						// kept.
						dateCal.add( Calendar.DATE, -logExpireDays ) ;
						if( lastMod.getTime() < dateCal.getTime().getTime() ) {
							targetFile.delete() ;
						}
					}
				}
			}
			// The name is rebuilt on each call from today's date as eight digits plus ".log", so
			// output moves to a new file once the day changes.
			Date today = new Date() ;
			DateFormat df = new SimpleDateFormat("yyyyMMdd") ;
			return logDirName + File.separator + df.format(today) + ".log" ;
		} else
			return logFileName ;
	}

	/** ログレベル取得メソッド.
	 * @return ログレベル
	 */
	public int getLogLevel() {
		return logLevel ;
	}

	/** 　ログファイル指定の出力先参照メソッド.
	 *
	 * @return true Log2File指定時
	 */
	public boolean isLog2File() {
		return logLog2File ;
	}

	/** Syslogd出力先指定の出力先参照メソッド.
	 *
	 * @return true Syslog指定時
	 */
	public boolean isLog2Syslog() {
		return logLog2Syslog ;
	}

	/** 　Stdoutログ出力先指定の出力先参照メソッド.
	 *
	 * @return true Stdout指定時
	 */
	public boolean isLog2Stdout() {
		return logLog2Stdout ;
	}

	/** 　Stderrログ出力先指定の出力先参照メソッド.
	 *
	 * @return true Stderr指定時
	 */
	public boolean isLog2Stderr() {
		return logLog2Stderr ;
	}

	/** ログ出力メソッド. 
	 *
	 * 改行ごとに分割して出力する。syslogdへはレベルに関係なく送信し、
	 * その他の出力先へは設定されたログレベル以下のレベルの場合のみ出力する。
	 *
	 * @param str   出力する文字列
	 * @param level ログレベル
	 */
	public void println( String str, int level ) {
		int startp = 0, endp ;

		// An empty string logs nothing, a trailing newline adds no empty line, and two newlines in
		// a row produce one empty line.
		while( startp < str.length() ) {
			String log_str ;

			if( (endp = str.indexOf( '\n', startp ) ) >= 0 ) {
				log_str = str.substring( startp, endp ) ;
				startp = endp + 1 ;
			} else {
				log_str = str.substring( startp ) ;
				startp = str.length() ;
			}

			// Syslog receives every line before the level check below, so the threshold never
			// limits syslog output.
			if( isLog2Syslog() ) {
				super.print( log_str, level ) ;
			}

			// Larger numbers are less severe: with threshold 3, levels 0 to 3 pass and levels 4 to
			// 7 are skipped for file, stdout and stderr.
			if( level > getLogLevel() ) 
				continue ;

			String dateString = 
					DateFormat.getDateTimeInstance().format( new Date() ) ; 
			// Thread.toString includes the thread's name, priority and group, so lines from
			// different threads can be told apart.
			String logString = "[" + dateString + "](" + Thread.currentThread() + ") " + log_str ;

			if( isLog2File() ) {
				try {
					// The file is opened in append mode for each line and closed right after; an
					// open failure is swallowed, so that line is lost for the file but still
					// reaches the other outputs.
					PrintWriter pw = new PrintWriter( new FileOutputStream( getLogFileName(), true ) ) ;
					pw.println( logString ) ;
					pw.close() ;
				} catch( IOException e ) {
				}
			}

			if( isLog2Stdout() )
				System.out.println( logString ) ;

			if( isLog2Stderr() )
				System.err.println( logString ) ;
		}
	}

	/** ログ出力メソッド.
	 * @param i     出力するInt値
	 * @param level ログレベル
	 * @throws InterruptedException InterruptedExceptions
	 */
	public void println( int i, int level ) throws InterruptedException {
		println( new Integer( i ).toString(), level ) ;
	}

	/** ログファイルフィルタクラス.
	 *
	 * ログ保存期限切れ時の判定に利用する。
	 */
	public class LogFileFilter implements FilenameFilter {
		/**
		 * Files are chosen only by the ".log" suffix, so any such file in the directory, not only
		 * the date-named ones, is subject to expiry.
		 */
		public boolean accept( File f, String name ) {
			return name.endsWith( ".log" ) ;
		}
	}
}
