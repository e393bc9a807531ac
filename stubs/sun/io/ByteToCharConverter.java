/*
 * Stand-in for sun.io.ByteToCharConverter (old JDK internal class, gone since Java 8),
 * written from its callers in this project: they only look up a converter (by encoding
 * name, or the platform default) and ask it for the canonical encoding name.
 * Works over java.nio.charset.
 */
package sun.io;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Unlike the real abstract class, it has no convert or flush methods.
 */
public class ByteToCharConverter {

    private final String encoding;

    private ByteToCharConverter(String encoding) {
        this.encoding = encoding;
    }

    /** Throws UnsupportedEncodingException for a name the JVM does not know. */
    public static ByteToCharConverter getConverter(String encoding)
            throws UnsupportedEncodingException {
        // The reader reports the historical java.io name (e.g. "SJIS", "ISO8859_1"),
        // as the old converter did.
        return new ByteToCharConverter(
            new InputStreamReader(new ByteArrayInputStream(new byte[0]), encoding).getEncoding());
    }

    /** The converter for the platform default charset. */
    public static ByteToCharConverter getDefault() {
        return new ByteToCharConverter(
            new InputStreamReader(new ByteArrayInputStream(new byte[0])).getEncoding());
    }

    public String getCharacterEncoding() {
        return encoding;
    }
}
