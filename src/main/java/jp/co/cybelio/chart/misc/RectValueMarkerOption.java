/*
 * Holds the options of the bar, area and line markers of one value axis and one line style for
 * their auxiliary lines. Methods that take a marker kind choose the option by it: 0 for bars, 1
 * for areas, anything else for lines. getColorSet uses getLiningPattern to decide whether the
 * style's colour counts, and copy and equalsTo go field by field over the three options and the
 * style.
 */
package jp.co.cybelio.chart.misc;

import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.object.RectangleChart;
import jp.co.cybelio.graphics.style.LineStyle;

/**
 * Value marker options of one value axis of a rectangular chart: the options of each marker
 * kind (0: bars, 1: areas, 2: lines) and the style of their auxiliary lines.
 */
public class RectValueMarkerOption extends ChartOptionBean {

	public PoleMarkerOption poleMarkerOption = new PoleMarkerOption();

	public AreaMarkerOption areaMarkerOption = new AreaMarkerOption();

	public PolyMarkerOption polyMarkerOption = new PolyMarkerOption();

	public LineStyle lineStyle = new LineStyle();

	/**
	 * Transient and left out of both copy and equalsTo.
	 */
	public transient RectangleChart rectChart;

	/**
	 * Any kind other than 0 or 1, such as 2 or -1, falls to the line markers.
	 */
	public int getLiningPattern(int markerType) {
		switch (markerType) {
		case 0:
			return poleMarkerOption.liningPattern;
		case 1:
			return areaMarkerOption.liningPattern;
		default:
			return polyMarkerOption.liningPattern;
		}
	}

	public void initializeByProperties() {
		lineStyle.setParentBean(this);
		lineStyle.initialize();
	}

	/**
	 * Writes into the existing option objects field by field, so this bean keeps its own
	 * instances; the chart link is not copied.
	 */
	public void copy(RectValueMarkerOption src) {
		poleMarkerOption.liningPattern = src.poleMarkerOption.liningPattern;
		poleMarkerOption.margin = src.poleMarkerOption.margin;
		poleMarkerOption.overlappingPercentage = src.poleMarkerOption.overlappingPercentage;
		poleMarkerOption.showDivisionLine = src.poleMarkerOption.showDivisionLine;
		areaMarkerOption.liningPattern = src.areaMarkerOption.liningPattern;
		areaMarkerOption.showDescendingLine = src.areaMarkerOption.showDescendingLine;
		polyMarkerOption.liningPattern = src.polyMarkerOption.liningPattern;
		polyMarkerOption.auxiliaryLineType = src.polyMarkerOption.auxiliaryLineType;
		lineStyle.copy(src.lineStyle);
	}

	public boolean equalsTo(RectValueMarkerOption o) {
		return o != null
			&& poleMarkerOption.liningPattern == o.poleMarkerOption.liningPattern
			&& poleMarkerOption.margin == o.poleMarkerOption.margin
			&& poleMarkerOption.overlappingPercentage == o.poleMarkerOption.overlappingPercentage
			&& poleMarkerOption.showDivisionLine == o.poleMarkerOption.showDivisionLine
			&& areaMarkerOption.liningPattern == o.areaMarkerOption.liningPattern
			&& areaMarkerOption.showDescendingLine == o.areaMarkerOption.showDescendingLine
			&& polyMarkerOption.liningPattern == o.polyMarkerOption.liningPattern
			&& polyMarkerOption.auxiliaryLineType == o.polyMarkerOption.auxiliaryLineType
			&& lineStyle.equalsTo(o.lineStyle);
	}

	/**
	 * Adds the colour of the auxiliary lines when markers of the kind draw them.
	 */
	public Set getColorSet(int markerType, Set set) {
		// A null set is replaced by a new HashSet, which is returned even when nothing is added.
		if (set == null) {
			set = new HashSet();
		}
		boolean aux;
		switch (markerType) {
		case 0:
			aux = poleMarkerOption.showDivisionLine;
			break;
		case 1:
			aux = areaMarkerOption.showDescendingLine;
			break;
		default:
			// Line markers draw auxiliary lines for any type other than 0.
			aux = polyMarkerOption.auxiliaryLineType != 0;
			break;
		}
		// The style colour counts only if the kind draws auxiliary lines and its lining pattern is
		// not 0; for example, kind 2 with auxiliaryLineType 1 but lining pattern 0 leaves the set
		// unchanged.
		if (aux && getLiningPattern(markerType) != 0) {
			set = lineStyle.getColorSet(set);
		}
		return set;
	}
}
