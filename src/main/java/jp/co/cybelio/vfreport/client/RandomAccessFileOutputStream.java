package jp.co.cybelio.vfreport.client;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes at the file's current pointer and ignores close, so closing the writing chain leaves the
 * file open; the file is closed by its owner.
 */
public class RandomAccessFileOutputStream extends OutputStream {
    private RandomAccessFile raf;

    public RandomAccessFileOutputStream(RandomAccessFile raf) {
        this.raf = raf;
    }

    public void close() throws IOException {
    }

    public void write(int b) throws IOException {
        // Only the low eight bits of b are written. Writing at the end of the file extends it by
        // one byte.
        raf.write(b);
    }

    public void write(byte[] buf, int off, int len) throws IOException {
        // Overwrites existing bytes at the pointer and extends the file past its end.
        raf.write(buf, off, len);
    }
}
