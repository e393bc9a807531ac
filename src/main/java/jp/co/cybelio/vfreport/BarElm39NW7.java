/*
 * Code 39 and NW7 sizes: narrow and wide bar, narrow and wide space, and the gap between
 * characters. Every field is primitive, so clone is a full copy.
 */
package jp.co.cybelio.vfreport;

public class BarElm39NW7 implements Cloneable, BarElmOption {
	public static final String cvsid = "$Revision: 8.3 $";

	public int nNarrowBar;

	public int nWideBar;

	public int nNarrowSpace;

	public int nWideSpace;

	public int nCharGap;

	public boolean exception;

	public Object clone() throws CloneNotSupportedException {
			return super.clone();
	}

	/**
	 * New five-entry array: narrow bar, wide bar, narrow space, wide space, then the character
	 * gap.
	 */
	public int[] getElementSize() {
		int[] elmArray = new int[5];

		elmArray[0] = nNarrowBar;
		elmArray[1] = nWideBar;
		elmArray[2] = nNarrowSpace;
		elmArray[3] = nWideSpace;
		elmArray[4] = nCharGap;

		return elmArray;
	}

	public boolean isError() {
		return exception;
	}
}
