// Stands in for com.klg.jclass.chart.Changeable of the JClass chart library: a chart object that
// records its changes (repaint, recalculation, layout).
package com.klg.jclass.chart;

/**
 * A chart object that records its changes. The change flags tell what has
 * to be done again: 1 repaint, 2 recalculation, 8 layout; a data view also
 * passes higher bits on to its axes and legend.
 *
 */
public interface Changeable extends com.klg.jclass.util.Changeable {
}
