package jp.co.cybelio.chart.property;

import jp.co.cybelio.object.GraphicProperties;

/**
 * Properties of the plot area of a chart.
 */
public abstract class ChartPlotAreaProperties extends GraphicProperties {

	/**
	 * Prepares the styles read with the properties for drawing.
	 */
	public abstract void initializeByProperties();
}
