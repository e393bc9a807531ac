/*
 * Handles the 2D barcode items (QR code, MaxiCode, PDF417) of a report page held in FormInfo and,
 * when the form is an ExtendedFormInfo, its text frames as well. setFormInfo must run first,
 * because every other method reads Inf. CopyParts appends moved copies of items that lie in a
 * record or subform area, and the two EnableDisable methods switch the fValid flag of items by
 * area. output either draws items through the print driver or, in form copy mode, holds each
 * item's text per copy in Datas. PageOutBeforeProcess turns that held text into one item per copy,
 * PageOutAfterProcess restores the parked arrays, and DeAlloc4ReportWriter trims each array back
 * to its base count.
 */
package jp.co.cybelio.vfreport;

import java.util.Vector;

import jp.co.cybelio.component.AbstractBasicProperties;

/**
 * 2次元バーコードハンドラクラス
 */
public class Dim2BarcodeHandler {

	/**
	 * Revision marker kept as a constant; nothing in this class reads it.
	 */
	public static final String	cvsid	= "$Revision: 5.6 $";

	/** レポート情報 */
	protected FormInfo			Inf;

	/** 拡張レポート情報 */
	protected ExtendedFormInfo	exInf;

	/** ReportWriter */
	protected ReportWriter		rw;

	/**
	 * Set once by the constructor and passed to setRecordNumbers on every item that CopyParts
	 * creates.
	 */
	protected boolean			fUseDynamicAttribute	= true;

	/** 2次元バーコード出力不可フラグ */
	protected boolean			fInhibitQRCodePut;

	/** プリンタドライバ */
	protected VfrPrintDriver	driver;

	/** QRCode 一時配列 */
	protected QRCodeData		QRCodes[]				= null;

	/**
	 * Number of QR code entries parked in QRCodes by PageOutBeforeProcess. It is zero when nothing
	 * is parked, and PageOutAfterProcess then leaves Inf.QRCodes as it is.
	 */
	protected int				nQRCodeCnt				= 0;

	/** MaxiCode 一時配列 */
	protected MaxiCodeData		MaxiCodes[]				= null;

	/**
	 * Number of MaxiCode entries parked by PageOutBeforeProcess; zero means nothing to restore.
	 */
	protected int				nMaxiCodeCnt			= 0;

	/** PDF417 一時配列 */
	protected PDF417Data		PDF417Codes[]			= null;

	/**
	 * Number of PDF417 entries parked by PageOutBeforeProcess; zero means nothing to restore.
	 */
	protected int				nPDF417CodeCnt			= 0;

	/** TextFrame 一時配列 */
	protected TextFrameData		TextFrames[]			= null;

	/**
	 * Number of text frame entries parked by PageOutBeforeProcess; zero means nothing to restore.
	 */
	protected int				nTextFrameCnt			= 0;

	/** 2次元バーコード明細番号 */
	protected int				nRecordNumber1			= -1;

	/**
	 * Constructor
	 *
	 * @param rw レポートライター
	 */
	public Dim2BarcodeHandler(ReportWriter rw, boolean flag) {
		// Only the writer and the flag are stored here. setFormInfo has to be called before any
		// other method, since they all dereference Inf.
		this.rw = rw;
		fUseDynamicAttribute = flag;
	}

	/**
	 * フォーム情報を設定する
	 *
	 * @param prmInf フォーム情報
	 */
	public void setFormInfo(FormInfo prmInf) {
		Inf = prmInf;
		// exInf is the same object as Inf seen as ExtendedFormInfo, or null for a plain FormInfo.
		// Every text frame branch in this class tests exInf for null, so a plain form is treated
		// as having no text frames.
		exInf = (prmInf instanceof ExtendedFormInfo) ? (ExtendedFormInfo) Inf : null;
	}

	/**
	 * QRCodeの論理座標を求める
	 *
	 * @param idx    ＱＲコード配列番号
	 * @param rc     座標情報
	 */
	public void GetQRCodeRect(int idx, RectPoint rc) {
		// The rectangle is inclusive at both ends. An item at nX 100 with nWidth 50 spans 100 to
		// 149, which is why one is subtracted on right and bottom. idx must be a valid index into
		// Inf.QRCodes.
		rc.left = Inf.QRCodes[idx].pos.nX;
		rc.top = Inf.QRCodes[idx].pos.nY;
		rc.right = Inf.QRCodes[idx].pos.nX + Inf.QRCodes[idx].Base.nWidth - 1;
		rc.bottom = Inf.QRCodes[idx].pos.nY + Inf.QRCodes[idx].Base.nHeight - 1;
	}

	/**
	 * MaxiCodeの論理座標を求める
	 *
	 * @param idx    ＭａｘｉＣｏｄｅ配列番号
	 * @param rc     座標情報
	 */
	public void GetMaxiCodeRect(int idx, RectPoint rc) {
		// Inclusive rectangle, computed the same way as for QR codes, from Inf.MaxiCodes.
		rc.left = Inf.MaxiCodes[idx].pos.nX;
		rc.top = Inf.MaxiCodes[idx].pos.nY;
		rc.right = Inf.MaxiCodes[idx].pos.nX + Inf.MaxiCodes[idx].Base.nWidth - 1;
		rc.bottom = Inf.MaxiCodes[idx].pos.nY + Inf.MaxiCodes[idx].Base.nHeight - 1;
	}

	/**
	 * PDF417の論理座標を求める
	 *
	 * @param idx    ＰＤＦ４１７配列番号
	 * @param rc     座標情報
	 */
	public void GetPDF417CodeRect(int idx, RectPoint rc) {
		// Inclusive rectangle, computed the same way as for QR codes, from Inf.PDF417Codes.
		rc.left = Inf.PDF417Codes[idx].pos.nX;
		rc.top = Inf.PDF417Codes[idx].pos.nY;
		rc.right = Inf.PDF417Codes[idx].pos.nX + Inf.PDF417Codes[idx].Base.nWidth - 1;
		rc.bottom = Inf.PDF417Codes[idx].pos.nY + Inf.PDF417Codes[idx].Base.nHeight - 1;
	}

	/**
	 * TextFrameの論理座標を求める
	 *
	 * @param idx    テキストフレーム配列番号
	 * @param rc     座標情報
	 */
	public void GetTextFrameRect(int idx, RectPoint rc) {
		// With a plain FormInfo, rc is left untouched and keeps whatever values it already held.
		if (exInf != null) {
			rc.left = exInf.TextFrames[idx].pos.nX;
			rc.top = exInf.TextFrames[idx].pos.nY;
			rc.right = exInf.TextFrames[idx].pos.nX + exInf.TextFrames[idx].Base.nWidth - 1;
			rc.bottom = exInf.TextFrames[idx].pos.nY + exInf.TextFrames[idx].Base.nHeight - 1;
		}
	}

	/**
	 * 指定されたサブフォームが、指定された座標範囲にかかっている
	 * 2次元バーコードＩｔｅｍの値をFValid値により可視／不可視化する
	 *
	 * @param idx    サブフォーム番号
	 * @param FValid バーコードＩｔｅｍの値　（可視／不可視）
	 * @param left   座標範囲情報
	 * @param top    座標範囲情報
	 * @param right  座標範囲情報
	 * @param bottom 座標範囲情報
	 */
	public void EnableDisableDim2BarcodeAsSubFormParts(int idx, int FValid, int left, int top, int right, int bottom) {

		// One rc is reused across all four loops. Each Get*Rect call overwrites all four of its
		// fields before IsSubItem reads it.
		RectPoint rc = new RectPoint();
		SubForm curSubForm = Inf.SubForms[idx];

		/* QRCODE */
		for (int i = 0; i < Inf.nQRCodeCnt; i++) {
			QRCodeData p = Inf.QRCodes[i];

			/* 不可視状態管理 | 複写伝票
				 * 複写伝票は、Append前であれば、前ページ明細Status=-1(0x0000fffff)
				 *　であるため、複写後で元明細Status=-1に変換されない限り対象となる。
				 */
			if (p.fCopyReason == 1) {
				// CopyParts sets fCopyReason to fCopy + 1, so a value of 1 marks an item produced
				// by a positive (fCopy 0) copy; such items are left out here.
				continue;
			}
			// Only items flagged onlyInRecord have their visibility switched by this method.
			if (!p.Base.onlyInRecord) {
				continue;
			}
			// On an extended form, items with no parent, or owned by the subform being processed,
			// are skipped. Only items that belong to some other parent are tested against the
			// area.
			if (Inf instanceof ExtendedFormInfo) {
				if (p.parent == null || p.parent == curSubForm) {
					continue;
				}
			}
			GetQRCodeRect(i, rc);
			if (rw.IsSubItem(curSubForm, p, rc, left, top, right, bottom, null)) {
				// setValid ignores any value other than 0 and 1. The byte cast keeps only the low
				// eight bits, so for example 257 becomes 1 and 256 becomes 0.
				setValid(p, (byte) FValid);
			}
		}

		/* MAXICODE */
		for (int i = 0; i < Inf.nMaxiCodeCnt; i++) {
			MaxiCodeData p = Inf.MaxiCodes[i];

			/* 不可視状態管理 | 複写伝票
				 * 複写伝票は、Append前であれば、前ページ明細Status=-1(0x0000fffff)
				 *　であるため、複写後で元明細Status=-1に変換されない限り対象となる。
				 */
			if (p.fCopyReason == 1) {
				continue;
			}
			if (!p.Base.onlyInRecord) {
				continue;
			}
			if (Inf instanceof ExtendedFormInfo) {
				if (p.parent == null || p.parent == curSubForm) {
					continue;
				}
			}
			GetMaxiCodeRect(i, rc);
			if (rw.IsSubItem(curSubForm, p, rc, left, top, right, bottom, null)) {
				setValid(p, (byte) FValid);
			}
		}

		/* PDF417 */
		for (int i = 0; i < Inf.nPDF417CodeCnt; i++) {
			PDF417Data p = Inf.PDF417Codes[i];

			/* 不可視状態管理 | 複写伝票
				 * 複写伝票は、Append前であれば、前ページ明細Status=-1(0x0000fffff)
				 *　であるため、複写後で元明細Status=-1に変換されない限り対象となる。
				 */
			if (p.fCopyReason == 1) {
				continue;
			}
			if (!p.Base.onlyInRecord) {
				continue;
			}
			if (Inf instanceof ExtendedFormInfo) {
				if (p.parent == null || p.parent == curSubForm) {
					continue;
				}
			}
			GetPDF417CodeRect(i, rc);
			if (rw.IsSubItem(curSubForm, p, rc, left, top, right, bottom, null)) {
				setValid(p, (byte) FValid);
			}
		}

		/* TEXTFRAME */
		if (exInf != null) {
			// Text frames exist only on an extended form. The same four filters apply to them as
			// to the barcodes.
			for (int i = 0; i < exInf.nTextFrameCnt; i++) {
				TextFrameData p = exInf.TextFrames[i];

				/* 不可視状態管理 | 複写伝票
					 * 複写伝票は、Append前であれば、前ページ明細Status=-1(0x0000fffff)
					 *　であるため、複写後で元明細Status=-1に変換されない限り対象となる。
					 */
				if (p.fCopyReason == 1) {
					continue;
				}
				if (!p.Base.onlyInRecord) {
					continue;
				}
				if (Inf instanceof ExtendedFormInfo) {
					if (p.parent == null || p.parent == curSubForm) {
						continue;
					}
				}
				GetTextFrameRect(i, rc);
				if (rw.IsSubItem(curSubForm, p, rc, left, top, right, bottom, null)) {
					setValid(p, (byte) FValid);
				}
			}
		}
	}

	/**
	 * サブフォーム内にある２次元バーコードデータをコピーする
	 *
	 * @param sub   親項目
	 * @param fCopy コピーパーツ種別 0 positive or 1 negative
	 * @param left  明細境界左座標
	 * @param top   明細境界上座標
	 * @param right 明細境界右座標
	 * @param bottom	明細境界下座標
	 * @param offset_x	明細中の座標のX方向オフセット量
	 * @param offset_y	明細中の座標のY方向オフセット量
	 */
	public void CopyParts(
			ItemData sub,
			int fCopy,
			int left,
			int top,
			int right,
			int bottom,
			int offset_x,
			int offset_y,
			int nOnlyInRecord,
			int isRecord4List,
			Vector vec) {
		// Each kind is handled in two passes with identical filters. The first pass counts
		// matching items so the array can be grown once, and the second appends the copies.
		// recordNo, one below Inf.nRecordIndex, is given to setRecordNumbers on every copy.
		int recordNo = Inf.nRecordIndex - 1;
		RectPoint rc = new RectPoint();
		int cnt;
		int dmpCnt;

		/* QRCODE */
		if (nOnlyInRecord != 0) {
			/* 明細指定フラグが指定されている場合は、重複して処理ないようにする */
			cnt = 0;
		} else if (fCopy == 0) {
			cnt = Inf.nQRCodeCnt;
		} else {
			cnt = Inf.nQRCodeBaseCnt;
		}
		// A nonzero nOnlyInRecord set cnt to 0, so no QR code is counted or copied. With fCopy 0
		// the whole list is scanned; otherwise only the entries below the base count are scanned,
		// which is the part DeAlloc4ReportWriter keeps. cnt is fixed before appending, so copies
		// added below are never revisited.
		for (int i = dmpCnt = 0; i < cnt; i++) {
			QRCodeData p = Inf.QRCodes[i];

			// With fCopy 0, items whose fCopyReason is 1 are not copied again, because they are
			// copies made by an earlier positive call.
			if (fCopy == 0 && p.fCopyReason == 1) {
				continue;
			}
			// In non-compatible mode, before any record has been put, items already tied to a
			// subform (nSubFormIdx of 0 or more) are left out.
			if (Inf.frmCompatible == false &&
					Inf.nRecordPutCount == 0 &&
					p.nSubFormIdx >= 0) {
				continue;
			}

			GetQRCodeRect(i, rc);
			if (rw.IsSubItem(sub, p, rc, left, top, right, bottom, null)) {
				dmpCnt++;
			}
		}

		// The array is grown by dmpCnt before the second pass writes slots nQRCodeCnt through
		// nQRCodeCnt + dmpCnt - 1. Inf.nQRCodeCnt is not raised until after the loop, so those
		// indexes stay fixed while dmpCnt counts up again from 0.
		if (dmpCnt != 0) {
			Inf.QRCodeAlloc4Append(dmpCnt);

			// This loop must apply exactly the same skips and IsSubItem test as the counting loop,
			// or it would write more slots than were allocated.
			for (int k = dmpCnt = 0; k < cnt; k++) {
				QRCodeData p = Inf.QRCodes[k];

				if (fCopy == 0 && p.fCopyReason == 1) {
					continue;
				}
				if (Inf.frmCompatible == false &&
						Inf.nRecordPutCount == 0 &&
						p.nSubFormIdx >= 0) {
					continue;
				}

				GetQRCodeRect(k, rc);
				if (rw.IsSubItem(sub, p, rc, left, top, right, bottom, null)) {
					boolean isLablePos = false;
					// A copy keeps its layout position when its parent record has fixedPosition
					// set. Otherwise it is moved by the offset; for example, nX 40 with offset_x
					// 200 gives 240.
					if (p.parent instanceof RecordData) {
						isLablePos = ((RecordData) p.parent).fixedPosition;
					}
					Inf.QRCodes[Inf.nQRCodeCnt + dmpCnt] = new QRCodeData(Inf, false);
					QRCodeData pd = Inf.QRCodes[Inf.nQRCodeCnt + dmpCnt];
					// Base is shared by reference between the source and the copy, so a change to
					// one affects both.
					pd.Base = p.Base;
					pd.layerNumber = p.layerNumber;
					pd.name = p.name;
					pd.nRpCnt = p.nRpCnt;
					pd.nRpDir = p.nRpDir;
					pd.nRpPitch = p.nRpPitch;
					pd.nRpPitchAmari = p.nRpPitchAmari;

					pd.pos.nX = p.pos.nX + (isLablePos ? 0 : offset_x);
					pd.pos.nY = p.pos.nY + (isLablePos ? 0 : offset_y);
					pd.fValid = 1;
					// fCopyReason becomes 1 for a positive copy and 2 for a negative one, and the
					// fCopy 0 filter above relies on this.
					pd.fCopyReason = (byte) (fCopy + 1);

					pd.setRecordNumbers(Inf, recordNo, fUseDynamicAttribute);

					// For items not limited to a record, the first copy made under a RecordData
					// parent fixes nRecordNumber1. Later copies whose record number differs from
					// it are hidden. The value carries over between calls until
					// PageOutAfterProcess resets it to -1.
					if (!pd.Base.onlyInRecord) {
						if (nRecordNumber1 < 0 && sub != null && sub instanceof RecordData) {
							nRecordNumber1 = pd.getMeisaiNumber();
						} else if (nRecordNumber1 != pd.getMeisaiNumber()) {
							/* 最初のイメージ2次元バーコード和持ち明細番号と異なる場合 */
							pd.fValid = 0;
						}
					}
					//退避完了
					p.fValid = 0;
					// Once copied, the source is hidden just above, so only the copy stays
					// visible. The copy is tied to the last subform index and to whatever record
					// rw.getLinkRecord maps the source parent to.
					pd.nSubFormIdx = Inf.nSubFormIdx - 1;
					pd.parent = rw.getLinkRecord(p.parent, isRecord4List);
					pd.original = p.original;
					dmpCnt++;
				}

			}
			// Raising the count only now makes all new copies visible at once to later loops and
			// methods.
			Inf.nQRCodeCnt += dmpCnt;
		}
		/* MAXICODE */
		if (nOnlyInRecord != 0) {
			/* 明細指定フラグが指定されている場合は、重複して処理ないようにする */
			cnt = 0;
		} else if (fCopy == 0) {
			cnt = Inf.nMaxiCodeCnt;
		} else {
			cnt = Inf.nMaxiCodeBaseCnt;
		}
		// MaxiCodes are handled by the same two-pass copy as QR codes, using the MaxiCode counts
		// and array.
		for (int i = dmpCnt = 0; i < cnt; i++) {
			MaxiCodeData p = Inf.MaxiCodes[i];

			if (fCopy == 0 && p.fCopyReason == 1) {
				continue;
			}
			if (Inf.frmCompatible == false &&
					Inf.nRecordPutCount == 0 &&
					p.nSubFormIdx >= 0) {
				continue;
			}

			GetMaxiCodeRect(i, rc);
			if (rw.IsSubItem(sub, p, rc, left, top, right, bottom, null)) {
				dmpCnt++;
			}
		}

		if (dmpCnt != 0) {
			// The array is grown first; the slots are indexed from the unchanged Inf.nMaxiCodeCnt,
			// as for QR codes.
			Inf.MaxiCodeAlloc4Append(dmpCnt);

			for (int k = dmpCnt = 0; k < cnt; k++) {
				MaxiCodeData p = Inf.MaxiCodes[k];

				if (fCopy == 0 && p.fCopyReason == 1) {
					continue;
				}
				if (Inf.frmCompatible == false &&
						Inf.nRecordPutCount == 0 &&
						p.nSubFormIdx >= 0) {
					continue;
				}

				GetMaxiCodeRect(k, rc);
				if (rw.IsSubItem(sub, p, rc, left, top, right, bottom, null)) {
					boolean isLablePos = false;
					if (p.parent instanceof RecordData) {
						isLablePos = ((RecordData) p.parent).fixedPosition;
					}
					Inf.MaxiCodes[Inf.nMaxiCodeCnt + dmpCnt] = new MaxiCodeData(Inf, false);
					MaxiCodeData pd = Inf.MaxiCodes[Inf.nMaxiCodeCnt + dmpCnt];
					pd.Base = p.Base;
					pd.layerNumber = p.layerNumber;
					pd.name = p.name;
					pd.nRpCnt = p.nRpCnt;
					pd.nRpDir = p.nRpDir;
					pd.nRpPitch = p.nRpPitch;
					pd.nRpPitchAmari = p.nRpPitchAmari;
					// The position is offset unless the parent record is fixed, exactly as for QR
					// codes.
					pd.pos.nX = p.pos.nX + (isLablePos ? 0 : offset_x);
					pd.pos.nY = p.pos.nY + (isLablePos ? 0 : offset_y);
					pd.fValid = 1;
					pd.fCopyReason = (byte) (fCopy + 1);

					pd.setRecordNumbers(Inf, recordNo, fUseDynamicAttribute);

					if (!pd.Base.onlyInRecord) {
						if (nRecordNumber1 < 0 && sub != null && sub instanceof RecordData) {
							nRecordNumber1 = pd.getMeisaiNumber();
						} else if (nRecordNumber1 != pd.getMeisaiNumber()) {
							/* 最初のイメージ2次元バーコード和持ち明細番号と異なる場合 */
							pd.fValid = 0;
						}
					}
					//退避完了
					p.fValid = 0;
					pd.nSubFormIdx = Inf.nSubFormIdx - 1;
					pd.parent = rw.getLinkRecord(p.parent, isRecord4List);
					pd.original = p.original;
					dmpCnt++;
				}

			}
			// The count is raised once, after all MaxiCode copies are in place.
			Inf.nMaxiCodeCnt += dmpCnt;
		}
		/* PDF417 */
		if (nOnlyInRecord != 0) {
			/* 明細指定フラグが指定されている場合は、重複して処理ないようにする */
			cnt = 0;
		} else if (fCopy == 0) {
			cnt = Inf.nPDF417CodeCnt;
		} else {
			cnt = Inf.nPDF417CodeBaseCnt;
		}
		// PDF417 codes are handled by the same two-pass copy, using the PDF417 counts and array.
		for (int i = dmpCnt = 0; i < cnt; i++) {
			PDF417Data p = Inf.PDF417Codes[i];

			if (fCopy == 0 && p.fCopyReason == 1) {
				continue;
			}
			if (Inf.frmCompatible == false &&
					Inf.nRecordPutCount == 0 &&
					p.nSubFormIdx >= 0) {
				continue;
			}

			GetPDF417CodeRect(i, rc);
			if (rw.IsSubItem(sub, p, rc, left, top, right, bottom, null)) {
				dmpCnt++;
			}
		}

		if (dmpCnt != 0) {
			// The array is grown first; the slots are indexed from the unchanged
			// Inf.nPDF417CodeCnt.
			Inf.PDF417CodeAlloc4Append(dmpCnt);

			for (int k = dmpCnt = 0; k < cnt; k++) {
				PDF417Data p = Inf.PDF417Codes[k];

				if (fCopy == 0 && p.fCopyReason == 1) {
					continue;
				}
				if (Inf.frmCompatible == false &&
						Inf.nRecordPutCount == 0 &&
						p.nSubFormIdx >= 0) {
					continue;
				}

				GetPDF417CodeRect(k, rc);
				if (rw.IsSubItem(sub, p, rc, left, top, right, bottom, null)) {
					boolean isLablePos = false;
					if (p.parent instanceof RecordData) {
						isLablePos = ((RecordData) p.parent).fixedPosition;
					}
					Inf.PDF417Codes[Inf.nPDF417CodeCnt + dmpCnt] = new PDF417Data(Inf, false);
					PDF417Data pd = Inf.PDF417Codes[Inf.nPDF417CodeCnt + dmpCnt];
					pd.Base = p.Base;
					pd.layerNumber = p.layerNumber;
					pd.name = p.name;
					pd.nRpCnt = p.nRpCnt;
					pd.nRpDir = p.nRpDir;
					pd.nRpPitch = p.nRpPitch;
					pd.nRpPitchAmari = p.nRpPitchAmari;
					pd.pos.nX = p.pos.nX + (isLablePos ? 0 : offset_x);
					pd.pos.nY = p.pos.nY + (isLablePos ? 0 : offset_y);
					pd.fValid = 1;
					pd.fCopyReason = (byte) (fCopy + 1);

					pd.setRecordNumbers(Inf, recordNo, fUseDynamicAttribute);

					if (!pd.Base.onlyInRecord) {
						if (nRecordNumber1 < 0 && sub != null && sub instanceof RecordData) {
							nRecordNumber1 = pd.getMeisaiNumber();
						} else if (nRecordNumber1 != pd.getMeisaiNumber()) {
							/* 最初のイメージ2次元バーコード和持ち明細番号と異なる場合 */
							pd.fValid = 0;
						}
					}
					//退避完了
					p.fValid = 0;
					pd.nSubFormIdx = Inf.nSubFormIdx - 1;
					pd.parent = rw.getLinkRecord(p.parent, isRecord4List);
					pd.original = p.original;
					dmpCnt++;
				}

			}
			// The count is raised once, after all PDF417 copies are in place.
			Inf.nPDF417CodeCnt += dmpCnt;
		}
		/* TEXTFRAME */
		if (exInf != null) {
			// Unlike the barcode kinds, text frames take no notice of nOnlyInRecord and are
			// scanned in every case.
			if (fCopy == 0) {
				cnt = exInf.nTextFrameCnt;
			} else {
				cnt = exInf.nTextFrameBaseCnt;
			}
			for (int i = dmpCnt = 0; i < cnt; i++) {
				TextFrameData p = exInf.TextFrames[i];

				if (fCopy == 0 && p.fCopyReason == 1) {
					continue;
				}
				if (Inf.frmCompatible == false &&
						Inf.nRecordPutCount == 0 &&
						p.nSubFormIdx >= 0) {
					continue;
				}

				GetTextFrameRect(i, rc);
				if (rw.IsSubItem(sub, p, rc, left, top, right, bottom, null)) {
					dmpCnt++;
				}
			}

			if (dmpCnt != 0) {
				// The text frame array is grown before the second pass, using the same indexing
				// scheme as the barcodes.
				exInf.TextFrameAlloc4Append(dmpCnt);

				for (int k = dmpCnt = 0; k < cnt; k++) {
					TextFrameData p = exInf.TextFrames[k];

					if (fCopy == 0 && p.fCopyReason == 1) {
						continue;
					}
					if (Inf.frmCompatible == false &&
							Inf.nRecordPutCount == 0 &&
							p.nSubFormIdx >= 0) {
						continue;
					}

					GetTextFrameRect(k, rc);
					if (rw.IsSubItem(sub, p, rc, left, top, right, bottom, null)) {
						boolean isLablePos = false;
						if (p.parent instanceof RecordData) {
							isLablePos = ((RecordData) p.parent).fixedPosition;
						}
						exInf.TextFrames[exInf.nTextFrameCnt + dmpCnt] = new TextFrameData(Inf, false);
						TextFrameData pd = exInf.TextFrames[exInf.nTextFrameCnt + dmpCnt];
						pd.Base = p.Base;
						pd.layerNumber = p.layerNumber;
						pd.name = p.name;
						pd.nRpCnt = p.nRpCnt;
						pd.nRpDir = p.nRpDir;
						pd.nRpPitch = p.nRpPitch;
						pd.nRpPitchAmari = p.nRpPitchAmari;

						pd.pos.nX = p.pos.nX + (isLablePos ? 0 : offset_x);
						pd.pos.nY = p.pos.nY + (isLablePos ? 0 : offset_y);
						pd.fValid = 1;
						pd.fCopyReason = (byte) (fCopy + 1);
						pd.setRecordNumbers(Inf, recordNo, fUseDynamicAttribute);

						pd.nSubFormIdx = Inf.nSubFormIdx - 1;
						pd.parent = rw.getLinkRecord(p.parent, isRecord4List);

						// The properties object is taken from getClone rather than shared. It is
						// moved by the same offset as the item unless the position is fixed, and
						// tied both ways to the new item through converted and setRecordNumber.
						AbstractBasicProperties pdatabase = p.original.getClone();
						if (!isLablePos) {
							pdatabase.translate(offset_x, offset_y);
						}
						pdatabase.copyReason = fCopy + 1;
						pd.original = pdatabase;
						pdatabase.setRecordNumber(pd);
						pdatabase.converted = pd;
						pdatabase.forPaint = false;
						// Each repeat gets its own converted item, linked to that repeat's
						// properties. pd.original keeps the clone, and that is the object
						// registered below.
						if (p.original.repeat != null) {
							// pdatabase.repeat is indexed up to p.original.repeat.length, so the
							// clone must carry a repeat array at least as long as the source's.
							int idx = p.original.repeat.length;
							pdatabase.convertedArray = new ItemData[idx];
							for (int ii = 0; ii < idx; ii++) {
								TextFrameData pr = pd.copyMyself();
								pr.original = pdatabase.repeat[ii];
								pdatabase.convertedArray[ii] = pr;
								pdatabase.repeat[ii].converted = pr;
							}
						}
						((ExtendedFormInfo) Inf).addProperties(pd.original, vec);
						// The clone is passed to addProperties with vec before the slot is
						// counted. The count is raised after the loop, as for the barcodes.
						dmpCnt++;
					}

				}
				exInf.nTextFrameCnt += dmpCnt;
			}
		}
	}

	/**
	 * 2次元バーコードＩｔｅｍの値をFValid値に可視／不可視化する
	 *
	 * @param idx    サブフォーム番号
	 * @param left   座標範囲情報
	 * @param top    座標範囲情報
	 * @param right  座標範囲情報
	 * @param bottom 座標範囲情報
	 * @param FValid 可視／不可視状態
	 * @param extraArea 0 の場合、可視化時に明細領域内の項目を対象外とする
	 */
	public void EnableDisableDim2BarcodeInSubFormArea(
			int idx,
			int left,
			int top,
			int right,
			int bottom,
			int FValid,
			int extraArea) {

		// pos receives each item's rectangle. rc is passed to IsSubItem as its last argument,
		// whereas the other methods in this class pass null there.
		RectPoint rc = new RectPoint();
		RectPoint pos = new RectPoint();
		SubForm curSubForm = Inf.SubForms[idx];

		/* QRCODE */
		for (int i = 0; i < Inf.nQRCodeCnt; i++) {
			QRCodeData p = Inf.QRCodes[i];

			// Only onlyInRecord items are switched. Unlike EnableDisableDim2BarcodeAsSubFormParts,
			// copy-made items and parent ownership are not filtered out here.
			if (!p.Base.onlyInRecord) {
				continue;
			}
			GetQRCodeRect(i, pos);
			// When items are being made visible with extraArea 0, an item that
			// IsRecordAreaInSubForm places in the record area keeps its current state. When hiding
			// (FValid 0), or when extraArea is nonzero, every onlyInRecord item is tested.
			if (FValid == 1 && extraArea == 0 && rw.IsRecordAreaInSubForm(idx, pos, left, top, right, bottom)) {
				continue;
			}
			if (rw.IsSubItem(curSubForm, p, pos, left, top, right, bottom, rc)) {
				setValid(p, (byte) FValid);
				continue;
			}
		}

		/* MAXICODE */
		for (int i = 0; i < Inf.nMaxiCodeCnt; i++) {
			MaxiCodeData p = Inf.MaxiCodes[i];

			if (!p.Base.onlyInRecord) {
				continue;
			}
			GetMaxiCodeRect(i, pos);
			// The MaxiCode pass applies the same record-area exception as the QR code pass.
			if (FValid == 1 && extraArea == 0 && rw.IsRecordAreaInSubForm(idx, pos, left, top, right, bottom)) {
				continue;
			}
			if (rw.IsSubItem(curSubForm, p, pos, left, top, right, bottom, rc)) {
				setValid(p, (byte) FValid);
				continue;
			}
		}

		/* PDF417 */
		for (int i = 0; i < Inf.nPDF417CodeCnt; i++) {
			PDF417Data p = Inf.PDF417Codes[i];

			if (!p.Base.onlyInRecord) {
				continue;
			}
			GetPDF417CodeRect(i, pos);
			// The PDF417 pass applies the same record-area exception as the QR code pass.
			if (FValid == 1 && extraArea == 0 && rw.IsRecordAreaInSubForm(idx, pos, left, top, right, bottom)) {
				continue;
			}
			if (rw.IsSubItem(curSubForm, p, pos, left, top, right, bottom, rc)) {
				setValid(p, (byte) FValid);
				continue;
			}
		}

		/* TEXTFRAME */
		if (exInf != null) {
			// Text frames get the same treatment, but only on an extended form.
			for (int i = 0; i < exInf.nTextFrameCnt; i++) {
				TextFrameData p = exInf.TextFrames[i];

				if (!p.Base.onlyInRecord) {
					continue;
				}
				GetTextFrameRect(i, pos);
				if (FValid == 1 && extraArea == 0 && rw.IsRecordAreaInSubForm(idx, pos, left, top, right, bottom)) {
					continue;
				}
				if (rw.IsSubItem(curSubForm, p, pos, left, top, right, bottom, rc)) {
					setValid(p, (byte) FValid);
					continue;
				}
			}
		}
	}

	/**
	 * 印字処理を行う
	 *
	 * @param toTop	2次元バーコード出力不可フラグ
	 * @param drv ＧｒｏｕｐＰｒｉｎｔＤｒｉｖｅｒオブジェクト
	 */
	public void output(boolean toTop, VfrPrintDriver drv) {

		/* イメージ出力禁止フラグ設定 */
		fInhibitQRCodePut = toTop;

		/* プリンタドライバ設定 */
		driver = drv;

		// The flag and driver are stored in fields because the four output methods read them.
		// Calling output(true, drv) draws what earlier output(false, drv) passes held in Datas.
		QRCodeOutput();
		MaxiCodeOutput();
		PDF417CodeOutput();
		if (exInf != null) {
			TextFrameOutput();
		}
	}

	/**
	 * QRコードデータを出力する
	 */
	protected void QRCodeOutput() {

		/* 作業用 */
		QRCodeData p = null;
		// orgPoint is reused for every copy position; GetFormCopyCoordinate fills it with the
		// offset of copy k.
		Point orgPoint = new Point();
		String strData;
		int formCopyCnt;

		/* バーコードが存在しない場合、処理しない */
		if (Inf.nQRCodeCnt <= 0) {
			return;
		}

		// Held mode draws each non-null Datas slot k once, at the position moved by copy k's
		// offset. It then drops the slot and finally the whole array, so a second call draws
		// nothing.
		if (fInhibitQRCodePut) {

			/* 保持したデータを各複写位置に出力する */
			for (int i = 0; i < Inf.nQRCodeCnt; i++) {
				p = Inf.QRCodes[i];
				{
					formCopyCnt = (p.Datas != null) ? p.Datas.length : 0;
				}
				if (formCopyCnt == 0) {
					continue;
				}

				for (int k = 0; k < formCopyCnt; k++) {
					if (p.Datas[k] == null) {
						continue;
					}

					rw.GetFormCopyCoordinate(k, null, null, orgPoint);
					{
						// The shift is undone right after drawing so pos keeps its layout value
						// for later pages. The add and subtract blocks must stay paired.
						p.pos.nX += orgPoint.nX;
						p.pos.nY += orgPoint.nY;
					}
					p.WorkData = p.Datas[k];
					{
						driver.drawQRCode(p);
					}
					{
						p.pos.nX -= orgPoint.nX;
						p.pos.nY -= orgPoint.nY;
					}
					p.WorkData = null;

					p.Datas[k] = null;
				}

				/* データの破棄 */
				p.Datas = null;
			}
			return;
		}
		// Direct mode: each item either draws now or, in copy mode, stores its text in Datas for
		// the held pass.
		for (int i = 0; i < Inf.nQRCodeCnt; i++) {
			p = Inf.QRCodes[i];
			/* バーコードが無効の場合は処理しない */
			if (p.Base.nFieldIndex.length == 0) {
				continue;
			}
			/* バーコードに対応する定義レコードが存在しない場合 */
			if (p.existsReferenceFieldData() == false) {

				/* 複写モード中 */
				if (Inf.nFormCopyCnt > 0) {
					// An item counts only when it lies wholly inside the first copy area, with
					// inclusive bounds. With rcOrg right at 999, nX 950 and nWidth 50 fit (950 +
					// 50 - 1 = 999), while nWidth 51 does not.
					if (p.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
							p.pos.nX + p.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
							p.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
							p.pos.nY + p.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom &&
							p.Datas == null) {
						/* バーコード配列を構築する */
						{
							// An item without field data still gets a slot array of nCount
							// entries. Its slots stay null, so the held pass skips every one of
							// them.
							p.Datas = new String[Inf.FormCopies[0].nCount];
						}
					}
				}
				continue;
			}

			/* バーコードデータを出力する */
			{
				/* データを取得する */
				strData = null;
				try {
					// Layout items (fCopyReason 0) read their data on every call. A copy-made item
					// reads it only while formCopyNo is negative, then records the current copy
					// index, so its data is taken once and stored for that copy alone. If
					// getDataString throws, a warning is printed and strData stays null.
					if (p.fCopyReason == 0 || p.formCopyNo < 0) {
						strData = p.getDataString();
						/* 保持処理 */
						if (p.fCopyReason != 0) {
							p.formCopyNo = Inf.nFormCopyIdx;
						}
					}
				} catch (Exception ex) {
					driver.warningPrint(ex);
				}
				if (Inf.nFormCopyCnt > 0) {
					/* 各複写位置に対してバーコードを出力する */
					if (p.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
							p.pos.nX + p.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
							p.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
							p.pos.nY + p.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom &&
							(p.fCopyReason == 0 || p.formCopyNo == Inf.nFormCopyIdx)) {
						/* バーコード配列を構築する */
						if (p.Datas == null) {
							// Datas has one slot per copy, indexed by Inf.nFormCopyIdx, which must
							// therefore be below FormCopies[0].nCount.
							p.Datas = new String[Inf.FormCopies[0].nCount];
						}

						/* 情報を追加する */
						p.Datas[Inf.nFormCopyIdx] = strData;
					}
				} else {
					/* ドライバーモジュールに渡す */
					if (Inf.nFormCopyCnt <= 0 || Inf.nFormCopyIdx == 0 || p.Base.onlyInRecord) {
						// WorkData holds the text only for the duration of the draw call and is
						// cleared right after it.
						p.WorkData = strData;
						{
							driver.drawQRCode(p);
						}
						p.WorkData = null;
					}
					/* ここで処理を終え、以降の項目は出力しない */
					if (p.original != null && !(p.parent instanceof FormCopyData)) {
						return;
					}
				}
			}

		}
	}

	/**
	 * MaxiCodeデータを出力する
	 */
	protected void MaxiCodeOutput() {

		/* 作業用 */
		MaxiCodeData p = null;
		Point orgPoint = new Point();
		String strData;
		int formCopyCnt;

		/* バーコードが存在しない場合、処理しない */
		if (Inf.nMaxiCodeCnt <= 0) {
			return;
		}

		// The held and direct paths follow QRCodeOutput exactly, with drawMaxiCode in place of
		// drawQRCode.
		if (fInhibitQRCodePut) {

			/* 保持したデータを各複写位置に出力する */
			for (int i = 0; i < Inf.nMaxiCodeCnt; i++) {
				p = Inf.MaxiCodes[i];
				{
					formCopyCnt = (p.Datas != null) ? p.Datas.length : 0;
				}
				if (formCopyCnt == 0) {
					continue;
				}

				for (int k = 0; k < formCopyCnt; k++) {
					if (p.Datas[k] == null) {
						continue;
					}

					rw.GetFormCopyCoordinate(k, null, null, orgPoint);
					{
						p.pos.nX += orgPoint.nX;
						p.pos.nY += orgPoint.nY;
					}
					p.WorkData = p.Datas[k];
					{
						driver.drawMaxiCode(p);
					}
					{
						p.pos.nX -= orgPoint.nX;
						p.pos.nY -= orgPoint.nY;
					}
					p.WorkData = null;

					p.Datas[k] = null;
				}

				/* データの破棄 */
				p.Datas = null;
			}
			return;
		}
		for (int i = 0; i < Inf.nMaxiCodeCnt; i++) {
			p = Inf.MaxiCodes[i];
			/* バーコードが無効の場合は処理しない */
			if (p.Base.nFieldIndex.length == 0) {
				continue;
			}
			/* バーコードに対応する定義レコードが存在しない場合 */
			if (p.existsReferenceFieldData() == false) {

				/* 複写モード中 */
				if (Inf.nFormCopyCnt > 0) {
					// Unlike the QR code branch, this test does not require Datas to be null, and
					// an existing array is kept unchanged.
					if (p.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
							p.pos.nX + p.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
							p.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
							p.pos.nY + p.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom) {
						/* バーコード配列を構築する */
						formCopyCnt = (p.Datas != null) ? p.Datas.length : 0;
						if (p.Datas == null) {
							p.Datas = new String[Inf.FormCopies[0].nCount];
						}
					}
				}
				continue;
			}

			/* バーコードデータを出力する */
			{
				/* データを取得する */
				strData = null;
				try {
					// A copy-made item reads its data only once, as in QRCodeOutput.
					if (p.fCopyReason == 0 || p.formCopyNo < 0) {
						strData = p.getDataString();
						/* 保持処理 */
						if (p.fCopyReason != 0) {
							p.formCopyNo = Inf.nFormCopyIdx;
						}
					}
				} catch (Exception ex) {
					driver.warningPrint(ex);
				}
				if (Inf.nFormCopyCnt > 0) {
					/* 各複写位置に対してバーコードを出力する */
					if (p.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
							p.pos.nX + p.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
							p.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
							p.pos.nY + p.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom &&
							(p.fCopyReason == 0 || p.formCopyNo == Inf.nFormCopyIdx)) {
						/* バーコード配列を構築する */
						if (p.Datas == null) {
							p.Datas = new String[Inf.FormCopies[0].nCount];
						}

						/* 情報を追加する */
						p.Datas[Inf.nFormCopyIdx] = strData;
					}
				} else {
					/* ドライバーモジュールに渡す */
					if (Inf.nFormCopyCnt <= 0 || Inf.nFormCopyIdx == 0 || p.Base.onlyInRecord) {
						p.WorkData = strData;
						{
							driver.drawMaxiCode(p);
						}
						p.WorkData = null;
					}
					/* ここで処理を終え、以降の項目は出力しない */
					if (p.original != null && !(p.parent instanceof FormCopyData)) {
						return;
					}
				}
			}
		}
	}

	/**
	 * PDF417データを出力する
	 */
	protected void PDF417CodeOutput() {

		/* 作業用 */
		PDF417Data p = null;
		Point orgPoint = new Point();
		String strData;
		int formCopyCnt;

		/* バーコードが存在しない場合、処理しない */
		if (Inf.nPDF417CodeCnt <= 0) {
			return;
		}

		// The held and direct paths follow QRCodeOutput exactly, with drawPDF417Code in place of
		// drawQRCode.
		if (fInhibitQRCodePut) {

			/* 保持したデータを各複写位置に出力する */
			for (int i = 0; i < Inf.nPDF417CodeCnt; i++) {
				p = Inf.PDF417Codes[i];
				{
					formCopyCnt = (p.Datas != null) ? p.Datas.length : 0;
				}
				if (formCopyCnt == 0) {
					continue;
				}

				for (int k = 0; k < formCopyCnt; k++) {
					if (p.Datas[k] == null) {
						continue;
					}

					rw.GetFormCopyCoordinate(k, null, null, orgPoint);
					{
						p.pos.nX += orgPoint.nX;
						p.pos.nY += orgPoint.nY;
					}
					p.WorkData = p.Datas[k];
					{
						driver.drawPDF417Code(p);
					}
					{
						p.pos.nX -= orgPoint.nX;
						p.pos.nY -= orgPoint.nY;
					}
					p.WorkData = null;

					p.Datas[k] = null;
				}

				/* データの破棄 */
				p.Datas = null;
			}
			return;
		}
		for (int i = 0; i < Inf.nPDF417CodeCnt; i++) {
			p = Inf.PDF417Codes[i];
			if (p.Base.nFieldIndex.length == 0) {
				continue;
			}
			/* バーコードに対応する定義レコードが存在しない場合 */
			if (p.existsReferenceFieldData() == false) {

				/* 複写モード中 */
				if (Inf.nFormCopyCnt > 0) {
					if (p.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
							p.pos.nX + p.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
							p.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
							p.pos.nY + p.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom) {
						/* バーコード配列を構築する */
						formCopyCnt = (p.Datas != null) ? p.Datas.length : 0;
						if (p.Datas == null) {
							p.Datas = new String[Inf.FormCopies[0].nCount];
						}
					}
				}
				continue;
			}

			/* データを取得する */
			strData = null;
			try {
				// A copy-made item reads its data only once, as in QRCodeOutput.
				if (p.fCopyReason == 0 || p.formCopyNo < 0) {
					strData = p.getDataString();
					/* 保持処理 */
					if (p.fCopyReason != 0) {
						p.formCopyNo = Inf.nFormCopyIdx;
					}
				}
			} catch (Exception ex) {
				driver.warningPrint(ex);
			}
			if (Inf.nFormCopyCnt > 0) {
				/* 各複写位置に対してバーコードを出力する */
				if (p.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
						p.pos.nX + p.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
						p.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
						p.pos.nY + p.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom &&
						(p.fCopyReason == 0 || p.formCopyNo == Inf.nFormCopyIdx)) {
					/* バーコード配列を構築する */
					if (p.Datas == null) {
						p.Datas = new String[Inf.FormCopies[0].nCount];
					}

					/* 情報を追加する */
					p.Datas[Inf.nFormCopyIdx] = strData;
				}
			} else {
				/* ドライバーモジュールに渡す */
				if (Inf.nFormCopyCnt <= 0 || Inf.nFormCopyIdx == 0 || p.Base.onlyInRecord) {
					p.WorkData = strData;
					{
						driver.drawPDF417Code(p);
					}
					p.WorkData = null;
				}
				/* ここで処理を終え、以降の項目は出力しない */
				if (p.original != null && !(p.parent instanceof FormCopyData)) {
					return;
				}
			}
		}
	}

	/**
	 * テキストフレームを出力する
	 */
	protected void TextFrameOutput() {

		/* 作業用 */
		TextFrameData p = null;
		Point orgPoint = new Point();
		String strData;
		int formCopyCnt;

		/* テキストフレームが存在しない場合、処理しない */
		if (exInf.nTextFrameCnt <= 0) {
			return;
		}

		if (fInhibitQRCodePut) {

			/* 各複写位置に出力する */
			for (int i = 0; i < exInf.nTextFrameCnt; i++) {
				p = exInf.TextFrames[i];
				{
					// Without held data the count is 1. Every frame is therefore drawn at least
					// once, at copy position 0, with WorkData left null.
					formCopyCnt = (p.Datas != null) ? p.Datas.length : 1;
				}
				if (formCopyCnt == 0) {
					continue;
				}

				for (int k = 0; k < formCopyCnt; k++) {
					rw.GetFormCopyCoordinate(k, null, null, orgPoint);
					{
						p.pos.nX += orgPoint.nX;
						p.pos.nY += orgPoint.nY;
						// The properties object is moved together with pos and moved back after
						// drawing, so both keep their layout values.
						p.original.translate(orgPoint.nX, orgPoint.nY);
					}
					if (p.Datas != null) {
						p.WorkData = p.Datas[k];
					}
					{
						driver.drawTextFrame(p);
					}
					{
						p.pos.nX -= orgPoint.nX;
						p.pos.nY -= orgPoint.nY;
						p.original.translate(-orgPoint.nX, -orgPoint.nY);
					}
					p.WorkData = null;
					if (p.Datas != null) {
						p.Datas[k] = null;
					}
				}

				/* データの破棄 */
				p.Datas = null;
			}
			return;
		}
		for (int i = 0; i < exInf.nTextFrameCnt; i++) {
			p = exInf.TextFrames[i];

			/* データを取得する */
			strData = null;
			try {
				// Text frames fetch their data on every call, with no copy reason or formCopyNo
				// check.
				strData = p.getDataString();
			} catch (Exception ex) {
				driver.warningPrint(ex);
			}
			if (Inf.nFormCopyCnt > 0) {
				/* 複写範囲内のデータを追加で保持する */
				if (p.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
						p.pos.nX + p.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
						p.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
						p.pos.nY + p.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom) {
					/* データ配列を拡張する */
					formCopyCnt = (p.Datas != null) ? p.Datas.length : 0;
					// Datas grows by one entry per call instead of being sized by nCount, so
					// entries follow call order. After three calls inside the area it holds three
					// strings at 0, 1 and 2, whatever nFormCopyIdx was.
					if (formCopyCnt == 0) {
						p.Datas = new String[1];
					} else {
						String prevData[] = p.Datas;
						p.Datas = new String[prevData.length + 1];
						System.arraycopy(
								prevData,
								0,
								p.Datas,
								0,
								prevData.length);
					}

					/* 情報を追加する */
					p.Datas[formCopyCnt] = strData;
				}
			} else {
				/* ドライバーモジュールに渡す */
				p.WorkData = strData;
				driver.drawTextFrame(p);
				p.WorkData = null;
				/* ここで処理を終え、以降の項目は出力しない */
				if (p.original != null && !(p.parent instanceof FormCopyData)) {
					return;
				}
			}
		}
	}

	/**
	 * PageOutBeforeProcessを行う
	 *
	 * 複写モード中
	 * 印刷すべきデータを配列へ保持する
	 * アイテム情報に、各複写位置でのデータを設定する
	 *
	 */
	public void PageOutBeforeProcess() {

		/* 複写モード中 */
		if (Inf.nFormCopyCnt > 0) {
			// The current array is parked in the handler and Inf gets a fresh one, rebuilt from
			// the parked items: one entry per non-null Datas slot, moved to that copy's position
			// and carrying the held text in WorkData. PageOutAfterProcess puts the parked array
			// back.
			if (Inf.nQRCodeCnt > 0) {
				{
					/* QRCODE */
					QRCodes = Inf.QRCodes;
					nQRCodeCnt = Inf.nQRCodeCnt;
					Inf.QRCodes = null;
					Inf.nQRCodeCnt = 0;

					{
						QRCodeData p1, p2;
						int cnt1;
						Point pos = new Point();
						for (int i = 0; i < nQRCodeCnt; i++) {
							p1 = QRCodes[i];
							{
								cnt1 = (p1.Datas != null) ? p1.Datas.length : 0;
							}
							for (int k = 0; k < cnt1; k++) {
								if (p1.Datas[k] == null) {
									continue;
								}

								Inf.QRCodeAlloc4Append(1);
								// Example: an item whose Datas has length 3, with slots 0 and 2
								// filled, yields two entries with formCopyNo 0 and 2, each moved
								// by its own copy offset.
								Inf.QRCodes[Inf.nQRCodeCnt] = p1.copyMyself();
								p2 = Inf.QRCodes[Inf.nQRCodeCnt];

								rw.GetFormCopyCoordinate(k, null, null, pos);
								{
									p2.pos.nX = p1.pos.nX + pos.nX;
									p2.pos.nY = p1.pos.nY + pos.nY;
								}
								/* 情報を追加する */
								p2.WorkData = p1.Datas[k];
								{
									p2.layerNumber = p1.layerNumber;
									p2.name = p1.name;
								}
								p2.formCopyNo = k;
								if (p1.original != null) {
									// The copy gets its own properties object pointing back at it,
									// and the first copy area as its parent.
									p2.original = p1.original.getClone();
									p2.original.converted = p2;
									p2.parent = Inf.FormCopies[0];
								}

								Inf.nQRCodeCnt++;
							}
							// Items that had held data, or that lie inside the copy area, are not
							// carried over as they are. An item inside the area with no Datas
							// therefore has no entry in the rebuilt array.
							if (p1.Datas != null ||
									p1.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
											p1.pos.nX + p1.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
											p1.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
											p1.pos.nY + p1.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom) {
								continue;
							}
							/* 複写範囲外の項目も引き継ぐ */
							Inf.QRCodeAlloc4Append(1);
							// An item outside the copy area is appended once, at its unchanged
							// position.
							Inf.QRCodes[Inf.nQRCodeCnt] = p1.copyMyself();
							p2 = Inf.QRCodes[Inf.nQRCodeCnt];
							{
								p2.layerNumber = p1.layerNumber;
								p2.name = p1.name;
							}
							if (p1.original != null) {
								p2.original = p1.original.getClone();
								p2.original.converted = p2;
							}
							Inf.nQRCodeCnt++;
						}
					}
				}
			}
			if (Inf.nMaxiCodeCnt > 0) {
				{
					/* MAXICODE */
					MaxiCodes = Inf.MaxiCodes;
					nMaxiCodeCnt = Inf.nMaxiCodeCnt;
					Inf.MaxiCodes = null;
					Inf.nMaxiCodeCnt = 0;

					{
						MaxiCodeData p1, p2;
						int cnt1;
						Point pos = new Point();
						for (int i = 0; i < nMaxiCodeCnt; i++) {
							p1 = MaxiCodes[i];
							{
								cnt1 = (p1.Datas != null) ? p1.Datas.length : 0;
							}
							for (int k = 0; k < cnt1; k++) {
								if (p1.Datas[k] == null) {
									continue;
								}

								// MaxiCodes are rebuilt one entry per filled slot, as for QR
								// codes.
								Inf.MaxiCodeAlloc4Append(1);
								Inf.MaxiCodes[Inf.nMaxiCodeCnt] = p1.copyMyself();
								p2 = Inf.MaxiCodes[Inf.nMaxiCodeCnt];

								rw.GetFormCopyCoordinate(k, null, null, pos);
								{
									p2.pos.nX = p1.pos.nX + pos.nX;
									p2.pos.nY = p1.pos.nY + pos.nY;
								}
								/* 情報を追加する */
								p2.WorkData = p1.Datas[k];
								{
									p2.layerNumber = p1.layerNumber;
									p2.name = p1.name;
								}
								p2.formCopyNo = k;
								if (p1.original != null) {
									// MaxiCode properties are taken with getClone(false), unlike
									// the other kinds.
									p2.original = p1.original.getClone(false);
									p2.original.converted = p2;
									p2.parent = Inf.FormCopies[0];
								}

								Inf.nMaxiCodeCnt++;
							}
							if (p1.Datas != null ||
									p1.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
											p1.pos.nX + p1.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
											p1.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
											p1.pos.nY + p1.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom) {
								continue;
							}
							/* 複写範囲外の項目も引き継ぐ */
							Inf.MaxiCodeAlloc4Append(1);
							Inf.MaxiCodes[Inf.nMaxiCodeCnt] = p1.copyMyself();
							p2 = Inf.MaxiCodes[Inf.nMaxiCodeCnt];
							{
								p2.layerNumber = p1.layerNumber;
								p2.name = p1.name;
							}
							if (p1.original != null) {
								p2.original = p1.original.getClone(false);
								p2.original.converted = p2;
							}
							Inf.nMaxiCodeCnt++;
						}
					}
				}
			}
			if (Inf.nPDF417CodeCnt > 0) {
				{
					/* PDF417 */
					PDF417Codes = Inf.PDF417Codes;
					nPDF417CodeCnt = Inf.nPDF417CodeCnt;
					Inf.PDF417Codes = null;
					Inf.nPDF417CodeCnt = 0;

					{
						PDF417Data p1, p2;
						int cnt1;
						Point pos = new Point();
						for (int i = 0; i < nPDF417CodeCnt; i++) {
							p1 = PDF417Codes[i];
							{
								cnt1 = (p1.Datas != null) ? p1.Datas.length : 0;
							}
							for (int k = 0; k < cnt1; k++) {
								if (p1.Datas[k] == null) {
									continue;
								}

								// PDF417 codes are rebuilt one entry per filled slot, as for QR
								// codes.
								Inf.PDF417CodeAlloc4Append(1);
								Inf.PDF417Codes[Inf.nPDF417CodeCnt] = p1.copyMyself();
								p2 = Inf.PDF417Codes[Inf.nPDF417CodeCnt];

								rw.GetFormCopyCoordinate(k, null, null, pos);
								{
									p2.pos.nX = p1.pos.nX + pos.nX;
									p2.pos.nY = p1.pos.nY + pos.nY;
								}
								/* 情報を追加する */
								p2.WorkData = p1.Datas[k];
								{
									p2.layerNumber = p1.layerNumber;
									p2.name = p1.name;
								}
								p2.formCopyNo = k;
								if (p1.original != null) {
									p2.original = p1.original.getClone();
									p2.original.converted = p2;
									p2.parent = Inf.FormCopies[0];
								}
								Inf.nPDF417CodeCnt++;
							}
							if (p1.Datas != null ||
									p1.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
											p1.pos.nX + p1.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
											p1.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
											p1.pos.nY + p1.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom) {
								continue;
							}
							/* 複写範囲外の項目も引き継ぐ */
							Inf.PDF417CodeAlloc4Append(1);
							Inf.PDF417Codes[Inf.nPDF417CodeCnt] = p1.copyMyself();
							p2 = Inf.PDF417Codes[Inf.nPDF417CodeCnt];
							{
								p2.layerNumber = p1.layerNumber;
								p2.name = p1.name;
							}
							if (p1.original != null) {
								p2.original = p1.original.getClone();
								p2.original.converted = p2;
							}
							Inf.nPDF417CodeCnt++;
						}
					}
				}
			}
			if (exInf != null && exInf.nTextFrameCnt > 0) {
				{
					/* TEXTFRAME */
					TextFrames = exInf.TextFrames;
					nTextFrameCnt = exInf.nTextFrameCnt;
					exInf.TextFrames = null;
					exInf.nTextFrameCnt = 0;

					{
						TextFrameData p1, p2;
						int cnt1;
						Point pos = new Point();
						for (int i = 0; i < nTextFrameCnt; i++) {
							p1 = TextFrames[i];
							{
								// A frame without held data still produces one entry, for copy
								// position 0.
								cnt1 = (p1.Datas != null) ? p1.Datas.length : 1;
							}
							for (int k = 0; k < cnt1; k++) {
								exInf.TextFrameAlloc4Append(1);
								exInf.TextFrames[exInf.nTextFrameCnt] = p1.copyMyself();
								p2 = exInf.TextFrames[exInf.nTextFrameCnt];

								rw.GetFormCopyCoordinate(k, null, null, pos);
								{
									p2.pos.nX = p1.pos.nX + pos.nX;
									p2.pos.nY = p1.pos.nY + pos.nY;
								}
								/* 情報を追加する */
								if (p1.Datas != null) {
									p2.WorkData = p1.Datas[k];
								}
								{
									p2.layerNumber = p1.layerNumber;
									p2.name = p1.name;
								}
								p2.formCopyNo = k;
								if (p1.original != null) {
									/* 複製に属性変更を引き継ぎ、複写位置へ移動する */
									AbstractBasicProperties pdatabase = p1.original.getClone();
									// The clone takes over the attribute changes from the source
									// properties and is moved to the copy position. It is recorded
									// in formCopyGraphicProps with its copy number and the source
									// as formCopyBase.
									pdatabase.moveAttrChanges(p1.original);
									p2.original = pdatabase;
									pdatabase.translate(pos.nX, pos.nY);
									pdatabase.converted = p2;
									p2.parent = Inf.FormCopies[0];
									pdatabase.formCopyNo = k;
									pdatabase.formCopyBase = p1.original;
									exInf.formCopyGraphicProps.add(pdatabase);
									if (pdatabase.subProperties != null) {
										for (int index = 0, size = pdatabase.subProperties.size(); index < size; index++) {
											AbstractBasicProperties pdatabase2 = (AbstractBasicProperties) pdatabase.subProperties.get(index);
											pdatabase2.formCopyNo = k;
											// Sub properties are paired with the source's by
											// index, so both lists must have the same length and
											// order.
											pdatabase2.formCopyBase = (AbstractBasicProperties) p1.original.subProperties.get(index);
											exInf.formCopyGraphicProps.add(pdatabase2);
										}
									}
								}

								exInf.nTextFrameCnt++;
							}
							// Unlike the barcodes, this test ignores Datas. A frame outside the
							// area gets the entries from the loop above plus one more at its
							// unchanged position.
							if (p1.pos.nX >= Inf.FormCopies[0].rcOrg.left &&
									p1.pos.nX + p1.Base.nWidth - 1 <= Inf.FormCopies[0].rcOrg.right &&
									p1.pos.nY >= Inf.FormCopies[0].rcOrg.top &&
									p1.pos.nY + p1.Base.nHeight - 1 <= Inf.FormCopies[0].rcOrg.bottom) {
								continue;
							}
							/* 複写範囲外の項目も引き継ぐ */
							exInf.TextFrameAlloc4Append(1);
							exInf.TextFrames[exInf.nTextFrameCnt] = p1.copyMyself();
							p2 = exInf.TextFrames[exInf.nTextFrameCnt];
							{
								p2.layerNumber = p1.layerNumber;
								p2.name = p1.name;
							}
							if (p1.original != null) {
								p2.original = p1.original.getClone();
								p2.original.converted = p2;
							}
							exInf.nTextFrameCnt++;
						}
					}
				}
			}
		}
	}

	/**
	 * PageOutAfterProcessを行う
	 */
	public void PageOutAfterProcess() {
		// Must follow PageOutBeforeProcess on the same page: the rebuilt arrays are discarded and
		// the parked ones restored with their held data cleared. A kind with nothing parked keeps
		// Inf's current array. nRecordNumber1 goes back to -1 on every call, in copy mode or not.
		if (Inf.nFormCopyCnt > 0) {
			if (nQRCodeCnt > 0) {
				{
					/* QRCODE */
					{
						Inf.QRCodes = QRCodes;
						Inf.nQRCodeCnt = nQRCodeCnt;
						// Clearing Datas and WorkData means the next page starts with no held text
						// for any restored item.
						for (int i = 0; i < Inf.nQRCodeCnt; i++) {
							Inf.QRCodes[i].Datas = null;
							Inf.QRCodes[i].WorkData = null;
						}
					}
					QRCodes = null;
					nQRCodeCnt = 0;
				}
			}
			if (nMaxiCodeCnt > 0) {
				{
					/* MAXICODE */
					{
						Inf.MaxiCodes = MaxiCodes;
						Inf.nMaxiCodeCnt = nMaxiCodeCnt;
						for (int i = 0; i < Inf.nMaxiCodeCnt; i++) {
							Inf.MaxiCodes[i].Datas = null;
							Inf.MaxiCodes[i].WorkData = null;
						}
					}
					MaxiCodes = null;
					nMaxiCodeCnt = 0;
				}
			}
			if (nPDF417CodeCnt > 0) {
				{
					/* PDF417 */
					{
						Inf.PDF417Codes = PDF417Codes;
						Inf.nPDF417CodeCnt = nPDF417CodeCnt;
						for (int i = 0; i < Inf.nPDF417CodeCnt; i++) {
							Inf.PDF417Codes[i].Datas = null;
							Inf.PDF417Codes[i].WorkData = null;
						}
					}
					PDF417Codes = null;
					nPDF417CodeCnt = 0;
				}
			}
			if (nTextFrameCnt > 0) {
				{
					/* TEXTFRAME */
					{
						exInf.TextFrames = TextFrames;
						exInf.nTextFrameCnt = nTextFrameCnt;
						for (int i = 0; i < exInf.nTextFrameCnt; i++) {
							exInf.TextFrames[i].Datas = null;
							exInf.TextFrames[i].WorkData = null;
						}
					}
					TextFrames = null;
					nTextFrameCnt = 0;
				}
			}
		}

		/* 2次元バーコード明細番号 */
		nRecordNumber1 = -1;
	}

	/**
	 * 領域をクリアする
	 */
	public void DeAlloc4ReportWriter() {

		/*---------------------------------------------
		* 用紙全体処理用データを所有項目数を調整する
		---------------------------------------------*/
		/* 複写時は、その複写枚数文だけ反映させるようにする */
		if (Inf.nFormCopyCnt == 0 ||
				Inf.nFormCopyIdx == Inf.FormCopies[0].nCount) {

			/* ＩｔｅｍＯｒｇを設定する */
			rw.DeAllocItemOrg(
					Inf.QRCodes,
					Inf.nQRCodeBaseCnt,
					Inf.nQRCodeCnt);
			// rw.DeAllocItemOrg receives the range from the base count up to the current count.
			// The count is then cut back, dropping every item appended since the last trim. This
			// runs when there are no copies, or once the copy index has reached
			// FormCopies[0].nCount.
			Inf.nQRCodeCnt = Inf.nQRCodeBaseCnt;

			/* ＩｔｅｍＯｒｇを設定する */
			rw.DeAllocItemOrg(
					Inf.MaxiCodes,
					Inf.nMaxiCodeBaseCnt,
					Inf.nMaxiCodeCnt);
			Inf.nMaxiCodeCnt = Inf.nMaxiCodeBaseCnt;

			/* ＩｔｅｍＯｒｇを設定する */
			rw.DeAllocItemOrg(
					Inf.PDF417Codes,
					Inf.nPDF417CodeBaseCnt,
					Inf.nPDF417CodeCnt);
			Inf.nPDF417CodeCnt = Inf.nPDF417CodeBaseCnt;

		}//if( nFormCopyCnt == 0 )

		// Text frames are trimmed on every call, not only after the last copy.
		if (exInf != null) {
			/* ＩｔｅｍＯｒｇを設定する */
			rw.DeAllocItemOrg(
					exInf.TextFrames,
					exInf.nTextFrameBaseCnt,
					exInf.nTextFrameCnt);
			exInf.nTextFrameCnt = exInf.nTextFrameBaseCnt;
		}

	}

	private void setValid(QRCodeData p, byte value) {
		// Values other than 0 and 1 are ignored. Besides the item itself, every entry of
		// original.convertedArray (the per-repeat items built in CopyParts) gets the same value,
		// and each entry must be of the item's own type for the cast.
		if (p == null || ! (value == 0 || value == 1)) {
			return;
		}
		p.fValid = value;
		if (p.original == null || p.original.convertedArray == null) {
			return;
		}
		for (int i = 0; i < p.original.convertedArray.length; i++) {
			((QRCodeData) p.original.convertedArray[i]).fValid = value;
		}
	}

	private void setValid(MaxiCodeData p, byte value) {
		// This overload works the same way as the QR code one, for MaxiCode items.
		if (p == null || ! (value == 0 || value == 1)) {
			return;
		}
		p.fValid = value;
		if (p.original == null || p.original.convertedArray == null) {
			return;
		}
		for (int i = 0; i < p.original.convertedArray.length; i++) {
			((MaxiCodeData) p.original.convertedArray[i]).fValid = value;
		}
	}

	private void setValid(PDF417Data p, byte value) {
		// This overload works the same way as the QR code one, for PDF417 items.
		if (p == null || ! (value == 0 || value == 1)) {
			return;
		}
		p.fValid = value;
		if (p.original == null || p.original.convertedArray == null) {
			return;
		}
		for (int i = 0; i < p.original.convertedArray.length; i++) {
			((PDF417Data) p.original.convertedArray[i]).fValid = value;
		}
	}

	private void setValid(TextFrameData p, byte value) {
		// This overload works the same way as the QR code one, for text frames. CopyParts fills
		// convertedArray with TextFrameData, so the cast matches.
		if (p == null || ! (value == 0 || value == 1)) {
			return;
		}
		p.fValid = value;
		if (p.original == null || p.original.convertedArray == null) {
			return;
		}
		for (int i = 0; i < p.original.convertedArray.length; i++) {
			((TextFrameData) p.original.convertedArray[i]).fValid = value;
		}
	}

}
