/*
 * Plot-area settings of a disk chart: a circle bean for the disk's outline and fill, the shape of
 * the value grad lines, and the visibility and style of the main and auxiliary grad lines.
 * Gradient, scaling and moving all go to the circle bean. Children get this bean as their parent,
 * so a change to the circle's centre or radius makes the linked chart recompute its plot graphics.
 * The DiskPlotArea link is transient and set through setGraphicObject.
 */
package jp.co.cybelio.chart.property;

import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.object.DiskPlotArea;
import jp.co.cybelio.chart.object.DiskRadarChart;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;
import jp.co.cybelio.object.basic.CircleProperties;

public class DiskPlotAreaProperties extends ChartPlotAreaProperties {

	/**
	 * GRAD_CIRCLE and GRAD_POLYGON are the values for gradLineShape, and GRAD_CIRCLE is the
	 * default.
	 */
	public static final int GRAD_CIRCLE = 0;

	public static final int GRAD_POLYGON = 1;

	public CircleProperties areaDiskProp;
	
	public int gradLineShape;
	
	public boolean showValueGradLine;

	public boolean showValueAuxGradLine;
	
	public LineStyle valueGradLineStyle;
	
	public LineStyle valueAuxGradLineStyle;
    
    /** Attribute formulas of this item. */
    public AttrFormula attrFormula = new AttrFormula();

    transient DiskPlotArea diskPlotArea;
	
	/**
	 * The disk outline is hidden and both grad line kinds are off by default. Setting the parents
	 * makes child changes reach propertyChangedForChild.
	 */
	public DiskPlotAreaProperties() {
		super();
		this.areaDiskProp = new CircleProperties();
		this.areaDiskProp.lineStyle.setVisible(false);
		this.areaDiskProp.setParentBean(this);

        this.gradLineShape = DiskPlotAreaProperties.GRAD_CIRCLE;
        this.showValueGradLine = false;
        this.showValueAuxGradLine = false;
		this.valueGradLineStyle = new LineStyle();
		this.valueAuxGradLineStyle = new LineStyle();
		this.valueGradLineStyle.setParentBean(this);
		this.valueAuxGradLineStyle.setParentBean(this);
		
	}
	
    /**
     * Copies into the existing child beans so their parent links stay. Any other source type
     * returns false and changes nothing.
     */
    public boolean copy(final GraphicProperties source) {
        if(!(source instanceof DiskPlotAreaProperties)){
            return false;
        }
        
        final DiskPlotAreaProperties src = (DiskPlotAreaProperties)source;

		this.areaDiskProp.copy(src.areaDiskProp);
		
        this.gradLineShape = src.gradLineShape;
        this.showValueGradLine = src.showValueGradLine;
        this.showValueAuxGradLine = src.showValueAuxGradLine;
		this.valueGradLineStyle.copy(src.valueGradLineStyle);
		this.valueAuxGradLineStyle.copy(src.valueAuxGradLineStyle);

		return true;
    }

    public GraphicObject getGraphicObject() {
        return this.diskPlotArea;
    }

    public boolean setGraphicObject(GraphicObject obj) {
        if(!(obj instanceof DiskPlotArea)){
            return false;
        }
        
        this.diskPlotArea = (DiskPlotArea)obj;
        return true;
  }
    
    /**
     * Only the disk fill decides this. Grad line styles are not checked.
     */
    public boolean isGradientUsed() {
        return this.areaDiskProp.areaStyle.isGradient();
    }
    /**
     * Only the circle has geometry here. The grad line styles are not scaled or moved.
     */
    public void magnify(final float cx, final float cy, final float rate) {
        this.areaDiskProp.magnify(cx, cy, rate);
    }

    public void translate(final float dx, final float dy) {
        this.areaDiskProp.translate(dx, dy);
    }

	/**
	 * Compares the circle, the grad line shape, flags and styles. attrFormula and the link do not
	 * count.
	 */
	public boolean equalsTo(Object o) {
		if(!(o instanceof DiskPlotAreaProperties)||o == null){
			return false;
		}
		
		DiskPlotAreaProperties prop = (DiskPlotAreaProperties)o;

		return this.areaDiskProp.equalsTo(prop.areaDiskProp) && 
		this.gradLineShape == prop.gradLineShape &&
		this.showValueGradLine == prop.showValueGradLine &&
		this.showValueAuxGradLine == prop.showValueAuxGradLine &&
		this.valueGradLineStyle.equalsTo(prop.valueGradLineStyle) &&
		this.valueAuxGradLineStyle.equalsTo(prop.valueAuxGradLineStyle);
	}

	/**
	 * Reacts only to the circle, and only to the property names Cx, Cy and Radius. Fill or outline
	 * changes and an unlinked bean do nothing. The linked chart must be a DiskRadarChart, and
	 * propertyName must not be null once the circle is the emitter.
	 */
	public int propertyChangedForChild(SVFPropertyBean emitter, String propertyName) {
        if(emitter == this.areaDiskProp){
        	if(this.diskPlotArea != null){
	        	if(propertyName.equals("Cx") || 
	        			propertyName.equals("Cy") || 
	        			propertyName.equals("Radius")){
	        		((DiskRadarChart)this.diskPlotArea.getChart()).setPlotGraphicData();
	        	}
        	}
        } 
        
		return 0;
    }

	/**
	 * Re-initialises only the grad line styles. The circle bean is left as it is.
	 */
	public void initializeByProperties( ){
		this.valueGradLineStyle.initialize();
		this.valueAuxGradLineStyle.initialize();
	}

	/**
	 * The circle's colours are always added. Auxiliary grad line colours count only when main grad
	 * lines are shown too, so with showValueGradLine false and showValueAuxGradLine true neither
	 * style adds anything.
	 */
	public Set getColorSet(Set set) {
	    if (set == null) {
		    set = new HashSet();
	    }
        
		set = this.areaDiskProp.getColorSet(set);
		
		if(this.showValueGradLine){
			set = this.valueGradLineStyle.getColorSet(set);
			
			if(this.showValueAuxGradLine){
				set = this.valueAuxGradLineStyle.getColorSet(set);
			}
		}
		
		return set;
	}

}
