// Stands in for com.klg.jclass.util.ServerRenderable of the JClass chart library: a component that
// ServerRenderer paints into an image without a screen.
package com.klg.jclass.util;

import java.awt.Graphics;

/**
 * A component that ServerRenderer can paint into an image without a
 * screen: while a graphics context is set, the component draws into it.
 *
 * @see ServerRenderer
 */
public interface ServerRenderable {

    /**
     * Sets the graphics that the component draws into; null restores the
     * normal graphics.
     */
    public void setGraphics(Graphics g);

    /**
     * Paints the component and its children into the graphics.
     */
    public void serverPaint(Graphics igc);
}
