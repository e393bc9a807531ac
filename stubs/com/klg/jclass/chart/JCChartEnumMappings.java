// Stands in for com.klg.jclass.chart.JCChartEnumMappings of the JClass chart library: the names of
// the chart's enumerated values.
package com.klg.jclass.chart;

/**
 * Names of the chart's enumerated values.
 *
 */
public class JCChartEnumMappings {

	/**
	 * Event trigger action names, indexed by the action value plus one
	 * (EventTrigger.NONE is -1). A handler class is the name plus "Handler".
	 */
	public static final String[] trigger_strings = {
		"None", "Rotate", "Zoom", "Translate", "Edit", "Pick", "Depth", "Customize"
	};
}
