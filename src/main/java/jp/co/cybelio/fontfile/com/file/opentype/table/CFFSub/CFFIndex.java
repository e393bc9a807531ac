/*
 * Reads the header of a CFF INDEX inside a whole CFF byte image: a count, an offset size, then
 * count+1 offsets followed by the object data. setCffData must come first. getCount and getOffSize
 * read the two header fields at fixed positions from the stored start. getDataLength adds the last
 * offset to size the whole INDEX, and subclasses reuse cffData and offset to locate single
 * entries.
 */
package jp.co.cybelio.fontfile.com.file.opentype.table.CFFSub;

import jp.co.cybelio.fontfile.com.file.opentype.def.CFFDataType;

/**
 * [OTFF] CFF の共通インデックスを示す。
 *
 * <dl><dt>解説:</dt>
 * <dd>
 *		CFF内に共通に存在するインデックスデータです。<br>
 *		実際に実体を使用するのはこのクラスを継承したクラスです。
 * </dd>
 * </dl>
 */
public class CFFIndex {

	/* ****************************************************
	 * コメント
	 *****************************************************/
	static public final String cvsid = "$Revision: 8.0 $";


    /* ****************************************************
     * 内部定義
     *****************************************************/
	/*! CFF全体のバイト配列 */
	protected byte[] cffData = null;
	/*! この INDEX 構造の CFF 内での先頭位置 */
	protected long offset = 0L;

    /* ****************************************************
     * インデックス構造バイナリ内でのオフセット値
     *****************************************************/
	/*! 要素数 */
    protected static final long OFFSET_COUNT = 0L;
	/*! オフセットのデータサイズ */
    protected static final long OFFSET_OFFSIZE = OFFSET_COUNT + CFFDataType.LENGTH_CARD16;
	/*! オフセット配列 */
    protected static final long OFFSET_OFFSET = OFFSET_OFFSIZE + CFFDataType.LENGTH_OFFSIZE;

    /*******************************************************************
     * インデックスを参照するCFFバイナリとそのバイナリの先頭の
     * オフセットをセットします。
     *
     * @param	cffData		インデックスのデータが格納されている全体の
     * 						CFFデータイメージ
     * @param	offset		取得したいインデックスの開始位置のオフセット
     *******************************************************************/
    public void setCffData(byte[] cffData, long offset) {
		this.cffData = cffData;
		this.offset = offset;
	}
    /*******************************************************************
     * インデックス構造の実体のバイト数を取得します。
     *
     * @return			インデックス構造の実体のバイト数
     *******************************************************************/
    public long getDataLength() {
		long length = 0L;

		/* フォントファイル内での位置を計算 */
		int count = this.getCount();
		// An empty INDEX holds only its count field, with no offSize or offset array, so its
		// length is just that field.
		if (count == 0) {
			length = CFFDataType.LENGTH_CARD16;
		} else {
			int offSize = this.getOffSize();
	        // Offset entries are numbered 0..count, so entry count, the last one, sits
	        // offSize*count bytes past the array start and marks one past the end of the data.
	        long posOffsetBase = this.offset + OFFSET_OFFSET + offSize * count;
	        long lastOffset = CFFDataType.OffsetToLong(cffData,
	        		posOffsetBase, offSize);
	        // Offsets are 1-based from the byte before the data, hence the minus one. Example:
	        // count 2, offSize 1, last offset 11 gives the header up to OFFSET_OFFSET, plus 3
	        // offset bytes, plus 10 data bytes.
	        length = OFFSET_OFFSET + offSize * (count + 1) + lastOffset - 1L;
		}

		return length;
	}

    /*******************************************************************
     * インデックス構造の実体の要素数を取得します。
     *
     * @return 	インデックス構造の実体の要素数
     *******************************************************************/
    public int getCount(){
		// -1 signals that setCffData has not supplied an image yet.
		int count = -1;
		if (null != cffData) {
	        /* フォントファイル内での位置を計算 */
	        count = CFFDataType.Card16ToInt(cffData, offset + OFFSET_COUNT);
		}

        return count;
    }

    /*******************************************************************
     * インデックス構造のオフセット配列のデータサイズを取得します。
     *
     * @return 	オフセットのデータサイズ(1～4の値を取得する)
     *******************************************************************/
    public int getOffSize(){
		int offSize = -1;
		if (null != cffData) {
	        /* フォントファイル内での位置を計算 */
			offSize = CFFDataType.OffSizeToInt(cffData, offset + OFFSET_OFFSIZE);
		}

        return offSize;
    }

}
