package jp.co.cybelio.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BufferedOutputStream without synchronized methods, for a stream used by one thread only.
 */
public class NoSyncBufferedOutputStream extends BufferedOutputStream {

    public NoSyncBufferedOutputStream(OutputStream out, int size) {
        super(out, size);
    }

    /**
     * Writes out the buffered bytes and empties the buffer without flushing the underlying stream.
     * Does nothing when the buffer is empty.
     */
    private void flushBuffer() throws IOException {
        if (count > 0) {
            out.write(buf, 0, count);
            count = 0;
        }
    }

    public void write(int b) throws IOException {
        if (count >= buf.length) {
            flushBuffer();
        }
        buf[count++] = (byte) b;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        // A block at least as large as the buffer goes straight through.
        if (len >= buf.length) {
            flushBuffer();
            out.write(b, off, len);
            return;
        }
        // A block that does not fit in the remaining space forces the buffered bytes out first, so
        // the byte order is kept.
        if (len > buf.length - count) {
            flushBuffer();
        }
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }

    public void flush() throws IOException {
        flushBuffer();
        out.flush();
    }
}
