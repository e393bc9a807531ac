package com.klg.jclass.chart;

import java.awt.Graphics;

/**
 * A polygon shape that can be drawn at any position.
 * <p>
 * The following example demonstrates how to use the JCShape.draw() method.
 * <pre>
 * ...
 *  JCLineStyle style ;  // possibly modified in some way
 *  Graphics2D gc = (Graphics2D)g ;
 *  int posx = 20 ;
 *  int posy = 34 ;
 *  style.updateGraphics(gc) ;
 *  shape.draw(gc, posx, posy) ;  // draw the shape in this location
 *  style.resetGraphics(gc) ;  
 * ...
 * </pre>
 */
public abstract class JCShape
{
    /**
     * Vertices are kept as relative coordinates in x and y; draw shifts them by the given origin.
     */
    protected int size = 0;

    /**
     * The x-co-ordinates of the shape data
     */
    public int[] x;

    /**
     * The y-co-ordinates of the shape data
     */
    public int[] y;

    /**
     * The method that updates the shape rendering.
     *
     * @param count The number of verticies the polygon contains
     */
    protected abstract void resize(int count);

    /**
     * This method fills the shape on the specified graphics context gc,
     * offset by (xorg, yorg).
     * gc must already contain the current color.
     *
     * @param gc Graphics context of the display
     * @param xorg Left side of the polygon
     * @param yorg Top of the polygon
     *
     */
    public void draw(Graphics gc, int xorg, int yorg)
    {
        // trivial cases
        if ((x == null || y == null) || (x.length == 0 || y.length == 0))
        {
            return;
        }
        // Copies into fresh arrays so the shape's own coordinates stay relative and reusable.
        // Point count follows x; if y is shorter, this throws ArrayIndexOutOfBoundsException.
        int[] localx = new int[x.length];
        int[] localy = new int[y.length];
        for (int i = 0; i < localx.length; i++)
        {
            localx[i] = x[i] + xorg;
            localy[i] = y[i] + yorg;
        }
        if (gc != null)
        {
            // Fills using gc's current color and paint. The stroke is not used, so a dash pattern
            // has no effect.
            gc.fillPolygon(localx, localy, localx.length);
        }
    }
}
