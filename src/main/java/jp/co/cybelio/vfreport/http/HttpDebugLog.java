/*
 * Writes timestamped, level-tagged lines to a UTF8 log file that is opened on first output and
 * reused until logClose. logOut hands a message to the given connection, or without one formats it
 * here through debugFormat, which ends in debugOutput. While the recovery flag is set, debugOutput
 * writes nothing.
 */
package jp.co.cybelio.vfreport.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.cybelio.io.OndemandFileAppendStream;
import jp.co.cybelio.vfreport.client.SvfrProperties;
import jp.co.cybelio.vfreport.client.TemporaryFile;
import jp.co.cybelio.vfreport.http.connection.SvfHttpConnection;

/**
 * HTTPログ出力クラス
 */
public class HttpDebugLog {
	private SvfrProperties props;
	private PrintWriter logWriter = null;
	private boolean recovery = false;

	// ログファイルの文字エンコーディング
	private static final String FILE_ENCODING = "UTF8";
	
	/*
	 * ログ用文字エンコーディングの取得。
	 */
	public String getCharacterEncoding()   { return FILE_ENCODING; }

	/**
	 * コンストラクタ
	 *
	 * @param props SvfrProperties
	 *
	 * @throws IOException
	 */
	public HttpDebugLog(SvfrProperties props) throws IOException {
		this.props = props;
	}

	/**
	 * ログファイルクローズ
	 */
	public void logClose() {
		if( logWriter != null) {
			try {
				logWriter.close();
			}
			catch( Throwable th ) {
			}
			// With the writer cleared, the next debugOutput creates a file again through
			// TemporaryFile.createTempFile.
			logWriter = null;
		}
	}

	/**
	 * ログ出力
	 * 
	 * @param conn HTTP接続オブジェクト
	 * @param e 例外
	 * @param rv 戻り値
	 * @param format メッセージフォーマット
	 * @param params フォーマットパラメータ
	 * 
	 * @throws IOException
	 */
	public void logOut(SvfHttpConnection conn,
						Throwable e, long rv, String format, Object[] params) throws IOException {
		logOut(conn, e, String.valueOf(rv), format, params);
	}
	
	public void logOut(SvfHttpConnection conn,
						Throwable e, String rv, String format, Object[] params) throws IOException {
		if( conn == null ) {
			debugFormat(e, rv, format, params);
		} else {
			conn.logOut(this, e, rv, format, params);
		}
	}

	/**
	 * デバッグ出力
	 */
	public void debugOutput(int level, String msg) {
		if( isRecovery() ) {
			return;
		}

		// タイムフォーマット編集例: 2009/01/16 12:11:10:999
		String strLevel = "[" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS").format( new Date() ) + "] " +
		  				  "[" + (level < 10 ? " " : "") + String.valueOf(level) + "] ";
		// The prefix pads levels under 10 to two characters: level 5 gives "[ 5] ", level 12 gives
		// "[12] ".
		try {
			if( logWriter == null ) {
				File f = null;
				// An empty log directory leaves f null, leaving the directory choice to
				// createTempFile.
				if( props.getDebugLogDir().length() > 0 ) {
					f = new File(props.getDebugLogDir());
				}
				f = TemporaryFile.createTempFile(props.getLogHttpPrefix(), props.getLogSuffix(), f);
				logWriter = new PrintWriter(new OutputStreamWriter(new OndemandFileAppendStream(f.getPath()), getCharacterEncoding()));
			}

			// Multi-line text is split so each line carries its own prefix; a stack trace becomes
			// one prefixed line per frame.
			if( msg.indexOf('\n') < 0 ) {
				logWriter.println(strLevel + msg);
			} else {
				BufferedReader in = new BufferedReader(new StringReader(msg), msg.length());
				try {
					while( (msg = in.readLine()) != null ) {
						logWriter.println(strLevel + msg);
					}
				} 
				finally {
					in.close();
				}
			}

			// Flushing after each message keeps the file current even if logClose is never called.
			logWriter.flush();
		}
		catch( Throwable th ) {
			// Write failures go to standard error only and never reach the caller.
			th.printStackTrace();
		}
	}

	/**
	 * 例外文字列の取得
	 */
	public String getExceptionString(Throwable e) {
		StringWriter sw = new StringWriter();
		// The trace is rendered into memory so debugFormat can pass it to debugOutput as one
		// multi-line message.
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	
	/**
	 * フォーマットでデバッグを出力
	 * @param e Throwable 
	 * @param rv 戻り値 or コマンド 
	 * @param format メッセージフォーマット
	 * @param params フォーマット用に渡す配列
	 * @throws IOException
	 */
	public void debugFormat(Throwable e, long rv, String format, Object[] params) throws IOException {
		debugFormat(e, String.valueOf(rv), format, params);
	}

	public void debugFormat(Throwable e, String rv, String format, Object[] params) throws IOException {
		String msg = MessageFormat.format(format, params);
		// With an exception, two entries are written: the message marked as an exception at the
		// debug level, then the stack trace at the error level; rv is not written.
		if( e != null ) {
			debugOutput(props.getLogDebugLevel(), msg + " = [ Exception ]");
			debugOutput(props.getLogErrorLevel(), getExceptionString(e));
			
		} else {
			// A null rv omits the " = [...]" suffix.
			debugOutput( props.getLogDebugLevel() , msg + (rv != null ? " = [" + rv + "]" : "") );
		}
	}
	
	/**
	 * 一時的にログ出力をOFFにする
	 * @param recovery boolean 
	 */
	public void setRecovery(boolean recovery){
		// Setting this to true silences debugOutput until it is set back to false.
		this.recovery = recovery;
	}
	
	/**
	 * ログ出力の有効/無効状態が取得可能
	 * @return boolean
	 */
	public boolean isRecovery(){
		return recovery;
	}
}
// Local Variables:
// mode: java
// tab-width: 4
// End:
