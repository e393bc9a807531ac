package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * Determines the symbol (shape, color) to use to represent points on a plot.
 * JCSymbolStyle controls the appearance of the symbol used to 
 * identify data points.
 * 
 * @see 	JCChart
 * 
 */
public class JCSymbolStyle extends JCStyle 
{
    /**
     * Style of the symbol.
     */
    protected int shape = BOX;
    /** 
     * The current index of the color list.
     */
    protected int colorIndex = 0;
    /** 
     * The current index of the shape list.
     */
    protected int shapeIndex = BOX;
    /** 
     * The color of the symbol.
     */
    protected Color color = null;
    /** 
     * Fill color of the symbol.
     */
    protected Color backColor = null;
    /**
     * Size of the symbol in pixels.
     */
    protected int size = 33;
    /** 
     * Custom shape, if defined.
     */
    protected JCShape customShape = null;

    /** No shape defined. 
     */
    public static final int NONE = 0;
    /** Square symbols. 
     */
    public static final int BOX = 1;
    /** First shape in the default list. 
     */
    public static final int FIRST = 1;

    /** Diamond symbols. 
     */
    public static final int DIAMOND = 2;
    /** Triangle symbols. 
     */
    public static final int TRIANGLE = 3;
    /** Cross symbols. 
     */
    public static final int CROSS = 4;
    /** Star symbols. 
     */
    public static final int STAR = 5;
    /** Stock tick mark.
     */
    public static final int STOCK = 6;
    /** Minus symbols.  
     */
    public static final int MINUS = 7;
    /** Circular symbols.
     */
    public static final int CIRCLE = 8;
    /** Plus symbols.
     */
    public static final int PLUS = 9;
    /** Last shape in the default list.
     */
    public static final int LAST = 9;


    /** Dot symbols. 
     */
    public static final int DOT = 11;
    /** Outlined square symbols. 
     */
    public static final int SQUARE = 12;
    /** Vertical line.
     */
    public static final int VERT_LINE = 13;
    /** Horizontal line.
     */
    public static final int HORIZ_LINE = 14;
    /** Custom shape defined. 
     */
    public static final int OTHER = 15;

    /** Chart that this JCSymbolStyle belongs to.
     */
    public JCChart chart = null;

    /**
     * Creates a JCSymbolStyle.
     * @param shapeType 	Initial shape, defined by one of the shape 
     * 				constants.
     * @param symbolColor 	Initial color of the symbol.
     * @param  symbolSize 	Initial size of the symbol.
     *
     * @see 	#setShape(int)
     * @see 	#setColor(Color)
     * @see 	#setSize(int)
     * @see 	JCStyle
     */
    public JCSymbolStyle(int shapeType, Color symbolColor, int symbolSize) 
    {
	setShape(shapeType);
	color = symbolColor;
	size = symbolSize;
    }

    /**
     * Creates a JCSymbolStyle from current default values.
     * This method initializes the JCSymbolStyle to the values that would 
     * be used by default for newly-created symbols.
     * 	
     * @param chart The parent JCChart, whose default symbol indices are
     * advanced.  If null, the first default shape and color are used.
     *
     * @see 	#setColor(Color)
     */
    public static JCSymbolStyle makeDefault(JCChart chart) 
    {
	// getDefaultShape and getDefaultColor each advance the chart's index, so the style receives
	// the current index values and the chart moves on by one.
	JCSymbolStyle style = new JCSymbolStyle(getDefaultShape(chart), 
				getDefaultColor(chart), 33);
	// The stored indices are recovered by stepping the chart's advanced indices back by one,
	// wrapping past the start. With a null chart they stay at BOX and 0.
	int sym = BOX, col = 0;
	if (chart != null) {
	    col = chart.getSymbolColorIndex();
	    // When getDefaultColor skipped a color that blended into the background, the chart
	    // advanced by two, so this step back lands on the skipped color rather than the one used.
	    if (col == 0)
		col = defaultColors.length - 1;
	    else
		col--;
	    sym = chart.getSymbolShapeIndex();
	    // Shapes wrap within BOX..LAST, so the value before BOX is LAST and never NONE.
	    if (sym == BOX)
		sym = LAST;
	    else
		sym--;
	}
	style.colorIndex = col;
	style.shapeIndex = sym;
	return style;
    }

    /**
     * Draw a symbol.
     * Used internally, outside developers should not need to call this method.
     *	
     * @see	#setColor(Color)
     */
    public void draw(Graphics gc, int x, int y) 
    {
	draw(gc, x, y, size, null);
    }

    /**
     * Draw a symbol.
     * Used internally, outside developers should not need to call this method.
     *	
     * @see	#setColor(Color)
     */
    public void draw(Graphics gc, int x, int y, Color col) 
    {
	draw(gc, x, y, size, col);
    }

    /**
     * Draw a symbol.
     * Used internally, outside developers should not need to call this method.
     *	
     * @see	#setColor(Color)
     */
    public void draw(Graphics gc, int x, int y, int symbolSize) 
    {
	draw(gc, x, y, symbolSize, null);
    }

    /**
     * Draw a symbol.
     * Used internally, outside developers should not need to call this 
     * method.
     *	
     * @param col A color. If non-null, this color is used instead of
     * the symbol's own color.
     * @see	#setColor(Color)
     */
    public void draw(Graphics gc, int x, int y, int symbolSize, Color col) {
	// A style with a parent logs through the parent's chart. Otherwise it logs through its own
	// cached chart, if one is set.
	if (parent != null)
	    parent.chart.outputDebug("JCSymbolStyle::draw (x,y,sz="+x+"."+y+","+symbolSize+")");
	else if (chart != null)
	    chart.outputDebug("JCSymbolStyle::draw (x,y,sz="+x+"."+y+","+symbolSize+")");
	// Use given color, or the symbol's own color.
	Color thisColor;
	if (col != null)
	    thisColor = col;
	else
	    thisColor = color;
	// A null Graphics is allowed. The symbol is then only recorded through the chart's append
	// calls and nothing is painted directly.
	if (gc != null)
	    gc.setColor(thisColor);
	// A point at exactly (0,0) is never drawn, even when that is a real data position.
	if (x == 0 && y == 0) return;
	if (customShape != null) {
	    // Draw (and maybe fill) custom shape.
	    customShape.resize(symbolSize);
	    customShape.draw(gc,x,y);
	    // Make a polygon from the shape and add as fill polygon.
	    int[] localx = new int[customShape.x.length];
	    int[] localy = new int[customShape.y.length];
	    // Only localx.length points are copied, so customShape.y must be at least as long as
	    // customShape.x.
	    for (int i = 0; i < localx.length; i++) {
		localx[i] = customShape.x[i] + x;
		localy[i] = customShape.y[i] + y;
	    }
	    Polygon poly = new Polygon(localx, localy, localx.length);
	    // The back fill is appended before the foreground polygon so that it lies underneath it.
	    // The last argument tells the two appends apart: false for the fill, true for the
	    // foreground.
	    if (backColor != null)
	        if (chart != null) 
		    chart.appendFillPolygonData(poly, backColor, 0, 0, null, 
							0, false);
	        else
		    ((ChartDataView) parent.parents.get(0)).chart.
			appendFillPolygonData(poly, backColor, 0, 0,
							null, 0, false);
	    // This uses the symbol's own color, not thisColor, so a color passed to draw does not
	    // affect the recorded polygon.
	    if (color != null)
	        if (chart != null) 
		    chart.appendFillPolygonData(poly, color, 0, 0, 
							null, 0, true);
	        else
		    ((ChartDataView) parent.parents.get(0)).chart.
			appendFillPolygonData(poly, color, 0, 0,
							null, 0, true);
	    // Custom shapes, which include DIAMOND and TRIANGLE, return here and never reach the
	    // switch below.
	    return;
	}

	// Otherwise, draw one of the default shapes......

	// Cache the chart this symbol belongs to.
	if (chart == null) chart = ((ChartDataView)parent.parents.get(0)).chart;

	// Make sure non-odd sizes are handled properly
	boolean even = ((symbolSize % 2) == 0);
	// hsize is the extent right of or below the centre. For an even size it is one less than
	// size/2, so the line still covers exactly symbolSize pixels: size 10 spans x-5..x+4, and size
	// 9 spans x-4..x+4.
	int hsize = symbolSize/2;
	if (even) hsize = (symbolSize-1)/2;
	// Half-length of the diagonal arms (size / (2 * sqrt(2))).
	int delta = (int) (symbolSize/2.8284271247461903);
	// With a null Graphics, MINUS, STOCK, PLUS and BOX paint nothing directly; they are only
	// recorded through the chart's append calls. NONE and OTHER fall through to the default case
	// and draw nothing.
	switch (shape) {
	  case DOT:
	    if (gc != null)
		gc.fillOval(x-symbolSize/2, y-symbolSize/2, 
						symbolSize, symbolSize);
	    // The arc is recorded with a radius of half the size, centred on the point, while fillOval
	    // takes a bounding box instead.
	    chart.appendArcData(x, y, symbolSize/2, symbolSize/2, 0, 360, thisColor, thisColor, 0, 0, false);
	    break;
	  case VERT_LINE:
	    if (gc != null)
		gc.drawLine(x, y-symbolSize/2, x, y+hsize);
	    chart.appendLineData(x, y-symbolSize/2, x, y+hsize, 0, 0, thisColor);
	    break;
	  case HORIZ_LINE:
	    if (gc != null)
		gc.drawLine(x-symbolSize/2, y, x+hsize, y);
	    chart.appendLineData(x-symbolSize/2, y, x+hsize, y, 0, 0, thisColor);
	    break;
	  case MINUS:
	    if (backColor != null)
	        chart.appendBoxData(x-symbolSize/2, y-symbolSize/2, 
		symbolSize, symbolSize, backColor, backColor, 0, 0, null, 0, false);
	    chart.appendLineData(x-symbolSize/2, y, x+hsize, y, 0, 0, color);
	    break;
	  case STOCK:
	    if (backColor != null)
	        chart.appendBoxData(x-symbolSize/2, y-symbolSize/2, 
		symbolSize, symbolSize, backColor, backColor, 0, 0, null, 0, false);
	    // Stock marker spans 60% of the half size.
	    chart.appendLineData(x-1, y, x+(int)(hsize*0.6)+1, y, 0, 0, color);
	    break;
	  case CROSS:
	    if (gc != null) {
		gc.drawLine(x-symbolSize/2, y-symbolSize/2, x+symbolSize/2, y+symbolSize/2);
		gc.drawLine(x-symbolSize/2, y+symbolSize/2, x+symbolSize/2, y-symbolSize/2);
	    }
	    if (backColor != null)
		chart.appendBoxData(x-symbolSize/2, y-symbolSize/2, 
		symbolSize, symbolSize, backColor, backColor, 0, 0, null, 0, false);
	    // The cross is made of diagonals, corner to corner, both when painted through the Graphics
	    // and when recorded.
	    if (color != null) { 	// Opposite corners
		chart.appendLineData(x-symbolSize/2, 
			y-symbolSize/2, x+symbolSize/2, y+symbolSize/2, 0, 0, color);
		chart.appendLineData(x-symbolSize/2, 
			y+symbolSize/2, x+symbolSize/2, y-symbolSize/2, 0, 0, color);
	    }
	    break;
	  case STAR:
	    if (gc != null) {
		gc.drawLine(x-symbolSize/2, y, x+hsize, y);
		gc.drawLine(x, y-symbolSize/2, x, y+hsize);
		gc.drawLine(x-delta, y-delta, x+delta, y+delta);
		gc.drawLine(x-delta, y+delta, x+delta, y-delta);
	    }
	    if (backColor != null)
		chart.appendBoxData(x-symbolSize/2, y-symbolSize/2, 
		symbolSize, symbolSize, backColor, backColor, 0, 0, null, 0, false);
	    if (color != null) {
		chart.appendLineData(x-symbolSize/2, y, x+hsize, y, 0, 0, color);
		chart.appendLineData(x, y-symbolSize/2, x, y+hsize, 0, 0, color);
		chart.appendLineData(x-delta, y-delta, x+delta, y+delta, 0, 0, color);
		chart.appendLineData(x-delta, y+delta, x+delta, y-delta, 0, 0, color);
	    }
	    break;
	  case PLUS:
	    if (backColor != null)
	        chart.appendBoxData(x-symbolSize/2, y-symbolSize/2, 
		symbolSize, symbolSize, backColor, backColor, 0, 0, null, 0, false);
	    if (color != null) {
	        chart.appendLineData(x, y-symbolSize/2, x, y+hsize, 0, 0, color);
	        chart.appendLineData(x-symbolSize/2, y, x+hsize, y, 0, 0, color);
	    }
	    break;
	  case SQUARE:
	    if (gc != null)
		gc.drawRect(x-symbolSize/2, y-symbolSize/2, 
						symbolSize-1, symbolSize-1);
	    // The width and height are one less than the size, to match drawRect, which paints width+1
	    // pixels.
	    chart.appendBoxData(x-symbolSize/2, y-symbolSize/2, 
		symbolSize-1, symbolSize-1, thisColor, thisColor, 0, 0, null, 0, true);
	    break;
	  case CIRCLE:
	    if (gc != null)
		gc.drawArc(x-symbolSize/2, y-symbolSize/2, 
						symbolSize-1, symbolSize-1, 0, 360);
	    if (backColor != null)
	        chart.appendArcData(x, y, symbolSize/2-1, symbolSize/2-1, 0, 360, backColor, backColor, 0, 0, false);
	    if (color != null)
	        chart.appendArcData(x, y, symbolSize/2-1, symbolSize/2-1, 0, 360, color, color, 0, 0, true);
	    break;
	  case BOX:
	    if (gc != null)
		gc.fillRect(x-symbolSize/2, y-symbolSize/2, 
						symbolSize, symbolSize);
	    if (backColor != null)
		chart.appendBoxData(x-symbolSize/2, y-symbolSize/2, 
		symbolSize, symbolSize, backColor, backColor, 0, 0, null, 0, false);
	    if (color != null)
		chart.appendBoxData(x-symbolSize/2, y-symbolSize/2, 
		symbolSize, symbolSize, color, color, 0, 0, null, 0, true);
	    break;
	  default:
	    break;
	}
    }

    /**
     * Return the current shape.
     * Return the current shape, one of the shape constants.
     */
    public int getShape()
    {
	return shape;
    }

    /**
     * Set the shape of the symbol.
     * Set the shape of the symbol.  Symbol shapes are defined
     * using one of the shape constants.
     *
     * @param shapeType	The type of the shape, defined using one of the
     * 			shape constants for internally-defined 
     * 			shapes, or OTHER for a custom 
     * 			shape defined with setCustomShape.
     *
     * @see   #getShape()
     * @see   #setCustomShape(JCShape)
     */
    public void setShape(int shapeType)
    {
	// This compares against shape, not shapeIndex, so setting the current shape again skips the
	// reset of customShape.
	if (shape == shapeType)
	    return;
	shapeIndex = shapeType;
	    switch (shapeType) {
	      case NONE:
	      case BOX:
	      case DOT:
	      case MINUS:
	      case STOCK:
	      case CROSS:
	      case STAR:
	      case PLUS:
	      case SQUARE:
	      case CIRCLE:
	      case VERT_LINE:
	      case HORIZ_LINE:
	      case OTHER:
		// Picking OTHER here clears customShape, so a custom shape must be set afterwards with
		// setCustomShape.
		shape = shapeType;
		customShape = null;
		break;
	      case DIAMOND:
		shape = shapeType;
		customShape = new Diamond();
		break;
	      case TRIANGLE:
		shape = shapeType;
		customShape = new Triangle();
		break;
	      default:
		throw new IllegalArgumentException("Invalid value for Shape in JCSymbolStyle.");
	    }
	    // Shape and color changes are both reported with code 17, while size changes use code 18.
	    setChanged(true, 17);
    }

    /**
     * Return the current color of the symbol.
     */
    public Color getColor()
    {
	return color;
    }

    /**
     * Set the color of the symbol.
     *
     * @param newColor		The new color
     *
     * @see 	#getColor()
     */
    public void setColor(Color newColor) 
    {
	if (color == newColor) return;
	color = newColor;
	setChanged(true, 17);
    }

    /**
     * Set the background color of the symbol.
     * Set the fill color painted behind the symbol.
     * @param newColor		The new color
     *
     * @see 	#getBackColor()
     */
    public void setBackColor(Color newColor) 
    {
	// Unlike the other setters, this does not call setChanged, so a new back color shows only
	// after some other change triggers a redraw.
	backColor = newColor;
    }

    /**
     * Return the background color of the symbol, as set by 
     * setBackColor, or null if no back color is set.
     * @return the background color of the symbol.
     */
    public Color getBackColor() 
    {
	return backColor;
    }

    /**
     * Get the point size of the symbol.
     *
     * @see 	#setSize(int)
     */
    public int getSize()
    {
	return size;
    }

    /**
     * Set the point size of the symbol.
     *
     * @param newSize	The new size of the shape, in pixels.
     *
     * @see 	#getSize()
     */
    public void setSize(int newSize)
    {
	if (size == newSize)
	    return;
	size = newSize;
	setChanged(true, 18);
    }

    static int getDefaultShape(JCChart chart) 
    {
  	int rval, localIndex;
	if (chart == null) 
	    rval = BOX;
	else {
	    localIndex = chart.getSymbolShapeIndex();
	    // The current index is returned, and the chart's index moves forward, wrapping after LAST
	    // back to BOX. Example: index 9 returns PLUS and stores 1.
	    rval = localIndex++;
  	    if (localIndex > LAST) localIndex = BOX;
	    chart.setSymbolShapeIndex(localIndex);
	}
	return rval;
    }

    /**
     * Return the color index.
     */
    public int getColorIndex() {
	return colorIndex;
    }

    static Color getDefaultColor(JCChart chart) 
    {
	Color rval;
  	int localIndex;
	if (chart == null) 
	    rval = defaultColors[0];
	else {
	    localIndex = chart.getSymbolColorIndex();
	    // This assumes the chart's color index is within defaultColors. It wraps to 0 at the end.
	    rval = defaultColors[localIndex++];
  	    if (localIndex >= defaultColors.length) localIndex = 0;
	    if (chart != null && chart.getChartArea() != null) {
	      // Skip a color that would blend into the plot background
	      if (JCNumberUtil.colorsNear(rval, 
			chart.getChartArea().getPlotArea().getBackground())) {
		 // At most one color is skipped. If the next color is also close to the background, it is
		 // used anyway.
		 rval = defaultColors[localIndex++];
  	         if (localIndex >= defaultColors.length) 
			localIndex = 0;
	      }
	    }
	    chart.setSymbolColorIndex(localIndex);
	}
	return rval;
    }

    /**
     * Return custom shape.
     * @return Custom shape defined by setCustomShape, or null if none
     * has been set.
     */
    public JCShape getCustomShape()
    {
	return customShape;
    }

    /**
     * Set a custom shape.
     * A custom shape allows you to create any kind of polygonal
     * shape as a symbol.  A class derived from
     * JCShape should define polygonal vertices for the shape that are
     * centered at the origin (0, 0), and should provide a resize() method that
     * scales the shape correctly
     * for a given size.
     * @param newShape The custom shape.
     */
    public void setCustomShape(JCShape newShape) {
	if (customShape == newShape)
	    return;
	if (newShape == null)
	    shape = NONE;
	else
	    shape = OTHER;
	customShape = newShape;
	setChanged(true, 17);
    }

}
