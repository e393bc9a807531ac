package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Vector;

/**
 *  Draws area charts.
 *  This class extends the ChartDraw and 
 *  overrides the recalc and draw from that class and 
 *  implements the pick methods.
 *
 */
public class AreaChartDraw extends ChartDraw {

    protected Point firstLast = null;
    Color outlineColor = Color.black;
    protected MinMax xlim = null;
    protected MinMax ylim = null;
    
    /**
     * One Vector of AreaPolygon per series. A null entry marks the end of the used polygons.
     */
    protected Vector polyList[];
    
    static final int XINSIDE = 1;
    static final int XBYX1 = 2;
    static final int XBYX2 = 3;
    static final int YINSIDE = 10;
    static final int YBYTOP = 11;
    static final int YBYORIGIN = 12;
	
    public AreaChartDraw () {
	}

    
   
	public Vector[] getPolyList () {
	    return polyList;
	}
	
	public void recalc() {
		recalc(-1, -1, -1);
	}
	
	public void recalc(int startPoint, int endPoint) {
		recalc(startPoint, endPoint, -1);
	}
	
    /**
     * Calculates the vector of Polygons that represent the
     * area chart. This method figures out if the current state
     * of the chart is such that a partial or full recache is warranted.
     * Takes into account getBufferPlotData and getFastUpdate.
	 * @param startPoint the starting point to cache
	 * @param endPoint the ending point to cache
     * @param seriesIndex the single series to recalculate, or -1 for all series
	 */
	public void recalc(int startPoint, int endPoint, int seriesIndex) {
		super.recalc();
		// Fast update always caches the polygons. Otherwise caching follows the buffer setting.
		fastUpdate = dataObject.getFastUpdate();
		
		if (fastUpdate) {
			cachePlotData = true;
		} else {
			cachePlotData = dataObject.getBufferPlotData();
		}

		boolean partialUpdate = false;

		// A partial update needs a range with endPoint >= startPoint and polygons already built.
		// Otherwise everything is rebuilt.
		if (startPoint >= 0 && endPoint >= 0 && endPoint >= startPoint && polyList != null) {
			partialUpdate = true;
		}
		
		// The series list is refreshed only when all series are recalculated. A single-series call
		// from draw reuses the list already held.
		if (seriesIndex == -1) {
			seriesList = dataObject.getSeries();
		}
		
		if (seriesList == null) {
			return;
		}

		inverted = dataObject.getXAxis().vertical;
		holeValue = dataObject.getHoleValue();
		firstLast = dataObject.getFirstLast();
		xaxis = dataObject.getXAxis();
		yaxis = dataObject.getYAxis();
		xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
		ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
		dataObject.getDataBounds(xlim, ylim);
		boolean xlog = xaxis.isLogarithmic();
		boolean ylog = yaxis.isLogarithmic();
		int chartType = dataObject.getChartType();

		// Without caching, only empty slots are allocated here. draw then recalculates each series
		// just before drawing it and discards it afterwards.
		if (!cachePlotData && seriesIndex == -1) {
			if (polyList == null) {
				polyList = new Vector[seriesList.size()];
			}
			return;
		}

		if (!partialUpdate) {
			polyList = new Vector[seriesList.size()];
		}

		int firstSeries = seriesIndex == -1 ? 0 : seriesIndex;
		int lastSeries = seriesIndex == -1 ?  seriesList.size() : seriesIndex+1;
		int numPts = 0;
		int[] polyEndLine = null;

		for (int i=firstSeries; i < lastSeries; i++) {
			ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(i);
			if (!partialUpdate) polyList[i] = null;
			// A series without x or y values keeps a null slot, and draw skips it.
			if (series.maxXIndex() == 0 || series.maxYIndex() == 0) continue;

			if (!partialUpdate) {
				startPoint = series.getFirstPoint();
				endPoint = series.getLastPoint();
				numPts = endPoint - startPoint + 1;
				polyList[i] = new Vector();
			} else {
				numPts = endPoint+1;
				if (polyList[i] == null) polyList[i] = new Vector();
				int tmpLength = polyList[i].size();
				// points already cached for this series are not recalculated,
				// so update only from the first new point
				if (startPoint < tmpLength) {
					startPoint = tmpLength;
				}
			}

			double[] yvals = getYVals(series);
			
			double x1 = 0;
			double y1 = Double.MAX_VALUE;
			boolean inPoly = false; // true if current point is inside of polygon 
			int polyNum = 0; // The number of the current polygon we are working on, 
			                 // its index in poly array

			if (partialUpdate && startPoint > 0) {
				//get previous clip point
				x1 = series.getX(startPoint-1);
				y1 = yvals[startPoint-1];
				// findLastPoly stops at the first null slot. It returns -1 when slot 0 is null,
				// which means the series has no open polygon.
				polyNum = findLastPoly(polyList[i]); //get poly that contains last point (poly could be incomplete)	
				AreaPolygon thisAP = polyNum >= 0 ? (AreaPolygon)polyList[i].elementAt(polyNum) : null;
				if (thisAP != null && startPoint-1 >= thisAP.startPoint && startPoint-1 <= thisAP.endPoint) { 
					// was partial Poly
					inPoly = true;
					// Non-stacked polygons were closed by finishAreaPolygon(Polygon, boolean),
					// which appends exactly two points: the base under the last point and a
					// copy of the first point. Stacked polygons were closed with one return
					// point per data point. Dropping them reopens the polygon so new points
					// can follow the old last point.
					thisAP.poly.npoints = thisAP.poly.npoints - (chartType == 12 ? thisAP.endPoint - thisAP.startPoint + 1 : 2);
				} else {  //previous poly was whole
					inPoly = false; 
					polyNum++;
					// there was a (hole)clipped point, this point is not a regular
					// and therefore was not added to the poly, reset x1, y1
					if (x1 == holeValue || y1 == Double.MAX_VALUE) {
						x1 = 0;
						y1 = Double.MAX_VALUE;
					}
					AreaPolygon newAP = new AreaPolygon();
					newAP.series = i;
					if (polyNum < polyList[i].size()) {
						polyList[i].setElementAt(newAP, polyNum);
					} else {
						polyList[i].addElement(newAP);
					}
				}
			} else {           //no previous so always add first poly for series.	
				AreaPolygon newAP = new AreaPolygon();
				newAP.series = i;
				polyList[i].addElement(newAP);
			}

			int[] polyTopLine = null;
			int j;

			// Stacked area charts (chart type 12) need to remember the top level of each poly so that 
			// the next poly can start at the level of the last one and keep consistency.
			if (chartType == 12) {
				polyTopLine = new int[endPoint+1];

				for (j = 0; j < polyTopLine.length; j++) { 
					// if there is a top line stored from the last series then use it to initialize
					// this new top line
					if (polyEndLine != null && j < polyEndLine.length) {
						polyTopLine[j] = polyEndLine[j];
					} else { // no point in the last series then initialize to origin
						polyTopLine[j] = yaxis.toPixel(yaxis.origin.value,drawFront);
					}
				}
			}
		    
			for (j = startPoint; j <= endPoint; j++) {
				if (j >= yvals.length) {    
					// endPoint can be one greater than the last value
					continue;
				}					
				
				double x2 = series.getX(j);
				// On a log axis, values at or below zero cannot be placed, so they are treated as
				// holes.
				if (xlog && x2 <= 0) x2 = holeValue;
				double y2 = yvals[j];
				if (ylog && y2 <= 0) y2 = holeValue;
				inPoly = clipAreaPolygon(x1, y1, x2, y2, j, (AreaPolygon)polyList[i].elementAt(polyNum),inPoly, inverted); //clip rect to rect
				
				// A rejected segment after points were added ends the current polygon. It is
				// closed and a fresh empty one is appended.
				if (!inPoly && ((AreaPolygon)polyList[i].elementAt(polyNum)).poly.npoints > 0) {
					// There was a closing line, poly is done -- create another.
					AreaPolygon thisPoly = (AreaPolygon)polyList[i].elementAt(polyNum);
					if (chartType == 12) {
						finishAreaPolygon(thisPoly, polyEndLine, polyTopLine, inverted);
					} else {
						finishAreaPolygon(thisPoly.poly, inverted); //closing line so add the bottom and start points
					}
					polyNum++;
					AreaPolygon newAP = new AreaPolygon();
					newAP.series = i;
					polyList[i].addElement(newAP);
				}
				x1 = x2;
				y1 = y2;
			}
			
			AreaPolygon lastPoly = (AreaPolygon)polyList[i].elementAt(polyNum);
			if (lastPoly.poly.npoints > 0) {
				if (chartType == 12) {
					finishAreaPolygon(lastPoly,polyEndLine, polyTopLine, inverted);
				} else {
					finishAreaPolygon(lastPoly.poly,inverted); //finish last Polygon (may NOT be closed on last end point
				}
			} else { // set last vector place to null for rubberbanding
				// The trailing empty polygon is replaced by null. findLastPoly relies on that null
				// to find the last real polygon on a partial update.
				polyList[i].setElementAt(null,polyNum);
			}

			if (chartType == 12) {
				// The next series stacks on the top line built here.
				polyEndLine = polyTopLine;
			}
		}
	}

  	/**
  		Gets the Y values.  Data is checked for hole values and changed
  		into Double.MAX_VALUE.  This causes clipping to take place.
  	*/
  	protected double[] getYVals(ChartDataViewSeries series) {
		// Works on a copy, so the series data is left unchanged. Any genuine Double.MAX_VALUE in
		// the data is treated as a hole too.
		double[] oldyvals = series.getY();		
		double[] yvals = new double[oldyvals.length];

		for (int i = 0; i < yvals.length; i++) {
			if(oldyvals[i] == holeValue
				|| (yaxis.isLogarithmic() && oldyvals[i] <= 0)) {
				yvals[i] = Double.MAX_VALUE;
			} else {
				yvals[i] = oldyvals[i];
			}
		}
		return yvals;
	}
    
    
         
    /**
     * Draws the area chart on the graphics context given.  The points to draw are Polygon
     * objects that have been cached in recalc().  So we just draw the polygons. 
     * gc is the graphics context to draw into.
	 * @param gc graphics area to draw on
	 */
	public void draw(Graphics gc) {
		draw(gc, -1, -1, true);
	}
	
	public void draw(Graphics gc, int startPoint, int endPoint) {
		draw(gc, startPoint, endPoint, true);
	}

    /**
     * Draws the area chart on the graphics context given. The points to draw are Polygon 
	 * objects that have been cached in recalc(). So we just draw the polygons. 
	 * gc is the graphics context to draw into. If a valid point range is given, only
	 * the polygons within that range are drawn. This variant also takes a boolean flag
	 * to specify the order in which the series are drawn.
	 * @param gc graphics area to draw on
	 * @param startPoint starting point to draw
	 * @param endPoint ending point to draw
	 * @param forward true if the series is drawn in the forward direction
	 */
	public void draw(Graphics gc, int startPoint, int endPoint, boolean forward) {
		if (seriesList == null) return;
		
		Rectangle clipBounds = null;
		
		if (gc != null) {
			clipBounds = gc.getClipBounds();					
			// An empty clip region means nothing can be drawn.
			if (clipBounds != null && (clipBounds.width == 0 || clipBounds.height == 0)) return;
		}

		boolean partialUpdate = false;		

		if (startPoint >= 0 && endPoint >= 0 && endPoint >= startPoint) {
			partialUpdate = true;
		}	
		
		if (polyList == null) {
			return;
		}
		
		outlineColor = dataObject.getOutlineColor();

 		JCChartStyle style;
		JCFillStyle fstyle;

		// Series are visited in reverse when forward is false, which changes which series is
		// painted on top.
		for (int i = forward ? 0 : polyList.length-1; forward ? i < polyList.length : i >=0; i+= forward ? 1 : -1) {
			if (!cachePlotData) {
				recalc(-1,-1,i);
			}

			if (polyList[i] == null) {
				continue;
			}

			ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(i);		

			if (!series.isVisible()) {
				continue;
			}
			
			style = series.getStyle();

			if(style == null) {
				continue;
			}

			fstyle = style.getFillStyle();
			fstyle.chart = this.chartArea.chart;

			if (!partialUpdate) { // full update just do draw polys
				AreaPolygon thisAP = null;

				for (int j = 0; j < polyList[i].size(); j++) {
					if ((thisAP = (AreaPolygon)polyList[i].elementAt(j)) == null) continue;
					Rectangle bounding = thisAP.poly.getBounds();
					// The bounding rectangle may be trimmed to the origin by calcFillOrientation.
					// The fill orientation is reset after each polygon, so it never carries over
					// to the next one.
					int fillOrientation = calcFillOrientation (bounding, yaxis.origin.value, inverted, xaxis.reversed, yaxis.reversed);
					fstyle.updateFillOrientation (bounding, fillOrientation);
					outlineColor = style.getLineColor();					
					fstyle.setLinePattern(style.lineStyle.getPatternNum());
					fstyle.setThickness(style.lineStyle.getThickness());
					fstyle.setBackground(style.fillStyle.getBackground());
					fstyle.setFillPattern(style.fillStyle.getFillPattern());
					fstyle.fillOutlinePolygon(gc, thisAP.poly, outlineColor);
					fstyle.resetFillOrientation ();
				}
			} else { // draw partial area polygon(s) (polygon for this update is somewhere within)
				AreaPolygon thisAP = null;

				for (int j = 0; j < polyList[i].size(); j++) {
					if ((thisAP = (AreaPolygon)polyList[i].elementAt(j)) == null) continue;
					//if update is out of poly then skip
					if (startPoint > thisAP.endPoint) continue;
					
					// Polygons begin one point before their first kept point, hence startPoint-1.
					if (thisAP.startPoint >= startPoint-1 && thisAP.endPoint <= endPoint) { // full poly in update range
						fstyle.fillOutlinePolygon(gc, thisAP.poly, outlineColor);
					} else if (startPoint-1 > thisAP.startPoint) { // we only want from the update range 
						// Copies the polygon from the first point of the update onward.
						int realstart = (startPoint - thisAP.startPoint);
						if (realstart < 0) {
							realstart = 0;
						}
						int numpoints = thisAP.poly.npoints - realstart;
						int[] xpoints = new int[numpoints];
						int[] ypoints = new int[numpoints];
						for (int k = 0; k < numpoints; k++) {
							xpoints[k] = thisAP.poly.xpoints[realstart + k];
							ypoints[k] = thisAP.poly.ypoints[realstart + k];
						}
						
						// The copied last point is moved to the first copied column, or row when
						// inverted, so the piece closes along a straight edge.
						if (inverted) {
							ypoints[numpoints-1] = ypoints[0];
						} else {
							xpoints[numpoints-1] = xpoints[0];
						}
						
						Polygon tmpPoly = new Polygon(xpoints, ypoints, numpoints);

						fstyle.fillOutlinePartialPolygon(gc, tmpPoly, outlineColor);
					}
				}
			}

			// Without caching, the polygons rebuilt for this draw are released again.
			if (!cachePlotData) {
				polyList[i] = null;
			}
		}	
	}
	
	
	/**
		Adds the segment from (x1, y1) to (x2, y2) to the area polygon, unless
		both ends are holes or lie on the same side outside the x axis range.
		Returns true if the segment was added.
	*/
	private boolean clipAreaPolygon(double x1, double y1, double x2, double y2, int j, AreaPolygon poly, boolean inPoly, boolean inverted) {

		int oc1 = 0, oc2 = 0;	
		
		if (!inPoly) { // point 1 already in? (ie poly was created but no points added)
			if (x1 == holeValue || y1 == Double.MAX_VALUE) oc2 = oc1 = 1;
			else oc1 = JCNumberUtil.locateX(x1, xaxis.min.value, xaxis.max.value);
		}
		
		// Still zero means point 1 was not a hole, or was not checked because the polygon is
		// already open.
		if (oc2 == 0) {
			if (x2 == holeValue || y2 == Double.MAX_VALUE) {
				oc2 = oc1 = 1;
			} else {
				oc2 = JCNumberUtil.locateX(x2, xaxis.min.value, xaxis.max.value);
				// An open polygon only needs x1 located when x2 is outside, to tell whether both
				// ends lie past the same limit.
				if (inPoly && oc2 != 0) oc1 = JCNumberUtil.locateX(x1, xaxis.min.value, xaxis.max.value);
			}
		}
		
		if (oc1 != 0 && oc2 != 0 && oc1 == oc2) return false;
		
		if (inPoly) {
			if (inverted) {
				poly.poly.addPoint(yaxis.toPixel(y2,drawFront), xaxis.toPixel(x2,drawFront));
			} else {
				poly.poly.addPoint(xaxis.toPixel(x2,drawFront), yaxis.toPixel(y2,drawFront));
			}
			poly.endPoint = j;
		} else {
			if (inverted) {
				poly.poly.addPoint(yaxis.toPixel(yaxis.origin.value,drawFront), xaxis.toPixel(x1,drawFront));
				poly.poly.addPoint(yaxis.toPixel(y1,drawFront), xaxis.toPixel(x1,drawFront));
				poly.poly.addPoint(yaxis.toPixel(y2,drawFront), xaxis.toPixel(x2,drawFront));
			} else {
				poly.poly.addPoint(xaxis.toPixel(x1,drawFront), yaxis.toPixel(yaxis.origin.value,drawFront));
				poly.poly.addPoint(xaxis.toPixel(x1,drawFront), yaxis.toPixel(y1,drawFront));
				poly.poly.addPoint(xaxis.toPixel(x2,drawFront), yaxis.toPixel(y2,drawFront));
			}
            
			
			poly.startPoint = j-1;
			poly.endPoint = j;
		}
		return true;
	}
	
	
	/**
	 * Drops to the origin under the last point, then repeats the first point, which already sits
	 * on the origin. That adds exactly two points.
	 */
	private void finishAreaPolygon(Polygon poly, boolean inverted) {
		//closing line so add the bottom and start points
		if (inverted) {	
			poly.addPoint(yaxis.toPixel(yaxis.origin.value,drawFront), poly.ypoints[poly.npoints-1]);
		} else {
			poly.addPoint(poly.xpoints[poly.npoints-1], yaxis.toPixel(yaxis.origin.value,drawFront));
		}
		poly.addPoint(poly.xpoints[0], poly.ypoints[0]);
	}

	/**
	 * Closes a stacked polygon. It walks back from endPoint to startPoint along the previous
	 * series' top line, or along the origin for the first series. It then records this polygon's
	 * own top line for the next series. For startPoint 3 and endPoint 5 the polygon holds [origin,
	 * p3, p4, p5] with npoints 4, so point j sits at index npoints-1-(endPoint-j): j=5 gives 3 and
	 * j=3 gives 1.
	 */
	private void finishAreaPolygon(AreaPolygon ap, int[] polyEndLine, int[] polyTopLine, boolean inverted){	
		Polygon poly = ap.poly;
		int npoints = poly.npoints;                                                               // Number of points in polygon
		
		for (int j = ap.endPoint; j >= ap.startPoint; j--) { // for each point from endpoint to start point
			int pointIndex = npoints-1 - (ap.endPoint-j);            // Get index of current point in polygon - goes from n-1 down to 0
			int ypix;
			if (polyEndLine == null) {
				ypix = yaxis.toPixel(yaxis.origin.value,drawFront);                                       // Get pixel value for the origin of the axis to keep consistent
			} else {
				ypix = polyEndLine[j];                                                    // Get pixel value for current point 'j'
			}
			if (inverted) {
				poly.addPoint(ypix, poly.ypoints[pointIndex]);
			} else {
				poly.addPoint(poly.xpoints[pointIndex],ypix);    // Add the point going from the end back along the line to the start
			}
		}

		//reset the start point of our polygon to be the end point
		if (inverted) {
			poly.xpoints[0] = poly.xpoints[poly.npoints-1];
		} else {
			poly.ypoints[0] = poly.ypoints[poly.npoints-1];
		}

		for (int k = ap.startPoint; k <= ap.endPoint; k++) { // for each point from start to endpoint
			// Data point k sits at index k-startPoint+1. For startPoint 3, point 3 is at index 1.
			int pointIndex = (k-ap.startPoint)+1;                    // get index of point in polygon start at pos 1 (pos 0 is the endpoint)
			if (inverted) {
				polyTopLine[k] = ap.poly.xpoints[pointIndex];                             // set next top line recorder to given value
			} else {
				polyTopLine[k] = ap.poly.ypoints[pointIndex];                             // set next top line recorder to given value
			}
		}
	}


	private int findLastPoly(Vector polyList){
		for (int i = 0; i < polyList.size(); i++) {
			if(polyList.elementAt(i) == null) {
				return i-1;
			}
		}
		return polyList.size()-1;
	}

    /**
     * Returns the fill orientation for an area polygon, depending on whether it lies
     * above or below the origin. A polygon reaching above the origin has its bounding
     * rectangle trimmed to the origin.
     */
    protected int calcFillOrientation (Rectangle bounding, double origin, boolean inverted, boolean x_reversed, boolean y_reversed) {
        // The codes returned depend on the side of the origin and on x reversal. A polygon
        // reaching above the origin has the passed-in bounding rectangle shortened to end at the
        // origin pixel, and that rectangle is changed in place.
        if (!inverted) {			
            int originPix = yaxis.toPixel (origin,drawFront);
            if (bounding.y < originPix) {
                bounding.height = Math.abs (originPix - bounding.y);
                return x_reversed? 8 : 6;					
            }
			else {
                return x_reversed? 9 : 7;					
            }
        }
        else {			
            int originPix = yaxis.toPixel (origin,drawFront);
            if (bounding.x < originPix) {
                bounding.width = Math.abs (originPix - bounding.x);
                return x_reversed? 9 : 8;					
            }
			else {
                return x_reversed? 7 : 6;					
            }
        }
    }
	/** Picks with the series searched in backward order. */
    public JCDataIndex pick (Point pt, int focus) {
        return pick(pt, focus, false);
	}

	/**
		Finds the data point closest to pt by measuring the distance to the
		area trapezoids of each visible series. Returns null if nothing
		can be picked.
    
	    @param pt part of event that occurred when user picked on window.
		@param focus pick focus (1 for x, 2 for y, otherwise both)
		@param forward true if the series are searched in the forward direction
	*/
	public JCDataIndex pick (Point pt, int focus, boolean forward) {
		Rectangle r = this.chartArea.getDrawingArea();
		// Point relative to the drawing area, matching the axis pixel values.
		Point p = new Point(pt.x-r.x, pt.y-r.y);

		int series = -1;
		int point = -1;
		JCDataIndex di = null;

		int pixOrigin = yaxis.toPixel(yaxis.origin.value,drawFront);
		int minPoint = -1;
		int minSeries = -1;
		int saveSeries = -1;
		double x1 = 0;
		double y1 = 0;
		double x2 = 0;
		double y2 = 0;
		long dist = 0;
		int j1 = 0, j2 = 0;	
		boolean hole1 = false, hole2 = false;
		int oc1 = 0, oc2 = 0;
		// Starts larger than any in-area distance. The loops stop as soon as a distance of 0 is
		// found, meaning the point lies inside a trapezoid.
		long minDist = r.width + r.height;	

		for (int i = forward ? 0 : seriesList.size()-1; (forward ? i < seriesList.size() : i >= 0) && minDist > 0; i+= forward ? 1 : -1) {
			ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(i);

			if (thisSeries == null) {
				continue;
			}

			if (!thisSeries.isVisible()) {
				continue;
			}

			// The firstLast range is shared by every series.
			if (firstLast == null || firstLast.x == holeValue || firstLast.y == holeValue) continue;

			double[] yvals = getYVals(thisSeries);

			saveSeries = i;	

			double xvalue1 = thisSeries.getX(firstLast.x);
			double yvalue1 = yvals[firstLast.x];

			hole1 = (xvalue1 == holeValue) || (yvalue1 == Double.MAX_VALUE);

			oc1 = hole1 ? 1 : JCNumberUtil.locateXY(xvalue1, yvalue1, xlim.min, xlim.max, ylim.min, ylim.max);

			boolean firstPointDone = false;

			for (int j = firstLast.x + 1; j <= firstLast.y && minDist > 0; j += 1) {
				double xvalue2 = thisSeries.getX(j);
				double yvalue2 = yvals[j];

				hole2 = (xvalue2 == holeValue) || (yvalue2 == Double.MAX_VALUE);

				oc2 = hole2 ? 2 : JCNumberUtil.locateXY(xvalue2, yvalue2, xlim.min, xlim.max, ylim.min, ylim.max);
			
				boolean holes = hole1 || hole2;

				// A segment is measured only when neither end is a hole and at least one end is in
				// range.
				if (!((oc1*oc2) != 0 || (holes))) {
					if (inverted) {	
						if (!firstPointDone) {
							y1 = xaxis.toPixel(xvalue1,drawFront);
							x1 = yaxis.toPixel(yvalue1,drawFront);
						}
						
						y2 = xaxis.toPixel(xvalue2,drawFront);
						x2 = yaxis.toPixel(yvalue2,drawFront);
						
						// A segment crossing the origin is split at the crossing into two
						// trapezoids.
						if ((x2 < pixOrigin && x1 > pixOrigin) || 
								(x1 < pixOrigin && x2 > pixOrigin)) {
							double ycross = y1 + (pixOrigin - x1)*(y2-y1)/(x2-x1);
							// check each trapezoid for inside and take the closest
							long tmpdist1 = JCNumberUtil.distTrap(p.y, p.x, pixOrigin, y1, ycross, x1, pixOrigin);
							long tmpdist2 = JCNumberUtil.distTrap(p.y, p.x, pixOrigin, ycross, y2, pixOrigin, x2);
							if (tmpdist1 < tmpdist2) {
								dist = tmpdist1;
							} else {
								dist = tmpdist2;
							}
						} else {
							dist = JCNumberUtil.distTrap(p.y, p.x, pixOrigin, y1, y2, x1, x2);
						}
					} else {
						if (!firstPointDone) {
							x1 = xaxis.toPixel(xvalue1,drawFront);
							y1 = yaxis.toPixel(yvalue1,drawFront);
						}
						
						x2 = xaxis.toPixel(xvalue2,drawFront);
						y2 = yaxis.toPixel(yvalue2,drawFront);
						
						if ((y2 < pixOrigin && y1 > pixOrigin) ||
								(y1 < pixOrigin && y2 > pixOrigin)) {
							// Linear interpolation to the origin. For x1=10, x2=30, y1=40, y2=80
							// and pixOrigin=60: 10 + 20*20/40 = 20.
							double xcross = x1 + (pixOrigin - y1)*(x2-x1)/(y2-y1);
							// check each trapezoid for inside and take the closest
							long tmpdist1 = JCNumberUtil.distTrap(p.x, p.y, pixOrigin, x1, xcross, y1, pixOrigin);
							long tmpdist2 = JCNumberUtil.distTrap(p.x, p.y, pixOrigin, xcross, x2, pixOrigin, y2);
							if (tmpdist1 < tmpdist2) {
								dist = tmpdist1;
							} else {
								dist = tmpdist2;
							}
						} else {
							dist = JCNumberUtil.distTrap(p.x, p.y, pixOrigin, x1, x2, y1, y2);
						}
					}
					if (dist < minDist) {
						minPoint = j-1;
						minSeries = i;
						minDist = dist;
					}
					firstPointDone = true;
					x1 = x2;
					y1 = y2;
				} else {
					firstPointDone = false;
				}
				xvalue1 = xvalue2;
				yvalue1 = yvalue2;
				hole1 = hole2;
				oc1 = oc2;
			}
		}
	
		if (minSeries == -1) {
			return null;
		}
		
		int i = minSeries;
		j1 = minPoint;
		
		// Clamps the segment so that firstLast.x <= j1 < j2 <= firstLast.y where possible.
		if (j1 < firstLast.x) {
			j1 = firstLast.x;
			j2 = firstLast.x + 1;
		} else if (j1 > firstLast.y) {
			j1 = firstLast.y - 1;
			j2 = firstLast.y;
		} else {
			// use the segment starting at minPoint
			j2 = j1 + 1;	
			if (j2 > firstLast.y) {
				j1 = j1 - 1;
				j2 = j1 + 1;
			}
		}
		
		// A range of a single point collapses to that one point.
		if (j1 < firstLast.x) {
			j1 = j2 = firstLast.x;
		}
				
		ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(i);
		double[] yvals = getYVals(thisSeries);
		double xvalue1 = thisSeries.getX(j1);
		double yvalue1 = yvals[j1];
		double xvalue2 = thisSeries.getX(j2);
		double yvalue2 = yvals[j2];

		// locate both points; holes count as outside
    	oc1 = (xvalue1 == holeValue || yvalue1 == Double.MAX_VALUE) ? 1 : JCNumberUtil.locateXY(xvalue1, yvalue1, xlim.min, xlim.max, ylim.min, ylim.max);
		oc2 = (xvalue2 == holeValue || yvalue2 == Double.MAX_VALUE) ? 1 : JCNumberUtil.locateXY(xvalue2, yvalue2, xlim.min, xlim.max, ylim.min, ylim.max);
			
		if (inverted) {
			if (oc1 == 0) {
				y1 = xaxis.toPixel(xvalue1,drawFront);
				x1 = yaxis.toPixel(yvalue1,drawFront);
			}
			if (oc2 == 0) {
				y2 = xaxis.toPixel(xvalue2,drawFront);
				x2 = yaxis.toPixel(yvalue2,drawFront);
			}
		} else {
			if (oc1 == 0) {
				x1 = xaxis.toPixel(xvalue1,drawFront);
				y1 = yaxis.toPixel(yvalue1,drawFront);
			}
			if (oc2 == 0) {
				x2 = xaxis.toPixel(xvalue2,drawFront);
				y2 = yaxis.toPixel(yvalue2,drawFront);
			}
		}
			
		if (oc1 != 0 && oc2 != 0) {
			// neither neighbouring point is visible, so nothing can be picked
			return di;
		} else if (oc1 != 0 || oc2 != 0) {
			point = oc1 != 0 ? j2 : j1;
		} else {	
			// Picks the nearer end of the segment: by x only for focus 1, by y only for focus 2,
			// otherwise by squared distance.
			switch (focus) {
				case 1:	// x focus
					point = Math.abs(p.x - x1) < Math.abs(p.x - x2) ? j1 : j2;
					break;
				case 2:	// y focus
					point = Math.abs(p.y - y1) < Math.abs(p.y - y2) ? j1 : j2;	
					break;
				default:
					long dist1 = (long)((p.x - x1)*(p.x - x1) + (p.y - y1)*(p.y - y1));
					long dist2 = (long)((p.x - x2)*(p.x - x2) + (p.y - y2)*(p.y - y2));	
					point = dist1 < dist2 ? j1 : j2;
					break;
			}
		}
		
		series = minSeries;
		if (series >= 0 && point >= 0) {
			di = new JCDataIndex(point, (ChartDataViewSeries)seriesList.get(series), series);		
			// Reports the trapezoid distance, not the distance to the chosen point.
			di.distance = (int)minDist;
		}
		
		return di;
	}
	
	
	
	/**
		Returns the pixel location of the given point in the given series,
		or null if the point is a hole.
	*/
	public Point unpick (int pt, int seriesIndex) {
		ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(seriesIndex);		
		double[] yvals = getYVals(series);
		double yvalue = yvals[pt];
		double xvalue = series.getX(pt);
		int pointX = -1;
		int pointY = -1;

		// Holes, including nonpositive values on a log y axis, have no pixel location.
		if (xvalue != holeValue && yvalue != Double.MAX_VALUE) {
			if (inverted) {		
				pointX = yaxis.toPixel(yvalue,drawFront);
				pointY = xaxis.toPixel(xvalue,drawFront);
			} else {			
				pointX = xaxis.toPixel(xvalue,drawFront);
				pointY = yaxis.toPixel(yvalue,drawFront);
			}
			return new Point(pointX, pointY);
		}
		return null;
	}

	/**
		State for rubberband editing of a point.
	*/

	Point prev = null, next = null, last = null;
	Rectangle r = null;

	/**
	 * Finds the screen positions of the neighbours of the edited point, offset by the drawing
	 * area. A missing neighbour, one outside first..last, or a hole is replaced by the origin
	 * under the edited point. The rubber lines then drop to the base.
	 */
	void startEdit(JCDataIndex di) {
		if (di == null || di.dataView != dataObject) {
			return;
		}

		di.series.getDrawingOrder();
		ChartDataViewSeries series = di.series;
		boolean inverted = di.dataView.getXAxis().vertical;
		r = this.chartArea.getDrawingArea();
		last = null;
		next = null;
		prev = null;
		double[] yvals = getYVals(series);

		double prevDataX, prevDataY, nextDataX, nextDataY;

		if (di.point - 1 >= 0 &&
			 di.point - 1 >= series.getFirstPoint() &&
			 di.point - 1 <= series.getLastPoint()) {
			prevDataX = series.getX(di.point-1);
			prevDataY = yvals[di.point-1];
			// getYVals has turned hole values into Double.MAX_VALUE
			if (prevDataX == di.dataView.getHoleValue() ||
				prevDataY == Double.MAX_VALUE) {
				prevDataY = di.dataView.getYAxis().origin.value;
				prevDataX = series.getX(di.point);
			}
		} else {
			prevDataX = series.getX(di.point);
			prevDataY = di.dataView.getYAxis().origin.value;
		}

		if (inverted) {		
			prev = new Point(di.dataView.getYAxis().toPixel(prevDataY,drawFront)+r.x,
					 di.dataView.getXAxis().toPixel(prevDataX,drawFront)+r.y);
		} else {
			prev = new Point(di.dataView.getXAxis().toPixel(prevDataX,drawFront)+r.x,
					 di.dataView.getYAxis().toPixel(prevDataY,drawFront)+r.y);
		}
				
		if (di.point + 1 < series.maxXIndex() &&
			 di.point + 1 >= series.getFirstPoint() &&
			 di.point + 1 <= series.getLastPoint()) {
			nextDataX = series.getX(di.point+1);
			nextDataY = yvals[di.point+1];
			if (nextDataX == di.dataView.getHoleValue() ||
				nextDataY == Double.MAX_VALUE) {
				nextDataY = di.dataView.getYAxis().origin.value;
				nextDataX = series.getX(di.point);
			}
		} else {
			nextDataX = series.getX(di.point);
			nextDataY = di.dataView.getYAxis().origin.value;
		}

		if (inverted) {
			next = new Point(di.dataView.getYAxis().toPixel(nextDataY,drawFront)+r.x,
					 di.dataView.getXAxis().toPixel(nextDataX,drawFront)+r.y);
		} else {
			next = new Point(di.dataView.getXAxis().toPixel(nextDataX,drawFront)+r.x,
					 di.dataView.getYAxis().toPixel(nextDataY,drawFront)+r.y);
		}
	}

	void showEdit(JCDataIndex di, int x, int y) {
		if (di == null || di.dataView != dataObject) {
			return;
		}

		// The lines are drawn once at the old position of last before it moves, and once at the
		// new position afterwards.
		chartArea.drawRubberLine(prev, last);
		chartArea.drawRubberLine(last, next);

		// Only the value coordinate follows the mouse. The other coordinate stays on the point's x
		// pixel.
		if (last == null) {
			if (di.dataView.getXAxis().vertical) {
				last = new Point(x, di.dataView.getXAxis().toPixel(di.series.getX(di.point),drawFront)+r.y);
			} else {
				last = new Point(di.dataView.getXAxis().toPixel(di.series.getX(di.point),drawFront)+r.x, y);
			}
		} else {
			if (di.dataView.getXAxis().vertical) {
				last.x = x;
			} else {
				last.y = y;
			}
		}
		chartArea.drawRubberLine(prev, last);
		chartArea.drawRubberLine(last, next);
	}

	int endEdit(JCDataIndex di, int x, int y) {
		if (di == null || di.dataView != dataObject) {
			return -1;
		}

		// Same pair as drawn last in showEdit.
		chartArea.drawRubberLine(prev, last);
		chartArea.drawRubberLine(last, next);
		// Returns the new value-axis pixel relative to the drawing area.
		if (di.dataView.getXAxis().vertical) {
			return x - r.x;
		} else {
			return y - r.y;
		}
	}
}
