/*
 * Extends a byte-array input stream with the cursor control a PDF parser needs. It gives direct
 * get and set of the read position, and one-byte peeks forward and back that leave the position
 * where it was. It reads lines that end after CR, LF or CRLF, and searches for a byte pattern over
 * the whole backing array.
 */
package jp.co.cybelio.pdfparser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ByteArrayInputStream<br>
 * PDFファイルを解析するにあたって必要となるメソッドをByteArrayInputStreamに追加したクラス
 * <p/>
 *
 */
public class ByteArrayInputStreamEx extends ByteArrayInputStream {
    // CVS revision
    public static final String cvsid = "$Revision: 5.0 $";

    // ストリームの最後を示す
    private static final int EOF = -1;
    // 1MByteの長さ
    private static final int BUFFER_LENGTH = 1048576;

    /**
     * Holds the whole array given to the constructor, even when an offset and length are passed,
     * so bSearch ignores those bounds and always scans from index 0.
     */
    private byte[] objbuffer;

    public ByteArrayInputStreamEx(byte[] buffer) {
        super(buffer);
        objbuffer = buffer;
    }

    public ByteArrayInputStreamEx(byte[] buffer, int offset, int length) {
        super(buffer, offset, length);
        objbuffer = buffer;
    }

    // getter

    /**
     * 現在のバイト配列でのバッファの位置を取得する.
     *
     * @return 現在のバイト配列でのバッファの位置
     */
    public int getPos() {
        return pos;
    }

    /**
     * バイト配列でのバッファの位置を設定.
     *
     * @param pos バイト配列の位置
     */
    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * 現在の次のバイトを取得する.
     *
     * @return 次のバイト
     */
    public int readNext() {
        int w;
        // The position is saved and restored around read(), so the byte at pos is returned without
        // being consumed; at the end of the data read() gives -1, which is returned as EOF.
        int pos = getPos();
        try {
            w = read();
        } catch (Exception e) {
            w = EOF;
        }
        setPos(pos);
        return w;
    }

    /**
     * 現在の前のバイトを取得する.
     *
     * @return 前のバイト
     */
    public int readBefore() {
        int w;
        int pos = getPos();
        // Stepping back two gives the byte before the last one read: after reading index 5, pos is
        // 6 and this returns index 4; a negative index makes read() throw, which yields EOF.
        setPos(pos - 2);
        try {
            w = read();
        } catch (Exception e) {
            w = EOF;
        }
        setPos(pos);
        return w;
    }

    /**
     * ストリームから1行読み込む<br>
     * 1M分だけ読み込んで改行が含まれていない場合はそこまでのデータを返す
     *
     * @return 読み込んだ行(改行コードを含む)。ストリームが終了している場合はnull
     * @throws IOException
     */
    public byte[] readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        Object lock = null;
        int count = 0;
        int data = 0;
        int ncr = 0;

        byte w = EOF;
        // Caps a line at BUFFER_LENGTH bytes; a longer run without a line break comes back in
        // pieces across calls.
        for (count = 0; count < BUFFER_LENGTH; count++) {
            data = read();
            // Null is returned only when nothing was read; a last line without a line break is
            // returned as it is.
            if (data == EOF) {
                // ストリームが終了
                if (count == 0)
                    return null;
                else
                    break;
            }

            w = (byte) data;
            // 改行文字コードの処理
            // CR
            if (w == 0x0d) {
                line.write(w);
                count++;
                // LF
                ncr = getPos();
                // Peeks at the byte after CR; if it is not LF, including -1 at the end of the
                // data, pos goes back so the next call reads that byte, making CR, LF and CRLF
                // each a single line ending.
                w = (byte) read();
                if (w != 0x0a) {
                    setPos(ncr);
                } else {
                    line.write(w);
                    count++;
                }
                break;
            }
            // LF
            else if (w == 0x0a) {
                line.write(w);
                count++;
                break;
            }
            line.write(w);
        }
        return line.toByteArray();
    }

    /**
     * 指定されたバイト列をバッファの先頭から検索する
     *
     * @param line 検索するバイト列
     * @return -1:エラー 0　以上:一致したバイト列の直後のバッファ先頭からの位置
     */
    public int bSearch(byte line[]) {
        boolean ret = false;
        int loop1;
        int loop2;
        int nPosition = -1;
        try {
            // Tries a match at each start index in turn; e.g. searching "%PDF" in "ab%PDF" matches
            // at 2 and returns 6. A try that runs past the array end throws and ends the search
            // with -1, and an empty pattern never sets ret, so it also returns -1.
            for (loop1 = 0; loop1 < objbuffer.length; loop1++) {
                for (loop2 = 0; loop2 < line.length; loop2++) {
                    if (objbuffer[loop1 + loop2] != line[loop2]) {
                        ret = false;
                        break;
                    } else {
                        ret = true;
                    }
                }
                if (ret) {
                    nPosition = loop1 + line.length;
                    return nPosition;
                }
            }
        } catch (Exception e) {
            nPosition = -1;
        }
        return nPosition;
    }
}
