/*
 * Read-only view of a MaxiCode report item: its position and size, optionally rescaled to a target
 * resolution, its encoding and text-format settings, its color, its rendered bitmap, and whether
 * it prints on a given form copy.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.image.BitmapImage;

public interface MaxiCodeDataAccess {
      final public static String cvsid = "$Revision: 5.0 $";

    //座標
    public int getPosX();

    int getPosX(int nDestResolution);

    public int getPosY();

    int getPosY(int nDestResolution);

    //プロパティ
    int getWidth();

    int getWidth(int nDestResolution);

    int getHeight();

    int getHeight(int nDestResolution);

    int getErrLevel();

    int getColumnHeader();

    int getKind();

    int getDelimiter();

    int getEncloseChar();

    int getLineDelimLine();

    int getLineDelimEnd();

    int[] getFieldIndex();

    int getRotate();

    int getCellAdjust();

    //色
    int getColorNo(int nObjMode);

    PaletteColorRGBAccess getColor(int nObjMode);

    //コンテンツ
    BitmapImage getBitmapImage(int nDestResolution) throws Exception;

    /**
     * MaxiCodeData decides this per form copy, by copy number.
     */
    boolean isValid(int nCpyNo);

}
