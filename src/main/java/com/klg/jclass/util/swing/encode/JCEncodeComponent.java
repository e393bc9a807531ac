package com.klg.jclass.util.swing.encode;

import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCMessageHelper;

import java.awt.Component;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This utility class offers a convenient way to encode various component types
 * (e.g., <CODE>JPanel</CODE>, etc.) out to a file on disk or to any generic
 * output stream (<CODE>OutputStream</CODE>).  A selection of available
 * encoding types are defined in this class, including JPEG, PNG and others.
 *
 * @see EncoderDialog
 * @see Encoder
 * @see AbstractImageEncoder
 */
public class JCEncodeComponent 
{

    /**
     * Encoding class for the GIF graphics file type.
     */
    public static final Encoding	GIF = new Encoding("GIF",
		"CompuServe Graphic Interchange File",
		"com.klg.jclass.util.swing.encode.GIFEncoder","ENCODE_NEEDS_GIFLICENSE");

    /**
     * Encoding class for the PNG graphics file type.
     */
    public static final Encoding	PNG = new Encoding("PNG", 
		"Portable Network Graphics",
		"com.klg.jclass.util.swing.encode.PNGEncoder","ENCODER_LOAD_ERROR");

    /**
     * Encoding class for the JPEG graphics file type.
     */
    public static final Encoding	JPEG = new Encoding("JPEG", 
		"Joint Photographic Experts Group",
		"com.klg.jclass.util.swing.encode.JPEGEncoder","ENCODER_LOAD_ERROR");

    /**
     * Encoding class for vector-based EPS graphics file type.
     */
    public static final Encoding	EPS  = new Encoding("EPS", 
		"Encapsulated PostScript",
		"com.klg.jclass.util.swing.encode.page.EPSEncoder","ENCODE_NEEDS_JCLASSPAGELAYOUT");

    /**
     * Encoding class for vector-based HP PCL page description file type.
     */
    public static final Encoding	PCL = new Encoding("PCL", 
		"HP Page Control Language Version 5",
		"com.klg.jclass.util.swing.encode.page.PCLEncoder","ENCODE_NEEDS_JCLASSPAGELAYOUT");

    /**
     * Encoding class for vector-based PDF page description file type.
     */
    public static final Encoding	PDF = new Encoding("PDF", 
		"Adobe Acrobat Portable Document File",
		"com.klg.jclass.util.swing.encode.page.PDFEncoder","ENCODE_NEEDS_JCLASSPAGELAYOUT");

    /**
     * Encoding class for vector-based PS page description file type.
     */
    public static final Encoding	PS  = new Encoding("PS", 
		"Adobe PostScript Level 2",
		"com.klg.jclass.util.swing.encode.page.PSEncoder","ENCODE_NEEDS_JCLASSPAGELAYOUT");



    /**
     * All encodings currently supported by JClass
     */	
    public static final Encoding[]	ENCODINGS = { PNG, GIF, JPEG, EPS, PCL, 
							PDF, PS };




    /**
     * Encode a JComponent to a output stream.
     *
     * @param enc	 Encoding (e.g., <CODE>GIF</CODE>) 
     * @param  component  the JComponent to be encoded.
     * @param  stream     the output stream the encoded Component is saved to.
     *
     * @exception EncoderException  
     * 			If thrown by <CODE>Encoder.encode()</CODE> method
     * @exception IOException
     * 			If thrown by <CODE>Encoder.encode()</CODE> method
     */
    public static void encode(Encoding enc, 
		Component component, OutputStream stream) 
				throws EncoderException, IOException
    {
	// If encoder could not be 'found' skip encoding procedure
	Encoder encoder = findEncoder( enc, component.isShowing());
	// findEncoder throws when no encoder can be loaded, so this null check only guards against a
	// null returned some other way; the encode call runs only when an encoder exists.
	if(encoder != null)
	    {
    	    encoder.encode(component, stream);
	    }
    }




    /**
     * Encode a JComponent to a given file on disk.
     *
     * @param enc	 Encoding (e.g., <CODE>GIF</CODE>) 
     * @param  component  the JComponent to be encoded.
     * @param  file       the file the encoded Component is saved to.
     *
     * @exception EncoderException  
     *			If thrown by <CODE>encode(Encoding,Component,OutputStream)</CODE> method
     * @exception IOException
     *			If thrown by <CODE>encode(Encoding,Component,OutputStream)</CODE> method
     */
    public static void encode(Encoding enc, 
		Component component, File file)
					throws EncoderException, IOException
    {
	// The stream is opened before the try, so if the file cannot be created the IOException leaves
	// with nothing to close.
	OutputStream os = new FileOutputStream(file);
	try {
	    JCEncodeComponent.encode(enc, component, os);
	}
	finally {
	    // Closing in finally releases the file handle even when encoding throws; an exception from
	    // close would replace the earlier one.
	    os.close();
	}
    }







    /**
     * Encode a Image to a output stream.
     *
     * @param enc	 Encoding (e.g., <CODE>GIF</CODE>) 
     * @param  img        the <CODE>Image</CODE> to be encoded.
     * @param  stream     the output stream the encoded Component is saved to.
     *
     * @exception EncoderException  
     * 			If thrown by <CODE>Encoder.encode()</CODE> method
     * @exception IOException 
     * 			If thrown by <CODE>Encoder.encode()</CODE> method
     */
    public static void encode(Encoding enc, 
		Image img, OutputStream stream) 
				throws EncoderException, IOException
    {
	// If encoder could not be 'found' skip encoding procedure
	Encoder encoder = findEncoder( enc, false);
	// Images are never shown on screen, so this lookup always passes interactive as false and no
	// error dialog is raised here.
	if(encoder != null)
	    {
    	    encoder.encode(img, stream);
	    }
    }



    /**
     * Encode a Image to a output stream.
     *
     * @param enc	 Encoding (e.g., <CODE>GIF</CODE>) 
     * @param  img        the <CODE>Image</CODE> to be encoded.
     * @param  file       the file the encoded Component is saved to.
     *
     * @exception EncoderException  
     *			If thrown by <CODE>encode(Encoding,Image,OutputStream)</CODE> method
     * @exception IOException 
     *			If thrown by <CODE>encode(Encoding,Image,OutputStream)</CODE> method
     */
    public static void encode(Encoding enc, 
		Image img, File file) 
				throws EncoderException,IOException
    {
	// As with the component variant, the FileOutputStream is created outside the try so a failed
	// open leaves nothing to close.
	OutputStream os = new FileOutputStream(file);
	try {
	    JCEncodeComponent.encode(enc, img, os);
	}
	finally {
	    os.close();
	}
    }



    /**
     * Returns the loaded encoder for the encoding, or throws EncoderException carrying the
     * localized failure message. With interactive set, an error dialog is shown first, so
     * component callers that are visible on screen also get a prompt.
     */
    public static Encoder findEncoder(Encoding enc, boolean interactive)
				throws EncoderException, IOException
    {
	// The Encoding caches its instance, so only the first call per encoding pays for the
	// reflective load.
	Encoder encoder = enc.getEncoder();

	if (encoder == null) {

	    // no encoder class 'loaded' so dialog unavailable
             com.klg.jclass.util.JCLocaleManager.getDefault().add("com.klg.jclass.util.swing.encode.resources.LocaleInfo");
             // The resource bundle is registered before the lookup; if the key is missing the key
             // itself becomes the title, so the dialog never receives a null title.
             String title = com.klg.jclass.util.JCLocaleManager.getDefault().getString("ENCODE_DIALOG_TITLE");
             if (title == null) {
                 title = "ENCODE_DIALOG_TITLE";
             }


	    // display failure message dialog
	    if(interactive) {
		JCMessageHelper.showError(title, enc.getFailureMessage());
	    }

	    // The exception is thrown whether or not a dialog was shown, so callers always see the
	    // failure.
	    throw new EncoderException(enc.getFailureMessage());
	}
	else
	    return encoder;
    }



    /**
     * Selectable encoding class for image or page encoding.
     * Used by JCEncodeComponent to check for valid 'encoders'
     * eg., <CODE>GIF</CODE>
     *
     * @see JCEncodeComponent
     */
    public static class Encoding 
    {

	private String shortName;
	private String longName;

	/**
	 * A fully qualified class name that is loaded reflectively, so an encoding whose class is
	 * absent at runtime only fails when it is first used.
	 */
	private String encoderClass; // the class specification
	/**
	 * A resource key rather than display text; getFailureMessage resolves it against the locale
	 * bundle.
	 */
	private String failureMessage; // resource string
	/**
	 * Filled lazily by getEncoder and then reused, so all callers of this shared Encoding use one
	 * encoder instance.
	 */
	private Encoder encoder;

	/**
	 * Constructs an <CODE>Encoding</CODE> object with specific
	 * information that the class will attempt to load the code for.
	 *
	 * @see AbstractImageEncoder
	 */
	public Encoding(String short_name, String long_name, 
			String encoder_class, String failure_message) 
	    {
	    shortName = short_name;
	    longName = long_name;
	    encoderClass = encoder_class;
	    failureMessage = failure_message;
	    }
	

	/**
	 * Returns the short name used to identify a specific encoding type.
	 * An example would be <CODE>"GIF"</CODE>.
	 */
	public String getShortName() {
	    return shortName;
	}

	/**
	 * Returns a longer descriptive name to an encoding type.
	 * An example would be <CODE>"Portable Network Graphics"</CODE>.
	 */
	public String getLongName() {
	    return longName;
	}

	/**
	 * This can be used if you are adding these selectable choices
	 * to JComboBox or some other list construct.  
	 * By default, this method
	 * returns <CODE>"LongName (ShortName)"</CODE>,
	 * as in <CODE>"CompuServe Graphic Interchange File (GIF)"</CODE>. 
	 */
	public String toString() {
	    return getLongName()+" ("+getShortName()+")";
	}

	/**
	 * Returns a message to state why encoding of component could not
	 * succeed if there was not an accompanying Encoder implementation
	 * available at runtime.
	 */
	public String getFailureMessage() {
            com.klg.jclass.util.JCLocaleManager.getDefault().add("com.klg.jclass.util.swing.encode.resources.LocaleInfo");

            // The lookup falls back to the raw key when no localized string exists, so the
            // returned message is never null as long as the key is not null.
            String locale_message = com.klg.jclass.util.JCLocaleManager.getDefault().getString(failureMessage);

            if (locale_message == null) {
                locale_message = failureMessage;
            }
	    return locale_message;
	}



	/**
	 * Return the encoder implementation (may be null if no implementation
	 * found during an attempt to 'load' it)
	 */
	public Encoder getEncoder() {
	    // A failed load leaves the field null, so every later call tries to load the class again
	    // instead of remembering the failure.
	    if (encoder == null) {
		// attempt to create new instance of its implemented class
		Class encoder_class = null;
		try {
		    // A missing class such as a page-layout encoder is not an error here; it simply
		    // produces a null result.
		    encoder_class = Class.forName(encoderClass);
		}
		catch(ClassNotFoundException ex) {
		    encoder_class = null;
		}

		if(encoder_class != null) {
		    try {
			// This needs a public no-argument constructor. A class that does not implement Encoder
			// raises ClassCastException, which is not caught.
			encoder = (Encoder)encoder_class.newInstance();
		    }
		    catch(InstantiationException e)
		    {
			// encoder stays null
		    }
		    catch (IllegalAccessException ex)
		    {
			// encoder stays null
		    }
		}

	    } // end of dig for null Encoder 
	    
	    // encoder is == null if class to load could not be found and
	    // instantiated
	    return encoder;
	} // end of getEncoder

    } // end of Encoding

}
