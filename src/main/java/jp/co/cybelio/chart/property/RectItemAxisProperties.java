/*
 * Holds the settable state of one item axis of a rectangular chart: its direction, a location mode
 * with a BigDecimal location value, the axis line style, the graduation, the label kind, the label
 * offset and the label text style. The constructor creates the three child beans and makes this
 * object their parent bean, and propertyChangedForChild answers text-style reports by refreshing
 * the linked RectItemAxis. The axis object and index are transient and stay outside copy and
 * equalsTo, though copyEx carries index. Font and color queries skip the label style when
 * labelType is LABEL_NONE.
 */
package jp.co.cybelio.chart.property;

import java.math.BigDecimal;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.interfaces.RectItemValueAxisProperties;
import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.object.RectItemAxis;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;
import jp.co.cybelio.text.SimpleTextStyle;

/**
 * ベクトルチャート項目軸のプロパティです。
 */
public class RectItemAxisProperties extends GraphicProperties implements RectItemValueAxisProperties {

    /** 目盛ラベルなし */
    public static final int LABEL_NONE = 0;
    /** 目盛ラベル 番号 */
    public static final int LABEL_INDEX = 1;
    /** 目盛ラベル 項目名 */
    public static final int LABEL_NAME = 2;

    /** 軸位置   自動 */
    public static final int AXISPOS_AUTO = 0;
    /** 軸位置   グラフ周囲 */
    public static final int AXISPOS_GRAD = 1;
    /** 軸位置   中心 */
    public static final int AXISPOS_CENTERGRAD = 2;

    /** 項目軸方向 */
    public int direction;
    /** 項目軸位置 */
    public int location;
    /** 項目軸位置（値指定時） */
    public BigDecimal locationValue = NumericalConstants.VALUE_0D;

    /** 項目軸線スタイル */
    public LineStyle axisLineStyle;

    /** 目盛 */
    public AxisGraduation graduation;

    /** 軸位置
     * <br>軸の線、項目間隔線のどこに振るか？
     */
    public int axisPosition;

    /** 目盛ラベル種類 */
    public int labelType;
    /** ラベル位置 正：躯体から、負：躯体に食い込む */
    public float labelLocation;

    /** 文字スタイル */
    public SimpleTextStyle labelTextStyle;

    /** Attribute formulas of this item. */
    public AttrFormula attrFormula = new AttrFormula();

    /**
     * Transient, so not part of the serialized state; only copyEx copies it, plain copy does not.
     */
    public transient int index;

    /**
     * Linked by setGraphicObject; propertyChangedForChild calls it without a null check, so it
     * must be set before a text-style change is reported.
     */
    public transient RectItemAxis rectItemAxis;

    /**
     * コンストラクタです。
     */
    public RectItemAxisProperties() {

        direction = 1;

        // Defaults place the axis at the minimum end with value 0 and show item-name labels 20
        // units out from the body.
        location = RectAxesProperties.MINIMUM;
        locationValue = NumericalConstants.VALUE_0D;

        axisLineStyle = new LineStyle();

        graduation = new AxisGraduation();
        graduation.setFixedRegion(true);

        axisPosition = AXISPOS_AUTO;

        labelType = LABEL_NAME;

        labelLocation = 20f;

        labelTextStyle = new SimpleTextStyle();
        labelTextStyle.alignment = 2;

        // Parent links are set only after all three children exist, so their reports can come back
        // to propertyChangedForChild.
        axisLineStyle.setParentBean(this);

        graduation.setParentBean(this);

        labelTextStyle.setParentBean(this);
    }

    @Override
    public boolean copy(GraphicProperties prop) {

        // For any other type, null included since instanceof is false for null, this object is
        // left unchanged and false is returned.
        if (!(prop instanceof RectItemAxisProperties)) {
            return false;
        }

        RectItemAxisProperties src = (RectItemAxisProperties) prop;

        direction = src.direction;

        location = src.location;

        // The BigDecimal is shared by reference; it is immutable, so later arithmetic here makes a
        // new value and leaves the source's alone.
        locationValue = src.locationValue;

        // Child styles are copied into the existing objects, so the instances made in the
        // constructor are kept rather than replaced by the source's.
        axisLineStyle.copy(src.axisLineStyle);

        graduation.copy(src.graduation);

        axisPosition = src.axisPosition;

        labelType = src.labelType;

        labelLocation = src.labelLocation;

        labelTextStyle.copy(src.labelTextStyle);

        return true;
    }

    @Override
    public boolean copyEx(GraphicProperties src) {
        // The index is taken only after the superclass step succeeds.
        if (!super.copyEx(src)) {
            return false;
        }

        index = ((RectItemAxisProperties) src).index;

        return true;
    }

    @Override
    public GraphicObject getGraphicObject() {
        return rectItemAxis;
    }

    @Override
    public boolean setGraphicObject(GraphicObject object) {

        if (!(object instanceof RectItemAxis)) {
            return false;
        }

        rectItemAxis = (RectItemAxis) object;

        return true;
    }

    /**
     * Orientation belongs to the enclosing axes settings; the parent bean must be a
     * RectAxesProperties or the cast throws.
     */
    public int getAxisOrientation() {
        return ((RectAxesProperties) parent).orientation;
    }

    public int getAxisDirection() {
        return direction;
    }

    public int getAxisLocation() {
        return location;
    }

    public BigDecimal getAxisLocationValue() {
        return locationValue;
    }

    public AxisGraduation getAxisGraduation() {
        return graduation;
    }

    public boolean isFontUsed(String fontName) {
        // Only label fonts count, so with LABEL_NONE the answer is false; both the font index and
        // the Han font index are matched against the name.
        if (labelType != LABEL_NONE) {
            GraphicInfo graphicInfo = getGraphicInfo();
            // Without graphic info there is no document font manager to resolve the indices, so
            // false is returned.
            if (graphicInfo == null) {
                return false;
            }
            FontManager fontManager = graphicInfo.getDocumentFontManager();

            if (fontManager.getFontData(labelTextStyle.fontIndex, false).ofName(fontName)) {
                return true;
            }
            if (fontManager.getFontData(labelTextStyle.fontIndexHan, true).ofName(fontName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void magnify(float x, float y, float m) {

        // Distances scale by m, e.g. m = 2 turns a location value of 5 into 10 and a label offset
        // of 20 into 40; new BigDecimal(float) widens to double and keeps its exact binary value.
        locationValue = locationValue.multiply(new BigDecimal(m));
        labelLocation *= m;
        labelTextStyle.magnify(x, y, m);
    }

    @Override
    public void translate(float dx, float dy) {
    }

    /**
     * 軸位置を設定します。
     */
    public boolean updateLocationValue(AxisGraduation grad) {

        // Clamps the value into the graduation range only in BY_VALUE mode and returns true only
        // if it changed; with min 0 and max 100, 120 becomes 100 and gives true, while 50 gives
        // false.
        if (location == RectAxesProperties.BY_VALUE) {
            if (locationValue.compareTo(grad.min) < 0) {
                locationValue = grad.min;
                return true;
            } else if (locationValue.compareTo(grad.max) > 0) {
                locationValue = grad.max;
                return true;
            }
        }

        return false;
    }

    public boolean equalsTo(Object obj) {
        // Compares only the property values, not index, the linked axis or attrFormula.
        if (!(obj instanceof RectItemAxisProperties) || obj == null) {
            return false;
        }

        RectItemAxisProperties src = (RectItemAxisProperties) obj;

        if (direction != src.direction) {
            return false;
        }

        if (location != src.location) {
            return false;
        }

        // Null-safe, and compareTo ignores scale, so 1.0 and 1.00 count as equal, unlike
        // BigDecimal.equals.
        if (locationValue != null
                ? (src.locationValue == null || locationValue.compareTo(src.locationValue) != 0)
                : src.locationValue != null) {
            return false;
        }

        if (labelType != src.labelType) {
            return false;
        }

        if (labelLocation != src.labelLocation) {
            return false;
        }

        if (axisPosition != src.axisPosition) {
            return false;
        }

        if (!axisLineStyle.equalsTo(src.axisLineStyle)) {
            return false;
        }

        if (!graduation.equalsTo(src.graduation)) {
            return false;
        }

        if (!labelTextStyle.equalsTo(src.labelTextStyle)) {
            return false;
        }

        return true;
    }

    @Override
    public int propertyChangedForChild(SVFPropertyBean prop, String propertyName) {

        // Only text-style reports act here; line-style and graduation reports fall through to
        // return 0. The label style is refreshed before the graphic data is rebuilt.
        if (prop instanceof SimpleTextStyle) {
            rectItemAxis.updateLabelStyle();
            rectItemAxis.setGraphicData();
        }

        return 0;
    }

    /**
     * Initializes the three child beans only; this object's own fields are left as they are.
     */
    public void initializeByProperties() {

        axisLineStyle.initialize();

        graduation.initializeByProperties();

        labelTextStyle.initialize();
    }

    public void convertFontIndex(int[] fontIndices, boolean isHan) {
        labelTextStyle.convertFontIndex(fontIndices, isHan);
    }

    public BitSet getFontIndexSet(boolean indexing, BitSet fontIndexSet) {

        // A null set gets a new one; otherwise indices are added to the caller's set and it is
        // returned, so calls can be chained across objects.
        if (fontIndexSet == null) {
            fontIndexSet = new BitSet();
        }

        if (labelType != LABEL_NONE) {
            fontIndexSet = labelTextStyle.getFontIndexSet(indexing, fontIndexSet);
        }

        return fontIndexSet;
    }

    /**
     * Axis line colors always count, label colors only when labels are shown, and the graduation
     * adds its colors last to the set it returns.
     */
    public Set getColorSet(Set colorSet) {

        if (colorSet == null) {
            colorSet = new HashSet();
        }

        colorSet = axisLineStyle.getColorSet(colorSet);

        if (labelType != LABEL_NONE) {
            colorSet = labelTextStyle.getColorSet(colorSet);
        }

        return graduation.getColorSet(colorSet);
    }
}
