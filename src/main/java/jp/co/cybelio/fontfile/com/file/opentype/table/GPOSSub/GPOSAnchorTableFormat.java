/*
 * Base type for GPOS anchor tables, with a static factory that reads the format field and returns
 * the matching subclass already bound to the data and offset. Callers then read coordinates
 * through getCordinateX and getCordinateY, which each format overrides.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.GPOSSub;

/**
 *  アンカーテーブルの基底クラス<br> 
 */
public class GPOSAnchorTableFormat {
	/** バージョン表示用 */
	public static final String cvsid = "$Revision: 8.0 $";
	
	//////////////////////////////////////////////////////////////
	//	変数
	//////////////////////////////////////////////////////////////
	/** GPOSテーブルのデータ */
	protected byte[] gposData = null;
	
	/** アンカーテーブルのオフセット */
	protected long offset = 0;
	
	//////////////////////////////////////////////////////////////
	//	メソッド
	//////////////////////////////////////////////////////////////
	/**
	 * データから、一致するFormatに対応したクラスのインスタンスを取得する
	 * @param data データ
	 * @param offset データのオフセット
	 * @return 作成したインスタンス。作成できない場合は、null
	 */
	static public GPOSAnchorTableFormat GetAnchorTableFormat(byte[] data, long offset) {
		GPOSAnchorTableFormat anchorFormat = null;
		
		// Formats are tried as 1, 2, then 3; each tests a different value of the same uint16
		// field, so at most one matches, and an unknown value or null data leaves the result null.
		if(GPOSAnchorTableFormat1.EqualsFormat(data, offset)) {
			// Format1
			anchorFormat = new GPOSAnchorTableFormat1();
			// The instance is bound here, so the caller can read coordinates at once without
			// calling setGPOSData.
			anchorFormat.setGPOSData(data, offset);
		} else if(GPOSAnchorTableFormat2.EqualsFormat(data, offset)) {
			// Format2
			anchorFormat = new GPOSAnchorTableFormat2();
			anchorFormat.setGPOSData(data, offset);
		} else if(GPOSAnchorTableFormat3.EqualsFormat(data, offset)) {
			// Format3
			anchorFormat = new GPOSAnchorTableFormat3();
			anchorFormat.setGPOSData(data, offset);
		}
		return anchorFormat;
	}
	
	/**
	 *  GPOSテーブルのデータを設定する 
	 * @param gposData GPOSテーブルのデータ
	 * @param offset GPOSテーブルにおけるAnchorTableテーブルの位置
	 */
	public void setGPOSData(byte[] gposData, long offset){
		this.gposData = gposData;	
		this.offset = offset;	
	}

	/**
	 * X座標を取得する 
	 * @return X座標
	 */
	public int getCordinateX() {
		// The base class holds no coordinate layout, so it reports 0.
		return 0;
	}
	
	/**
	 * Y座標を取得する 
	 * @return Y座標
	 */
	public int getCordinateY() {
		return 0;
	}
	
}
