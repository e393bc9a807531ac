package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.BarcodeRect;
import jp.co.cybelio.image.BitmapImage;

/***
  * QRコードを描画する機能を定義するインターフェースです。
  *
  * [クラス概要]<br>
  * QRコードを描画する機能を定義するインターフェースです。
  *
  */
public interface QRCodeDataAccess
extends Dim2MultiSymbolAccess
{
    static final String cvsid = "$Revision: 8.2 $";

    /** X座標(ドット)を返します。 */
    int getPosX();

    /** 指定したインデックスのX座標(ドット)を返します。 */
    int getPosX(int cellIndex);

    /** Y座標(ドット)を返します。 */
    int getPosY();

    /** 指定したインデックスのY座標(ドット)を返します。 */
    int getPosY(int cellIndex);

    /** 幅(ドット)を返します。 */
    int getWidth();

    /** 指定したインデックスの幅(ドット)を返します。 */
    int getWidth(int cellIndex);

    /** 高さ(ドット)を取得します。 */
    int getHeight();

    /** 指定したインデックスの高さ(ドット)を返します。 */
    int getHeight(int cellIndex);

    /** 誤り訂正レベル(0-3)を返します。 */
    int getErrLevel();

    /** 先頭行のヘッダ指定を返します。 */
    int getColumnHeader();

    /** QRコードの種類を返します。 */
    int getKind();

    /** データの区切り文字を返します。 */
    int getDelimiter();

    /** テキストデータ囲み文字を返します。 */
    int getEncloseChar();

    /** 行区切の改行コードを返します。 */
    int getLineDelimLine();

    /** 行区切の行末終端コードを返します。 */
    int getLineDelimEnd();

    /** フィールドインデックスを返します。 */
    int[] getFieldIndex();

    /** モデル番号を返します */
    int getModelNum();

    /** 回転角(0-3)を返します。 */
    int getRotate();

    /** セルサイズを返します。 **/
    int getCellAdjust();

    /** 色番号を返します。 */
    int getColorNo(int cellIndex);

    /** 色情報を返します。 */
    PaletteColorRGBAccess getColor(int cellIndex);

    /***
      * 指定したインデックスのQRコードのイメージを返します。
      *
      * @param   cellIndex  セルのインデックス
      * @return  QRコード1コード分のイメージ
      * @throws  Exception   イメージの作成に失敗した
      */
    BitmapImage getBitmapImage( int cellIndex )
    throws Exception;

    /***
      * 指定したインデックスのQRコードのイメージを拡大して返します。
      *
      * @param   cellIndex  セルのインデックス
      * @param   resolutionRatio 解像度比率
      * @return  QRコード1コード分のイメージ
      * @throws  Exception   イメージの作成に失敗した
      */
    BitmapImage getBitmapImage( int cellIndex, double resolutionRatio )
    throws Exception;

    /***
      * 指定したインデックスのQRコードの領域情報を返します。
      *
      * @param   cellIndex  セルのインデックス
      * @param   resolutionRatio 解像度比率
      * @return  QRコード1コード分の領域情報(黒画素)
      * @throws  Exception   イメージの作成に失敗した
      */
    BarcodeRect[] getRects(int cellIndex, double resolutionRatio)
    throws Exception;

    /***
      * 指定したインデックスのQRコードが有効かどうか調べます。
      *
      * @param   cellIndex  セルのインデックス
      * @return  有効ならtrue
      */
    boolean isValid(int cellIndex);

    /** データ文字列(印字可能文字列)を返します。 */
    String getDataString() throws Exception;

    /** セル外形の幅(ドット)を取得します。 */
    int getCellWidth(int cellIndex) throws Exception;

    /** セルのアジャスト値を取得します。 */
    int getCellAdjust(int cellIndex) throws Exception;

}
