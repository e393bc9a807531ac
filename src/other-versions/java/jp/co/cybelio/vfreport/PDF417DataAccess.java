package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

/**
 * 2次元バーコード情報の取得に使用するアクセスクラスです。
 *
 */
public interface PDF417DataAccess {

    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * X座標を返します。
     * @return X座標（ポイント）
     */
    int getPosX();

    /**
     * The same X position converted from the item resolution to dpi.
     */
    int getPosX(int dpi);

    /**
     * Y座標を返します。
     * @return Y座標（ポイント）
     */
    int getPosY();

    int getPosY(int dpi);

    /**
     * 幅を返します。
     * @return 幅（ポイント）
     */
    int getWidth();

    int getWidth(int dpi);

    /**
     * 高さを返します。
     * @return 高さ（ポイント）
     */
    int getHeight();

    int getHeight(int dpi);

    /**
     * <BR>
     * 誤り訂正レベルを返します。
     * <BR>
     * 0:誤り訂正レベル0 1:誤り訂正レベル1 <BR>2:誤り訂正レベル2 3:誤り訂正レベル3 <BR>4:誤り訂正レベル4 5:誤り訂正レベル5 <BR>
     * 6:誤り訂正レベル6 7:誤り訂正レベル7 <BR>8:誤り訂正レベル8 <BR>
     * <BR>
     * @return 0 <= n <= 8
     */
    int getErrLevel();

    /**
     * 編集列名の有無
     * @return 1:あり、0:なし
     */
    int getColumnHeader();

    /**
     * 種類(テキスト／CSV)
     * @return 1:CSV 0:TEXT
     */
    int getKind();

    /**
     * 区切り文字
     * @return 0:なし 1:"," 2:"\t"(TAB) 上記以外:"\(ASCIIコード)" として解釈する
     */
    int getDelimiter();

    /**
     * 囲み文字
     * @return 0:なし 1:" 2:' 上記以外:"\(ASCIIコード)" として解釈する
     */
    int getEncloseChar();

    /**
     * 行区切り文字
     * @return 0:なし 1:CR(13) 2:LF(10) 3:CR+LF(13,10)
     */
    int getLineDelimLine();

    /**
     * データ終了文字
     * @return 0:なし 1:CR(13) 2:LF(10) 3:CR+LF(13,10)
     */
    int getLineDelimEnd();

    /**
     * 連結対象フィールドインデックス
     * @return 連結する対象のフィールドインデックスの配列。
     */
    int[] getFieldIndex();

    /**
     * 回転<br>
     * @return 0:回転なし 1:右90度回転 2:右180度回転 3:右270度回転
     */
    int getRotate();

    /**
     * The pixel margin taken from both the width and the height before the module size is
     * computed.
     */
    int getCellAdjust();
    
    /**
     * パレット内の黒の色番号を返します。
     * 見つからなければ-1が返ります。
     *
     * @return 色番号
     */
    public int getColorNo(int nBackColor);

    /**
     * 色を返します。
     * パレットに黒があればそれが、無ければ既定の黒が返ります。
     *
     * @return 色
     */
    public PaletteColorRGBAccess getColor(int nBackColor);

    /**
     * バーコードのデータ文字列を返します。
     * @return バーコードのデータ文字列
     */
    public String getDataString() throws Exception;

    /**
     * バーコードのBMP形式の画像データを返します。
     *
     * @return BMP形式の画像データ
     */
    public BitmapImage getBitmapImage(int dpi) throws Exception;

    /**
     * データの有効や帳票上のコピーフラグなどから、このデータが出力すべき状態かを判定し、
     * 出力すべきデータの場合は true 、出力しなくてよい場合は false を返します。
     * @param nPageIdx ページ番号
     * @return 有効想定の場合は true、有効でない場合は false
     */
    boolean isValid(int nPageIdx);

}
