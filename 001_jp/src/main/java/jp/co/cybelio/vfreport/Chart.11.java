package jp.co.cybelio.vfreport;
import com.klg.jclass.util.swing.JCExitFrame;

import java.awt.Color;

import jp.co.cybelio.util.sprintf;

/**
 * Holds the sheets and chart records read from a workbook and turns the chart of a named sheet
 * into drawing data (lines, boxes, text, polygons, arcs) attached to a form field.
 */
public class Chart {
	private int nCurrentSheetIndex = -1;
	private int nChartWidth;
	private int nChartHeight;
	private int nSaveBeforeLineCnt = 0;
	private int nSaveBeforeBoxCnt = 0;
	private int nSaveBeforeTextCnt = 0;
	private int nSaveBeforeArcCnt = 0;
	private int nSaveBeforePolyCnt = 0;
	private FormInfo form;
	private GlobalVariable global;

	SheetData[] SheetDatas = null;
	int nSheetCount = 0;
	int[] nExtSheetIndexes = null;
	double dCharMagnifyRatio = 1;

	ValueRange exchangeValueRange = null;

	/**
	 * Overwrites the row and column bounds of one area reference in the named sheet's graph. Does
	 * nothing if the sheet is unknown or no matching reference is found.
	 */
	public void setRangeInfo(int nTypeIndex, String sheetName, int nDataIndex, int nRangeKind,
			int nFirstRowInArea, int nRefFirstCol, int nLastRowInArea, int nRefLastCol) {
		GraphData wGrap = null;
		StringBuffer msg = new StringBuffer();

		int ii;
		for (ii = 0; ii < nSheetCount; ii++) {
			if (SheetDatas[ii].strName.equalsIgnoreCase(sheetName)) {
				wGrap = SheetDatas[ii].graph;
				break;
			}
		}
		if (wGrap == null) return;

		final int ROW_OFF_CLASS = 2;
		final int COL_OFF_CLASS = 59;
		ptgArea3D parsedParam = null;
		// Range kind 2 selects the reference at data index 0 with row class 2; other kinds use the
		// caller's data index with row class 1.
		if (nRangeKind == 2) {
			parsedParam = (ptgArea3D)selectProperParseThing(wGrap, 0, ROW_OFF_CLASS,
					COL_OFF_CLASS, 0, nTypeIndex);
		}
		else {
			parsedParam = (ptgArea3D)selectProperParseThing(wGrap, nDataIndex, 1,
					COL_OFF_CLASS, 0, nTypeIndex);
		}

		if (parsedParam != null) {
			if (isDebugMode(6)) {
				sprintf.f(msg, "Start Ln,Co=[%d,%d] --> [%d,%d], " +
						"End Ln,Co=[%d,%d] --> [%d,%d]",
						parsedParam.nFirstRowInArea, parsedParam.nRefFirstCol,
						nFirstRowInArea, nRefFirstCol,
						parsedParam.nLastRowInArea, parsedParam.nRefLastCol,
						nLastRowInArea, nRefLastCol);
				debugPrint(msg, 6);
			}
			// Only the four bounds are replaced; the external sheet index of the reference is
			// kept.
			parsedParam.nFirstRowInArea = nFirstRowInArea;
			parsedParam.nRefFirstCol = nRefFirstCol;
			parsedParam.nLastRowInArea = nLastRowInArea;
			parsedParam.nRefLastCol = nRefLastCol;
		}
		return;
	}

	public int createGraph(String bmpFieldName, String sheetName, VfrPrintDriver driver) {
		GraphCommon graph;
		SeriesText sTitle;
		int nFieldCnt = form.nFieldCnt;
		int nRet = 0;
		int nBgTransFlag = 0;
		int nBorder = 0;
		FieldData[] fields = null;
		FieldData wField = null;
		StringBuffer msg = new StringBuffer();

		int ii;
		int nFrameFlag = 0;	// 0以外のときはフレームに表示する
		int nFW = 4678;	// 文字倍率算出の基準幅
		int nFH = 3306;	// 文字倍率算出の基準高さ
		JCExitFrame wfrm = null;

		fields = form.Fields;

		//////////////////////////////////////////////////////
		//  まずグラフ設定されているフィールドが存在しているかどうかを確認
		for (ii = 0; ii < nFieldCnt; ii++) {
			if (fields[ii].Base.nType != 3) continue;
			if (bmpFieldName.equalsIgnoreCase(fields[ii].Base.strFieldName)) break;
		}
		// Returns -21 when no field of type 3 has this name (case-insensitive).
		if (ii >= nFieldCnt) return (-21);
		// Chart width is the field's horizontal extent; height is taken from the field's point
		// attribute.
		nChartWidth = fields[ii].nEndPos - fields[ii].pos.nX;
		nChartHeight = fields[ii].Base.Attr.nPoint;
		int nWidth = nChartWidth;
		int nHeight = nChartHeight;
		int nResolution = driver.getResolution();
		if (isDebugMode(6)) {
			sprintf.f(msg, "(createGraph) BmpFld=[%s], W,H=[%d,%d], nResol=[%d]",
					bmpFieldName, nWidth, nHeight, nResolution);
			debugPrint(msg, 6);
		}
		wField = fields[ii];
		// The character magnification is the smaller of the width and height ratios against the
		// 4678 x 3306 reference size, so text fits in both directions. Example: a 2339 x 3306
		// field gives 0.5 and 1.0, so the ratio is 0.5.
		double dFactor1 = (double)nWidth / (double)nFW;
		double dFactor2 = (double)nHeight / (double)nFH;
		dCharMagnifyRatio = dFactor1 < dFactor2 ? dFactor1 : dFactor2;
		//////////////////////////////////////////////////////
		//  次にグラフ設定されているシートが存在しているかどうかを確認
		for (ii = 0; ii < nSheetCount; ii++) {
			if (SheetDatas[ii].strName.equalsIgnoreCase(sheetName)) break;
		}
		// Returns -20000 when no sheet has this name (case-insensitive).
		if (ii >= nSheetCount) return (-20000);
		GraphData wGraph = SheetDatas[ii].graph;

		// When no data sheet has been chosen yet, the graph's default external sheet index is
		// mapped through nExtSheetIndexes to a sheet index; an out-of-range or -1 default leaves
		// nCurrentSheetIndex at -1.
		if ((nCurrentSheetIndex == -1) && (nExtSheetIndexes != null)
				&& (wGraph.nDefaultSheetIdx != -1)
				&& (nExtSheetIndexes.length > wGraph.nDefaultSheetIdx)) {
			nCurrentSheetIndex = nExtSheetIndexes[wGraph.nDefaultSheetIdx];
			if (isDebugMode(6)) {
				sprintf.f(msg,
						"(createGraph) ﾃﾞｰﾀｼｰﾄ未選択によって " +
						"(%s)[外部Idx=%d, ｼｰﾄIdx=%d]をﾃﾞｰﾀｼｰﾄとして選択します",
						SheetDatas[nCurrentSheetIndex].strName,
						wGraph.nDefaultSheetIdx,
						nCurrentSheetIndex);
				debugPrint(msg, 6);
			}
		}

		if (nFrameFlag != 0) {
			wfrm = new JCExitFrame("棒グラフ 2");
			nWidth = 980;
			nHeight = 800;
		}

		// Type 8 with drop bars present is redrawn as type 6; further down, both types get the
		// candle up/down styling under the same drop-bar condition.
		if ((wGraph.nChartType[0] == 8) && (wGraph.nDropbarCount != 0)) {
			wGraph.nChartType[0] = 6;
		}

		graph = new GraphCommon(wGraph.nChartType[0],
				nWidth, nHeight, 30, global.encoding, nBorder, this, dCharMagnifyRatio);
		setChartSubStyle(wGraph, graph);
		sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_X_AXIS_TITLE, 0);
		if (sTitle != null) setSeriesTitleStyle(sTitle, 1, graph, 0, wGraph);
		sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_Y_AXIS_TITLE, 0);
		if (sTitle != null) setSeriesTitleStyle(sTitle, 2, graph, 0, wGraph);
		sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_GRAPH_TITLE, -1);
		if (sTitle != null)
			setHeaderTitleToChart(graph, sTitle, 1, wGraph);
		else if ((wGraph.nChartType[0] == 2)
				&&	(wGraph.nSeriesTextCount > 0))
			graph.setHeaderOrFooterStyle(1, 1,
					new Object[] {wGraph.seriesTexts[0].strText});
		sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_Z_AXIS_TITLE, -1);
		if (sTitle != null) setHeaderTitleToChart(graph, sTitle, 2, wGraph);

		// nCurrentSheetIndex must be a valid sheet index by this point; if it is still -1, this
		// lookup throws ArrayIndexOutOfBoundsException.
		SheetData wSheetData = SheetDatas[nCurrentSheetIndex];
		setCellDataToJClassChart(wSheetData, graph, 0, wGraph);
		if (wGraph.nChartType[1] != 0)
			setCellDataToJClassChart(wSheetData, graph, 1, wGraph);
		if (wGraph.nChartType[1] != 0) {
			setSlaveAxisAttribute(wGraph, graph);
		}
		if (wGraph.nChartType[1] != 0) {
			sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_X_AXIS_TITLE, 1);
			if (sTitle != null) setSeriesTitleStyle(sTitle, 1, graph, 1, wGraph);
		}
		if (wGraph.nChartType[1] != 0) {
			sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_Y_AXIS_TITLE, 1);
			if (sTitle != null) setSeriesTitleStyle(sTitle, 2, graph, 1, wGraph);
		}
		if ((wGraph.nChartType[1] != 0)
				&& (wGraph.nChartType[1] != 3)) {
			graph.setChartType(1, wGraph.nChartType[1]);
		}
		setChartAreaAttribute(wGraph, graph);
		// Series colors are applied only when the first series definition has an area format;
		// series definition 0 must exist either way.
		if (wGraph.seriesDefs[0].areaForm != null) {
			setSeriesColorAndFillStyle(wGraph, graph, 0);
			if (wGraph.nChartType[1] != 0)
				setSeriesColorAndFillStyle(wGraph, graph, 1);
		}
		setAxisLineXY(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0) {
			setAxisLineXY(wGraph, graph, 1);
		}
		// The 3D effect reads the first data format of series 0, so that entry must exist whenever
		// threeD is set.
		if (wGraph.threeD != null) {
			DataFormat wDF = wGraph.seriesDefs[0].dataForm[0];
			graph.
				set3DimensionEffect(wGraph.threeD.nRotationAngle,
						wGraph.threeD.nElevationAngle,
						wGraph.threeD.nDepth,
						wDF.n3dBarShape,
						wGraph.nSeriesCount,
						wGraph.nDataPointCnt
						);
			setSeries3dBarShape(wGraph, graph, 0);	// 個別ピースの設定
		}
		if (wGraph.legend != null) {
			setLegendAttribute(wGraph, graph);
		}
		setTickAttribute(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0)
			setTickAttribute(wGraph, graph, 1);
		setDataLabelStyle(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0)
			setDataLabelStyle(wGraph, graph, 1);

		setValueRangeToChart(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0)
			setValueRangeToChart(wGraph, graph, 1);

		if (((wGraph.nChartType[0] == 6) && (wGraph.nDropbarCount != 0))
			||	(wGraph.nChartType[0] == 8)) {
			setCandleUpAndDownStyle(wGraph, graph, 0);
		}
		if (((wGraph.nChartType[1] == 6) && (wGraph.nDropbarCount != 0))
			||	(wGraph.nChartType[1] == 8)) {
			setCandleUpAndDownStyle(wGraph, graph, 1);
		}
		// Type 1 spaces bars by the number of main-axis series; type 11 always passes 1.
		if (wGraph.nChartType[0] == 1) {
			graph.setBarChartOption(wGraph.nBarItemSpacing, wGraph.nBarSeriesSpacing,
					wGraph.nSeriesCountMS[0]);
		}
		else if (wGraph.nChartType[0] == 11) {
			graph.setBarChartOption(wGraph.nBarItemSpacing, wGraph.nBarSeriesSpacing, 1);
		}
		setAxisTitleEspecial(0, wGraph, graph);
		if (wGraph.nChartType[1] != 0)
			setAxisTitleEspecial(1, wGraph, graph);
		setLogarithmChart(wGraph, graph);
		if ((wGraph.nChartType[0] == 2) && (wGraph.nPieSlicePos != 0)) {
			graph.setPosOfThePieSlice(wGraph.nPieSlicePos);
		}
		if ((wGraph.nChartType[0] == 2) && (wGraph.nPieStartAngle != 0)) {
			graph.setPieBaseAngle(wGraph.nPieStartAngle);
		}
		// Marker and bubble styles are applied after addToChart.
		graph.addToChart();
		setMarkerStyle(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0)
			setMarkerStyle(wGraph, graph, 1);
		if (wGraph.nChartType[0] == 12)
			setBubbleChartCircleStyle(wGraph, graph, 0);

		graph.chart.strSvfEncoding = global.encoding;
		graph.chart.nAnnoFontSize = 30;
		graph.chart.nChartSizeX = nWidth;
		graph.chart.nChartSizeY = nHeight;

		// The chart area background and frame are added as full-size boxes only when the chart has
		// those colors set.
		if (nFrameFlag == 0) {
			if (graph.chart.chartAreaBackColor != null) {
				Color bkColor2 = createColorFromExcelColor(wGraph.areaForm.nBackColor);
				graph.chart.
				appendBoxData(0,0, nWidth, nHeight,
						graph.chart.chartAreaBackColor, graph.chart.chartAreaBackColor,
						0, 0,
						bkColor2, wGraph.areaForm.nPattern,
						false, wGraph.areaForm.nPicType);
			}
			if (graph.chart.chartAreaFrameColor != null) {
				graph.chart.
				appendBoxData(0, 0, nWidth, nHeight,
						graph.chart.chartAreaFrameColor, graph.chart.chartAreaFrameColor,
						wGraph.lineForm.nPattern, wGraph.lineForm.nThickness,
						null, 0, true);
			}
		}

		// Layout runs before and after sizing the component so the second pass lays out children
		// against the final nWidth x nHeight.
		if (nFrameFlag == 0) {
			graph.chart.doLayout();
			graph.chart.setSizeToCompo(nWidth, nHeight);
			graph.chart.doLayout();
		}

		// The paint calls must come after layout and after every style setter, because the chart's
		// line, box, text, polygon and arc counts read below are filled during painting.
		if (nFrameFlag == 0) {
			setDataPointAttribute(wGraph, graph, 0);
			graph.chart.checkHeaderAndFooter();
			graph.chart.paint(graph.chart.prevSetGraphics);
			graph.chart.paintChildren(graph.chart.prevSetGraphics);
			if (wGraph.legend != null) graph.chart.legend.paintComponent(graph.chart.prevSetGraphics);

			labelDataToChartData(graph.chart, wGraph);
			// The form's drawing counts are recorded before the save calls append this chart's
			// primitives, marking where this chart's entries begin.
			nSaveBeforeLineCnt = form.nChartLineCnt;
			nSaveBeforeBoxCnt = form.nChartBoxCnt;
			nSaveBeforeArcCnt = form.nArcCnt;
			nSaveBeforeTextCnt = form.nChartTextCnt;
			nSaveBeforePolyCnt = form.nPolygonCnt;
			if (graph.chart.nChartLineCnt > 0) {
				saveLineData(graph.chart, wField);
			}
			if (graph.chart.nChartBoxCnt > 0) {
				saveBoxData(graph.chart, wField);
			}
			if (graph.chart.nChartTextCnt > 0) {
				saveTextData(graph.chart, wField);
			}
			if (graph.chart.nChartPolyCnt > 0) {
				savePolygonData(graph.chart, wField);
			}
			if (graph.chart.nChartArcCnt > 0) {
				saveArcData(graph.chart, wField);
			}

			// After the linkage is set, listeners, native peer and children are released and the
			// references are dropped so each call leaves no live component behind.
			setChartDataLinkage(graph.chart);
			graph.setVisible(false);
			graph.removeAncestorListener(null);
			graph.removeComponentListener(null);
			graph.removeKeyListener(null);
			graph.removeMouseListener(null);
			graph.removeNotify();
			graph.setEnabled(false);
			graph.remove(graph.chart);
			graph.removeAll();
			graph.chart = null;
			graph = null;
		}
		else {
			// Frame mode shows the chart on screen for five seconds and then saves only lines,
			// boxes and text; it is entered only when nFrameFlag is nonzero, which it never is
			// here.
			wfrm.getContentPane().add(graph);
			wfrm.pack();
			wfrm.setVisible(true);
			try { Thread.sleep(5000); } catch (Exception pte) {}
			{
				if (graph.chart.nChartLineCnt > 0) {
					saveLineData(graph.chart, wField);
				}
				if (graph.chart.nChartBoxCnt > 0) {
					saveBoxData(graph.chart, wField);
				}
				if (graph.chart.nChartTextCnt > 0) {
					saveTextData(graph.chart, wField);
				}
			}
		}
		// The exchange range is cleared on every successful return so it does not carry over to
		// the next chart.
		exchangeValueRange = null;
		return nRet;
	}

	/**
	 * Row and column bounds of one series' area.
	 */
	class WorkAreaRange {
		int seriesIndex;
		int firstRowInArea;
		int lastRowInArea;
		int refFirstCol;
		int refLastCol;
	}

	/*
	 * SheetDataクラス : シートデータ(セルデータ + グラフ(BOFレコードから復元したもの) + 未設定グラフ
	 * にアクセスするためのデータ) 領域
	 */
	class SheetData {
		boolean isGraph;
		int nMaxRowCount;
		int nMaxColCount;
		int nBOFoffset;
		String strName;	// ｼｰﾄﾈｰﾑ
		/**
		 * Indexed by row first, then column.
		 */
		CellData[][] cells;	// cell[行][列]
		GraphData graph;
	}

	class FontDescription {
		int nHeight;
		int nAttribute;
		int nColorPalIdx;
		int nBoldStyle;
		int nSuperSubScript;
		int nUnderLineStyle;
		int nFontFamily;
		int nCharSet;
		String strFontName;

		private static final int FONT_ATTR_MASK_ITALIC = 0x02;
		private static final int FONT_ATTR_MASK_STRIKEOUT = 0x08;
		private static final int FONT_ATTR_MASK_OUTLINE = 0x10;
		private static final int FONT_ATTR_MASK_SHADOW = 0x20;
		private static final int UNDER_LINE_STYLE_NONE = 0x00;
		private static final int UNDER_LINE_STYLE_UNDER1 = 0x01;
		private static final int UNDER_LINE_STYLE_UNDER2 = 0x02;
		private static final int UNDER_LINE_STYLE_UNDERA1 = 0x21;
		private static final int UNDER_LINE_STYLE_UNDERA2 = 0x22;
	}
	
	class GraphData {
		int nChartType[] = new int[2];
		int nBarSeriesSpacing;
		int nBarItemSpacing;
		int nBarFormFlag;
		int nPieStartAngle;
		int nPieDonut;
		int nPieOptionFlag;
		int nChartLineType;
		int nPlotFlag;
		int nAreaFlag;
		int nBubbleSizeRatio;
		int nBubbleSize;
		int nBubbleFlag;
		int nAxisMainPosX;
		int nAxisMainPosY;
		int nAxisMainSizeX;
		int nAxisMainSizeY;
		int nAxisSubPosX;
		int nAxisSubPosY;
		int nAxisSubSizeX;
		int nAxisSubSizeY;
		int nAxisLineCount;
		AxisLineData[] axisLines;
		int nAxisCount;
		AxisInfo[] axis;
		int nDropbarCount;
		DropBarInfo[] dropBar;
		TrendlineInfo[] trendLines;
		int nTrendLineCount;
		int nDefaultSheetIdx;
		int nSeriesTextCount;
		SeriesText[] seriesTexts;
		int nSeriesCount;
		int nSeriesCountMS[] = new int[2];		// 主軸・補助軸の系列数
		SeriesDefinition[] seriesDefs;
		ThreeD threeD;
		LegendData legend;
		AreaFormat areaForm;
		LineFormat lineForm;
		AreaFormat plotAreaForm;
		LineFormat plotLineForm;
		int nLabelCount;
		LabelInfo[] labels;
		ValueRange[] valueRange;
		int nValueRangeCnt;
		int nAxesSets;
		int nChartIndex;
		LineFormat lineFormCandle;
		int nSeriesFormat;
		int nPieSlicePos;
		int nDefaultFontIdx = -1;
		int nDataPointCnt;
		int[] nSkipDataCount = new int[2];
		int nRealDataIndex[];

		private static final int BAR_FORM_HORIZONTAL = 1;
		private static final int BAR_FORM_STACKED = 2;
		private static final int BAR_FORM_100_PER = 4;
		private static final int BAR_FORM_HAS_SHADOW = 8;
		private static final int PIE_OPT_WITH_SHADOW = 1;
		private static final int PIE_OPT_LABEL_LINES = 2;
		private static final int LINE_TYPE_IS_DROP = 0;
		private static final int LINE_TYPE_IS_HI_LO_LINES = 1;
		private static final int LINE_TYPE_IS_SERIES_LINE = 2;
		private static final int PLOT_MASK_STACKED = 1;
		private static final int PLOT_MASK_100_PERCENT = 2;
		private static final int PLOT_MASK_HAS_SHADOW = 4;
		private static final int AREA_MASK_STACKED = 1;
		private static final int AREA_MASK_100_PERCENT = 2;
		private static final int AREA_MASK_HAS_SHADOW = 4;
		private static final int SCATTER_MASK_IS_BUBBLE = 1;
		private static final int SCATTER_MASK_MINUS_BUBBLE = 2;
		private static final int SCATTER_MASK_HAS_SHADOW = 4;
		private static final int SERIES_FMT_MASK_SMOOTH_CURVE = 1;
		private static final int SERIES_FMT_MASK_3D_BUBBLES = 2;
		private static final int SERIES_FMT_MASK_HAS_SHADOW = 4;
		/**
		 * -1 means no default sheet, which the sheet-selection step in createGraph treats as
		 * unset.
		 */
		GraphData() {
			nDefaultSheetIdx = -1;
		}
	}

	class DropBarInfo {
		int nBarSpacing;
		AreaFormat areaForm;
		LineFormat lineForm;
		int swMainOrSub;
	}

	class TrendlineInfo {
		int nKind;
		int nMoveAvePeriod;
		double dIntercept;
		boolean fEquation;
		boolean fRSquared;
		double dForecast;
		double dBackcast;
		LineFormat lineForm;

		private static final int TREND_LINE_KIND_POLYNOMIAL = 0;
		private static final int TREND_LINE_KIND_EXPONENTIAL = 1;
		private static final int TREND_LINE_KIND_LOGARITHMIC = 2;
		private static final int TREND_LINE_KIND_POWER = 3;
		private static final int TREND_LINE_KIND_MOVING_AVE = 4;
	}

	class SeriesText {
		String strText;
		int nObjLink;
		TextFieldDispAttr textAttr;
		AreaFormat areaForm;
		LineFormat lineForm;
		int nFontIndex = -1;
		boolean fParticularPos;
		int swMainOrSub;

		private static final int OBJ_LINK_GRAPH_TITLE = 1;
		private static final int OBJ_LINK_Y_AXIS_TITLE = 2;
		private static final int OBJ_LINK_X_AXIS_TITLE = 3;
		private static final int OBJ_LINK_DATA_SERIES = 4;
		private static final int OBJ_LINK_Z_AXIS_TITLE = 7;
	}

	class DataFormat {
		int nDataPointCnt;
		int nSeriesIndex;
		int nSeriesNum;
		int nFlag;
		AreaFormat areaForm;
		LineFormat lineForm;
		int nAttachedLabel;
		int n3dBarShape;

		private static final int MASK_LABEL_IS_REAL_VALUE = 0x01;
		private static final int MASK_LABEL_IS_TOTAL_PER = 0x02;
		private static final int MASK_LABEL_IS_ITEM_VALUE = 0x04;
		private static final int MASK_SMOOTH_LINE_DISP = 0x08;
		private static final int MASK_LABEL_IS_ITEM = 0x10;
		private static final int MASK_DISP_BUBBLE_SIZE = 0x20;
	}

	/*
	 * AxisLineDataクラス : 軸を保持するクラス
	 */
	class AxisLineData {
		int nKind;
		int nID;
		LineFormat lineForm;
		AreaFormat areaForm;
		TickData tick;
		int nFontIndex = -1;
		int swMainOrSub;

		private static final int AXIS_KIND_X_AXIS = 0;
		private static final int AXIS_KIND_VALUE_AXIS = 1;
		private static final int AXIS_KIND_SERIES_AXIS = 2;
		private static final int AXIS_LINE_ID_MYSELF = 0;
		private static final int AXIS_LINE_ID_PRIMARY = 1;
		private static final int AXIS_LINE_ID_SECONDARY = 2;
		private static final int AXIS_LINE_ID_WALL = 3;
	}

	/*
	 * ThreeDクラス : 3D効果を保持するクラス
	 */
	class ThreeD {
		int nRotationAngle;
		int nElevationAngle;
		int nDistance;
		int nHeight;
		int nDepth;
		int nGapInterSeries;
		int nFlag;
	}

	/*
	 * LabelInfoクラス : ラベル情報を保持するクラス
	 */
	class LabelInfo {
		PositionInfo pos;
		int nSeriesIndex;
		int nPointIndex;
		LineFormat lineForm;
		AreaFormat areaForm;
		int nFontIndex = -1;
		TextFieldDispAttr textAttr;
		int nFormatIndex;
		String strText;
	}

	/**
	 * An area reference into an external sheet; the row and column bounds are changed in place by
	 * setRangeInfo.
	 */
	class ptgArea3D {
		int nExtSheetIdx;
		int nFirstRowInArea;
		int nLastRowInArea;
		int nRefFirstCol;
		int nRefLastCol;

		private static final int MASK_ROW_OFFSET_RELATIVE = 0x8000;
		private static final int MASK_COL_OFFSET_RELATIVE = 0x4000;
	}

	/**
	 * nSeriesIndex and nPointIndex stay -1 while the cell is not tied to a series point.
	 */
	protected class CellData {
		boolean fValueIsDouble = false;
		double dValue;					// 数値(double)
		String strValue = null;					// 文字列
		int nXFIndex;						// XFレコードindex
		int nSeriesIndex = -1;
		int nPointIndex = -1;
		boolean fValid = true;
	}
}
