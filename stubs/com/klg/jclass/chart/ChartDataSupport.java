// Stands in for com.klg.jclass.chart.ChartDataSupport of the JClass chart library: keeps a data
// source's listeners and sends them change events.
package com.klg.jclass.chart;

import java.util.Vector;

/**
 * Keeps the listeners of a data source and sends them change events. The
 * listener list is not serialized; views add themselves again when read.
 *
 */
public class ChartDataSupport implements ChartDataManager {

	protected transient Vector listeners = null;

	public synchronized void addChartDataListener(ChartDataListener l) {
		if (listeners == null) {
			listeners = new Vector();
		}
		if (!listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public synchronized void removeChartDataListener(ChartDataListener l) {
		if (listeners != null) {
			listeners.removeElement(l);
		}
	}

	/**
	 * Sends the event to every listener.
	 */
	public void fireChartDataEvent(ChartDataEvent e) {
		Vector l;
		synchronized (this) {
			if (listeners == null) {
				return;
			}
			l = (Vector) listeners.clone();
		}
		for (int i = 0; i < l.size(); i++) {
			((ChartDataListener) l.elementAt(i)).chartDataChange(e);
		}
	}

	/**
	 * Sends a new event of the given type, with this object as its source.
	 */
	public void fireChartDataEvent(int type, int seriesIndex, int pointIndex) {
		fireChartDataEvent(new ChartDataEvent(this, type, seriesIndex, pointIndex));
	}
}
