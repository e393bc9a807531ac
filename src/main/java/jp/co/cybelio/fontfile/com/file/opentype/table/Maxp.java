package jp.co.cybelio.fontfile.com.file.opentype.table;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

/**
 * OpenType フォントのMaximum Profiler テーブルを表すクラスです。<br>
 * フォント内のグリフ数などのフォントに関する情報テーブルとなっています。
 * 
 * 
 * <br>
 * 保持している情報は以下になります。<br>
 * <dl>
 * <dt>フォントのグリフ数</dt>
 * <dd>{@link #getNumGlyphs()}</dd>
 * </dl>
 */
public class Maxp extends TableBase {
	public static final String cvsid = "$Revision: 8.0 $";

	/* offset from top */
	protected static final long OFFSET_TABLE_VERSION_NUMBER = 0; /* Fixed */
	protected static final long OFFSET_NUM_GLYPHS = 4; /* USHORT */
	protected static final long OFFSET_VERSION1_MAX_POINTS = 6; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_CONTOURS = 8; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_COMPOSITE_POINTS = 10; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_COMPOSITE_CONTOURS = 12; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_ZONES = 14; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_TWILIGHT_POINTS = 16; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_STORAGE = 18; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_FUNCTION_DEFS = 20; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_INSTRUCTION_DEFS = 22; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_STACK_ELEMENTS = 24; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_SIZE_OF_INSTRUCTIONS = 26; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_COMPONENT_ELEMENTS = 28; /* uint16 */
	protected static final long OFFSET_VERSION1_MAX_COMPONENT_DEPTH = 30; /* uint16 */

	/**
	 * Fixed 16.16 version numbers as doubles: 0x00008000/0x00010000 is 0.5 and
	 * 0x00010000/0x00010000 is 1.0.
	 */
	protected static final double VERSION_0_5 = (double) 0x00008000 / 0x00010000;
	protected static final double VERSION_1_0 = (double) 0x00010000 / 0x00010000;

	/**
	 * 本クラスが表すテーブルのタグ名を取得します。
	 * 
	 * 
	 * @return 本クラスが表すテーブルのタグ名
	 */
	public static String GetTagName() {
		return "maxp";
	}

	/**
	 * フォントに含まれる全グリフ数を返します。
	 * 
	 * Cmap テーブルで定義される有効なグリフ ID の最大値より大きな値を返すこともあるので、 注意が必要となります。<br>
	 * このことは、フォント はレイアウトの定義を改善するのに有効な多数のホワイトスペースの「グリフ」が含まれており、
	 * その個数としてこのエントリ に値が設定されるため、と説明されています。<br>
	 * 
	 * @return フォントに含まれる全グリフ数
	 */
	public int getNumGlyphs() {
		// Returns 0 when no table data is set, so callers cannot tell a missing table from an
		// empty font.
		int result = 0;

		if (tableData == null)
			return result;

		// numGlyphs is an unsigned 16-bit field after the 4-byte Fixed version, so the value is 0
		// to 65535.
		result = OpenTypeDataType.UshortToInt(tableData, OFFSET_NUM_GLYPHS);
		return result;
	}
}
