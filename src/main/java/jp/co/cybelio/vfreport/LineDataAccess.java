/*
 * Read-only view of a line item: its coordinates, with overloads that convert to another DPI, its
 * style attributes, colour by field index, validity for each copy, and the next linked object.
 */
package jp.co.cybelio.vfreport;

public interface LineDataAccess {
    public static final String cvsid = "$Revision: 8.0 $";

    int getStartX();

    int getStartX(int newDPI);

    int getStartY();

    int getStartY(int newDPI);

    int getEndX();

    int getEndX(int newDPI);

    int getEndY();

    int getEndY(int newDPI);

    int getKind();

    int getThickKind();

    int getWidth();

    int getWidth(int newDPI);

    int getCaps();

    int getLog();

    int getColorNo(int nColorNoField); // フィールド違いに対応

    PaletteColorRGBAccess getColor(int nColorNoField); // フィールド違いに対応

    boolean isValid(int nCopy);

    Object getNextObject();
}
