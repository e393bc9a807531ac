package jp.co.cybelio.vfreport;
import jp.co.cybelio.component.AbstractBasicProperties;
import jp.co.cybelio.component.BasicPropBarcode;
import jp.co.cybelio.component.BasicPropBox;
import jp.co.cybelio.component.BasicPropLine;
import jp.co.cybelio.component.BasicPropRecord;
import jp.co.cybelio.component.BasicPropSubForm;

/**
 * Converts component properties into the form's line, box, record and field structures. Per-page
 * color tables for each item kind are kept in the PageColor arrays.
 */
public class XmlFormInfo extends ExtendedFormInfo {
	
	//各ページ毎のベース変換関連データ
	public int [] PageColorSubForm = new int [ PAGE_NUM ];
	public int [] PageColorRecordLine = new int [ PAGE_NUM ];
	public int [] PageColorRecordPaint = new int [ PAGE_NUM ];
	public int [] PageColorBarcode = new int [ PAGE_NUM ];
	public int [] PageColorBoxLine = new int [ PAGE_NUM ];
	public int [] PageColorBoxPaint = new int [ PAGE_NUM ];
	public int [] PageColorLine = new int [ PAGE_NUM ];
	
	//	ページ色の割り振り開始ページ
	private int currentPage = 0;
	//	ハッチング値の係数
	private int grayScaleMultiplyer;

	/**
	 * Fills barcode properties from a FieldData and links them back to this form.
	 */
	public void setBarcodeAsOldStyle(BasicPropBarcode bas, FieldData fd){
		bas.formInfo = this;
		bas.x 		= fd.pos.nX;
		bas.y 		= fd.pos.nY;
		bas.nDir 	= fd.Base.Attr.nDir;
		
		// 長さを計算
		if (bas.nDir == 0){
			bas.width = fd.nEndPos - fd.pos.nX;
		}
		else{
			bas.width = fd.nEndPos - fd.pos.nY;
		}

		// Kinds up to 16 shift down by 10, so 13 becomes 3. Only 19 to 22 map to 7 to 10. Any
		// other kind leaves bas.nKind unchanged.
		if (fd.Base.Attr.nKind <= 16) {
			bas.nKind = fd.Base.Attr.nKind - 10;
		} else {
			switch (fd.Base.Attr.nKind) {
			case 19 :
				bas.nKind = 7;
				break;
			case 20 :
				bas.nKind = 8;
				break;
			case 21 :
				bas.nKind = 9;
				break;
			case 22 :
				bas.nKind = 10;
				break;
			default :
				break;
			}
		}
		bas.humanChar 			= evalByteToBoolean(fd.Base.Attr.nHanKind);
		bas.point = bas.height	= fd.Base.Attr.nPoint;
		// For barcode kind 7, point is a tenth of nPoint, so 125 gives 12.5. height keeps the raw
		// nPoint.
		if (bas.nKind == 7)
			bas.point = fd.Base.Attr.nPoint / 10.0;
		bas.nZenPitch			= fd.Base.Attr.nPitchDot;
		bas.strHighlightFgColor = fd.Base.Attr.strHighlightFgColor;
		bas.strHighlightBgColor = fd.Base.Attr.strHighlightBgColor;
		
		bas.name 		= fd.Base.strFieldName;
		bas.nKeta 		= fd.Base.nKeta;
		bas.strEditFormula = fd.Base.strEditFormula;
		bas.strCalcFormula = fd.Base.strCalcFormula;
		
		bas.commonPage = false;		//アイテム単位の共通指定は無しに固定
		bas.pageFlags = getCopyFlagArray(fd.Base.strCpy);
		// This replaces the pitch taken from nPitchDot above. The stored value is nZenPitch plus
		// one, so 3 becomes 4.
		bas.nZenPitch	= fd.Base.nZenPitch + 1;

		/*-- nFlag1 のビットから各フラグを設定 --*/
		bas.maskFlag                  = (fd.Base.nFlag1 & 0x01) != 0;		/* マスク使用     */
		bas.suppressLineOnDuplicated  = (fd.Base.nFlag1 & 0x02) != 0;
		bas.groupSuppressFree         = (fd.Base.nFlag1 & 0x04) != 0;
		bas.pageFeed                  = (fd.Base.nFlag1 & 0x08) != 0;		/* 改ページ指定   */
		bas.onlyFirstPage             = (fd.Base.nFlag1 & 0x10) != 0;		/* 先頭印刷       */
		bas.onlyLastPage              = (fd.Base.nFlag1 & 0x20) != 0;		/* 最終印刷       */
		bas.centeringOnDuplicated     = (fd.Base.nFlag1 & 0x40) != 0;
		bas.groupSuppress             = (fd.Base.nFlag1 & 0x80) != 0;		/* グループ抑止   */
		bas.printLastOfGroup          = (fd.Base.nFlag1 & 0x100) != 0;		/* 最終印字       */
		bas.clearAccumulateCount      = (fd.Base.nFlag1 & 0x200) != 0;		/* 集計カウントクリア */
		bas.clearPageCount            = (fd.Base.nFlag1 & 0x400) != 0;		/* 頁カウントクリア */

		// Only the sign matters. Any negative nFlag2 means descending, while zero or positive
		// means ascending.
		bas.isDescending        = fd.Base.nFlag2 < 0;		/* 降順処理       */

		bas.keyNum		= fd.Base.nFlag3;
		bas.strTotalRecName =  fd.Base.strRecName;		/* 合計レコード名 */
		bas.strHeaderRecName=  fd.Base.strHdrRecName;	/* ヘッダレコード名 */
		
		/* コメント行 */
		bas.strComment = fd.Base.strComment;
		
		bas.layerNumber = fd.layerNumber;
		bas.visible     = fd.visible;
				
		setPageColor(bas, this.PageColorBarcode ,  this.currentPage);
		
		// An item without an original is treated as compatible.
		if(fd.original != null){
			bas.frmCompatible  = ((AbstractBasicProperties)fd.original).frmCompatible;
		}else{
			bas.frmCompatible  = true;
		}
		
		bas.forPaint = true;
	}

	public ItemData convertLineToOldStyle(BasicPropLine line, ItemData parent) {
		ItemData converted;
		// 全ページ共通で属性が一致すればフォーム罫線として変換
		if (line.commonPage && isCommon(line, PageColorLine, parent)) {
			converted = convertLineToOldFormLine(line, parent);
		} else {
			converted = convertLineToOldLine(line, parent);
		}
		return converted;
	}

	public ItemData convertLineToOldStyle(AbstractBasicProperties properties) {
		ItemData converted = null;
		if (properties instanceof BasicPropLine) {
			// 変換結果は配列に追加せず返すだけなので件数を戻す
			if (properties.commonPage && isCommon(properties, PageColorLine, null)) {
				converted = convertLineToOldFormLine((BasicPropLine) properties, null);
				// The next append writes to the slot at nFormLineCnt again, so the returned
				// FormLine can be overwritten in FormLines.
				nFormLineCnt--;
			} else {
				converted = convertLineToOldLine((BasicPropLine) properties, null);
				nLineCnt--;
			}
		}
		return converted;
	}

	public FormLine convertLineToOldFormLine(BasicPropLine line, ItemData parent) {
		// Room for one more entry is requested before writing at index nFormLineCnt. The count
		// rises only after setup, so the returned element is the one just built.
		FormLineAlloc4Append(1);
		FormLines[nFormLineCnt] = new FormLine(this);
		FormLines[nFormLineCnt].parent = parent;
		setFormLineAsNewStyle(FormLines[nFormLineCnt], line, false);
		return FormLines[nFormLineCnt++];
	}

	/**
	 * With createAttr false, ol.Attr must already be non-null.
	 */
	private void setFormLineAsNewStyle(FormLine ol, BasicPropLine line, boolean createAttr) {
		if (createAttr) {
			ol.Attr = new LineAttribute();
		}
		ol.Start.nX = (int) line.x1;
		ol.Start.nY = (int) line.y1;
		ol.End.nX   = (int) line.x2;
		ol.End.nY   = (int) line.y2;
		ol.Attr.nKind = (byte) line.lineType;
		// 6未満は段階指定、それ以上はドット指定
		if (line.lineWidth < 6) {
			ol.Attr.nWidth = (byte) (line.lineWidth + 1);
			ol.Attr.nThickKind = 0;
		} else {
			ol.Attr.nWidth = (byte) line.lineWidthDot;
			ol.Attr.nThickKind = 1;
		}
		ol.Attr.nColor = getColorIndeces(line.colorIndex, line.colorIndexes, true, PageColorLine);
		ol.Extend = new LineExtendData();
		ol.Extend.name = line.name;
		ol.Extend.lineWidthDot = line.lineWidthDot;
		ol.Extend.arrowPos = line.arrowPos;
		ol.Extend.arrowSide = line.arrowSide;
		ol.Extend.arrowType = line.arrowType;
		ol.Extend.arrowAngle = line.arrowAngle;
		ol.Extend.arrowSize = line.arrowSize;
		ol.Extend.curvePattern		= line.curvePattern;
		ol.Extend.curveTileType		= line.curveTileType;
		ol.Extend.curveTileLineDist	= (int) line.curveTileLineDist;
		ol.Extend.curveTileLineWidth= (int) line.curveTileLineWidth;
		ol.Extend.colorIndex = line.colorIndex;
		ol.Extend.colorIndexes = line.colorIndexes;
		ol.Extend.curveColor2 = line.curveColor2;
		ol.fMakeExtendData = true;
		ol.layerNumber = line.layerNumber;
		ol.visible     = line.visible;
	}

	public LineData convertLineToOldLine(BasicPropLine line, ItemData parent) {
		LineDataAlloc4Append(1);
		Lines[nLineCnt] = new LineData(this, true);
		LineData lineData = Lines[nLineCnt];
		lineData.parent = parent;
		setLineDataAsNewStyle(lineData, line, false);
		// These assignments always overwrite all four coordinates. The result keeps the line's own
		// endpoints even when the parent's direction made setLineDataAsNewStyle skip an axis.
		lineData.Start.nX = (int) line.x1;
		lineData.End.nX = (int) line.x2;
		lineData.Start.nY = (int) line.y1;
		lineData.End.nY = (int) line.y2;
		lineData.fCopyReason = 0;
		lineData.fValid = 1;
		nLineCnt++;
		return lineData;
	}

	private void setLineDataAsNewStyle(LineData lineData, BasicPropLine line, boolean createBase) {
		if (createBase) {
			lineData.Base = new LineBaseData();
		}
		// 親の方向で固定される座標は変更しない
		int direction = checkParentDirection(lineData.parent);
		if (!fixedX(direction)) {
			lineData.Start.nX = (int) line.x1;
			lineData.End.nX = (int) line.x2;
		}
		if (!fixedY(direction)) {
			lineData.Start.nY = (int) line.y1;
			lineData.End.nY = (int) line.y2;
		}
		lineData.Base.Attr.nKind = (byte) line.lineType;
		if (line.lineWidth < 6) {
			lineData.Base.Attr.nWidth = (byte) (line.lineWidth + 1);
			lineData.Base.Attr.nThickKind = 0;
		} else {
			lineData.Base.Attr.nWidth = (byte) line.lineWidthDot;
			lineData.Base.Attr.nThickKind = 1;
		}
		lineData.Base.Attr.nCaps = 0;
		lineData.Base.Attr.nLog = 0;
		lineData.Base.Attr.nColor = getColorIndeces(line.colorIndex, line.colorIndexes, false, PageColorLine);
		lineData.Base.strCpy = getCopyFlagString(line.pageFlags);
		lineData.fFixDraw = 0;
		lineData.SaveEnd.nX = -9999;
		lineData.SaveEnd.nY = -9999;
		lineData.Extend = new LineExtendData();
		lineData.Extend.name = line.name;
		lineData.Extend.lineWidthDot = line.lineWidthDot;
		lineData.Extend.arrowPos = line.arrowPos;
		lineData.Extend.arrowSide = line.arrowSide;
		lineData.Extend.arrowType = line.arrowType;
		lineData.Extend.arrowAngle = (int) line.arrowAngle;
		lineData.Extend.arrowSize = line.arrowSize;
		lineData.Extend.curvePattern = line.curvePattern;
		lineData.Extend.curveTileType = line.curveTileType;
		lineData.Extend.curveTileLineDist = (int) line.curveTileLineDist;
		lineData.Extend.curveTileLineWidth = (int) line.curveTileLineWidth;
		lineData.Extend.pageFlags = line.pageFlags;
		lineData.Extend.colorIndexes = line.colorIndexes;
		lineData.Extend.curveColor2 = line.curveColor2;
		lineData.fMakeExtendData = true;
		lineData.layerNumber = line.layerNumber;
		lineData.visible = line.visible;
	}

	private void setLineDataAsNewStyle(LineData lineData, BasicPropBox box, boolean createBase) {
		if (createBase) {
			lineData.Base = new LineBaseData();
		}
		// 矩形のどの辺かによって端点を選ぶ
		int direction = checkParentDirection(lineData.parent);
		if (!fixedX(direction)) {
			// nEdgePos picks the edge when neither axis is fixed. 0 gives (x1,y1)-(x2,y1), the top
			// edge. 1 gives (x1,y2)-(x2,y2), the bottom. 2 gives (x1,y1)-(x1,y2), the left. 3
			// gives (x2,y1)-(x2,y2), the right. Any other value spans (x1,y1)-(x2,y2).
			lineData.Start.nX = (int) (lineData.nEdgePos != 3 ? box.x1 : box.x2);
			lineData.End.nX = (int) (lineData.nEdgePos != 2 ? box.x2 : box.x1);
		}
		if (!fixedY(direction)) {
			lineData.Start.nY = (int) (lineData.nEdgePos != 1 ? box.y1 : box.y2);
			lineData.End.nY = (int) (lineData.nEdgePos != 0 ? box.y2 : box.y1);
		}
		lineData.Base.Attr.nKind = (byte) box.lineType;
		if (box.lineWidth < 6) {
			lineData.Base.Attr.nWidth = (byte) (box.lineWidth + 1);
			lineData.Base.Attr.nThickKind = 0;
		} else {
			lineData.Base.Attr.nWidth = (byte) box.lineWidthDot;
			lineData.Base.Attr.nThickKind = 1;
		}
		lineData.Base.Attr.nCaps = 0;
		lineData.Base.Attr.nLog = 0;
		lineData.Base.Attr.nColor = getColorIndeces(box.colorIndex, box.colorIndexes, false, PageColorLine);
		lineData.Base.strCpy = getCopyFlagString(box.pageFlags);
		lineData.fFixDraw = 0;
		lineData.SaveEnd.nX = -9999;
		lineData.SaveEnd.nY = -9999;
		lineData.Extend = new LineExtendData();
		lineData.Extend.name = box.name;
		lineData.Extend.lineWidthDot = box.lineWidthDot;
		// Boxes carry no arrows, so the arrow fields are cleared.
		lineData.Extend.arrowPos = 0;
		lineData.Extend.arrowSide = 0;
		lineData.Extend.arrowType = 0;
		lineData.Extend.arrowAngle = 0.0;
		lineData.Extend.arrowSize = 0.0;
		lineData.Extend.curvePattern = box.curvePattern;
		lineData.Extend.curveTileType = box.curveTileType;
		lineData.Extend.curveTileLineDist = (int) box.curveTileLineDist;
		lineData.Extend.curveTileLineWidth = (int) box.curveTileLineWidth;
		lineData.Extend.pageFlags = box.pageFlags;
		lineData.Extend.colorIndexes = box.colorIndexes;
		lineData.Extend.curveColor2 = box.curveColor2;
		lineData.fMakeExtendData = true;
		lineData.layerNumber = box.layerNumber;
		lineData.visible = box.visible;
	}

	public ItemData convertBoxToOldStyle(BasicPropBox framebox, ItemData parent) {
		int[] lineColors = PageColorBoxLine;
		int[] paintColors = PageColorBoxPaint;
		boolean incompatibleOnly = false;
		if (parent != null) {
			AbstractBasicProperties original = parent.original;
			if (original instanceof BasicPropSubForm) {
				if (framebox.forSubFormOrRecord) {
					// サブフォームの枠として登録
					BasicPropSubForm subForm = (BasicPropSubForm) original;
					subForm.framebox = framebox;
					((BasicPropSubForm) subForm.org).framebox = (BasicPropBox) framebox.org;
					((SubForm) parent).Box = convertBoxToOldReportBoxDef(framebox, parent);
					incompatibleOnly = true;
					lineColors = PageColorSubForm;
					paintColors = null;
				}
			} else if ((Object) original instanceof BasicPropRecord && framebox.forSubFormOrRecord) {
				// レコードの枠として登録
				((BasicPropRecord) (Object) original).framebox = framebox;
				((BasicPropRecord) (Object) original.org).framebox = (BasicPropBox) framebox.org;
				RecordData record = (RecordData) parent;
				record.Box = convertBoxToOldReportBoxDef(framebox, parent);
				setRecordHatch(framebox, record);
				incompatibleOnly = true;
				lineColors = PageColorRecordLine;
				paintColors = PageColorRecordPaint;
				// The colors set from PageColorBoxLine and PageColorBoxPaint inside
				// convertBoxToOldReportBoxDef are replaced here by the record tables, using the
				// frame box's own indexes.
				record.Box.nLineColor = getColorIndeces(framebox.colorIndex, framebox.colorIndexes, false,
						PageColorRecordLine);
				record.Box.nPaintColor = getColorIndeces(framebox.paintColorIndex, framebox.paintColorIndexes, false,
						PageColorRecordPaint);
			}
		}
		// Frames under a SubForm or RecordData are never common. This mutates framebox so they
		// always become ordinary boxes.
		if (parent instanceof SubForm || parent instanceof RecordData) {
			framebox.commonPage = false;
		}
		ItemData converted;
		// A form box needs both the line colors and the paint colors to be common across pages.
		if (framebox.commonPage && isCommon(framebox, lineColors, parent) && isCommonF(framebox, paintColors, parent)) {
			converted = convertBoxToOldFormBox(framebox, parent);
		} else {
			converted = convertBoxToOldBox(framebox, parent);
		}
		if (incompatibleOnly) {
			converted.incompatibleonly = true;
		}
		return converted;
	}

	private void setRecordHatch(BasicPropBox box, RecordData record) {
		record.fPaint = (byte) box.fillingType;
		// Only case 1 writes nPercentage. Cases 0 and 3 leave it unchanged.
		switch (box.fillingType) {
			case 0:
				record.nHatch = 0;
				break;
			case 1:
				record.nHatch = 17;
				record.nPercentage = (byte) (box.grayScaleType * grayScaleMultiplyer);
				break;
			case 2:
				record.nHatch = 17;
				record.nPercentage = 0;
				break;
			case 3:
				// Tiles 0 to 5 map to hatch 2 to 7, and tiles 6 to 11 to 18 to 23. For example,
				// tile 8 gives 20. Other tiles fall through to 100.
				if (box.lineTileType >= 0 && box.lineTileType <= 5) {
					record.nHatch = (byte) (box.lineTileType + 2);
					break;
				}
				if (box.lineTileType >= 6 && box.lineTileType <= 11) {
					record.nHatch = (byte) (box.lineTileType + 12);
					break;
				}
				// 範囲外のタイルは既定値へ
			default:
				record.nHatch = 100;
				break;
		}
	}

	public ItemData convertBoxToOldStyle(AbstractBasicProperties properties) {
		ItemData converted = null;
		if (properties instanceof BasicPropBox) {
			int[] lineColors = PageColorBoxLine;
			int[] paintColors = PageColorBoxPaint;
			// 変換結果は配列に追加せず返すだけなので件数を戻す
			if (properties.commonPage && isCommon(properties, lineColors, null) && isCommonF(properties, paintColors, null)) {
				converted = convertBoxToOldFormBox((BasicPropBox) properties, null);
				nFormBoxCnt--;
			} else {
				converted = convertBoxToOldBox((BasicPropBox) properties, null);
				nBoxCnt--;
			}
		}
		return converted;
	}

	/**
	 * Returns null for anything other than a BasicPropBox.
	 */
	public ReportBoxDef convertBoxToOldReportBoxDef(AbstractBasicProperties properties, ItemData parent) {
		ReportBoxDef def = null;
		if (properties instanceof BasicPropBox) {
			def = convertBoxToOldReportBoxDef((BasicPropBox) properties, parent);
		}
		return def;
	}

	/**
	 * Reuses the parent's existing Box when there is one. parent and parent.original must be
	 * non-null.
	 */
	private ReportBoxDef convertBoxToOldReportBoxDef(BasicPropBox box, ItemData parent) {
		ReportBoxDef def = null;
		if (parent instanceof SubForm) {
			def = ((SubForm) parent).Box;
		} else if (parent instanceof RecordData) {
			def = ((RecordData) parent).Box;
		}
		if (def == null) {
			def = new ReportBoxDef();
		}
		setReportBoxDefAsNewStyle(def, box);
		AbstractBasicProperties original = parent.original;
		def.nLineColor = getColorIndeces(original.colorIndex, original.colorIndexes, false, PageColorBoxLine);
		def.nPaintColor = getColorIndeces(original.paintColorIndex, original.paintColorIndexes, false,
				PageColorBoxPaint);
		if (parent instanceof RecordData) {
			RecordData record = (RecordData) parent;
			record.fPaint = (byte) box.fillingType;
			switch (box.fillingType) {
				case 0:
					record.nHatch = 0;
					break;
				case 1:
					record.nHatch = 17;
					record.nPercentage = (byte) (box.grayScaleType * grayScaleMultiplyer);
					break;
				case 2:
					record.nHatch = 17;
					record.nPercentage = 0;
					break;
				case 3:
					if (box.lineTileType >= 0 && box.lineTileType <= 5) {
						record.nHatch = (byte) (box.lineTileType + 2);
						break;
					}
					// Unlike setRecordHatch, a lineTileType outside 0 to 11 leaves nHatch as it
					// was rather than setting 100.
					if (box.lineTileType >= 6 && box.lineTileType <= 11) {
						record.nHatch = (byte) (box.lineTileType + 12);
					}
					break;
				default:
					record.nHatch = 100;
					break;
			}
		}
		return def;
	}

	private void setReportBoxDefAsNewStyle(ReportBoxDef def, BasicPropBox box) {
		// nBoxFlag: 0 枠なし、1 四辺同一、2 辺ごとに指定
		if (!box.fillingOutline) {
			def.nBoxFlag = 0;
		} else if (box.frameKind == 0) {
			def.nBoxFlag = 1;
			def.nKind = new byte[4];
			for (int i = 0; i < 4; i++) {
				def.nKind[i] = (byte) box.lineType;
			}
		} else if (box.topEdge && box.bottomEdge && box.leftEdge && box.rightEdge && box.lineTypeUP == box.lineTypeDN
				&& box.lineTypeUP == box.lineTypeL && box.lineTypeUP == box.lineTypeR
				&& box.lineWidthUP == box.lineWidthDN && box.lineWidthUP == box.lineWidthL
				&& box.lineWidthUP == box.lineWidthR && (box.lineWidthUP < 6 || box.lineWidthDotUP == box.lineWidthDotDN
				&& box.lineWidthDotUP == box.lineWidthDotL && box.lineWidthDotUP == box.lineWidthDotR)) {
			def.nBoxFlag = 1;
			def.nKind = new byte[4];
			for (int i = 0; i < 4; i++) {
				def.nKind[i] = (byte) box.lineTypeUP;
			}
		} else if (!box.topEdge && !box.bottomEdge && !box.leftEdge && !box.rightEdge) {
			def.nBoxFlag = 0;
		} else {
			def.nBoxFlag = 2;
			def.nKind = new byte[4];
			applyBoxToReportBoxDef(0, def, box.topEdge, box, box.lineTypeUP, box.lineWidthUP, box.lineWidthDotUP);
			applyBoxToReportBoxDef(1, def, box.bottomEdge, box, box.lineTypeDN, box.lineWidthDN, box.lineWidthDotDN);
			applyBoxToReportBoxDef(2, def, box.leftEdge, box, box.lineTypeL, box.lineWidthL, box.lineWidthDotL);
			applyBoxToReportBoxDef(3, def, box.rightEdge, box, box.lineTypeR, box.lineWidthR, box.lineWidthDotR);
		}
		// For flags 0 and 1, the width comes from the box-wide lineWidth and fills slot 0 only.
		if (def.nBoxFlag != 2) {
			if (box.lineWidth < 6) {
				def.nWidth[0] = (byte) (box.lineWidth + 1);
				def.nThickKind[0] = 0;
			} else {
				def.nWidth[0] = (byte) box.lineWidthDot;
				def.nThickKind[0] = 1;
			}
		}
		def.fCorner = parseCornerMiter(box);
		def.nCornerKind = (byte) (box.cornerType == 1 ? 1 : 0);
		// Any cornerType above 0 uses the radius, truncated to int, but only type 1 sets
		// nCornerKind.
		def.nRadius = box.cornerType > 0 ? (int) box.cornerRadius : 0;
	}

	/**
	 * def.nWidth and def.nThickKind are not allocated here and must already hold four slots. Edge
	 * indexes are 0 top, 1 bottom, 2 left and 3 right.
	 */
	private static void applyBoxToReportBoxDef(int edgeIndex, ReportBoxDef def, boolean hasEdge, BasicPropBox box,
			int lineType, int lineWidth, int lineWidthDot) {
		// A missing edge gets kind -1, and its width entries are left untouched.
		if (hasEdge) {
			def.nKind[edgeIndex] = (byte) lineType;
			if (lineWidth < 6) {
				def.nWidth[edgeIndex] = (byte) (lineWidth + 1);
				def.nThickKind[edgeIndex] = 0;
			} else {
				def.nWidth[edgeIndex] = (byte) lineWidthDot;
				def.nThickKind[edgeIndex] = 1;
			}
		} else {
			// 辺なし
			def.nKind[edgeIndex] = -1;
		}
	}

	/**
	 * Same pattern as convertLineToOldFormLine: fill the slot at nFormBoxCnt, then advance the
	 * count.
	 */
	public FormBox convertBoxToOldFormBox(BasicPropBox box, ItemData parent) {
		FormBoxAlloc4Append(1);
		FormBoxes[nFormBoxCnt] = new FormBox(this);
		FormBoxes[nFormBoxCnt].parent = parent;
		setFormBoxAsNewStyle(FormBoxes[nFormBoxCnt], box, false);
		return FormBoxes[nFormBoxCnt++];
	}
}
