/*
 * Reads the six-byte tag-and-offset records used by feature and language system lists: a four-byte
 * tag at byte 0 and a two-byte offset at byte 4.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class LayoutCommonRecordBase extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_LANG_SYS_TAG = 0;
	protected static final long OFFSET_LANG_SYS_OFFSET = 4;

	public LayoutCommonRecordBase() {
	}

	/**
	 * Being static, the length lets callers compute record positions before any record is bound to
	 * data.
	 */
	public static int GetDataLength() {
		return 6;
	}

	public int getDataLength() {
		return LayoutCommonRecordBase.GetDataLength();
	}

	public boolean equalsTag(final String tag) {
		if (this.tableData == null) {
			return false;
		}
		boolean ret = false;
		final String fileTag = LayoutCommonTableDataType.TagToAsciiString(this.tableData, this.offset
				+ OFFSET_LANG_SYS_TAG);
		// The comparison ignores case, and a null tag from the reader never matches.
		if ((fileTag != null) && (fileTag.equalsIgnoreCase(tag) == true)) {
			ret = true;
		}
		return ret;
	}

	public long getOffset() {
		if (this.tableData == null) {
			return -1;
		}
		// Returns the raw stored offset, which callers add to the parent table's start; -1 means
		// no data was set.
		final long ret = LayoutCommonTableDataType.OffsetToInt(this.tableData, this.offset + OFFSET_LANG_SYS_OFFSET);
		return ret;
	}
}
