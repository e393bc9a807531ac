/*
 * Draws stacked area charts from stacked Y values: recalc builds the stacked arrays over the
 * firstLast point range before the base recalc runs, getYVals serves rows from them, and endEdit
 * maps a drag on the stacked shape back to the raw point.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Point;

public class SAreaChartDraw
	extends AreaChartDraw
{

	double[] ytotal, ysum, ysum_neg;
	double[][] ywork;

	JCAreaChartFormat areaFormat;

//-----------------------------------------------------------------------------
// Recalculated
//-----------------------------------------------------------------------------

	public void recalc(int startPoint, int endPoint, int seriesIndex)
	{
		areaFormat = (JCAreaChartFormat)dataObject.getChartFormat();
		holeValue = dataObject.getHoleValue();
		firstLast = dataObject.getFirstLast();

		yaxis = dataObject.getYAxis();

		if (seriesIndex == -1)
			seriesList  = dataObject.getSeries();

		if (seriesList == null)
			return;

		int nsets = seriesList.size();

		if (nsets == 0 || firstLast == null)
			return;

		// firstLast holds the inclusive first and last point indexes, so (2, 6) gives 5 columns,
		// and column 0 is point 2.
		int npoints = firstLast.y - firstLast.x + 1;

		ytotal = new double[npoints];
		ysum = new double[npoints];
		ysum_neg = new double[npoints];
		ywork = new double[nsets][npoints];

		// Fill ywork with the stacked values for each series
		ChartDrawUtil.calcStackingInfo(ysum, ysum_neg, ytotal, ywork,
			firstLast.x, firstLast.y, seriesList, areaFormat.is100Percent(),
			holeValue, yaxis.dataLimits, yaxis);

		super.recalc(startPoint, endPoint, seriesIndex);

	}

	/**
	 * Valid only after recalc has filled ywork for the current series list.
	 */
	protected double[] getYVals(ChartDataViewSeries series)
	{
		// Rows are indexed by series index, here and in endEdit.
		return ywork[series.getParent().getSeriesIndex(series)];
	}

	public void draw(Graphics gc, int startPoint, int endPoint, boolean forward)
	{
		// The forward flag passed in is ignored; drawing always runs with false.
		super.draw(gc, startPoint, endPoint, false);
	}

	public JCDataIndex pick(Point pt, int focus)
	{
		return pick(pt, focus, true);
	}

	boolean editInverted = false;
	void startEdit(JCDataIndex di)
	{
		if (di == null)
			return;

		if (di.dataView != this.dataObject)
			return;
		editInverted = di.dataView.getXAxis().vertical;

		super.startEdit(di);
	}

	int endEdit(JCDataIndex di, int x, int y)
	{
		if (di == null)
			return -1;

		if (di.dataView != this.dataObject)
			return -1;

		chartArea.drawRubberLine(prev, last);
		chartArea.drawRubberLine(last, next);

		int point_pos =  yaxis.toPixel(di.series.getY(di.point), drawFront);

		int work_pos = yaxis.toPixel(ywork[di.series.getParent().getSeriesIndex(di.series)][di.point - firstLast.x], drawFront);


		// The drag distance is measured from the stacked pixel and then applied to the raw point's
		// pixel. With work_pos 100, y - r.y 80 and point_pos 150, newh is 20 and the result is
		// 130. A vertical X axis uses x and adds instead.
		int newh = editInverted ? x - r.x - work_pos : work_pos - (y - r.y);
		int off = editInverted ? point_pos + newh : point_pos - newh;

		return off;
	}


}
