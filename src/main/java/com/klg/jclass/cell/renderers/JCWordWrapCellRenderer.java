/*
 * Draws a value's text wrapped to the width of the cell's drawing area and measures the wrapped
 * result. draw and getPreferredSize both flatten existing line breaks to spaces and rewrap with
 * JCWordWrap, so their layouts agree. draw then places either a single line or a stack of lines by
 * the cell's alignments, and uses getPreferredSize to decide on clip arrows. getWidth and
 * getHeight measure a newline-separated string as its widest line and as its line count times the
 * font height.
 */
package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;
import com.klg.jclass.cell.Utilities;
import com.klg.jclass.util.swing.JCWordWrap;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * The JCWordWrapCellRenderer wraps text to fit the width of the cell.
 */
public class JCWordWrapCellRenderer implements JCLightCellRenderer {

	// utilities
	protected Utilities utilities = new Utilities();

	protected boolean drawClipArrowOutline = true;


	/**
	  Draw the given object to the given graphics context using the
	  given cell information.
	*/
	public void draw(Graphics gc, JCCellInfo cellInfo, Object o, boolean selected) {
		if(o == null) {
			return;
		}
		String display = o.toString();
		if((display == null) || (display.length() == 0)) {
			return;
		}
		Rectangle cell_size = cellInfo.getDrawingArea();
		gc.setFont(cellInfo.getFont());
		FontMetrics fm = gc.getFontMetrics();
		gc.setColor(selected ? cellInfo.getSelectedForeground() : cellInfo.getForeground());
		// Original newlines become spaces, so the only breaks left are the ones the wrap inserts
		// at the drawing area's width.
		display = JCWordWrap.wrapText(JCWordWrap.replace(display, "\n", " "),
			fm, cell_size.width, "\n", 
			cellInfo.getHorizontalAlignment() != 4);
		int total_width = fm.stringWidth(display);
		boolean newline = (display.indexOf('\n') != -1);
		if (display.indexOf('\n') != -1) {
			int start = 0;
			int h = fm.getHeight();
			int offset_x = 0;
			// The first baseline sits 4 pixels above one line height, and each following line
			// drops by h.
			int offset_y = h - 4;
			// do vertical alignment
			int align = cellInfo.getVerticalAlignment();
			// Centering uses the whole block: 3 lines with h 15 give height 45, so in a 60-high
			// area offset_y becomes 11 + 7 = 18.
			int height = getHeight(fm, display);
			if (align == 0) {
				offset_y += (cell_size.height - height) / 2;
			} else if (align == 3) {
				offset_y += cell_size.height - height;
			}
			// do horizontal alignment
			align = cellInfo.getHorizontalAlignment();
			StringTokenizer tokenizer =
				new StringTokenizer(display, "\n", false);
			while (tokenizer.hasMoreTokens()) {
				// Each line is trimmed before it is measured, and offset_x stays 0 for alignments
				// other than 0 and 4.
				String token = tokenizer.nextToken().trim();
				if (align == 0) {
					offset_x = (cell_size.width - 
						    fm.stringWidth(token)) / 2;
				} else if (align == 4) {
					offset_x = cell_size.width -
						   fm.stringWidth(token);
				}
				gc.drawString(token, offset_x, offset_y);
				offset_y += h;
			}
		} else {
			int offset_x = 0;
			int end = fm.getHeight() - 4;
			// do horizontal alignment
			int align = cellInfo.getHorizontalAlignment();
			if (align == 4) {
				offset_x += cell_size.width -
					    fm.stringWidth(display);
			} else if (align == 0) {
				offset_x += (cell_size.width -
				    fm.stringWidth(display)) / 2;
			}
			// do vertical alignment
			align = cellInfo.getVerticalAlignment();
			if (align == 0) {
				end += (cell_size.height - fm.getHeight()) / 2;
			} else if (align == 3) {
				end += cell_size.height - fm.getHeight();
			}
			gc.drawString(display, offset_x, end);
		}
		// Measured on the already wrapped text, which getPreferredSize flattens and wraps again.
		Dimension ps = getPreferredSize(gc, cellInfo, display);
		if (((ps.width > cell_size.width) || 
		     (ps.height > cell_size.height)) && 
		     (cellInfo.getClipHints() != 0)) {
			Utilities.drawClipArrows(gc, cellInfo, ps, 4, drawClipArrowOutline);
		}
	}

	/**
	  Determine the height of the given text when displayed using
	  the given FontMetrics.
	*/
	public int getHeight(FontMetrics fm, String s) {
		if((s == null) || (s.length() == 0)) {
			return 0;
		}
		// A string with n newlines counts as n + 1 lines, so "a\nb" is two font heights.
		int lines = 1;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\n') {
				lines++;
			}
		}
		return fm.getHeight() * lines;
	}

	/**
	  Determine the width of the given text when displayed using
	  the given FontMetrics.
	*/
	public int getWidth(FontMetrics fm, String s) {
		if((s == null) || (s.length() == 0)) {
			return 0;
		}
		if (s.indexOf('\n') == -1) {
			return fm.stringWidth(s);
		}
		int start = 0;
		int end;
		int width = 0;
		// Each segment between newlines is measured and the widest kept; the text after the last
		// newline is checked once the loop ends.
		while((end = s.indexOf('\n', start)) != -1) {
			width = Math.max(width, fm.stringWidth(s.substring(start, end)));
			start = end + 1;
		}
		width = Math.max(width, fm.stringWidth(s.substring(start, s.length())));
		return width;
	}

	/**
	  Get the preferred size of the given object using the given
	  graphics context.
	*/
	public Dimension getPreferredSize(Graphics gc, JCCellInfo cellInfo, Object o) {
		if(o == null) {
			return null;
		}
		String display = o.toString();
		if((display == null) || (display.length() == 0)) {
			return new Dimension(0,0);
		}
		// The size matches draw only when gc already holds the cell's font, which draw sets before
		// calling here.
		FontMetrics fm = gc.getFontMetrics();
		int width = cellInfo.getDrawingArea().width;
		display = JCWordWrap.wrapText(JCWordWrap.replace(display, "\n", " "),
			fm, width, "\n", 
			cellInfo.getHorizontalAlignment() != 4);
		return new Dimension(getWidth(fm, display),
				     getHeight(fm, display));
	}

}
