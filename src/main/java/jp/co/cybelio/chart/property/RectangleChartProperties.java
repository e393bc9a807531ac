/*
 * Gathers every setting of a rectangular chart: chart area, plot area, axes, two value marker
 * options, a list of per-series properties, the legend and a misc option, plus runtime services
 * that are not serialized. copy, magnify, translate, equalsTo and the font and color queries walk
 * these parts in turn and delegate to each. setGraphicInfo also fills unset font indexes of the
 * axes, series labels and legend from the document font manager, so it should run once those parts
 * are populated. getUsedColorSet reads rectChartObject, so setGraphicObject must be called before
 * it.
 */
package jp.co.cybelio.chart.property;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.interfaces.ChartTextRenderable;
import jp.co.cybelio.chart.interfaces.SVFFormatterAction;
import jp.co.cybelio.chart.misc.MiscChartOption;
import jp.co.cybelio.chart.misc.RectMiscOption;
import jp.co.cybelio.chart.misc.RectValueMarkerOption;
import jp.co.cybelio.chart.object.RectangleChart;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.GraphicInfo;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.PropertyItemData;
import jp.co.cybelio.object.SVFPropertyBean;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.text.SimpleTextStyle;
import jp.co.cybelio.util.ResourceInfo;
import jp.co.cybelio.util.SVFConfigInfo;

public class RectangleChartProperties extends ChartProperties {

    public RectChartAreaProperties chartAreaProp;
    public RectPlotAreaProperties plotAreaProp;
    public RectAxesProperties chartAxesProp;
    /**
     * Indexed by each series' valueAxisIndex in getUsedColorSet, so that index must be 0 or 1.
     */
    public RectValueMarkerOption[] valueMarkerOptions;
    /**
     * Raw list of DataSeriesProperties, cast on every read.
     */
    public ArrayList dataSeriesProps;
    public LegendProperties legendProp;
    public RectMiscOption miscOption;

    /**
     * Runtime links and services that are not serialized; each is filled by its setter.
     */
    transient private RectangleChart rectChartObject = null;

    transient private SVFConfigInfo configInfo = null;
    transient private ResourceInfo resourceInfo = null;
    transient private GraphicInfo graphicInfo = null;
    transient private ChartTextRenderable chartTextRenderer = null;
    transient private SVFFormatterAction svfFormatter = null;

    public RectangleChartProperties() {
        chartAreaProp = new RectChartAreaProperties();
        plotAreaProp = new RectPlotAreaProperties();
        chartAxesProp = new RectAxesProperties();
        valueMarkerOptions = new RectValueMarkerOption[2];
        for (int i = 0; i < 2; i++)
            valueMarkerOptions[i] = new RectValueMarkerOption();
        dataSeriesProps = new ArrayList();
        legendProp = new LegendProperties();
        miscOption = new RectMiscOption();

        chartAreaProp.setParentBean(this);
        plotAreaProp.setParentBean(this);
        chartAxesProp.setParentBean(this);
        for (int i = 0; i < 2; i++)
            valueMarkerOptions[i].setParentBean(this);
        // The list has just been created empty, so this loop sets no parent during construction.
        int srcCount = dataSeriesProps.size();
        for (int i = 0; i < srcCount; i++)
            ((DataSeriesProperties) dataSeriesProps.get(i))
                    .setParentObject(this);
        legendProp.setParentBean(this);
        miscOption.setParentBean(this);
    }

    @Override
    public boolean copy(GraphicProperties obj) {
        if (!(obj instanceof RectangleChartProperties))
            return false;
        RectangleChartProperties rcobj = (RectangleChartProperties) obj;

        // Parts are copied into the existing instances, so the parent links made in the
        // constructor are kept.
        this.chartAreaProp.copy(rcobj.chartAreaProp);
        this.plotAreaProp.copy(rcobj.plotAreaProp);
        this.chartAxesProp.copy(rcobj.chartAxesProp);

        for (int i = 0; i < 2; i++)
            this.valueMarkerOptions[i].copy(rcobj.valueMarkerOptions[i]);

        // Matches the series list to the source by position. Existing entries are reused and
        // missing ones are built with the source's axis index and marker types. For example, 5
        // source series against 3 existing ones copies into 0 to 2 and appends 3 and 4, while 3
        // against 5 copies into 0 to 2 and then drops 4 and 3.
        DataSeriesProperties src, dst;
        int srcCount = rcobj.dataSeriesProps.size();
        int dstCount = this.dataSeriesProps.size();
        for (int i = 0; i < srcCount; i++) {
            src = (DataSeriesProperties) rcobj.dataSeriesProps.get(i);
            dst = null;
            if (i < dstCount)
                dst = (DataSeriesProperties) this.dataSeriesProps.get(i);
            else {
                dst = new DataSeriesProperties(i, src.valueAxisIndex,
                        src.getValueMarkerType(), src
                                .getSecondaryValueMarkerType());
                this.dataSeriesProps.add(dst);
            }
            dst.copy(src);
        }
        // Removal runs from the end backwards, so the indexes still to be removed do not shift.
        for (int i = dstCount - 1; i >= srcCount; i--)
            this.dataSeriesProps.remove(i);
        this.legendProp.copy(rcobj.legendProp);
        this.miscOption.copy(rcobj.miscOption);
        return true;
    }

    public GraphicObject getGraphicObject() {
        return rectChartObject;
    }

    public boolean setGraphicObject(GraphicObject obj) {
        if (obj instanceof RectangleChart) {
            rectChartObject = (RectangleChart) obj;
            return true;
        }
        return false;
    }

    public SVFConfigInfo getSVFConfigInfo() {
        return this.configInfo;
    }

    public void setSVFConfigInfo(SVFConfigInfo obj) {
        this.configInfo = obj;
    }

    public GraphicInfo getGraphicInfo() {
        return this.graphicInfo;
    }

    public void setGraphicInfo(GraphicInfo obj) {
        this.graphicInfo = obj;
        // Fonts are defaulted as soon as the font manager becomes reachable; graphicInfo must not
        // be null here.
        setDefaultFont();
    }

    /**
     * Uses the locale font as the main index and the Latin font as the Han index, replacing only
     * values of -1 so fonts already chosen are kept.
     */
    private void setDefaultFont() {
        FontManager manager = graphicInfo.getDocumentFontManager();
        int fontIndex = manager.getLocaleFontIndex();
        int fontIndexHan = manager.getLatinFontIndex();

        this.chartAxesProp.setDefaultFont(fontIndex, fontIndexHan);
        int count = this.dataSeriesProps.size();
        for (int i = 0; i < count; i++) {
            SimpleTextStyle textStyle = ((DataSeriesProperties) dataSeriesProps
                    .get(i)).valueMarkerProp.labelTextStyle;
            if (textStyle.fontIndex == -1)
                textStyle.fontIndex = fontIndex;
            if (textStyle.fontIndexHan == -1)
                textStyle.fontIndexHan = fontIndexHan;
        }
        if (this.legendProp.textStyle.fontIndex == -1)
            this.legendProp.textStyle.fontIndex = fontIndex;
        if (this.legendProp.textStyle.fontIndexHan == -1)
            this.legendProp.textStyle.fontIndexHan = fontIndexHan;
    }

    public ResourceInfo getResourceInfo() {
        return this.resourceInfo;
    }

    public void setResourceInfo(ResourceInfo obj) {
        this.resourceInfo = obj;
    }

    public ChartTextRenderable getChartTextRenderer() {
        return this.chartTextRenderer;
    }

    public void setChartTextRenderer(ChartTextRenderable obj) {
        this.chartTextRenderer = obj;
    }

    public SVFFormatterAction getSVFFormatterAction() {
        return this.svfFormatter;
    }

    public void setSVFFormatterAction(SVFFormatterAction obj) {
        this.svfFormatter = obj;
    }

    /**
     * A series' area style is checked only when its valueMarkerType is 0; the chart area and plot
     * area are asked first.
     */
    public boolean isGradientUsed() {
        if (this.chartAreaProp.isGradientUsed())
            return true;
        if (this.plotAreaProp.isGradientUsed())
            return true;
        int count = this.dataSeriesProps.size();
        ValueMarkerProperties prop;
        for (int i = 0; i < count; i++) {
            prop = ((DataSeriesProperties) this.dataSeriesProps.get(i)).valueMarkerProp;
            if (prop.valueMarkerType == 0) {
                if (prop.areaStyle.isGradient())
                    return true;
            }
        }
        if (this.legendProp != null && this.legendProp.isGradientUsed())
            return true;
        return false;
    }

    public boolean isFontUsed(String fontName) {
        if (this.chartAreaProp.isFontUsed(fontName))
            return true;
        if (this.chartAxesProp.isFontUsed(fontName))
            return true;
        int count = this.dataSeriesProps.size();
        for (int i = 0; i < count; i++) {
            if (((DataSeriesProperties) this.dataSeriesProps.get(i)).valueMarkerProp
                    .isFontUsed(fontName))
                return true;
        }
        if (this.legendProp != null && this.legendProp.isFontUsed(fontName))
            return true;
        return false;
    }

    /**
     * True only when some series uses value axis 1 and the axes settings also ask for a second
     * item axis.
     */
    public boolean isSecondItemAxisUsed() {
        return this.isSecondValueAxisUsed()
                && this.chartAxesProp.useSecondItemAxis;
    }

    /**
     * True as soon as any series is on value axis 1; an empty series list gives false.
     */
    public boolean isSecondValueAxisUsed() {
        int len = this.dataSeriesProps.size();
        for (int i = 0; i < len; i++)
            if (((DataSeriesProperties) this.dataSeriesProps.get(i)).valueAxisIndex == 1)
                return true;
        return false;
    }

    public void magnify(float x0, float y0, float scaleX) {
        this.chartAreaProp.magnify(x0, y0, scaleX);
        this.plotAreaProp.magnify(x0, y0, scaleX);
        this.chartAxesProp.magnify(x0, y0, scaleX);
        int count = this.dataSeriesProps.size();
        for (int i = 0; i < count; i++)
            ((DataSeriesProperties) this.dataSeriesProps.get(i)).magnify(x0,
                    y0, scaleX);
        this.legendProp.magnify(x0, y0, scaleX);
    }

    public void translate(float dx, float dy) {
        this.chartAreaProp.translate(dx, dy);
        this.plotAreaProp.translate(dx, dy);
        this.chartAxesProp.translate(dx, dy);
        int count = this.dataSeriesProps.size();
        for (int i = 0; i < count; i++)
            ((DataSeriesProperties) this.dataSeriesProps.get(i))
                    .translate(dx, dy);
        this.legendProp.translate(dx, dy);
    }

    /**
     * Compares the fixed parts, then the legend with null allowed only on both sides, then the
     * series pairwise in order after checking their counts match. Transient fields are not
     * compared.
     */
    public boolean equalsTo(Object obj) {
        if (!(obj instanceof RectangleChartProperties) || obj == null)
            return false;
        RectangleChartProperties prop = (RectangleChartProperties) obj;

        if (!(this.chartAreaProp.equalsTo(prop.chartAreaProp)
                && this.plotAreaProp.equalsTo(prop.plotAreaProp)
                && this.chartAxesProp.equalsTo(prop.chartAxesProp)
                && valueMarkerOptions[0].equalsTo(prop.valueMarkerOptions[0])
                && valueMarkerOptions[1].equalsTo(prop.valueMarkerOptions[1])
                && this.miscOption.equalsTo(prop.miscOption)))
            return false;

        if (this.legendProp == null && prop.legendProp != null)
            return false;
        else if (this.legendProp != null
                && !this.legendProp.equalsTo(prop.legendProp))
            return false;

        int count = this.dataSeriesProps.size();
        if (count != prop.dataSeriesProps.size())
            return false;

        for (int i = 0; i < count; i++) {
            if (!(((DataSeriesProperties) this.dataSeriesProps.get(i))
                    .equalsTo((DataSeriesProperties) prop.dataSeriesProps
                            .get(i))))
                return false;
        }
        return true;
    }

    /**
     * No child change triggers any work here; 0 is always returned.
     */
    public int propertyChangedForChild(SVFPropertyBean propertyBean,
            String propertyName) {
        int result = 0;
        return result;
    }

    public ChartAreaProperties getChartAreaProperties() {
        return this.chartAreaProp;
    }

    public RectangleProperties getChartAreaRectProperties() {
        return this.chartAreaProp.areaRectProp;
    }

    public ChartPlotAreaProperties getChartPlotAreaProperties() {
        return this.plotAreaProp;
    }

    public ArrayList getChartDataSeriesProperties() {
        return this.dataSeriesProps;
    }

    public LegendProperties getChartLegendProperties() {
        return this.legendProp;
    }

    public MiscChartOption getMiscOption() {
        return this.miscOption;
    }

    public void convertFontIndex(int[] indexes, boolean toScalable) {
        this.chartAxesProp.convertFontIndex(indexes, toScalable);
        int count = this.dataSeriesProps.size();
        for (int i = 0; i < count; i++)
            ((DataSeriesProperties) this.dataSeriesProps.get(i))
                    .convertFontIndex(indexes, toScalable);
        if (this.legendProp != null)
            this.legendProp.convertFontIndex(indexes, toScalable);
    }

    /**
     * Collects font indexes from the axes and all series, and from the legend only when the chart
     * area shows it.
     */
    public BitSet getFontIndexSet(boolean isScalable) {
        BitSet indexSet = new BitSet();
        indexSet = this.chartAxesProp
                .getFontIndexSet(isScalable, indexSet);
        int count = this.dataSeriesProps.size();
        for (int i = 0; i < count; i++)
            indexSet = ((DataSeriesProperties) this.dataSeriesProps.get(i))
                    .getFontIndexSet(isScalable, indexSet);
        if (this.chartAreaProp.isShowLegend() && this.legendProp != null)
            indexSet = this.legendProp.getFontIndexSet(isScalable, indexSet);
        return indexSet;
    }

    /**
     * Each series adds its own colors plus those of the value marker option for its axis index and
     * marker type. Legend colors count only when the legend is shown, and misc option colors only
     * when the chart object reports distinct item colors, so rectChartObject must already be set.
     */
    public Set getUsedColorSet() {
        Set usedColors = new HashSet();
        usedColors = this.chartAreaProp.getColorSet(usedColors);
        usedColors = this.plotAreaProp.getColorSet(usedColors);
        usedColors = this.chartAxesProp.getColorSet(usedColors);
        int count = this.dataSeriesProps.size();
        for (int i = 0; i < count; i++) {
            DataSeriesProperties prop = (DataSeriesProperties) this.dataSeriesProps
                    .get(i);
            usedColors = prop.getColorSet(usedColors);
            usedColors = this.valueMarkerOptions[prop.valueAxisIndex]
                    .getColorSet(prop.getValueMarkerType(), usedColors);
        }
        if (this.chartAreaProp.isShowLegend() && this.legendProp != null)
            usedColors = this.legendProp.getColorSet(usedColors);
        if (this.rectChartObject.useDistinctItemColor())
            usedColors = this.miscOption.getColorSet(usedColors);
        return usedColors;
    }

    /**
     * Builds a new PropertyItemData on each call, pairing 0 with the chart area properties.
     */
    public PropertyItemData getChartAreaProp() {
        return new PropertyItemData(0, chartAreaProp);
    }

}
