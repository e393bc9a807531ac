/*
 * Holds the settings of a chart component: its name, sample data choice, reset options, chart
 * reference, data table, and a rectangle or disk-radar ChartProperties object with the chart's own
 * attributes. copyProperties makes this bean match another one and creates a chartProp of the
 * source's exact class when needed. magnify and translate pass geometry changes on to chartProp.
 * getPaintable4PostScript classifies the chart for PostScript from the font indexes and colour
 * count that chartProp reports.
 */
package jp.co.cybelio.component.chart;

import java.awt.Color;
import java.util.BitSet;
import java.util.Set;

import jp.co.cybelio.chart.ChartReference;
import jp.co.cybelio.chart.interfaces.BasicChartProperties;
import jp.co.cybelio.chart.interfaces.ChartAttrFormulaManager;
import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.chart.misc.ResetOption;
import jp.co.cybelio.chart.property.ChartProperties;
import jp.co.cybelio.chart.property.DiskRadarChartProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.object.PropertyItemData;
import jp.co.cybelio.object.SVFPropertyBean;

public class BasicPropChart extends AbstractBasicProperties implements SVFPropertyBean, BasicChartProperties {
	
	public final static String cvsid = "$Revision: 5.2 $";
	
	public String name = "";
	
	public String sampleName = "xml/sample/RectChartSample.xml";
	
	public boolean useFixedSampleData = false;
	
	public ResetOption resetOption = new ResetOption();
	
	public ChartReference chartReference = null;
	
	public ChartData chartDataTable = null;
	
	public ChartProperties chartProp;
	
	/**
	 * Transient, so the parent link and the display names are not serialized with the bean.
	 */
	private transient SVFPropertyBean parent = null;
	
	public transient String[] strDisplayNames = null;

	/** チャートの属性作図式を処理するマネージャー */
	private transient ChartAttrFormulaManager chartAttrFormula = null;

	public BasicPropChart() {
	}
	
	public void copyProperties(AbstractBasicProperties prop) {
		BasicPropChart bsc = (BasicPropChart)prop;
		
		// sampleName must be non-null in the source, or new String throws NullPointerException.
		this.sampleName = new String(bsc.sampleName);		
		this.useFixedSampleData = bsc.useFixedSampleData;
		// resetOption and chartReference are copied into objects this bean owns, while
		// chartDataTable below is shared with the source.
		this.resetOption.copy(bsc.resetOption);
		if(bsc.chartReference != null) {
			this.chartReference = new ChartReference();
			this.chartReference.copy(bsc.chartReference);
		}
		else {
			this.chartReference = null;
		}
		this.chartDataTable = bsc.chartDataTable;
		// コピー元と同じクラスのインスタンスを用意してから内容をコピーする
		if(bsc.chartProp == null) {
			chartProp = null;
		}
		else {
			// These two checks and the reflective one keep an existing chartProp that already has
			// a fitting class and replace it otherwise; the reflective step also covers
			// subclasses, since isInstance is false when this chartProp is only a parent class of
			// the source's.
			if((bsc.chartProp instanceof RectangleChartProperties) && !(chartProp instanceof RectangleChartProperties)) {
				chartProp = new RectangleChartProperties();
			}
			if((bsc.chartProp instanceof DiskRadarChartProperties) && !(chartProp instanceof DiskRadarChartProperties)) {
				chartProp = new DiskRadarChartProperties();
			}
			
			
			try {
				Class clazz = bsc.chartProp.getClass();
				if(!clazz.isInstance(this.chartProp)) {
					this.chartProp = (ChartProperties)clazz.newInstance();
				}
			}
			catch(Exception e) {
				// A failed reflective creation is only printed, and copying goes on with whatever
				// chartProp holds.
				e.printStackTrace();
			}
			
			this.chartProp.copy(bsc.chartProp);
		}
	}
	
	public String getName() { return "Chart"; }

	public String toString() { return "Chart"; }
	
	public void initializeOtherItems() {

	}
	
	public boolean isChartProperties() { return true; }
	
	public boolean isGraphicComponent() { return true; }

	public boolean isImageComponent() {	return false; }

	public boolean isTextComponent() { return false; }
	
	public ChartReference getChartReference() {
		return chartReference;
	}
	
	public void setChartData(ChartData chartDataTable) {
		this.chartDataTable = chartDataTable;		
	}
	public ChartData getChartData() {
		return chartDataTable;
	}
	public boolean useFixedSampleData() {
		return this.useFixedSampleData;
	}

	public boolean equalsTo(Object obj) {
		return false;
	}
	
	public SVFPropertyBean getLocationBean() {
		return null;
	}
	
	public SVFPropertyBean getParentBean() {
		return this.parent;
	}
	
	public boolean setParentBean(SVFPropertyBean newParent) {
		this.parent = newParent;
		return true;
	}
	
	public int propertyChangedForChild(SVFPropertyBean changedChild, String itemName) {
		return 0;
	}

	public void magnify(double centerX,double centerY,double factorX, double factorY) {	
		// chartProp.magnify takes a single factor; factorX is the one passed, so factorY does not
		// reach it.
		chartProp.magnify((float) centerX,(float) centerY, (float) factorX);
	}
	
	public void translate(double xDifference, double yDifference) {
		// Offsets are narrowed to float.
		chartProp.translate((float) xDifference, (float)yDifference);
	}
	
	/*
	 * Config
	 */
	public PropertyItemData getChartName() {
		PropertyItemData prop = new PropertyItemData(0, this.name);
		return prop;
	}
	
	public PropertyItemData getSampleName() {
		PropertyItemData prop = new PropertyItemData(0, this.sampleName, 7, "ChartSample");
		prop.alwaysUpdate = true;
		return prop;
	}
	
	public int setChartReference(ChartReference refs) {
		this.chartReference = refs;
		
		return 0;
	}
	
	public int setUseFixedSampleData(boolean useIt) {
		this.useFixedSampleData = useIt;
		if(this.useFixedSampleData) {
			// Turning fixed data on takes the table the component currently holds, and that
			// component must be a BasicCompChart; turning it off drops the table.
			chartDataTable = ((BasicCompChart)component).dataTable;
		}
		else {
			this.chartDataTable = null;
		}
		
		return 3;
	}
	

	
	public void setChartAttrFormula(ChartAttrFormulaManager manager) {
		this.chartAttrFormula = manager;
	}

	public void setSampleDataName(String sampleName) {
		this.sampleName = sampleName;
	}
	
	public String getSampleDataName() {
		return sampleName;
	}
	
	public int getPaintable4PostScript() {
		// Stays -1 when neither font set has an index outside the excluded ones; otherwise it
		// becomes 0 for exactly one used colour and 1 for any other count.
		int val = -1;
		
		BitSet fontSet = getFontIndexSet(false);
        // Example: font indexes {1, 4} lose 1 and leave {4}, so the result depends on the colour
        // count; {0, 1} with Japanese fonts {2} leaves both sets empty and gives -1.
        if(!fontSet.isEmpty()) {
			// インデックス番号0,1のフォントは対象外
        	for(int i = 0; i < 2; i++) {
        		if(fontSet.get(i)) {
        			fontSet.clear(i);
        		}
        	}
		}
        if(!fontSet.isEmpty()) {
        	// 使用色が1色のみなら0、そうでなければ1
        	val = (getUsedColorCount() == 1) ? 0 : 1;
        }
        else {
        	// 和文フォント側はインデックス番号0～2のフォントを対象外として調べる
        	fontSet = getFontIndexSet(true);
        	// The Japanese font set is checked only when nothing remains in the first set.
        	if(!fontSet.isEmpty()) {
            	fontSet.clear(0);
            	fontSet.clear(1);
            	fontSet.clear(2);
        		if(!fontSet.isEmpty()) {
        			val = (getUsedColorCount() == 1) ? 0 : 1;
        		}
        	}
        }
   		return val;		
	}
	
	public BitSet getFontIndexSet(boolean isHanFontIndex) {
		if(chartProp != null) {
			return chartProp.getFontIndexSet(isHanFontIndex);
		}
		// Returns an empty set when there are no chart properties, which makes
		// getPaintable4PostScript return -1.
		return new BitSet();
	}
	
	public int getUsedColorCount() {
		if(chartProp != null) {
			return chartProp.getUsedColorCount();
		}
		// Returns zero without chart properties, so getPaintable4PostScript reports 1 if other
		// fonts are used.
		return 0;
	}
	
	public String getUsedColor() {
		String ret = "0,0,0";
		if(chartProp != null) {
			Set colorSet = chartProp.getUsedColorSet();
			// A colour is reported only when exactly one is used; with none or several the "0,0,0"
			// default stays.
			if(colorSet.size() == 1) {
				Integer col = (Integer)colorSet.iterator().next();
				// new Color(int) reads the value as packed RGB and ignores the top byte, so
				// 0xFF0000 gives "255,0,0".
				Color color = new Color(col.intValue());
				ret = color.getRed()+","+color.getGreen()+","+ color.getBlue(); 
			}
		}
		return ret;
	}

}
