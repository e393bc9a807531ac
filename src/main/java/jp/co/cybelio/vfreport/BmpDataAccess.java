package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

/**
 * Read-only view of a bitmap item, used by drawing code that must not change the form data.
 */
public interface BmpDataAccess {
    public static final String cvsid = "$Revision: 8.0 $";

    //--- shape method start ---
    public int getPosX();

    /**
     * Same position as getPosX(), converted to nUnitResolution dots per inch.
     */
    public int getPosX(int nUnitResolution);

    public int getPosY();

    public int getPosY(int nUnitResolution);

    /**
     * Width in dots at the form's own resolution.
     */
    public int getWidth();

    public int getWidth(int nUnitResolution);

    public int getHeight();

    public int getHeight(int nUnitResolution);

    //--- shape method end   ---

    /**
     * Bitmap 画像ファイル名を取得します。
     *
     *
     * @return String Bitmap 画像のパス名
     */
    public String getName();

    /**
     * Bitmap 画像ファイルを拡大縮小せずに BitmapImage の形式で取得します。
     *
     * @return BitmapImage Bitmap 画像
     *
     * @throws Exception
     */
    public BitmapImage getOriginalBitmapImage() throws Exception;

    /**
     * Bitmap 画像ファイルを拡大縮小せずに BitmapImage の形式で取得します。
     *
     * @param imageName ファイルパス
     *
     * @return BitmapImage Bitmap 画像
     *
     * @throws Exception
     */
    public BitmapImage getOriginalBitmapImage(String imageName) throws Exception;

    /**
     * Bitmap 画像ファイルを拡大縮小した BitmapImage 形式で取得します。
     *
     * @param context
     *            BitmapImage を生成する解像度
     * @return BitmapImage Bitmap 画像
     *
     * @throws Exception
     */
    public BitmapImage getBitmapImage(int context) throws Exception;

    /**
     * Bitmap 画像ファイルを拡大縮小した BitmapImage 形式で取得します。
     *
     * @param context
     *            BitmapImage を生成する解像度
     * @param imageName
     *            取得するbitmap画像ファイルのパス
     * @return BitmapImage Bitmap 画像
     *
     * @throws Exception
     */
    public BitmapImage getBitmapImage(int context, String imageName) throws Exception;

    //--- frame method start ---
    public int getColorNo(int nFrameMode);

    /**
     * Returns black when no color number applies; otherwise the palette entry for that frame mode.
     */
    public PaletteColorRGBAccess getColor(int nFrameMode);

    //--- frame method end   ---

    //--- use form method start ---
    public int getDesignType();

    /**
     * True only when the item is valid and the Cpy character for page iPage is not '0'; pages are
     * 0-based.
     */
    public boolean isValid(int iPage);

    //--- use form method end   ---

    /**
     * 拡張データを取得します．
     */
    public BmpExtendData getExtendData();

    /**
     * Return true if this BMP graphic is for draft.
     */
    public boolean isDraftImage();

    /**
     * ハイライト文字前景色を取得する。 "数値 数値 数値"の文字列を取得する。
     * @return ハイライト文字前景色(スペース区切りのRGB数値文字列）
     */
    public String getHighlightFgColor();

    /**
     * ハイライト文字背景色を取得する。 "数値 数値 数値"の文字列を取得する。
     * @return ハイライト文字背景色(スペース区切りのRGB数値文字列）
     */
    public String getHighlightBgColor();

    //--- internal use method start ---
    public int[] getBitmapDimension(int nUnitResolution);
    //--- internal use method end   ---
}
