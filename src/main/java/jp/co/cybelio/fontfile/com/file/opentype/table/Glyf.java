package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.table.glyfSub.GlyfDescription;

/**
 * Glyf データクラス<br>
 * @version $Revision: 8.0 $<br>
 */
public class Glyf extends TableBase {
	/**
	 * CVS Version.<br>
	 */
	public static final String cvsid =
		"$Revision: 8.0 $";

	/**
	 * テーブル名取得<br>
	 * @return テーブル名
	 */
	public static String GetTagName() {
		return "glyf";
	}
	
	/**
	 * 指定オフセット、サイズのグリフデータを取得します。<br>
	 * 
	 * @param offset グリフオフセット
	 * @param size グリフサイズ
	 * @return 指定オフセット、サイズのグリフデータ
	 * 
	 */
	public GlyfDescription getGlyphData(long offset,
										int size) {
		GlyfDescription ret = null;
		
		// Writing size <= length - offset instead of offset + size <= length avoids overflow.
		// offset == length is allowed with size 0, which gives an empty glyph. Otherwise the
		// result is null.
		if (null != tableData
				&& offset >= 0
				&& size >= 0
				&& offset <= tableData.length
				&& size <= tableData.length - offset) {
			//グリフデータ領域の作成
			byte[] glyphData = new byte[size];
	
			//指定グリフデータの抽出
			System.arraycopy(tableData,
							 (int)offset,
							 glyphData,
							 0,
							 size);
			
			ret = new GlyfDescription();
			//グリフデータを設定
			ret.setGlyfData(glyphData);
		}
		
		return ret;
	}
}
