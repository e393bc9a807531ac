/*
 * Turns a value series on a rectangular chart into screen geometry for three marker kinds (bars,
 * filled areas and lines), then positions each marker's labels from that geometry. Every builder
 * reads the plot-area rectangle, the graduation's min and max, the chart orientation and the item
 * and value axis directions. It maps a value to pixels as (value - min) / (max - min) times the
 * plot extent, measured from one edge or the other by direction. Builders append one location per
 * item to the marker's markerLocations and write shapes into its path array; the label methods
 * read those locations back by index, so a builder must run before its label method. Area and line
 * markers share initializeMarkerPolygon, and stacked areas read the previous series' stored
 * locations, so series must be built in order.
 */
package jp.co.cybelio.chart.marker;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Vector;

import jp.co.cybelio.chart.misc.AreaMarkerOption;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.misc.PoleMarkerOption;
import jp.co.cybelio.chart.misc.PolyMarkerOption;
import jp.co.cybelio.chart.object.DataSeries;
import jp.co.cybelio.chart.object.RectItemAxis;
import jp.co.cybelio.chart.object.RectValueAxis;
import jp.co.cybelio.chart.object.RectangleChart;
import jp.co.cybelio.chart.object.ValueMarker;
import jp.co.cybelio.chart.property.RectAxesProperties;
import jp.co.cybelio.chart.property.RectItemAxisProperties;
import jp.co.cybelio.chart.property.RectPlotAreaProperties;
import jp.co.cybelio.chart.property.RectValueAxisProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.math.NumericalConstants;
import jp.co.cybelio.object.basic.PolygonObject;
import jp.co.cybelio.object.basic.RectangleObject;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.text.TextObjectEx;

/**
 * 値軸マーカーのユーティリティ
 */
public class RectValueMarkerUtilities
{
	/**
	 * 棒マーカーのマーカー位置データを初期化します。
	 * @param chart チャート
	 * @param valueMarker 値軸マーカー
	 */
	public static void initializePoleMarkerLocation(RectangleChart chart, ValueMarker valueMarker)
	{
		// Builds one bar per item: it maps a base value and the series value to value-axis pixels,
		// spans the bar across its item slot, stores the rectangle's path in paths[itemIndex] and
		// appends a PoleLocation. The single main-marker rectangle is reused for every item, with
		// setLocation and setShape called on each pass before its path is read.
		DataSeries dataSeries = valueMarker.getDataSeries();
		int itemNum = valueMarker.getItemNum();
		int valueAxisIndex = valueMarker.getValueAxisIndex();
		AxisGraduation axisGraduation = valueMarker.getAxisGraduation();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		RectangleObject rect = (RectangleObject)valueMarker.getMainMarker();
		GeneralPath[] paths = valueMarker.getMainPaths();
		GeneralPath auxPath = valueMarker.getAuxPath();
		
		// メイン軸設定が無効の場合は何もしない。
		if(!axisGraduation.isValid())
		{
			// Returning here appends no location and writes no path, so markerLocations and paths
			// keep whatever they held.
			return;
		}
		
		// チャート領域
		RectangleProperties chartAreaProp = ((RectPlotAreaProperties)((RectangleChartProperties)chart.getProperties()).getChartPlotAreaProperties()).areaRectProp;
		// Width and height become BigDecimal so slot sizes and value scaling divide at 16 decimal
		// places before being narrowed back to float.
		BigDecimal chartWidth = new BigDecimal(chartAreaProp.width);
		BigDecimal chartHeight = new BigDecimal(chartAreaProp.height);
		float chartX1Value = chartAreaProp.getX1Value();
		float chartY1Value = chartAreaProp.getY1Value();
		float chartX2Value = chartAreaProp.getX2Value();
		float chartY2Value = chartAreaProp.getY2Value();
		
		// 項目軸
		RectItemAxis itemAxis = chart.getItemAxis(valueAxisIndex);
		RectItemAxisProperties itemAxisProp = (RectItemAxisProperties)itemAxis.getProperties();
		
		// 座標方向
		int orientation = chart.getChartAxesProperties().orientation;
		
		// 値軸
		RectValueAxis valueAxis = chart.getChartAxes().valueAxes[valueAxisIndex];
		int axisDirection = ((RectValueAxisProperties)valueAxis.getProperties()).getAxisDirection();
		
		// 値軸オプション
		PoleMarkerOption poleMarkerOption = chart.getValueMarkerOption(valueAxisIndex).poleMarkerOption;
		
		// Pattern 0 places series side by side from the axis location value, 1 stacks each bar on
		// the previous series' value, and any other value stacks on percentages of the per-item
		// total.
		int liningPattern = poleMarkerOption.liningPattern;
		
		// 棒の重なり率
		float overlapRatio = (float)poleMarkerOption.overlappingPercentage / 100.0f;
		
		// 補助線のパス
		GeneralPath path = auxPath;
		// Side-by-side bars drop the auxiliary path; stacked layouts reuse the existing path or
		// create one, and reset it so segments from an earlier build do not remain.
		if(liningPattern == 0)
		{
			// 並び表示の場合、補助線は使用しない。
			valueMarker.setAuxPath(null);
		}
		else
		{
			if(path == null)
			{
				path = new GeneralPath();
				valueMarker.setAuxPath(path);
			}
			path.reset();
		}
		
		// マーカー中央配置か
		boolean isMarkerCentered = itemAxis.isMarkerCentered();
		
		// メイン軸の最小値、最大値
		BigDecimal min = axisGraduation.min;
		BigDecimal max = axisGraduation.max;
		
		// 座標変数
		float x1 = 0.0f;
		float y1 = 0.0f;
		float x2 = 0.0f;
		float y2 = 0.0f;
		
		int seriesIndex = dataSeries.indexInGroup;
		
		// マーカーの間隔
		int intervalNum = isMarkerCentered ? itemNum : itemNum - 1;
		BigDecimal itemWidth = (orientation == 0) ? chartWidth : chartHeight;
		
		// With one non-centred item intervalNum is 0, so the whole extent is kept as the slot
		// width instead of dividing by zero.
		if(intervalNum > 0)
		{
			itemWidth = itemWidth.divide(BigDecimal.valueOf(intervalNum), 16, RoundingMode.HALF_EVEN);
		}
		
		// 余白
		BigDecimal margin = itemWidth.multiply(BigDecimal.valueOf(poleMarkerOption.margin)).divide(NumericalConstants.VALUE_100L, 16, RoundingMode.HALF_EVEN);
		
		// 棒の幅
		BigDecimal poleWidth =  itemWidth.subtract(margin.multiply(NumericalConstants.VALUE_2L));
		
		// 並び表示の場合、系列数と重なり率から棒の幅を求める。
		if(liningPattern == 0)
		{
			// 値軸の系列数
			int seriesCount = valueAxis.seriesNums[0];
				
			// Each series after the first adds only (1 - overlap) of a bar, so n bars span n - (n
			// - 1) * overlap bar widths. With 80 pixels, 3 series and 50% overlap: 80 / (3 - 1) =
			// 40.
			poleWidth = poleWidth.divide(new BigDecimal(seriesCount - (seriesCount - 1) * overlapRatio), 16, RoundingMode.HALF_EVEN);
		}
		
		// 開始マーカー値
		BigDecimal item0Value = NumericalConstants.VALUE_0D;
		
		// マーカー合計値
		BigDecimal valueSum = NumericalConstants.VALUE_0D;
		
		// ベース位置の座標
		float valueMarker0X = 0.0f;
		float valueMarker0Y = 0.0f;
		
		// 値位置の座標
		float baseMarker0X = 0.0f;
		float baseMarker0Y = 0.0f;
		
		// 各項目でループ
		for(int itemIndex = 0; itemIndex < itemNum; itemIndex++)
		{
			BigDecimal itemValue;
			
			// ベースの値
			if(liningPattern == 0)
			{
				// 並び表示
				// 軸設定 値位置を使用する。
				itemValue =  axisGraduation.getLocationValue(itemAxisProp.location, itemAxisProp.locationValue);
			}
			else if(liningPattern == 1)
			{
				// 積み上げ
				// 前系列の値をベースとする。
				if(dataSeries.prevSeries == null)
				{
					// The first series in a stack has no predecessor and starts at 0; later series
					// start at prevSeries.value for the same item.
					itemValue = NumericalConstants.VALUE_0D;
				}
				else
				{
					itemValue =  dataSeries.prevSeries.value[itemIndex];
				}
			}
			else
			{
				// 100%積み上げ
				valueSum = valueAxis.valueSums[0][itemIndex];
				
				// 前系列の値
				if(dataSeries.prevSeries == null)
				{
					itemValue = NumericalConstants.VALUE_0D;
				}
				else
				{
					itemValue =  dataSeries.prevSeries.value[itemIndex];
					
					// 合計値に対する前系列のパーセントにより、棒の位置を設定する。
					if(valueSum.compareTo(NumericalConstants.VALUE_0D) != 0)
					{
						itemValue = itemValue.multiply(NumericalConstants.VALUE_100L).divide(valueSum, 16, RoundingMode.HALF_EVEN);
					}
					else
					{
						itemValue = NumericalConstants.VALUE_0D;
					}
				}
			}
			
			// 相対値
			BigDecimal relativeValue = itemValue.subtract(min);
			// 値軸の最小値と最大値の間隔
			BigDecimal valueAxisRange = max.subtract(min);
			// ベース位置
			float zeroPosition;
			
			// Values map linearly: with min 0, max 200 and a 300-pixel height, a base of 50 lies
			// 75 pixels in. Value direction 2 subtracts that from Y2 and anything else adds it to
			// Y1; in the other orientation direction 1 adds to X1 and anything else subtracts from
			// X2.
			if(orientation == 0)
			{
				// ベース位置の相対位置を計算する。
				zeroPosition = chartHeight.multiply(relativeValue).divide(valueAxisRange, 16, RoundingMode.HALF_EVEN).floatValue();
			
				// 値軸の方向
				if(axisDirection == 2)
				{
					y1 = chartY2Value - zeroPosition;
				}
				else
				{
					y1 = chartY1Value + zeroPosition;
				}
				valueMarker0Y = y1;
			}
			else
			{
				// ベース位置の相対位置を計算する。
				zeroPosition = chartWidth.multiply(relativeValue).divide(valueAxisRange, 16, RoundingMode.HALF_EVEN).floatValue();
			
				// 値軸の方向
				if(axisDirection == 1)
				{
					x1 = chartX1Value + zeroPosition;
				}
				else
				{
					x1 = chartX2Value - zeroPosition;
				}
				valueMarker0X = x1;
			}
			
			// 項目位置
			BigDecimal itemPosition = itemWidth.multiply(BigDecimal.valueOf(itemIndex)).add(margin);
			
			// マーカー中央配置ではない場合、間隔の 1/2を減算する。
			if(!isMarkerCentered)
			{
				// Non-centred items sit on slot boundaries, so the slot moves back half a width to
				// centre the bar on its item: item 0 above starts at 10 - 50 = -40 and ends at 40.
				itemPosition = itemPosition.subtract(itemWidth.divide(NumericalConstants.VALUE_2L, 16, RoundingMode.HALF_EVEN));
			}
			
			// 並び表示の場合、系列毎に棒の幅をずらす。
			if(liningPattern == 0)
			{
				// Series k moves by k * (1 - overlap) bar widths; with a bar width of 40 and 50%
				// overlap, series 1 starts 20 pixels after series 0.
				itemPosition = itemPosition.add(poleWidth.multiply(BigDecimal.valueOf(seriesIndex)).multiply(new BigDecimal(1.0f - overlapRatio)));
			}
			
			
			// Item direction 1 lays items forward from X1 and any other value backward from X2 (Y2
			// and Y1 in the other orientation), so the two edges can come in either order.
			if(orientation == 0)
			{
				// 項目軸の方向に合わせて座標を計算する。
				if(itemAxisProp.direction == 1)
				{
					x1 = chartX1Value + itemPosition.floatValue();
					x2 = x1 + poleWidth.floatValue();
				}
				else
				{
					x1 = chartX2Value - itemPosition.floatValue();
					x2 = x1 - poleWidth.floatValue();
				}
				
				// 棒の中央位置
				valueMarker0X = (x1 + x2) / 2.0f;
				baseMarker0X = valueMarker0X;
			}
			else
			{
				// 項目軸の方向に合わせて座標を計算する。
				if(itemAxisProp.direction == 2)
				{
					y1 = chartY2Value - itemPosition.floatValue();
					y2 = y1 - poleWidth.floatValue();
				}
				else
				{
					y1 = chartY1Value + itemPosition.floatValue();
					y2 = y1 + poleWidth.floatValue();
				}
				
				// 棒の中央位置
				valueMarker0Y = (y1 + y2) / 2.0f;
				baseMarker0Y = valueMarker0Y;
			}
			
			// マーカーの値
			itemValue = dataSeries.value[itemIndex];

			// 100%積み上げの場合、合計値に対するパーセントを設定する。合計値が0の場合は0とする。
			if(liningPattern == 2)
			{
				// 棒の位置を設定する。
				if(valueSum.compareTo(NumericalConstants.VALUE_0D) != 0)
				{
					// The same total read earlier is used, so with a total of 120 a value of 45
					// becomes 37.5.
					itemValue = itemValue.multiply(NumericalConstants.VALUE_100L).divide(valueSum, 16, RoundingMode.HALF_EVEN);
				}
				else
				{
					itemValue = NumericalConstants.VALUE_0D;
				}
			}
			
			// 最小値からの値
			BigDecimal valueAxisRelativeValue = itemValue.subtract(min);
			// Same mapping as the base: with min 0, max 200 and height 300, a value of 150 lies
			// 225 pixels in from the chosen edge.
			if(orientation == 0)
			{
				BigDecimal relative = valueAxisRelativeValue.multiply(chartHeight).divide(valueAxisRange, 16, RoundingMode.HALF_EVEN);
				
				// 縦方向の座標
				if(axisDirection == 2)
				{
					y2 = chartY2Value - relative.floatValue();
				}
				else
				{
					y2 = chartY1Value + relative.floatValue();
				}
				
				// 値位置
				baseMarker0Y = y2;
			}
			else
			{
				BigDecimal relative = valueAxisRelativeValue.multiply(chartWidth).divide(valueAxisRange, 16, RoundingMode.HALF_EVEN);
	
				// 横方向の座標
				if(axisDirection == 1)
				{
					x2 = chartX1Value + relative.floatValue();
				}
				else
				{
					x2 = chartX2Value - relative.floatValue();
				}
				
				// 値位置
				baseMarker0X = x2;
			}
			
			// For stacked layouts each bar after the first adds a segment from where the previous
			// pass's moveTo left off (the previous bar's value end at its far edge) to this bar's
			// value end at its near edge, joining bar ends across items.
			if(path != null)
			{
				if(orientation == 0)
				{
					if(itemIndex > 0)
					{
						path.lineTo(x1, y2);
					}
					path.moveTo(x2, y2);
				}
				else
				{
					if(itemIndex > 0)
					{
						path.lineTo(x2, y1);
					}
					path.moveTo(x2, y2);
				}
			}
			
			// マーカーの図形
			rect.setLocation(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
			
			rect.setShape();
			
			// パスの設定
			GeneralPath p = rect.getPath();
			Rectangle2D bounds = p.getBounds2D();
			// A bar whose value equals its base has empty bounds and gets a null path; its
			// PoleLocation is still appended, keeping markerLocations index-aligned with items for
			// the label methods.
			paths[itemIndex] = (!bounds.isEmpty()) ? p : null;
			
			// マーカーの幅 (高)
			float markerWidth = Math.abs(x2 - x1);
			float markerHeight = Math.abs(y2 - y1);
			
			// The first coordinate pair is the bar's centre on the base line and the second its
			// centre at the value end; width and height are the absolute bar extents.
			PoleLocation poleLocation = new PoleLocation(valueMarker0X, valueMarker0Y, baseMarker0X, baseMarker0Y, markerWidth, markerHeight);

			markerLocations.add(poleLocation);
			
			// イメージ貼り付け時の配置
			if(orientation == 0)
			{
				poleLocation.setImageTextureAlign(1);
			}
			else
			{
				poleLocation.setImageTextureAlign(0);
			}
		}
	}
	
	/**
	 * エリアマーカーのマーカー位置データを初期化します。
	 * @param chart チャート
	 * @param valueMarker 値軸マーカー
	 */
	public static void initializeAreaMarkerLocation(RectangleChart chart, ValueMarker valueMarker)
	{
		// Builds one filled polygon for the whole series: initializeMarkerPolygon appends one
		// AreaPolyLocation per item, their valueX/valueY points form one edge, and the outline
		// closes through the previous series' points in reverse or through two base-line ends.
		int itemNum = valueMarker.getItemNum();
		int valueAxisIndex = valueMarker.getValueAxisIndex();
		AxisGraduation axisGraduation = valueMarker.getAxisGraduation();
		PolygonObject polygon = (PolygonObject)valueMarker.getMainMarker();
		GeneralPath[] paths = valueMarker.getMainPaths();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		
		// メイン軸設定が無効の場合は何もしない。
		if(!axisGraduation.isValid())
		{
			// Returning before initializeMarkerPolygon leaves markerLocations and paths untouched.
			return;
		}
		
		//  項目軸
		RectItemAxis itemAxis = chart.getItemAxis(valueAxisIndex);
		
		// 値軸オプション
		AreaMarkerOption areaMarkerOption = chart.getValueMarkerOption(valueAxisIndex).areaMarkerOption;
		
		// 前系列のマーカー位置
		ArrayList prevSeriesMarkerLocations = null;
		// Any pattern other than 0 closes the shape against the previous series, whose marker
		// locations must already be built; the first series in a stack has none and falls back to
		// the base line.
		if(areaMarkerOption.liningPattern != 0)
		{
			// 系列の前系列
			DataSeries prevSeries = valueMarker.getDataSeries().prevSeries;
			if(prevSeries != null)
			{
				prevSeriesMarkerLocations = prevSeries.valueMarker.getMarkerLocations();
			}
		}
		
		// ポリゴン座標の配列長を設定する。
		int pointNum = (prevSeriesMarkerLocations != null) ? (itemNum * 2) : (itemNum + 2);
		
		// ポリゴン座標
		Point2D.Float[] points = new Point2D.Float[pointNum];
		
		// マーカーのポリゴンを設定する。
		initializeMarkerPolygon(chart, valueMarker,
				areaMarkerOption.liningPattern, itemAxis.isMarkerCentered(), areaMarkerOption.showDescendingLine);

		// 各項目の座標位置
		for(int itemIndex = 0; itemIndex < itemNum; itemIndex++)
		{
			// Entries are read from index 0, so the locations just appended are the ones used only
			// if markerLocations started empty.
			AreaPolyLocation location = (AreaPolyLocation)markerLocations.get(itemIndex);
			points[itemIndex] = new Point2D.Float(location.valueX, location.valueY);
		}
		
		if(prevSeriesMarkerLocations != null)
		{
			// 前系列の座標を逆順に追加する。
			for(int itemIndex = 0; itemIndex < itemNum; itemIndex++)
			{
				// Walking the previous series backward makes the outline return along the other
				// edge: with 3 items, points 3, 4 and 5 come from previous items 2, 1 and 0.
				AreaPolyLocation location = (AreaPolyLocation)prevSeriesMarkerLocations.get(itemNum - 1 - itemIndex);
				points[itemNum + itemIndex] = new Point2D.Float(location.valueX, location.valueY);
			}
		}
		else
		{
			// チャート
			RectangleProperties areaProp = ((RectPlotAreaProperties)((RectangleChartProperties)chart.getProperties()).getChartPlotAreaProperties()).areaRectProp;
			BigDecimal areaWidth = new BigDecimal(areaProp.width);
			BigDecimal areaHeight = new BigDecimal(areaProp.height);
			float areaX1Value = areaProp.getX1Value();
			float areaY1Value = areaProp.getY1Value();
			float areaX2Value = areaProp.getX2Value();
			float areaY2Value = areaProp.getY2Value();
			
			// 項目軸
			RectItemAxisProperties itemAxisProp = (RectItemAxisProperties)itemAxis.getProperties();
			// 座標方向
			int orientation = chart.getChartAxesProperties().orientation;
			int itemDirection = itemAxisProp.direction;
			// 値軸
			RectValueAxis valueAxis = chart.getChartAxes().valueAxes[valueAxisIndex];
			int vAxisDirection = ((RectValueAxisProperties)valueAxis.getProperties()).getAxisDirection();
			
			// マーカー値
			BigDecimal markerItemValue = axisGraduation.getLocationValue(itemAxisProp.location, itemAxisProp.locationValue);
			BigDecimal min = axisGraduation.min;
			BigDecimal max = axisGraduation.max;
			BigDecimal valueAxisRelativeValue = markerItemValue.subtract(min);
			BigDecimal valueAxisRange = max.subtract(min);
			
			// ベース線の両端の位置
			if(orientation == 0)
			{
				float itemStart = areaX1Value;
				float itemEnd = areaX2Value;
				
				// Ｙ位置
				float itemPosition = 0.0f;
				// Only pattern 0 places the base at the item-axis location value; stacked patterns
				// with no previous series keep offset 0, putting the base on the value-axis end.
				if(areaMarkerOption.liningPattern == 0)
				{
					itemPosition = areaHeight.multiply(valueAxisRelativeValue).divide(valueAxisRange, 16, RoundingMode.HALF_EVEN).floatValue();
				}
				
				// 項目軸マーカー中央配置の場合、項目間隔の1/2を内側に寄せる。
				if(itemAxis.isMarkerCentered())
				{
					// Centred markers sit half a slot inside each end, so the base line is
					// shortened to match: width 400 and 4 items gives 400 / 8 = 50 pixels at each
					// end.
					float half = areaWidth.divide(BigDecimal.valueOf(itemNum * 2), 16, RoundingMode.HALF_EVEN).floatValue();
						
					itemStart += half;
					itemEnd -= half;
				}
				
				// 値軸位置
				float valuePosition = (vAxisDirection == 2) ? (areaY2Value - itemPosition) : (areaY1Value + itemPosition);
				
				// The end nearest the last item is stored first, so after the rotation below the
				// outline runs from the base end near item 0, through every item, to the far base
				// end.
				if(itemDirection == 1)
				{
					points[itemNum] = new Point2D.Float(itemEnd, valuePosition);
					points[itemNum + 1] = new Point2D.Float(itemStart, valuePosition);
				}
				else
				{
					points[itemNum] = new Point2D.Float(itemStart, valuePosition);
					points[itemNum + 1] = new Point2D.Float(itemEnd, valuePosition);
				}
			}
			else
			{
				// X位置
				float itemPosition = 0.0f;
				if(areaMarkerOption.liningPattern == 0)
				{
					itemPosition = areaWidth.multiply(valueAxisRelativeValue).divide(valueAxisRange, 16, RoundingMode.HALF_EVEN).floatValue();
				}
				
				float itemStart = areaY1Value;
				float itemEnd = areaY2Value;
				
				// 項目軸マーカー中央配置の場合、項目間隔の1/2を内側に寄せる。
				if(itemAxis.isMarkerCentered())
				{
					float half = areaHeight.divide(BigDecimal.valueOf(itemNum * 2), 16, RoundingMode.HALF_EVEN).floatValue();
					
					itemStart += half;
					itemEnd -= half;
				}
				
				float valuePosition = (vAxisDirection == 1) ? (areaX1Value + itemPosition) : (areaX2Value - itemPosition);
				if(itemDirection == 2)
				{
					points[itemNum] = new Point2D.Float(valuePosition, itemStart);
					points[itemNum + 1] = new Point2D.Float(valuePosition, itemEnd);
				}
				else
				{
					points[itemNum] = new Point2D.Float(valuePosition, itemEnd);
					points[itemNum + 1] = new Point2D.Float(valuePosition, itemStart);
				}
			}
			
			// 最後の点を先頭に移動する。
			Point2D.Float lastPoint = points[itemNum + 1]; 
			// This rotates the array one step: arraycopy handles the overlapping ranges as if
			// through a temporary copy, so with 3 items [p0, p1, p2, b0, b1] becomes [b1, p0, p1,
			// p2, b0].
			System.arraycopy(points, 0, points, 1, itemNum + 1);
			
			points[0] = lastPoint;
		}
		
		polygon.setLocation(points, true);
		
		// 前系列がない場合、サブ領域に分割する。
		polygon.setDivideSubArea((prevSeriesMarkerLocations == null));
		
		polygon.setShape();
		
		// 0番目のPathにマーカーのPathを設定し、残りはnullにする。
		paths[0] = polygon.getPath();
		for(int i = 1; i < itemNum; i++)
		{
			paths[i] = null;
		}
	}
	
	/**
	 * ラインマーカーのマーカー位置データを初期化します。
	 * @param chart チャート
	 * @param valueMarker 値軸マーカー
	 */
	public static void initializePolyMarkerLocation(RectangleChart chart, ValueMarker valueMarker)
	{
		// Builds an open line through the item points. It also widens the per-item range in
		// valueAxis.polyMinMax that is shared by every series on the axis.
		DataSeries dataSeries = valueMarker.getDataSeries();
		int itemNum = valueMarker.getItemNum();
		int valueAxisIndex = valueMarker.getValueAxisIndex();
		AxisGraduation axisGraduation = valueMarker.getAxisGraduation();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		
		PolygonObject polygon = (PolygonObject)valueMarker.getMainMarker();
		// The null-cut settings are copied before the validity check, so they are set even when no
		// geometry is built.
		polygon.prop.nullCutList = chart.getNullCutList();
		polygon.prop.nullCutFlg = chart.getNullCutFlg();
		
		GeneralPath[] paths = valueMarker.getMainPaths();
		
		// メイン軸設定が無効の場合は何もしない。
		if(!axisGraduation.isValid())
		{
			return;
		}
		
		// 項目軸
		RectItemAxis itemAxis = chart.getItemAxis(valueAxisIndex);
		
		//値軸
		RectValueAxis valueAxis =  chart.getChartAxes().valueAxes[valueAxisIndex];

		// 値軸オプション
		PolyMarkerOption polyMarkerOption = chart.getValueMarkerOption(valueAxisIndex).polyMarkerOption;
		
		// ポリゴン座標
		Point2D.Float[] points = new Point2D.Float[itemNum];
		
		// マーカーのポリゴンを設定する。
		initializeMarkerPolygon(chart, valueMarker, polyMarkerOption.liningPattern, itemAxis.isMarkerCentered(),
				polyMarkerOption.auxiliaryLineType == 2);
		
		// 各項目の座標位置
		for(int itemIndex = 0; itemIndex < itemNum; itemIndex++)
		{
			// As in the area builder, these are the entries initializeMarkerPolygon just appended,
			// read from index 0.
			AreaPolyLocation location = (AreaPolyLocation)markerLocations.get(itemIndex);
			points[itemIndex] = new Point2D.Float(location.valueX, location.valueY);
		}
		
		// 各項目の系列全体での最小、最大座標
		Point2D.Float[] min = valueAxis.polyMinMax[0];
		Point2D.Float[] max = valueAxis.polyMinMax[1];
		int orientation = chart.getChartAxesProperties().orientation;
		// The first series in the group (indexInGroup 0) restarts the per-item ranges and later
		// series only widen them, so series must be built in group order. Orientation 0 tracks a y
		// range at each item's x; the other orientation tracks an x range at each item's y.
		if(dataSeries.indexInGroup == 0)
		{
			for(int itemIndex = 0; itemIndex < itemNum; itemIndex++)
			{
				if(orientation == 0)
				{
					min[itemIndex] = new Point2D.Float(points[itemIndex].x, Float.MAX_VALUE);
					max[itemIndex] = new Point2D.Float(points[itemIndex].x, Float.MIN_VALUE);
				}
				else
				{
					min[itemIndex] = new Point2D.Float(Float.MAX_VALUE, points[itemIndex].y);	
					max[itemIndex] = new Point2D.Float(Float.MIN_VALUE, points[itemIndex].y);
				}
			}
		}
		for(int itemIndex = 0; itemIndex < itemNum; itemIndex++)
		{
			if(orientation == 0)
			{
				float y = points[itemIndex].y;
				min[itemIndex].y = Math.min(min[itemIndex].y, y);
				max[itemIndex].y = Math.max(max[itemIndex].y, y);
			}
			else
			{
				float x = points[itemIndex].x;
				min[itemIndex].x = Math.min(min[itemIndex].x, x);
				max[itemIndex].x = Math.max(max[itemIndex].x, x);
			}
		}
		
		polygon.setLocation(points, false);
				
		// chart.Count is the same counter that NullCut4RectValueMarkerUtlities matches against the
		// null-cut entries.
		polygon.count = chart.Count;
		polygon.setShape();
		
		// 0番目のPathにマーカーのPathを設定する。
		paths[0] = polygon.getPath();
	}

	/**
	 * マーカーのポリゴンを設定します。
	 * @param chart チャート
	 * @param valueMarker 値軸マーカー
	 * @param liningPattern 系列表示種類
	 * @param isMarkerCentered マーカーを項目の中央に配置する場合、true
	 * @param isAuxiliaryLine 補助線を表示する場合、true
	 */
	public static void initializeMarkerPolygon(RectangleChart chart, ValueMarker valueMarker, int liningPattern, boolean isMarkerCentered, boolean isAuxiliaryLine)
	{
		// Appends one AreaPolyLocation per item, pairing the item's value point with a base point.
		// The base point lies on the previous series when stacking and on a fixed base line
		// otherwise. When isAuxiliaryLine is set it also rebuilds the auxiliary path as one
		// segment per item.
		DataSeries dataSeries = valueMarker.getDataSeries();
		int itemNum = valueMarker.getItemNum();
		int valueAxisIndex = valueMarker.getValueAxisIndex();
		AxisGraduation axisGraduation = valueMarker.getAxisGraduation();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		GeneralPath auxPath = valueMarker.getAuxPath();
		
		// チャート
		RectangleProperties areaProp = ((RectPlotAreaProperties)((RectangleChartProperties)chart.getProperties()).getChartPlotAreaProperties()).areaRectProp;
		BigDecimal areaWidth = new BigDecimal(areaProp.width);
		BigDecimal areaHeight = new BigDecimal(areaProp.height);
		float areaX1Value = areaProp.getX1Value();
		float areaY1Value = areaProp.getY1Value();
		float areaX2Value = areaProp.getX2Value();
		float areaY2Value = areaProp.getY2Value();
		
		// 項目軸
		RectItemAxis itemAxis = chart.getItemAxis(valueAxisIndex);
		RectItemAxisProperties itemAxisProp = (RectItemAxisProperties)itemAxis.getProperties();
		// 座標方向
		int orientation = chart.getChartAxesProperties().orientation;
		
		// 値軸
		RectValueAxis valueAxis =  chart.getChartAxes().valueAxes[valueAxisIndex];
		int valueAxisDirection = ((RectValueAxisProperties)valueAxis.getProperties()).getAxisDirection();
		
		// 前系列
		DataSeries prevSeries = dataSeries.prevSeries;
		
		BigDecimal min = axisGraduation.min;
		BigDecimal max = axisGraduation.max;
		
		// マーカーの座標
		float x = 0.0f;
		float y = 0.0f;
		
		// マーカーの値
		BigDecimal markerItemValue = NumericalConstants.VALUE_0D;
		
		// 前系列マーカーの値
		BigDecimal markerPrevSeriesValue = NumericalConstants.VALUE_0D;
		
		// 前系列マーカーの相対座標
		BigDecimal markerPrevSeriesRelativeValue = NumericalConstants.VALUE_0D;
		
		// マーカーの相対座標
		BigDecimal markerRelativeLocation = NumericalConstants.VALUE_0D;
		
		// マーカーの値
		BigDecimal value = NumericalConstants.VALUE_0D;
		
		// 値軸のBounds
		BigDecimal valueBounds = NumericalConstants.VALUE_0D;
		
		// マーカーのマージン
		BigDecimal margin = NumericalConstants.VALUE_0D;
		
		// マーカーの間隔
		int intervalNum = isMarkerCentered ? itemNum : itemNum - 1;
		
		// マーカーの間隔
		BigDecimal itemWidth = (orientation == 0) ? areaWidth : areaHeight;
		if(intervalNum > 0)
		{
			itemWidth = itemWidth.divide(BigDecimal.valueOf(intervalNum), 16, RoundingMode.HALF_EVEN);
		}
		
		// ベース位置の座標
		float valueMarker0X = 0.0f;
		float valueMarker0Y = 0.0f;
		
		// ベースマーカーのマーカーの座標
		float baseMarker0X = 0.0f;
		float baseMarker0Y = 0.0f;
		
		// マーカーのベース位置を計算する。
		float markerBaseMarkerX = areaX1Value;
		float markerBaseMarkerY = areaY1Value;
		
		// マーカーの相対位置
		//項目軸
		BigDecimal markerItemRelative_Bounds = axisGraduation.getLocationValue(itemAxisProp.location, itemAxisProp.locationValue);
		markerItemRelative_Bounds =  markerItemRelative_Bounds.subtract(min);
		valueBounds = max.subtract(min);
		if(orientation == 0)
		{
			// 線パターンありの場合、ベースは値軸の端とする。
			margin = (liningPattern != 0) ? NumericalConstants.VALUE_0D : areaHeight.multiply(markerItemRelative_Bounds).divide(valueBounds, 16, RoundingMode.HALF_EVEN);
			// 縦方向の座標
			if(valueAxisDirection == 2)
			{
				markerBaseMarkerY = areaY2Value - margin.floatValue();
			}
			else
			{
				markerBaseMarkerY = areaY1Value + margin.floatValue();
			}
		}
		else
		{
			// 線パターンありの場合、ベースは値軸の端とする。
			margin = (liningPattern != 0) ? NumericalConstants.VALUE_0D : areaWidth.multiply(markerItemRelative_Bounds).divide(valueBounds, 16, RoundingMode.HALF_EVEN);
			
			// 横方向の座標
			if(valueAxisDirection == 1)
			{
				markerBaseMarkerX = areaX1Value + margin.floatValue();
			}
			else
			{
				markerBaseMarkerX = areaX2Value - margin.floatValue();
			}
		}
			
		// 線パターンありで前系列が存在する。
		boolean isStack = (liningPattern != 0) && (prevSeries != null);
		
		// 前系列の値
		BigDecimal item0Value = NumericalConstants.VALUE_0D;
		
		// データ系列の値
		BigDecimal itemValue = NumericalConstants.VALUE_0D;
		
		// マーカー合計値
		BigDecimal valueSum = NumericalConstants.VALUE_0D;
		
		// The marker type selects which row of valueAxis.valueSums supplies the per-item totals.
		int valueMarkerType = valueMarker.getMarkerType();
		
		// 各項目でループ
		for(int itemIndex = 0; itemIndex < itemNum; itemIndex++)
		{		
			// マーカー合計値
			valueSum = valueAxis.valueSums[valueMarkerType][itemIndex];
			
			// マーカーの値
			itemValue = dataSeries.value[itemIndex];
			if(isStack)
			{
				// Only stacked series read the previous value; otherwise item0Value stays 0 and is
				// not used for positions.
				item0Value = prevSeries.value[itemIndex];
			}
			
			// 100%積み上げの場合、合計値に対するパーセントを設定する。合計値が0の場合は0とする。
			if(liningPattern == 2)
			{
				// Both the previous value and the item's own value become percentages of the same
				// total; a zero total sends both to 0.
				if(valueSum.compareTo(NumericalConstants.VALUE_0D) != 0)
				{
					if(isStack)
					{
						item0Value = item0Value.multiply(NumericalConstants.VALUE_100L).divide(valueSum, 16, RoundingMode.HALF_EVEN);
					}
					itemValue = itemValue.multiply(NumericalConstants.VALUE_100L).divide(valueSum, 16, RoundingMode.HALF_EVEN);
				}
				else
				{
					item0Value = NumericalConstants.VALUE_0D;
					itemValue = NumericalConstants.VALUE_0D;
				}
			}
			
			// 値軸の範囲に対する相対位置を計算する。
			if(isStack)
			{
				markerPrevSeriesValue = item0Value.subtract(min);
				markerPrevSeriesRelativeValue = markerPrevSeriesValue.divide(max.subtract(min), 16, RoundingMode.HALF_EVEN);
			}
			
			markerItemValue = itemValue.subtract(min);
			// Values become a fraction of the axis range first and are scaled by the plot extent
			// later: with min 0 and max 200, a value of 50 gives 0.25, which is 75 pixels on a
			// height of 300.
			markerRelativeLocation = markerItemValue.divide(max.subtract(min), 16, RoundingMode.HALF_EVEN);
			
			// 項目軸
			BigDecimal itemWidthPosition = itemWidth.multiply(BigDecimal.valueOf(itemIndex));
			
			// マーカー中央配置の場合
			if(isMarkerCentered)
			{
				itemWidthPosition = itemWidthPosition.add(itemWidth.divide(NumericalConstants.VALUE_2L, 16, RoundingMode.HALF_EVEN));
			}
			
			if(orientation == 0)
			{
				markerPrevSeriesRelativeValue = markerPrevSeriesRelativeValue.multiply(areaHeight);
				markerRelativeLocation = markerRelativeLocation.multiply(areaHeight);
				
				// 縦方向の座標
				if(valueAxisDirection == 2)
				{
					if(isStack)
					{
						valueMarker0Y = areaY2Value - markerPrevSeriesRelativeValue.floatValue();
					}
					y = areaY2Value - markerRelativeLocation.floatValue();
				}
				else
				{
					if(isStack)
					{
						valueMarker0Y = areaY1Value + markerPrevSeriesRelativeValue.floatValue();
					}
					y = areaY1Value + markerRelativeLocation.floatValue();
				}
				
				// 前系列を使用しない場合、ベース位置からマーカーのpathを設定する。
				if(!isStack)
				{
					// Without stacking, the base point is the base-line coordinate, taken at the
					// item's own position across the item axis.
					valueMarker0Y = markerBaseMarkerY;
				}
				
				// 項目の位置
				if(itemAxisProp.direction == 1)
				{
					x = areaX1Value + itemWidthPosition.floatValue(); 
				}
				else
				{
					x = areaX2Value - itemWidthPosition.floatValue();
				}
				// The base point shares the item coordinate, so base and value points differ only
				// along the value axis.
				valueMarker0X = x;
			}
			else
			{
				markerPrevSeriesRelativeValue = markerPrevSeriesRelativeValue.multiply(areaWidth);
				markerRelativeLocation = markerRelativeLocation.multiply(areaWidth);
				
				if(valueAxisDirection == 1)
				{
					if(isStack)
					{
						valueMarker0X = areaX1Value + markerPrevSeriesRelativeValue.floatValue();
					}
					x = areaX1Value + markerRelativeLocation.floatValue();
				}
				else
				{
					if(isStack)
					{
						valueMarker0X = areaX2Value - markerPrevSeriesRelativeValue.floatValue();
					}
					x = areaX2Value - markerRelativeLocation.floatValue();
				}
				
				// 前系列を使用しない場合、ベース位置からマーカーのpathを設定する。
				if(!isStack)
				{
					valueMarker0X = markerBaseMarkerX;
				}
				
				// 項目の位置
				if(itemAxisProp.direction == 2)
				{
					y = areaY2Value - itemWidthPosition.floatValue();
				}
				else
				{
					y = areaY1Value + itemWidthPosition.floatValue();
				}
				valueMarker0Y = y;
			}
			
			markerLocations.add(new AreaPolyLocation(valueMarker0X, valueMarker0Y, x, y));
		}
		
		if(isAuxiliaryLine)
		{
			// 補助線のパス
			GeneralPath path = auxPath;
			if(path == null)
			{
				path = new GeneralPath();
				
				// 補助線のパス
				valueMarker.setAuxPath(path);
			}
			path.reset();
			
			// Each item gets its own subpath, started by moveTo on the fixed base line and drawn
			// to the location's value point, so segments are never joined to each other.
			for(int itemIndex = 0; itemIndex < itemNum; itemIndex++)
			{
				AreaPolyLocation location = (AreaPolyLocation)markerLocations.get(itemIndex);
				if(orientation == 0)
				{
					// ベース位置から
					path.moveTo(location.valueX, markerBaseMarkerY);
					
					// 値の位置まで線を引く。
					path.lineTo(location.valueX, location.valueY);
				}
				else
				{
					path.moveTo(markerBaseMarkerX, location.valueY);
					// 値の位置まで線を引く。
					path.lineTo(location.valueX, location.valueY);
				}
			}
		}
	}
	
	/**
	 * 棒マーカーラベルの位置を設定します。
	 * @param chart チャート
	 * @param valueMarker 値軸マーカー
	 */
	public static void setPoleLabelLocation(RectangleChart chart, ValueMarker valueMarker)
	{
		// 値軸マーカープロパティ
		ValueMarkerProperties valueMarkerProp = (ValueMarkerProperties)valueMarker.getProperties();
		// メイン軸内容を保存するArrayList
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		// 値軸マーカーのメイン軸ラベル
		ArrayList labelTexts = valueMarker.getLabelTexts();
		
		// ラベル幅
		float labelWidth = 0.0f;
		// ラベル高
		float labelHeight = 0.0f;
		// ラベル開始X位置
		float labelStartX = 0.0f;
		// ラベル開始Y位置
		float labelStartY = 0.0f;
		
		// マーカーの位置とラベルの位置の間隔
		float valueMarkerOffset = valueMarkerProp.labelOffset;
		
		// ラベルの個数
		int labelTextNum = labelTexts.size();
		
		// 軸表示
		int orientation = ((RectAxesProperties)chart.getChartAxes().getProperties()).orientation;
		// プロット領域
		RectangleProperties areaProp = chart.getPlotAreaProperties().areaRectProp;
		
		// Label i is placed from markerLocations entry i, so there must be at least as many
		// locations as labels. Each case picks a side by comparing value and base; when they
		// coincide, the base's position against the plot-area centre (cy, or cx) decides.
		for(int labelTextIndex = 0; labelTextIndex < labelTextNum; labelTextIndex++)
		{
			TextObjectEx tObj = (TextObjectEx)labelTexts.get(labelTextIndex);
			// ラベルの幅と高
			labelWidth = tObj.getWidth();
			labelHeight = tObj.getHeight();
			
			// 各項目のメイン軸内容を取得する。
			PoleLocation markerLocation = (PoleLocation)markerLocations.get(labelTextIndex);

			// Case 0 sets the label beyond the value end, 1 just inside it, 2 around the midpoint
			// of base and value, and 3 beside the base. Any other value leaves labelStartX and
			// labelStartY at the previous label's position, or 0 for the first.
			switch(valueMarkerProp.labelLocation)
			{
				// 外部
				case 0:
					if(orientation == 0)
					{
						labelStartX = markerLocation.valueX - labelWidth / 2;
						
						// ラベル開始Y位置
						if(markerLocation.valueY > markerLocation.baseY)
						{
							labelStartY = markerLocation.valueY + valueMarkerOffset;
						}
						else if(markerLocation.valueY < markerLocation.baseY)
						{
							// Example: valueY 100, baseY 200, offset 5 and label height 12 give
							// labelStartY 83, so labelStartY + labelHeight is 95, 5 pixels short
							// of the value end.
							labelStartY = markerLocation.valueY - valueMarkerOffset - labelHeight;
						}
						else if(markerLocation.baseY >= areaProp.cy)
						{
							// 値とベースが同じ位置の場合、領域の中心との位置関係で決める。
							labelStartY = markerLocation.valueY - valueMarkerOffset - labelHeight;
						}
						else
						{
							labelStartY = markerLocation.valueY + valueMarkerOffset;
						}
					}
					else
					{
						// 縦方向
						labelStartY = markerLocation.valueY - labelHeight / 2;
						
						if(markerLocation.valueX > markerLocation.baseX)
						{
							labelStartX = markerLocation.valueX + valueMarkerOffset;
						}
						else if(markerLocation.valueX < markerLocation.baseX)
						{
							labelStartX = markerLocation.valueX - valueMarkerOffset - labelWidth;
						}
						else if(markerLocation.baseX >= areaProp.cx)
						{
							// 値とベースが同じ位置の場合、領域の中心との位置関係で決める。
							labelStartX = markerLocation.valueX - valueMarkerOffset - labelWidth;
						}
						else
						{
							labelStartX = markerLocation.valueX + valueMarkerOffset;
						}
					}
					break;

					// 内部
				case 1:
					if(orientation == 0)
					{
						labelStartX = markerLocation.valueX - labelWidth / 2;
						
						// ラベル開始Y位置
						if(markerLocation.valueY > markerLocation.baseY)
						{
							labelStartY = markerLocation.valueY + valueMarkerOffset - labelHeight;
						}
						else if(markerLocation.valueY < markerLocation.baseY)
						{
							labelStartY = markerLocation.valueY - valueMarkerOffset;
						}
						else if(markerLocation.baseY >= areaProp.cy)
						{
							labelStartY = markerLocation.valueY - valueMarkerOffset;
						}
						else
						{
							labelStartY = markerLocation.valueY + valueMarkerOffset - labelHeight;
						}
					}
					else
					{
						// 縦方向
						// Y座標開始位置
						labelStartY = markerLocation.valueY - labelHeight / 2;
						
						// X座標開始位置
						if(markerLocation.valueX > markerLocation.baseX)
						{
							labelStartX = markerLocation.valueX + valueMarkerOffset - labelWidth;
						}
						else if(markerLocation.valueX < markerLocation.baseX)
						{
							labelStartX = markerLocation.valueX - valueMarkerOffset;
						}
						else if(markerLocation.baseX >= areaProp.cx)
						{
							labelStartX = markerLocation.valueX - valueMarkerOffset;
						}
						else
						{
							labelStartX = markerLocation.valueX + valueMarkerOffset - labelWidth;
						}
					}
					break;
					
					// 中央
				case 2:
					if(orientation == 0)
					{
						// X座標開始位置
						labelStartX = (markerLocation.baseX + markerLocation.valueX) / 2 - labelWidth / 2;
						
						// ラベル開始Y位置
						if(markerLocation.valueY > markerLocation.baseY)
						{
							labelStartY = (markerLocation.baseY + markerLocation.valueY) / 2 + valueMarkerOffset - labelHeight / 2;
						}
						else if(markerLocation.valueY < markerLocation.baseY)
						{
							labelStartY = (markerLocation.baseY + markerLocation.valueY) / 2 - valueMarkerOffset - labelHeight / 2;
						}
						else if(markerLocation.baseY >= areaProp.cy)
						{
							labelStartY = (markerLocation.baseY + markerLocation.valueY) / 2 - valueMarkerOffset - labelHeight / 2;
						}
						else
						{
							labelStartY = (markerLocation.baseY + markerLocation.valueY) / 2 + valueMarkerOffset - labelHeight / 2;
						}
					}
					else
					{
						// Y座標開始位置
						labelStartY = (markerLocation.baseY + markerLocation.valueY) / 2 - labelHeight / 2;
						
						// X座標開始位置
						if(markerLocation.valueX > markerLocation.baseX)
						{
							labelStartX = (markerLocation.baseX + markerLocation.valueX) / 2 + valueMarkerOffset - labelWidth / 2;
						}
						else if(markerLocation.valueX < markerLocation.baseX)
						{
							labelStartX = (markerLocation.baseX + markerLocation.valueX) / 2 - valueMarkerOffset - labelWidth / 2;
						}
						else if(markerLocation.baseX >= areaProp.cx)
						{
							labelStartX = (markerLocation.baseX + markerLocation.valueX) / 2 - valueMarkerOffset - labelWidth / 2;
						}
						else
						{
							labelStartX = (markerLocation.baseX + markerLocation.valueX) / 2 + valueMarkerOffset - labelWidth / 2;
						}
					}
					break;
					
					// ベース側
				case 3:
					if(orientation == 0)
					{
						labelStartX = markerLocation.valueX - labelWidth / 2;
						
						// ラベル開始Y位置
						if(markerLocation.valueY > markerLocation.baseY)
						{
							// Offsets here are measured from baseY or baseX rather than from the
							// value end; when the two coincide the value coordinate is used, which
							// is the same point.
							labelStartY = markerLocation.baseY  + valueMarkerOffset;
						}
						else if(markerLocation.valueY < markerLocation.baseY)
						{
							labelStartY = markerLocation.baseY - valueMarkerOffset - labelHeight;
						}
						else if(markerLocation.baseY >= areaProp.cy)
						{
							labelStartY = markerLocation.valueY - valueMarkerOffset - labelHeight;
						}
						else
						{
							labelStartY = markerLocation.valueY + valueMarkerOffset;
						}
					}
					else
					{
						// 縦方向
						// Y座標開始位置
						labelStartY = markerLocation.valueY - labelHeight / 2;
						
						// X座標開始位置
						if(markerLocation.valueX > markerLocation.baseX)
						{
							labelStartX = markerLocation.baseX + valueMarkerOffset;
						}
						else if(markerLocation.valueX < markerLocation.baseX)
						{
							labelStartX = markerLocation.baseX - valueMarkerOffset - labelWidth;
						}
						else if(markerLocation.baseX >= areaProp.cx)
						{
							labelStartX = markerLocation.baseX - valueMarkerOffset - labelWidth;
						}
						else
						{
							labelStartX = markerLocation.baseX + valueMarkerOffset;
						}
					}
					break;
					
				default:
					break;
			}
			
			tObj.setLocation(labelStartX, labelStartY);
		}
	}
	
	/**
	 * エリアマーカーラベルの位置を設定します。
	 * @param chart チャート
	 * @param valueMarker 値軸マーカー
	 */
	public static void setAreaLabelLocation(RectangleChart chart, ValueMarker valueMarker)
	{
		// Each label is centred on its item across the item axis and halfway between base and
		// value along the value axis: valueY 100, baseY 200 and height 12 give labelStartY 144.
		// Labels index markerLocations directly, as for bars.
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		ArrayList labelTexts = valueMarker.getLabelTexts();
		int labelTextNum = labelTexts.size();
		
		// ラベル幅
		float labelWidth = 0.0f;
		// ラベル高
		float labelHeight = 0.0f;
		
		// 軸表示
		int orientation = ((RectAxesProperties)chart.getChartAxes().getProperties()).orientation;
		
		for(int labelTextIndex = 0; labelTextIndex < labelTextNum; labelTextIndex++)
		{
			TextObjectEx tObj = (TextObjectEx)labelTexts.get(labelTextIndex);
			// ラベルの幅と高を取得する。
			labelWidth = tObj.getWidth();
			labelHeight = tObj.getHeight();
			
			// ラベルの開始位置を設定する。
			AreaPolyLocation markerLocation = (AreaPolyLocation)markerLocations.get(labelTextIndex);
			
			if(orientation == 0)
			{
				// 中央配置
				float labelStartX = markerLocation.valueX - labelWidth / 2;
				float labelStartY = (markerLocation.valueY + markerLocation.baseY) / 2 - labelHeight / 2;
				
				tObj.setLocation(labelStartX, labelStartY);
			}
			else
			{
				// 中央配置
				float labelStartX = (markerLocation.valueX + markerLocation.baseX) / 2 - labelWidth / 2;
				float labelStartY = markerLocation.valueY - labelHeight / 2;
				
				tObj.setLocation(labelStartX, labelStartY);
			}
		}
	}

	/**
	 * ポリマーラベルの位置を設定します。
	 * @param valueMarker 値軸マーカー
	 */
	public static void setPolyLabelLocation(ValueMarker valueMarker)
	{
		// Places each line label relative to its own point only, with no base involved, and skips
		// items the chart marks as null-cut.
		ValueMarkerProperties valueMarkerProp = (ValueMarkerProperties)valueMarker.getProperties();
		ArrayList markerLocations = valueMarker.getMarkerLocations();
		
		ArrayList labelTexts = valueMarker.getLabelTexts();
		int labelTextNum = labelTexts.size();
		
		// ラベル幅
		float labelWidth = 0.0f;
		// ラベル高
		float labelHeight = 0.0f;
		// ラベル開始X位置
		float labelStartX = 0.0f;
		// ラベル開始Y位置
		float labelStartY = 0.0f;
		
		// Marker位置とLabel位置の間隔
		float valueMarkerOffset = valueMarkerProp.labelOffset;
		for(int labelTextIndex = 0; labelTextIndex < labelTextNum; labelTextIndex++)
		{
			// A label is moved unless its item is in the null-cut list and the chart's
			// SkipEmptyData is set; skipped labels keep whatever location they already had.
			if(!NullCut4RectValueMarkerUtlities(valueMarker.chart.prop.nullCutList, valueMarker.chart.prop.nullCutFlg, labelTextIndex, valueMarker) || !valueMarker.chart.SkipEmptyData){
				
				// Get the TextObject
				TextObjectEx tObj = (TextObjectEx)labelTexts.get(labelTextIndex);
				
				// Get the width and height of Label
				labelWidth = tObj.getWidth();
				labelHeight = tObj.getHeight();
				
				// Get the Location of marker
				MarkerLocation markerLocation = (MarkerLocation)markerLocations.get(labelTextIndex);
				
				// Calculate the position of Value Marker
				labelStartX = markerLocation.valueX;
				labelStartY = markerLocation.valueY;
				
				// Now calculate the Start Position of Label
				switch(valueMarkerProp.labelLocation)
				{
					case 0:
						labelStartX = labelStartX - labelWidth / 2;
						labelStartY = labelStartY - labelHeight - valueMarkerOffset;
						break;
					
					case 1:
						labelStartX = labelStartX - labelWidth / 2;
						labelStartY = labelStartY + valueMarkerOffset;
						break;
					
					case 2:
						labelStartX = labelStartX - labelWidth / 2;
						labelStartY = labelStartY - labelHeight / 2;
						break;
					
					case 3:
						labelStartX = labelStartX - labelWidth - valueMarkerOffset;
						labelStartY = labelStartY - labelHeight / 2;
						break;
					
					case 4:
						labelStartX = labelStartX + valueMarkerOffset;
						labelStartY = labelStartY - labelHeight / 2;
						break;
					
					default:
						break;
				}
				
				tObj.setLocation(labelStartX, labelStartY);
			}
		}
	}

	// ヌルカット対象のデータかどうかをチェックする
	private static boolean NullCut4RectValueMarkerUtlities(Vector vect,boolean nullCutFlg,int j, ValueMarker vMark) {
		// Each vector entry is an int array whose element 0 is matched against the chart's Count
		// and element 1 against the item index j; the first match returns true, and an empty
		// vector returns false.
		boolean ret = false;
		int[] nullData = null;
		boolean isFound = false;

		if(vect.size() != 0) {
			for(int i=0;i<vect.size();i++) {
				nullData = (int[])vect.get(i);
				if(j == nullData[1] && vMark.chart.Count == nullData[0]) {
					isFound = true;
					break;
				}
			}
			
			if(isFound){
				ret = true;
			}else {
				ret = false;
			}
		}
		
		return ret;
	}

}
