package jp.co.cybelio.io;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 *  メモリバッファ内の読み書きを行うためのクラスです。
 *
 * @see java.io.ByteArrayOutputStream
 * @see java.io.ByteArrayInputStream
 */
public class MemoryBuffer implements DataInput, DataOutput
{
    /** バージョン **/
    public static final String cvsid =
        "$Revision: 5.1 $";

    /**
     * システムが既定で使用する文字エンコーディングを取得します。
     */
    public static final String SYSTEM_ENCODING = new InputStreamReader(new ByteArrayInputStream(new byte[0])).getEncoding();

    /**
     * 先頭を基準に位置を指定します。
     */
    public static final int SEEK_SET = 0;

    /**
     * 現在の位置を基準に位置を指定します。
     */
    public static final int SEEK_CUR = 1;

    /**
     * 末尾を基準に位置を指定します。
     */
    public static final int SEEK_END = 2;

    /** バッファデータ配列 **/
    protected byte[] buffer;
    /** バッファ長さ(有効データ長) **/
    protected int length;
    /** 次のデータの位置 **/
    protected int offset;
    /**  {@link #write(int) } {@link #write(byte[]) } などによりバッファのデータを
     *   変更した場合に値を true にします。 **/
    protected boolean writed;

    /** true ならばバッファーサイズを拡張します。
     **/
    protected boolean expandible;
    /**
     *  文字列のエンコードに使う文字エンコーディングです。
     */
    protected String encoding;

    /**
     * バッファーサイズを拡張する単位です。
     */
    private static final int BUFFER_EXPAND_SIZE = 8*1024-1;

    /**
     * this とリンクしている入力ストリームです。
     */
    private MemoryInputStream in = null;
    /**
     * this とリンクしている出力ストリームです。
     */
    private MemoryOutputStream out = null;

    /**
     *  コンストラクタです。
     *  初期バッファサイズは 32バイトです。
     */
    public MemoryBuffer()
    {
        this(32);
    }

    /**
     *  コンストラクタです。
     *
     * @param capacity  最初のバッファーサイズです。
     */
    public MemoryBuffer(int capacity)
    {
        buffer   = new byte[capacity];
        length   = 0;
        offset   = 0;
        writed   = false;
        expandible    = true;
        encoding = SYSTEM_ENCODING;
    }

    /**
     * 等長の配列を指定して、MemoryBuffer を作成します。
     *
     * @param    buf 設定するバイト配列
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public MemoryBuffer(byte[] buf) throws IOException
    {
        this(buf, 0, buf.length);
    }

    /**
     * 配列を指定して、MemoryBuffer を作成します。
     *
     * @param    buf 設定するバイト配列
     * @param    off 設定するバッファ内のオフセット
     * @param    len 設定するバイトの最大数
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public MemoryBuffer(byte[] buf, int off, int len) throws IOException
    {
        // The buffer is sized exactly to len, and the write then fills it.
        this(len);
        write(buf, off, len);
        // Loading the initial data does not count as a modification, and the position is rewound
        // so reads start at the first byte.
        writed = false;
        seek(0);
    }

    /**
     * MemoryBufferを閉じます。
     */
    public void close()
    {
    }

    /**
     * 文字列のエンコードに使う文字エンコーディングを設定します。
     *  {@link #writeString()} および、
     *  {@link #readString()} などが対象とします。
     *
     * @param    encoding 使用するエンコード名(日本語ならば"SJIS"が使えます。)
     */
    public void setCharacterEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    /**
     * 文字列のエンコードに使う文字エンコーディングを取得します。
     *
     * @return   使用しているエンコード名(日本語ならば"SJIS"が返ります。)
     */
    public String getCharacterEncoding()
    {
        return encoding;
    }

    /**
     * 文字列のエンコードに使う文字エンコーディングを設定します。
     *  {@link #setCharacterEncoding} と同一の機能です。
     *
     * @param    encoding 使用するエンコード名(日本語ならば"SJIS"が使えます。)
     */
    public void setStringEncoding(String encoding)
    {
    	setCharacterEncoding(encoding);
    }

    /**
     * 文字列のエンコードに使う文字エンコーディングを取得します。
     *  {@link #getCharacterEncoding} と同一の機能です。
     *
     * @return   使用しているエンコード名(日本語ならば"SJIS"が返ります。)
     */
    public String getStringEncoding()
    {
    	return getCharacterEncoding();
    }

    /**
     *  バッファ容量以上 pos が指定された時に、自動的にバッファサイズを拡張するかどうかを指定します。
     *  この機能は既定で有効になっています。
     *
     * @param expandible  true ならば expandible         を行います。
     */
    public void setExpandMode(boolean expandible)
    {
        this.expandible = expandible;
    }

    /**
     *  バッファサイズを拡張する場合は true を返します。
     *
     * @return  バッファサイズを拡張する場合は true
     */
    public boolean getExpandMode()
    {
        return expandible;
    }

    /**
     *  書き込みが行われたかどうかを示します。
     *
     * @return  書き込みが行われた場合は true を返します。
     */
    public boolean isWrited()
    {
        return writed;
    }

    /**
     * 書き込みが行われたかどうかを設定します。
     *  {@link #writed} が変更されます。
     *
     * @param flag  書き込みが行われた場合は true
     */
    public void setWrited(boolean flag)
    {
        writed = flag;
    }

    /**
     *  現在のバッファ位置を返します。
     *
     * @return  現在のバッファ位置
     */
    public int position()
    {
        return offset;
    }

    /**
     * 現在のバッファ位置を設定します。
     *
     * @param offset    バッファ位置
     */
    public void seek(int offset)
    {
        this.offset = offset;
    }

    /**
     * 現在のバッファ位置を設定します。
     * <pre>
     *  seek( 0, SEEK_CUR) は、現在位置をそのまま返します。
     * </pre>
     *
     * @param offset 移動するバイト数です。
     * @param whence SEEK_SET  ... 0 から offset した位置を現在のバッファ位置とします。
     *               SEEK_CUR  ... 現在位置から offset した位置を現在のバッファ位置とします。
     *               SEEK_END  ... バッファ後尾から offset した位置を現在のバッファ位置とします。
     *               それ以外の値では位置を変更しません。
     * @return   変更前のバッファ位置です。
     */
    public int seek(int offset, int whence)
    {
        int pos = this.offset;

        switch (whence) {
            // No bounds are checked; a position past length makes reads return end of data and
            // makes writes expand the buffer.
            case SEEK_SET : this.offset = offset;
            break;
            case SEEK_CUR : this.offset = pos + offset;
            break;
            case SEEK_END : this.offset = this.length + offset;
            break;
            default       : break;
        }
        // The old position is returned, not the new one, so seek(0, SEEK_CUR) reports the position
        // without moving it.
        return pos;
    }

    /**
     * 現在のバッファ長さを取得します。
     *
     * @return  現在のバッファ長さ
     */
    public int length()
    {
        return length;
    }

    /**
     * 現在のバッファ長を変更します。
     * @param    len 設定する長さ
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void setLength(int len)
        throws IOException
    {
        expand(len);
        // This assignment is what allows shrinking, because expand ignores capacities smaller than
        // length.
        length = len;
    }

    /**
     * 現在のバッファを取得します。
     *
     * @return  現在のバッファ
     */
    public byte[] getBuffer()
    {
        return buffer;
    }

    /**
     * バッファを拡張します。
     *
     * @param capacity  バッファのサイズです。
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public void expand(int capacity) throws IOException
    {
        // This only grows the buffer. Both the buffer and length are left alone when capacity is
        // at or below the current length, so setLength cannot shrink through it.
        if (capacity > length) {
            if (capacity > buffer.length) {
                // This throws EOFException rather than an allocation error when growth is turned
                // off; writes past capacity then fail the same way reads past the end do.
                if (expandible == false) {
                    throw new EOFException();
                }
                byte[] temp      = buffer;
                // BUFFER_EXPAND_SIZE is 8191 (2^13 - 1), so this rounds up to a multiple of 8192;
                // a capacity of 10000 gives 16384.
                int    newLength = (capacity + BUFFER_EXPAND_SIZE) & ~BUFFER_EXPAND_SIZE;

                buffer = new byte[newLength];
                // Only the first length bytes are copied; bytes between length and the old
                // capacity are not carried over.
                System.arraycopy(temp, 0, buffer, 0, length);
            }
            // The valid length becomes the requested capacity, so bytes newly counted here are
            // zero or leftover data, not written data.
            length   = capacity;
        }
    }

    /**
     * 初期化されたバイトフィールドを作成します。
     *  フィールドは 4バイトの 整数フィールドのゼロ長さです。
     *
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public void initBlock()
        throws IOException
    {
        // This leaves a buffer holding only a four-byte zero length, with the position just after
        // it, ready for content to be appended.
        seek(0);
        setLength(0);
        writeInt(0);
    }

    /**
     * バッファの内容をストリームに出力します。
     *
     * @param s      出力されるストリームです。
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public void writeTo(OutputStream s)
        throws IOException
    {
        s.write(buffer, 0, length);
    }

    /**
     * バッファの内容をストリームに出力します。
     *
     * @param    out 出力先ストリーム
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public void writeBlockTo(OutputStream out)
        throws IOException
    {
        writeBlockTo(out, false);
    }

    /**
     * バッファの内容をストリームに出力します。
     *  ブロック長(4バイト)＋内容(バッファ) 構成での出力にあわせて
     *  バッファの先頭からデータをそのまま出力できます。
     *
     * @param    out   出力先ストリーム
     * @param    flush true ならば出力後にストリームをフラッシュします
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public void writeBlockTo(OutputStream out, boolean flush)
        throws IOException
    {
        seek(0);

        // 先頭のブロック長フィールドを読み飛ばす
        readInt();
        // This counts the bytes after the length field, which is the content size.
        int mlen = available();

        // An empty block is not written at all, not even its length field.
        if (mlen > 0)
        {
            seek(0);
            // The field is rewritten with the real content size, so writeTo sends a four-byte
            // big-endian length and then the content.
            writeInt(mlen);
            writeTo(out);
        }
        if(flush)
        {
            out.flush();
        }
    }

    /**
     * ストリームの内容をバッファに読み込みます。
     *
     * @param    in    入力ストリーム
     * @param    at    バッファ位置
     * @param    count 読み込むバイト数
     * @exception EOFException ストリームの最後に達した場合
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void readFrom(InputStream in, int at, int count)
        throws IOException
    {
        // The last test stops at + count overflowing; at = MAX_VALUE - 3 and count = 4 would wrap
        // to a negative length.
        if (at < 0 || count < 0 || at > Integer.MAX_VALUE - count) {
            throw new IndexOutOfBoundsException();
        }
        // Set the length before reading so the buffer is large enough; on end of stream the length
        // stays extended over the bytes that were not filled.
        setLength(at + count);
        readFully(in, buffer, at, count);
    }

    /**
     * ストリームからブロック形式(4バイトの長さ+内容)でデータを読み込みます。
     *
     * @param    in 入力ストリーム
     * @exception IOException ストリームが途中で切れる場合があります。
     */
    public void readBlockFrom(InputStream in)
        throws IOException
    {
        int blen;

        seek(0);
        // This writes four zero bytes only so that position() becomes 4, the size of the length
        // field that is read next.
        writeInt(0);

        readFrom(in, 0, position());
        seek(0);
        blen = readInt();
        int at = position();
        // This rejects negative lengths and lengths whose end position would overflow int before
        // any content is read.
        if (blen < 0 || blen > Integer.MAX_VALUE - at) {
            throw new IOException("invalid block length: " + blen);
        }
        // 受信済みのデータ量に応じてバッファを段階的に拡張しながら読み込む
        int remaining = blen;
        while (remaining > 0) {
            // Each chunk is at most the larger of 8192 and the bytes already held, so a length
            // field claiming a huge size cannot force one huge allocation before the data arrives;
            // 100000 bytes are read as 8192, 8192, 16388, then the rest.
            int chunk = Math.min(remaining, Math.max(BUFFER_EXPAND_SIZE + 1, at));
            readFrom(in, at, chunk);
            at += chunk;
            remaining -= chunk;
        }
    }

    /**
     * 指定したバイト数分を読み込みます。
     *
     * @param    is    入力ストリーム
     * @param    buffer 読み込んだデータを格納するバッファ
     * @param    base  バッファベース位置
     * @param    count 読み込むバイト数
     * @exception EOFException ストリームの最後に達した場合あり
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public static void readFully(InputStream is, byte[] buffer, int base, int count)
        throws IOException
    {
        int n = 0, len = 0;
        while (n < count)
        {
            len = is.read(buffer, base + n, count - n);
            // A short stream ends in EOFException rather than a partial fill; bytes read so far
            // stay in buffer.
            if (len < 0) throw new EOFException();
            n += len;
        }
    }

    /**
     * 内部バッファに一バイトを書き込みます。
     * オーバーフローが発生した場合は内部バッファを自動的に拡張します。
     * @param    b 書き込むバイト
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void write(int b) throws IOException
    {
        int new_pos = offset + 1;
        // Growth happens before the position moves, so a failed expand leaves offset and length
        // unchanged.
        if (length < new_pos) expand(new_pos);

        offset  = new_pos;
        writed = true;
        buffer[offset - 1] = (byte)b;
    }

    /**
     * 内部バッファに配列として配列を書き込みます。
     * オーバーフローが発生した場合は内部バッファを自動的に拡張します。
     * @param    b 書き込むバイト
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void write(byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }

    /**
     * 内部バッファに配列として配列を書き込みます。
     * オーバーフローが発生した場合は内部バッファを自動的に拡張します。
     * @param    b   書き込むバイト
     * @param    off 書き込むバッファの位置
     * @param    len 書き込むバイト数
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void write(byte[] b, int off, int len) throws IOException
    {
        int new_pos;

        if (b == null) throw new NullPointerException();
        // off + len < 0 catches int overflow, which would otherwise pass the off + len > b.length
        // test.
        if (off < 0 || off > b.length ||
            len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }

        new_pos = offset + len;
        if (length < new_pos) expand(new_pos);

        offset  = new_pos;
        writed = true;
        // new_pos - len is the write position before this call.
        System.arraycopy(b, off, buffer, new_pos - len, len);
    }

    /**
     * 内部バッファに一バイトをバイト値として書き込みます。
     *
     * @param    v boolean値
     * @exception IOException このオペレーションが例外を発生する場合値
     */
    public void writeBoolean(boolean v)
        throws IOException
    {
        write(v ? 1 : 0);
    }

    /**
     * 内部バッファに一バイトを符号付きのバイト値として書き込みます。
     *
     * @param    v byte値
     */
    public void writeByte(int v)
        throws IOException
    {
        write(v);
    }

    /**
     * 内部バッファに上位バイトから順に2バイトを符号付きの2つのバイト値として書き込みます。
     *
     * @param    v short値
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeShort(int v)
        throws IOException
    {
        int new_pos = offset + 2;
        if (length < new_pos) expand(new_pos);

        offset  = new_pos;
        writed = true;
        // Unlike LittleEndianRandomAccessFile, every multibyte value in this class is stored high
        // byte first, matching DataOutput.
        buffer[new_pos - 2] = (byte)(v >> 8);
        buffer[new_pos - 1] = (byte)(v);
    }

    /**
     * 内部バッファに上位バイトから順に2バイトを文字値として書き込みます。
     *
     * @param    v short値(JDK固有のcharはサポートしません)
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeChar(int v)
        throws IOException
    {
        int new_pos = offset + 2;
        if (length < new_pos) expand(new_pos);

        offset  = new_pos;
        writed = true;
        buffer[new_pos - 2] = (byte)(v >> 8);
        buffer[new_pos - 1] = (byte)(v);
    }

    /**
     * 内部バッファに上位バイトから順に4バイトを符号付きのバイト値として書き込みます。
     * @param    v int値
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public void writeInt(int v)
        throws IOException
    {
        int new_pos = offset + 4;
        if (length < new_pos) expand(new_pos);

        offset  = new_pos;
        writed = true;

        buffer[new_pos - 4] = (byte)(v >> 24);
        buffer[new_pos - 3] = (byte)(v >> 16);
        buffer[new_pos - 2] = (byte)(v >> 8);
        buffer[new_pos - 1] = (byte)(v);
    }

    /**
     * 内部バッファに上位バイトから順に8バイトを符号付きのバイト値として書き込みます。
     * @param    v long値
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeLong(long v)
            throws IOException
    {
        int new_pos = offset + 8;
        if (length < new_pos) expand(new_pos);

        offset  = new_pos;
        writed = true;

        // The arithmetic shift is harmless here because each byte cast keeps only the low 8 bits.
        int high = (int)(v >> 32);
        int low  = (int)(v);

        buffer[new_pos - 8] = (byte)(high >> 24);
        buffer[new_pos - 7] = (byte)(high >> 16);
        buffer[new_pos - 6] = (byte)(high >> 8);
        buffer[new_pos - 5] = (byte)(high);

        buffer[new_pos - 4] = (byte)(low >> 24);
        buffer[new_pos - 3] = (byte)(low >> 16);
        buffer[new_pos - 2] = (byte)(low >> 8);
        buffer[new_pos - 1] = (byte)(low);
    }

    /**
     * 内部バッファに上位バイトから順に4バイトを浮動小数点値として書き込みます。
     * @param    v float値
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeFloat(float v)
        throws IOException
    {
        writeInt(Float.floatToIntBits(v));
    }

    /**
     * 内部バッファに上位バイトから順に8バイトを浮動小数点値として書き込みます。
     * @param    v double値
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeDouble(double v)
        throws IOException
    {
        writeLong(Double.doubleToLongBits(v));
    }

    /**
     * 内部バッファに一バイトを文字値として書き込みます。
     * @param    s String
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeBytes(String s)
        throws IOException
    {
        char[] cbuf = s.toCharArray();
        // expand only grows the buffer, so writing over existing data leaves length as it is.
        expand(offset + cbuf.length);

        for (int  i = 0; i < cbuf.length; i++) {
            // Only the low 8 bits of each char survive; characters above 0xFF are corrupted.
            buffer[offset++] = (byte)cbuf[i];
        }
        writed = true;
    }

    /**
     * 内部バッファに上位バイトから順に2バイトを文字値として書き込みます。
     * @param    s String
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeChars(String s)
        throws IOException
    {
        char[] cbuf = s.toCharArray();
        // Each char needs two bytes, so the space required is twice the char count.
        expand(offset + (cbuf.length << 1));

        for (int  i = 0; i < cbuf.length; i++) {
            buffer[offset++] = (byte)(cbuf[i] >> 8);
            buffer[offset++] = (byte)(cbuf[i]);
        }
        writed = true;
    }

    /**
     * 内部バッファにオペレーションUTF-8拡張フォーマットでの文字列を書き込みます。
     * @param    s String
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeUTF(String s)
        throws IOException
    {
        // Output goes through the linked stream, so the bytes land at the current position.
        // Closing the wrapper only closes that stream, whose close does nothing.
        DataOutputStream d = new DataOutputStream( getOutputStream() );
        d.writeUTF(s);
        d.close();

        writed = true;
    }

    /**
     * 内部バッファにint型の長さ＋バイト文字列形式で文字列を書き込みます。
     *  このメソッドでの文字列の書き込みではデータ長が付加されるため、
     *  （認識される）文字列の最大は2GBとなります。
     *  文字列が null の場合は、長さとして -1 を書き込みます。
     * @param    str String
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeString(String  str)
        throws IOException
    {
        writeString(str, encoding);
    }

    /**
     * 内部バッファにint型の長さ＋バイト文字列形式で指定したエンコードを使って、文字列を書き込みます。
     *  このメソッドでの文字列の書き込みではデータ長が付加されるため、
     *  （認識される）文字列の最大は2GBとなります。
     *  文字列が null の場合は、長さとして -1 を書き込みます。
     *
     * @param    str     String
     * @param    charsetName エンコード
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void writeString(String str, String charsetName)
        throws IOException
    {
        if (str==null)
        {
            // -1 marks null, so a reader can tell null apart from the empty string, which is
            // written as 0.
            writeInt(-1);
        }
        else if (str.length()==0)
        {
            writeInt(0);
        }
        else
        {
            // A null charset falls back to the platform default and does not use this buffer's
            // encoding.
            byte[] b = (charsetName != null) ? str.getBytes(charsetName):str.getBytes();
        	// The prefix is the byte count after encoding, not the char count.
        	writeInt(b.length);
        	write(b);
        }
    }

    /**
     * 内部バッファから読み込み可能なバイト数を返します。
     * @return   読み込み可能なバイト数
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public int available()
        throws IOException
    {
        int n = length - offset;

        // The position can sit past length after a seek, so a negative difference is reported as
        // 0.
        return  (n > 0) ? n : 0;
    }

    /**
     * 内部バッファからバイトを読み込んだ値を返します。
     * 終了に達した場合は -1を返します。
     * @return   次のデータバイト、または EOFの場合は-1
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public int read() throws IOException
    {
        return (offset < length) ? (buffer[offset++] & 0xff) : -1;
    }

    /**
     * 内部バッファから指定したバイト数分を読み込みます。
     * 但し、読み込んだ実バイト数が指定したバイト数に満たない場合があります。
     * 終了に達した場合は-1を返します。
     * @param    b 読み込んだデータを格納するバッファ
     * @return   読み込んだバイト数、またはEOFの場合は-1
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public int read(byte[] b)
        throws IOException
    {
        return read(b, 0, b.length);
    }

    /**
     * 内部バッファからバッファに指定した位置からバイトを読み込んだ値を返します。
     * 但し、サイズが小さい時できるだけ(バッファの後ろまで)まで読み込みます。
     * 終了に達した場合は-1を返します。
     * @param    b 読み込んだデータを格納するバッファ
     * @param    off データの保管を始めるオフセット
     * @param    len 読み込むバイトの最大数
     * @return   読み込んだバイト数、またはEOFの場合は-1
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public int read(byte[] b, int off, int len)
        throws IOException
    {
        int size;

        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || off > b.length ||
                   len < 0 || off + len > b.length || off + len < 0)
        {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

        size  = length - offset;
        // With no bytes left this returns -1 as end of data, never 0.
        if (size <= 0) {
            return -1;
        }

        if (size < len) len = size;
        System.arraycopy(buffer, offset, b, off, len);
        offset += len;

        return  len;
    }

    /**
     * 内部バッファから指定したバイト数分を読み込みます。
     * ここで使用されるreadFullyは、バッファ容量に満たない場合はEOFExpection例外をスローします。
     * @param    b 読み込んだデータを格納するバッファ
     * @exception EOFException 指定したバイト数読み込めなかった場合
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void readFully(byte[] b)
        throws IOException
    {
        readFully(b, 0, b.length);
    }

    /**
     * 内部バッファから指定した位置から指定したバイト数分を読み込みます。
     * ここで使用されるreadFullyは、バッファ容量に満たない場合はEOFExpection例外をスローします。
     * @param    b   読み込んだデータを格納するバッファ
     * @param    off データの保管を始めるオフセット
     * @param    len 読み込むバイトの最大数
     * @exception EOFException 指定したバイト数読み込めなかった場合
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public void readFully(byte[] b, int off, int len)
        throws IOException
    {
        int new_pos;

        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || off > b.length ||
                   len < 0 || off + len > b.length || off + len < 0)
        {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }

        new_pos = offset + len;
        // This checks before copying, so a failed readFully consumes nothing.
        if (length < new_pos) {
            throw new EOFException();
        }

        System.arraycopy(buffer, offset, b, off, len);
        offset = new_pos;
    }

    /**
     * 内部バッファの読み込み位置を現在の位置からスキップします。
     * @param    n スキップするバイト数
     * @return   実際にスキップされたバイト数
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public int skipBytes(int n)
        throws IOException
    {
        // Negative counts never move backwards; they skip nothing.
        if (n <= 0) return 0;
        int avail = length - offset;
        if(avail < n)
        {
            n = avail;
        }
        offset += n;

        return  n;
    }

    /**
     * オペレーションバッファから一バイトを読み取った値を返します。
     *   値が0の場合はfalseを、値が0以外はtrue を返します。
     * @return   データから読み取られたboolean値
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public boolean readBoolean()
        throws IOException
    {
        int ch = read();
        if (ch < 0) throw new EOFException();

        return (ch != 0);
    }

    /**
     * オペレーションバッファから一バイトを読み取った値を返します。
     *
     * @return   有効範囲が-128から127までのbyte値
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public byte readByte()
        throws IOException
    {
        int ch = read();
        if (ch < 0) throw new EOFException();

        return  (byte)ch;
    }

    /**
     * オペレーションバッファから次の一バイトを読み取った値を返します。(0から255)
     * @return   有効範囲が0から255までの符号なしのバイト値
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public int readUnsignedByte()
        throws IOException
    {
        int ch = read();
        if (ch < 0) throw new EOFException();

        return  ch;
    }

    /**
     * オペレーションバッファから2バイトを読み取った値を返します。(-32768から32767)
     * @return   読み取られた値の有効範囲が-32768から32767
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public short readShort()
        throws IOException
    {
        int new_pos = offset + 2;
        if (length < new_pos) throw new EOFException();
        offset = new_pos;

        // Masking each byte stops sign extension before the bytes are combined; the short cast
        // then restores the sign.
        return  (short)(((buffer[new_pos - 2] & 0xff) << 8) +
                      ( buffer[new_pos - 1] & 0xff));
    }

    /**
     * オペレーションバッファから2バイトを読み取った値を返します。(0から65535)
     * @return   読み取られた値の有効範囲が0から65535
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public int readUnsignedShort()
        throws IOException
    {
        int new_pos = offset + 2;
        if (length < new_pos) throw new EOFException();
        offset = new_pos;

        return  ((buffer[new_pos - 2] & 0xff) << 8) +
                 (buffer[new_pos - 1] & 0xff);
    }

    /**
     * オペレーションバッファから2バイトを読み取った値を文字値として返します。
     *
     * @return   読み取られたUnicode文字
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public char readChar()
        throws IOException
    {
        int new_pos = offset + 2;
        if (length < new_pos) throw new EOFException();
        offset = new_pos;

        return  (char)(((buffer[new_pos - 2] & 0xff) << 8) +
                      ( buffer[new_pos - 1] & 0xff));
    }

    /**
     * オペレーションバッファから2*len バイトを読み取った値をUnicode 文字値の文字列として返します。
     *
     * @param    len 読み取る文字数
     * @return   読み取られた文字列
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public String readChars(int len)
        throws IOException
    {
        int  n = offset;

        // No check is made on len; a negative len passes the bound test and then fails when the
        // array is created.
        int  new_pos = offset + (len<<1);
        if (length < new_pos) throw new EOFException();
        offset = new_pos;

        byte[] b    = buffer;
        char[] data = new char[len];

        for (int  i = 0; i < len; i++, n += 2) {
            data[i] = (char)(((b[n]     & 0xff) << 8) +
                             ( b[n + 1] & 0xff));
        }

        return  new String(data);
    }

    /**
     * オペレーションバッファから4バイトを読み取った値を返します。
     * @return   読み取られた int 値
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public int readInt()
        throws IOException
    {
        int new_pos = offset + 4;
        if (length < new_pos) throw new EOFException();
        offset = new_pos;

        return  ((buffer[new_pos - 4] & 0xff) << 24) +
                ((buffer[new_pos - 3] & 0xff) << 16) +
                ((buffer[new_pos - 2] & 0xff) << 8) +
                 (buffer[new_pos - 1] & 0xff);
    }

    /**
     * オペレーションバッファから8バイトを読み取った値を返します。
     * @return   読み取られた long 値
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public long readLong()
        throws IOException
    {
        int new_pos = offset + 8;
        if (length < new_pos) throw new EOFException();
        offset = new_pos;

        // The mask and shift combine the high half with sign. The second & 0xffffffffL stops the
        // low half from sign-extending into it.
        long ret =  ((long)(((buffer[new_pos - 8] & 0xff) << 24) +
                            ((buffer[new_pos - 7] & 0xff) << 16) +
                            ((buffer[new_pos - 6] & 0xff) << 8) +
                             (buffer[new_pos - 5] & 0xff)) << 32);
        ret |= ((((buffer[new_pos - 4] & 0xff) << 24) +
                 ((buffer[new_pos - 3] & 0xff) << 16) +
                 ((buffer[new_pos - 2] & 0xff) << 8) +
                  (buffer[new_pos - 1] & 0xff)) & 0xffffffffL);

        return  ret;
    }

    /**
     * オペレーションバッファから4バイトを読み取った値を返します。
     * @return   読み取られた float 値
     * @exception IOException このオペレーションが例外を発生する場合あり
     */
    public float readFloat()
        throws IOException
    {
        return  Float.intBitsToFloat(readInt());
    }

    /**
     * オペレーションバッファから8バイトを読み取った値を返します。
     * @return   読み取られた double 値
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public double readDouble()
        throws IOException
    {
        return  Double.longBitsToDouble(readLong());
    }

    /**
     * オペレーションバッファから1行分の文字列表現を取得します。
     *
     * @return   次の行を表す文字列
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public String readLine()
        throws IOException
    {
        StringBuilder  buf = new StringBuilder();
        int ch;

        read_loop:
        while (true) {
            switch (ch = read()) {
                case -1   :
                case '\n' : break read_loop;
                // This handles \r, \n and \r\n as line ends; after a lone \r the next byte is
                // stepped back so it is not lost.
                case '\r' :
                    // 続く1文字が '\n' でなければ読み戻す
                    if (offset < length && read() != '\n')
                        seek(-1, SEEK_CUR);
                          break read_loop;
                default   : buf.append((char)ch);
            }
        }
        // null is returned only when the end is reached with nothing read; an empty line gives "".
        return (ch == -1 && buf.length() == 0) ? null : buf.toString();
    }

    /**
     * 内部バッファからデータを読み込み、文字列に整形して返します。
     * @return   UTF-8 修正データフォーマットでエンコードされている文字列
     * @exception IOException このオペレーションが例外を発生する場合
     */
    public String readUTF()
        throws IOException
    {
        // This reads through this object's readUnsignedShort and readFully, so the length is
        // big-endian.
        return DataInputStream.readUTF(this);
    }

    /**
     * ストリーム中から文字列中を int型の長さ + バイト配列形式で文字列を取り出します。
     *  長さが負の場合は null を返します。
     *
     * @return   文字列を格納した String
     * @exception EOFException 内部バッファが終了した場合あり
     */
    public String readString()
        throws IOException
    {
        return readString(this.encoding);
    }

    /**
     * ストリーム中から文字列中を int型の長さ + バイト配列形式で文字列を取り出します。
     *  長さが負の場合は null を返します。
     *  エンコード指定されている場合には、その通りに解釈されます。
     *
     * @param charsetName   エンコード
     * @return   文字列を格納した String
     * @exception EOFException 内部バッファが終了した場合あり
     */
    public String readString(String charsetName)
        throws IOException
    {
        String result;
        int len = readInt();

        if (len < 0)
        {
            result = null;
        }
        else if (len == 0)
        {
            result = "";
        }
        else
        {
            // The bound is checked before the position moves, so a short buffer leaves the
            // position just after the length field.
            int pos = offset;
            if(length < pos + len)
            {
                throw new EOFException();
            }
            offset = pos + len;

            // The string is decoded directly from the internal buffer without copying.
            result = (charsetName != null) ? (new String(buffer, pos, len, charsetName)):
                                             (new String(buffer, pos, len));
        }

        return result;
    }

    /**
     * this とリンクしている入力ストリームを返します。
     *
     * @return   入力ストリーム
     */
    public InputStream getInputStream()
    {
        // The stream is created once and reused; every stream shares this buffer's single position
        // with the direct read and write methods.
        if (in == null) {
            in = new MemoryInputStream();
        }
        return  in;
    }

    /**
     * this とリンクしている出力ストリームを返します。
     *
     * @return   出力ストリーム
     */
    public OutputStream getOutputStream()
    {
        if (out == null) {
            out = new MemoryOutputStream();
        }
        return  out;
    }

    /**
     * メモリフィールドに接続する出力ストリームです。
     *
     */
    private class MemoryOutputStream extends OutputStream
    {
        public void  write(int b)
            throws IOException
        {
            MemoryBuffer.this.write(b);
        }

        public void write(byte[] b, int off, int len)
            throws IOException
        {
            MemoryBuffer.this.write(b, off, len);
        }
    }

    /**
     * メモリフィールドに接続する入力ストリームです。
     *
     */
    private class MemoryInputStream extends InputStream
    {
        /**
         * The mark is an absolute buffer position; readlimit is ignored, and reset works at any
         * time.
         */
        private int  mark = 0;

        public  int  read()
            throws IOException
        {
            return MemoryBuffer.this.read();
        }

        public int read(byte[] b, int off, int len)
            throws IOException
        {
            return MemoryBuffer.this.read(b, off, len);
        }

        public boolean markSupported()
        {
            return true;
        }

        public void mark(int readlimit)
        {
            mark = MemoryBuffer.this.position();
        }

        public long skip(long n)
            throws IOException
        {
            // A long larger than int range is cut down by the cast, and a value that turns
            // negative skips nothing.
            return MemoryBuffer.this.skipBytes((int)n);
        }

        public void reset()
            throws IOException
        {

            MemoryBuffer.this.seek(mark);
        }

        public int available()
            throws IOException
        {
            return MemoryBuffer.this.available();
        }
    }
}
