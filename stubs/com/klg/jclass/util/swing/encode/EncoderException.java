// Stands in for com.klg.jclass.util.swing.encode.EncoderException of the JClass chart library:
// thrown when a component or image cannot be encoded.
package com.klg.jclass.util.swing.encode;

/**
 * Thrown when a component or image cannot be encoded.
 *
 * @see Encoder
 */
public class EncoderException extends Exception
{
    public EncoderException(String message)
    {
	super(message);
    }
}
