package jp.co.cybelio.query;

import java.sql.SQLException;

/** ドライバの発行したExceptionのメッセージをエンコードする
 */
public class SqlDriverException extends SQLException{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	/** ドライバが発行したSQLException */
	protected SQLException exception;
	/** メッセージのエンコーディング */
	protected SqlDriverEncoding encoding;
	/** 無限ループを防ぐためのカウンタ */
	protected int counter;

	/**
	 * コンストラクタ.
	 */
	public SqlDriverException(SQLException e, SqlDriverEncoding encoding){
		super(null, null, e.getErrorCode(), e);
		this.exception = e;
		this.encoding = encoding;
	}

	/*
	 * メッセージを返す
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// Adds to counter before calling the driver; if the call reaches this method again,
		// counter changes and conversion is skipped.
		int cnt = ++counter;
		String msg = exception.getMessage();
		if(cnt == counter){
			msg = encoding.fromDB(msg);
		}
		return msg;
	}

	/*
	 * ローカライズメッセージを返す
	 * @see java.lang.Throwable#getLocalizedMessage()
	 */
	public String getLocalizedMessage(){
		int cnt = ++counter;
		String msg = exception.getLocalizedMessage();
		if(cnt == counter){
			msg = encoding.fromDB(msg);
		}
		return msg;
	}

	/*
	 * デフォルトのメッセージを返す
	 * @see java.lang.Throwable#toString()
	 */
	public String toString(){
		int cnt = ++counter;
		String msg = exception.toString();
		if(cnt == counter){
			msg = encoding.fromDB(msg);
		}
		return msg;
	}

	/*
	 * @see java.sql.SQLException#getSQLState()
	 */
	public String getSQLState(){
		// Not guarded by counter, unlike the message methods.
		return encoding.fromDB(exception.getSQLState());
	}

	/*
	 * @see java.sql.SQLException#getNextException()
	 */
	public java.sql.SQLException getNextException() {
		// The next exception is wrapped once here, so its text is converted once.
		SQLException src = exception.getNextException();
		if(src != null){
			src = new SqlDriverException(src, encoding);
		}
		return src;
	}
}
