package jp.co.cybelio.chart.marker;

/**
 * Where a value marker shows the value of one item.
 */
public class MarkerLocation {

	/** Point of the value. */
	public float valueX;
	/**
	 * Screen coordinates, with y growing downward; the disk markers subtract their sine terms for
	 * this.
	 */
	public float valueY;

	public MarkerLocation(float valueX, float valueY) {
		this.valueX = valueX;
		this.valueY = valueY;
	}
}
