/*
 * Stores how the legend looks: its text style, its area rectangle and a position number, plus a
 * runtime link to the Legend drawing object. The constructor hides the rectangle's border line by
 * default and makes both child beans report to this object. copy and propertyChangedForChild push
 * changes through to the linked Legend, so the label style and layout follow edits to the
 * properties. Font and colour queries return only what the text style and rectangle hold.
 */
package jp.co.cybelio.chart.property;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.misc.AttrFormula;
import jp.co.cybelio.chart.object.Legend;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.SVFPropertyBean;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.text.SimpleTextStyle;

/**
 * 凡例のプロパティを格納するためのクラスです。
 * 
 */
public class LegendProperties extends GraphicProperties {
    /** 凡例のテキストスタイルを表すオブジェクト */
    public SimpleTextStyle textStyle;

    /** 矩形属性値 */
    public RectangleProperties areaRectProp;

    /**
     * <div lang="ja">
     * 凡例の位置を表す数値です。
     * </div>
     *
     * <div lang="en">
     * It is a value showing the position of the legend.
     * </div>
     */
    public int position = 0;

    /** Attribute formulas of this item. */
    public AttrFormula attrFormula = new AttrFormula();

    /**
     * <div lang="ja">
     * このクラスに関連付けられた、凡例を表す作図対象です。
     * </div>
     */
    public transient jp.co.cybelio.chart.object.Legend legend;

    /**
     * 
     <div lang="ja">
     * コンストラクタです。
     * </div>
     */
    public LegendProperties() {
        super();
        areaRectProp = new RectangleProperties();
        // The legend border starts hidden; a caller must make the line visible to get one.
        areaRectProp.lineStyle.setVisible(false);
        textStyle = new SimpleTextStyle();

        areaRectProp.setParentBean(this);
        textStyle.setParentBean(this);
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
        if (!(source instanceof LegendProperties)) {
            return false;
        }

        LegendProperties org = (LegendProperties)source;
        // Fields are copied into the existing child beans, so their parent links to this object
        // stay valid.
        position = org.position;
        areaRectProp.copy(org.areaRectProp);
        textStyle.copy(org.textStyle);
        // The link exists only after setGraphicObject; when present, the labels are restyled so
        // the drawing matches the copied text style.
        if (legend != null)
            legend.updateLabelStyle();
        return true;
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
        return legend;
    }

    /**
     * 
     <div lang="ja">
     * このプロパティに対応する作図対象を設定します。
     * </div>
     * @param obj <div lang="ja">
     * 対応させる作図対象
     * </div>
     * @return <div lang="ja">
     * 設定できた場合はtrue、それ以外はfalseを返します。
     * </div>
     */
    public boolean setGraphicObject(GraphicObject obj) {
        if (obj instanceof Legend) {
            legend = (Legend)obj;
            return true;
        }
        return false;
    }

    public boolean isGradientUsed() {
        return areaRectProp.areaStyle.isGradient();
    }

    /**
     * Returns false when no drawing info can be reached, and otherwise checks both fontIndex and
     * fontIndexHan against the name through the document's font manager.
     */
    public boolean isFontUsed(String fontName) {
        GraphicInfo info = getGraphicInfo();
        if (info == null)
            return false;
        FontManager fm = info.getDocumentFontManager();
        if (fm.getFontData(textStyle.fontIndex, false).ofName(fontName))
            return true;
        if (fm.getFontData(textStyle.fontIndexHan, true).ofName(fontName))
            return true;

        return false;
    }

    public void magnify(float magX,float magY, float scale) {
        areaRectProp.magnify(magX, magY, scale);
        textStyle.magnify(magX, magY, scale);
    }

    /**
     * Only the rectangle is moved; the text style holds no position to shift.
     */
    public void translate(float dx, float dy) {
        areaRectProp.translate(dx, dy);
    }

    /**
     * Equality rests on the rectangle and the text style alone.
     */
    public boolean equalsTo(Object o) {
        if (o instanceof LegendProperties) {
            if (o != null) {
                LegendProperties p = (LegendProperties)o;
                return (areaRectProp.equalsTo(p.areaRectProp) &&
                    textStyle.equalsTo(p.textStyle));
            }
        }

        return false;
    }

    public int propertyChangedForChild(SVFPropertyBean child, String propertyName) {
        int ret = 0;

        // Both branches dereference the linked Legend, so this needs setGraphicObject to have run;
        // a child of any other type changes nothing and still returns 0.
        if (child instanceof RectangleProperties) {
            legend.setLocation();
        }
        if (child instanceof SimpleTextStyle) {
            // The style is refreshed before the graphic data is rebuilt, so the rebuilt data uses
            // the new style.
            legend.updateLabelStyle();
            legend.setGraphicData();
        }
        return ret;
    }

    public void initializeByProperties() {
        textStyle.initialize();
    }

    public void convertFontIndex(int[] table, boolean fromSVF) {
        textStyle.convertFontIndex(table, fromSVF);
    }

    /**
     * A null set is replaced by a new one, and the caller must keep the returned set.
     */
    public BitSet getFontIndexSet(boolean useOriginal, BitSet set) {
        if (set == null)
            set = new BitSet();
        return textStyle.getFontIndexSet(useOriginal, set);
    }

    public Set getColorSet(Set set) {
        if (set == null)
            set = new HashSet();
        // Rectangle colours are added first, then the text colours, into the same set.
        set = areaRectProp.getColorSet(set);
        return textStyle.getColorSet(set);
    }
}
