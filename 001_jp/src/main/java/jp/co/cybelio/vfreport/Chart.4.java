package jp.co.cybelio.vfreport;

import com.klg.jclass.chart.JCChart;

import jp.co.cybelio.util.sprintf;

// Converts chart arc and text data into the form's arc and text records.
public class Chart {
	private FormInfo form;
	private GlobalVariable global;
	double	dCharMagnifyRatio	= 1.0;			//文字列のサイズ倍率

	static int[]		nLineWidthExchange		= {1, 2, 4, 10}; // 線種に応じた線幅

	/**
	 * グラフより自動生成される円弧をフォームに登録する
	 *
	 * @param	chart		[in]	描かれたグラフの情報の入った構造体
	 * @param	data		[in]	円弧を描く場所を指すフィールドデータ
	 */
	private void saveArcData(JCChart chart, FieldData data) {
		// The count is captured before allocation so new arcs are appended after the existing
		// ones. nArcCnt is only raised at the end, once every slot is filled.
		int nArcCnt		= form.nArcCnt;									//追加する前の円弧の数
		int arc_idx;

		if (chart.nChartArcCnt == 0) return;

		form.ArcDataAlloc4Append(chart.nChartArcCnt);

		for (int i = 0; i < chart.nChartArcCnt; i++) {
			arc_idx = nArcCnt + i;

			form.Arcs[arc_idx] = new ArcData(form, true);

			//座標、半径、起始角
			form.Arcs[arc_idx].Center.nX		= chart.nChartArcX[i] + data.pos.nX + form.FormInfo.nAdjustX;
			form.Arcs[arc_idx].Center.nY		= chart.nChartArcY[i] + data.pos.nY + form.FormInfo.nAdjustY;
			form.Arcs[arc_idx].nWidth		= chart.nChartArcWidth[i];
			form.Arcs[arc_idx].nHeight		= chart.nChartArcHeight[i];
			form.Arcs[arc_idx].nLength		= chart.nChartArcLength[i];
			form.Arcs[arc_idx].nStartAngle	= chart.nChartArcStartAngle[i];
			form.Arcs[arc_idx].nArcAngle	= chart.nChartArcAngle[i];

			//フィールドネーム
			form.Arcs[arc_idx].Base.strCpy = data.Base.strCpy;

			//線幅
			form.Arcs[arc_idx].Base.Attr.nWidth = 1;

			//矩形説明など
			form.Arcs[arc_idx].Base.Attr.nKind = (byte)chart.nChartArcKind[i];

			//色情報展開
			int exColorIndex;
			exColorIndex = getAndCreateColorIndex(chart.nChartArcColors[i]);


			if (chart.fChartArcStroke[i] == true) {
				//線枠
				form.Arcs[arc_idx].Base.Attr.nLineColor = new byte[form.FormInfo.nPrintCnt];

				//線色
				for (int c = 0; c < form.FormInfo.nPrintCnt; c++) {
					form.Arcs[arc_idx].Base.Attr.nLineColor[c] = (byte)exColorIndex;
				}

				//塗りつぶし無し
				form.Arcs[arc_idx].Base.Attr.nPaint = 0;

				//アウトライン
				form.Arcs[arc_idx].Base.Attr.fOutline = 1;

				// LINEデータ数(0-3) を線幅に変換
				int lineWidth = chart.nChartArcThickness[i];
				if(lineWidth == 0xffff) {
					// ユーザ指定だとばあいは無条件に１(細線)
					lineWidth = -1;
				}
				// Thickness 0-3 maps through nLineWidthExchange[thickness + 1]: 0 gives 2, 3 gives
				// 10. The 0xffff value becomes -1 so it lands on index 0, width 1. Any other value
				// outside 0-3 overruns the table.
				form.Arcs[arc_idx].Base.Attr.nWidth = (byte)nLineWidthExchange[lineWidth + 1];

				form.Arcs[arc_idx].Base.Attr.nLineType	= (byte)chart.nChartArcLPattern[i];
			}
			else {
				//塗りつぶし
				if (chart.nChartArcPattern[i] == 0) {
					// Pattern 0 is stored as paint 17, while nonzero patterns are copied as they
					// are.
					form.Arcs[arc_idx].Base.Attr.nPaint = 17;
				}
				else {
					form.Arcs[arc_idx].Base.Attr.nPaint = (byte)chart.nChartArcPattern[i];
				}

				form.Arcs[arc_idx].Base.Attr.nGrayLevel = 0;

				form.Arcs[arc_idx].Base.Attr.fOutline = 0;

				//塗りつぶし色
				form.Arcs[arc_idx].Base.Attr.nPaintColor = new byte[form.FormInfo.nPrintCnt];

				if (chart.nChartArcPattern[i] != 0
					|| (chart.nChartArcKind[i] >= 1
						&& chart.nChartArcKind[i] <= 6)) {
					//線+アップ
					form.Arcs[arc_idx].Base.Attr.nLineColor = new byte[form.FormInfo.nPrintCnt];

					// This branch changes chart.nChartArcColors and nChartArcBColors in place, so
					// the caller's chart data no longer holds the original colours afterwards.
					if (chart.nChartArcPattern[i] == -100 || (chart.nChartArcKind[i] >= 1 && chart.nChartArcKind[i] <= 6)) {
						//下点を作成
						int crest_color[] = new int[3];

						for (int c = 0; c < 3; c++) {
							if (chart.nChartArcColors[i][c] == 0) {
								chart.nChartArcBColors[i][c] = 0;
							}
							else {
								//中点を作成
								if (chart.nChartArcKind[i] >= 1 && chart.nChartArcKind[i] <= 6) {	//フムス図
									// For kinds 1-6 the fill colour is 70% of each component and
									// the line colour 110%. A component of 200 gives fill 140 and
									// line 220, and the crest uses 80% of that brightened line
									// value (176), or 30% (66) for kinds 5 and 6.
									chart.nChartArcBColors[i][c] = (int)((double)chart.nChartArcColors[i][c] * 0.7);
									chart.nChartArcColors[i][c] = (int)((double)chart.nChartArcColors[i][c] * 1.1);
									if (chart.nChartArcKind[i] == 5 || chart.nChartArcKind[i] == 6) {
										crest_color[c] = (int)((double)chart.nChartArcColors[i][c] * 0.3);
									}
									else {
										crest_color[c] = (int)((double)chart.nChartArcColors[i][c] * 0.8);
									}
								}
								else {
									// Other arcs with pattern -100 get a 60% fill and a 170% line.
									// A component of 200 gives 120 and 340, and 340 is clipped to
									// 255 below.
									chart.nChartArcBColors[i][c] = (int)((double)chart.nChartArcColors[i][c] * 0.6);
									chart.nChartArcColors[i][c] = (int)((double)chart.nChartArcColors[i][c] * 1.7);
								}
								// Only the brightened line colour can pass 255. The darkened fill
								// and crest values always stay below their source.
								if (chart.nChartArcColors[i][c] >= 256)
									chart.nChartArcColors[i][c] = 255;
							}
						}

						if (chart.nChartArcKind[i] >= 1 && chart.nChartArcKind[i] <= 6) {
							//フムス図の増減点情報の生成
							int exCrestColor = 0;

							exCrestColor = getAndCreateColorIndex(crest_color);
							form.Arcs[arc_idx].Base.Attr.nCrestColor = (byte)exCrestColor;
						}

						// The line colour index must be rebuilt after the components change.
						// Otherwise the lines would keep the index taken from the original colour
						// at the top of the loop.
						exColorIndex= getAndCreateColorIndex(chart.nChartArcColors[i]);

					}

					//線色
					for (int c = 0; c < form.FormInfo.nPrintCnt; c++) {
						form.Arcs[arc_idx].Base.Attr.nLineColor[c] = (byte)exColorIndex;
					}

					// From here exColorIndex holds the fill colour, not the line colour. The paint
					// loop below uses whatever value is left, which is still the original colour
					// when this block is skipped.
					exColorIndex = getAndCreateColorIndex(chart.nChartArcBColors[i]);
				}
				//塗りつぶし色
				for (int c = 0; c < form.FormInfo.nPrintCnt; c++) {
					form.Arcs[arc_idx].Base.Attr.nPaintColor[c] = (byte)exColorIndex;
				}
			}
		}

		form.nArcCnt += chart.nChartArcCnt;
	}

	/**
	 * 指定されたフォントがフォームに登録されているかどうかを調べる
	 * 登録されてなかったら登録する
	 * @param fontname フォント名
	 * @return フォーム上での登録番号
	 */
	private int getFontNumber(String fontname){
		// フォントが原則的に一つの場合
		if(form.FontNames.length == 0) {
			return 0;
		}
		for(int i = 0; i < form.FontNames.length; ++i){
			// Names match without regard to case, so "Arial" and "ARIAL" share one entry.
			if(form.FontNames[i].equalsIgnoreCase(fontname)){
				return i;
			}
		}
		// ここに来たということはなかったので登録
		int fontsize = form.FontNames.length;
		String[] backuptable = form.FontNames;

		form.FontNames = new String[fontsize + 1];
		System.arraycopy(backuptable, 0, form.FontNames, 0, fontsize);
		form.FontNames[fontsize] = new String(fontname);

		return fontsize;
	}
	
	/**
	 * グラフより自動生成される文字をフォームに登録する
	 *
	 * @param	chart		[in]	描かれたグラフの情報の入った構造体
	 * @param	data		[in]	文字を描く場所を指すフィールドデータ
	 */
	private void saveTextData(JCChart chart, FieldData data) {
		StringBuffer	DebugTmpText = new StringBuffer();

		int[] nRollDef = {
			0, 270, 180, 90,
		};

		if (chart.nChartTextCnt == 0) return;

		// Texts are written from the old count, but the copy below keeps ChartTexts.length
		// entries. These agree only while the array length equals nChartTextCnt.
		int nChartTextCnt = form.nChartTextCnt;
		int nTextCnt = form.nChartTextCnt;

		if (form.nChartTextCnt == 0 ) {
			form.ChartTexts = new TextData[chart.nChartTextCnt];
		}
		else {
			nTextCnt = form.ChartTexts.length;
			TextData[] text_list = form.ChartTexts;

			form.ChartTexts = new TextData[nTextCnt + chart.nChartTextCnt];

			System.arraycopy(text_list, 0, form.ChartTexts, 0, nTextCnt);
		}

		int[] nChartTextX = chart.nChartTextX;
		int[] nChartTextY = chart.nChartTextY;

		for (int i = 0; i < chart.nChartTextCnt; i++) {
			TextData text;
			int		text_idx = nChartTextCnt + i;

			form.ChartTexts[text_idx] = new TextData(form, true);
			text = form.ChartTexts[text_idx];
			//座標と基本情報を登録
			text.pos.nX		= data.pos.nX + nChartTextX[i];
			text.pos.nY		= data.pos.nY + nChartTextY[i];
			text.fCopyReason	= 0;
			text.fValid	= 1;

			//フィールドネーム
			text.Base.strCpy	= data.Base.strCpy;

			// 文字列を登録
			try {
				// If the encoding is not supported, strImage keeps its default and the text is
				// still added.
				text.Base.strImage	= chart.strChartTexts[i].getBytes(global.encoding);
			}
			catch(Exception e){
			}

			//フォント
			if(chart.strChartTextFonts[i] == null
			   || chart.strChartTextFonts[i].length() == 0){
				text.Base.Attr.nKind = 0;
			}
			else {
				text.Base.Attr.nKind = (byte)getFontNumber(chart.strChartTextFonts[i]);
			}

			//倍率
			text.Base.Attr.nHSizeU		= 1;
			text.Base.Attr.nHSizeD		= 1;
			text.Base.Attr.nWSizeU		= 1;
			text.Base.Attr.nWSizeD		= 1;

			// 方向
			if(chart.nChartTextRotation[i] == 0 && 
								chart.fChartTextVertical[i] == false){
				text.Base.Attr.nDir = 0;
				text.nEndPos		= text.pos.nX + 1;
			}
			else {
				text.Base.Attr.nDir = 1;
				text.nEndPos		= text.pos.nY + 1;
			}
			text.Base.Attr.nBright = 0;

			//太字
			if (chart.nChartTextBold[i] == 400)
				text.Base.Attr.nBold = 0;
			else
				text.Base.Attr.nBold = 1;

			//イタリック
			if (chart.fChartTextItalic[i] == false)
				text.Base.Attr.nItalic = 0;
			else
				text.Base.Attr.nItalic = 1;

			text.Base.Attr.nOutline		= 0;
			text.Base.Attr.nShadow		= 0;
			text.Base.Attr.nThreeD		= 0;

			// バイト種別
			text.Base.Attr.nHanKind		= 0;
			text.Base.Attr.nPitchType	= 0;

			text.Base.Attr.nColor		= data.Base.Attr.nColor;

			int exCharColor = getAndCreateColorIndex(chart.nChartTextColors[i]);

			text.Base.Attr.nColor = new byte[form.FormInfo.nPrintCnt];

			//文字色
			for (int c = 0; c < form.FormInfo.nPrintCnt; c++) {
				text.Base.Attr.nColor[c] = (byte)exCharColor;
			}

			//文字回転
			text.Base.Attr.nRoll	= nRollDef[chart.nChartTextRotation[i]];

			//ポイント指定
			int point	= (int)((double)(chart.nChartTextSize[i] / 2) * dCharMagnifyRatio);
			text.Base.Attr.nPoint		= point;
			text.Base.Attr.nPitchDot	= 0;

			if (isDebugMode (6) == true) {
				sprintf.f(DebugTmpText
					, "ﾌｫｰﾑに固定文字を追加 (%d/%d) X,Y=[%d,%d], Str=[%s], Font=[%s](%d), Point=[%d]"
					, new Object[] {
						(new Integer(i + 1))
						, (new Integer(chart.nChartTextCnt))
						, (new Integer(text.pos.nX))
						, (new Integer(text.pos.nY))
						, (chart.strChartTexts[i])
						, (chart.strChartTextFonts[i])
						, (new Integer(text.Base.Attr.nKind))
						, (new Integer(text.Base.Attr.nPoint))
					}
					);
				debugPrint (DebugTmpText, 6);
			}
		}

		form.nChartTextCnt += chart.nChartTextCnt;
	}

	/**
	 * 度数法→弧度法
	 *
	 * @param	degree	[in]	度数法
	 *
	 * @return	弧度法
	 */
	private double degToRad(double degree) {
		// 180 degrees gives pi.
		return degree * (Math.PI / 180.0);
	}
}
