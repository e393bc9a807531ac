/*
 * Implements DataInput over a DataInputStream, reading multi-byte numbers in little-endian order.
 * Shorts and ints are read one byte at a time, low byte first. A long is two ints, low word first,
 * and floats and doubles reinterpret those bits. Bytes, booleans, arrays, readLine and readUTF
 * pass straight through, so UTF strings keep DataInputStream's big-endian length prefix.
 */
package jp.co.cybelio.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * リトルエンディアンバイトオーダーでデータ読み込みを行う入力ストリーム。
 */
public class LittleEndianDataInputStream implements DataInput {
    public static final String cvsid="$Revision: 5.0 $";

    /**
     * インスタンス作成。
     * @param in 入力ストリーム
     */
    public LittleEndianDataInputStream(InputStream in) {
        // Every read below goes through this single wrapper, so byte order is handled here and
        // nowhere else.
        this.in=new DataInputStream(in);
    }

    private DataInputStream in;

    /**
     * データを読み込む。
     * @param b データ格納配列
     * @return 読み込みバイト数
     */
    public int read(byte[] b) throws IOException {
        // May return fewer bytes than b.length, or -1 at end of stream.
        return in.read(b, 0, b.length);
    }

    /**
     * データを読み込む。
     * @param b データ格納配列
     * @param off b の開始位置
     * @param len 読み込み数
     * @return 読み込みバイト数
     */
    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    /**
     * データを読み込む。読み込みバイト数と格納配列数が一致しない場合、例外が生成する。
     * @param b データ格納配列
     */
    public void readFully(byte[] b) throws IOException {
        // Throws EOFException if the stream ends before b is full.
        in.readFully(b, 0, b.length);
    }

    /**
     * データを読み込む。読み込みバイト数と格納配列数が一致しない場合、例外が生成する。
     * @param b データ格納配列
     * @param off b の開始位置
     * @param len 読み込み数
     */
    public void readFully(byte[] b, int off, int len) throws IOException {
        in.readFully(b, off, len);
    }

    /**
     * 入力ストリームの不要なバイトをスキップする。
     * @param n スキップしたいバイト数
     * @return スキップしたバイト数
     */
    public int skipBytes(int n) throws IOException {
        return in.skipBytes(n);
    }

    /**
     * 入力ストリームを閉じる。
     */
    public void close() throws IOException {
        in.close();
    }

    /**
     * ブール値を読み込む。
     */
    public boolean readBoolean() throws IOException {
        return in.readBoolean();
    }

    /**
     * バイト値を読み込む。
     */
    public byte readByte() throws IOException {
        return in.readByte();
    }

    /**
     * 符号なしバイト値を読み込む。
     */
    public int readUnsignedByte() throws IOException {
        return in.readUnsignedByte();
    }

    /**
     * 符号あり２バイト値を読み込む。
     */
    public short readShort() throws IOException {
        InputStream in=this.in;
        int ch1=in.read();
        int ch2=in.read();
        // read returns -1 at end of stream, so the OR is negative when either byte is missing.
        if ((ch1 | ch2)<0) throw new EOFException();
        // Example: bytes 0x34, 0x12 give 0x1234. Bytes 0xFF, 0xFF give -1, because the cast to
        // short sign-extends.
        return (short)(ch2 << 8 | ch1 << 0);
    }

    /**
     * 符号なし２バイト値を読み込む。
     */
    public int readUnsignedShort() throws IOException {
        InputStream in=this.in;
        int ch1=in.read();
        int ch2=in.read();
        if ((ch1 | ch2)<0) throw new EOFException();
        // The result ranges from 0 to 65535, so bytes 0xFF, 0xFF give 65535.
        return (ch2 << 8) | (ch1 << 0);
    }

    /**
     * 文字を読み込む。
     */
    public char readChar() throws IOException {
        // Reads one UTF-16 code unit, low byte first.
        return (char)readUnsignedShort();
    }

    /**
     * 符号あり４バイト値を読み込む。
     */
    public int readInt() throws IOException {
        InputStream in=this.in;
        int ch1=in.read();
        int ch2=in.read();
        int ch3=in.read();
        int ch4=in.read();
        if ((ch1 | ch2 | ch3 | ch4)<0) throw new EOFException();
        // Example: bytes 01 00 00 80 give 0x80000001, which is negative.
        return (ch4 << 24) | (ch3 << 16) | (ch2 << 8) | (ch1 << 0);
    }

    /**
     * 符号あり８バイト値を読み込む。
     */
    public long readLong() throws IOException {
        DataInputStream in=this.in;
        // Java evaluates the left operand first, so the first int is the low word. The mask stops
        // a negative low word from sign-extending into the high half. Example: bytes 01 through 08
        // give 0x0807060504030201.
        return ((long)readInt() & 0xffffffffL) | ((long)readInt() << 32);
    }

    /**
     * 実数数値を読み込む。
     */
    public float readFloat() throws IOException {
        // Reinterprets the little-endian int bits as an IEEE 754 float.
        return Float.intBitsToFloat(readInt());
    }

    /**
     * 実数数値を読み込む。
     */
    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }

    public String readLine() throws IOException {
        // Line terminator handling and byte-to-character mapping are left entirely to
        // DataInputStream.readLine.
        return in.readLine();
    }

    public String readUTF() throws IOException {
        // The two-byte length prefix is read big-endian by DataInputStream, not in little-endian
        // order.
        return in.readUTF();
    }

    public static String readUTF(DataInput in) throws IOException {
        // Reads a modified-UTF-8 string from any DataInput with the same big-endian length prefix.
        return DataInputStream.readUTF(in);
    }
}
