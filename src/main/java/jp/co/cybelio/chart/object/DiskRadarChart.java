package jp.co.cybelio.chart.object;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;

import jp.co.cybelio.chart.ChartInfo;
import jp.co.cybelio.chart.ChartStyleProperties;
import jp.co.cybelio.chart.interfaces.ChartCommonPageProperties;
import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.interfaces.DiskChart;
import jp.co.cybelio.chart.misc.DiskAxesLegendDisplay;
import jp.co.cybelio.chart.misc.DiskMiscOption;
import jp.co.cybelio.chart.misc.DiskValueMarkerOption;
import jp.co.cybelio.chart.misc.DonutMarkerOption;
import jp.co.cybelio.chart.misc.RadarMarkerOption;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.DiskAxesProperties;
import jp.co.cybelio.chart.property.DiskChartAreaProperties;
import jp.co.cybelio.chart.property.DiskPlotAreaProperties;
import jp.co.cybelio.chart.property.DiskRadarChartProperties;
import jp.co.cybelio.chart.property.SecondaryValueMarkerProperties;
import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.chart.util.PercentUtilities;
import jp.co.cybelio.font.FontManager;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.GraphicUtil;
import jp.co.cybelio.graphics.event.GraphicMouseListener;
import jp.co.cybelio.graphics.event.GraphicMouseMotionListener;
import jp.co.cybelio.graphics.event.MouseEditing;
import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.GradientPattern;
import jp.co.cybelio.graphics.style.ImageTexture;
import jp.co.cybelio.graphics.style.IndexColor;
import jp.co.cybelio.graphics.style.LinePattern;
import jp.co.cybelio.graphics.style.RectGradient;
import jp.co.cybelio.graphics.style.ScaledColor;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.basic.CircleProperties;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.util.SVFConfigInfo;

/**
 * ディスクレーダーチャートクラス
 */
public class DiskRadarChart extends ChartObject implements DiskChart,
		GraphicMouseListener, GraphicMouseMotionListener,MouseEditing{

	/**表機能パッケージに含まれる DiskAxesオブジェクト*/
	DiskAxes chartAxes;

	/** チャートエリアに対するプロット中心位置と半径の比率 */
	float plotX = 0.0F;
	float plotY = 0.0F;
	/**
	 * plotR scales the largest radius that fits around the center without leaving the chart area,
	 * so 1 makes the disk touch the nearest edge and 0.5 gives half that radius.
	 */
	float plotR = 0.0F;

	/** コンストラクタ */
	public DiskRadarChart(DiskRadarChartProperties prop) {
		super();
		this.prop = prop;
		// The properties get this chart as their graphic object before the parts are built, and
		// every part is constructed from its own property object inside prop, so edits to those
		// objects are what the parts render; subobject starts as null, meaning nothing inside the
		// chart is selected.
		prop.setGraphicObject(this);
		chartArea = new DiskChartArea(prop.chartAreaProp);
		plotArea = new DiskPlotArea(prop.plotAreaProp);
		chartAxes = new DiskAxes(prop.chartAxesProp);
		dataSeriesList = new ArrayList<DataSeries>();
		legend = new Legend(prop.legendProp);
		subobject = null;
	}

	public void initialize(){
		chartArea.initialize(this);
		((DiskPlotArea)plotArea).initialize(this);
		chartAxes.initialize(this);
		((DiskRadarChartProperties) prop).valueMarkerOption.chart = this;
		super.initialize();
	}

	public void initializeByProperties() {
		chartArea.initializeByProperties();
		plotArea.initializeByProperties();
		chartAxes.initializeByProperties();
		legend.initializeByProperties();
		// A chart without a misc option skips that step; every other part is always re-read from
		// its properties.
		if (prop.getMiscOption() !=null)
			prop.getMiscOption().initializeByProperties();
		((DiskRadarChartProperties) prop).valueMarkerOption
				.initializeByProperties();
	}

	public void initializeData(){
		// The order matters: value axes are reset first, then series values and the graduation are
		// computed, and only then are value and axis label texts and their locations set from that
		// state.
		chartAxes.initializeValueAxes();
		initializeValueAxisAndDataSeries();
		chartAxes.setValueLabelTexts();
		chartAxes.setValueLabelLocation();
		chartAxes.setAxisLabelTexts();
		chartAxes.setAxisLabelLocation();
		// Value markers are built after every series has its value array from the step above.
		for (int i=0;i<dataSeriesList.size();i++) {
			DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
				dataSeries.initializeValueMarker();
		}
		// Legend entries come last, so they see the series as just rebuilt.
		initializeLegendDataSeries();
	}

	public void initializeValueAxisAndDataSeries() {
		// Walks the chart data item by item, and within each item series by series, storing each
		// value into its series and collecting the value range. On the first item it also chains
		// the series of each marker type into a linked group. Series i of dataSeriesList must
		// correspond to series i of chartData, and the list must hold at least getSeriesNum
		// entries.
		int n = chartData.getSeriesNum();
		int[] itemNums = chartAxes.itemNums;
		// The item counts live in the axes object and are rewritten in place; a marker type with
		// no series keeps 0 items.
		itemNums[0] = 0;
		itemNums[1] = 0;
		for (int i = 0; i < n; i++) {
			DataSeries ds = (DataSeries) dataSeriesList.get(i);
			DataSeriesProperties props = (DataSeriesProperties)ds.getGraphicProperties();
			// The marker type indexes two-element arrays, so every series must have type 0 or 1.
			itemNums[props.getValueMarkerType()] = chartData.getItemNum();
		}
		int[] seriesNums = chartAxes.seriesNums;
		// All per-type series counts are cleared before the first-item pass below counts them
		// again.
		for (int i = 0; i < seriesNums.length; i++) {
			seriesNums[i] = 0;
		}
		int[] indexInGroups = new int[2];
		DataSeries[] prevSeries = new DataSeries[2];
		DataSeries ds;
		BigDecimal value;
		BigDecimal min = null;
		BigDecimal max = null;
		// Every series gets an array of the larger group's item count; for example, 6 items with
		// all series of type 0 gives itemNums {6, 0} and arrays of length 6.
		int maxItemNum = Math.max(itemNums[0], itemNums[1]);
		for (int j = 0; j < maxItemNum; j++) {
			for (int i = 0; i < n; i++) {
			    ds = (DataSeries) dataSeriesList.get(i);
				DataSeriesProperties props = (DataSeriesProperties)ds.getGraphicProperties();
				int type = props.getValueMarkerType();
				ds.valueMarker.itemNum = itemNums[type];
				value = chartData.getDecimalValue(i, j);
				// The range is seeded from the first value read (series 0, item 0) whatever its
				// type; after that only type-1 values widen it.
				if (min == null)
					min = value;
				if (max == null)
					max = value;
				// On the first item each series gets a fresh value array, its place in its type's
				// group, and links to its neighbours in that group.
				if (j == 0) {
					ds.value = new BigDecimal[maxItemNum];
					// Example: series A (type 0), B (type 1), C (type 0) give A.prev null, A.next
					// C, C.prev A, indexInGroup 0, 0 and 1, and seriesNums[0] = 2, seriesNums[1] =
					// 1.
					ds.prevSeries = prevSeries[type];
					ds.indexInGroup = indexInGroups[type];
					indexInGroups[type]++;
					if (prevSeries[type] != null) {
						prevSeries[type].nextSeries = ds;
					}
					prevSeries[type] = ds;
					ds.nextSeries = null;
					seriesNums[type]++;
				}
				// Every series stores its values; only type 1 series widen the value range.
				ds.value[j] = value;
				if (type == 1) {
					min = min.min(value);
					max = max.max(value);
				}
			}
		}

		// Donut sums and percentages are recomputed only after every value array has been filled.
		setDonutValueSums();

		// Without type-1 series the graduation is left as it was; for an empty chart this also
		// keeps the still-null min and max away from it.
		if (seriesNums[1] > 0){
			chartAxes.prop.graduation.initialize(min, max);
		}
		((DiskPlotArea)plotArea).initializePlotPolygon();
		DiskMiscOption opt = (DiskMiscOption)prop.getMiscOption();
		// With a single series, each item gets its own color, and the stored list is resized to
		// the item count. Existing colors are kept by position, and missing ones come from the
		// default series colors. For example, 3 stored colors and 5 items keep colors 0–2 and take
		// defaults 3 and 4, while 5 stored colors and 3 items keep only the first 3.
		if(n==1){
			ChartInfo ci =((DiskRadarChartProperties)prop).getSVFConfigInfo().getChartInfo();
			IndexColor[] itemColors = opt.getItemColors();
			if (itemColors==null || itemColors.length!=maxItemNum){
				IndexColor[] itemColors_ = new IndexColor[maxItemNum];
				for (int i = 0; i < maxItemNum; i++) {
					if(itemColors == null || i>=itemColors.length)
						itemColors_[i]=GraphicUtil.searchIndexColor(ci.getDefaultSeriesColor(i), prop.getGraphicInfo());
					else
						itemColors_[i] = itemColors[i];
				}
				opt.setItemColors(itemColors_);
			}
		}else{
			// With several series, or none, per-item colors are dropped and coloring is left to
			// the series.
			opt.setItemColors(null);
		}
	}

	public void setDonutValueSums() {
		// Both results are stored on the axes, and the sums are set before the percentages; the
		// method runs again whenever the donut series orientation changes in updateDiskRadarChart.
		chartAxes.donutValueSums = PercentUtilities.calcuDonutValueSums(this);
		chartAxes.donutPercentValues = PercentUtilities.calcuDonutPercentValues(this);
	}

	public void paint(FGraphics g) {
		RadarMarkerOption opt = getValueMarkerOption().radarMarkerOption;
// An incomplete chart paints only its hint and none of its parts.
if(!completed){
	paintHint(g);
	return;
}
		paintTransformer.beginTransformPaint(g);
		// In dotted-line drawing mode, the fills, series, axes and legend are skipped, and only
		// the hints further down are painted.
		if (!isDottedLineDraw()) {
			chartArea.paintFigure(g);
		}
		// The current clip is saved so it can be restored once the chart has been drawn inside the
		// chart-area clip.
		Shape shape = g.getClip();
		// clone gives a copy, so widening it by one unit to the right and bottom leaves the chart
		// area's own bound unchanged.
		Rectangle2D.Float rect = (Rectangle2D.Float)(chartArea.getBoundBeforeMoving()).clone();
		rect.width+=1;
		rect.height+=1;
		g.clip(rect);
		if (!isDottedLineDraw()) {
			plotArea.paintShapeFill(g);
			plotArea.paintTransformer.beginTransformPaint(g);
			// With interior filling, series polygons are painted before the grid lines, the plot
			// outline and the axes, so those stay visible over the fills.
			if (opt.interiorFilling) {
				paintDataSeriesFigure(g);
			}
			plotArea.paintTransformer.endTransformPaint(g);
			// Grid lines and the plot outline are painted outside the plot transform, while series
			// and axes are painted inside it.
			plotArea.paintGrad(g);
			plotArea.paintShapeStroke(g);
			plotArea.paintTransformer.beginTransformPaint(g);
			chartAxes.paintFigure(g);
			// Unfilled series are painted after the axes so their lines lie on top; exactly one of
			// the two calls runs per paint.
			if (!opt.interiorFilling) {
				paintDataSeriesFigure(g);
			}
			// Axis and series texts come after all figures so no shape covers a label.
			chartAxes.paintText(g);
			paintDataSeriesText(g);
			plotArea.paintTransformer.endTransformPaint(g);
			if(prop.getChartAreaProperties().isShowLegend())
			legend.paintFigureAndText(g);
		}

		// Hints are painted in every mode, including dotted-line drawing.
		plotArea.paintHint(g);
		chartAxes.paintHint(g);
		paintDataSeriesHint(g);
		if(prop.getChartAreaProperties().isShowLegend())
			legend.paintHint(g);
		// The clip is restored before the outer transform ends, undoing the setup in reverse
		// order.
		g.resetClip(shape);
		paintTransformer.endTransformPaint(g);
		// The chart area's hint is drawn after the clip is restored, so it is not limited to the
		// chart-area bounds.
		if (selected||isDottedLineDraw())
			chartArea.paintHint(g);
	}
	
	public void paintMask(FGraphics g) {
		// Masks reuse the full paint path, including the incomplete and dotted-line cases.
		paint(g);
	}

	private void paintDataSeriesFigure(FGraphics g) {
		// Type-0 series are painted first and type-1 series second, so type 1 ends up on top.
		paintDataSeriesCore(g, 0, false);
		paintDataSeriesCore(g, 1, false);
	}

	private void paintDataSeriesText(FGraphics g) {
		paintDataSeriesCore(g, 0, true);
		paintDataSeriesCore(g, 1, true);
	}

	private void paintDataSeriesHint(FGraphics g) {
		int len = dataSeriesList.size();
		// Hints go to every series regardless of type or visibility.
		for (int i = 0; i < len; i++) {
			DataSeries ds = (DataSeries) dataSeriesList.get(i);
			ds.paintHint(g);
		}
	}

	/**
	 * Paints, in list order, either the figures or the texts of the series whose marker type
	 * equals type; series of the other type are passed over.
	 */
	private void paintDataSeriesCore(FGraphics g, int type, boolean textFlag) {
		int len = dataSeriesList.size();
		DataSeries ds;
		DataSeriesProperties prop;
		int i = 0;
		do {
			ds = (DataSeries) dataSeriesList.get(i);
			prop = (DataSeriesProperties) ds.getProperties();
			if (prop.getValueMarkerType() == type) {
				if (!textFlag) {
					ds.paintFigure(g);
				} else {
					ds.paintText(g);
				}
			}
		} while (++i < len);
	}

	public boolean atSelectedObject(float relX, float relY){
		// While the plot area is the selected part, the hit test uses its own disk test instead of
		// a plain contains check; with no selected part, nothing is hit.
		if(subobject == plotArea)
			return ((DiskPlotArea)plotArea).atPlotArea(relX, relY);
		if(subobject != null)
			return subobject.contains(relX, relY);
		return false;
	}

	public GraphicObject selectSubobject(float relX, float relY) {
		DiskChartAreaProperties areaProp =
			(DiskChartAreaProperties)chartArea.getProperties();
		// The previous selection is cleared first. The candidates are then tried in a fixed
		// priority: the legend (only while it is shown), the axes, type-1 series, type-0 series,
		// the plot area, and finally the chart itself.
		if(subobject != null) subobject.setSelected(false);
		subobject = null;
		if(subobject == null && legend != null && areaProp.showLegend)
			subobject = legend.selectSubobject(relX, relY);
		if(subobject == null) subobject = chartAxes.selectSubobject(relX, relY);
		// Type-1 series are tried before type-0 series, matching paint order where type 1 is drawn
		// over type 0.
		if(subobject == null) subobject = selectDataSeries(relX, relY, 1);
		if(subobject == null) subobject = selectDataSeries(relX, relY, 0);
		if(subobject == null) subobject = plotArea.selectSubobject(relX, relY);
		// Falling back to the chart itself means the returned selection is never null.
		if(subobject == null) subobject = this;
		subobject.setSelected(true);
		return subobject;
	}

 	private DataSeries selectDataSeries(float relX, float relY,
			int valueMarkerType) {
		int len = dataSeriesList.size();
		DataSeries ds;
		DataSeriesProperties props;
		int i;
		// reverse is fixed to true, so the scan runs from the last series back to the first;
		// within a type, later series are painted later, so the topmost one under the point is
		// found first.
		boolean reverse = true;
		if(reverse){
			i=len-1;
		} else {
			i=0;
		}
		do {
			ds = (DataSeries) dataSeriesList.get(i);
			props = (DataSeriesProperties) ds.getProperties();
			// Hidden series and series of the other marker type are never returned, even when the
			// point lies on them.
			if (props.valueMarkerProp.valueMarkerType == valueMarkerType
					&& props.visible && ds.contains(relX, relY))
				return ds;
			if(reverse){
				if(--i<0) break;
			} else {
				if(++i>=len) break;
			}
		}while(true);
		return null;
	}



	/** タイプごとのデフォルト位置を設定する */
	protected void initDefaultLocations() {
			// Starts from a centered disk of full radius, places it, and builds plot graphics so
			// the plot area can report the extra space it needs. setLegendPositionAuto then
			// recomputes the fractions around the legend, and the second placement applies them.
			plotY = 0.5f;
			plotX = 0.5f;
			plotR = 1f;
			initializePlotLocation();
			setPlotGraphicData();
			setLegendPositionAuto();
			initializePlotLocation();
			initializeLegendLocation();
	}

	/** 保存済みの比率からプロットエリアの位置と半径を設定する */
	public void initializePlotLocation(){
		// Converts the stored fractions into a center and radius inside the chart-area rectangle;
		// the radius is the largest one that fits around the center, scaled by plotR.
		RectangleProperties rectProp = prop.getChartAreaProperties().getChartAreaRectProp();
		float x1 = rectProp.getX1Value();
		float y1 = rectProp.getY1Value();
		float width = rectProp.width;
		float height = rectProp.height;
		// Example: a 200×100 area at (10,20) with plotX 0.5, plotY 0.5 and plotR 0.9 gives radius
		// min(100, 50) × 0.9 = 45 and center (110, 70).
		float radius = Math.min(width*Math.min(plotX,1-plotX), height*Math.min(plotY,1-plotY))*plotR;
		((DiskPlotArea)plotArea).setFrameLocation(x1+width*plotX, y1+height*plotY, radius);
	}

	/** プロットエリアの現在位置をチャートエリアに対する比率として保存する */
	public void savePlotLocation(){
		// Reverses initializePlotLocation by reading the disk's current center and radius and
		// expressing them as fractions of the chart-area rectangle.
		CircleProperties diskProp = ((DiskPlotAreaProperties)plotArea.getProperties()).areaDiskProp;
		RectangleProperties rectProp = (RectangleProperties)chartArea.areaRect.getProperties();
		float width = rectProp.width;
		float height = rectProp.height;
		// A zero width or height leaves the previous plotX or plotY in place rather than dividing
		// by zero.
		if(width>0)
			plotX = (diskProp.cx-rectProp.getX1Value())/width;
		if(height>0)
			plotY = (diskProp.cy-rectProp.getY1Value())/height;
		float min = Math.min(width*Math.min(plotX,1-plotX), height*Math.min(plotY,1-plotY));
		// Example: a 200×100 area at the origin with the disk at (100,50) and radius 40 gives
		// plotX 0.5, plotY 0.5, and plotR 40 / min(100, 50) = 0.8. When no radius fits at all,
		// plotR falls back to 0.8.
		plotR = min>0 ? diskProp.radius/min : 0.8f;
	}

	public void setShape(){
	}

	public void setGraphicData() {
		if(!completed){
		}
		// The chart area is laid out first, then the plot and the legend inside it.
		chartArea.setGraphicData();
		setPlotGraphicData();
		setLegendGraphicData();
		// The cached exact bound is cleared and rebuilt, so it reflects the geometry just set.
		this.exactBound = null;
		getExactBound();
	}

	public void setPlotGraphicData(){
		// Plot area, axes and series are laid out in that order.
		plotArea.setGraphicData();
		chartAxes.setGraphicData();
		setDataSeriesGraphicData();
	}

	public void setDataSeriesGraphicData(){
		int len = dataSeriesList.size();
		for (int i = 0; i < len; i++) {
			DataSeries dataSeries = (DataSeries) dataSeriesList.get(i);
			dataSeries.setGraphicData();
		}
	}

	public int getItemNum(int type){
		int[] itemNums = chartAxes.itemNums;
		// type is not consulted; the result is the larger of the two groups' item counts, the same
		// length the value arrays were given.
		return Math.max(itemNums[0], itemNums[1]);
	}

	/** get/setメソッド */
	public DiskPlotAreaProperties getPlotAreaProperties(){
		return ((DiskRadarChartProperties)prop).plotAreaProp;
	}

	public CircleProperties getTruePlotAreaCircleProperties(){
		// Follows the plot-area properties to their plot-area object and returns the properties of
		// its true area disk.
		return (CircleProperties)((DiskPlotArea)((DiskRadarChartProperties)prop).plotAreaProp.getGraphicObject()).getTrueAreaDisk().getProperties();
	}

	/** DiskAxesのgetter */
	public DiskAxes getChartAxes(){
		return chartAxes;
	}

	/** DiskAxesPropertiesのgetter */
	public DiskAxesProperties getChartAxesProperties(){
		return ((DiskRadarChartProperties)prop).chartAxesProp;
	}

	public DiskValueMarkerOption getValueMarkerOption(){
		return ((DiskRadarChartProperties)prop).valueMarkerOption;
	}

	/************************************************************************
	 * 座標設定変更系メソッド
	 ************************************************************************/
	private void setLegendPositionAuto(){
		// Position 4 lays out the plot with no legend space; it is used unless the legend is
		// shown.
		int position = 4;
		if(prop.getChartAreaProperties().isShowLegend()){
			// Legend entries are refreshed before the stored legend position is read.
			initializeLegendDataSeries();
			position = legend.prop.position;
		}
		setLegendPosition(position);
	}


	/**
	 * 凡例位置に応じてプロットエリアと凡例の配置比率を決める
	 */
	private void setLegendPosition(int position){
		float plotX1,plotX2,plotY1,plotY2,
				legendX1,legendX2,legendY1,legendY2;
		// Each case sets fractions of the chart area for the plot box and the legend box. 0 is
		// right, 1 is left, 2 is bottom, 3 is top and 4 means no legend.
		switch(position){
			case 0://右
			case 1://左
				// Right legend: the plot takes x 0.05–0.75 and the legend x 0.80–0.95, vertically
				// centered at y 0.35–0.65.
				plotX1 = 0.05F;plotX2 = 0.75F;
				legendX1 = plotX2+0.05F;
				legendX2 = 0.95F;
				plotY1 = 0.05F;plotY2 = 0.95F;
				legendY1 = 0.35F;legendY2 = 0.65F;

				//左
				if(position==1){
					// A left legend mirrors the right layout with 1 − x, so the plot spans x
					// 0.25–0.95 and the legend x 0.05–0.20 once sorted.
					plotX1 = 1-plotX1;plotX2 = 1-plotX2;
					legendX1 = 1-legendX1;legendX2 = 1-legendX2;
				}
				break;
			case 2://下
			case 3://上
				// Top legend: the legend takes y 0.05–0.10 and the plot y 0.15–0.95, each spanning
				// x 0.05–0.95.
				legendY1 = 0.05F;legendY2 = legendY1+0.05F;
				plotY1 = legendY2+0.05F;plotY2 = 0.95F;

				plotX1 = 0.05F;plotX2 = 0.95F;
				legendX1 = 0.05F;legendX2 = 0.95F;
				//下
				if(position==2){
					// A bottom legend mirrors the top layout with 1 − y, so the plot spans y
					// 0.05–0.85 and the legend y 0.90–0.95 once sorted.
					plotY1 = 1-plotY1;plotY2 = 1-plotY2;
					legendY1 = 1-legendY1;legendY2 = 1-legendY2;
				}
			break;

			case 4:
				// Without a legend, the plot gets the whole inner box and the legend box collapses
				// to zero.
				plotX1 = 0.05F;plotX2 = 0.95F;
				plotY1 = 0.05F;plotY2 = 0.95F;
				legendY2 = 0;legendX2 = 0;
				legendY1 = 0;legendX1 = 0;
			break;
			default:
				// Any position outside 0–4 stops the layout with an exception.
				throw new IllegalStateException("illeagal legend position number:"+position);
		}

		// Mirroring reverses the order of the bounds, so each pair is sorted before it is passed
		// on.
		setLegendPositionCore(Math.min(plotX1,plotX2),Math.min(plotY1,plotY2),Math.max(plotX1,plotX2),Math.max(plotY1,plotY2),
				Math.min(legendX1,legendX2),Math.min(legendY1,legendY2),Math.max(legendX1,legendX2),Math.max(legendY1,legendY2));
	}

	private void setLegendPositionCore(float plotX1,float plotY1,float plotX2,float plotY2,
			float legendX1,float legendY1,float legendX2,float legendY2){
		// Shrinks the plot box by the extra space the plot area needs on each side, converted to
		// chart fractions. It then centers the disk in what is left and sizes plotR so the disk's
		// diameter fits the tighter side.
		float plotAreaWidth = plotX2-plotX1;
		float graphicWidth = (float)chartArea.getExactBound().getWidth()*plotAreaWidth;
		// A zero-size chart area would divide by zero, so a tiny width or height is used instead.
		if(graphicWidth ==0) graphicWidth = (float) 1E-4;
		// Example: a 400-wide chart and a plot box of 0.05–0.75 give 280 units; a left extra of 28
		// is 0.1 of that, so plotX1 moves by 0.07 to 0.12, and a right extra of 14 moves plotX2 to
		// 0.715.
		float wratio = plotArea.getLeftExtra()/graphicWidth;
		plotX1 += (plotAreaWidth)*wratio;
		wratio = plotArea.getRightExtra()/graphicWidth ;
		plotX2 -= (plotAreaWidth)*wratio;
		float plotAreaHeight = plotY2-plotY1;
		float graphicHeight =(float) chartArea.getExactBound().getHeight()*plotAreaHeight;
		if(graphicHeight ==0) graphicHeight = (float) 1E-4;
		float	hratio = plotArea.getTopExtra()/graphicHeight ;
		plotY1 = plotY1+plotAreaHeight*hratio;
		hratio = plotArea.getBottomExtra()/graphicHeight ;
		plotY2 = plotY2-plotAreaHeight*hratio;
		// The center is the midpoint of the shrunk box, clamped strictly inside (0,1), so both
		// plotX and 1 − plotX stay positive.
		float bx=(plotX1+plotX2)/2,by=(plotY1+plotY2)/2;//disk場合
		plotX = Math.min(0.9999f,Math.max(0.0001f,bx));
		plotY = Math.min(0.9999f,Math.max(0.0001f,by));
		float plotR_;
		Rectangle2D.Float r = chartArea.getExactBound();
		float rx=Math.min(plotX,1-plotX), ry =Math.min(plotY,1-plotY);
		// potenS is the diameter of the largest disk that fits around the center within the chart
		// bound; a zero value is replaced to avoid dividing by zero.
		float potenS = Math.min(rx*(r.width), ry*(r.height))*2;
		if(potenS==0) potenS = 0.0001f;
		//chartArea.exactBoundを基準にプロット領域を決める
		plotR_= Math.min((plotX2-plotX1)*(r.width), (plotY2-plotY1)*(r.height))/potenS;
		plotR_ = Math.min(1,Math.max(0.0001f,plotR_));
		plotR = plotR_;
		// The legend fractions are kept on the chart for the legend placement step.
		this.legendX1 = legendX1;
		this.legendY1 = legendY1;
		this.legendX2 = legendX2;
		this.legendY2 = legendY2;
	}

	/**
	 * 凡例を非表示にする
	 */
	public void invisibleLegend(){
		// Once showLegend is false, setLegendPositionAuto uses position 4, so the plot spreads
		// over the space the legend held. The new placement must be computed before the graphics
		// are rebuilt.
		setSelected(true);
		((DiskRadarChartProperties)prop).chartAreaProp.showLegend = false;
		initializeLegendDataSeries();
		setLegendPositionAuto();
		initializePlotLocation();
		initializeLegendLocation();
		setPlotGraphicData();
		setLegendGraphicData();
	}

	public void setLegenRight(){
		setLegenCore(0);
	}

	public void setLegenLeft(){
		setLegenCore(1);
	}

	public void setLegenUnder(){
		setLegenCore(2);
	}

	public void setLegenUpper(){
		setLegenCore(3);
	}

	/**
	 * Codes match setLegendPosition: 0 right, 1 left, 2 under, 3 upper.
	 */
	private void setLegenCore(int pos){
		// A hidden legend is switched on and its entries are refreshed before the layout is
		// computed.
		if(!((DiskRadarChartProperties)prop).chartAreaProp.showLegend){
			((DiskRadarChartProperties)prop).chartAreaProp.showLegend = true;
			initializeLegendDataSeries();
		}
		legend.prop.position = pos;
		// The requested position is applied directly rather than read back through
		// setLegendPositionAuto.
		setLegendPosition(pos);
		initializePlotLocation();
		initializeLegendLocation();
		setPlotGraphicData();
		setLegendGraphicData();
	}

	// ディスクレーダーチャートの「矩形プロパティ設定」の設定ダイアログを表示します。
	public boolean configDiskRadarChart(final ChartCommonPageProperties commonProp) {


		SVFConfigInfo info = prop.getSVFConfigInfo();
		DiskRadarChartProperties props = (DiskRadarChartProperties)prop;
		DiskChartAreaProperties areaProp = props.chartAreaProp;
		DiskAxesProperties axesProp = props.chartAxesProp;
		RectangleProperties areaRectProp = areaProp.areaRectProp;
		// The display object is given the number of type-1 series along with the axes and
		// chart-area properties.
		DiskAxesLegendDisplay display = new DiskAxesLegendDisplay(axesProp,chartAxes.seriesNums[1],areaProp);
		ChartObjectUpdater updater = new ChartObjectUpdater(){	
			// The callback lets the dialog apply a value array through updateDiskRadarChart, the
			// same path used for the final result; a null value is ignored.
			public void update(Object value) {		
				if (value != null)
				updateDiskRadarChart(commonProp,(Object[])value);
			}
		};	
		// The dialog is opened by class name through the config info; the returned array is read
		// by position in updateDiskRadarChart.
		Object[] values =(Object[])prop.getSVFConfigInfo().showConfigDialog(
						"jp.co.cybelio.designer.dialog.dialogjfd.DiskChartDialog",
						new Object[]{info,
								prop.getGraphicInfo(), areaRectProp, display,
								props.dataSeriesProps,props.valueMarkerOption,commonProp,
								updater
								});
		// A cancelled dialog returns null, leaves the chart untouched and yields false.
		if (values != null) {
			updateDiskRadarChart(commonProp,values);
			return true;	
		}
		return false;
	}

	//ダイヤログ出力情報を編集へ反映
	public void updateDiskRadarChart(ChartCommonPageProperties commonProp,Object[] values){

		DiskRadarChartProperties props = (DiskRadarChartProperties)prop;
		DiskChartAreaProperties areaProp = props.chartAreaProp;
		DiskAxesProperties axesProp = props.chartAxesProp;
		RectangleProperties areaRectProp = areaProp.areaRectProp;
		// The old rectangle and legend flag are captured before values are copied in, so changes
		// can be detected afterwards.
		float oldCX =areaRectProp.cx;
		float oldCY = areaRectProp.cy;
		float oldWidth =areaRectProp.width;
		float oldheight = areaRectProp.height;
		boolean oldshowLegend = areaProp.showLegend;
		if(values!=null){
			// values holds the chart-area rectangle at 0, the axes/legend display at 1, per-series
			// visibility at 2, the value-marker option at 3, and common page properties or null at
			// 4.
			DiskAxesLegendDisplay display = (DiskAxesLegendDisplay)values[1];
			axesProp.valueAxesPattern = display.valueAxesPattern;
			areaProp.showLegend = display.showLegend;
			// Toggling the legend redoes the whole layout, giving the plot either the full box or
			// the space left beside the legend.
			if(oldshowLegend!=areaProp.showLegend){
				setLegendPositionAuto();
				initializePlotLocation();
				initializeLegendLocation();
				setPlotGraphicData();
				setLegendGraphicData();
			}
	
			areaProp.areaRectProp.copy((RectangleProperties)values[0]);
			// Only a real change of center or size resets the bounds; the plot and legend are then
			// re-placed from their stored fractions, so they keep their proportions.
			if (oldCX!=areaRectProp.cx || oldCY!=areaRectProp.cy||
					oldWidth!=areaRectProp.width||
					oldheight!=areaRectProp.height) {
				chartArea.resetBounds();
				initializePlotLocation();
				initializeLegendLocation();
				if(areaProp.showLegend) legend.setGraphicData();
			}
			DiskValueMarkerOption optNew = (DiskValueMarkerOption)values[3];
			DonutMarkerOption dOpt = optNew.donutMarkerOption;
			DonutMarkerOption dOpt0 = props.valueMarkerOption.donutMarkerOption;
			// Both old-versus-new comparisons must run before copy, since copy overwrites the old
			// option values.
			boolean isInitDonutValueSums = dOpt.seriesOrientation != dOpt0.seriesOrientation;
			RadarMarkerOption rOpt = optNew.radarMarkerOption;
			RadarMarkerOption rOpt0 = props.valueMarkerOption.radarMarkerOption;
			boolean isInitSetRadarPositions = rOpt.interiorFilling!=rOpt0.interiorFilling;
			props.valueMarkerOption.copy(optNew);
			// A new series orientation changes the donut sums, so values, groups and graduation
			// are rebuilt.
			if(isInitDonutValueSums) {
				initializeValueAxisAndDataSeries();
			}
			// Plot graphics are rebuilt on every update, whatever changed.
			setPlotGraphicData();
	
	
			//凡例変更
			ArrayList<Boolean> visibleList = (ArrayList)values[2];
			ArrayList<DataSeriesProperties> dsps = props.dataSeriesProps;
			int dspsSize = dsps.size();
			boolean isInitLegend = false;
			for(int i=0;i<dspsSize;i++){
			  DataSeriesProperties oldSeriesProps = dsps.get(i);
			  boolean visible = visibleList.get(i);
			  // The flag, once set, stays set, while every series still takes its new visibility.
			  if(!isInitLegend) isInitLegend = oldSeriesProps.visible != visible;
			  oldSeriesProps.visible=visible;
			}
			// The legend is rebuilt when any visibility changed or when interior filling was
			// switched.
			if (isInitLegend||isInitSetRadarPositions){
				legend.setLegend();
				legend.setLocation();
			}
	
			//スタイル変更
			if(values[4]!=null){
				commonProp.copy((ChartCommonPageProperties)(values[4]));
				commonProp.updateProperties();
			}
		}
	}

	/**
	 * 引継データのプロパティをもとにデータシリーズを作成する
	 */

	public void createDataSeries(ChartStyleProperties wrs3){

	    // Rebuilds the series list and its properties list so both hold exactly as many entries as
	    // the chart data has series, with styling taken from the items of wrs3. The first s
	    // entries reuse existing value-marker properties; the rest get new ones styled round-robin
	    // from the items.
	    FontManager fontManager = prop.getGraphicInfo().getDocumentFontManager();
	    int localeFontIndex = fontManager.getLocaleFontIndex(); // ロケール依存フォント
	    int latinFontIndex = fontManager.getLatinFontIndex(); // ラテン文字列フォント

		ArrayList newDspList = ((DiskRadarChartProperties)prop).
				getChartDataSeriesProperties();

		int seriesNum = chartData.getSeriesNum();
		int dataSeriesListSize =dataSeriesList.size();
		int newDspListSize =newDspList.size();
		int arrySIZE3 = wrs3.dataSeriesProps.arryITEM.length;
		DataSeriesProperties dsProp = null;
		DataSeries ds = null;

		//余計な部分を取り除く
		int i = seriesNum;
		// Both lists are trimmed from the end down to the series count; they are never padded
		// here.
		for(int k=dataSeriesListSize-1;k>=i;k--){
			dataSeriesList.remove(k);
		}

		for(int k=newDspListSize-1;k>=i;k--){
			newDspList.remove(k);
		}



		int s = 0;

		if(i>=dataSeriesListSize){
			s=dataSeriesListSize;
		}else if(i<dataSeriesListSize){
			s=i;
		}

		// s is the smallest of the series count, the old list size, the old properties-list size
		// and the style-item count. For example, 5 series, lists of 3 and 4 style items give s =
		// 3, so series 3 and 4 take the new-entry branch.
		if(s>newDspListSize){
			s=newDspListSize;
		}
		if(s>arrySIZE3){
			s=arrySIZE3;
		}

		int y2=0;
		for(int y=0;y<i;y++){
			//既存データの入れ替え
			if(y<s){
			    dsProp = (DataSeriesProperties)newDspList.get(y);
				dsProp.seriesIndex = y;

				ValueMarkerProperties vmProp = dsProp.valueMarkerProp;
				vmProp.valueMarkerType = 0;
				vmProp.seriesIndex = y;

				DataSeriesProperties dsProp5 =
					new DataSeriesProperties();

					dsProp5.setValueMarkerProperties(vmProp);

					dsProp5.seriesIndex = y;


					 dsProp5.valueMarkerProp.valueMarkerType =
					 wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.valueMarkerType;

						// Any type above 0 gets fresh secondary value-marker properties.
						if(dsProp5.valueMarkerProp.valueMarkerType>0)
						dsProp5.valueMarkerProp.
							setSecondaryValueMarkerProp(new SecondaryValueMarkerProperties());

						// When the sixth title flag is "true", values are labelled, and label
						// fonts still unset (−1) take the document's locale and Latin fonts.
						if (wrs3.title[5].equals("true")) {
							// ラベル種別を設定
							dsProp5.valueMarkerProp.labelType = 1;
							// ラベルのフォントが未設定ならロケール依存フォントに設定
							if (dsProp5.valueMarkerProp.labelTextStyle.fontIndex == -1) {
								dsProp5.valueMarkerProp.labelTextStyle.fontIndex = localeFontIndex;
							}
							if (dsProp5.valueMarkerProp.labelTextStyle.fontIndexHan == -1) {
								dsProp5.valueMarkerProp.labelTextStyle.fontIndexHan = latinFontIndex;
							}
						}


					// indexOf(...) > 0 matches only when the kind name appears after some prefix,
					// such as a package-qualified class name; a value starting with the name falls
					// through to the next branch.
					if(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern")>0){
						if(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.option_.CLASS.indexOf("RectGradient")>0){

							// The rectangular gradient copies direction and both colors, each
							// parsed by setRGB as an index number or "r,g,b".
							RectGradient row = new RectGradient();
							row.setDirection(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.option_.direction);
							String c1 = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.option_.color1;
							IndexColor ic2 = setRGB(c1);
							row.setColor1(ic2);
							String c2 = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.option_.color2;
							IndexColor ic3 = setRGB(c2);
							row.setColor2(ic3);
							GradientPattern pg = new GradientPattern(1);
							pg.setOptionRectGradient(row);
							vmProp.areaStyle.setOptionGradientPattern(pg);
						}
						dsProp5.setValueMarkerProperties(vmProp);
					}else if(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture")>0){
						ImageTexture it = new ImageTexture();
						it.imageFilePath = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.imageFilePath;
						it.fittingType = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.fittingType;
						it.fittingAlign = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.fittingAlign;
						vmProp.areaStyle.setOptionImageTexture(it);
					} else{
						// Any other style is treated as a solid color given by its VALUE string.
						String color =  wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.VALUE;
						IndexColor ic2 = setRGB(color);
						dsProp5.valueMarkerProp.areaStyle.setOption(ic2);
					}

					// Dash, style, width and mode are copied every time; the line color changes
					// only when the item supplies one.
					dsProp5.valueMarkerProp.lineStyle.setDashIndex(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.dashIndex);
					dsProp5.valueMarkerProp.lineStyle.setStyle(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.style);
					dsProp5.valueMarkerProp.lineStyle.setWidth(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.width);
					dsProp5.valueMarkerProp.lineStyle.setMode(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.mode);
					if(!(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.option.VALUE==null)){
						String c2=wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.option.VALUE;
						IndexColor ic5 = setRGB(c2);
						dsProp5.valueMarkerProp.lineStyle.setOption(ic5);
					}

					// Parents are wired both ways before the new series is built, and each series
					// is initialized right after it replaces entry y.
					vmProp.setParentBean(dsProp5);
					newDspList.set(y, dsProp5);

					dsProp5.setParentObject(prop);
					ds = new DataSeries(dsProp5);
					dataSeriesList.set(y,ds);
					ds.initialize(this);

			}else{

			    // New entries start as type 1 and are then given the type of style item y2, which
			    // starts at 0 and is independent of y.
			    ValueMarkerProperties valueMarkerProp = new ValueMarkerProperties();
					valueMarkerProp.valueMarkerType = 1;
					valueMarkerProp.seriesIndex = y;
				DataSeriesProperties dsProp5 =
					new DataSeriesProperties();
					dsProp5.setValueMarkerProperties(valueMarkerProp);
					dsProp5.seriesIndex = y;
					 dsProp5.valueMarkerProp.valueMarkerType =
					 wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.valueMarkerType;

						if(dsProp5.valueMarkerProp.valueMarkerType>0)
						dsProp5.valueMarkerProp.
							setSecondaryValueMarkerProp(new SecondaryValueMarkerProperties());

						if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern")>0){
							// When a kind is recognised, the area style is replaced with a new
							// AreaStyle for that kind, parented to the marker properties, before
							// its option is filled below.
							valueMarkerProp.areaStyle = new AreaStyle(5);
							valueMarkerProp.areaStyle.setParentBean(valueMarkerProp);

						}else if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture")>0){

							valueMarkerProp.areaStyle = new AreaStyle(4);
							valueMarkerProp.areaStyle.setParentBean(valueMarkerProp);

						}else if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("LinePattern")>0){

							valueMarkerProp.areaStyle = new AreaStyle(3);
							valueMarkerProp.areaStyle.setParentBean(valueMarkerProp);

						}else if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("ScaledColor")>0){

							valueMarkerProp.areaStyle = new AreaStyle(1);
							valueMarkerProp.areaStyle.setParentBean(valueMarkerProp);
						}


						if (wrs3.title[5].equals("true")) {
							// ラベル種別を設定
							dsProp5.valueMarkerProp.labelType = 1;
							// ラベルのフォントが未設定ならロケール依存フォントに設定
							if (dsProp5.valueMarkerProp.labelTextStyle.fontIndex == -1) {
								dsProp5.valueMarkerProp.labelTextStyle.fontIndex = localeFontIndex;
							}
							if (dsProp5.valueMarkerProp.labelTextStyle.fontIndexHan == -1) {
								dsProp5.valueMarkerProp.labelTextStyle.fontIndexHan = latinFontIndex;
							}
						}



					// Unlike the reuse branch, line patterns and scaled colors are also copied
					// here.
					if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern")>0){
						if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.option_.CLASS.indexOf("RectGradient")>0){

							RectGradient row = new RectGradient();
							row.setDirection(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.option_.direction);
							String c1 = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.option_.color1;
							IndexColor ic4 = setRGB(c1);
							row.setColor1(ic4);
							String c2 = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.option_.color2;
							IndexColor ic5 = setRGB(c2);
							row.setColor2(ic5);
							GradientPattern pg = new GradientPattern(1);
							pg.setOptionRectGradient(row);

							valueMarkerProp.areaStyle.setOptionGradientPattern(pg);
						}
						dsProp5.setValueMarkerProperties(valueMarkerProp);

					}else if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture")>0){

						ImageTexture it = new ImageTexture();
						it.imageFilePath = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.imageFilePath;
						it.fittingType = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.fittingType;
						it.fittingAlign = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.fittingAlign;
						valueMarkerProp.areaStyle.setOptionImageTexture(it);

					}else if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("LinePattern")>0){

						LinePattern lp = new LinePattern();
						lp.type = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.type;
						lp.lineWidth = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.lineWidth;
						lp.blockSize = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.blockSize;
						lp.transparent = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.transparent;
						lp.fgColor = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.fgColor;
						valueMarkerProp.areaStyle.setOptionLinePattern(lp);

					}else if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("ScaledColor")>0){

						ScaledColor sc = new ScaledColor();
						sc.color = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.color;
						sc.scale = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.scale;
						valueMarkerProp.areaStyle.setOptionScaledColor(sc);

					} else{
						String color =  wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.VALUE;

						IndexColor ic2 = setRGB(color);
						dsProp5.valueMarkerProp.areaStyle.setOption(ic2);
					}

					dsProp5.valueMarkerProp.lineStyle.setDashIndex(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.dashIndex);
					dsProp5.valueMarkerProp.lineStyle.setStyle(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.style);
					dsProp5.valueMarkerProp.lineStyle.setWidth(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.width);
					dsProp5.valueMarkerProp.lineStyle.setMode(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.mode);

					if(!(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.option.VALUE==null)){

						String c2=wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.option.VALUE;
						IndexColor ic6 = setRGB(c2);
						dsProp5.valueMarkerProp.lineStyle.setOption(ic6);
					}

					// Example: with 3 style items, new series take items 0, 1, 2, 0, … in turn.
					// Any series needs a new entry only if wrs3 holds at least one item.
					y2++;
					if(y2>=arrySIZE3){
						y2=0;
					}

					valueMarkerProp.setParentBean(dsProp5);

					dsProp5.setParentObject(prop);

					// New properties are placed at index y, so they match the series list.
					if(newDspList.size()>y){
						newDspList.set(y,dsProp5);
					}else{
						newDspList.add(dsProp5);
					}

					ds = new DataSeries(dsProp5);
					// Because the lists are trimmed and y grows by one each time, appending puts
					// the new series exactly at index y.
					if(dataSeriesList.size()>y){
						dataSeriesList.set(y,ds);
					}else{
						dataSeriesList.add(ds);
					}

					ds.initialize(this);

			}
		}
	}

	/**
	 * Same rebuild as createDataSeries, but the series index of extra series comes from y2 rather
	 * than y.
	 */
	public void createDataSeries2(ChartStyleProperties wrs3){

	    // Follows the same trimming, s computation and reuse branch as createDataSeries; only the
	    // new-entry branch and the closing pass differ.
	    FontManager fontManager = prop.getGraphicInfo().getDocumentFontManager();
	    int localeFontIndex = fontManager.getLocaleFontIndex(); // ロケール依存フォント
	    int latinFontIndex = fontManager.getLatinFontIndex(); // ラテン文字列フォント

		ArrayList newDspList = ((DiskRadarChartProperties)prop).
				getChartDataSeriesProperties();

		int seriesNum = chartData.getSeriesNum();
		int dataSeriesListSize =dataSeriesList.size();
		int newDspListSize =newDspList.size();
		int arrySIZE3 = wrs3.dataSeriesProps.arryITEM.length;
		DataSeriesProperties dsProp = null;
		DataSeries ds = null;

		//余計な部分を取り除く
		int i = seriesNum;
		for(int k=dataSeriesListSize-1;k>=i;k--){
			dataSeriesList.remove(k);
		}

		for(int k=newDspListSize-1;k>=i;k--){
			newDspList.remove(k);
		}



		int s = 0;

		if(i>=dataSeriesListSize){
			s=dataSeriesListSize;
		}else if(i<dataSeriesListSize){
			s=i;
		}

		if(s>newDspListSize){
			s=newDspListSize;
		}
		if(s>arrySIZE3){
			s=arrySIZE3;
		}

		int y2=0;
		for(int y=0;y<i;y++){
			//既存データの入れ替え
			if(y<s){
			    // Reused entries behave as in createDataSeries: type reset to 0, index y, and
			    // styling from item y.
			    dsProp = (DataSeriesProperties)newDspList.get(y);
				dsProp.seriesIndex = y;

				ValueMarkerProperties vmProp = dsProp.valueMarkerProp;

				vmProp.valueMarkerType = 0;
				vmProp.seriesIndex = y;

				DataSeriesProperties dsProp5 =
					new DataSeriesProperties();
					dsProp5.setValueMarkerProperties(vmProp);

					dsProp5.seriesIndex = y;


					 dsProp5.valueMarkerProp.valueMarkerType =
					 wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.valueMarkerType;

						if(dsProp5.valueMarkerProp.valueMarkerType>0)
						dsProp5.valueMarkerProp.
							setSecondaryValueMarkerProp(new SecondaryValueMarkerProperties());

						if (wrs3.title[5].equals("true")) {
							// ラベル種別を設定
							dsProp5.valueMarkerProp.labelType = 1;
							// ラベルのフォントが未設定ならロケール依存フォントに設定
							if (dsProp5.valueMarkerProp.labelTextStyle.fontIndex == -1) {
								dsProp5.valueMarkerProp.labelTextStyle.fontIndex = localeFontIndex;
							}
							if (dsProp5.valueMarkerProp.labelTextStyle.fontIndexHan == -1) {
								dsProp5.valueMarkerProp.labelTextStyle.fontIndexHan = latinFontIndex;
							}
						}


					if(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern")>0){

						if(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.option_.CLASS.indexOf("RectGradient")>0){

							RectGradient row = new RectGradient();
							row.setDirection(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.option_.direction);
							String c1 = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.option_.color1;
							IndexColor ic2 = setRGB(c1);
							row.setColor1(ic2);
							String c2 = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.option_.color2;
							IndexColor ic3 = setRGB(c2);
							row.setColor2(ic3);
							GradientPattern pg = new GradientPattern(1);
							pg.setOptionRectGradient(row);
							vmProp.areaStyle.setOptionGradientPattern(pg);

						}
						dsProp5.setValueMarkerProperties(vmProp);
					}else if(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture")>0){
						ImageTexture it = new ImageTexture();
						it.imageFilePath = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.imageFilePath;
						it.fittingType = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.fittingType;
						it.fittingAlign = wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.fittingAlign;
						vmProp.areaStyle.setOptionImageTexture(it);
					} else{
						String color =  wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.areaStyle.option.VALUE;
						IndexColor ic2 = setRGB(color);
						dsProp5.valueMarkerProp.areaStyle.setOption(ic2);
					}

					dsProp5.valueMarkerProp.lineStyle.setDashIndex(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.dashIndex);
					dsProp5.valueMarkerProp.lineStyle.setStyle(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.style);
					dsProp5.valueMarkerProp.lineStyle.setWidth(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.width);
					dsProp5.valueMarkerProp.lineStyle.setMode(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.mode);
					if(!(wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.option.VALUE==null)){
						String c2=wrs3.dataSeriesProps.arryITEM[y].valueMarkerProp.lineStyle.option.VALUE;
						IndexColor ic5 = setRGB(c2);
						dsProp5.valueMarkerProp.lineStyle.setOption(ic5);
					}

					vmProp.setParentBean(dsProp5);
					newDspList.set(y, dsProp5);

					dsProp5.setParentObject(prop);
					ds = new DataSeries(dsProp5);
					dataSeriesList.set(y,ds);
					ds.initialize(this);

			}else{

			    // New entries take both their series index and their style from y2 rather than y.
			    ValueMarkerProperties valueMarkerProp = new ValueMarkerProperties();
					valueMarkerProp.valueMarkerType = 1;
					valueMarkerProp.seriesIndex = y2;
				DataSeriesProperties dsProp5 =
					new DataSeriesProperties();
					dsProp5.setValueMarkerProperties(valueMarkerProp);
					dsProp5.seriesIndex = y2;
					 dsProp5.valueMarkerProp.valueMarkerType =
					 wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.valueMarkerType;

						if(dsProp5.valueMarkerProp.valueMarkerType>0)
						dsProp5.valueMarkerProp.
							setSecondaryValueMarkerProp(new SecondaryValueMarkerProperties());

						if (wrs3.title[5].equals("true")) {
							// ラベル種別を設定
							dsProp5.valueMarkerProp.labelType = 1;
							// ラベルのフォントが未設定ならロケール依存フォントに設定
							if (dsProp5.valueMarkerProp.labelTextStyle.fontIndex == -1) {
								dsProp5.valueMarkerProp.labelTextStyle.fontIndex = localeFontIndex;
							}
							if (dsProp5.valueMarkerProp.labelTextStyle.fontIndexHan == -1) {
								dsProp5.valueMarkerProp.labelTextStyle.fontIndexHan = latinFontIndex;
							}
						}


					// Only gradients, image textures and solid colors are copied here, and the
					// existing area style object is kept rather than replaced.
					if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern")>0){

						if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.option_.CLASS.indexOf("RectGradient")>0){

							RectGradient row = new RectGradient();
							row.setDirection(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.option_.direction);
							String c1 = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.option_.color1;
							IndexColor ic4 = setRGB(c1);
							row.setColor1(ic4);
							String c2 = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.option_.color2;
							IndexColor ic5 = setRGB(c2);
							row.setColor2(ic5);
							GradientPattern pg = new GradientPattern(1);
							pg.setOptionRectGradient(row);

							valueMarkerProp.areaStyle.setOptionGradientPattern(pg);
						}
						dsProp5.setValueMarkerProperties(valueMarkerProp);

					}else if(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture")>0){

						ImageTexture it = new ImageTexture();
						it.imageFilePath = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.imageFilePath;
						it.fittingType = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.fittingType;
						it.fittingAlign = wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.fittingAlign;
						valueMarkerProp.areaStyle.setOptionImageTexture(it);

					} else{

						String color =  wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.areaStyle.option.VALUE;

						IndexColor ic2 = setRGB(color);
						dsProp5.valueMarkerProp.areaStyle.setOption(ic2);
					}

					dsProp5.valueMarkerProp.lineStyle.setDashIndex(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.dashIndex);
					dsProp5.valueMarkerProp.lineStyle.setStyle(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.style);
					dsProp5.valueMarkerProp.lineStyle.setWidth(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.width);
					dsProp5.valueMarkerProp.lineStyle.setMode(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.mode);

					if(!(wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.option.VALUE==null)){
						String c2=wrs3.dataSeriesProps.arryITEM[y2].valueMarkerProp.lineStyle.option.VALUE;
						IndexColor ic6 = setRGB(c2);					
						dsProp5.valueMarkerProp.lineStyle.setOption(ic6);
					}

					// Example: with s = 2 and 3 items, new series take items 0, 1, 2, 0, …; with s
					// = 1 they alternate 0, 1.
					y2++;
					// This wraps when y2 > s, which differs from createDataSeries, and also at
					// the end of the style items.
					if(y2>s||y2>=arrySIZE3){
						y2=0;
					}

					valueMarkerProp.setParentBean(dsProp5);

					if(newDspList.size()>y){
						newDspList.set(y,dsProp5);
					}else{
						newDspList.add(dsProp5);
					}
					dsProp5.setParentObject(prop);
					ds = new DataSeries(dsProp5);
					if(dataSeriesList.size()>y){
						dataSeriesList.set(y,ds);
					}else{
						dataSeriesList.add(ds);
					}
					// Each new series is initialized as soon as it is placed at index y.
					ds.initialize(this);

			}
		}

		int y3 = 0;
		int i3 = 0;

		// The loop above already left the properties entry at each index set to that series'
		// own properties, so both lists are aligned; every series is initialized once more here.
		for(int y=0;y<i;y++){
		//再構築
		    i3 = dataSeriesList.size();
			if(y<i3){
				ds = (DataSeries)dataSeriesList.get(y);

				ds.initialize(this);
			}else{
			    ds = (DataSeries)dataSeriesList.get(y3);
				newDspList.add(newDspList.get(y3));

				ds.initialize(this);
				 y3++;
			}
		}
	}

    /**
     * プロパティをもとにデータシリーズを作成していく
     * @param dataSeri　未使用
     * @param wrs3　引継データのプロパティ
     * @param z　系列インデックス
     * @param dsProp5　値マーカープロパティ
     * @param newDspList　データシリーズプロパティリスト
     * @param mode　1なら置き換え、それ以外は挿入
     * @return　作成後のデータシリーズリストを返す
     */
	ArrayList setSeriesProps(DataSeriesProperties dataSeri, ChartStyleProperties wrs3, int z, ValueMarkerProperties dsProp5, ArrayList newDspList, int mode){

		// Builds one series' properties around the given marker properties, styled from item z in
		// the same way as the reuse branch of createDataSeries but without label handling.
		DataSeriesProperties dsProp3 =
			new DataSeriesProperties();
		dsProp3.setValueMarkerProperties(dsProp5);
		dsProp3.seriesIndex = z;
		dsProp3.valueMarkerProp.valueMarkerType = wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.valueMarkerType;
		if(dsProp3.valueMarkerProp.valueMarkerType>0)
			dsProp3.valueMarkerProp.setSecondaryValueMarkerProp(new SecondaryValueMarkerProperties());

if(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern")>0){

	if(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.option_.CLASS.indexOf("RectGradient")>0){

		RectGradient row = new RectGradient();
		row.setDirection(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.option_.direction);
		String c1 = wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.option_.color1;
		IndexColor ic6 = setRGB(c1);
		row.setColor1(ic6);
		String c2 = wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.option_.color2;
		IndexColor ic2 = setRGB(c2);
		row.setColor2(ic2);
		GradientPattern pg = new GradientPattern(1);
		pg.setOptionRectGradient(row);

		dsProp5.areaStyle.setOptionGradientPattern(pg);
	}
			dsProp3.setValueMarkerProperties(dsProp5);
}else if(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture")>0){

	ImageTexture it = new ImageTexture();
	it.imageFilePath = wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.imageFilePath;
	it.fittingType = wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.fittingType;
	it.fittingAlign = wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.fittingAlign;
	dsProp5.areaStyle.setOptionImageTexture(it);

}else{
	String color =  wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.areaStyle.option.VALUE;
	IndexColor ic2 = setRGB(color);
	dsProp3.valueMarkerProp.areaStyle.setOption(ic2);
}
		dsProp3.valueMarkerProp.lineStyle.setDashIndex(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.lineStyle.dashIndex);
		dsProp3.valueMarkerProp.lineStyle.setStyle(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.lineStyle.style);
		dsProp3.valueMarkerProp.lineStyle.setWidth(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.lineStyle.width);
		dsProp3.valueMarkerProp.lineStyle.setMode(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.lineStyle.mode);
		if(!(wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.lineStyle.option.VALUE==null)){
			String c2=wrs3.dataSeriesProps.arryITEM[z].valueMarkerProp.lineStyle.option.VALUE;
			IndexColor ic6 = setRGB(c2);
			dsProp3.valueMarkerProp.lineStyle.setOption(ic6);
		}


		dsProp5.setParentBean(dsProp3);

		// Mode 1 replaces index z in both lists; any other mode inserts at z, shifting later
		// entries one place.
		if(mode==1){
			newDspList.set(z, dsProp3);
			dsProp3.setParentObject(prop);
			DataSeries ds2= new DataSeries(dsProp3);
			dataSeriesList.set(z, ds2);
			ds2.initialize(this);

		}else{
			newDspList.add(z, dsProp3);
			dsProp3.setParentObject(prop);
			DataSeries ds2= new DataSeries(dsProp3);
			dataSeriesList.add(z,ds2);
			ds2.initialize(this);
		}

		// The chart's own series list is returned, not a copy.
		return dataSeriesList;

	}

	int[] getRGB(String color){
	    // Parses "r,g,b" by its first and last comma. With fewer than two commas substring throws,
	    // and with non-numeric parts parseInt throws.
	    int r = 0,g = 0,b = 0;
		int[] rgb = new int[3];
		int firstIndex = color.indexOf(",");
		int lastIndex = color.lastIndexOf(",");

		// Example: "12,34,56" has its commas at 2 and 5, giving 12, 34 and 56.
		r = Integer.parseInt(color.substring(0, firstIndex));
		g = Integer.parseInt(color.substring(firstIndex+1, lastIndex));
		b = Integer.parseInt(color.substring(lastIndex+1, color.length()));
		rgb[0] = r;rgb[1] = g;rgb[2] = b;
				return rgb;
	}

	public void initializeData2(ChartStyleProperties properties){


		// Resets the value axes and recomputes both label sets before taking axis, plot-area,
		// marker and legend settings from the given style properties.
		chartAxes.initializeValueAxes();

		//値ラベルテキスト設定
		chartAxes.setValueLabelTexts();
		//値ラベル配置設定
		chartAxes.setValueLabelLocation();
		//分類ラベルテキスト設定
		chartAxes.setAxisLabelTexts();
		//分類ラベル配置設定
		chartAxes.setAxisLabelLocation();
		// The label location and the axis and value fonts are copied after the labels were
		// positioned above.
		chartAxes.prop.valueLabelLocation = properties.chartAxesProp.valueLabelLocation;
		chartAxes.prop.axisTextStyle.fontIndex = properties.chartAxesProp.axisTextStyle.fontIndex;
		chartAxes.prop.valueTextStyle.fontIndex = properties.chartAxesProp.valueTextStyle.fontIndex;

		DiskPlotAreaProperties areaProp = ((DiskRadarChartProperties)prop).
		plotAreaProp;
	    // The plot area takes its fill and line settings from the style's rectangle, but a fill
	    // color only for a plain Color option; scaled colors leave the fill color unchanged.
	    areaProp.areaDiskProp.areaStyle.setStyle(properties.plotAreaProp.areaRectProp.areaStyle.style);
	    if(!(properties.plotAreaProp.areaRectProp.areaStyle.option.CLASS.endsWith("jp.co.cybelio.graphics.style.ScaledColor"))){
		    if(properties.plotAreaProp.areaRectProp.areaStyle.option.CLASS.endsWith("jp.co.cybelio.graphics.style.Color")){
		    	String color2 =  properties.plotAreaProp.areaRectProp.areaStyle.option.VALUE;
				IndexColor ic2 = setRGB(color2);
			   areaProp.areaDiskProp.areaStyle.setOption(ic2);
		    }
		}
	    areaProp.areaDiskProp.lineStyle.setStyle(properties.plotAreaProp.areaRectProp.lineStyle.style);
	    areaProp.areaDiskProp.lineStyle.setDashIndex(properties.plotAreaProp.areaRectProp.lineStyle.dashIndex);
	    areaProp.showValueGradLine= properties.plotAreaProp.showValueGradLine;
	    areaProp.showValueAuxGradLine = properties.plotAreaProp.showValueAuxGradLine;

	    // Only the dash index of each grid-line style is copied.
	    areaProp.valueAuxGradLineStyle.dashIndex = properties.plotAreaProp.valueAuxGradLineStyle.lineStyle.dashIndex;

	    areaProp.valueGradLineStyle.dashIndex =
	    properties.plotAreaProp.valueGradLineStyle.lineStyle.dashIndex;

		DiskValueMarkerOption markerOptionProp = ((DiskRadarChartProperties)prop).
		valueMarkerOption;

		// Series orientation and the donut center radius are copied into the chart's existing
		// marker option.
		markerOptionProp.donutMarkerOption.seriesOrientation
			= properties.valueMarkerProps.donutMarkerOption.seriesOrientation;

			((DiskRadarChartProperties)prop).valueMarkerOption = markerOptionProp;

			// The center radius arrives as a double and is stored narrowed to float.
			double centerRad = properties.valueMarkerProps.donutMarkerOption.centerRadius;
			float centerRadius = (float)centerRad;
				((DiskRadarChartProperties)prop).valueMarkerOption.donutMarkerOption.centerRadius
			= centerRadius;

	    // Markers are rebuilt after the marker options change.
	    for(int i=0;i<dataSeriesList.size();i++){
			DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
				dataSeries.initializeValueMarker();
		}

	    // Unless the second title flag ends with "true", the legend is hidden; otherwise its
	    // position, auto-fitting and font are copied and showLegend is left as it was.
	    if(!(properties.title[1].endsWith("true"))){
	        ((DiskRadarChartProperties)prop).chartAreaProp.showLegend= false;

	    }else{
		    //凡例表示系
		    (	(DiskRadarChartProperties)prop).
		    legendProp.position=properties.legendProp.position;

		    (	(DiskRadarChartProperties)prop).legendProp.
		    textStyle.autoFitting = properties.legendProp.textStyle.autoFitting;

		    (	(DiskRadarChartProperties)prop).legendProp.
		    textStyle.fontIndex = properties.legendProp.textStyle.fontIndex;

	    }
	}

	IndexColor setRGB(String colorStr){
	    // Accepts either a plain integer, used as an index color number, or "r,g,b".
	    IndexColor ic2 = null;
		int firstIndex = colorStr.indexOf(",");
		int lastIndex = colorStr.lastIndexOf(",");

		// Example: "7" becomes IndexColor 7 directly.
		if (firstIndex == -1) {
			ic2 = new IndexColor(Integer.parseInt(colorStr));
		} else {
			Color c = new Color(
					Integer.parseInt(colorStr.substring(0, firstIndex)),
					Integer.parseInt(colorStr.substring(firstIndex + 1, lastIndex)),
					Integer.parseInt(colorStr.substring(lastIndex + 1, colorStr.length())));
			// Components outside 0–255 make the Color constructor throw; a valid color is matched
			// to an IndexColor for this document's graphic info.
			ic2 = GraphicUtil.searchIndexColor(c, prop.getGraphicInfo());
		}

		return ic2;

	}

	public boolean configDiskAxes(){
		// Without axes there is nothing to configure, and false is returned.
		if(chartAxes!=null)
			return chartAxes.configDiskAxes();
		return false;
	}

	public void setDataSeriesGraphicData4Wiz(){

	}
}
