package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * JCLineStyle specifies what a line looks like.
 * <p>
 * The appearance of the line style can be specified in several ways:
 * <ul>
 * <li>Line pattern:  one of the predefined patterns is
 *  specified with setPattern()</li>
 * <li>Custom:  a custom pattern (specified by setPattern(float[], float[]))</li>
 * <li>Line thickness:  specified with setWidth()</li>
 * <li>Line color</li>
 * </ul>
 * <p>
 * @see JCAxis
 * @see ChartArea
 * @see ChartDataView
 *
 * @see JCShape
 */
public class JCLineStyle extends JCStyle
{
    //
    // initial values used across constructors
    //
    protected int join = BasicStroke.JOIN_MITER;
    protected int cap = BasicStroke.CAP_BUTT;

    protected int pattern = SOLID;
    protected int width = 1;
    protected int colorIndex;                //index of color in JCStyle.defaultColors array

    protected Color color = null;
    /**
     * Line pattern #
     */
    protected int nPattern = 0;
    /**
     * Line thickness
     */
    protected int nThickness = 0;

    public JCChart chart = null;

    /**
     * Predefined line style - No line.
     * <br>value = 0
     */
    public static final int NONE = 0;
    /**
     * Predefined line style - Solid line.
     * <br>value = 1
     */
    public static final int SOLID = 1;
    /**
     * Predefined line style - Long dashes.
     * <br>value = 2
     */
    public static final int LONG_DASH = 2;
    /**
     * Predefined line style - Short dashes.
     * <br>value = 3
     */
    public static final int SHORT_DASH = 3;
    /**
     * Predefined line style - Long-short-long dashes.
     * <br>value = 4
     */
    public static final int LSL_DASH = 4;
    /**
     * Predefined line style - Dash-Dot.
     * <br>value = 5
     */
    public static final int DASH_DOT = 5;

    /**
     * Custom line.
     * <br>value = 6
     */
    public static final int CUSTOM = 6;

    public static final float LONG_DASH_ARRAY[]
            = { 10, 10};
    public static final float SHORT_DASH_ARRAY[]
            = { 5, 10 };
    public static final float LSL_DASH_ARRAY[]
            = { 10, 10, 5, 10 };
    public static final float DASH_DOT_ARRAY[]
            = { 10, 10, 1, 10 };

    public static final float LEGEND_LONG_DASH_ARRAY[]
            = { 5, 5 };
    public static final float LEGEND_SHORT_DASH_ARRAY[]
            = { 2.5f, 5 };
    public static final float LEGEND_LSL_DASH_ARRAY[]
            = { 5, 5, 2.5f, 5 };
    public static final float LEGEND_DASH_DOT_ARRAY[]
            = { 5, 5, 1, 5 };

    protected float[] dashArray = null;
    protected float[] legendDashArray = null;

    /**
     * Create a new JCLineStyle.
     * The width is the thickness of the line, in pixels.
     * The color is the color of the line
     * The pattern is the dash pattern specified by one
     * of the predefined patterns identified by SOLID, etc.
     */
    public JCLineStyle(int w, Color c, int p, JCChart chart)
    {
        this.chart = chart;
        // Dereferences chart before anything else, so this constructor throws NullPointerException
        // when chart is null. Use the cap/join constructors to build a style with no chart.
        chart.outputDebug(new StringBuffer("JCLineStyle::constractor (w=").append(
                w).append(", p=").append(p).append(")").toString());

        width = w;
        color = c;
        pattern = p;
        join = BasicStroke.JOIN_MITER;
        cap = BasicStroke.CAP_BUTT;
        // Must run after pattern is set: for the predefined patterns it replaces both dash arrays
        // with the shared static ones, and it clears them for NONE and SOLID.
        updateDashArray();
    }

    /**
     * Create a new JCLineStyle with the given cap and join types.
     */
    public JCLineStyle(int w, Color c, int p, int cp, int j)
    {
        this(w, c, p, cp, j, null, null);
    }

    /**
     * Create a new JCLineStyle, using a custom dash pattern, and possibly
     * a different dash pattern for the legend.
     */
    public JCLineStyle(int w, Color c, int p, int cp, int j, float[] da, float[] dla)
    {
        // This constructor leaves chart null, so every method that calls chart.outputDebug without
        // a null check (drawRect, fillRect, drawSquaredLine, ...) throws on a
        // style built this way.
        width = w;
        color = c;
        pattern = p;
        cap = cp;
        join = j;
        dashArray = da;
        // With no legend array given, the legend shares the same array as the line itself.
        if (dla != null)
        {
            legendDashArray = dla;
        } else
        {
            legendDashArray = da;
        }
        // Runs after the custom arrays are stored. For a predefined pattern it overwrites da and
        // dla with the static arrays; they are only kept when p is CUSTOM.
        updateDashArray();
    }

    /**
     * Create a default JCLineStyle, picking a color from a list of
     * colors predefined in JCStyle.
     */
    public static JCLineStyle makeDefault(JCChart c)
    {
        // Calls c.outputDebug before the null check below, so a null chart fails here rather than
        // taking the else branch.
        c.outputDebug("JCLineStyle::makeDafault");
        JCLineStyle style =
                new JCLineStyle(1, getDefaultColor(c), getDefaultPattern(c), c);
        // getDefaultColor has already advanced the chart's line color index past the color it
        // picked. Stepping back one (wrapping 0 to the last entry) recovers the index of that
        // color. If a near-background color was skipped, the index points at the skipped color.
        if (c != null)
        {
            style.colorIndex = c.getLineColorIndex();
            if (style.colorIndex == 0)
            {
                style.colorIndex = JCStyle.defaultColors.length - 1;
            } else
            {
                --style.colorIndex;
            }
        } else
        {
            style.colorIndex = 0;
        }
        return style;
    }

    /**
     * Update the specified graphics context to reflect the
     * new line style.
     * <p>
     * Returns true if the specifed style creates a valid graphics context;
     * false otherwise (for example, if the specifed style is NONE).
     * <p>
     * resetGraphics() restores the default stroke afterwards.
     *
     * @see         JCLineStyle#resetGraphics
     */
    public boolean updateGraphics(Graphics gc)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::updateGraphics");
        }
        return updateGraphics(gc, -1);
    }

    /**
     * An override of the other updateGraphics method.
     * If drawLineLength is greater then zero, then
     * this will attempt to use that length to scale
     * the dash pattern of a dotted line.
     * <p>
     * This will excute slower then the default
     * updateGraphics method.
     * <p>
     *
     * @param drawLineLength The length of the line to draw.
     */
    public boolean updateGraphics(Graphics gc, int drawLineLength)
    {

        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::updateGraphics");
        }

        // A NONE pattern or a non-positive width draws nothing. Callers skip drawing and must not
        // call resetGraphics when this returns false.
        if (pattern == NONE || width <= 0)
        {
            return false;
        }

        // Throws NullPointerException if gc has no current color, and also if color is null while
        // gc's color is set.
        if (gc != null && !gc.getColor().equals(color))
        {
            gc.setColor(color);
        }

        // The cast requires a Graphics2D; any other Graphics subclass throws ClassCastException
        // here. A null gc passes through, and the later null checks skip the stroke.
        Graphics2D gc2D = (Graphics2D) gc;
        if (pattern == SOLID)
        {
            if (gc != null)
            {
                gc2D.setStroke(new BasicStroke(width, cap, join));
            }
        } else
        {
            // Scales the dash pattern so a whole number of periods, plus one closing dash, spans
            // the line. Each entry becomes drawLineLength/dashLineLength times its value. With
            // pattern {10,10} the period plus closing dash is 30, so a 60-pixel line gives ratio 2
            // and a dash array of {20,20,20}.
            if (drawLineLength > 0)
            {
                float dashLineLength = 0;
                // A CUSTOM pattern with a null or empty dash array throws here, or at dashArray[0]
                // below.
                for (int i = 0; i < dashArray.length; i++)
                {
                    dashLineLength += dashArray[i];
                }

                //Need to add the last dash length to the
                //calculate for the number of iterations.
                dashLineLength += dashArray[0];

                // The extra trailing slot repeats the first dash, so the line ends on a drawn dash
                // rather than a gap.
                float[] newDashArray = new float[dashArray.length + 1];
                int roundUps = 0;

                //Needs to be run twice, once to count the dashes
                //that would be scaled below one pixel and have to
                //be rounded up.
                for (int i = 0; i < newDashArray.length; i++)
                {
                    float value;
                    if (i == newDashArray.length - 1)
                    {
                        value = dashArray[0];
                    } else
                    {
                        value = dashArray[i];
                    }
                    // Both operands are int and float, so the division is floating point; floor is
                    // used only for the sub-pixel test.
                    float scaledValue = (float)
                            Math.floor((drawLineLength / dashLineLength) *
                                    value);

                    if (scaledValue < 1.0)
                    {
                        roundUps++;
                    }
                }

                //Now get the new line length, to calculate against for scaling
                float modDashLineLength = dashLineLength - roundUps;
                // Example: with a short line where two entries would floor to 0, both lengths drop
                // by 2 and the remaining entries share what is left of the line.
                float modDrawLineLength = drawLineLength - roundUps;

                //Fill in the newDashArray array
                for (int i = 0; i < newDashArray.length; i++)
                {
                    float value;
                    if (i == newDashArray.length - 1)
                    {
                        value = dashArray[0];
                    } else
                    {
                        value = dashArray[i];
                    }
                    float scaledValue = (float)
                            Math.floor((drawLineLength / dashLineLength) *
                                    value);

                    if (scaledValue < 1.0)
                    {
                        scaledValue = (float) 1.0;
                    } else
                    {
                        // Unlike the first pass this value is not floored, so dash lengths may be
                        // fractional.
                        scaledValue =
                                (modDrawLineLength / modDashLineLength) * value;
                    }

                    newDashArray[i] = scaledValue;
                }

                if (gc2D != null)
                {
                    // 10 is the miter limit; dash phase 0 starts the pattern with a drawn dash at
                    // the line's first point.
                    gc2D.setStroke(new BasicStroke(width, cap, join, 10, newDashArray, 0));
                }
            } else
            {
                if (gc2D != null)
                {
                    gc2D.setStroke(new BasicStroke(width, cap, join, 10, dashArray,
                            0));
                }
            }
        }
        return true;
    }

    /**
     * Reset the specified graphics context to the
     * default style.
     *
     * @see         JCLineStyle#updateGraphics
     */
    public void resetGraphics(Graphics gc)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::resetGraphics");
        }

        Graphics2D gc2D = (Graphics2D) gc;
        if (gc2D != null)
        {
            // Restores a plain 1-pixel solid stroke, not whatever stroke gc held before
            // updateGraphics. Color is not restored.
            gc2D.setStroke(new BasicStroke(1.0f));
        }
    }

    /**
     * Scratch polygon buffers, allocated once and reused by drawSquaredLine. Sharing them makes
     * concurrent drawing with one style unsafe.
     */
    int[] xp = null;
    int[] yp = null;

    /**
     * Set the style of this JCLineStyle, and draw a line on the
     * specified graphics context, using the style.
     * <p>
     * x1, y1, x2 and y2 specify the start and end coordinates
     * of the line.
     */
    public void draw(Graphics gc, int x1, int y1, int x2, int y2)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::draw");
        }
        draw(gc, x1, y1, x2, y2, null);
    }

    /**
     * An override that draws the line in the given color,
     * if col is not null.
     *
     * @param gc The Graphics context draw on
     * @param x1 The first x coordinate
     * @param y1 The first y coordinate
     * @param x2 The second x coordinate
     * @param y2 The second y coordinate
     * @param col The color to draw with, or null for the style's color
     */
    public void draw(Graphics gc, int x1, int y1, int x2, int y2, Color col)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::draw");
        }

        // Uses the unscaled dash pattern. When the pattern is NONE or the width is 0 or less,
        // nothing is drawn and no reset happens.
        if (!updateGraphics(gc))
        {
            return;
        }
        // Applied after updateGraphics, so col overrides the style color for this one line only.
        if (col != null && !gc.getColor().equals(col))
        {
            gc.setColor(col);
        }
        drawLine(gc, x1, y1, x2, y2);
        resetGraphics(gc);
    }

    /**
     * Draw a line on the specified graphics context. The start
     * and end points of the line are specified by (x1, y1) and (x2, y2).
     */
    public void drawLine(Graphics gc, int x1, int y1, int x2, int y2)
    {
        if (chart != null)
        {
            chart.outputDebug(new StringBuffer("JCLineStyle::drawLine (x1,y1=").append(
                    x1).append(",").append(y1).append(" x2,y2=").append(x2).append(
                    ",").append(y2).append(")").toString());
        }
        gc.drawLine(x1, y1, x2, y2);
    }

    /**
     * Draw a line on the specified graphics context using the current line style.
     * The start and end points of the line are specified by (x1, y1) and (x2, y2).
     * Optimized for horizontal/vertical lines.
     * horizOrVert = true for a vertical line, false otherwise
     * delta is the absolute maximum slope that can be drawn correctly by the algorithm below,
     * min/max are the min and max allowable position of the line (minXorY or maxX/YBase)
     */
    public void drawSquaredLine(Graphics gc, int x1, int y1, int x2, int y2, boolean horizOrVert, int delta, int min, int max)
    {
        chart.outputDebug("JCLineStyle::drawSquaredLine");
        int w, h;
        int yadj1, yadj2, xadj1, xadj2;
        // One-pixel lines are drawn with drawLine and the current stroke. Wider horizontal,
        // vertical or sloped lines are filled as rectangles or polygons instead, so no stroke (and
        // no dash pattern) applies to them.
        if (width == 1)
        {
            chart.outputDebug(new StringBuffer("JCLineStyle::drawSquaredLine --> (drawLine) x1,y1=[").append(
                    x1).append(",").append(y1).append(", x2,y2=[").append(x2).append(
                    ",").append(y2).append("]").toString());
            if (gc != null)
            {
                // Still runs when gc is null: the line data is recorded for extraction even
                // without drawing.
                gc.drawLine(x1, y1, x2, y2);
            }

            // line extraction
            ((JCAxis) this.parent.parents.get(0)).chartArea.chart.
                    appendLineData(x1, y1, x2, y2, nPattern,
                            nThickness, color);
        }
        else if (x1 == x2) //vertical line
        {
            int top = Math.min(y1, y2);
            h = Math.abs(y2 - y1);

            if (!horizOrVert)
            {
                chart.outputDebug(new StringBuffer("JCLineStyle::drawSquaredLine --> (fillRect) x,y=[").
                        append(x1 - width / 2).append(",").append(top).
                        append("], w,h=[").append(width).append(",").append((h + 1)).append("]").toString());

                if (gc != null)
                {
                    // Centers the fill on x1: for an even width, the extra pixel falls on the left
                    // side, x1 - width/2. The h + 1 height includes both endpoints.
                    gc.fillRect(x1 - width / 2, top, width, h + 1);
                }
            }
            else
            {
                int fillwidth = width;
                int left = x1 - width / 2;
                // Clips the line's thickness to [min, max] across the line. Only one side is
                // clipped, so a line wider than the whole range still overflows past max.
                if (left < min)
                {
                    fillwidth -= min - left;
                    left = min;
                }
                else if (left + fillwidth > max)
                {
                    fillwidth -= left + fillwidth - max;
                }

                chart.outputDebug(new StringBuffer("JCLineStyle::drawSquaredLine --> (fillRect) x,y=[").
                        append(left).append(",").append(top).
                        append("], w,h=[").append(fillwidth).append(",").append((h + 1)).append("]").toString());

                if (gc != null)
                {
                    gc.fillRect(left, top, fillwidth, h + 1);
                }
            }
        }
        else if (y1 == y2) //horizontal line
        {
            int left = Math.min(x1, x2);
            w = Math.abs(x2 - x1);

            if (!horizOrVert)
            {
                int fillheight = width;
                int top = y1 - width / 2;
                if (top < min)
                {
                    fillheight -= min - top;
                    top = min;
                }
                else if (top + fillheight > max)
                {
                    fillheight -= top + fillheight - max;
                }

                if (gc != null)
                {
                    // Unlike the vertical case, w has no +1, so the last x pixel is not filled.
                    gc.fillRect(left, top, w, fillheight);
                }
            }
            else
            {
                if (gc != null)
                {
                    gc.fillRect(left, y1 - width / 2, w, width);
                }
            }
        }
        else
        {
            // Sloped line: a four-point band of the line's thickness, offset perpendicular on y
            // (or x) and clipped to min/max.
            if (xp == null || yp == null)
            {
                xp = new int[4];
                yp = new int[4];
            }
            if (!horizOrVert)
            {
                yadj1 = width / 2;
                // Splits an odd width unevenly. Width 5 gives 2 below and 3 above the centre, 5
                // pixels in total.
                yadj2 = (width + 1) / 2;
                xp[0] = x1;
                yp[0] = y1 + yadj1;
                xp[1] = x2;
                yp[1] = y2 + yadj1;
                xp[2] = x2;
                yp[2] = y2 - yadj2;
                xp[3] = x1;
                yp[3] = y1 - yadj2;

                for (int i = 0; i < 4; i++)
                {
                    int extra = 0;
                    // Points 1 and 2 are at the (x2, y2) end. There the allowed range is shifted
                    // by delta, the most the line can move between its two ends.
                    if (i == 1 || i == 2)
                    {
                        extra = delta;
                    }
                    if (yp[i] < min + extra)
                    {
                        yp[i] = min + extra;
                    }
                    else if (yp[i] > max + extra)
                    {
                        yp[i] = max + extra;
                    }
                }
            }
            else
            {
                xadj1 = width / 2;
                xadj2 = (width + 1) / 2;
                xp[0] = x1 + xadj1;
                yp[0] = y1;
                xp[1] = x2 + xadj1;
                // The +1 makes the band include the end row y2.
                yp[1] = y2 + 1;
                xp[2] = x2 - xadj2;
                yp[2] = y2 + 1;
                xp[3] = x1 - xadj2;
                yp[3] = y1;

                for (int i = 0; i < 4; i++)
                {
                    int extra = 0;
                    if (i == 1 || i == 2)
                    {
                        extra = delta;
                    }
                    if (xp[i] < min + extra)
                    {
                        xp[i] = min + extra;
                    }
                    else if (xp[i] >= max + extra)
                    {
                        xp[i] = max + extra;
                    }
                }
            }
            if (gc != null)
            {
                gc.fillPolygon(xp, yp, 4);
            }
        }
    }

    /**
     * Draw a rectangle on the specified graphics context the using this JCLineStyle.
     * (x, y) is the start point of the rectangle, width and height are the
     * size of the rectangle.
     */
    public void drawRect(Graphics gc, int x, int y, int width, int height)
    {
        chart.outputDebug("JCLineStyle::drawRect");
        if (updateGraphics(gc))
        {
            // The width and height parameters shadow the line-width field; this rect uses the
            // style's stroke width.
            gc.drawRect(x, y, width, height);
            resetGraphics(gc);
        }
    }

    /**
     * Fill a rectangle on the specified graphics context using this JCLineStyle.
     * (x, y) is the start point of the rectangle, width and height are the
     * size of the rectangle.
     */
    public void fillRect(Graphics gc, int x, int y, int width, int height)
    {
        chart.outputDebug("JCLineStyle::fillRect");
        if (updateGraphics(gc))
        {
            gc.fillRect(x, y, width, height);
            resetGraphics(gc);
        }
    }

    /**
     * Return this JCLineStyle's pattern.  The pattern defines the style
     * of the line's dash pattern.
     */
    public int getPattern()
    {
        return pattern;
    }

    /**
     * Set this JCLineStyle's pattern.  The pattern defines the style
     * of the line's dash pattern.
     * <P>
     * This is one of NONE, SOLID, LONG_DASH, SHORT_DASH, LSL_DASH or DASH_DOT.
     */
    public void setPattern(int p)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::setPattern");
        }
        // Comparison is done before validation, so re-setting the current pattern never throws.
        if (p == pattern)
        {
            return;
        }

        // CUSTOM is rejected here; a custom pattern can only be set through setPattern(float[],
        // float[]).
        switch (p)
        {
            case NONE:
            case SOLID:
            case LONG_DASH:
            case SHORT_DASH:
            case LSL_DASH:
            case DASH_DOT:
                pattern = p;
                updateDashArray();
                // 17 and 18 are the change codes passed to setChanged; style edits use 17, width
                // changes use 18.
                setChanged(true, 17);
                return;
            default:
                throw new IllegalArgumentException(
                        "Invalid value for Patter in JCLineStyle.  Should be one of NONE, SOLID, LONG_DASH, SHORT_DASH, LSL_DASH or DASH_DOT");
        }
    }

    /**
     * Set a custom line pattern for this JCLineStyle, and optionally a
     * different one for the legend.
     * <p>
     * The pattern is specified as a float array that specifies
     * a user-determined dash-dot pattern.
     *
     * @see JCStyle
     */
    public void setPattern(float[] patternArray, float[] legendPatternArray)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::setPattern");
        }
        // The arrays are stored by reference without validation. A null patternArray makes the
        // next dashed updateGraphics throw.
        pattern = CUSTOM;
        dashArray = patternArray;
        if (legendPatternArray != null)
        {
            legendDashArray = legendPatternArray;
        } else
        {
            legendDashArray = patternArray;
        }
        setChanged(true, 17);
    }

    /**
     * Get a reference to the pattern array used for this JCLineStyle.
     * This may be null for the NONE and SOLID patterns.
     *
     * @see JCStyle
     */
    public float[] getCustomPatternArray()
    {
        return dashArray;
    }

    /**
     * Get a reference to the legend pattern array used for this JCLineStyle.
     * This may be null for the NONE and SOLID patterns.
     *
     * @see JCStyle
     */
    public float[] getCustomLegendPatternArray()
    {
        // Debug label says "set" but this is a getter. Also throws when chart is null.
        chart.outputDebug("JCLineStyle::setCustomLegendPatternArray");
        return legendDashArray;
    }

    /**
     * Predefined patterns get the shared static arrays, not copies; modifying the result of
     * getCustomPatternArray changes them for every style. CUSTOM keeps the arrays already
     * assigned.
     */
    private void updateDashArray()
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::updateDashArray");
        }
        switch (pattern)
        {
            case LONG_DASH:
                dashArray = LONG_DASH_ARRAY;
                legendDashArray = LONG_DASH_ARRAY;
                break;
            case SHORT_DASH:
                dashArray = SHORT_DASH_ARRAY;
                legendDashArray = SHORT_DASH_ARRAY;
                break;
            case LSL_DASH:
                dashArray = LSL_DASH_ARRAY;
                legendDashArray = LSL_DASH_ARRAY;
                break;
            case DASH_DOT:
                dashArray = DASH_DOT_ARRAY;
                legendDashArray = DASH_DOT_ARRAY;
                break;
            case NONE:
                dashArray = null;
                legendDashArray = null;
                break;
            case SOLID:
                dashArray = null;
                legendDashArray = null;
                break;
            case CUSTOM:
                break;
            default:
                dashArray = null;
                legendDashArray = null;
                break;

        }
    }

    /**
     * Get this JCLineStyle's width.  This is the thickness, in pixels, of
     * the line.
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Set this JCLineStyle's width.  This is the thickness, in pixels, of
     * the line.
     */
    public void setWidth(int w)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::setWidth");
        }
        if (width == w)
        {
            return;
        }

        width = w;
        setChanged(true, 18);
    }

    /**
     * Get this JCLineStyle's color.  This is the color of the line.
     */
    public Color getColor()
    {
        return color;
    }

    /**
     * Set this JCLineStyle's color.  This is the color of the line.
     */
    public void setColor(Color clr)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::setColor");
        }
        // Compares references, so an equal but distinct Color still counts as a change.
        if (color == clr)
        {
            return;
        }

        color = clr;
        setChanged(true, 17);
    }

    /**
     * Get this index of this JCLineStyle's color in JCStyle.defaultColors array.
     */
    public int getColorIndex()
    {
        return colorIndex;
    }

    /**
     * Picks the chart's current default color and advances the chart's index, wrapping at the end
     * of defaultColors. It advances twice when the first pick is too close to the plot background.
     * Needs getLineColorIndex to be in range.
     */
    static Color getDefaultColor(JCChart c)
    {
        int localIndex;
        Color rval;

        if (c == null)
        {
            rval = JCStyle.defaultColors[0];
        } else
        {
            localIndex = c.getLineColorIndex();
            rval = JCStyle.defaultColors[localIndex++];
            if (localIndex >= JCStyle.defaultColors.length)
            {
                localIndex = 0;
            }

            // skip a color too close to the plot area background
            if (c != null && c.getChartArea() != null &&
                    JCNumberUtil.colorsNear(rval,
                    c.getChartArea().getPlotArea().getBackground()))
            {
                rval = JCStyle.defaultColors[localIndex++];
                if (localIndex >= JCStyle.defaultColors.length)
                {
                    localIndex = 0;
                }
            }
            c.setLineColorIndex(localIndex);
        }
        return rval;
    }

    static int getDefaultPattern(JCChart c)
    {
        return JCLineStyle.SOLID;
    }

    /**
     * Get join type that will be used for joining line segments
     */
    public int getJoin()
    {
        return join;
    }

    /**
     * Set join type that will be used for joining line segments
     */
    public void setJoin(int j)
    {
        // Unlike the other setters there is no debug call, so this works without a chart.
        if (j == join)
        {
            return;
        }
        join = j;
        setChanged(true, 17);
    }

    /**
     * Get cap type that will be used for capping line segments
     */
    public int getCap()
    {
        return cap;
    }

    /**
     * Set cap type that will be used for capping line segments
     */
    public void setCap(int c)
    {
        if (chart != null)
        {
            chart.outputDebug("JCLineStyle::setCap");
        }
        if (c == cap)
        {
            return;
        }

        cap = c;
        setChanged(true, 17);
    }

    /**
     * Pattern and thickness numbers are only passed through to appendLineData for line extraction;
     * they do not affect drawing.
     */
    public void setPatternNum(int nPattern)
    {
        this.nPattern = nPattern;
    }

    public int getPatternNum()
    {
        return nPattern;
    }

    public void setThickness(int nThickness)
    {
        this.nThickness = nThickness;
    }

    public int getThickness()
    {
        return nThickness;
    }


}
