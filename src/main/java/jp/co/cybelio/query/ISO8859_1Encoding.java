package jp.co.cybelio.query;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Properties;

import jp.co.cybelio.io.CharacterEncoding;

//<Pre-Prosess Start>
/**
 * <Pre>
 * [処理] 
 * classファイル
 * ○クエリ：SQLドライバーエンコード
 */
class ISO8859_1Encoding extends SqlDriverEncoding {

//<Field Start>
	/**
	 * <Pre>
	 * アプリケーション側の文字エンコード名
	 * </Pre>
	 */
	private String encoding;
//<Field End>

//<Function Start>
	/**
	 * <Pre>
	 * (1)このクラスに新しいインスタンスを割り当てて初期化します。
	 * この時ＪＶＭから渡される文字エンコード情報は初期情報として
	 * 保持されます。
	 * </Pre>
	 */
	public ISO8859_1Encoding() {
		// The application-side encoding defaults to the name from
		// CharacterEncoding.getDefaultEncodingName.
		this(CharacterEncoding.getDefaultEncodingName());
	}

	/**
	 * <Pre>
	 * (2)このクラスに新しいインスタンスを割り当てて初期化します。
	 * @param enc 文字列エンコード
	 * </Pre>
	 */
	public ISO8859_1Encoding(String enc) {
		this.encoding = enc;
	}

	/**
	 * <Pre>
	 * (3)8859_1Encodingインスタンスの取得
	 * @param pros プロパティ情報
	 * @param z 指定された文字列
	 * @return 8859_1Encodingインスタンス
	 * </Pre>
	 */
	public SqlDriverEncoding getInstance(Properties pros, String z) {
		// The charSet property wins over z; a missing property with a null z makes enc null and
		// equals throws.
		String enc = pros.getProperty(SqlDriverEncoding.JDBC_ODBC_CHARSET_NAME, z);
		if (enc.equals(SqlDriverEncoding.JDBC_ODBC_CHARSET_DATA) ||
				enc.equals(SqlDriverEncoding.JDBC_ODBC_CHARSET_DATA2)) {
			// A charset that is already 8859_1 needs no conversion, so null tells the caller to
			// use the default encoding.
			return null;
		}
		// The return value is ignored; the call only checks that the encoding is supported, and an
		// unsupported one yields null.
		try {
			// 正規名に変換(未対応ならexception)
			CharacterEncoding.getCanonicalEncodingName(enc);
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
		return new ISO8859_1Encoding(enc);
	}
	
	/**
	 * <Pre>
	 * (4)プロパティ情報変換処理
	 * @param pros プロパティ情報
	 * @return Properties
	 * </Pre>
	 */
	public Properties toDB(Properties pros) {
		Properties retpro = pros;
		if (retpro != null) {
			// A null input is returned as null; otherwise a new Properties is built and the input
			// is left unchanged.
			retpro = new Properties();
			Enumeration key = pros.keys();
			while (key.hasMoreElements()) {
				String name = key.nextElement().toString();
				String value = pros.getProperty(name, "");
				retpro.put(this.toDB(name), this.toDB(value));
			}
			// Set after the copy loop, so it overrides any converted charSet entry.
			retpro.put(SqlDriverEncoding.JDBC_ODBC_CHARSET_NAME,
					SqlDriverEncoding.JDBC_ODBC_CHARSET_DATA);
		}
		return retpro;
	}
	
	/**
	 * <Pre>
	 * (5)Stringを引数としたデータベースアクセス部から呼び出し時の変換処理
	 * @param str 指定された文字列
	 * @return 文字列
	 * </Pre>
	 */
	public String toDB(String str) {
		String retstr = str;
		if (retstr != null) {
			try {
				// The application string is re-read as 8859_1 so its raw bytes pass through the
				// driver unchanged; fromDB reverses this.
				retstr = new String(str.getBytes(this.encoding),
						SqlDriverEncoding.JDBC_ODBC_CHARSET_DATA);
			} catch (UnsupportedEncodingException ex) {
				// No Process
			}
		}
		return retstr;
	}
	
	/**
	 * <Pre>
	 * (6)Stringを返すデータベースアクセス部からのコール時の変換処理
	 * @param str 指定された文字列
	 * @return 文字列
	 * </Pre>
	 */
	public String fromDB(String str) {
		String retstr = str;
		if (retstr != null) {
			try {
				retstr = new String(str.getBytes(SqlDriverEncoding.JDBC_ODBC_CHARSET_DATA),
						this.encoding);
			} catch (UnsupportedEncodingException ex) {
				// No Process
			}
		}
		return retstr;
	}
	
	/**
	 * <Pre>
	 * (7)返すデータベースアクセス部からのコール時の変換処理(Exception)
	 * @param ex 指定された例外クラス
	 * @return 例外クラス
	 * </Pre>
	 */
	public SQLException fromDB(SQLException ex) {
		SQLException retex = ex;
		if (retex != null) {
			if (retex instanceof SQLWarning) {
				// Warnings stay SQLWarning, so callers can still cast the result.
				retex = new SqlDriverWarning((SQLWarning)retex, this);
			} else {
				retex = new SqlDriverException(retex, this);
			}
		}
		return retex;
	}
//<Function End>
}
//<Post-Prosess Start>
//<Post-Prosess End>
