/*
 * Paint for a gradient between two colours over a fixed rectangle. Each fill gets a
 * CrossGradientContext built with that rectangle mapped into device space.
 */
package jp.co.cybelio.graphics.java;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Gradient from the centre of a rectangle toward its edges (see CrossGradientContext for the
 * types).
 */
public class CrossGradientPaint implements Paint {

    protected int type;
    protected Rectangle2D.Float bounds;
    protected Color color0, color1;

    public CrossGradientPaint(int type, Rectangle2D.Float bounds, Color color0, Color color1) {
        this.type = type;
        this.bounds = bounds;
        this.color0 = color0;
        this.color1 = color1;
    }

    /**
     * Only the rectangle and the transform are used; the given device and user bounds and the
     * hints are ignored.
     */
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
        Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // 領域をデバイス座標に変換する
        Rectangle2D device = xform.createTransformedShape(bounds).getBounds2D();
        return new CrossGradientContext(type, device, color0, color1);
    }

    /**
     * The AND of two alphas in 0..255 is 255 only when both are 255, so one see-through colour
     * makes it TRANSLUCENT.
     */
    public int getTransparency() {
        return ((color0.getAlpha() & color1.getAlpha()) == 255)
            ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }
}
