package jp.co.cybelio.chart.marker;

/**
 * Location of a part of a donut: the middle of the part, where its label goes, and the middle
 * of its outer edge, where a leader line to a label drawn outside starts.
 */
public class DonutLocation extends MarkerLocation {

	/**
	 * Lies on the outer radius at the part's middle angle; outside labels are pushed labelOffset
	 * beyond it.
	 */
	public float bringOutX;
	public float bringOutY;

	public DonutLocation(float valueX, float valueY, float bringOutX, float bringOutY) {
		super(valueX, valueY);
		this.bringOutX = bringOutX;
		this.bringOutY = bringOutY;
	}
}
