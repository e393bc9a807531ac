package jp.co.cybelio.chart.marker;

/**
 * Location of an item of an area or line marker: the point of the value and the point of its
 * base (the axis, or the previous series when stacked).
 */
public class AreaPolyLocation extends MarkerLocation {

	public float baseX;
	public float baseY;

	/**
	 * The base point comes first, then the value point that goes to MarkerLocation.
	 */
	public AreaPolyLocation(float baseX, float baseY, float valueX, float valueY) {
		super(valueX, valueY);
		this.baseX = baseX;
		this.baseY = baseY;
	}
}
