package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub.FDSelectSub;

/**
 *  FDSelectテーブルの情報を保持するクラス<br>
 *  グリフID (GID) に対応するFont DictのインデックスであるFDインデックスを示す<br>
 *  各フォーマットの基底クラス
 */
public class CFFFDSelectFormat {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";
	
	//////////////////////////////////////////////////////////////
	//	メンバ変数
	//////////////////////////////////////////////////////////////
	/** CFFテーブルのデータ  */
	protected byte[] cffData = null;
	/** CFFテーブルのデータオフセット */
	protected long offset = 0;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * FDSelectテーブルのデータを設定する 
	 * @param cffData FDSelectテーブルを含むCFFテーブルのデータ
	 * @param offset CFFFDSelectに関連するテーブルのオフセット位置
	 */
	public void setCffData(byte[] cffData, long offset){
		// The array is kept by reference, and every lookup reads from it at this offset.
		this.cffData = cffData;	
		this.offset = offset;	
	}
	
	/**
	 * グリフIDに対応するFDインデックス値<br>
	 * このクラスのメソッドはオーバーライドする<br>
	 * @param gid グリフID
	 * @return FDインデックス値
	 */
	public int getFDIndex(int gid){
		// -1 marks "no Font Dict" for the base type.
		return -1;	
	}
}
