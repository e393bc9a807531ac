package jp.co.cybelio.vfreport;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBitmap;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropField;
import jp.co.cybelio.component.BasicPropFormCopy;
import jp.co.cybelio.component.BasicPropLine;
import jp.co.cybelio.component.BasicPropPaper;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropSubForm;
import jp.co.cybelio.component.BasicPropText;

/**
 * xmlフォーマット情報クラス.
 *
 */
public class XmlFormInfo extends ExtendedFormInfo{
	/**
	 * ページごとの色情報。<br>
	 *
	 */
	public PageColorInfo[] pageColors = null;
	public XmlAttributeManager attrManager = null;
	private boolean fUseDynamicAttribute = true;
	private boolean debug = false;

	/**
	 * 共通ページ処理.
	 *
	 * @param prop
	 *            プロパティ
	 * @param colorIndexes
	 *            カラーインデックス
	 * @param d
	 *            オブジェクト
	 * @return 共通か否か
	 */
	private boolean isCommonF(AbstractBasicProperties prop,
			int[] colorIndexes, ItemData d) {

		//レコードの場合、共通扱いにしない
		boolean commonPage = (prop.commonPage)
		&& !((d instanceof RecordData) || (d instanceof SubForm));
		if( commonPage ) {
			int nPrintCnt = FormInfo.nPrintCnt;
			int base = getColorndex(0, prop.paintColorIndexes, colorIndexes);
			for (int i = 1; commonPage && i < nPrintCnt; i++) {
				if (base != getColorndex(i, prop.paintColorIndexes, colorIndexes)) {
					commonPage = false;
				}
			}
		}
		return commonPage;
	}

	/**
	 * 描画色インデックスを設定順に格納
	 *
	 * @param idx
	 *            番号
	 * @param paintColors
	 *            描画色
	 * @param offsetColors
	 *            オフセット
	 * @return インデックスを設定順に格納
	 */
	private int getColorndex(int idx, int[] paintColors, int []offsetColors) {
		int colorIdx = 0;
		if (paintColors != null) {
			if (idx >= 0 && idx < paintColors.length) {
				colorIdx = paintColors[idx];
			}
			if (colorIdx == 0) {
				if (idx >= 0 && idx < offsetColors.length) {
					colorIdx= offsetColors[idx];
				}
			}
		} else {
			if (idx >= 0 && idx < offsetColors.length) {
				colorIdx = offsetColors[idx];
			}
		}
		return colorIdx;
	}

	/**
	 * オフセットインデックス
	 *
	 * @param idx
	 *            インデックス
	 *  @param paintColors
	 *            描画色
	 * @param useFirstDefault
	 *            選択したものをデフォルトに切り替える
	 * @param offsetColors
	 *            オフセット
	 * @return offsetIndex オフセットインデックス
	 */
	private byte[] getColorIndeces(int idx, int[] paintColors, boolean useFirstDefault,
			int[] offsetColors) {
		byte[] offsetIndex = new byte[nPrintCnt];

		for (int i = 0; i < offsetIndex.length; ++i) {
			if (paintColors == null) {
				if (offsetColors != null && idx == 0 && !useFirstDefault){
					offsetIndex[i] = (byte)offsetColors[i];
				} else {
					offsetIndex[i] = (byte) (idx - 1);
				}
			} else {
				if (i < paintColors.length && !useFirstDefault) {
					if (offsetColors != null && paintColors[i] == 0) {
						offsetIndex[i] = (byte)offsetColors[i];
					}else {
						offsetIndex[i] = (byte) (paintColors[i] - 1);
					}
				} else {
					if (offsetColors != null && paintColors[0] == 0) {
						if (!useFirstDefault) {
							offsetIndex[i] = (byte)offsetColors[i];
						} else {
							offsetIndex[i] = (byte)offsetColors[0];
						}
					} else {
						offsetIndex[i] = (byte) (paintColors[0] - 1);
					}
				}
			}
		}
		return offsetIndex;
	}

	/*
	 * プロパティから新型のデータへ
	 */
	public void setItemDataAsNewStyle(ItemData d, AbstractBasicProperties prop, boolean transform) {
		if (d instanceof LineData) {
			if (prop instanceof BasicPropLine) {
				setLineDataAsNewStyle((LineData)d, (BasicPropLine)prop, transform);
			} else {
				setLineDataAsNewStyle((LineData)d, (BasicPropBox)prop, transform);
			}
		} else
		if (d instanceof FormLine) {
			setFormLineAsNewStyle((FormLine)d, (BasicPropLine)prop, transform);
		} else
		if (d instanceof BoxData) {
			setBoxDataAsNewStyle((BoxData)d, (BasicPropBox)prop, transform);
		} else
		if (d instanceof FormBox) {
			setFormBoxAsNewStyle((FormBox)d, (BasicPropBox)prop, transform);
		} else
		if (d instanceof TextData) {
			setTextDataAsNewStyle((TextData)d, (BasicPropText)prop, transform);
		} else
		if (d instanceof FormText) {
			setFormTextAsNewStyle((FormText)d, (BasicPropText)prop, transform);
		} else
		if (d instanceof FieldData) {
			if (prop instanceof BasicPropField) {
				setFieldDataAsNewStyle((FieldData)d, (BasicPropField)prop, transform);
			} else
			if (prop instanceof BasicPropBitmap) {
				setFieldDataAsNewStyle((FieldData)d, (BasicPropBitmap)prop, transform);
			}
		} else
		if (d instanceof BmpData) {
			setBmpDataAsNewStyle((BmpData)d, (BasicPropBitmap)prop, transform);
		}
	}

	/*
	 * データから旧型のプロパティへ
	 */
	public void setPropertyAsOldStyle(AbstractBasicProperties prop, ItemData d) {
		if (prop instanceof BasicPropLine) {
			if (d instanceof LineData) {
				setLineAsOldStyle((BasicPropLine)prop, (LineData)d);
			} else if (d instanceof FormLine) {
				setLineAsOldStyle((BasicPropLine)prop, (FormLine)d);
			}
		} else
		if (prop instanceof BasicPropBox) {
			if (d instanceof BoxData) {
				setBoxAsOldStyle((BasicPropBox)prop, (BoxData)d);
			} else if (d instanceof FormBox) {
				setBoxAsOldStyle((BasicPropBox)prop, (FormBox)d);
			}
		} else
		if (prop instanceof BasicPropText) {
			if (d instanceof TextData) {
				setTextAsOldStyle((BasicPropText)prop, (TextData)d);
			} else if (d instanceof FormText) {
				setTextAsOldStyle((BasicPropText)prop, (FormText)d);
			}
		} else
		if (prop instanceof BasicPropField) {
			if (d instanceof FieldData) {
				setFieldAsOldStyle((BasicPropField)prop, (FieldData)d);
			}
		} else
		if (prop instanceof BasicPropBitmap) {
			if (d instanceof BmpData) {
				setBitmapAsOldStyle((BasicPropBitmap)prop, (BmpData)d);
			}
		}
	}

	private void setMainFormAsNewStyle(final MainForm form, final BasicPropPaper prop, boolean transform) {

		/* 用紙サイズなど */
		nResolution = prop.resolution;
		form.nSize = (byte)prop.size;
		form.nDir = (byte)(1 - prop.direction);
		form.nMini = (byte)prop.scale;
		form.nHopper = prop.bin;
		form.nAdjustX = (int)prop.adjustX;
		form.nAdjustY = (int)prop.adjustY;
		form.nCopyCnt = prop.copyCount;
		form.nPrintCnt = prop.printCount;
		form.nZenPitch = (byte)prop.zenPitch;
		form.nStackMode = prop.stackMode;
		form.nRenLength = prop.renLength;
		form.nRenWidth = (int)(prop.renWidth * 254 + 0.5);
		form.nPagingMode = evalBooleanToByte(prop.pagingMode);
		form.nBarDensity = (byte)prop.barDensity;
		form.dFreeWidth = prop.freeWidth;
		form.dFreeHeight = prop.freeHeight;
		form.nBarAdjust = evalBooleanToByte(prop.fBarAdjust);
		form.nBarUseElement = evalBooleanToByte(prop.fBarUseElement);
		form.nDuplexMode = prop.duplexMode;
		form.nDuplexMargin = prop.duplexMargin;

		/* ライブラリ情報 */
		form.strFormTitle = prop.strFormTitle;
		form.strFormTitleKana = prop.strFormTitleKana;
		form.strLinkForm = replacePathSeparator(prop.strLinkFormName); //\をスラッシュに。
		form.strPaperCode = prop.strPaperCode;

		/* コピー指定 */
		StringBuilder builder = new StringBuilder(0);
		for (int i = 0; i < form.nPrintCnt; i++) {
			builder.append("1");
		}
		form.strCpy = builder.toString();

		/* 使用しない */
		form.nOutputBin = -1;
		form.nStaple = -1;
		form.nSort = -1;
		form.nPunch = -1;

		/*カラー情報*/
		form.nColorInfo = evalBooleanToByte(prop.fUseColor);
		fUseColorInfo = prop.fUseColor;
		if (!fUseColorInfo) {

		}
		form.paperColor = prop.paperColor;
		PaletteBlack = new PaletteColorRGB();
		PaletteBlack.nRed = 0;
		PaletteBlack.nGreen = 0;

		form.frmCompatible = prop.frmCompatible;
		/* 8桁帳票移行モード(使用しない) */
		form.nLiteMode = -1;

		form.strCountry = prop.strCountry;
	}

	/*
	 * FormCopyData の新規作成
	 */
	public FormCopyData convertFormCopyToOldStyle(BasicPropFormCopy prop, ItemData parent){
		FormCopyInfoAlloc4Append(1);
		FormCopies[nFormCopyCnt] = new FormCopyData(this);
		FormCopies[nFormCopyCnt].parent = parent;
		setFormCopyDataAsNewStyle(FormCopies[nFormCopyCnt], prop, false);
		nFormCopyCnt++;
		return FormCopies[nFormCopyCnt-1];
	}

	private void setFormCopyDataAsNewStyle(FormCopyData fc, BasicPropFormCopy prop , boolean transform) {
		fc.nDir = prop.direction;
		double width = prop.x2 - prop.x1;
		double height = prop.y2 - prop.y1;
		fc.Pitch.nX = (int)width;
		fc.Pitch.nY = (int)height;
		fc.rcOrg.left = (int)prop.x1;
		fc.rcOrg.top = (int)prop.y1;
		fc.rcOrg.right = (int)prop.x2;
		fc.rcOrg.bottom = (int)prop.y2;
		fc.rcArea.left = (int)prop.x1;
		fc.rcArea.top = (int)prop.y1;
		fc.rcArea.right = (int)(prop.x1 + width * prop.countHorz);
		fc.rcArea.bottom = (int)(prop.y1 + height * prop.countVert);
		fc.nCountX = prop.countHorz;
		fc.nCountY = prop.countVert;
		fc.nCount = prop.countHorz * prop.countVert;
		fc.nOption1 = prop.noPrintOnEmptyField ? 1 : 0;
		if (prop.outputLine) {
			int w;
			if (prop.lineWidth == 6) { // 線幅をドットで指定
				w = prop.lineWidthDot;
			} else { // 線幅の段階をドット数に変換(3dotごと)
				w= prop.lineWidth * 3 + 1;
			}
			fc.nOption2 = prop.lineType + w * 16;

		} else { // 記述しない場合は -1 にする
			fc.nOption2 = -1;
		}
		fc.layerNumber = prop.layerNumber;
		fc.visible = prop.visible;
	}

	/*
	 * SubFormData の新規作成
	 */
	public SubForm convertSubFormToOldStyle(BasicPropSubForm prop, ItemData parent) {
		SubFormDataAlloc4Append(1);
		SubForms[nSubFormCnt] = new SubForm(this, true);
		SubForm sf = SubForms[nSubFormCnt];
		sf.parent = parent;
		setSubFormAsNewStyle(sf, prop, false);
		sf.nOrgIdx = 0;
		nSubFormCnt++;
		return sf;
	}

	private void setSubFormAsNewStyle(SubForm sf, final BasicPropSubForm prop, boolean transform) {
		if (transform) {
			sf.rcArea = new RectPoint();
			sf.Box = new ReportBoxDef();
		}
		sf.strName = prop.name;
		sf.rcArea.left = (int)prop.x1;
		sf.rcArea.top = (int)prop.y1;
		sf.rcArea.right = (int)prop.x2;
		sf.rcArea.bottom = (int)prop.y2;
		sf.nDir = (byte)prop.direction;

		//初回情報無しの場合：fFirstIsInvalid=1
		sf.fFirstIsInvalid = evalBooleanToByte(prop.noPrintOnEmpty);

		sf.strLinkName = (prop.linkName != null) ? prop.linkName : "";
		sf.nFlag1 &= ~0x03; //bitf_OVERLAP or bitf_CHG_OVERLAP;
		sf.nFlag1 |= prop.printMode;
		if (prop.keyDifferSuppress) {
			sf.nFlag1 |= 0x02; //bitf_CHG_OVERLAP;
		}
		sf.nLastOffset = -1;
		sf.nLastHatch = -1;
		sf.nPrevRecIdx = -1;
		double offset = 2147483647; /* あとで最小値と比べる */

		/* レコードをチェックして、1行目に一番近いものを求める */
		int recCount = 0;
		int cnt = prop.subProperties.size();
		for (int i = 0; i < cnt; i++) {
			AbstractBasicProperties r = (AbstractBasicProperties)prop.subProperties.get(i);
			if (r instanceof BasicPropRecord) {
				BasicPropRecord rec = (BasicPropRecord)r;
				if (prop.direction == 0) { // 横
					offset = Math.min(offset, rec.x1 - prop.x1);
				} else { // 縦
					offset = Math.min(offset, rec.y1 - prop.y1);
				}
				recCount++;
			}
		}
		if (recCount == 0) {
			offset = 0; // レコードが無い場合は0にする
		}
		sf.nOffset = (int)(offset);

		sf.Box.nBoxFlag = 0;
		sf.Box.fCorner = 0;
		sf.Box.nRadius = 0;
		sf.Box.nCornerKind = 0;
		sf.Box.nFixDraw = (byte)(prop.frameSizeFix ? 1 : 0);
		for( int i = 0, offsetCommand = 0x0f; i < 4; i++, offsetCommand += 0x03 ) {
			sf.Box.nKind[i] = 0;
			sf.Box.nWidth[i] = 0;
			sf.Box.nThickKind[i] = 1;
		}

		/* レイヤ番号と印刷＆非印刷 */
		sf.layerNumber = prop.layerNumber;
		sf.visible = prop.visible;
	}

	/*
	 * RecordData の新規作成
	 */
	public RecordData convertRecordToOldStyle(BasicPropRecord prop, ItemData parent) {
		SubForm sf = (SubForm)parent;

		RecordDataAlloc4Append(1);
		Records[nRecordCnt] = new RecordData(this, true);
		RecordData data = Records[nRecordCnt];
		data.parent = parent;

		setRecordDataAsNewStyle(data, prop, false);
		data.rcArea.left = (int)prop.x1 - sf.rcArea.left;
		data.rcArea.top = (int)prop.y1 - sf.rcArea.top;
		data.rcArea.right = (int)prop.x2 - sf.rcArea.left;
		data.rcArea.bottom = (int)prop.y2 - sf.rcArea.top;

		/* レイヤ番号と印刷＆非印刷 */
		data.layerNumber = prop.layerNumber;

		data.nSubFormIdx = nSubFormCnt - 1;

		data.nPercentage = 0;

		if (fUseDynamicAttribute) {
			setRnoField(data);
		}

		nRecordCnt++;

		return data;
	}

	/**
	 * 各レコードの行番号フィールドに値を設定する。<br>
	 *
	 * @param dmy
	 *            出力先
	 * @param recNo
	 *            レコードNo
	 */
	public void setDataRecordNumber(PrintDriverWrapper dmy, int recNo) {
		if(dmy != null && fUseDynamicAttribute){
			FormObject fo = dmy.getFormObject();
			for(int i = 0; i < nRecordCnt; i++){
				RecordData rec = Records[i];
				String srcName = rec.strName;
				fo.findRecordObjectAll(srcName);

				//レコード設定
				//1.レコード名から行番号フィールド名を作成
				String fieldName = getRnoFieldName(srcName);
				//2.recNoを行番号フィールドへセット
				String value = Integer.toString(recNo);
				if (attrManager != null) {
					attrManager.debugPrint("set rno field {0}={1}", new Object[]{srcName, value});
				}
				dmy.VrsOut(fieldName, value);
			}
		}
	}

	private void setRecordDataAsNewStyle(final RecordData rec, final BasicPropRecord prop, boolean transform) {
		if (transform) {
			rec.rcArea = new RectPoint();
			rec.Box = new ReportBoxDef();
		}
		rec.strName = prop.name;

		// フラグ類
		int flags = rec.nFlag1;
		flags &= ~0x2ff; // 下位8ビットと bitf_ROK_TOPPAGE_FG
		if (prop.forcePrint) {
			flags |= 1; // bitf_ROK_ALWAYS
		}
		switch (prop.type) {
		case 0:
			flags += 2; // bitf_ROK_BEFORE
			flags = flags & (~1); // prop.forcePrintはここでは落しておく
			break;
		case 1:
			flags += 16 * 2; // bitf_ROK_AFTERLEVEL
			break;
		case 2:
			flags += 8 * 2; // bitf_ROK_AFTER0
			break;
		case 3:
			flags += 2 * 2; // bitf_ROK_AFTER1;
			break;
		default:
			break;
		}
		if (prop.topOfDetail) {
			flags += 4 * 2; // bitf_ROK_HEAD_DTL
		}
		if (prop.notPrintWhenDetailOne) {
			flags += 32 * 2; // bitf_ROK_ONEDTL_OFF
		}
		if (prop.notPrintOnEmpty) {
			flags += 64 * 2; // bitf_ROK_NOTEMPTY
		}
		if (prop.printOnTopOfPage) {
			flags += 256 * 2; // bitf_ROK_TOPPAGE_FG
		}
		rec.nFlag1 = flags;

		switch(prop.paintLineSelection) {
		case 0:
			rec.nLineFlags = new byte[1];
			rec.nLineFlags[0] = '1';
			break;
		case 1:
			rec.nLineFlags = new byte[2];
			rec.nLineFlags[0] = '1';
			rec.nLineFlags[1] = '0';
			break;
		case 2:
			rec.nLineFlags = new byte[2];
			rec.nLineFlags[0] = '0';
			rec.nLineFlags[1] = '1';
			break;
		case 3 :
			int len;
			len = prop.strLineSelection.length();
			rec.nLineFlags = new byte[len];
			for (int i = 0 ; i < len; i++) {
				if (prop.strLineSelection.charAt(i) == '0') {
					rec.nLineFlags[i] = '0';
				} else {
					rec.nLineFlags[i] = '1';
				}
			}
			break;
		default:
			break;
		}
		rec.nFieldPitch = (int)(prop.autoLinkPitch * 10);

		if (prop.heightUnit == 0) {
			rec.nBaseInch = 0; // inchNum は Dot 単位
		} else if (prop.heightUnit == 1) {
			rec.nBaseInch = 6; // inchNum は 1/6 in 単位
		} else {
			rec.nBaseInch = 8; // inchNum は 1/8 in 単位
		}
		rec.nInchNum = prop.height;

		rec.Box.nBoxFlag = 0;
		rec.Box.fCorner = 0;
		rec.Box.nRadius = 0;
		rec.Box.nCornerKind = 0;
		rec.Box.nFixDraw = 0;
		for(int i = 0, offsetCommand = 0x10; i < 4; i++, offsetCommand += 0x03 ) {
			rec.Box.nKind[i] = 0;
			rec.Box.nWidth[i] = 0;
			rec.Box.nThickKind[i] = 1;
		}

		//固定位置情報
		rec.fixedPosition = prop.fixedPosition;

		/* レイヤ番号と印刷＆非印刷 */
		rec.layerNumber = prop.layerNumber;
		rec.visible = prop.visible;
	}

	/**
	 * get rno field name
	 * @param recName
	 * @return findName
	 */
	public String getRnoFieldName(String recName) {
		return "\u0007\u0007" + recName + "\u0007\u0007";
	}

	/**
	 * get rno field value
	 * @param recName
	 * @return recordCount
	 */
	public int getRnoFieldValue(String recName) {
		return attrManager.getRnoFieldValue(recName);
	}

	/**
	 * is rno field
	 * @return isRnoField
	 */
	public boolean isRnoField(String fieldName) {
		return fieldName != null && fieldName.startsWith("\u0007\u0007")
				&& fieldName.endsWith("\u0007\u0007");
	}

	/**
	* レコードのindex情報を持ったフィールドを追加する。<br>
	*
	* @param rec
	*            レコードデータ
	*/
	private void setRnoField(RecordData rec) {
		/* フィールドを置く場所をアロケート */
		FieldDataAlloc4Append(1);

		// レポートフィールドの追加
		FieldData fd = Fields[nFieldCnt] = new FieldData(this, true);
		FieldBaseData base = fd.Base;
		fd.Base = new FieldBaseData();

		fd.pos.nX = rec.rcArea.left + 1;
		fd.pos.nY = rec.rcArea.top + 1;
		fd.nEndPos = rec.rcArea.right - 1;

		fd.Base.Attr.nKind = 0;
		fd.Base.Attr.nHanKind = 0;
		fd.Base.Attr.nHSizeU = 1;
		fd.Base.Attr.nHSizeD = 1;
		fd.Base.Attr.nWSizeU = 1;
		fd.Base.Attr.nWSizeD = 1;
		fd.Base.Attr.nDir = 0;
		fd.Base.Attr.nPoint = debug ? 100 : 0;
		fd.Base.Attr.nBright = 0;
		fd.Base.Attr.nBold = 0;
		fd.Base.Attr.nItalic = 0;
		fd.Base.Attr.nOutline = 0;
		fd.Base.Attr.nShadow = 0;
		fd.Base.Attr.nThreeD = 0;
		fd.Base.Attr.nRoll = 0;
		fd.Base.Attr.nPitchType = 0;
		fd.Base.Attr.nPitchDot = 1;

		fd.Base.Attr.nColor = new byte[FormInfo.nPrintCnt];

		for (int j = 0; j < FormInfo.nPrintCnt; j++) {
			fd.Base.Attr.nColor[j] = pageColors[j].nField;
		}

		fd.Base.strFieldName = getRnoFieldName(rec.strName);
		fd.Base.nKeta = 10;
		fd.Base.nEditStyle = 0;
		fd.Base.strEditFormula = "";
		fd.Base.strCalcFormula = "";
		StringBuilder builder = new StringBuilder(0);
		for (int j = 0; j < FormInfo.nPrintCnt; j++) {
			builder.append("1");
		}
		fd.Base.strCpy = builder.toString();
		fd.Base.nZenPitch = 1;
		fd.Base.nType = 0;
		fd.Base.strLnkFldName = "";
		fd.Base.strLinkDelim = "";
		fd.Base.nHanZen = 0;
		fd.Base.nRpPitchAmari = 0;
		fd.Base.nLockFlag = 0;
		fd.Base.nFlag1 = 1;
		fd.Base.nFlag2 = 0;
		fd.Base.nFlag3 = (byte) 0x01;
		fd.Base.nBuffLen = 30;
		fd.Base.strRecName = "";
		fd.Base.strHdrRecName = "";
		fd.Base.nBookmarkLevel = 0;
		fd.Base.nBanner = 0;
		fd.Base.nFFEject = 0;
		fd.Extend = new FieldExtendData();
		fd.visible = false;
		fd.layerNumber = rec.layerNumber;
		fd.modified = true;
		fd.parent = rec;

		fd.nRpCnt = 0;

		allocateFieldBuffer(nFieldCnt);
		nFieldCnt += 1; /* 専用のデータがあるものは個別にカウントアップ */
	}

	/*
	 * FieldData の新規作成（プロパティから）
	 */
	public FieldData convertFieldToOldStyle(BasicPropField prop, ItemData parent){
		//プロパティを直接新型のフィールドへ
		if (prop.forMoveField) {
			// 移動フィールド固定の場合
			MFieldDataAlloc4Append(1);
			MoveFields[nMFieldCnt] = new MoveFieldData(this, true);
			MoveFieldData info = MoveFields[nMFieldCnt];
			info.parent = parent;
			setMoveFieldDataAsNewStyle(info, prop, false);
			info.Buff = new FieldBuffer[info.nRpCnt+1];
			info.pos.nX = (int)prop.x;
			info.pos.nY = (int)prop.y;
			info.nEndPos = (int)getFieldEndPos(prop.x, prop.y, prop.direction, prop.charCount, 0, prop.pitch, prop.point,
					prop.direction == 0 ? prop.horzRatio : prop.vertRatio, prop.charType);
			info.fValid = 1;

			for(int i=0; i<=info.nRpCnt; i++){
				info.Buff[i] = new FieldBuffer();
			}
			nMFieldCnt++;

			MoveDataAlloc4Append(1);
			MoveDatas[nMoveCnt] = new MoveData();
			setMoveDataAsNewStyle(MoveDatas[nMoveCnt], prop, false);
			nMoveCnt++;

		} else {
			// 通常フィールドの場合
			FieldDataAlloc4Append(1);
			Fields[nFieldCnt] = new FieldData(this, true);
			FieldData info = Fields[nFieldCnt];
			info.parent = parent;
			setFieldDataAsNewStyle(info, prop, false);
			info.nRpID = 0;
			info.nRpCnt = 0;
			info.nRpDir = 0;
			info.nRpPitch = 0;
			info.nRpPitchAmari = 0;
			info.fValid = 1;
			info.fOriginal = 0;
			info.nRecordCount = 0;

			allocateFieldBuffer(nFieldCnt);
			info.pos.nX = (int)prop.x;
			info.pos.nY = (int)prop.y;
			if (prop.direction == 0) {
				info.nEndPos = (int)getFieldEndPos(prop.x, prop.y, prop.direction, prop.charCount, 0, prop.pitch, prop.point,
						prop.horzRatio, prop.charType);
			} else {
				info.nEndPos = (int)getFieldEndPos(prop.x, prop.y, prop.direction, prop.charCountDisp, 1, prop.pitch, prop.point,
						prop.vertRatio, prop.charType);
			}
			info.Base.strComment = prop.strComment;

			// 内部フィールド id を採番
			info.Base.nNo = nFieldCnt +1;

			info.fCopyReason = 0;

			setFieldAttribute(info, (BasicPropField)prop.org);
			info.modified = false;

			// 抑制・非表示フィールドを数える
			if( (info.Base.nFlag1 & 0x82) != 0 ) {
				nSupressFieldCnt++;
			}
			nFieldCnt += 1; /* 専用のデータがあるものは個別にカウントアップ */
		}
		return Fields[nFieldCnt-1];
	}
}
