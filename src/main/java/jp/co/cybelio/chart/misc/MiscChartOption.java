/*
 * Shared behaviour for the whole-chart options. Subclasses store the distinct-colour switch and
 * the item colour array; this class reaches them only through the abstract accessors to link the
 * colours to the bean, copy and compare them, and collect their RGB values.
 */
package jp.co.cybelio.chart.misc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.graphics.style.IndexColor;

/**
 * Options of a whole chart: whether the items of a single series are coloured one by one, and
 * their colours.
 */
public abstract class MiscChartOption extends ChartOptionBean {

	/** Items of a single series get colours of their own. */
	public abstract boolean useDistinctItemColor();

	public abstract void setDistinctItemColor(boolean distinct);

	public abstract IndexColor[] getItemColors();

	public abstract void setItemColors(IndexColor[] itemColors);

	/**
	 * Sets this bean as parent of each non-null colour; null entries and a null array are skipped.
	 */
	public void initializeByProperties() {
		IndexColor[] colors = getItemColors();
		if (colors != null) {
			for (int i = 0; i < colors.length; i++) {
				if (colors[i] != null) {
					colors[i].setParentBean(this);
				}
			}
		}
	}

	/**
	 * Builds a new array holding a copy of each colour, so the two beans never share the array;
	 * null entries stay null and a null array is passed on as null.
	 */
	public void copy(MiscChartOption src) {
		setDistinctItemColor(src.useDistinctItemColor());
		IndexColor[] colors = src.getItemColors();
		if (colors != null) {
			IndexColor[] c = new IndexColor[colors.length];
			for (int i = 0; i < c.length; i++) {
				c[i] = colors[i] == null ? null : IndexColor.copyIndexColor(colors[i]);
			}
			colors = c;
		}
		setItemColors(colors);
	}

	/**
	 * Arrays.equals compares element by element, so two null arrays count as equal but a null and
	 * an empty array do not.
	 */
	public boolean equalsTo(MiscChartOption o) {
		return o != null && useDistinctItemColor() == o.useDistinctItemColor()
			&& Arrays.equals(getItemColors(), o.getItemColors());
	}

	/**
	 * Adds the RGB value of each non-null colour as an Integer; a null set is replaced by a new
	 * HashSet, which is returned.
	 */
	public Set getColorSet(Set set) {
		if (set == null) {
			set = new HashSet();
		}
		IndexColor[] colors = getItemColors();
		if (colors != null) {
			for (int i = 0; i < colors.length; i++) {
				if (colors[i] != null) {
					set.add(new Integer(colors[i].getRGB()));
				}
			}
		}
		return set;
	}
}
