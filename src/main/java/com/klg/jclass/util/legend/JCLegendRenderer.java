/*
 * Receives drawing that JCLegend delegates: whole CUSTOM_ALL items, CUSTOM_SYMBOL symbols and
 * non-string text, plus the colors for box outlines and fills.
 */
package com.klg.jclass.util.legend;

import com.klg.jclass.chart.JCChartStyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public interface JCLegendRenderer {
    public void    drawLegendItem(Graphics gc, Font useFont, JCLegendItem item);
    public void    drawLegendItemSymbol(Graphics gc, Font useFont, JCLegendItem item);
    public void    drawLegendItemText(Graphics gc, Font useFont, JCLegendItem item);
    public Color   getOutlineColor(JCLegendItem item);
    public void	   setFillGraphics(Graphics gc, JCLegendItem item);
    /**
     * For BOX and BOX_PLAIN items, the fill and line styles of the result set the box data
     * appended to the chart.
     */
    public JCChartStyle getChartStyle(JCLegendItem item);
    public Color   getFillColor(JCLegendItem item);

}
