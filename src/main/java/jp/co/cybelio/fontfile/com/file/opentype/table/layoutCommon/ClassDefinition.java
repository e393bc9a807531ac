/*
 * Maps a glyph ID to its class through a class definition table held in a shared byte array.
 * getClassType builds a format-specific reader on every call through getClassDefinitionFormat.
 * That method asks each format class whether the bytes at offset match it, then gives the chosen
 * reader the same array and offset. With no data, or when no format matches, the result is -1.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefSub.ClassDefinitionFormat;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefSub.ClassDefinitionFormat1;
import jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon.ClassDefSub.ClassDefinitionFormat2;

public class ClassDefinition extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	public ClassDefinition() {
		super();
	}

	/**
	 * 対象のグリフがどのクラスに属するかを返す<br>
	 * 
	 * @param glyphId グリフID
	 * @return 属するクラス。クラスに属さない場合は-1
	 */
	public int getClassType(final int glyphId) {
		if (this.tableData == null) {
			return -1;
		}
		int ret = -1;
		final ClassDefinitionFormat cdf = this.getClassDefinitionFormat();
		if (cdf != null) {
			ret = cdf.getClassType(glyphId);
		}
		return ret;
	}

	/**
	 * ClassDefinitionFormatを取得
	 * 
	 * @return ClassDefinitionFormatクラスのインスタンス
	 */
	protected ClassDefinitionFormat getClassDefinitionFormat() {
		if (this.tableData == null) {
			return null;
		}
		ClassDefinitionFormat ret = null;
		// Format 1 is tested before format 2; if neither recognizes the data, null is returned and
		// getClassType reports -1.
		if (ClassDefinitionFormat1.EqualsFormat(this.tableData, this.offset)) {
			final ClassDefinitionFormat1 classDefinitionFormat = new ClassDefinitionFormat1();
			classDefinitionFormat.setTableData(this.tableData, this.offset);
			ret = classDefinitionFormat;
		}
		else if (ClassDefinitionFormat2.EqualsFormat(this.tableData, this.offset)) {
			final ClassDefinitionFormat2 classDefinitionFormat = new ClassDefinitionFormat2();
			classDefinitionFormat.setTableData(this.tableData, this.offset);
			ret = classDefinitionFormat;
		}
		return ret;
	}

}
