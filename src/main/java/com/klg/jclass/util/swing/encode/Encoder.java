package com.klg.jclass.util.swing.encode;

import java.awt.Component;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An interface specifying the methods that any encoder object must implement
 * so that its functionality can be accessed by the JClass-specific 
 * encoder-related classes (i.e., <CODE>EncoderDialog</CODE>).
 * <P>
 * You can create your own encoder classes that implement this interface and
 * use them instead of the "standard" classes provided with JClass.
 *
 * @see EncoderDialog
 */
public interface Encoder
{

    /**
     * Encode a JComponent. 
     *
     * @param  component  the JComponent to be encoded.
     * @param  ofile	  output stream that the encoded Component is saved to.
     */
    public void encode(Component component, OutputStream ofile) 
					throws EncoderException, IOException;


    /**
     * Encode an <CODE>Image</CODE> object. 
     *
     * @param  img	  the <CODE>Image</CODE> object to be encoded.
     * @param  ofile	  output stream that the encoded image is saved to.
     */
    public void encode(Image img, OutputStream ofile) 
					throws EncoderException, IOException;

}
