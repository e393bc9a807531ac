package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * OpenType フォントの Index To Location テーブルを表すクラスです。<br>
 * 
 * OpenType フォントにおける各グリフのデータ位置を示すテーブルとなっているため、
 * そのテーブルデータをキーとして参照することでグリフのデータ位置を取得することができます。<br>
 * Glyf テーブルのデータを参照するテーブルとなるので、このテーブルが無い場合は glyf テーブルの値を参照することが出来ません。<br>
 * {@link Head} テーブルで位置データの形式がショートバージョンかロングバージョンなのか判定します。<br>
 * また {@link Maxp} テーブルで定義されるグリフ数のエントリが存在します。<br>
 * 
 * 
 * $Id$
 */
public class Loca extends TableBase {
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * グリフ位置情報がショートバージョンの場合
	 */
	protected static final int LOC_FORMAT_SHORT = 0;
	/**
	 * グリフ位置情報がロングバージョンの場合
	 */
	protected static final int LOC_FORMAT_LONG = 1;

	/**
	 * 本クラスが表すテーブルのタグ名を取得します。
	 * 
	 * 
	 * @return 本クラスが表すテーブルのタグ名
	 */
	public static String GetTagName() {
		return "loca";
	}

	/**
	 * 指定したグリフ ID のグリフデータが Glyf テーブル内のどこから始まるかのオフセット値を返します。
	 * 
	 * 
	 * @param loca_format
	 *            グリフ位置が LOC_FORMAT_SHORT のショートバージョンか、LOC_FORMAT_LONG のロングバージョンかの指定を行います
	 * @param index_to_loc
	 *            グリフ ID の整数
	 * @return Glyf テーブル内のグリフデータオフセット値
	 */
	public long getGlyphOffset(int loca_format, int index_to_loc) {
		// Returns 0 when no table data has been set, which is the same value a real first glyph
		// offset has.
		long result = 0;

		if (tableData == null)
			return result;

		result = 0;
		// Any format value other than LOC_FORMAT_LONG is read as the short form.
		if (LOC_FORMAT_LONG == loca_format) {
			result = OpenTypeDataType.UlongToLong(tableData,
					(index_to_loc) * 4);
		} else {
			// Short entries store half the real offset, so the value is doubled: a stored 0x0150
			// (336) gives offset 672. Entry i sits at byte 2*i here and at 4*i in the long form.
			result = 2 * OpenTypeDataType.UshortToInt(tableData,
					(index_to_loc) * 2);
		}

		return result;
	}
}
