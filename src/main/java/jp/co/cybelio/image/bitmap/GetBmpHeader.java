package jp.co.cybelio.image.bitmap;

/**
 * これは、BitmapHeader読み込み用クラス
 * @version	$Revision: 5.0 $
 */
public class GetBmpHeader {
	/**
	 * CVS ID (Revision)
	 */
	static final public String cvsid = "$Revision: 5.0 $";

	/**
	 * @param	bytes (byte[])
	 * @param	offset (int)
	 * @return	long
	 */
	private long getLong(byte[] bytes, int offset) {
		// Little-endian 32-bit read. Only the top byte keeps its sign, so FF FF FF FF gives -1 and
		// a negative height stays negative.
		return  (long) bytes[offset + 3] * 256 * 256 * 256
			+ (long) (0xff&bytes[offset + 2]) * 256 * 256
			+ (long) (0xff&bytes[offset + 1]) * 256
			+ (long) (0xff&bytes[offset + 0]);
	}

	/**
	 * bytes配列よりIntに変換します。
	 * @param	bytes (byte[])
	 * @param	offset (int)
	 * @return	int
	 */
	private int getInt(byte[] bytes, int offset) {
		// Little-endian unsigned 16-bit read in 0..65535, e.g. bytes 0x42 0x4D give 0x4D42.
		return ((0xff&bytes[offset + 1 ]) * 256)
			+ (0xff&bytes[offset + 0 ]);
	}

	/**
	 * BiTMapヘッダーを設定します。
	 * @param	bytes (byte[])
	 * @return	BitmapHeader
	 */
	public BitmapHeader BitmapHeader(byte[] bytes){
	// Fields are read at fixed offsets up to byte 53, so bytes needs at least 54 entries or an
	// ArrayIndexOutOfBoundsException is thrown.
	BitmapHeader header = new BitmapHeader();
	header.bfType = bfType(bytes);
	filetype(new byte[]{(byte)0x42, (byte)0x4D}, header); //"BM" means windows bitmap
		header.bfSize = bfSize(bytes);
		header.bfOffbits = bfOffbits(bytes);
		header.biSize = biSize(bytes);
		header.biWidth = biWidth(bytes);
		header.biHeight = biHeight(bytes);
		header.biPlanes = biPlanes(bytes);
		header.biBitCount = biBitCount(bytes);
		header.biCompression = biCompression(bytes);
		header.biSizeImage = biSizeImage(bytes);
		header.biXPelsPerMeter = biXPelsPerMeter(bytes);
		header.biYPelsPerMeter = biYPelsPerMeter(bytes);
		header.biClrUsed = biClrUsed(bytes);
		header.biClrImportant = biClrImportant(bytes);

		return header;
	}

	/**
	 * ファイルの種類が指定したものと一致するか判定します。
	 * @param	targetheader (byte[])
	 * @param	bitmapheader (BitmapHeader)
	 * @return	boolean
	 */
	boolean filetype(byte[] targetheader, BitmapHeader bitmapheader) {
	// The high byte of bfType is compared with targetheader[1] and the low byte with
	// targetheader[0], to match the little-endian read. So "BM", read as 0x4D42, matches {0x42,
	// 0x4D}.
	boolean temp = true;
	if (((bitmapheader.bfType & 0xff00)>>8) != targetheader[1]) {
		temp = false;
	}
		if ((bitmapheader.bfType & 0x00ff) != targetheader[0]) {
			temp = false;
		}
		return temp;
	}

	/**
	 * @param	bitmapheader (BitmapHeader)
	 * @param	bytes (byte[])
	 * @return	byte[][]
	 */
	byte[][] getPallet(BitmapHeader bitmapheader,byte[] bytes){
		// For 16 bits per pixel or more, the result is a single row of length zero.
		byte[][] imagepallet = new byte[][] {new byte[]{}};
		if(bitmapheader.biBitCount < 16){
			long colors =0;
			if ( bitmapheader.biClrUsed == 0 ) {
				colors = bitmapheader.biBitCount;
			} else {
				 colors = bitmapheader.biClrUsed;
			}
			if (bitmapheader.biBitCount == 8) {
					colors = 64;
			}
			// The palette follows the 14-byte file header and the biSize-byte info header, e.g. 14
			// + 40 = 54.
			long offsetvalue = 14 + bitmapheader.biSize;
			// The row count is colors times four. With 8 bits this gives 64 * 4 = 256 rows; with 4
			// bits and biClrUsed 0 it gives 4 * 4 = 16 rows.
			long entries = colors * 4;
			long available = 0;
			// Rows are capped to the whole 4-byte groups left in bytes. A short file gives a
			// shorter palette, and an offset past the end gives none.
			if (offsetvalue <= bytes.length) {
				available = (bytes.length - offsetvalue) / 4;
			}
			if (entries > available) {
				entries = available;
			}
			imagepallet = new byte[(int) entries][4];
			int offset = (int) offsetvalue;
			for (int i = 0; i < entries; i++) {
				// Each row keeps the four stored bytes in file order.
				imagepallet[i][0] = bytes[offset + i * 4 + 0];
				imagepallet[i][1] = bytes[offset + i * 4 + 1];
				imagepallet[i][2] = bytes[offset + i * 4 + 2];
				imagepallet[i][3] = bytes[offset + i * 4 + 3];
			}
		}
		return imagepallet;
	}

	/**
	 * ビットマップのファイルの種類を配列より取得します。
	 * @see	GetBmpHeader#getInt(byte[],int)
	 * @param	bytes (byte[])
	 * @return	int, ファイルの種類
	 */
	public int bfType(byte[] bytes) {
		return getInt(bytes, 0);
	}

	/**
	 * ファイルサイズを配列より取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long, ファイルサイズ
	 */
	public long bfSize(byte[] bytes) {
		return getLong(bytes, 2);
	}

	/**
	 * イメージデータのオフセットを配列より取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long,イメージデータのオフセット
	 */
	public long bfOffbits(byte[] bytes) {
		return getLong(bytes, 10);
	}

	/**
	 * ヘッダデータサイズを配列より取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long, ヘッダデータサイズ
	 */
	public long biSize(byte[] bytes) {
		// The info header starts at offset 14, and the later fields are read at fixed offsets from
		// it.
		return getLong(bytes, 14);
	}

	/**
	 * 画像の幅を取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long
	 */
	public long biWidth(byte[] bytes) {
		return getLong(bytes, 18);
	}

	/**
	 * 画像の高さを取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long
	 */
	public long biHeight(byte[] bytes) {
		return getLong(bytes, 22);
	}

	/**
	 * プレーン数を取得します。
	 * @see	GetBmpHeader#getInt(byte[],int)
	 * @param	bytes (byte[])
	 * @return	int, プレーン数
	 */
	public int biPlanes(byte[] bytes) {
		return getInt(bytes, 26);
	}

	/**
	 * bit数を取得します。
	 * @see	GetBmpHeader#getInt(byte[],int)
	 * @param	bytes (byte[])
	 * @return	int
	 */
	public int biBitCount(byte[] bytes) {
		return getInt(bytes, 28);
	}

	/**
	 * 圧縮方法を取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long, 圧縮方法
	 */
	public long biCompression(byte[] bytes) {
		return getLong(bytes, 30);
	}

	/**
	 * イメージデータのバイト数を取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long, イメージデータのバイト数
	 */
	public long biSizeImage(byte[] bytes) {
		return getLong(bytes, 34);
	}

	/**
	 * 解像度の幅を取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long, 解像度の幅
	 */
	public long biXPelsPerMeter(byte[] bytes) {
		return getLong(bytes, 38);
	}

	/**
	 * 解像度の高さを取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long, 解像度の高さ
	 */
	public long biYPelsPerMeter(byte[] bytes) {
		return getLong(bytes, 42);
	}

	/**
	 * カラーテーブル数を取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long
	 */
	public long biClrUsed(byte[] bytes) {
		return getLong(bytes, 46);
	}

	/**
	 * 表示に必要なカラーテーブルのインデックス数を取得します。
	 * @see	GetBmpHeader#getLong(byte[],int)
	 * @param	bytes (byte[])
	 * @return	long、表示に必要なカラーテーブルのインデックス数
	 */
	public long biClrImportant(byte[] bytes) {
		return getLong(bytes, 50);
	}
}
