/*
 * Stand-in for sun.io.CharToByteConverter (old JDK internal class, gone since Java 8),
 * written from its callers in this project: they only look up a converter by encoding name
 * and ask it for the canonical encoding name. Works over java.nio.charset.
 */
package sun.io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * Unlike the real abstract class, it has no convert methods.
 */
public class CharToByteConverter {

    private final String encoding;

    private CharToByteConverter(String encoding) {
        this.encoding = encoding;
    }

    /** Throws UnsupportedEncodingException for a name the JVM does not know. */
    public static CharToByteConverter getConverter(String encoding)
            throws UnsupportedEncodingException {
        // The writer reports the historical java.io name (e.g. "SJIS", "ISO8859_1"),
        // as the old converter did.
        return new CharToByteConverter(
            new OutputStreamWriter(new ByteArrayOutputStream(), encoding).getEncoding());
    }

    public String getCharacterEncoding() {
        return encoding;
    }
}
