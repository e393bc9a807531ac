/*
 * Holds the full set of property beans for a disk chart: chart area, plot area, axes, a value
 * marker option, an ordered list of data series, a legend and a misc option, each created in the
 * constructor and given this object as its parent. Whole-chart operations (copy, equality,
 * scaling, moving, font and colour queries) fan out to these children in a fixed order and merge
 * or short-circuit their answers. The transient fields hold runtime context that default Java
 * serialization skips: the linked chart object, configuration, resources, drawing info, a text
 * renderer and a formatter. setGraphicInfo needs a non-null value because it fills unset fonts
 * from the document's font manager, and getUsedColorSet needs the chart object to have been linked
 * through setGraphicObject first.
 */
package jp.co.cybelio.chart.property;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import jp.co.cybelio.chart.interfaces.ChartTextRenderable;
import jp.co.cybelio.chart.interfaces.SVFFormatterAction;
import jp.co.cybelio.chart.misc.DiskMiscOption;
import jp.co.cybelio.chart.misc.DiskValueMarkerOption;
import jp.co.cybelio.chart.misc.MiscChartOption;
import jp.co.cybelio.chart.object.DiskRadarChart;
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

/**
 * 円盤チャートのプロパティを格納するためのクラスです。
 * 
 */
public class DiskRadarChartProperties extends ChartProperties {
    /** チャートエリア属性値 */
    public DiskChartAreaProperties chartAreaProp;

    /** プロットエリア属性値 */
    public DiskPlotAreaProperties plotAreaProp;

    /** 目盛線属性値 */
    public DiskAxesProperties chartAxesProp;

    /** 値マーカ表示オプション */
    public DiskValueMarkerOption valueMarkerOption;

    /** データ系列属性値リスト */
    public ArrayList dataSeriesProps;

    /** 凡例属性値 */
    public LegendProperties legendProp;

    /** 付帯設定値 */
    public DiskMiscOption miscOption;

    /**
     * Linked drawing object, set only through setGraphicObject; getUsedColorSet reads it directly.
     */
    private transient DiskRadarChart diskChartObject = null;

    private transient SVFConfigInfo configInfo = null;

    private transient ResourceInfo resourceInfo = null;

    private transient GraphicInfo graphicInfo = null;

    private transient ChartTextRenderable chartTextRenderer = null;

    private transient SVFFormatterAction svfFormatter = null;

    /**
     * 
     <div lang="ja">
     * コンストラクタです。
     * </div>
     */
    public DiskRadarChartProperties() {
        // 各プロパティ初期化
        super();
        // Every child is created here, so the copy, equality and scaling methods below can call
        // into them without first creating them.
        chartAreaProp = new DiskChartAreaProperties();
        plotAreaProp = new DiskPlotAreaProperties();
        chartAxesProp = new DiskAxesProperties();
        valueMarkerOption = new DiskValueMarkerOption();
        dataSeriesProps = new ArrayList();
        legendProp = new LegendProperties();
        miscOption = new DiskMiscOption();

        // 親オブジェクト設定
        chartAreaProp.setParentBean(this);
        plotAreaProp.setParentBean(this);
        chartAxesProp.setParentBean(this);
        valueMarkerOption.setParentBean(this);
        int size = dataSeriesProps.size();
        for (int i=0; i<size; i++) {
            ((DataSeriesProperties)dataSeriesProps.get(i)).setParentObject(this);
        }
        legendProp.setParentBean(this);
        miscOption.setParentBean(this);
    }

    /**
     * <div lang="ja">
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
        // A null or differently typed source also fails this test, so nothing in this object is
        // changed before returning false.
        if (!(source instanceof DiskRadarChartProperties)) {
            return false;
        }

        DiskRadarChartProperties org = (DiskRadarChartProperties)source;

        // Children are copied into the existing beans rather than replaced, so their parent links
        // set in the constructor stay in place.
        chartAreaProp.copy(org.chartAreaProp);
        plotAreaProp.copy(org.plotAreaProp);
        chartAxesProp.copy(org.chartAxesProp);
        valueMarkerOption.copy(org.valueMarkerOption);
        
        // Series are matched by position: existing entries are overwritten in place, missing ones
        // are appended. Extra entries beyond the source's count are removed, so copying 2 series
        // onto 5 leaves 2.
        int iSize = org.dataSeriesProps.size();
        int size = dataSeriesProps.size();
        DataSeriesProperties	op;
        for(int i=0; i<iSize; i++){
        	op = (DataSeriesProperties)org.dataSeriesProps.get(i);
        	DataSeriesProperties	ip = null;
        	if(i<size){
        		ip = (DataSeriesProperties)dataSeriesProps.get(i);
        	} else {
        		// A missing series is first built from the source's index, value axis index and
        		// both marker types, then filled in by the copy below.
        		ip = new DataSeriesProperties(i, op.valueAxisIndex,
        					op.getValueMarkerType(), op.getSecondaryValueMarkerType());
        		dataSeriesProps.add(ip);
        	}
        	ip.copy(op);
        }
        while (dataSeriesProps.size() > iSize) {
        	dataSeriesProps.remove(dataSeriesProps.size() - 1);
        }
        legendProp.copy(org.legendProp);
        miscOption.copy(org.miscOption);

        return true;
    }

    /**
     * <div lang="ja">
     * このプロパティに対応する作図対象を返します。
     * </div>
     * 
     * @return <div lang="ja">
     * 対応する作図対象
     * </div>
     */
    public GraphicObject getGraphicObject() {
        return diskChartObject;
    }

    /**
     * <div lang="ja">
     * このプロパティに対応する作図対象を設定します。
     * </div>
     * 
     * @param object <div lang="ja">
     * 対応させる作図対象
     * </div>
     * @return <div lang="ja">
     * 設定できた場合はtrue、それ以外はfalseを返します。
     * </div>
     */
    public boolean setGraphicObject(GraphicObject object) {
        if (object instanceof DiskRadarChart) {
            // Any other type, null included, returns false and leaves the previously linked object
            // in place.
            diskChartObject = (DiskRadarChart)object;
            return true;
        }
        return false;
    }

    /**
     * 
     <div lang="ja">
     * SVF Editor用設定情報を返します。
     * </div>
     * @return <div lang="ja">
     * SVF Editor用設定情報を返します。
     * </div>
     */
    public SVFConfigInfo getSVFConfigInfo() {
        return configInfo;
    }

    /**
     * 
     <div lang="ja">
     * SVF Editor用設定情報を設定します。
     * </div>
     * @param configInfo <div lang="ja">
     * 設定情報
     * </div>
     */
    public void setSVFConfigInfo(SVFConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * 
     <div lang="ja">
     * SVF描画情報を返します。
     * </div>
     * @return <div lang="ja">
     * SVF描画情報を返します。
     * </div>
     */
    public GraphicInfo getGraphicInfo() {
        return graphicInfo;
    }

    /**
     * 
     <div lang="ja">
     * SVF描画情報を設定します。
     * </div>
     * @param graphicInfo <div lang="ja">
     * SVF描画情報
     * </div>
     */
    public void setGraphicInfo(GraphicInfo graphicInfo) {
        this.graphicInfo = graphicInfo;
        // Runs after the field is stored because setDefaultFont reads the font manager from
        // graphicInfo.
        setDefaultFont();
    }

    /**
     * Fills only font indices still at -1 with the document's locale and latin defaults, covering
     * the axes, each series' value marker label and the legend. For example, with locale index 3
     * and latin index 7, a label at (-1, -1) becomes (3, 7), while one at (5, -1) becomes (5, 7).
     */
    private void setDefaultFont() {
        FontManager fm = graphicInfo.getDocumentFontManager();
        int localeFont = fm.getLocaleFontIndex();
        int latinFont = fm.getLatinFontIndex();

        chartAxesProp.setDefaultFont(localeFont, latinFont);

        int size = dataSeriesProps.size();
        for(int i=0; i<size; i++) {
            DataSeriesProperties prop = (DataSeriesProperties)dataSeriesProps.get(i);
            SimpleTextStyle style = prop.valueMarkerProp.labelTextStyle;
            if (style.fontIndex == -1)
                style.fontIndex = localeFont;
            if (style.fontIndexHan == -1)
                style.fontIndexHan = latinFont;
        }

        if (legendProp.textStyle.fontIndex == -1)
            legendProp.textStyle.fontIndex = localeFont;
        if (legendProp.textStyle.fontIndexHan == -1)
            legendProp.textStyle.fontIndexHan = latinFont;
    }

    /**
     * 
     <div lang="ja">
     * 外部リソース情報を返します。
     * </div>
     * @return <div lang="ja">
     * 外部リソース情報
     * </div>
     */
    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    /**
     * 
     <div lang="ja">
     * 外部リソース情報を設定します。
     * </div>
     * @param info <div lang="ja">
     * 外部リソース情報
     * </div>
     */
    public void setResourceInfo(ResourceInfo info) {
        resourceInfo = info;
    }

    /**
     * 
     <div lang="ja">
     * TextRenderableを返します。
     * </div>
     * @return <div lang="ja">
     * TextRenderable
     * </div>
     */
    public ChartTextRenderable getChartTextRenderer() {
        return chartTextRenderer;
    }

    /**
     * 
     <div lang="ja">
     * TextRenderableを設定します。
     * </div>
     * @param chartTextRenderer <div lang="ja">
     * TextRenderable
     * </div>
     */
    public void setChartTextRenderer(ChartTextRenderable chartTextRenderer) {
        this.chartTextRenderer = chartTextRenderer;
    }

    /**
     * 
     <div lang="ja">
     * SVFFormatterActionを返します。
     * </div>
     * @return <div lang="ja">
     * SVFFormatterAction
     * </div>
     */
    public SVFFormatterAction getSVFFormatterAction() {
        return svfFormatter;
    }

    public void setSVFFormatterAction(SVFFormatterAction svfFormatter) {
        this.svfFormatter = svfFormatter;
    }

    /**
     * Checks the chart area, plot area and legend in that order and stops at the first that uses a
     * gradient; axes and series are not consulted.
     */
    public boolean isGradientUsed() {
        if (chartAreaProp.isGradientUsed())
            return true;
        if (plotAreaProp.isGradientUsed())
            return true;
        if (legendProp != null && legendProp.isGradientUsed())
            return true;

        return false;
    }

    /**
     * Stops at the first part that names the font; the plot area and the misc option are not
     * checked.
     */
    public boolean isFontUsed(String fontName) {
        // チャートエリアの外観
        if (chartAreaProp.isFontUsed(fontName))
            return true;

        // 目盛線ラベルの外観
        if (chartAxesProp.isFontUsed(fontName))
            return true;

        // 値マーカーラベルの外観
        int size = dataSeriesProps.size();
        for(int i=0; i<size; i++) {
            DataSeriesProperties prop = (DataSeriesProperties)dataSeriesProps.get(i);
            if (prop.valueMarkerProp.isFontUsed(fontName))
                return true;
        }

        // 凡例の外観
        if (legendProp != null && legendProp.isFontUsed(fontName))
            return true;

        return false;
    }

    /**
     * Scales the chart area, plot area, axes, every series and the legend by the same factors; the
     * value marker option and misc option are left as they are.
     */
    public void magnify(float magX,float magY, float dpi) {
        chartAreaProp.magnify(magX, magY, dpi);
        plotAreaProp.magnify(magX, magY, dpi);
        chartAxesProp.magnify(magX, magY, dpi);

        int size =  dataSeriesProps.size();
        for(int i=0; i<size; i++) {

            DataSeriesProperties prop =  (DataSeriesProperties)dataSeriesProps.get(i);
            prop.magnify(magX, magY, dpi);
        }

        legendProp.magnify(magX, magY, dpi);
    }

    /**
     * Moves the same parts as magnify by the same offset.
     */
    public void translate(float dx, float dy) {
        chartAreaProp.translate(dx, dy);
        plotAreaProp.translate(dx, dy);
        chartAxesProp.translate(dx, dy);

        int size =  dataSeriesProps.size();
        for(int i=0; i<size; i++) {
            DataSeriesProperties prop =  (DataSeriesProperties)dataSeriesProps.get(i);
            prop.translate(dx, dy);
        }

        legendProp.translate(dx, dy);
    }

    /**
     * Requires the five fixed children to match, then the legend, then the series count and each
     * series by position. Two charts with the same series in a different order are therefore
     * unequal.
     */
    public boolean equalsTo(Object o) {
        if (o instanceof DiskRadarChartProperties) {
            if (o != null) {
                DiskRadarChartProperties p = (DiskRadarChartProperties)o;
                if (chartAreaProp.equalsTo(p.chartAreaProp) &&
                    plotAreaProp.equalsTo(p.plotAreaProp) &&
                    chartAxesProp.equalsTo(p.chartAxesProp) &&
                    valueMarkerOption.equalsTo(p.valueMarkerOption) &&
                    miscOption.equalsTo(p.miscOption)
                   ) {
                	
                	// A missing legend here matches only a missing legend there; when this legend
                	// exists, its own equalsTo decides.
                	if(legendProp == null && p.legendProp != null){
                		return false;
                	}else if(legendProp != null && !legendProp.equalsTo(p.legendProp)) {
                		return false;
                	}
                	int size = dataSeriesProps.size();
                	if(size != p.dataSeriesProps.size()){
                		return false;
                	}
                	for(int i=0; i<size; i++) {
                		DataSeriesProperties p1 = (DataSeriesProperties)dataSeriesProps.get(i);
                		DataSeriesProperties p2 = (DataSeriesProperties)p.dataSeriesProps.get(i);
                		if (!p1.equalsTo(p2)){
                			return false;
                		}
                	}
                	return true;
                }
            }
        }

        return false;
    }

    /**
     * Ignores child changes and always reports 0.
     */
    public int propertyChangedForChild(SVFPropertyBean child, String propertyName) {
        return 0;
    }

    public ChartAreaProperties getChartAreaProperties() {
        return chartAreaProp;
    }

    public RectangleProperties getChartAreaRectProperties() {
        return chartAreaProp.areaRectProp;
    }

    public ChartPlotAreaProperties getChartPlotAreaProperties() {
        return plotAreaProp;
    }

    public ArrayList getChartDataSeriesProperties() {
        return dataSeriesProps;
    }

    /**
     * レーダー(値マーカー種別1)の系列を含む場合に真を返す。
     */
    public boolean isRadarChart() {
        // The loop condition also guards against a null list, and the method returns on the first
        // series with marker type 1.
        for (int i = 0; dataSeriesProps != null && i < dataSeriesProps.size(); i++) {
            if (((DataSeriesProperties)dataSeriesProps.get(i)).getValueMarkerType() == 1) {
                return true;
            }
        }
        return false;
    }

    public LegendProperties getChartLegendProperties() {
        return legendProp;
    }

    public MiscChartOption getMiscOption() {
        return miscOption;
    }

    /**
     * Passes the table and direction flag to the axes, each series and the legend if present; the
     * chart and plot areas hold no font indices to remap here.
     */
    public void convertFontIndex(int[] table, boolean fromSVF) {
        chartAxesProp.convertFontIndex(table, fromSVF);
        int size = dataSeriesProps.size();
        for(int i=0; i<size; i++) {
            DataSeriesProperties prop = (DataSeriesProperties)dataSeriesProps.get(i);
            prop.convertFontIndex(table, fromSVF);
        }
        if(legendProp != null) {
            legendProp.convertFontIndex(table, fromSVF);
        }
    }

    /**
     * One BitSet is threaded through every child, and each call returns the set to keep using.
     */
    public BitSet getFontIndexSet(boolean useOriginal) {
        BitSet set = new BitSet();

        set = chartAxesProp.getFontIndexSet(useOriginal, set);

        int size = dataSeriesProps.size();
        for(int i=0; i<size; i++) {
            DataSeriesProperties prop = (DataSeriesProperties)dataSeriesProps.get(i);
            set = prop.getFontIndexSet(useOriginal, set);
        }

        // Legend fonts are counted only when the chart area shows the legend.
        if(chartAreaProp.isShowLegend() && legendProp != null){
            set = legendProp.getFontIndexSet(useOriginal, set);
        }

        return set;
    }

    /**
     * Collects colours from every part into one set; the legend is included only when shown, and
     * the misc option's colours only when the linked chart object uses distinct item colours.
     */
    public Set getUsedColorSet() {
        Set set = new HashSet();
        set = chartAreaProp.getColorSet(set);
        set = plotAreaProp.getColorSet(set);
        set = chartAxesProp.getColorSet(set);
        int size = dataSeriesProps.size();
        for(int i=0; i<size; i++) {
            DataSeriesProperties prop = (DataSeriesProperties)dataSeriesProps.get(i);
            set = prop.getColorSet(set);
        }

        if(chartAreaProp.isShowLegend() && legendProp != null) {
            set = legendProp.getColorSet(set);
        }

        if(diskChartObject.useDistinctItemColor())
            set = miscOption.getColorSet(set);

        return set;
    }

    public PropertyItemData getChartAreaProp() {
        // Builds a new wrapper on each call, pairing 0 with the chart area properties.
        return new PropertyItemData(0, chartAreaProp);
    }

}
