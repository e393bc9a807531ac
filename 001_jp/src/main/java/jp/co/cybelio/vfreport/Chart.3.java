package jp.co.cybelio.vfreport;
import com.klg.jclass.chart.JCChart;

import jp.co.cybelio.util.sprintf;

/**********************************************
 * グラフ関連クラス群
 **********************************************/
public class Chart {
	/**
	 * 現在のシート
	 */
	private int nCurrentSheetIndex = -1;

	private boolean fJapanMode = true;

	SheetData[] SheetDatas = null;
	/**
	 * グラフシートの数
	 */
	int nSheetCount = 0;

	private FormInfo form;

	/**
	 * 線種変換テーブル
	 */
	static int nLineKindExchange[] =
	{ 0, 1, 2, 4, 5, 0, 0, 0, 0 };

	/**
	 * 線幅変換テーブル
	 */
	static int nLineWidthExchange[] =
	{ 1, 2, 4, 10 };

	/**
	 * シートデータ
	 */
	class SheetData {
		/**
		 * グラフの有無
		 */
		boolean isGraph;
		/**
		 * 最大セル位置
		 */
		int nMaxRowCount;
		int nMaxColCount;

		/**
		 * エクセルから読み込んだときのBOFセクションのオフセット
		 */
		int nBOFoffset;
		/**
		 * シート名
		 */
		String strName;

		/**
		 * シート用セルデータ
		 */
		CellData[][] cells;

		/**
		 * グラフデータ
		 */
		GraphData graph;
	}

	/**
	 * parsingしてもぐ
	 *
	 */
	class ptgMemFunc29 {
		int nKinds[];
		Object anyFunctions[];
	}

	/**
	 * ptgArea3D
	 * 領域3Dの構造体
	 */
	class ptgArea3D {
		/**
		 * EXTERNSHEETリスト
		 */
		int nExtSheetIdx;

		/**
		 * 領域内の最初の行
		 */
		int nFirstRowInArea;

		/**
		 * 領域内の最後の行
		 */
		int nLastRowInArea;

		/**
		 * 参照の最初の桁
		 */
		int nRefFirstCol;

		/**
		 * 参照の最後の桁
		 */
		int nRefLastCol;

		private final static int MASK_ROW_OFFSET_RELATIVE = 0x8000;

		private final static int MASK_COL_OFFSET_RELATIVE = 0x4000;

	}

	/**
	 * ptgRef3D
	 * 単一値3Dの構造体
	 */
	class ptgRef3D {
		/**
		 * EXTERNSHEETリスト
		 */
		int nExtSheetIdx;

		/**
		 * 参照行
		 */
		int nReferRowIdx;

		/**
		 * 参照桁
		 */
		int nReferColIdx;

		private final static int MASK_ROW_OFFSET_RELATIVE = 0x8000;

		private final static int MASK_COL_OFFSET_RELATIVE = 0x4000;

	}

	/**
	 * ｾﾙﾃﾞｰﾀ格納
	 *
	 */
	protected class CellData {
		/**
		 * 数値かどうか
		 */
		boolean fValueIsDouble = false;
		/**
		 * 数値値
		 */
		double dValue;
		/**
		 * String
		 */
		String strValue = null;

		/**
		 * XFデータ格納場所
		 */
		int nXFIndex;

		/**
		 *  シリーズインデックス
		 */
		int nSeriesIndex;

		/**
		 * ポイントインデックス
		 */
		int nPointIndex = -1;

		/**
		 * 有効ﾌﾗｸﾞ
		 */
		boolean fValid;

		CellData() {
			// -1 marks a cell not yet assigned to a series.
			nSeriesIndex = -1;
			fValid = true;
		}
	}

	/**
	 * ParsingThing29
	 * メモリとファンクションが合わさっている種類分岐
	 */
	private void setParseThing29(byte[] data, int nOffset, ptgMemFunc29 pMemFunc) {
		// The first little-endian-style short word is taken as the total byte size of the token
		// run; after subtracting 3 the loop stops once two or fewer bytes remain unparsed.
		int nSize = getShortWord(data, nOffset);
		int nLeng = 0;
		nOffset += 2;
		//総計-1 
		nSize -= 3;
		int nIndex = 0;
		for (;;) {
			if (nOffset < 0 || nOffset >= data.length) {
				break;
			}
			//まずは1バイト読みとる
			char nThing = (char) ((char) data[nOffset] & 0xFF);
			// A 0x3a token takes 7 bytes (1 kind byte plus three shorts) and 0x3b takes 11 (1 plus
			// five shorts). Any other kind reuses the previous length, so an unknown first token
			// gives 0 and ends parsing.
			int nNeed = (nThing == 0x3a) ? 7 : (nThing == 0x3b) ? 11 : nLeng;
			// Refuses a token whose fixed length would run past the array, so the 3A and 3B
			// readers never index beyond data.
			if (nNeed <= 0 || nOffset + nNeed > data.length) {
				break;
			}

			//新規確保 
			if (pMemFunc.anyFunctions == null) {
				pMemFunc.anyFunctions = new Object[1];
				pMemFunc.nKinds = new int[1];
			} else {
				// The arrays grow by exactly one slot per token, copying the nIndex entries
				// already parsed; nKinds and anyFunctions always stay the same length.
				Object pBuff[] = pMemFunc.anyFunctions;
				int pBuffKinds[] = pMemFunc.nKinds;
				pMemFunc.anyFunctions = new Object[nIndex + 1];
				pMemFunc.nKinds = new int[nIndex + 1];
				System.arraycopy(pBuff, 0, pMemFunc.anyFunctions, 0, nIndex);
				System.arraycopy(pBuffKinds, 0, pMemFunc.nKinds, 0, nIndex);
			}

			// For an unknown kind the kind is still recorded, but its anyFunctions slot stays
			// null.
			pMemFunc.nKinds[nIndex] = nThing;
			// 未知の種類のときは直前の長さをそのまま使う
			switch (nThing) {
			case 0x3a:
				pMemFunc.anyFunctions[nIndex] = new ptgRef3D();
				setParseThing3A(data, nOffset + 1, (ptgRef3D) pMemFunc.anyFunctions[nIndex]);
				nLeng = 7;
				break;
			case 0x3b:
				pMemFunc.anyFunctions[nIndex] = new ptgArea3D();
				setParseThing3B(data, nOffset + 1, (ptgArea3D) pMemFunc.anyFunctions[nIndex]);
				nLeng = 11;
				break;
			default:
				break;
			}
			nSize -= nLeng;
			nOffset += nLeng;
			// Example: a size of 21 becomes 18 after the adjustment; one 0x3b token leaves 7, and
			// one more 0x3a token leaves 0, which ends the loop.
			if (nSize <= 1) {
				break;
			}
			nIndex++;
		}
	}

	/**
	 * setParseThing3A(ptgRef3D
	 * 単一値3Dの解析
	 */
	private void setParseThing3A(byte[] data, int nOffset, ptgRef3D pRef3D) {
		StringBuffer sbDebug = new StringBuffer();
		pRef3D.nExtSheetIdx = getShortWord(data, nOffset);

		pRef3D.nReferRowIdx = getShortWord(data, nOffset + 2);
		pRef3D.nReferColIdx = getShortWord(data, nOffset + 4);

		if (isDebugMode(6)) {
			sprintf.f(sbDebug, "(3A[ptgRef3D]) EXTERNSHEETｲﾝﾃﾞｯｸｽ=[%d], 参照の行,桁=[%d,%d]", new Object[] {
					new Integer(pRef3D.nExtSheetIdx),
					new Integer(pRef3D.nReferRowIdx),
					new Integer(pRef3D.nReferColIdx) });
			// DEBUG
			putLeveledDebugPrint(sbDebug, 3);
		}
	}

	/**
	 * setParseThing3B(ptgArea3D
	 * 領域3Dの解析
	 */
	private void setParseThing3B(byte[] data, int nOffset, ptgArea3D pArea3D) {
		StringBuffer sbDebug = new StringBuffer();
		pArea3D.nExtSheetIdx = getShortWord(data, nOffset);

		pArea3D.nFirstRowInArea = getShortWord(data, nOffset + 2);
		pArea3D.nLastRowInArea = getShortWord(data, nOffset + 4);
		pArea3D.nRefFirstCol = getShortWord(data, nOffset + 6);
		pArea3D.nRefLastCol = getShortWord(data, nOffset + 8);

		if (isDebugMode(6)) {
			if (fJapanMode) {
				sprintf.f(sbDebug, "(3B[ptgArea3D]) EXTERNSHEETｲﾝﾃﾞｯｸｽ=[%d], 領域内の最初の行,最後の行=[%d,%d], 参照の最初の桁,最後の桁=[%d,%d]", new Object[] {
						new Integer(pArea3D.nExtSheetIdx),
						new Integer(pArea3D.nFirstRowInArea),
						new Integer(pArea3D.nLastRowInArea),
						new Integer(pArea3D.nRefFirstCol),
						new Integer(pArea3D.nRefLastCol) });
			} else {
				sprintf.f(sbDebug, "(3B[ptgArea3D]) EXTERNSHEET index=[%d], First row in the area,Last row=[%d,%d], First column in the area,Last column=[%d,%d]", new Object[] {
						new Integer(pArea3D.nExtSheetIdx),
						new Integer(pArea3D.nFirstRowInArea),
						new Integer(pArea3D.nLastRowInArea),
						new Integer(pArea3D.nRefFirstCol),
						new Integer(pArea3D.nRefLastCol) });
			}
			// DEBUG
			putLeveledDebugPrint(sbDebug, 3);
		}
	}

	// API群--------------------------------------------------

	/**
	 * selectSheet
	 * シートを選択する
	 */
	public int selectSheet(String sSheetName) {
		// Returns -1 when there are no sheets and -2 when no name matches. The name comparison
		// ignores case, and the first match wins.
		if (nSheetCount == 0)
			return -1;
		for (int i = 0; i < nSheetCount; i++) {
			if (SheetDatas[i].strName.equalsIgnoreCase(sSheetName)) {
				nCurrentSheetIndex = i;
				return 0;
			}
		}
		return -2;
	}

	/**
	 * setCellData
	 * セルに一般格納
	 */
	public int setCellData(int nRow, int nCol, String sData) {
		// Returns -1 when no sheet is selected and -2 for a negative row or column.
		if (nCurrentSheetIndex == -1)
			return -1;
		//行数不正
		if (nRow < 0 || nCol < 0) {
			return -2;
		}

		int i = 0;
		SheetData sheetThis = SheetDatas[nCurrentSheetIndex];
		if (sheetThis.nMaxRowCount <= nRow) {
			if (isDebugMode(6)) {
				StringBuffer strbDebug = new StringBuffer();
				if (fJapanMode) {
					sprintf.f(strbDebug, "Chart::setCellData  最大行数を超えましたので拡張します [%d] --> [%d]", new Object[] {
							new Integer(sheetThis.nMaxRowCount),
							new Integer(nRow + 1), });
				} else {
					sprintf.f(strbDebug, "Chart::setCellData  To be expand because maximum row count is over! [%d] --> [%d]", new Object[] {
							new Integer(sheetThis.nMaxRowCount),
							new Integer(nRow + 1), });
				}
				this.debugPrint(strbDebug, 6);
			}

			// Rows grow first. New rows get the old column count and are widened by the column
			// step below if needed.
			CellData[][] theCellDatas = sheetThis.cells;
			sheetThis.cells = new CellData[nRow + 1][];
			System.arraycopy(theCellDatas, 0, sheetThis.cells, 0, sheetThis.nMaxRowCount);

			for (i = sheetThis.nMaxRowCount; i <= nRow; i++) {
				sheetThis.cells[i] = new CellData[sheetThis.nMaxColCount];
				for (int j = 0; j < sheetThis.nMaxColCount; j++) {
					sheetThis.cells[i][j] = new CellData();
				}
			}
			sheetThis.nMaxRowCount = nRow + 1;
		}

		//列数が合わなければ
		if (sheetThis.nMaxColCount <= nCol) {
			if (isDebugMode(6)) {
				StringBuffer strbDebug = new StringBuffer();
				if (fJapanMode) {
					sprintf.f(strbDebug, "Chart::setCellData  最大列数を超えましたので拡張します [%d] --> [%d]", new Object[] {
							new Integer(sheetThis.nMaxColCount),
							new Integer(nCol + 1), });
				} else {
					sprintf.f(strbDebug, "Chart::setCellData  To be expand because maximum column count is over! [%d] --> [%d]", new Object[] {
							new Integer(sheetThis.nMaxColCount),
							new Integer(nCol + 1), });
				}
				this.debugPrint(strbDebug, 6);
			}

			// Every existing row is rebuilt to nCol + 1 cells, and the new cells are filled with
			// fresh CellData.
			for (i = 0; i < sheetThis.nMaxRowCount; i++) {
				CellData[] thisCelldata = sheetThis.cells[i];
				sheetThis.cells[i] = new CellData[nCol + 1];
				System.arraycopy(thisCelldata, 0, sheetThis.cells[i], 0, sheetThis.nMaxColCount);
				for (int j = sheetThis.nMaxColCount; j <= nCol; j++) {
					sheetThis.cells[i][j] = new CellData();
				}
			}
			sheetThis.nMaxColCount = nCol + 1;
		}

		try {
			if (sheetThis.cells[nRow][nCol] == null) {
				sheetThis.cells[nRow][nCol] = new CellData();
			}
			// Text that parses as a double is stored as a number. Anything else goes to the catch
			// and is stored as a string with fValueIsDouble false.
			sheetThis.cells[nRow][nCol].dValue = Double.parseDouble(sData);
			sheetThis.cells[nRow][nCol].fValueIsDouble = true;
			sheetThis.cells[nRow][nCol].fValid = true;
		} catch (Exception e) {
			sheetThis.cells[nRow][nCol].strValue = new String(sData);
			sheetThis.cells[nRow][nCol].fValueIsDouble = false;
			sheetThis.cells[nRow][nCol].fValid = true;
		}

		return 0;
	}

	/**
	 * getAndCreateColorIndex
	 * ﾊﾟﾚｯﾄﾃｰﾌﾞﾙから色を取得する
	 */
	private int getAndCreateColorIndex(int[] pnColor) {
		// When colour info is off, every caller gets palette index 0.
		if (form.fUseColorInfo) {
			int i = 0;
			for (; i < form.PaletteRGBs.length;) {
				//その色があるかを眺める
				if (i >= 16 && i < 30) {
					//１６色に追加した色域には無視
					i++;
					continue;
				}

				// Palette bytes are masked to 0 to 255, so pnColor components must be in that
				// range to match.
				if ((form.PaletteRGBs[i].nRed & 0xFF) == pnColor[0] && (form.PaletteRGBs[i].nGreen & 0xFF) == pnColor[1]
						&& (form.PaletteRGBs[i].nBlue & 0xFF) == pnColor[2]) {
					//同じ色があった
					break;
				}
				i++;
			}
			//あった
			if (i != form.PaletteRGBs.length) {
				return i;
			} else {
				//こんなの無いから追加だね
				PaletteColorRGB[] PaletteBefore = form.PaletteRGBs;
				int nReAlloc = form.PaletteRGBs.length;
				// New colours are always placed at index 30 or later. From a 16-entry palette the
				// array becomes 31 long, the colour goes to index 30, and slots 16 to 29 stay
				// null.
				if (nReAlloc <= 16) {
					nReAlloc = 30;
				}
				form.PaletteRGBs = new PaletteColorRGB[nReAlloc + 1];
				System.arraycopy(PaletteBefore, 0, form.PaletteRGBs, 0, PaletteBefore.length);
				form.PaletteRGBs[nReAlloc] = new PaletteColorRGB();
				form.PaletteRGBs[nReAlloc].nRed = (byte) pnColor[0];
				form.PaletteRGBs[nReAlloc].nGreen = (byte) pnColor[1];
				form.PaletteRGBs[nReAlloc].nBlue = (byte) pnColor[2];
				return nReAlloc;
			}
		}
		return 0;
	}

	// 内部で使うメソッド群

	/**
	 * saveLineData
	 * ライン情報をたくしこむ
	 */
	private void saveLineData(JCChart cChart, FieldData pDataList) {
		int pnColor[] = new int[3];
		int i;
		if (cChart.nChartLineCnt == 0)
			return;
		int nLineCnt = form.nChartLineCnt;
		if (form.nChartLineCnt == 0) {
			form.ChartLines = new LineData[cChart.nChartLineCnt];
		} else {
			//最初ではないので追加に。
			int nCnt2 = form.nChartLineCnt;
			LineData[] pLineList2 = form.ChartLines;
			form.ChartLines = new LineData[nCnt2 + cChart.nChartLineCnt];
			System.arraycopy(pLineList2, 0, form.ChartLines, 0, nCnt2);
		}

		int[] pnStartXs = cChart.nChartLineX1;
		int[] pnStartYs = cChart.nChartLineY1;
		int[] pnEndXs = cChart.nChartLineX2;
		int[] pnEndYs = cChart.nChartLineY2;
		for (i = 0; i < cChart.nChartLineCnt; i++) {
			// New lines are appended after the nLineCnt lines already stored, with chart-relative
			// coordinates moved by the field's position.
			form.ChartLines[nLineCnt + i] = new LineData(form, true);
			LineData line = form.ChartLines[nLineCnt + i];
			line.Start.nX = pDataList.pos.nX + pnStartXs[i];
			line.Start.nY = pDataList.pos.nY + pnStartYs[i];
			line.End.nX = pDataList.pos.nX + pnEndXs[i];
			line.End.nY = pDataList.pos.nY + pnEndYs[i];
			line.fCopyReason = 0;
			line.fValid = 1;
			line.fFixDraw = 0;
			line.nRecordNumber = -1;
			line.nSubFormIdx = -1;
			line.SaveEnd.nX = -9999;
			line.SaveEnd.nY = -9999;

			line.Base.strCpy = pDataList.Base.strCpy;
			int nKind = cChart.nChartLinePatterns[i];
			line.Base.Attr.nKind = (byte) nLineKindExchange[nKind];
			int nThickness = cChart.nChartLineWidths[i];
			// A thickness of 65535 is treated as -1 so that it selects the first width entry.
			// Example: 65535 gives width 1, 0 gives 2, and 2 gives 10; any other value overflows
			// the table.
			if (nThickness == 65535) {
				nThickness = -1;
			}
			line.Base.Attr.nWidth = (byte) nLineWidthExchange[nThickness + 1];
			line.Base.Attr.nThickKind = 1; //太さを直接指定
			pnColor[0] = cChart.nChartLineColors[i][0];
			pnColor[1] = cChart.nChartLineColors[i][1];
			pnColor[2] = cChart.nChartLineColors[i][2];
			//濃い灰色
			if (nKind == 6) {
				pnColor[0] = pnColor[1] = pnColor[2] = 34;
			}
			//灰色
			if (nKind == 7) {
				pnColor[0] = pnColor[1] = pnColor[2] = 128;
			}
			//light gray
			if (nKind == 8) {
				pnColor[0] = pnColor[1] = pnColor[2] = 204;
			}
			int col = getAndCreateColorIndex(pnColor);
			// The same colour index is written once for each print copy.
			line.Base.Attr.nColor = new byte[form.FormInfo.nPrintCnt];
			for (int idx = 0; idx < form.FormInfo.nPrintCnt; idx++) {
				line.Base.Attr.nColor[idx] = (byte) col;
			}
		}

		form.nChartLineCnt += cChart.nChartLineCnt;
	}

	/**
	 * saveBoxData
	 * 四角形のたくしこみ
	 */
	private void saveBoxData(JCChart cChart, FieldData pDataList) {
		if (cChart.nChartBoxCnt == 0)
			return;
		//現在のあつこみカウント
		int nBoxCnt = form.nChartBoxCnt;
		//最初と追加で分岐
		if (form.nChartBoxCnt == 0) {
			form.ChartBoxes = new BoxData[cChart.nChartBoxCnt];
		} else {
			// The old length is taken from the array itself, while new boxes are placed from
			// nChartBoxCnt, so the two must stay equal.
			int nCnt2 = form.ChartBoxes.length;
			BoxData BoxesBefore[] = form.ChartBoxes;
			form.ChartBoxes = new BoxData[nCnt2 + cChart.nChartBoxCnt];
			System.arraycopy(BoxesBefore, 0, form.ChartBoxes, 0, nCnt2);
		}

		//座標きりだし
		int nStartX[] = cChart.nChartBoxX;
		int nStartY[] = cChart.nChartBoxY;
		int nWidth[] = cChart.nChartBoxWidth;
		int nHeight[] = cChart.nChartBoxHeight;

		BoxData Box;
		//データを取り出して見る
		for (int i = 0; i < cChart.nChartBoxCnt; i++) {
			form.ChartBoxes[nBoxCnt + i] = new BoxData(form, true);
			Box = form.ChartBoxes[nBoxCnt + i];
			Box.Start.nX = pDataList.pos.nX + nStartX[i];
			Box.Start.nY = pDataList.pos.nY + nStartY[i];
			//幅減らす
			Box.End.nX = pDataList.pos.nX + nStartX[i] + nWidth[i] - 1;
			Box.End.nY = pDataList.pos.nY + nStartY[i] + nHeight[i] - 1;
			Box.fCopyReason = 0;
			Box.fValid = 1;
			Box.fFixDraw = 0;
			Box.nSubFormIdx = -1;
			Box.nRecordNumber = -1;
			Box.SaveEnd.nX = -9999;
			Box.Base.strCpy = pDataList.Base.strCpy;
			//とりあえず角丸ではない
			Box.Base.Attr.fCorner = 0;
			//長方形種類の取得
			Box.Base.Attr.nRadius = cChart.nChartBoxPicTypes[i];
			//Box情報確定
			Box.Base.Attr.nLineColor = new byte[form.FormInfo.nPrintCnt];
			Box.Base.Attr.nPaintColor = new byte[form.FormInfo.nPrintCnt];
			//四角枠線の有無
			if (cChart.fChartBoxStroke[i]) {
				//枠線を表示
				int nKind = cChart.nChartBoxLinePatterns[i];
				//線種
				Box.Base.Attr.nKind = (byte) nLineKindExchange[nKind];
				//枠線太さ
				int nThickness = cChart.nChartBoxLineThickness[i];
				if (nThickness == 65535) {
					nThickness = -1;
				}
				Box.Base.Attr.nWidth = (byte) nLineWidthExchange[nThickness + 1];
				//色
				Box.Base.Attr.nPaint = 0;
				//線色
				int col = getAndCreateColorIndex(cChart.nChartBoxLineColors[i]);
				for (int idx = 0; idx < form.FormInfo.nPrintCnt; idx++) {
					//線色をセット
					Box.Base.Attr.nLineColor[idx] = (byte) col;
				}
				//輪郭有
				Box.Base.Attr.fOutline = 1;
			} else {
				int col;
				if (cChart.nChartBoxFillPatterns[i] != 0) {
					//ハッチングの時
					Box.Base.Attr.nPaint = (byte) cChart.nChartBoxFillPatterns[i];
					//塗り色
					col = getAndCreateColorIndex(cChart.nChartBoxFillColors[i]);
					for (int idx = 0; idx < form.FormInfo.nPrintCnt; idx++) {
						//塗り色を線色に格納
						Box.Base.Attr.nLineColor[idx] = (byte) col;
					}
					//背景色
					col = getAndCreateColorIndex(cChart.nChartBoxFillBColors[i]);
				} else {
					// Paint 17 (0x11) is the solid fill used when no pattern is given.
					Box.Base.Attr.nPaint = 17;
					col = getAndCreateColorIndex(cChart.nChartBoxFillColors[i]);
				}
				for (int idx = 0; idx < form.FormInfo.nPrintCnt; idx++) {
					Box.Base.Attr.nPaintColor[idx] = (byte) col;
				}
				Box.Base.Attr.fOutline = 0;
			}
			//縦方向フラグをグレーレベルに格納
			Box.Base.Attr.nGrayLevel = cChart.fChartBoxVertical[i] ? (byte) 1 : (byte) 0;
			//とりあえず角丸なし
			Box.Base.Attr.nCornerKind = 0;
			//とりあえず太さは直接
			Box.Base.Attr.nThickKind = 1;
		}
		form.nChartBoxCnt += cChart.nChartBoxCnt;

	}

	/**
	 * savePolygonData
	 * ポリゴンセーブだお。
	 */
	private void savePolygonData(JCChart cChart, FieldData pDataList) {
		int i;
		if (cChart.nChartPolyCnt == 0)
			return;

		int nPolyStart = form.nPolygonCnt;
		// Space is reserved before writing, so the nPolygonCnt read above is where the first new
		// polygon goes.
		form.PolygonDataAlloc4Append(cChart.nChartPolyCnt);

		for (i = 0; i < cChart.nChartPolyCnt; i++) {
			form.Polygons[nPolyStart + i] = new PolygonData(form, true);
			PolygonData pPolygon = form.Polygons[nPolyStart + i];
			pPolygon.nXpoints = new int[cChart.nChartPolyXs[i].length];
			System.arraycopy(cChart.nChartPolyXs[i], 0, pPolygon.nXpoints, 0, cChart.nChartPolyXs[i].length);
			//リージョンに対応のため位置補正
			for (int j = 0; j < cChart.nChartPolyXs[i].length; j++) {
				// Unlike lines and boxes, polygon points also add the form's nAdjustX and nAdjustY
				// offsets.
				pPolygon.nXpoints[j] += pDataList.pos.nX + form.FormInfo.nAdjustX;
			}
			pPolygon.nYpoints = new int[cChart.nChartPolyYs[i].length];
			System.arraycopy(cChart.nChartPolyYs[i], 0, pPolygon.nYpoints, 0, cChart.nChartPolyYs[i].length);
			//リージョンに対応のため位置補正
			for (int j = 0; j < cChart.nChartPolyYs[i].length; j++) {
				pPolygon.nYpoints[j] += pDataList.pos.nY + form.FormInfo.nAdjustY;
			}
			pPolygon.Base.strCpy = pDataList.Base.strCpy;

			//太さ1でとりあえず
			pPolygon.Base.Attr.nWidth = 1;
			// col starts as the main colour. For a hatched fill it is used as the line colour and
			// then replaced by the background colour for the paint.
			int col = getAndCreateColorIndex(cChart.nChartPolyColors[i]);
			if (cChart.fChartPolyStroke[i]) {
				//枠線をつけるとき(かこいあり)

				//線色塗り色は一色
				pPolygon.Base.Attr.nLineColor = new byte[form.FormInfo.nPrintCnt];
				for (int idx = 0; idx < form.FormInfo.nPrintCnt; idx++) {
					//線色をセット
					pPolygon.Base.Attr.nLineColor[idx] = (byte) col;
				}
				//線色は有だけれど塗りなし
				pPolygon.Base.Attr.nPaint = 0;
				//かこい有効に
				pPolygon.Base.Attr.fOutline = 1;

				int nKind = cChart.nChartPolyPatterns[i];
				pPolygon.Base.Attr.nType = (byte) nLineKindExchange[nKind];
				//枠線太さ
				int nThickness = cChart.nChartPolyThickness[i];
				if (nThickness == 65535) {
					nThickness = -1;
				}
				pPolygon.Base.Attr.nWidth = (byte) nLineWidthExchange[nThickness + 1];
			} else {
				//線はなないよ
				if (cChart.nChartPolyFillPatterns[i] == 0) { //ベタだお
					pPolygon.Base.Attr.nPaint = 0x11;
				} else {
					//ハッチング
					pPolygon.Base.Attr.nPaint = (byte) cChart.nChartPolyFillPatterns[i];
				}
				pPolygon.Base.Attr.nGrayLevel = 0;
				pPolygon.Base.Attr.fOutline = 0;

				//塗色
				pPolygon.Base.Attr.nPaintColor = new byte[form.FormInfo.nPrintCnt];
				if (cChart.nChartPolyFillPatterns[i] != 0) {
					//ベタねり以外のとき
					//線色
					pPolygon.Base.Attr.nLineColor = new byte[form.FormInfo.nPrintCnt];
					for (int idx = 0; idx < form.FormInfo.nPrintCnt; idx++) {
						//線色をセット
						pPolygon.Base.Attr.nLineColor[idx] = (byte) col;
					}
					col = getAndCreateColorIndex(cChart.nChartPolyBColors[i]);
				}
				for (int idx = 0; idx < form.FormInfo.nPrintCnt; idx++) {
					pPolygon.Base.Attr.nPaintColor[idx] = (byte) col;
				}
			}
		}
		//カウントだしね
		form.nPolygonCnt += cChart.nChartPolyCnt;

	}
}
