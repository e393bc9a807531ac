/*
 * Holds the settings of one value axis in a rectangular chart: its direction, its placement, the
 * axis line, the graduation, and the label visibility, format, offset and text style. The
 * constructor builds each sub-bean and sets this object as its parent bean.
 * propertyChangedForChild reacts to a changed text style or graduation by asking the linked
 * RectValueAxis to rebuild its graphic data, label texts or label locations. copy and
 * copy(AxesLabelOption) load settings from another axis or from a shared label option, and
 * equalsTo compares them field by field. updateLabelTextStyle and propertyChangedForChild
 * dereference rectValueAxis, so setGraphicObject must run before either is called.
 */
package jp.co.cybelio.chart.property;

import java.math.BigDecimal;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.interfaces.RectItemValueAxisProperties;
import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.misc.AxesLabelOption;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.object.RectValueAxis;
import jp.co.cybelio.chart.object.RectangleChart;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;
import jp.co.cybelio.text.SimpleTextStyle;
import jp.co.cybelio.textformat.StandardFormatOption;
import jp.co.cybelio.textformat.TextFormatOption;

public class RectValueAxisProperties extends GraphicProperties implements
        RectItemValueAxisProperties {

    public int direction = 2;

    /**
     * The location mode; locationValue matters to updateLocationValue only when this mode is
     * RectAxesProperties.BY_VALUE.
     */
    public int location = RectAxesProperties.MINIMUM;
    public BigDecimal locationValue = NumericalConstants.VALUE_0D;

    public LineStyle axisLineStyle;
    public AxisGraduation graduation;
    public boolean showLabel;
    public int labelFormatType;
    public TextFormatOption labelFormatOption;
    public float labelLocation;
    public SimpleTextStyle labelTextStyle;

    /** Attribute formulas of this item. */
    public AttrFormula attrFormula = new AttrFormula();

    /**
     * Not serialized; copy leaves it alone and only copyEx carries it over.
     */
    transient public int index;

    /**
     * Runtime link to the drawn axis, set by setGraphicObject and not serialized.
     */
    transient public RectValueAxis rectValueAxis;

    public RectValueAxisProperties() {
        axisLineStyle = new LineStyle();
        graduation = new AxisGraduation();
        showLabel = true;
        labelFormatOption = new StandardFormatOption();
        labelLocation = 20.0f;
        labelTextStyle = new SimpleTextStyle();
        labelTextStyle.setLeftRightOnly();
        // Parent links are set only after every sub-bean exists, so each child can reach this
        // object from its first notification.
        axisLineStyle.setParentBean(this);
        graduation.setParentBean(this);
        labelFormatOption.setParentBean(this);
        labelTextStyle.setParentBean(this);
    }

    @Override
    public boolean copy(GraphicProperties obj) {
        if (!(obj instanceof RectValueAxisProperties))
            return false;
        RectValueAxisProperties src = (RectValueAxisProperties) obj;
        this.direction = src.direction;
        this.location = src.location;
        this.locationValue = src.locationValue;
        // Sub-beans are copied into the existing instances rather than replaced, so the parent
        // links set in the constructor stay valid.
        this.axisLineStyle.copy(src.axisLineStyle);
        this.graduation.copy(src.graduation);
        this.showLabel = src.showLabel;
        this.labelLocation = src.labelLocation;
        this.labelFormatType = src.labelFormatType;
        try {
            // The source format option may be a different TextFormatOption subclass; when the
            // current one is not an instance of that class, a new one is created reflectively so
            // copy gets a matching type, and it is then re-linked to this parent. Any exception
            // ends this block silently, so copy still goes on and returns true.
            Class srcClass = src.labelFormatOption.getClass();
            if (!srcClass.isInstance(this.labelFormatOption))
                this.labelFormatOption = (TextFormatOption) srcClass
                        .newInstance();
            this.labelFormatOption.copy(src.labelFormatOption);
            this.labelFormatOption.setParentBean(this);
        } catch (Exception ex) {
        }
        this.labelTextStyle.copy(src.labelTextStyle);
        return true;
    }

    @Override
    public boolean copyEx(GraphicProperties obj) {
        if (!super.copyEx(obj))
            return false;
        // The cast assumes obj is a RectValueAxisProperties; index is copied only after the
        // superclass step succeeds.
        this.index = ((RectValueAxisProperties) obj).index;
        return true;
    }

    public void copy(AxesLabelOption axesLabelOption) {
        // A labelType of 1 turns labels on and any other value turns them off; labelOffset becomes
        // labelLocation, and the format option goes through the same reflective type match as in
        // copy.
        this.showLabel = axesLabelOption.labelType == 1;
        this.labelLocation = axesLabelOption.labelOffset;
        this.labelTextStyle.copy(axesLabelOption.labelTextStyle);
        try {
            Class srcClass = axesLabelOption.valueLabelFormatOption.getClass();
            if (!srcClass.isInstance(this.labelFormatOption))
                this.labelFormatOption = (TextFormatOption) srcClass
                        .newInstance();
            this.labelFormatOption
                    .copy(axesLabelOption.valueLabelFormatOption);
            this.labelFormatOption.setParentBean(this);
        } catch (Exception ex) {
        }
    }

    @Override
    public GraphicObject getGraphicObject() {
        return this.rectValueAxis;
    }

    @Override
    public boolean setGraphicObject(GraphicObject obj) {
        if (!(obj instanceof RectValueAxis))
            return false;
        this.rectValueAxis = (RectValueAxis) obj;
        return true;
    }

    public int getAxisOrientation() {
        // Subtracting from 1 flips the parent's orientation, so a parent orientation of 0 gives 1
        // and 1 gives 0. parent must be a RectAxesProperties or the cast fails.
        return 1 - ((RectAxesProperties) parent).orientation;
    }

    public int getAxisDirection() {
        return direction;
    }

    public int getAxisLocation() {
        return location;
    }

    public BigDecimal getAxisLocationValue() {
        return this.locationValue;
    }

    public AxisGraduation getAxisGraduation() {
        return graduation;
    }

    /**
     * Hidden labels use no font. Otherwise both the main font index (looked up with false) and the
     * Han font index (looked up with true) are checked; without a GraphicInfo the answer is false.
     */
    public boolean isFontUsed(String fontName) {
        if (this.showLabel) {
            GraphicInfo hi = this.getGraphicInfo();
            if (hi == null)
                return false;
            FontManager manager = hi.getDocumentFontManager();
            if (manager.getFontData(this.labelTextStyle.fontIndex, false)
                    .ofName(fontName))
                return true;
            if (manager.getFontData(this.labelTextStyle.fontIndexHan, true)
                    .ofName(fontName))
                return true;
        }
        return false;
    }

    public void updateLabelTextStyle() {
        this.rectValueAxis.setGraphicData();
    }

    /**
     * Clamps a by-value location into the graduation range and reports whether it moved. With min
     * 0 and max 100, a value of 150 becomes 100 and true is returned, while 50 stays and false is
     * returned. Other location modes are never changed.
     */
    public boolean updateLocationValue(AxisGraduation graduation) {
        if (this.location == RectAxesProperties.BY_VALUE) {
            if (this.locationValue.compareTo(graduation.min) < 0) {
                this.locationValue = graduation.min;
                return true;
            } else if (this.locationValue.compareTo(graduation.max) > 0) {
                this.locationValue = graduation.max;
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the axis location value and the label offset by scaleX; for example, labelLocation 20
     * with scaleX 1.5 becomes 30. The origin x0, y0 is passed only to the text style.
     */
    public void magnify(float x0, float y0, float scaleX) {
        this.locationValue = this.locationValue.multiply(new BigDecimal(
                scaleX));
        this.labelLocation *= scaleX;

        this.labelTextStyle.magnify(x0, y0, scaleX);
    }

    public void translate(float dx, float dy) {
    }

    /**
     * locationValue is compared with compareTo, so 1.0 and 1.00 count as equal, and null matches
     * only null. index, rectValueAxis and attrFormula are not compared.
     */
    public boolean equalsTo(Object obj) {
        if (!(obj instanceof RectValueAxisProperties) || obj == null)
            return false;
        RectValueAxisProperties prop = (RectValueAxisProperties) obj;
        if (this.direction != prop.direction)
            return false;
        if (this.location != prop.location)
            return false;
        if (this.locationValue != null) {
            if (prop.locationValue == null
                    || this.locationValue.compareTo(prop.locationValue) != 0)
                return false;
        } else {
            if (prop.locationValue != null)
                return false;
        }
        if (!(this.showLabel == prop.showLabel
                && this.labelFormatType == prop.labelFormatType
                && this.labelFormatOption.equalsTo(prop.labelFormatOption) && this.labelLocation == prop.labelLocation))
            return false;
        if (!(this.axisLineStyle.equalsTo(prop.axisLineStyle)
                && this.graduation.equalsTo(prop.graduation) && this.labelTextStyle
                .equalsTo(prop.labelTextStyle)))
            return false;
        return true;
    }

    /**
     * A text style change rebuilds the axis graphic data. A Min or Max graduation change also
     * recomputes every data series through the chart before the labels are redone, while Unit
     * redoes only label texts and positions. Other property names do nothing, and the result is
     * always 0.
     */
    @Override
    public int propertyChangedForChild(SVFPropertyBean propertyBean,
            String propertyName) {
        int result = 0;
        if (propertyBean instanceof SimpleTextStyle) {
            this.updateLabelTextStyle();
        } else if (propertyBean instanceof AxisGraduation) {
            RectangleChart chart = (RectangleChart) this.rectValueAxis.chart;
            if (propertyName.equals("Min") || propertyName.equals("Max")) {
                chart.setDataSeriesGraphicData();
                this.rectValueAxis.setLabelTexts();
                this.rectValueAxis.setLabelLocation();
            } else if (propertyName.equals("Unit")) {
                this.rectValueAxis.setLabelTexts();
                this.rectValueAxis.setLabelLocation();
            }
        }
        return result;
    }

    /**
     * Re-initializes the sub-beans and restores the format option's parent link, which may be
     * unset after the object is rebuilt from stored properties.
     */
    public void initializeByProperties() {
        this.axisLineStyle.initialize();
        this.graduation.initializeByProperties();
        this.labelTextStyle.initialize();
        if (this.labelFormatOption != null)
            this.labelFormatOption.setParentBean(this);
    }

    public void convertFontIndex(int[] indexes, boolean toScalable) {
        this.labelTextStyle.convertFontIndex(indexes, toScalable);
    }

    /**
     * Accumulates into the given set, or into a new one when null is passed; label fonts count
     * only while labels are shown.
     */
    public BitSet getFontIndexSet(boolean isScalable, BitSet usedFontIndexs) {
        if (usedFontIndexs == null)
            usedFontIndexs = new BitSet();
        if (this.showLabel)
            usedFontIndexs = this.labelTextStyle.getFontIndexSet(isScalable,
                    usedFontIndexs);
        return usedFontIndexs;
    }

    /**
     * The axis line and graduation colors are always added, and the label colors only while labels
     * are shown; a null argument starts a new set.
     */
    public Set getColorSet(Set usedColors) {
        if (usedColors == null)
            usedColors = new HashSet();
        usedColors = this.axisLineStyle.getColorSet(usedColors);
        if (this.showLabel)
            usedColors = this.labelTextStyle.getColorSet(usedColors);
        usedColors = this.graduation.getColorSet(usedColors);
        return usedColors;
    }

}
