package com.klg.jclass.chart;

import com.klg.jclass.util.JCNumberUtil;
import com.klg.jclass.util.swing.JCIconCreator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Controls the fill style of a fill region.  JCFillStyle can be
 * used to set the color and fill pattern (percentage of color represented by
 * the foreground color, background color) displayed in the fill region.
 * JCFillStyle can also be used to set the fill image.
 */
public class JCFillStyle extends JCStyle {
    public JCChart chart = null;
    protected Color color = null;
    protected Color backgroundColor = null;
    protected int pattern = JCFillStyle.SOLID;
    protected int colorIndex;
    protected Image image = null;
    protected Rectangle anchorRect = null;
    protected int orientation = JCFillStyle.NONE;
    protected int nLinePattern = 0;
    protected int nThickness = 0;
    protected int nFillPattern = 0;
    protected int nPicType = 0;
    protected Color lineColor = null;
    protected Color saveLineColor;
    protected Color saveColor;
    protected Color saveBackgroundColor;
    protected int nSaveLinePattern;
    protected int nSaveThickness;
    protected int nSaveFillPattern;
    protected boolean fBarIsVertical = false;
    protected boolean fSaveVertical = false;
    protected TexturePaint customPaint = null;
    protected Paint fillPaint = null;
    protected Paint hiFillPaint = null;
    protected Paint shFillPaint = null;
    protected BufferedImage buffImage = null;

    // Fill orientations

    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;
    public static final int CENTER = 5;
    public static final int BOTTOM_LEFT = 6;
    public static final int TOP_LEFT = 7;
    public static final int BOTTOM_RIGHT = 8;
    public static final int TOP_RIGHT = 9;

    // Fill Patterns

    public static final int NONE = 0;
    public static final int SOLID = 1;
    public static final int PER_25 = 2;
    public static final int PER_50 = 3;
    public static final int PER_75 = 4;
    public static final int HORIZ_STRIPE = 5;
    public static final int VERT_STRIPE = 6;
    public static final int STRIPE_45 = 7;
    public static final int STRIPE_135 = 8;
    public static final int DIAG_HATCHED = 9;
    public static final int CROSS_HATCHED = 10;
    public static final int CUSTOM_FILL = 11;
    public static final int CUSTOM_STACK = 12;
    public static final int CUSTOM_PAINT = 13;
    // Pixel strings for the fill patterns ('C' is the foreground, ' ' the background)
    public final static String PER_25_PIXELS[] = {
        "C C C C C C C C C C C C C C C C ",
        "                                ",
        "C C C C C C C C C C C C C C C C ",
        "                                ",
        "C C C C C C C C C C C C C C C C ",
        "                                ",
        "C C C C C C C C C C C C C C C C ",
        "                                ",
        "C C C C C C C C C C C C C C C C ",
        "                                ",
        "C C C C C C C C C C C C C C C C ",
        "                                ",
        "C C C C C C C C C C C C C C C C ",
        "                                ",
        "C C C C C C C C C C C C C C C C ",
        "                                "
    };

    public final static String PER_50_PIXELS[] = {
        "C C C C C C C C C C C C C C C C ",
        " C C C C C C C C C C C C C C C C",
        "C C C C C C C C C C C C C C C C ",
        " C C C C C C C C C C C C C C C C",
        "C C C C C C C C C C C C C C C C ",
        " C C C C C C C C C C C C C C C C",
        "C C C C C C C C C C C C C C C C ",
        " C C C C C C C C C C C C C C C C",
        "C C C C C C C C C C C C C C C C ",
        " C C C C C C C C C C C C C C C C",
        "C C C C C C C C C C C C C C C C ",
        " C C C C C C C C C C C C C C C C",
        "C C C C C C C C C C C C C C C C ",
        " C C C C C C C C C C C C C C C C",
        "C C C C C C C C C C C C C C C C ",
        " C C C C C C C C C C C C C C C C"
    };

    public final static String PER_75_PIXELS[] = {
        "CCC CCC CCC CCC CCC CCC CCC CCC ",
        "C CCC CCC CCC CCC CCC CCC CCC CC",
        "CCC CCC CCC CCC CCC CCC CCC CCC ",
        "C CCC CCC CCC CCC CCC CCC CCC CC",
        "CCC CCC CCC CCC CCC CCC CCC CCC ",
        "C CCC CCC CCC CCC CCC CCC CCC CC",
        "CCC CCC CCC CCC CCC CCC CCC CCC ",
        "C CCC CCC CCC CCC CCC CCC CCC CC",
        "CCC CCC CCC CCC CCC CCC CCC CCC ",
        "C CCC CCC CCC CCC CCC CCC CCC CC",
        "CCC CCC CCC CCC CCC CCC CCC CCC ",
        "C CCC CCC CCC CCC CCC CCC CCC CC",
        "CCC CCC CCC CCC CCC CCC CCC CCC ",
        "C CCC CCC CCC CCC CCC CCC CCC CC",
        "CCC CCC CCC CCC CCC CCC CCC CCC ",
        "C CCC CCC CCC CCC CCC CCC CCC CC"
    };

    public final static String HORIZ_STRIPE_PIXELS[] = {
        "                                ",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "                                ",
        "                                ",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "                                ",
        "                                ",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "                                ",
        "                                ",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "                                "
    };

    public final static String VERT_STRIPE_PIXELS[] = {
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  ",
        "CC  CC  CC  CC  CC  CC  CC  CC  "
    };

    public final static String STRIPE_45_PIXELS[] = {
        "   CC      CC      CC      CC   ",
        "  CC      CC      CC      CC    ",
        " CC      CC      CC      CC     ",
        "CC      CC      CC      CC      ",
        "C      CC      CC      CC      C",
        "      CC      CC      CC      CC",
        "     CC      CC      CC      CC ",
        "    CC      CC      CC      CC  ",
        "   CC      CC      CC      CC   ",
        "  CC      CC      CC      CC    ",
        " CC      CC      CC      CC     ",
        "CC      CC      CC      CC      ",
        "C      CC      CC      CC      C",
        "      CC      CC      CC      CC",
        "     CC      CC      CC      CC ",
        "    CC      CC      CC      CC  "
    };

    public final static String STRIPE_135_PIXELS[] = {
        "C      CC      CC      CC      C",
        "CC      CC      CC      CC      ",
        " CC      CC      CC      CC     ",
        "  CC      CC      CC      CC    ",
        "   CC      CC      CC      CC   ",
        "    CC      CC      CC      CC  ",
        "     CC      CC      CC      CC ",
        "      CC      CC      CC      CC",
        "C      CC      CC      CC      C",
        "CC      CC      CC      CC      ",
        " CC      CC      CC      CC     ",
        "  CC      CC      CC      CC    ",
        "   CC      CC      CC      CC   ",
        "    CC      CC      CC      CC  ",
        "     CC      CC      CC      CC ",
        "      CC      CC      CC      CC"
    };

    public final static String DIAG_HATCHED_PIXELS[] = {
        "CC      CC      CC      CC      ",
        "CCC    CCCC    CCCC    CCCC    C",
        "  CC  CC  CC  CC  CC  CC  CC  CC",
        "   CCCC    CCCC    CCCC    CCCC ",
        "    CC      CC      CC      CC  ",
        "   CCCC    CCCC    CCCC    CCCC ",
        "  CC  CC  CC  CC  CC  CC  CC  CC",
        "CCC    CCCC    CCCC    CCCC    C",
        "CC      CC      CC      CC      ",
        "CCC    CCCC    CCCC    CCCC    C",
        "  CC  CC  CC  CC  CC  CC  CC  CC",
        "   CCCC    CCCC    CCCC    CCCC ",
        "    CC      CC      CC      CC  ",
        "   CCCC    CCCC    CCCC    CCCC ",
        "  CC  CC  CC  CC  CC  CC  CC  CC",
        "CCC    CCCC    CCCC    CCCC    C"
    };

    public final static String CROSS_HATCHED_PIXELS[] = {
        "CC      CC      CC      CC      ",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CC      CC      CC      CC      ",
        "CC      CC      CC      CC      ",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CC      CC      CC      CC      ",
        "CC      CC      CC      CC      ",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CC      CC      CC      CC      ",
        "CC      CC      CC      CC      ",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC",
        "CC      CC      CC      CC      "
    };

    /**
     * Constructs a new JCFillStyle with the specified color and pattern.
     *
     * @param fillColor the new fill color
     * @param fillPattern The new fill pattern
     * @param chart the chart to associate with
     */
    public JCFillStyle(Color fillColor, int fillPattern, JCChart chart) {
        this.chart = chart;
        this.color = fillColor;
        this.pattern = fillPattern;
        this.buffImage = makeBufferedImage();
        fillPaint = null;
        hiFillPaint = null;
        shFillPaint = null;
    }

    /**
     * Returns a fill style that is the default.
     * @param chart the chart to set as parent
     * @return a fill style with default settings
     */
    public static JCFillStyle makeDefault(JCChart chart) {
        return makeDefault(chart, false);
    }

    public static JCFillStyle makeDefault(JCChart chart, boolean other) {
        // The default color is computed before the style exists, so the chart's fill color index
        // moves even if the style is later discarded.
        JCFillStyle style = new JCFillStyle(getDefaultColor(chart, other), getDefaultPattern(chart), chart);
        int index = 0;
        if (chart != null) {
            index = chart.getFillColorIndex();
            // The constructor's call to getDefaultColor has already advanced the chart's index
            // past the chosen color, so stepping back one recovers that color's slot; 0 wraps to
            // the last palette entry.
            if (index == 0)
                index = JCStyle.defaultColors.length - 1;
            else
                index--;
        }
        style.colorIndex = index;
        return style;
    }

    /**
     * Returns true if the fill operation should be performed, defined
     * by the fill pattern.
     * sets the fill color as the foreground color for the gc
     * @param gc the draw Graphics object
     * @return boolean
     */
    public boolean updateGraphics(Graphics gc) {
        if (pattern == NONE)
            return false;

        Graphics2D gc2D = (Graphics2D)gc;
        // A stacked image is drawn by fillImageRect, so the graphics paint is left as is; with no
        // image set, the custom stack falls through to the texture branch.
        if (pattern == CUSTOM_STACK && image != null) {
            // the stacked image is drawn as is; the paint stays unchanged
            return true;
        } else if (pattern == CUSTOM_PAINT) {
            if (customPaint != null)
                fillPaint = makeFillPaint(customPaint.getImage(), color, anchorRect, orientation);
            else
                fillPaint = color;
        } else if (pattern == SOLID && fillPaint != null) {
            // keep using the same fillPaint
        } else {
            // Patterned fills rebuild the TexturePaint each call because the anchor rectangle and
            // orientation can change between calls.
            fillPaint = makeFillPaint(buffImage, color, anchorRect, orientation);
        }

        // Set the paint for the graphics object
        if (gc2D != null)
            gc2D.setPaint(fillPaint);

        return true;
    }

    /**
     * Sets the fill color as the foreground color for the gc, where the
     * fill color will be a shadow color of the regular fill color.
     * Returns true if the fill operation should be performed, defined
     * by the fill pattern.
     * @param gc the draw Graphics object
     * @return boolean
     */
    public boolean updateGraphicsToShadow(Graphics gc) {
        if (pattern == NONE)
            return false;

        if (color == null)
            color = Color.black;

        // color was replaced with black just above when null, so the null test here never fires.
        Color shadowColor = JCNumberUtil.darker(color == null ? Color.black : color);

        Graphics2D gc2D = (Graphics2D)gc;
        if (pattern == CUSTOM_STACK && image != null) {
            // the stacked image is drawn as is; the paint stays unchanged
            return true;
        } else if (pattern == CUSTOM_PAINT) {
            if (customPaint != null)
                shFillPaint = makeFillPaint(customPaint.getImage(), shadowColor, anchorRect, orientation);
            else
                shFillPaint = shadowColor;
        } else if (pattern == SOLID && shFillPaint != null) {
            // keep using the same shFillPaint
        } else {
            // A custom fill keeps its image colors and only the paint color changes; built-in
            // patterns are redrawn with the darker shade as foreground so the texture itself is
            // shaded.
            if (pattern == CUSTOM_FILL)
                shFillPaint = makeFillPaint(buffImage, shadowColor, anchorRect, orientation);
            else
                shFillPaint = makeFillPaint(makeBufferedImage(shadowColor), shadowColor, anchorRect, orientation);
        }

        // Set the paint for the graphics object
        if (gc2D != null)
            gc2D.setPaint(shFillPaint);

        return true;
    }

    /**
     * Sets the fill color as the foreground color for the gc, where the
     * fill color will be a highlight color of the regular fill color.
     * Returns true if the fill operation should be performed, defined
     * by the fill pattern.
     * @param gc the draw Graphics object
     * @return boolean
     */
    public boolean updateGraphicsToHighlight(Graphics gc) {
        if (pattern == NONE)
            return false;

        Color highlightColor = JCNumberUtil.brighter(color);

        Graphics2D gc2D = (Graphics2D)gc;
        if (pattern == CUSTOM_STACK && image != null) {
            // the stacked image is drawn as is; the paint stays unchanged
            return true;
        } else if (pattern == CUSTOM_PAINT) {
            if (customPaint != null)
                hiFillPaint = makeFillPaint(customPaint.getImage(), highlightColor, anchorRect, orientation);
            else
                hiFillPaint = highlightColor;
        } else if (pattern == SOLID && hiFillPaint != null) {
            // keep using the same hiFillPaint
        } else {
            // As in the shadow case, only built-in patterns get a new texture drawn in the
            // highlight color; the custom fill image is reused unchanged.
            if (pattern == CUSTOM_FILL)
                hiFillPaint = makeFillPaint(buffImage, highlightColor, anchorRect, orientation);
            else
                hiFillPaint = makeFillPaint(makeBufferedImage(highlightColor), highlightColor, anchorRect, orientation);
        }

        // Set the paint for the graphics object
        if (gc2D != null)
            gc2D.setPaint(hiFillPaint);

        return true;
    }

    /**
     * Resets the color.
     */
    public void resetGraphics(Graphics gc) {
        Graphics2D gc2D = (Graphics2D)gc;
        // Paint set by updateGraphics is replaced by the plain fill color, so later drawRect or
        // drawPolygon calls do not draw with the texture.
        gc2D.setColor(this.color);
    }

    /**
     * Updates the current graphics with the correct orientation
     * information, to ensure proper texture alignment.  The rectangle
     * provided should enclose the shape being painted, and a multi-rect
     * object used in a complex path must have its bounding box set
     * for painting.  Likewise any non-rectangular shapes must have
     * their bounding box set for correct orientation painting to occur.
     * Use resetFillOrientation() to restore the default orientation
     * behavior.
     * @param rect the anchor rectangle for painting
     * @param newOrient the orientation code to use for aligning the texture for fills
     */
    public void updateFillOrientation(Rectangle rect, int newOrient) {
        anchorRect = rect;
        orientation = newOrient;
    }

    /**
     * Reset the orientation back to default.  This will reset
     * all color alignment functions to the start of this graphics
     * object.
     */
    public void resetFillOrientation() {
        anchorRect = null;
        orientation = NONE;
    }

    /**
     * Fills a box and updates the DataView, where the
     * rectangle defined has no outline.
     */
    public void fillRect(Graphics gc, int x, int y, int width, int height) {
        // The box data is appended whether or not anything was drawn, so a NONE pattern or a null
        // gc still records the box.
        if (gc != null && updateGraphics(gc)) {
            gc.fillRect(x, y, width, height);
            resetGraphics(gc);
        }

        if (chart != null)
            chart.appendBoxData(x, y, width, height, this.color, this.color, 0, 0, backgroundColor, nFillPattern, false, nPicType, fBarIsVertical);
    }

    /**
     * Fills a region with an image.
     * @param gc the draw Graphics object
     * @param x the x position
     * @param y the y position
     * @param width the width
     * @param height the height
     */
    public void fillImageRect(Graphics gc, int x, int y, int width, int height, boolean positive, boolean inverted) {
        // Nothing is drawn for a missing image or one whose size is not yet known (non-positive
        // width or height).
        if (image == null)
            return;

        int iHeight = image.getHeight(null);
        int iWidth = image.getWidth(null);
        if (iHeight <= 0 || iWidth <= 0)
            return;

        int draw_x, draw_y;
        // Create a graphics context for drawing the tiled region
        Graphics tempGC = gc.create();

        // Clip the area, this will prevent tiled image from drawing over
        // axis and edges.
        tempGC.clipRect(x, y, width, height);

        if (!inverted) {
            // The tile is centered across the width; tiles stack vertically from the bottom when
            // positive, from the top otherwise.
            draw_x = x + (width - iWidth) / 2;
            // Draw from bottom of area to top of area.
            if (positive) {
                // Draw tiled image from starting y position to the top of the area.
                draw_y = (y + height - iHeight);
                while (draw_y > y) {
                    tempGC.drawImage(image, draw_x, draw_y, null);
                    draw_y -= iHeight;
                }
                // Draw one more tile as this condition will fail in the code above
                tempGC.drawImage(image, draw_x, draw_y, null);
            } else { // Draw from top of area to bottom
                // Draw tiled image from starting y position to the bottom of the area.
                draw_y = y + 1;
                while (draw_y < y + height) {
                    tempGC.drawImage(image, draw_x, draw_y, null);
                    draw_y += iHeight;
                }
            }
        } else {
            // The tile is centered vertically; tiles run horizontally, left to right when
            // positive, right to left otherwise.
            draw_y = y + (height - iHeight) / 2;
            if (positive) {
                draw_x = x + 1;
                while (draw_x < x + width) {
                    tempGC.drawImage(image, draw_x, draw_y, null);
                    draw_x += iWidth;
                }
            } else {
                // Draw tiled image from the right edge of the area to the left.
                draw_x = x + width - iWidth;
                while (draw_x > x) {
                    tempGC.drawImage(image, draw_x, draw_y, null);
                    draw_x -= iWidth;
                }
                // The loop exits once draw_x reaches x or less, so this last tile covers the
                // leftmost part, clipped to the region.
                tempGC.drawImage(image, draw_x, draw_y, null);
            }
        }

        // Clean up the graphics context.
        tempGC.dispose();
    }


    /**
     * Fills a box and updates the DataView, where the
     * rectangle defined has an outline.
     */
    public void fillOutlineRect(Graphics gc, int x, int y, int width, int height) {
        fillOutlineRect(gc, x, y, width, height, null);
    }

    /**
     * Fills a box and updates the DataView, where the
     * rectangle defined has an outline with the provided color.
     * If the outline color is null, the default outline color is used,
     * which is a slightly darker shade of the fill color.
     */
    public void fillOutlineRect(Graphics gc, int x, int y, int width, int height, Color localColor) {
        if (chart != null)
            chart.outputDebug("JCFillStyle::fillOutlineRect (x=" + x + ", y=" + y + ", w=" + width + ", h=" + height +
                              ", red=" + (color != null ? color.getRed() : -1) +
                              ", green=" + (color != null ? color.getGreen() : -1) +
                              ", blue=" + (color != null ? color.getBlue() : -1) + ")");

        if (gc != null) {
            // fillRect already appends a box record, so with a chart the same box is recorded
            // again below along with an outline record, and drawOutlineRect adds another.
            fillRect(gc, x, y, width, height);
            drawOutlineRect(gc, x, y, width, height, localColor);
        }

        if (chart != null) {
            chart.appendBoxData(x, y, width, height, localColor, color, 0, 0, backgroundColor, nFillPattern, false, nPicType, fBarIsVertical);
            chart.appendBoxData(x, y, width, height,
                                lineColor != null ? lineColor : localColor, localColor,
                                nLinePattern, nThickness, null, 0, true);
        } else {
            // Without a chart, the data goes to the chart of the first parent data view
            ((ChartDataView)parent.parents.get(0)).getParent().appendBoxData(x, y, width, height, localColor, color, 0, 0, backgroundColor, nFillPattern, false, nPicType, fBarIsVertical);
            ((ChartDataView)parent.parents.get(0)).getParent().appendBoxData(x, y, width, height,
                    lineColor != null ? lineColor : localColor, localColor, nLinePattern, nThickness, null, 0, true);
        }

    }

    /**
     * Draws an outline of the rect only.
     */
    public void drawOutlineRect(Graphics gc, int x, int y, int width, int height, Color localColor) {
        if (chart != null)
            chart.outputDebug("JCFillStyle::drawOutlineRect> x=[" + x + "], y=[" + y + "], w=[" + width + "], h=[" + height + "]");
        // With no outline color given, a shade derived from the fill color is used so the outline
        // stays visible against it.
        if (localColor == null)
            localColor = calcOutlineColor();
        if (gc != null) {
            // The color is only set when it differs; gc.getColor() must not be null here.
            if (!gc.getColor().equals(localColor))
                gc.setColor(localColor);
            gc.drawRect(x, y, width, height);
        }
        if (chart != null)
            chart.appendBoxData(x, y, width, height, localColor, localColor, nLinePattern, nThickness, null, 0, true);
        else
            ((ChartDataView)parent.parents.get(0)).getParent().appendBoxData(x, y, width, height, localColor, localColor, nLinePattern, nThickness, null, 0, true);
    }

    /**
     * Fills a polygon and updates the DataView.
     */
    public void fillPolygon(Graphics gc, Polygon poly) {
        if (gc != null && updateGraphics(gc)) {
            gc.fillPolygon(poly);
            resetGraphics(gc);
        }

        if (chart != null)
            chart.appendFillPolygonData(poly, color, nLinePattern, nThickness, backgroundColor, nFillPattern, false);
    }

    /**
     * Draws a polygon and fills it and updates the DataView.
     */
    public void fillOutlinePolygon(Graphics gc, Polygon poly, Color localColor) {
        fillPolygon(gc, poly);
        drawOutlinePolygon(gc, poly, localColor);
    }

    /**
     * Draws an outline, but does not fill a polygon and updates the DataView.
     */
    public void drawOutlinePolygon(Graphics gc, Polygon poly, Color localColor) {
        if (localColor == null)
            localColor = calcOutlineColor();
        if (gc != null) {
            if (!gc.getColor().equals(localColor))
                gc.setColor(localColor);
            gc.drawPolygon(poly);
        }

        if (chart != null) {
            chart.appendFillPolygonData(poly,
                                        lineColor != null ? lineColor : localColor,
                                        nLinePattern, nThickness, backgroundColor, nFillPattern, true);
        }
    }

    /**
     * Draws a line of a polygon and updates the DataView.
     */
    public void drawOutlineLine(Graphics gc, Polygon poly, int start, int end, Color localColor) {
        if (localColor == null)
            localColor = calcOutlineColor();
        if (gc != null && !gc.getColor().equals(localColor))
            gc.setColor(localColor);
        // end is exclusive and each step reads point i+1, so end must be at most npoints - 1 or
        // the arrays are read out of range.
        for (int i = start; i < end; i++) {
            if (chart != null)
                chart.outputDebug("<drawOutlineLine> x1=[" + poly.xpoints[i] + "], y1=[" + poly.ypoints[i] + "], x2=[" + poly.xpoints[i+1] + "], y2=[" + poly.ypoints[i+1] + "]");
            if (gc != null)
                gc.drawLine(poly.xpoints[i], poly.ypoints[i], poly.xpoints[i+1], poly.ypoints[i+1]);
            if (chart != null)
                chart.appendLineData(poly.xpoints[i], poly.ypoints[i], poly.xpoints[i+1], poly.ypoints[i+1], nLinePattern, nThickness, localColor);
        }
    }

    /**
     * Fills and outlines a polygon.
     */
    public void fillOutlinePartialPolygon(Graphics gc, Polygon poly, Color localColor) {
        fillPolygon(gc, poly);
        // The closing edge from the last point back to the first is drawn in the graphics' current
        // color before localColor is resolved, and it is recorded with localColor, which may still
        // be null.
        if (chart != null)
            chart.outputDebug("<fillOutlinePatialPolygon(1)> x1=[" + poly.xpoints[0] + "], y1=[" + poly.ypoints[0] + "], x2=[" + poly.xpoints[poly.npoints - 1] + "], y2=[" + poly.ypoints[poly.npoints - 1] + "]");
        if (gc != null)
            gc.drawLine(poly.xpoints[0], poly.ypoints[0], poly.xpoints[poly.npoints - 1], poly.ypoints[poly.npoints - 1]);
        if (chart != null)
            chart.appendLineData(poly.xpoints[0], poly.ypoints[0], poly.xpoints[poly.npoints - 1], poly.ypoints[poly.npoints - 1], nLinePattern, nThickness, localColor);
        if (localColor == null)
            localColor = calcOutlineColor();
        if (gc != null) {
            if (!gc.getColor().equals(localColor))
                gc.setColor(localColor);
            // Draws the open path through all points; the closing edge was drawn above.
            for (int i = 0; i < poly.npoints - 1; i++)
                gc.drawLine(poly.xpoints[i], poly.ypoints[i], poly.xpoints[i+1], poly.ypoints[i+1]);
        }

        if (chart != null) {
            for (int i = 0; i < poly.npoints - 1; i++)
                chart.appendLineData(poly.xpoints[i], poly.ypoints[i], poly.xpoints[i+1], poly.ypoints[i+1], nLinePattern, nThickness, localColor);
        }
    }

    /**
     * Draws a polygon shadow and fills it and updates the DataView.
     */
    public void fillPolygonShadow(Graphics gc, Polygon poly) {
        if (updateGraphicsToShadow(gc)) {
            if (gc != null) {
                gc.fillPolygon(poly);
                resetGraphics(gc);
            }

            // The shadow shade is recomputed here for the data record; updateGraphicsToShadow has
            // already made color non-null.
            Color shadowColor = JCNumberUtil.darker(color);
            if (chart != null)
                chart.appendFillPolygonData(poly, shadowColor, 0, 0, backgroundColor, nFillPattern, false);
        }
    }

    /**
     * Draws a polygon highlight and fills it and updates the DataView.
     */
    public void fillPolygonHighlight(Graphics gc, Polygon poly) {
        if (updateGraphicsToHighlight(gc)) {
            if (gc != null) {
                gc.fillPolygon(poly);
                resetGraphics(gc);
            }

            Color highlightColor = JCNumberUtil.brighter(color);
            if (chart != null)
                chart.appendFillPolygonData(poly, highlightColor, 0, 0, backgroundColor, nFillPattern, false);
        }
    }

    /**
     * Draws a polygon shadow and fills it and draws an outline.
     */
    public void fillOutlinePolygonShadow(Graphics gc, Polygon poly) {
        fillOutlinePolygonShadow(gc, poly, null);
    }

    /**
     * Draws a polygon shadow and fills it and draws an outline.
     */
    public void fillOutlinePolygonShadow(Graphics gc, Polygon poly, Color localColor) {
        fillPolygonShadow(gc, poly);
        drawOutlinePolygon(gc, poly, localColor);
    }

    /**
     * Draws a polygon highlight and fills it and draws an outline.
     */
    public void fillOutlinePolygonHighlight(Graphics gc, Polygon poly) {
        fillOutlinePolygonHighlight(gc, poly, null);
    }

    /**
     * Draws a polygon highlight and fills it and draws an outline.
     */
    public void fillOutlinePolygonHighlight(Graphics gc, Polygon poly, Color localColor) {
        fillPolygonHighlight(gc, poly);
        drawOutlinePolygon(gc, poly, localColor);
    }

    /**
     * returns the darker color of the fill color.
     */
    Color calcOutlineColor() {
        Color localColor = JCNumberUtil.darker(color);
        // If darker returns the same object, e.g. for a color that cannot get darker, the brighter
        // shade is used instead so the outline still differs from the fill.
        if (localColor == color)
            localColor = JCNumberUtil.brighter(color);

        return localColor;
    }

    /**
     * Fills an arc and updates the DataView.
     */
    public void fillArc(Graphics gc, int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (chart != null)
            chart.outputDebug("JCFillStyle::fillArc (x,y,w,h=" + x + "," + y + "," + width + "," + height + ")");

        if (updateGraphics(gc)) {
            if (gc != null) {
                gc.fillArc(x, y, width, height, startAngle, arcAngle);
                resetGraphics(gc);
            }

            // The arc is recorded by its center and radii: x=10, width=40 gives center x 30 and
            // radius 20. A missing background is recorded as black.
            if (chart != null)
                chart.appendArcData(x + (width / 2), y + (height / 2), width / 2, height / 2,
                                    startAngle, arcAngle, color, backgroundColor != null ? backgroundColor : Color.black,
                                    nFillPattern, 0, false);
        }
    }

    /**
     * Fills an arc shadow and updates the DataView.
     */
    public void fillArcShadow(Graphics gc, int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (updateGraphicsToShadow(gc)) {
            if (gc != null) {
                gc.fillArc(x, y, width, height, startAngle, arcAngle);
                resetGraphics(gc);
            }

            Color shadowColor = JCNumberUtil.darker(color);
            if (chart != null)
                chart.appendArcData(x + (width / 2), y + (height / 2), width / 2, height / 2,
                                    startAngle, arcAngle, shadowColor, shadowColor,
                                    nFillPattern, 0, false);
        }
    }

    /**
     * Returns the fill color
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the fill color.
     * For the custom patterns the fill image is not rebuilt.
     */
    public void setColor(Color clr) {
        color = clr;
        // Custom patterns keep their image-based texture, so only built-in patterns are
        // regenerated with the new foreground color, and the cached paints are dropped so they are
        // rebuilt.
        if (pattern != CUSTOM_FILL && pattern != CUSTOM_STACK && pattern != CUSTOM_PAINT) {
            buffImage = makeBufferedImage();
            fillPaint = null;
            hiFillPaint = null;
            shFillPaint = null;
        }
        setChanged(true, 17);
    }

    /**
     * Returns the background color
     */
    public Color getBackground() {
        return backgroundColor;
    }

    /**
     * Sets the background color.
     * For the custom patterns the fill image is not rebuilt.
     */
    public void setBackground(Color clr) {
        backgroundColor = clr;
        // The background color fills the ' ' pixels of built-in patterns, so those textures must
        // be regenerated; custom images are left alone.
        if (pattern != CUSTOM_FILL && pattern != CUSTOM_STACK && pattern != CUSTOM_PAINT) {
            buffImage = makeBufferedImage();
            fillPaint = null;
            hiFillPaint = null;
            shFillPaint = null;
        }
        setChanged(true, 17);
    }

    /**
     * Returns the fill pattern
     */
    public int getPattern() {
        return pattern;
    }

    /**
     * Sets the fill pattern
     */
    public void setPattern(int pat) {
        // Reapplying the same pattern is skipped, so its texture is not rebuilt and no change is
        // signalled.
        if (pat == pattern) return;
        switch (pat) {
            case NONE:
            case SOLID:
            case PER_25:
            case PER_50:
            case PER_75:
            case HORIZ_STRIPE:
            case VERT_STRIPE:
            case STRIPE_45:
            case STRIPE_135:
            case DIAG_HATCHED:
            case CROSS_HATCHED:
                pattern = pat;
                buffImage = makeBufferedImage();
                fillPaint = null;
                hiFillPaint = null;
                shFillPaint = null;
                break;
            case CUSTOM_FILL:
                pattern = pat;
                // The custom fill texture is a copy of the current image; with no image set it is
                // null and makeFillPaint falls back to the plain color.
                buffImage = makeBufferedImage(image);
                fillPaint = null;
                hiFillPaint = null;
                shFillPaint = null;
                break;
            case CUSTOM_STACK:
                pattern = pat;
                fillPaint = null;
                hiFillPaint = null;
                shFillPaint = null;
                break;
            // The cached paints are kept here; updateGraphics recomputes fillPaint each call for
            // this pattern anyway.
            case CUSTOM_PAINT:
                pattern = pat;
                break;
            // Any value outside NONE through CUSTOM_PAINT is rejected and the pattern stays
            // unchanged.
            default:
                throw new IllegalArgumentException(
                    "Invalid value for Pattern in JCFillStyle.  Must be " +
                    "one of NONE, SOLID, PER_25, PER_50, PER_75, " +
                    "HORIZ_STRIPE, VERT_STRIPE, STRIPE_45, STRIPE_135, " +
                    "DIAG_HATCHED, CROSS_HATCHED, CUSTOM_FILL, or CUSTOM_STACK"
                );
        }

        setChanged(true, 33);
    }

    public TexturePaint getCustomPaint() {
        return customPaint;
    }

    public void setCustomPaint(TexturePaint paint) {
        if (paint == customPaint)
            return;
        // The pattern texture is cleared; in CUSTOM_PAINT mode the texture comes from
        // customPaint's image instead.
        buffImage = null;
        customPaint = paint;
        setChanged(true, 33);
    }

    /**
     * Returns the fill image
     */
    public Image getImage() {
        return image;
    }

    /**
     * Sets the fill image.  An image without a valid size is dropped.
     */
    public void setImage(Image img) {
        this.image = img;
        if (image != null) {
            int iHeight = image.getHeight(null);
            int iWidth = image.getWidth(null);
            // An image that has not loaded yet or has no size is stored as null, so fillImageRect
            // and the custom fill never see a non-positive size.
            if (iHeight <= 0 || iWidth <= 0)
                image = null;
        }
        // Only the image-based patterns need their texture rebuilt from the new image.
        if (pattern == CUSTOM_FILL || pattern == CUSTOM_STACK) {
            buffImage = makeBufferedImage(image);
            fillPaint = null;
            hiFillPaint = null;
            shFillPaint = null;
        }
        setChanged(true, 33);
    }

    /**
     * Sets the fill image from a file.
     */
    public void setImage(String file) {
        Image thisImage = new ImageIcon(file).getImage();
        setImage(thisImage);
    }

    public int getColorIndex() {
        return colorIndex;
    }

    static Color getDefaultColor(JCChart chart) {
        return getDefaultColor(chart, false);
    }

    static Color getDefaultColor(JCChart chart, boolean other) {
        // This code gets the next default color, and sets it such that the next
        // series' color is the following color in the array.  This keeps default
        // colors evenly spaced and avoids repeat color selections.  The index is
        // synchronized with the chart.
        int localIndex = 0;
        Color rval;
        if (chart == null)
            rval = JCStyle.defaultColors[0];
        else {
            localIndex = chart.getFillColorIndex();
            // The post-increment reads the entry at the chart's current index and then moves past
            // it; the check below wraps it to 0, so a 10-color palette at index 9 returns entry 9
            // and stores 0.
            rval = JCStyle.defaultColors[localIndex++];
            if (localIndex >= JCStyle.defaultColors.length)
                localIndex = 0;
        }

        if (chart != null && chart.getChartArea() != null) {
            ChartDataView cdv = chart.getDataView(0);
            // Prevent series selection if selected color matches the background
            // color or the pie "other" slice color.
            int startIndex = localIndex;
            // The && binds tighter than ||, so the plot-area background check applies even when
            // other is true, no data view exists or the chart type is not 11; only the pie "other"
            // slice check is gated by those conditions.
            while (!other && cdv != null && cdv.getChartType() == 11 &&
                    JCNumberUtil.colorsNear(rval, ((JCPieChartFormat)cdv.getChartFormat()).getOtherStyle().getFillColor()) ||
                    JCNumberUtil.colorsNear(rval, chart.getChartArea().getPlotArea().getBackground())) {
                rval = JCStyle.defaultColors[localIndex++];
                if (localIndex >= JCStyle.defaultColors.length)
                    localIndex = 0;

                // Prevent infinite loop
                if (localIndex == startIndex)
                    break;
            }
            // The chart's index is advanced past the color returned, so the next series starts
            // with the following palette entry.
            chart.setFillColorIndex(localIndex);
            return rval;
        } else
            return rval;
    }

    static int getDefaultPattern(JCChart chart) {
        return SOLID;
    }

    public BufferedImage makeBufferedImage() {
        return makeBufferedImage(color);
    }

    public BufferedImage makeBufferedImage(Color useFgColor) {
        // Solid and empty fills need no texture; makeFillPaint returns the plain color or null for
        // them.
        if (pattern == NONE || pattern == SOLID)
            return null;

        // The 32 by 16 icon matches the pattern tables: 16 rows of 32 characters each.
        JCIconCreator ic = new JCIconCreator(32, 16);
        ic.setColor('C', useFgColor);

        // Without a background color the background pixels are transparent
        Color useBgColor = backgroundColor;
        if (useBgColor == null)
            useBgColor = new Color(0f, 0f, 0f, 0f);

        ic.setColor(' ', useBgColor);

        String[] pixels = null;
        switch (pattern) {
        case PER_25:
            pixels = PER_25_PIXELS;
            break;
        case PER_50:
            pixels = PER_50_PIXELS;
            break;
        case PER_75:
            pixels = PER_75_PIXELS;
            break;
        case HORIZ_STRIPE:
            pixels = HORIZ_STRIPE_PIXELS;
            break;
        case VERT_STRIPE:
            pixels = VERT_STRIPE_PIXELS;
            break;
        case STRIPE_45:
            pixels = STRIPE_45_PIXELS;
            break;
        case STRIPE_135:
            pixels = STRIPE_135_PIXELS;
            break;
        case DIAG_HATCHED:
            pixels = DIAG_HATCHED_PIXELS;
            break;
        case CROSS_HATCHED:
            pixels = CROSS_HATCHED_PIXELS;
            break;
        case CUSTOM_FILL:
            break;
        case CUSTOM_PAINT:
            break;
        }

        // CUSTOM_FILL, CUSTOM_PAINT and any other value have no pixel table, so no texture is made
        // here.
        if (pixels == null)
            return null;

        ic.setPixels(pixels);
        Image im = ic.getIcon().getImage();
        return makeBufferedImage(im);
    }

    public BufferedImage makeBufferedImage(Image im) {
        if (im == null)
            return null;

        int iw = im.getWidth(null);
        int ih = im.getHeight(null);

        // A negative size means the image is not loaded yet, and no copy is made. A zero size
        // passes this check and the BufferedImage constructor rejects it.
        if (iw < 0 || ih < 0)
            return null;

        // The image is copied into ARGB so transparent pattern pixels survive and TexturePaint
        // gets a BufferedImage.
        BufferedImage bi = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
        Graphics2D biGC = bi.createGraphics();
        biGC.drawImage(im, 0, 0, null);
        return bi;
    }

    public Paint makeFillPaint() {
        return makeFillPaint(buffImage, color, null, NONE);
    }

    public Paint makeFillPaint(BufferedImage useImage, Color useFgColor, Rectangle anchor, int orientation) {
        if (pattern == NONE)
            return null;

        if (pattern == SOLID)
            return useFgColor;

        // A missing texture falls back to a flat fill in the foreground color instead of failing.
        if (useImage == null)
            return useFgColor;

        int iw = useImage.getWidth();
        int ih = useImage.getHeight();
        Rectangle r = null;

        if (anchor != null && orientation != JCFillStyle.NONE) {
            int hoffset, voffset;

            // Calculate offsets for tiling from center position
            hoffset = (anchor.width - iw) / 2;
            voffset = (anchor.height - ih) / 2;
            switch (orientation) {
                // Unknown orientation codes give a null anchor rectangle.
                default:
                case JCFillStyle.NONE:
                    r = null;
                    break;
                case JCFillStyle.CENTER:
                    r = new Rectangle(hoffset + anchor.x, voffset + anchor.y, iw, ih);
                    break;
                case JCFillStyle.TOP:
                    r = new Rectangle(hoffset + anchor.x, anchor.y, iw, ih);
                    break;
                case JCFillStyle.BOTTOM:
                    r = new Rectangle(hoffset + anchor.x, anchor.y + anchor.height - ih, iw, ih);
                    break;
                case JCFillStyle.LEFT:
                    r = new Rectangle(anchor.x, voffset + anchor.y, iw, ih);
                    break;
                case JCFillStyle.RIGHT:
                    r = new Rectangle(anchor.x + anchor.width - iw, voffset + anchor.y, iw, ih);
                    break;
                case JCFillStyle.TOP_LEFT:
                    r = new Rectangle(anchor.x, anchor.y, iw, ih);
                    break;
                case JCFillStyle.BOTTOM_LEFT:
                    r = new Rectangle(anchor.x, anchor.y + anchor.height - ih, iw, ih);
                    break;
                case JCFillStyle.TOP_RIGHT:
                    r = new Rectangle(anchor.x + anchor.width - iw, anchor.y, iw, ih);
                    break;
                case JCFillStyle.BOTTOM_RIGHT:
                    r = new Rectangle(anchor.x + anchor.width - iw, anchor.y + anchor.height - ih, iw, ih);
                    break;
            }
        } else {
            // Without an anchor the texture is aligned to the device origin, so adjacent shapes
            // share one continuous pattern.
            r = new Rectangle(0, 0, iw, ih);
        }
        return new TexturePaint(useImage, r);
    }

    // Returns true if this fill style has a custom stack pattern
    // and is stackable
    protected boolean isCustomStackable() {
        return (pattern == CUSTOM_STACK && image != null) ? true : false;
    }

    /**
     * Sets the line pattern.
     * @param nPattern the line pattern to set
     */
    public void setLinePattern(int nPattern) {
        nLinePattern = nPattern;
    }

    /**
     * returns an integer which is the line pattern of the fill object
     * @return an integer which is the line pattern of the fill
     */
    public int getLinePattern() {
        return nLinePattern;
    }

    /**
     * Sets the thickness of the line
     * @param nThickness the thickness of the line
     */
    public void setThickness(int nThickness) {
        this.nThickness = nThickness;
    }

    /**
     * returns an integer with the width of the line
     * @return the width of the line
     */
    public int getThickness() {
        return nThickness;
    }

    /**
     * Sets the fill pattern.
     * @param nPattern the fill pattern
     */
    public void setFillPattern(int nPattern) {
        nFillPattern = nPattern;
    }

    /**
     * returns the fill pattern
     * @return the fill pattern
     */
    public int getFillPattern() {
        return nFillPattern;
    }

    /**
     * Sets the the line color
     * @param color the line color
     */
    public void setLineColor(Color color) {
        // Only the RGB parts are kept, so any alpha is dropped; a null color throws.
        lineColor = new Color(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * return the line color
     * @return the color of the line
     */
    public Color getLineColor() {
        return lineColor;
    }

    /**
     * Sets the pic type
     * @param nType the pic type to set
     */
    public void setPicType(int nType) {
        nPicType = nType;
    }

    /**
     * returns the pic type
     * @return the pic type
     */
    public int getPicType() {
        return nPicType;
    }

    /**
     * sets a value indicating if the bar is a vertical bar if true
     * or horizontal if false
     * @param fVert true if the bar is  a vertical bar
     */
    public void setBarIsVertical(boolean fVert) {
        fBarIsVertical = fVert;
    }

    /**
     * returns a boolean if the bar is vertical or not
     * @return a boolean indicating if the bar is vertical
     */
    public boolean getBarIsVertical() {
        return fBarIsVertical;
    }

    /**
     * Only one level is kept; a second save overwrites the first. Pattern, image and cached paints
     * are not part of it.
     */
    public void saveAttributes() {
        saveLineColor = lineColor;
        saveColor = color;
        saveBackgroundColor = backgroundColor;
        nSaveLinePattern = nLinePattern;
        nSaveThickness = nThickness;
        nSaveFillPattern = nFillPattern;
        fSaveVertical = fBarIsVertical;
    }

    /**
     * Color and background are restored without rebuilding the pattern texture or clearing the
     * cached paints.
     */
    public void restoreAttributes() {
        lineColor = saveLineColor;
        color = saveColor;
        backgroundColor = saveBackgroundColor;
        nLinePattern = nSaveLinePattern;
        nThickness = nSaveThickness;
        nFillPattern = nSaveFillPattern;
        fBarIsVertical = fSaveVertical;
    }

}
