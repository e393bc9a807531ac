package jp.co.cybelio.fontfile.postscript;

/**
 * PostScriptで使用されるエンコーディングの保持クラス
 * 
 * 
 */
public class PlatformEncodingInfo {

	/** CVS情報 */
	public static final String cvsid = "$Revision: 8.0 $";

	/** PlatformID */
	protected int platformId = 0;
	/** エンコーディングID */
	protected int encodingId = 0;
	/** 言語ID */
	protected int languageId = 0;

	/**
	 * コンストラクタ
	 */
	public PlatformEncodingInfo() {
	}

	/**
	 * コンストラクタ
	 * 
	 * @param pId PlatformID
	 * @param eId エンコーディングID
	 * @param lId 言語ID
	 * 
	 */
	public PlatformEncodingInfo(int pId, int eId, int lId) {
		// The three IDs are stored as given with no range check; the no-argument constructor
		// leaves all of them 0.
		this.platformId = pId;
		this.encodingId = eId;
		this.languageId = lId;
	}

	/** テスト用 */
	void test() {
	}

	/**
	 * PlatformID取得
	 * 
	 * @return PlatformID
	 */
	public int getPlatformId() {
		return this.platformId;
	}

	/**
	 * エンコーディングID取得
	 * 
	 * @return エンコーディングID
	 */
	public int getEncodingId() {
		return this.encodingId;
	}

	/**
	 * 言語ID取得
	 * 
	 * @return 言語ID
	 */
	public int getLanguageId() {
		return this.languageId;
	}
}
