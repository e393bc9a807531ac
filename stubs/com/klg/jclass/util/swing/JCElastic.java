// Stands in for com.klg.jclass.util.swing.JCElastic of the JClass chart library: a component that
// takes a share of the extra space in a JCElasticLayout.
package com.klg.jclass.util.swing;

/**
 * A component that takes a share of the extra space in a JCElasticLayout,
 * in proportion to its elasticity.
 */
public interface JCElastic {

    public int getHorizontalElasticity();

    public int getVerticalElasticity();
}
