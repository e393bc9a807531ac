/*
 * Wraps a JClass JCChart in a Swing panel and offers setters that turn numeric report chart
 * settings (kinds, property codes and Object parameter arrays) into chart, axis, legend, label and
 * series styling. The constructor maps a chart kind to a chart type through nChartTypeExchanges
 * and records it in nChartType, which setSeriesColor later switches on; setChartType records a
 * second view's type in the same array. Many setters only copy values into public fields of the
 * JCChart object instead of calling library methods. Calls depend on order: views after 0 exist
 * only after setDataSource adds them, setPlotAreaRect changes how set3DimensionEffect computes
 * depth, and label restyling needs labels first created by setGraphLabel mode 1.
 */
package jp.co.cybelio.vfreport;

import com.klg.jclass.chart.BarChartDraw;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.ChartDraw;
import com.klg.jclass.chart.ChartText;
import com.klg.jclass.chart.ExcelFormat;
import com.klg.jclass.chart.JCAreaChartFormat;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCBarChartFormat;
import com.klg.jclass.chart.JCCandleChartFormat;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCChartStyle;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCHLOCChartFormat;
import com.klg.jclass.chart.JCPieChartFormat;
import com.klg.jclass.chart.SBarChartDraw;
import com.klg.jclass.chart.data.JCDefaultDataSource;
import com.klg.jclass.util.legend.JCLegend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GraphCommon extends JPanel {
	private double[][] smallXData = { { 2, 5.5 } };
	private double[][] smallYData = {
			{ 0.3, 0.2 }, { 0.3, 0.02 }, { 0.4, 0.3 }, { 0.1, 0.7 },
			{ 0.2, 0.5 }, { 0.4, 0.1 }, { 0.9, 0.8 } };

	private double[][] bigXData = { { 1, 2, 3, 4.5, 5.5, 6.5 } };
	private double[][] bigYData = { { 0.3, 0.2, 0.16, 0.145, 0.143, 0.142 },
			{ 0.01, 0.02, 0.04, 0.16, 0.32, 0.64 },
			{ 0.9, 0.8, 0.71, 0.5, 0.4, 0.3 }, { 0.2, 0.5, 0.2, 0.2, 0.5, 0.2 },
			{ 0.2, 0.1, 0.2, 0.2, 0.1, 0.2 }, { 0.8, 0.7, 0.8, 0.8, 0.7, 0.8 },
			{ 0.4, 0.3, 0.4, 0.4, 0.3, 0.4 }, { 0.8, 0.9, 0.61, 0.3, 0.4, 0.5 } };
	String[] pLabels = { "Last Year", "This Year" };
	String[] smallSeriesLabels = { "Big Rude Jake", "Orbital", "Kingpins",
			"Black Boot Trio", "Throwing Muses", "Lush", "Underworld" };
	String[] bigSeriesLabels = { "Pere Ubu", "Link Wray", "The Jam",
			"Social Distortion", "Robyn Hitchcock", "Billy Bragg",
			"Chemical Brothers", "Bob Snider" };
	/**
	 * Maps a chart-kind index from 0 to 12 to the chart type used throughout this class; the
	 * constructor and setChartType both index it, so 13 or more throws
	 * ArrayIndexOutOfBoundsException. For example kind 12 maps to type 1 and also sets
	 * fFirstIsBubble, while kind 6 maps to type 7, which later code treats as candle.
	 */
	private static int[] nChartTypeExchanges = { 9, 9, 11, 0, 1, 3, 7, 5, 6, 8,
			12, 10, 1 };
	/**
	 * Created once in the constructor and shared by every setter, many of which write its public
	 * fields directly.
	 */
	JCChart chart;
	ChartData data = null;

	/**
	 * Only two slots exist, so setSeriesColor accepts nView 0 or 1; slot 1 stays 0 until
	 * setChartType runs.
	 */
	int[] nChartType = { 0, 0 };// chart types of data views 1 and 2
	/**
	 * Set only by the constructor for kind 12; it makes setDataSource use BubbleDataSource for
	 * view 0, changes which value createGraphLabelText reads, and makes setValueRange spacing also
	 * set grid and tick spacing.
	 */
	boolean fFirstIsBubble = false;// is 1st view bubble chart ?
	/**
	 * Resolves number formats whose index lies past ExcelFormat.strFormats when label text is
	 * built; also handed to the JCChart constructor.
	 */
	Chart referToChart = null;

	/**
	 * nChartKind must be 0 to 12 because it indexes nChartTypeExchanges; the int parameter named
	 * unused is not read. Size, font size, encoding and magnification ratio are applied before any
	 * data source is attached.
	 */
	public GraphCommon(int nChartKind, int nWidth, int nHeight,
			int nAnnoFontSize, String strSvfEncoding, int unused,
			Chart referToChart, double dCharMagnifyRatio) {
		// Create ChartData to manage the chart's data.
		data = new ChartData();
		this.referToChart = referToChart;
		// A 1x1 grid makes the chart, once addToChart adds it, fill the whole panel.
		setLayout(new GridLayout(1, 1));
		setPreferredSize(new Dimension(nWidth, nHeight));

		if (nChartKind == 12) {
			fFirstIsBubble = true;
		}
		// Create a JClass chart of the mapped chart type.
		chart = new JCChart((nChartType[0] = nChartTypeExchanges[nChartKind]),
				referToChart);
		// The assignment inside the constructor call above also records the mapped type in
		// nChartType[0]; kind 12 then marks the chart as bubble on top of that type.
		if (fFirstIsBubble)
			chart.fIsBubble = true;
		chart.setFont(new Font("Dialog", 0, nAnnoFontSize));
		chart.nAnnoFontSize = nAnnoFontSize;
		chart.strSvfEncoding = strSvfEncoding;
		chart.dCharMagnifyRatio = dCharMagnifyRatio;

		ChartDataView dataView = chart.getDataView(0);

		// Kinds 1 and 11 map to types 9 (bar) and 10 (bar pyramid) and keep the default X-axis
		// placement; every other kind gets placement 1.
		if (nChartKind != 1 && nChartKind != 11)
			dataView.getXAxis().setPlacement(1);

		// Set the chart area to be opaque.
		chart.getChartArea().setOpaque(true);

		// One label is registered per series the new view already holds, attached by data index to
		// point 0 of that series; if the view holds no series yet, the loop adds nothing.
		JCChartLabelManager chartLabelManager = chart.getChartLabelManager();
		ChartDataView dataView1 = chart.getDataView(0);
		for (int nSeriesIdx = 0; nSeriesIdx < dataView1.getNumSeries(); nSeriesIdx++) {
			String label = dataView1.getSeries(nSeriesIdx).getLabel();

			JCChartLabel label1 = new JCChartLabel(label, chart);
			label1.setAttachMethod(3);
			label1.setDataIndex(new JCDataIndex(dataView1, dataView1
					.getSeries(nSeriesIdx), nSeriesIdx, 0));
			// The cast assumes the label component is a JLabel; opacity is needed for the green
			// background to be painted.
			JComponent component = (JLabel) label1.getComponent();
			component.setOpaque(true);
			component.setBackground(Color.green);
			component.setForeground(Color.black);

			chartLabelManager.addChartLabel(label1);
		}

		// Kinds 6, 7 and 8 map to types 7, 5 and 6; for all three the candle format fetched with
		// index 7 is switched to complex mode.
		if (nChartKind == 6 || nChartKind == 7 || nChartKind == 8) {
			((JCCandleChartFormat) chart.getDataView(0).getChartFormat(7))
					.setComplex(true);
		}
	}

	/**
	 * Until this runs the panel holds no child, so the configured chart is not shown.
	 */
	public void addToChart() {
		add(chart);
	}

	/**
	 * Only view 0 is inverted; a second data view keeps its own setting.
	 */
	public void setBarInvert() {
		chart.getDataView(0).setInverted(true);
	}

	public void setPlotAreaRect(int nPlotAreaX, int nPlotAreaY,
			int nPlotAreaWidth, int nPlotAreaHeight) {
		// set3DimensionEffect reads this flag, so this must run before it for bar depths to be
		// rescaled.
		chart.fPlotAreaIsSetting = true;
		chart.nPlotAreaX = nPlotAreaX;
		chart.nPlotAreaY = nPlotAreaY;
		chart.nPlotAreaWidth = nPlotAreaWidth;
		chart.nPlotAreaHeight = nPlotAreaHeight;
	}

	/**
	 * Only types 8 and 12 (area format) and 9 and 10 (bar format) change; any other type of view 0
	 * is left alone.
	 */
	public void set100Percent() {
		switch (chart.getDataView(0).getChartType()) {
		case 8: // area
		case 12: // radar-area
			((JCAreaChartFormat) chart.getDataView(0).getChartFormat())
					.set100Percent(true);
			break;
		case 9: // bar
		case 10: // bar pyramid
			((JCBarChartFormat) chart.getDataView(0).getChartFormat())
					.set100Percent(true);
			break;
		}
	}

	/**
	 * Axis kind 1 selects the X axis here, while setValueRange, setLogarithm and
	 * setAnnotationMethodFromXfIndex treat kind 1 as the Y axis. Property 1 expects title text, an
	 * Integer angle and a Boolean vertical flag and replaces the title; properties 2 to 9 restyle
	 * the title the axis already holds.
	 */
	public void setAxisTitleStyle(int nProperty, int nAxisKind,
			Object[] objectParameters, int nView) {
		ChartDataView dataView = chart.getDataView(nView);
		JCAxis xAxis = nAxisKind == 1 ? dataView.getXAxis() : dataView
				.getYAxis();
		switch (nProperty) {
		case 1:
			JCAxisTitle axisTitle = new JCAxisTitle((String) objectParameters[0],
					chart);
			// X-axis titles get placement 32 and Y-axis titles placement 2, the same values
			// setTickStyle property 12 uses.
			if (nAxisKind == 1)
				axisTitle.setPlacement(32);
			else
				axisTitle.setPlacement(2);
			// Only angles 90 and 270 change the rotation, to 1 and 3; any other angle keeps the
			// new title's default rotation.
			int nAttr = ((Integer) objectParameters[1]).intValue();
			if (nAttr == 90)
				axisTitle.setRotation(1);
			else if (nAttr == 270)
				axisTitle.setRotation(3);
			xAxis.setTitle(axisTitle);
			axisTitle.setVertical(((Boolean) objectParameters[2])
					.booleanValue());
			break;
		case 2:
			xAxis.getTitle().setForeground((Color) objectParameters[0]);
			break;
		case 3:
			xAxis.getTitle().setFontSize(
					((Integer) objectParameters[0]).intValue());
			break;
		case 4:
			xAxis.getTitle().setBoldStyle(
					((Integer) objectParameters[0]).intValue());
			break;
		case 5:
			xAxis.getTitle().setItalic(
					((Boolean) objectParameters[0]).booleanValue());
			break;
		case 6:
			xAxis.getTitle().setFontName((String) objectParameters[0]);
			break;
		case 7:
			JCAxisTitle axisTitle3 = xAxis.getTitle();
			// Property 7 gives the title an explicit position and size from four Integers: x, y,
			// width and height in that order.
			axisTitle3.fParticularPos = true;
			axisTitle3.nPosX = ((Integer) objectParameters[0]).intValue();
			axisTitle3.nPosY = ((Integer) objectParameters[1]).intValue();
			axisTitle3.nSizeX = ((Integer) objectParameters[2]).intValue();
			axisTitle3.nSizeY = ((Integer) objectParameters[3]).intValue();
			break;
		case 8:
			ChartText title = xAxis.getTitle();
			title.setFillColorF((Color) objectParameters[0]);
			title.setFillColorB((Color) objectParameters[1]);
			title.setFillPattern(((Integer) objectParameters[2]).intValue());
			break;
		case 9:
			ChartText title1 = xAxis.getTitle();
			title1.setLineColor((Color) objectParameters[0]);
			title1.setLinePattern(((Integer) objectParameters[1]).intValue());
			title1.setThickness(((Integer) objectParameters[2]).intValue());
			break;
		default:
			break;
		}
	}

	/**
	 * nHeaderIndex 1 takes the header component and any other value the footer; each value is
	 * stored in a chart array at slot nHeaderIndex - 1, so 1 writes slot 0 and 2 writes slot 1,
	 * and an index outside the arrays throws. Each property code expects the boxed types it casts,
	 * in the order shown.
	 */
	public void setHeaderOrFooterStyle(int nProperty, int nHeaderIndex,
			Object[] objectParameters) {
		JLabel component = nHeaderIndex == 1 ? (JLabel) chart.getHeader()
				: (JLabel) chart.getFooter();
		switch (nProperty) {
		case 1:
			chart.headerString[nHeaderIndex - 1] = (String) objectParameters[0];
			break;
		case 2:
			chart.nHeaderFontSize[nHeaderIndex - 1] = ((Integer) objectParameters[0])
					.intValue();
			break;
		case 3:
			chart.nHeaderBold[nHeaderIndex - 1] = ((Integer) objectParameters[0])
					.intValue();
			break;
		case 4:
			chart.fHeaderItalic[nHeaderIndex - 1] = ((Boolean) objectParameters[0])
					.booleanValue();
			break;
		case 5:
			chart.headerFontName[nHeaderIndex - 1] = (String) objectParameters[0];
			break;
		case 6:
			chart.headerTextColor[nHeaderIndex - 1] = (Color) objectParameters[0];
			break;
		case 7:
			chart.nHeaderPosX[nHeaderIndex - 1] = ((Integer) objectParameters[0])
					.intValue();
			chart.nHeaderPosY[nHeaderIndex - 1] = ((Integer) objectParameters[1])
					.intValue();
			chart.nHeaderSizeX[nHeaderIndex - 1] = ((Integer) objectParameters[2])
					.intValue();
			chart.nHeaderSizeY[nHeaderIndex - 1] = ((Integer) objectParameters[3])
					.intValue();
			break;
		case 8:
			chart.headerBoxColorF[nHeaderIndex - 1] = (Color) objectParameters[0];
			chart.headerBoxColorB[nHeaderIndex - 1] = (Color) objectParameters[1];
			chart.nHeaderBoxPtn[nHeaderIndex - 1] = ((Integer) objectParameters[2])
					.intValue();
			break;
		case 9:
			chart.headerLineColor[nHeaderIndex - 1] = (Color) objectParameters[0];
			chart.nHeaderLinePtn[nHeaderIndex - 1] = ((Integer) objectParameters[1])
					.intValue();
			chart.nHeaderLineThick[nHeaderIndex - 1] = ((Integer) objectParameters[2])
					.intValue();
			break;
		case 10:
			chart.nHeaderRotation[nHeaderIndex - 1] = ((Integer) objectParameters[0])
					.intValue();
			chart.fHeaderVertical[nHeaderIndex - 1] = ((Boolean) objectParameters[1])
					.booleanValue();
			break;
		}
	}

	/**
	 * Every view after 0 is added to the chart first, so views must be filled in order before
	 * other setters use them. Type 11 gets no X data and takes category labels before series
	 * labels; the bubble case of view 0 also keeps zData on the chart, where createGraphLabelText
	 * reads kind 5 label values.
	 */
	public void setDataSource(int nView, double[][] xData, double[][] yData,
			String[] seriesLabels, String[] categoryLabels, String strTitle,
			double[][] zData1) {
		if (nView > 0)
			chart.addDataView(nView);
		ChartDataView dataView = chart.getDataView(nView);
		if (dataView.getChartType() == 11) {
			dataView.setDataSource(new JCDefaultDataSource(null, yData,
					categoryLabels, seriesLabels, strTitle));
		} else {
			if (nView == 0 && fFirstIsBubble) {
				dataView.setDataSource(new BubbleDataSource(xData, yData,
						zData1, seriesLabels, categoryLabels, strTitle));
				chart.zData = zData1;
			} else
				dataView.setDataSource(new JCDefaultDataSource(xData, yData,
						seriesLabels, categoryLabels, strTitle));
		}
		// X axis 0 annotates by method 0 for a bubble view 0 and by method 3 otherwise; since
		// every call sets it, the last view set decides.
		if (nView == 0 && fFirstIsBubble) // for BubbleDataSource
			chart.getChartArea().getXAxis(0).setAnnotationMethod(0);
		else
			chart.getChartArea().getXAxis(0).setAnnotationMethod(3);
	}

	/**
	 * Axis kind 1 means the Y axis here. Method 1 sets annotation method 4, method 2 sets a
	 * formatted method with strFormat (6 on Y, 5 on X), and method 3 only sets the annotation
	 * format; other method values change nothing.
	 */
	public void setAnnotationMethodFromXfIndex(int nMethod, String strFormat,
			int nAxisKind, int nAxisIndex) {
		// && binds tighter than ||, so this returns when kind 1 has no Y axis at nAxisIndex, or
		// any other kind has no X axis there.
		if (nAxisKind == 1 && chart.getChartArea().getYAxis(nAxisIndex) == null
				|| (nAxisKind != 1 && chart.getChartArea()
						.getXAxis(nAxisIndex) == null))
			return;
		if (nMethod == 0x01 && nAxisKind == 1) {
			chart.getChartArea().getYAxis(nAxisIndex).setAnnotationMethod(4);
		} else if (nMethod == 0x01 && nAxisKind != 1) {// SERIES
			chart.getChartArea().getXAxis(nAxisIndex).setAnnotationMethod(4);
		}

		if (nMethod == 0x02 && nAxisKind == 1) {// VALUEKIND
			chart.getChartArea().getYAxis(nAxisIndex).setAnnotationMethod(6,
					strFormat);
		} else if (nMethod == 0x02 && nAxisKind != 1) {// SERIES
			chart.getChartArea().getXAxis(nAxisIndex).setAnnotationMethod(5,
					strFormat);
		}

		if (nMethod == 0x03 && nAxisKind == 1) {
			chart.getChartArea().getYAxis(nAxisIndex).setAnnotationFormat(
					strFormat);
		} else if (nMethod == 0x03 && nAxisKind != 1) {// SERIES
			chart.getChartArea().getXAxis(nAxisIndex).setAnnotationFormat(
					strFormat);
		}
	}

	/**
	 * Arrays are indexed by series position in the view, so fillColors, backColors and
	 * fillPatterns need one entry per series; picTypes and lineColors may be null, and a non-null
	 * lineColors entry also reads the matching linePatterns and lineThicknesses entries. nView
	 * must be 0 or 1 because nChartType has two slots; types outside 0, 8, 9, 10, 11 and 12 are
	 * left unstyled.
	 */
	public void setSeriesColor(int nView, Color[] fillColors,
			Color[] lineColors, int[] linePatterns, int[] lineThicknesses,
			Color[] backColors, int[] fillPatterns, int[] picTypes,
			boolean[] clearFill) {
		int i = 0;

		switch (nChartType[nView]) {
		case 0:
		case 8: // area
		case 11:
		case 12: // radar-area

			// should set, for each JCChartDataViewSeries, LineColor,
			// LinePattern, fillColor, FillPattern, LineThickness
			for (com.klg.jclass.chart.ChartDataViewSeries series : (List<com.klg.jclass.chart.ChartDataViewSeries>) chart
					.getDataView(nView).getSeries()) {
				if (fillColors[i] != null)
					series.getStyle().setFillColor(fillColors[i]);
				if (backColors[i] != null)
					series.getStyle().setFillBackground(backColors[i]);
				series.getStyle().setFillPatternNum(fillPatterns[i]);
				if (picTypes != null)
					series.getStyle().setPicType(picTypes[i]);
				if (lineColors != null && lineColors[i] != null) {
					series.getStyle().setLineColor(lineColors[i]);
					series.getStyle().setLinePatternNum(linePatterns[i]);
					series.getStyle().setLineThickness(lineThicknesses[i]);
				}
				i++;
			}
			break;
		case 9: // bar
		case 10: // bar pyramid
			// should set, for each JCChartDataViewSeries, LineColor,
			// LinePattern, fillColor, FillPattern, LineThickness
			for (com.klg.jclass.chart.ChartDataViewSeries series : (List<com.klg.jclass.chart.ChartDataViewSeries>) chart
					.getDataView(nView).getSeries()) {
				if (fillColors[i] != null)
					series.getStyle().setFillColor(fillColors[i]);
				// clearFill is applied after the fill colour, so a true entry removes a colour set
				// just above; it is read only for the bar types and then needs one entry per
				// series.
				if (clearFill[i])
					series.getStyle().setFillColor(null);
				if (backColors[i] != null)
					series.getStyle().setFillBackground(backColors[i]);
				series.getStyle().setFillPatternNum(fillPatterns[i]);
				if (picTypes != null)
					series.getStyle().setPicType(picTypes[i]);
				if (lineColors != null && lineColors[i] != null) {
					series.getStyle().setLineColor(lineColors[i]);
					series.getStyle().setLinePatternNum(linePatterns[i]);
					series.getStyle().setLineThickness(lineThicknesses[i]);
				}
				i++;
			}
			break;
		}
	}

	/**
	 * The value (Y) axis grid is always switched on; with fSetColor false the grid keeps its
	 * current style, which the one-argument overload relies on.
	 */
	private void setValueAxisLine(boolean fSetColor, Color lineColor,
			int nPattern, int nWeight, int nView) {
		// Get the YAxis
		JCAxis YAxis = chart.getDataView(nView).getYAxis();

		// Set the YAxis with a grid line.
		YAxis.setGridVisible(true);
		if (fSetColor) {
			JCChartStyle gridStyle = YAxis.getGridStyle();

			gridStyle.setLineColor(lineColor);
			gridStyle.setLinePatternNum(nPattern);
			gridStyle.setLineThickness(nWeight);
		}
	}

	public void setValueAxisLine(Color lineColor, int nPattern, int nWeight,
			int nView) {
		setValueAxisLine(true, lineColor, nPattern, nWeight, nView);
	}

	public void setValueAxisLine(int nView) {
		setValueAxisLine(false, null, 0, 0, nView);
	}

	/**
	 * Works like setValueAxisLine but switches on and styles the X-axis grid.
	 */
	private void setSeriesAxisLine(boolean fSetColor, Color lineColor,
			int nPattern, int nWeight, int nView) {
		// Get the XAxis
		JCAxis XAxis = chart.getDataView(nView).getXAxis();

		// Set the XAxis with a grid line.
		XAxis.setGridVisible(true);
		if (fSetColor) {
			JCChartStyle gridStyle = XAxis.getGridStyle();

			gridStyle.setLineColor(lineColor);
			gridStyle.setLinePatternNum(nPattern);
			gridStyle.setLineThickness(nWeight);
		}
	}

	public void setSeriesAxisLine(Color lineColor, int nPattern, int nWeight,
			int nView) {
		setSeriesAxisLine(true, lineColor, nPattern, nWeight, nView);
	}

	public void setSeriesAxisLine(int nView) {
		setSeriesAxisLine(false, null, 0, 0, nView);
	}

	/**
	 * Kind 1 styles the X axis line and any other kind the Y axis line.
	 */
	public void setAxisLineStyle(int nAxisKind, Color lineColor, int nPattern,
			int nWeight, int nView) {
		ChartDataView dataView = chart.getDataView(nView);
		JCAxis xAxis = nAxisKind == 1 ? dataView.getXAxis() : dataView
				.getYAxis();
		xAxis.setAxisColor(lineColor);
		xAxis.setAxisLinePattern(nPattern);
		xAxis.setAxisThickness(nWeight);
	}

	/**
	 * Depth is rescaled only after setPlotAreaRect: type 9 uses nDepth / nCountB / nCountA * 3, so
	 * 100, 2 and 5 give 30, and type 10 uses nDepth / nCountB * 3, so 100 and 2 give 150. The
	 * division is in double and truncated, and a zero count with positive depth gives infinity,
	 * which the cast turns into Integer.MAX_VALUE.
	 */
	public void set3DimensionEffect(int nRotation, int nElevation, int nDepth,
			int n3dBarShape, int nCountA, int nCountB) {
		JCChartArea chartArea = chart.getChartArea();
		if (chart.getDataView(0).getChartType() == 9 // bar
				&& chart.fPlotAreaIsSetting) {// Depth adjust
			chartArea.setDepth((int) ((double) (nDepth) / nCountB / nCountA * 3));
		} else if (chart.getDataView(0).getChartType() == 10 // bar pyramid
				&& chart.fPlotAreaIsSetting) {
			chartArea.setDepth((int) ((double) (nDepth) / nCountB * 3));
		} else {
			chartArea.setDepth(nDepth);
		}
		chartArea.setRotation(nRotation);

		// Type 11 uses 90 - nElevation as elevation and overwrites the depth set above with a
		// table entry picked in 5-degree steps: nElevation 60 gives 30, index 6 and depth 11.
		// Integer division truncates toward zero, so nElevation from -9 to 94 keeps the index
		// within the 20 entries.
		if (chart.getDataView(0).getChartType() == 11) {
			int[] adjustDepth = { 0, 15, 15, 15, 13, 12, 11, 10, 10, 10, 10,
					10, 10, 10, 10, 10, 10, 10, 10, 10 };
			// depth is picked from the elevation in steps of 5 degrees
			int adjustElevation = 90 - nElevation;
			int point = (adjustElevation == 0) ? 0 : adjustElevation / 5;
			chartArea.setElevation(adjustElevation);
			chartArea.setDepth(adjustDepth[point]);
		} else {
			chartArea.setElevation(nElevation);
		}
		chartArea.set3dBarShape(n3dBarShape);
	}

	/**
	 * nArea 1 stores the values as the 3D plot wall; any other value styles the plot area,
	 * applying only the fore colour to the component at once and keeping the rest on the chart.
	 * The axis bounding box is enabled in both cases.
	 */
	public void setGraphAreaStyle(int nArea, Color plotAreaForeColor,
			Color plotAreaLColor, int plotAreaPattern, int plotAreaLPattern,
			Color plotAreaBackColor, int plotAreaThickness, int plotAreaPicType) {
		if (nArea != 1) {// Not 3DPlotWall
			chart.getChartArea().getPlotArea().setBackground(plotAreaForeColor);
			if (chart.getDataView(0).getChartType() == 11)
				chart.getChartArea().setBackground(plotAreaForeColor);
			chart.plotAreaForeColor = plotAreaForeColor;
			chart.plotAreaBackColor = plotAreaBackColor;
			chart.plotAreaPattern = plotAreaPattern;
			chart.plotAreaLPattern = plotAreaLPattern;
			chart.plotAreaLColor = plotAreaLColor;
			chart.plotAreaThickness = plotAreaThickness;
			chart.plotAreaPicType = plotAreaPicType;
		} else {// 3DPlotWall
			chart.plotWallForeColor = plotAreaForeColor;
			chart.plotWallBackColor = plotAreaBackColor;
			chart.plotWallPattern = plotAreaPattern;
			chart.plotWallLPattern = plotAreaLPattern;
			chart.plotWallThickness = plotAreaThickness;
			chart.plotWallLColor = plotAreaLColor;
		}
		chart.getChartArea().setAxisBoundingBox(true);
	}

	/**
	 * Gaps follow nLegendFontSize with integer division: at 216, the size setLegendStyle property
	 * 1 sets, orientation 0 gives an item gap of 36 and any other orientation 21, with margin gap
	 * 21, inside gap 10 and a fixed group gap of 20.
	 */
	private void setLegendFontRelatedItems() {
		if (chart.getLegend().getOrientation() == 0)
			chart.nLegendItemGap = chart.nLegendFontSize / 6;
		else
			chart.nLegendItemGap = chart.nLegendFontSize / 10;
		chart.nLegendMarginGap = chart.nLegendFontSize / 10;
		chart.nLegendInsideItemGap = chart.nLegendFontSize / 20;
		chart.nLegendGroupGap = 20;
	}

	/**
	 * Scales the three font-derived gaps by dRatio and truncates, leaving the group gap alone.
	 * Calls compound, so two calls with 0.5 turn an item gap of 36 into 18 and then 9, and any
	 * later setLegendFontRelatedItems call discards the scaling.
	 */
	private void recalcLegendFontRelatedItems(double dRatio) {
		chart.nLegendItemGap = (int) (chart.nLegendItemGap * dRatio);
		chart.nLegendMarginGap = (int) (chart.nLegendMarginGap * dRatio);
		chart.nLegendInsideItemGap = (int) (chart.nLegendInsideItemGap * dRatio);
	}

	/**
	 * Each property code sets one legend attribute; objectParameter must be the boxed type that
	 * case casts to (Integer, Color, Boolean, String or Double).
	 */
	public void setLegendStyle(int nProperty, Object objectParameter) {
		// Position codes 0 to 4 map to explicit anchors and 5 to 9 map to 0, which is replaced by
		// anchor 16; a code of 10 or more throws.
		int[] nLPositions = { 32, 17, 16, 1, 2, 0, 0, 0, 0, 0 };
		switch (nProperty) {
		case 1:// pos
			JCLegend legend = chart.getLegend();
			legend.fVisible = true;
			int nIdxOfParameters = ((Integer) objectParameter).intValue();
			int anchorIndex = nLPositions[nIdxOfParameters];
			if (anchorIndex == 0) {
				legend.setAnchor(16);
				anchorIndex = 16;
			} else {
				legend.setAnchor(anchorIndex);
			}
			// Orientation 0 is set for codes 0 and 2, whose anchors are 32 and 16, and for code 7;
			// other codes keep the current orientation. It is set before the gaps are computed
			// because the item gap depends on it.
			if (nIdxOfParameters <= 4 && (anchorIndex == 32 || anchorIndex == 16)
					|| nIdxOfParameters == 7)
				legend.setOrientation(0);
			// Positioning resets the font size to 216 and recomputes the gaps, so a font size from
			// property 5 or a ratio from property 15 must come after property 1 or it is lost.
			chart.nLegendFontSize = 216;
			setLegendFontRelatedItems();
			break;
		case 2:// LeColor
			chart.legendTextColor = (Color) objectParameter;
			break;
		case 3:// LeFrameColor
			chart.fLegendFrameVisible = true;
			chart.legendFrameColor = (Color) objectParameter;
			break;
		case 4:// LeBkColor
			chart.legendBackColor = (Color) objectParameter;
			break;
		case 5:// LeFontSize
			chart.nLegendFontSize = ((Integer) objectParameter).intValue();
			setLegendFontRelatedItems();
			break;
		case 6:// LeXPos
			// Either coordinate switches the legend to manual placement; the other coordinate
			// keeps whatever value the chart already held.
			chart.fLegendPositioningIsManual = true;
			chart.nLegendPosX = ((Integer) objectParameter).intValue();
			break;
		case 7:// LeYPos
			chart.fLegendPositioningIsManual = true;
			chart.nLegendPosY = ((Integer) objectParameter).intValue();
			break;
		case 8:// LeBold
			chart.nLegendBoldStyle = ((Integer) objectParameter).intValue();
			break;
		case 9:// LeItalic
			chart.fLegendItalic = ((Boolean) objectParameter).booleanValue();
			break;
		case 10:// LeFontName
			chart.strLegendFontName = (String) objectParameter;
			break;
		case 11:// LeFillPattern
			chart.nLegendFillPattern = ((Integer) objectParameter).intValue();
			break;
		case 12:// LeFillColor
			chart.legendFillColor = (Color) objectParameter;
			break;
		case 13:// LeLinePattern
			chart.nLegendLinePattern = ((Integer) objectParameter).intValue();
			break;
		case 14:// LeLineThickness
			chart.nLegendLineThickness = ((Integer) objectParameter).intValue();
			break;
		case 15:
			recalcLegendFontRelatedItems(((Double) objectParameter)
					.doubleValue());
			break;
		case 16:// LeXSize
			chart.nLegendSizeX = ((Integer) objectParameter).intValue();
			break;
		case 17:// LeYSize
			chart.nLegendSizeY = ((Integer) objectParameter).intValue();
			break;
		case 18:// LePictype
			chart.nLegendPicType = ((Integer) objectParameter).intValue();
			break;
		}
	}

	/**
	 * Only codes 1 and 2 are handled, each storing a colour on the chart; other codes are ignored.
	 */
	public void setChartAreaStyle(int nProperty, Object objectParameter) {
		switch (nProperty) {
		case 1:// BackColor
			chart.chartAreaBackColor = (Color) objectParameter;
			break;
		case 2:// FrameColor
			chart.chartAreaFrameColor = (Color) objectParameter;
			break;
		}
	}

	/**
	 * Axis kind 1 selects the X axis. When view 1 shares view 0's X axis, styling through view 1
	 * returns early so the shared axis keeps view 0's settings.
	 */
	public void setTickStyle(int nProperty, int nAxisKind,
			Object objectParameter, int nView) {
		ChartDataView dataView = chart.getDataView(nView);
		JCAxis xAxis;
		if (nAxisKind == 1) {
			xAxis = dataView.getXAxis();
			if (nView == 1 && chart.getDataView(0).getXAxis() == xAxis)
				return;
		} else
			xAxis = dataView.getYAxis();
		switch (nProperty) {
		case 1:// markan
			int nIdxOfParameter = ((Integer) objectParameter).intValue();
			// Besides the tick length, the X axis always gets a tick spacing of 0.5 here.
			xAxis.setTickLength(nIdxOfParameter);
			if (nAxisKind == 1)
				xAxis.setTickSpacing(0.5);
			break;
		case 2:// MarkanId
			xAxis.setTickKind(((Integer) objectParameter).intValue());
			break;
		case 3:// markancolor
			xAxis.setTickColor((Color) objectParameter);
			break;
		case 4:// label color
			xAxis.setLabelColor((Color) objectParameter);
			break;
		case 5:// label font size
			xAxis.setLabelFontSize(((Integer) objectParameter).intValue());
			break;
		case 6:// label bold
			xAxis.setLabelBoldStyle(((Integer) objectParameter).intValue());
			break;
		case 7:// label italic
			xAxis.setLabelItalic(((Boolean) objectParameter).booleanValue());
			break;
		case 8:// label font name
			xAxis.setLabelFontName((String) objectParameter);
			break;
		case 9:// Xrot
			xAxis.setAnnotationRotation(((Integer) objectParameter).intValue());
			break;
		case 10:// MarkanP
			xAxis.setTickLinePattern(((Integer) objectParameter).intValue());
			break;
		case 11:// MarkanLwidth
			xAxis.setTickThickness(((Integer) objectParameter).intValue());
			break;
		case 12:// placement
			xAxis.setPlacement(2);
			// The title placement matches the values setAxisTitleStyle uses, so a moved axis keeps
			// its title on the same side.
			if (nAxisKind == 1)
				xAxis.getTitle().setPlacement(32);
			else
				xAxis.getTitle().setPlacement(2);
			break;
		case 13:// VerticalX
			xAxis.setAnnotationTextVertical(true);
			break;
		case 14:// grid and tick spacing
			// One Double sets both grid and tick spacing, so grid lines and ticks fall at the same
			// values.
			xAxis.setGridSpacing(((Double) objectParameter).doubleValue());
			xAxis.setTickSpacing(((Double) objectParameter).doubleValue());
			break;
		case 15:// grid offset
			xAxis.setGridOffset(((Double) objectParameter).doubleValue());
			break;
		case 16:// reversed
			xAxis.setReversed(true);
			break;
		case 17:// for Title position
			xAxis.setTitleAbsPos(((Integer) objectParameter).intValue());
			break;
		}
	}

	/**
	 * Builds the text of one data label, and null tells setGraphLabel to skip the label. The
	 * number normally is the series Y value, but a bubble chart uses zData row 0 for kind 5 and
	 * the X value for kind 4; a value of exactly zero gives null.
	 */
	private String createGraphLabelText(ChartDataView chartDataView,
			int nSeries, int nPoint, int nLabelKind, int nFormatIndex,
			boolean fUseFormat, String strFormat) {
		ChartDataViewSeries series = chartDataView.getSeries(nSeries);
		StringBuffer stringBuffer = new StringBuffer();
		series.getX(nPoint);
		double y = series.getY(nPoint);
		if (fFirstIsBubble && nLabelKind == 5)
			y = chart.zData[0][nPoint];
		if (fFirstIsBubble && nLabelKind == 4)
			y = series.getX(nPoint);
		if (y == 0) {
			return null;
		}
		// Whole doubles print with a trailing .0, which is removed: 3.0 becomes 3, while 0.25 and
		// 1.0E10 stay as they are.
		String text = ("" + y);
		if (text.length() > 2) {
			Object object = null;
			if (text.substring(text.length() - 2).equalsIgnoreCase(".0"))
				text = text.substring(0, text.length() - 2);
		}
		// A Y-axis label generator, when set, replaces the plain text with its own label for the
		// value at the axis precision.
		if (chartDataView.getYAxis().getLabelGenerator() != null) {
			Object object = chartDataView.getYAxis().getLabelGenerator()
					.makeLabel(y, chartDataView.getYAxis().getPrecision());
			if (object instanceof String)
				text = (String) object;
			else
				text = object.toString();
		}

		switch (chartDataView.getChartType()) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			// Kind 1, kind 5 and, for bubbles, kind 4 all produce the number, optionally passed
			// through an Excel-style format.
			if (nLabelKind == 1 || nLabelKind == 5 || fFirstIsBubble
					&& nLabelKind == 4) {// Values

				// An index of -1 means no format. Indexes within ExcelFormat.strFormats use that
				// table, larger ones are resolved through referToChart, and a null format leaves
				// the text unchanged.
				if (nFormatIndex != -1) {
					String strFormat4Value = null;
					if (ExcelFormat.strFormats.length > nFormatIndex) {
						strFormat4Value = ExcelFormat.strFormats[nFormatIndex];
					} else {
						strFormat4Value = referToChart
								.getFormatStringFromIndex(nFormatIndex);
					}
					if (strFormat4Value != null) {
						text = ExcelFormat
								.formatString4Excel(text, strFormat4Value);
					}
				}
				stringBuffer.append(text);
			} else if (nLabelKind == 2) {// Percent
				stringBuffer.append("%");
			} else if (nLabelKind == 3) {// Series
				stringBuffer.append(series.getLabel());
			} else if (nLabelKind == 4) {// XValues
				// Area types 8 and 12 show the series label for X values. Otherwise fUseFormat,
				// which setGraphLabel sets when labelling all points, picks strFormat formatted by
				// the index or, at index -1, the view's point label; without it the series label
				// is used.
				if (chartDataView.getChartType() == 8
						|| chartDataView.getChartType() == 12) {
					stringBuffer.append(series.getLabel());
				} else {
					if (fUseFormat) {
						if (nFormatIndex != -1) {
							stringBuffer
									.append(ExcelFormat
											.formatString4Excel(strFormat,
													nFormatIndex));
						} else {
							stringBuffer.append(series.getParent()
									.getPointLabel(nPoint));
						}
					} else {
						stringBuffer.append(series.getLabel());
					}
				}
			}
			break;
		// Types outside 0 to 12 get a single space instead of a value.
		default:
			stringBuffer.append(" ");
		}
		return stringBuffer.toString();
	}

	/**
	 * Mode 1 creates labels, modes 2 to 5 and 7 restyle existing ones, and mode 6 locks a label so
	 * later restyling skips it. objectParameters begins with view, series and point, where 65535
	 * or -1 means every point; for mode 1, index 3 is the label kind, 4 a Chart for format lookup,
	 * 5 a format index, 6 optional override text and 7 a String[] of per-point formats.
	 */
	public void setGraphLabel(int nMode, Object[] objectParameters) {
		int nView = ((Integer) objectParameters[0]).intValue();
		int nSeriesIdx = ((Integer) objectParameters[1]).intValue();
		int nPointArg = ((Integer) objectParameters[2]).intValue();
		int nIdx = 0;
		int nLast = 0;
		ChartDataView chartDataView = chart.getDataView(nView);
		JCChartLabel chartLabel = null;
		JCChartLabelManager chartLabelManager = chart
				.getChartLabelManager();
		ChartDataViewSeries series1 = null;
		String text = null;
		// Mode 5 anchor tables indexed by objectParameters[5] from 1 to 10; anchorsA serves types
		// 0, 1, 6 and 7 and anchorsB types 9, 10 and 11.
		int[] anchorsA = { 10, 10, 10, 9, 10, 2, 7, 5, 4, 10, 0 };
		int[] anchorsB = { 10, 2, 5, 9, 7, 2, 7, 5, 4, 10, 11 };// for bar , bar pyramid
		// For type 7 the caller's series index is remapped through this table, so series 0
		// addresses chart series 2 and series 1 addresses chart series 0.
		int[] seriesMap = { 2, 0, 1, 3 };
		if (nPointArg == 65535)
			nPointArg = -1;
		List labels = chart.chartLabelManager.getChartLabels();
		int chartType = chartDataView.getChartType();
		// For type 6 the caller's series 2 is treated as chart series 3.
		if (chartType == 6 && nSeriesIdx == 2)
			nSeriesIdx = 3;
		// Other modes first look for an existing label on the requested view and point (any point
		// at -1) and series, where type 11 ignores the series; with none found they return without
		// change.
		if (nMode != 1) {
			if (labels == null)
				return;
			for (nIdx = 0; nIdx < labels.size(); nIdx++) {
				chartLabel = (JCChartLabel) labels.get(nIdx);
				int point = chartLabel.attachDataIndex.getPoint();
				int seriesIndex = chartLabel.attachDataIndex.getSeriesIndex();
				if ((chartType == 11
						&& nView == chartLabel.swMainOrSub
						&& (point == nPointArg || nPointArg == -1))
						|| (chartType == 7
								&& nView == chartLabel.swMainOrSub && (point == nPointArg || nPointArg == -1) && seriesIndex == seriesMap[nSeriesIdx])
						|| (chartType != 7
								&& (point == nPointArg || nPointArg == -1)
								&& seriesIndex == nSeriesIdx && nView == chartLabel.swMainOrSub))
					break;
			}
			if (nIdx >= labels.size())
				return;
			nLast = nIdx;
		}
		List series = chartDataView.getSeries();
		if (chartType == 7) {
			series1 = (ChartDataViewSeries) series.get(seriesMap[nSeriesIdx]);
		} else
			series1 = (ChartDataViewSeries) series.get(nSeriesIdx);
		// A point past the series' point count, or for type 11 past the series count, ends the
		// call without change.
		int pointCount = series1.getLastPoint() - series1.getFirstPoint() + 1;
		if (chartType != 11 && nPointArg != -1 && nPointArg >= pointCount)
			return;
		if (chartType == 11 && nPointArg != -1 && nPointArg >= series.size())
			return;
		// These cases set the loop range: mode 1 with one point labels only that point and with
		// all points runs from 0 to maxIndex; other modes with one point run once on the label
		// found above, and with all points walk every stored label. Type 11 then walks series
		// instead of points.
		if (nMode == 1 && nPointArg != -1) {
			nLast = nPointArg;
			nIdx = nPointArg;
		}
		if (nMode == 1 && nPointArg == -1) {
			nIdx = 0;
			nLast = series1.maxIndex();
		}
		if (nMode != 1 && nPointArg != -1) {
			nLast = nPointArg;
			nIdx = nPointArg;
		}
		if (nMode != 1 && nPointArg == -1) {
			nIdx = 0;
			nLast = labels.size() - 1;
		}
		if (chartType == 11 && nPointArg == -1) {
			nIdx = 0;
			nLast = series.size() - 1;
		}
		// Area types 8 and 12 with X-value labels (kind 4) get a single label at index 0.
		if (nMode == 1 && (chartType == 8 || chartType == 12)
				&& ((Integer) objectParameters[3]).intValue() == 4) {
			nLast = 0;
			nIdx = 0;
		}

		for (; nIdx <= nLast; nIdx++) {
			if (nMode != 1 && nPointArg == -1)
				chartLabel = (JCChartLabel) labels.get(nIdx);
			// For type 11 each pass switches series1 to the series at nIdx and, outside mode 1,
			// finds that series' label on this view or skips it.
			if (chartType == 11) {
				series1 = (ChartDataViewSeries) series.get(nIdx);
				if (nMode != 1) {
					int nFound = 0;
					for (; nFound < labels.size(); nFound++) {
						chartLabel = (JCChartLabel) labels.get(nFound);
						int point = chartLabel.attachDataIndex.getPoint();
						int seriesIndex = chartLabel.attachDataIndex
								.getSeriesIndex();
						if ((point == nPointArg || nPointArg == -1)
								&& seriesIndex == nIdx
								&& nView == chartLabel.swMainOrSub)
							break;
					}
					if (nFound >= labels.size())
						continue;
				}
			} else if (nMode != 1 && nPointArg == -1) {
				// When walking every label, labels for another series or view are skipped; type 7
				// compares against the remapped series.
				int point = chartLabel.attachDataIndex.getPoint();
				int seriesIndex = chartLabel.attachDataIndex.getSeriesIndex();
				if ((chartType == 7 && (seriesIndex != seriesMap[nSeriesIdx] || nView != chartLabel.swMainOrSub))
						|| (chartType != 7
								&& (seriesIndex != nSeriesIdx || nView != chartLabel.swMainOrSub)))
					continue;
			}
			switch (nMode) {
			case 1:// PaintLabels
				if (labels != null) {
					// A label already attached to the same view, point and series stops creation,
					// so repeating mode 1 adds no duplicates.
					boolean exist = false;
					for (int k = 0; k < labels.size(); k++) {
						chartLabel = (JCChartLabel) labels.get(k);
						int point = chartLabel.attachDataIndex.getPoint();
						int seriesIndex = chartLabel.attachDataIndex
								.getSeriesIndex();
						if ((chartType != 11 && nView == chartLabel.swMainOrSub && nIdx == point && seriesIndex == (chartType == 7 ? seriesMap[nSeriesIdx] : nSeriesIdx))
								|| (chartType == 11
										&& nView == chartLabel.swMainOrSub && nIdx == point)) {
							exist = true;
							break;
						}
					}
					if (exist)
						break;
				}
				if (chartType == 11)
					text = createGraphLabelText(chartDataView, nIdx, 0,
							((Integer) objectParameters[3]).intValue(), 0,
							false, null);
				else {
					int seriesArg = (chartType == 7) ? seriesMap[nSeriesIdx]
							: nSeriesIdx;
					// The format index comes from the Chart in objectParameters[4] unless the kind
					// is 4, which uses objectParameters[5]; a positive objectParameters[5] also
					// wins for value labels (kind 1).
					int nFormatIndex4Value = 0;
					// for xls-follow(use xf source)
					if (((Integer) objectParameters[3]).intValue() != 0x04)
						nFormatIndex4Value = ((Chart) objectParameters[4])
								.getFormatIndexFromSandP(seriesArg, nIdx);
					else
						nFormatIndex4Value = ((Integer) objectParameters[5])
								.intValue();
					if (((Integer) objectParameters[5]).intValue() > 0
							&& ((Integer) objectParameters[3]).intValue() == 0x01)
						nFormatIndex4Value = ((Integer) objectParameters[5])
								.intValue();

					// Points past the end of the per-point format list fall back to its first
					// entry, so the array must hold at least one element.
					String[] strFormatByItems = (String[]) objectParameters[7];
					try {
						text = createGraphLabelText(chartDataView, seriesArg,
								nIdx,
								((Integer) objectParameters[3]).intValue(),
								nFormatIndex4Value, nPointArg == -1,
								(nIdx >= strFormatByItems.length ? strFormatByItems[0]
										: strFormatByItems[nIdx]));
					} catch (Exception e) {
						// the previous label text is kept
					}
				}

				// Null text, as from a zero value, skips the label even when override text is
				// given, because the override is applied only afterwards.
				if (text == null || text.length() == 0)
					break;
				if (objectParameters[0x06] != null)
					text = (String) objectParameters[0x06];
				JCChartLabel label = new JCChartLabel(text, chart);
				label.swMainOrSub = nView;
				if (chartType == 11) {
					label.setDataIndex(new JCDataIndex(nIdx, series1));
				} else {
					label
							.setDataIndex(new JCDataIndex(nIdx,
									series1));
				}
				label.setAttachMethod(3);
				// Bar pyramid labels get anchor 9 and all others anchor 10; mode 5 may later
				// change it.
				if (chartType == 10)// bar pyramid
					label.setAnchor(9);
				else
					label.setAnchor(10);
				label.setDataView(series1.getParent());
				label
						.setOffset(new java.awt.Point(0, -1));
				label.setDwellLabel(true);

				// extra for FOLLOW-XL
				label.labelKind = ((Integer) objectParameters[3]).intValue();
				label.nFormatIndex = ((Chart) objectParameters[4])
						.getFormatIndexFromSandP(nSeriesIdx, nIdx);
				label.nFormatIndex2 = ((Integer) objectParameters[5])
						.intValue();
				if ((chartType == 8 || chartType == 12)// area or radar-area
						&& ((Integer) objectParameters[3]).intValue() == 4) {// Xvalues
					label.fCentering4AreaChart = true;
				}
				chartLabelManager.addChartLabel(label);
				break;
			case 2:
				// Modes 2 to 5 and 7 change only labels not locked by mode 6 and work on the
				// chartLabel found above.
				if (chartLabel.fAlreadySetAttributes)
					break;
				chartLabel.frameColor = (Color) objectParameters[3];
				chartLabel.nLinePattern = ((Integer) objectParameters[4])
						.intValue();
				chartLabel.nThickness = ((Integer) objectParameters[5])
						.intValue();
				break;
			case 3:
				if (chartLabel.fAlreadySetAttributes)
					break;
				chartLabel.foreColor = (Color) objectParameters[3];
				chartLabel.backColor = (Color) objectParameters[4];
				chartLabel.nFillPattern = ((Integer) objectParameters[5])
						.intValue();
				chartLabel.nPicType = ((Integer) objectParameters[6])
						.intValue();
				break;
			case 4:// FontNumber
				if (chartLabel.fAlreadySetAttributes)
					break;
				chartLabel.nFontSize = ((Integer) objectParameters[3])
						.intValue();
				chartLabel.nBoldStyle = ((Integer) objectParameters[4])
						.intValue();
				chartLabel.fItalic = ((Boolean) objectParameters[5])
						.booleanValue();
				chartLabel.strFontName = (String) objectParameters[6];
				break;
			case 5:// ALPOS
				if (chartLabel.fAlreadySetAttributes)
					break;
				chartLabel.textColor = (Color) objectParameters[3];
				chartType = chartDataView.getChartType();
				// Anchor code 0 picks a default per type: 4 for types 0 and 1, 9 for type 10,
				// otherwise 10. Any other code indexes the anchor tables, and types outside those
				// lists keep their current anchor.
				if (((Integer) objectParameters[5]).intValue() == 0) {
					if (chartType == 0 || chartType == 1) {
						chartLabel.setAnchor(4);
					} else if (chartType == 10) {
						chartLabel.setAnchor(9);
					} else if (chartType == 9) {
						chartLabel.setAnchor(10);
					} else if (chartType == 11) {
						chartLabel.setAnchor(10);
					} else {
						chartLabel.setAnchor(10);
					}
				} else {
					if (chartType == 0 || chartType == 1
							|| chartType == 7
							|| chartType == 6)
						chartLabel
								.setAnchor(anchorsA[((Integer) objectParameters[5])
										.intValue()]);
					else if (chartType == 9
							|| chartType == 10
							|| chartType == 11)
						chartLabel
								.setAnchor(anchorsB[((Integer) objectParameters[5])
										.intValue()]);
				}
				chartLabel.fVertical = ((Boolean) objectParameters[6])
						.booleanValue();
				chartLabel.nRotation = ((Integer) objectParameters[7])
						.intValue();
				break;
			case 6:
				chartLabel.fAlreadySetAttributes = true;
				break;
			case 7:
				if (chartLabel.fAlreadySetAttributes)
					break;
				chartLabel.setOffset(new java.awt.Point(
						((Integer) objectParameters[0x03]).intValue(),
						((Integer) objectParameters[0x04]).intValue()));
				break;
			}
		}
	}

	/**
	 * Axis kind 1 means the Y axis here, and objectParameter is a Double. Property 1 sets the
	 * minimum, moves the origin and the other axis's crossing point to it, then restores the
	 * placement code the crossing call replaced; properties 2, 3 and 4 set the maximum, the
	 * numbering spacing (plus grid and tick spacing for bubbles) and origin with crossing.
	 */
	public void setValueRange(int nProperty, Object objectParameter, int nView,
			int nAxisKind) {
		ChartDataView chartDataView = chart.getDataView(nView);
		JCAxis axis = nAxisKind == 1 ? chartDataView.getYAxis() : chartDataView
				.getXAxis();
		switch (nProperty) {
		case 1:
			int nPlace0 = axis.getPlacement();
			axis.dMinValue = ((Double) objectParameter).doubleValue();
			axis.fSetMinValue = true;
			axis.setMin(((Double) objectParameter).doubleValue());
			axis.setOrigin(((Double) objectParameter).doubleValue());
			axis.setPlacement(nAxisKind == 1 ? chartDataView.getXAxis()
					: chartDataView.getYAxis(), ((Double) objectParameter)
					.doubleValue());
			axis.setPlacement(nPlace0);
			break;
		case 2:
			axis.dMaxValue = ((Double) objectParameter).doubleValue();
			axis.fSetMaxValue = true;
			axis.setMax(((Double) objectParameter).doubleValue());
			break;
		case 3:
			axis.setNumSpacing(((Double) objectParameter).doubleValue());
			if (fFirstIsBubble) {// bubble
				axis.setGridSpacing(((Double) objectParameter).doubleValue());
				axis.setTickSpacing(((Double) objectParameter).doubleValue());
			}
			break;
		case 4:
			axis.setOrigin(((Double) objectParameter).doubleValue());
			axis.setPlacement(nAxisKind == 1 ? chartDataView.getXAxis()
					: chartDataView.getYAxis(), ((Double) objectParameter)
					.doubleValue());
			break;
		}
	}

	/**
	 * objectParameters holds series index, view index, symbol shape and size in points, then for
	 * mode 2 fore and back colour; sizes are converted with chart.pointToDot.
	 */
	public void setMarkerStyle(int nMode, Object[] objectParameters) {
		ChartDataView chartDataView = chart.getDataView(((Integer) objectParameters[1])
				.intValue());
		int nSeries = ((Integer) objectParameters[0]).intValue();
		int chartType = chartDataView.getChartType();
		switch (nMode) {
		case 1:
			int nSymbolShape = ((Integer) objectParameters[2]).intValue();
			int pointToDot = chart
					.pointToDot(((Integer) objectParameters[3]).intValue());
			// Types 6 and 7, and type 5 with shape 6, size the open and close ticks of the HLOC
			// format instead of the series symbol; open ticks are shown on every one of these
			// except type 6.
			if ((nSymbolShape == 6 && chartType == 5)
					|| chartType == 7 || chartType == 6) {// Candle or HLOC
				JCHLOCChartFormat hlocChartFormat = (JCHLOCChartFormat) chartDataView
						.getChartFormat(6);
				if (chartType != 6)
					hlocChartFormat.setShowingOpen(true);
				hlocChartFormat.setShowingClose(true);
				hlocChartFormat.setTickSize(0, pointToDot);
			} else {
				ChartDataViewSeries series = (ChartDataViewSeries) chartDataView
						.getSeries().get(nSeries);
				series.getStyle().setSymbolShape(nSymbolShape);
				series.getStyle().setSymbolSize(pointToDot);
			}
			// Candle and HLOC views also keep a per-series symbol style in their own format, set
			// after the common handling above.
			if (chartType == 7) {// Candle
				((JCCandleChartFormat) chartDataView
						.getChartFormat(7)).setSymbolStyle(
						nSeries, nSymbolShape, pointToDot);
			}
			if (chartType == 6) {// HLOC
				((JCHLOCChartFormat) chartDataView
						.getChartFormat(6)).setSymbolStyle(
						nSeries, nSymbolShape, pointToDot);
			}
			break;
		case 2:// color(shape)
			ChartDataViewSeries series = (ChartDataViewSeries) chartDataView
					.getSeries().get(nSeries);
			series.getStyle().setSymbolBackColor(
					(Color) objectParameters[4]);
			// Colours go to the series style and, for types 7 and 6, also to the per-series symbol
			// colours of the candle or HLOC format.
			series.getStyle().setSymbolColor((Color) objectParameters[3]);
			// for Candle
			if (chartType == 7)// Candle
				((JCCandleChartFormat) chartDataView
						.getChartFormat(7)).setSymbolColor(
						nSeries, (Color) objectParameters[3],
						(Color) objectParameters[4]);
			if (chartType == 6) {// HLOC
				((JCHLOCChartFormat) chartDataView
						.getChartFormat(6)).setSymbolColor(
						nSeries, (Color) objectParameters[3],
						(Color) objectParameters[4]);
			}
			break;
		}
	}

	/**
	 * nCandleSide 1 edits the rising style, 2 the falling style and any other value the high-low
	 * style, which type 6 takes from the HLOC format. Rising, falling and width settings go
	 * through the candle format, so they apply to candle views.
	 */
	public void setCandleUpAndDownStyle(int nProperty, int nCandleSide,
			int nView, Object[] objectParameters) {
		JCCandleChartFormat candleFormatter = null;
		JCHLOCChartFormat chartFormat = null;
		if (chart.getDataView(nView).getChartType() == 6) {
			chartFormat = (JCHLOCChartFormat) chart.getDataView(nView)
					.getChartFormat();
		} else {
			candleFormatter = (JCCandleChartFormat) chart
					.getDataView(nView).getChartFormat();
		}
		JCChartStyle fallingCandleStyle;
		if (nCandleSide == 1) {
			fallingCandleStyle = candleFormatter.getRisingCandleStyle(0);
		} else if (nCandleSide == 2) {
			fallingCandleStyle = candleFormatter.getFallingCandleStyle(0);
		} else {
			if (chart.getDataView(nView).getChartType() == 6) {
				fallingCandleStyle = chartFormat.getHiloStyle(0);
			} else {
				fallingCandleStyle = candleFormatter.getHiloStyle(0);
			}
		}
		switch (nProperty) {
		case 1:
			fallingCandleStyle
					.setFillColor((Color) objectParameters[0]);
			fallingCandleStyle
					.setFillBackground((Color) objectParameters[1]);
			fallingCandleStyle.setFillPatternNum(((Integer) objectParameters[2])
					.intValue());
			break;
		case 2:// FR
			fallingCandleStyle.setLineColor((Color) objectParameters[0]);
			fallingCandleStyle.setLinePatternNum(((Integer) objectParameters[1])
					.intValue());
			fallingCandleStyle
					.setLineThickness(((Integer) objectParameters[2]).intValue());
			break;
		case 3:// Width
			if (nCandleSide == 1)
				candleFormatter.setRisingBarSpacing(((Integer) objectParameters[0]).intValue());
			else
				candleFormatter
						.setFallingBarSpacing(((Integer) objectParameters[0]).intValue());
			break;
		}
	}

	/**
	 * Cluster width is 100 / (nGap / nDivisor + 100) * 100 with integer division inside, so nGap
	 * 150 and nDivisor 1 give 40, and nDivisor must not be zero. nOverlap is read as a 16-bit
	 * value: with bit 15 set, 65436 becomes 100; otherwise 50 becomes -50, so the sign is
	 * reversed.
	 */
	public void setBarChartOption(int nGap, int nOverlap, int nDivisor) {
		int nClusterWidth1 = (int) ((100.0 / ((nGap != 0 ? nGap : 0)
				/ nDivisor + 100)) * 100);
		((JCBarChartFormat) chart.getDataView(0).getChartFormat()).setClusterWidth(nClusterWidth1);
		int nClusterOverlap1;
		if ((nOverlap & 0x8000) != 0) {
			nClusterOverlap1 = 65536 - nOverlap;
		} else
			nClusterOverlap1 = nOverlap * -1;
		((JCBarChartFormat) chart.getDataView(0).getChartFormat()).setClusterOverlap(nClusterOverlap1);
	}

	/**
	 * Data view 1 must already exist, so setDataSource for view 1 runs first. Kind 1 creates a
	 * second X axis and any other kind a second, vertical Y axis; either becomes axis 1 of the
	 * chart area with placement 2.
	 */
	public void createSubAxis(int nAxisKind) {
		if (nAxisKind != 1) {
			JCAxis axis = new JCAxis(chart.getChartArea(), true, 0);
			axis.setVertical(true);
			chart.getChartArea().setYAxis(1, axis);
			chart.getDataView(1).setYAxis(axis);
			axis.setPlacement(2);
		} else {
			JCAxis axis = 
					new JCAxis(chart.getChartArea(), false, 3);
			chart.getChartArea().setXAxis(1, axis);
			chart.getDataView(1).setXAxis(axis);
			axis.setPlacement(2);
		}
	}

	/**
	 * objectParameters holds the view index and then five per-point fill values handed to the bar
	 * drawable; views drawn by other drawables are ignored.
	 */
	public void setDataPointAreaAttr(Object[] objectParameters) {
		int nView = ((Integer) objectParameters[0]).intValue();
		ChartDraw drawable = chart.getChartArea().getDrawable(
				chart.getDataView(nView));
		if (drawable instanceof BarChartDraw) {
			((BarChartDraw) drawable).setFillStyleDataByData(
					((Integer) objectParameters[1]).intValue(),
					((Integer) objectParameters[2]).intValue(),
					(Color) objectParameters[3],
					(Color) objectParameters[4],
					((Integer) objectParameters[5]).intValue());
		} else if (drawable instanceof SBarChartDraw) {
			((SBarChartDraw) drawable).setFillStyleDataByData(
					((Integer) objectParameters[1]).intValue(),
					((Integer) objectParameters[2]).intValue(),
					(Color) objectParameters[3],
					(Color) objectParameters[4],
					((Integer) objectParameters[5]).intValue());
		}
	}

	/**
	 * Same parameter layout as setDataPointAreaAttr, but the five values set per-point line style;
	 * non-bar drawables are ignored.
	 */
	public void setDataPointLineAttr(Object[] objectParameters) {
		int nView = ((Integer) objectParameters[0]).intValue();
		ChartDraw drawable = chart.getChartArea().getDrawable(
				chart.getDataView(nView));
		if (drawable instanceof BarChartDraw) {
			((BarChartDraw) drawable).setLineStyleDataByData(
					((Integer) objectParameters[1]).intValue(),
					((Integer) objectParameters[2]).intValue(),
					(Color) objectParameters[3],
					((Integer) objectParameters[4]).intValue(),
					((Integer) objectParameters[5]).intValue());
		} else if (drawable instanceof SBarChartDraw)
			((SBarChartDraw) drawable).setLineStyleDataByData(
					((Integer) objectParameters[1]).intValue(),
					((Integer) objectParameters[2]).intValue(),
					(Color) objectParameters[3],
					((Integer) objectParameters[4]).intValue(),
					((Integer) objectParameters[5]).intValue());
	}

	// ///////////////////////////////////////////////////////////////////
	// for Bubble
	public void setupBubbleAttributes(int nSeriesCount, int nPointCount) {
		// Allocation happens once: after bubbleForeColor exists, later calls keep the first sizes.
		// All arrays are series by point, so the bubble style setters need this to run first and
		// must index within these bounds.
		if (chart.bubbleForeColor != null)
			return;
		chart.bubbleForeColor = new Color[nSeriesCount][];
		chart.bubbleBackColor = new Color[nSeriesCount][];
		chart.bubbleLineColor = new Color[nSeriesCount][];
		chart.nBubblePattern = new int[nSeriesCount][];
		chart.nBubbleLPattern = new int[nSeriesCount][];
		chart.nBubbleThickness = new int[nSeriesCount][];
		chart.bubblePoints = new java.awt.Point[nSeriesCount][];
		chart.nBubbleSizes = new int[nSeriesCount][];
		for (int k = 0; k < nSeriesCount; k++) {
			chart.bubbleForeColor[k] = new Color[nPointCount];
			chart.bubbleBackColor[k] = new Color[nPointCount];
			chart.bubbleLineColor[k] = new Color[nPointCount];
			chart.nBubblePattern[k] = new int[nPointCount];
			chart.nBubbleLPattern[k] = new int[nPointCount];
			chart.nBubbleThickness[k] = new int[nPointCount];
			chart.bubblePoints[k] = new java.awt.Point[nPointCount];
			chart.nBubbleSizes[k] = new int[nPointCount];
		}
	}

	public void setBubbleChartCircleStyle(Color foreColor, Color backColor,
			int nPattern, boolean fIs3D, int nSeries, int nPointArg) {
		int nIdx, nLast;
		// 65535 and -1 mean every point of the series, with the range taken from the row length
		// allocated in setupBubbleAttributes; any other value styles one point.
		if (nPointArg == 65535)
			nPointArg = -1;
		nIdx = nPointArg == -1 ? 0 : nPointArg;
		nLast = nPointArg == -1 ? chart.bubbleForeColor[nSeries].length - 1 : nPointArg;
		for (int k = nIdx; k <= nLast; k++) {
			chart.bubbleForeColor[nSeries][k] = foreColor;
			chart.bubbleBackColor[nSeries][k] = backColor;
			chart.nBubblePattern[nSeries][k] = nPattern;
		}
		// The 3D flag is chart-wide, so the last call decides it for all bubbles.
		chart.fBubbleIs3D = fIs3D;// 3D or 2D
	}

	public void setBubbleChartCircleStyle2(Color lineColor, int nLineStyle,
			int nThickness, int nSeries, int nPointArg) {
		int nIdx, nLast;
		if (nPointArg == 65535)
			nPointArg = -1;
		nIdx = nPointArg == -1 ? 0 : nPointArg;
		// The range uses the fore-colour row, whose length matches every other row allocated for
		// the same series.
		nLast = nPointArg == -1 ? chart.bubbleForeColor[nSeries].length - 1 : nPointArg;
		for (int k = nIdx; k <= nLast; k++) {
			chart.bubbleLineColor[nSeries][k] = lineColor;
			chart.nBubbleLPattern[nSeries][k] = nLineStyle;
			chart.nBubbleThickness[nSeries][k] = nThickness;
		}
	}

	// for Bubble
	// ///////////////////////////////////////////////////////////////////
	// Logarithm for Axis
	public void setLogarithm(int nView, int nAxisKind) {
		// Kind 1 makes the Y axis logarithmic and any other kind the X axis.
		ChartDataView chartDataView = chart.getDataView(nView);
		JCAxis axis = nAxisKind == 1 ? chartDataView.getYAxis()
				: chartDataView.getXAxis();
		axis.setLogarithmic(true);
	}

	public void setPosOfThePieSlice(int nOffset) {
		JCPieChartFormat pieFormatter = (JCPieChartFormat) chart.getDataView(0)
				.getChartFormat();
		// Explodes entries (0, k) for k from 0 to 19 by one shared offset; entries beyond 19 are
		// not listed.
		java.awt.Point[] sliceArray = new java.awt.Point[20];
		for (int k = 0; k < 20; k++) {
			sliceArray[k] = new java.awt.Point(0, k);
		}
		pieFormatter.setExplodeList(sliceArray);
		pieFormatter.setExplodeOffset(nOffset);
	}

	public void setPieBaseAngle(int y) {
		JCPieChartFormat pieFormatter = (JCPieChartFormat) chart.getDataView(0)
				.getChartFormat();
		// The start angle is 90 - y modulo 360, and Java keeps the sign: y 0 gives 90 and y 180
		// gives -90.
		pieFormatter.setStartAngle((90 - y) % 360);
	}

	public void setChartType(int nView, int nTypeIndex) {
		// The index is mapped through nChartTypeExchanges as in the constructor and recorded in
		// slot 1 whatever nView is, so setSeriesColor for view 1 sees it. Index 6 maps to type 7
		// and switches its candle format to complex.
		chart.getDataView(nView).setChartType((nChartType[1] = nChartTypeExchanges[nTypeIndex]));
		if (nTypeIndex == 6) {// Candle
			((JCCandleChartFormat) chart.getDataView(nView)
					.getChartFormat(7)).setComplex(true);
		}
	}

	/**
	 * Kind 1 hides the X axis and its title, any other kind the Y axis and its title.
	 */
	public void setToNullAxis(int nView, int nAxisKind) {
		if (nAxisKind == 1) {
			chart.getDataView(nView).getXAxis().setVisible(false);
			chart.getDataView(nView).getXAxis().getTitle().setVisible(false);
		} else {
			chart.getDataView(nView).getYAxis().setVisible(false);
			chart.getDataView(nView).getYAxis().getTitle().setVisible(false);
		}
	}

	public void set3dBarShape4Series(int[] n3dBarShapes) {
		// The shapes are copied into a new array, so later changes to the caller's array do not
		// reach the chart.
		chart.n3dBarShapes = new int[n3dBarShapes.length];
		System
				.arraycopy(n3dBarShapes, 0, chart.n3dBarShapes, 0,
						n3dBarShapes.length);
	}
}
