/*
 * Holds the axis settings of a rectangular chart: an orientation number, visibility flags, and two
 * item axes and two value axes, where index 1 in each array is the second axis. The constructor
 * fills both arrays, numbers each axis, hides its line and links it to this object as parent.
 * updateOrientation limits label alignment and the allowed direction values to suit the current
 * orientation. The font and colour queries cast the parent bean to RectangleChartProperties to
 * learn whether the second axes are in use, so this object must sit under such a parent before
 * they are called.
 */
package jp.co.cybelio.chart.property;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.misc.RectAxesLegendDisplay;
import jp.co.cybelio.chart.object.RectAxes;
import jp.co.cybelio.chart.object.RectItemAxis;
import jp.co.cybelio.chart.object.RectValueAxis;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.text.SimpleTextStyle;

/**
 * 矩形チャートの座標軸を格納するためのクラスです。
 * 
 */
public class RectAxesProperties extends GraphicProperties {

    /**
     * <div lang="ja">
     * 表示設定（横）を表す値です。
     * </div>
     */
    public static int MINIMUM = 0;

    /**
     * <div lang="ja">
     * 表示設定（縦）を表す値です。
     * </div>
     */
    public static int MAXIMUM = 1;

    /**
     * <div lang="ja">
     * 表示設定（左右）を表す値です。
     * </div>
     */
    public static int BY_VALUE = 2;

    /**
     * <div lang="ja">
     * この座標軸の表示方向を決定します。
     *
     * {@link #MINIMUM} ：表示設定（横）
     * {@link #MAXIMUM} ：表示設定（縦）
     * </div>
     */
    public int orientation = 0;

    /**
     * <div lang="ja">
     * 項目軸が表示されているか否かを示す値です。
     *
     * true  ： 表示されている状態
     * false ： 表示されていない状態
     * </div>
     */
    public boolean showItemAxes = true;

    /**
     * <div lang="ja">
     * 値軸が表示されているか否かを示す値です。
     *
     * true  ： 表示されている状態
     * false ： 表示されていない状態
     * </div>
     */
    public boolean showValueAxes = true;

    /**
     * <div lang="ja">
     * 項目軸（第2軸）が表示されているかどうかを表す値です。
     * </div>
     */
    public boolean useSecondItemAxis = false;

    /**
     * <div lang="ja">
     * 項目軸情報配列<br>
     * 添え字のインデックス1のオブジェクトは、第2軸として使用されます。
     * </div>
     */
    public RectItemAxisProperties[] itemAxisProps = new RectItemAxisProperties[2];

    /**
     * <div lang="ja">
     * 値軸情報配列<br>
     * 添え字のインデックス1のオブジェクトは、第2軸として使用されます。
     * </div>
     */
    public RectValueAxisProperties[] valueAxisProps = new RectValueAxisProperties[2];

    /**
     * <div lang="ja">
     * 座標軸を表すオブジェクト
     * </div>
     */
    public transient RectAxes chartAxes;

    /**
     * 
     <div lang="ja">
     * コンストラクタです。
     * </div>
     */
    public RectAxesProperties() {
        // Both arrays are filled here, so all methods below index 0 and 1 without null checks.
        super();

        for(int i=0; i<2; i++) {
            itemAxisProps[i] = new RectItemAxisProperties();
            // The index records which slot, first or second axis, each axis object occupies.
            itemAxisProps[i].index = i;
            valueAxisProps[i] = new RectValueAxisProperties();
            valueAxisProps[i].index = i;
            // デフォルトの軸線の線種は「なし」
            valueAxisProps[i].axisLineStyle.setVisible(false);
            itemAxisProps[i].axisLineStyle.setVisible(false);
            itemAxisProps[i].setParentBean(this);
            valueAxisProps[i].setParentBean(this);
        }
    }

    /**
     * 
     <div lang="ja">
     * このオブジェクトに、指定したオブジェクトの値をコピーします。
     * </div>
     * @param source <div lang="ja">
     * コピーするオブジェクトです。
     * </div>
     * @return <div lang="ja">
     * true ：成功
     * false：失敗
     * </div>
     */
    public boolean copy(GraphicProperties source) {
        if (!(source instanceof RectAxesProperties)) {
            return false;
        }

        RectAxesProperties org = (RectAxesProperties)source;
        orientation = org.orientation;
        showItemAxes = org.showItemAxes;
        showValueAxes = org.showValueAxes;
        useSecondItemAxis = org.useSecondItemAxis;
        // Copies into the existing axis objects slot by slot, keeping their index and parent
        // links.
        for(int i=0; i<2; i++) {
            itemAxisProps[i].copy(org.itemAxisProps[i]);
            valueAxisProps[i].copy(org.valueAxisProps[i]);
        }
        return true;
    }

    /**
     * 
     <div lang="ja">
     * 座標軸の表示状態に関する情報を指定したオブジェクトの値をコピーします。
     * </div>
     * @param legendDisplay <div lang="ja">
     * コピーするオブジェクトです。
     * </div>
     */
    public void copy(RectAxesLegendDisplay legendDisplay){
        // Only the four display settings are taken; both axis arrays are left unchanged.
        orientation     = legendDisplay.orientation;
        showItemAxes    = legendDisplay.showItemAxes;
        showValueAxes   = legendDisplay.showValueAxes;
        useSecondItemAxis  = legendDisplay.useSecondItemAxis;
    }

    /**
     * 
     <div lang="ja">
     * このプロパティに対応する作図対象を返します。
     * </div>
     * @return <div lang="ja">
     * 対応する作図対象
     * </div>
     */
    public GraphicObject getGraphicObject() {
        return chartAxes;
    }

    /**
     * 
     <div lang="ja">
     * このプロパティに対応する作図対象を設定します。
     * </div>
     * @param object <div lang="ja">
     * 対応させる作図対象
     * </div>
     * @return <div lang="ja">
     * 常にfalseを返します。
     * </div>
     */
    public boolean setGraphicObject(GraphicObject object) {
        // Stores a RectAxes link but returns false whether or not it was stored.
        if (!(object instanceof RectAxes)) {
            return false;
        }
        chartAxes = (RectAxes)object;
        return false;
    }

    /**
     * 
     <div lang="ja">
     * デフォルトフォントを設定します。
     * </div>
     * @param localeIndex <div lang="ja">
     * 2バイト文字用デフォルトフォントインデックス
     * </div>
     * @param latinIndex <div lang="ja">
     * 1バイト文字用デフォルトフォントインデックス
     * </div>
     */
    public void setDefaultFont(int localeIndex, int latinIndex) {
        // Gives each of the four axis label styles the default fonts, replacing only indices still
        // at -1. With locale 2 and latin 4, a style at (-1, 6) becomes (2, 6).
        for(int i=0; i<2; i++) {
            SimpleTextStyle style = itemAxisProps[i].labelTextStyle;
            if (style.fontIndex == -1)
                style.fontIndex = localeIndex;
            if (style.fontIndexHan == -1)
                style.fontIndexHan = latinIndex;
            style = valueAxisProps[i].labelTextStyle;
            if (style.fontIndex == -1)
                style.fontIndex = localeIndex;
            if (style.fontIndexHan == -1)
                style.fontIndexHan = latinIndex;
        }
    }

    /**
     * <div lang="ja">
     * 項目軸の各座標軸の軸情報をリセットします。
     * </div>
     */
    public void resetItemAxisBounds() {
        for(int i=0; i<2; i++) {
            // An axis object may not exist yet, and those slots are skipped.
            RectItemAxis itemAxisObject = itemAxisProps[i].rectItemAxis;
            if(itemAxisObject != null) {
                itemAxisObject.resetBounds();
            }
        }
    }

    /**
     * <div lang="ja">
     * 値軸の各座標軸の軸情報をリセットします。
     * </div>
     */
    public void resetValueAxisBounds() {
        for(int i=0; i<2; i++) {
            RectValueAxis valueAxisObject = valueAxisProps[i].rectValueAxis;
            if(valueAxisObject != null) {
                valueAxisObject.resetBounds();
            }
        }
    }

    /**
     * <div lang="ja">
     * 座標軸の表示指定（縦／横）に従って、需要のある表示部分のみにプロパティを変更します。
     * </div>
     */
    public void updateOrientation() {
        // Only 0 selects the first branch; any other orientation value takes the second.
        if (orientation == 0) {
            // 表示設定（横）
            for(int i=0; i<2; i++) {
                // 項目軸の垂直配置は「中央揃え」のみ
                itemAxisProps[i].labelTextStyle.setCenterOnly();
                // 項目軸の表示位置は｛上、下｝のみ
                if (itemAxisProps[i].direction > 1)
                    itemAxisProps[i].direction -= 2;

                // 値軸の水平配置は左右のみ
                valueAxisProps[i].labelTextStyle.setLeftRightOnly();
                // Runs once the alignment has been restricted, so it works from the restricted
                // style.
                valueAxisProps[i].updateLabelTextStyle();
                // 値軸の表示位置は｛右、左｝のみ
                if (valueAxisProps[i].direction < 2)
                    valueAxisProps[i].direction += 2;
            }
        } else {
            // 表示設定（縦）
            for(int i=0; i<2; i++) {
                // 項目軸の水平垂直配置は「すべて」
                itemAxisProps[i].labelTextStyle.setAllAlign();
                // 項目軸の表示位置は｛右、左｝のみ
                if (itemAxisProps[i].direction < 2)
                    itemAxisProps[i].direction += 2;

                // 値軸の水平垂直配置は「中央揃え」のみ
                valueAxisProps[i].labelTextStyle.setCenterOnly();
                valueAxisProps[i].updateLabelTextStyle();
                // 値軸の表示位置は｛上、下｝のみ
                if (valueAxisProps[i].direction > 1)
                    valueAxisProps[i].direction -= 2;
            }
        }
    }

    public boolean isFontUsed(String fontName) {
        // The first axes are always checked; the second ones only when the parent reports them as
        // used. The visibility flags are not consulted here.
        RectangleChartProperties prop = (RectangleChartProperties)getParentBean();

        // 項目軸の外観
        if (itemAxisProps[0].isFontUsed(fontName))
            return true;
        if (prop.isSecondItemAxisUsed()) {
            if (itemAxisProps[1].isFontUsed(fontName))
                return true;
        }

        // 値軸の外観
        if (valueAxisProps[0].isFontUsed(fontName))
            return true;
        if (prop.isSecondValueAxisUsed()) {
            if (valueAxisProps[1].isFontUsed(fontName))
                return true;
        }

        return false;
    }

    public void magnify(float magX,float magY, float dpi) {
        for(int i=0; i<2; i++) {
            itemAxisProps[i].magnify(magX, magY, dpi);
            valueAxisProps[i].magnify(magX, magY, dpi);
        }
    }

    public void translate(float dx, float dy) {
        for(int i=0; i<2; i++) {
            itemAxisProps[i].translate(dx, dy);
            valueAxisProps[i].translate(dx, dy);
        }
    }

    public boolean equalsTo(Object o) {
        if (o instanceof RectAxesProperties) {
            if (o != null) {
                RectAxesProperties p = (RectAxesProperties)o;
                // The flags must match before both axis pairs are compared, and the second axes
                // are compared even when unused.
                if ((orientation == p.orientation) &&
                    (showItemAxes == p.showItemAxes) &&
                    (showValueAxes == p.showValueAxes) &&
                    (useSecondItemAxis == p.useSecondItemAxis)
                   ) {
                    for(int i=0; i<2; i++) {
                        if (!itemAxisProps[i].equalsTo(p.itemAxisProps[i]))
                            return false;
                        if (!valueAxisProps[i].equalsTo(p.valueAxisProps[i]))
                            return false;
                    }

                    return true;
                }
            }
        }

        return false;
    }

    public void convertFontIndex(int[] table, boolean fromSVF) {
        // All four axes are remapped regardless of visibility, so hidden axes keep consistent
        // indices.
        for(int i=0; i<2; i++) {
            itemAxisProps[i].convertFontIndex(table, fromSVF);
            valueAxisProps[i].convertFontIndex(table, fromSVF);
        }
    }

    public BitSet getFontIndexSet(boolean useOriginal, BitSet set) {
        RectangleChartProperties prop = (RectangleChartProperties)getParentBean();

        if (set == null)
            set = new BitSet();

        // A hidden axis group adds no fonts, and a second axis adds its fonts only when the parent
        // reports it in use.
        if (showItemAxes) {
            set = itemAxisProps[0].getFontIndexSet(useOriginal, set);
            if (prop.isSecondItemAxisUsed())
                set = itemAxisProps[1].getFontIndexSet(useOriginal, set);
        }
        if (showValueAxes) {
            set = valueAxisProps[0].getFontIndexSet(useOriginal, set);
            if (prop.isSecondValueAxisUsed())
                set = valueAxisProps[1].getFontIndexSet(useOriginal, set);
        }

        return set;
    }

    public Set getColorSet(Set set) {
        RectangleChartProperties prop = (RectangleChartProperties)getParentBean();

        if (set == null)
            set = new HashSet();

        // Follows the same rules as getFontIndexSet: only visible axis groups, and second axes
        // only when the parent says they are used.
        if (showItemAxes) {
            set = itemAxisProps[0].getColorSet(set);
            if (prop.isSecondItemAxisUsed())
                set = itemAxisProps[1].getColorSet(set);
        }
        if (showValueAxes) {
            set = valueAxisProps[0].getColorSet(set);
            if (prop.isSecondValueAxisUsed())
                set = valueAxisProps[1].getColorSet(set);
        }

        return set;
    }

}
