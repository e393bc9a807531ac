package jp.co.cybelio.chart.property;

import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.object.ChartAreaObject;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.RectangleProperties;

/**
 * Properties of the area of a whole chart: its frame rectangle and whether the legend is shown.
 * The values are held by the subclasses, which the form reader fills field by field.
 */
public abstract class ChartAreaProperties extends GraphicProperties {

	/**
	 * This field is transient, so serialization skips it and setGraphicObject has to link the
	 * drawing again.
	 */
	protected transient ChartAreaObject chartArea;

	public abstract RectangleProperties getChartAreaRectProp();

	public abstract boolean isShowLegend();

	public abstract void setShowLegend(boolean showLegend);

	public GraphicObject getGraphicObject() {
		return chartArea;
	}

	/**
	 * Any other type is refused, and the current link stays.
	 */
	public boolean setGraphicObject(GraphicObject obj) {
		if (!(obj instanceof ChartAreaObject)) {
			return false;
		}
		chartArea = (ChartAreaObject)obj;
		return true;
	}

	public boolean copy(GraphicProperties obj) {
		if (!(obj instanceof ChartAreaProperties)) {
			return false;
		}
		ChartAreaProperties src = (ChartAreaProperties)obj;
		// Copies into this instance's own rectangle instead of sharing the source's rectangle.
		getChartAreaRectProp().copy(src.getChartAreaRectProp());
		setShowLegend(src.isShowLegend());
		return true;
	}

	public boolean equalsTo(Object obj) {
		if (!(obj instanceof ChartAreaProperties)) {
			return false;
		}
		ChartAreaProperties src = (ChartAreaProperties)obj;
		return isShowLegend() == src.isShowLegend()
			&& getChartAreaRectProp().equalsTo(src.getChartAreaRectProp());
	}

	public boolean isGradientUsed() {
		return getChartAreaRectProp().areaStyle.isGradient();
	}

	/**
	 * The chart area holds no text.
	 */
	public boolean isFontUsed(String fontName) {
		return false;
	}

	/**
	 * A null set starts a new one, so callers must use the returned set.
	 */
	public Set getColorSet(Set set) {
		if (set == null) {
			set = new HashSet();
		}
		return getChartAreaRectProp().getColorSet(set);
	}

	public void magnify(float x, float y, float scale) {
		getChartAreaRectProp().magnify(x, y, scale);
	}

	public void translate(float dx, float dy) {
		getChartAreaRectProp().translate(dx, dy);
	}
}
