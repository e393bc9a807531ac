/*
 * Answers kern-pair queries for a format 0 subtable by scanning its pair records in order.
 * hasPairKern and getPairKern both call getPairKernIndex, which returns the matching record's
 * position or -1. getPairKern then reads that record's FWORD value, located six bytes per record
 * past the eight-byte header.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.kernSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

public class KernFormat0 extends KernFormat {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_N_PAIRS = 0;
	protected static final long OFFSET_SEARCH_RANGE = 2;
	protected static final long OFFSET_ENTRY_SELECTOR = 4;
	protected static final long OFFSET_RANGE_SHIFT = 6;
	protected static final long OFFSET_KERN_PAIR = 8;
	protected static final long OFFSET_KERN_PAIR_LEFT = 0;
	protected static final long OFFSET_KERN_PAIR_RIGHT = 2;
	protected static final long OFFSET_KERN_PAIR_VALUE = 4;
	protected static final int LENGTH_KERN_PAIR_RECORD = 6;

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.cybelio.fontfile.com.file.opentype.table.kernSub.KernFormat#hasPairKern(int, int)
	 */
	public boolean hasPairKern(final int leftIndex, final int rightIndex) {
		boolean ret = false;
		final int index = getPairKernIndex(leftIndex, rightIndex);
		if (index >= 0) {
			ret = true;
		}
		return ret;
	}

	public int getPairKern(final int leftIndex, final int rightIndex) {
		int ret = 0;
		final int index = getPairKernIndex(leftIndex, rightIndex);
		if (index >= 0) {
			// Record i starts eight bytes past offset, plus six bytes for each earlier record;
			// e.g. index 2 at offset 100 gives 100 + 8 + 12 = 120, and its value is read at 124.
			final long dataOffset = this.offset + OFFSET_KERN_PAIR + (LENGTH_KERN_PAIR_RECORD * index);
			ret = OpenTypeDataType.FwordToInt(this.kernData, dataOffset + OFFSET_KERN_PAIR_VALUE);
		}
		return ret;
	}

	protected int getPairKernIndex(final int leftIndex, final int rightIndex) {
		int ret = -1;
		// Without the full eight-byte header the pair count can't be read, so the search reports
		// -1.
		if ((this.kernData == null) || (this.offset < 0) || (this.offset + OFFSET_KERN_PAIR > this.kernData.length)) {
			return ret;
		}
		final int nPairs = OpenTypeDataType.UshortToInt(this.kernData, this.offset + OFFSET_N_PAIRS);
		int o = 0;
		int m = 0;
		long dataOffset = this.offset + OFFSET_KERN_PAIR;
		// The scan is linear and does not read the search fields in the header, so it returns the
		// first matching record whatever the sort order.
		for (int i = 0; i < nPairs; i++) {
			// A pair count larger than the data allows stops the scan at the last whole record
			// instead of reading past the array.
			if (dataOffset + LENGTH_KERN_PAIR_RECORD > this.kernData.length) {
				break;
			}
			final int left = OpenTypeDataType.UshortToInt(this.kernData, dataOffset + OFFSET_KERN_PAIR_LEFT);
			final int right = OpenTypeDataType.UshortToInt(this.kernData, dataOffset + OFFSET_KERN_PAIR_RIGHT);
			if ((left == leftIndex) && (right == rightIndex)) {
				ret = i;
				break;
			}
			dataOffset = dataOffset + LENGTH_KERN_PAIR_RECORD;
		}
		return ret;
	}

}
