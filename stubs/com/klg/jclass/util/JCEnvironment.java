// Stands in for com.klg.jclass.util.JCEnvironment of the JClass chart library: facts about the
// environment the components run in.
package com.klg.jclass.util;

import java.beans.Beans;

import javax.swing.UIManager;

/**
 * Facts about the environment the components run in.
 *
 */
public class JCEnvironment {

    /**
     * Returns true when the component runs inside a builder tool.
     */
    public static boolean isDesignTime() {
        return Beans.isDesignTime();
    }

    /**
     * Returns the size in pixels of a named adjustment that the current look
     * and feel needs; 0 when it needs none.
     */
    public static int isWorking(String adjustment) {
        if ("MotifPreferedWidthAjustment".equals(adjustment)
                && "Motif".equals(UIManager.getLookAndFeel().getID())) {
            return 4;
        }
        return 0;
    }
}
