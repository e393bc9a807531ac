/*
 * Holds the settings of one data series: the value axis it plots against, its visibility and a
 * value-marker bean that carries its styling. Scaling, moving, font-index remapping and font and
 * colour collection all go to the marker bean, and collection is skipped for hidden series. The
 * bean registers itself as the marker's parent, so marker changes come back through
 * propertyChangedForChild. That method uses the linked DataSeries to rebuild and re-place the
 * chart legend, so setGraphicObject must be called before any marker change is reported.
 */
package jp.co.cybelio.chart.property;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.object.DataSeries;
import jp.co.cybelio.chart.object.Legend;
import jp.co.cybelio.graphics.GraphicUtil;
import jp.co.cybelio.graphics.style.IndexColor;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;

public class DataSeriesProperties extends GraphicProperties {

	public int valueAxisIndex;

	public boolean visible;

	public ValueMarkerProperties valueMarkerProp;

	/** Attribute formulas of this item. */
	public AttrFormula attrFormula = new AttrFormula();

	/**
	 * Transient, so it is not written when the bean is serialised and must be linked again through
	 * setGraphicObject.
	 */
	public transient DataSeries dataSeries;

	public transient int seriesIndex;

	public DataSeriesProperties() {
		super();
		this.valueAxisIndex = 0;
		this.visible = true;
		this.dataSeries = null;
		this.setValueMarkerProperties(new ValueMarkerProperties());
	}

	/**
	 * The series index goes both to the new marker bean and to this bean, where initSeriesColor
	 * uses it to pick the default colour.
	 */
	public DataSeriesProperties(final int seriesIndex,
			final int valueAxisIndex,
			final int fontIndex, final int fontIndexHan) {
		super();
		this.visible = true;
        this.valueAxisIndex = valueAxisIndex;
        this.setValueMarkerProperties(new ValueMarkerProperties(seriesIndex, 
                fontIndex, fontIndexHan));
        this.seriesIndex = seriesIndex;
	}

	/**
	 * Copies the axis index, visibility and marker settings into the existing marker bean, so its
	 * parent link is kept. seriesIndex and the DataSeries link are not copied. Another source type
	 * returns false and changes nothing.
	 */
	public boolean copy(final GraphicProperties source) {
		if (!(source instanceof DataSeriesProperties)) {
			return false;
		}

		final DataSeriesProperties src = (DataSeriesProperties) source;

		this.valueAxisIndex = src.valueAxisIndex;
		this.visible = src.visible;

        this.valueMarkerProp.copy(src.valueMarkerProp);

		return true;
	}

	public GraphicObject getGraphicObject() {
		return this.dataSeries;
	}

	public int getValueMarkerType() {
		return this.valueMarkerProp.valueMarkerType;
	}
    
    public int getSecondaryValueMarkerType() {
    	final SecondaryValueMarkerProperties prop = this.valueMarkerProp.secondaryValueMarkerProp;
        // -1 means the marker has no secondary marker.
        return (prop == null) ? -1 : prop.type;
    }
    
	/**
	 * Needs the config info and graphic info to be reachable. It takes the configured default
	 * colour for seriesIndex, looks up the matching indexed colour and makes it the marker's
	 * interior colour.
	 */
	public void initSeriesColor(){
        final IndexColor color = GraphicUtil.searchIndexColor(
        		this.getSVFConfigInfo().getChartInfo().getDefaultSeriesColor(this.seriesIndex), 
        		this.getGraphicInfo());
 
        this.valueMarkerProp.setInteriorColor(color);
	}
	
	public boolean setGraphicObject(final GraphicObject obj) {
		if (!(obj instanceof DataSeries)) {
			return false;
		}

		this.dataSeries = (DataSeries) obj;
		return false;
	}

	public void magnify(final float baseX, final float baseY, final float rate) {
		this.valueMarkerProp.magnify(baseX, baseY, rate);
	}

	public void translate(final float dx, final float dy) {
		this.valueMarkerProp.translate(dx, dy);
	}

	/**
	 * Compares visibility, axis index and marker settings only. seriesIndex, attrFormula and the
	 * DataSeries link do not count.
	 */
	public boolean equalsTo(Object obj) {
		if (obj instanceof DataSeriesProperties && obj != null) {
			final DataSeriesProperties prop = (DataSeriesProperties) obj;
			if (this.visible != prop.visible) {
				return false;
			}

			return this.valueAxisIndex == 
				prop.valueAxisIndex
				&& this.valueMarkerProp.equalsTo(
						prop.valueMarkerProp);
		}
		return false;
	}

	public int propertyChangedForChild(final SVFPropertyBean emitter,
			final String propertyName) {
		// Only marker changes count, because they can alter the legend entries. The legend is
		// rebuilt before it is placed, so its size is right when the location is worked out. Other
		// emitters do nothing, and 0 is returned either way.
		if(emitter instanceof ValueMarkerProperties){
			Legend legend = this.dataSeries.chart.getLegend();
			
			if(legend != null){
				legend.setLegend();
				legend.setLocation();
			}
		}
		return 0;
	}

	public void setParentObject(SVFPropertyBean parent) {
		this.parent = parent;
	}

	/**
	 * Setting the parent makes marker change notifications reach propertyChangedForChild. A null
	 * marker is stored as it is, without a parent call.
	 */
	public void setValueMarkerProperties(
			final ValueMarkerProperties valueMarkerProp) {
		this.valueMarkerProp = valueMarkerProp;
		if (this.valueMarkerProp != null) {
			this.valueMarkerProp.setParentBean(this);
		}
	}
	
	public void convertFontIndex(final int [] records, boolean isChanged){		
        this.valueMarkerProp.convertFontIndex(records, isChanged);
	}

	/**
	 * A null set is replaced by a new one. The set that comes back is the one to use, and a hidden
	 * series adds nothing to it.
	 */
	public BitSet getFontIndexSet(final boolean isHalf, BitSet set){
		if(set == null){
			set = new BitSet();
		}
		
		if(this.visible){
			set = this.valueMarkerProp.getFontIndexSet(isHalf, set);
		}
		
		return set;
	}
	
	/**
	 * Works like getFontIndexSet, but for colours: a null set becomes a new HashSet, and only a
	 * visible series adds marker colours.
	 */
	public Set getColorSet(Set set) {
		if (set == null) {
			set = new HashSet();
		}
		
		if (this.visible) {
			set = this.valueMarkerProp.getColorSet(set);
		}
		return set;
	}
}
