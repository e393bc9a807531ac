package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

/**
 * Read-only view of a DataMatrix symbol. Sizes and positions are in the form's resolution unless a
 * dpi is given.
 */
public interface DataMatrixDataAccess extends Dim2MultiSymbolAccess {
    /**
     * Revision string from version control; it is not part of the contract.
     */
    public static final String cvsid = "$Revision: 8.1 $";

    /**
     * 表の中でのコードの位置のXを返します。(DataMatrixData)<br>
     * <br>
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表の領域開始位置からのドット数が返されます。
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表の領域開始位置からのドット数が返されます。
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     *
     * <b>【注意】</b><br>
     * DataMatrixBaseDataで取得できる座標とは異なり、[位置調整] の値が加味された値が返されます。<br>
     */
    public int getPosX();

    /**
     * 表の中でのコードの位置のXを返します。(DataMatrixData)<br>
     *
     * @param dpi 調整先のdpi
     * @return 指定のdpiにおけるX座標位置
     */
    public int getPosX(int dpi);

    /**
     * 表の中のコードの位置Yを返します。(DataMatrixData)<br>
     * <br>
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表の領域開始位置からのドット数が返されます。
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表の領域開始位置からのドット数が返されます。
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     * <br>
     *
     * <b>【注意】</b><br>
     * DataMatrixBaseDataで取得できる座標とは異なり、[位置調整] の値が加味された値が返されます。<br>
     */
    public int getPosY();

    /**
     * 表の中でのコードの位置のYを返します。(DataMatrixData)<br>
     *
     * @param dpi 調整先のdpi
     * @return 指定のdpiにおけるY座標位置
     */
    public int getPosY(int dpi);

    /**
     * コードの幅を返します。 （通常 2Dコードでは使用しません）
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     *
     * @return ドット単位での幅
     * @see #getWidth(int)
     */
    public int getWidth();

    /**
     * コードの幅を返します。 （通常 2Dコードでは使用しません）<br>
     *
     * @param dpi 調整先のdpi
     * @return 指定のdpiにおける幅
     * @see #getWidth()
     */
    public int getWidth(int dpi);

    /**
     * コードの高さを返します。 （通常 2Dコードでは使用しません）<br>
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     *
     * @return ドット単位での高さ
     */
    public int getHeight();

    /**
     * コードの高さを返します。 （通常 2Dコードでは使用しません）<br>
     *
     * @param dpi 調整先のdpi
     * @return 指定のdpiにおける高さ
     */
    public int getHeight(int dpi);

    /**
     * コードのエラー訂正レベルを返します。
     * @return エラー訂正レベル
     */
    public int getErrLevel();

    /**
     * 1行目に列名を出力するかを返します。<br>
     *
     * @return 1 の場合は列名を出力する
     */
    public int getColumnHeader();

    /**
     * 2Dコードの種別を返します。
     * @return 2Dコードの種別
     */
    public int getKind();

    /**
     * 区切り文字を返します。<br>
     *
     * @return 区切り文字<br>
     * <table border=1><tr><td>0：</td><td>なし</td></tr>
     * <tr><td>1：</td><td>(,)カンマ</td></tr>
     * <tr><td>2：</td><td>(TAB)タブ</td></tr>
     * <tr><td colspan=2>その他 区切り文字の文字コード</td></tr>
     * </table>
     */
    public int getDelimiter();

    /**
     * 囲み文字コードを返します。<br>
     *
     * @return 囲み文字コード<br>
     * <table border=1><tr><td>0：</td><td>なし</td></tr>
     * <tr><td>1：</td><td>(")</td></tr>
     * <tr><td>2：</td><td>(')</td></tr>
     * <tr><td colspan=2>その他 囲み文字の文字コード</td></tr>
     * </table>
     */
    public int getEncloseChar();

    /**
     * 行区切り文字列を返します。<br>
     *
     * @return 行区切り文字列<br>
     * <table border=1>
     * <tr><td>0：</td><td>なし</td></tr>
     * <tr><td>1：</td><td>改行(0x0D)</td></tr>
     * <tr><td>2：</td><td>改行(0x0A)</td></tr>
     * <tr><td>3：</td><td>改行(0x0D,0x0A)</td></tr>
     * </table>
     */
    public int getLineDelimLine();

    /**
     * データ終端の区切り文字列を返します。<br>
     *
     * @return データ終端の区切り文字列<br>
     * <table border=1><tr><td>0：</td><td>なし</td></tr>
     * <tr><td>1：</td><td>改行(0x0D)</td></tr>
     * <tr><td>2：</td><td>改行(0x0A)</td></tr>
     * <tr><td>3：</td><td>改行(0x0D,0x0A)</td></tr>
     * </table>
     */
    public int getLineDelimEnd();

    /**
     * フィールド定義のインデックスを配列で返します。<br>
     * 1を引くとフィールドのインデックスになります。<br>
     *
     * @return フィールドインデックスの配列
     */
    public int[] getFieldIndex();

    /**
     * 2Dコードのモデル番号を返します。<br>
     *
     * @return モデル番号
     */
    public int getModelNum();

    /**
     * 2Dコード印字時の回転パラメータ
     *
     * @return 回転パラメータ（90度単位）
     */
    public int getRotate();

    /**
     * セルの位置調整値の取得
     *
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     *
     * @return セルの位置調整値
     */
    public int getCellAdjust();

    /**
     * このコードの印字に使うパレットカラー番号を返します。
     * @param position データポジション
     * @return パレットカラー番号
     */
    public int getColorNo(int position);

    /**
     * フォーム情報とポジション（通常レコード番号）から色情報を返します。
     * @param position データポジション
     * @return パレットカラーのRGB情報
     * @see PaletteColorRGB
     */
    public PaletteColorRGBAccess getColor(int position);

    /**
     * イメージデータのバイナリをBitmapImageオブジェクトで返します。
     *
     * そのイメージは横方向、縦方向ともにすべてのセルが同じドット数に
     * 展開されています。
     *
     * ブラックセルは 1 で、ホワイトセルは 0で埋められています。
     *
     * @param ppi 展開する解像度
     * @return BitmapImage ビットマップのバイナリが入っているデータ
     * @see BitmapImage
     */
    public BitmapImage getBitmapImage(int ppi) throws Exception;

    /**
     * イメージデータのバイナリを BitmapImage オブジェクトで返します。
     *
     * そのイメージは横方向、縦方向ともにすべてのセルが同じドット数に
     * 展開されています。
     *
     * ブラックセルは 1 で、ホワイトセルは 0で埋められています。
     *
     * @param ppi 展開する解像度
     * @param cellSize セルのサイズ(mm)
     * @return BitmapImage ビットマップのバイナリが入っているデータ
     * @see BitmapImage
     */
    public BitmapImage getBitmapImage(int ppi, double cellSize)
            throws Exception;

    /**
     * コードに印字されるデータの有効無効を返します。
     *
     * @param indexOfSet コントロールセットのインデックス
     * @return 有効ならtrue
     */
    public boolean isValid(int indexOfSet);

    /**
     * コードシンボルとして展開される文字列を返します。
     * このメソッドではバーコードの展開処理は行われません。
     * @return 文字列
     */
    public String getDataString() throws Exception;

     /**
     * 二次元コードでの横のセルの数を返します。
     * バーコードの展開処理を行って求めます。
     * @param ppi 展開する解像度
     * @return 横のセルの数
     */
    public int getCellWidth(int ppi) throws Exception;

    /**
     * セルの位置調整値の取得
     *
     * <table border="0">
     * <tr><td><i>Windows版</i></td>
     * <td>
     * 表示解像度に関係なく常に 300dpi 固定でドット数が返されます。
     * </td></tr>
     * <tr><td><i>Java版</i></td>
     * <td>
     * 表示解像度に関係なく常に 72.0dpi 固定でドット数が返されます。
     * </td></tr>
     * </table>
     *
     * @param dpi dpiの指定
     * @return セルの位置調整値
     */
    public int getCellAdjust(int dpi) throws Exception;
}
