/*
 * Stand-in for com.wingarc.svf.font.svffontcharconverter.decode.DecoderFactory (a font
 * character converter library not served by a registry), written from its caller in this
 * project (CharConverterImpl): makes an empty Decoder.
 */
package com.wingarc.svf.font.svffontcharconverter.decode;

import com.wingarc.svf.font.svffontcharconverter.exception.CharConverterException;

public class DecoderFactory {

    public static Decoder createDecoder() throws CharConverterException {
        return new Decoder();
    }
}
