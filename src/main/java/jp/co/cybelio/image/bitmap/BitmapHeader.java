package jp.co.cybelio.image.bitmap;

/**
 * このタイプはヘッダーのタイプを保持する
 * @version	$Revision: 5.0 $
 */
public class BitmapHeader {
	/**
	 * CVS ID (Revision)
	 */
	static final public String cvsid = "$Revision: 5.0 $";

	/** ビットマップファイルの種類 */
	public int bfType;
	/** ファイルサイズ */
	public long bfSize;
	/** 予備 */
	public int bfReserved1;
	/** 予備 */
	public int bfReserved2;
	/** イメージデータのオフセット */
	public long bfOffbits;
	/** ヘッダーデータのサイズ */
	public long biSize;
	/** ファイルの幅 */
	public long biWidth;
	/** ファイルの高さ */
	public long biHeight;
	/** プレーン数 */
	public int biPlanes;
	/** bit数 */
	public int biBitCount;
	/** 圧縮方法 */
	public long biCompression;
	/** イメージデータのバイト数 */
	public long biSizeImage;
	/** 解像度の幅 */
	public long biXPelsPerMeter;
	/** 解像度の高さ */
	public long biYPelsPerMeter;
	/** カラーテーブル数 */
	public long biClrUsed;
	/** 表示に必要なカラーテーブルのインデックス数 */
	public long biClrImportant;
}
