package com.klg.jclass.chart;

import java.util.List;

public class ChartDrawUtil {

  /**
   * This routine determines the total stacked Y values
   * @param ysum  array to contain the total positive Y value,
   * @param ysum_neg  an array to contain the sum of all negative Y values.
   * @param ytotal  an array to contain the grand total Y values.
   * @param ywork   the 2D array of Y values.  This is accumulated to
   *                add the series values to stack them.  Since it is
   *                passed in, the caller can read from it to get the
   *                stacked values, rather than recalculate individually.
   * @param firstPoint  - first point index
   * @param lastPoint   - last point index
   * @param yaxis   - y axis for the chart
   * @param seriesList - the list of series currently active on the chart...
   * @param is_100_percent - bar chart is stacked 100%
   * @param holeValue - the value in the data which indicates a hole
   *
   */
  static void calcStackingInfo(double[] ysum, double[] ysum_neg,
      double[] ytotal, /*in/out*/
      double[][] ywork, /*in/out*/
      int firstPoint, int lastPoint, List seriesList,
      /*in*/
      boolean is_100_percent, double holeValue, MinMax yminmax,
      JCAxis yaxis)
  {
    // An empty series list leaves every output array untouched.
    int nsets = seriesList.size();
    for (int i = firstPoint; i <= lastPoint && nsets != 0; i++)
    {
      // Output arrays are indexed relative to firstPoint, so they need at least lastPoint -
      // firstPoint + 1 entries. `ywork` needs one row per series.
      int thisIndex = i - firstPoint;
      ysum[thisIndex] = 0.0;
      ysum_neg[thisIndex] = 0.0;

      //first accumulate ytotal, sum only included series values...
      if (is_100_percent)
      {
        ytotal[thisIndex] = 0.0;
        for (int j = 0; j < nsets; j++)
        {
          ChartDataViewSeries thisSeries = (ChartDataViewSeries) seriesList.get(j);
          double xp = thisSeries.getX(i);
          double yp = thisSeries.getY(i);
          if (xp != holeValue && yp != holeValue)
          {
            if (!yaxis.logarithmic || !(yp <= 0.0))
            {
              if (is_100_percent && thisSeries.isIncluded())
              {
                ytotal[thisIndex] += Math.abs(yp);
              }
              if (!thisSeries.isVisible())
                continue;
            }
          }
        }
        // An all-zero or all-hole point would divide by zero, so its total becomes 1.0.
        if (ytotal[thisIndex] == 0.0)
        {
          ytotal[thisIndex] = 1.0;
        }
      }
      for (int j = 0; j < seriesList.size(); j++)
      {
        ChartDataViewSeries thisSeries = (ChartDataViewSeries) seriesList.get(j);
        if (!thisSeries.isIncluded() || !thisSeries.isVisible())
        {
          // `Double.MAX_VALUE` in `ywork` marks a point with nothing to stack: hidden, excluded, a
          // hole, or non-positive on a log axis.
          ywork[j][thisIndex] = Double.MAX_VALUE;
          continue;
        }
        double xp = thisSeries.getX(i);
        double yp = thisSeries.getY(i);
        
        // Ignore holes and non-positive values on a log axis.
        if (xp == holeValue || yp == holeValue)
        {
          ywork[j][thisIndex] = Double.MAX_VALUE;
          continue;
        }
        if (yaxis.logarithmic && yp <= 0.0)
        {
          ywork[j][thisIndex] = Double.MAX_VALUE;
          continue;
        }
        
        // Negative values stack downward from zero and the others stack upward, each with its own
        // running sum. A zero value joins the positive stack.
        boolean y_negative = yp < 0;
        if (y_negative)
        {
          ysum_neg[thisIndex] += Math.min(0.0, yp);
          // The stored value is the running sum, which is the stacked end of this segment. With
          // 100% stacking and a total of 40, -10 becomes -25 and 30 becomes 75.
          ywork[j][thisIndex] = is_100_percent ? ysum_neg[thisIndex]
              / ytotal[thisIndex] * 100.0 : ysum_neg[thisIndex];
          if (ywork[j][thisIndex] > yminmax.max)
          {
          }
        }
        else
        {
          ysum[thisIndex] += Math.max(0.0, yp);
          ywork[j][thisIndex] = is_100_percent ? ysum[thisIndex]
              / ytotal[thisIndex] * 100.0 : ysum[thisIndex];
          if (ywork[j][thisIndex] < yminmax.min)
          {
          }
        }
      }
    }
  }

}
