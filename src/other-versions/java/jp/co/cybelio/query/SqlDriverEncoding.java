/*
 * Chooses and defines the string converter used between a JDBC driver and the application. The
 * static getInstance picks a converter from an encoding code and falls back to the no-op
 * DefaultEncoding, so callers never receive null. hasEncodingBugs checks whether the JDBC-ODBC
 * bridge keeps full-width digits intact when it converts them to SJIS and back. Subclasses convert
 * properties, strings and SQLExceptions in both directions.
 */
package jp.co.cybelio.query;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Properties;

/** ドライバから取得する文字列をエンコーディングして取り出す
 */
public abstract class SqlDriverEncoding{
	/** CVS Revision */
	public static final String cvsid = "$Revision: 5.0 $";

	public static final String JDBC_ODBC_DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
	public static final String JDBC_ODBC_CHARSET_NAME = "charSet";
	public static final String JDBC_ODBC_CHARSET_DATA = "8859_1";
	public static final String JDBC_ODBC_CHARSET_DATA2 = "ISO8859_1";

	/**
	 * Shared prototype instances; the 8859_1 one is only used to call getInstance, which returns a
	 * configured instance or null.
	 */
	private final static SqlDriverEncoding ENC_DEFAULT = new DefaultEncoding();
	private final static SqlDriverEncoding ENC_8859_1 = new ISO8859_1Encoding();

	/**
	 * 指定したドライバで文字列の様々なエンコード処理(java.lang.String→8859_1)を必要とするかを返す。
	 */
	public static boolean hasEncodingBugs(String driverName) {
		boolean flag = false;
		if (driverName.equals(SqlDriverEncoding.JDBC_ODBC_DRIVER)){
			// On a 1.1.8 runtime, conversion is taken as needed without testing the bridge.
			if (System.getProperty("java.version", "").indexOf("1.1.8") >= 0){
				flag = true;
			}
			else {
				try {
					Class jclz = Class.forName("sun.jdbc.odbc.JdbcOdbcObject");
					Method m_cbyte = jclz.getMethod("CharsToBytes", new Class[] {String.class, char[].class});
					Method m_bchar = jclz.getMethod("BytesToChars", new Class[] {String.class, byte[].class});
					Object obj = jclz.newInstance();
					try {
						byte[] bs = (byte[])m_cbyte.invoke(obj, new Object[] {"SJIS", "０１２３４５６７８９".toCharArray()});
						// Converts full-width digits to SJIS and back with the bridge's own
						// methods; a mismatch, or any failure while calling them, means conversion
						// is needed. If the bridge class cannot be loaded, the outer catch leaves
						// the flag false.
						flag = !"０１２３４５６７８９".equals((String)m_bchar.invoke(obj, new Object[] {"SJIS", bs}));
					} catch (Throwable e) {
						flag = true;
					}
				} catch (Throwable e) {
				}
			}
		}
		return flag;
	}

	/**
	 * 指定したドライバ、エンコーディングタイプのインスタンスを返す
	 */
	public static SqlDriverEncoding getInstance(String driverName, int encoding, java.util.Properties info, String defaultEncoding){
		SqlDriverEncoding enc = null;

		if(driverName.equals(JDBC_ODBC_DRIVER)){
			// Changes the caller's info in place before the converter reads it;
			// ISO8859_1Encoding.toDB later overwrites charSet with 8859_1.
			info.put(JDBC_ODBC_CHARSET_NAME, defaultEncoding);	// jdbc-odbcはcharSetを有効にするため
		}

		// Only code 1 selects 8859_1 conversion; any other code, or a null result, gives
		// DefaultEncoding.
		switch(encoding){
		case 1:
			enc = ENC_8859_1.getInstance(info, defaultEncoding);
			break;
		default:
			break;
		}								// それ以外は無効
		if(enc == null){
			enc = ENC_DEFAULT;			// 戻り値はnull禁止
		}

		return enc;
	}

	/**
	 * インスタンスを返し、同時に入力パラメータの解析とパラメータによりエンコーダが変更する可能性がある
	 */
	public abstract SqlDriverEncoding getInstance(Properties info, String encoding);

	/**
	 * 入力パラメータをDB向けに変換 (変換後のプロパティはDBのパラメータとして使用可能である)
	 */
	public abstract Properties toDB(Properties src);

	/**
	 * 入力パラメータをDB向けに変換
	 */
	public abstract String toDB(String src);

	/**
	 * DBから取得したパラメータを指定したエンコーディング向けに変換
	 */
	public abstract String fromDB(String src);

	/**
	 * DBから取得したSQLExceptionを指定したエンコーディング向けに変換
	 */
	public abstract SQLException fromDB(SQLException src);
}
