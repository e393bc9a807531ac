package jp.co.cybelio.vfreport;

import java.awt.Color;

public class Chart {
	private int nChartHeight;				// グラフの高さ

	private String[] strUserDefFormats = null;	// ユーザ定義の書式文字列配列
	private int[] nUserDefFormatNums = null;	// ユーザ定義の書式番号配列
	private int nUserDefFormatCount = 0;		// ユーザ定義の書式文字列個数

	FormatInfo[] formatInfo = null;		// プリセット済の書式情報配列
	int nFormatInfoCount = 0;					// 書式情報数

	FontDescription[] fontDescs = null;	// フォント情報
	ValueRange exchangeValueRange = null;	// 値の範囲情報

	/**
	 * Font settings that titles refer to by index into fontDescs.
	 */
	class FontDescription {					// 文字のフォント情報を保持するためのクラス
		int nHeight;								// 文字の大きさ
		int nAttribute;							// さまざまな文字の属性
		int nColorPalIdx;						// パレットのＩＮＤＥＸ
		int nBoldStyle;							// 文字の太さ
		int nSuperSubScript;					// 文字列が上付き、下付きか
		int nUnderLineStyle;					// 文字列に対する下線のスタイル
		int nFontFamily;						// 文字列に対するフォントのファミリ
		int nCharSet;								// 文字列に対するキャラクタセット
		String strFontName;					// 文字列に対するフォント名
		private static final int FONT_ATTR_MASK_ITALIC     = 0x02;  // 斜体
	  	private static final int FONT_ATTR_MASK_STRIKEOUT  = 0x08;  // 取り消し線
		private static final int FONT_ATTR_MASK_OUTLINE    = 0x10; // 中空文字
	  	private static final int FONT_ATTR_MASK_SHADOW     = 0x20;  // 影付き文字
		private static final int UNDER_LINE_STYLE_NONE = 0;  // アンダーラインなし
		private static final int UNDER_LINE_STYLE_UNDER1 = 1;  // アンダーライン＜一重線＞
		private static final int UNDER_LINE_STYLE_UNDER2 = 2;  // アンダーライン＜二重線＞
		private static final int UNDER_LINE_STYLE_UNDERA1 = 0x21;  // アンダーライン＜一重線＞の会計用
		private static final int UNDER_LINE_STYLE_UNDERA2 = 0x22;  // アンダーライン＜二重線＞の会計用
	}

	class LineFormat {
	    int nColor;							    // ＲＧＢ値
	    int nPattern;						    // パターン
	    int nThickness;						    // 幅
	    int nFormatFlag;						// フラグ
	    int nColorIdx;						    // 色のインデックス
	    private static final int MASK_AUTO_FORMAT = 0x1;
	    private static final int MASK_DRAW_TICK = 0x4;
	    LineFormat() {

	    }
	    /**
	     * Copies every field, so the new object can be changed without touching the source.
	     */
	    LineFormat(LineFormat lf) {
	        nColor = lf.nColor;
	        nPattern = lf.nPattern;
	        nThickness = lf.nThickness;
	        nFormatFlag = lf.nFormatFlag;
	        nColorIdx = lf.nColorIdx;
	    }
	}

	/**
	 * A text item, such as a title, tied to a chart object through nObjLink. An nFontIndex of -1
	 * means no font of its own.
	 */
	class SeriesText {
		String strText;				// 文字列
		int nObjLink;				// 関連するオブジェクトへのリンク
	    int nFontIndex = -1;        // フォント情報へのオフセットのインデックス
	    TextFieldDispAttr textAttr; // 文字列の属性
	    AreaFormat areaForm;        // 領域の書式情報
	    LineFormat lineForm;        // 線の書式情報

		private static final int OBJ_LINK_GRAPH_TITLE = 1;	// グラフのタイトルへ関連付け
		private static final int OBJ_LINK_Y_AXIS_TITLE= 2;	// Y軸のタイトルへ関連付け
		private static final int OBJ_LINK_X_AXIS_TITLE = 3;	// X軸のタイトルへ関連付け
		private static final int OBJ_LINK_DATA_SERIES = 4;	// データ系列へ関連付け
		private static final int OBJ_LINK_Z_AXIS_TITLE = 7;	// Z軸のタイトルへ関連付け

		boolean fParticularPos;		// 位置を指定しているか
		int swMainOrSub;
	}

	class AreaFormat {
	    int nForeColor;						    // 前景色ＲＧＢ値
	    int nBackColor;						    // 背景色ＲＧＢ値
	    int nPattern;						    // パターン
	    int nFormatFlag;						// フラグ
	    int nForeColorIdx;					    // 前景色インデックス
	    int nBackColorIdx;					    // 背景色のインデックス
	    int nPicType;
	    boolean fNoDraw;

	    private static final int MASK_AUTO_FORMAT = 0x1;
	    private static final int MASK_INVERT_NEG = 0x2;
	    private static final int PIC_TYPE_MAGNIFY = 1;
	    private static final int PIC_TYPE_STACKING = 2;
	    private static final int PIC_TYPE_TICK_STACKING = 3;

	    AreaFormat() {

	    }
	    AreaFormat(AreaFormat af) {
	        nForeColor = af.nForeColor;
	        nBackColor = af.nBackColor;
	        nPattern = af.nPattern;
	        nFormatFlag = af.nFormatFlag;
	        nForeColorIdx = af.nForeColorIdx;
	        nBackColorIdx = af.nBackColorIdx;
	        nPicType = af.nPicType;
	        fNoDraw = af.fNoDraw;
	    }
	}

	/**
	 * // Y座標の変換
	 * @param _nValue
	 * @return
	 */
	private int convertExcel2GraphY(int _nValue) {
		// Zero is returned without scaling; any other value is truncated toward zero after
		// scaling.
		if(_nValue == 0)
			return _nValue;

		else return	(int)( (double) _nValue / 4000d * nChartHeight);
	}

	/**
	 * // グラフの属性の設定
	 * @param _graphData
	 * @param _common
	 */
	private void setChartSubStyle(GraphData _graphData, GraphCommon _common) {

		// Only the first group's chart type decides the bar or area options. Bit 1 of nBarFormFlag
		// swaps the axes, bit 4 stacks to 100 percent, and for type 10 bit 2 of nAreaFlag stacks
		// to 100 percent.
		switch (_graphData.nChartType[0]) {
			case 1:	// 棒グラフ
			case 11:
			// X軸、Y軸の入れ替えの設定
			if((_graphData.nBarFormFlag & 1) != 0) {
				_common.setBarInvert();
			}

			// 100％積み上げの設定
			if((_graphData.nBarFormFlag & 4) != 0) {
				_common.set100Percent();
			}

			break;
			case 10:
			// 100％積み上げの設定
			if((_graphData.nAreaFlag & 2) != 0) {
				_common.set100Percent() ;
			}

			break;
			default:
			break;
		}
		// An X position of -9999 means no plot area is given, and the plot area is left unchanged.
		if(_graphData.nAxisMainPosX != -9999)
			_common.setPlotAreaRect (	convertExcel2GraphX(_graphData.nAxisMainPosX),
										convertExcel2GraphY(_graphData.nAxisMainPosY),
										convertExcel2GraphX(_graphData.nAxisMainSizeX),
										convertExcel2GraphY(_graphData.nAxisMainSizeY));
	}

	/**
	 * // 値軸の範囲の設定
	 * @param _graphData
	 * @param _common
	 * @param _masterID
	 */
	private void setValueRangeToChart(GraphData _graphData, GraphCommon _common, int _masterID) {
		int swGroup = _masterID ;
		int i ;
		AxisInfo axisinfo = null;
        ValueRange valueRange = null;

		// 軸インデックス1の値の範囲情報を探す
		for (i = 0 ;i < _graphData.nValueRangeCnt;i++) {
			valueRange =  _graphData.valueRange[i] ;
			if (valueRange.swMainOrSub == swGroup && valueRange.nAxisIndex == 1) break;
		}
		// If no range for axis index 1 exists in this group, nothing is applied. Chart type 3
		// still gets a minimum of 0 on axis 1.
		if (i >= _graphData.nValueRangeCnt) {
			if(_graphData.nChartType[swGroup] == 3)
			    _common.setValueRange(1, new Double(0d), swGroup ,1 );
			return ;
		}

		// If any axis of this group has bit 0x10 in nExtFlag, the tick style below is not applied.
		int swTick = 0 ;
		for (i = 0 ;i < _graphData.nAxisCount;i++) {
			axisinfo = _graphData.axis[i];
			if (axisinfo.swMainOrSub != swGroup) continue;
			if ((axisinfo.nExtFlag & 0x10) != 0) swTick = 1 ;
		}

	  	for(i=0;i<_graphData.nValueRangeCnt;i++) {
			valueRange = _graphData.valueRange[i];
			if(valueRange.swMainOrSub != swGroup)
				continue;
			// 最小値
			if((valueRange.nFlag & 1) == 0) {
				if(exchangeValueRange != null && (exchangeValueRange.nFlag & 1) == 0)
					_common.setValueRange(1 , new Double(exchangeValueRange.dMinimumValue ), swGroup, valueRange.nAxisIndex );
				else
					_common.setValueRange(1 , new Double(valueRange.dMinimumValue ), swGroup, valueRange.nAxisIndex );
			}
			else {
			    if(_graphData.nChartType[swGroup] == 3)
						_common.setValueRange(1, new Double(0d), swGroup ,valueRange.nAxisIndex );
			}
			// 最大値
			if((valueRange.nFlag & 2) == 0) {
		    	if(exchangeValueRange != null && (exchangeValueRange.nFlag & 2) == 0)
					_common.setValueRange(2 , new Double(exchangeValueRange.dMaximumValue ), swGroup, valueRange.nAxisIndex);
				else
					_common.setValueRange(2 , new Double(valueRange.dMaximumValue ), swGroup, valueRange.nAxisIndex);
		    	}
			// 目盛間隔
			if((valueRange.nFlag & 4) == 0) {
		    	if(exchangeValueRange != null && (exchangeValueRange.nFlag & 4) == 0)
					_common.setValueRange(3 , new Double(exchangeValueRange.dTickSpacing ),swGroup, valueRange.nAxisIndex );
				else
					_common.setValueRange(3 , new Double(valueRange.dTickSpacing ),swGroup, valueRange.nAxisIndex );
		    	}
			// With bit 0x80 set and no axis carrying 0x10, tick style 16 is applied unless this is
			// a type 1 chart with 3D data and a non-zero bar shape on the first data form.
			if((valueRange.nFlag & 0x80) != 0 && swTick == 0) {
	    		if(_graphData.nChartType[swGroup] != 1
	    			|| _graphData.threeD == null
	    			|| _graphData.seriesDefs[0].dataForm[0].n3dBarShape == 0 )
	    			_common.setTickStyle(16 , 2 , null, swGroup);
			}
			// 交点の値
			if((valueRange.nFlag & 0x10) == 0) {
		    	if(exchangeValueRange != null && (exchangeValueRange.nFlag & 0x10) == 0)
					_common.setValueRange(4 , new Double(exchangeValueRange.dCrossValue ),swGroup, valueRange.nAxisIndex );
				else
					_common.setValueRange(4 , new Double(valueRange.dCrossValue ),swGroup, valueRange.nAxisIndex );
			}
		}
	}

	/**
	 * // マーカーの設定
	 * @param _graphData
	 * @param _common
	 * @param _masterID
	 */
	private void setMarkerStyle (GraphData _graphData, GraphCommon _common , int _masterID) {
		SeriesDefinition sd;
		MarkerFormat mf;
		int i ,j ;

		int swSeries , swMasterSub ;
		swMasterSub = 1 ;
		Color frgb,brgb;
		frgb = brgb = null;
		boolean fQuot = false;
	  	for(i=0;i<_graphData.nSeriesCount;i++) {
			sd = _graphData.seriesDefs[i];
			if(sd.nGroupIndex != _masterID)
				continue;
			swSeries = sd.nSeriesIndex;
			if(swSeries == -1)
				continue;
			if(sd.nDataKindWithinValue != 1)
				continue;
			// Chart type 3 always takes part, so a series with no marker formats still gets the
			// default marker of size 120.
			if(sd.nMarkerCount != 0 || _graphData.nChartType[0] == 3) {
		    	if(_graphData.nChartType[0] == 3 && sd.nMarkerCount == 0) {
		    		// マーカー未指定時の既定マーカー
					_common.setMarkerStyle(1, new Object[]{new Integer(swSeries), new Integer(_masterID), new Integer(swMasterSub), new Integer(120)});
				}
			  	for(j=0;j<sd.nMarkerCount;j++) {
					mf = sd.markerForm[j];
					// A marker with both 0x10 and 0x20 set has neither colour and is skipped
					// entirely.
					if((mf.nFlag & 0x10) != 0 &&
			   			(mf.nFlag & 0x20) != 0)
						continue;
					_common.setMarkerStyle(1, new Object[]{new Integer(swSeries), new Integer(_masterID) , new Integer(mf.nMarkerKind), new Integer(mf.nMarkerSize) });
					frgb = createColorFromExcelColor(mf.nForeColor);
					brgb = createColorFromExcelColor(mf.nBackColor);
					// Bit 0x10 drops the back colour and bit 0x20 drops the fore colour; null is
					// passed for a dropped colour.
					if((mf.nFlag & 0x10) != 0)
							brgb = null;
					if((mf.nFlag & 0x20) != 0)
							frgb = null;
					_common.setMarkerStyle(2, new Object[]{new Integer(swSeries), new Integer(_masterID),new Integer(mf.nMarkerKind), frgb,brgb });

					if(swSeries == 2) {
						fQuot = true;
					}
			  	}
			  	// swMasterSub advances once per series that takes part and cycles through 1 to 9,
			  	// wrapping from 10 back to 1.
			  	swMasterSub++;
				if (swMasterSub >= 10)
			    	swMasterSub = 1 ;
			}
		}
		// 系列2にマーカーが設定されていない場合の既定マーカー
		if(_graphData.nChartType[_masterID] == 8 && !fQuot) {
			_common.setMarkerStyle(1, new Object[]{new Integer(2), new Integer(0) , new Integer(6), new Integer(60) });
		}
	}

	/**
	 * // ヘッダ（フッタ）のタイトルパラメータの設定
	 * @param _common
	 * @param _st
	 * @param _swPos
	 * @param _graphdata
	 */
	private void setHeaderTitleToChart(GraphCommon	_common , SeriesText _st , int _swPos , GraphData _graphdata) {
		TextFieldDispAttr tfda ;
		AreaFormat af ;
		LineFormat lf ;
		int	swPos = _swPos ;
		Color color ;
		Color color2;

		_common.setHeaderOrFooterStyle (1 ,  swPos ,  new Object[]{ _st.strText }  );
		// The title's own font wins over the chart's default font. With neither set, no font style
		// is sent.
		if (_st.nFontIndex != -1 || _graphdata.nDefaultFontIdx != -1) {
			FontDescription fd ;
			if (_st.nFontIndex != -1)
			    fd = fontDescs[_st.nFontIndex];
			else
				fd = fontDescs[_graphdata.nDefaultFontIdx];

			_common.setHeaderOrFooterStyle(2, swPos, new Object[]{new Integer(fd.nHeight)});
			_common.setHeaderOrFooterStyle(3, swPos, new Object[]{new Integer(fd.nBoldStyle)});
			_common.setHeaderOrFooterStyle(4, swPos, new Object[]{new Boolean((fd.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0)});
			_common.setHeaderOrFooterStyle(5, swPos, new Object[]{fd.strFontName});
		}
		if (_st.textAttr != null) {
			tfda = _st.textAttr ;

			color = createColorFromExcelColor(tfda.nColor);
			_common.setHeaderOrFooterStyle(6, swPos, new Object[]{color});

			_common.setHeaderOrFooterStyle(
						7, swPos, new Object[]{
						new Integer(convertExcel2GraphX(tfda.nPosX)),
						new Integer(convertExcel2GraphY(tfda.nPosY)),
						new Integer(convertExcel2GraphX(tfda.nSizeX)),
						new Integer(convertExcel2GraphY(tfda.nSizeY))
					});

			// 横方向の配置
			int	nValue = 0 ;
			boolean fVert = false;
			// Bits 8 to 10 of nOptionFlag hold the horizontal style. For example 0x300 gives 3 and
			// maps to 1, 2 maps to 3, 1 sets the vertical flag, and anything else sends 0 with no
			// vertical flag.
			int nHorizontalSty = (tfda.nOptionFlag & 0x700) >> 8;
			if(nHorizontalSty == 3)
				nValue = 1 ;
			else if(nHorizontalSty == 2)
				nValue = 3 ;
			else if(nHorizontalSty == 1)
				 fVert = true ;

			_common.setHeaderOrFooterStyle (10 , swPos , new Object[]{ new Integer(nValue),  new Boolean(fVert)  } );
		}

		if (_st.areaForm != null) {
			af = _st.areaForm ;
			// Colours are sent only when automatic formatting is off; otherwise the target's own
			// defaults stay.
			if ((af.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT) == 0) {
				color = createColorFromExcelColor(af.nForeColor);
				color2 = createColorFromExcelColor(af.nBackColor);

				_common.setHeaderOrFooterStyle (8, swPos, new Object[]{ color,  color2, new Integer(af.nPattern) } );
			}
		}

		// タイトルの枠線の設定
		if (_st.lineForm != null) {
			lf = _st.lineForm ;
			// 線パターンが５なら設定しない
			if ((lf.nFormatFlag & LineFormat.MASK_AUTO_FORMAT) == 0 && lf.nPattern != 5 ) {
				color = createColorFromExcelColor(lf.nColor);

				_common.setHeaderOrFooterStyle (9, swPos, new Object[]{ color,  new Integer(lf.nPattern), new Integer(lf.nThickness) } );

			}
		}
	}

	/**
	 * // CandleChart専用の属性設定
	 * @param _graphData
	 * @param _common
	 * @param _masterID
	 */
	private void setCandleUpAndDownStyle(GraphData _graphData, GraphCommon _common, int _masterID) {
		int 		swGroup		= _masterID ;
		int			i			= 0;
		int			nGroupCnt	= _graphData.nDropbarCount ;
		Color		color , color2;
		color = color2 = null ;

		for (i = 0 ;i < nGroupCnt;i++) {
			if (_graphData.dropBar[i].swMainOrSub != swGroup)
				continue ;

			// Drop bars are numbered from 1 in the order they are stored; number 3 is kept for the
			// candle line set below.
			_common.setCandleUpAndDownStyle	(3 , i + 1 , swGroup ,
				new Object[]{ new Integer(_graphData.dropBar[i].nBarSpacing)}	);

			// アップダウンバーの書式設定
			if(_graphData.dropBar[i] != null && _graphData.dropBar[i].areaForm != null) {
				color = createColorFromExcelColor(_graphData.dropBar[i].areaForm.nForeColor);
				color2 = createColorFromExcelColor(_graphData.dropBar[i].areaForm.nBackColor);
				_common.setCandleUpAndDownStyle(1, i + 1, swGroup, new Object[]{color, color2, new Integer(_graphData.dropBar[i].areaForm.nPattern)});
			}
			if(_graphData.dropBar[i] != null && _graphData.dropBar[i].lineForm != null) {
				color = createColorFromExcelColor(_graphData.dropBar[i].lineForm.nColor);
				_common.setCandleUpAndDownStyle(2, i + 1, swGroup, new Object[]{color, new Integer(_graphData.dropBar[i].lineForm.nPattern), new Integer(_graphData.dropBar[i].lineForm.nThickness)});
			}
		}

		// The candle line format always goes to slot 3 of this group.
		if(_graphData.lineFormCandle != null) {
			color = createColorFromExcelColor(_graphData.lineFormCandle.nColor);
			_common.setCandleUpAndDownStyle(2, 3, swGroup, new Object[]{color, new Integer(_graphData.lineFormCandle.nPattern), new Integer(_graphData.lineFormCandle.nThickness)});
		}

	}
	/**
	 * // 副値軸の設定
	 * @param _graphData
	 * @param _common
	 */
	private void setSlaveAxisAttribute(GraphData _graphData, GraphCommon _common) {
		int i, nLeftX , nBottomX;
		AxisInfo ax;

		nLeftX = 0 ;
		// Only group 1 is examined. A matching axis line or a tick with primary kind 0 and label
		// position 0 sets nLeftX, and then no sub axis 1 is created.
		for(i=0;i<_graphData.nAxisLineCount;i++) {
			if(_graphData.axisLines[i].swMainOrSub != 1)
				continue;
			if(_graphData.axisLines[i].nKind == 0 && _graphData.axisLines[i].lineForm != null && (_graphData.axisLines[i].lineForm == null || (_graphData.axisLines[i].lineForm.nFormatFlag & LineFormat.MASK_DRAW_TICK) == 0) ) 	nLeftX = 1 ;
		}


		for(i=0;i<_graphData.nAxisCount;i++) {
			ax = _graphData.axis[i];
			if(ax.swMainOrSub != 1)
				continue ;
			if((ax.nKind != 2) && (ax.nKind != 0))
				continue ;
			if (ax.tick == null)	continue ;
			if (ax.tick.nPrimaryKind == 0 &&
				ax.tick.nLabelRelativePos == 0 )
				nLeftX = 1 ;
		}

		if(nLeftX == 0)
			_common.createSubAxis(1);


		// Sub axis 0 is created only when no group 1 axis line of kind 1 has a line format without
		// the draw-tick bit.
		nBottomX = 0 ;
		for(i=0;i<_graphData.nAxisLineCount;i++) {
			if(_graphData.axisLines[i].swMainOrSub != 1)	continue ;
			if(_graphData.axisLines[i].nKind != 1) continue ;
			if(_graphData.axisLines[i].lineForm != null && (_graphData.axisLines[i].lineForm == null || (_graphData.axisLines[i].lineForm.nFormatFlag & LineFormat.MASK_DRAW_TICK) == 0) ) 	nBottomX = 1 ;
		}

		if((nBottomX == 0)) {
			_common.createSubAxis(0);
		}
	}

	/**
	 * // データポイントの属性設定
	 * @param _graphData
	 * @param _common
	 * @param _masterID
	 */
	private void setDataPointAttribute (GraphData _graphData, GraphCommon _common, int _masterID) {
		int i, j, nPoint;
		SeriesDefinition sd;
		AreaFormat area ;
		LineFormat line ;
		Color color , color2;

		color = color2=	null ;

		// Only chart types 1 and 11 take per-point styles.
		if (_graphData.nChartType[_masterID] != 1 && _graphData.nChartType[_masterID] != 11) return ;

	  	for(i=0;i<_graphData.nSeriesCount;i++) {
			sd = _graphData.seriesDefs[i];
			if(sd.nGroupIndex != _masterID)
				continue;
		  	for(j=0;j<sd.nDataFormCount;j++) {
	      		// A data point count of -1 is skipped.
	      		if (sd.dataForm[j].nDataPointCnt == -1)	continue ;
	      		nPoint = sd.dataForm[j].nDataPointCnt ;
				// 読み飛ばしたデータがある場合は実データの位置に置き換える
				if (_graphData.nSkipDataCount[_masterID] != 0) {
					for (int k = 0; k < _graphData.nRealDataIndex.length; k++) {
						if (nPoint == _graphData.nRealDataIndex[k]) {
							nPoint = k;
							break;
						}
					}
				}
	      		if (sd.dataForm[j].areaForm != null) {
					area = sd.dataForm[j].areaForm;
					color = createColorFromExcelColor(area.nForeColor);
					color2 = createColorFromExcelColor(area.nBackColor);
	      			_common.setDataPointAreaAttr( new Object[]{ new Integer(_masterID),new Integer(sd.dataForm[j].nSeriesIndex), new Integer(nPoint),
	      				color, color2 , new Integer(area.nPattern ) } );
	      		}
	      		if (sd.dataForm[j].lineForm != null) {
					line = sd.dataForm[j].lineForm;

					color = createColorFromExcelColor(line.nColor);
					_common.setDataPointLineAttr( new Object[]{ new Integer(_masterID),new Integer(sd.dataForm[j].nSeriesIndex), new Integer(nPoint), color,
											new Integer (line.nPattern ), new Integer(line.nThickness ) } );
	      		}
		  	}
		}
	}

	/**
	 * // 書式インデックスから文字列を取得
	 * @param formatIndex
	 * @return
	 */
	public String getFormatStringFromIndex(int formatIndex) {

		int i;
		// Preset formats are searched before user-defined ones, so a preset takes the index when
		// both hold the same one. An unknown index gives an empty string.
		for (i = 0; i < nFormatInfoCount; i++) {
	  		if (formatInfo[i].nFormatIndexCode == formatIndex) {
	    		return formatInfo[i].strFormat;
	  		}
		}

		for (i = 0; i < nUserDefFormatCount; i++) {
	  		if (nUserDefFormatNums[i] == formatIndex) {
	  			return strUserDefFormats[i];
	  		}
		}

		return "";
	}

	/**
	 * // 目盛り書式の設定
	 * @param _masterID
	 * @param _graphData
	 * @param _common
	 */
	private void setAxisTitleEspecial (int _masterID , GraphData _graphData, GraphCommon _common) {
      	AxisInfo ax;
      	int i;
		for(i=0;i<_graphData.nAxisCount;i++) {
			ax = _graphData.axis[i];
			if(ax.swMainOrSub != _masterID)
				continue;

			// 書式インデックス 9 の軸
			if(ax.nFormatIndex == 9) {
				_common.setAnnotationMethodFromXfIndex(1, null, ax.nKind, _masterID);
			}
      		// A format string is applied for any positive format index, or when bit 0x10 is set
      		// even with index 0.
      		if ((ax.nExtFlag & 0x10) != 0||
					ax.nFormatIndex > 0) {
				_common.setAnnotationMethodFromXfIndex(2,
				getFormatStringFromIndex(ax.nFormatIndex), ax.nKind, _masterID);
			}

			// 100%積み上げの場合は百分率で表示
			if((_graphData.nChartType[_masterID] == 10)&& (ax.nKind == 1) && ((_graphData.nAreaFlag & 2) != 0)) {
				_common.setAnnotationMethodFromXfIndex(3, "0%", ax.nKind, _masterID);
			}

			if((_graphData.nChartType[_masterID] == 11)&& (ax.nKind == 1)&& ((_graphData.nBarFormFlag & 4) != 0)) {
				_common.setAnnotationMethodFromXfIndex(3, "0%", ax.nKind, _masterID);
			}
		}
	}

	/**
	 * // 作成したデータを元にバブルチャートをセットアップする
	 * @param graphData
	 * @param common
	 * @param swGroup
	 */
	private void setBubbleChartCircleStyle(GraphData graphData, GraphCommon common, int swGroup) {
		SeriesDefinition sd;
		int i,j;
		AreaFormat area;
		LineFormat line;
		Color color = null;
		Color color2 = null;
		boolean fTransparent = false ;
		// Bubble attributes are sized before any circle style is applied.
		common.setupBubbleAttributes(graphData.nSeriesCountMS[swGroup], graphData.nDataPointCnt);

		for(i=0;i<graphData.nSeriesCount;i++) {
			sd = graphData.seriesDefs[i];
			if(sd.nGroupIndex != swGroup)
				continue;
		  	for(j=0;j<sd.nDataFormCount;j++) {
		  		if(sd.dataForm[j].areaForm != null) {
		  			// Once set, fTransparent stays true for all later data forms in this call.
		  			if((graphData.nSeriesFormat & 2) != 0) fTransparent = true;
		  			area = sd.dataForm[j].areaForm;
					color = createColorFromExcelColor(area.nForeColor);
					color2 = createColorFromExcelColor(area.nBackColor);
					common.setBubbleChartCircleStyle(color, color2, area.nPattern, fTransparent, sd.dataForm[j].nSeriesIndex, sd.dataForm[j].nDataPointCnt);

		  		}
		  		if(sd.dataForm[j].lineForm != null) {
		  			line = sd.dataForm[j].lineForm;
					color = createColorFromExcelColor(line.nColor);
					common.setBubbleChartCircleStyle2(color, line.nPattern, line.nThickness, sd.dataForm[j].nSeriesIndex, sd.dataForm[j].nDataPointCnt);
		  		}
		  	}
		}
		if((graphData.nBubbleFlag & 2) != 0) {
	 	common.chart.fMinusBubbleDisp = true;
		}
	}

	/**
	 * // 対数目盛りチャートのセットアップをする
	 * @param graphData
	 * @param common
	 */
	private void setLogarithmChart(GraphData graphData, GraphCommon common) {
		int swValueRange;
		ValueRange valueRange;


		// Only the first range with axis index 1 is checked; the logarithm setting comes from its
		// 0x20 bit.
		for(swValueRange=0; swValueRange<graphData.nValueRangeCnt; swValueRange++) {
			valueRange = graphData.valueRange[swValueRange];
			if(valueRange.nAxisIndex == 1) {
				// 対数目盛りの場合
				if((valueRange.nFlag & 0x20) != 0) {
					common.setLogarithm(0, 1);
				}
				break;
			}
		}
	}

	/**
	 * // 系列の形状を設定
	 * @param graphData
	 * @param common
	 * @param _swMasterID
	 */
	private void setSeries3dBarShape(GraphData graphData, GraphCommon common, int _swMasterID) {

		int nSeriesCount = graphData.nSeriesCountMS[_swMasterID];
		// A series without data forms keeps bar shape 0. The first nSeriesCount definitions are
		// read in order, whatever their group.
		int[] int3dBarShapes = new int[nSeriesCount];
		 int seriesIdx;
		 SeriesDefinition seriesDef;
		 for (seriesIdx = 0; seriesIdx < nSeriesCount; seriesIdx++) {
		 	seriesDef = graphData.seriesDefs[seriesIdx];
		 	if (seriesDef.nDataFormCount > 0) {
		 		int3dBarShapes[seriesIdx] = seriesDef.dataForm[0].n3dBarShape;
		 	}
		 }
		 common.set3dBarShape4Series(int3dBarShapes);
	}

	/** 値の情報を設定
	 * @param kind 値の情報を識別する数値
	 * @param value 設定する値
	 */
	public void setValueInfo(int kind , double value){
		// The first call creates the override range with the minimum, maximum, tick spacing and
		// cross bits all set, meaning every value stays automatic until it is given.
		if (exchangeValueRange == null) {
			exchangeValueRange = new ValueRange();
			// 最小値、最大値、目盛間隔、交点をすべて自動にする
			exchangeValueRange.nFlag = 0x01 |
										0x02 |
										0x04 |
										0x10;
		}
		// Each kind clears only its own bit, so an explicit value can be told apart from an
		// automatic one. From 0x17, kind 0 leaves 0x16. A kind outside 0 to 3 only creates the
		// range and changes no flag.
		if (kind == 0) {
			exchangeValueRange.dMinimumValue = value;
			exchangeValueRange.nFlag = ~0x01 & exchangeValueRange.nFlag;
		}
		else if (kind == 1) {
			exchangeValueRange.dMaximumValue = value;
			exchangeValueRange.nFlag = ~0x02 & exchangeValueRange.nFlag;
		}
		else if (kind == 2) {
			exchangeValueRange.dTickSpacing = value;
			exchangeValueRange.nFlag = ~0x04 & exchangeValueRange.nFlag;
		}
		else if (kind == 3) {
			exchangeValueRange.dCrossValue = value;
			exchangeValueRange.nFlag = ~0x10 & exchangeValueRange.nFlag;
		}
	}

}
