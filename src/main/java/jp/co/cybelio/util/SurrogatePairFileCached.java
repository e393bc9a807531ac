/*
 * Reads a soft-font file in read-only mode, and each setter and adder here throws IOException. The
 * code count is a little-endian int at byte 512. It is followed by a point table of 4 bytes per
 * code, an offset table of 64 bytes per code and a width table of 32 bytes per code. The offset
 * and width tables are each read whole once and then indexed in memory. Seeks and reads share one
 * file position, so loads run inside synchronized(this), and the inherited reads are overridden as
 * synchronized to hold the same monitor.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class SurrogatePairFileCached extends SurrogatePairFile {

    // リビジョンコメント用文字列
    public static final String
	    cvsid = "$Revision: 8.0 $";


    private volatile int _fileVersion;
    private volatile int _codeCount;
    private HashMap<Integer, Integer> _codePoints;
    /**
     * Holds the whole offset table, eight little-endian longs per code. It is volatile so the
     * unlocked null test in readOffsetTable sees the array only after it has been assigned under
     * the lock.
     */
    private volatile byte[] offsetTable;
    /**
     * Holds the whole width table, eight little-endian ints per code, loaded and published the
     * same way as offsetTable.
     */
    private volatile byte[] charWidthTable;

    // ファイルバージョンをすでに読み込んでいるか
    private volatile boolean    _readFileVersion;
    // コード数をすでに読み込んでいるか
    private volatile boolean    _readCodeCount;

    public SurrogatePairFileCached(File file, String accessMode) throws FileNotFoundException {
	super(file, accessMode);
    }

    public SurrogatePairFileCached(String name, String accessMode) throws FileNotFoundException {
	super(name, accessMode);
    }

    public synchronized byte[] getHeader() throws IOException {
	return super.getHeader();
    }

    /**
     * Writes are refused because this class only reads.
     */
    public void setHeader(byte[] header) throws IOException {
	throw new IOException("ソフトフォント読込のキャッシュ実装クラスでは書込不可。");
    }

    public int getFileVersion() throws IOException {
	if (! _readFileVersion) {
	    synchronized(this) {
		if (! _readFileVersion) {
		    byte[] header = getHeader();
		    // Header bytes 4 to 11 must spell SURROGAT. When they do, byte 0 becomes the version
		    // as a signed byte (-128 to 127); otherwise the earlier value, 0 at first, is
		    // returned.
		    if (header[4] == 'S' && header[5] == 'U' && header[6] == 'R' &&
			    header[7] == 'R' && header[8] == 'O' && header[9] == 'G' &&
			    header[10] == 'A' && header[11] == 'T') {
			_fileVersion = header[0];
		    }
		}
	    }
	}
	return _fileVersion;
    }

    public int getCodeCount() throws IOException {
	if (! _readCodeCount) {
	    synchronized(this) {
		if (! _readCodeCount) {
		    byte[] codeCountBytes = new byte[4];
		    // The count is a 4-byte little-endian int right after the 512-byte header. Seek and
		    // read move the shared file position, hence the lock.
		    seek(512);
		    read(codeCountBytes);
		    _codeCount = convertBytesToIntLITTLE(codeCountBytes);
		}
	    }
	}
	return _codeCount;
    }

    public void setCodeCount(int codeCount) throws IOException {
	throw new IOException("ソフトフォント読込のキャッシュ実装クラスでは書込不可。");
    }

    public synchronized HashMap<Integer, Integer> getCodePoints() throws IOException {
	if (_codePoints == null) {
	    synchronized(this) {
		if (_codePoints == null) {
		    // The superclass map from the first call is kept, and the same instance goes to every
		    // later caller, so changes one caller makes to it are seen by the others.
		    _codePoints = super.getCodePoints();
		}
	    }
	}
	return _codePoints;
    }

    public void setCodePointsInt(int[] codes) throws IOException {
	throw new IOException("ソフトフォント読込のキャッシュ実装クラスでは書込不可。");
    }

    public void AddCodePoints(int code) throws IOException {
	throw new IOException("ソフトフォント読込のキャッシュ実装クラスでは書込不可。");
    }

    private void readOffsetTable() throws IOException {
	if (offsetTable == null) {
	    synchronized(this) {
		if (offsetTable == null) {
		    // getCodeCount runs before the seek because it seeks to 512 itself; in the other order
		    // the table would be read from the wrong place. Example: with 10 codes the table
		    // starts at 516 + 40 = 556 and is 640 bytes long.
		    int codeCount = getCodeCount();
		    // オフセットテーブル (64 * n)
		    byte[] table = new byte[64 * codeCount];
		    // ヘッダ (512) + コード数 (4) + コードポイントテーブル (4 * n) の後
		    seek(516L + 4 * codeCount);
		    read(table);
		    offsetTable = table;
		}
	    }
	}
    }
    public long getOffset(int code, int x, int y) throws IOException {
	readOffsetTable();
	// ここで直接アクセス
	long pos = (64 * code) + 8 * ((x * 4) + y);
	long retval = convertBytesToLongLITTLE(offsetTable, (int)pos);
	return retval;
    }

    public void setOffsetTable(int code, byte[][] table) throws IOException {
	throw new IOException("ソフトフォント読込のキャッシュ実装クラスでは書込不可。");
    }

    public synchronized HashMap<Integer, Long> getOffsetTable(int code) throws IOException {
	return super.getOffsetTable(code);
    }

    private void readCharWidthTable() throws IOException {
	if (charWidthTable == null) {
	    synchronized(this) {
		if (charWidthTable == null) {
		    int codeCount = getCodeCount();

		    // 文字幅テーブル(32 * n)
		    byte[] table = new byte[32 * codeCount];
		    // ヘッダ (512) + コード数 (4) + コードポイントテーブル (4 * n)
		    // + オフセットテーブル (64 * n) の後
		    seek(516L + 4 * codeCount + (64 * codeCount));
		    read(table);
		    charWidthTable = table;
		}
	    }
	}
    }
    public int getCharWidth(int code, int x, int y) throws IOException {
	readCharWidthTable();
	// ここで直接アクセス
	int pos = (32 * code) + 4 * ((x * 4) + y);
	int retval = convertBytesToIntLITTLE(charWidthTable, pos);
	return retval;
    }

    public void setCharWidthTable(int code, byte[][] table) throws IOException {
	throw new IOException("ソフトフォント読込のキャッシュ実装クラスでは書込不可。");
    }

    public synchronized HashMap<Integer, Integer> getCharWidthTable(int code) throws IOException {
	return super.getCharWidthTable(code);
    }

    public synchronized byte[]    getImage4Character(int code, int x, long offset) throws IOException {
	return super.getImage4Character(code, x, offset);
    }

    /**
     * The byte at index is the least significant, and & 0xFF stops sign extension. Bytes 0x10,
     * 0x02, 0x00, 0x00 give 0x0210 = 528.
     */
    private int convertBytesToIntLITTLE(byte[] b, int index) {
	int intBits = ((b[index++] & 0xFF) |
		((b[index++] & 0xFF) << 8) |
		((b[index++] & 0xFF) << 16) |
		((b[index  ] & 0xFF) << 24));
	return intBits;
    }

    /**
     * Each byte is masked with 0xFFL so it is widened to long before shifting; with an int mask,
     * shifts of 32 and more would wrap instead of reaching the high bytes.
     */
    private long convertBytesToLongLITTLE(byte[] b, int index) {
	long longBits = ((b[index++] & 0xFFL) |
		((b[index++] & 0xFFL) << 8) |
		((b[index++] & 0xFFL) << 16) |
		((b[index++] & 0xFFL) << 24) |
		((b[index++] & 0xFFL) << 32) |
		((b[index++] & 0xFFL) << 40) |
		((b[index++] & 0xFFL) << 48) |
		((b[index  ] & 0xFFL) << 56));
	return longBits;
    }

}
