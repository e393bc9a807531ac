package jp.co.cybelio.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Zlib deflater output filter stream.
 */
public class DeflaterOutputStream0 extends DeflaterOutputStream {
    public static final String cvsid="$Revision: 5.0 $";

    /**
     * Constructor.
     */
    public DeflaterOutputStream0(OutputStream out, Deflater def, int size) {
        super(out, def, size);
    }

    /**
     * Constructor.
     */
    public DeflaterOutputStream0(OutputStream out, Deflater def) {
        super(out, def);
    }

    /**
     * Constructor.
     */
    public DeflaterOutputStream0(OutputStream out) {
        super(out);
    }

    /**
     * Writes a single byte.
     */
    public void write(int b) throws IOException {
        super.write(b);
    }

    /**
     * Writes the specified number of bytes.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        // Resets the deflater input to an empty array after each write so the deflater keeps no
        // reference to the caller's buffer.
        def.setInput(ZERO);
    }

    /**
     * Per-instance empty array reused for every setInput reset.
     */
    private final byte[] ZERO=new byte[0];

    /**
     * Finishes writing compressed data.
     */
    public void finish() throws IOException {
        super.finish();
    }

    /**
     * Closes the output stream and releases the resources.
     */
    public void close() throws IOException {
        // end() runs even when closing fails, so native deflater memory is always released; the
        // deflater must not be reused after close.
        try {
            super.close();
        } finally {
            def.end();
        }
    }
}
