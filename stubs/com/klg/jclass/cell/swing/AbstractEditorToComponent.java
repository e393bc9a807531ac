// Stands in for com.klg.jclass.cell.swing.AbstractEditorToComponent of the JClass chart library:
// the base of the adapters that let a cell editor edit in a Swing component.
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * Base of the adapters that let a JCCellEditor edit in a Swing component.
 * The cell information comes from that component.
 */
public abstract class AbstractEditorToComponent implements JCCellInfo {

    protected JCCellEditor editor;
    protected Component component;

    public AbstractEditorToComponent() {
    }

    public AbstractEditorToComponent(JCCellEditor editor) {
	this.editor = editor;
    }

    /**
     * Sets the component that the editor edits in.
     */
    public void setComponent(Component component) {
	this.component = component;
    }

    public Color getBackground() {
	return component == null ? Color.white : component.getBackground();
    }

    public Color getForeground() {
	return component == null ? Color.black : component.getForeground();
    }

    public Color getSelectedBackground() {
	return getBackground();
    }

    public Color getSelectedForeground() {
	return getForeground();
    }

    public Font getFont() {
	return component == null ? null : component.getFont();
    }

    public Rectangle getDrawingArea() {
	return component == null ? null : component.getBounds();
    }

    public int getHorizontalAlignment() {
	return JLabel.LEFT;
    }

    public int getVerticalAlignment() {
	return JLabel.CENTER;
    }

    public int getClipHints() {
	return 0;
    }
}
