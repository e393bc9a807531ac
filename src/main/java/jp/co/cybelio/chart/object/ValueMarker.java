/*
 * ValueMarker draws one data series' values as a marker shape, along with its value labels,
 * auxiliary or leader lines and an optional secondary marker. In rectangular charts the marker is
 * a pole (markerType 0), an area polygon (1) or a polyline (2); in disk charts it is a donut (0)
 * or a radar polygon (1). The caller first runs initialize to bind the chart, series and value
 * axis, then initializeMarker to build the shape object and size mainPaths. setGraphicData then
 * hands this object to the location utilities and lays out the labels before the paint methods
 * run. Those utilities share mainPaths, markerLocations, auxPath and labelTexts with this class
 * through the accessors.
 */
package jp.co.cybelio.chart.object;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;

import jp.co.cybelio.chart.ChartUtilities;
import jp.co.cybelio.chart.interfaces.AxisProperties;
import jp.co.cybelio.chart.interfaces.ChartData;
import jp.co.cybelio.chart.interfaces.DiskChart;
import jp.co.cybelio.chart.interfaces.RectChart;
import jp.co.cybelio.chart.marker.DiskValueMarkerUtilities;
import jp.co.cybelio.chart.marker.DonutLocation;
import jp.co.cybelio.chart.marker.PoleLocation;
import jp.co.cybelio.chart.marker.RectValueMarkerUtilities;
import jp.co.cybelio.chart.misc.AxisGraduation;
import jp.co.cybelio.chart.misc.DiskValueMarkerOption;
import jp.co.cybelio.chart.misc.MarkerLabelOption;
import jp.co.cybelio.chart.misc.MiscChartOption;
import jp.co.cybelio.chart.misc.RectValueMarkerOption;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.RectValueAxisProperties;
import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.graphics.style.AreaStyle;
import jp.co.cybelio.graphics.style.ImageTexture;
import jp.co.cybelio.math.Geometry;
import jp.co.cybelio.math.MathUtilities;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.object.basic.PolygonObject;
import jp.co.cybelio.object.basic.PolygonProperties;
import jp.co.cybelio.object.basic.RectangleObject;
import jp.co.cybelio.object.basic.RectangleProperties;
import jp.co.cybelio.text.TextObjectEx;
import jp.co.cybelio.textformat.TextFormatUtilities;
import jp.co.cybelio.textformat.TextFormatter;

/**
 * 価値線を表すグラフィックオブジェクトです。
 */
public class ValueMarker extends GraphicObject {

	/**
	 * 価値線の属性です。
	 */
	protected ValueMarkerProperties prop;

	/**
	 * Set by initialize; nearly every method branches on its runtime type, treating
	 * RectChart/RectangleChart and DiskChart/DiskRadarChart as the two families.
	 */
	public ChartObject chart;
	ChartData chartData;

	/** 対応する系列グラフィックオブジェクトです。 */
	public DataSeries dataSeries;
	/**
	 * Cached from the series in initialize; seriesIndex and valueAxisIndex are copied out of it.
	 */
	DataSeriesProperties dataSeriesProp;

	/** 価値線が表すデータの項目数。 */
	int itemNum;

	/** 価値線が基づく、価値軸のインデックス。 */
	int valueAxisIndex;
	/**
	 * Set only on the RectChart path of initialize; disk charts leave this and graduation
	 * untouched.
	 */
	AxisProperties valueAxisProp;
	AxisGraduation graduation;

	/**
	 * 価値線の種類。
	 */
	int markerType;

	/**
	 * ただの作業領域。
	 */
	ArrayList markerLocations = new ArrayList();

	/** 重量価値マーカーです。 */
	public SecondaryValueMarker secondaryValueMarker;

	/**
	 * 数値ラベルのテキストグラフィックオブジェクトです。
	 */
	public ArrayList labelTexts = new ArrayList();

	/** 数値ラベルのフォーマットです。 */
	TextFormatter labelFormatter;

	/**
	 * Rectangular charts build it per markerType and reuse it to paint each path in turn; for disk
	 * charts it is set to null, which sends paintFigure to its direct fill-and-draw branch.
	 */
	GraphicObject mainMarker;

	/**
	 * 価値線のパス配列です。<br>
	 * 各項目の値に相当します。 これをもとにペイント・判定を行います。
	 */
	GeneralPath[] mainPaths;

	/** 補助線のパスオブジェクトです。 */
	GeneralPath auxPath;

	/**
	 * 数字ラベルをつける配置関数のカウンタです。
	 */
	public int count;


	/**
	 * Registers this object with its properties and restricts the label text style to centred
	 * layout before any label is created.
	 */
	public ValueMarker(ValueMarkerProperties prop) {
		this.prop = prop;
		
		this.prop.labelTextStyle.setCenterOnly();
		
		prop.setGraphicObject(this);
	}

	/**
	 * チャートの値が変わった等のイベントの後に呼び出されます。
	 * 
	 * @param chart 親のチャートオブジェクトです。
	 * @param dataSeries 価値線を提供している系列オブジェクトです。 null の場合は系列に依存する初期化を行いません。
	 */
	public void initialize(ChartObject chart, DataSeries dataSeries) {
		this.chart = chart;
		this.chartData = chart.getChartData();

		// nullカッティングの検索
		if (this.chart instanceof RectangleChart &&
				chart.SkipEmptyData) {
			// Only for a RectangleChart with SkipEmptyData: every series × item cell is visited so
			// the chart can record its null-cut entries.
			for (int i = 0; i < chartData.getSeriesNum(); i++) {
				for (int j = 0; j < chartData.getItemNum(); j++) {
					chartData.getDecimalValue(i, j);
					((RectangleChart) this.chart).initializeNullCutList(i, j);
				}
			}
		}

		// The secondary marker is rebuilt on every call and linked back to this primary; without
		// secondary properties it is cleared, and the markerType cases that dereference it must
		// then not be reached.
		if (prop.secondaryValueMarkerProp != null) {
			this.secondaryValueMarker = new SecondaryValueMarker(
					prop.secondaryValueMarkerProp);
			this.secondaryValueMarker.primaryValueMarker = this;
		} else {
			secondaryValueMarker = null;
		}

		// The formatter type follows the format option; updateLabel later either reconfigures it
		// or replaces it.
		labelFormatter = TextFormatUtilities.getTextFormatter(prop.valueLabelFormatOption);

		if (mainMarker != null) {
			mainMarker.initialize();
		}
		if (secondaryValueMarker != null) {
			secondaryValueMarker.initialize();
		}
		// ここで最低限の属性調査のみ行う。
		prop.labelTextStyle.initialize();
		prop.lineStyle.initialize();
		prop.areaStyle.initialize();

		// With no series, only the style initialisation above runs; seriesIndex, axis, markerType
		// and itemNum keep their earlier values.
		if (dataSeries == null)
			return;

		this.dataSeries = dataSeries;
		dataSeriesProp = (DataSeriesProperties) dataSeries.getGraphicProperties();
		prop.seriesIndex = dataSeriesProp.seriesIndex;
		valueAxisIndex = dataSeriesProp.valueAxisIndex;
		markerType = prop.valueMarkerType;

		// チャートの種類に沿って、データを初期化。
		if (chart instanceof RectChart) {
			RectChart rcChart = (RectChart) chart;
			// The item count comes from the item axis paired with the series' value axis, so
			// series on different axes can have different counts.
			itemNum = rcChart.getItemNum(rcChart
					.getItemAxisIndex(dataSeriesProp.valueAxisIndex));
			valueAxisProp = (RectValueAxisProperties) rcChart.getChartAxes().valueAxes[valueAxisIndex]
					.getProperties();
			graduation = valueAxisProp.getAxisGraduation();

			// Area style is restricted to colour for every type except the pole (0).
			prop.areaStyle.setColorOnly(markerType != 0);

		} else {
			// For disk charts the item count is indexed by markerType (donut or radar), not by
			// axis.
			itemNum = ((DiskChart) chart).getChartAxes().itemNums[markerType];
		}

	}

	@Override
	public GraphicProperties getGraphicProperties() {
		return prop;
	}

	public TextFormatter getLabelFormatter() {
		return this.labelFormatter;
	}

	public void setLabelFormatter(TextFormatter formatter) {
		this.labelFormatter = formatter;
	}

	public DataSeries getDataSeries() {
		return this.dataSeries;
	}

	public int getItemNum() {
		return this.itemNum;
	}

	public int getValueAxisIndex() {
		return this.valueAxisIndex;
	}

	public AxisGraduation getAxisGraduation() {
		return this.graduation;
	}

	public ArrayList getMarkerLocations() {
		return this.markerLocations;
	}

	public int getMarkerType() {
		return this.markerType;
	}

	public GraphicObject getMainMarker() {
		return mainMarker;
	}

	public GeneralPath[] getMainPaths() {
		return this.mainPaths;
	}

	public GeneralPath getAuxPath() {
		return auxPath;
	}

	public void setAuxPath(GeneralPath auxPath) {
		this.auxPath = auxPath;
	}

	public ArrayList getLabelTexts() {
		return this.labelTexts;
	}

	// ---------------------------------key function----------------------------------

	/**
	 * 価値線のマーカーを一旦初期化する。<br>
	 * 1. 要素数の増減に対応する。<br>
	 * 2. markerTypeの状態に対応する。
	 */
	public void initializeMarker() {
		// The marker shapes must exist before prop.initializeMarker, and setLabelText needs the
		// chartData set in initialize.
		if (chart instanceof RectChart) {
			initializeMarkerForRectChart();
		} else if (chart instanceof DiskChart) {
			initializeMarkerForDiskChart();
		}
		// プロパティのマーカーを更新します。
		prop.initializeMarker();
		// 項目数に対応する価値線のテキストラベルを更新します。
		setLabelText();
	}

	public void initializeMarkerForRectChart() {

		GraphicProperties properties = null;
		GraphicProperties properties2 = null;
		// Cases 0 and 1 keep one path per item, while case 2 (polyline) keeps a single path. The
		// array is reallocated only when its length changes, so existing paths survive otherwise.
		switch (markerType) {
		case 0:
			properties = new RectangleProperties(prop.lineStyle, prop.areaStyle, false);
			mainMarker = new RectangleObject((RectangleProperties) properties);
			if (this.mainPaths == null || this.mainPaths.length != itemNum) {
				this.mainPaths = new GeneralPath[itemNum];
			}
			break;
		case 1:
			properties2 = new PolygonProperties(prop.lineStyle,prop.areaStyle, false);
			properties2.setParentBean(getProperties());
			mainMarker = new PolygonObject((PolygonProperties) properties2);
			if (this.mainPaths == null || this.mainPaths.length != itemNum) {
				this.mainPaths = new GeneralPath[itemNum];
			}
			break;
		case 2:
			// The polyline polygon gets no area style, so only its outline is drawn.
			properties2 = new PolygonProperties(prop.lineStyle,null, false);
			properties2.setParentBean(getProperties());
			mainMarker = new PolygonObject((PolygonProperties) properties2);

			// Needs the secondary marker created in initialize.
			secondaryValueMarker.initializeMarker();

			if (this.mainPaths == null || this.mainPaths.length != 1) {
				this.mainPaths = new GeneralPath[1];
			}
			break;
		default:
			break;
		}

		mainMarker.initialize();

		prop.lineStyle.setParentBean(prop);
		prop.areaStyle.setParentBean(prop);
	}

	public void initializeMarkerForDiskChart() {
		this.mainMarker = null;
		// Starts with one path per item for the donut; the radar case below shrinks it to one
		// polygon path.
		if (this.mainPaths == null || mainPaths.length != itemNum) {
			this.mainPaths = new GeneralPath[itemNum];
		}

		switch (markerType) {
		case 0:
			if (this.mainPaths == null || this.mainPaths.length != itemNum) {
				this.mainPaths = new GeneralPath[itemNum];
			}
			break;
		case 1:
			// Needs the secondary marker created in initialize.
			secondaryValueMarker.initializeMarker();

			if (this.mainPaths == null || this.mainPaths.length != 1) {
				this.mainPaths = new GeneralPath[1];
			}
			break;
		default:
			break;
		}

		if (mainMarker != null) {
			mainMarker.initialize();
		}

		prop.lineStyle.setParentBean(prop);
		prop.areaStyle.setParentBean(prop);
	}

	/**
	 * チャートデータ、及びチャート種類に従って、各マーカーの位置を初期化します。
	 */
	public void initializeMarkerLocation() {
		// Cleared so the utilities rebuild the per-item locations from scratch.
		markerLocations.clear();

		if (this.chart instanceof RectChart) {

			switch (markerType) {
			case 0:
				RectValueMarkerUtilities.initializePoleMarkerLocation(
								(RectangleChart) chart, this);
				break;
			case 1:
				RectValueMarkerUtilities.initializeAreaMarkerLocation(
								(RectangleChart) chart, this);
				break;
			case 2:
				RectValueMarkerUtilities.initializePolyMarkerLocation(
								(RectangleChart) chart, this);

				// Copies the chart's counter after the polyline locations are computed.
				count = this.chart.Count;

				// The secondary marker's shape is set only after the primary locations exist.
				secondaryValueMarker.setShape();
				break;
			default:
				break;
			}
		} else if (this.chart instanceof DiskChart) {
			switch (markerType) {
			case 0:
				DiskValueMarkerUtilities.initializeDonutMarkerLocation(
								(DiskRadarChart) chart, this);
				break;
			case 1:
				DiskValueMarkerUtilities.initializeRadarMarkerLocation(
								(DiskRadarChart) chart, this);
				secondaryValueMarker.setShape();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 補助線を描くかどうかを判断します。<br>
	 * 補助線のパスがあるかどうかと、補助線の描画設定をみます。<br>
	 * 
	 * @return 補助線を描くかどうか
	 */
	private boolean showAuxiliaryLines() {

		// Without a path there is nothing to draw, whatever the options say.
		if (this.auxPath == null) {
			return false;
		}

		RectValueMarkerOption valueMarkerOption = ((RectChart) chart)
				.getValueMarkerOption(this.valueAxisIndex);
		// 補助線を描くか、チャートの種類と補助線の属性を調べる。
		boolean showAuxiliaryLine = false;

		// A non-zero lining pattern is required first, then each type has its own flag; for
		// example, a polyline (2) shows its line only when auxiliaryLineType equals 2.
		if (chart instanceof RectChart
				&& valueMarkerOption.getLiningPattern(markerType) != 0) {
			// 棒グラフ
			if (markerType == 0) {
				showAuxiliaryLine = valueMarkerOption.poleMarkerOption.showDivisionLine;
			} else if (markerType == 1) {
				showAuxiliaryLine = valueMarkerOption.areaMarkerOption.showDescendingLine;
			} else if (markerType == 2) {
				showAuxiliaryLine = valueMarkerOption.polyMarkerOption.auxiliaryLineType == 2;
			}
		}
		return showAuxiliaryLine;
	}

	/**
	 * ラベルに表示するテキストをつくります。 属性(種類、ラベルスタイル、フォーマット)の変更があったときに、ラベルに使うTextObjectExを追加・削除・更新します。
	 */
	public void setLabelText() {
		// Label type 0 means no labels, so any existing text objects are dropped.
		if (prop.labelType == 0) {
			labelTexts.clear();
			return;
		}

		// The count comes from chartData, not from the itemNum field.
		int itemNum = chartData.getItemNum();

		int size = labelTexts.size();
		// Trims surplus labels from the end. For example, with 5 labels and 3 items, indices 4 and
		// 3 are removed; with 2 labels and 4 items, nothing is removed and the loop below adds
		// indices 2 and 3.
		for (int i = size - 1; i >= itemNum; i--) {
			labelTexts.remove(i);
		}

		for (int i = size; i < itemNum; i++) {// 追加

			TextObjectEx nodeText = TextObjectEx.createInstance(prop);
			nodeText.initialize();
			labelTexts.add(nodeText);

		}

		for (int i = 0; i < itemNum; i++) {
			TextObjectEx nodeText = (TextObjectEx) labelTexts.get(i);
			String labelStr = null;
			// The parent bean of prop is read as the series properties to find the row in
			// chartData.
			int seriesIndex = ((DataSeriesProperties) prop.getParentBean()).seriesIndex;
			String displayStr = chartData.getValue(seriesIndex, i);

			// ドーナツの値が0または空の場合はラベルを表示しない。
			if (chart instanceof DiskChart) {
				if (markerType == 0) {
					if (displayStr.equals("0")) {
						labelStr = "";
					} else if (displayStr.equals("")) {
						labelStr = "";
					}
				}
			}

			if (labelStr == null) {
				labelStr = "";
				// Type 1 formats the value, 2 uses the series name, 3 uses the item name and 4
				// formats a precomputed percentage; any other type leaves the label empty.
				switch (prop.labelType) {
				case 1:
					labelStr = labelFormatter.format(displayStr);
					break;
				case 2:
					labelStr = chartData.getSeriesName(seriesIndex);
					break;
				case 3:
					labelStr = chartData.getItemName(i);
					break;
				case 4:
					BigDecimal percentValue;

					if (chart instanceof RectangleChart) {
						// Rectangular charts take the percentage from the value axis; otherwise
						// the chart is treated as a DiskRadarChart and its donut percentages are
						// used.
						percentValue = ((RectangleChart) chart).chartAxes.valueAxes[valueAxisIndex].percentValues[seriesIndex][i];
					} else {
						percentValue = ((DiskRadarChart) chart).chartAxes.donutPercentValues[seriesIndex][i];
					}

					labelStr = labelFormatter
							.format4Percent(MathUtilities.convertToString(percentValue, true,
									false));
					break;
				default:
					break;
				}
			}

			// Every label is reset, including unchanged ones, with the current style.
			nodeText.setSimpleText(prop.labelTextStyle, labelStr);
		}
	}

	/**
	 * ラベルの位置をセットします。<br>
	 * このメソッドは数値ラベルの大まかの位置を決めるだけです。<br>
	 * 位置の計算はチャートの種類に応じて振り分けます。<br>
	 */
	public void setLabelLocation() {
		if (prop.labelType == 0)
			return;

		int size = labelTexts.size();

		// Each label's graphic data is refreshed before the chart-specific placement below.
		for (int i = 0; i < size; i++) {
			((TextObjectEx) labelTexts.get(i)).setGraphicData();
		}

		// Anything that is not a RectangleChart is handled as a disk chart.
		if (chart instanceof RectangleChart) {
			setRectLabelLocation();
		} else {
			setDiskLabelLocation();
		}
	}

	/**
	 * 直交分類項目軸チャート用のラベル配置関数。
	 */
	private void setRectLabelLocation() {
		if (prop.labelType == 0)
			return;

		// Switches on prop.valueMarkerType rather than the cached markerType.
		switch (prop.valueMarkerType) {
		case 0:
			RectValueMarkerUtilities.setPoleLabelLocation(
							(RectangleChart) this.chart, this);
			break;
		case 1:
			RectValueMarkerUtilities.setAreaLabelLocation(
							(RectangleChart) this.chart, this);
			break;
		case 2:
			RectValueMarkerUtilities.setPolyLabelLocation(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 円形チャート用のラベル配置関数。
	 */
	private void setDiskLabelLocation() {
		if (prop.labelType == 0)
			return;

		switch (prop.valueMarkerType) {
		case 0:
			DiskValueMarkerUtilities.setDonutLabelLocation(
							(DiskRadarChart) this.chart, this);
			break;
		case 1:
			DiskValueMarkerUtilities.setRadarLabelLocation(
							(DiskRadarChart) this.chart, this);
			break;
		default:
			break;
		}

	}

	public boolean useDistinctItemColor() {
		return chart.useDistinctItemColor();
	}

	// --------------------------------------paint functions---------------------------------

	/**
	 * このオブジェクトを描きます。
	 */
	public void paintFigure(FGraphics g) {
		// 項目ごとに色分けする場合は項目の色で塗る。
		MiscChartOption miscChartOption = chart.prop.getMiscOption();
		// When items are coloured individually, each path is filled with its item's colour instead
		// of the marker's own styles.
		boolean isDistinctEach = useDistinctItemColor();

		ImageTexture texture = null;

		// An image texture is tracked only for undistinguished pole markers in rectangular charts
		// with area style 4; its alignment is then set per item from the PoleLocation entries.
		if (!isDistinctEach
				&& chart instanceof RectChart
				&& markerType == 0) {
			AreaStyle areaStyle = ((RectangleProperties) mainMarker.getProperties()).areaStyle;
			if (areaStyle.style == 4) {
				texture = (ImageTexture) areaStyle.option;
			}

		}

		// Null paths are items without a shape and are skipped.
		for (int i = 0; i < this.mainPaths.length; i++) {
			if (this.mainPaths[i] != null) {
				{
					if (isDistinctEach) {
						// Fills with item colour i only when no secondary marker is possible for
						// this type. The item colour array must therefore cover every index of
						// mainPaths.
						if (!ChartUtilities.isSecondaryMarkerPossible(chart,
										markerType)) {
							g.setColor(miscChartOption.getItemColors()[i], FGraphics.FILL);
							g.fill((this.mainPaths[i]));
						}

						if (chart instanceof DiskChart
								&& markerType == 1) {
							DiskValueMarkerOption diskRadarOption = ((DiskChart) chart)
									.getValueMarkerOption();

							// Radar interiors get the marker's area style on top only when
							// interior filling is on and the style is not 0.
							if (diskRadarOption.radarMarkerOption.interiorFilling
									&& prop.areaStyle != null
									&& prop.areaStyle.style != 0) {
								if (g.setPaint(prop.areaStyle, this.mainPaths[i],
												toExactBound(this.mainPaths[i]))) {
									g.fill(this.mainPaths[i]);
								}
							}
						}

						if (prop.lineStyle != null && prop.lineStyle.style != 0) {
							g.setStroke(prop.lineStyle);
							g.setPaint(prop.lineStyle, toExactBound(this.mainPaths[i]));
							g.draw(this.mainPaths[i]);
						}

					} else if (mainMarker != null) {
						// The one marker object is pointed at each path in turn and painted.
						mainMarker.setPath(this.mainPaths[i]);

						if (texture != null)
							texture.fittingAlign = ((PoleLocation) this.markerLocations
											.get(i)).imageAlign;

						mainMarker.paint(g);
					} else {
						boolean isAreaStyleUsed = false;
						// Disk-chart branch: a donut always uses the area style, while a radar
						// uses it only when interior filling is enabled.
						if (chart instanceof DiskChart) {
							if (markerType == 0) {
								isAreaStyleUsed = true;
							} else {
								isAreaStyleUsed = ((DiskChart) chart)
												.getValueMarkerOption().radarMarkerOption.interiorFilling;
							}
						}

						if (isAreaStyleUsed && prop.areaStyle != null
										&& prop.areaStyle.style != 0) {

							// setPaint reports whether a paint could be set; the fill is skipped
							// when it returns false.
							if (g.setPaint(prop.areaStyle, this.mainPaths[i],
											toExactBound(this.mainPaths[i]))) {
								g.fill(this.mainPaths[i]);
							}
						}
						if (prop.lineStyle != null
										&& prop.lineStyle.style != 0) {
							g.setStroke(prop.lineStyle);
							g.setPaint(prop.lineStyle, toExactBound(this.mainPaths[i]));
							g.draw(this.mainPaths[i]);
						}
					}
				}
			}
		}

	}

	/**
	 * 補助線を描きます。
	 * 
	 * @param g 描画コンテキストです。
	 */
	public void paintAuxliliaryLines(FGraphics g) {

		// Drawn with the option's shared line style; the paint gets no bounds.
		if (showAuxiliaryLines()) {

			RectValueMarkerOption valueMarkerOption = ((RectChart) chart)
							.getValueMarkerOption(this.valueAxisIndex);

			g.setStroke(valueMarkerOption.lineStyle);
			g.setPaint(valueMarkerOption.lineStyle, null);
			g.draw(auxPath);
		}

		// ドーナツの引き出し線
		if(chart instanceof DiskChart
 						&& markerType == 0)
		{
			DiskValueMarkerOption valueMarkerOption = ((DiskChart) chart).getValueMarkerOption();
			// For each label, a leader line is drawn only when the label has non-empty bounds and
			// its centre lies outside its own slice path. The line runs from the slice's bring-out
			// point to the nearer side of the label.
			if (valueMarkerOption.donutMarkerOption.bringOutUse) {
				for (int i = 0; i < labelTexts.size(); i++) {
					
					// markerLocations and mainPaths are indexed by label position, so both must
					// hold at least as many entries as labelTexts.
					DonutLocation donutLocation = (DonutLocation)markerLocations.get(i);
					Point2D.Float bringOutPoint = new Point2D.Float(donutLocation.bringOutX,donutLocation.bringOutY);
					
					TextObjectEx textObjectEx = (TextObjectEx) labelTexts.get(i);
					Rectangle2D.Float rect = textObjectEx.getExactBound();

					if(!rect.isEmpty()
							&& !mainPaths[i].contains(new Point2D.Double(rect
								.getCenterX(), rect.getCenterY()))){
						float lineY = (float) rect.getCenterY();
						Point2D.Float leftPoint = new Point2D.Float(rect.x,lineY);
						Point2D.Float rightPoint = new Point2D.Float(rect.x + rect.width,lineY);
						
						Point2D.Float startPoint;
						float direction;
						// Example: a label at x=100 with width 40 and centre y 50, and a bring-out
						// point at (60,50). The left edge (100,50) is closer, so direction is -1.
						if(bringOutPoint.distance(leftPoint) < bringOutPoint.distance(rightPoint)){
							direction = -1.0F;
							startPoint = leftPoint;
						}
						else
						{
							direction = 1.0F;
							startPoint = rightPoint;
						}

						// Continuing the example: the midpoint is at (84,50), 16 units beyond the
						// edge, and the line ends at (96,50), 4 units from the label.
						float extendLength = 16.0F * direction;
						
						Point2D.Float midPoint = new Point2D.Float(startPoint.x + extendLength,
								startPoint.y);
						Point2D.Float termPoint =  new Point2D.Float(startPoint.x + direction * 4,
							startPoint.y);
						
						GeneralPath path = new GeneralPath();
						path.moveTo(bringOutPoint.x,bringOutPoint.y);
						path.lineTo(midPoint.x,midPoint.y);
						path.lineTo(midPoint.x,midPoint.y);
						path.lineTo(termPoint.x, termPoint.y);
						
						g.setStroke(valueMarkerOption.lineStyle);
						g.setPaint(valueMarkerOption.lineStyle, null);
						g.draw(path);
					}
				}		
			}
		}

	}

	public void paintSecondaryValueMarker(FGraphics g) {

		// Same condition as useSecondaryValueMarker: the object must exist and the chart and type
		// must allow it.
		if (secondaryValueMarker != null
				&& ChartUtilities.isSecondaryMarkerPossible(chart, markerType)) {
			secondaryValueMarker.paint(g);
		}
	}

	/**
	 * 数値ラベルを描きます。
	 */
	public void paintText(FGraphics g) {
		for (int i = 0; i < labelTexts.size(); i++) {
			TextObjectEx textObjectEx = (TextObjectEx) labelTexts.get(i);
			textObjectEx.paint(g);
		}
	}

	/**
	 * このオブジェクトのヒントを描きます。
	 */
	@Override
	public void paintHint(FGraphics g) {
		// Only a selected marker shows its hint, drawn as a red dashed outline over every non-null
		// path.
		if (!selected)
			return;

		g.setColor(Color.RED, FGraphics.STROKE);
		g.setStroke(8, 1, 1, 0,
				new float[] {40,20}, 0);

		for (int i = 0; i < this.mainPaths.length; i++) {
			if (this.mainPaths[i] != null) {
				g.draw(this.mainPaths[i]);
			}

		}

	}

	/**
	 * Converts the path's double-precision bounds into the float rectangle that the FGraphics
	 * paint calls take.
	 */
	private static Rectangle2D.Float toExactBound(GeneralPath morph) {
		Rectangle2D.Float rect = new Rectangle2D.Float();
		Rectangle2D source = morph.getBounds2D();
		rect.setRect(source);

		return rect;
	}

	// --------------------------------------GraphicObject functions---------------------------------

	@Override
	public Rectangle2D.Float getExactBound() {
		// No bounding box is reported; hit testing goes through contains.
		return null;
	}

	@Override
	public Rectangle2D.Float getBound() {
		return null;
	}

	@Override
	public boolean isOnBoundary(float x, float y) {
		return false;
	}

	@Override
	public boolean contains(float x, float y) {
		// Filled shapes (rectangular pole/area, donut) use path containment. Line shapes
		// (polyline, radar) accept a point whose squared distance to a path is within the squared
		// tolerance; for example, a tolerance of 3 accepts squared distances up to 9.
		if (this.chart instanceof RectChart) {

			if (markerType == 0
					|| markerType == 1) {
				for (int i = 0; i < this.mainPaths.length; i++) {
					if (this.mainPaths[i] != null) {
						if (mainPaths[i].contains(x, y)) {
							return true;
						}
					}
				}
			} else if (markerType == 2) {
				float tolerance = prop.getGraphicInfo().getTolerance();
				float toleranceLengthSq = tolerance * tolerance;
				for (int i = 0; i < this.mainPaths.length; i++) {
					if (this.mainPaths[i] != null) {
						if (Geometry.distance2(x, y, this.mainPaths[i]) <= toleranceLengthSq) {
							return true;
						}
					}
				}
			}

		} else if (this.markerType == 0) {
			for (int i = 0; i < this.mainPaths.length; i++) {
				if (this.mainPaths[i] != null) {
					if (mainPaths[i].contains(x, y)) {
						return true;
					}
				}
			}
		}
		// radar
		else if (this.markerType == 1) {
			float tolerance = prop.getGraphicInfo().getTolerance();
			float toleranceLengthSq = tolerance * tolerance;
			for (int i = 0; i < this.mainPaths.length; i++) {
				if (this.mainPaths[i] != null) {
					if (Geometry.distance2(x, y, this.mainPaths[i]) <= toleranceLengthSq) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	public void setShape() {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setGraphicData() {
		// Locations are computed first. Existing labels are restyled, then their text is rebuilt
		// (which may add or remove labels), and only then are they placed.
		initializeMarkerLocation();

		for (int index = 0; index < labelTexts.size(); index++) {
			TextObjectEx textObject = (TextObjectEx) labelTexts.get(index);
			textObject.updateSimpleStyle(prop.labelTextStyle);
		}
		setLabelText();
		setLabelLocation();

		// クリアして再計算
		exactBound = null;
	}

	@Override
	public boolean translate(float tx, float ty) {
		return false;
	}

	/**
	 * 価値線のテキストラベルを更新します。<br>
	 * ラベルはそれぞれ項目に対応します。
	 */
	public void updateLabel(MarkerLabelOption option) {
		// prop holds the new settings and option the previous ones; each difference decides what
		// to rebuild.
		if (prop.labelType == 0) {
			labelTexts.clear();
			return;
		}

		boolean shouldResetLabelPosition = false;
		int size = labelTexts.size();

		// labelFormatterを変える場合の対応
		if (MarkerLabelOption.isFormatUsingLabelType(prop.labelType)
						&& !prop.valueLabelFormatOption.equals(option.valueLabelFormatOption)) {

			// If the new format option is an instance of the old option's class, the existing
			// formatter is reconfigured; otherwise a new formatter is chosen.
			if ((option.valueLabelFormatOption.getClass())
							.isInstance(prop.valueLabelFormatOption)) {
				labelFormatter.setOption(prop.valueLabelFormatOption);
			} else {
				// formatterを変える。
				labelFormatter = TextFormatUtilities.getTextFormatter(prop.valueLabelFormatOption);
			}

			this.setLabelText();
			shouldResetLabelPosition = true;
		} else if (prop.labelType != option.labelType) {
			this.setLabelText();
			shouldResetLabelPosition = true;

		}

		// A style change restyles the labels that existed before this call and forces
		// repositioning.
		if (!prop.labelTextStyle.equalsTo(option.labelTextStyle)) {
			shouldResetLabelPosition = true;
			for (int index = 0; index < size; index++) {
				TextObjectEx textObject = (TextObjectEx) labelTexts.get(index);
				textObject.updateSimpleStyle(prop.labelTextStyle);
			}
		}

		// A location or offset change only needs repositioning, not new text.
		if (prop.labelLocation != option.labelLocation
						|| prop.labelOffset != option.labelOffset) {
			shouldResetLabelPosition = true;

		}

		if (shouldResetLabelPosition) {
			setLabelLocation();
		}
	}

	/**
	 * データ点の形状が面として見えるかどうかを返します。
	 */
	public boolean useAreaType() {
		// Rectangular charts (marker object present): a pole looks like an area unless items are
		// coloured individually, an area always does, and a polyline does only with a secondary
		// marker and no per-item colours. In disk charts a donut is an area unless coloured per
		// item, and a radar is one only with interior filling.
		if (getMainMarker() != null) {
			switch (markerType) {
			case 0:
				return !useDistinctItemColor();
			case 1:
				return true;
			case 2:
				return useSecondaryValueMarker() && !useDistinctItemColor();
			}
		} else {
			if (markerType == 0) {
				return !useDistinctItemColor();
			} else {
				return ((DiskChart) chart).getValueMarkerOption().radarMarkerOption.interiorFilling;
			}
		}
		// Reached only for rectangular marker types other than 0–2.
		return false;
	}

	/**
	 * 重量価値マーカーを使うかどうかを返します。
	 */
	public boolean useSecondaryValueMarker() {
		// True only when the secondary marker was created and the chart utilities allow one for
		// this chart and type.
		return secondaryValueMarker != null
						&& ChartUtilities.isSecondaryMarkerPossible(chart,
										markerType);
	}
}
