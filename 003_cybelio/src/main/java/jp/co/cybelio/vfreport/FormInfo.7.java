package jp.co.cybelio.vfreport;
import java.util.ArrayList;

/**
 * フォーム情報クラス。
 */
public class FormInfo {

	public MainForm FormInfo;
	public SubForm[] SubForms;
	public RecordData[] Records;
	public FieldData[] Fields;
	public MaxiCodeData[] MaxiCodes;
	public PDF417Data[] PDF417Codes;
	public DataMatrixData[] DataMatrixCodes;
	public PaletteColorRGB[] PaletteRGBs;

	public FormTree FormTreeInfo;

	public int nFieldCnt = 0;
	public int nSubFormCnt = 0;
	public int nRecordCnt = 0;
	public int nMaxiCodeCnt = 0;
	public int nPDF417CodeCnt = 0;
	public int nDataMatrixCodeCnt = 0;
	public int nResolution = 400;
	public int nSubFormIdx = 0;
	public int nSupressFieldCnt = 0;
	public int nPolygonCnt = 0;
	public PolygonData[] Polygons;
	public int nArcCnt = 0;
	public ArcData[] Arcs;

	public void MaxiCodeAlloc4Append(int nAppend) /*! \brief マキシコード情報領域の拡張　\param nAppend 拡張数 */ {
		// A zero count reallocates a fresh 8-slot array even when one exists, discarding earlier
		// capacity. Growth doubles the length but never goes below the requested total; for
		// example length 8, count 8, append 20 gives 28, not 16. Only the first nMaxiCodeCnt
		// entries are copied, and the count itself is left for the caller to advance.
		if (nMaxiCodeCnt == 0) {
			MaxiCodes = new MaxiCodeData[8];
		}
		int nReq = nMaxiCodeCnt + nAppend;
		if (nReq > MaxiCodes.length) {
			MaxiCodeData[] templist = MaxiCodes;
			int nUnit = MaxiCodes.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			MaxiCodes = new MaxiCodeData[nUnit];
			System.arraycopy(templist, 0, MaxiCodes, 0, nMaxiCodeCnt);
		}
	}

	/**
	 * Same growth rule as the MaxiCode area: a fresh 8 slots at count zero, then doubling or the
	 * exact requested total, whichever is larger.
	 */
	public void PDF417CodeAlloc4Append(int nAppend) /*! \brief PDF417コード情報領域の拡張　\param nAppend 拡張数 */{
		if (nPDF417CodeCnt == 0) {
			PDF417Codes = new PDF417Data[8];
		}
		int nReq = nPDF417CodeCnt + nAppend;
		if (nReq > PDF417Codes.length) {
			PDF417Data[] templist = PDF417Codes;
			int nUnit = PDF417Codes.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			PDF417Codes = new PDF417Data[nUnit];
			System.arraycopy(templist, 0, PDF417Codes, 0, nPDF417CodeCnt);
		}
	}

	/**
	 * Same growth rule as the MaxiCode area, starting from 8 slots.
	 */
	public void DataMatrixCodeAlloc4Append(int nAppend) /*! \brief DataMatrixコード情報領域の拡張　\param nAppend 拡張数 */{
		if (nDataMatrixCodeCnt == 0) {
			DataMatrixCodes = new DataMatrixData[8];
		}
		int nReq = nDataMatrixCodeCnt + nAppend;
		if (nReq > DataMatrixCodes.length) {
			DataMatrixData[] templist = DataMatrixCodes;
			int nUnit = DataMatrixCodes.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			DataMatrixCodes = new DataMatrixData[nUnit];
			System
					.arraycopy(templist, 0, DataMatrixCodes, 0,
							nDataMatrixCodeCnt);
		}
	}

	/**
	 * Same growth rule as the MaxiCode area, but starting from 32 slots.
	 */
	public void PolygonDataAlloc4Append(int nAppend) {
		if (nPolygonCnt == 0) {
			Polygons = new PolygonData[32];
		}
		int nReq = nPolygonCnt + nAppend;
		if (nReq > Polygons.length) {
			PolygonData[] templist = Polygons;
			int nUnit = Polygons.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			Polygons = new PolygonData[nUnit];
			System.arraycopy(templist, 0, Polygons, 0, nPolygonCnt);
		}
	}

	/**
	 * Same growth rule as the MaxiCode area, starting from 32 slots.
	 */
	public void ArcDataAlloc4Append(int nAppend) /*! \brief 円,扇形,楕円情報領域拡張 \param nAppend 拡張数 */{
		if (nArcCnt == 0) // まだ何もない
		{
			Arcs = new ArcData[32];
		}

		int nReq = nArcCnt + nAppend;

		if (nReq > Arcs.length) { // サイズが足りないので拡張
			ArcData[] templist = Arcs;
			int nUnit = Arcs.length * 2;
			if (nUnit < nReq) {
				nUnit = nReq;
			}
			Arcs = new ArcData[nUnit];
			System.arraycopy(templist, 0, Arcs, 0, nArcCnt);
		}
	}

	/**
	 * ODF用に既定値のフィールド定義を1つ追加する。
	 * @param strFieldName フィールド名
	 */
	public void appendFieldInfo4ODF(String strFieldName) {
		// Capacity must be reserved before writing Fields[nFieldCnt]; nFieldCnt is advanced only
		// at the very end, so every assignment in between targets the new slot.
		FieldDataAlloc4Append(1);
		Fields[nFieldCnt] = new FieldData(this, true);
		// Field numbers are 1-based while array indices are 0-based.
		Fields[nFieldCnt].Base.nNo = nFieldCnt + 1;

		Fields[nFieldCnt].Base.strFieldName = strFieldName;
		Fields[nFieldCnt].Base.Attr.nKind = 1;
		Fields[nFieldCnt].Base.nKeta = 1000;
		Fields[nFieldCnt].Base.Attr.nHSizeU = 1;
		Fields[nFieldCnt].Base.Attr.nHSizeD = 1;
		Fields[nFieldCnt].Base.Attr.nWSizeU = 1;
		Fields[nFieldCnt].Base.Attr.nWSizeD = 1;
		Fields[nFieldCnt].nEndPos = 0;
		Fields[nFieldCnt].Base.Attr.nDir = 0;
		Fields[nFieldCnt].pos.nX = 0;
		Fields[nFieldCnt].pos.nY = 0;
		Fields[nFieldCnt].Base.Attr.nPoint = 108;
		Fields[nFieldCnt].Base.Attr.nBright = 0;
		Fields[nFieldCnt].Base.Attr.nBold = 0;
		Fields[nFieldCnt].Base.Attr.nItalic = 0;
		Fields[nFieldCnt].Base.Attr.nOutline = 0;
		Fields[nFieldCnt].Base.Attr.nShadow = 0;
		Fields[nFieldCnt].Base.Attr.nThreeD = 0;
		Fields[nFieldCnt].Base.nEditStyle = 0;
		Fields[nFieldCnt].Base.strEditFormula = "";
		Fields[nFieldCnt].Base.strCalcFormula = "";
		Fields[nFieldCnt].Base.strStr = "";
		Fields[nFieldCnt].Base.strCpy = "0";
		Fields[nFieldCnt].Base.nZenPitch = -1;
		Fields[nFieldCnt].Base.Attr.nRoll = 0;
		Fields[nFieldCnt].Base.nType = 0;
		Fields[nFieldCnt].nRpID = 0;
		Fields[nFieldCnt].Base.nRpID = Fields[nFieldCnt].nRpID;
		Fields[nFieldCnt].nRpCnt = 0;
		Fields[nFieldCnt].Base.nRpCnt = Fields[nFieldCnt].nRpCnt;
		Fields[nFieldCnt].nRpDir = 0;
		Fields[nFieldCnt].Base.nRpDir = Fields[nFieldCnt].nRpDir;
		Fields[nFieldCnt].nRpPitch = 0;
		Fields[nFieldCnt].Base.nRpPitch = Fields[nFieldCnt].nRpPitch;
		Fields[nFieldCnt].Base.strLnkFldName = "";
		Fields[nFieldCnt].Base.nHanZen = 0;
		Fields[nFieldCnt].MskNo = new int[0];
		Fields[nFieldCnt].Base.nRpPitchAmari = 0;
		Fields[nFieldCnt].Base.nLockFlag = 0;
		Fields[nFieldCnt].Base.Attr.nHanKind = 0;
		Fields[nFieldCnt].Base.strLinkDelim = "";
		Fields[nFieldCnt].Base.nFlag1 = 0;
		Fields[nFieldCnt].Base.nFlag2 = 0;
		Fields[nFieldCnt].Base.strRecName = "";
		Fields[nFieldCnt].Base.nFlag3 = 0;
		Fields[nFieldCnt].Base.nBuffLen = 0;
		Fields[nFieldCnt].Base.Attr.nPitchType = 0;
		Fields[nFieldCnt].Base.Attr.nPitchDot = 0;
		Fields[nFieldCnt].Base.strHdrRecName = "";
		Fields[nFieldCnt].Base.strComment = "";
		Fields[nFieldCnt].Base.nBookmarkLevel = 0;
		Fields[nFieldCnt].Base.nFFEject = 0;
		Fields[nFieldCnt].Base.nBanner = 0;

		Fields[nFieldCnt].fCopyReason = 0;
		Fields[nFieldCnt].fValid = 1;
		Fields[nFieldCnt].fOriginal = 0;
		Fields[nFieldCnt].nRecordCount = 0;
		Fields[nFieldCnt].Base.Attr.nColor = null;
		// One buffer per repetition plus the base occurrence, so nRpCnt 0 yields a single buffer.
		Fields[nFieldCnt].Buff = new FieldBuffer[Fields[nFieldCnt].nRpCnt + 1];
		for (int k = 0; k < Fields[nFieldCnt].nRpCnt + 1; k++)
			Fields[nFieldCnt].Buff[k] = new FieldBuffer();

		// With the defaults set above, nFlag1 is 0 and nType is 0, so neither the suppressed-field
		// count nor the kind change fires here.
		if ((Fields[nFieldCnt].Base.nFlag1 & 0x82) != 0) /* 見せ消しフィールドの計数 */
			nSupressFieldCnt++;
		if (Fields[nFieldCnt].Base.nType == 2
				&& Fields[nFieldCnt].Base.Attr.nKind == 0x10) {
			if (Fields[nFieldCnt].Base.Attr.nHSizeD == 2)
				Fields[nFieldCnt].Base.Attr.nKind = 0x14;
		}
		// 繰返し情報を基本情報へ反映
		Fields[nFieldCnt].Base.nRpID = Fields[nFieldCnt].nRpID;
		Fields[nFieldCnt].Base.nRpCnt = Fields[nFieldCnt].nRpCnt;
		Fields[nFieldCnt].Base.nRpDir = Fields[nFieldCnt].nRpDir;
		Fields[nFieldCnt].Base.nRpPitch = Fields[nFieldCnt].nRpPitch;
		// Called after all attributes and repetition values are copied into Base, so it sees the
		// final field settings.
		setFieldAttribute(Fields[nFieldCnt]);
		nFieldCnt++;

	}

	/**
	 * ODF用に既定値のメインフォーム情報を生成し、フォーム構造を構造化する。
	 */
	public void buildStructuredFormTree4ODF() {
		FormInfo = new MainForm();
		FormInfo.nSize = 2;
		FormInfo.nDir = 0;
		FormInfo.nMini = 0;
		FormInfo.nHopper = 0;
		FormInfo.nAdjustX = 0;
		FormInfo.nAdjustY = 0;
		FormInfo.nCopyCnt = 1;
		FormInfo.nPrintCnt = 1;
		FormInfo.strFormTitle = "";
		FormInfo.strFormTitleKana = "";
		FormInfo.nStackMode = 0;
		FormInfo.nZenPitch = 0;
		FormInfo.nRenLength = 0;
		FormInfo.strLinkForm = "";
		FormInfo.nPagingMode = 0;
		FormInfo.nBarDensity = 0;
		FormInfo.dFreeWidth = 0.0;
		FormInfo.dFreeHeight = 0.0;
		FormInfo.nRenWidth = 0;
		FormInfo.nBarAdjust = 0;
		FormInfo.nBarUseElement = 0;
		FormInfo.strPaperCode = "";
		// All bits set, -1 as an int, is written to this and the other printer-option fields
		// below, distinct from the 0 used elsewhere.
		FormInfo.nDuplexMode = 0xFFFFFFFF;
		FormInfo.nDuplexMargin = 0;
		FormInfo.strCpy = "111111111111111111111111111111";
		FormInfo.nOutputBin = 0xFFFFFFFF;
		FormInfo.nStaple = 0xFFFFFFFF;
		FormInfo.nSort = 0xFFFFFFFF;
		FormInfo.nPunch = 0xFFFFFFFF;
		FormInfo.nColorInfo = 0;
		FormInfo.nLiteMode = 0xFFFFFFFF;

		// 構造化
		FormTreeInfo = new FormTree();
		FormTreeInfo.FormInfo = FormInfo;
		// The tree shares the Fields array rather than copying it, so fields appended later appear
		// in the array but are not counted by the tree's nFieldCnt.
		FormTreeInfo.Fields = Fields;
		FormTreeInfo.nFieldCnt = nFieldCnt;
	}

	private void buildStructuredFormTree() {
		// 構造化
		FormTreeInfo = new FormTree();
		FormTreeInfo.FormInfo = FormInfo;
		// With no subforms every field goes to the top level and the shared Fields array is passed
		// on without copying, including any unused slots past nFieldCnt.
		if (nSubFormCnt == 0) {
			FormTreeInfo.Fields = Fields;
			FormTreeInfo.nFieldCnt = nFieldCnt;
		} else {
			ArrayList alTmp = new ArrayList();
			FieldData field;

			// どのサブフォームにも含まれないフィールド
			for (int i = 0; i < nFieldCnt; i++) {
				field = Fields[i];
				RectPoint rc = getFieldRect(field);
				boolean bFound = false;
				for (int j = 0; j < nSubFormCnt; j++) {
					SubForm subForm = SubForms[j];

					if (isInRect(rc, subForm.rcArea.left, subForm.rcArea.top,
							subForm.rcArea.right, subForm.rcArea.bottom)) {
						bFound = true;
						break;
					}
				}

				if (!bFound) {
					alTmp.add(field);
				}
			}
			// When no field qualifies, Fields stays unset and nFieldCnt keeps the FormTree
			// default, so readers must not assume a non-null array.
			if (alTmp.size() > 0) {
				FormTreeInfo.Fields = new FieldData[alTmp.size()];
				alTmp.toArray(FormTreeInfo.Fields);

				FormTreeInfo.nFieldCnt = FormTreeInfo.Fields.length;
			}

			// サブフォームツリー構造の構築。
			FormTreeInfo.SubForms = new SubFormTree[nSubFormCnt];
			FormTreeInfo.nSubFormCnt = nSubFormCnt;
			for (int i = 0; i < nSubFormCnt; i++) {
				SubForm subForm = SubForms[i];

				FormTreeInfo.SubForms[i] = new SubFormTree();
				FormTreeInfo.SubForms[i].SubFormInfo = subForm;

				// サブフォーム内のレコードの抽出
				ArrayList alRecord = new ArrayList();

				for (int j = 0; j < nRecordCnt; j++) {
					RecordData record = Records[j];
					if (record.nSubFormIdx == i) {
						alRecord.add(record);
					}
				}
				int nRecordSize = alRecord.size();

				alTmp.clear();

				// サブフォーム内でどのレコードにも含まれないフィールド
				for (int j = 0; j < nFieldCnt; j++) {
					field = Fields[j];
					RectPoint rc = getFieldRect(field);
					if (isInRect(rc, subForm.rcArea.left, subForm.rcArea.top,
							subForm.rcArea.right, subForm.rcArea.bottom)) {
						RecordData record;
						boolean bFound = false;
						for (int k = 0; k < nRecordSize; k++) {
							record = (RecordData) alRecord.get(k);

							// Record areas are stored relative to their subform, so the subform's
							// left/top is added to every record edge before the containment test.
							// Right and bottom are offset by left and top, not by right and
							// bottom.
							if (isInRect(rc, subForm.rcArea.left
									+ record.rcArea.left, subForm.rcArea.top
									+ record.rcArea.top, subForm.rcArea.left
									+ record.rcArea.right, subForm.rcArea.top
									+ record.rcArea.bottom)) {
								bFound = true;
								break;
							}
						}
						if (!bFound) {
							alTmp.add(field);
						}
					}
				}
				if (alTmp.size() > 0) {
					FormTreeInfo.SubForms[i].Fields = new FieldData[alTmp
							.size()];
					alTmp.toArray(FormTreeInfo.SubForms[i].Fields);
					FormTreeInfo.SubForms[i].nFieldCnt = FormTreeInfo.SubForms[i].Fields.length;
				}

				if (nRecordSize > 0) {
					FormTreeInfo.SubForms[i].Records = new RecordTree[nRecordSize];
					FormTreeInfo.SubForms[i].nRecordCnt = nRecordSize;
					for (int j = 0; j < nRecordSize; j++) {
						RecordData record = (RecordData) alRecord.get(j);
						FormTreeInfo.SubForms[i].Records[j] = new RecordTree();
						FormTreeInfo.SubForms[i].Records[j].RecInfo = record;

						alTmp.clear();
						// レコード内のフィールド
						for (int k = 0; k < nFieldCnt; k++) {
							field = Fields[k];
							RectPoint rc = getFieldRect(field);
							if (isInRect(rc, subForm.rcArea.left
									+ record.rcArea.left, subForm.rcArea.top
									+ record.rcArea.top, subForm.rcArea.left
									+ record.rcArea.right, subForm.rcArea.top
									+ record.rcArea.bottom)) {
								alTmp.add(field);
							}
						}
						if (alTmp.size() > 0) {
							FormTreeInfo.SubForms[i].Records[j].Fields = new FieldData[alTmp
									.size()];
							alTmp
									.toArray(FormTreeInfo.SubForms[i].Records[j].Fields);

							FormTreeInfo.SubForms[i].Records[j].nFieldCnt = FormTreeInfo.SubForms[i].Records[j].Fields.length;
						}
					}
				}
			}
		}
	}

	protected static boolean isInRect(RectPoint rc, int left, int top,
			int right, int bottom) {
		// Edges are inclusive, so a rectangle equal to the area counts as inside.
		boolean bFound = false;
		if (rc.left >= left && rc.right <= right && rc.top >= top
				&& rc.bottom <= bottom) {
			bFound = true;
		}

		return bFound;
	}

	protected RectPoint getFieldRect(FieldData field) {
		RectPoint rc = new RectPoint();

		rc.left = field.pos.nX;
		rc.top = field.pos.nY;
		if (field.Base.Attr.nDir != 0) {
			// 縦書き
			rc.bottom = field.nEndPos;
			// A vertical field spans the font height across the page, so its right edge is the
			// height in pixels scaled by nWSizeU/nWSizeD, measured from the left edge; nEndPos
			// gives the bottom. Example at 400 dpi with nPoint 108 and a 2/1 width ratio:
			// 108*400/720 = 60, doubled to 120 pixels wide.
			rc.right = (int) (convertPointTo400dpi(field.Base.Attr.nPoint, 1) * ((float) field.Base.Attr.nWSizeU / field.Base.Attr.nWSizeD));
			rc.right += rc.left;
		} else {
			rc.right = field.nEndPos;
			// A horizontal field runs to nEndPos, and its height is the font size converted with
			// the 1/720 scale (OdfFlg 1) times nHSizeU/nHSizeD. A zero nHSizeD gives a float
			// infinity or NaN that the int cast turns into a clamped or zero edge, not an
			// exception.
			rc.bottom = (int) (convertPointTo400dpi(field.Base.Attr.nPoint, 1) * ((float) field.Base.Attr.nHSizeU / field.Base.Attr.nHSizeD));
			rc.bottom += rc.top;
		}
		return rc;
	}

	/**
	 * ポイントを解像度 nResolution [dpi] のピクセルに変換する。
	 * 
	 * @param nPoint ポイント値
	 * @param OdfFlg 0以外なら1/720単位、0なら1/1440単位として換算する
	 * @return 計算結果
	 */
	protected int convertPointTo400dpi(int nPoint, int OdfFlg) {
		double dpi;
		if (OdfFlg != 0) {
			// OdfFlg selects the unit: 1/720 when nonzero, 1/1440 when zero. The result is
			// truncated toward zero; for example 108 at 400 dpi gives 60 in ODF units and 30 in VF
			// units.
			dpi = (double) nPoint * nResolution / 720; // ODF dpi換算
		} else {
			dpi = (double) nPoint * nResolution / 1440; // VF dpi換算
		}
		return (int) dpi;
	}

	/**
	 * パレットの指定インデックスの赤成分を返す。
	 * インデックスが範囲外の場合は0を返す。
	 * @param nColor パレットインデックス
	 * @return 赤成分
	 */
	public int getPaletteColorRed(int nColor) {
		// PaletteRGBs must be set before these calls; the bounds check covers the index only.
		if (nColor >= 0 && nColor < PaletteRGBs.length) {
			return PaletteRGBs[nColor].getRed();
		}
		return 0;
	}

	/**
	 * パレットの指定インデックスの緑成分を返す。
	 * インデックスが範囲外の場合は0を返す。
	 * @param nColor パレットインデックス
	 * @return 緑成分
	 */
	public int getPaletteColorGreen(int nColor) {
		if (nColor >= 0 && nColor < PaletteRGBs.length) {
			return PaletteRGBs[nColor].getGreen();
		}
		return 0;
	}

	/**
	 * パレットの指定インデックスの青成分を返す。
	 * インデックスが範囲外の場合は0を返す。
	 * @param nColor パレットインデックス
	 * @return 青成分
	 */
	public int getPaletteColorBlue(int nColor) {
		if (nColor >= 0 && nColor < PaletteRGBs.length) {
			return PaletteRGBs[nColor].getBlue();
		}
		return 0;
	}

	static final byte evalBooleanToByte(boolean nVal) {
		return (byte) (nVal?1:0);
	}

	static final boolean evalByteToBoolean(byte nVal) {
		return nVal != 0;
	}

	public int[] getFieldBoundingRect(int[] rect, int nArg1, int nArg2) {
		// A -1 and a null are passed as the extra two arguments of the five-argument overload.
		return getFieldBoundingRect(rect, nArg1, nArg2, -1, null);
	}

}
