/*
 * Collects lookup indices for a feature tag from a feature list, which is a two-byte count
 * followed by six-byte feature records, each holding a tag and an offset relative to the list
 * start. One overload scans every record, and the other visits only the records named by a
 * caller's list of feature indices. Both reuse one FeatureRecord and one Feature reader,
 * repositioned for each record, and append the indices of every matching feature in order. The
 * result stays null until some matching feature yields at least one index.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.layoutCommon;

import java.util.ArrayList;

import jp.co.cybelio.fontfile.com.file.opentype.def.LayoutCommonTableDataType;

public class FeatureList extends LayoutCommonBase {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_FEATURE_COUNT = 0;
	protected static final long OFFSET_FEATURE_RECORD = 2;

	public FeatureList() {
		super();
	}

	/**
	 * FeatureTagに対応するLookupIndexの配列を取得する
	 * 
	 * @param tag FeatureTag文字列
	 * @return LookupIndexのArrayList
	 */
	public ArrayList getLookupIndexList(final String tag) {
		if (this.tableData == null) {
			return null;
		}
		// Two bytes are needed for the feature count; a shorter table gives null, the same as no
		// match.
		if (!isWithinTable(this.offset, OFFSET_FEATURE_RECORD)) {
			return null;
		}
		ArrayList ret = null;
		ArrayList lookupIndexList = null;
		final int nFeature = LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset + OFFSET_FEATURE_COUNT);

		final FeatureRecord frRef = new FeatureRecord();
		final Feature fRef = new Feature();
		long regionOffset = 0;
		long recordSize = 0;
		long featureOffset = 0;
		regionOffset = this.offset + OFFSET_FEATURE_RECORD;
		for (int i = 0; i < nFeature; i++) {
			if (!isWithinTable(regionOffset, FeatureRecord.GetDataLength())) {
				break;
			}
			frRef.setTableData(this.tableData, regionOffset);
			// Tags compare case-insensitively, and every record carrying the tag contributes, so
			// duplicate tags concatenate their lookup lists.
			if (frRef.equalsTag(tag) == true) {
				// The record's offset is relative to the feature list start; e.g. a list at 40
				// with a record offset of 26 puts the feature at 66.
				featureOffset = this.offset + frRef.getOffset();
				fRef.setTableData(this.tableData, featureOffset);
				lookupIndexList = fRef.getLookupIndexList();
				if ((lookupIndexList != null) && (lookupIndexList.size() > 0)) {
					// 取得するまで作成を遅延。
					if (ret == null) {
						ret = new ArrayList();
					}
					for (int j = 0; j < lookupIndexList.size(); j++) {
						ret.add(lookupIndexList.get(j));
					}
				}
			}
			// Records are a fixed six bytes, so each step advances by the same amount.
			recordSize = frRef.getDataLength();
			regionOffset = regionOffset + recordSize;
		}
		return ret;
	}

	/**
	 * Walks the given feature indices in list order, so a repeated index adds its lookups again; a
	 * null index list gives null.
	 */
	public ArrayList getLookupIndexList(final ArrayList targetFeatureIndexList, final String tag) {
		if (this.tableData == null) {
			return null;
		}
		if (!isWithinTable(this.offset, OFFSET_FEATURE_RECORD)) {
			return null;
		}
		if (targetFeatureIndexList == null) {
			return null;
		}
		ArrayList ret = null;
		ArrayList lookupIndexList = null;
		final int nFeature = LayoutCommonTableDataType.Uint16ToInt(this.tableData, this.offset + OFFSET_FEATURE_COUNT);

		final FeatureRecord frRef = new FeatureRecord();
		final Feature fRef = new Feature();
		long regionOffset = 0;
		long recordSize = 0;
		long featureOffset = 0;
		Integer value = null;
		regionOffset = this.offset + OFFSET_FEATURE_RECORD;
		for (int i = 0; i < targetFeatureIndexList.size(); i++) {
			value = (Integer) targetFeatureIndexList.get(i);
			// Indices at or past the stored feature count are skipped.
			if (value.intValue() < nFeature) {
				// The record position is computed directly; e.g. index 3 in a list at 40 gives 40
				// + 2 + 6 × 3 = 60.
				regionOffset = this.offset + OFFSET_FEATURE_RECORD + (FeatureRecord.GetDataLength() * value.intValue());
				if (!isWithinTable(regionOffset, FeatureRecord.GetDataLength())) {
					continue;
				}
				frRef.setTableData(this.tableData, regionOffset);
				if (frRef.equalsTag(tag) == true) {
					featureOffset = this.offset + frRef.getOffset();
					fRef.setTableData(this.tableData, featureOffset);
					lookupIndexList = fRef.getLookupIndexList();
					if ((lookupIndexList != null) && (lookupIndexList.size() > 0)) {
						// 取得するまで作成を遅延。
						if (ret == null) {
							ret = new ArrayList();
						}
						for (int j = 0; j < lookupIndexList.size(); j++) {
							ret.add(lookupIndexList.get(j));
						}
					}
				}
			}
		}
		return ret;
	}

	private boolean isWithinTable(final long position, final long length) {
		return (position >= 0) && (position + length <= this.tableData.length);
	}
}
