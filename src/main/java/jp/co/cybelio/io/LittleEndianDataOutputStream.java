package jp.co.cybelio.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * リトルエンディアンバイトオーダーでデータ書き込みを行う出力ストリーム。
 */
public class LittleEndianDataOutputStream extends FilterOutputStream {

    /**
     * インスタンス作成。
     * @param out 出力ストリーム
     */
    public LittleEndianDataOutputStream(OutputStream out) {
        // Nothing is buffered here; each call below goes straight to the wrapped stream.
        super(out);
    }

    /**
     * データを書き込む。
     * @param b データ配列
     * @param off b の開始位置
     * @param len 書き込み数
     */
    public void write(byte[] b, int off, int len) throws IOException {
        // Passes the whole range in one call; without this override FilterOutputStream would write
        // it one byte at a time.
        out.write(b, off, len);
    }

    /**
     * short 値を下位バイトから 2 バイト書き込む。
     * @param v 値
     */
    public void writeShort(int v) throws IOException {
        // 0x1234 goes out as 0x34 then 0x12; higher bits are dropped.
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    /**
     * int 値を下位バイトから 4 バイト書き込む。
     * @param v 値
     */
    public void writeInt(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 24) & 0xff);
    }
}
