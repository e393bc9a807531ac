/*
 * Reads the feature indices of one language system table, a count at byte 4 and two-byte indices
 * from byte 6, and returns them as Integers in stored order. The required feature index at byte 2
 * is not included.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class LangSys extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_LOOKUP_ORDER = 0;
	protected static final long OFFSET_REQ_FEATURE_INDEX = 2;
	protected static final long OFFSET_FEATURE_COUNT = 4;
	protected static final long OFFSET_FEATURE_INDEX = 6;

	public LangSys() {
		super();
	}

	public ArrayList getFeatureIndexList() {
		if (this.tableData == null) {
			return null;
		}

		int index = 0;
		// A table shorter than the six-byte header gives an empty list, whereas no data gives
		// null.
		if (!isWithinTable(this.offset, OFFSET_FEATURE_INDEX)) {
			return new ArrayList();
		}
		final int nFeatureCount = LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset
				+ OFFSET_FEATURE_COUNT);
		final ArrayList ret = new ArrayList();
		long regionOffset = this.offset + OFFSET_FEATURE_INDEX;
		for (int i = 0; i < nFeatureCount; i++) {
			// A count that runs past the end of the data is cut off at the last whole index.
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
