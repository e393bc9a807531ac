/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec (old Sun JPEG codec, gone since Java 7),
 * written from its callers in this project: they only create an encoder on a stream.
 * The encoding is done by javax.imageio (see JPEGImageEncoder).
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
        return new JPEGImageEncoder(dest);
    }
}
