package jp.co.cybelio.query;

import java.sql.SQLException;

//<Pre-Process Start>
/**
 * <Pre>
 * [処理] 
 * classファイル
 * ○クエリ：SQLドライバーEncoding(Exceptionクラス)
 */
public class SqlDriverException extends SQLException {

// Field Start
	/**
	 * <Pre>
	 * SQLException
	 * </Pre>
	 */
	protected SQLException exception;
	
	/**
	 * <Pre>
	 * SqlDriverEncoding
	 * </Pre>
	 */
	protected SqlDriverEncoding encoding;
	
	/**
	 * <Pre>
	 * getメソッド呼出回数
	 * </Pre>
	 */
	protected int counter;
// Field End

// Function Start
	/**
	 * <Pre>
	 * (1)SqlDriverExceptionインスタンス作成
	 * @param ex SQLException
	 * @param enc SqlDriverEncoding
	 * </Pre>
	 */
	public SqlDriverException(SQLException ex, SqlDriverEncoding enc) {
		super(null, null, ex.getErrorCode(), ex);
		exception = ex;
		encoding = enc;
	}
	
	/**
	 * <Pre>
	 * (2)getMessage
	 * @return エラーメッセージ
	 * </Pre>
	 */
	public String getMessage() {
		// counter is shared by getMessage, getLocalizedMessage and toString; if a nested call
		// bumps it, only the innermost one converts, so text is never converted twice.
		int cnt = ++counter;
		String ret = exception.getMessage();
		// 再入呼び出しでない場合のみ変換する
		if (cnt == counter) {
			ret = encoding.fromDB(ret);
		}
		return ret;
	}
	
	/**
	 * <Pre>
	 * (3)getLocalizedMessage
	 * @return エラーメッセージ
	 * </Pre>
	 */
	public String getLocalizedMessage() {
		int cnt = ++counter;
		String ret = exception.getLocalizedMessage();
		if (cnt == counter) {
			ret = encoding.fromDB(ret);
		}
		return ret;
	}

	/**
	 * <Pre>
	 * (4)toString
	 * @return 状態出力
	 * </Pre>
	 */
	public String toString() {
		int cnt = ++counter;
		String ret = exception.toString();
		if (cnt == counter) {
			ret = encoding.fromDB(ret);
		}
		return ret;
	}
	
	/**
	 * <Pre>
	 * (5)getSQLState
	 * @return 状態出力
	 * </Pre>
	 */
	public String getSQLState() {
		// The SQL state is converted on every call, with no reentry check.
		return encoding.fromDB(exception.getSQLState());
	}

	/**
	 * <Pre>
	 * (6)getNextException
	 * @return SQLException
	 * </Pre>
	 */
	public SQLException getNextException() {
		// A chained exception is wrapped once here, so its text is converted too.
		SQLException ret = exception.getNextException();
		if (ret != null) {
			ret = new SqlDriverException(ret, encoding);
		}
		return ret;
	}
// Function End

/**
 * クラスバージョン
 */
public static final String cvsid="$Revision: 8.0 $";
}
//<Post-Process Start>
//<Post-Process End>
