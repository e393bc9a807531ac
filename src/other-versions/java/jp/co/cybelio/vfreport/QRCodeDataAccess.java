package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

/**
 * QRCode
 */
public interface QRCodeDataAccess {

	/** バージョン */
	static public final String cvsid = "$Revision: 5.0 $";

	/**
	 * X座標を取得
	 * @return X座標
	 */
	abstract public int getPosX();


	/**
	 * 指定解像度でのX座標を取得
	 * @param dpi 解像度
	 */
	abstract public int getPosX( int dpi );


	/**
	 * Y座標を取得
	 * @return Y座標
	 */
	abstract public int getPosY();


	/**
	 * 指定解像度でのY座標を取得
	 * @param dpi 解像度
	 */
	abstract public int getPosY( int dpi );


	/**
	 * QRCodeの横サイズを取得
	 * @return QRCodeの横サイズ
	 */
	abstract public int getWidth();


	/** QRCodeの横サイズを指定解像度でのサイズで取得
	 * @param dpi 指定解像度
	 * @return QRCodeの横サイズ
	 */
	abstract public int getWidth( int dpi );


	/**
	 * QRCodeの縦サイズを取得
	 * @return QRCodeの縦サイズ
	 */
	abstract public int getHeight();


	/** QRCodeの縦サイズを指定解像度でのサイズで取得
	 * @param dpi 指定解像度
	 * @return QRCodeの縦サイズ
	 */
	abstract public int getHeight( int dpi );


	/**
	 * エラー補正レベルを取得します
	 * @return エラー補正レベル
	 */
	abstract public int getErrLevel();


	/**
	 * カラムヘッダを取得します
	 * @return カラムヘッダ
	 */
	abstract public int getColumnHeader();


	/**
	 * 変換文字を取得
	 * @return 同上
	 */
	abstract public int getKind();


	/**
	 * 項目区切り文字を取得
	 * @return 同上
	 */
	abstract public int getDelimiter();


	/**
	 * 括弧文字を取得
	 * @return 同上
	 */
	abstract public int getEncloseChar();


	/**
	 * 行区切り文字を取得
	 * @return 同上
	 */
	abstract public int getLineDelimLine();


	/**
	 * データ区切り文字を取得
	 * @return 同上
	 */
	abstract public int getLineDelimEnd();


	/**
	 * フィールドのインデックス配列の取得
	 * @return フィールドのインデックス配列
	 */
	abstract public int[] getFieldIndex();


	/**
	 * QRCodeのモデルを取得する
	 * @return QRCodeのモデル
	 */
	abstract public int getModelNum();


	/**
	 * QRCodeの回転角を取得する
	 * @return QRCodeの回転角
	 */
	abstract public int getRotate();


	/**
	 * QRCodeのセルサイズの補正率を取得する。
	 * @return QRCodeのセルサイズの補正率
	 */
	abstract public int getCellAdjust();


	/**
	 * 黒に対応したパレットインデックスを取得する
	 * @param colorIndex カラーインデックス
	 * @return 黒に対応したパレットインデックス(-1で黒ない)
	 */
	abstract public int getColorNo( int colorIndex);


	/**
	 * 色を取得する
	 * @param colorIndex カラーインデックス
	 * @return 色
	 */
	abstract public PaletteColorRGBAccess getColor(int colorIndex);


	/**
	 * QRCodeのビットマップイメージを取得する。
	 *
	 * @param dpi 解像度
	 * @return QRCodeビットマップイメージ
	 */
	abstract public BitmapImage getBitmapImage( int dpi ) throws Exception;


	/**
	 * QRCodeのビットマップイメージを取得する。
	 *
	 * @param dpi 解像度
	 * @param sizeMm QRコードの大きさ(mm)
	 * @return QRCodeビットマップイメージ
	 */
	abstract public BitmapImage getBitmapImage( int dpi, double sizeMm ) throws Exception;


	/**
	 * 有効かどうかのフラグを取得
	 * @return true-有効 false-無効
	 */

	abstract public boolean isValid(int copyNo);

	/**
	 * QRCode変換文字列
	 * @return QRCode変換文字列
	 * @throws Exception
	 */
	abstract public String getDataString() throws Exception;

	/**
	 * QRCodeの一辺のセル数を取得する。
	 * @param dpi 解像度
	 * @return 一辺のセル数
	 */
	abstract public int getCellWidth( int dpi ) throws Exception;

	/**
	 * QRCodeのセルの調整サイズを取得する。
	 * @param dpi 解像度
	 * @return セルの調整サイズ
	 */
	abstract public int getCellAdjust( int dpi ) throws Exception;

}
