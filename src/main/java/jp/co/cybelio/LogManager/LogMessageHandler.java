/*
 * Turns numbered log messages and error codes into text and hands each result to the abstract
 * debugPrint(String, int, Object[]) that a subclass implements. The int-based overloads narrow
 * down to the eight-argument debugPrint, which fetches a format from msgs by nest level and text
 * ID and chooses how to append an error code. Error texts come from per-locale vrw32.messages
 * files, loaded into a static table when the class initializes. An exception passed to the
 * system-error overload is stored so getErrorString can print its stack trace for the codes listed
 * in hasStackTrace.
 */
package jp.co.cybelio.LogManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;

import jp.co.cybelio.io.FileLocator;
import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.vfreport.Constants;
import jp.co.cybelio.vfreport.Debug;

/**
 * このクラスは処理のログを出力するライブラリを提供します。<br>
 * {@link #debugPrint(String, int, Object[])}を使用してメッセージを出力する。<br>
 * 
 */
/*
 * debugPrint System
 * 以下の定義を再確認すること
 * 
 * nestLevel	: ネストレベル
 * level		: ログ出力レベル
 * textID		: テキスト出力番号
 * others		: debugPrint() 後の parameter (Object [])
 * debugDisplay(String)	: debugPrint 出力先
 * 
 * ----		: Application のある処理
 * |
 * +--		: Callback が起こっている
 * | |
 * | +---		: Callback が処理中である
 * |
 * +--		: Callabck の外でまた Callback が起きている
 * | |
 * ...
 */
public abstract class LogMessageHandler {
	protected static final String	LOG_SERVER_PRODUCT = "SVF";

	private Throwable exception;
	private String encoding;

	/**
	 * Must be set before any overload with a non-negative text ID runs, because the eight-argument
	 * debugPrint reads formats from it.
	 */
	public LogMessageTable msgs;

	/**
	 * Chosen on the first getErrorString call for this instance, and reused by later calls
	 * whatever Locale they pass.
	 */
	private	FileProperties	errMessageFile = null;

	/**
	 * Shared by all instances; writes to it lock on the map itself.
	 */
	private static HashMap<Locale, FileProperties> errMessageFileTable;

	private static String[] supportedLocales = {
		"cs_CZ",
		"en",
		"fr_FR",
		"ja",
		"ko",
		"th_TH",
		"zh_CN",
		"zh_TW"
	};

	static {
		initErrorMessageTable();
	}

	/**
	 * ログを出力します<br>
	 * 指定した内容をログレベル「logLevel」で<br>
	 * フォーマット「mes」のように整形して出力します。
	 * 
	 * @param	mes　出力メッセージのフォーマット<br>
	 * 					通常は言語ファイルのテキストIDからフォーマット取得。<br>
	 * @param	logLevel	論理ログレベル<br>
	 * @param	comments	置き換えパラメータ<br>
	 */
	public abstract void debugPrint(String mes, int logLevel, Object[] comments);

	public abstract void close();

	public void debugPrint(int message, int level, Locale loc, Object [] optData) {
		debugPrint(message, level, 0, loc, optData);
	}

	// for Error
	public void debugPrint(int message, int level, long errorCode, Locale loc, Object [] optData) {
		debugPrint(message, level, 0, errorCode, loc, optData);
	}

	// for System Error
	public void debugPrint(int message, long errorCode, Locale loc, Object [] optData, Throwable t) {
		debugPrint(message, 0, errorCode, loc, optData, t);
	}

	public void debugPrint(int message, int level, String errorCode, Locale loc, Object [] optData) {
		debugPrint(message, level, 0, errorCode, loc, optData);
	}

	public void debugPrint(int message, int nestLevel, int level, Locale loc, Object [] optData) {
		debugPrint(message, nestLevel, level, 0, 0, null, loc, optData);
	}

	public void debugPrint(int message, int nestLevel, int level, long errorCode, Locale loc, Object [] optData) {
		debugPrint(message, nestLevel, level, 1, errorCode, null, loc, optData);
	}

	public void debugPrint(int message, int nestLevel, long errorCode, Locale loc, Object [] optData, Throwable t) {
		// Kept for getErrorString, which returns this stack trace instead of a file message for
		// codes such as -550.
		exception = t;
		// Text ID -1 shifts the arguments: message becomes the nest level and nestLevel becomes
		// the log level, and the error text is built with a "Code=[n], " prefix.
		debugPrint(-1, message, nestLevel, 1, errorCode, null, loc, optData);
	}

	public void debugPrint(int message, int nestLevel, int level, String errorCode, Locale loc, Object [] optData) {
		debugPrint(message, nestLevel, level, 2, 0, errorCode, loc, optData);
	}

	public void debugPrint(String mes, int logLevel) {
		debugPrint(mes, logLevel, null);
	}

	public void debugPrint(Throwable e, int logLevel) {
		debugPrint(getExceptionString(e), logLevel);
	}

	public void debugPrint(
		int textID,
		int nestLevel,
		int logLevel,
		int errorCode,
		long longErrorCode,
		String strErrorCode,
		Locale loc,
		Object[] comments) {

		String mes = null;

		// Negative IDs skip the table; with kind 1, mes is set to a single space so the
		// unknown-message branch below is not taken.
		if (textID >= 0) {
			mes = msgs.getMsgFormat(nestLevel, textID);
		} else if (errorCode == 1) {
			mes = " ";
		}

		// An empty format means the table has no entry for nestLevel.textID, and it is reported as
		// unknown with the text ID as the argument.
		if (!"".equals(mes)) {
			// 文字列のparameterを置き換える
			switch(errorCode) {
			case 0:
				// The abstract method receives nestLevel as its level argument; logLevel only sets
				// how many plus signs are prefixed.
				debugPrint(debugFormat(logLevel, mes),
								nestLevel, toStr(comments));
				break;
			case 1:
				if (textID >= 0) {
					debugPrint(debugFormat(logLevel, mes) + " = [" + longErrorCode + "]",
									nestLevel, toStr(comments));
				} else {
					// Codes above Integer.MAX_VALUE are capped before lookup, so 3000000000
					// becomes 2147483647.
					debugPrint(debugFormat(logLevel,
								getErrorString(
									(int)Math.min(Integer.MAX_VALUE, longErrorCode),
									loc, (textID == -1), comments)),
						nestLevel);
				}
				break;
			case 2:
				debugPrint(debugFormat(logLevel, mes) + " = [\"" + strErrorCode + "\"]",
								nestLevel, toStr(comments));
				break;
			default:
				break;
			}
		} else {
			debugPrint("Unknown debug message. [{0}]", nestLevel,
								new String[]{Integer.toString(textID)});
		}
	}

	/**
	 * Prefixes one plus sign per unit of the count, so 3 gives "+++" followed by mes; a count
	 * outside 0 to 13 makes substring throw.
	 */
	protected static final String debugFormat(int nestLevel, String mes) {
		return "+++++++++++++".substring(0, nestLevel) + mes;
	}

	private static void initErrorMessageTable() {
		errMessageFileTable = new HashMap<Locale, FileProperties>();

		for (int ii = 0; ii < supportedLocales.length; ii++) {
			getErrMessageFile(new Locale(supportedLocales[ii]));
		}
	}

	private static FileProperties getErrMessageFile(Locale locale) {
		FileLocator locator;

		try {
			locator = new FileLocator("vrw32.messages", System.getProperty("jp.co.cybelio.vfreport.home"), "svf.jar", Constants.class, locale);
		} catch (Throwable t) {
			// Any failure in the full lookup falls back to a locator given only the file name.
			locator = new FileLocator("vrw32.messages");
		}

		FileProperties prop = null;

		try {
			// Reads the file once as 8859_1 to find its encoding property, which defaults to
			// 8859_1, then reads it again in that encoding.
			FileProperties tmp = FileProperties.getInstance(locator, FileProperties.getInstance(locator, "8859_1").getProperty("encoding", "8859_1"));
			prop = tmp;
		} catch (Throwable t) {
			// A load failure leaves an empty property set, so lookups return their default text
			// instead of throwing.
			prop = new FileProperties();	// no throw exception
		}

		synchronized (errMessageFileTable) {
			errMessageFileTable.put(locale, prop);
		}

		return prop;
	}

	public final String getErrorString(int errorCode, Locale loc, boolean useErrorCode, Object[] comments) {
		// エラーメッセージを取得して、comments があったらこれを使
		// って置き換えます。

		String message = "";

		if (errMessageFile == null) {
			errMessageFile = errMessageFileTable.get(loc);
			if (errMessageFile == null)
				errMessageFile = getErrMessageFile(loc);
		}
		try {
			// Codes -4971 and -550 return the stored exception's stack trace as it is, without the
			// code prefix.
			if (hasStackTrace((long) errorCode)) {
				// Exception 時の StrackTrace
				return getExceptionString(exception);
			}

			message = errMessageFile.getProperty(String.valueOf(errorCode), "(message file read error)");

			// Parameters are applied only when comments has entries; a formatting exception is
			// caught below and leaves the unformatted text.
			if (comments != null && comments.length > 0) {
				// messageの中に置き換えパラメータがあれば、それ
				// を適用する。
				message = MessageFormat.format(message, Debug.toStr(comments));
			}
		} catch (Exception e) {
			// メッセージの変換失敗 !
		}

		if (useErrorCode == true) {
			message = "Code=[" + errorCode + "], " + message;
		}
		return message;
	}

	public static final String getExceptionString(Throwable e) {
		// 現在追い掛けている例外をゲットして、StacktraceをString 型で返す。

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);

		return sw.toString();
	}

	protected static final boolean hasStackTrace(long errorCode) {
		// このエラーはExceptionのスタックトレースをメッセージとする。
		// スタックトレースでメッセージとするエラーコードを追加した場合、
		// このメソッドに追加する。
		return (errorCode == -4971L || errorCode == -550L);
	}

	public final void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public final String getEncoding() {
		return this.encoding;
	}

	/**
	 * Expands each Collective into its strings, turns other elements into their toString text and
	 * null elements into "", and returns null for a null array. For "a", a Collective giving x, y,
	 * z, and null, the count is 3 + 3 - 1 = 5 and the result is a, x, y, z, "". toStrings is
	 * called twice per Collective, so both calls must return the same length.
	 */
	public static final Object[] toStr(Object[] optData) {
		// Collective の要素は展開し、各要素を文字列化する
		Object[] str = null;
		if (optData != null) {
			int length = optData != null ? optData.length : 0;
			int elms = length;
			if (optData != null) {
				for (int i = 0; i < length; i++) {
					if (optData[i] instanceof Collective) {
						elms += ((Collective) optData[i]).toStrings().length - 1;
					}
				}
			}
			str = new Object[elms];
			for (int j = 0, i = 0; i < length; i++, j++) {
				Object o = optData[i];
				if (o instanceof Collective) {
					String[] strs = ((Collective) o).toStrings();
					for (int k = 0; k < strs.length; k++, j++) {
						str[j] = strs[k];
					}
					// The inner loop left j one past the last copied string and the outer loop
					// adds one more, so step back once.
					j--;
				} else {
					str[j] = optData[i] != null ? optData[i].toString() : "";
				}
			}
		}
		return str;
	}

	public static void debugDisplay(String str) {
		// デバックメッセージを出力する。ここでの出力先は、呼び出し
		// 側は知らない、考えなくてよい。
		// 但し出力されている事が分かれば良いので、日本語で直接出力
		// させていただく。
		System.out.println(str);
	}

	public static void debugDisplay(Throwable e) {
		// 何か例外が発生したので、その情報を保持して出力する。
		debugDisplay(getExceptionString(e));
	}

	public void sendFile(String filePath, boolean binary, int removeFile) {
	}

	public void flush() {
	}

	public String getLogFileName() {
		return "";
	}
}
