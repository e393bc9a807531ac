package jp.co.cybelio.vfreport.http.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * gzip input stream with a given buffer size. close() passes through to the stream below, so a
 * length-limited stream there drains what is left of its block.
 */
public class GZIPInputStream0 extends GZIPInputStream {

    /**
     * size is the inflater's input buffer in bytes and must be above zero. The gzip header is read
     * here, so a stream that is not gzip fails at construction.
     */
    public GZIPInputStream0(InputStream in, int size) throws IOException {
        super(in, size);
    }
}
