/*
 * Common view of the barcode size classes; the array's length and order depend on the implementing
 * class.
 */
package jp.co.cybelio.vfreport;

public interface BarElmOption {

	public int[] getElementSize();

	public boolean isError();

}
