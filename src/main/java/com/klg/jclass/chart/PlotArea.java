package com.klg.jclass.chart;

import java.awt.Color;
import java.io.Serializable;

/**
 * <code>PlotArea</code> is used for setting and getting the settings
 * for the chart plot area.  The following properties can be set
 * or retrieved from this class - Location of the top/left/bottom/right
 * edges as well as the foreground/background color selections.
 *<p>
 * You get an instance of this class using the method
 * {@link JCChart#getPlotArea} or
 * {@link JCChartArea#getPlotArea}.
 */

public class PlotArea 
	implements Serializable
{
	/**
	 * Each edge starts at 0 and is computed automatically until set.
	 */
	protected DerivedInt left = new DerivedInt(0,true);
	protected DerivedInt top = new DerivedInt(0,true);
	protected DerivedInt bottom = new DerivedInt(0,true);
	protected DerivedInt right = new DerivedInt(0,true);
	private Color foreground=null;
	private Color background=null;
	
	// Internal - do not set/get
	protected ChartRegion parent = null;
	/**
	 * Setters log through chart, so they need the ChartRegion constructor.
	 */
	JCChart chart=null;


	/**
	 * Default Constructor
	 */
	public PlotArea()
	{
	}

	/**
	 * Assisted Constructor
	 */
	public PlotArea(ChartRegion p)	
	{

		parent=p;
		chart=(parent).chart;	
    }

	/**
	 * Gets the foreground color for this class
	 * @return Color - this plot area's foreground
	 * @see #setForeground
	 */
	public Color getForeground()
	{
		// An unset color falls back to the parent's color, or null when there is no parent.
		return (foreground == null) ?
			(parent == null) ? null : parent.getForeground()
			: foreground;
	}

	/**
	 * Set the foreground color for this class.  This color 
	 * is used when drawing the main color of this plot area.
	 * @param c - The new foreground color for the chart plot area
	 * @see #getForeground
	 */
	public void setForeground(Color c)
	{
		chart.outputDebug("PlotArea::setForeground");
		// Setting the same reference again does not flag a change.
		if (c==foreground)
		{ 
			return;
		}

		foreground=c;
		
		// Flag 2 asks the region to recalculate before the next paint.
		if (parent!=null)
			(parent).setChanged(true,2);
	}

	/**
	 * Gets the background color for this class
	 * @return Color - this plot area's background
	 * @see #setBackground
	 */

	public Color getBackground()
	{
		return (background == null) ?
			(parent == null) ? null : parent.getBackground()
			: background;
	}
	
	/**
	 * Selects the background color for this class
	 * @param c - The new background color for the chart plot area
	 */

	public void setBackground(Color c)
	{
		chart.outputDebug("PlotArea::setBackground");
		if (c==background)
		{
			return;
		}

		background = c;

		 
		if (parent!=null)
			(parent).setChanged(true,2);
	}

	/**
	 * Sets the Y location of top.  This also marks the top
	 * as not defaulted, so it is no longer calculated
	 * automatically.
	 * <p>
	 * @param t - top location
	 * @see #setTopIsDefault 
	 * @see #getTopIsDefault 
	 * @see #setLeft
	 * @see #setRight
	 * @see #setBottom
	 */
	public void setTop(int t)
	{
		chart.outputDebug("PlotArea::setTop");
		// The default flag is cleared even when the value does not change, so a repeated call
		// still fixes the edge.
		top.isDefault=false;
		if (top.value==t)
		{
			return;
		}
		top.value = t;
		

		if (parent!=null)
			(parent).setChanged(true,2);
	}
	
	/**
	 * Get the top of the plot area
	 * @return int - top of the plot area
	 * @see #setTop
	 * @see #setTopIsDefault 
	 * @see #getTopIsDefault 
	 * @see #getLeft
	 * @see #getRight
	 * @see #getBottom
	 */

	public int getTop()
	{
		return top.value;
	}

	
	/**
	 * If true, the Y location of top is calculated based on the size
	 * of the additional elements. The default is <CODE>true</CODE>.
	 * @param d - default state
	 * @see #setTop
	 * @see #setLeft
	 * @see #setRight
	 * @see #setBottom
	 */
	public void setTopIsDefault(boolean d)
	{
		chart.outputDebug("PlotArea::setTopIsDefault");
		// Only notify if the value has changed
		if (top.isDefault==d)
		{
			return;
		}
		
		top.isDefault=d;
	
	
		if (parent!=null)
			(parent).setChanged(true,2);
	}

	/**
	 * Get the state of the top of the plot area - default or manually set
	 * @return true indicates that the top of the plot area is determined automatically
	 * @see #setTopIsDefault 
	 */
	public boolean getTopIsDefault()
	{
		return top.isDefault;
	}

	
	/**
	 * Sets the X location of left.  This also marks the left
	 * as not defaulted, so it is no longer calculated
	 * automatically.
	 * <p>
	 * @param t - left location
	 * @see #setLeftIsDefault 
	 * @see #getLeftIsDefault 
	 * @see #setTop
	 * @see #setRight
	 * @see #setBottom
	 */
	public void setLeft(int t)
	{
		chart.outputDebug("PlotArea::setLeft");
		left.isDefault=false;
		if (left.value==t)
		{
			return;
		}
		
		left.value = t;
		
		if (parent!=null)
			(parent).setChanged(true,2);
	}
	
	/**
	 * Get the left of the plot area
	 * @return int - left of the plot area
	 * @see #setLeft
	 * @see #setLeftIsDefault 
	 * @see #getLeftIsDefault 
	 * @see #getTop
	 * @see #getRight
	 * @see #getBottom
	 */

	public int getLeft()
	{
		return left.value;
	}

	
	/**
	 * If true, the X location of left is calculated based on the size
	 * of the additional elements. The default is <CODE>true</CODE>.
	 * @param d - default state
	 * @see #setLeft
	 * @see #setTop
	 * @see #setRight
	 * @see #setBottom
	 */

	public void setLeftIsDefault(boolean d)
	{
		chart.outputDebug("PlotArea::setLeftIsDefault");

		// Only notify if the value has changed
		if (left.isDefault==d)
		{
			return;
		}
		
		left.isDefault=d;
	
	
		if (parent!=null)
			(parent).setChanged(true,2);
	}


	/**
	 * Get the state of the left of the plot area - default or manually set
	 * @return true indicates that the left of the plot area is determined automatically
	 * @see #setLeftIsDefault 
	 */

	public boolean getLeftIsDefault()
	{
		return left.isDefault;
	}


	/**
	 * Sets the Y location of bottom.  This also marks the bottom
	 * as not defaulted, so it is no longer calculated
	 * automatically.
	 * <p>
	 * @param t - bottom location
	 * @see #setBottomIsDefault 
	 * @see #getBottomIsDefault 
	 * @see #setTop
	 * @see #setLeft
	 * @see #setRight
	 */
	public void setBottom(int t)
	{
		chart.outputDebug("PlotArea::setBottom");
		bottom.isDefault=false;
		if (bottom.value==t)
		{
			return;
		}
		
		bottom.value = t;
		
		
		if (parent!=null)
			(parent).setChanged(true,2);
	}
	
	/**
	 * Get the bottom of the plot area
	 * @return int - bottom of the plot area
	 * @see #setBottom
	 * @see #setBottomIsDefault 
	 * @see #getBottomIsDefault 
	 * @see #getTop
	 * @see #getLeft
	 * @see #getRight
	 */

	public int getBottom()
	{
		return bottom.value;
	}

	
	/**
	 * If true, the Y location of bottom is calculated based on size of the
	 * additional elements. The default is <CODE>true</CODE>.
	 * @param d - default state
	 * @see #setBottom
	 * @see #setTop
	 * @see #setLeft
	 * @see #setRight
	 */

	public void setBottomIsDefault(boolean d)
	{
		chart.outputDebug("PlotArea::setBottomIsDefault");

		// Only notify if the value has changed
		if (bottom.isDefault==d)
		{
			return;
		}

		bottom.isDefault =d;

	
		if (parent!=null)
			(parent).setChanged(true,2);
	}

	/**
	 * Get the state of the bottom of the plot area - default or manually set
	 * @return true indicates that the bottom of the plot area is determined automatically
	 * @see #setBottomIsDefault 
	 */

	public boolean getBottomIsDefault()
	{
		return bottom.isDefault;
	}

	
	/**
	 * Sets the X location of right.  This also marks the right
	 * as not defaulted, so it is no longer calculated
	 * automatically.
	 * <p>
	 * @param t - right location
	 * @see #setRightIsDefault 
	 * @see #getRightIsDefault 
	 * @see #setTop
	 * @see #setLeft
	 * @see #setBottom
	 */
	public void setRight(int t)
	{
		chart.outputDebug("PlotArea::setRight");
		right.isDefault=false;
		if (right.value==t)
		{
			return;
		}
	
		right.value = t;
	

		if (parent!=null)
			(parent).setChanged(true,2);
	}

	/**
	 * Get the right of the plot area
	 * @return int - right of the plot area
	 * @see #setRight
	 * @see #setRightIsDefault 
	 * @see #getRightIsDefault 
	 * @see #getTop
	 * @see #getLeft
	 * @see #getBottom
	 */

	public int getRight()
	{
		return right.value;
	}

	
	/**
	 * If true, the X location of right is calculated based on size of the
	 * additional elements. The default is <CODE>true</CODE>.
	 * @param d - default state
	 * @see #setRight
	 * @see #getRight
	 * @see #setTop
	 * @see #setLeft
	 * @see #setBottom
	 */

	public void setRightIsDefault(boolean d)
	{
		chart.outputDebug("PlotArea::setRightIsDefault");
		
		// Only notify if the value has changed
		if (right.isDefault==d)
		{
			return;
		}
		
		right.isDefault=d;
	

		if (parent!=null)
			(parent).setChanged(true,2);
	}
	/**
	 * Get the state of the right of the plot area - default or manually set
	 * @return true indicates that the right of the plot area is determined automatically
	 * @see #setRightIsDefault 
	 */

	public boolean getRightIsDefault()
	{
		return right.isDefault;
	}
	/**
	 * Get the parent ChartRegion instance.
	 */

	public ChartRegion getParent()
	{
		return parent;
	}



}
