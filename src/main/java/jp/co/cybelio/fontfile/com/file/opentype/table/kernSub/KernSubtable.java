/*
 * Reads one kern subtable header from a shared byte array and answers pair queries for it. The
 * coverage word picks a format reader through getKernFormat, which hands that reader the bytes six
 * past the header start. hasPairKern keeps a hit only when the subtable's direction matches the
 * request and the cross-stream and minimum bits are clear. getPairKern calls hasPairKern first, so
 * a filtered-out subtable yields 0.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.kernSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.OpenTypeDataType;

public class KernSubtable {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_SUB_TABLE_VERSION = 0;
	protected static final long OFFSET_SUB_TABLE_LENGTH = 2;
	protected static final long OFFSET_SUB_TABLE_COVERAGE = 4;
	/**
	 * The six-byte header holds version, length and coverage, and the format data follows it.
	 */
	protected static final long OFFSET_SUB_TABLE_FORMAT_DATA = 6;

	protected static final int SUB_TABLE_COVERAGE_BIT_HORIZONTAL = 0x0001;
	protected static final int SUB_TABLE_COVERAGE_BIT_MINIMUM = 0x0002;
	protected static final int SUB_TABLE_COVERAGE_BIT_CROSS_STREAM = 0x0004;
	protected static final int SUB_TABLE_COVERAGE_BIT_OVERRIDE = 0x0008;
	/**
	 * The high byte of coverage holds the format number, so format 2 reads as 0x0200 after
	 * masking.
	 */
	protected static final int SUB_TABLE_COVERAGE_BIT_FORMAT = 0xff00;

	protected static final int SUB_TABLE_COVERAGE_HORIZONTAL = 0x0001;
	protected static final int SUB_TABLE_COVERAGE_VERTICAL = 0x0000;
	protected static final int SUB_TABLE_COVERAGE_MINIMUM = 0x0002;
	protected static final int SUB_TABLE_COVERAGE_KERNING = 0x0000;
	protected static final int SUB_TABLE_COVERAGE_CROSS_STREAM = 0x0004;
	protected static final int SUB_TABLE_COVERAGE_OVERRIDE = 0x0008;

	protected static final int SUB_TABLE_COVERAGE_FORMAT_0 = 0x0000;
	protected static final int SUB_TABLE_COVERAGE_FORMAT_2 = 0x0200;

	protected byte[] kernData = null;
	protected long offset = 0;

	public KernSubtable() {
	}

	public void setKernData(final byte[] data, final long offset) {
		this.kernData = data;
		this.offset = offset;
	}

	public int getSubtableLength() {
		int ret = 0;
		// Returns 0 when the header doesn't fit, which can't be told apart from a stored length of
		// 0.
		if (hasSubtableHeader()) {
			ret = OpenTypeDataType.UshortToInt(this.kernData, this.offset + OFFSET_SUB_TABLE_LENGTH);
		}
		return ret;
	}

	/**
	 * True when the whole six-byte header fits in the array; every public read checks this before
	 * touching coverage or length.
	 */
	private boolean hasSubtableHeader() {
		return (this.kernData != null) && (this.offset >= 0)
				&& (this.offset + OFFSET_SUB_TABLE_FORMAT_DATA <= this.kernData.length);
	}

	public boolean hasPairKern(final boolean isVertical, final int leftIndex, final int rightIndex) {
		boolean ret = false;
		if (!hasSubtableHeader()) {
			return ret;
		}

		final int coverage = OpenTypeDataType.UshortToInt(this.kernData, this.offset + OFFSET_SUB_TABLE_COVERAGE);
		// A fresh format reader is built on each call, and nothing is cached between queries.
		final KernFormat kernFormat = getKernFormat(coverage);
		if ((kernFormat != null) && (kernFormat.hasPairKern(leftIndex, rightIndex) == true)) {
			ret = true;
		}

		// Direction is checked after the pair lookup; e.g. coverage 0x0001 (horizontal, format 0)
		// keeps a hit for a horizontal request but drops it for a vertical one.
		if (isVertical == true) {
			/* A vertical request ignores subtables with horizontal data. */
			if ((coverage & SUB_TABLE_COVERAGE_BIT_HORIZONTAL) == SUB_TABLE_COVERAGE_HORIZONTAL) {
				ret = false;
			}
		}
		else {
			/* A horizontal request ignores subtables with vertical data. */
			if ((coverage & SUB_TABLE_COVERAGE_BIT_HORIZONTAL) != SUB_TABLE_COVERAGE_HORIZONTAL) {
				ret = false;
			}
		}

		// Cross-stream and minimum subtables are never reported, whatever the direction; e.g.
		// coverage 0x0005 yields false.
		if ((coverage & SUB_TABLE_COVERAGE_BIT_CROSS_STREAM) == SUB_TABLE_COVERAGE_CROSS_STREAM) {
			ret = false;
		}

		if ((coverage & SUB_TABLE_COVERAGE_BIT_MINIMUM) == SUB_TABLE_COVERAGE_MINIMUM) {
			ret = false;
		}

		return ret;
	}

	public int getPairKern(final boolean isVertical, final int leftIndex, final int rightIndex) {
		int ret = 0;
		if (!hasSubtableHeader()) {
			return ret;
		}

		if (hasPairKern(isVertical, leftIndex, rightIndex)) {
			// 上記で、KernFormatで判定済みのため、式が単純になっている。
			final int coverage = OpenTypeDataType.UshortToInt(this.kernData, this.offset + OFFSET_SUB_TABLE_COVERAGE);
			final KernFormat kernFormat = getKernFormat(coverage);
			if (kernFormat != null) {
				ret = kernFormat.getPairKern(leftIndex, rightIndex);
			}
		}
		return ret;
	}

	protected KernFormat getKernFormat(final int coverage) {
		KernFormat ret = null;
		// Any format other than 0 or 2 gives null, which both queries treat as no pair.
		if ((coverage & SUB_TABLE_COVERAGE_BIT_FORMAT) == SUB_TABLE_COVERAGE_FORMAT_0) {
			/* The subtable is a Format 0 table.*/
			final KernFormat0 kernFormat0 = new KernFormat0();
			kernFormat0.setKernData(this.kernData, this.offset + OFFSET_SUB_TABLE_FORMAT_DATA);
			ret = kernFormat0;
		}
		else {
			if ((coverage & SUB_TABLE_COVERAGE_BIT_FORMAT) == SUB_TABLE_COVERAGE_FORMAT_2) {
				final KernFormat2 kernFormat2 = new KernFormat2();
				kernFormat2.setKernData(this.kernData, this.offset + OFFSET_SUB_TABLE_FORMAT_DATA);
				ret = kernFormat2;
			}
		}
		return ret;
	}
}
