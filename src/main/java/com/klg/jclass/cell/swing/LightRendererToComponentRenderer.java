/*
 * Wraps a draw-only light renderer in a JComponent so it can serve as a component cell renderer.
 * getRendererComponent stores the cell info, value and selection state and returns this same
 * instance. Later painting and size queries therefore use whatever the most recent call stored.
 */
package com.klg.jclass.cell.swing;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCComponentCellRenderer;
import com.klg.jclass.cell.JCLightCellRenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

public class LightRendererToComponentRenderer extends JComponent
implements JCComponentCellRenderer {

	JCLightCellRenderer lightRenderer;
	JCCellInfo cellInfo;
	Object value;
	boolean selected;
	
	public LightRendererToComponentRenderer(JCLightCellRenderer renderer) {
		this.lightRenderer = renderer;
	}
	
	public Component getRendererComponent(JCCellInfo cellInfo, Object value, boolean selected) {
		this.cellInfo = cellInfo;
		this.value = value;
		this.selected = selected;
		return this;
	}

	public void paintComponent(Graphics gc) {
		// clear the background first
		Dimension size = getSize();
		// The whole component is filled with the selected or normal cell background before the
		// light renderer draws over it.
		if (selected) {
			gc.setColor(cellInfo.getSelectedBackground());
		} else {
			gc.setColor(cellInfo.getBackground());
		}
		gc.fillRect(0, 0, size.width, size.height);

		super.paintComponent(gc);
		lightRenderer.draw(gc, cellInfo, value, selected);
    	// remove the component from the renderer pane after painting
    	Container parent = getParent();
		if (parent != null && parent instanceof CellRendererPane) {
			parent.remove(this);
		}
	}
	
	public Dimension getPreferredSize() {
		Graphics gc = getGraphics();
		// Without a Graphics, as happens before the component is displayable, a fixed 17 by 17
		// size is returned instead of asking the light renderer.
		if (gc == null) {
			return new Dimension(17,17);
		} else {
			return lightRenderer.getPreferredSize(getGraphics(), cellInfo, value);
		}
	}	

}
