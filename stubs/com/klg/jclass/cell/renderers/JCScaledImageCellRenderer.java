// Stands in for com.klg.jclass.cell.renderers.JCScaledImageCellRenderer of the JClass chart
// library: draws an image cell value stretched to the cell.
package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Draws an Image cell value stretched to fill the cell.
 */
public class JCScaledImageCellRenderer extends JCImageCellRenderer {

	public void draw(Graphics gc, JCCellInfo cellInfo, Object o, boolean selected) {
		if (o == null || !(o instanceof Image)) {
			return;
		}
		Rectangle area = cellInfo.getDrawingArea();
		gc.drawImage((Image)o, 0, 0, area.width, area.height, this);
	}
}
