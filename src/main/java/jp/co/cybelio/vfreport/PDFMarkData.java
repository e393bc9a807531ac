/*
 * Mark item with a rectangular area and optional base strings, read through PDFMarkDataAccess.
 * Edge getters add the ItemData adjust offsets to the stored area. The resolution overloads
 * convert that result from getResolution() to the requested value with UnitConverter.convertDpi.
 */
package jp.co.cybelio.vfreport;

public class PDFMarkData extends ItemData implements PDFMarkDataAccess {
	public static final String cvsid = "$Revision: 8.0 $";  

	RectPoint rcArea;// 領域

	PDFMarkBaseData Base;// 基本データ

	boolean fMakeBaseData;//データ作成フラグ

	byte fCopyReason;
	byte fValid;

	PDFMarkData(boolean blnMakeBaseData) {

		this(null, blnMakeBaseData);
	}

	PDFMarkData(FormInfo pForm, boolean blnMakeBaseData) {

		super(pForm);

		// Base exists only when blnMakeBaseData is true; otherwise every string getter throws
		// NullPointerException.
		this.fMakeBaseData = blnMakeBaseData;
		if(this.fMakeBaseData) {
			// 基本データを作成
			this.Base = new PDFMarkBaseData();
		}
		this.rcArea = new RectPoint();
	}

	public int getTop() {

		// Example: an area top of 100 with adjustY 20 gives 120.
		return this.rcArea.top + this.getAdjustY();
	}

	public int getTop(int resolution) {

		return UnitConverter.convertDpi(this.getTop(), this.getResolution(), resolution);
	}

	public int getLeft() {

		return this.rcArea.left + this.getAdjustX();
	}

	public int getLeft(int resolution) {

		return UnitConverter.convertDpi(this.getLeft(), this.getResolution(), resolution);
	}

	public int getRight() {

		return this.rcArea.right + this.getAdjustX();
	}

	public int getRight(int resolution) {

		return UnitConverter.convertDpi(this.getRight(), this.getResolution(), resolution);
	}

	public int getBottom() {

		return this.rcArea.bottom + this.getAdjustY();
	}

	public int getBottom(int resolution) {

		return UnitConverter.convertDpi(this.getBottom(), this.getResolution(), resolution);
	}

	public String getType() {

		return this.Base.strType;
	}

	public String getName() {

		return this.Base.strName;
	}

	public String getFieldName() {

		return this.Base.strFieldName;
	}

	public String getComment() {

		return this.Base.strComment;
	}

	public String getIndividual() {

		return this.Base.strIndividual;
	}

	@Override
	public void translate(int dx, int dy) {
		// Only the stored area moves; the adjust offsets are unchanged and are still added by
		// every edge getter.
		rcArea.translate(dx, dy);
	}
}
