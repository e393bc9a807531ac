package jp.co.cybelio.chart.marker;

/**
 * Location of a bar: the middle of its base end and of its value end, and its size.
 */
public class PoleLocation extends MarkerLocation {

	public float baseX;
	public float baseY;
	public float width;
	public float height;

	/**
	 * Alignment of an image filling the bar (ImageTexture.fittingAlign): the image is fitted to
	 * the bar's width (vertical bars) or height (horizontal bars) and repeated from its base end.
	 */
	public int imageAlign;

	/**
	 * Base end first, then value end, then the bar's size.
	 */
	public PoleLocation(float baseX, float baseY, float valueX, float valueY,
			float width, float height) {
		super(valueX, valueY);
		this.baseX = baseX;
		this.baseY = baseY;
		this.width = width;
		this.height = height;
	}

	/**
	 * @param vertical 1 for a vertical bar, 0 for a horizontal one
	 */
	public void setImageTextureAlign(int vertical) {
		// A vertical bar whose value lies level with or above its base (smaller y) repeats its
		// image from the bottom. A horizontal bar at or right of its base repeats from the left,
		// so a zero-length bar takes 5 or 2.
		if (vertical == 1) {
			// fitted to the width, repeated from the bottom (5) or the top (4)
			imageAlign = valueY <= baseY ? 5 : 4;
		}
		else {
			// fitted to the height, repeated from the left (2) or the right (3)
			imageAlign = valueX >= baseX ? 2 : 3;
		}
	}
}
