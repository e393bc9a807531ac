/*
 * Looks up a glyph's vertical origin Y in a VORG table held in tableData. When the glyph has no
 * entry, the table's default value is returned instead.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * VORGテーブルを表すクラス。
 *
 * @version $Revision: 8.0 $
 */
public class VORG extends TableBase{
	/** CVS ID */
	public static final String cvsid = "$Revision: 8.0 $";

	/** テーブルのオフセット */
	protected static final long OFFSET_MAJOR_VERSION		   = 0;
	protected static final long OFFSET_MINOR_VERSION		   = OFFSET_MAJOR_VERSION + 2;
	protected static final long OFFSET_DEFAULT_VERT_ORIGIN_Y	 = OFFSET_MINOR_VERSION + 2;
	protected static final long OFFSET_NUM_VERT_ORIGIN_Y_METRICS = OFFSET_DEFAULT_VERT_ORIGIN_Y + 2;
	/**
	 * Entries start right after the 8-byte header and take 4 bytes each: a glyph index followed by
	 * its origin Y.
	 */
	protected static final long OFFSET_V_METRICS_START		   = OFFSET_NUM_VERT_ORIGIN_Y_METRICS + 2;
	protected static final long OFFSET_V_METRICS_GLYPH_INDEX	 = 0;
	protected static final long OFFSET_V_METRICS_VERT_ORIGIN_Y   = OFFSET_V_METRICS_GLYPH_INDEX + 2;
	protected static final int  LENGTH_V_METRICS				 = 2 + 2; //テーブルサイズ

	//==========================================================================
	// テーブルの基本情報

	/**
	 * テーブルのタグを取得する。
	 * 
	 * @return テーブルのタグ
	 */
	public static String GetTagName() {
		return "VORG";
	}
	
	//==========================================================================
	// パラメータ取得

	/**
	 * 指定したglyphのvertOriginYを取得する。
	 * 
	 * @param glyphIndex グリフIndex
	 * @return Y 軸上の原点への距離
	 */
	public int getVertOriginY(int glyphIndex) {
		int vertOriginY;
		int glyphKey;
		int numVertOriginYMetrics = 0;
		long offset = 0;
		
		//初期値セット
		vertOriginY = OpenTypeDataType.UshortToInt(tableData, OFFSET_DEFAULT_VERT_ORIGIN_Y);
		
		//VORG table に 縦方向の原点座標がない場合、defaultVertOriginYを使用する
		
		//パラメータ取得
		numVertOriginYMetrics = OpenTypeDataType.UshortToInt(tableData, OFFSET_NUM_VERT_ORIGIN_Y_METRICS);
		
		//パラメータ取得
		offset = OFFSET_V_METRICS_START;
		
		//設定値検索
		for (int loop = 0; loop < numVertOriginYMetrics; loop++) {
			glyphKey = OpenTypeDataType.UshortToInt(tableData, offset + OFFSET_V_METRICS_GLYPH_INDEX); 
			if (glyphKey == glyphIndex) {
				vertOriginY = OpenTypeDataType.ShortToInt(tableData, offset + OFFSET_V_METRICS_VERT_ORIGIN_Y); 
				break;
			}
			offset += LENGTH_V_METRICS;
		}
		return vertOriginY;
	}
	
}
