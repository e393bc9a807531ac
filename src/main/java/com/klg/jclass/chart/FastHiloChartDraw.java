package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * A specialized hilo chart drawing routine that draws one line segment
 * per point, from the high series value to the low series value.
 */
public class FastHiloChartDraw extends ChartDraw {

  /**
   * Series are used in pairs: series 2i is the high value and 2i+1 the low value of pair i. Counts
   * are divided by two, so an odd trailing series is ignored (5 series give 2 pairs).
   */
  public static final int NUM_SERIES_PER_DATA = 2;
  public static final int HI_SERIES_INDEX = 0;
  public static final int LO_SERIES_INDEX = 1;

  /**
   * The dataview limits for the X axis.
   */
  protected MinMax xlim;
  /**
   * The dataview limits for the Y axis.
   */
  protected MinMax ylim;

  public FastHiloChartDraw() {
    xlim = new MinMax();
    ylim = new MinMax();
  }

  /**
   * Recalculate all the values used to draw the dataview.
   */
  public void recalc() {
    recalc(-1);
  }

  /**
   * Recalculate limits that are used to clip the series and
   * data values before drawing.
   */
  public void recalc(int seriesIndex) {
    super.recalc();

    // Only a full recalc (-1) refetches the series list. A per-series recalc keeps the list from
    // the last full one.
    if (seriesIndex == -1)
      seriesList = dataObject.getSeries();

    if (seriesList == null) {
      return;
    }
    xaxis = dataObject.getXAxis();
    yaxis = dataObject.getYAxis();
    holeValue = dataObject.getHoleValue();
    inverted = xaxis.vertical;

    int numSeries = seriesList.size() / NUM_SERIES_PER_DATA;

    // if series wasn't specified, or this is the first one, set limits
    if (seriesIndex == -1 || seriesIndex == 0) {
      xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
      ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
      dataObject.getDataBounds(xlim, ylim);
    }
  }

  /**
   * Draws a line between the high and low value of each point,
   * for every visible pair of series.
   */
  public void draw(Graphics gc) {
    try {
      if (seriesList == null) {
        return;
      }

      Rectangle clipBounds = null;
      if (gc != null) {
        clipBounds = gc.getClipBounds();
        // An empty clip area means nothing can be visible. A null gc still runs the loop so line
        // data is collected.
        if (clipBounds != null && ((clipBounds.width == 0) || clipBounds.height == 0)) {
          return;
        }
      }

      int numSeries = seriesList.size() / NUM_SERIES_PER_DATA;
      int firstSeries = 0;
      int lastSeries = numSeries;

      boolean xLog = xaxis.isLogarithmic();
      boolean yLog = yaxis.isLogarithmic();

      for (int i = firstSeries; i < lastSeries; i++) {
        boolean showSeries = true;
        boolean hasData = true;
        // Both bounds take the minimum over the pair, so the point loop stops at the shorter
        // series. For example, last points 9 and 6 give points up to 6.
        int firstPoint = Integer.MAX_VALUE;
        int lastPoint = Integer.MAX_VALUE;

        int s = NUM_SERIES_PER_DATA * i;
        for (int k = 0; k < NUM_SERIES_PER_DATA; k++, s++) {
          ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(s);
          if (series.isVisible() != true) {
            showSeries = false;
            break;
          }
          // check to see if the series has any data to plot
          if ((series.maxXIndex() == 0) || (series.maxYIndex() == 0)) {
            hasData = false;
            break;
          } else {
            firstPoint = Math.min(firstPoint, series.getFirstPoint());
            lastPoint = Math.min(lastPoint, series.getLastPoint());
          }
        }

        if ((hasData == true) && (showSeries == true)) {
          // Retrieve style information of the series to be plotted.
          JCChartStyle style = ((ChartDataViewSeries)(seriesList.get(i * NUM_SERIES_PER_DATA))).getStyle();
          if (style == null) {
            continue;
          }
          JCLineStyle lstyle = style.getLineStyle();
          // If the line style cannot prepare the graphics, the pair is skipped. resetGraphics
          // below is only reached after a successful updateGraphics.
          if (!lstyle.updateGraphics(gc))
            continue;

          Line2D.Double lineSegment = new Line2D.Double();
          PlotPoint[] newpts = new PlotPoint[NUM_SERIES_PER_DATA];
          newpts[0] = new PlotPoint();
          newpts[1] = new PlotPoint();

          for (int j = firstPoint; j <= lastPoint; j++) {
            int s1 = i * NUM_SERIES_PER_DATA;
            ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(s1++);
            double x1 = series.getX(j);
            // On a log axis a non-positive value has no position, so it is turned into the hole
            // value.
            if ((xLog == true) && (x1 <= 0.0)) {
              x1 = holeValue;
            }
            double y1 = series.getY(j);
            if ((yLog == true) && (y1 <= 0.0)) {
              y1 = holeValue;
            }

            series = (ChartDataViewSeries)seriesList.get(s1++);
            double x2 = series.getX(j);
            if ((xLog == true) && (x2 <= 0.0)) {
              x2 = holeValue;
            }
            double y2 = series.getY(j);
            if ((yLog == true) && (y2 <= 0.0)) {
              y2 = holeValue;
            }

            // The flags are reset for each point so a stale valid result from the previous point
            // cannot draw a segment that was clipped away.
            newpts[0].valid = false;
            newpts[1].valid = false;
            financialClip(x1, y1, x2, y2, xlim, ylim, newpts, inverted, false);
            if (newpts[0].valid && newpts[1].valid) {
              lineSegment.setLine(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py);
              if (gc != null)
                ((Graphics2D)gc).draw(lineSegment);
              // Every segment that survives clipping is recorded here, even when gc is null and
              // nothing is painted.
              chartArea.chart.appendLineData(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py, lstyle.nPattern, lstyle.nThickness, lstyle.color);
            }
          } // end of loop to plot series points
          lstyle.resetGraphics(gc);
        }

      } // end of loop to process each series
    } catch (Exception ex) {
      // Exceptions are printed and swallowed, so a failure can leave the chart partly drawn.
      ex.printStackTrace(System.out);
    }

  } // end of draw()

  /**
   * Transforms from pixel to data coordinates.
   * @param pt the pixel coordinates of the point on the screen
   * @param focus the specified mode can be none(0), x(1) or y(2)
   * and specifies the focus of the pick point.
   * @return JCDataIndex the data index of the pick point
   */
  public JCDataIndex pick(java.awt.Point pt, int focus) {
    Rectangle r = chartArea.getDrawingArea();
    // Pixel coordinates are made relative to the drawing area before they are compared with axis
    // pixels.
    int px = pt.x - r.x;
    int py = pt.y - r.y;
    int series = -1;
    int point = -1;
    JCDataIndex di = null;
    double length = Double.MAX_VALUE;

    if(seriesList == null)
      return di;

    int pix_x, pix_y;
    double holeValue = dataObject.getHoleValue();
    boolean xLog = xaxis.isLogarithmic();
    boolean yLog = yaxis.isLogarithmic();


    int numSeries = seriesList.size() / NUM_SERIES_PER_DATA;
    int firstSeries = 0;
    int lastSeries = numSeries;

    try {
      for (int i = firstSeries; i < lastSeries; i++) {
        boolean hasData = true;
        boolean showSeries = true; // make sure all series are visible
        int firstPoint = Integer.MAX_VALUE;
        int lastPoint = Integer.MAX_VALUE;

        int s = NUM_SERIES_PER_DATA * i;
        // check to see if all series are plottable
        for (int k = 0; k < NUM_SERIES_PER_DATA; k++, s++) {
          ChartDataViewSeries thisSeries = (ChartDataViewSeries)seriesList.get(s);

          if (thisSeries.isVisible() != true) {
            showSeries = false;
            break;
          }

          // check to see if the series has any data to plot
          if ((thisSeries.maxXIndex() == 0) || (thisSeries.maxYIndex() == 0)) {
            hasData = false;
            break;
          } else {
            firstPoint = Math.min(firstPoint, thisSeries.getFirstPoint());
            lastPoint = Math.min(lastPoint, thisSeries.getLastPoint());
          }
        }
        if ((hasData == true) && (showSeries == true)) {
          int s1 = NUM_SERIES_PER_DATA * i;
          double[] highx = ((ChartDataViewSeries)seriesList.get(s1 + HI_SERIES_INDEX)).getX();
          double[] highy = ((ChartDataViewSeries)seriesList.get(s1 + HI_SERIES_INDEX)).getY();

          double[] lowx = ((ChartDataViewSeries)seriesList.get(s1 + LO_SERIES_INDEX)).getX();
          double[] lowy = ((ChartDataViewSeries)seriesList.get(s1 + LO_SERIES_INDEX)).getY();

          double thispx = 0d, thispy = 0d;
          for (int j = firstPoint; j <= lastPoint; j++) {
            for (int k = 0; k < NUM_SERIES_PER_DATA; k++) {
              switch (k) {
              case HI_SERIES_INDEX:
                thispx = highx[j];
                thispy = highy[j];
                break;
              case LO_SERIES_INDEX:
                thispx = lowx[j];
                thispy = lowy[j];
                break;
              default:
                break;
              }

              // continue if not plotted
              if (thispx == holeValue || thispy == holeValue ||
                  thispx > xlim.max ||
                  xlim.min > thispx ||
                  thispy > ylim.max ||
                  ylim.min > thispy ||
                  xLog && (thispx <= 0.0) ||
                  yLog && (thispy <= 0.0)) {
                continue;
              }

              double len = 0;
              switch (focus) {
              case 1: // Focus to the X Axis
                pix_x = xaxis.toPixel(thispx, drawFront);
                // When inverted, the X axis runs vertically, so its pixel is compared with the
                // mouse's y.
                len = inverted ? (Math.abs(pix_x - py)) : (Math.abs(pix_x - px));
                break;
              case 2: // Focus to the Y Axis
                pix_y = yaxis.toPixel(thispy, drawFront);
                len = inverted ? (Math.abs(pix_y - px)) : (Math.abs(pix_y - py));
                break;
              default:
                pix_x = xaxis.toPixel(thispx, drawFront);
                pix_y = yaxis.toPixel(thispy, drawFront);
                len = inverted ? Math.sqrt((pix_y - px) * (pix_y - px) + (pix_x - py) * (pix_x - py)) :
                  Math.sqrt((pix_x - px) * (pix_x - px) + (pix_y - py) * (pix_y - py));
              }
              // The strict comparison keeps the earliest point on ties.
              if (length > len) {
                // This is the absolute index in seriesList, not the pair index.
                series = i * NUM_SERIES_PER_DATA + k;
                point = j;
                length = len;
              }
            }
          }
        }
      }

      if (series >= 0 && point >= 0) {
        di = new JCDataIndex(point, (ChartDataViewSeries)seriesList.get(series), series);
        // The distance is truncated to whole pixels.
        di.distance = (int)length;
      }
      return di;
    } catch (Exception ex) {
      ex.printStackTrace(System.out);
    }
    return null;
  }

  /**
   * Returns the pixel location of a data point given its index and
   * series.
   */
  public Point unpick(int pt, int seriesIndex) {

    ChartDataViewSeries series = (ChartDataViewSeries)seriesList.get(seriesIndex);

    if (series == null) {
      return null;
    }

    double yvalue = series.getY(pt);
    double xvalue = series.getX(pt);

    int point_x = -1;
    int point_y = -1;

    // Hole points have no screen location and return null.
    if ((yvalue != holeValue) && (xvalue != holeValue)) {
      if (inverted) {
        point_x = yaxis.toPixel(yvalue, drawFront);
        point_y = xaxis.toPixel(xvalue, drawFront);
      } else {
        point_x = xaxis.toPixel(xvalue, drawFront);
        point_y = yaxis.toPixel(yvalue, drawFront);
      }
      return new Point(point_x, point_y);
    }
    return null;
  }

  Point start = null;
  Point end = null;
  Rectangle r = null;

  void startEdit(JCDataIndex di) {
    if (di == null || (di.dataView != dataObject))
      return;

    // Integer division gives the pair index. For example, drawing order 5 gives pair 2, start
    // index 4 and offset 1, which is the low series.
    int seriesIndex = di.series.getDrawingOrder() / NUM_SERIES_PER_DATA;

    r = chartArea.getDrawingArea();
    start = end = null;

    int startInd = seriesIndex * NUM_SERIES_PER_DATA;
    int sInd = di.seriesIndex - startInd;

    double thispx = ((ChartDataViewSeries)seriesList.get(startInd + sInd)).getX(di.point);
    double thispy = ((ChartDataViewSeries)seriesList.get(startInd + sInd)).getY(di.point);
    
    // The drawing-area offset is added, so start is in component coordinates.
    if (inverted)
      start = new Point(yaxis.toPixel(thispy) + r.x, xaxis.toPixel(thispx) + r.y);
    else
      start = new Point(xaxis.toPixel(thispx) + r.x, yaxis.toPixel(thispy) + r.y);

  }

  void showEdit(JCDataIndex di, int x, int y) {
    if (di == null || (di.dataView != dataObject))
      return;

    boolean inverted = (di.dataView.getXAxis()).vertical;

    // The line is drawn once with the old end before end moves and once after. endEdit issues the
    // matching final draw.
    chartArea.drawRubberLine(start, end);
    // The first move fixes the point's X-axis pixel. After that only the coordinate along the
    // value axis follows the mouse.
    if (end == null) {
      if (inverted)
        end = new Point(x, di.dataView.getXAxis().toPixel(di.series.getX(di.point), drawFront) + r.y);
      else
        end = new Point(di.dataView.getXAxis().toPixel(di.series.getX(di.point), drawFront) + r.x, y);
    } else {
      if (inverted)
        end.x = x;
      else
        end.y = y;
    }
    chartArea.drawRubberLine(start, end);

  }

  int endEdit(JCDataIndex di, int x, int y) {
    if (di == null || (di.dataView != dataObject))
      return -1;

    chartArea.drawRubberLine(start, end);
    // The result is the value-axis pixel relative to the drawing area, or -1 when di belongs to
    // another data view.
    return ((di.dataView.getXAxis()).vertical) ? (x - r.x) : (y - r.y);
  }

  /**
   * Returns the number of series needed to draw each set of data.
   */
  public int getNumSeriesPerData() {
    return NUM_SERIES_PER_DATA;
  }

} // end of FastHiloChartDraw class
