package jp.co.cybelio.fontfile.postscript.encode;

import java.util.TreeMap;

/**
 * エンコード名ごとの差分を埋めるためのインターフェース
 * 
 */
public interface EncodingMapping {

	/** CVS情報 */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * 元のエンコーディング設定
	 * 
	 * @param encode
	 *            エンコーディング
	 */
	public void setOriginalEncode(String encode);

	/**
	 * 元のエンコーディング取得
	 * 
	 * @return エンコーディング
	 */
	public String getOriginalEncode();

	/**
	 * エンコーディング取得
	 * 
	 * @return エンコーディング
	 */
	public String getEncodeName();

	/**
	 * 文字ID保持判定
	 * 
	 * @return true=保持/false=未保持
	 */
	public boolean hasEncodeCharId();

	/**
	 * 文字ID取得
	 * 
	 * @param codePoint
	 *            元のコードポイント
	 * @return 文字ID
	 */
	public String getEncodeCharId(int codePoint);

	/**
	 * 使用している文字(コードポイント→UnicodePoint、コード→Code)取得
	 * 
	 * @return コードポイント/コードのTreeMap
	 */
	public TreeMap getEncodeCodeAndCharIds();

	/**
	 * コードポイント→文字コード変換
	 * 
	 * @param codePoint
	 *            コードポイント
	 * @return 文字コード
	 */
	public int getEncodeCharCode(int codePoint);

	/**
	 * コードポイント→文字コードのバイト列変換
	 * 
	 * @param codePoint
	 *            コードポイント
	 * @return 文字コードバイト列
	 */
	public byte[] getEncodeCharCodeBytes(int codePoint);
}
