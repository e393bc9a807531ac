/*
 * Four public pixel edges of one bar, filled directly by callers; the empty constructor leaves all
 * four at zero.
 */
package jp.co.cybelio.barcode;

/**
 * バーコードのバー1本分の矩形です。right と bottom は含みません。
 */
public class BarcodeRect
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	public BarcodeRect()
	{
	}

	public BarcodeRect(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
