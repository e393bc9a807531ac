/*
 * Holds the header field offsets of a format 2 (class-based) kern subtable, but both queries
 * return no pair and zero kerning, so KernSubtable gets no adjustment from this format.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.kernSub;

public class KernFormat2 extends KernFormat {
	public static final String cvsid = "$Revision: 8.0 $";

	protected static final long OFFSET_ROW_WIDTH = 0;
	protected static final long OFFSET_LEFT_CLASS_TABLE = 2;
	protected static final long OFFSET_RIGHT_CLASS_TABLE = 4;
	protected static final long OFFSET_ARRAY = 6;

	public KernFormat2() {
	}

	public boolean hasPairKern(final int leftIndex, final int rightIndex) {
		return false;
	}

	public int getPairKern(final int leftIndex, final int rightIndex) {
		return 0;
	}

}
