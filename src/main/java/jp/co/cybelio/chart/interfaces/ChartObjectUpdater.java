package jp.co.cybelio.chart.interfaces;

/**
 * Called back by a configuration dialog to apply changed properties to a chart object.
 */
public interface ChartObjectUpdater {

	/**
	 * @param properties the changed properties, or null when nothing is to be applied
	 */
	public void update(Object properties);
}
