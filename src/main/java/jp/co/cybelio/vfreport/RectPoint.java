/*
 * Holds a mutable rectangle as four int edges that callers set together, read one at a time, copy
 * into another instance or shift by an offset.
 */
package jp.co.cybelio.vfreport;

/**
 * 座標情報
 */
public class RectPoint
{
	/** バージョン情報を表す文字列 */
	public static final String cvsid = "$Revision: 5.0 $";

	/// 左(X座標)
	int		left;
	/// 上(Y座標)
	int		top;
	/// 右(X座標)
	int		right;
	/// 下(Y座標)
	int		bottom;
	
	protected void  copyTo(RectPoint rp){
		rp.left = left;
		rp.right = right;
		rp.top = top;
		rp.bottom = bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public void setRect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/** 矩形を移動する */
	public void translate(int dx, int dy) {
		// Both x edges move by dx and both y edges by dy, so the size is kept; (10,20,30,40) moved
		// by (5,-5) gives (15,15,35,35).
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
	}
}
