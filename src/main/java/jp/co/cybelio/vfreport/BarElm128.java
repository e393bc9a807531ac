/*
 * Code 128 widths of four bars and four spaces, plus an error flag. Because every field is
 * primitive, the field-by-field clone is a full copy.
 */
package jp.co.cybelio.vfreport;

public class BarElm128 implements Cloneable, BarElmOption {
	public static final String cvsid = "$Revision: 8.3 $";

	public int nBar1;

	public int nBar2;

	public int nBar3;

	public int nBar4;

	public int nSpace1;

	public int nSpace2;

	public int nSpace3;

	public int nSpace4;

	public boolean exception;

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * New array each call: the four bars first, then the four spaces, in number order.
	 */
	public int[] getElementSize() {
		int[] elmArray = new int[8];

		elmArray[0] = nBar1;
		elmArray[1] = nBar2;
		elmArray[2] = nBar3;
		elmArray[3] = nBar4;
		elmArray[4] = nSpace1;
		elmArray[5] = nSpace2;
		elmArray[6] = nSpace3;
		elmArray[7] = nSpace4;

		return elmArray;
	}

	public boolean isError() {
		return exception;
	}
}
