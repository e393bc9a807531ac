// Stands in for com.klg.jclass.cell.renderers.JCStringCellRenderer of the JClass chart library:
// draws a cell value as one aligned line of text.
package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

/**
 * Draws a cell value as one line of text (its toString), aligned in the
 * cell.
 */
public class JCStringCellRenderer implements JCLightCellRenderer {

	public void draw(Graphics gc, JCCellInfo cellInfo, Object o, boolean selected) {
		if (o == null) {
			return;
		}
		String s = o.toString();
		Rectangle area = cellInfo.getDrawingArea();
		if (cellInfo.getFont() != null) {
			gc.setFont(cellInfo.getFont());
		}
		FontMetrics fm = gc.getFontMetrics();
		gc.setColor(selected ? cellInfo.getSelectedForeground() : cellInfo.getForeground());
		int x = 0;
		int y = fm.getAscent();
		if (area != null) {
			int align = cellInfo.getHorizontalAlignment();
			if (align == SwingConstants.RIGHT) {
				x = area.width - fm.stringWidth(s);
			} else if (align == SwingConstants.CENTER) {
				x = (area.width - fm.stringWidth(s)) / 2;
			}
			align = cellInfo.getVerticalAlignment();
			if (align == SwingConstants.CENTER) {
				y += (area.height - fm.getHeight()) / 2;
			} else if (align == SwingConstants.BOTTOM) {
				y += area.height - fm.getHeight();
			}
		}
		gc.drawString(s, x, y);
	}

	public Dimension getPreferredSize(Graphics gc, JCCellInfo cellInfo, Object o) {
		if (o == null) {
			return new Dimension(0, 0);
		}
		if (cellInfo.getFont() != null) {
			gc.setFont(cellInfo.getFont());
		}
		FontMetrics fm = gc.getFontMetrics();
		return new Dimension(fm.stringWidth(o.toString()), fm.getHeight());
	}
}
