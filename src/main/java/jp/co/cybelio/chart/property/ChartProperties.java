/*
 * Abstract property set for a whole chart: subclasses supply the chart-area, plot-area,
 * data-series, legend and misc-option properties and answer the gradient, font-name and font-index
 * questions. The one concrete method, getUsedColorCount, counts colours as the size of the set
 * from getUsedColorSet, so a colour reported by several parts is counted once.
 */
package jp.co.cybelio.chart.property;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Set;
import java.util.Vector;

import jp.co.cybelio.chart.misc.MiscChartOption;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.RectangleProperties;

public abstract class ChartProperties extends GraphicProperties {

	public Vector nullCutList = new Vector();
	
	public boolean nullCutFlg;
	
	/**
	 * nullCutFlg starts false, and nullCutList starts as an empty Vector.
	 */
	public ChartProperties(){
		super();
		nullCutFlg = false;
	}
	
    public abstract ChartAreaProperties getChartAreaProperties();


    public abstract RectangleProperties getChartAreaRectProperties();


    public abstract ChartPlotAreaProperties getChartPlotAreaProperties();

    public abstract ArrayList getChartDataSeriesProperties();


    public abstract LegendProperties getChartLegendProperties();


    public abstract MiscChartOption getMiscOption();


    public abstract boolean isGradientUsed();


    public abstract boolean isFontUsed(String fontName);


	public abstract void convertFontIndex(int [] records, boolean isChanged);

	public abstract BitSet getFontIndexSet(boolean isHalf);
	
    public int getUsedColorCount() {
        Set colorSet = getUsedColorSet();

        return colorSet.size();
    }


    public abstract Set getUsedColorSet();    
    
}
