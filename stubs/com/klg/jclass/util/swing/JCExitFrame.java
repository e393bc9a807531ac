// Stands in for com.klg.jclass.util.swing.JCExitFrame of the JClass chart library: a frame that
// ends the program when closed.
package com.klg.jclass.util.swing;

import javax.swing.JFrame;

/**
 * A frame that ends the program when it is closed.
 *
 */
public class JCExitFrame extends JFrame {

    public JCExitFrame(String title) {
        super(title);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
