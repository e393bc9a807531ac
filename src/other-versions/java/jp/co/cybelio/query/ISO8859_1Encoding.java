/*
 * Converts text between the local character set and the 8859_1 form used on the database side by
 * re-encoding bytes. toDB encodes a string in the local charset and decodes those bytes as 8859_1,
 * and fromDB does the reverse. getInstance reads the charSet property and returns null when no
 * conversion applies. Exceptions are wrapped, so their messages are converted when they are read.
 */
package jp.co.cybelio.query;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.Properties;

import sun.io.CharToByteConverter;

/** DBとの間でiso8859_1を介して文字列を変換するエンコーディング
 */
class ISO8859_1Encoding extends SqlDriverEncoding{
	/**
	 * Name of the local charset; the no-argument constructor takes the platform default
	 * converter's encoding.
	 */
	private String encoding ;

	/**
	 * コンストラクタ.
	 */
	public ISO8859_1Encoding(){
		this(CharToByteConverter.getDefault().getCharacterEncoding());
	}

	/**
	 * コンストラクタ.
	 */
	public ISO8859_1Encoding(String enc){
		encoding = enc;
	}

	/*
	 * インスタンスを返す (入力パラメータの解析とパラメータによりエンコーダが変更する可能性がある)
	 * @see jp.co.cybelio.query.SqlDriverEncoding#getInstance(java.util.Properties, java.lang.String)
	 */
	public SqlDriverEncoding getInstance(Properties info, String encoding){
		String enc = info.getProperty(JDBC_ODBC_CHARSET_NAME, encoding);
		// A target that is already 8859_1, under either name, needs no conversion, so null is
		// returned.
		if(enc.equals(JDBC_ODBC_CHARSET_DATA) || enc.equals(JDBC_ODBC_CHARSET_DATA2)){
			// DBと同じiso8859_1なので変換不要
			return null;
		}
		try{
			// This call only checks the charset: its result is ignored, but an unknown charset
			// throws, and that also yields null.
			CharToByteConverter.getConverter(enc);
		}
		catch(UnsupportedEncodingException e){
			return null;			// 変換先の文字セットが定義されていないので変換しない
		}
		return new ISO8859_1Encoding(enc);
	}

	/*
	 * パラメータをDB向けに変換 (変換後のプロパティはDB用のパラメータとして直接使用する)
	 * @see jp.co.cybelio.query.SqlDriverEncoding#toDB(java.util.Properties)
	 */
	public Properties toDB(Properties src){
		if(src != null){
			Properties dst = new Properties();
			Enumeration keys = src.keys();
			while(keys.hasMoreElements()){
				String key = keys.nextElement().toString();
				String val = src.getProperty(key, "");
				// Both keys and values are converted; a value that is missing or not a String
				// becomes an empty string.
				dst.put(toDB(key), toDB(val));
			}
			// charSet is set after the loop, so it replaces any converted charSet entry with
			// 8859_1.
			dst.put(JDBC_ODBC_CHARSET_NAME, JDBC_ODBC_CHARSET_DATA);	// PropertiesにはcharSetの指定が必要
			src = dst;
		}
		return src;		// 変換後に返す
	}

	/*
	 * 文字列をDB向けに変換
	 * @see jp.co.cybelio.query.SqlDriverEncoding#toDB(java.lang.String)
	 */
	public String toDB(String src){
		if(src != null){
			try{
				// Each local byte becomes one 8859_1 character, e.g. a two-byte character becomes
				// two chars, and fromDB joins them back.
				src = new String(src.getBytes(encoding), JDBC_ODBC_CHARSET_DATA);
			}
			catch(UnsupportedEncodingException e){
				// 不正なので変更しない
			}
		}
		return src;
	}

	/*
	 * DBから取得した文字列をwin32系向けに変換
	 * @see jp.co.cybelio.query.SqlDriverEncoding#fromDB(java.lang.String)
	 */
	public String fromDB(String src){
		if(src != null){
			try{
				src = new String(src.getBytes(JDBC_ODBC_CHARSET_DATA), encoding);
			}
			catch(UnsupportedEncodingException e){
				// 不正なので変更しない
			}
		}
		return src;
	}

	/*
	 * DBから取得したSQLExceptionをwin32系向けに変換
	 * @see jp.co.cybelio.query.SqlDriverEncoding#fromDB(java.sql.SQLException)
	 */
	public SQLException fromDB(SQLException src){
		if(src != null){
			if(src instanceof SQLWarning){
				// Warnings are wrapped as warnings, so the result can still be used where an
				// SQLWarning is expected.
				src = new SqlDriverWarning((SQLWarning)src, this);
			}
			else{
				src = new SqlDriverException(src, this);
			}
		}
		return src;
	}
}
