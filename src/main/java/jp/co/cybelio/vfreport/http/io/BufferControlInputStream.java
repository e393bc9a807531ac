package jp.co.cybelio.vfreport.http.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 最大バッファ長をセットすることが出来る入力ストリーム仕様は以下のとおり
 * <table border="1">
 * <tr>
 * <td><b>メソッド</b></td>
 * <td><b>仕様</b></td>
 * <td><b>状態変化</b></td>
 * </tr>
 * <tr>
 * <td>int available()</td>
 * <td>指定された最大バッファ長に達していない場合は呼び出し元の有効バイト数を返す 設定最大バッファ長よりも有効バイト数が大きくないことを保証する</td>
 * <td>なし</td>
 * </tr>
 * <tr>
 * <td>void close()</td>
 * <td>指定された最大バッファ長に達していない場合は残りのバッファ長分だけデータを読み捨てる</td>
 * <td>最大バッファ長に到達</td>
 * </tr>
 * <tr>
 * <td>int read()</td>
 * <td>指定されたバッファ長に達していない場合は1バイト読み込む 読み込んだデータを返す</td>
 * <td>読み込んだバイト数を1加算</td>
 * </tr>
 * <tr>
 * <td>int read(byte[] b)</td>
 * <td>指定された最大バッファ長に達していない場合は最大バッファ長に達しないように読み込みを行う 最大バッファ長に達している場合は-1を返す</td>
 * <td>読み込んだバイト数を加算</td>
 * </tr>
 * <tr>
 * <td>int read(byte[] b, int offset, int len)</td>
 * <td>上記同様</td>
 * <td>上記同様</td>
 * </tr>
 * </table>
 *
 */
public class BufferControlInputStream extends InputStream {
    /** 割り当て入力ストリーム */
    private InputStream input;
    /** 割り当てずみバイト数 */
    private long length = 0;
    /** 読み込みずみバイト数 */
    private long readBytes = 0;

    /** close()呼び出し時にメソッド内でClose処理するためのフラグ */
    private boolean closeFunc = false;

    /**
     * コンストラクタ
     *
     * @param input
     *            コネクションに紐づいた入力ストリーム
     * @param length
     *            読み込むデータ長
     * @param closeFunc
     *            true:コネクションをcloseする
     *            false:コネクションをcloseしない(したくない場合に設定する)
     */
    public BufferControlInputStream(InputStream input, long length,
            boolean closeFunc) {
        this.input = input;
        this.length = length;
        this.closeFunc = closeFunc;
    }

    /*
    * (非 Javadoc)
    *
    * @see java.io.InputStream#available()
    */
    public int available() throws IOException {
        // Only the bytes still owed up to length are reported; with 10 of 100 read and 500
        // available, this returns 90.
        int rv = 0;
        if (readBytes < length) {
            rv = input.available();
            if (readBytes + rv >= length) {
                // The remaining count is a long, so it is capped at Integer.MAX_VALUE before the
                // int cast.
                if ((length - readBytes) > Integer.MAX_VALUE) {
                    rv = Integer.MAX_VALUE;
                } else {
                    rv = (int) (length - readBytes);
                }
            }
        }
        return rv;
    }

    /*
    * (非 Javadoc)
    *
    * @see java.io.InputStream#close()
    */
    public void close() throws IOException {
        // Draining the rest of the declared length leaves the underlying stream positioned after
        // this body, even when it is not closed.
        while (readBytes < length) {
            byte b[] = new byte[2048];
            // Each pass reads at most 2048 bytes and never beyond length; with 3000 owed, the
            // passes read 2048 and then 952.
            long n = length - readBytes;
            int len = input.read(b, 0, (int) Math.min(n, b.length));
            if (len >= 0) {
                readBytes += len;
            } else {
                // End of stream before length is reached stops the drain, so close never loops
                // forever.
                break;
            }
        }
        // The underlying stream is closed only when closeFunc was true, so a shared connection can
        // stay open.
        if (closeFunc) {
            input.close();
        }
    }

    /*
    * (非 Javadoc)
    *
    * @see java.io.InputStream#read()
    */
    public int read() throws IOException {
        int rv = -1;
        // Once length bytes are consumed this returns -1 without touching the underlying stream.
        if (readBytes < length) {
            rv = input.read();
            if (rv >= 0) {
                readBytes++;
            }
        }
        return rv;
    }

    /*
    * (非 Javadoc)
    *
    * @see java.io.InputStream#read(byte[] b)
    */
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /*
    * (非 Javadoc)
    *
    * @see java.io.InputStream#read(byte[] b, int off, int len)
    */
    public int read(byte[] b, int off, int len) throws IOException {
        int rv = -1;
        if (readBytes < length) {
            // The request is shortened to what is left; with 95 of 100 read and len 10, only 5
            // bytes are asked for.
            if (readBytes + len >= length) {
                if ((length - readBytes) > Integer.MAX_VALUE) {
                    len = Integer.MAX_VALUE;
                } else {
                    len = (int) (length - readBytes);
                }
            }

            rv = input.read(b, off, len);
            if (rv >= 0) {
                // Only a non-negative result is counted, so end of stream leaves readBytes
                // unchanged.
                readBytes += rv;
            }
        }
        return rv;
    }

    /**
     * 取得したいデータの長さを返す
     *
     * @return データ長
     */
    public long length() {
        return length;
    }

    /**
     * 現在読み込んだバイト数を返す
     * @return 現在読み込んだバイト数
     */
    public long getReadBytes() {
        return readBytes;
    }
}
