package jp.co.cybelio.image;

import java.io.IOException;

/**
 * The exception thrown
 * if the specified image format is not supported.
 */
public class UnsupportedImageFormatException extends IOException {
    /**
     * Version informarion.
     */
    public final static String cvsid = "$Revision: 8.0 $";

    /**
     * Constructs a <code>UnsupportedImageFormatException</code>
     * with no detail message.
     */
    public UnsupportedImageFormatException() {
        // Used when no file name is known, as with data passed in as a byte array.
        super();
    }

    /**
     * Constructs a <code>UnsupportedImageFormatException</code>
     * with the specified detail message.
     *
     * @param message the detail message
     */
    public UnsupportedImageFormatException(String message) {
        // The image classes pass the file name as the message.
        super(message);
    }
}
