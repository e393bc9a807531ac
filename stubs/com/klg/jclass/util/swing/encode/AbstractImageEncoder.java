// Stands in for com.klg.jclass.util.swing.encode.AbstractImageEncoder of the JClass chart library:
// the base of the image encoders (paints a component into an image).
package com.klg.jclass.util.swing.encode;

import com.klg.jclass.util.ServerRenderer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the image encoders. A component is first painted into an image,
 * and a subclass writes images in its file format through
 * <CODE>saveImage(...)</CODE>.
 *
 * @see Encoder
 * @see JPEGEncoder
 */
public abstract class AbstractImageEncoder implements Encoder
{

    /**
     * Paints the component into an image of its size and encodes it.
     */
    public void encode(Component component, OutputStream ofile)
					throws EncoderException, IOException
    {
	int w = component.getSize().width;
	int h = component.getSize().height;
	if (w <= 0 || h <= 0)
	    error("Component has no size.");
	BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	// Components that can paint without a screen do so; others paint as usual.
	if (!ServerRenderer.snapshot(component, img)) {
	    Graphics g = img.getGraphics();
	    component.paint(g);
	    g.dispose();
	}
	saveImage(img, ofile);
    }

    public void encode(Image img, OutputStream ofile)
					throws EncoderException, IOException
    {
	saveImage(img, ofile);
    }

    /**
     * Writes the image to the stream in the encoder's format.
     */
    public abstract void saveImage(Image img, OutputStream ofile)
					throws EncoderException, IOException;

    /**
     * Reports an encoding failure by throwing an EncoderException.
     */
    protected void error(String message) throws EncoderException
    {
	throw new EncoderException(message);
    }
}
