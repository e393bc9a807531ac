/*
 * Checked exception for malformed data; as an IOException subtype, IOException handlers also catch
 * it.
 */
package jp.co.cybelio.image;

import java.io.IOException;

public class DataFormatException extends IOException {
    public static final String  cvsid = "$Revision: 5.0 $";

    public DataFormatException() {
        super();
    }

    public DataFormatException( String str ) {
        super( str );
    }
}
