/*
 * Settings for the axes of a disk (radar) chart: the angle of the first axis, which value axes are
 * drawn, the axis line, the graduation and two label groups, value labels and axis labels, each
 * with an offset and text style. The constructor makes this bean the parent of its child beans, so
 * their changes come back through propertyChangedForChild. That method then rebuilds grad lines or
 * label texts and positions on the linked DiskAxes. The link is transient and set by
 * setGraphicObject. plotShowGrad, plotShowAuxGrad and propertyChangedForChild need it, and font
 * and colour collection adds nothing without it.
 */
package jp.co.cybelio.chart.property;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.interfaces.AxisProperties;
import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.misc.AxesLabelOption;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.object.DiskAxes;
import jp.co.cybelio.chart.object.DiskPlotArea;
import jp.co.cybelio.chart.object.DiskRadarChart;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;
import jp.co.cybelio.text.SimpleTextStyle;
import jp.co.cybelio.textformat.StandardFormatOption;
import jp.co.cybelio.textformat.TextFormatOption;

public class DiskAxesProperties extends GraphicProperties implements AxisProperties {

	/**
	 * Start angle of the first axis in degrees. The isFirstAxis methods read 0 as right, 90 as up,
	 * 180 as left and 270 as down.
	 */
	public int angularStart = 90;
	
	public int orientation = 0;

	/**
	 * Takes one of NO_AXIS, FIRST_AXIS_ONLY or ALL_AXES, declared at the end of the class.
	 */
	public int valueAxesPattern = DiskAxesProperties.ALL_AXES;	

	
	public LineStyle axisLineStyle = new LineStyle();
	
	public AxisGraduation graduation = new AxisGraduation();

	public boolean showValueLabel;
	
	public float valueLabelLocation;
	
	public TextFormatOption valueLabelFormatOption;
	
	public SimpleTextStyle valueTextStyle;	
	
	public int axisLabelType;
	
	public float axisLabelLocation;
	
	public SimpleTextStyle axisTextStyle;	
	
	/** Attribute formulas of this item. */
	public AttrFormula attrFormula = new AttrFormula();

	transient DiskAxes diskAxes;

	
	/**
	 * Defaults: graduation direction 2, value labels shown at offset 10 with a standard format,
	 * and axis label type 2 at offset 10. The format option gets its parent only in copy or
	 * initializeByProperties.
	 */
	public DiskAxesProperties() {
		super();
		this.graduation.direction = 2;

        this.showValueLabel = true;
        this.valueLabelLocation = 10;
        this.valueLabelFormatOption = new StandardFormatOption();
        this.valueTextStyle = new SimpleTextStyle();
        
        this.axisLabelType = 2;
        this.axisLabelLocation = 10;
        this.axisTextStyle = new SimpleTextStyle();
        
        this.axisLineStyle.setParentBean(this);
        this.graduation.setParentBean(this);
        this.axisTextStyle.setParentBean(this);
        this.valueTextStyle.setParentBean(this);
	}

	
	/**
	 * Copies every setting into the existing child beans, so they keep this bean as their parent.
	 */
	public boolean copy(final GraphicProperties source){
		if(!(source instanceof DiskAxesProperties)){
			return false;
		} 
		
		final DiskAxesProperties src = (DiskAxesProperties)source;
		
		this.angularStart = src.angularStart;
		this.orientation = src.orientation;
		this.valueAxesPattern = src.valueAxesPattern;

		this.axisLineStyle.copy(src.axisLineStyle);
		
		this.graduation.copy(src.graduation);
		
        this.showValueLabel = src.showValueLabel;
        this.valueLabelLocation = src.valueLabelLocation;		
        // If the source format option is of another class, a new instance of that class is made
        // with its no-argument constructor before copying, so fields of that class carry over. Any
        // exception in this block is caught, and copy still returns true.
        try {
			Class formatClass = src.valueLabelFormatOption.getClass();
			if(!formatClass.isInstance(this.valueLabelFormatOption)){
				this.valueLabelFormatOption 
						= (TextFormatOption)formatClass.newInstance();
			}
			this.valueLabelFormatOption.copy(src.valueLabelFormatOption);
			// A newly made option has no parent yet, so it is set again after each copy.
			this.valueLabelFormatOption.setParentBean(this);
		} catch (Exception e) {
		}
        this.valueTextStyle.copy(src.valueTextStyle);
        
        this.axisLabelType = src.axisLabelType;
        this.axisLabelLocation = src.axisLabelLocation;		
        this.axisTextStyle.copy(src.axisTextStyle);

		return true;
	}
	
	/**
	 * Loads both label groups from two AxesLabelOption values. A value labelType of 0 hides the
	 * value labels and any other value shows them, while the axis labelType is taken as it is.
	 * Angle, axis pattern, line and graduation stay unchanged.
	 */
	public void copy(final AxesLabelOption value, final AxesLabelOption axis){
		this.showValueLabel = (value.labelType != 0);
		this.valueLabelLocation = value.labelOffset;
        try {
			Class formatClass = value.valueLabelFormatOption.getClass();
			if(!formatClass.isInstance(this.valueLabelFormatOption)){
				this.valueLabelFormatOption 
						= (TextFormatOption)formatClass.newInstance();
			}
			this.valueLabelFormatOption.copy(value.valueLabelFormatOption);
			this.valueLabelFormatOption.setParentBean(this);
		} catch (Exception e) {
		}
        this.valueTextStyle.copy(value.labelTextStyle);
        
        this.axisLabelType = axis.labelType;
        this.axisLabelLocation = axis.labelOffset;		
        this.axisTextStyle.copy(axis.labelTextStyle);
	}
	public GraphicObject getGraphicObject(){
		return this.diskAxes;
	}

	public boolean setGraphicObject(final GraphicObject obj){
		if(!(obj instanceof DiskAxes)){
			return false;
		}
		
		this.diskAxes = (DiskAxes)obj;
		return true;
	}

	public AxisGraduation getAxisGraduation() {
		return this.graduation;
	}

	public int getGradLineDirection(){
		// Always 0, whatever the settings.
		return 0;
	}

	/**
	 * Reads the plot area's showValueGradLine through the linked axes' chart. diskAxes must be
	 * linked, and the plot area must be a DiskPlotArea with DiskPlotAreaProperties, for the casts
	 * to hold.
	 */
	public boolean plotShowGrad(){
		return ((DiskPlotAreaProperties)((DiskPlotArea)this.diskAxes.chart.
				getPlotArea()).getProperties()).showValueGradLine;
	}

	
	public boolean plotShowAuxGrad() {
		return ((DiskPlotAreaProperties)((DiskPlotArea)this.diskAxes.chart.
				getPlotArea()).getProperties()).showValueAuxGradLine;
	}
	
	/**
	 * Only exact angles match. For example, 45 makes this and every other isFirstAxis method
	 * return false.
	 */
	public boolean isFirstAxisHorizontal(){
		return this.angularStart==0 || this.angularStart==180;
	}
	
	public boolean isFirstAxisUpward() {
		return (this.angularStart==90);
	}

	public boolean isFirstAxisDownward() {
		return (this.angularStart==270);
	}

	public boolean isFirstAxisToRight() {
		return (this.angularStart==0);
	}

	public boolean isFirstAxisToLeft() {
		return (this.angularStart==180);
	}

	/**
	 * Only fonts still marked -1 are filled in, in both the value and axis text styles. An index
	 * that is already set stays as it is.
	 */
	public void setDefaultFont(final int fontIndex, final int fontIndexHan) {
		// -1 marks a font index that has not been set yet
		for(int j = 0; j < 2 ; j++){
	        if(this.valueTextStyle.fontIndex == -1){
	        	this.valueTextStyle.fontIndex  = fontIndex;
	        }
	        if(this.axisTextStyle.fontIndex == -1){
	        	this.axisTextStyle.fontIndex  = fontIndex;
	        }
	        
	        if(this.valueTextStyle.fontIndexHan == -1){
	        	this.valueTextStyle.fontIndexHan  = fontIndexHan;
	        }
	        if(this.axisTextStyle.fontIndexHan  == -1){
	        	this.axisTextStyle.fontIndexHan  = fontIndexHan;
	        }
		}
	}
    
    
    /**
     * Looks only at the value label style: the full-width index with false, the half-width index
     * with true. Axis label fonts are not checked. When value labels are hidden or there is no
     * GraphicInfo, the answer is false.
     */
    public boolean isFontUsed(final String fontName) {

        if (this.showValueLabel){
            final GraphicInfo info = this.getGraphicInfo();
            if (info == null) {
                return false;
            }
            final FontManager manager = info.getDocumentFontManager();

            if (manager.getFontData(this.valueTextStyle.fontIndex, false).ofName(fontName)) {
                return true;
            }
            if (manager.getFontData(this.valueTextStyle.fontIndexHan, true).ofName(fontName)) {
                return true;
            }
        }
        
        return false;        
	}
    
	/**
	 * Only the label offsets and text styles scale. The offsets are multiplied without using the
	 * centre, so offset 10 at scale 1.5 becomes 15.
	 */
	public void magnify(final float cx, final float cy, final float scale) {
		this.valueLabelLocation *= scale;
		
        this.valueTextStyle.magnify(cx, cy, scale);
        
		this.axisLabelLocation *= scale;
		
        this.axisTextStyle.magnify(cx, cy, scale);
		
	}

	public void translate(float dx, float dy) {
	}

	/**
	 * Compares every stored setting. attrFormula and the DiskAxes link do not count.
	 */
	public boolean equalsTo(Object o) {
		if(o instanceof DiskAxesProperties && o != null){
			final DiskAxesProperties prop = (DiskAxesProperties)o;
			return this.angularStart == prop.angularStart 
			&& this.orientation == prop.orientation 
			&& this.valueAxesPattern == prop.valueAxesPattern 
			&& this.axisLineStyle.equalsTo(prop.axisLineStyle) 
			&& this.graduation.equalsTo(prop.graduation) 
			&& this.axisLabelType == prop.axisLabelType 
			&& this.axisLabelLocation == prop.axisLabelLocation 
			&& this.valueLabelFormatOption.equalsTo(
					prop.valueLabelFormatOption) 
			&& this.showValueLabel == prop.showValueLabel 
			&& this.valueLabelLocation == prop.valueLabelLocation 
			&& this.axisTextStyle.equalsTo(prop.axisTextStyle) 
			&& this.valueTextStyle.equalsTo(prop.valueTextStyle);
		}

		return false;
	}

	/**
	 * Needs diskAxes linked and its chart to be a DiskRadarChart. A graduation change redraws the
	 * plot's grad lines, then rebuilds the value label texts before placing them. A text style
	 * change updates that style and then re-places its labels. Other emitters, such as
	 * axisLineStyle, do nothing.
	 */
	public int propertyChangedForChild(SVFPropertyBean emitter, String propertyName) {
		if(emitter instanceof AxisGraduation){
			final DiskRadarChart chart = (DiskRadarChart)this.diskAxes.chart;
			((DiskPlotArea)chart.getPlotArea()).setGradLines();
			
	        this.diskAxes.setValueLabelTexts();
	        this.diskAxes.setValueLabelLocation();
		} else if(emitter == this.valueTextStyle){
			this.diskAxes.updateValueTextStyle();
			this.diskAxes.setValueLabelLocation();
		} else if(emitter == this.axisTextStyle){
			this.diskAxes.updateAxisTextStyle();
			this.diskAxes.setAxisLabelLocation();
		} 
		
		return 0;
	}
	
	/**
	 * Re-initialises the line and text styles and the graduation, and gives the format option its
	 * parent, which the constructor does not.
	 */
	public void initializeByProperties(){
        this.axisLineStyle.initialize();
		
		this.graduation.initializeByProperties();
        this.axisTextStyle.initialize();
        this.valueTextStyle.initialize();
        
        this.valueLabelFormatOption.setParentBean(this);
	}
    
	public void convertFontIndex(final int [] records, boolean isChanged){		
        this.valueTextStyle.convertFontIndex(records, isChanged);
        this.axisTextStyle.convertFontIndex(records, isChanged);
	}
	
	/**
	 * A null set is replaced by a new BitSet, and isChanged is passed on to each text style as it
	 * is.
	 */
	public BitSet getFontIndexSet(boolean isChanged, BitSet set) {
	    if (set == null) {
		    set = new BitSet();
	    }
		
		// Without a linked DiskAxes, or when itemNums[1] is negative, nothing is added. Value label
		// fonts are gated on showValueLabel, axis label fonts on showValueLabel or axisLabelType.
		if(this.diskAxes != null && this.diskAxes.itemNums[1] >= 0){
			if(this.showValueLabel){
				set = this.valueTextStyle.getFontIndexSet(isChanged, set);
			}
			if(this.showValueLabel || this.axisLabelType > 0){
				set = this.axisTextStyle.getFontIndexSet(isChanged, set);
			}
		}
		
        return set;
	}

	/**
	 * Adds the colours of the line, both text styles and the graduation whatever the label
	 * settings are, but only when the axes are linked and itemNums[1] is not negative.
	 */
	public Set getColorSet(Set set) {
	    if (set == null) {
		    set = new HashSet();
	    }

	    if(this.diskAxes != null && this.diskAxes.itemNums[1] >= 0){
		    set = this.axisLineStyle.getColorSet(set);
		    
		    set = this.axisTextStyle.getColorSet(set);
		    
		    set = this.valueTextStyle.getColorSet(set);
		    
		    set = this.graduation.getColorSet(set);
	    }
	    
		return set;
	}
	
	
    /**
     * These three values are used for valueAxesPattern, and ALL_AXES is the default.
     */
    public static final int NO_AXIS = 0;
	
    public static final int FIRST_AXIS_ONLY = 1;
	
    public static final int ALL_AXES = 2;
}
