/*
 * Collects key/value strings for a server command, added one by one or parsed from a URL-encoded
 * string, and reads them back as string, int, long or double. Missing keys read as an empty string
 * or zero.
 */
package jp.co.cybelio.vfreport.http;

import java.io.IOException;
import java.util.HashMap;

import jp.co.cybelio.vfreport.http.util.URLUtility;

/**
 * サーバーへのコマンドおよび送信するデータを取りまとめるクラス
 *
 */
public class CommandData {

	private HashMap<String, String> data;

	public CommandData() {
		data = new HashMap<String, String>();
	}
	
	/**
	 * Decodes with enc first; if that yields a non-empty "encoding" entry naming another charset
	 * (case ignored), every entry is dropped and param is decoded again with it.
	 */
	public CommandData(String param, String enc) throws IOException {
		data = new HashMap<String, String>();

		// URLデコード処理
		divide(param, enc);
		
		// エンコーディングの再設定が発生した場合に再度Decoding
		String encoding = getValueString("encoding");
		if( encoding != null &&
			encoding.length() > 0 &&
			(! enc.equalsIgnoreCase(encoding)) ) {
			removeAll();
			divide(param, encoding);
		}
	}

	/**
	 * Splits on '=' then '&', decoding only values: "a=1&b=2" stores a→"1", then b→"2", the last
	 * value running to the string's end. Parsing stops when no '=' follows, or when '=' sits at
	 * index 0.
	 */
	public void divide(String param, String enc) throws IOException {
		int begin = 0;
		int pos = 0;

		while( (pos = param.indexOf('=', begin)) > 0 ) {
			String key = param.substring(begin, pos);
			begin = pos + 1;

			if( (pos = param.indexOf('&', begin)) <= 0 ) {
				String value = param.substring(begin, param.length());

				add(key, URLUtility.URLDecode(value, enc));
				break;

			} else {
				String value = param.substring(begin, pos);
				begin = pos + 1;

				add(key, URLUtility.URLDecode(value, enc));
			}
		}
	}

	/**
	 * Null or empty keys and null values are ignored; a repeated key overwrites the earlier value.
	 */
	public void add(String key, String value) throws IOException {
		if( key != null && key.length() > 0 && value != null ) {
			data.put(key, value);
		}
	}

	public void add(String key, int value) throws IOException {
		add(key, String.valueOf(value));
	}

	public void add(String key, long value) throws IOException {
		add(key, String.valueOf(value));
	}

	public void add(String key, double value) throws IOException {
		add(key, String.valueOf(value));
	}

	public void remove(String key) {
		if( key != null && key.length() > 0 ) {
			data.remove(key);
		}
	}

	public void removeAll() {
		data.clear();
	}

	public String getValueString(String key) {
		String value;

		return ((value = data.get(key)) != null) ? value : "";
	}

	public int getValueInt(String key) {
		String value;

		// An empty or missing value yields 0; a stored non-numeric value throws
		// NumberFormatException.
		return ((value = getValueString(key)).length() == 0) ? 0 : Integer.valueOf(value);
	}

	/**
	 * Like getValueInt, empty yields 0 and a non-numeric value throws NumberFormatException.
	 */
	public long getValueLong(String key) {
		String value;
		
		return ((value = getValueString(key)).length() == 0) ? 0 : Long.valueOf(value);
	}

	public double getValueDouble(String key) {
		String value;

		return ((value = getValueString(key)).length() == 0) ? 0 : Double.valueOf(value);
	}

}
// Local Variables:
// mode: java
// tab-width: 4
// End:
