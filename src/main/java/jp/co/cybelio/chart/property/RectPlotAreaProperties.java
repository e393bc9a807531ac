/*
 * Holds the plot area settings of a rectangular chart: a base rectangle whose outline starts
 * hidden, plus show flags and line styles for item and value graduation lines and their auxiliary
 * lines, each kept in two sets, the first and a second. Indexed accessors pick the first set for
 * index 0 and the second for any other index. The constructor makes this object the parent bean of
 * every child, and propertyChangedForChild answers only corner-coordinate changes of the base
 * rectangle by asking the chart to recompute plot graphic data. copy and equalsTo cover the
 * rectangle, all eight flags and all eight styles, while magnify and translate touch only the
 * rectangle.
 */
package jp.co.cybelio.chart.property;

import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.object.RectPlotArea;
import jp.co.cybelio.chart.object.RectangleChart;
import jp.co.cybelio.graphics.style.LineStyle;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;
import jp.co.cybelio.object.basic.RectangleProperties;

/**
 * ベクトルチャートのプロットエリアプロパティです。
 */
public class RectPlotAreaProperties extends ChartPlotAreaProperties {

    /** プロットエリアの基準矩形 */
    public RectangleProperties areaRectProp = null;

    /** 主軸・項目目盛線の表示 */
    public boolean showItemGradLine;
    /** 主軸・項目補助目盛線の表示 */
    public boolean showItemAuxGradLine;
    /** 副軸を持っている場合は、第２・項目目盛線の表示 */
    public boolean showItemGradLine2;
    /** 副軸を持っている場合は、第２・項目補助目盛線の表示 */
    public boolean showItemAuxGradLine2;

    /** 主軸・値目盛線の表示 */
    public boolean showValueGradLine;
    /** 主軸・値補助目盛線の表示 */
    public boolean showValueAuxGradLine;
    /** 第２・値目盛線の表示 */
    public boolean showValueGradLine2;
    /** 第２・値補助目盛線の表示 */
    public boolean showValueAuxGradLine2;

    /**
     * 主軸・項目目盛線の線スタイル
     */
    public LineStyle itemGradLineStyle;
    /**
     * 主軸・項目補助目盛線の線スタイル
     */
    public LineStyle itemAuxGradLineStyle;
    /**
     * 第２・項目目盛線の線スタイル
     */
    public LineStyle itemGradLineStyle2;
    /**
     * 第２・項目補助目盛線の線スタイル
     */
    public LineStyle itemAuxGradLineStyle2;

    /**
     * 主軸・値目盛線の線スタイル
     */
    public LineStyle valueGradLineStyle;
    /**
     * 主軸・値補助目盛線の線スタイル
     */
    public LineStyle valueAuxGradLineStyle;
    /**
     * 第２・値目盛線の線スタイル
     */
    public LineStyle valueGradLineStyle2;
    /**
     * 第２・値補助目盛線の線スタイル
     */
    public LineStyle valueAuxGradLineStyle2;

    /** Attribute formulas of this item. */
    public AttrFormula attrFormula = new AttrFormula();

    /**
     * Transient link set by setGraphicObject; propertyChangedForChild checks it for null, but
     * getColorSet calls it directly, so it must be linked before colors are collected.
     */
    public transient RectPlotArea rectPlotArea = null;


    // ================================================================
    // access：
    // ================================================================

    /**
     * 項目目盛線 表示
     */
    public boolean isShowItemGradLine(int gradLineIndex) {
        // Index 0 selects the first set and any other value, e.g. 1, -1 or 5, selects the second;
        // there is no range check.
        return gradLineIndex == 0 ? showItemGradLine : showItemGradLine2;
    }

    /**
     * 項目補助目盛線 表示
     */
    public boolean isShowItemAuxGradLine(int auxGradLineIndex) {
        return auxGradLineIndex == 0 ? showItemAuxGradLine : showItemAuxGradLine2;
    }

    /**
     * 値目盛線 表示
     */
    public boolean isShowValueGradLine(int gradLineIndex) {
        return gradLineIndex == 0 ? showValueGradLine : showValueGradLine2;
    }

    /**
     * 値補助目盛線 表示
     */
    public boolean isShowValueAuxGradLine(int auxGradLineIndex) {
        return auxGradLineIndex == 0 ? showValueAuxGradLine : showValueAuxGradLine2;
    }

    /**
     * 項目目盛線 表示
     */
    public void setShowItemGradLine(int gradLineIndex, boolean showFlag) {
        // Same index rule as the getters: 0 writes the first set, anything else the second.
        if (gradLineIndex == 0) {
            showItemGradLine = showFlag;
        } else {
            showItemGradLine2 = showFlag;
        }
    }

    /**
     * 項目補助目盛線 表示
     */
    public void setShowItemAuxGradLine(int auxGradLineIndex, boolean showFlag) {
        if (auxGradLineIndex == 0) {
            showItemAuxGradLine = showFlag;
        } else {
            showItemAuxGradLine2 = showFlag;
        }
    }

    /**
     * 値目盛線 表示
     */
    public void setShowValueGradLine(int gradLineIndex, boolean showFlag) {
        if (gradLineIndex == 0) {
            showValueGradLine = showFlag;
        } else {
            showValueGradLine2 = showFlag;
        }
    }

    /**
     * 値補助目盛線 表示
     */
    public void setShowValueAuxGradLine(int auxGradLineIndex, boolean showFlag) {
        if (auxGradLineIndex == 0) {
            showValueAuxGradLine = showFlag;
        } else {
            showValueAuxGradLine2 = showFlag;
        }
    }

    /**
     * 項目目盛線スタイル
     */
    public LineStyle getItemGradLineStyle(int gradLineIndex) {
        // Style getters follow the same rule, 0 for the first set and any other index for the
        // second.
        return gradLineIndex == 0 ? itemGradLineStyle : itemGradLineStyle2;
    }

    /**
     * 項目補助目盛線スタイル
     */
    public LineStyle getItemAuxGradLineStyle(int auxGradLineIndex) {
        return auxGradLineIndex == 0 ? itemAuxGradLineStyle : itemAuxGradLineStyle2;
    }

    /**
     * 値目盛線スタイル
     */
    public LineStyle getValueGradLineStyle(int gradLineIndex) {
        return gradLineIndex == 0 ? valueGradLineStyle : valueGradLineStyle2;
    }

    /**
     * 値補助目盛線スタイル
     */
    public LineStyle getValueAuxGradLineStyle(int auxGradLineIndex) {
        return auxGradLineIndex == 0 ? valueAuxGradLineStyle : valueAuxGradLineStyle2;
    }

    /**
     * コンストラクタです。
     */
    public RectPlotAreaProperties() {

        // The base rectangle starts with its outline hidden and gets this object as parent bean,
        // so its coordinate changes can be reported to propertyChangedForChild.
        areaRectProp = new RectangleProperties();
        areaRectProp.lineStyle.setVisible(false);

        areaRectProp.setParentBean(this);

        // All eight graduation lines start hidden, each with a default style.
        showItemGradLine = false;
        showItemAuxGradLine = false;
        showValueGradLine = false;
        showValueAuxGradLine = false;

        itemGradLineStyle = new LineStyle();
        itemAuxGradLineStyle = new LineStyle();

        valueGradLineStyle = new LineStyle();
        valueAuxGradLineStyle = new LineStyle();

        showItemGradLine2 = false;
        showItemAuxGradLine2 = false;
        showValueGradLine2 = false;
        showValueAuxGradLine2 = false;

        itemGradLineStyle2 = new LineStyle();
        itemAuxGradLineStyle2 = new LineStyle();

        valueGradLineStyle2 = new LineStyle();
        valueAuxGradLineStyle2 = new LineStyle();

        // Changes to these styles also come to propertyChangedForChild, which takes no action for
        // them.
        itemGradLineStyle.setParentBean(this);
        itemAuxGradLineStyle.setParentBean(this);

        valueGradLineStyle.setParentBean(this);
        valueAuxGradLineStyle.setParentBean(this);

        itemGradLineStyle2.setParentBean(this);
        itemAuxGradLineStyle2.setParentBean(this);

        valueGradLineStyle2.setParentBean(this);
        valueAuxGradLineStyle2.setParentBean(this);
    }

    @Override
    public GraphicObject getGraphicObject() {
        return rectPlotArea;
    }

    @Override
    public boolean setGraphicObject(GraphicObject object) {

        // A non-RectPlotArea argument, null included, leaves the current link unchanged.
        if (!(object instanceof RectPlotArea)) {
            return false;
        }

        rectPlotArea = (RectPlotArea) object;

        return false;
    }

    /**
     * 引数 prop の設定値をこのプロパティにコピーします。
     *
     * @param prop コピー元のプロパティ
     */
    @Override
    public boolean copy(GraphicProperties prop) {

        // Any other type, null included, returns false without changing this object.
        if (!(prop instanceof RectPlotAreaProperties)) {
            return false;
        }

        RectPlotAreaProperties src = (RectPlotAreaProperties) prop;

        // Values are copied into the existing rectangle and style objects, so the children made in
        // the constructor are kept.
        areaRectProp.copy(src.areaRectProp);

        showItemGradLine = src.showItemGradLine;
        showItemAuxGradLine = src.showItemAuxGradLine;

        showValueGradLine = src.showValueGradLine;
        showValueAuxGradLine = src.showValueAuxGradLine;

        itemGradLineStyle.copy(src.itemGradLineStyle);
        itemAuxGradLineStyle.copy(src.itemAuxGradLineStyle);

        valueGradLineStyle.copy(src.valueGradLineStyle);
        valueAuxGradLineStyle.copy(src.valueAuxGradLineStyle);

        showItemGradLine2 = src.showItemGradLine2;
        showItemAuxGradLine2 = src.showItemAuxGradLine2;

        showValueGradLine2 = src.showValueGradLine2;
        showValueAuxGradLine2 = src.showValueAuxGradLine2;

        itemGradLineStyle2.copy(src.itemGradLineStyle2);
        itemAuxGradLineStyle2.copy(src.itemAuxGradLineStyle2);

        valueGradLineStyle2.copy(src.valueGradLineStyle2);
        valueAuxGradLineStyle2.copy(src.valueAuxGradLineStyle2);

        return true;
    }

    /**
     * 背景にグラデーションを使用しているかを取得します。
     */
    public boolean isGradientUsed() {
        // Reads the fill style of the base rectangle, so only the background is checked, not the
        // graduation lines.
        return areaRectProp.areaStyle.isGradient();
    }

    @Override
    public void magnify(float x, float y, float m) {

        // Only the base rectangle is scaled; the graduation line styles keep their settings.
        areaRectProp.magnify(x, y, m);

    }

    @Override
    public void translate(float dx, float dy) {

        // Likewise only the base rectangle moves.
        areaRectProp.translate(dx, dy);

    }

    /**
     * Compares the rectangle, eight flags and eight styles, but not the linked plot area or
     * attrFormula.
     */
    public boolean equalsTo(Object obj) {
        if (!(obj instanceof RectPlotAreaProperties) || obj == null) {
            return false;
        }

        RectPlotAreaProperties src = (RectPlotAreaProperties) obj;

        if (!areaRectProp.equalsTo(src.areaRectProp)) {
            return false;
        }

        // Styles of hidden lines are still compared, so two areas that look the same can differ
        // because of a hidden line's style.
        if (showItemGradLine != src.showItemGradLine) {
            return false;
        }
        if (showItemAuxGradLine != src.showItemAuxGradLine) {
            return false;
        }
        if (showValueGradLine != src.showValueGradLine) {
            return false;
        }
        if (showValueAuxGradLine != src.showValueAuxGradLine) {
            return false;
        }

        if (!itemGradLineStyle.equalsTo(src.itemGradLineStyle)) {
            return false;
        }
        if (!itemAuxGradLineStyle.equalsTo(src.itemAuxGradLineStyle)) {
            return false;
        }
        if (!valueGradLineStyle.equalsTo(src.valueGradLineStyle)) {
            return false;
        }
        if (!valueAuxGradLineStyle.equalsTo(src.valueAuxGradLineStyle)) {
            return false;
        }

        if (showItemGradLine2 != src.showItemGradLine2) {
            return false;
        }
        if (showItemAuxGradLine2 != src.showItemAuxGradLine2) {
            return false;
        }
        if (showValueGradLine2 != src.showValueGradLine2) {
            return false;
        }
        if (showValueAuxGradLine2 != src.showValueAuxGradLine2) {
            return false;
        }

        if (!itemGradLineStyle2.equalsTo(src.itemGradLineStyle2)) {
            return false;
        }
        if (!itemAuxGradLineStyle2.equalsTo(src.itemAuxGradLineStyle2)) {
            return false;
        }
        if (!valueGradLineStyle2.equalsTo(src.valueGradLineStyle2)) {
            return false;
        }
        if (!valueAuxGradLineStyle2.equalsTo(src.valueAuxGradLineStyle2)) {
            return false;
        }

        return true;
    }

    // ================================================================
    // 子オブジェクトプロパティ変更通知
    // ================================================================
    @Override
    public int propertyChangedForChild(SVFPropertyBean prop, String propertyName) {

        // Only X1, Y1, X2 or Y2 of the base rectangle triggers recalculation, e.g. moving X2 calls
        // setPlotGraphicData while a fill change or a grad line style change does nothing. Before
        // a plot area is linked nothing happens, and the chart must be a RectangleChart for the
        // cast.
        if (prop == areaRectProp && rectPlotArea != null
                && (propertyName.equals("X1")
                        || propertyName.equals("Y1")
                        || propertyName.equals("X2")
                        || propertyName.equals("Y2"))) {
            ((RectangleChart) rectPlotArea.getChart()).setPlotGraphicData();
        }
        // Returns 0 whatever was reported.
        return 0;
    }

    @Override
    public void initializeByProperties() {

        // Only the eight line styles are initialized; the base rectangle is not.
        itemGradLineStyle.initialize();
        itemAuxGradLineStyle.initialize();

        valueGradLineStyle.initialize();
        valueAuxGradLineStyle.initialize();

        itemGradLineStyle2.initialize();
        itemAuxGradLineStyle2.initialize();

        valueGradLineStyle2.initialize();
        valueAuxGradLineStyle2.initialize();
    }

    public Set getColorSet(Set colorSet) {

        // A null set gets a new one; otherwise colors go into the caller's set, which is returned.
        if (colorSet == null) {
            colorSet = new HashSet();
        }

        colorSet = areaRectProp.getColorSet(colorSet);

        // Pass 0 covers the first set and pass 1 the second.
        for (int i = 0; i < 2; i++) {

            // 第２項目軸の目盛線は副項目軸を使う場合のみ対象
            if ((i == 0 || rectPlotArea.useSecondItemAxis()) && isShowItemGradLine(i)) {
                colorSet = getItemGradLineStyle(i).getColorSet(colorSet);
                // Auxiliary line colors count only when the main line of the same set is shown
                // too; with the main line hidden and the auxiliary line shown, neither is added.
                if (isShowItemAuxGradLine(i)) {
                    colorSet = getItemAuxGradLineStyle(i).getColorSet(colorSet);
                }
            }

            // Unlike item lines, second-set value lines count whenever their flag is set, with no
            // check on a second axis.
            if (isShowValueGradLine(i)) {
                colorSet = getValueGradLineStyle(i).getColorSet(colorSet);
                if (isShowValueAuxGradLine(i)) {
                    colorSet = getValueAuxGradLineStyle(i).getColorSet(colorSet);
                }
            }

        }
        // The returned set holds the rectangle's colors plus those of every line that passed the
        // checks above.
        return colorSet;
    }
}
