package jp.co.cybelio.vfreport.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads from the file at its current pointer (callers seek first) and ignores close, so closing
 * the reading chain leaves the file open for further writes or later replays.
 */
public class RandomAccessFileInputStream extends InputStream {
    /**
     * The file pointer is shared with anything else holding this file, so every read or skip here
     * moves it for them too.
     */
    private RandomAccessFile raf;

    public RandomAccessFileInputStream(RandomAccessFile raf) {
        this.raf = raf;
    }

    public void close() throws IOException {
    }

    public int available() throws IOException {
        // Capped at Integer.MAX_VALUE because available returns an int while the file length
        // is a long.
        return (int) Math.min(Integer.MAX_VALUE, raf.length()
                - raf.getFilePointer());
    }

    public long skip(long n) throws IOException {
        // Never skips past the end of the file, so a skip near the end returns fewer bytes
        // than asked.
        long num = Math.min(n, available());
        raf.seek(raf.getFilePointer() + num);
        return num;
    }

    public int read() throws IOException {
        // Returns -1 at end of file and otherwise moves the file pointer forward by one byte.
        return raf.read();
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        // May return fewer than len bytes. It returns -1 only at end of file, and returns 0 when
        // len is 0.
        return raf.read(buf, off, len);
    }
}
