/*
 * Stand-in for com.sun.media.jai.codec.SeekableStream (Java Advanced Imaging codec),
 * written from its callers in this project: an InputStream that JAI.create reads an image
 * from, made by wrapping another stream. javax.imageio buffers the stream itself, so no
 * seeking is needed here.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableStream extends InputStream {

    /**
     * canSeekBackwards is ignored here; the JAI wrapper caches the data when it is true.
     */
    public static SeekableStream wrapInputStream(final InputStream is,
                                                 boolean canSeekBackwards) {
        return new SeekableStream() {
            public int read() throws IOException {
                return is.read();
            }

            public int read(byte[] b, int off, int len) throws IOException {
                return is.read(b, off, len);
            }

            public void close() throws IOException {
                is.close();
            }
        };
    }
}
