/*
 * Adapts a JCCellRenderer to Swing's TreeCellRenderer interface. For each tree cell it records the
 * tree and value on this adapter and asks the wrapped renderer for a component, passing this
 * adapter as the first argument. It then hands that component back to the JTree. Selection colours
 * come from the look-and-feel's tree selection keys.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class JCCellRendererToJTree extends AbstractRendererToComponent 
			implements TreeCellRenderer {

	public JCCellRendererToJTree(JCCellRenderer renderer) {
		super(renderer);
	}
	
	public Component getTreeCellRendererComponent(JTree tree, 
			Object value, 
			boolean selected, 
			boolean expanded, 
			boolean leaf, 
			int row, 
			boolean hasFocus) {

		setParentComponent(tree);
		setValue(value);

		Component ren = renderer.getRendererComponent(this, value, selected);

		// Only JComponent results are made opaque and recorded; any other component is returned
		// untouched.
		if (ren instanceof JComponent) {
			((JComponent)ren).setOpaque(true);
			setRendererComponent((JComponent)ren);
		}

		return ren;
	}
	
	public Color getSelectedBackground() {
		return UIManager.getColor("Tree.selectionBackground");
	}

	public Color getSelectedForeground() {
		return UIManager.getColor("Tree.selectionForeground");
	}

}
