package jp.co.cybelio.graphics.java;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * Context of RoundGradientPaint: a radial gradient from the point colour at the centre to the
 * background colour at the radius.
 */
public class RoundGradientContext extends RadialGradientContext {

    public RoundGradientContext(Point2D point, Color pointColor, double radius,
        Color backgroundColor) {
        // The radius is narrowed to float and passed before the colours, with the point colour
        // first.
        super(point, (float) radius, pointColor, backgroundColor);
    }
}
