/*
 * Turns mouse drags into 3D view changes: start saves the press point and the current elevation
 * and rotation, each animate works out new angles from the total offset since that press, and end
 * clears the in-action state and notifies listeners.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Point;

/**
 * Handler for rotating a 3D chart.
 */
class RotateHandler
	extends ActionHandler
{
	boolean doRotation = false;
	Point first = null;
	Point last = null;
	int orig_elevation;
	int orig_rotation;
	boolean pieChart = false;


	void start(int x, int y)
	{
		parent.setInAction(true);
		first = new Point(x,y);
		last = null;
		// Rotation is off for a flat chart (depth 0) or for a chart area with no bars; when there
		// is no chart or chart area, only the depth decides.
		if (parent.getDepth() == 0 || 
			(getChart() != null && getChart().getChartArea() != null && !getChart().getChartArea().getHasBar()))
			doRotation = false;
		else
			doRotation = true;
		orig_elevation = parent.getElevation();
		orig_rotation = parent.getRotation();
		pieChart = (getChart() != null && getChart().getDataView(0).getChartType() == 11);
	};

	void animate(int x, int y)
	{
		if (!doRotation)
			return;

		if (first == null)
			return;

		// The first move after start only records a position, so no angles change yet.
		if (last == null)
		{
			last = new Point(x,y);
			return;
		}

		if (y == last.y && x == last.x)
			return;

		int dy = y - first.y;
		int dx = x - first.x;

		// Dragging across the whole plot area turns by 90 degrees
		double xscale = (double) 90 /
			parent.getPlotRect().width;
		double yscale = (double) 90 /
			parent.getPlotRect().height;

		int new_elevation = orig_elevation;
		int new_rotation = orig_rotation;

		if (pieChart)
		{
			new_elevation = (int) (new_elevation - dy * yscale);
		}
		else
		{
		   	new_rotation = (int) (new_rotation - dx * xscale);
		   	new_elevation = (int) (new_elevation + dy * yscale);
		}

		// Example: with a plot width of 300 and dx of 150, xscale is 0.3 and 150 * 0.3 = 45, so
		// rotation drops by 45 degrees before both angles are clamped to -45..45.
		new_elevation = (int) JCNumberUtil.clamp(
					new_elevation,
					-45.0,
					45.0);
		new_rotation = (int) JCNumberUtil.clamp(
					new_rotation,
					-45.0,
					45.0);

		last.x = x;
		last.y = y;

		if (new_elevation != parent.getElevation() ||
			new_rotation != parent.getRotation())
		{
			boolean st = false;
			parent.setElevation(new_elevation);
			parent.setRotation(new_rotation);
		}


	};

	void reanimate(int x, int y)
	{

	};

	void end(int x, int y)
	{
		parent.setInAction(false);
		JCChart chart = getChart();
		if (chart != null)
			chart.sendEvent(null);
		if (parent.getFastAction())
			parent.setChanged(true, 2);
	};
}
