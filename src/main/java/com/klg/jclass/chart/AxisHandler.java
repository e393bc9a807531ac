/*
 * Base for axis coordinate handling: subclasses supply pixel/data transforms and formatting, and
 * this class adds shared tick drawing and label sizing. makeAxisHandler reflectively picks the
 * logarithmic or linear subclass from the axis flag and binds it to the axis, which also resolves
 * the owning chart. drawTicks walks the axis annotations and converts each visible value to a
 * pixel offset. For each one it draws a tick and also records that line through the chart.
 * getAnnoExtent grows a caller-supplied Dimension until it fits every label measured.
 */
package com.klg.jclass.chart;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

abstract class AxisHandler {
  JCAxis parent = null;
  JCChart chart = null;

  double shift;
  double scale = 1.0;
	
  void setParent (JCAxis parent) {
    this.parent = parent;
    // The chart comes from the axis itself when set, otherwise from its chart area; setParent must
    // run before drawTick, which uses this field.
    chart = (parent.chart != null ? parent.chart : 
	     parent.chartArea.chart);
  }
  
  static AxisHandler makeAxisHandler (JCAxis parent) {
    AxisHandler rval = null;
    try {
      if (parent.logarithmic)
	rval = (AxisHandler)Class.forName("com.klg.jclass.chart.LogAxisHandler").newInstance();				
      else
	rval = (AxisHandler)Class.forName("com.klg.jclass.chart.LinearAxisHandler").newInstance();				
    }
    catch (Exception e) {
      // Any reflection failure yields null, so the caller gets no handler rather than an
      // exception.
      rval = null;
    }
    if (rval != null)
      rval.setParent(parent);
    return rval;
  }

  // transform a single pixel to data
  abstract double toData (int pixel);
  // transform a single piece of data into a pixel coordinate
  abstract int toPixel (double data);
  abstract void calcParams ();
  abstract void calcTransformation ();

  // returns true if the bounds were fixed
  boolean fixBounds () {
    // Only two explicitly set bounds in the wrong order trigger this: e.g. min 10 and max 5 show
    // the error and mark max as default, leaving min alone.
    if (!parent.min.isDefault && !parent.max.isDefault && 
	parent.min.value>=parent.max.value) {
      String msg = JCChartBundle.string("com.klg.jclass.chart.Key105");
      msg += JCChartBundle.string("com.klg.jclass.chart.Key130");
      ErrorDialog.raise(parent, msg);
      parent.max.isDefault = true;
      return true;
    }
    return false;
  }

  void drawTicks (Graphics gc) {
    int axisLoc = parent.linePosition();	
    // compute ticks on the fly
    Vector ans = parent.getAnnotations();
    for (int i=0;i<ans.size();i++) {
      JCValueLabel vl = (JCValueLabel)ans.elementAt(i);
      // Labels whose text is hidden stay in the annotation list but get no tick.
      if (vl.getChartText().isVisible()) {
	int pixOff = parent.toPixel(vl.value);
        drawTick(gc, axisLoc, pixOff);
      }
    }
  }

  // draws a single tick, at the correct placement
  protected void drawTick(Graphics gc, int axisLoc, int pixLoc) {
    // On a vertical axis the tick is horizontal, spanning axisLoc ± tickLength/2 at y = pixLoc;
    // e.g. axisLoc 50 and tickLength 8 give a line from x 46 to x 54.
    if (parent.vertical) {
      chart.outputDebug("AxisHandler::drawTick (x1,y1="+(axisLoc-parent.tickLength/2)+","+pixLoc+", x2,y2="+(axisLoc+parent.tickLength/2)+"."+pixLoc+")");
      // The Graphics line always spans both sides of the axis; the tick kind only shapes the line
      // recorded through appendLineData, which is recorded even when gc is null.
      if (gc != null)
        gc.drawLine(axisLoc-parent.tickLength/2, 
	    pixLoc,
 	    axisLoc+parent.tickLength/2,
	    pixLoc);

      int nTickLength = parent.tickLength; 
      switch(parent.tickKind) {
	 case 1: // tick in
	   // Placement value 2 mirrors the half-length tick to the opposite side of the axis line.
	   if (parent.placement.value != 2) 
	     parent.chartArea.chart.appendLineData (axisLoc,pixLoc,axisLoc+nTickLength/2,pixLoc,
	  	                               0,0,parent.tickColor,true);
	   else   
	     parent.chartArea.chart.appendLineData (axisLoc,pixLoc,axisLoc-nTickLength/2,pixLoc,
	  	                               0,0,parent.tickColor,true);
	   break;
	 case 2: // tick out	   
	   if (parent.placement.value != 2) 
	     parent.chartArea.chart.appendLineData (axisLoc-nTickLength/2,pixLoc,axisLoc,pixLoc,
	  	                               0,0,parent.tickColor,true);
	   else
	     parent.chartArea.chart.appendLineData (axisLoc+nTickLength/2,pixLoc,axisLoc,pixLoc,
	  	                               0,0,parent.tickColor,true);
	   break;
	 case 3: // tick in&out
	  parent.chartArea.chart.appendLineData (axisLoc-nTickLength/2,pixLoc,axisLoc+nTickLength/2,pixLoc,
	  	                               0,0,parent.tickColor,true);
	  break;
      }
    } else {
      chart.outputDebug("AxisHandler::drawTick (x1,y1="+pixLoc+","+(axisLoc-parent.tickLength/2)+", x2,y2="+pixLoc+","+(axisLoc+parent.tickLength/2)+")");
      // On a horizontal axis, ticks past the plot area width are skipped entirely, neither drawn
      // nor recorded.
      if (pixLoc > chart.nPlotAreaWidth)
        return;
      if (gc != null) 
        gc.drawLine(pixLoc, 
            axisLoc-parent.tickLength/2, 
		    pixLoc,
  		    axisLoc+parent.tickLength/2);
      int nTickLength = parent.tickLength; 
      switch(parent.tickKind) {
	 case 1: // tick in
	   if (parent.placement.value != 2) 
	     parent.chartArea.chart.appendLineData (pixLoc,axisLoc-nTickLength/2,pixLoc,axisLoc,
	  	                               0,0,parent.tickColor,true);
	   else
	     parent.chartArea.chart.appendLineData (pixLoc,axisLoc+nTickLength/2,pixLoc,axisLoc,
	  	                               0,0,parent.tickColor,true);
	   break;
	 case 2: // tick out   
	   if (parent.placement.value != 2) 
	     parent.chartArea.chart.appendLineData (pixLoc,axisLoc,pixLoc,axisLoc+nTickLength/2,
	  	                               0,0,parent.tickColor,true);
	   else
	     parent.chartArea.chart.appendLineData (pixLoc,axisLoc,pixLoc,axisLoc-nTickLength/2,
	  	                               0,0,parent.tickColor,true);
  	  break;
	 case 3: // tick in&out
          parent.chartArea.chart.appendLineData (pixLoc,axisLoc-nTickLength/2,pixLoc,axisLoc+nTickLength/2,
	  	                               0,0,parent.tickColor,true);
	  break;
      }
    }
  }
  abstract String format (double v, int digits);
  abstract double range ();
  abstract void translate(double v);
  abstract void calcPrecision();

  /**
   * Enlarges 'extent' so that it fits the label generated by
   * formatting 'v' with 'digits' precision.
   */

  void getAnnoExtent(Dimension extent, double v, int digits) {
    JCChart chart = parent.getParentChart();
    chart.outputDebug("AxisHandler::getAnnoExtent (value="+v+", precision="+digits+")");					
    if (chart.nAnnoFontSize != -1) { // an annotation font size is set, the jdk font is not considered
      String formatString = format(v, digits);
      // With no per-axis label size (-1), the fixed size 216 is used for both string width and
      // height; otherwise the axis label size feeds getStringWidth and pointToDot.
      if (parent.getLabelFontSize() == -1) {	
        extent.width = Math.max(extent.width, chart.getStringWidth(formatString, 216));
        extent.height = Math.max(extent.height, chart.pointToDot(216));
      }
      else{
        extent.width = Math.max(extent.width, chart.getStringWidth(formatString, parent.getLabelFontSize()));
        extent.height = Math.max(extent.height, chart.pointToDot(parent.getLabelFontSize()));
      }				
    } else { // we have to consider the jdk font fontmetrics here
      FontMetrics pFont = null;
      try {
        pFont = chart.getGraphics().getFontMetrics(parent.getFont()); 
      } catch (Exception e)  {
        // no graphics available yet
      }
      
      if (pFont == null) return;
      
      Dimension local;
      // A label generator takes over from format. A null label leaves the extent unchanged. A
      // ChartText is attached to the chart and measured by its own size. Any other object is
      // measured as its string form with the axis font metrics.
      if (parent.labelGenerator != null) {
        Object v2 = parent.labelGenerator.makeLabel(v, digits);
        if (v2 == null)
          return; 
        if (v2 instanceof ChartText) {
          ChartText c = (ChartText)v2;
          c.setParentChart (parent.getParentChart ());
          local = new Dimension(c.getWidth(), c.getHeight());
        } else {
          String formatString = (v2 instanceof String ? (String)v2 : v2.toString());
          local = new Dimension(pFont.stringWidth(formatString), pFont.getHeight());
        }
      } else {
        String formatString = format(v, digits);
        local = new Dimension(pFont.stringWidth(formatString), pFont.getHeight());
      }

      // A rotated annotation swaps width and height; e.g. a 40x12 label grows a zero extent to 12
      // wide and 40 tall. The extent only ever grows.
      if (parent.annotationRotation == 0) {
        if (extent.width < local.width)
          extent.width = local.width;
        if (extent.height < local.height)
          extent.height = local.height;
      } else {
        if (extent.width < local.height)
          extent.width = local.height;
        if (extent.height < local.width)
          extent.height = local.width;
      } 
    }
  }
}
