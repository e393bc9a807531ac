/*
 * An OutputStream adapter that forwards every write, flush and close to the VfrSpooler given at
 * construction. The debug flag is only stored and read back.
 */
package jp.co.cybelio.vfreport;

import java.io.IOException;
import java.io.OutputStream;

/**
 * XPS標準Output ストリーム (XPSファイルOutput ストリーム)
 *
 */
public class XPSOutputStream extends OutputStream {

	/** リビジョン情報 */
    public static final String cvsid = "$Revision: 5.0 $";

    /** デバッグモード */
    private boolean fIsDebug = false;

	/**
	 * コンストラクタ
	 */
    public XPSOutputStream(VfrSpooler spooler) {
        // The spooler is not checked, so a null spooler fails with a NullPointerException on the
        // first write, flush or close.
        setVfrSpooler(spooler);
    }

    public void write(int b) throws IOException {
        getVfrSpooler().write((byte)b);
    }
    /**
     * The whole-array overload sends bytes to the spooler one at a time, while the ranged overload
     * below passes the range in a single call.
     */
    public void write(byte[] b) throws IOException {
        for (int idx = 0; idx < b.length; idx++) {
            getVfrSpooler().write(b[idx]);
        }
    }
    public void write(byte[] b, int offset, int size) throws IOException {
        getVfrSpooler().write(b, offset, size);
    }
    public void flush() throws IOException {
        getVfrSpooler().flush();
    }
    /**
     * Closing this stream closes the spooler as well.
     */
    public void close() throws IOException {
        getVfrSpooler().close();
    }

    public void isDebug(boolean isDebug) {
        fIsDebug = isDebug;
    }

    public boolean isDebug() {
        return fIsDebug;
    }

    /** XPS 標準Output ストリームの出力先 */
    private VfrSpooler fVfrSpooler = null;

    private void setVfrSpooler(VfrSpooler spooler) {
        fVfrSpooler = spooler;
    }

    public VfrSpooler getVfrSpooler() {
        return fVfrSpooler;
    }
}
