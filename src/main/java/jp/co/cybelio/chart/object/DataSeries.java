/*
 * Represents one data series of a chart and hands its drawing, hit-testing and selection to a
 * ValueMarker. The series is linked to its chart, and to neighbouring series through prevSeries
 * and nextSeries, which the label-joint code walks in both directions. initialize must run before
 * painting or updating, because getName, configDataSeries and the update paths all read chart.
 * Editing runs configDataSeries, then the dialog, then updateDataSeries. updateDataSeries copies
 * the returned properties and rebuilds the marker through updateSeriesMarkerType when the type
 * changed. It then lays out the legend and the chart again.
 */
package jp.co.cybelio.chart.object;

import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Vector;

import jp.co.cybelio.chart.ChartUtilities;
import jp.co.cybelio.chart.interfaces.ChartObjectUpdater;
import jp.co.cybelio.chart.interfaces.DiskChart;
import jp.co.cybelio.chart.interfaces.RectChart;
import jp.co.cybelio.chart.misc.DiskMiscOption;
import jp.co.cybelio.chart.misc.MarkerLabelOption;
import jp.co.cybelio.chart.misc.MiscChartOption;
import jp.co.cybelio.chart.misc.RectMiscOption;
import jp.co.cybelio.chart.property.DataSeriesProperties;
import jp.co.cybelio.chart.property.DiskRadarChartProperties;
import jp.co.cybelio.chart.property.RectangleChartProperties;
import jp.co.cybelio.chart.property.SecondaryValueMarkerProperties;
import jp.co.cybelio.chart.property.ValueMarkerProperties;
import jp.co.cybelio.graphics.FGraphics;
import jp.co.cybelio.object.GraphicObject;
import jp.co.cybelio.object.GraphicProperties;
import jp.co.cybelio.util.SVFConfigInfo;

public class DataSeries extends GraphicObject {

	/**
	 * Linked both ways: the constructor stores this series in prop.dataSeries, and
	 * updateDataSeries overwrites prop in place with prop.copy.
	 */
	DataSeriesProperties prop;
	public ChartObject chart;
	public int indexInGroup;
	/**
	 * Neighbours in series order. Each is null at its end of the chain, which is what stops the
	 * label-joint walks in updateDataSeries.
	 */
	public DataSeries prevSeries;
	public DataSeries nextSeries;
	
	public ValueMarker valueMarker;

	public BigDecimal[] value;

	/**
	 * The marker is created here, so valueMarker is not null after construction. It still needs a
	 * chart, which only initialize supplies.
	 */
	public DataSeries(DataSeriesProperties prop) {
		this.prop = prop;
		prop.dataSeries = this;
		valueMarker = new ValueMarker(prop.valueMarkerProp);
	}

	public void initialize(ChartObject chart) {
		this.chart = chart;
		// Each call installs a fresh empty nullCutList on the chart, so initializing any series
		// clears what the list held before.
		this.chart.prop.nullCutList = new Vector<>();
		// The marker's initialization receives the chart, so the field is set first.
		valueMarker.initialize(chart, this);
	}

	public void initializeValueMarker() {
		valueMarker.initializeMarker();
	}
	
	public GraphicProperties getGraphicProperties() {return prop;}
	
	public String getName() {
		return chart.getChartData().getSeriesName(prop.seriesIndex);
	}

	/**
	 * A visible series draws its marker, then the auxiliary lines, then any secondary marker, in
	 * that order.
	 */
	public void paintFigure(FGraphics g) {
		if (prop.visible) {
			valueMarker.paintFigure(g);
			valueMarker.paintAuxliliaryLines(g);
			valueMarker.paintSecondaryValueMarker(g);

		} else if (chart instanceof RectangleChart
				&& valueMarker.markerType == 0
				&& nextSeries != null && nextSeries.prop.visible) {
			// a hidden series still draws the lines joining it to a visible next series
			valueMarker.paintAuxliliaryLines(g);
		}
	}

	public void paintText(FGraphics g) {
		if (prop.visible) {
			valueMarker.paintText(g);
		}
	}

	@Override
	public void paintHint(FGraphics g) {
		if (prop.visible) {
			valueMarker.paintHint(g);
		}
	}

	@Override
	public Rectangle2D.Float getExactBound() {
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

	/**
	 * Hit-testing is answered wholly by the marker; the series has no bounds of its own.
	 */
	@Override
	public boolean contains(float x, float y) {
		return valueMarker.contains(x, y);
	}

	@Override
	public void setSelected(boolean selected) {
		valueMarker.setSelected(selected);
		this.selected = selected;
	}

	@Override
	public void setShape() {
	}

	@Override
	public void setGraphicData() {
		// Recomputes the marker geometry and clears the cached exactBound; getExactBound here
		// returns null, so the cache stays null.
		valueMarker.setGraphicData();
		exactBound = null;
		getExactBound();
	}

	@Override
	public boolean translate(float x, float y) {
		return false;
	}

	@Override
	public int getActionIndex(String action) {
		return 0;
	}

	/**
	 * Returns false when the dialog returns null and true once updateDataSeries has applied the
	 * result.
	 */
	public boolean configDataSeries() {
		SVFConfigInfo configInfo = prop.getSVFConfigInfo();
		int kind = chart instanceof RectangleChart ? 0 : 1;
		MiscChartOption miscOption = null;
		Object valueMarkerOption = chart instanceof RectangleChart ? ((RectangleChartProperties)chart.getProperties()).valueMarkerOptions
				: ((DiskRadarChartProperties)chart.getProperties()).valueMarkerOption;
		String className = "jp.co.cybelio.designer.dialog.dialogjfd.DataSeriesDialog";
		// A callback that lets the dialog apply values by itself; a null result is ignored.
		ChartObjectUpdater updater = new ChartObjectUpdater() {
			public void update(Object OK) {
				if (OK != null) {
					Object[] value = (Object[]) OK;
					updateDataSeries(value);
				}
			}
		};
		// Slots: 0 config info, 1 graphic info, 2 properties, 3 kind (0 rectangle, 1 other), 4
		// marker options, 5 to 7 item count, misc option and orientation (null unless filled
		// below), 8 updater.
		Object[] values = new Object[] {
				configInfo, prop.getGraphicInfo(), prop, kind,
				valueMarkerOption, null, null, null, updater };
		
		// chart-wide options are only offered when this is the sole series
		if (chart.dataSeriesList.size() <= 1) {
			miscOption = chart.prop.getMiscOption();
			// Stays 0 for rectangle charts; disk/radar charts take it from the donut marker
			// option.
			int orientation = 0; 
			if (chart instanceof DiskRadarChart) {
				DiskRadarChartProperties prop = (DiskRadarChartProperties)chart.prop;
				orientation = prop.valueMarkerOption.donutMarkerOption.seriesOrientation;
			}
			
			values[5] = new Integer(valueMarker.itemNum) ;
			values[6] = miscOption;
			values[7] = orientation;
			
		} 

		// The returned array replaces the input. updateDataSeries reads slot 0 as the new
		// DataSeriesProperties and slot 1 as an optional misc option.
		values = (Object[]) prop.getSVFConfigInfo().showConfigDialog(className,
				values);
		if (values == null)
			return false;

		updateDataSeries(values);
		return true;

	}

	public void updateDataSeries(Object[] values) {
		ValueMarkerProperties valueMarkerProp = prop.valueMarkerProp;
		// Judged from the old marker type, because prop.copy has not run yet.
		boolean isSecondary = ChartUtilities.isSecondaryMarkerPossible(chart, valueMarkerProp.valueMarkerType);
		DataSeriesProperties ndataSeriesProp = (DataSeriesProperties) values[0];
		ValueMarkerProperties nvalueMarkerProp = ndataSeriesProp.valueMarkerProp;
		// Must be read before prop.copy overwrites the old marker type.
		boolean changed = valueMarkerProp.valueMarkerType != nvalueMarkerProp.valueMarkerType;
		// Captures the label settings as they were before the copy; updateLabel receives this
		// snapshot.
		MarkerLabelOption labelOption = new MarkerLabelOption(valueMarkerProp);
		prop.copy(ndataSeriesProp);
		// A changed type rebuilds all markers. Otherwise only this series' secondary marker is
		// reinitialized and reshaped, when its type allows one.
		if (changed) {
			updateSeriesMarkerType();
		} else if (isSecondary) {
			SecondaryValueMarker secMarker = valueMarker.secondaryValueMarker;
			secMarker.initializeMarker();
			secMarker.setShape();
		}
		valueMarker.updateLabel(labelOption);

		// Chooses the target by the option's runtime class. The block below chooses by chart
		// class, so a matching pair is copied by both.
		if (values.length > 1) {
			if(values[1] instanceof RectMiscOption)
				((RectangleChartProperties) chart.prop).miscOption.copy((RectMiscOption) values[1]);
			else if(values[1] instanceof DiskMiscOption)
				((DiskRadarChartProperties) chart.prop).miscOption.copy((DiskMiscOption) values[1]);
		}

		if (values[1] != null) {
			MiscChartOption miscOption = (MiscChartOption) values[1];
			if (chart instanceof RectangleChart) {
				RectMiscOption option = (RectMiscOption) miscOption;
				((RectangleChartProperties) chart.prop).miscOption.copy(option);
			} else if (chart instanceof DiskRadarChart) {
				DiskMiscOption option = (DiskMiscOption) miscOption;
				((DiskRadarChartProperties) chart.prop).miscOption.copy(option);
			}
		}

		// with an unchanged marker type, joint labels are shared with the sibling series
		if (!changed) {
			// When the new settings join labels, each other series that also has labelJoint set
			// takes the new label settings. Each is walked backwards and then forwards, and
			// updateLabel gets that series' own previous settings.
			MarkerLabelOption nLabelOption = new MarkerLabelOption(ndataSeriesProp.valueMarkerProp);
			if (nLabelOption.labelJoint) {
				DataSeries sibling = prevSeries;
				while (sibling != null) {
					ValueMarker vMarker = sibling.valueMarker;
					MarkerLabelOption mLabelOption = new MarkerLabelOption(vMarker.prop);
					if (mLabelOption.labelJoint) {
						vMarker.prop.copy(nLabelOption);
						vMarker.updateLabel(mLabelOption);
					}
					sibling = sibling.prevSeries;
				}
				sibling = nextSeries;
				while (sibling != null) {
					ValueMarker vMarker = sibling.valueMarker;
					MarkerLabelOption mLabelOption = new MarkerLabelOption(vMarker.prop);
					if (mLabelOption.labelJoint) {
						vMarker.prop.copy(nLabelOption);
						vMarker.updateLabel(mLabelOption);
					}
					sibling = sibling.nextSeries;
				}
			}
		}
		
		// Disk/radar charts rederive axes and series, then recompute geometry.
		if (chart instanceof DiskRadarChart) {
			DiskRadarChart diskRadar = (DiskRadarChart) chart;
			diskRadar.initializeValueAxisAndDataSeries();
			diskRadar.setGraphicData();
		}
		
		// The legend is reset and relocated for every chart type.
		Legend legend = chart.getLegend();
		legend.setLegend();
		legend.setLocation();

		// Rectangle charts reinitialize this marker, then the second value axes, data, geometry
		// and plot geometry, in that order.
		if (chart instanceof RectangleChart) {
			RectangleChart rchart = (RectangleChart) chart;
			valueMarker.initialize(rchart, this);
			rchart.chartAxes.initializeSecondValueAxesLocation();
			rchart.initializeData();
			rchart.setGraphicData();
			rchart.setPlotGraphicData();
		}
	}
	
	/**
	 * Rebuilds this series' marker after a type change, then refreshes the axes and the markers of
	 * all series.
	 */
	public void updateSeriesMarkerType() {
		int valueAxisIndex = prop.valueAxisIndex;
		ValueMarkerProperties markerProp = prop.valueMarkerProp;
		int markerType = markerProp.valueMarkerType;
		SecondaryValueMarkerProperties secondaryProp = markerProp.secondaryValueMarkerProp;
		
		// For a type-0 marker in a RectChart, label locations of 4 and above fall back to 0. For
		// example, 5 becomes 0.
		if (chart instanceof RectChart && markerType == 0
				&& markerProp.labelLocation >= 4)
			markerProp.labelLocation = 0;
		// create the secondary marker properties when the new type supports them
		if (ChartUtilities.isSecondaryMarkerPossible(chart, markerType)) {
			if (secondaryProp == null) {
				secondaryProp = new SecondaryValueMarkerProperties();
				secondaryProp.setParentBean(markerProp);
				markerProp.secondaryValueMarkerProp = secondaryProp;
			}
		}
		// The area style is colour-only except for type 0 outside a DiskChart.
		if (!(chart instanceof DiskChart) && markerType == 0)
			markerProp.areaStyle.setColorOnly(false);
		else
			markerProp.areaStyle.setColorOnly(true);

		// The old marker is replaced, so state held only by it is dropped.
		valueMarker = new ValueMarker(markerProp);

		valueMarker.initialize(chart, this);

		if (chart instanceof RectChart) {
			RectChart rchart = (RectChart) chart;
			RectAxes chartAxes = rchart.getChartAxes();
			// valueAxisIndex selects this series' item axis and must index into itemAxes.
			chartAxes.itemAxes[valueAxisIndex].setMarkerTypeInfo();
			rchart.initializeValueAxisAndDataSeries(valueAxisIndex);
			chartAxes.resetPolyMinMax();

		} else {
			DiskChart dchart = (DiskChart) chart;
			DiskAxes chartAxes = dchart.getChartAxes();
			// With no series counted in seriesNums[1] and a type-1 marker, value and axis label
			// texts and their locations are also rebuilt.
			if (chartAxes.seriesNums[1] == 0 && markerType == 1) {
				dchart.initializeValueAxisAndDataSeries();
				chartAxes.setValueLabelTexts();
				chartAxes.setValueLabelLocation();
				chartAxes.setAxisLabelTexts();
				chartAxes.setAxisLabelLocation();

			} else {
				dchart.initializeValueAxisAndDataSeries();
			}
		}

		// every series of the chart rebuilds its marker
		ArrayList<DataSeries> serieses = chart.getDataSeriesList();
		// The loop includes this series, so its new marker runs initializeMarker too.
		for (int i = 0; i < serieses.size(); i++) {
			DataSeries series = serieses.get(i);
			series.initializeValueMarker();
			series.setGraphicData();
		}
	}
}
