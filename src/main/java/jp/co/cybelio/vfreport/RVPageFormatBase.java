/*
 * Holds one entry of a page format. The constructor keeps only the x and y positions and discards
 * its other arguments, so compare and both getters work on position alone.
 */
package jp.co.cybelio.vfreport;

class RVPageFormatBase {

	private int fX;
	private int fY;

	//publicコンストラクタ
	public RVPageFormatBase(int xbase, int ybase, int endPos, int charSize, int paperSize, int paperDirect, int fontName, int xScale, int yScale) {
		fX = xbase;
		fY = ybase;
	}

	//ｘ座標を取得する
	public int getStartX() {
		return fX;
	}
	//ｙ座標を取得する
	public int getStartY() {
		return fY;
	}

	//他オブジェクトとの比較処理
	public boolean compare(RVPageFormatBase obj) {
		boolean comp = false;
		// Equality means the same x and y.
		if (fY == obj.getStartY() && fX == obj.getStartX()) {
			comp = true;
		}
		return comp;
	}
}
