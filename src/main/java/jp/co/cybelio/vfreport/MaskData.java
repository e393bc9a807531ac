/*
 * Rectangular mask item whose settings live in a MaskBaseData that copies share. Only an item
 * built with fMakeBaseData true creates a base. copyMyself gives the copy the same base object and
 * its own rectangle, then copies the per-item values.
 */
package jp.co.cybelio.vfreport;

public class MaskData extends ItemData {
	public static final String cvsid = "$Revision: 8.0 $";
	RectPoint rcArea;
	MaskBaseData Base;	//同一ベースを持つアイテム間で、１つのみBaseを持つ
	boolean fMakeBaseData;
	byte fCopyReason;
	byte fValid;		//0:無効,1:有効

	/**
	 * Builds the item with a null FormInfo.
	 */
	MaskData(boolean fMakeBaseData) {
		this(null, fMakeBaseData);
	}
	MaskData(FormInfo FInf, boolean fMakeBaseData) {
		super(FInf);
		this.fMakeBaseData = fMakeBaseData;
		if (fMakeBaseData) {
			Base = new MaskBaseData();
		}
		rcArea = new RectPoint();
	}

	protected MaskData copyMyself() {
		// Passing false means no base is created; the shared base is assigned on the next line.
		MaskData newMask = new MaskData(getFormInfo(), false);
		newMask.Base = this.Base;
		// A fresh rectangle keeps a later translate of the copy from moving the original.
		newMask.rcArea = new RectPoint();
		this.CopyWithoutBase(newMask);
		return newMask;
	}

	/**
	 * Copies every per-item value into dest except the base; dest.rcArea must already exist.
	 */
	protected void CopyWithoutBase(MaskData dest) {
		dest.rcArea.left = this.rcArea.left;
		dest.rcArea.top = this.rcArea.top;
		dest.rcArea.right = this.rcArea.right;
		dest.rcArea.bottom = this.rcArea.bottom;
		dest.fCopyReason = this.fCopyReason;
		dest.fValid = this.fValid;
		dest.nSubFormIdx = this.nSubFormIdx;
		this.copyRecordNumbers(dest);
		this.copyRepeatAttrs(dest);
		dest.layerNumber = this.layerNumber;
		dest.original = this.original;
		dest.visible = this.visible;
	}

	@Override
	public void translate(int x, int y) {
		// Only the mask area moves; the shared base holds no position.
		rcArea.translate(x, y);
	}
}
