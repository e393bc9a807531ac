package jp.co.cybelio.vfreport.http.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip output stream with a given buffer size. close() writes the gzip trailer and closes the
 * stream below, so the file's length is final right after.
 */
public class GZIPOutputStream0 extends GZIPOutputStream {

    /**
     * The gzip header is written to out here, before any data. size is the deflater's buffer in
     * bytes and must be above zero.
     */
    public GZIPOutputStream0(OutputStream out, int size) throws IOException {
        super(out, size);
    }
}
