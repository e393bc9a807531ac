/*
 * Lets the image cell path accept raw bytes. Any non-null value that is not already an Image is
 * turned into an ImageIcon's Image before being handed to the inherited draw and size code.
 */
package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.util.swing.JCIconCreator;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

public class JCRawImageCellRenderer
       extends JCScaledImageCellRenderer {

	protected Canvas component = new Canvas();

	/**
	  Draw the given image to the given Graphics.
	*/
	public void draw(Graphics gc, JCCellInfo cellInfo, Object o,
			 boolean selected) {
		// Such values must be byte arrays or the cast throws, and the bytes are decoded again on
		// every draw and size call.
		if ((o != null) && !(o instanceof Image)) {
			ImageIcon ic = JCIconCreator.getIcon((byte[])o);
			o = ic.getImage();
		}
		super.draw(gc, cellInfo, o, selected);
	}

	/**
	  Get the Dimension of the given Object.
	*/
	public Dimension getPreferredSize(Graphics gc,JCCellInfo cellInfo,Object o)
	{
		if ((o != null) && !(o instanceof Image)) {
			ImageIcon ic = JCIconCreator.getIcon((byte[])o);
			o = ic.getImage();
		}
		return super.getPreferredSize(gc, cellInfo, o);
	}

}
