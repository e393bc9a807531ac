package jp.co.cybelio.vfreport;

public interface BoxDataAccess {
    public static final String cvsid = "$Revision: 8.0 $";

    /*shape method*/

    /**
     * 罫線（箱、線）の始点の X 座標を返します。
     * @return  X 座標（単位ドット）
     */
    public int getStartX();

    /**
     * 罫線（箱、線）の始点の X 座標を返します。
     * @param nUnitResolution 印刷解像度
     * @return X 座標（単位は指定された解像度）
     */
    public int getStartX(int nUnitResolution);

    /**
     * 罫線（箱、線）の始点の Y 座標を返します。
     * @return Y 座標（単位ドット）
     */
    public int getStartY();

    /**
     * 罫線（箱、線）の始点の Y 座標を返します。
     * @param nUnitResolution 印刷解像度
     * @return Y 座標（単位は指定された解像度）
     */
    public int getStartY(int nUnitResolution);

    /**
     * 罫線（箱、線）の終点の X 座標を返します。
     * @return  X 座標（単位ドット）
     */
    public int getEndX();

    /**
     * 罫線（箱、線）の終点の X 座標を返します。
     * @param nUnitResolution 印刷解像度
     * @return X 座標（単位は指定された解像度）
     */
    public int getEndX(int nUnitResolution);

    /**
     * 罫線（箱、線）の終点の Y 座標を返します。
     * @return Y 座標（単位ドット）
     */
    public int getEndY();

    /**
     * 罫線（箱、線）の終点の Y 座標を返します。
     * @param nUnitResolution 印刷解像度
     * @return Y 座標（単位は指定された解像度）
     */
    public int getEndY(int nUnitResolution);

    /**
     * 罫線（箱、線）の種類を取得します。
     * @return 罫線（箱、線）の種類
     */
    public int getKind();

    /**
     * 罫線の太さの種類を取得します。
     */
    public int getThickKind();

    /**
     * 罫線の太さを取得します。
     */
    public int getWidth();

    /**
     * 罫線の太さを取得します。
     *
     * @param nUnitResolution 数値の解像度
     */
    public int getWidth(int nUnitResolution);

    /**
     * not support
     * 常に 0 を戻します。
     */
    public int getLog();

    /**
     * 罫線（箱）のコーナータイプを取得します。
     */
    public int getCorner();

    /**
     * 罫線（箱、線）のコーナー形状を取得します。
     * @see jp.co.cybelio.vfreport.BoxData#getCorner()
     */
    public int getCornerKind();

    /**
     * 丸まり半径を返します。
     *
     * @return 丸まり半径（単位ドット）
     */
    public int getRadius();

    /**
     * 指定された解像度に換算した半径を返します。
     * @param nUnitResolution 半径の解像度
     */
    public int getRadius(int nUnitResolution);

    /**
     * 罫線（箱）の領域の塗りつぶし指定を取得します。
     */
    public int getPaint();

    /**
     * Returns the outline flag byte of the shared attributes as an int.
     */
    public int getOutline();

    /**
     * 罫線（箱、線）の濃度値を取得します。
     * 取得されるデータの意味は getPaint() の値に左右されます。
     */
    public int getGrayLevel();

    /**
     * Color number of the line for a frame mode, or -1 when not in color mode or no line colors
     * are set; prefer getLineColor().
     */
    public int getLineColorNo(int nFrameMode);

    /**
     * 罫線の色を取得します。
     *
     * @return jp.co.cybelio.vfreport.PaletteColorRGBAccess
     */
    public PaletteColorRGBAccess getLineColor(int nFrameMode);

    /**
     * Color number of the fill for a frame mode, or -1 when not in color mode or no fill colors
     * are set; prefer getPaintColor().
     */
    public int getPaintColorNo(int nFrameMode);

    /**
     * 罫線（箱）の塗りつぶし色を取得します。
     *
     * @return jp.co.cybelio.vfreport.PaletteColorRGBAccess
     */
    public PaletteColorRGBAccess getPaintColor(int nFrameMode);

    /**
     * 罫線（線又は箱）のＣｐｙが指定されたページで有効かどうかを判断します。
     *
     * @return ページが有効 jp.co.cybelio.vfreport.BoxData#isValid(int)
     */
    public boolean isValid(int iPage);

    /**
     * Access to BoxData object for removable box.
     */
    public Object getNextObject();

    /**
     * @return タイル画像ファイルのパス
     */
    public String getTileImageFilePath();

    /**
     * @return Box等の属性Index
     */
    public int getXlsIndex();

}
