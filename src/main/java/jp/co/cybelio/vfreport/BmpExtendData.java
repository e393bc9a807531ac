/*
 * Plain holder of a bitmap's extended settings (name, size, rotation, draft and page flags, color
 * indexes). Its copyMyself gives each BmpData copy its own arrays.
 */
package jp.co.cybelio.vfreport;

/**
 * BITMAP の拡張データ
 */

public class BmpExtendData {
    public static final String cvsid = "$Revision: 8.0 $";

    /** Bitmap 画像ファイル名 */
    public String name;

    /** Bitmap 画像の幅 */
    public double width;

    /** Bitmap 画像の高さ */
    public double height;

    /** Bitmap 画像の回転角度 */
    public double rotation;

    /** 上乗せ画像かどうか */
    public boolean forDraftImage;

    public boolean commonPage;

    /** ページごとの有効、無効を示すフラグ */
    public boolean[] pageFlags;

    /** BITMAPの着色指定 */
    public int colorIndex;

    public int[] colorIndexes;



    BmpExtendData copyMyself() {
        BmpExtendData retval = new BmpExtendData();
        retval.name = name;
        retval.width = width;
        retval.height = height;
        retval.rotation = rotation;
        retval.forDraftImage = forDraftImage;
        retval.commonPage = commonPage;
        // Both arrays are copied element by element, so a copy's flags and colors change
        // independently. Both must be non-null, or a NullPointerException is thrown.
        retval.pageFlags = new boolean[pageFlags.length];
        for (int i = 0; i < pageFlags.length; i++) {
            retval.pageFlags[i] = pageFlags[i];
        }
        retval.colorIndex = colorIndex;
        retval.colorIndexes = new int[colorIndexes.length];
        for (int i = 0; i < colorIndexes.length; i++) {
            retval.colorIndexes[i] = colorIndexes[i];
        }
        return retval;
    }
}
