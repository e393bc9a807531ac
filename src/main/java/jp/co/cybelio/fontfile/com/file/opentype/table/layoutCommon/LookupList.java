/*
 * Resolves lookup indices against a lookup list, which is a two-byte count followed by two-byte
 * offsets, each relative to the list start. getLookupSubTableOffsetList binds one reused Lookup
 * reader to each indexed lookup and keeps only lookups of the requested type. It gathers their
 * subtable positions into one list in index order. getLookup returns a reader for a single index.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class LookupList extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_LOOKUP_COUNT = 0;
	protected static final long OFFSET_LOOKUP_OFFSET = 2;

	public LookupList() {
		super();
	}

	public ArrayList getLookupSubTableOffsetList(final ArrayList lookupIndexList, final int lookupType) {
		if (this.tableData == null) {
			return null;
		}
		if (lookupIndexList == null) {
			return null;
		}
		final ArrayList retOffsetList = new ArrayList();
		// A list too short to hold its count yields an empty result rather than null.
		if (!isWithinTable(this.offset, OFFSET_LOOKUP_OFFSET)) {
			return retOffsetList;
		}
		final int nLookup = LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset + OFFSET_LOOKUP_COUNT);

		ArrayList offsetList = null;
		final Lookup lookup = new Lookup();
		long offsetTo = 0;
		long regionOffset = 0;
		regionOffset = this.offset + OFFSET_LOOKUP_OFFSET;
		Integer index = null;
		Integer preIndex = null;
		long lookupOffset = 0;

		for (int i = 0; i < lookupIndexList.size(); i++) {
			index = (Integer) lookupIndexList.get(i);
			// consecutive duplicate indices are processed only once
			if ((index.intValue() < nLookup) && ((preIndex == null) || (preIndex.intValue() != index.intValue()))) {
				// Only adjacent repeats are skipped; e.g. the index list 3, 3, 5, 3 resolves
				// lookup 3 twice.
				preIndex = index;
				// Offset entry n sits at 2 + 2n; e.g. index 4 in a list at 100 reads its offset at
				// 110.
				lookupOffset = this.offset + OFFSET_LOOKUP_OFFSET + (2 * index.intValue());
				if (!isWithinTable(lookupOffset, 2)) {
					continue;
				}
				offsetTo = LayoutCommonTableDataType.OffsetToInt(this.tableData, lookupOffset);

				// Lookup offsets are relative to the lookup list, so the list's own start is
				// added.
				lookup.setTableData(this.tableData, this.offset + offsetTo);
				if (lookup.isEqualsType(lookupType) == true) {
					offsetList = lookup.getSubTableOffsetList();
					if ((offsetList != null) && (offsetList.size() > 0)) {
						for (int j = 0; j < offsetList.size(); j++) {
							retOffsetList.add(offsetList.get(j));
						}
					}
				}
			}
		}
		return retOffsetList;
	}

	public Lookup getLookup(final int index) {
		if (this.tableData == null) {
			return null;
		}
		if (!isWithinTable(this.offset, OFFSET_LOOKUP_OFFSET)) {
			// A short list gives an unbound Lookup whose queries return false, 0 or null.
			return new Lookup();
		}
		final int nLookup = LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset + OFFSET_LOOKUP_COUNT);
		final Lookup lookup = new Lookup();
		long offsetTo = 0;
		long regionOffset = 0;
		regionOffset = this.offset + OFFSET_LOOKUP_OFFSET;
		long lookupOffset = 0;

		// An out-of-range or unreadable index also leaves the returned Lookup unbound instead of
		// returning null.
		if (index < nLookup) {
			lookupOffset = this.offset + OFFSET_LOOKUP_OFFSET + (2 * index);
			if (isWithinTable(lookupOffset, 2)) {
				offsetTo = LayoutCommonTableDataType.OffsetToInt(this.tableData, lookupOffset);
				lookup.setTableData(this.tableData, this.offset + offsetTo);
			}
		}
		return lookup;
	}

	private boolean isWithinTable(final long position, final long length) {
		return (position >= 0) && (position + length <= this.tableData.length);
	}
}
