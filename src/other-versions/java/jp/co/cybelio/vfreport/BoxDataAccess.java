/*
 * Declares the read-only view of a box drawing element that BoxData implements: corner
 * coordinates, line and fill attributes, palette colors, copy validity and tile image path. Each
 * coordinate, width and radius getter also has an overload that converts the value to a given
 * resolution.
 */
package jp.co.cybelio.vfreport;

/**
 * 描画エレメントBOXへのアクセス用インタフェース。
 */
public interface BoxDataAccess {
    public static final String cvsid = "$Revision: 5.0 $";
    int getStartX();
    int getStartX(int resolution);
    int getStartY();
    int getStartY(int resolution);
    int getEndX();
    int getEndX(int resolution);
    int getEndY();
    int getEndY(int resolution);
    int getKind();
    int getThickKind();
    int getWidth();
    int getWidth(int resolution);
    int getLog();
    int getCorner();
    int getCornerKind();
    int getRadius();
    int getRadius(int resolution);
    int getPaint();
    int getOutline();
    int getGrayLevel();
    int getLineColorNo(int idx);
    PaletteColorRGBAccess getLineColor(int idx);
    int getPaintColorNo(int idx);
    PaletteColorRGBAccess getPaintColor(int idx);
    boolean isValid(int idx);
    Object getNextObject();
    String getTileImageFilePath();
    int getXlsIndex();
}
