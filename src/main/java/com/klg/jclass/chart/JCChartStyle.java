package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Image;
import java.io.Serializable;
import java.util.Vector;

/**
 * JCChartStyle is the base class for all chart styles.
 *
 * <CODE>JCChartStyle</CODE> provides the capability of associating
 * stylistic information with a series in the array data model. Instances in
 * this class keep track of their own <CODE>LineStyle</CODE>,
 * <CODE>FillStyle</CODE>, and <CODE>SymbolStyle</CODE> classes.
 */
public class JCChartStyle implements Serializable {

    /*
        Line Style
     */
    /**
     * The line style of the chart
     */
    protected JCLineStyle lineStyle = null;

    /*
        Fill Style
     */
    /**
     * The fill style of the chart
     */
    protected JCFillStyle fillStyle = null;

    /*
        Symbol Style
     */
    /**
     * The symbol style of the chart
     */
    protected JCSymbolStyle symbolStyle = null;

    /*
        Parents
     */
    /**
     * A vector containing the parents of the chart
     */
    protected Vector parents = new Vector();

    /*
        Chart
     */
    /**
     * The chart
     */
    public JCChart chart = null;

    /**
     * Create a populated JCChartStyle.
     * @param newLineStyle the line style.
     * @param newFillStyle the fill style.
     * @param newSymbolStyle the symbol style.
     */
    public JCChartStyle(JCLineStyle newLineStyle, JCFillStyle newFillStyle,
                                                JCSymbolStyle newSymbolStyle) {
        // All three styles must be non-null. Each one gets this object as its parent, and a null
        // argument throws NullPointerException at the parent assignment. The parents list starts
        // empty, so no change notices go out until a parent is added.
        lineStyle = newLineStyle;
        fillStyle = newFillStyle;
        symbolStyle = newSymbolStyle;
        JCStyle lp = lineStyle;
        JCStyle fp = fillStyle;
        JCStyle sp = symbolStyle;
        sp.parent = this;
        fp.parent = this;
        lp.parent = this;
    }

    /**
     * Line and fill defaults are built for the chart, the symbol default with no chart. Unlike
     * makeDefault, no parent is registered here.
     */
    public JCChartStyle(JCChart c) {
        lineStyle = JCLineStyle.makeDefault(c);
        fillStyle = JCFillStyle.makeDefault(c);
        symbolStyle = JCSymbolStyle.makeDefault(null);
        JCStyle lp = lineStyle;
        JCStyle fp = fillStyle;
        JCStyle sp = symbolStyle;
        sp.parent = this;
        fp.parent = this;
        lp.parent = this;
        chart = c;
    }

    public void setChart(JCChart c) {
        chart = c;
    }

    public static JCChartStyle makeDefault(JCChart c) {
        return makeDefault(c, null, false);
    }

    public static JCChartStyle makeDefault(JCChart c, Changeable parent) {
        return makeDefault(c, parent, false);
    }

    public static JCChartStyle makeDefault(JCChart c, Changeable parent,
                                                        boolean setForArea) {
        // The constructor re-parents the styles built here to the new object. It leaves chart
        // unset, hence the assignment below.
        JCChartStyle r = new JCChartStyle(
                JCLineStyle.makeDefault(c),
                JCFillStyle.makeDefault(c, setForArea),
                JCSymbolStyle.makeDefault(c));
        r.chart = c;
        // Registers the given parent or, if there is none, the chart's area, so that style
        // replacements are reported to it. With neither one, nothing is registered.
        if (parent != null) {
            r.parents.addElement(parent);
        }
        else if (c != null){
            r.parents.addElement(c.getChartArea());
        }

        return r;
    }

    /**
     * Gets the line style.
     * @return the line style.
     * @see #setLineStyle
     */
    public JCLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(JCLineStyle style) {
        // Debug output is produced only when a chart is attached.
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setLineStyle");
        }
        // Setting the same instance again does nothing and sends no change notice. A null style
        // throws at the parent assignment.
        if (lineStyle == style) {
            return;
        }
        lineStyle = style;
        lineStyle.parent = this;
        // Replacing the line or symbol style sends flags 17, and replacing the fill style sends
        // 33. The attribute setters below do not call this method themselves.
        callParentSetChanged(true, 17);
    }

    /**
     * Gets the style of the line.
     * @return an int value indicating the pattern of the line.
     * @see #setLinePattern
     */
    public int getLinePattern() {
        // When no line style is set, the getters answer 0, -1 or null instead of creating one.
        if (lineStyle == null) {
            return 0;
        }
        return lineStyle.getPattern();
    }

    /**
     * Sets the style of the line.
     * @param pattern the style pattern of the line.
     * @see #getLinePattern
     */
    public void setLinePattern(int pattern) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setLinePattern");
        }
        if (lineStyle == null) {
            // The setters create a default line style on demand. It is built with no chart and
            // gets no parent here.
            lineStyle = JCLineStyle.makeDefault(null);
        }
        lineStyle.setPattern(pattern);
    }

    /**
     * Sets the style pattern of the line.
     * @param nPattern the style pattern of the line.
     * @see #getLinePatternNum
     */
    public void setLinePatternNum(int nPattern) {
        if (lineStyle == null) {
            lineStyle = JCLineStyle.makeDefault(null);
        }
        lineStyle.setPatternNum(nPattern);
        // The fill's line pattern is kept in step only when a fill style already exists. None is
        // created for it.
        if (fillStyle != null) {
            fillStyle.setLinePattern(nPattern);
        }
    }

    /**
     * Sets the line thickness in points.
     * @param nThickness thickness of the line in points
     * @see #getLineThickness
     */
    public void setLineThickness(int nThickness) {
        if (lineStyle == null) {
            lineStyle = JCLineStyle.makeDefault(null);
        }
        lineStyle.setThickness(nThickness);
        // The thickness is mirrored to the fill the same way, only if a fill style is present.
        if (fillStyle != null) {
            fillStyle.setThickness(nThickness);
        }
    }

    /**
     * Get the style in which to join lines.
     * @return a stroke line join of type int.
     * @see #setLineJoin
     */
    public int getLineJoin() {
        if (lineStyle == null) {
            return -1;
        }
        return lineStyle.getJoin();
    }

    /**
     * Sets the style in which to join lines.
     * @param join the style in which to join lines.
     * @see #getLineJoin
     */
    public void setLineJoin(int join) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setLineJoin");
        }
        if (lineStyle == null) {
            lineStyle = JCLineStyle.makeDefault(null);
        }
        lineStyle.setJoin(join);
    }

    /**
     * Gets the end cap style.
     * @see #setLineCap
     */
    public int getLineCap() {
        if (lineStyle == null) {
            return -1;
        }
        return lineStyle.getCap();
    }

    /**
     * Sets the end cap style.
     * @param cap the line end cap style.
     * @see #getLineCap
     */
    public void setLineCap(int cap) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setLineCap");
        }
        if (lineStyle == null) {
            lineStyle = JCLineStyle.makeDefault(null);
        }
        lineStyle.setCap(cap);
    }

    /**
     * Gets the basic line width.
     * @return an int value indicating the width of the line.
     * @see #setLineWidth
     */
    public int getLineWidth() {
        if (lineStyle == null) {
            return 0;
        }
        return lineStyle.getWidth();
    }

    /**
     * Sets the basic line width.
     * @param width width
     * @see #getLineWidth
     */
    public void setLineWidth(int width) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setLineWidth");
        }
        if (lineStyle == null) {
            lineStyle = JCLineStyle.makeDefault(null);
        }
        lineStyle.setWidth(width);
    }

    /**
     * Gets the color with which the line pattern is drawn.
     * @return the color of the line pattern.
     * @see #setLineColor
     */
    public Color getLineColor() {
        if (lineStyle == null) {
            return null;
        }
        return lineStyle.getColor();
    }

    /**
     * Get the style pattern of the line.
     * @return the style pattern of the line.
     * @see #setLinePatternNum
     */
    public int getLinePatternNum() {
        if (lineStyle == null) {
            return 0;
        }
        return lineStyle.getPatternNum();
    }

    /**
     * Gets the line thickness.
     * @return an int value indicating the thickness of the line.
     * @see #setLineThickness
     */
    public int getLineThickness() {
        if (lineStyle == null) {
            return 0;
        }
        return lineStyle.getThickness();
    }

    /**
     * Sets the color with which the line pattern is drawn.
     * @param color the color of the line patter.
     * @see #getLineColor
     */
    public void setLineColor(Color color) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setLineColor");
        }
        if (lineStyle == null) {
            lineStyle = JCLineStyle.makeDefault(null);
        }
        lineStyle.setColor(color);
        // The line color is mirrored to an existing fill style as well.
        if (fillStyle != null) {
            fillStyle.setLineColor(color);
        }
    }

    // *****************************************************************
    // SYMBOL STYLE ACCESS METHODS
    // *****************************************************************
    /**
     * Gets the symbol style of the <CODE>SymbolStyle</CODE>.
     * @return the symbol style
     * @see #setSymbolStyle
     */
    public JCSymbolStyle getSymbolStyle() {
        return symbolStyle;
    }

    public void setSymbolStyle(JCSymbolStyle style) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setSymbolStyle");
        }
        if (symbolStyle == style) {
            return;
        }
        symbolStyle = style;
        symbolStyle.parent = this;
        callParentSetChanged(true, 17);
    }

    /**
     * Gets the shape of the symbol.
     * @return the shape of the symbol
     * @see #setSymbolShape
     */
    public int getSymbolShape() {
        if (symbolStyle == null) {
            return 0;
        }
        return symbolStyle.getShape();
    }

    /**
     * Sets the shape of the symbol.
     * @param shape the shape of the symbol
     * @see #getSymbolShape
     * @see JCSymbolStyle
     */
    public void setSymbolShape(int shape) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::");
        }
        if (symbolStyle == null) {
            // A missing symbol style is created on demand with no chart and no parent.
            symbolStyle = JCSymbolStyle.makeDefault(null);
        }
        symbolStyle.setShape(shape);
    }

    /**
     * Gets the color of the symbol.
     * @return the symbol color
     * @see #setSymbolColor
     */
    public Color getSymbolColor() {
        if (symbolStyle == null) { return null; }
        return symbolStyle.getColor();
    }

    /**
     * Sets the color of the symbol.
     * @param color the symbol color
     * @see #getSymbolColor
     * @see JCSymbolStyle
     */
    public void setSymbolColor(Color color) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setSymbolColor");
        }
        if (symbolStyle == null) {
            symbolStyle = JCSymbolStyle.makeDefault(null);
        }
        symbolStyle.setColor(color);
    }

    /**
     * Sets the color of the symbol background.
     * @param color the color to fill the symbol outline with
     * @see #getSymbolBackColor
     * @see JCSymbolStyle
     */
    public void setSymbolBackColor(Color color) {
        if (symbolStyle == null) {
            symbolStyle = JCSymbolStyle.makeDefault(null);
        }
        symbolStyle.setBackColor(color);
    }

    /**
     * Gets the color of the symbol background.
     * @return the symbol background color
     * @see #setSymbolBackColor
     */
    public Color getSymbolBackColor() {
        if (symbolStyle == null) { return null; }
        return symbolStyle.getBackColor();
    }

    /**
     * Gets the size of the symbol.
     * @return an int indicating the size of the symbol in points
     * @see #setSymbolSize
     */
    public int getSymbolSize() {
        if (symbolStyle == null) {
            return 0;
        }
        return symbolStyle.getSize();
    }

    /**
     * Sets the size of the symbol.
     * @param size int indicating the size of the symbol in points
     * @see #getSymbolSize
     * @see JCSymbolStyle
     */
    public void setSymbolSize(int size) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setSymbolSize");
        }
        if (symbolStyle == null) {
            symbolStyle = JCSymbolStyle.makeDefault(null);
        }
        symbolStyle.setSize(size);
    }

    /**
     * This function retrieves the custom shape of the symbol.
     * @return the custom shape of the symbol.
     * @see #setSymbolCustomShape
     */
    public JCShape getSymbolCustomShape() {
        if (symbolStyle == null) {
            return null;
        }
        return symbolStyle.getCustomShape();
    }

    /**
     * This function sets a custom shape for the symbol.
     * @param customShape the custom shape for the symbol.
     * @see #getSymbolCustomShape
     * @see #setSymbolShape
     */
    public void setSymbolCustomShape(JCShape customShape) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setSymbolCustomShape");
        }
        if (symbolStyle == null) {
            symbolStyle = JCSymbolStyle.makeDefault(null);
        }
        symbolStyle.setCustomShape(customShape);
    }

    // *****************************************************************
    // FILL STYLE ACCESS METHODS
    // *****************************************************************
    /**
     * Gets the fill style of the <CODE>FillStyle</CODE>.
     * @return the fill style
     * @see #setFillStyle
     */
    public JCFillStyle getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(JCFillStyle style) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setFillStyle");
        }
        if (fillStyle == style) {
            return;
        }
        fillStyle = style;
        fillStyle.parent = this;
        callParentSetChanged(true, 33);
    }

    /**
     * Gets the color of the fill.
     * @return the color of the fill.
     * @see #setFillColor
     */
    public Color getFillColor() {
        if (fillStyle == null) {
            return null;
        }
        return fillStyle.getColor();
    }

    /**
     * Sets the color of the fill.
     * @param color the color of the fill.
     * @see #getFillColor
     */
    public void setFillColor(Color color) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setFillColor");
        }
        if (fillStyle == null) {
            // A missing fill style is created on demand with no chart and no parent.
            fillStyle = JCFillStyle.makeDefault(null);
        }
        fillStyle.setColor(color);
    }

    /**
     * This function sets a pictorial fill for the chart.
     * @param picType the type of the fill.
     * @see JCFillStyle
     */
    public void setPicType(int picType) {
        if (fillStyle == null) {
            fillStyle = JCFillStyle.makeDefault(null);
        }
        fillStyle.setPicType(picType);
    }

    /**
     * Gets the background color of the fill.
     * @return the background color of the fill.
     * @see #setFillBackground
     */
    public Color getFillBackground() {
        if (fillStyle == null) {
            return null;
        }
        return fillStyle.getBackground();
    }

    /**
     * Sets the background color of the fill.
     * @param color the background color of the fill.
     * @see #getFillBackground
     */
    public void setFillBackground(Color color) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setFillBackground");
        }
        if (fillStyle == null) {
            fillStyle = JCFillStyle.makeDefault(null);
        }
        fillStyle.setBackground(color);
    }

    /**
     * Gets the style of the fill.
     * @return an int value indicating the style of the fill.
     * @see #setFillPattern
     */
    public int getFillPattern() {
        if (fillStyle == null) {
            return 0;
        }
        return fillStyle.getPattern();
    }

    /**
     * Sets the style of the fill.
     * @param pattern an int indicating the style of the fill.
     * @see #getFillPattern
     */
    public void setFillPattern(int pattern) {

        if (chart != null) {
            chart.outputDebug("JCChartStyle::");
        }
        if (fillStyle == null) {
            fillStyle = JCFillStyle.makeDefault(null);
        }
        fillStyle.setPattern(pattern);
    }

    /**
     * This function sets the style pattern of the fill.
     * @param pattern the style pattern of the fill.
     */
    public void setFillPatternNum(int pattern) {
        if (fillStyle == null) {
            fillStyle = JCFillStyle.makeDefault(null);
        }
        fillStyle.setFillPattern(pattern);
    }

    /**
     * Gets the fill image.
     * @return the image used to fill.
     * @see #setFillImage
     */
    public Image getFillImage() {
        if (fillStyle == null) {
            return null;
        }
        return fillStyle.getImage();
    }

    /**
     * Sets the image to be used as a fill.
     * @param image image to use as the fill pattern
     * @see #getFillImage
     * @see JCFillStyle
     */
    public void setFillImage(Image image) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::setFillImage");
        }
        if (fillStyle == null) {
            fillStyle = JCFillStyle.makeDefault(null);
        }
        fillStyle.setImage(image);
    }

    // *****************************************************************
    // PARENTAGE METHODS
    // *****************************************************************
    /**
     * Calls the parents to set themselves as changed and passes along
     * the <CODE>changeFlags</CODE>.
     *
     * @param changed  true if the change actually occurred.
     * @param changeFlags describes the change.
     */
    void callParentSetChanged(boolean changed, int changeFlags) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::callParentSetChanged");
        }
        // This class always keeps a vector here. The check covers subclasses, which can reach the
        // protected field.
        if (parents == null) {
            return;
        }
        // Every parent receives the same flags. The cast holds for elements added through this
        // class, which accepts only Changeable.
        for (int i = 0; i < parents.size(); i++) {
            Changeable p = (Changeable)(parents.elementAt(i));
            p.setChanged(true, changeFlags);
        }
    }

    /**
     * Adds a <CODE>Changeable</CODE> as a parent to this
     * <CODE>ChartStyle</CODE>.
     * @param parent the Changeable to add as a parent.
     */
    public void addParent(Changeable parent) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::addParent");
        }
        // Parents are compared by identity. Adding the same object twice keeps one entry, while
        // equal but distinct objects are both kept.
        for (int i = 0; i < parents.size(); i++) {
            if (parents.elementAt(i) == parent) {
                return;
            }
        }
        parents.addElement(parent);
    }

    /**
     * Removes a <CODE>Changable</CODE> as a parent of this
     * <CODE>ChartStyle</CODE>.
     * @param parent the Changeable to remove as a parent.
     */
    public void removeParent(Changeable parent) {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::removeParent");
        }
        // Removal also matches by identity, not by equals.
        for (int i = 0; i < parents.size(); i++) {
            if (parents.elementAt(i) == parent) {
                parents.removeElementAt(i);
            }
        }
    }

    /**
     * Removes all parents.
     */
    public void clearParents() {
        if (chart != null) {
            chart.outputDebug("JCChartStyle::clearParents");
        }
        // The vector is replaced, not emptied, so a reference to the old vector held elsewhere
        // keeps its entries.
        parents = new Vector();

    }
}
