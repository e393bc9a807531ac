/*
 * Base for the chart option beans. It keeps a link to the parent bean and answers the other bean
 * calls with fixed values: no location bean, and 0 for a child change.
 */
package jp.co.cybelio.chart.misc;

import java.io.Serializable;

import jp.co.cybelio.object.SVFPropertyBean;

/**
 * Parent link shared by the chart option beans.
 */
abstract class ChartOptionBean implements SVFPropertyBean, Serializable {

	/**
	 * Transient, so a deserialized bean has no parent until setParentBean is called again.
	 */
	protected transient SVFPropertyBean parent;

	public SVFPropertyBean getParentBean() {
		return parent;
	}

	public boolean setParentBean(SVFPropertyBean parent) {
		this.parent = parent;
		return true;
	}

	public SVFPropertyBean getLocationBean() {
		return null;
	}

	public int propertyChangedForChild(SVFPropertyBean bean, String propertyName) {
		return 0;
	}
}
