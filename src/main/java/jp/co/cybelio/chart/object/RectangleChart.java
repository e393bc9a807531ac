/*
 * Lays out, computes and paints an axis-based chart built from a chart area, a plot area, axes,
 * data series and a legend, each created from its own slice of RectangleChartProperties. The usual
 * sequence is the constructor, then initialize to wire the parts, then initializeData to compute
 * stacked or plain series values and value-axis graduations, then setGraphicData to lay everything
 * out, and finally paint to draw it in layers. The plot rectangle is kept as fractions of the
 * chart area in plotX1..plotY2, which the legend-placement methods compute and
 * initializePlotLocation turns into coordinates. The editing entry points each re-run a subset of
 * these steps after changing properties: the legend setters, the configuration dialog update, and
 * the style appliers createDataSeries and initializeData2.
 */
package jp.co.cybelio.chart.object;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jp.co.cybelio.chart.ChartInfo;
import jp.co.cybelio.chart.ChartStyleProperties;
import jp.co.cybelio.chart.interfaces.ChartCommonPageProperties;
import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.interfaces.RectChart;
import jp.co.cybelio.chart.misc.PolyMarkerOption;
import jp.co.cybelio.chart.misc.RectAxesLegendDisplay;
import jp.co.cybelio.chart.misc.RectMiscOption;
import jp.co.cybelio.chart.misc.RectValueMarkerOption;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.RectAxesProperties;
import jp.co.cybelio.chart.property.RectChartAreaProperties;
import jp.co.cybelio.chart.property.RectItemAxisProperties;
import jp.co.cybelio.chart.property.RectPlotAreaProperties;
import jp.co.cybelio.chart.property.RectValueAxisProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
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
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.util.SVFConfigInfo;

public class RectangleChart extends ChartObject implements RectChart, GraphicMouseListener,
    GraphicMouseMotionListener, MouseEditing {

   /**
    * Holds the item axes (index 0, and 1 when a second item axis is used) and the two value axes
    * (index 0 and 1). The series loops below index it by a series' valueAxisIndex.
    */
   RectAxes chartAxes;

// グラフ内での位置 (0-1.0f)
   float plotX1 = 0.0f;
   /**
    * The plot rectangle as fractions of the chart area, with 0 at the chart area's left or top
    * edge and 1 at its right or bottom edge. setLegendPositionCore and savePlotLocation write
    * these values, and initializePlotLocation reads them.
    */
   float plotY1 = 0.0f;
   float plotX2 = 0.0f;
   float plotY2 = 0.0f;

   /**
    * Registers this chart with its properties before building any part, and gives each part its
    * own sub-properties. dataSeriesList starts empty and createDataSeries fills it. A null
    * subobject means no part is selected.
    */
   public RectangleChart(RectangleChartProperties prop) {
      this.prop = prop;
      prop.setGraphicObject(this);

      chartArea = new RectChartArea(prop.chartAreaProp);
      plotArea = new RectPlotArea(prop.plotAreaProp);
      chartAxes = new RectAxes(prop.chartAxesProp);
      dataSeriesList = new ArrayList();
      legend = new Legend(prop.legendProp);
      subobject = null;
   }

   /**
    * Passes this chart to each part, then links the first two value marker options back to this
    * chart before the superclass initialization runs. The loop bound is fixed at 2, so
    * valueMarkerOptions must hold at least two entries.
    */
   public void initialize() {
      chartArea.initialize(this);
      ((RectPlotArea)plotArea).initialize(this);
      chartAxes.initialize(this);
      for (int i = 0; i < 2; i++) {
         RectangleChartProperties prop =
             (RectangleChartProperties)this.prop;
         RectValueMarkerOption option = prop.valueMarkerOptions[i];
         option.rectChart = this;
      }

      super.initialize();
   }

   /**
    * Pushes property values into each part. The misc option is skipped when absent, and every
    * value marker option is refreshed, not just the first two.
    */
   public void initializeByProperties() {

      chartArea.initializeByProperties();
      plotArea.initializeByProperties();
      chartAxes.initializeByProperties();
      legend.initializeByProperties();
      if (prop.getMiscOption() != null)
         prop.getMiscOption().initializeByProperties();

      {
         RectangleChartProperties prop =
             (RectangleChartProperties)this.prop;
         RectValueMarkerOption[] options = prop.valueMarkerOptions;
         for (int i = 0; i < options.length; i++) {
            options[i].initializeByProperties();
         }
      }
   }

   /**
    * The order matters here. The axes are reset first, and the null-cut list is replaced with an
    * empty Vector before initializeValueAxisAndDataSeries records null positions into it. Labels
    * are built only after the graduations exist, value markers only after the series values are
    * set, and orientation is updated last.
    */
   public void initializeData() {
      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      RectAxesProperties chartAxesProp = prop.chartAxesProp;

      chartAxes.initializeItemAxes();
      chartAxes.initializeValueAxes();

      ((RectangleChartProperties)this.prop).nullCutList = new Vector();

      initializeValueAxisAndDataSeries();
      chartAxes.initializeValueAxesLabels();

      for (int i = 0; i < dataSeriesList.size(); i++) {
         DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
         dataSeries.initializeValueMarker();
      }
      initializeLegendDataSeries();

      chartAxesProp.updateOrientation();
   }

   /**
    * Computes axis 0 before axis 1. Each call only handles series whose valueAxisIndex matches.
    */
   public void initializeValueAxisAndDataSeries() {
      initializeValueAxisAndDataSeries(0);
      initializeValueAxisAndDataSeries(1);
   }

   /**
    * Fills each series' value array, the per-item sums, the min/max range and the graduation for
    * one value axis, then sets item colors and percent values. If the item count or the series
    * count is zero, it only resets the graduation and returns, leaving series values, colors and
    * percent values untouched.
    */
   public void initializeValueAxisAndDataSeries(int valueAxisIndex) {
      RectValueAxis valueAxis = chartAxes.valueAxes[valueAxisIndex];
      RectValueAxisProperties valueAxisProp =
          (RectValueAxisProperties)valueAxis.getGraphicProperties();

      int seriesNum = chartData.getSeriesNum();
      int itemAxisIndex = getItemAxisIndex(valueAxisIndex);
      // getItemNum ignores its argument, so both item axes share the chart data's item count.
      int itemNum = getItemNum(itemAxisIndex);

      // Early exit for empty data. This keeps the BigDecimal arrays below from being built with
      // zero length and the min/max values from staying null.
      if ((itemNum == 0) || (seriesNum == 0)) {
         // データ系列数0の場合
         valueAxisProp.graduation.reset();
         return;
      }

      // 新しい値でグラフ軸を初期化
      BigDecimal[][] valueSums = valueAxis.valueSums;

      // Index 0, 1 and 2 stand for the pole, area and poly marker types. The series counts and
      // per-item sums are rebuilt from scratch for this axis.
      for (int i = 0; i < 3; i++) { // pole, area, poly
         valueAxis.seriesNums[i] = 0;
         valueSums[i] = new BigDecimal[itemNum];

         // 系列総和を0で初期化
         for (int j = 0; j < valueSums[i].length; j++) {
            valueSums[i][j] = NumericalConstants.VALUE_0D;
         }
      }

      RectValueMarkerOption valueMarkerOption = getValueMarkerOption(valueAxisIndex);
      // The lining pattern for each marker type, indexed by a series' getValueMarkerType. Pattern
      // 0 keeps each series' own value, while patterns 1 and 2 store the running sum across
      // series. Pattern 1 also widens the range by column totals, and pattern 2 fixes the range
      // start at 0..100.
      int[] liningPatterns =
          {
              valueMarkerOption.poleMarkerOption.liningPattern,
              valueMarkerOption.areaMarkerOption.liningPattern,
              valueMarkerOption.polyMarkerOption.liningPattern,
      };

      // For each marker type, group counts the series already chained and prev holds the last one.
      // Together they link same-type series on this axis into a prev/next chain in list order.
      int[] group = new int[3];
      DataSeries[] prev = new DataSeries[3];

      // A null value means unset. Either the percentage seed below or the first value read sets
      // it.
      BigDecimal minimumValue = null;
      BigDecimal maximumValue = null;

      // 百分率の系列がある場合: 最小値:0,最大値:100 固定
      {
         // If any series on this axis uses lining 2, the range is seeded to 0..100. Later min/max
         // calls can then only widen it.
         for (int i = 0; i < seriesNum; i++) {
            DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
            DataSeriesProperties prop =
                (DataSeriesProperties)dataSeries.getGraphicProperties();
            if (prop.valueAxisIndex != valueAxisIndex) {
               continue;
            }

            int lining = liningPatterns[prop.getValueMarkerType()];
            if (lining == 2) {
               minimumValue = NumericalConstants.VALUE_0L;
               maximumValue = NumericalConstants.VALUE_100L;
            }
         }
      }

      // percentage stays true only if every series on this axis uses lining 2. If no series
      // belongs to this axis, it also stays true, and the percentage graduation is chosen.
      boolean percentage = true;
      boolean[] stacked = new boolean[3]; // 積み上げの場合 true
      for (int j = 0; j < itemNum; j++) {
         // 系列総和を0で初期化
         valueSums[0][j] = NumericalConstants.VALUE_0D;
         valueSums[1][j] = NumericalConstants.VALUE_0D;
         valueSums[2][j] = NumericalConstants.VALUE_0D;

         for (int i = 0; i < seriesNum; i++) {
            DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
            DataSeriesProperties prop =
                (DataSeriesProperties)dataSeries.getGraphicProperties();
            if (prop.valueAxisIndex != valueAxisIndex) {
               continue;
            }

            int markerType = prop.getValueMarkerType();
            int lining = liningPatterns[markerType];

            if (lining != 2) {
               percentage = false;
            }

            // The value is read before initializeNullCutList, which checks
            // chartData.getNullDataFlg() for this same series/item pair.
            BigDecimal value = chartData.getDecimalValue(i, j);

            // NULL データの位置を記録
            initializeNullCutList(i,j);

            // The first value read seeds whichever bound is still unset.
            if (minimumValue == null)
               minimumValue = value;
            if (maximumValue == null)
               maximumValue = value;

            // 最初の項目で系列を連結
            if (j == 0) {
               // On the first item each series gets a value array sized to the item count and is
               // appended to its marker type's chain. For example, with series types 0, 1, 0 on
               // this axis, series 2 gets series 0 as prevSeries and indexInGroup 1, and series 0
               // gets series 2 as nextSeries.
               dataSeries.value = new BigDecimal[itemNum];

               // 前の系列と接続
               dataSeries.prevSeries = prev[markerType];
               dataSeries.indexInGroup = group[markerType];

               // グループ内追加番号
               group[markerType]++;

               if (prev[markerType] != null)
                  prev[markerType].nextSeries = dataSeries;
               prev[markerType] = dataSeries;
               dataSeries.nextSeries = null;
               valueAxis.seriesNums[markerType]++;
            }

            // 総和を計算
            valueSums[markerType][j] = valueSums[markerType][j].add(value);

            // 系列位置を計算
            if (lining == 0) {
               // Plain series widen the range by their own values. Stacked and percentage series
               // do not do this per series.
               dataSeries.value[j] = value;
               minimumValue = minimumValue.min(value);
               maximumValue = maximumValue.max(value);
            } else if (lining == 1) {
               dataSeries.value[j] = valueSums[markerType][j];

               // The stacked flag is set on the first item and stays set for all later items.
               if (j == 0) {
                  stacked[markerType] = true;
               }
            } else {
               dataSeries.value[j] = valueSums[markerType][j];
            }
         }

         // After all series for item j are summed, each stacked type widens the range by its
         // column total. In the 3 and 5 example, the maximum becomes at least 8.
         for (int i = 0; i < 3; i++) { // pole, area, poly
            if (stacked[i]) {
               minimumValue = minimumValue.min(valueSums[i][j]);
               maximumValue = maximumValue.max(valueSums[i][j]);
            }
         }
      }

      if (percentage) {
         valueAxisProp.graduation.initializePercentageGraduation();
      } else {
         valueAxisProp.graduation.initialize(
            minimumValue, maximumValue);
      }

      // 自動色付
      {
         // With exactly one series in the chart data, each item gets its own color. Existing item
         // colors are kept when their count equals the item count. Otherwise the list is rebuilt
         // by index: for example, with 4 items and 2 stored colors, items 0 and 1 keep theirs and
         // items 2 and 3 take default series colors 2 and 3, converted through searchIndexColor.
         // With any other series count, item colors are cleared.
         RectMiscOption miscOption = (RectMiscOption)prop.getMiscOption();
         if (seriesNum == 1) {
            ChartInfo chartInfo =
                ((RectangleChartProperties)prop).
                getSVFConfigInfo().getChartInfo();
            IndexColor[] itemColors = miscOption.getItemColors();
            if ((itemColors == null) || (itemColors.length != itemNum)) {
               IndexColor[] searchedColor = new IndexColor[itemNum];
               for (int i = 0; i < itemNum; i++) {
                  if ((itemColors == null) || (i >= itemColors.length)) {
                     Color c = chartInfo.getDefaultSeriesColor(i);
                     searchedColor[i] = GraphicUtil.searchIndexColor(c,
                         prop.getGraphicInfo());
                  } else {
                     searchedColor[i] = itemColors[i];
                  }
               }
               miscOption.setItemColors(searchedColor);
            }
         }
         else {
            miscOption.setItemColors(null);
         }
      }

      // Computed last because it reads the values and sums set above.
      valueAxis.percentValues = PercentUtilities.calcuRectPercentValues(
         this, valueAxisIndex);
   }

   public void initializeNullCutList(int dataSeriesIndex, int itemIndex){
         // Records the pair {series, item} in the properties' nullCutList and sets nullCutFlg only
         // when the chart data reports a null value. Otherwise nothing is recorded and the flag is
         // left unchanged. nullCutList must already exist, which initializeData ensures.
         int[] intList = new int[2];
         if(chartData.getNullDataFlg()){
             intList[0] = dataSeriesIndex;
             intList[1] = itemIndex;
             ((RectangleChartProperties) prop).nullCutList.add(intList);
             ((RectangleChartProperties) prop).nullCutFlg = true;
         }
   }


   /**
    * 値軸ごとの系列数を返す
    */
   public int[] getSeriesNum() {
      // Counts the series in dataSeriesList per valueAxisIndex, invisible ones included. Index 0
      // holds the primary axis count and index 1 the secondary; any other axis index would
      // overflow the two-slot array.
      int[] ret = new int[2];

      int num = dataSeriesList.size();
      for (int i = 0; i < num; i++) {
         DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
         DataSeriesProperties prop =
             (DataSeriesProperties)(dataSeries.getProperties());
         ret[prop.valueAxisIndex]++;
      }

      return ret;
   }

   /**
    * Counts per value axis like the instance version, but over a list of DataSeriesProperties
    * rather than built series.
    */
   public static int[] getSeriesNum(ArrayList props) {
      int[] ret = new int[2];

      int num = props.size();
      for (int i = 0; i < num; i++) {
         DataSeriesProperties prop = (DataSeriesProperties)props.get(i);
         ret[prop.valueAxisIndex]++;
      }

      return ret;
   }

   /**
    * An incomplete chart draws only its hint. Otherwise layers go from back to front: the chart
    * area, then the plot area fill, grid and border, then area series, pole series, axis lines,
    * poly series, axis text, series text, and the legend. Hints come last.
    */
   public void paint(FGraphics g) {

      if (!completed) {
         paintHint(g);
         return;
      }

      paintTransformer.beginTransformPaint(g);

      if (!isDottedLineDraw()) {
         chartArea.paintFigure(g);
      }

      // The caller's clip is saved and restored before the outer transform ends, so the clipping
      // to the chart area does not leak out of this call.
      Shape oldClip = g.getClip();

      // The clip rectangle is a clone of the chart area bounds, widened and heightened by one.
      // This keeps the right and bottom edges themselves inside the clip without changing the
      // stored bounds.
      Rectangle2D.Float rect = (Rectangle2D.Float)
         (chartArea.getBoundBeforeMoving()).clone();
      rect.width += 1.0f;
      rect.height += 1.0f;
      g.clip(rect);

      // In dotted-line mode only hints are drawn, so the chart shows as an outline.
      if (!isDottedLineDraw()) {
         plotArea.paintShapeFill(g);
         plotArea.paintGrad(g);
         plotArea.paintShapeStroke(g);
         plotArea.paintTransformer.beginTransformPaint(g);

         paintAreaDataSeriesFigure(g);
         // Poles are drawn after areas and before the axis lines, which then appear over the poles
         // but under the poly series.
         paintPoleDataSeriesFigure(g);
         chartAxes.paintFigure(g);
         paintPolyDataSeriesFigure(g);
         chartAxes.paintText(g);
         paintDataSeriesText(g);

         plotArea.paintTransformer.endTransformPaint(g);

         if (prop.getChartAreaProperties().isShowLegend()) {
            legend.paintFigureAndText(g);
         }
      }

      // Hints are drawn in every mode, including dotted-line mode.
      plotArea.paintHint(g);
      chartAxes.paintHint(g);
      paintDataSeriesHint(g);

      legend.paintHint(g);

      g.resetClip(oldClip);

      paintTransformer.endTransformPaint(g);

      // The chart area hint is drawn after the clip is restored, so the selection outline is not
      // clipped.
      if (selected || isDottedLineDraw()) {
         chartArea.paintHint(g);
      }
   }

   public void paintMask(FGraphics g) {
      // The mask is drawn exactly like the normal painting.
      paint(g);
   }

   private void paintPoleDataSeriesFigure(FGraphics g) {
      // Axis 0 is painted before axis 1, so secondary-axis poles lie over primary ones. The area
      // and poly wrappers below follow the same order.
      paintPoleDataSeries(g, 0, false);
      paintPoleDataSeries(g, 1, false);
   }

   private void paintAreaDataSeriesFigure(FGraphics g) {
      paintAreaDataSeries(g, 0, false);
      paintAreaDataSeries(g, 1, false);
   }

   private void paintPolyDataSeriesFigure(FGraphics g) {
      paintPolyDataSeries(g, 0, false);
      paintPolyDataSeries(g, 1, false);
   }

   /**
    * The text pass uses the same type and axis order as the figure pass, so labels stack the same
    * way the shapes do.
    */
   private void paintDataSeriesText(FGraphics g) {
      paintAreaDataSeries(g, 0, true);
      paintAreaDataSeries(g, 1, true);

      paintPoleDataSeries(g, 0, true);
      paintPoleDataSeries(g, 1, true);

      paintPolyDataSeries(g, 0, true);
      paintPolyDataSeries(g, 1, true);
   }

   private void paintDataSeriesHint(FGraphics g) {
      // Hints are drawn for every series, whatever its axis or marker type.
      int seriesNum = dataSeriesList.size();
      for (int i = 0; i < seriesNum; i++) {
         DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
         dataSeries.paintHint(g);
      }
   }

   /**
    * Draws the pole series of one axis, either shapes or text. It returns at once when the last
    * initializeValueAxisAndDataSeries counted no pole series for that axis. This also guarantees
    * the list is not empty for the do-while below.
    */
   private void paintPoleDataSeries(FGraphics g, int valueAxisIndex,
                                    boolean text) {
      // 系列がない場合は描画しない
      if (chartAxes.valueAxes[valueAxisIndex].seriesNums[0] == 0) {
         return;
      }

      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      RectValueMarkerOption valueMarkerOption =
          prop.valueMarkerOptions[valueAxisIndex];
      RectMarkerOption markerOption = valueMarkerOption.poleMarkerOption;
      int lining = markerOption.liningPattern;
      int index = 0;
      // Plain lining paints in list order. Stacked lining paints in reverse, so the taller
      // cumulative bars go first. For example, with stacked values 3 and 8, the bar to 8 is drawn
      // and then the bar to 3 over it, so both stay visible.
      boolean asc = getPaintOrder(lining) == 0;

      int num = dataSeriesList.size();
      index = asc ? 0 : num - 1;

      // Inside a do-while, continue jumps to the loop condition, so skipped series still move the
      // index forward.
      do {
         DataSeries dataSeries = (DataSeries)dataSeriesList.get(index);
         DataSeriesProperties dataSeriesProp =
             (DataSeriesProperties)dataSeries.getProperties();

         if (dataSeriesProp.valueAxisIndex != valueAxisIndex) {
            continue;
         }

         if (dataSeriesProp.getValueMarkerType() != 0) {
            continue;
         }

         // 描画

         if (!text) {
            dataSeries.paintFigure(g);
         } else {
            dataSeries.paintText(g);
         }
      } while (asc ? (++index < num) : (--index >= 0));
   }

   /**
    * Same scheme as the pole pass, applied to area series (marker type 1), with the same empty
    * check and paint order.
    */
   private void paintAreaDataSeries(FGraphics g, int valueAxisIndex,
                                    boolean text) {
      // 面グラフがない場合は描画しない
      if (chartAxes.valueAxes[valueAxisIndex].seriesNums[1] == 0) {
         return;
      }

      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      RectValueMarkerOption valueMarkerOption =
          prop.valueMarkerOptions[valueAxisIndex];
      RectMarkerOption markerOption = valueMarkerOption.areaMarkerOption;
      int lining = markerOption.liningPattern;
      int index = 0;
      boolean asc = getPaintOrder(lining) == 0;
      int num = dataSeriesList.size();

      index = asc ? 0 : num - 1;

      do {
         DataSeries dataSeries = (DataSeries)dataSeriesList.get(index);
         DataSeriesProperties dataSeriesProp =
             (DataSeriesProperties)dataSeries.getProperties();

         if (dataSeriesProp.valueAxisIndex != valueAxisIndex) {
            continue;
         }

         if (dataSeriesProp.getValueMarkerType() != 1) {
            continue;
         }

         // 描画

         if (!text) {
            dataSeries.paintFigure(g);
         } else {
            dataSeries.paintText(g);
         }
      } while (asc ? (++index < num) : (--index >= 0));
   }

   /**
    * Same scheme for poly series (marker type 2). In the shape pass, it first draws one auxiliary
    * line per item between the points in valueAxis.polyMinMax[0] and [1]. This happens only when
    * auxiliaryLineType is 1 and the lining is not plain, and because it comes first the lines lie
    * beneath the series.
    */
   private void paintPolyDataSeries(FGraphics g, int valueAxisIndex,
                                    boolean text) {
      RectValueAxis valueAxis = chartAxes.valueAxes[valueAxisIndex];
      // 系列がない場合は描画しない
      if (valueAxis.seriesNums[2] == 0) {
         return;
      }

      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      RectValueMarkerOption valueMarkerOption =
          prop.valueMarkerOptions[valueAxisIndex];

      PolyMarkerOption markerOption = 
          valueMarkerOption.polyMarkerOption;
      int lining = markerOption.liningPattern;
      int index = 0;
      boolean asc = getPaintOrder(lining) == 0;

      // 各項目の最小・最大位置を結ぶ補助線
      if (!text
          && (markerOption.auxiliaryLineType == 1)
          && (markerOption.liningPattern != 0)) {
         // Stroke and paint both come from the value marker option's line style, not from any
         // series.
         g.setStroke(valueMarkerOption.lineStyle);
         g.setPaint(valueMarkerOption.lineStyle, null);
         int itemNum = getItemNum(getItemAxisIndex(valueAxisIndex));
         for (int i = 0; i < itemNum; i++) {
            Point2D.Float min = valueAxis.polyMinMax[0][i];
            Point2D.Float max = valueAxis.polyMinMax[1][i];
            g.drawLine(min.x, min.y, max.x, max.y);
         }
      }

      int num = dataSeriesList.size();
      index = asc ? 0 : num - 1;

      do {
         DataSeries dataSeries = (DataSeries)dataSeriesList.get(index);
         DataSeriesProperties dataSeriesProp =
             (DataSeriesProperties)dataSeries.getProperties();

         if (dataSeriesProp.valueAxisIndex != valueAxisIndex) {
            continue;
         }

         if (dataSeriesProp.getValueMarkerType() != 2) {
            continue;
         }

         // 描画
         if (!text) {
            dataSeries.paintFigure(g);
         } else {
            dataSeries.paintText(g);
         }
      } while (asc ? (++index < num) : (--index >= 0));
   }

   /**
    * Returns 0 (ascending) for lining 0 and 1 (descending) for any other lining. The paint methods
    * and the hit test both use this.
    */
   private int getPaintOrder(int lining) {
      boolean asc = (lining == 0);
      return asc ? 0 : 1;
   }

   /**
    * Clears the previous selection, then hit-tests in priority order: legend (only when shown),
    * axes, data series, plot area. If nothing is hit it falls back to the chart itself, so the
    * result is never null and is always marked selected.
    */
   public GraphicObject selectSubobject(float x, float y) {
      if (subobject != null) {
         subobject.setSelected(false);
      }
      subobject = null;

      RectChartAreaProperties chartAreaProp =
          (RectChartAreaProperties)chartArea.getProperties();
      if (subobject == null && legend != null && chartAreaProp.showLegend) {
         subobject = legend.selectSubobject(x, y);
      }
      if (subobject == null) {
         subobject = chartAxes.selectSubobject(x, y);
      }
      if (subobject == null) {
         subobject = selectDataSeries(x, y);
      }
      if (subobject == null) {
         subobject = plotArea.selectSubobject(x, y);
      }
      if (subobject == null) {
         subobject = this;
      }

      subobject.setSelected(true);

      return subobject;
   }

   /**
    * Tests series in the exact reverse of paint order, so the shape drawn on top wins. That means
    * poly, then pole, then area; axis 1 before axis 0; and within each group the opposite of the
    * painting direction. Only visible series whose axis and marker type match are tested.
    */
   private DataSeries selectDataSeries(float x, float y) {
      int[] types = new int[3];
      types[2] = 1;
      types[1] = 0;
      types[0] = 2;
      int num = dataSeriesList.size();
      if (num == 0) {
         return null;
      }

      for (int i = 0; i < 3; i++) {
         // j stays fixed for the whole inner loop, while k walks the value axes from 1 down to 0.
         for (int j = types[i], k = 1; k >= 0; k--) {
            RectangleChartProperties prop =
                (RectangleChartProperties)this.prop;
            RectValueMarkerOption valueMarkerOption = prop.valueMarkerOptions[k];
            int lining = valueMarkerOption.getLiningPattern(j);
            boolean asc = getPaintOrder(lining) == 0;
            // Ascending painting means the last series is on top, so the scan starts at num - 1.
            // Descending painting starts at 0.
            int m = asc ? (num - 1) : 0;

            do {
               DataSeries dataSeries = (DataSeries)dataSeriesList.get(m);
               DataSeriesProperties dataSeriesProp =
                   (DataSeriesProperties)dataSeries.getProperties();
               ValueMarkerProperties markerProp = dataSeriesProp.valueMarkerProp;

               if ((dataSeriesProp.valueAxisIndex == k)
                   && (markerProp.valueMarkerType == j)
                   && (dataSeriesProp.visible)) {
                  if (dataSeries.contains(x, y)) {
                     return dataSeries;
                  }
               }
            } while (asc ? (--m) >= 0 : ++m < num);
         }
      }
      return null;
   }

   /**
    * Two-pass layout. The plot first fills the whole chart area so setPlotGraphicData can measure
    * axis margins. Then setLegendPositionAuto computes the real fractions from those margins, and
    * the plot and legend are placed again.
    */
   protected void initDefaultLocations() {
      plotY1 = 0f;
      plotX1 = 0f;
      plotY2 = 1f;
      plotX2 = 1f;

      initializePlotLocation();

      setPlotGraphicData(); // 目盛位置を取得
      setLegendPositionAuto();

      initializePlotLocation();
      initializeLegendLocation();
   }

   public void initializePlotLocation() {
      // Turns the stored fractions into absolute plot coordinates. For example, with a chart area
      // from x=100 to x=300 and plotX1 0.1, plotX2 0.9, the plot spans 120 to 280.
      RectangleProperties rectProp = 
          prop.getChartAreaProperties().getChartAreaRectProp();
      float x1 = rectProp.getX1Value();
      float y1 = rectProp.getY1Value();
      float x2 = rectProp.getX2Value();
      float y2 = rectProp.getY2Value();
      float w = x2 - x1;
      float h = y2 - y1;
      ((RectPlotArea)plotArea).setFrameLocation(
         x1 + w * plotX1, y1 + h * plotY1, x1 + w * plotX2, y1 + h * plotY2);
   }

   /**
    * 図形情報からグラフ位置設定のための (0-1.0f) の座標を設定する
    */
   public void savePlotLocation() {
      // The inverse of initializePlotLocation: it reads the plot area's current rectangle and
      // stores it as fractions of the chart area rectangle. For example, a plot left edge at 120
      // in a chart area starting at 100 with width 200 gives 0.1.
      RectangleProperties rectProp =
          ((RectPlotAreaProperties)plotArea.getProperties()).areaRectProp;
      RectangleProperties chartRect =
          (RectangleProperties)chartArea.areaRect.getProperties();
      float width = chartRect.width;
      float height = chartRect.height;
      float chartX1 = chartRect.getX1Value();
      float chartY1 = chartRect.getY1Value();

      // A zero width or height leaves that pair of fractions at 0 instead of dividing by zero.
      plotX1 = plotY1 = plotX2 = plotY2 = 0f;
      if (width != 0f) {
         plotX1 = (rectProp.getX1Value() - chartX1) / width;
         plotX2 = (rectProp.getX2Value() - chartX1) / width;
      }
      if (height != 0f) {
         plotY1 = (rectProp.getY1Value() - chartY1) / height;
         plotY2 = (rectProp.getY2Value() - chartY1) / height;
      }
   }

   public void setShape() {}

   public void setGraphicData() {
      if (!completed) {}

      // Lays out the chart area, then the plot contents, then the legend. The cached exact bound
      // is cleared so getExactBound recomputes it from the new layout.
      chartArea.setGraphicData();
      setPlotGraphicData();
      setLegendGraphicData();

      exactBound = null;
      getExactBound();
   }

   public void setPlotGraphicData() {
      // The plot area and axes are laid out before the series.
      plotArea.setGraphicData();
      chartAxes.setGraphicData();
      setDataSeriesGraphicData();
   }

   public Vector getNullCutList() {
      // The list holds {seriesIndex, itemIndex} int pairs. It is stored on the properties and
      // replaced on every initializeData.
      return ((RectangleChartProperties)this.prop).nullCutList;
   }

   public void setNullCutList(Vector nullCutList) {
         ((RectangleChartProperties)this.prop).nullCutList = nullCutList;
   }


   public void setDataSeriesGraphicData() {
      // The poly min/max points are reset before the series recompute them.
      chartAxes.resetPolyMinMax(); // 積層グラフのための最小値をリセット

      Vector nullCutList = ((RectangleChartProperties) this.prop).nullCutList;

      for (int i = 0; i < dataSeriesList.size(); i++) {
         // When SkipEmptyData is set, nullCutFlg is rewritten before each series, to whether any
         // recorded null pair belongs to series i. Each series' setGraphicData therefore sees its
         // own flag. When SkipEmptyData is unset, the flag keeps the value set during
         // initialization.
         if(SkipEmptyData){
            ((RectangleChartProperties) this.prop).nullCutFlg = false;
            for(int j=0; j<nullCutList.size(); j++){
               if(((int[]) nullCutList.get(j))[0] == i){
                   ((RectangleChartProperties) this.prop).nullCutFlg = true;
               }
            }
         }
         // setCount(i) is called just before series i is laid out.
         this.setCount(i);
         ((DataSeries)dataSeriesList.get(i)).setGraphicData();
      }
   }

   public void setDataSeriesGraphicData4Wiz() {
      // Rebuilds part wiring and series data without laying anything out. A later setGraphicData
      // call is still needed to position the shapes.
      initialize();
      chartAxes.resetPolyMinMax(); // 積層グラフのための最小値をリセット
      initializeData();
   }

/*-----------------------------------------------------------------
    Accessors
  -----------------------------------------------------------------*/
   public RectPlotAreaProperties getPlotAreaProperties() {
      return ((RectangleChartProperties)this.prop).plotAreaProp;
   }

   public RectAxes getChartAxes() {
      return chartAxes;
   }

   public RectAxesProperties getChartAxesProperties() {
      return ((RectangleChartProperties)this.prop).chartAxesProp;
   }

   public int getItemNum(int axisIndex) {
      // The axis index is not used, so every item axis reports the chart data's item count.
      return chartData.getItemNum();
   }

   public int getItemAxisIndex(int valueAxisIndex) {
      // Value axis 1 maps to item axis 1 only when useSecondItemAxis is on; every other case maps
      // to item axis 0. For example, (1, false) gives 0 and (1, true) gives 1.
      RectAxesProperties prop = getChartAxesProperties();
      return ((valueAxisIndex == 1) && prop.useSecondItemAxis) ? 1 : 0;
   }

   public RectItemAxis getItemAxis(int valueAxisIndex) {
      return chartAxes.itemAxes[getItemAxisIndex(valueAxisIndex)];
   }

   public RectValueMarkerOption getValueMarkerOption(int valueAxisIndex) {
      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      return prop.valueMarkerOptions[valueAxisIndex];
   }

   // ----------- レイアウト関連
   private void setLegendPositionAuto() {
      // A shown legend first refreshes its series entries and then uses its stored position. A
      // hidden legend uses position 4, which gives the plot the full inner area.
      int pos;
      if (((RectChartAreaProperties)prop.getChartAreaProperties()).
          isShowLegend()) {
         initializeLegendDataSeries();
         pos = legend.prop.position;
      } else {
         pos = 4;
      }
      setLegendPosition(pos);
   }

   // pos: 0:右 1:左 2:下 3:上 4:非表示
   private void setLegendPosition(int pos) {

      // Computes plot and legend fractions for a position code. Right (0) gives a plot of
      // 0.05..0.75 and a legend of 0.80..0.95 wide by 0.35..0.65 high. Top (3) gives a legend of
      // 0.05..0.10 and a plot of 0.15..0.95 high. Hidden (4) gives a plot of 0.05..0.95 both ways
      // and zero legend fractions. Any other code throws IllegalStateException.
      float plotL, plotR, plotT, plotB;
      float legL, legR, legT, legB;

      switch (pos) {
         case 0:
         case 1:
            // 横方向: グラフ領域と凡例
            plotL = 0.05f;
            plotR = 0.75f;
            legL = plotR + 0.05f;
            legR = 0.95f;
            // 縦方向
            plotT = 0.05f;
            plotB = 0.95f;
            legT = 0.35f;
            legB = 0.65f;
            // 左右
            if (pos == 1) {
               plotL = 1f - plotL;
               plotR = 1f - plotR;
               legL = 1f - legL;
               legR = 1f - legR;
            }
            break;
         case 2:
         case 3:
            // 縦方向: 凡例とグラフ領域
            legT = 0.05f;
            legB = legT + 0.05f;
            plotT = legB + 0.05f;
            plotB = 0.95f;
            // 横幅 0.9
            plotL = 0.05f;
            plotR = 0.95f;
            legL = 0.05f;
            legR = 0.95f;
            // 上下
            if (pos == 2) {
               plotT = 1f - plotT;
               plotB = 1f - plotB;
               legT = 1f - legT;
               legB = 1f - legB;
            }
            break;
         case 4:
            plotL = 0.05f;
            plotR = 0.95f;
            plotT = 0.05f;
            plotB = 0.95f;
            legB = legR = legT = legL = 0;
            break;
         default:
            throw new IllegalStateException(
                "illeagal legend position number:" + String.valueOf(pos));
      }

      // Each pair is passed as min then max, so mirrored pairs arrive in order.
      setLegendPositionCore(Math.min(plotL, plotR), Math.min(plotT, plotB),
                            Math.max(plotL, plotR), Math.max(plotT, plotB),
                            Math.min(legL, legR), Math.min(legT, legB),
                            Math.max(legL, legR), Math.max(legT, legB));
   }

   private void setLegendPositionCore(float plotL, float plotT,
                                      float plotR, float plotB,
                                      float legL, float legT,
                                      float legR, float legB) {
      // グラフ位置設定のための横方向サイズを計算
      float halign = plotR - plotL;
      // Shrinks the plot slot by the plot area's pixel margins, converted to fractions of the
      // chart width. The result extra / slotPixels * slotFraction equals extra / chartWidth. For
      // example, with a width of 400, a slot of 0.05..0.75 and a left extra of 28, x1 is 0.05 +
      // 28/280*0.7 = 0.12.
      float halignPix = (float)(chartArea.getExactBound().getWidth()) * halign;
      // A zero-width or zero-height slot is replaced by a tiny value, so the division gives a
      // large but finite offset, which the clamping below then bounds.
      if (halignPix == 0f)
         halignPix = 0.0001f;

      float x1 = plotL + plotArea.getLeftExtra() / halignPix * halign;
      float x2 = plotR - plotArea.getRightExtra() / halignPix * halign;
      // The ends are ordered and clamped to 0..1, so oversized margins cannot push the plot
      // outside the chart area.
      plotX1 = Math.max(0f, Math.min(x1, x2));
      plotX2 = Math.min(1f, Math.max(x1, x2));

      float valign = plotB - plotT;
      float valignPix = (float)(chartArea.getExactBound().getHeight()) * valign;
      if (valignPix == 0f)
         valignPix = 0.0001f;

      float y1 = plotT + plotArea.getTopExtra() / valignPix * valign;
      float y2 = plotB - plotArea.getBottomExtra() / valignPix * valign;
      plotY1 = Math.max(0f, Math.min(y1, y2));
      plotY2 = Math.min(1f, Math.max(y1, y2));

      // 凡例位置を取得
      legendX1 = legL;
      legendY1 = legT;
      legendX2 = legR;
      legendY2 = legB;
   }

   public void invisibleLegend() {
      // Selects the chart, hides the legend, then re-runs the full relayout. Since the legend is
      // now hidden, position 4 is used.
      setSelected(true);
      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      prop.chartAreaProp.showLegend = false;

      setLegendPositionAuto();
      initializePlotLocation();
      initializeLegendLocation();
      setPlotGraphicData();
      setLegendGraphicData();
   }

   public void setLegenRight() {
      // Position codes for these setters are 0 right, 1 left, 2 bottom, 3 top.
      setLegenCore(0);
   }

   public void setLegenLeft() {
      setLegenCore(1);
   }

   public void setLegenUnder() {
      setLegenCore(2);
   }

   public void setLegenUpper() {
      setLegenCore(3);
   }

   private void setLegenCore(int pos) {
      // Turning the legend on refreshes its series entries before it is placed. The stored
      // position then changes, and the same relayout sequence as invisibleLegend runs.
      if (!((RectangleChartProperties)this.prop).chartAreaProp.showLegend) {
         ((RectangleChartProperties)this.prop).chartAreaProp.showLegend = true;
         initializeLegendDataSeries();
      }
      legend.prop.position = pos;

      setLegendPosition(pos);
      initializePlotLocation();
      initializeLegendLocation();
      setPlotGraphicData();
      setLegendGraphicData();
   }


   public boolean configRectangleChart(ChartCommonPageProperties commonProp) {
      // Opens the configuration dialog named by className through the config info, passing the
      // current chart properties. The updater applies any non-null Object[] it receives through
      // updateRectangleChart. A non-null result from the dialog is applied and returns true; null
      // returns false and changes nothing.
      SVFConfigInfo svfCI = prop.getSVFConfigInfo();

      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      RectChartAreaProperties areaProp = prop.chartAreaProp;
      RectangleProperties rectProp = areaProp.areaRectProp;
      RectAxesLegendDisplay displayProp =
          new RectAxesLegendDisplay(prop.chartAxesProp, areaProp);

      String className =
          "jp.co.cybelio.designer.dialog.dialogjfd.RectChartDialog";
      ChartObjectUpdater updater = new ChartObjectUpdater() {
         public void update(Object updateeObj) {
            if (updateeObj != null) {
               Object[] args = (Object[])updateeObj;
               updateRectangleChart(commonProp, args);
            }
         }
      };

      Object[] cfg = (Object[])svfCI.showConfigDialog(
          className,
          new Object[] {
          svfCI,
          prop.getGraphicInfo(),
          rectProp,
          displayProp,
          prop.dataSeriesProps,
          prop.valueMarkerOptions,
          commonProp,
          updater,
          });

      if (cfg != null) {
         updateRectangleChart(commonProp, cfg);
         return true;
      }
      return false;
   }

   public void updateRectangleChart(ChartCommonPageProperties commonProp,
                                    Object[] newProps) {
      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      RectChartAreaProperties areaProp = prop.chartAreaProp;
      RectAxesProperties axesProp = prop.chartAxesProp;
      RectangleProperties rectProp = areaProp.areaRectProp;
      RectValueAxis valueAxis0 = chartAxes.valueAxes[0];
      RectValueAxis valueAxis1 = chartAxes.valueAxes[1];
      // The secondary axis series count is taken before any change. It later decides whether that
      // axis needs its location set up.
      int seriesNum1 = valueAxis1.getDataSeriesNum();
      // The old chart area geometry, kept to detect a move or resize after the copy.
      float oldX1 = rectProp.cx;
      float oldY1 = rectProp.cy;
      float oldW1 = rectProp.width;
      float oldH1 = rectProp.height;
      boolean showLegend = areaProp.showLegend;

      // 比較前の値を取得
      RectAxesLegendDisplay displayProp =
          (RectAxesLegendDisplay)newProps[1];
      // All change flags are read before axesProp.copy overwrites the old values. The show and
      // second-axis flags are true only for a hidden-to-shown change.
      boolean orientationChanged =
          (axesProp.orientation != displayProp.orientation);
      boolean showItemChanged = !axesProp.showItemAxes
          && displayProp.showItemAxes;
      boolean showValueChanged = !axesProp.showValueAxes
          && displayProp.showValueAxes;
      boolean useSecondChanged = !axesProp.useSecondItemAxis
          && displayProp.useSecondItemAxis;
      // 各プロパティを元のプロパティにコピー
      axesProp.copy(displayProp);
      areaProp.showLegend = displayProp.showLegend;

      // オリエンテーションの変更による位置・方向の変更
      if (orientationChanged) {
         // 軸方向更新
         axesProp.updateOrientation();
      }

      // 軸表示の変更による位置・方向の変更
      if (showItemChanged) {
         // 表示に変更
         chartAxes.itemAxes[0].initAxis();
      }
      // The second item axis is set up when it becomes visible together with the item axes, or
      // when it is newly enabled. It takes the first item axis's direction.
      if ((showItemChanged && axesProp.useSecondItemAxis) || useSecondChanged) {
         // 第二項目軸を表示に
         chartAxes.itemAxes[1].initAxis();

         // 軸方向更新
         RectItemAxisProperties itemAxisProp = axesProp.itemAxisProps[0];
         RectItemAxisProperties second = axesProp.itemAxisProps[1];
         second.direction = itemAxisProp.direction;
      }

      if (showValueChanged) {
         // 表示に変更
         valueAxis0.setOrientation();
         valueAxis0.setLabelTexts();
         // The secondary value axis is refreshed only when some series uses it.
         if (getSeriesNum()[1] > 0) {
            valueAxis1.setOrientation();
            valueAxis1.setLabelTexts();
         }
      }

      boolean legendChanged = showLegend != areaProp.showLegend;
      // Showing or hiding the legend changes the plot fractions, so the full relayout runs.
      if (legendChanged) {
         setLegendPositionAuto();
         initializePlotLocation();
         initializeLegendLocation();
         setPlotGraphicData();
         setLegendGraphicData();
      }

      // グラフ領域の変更
      areaProp.areaRectProp.copy((RectangleProperties)newProps[0]);
      boolean changed = (rectProp.cx != oldX1) || (rectProp.cy != oldY1)
          || (rectProp.width != oldW1) || (rectProp.height != oldH1);
      if (changed) {
         chartArea.resetBounds();
         initializePlotLocation(); // グラフ位置を再設定
         initializeLegendLocation(); // 凡例を再設定
         setPlotGraphicData();
         if (areaProp.showLegend) {
            legend.setGraphicData();
         }
      }

      // 表示の変更
      RectValueMarkerOption[] updatedValueOpts =
          (RectValueMarkerOption[])newProps[3];
      // Lining patterns are compared before the new options are copied in. Axes without series are
      // ignored.
      boolean changed0 = liningPatternChanged(
          chartAxes.valueAxes[0], prop.valueMarkerOptions[0],
          updatedValueOpts[0]);
      boolean changed1 = liningPatternChanged(
          chartAxes.valueAxes[1], prop.valueMarkerOptions[1],
          updatedValueOpts[1]);
      boolean liningChanged =
          ((chartAxes.valueAxes[0].getDataSeriesNum() > 0) && changed0) ||
          ((chartAxes.valueAxes[1].getDataSeriesNum() > 0) && changed1);
      prop.valueMarkerOptions[0].copy(updatedValueOpts[0]);
      prop.valueMarkerOptions[1].copy(updatedValueOpts[1]);
      // A changed lining pattern changes stored series values and ranges, so values, axis labels
      // and the legend are rebuilt.
      if (liningChanged) {
         initializeValueAxisAndDataSeries();
         chartAxes.resetLabels();
         legend.setLegend();
         legend.setLocation();
      }

      ArrayList changedAxisIndexList = (ArrayList)newProps[2];

      // 各プロパティを各系列プロパティにセット
      int valueAxisIndexChanged = 0;
      int valueAxisIndexChangedIf1 = 0;
      int displayChanged = 0;

      ArrayList dataSeriesProps = prop.dataSeriesProps;
      int num = dataSeriesProps.size();
      for (int i = 0; i < num; i++) {
         DataSeriesProperties dataSeriesProp =
             (DataSeriesProperties)dataSeriesProps.get(i);

         // 正: 表示 負: 非表示、絶対値 - 1 が値軸インデックス
         Integer index = (Integer)changedAxisIndexList.get(i);
         int orgValueAxisIndex = index.intValue();
         boolean visible = (orgValueAxisIndex > 0);
         // Each flag latches: once any series sets it to 1, later series leave it alone.
         if (displayChanged == 0) {
            displayChanged = (dataSeriesProp.visible != visible) ? 1 : 0;
         }
         dataSeriesProp.visible = visible;

         // 系列の値軸対応の変更
         int valueAxisIndex = Math.abs(orgValueAxisIndex) - 1;
         boolean valueAxisChanged =
             dataSeriesProp.valueAxisIndex != valueAxisIndex;
         if (valueAxisIndexChanged == 0) {
            valueAxisIndexChanged = valueAxisChanged ? 1 : 0;
         }
         dataSeriesProp.valueAxisIndex = valueAxisIndex;

         // A series moved to another axis has its value marker initialized again for that axis.
         if (valueAxisChanged) {
            if (valueAxisIndexChangedIf1 == 0) {
               valueAxisIndexChangedIf1 = (valueAxisIndex == 1) ? 1 : 0;
            }

            DataSeries dataSeries = dataSeriesProp.dataSeries;
            dataSeries.valueMarker.initialize(this, dataSeries);
         }
      }

      // Axis changes require a full data recomputation and relayout. If the secondary axis had no
      // series before and one moved onto it, its location is set up first. A visibility-only
      // change just rebuilds the legend.
      if (valueAxisIndexChanged != 0) {
         // 系列の値軸対応変更時は軸と系列編集が必要
         if ((seriesNum1 == 0) && (valueAxisIndexChangedIf1 > 0)) {
            chartAxes.initializeSecondValueAxesLocation();
         }
         initializeData();
         setGraphicData();
      } else {
         if (displayChanged != 0) {
            legend.setLegend();
            legend.setLocation();
         }
      }

      // The plot is laid out again in every case.
      setPlotGraphicData();

      // 共通プロパティの変更
      if (newProps[4] != null) {
         ChartCommonPageProperties commonNewProp =
             (ChartCommonPageProperties)newProps[4];
         commonProp.copy(commonNewProp);
         commonProp.updateProperties();
      }
   }

   private boolean liningPatternChanged(
       RectValueAxis axis,
       RectValueMarkerOption opt1, RectValueMarkerOption opt2) {
      // Returns true when a marker type that has series on this axis changes its lining pattern.
      // Types without series on the axis are not compared.
      if ((axis.seriesNums[0] > 0)
          && (opt1.poleMarkerOption.liningPattern !=
              opt2.poleMarkerOption.liningPattern)) {
         return true;
      }

      if ((axis.seriesNums[1] > 0)
          && (opt1.areaMarkerOption.liningPattern !=
              opt2.areaMarkerOption.liningPattern)) {
         return true;
      }

      if ((axis.seriesNums[2] > 0)
          && (opt1.polyMarkerOption.liningPattern !=
              opt2.polyMarkerOption.liningPattern)) {
         return true;
      }

      return false;

   }

   // "r,g,b" 形式またはインデックス番号から色を取得
   IndexColor setRGB(String VALUE) {
      // Parses either an index number or an "r,g,b" triple. For example, "12" becomes
      // IndexColor(12), and "255,0,0" becomes red 255, green 0, blue 0, matched through
      // searchIndexColor. Non-numeric parts throw NumberFormatException, and components outside
      // 0..255 make the Color constructor throw.
      int indexOf = VALUE.indexOf(",");
      int indexOfLast = VALUE.lastIndexOf(",");
      int red = 0;
      int green = 0;
      int blue = 0;
      Color color = null;
      IndexColor indexColor = null;

      if (indexOf == -1) {
         indexColor = new IndexColor(Integer.parseInt(VALUE));
      } else {
         red = Integer.parseInt(VALUE.substring(0, indexOf));
         green = Integer.parseInt(VALUE.substring(indexOf + 1, indexOfLast));
         blue = Integer.parseInt(VALUE.substring(indexOfLast + 1, VALUE.length()));

         color = new Color(red, green, blue);
         indexColor = GraphicUtil.searchIndexColor(color, prop.getGraphicInfo());
      }
      return indexColor;
   }

   public void createDataSeries(ChartStyleProperties csProp) {

      // This property list is trimmed and filled in step with dataSeriesList, so index i in both
      // lists refers to the same series.
      ArrayList newDataSeriesProps = ((RectangleChartProperties)this.prop).getChartDataSeriesProperties();

      FontManager fontManager = prop.getGraphicInfo().getDocumentFontManager();
      fontManager.getLocaleFontIndex();
      // The Latin font index becomes the second label font (fontIndexHan) of newly added series.
      int fontIndexLatin = fontManager.getLatinFontIndex();

      int newListLen = 0;
      int dataSeriesListLen = 0;
      int newDataSeriesPropsLen = 0;
      int csDataSeriesLength = 0;

      // With no chart data all counts stay zero, so nothing is removed, rebuilt or added.
      if(chartData != null) {
         newListLen = chartData.getSeriesNum();
         dataSeriesListLen = dataSeriesList.size();
         newDataSeriesPropsLen = newDataSeriesProps.size();
         csDataSeriesLength = csProp.dataSeriesProps.arryITEM.length;
      }

      // Both lists are cut back to the chart data's series count, removing from the end. Existing
      // slots are rebuilt from the style entry with the same index, wrapping around when the
      // style has fewer entries. New slots cycle through the
      // style entries with a separate counter. For example, 2 style entries and 5 series use 0, 1,
      // 0, 1, 0 when every slot is new.
      for (int i = dataSeriesListLen - 1 ; i >= newListLen ; i--){
        dataSeriesList.remove(i);
      }
      for (int i = newDataSeriesPropsLen - 1 ; i >= newListLen ; i--){
        newDataSeriesProps.remove(i);
      }
      int index = 0;
      for(int i = 0 ; i < newListLen ; i++){
         if(i < dataSeriesListLen) {
            int styleIndex = i % csDataSeriesLength;
            // Rebuilding an existing slot reuses that series' ValueMarkerProperties object and
            // only overwrites parts of it from the style entry. For gradient or image styles,
            // areaStyle is replaced by a fresh AreaStyle of type 5 or 4.
            DataSeriesProperties dataSeriesProp = (DataSeriesProperties)newDataSeriesProps.get(i);
            dataSeriesProp.seriesIndex = i;
            ValueMarkerProperties valueProp = dataSeriesProp.valueMarkerProp;
            valueProp.seriesIndex = i;
            dataSeriesProp.valueAxisIndex = csProp.dataSeriesProps.arryITEM[styleIndex].valueAxisIndex;
            // Style class names are matched with indexOf > 0, so the name must appear after the
            // first character, as in a package-qualified class name.
            if(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern") > 0) {
               valueProp.areaStyle = new AreaStyle(5);
               valueProp.areaStyle.setParentBean(valueProp);
            } else if(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture") > 0) {
               valueProp.areaStyle = new AreaStyle(4);
               valueProp.areaStyle.setParentBean(valueProp);
            }

            // A new DataSeriesProperties wraps the reused marker properties. Marker type 2 also
            // gets fresh secondary marker properties.
            DataSeriesProperties prop0 = new DataSeriesProperties();
            prop0.setValueMarkerProperties(valueProp);
            prop0.seriesIndex = i;

            prop0.valueMarkerProp.valueMarkerType = csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.valueMarkerType;
            if(valueProp.valueMarkerType == 2) {
               valueProp.setSecondaryValueMarkerProp(new SecondaryValueMarkerProperties());
            }

            // title[5] equal to "true" turns on value labels (labelType 1).
            if(csProp.title[5].equals("true")) {
               prop0.valueMarkerProp.labelType = 1;
            }
            if(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern") > 0) {
               if(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.option_.CLASS.indexOf("RectGradient") > 0) {
                  RectGradient rectGradient = new RectGradient();
                  rectGradient.setDirection(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.option_.direction);
                  rectGradient.setColor1(setRGB(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.option_.color1));
                  rectGradient.setColor2(setRGB(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.option_.color2));

                  GradientPattern gradientPattern = new GradientPattern(1);

                  gradientPattern.setOptionRectGradient(rectGradient);
                  valueProp.areaStyle.setOptionGradientPattern(gradientPattern);
               }

               prop0.setValueMarkerProperties(valueProp);
            } else if(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture") > 0) {
               ImageTexture imageTexture = new ImageTexture();

               imageTexture.imageFilePath =csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.imageFilePath;
               imageTexture.fittingType = csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.fittingType;
               imageTexture.fittingAlign = csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.fittingAlign;

               valueProp.areaStyle.setOptionImageTexture(imageTexture);
            } else {
               // A plain fill takes style 2 with the index color parsed from the style entry.
               IndexColor color = setRGB(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.areaStyle.option.VALUE);
               prop0.valueMarkerProp.areaStyle.setStyle(2);
               prop0.valueMarkerProp.areaStyle.setOption(color);
            }

            prop0.valueMarkerProp.lineStyle.setDashIndex(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.lineStyle.dashIndex);
            prop0.valueMarkerProp.lineStyle.setStyle(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.lineStyle.style);
            prop0.valueMarkerProp.lineStyle.setWidth(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.lineStyle.width);
            prop0.valueMarkerProp.lineStyle.setMode(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.lineStyle.mode);

            // The line color is set only when the style entry carries one. Otherwise the reused
            // line color stays.
            if(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.lineStyle.option.VALUE != null) {
               IndexColor lineStyleColor = setRGB(csProp.dataSeriesProps.arryITEM[styleIndex].valueMarkerProp.lineStyle.option.VALUE);
               prop0.valueMarkerProp.lineStyle.setOption(lineStyleColor);
            }

            valueProp.setParentBean(prop0);
            // The new properties and series replace the old ones at the same index in both lists.
            newDataSeriesProps.set(i,prop0);
            prop0.setParentObject(this.prop);
            DataSeries dataSeries = new DataSeries(prop0);
            dataSeriesList.set(i, dataSeries);
         } else {
            // A new slot starts from fresh marker properties. Besides gradient (5) and image (4)
            // fills, it also handles line patterns (3) and scaled colors (1). Other fills keep the
            // default area style and only receive the parsed color.
            ValueMarkerProperties valueProp = new ValueMarkerProperties();
            valueProp.valueMarkerType = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.valueMarkerType;
            valueProp.seriesIndex = i;

            if(valueProp.valueMarkerType == 2) {
               valueProp.setSecondaryValueMarkerProp(new SecondaryValueMarkerProperties());
            }
            if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern") > 0) {
               valueProp.areaStyle = new AreaStyle(5);
               valueProp.areaStyle.setParentBean(valueProp);
            } else if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture") > 0) {
               valueProp.areaStyle = new AreaStyle(4);
               valueProp.areaStyle.setParentBean(valueProp);
            } else if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.CLASS.indexOf("LinePattern") > 0) {
               valueProp.areaStyle = new AreaStyle(3);
               valueProp.areaStyle.setParentBean(valueProp);
            } else if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.CLASS.indexOf("ScaledColor") > 0) {
               valueProp.areaStyle = new AreaStyle(1);
               valueProp.areaStyle.setParentBean(valueProp);
            }
            DataSeriesProperties prop0 = new DataSeriesProperties();
            prop0.setValueMarkerProperties(valueProp);
            prop0.seriesIndex = i;

            prop0.valueAxisIndex = csProp.dataSeriesProps.arryITEM[index].valueAxisIndex;
            // Labels also copy the style's font, with the Latin font as the second font.
            if(csProp.title != null && csProp.title[5].equals("true")) {
               prop0.valueMarkerProp.labelType = 1;

               prop0.valueMarkerProp.labelTextStyle.fontIndex = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.labelTextStyle.fontIndex;
               prop0.valueMarkerProp.labelTextStyle.fontIndexHan = fontIndexLatin;
            }
            if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.CLASS.indexOf("GradientPattern") > 0) {
               if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.option_.CLASS.indexOf("RectGradient") > 0) {
                  RectGradient rectGradient = new RectGradient();
                  rectGradient.setDirection(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.option_.direction);
                  rectGradient.setColor1(setRGB(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.option_.color1));
                  rectGradient.setColor2(setRGB(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.option_.color2));

                  GradientPattern gradientPattern = new GradientPattern(1);

                  gradientPattern.setOptionRectGradient(rectGradient);
                  valueProp.areaStyle.setOptionGradientPattern(gradientPattern);
               }

               prop0.setValueMarkerProperties(valueProp);
            } else if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.CLASS.indexOf("ImageTexture") > 0) {
               ImageTexture imageTexture = new ImageTexture();

               imageTexture.imageFilePath =csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.imageFilePath;
               imageTexture.fittingType = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.fittingType;
               imageTexture.fittingAlign = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.fittingAlign;

               valueProp.areaStyle.setOptionImageTexture(imageTexture);
            } else if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.CLASS.indexOf("LinePattern") > 0) {
               LinePattern linePattern = new LinePattern();

               linePattern.type = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.type;
               linePattern.lineWidth = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.lineWidth;
               linePattern.blockSize = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.blockSize;
               linePattern.transparent = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.transparent;
               linePattern.fgColor = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.fgColor;

               valueProp.areaStyle.setOptionLinePattern(linePattern);
            } else if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.CLASS.indexOf("ScaledColor") > 0) {
               ScaledColor scaledColor = new ScaledColor();

               scaledColor.color = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.color;
               scaledColor.scale = csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.scale;

               valueProp.areaStyle.setOptionScaledColor(scaledColor);
            } else {
               IndexColor color = setRGB(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.areaStyle.option.VALUE);
               prop0.valueMarkerProp.areaStyle.setOption(color);
            }
            prop0.valueMarkerProp.lineStyle.setDashIndex(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.lineStyle.dashIndex);
            prop0.valueMarkerProp.lineStyle.setStyle(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.lineStyle.style);
            prop0.valueMarkerProp.lineStyle.setWidth(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.lineStyle.width);
            prop0.valueMarkerProp.lineStyle.setMode(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.lineStyle.mode);

            if(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.lineStyle.option.VALUE != null) {
               IndexColor lineStyleColor = setRGB(csProp.dataSeriesProps.arryITEM[index].valueMarkerProp.lineStyle.option.VALUE);
               prop0.valueMarkerProp.lineStyle.setOption(lineStyleColor);
            }
            valueProp.setParentBean(prop0);
            newDataSeriesProps.add(prop0);
            prop0.setParentObject(this.prop);
            DataSeries dataSeries = new DataSeries(prop0);
            dataSeriesList.add(dataSeries);

            // Only new series are initialized here. The style index then wraps back to 0 after the
            // last style entry.
            dataSeries.initialize(this);
            index++;
            if(index >= csDataSeriesLength) {
               index = 0;
            }
         }
      }
   }

   public void initializeData2(ChartStyleProperties csProp) {
      // Applies a chart style to the plot area, grid lines, axes, lining patterns and legend, then
      // recomputes values and lays out the axes. Series must already exist, for example through
      // createDataSeries, because their value markers are initialized here.
      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      RectPlotAreaProperties plotAreaProp = prop.plotAreaProp;

      plotAreaProp.areaRectProp.areaStyle.setStyle(csProp.plotAreaProp.areaRectProp.areaStyle.style);
      // The fill option is set only for classes whose name contains "Color" after the first
      // character. Scaled colors keep their scale; other color classes become a plain index color.
      // Other fills only get the style number.
      if(csProp.plotAreaProp.areaRectProp.areaStyle.option.CLASS.indexOf("Color") > 0) {
         if(csProp.plotAreaProp.areaRectProp.areaStyle.option.CLASS.indexOf("ScaledColor") > 0) {
            IndexColor color = setRGB(csProp.plotAreaProp.areaRectProp.areaStyle.option.color);
            plotAreaProp.areaRectProp.areaStyle.setOptionScaledColor(color, csProp.plotAreaProp.areaRectProp.areaStyle.option.scale);
         } else {
            IndexColor color = setRGB(csProp.plotAreaProp.areaRectProp.areaStyle.option.VALUE);
            plotAreaProp.areaRectProp.areaStyle.setOption(color);
         }
      }
      plotAreaProp.areaRectProp.lineStyle.setStyle(csProp.plotAreaProp.areaRectProp.lineStyle.style);
      plotAreaProp.areaRectProp.lineStyle.setDashIndex(csProp.plotAreaProp.areaRectProp.lineStyle.dashIndex);

      plotAreaProp.showItemGradLine = csProp.plotAreaProp.showItemGradLine;
      plotAreaProp.showItemAuxGradLine = csProp.plotAreaProp.showItemAuxGradLine;
      plotAreaProp.showValueGradLine = csProp.plotAreaProp.showValueGradLine;
      plotAreaProp.showValueAuxGradLine = csProp.plotAreaProp.showValueAuxGradLine;

      plotAreaProp.itemAuxGradLineStyle.dashIndex = csProp.plotAreaProp.itemAuxGradLineStyle.lineStyle.dashIndex;
      plotAreaProp.itemGradLineStyle.dashIndex = csProp.plotAreaProp.itemGradLineStyle.lineStyle.dashIndex;
      plotAreaProp.valueAuxGradLineStyle.dashIndex = csProp.plotAreaProp.valueAuxGradLineStyle.lineStyle.dashIndex;
      plotAreaProp.valueGradLineStyle.dashIndex = csProp.plotAreaProp.valueGradLineStyle.lineStyle.dashIndex;

      chartAxes.prop.orientation = csProp.chartAxesProp.orientation;
      int itemAxisPropsLen = csProp.chartAxesProp.itemAxisProps.arryITEM.length;
      // The loop runs over the style's item axis entries, so the style must not list more item
      // axes than chartAxes holds.
      for(int j = 0 ; j < itemAxisPropsLen ; j++) {
         chartAxes.itemAxes[j].prop.direction = csProp.chartAxesProp.itemAxisProps.arryITEM[j].direction;
         chartAxes.itemAxes[j].prop.location = csProp.chartAxesProp.itemAxisProps.arryITEM[j].location;
         chartAxes.itemAxes[j].prop.labelTextStyle.fontIndex = csProp.chartAxesProp.itemAxisProps.arryITEM[j].labelTextStyle.fontIndex;
      }

      // Only the pole and area lining patterns of axis 0 come from the style. The poly pattern and
      // all of axis 1 keep their current values.
      RectValueMarkerOption valueMarkerOption0 = prop.valueMarkerOptions[0];
      valueMarkerOption0.poleMarkerOption.liningPattern = csProp.valueMarkerOptions.ITEM.poleMarkerOption.liningPattern;
      valueMarkerOption0.areaMarkerOption.liningPattern = csProp.valueMarkerOptions.ITEM.areaMarkerOption.liningPattern;

      RectValueMarkerOption valueMarkerOption1 = prop.valueMarkerOptions[1];

      // The replacement array holds the same two option objects, so the values set above remain in
      // effect.
      RectValueMarkerOption[] newMarkerOptions =
          new RectValueMarkerOption[] {
          valueMarkerOption0,
          valueMarkerOption1,
          };

      ((RectangleChartProperties)this.prop).valueMarkerOptions =
          newMarkerOptions;

      // Item axes and their locations come first, then value axes, then the series values and
      // graduations. This ordering lets the labels built after it reflect the new ranges.
      chartAxes.initializeItemAxes();
      chartAxes.initializeItemAxesLocation();
      chartAxes.initializeValueAxes();
      initializeValueAxisAndDataSeries();

      RectAxesProperties chartAxesProp = (RectAxesProperties)chartAxes.getProperties();

      // title[2] and title[3] ending in "true" show the item and value axes. Any other value hides
      // them.
      if(!csProp.title[2].endsWith("true")) {
         chartAxesProp.showItemAxes = false;
      }  else {
         chartAxesProp.showItemAxes = true;
      }
      if(!csProp.title[3].endsWith("true")) {
         chartAxesProp.showValueAxes = false;
      } else {
         chartAxesProp.showValueAxes = true;
      }

      chartAxes.initializeValueAxesLabels();
      chartAxes.initializeValueAxesLocation();

      chartAxes.setGraphicData();


      int valueAxisPropsLen = csProp.chartAxesProp.valueAxisProps.arryITEM.length;
      // Each value axis gets the style's direction, location and font, a fixed label offset of 10
      // and label alignment 1, and then its labels and layout are rebuilt. The same loop index
      // also sets the label offset of item axis k.
      for(int k = 0 ; k < valueAxisPropsLen ; k++) {
         chartAxes.valueAxes[k].prop.direction = csProp.chartAxesProp.valueAxisProps.arryITEM[k].direction;
         chartAxes.valueAxes[k].prop.location = csProp.chartAxesProp.valueAxisProps.arryITEM[k].location;
         chartAxes.valueAxes[k].prop.labelLocation = 10.0f;
         chartAxes.valueAxes[k].prop.labelTextStyle.alignment = 1;

         chartAxes.valueAxes[k].prop.labelTextStyle.fontIndex = csProp.chartAxesProp.valueAxisProps.arryITEM[k].labelTextStyle.fontIndex;
         chartAxes.valueAxes[k].setLabelTexts();
         chartAxes.valueAxes[k].setGraphicData();

         chartAxes.itemAxes[k].prop.labelLocation = 10.0f;

      }


      // Value markers are initialized after the values they draw exist.
      for(int i = 0; i < dataSeriesList.size(); i++) {
         DataSeries dataSeries = (DataSeries)dataSeriesList.get(i);
         dataSeries.initializeValueMarker();
      }
      // title[1] ending in "true" keeps the legend and copies its position, auto-fitting and font.
      // Otherwise the legend is hidden.
      if(!csProp.title[1].endsWith("true")) {
         ((RectangleChartProperties)this.prop).chartAreaProp.showLegend = false;
      } else {
         ((RectangleChartProperties)this.prop).legendProp.position = csProp.legendProp.position;
         ((RectangleChartProperties)this.prop).legendProp.textStyle.autoFitting = csProp.legendProp.textStyle.autoFitting;
         ((RectangleChartProperties)this.prop).legendProp.textStyle.fontIndex = csProp.legendProp.textStyle.fontIndex;
      }
   }

   public int[] getRectItemAxisIndexes() {
      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      RectAxesProperties axesProp = prop.chartAxesProp;
      // Returns no indexes when item axes are hidden, {0} for a single item axis, and {0, 1} when
      // the second one is used.
      if (axesProp.showItemAxes) {
         if (axesProp.useSecondItemAxis) {
            return new int[] {0, 1};
         } else {
            return new int[] {0};
         }
      }

      return new int[] {
          };
   }

   public int[] getRectValueAxisIndexes() {
      RectangleChartProperties prop =
          (RectangleChartProperties)this.prop;
      // 存在する軸インデックスを取得
      Set axisIdxSet = new HashSet();
      // Collects each distinct value axis index used by any series, invisible ones included, and
      // only while value axes are shown. The result is sorted; for example, series on axes 1, 0, 1
      // give {0, 1}.
      if (prop.chartAxesProp.showValueAxes) {
         ArrayList dataSeriesProps = prop.dataSeriesProps;
         for (int i = 0; i < dataSeriesProps.size(); i++) {
            DataSeriesProperties seriesProp =
                (DataSeriesProperties)dataSeriesProps.get(i);
            Integer axisIndex =
                new Integer(seriesProp.valueAxisIndex);
            if (!axisIdxSet.contains(axisIndex)) {
               axisIdxSet.add(axisIndex);
            }
         }
      }

      int[] ret = new int[axisIdxSet.size()];
      if (ret.length > 0) {
         int i = 0;
         Iterator iter = axisIdxSet.iterator();
         while (iter.hasNext()) {
            Integer idx = (Integer)iter.next();
            ret[i++] = idx.intValue();
         }
         Arrays.sort(ret);
      }
      return ret;
   }

   public boolean configRectItemAxis(int index) {
      // The index goes through getItemAxis, so it is read as a value axis index. For example, 1
      // opens item axis 1 only when the second item axis is used, and item axis 0 otherwise.
      RectItemAxis itemAxis = getItemAxis(index);
      if (itemAxis != null) {
         return itemAxis.configRectItemAxis();
      }
      return false;
   }

   public boolean configRectValueAxis(int index) {
      // Here the index selects the value axis directly.
      RectValueAxis valueAxis = getChartAxes().valueAxes[index];
      if (valueAxis != null) {
         return valueAxis.configRectValueAxis();
      }
      return false;
   }

    public boolean  getNullCutFlg(){
        // Reads the shared flag, which setDataSeriesGraphicData may have set for the last series
        // it laid out.
        return ((RectangleChartProperties)this.prop).nullCutFlg;
    }


}
