// Stands in for com.klg.jclass.cell.JCCellRenderer of the JClass chart library: the mark of a cell
// renderer.
package com.klg.jclass.cell;

/**
 * Marks a cell renderer. A renderer either draws the value itself
 * ({@link JCLightCellRenderer}) or hands out a component that shows it
 * ({@link JCComponentCellRenderer}).
 */
public interface JCCellRenderer {
}
