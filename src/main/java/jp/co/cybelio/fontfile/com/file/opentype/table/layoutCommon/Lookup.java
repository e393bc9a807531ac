/*
 * Reads one lookup table: type at byte 0, flag at byte 2, subtable count at byte 4 and two-byte
 * subtable offsets from byte 6. The type check and the getters return false or 0 when the field
 * lies outside the data. getSubTableOffsetList turns each stored offset into a position in the
 * shared array.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class Lookup extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_LOOKUP_TYPE = 0;
	protected static final long OFFSET_LOOKUP_FLAG = 2;
	protected static final long OFFSET_SUB_TABLE_COUNT = 4;
	protected static final long OFFSET_SUB_TABLE_OFFSET = 6;

	public Lookup() {
		super();
	}

	public boolean isEqualsType(final int type) {
		if ((this.tableData == null) || !isWithinTable(this.offset + OFFSET_LOOKUP_TYPE, 2)) {
			return false;
		}
		boolean ret = false;
		if (LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset + OFFSET_LOOKUP_TYPE) == type) {
			ret = true;
		}
		return ret;
	}

	public ArrayList getSubTableOffsetList() {
		if ((this.tableData == null) || !isWithinTable(this.offset, OFFSET_SUB_TABLE_OFFSET)) {
			return null;
		}
		final int nSubTableOffset = LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset
				+ OFFSET_SUB_TABLE_COUNT);
		// A lookup with no subtables gives null rather than an empty list.
		if (nSubTableOffset <= 0) {
			return null;
		}
		final ArrayList ret = new ArrayList();
		long offsetTo = 0;
		long regionOffset = 0;
		regionOffset = this.offset + OFFSET_SUB_TABLE_OFFSET;
		for (int i = 0; i < nSubTableOffset; i++) {
			if (!isWithinTable(regionOffset, 2)) {
				break;
			}
			offsetTo = LayoutCommonTableDataType.OffsetToInt(this.tableData, regionOffset);
			// Offsets are relative to the lookup's start; e.g. a lookup at 200 with an offset of
			// 12 gives 212, stored as a Long.
			ret.add(new Long(this.offset + offsetTo));
			// Entries are two bytes apart, and a count larger than the data stops at the last
			// whole entry.
			regionOffset = regionOffset + 2;
		}
		return ret;
	}

	public int getLookupType() {
		if ((this.tableData == null) || !isWithinTable(this.offset + OFFSET_LOOKUP_TYPE, 2)) {
			// 0 also stands for an unreadable type, so callers can't tell it from a stored 0.
			return 0;
		}
		return LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset + OFFSET_LOOKUP_TYPE);
	}

	public int getLookupFlag() {
		if ((this.tableData == null) || !isWithinTable(this.offset + OFFSET_LOOKUP_FLAG, 2)) {
			return 0;
		}
		return LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset + OFFSET_LOOKUP_FLAG);
	}

	private boolean isWithinTable(final long position, final long length) {
		return (position >= 0) && (position + length <= this.tableData.length);
	}

}
