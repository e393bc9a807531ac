package jp.co.cybelio.vfreport;

/**
 * 多角形/折れ線データへのアクセスを提供します。
 */
public interface PolygonDataAccess {

    /**
     * Implemented by PolygonData; the coordinate getters without an argument return data in the
     * item's base resolution.
     */
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * X座標値を取得します（データがベースになる解像度単位です）。
     */
    public int[] getXpoints();

    /**
     * Y座標値を取得します（データがベースになる解像度単位です）。
     */
    public int[] getYpoints();

    /**
     * X座標値を取得します。
     * @param anResolution dpi 単位の解像度。
     */
    public int[] getXpoints(int anResolution);

    /**
     * Y座標値を取得します。
     * @param anResolution dpi 単位の解像度。
     */
    public int[] getYpoints(int anResolution);

    /**
     * ラインカラー色コードを取得
     * @param index インデックス
     * @return 色コード
     */
    public int getLineColorNo(int index);

    /**
     * ラインカラーを取得
     */
    public PaletteColorRGBAccess getLineColor(int index);

    /**
     * ペイントカラー色コードを取得
     * @param index インデックス
     * @return 色コード
     */
    public int getPaintColorNo(int index);

    /**
     * ペイントカラーを取得
     */
    public PaletteColorRGBAccess getPaintColor(int index);

    /**
     * 有効・無効を表す文字列を取得します。
     */
    public String getCpy();
    /**
     * These getters return the shared polygon attributes widened to int.
     */
    public int getWidth();
    public int getOutline();
    public int getGrayLevel();
    public int getPaint();
    public int getType();

    /**
     * このインデックス位置が有効かどうか。
     * @param index インデックス
     * @return true: 有効 false: 無効
     */
    public boolean isValid(int index);

    /**
     * 次のオブジェクトを取得します。
     * @return Object 次のオブジェクト。
     */
    public Object getNextObject();
}
