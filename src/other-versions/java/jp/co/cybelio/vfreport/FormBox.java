/*
 * Represents a box drawn on a form and exposes it through BoxDataAccess. Geometry getters add the
 * form's adjustment offsets to the stored corners and can convert the result from the form
 * resolution to another dpi. Style and color getters read Attr, which copyMyself shares with the
 * copy, while corners and Extend are copied. Colors resolve to a palette entry, or to black when
 * color mode is off.
 */
package jp.co.cybelio.vfreport;

public class FormBox extends ItemData implements BoxDataAccess {
	public static final String cvsid = "$Revision: 5.0 $";

	Point Start = new Point();

	Point End = new Point();

	BoxAttribute Attr;
	BoxExtendData Extend;
	boolean fMakeExtendData;

	public FormBox() {
		this(null);
	}

	public FormBox(FormInfo fi) {
		this(fi, true);
	}

	/**
	 * fMakeData false leaves Attr null for callers such as copyMyself that assign it themselves.
	 */
	public FormBox(FormInfo fi, boolean fMakeData) {
		super(fi);
		if (fMakeData)
			Attr = new BoxAttribute();
	}

	protected FormBox copyMyself() {
		FormBox fb = new FormBox(getFormInfo(), false);
		fb.Attr = Attr;
		CopyWithoutAttr(fb);
		return fb;
	}

	protected void CopyWithoutAttr(FormBox fb) {
		fb.Start.nX = Start.nX;
		fb.Start.nY = Start.nY;
		fb.End.nX = End.nX;
		fb.End.nY = End.nY;
		// A null Extend is copied as null, as getTileImageFilePath also allows a null Extend.
		fb.Extend = Extend != null ? Extend.shiftedCopy(0.0, 0.0) : null;
		fb.layerNumber = layerNumber;
		fb.original = original;
	}

	@Override
	public int getStartX() {
		// Stored corners are in form-resolution units; the adjustment offset is added on every
		// read, never stored.
		return Start.nX + getAdjustX();
	}

	@Override
	public int getStartX(int nToDpi) {
		return UnitConverter.convertDpi(getStartX(), getResolution(), nToDpi);
	}

	@Override
	public int getStartY() {
		return Start.nY + getAdjustY();
	}

	@Override
	public int getStartY(int nToDpi) {
		return UnitConverter.convertDpi(getStartY(), getResolution(), nToDpi);
	}

	@Override
	public int getEndX() {
		return End.nX + getAdjustX();
	}

	@Override
	public int getEndX(int nToDpi) {
		return UnitConverter.convertDpi(getEndX(), getResolution(), nToDpi);
	}

	@Override
	public int getEndY() {
		return End.nY + getAdjustY();
	}

	@Override
	public int getEndY(int nToDpi) {
		return UnitConverter.convertDpi(getEndY(), getResolution(), nToDpi);
	}

	@Override
	public int getKind() {
		return Attr.nKind;
	}

	@Override
	public int getWidth() {
		return getWidth(getResolution());
	}

	@Override
	public int getWidth(int nToDpi) {
		// For thick kind 0, nWidth is an index into the form's width table for this kind, and the
		// table entry is converted to nToDpi; otherwise nWidth is returned as stored and
		// unconverted. For example, kind 1 with nWidth 2 reads nLineWidthTbl[1][2].
		int nW = Attr.nWidth;
		if (getThickKind() == 0) {
			nW = UnitConverter.convertDpi(getFormInfo().nLineWidthTbl[getKind()][nW], getResolution(), nToDpi);
		}
		return nW;
	}

	@Override
	public int getThickKind() {
		return Attr.nThickKind;
	}

	@Override
	public int getLog() {
		return 0;
	}

	@Override
	public int getCorner() {
		return Attr.fCorner;
	}

	@Override
	public int getRadius() {
		return Attr.nRadius;
	}

	@Override
	public int getRadius(int nToDpi) {
		return UnitConverter.convertDpi(getRadius(), getResolution(), nToDpi);
	}

	@Override
	public int getPaint() {
		return Attr.nPaint;
	}

	@Override
	public int getOutline() {
		return Attr.fOutline;
	}

	@Override
	public int getGrayLevel() {
		return Attr.nGrayLevel;
	}

	@Override
	public int getCornerKind() {
		return Attr.nCornerKind;
	}

	// カラー対応
	@Override
	public int getLineColorNo(int page) {
		byte[] color = null;
		if (isColorMode()) {
			color = Attr.nLineColor;
		}
		// Color mode off gives -1; a page past the array end falls back to page 0, so {3, 5} gives
		// 5 for page 1 and 3 for page 4.
		return (color == null) ? -1 : (page < color.length ? color[page] : color[0]);
	}

	@Override
	public PaletteColorRGBAccess getLineColor(int page) {
		// Reads the color number for page 0; -1 maps to PaletteBlack, and any other number indexes
		// PaletteRGBs.
		int colorno = getLineColorNo(0);
		return (colorno == -1) ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[colorno];
	}

	@Override
	public int getPaintColorNo(int page) {
		byte[] color = null;
		if (isColorMode()) {
			color = Attr.nPaintColor;
		}
		return (color == null) ? -1 : (page < color.length ? color[page] : color[0]);
	}

	@Override
	public PaletteColorRGBAccess getPaintColor(int page) {
		int colorno = getPaintColorNo(0);
		return (colorno == -1) ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[colorno];
	}

	@Override
	public int getXlsIndex() {
		return 0;
	}

	@Override
	public String getCpy() {
		// Boxes keep no copy setting, so a constant string of 1s is returned.
		return "111111111111111111111111111111";
	}

	@Override
	public int getValid() {
		return 1;
	}

	@Override
	public boolean isValid(int nIndex) {
		return true;
	}

	@Override
	public Object getNextObject() {
		return null;
	}

	@Override
	public String getTileImageFilePath() {
		return Extend != null ? Extend.tileImageFilePath : "";
	}

}
