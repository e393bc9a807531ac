package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.image.BitmapImage;

/**
 * バーコード設定のデータアクセスインターフェースです。
 *
 * @see jp.co.cybelio.barcode.Barcode
 *
 */
public interface BarcodeDataAccess
{
    /**
     * バージョン表示
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * バーコード種別をあらわすNW-7
     */
    public static final int NW7 = 10;

    /**
     * バーコード種別をあらわすCODE-39
     */
    public static final int CODE39 = 11;

    /**
     * バーコード種別をあらわすCODE-39(CHECKSUM)
     */
    public static final int CODE39_C = 12;

    /**
     * バーコード種別をあらわすJAN-13
     */
    public static final int JAN13 = 13;

    /**
     * バーコード種別をあらわすJAN-8
     */
    public static final int JAN8 = 14;

    /**
     * バーコード種別をあらわすITF
     */
    public static final int ITF = 15;

    /**
     * バーコード種別をあらわすCODE-128
     */
    public static final int CODE128 = 16;

    /**
     * バーコード種別をあらわすUPC-A
     */
    public static final int UPC_A = 17;

    /**
     * バーコード種別をあらわすUPC-E
     */
    public static final int UPC_E = 18;

    /**
     * バーコード種別をあらわすPOST-NUMBER
     */
    public static final int POST_NUMBER = 19;

    /**
     * バーコード種別をあらわすCVS-128
     */
    public static final int CVS128 = 20;

    /**
     * バーコード種別をあらわすJAN-13BOOK
     */
    public static final int JAN13BOOK = 21;

    /**
     * バーコード種別をあらわすEAN128
     */
    public static final int EAN128 = 22;

    /**
     * バーコードのX座標(バーコード左上のx座標)。
     *
     * @return バーコードのX座標
     */
    int getPosX();

    /**
     * 複数同一フィールド設定の場合に添字に応じたバーコードのX座標(バーコード左上のx座標)。
     *
     * @param index
     *            添字
     * @return バーコードのX座標
     */
    int getPosX(int index);

    /**
     * バーコードのY座標(バーコード左上のy座標)。
     *
     * @return バーコードのY座標
     */
    int getPosY();

    /**
     * 複数同一フィールド設定の場合に添字に応じたバーコードのY座標(バーコード左上のy座標)。
     *
     * @param index
     *            添字
     * @return バーコードのY座標
     */
    int getPosY(int index);

    /**
     * バーコードの幅。
     *
     * @return バーコードの幅
     */
    int getWidth();

    /**
     * 複数同一フィールド設定の場合に添字に応じたバーコードの幅。
     *
     * @param index
     *            添字
     * @return バーコードの幅
     */
    int getWidth(int index);

    /**
     * バーコードの高さ。
     *
     * @return バーコードの高さ
     */
    int getHeight();

    /**
     * 複数同一フィールド設定の場合に添字に応じたバーコードの高さ。
     *
     * @param index
     *            添字
     * @return バーコードの高さ
     */
    int getHeight(int index);

    /**
     * バーコードの種類<br>
     * バーコードの種類を表す定数が返ります。<br>
     * <ul>
     * <li>{@link #NW7} = 10 : NW-7バーコードである事を示します。
     * <li>{@link #CODE39} = 11 : CODE-39(CHECKSUMなし)バーコードである事を示します。
     * <li>{@link #CODE39_C} = 12 : CODE-39(CHECKSUMあり)バーコードである事を示します。
     * <li>{@link #JAN13} = 13 : JAN-13バーコードである事を示します。
     * <li>{@link #JAN8} = 14 : JAN-8バーコードである事を示します。
     * <li>{@link #ITF} = 15 : ITFバーコードである事を示します。
     * <li>{@link #CODE128} = 16 : CODE-128バーコードである事を示します。
     * <li>{@link #UPC_A} = 17 : UPC-Aバーコードである事を示します。
     * <li>{@link #UPC_E} = 18 : UPC-Eバーコードである事を示します。
     * <li>{@link #POST_NUMBER} = 19 : POST-NUMBERバーコードである事を示します。
     * <li>{@link #CVS128} = 20 : CVS-128バーコードである事を示します。
     * <li>{@link #JAN13BOOK} = 21 : JAN-13BOOKバーコードである事を示します。
     * <li>{@link #EAN128} = 22 : EAN128バーコードである事を示します。
     * </ul>
     *
     * @return バーコードの種類
     */
    int getKind();

    /**
     * バーコードの扱うデータの回転方向
     *
     * @return バーコードの回転方向
     */
    int getDir();

    /**
     * バーコードの人読キャラクタ種類<br>
     * 人読キャラクタの種類を表す値が返ります。
     *
     * @return バーコードの人読キャラクタの種類
     */
    int getHumanChar();

    /**
     * バーコード印字範囲のハッチングポリゴンを返します。
     *
     * @param index
     *            添字（0〜）
     * @return バーコードのハッチングポリゴン
     */
    int[] getBarcodeDimension(int index);

    /**
     * バーコードのコメント文字列<br>
     * バーコードに設定されているコメントを返します。
     *
     * @return バーコードのコメント
     */
    String getComment();

    /**
     * バーコードデータ文字列<br>
     * バーコードのバーコードデータ文字列を返します。
     *
     * @return バーコードデータ
     */
    String getDataString();

    /**
     * バーコードデータ文字列<br>
     * バーコードのバーコードデータ文字列を返します。
     *
     * @return バーコードデータ
     */
    byte[] getDataBytes();

    /**
     * バーコードデータ文字列<br>
     * バーコードのバーコードデータ文字列を返します。
     *
     * @return バーコードデータ
     * @param strEncoding データの変換方式設定
     */
    byte[] getDataBytes(String strEncoding);

    /**
     * バーコード設定の詳細なオプション設定を取得します。
     *
     * @return バーコードオプション
     */
    BarcodeOption getBarcodeOption();

    /**
     * チェックディジットを行うか設定します。
     *
     * @param enable
     *            trueはチェックを行うfalseは行わない
     */
    void enableBarcodeCheck(boolean enable);

    /**
     * 添え字（繰り返し数0〜）を指定してバーコードを生成します。
     *
     * @param index 添え字
     * @return バーコードを示すオブジェクト
     * @exception java.lang.Exception
     *                発生可能例外
     */
    Barcode getBarcode(int index) throws Exception;

    /**
     * 添え字（繰り返し数0〜）と生成パターンを指定してバーコードを生成します。
     *
     * @param index 添え字
     * @param pattern 生成パターン
     * @return バーコードを示すオブジェクト
     * @exception java.lang.Exception
     *                発生可能例外
     */
    Barcode getBarcode(int index, int pattern) throws Exception;

    /**
     * 添え字（繰り返し数0〜）を指定してバーコードからビットマップイメージを生成します。
     *
     * @param index 添え字
     * @return イメージを示すオブジェクト
     * @exception java.lang.Exception
     *                発生可能例外
     */
    BitmapImage getBitmapImage(int index) throws Exception;

    /**
     * 添え字（繰り返し数0〜）を指定してバーコード下部の可読文字列
     * （Humanread Text)のデータを取得します。
     *
     * @param index 繰り返しインデックス
     * @return 可読文字列データ
     */
    TextDataAccess[] getBarcodeText(int index);

    /**
     * 添え字（繰り返し数0〜）を指定してバーコードの色番号を返します。
     *
     * @param index
     *            添え字
     * @return 色番号
     */
    int getColorNo(int index);

    /**
     * 添え字（繰り返し数0〜）を指定してバーコードの色を返します。
     *
     * @param index
     *            添え字
     * @return 色を返すオブジェクト
     */
    PaletteColorRGBAccess getColor(int index);

    /**
     * バーコード印字有効フラグを返します。
     *
     * @param index
     *            複数フィールドの添え字(0〜)
     * @return バーコード印字有効フラグ（trueなら印字有効）
     */
    boolean isValid(int index);

    /**
     * バーコードデータ文字列を返します。
     *
     * @return バーコードデータ文字列
     */
    byte[] getString();

    /**
     * バーコードデータ文字列を返します。
     *
     * @return バーコードデータ文字列
     */
    String getStringObject();

    //ハイライト色
    String getHighlightFgColor();
    /**
     * The highlight colours come from the "=" attribute strings, and stay null unless the
     * HighlightItem option enables them.
     */
    String getHighlightBgColor();
}
