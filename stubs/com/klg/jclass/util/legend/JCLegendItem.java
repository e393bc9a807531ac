// Stands in for com.klg.jclass.util.legend.JCLegendItem of the JClass chart library: one legend
// entry: text, symbol and their places.
package com.klg.jclass.util.legend;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * One entry of a legend: its text, its symbol, and where the legend lays
 * them out.
 *
 */
public class JCLegendItem {

	/**
	 * The text (a String) or other contents of the item.
	 */
	public Object contents;
	/**
	 * The symbol, an Image for image symbols.
	 */
	public Object symbol;
	/**
	 * How the symbol is drawn: one of the JCLegend symbol types.
	 */
	public int drawType;
	/**
	 * What the item stands for, as set by the populator.
	 */
	public Object itemInfo;
	public Dimension textDim;
	public Dimension symbolDim;
	/**
	 * Size and position of the whole item, and of its text and symbol
	 * relative to it.
	 */
	public Dimension dim;
	public Point pos;
	public Point textPos;
	public Point symbolPos;
	/**
	 * The area that picks this item.
	 */
	public Rectangle pickRectangle;
}
