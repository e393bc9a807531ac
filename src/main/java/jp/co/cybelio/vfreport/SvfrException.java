/*
 * Lets any Throwable travel through methods that may only throw IOException, as VrEnumPrintersTS
 * does with an interruption. While a wrapped throwable is present, the message, string form, stack
 * traces, equality and hash code all come from it. With null, the IOException behaviour applies.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <p>Java帳票出力で補足した例外をラップするための例外クラス:例外オブジェクトを再スローするために使用します。</p>
 *
 * <p>ローカルで発生した例外を{@link SvfrException}に変換して再度スローする。呼び出し元ではこの例外を補足する事で、ローカルの例外情報に誘導されます。</p>
 */
public class SvfrException extends IOException {
	
	private static final long serialVersionUID = 4800920511419502243L;

	/** ローカルで発生した例外 */
	private Throwable exception = null;

	/**
	 * コンストラクタ。
	 * 
	 * @param e ローカルで発生した例外
	 */
	public SvfrException(Throwable e) {
		// No message or cause goes to the superclass. Everything reported comes from the wrapped
		// throwable.
		this.exception = e;
	}

	/**
	 * この例外によってラップされる例外を取得します。
	 * @return 例外
	 */
	public Throwable getTargetException() {
		return exception;
	}

	/**
	 * このオブジェクトの現在のスタックトレースに基づいて設定します。
	 *
	 * @see Throwable#fillInStackTrace()
	 */
	@Override
	public Throwable fillInStackTrace() {
		// Throwable's constructor calls this before the field is set, so this object records its
		// own trace then. Later calls refill the wrapped throwable's trace at the calling point.
		return exception != null ? exception.fillInStackTrace()
				: super.fillInStackTrace();
	} 

	@Override
	public String getLocalizedMessage() {
		return exception != null ? exception.getLocalizedMessage()
				: super.getLocalizedMessage();
	} 

	@Override
	public String getMessage() {
		return exception != null ? exception.getMessage()
				: super.getMessage();
	} 

	@Override
	public void printStackTrace() {
		if (exception != null) {
			exception.printStackTrace();
		} else {
			super.printStackTrace();
		}
	} 

	@Override
	public void printStackTrace(PrintStream out) {
		if (exception != null) {
			exception.printStackTrace(out);
		} else {
			super.printStackTrace(out);
		}
	} 

	@Override
	public void printStackTrace(PrintWriter out) {
		if (exception != null) {
			exception.printStackTrace(out);
		} else {
			super.printStackTrace(out);
		} 
	} 

	@Override
	public String toString() {
		return exception != null ? exception.toString()
				: super.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Unwraps the other wrapper, so two wrappers of the same throwable compare equal.
		if (obj instanceof SvfrException) {
			SvfrException e = (SvfrException) obj;
			if (e.exception != null) {
				obj = e.exception;
			}
		}
		
		return exception != null ? exception.equals(obj)
				: super.equals(obj);
	}

	@Override
	public int hashCode() {
		return exception != null ? exception.hashCode()
				: super.hashCode();
	}
}
