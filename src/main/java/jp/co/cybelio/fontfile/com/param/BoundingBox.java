/*
 * Plain holder of the four int edges of a box. The no-argument constructor leaves all four edges
 * at zero, and nothing checks that each minimum lies below its maximum.
 */
package jp.co.cybelio.fontfile.com.param;

/**
 * フォントまたはグリフの外接矩形 (xMin, yMin, xMax, yMax) です。
 */
public class BoundingBox {

	private int xMin;
	private int yMin;
	private int xMax;
	private int yMax;

	public BoundingBox() {
	}

	public BoundingBox(int xMin, int yMin, int xMax, int yMax) {
		this.xMin = xMin;
		this.yMin = yMin;
		this.xMax = xMax;
		this.yMax = yMax;
	}

	public int getXMin() { return xMin; }
	public int getYMin() { return yMin; }
	public int getXMax() { return xMax; }
	public int getYMax() { return yMax; }

	public void setXMin(int xMin) { this.xMin = xMin; }
	public void setYMin(int yMin) { this.yMin = yMin; }
	public void setXMax(int xMax) { this.xMax = xMax; }
	public void setYMax(int yMax) { this.yMax = yMax; }
}
