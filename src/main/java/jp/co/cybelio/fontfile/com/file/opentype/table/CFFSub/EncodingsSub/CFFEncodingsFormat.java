package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.EncodingsSub;

/**
 * Base for the CFF Encodings formats. Its own lookups return -1 and 0, so a caller holding this
 * base type gets "not found" and an empty length until a format subclass is used.
 */
public class CFFEncodingsFormat {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";
	
	//////////////////////////////////////////////////////////////
	//	変数
	//////////////////////////////////////////////////////////////
	/** CFFテーブルのデータ */
	protected byte[] cffData = null;
	
	/** Encodingsテーブルのオフセット */
	protected long offset = 0;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * Encodingsテーブルのデータを設定する 
	 * @param cffData Encodingsテーブルを含むCFFテーブルのデータ
	 * @param offset Encodingsテーブルのオフセット位置
	 */
	public void setCffData(byte[] cffData, long offset){
		// The array is kept by reference and later reads index into it directly, so it must stay
		// unchanged while this object is used.
		this.cffData = cffData;	
		this.offset = offset;	
	}
	
	/**
	 * 文字データからグリフIDを取得する<br>
	 * このクラスのメソッドはオーバーライドして使用する
	 * @param code 文字データ
	 * @return グリフID 取得できなかった場合は－１
	 */
	public int getGid(int code){
		// -1 marks "no glyph", so real glyph IDs must stay non-negative.
		return -1;	
	}

	/**
	 * テーブルのデータ長を取得する<br>
	 * このクラスのメソッドはオーバーライドして使用する
	 * @return テーブルのデータ長
	 */
	public int getDataLength(){
		// Zero length means the base reports no table bytes of its own.
		return 0;	
	}

}
