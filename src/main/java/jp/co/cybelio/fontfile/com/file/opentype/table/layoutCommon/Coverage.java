/*
 * Looks up a glyph's coverage index in a coverage table stored in a shared byte array. Both
 * getCoverageIndex and getCoverageIndexAll go through getCoverageFormat. That method picks format
 * 1 or format 2 by asking each class to check the data at offset, then gives the chosen reader the
 * same array and offset. A missing table or an unknown format leads to -1 or null.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.CoverageSub.CoverageFormat;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.CoverageSub.CoverageFormat1;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.CoverageSub.CoverageFormat2;

public class Coverage extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	public Coverage() {
		super();
	}

	/**
	 * カバレッジインデックスを取得する
	 * 
	 * 対象GlyphIDのカバレッジインデックスを取得する。 対象GlyphIDがカバレッジでない場合は-1を返す。<br>
	 * カバレッジインデックスはGlyphIDではなく、データーが格納されたインデックスとなる。<br>
	 * 
	 * @param glyphId グリフID
	 * @return カバレッジインデックス 0以上の値が返却されるとGlyphIDがカバレッジに含まれる。 -1のときカバレッジに含まれない。
	 */
	public int getCoverageIndex(final int glyphId) {
		if (this.tableData == null) {
			return -1;
		}
		int ret = -1;
		final CoverageFormat cf = this.getCoverageFormat();
		if (cf != null) {
			ret = cf.getCoverageIndex(glyphId);
		}
		return ret;
	}

	/**
	 * CoverageFormatを取得
	 * 
	 * @return CoverageFormatクラスのインスタンス
	 */
	protected CoverageFormat getCoverageFormat() {
		if (this.tableData == null) {
			return null;
		}
		CoverageFormat ret = null;
		// Format 1 is checked first, and a new reader is built on each call, so nothing is cached.
		if (CoverageFormat1.EqualsFormat(this.tableData, this.offset)) {
			final CoverageFormat1 coverageFormat = new CoverageFormat1();
			coverageFormat.setTableData(this.tableData, this.offset);
			ret = coverageFormat;
		}
		else if (CoverageFormat2.EqualsFormat(this.tableData, this.offset)) {
			final CoverageFormat2 coverageFormat = new CoverageFormat2();
			coverageFormat.setTableData(this.tableData, this.offset);
			ret = coverageFormat;
		}
		return ret;
	}

	/**
	 * すべてのCoverageIndexを取得
	 * 
	 * @return CoverageIndexのArrayList
	 */
	public ArrayList getCoverageIndexAll() {
		// This has no null check of its own; it relies on getCoverageFormat returning null when
		// there is no data, and then returns null rather than an empty list.
		ArrayList ret = null;
		final CoverageFormat cf = this.getCoverageFormat();
		if (cf != null) {
			ret = cf.getCoverageIndexAll();
		}
		return ret;
	}
}
