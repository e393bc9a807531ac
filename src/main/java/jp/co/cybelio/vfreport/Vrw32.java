/*
 * Closes the instance through close() when it is finalized, then runs the superclass finalizer.
 */
package jp.co.cybelio.vfreport;

public class Vrw32 extends Vrw0 {
    // RCS ID strings
    public static final String cvsid = "$Revision: 8.0 $";

    // 破棄時にリソースを解放する
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
