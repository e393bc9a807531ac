package jp.co.cybelio.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 大文字小文字の違いを無視するリポジトリのキー用クラス。
 * 
 */
public class Text implements Serializable {
	/** CVSレビジョン */
	public static final String cvsid = "$Revision: 5.0 $";

	/** 保持された文字列 */
	private String value;
	/** 比較用文字列（全大文字かされている） */
	private String cmpval;

	/**
	 * デフォルトコンストラクタ
	 */
	public Text() {
		// The empty string gives an empty value and an empty comparison key.
		this("");
	}
	
	/**
	 * バイト配列を文字列化
	 * @param bytes 文字列化に使用するバイト配列
	 */
	public Text(final byte bytes[]) {
		// Decodes with the platform default charset.
		this(new String(bytes));
	}
	
	/**
	 * バイト配列の特定の部分から文字列化する
	 * @param bytes 文字列化に使用するバイト配列
	 * @param offset 開始オフセット
	 * @param length 長さ
	 */
	public Text(final byte bytes[], final int offset, final int length) {
		this(new String(bytes, offset, length));
	}
	
	/**
	 * バイト配列の特定の部分から文字列化する
	 * @param bytes 文字列化に使用するバイト配列
	 * @param offset 開始オフセット
	 * @param length 長さ
	 * @param charsetName 使用キャラクターセット名
	 * @throws UnsupportedEncodingException 不正なキャラクターセット
	 */
	public Text(final byte bytes[], final int offset, final int length, final Object charsetName) throws UnsupportedEncodingException{
		this(new String(bytes, offset, length, charsetName.toString()));
	}
	
	/**
	 * バイト配列を文字列化
	 * @param bytes 文字列化に使用するバイト配列
	 * @param charsetName 使用キャラクターセット名
	 * @throws UnsupportedEncodingException 不正なキャラクターセット
	 */
	public Text(final byte[] bytes, final Object charsetName) throws UnsupportedEncodingException{
		this(new String(bytes, charsetName.toString()));
	}
	
	/**
	 * キャラクタ配列を文字列化
	 * @param value 文字列化に使用するキャラクタ配列
	 */
	public Text(final char value[]) {
		this(new String(value));
	}

	/**
	 * キャラクタ配列を文字列化
	 * @param value 文字列化に使用するキャラクタ配列
	 * @param offset 開始オフセット
	 * @param count 長さ
	 */
	public Text(final char[] value, final int offset, final int count) {
		this(new String(value, offset, count));
	}
	
	/**
	 * 任意オブジェクトから文字列化
	 * @param obj 文字列化に使用するオブジェクト
	 */
	public Text(final Object obj) {
		// Every constructor ends here; cmpval, the upper-cased copy, is what equals, hashCode and
		// searches use, while value keeps the original case. A null obj throws
		// NullPointerException.
		String s = obj.toString();
		this.cmpval = s.toUpperCase();
		this.value = s;
	}

	/**
	 * 任意の位置の文字を抜き出す
	 * @param index 位置
	 * @return 文字
	 */
	public char charAt(int index) {
		return value.charAt(index);
	}
	
	/**
	 * 文字列の連結
	 * @param val 値（toStringして追加される）
	 * @return 新たに作成されたTextオブジェクト
	 */
	public Text concat(final Object val) {
		// The result is always a new Text; this instance is never changed.
		return new Text(this.value.concat(val.toString()));
	}
	
	/**
	 * 新しい文字列を作成して返す。
	 * @param data char配列
	 */
	public static Text copyValueOf(char[] data) {
		return copyValueOf(data, 0, data.length);
	}

	/**
	 * 新しい文字列を作成して返す。
	 * @param data char配列
	 * @param offset dataの開始位置
	 * @param count 文字数
	 */
	public static Text copyValueOf(char[] data, int offset, int count) {
		return new Text(String.copyValueOf(data, offset, count));
	}

	/**
	 * byte配列を取出す。
	 */
	public byte[] getBytes() {
		return value.getBytes();
	}

	/**
	 * byte配列を取出す。
	 * @param charsetName 使用キャラクターセット名
	 * @throws UnsupportedEncodingException 対応しないキャラクターセットを設定した場合に発生
	 */
	public byte[] getBytes(Object charsetName) throws UnsupportedEncodingException {
		return value.getBytes(charsetName.toString());
	}

	
	/**
	 * char配列へコピーする。
	 * @param srcBegin コピーする開始位置（文字列上）
	 * @param srcEnd コピーする終了位置（文字列上）
	 * @param dst コピー先の配列
	 * @param dstBegin コピー先の配列の開始位置
	 */
	public void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin) {
		value.getChars(srcBegin, srcEnd, dst, dstBegin);
	}

	/**
	 * 文字列を内部Stringで置き換える。
	 */
	public Text intern() {
		// Only the inner string is interned; the returned Text is still a new object.
		return new Text(value.intern());
	}
	
	/**
	 * 文字列長を返す。
	 */
	public int length() {
		return value.length();
	}

	/**
	 * 文字列中の部分文字列を抽出する。
	 * @param beginIndex 開始位置
	 */
	public Text substring(int beginIndex) {
		return substring(beginIndex, length());
	}

	/**
	 * 文字列中の部分文字列を抽出する。
	 * @param beginIndex 開始位置
	 * @param endIndex 終了位置
	 */
	public Text substring(int beginIndex, int endIndex) {
		return new Text(value.substring(beginIndex, endIndex));
	}

	/**
	 * 文字列をchar配列にする。
	 */
	public char[] toCharArray() {
		return value.toCharArray();
	}
		
	/**
	 * 文字列を小文字に変換する。
	 */
	public Text toLowerCase() {
		return new Text(value.toLowerCase());
	}
	
	/**
	 * 文字列を小文字に変換する。
	 * @param locale ロケール
	 */
	public Text toLowerCase(Locale locale) {
		return new Text(value.toLowerCase(locale));
	}

	/**
	 * 文字列を大文字に変換する。
	 */
	public Text toUpperCase() {
		// Reuses the cached upper-case form, which is built with the default locale.
		return new Text(cmpval);
	}

	/**
	 * 文字列を大文字に変換する。
	 * @param locale ロケール
	 */
	public Text toUpperCase(Locale locale) {
		return new Text(value.toUpperCase(locale));
	}

	/**
	 * 文字列の前後の空白を除去する。
	 */
	public Text trim() {
		return new Text(value.trim());
	}
	
	/**
	 * プリミティブ型のbooleanを文字列化する。
	 * @param val 値
	 */
	public static Text valueOf(boolean val) {
		return new Text(String.valueOf(val));
	}
	
	/**
	 * プリミティブ型のcharを文字列化する。
	 * @param val 値
	 */
	public static Text valueOf(char val) {
		return new Text(String.valueOf(val));
	}
	
	/**
	 * プリミティブ型のcharを配列で文字列化する。
	 * @param val 値
	 */
	public static Text valueOf(char[] val) {
		return new Text(String.valueOf(val));
	}
	
	/**
	 * プリミティブ型のcharの配列を部分的に文字列化する。
	 * @param data char配列
	 * @param offset dataの開始位置
	 * @param count 文字数
	 */
	public static Text valueOf(char[] data, int offset, int count) {
		return new Text(String.valueOf(data, offset, count));
	}
	
	/**
	 * プリミティブ型のdoubleを文字列化する。
	 * @param val 値
	 */
	public static Text valueOf(double val) {
		return new Text(String.valueOf(val));
	}
	
	/**
	 * プリミティブ型のfloatを文字列化する。
	 * @param val 値
	 */
	public static Text valueOf(float val) {
		return new Text(String.valueOf(val));
	}
	
	/**
	 * プリミティブ型のintを文字列化する。
	 * @param val 値
	 */
	public static Text valueOf(int val) {
		return new Text(String.valueOf(val));
	}
	
	/**
	 * プリミティブ型のlongを文字列化する。
	 * @param val 値
	 */
	public static Text valueOf(long val) {
		return new Text(String.valueOf(val));
	}
		
	/**
	 * オブジェクトを文字列化する。
	 * @param obj 値
	 */
	public static Text valueOf(Object obj) {
		return new Text(String.valueOf(obj));
	}

	/**
	 * Objectからの継承。実体の大文字/小文字状態に依存する。
	 * @return 内部に保持された文字列
	 */
	@Override
	public String toString() {
		// Returns the original casing, not the comparison key.
		return value;
	}

	/**
	 * このオブジェクトが指定されたオブジェクトと大文字/小文字を区別せずに等しい場合に真を返します。
	 * @param anObject このオブジェクトと比較するオブジェクト
	 * @return anObjectがnullでなく, 大文字/小文字を区別せずに文字列が等しい場合に<code>true</code>。
	 */
	@Override
	public boolean equals(Object anObject) {
		// Accepts any object through toString, so a String with other case equals this Text; the
		// reverse String.equals does not hold, so the relation is not symmetric. A null argument
		// returns false.
		return anObject != null && this.cmpval.equalsIgnoreCase(anObject.toString());
	}

	/**
	 * 大文字/小文字を区別しない値の比較。文字列は、大文字に変換され、そして比較されます。
	 * @param anotherString 比較される文字列
	 * @return 辞書順で、この文字列が引数の文字列と同じであれば0、小さければ負の値、大きければ正の値。
	 */
	public int compareTo(Object anotherString) {
		// Upper-cases the argument with the default locale so both sides are compared in the same
		// form.
		return this.cmpval.compareTo(anotherString.toString().toUpperCase());
	}

	/**
	 * この文字列が、指定された接頭辞で始まるかどうかを大文字/小文字を区別せずにテストします。
	 * @param prefix 接頭辞
	 * @return 接頭辞が文字列の開始を表します。それ以外の場合は<code>false</code> 。
	 */
	public boolean startsWith(char prefix) {
		return startsWith(String.valueOf(prefix));
	}
	
	/**
	 * この文字列が、指定された接頭辞で始まるかどうかを大文字/小文字を区別せずにテストします。
	 * @param prefix 接頭辞
	 * @return 接頭辞が文字列の開始を表します。それ以外の場合は<code>false</code> 。
	 */
	public boolean startsWith(final Object prefix) {
		return this.cmpval.startsWith(prefix.toString().toUpperCase());
	}
	
	/**
	 * この文字列が、指定された接尾辞で終わるかどうかを大文字/小文字を区別せずにテストします。
	 * @param suffix 接尾辞
	 * @return 接尾辞が文字列の終了を表す場合は<code>true</code> 。それ以外の場合は<code>false</code> 。
	 */
	public boolean endsWith(char suffix) {
		return endsWith(String.valueOf(suffix));
	}
	
	/**
	 * この文字列が、指定された接尾辞で終わるかどうかを大文字/小文字を区別せずにテストします。
	 * @param suffix 接尾辞
	 * @return 接尾辞が文字列の終了を表す場合は<code>true</code> 。それ以外の場合は<code>false</code> 。
	 */
	public boolean endsWith(final Object suffix) {
		return this.cmpval.endsWith(suffix.toString().toUpperCase());
	}
	
	/**
	 * この文字列内で、与えられた文字が最初に出現するインデックス位置を戻します。
	 * @param ch 形成に使用する整数表現。但しこのメソッドでは、内部キャラクタ状態のみ使用され、
	 * 上位16ビットは無視されます。
	 * @return 指定された文字が見つかる場合のインデックス位置。文字が見つからない場合は-1 
	 */
	public int indexOf(int ch) {
		return indexOf(ch, 0);
	}
	
	/**
	 * この文字列内で、与えられた文字が指定された位置から前方に検索された場合に、
	 * 最初に出現するインデックス位置を戻します。
	 * @param ch 形成に使用する整数表現。但しこのメソッドでは、内部キャラクタ状態のみ使用され、
	 * 上位16ビットは無視されます。
	 * @param fromIndex 検索を開始する位置。
	 * @return 指定された文字が見つかる場合のインデックス位置。文字が見つからない場合は-1。
	 * fromIndexが0未満である場合、このメソッドは0から検索を始めます。
	 */
	public int indexOf(int ch, int fromIndex) {
		// Indexes come from cmpval; they match value only where upper-casing leaves the length
		// unchanged.
		return cmpval.indexOf(CTypes.toUpperCase((char)ch), fromIndex);
	}

	/**
	 * この文字列内で、与えられた文字列が最初に出現するインデックス位置を戻します。
	 * @param str 形成に使用する文字列
	 * @return 指定された文字列が見つかる場合のインデックス位置。文字列が見つからない場合は-1 
	 */
	public int indexOf(Object str) {
		return indexOf(str, 0);
	}

	/**
	 * この文字列内で、与えられた文字列が最初に出現するインデックス位置を戻します。
	 * 大文字/小文字の違いを無視します。
	 * @param str 形成に使用する文字列
	 * @param fromIndex 検索を開始する位置
	 * @return 指定された文字列が見つかる場合のインデックス位置。文字列が見つからない場合は-1。
	 * fromIndexが0未満である場合、このメソッドは0から検索を開始します。
	 */
	public int indexOf(Object str, int fromIndex) {
		return cmpval.indexOf(str.toString().toUpperCase(), fromIndex);
	}

	/**
	 * この文字列内で、与えられた文字が最後に出現するインデックス位置を戻します。
	 * 大文字/小文字の違いを無視します。
	 * @param ch 形成に使用する整数表現。但しこのメソッドでは、内部キャラクタ状態のみ使用され、
	 * 上位16ビットは無視されます。
	 * @return 指定された文字が見つかる場合のインデックス位置。文字が見つからない場合は-1
	 */
	public int lastIndexOf(int ch) {
		return lastIndexOf(ch, cmpval.length());
	}

	/**
	 * この文字列内で、与えられた文字が指定された位置から後方に検索された場合に、
	 * 最後に出現するインデックス位置を戻します。
	 * 大文字/小文字の違いを無視します。
	 * @param ch 形成に使用する整数表現。但しこのメソッドでは、内部キャラクタ状態のみ使用され、
	 * 上位16ビットは無視されます。
	 * @param fromIndex 後方に検索する場合の開始位置
	 * @return 指定された文字が見つかる場合のインデックス位置。文字が見つからない場合は-1
	 */
	public int lastIndexOf(int ch, int fromIndex) {
		return cmpval.lastIndexOf(CTypes.toUpperCase((char)ch), fromIndex);
	}

	/**
	 * この文字列内で、与えられた文字列が最後に出現するインデックス位置を戻します。
	 * 大文字/小文字の違いを無視します。
	 * @param str 形成に使用する文字列
	 * @return 指定された文字列が見つかる場合のインデックス位置。文字列が見つからない場合は-1
	 */
	public int lastIndexOf(Object str) {
		return lastIndexOf(str, cmpval.length());
	}

	/**
	 * この文字列内で、与えられた文字列が指定された位置から後方に検索された場合に、
	 * 最後に出現するインデックス位置を戻します。
	 * 大文字/小文字の違いを無視します。
	 * @param str 形成に使用する文字列
	 * @param fromIndex 後方に検索する場合の開始位置
	 * @return 指定された文字列が見つかる場合のインデックス位置。文字列が見つからない場合は-1
	 */
	public int lastIndexOf(Object str, int fromIndex) {
		return cmpval.lastIndexOf(str.toString().toUpperCase(), fromIndex);
	}

	/**
	 * この文字列のある部分範囲が、指定された他の文字列内の部分範囲とマッチングしているかどうかを検査します。
	 * 大文字/小文字の違いを無視.
	 * @param toffset この文字列内における部分領域の開始インデクス。
	 * @param other 比較対象の文字列。
	 * @param ooffset パラメータ文字列内における部分領域の開始インデクス。
	 * @param len 比較する文字数。
	 * @return 引数によって特定された部分領域が同じ文字を含む場合は<code>true</code>。それ以外の場合は<code>false</code>。
	 */
	public boolean regionMatches(int toffset, Object other, int ooffset, int len) {
		// Unlike the other searches this uses value with ignoreCase rather than cmpval.
		return value.regionMatches(true, toffset, other.toString(), ooffset, len);
	}

	/**
	 * 文字列をスキャンして、出現する oldChar すべてを大文字/小文字を区別せずに新しい文字 newChar と置き換えた新しい文字列を返します。
	 * oldChar が文字列内で発生していない場合、このオブジェクトの参照が返されます。
	 * そうでない場合、新しい Text オブジェクトが返されます。
	 * @param oldChar 置換対象の古い文字
	 * @param newChar 新しい文字
	 * @return oldChar のすべての出現が newChar で置き換えられた文字列。
	 */
	public Text replace(char oldChar, char newChar) {
		if (oldChar == newChar) {
			return this;
		}
		// Matching is done on cmpval while replacement writes into value's characters, so the
		// original case of the other characters is kept.
		String oldStr = cmpval;
		// Upper-casing oldChar lets 'a' and 'A' both be replaced.
		oldChar = CTypes.toUpperCase(oldChar);
		int idx = oldStr.indexOf(oldChar);
		if (idx < 0) {
			return this;
		}
		char val[] = value.toCharArray();
		// The first match is already known, so the loop only searches from the next index.
		val[idx++] = newChar;
		while (idx < val.length) {
			idx = oldStr.indexOf(oldChar, idx);
			if (idx < 0)
				break;
			val[idx++] = newChar;
		}
		return new Text(val);
	}

	/**
	 * Textのハッシュ値を作成する
	 * @return Textのハッシュ値
	 */
	@Override
	public int hashCode() {
		// Hashes the upper-case key so keys that differ only in case fall into the same bucket,
		// which equals needs.
		return cmpval.hashCode();
	}
}
