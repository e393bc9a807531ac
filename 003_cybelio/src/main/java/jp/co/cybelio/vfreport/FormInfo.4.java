package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

/*
 * Appends parsed form entries (sub forms, records, form copies, bitmaps, fields,
 * masks, moves and the adjust point) to the arrays of the form.
 */
public class FormInfo {
	public MainForm FormInfo;
	public SubForm SubForms[];
	public RecordData Records[];
	public FormCopyData FormCopies[];
	public BmpData Bitmaps[];
	public FieldData Fields[];
	public MaskData MaskDatas[];
	public MoveData MoveDatas[];
	public Point AdjustField;
	public int nFieldCnt = 0;
	public int nBitmapCnt = 0;
	public int nMaskCnt = 0;
	public int nMoveCnt = 0;
	public int nSubFormCnt = 0;
	public int nRecordCnt = 0;
	public int nFormCopyCnt = 0;
	public String strFormEncoding;
	public int nSupressFieldCnt = 0;

	private void appendSubFormInfo(final String[] saData, final byte[] pLColor, final byte[] pPColor) {
		int i;
		int nIdx;

		this.SubFormDataAlloc4Append(1);
		this.SubForms[this.nSubFormCnt] = new SubForm(this, true);
		
		/* グループ名 */
		this.SubForms[this.nSubFormCnt].strName = saData[1];
		
		/* 外枠の座標 */
		this.SubForms[this.nSubFormCnt].rcArea.left = Integer.parseInt(saData[2]);
		this.SubForms[this.nSubFormCnt].rcArea.top = Integer.parseInt(saData[3]);
		this.SubForms[this.nSubFormCnt].rcArea.right = Integer.parseInt(saData[4]);
		this.SubForms[this.nSubFormCnt].rcArea.bottom = Integer.parseInt(saData[5]);
		
		/* グループのフォーム */
		this.SubForms[this.nSubFormCnt].nDir = (byte) Integer.parseInt(saData[6]);
		
		/* 先頭からのオフセット */
		this.SubForms[this.nSubFormCnt].nOffset = Integer.parseInt(saData[7]);
		
		/* 無効ページ数 */
		this.SubForms[this.nSubFormCnt].fFirstIsInvalid = (byte) Integer.parseInt(saData[8]);
		
		/* チェックリンク名 */
		this.SubForms[this.nSubFormCnt].strLinkName = saData[9];
		
		/* 枠線種類 */
		this.SubForms[this.nSubFormCnt].Box.nBoxFlag = (byte) Integer.parseInt(saData[10]);
		
		/* 角丸フラグ */
		this.SubForms[this.nSubFormCnt].Box.fCorner = (byte) Integer.parseInt(saData[11]);
		
		/* 角R */
		this.SubForms[this.nSubFormCnt].Box.nRadius = Integer.parseInt(saData[12]);
		
		/* 角種類 */
		this.SubForms[this.nSubFormCnt].Box.nCornerKind = (byte) Integer.parseInt(saData[13]);
		
		/* 角補正 */
		this.SubForms[this.nSubFormCnt].Box.nFixDraw = (byte) Integer.parseInt(saData[14]);

		/* 描画状態の初期値 */
		this.SubForms[this.nSubFormCnt].nOrgIdx = 0;
		this.SubForms[this.nSubFormCnt].nLastOffset = -1;
		this.SubForms[this.nSubFormCnt].nLastHatch = -1;
		this.SubForms[this.nSubFormCnt].nPrevRecIdx = -1;
		
		/* 枠線種類 */
		for (i = 0, nIdx = 15; i < 4; i++, nIdx += 3) {
			/* 枠線の線種 */
			this.SubForms[this.nSubFormCnt].Box.nKind[i] = (byte) Integer.parseInt(saData[nIdx]);
			
			/* 枠線の太さ */
			this.SubForms[this.nSubFormCnt].Box.nWidth[i] = (byte) Integer.parseInt(saData[nIdx+1]);
			
			/* 枠線の太さ（方向） */
			this.SubForms[this.nSubFormCnt].Box.nThickKind[i] = (byte) Integer.parseInt(saData[nIdx+2]);
		}
		
		/* フラグ１ */
		if (saData.length > nIdx) {
			this.SubForms[this.nSubFormCnt].nFlag1 = Integer.parseInt(saData[nIdx]);
		} else {
			this.SubForms[this.nSubFormCnt].nFlag1 = 0;
		}

		/* 描画の線色 */
		this.SubForms[this.nSubFormCnt].Box.nLineColor = (pLColor != null) ? pLColor.clone() : null;

		/* 描画の色 */
		this.SubForms[this.nSubFormCnt].Box.nPaintColor = (pPColor != null) ? pPColor.clone() : null;
		this.nSubFormCnt += 1;
	}

	private void appendRecordInfo(final String[] saData, final byte[] pLColor, final byte[] pPColor) throws UnsupportedEncodingException {
		int i;
		int nIdx;

		this.RecordDataAlloc4Append(1);
		this.Records[this.nRecordCnt] = new RecordData(this, true);
		
		/* レコード名 */
		this.Records[this.nRecordCnt].strName = saData[1];
		
		/* 外枠の座標 */
		this.Records[this.nRecordCnt].rcArea.left = Integer.parseInt(saData[2]);
		this.Records[this.nRecordCnt].rcArea.top = Integer.parseInt(saData[3]);
		this.Records[this.nRecordCnt].rcArea.right = Integer.parseInt(saData[4]);
		this.Records[this.nRecordCnt].rcArea.bottom = Integer.parseInt(saData[5]);
		
		/* フラグ１ */
		this.Records[this.nRecordCnt].nFlag1 = Integer.parseInt(saData[6]);
		
		/* 外枠・背景 */
		this.Records[this.nRecordCnt].fPaint = (byte) Integer.parseInt(saData[7]);
		
		/* 網掛け */
		this.Records[this.nRecordCnt].nHatch = (byte) Integer.parseInt(saData[8]);
		
		/* 網掛け濃度（負の値は０） */
		this.Records[this.nRecordCnt].nPercentage = (byte) (Integer.parseInt(saData[9]) < 0 ? 0 : Integer.parseInt(saData[9]));
		
		/* 罫線情報 */
		this.Records[this.nRecordCnt].nLineFlags = saData[10].getBytes(this.strFormEncoding);

		/* 枠線種類 */
		this.Records[this.nRecordCnt].Box.nBoxFlag = (byte) Integer.parseInt(saData[11]);
		
		/* 角丸フラグ */
		this.Records[this.nRecordCnt].Box.fCorner = (byte) Integer.parseInt(saData[12]);
		
		/* 角R */
		this.Records[this.nRecordCnt].Box.nRadius = Integer.parseInt(saData[13]);
		
		/* 角種類 */
		this.Records[this.nRecordCnt].Box.nCornerKind = (byte) Integer.parseInt(saData[14]);
		
		/* 角補正 */
		this.Records[this.nRecordCnt].Box.nFixDraw = (byte) Integer.parseInt(saData[15]);
		
		/* 枠線種類 */
		for (i = 0, nIdx = 16; i < 4; i++, nIdx += 3) {
			/* 枠線の線種 */
			this.Records[this.nRecordCnt].Box.nKind[i] = (byte) Integer.parseInt(saData[nIdx]);
			
			/* 枠線の太さ */
			this.Records[this.nRecordCnt].Box.nWidth[i] = (byte) Integer.parseInt(saData[nIdx+1]);
			
			/* 枠線の太さ（方向） */
			this.Records[this.nRecordCnt].Box.nThickKind[i] = (byte) Integer.parseInt(saData[nIdx+2]);
		}
		
		/* 入力文字間隔 */
		this.Records[this.nRecordCnt].nFieldPitch = Integer.parseInt(saData[28]);
		
		/* 基準インチ */
		if (saData.length > 29) {
			this.Records[this.nRecordCnt].nBaseInch = Integer.parseInt(saData[29]);
		} else {
			this.Records[this.nRecordCnt].nBaseInch = 0;
		}

		/* 倍数インチ */
		if (saData.length > 30) {
			this.Records[this.nRecordCnt].nInchNum = Integer.parseInt(saData[30]);
		} else {
			this.Records[this.nRecordCnt].nInchNum = 0;
		}

		/* サブフォームへの参照インデックス */
		this.Records[this.nRecordCnt].nSubFormIdx = this.nSubFormCnt - 1;

		/* 描画の線色 */
		this.Records[this.nRecordCnt].Box.nLineColor = (pLColor != null) ? pLColor.clone() : null;

		/* 描画の色 */
		this.Records[this.nRecordCnt].Box.nPaintColor = (pPColor != null) ? pPColor.clone() : null;
		this.nRecordCnt += 1;
	}

	private void appendFormCopyInfo(final String[] saData) {
		int i;
		
		this.FormCopyInfoAlloc4Append(1);
		this.FormCopies[this.nFormCopyCnt] = new FormCopyData(this);
		
		// 方向
		this.FormCopies[this.nFormCopyCnt].nDir = Integer.parseInt(saData[1]);
		
		/* オフセット */
		this.FormCopies[this.nFormCopyCnt].Pitch.nX = Integer.parseInt(saData[2]);
		this.FormCopies[this.nFormCopyCnt].Pitch.nY = Integer.parseInt(saData[3]);
		
		/* 参照先位置 */
		this.FormCopies[this.nFormCopyCnt].rcOrg.left = Integer.parseInt(saData[4]);
		this.FormCopies[this.nFormCopyCnt].rcOrg.top = Integer.parseInt(saData[5]);
		this.FormCopies[this.nFormCopyCnt].rcOrg.right = Integer.parseInt(saData[6]);
		this.FormCopies[this.nFormCopyCnt].rcOrg.bottom = Integer.parseInt(saData[7]);
		
		/* コピー先位置 */
		this.FormCopies[this.nFormCopyCnt].rcArea.left = Integer.parseInt(saData[8]);
		this.FormCopies[this.nFormCopyCnt].rcArea.top = Integer.parseInt(saData[9]);
		this.FormCopies[this.nFormCopyCnt].rcArea.right = Integer.parseInt(saData[10]);
		this.FormCopies[this.nFormCopyCnt].rcArea.bottom = Integer.parseInt(saData[11]);
		
		// 繰り返し回数
		this.FormCopies[this.nFormCopyCnt].nOption1 = Integer.parseInt(saData[12]);
		
		// 往復（ジグザグ）
		this.FormCopies[this.nFormCopyCnt].nOption2 = Integer.parseInt(saData[13]);

		/* サブフォームへの参照インデックス */
		this.FormCopies[this.nFormCopyCnt].nSubFormIdx = -1;
		for (i = 0; i < this.nSubFormCnt; i++) {
			if (this.FormCopies[this.nFormCopyCnt].rcOrg.left == this.SubForms[i].rcArea.left &&
					this.FormCopies[this.nFormCopyCnt].rcOrg.top == this.SubForms[i].rcArea.top &&
					this.FormCopies[this.nFormCopyCnt].rcOrg.right == this.SubForms[i].rcArea.right &&
					this.FormCopies[this.nFormCopyCnt].rcOrg.bottom == this.SubForms[i].rcArea.bottom) {
				this.FormCopies[this.nFormCopyCnt].nSubFormIdx = i;
				break;
			}
		}
		this.nFormCopyCnt += 1;
	}

	private void appendBitmapInfo(final String[] saData, final byte[] pColor) {
		this.BitmapDataAlloc4Append(1);
		this.Bitmaps[this.nBitmapCnt] = new BmpData(this, true);
		
		// 座標
		this.Bitmaps[this.nBitmapCnt].pos.nX		= Integer.parseInt(saData[1]);
		this.Bitmaps[this.nBitmapCnt].pos.nY		= Integer.parseInt(saData[2]);
		
		/* 画像幅 */
		this.Bitmaps[this.nBitmapCnt].Base.nWidth = Integer.parseInt(saData[3]);
		
		/* 画像高さ */
		this.Bitmaps[this.nBitmapCnt].Base.nHeight = Integer.parseInt(saData[4]);
		
		/* ビットマップ名 */
	    this.Bitmaps[this.nBitmapCnt].Base.strName = replacePathSeparator(saData[5]);
		
		/* コピーサイン */
		this.Bitmaps[this.nBitmapCnt].Base.strCpy = saData[6];
		
		/* コピーサインが判断の結果 */
		this.Bitmaps[this.nBitmapCnt].fCopyReason = 0;
		
		/* イメージ取得状態 */
		this.Bitmaps[this.nBitmapCnt].fValid = 1;

		/* 描画の色 */
		this.Bitmaps[this.nBitmapCnt].Base.nColor = (pColor != null) ? pColor.clone() : null;
		this.nBitmapCnt += 1;
	}

	private void appendFieldInfo(final String[] saData, final byte[] pColor) throws UnsupportedEncodingException {
		int i;

		this.FieldDataAlloc4Append(1);
		this.Fields[this.nFieldCnt] = new FieldData(this, true);

		/* フィールド番号・名前 */
		this.Fields[this.nFieldCnt].Base.nNo = Integer.parseInt(saData[1]);
		this.Fields[this.nFieldCnt].Base.strFieldName = saData[2];
		this.Fields[this.nFieldCnt].Base.Attr.nKind = (byte) Integer.parseInt(saData[3]);
		this.Fields[this.nFieldCnt].Base.nKeta = Integer.parseInt(saData[4]);
		this.Fields[this.nFieldCnt].Base.Attr.nHSizeU = (byte) Integer.parseInt(saData[5]);
		this.Fields[this.nFieldCnt].Base.Attr.nHSizeD = (byte) Integer.parseInt(saData[6]);
		this.Fields[this.nFieldCnt].Base.Attr.nWSizeU = (byte) Integer.parseInt(saData[7]);
		this.Fields[this.nFieldCnt].Base.Attr.nWSizeD = (byte) Integer.parseInt(saData[8]);
		this.Fields[this.nFieldCnt].nEndPos = Integer.parseInt(saData[9]);
		this.Fields[this.nFieldCnt].Base.Attr.nDir = (byte) Integer.parseInt(saData[10]);

		/* 座標 */
		this.Fields[this.nFieldCnt].pos.nX = Integer.parseInt(saData[11]);
		this.Fields[this.nFieldCnt].pos.nY = Integer.parseInt(saData[12]);
		this.Fields[this.nFieldCnt].Base.Attr.nPoint = Integer.parseInt(saData[13]);

		/* 文字修飾 */
		this.Fields[this.nFieldCnt].Base.Attr.nBright = (byte) Integer.parseInt(saData[16]);
		this.Fields[this.nFieldCnt].Base.Attr.nBold = (byte) Integer.parseInt(saData[17]);
		this.Fields[this.nFieldCnt].Base.Attr.nItalic = (byte) Integer.parseInt(saData[18]);
		this.Fields[this.nFieldCnt].Base.Attr.nOutline = (byte) Integer.parseInt(saData[19]);
		this.Fields[this.nFieldCnt].Base.Attr.nShadow = (byte) Integer.parseInt(saData[20]);
		this.Fields[this.nFieldCnt].Base.Attr.nThreeD = (byte) Integer.parseInt(saData[21]);

		/* 編集式・計算式 */
		this.Fields[this.nFieldCnt].Base.nEditStyle = (byte) Integer.parseInt(saData[24]);
		this.Fields[this.nFieldCnt].Base.strEditFormula = saData[25];
		this.checkExistOldAttrChange(saData[25]);
		this.Fields[this.nFieldCnt].Base.strCalcFormula = saData[26];
		this.checkExistOldAttrChange(saData[26]);
		this.Fields[this.nFieldCnt].Base.strStr = saData[27];

		/* コピーサイン */
		this.Fields[this.nFieldCnt].Base.strCpy = saData[28];

		/* 以降の項目は省略可能 */
		this.Fields[this.nFieldCnt].Base.nZenPitch = saData.length > 29 ? Integer.parseInt(saData[29]) : -1;
		this.Fields[this.nFieldCnt].Base.Attr.nRoll = saData.length > 30 ? Integer.parseInt(saData[30]) : 0;
		this.Fields[this.nFieldCnt].Base.nType = (byte) (saData.length > 31 ? Integer.parseInt(saData[31]) : 0);
		this.Fields[this.nFieldCnt].nRpID = saData.length > 32 ? Integer.parseInt(saData[32]) : 0;
		this.Fields[this.nFieldCnt].Base.nRpID = this.Fields[this.nFieldCnt].nRpID;
		this.Fields[this.nFieldCnt].nRpCnt = saData.length > 33 ? Integer.parseInt(saData[33]) : 0;
		this.Fields[this.nFieldCnt].Base.nRpCnt = this.Fields[this.nFieldCnt].nRpCnt;
		this.Fields[this.nFieldCnt].nRpDir = (byte) (saData.length > 34 ? Integer.parseInt(saData[34]) : 0);
		this.Fields[this.nFieldCnt].Base.nRpDir = this.Fields[this.nFieldCnt].nRpDir;
		this.Fields[this.nFieldCnt].nRpPitch = saData.length > 35 ? Integer.parseInt(saData[35]) : 0;
		this.Fields[this.nFieldCnt].Base.nRpPitch = this.Fields[this.nFieldCnt].nRpPitch;
		this.Fields[this.nFieldCnt].Base.strLnkFldName = saData.length > 36 ? saData[36] : "";
		this.Fields[this.nFieldCnt].Base.nHanZen = (byte) (saData.length > 37 ? Integer.parseInt(saData[37]) : 0);

		/* マスク番号（個数の後に続く） */
		this.Fields[this.nFieldCnt].MskNo = new int[saData.length > 38 ? Integer.parseInt(saData[38]) : 0];
		for (i = 0; i < this.Fields[this.nFieldCnt].MskNo.length; i++) {
			this.Fields[this.nFieldCnt].MskNo[i] = Integer.parseInt(saData[39 + i]);
		}

		this.Fields[this.nFieldCnt].Base.nRpPitchAmari = saData.length > 61 ? Integer.parseInt(saData[61]) : 0;
		this.Fields[this.nFieldCnt].Base.nLockFlag = (byte) (saData.length > 62 ? Integer.parseInt(saData[62]) : 0);
		this.Fields[this.nFieldCnt].Base.Attr.nHanKind = (byte) (saData.length > 63 ? Integer.parseInt(saData[63]) : 0);
		this.Fields[this.nFieldCnt].Base.strLinkDelim = saData.length > 64 ? saData[64] : "";
		this.Fields[this.nFieldCnt].Base.nFlag1 = saData.length > 66 ? Integer.parseInt(saData[66]) : 0;
		this.Fields[this.nFieldCnt].Base.nFlag2 = saData.length > 67 ? Integer.parseInt(saData[67]) : 0;
		this.Fields[this.nFieldCnt].Base.strRecName = saData.length > 68 ? saData[68] : "";
		this.Fields[this.nFieldCnt].Base.nFlag3 = saData.length > 69 ? Integer.parseInt(saData[69]) : 0;
		this.Fields[this.nFieldCnt].Base.nBuffLen = saData.length > 70 ? Integer.parseInt(saData[70]) : 0;
		this.Fields[this.nFieldCnt].Base.Attr.nPitchType = (byte) (saData.length > 72 ? Integer.parseInt(saData[72]) : 0);
		this.Fields[this.nFieldCnt].Base.Attr.nPitchDot = saData.length > 73 ? Integer.parseInt(saData[73]) : 0;
		this.Fields[this.nFieldCnt].Base.strHdrRecName = saData.length > 74 ? saData[74] : "";
		this.Fields[this.nFieldCnt].Base.strComment = saData.length > 75 ? saData[75] : "";
		this.Fields[this.nFieldCnt].Base.nBookmarkLevel = saData.length > 76 ? Integer.parseInt(saData[76]) : 0;
		this.Fields[this.nFieldCnt].Base.nFFEject = 0;
		this.Fields[this.nFieldCnt].Base.nBanner = 0;

		/* 状態の初期値 */
		this.Fields[this.nFieldCnt].fCopyReason = 0;
		this.Fields[this.nFieldCnt].fValid = 1;
		this.Fields[this.nFieldCnt].fOriginal = 0;
		this.Fields[this.nFieldCnt].nRecordCount = 0;

		/* 描画の色 */
		this.Fields[this.nFieldCnt].Base.Attr.nColor = (pColor != null) ? pColor.clone() : null;

		/* 繰り返し数＋１個のバッファ */
		this.Fields[this.nFieldCnt].Buff = new FieldBuffer[this.Fields[this.nFieldCnt].nRpCnt + 1];
		for (i = 0; i < this.Fields[this.nFieldCnt].nRpCnt + 1; i++) {
			this.Fields[this.nFieldCnt].Buff[i] = new FieldBuffer();
		}

		if ((this.Fields[this.nFieldCnt].Base.nFlag1 & 0x82) != 0) {
			this.nSupressFieldCnt += 1;
		}

		if (this.Fields[this.nFieldCnt].Base.nType == 2 && this.Fields[this.nFieldCnt].Base.Attr.nKind == 16
				&& this.Fields[this.nFieldCnt].Base.Attr.nHSizeD == 2) {
			this.Fields[this.nFieldCnt].Base.Attr.nKind = 20;
		}

		this.Fields[this.nFieldCnt].Base.nRpID = this.Fields[this.nFieldCnt].nRpID;
		this.Fields[this.nFieldCnt].Base.nRpCnt = this.Fields[this.nFieldCnt].nRpCnt;
		this.Fields[this.nFieldCnt].Base.nRpDir = this.Fields[this.nFieldCnt].nRpDir;
		this.Fields[this.nFieldCnt].Base.nRpPitch = this.Fields[this.nFieldCnt].nRpPitch;
		this.setFieldAttribute(this.Fields[this.nFieldCnt]);
		this.nFieldCnt += 1;
	}

	private void appendMaskInfo(final String[] saData) {
		this.MaskDataAlloc4Append(1);
		this.MaskDatas[this.nMaskCnt] = new MaskData(this, true);
		this.MaskDatas[this.nMaskCnt].Base.nNo = Integer.parseInt(saData[1]);

		/* マスク位置 */
		this.MaskDatas[this.nMaskCnt].rcArea.left = Integer.parseInt(saData[2]);
		this.MaskDatas[this.nMaskCnt].rcArea.top = Integer.parseInt(saData[3]);
		this.MaskDatas[this.nMaskCnt].rcArea.right = Integer.parseInt(saData[4]);
		this.MaskDatas[this.nMaskCnt].rcArea.bottom = Integer.parseInt(saData[5]);

		/* コピーサイン */
		/* 無条件マスクの場合は、コピーサインは”111111”に設定 */
		if (saData[6].length() == 0) {
			this.MaskDatas[this.nMaskCnt].Base.strCpy = "111111111111111111111111111111".substring(0, FormInfo.nPrintCnt);
		} else {
			this.MaskDatas[this.nMaskCnt].Base.strCpy = saData[6];
		}

		/* コピーサインが判断の結果 */
		this.MaskDatas[this.nMaskCnt].fCopyReason = 0;
		/* マスクデータ有効フラグ */
		this.MaskDatas[this.nMaskCnt].fValid = 1;
		this.nMaskCnt += 1;
	}

	private void appendMoveInfo(final String[] saData) {
		this.MoveDataAlloc4Append(1);
		this.MoveDatas[this.nMoveCnt] = new MoveData();
		/* 名前 */
		this.MoveDatas[this.nMoveCnt].strName1 = saData[1];

		/* 位置 */
		this.MoveDatas[this.nMoveCnt].nStartCharPos = Integer.parseInt(saData[2]);
		/* 方向、回数 */
		this.MoveDatas[this.nMoveCnt].nCnt = Integer.parseInt(saData[3]);

		/* 名前 */
		this.MoveDatas[this.nMoveCnt].strName2 = saData[4];

		/* コピーサイン */
		this.MoveDatas[this.nMoveCnt].strCpy = saData[5];
		this.nMoveCnt += 1;
	}

	private void appendAdjustFieldInfo(final String[] saData) {
		this.AdjustField.nX = Integer.parseInt(saData[1]);
		this.AdjustField.nY = Integer.parseInt(saData[2]);
	}
}
