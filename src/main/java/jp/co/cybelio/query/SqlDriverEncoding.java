package jp.co.cybelio.query;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Properties;

//<Pre-Process Start>
/**
 * <Pre>
 * [処理] 
 * classファイル
 * ○クエリ：SQLドライバーエンコード
 */
public abstract class SqlDriverEncoding {
	
//<Field Start>
	/**
	 * <Pre>
	 * JdbcOdbcDriverの文字列
	 * </Pre>
	 */
	public static final String JDBC_ODBC_DRIVER =
			"sun.jdbc.odbc.JdbcOdbcDriver";
	
	/**
	 * <Pre>
	 * JDBCプロトコルキャラクタ名称
	 * </Pre>
	 */
	public static final String JDBC_ODBC_CHARSET_NAME = "charSet";
	
	/**
	 * <Pre>
	 * JDBCプロトコルキャラクタ値
	 * </Pre>
	 */
	public static final String JDBC_ODBC_CHARSET_DATA = "8859_1";
	
	/**
	 * <Pre>
	 * JDBCプロトコルキャラクタ値
	 * </Pre>
	 */
	public static final String JDBC_ODBC_CHARSET_DATA2 = "ISO8859_1";
	
	/**
	 * <Pre>
	 * デフォルトエンコーディング
	 * </Pre>
	 */
	private static final SqlDriverEncoding ENC_DEFAULT = new DefaultEncoding();
	
	/**
	 * <Pre>
	 * 8859_1エンコーディング
	 * </Pre>
	 */
	private static final SqlDriverEncoding ENC_8859_1 = new ISO8859_1Encoding();
//<Field End>

//<Function Start>
	/**
	 * <Pre>
	 * (1)エンコーディング処理有無を判断します。
	 * @param driver SqlDriver名
	 * @return true:エンコーディング処理 false:処理無し
	 * </Pre>
	 */
	public static boolean hasEncodingBugs(String driver) {
		boolean flg = false;
		// A null driver name throws NullPointerException here.
		if (driver.equals(SqlDriverEncoding.JDBC_ODBC_DRIVER)) {
			String version = System.getProperty("java.version", "");
			// Any version string containing "1.1.8" always converts.
			if (version.indexOf("1.1.8") >= 0) {
				// JDK1.1.8では常に処理Oとする
				flg = true;
			} else {
				try {
					// JdbcOdbcObjectで全角数字が正しく往復変換されるかをチェック
					Class clas = Class.forName("sun.jdbc.odbc.JdbcOdbcObject");
					Method ctobs = clas.getMethod("CharsToBytes",
							new Class[]{String.class, char[].class});
					Method btocs = clas.getMethod("BytesToChars",
							new Class[]{String.class, byte[].class});
					Object jos = clas.newInstance();
					try {
						// Full-width digits are encoded to SJIS and decoded back; any mismatch
						// means the driver corrupts text and conversion is needed.
						byte[] bs = (byte[])ctobs.invoke(jos, new Object[]{"SJIS",
								"\uFF10\uFF11\uFF12\uFF13\uFF14\uFF15\uFF16\uFF17\uFF18\uFF19".toCharArray()});
						flg = "\uFF10\uFF11\uFF12\uFF13\uFF14\uFF15\uFF16\uFF17\uFF18\uFF19".equals(
								(String)btocs.invoke(jos, new Object[]{"SJIS", bs})) ? false : true;
					} catch (Throwable th) {
						// Methodの呼び出しでException発生時は処理O
						flg = true;
					}
				} catch (Throwable th) {
					// JdbcOdbcObjectクラスが利用できない場合は処理X
					flg = false;
				}
			}
		}
		return flg;
	}
	
	/**
	 * <Pre>
	 * (2)エンコーディングを行うSqlDriverEncodingを生成します。
	 * @param driver SqlDriver名
	 * @param os OS種類
	 * @param pros プロパティ情報
	 * @param z 指定された文字列
	 * @return SqlDriverEncodingインスタンス
	 * </Pre>
	 */
	public static SqlDriverEncoding getInstance(String driver, int os,
			Properties pros, String z) {
		// JdbcOdbc指定時はキャラクタセットをプロパティに設定
		if (driver.equals(SqlDriverEncoding.JDBC_ODBC_DRIVER)) {
			// This changes the caller's Properties in place, before the encoding is chosen.
			pros.put(JDBC_ODBC_CHARSET_NAME, z);
		}
		
		SqlDriverEncoding ret = null;
		switch (os) {
		// Only os value 1 can get the 8859_1 conversion; every other value uses the default
		// encoding.
		case 1 :
			ret = ENC_8859_1.getInstance(pros, z);
			break;
		default :
		}
		// Never returns null.
		return (ret != null) ? ret : ENC_DEFAULT;
	}
	
	/**
	 * <Pre>
	 * (3)8859_1Encodingインスタンスの取得
	 * @param pros プロパティ情報
	 * @param z 指定された文字列
	 * @return 8859_1Encodingインスタンス
	 * </Pre>
	 */
	public abstract SqlDriverEncoding getInstance(Properties pros, String z);
	
	/**
	 * <Pre>
	 * (4)プロパティ情報変換処理
	 * @param pros プロパティ情報
	 * @return Properties
	 * </Pre>
	 */
	public abstract Properties toDB(Properties pros);
	
	/**
	 * <Pre>
	 * (5)Stringを引数としたデータベースアクセス部から呼び出し時の変換処理
	 * @param str 指定された文字列
	 * @return 文字列
	 * </Pre>
	 */
	public abstract String toDB(String str);
	
	/**
	 * <Pre>
	 * (6)Stringを返すデータベースアクセス部からのコール時の変換処理
	 * @param str 指定された文字列
	 * @return 文字列
	 * </Pre>
	 */
	public abstract String fromDB(String str);
	
	/**
	 * <Pre>
	 * (7)返すデータベースアクセス部からのコール時の変換処理(Exception)
	 * @param ex 指定された例外クラス
	 * @return 例外クラス
	 * </Pre>
	 */
	public abstract SQLException fromDB(SQLException ex);
//<Function End>

/**
 * クラスバージョン
 */
public static final String cvsid="$Revision: 8.2 $";
}
//<Post-Process Start>
//<Post-Process End>
