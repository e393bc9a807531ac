package jp.co.cybelio.vfreport;

import java.awt.Color;

/**
 * グラフ描画クラス<br>
 * 表％グラフ描画インターフェースクラス
 **/
public class Chart
{
	FontDescription[] fontDescs = null;
	double dCharMagnifyRatio = 1.0;

	// Excel情報構造体
	class FontDescription
	{
		int nHeight;
		int nAttribute;
		int nColorPalIdx;
		int nBoldStyle;
		int nSuperSubScript;
		int nUnderLineStyle;
		int nFontFamily;
		int nCharSet;
		String strFontName;
		private static final int FONT_ATTR_MASK_ITALIC 		= 0x0002;
		private static final int FONT_ATTR_MASK_STRIKEOUT 	= 0x0008;		
		private static final int FONT_ATTR_MASK_OUTLINE		= 0x0010;		
		private static final int FONT_ATTR_MASK_SHADOW		= 0x0020;		

		private static final int UNDER_LINE_STYLE_NONE		= 0x00;		
		private static final int UNDER_LINE_STYLE_UNDER1	= 0x01;		
		private static final int UNDER_LINE_STYLE_UNDER2	= 0x02;		
		private static final int UNDER_LINE_STYLE_UNDERA1	= 0x21;		
		private static final int UNDER_LINE_STYLE_UNDERA2	= 0x22;		
	}
	class LineFormat
	{
		int nColor;
		int nPattern;
		int nThickness;
		int nFormatFlag;
		int nColorIdx;
		
		private static final int MASK_AUTO_FORMAT = 0x0001;
		private static final int MASK_DRAW_TICK = 0x0004;
		LineFormat(){
			
		}
		
		LineFormat(LineFormat obj){
			this.nColor = obj.nColor;
			this.nPattern = obj.nPattern;
			this.nThickness = obj.nThickness;
			this.nFormatFlag = obj.nFormatFlag;
			this.nColorIdx = obj.nColorIdx;
		}
	}
	
	class DataFormat
	{
		int nDataPointCnt;
		int nSeriesIndex;
		int nSeriesNum;
		int nFlag;
		AreaFormat areaForm;
		LineFormat lineForm;
		int nAttachedLabel;
		int n3dBarShape;

		private static final int MASK_LABEL_IS_REAL_VALUE 	= 0x0001;
		private static final int MASK_LABEL_IS_TOTAL_PER 	= 0x0002;
		private static final int MASK_LABEL_IS_ITEM_VALUE	= 0x0004;
		private static final int MASK_SMOOTH_LINE_DISP		= 0x0008;
		private static final int MASK_LABEL_IS_ITEM			= 0x0010;
		private static final int MASK_DISP_BUBBLE_SIZE		= 0x0020;
	}
	
	class AreaFormat
	{
		int nForeColor;
		int nBackColor;
		int nPattern;
		int nFormatFlag;
		int nForeColorIdx;
		int nBackColorIdx;
		int nPicType;
		boolean fNoDraw;
		
		private static final int MASK_AUTO_FORMAT = 0x0001;
		private static final int MASK_INVERT_NEG  = 0x0002;
		private static final int PIC_TYPE_MAGNIFY		= 0x0001;
		private static final int PIC_TYPE_STACKING	= 0x0002;
		private static final int PIC_TYPE_TICK_STACKING	= 0x0003;
		AreaFormat(){
			
		}
		
		AreaFormat(AreaFormat obj){
			this.nForeColor = obj.nForeColor;
			this.nBackColor = obj.nBackColor;
			this.nPattern = obj.nPattern;
			this.nFormatFlag = obj.nFormatFlag;
			this.nForeColorIdx = obj.nForeColorIdx;
			this.nBackColorIdx = obj.nBackColorIdx;
			this.nPicType = obj.nPicType;
			this.fNoDraw = obj.fNoDraw;
		}
	}
	
	/**
	 * CChart::setSeriesColorAndFillStyle<br>
	 * 各系列の色、塗り方パターンを設定するメソッド。
	 * @param pGraph
	 * @param pCommon
	 * @param nIndex グループID
	 */
	private void setSeriesColorAndFillStyle(GraphData pGraph, GraphCommon pCommon, int nIndex)
	{
		Color[] clrSeriesFore = null;
		Color[] clrSeriesBack = null;
		int[]   nFillPattern = null;
		Color[] clrLineColor = null;
		int[]   nLinePatern = null;
		int[]   nLineWidth = null;
		int[]   nPicType = null;
		
		int     nStack = 0;
		boolean[] fNoDraw = null;
		
		// Chart type 2 is treated as a pie chart, and only the first series is read for it.
		if (pGraph.nChartType[0] == 2)                   // パイチャートの場合の系列色指定
		{
			clrSeriesFore = new Color[pGraph.seriesDefs[0].nDataFormCount];
			clrSeriesBack = new Color[pGraph.seriesDefs[0].nDataFormCount];
			nFillPattern  = new int[pGraph.seriesDefs[0].nDataFormCount];

			clrLineColor  = new Color[pGraph.seriesDefs[0].nDataFormCount];
			nLinePatern   = new int[pGraph.seriesDefs[0].nDataFormCount];
			nLineWidth    = new int[pGraph.seriesDefs[0].nDataFormCount];

			// In the pie branch fNoDraw is never set, so every entry stays false, and nPicType is
			// passed as null.
			fNoDraw = new boolean[pGraph.seriesDefs[0].nDataFormCount];

			for (int idx = 0; idx < pGraph.seriesDefs[0].nDataFormCount; idx++)
			{
				DataFormat pDataForm = pGraph.seriesDefs[0].dataForm[idx];
				// For a pie chart each data format is stored at its nDataPointCnt slot, so the
				// colours line up with the slices; formats with -1 apply to the whole series and
				// are skipped here.
				if (pDataForm.nDataPointCnt != -1 && (pDataForm.areaForm != null))
				{
					int nForeColor = pDataForm.areaForm.nForeColor;
					clrSeriesFore[pDataForm.nDataPointCnt] = createColorFromExcelColor(nForeColor);
					int nBackColor = pDataForm.areaForm.nBackColor;
					clrSeriesBack[pDataForm.nDataPointCnt] = createColorFromExcelColor(nBackColor);
					nFillPattern[pDataForm.nDataPointCnt] = pDataForm.areaForm.nPattern;
				}

				if (pDataForm.nDataPointCnt != -1 && (pDataForm.lineForm != null))
				{
					clrLineColor[pDataForm.nDataPointCnt] = createColorFromExcelColor(pDataForm.lineForm.nColor);
					nLinePatern[pDataForm.nDataPointCnt] = pDataForm.lineForm.nPattern;
					nLineWidth[pDataForm.nDataPointCnt] = pDataForm.lineForm.nThickness;
				}
			}

			pCommon.setSeriesColor(0, clrSeriesFore, clrLineColor, nLinePatern,
					nLineWidth, clrSeriesBack, nFillPattern, null,
					fNoDraw);
		}
		else
		{
			clrSeriesFore = new Color[pGraph.nSeriesCountMS[nIndex]];
			clrSeriesBack = new Color[pGraph.nSeriesCountMS[nIndex]];
			clrLineColor  = new Color[pGraph.nSeriesCountMS[nIndex]];
			nLinePatern   = new int[pGraph.nSeriesCountMS[nIndex]];
			nLineWidth    = new int[pGraph.nSeriesCountMS[nIndex]];

			nFillPattern  = new int[pGraph.nSeriesCountMS[nIndex]];
			nPicType      = new int[pGraph.nSeriesCountMS[nIndex]];
			fNoDraw       = new boolean[pGraph.nSeriesCountMS[nIndex]];

			// Loops over every series but fills only those in group nIndex, so the arrays are
			// sized by the group count nSeriesCountMS[nIndex], not by nSeriesCount.
			for (int idx = 0; idx < pGraph.nSeriesCount; idx++)
			{
				SeriesDefinition pSeriesDef = pGraph.seriesDefs[idx];
				if (pSeriesDef.nGroupIndex == nIndex)
				{
					// 系列全体ではなくデータポイント単位の書式を探す
					int nDataForm;
					// After this loop nDataForm is the first data format whose nDataPointCnt is
					// not -1, or nDataFormCount when every format applies to the whole series;
					// that value chooses between point formatting and series formatting below.
					for (nDataForm = 0; nDataForm < pSeriesDef.nDataFormCount; nDataForm++)
					{
						if (pSeriesDef.dataForm[nDataForm].nDataPointCnt == -1)
						{
						}
						else
						{
							break;
						}
					}

					int nIdx;
					if ((nIdx = pSeriesDef.nSeriesIndex) != -1)
					{
						// Only indexes above nSeriesCountMS are skipped; nIdx equal to the count
						// still passes and writes one past the end of the arrays.
						if (nIdx > pGraph.nSeriesCountMS[nIndex])      // 範囲外
						{
							continue;
						}

						// 軸の方向を考慮した配列位置取得開始

						int nSize = pGraph.nSeriesCountMS[nIndex];
						boolean fAxisRev = isAxisReversed(pGraph, nIndex);
						int nNewInd = nIdx;
						if (fAxisRev) {
							// With a reversed axis the series slot is mirrored, e.g. nSize 4 and
							// nIdx 1 give slot 2, so colours follow the drawn order rather than
							// the stored index.
							nNewInd = (nSize - nIdx) - 1;
						}
						
						// 軸の方向を考慮した配列位置取得終了
						
						if (nDataForm != pSeriesDef.nDataFormCount)
						{
							DataFormat pDataForm = pSeriesDef.dataForm[nDataForm];
							if (null == pDataForm.areaForm)
							{
							}
							else
							{
								clrSeriesFore[nNewInd] = createColorFromExcelColor(pDataForm.areaForm.nForeColor);
								clrSeriesBack[nNewInd] = createColorFromExcelColor(pDataForm.areaForm.nBackColor);
								nFillPattern[nNewInd] = pDataForm.areaForm.nPattern;
								nPicType[nNewInd] = pDataForm.areaForm.nPicType;

								// fNoDraw is only ever set to true here; a format that does not
								// set it leaves the slot false.
								if (pDataForm.areaForm.fNoDraw == true)
								{
									fNoDraw[nNewInd] = true;
								}
							}

							if (pDataForm.lineForm != null)
							{
								clrLineColor[nNewInd] = createColorFromExcelColor(pDataForm.lineForm.nColor);
								nLinePatern[nNewInd] = pDataForm.lineForm.nPattern;
								nLineWidth[nNewInd] = pDataForm.lineForm.nThickness;
							}
						}
						else
						{
							if (pSeriesDef.areaForm != null)
							{
								clrSeriesFore[nNewInd] = createColorFromExcelColor(pSeriesDef.areaForm.nForeColor);
								clrSeriesBack[nNewInd] = createColorFromExcelColor(pSeriesDef.areaForm.nBackColor);
								nFillPattern[nNewInd] = pSeriesDef.areaForm.nPattern;
								nPicType[nNewInd] = pSeriesDef.areaForm.nPicType;

								if (pSeriesDef.areaForm.fNoDraw == true)
								{
									fNoDraw[nNewInd] = true;
								}
							}
							if (pSeriesDef.lineForm != null)
							{
								clrLineColor[nNewInd] = createColorFromExcelColor(pSeriesDef.lineForm.nColor);
								nLinePatern[nNewInd] = pSeriesDef.lineForm.nPattern;
								nLineWidth[nNewInd] = pSeriesDef.lineForm.nThickness;
							}
						}
					}
				}
			}
			
			//set series color
			pCommon.setSeriesColor(nIndex, clrSeriesFore, clrLineColor,
					nLinePatern, nLineWidth, clrSeriesBack, nFillPattern, nPicType, fNoDraw);
		}
	}

	/**
	 * ExcelCからjavaへの色の取得処理<br>
	 * JavaのColorオブジェクトを生成して戻す。(CChart::createColorFromExcelColor)<br>
	 * 
	 * @param src Excelの色値(下位バイトからR,G,B)
	 * @return Color Colorオブジェクトを返す。
	 */
	private Color createColorFromExcelColor(int src) {
		// The low byte is red, the next byte green and the third byte blue; the top byte is
		// dropped, e.g. 0x00336699 gives R 0x99, G 0x66, B 0x33.
		return new Color(((src >> 0) & 0xFF),
				((src >> 8) & 0xFF),
				((src >> 16) & 0xFF));
	}
	
	/**
	 * CChart::setAxisLineXY<br>
	 * 第一引数の軸の軸線を設定するメソッド。
	 * 
	 * @param pGraph
	 * @param pCommon
	 * @param nAxis 主軸or副軸
	 */
	private void setAxisLineXY(GraphData pGraph, GraphCommon pCommon, int nAxis)
	{
		for (int idx = 0; idx < pGraph.nAxisLineCount; idx++)
		{
			if (pGraph.axisLines[idx].swMainOrSub == nAxis)
			{
				// nKind 1 with nID 1 sets the value axis line; with no line format the
				// one-argument overload is used instead.
				if ((pGraph.axisLines[idx].nKind == 1) && (pGraph.axisLines[idx].nID == 1))
				{
					if (pGraph.axisLines[idx].lineForm != null)
					{
						LineFormat pLForm = pGraph.axisLines[idx].lineForm;
						pCommon.setValueAxisLine(createColorFromExcelColor(pLForm.nColor), pLForm.nPattern, pLForm.nThickness, nAxis);
					}
					else
					{
						pCommon.setValueAxisLine(nAxis);
					}
				}
				else if ((pGraph.axisLines[idx].nKind == 1) && (pGraph.axisLines[idx].nID == 0))
				{
					// Unlike the nID 1 branch, lineForm is read here with no null check.
					LineFormat pLForm = pGraph.axisLines[idx].lineForm;
					pCommon.setAxisLineStyle(2,
							createColorFromExcelColor(pLForm.nColor), pLForm.nPattern,
							pLForm.nThickness, nAxis);
				}
				else if (pGraph.axisLines[idx].nID == 3)
				{
					if (pGraph.axisLines[idx].areaForm != null)
					{
						AreaFormat pAForm = pGraph.axisLines[idx].areaForm;
						LineFormat pLForm = pGraph.axisLines[idx].lineForm;
						if (pGraph.axisLines[idx].nKind == 1)
						{
							Color clrLine = createColorFromExcelColor(pLForm.nColor);
							if (pAForm.fNoDraw != true)
							{
								Color clrFore = createColorFromExcelColor(pAForm.nForeColor);
								Color clrBack = createColorFromExcelColor(pAForm.nBackColor);
								pCommon.setGraphAreaStyle(1, clrFore, clrLine,
										pAForm.nPattern, pLForm.nPattern, clrBack, pLForm.nThickness, 0);
							}
							else
							{
								pCommon.setGraphAreaStyle(1, null, clrLine, 0,
										pLForm.nPattern, null, pLForm.nThickness, 0);
							}
						}
						else
						{
							Color clrLine = createColorFromExcelColor(pLForm.nColor);
							if (pAForm.fNoDraw != true)
							{
								Color clrFore = createColorFromExcelColor(pAForm.nForeColor);
								Color clrBack = createColorFromExcelColor(pAForm.nBackColor);
								pCommon.setGraphAreaStyle(0, clrFore, clrLine,
										pAForm.nPattern, pLForm.nPattern, clrBack, pLForm.nThickness, 0);
							}
							else
							{
								pCommon.setGraphAreaStyle(0, null, clrLine, 0,
										pLForm.nPattern, null, pLForm.nThickness, 0);
							}
						}
					}
				}
				else if( (pGraph.axisLines[idx].nKind == 2 || pGraph.axisLines[idx].nKind == 0) && pGraph.axisLines[idx].lineForm!=null && pGraph.axisLines[idx].nID == 0)
				{
                    LineFormat pLForm = pGraph.axisLines[idx].lineForm;
                    pCommon.setAxisLineStyle(1, createColorFromExcelColor(pLForm.nColor), pLForm.nPattern, pLForm.nThickness, nAxis);
				}
                else if ((pGraph.axisLines[idx].nKind == 2 || pGraph.axisLines[idx].nKind == 0) && pGraph.axisLines[idx].nID == 1)
				{
					if (pGraph.axisLines[idx].lineForm != null)
					{
						LineFormat pLForm = pGraph.axisLines[idx].lineForm;
						pCommon.setSeriesAxisLine(createColorFromExcelColor(pLForm.nColor), pLForm.nPattern, pLForm.nThickness, nAxis);
					}
					else
					{
						pCommon.setSeriesAxisLine(nAxis);
					}
				}
			}
		}
        // The plot area fill is applied only to charts without 3D settings, after the axis loop,
        // so it can replace a target-0 area style set by an nID 3 entry above.
        if (pGraph.plotAreaForm!=null && pGraph.threeD==null)
		{
			AreaFormat pAForm = pGraph.plotAreaForm;
			LineFormat pLForm = pGraph.plotLineForm;
			Color clrFore = createColorFromExcelColor(pAForm.nForeColor);
			Color clrBack = createColorFromExcelColor(pAForm.nBackColor);
			Color clrLine = createColorFromExcelColor(pLForm.nColor);
			// An automatic format or fNoDraw drops the fill colours and picture type and keeps
			// only the border line.
			if((pGraph.plotAreaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT) == 0 &&  pAForm.fNoDraw != true) {
				pCommon.setGraphAreaStyle(0,clrFore, clrLine,pAForm.nPattern, pLForm.nPattern, clrBack, pLForm.nThickness, pAForm.nPicType);
			} else {
				pCommon.setGraphAreaStyle(0,null, clrLine,0, pLForm.nPattern, null, pLForm.nThickness, 0);
			}
		}
	}
	
	/**
	 * 凡例属性を設定する。<br>
	 * CChart::setLegendAttribute<br>
	 * 凡例の場所 無し、つまり、AUTO選択とする。 8:LEGEND_POSITION_AUTO
	 * 
	 * @param pGraph
	 * @param pCommon
	 */
	private void setLegendAttribute(GraphData pGraph,GraphCommon pCommon) {
		// Type 7 with option bit 0x10 set is turned into type 8, the automatic position; this
		// changes the legend object itself, not only the value passed on.
		if(pGraph.legend.nLegendType==7 && (pGraph.legend.nLegendOptionFlag & 0x10)!=0) {
			pGraph.legend.nLegendType=8;
		}
		pCommon.setLegendStyle(1, new Integer(pGraph.legend.nLegendType));	
		// The magnify ratio is sent here and sent again inside the font block, so it is set even
		// when no font index is known.
		pCommon.setLegendStyle(15, new Double(dCharMagnifyRatio));
		
		// Without text attributes the legend text defaults to black.
		if(pGraph.legend.textAttr ==null){
			pCommon.setLegendStyle(2, Color.black);
		}
		else
		{
			pCommon.setLegendStyle(2, createColorFromExcelColor(pGraph.legend.textAttr.nColor));
		}
		if(pGraph.legend.lineForm!=null) {
			pCommon.setLegendStyle(3, createColorFromExcelColor(pGraph.legend.lineForm.nColor));
			pCommon.setLegendStyle(13, new Integer(pGraph.legend.lineForm.nPattern));
			pCommon.setLegendStyle(14, new Integer(pGraph.legend.lineForm.nThickness));
		}
		// Fill settings are passed only when the area format is not automatic.
		if(pGraph.legend.areaForm!=null && (pGraph.legend.areaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT)==0) {
			pCommon.setLegendStyle(4, createColorFromExcelColor(pGraph.legend.areaForm.nForeColor));
			pCommon.setLegendStyle(12, createColorFromExcelColor(pGraph.legend.areaForm.nBackColor));
			pCommon.setLegendStyle(11, new Integer(pGraph.legend.areaForm.nPattern));
			pCommon.setLegendStyle(18, new Integer(pGraph.legend.areaForm.nPicType));
		}
		
		// The legend's own font index comes before the chart default font; when both are -1 no
		// font style is sent.
		if(pGraph.legend.nFontIndex != -1 || pGraph.nDefaultFontIdx!=-1){
			FontDescription legendFont=null;
			if(pGraph.legend.nFontIndex != -1){
				legendFont=this.fontDescs[pGraph.legend.nFontIndex];
			}else{
				legendFont = this.fontDescs[pGraph.nDefaultFontIdx];		
			}
			pCommon.setLegendStyle(5, new Integer(legendFont.nHeight));		
			pCommon.setLegendStyle(15, new Double(dCharMagnifyRatio));	
			pCommon.setLegendStyle(8, new Integer(legendFont.nBoldStyle));	
			// Italic is read from a bit in nAttribute; strike-out, outline and shadow bits are not
			// passed to the legend.
			pCommon.setLegendStyle(9, new Boolean((legendFont.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC)!=0));	 				
			pCommon.setLegendStyle(10, legendFont.strFontName);		
		}
		
		pCommon.setLegendStyle(6, new Integer(pGraph.legend.nLegendPosX));
		pCommon.setLegendStyle(7, new Integer(pGraph.legend.nLegendPosY));
		// The position is passed unchanged, while the size is converted from Excel units to graph
		// units.
		pCommon.setLegendStyle(16, new Integer(convertExcel2GraphX(pGraph.legend.nLegendSizeX)));
		pCommon.setLegendStyle(17, new Integer(convertExcel2GraphY(pGraph.legend.nLegendSizeY)));
	}
	
	/**
	 * setChartAreaAttribute<br>
	 * グラフ自体の領域の塗り方、線を設定する。
	 * 
	 * @param pGraph
	 * @param pCommon
	 */
	private void setChartAreaAttribute(GraphData pGraph,GraphCommon pCommon) {
        // The chart area colour is set only for a manual area format; an automatic format leaves
        // the graph default.
        if (pGraph.areaForm!=null && (pGraph.areaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT)==0)
		{
			pCommon.setChartAreaStyle(1, createColorFromExcelColor(pGraph.areaForm.nForeColor));
		}
        // The border colour is skipped for automatic line formats and for pattern 5.
        if (pGraph.lineForm!=null && (pGraph.lineForm.nFormatFlag & LineFormat.MASK_AUTO_FORMAT)==0 && pGraph.lineForm.nPattern!=5)
		{
			pCommon.setChartAreaStyle(2, createColorFromExcelColor(pGraph.lineForm.nColor));
		}
	}
}
