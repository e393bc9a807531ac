/*
 * Holds one arc item: center, size, length and angles in its own fields, and attributes in Base.
 * Base is created only when the constructor flag is true, and every attribute getter dereferences
 * it. Center getters add the item's adjust offsets. Each resolution overload converts the base
 * value from getResolution() to the requested resolution through UnitConverter.convertDpi. Color
 * getters map a missing color array to PaletteBlack and otherwise index the form's PaletteRGBs.
 */
package jp.co.cybelio.vfreport;

public class ArcData extends ItemData implements ArcDataAccess {
	public static final String cvsid = "$Revision: 8.0 $";

	Point Center;
	int nWidth;
	int nHeight;
	int nLength;
	int nStartAngle;
	int nArcAngle;
	ArcBaseData Base;

	/**
	 * Whether Base was built; without it the attribute getters cannot work.
	 */
	boolean fMakeBaseData;

	/**
	 * Returned by getNextObject; nothing in this class assigns it.
	 */
	Object nextObj;
	
	ArcData(boolean flag) {
		this(null, flag);
	}

	ArcData(FormInfo finfo, boolean flag) {
		super(finfo);

		fMakeBaseData = flag;
		this.Center = new Point();

		if (fMakeBaseData) {
			Base = new ArcBaseData();
		}
	}

	public int getCenterX() {
		return this.Center.nX + getAdjustX();
	}

	public int getCenterX(int nResolution) {
		return UnitConverter.convertDpi(getCenterX(), getResolution(),
				nResolution);
	}

	public int getCenterY() {
		return this.Center.nY + getAdjustY();
	}

	public int getCenterY(int nResolution) {
		return UnitConverter.convertDpi(getCenterY(), getResolution(),
				nResolution);
	}

	public int getLineWidth() {
		return this.Base.Attr.nWidth;
	}

	public int getLineWidth(int nResolution) {
		return UnitConverter.convertDpi(getLineWidth(), getResolution(),
				nResolution);
	}

	public int getLineType() {
		return this.Base.Attr.nLineType;
	}

	public int getKind() {
		return this.Base.Attr.nKind;
	}
	
	public int getWidth() {
		return this.nWidth;
	}

	public int getWidth(int nResolution) {
		return UnitConverter.convertDpi(getWidth(), getResolution(),
				nResolution);
	}

	public int getHeight() {
		return this.nHeight;
	}

	public int getHeight(int nResolution) {
		return UnitConverter.convertDpi(getHeight(), getResolution(),
				nResolution);
	}

	public int getLength() {
		return this.nLength;
	}

	public int getLength(int nResolution) {
		return UnitConverter.convertDpi(getLength(), getResolution(),
				nResolution);
	}

	public int getStartAngle() {
		return this.nStartAngle;
	}

	public int getArcAngle() {
		return this.nArcAngle;
	}

	public int getPaint() {
		return this.Base.Attr.nPaint;
	}

	public int getOutline() {
		return (this.Base.Attr.fOutline);
	}

	public int getGrayLevel() {
		return this.Base.Attr.nGrayLevel;
	}

	/**
	 * Returns -1 when no line colors exist; n indexes the array with no range check.
	 */
	public int getLineColorNo(int n) {
		return (this.Base.Attr.nLineColor == null
				? -1
				: (int)this.Base.Attr.nLineColor[n]);
	}
	
	public int getCrestColorNo() {
		return (int)this.Base.Attr.nCrestColor;
	}

	/**
	 * Index -1 selects the form's PaletteBlack instead of an entry in PaletteRGBs.
	 */
	public PaletteColorRGBAccess getLineColor(int n) {
		int i = getLineColorNo(n);
		return (i == -1
				? (getFormInfo()).PaletteBlack
				: (getFormInfo()).PaletteRGBs[i]);
	}

	public int getPaintColorNo(int n) {
		return (this.Base.Attr.nPaintColor == null
				? -1
				: (int)this.Base.Attr.nPaintColor[n]);
	}

	public PaletteColorRGBAccess getPaintColor(int n) {
		int i = getPaintColorNo(n);
		return (i == -1
				? (getFormInfo()).PaletteBlack
				: (getFormInfo()).PaletteRGBs[i]);
	}

	public String getCpy() {
		return this.Base.strCpy;
	}

	/**
	 * True unless the character at nPos of the base string is '0'.
	 */
	public boolean isValid(int nPos) {
		return (getCpy().charAt(nPos) != '0');
	}

	public Object getNextObject() {
		return this.nextObj;
	}

	/**
	 * Intentionally leaves the arc unchanged.
	 */
	public void translate(int nDpmm, int nH) {
	}
}
