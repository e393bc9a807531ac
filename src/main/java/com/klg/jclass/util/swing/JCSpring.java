package com.klg.jclass.util.swing;

import com.klg.jclass.util.Version;

import java.awt.Component;
import java.awt.Dimension;
import java.io.Serializable;

/**
 * The <code>JCSpring</code> class provides a way to flexibly arrange panels and components.
 * It takes its place among the laid out components to absorb extra space when
 * there is more room available for the wrapped controls being laid out.
 *
 */
public class JCSpring extends Component implements JCElastic, Serializable {

    /**
     * Minimum and preferred sizes are 0x0, so the spring takes no space unless the layout hands
     * out extra. The maximum of 32767 in each direction lets it grow. These Dimension objects are
     * returned as they are, so a caller that changes one also changes what this spring reports
     * later.
     */
    protected final Dimension                   zero = new Dimension(0, 0);
    protected final Dimension                   max = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
    protected int                               horizontalElasticity,verticalElasticity;
    protected int                               h_count = 0,b_count = 0,v_count = 0;

    /**
     * Allocate a new bidirectional spring with an elasticity of 1 in both directions.
     */
    public JCSpring() {
        this (1, 1);
    }

    /**
     * Retrieves an horizontal spring.
     * @return The new created spring.
     */
    public static JCSpring createHorizontalSpring() {
        // Horizontal springs get vertical elasticity 0, and vertical springs get horizontal
        // elasticity 0.
        return new JCSpring(1,0);
    }

    /**
     * Retrieves an horizontal spring with the given preferrence.
     * @param elasticity A "concept" of the elasticity (mayor value will set a best element ... be aware it is a "concept")
     * @return The new created spring.
     */
    public static JCSpring createHorizontalSpring(int elasticity) {
        return new JCSpring(elasticity,0);
    }

    /**
     * Retrieves an vertical spring.
     * @return The new created spring.
     */
    public static JCSpring createVerticalSpring() {
        return new JCSpring(0,1);
    }

    /**
     * Retrieves an vertical spring with the given preferrence.
     * @param elasticity A "concept" of the elasticity (mayor value will set a best element ... be aware it is a "concept")
     * @return The new created spring.
     */
    public static JCSpring createVerticalSpring(int elasticity) {
        return new JCSpring(0,elasticity);
    }

    /**
     * Creates a bidirectional spring object.
     * @param horizontal_elasticity A "concept" of the elasticity for widths (mayor value will set a best element ... be aware it is a "concept")
     * @param vertical_elasticity   A "concept" of the elasticity for heights (mayor value will set a best element ... be aware it is a "concept")
     */
    public JCSpring(int horizontal_elasticity, int vertical_elasticity) {
        // The name reflects which elasticities are non-zero. When both are zero no name is set.
        if (horizontal_elasticity != 0 && vertical_elasticity != 0)
            setName ("BidirecionalSpring"+b_count++);
        else if (horizontal_elasticity != 0)
            setName ("HorizontalSpring"+h_count++);
        else if (vertical_elasticity != 0)
            setName ("VerticalSpring"+v_count++);
        // Elasticities are stored without range checks, so zero and negative values are kept as
        // given.
        verticalElasticity  = vertical_elasticity;
	    horizontalElasticity = horizontal_elasticity;
    }

    /**
     * Ignored; the about string is read-only.
     * @param notused not used.
     */
    public void setAbout (String notused){}

    /**
     * Return the about string for this component
     * @return The About string for this widget.
     */
    public String getAbout () {
	    return Version.getVersionString();
    }

    /**
     * Called to retrieve the horizontal elasticity of the spring.
     * @return    The horizontal elasticity.
     */
    public int getHorizontalElasticity () {
        return horizontalElasticity;
    }

    /**
     * Called to set the horizontal elasticity of the spring.
     * @param aValue - horizontal elasticity.
     */
    public void setHorizontalElasticity(int aValue) {
        horizontalElasticity = aValue;
    }

    /**
     * Called to retrieve the vertical elasticity of the spring.
     * @return    The vertical elasticity.
     */
    public int getVerticalElasticity () {
        return verticalElasticity;
    }

    /**
     * Called to set the vertical elasticity of the spring.
     * @param aValue - vertical elasticity.
     */
    public void setVerticalElasticity(int aValue) {
        verticalElasticity = aValue;
    }

    public Dimension getMinimumSize() {
        return zero;
    }

    public Dimension getPreferredSize() {
        return zero;
    }

    public Dimension getMaximumSize() {
        return max;
    }

}
