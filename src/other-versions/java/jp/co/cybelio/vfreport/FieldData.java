/*
 * Models a placed form field whose definition (FieldBaseData) can be shared between instances,
 * while position, repeat settings, buffers and masks belong to each instance. copyMyself creates
 * the new instance without its own Base and points it at the source's Base. It then copies
 * per-instance values through CopyWithoutBase and either shares the buffer array or rebuilds it
 * slot by slot; Extend and both mask arrays are duplicated when present. clear nulls pos and Base,
 * so copyMyself must not be called after clear.
 */
package jp.co.cybelio.vfreport;

public class FieldData extends ItemData {
	public static final String cvsid = "$Revision: 5.5 $";

	// for loading
	boolean fMakeBaseData;

	FieldBaseData Base; // 一部基本情報

	FieldBuffer Buff[];

	FieldExtendData Extend;

	Point pos;
	int nEndPos; // ft_Move の rp_b_pos 属性
	RectPoint rcRec;
	int nRecordCount;

	int[] MskNo;
	int[][] MskNoR;

	TextField fTextField = null;

	byte fCopyReason;
	int nOriginalIndex;

	byte fOriginal;
	byte fValid;
	boolean newBarcode;

	boolean modified = false;

	boolean extended = false;

	FieldData(boolean fMakeBaseData) {
		this(null, fMakeBaseData);
	}

	FieldData(FormInfo fi, boolean fMakeBaseData) {
		super(fi);
		this.fMakeBaseData = fMakeBaseData;
		pos = new Point();
		if (fMakeBaseData)
			Base = new FieldBaseData();
	}

	/**
	 * With isFull false the copy uses the same Buff array; with true it gets its own FieldBuffer
	 * objects, though their image strings and attribute arrays are still the same references.
	 */
	protected FieldData copyMyself(boolean isFull) {
		FieldData fd = new FieldData(getFormInfo(), false);
		fd.Base = Base; // Share
		CopyWithoutBase(fd);
		if (isFull) {
			fd.Buff = new FieldBuffer[nRpCnt + 1];
			for (int i = 0; i < Buff.length; i++) {
				fd.Buff[i] = new FieldBuffer();
				fd.Buff[i].strImage = Buff[i].strImage;
				fd.Buff[i].strAttr = Buff[i].strAttr;
			}
		} else {
			fd.Buff = Buff;
		}
		if (Extend != null) {
			fd.Extend = Extend.copyMyself();
		}
		fd.layerNumber = layerNumber;
		fd.original = original;

		if (MskNo != null) {
			fd.MskNo = new int[MskNo.length];
			for (int i = 0; i < MskNo.length; i++) {
				fd.MskNo[i] = MskNo[i];
			}
		}
		if (MskNoR != null) {
			// Rows are copied one by one, and a null row stays null in the copy.
			fd.MskNoR = new int[MskNoR.length][];
			for (int i = 0; i < MskNoR.length; i++) {
				if (MskNoR[i] != null) {
					fd.MskNoR[i] = new int[MskNoR[i].length];
					for (int j = 0; j < MskNoR[i].length; j++) {
						fd.MskNoR[i][j] = MskNoR[i][j];
					}
				}
			}
		}
		return fd;
	}

	@Override
	public Object clone() {
		// Cloning takes the shallow path, so the clone and this field share Base and the Buff
		// array.
		return copyMyself(false);
	}


	protected void CopyWithoutBase(FieldData fd) {
		fd.pos.nX = pos.nX;
		fd.pos.nY = pos.nY;
		fd.nEndPos = nEndPos;
		fd.fCopyReason = fCopyReason;
		fd.nOriginalIndex = nOriginalIndex;
		fd.fOriginal = fOriginal;
		fd.fValid = fValid;
		fd.nSubFormIdx = nSubFormIdx;

		fd.nRecordCount = nRecordCount;
		fd.nRpCnt = nRpCnt;
		fd.nRpDir = nRpDir;
		fd.nRpID = nRpID;
		fd.nRpPitch = nRpPitch;
		fd.nRpPitchAmari = nRpPitchAmari;

		// レコード番号のコピー
		this.copyRecordNumbers(fd);
	}

	public boolean isCommonPage() {
		return Extend != null ? Extend.commonPage : false;
	}

	@Override
	public void clear() {
		pos = null;
		Base = null;
		Extend = null;
		if (Buff != null) {
			for (int i = 0; i < Buff.length; i++) {
				Buff[i] = null;
			}
		}
		rcRec = null;
		fTextField = null;
	}
}
