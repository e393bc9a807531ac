package jp.co.cybelio.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * DataOutputStream whose write methods are not synchronized, for a stream used by one thread only.
 */
public class NoSyncDataOutputStream extends DataOutputStream {

    public NoSyncDataOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * Adds to written, but holds at Integer.MAX_VALUE once the int sum overflows instead of
     * wrapping to a negative count.
     */
    private void incCount(int value) {
        int temp = written + value;
        if (temp < 0) {
            temp = Integer.MAX_VALUE;
        }
        written = temp;
    }

    public void write(int b) throws IOException {
        out.write(b);
        incCount(1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        incCount(len);
    }
}
