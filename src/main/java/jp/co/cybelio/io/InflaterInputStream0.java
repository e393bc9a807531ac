package jp.co.cybelio.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Zlib inflater input filter stream.
 */
public class InflaterInputStream0 extends InflaterInputStream {
    public static final String cvsid="$Revision: 5.0 $";

    /**
     * Constructor.
     */
    public InflaterInputStream0(InputStream in, Inflater inf, int size) {
        super(in, inf, size);
    }

    /**
     * Constructor.
     */
    public InflaterInputStream0(InputStream in, Inflater inf) {
        super(in, inf);
    }

    /**
     * Constructor.
     */
    public InflaterInputStream0(InputStream in) {
        super(in);
    }

    /**
     * Reads a single byte.
     */
    public int read() throws IOException {
        return super.read();
    }

    /**
     * Reads a number of bytes.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        return super.read(b, off, len);
    }

    /**
     * Returns 0 after EOF has been reached, otherwise 1.
     */
    public int available() throws IOException {
        return super.available();
    }

    /**
     * Skips the specified number of uncompressed bytes.
     */
    public long skip(long n) throws IOException {
        return super.skip(n);
    }

    /**
     * Closes the input stream.
     */
    public void close() throws IOException {
        super.close();
        // Ends the inflater after closing; if super.close throws, end() is skipped.
        inf.end();
    }

}
