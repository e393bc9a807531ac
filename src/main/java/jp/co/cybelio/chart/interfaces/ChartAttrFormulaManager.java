package jp.co.cybelio.chart.interfaces;

import jp.co.cybelio.object.GraphicProperties;

/**
 * Holds and runs the attribute formulas of the charts of a form.
 */
public interface ChartAttrFormulaManager {

	/**
	 * Compiles the formulas of every chart; returns 0 or an error code.
	 */
	public int compile();

	/**
	 * Chooses the chart whose formulas run next.
	 */
	public void setTargetChart(BasicChartProperties chartProp);

	/**
	 * Tells whether the chosen chart has formulas for the item.
	 */
	public boolean isExecutionTargetItem(GraphicProperties targetItem);

	/**
	 * Runs the formulas of the item; returns 0 or an error code.
	 */
	public int execute(GraphicProperties curItem, int formulaType);
}
