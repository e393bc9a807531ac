/*
 * A checked exception that carries an integer error code alongside an optional message;
 * getErrorCode returns whichever code the constructor received.
 */
package jp.co.cybelio.vfreport;

public class VfrException extends Exception {
    public static final String cvsid
    = "$Revision: 5.0 $";

    private int code;

    public VfrException(int code) {
        super();
        this.code = code;
    }

    public VfrException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
