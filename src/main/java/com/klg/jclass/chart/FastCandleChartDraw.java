/*
 * Draws candlestick charts from groups of four consecutive data series (high, low, open, close),
 * finds the data point nearest a click, and supports dragging a point to edit it. recalc must run
 * before draw, pick or editing: it loads the series list, format, axes, hole value and the data
 * limits that the other methods use. draw walks each group candle by candle, clips each shape to
 * the limits, paints it and records it through the chart's appendLineData and appendBoxData, and
 * keeps the pixel end points in drawPoints. pick measures distances from a click to the high and
 * low points and to both edges of the open and close prices. startEdit, showEdit and endEdit share
 * the start, end and r fields and are meant to run in that order.
 */
package com.klg.jclass.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * FastCandleChartDraw is the drawing and picking class used 
 * to draw the data on a candle chart, and pick 
 * points on the chart.
 */
public class FastCandleChartDraw extends ChartDraw {
  /**
   * Each candle takes this many consecutive series; group i spans series 4*i to 4*i+3, so a list
   * of 10 series gives 2 candle groups and the last 2 series are ignored.
   */
  public static final int NUM_SERIES_PER_DATA = 4;
  public static final int HI_SERIES_INDEX = 0;
  public static final int LO_SERIES_INDEX = 1;
  public static final int OPEN_SERIES_INDEX = 2;
  public static final int CLOSE_SERIES_INDEX = 3;

  /**
   * Format read from the data view in recalc; draw, pick and startEdit read candle styles and
   * spacing from it without null checks, so recalc must run first.
   */
  protected JCCandleChartFormat cf = null;
  /**
   * Set from the format on each draw; pick and startEdit read the value stored by the latest draw,
   * not the format's current value.
   */
  protected boolean isComplex = false;
  /**
   * Data-space limits that every clip and pick test uses; rebuilt in recalc only for a full recalc
   * or for series 0.
   */
  protected MinMax xlim;
  protected MinMax ylim;

  /**
   * Rows are candles (index j - firstPoint) and columns follow the series constants. Rebuilt for
   * each group in draw, so after a draw it holds only the last drawn group; a skipped or clipped
   * candle keeps points at (0,0).
   */
  protected Point drawPoints[][] = null;
  /**
   * Maps symbol slot k in cf.symbols to a drawPoints column: slot 0 to open, 1 to high, 2 to low
   * and 3 to close.
   */
  int[] nSymbolIdxExchanges = {OPEN_SERIES_INDEX, HI_SERIES_INDEX, LO_SERIES_INDEX, CLOSE_SERIES_INDEX};  

  public FastCandleChartDraw() {
    xlim = new MinMax();
    ylim = new MinMax();
  }

  /**
   * Calculate the limits of the data.
   */
  public void recalc() {
    // -1 asks for a full recalculation, which also reloads the series list.
    recalc( -1);
  }

  /**
   * Returns the array itself, so callers see and can change the live data built by the latest
   * draw.
   */
  public Point[][] getDrawPoints() {
    return drawPoints;
  }

  /**
   * Calculate the limits of the data.
   * @param seriesIndex The series that needs recalculation. If this parameter is -1, then the entire dataset is recalculated.
   */
  public void recalc(int seriesIndex) {
    // The base class recalculates first; the fields read below are then refreshed from the data
    // view.
    super.recalc();

    // Only a full recalculation reloads the series list; for a single series the list from an
    // earlier call is kept and may still be null.
    if (seriesIndex == -1) {
      seriesList = dataObject.getSeries();
    }
    if (seriesList == null) {
      return;
    }

    cf = (JCCandleChartFormat) dataObject.getChartFormat();
    holeValue = dataObject.getHoleValue();
    xaxis = dataObject.getXAxis();
    yaxis = dataObject.getYAxis();
    inverted = xaxis.vertical;
    // The limits are rebuilt only when the whole set or series 0 changes, so a change to any other
    // series keeps the old limits.
    if (seriesIndex == -1 || seriesIndex == 0) {
      xlim = new MinMax(dataObject.getXLimits().min, dataObject.getXLimits().max);
      ylim = new MinMax(dataObject.getYLimits().min, dataObject.getYLimits().max);
      // The limits start from the data view's X and Y limits and are then widened or set by
      // getDataBounds.
      dataObject.getDataBounds(xlim, ylim);
    }

  }

  /**
   * Draws the data using the values of the current Graphics2D object.
   * @param gc The Graphics object to draw with.
   */
  public void draw(Graphics gc) {
    try {
      // Without a recalc there is nothing to draw; gc may be null, and then shapes are only
      // recorded through appendLineData and appendBoxData, not painted.
      if (seriesList == null) {
        return;
      }

      Rectangle clipBounds = null;
      if (gc != null) {
        clipBounds = gc.getClipBounds();
        // An empty clip area means nothing would show, so the whole draw is skipped.
        if (clipBounds != null && (clipBounds.width == 0 || clipBounds.height == 0)) {
          return;
        }
      }
      isComplex = cf.isComplex();
      boolean risingCandle = false;
      boolean hasOpenClose = true;
      boolean hasHiLo = true;
      boolean xLog = xaxis.isLogarithmic();
      boolean yLog = yaxis.isLogarithmic();
      Graphics candleGC = null;
      if (gc != null) {
        // Candle bodies are drawn on a separate copy so the fill and outline styles set while
        // drawing them do not change the colour and stroke that gc uses for the high-low lines.
        candleGC = gc.create();
      }
      // Integer division: a series count that is not a multiple of four leaves the extra series
      // undrawn.
      int numSeries = seriesList.size() / NUM_SERIES_PER_DATA;
      // Loop through drawable data
      int nCandleHarfSizeR = -1;
      int nCandleHarfSizeF = -1;
      for (int i = 0; i < numSeries; i++) {
        boolean hasData = true;
        // A group is drawn only if all four series are visible and have data; any one failing
        // check hides the whole candle group.
        int firstPoint = Integer.MAX_VALUE;
        int lastPoint = Integer.MAX_VALUE;
        boolean showSeries = true;
        int k = 0;
        int count = 0;
        // First determine the first point to draw and last point to draw
        k = NUM_SERIES_PER_DATA * i;
        for (count = 0; count < NUM_SERIES_PER_DATA; count++) {
          ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(k);

          if (!series.isVisible()) {
            showSeries = false;
            break;
          }

          if (series.maxXIndex() == 0 || series.maxYIndex() == 0) {
            hasData = false;
            break;
          }

          // firstPoint is the smallest first point of the four series.
          firstPoint = Math.min(firstPoint, series.getFirstPoint());
          // lastPoint is the smallest last point, so the loop below stops at the shortest series;
          // for last points 9, 9, 7 and 9 it stops at 7.
          lastPoint = Math.min(lastPoint, series.getLastPoint());

          k++;
        }

        // A missing high-low style, or in complex mode a missing rising, falling or outline style,
        // skips the whole group without drawing it.
        if (showSeries && hasData) {
          int risingCandleWidth = 0;
          int fallingCandleWidth = 0;
          JCChartStyle styleHilo = cf.getHiloStyle(i);
          if (styleHilo == null) {
            continue;
          }
          JCLineStyle lstyleHilo = styleHilo.getLineStyle();
          JCChartStyle styleRising;
          JCChartStyle styleFalling;
          JCChartStyle styleOutline;
          // In complex mode rising and falling bodies and the outline each have their own style;
          // otherwise all three use the high-low style and share one symbol size.
          if (isComplex) {
            styleRising = cf.getRisingCandleStyle(i);
            if (styleRising == null) {
              continue;
            }
            risingCandleWidth = styleRising.getSymbolSize();
            styleFalling = cf.getFallingCandleStyle(i);
            if (styleFalling == null) {
              continue;
            }
            fallingCandleWidth = styleFalling.getSymbolSize();
            styleOutline = cf.getCandleOutlineStyle(i);
            if (styleOutline == null) {
              continue;
            }
          } else {
            styleRising = styleHilo;
            styleFalling = styleHilo;
            styleOutline = styleHilo;
            risingCandleWidth = styleHilo.getSymbolSize();
            fallingCandleWidth = risingCandleWidth;
          }

          // The returned flag decides whether the high and low lines are drawn at all; the
          // graphics changes made here are undone by resetGraphics after the group.
          boolean drawHilo = lstyleHilo.updateGraphics(gc);
          PlotPoint newpts[] = new PlotPoint[2];
          newpts[0] = new PlotPoint();
          newpts[1] = new PlotPoint();
          int s;
          double x1, y1, x2, y2;
chartArea.chart.outputDebug("FastCandleChartDraw::draw() firstPoint=["+firstPoint+"], lastPoint=["+lastPoint+"]");
          // One row per candle from firstPoint to lastPoint; for firstPoint 3 and lastPoint 7
          // there are 5 rows.
          drawPoints = new Point[lastPoint-firstPoint+1][];
          for (int j = firstPoint; j <= lastPoint; j++) {
            // Fresh Point objects ensure that candles skipped by the continue statements below
            // still have entries, left at (0,0).
            drawPoints[j-firstPoint] = new Point[NUM_SERIES_PER_DATA];
            for (int n = 0; n < NUM_SERIES_PER_DATA; n++) {
              drawPoints[j-firstPoint][n] = new Point();
            }
            // Get high point.
            s = NUM_SERIES_PER_DATA * i;
            ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(s++);
            double xhi = series.getX(j);
            double yhi = series.getY(j);
chartArea.chart.outputDebug("FastCandleChartDraw::draw() ["+j+"], series.getX,getY=["+xhi+","+yhi+"]");

            // Get low point.
            series = (ChartDataViewSeries) seriesList.get(s++);
            double xlo = series.getX(j);
            double ylo = series.getY(j);
chartArea.chart.outputDebug("FastCandleChartDraw::draw() (+1)["+j+"], series.getX,getY=["+xlo+","+ylo+"]");
						// Skip if data is 0
						if(yhi==0 && ylo==0) {
// A candle whose high and low are both exactly zero is treated as no data and left out, including
// its body and symbols.
chartArea.chart.outputDebug("FastCandleChartDraw::draw() lo&hi is 0!! ==> no draw");
              continue;
						}
            // High and low are swapped when given in reverse order, so later code can treat yhi as
            // the upper end.
            if (yhi < ylo) {
              double xtmp = xhi;
              double ytmp = yhi;
              xhi = xlo;
              yhi = ylo;
              xlo = xtmp;
              ylo = ytmp;
            }

            series = (ChartDataViewSeries) seriesList.get(s++);
            double xopen = series.getX(j);
            double yopen = series.getY(j);

            // Get close point.
            series = (ChartDataViewSeries) seriesList.get(s++);
            double xclose = series.getX(j);
            double yclose = series.getY(j);
            // Rising means close is above open; equal open and close count as falling.
            risingCandle = yopen < yclose;

            // A pair counts only if none of its values is the hole value and, on a log axis, every
            // value is positive, as zero or negative values have no place on a log scale.
            hasHiLo = yhi != holeValue && ylo != holeValue && xhi != holeValue && xlo != holeValue &&
                !(xLog && (xhi <= 0)) && !(yLog && (yhi <= 0)) && !(xLog && (xlo <= 0)) && !(yLog && (ylo <= 0));
            hasOpenClose = yclose != holeValue && yopen != holeValue && xclose != holeValue && xopen != holeValue &&
                !(xLog && (xclose <= 0)) && !(yLog && (yclose <= 0)) && !(xLog && (xopen <= 0)) && !(yLog && (yopen <= 0));

            // Get end points of high vertical line
            x1 = xhi;
            y1 = yhi;
            // High line
            if (hasHiLo && (drawHilo)) {
              // The upper line runs from the high down to the top of the body: the close for a
              // rising candle, the open for a falling one. With no valid open and close it runs
              // all the way to the low.
              if (hasOpenClose) {
                x2 = risingCandle ? xclose : xopen;
                y2 = risingCandle ? yclose : yopen;
              } else {
                x2 = xlo;
                y2 = ylo;
              }
              // Both flags are cleared so that a clip which rejects the line leaves them false and
              // nothing is drawn or stored.
              newpts[0].valid = false;
              newpts[1].valid = false;
              financialClip(x1, y1, x2, y2, xlim, ylim, newpts, inverted, false);
              if (newpts[0].valid && newpts[1].valid) {
                if (gc != null) {
                  ((Graphics2D) gc).draw(new Line2D.Double(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py));
                }
                // Each line is also recorded with the chart, whether or not gc is null, using the
                // high-low style's pattern, thickness and colour.
                chartArea.chart.appendLineData(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py, styleHilo.getLinePatternNum(), styleHilo.getLineThickness(), styleHilo.getLineColor());
                drawPoints[j-firstPoint][HI_SERIES_INDEX].x = newpts[0].px;
                drawPoints[j-firstPoint][HI_SERIES_INDEX].y = newpts[0].py;
                // The line's lower end is the body top, so it is stored as the close point for a
                // rising candle and as the open point for a falling one.
                drawPoints[j-firstPoint][risingCandle ?CLOSE_SERIES_INDEX : OPEN_SERIES_INDEX].x = newpts[1].px;
                drawPoints[j-firstPoint][risingCandle ?CLOSE_SERIES_INDEX : OPEN_SERIES_INDEX].y = newpts[1].py;
              }
              // Open-close lower line
              if (!hasOpenClose) {
                // Without open and close there is no body, so the lower line and the box are
                // skipped; the single line above already reached the low.
                continue;
              }
              x1 = xlo;
              y1 = ylo;
              // The lower line runs from the low up to the bottom of the body: the open for a
              // rising candle, the close for a falling one.
              x2 = risingCandle ? xopen : xclose;
              y2 = risingCandle ? yopen : yclose;
              newpts[0].valid = false;
              newpts[1].valid = false;
              financialClip(x1, y1, x2, y2, xlim, ylim, newpts, inverted, false);
              if (newpts[0].valid && newpts[1].valid) {
                if (gc != null) {
                  ((Graphics2D) gc).draw(new Line2D.Double(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py));
                }
                chartArea.chart.appendLineData(newpts[0].px, newpts[0].py, newpts[1].px, newpts[1].py, styleHilo.getLinePatternNum(), styleHilo.getLineThickness(), styleHilo.getLineColor());
                drawPoints[j-firstPoint][LO_SERIES_INDEX].x = newpts[0].px;
                drawPoints[j-firstPoint][LO_SERIES_INDEX].y = newpts[0].py;
                drawPoints[j-firstPoint][risingCandle ?OPEN_SERIES_INDEX : CLOSE_SERIES_INDEX].x = newpts[1].px;
                drawPoints[j-firstPoint][risingCandle ?OPEN_SERIES_INDEX : CLOSE_SERIES_INDEX].y = newpts[1].py;
              }
            }
            // Draw candle box
            if (hasOpenClose) {
              boolean bypass = false;
              int left;
              int top;
              int right;
              int bottom;
              left = Integer.MAX_VALUE;
              top = Integer.MAX_VALUE;
              right = Integer.MIN_VALUE;
              bottom = Integer.MIN_VALUE;

              // Get center of candle box
              x1 = xopen;
              y1 = yopen;
              // Pixel column of the open price, used as the horizontal centre of the body.
              int point_x = xaxis.toPixel(x1, drawFront);

              // This width from the style is replaced just below by the width measured from the
              // spacing to the next candle.
              int half_candle_width = (risingCandle ? risingCandleWidth : fallingCandleWidth)/2;

              // The first candle to reach here measures the pixel distance to the next candle: the
              // next high and low are clipped, and the gap is the difference between that clip's
              // first point and newpts[0], which still holds the first end point of the most
              // recent clip.
              if(nCandleHarfSizeR==-1) {
                // Calc candle half width from the distance to the next point.
                PlotPoint calc_newpts[] = new PlotPoint[2];
                calc_newpts[0] = new PlotPoint();
                calc_newpts[1] = new PlotPoint();
                int calc_s = NUM_SERIES_PER_DATA * i;
                ChartDataViewSeries calc_series = (ChartDataViewSeries) seriesList.get(calc_s++);
                double calc_x1 = calc_series.getX(j+1);
                double calc_y1 = calc_series.getY(j+1);

                // Get next low point.
                calc_series = (ChartDataViewSeries) seriesList.get(calc_s++);
                double calc_x2 = calc_series.getX(j+1);
                double calc_y2 = calc_series.getY(j+1);

                // Set positions
                calc_newpts[0].valid = false;
                calc_newpts[1].valid = false;
                financialClip(calc_x1, calc_y1, calc_x2, calc_y2, xlim, ylim, calc_newpts, inverted, false);
				        int nNextToWidth = calc_newpts[0].px - newpts[0].px;
                // Up
                nCandleHarfSizeR = nNextToWidth - (int)(nNextToWidth * (cf.getRisingBarSpacing()/200.0));
                nCandleHarfSizeR = (nCandleHarfSizeR<2) ? 1 : nCandleHarfSizeR / 2;
                // Down
                nCandleHarfSizeF = nNextToWidth - (int)(nNextToWidth * (cf.getFallingBarSpacing()/200.0));
                nCandleHarfSizeF = (nCandleHarfSizeF<2) ? 1 : nCandleHarfSizeF / 2;
              }
              // The measured half width is used for both rising and falling candles in place of
              // the style's symbol size.
              half_candle_width = (risingCandle ? nCandleHarfSizeR : nCandleHarfSizeF);
            
              // Get end points of box for open price
              x1 = xaxis.toData(point_x - half_candle_width, drawFront);
              y1 = yopen;
              x2 = xaxis.toData(point_x + half_candle_width, drawFront);
              y2 = yopen;

              // If both open and close lie above the Y maximum, or both below the minimum, the
              // edges are clipped without moving them onto the limit.
              boolean moveLine = true;
              if (yopen > ylim.max && yclose > ylim.max) {
                moveLine = false;
              } else if (yopen < ylim.min && yclose < ylim.min) {
                moveLine = false;
              }
              newpts[0].valid = false;
              newpts[1].valid = false;
              financialClip(x1, y1, x2, y2, xlim, ylim, newpts, inverted, moveLine);
              // The box is the pixel bounding rectangle of both clipped edges; any end point that
              // fails clipping sets bypass and drops the whole body.
              for (k = 0; k < newpts.length && !bypass; k++) {
                if (newpts[k].valid) {
                  left = Math.min(left, newpts[k].px);
                  right = Math.max(right, newpts[k].px);
                  top = Math.min(top, newpts[k].py);
                  bottom = Math.max(bottom, newpts[k].py);
                } else {
                  bypass = true;
                }
              }

              if (!bypass) {
                // Get end points of box for close price
                x1 = xclose;
                y1 = yclose;
                // The close edge is centred on the close price's own pixel column, so a candle
                // whose open and close differ in X gives a box wider than one candle.
                point_x = xaxis.toPixel(x1, drawFront);
                x1 = xaxis.toData(point_x - half_candle_width, drawFront);
                y1 = yclose;
                x2 = xaxis.toData(point_x + half_candle_width, drawFront);
                y2 = yclose;
                newpts[0].valid = false;
                newpts[1].valid = false;
                financialClip(x1, y1, x2, y2, xlim, ylim, newpts, inverted, moveLine);
                for (k = 0; k < newpts.length && !bypass; k++) {
                  if (newpts[k].valid) {
                    left = Math.min(left, newpts[k].px);
                    right = Math.max(right, newpts[k].px);
                    top = Math.min(top, newpts[k].py);
                    bottom = Math.max(bottom, newpts[k].py);
                  } else {
                    bypass = true;
                  }
                }
                if (!bypass) {
chartArea.chart.outputDebug("FastCandleChartDraw::draw() --> drawCandleRect(..) left=["+left+"], top=["+top+"]"+
                                                           ", right=["+right+"], bottom=["+bottom+"]");
                  if (risingCandle) {
                    // The style's line colour is copied onto its fill style, so drawCandleRect can
                    // take the outline colour from the fill style when recording.
                    styleRising.getFillStyle().setLineColor(styleRising.getLineColor());
                    drawCandleRect(candleGC, styleRising.getFillStyle(), styleOutline.getLineStyle(), left, top, right, bottom, isComplex, risingCandle);
                  } else {
                    styleFalling.getFillStyle().setLineColor(styleFalling.getLineColor());
                    drawCandleRect(candleGC, styleFalling.getFillStyle(), styleOutline.getLineStyle(), left, top, right, bottom, isComplex, risingCandle);
                  }

                  // draw symbol at price point
									if(ylo!=0 && yhi!=0) {
                    // Symbols are drawn only for candles that have a body and whose high and low
                    // are both non-zero; each slot k uses the drawPoints column chosen by
                    // nSymbolIdxExchanges.
                    for (k=0; k<NUM_SERIES_PER_DATA; k++) {
                      int nIdx = nSymbolIdxExchanges[k];
                      if(cf.symbols[k]!=null) {
                        cf.symbols[k].chart = chartArea.chart;
                        // Drawn with a null Graphics after pointing the symbol at this chart; the
                        // points come from drawPoints, so an end point whose line was clipped away
                        // stays at (0,0).
                        cf.symbols[k].draw(null, drawPoints[j-firstPoint][nIdx].x, drawPoints[j-firstPoint][nIdx].y, cf.symbols[k].getSize(), null);
                      }
                    }
									}
                }
              }
            }
          }
          // Undoes the graphics changes that updateGraphics made for the high-low lines, once per
          // drawn group.
          lstyleHilo.resetGraphics(gc);
        }
      }
      // Only the copy made here is disposed; gc belongs to the caller.
      if (candleGC != null) {
        candleGC.dispose();
      }
    } catch (Exception e) {
      // Any exception stops the draw and is printed, so draw never throws to its caller.
      e.printStackTrace(System.out);
    }
  }

  /**
   * Paints one candle body from pixel bounds and records it as box data; gc may be null, in which
   * case it only records. Complex mode fills with the fill style and then outlines it, while
   * simple mode fills only falling candles and outlines every candle.
   */
  private final void drawCandleRect(Graphics gc, JCFillStyle fs, JCLineStyle ls, int left, int top, int right, int bottom, boolean isComplex, boolean risingCandle) {
    // Width and height are at least 1 pixel, so a candle with equal open and close still shows as
    // a thin box.
    int width = Math.max(right - left, 1);
    int height = Math.max(bottom - top, 1);

    if (isComplex) {
      if (gc != null) {
        // When larger than 1, the fill is one pixel wider and taller, so it spans the same pixels
        // as the outline drawn around width by height.
        fs.fillRect(gc, left, top, width == 1 ? width : width + 1, height == 1 ? height : height + 1);
      }

      chartArea.chart.appendBoxData(left,top,width,height,
                                    fs.getColor(),
                                    fs.getColor(),
                                    0,
                                    0,
                                    fs.getBackground(),
                                    fs.getFillPattern(),
                                    false);

      // The outline is drawn and recorded only when the line style reports that it applied itself
      // to gc.
      if (ls.updateGraphics(gc)) {
        if (gc != null) {
          ((Graphics2D) gc).draw(new Rectangle2D.Double(left, top, width, height));
        }

        chartArea.chart.appendBoxData(left,top,width,height,
                                      (fs.getLineColor() != null ? fs.getLineColor() : ls.color),
                                      ls.color,
                                      fs.getLinePattern(),
                                      fs.getThickness(),
                                      null,
                                      0,
                                      true);
      }
    } else {
      if (ls.updateGraphics(gc)) {
        // In simple mode rising candles stay hollow; only falling ones are filled, using the
        // colour the line style just set on gc.
        if (!risingCandle) {
          if (gc != null) {
            gc.fillRect(left, top, width == 1 ? width : width + 1, height == 1 ? height : height + 1);
          }

          chartArea.chart.appendBoxData(left,top,width == 1 ? width : width + 1,height == 1 ? height : height + 1,
                                        fs.color,
                                        fs.color,
                                        0,
                                        0,
                                        fs.getBackground(),
                                        fs.getFillPattern(),
                                        false);
        }

        if (gc != null) {
          ((Graphics2D) gc).draw(new Rectangle2D.Double(left, top, width, height));
        }

        chartArea.chart.appendBoxData(left,top,width,height,
                                      ls.color,
                                      (fs.getLineColor() != null ? fs.getLineColor() : ls.color),
                                      fs.getLinePattern(),
                                      fs.getThickness(),
                                      null,
                                      0,
                                      true);
      }
    }
  }

  /**
   * Pick a datapoint with the given focus.
   * @param pt The absolute click location.
   * @param focus The focus used to measure the distance to a point.
   * @return JCDataIndex of the picked point.
   */
  public JCDataIndex pick(Point pt, int focus) {
    // The click is made relative to the drawing area, matching the pixel values from the axes.
    Rectangle r = chartArea.getDrawingArea();
    int px = pt.x - r.x;
    int py = pt.y - r.y;

    int series = -1;
    int point = -1;
    JCDataIndex di = null;
    double length = Double.MAX_VALUE;

    if (seriesList == null) {
      return di;
    }

    boolean xLog = xaxis.isLogarithmic();
    boolean yLog = yaxis.isLogarithmic();
    // Groups are found as in draw; a group that is hidden or has an empty series cannot be picked.
    int series_length = seriesList.size();
    int numSeries = series_length / NUM_SERIES_PER_DATA;

    try {
      for (int i = 0; i < numSeries; i++) {
        boolean hasData = true;
        int firstPoint = Integer.MAX_VALUE;
        int lastPoint = Integer.MAX_VALUE;
        boolean showSeries = true;
        int s = NUM_SERIES_PER_DATA * i;
        int count = 0;
        // First determine the first point and last point to pick
        for (count = 0; count < NUM_SERIES_PER_DATA; s++, count++) {
          ChartDataViewSeries thisSeries = (ChartDataViewSeries) seriesList.get(s);

          if (!thisSeries.isVisible()) {
            showSeries = false;
            break;
          }

          if (thisSeries.maxXIndex() == 0 || thisSeries.maxYIndex() == 0) {
            hasData = false;
            break;
          }

          firstPoint = Math.min(firstPoint, thisSeries.getFirstPoint());
          // As in draw, the range stops at the shortest series.
          lastPoint = Math.min(lastPoint, thisSeries.getLastPoint());
        }

        if (showSeries && hasData) {
          double realRisingCandleWidth = 0;
          double realFallingCandleWidth = 0;
          // Candle widths are turned into data units: the distance in data between pixel 0 and the
          // symbol size. A missing style leaves the width at 0, and the open and close points are
          // then not tested.
          if (isComplex) {
            JCChartStyle style = cf.getRisingCandleStyle(i);
            if (style != null) {
              realRisingCandleWidth = Math.abs(xaxis.toData(0) - xaxis.toData(style.getSymbolSize()));
            }
            style = cf.getFallingCandleStyle(i);
            if (style != null) {
              realFallingCandleWidth = Math.abs(xaxis.toData(0) - xaxis.toData(style.getSymbolSize()));
            }
          } else {
            JCChartStyle style = cf.getHiloStyle(i);
            if (style != null) {
              realRisingCandleWidth = Math.abs(xaxis.toData(0) - xaxis.toData(style.getSymbolSize()));
              realFallingCandleWidth = realRisingCandleWidth;
            }
          }

          // Whole X and Y arrays are read once per group and indexed by point below.
          double[] highx = ((ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + HI_SERIES_INDEX)).getX();
          double[] highy = ((ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + HI_SERIES_INDEX)).getY();
          double[] lowx = ((ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + LO_SERIES_INDEX)).getX();
          double[] lowy = ((ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + LO_SERIES_INDEX)).getY();
          double[] openx = ((ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + OPEN_SERIES_INDEX)).getX();
          double[] openy = ((ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + OPEN_SERIES_INDEX)).getY();
          double[] closex = ((ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + CLOSE_SERIES_INDEX)).getX();
          double[] closey = ((ChartDataViewSeries) seriesList.get(NUM_SERIES_PER_DATA * i + CLOSE_SERIES_INDEX)).getY();
          double thispx = 0;
          double thispy = 0;

          for (int j = firstPoint; j <= lastPoint; j++) {
            double xhi = highx[j];
            double yhi = highy[j];
            double xlo = lowx[j];
            double ylo = lowy[j];

            // High and low are put in order as in draw, so the upper point is always tested as the
            // high.
            if (yhi < ylo) {
              double xtmp = xhi;
              double ytmp = yhi;
              xhi = xlo;
              yhi = ylo;
              xlo = xtmp;
              ylo = ytmp;
            }
            double xopen = openx[j];
            double yopen = openy[j];
            double xclose = closex[j];
            double yclose = closey[j];
            boolean hasOpenClose = yclose != holeValue && yopen != holeValue && xclose != holeValue && xopen != holeValue &&
                !(xLog && (xclose <= 0)) && !(yLog && (yclose <= 0)) && !(xLog && (xopen <= 0)) && !(yLog && (yopen <= 0));
            int startk;
            int endk;
            double candleWidth = yopen < yclose ? realRisingCandleWidth : realFallingCandleWidth;
            // Tells whether the left edge of an open or close price has been tested and its right
            // edge is still pending.
            boolean other = false;
            if (yhi != holeValue && ylo != holeValue && xhi != holeValue && xlo != holeValue &&
                !(xLog && (xhi <= 0)) && !(yLog && (yhi <= 0)) && !(xLog && (xlo <= 0)) && !(yLog && (ylo <= 0))) {
              // Tested points: high and low only (k 0 to 1), open and close only (k 2 to 3), all
              // four, or none when both pairs are invalid.
              if (hasOpenClose) {
                startk = 0;
                endk = 4;
              } else {
                startk = 0;
                endk = 2;
              }
            } else {
              if (hasOpenClose) {
                startk = 2;
                endk = 4;
              } else {
                startk = 0;
                endk = 0;
              }
            }
            // Open and close points are each tested at both edges of the candle;
            // k only advances once both edges have been tested.
            int k = startk;
            // Each k matches a series constant, so the winning k also picks the series reported
            // for the hit.
            while (k < endk) {
              switch (k) {
                case HI_SERIES_INDEX:
                  thispx = xhi;
                  thispy = yhi;
                  break;
                case LO_SERIES_INDEX:
                  thispx = xlo;
                  thispy = ylo;
                  break;
                case OPEN_SERIES_INDEX:
                  // With zero width there are no edges to test, so the price is skipped.
                  if (candleWidth == 0) {
                    k++;
                    continue;
                  }
                  if (!other) {
                    thispx = xopen - candleWidth;
                    thispy = yopen;
                    other = true;
                  } else {
                    // thispy keeps the open value set on the left-edge pass.
                    thispx = xopen + candleWidth;
                    other = false;
                  }
                  break;
                case CLOSE_SERIES_INDEX:
                  if (candleWidth == 0) {
                    k++;
                    continue;
                  }
                  if (!other) {
                    thispx = xclose - candleWidth;
                    thispy = yclose;
                    other = true;
                  } else {
                    thispx = xclose + candleWidth;
                    other = false;
                  }
                  break;
              }
              // Points outside the data limits are skipped; for an open or close left edge, k
              // stays so the right edge is still tested.
              if (thispx > xlim.max || xlim.min > thispx || thispy > ylim.max || ylim.min > thispy) {
                if (!other) {    
                  k++;
                }
                continue;
              }
              double len;
              // Focus 1 measures only along the X axis, focus 2 only along the Y axis, and any
              // other value uses straight-line pixel distance. On an inverted chart the X axis
              // runs vertically, so the click's coordinates are swapped.
              switch (focus) {
                case 1:
                  int pix_x = xaxis.toPixel(thispx, drawFront);
                  len = inverted ? Math.abs(pix_x - py) : Math.abs(pix_x - px);
                  break;
                case 2:
                  int pix_y = yaxis.toPixel(thispy, drawFront);
                  len = inverted ? Math.abs(pix_y - px) : Math.abs(pix_y - py);
                  break;
                default:
                  pix_x = xaxis.toPixel(thispx, drawFront);
                  pix_y = yaxis.toPixel(thispy, drawFront);
                  len = inverted ? Math.sqrt((pix_y - px) * (pix_y - px) + (pix_x - py) * (pix_x - py)) :
                      Math.sqrt((pix_x - px) * (pix_x - px) + (pix_y - py) * (pix_y - py));
                  break;
              }
              if (length > len) {
                // Only a strictly smaller distance replaces the best, so on a tie the first tested
                // point wins.
                series = i * NUM_SERIES_PER_DATA + k;
                point = j;
                length = len;
              }
              if (!other) {
                k++;
              }
            }
          }
        }
      }

      if (series >= 0 && point >= 0) {
        // The reported series is the one for the winning k within its group; the distance is
        // truncated to whole pixels.
        di = new JCDataIndex(point, (ChartDataViewSeries) seriesList.get(series), series);
        di.distance = (int) length;
      }

      return di;
    } catch (Exception e) {
      e.printStackTrace(System.out);
    }

    // Reached only after an exception, which is printed rather than thrown.
    return null;
  }

  public Point unpick(int pt, int seriesIndex) {
    // seriesIndex indexes the whole series list, not a candle group.
    ChartDataViewSeries series = (ChartDataViewSeries) seriesList.get(seriesIndex);
    if (series == null) {
      return null;
    }
    double yvalue = series.getY(pt);
    double xvalue = series.getX(pt);

    int point_x = -1;
    int point_y = -1;

    // Hole values give no point; on an inverted chart the Y value maps to the horizontal pixel.
    if (yvalue != holeValue && xvalue != holeValue) {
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

  /**
   * Editing state shared by startEdit, showEdit and endEdit: the start and end pixels of the
   * rubber line or band and the drawing area used to offset them.
   */
  Point start = null;
  Point end = null;
  Rectangle r = null;
  boolean useRubberBand = false;

  /**
   * Start editing data. Editing is started from the pick routine.
   * @param di JCDataIndex of the point to modify.
   * @see #pick
   */
  void startEdit(JCDataIndex di) {
    // Only picks from this chart's own data view are edited.
    if (di == null || di.dataView != dataObject) {
      return;
    }

    boolean inverted = di.dataView.getXAxis().vertical;
    // Gives the candle group of the picked series; sInd below is then the picked series' place in
    // the group, 0 to 3.
    int seriesIndex = di.series.getDrawingOrder() / NUM_SERIES_PER_DATA;
    r = chartArea.getDrawingArea();
    start = null;
    end = null;
    useRubberBand = false;
    int startInd;
    int sInd;

    startInd = seriesIndex * NUM_SERIES_PER_DATA;
    sInd = di.seriesIndex - startInd;
    int risingCandleWidth = 0;
    int fallingCandleWidth = 0;
    if (isComplex) {
      JCChartStyle style = cf.getRisingCandleStyle(seriesIndex);
      if (style != null) {
        risingCandleWidth = style.getSymbolSize();
      }
      style = cf.getFallingCandleStyle(seriesIndex);
      if (style != null) {
        fallingCandleWidth = style.getSymbolSize();
      }
    } else {
      JCChartStyle style = cf.getHiloStyle(seriesIndex);
      if (style != null) {
        risingCandleWidth = style.getSymbolSize();
        fallingCandleWidth = risingCandleWidth;
      }
    }

    double yopen = ((ChartDataViewSeries) seriesList.get(startInd + OPEN_SERIES_INDEX)).getY(di.point);
    double yclose = ((ChartDataViewSeries) seriesList.get(startInd + CLOSE_SERIES_INDEX)).getY(di.point);
    boolean risingCandle = yopen < yclose;

    int candleWidth = risingCandle ? risingCandleWidth : fallingCandleWidth;
    double thispx = ((ChartDataViewSeries) seriesList.get(startInd + sInd)).getX(di.point);
    double thispy = ((ChartDataViewSeries) seriesList.get(startInd + sInd)).getY(di.point);

    // Open and close (sInd 2 or 3) are shown as a band as wide as the candle, centred on the
    // price; high and low as a single point.
    if (sInd > 1) {
      useRubberBand = true;
      if (inverted) {
        start = new Point(yaxis.toPixel(thispy) + r.x, xaxis.toPixel(thispx) + r.y - candleWidth / 2);
        end = new Point(start.x, start.y + candleWidth);
      } else {
        start = new Point(xaxis.toPixel(thispx) + r.x - candleWidth / 2, yaxis.toPixel(thispy) + r.y);
        end = new Point(start.x + candleWidth, start.y);
      }
    } else {
      if (inverted) {
        start = new Point(yaxis.toPixel(thispy) + r.x, xaxis.toPixel(thispx) + r.y);
      } else {
        start = new Point(xaxis.toPixel(thispx) + r.x, yaxis.toPixel(thispy) + r.y);
      }
      // start and end begin at the same point; showEdit then moves only end.
      end = new Point(start.x, start.y);
    }
  }

  /**
   * Show dynamic editing rubber band line.
   * @param di JCDataIndex of the point to modify.
   * @param x Current x position of the cursor.
   * @param y Current y position of the cursor.
   */
  void showEdit(JCDataIndex di, int x, int y) {
    if (di == null || di.dataView != dataObject) {
      return;
    }
    boolean inverted = di.dataView.getXAxis().vertical;

    // The previous line or band is drawn once before end moves and once after.
    if (useRubberBand) {
      chartArea.drawRubberBand(end, start);
    } else {
      chartArea.drawRubberLine(start, end);
    }
    // Only the value-axis coordinate follows the cursor: y normally, x when the chart is inverted.
    if (inverted) {
      end.x = x;
    } else {
      end.y = y;
    }

    if (useRubberBand) {
      chartArea.drawRubberBand(end, start);
    } else {
      chartArea.drawRubberLine(start, end);
    }
  }

  /**
   * End the editing of a point. 
   * @param di JCDataIndex of the point to modify.
   * @param x Current x position of the cursor.
   * @param y Current y position of the cursor.
   */
  int endEdit(JCDataIndex di, int x, int y) {
    if (di == null || di.dataView != dataObject) {
      return -1;
    }

    // The last rubber line or band is drawn one more time before editing ends.
    if (useRubberBand) {
      chartArea.drawRubberBand(end, start);
    } else {
      chartArea.drawRubberLine(start, end);
    }

    boolean inverted = di.dataView.getXAxis().vertical;
    // Returns the cursor's value-axis pixel relative to the drawing area, or -1 if the pick is not
    // from this data view.
    return inverted ? x - r.x : y - r.y;
  }

  /**
   * Obtain number of series per datapoint
   * @return int number of series per datapoint.
   */
  public int getNumSeriesPerData() {
   // Always 4, one series each for high, low, open and close.
   return NUM_SERIES_PER_DATA;
  }

}
