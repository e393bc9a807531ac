// Stands in for com.klg.jclass.util.swing.JCIconCreator of the JClass chart library: makes an icon
// from rows of characters, one color per character.
package com.klg.jclass.util.swing;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Makes an icon from rows of characters, each character standing for the
 * color set for it. Characters with no color are transparent.
 *
 */
public class JCIconCreator {

    protected int width;
    protected int height;
    protected Map colors = new HashMap();
    protected String[] pixels = null;

    public JCIconCreator(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setColor(char c, Color color) {
        colors.put(new Character(c), color);
    }

    /**
     * Sets the rows of the icon, one String per row.
     */
    public void setPixels(String[] pixels) {
        this.pixels = pixels;
    }

    public ImageIcon getIcon() {
        BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; pixels != null && y < height && y < pixels.length; y++) {
            String row = pixels[y];
            for (int x = 0; row != null && x < width && x < row.length(); x++) {
                Color c = (Color) colors.get(new Character(row.charAt(x)));
                if (c != null) {
                    im.setRGB(x, y, c.getRGB());
                }
            }
        }
        return new ImageIcon(im);
    }

    /**
     * Makes an icon from the bytes of an image file (GIF, JPEG or PNG).
     */
    public static ImageIcon getIcon(byte[] data) {
        return new ImageIcon(data);
    }
}
