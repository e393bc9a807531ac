package jp.co.cybelio.query;

import java.sql.SQLException;
import java.sql.SQLWarning;

/** ドライバの発行したExceptionのメッセージをエンコードする
 */
public class SqlDriverWarning extends SQLWarning{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	/** ドライバが発行したSQLException */
	protected SQLWarning exception;
	/** メッセージのエンコーディング */
	protected SqlDriverEncoding encoding;
	/** 無限ループを防ぐためのカウンタ */
	protected int counter;

	/**
	 * コンストラクタ.
	 */
	public SqlDriverWarning(SQLWarning e, SqlDriverEncoding encoding){
		super();
		this.exception = e;
		this.encoding = encoding;
	}

	/*
	 * メッセージを返す
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// Adds to counter first, so a call that comes back into this method is seen and conversion
		// is skipped.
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
	 * @see java.sql.SQLWarning#getSQLState()
	 */
	public String getSQLState(){
		return encoding.fromDB(exception.getSQLState());
	}

	/*
	 * @see java.sql.SQLWarning#getNextWarning()
	 */
	public SQLWarning getNextWarning() {
		// The chained warning is wrapped once here as a SqlDriverWarning.
		SQLWarning src = exception.getNextWarning();
		if(src != null){
			src = new SqlDriverWarning(src, encoding);
		}
		return src;
	}

	/*
	 * @see java.sql.SQLException#getNextException()
	 */
	public java.sql.SQLException getNextException() {
		// The next exception is wrapped once here, the same as in SqlDriverException.
		SQLException src = exception.getNextException();
		if(src != null){
			src = new SqlDriverException(src, encoding);
		}
		return src;
	}
}
