// Stands in for com.klg.jclass.util.swing.JCBrace of the JClass chart library: an invisible fixed-
// size component that keeps others apart.
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.io.Serializable;

/**
 * An invisible component of fixed size that keeps other components apart.
 */
public class JCBrace extends Component implements Serializable {

    protected Dimension size;

    public JCBrace(int width, int height) {
        size = new Dimension(width, height);
    }

    /**
     * Creates a brace of the given width and no height.
     */
    public static JCBrace createHorizontalBrace(int width) {
        return new JCBrace(width, 0);
    }

    public Dimension getMinimumSize() {
        return new Dimension(size);
    }

    public Dimension getPreferredSize() {
        return new Dimension(size);
    }

    public Dimension getMaximumSize() {
        return new Dimension(size);
    }
}
