/*
 * Reads and writes the index (.idx) file of a bitmap font through this RandomAccessFile and reads
 * glyph images from a companion .dat file opened alongside it. The index begins with little-endian
 * 32-bit fields (base width and height, real width and height, decoration flag) at fixed offsets,
 * followed by 8 KiB bit tables that mark which codes exist, a range count, and a chain of range
 * tables that map codes to .dat offsets. The positions of the flag tables and range tables depend
 * on the decoration flag and are computed once, on first use, then cached in the offset arrays.
 * getImage4Character ties these together: it tests the flag bit, finds the .dat offset through the
 * range tables, and reads the image bytes.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * ソフトフォントファイルをアクセスするためのクラス
 */
public class Ver1SoftFontFile extends RandomAccessFile {
	
	/**
	 * ソースのリビジョン番号
	 */
	public static final String cvsid = "$Revision: 5.0 $";
	
	/**
	 * Datファイルへアクセスするための RandomAccessFile
	 */
	protected RandomAccessFile rafDat = null;
	
	/**
	 * 装飾フォントの有無(true:あり)
	 */
	protected boolean fDecorate = false;
	
	/**
	 * オフセットテーブルの1文字あたりのエントリー数(装飾なし:2 装飾あり:8)
	 */
	protected int nDecorateCount;
	
	/**
	 * 文字フラグテーブルのオフセット (存在しないテーブルは -1)
	 */
	protected long [] lOffsetOfCharacterTable;
	
	/**
	 * オフセットテーブルの各テーブルの位置
	 */
	protected long [] lOffsetOfOffsetTable;
	
	/**
	 * オフセットテーブル数の格納位置
	 */
	protected long lOffsetOfRangeCount = 0;
	
	/**
	 * オフセットテーブルの実装部
	 */
	protected long [] lOffsetOfRangeTable;
	
	/**
	 * ヘッダサイズ
	 */
	public static final int HEADER_SIZE = 0;
	
	/**
	 * ヘッダオフセット
	 */
	public static final long HEADER_OFFSET = 0;
	
	/**
	 * 基準サイズ領域サイズ
	 */
	public static final int BASESIZE_SIZE = 4;
	
	/**
	 * 基準サイズ(幅)オフセット
	 */
	public static final long BASEWIDTH_OFFSET = 0;
	
	/**
	 * 基準サイズ(高さ)オフセット
	 */
	public static final long BASEHEIGHT_OFFSET = 4;
	
	/**
	 * 実サイズ領域サイズ
	 */
	public static final int EXTRASIZE_SIZE = 4;
	
	/**
	 * 実サイズ(幅)オフセット
	 */
	public static final long EXTRAWIDTH_OFFSET = 8;
	
	/**
	 * 実サイズ(高さ)オフセット
	 */
	public static final long EXTRAHEIGHT_OFFSET = 12;
	
	/** 
	 * 装飾フォントの有無のフラグオフセット
	 */
	public static final long DECORATEFLAG_OFFSET = 16;
	
	/** 
	 * 文字フラグテーブルのサイズ
	 */
	public static final int FLAGTABLE_SIZE = 8 * 1024;
	
	/**
	 * 文字フラグテーブルのオフセット
	 */
	public static final long FLAGTABLE_OFFSET = DECORATEFLAG_OFFSET + 4;
	
	/**
	 * オフセットテーブル数を格納するヘッダ領域サイズ
	 */
	public static final int RANGECOUNT_SIZE = 4;
	
	/**
	 * オフセットテーブルのヘッダサイズ
	 */
	public static final int RANGEHEADER_SIZE = 4;
	
	/**
	 * 横型の種別値
	 */
	public static final int TYPE_HORIZONTAL = 0;
	
	/**
	 * 縦型の種別値
	 */
	public static final int TYPE_VERTICAL = 1;
	
	public static final int DECORATE_NORMAL = 0;
	
	public static final int DECORATE_BOLD = 1;
	
	public static final int DECORATE_ITALIC = 2;
	
	public static final int DECORATE_BOLDITALIC = 3;
	
	/**
	 * コンストラクタ
	 */
	public Ver1SoftFontFile(File file, String mode) throws FileNotFoundException {
		// The .dat name is derived from the absolute path, e.g. "/f/a.idx" gives "/f/a.dat", and
		// is opened read-only whatever mode is given; if ".idx" is not found after the first
		// character, rafDat stays null.
		super(file, mode);
		String strIdx = file.getAbsolutePath();
		int ind = strIdx.lastIndexOf(".idx");
		if (ind > 0) {
			String strDat = strIdx.substring(0, ind) + ".dat";
			this.rafDat = new RandomAccessFile(strDat, "r");
		} 
	}
	
	/**
	 * コンストラクタ
	 */
	public Ver1SoftFontFile(String name, String mode) throws FileNotFoundException {
		super(name, mode);
		String strIdx = name;
		// No check here: if the name lacks ".idx", lastIndexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException after the index file is already open.
		String strDat = strIdx.substring(0, strIdx.lastIndexOf(".idx")) + ".dat";
		this.rafDat = new RandomAccessFile(strDat, "r");
	}

	/**
	 * ヘッダエリアを取得する．
	 */
	public byte[] getHeader() throws IOException {
		byte [] retByte = null;
		return retByte;
	}
	
	/**
	 * ヘッダエリアを設定する．
	 */
	public void setHeader(byte [] header) throws IOException {
	}
	
	/**
	 * 基準サイズの幅を得る
	 */
	public int getBaseSizeWidth() throws IOException {
		byte [] tmpByte = new byte[BASESIZE_SIZE];
		// Each getter seeks to a fixed header offset and reads four bytes; if the file is shorter,
		// the unread bytes stay zero.
		seek(BASEWIDTH_OFFSET);
		this.read(tmpByte);
		// バイトデータを intに変換する．
		return convertBytesToIntLITTLE(tmpByte);
	}
	
	/**
	 * 基準サイズの幅を設定する
	 */
	public void setBaseSizeWidth(int size) throws IOException {
		// Each setter writes four little-endian bytes at its fixed offset, e.g. 24 becomes {0x18,
		// 0, 0, 0}.
		byte[] tmp = convertIntToBytesLITTLE(size);
		seek(BASEWIDTH_OFFSET);
		this.write(tmp);
	}
	
	/**
	 * 基準サイズの高さを得る
	 */
	public int getBaseSizeHeight() throws IOException {
		byte [] tmpByte = new byte[BASESIZE_SIZE];
		seek(BASEHEIGHT_OFFSET);
		this.read(tmpByte);
		// バイトデータを intに変換する．
		return convertBytesToIntLITTLE(tmpByte);
	}
	
	/**
	 * 基準サイズの高さを設定する
	 */
	public void setBaseSizeHeight(int size) throws IOException {
		byte[] tmp = convertIntToBytesLITTLE(size);
		seek(BASEHEIGHT_OFFSET);
		this.write(tmp);
	}
	
	/**
	 * 実サイズの幅を得る
	 */
	public int getExtraSizeWidth() throws IOException {
		byte [] tmpByte = new byte[EXTRASIZE_SIZE];
		seek(EXTRAWIDTH_OFFSET);
		this.read(tmpByte);
		// バイトデータを intに変換する．
		return convertBytesToIntLITTLE(tmpByte);
	}
	
	
	/**
	 * 実サイズの幅を設定する
	 * @param size
	 * @throws IOException
	 */
	public void setExtraSizeWidth(int size) throws IOException {
		byte[] tmp = convertIntToBytesLITTLE(size);
		seek(EXTRAWIDTH_OFFSET);
		this.write(tmp);
	}
	
	/**
	 * 実サイズの高さを得る
	 */
	public int getExtraSizeHeight() throws IOException {
		byte [] tmpByte = new byte[EXTRASIZE_SIZE];
		seek(EXTRAHEIGHT_OFFSET);
		this.read(tmpByte);
		// バイトデータを intに変換する．
		return convertBytesToIntLITTLE(tmpByte);
	}
	
	/**
	 * 実サイズの高さを設定する
	 */
	public void setExtraSizeHeight(int size) throws IOException {
		byte[] tmp = convertIntToBytesLITTLE(size);
		seek(EXTRAHEIGHT_OFFSET);
		this.write(tmp);
	}
	
	/**
	 * 装飾フォントの有無のフラグを得る
	 */
	public int getDecorateFlag() throws IOException {
		byte [] tmpByte = new byte[4];
		seek(DECORATEFLAG_OFFSET);
		this.read(tmpByte);
		// バイトデータを intに変換する．
		return convertBytesToIntLITTLE(tmpByte);
	}
	
	/**
	 * 装飾フォントの有無のフラグを設定する．
	 */
	public void setDecorateFlag(int flag) throws IOException {
		byte[] tmp = convertIntToBytesLITTLE(flag);
		seek(DECORATEFLAG_OFFSET);
		this.write(tmp);
	}
	
	/**
	 * 文字フラグテーブルを取得する．
	 * @param table テーブル番号 0-1
	 * @param offset オフセット 0-3
	 */
	public byte [] getCharacterFlagTable(int table, int offset) throws IOException {
		// The offset array is built lazily, so the layout must be computed before it is indexed;
		// slot 4 * table + offset spans 0..7 for table 0-1 and offset 0-3.
		setFlagTableOffset();
		byte [] tmpByte = new byte[FLAGTABLE_SIZE];
		long pos = lOffsetOfCharacterTable[4 * table + offset];
		// A slot of -1 means the table is absent; nothing is read and every flag stays clear.
		if (pos > 0) {
			seek(pos);
			this.read(tmpByte);
		}
		return tmpByte;
	}
	
	/**
	 * Builds the flag-table layout once, starting at FLAGTABLE_OFFSET (20). Without decoration
	 * only slots 0 and 4 get tables, at 20 and 8212, and the range count sits at 16404. With
	 * decoration all eight slots are laid out 8192 bytes apart, and the count is at 20 + 8 * 8192
	 * = 65556. Because the layout is cached, a later setDecorateFlag does not change it.
	 */
	private void setFlagTableOffset() throws IOException {
		if (lOffsetOfCharacterTable == null) {
			this.fDecorate = (getDecorateFlag() != 0);
			// オフセットを設定する．
			int nWork = (int)FLAGTABLE_OFFSET;
			if (this.fDecorate) { // 装飾あり
				this.nDecorateCount = 8;
			} else { // 装飾なし
				this.nDecorateCount = 2;
			}
			lOffsetOfCharacterTable = new long[8];
			for (int i=0; i<8; i++) {
				if (!this.fDecorate && i%4 != 0) {
					lOffsetOfCharacterTable[i] = -1;
				} else {
					lOffsetOfCharacterTable[i] = nWork;
					nWork += FLAGTABLE_SIZE;
				}
			}
			lOffsetOfRangeCount = nWork;
		}
	}
	
	/**
	 * オフセットテーブルのオフセット値の配列を作成します．
	 * @throws IOException
	 */
	private void setRangeTableOffset() throws IOException {
		// Walks the range-table chain once and records where each table starts. Each table has an
		// 8-byte header (start code and end code, each read as 4 bytes) followed by one entry of 4
		// * nDecorateCount bytes per code. For example, without decoration a range of 0x20..0x7E
		// holds 95 codes * 8 bytes plus 8, so the next table is 768 bytes further on.
		if (lOffsetOfRangeTable == null) {
			// オフセットテーブルのテーブル数を取得する．
			int nRangeCount = getRangeCount();
			long nPointer = lOffsetOfRangeCount + RANGECOUNT_SIZE;
			// 始点の格納
			lOffsetOfOffsetTable = new long[nRangeCount];
			// テーブルのエントリーサイズを計算する．
			int nTableSize = 4 * nDecorateCount;
			for (int i=0; i<nRangeCount; i++) {
				// POINTERを始点に持っていく．
				seek(nPointer);
				// RANGEテーブルの位置を格納する．
				lOffsetOfOffsetTable[i] = nPointer;
				// テーブルの先頭から始点を取得する．
				int nStart = getShort();
				// 続いて終点を取得する．
				int nEnd = getShort();
				// 次テーブルへのオフセットを取得する．
				nPointer += 8 + (nEnd - nStart + 1) * nTableSize;
			}
		}
	}
	
	/**
	 * 文字フラグテーブルを設定する．
	 * @param table テーブル番号 0-1
	 * @param offset オフセット 0-3
	 */
	public void setCharacterFlagTable(int table, int offset, byte [] flagTable) throws IOException {
		setFlagTableOffset();
		// Absent tables (-1) have no room in the file, so nothing is written for them.
		if (lOffsetOfCharacterTable[4 * table + offset] > 0) {
			seek(lOffsetOfCharacterTable[4 * table + offset]);
			this.write(flagTable);
		}
	}
	
	/**
	 * オフセットテーブルのテーブル数を取得します．
	 * @return int
	 * @throws IOException
	 */
	public int getRangeCount() throws IOException {
		// The range count is stored immediately after the last flag table, at the position worked
		// out by setFlagTableOffset.
		setFlagTableOffset();
		// ファイルからレンジテーブルの個数を取得する．
		byte [] tmpByte = new byte[RANGECOUNT_SIZE];
		seek(lOffsetOfRangeCount);
		read(tmpByte);
		return convertBytesToIntLITTLE(tmpByte);
	}
	
	/**
	 * 文字コードを含むオフセットテーブルの一部分をbyte配列で返します．
	 * nLen = 4 * nDecorateCount * (nEnd - nStart + 1) + 8
	 * @param table テーブル番号 0-1
	 * @param offset オフセット 0-3
	 * @param nCode 文字コード
	 * @return 該当するテーブルがなければ null
	 * @throws IOException
	 */
	public byte [] getRangeTableTable(int table, int offset, int nCode) throws IOException {
		// Scans the ranges in file order and returns the first one whose start..end includes
		// nCode, together with its 8-byte header; table and offset do not affect which range is
		// chosen.
		setRangeTableOffset();
		byte [] tempByte = null;
		// テーブルのエントリーサイズを計算する．
		int nTableSize = 4 * nDecorateCount;
		int nStart = 0;
		int nEnd = 0;
		// テーブルを局所化していく．
		for (int i=0; i<lOffsetOfOffsetTable.length; i++) {
			// ファイルポインタを移動する．
			seek(lOffsetOfOffsetTable[i]);
			// テーブルの先頭から始点を取得する．
			nStart = getShort();
			// 続いて終点を取得する．
			nEnd = getShort();
			// nCodeがnStartとnEndの間だったらその区間をtempByteに格納する．
			if ((nStart <= nCode) && (nCode <= nEnd)) {
				// コードが始点から終点の長さ＋ヘッダー情報のバイト数だけ作成する．
				tempByte = new byte[8 + (nEnd - nStart + 1) * nTableSize];
				// The two getShort calls moved the pointer 8 bytes, so the read rewinds to the
				// table start to include the header.
				seek(lOffsetOfOffsetTable[i]);
				read(tempByte);
				break;
			}
		}
		return tempByte;
	}
	
	
	/**
	 * 指定された文字コードが表示可能か否かをチェックする．
	 * @param table テーブル番号 0-1
	 * @param offset オフセット 0-3
	 * @param nCode 文字コード
	 * @return 指定した文字コードが存在するか否か
	 */
	public boolean checkCharacterFlag4Character(int table, int offset, int nCode) throws IOException {
		// Tests one bit per code, most significant bit first: code 65 is in byte 65 >> 3 = 8 of
		// the table, under mask 0x80 >> 1 = 0x40. A code in an absent table (slot -1) reports
		// false.
		byte bFlag = 0;
		if (lOffsetOfCharacterTable == null) {
			// Calling this only to run the lazy layout also reads a whole 8 KiB table, which is
			// then discarded.
			getCharacterFlagTable(table, offset);
		}
		long poffset = lOffsetOfCharacterTable[4 * table + offset] ;
		if (poffset > 0) {
			seek(poffset + (nCode >> 3));
			bFlag = (byte)read();
			bFlag = (byte)(bFlag & (0x80 >> (nCode & 0x7)));
		}
  		return (bFlag != 0);
	}
	
	/**
	 * 文字コードからDatファイルのオフセット値を取得します．
	 * @param table number of character table 0-1
	 * @param offset number of offset 0-3
	 * @param nCode code of character
	 * @return long
	 * @throws IOException
	 */
	public long getOffset4Character(int table, int offset, int nCode) throws IOException {
		// Returns 0 when no range covers the code, and getImage4Character treats 0 as "no glyph".
		long lRetVal = 0; 
		byte [] tempByte = getRangeTableTable(table, offset, nCode);
		// 文字属性部のオフセット値を取得する．
		if (tempByte != null) {
			byte [] retVal = new byte[4];
			// The range's start code is the first two little-endian header bytes; the code's entry
			// is found by its distance from that start.
			int nStartCode = 
				tempByte[0] & 0x000000FF |
				((tempByte[1] << 8) & 0x0000FF00);
			int nPitch = nCode - nStartCode;
			int p = 8;
			if (p >= 0) {
				// フォントタイプをもとにオフセット値を位置を調べる．
				if (this.fDecorate) { // 装飾あり
					// With decoration each code has 32 bytes, eight 4-byte offsets indexed by 4 *
					// table + offset. Without decoration each code has 8 bytes, one offset per
					// table, and offset is ignored. Example: start 0x20, code 0x41, no decoration,
					// table 1: pitch 33, p = 8 + 264 + 4 = 276.
					p += nPitch * 8 * 4 + 4 * (4 * table + offset);
				} else { // 装飾なし
					p += nPitch * 8 + 4 * table;
				}
				System.arraycopy(tempByte, p, retVal, 0, 4);
				lRetVal = convertBytesToLongLITTLE(retVal);
			}
		}
		return lRetVal;
	}
	
	
	/**
	 * 指定した文字コードから画像を作り出します．
	 * @param table テーブル番号 0-1
	 * @param offset オフセット 0-3
	 * @param nCode 文字コード
	 * @return 画像データ。文字が存在しなければ null
	 */
	public byte [] getImage4Character(int table, int offset, int nCode) 
		throws IOException {
		byte [] imageData = null;
		// 文字が存在するかをチェックする．
		if (checkCharacterFlag4Character(table, offset, nCode)) {
			// 画像の横サイズを取得する．
			int nWidth = getExtraSizeWidth();
			// 画像の縦サイズを取得する．
			int nHeight = getExtraSizeHeight();
			// 画像のバイト配列のサイズを求める．
			int nSize = (nWidth / 8) + (((nWidth & 7) != 0) ? 1 : 0);
			// 画像の容量を求める．
			nSize = nSize * nHeight;
			// 指定された文字からオフセット値を取得する．
			long lOffset = getOffset4Character(table, offset, nCode);
			// オフセットを設定し，文字を読み込む．
			if (lOffset != 0) {
				// 画像配列を作成する．
				imageData = new byte[nSize];
				// Image bytes come from the .dat file, not from this index file.
				rafDat.seek(lOffset);
				rafDat.read(imageData);
			}
		}
		// 画像データを返す．
		return imageData;
	}
	
	public int getAscent() throws IOException {
		return -1;
	}
	
	public int getDesecnt() throws IOException {
		return -1;
	}
	
	public int charWidth(int table, int offset, int nCode) throws IOException {
		return -1;
	}

	/**
	 * ４バイトを整数値に変換する．
	 */
	public int getInteger() throws IOException {
		byte[] tempByte = new byte[4];
		read(tempByte);
		return convertBytesToIntLITTLE(tempByte);
	}
	
	/**
	 * ４バイトを読み込み，先頭２バイトを整数値に変換する．
	 */
	public int getShort() throws IOException {
		// Reads four bytes but keeps only the low two, so every call moves the pointer by 4; the
		// range-table header is 8 bytes for this reason.
		byte[] tempByte = new byte[4];
		read(tempByte);
		return convertBytesToShortLITTLE(tempByte);
	}

	/**
	 * ４バイトを整数値に変換する．
	 * @throws IOException
	 */
	public int getIntLITTLE() throws IOException {
		byte[] tempByte = new byte[4];
		read(tempByte);
		return convertBytesToIntLITTLE(tempByte);
	}
	
	/**
	 * フォントファイルのバージョンを取得する．
	 * @throws IOException
	 */
	public int getFileVersion() throws IOException {
		return 0;
	}

	/**
	 * int型（４バイト）をリトルエンディアンのバイト配列に変換します．
	 * @param srcInt
	 * @return バイト配列
	 */
	private byte [] convertIntToBytesLITTLE(int srcInt) {
		// Least significant byte first, e.g. 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
		byte [] retVal = new byte[4];
		retVal[3] = (byte)((srcInt >> 24) & 0xFF);
		retVal[2] = (byte)((srcInt >> 16) & 0xFF);
		retVal[1] = (byte)((srcInt >> 8) & 0xFF);
		retVal[0] = (byte)(srcInt & 0xFF);
		return retVal;
	}

	/**
	 * バイト配列を int型に変換します．（リトルエンディアン）
	 * @param srcBytes tmpByte[3]がMSB
	 * @return int値
	 */
	private int convertBytesToIntLITTLE(byte [] srcBytes) {
		// The masks remove the sign extension that Java applies when a byte is promoted to int, so
		// a byte such as 0xFF contributes 0xFF and not -1.
		int retVal =  
			((srcBytes[3] << 24) & 0xFF000000) |
			((srcBytes[2] << 16) & 0x00FF0000) |
			((srcBytes[1] << 8) & 0x0000FF00) |
			(srcBytes[0] & 0x000000FF);
		return retVal;
	}
	
	/**
	 * バイト配列を long型に変換します．（リトルエンディアン）
	 * @param srcBytes tmpByte[3]がMSB
	 * @return long値
	 */
	private long convertBytesToLongLITTLE(byte [] srcBytes) {
		long retVal =  
			(long)((srcBytes[3] << 24) & 0xFF000000) |
			(long)((srcBytes[2] << 16) & 0x00FF0000) |
			(long)((srcBytes[1] << 8) & 0x0000FF00) |
			(long)(srcBytes[0] & 0x000000FF);
		return retVal;
	}
	
	/**
	 * ２バイトを整数値に変換する．
	 */
	private int convertBytesToShortLITTLE(byte [] tempByte) {
		// The result is in 0..65535; bytes 2 and 3 are ignored.
		int retValue = ((tempByte[1] << 8) & 0x0000FF00)
		| (tempByte[0] & 0x000000FF);
		retValue &= 0xFFFF;
		return retValue;
	}
	
	@Override
	public void close() throws IOException {
		// The finally block closes the index file even if closing the .dat file throws.
		try {
			if (rafDat != null) {
				rafDat.close();
			}
		} finally {
			super.close();
		}
	}
	
	/**
	 * static メソッド
	 */
	public static void main(String [] args) {
		File file = new File("E:\\java\\V63Lite\\m60.idx");
		file.getAbsolutePath();
		byte[] b1 = new byte[6];
		b1[0] = (byte)0x31;
		b1[1] = (byte)0x81;
		b1[2] = (byte)0x41;
		b1[3] = (byte)0x32;
		b1[4] = (byte)0x81;
		b1[5] = (byte)0x42;
		String ssfd;
		try { 
			// If the "SJIS" charset name is not supported, the platform default charset is used
			// instead.
			ssfd = new String(b1, "SJIS");
		} catch (Exception e) {
			ssfd = new String(b1);
		}
		
		try {
			ssfd.getBytes("UTF-8");
			ssfd.getBytes("SJIS");
		} catch (Exception e) {
			ssfd.getBytes();
		}
		
		try {
			// The constructor opens both the index file and the .dat file, and any exception it
			// throws is caught and ignored.
			new Ver1SoftFontFile(file, "r");
		} catch (Exception fe) {
		}
	}
}
