/*
 * Paints an Image value inside a cell's drawing area and reports the image's own pixel size as its
 * preferred size. draw asks getAlignmentOffset where to put the image's top-left corner, paints
 * with this renderer as the ImageObserver, then compares getPreferredSize with the drawing area to
 * decide whether clip arrows are needed. Values that are not Images are ignored by draw and give a
 * null size.
 */
package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCLightCellRenderer;
import com.klg.jclass.cell.Utilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

public class JCImageCellRenderer implements JCLightCellRenderer, ImageObserver {
	// utilities
	protected Utilities utilities = new Utilities();

	protected boolean drawClipArrowOutline = true;


	/**
	  Draw the given image to the given Graphics.
	*/
	public void draw(Graphics gc, JCCellInfo cellInfo, Object o,
			 boolean selected) {
		// Values that are not images draw nothing, which also keeps the Image casts further down
		// from failing.
		if (o == null || !(o instanceof Image)) {
			return;
		}
		Rectangle cell_size = cellInfo.getDrawingArea();
		gc.setFont(cellInfo.getFont());
		gc.setColor(selected ?
			cellInfo.getSelectedForeground() : cellInfo.getForeground());
		Point offset = getAlignmentOffset(cellInfo, o);
		gc.drawImage((Image)o, offset.x, offset.y, this);
		// ps cannot be null here because o passed the Image check; arrows appear only when the
		// image is wider or taller than the drawing area and the cell's clip hints are non-zero.
		Dimension ps = getPreferredSize(gc, cellInfo, o);
		if (((ps.width > cell_size.width) || 
		     (ps.height > cell_size.height)) && 
		     (cellInfo.getClipHints() != 0)) {
			Utilities.drawClipArrows(gc, cellInfo, ps, 4,
				drawClipArrowOutline);
		}
	}

	/**
	  Get the alignment offset for the given image.
	*/
	public Point getAlignmentOffset(JCCellInfo cellInfo, Object o) {
		// Starts at the area's top-left. Horizontal 4 or vertical 3 pushes the image flush to the
		// far edge, and 0 centers it: a 100-wide area with a 40-wide image gives x 60 or 30. Any
		// other value leaves that axis at 0.
		Point offset = new Point(0,0);
		// do horizontal alignment
		int align = cellInfo.getHorizontalAlignment();
		if (align == 4) {
			offset.x += cellInfo.getDrawingArea().width -
				    ((Image)o).getWidth(this);
		} else if (align == 0) {
			offset.x += (cellInfo.getDrawingArea().width -
				    ((Image)o).getWidth(this)) / 2;
		}
		// do vertical alignment
		align = cellInfo.getVerticalAlignment();
		if (align == 0) {
			offset.y += (cellInfo.getDrawingArea().height -
			     ((Image)o).getHeight(this)) / 2;
		} else if (align == 3) {
			offset.y += cellInfo.getDrawingArea().height -
				    ((Image)o).getHeight(this);
		}
		return offset;
	}

	/**
	  Get the Dimension of the given Object.
	*/
	public Dimension getPreferredSize(Graphics gc,JCCellInfo cellInfo,Object o)
	{
		if (o != null && o instanceof Image) {
			Image i = (Image)o;
			// Image reports -1 for a width or height that is not yet known, and that -1 then
			// becomes the preferred size.
			return new Dimension(i.getWidth(this), i.getHeight(this));
		}
		return (Dimension)null;
	}

	/**
	  Implement the ImageObserver interface.
	*/
	public boolean imageUpdate(Image img, int flags, int x, int y, int width, int height) {
		// Every flags value returns true, so under the ImageObserver contract the image keeps
		// sending updates to this renderer.
		switch (flags) {
			case ImageObserver.ABORT:
			case ImageObserver.ERROR:
			case ImageObserver.ALLBITS:
				return true;
		}
		return true;
	}

}
