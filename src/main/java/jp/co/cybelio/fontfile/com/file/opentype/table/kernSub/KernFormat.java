/*
 * Base reader for kern subtable formats: setKernData stores the shared byte array and where the
 * format data starts, and the default queries report no pair and a kern of 0.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.kernSub;

public class KernFormat {
	public static final String cvsid = "$Revision: 8.0 $";

	protected byte[] kernData = null;
	protected long offset = 0;

	public KernFormat() {
	}

	public void setKernData(final byte[] data, final long offset) {
		this.kernData = data;
		this.offset = offset;
	}

	public boolean hasPairKern(final int leftIndex, final int rightIndex) {
		return false;
	}

	public int getPairKern(final int leftIndex, final int rightIndex) {
		return 0;
	}
}
