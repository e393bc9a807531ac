/*
 * Read-only view of an arc item: geometry with optional resolution conversion, line and paint
 * attributes, and palette colors. The constants name getKind values: 0 is a plain arc, 1 to 6 are
 * vertical, horizontal and negative cylinder or cone forms, and 64 is a fan.
 */
package jp.co.cybelio.vfreport;

public interface ArcDataAccess {
	public static final String cvsid = "$Revision: 8.0 $";
	
	public static final int ARC = 0;
	public static final int VERTICAL_CYLINDER = 1;
	public static final int VERTICAL_CONE = 2;
	public static final int HORIZONTAL_CYLINDER = 3;
	public static final int HORIZONTAL_CONE = 4;
	public static final int NEGATIVE_CYLINDER = 5;
	public static final int NEGATIVE_CONE = 6;
	public static final int FAN = 64;

	int getCenterX();
	
	int getCenterX(int nUnitid);

	int getCenterY();

	int getCenterY(int unitid);

	int getLineWidth();

	int getLineWidth(int unitid);

	int getLineType();

	int getKind(); 

	int getWidth();

	int getWidth(int unitid);

	int getHeight();

	int getHeight(int unitid);

	int getLength();

	int getLength(int unitid);

	int getStartAngle();

	int getArcAngle();

	int getCrestColorNo();

	int getPaint();

	int getOutline();

	int getGrayLevel();

	/**
	 * nGroupIndex selects an entry of the item's color array; ArcData returns -1 when the array is
	 * absent.
	 */
	int getLineColorNo(int nGroupIndex);

	PaletteColorRGBAccess getLineColor(int nGroupIndex);

	int getPaintColorNo(int nGroupIndex);

	PaletteColorRGBAccess getPaintColor(int nGroupIndex);


	/**
	 * ArcData treats a '0' at this index of its base string as invalid.
	 */
	boolean isValid(int nIndex);

	Object getNextObject();

}
