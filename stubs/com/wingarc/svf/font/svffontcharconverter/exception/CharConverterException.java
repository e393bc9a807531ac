/*
 * Stand-in for com.wingarc.svf.font.svffontcharconverter.exception.CharConverterException
 * (a font character converter library not served by a registry), written from its caller in
 * this project (CharConverterImpl): the error of a Decoder.
 */
package com.wingarc.svf.font.svffontcharconverter.exception;

public class CharConverterException extends Exception {

    public CharConverterException(String message, Throwable cause) {
        super(message, cause);
    }
}
