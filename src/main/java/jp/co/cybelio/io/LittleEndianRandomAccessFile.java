package jp.co.cybelio.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * ランダムアクセスファイルをリトルエンディアンの順序でアクセスするためのクラスです。
 */
public class LittleEndianRandomAccessFile implements DataOutput, DataInput
{
    /**
     * バージョン管理用文字列です。
     */
    public static final String cvsid =
        "$Revision: 5.0 $";

    /**
     * ファイル操作用オブジェクトです。
     */
    private RandomAccessFile io;

    /**
     * 指定された名前のファイルからデータを読み込むためのリトルエンディアンランダムアクセスファイルオブジェクトを生成します。
     *
     * <p> アクセスモードには {@link java.io.RandomAccessFile} の{@link
     * java.io.RandomAccessFile#RandomAccessFile(String,String) RandomAccessFile(String,String) }
     * コンストラクタで指定されているモードを指定できます。
     *
     * @param name    ファイルの名前
     * @param mode    アクセスモード
     * @exception FileNotFoundException mode が "r" のときに名前が示すファイルが存在しないか、mode が "r" "w" "rw" のいずれかに等しいがファイルを開けない場合
     * @exception IOException I/O エラーが発生した場合
     * @see java.io.RandomAccessFile#RandomAccessFile(String,String)
     */
    public LittleEndianRandomAccessFile(String name, String mode)
        throws IOException
    {
        // All reads and writes go through this single file; every multibyte method of the class
        // builds on its single-byte read and write.
        io = new RandomAccessFile(name, mode);
    }

    /**
     * 指定された名前のファイルからデータを読み込むためのリトルエンディアンランダムアクセスファイルオブジェクトを生成します。
     *
     * @param file    ファイルの名前
     * @param mode    アクセスモード
     * @exception FileNotFoundException mode が "r" のときに名前が示すファイルが存在しないか、mode が "r" "w" "rw" のいずれかに等しいがファイルを開けない場合
     * @exception IOException I/O エラーが発生した場合
     * @see java.io.RandomAccessFile#RandomAccessFile(java.io.File,String)
     */
    public LittleEndianRandomAccessFile(File file, String mode)
        throws IOException
    {
        // Only the path is passed on, so the file is opened exactly as the String constructor
        // would open it.
        this(file.getPath(), mode);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#getFD() getFD()}メソッドを実行し、その結果を返す。
     * @return   この実際のファイル記述子とのオープンな接続を表している不透明なファイル記述子オブジェクト
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#getFD()
     */
    public FileDescriptor getFD()
        throws IOException
    {
        return io.getFD();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#read() read()}メソッドを実行し、その結果を返す。
     * @return   データの次のバイト。ファイルの最後に達した場合は-1
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#read()
     */
    public int read()
        throws IOException
    {
        return io.read();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#read(byte[],int,int) read(byte[],int,int)}メソッドを実行し、その結果を返す。
     * @param    b   読み込んだデータを格納するバッファ
     * @param    off データの保管を始めるオフセット
     * @param    len 読み込むバイトの最大数
     * @return   読み込んだバイト数。ファイルの最後に達した場合は-1
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#read(byte[],int,int)
     */
    public int read(byte[] b, int off, int len)
        throws IOException
    {
        return io.read(b, off, len);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#read(byte[]) read(byte[])}メソッドを実行し、その結果を返す。
     * @param    b   読み込んだデータを格納するバッファ
     * @return   読み込んだバイト数。ファイルの最後に達した場合は-1
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#read(byte[])
     */
    public int read(byte[] b)
        throws IOException
    {
        return io.read(b);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readFully(byte[]) readFully(byte[])}メソッドを実行する。
     * @param    b   読み込んだデータを格納するバッファ
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readFully(byte[])
     */
    public void readFully(byte[] b)
        throws IOException
    {
        io.readFully(b);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readFully(byte[],int,int) readFully(byte[],int,int)}メソッドを実行する。
     * @param    b   読み込んだデータを格納するバッファ
     * @param    off データの保管を始めるオフセット
     * @param    len 読み込むバイトの最大数
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readFully(byte[],int,int)
     */
    public void readFully(byte[] b, int off, int len)
        throws IOException
    {
        io.readFully(b, off, len);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#skipBytes(int) skipBytes(int)}メソッドを実行し、その結果を返す。
     * @param    n   スキップするバイト数
     * @return   実際にスキップされたバイト数
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#skipBytes(int)
     */
    public int skipBytes(int n)
        throws IOException
    {
        return io.skipBytes(n);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#write(int) write(int)}メソッドを実行する。
     * @param    b   書き込むバイト
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#write(int)
     */
    public void write(int b)
        throws IOException
    {
        io.write(b);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#write(byte[]) write(byte[])}メソッドを実行する。
     * @param    b   書き込むデータ
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#write(byte[])
     */
    public void write(byte[] b)
        throws IOException
    {
        io.write(b);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#write(byte[],int,int) write(byte[],int,int)}メソッドを実行する。
     * @param    b   書き込むデータ
     * @param    off 書き込みを開始するバッファ内のオフセット
     * @param    len 書き込むバイトの最大数
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#write(byte[],int,int)
     */
    public void write(byte[] b, int off, int len)
        throws IOException
    {
        io.write(b, off, len);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#getFilePointer() getFilePointer()}
     * メソッドを実行し、その結果を返す。
     * @return   このファイルのファイルポインタの現在位置
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#getFilePointer()
     */
    public long getFilePointer()
        throws IOException
    {
        return io.getFilePointer();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#seek(long) seek(long)} メソッドを実行する。
     * @param    pos ファイル先頭から測った、ファイルポインタの新しい位置。バイト数で指定
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#seek(long)
     */
    public void seek(long pos)
        throws IOException
    {
        io.seek(pos);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#length() length()} メソッドを実行し、その結果を返す。
     * @return   このファイルの長さ(バイト単位)
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#length()
     */
    public long length()
        throws IOException
    {
        return io.length();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#close() close()}
     * メソッドを実行する。
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#close()
     */
    public void close()
        throws IOException
    {
        io.close();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readBoolean() readBoolean()} メソッドを実行し、その結果を返す。
     * @return   データから読み取られた boolean 値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readBoolean()
     */
    public boolean readBoolean()
        throws IOException
    {
        return io.readBoolean();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readByte() readByte()} メソッドを実行し、その結果を返す。
     * @return   データから読み取られた、有効範囲が-128から127までのバイト値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readByte()
     */
    public byte readByte()
        throws IOException
    {
        return io.readByte();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readUnsignedByte() readUnsignedByte()}メソッドを実行し、その結果を返す。
     * @return   有効範囲が0から255までの符号なしの1バイト
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readUnsignedByte()
     */
    public int readUnsignedByte()
        throws IOException
    {
        return io.readUnsignedByte();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readShort() readShort()} メソッドをリトルエンディアンの順序で実行し、その結果を返す。
     * CPUの エンディアン形式が バイトの順序を逆にする必要がある場合、まず {@link java.lang.Short#reverseBytes(short) Short.reverseBytes}  メソッドを使用して、 バイトの順序を逆にする必要があります。
     * @return   2つのバイトから読み取られた、 有効範囲が-32768から32767までの符号付き 16ビット値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readShort()
     * @see java.lang.Short#reverseBytes(short)
     */
    public short readShort()
        throws IOException
    {
        // Bytes come least significant first; a file holding 0x34 then 0x12 yields 0x1234.
        int i1 = read();
        int i2 = read();
        // read() returns -1 only at end of file and 0..255 otherwise, so OR-ing the results is
        // negative exactly when either byte was missing.
        if ((i1 | i2) < 0) {
            throw new EOFException();
        }
        // The cast keeps the low 16 bits with sign, so bytes 0xFF 0xFF give -1 rather than 65535.
        return (short) ((i2 << 8) + (i1 << 0));
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readUnsignedShort() readUnsignedShort()}メソッド　リトルエンディアンの順序で実行し、その結果を返す。
     * @return   読み取られた値の有効範囲が0から65535
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readUnsignedShort()
     */
    public int readUnsignedShort()
        throws IOException
    {
        int i1 = read();
        int i2 = read();
        if ((i1 | i2) < 0) {
            throw new EOFException();
        }
        // Without the short cast the result stays in 0..65535; bytes 0xFF 0xFF give 65535.
        return (i2 << 8) + (i1 << 0);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readChar() readChar()} メソッドを実行し、その結果を返す。
     * @return   読み取られた Unicode文字
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readChar()
     */
    public char readChar()
        throws IOException
    {
        // Chars are read low byte first, matching writeChar.
        return (char) readUnsignedShort();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readInt() readInt()}メソッドをリトルエンディアンの順序で実行し、その結果を返す。
     * @return   4つのバイトから読み取られた、 int として表される値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readInt()
     */
    public int readInt()
        throws IOException
    {
        // Four bytes are read before any check, so at end of file the file pointer may already
        // have advanced past the bytes that were present.
        int i1 = read();
        int i2 = read();
        int i3 = read();
        int i4 = read();
        if ((i1 | i2 | i3 | i4) < 0) {
            throw new EOFException();
        }
        // Bytes 0x78 0x56 0x34 0x12 give 0x12345678; i4 << 24 supplies the sign bit.
        return (i4 << 24) + (i3 << 16) + (i2 << 8) + (i1 << 0);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readLong() readLong()}メソッドをリトルエンディアンの順序で実行し、その結果を返す。
     * @return   8つのバイトから読み取られた、 long として表されるの値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readLong()
     */
    public long readLong()
        throws IOException
    {
        // Java evaluates the left operand first, so the first int read is the low half; masking
        // keeps its sign from spilling into the high half.
        return (((long) readInt() & 0xffffffffL))
            + (((long) readInt() << 32));
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readFloat() readFloat()} メソッドを実行し、その結果を返す。
     * @return   IEEE 754 の浮動小数点 "単一形式" のビットレイアウトを使用して、4 つのバイトから読み取られた float
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readFloat()
     */
    public float readFloat()
        throws IOException
    {
        // This is little endian because it goes through this class's readInt, not the delegate's
        // readFloat.
        return Float.intBitsToFloat(readInt());
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readDouble() readDouble()} メソッドを実行し、その結果を返す。
     * @return   IEEE 754 の浮動小数点 "倍精度形式" のビットレイアウトを使用して、8 つのバイトから読み取られた double
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#readDouble()
     */
    public double readDouble()
        throws IOException
    {
        // This is little endian because it goes through this class's readLong.
        return Double.longBitsToDouble(readLong());
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readLine() readLine()} メソッドを実行し、その結果を返す。
     * @return   入力内の次の行。行末文字は String に含まれない。1 文字も読み取られずに EOF に達した場合は null
     * @exception IOException このオペレーションが例外を発生する場合
     * @see         java.io.RandomAccessFile#readLine()
     */
    public String readLine()
        throws IOException
    {
        // This is delegated unchanged and takes each byte as one char, with no multibyte decoding.
        return io.readLine();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#readUTF() readUTF()} メソッドを実行し、その結果を返す。
     * @return   文字列
     * @exception EOFException 入力の末尾に到達した場合
     * @exception UTFDataFormatException バイトが正しい UTF-8形式ではない場合
     * @exception IOException このオペレーションが例外を発生する場合
     * @see         java.io.RandomAccessFile#readUTF()
     */
    public String readUTF()
        throws IOException
    {
        // This is delegated unchanged, so the two-byte length prefix is read high byte first as in
        // standard modified UTF-8.
        return io.readUTF();
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeBoolean(boolean) writeBoolean(boolean)} メソッドを実行する。
     * @param    v boolean 値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeBoolean(boolean)
     */
    public void writeBoolean(boolean v)
        throws IOException
    {
        io.writeBoolean(v);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeByte(int) writeByte(int)} メソッドを実行する。
     * writeByte(int)の引数は int型ですが、バイト値として出力されます。
     * 引数の下位8ビットのみが出力されるので注意が必要です。
     * @param    v byte 値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeByte(int)
     */
    public void writeByte(int v)
        throws IOException
    {
        io.writeByte(v);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeShort(int) writeShort(int)}メソッドをリトルエンディアンの順序で実行する。
     * writeShort(int) の引数は int型ですが、2バイトとして出力されます。
     * 引数の下位16ビットのみが出力されるので注意が必要です。
     * CPUのエンディアン形式が バイトの順序を逆にする必要がある場合、まず {@link java.lang.Short#reverseBytes(short) Short.reverseBytes}  メソッドを使用して、バイトの順序を逆にする必要があります。
     * @param    v short値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeShort(int)
     * @see java.lang.Short#reverseBytes(short)
     */
    public void writeShort(int v)
        throws IOException
    {
        // The low byte is written first; 0x1234 is written as 0x34 then 0x12. Bits above 16 are
        // dropped.
        write((v >>> 0) & 0xFF);
        write((v >>> 8) & 0xFF);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeChar(int) writeChar(int)}メソッドをリトルエンディアンの順序で実行する。
     * writeChar(int) の引数は int型ですが、char値(2バイト) として出力されます。
     * 引数の下位16ビットのみが出力されるので注意が必要です。
     * @param    v char値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeChar(int)
     */
    public void writeChar(int v)
        throws IOException
    {
        // Same byte order as writeShort, which matches readChar.
        write((v >>> 0) & 0xFF);
        write((v >>> 8) & 0xFF);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeInt(int) writeInt(int)}メソッドをリトルエンディアンの順序で実行する。
     * @param    v int値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeInt(int)
     */
    public void writeInt(int v)
        throws IOException
    {
        // For 0x12345678 the bytes written are 0x78 0x56 0x34 0x12.
        write((v >>> 0) & 0xFF);
        write((v >>> 8) & 0xFF);
        write((v >>> 16) & 0xFF);
        write((v >>> 24) & 0xFF);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeLong(long) writeLong(long)}メソッドをリトルエンディアンの順序で実行する。
     * @param    v long値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeLong(long)
     */
    public void writeLong(long v)
        throws IOException
    {
        // The cast to int comes before the mask, and the mask keeps only the shifted low byte, so
        // no sign is carried.
        write((int) (v >>> 0) & 0xFF);
        write((int) (v >>> 8) & 0xFF);
        write((int) (v >>> 16) & 0xFF);
        write((int) (v >>> 24) & 0xFF);
        write((int) (v >>> 32) & 0xFF);
        write((int) (v >>> 40) & 0xFF);
        write((int) (v >>> 48) & 0xFF);
        write((int) (v >>> 56) & 0xFF);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeFloat(float) writeFloat(float)}メソッドをリトルエンディアンの順序で実行する。
     * @param    v float値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeFloat(float)
     */
    public void writeFloat(float v)
        throws IOException
    {
         // The bit pattern goes through writeInt, so it pairs with readFloat.
         writeInt(Float.floatToIntBits(v));
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeDouble(double) writeDouble(double)}メソッドをリトルエンディアンの順序で実行する。
     * @param    v double値
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeDouble(double)
     */
    public void writeDouble(double v)
        throws IOException
    {
    	// The bit pattern goes through writeLong, so it pairs with readDouble.
    	writeLong(Double.doubleToLongBits(v));
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeBytes(String) writeBytes(String)} メソッドを実行する。
     * writeBytes(String) の引数の char型ですが、byte値として出力されます。
     * 引数の下位8ビットのみが出力されるので注意が必要です。
     * @param    s 書き込む文字列
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeBytes(String)
     */
    public void writeBytes(String s)
        throws IOException
    {
        // This is delegated unchanged; only the low 8 bits of each char are written.
        io.writeBytes(s);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeChars(String) writeChars(String)} メソッドを実行する。
     * @param    s 書き込む文字列
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeChars(String)
     */
    public void writeChars(String s)
        throws IOException
    {
        // This is delegated unchanged, so each char is written high byte first, unlike writeChar
        // in this class.
        io.writeChars(s);
    }

    /**
     * {@link java.io.RandomAccessFile} の
     * {@link java.io.RandomAccessFile#writeUTF(String) writeUTF(String)} メソッドを実行する。
     * @param    str 書き込む Unicode 文字列
     * @exception IOException このオペレーションが例外を発生する場合
     * @see java.io.RandomAccessFile#writeUTF(String)
     */
    public void writeUTF(String str)
        throws IOException
    {
        // This is delegated unchanged and uses the standard high-byte-first length prefix.
        io.writeUTF(str);
    }
}
