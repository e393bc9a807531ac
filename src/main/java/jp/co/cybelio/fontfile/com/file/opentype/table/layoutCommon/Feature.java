/*
 * Reads the lookup index list of one feature table: a count at byte 2 followed by two-byte indices
 * from byte 4, collected as Integers in stored order.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class Feature extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_FEATURE_PARAMS = 0;
	protected static final long OFFSET_LOOKUP_COUNT = 2;
	protected static final long OFFSET_LOOKUP_INDEX = 4;

	public Feature() {
		super();
	}

	public ArrayList getLookupIndexList() {
		if (this.tableData == null) {
			return null;
		}
		final ArrayList ret = new ArrayList();
		// A table too short for the four-byte header yields an empty list, whereas no data at all
		// yields null.
		if (!isWithinTable(this.offset, OFFSET_LOOKUP_INDEX)) {
			return ret;
		}
		final int nLookupIndex = LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset + OFFSET_LOOKUP_COUNT);

		int index = 0;
		long regionOffset = 0;
		regionOffset = this.offset + OFFSET_LOOKUP_INDEX;
		for (int i = 0; i < nLookupIndex; i++) {
			// Stops at the last index that fits; e.g. a count of 3 with only 2 bytes after the
			// header gives a one-entry list.
			if (!isWithinTable(regionOffset, 2)) {
				break;
			}
			index = LayoutCommonTableDataType.Uint16ToInt(this.tableData, regionOffset);
			ret.add(new Integer(index));
			regionOffset = regionOffset + 2;
		}
		return ret;
	}

	private boolean isWithinTable(final long position, final long length) {
		return (position >= 0) && (position + length <= this.tableData.length);
	}

}
