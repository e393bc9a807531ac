package jp.co.cybelio.vfreport;
import jp.co.cybelio.formula.AttrFormulaManager;

/**
 * 定形情報クラス
 */
public class FormInfo
{
	/**
	 * 定型情報クラス
	 */
	public MainForm FormInfo;
	/**
	 * 定型線情報
	 */
	public FormLine FormLines[];
	public LineData Lines[];
	public FormBox FormBoxes[];
	public BoxData Boxes[];
	
	public int nFormLineCnt = 0;	// 定型線有効件数
	public int nLineCnt = 0;		// 定形線レポート用有効件数
	public int nFormBoxCnt = 0;		// 定型枠有効件数
	public int nBoxCnt = 0;			// 定形枠レポート用有効件数
	
	public int nFormCountsLine[];	// フォーム番号ごとの有効定形線件数
	public int nFormCountsBox[];	// フォーム番号ごとの有効枠件数

	public LineData FrmCpyLines[][];// フォーム番号毎の定型線
	public BoxData FrmCpyBoxes[][];	// フォーム番号毎の定型枠

	/**
	 * フィールド領域矩形を取得します
	 * @param WakuPos 項目位置
	 * @param nFieldNo フィールド番号
	 * @param bMigration 非編集項目からもチェックするかどうか
	 * @param nFrmNo フォーム番号
	 * @param amgrAttrFormula 属性式管理クラス
	 * @return int[12] = { 左辺・上辺・右辺・下辺の内側座標、
	 * 					左枠・上枠・右枠・下枠の座標、
	 * 					角のビット、角の丸め半径、角の種類、レイヤ番号 }
	 */
	public int[] getFieldBoundingRect(int WakuPos[], int nFieldNo, int bMigration, int nFrmNo, AttrFormulaManager amgrAttrFormula)
	{
		// Indices 0-3 are the inner field rectangle, 4-7 the enclosing line coordinates, then the
		// corner bits, radius, corner kind and layer.
		int retWakuPos[] = new int[12];	// 結果

		int OutX1, OutY1, OutX2, OutY2;

		OutX1 = WakuPos[0];
		OutY1 = WakuPos[1];
		OutX2 = WakuPos[2];
		OutY2 = WakuPos[3];

		int defaultMax = 29999;	// 基本枠の周辺の初期最大幅
		// The sentinels are chosen so the first qualifying line on each side always replaces them.
		// Outer-side searches keep the largest X1/Y1 and the smallest X2/Y2, so the result is the
		// nearest enclosing line on each side.
		int ObjX1 = -1, ObjY1 = -1, ObjX2 = defaultMax, ObjY2 = defaultMax;	// 指定枠より大きなデフォルト枠の周辺をオブジェクト枠のデフォルトにする
		int nObjLineWidth1 = 0, nObjLineWidth2 = 0, nObjLineWidth3 = 0, nObjLineWidth4 = 0;
		int nObjLayerNumber = -1;		// 決定したデータのレイヤ番号
		boolean b;
		// 指定フィールドの枠
		if(nFieldNo >= 0){
			// Field coordinates are moved into the same space as the form lines only when a field
			// number is given. A negative nFieldNo uses WakuPos unchanged.
			OutX1 -= FormInfo.nAdjustX;
			OutX2 -= FormInfo.nAdjustX;
			OutY1 -= FormInfo.nAdjustY;
			OutY2 -= FormInfo.nAdjustY;
		}
		
		///////////////////////////////////////////////////////////////
		// 直線
		///////////////////////////////////////////////////////////////
		int nLineCntLoop = (nFrmNo < 0) ? nLineCnt : nFormCountsLine[nFrmNo];
		LineData lines[] = (nFrmNo < 0) ? Lines : FrmCpyLines[nFrmNo];
		for(int i = 0; i < nLineCntLoop; i++)
		{
			LineData Work = lines[i];
			
			// 代表枠
			LineData repOrgWork = (LineData)ItemData.getRepOrg(Work);
			
			if(Work.fValid == 0){	/* 無効データ */
				continue;
			}
			// 指定された入力項目番号のエリアのみ使用
			if(nFieldNo >= 0)
			{
				// strCpy holds one flag character per field number, so nFieldNo must be below its
				// length. '0' means the element is not copied for this field.
				if(Work.Base.strCpy.charAt(nFieldNo) == '0')	continue;
			}
			// 種別0以外は bMigration 指定時のみ使用
			if(nFieldNo >= 0)
			{
				// With a field given, only kind-0 elements count, unless bMigration is nonzero.
				if(Work.Base.Attr.nKind != 0 && bMigration == 0)	continue;
			}
			
			///////////////////////////////
			// 繰り返し展開
			///////////////////////////////
			int nRpCntLoop = (Work.nRpCnt <= 0) ? 1 : Work.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
			for(int j = 0; j < nRpCntLoop; j++){
				
				// 繰り返し座標
				int nOffsetX = (Work.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j) : 0;
				int nOffsetY = (Work.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j);
				int SX1 = Work.Start.nX + nOffsetX;
				int SY1 = Work.Start.nY + nOffsetY;
				int EX2 = Work.End.nX + nOffsetX;
				int EY2 = Work.End.nY + nOffsetY;

				// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
				if(Work.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
					// 代表枠をセット
					if(repOrgWork != null){
						// The representative element's original.convertedArray holds the
						// per-repeat converted copies. It is indexed by j, so it must have at
						// least nRpCnt entries.
						Work = repOrgWork;
					}
					// After this, Work refers to the converted element, so the attribute-formula
					// lookup and the width and layer read below use that element. The next
					// iteration of j still uses the reassigned Work for its nRpDir and pitch.
					Work = (LineData)Work.original.convertedArray[j];
					SX1 = Work.Start.nX;
					SY1 = Work.Start.nY;
					EX2 = Work.End.nX;
					EY2 = Work.End.nY;
				}

				// 属性式によるサイズの変更
				if(this.hasAttrFormula() && amgrAttrFormula != null){
					int z = 0;
					try{
						if(Work.nRpCnt > 0){
							z = j + 1;
						}
						// A formula result replaces all four coordinates, including any repeat
						// offset applied above. A null result keeps the computed coordinates.
						int clone[] = amgrAttrFormula.getIdentifyCur4FieldBounds(Work);
						if(clone != null){
							SX1 = clone[0];
							SY1 = clone[1];
							EX2 = clone[2];
							EY2 = clone[3];
						}
					}catch(Exception e){
						amgrAttrFormula.outLog("***** Exception occured. (at getIdentifyCur4FieldBounds(Lines[{1}][{2}][{3}])) describe=[{0}]"
								, 1, new Object[]{ AttrFormulaManager.outException(e), new Integer(nFrmNo), new Integer(i+1), new Integer(z)});
					}
				}
				
				// Diagonal lines, where neither X nor Y is constant, are ignored entirely.
				if(SX1 == EX2)		// バーチカルライン
				{
					int nLinLen = (EY2 - SY1);
					// 指定枠より長く指定枠に重なっているライン
					if(Math.abs(nLinLen) >= Math.abs(OutY2 - OutY1)
						&& (SX1 <= OutX1 || SX1 >= OutX2)
						&& SY1 < OutY2 && EY2 > OutY1)
					{
						// 枠の外からチェック
						if(SX1 <= OutX1)
						{
							if(SX1 > ObjX1){
								nObjLayerNumber = Work.layerNumber;
								ObjX1 = SX1;
								nObjLineWidth2 = Work.getWidth();
							}
						} else if(EX2 >= OutX2)
						{
							if(EX2 < ObjX2){
								nObjLayerNumber = Work.layerNumber;
								ObjX2 = EX2;
								nObjLineWidth4 = Work.getWidth();
							}
						}
					}
				} else if(SY1 == EY2)
				{
					int nLinLen = (EX2 - SX1);
					if(Math.abs(nLinLen) >= Math.abs(OutX2 - OutX1)
							&& (SY1 <= OutY1 || SY1 >= OutY2)
							&& SX1 < OutX2 && EX2 > OutX1)
					{
						if(SY1 <= OutY1)
						{
							if(SY1 > ObjY1){
								nObjLayerNumber = Work.layerNumber;
								ObjY1 = SY1;
								nObjLineWidth1 = Work.getWidth();
							}
						} else if(EY2 >= OutY2)
						{
							if(EY2 < ObjY2){
								nObjLayerNumber = Work.layerNumber;
								ObjY2 = EY2;
								nObjLineWidth3 = Work.getWidth();
							}
						}
					}
				}
			}	// 繰り返しループ
		}	// 線のループ

		// 定型線のループ
		FormLine FormLine = null;
		// Legacy form lines have no fValid or strCpy check, so every entry up to nFormLineCnt is
		// considered.
		for(int i = 0; i < nFormLineCnt; i++)
		{
			FormLine = FormLines[i];
			
			// 代表枠
			FormLine repOrgFormLine = (FormLine)ItemData.getRepOrg(FormLine);
			
			// 種別0以外は bMigration 指定時のみ使用
			if(nFieldNo >= 0)
			{
				if(FormLine.Attr.nKind != 0 && bMigration == 0)	continue;
			}

			///////////////////////////////
			// 繰り返し展開
			///////////////////////////////
			int nRpCntLoop = (FormLine.nRpCnt <= 0) ? 1 : FormLine.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
			for(int j = 0; j < nRpCntLoop; j++){
				
				// 繰り返し座標
				int nOffsetX = (FormLine.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(FormLine.nRpPitch, FormLine.nRpPitchAmari, j) : 0;
				int nOffsetY = (FormLine.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(FormLine.nRpPitch, FormLine.nRpPitchAmari, j);
				int SX1 = FormLine.Start.nX + nOffsetX;
				int SY1 = FormLine.Start.nY + nOffsetY;
				int EX2 = FormLine.End.nX + nOffsetX;
				int EY2 = FormLine.End.nY + nOffsetY;

				// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
				if(FormLine.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
					// 代表枠をセット
					if(repOrgFormLine != null){
						FormLine = repOrgFormLine;
					}
					FormLine = (FormLine)FormLine.original.convertedArray[j];
					SX1 = FormLine.Start.nX;
					SY1 = FormLine.Start.nY;
					EX2 = FormLine.End.nX;
					EY2 = FormLine.End.nY;
				}

				if(SX1 == EX2)		// バーチカルライン
				{
					int nLinLen = (EY2 - SY1);
					// 指定枠より長く指定枠に重なっているライン
					if(Math.abs(nLinLen) >= Math.abs(OutY2 - OutY1)
						&& (SX1 <= OutX1 || SX1 >= OutX2)
						&& SY1 < OutY2 && EY2 > OutY1)
					{
						// 枠の外からチェック
						if(SX1 <= OutX1)
						{
							if(SX1 > ObjX1){
								nObjLayerNumber = FormLine.layerNumber;
								ObjX1 = SX1;
								nObjLineWidth2 = FormLine.getWidth();
							}
						} else if(EX2 >= OutX2)
						{
							if(EX2 < ObjX2){
								nObjLayerNumber = FormLine.layerNumber;
								ObjX2 = EX2;
								nObjLineWidth4 = FormLine.getWidth();
							}
						}
					}
				} else if(SY1 == EY2)
				{
					int nLinLen = (EX2 - SX1);
					if(Math.abs(nLinLen) >= Math.abs(OutX2 - OutX1)
							&& (SY1 <= OutY1 || SY1 >= OutY2)
							&& SX1 < OutX2 && EX2 > OutX1)
					{
						if(SY1 <= OutY1)
						{
							if(SY1 > ObjY1){
								nObjLayerNumber = FormLine.layerNumber;
								ObjY1 = SY1;
								nObjLineWidth1 = FormLine.getWidth();
							}
						} else if(EY2 >= OutY2)
						{
							if(EY2 < ObjY2){
								nObjLayerNumber = FormLine.layerNumber;
								ObjY2 = EY2;
								nObjLineWidth3 = FormLine.getWidth();
							}
						}
					}
				}
			}	// 繰り返しループ
		}

		// 定型枠のループ
		int nFormLineCount = (nFrmNo < 0) ? nBoxCnt : nFormCountsBox[nFrmNo];	// 種別ごとに有効枠件数
		BoxData[] boxData = (nFrmNo < 0) ? Boxes : FrmCpyBoxes[nFrmNo];
		for(int i = 0; i < nFormLineCount; i++){
			BoxData Work = boxData[i];

			// 代表枠
			BoxData repOrgWork = (BoxData)ItemData.getRepOrg(Work);
			
			if(Work.fValid == 0){	/* 無効データ */
				continue;
			}
			if(nFieldNo >= 0)
			{
				if(Work.Base.strCpy.charAt(nFieldNo) == '0')	continue;
			}
			if(nFieldNo >= 0)
			{
				if(Work.Base.Attr.nKind != 0 && bMigration == 0)	continue;
			}
			if(Work.Base.Attr.fOutline == 0){	// 枠線なしは除外
				continue;
			}
			// Hidden or rotated boxes are skipped unless the box is in old-style compatible mode.
			if(Work.isOldStyleCompatible() == false && (Work.visible == false || Work.Extend.direction != 0)){	// 非表示中、または回転中の枠は無視
				continue;
			}

			///////////////////////////////
			// 繰り返し展開
			///////////////////////////////
			int nRpCntLoop = (Work.nRpCnt <= 0) ? 1 : Work.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
			for(int j = 0; j < nRpCntLoop; j++){
	
				// 繰り返し座標
				int nOffsetX = (Work.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j) : 0;
				int nOffsetY = (Work.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j);
				int SX1 = Work.Start.nX + nOffsetX;
				int SY1 = Work.Start.nY + nOffsetY;
				int EX2 = Work.End.nX + nOffsetX;
				int EY2 = Work.End.nY + nOffsetY;
	
				// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
				if(Work.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
					// 代表枠をセット
					if(repOrgWork != null){
						Work = repOrgWork;
					}
					
					Work = (BoxData)Work.original.convertedArray[j];
					SX1 = Work.Start.nX;
					SY1 = Work.Start.nY;
					EX2 = Work.End.nX;
					EY2 = Work.End.nY;
				}
	
				// 属性式によるサイズの変更
				if(this.hasAttrFormula() && amgrAttrFormula != null){
					int z = 0;
					try{
						if(Work.nRpCnt > 0){
							z = j + 1;
						}
						int clone[] = amgrAttrFormula.getIdentifyCur4FieldBounds(Work);
						if(clone != null){
							SX1 = clone[0];
							SY1 = clone[1];
							EX2 = clone[2];
							EY2 = clone[3];
						}
					}catch(Exception e){
						amgrAttrFormula.outLog("***** Exception occured. (at getIdentifyCur4FieldBounds(Boxes[{1}][{2}][{3}])) describe=[{0}]"
								, 1, new Object[]{ AttrFormulaManager.outException(e), new Integer(nFrmNo), new Integer(i+1), new Integer(z)});
					}
				}
				
				///////////////////////////////////
				// まずバーチカルラインから
				///////////////////////////////////
				int nLinLen = (EY2 - SY1);
				// 枠が指定枠の高さ以上で指定枠に重なっているかどうか
				b = (Math.abs(nLinLen) >= Math.abs(OutY2 - OutY1) && SY1 <= OutY2 && EY2 >= OutY1);
				// 枠の外からチェック
				if(b)
				{
					// 枠左辺
					if(SX1 <= OutX1)
					{
						if(SX1 > ObjX1){
							nObjLayerNumber = Work.layerNumber;
							ObjX1 = SX1;
							nObjLineWidth2 = Work.getWidth();
						}
					// 枠右辺
					} else if(SX1 >= OutX2)
					{
						if(SX1 < ObjX2){
							nObjLayerNumber = Work.layerNumber;
							ObjX2 = SX1;
							nObjLineWidth4 = Work.getWidth();
						}
					}
					// 枠左辺
					if(EX2 <= OutX1)
					{
						if(EX2 > ObjX1){
							nObjLayerNumber = Work.layerNumber;
							ObjX1 = EX2;
							nObjLineWidth2 = Work.getWidth();
						}
					// 枠右辺
					} else if(EX2 >= OutX2)
					{
						if(EX2 < ObjX2){
							nObjLayerNumber = Work.layerNumber;
							ObjX2 = EX2;
							nObjLineWidth4 = Work.getWidth();
						}
					}
				}
	
				///////////////////////////////////
				// 次に水平ラインから
				///////////////////////////////////
				nLinLen = (EX2 - SX1);
				// 枠が指定枠の幅以上で指定枠に重なっているかどうか
				b = (Math.abs(nLinLen) >= Math.abs(OutX2 - OutX1) && SX1 <= OutX2 && EX2 >= OutX1);
				// 枠の外からチェック
				if(b)
				{
					// 枠上辺
					if(SY1 <= OutY1)
					{
						if(SY1 > ObjY1){
							nObjLayerNumber = Work.layerNumber;
							ObjY1 = SY1;
							nObjLineWidth1 = Work.getWidth();
						}
					// 枠下辺
					} else if(SY1 >= OutY2)
					{
						if(SY1 < ObjY2){
							nObjLayerNumber = Work.layerNumber;
							ObjY2 = SY1;
							nObjLineWidth3 = Work.getWidth();
						}
					}
					// 枠上辺
					if(EY2 <= OutY1)
					{
						if(EY2 > ObjY1){
							nObjLayerNumber = Work.layerNumber;
							ObjY1 = EY2;
							nObjLineWidth1 = Work.getWidth();
						}
					// 枠下辺
					} else if(EY2 >= OutY2)
					{
						if(EY2 < ObjY2){
							nObjLayerNumber = Work.layerNumber;
							ObjY2 = EY2;
							nObjLineWidth3 = Work.getWidth();
						}
					}
				}
			}	// 繰り返しループ
		}

		// 定型枠のループ (レガシー)
		FormBox FormBox = null;
		for(int i = 0; i < nFormBoxCnt; i++)
		{
			FormBox = FormBoxes[i];

			// 代表枠
			FormBox repOrgFormBox = (FormBox)ItemData.getRepOrg(FormBox);
			
			if(nFieldNo >= 0)
			{
				if(FormBox.Attr.nKind != 0 && bMigration == 0)	continue;
			}
			if(FormBox.Attr.fOutline == 0){	// 枠線なしは除外
				continue;
			}
			if(FormBox.isOldStyleCompatible() == false && (FormBox.visible == false || FormBox.Extend.direction != 0)){	// 非表示中、または回転中の枠は無視
				continue;
			}

			///////////////////////////////
			// 繰り返し展開
			///////////////////////////////
			int nRpCntLoop = (FormBox.nRpCnt <= 0) ? 1 : FormBox.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
			for(int j = 0; j < nRpCntLoop; j++){
	
				// 繰り返し座標
				int nOffsetX = (FormBox.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(FormBox.nRpPitch, FormBox.nRpPitchAmari, j) : 0;
				int nOffsetY = (FormBox.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(FormBox.nRpPitch, FormBox.nRpPitchAmari, j);
				int SX1 = FormBox.Start.nX + nOffsetX;
				int SY1 = FormBox.Start.nY + nOffsetY;
				int EX2 = FormBox.End.nX + nOffsetX;
				int EY2 = FormBox.End.nY + nOffsetY;
	
				// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
				if(FormBox.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
					// 代表枠をセット
					if(repOrgFormBox != null){
						FormBox = repOrgFormBox;
					}
					
					FormBox = (FormBox)FormBox.original.convertedArray[j];
					SX1 = FormBox.Start.nX;
					SY1 = FormBox.Start.nY;
					EX2 = FormBox.End.nX;
					EY2 = FormBox.End.nY;
				}
	
				///////////////////////////////////
				// まずバーチカルラインから
				///////////////////////////////////
				int nLinLen = (EY2 - SY1);
				// 枠が指定枠の高さ以上で指定枠に重なっているかどうか
				b = (Math.abs(nLinLen) >= Math.abs(OutY2 - OutY1) && SY1 <= OutY2 && EY2 >= OutY1);
				// 枠の外からチェック
				if(b)
				{
					// 枠左辺
					if(SX1 <= OutX1)
					{
						if(SX1 > ObjX1){
							nObjLayerNumber = FormBox.layerNumber;
							ObjX1 = SX1;
							nObjLineWidth2 = FormBox.getWidth();
						}
					// 枠右辺
					} else if(SX1 >= OutX2)
					{
						if(SX1 < ObjX2){
							nObjLayerNumber = FormBox.layerNumber;
							ObjX2 = SX1;
							nObjLineWidth4 = FormBox.getWidth();
						}
					}
					// 枠左辺
					if(EX2 <= OutX1)
					{
						if(EX2 > ObjX1){
							nObjLayerNumber = FormBox.layerNumber;
							ObjX1 = EX2;
							nObjLineWidth2 = FormBox.getWidth();
						}
					// 枠右辺
					} else if(EX2 >= OutX2)
					{
						if(EX2 < ObjX2){
							nObjLayerNumber = FormBox.layerNumber;
							ObjX2 = EX2;
							nObjLineWidth4 = FormBox.getWidth();
						}
					}
				}
	
				///////////////////////////////////
				// 次に水平ラインから
				///////////////////////////////////
				nLinLen = (EX2 - SX1);
				// 枠が指定枠の幅以上で指定枠に重なっているかどうか
				b = (Math.abs(nLinLen) >= Math.abs(OutX2 - OutX1) && SX1 <= OutX2 && EX2 >= OutX1);
				// 枠の外からチェック
				if(b)
				{
					// 枠上辺
					if(SY1 <= OutY1)
					{
						if(SY1 > ObjY1){
							nObjLayerNumber = FormBox.layerNumber;
							ObjY1 = SY1;
							nObjLineWidth1 = FormBox.getWidth();
						}
					// 枠下辺
					} else if(SY1 >= OutY2)
					{
						if(SY1 < ObjY2){
							nObjLayerNumber = FormBox.layerNumber;
							ObjY2 = SY1;
							nObjLineWidth3 = FormBox.getWidth();
						}
					}
					// 枠上辺
					if(EY2 <= OutY1)
					{
						if(EY2 > ObjY1){
							nObjLayerNumber = FormBox.layerNumber;
							ObjY1 = EY2;
							nObjLineWidth1 = FormBox.getWidth();
						}
					// 枠下辺
					} else if(EY2 >= OutY2)
					{
						if(EY2 < ObjY2){
							nObjLayerNumber = FormBox.layerNumber;
							ObjY2 = EY2;
							nObjLineWidth3 = FormBox.getWidth();
						}
					}
				}
			}	// 繰り返しループ
		}
		
		// 角
		int retobjectCorner = 0;	// 返→ 定形情報の角 (1:左上, 2:右上, 4:左下, 8:右下)
		int retCornerR = 0;			// 返 → 角の丸め半径
		int retCornerT = 0;			// 返 → 角の種類
		// 四辺がすべて見つかった場合のみ角をチェック
		if(ObjX1 != -1 && ObjY1 != -1 && ObjX2 != defaultMax && ObjY2 != defaultMax){
			int objectCorner = 0;	// １つの指定枠の角のデータ
			nFormLineCount = (nFrmNo < 0) ? nBoxCnt : nFormCountsBox[nFrmNo];	// 種別ごとに有効枠件数
			boxData = (nFrmNo < 0) ? Boxes : FrmCpyBoxes[nFrmNo];
			for(int i = 0; i < nFormLineCount; i++){	// 定型枠のループ
				objectCorner = 0;
				BoxData Work = boxData[i];

				// 代表枠
				BoxData repOrgWork = (BoxData)ItemData.getRepOrg(Work);
				
				if(Work.fValid == 0){	// 無効データ
					continue;
				}
				if(nFieldNo >= 0){
					if(Work.Base.strCpy.charAt(nFieldNo) == '0'){
						continue;
					}
				}
				if(nFieldNo >= 0){
					if(Work.Base.Attr.nKind != 0 && bMigration == 0){
						continue;
					}
				}
				if(Work.Base.Attr.fOutline == 0){	// 枠線なしは除外
					continue;
				}

				///////////////////////////////
				// 繰り返し展開
				///////////////////////////////
				int nRpCntLoop = (Work.nRpCnt <= 0) ? 1 : Work.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
				for(int j = 0; j < nRpCntLoop; j++){
		
					// 繰り返し座標
					int nOffsetX = (Work.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j) : 0;
					int nOffsetY = (Work.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(Work.nRpPitch, Work.nRpPitchAmari, j);
					int SX1 = Work.Start.nX + nOffsetX;
					int SY1 = Work.Start.nY + nOffsetY;
					int EX2 = Work.End.nX + nOffsetX;
					int EY2 = Work.End.nY + nOffsetY;
		
					// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
					if(Work.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
						// 代表枠をセット
						if(repOrgWork != null){
							Work = repOrgWork;
						}
						Work = (BoxData)Work.original.convertedArray[j];
						SX1 = Work.Start.nX;
						SY1 = Work.Start.nY;
						EX2 = Work.End.nX;
						EY2 = Work.End.nY;
					}
		
					// 属性式によるサイズの変更
					if(this.hasAttrFormula() && amgrAttrFormula != null){
						int z = 0;
						try{
							if(Work.nRpCnt > 0){
								z = j + 1;
							}
							int clone[] = amgrAttrFormula.getIdentifyCur4FieldBounds(Work);
							if(clone != null){
								SX1 = clone[0];
								SY1 = clone[1];
								EX2 = clone[2];
								EY2 = clone[3];
							}
						}catch(Exception e){
							amgrAttrFormula.outLog("***** Exception occured. (at getIdentifyCur4FieldBounds(Boxes[{1}][{2}][{3}] for corner)) describe=[{0}]"
									, 1, new Object[]{ AttrFormulaManager.outException(e), new Integer(nFrmNo), new Integer(i+1), new Integer(z)});
						}
					}
	
					// Corners match only when the box's start/end coordinates equal the chosen
					// outer edges exactly. A box whose edges were adopted via EX2 or EY2 on the
					// other side will not match here.
					if(Math.abs(ObjY1 - SY1) == 0 && Math.abs(ObjX1 - SX1) == 0){	// LU
						if((Work.Base.Attr.fCorner & 1) != 0){	// 丸角指定あり
							objectCorner |= 1;
						}
					}
					if(Math.abs(ObjY1 - SY1) == 0 && Math.abs(ObjX2 - EX2) == 0){	// RU
						if((Work.Base.Attr.fCorner & 2) != 0){	// 丸角指定あり
							objectCorner |= 2;
						}
					}
					if(Math.abs(ObjY2 - EY2) == 0 && Math.abs(ObjX1 - SX1) == 0){	// LL
						if((Work.Base.Attr.fCorner & 4) != 0){	// 丸角指定あり
							objectCorner |= 4;
						}
					}
					if(Math.abs(ObjY2 - EY2) == 0 && Math.abs(ObjX2 - EX2) == 0){	// RD
						if((Work.Base.Attr.fCorner & 8) != 0){	// 丸角指定あり
							objectCorner |= 8;
						}
					}
					// 有効な角があったら繰り返しループを終了
					if(objectCorner != 0){
						break;
					}
				}	// 繰り返しループ
				
				// ループ内で有効な角があったら格納
				if(objectCorner != 0){
					retobjectCorner |= objectCorner;	// 角を加える
					// The largest radius among matching boxes wins, and its corner kind goes with
					// it. An Extend.cornerType above 2 then overrides the kind regardless of
					// radius.
					if(retCornerR < Work.Base.Attr.nRadius){
						retCornerR = Work.Base.Attr.nRadius;
						retCornerT = Work.Base.Attr.nCornerKind;	// データの代表としてセット
					}
					
					// 角の種類が 2 より大きければ上書き
					if(Work.Extend != null && Work.Extend.cornerType > 2){
						retCornerT = Work.Extend.cornerType;
					}
				}
				
			}	// 定型枠のループ
	
			for(int i = 0; i < nFormBoxCnt; i++){	// 定型枠のループ (レガシー)
				objectCorner = 0;
				FormBox = FormBoxes[i];

				// 代表枠
				FormBox repOrgFormBox = (FormBox)ItemData.getRepOrg(FormBox);
				
				// Unlike the first legacy loop, this check runs even when nFieldNo is negative.
				if(FormBox.Attr.nKind != 0 && bMigration == 0){
					continue;
				}
				if(FormBox.Attr.fOutline == 0){	// 枠線なしは除外
					continue;
				}
				
				///////////////////////////////
				// 繰り返し展開
				///////////////////////////////
				int nRpCntLoop = (FormBox.nRpCnt <= 0) ? 1 : FormBox.nRpCnt;	// 繰り返し数が有効なら回数を、無効なら１回
				for(int j = 0; j < nRpCntLoop; j++){
		
					// 繰り返し座標
					int nOffsetX = (FormBox.nRpDir == 0) ? VfrPrintDriver.getRepeatOffset(FormBox.nRpPitch, FormBox.nRpPitchAmari, j) : 0;
					int nOffsetY = (FormBox.nRpDir == 0) ? 0 : VfrPrintDriver.getRepeatOffset(FormBox.nRpPitch, FormBox.nRpPitchAmari, j);
					int SX1 = FormBox.Start.nX + nOffsetX;
					int SY1 = FormBox.Start.nY + nOffsetY;
					int EX2 = FormBox.End.nX + nOffsetX;
					int EY2 = FormBox.End.nY + nOffsetY;
		
					// 繰り返し変換後の場合オフセットとしてではなく、変換後のデータをコピー
					if(FormBox.nRpCnt > 0 && this.hasAttrFormulaInRepeat()){
						// 代表枠をセット
						if(repOrgFormBox != null){
							FormBox = repOrgFormBox;
						}
						FormBox = (FormBox)FormBox.original.convertedArray[j];
						SX1 = FormBox.Start.nX;
						SY1 = FormBox.Start.nY;
						EX2 = FormBox.End.nX;
						EY2 = FormBox.End.nY;
					}
	
					if(Math.abs(ObjY1 - SY1) == 0 && Math.abs(ObjX1 - SX1) == 0){	// LU
						if((FormBox.Attr.fCorner & 1) != 0){	// 丸角指定あり
							objectCorner |= 1;
						}
					}
					if(Math.abs(ObjY1 - SY1) == 0 && Math.abs(ObjX2 - EX2) == 0){	// RU
						if((FormBox.Attr.fCorner & 2) != 0){	// 丸角指定あり
							objectCorner |= 2;
						}
					}
					if(Math.abs(ObjY2 - EY2) == 0 && Math.abs(ObjX1 - SX1) == 0){	// LL
						if((FormBox.Attr.fCorner & 4) != 0){	// 丸角指定あり
							objectCorner |= 4;
						}
					}
					if(Math.abs(ObjY2 - EY2) == 0 && Math.abs(ObjX2 - EX2) == 0){	// RD
						if((FormBox.Attr.fCorner & 8) != 0){	// 丸角指定あり
							objectCorner |= 8;
						}
					}
					// 有効な角があったら繰り返しループを終了
					if(objectCorner != 0){
						break;
					}
				}	// 繰り返しループ
				
				// ループ内で有効な角があったら格納
				if(objectCorner != 0){
					retobjectCorner |= objectCorner;	// 角を加える
					if(retCornerR < FormBox.Attr.nRadius){
						retCornerR = FormBox.Attr.nRadius;
						retCornerT = FormBox.Attr.nCornerKind;	// データの代表としてセット
					}
					
					// 角の種類が 2 より大きければ上書き
					if(FormBox.Extend != null && FormBox.Extend.cornerType > 2){
						retCornerT = FormBox.Extend.cornerType;
					}
				}
				
			}	// 定型枠のループ (レガシー)
		}
		
		// 角がある場合、その角の二辺が同じ定型線幅ならば丸め補正
		if((retobjectCorner & 1) != 0
				&& nObjLineWidth1 == nObjLineWidth2)
		{
			// 補正
			retCornerR = reviseCornerRadius(retCornerT, retCornerR, nObjLineWidth1);
		}else if((retobjectCorner & 2) != 0
				&& nObjLineWidth1 == nObjLineWidth4)
		{
			// 補正
			retCornerR = reviseCornerRadius(retCornerT, retCornerR, nObjLineWidth4);
		}else if((retobjectCorner & 4) != 0
				&& nObjLineWidth2 == nObjLineWidth3)
		{
			// 補正
			retCornerR = reviseCornerRadius(retCornerT, retCornerR, nObjLineWidth2);
		}else if((retobjectCorner & 8) != 0
				&& nObjLineWidth3 == nObjLineWidth4)
		{
			// 補正
			retCornerR = reviseCornerRadius(retCornerT, retCornerR, nObjLineWidth4);
		}

		// 定型情報にセット
		retWakuPos[0] = ObjX1 + (nObjLineWidth2 == 1 ? nObjLineWidth2 : nObjLineWidth2 / 2 + 1);
		retWakuPos[1] = ObjY1 + (nObjLineWidth1 == 1 ? nObjLineWidth1 : nObjLineWidth1 / 2 + 1);
		// The right and bottom inner edges move inward by subtracting. For example, ObjX2=500 and
		// width 3 give 500-2=498.
		retWakuPos[2] = ObjX2 - (nObjLineWidth4 == 1 ? nObjLineWidth4 : nObjLineWidth4 / 2 + 1);
		retWakuPos[3] = ObjY2 - (nObjLineWidth3 == 1 ? nObjLineWidth3 : nObjLineWidth3 / 2 + 1);
		retWakuPos[4] = ObjX1;
		retWakuPos[5] = ObjY1;
		retWakuPos[6] = ObjX2;
		retWakuPos[7] = ObjY2;
		retWakuPos[8] = retobjectCorner;
		retWakuPos[9] = retCornerR;
		retWakuPos[10] = retCornerT;
		// This is the layer of whichever line or box last moved any of the four edges, not
		// necessarily the innermost one. It stays -1 when nothing matched.
		retWakuPos[11] = nObjLayerNumber;	// 最後に採用したレイヤ番号
		
		return retWakuPos;
	}
	
}
