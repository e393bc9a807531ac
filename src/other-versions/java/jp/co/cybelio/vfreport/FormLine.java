/*
 * Represents a straight line drawn on a form and exposes it through LineDataAccess. Coordinates
 * are stored unadjusted; getters add the form's offsets and can convert to another dpi, while
 * width, caps, log and color come from Attr. copyMyself shares Attr and, unlike FormBox, also
 * shares Extend by reference, so the copy and the source see the same extension object.
 */
package jp.co.cybelio.vfreport;

public class FormLine extends ItemData implements LineDataAccess {
	public static final String cvsid = "$Revision: 5.0 $";

	Point Start = new Point();
	Point End = new Point();
	LineAttribute Attr;
	LineExtendData Extend;
	boolean fMakeExtendData;

	FormLine() {
		this(null);
	}

	FormLine(FormInfo fi) {
		this(fi, true);
	}

	FormLine(FormInfo fi, boolean fMakeData) {
		super(fi);
		if (fMakeData)
			Attr = new LineAttribute();
	}

	protected FormLine copyMyself() {
		FormLine fl = new FormLine(getFormInfo(), false);
		fl.Attr = Attr;
		CopyWithoutAttr(fl);
		return fl;
	}

	protected void CopyWithoutAttr(FormLine fl) {
		fl.Start.nX = Start.nX;
		fl.Start.nY = Start.nY;
		fl.End.nX = End.nX;
		fl.End.nY = End.nY;
		fl.Extend = Extend;
		fl.layerNumber = layerNumber;
		fl.original = original;
	}

	@Override
	public int getStartX() {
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
		// Thick kind 0 treats nWidth as a table index and converts the entry to nToDpi; other
		// kinds return nWidth unconverted.
		int nW = Attr.nWidth;
		if (getThickKind() == 0)
			nW = UnitConverter.convertDpi(getFormInfo().nLineWidthTbl[getKind()][nW], getResolution(), nToDpi);
		return nW;
	}

	@Override
	public int getThickKind() {
		return Attr.nThickKind;
	}

	@Override
	public int getCaps() {
		return Attr.nCaps;
	}

	@Override
	public int getLog() {
		return Attr.nLog;
	}

	// カラー対応
	@Override
	public int getColorNo(int nPage) {
		byte[] color = null;
		if (isColorMode()) {
			color = Attr.nColor;
		}
		// Color mode off gives -1, and pages beyond the array reuse color[0].
		return (color == null) ? -1 : (nPage < color.length ? color[nPage] : color[0]);
	}

	@Override
	public PaletteColorRGBAccess getColor(int nPage) {
		// Page 0's color number picks the palette entry, with -1 meaning PaletteBlack.
		int colorno = getColorNo(0);
		return (colorno == -1) ? getFormInfo().PaletteBlack : getFormInfo().PaletteRGBs[colorno];
	}

	@Override
	public String getCpy() {
		// Fixed results from here on: a constant string of 1s, valid flag 1, every index valid and
		// no next object.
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
}
