// Stands in for com.klg.jclass.util.internal.JClassInfo of the JClass chart library: the
// information of the about dialog.
package com.klg.jclass.util.internal;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Information shown in the about dialog.
 */
public class JClassInfo {

    /**
     * Returns the 32 by 32 icon of the about dialog on the given background;
     * a null background is transparent.
     */
    public static Icon makeKLIcon(Color background) {
        BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        if (background != null) {
            Graphics g = im.getGraphics();
            g.setColor(background);
            g.fillRect(0, 0, 32, 32);
            g.dispose();
        }
        return new ImageIcon(im);
    }
}
