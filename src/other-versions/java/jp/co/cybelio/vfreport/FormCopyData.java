/*
 * Holds one form-copy entry: sub-form index, direction, pitch, original and area rectangles, two
 * options, and the total, X and Y copy counts.
 */
package jp.co.cybelio.vfreport;

public class FormCopyData extends ItemData {
	public static final String cvsid = "$Revision: 5.0 $";

	int nSubFormIdx;
	int nDir;
	Point Pitch;
	RectPoint rcOrg = new RectPoint();
	RectPoint rcArea = new RectPoint();
	int nOption1;
	int nOption2;
	int nCount;
	int nCountX;
	int nCountY;
	int layerNumber;

	FormCopyData(FormInfo p) {
		super(p);
		Pitch = new Point();
	}

}
