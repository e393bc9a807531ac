package com.klg.jclass.util.swing.encode;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class will encode any Image object into a raw stream of bytes.
 * This encoder will manually use the JPEG encoder classes found in 
 * <CODE>com.sun.image.codec.jpeg</CODE> package.
 * <P>
 * The <CODE>Image</CODE> object will be converted into a file format called
 * Joint Photographic Experts Group (JPEG).
 * <P>
 * The only relevant method for this class is <CODE>saveImage(...)</CODE>,
 * since the rest of the facilities are inherited from 
 * <CODE>AbstractImageEncoder</CODE> class, which implements the 
 * <CODE>Encoder</CODE> interface.
 *
 * @see AbstractImageEncoder
 * @see Encoder
 */
public class JPEGEncoder extends AbstractImageEncoder
{

    /**
     * Public and unclamped, so a value written directly skips the 0..1 clamp in setQuality.
     */
    public float quality;


    /**
     * Constructor that sets image quality to 1.0 (hi-res)
     */
    public JPEGEncoder()
	{
	// A quality of 1.0 means the highest quality setting, which gives the largest output.
	this.quality = 1.0f;
	}




    /**
     * Encode any Java Image object to a JPEG'd file.
     *
     * @param  img	  the <CODE>Image</CODE> object that will be encoded.
     * @param  ofile	  output stream that the encoded image is saved to.
     *
     * @exception EncoderException 
     *			was thrown by the sun.* JPEG encoder classes
     * @exception IOException 
     *			was thrown by the sun.* JPEG encoder classes
     */
    public void saveImage(Image img, OutputStream ofile)
	throws EncoderException, IOException
    {
	// Create a BufferedImage to be used with the DrawPlot to make
	// the drawn image.  JPG encoder seems to work best with
	// INT_RGB image types.
	BufferedImage bi = null;

        // error is expected to throw; if it returned, the getWidth call below would fail on null.
        if(img == null)
            error("JPEG encoding error: Image is NULL.");

        
	// check if already a buffered image with RGB ? 
	// we can save resource allocation if so
	if ((img instanceof BufferedImage) &&
	    (((BufferedImage)img).getType() != BufferedImage.TYPE_INT_ARGB)
	    )
	    {
		// Any BufferedImage type except INT_ARGB is passed through unchanged, so the alpha channel
		// of other alpha types is not removed.
		bi = (BufferedImage)img;
	    }
	else {

	    // image is not buffered, or buffered but wrong type (ARGB)
	    bi = new BufferedImage(img.getWidth(null), img.getHeight(null),
				   BufferedImage.TYPE_INT_RGB);
	    // Drawing into an INT_RGB image removes alpha; transparent pixels come out black. The size
	    // is taken without an observer, so an image that is still loading can report -1 and make
	    // construction fail.
	    Graphics2D biGC = bi.createGraphics();
	    biGC.drawImage(img, 0, 0, null);
	}

    	try
	    {
	    JPEGImageEncoder encoder = 
                JPEGCodec.createJPEGEncoder(ofile);
	    JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam(bi);
	    // The false argument applies the quality setting without forcing baseline JPEG tables.
	    param.setQuality(quality, false);
	    encoder.setJPEGEncodeParam(param);
	    encoder.encode(bi);
	    }
	catch (Exception e)
	    {
	    // exception translation
	    error("JPEG encoding error : "+e.getMessage());
	    // This only runs if error returns without throwing; otherwise the stack trace is never
	    // printed and the original exception survives only as its message.
	    e.printStackTrace();
	    }
    }





    /**
     * Get the quality setting for the JPEG image to be encoded.
     * By default it is set to <CODE>1.0f</CODE>, which
     * denotes 100% quality of the orignial image.
     * Values can range between 0.0 and 1.0.
     */
    public float getQuality() {
	return quality;
    }

    /**
     * Set the quality setting for the JPEG image to be encoded.
     *
     * @param qlty	Range between 0.0 and 1.0.
     */
    public void setQuality(float qlty) {
	// clamp to the valid range
	if(qlty < 0) qlty = 0;
	// Out-of-range values are clamped silently, for example 1.5 becomes 1 and -0.2 becomes 0,
	// rather than being rejected.
	if(qlty > 1) qlty = 1;
	quality = qlty;
    }


}
