/*
 * Finds the feature indices that a script table lists for a language system. An empty or null tag
 * follows the default language system offset at byte 0. Any other tag scans the six-byte language
 * system records from byte 4 for a case-insensitive match. Each path binds a LangSys reader at the
 * script's start plus the stored offset and returns its feature index list, or null when nothing
 * matches.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class Script extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.1 $";

	protected static final long OFFSET_DEFAULT_LANG_SYS = 0;
	protected static final long OFFSET_LANG_SYS_COUNT = 2;
	protected static final long OFFSET_LANG_SYS_OFFSET = 4;

	public Script() {
		super();
	}

	public ArrayList getFeatureIndexList(final String langSysTag) {
		if (this.tableData == null) {
			return null;
		}
		ArrayList ret = null;
		final LangSys langSys = new LangSys();
		int langSysOffset = -1;
		long langSysRecordOffset = 0;
		if ((langSysTag == null) || (langSysTag.length() <= 0)) {
			// no tag given: use the default LangSys
			if (!isWithinTable(this.offset + OFFSET_DEFAULT_LANG_SYS, 2)) {
				return null;
			}
			langSysOffset = LayoutCommonTableDataType.OffsetToInt(this.tableData, this.offset
					+ OFFSET_DEFAULT_LANG_SYS);
			// A zero default offset means the script has no default language system, so null is
			// returned.
			if (langSysOffset == 0) {
				return null;
			}
			langSys.setTableData(this.tableData, this.offset + langSysOffset);
			ret = langSys.getFeatureIndexList();
			return ret;
		}

		// The four-byte header is needed to read the record count.
		if (!isWithinTable(this.offset, OFFSET_LANG_SYS_OFFSET)) {
			return null;
		}
		final int nLangSysOffset = LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset
				+ OFFSET_LANG_SYS_COUNT);

		final LangSysRecord langSysRecord = new LangSysRecord();
		langSysRecordOffset = this.offset + OFFSET_LANG_SYS_OFFSET;
		for (int i = 0; i < nLangSysOffset; i++) {
			if (!isWithinTable(langSysRecordOffset, LangSysRecord.GetDataLength())) {
				break;
			}
			langSysRecord.setTableData(this.tableData, langSysRecordOffset);
			if (langSysRecord.equalsTag(langSysTag) == true) {
				// Record offsets are relative to the script table; e.g. a script at 300 with an
				// offset of 18 puts the language system at 318.
				langSys.setTableData(this.tableData, this.offset + langSysRecord.getOffset());
				ret = langSys.getFeatureIndexList();
				// Only the first matching record is used, and later records with the same tag are
				// ignored.
				break;
			}
			langSysRecordOffset = langSysRecordOffset + LangSysRecord.GetDataLength();
		}
		return ret;
	}

	private boolean isWithinTable(final long position, final long length) {
		return (position >= 0) && (position + length <= this.tableData.length);
	}
}
