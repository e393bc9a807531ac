package jp.co.cybelio.vfreport;
import java.io.File;
import java.io.RandomAccessFile;

import jp.co.cybelio.util.sprintf;

public class Chart {
	
	private FormInfo form;
	private Debug debug;
	private GlobalVariable global;
	
	private int nCodePage;
	private int nExtStringCnt;
	private int nSharedStringCnt;
	private int nBeginCount = 0;
	private boolean fJapanMode = true;
	
	private String[] strSharedTables;

	private int nUserDefFormatCount = 0;
	
	// powers of ten for logarithmic value axes, indexed by exponent + 7
	private static final double[] dblLogarithmicNums = {1e-7, 1e-6, 1e-5, 1e-4, 1e-3, 0.01 ,0.1, 1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1000000.0, 10000000.0, 100000000.0};
	
	class FontDescription {
		int nHeight;
		int nAttribute;
		int nColorPalIdx;
		int nBoldStyle;
		int nSuperSubScript;
		int nUnderLineStyle;
		int nFontFamily;
		int nCharSet;
		String strFontName;
		
		private static final int FONT_ATTR_MASK_ITALIC = 0x0002;
		private static final int FONT_ATTR_MASK_STRIKEOUT = 0x0008;
		private static final int FONT_ATTR_MASK_OUTLINE = 0x0010;
		private static final int FONT_ATTR_MASK_SHADOW = 0x0020;
		
		private static final int UNDER_LINE_STYLE_NONE = 0x00;
		private static final int UNDER_LINE_STYLE_UNDER1 = 0x01;
		private static final int UNDER_LINE_STYLE_UNDER2 = 0x02;
		private static final int UNDER_LINE_STYLE_UNDERA1 = 0x21;
		private static final int UNDER_LINE_STYLE_UNDERA2 = 0x22;

	}
    FontDescription[] fontDescs = null;
	
	class DropBarInfo {
		int nBarSpacing;
		AreaFormat areaForm;
		LineFormat lineForm;
		int swMainOrSub;
	}
	
	class ThreeD {
		int nRotationAngle;
		int nElevationAngle;
		int nDistance;
		int nHeight;
		int nDepth;
		int nGapInterSeries;
		int nFlag;
	}
	
	class AxisLineData {
		private static final int AXIS_KIND_X_AXIS = 0;
		private static final int AXIS_KIND_VALUE_AXIS = 1;
		private static final int AXIS_KIND_SERIES_AXIS = 2;
		
		private static final int AXIS_LINE_ID_MYSELF = 0;
		private static final int AXIS_LINE_ID_PRIMARY = 1;
		private static final int AXIS_LINE_ID_SECONDARY = 2;
		private static final int AXIS_LINE_ID_WALL = 3;
		
		int nKind;
		int nID;
		LineFormat lineForm;
		AreaFormat areaForm;
		TickData  tick;
		int nFontIndex;
		int swMainOrSub;
		AxisLineData() {nFontIndex=-1;}
	}
	
	class LineFormat {
		int nColor;
		int nPattern;
		int nThickness;
		int nFormatFlag;
		int nColorIdx;

		private static final int MASK_AUTO_FORMAT = 0x0001;
		private static final int MASK_DRAW_TICK = 0x0004;
		
		LineFormat() {}
		LineFormat(LineFormat linefm) {
			nColor = linefm.nColor;
			nPattern = linefm.nPattern;
			nThickness = linefm.nThickness;
			nFormatFlag = linefm.nFormatFlag;
			nColorIdx = linefm.nColorIdx;
		}
	}
	
	class LabelInfo {
		PositionInfo pos;
		int nSeriesIndex;
		int nPointIndex;
		LineFormat lineForm;
		AreaFormat areaForm;
		int nFontIndex = -1;
		TextFieldDispAttr textAttr;
		int nFormatIndex;
		String strText;
	}
	
	class PositionInfo {
		int nX;
		int nY;
		int nWidth;
		int nHeight;
		PositionInfo() {}
		PositionInfo(PositionInfo pos) {nX = pos.nX; nY = pos.nY; nWidth = pos.nWidth; nHeight = pos.nHeight;}
	}
	
	class TrendlineInfo {
		private static final int TREND_LINE_KIND_POLYNOMIAL = 0;
		private static final int TREND_LINE_KIND_EXPONENTIAL = 1;
		private static final int TREND_LINE_KIND_LOGARITHMIC = 2;
		private static final int TREND_LINE_KIND_POWER = 3;
		private static final int TREND_LINE_KIND_MOVING_AVE = 4;
		
		int nKind;
		int nMoveAvePeriod;
		double dIntercept;
		boolean fEquation;
		boolean fRSquared;
		double dForecast;
		double dBackcast;
		LineFormat lineForm;
	}
	
	class ptgMemFunc29 {
		int []nKinds;
		Object []anyFunctions;
	}
	
	FormatInfo[] formatInfo = null;
	int nFormatInfoCount = 0;
	
	XFInfo[] xfInfo = null;
	int nXFInfoCount = 0;
	
	class SheetData {
		boolean isGraph;
		int nMaxRowCount;
		int nMaxColCount;
		int nBOFoffset;
		String strName;
		CellData[][] cells;
		GraphData graph;
	}
	
	SheetData[] SheetDatas = null;
	int nSheetCount = 0;
	int[] nExtSheetIndexes = null;
	
	int nFontDescCount = 0;
	byte[][] bJpegPatterns = null;
	
	public int initialize(GlobalVariable global, FormInfo form, String strFname) {
		int nFile = 0;
		int nSeriesLevel = -1;
		int nParam1 = 0;
		int nParam2 = 0;
		int nParam3 = 0;
		int nAxisKind = -1;
		int nAxisIndex = 0;
		int nAxisLineLevel = -1;
		int nLegendLevel = -1;
		int nFontXIndex = -1;
		int nAxisLevel = 0;
		int nPlotAreaLevel = -1;
		int nGelFramePatternCount = GelFrame.bGelFramePatterns.length;
		int nOffsetCount = 0;
		int nLabelFormatIndex = -1;
		int nSeriesInGroup = 0;
		int nPosLevel = 0;
		int nChartFormatLevel = 0;
		boolean fFirstAreaForm = true;
		boolean fFirstLineForm = true;
		boolean fJpegContinue = false;
		boolean fChartLineForm = false;
		
		SheetData currentSheetGraph = null;
		SeriesDefinition currentSeries = null;
		SheetData commonSheet = null;
		RandomAccessFile oin = null;
		StringBuffer tmpTxt = new StringBuffer();
		TextFieldDispAttr curTextAttr = null;
		AreaFormat areaForm = null;
		AreaFormat currentAreaForm = null;
		AxisLineData curAxisLine = null;
		LegendData curLegend = null;
		TickData pendingTick = null;
		TickData curTick = null;
		PositionInfo posInfo = null;
		
		if ( nUserDefFormatCount == 0 ) {
			getUserDefFormatStrings(global);
		}
		
		this.form = form;
		debug = global.debug;
		this.global = global;
		
		try {
			File f = new File(strFname);
			oin = new RandomAccessFile(f, "r");
			nFile = (int)oin.length();
		}
		catch(Exception e) {
			
		}
		
		byte[] bFileBuffer = new byte[nFile];
		
		try {
			oin.read(bFileBuffer);
			oin.close();
		}
		catch(Exception e) {
			
		}
		
		if(nFile<=0) {
			return -1 ;
		}
		
		if(!global.encoding.equalsIgnoreCase("SJIS") && !global.encoding.equalsIgnoreCase("MS932")) fJapanMode = false;

		// per BEGIN nesting level
		Object[] axisLineObjs = new Object[100];
		LineFormat[] lineForms = new LineFormat[20];
		AreaFormat[] areaForms = new AreaFormat[20];
		int[] fontIndexes = new int[20];
		TextFieldDispAttr[] textAttrs = new TextFieldDispAttr[20];
		DataFormat[] dataForms = new DataFormat[20];
		AxisInfo[] axes = new AxisInfo[20];
		DropBarInfo[] dropBars = new DropBarInfo[20];
		SeriesText[] seriesTexts = new SeriesText[20];
		
		int nRecordStartOffset = 512;
		boolean fFoundBOF = false;
		int nCurrentOffset = nRecordStartOffset;
		int nBofNest = 0;

		while( nCurrentOffset<nFile ) {
			int nRecordLen = getShortWord(bFileBuffer, nCurrentOffset+2);
			int nRecordType = getShortWord(bFileBuffer, nCurrentOffset);
			
			if ( isDebugMode(6) ) {
				sprintf.f(tmpTxt, "･ ･  ･   ･････････ Record Length=[%d], Position=[%x](H), Type=[%x](H)",
						nRecordLen, nCurrentOffset, nRecordType);
				if ( nBeginCount == 0 ) {
					debugPrint(tmpTxt, 6);
				}
				else {
					putLeveledDebugPrint(tmpTxt, 3);
				}
			}

			// outside a BOF..EOF block: stop after the first block, otherwise try the next 512-byte boundary
			if ( nBofNest==0 && nRecordType!=0x809 ) {
				if ( fFoundBOF ) {
					break;
				}
				nCurrentOffset += 512;
				nRecordStartOffset = nCurrentOffset;
				continue;
			}

			if(nRecordType == 0x231) nRecordType = 0x31;
			
			if (currentSheetGraph==null && nRecordType!=0x809 && nRecordType!=0x1033 && nRecordType!=0x1034 && nBeginCount>0) {
				nCurrentOffset += (nRecordLen+4);
				continue;
			}

			switch( nRecordType ) {
				case 0x6: case 0x406: {
					int nRowIdx = getShortWord(bFileBuffer, nCurrentOffset+4);
					int nColIdx = getShortWord(bFileBuffer, nCurrentOffset+6);
					nParam2 = getShortWord(bFileBuffer, nCurrentOffset+8);
					double dblResult = getDouble(bFileBuffer, nCurrentOffset+10);
					int nCalcOption = getShortWord(bFileBuffer, nCurrentOffset+18);
					
					if ( isDebugMode(6) ) {
						String strDouble = String.valueOf(dblResult);
						sprintf.f(tmpTxt, "FORMULA(06) Row=[%d], Col=[%d], num=[%s], XFIdx=[%d], Option=[%x]",
								new Object[]{new Integer(nRowIdx), new Integer(nColIdx), strDouble, new Integer(nParam2), new Integer(nCalcOption)});
						debugPrint(tmpTxt, 6);
					}
					
					if ( isCellInRange(currentSheetGraph, nRowIdx, nColIdx) ) {
						if ( currentSheetGraph.cells[nRowIdx][nColIdx]==null ) {
							currentSheetGraph.cells[nRowIdx][nColIdx]=new CellData();
						}
						currentSheetGraph.cells[nRowIdx][nColIdx].dValue = dblResult;
						currentSheetGraph.cells[nRowIdx][nColIdx].fValueIsDouble = true;
						currentSheetGraph.cells[nRowIdx][nColIdx].nXFIndex = nParam2;
						currentSheetGraph.cells[nRowIdx][nColIdx].fValid = true;
					}

					break;
				}
				case 0x0a: {
					nBofNest--;
					break;
				}
				case 0x17: {
					int nXtiCount = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(EXTERNSHEET) XTI構造の数=[%d]", nXtiCount, nParam1, nParam2, nParam3);
						debugPrint(tmpTxt, 6);
					}
					if ( nXtiCount>0 ) {
						nExtSheetIndexes = new int[nXtiCount];
					}
					int nXti = 0;
					int nXtiOffset = nCurrentOffset+6;
					while( nXti<nXtiCount ) {
						nParam1 = getShortWord(bFileBuffer, nXtiOffset);
						nParam2 = getShortWord(bFileBuffer, nXtiOffset+2);
						nParam3 = getShortWord(bFileBuffer, nXtiOffset+4);
						sprintf.f(tmpTxt, "(EXTERNSHEET) (%d/%d) SUPBOOKｲﾝﾃﾞｯｸｽ=[%d], 先頭ｼｰﾄIdx=[%d], 最終ｼｰﾄIdx=[%d]",
								nXti+1, nXtiCount, nParam1, nParam2, nParam3);
						debugPrint(tmpTxt, 6);
						nExtSheetIndexes[nXti] = nParam2;
						nXti++;
						nXtiOffset += 6;
					}
					break;
				}
				case 0x31 : {
					if(fontDescs==null) fontDescs = new FontDescription[10];
					else if(nFontDescCount>=fontDescs.length) {
						int nCurrentFontsCount = fontDescs.length;
						FontDescription[] oldFontDescs = fontDescs;
						fontDescs = new FontDescription[nCurrentFontsCount+10];
						System.arraycopy(oldFontDescs,0,fontDescs,0,nCurrentFontsCount);
					}
					fontDescs[nFontDescCount] = new FontDescription();
					fontDescs[nFontDescCount].nHeight = getShortWord(bFileBuffer, nCurrentOffset+4);
					fontDescs[nFontDescCount].nAttribute = getShortWord(bFileBuffer, nCurrentOffset+6);
					fontDescs[nFontDescCount].nColorPalIdx = getShortWord(bFileBuffer, nCurrentOffset+8);

					fontDescs[nFontDescCount].nBoldStyle = getShortWord(bFileBuffer, nCurrentOffset+10);
					fontDescs[nFontDescCount].nSuperSubScript = getShortWord(bFileBuffer, nCurrentOffset+12);
					fontDescs[nFontDescCount].nUnderLineStyle = (char)(bFileBuffer[nCurrentOffset+14] & 0x00ff);
					fontDescs[nFontDescCount].nFontFamily = (char)(bFileBuffer[nCurrentOffset + 15] & 0x00ff);
					fontDescs[nFontDescCount].nCharSet = (char)(bFileBuffer[nCurrentOffset + 16] & 0x00ff);
					
					char[] chFontNameBuffer = getUniCodeChars(bFileBuffer, nCurrentOffset+20, (char)(bFileBuffer[nCurrentOffset+18] & 0x00ff));
					fontDescs[nFontDescCount].strFontName = new String( chFontNameBuffer );

					if ( isDebugMode(6)) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(FONT) [%d] ﾌｫﾝﾄの高さ=[%d], 属性=[%x], ﾊﾟﾚｯﾄIdx=[%d], Bold=[%x], uls=[%d]",
									nFontDescCount, fontDescs[nFontDescCount].nHeight, fontDescs[nFontDescCount].nAttribute,
									fontDescs[nFontDescCount].nColorPalIdx, fontDescs[nFontDescCount].nBoldStyle,
									fontDescs[nFontDescCount].nUnderLineStyle);
						}
						else {
							sprintf.f(tmpTxt, "(FONT) [%d] Font Height=[%d], Attributes=[%x], Palette Idx=[%d], Bold=[%x], uls=[%d]",
									nFontDescCount, fontDescs[nFontDescCount].nHeight, fontDescs[nFontDescCount].nAttribute,
									fontDescs[nFontDescCount].nColorPalIdx, fontDescs[nFontDescCount].nBoldStyle,
									fontDescs[nFontDescCount].nUnderLineStyle);
						}
						putLeveledDebugPrint(tmpTxt, 3);

						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "       ﾌｫﾝﾄﾌｧﾐﾘｰ=[%d], 文字ｾｯﾄ=[%d], ﾌｫﾝﾄ名=[%s]",
								fontDescs[nFontDescCount].nFontFamily, fontDescs[nFontDescCount].nCharSet,
								fontDescs[nFontDescCount].strFontName);
						}
						else {
							sprintf.f(tmpTxt, "       Font family=[%d], Character set=[%d], Font name=[%s]",
								fontDescs[nFontDescCount].nFontFamily, fontDescs[nFontDescCount].nCharSet,
								fontDescs[nFontDescCount].strFontName);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					
					nFontDescCount++;
					// font index 4 is never stored in the file, so a blank entry takes its place
					if(nFontDescCount==4) {
						fontDescs[nFontDescCount] = new FontDescription();
						nFontDescCount++;
					}
					
					break;
				}
				case 0x3c: {
					if( fJpegContinue ) {
						
						if ( isDebugMode(6) ) {
							if ( fJapanMode ) {
								sprintf.f(tmpTxt, "(CONTINUE) GELFRAME の継続ﾃﾞｰﾀを識別!!  ptn=[%d], Elapse/Total=[%d/%d]",
										bJpegPatterns.length-1, nOffsetCount, bJpegPatterns[bJpegPatterns.length-1].length);
							}
							else {
								sprintf.f(tmpTxt, "(CONTINUE) GELFRAME continue data!!  ptn=[%d], Elapse/Total=[%d/%d]",
										bJpegPatterns.length-1, nOffsetCount, bJpegPatterns[bJpegPatterns.length-1].length);
								
							}
							putLeveledDebugPrint(tmpTxt, 3);
						}

						int nLen;
						if ( nRecordLen < bJpegPatterns[bJpegPatterns.length-1].length - nOffsetCount ) {
							nLen = nRecordLen;
						}
						else {
							nLen = bJpegPatterns[bJpegPatterns.length-1].length - nOffsetCount;
							fJpegContinue = false;
						}
						System.arraycopy(bFileBuffer,nCurrentOffset+4,bJpegPatterns[bJpegPatterns.length-1],nOffsetCount,nLen);
						nOffsetCount += nLen;
						
					}
					break;
				}
				case 0x42: {
					nCodePage = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "CODEPAGE(42) CodePage=[0x%x,%d](H,D) 932=JP 936=CH 949=KO", nCodePage, nCodePage);
						debugPrint(tmpTxt, 6);
					}
					break;
				}
				case 0x85: {
					if(SheetDatas==null) SheetDatas = new SheetData[10];

					else if(nSheetCount>=SheetDatas.length) {
						int nCurrentSheetArrayCount = SheetDatas.length;
						SheetData[] oldSheets = SheetDatas;
						SheetDatas = new SheetData[nCurrentSheetArrayCount+10];
						System.arraycopy(oldSheets,0,SheetDatas,0,nCurrentSheetArrayCount);
					}

					SheetDatas[nSheetCount] = new SheetData();
					SheetDatas[nSheetCount].nBOFoffset = getInteger(bFileBuffer, nCurrentOffset+4) + nRecordStartOffset;
					char nSheetNameMax = (char)(bFileBuffer[nCurrentOffset+10] & 0x00ff);
					if((bFileBuffer[nCurrentOffset+11]&0x000f)==0) {
						byte[] btbuf1 = new byte[nSheetNameMax];
						System.arraycopy(bFileBuffer, nCurrentOffset + 12, btbuf1, 0, nSheetNameMax);
						try {
							SheetDatas[nSheetCount].strName = new String(btbuf1, global.encoding);
						}
						catch ( Exception e ) {
						}
					}
					else {
						char[] unicodeName = getUniCodeChars(bFileBuffer, nCurrentOffset+12, nSheetNameMax);
						SheetDatas[nSheetCount].strName = new String(unicodeName);
					}

					SheetDatas[nSheetCount].strName = trimingStringForSpaceCut(SheetDatas[nSheetCount].strName);

					if((bFileBuffer[nCurrentOffset + 8] & 0x000f)==0) {
						SheetDatas[nSheetCount].isGraph = false;
					}
					else if((bFileBuffer[nCurrentOffset + 8] & 0x000f)==2){
						SheetDatas[nSheetCount].isGraph = true;
					}

					SheetDatas[nSheetCount].graph = new GraphData();
					SheetDatas[nSheetCount].graph.nAxisMainPosX = -9999;
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "BOUNDSHEET(85) BOF=[%x], ｼｰﾄ名=[%s]",
									SheetDatas[nSheetCount].nBOFoffset, SheetDatas[nSheetCount].strName);
						}
						else {
							sprintf.f(tmpTxt, "BOUNDSHEET(85) BOF=[%x], SheetName=[%s]",
									SheetDatas[nSheetCount].nBOFoffset, SheetDatas[nSheetCount].strName);
						}
						debugPrint(tmpTxt, 6);
					}
					nSheetCount++;
					break;
				}
				case 0xbd: {
					int nRowIdx = getShortWord( bFileBuffer, nCurrentOffset+4 );
					int nColIdx = getShortWord( bFileBuffer, nCurrentOffset+6 );
					int nRkOffset = 8;
					while( nRkOffset<nRecordLen ) {
						int nXFIndex = getShortWord(bFileBuffer, nCurrentOffset+nRkOffset);
						double dblValue = convertRKvalueToDouble(bFileBuffer, nCurrentOffset+nRkOffset+2);
						if ( isDebugMode(6) ) {
							sprintf.f(tmpTxt, "MULRK(BD) Row=[%d], Col=[%d], num=[%f]", nRowIdx, nColIdx, dblValue);
							debugPrint(tmpTxt, 6);
						}
						if ( isCellInRange(currentSheetGraph, nRowIdx, nColIdx) ) {
							if ( currentSheetGraph.cells[nRowIdx][nColIdx]==null ) {
								currentSheetGraph.cells[nRowIdx][nColIdx]=new CellData();
							}
							currentSheetGraph.cells[nRowIdx][nColIdx].dValue = dblValue;
							currentSheetGraph.cells[nRowIdx][nColIdx].fValueIsDouble = true;
							currentSheetGraph.cells[nRowIdx][nColIdx].nXFIndex = nXFIndex;
							currentSheetGraph.cells[nRowIdx][nColIdx].fValid = true;
						}
						nRkOffset += 6;
						nColIdx++;
					}
					
					break;
				}
				case 0xe0: {
					int nFont = getShortWord(bFileBuffer, nCurrentOffset+4);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+6);
					nParam2 = getShortWord(bFileBuffer, nCurrentOffset+8);
					nParam3 = getShortWord(bFileBuffer, nCurrentOffset+10);
					int nXFflag3 = getShortWord(bFileBuffer, nCurrentOffset+12);
					int nXFflag4 = getShortWord(bFileBuffer, nCurrentOffset+14); 
					int nXFflag5 = getShortWord(bFileBuffer, nCurrentOffset+16); 
					getShortWord(bFileBuffer, nCurrentOffset+18);
					int nXFflag7 = getShortWord(bFileBuffer, nCurrentOffset+20);
					int nXFflag8 = getShortWord(bFileBuffer, nCurrentOffset+22);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(XF) [%d] 拡張形式 FontﾚｺｰﾄﾞIdx=[%d], FormatﾚｺｰﾄﾞIdx=[%d], ﾌﾗｸﾞ1=[%x], ﾌﾗｸﾞ2=[%d], ﾌﾗｸﾞ3=[%x], ﾌﾗｸﾞ4=[%x], ﾌﾗｸﾞ5=[%x], ﾌﾗｸﾞ6=[%d], ﾌﾗｸﾞ7=[%d]",
									new Object[]{new Integer(nXFInfoCount), new Integer(nFont), new Integer(nParam1), new Integer(nParam2),
									new Integer(nParam3), new Integer(nXFflag3), new Integer(nXFflag4), new Integer(nXFflag5),
									new Integer(nXFflag7), new Integer(nXFflag7), new Integer(nXFflag8)});
						}
						else {
							sprintf.f(tmpTxt, "(XF) [%d] ExtendForm FontRecordIdx=[%d], FormatRecordIdx=[%d], Flag1=[%x], Flag2=[%d], Flag3=[%x], Flag4=[%x], Flag5=[%x], Flag6=[%d], Flag7=[%d]",
									new Object[]{new Integer(nXFInfoCount), new Integer(nFont), new Integer(nParam1), new Integer(nParam2),
									new Integer(nParam3), new Integer(nXFflag3), new Integer(nXFflag4), new Integer(nXFflag5),
									new Integer(nXFflag7), new Integer(nXFflag7), new Integer(nXFflag8)});
						}
						debugPrint(tmpTxt, 6);
					}
					
					if(nXFInfoCount==0) xfInfo = new XFInfo[30];
					else if(xfInfo.length<=nXFInfoCount) {
						XFInfo[] previousXFInfo = xfInfo;
						xfInfo = new XFInfo[nXFInfoCount+30];
						System.arraycopy(previousXFInfo,0,xfInfo,0,nXFInfoCount);
					}
					xfInfo[nXFInfoCount] = new XFInfo();
					xfInfo[nXFInfoCount].nFontIndex = nFont;
					xfInfo[nXFInfoCount].nFormatIndex = nParam1;
					xfInfo[nXFInfoCount].nFlag1 = nParam2;
					xfInfo[nXFInfoCount].nFlag2 = nParam3;
					xfInfo[nXFInfoCount].nFlag3 = nXFflag3;
					nXFInfoCount++;
					
					break;
				}
				case 0xfc: {
					nSharedStringCnt = getInteger(bFileBuffer, nCurrentOffset+8);

					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "SST(FC) 文字列ﾃｰﾌﾞﾙの数=[%d]", nSharedStringCnt);
						}
						else {
							sprintf.f(tmpTxt, "SST(FC) Count of string table=[%d]", nSharedStringCnt);
						}
						debugPrint(tmpTxt, 6);
					}
					
					int nSharedStringStartOffset = nCurrentOffset + 4 + 8;
					if ( nSharedStringCnt<0 || nSharedStringCnt>(nFile-nSharedStringStartOffset)/3 ) {
						nSharedStringCnt = 0;
					}
					strSharedTables = new String[nSharedStringCnt];
					for(int nStrIdx=0; nStrIdx<nSharedStringCnt; nStrIdx++) {
						int nCharCount = getShortWord(bFileBuffer, nSharedStringStartOffset);
						int nExtLen = getInteger(bFileBuffer, nSharedStringStartOffset+3);
						char cOption = (char)(bFileBuffer[nSharedStringStartOffset+2] & 0x00ff);
						if(cOption==0x00) {
							byte[] tmpBuf = new byte[nCharCount];
							System.arraycopy(bFileBuffer, nSharedStringStartOffset + 3, tmpBuf, 0, nCharCount);
							try {
							  strSharedTables[nStrIdx] = new String(tmpBuf, global.encoding);
							}
							catch ( Exception e ) {
							}
							nSharedStringStartOffset += nCharCount+3;
						}
						else if(cOption==0x04 ) {
							byte[] tmpBuf = new byte[nCharCount];
							System.arraycopy(bFileBuffer, nSharedStringStartOffset + 7, tmpBuf, 0, nCharCount);
							try {
								strSharedTables[nStrIdx] = new String(tmpBuf, global.encoding);
							}
							catch ( Exception e ) {

							}
							nSharedStringStartOffset += nExtLen+nCharCount+7;
						}
						else if(cOption==0x01) {
							char[] cUnicodeField = getUniCodeChars(bFileBuffer, nSharedStringStartOffset+3, nCharCount);
							strSharedTables[nStrIdx] = new String(cUnicodeField);
							nSharedStringStartOffset += nCharCount*2+3;
						}
						else if( ((cOption&0x1)!=0) && ((cOption&0x8)!=0) ) {
							// rich text: skip the formatting runs as well
							char[] cUnicodeField = getUniCodeChars(bFileBuffer, nSharedStringStartOffset+9, nCharCount);
							strSharedTables[nStrIdx] = new String(cUnicodeField);
							int nRunCount = getShortWord(bFileBuffer, nSharedStringStartOffset+3);
							nSharedStringStartOffset += nCharCount*2+9+getInteger(bFileBuffer, nSharedStringStartOffset+5)+nRunCount*4;
						}
						else {
							char[] cUnicodeField = getUniCodeChars(bFileBuffer, nSharedStringStartOffset+7, nCharCount);
							strSharedTables[nStrIdx] = new String(cUnicodeField);
							nSharedStringStartOffset += (nExtLen+nCharCount*2+7);
						}
						if ( isDebugMode(6) ) {
							sprintf.f(tmpTxt, "･･･(SST) [%d/%d] str=[%s]",
									nStrIdx+1, nSharedStringCnt, strSharedTables[nStrIdx]);
							debugPrint(tmpTxt, 6);
						}
					}
					break;
				}
				case 0xfd: {
					int nRowIdx = getShortWord(bFileBuffer, nCurrentOffset+4);
					int nColIdx = getShortWord(bFileBuffer, nCurrentOffset+6);
					int nXFIndex = getShortWord(bFileBuffer, nCurrentOffset+8);
					int nSstIdx = getInteger(bFileBuffer, nCurrentOffset+10);
					if ( isCellInRange(currentSheetGraph, nRowIdx, nColIdx)
							&& strSharedTables!=null && nSstIdx>=0 && nSstIdx<strSharedTables.length ) {
						if ( currentSheetGraph.cells[nRowIdx][nColIdx]==null ) {
							currentSheetGraph.cells[nRowIdx][nColIdx]=new CellData();
						}
						currentSheetGraph.cells[nRowIdx][nColIdx].strValue = strSharedTables[nSstIdx];
						currentSheetGraph.cells[nRowIdx][nColIdx].fValueIsDouble = false;
						currentSheetGraph.cells[nRowIdx][nColIdx].nXFIndex = nXFIndex;
						currentSheetGraph.cells[nRowIdx][nColIdx].fValid = true;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "LABELSST(FD) 行,列=[%d,%d], xf=[%d], sst=[%d]", nRowIdx, nColIdx, nXFIndex, nSstIdx);
						}
						else {
							sprintf.f(tmpTxt, "LABELSST(FD) Row,Col=[%d,%d], xf=[%d], sst=[%d]", nRowIdx, nColIdx, nXFIndex, nSstIdx);
						}
						debugPrint(tmpTxt, 6);
					}
					break;
				}
				case 255: {
					nExtStringCnt = getShortWord(bFileBuffer, nCurrentOffset+4);
					
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "EXTSST(FF) 文字列ﾃｰﾌﾞﾙの数=[%d]", nExtStringCnt);
						}
						else {
							sprintf.f(tmpTxt, "EXTSST(FF) Count of String table=[%d]", nExtStringCnt);
						}
						debugPrint(tmpTxt, 6);
					}
					
					break;
				}
				case 0x200: {
					// outside a chart substream the dimensions belong to the last closed sheet
					boolean fUseCommonSheet = false;
					if ( currentSheetGraph==null && commonSheet!=null ) {
						currentSheetGraph = commonSheet;
						fUseCommonSheet = true;
					}
					currentSheetGraph.nMaxRowCount = getInteger(bFileBuffer, nCurrentOffset+8);
					currentSheetGraph.nMaxColCount = getShortWord(bFileBuffer, nCurrentOffset+14);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "DIMENSIONS(200) 最大の行,列=[%d,%d]",
									currentSheetGraph.nMaxRowCount, currentSheetGraph.nMaxColCount);
						}
						else {
							sprintf.f(tmpTxt, "DIMENSIONS(200) Maximum Row,Col=[%d,%d]",
									currentSheetGraph.nMaxRowCount, currentSheetGraph.nMaxColCount);
						}
						debugPrint(tmpTxt, 6);
					}
					currentSheetGraph.cells = new CellData[currentSheetGraph.nMaxRowCount][];
					for(int nRowIdx=0; nRowIdx<currentSheetGraph.nMaxRowCount; nRowIdx++) {
						currentSheetGraph.cells[nRowIdx] = new CellData[currentSheetGraph.nMaxColCount];
					}
					if ( fUseCommonSheet ) {
						currentSheetGraph = null;
					}
					break;
				}
				case 0x203: {
					int nRowIdx = getShortWord(bFileBuffer, nCurrentOffset+4);
					int nColIdx = getShortWord(bFileBuffer, nCurrentOffset+6);
					int nXFIndex = getShortWord(bFileBuffer, nCurrentOffset+8);
					double dblValue = getDouble(bFileBuffer, nCurrentOffset+10);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "NUMBER(203) Row=[%d], Col=[%d], num=[%f], XFidx=[%d]",
								new Object[]{new Integer(nRowIdx), new Integer(nColIdx), new Double(dblValue), new Integer(nXFIndex)});
						debugPrint(tmpTxt, 6);
					}
					if ( isCellInRange(currentSheetGraph, nRowIdx, nColIdx) ) {
						if ( currentSheetGraph.cells[nRowIdx][nColIdx]==null ) {
							currentSheetGraph.cells[nRowIdx][nColIdx]=new CellData();
						}
						currentSheetGraph.cells[nRowIdx][nColIdx].dValue = dblValue;
						currentSheetGraph.cells[nRowIdx][nColIdx].fValueIsDouble = true;
						currentSheetGraph.cells[nRowIdx][nColIdx].nXFIndex = nXFIndex;
						currentSheetGraph.cells[nRowIdx][nColIdx].fValid = true;
					}
					else {
						debugPrint("... cell が未設定なので格納しない.", 6);
					}
					break;
				}
				case 0x208: {
					int nRowNum = getShortWord(bFileBuffer, nCurrentOffset+4);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+6);
					nParam2 = getShortWord(bFileBuffer, nCurrentOffset+8);
					nParam3 = getShortWord(bFileBuffer, nCurrentOffset+10);
					int nFlag = getShortWord(bFileBuffer, nCurrentOffset+16);
					
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(ROW) 行番号=[%d], 最初の列=[%d], 最後の列(+1)=[%d], 行の高さ=[%d], ﾌﾗｸﾞ=[%x]",
								nRowNum, nParam1, nParam2, nParam3, nFlag);
						}
						else {
							sprintf.f(tmpTxt, "(ROW) Row=[%d], FirstColumn=[%d], LastColumn(+1)=[%d], RowHeight=[%d], Flag=[%x]",
								nRowNum, nParam1, nParam2, nParam3, nFlag);
						}
						debugPrint(tmpTxt, 6);
					}
					
					break;
				}
				case 0x27e: {
					int nRowIdx = getShortWord(bFileBuffer, nCurrentOffset+4);
					int nColIdx = getShortWord(bFileBuffer, nCurrentOffset+6);
					int nXFIndex = getShortWord(bFileBuffer, nCurrentOffset+8);
					double dblValue = convertRKvalueToDouble(bFileBuffer, nCurrentOffset+10);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "RK(27E) Row=[%d], Col=[%d], num=[%f], XFidx=[%d]",
								new Object[]{new Integer(nRowIdx), new Integer(nColIdx), new Double(dblValue), new Integer(nXFIndex)});
						debugPrint(tmpTxt, 6);
					}
					if ( isCellInRange(currentSheetGraph, nRowIdx, nColIdx) ) {
						if ( currentSheetGraph.cells[nRowIdx][nColIdx]==null ) {
							currentSheetGraph.cells[nRowIdx][nColIdx]=new CellData();
						}
						currentSheetGraph.cells[nRowIdx][nColIdx].dValue = dblValue;
						currentSheetGraph.cells[nRowIdx][nColIdx].fValueIsDouble = true;
						currentSheetGraph.cells[nRowIdx][nColIdx].nXFIndex = nXFIndex;
						currentSheetGraph.cells[nRowIdx][nColIdx].fValid = true;
					}
					break;
				}
				case 0x41e: {
					int nCellValue = getShortWord(bFileBuffer, nCurrentOffset+4);
					char nFormatLenMax = (char)(bFileBuffer[nCurrentOffset+6] & 0x00ff);
					
					if(nFormatInfoCount==0) formatInfo = new FormatInfo[10];
					else if(formatInfo.length<=nFormatInfoCount) {
						FormatInfo[] previousFormatInfo = formatInfo;
						formatInfo = new FormatInfo[nFormatInfoCount+10];
						System.arraycopy(previousFormatInfo,0,formatInfo,0,nFormatInfoCount);
					}
					formatInfo[nFormatInfoCount] = new FormatInfo();
					formatInfo[nFormatInfoCount].nFormatIndexCode = nCellValue;
					
					try {
						int nWordBit = (char)(bFileBuffer[nCurrentOffset + 8] & 0x00ff);
						if(nWordBit==0x01) {
							char[] fmtObj = getUniCodeChars(bFileBuffer, nCurrentOffset + 9, nFormatLenMax);
							formatInfo[nFormatInfoCount].strFormat = new String(fmtObj);
						}
						else
						{
							byte[] btbuf1 = new byte[nFormatLenMax];
							System.arraycopy(bFileBuffer, nCurrentOffset + 9, btbuf1, 0, nFormatLenMax);
							formatInfo[nFormatInfoCount].strFormat = new String(btbuf1, global.encoding);
						}
					}
					catch ( Exception e ) {
					}

					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(FORMAT) 形式ｲﾝﾃﾞｯｸｽｺｰﾄﾞ=[%d], 形式文字列の長さ=[%d], 数値書式=[%s]",
									nCellValue, nFormatLenMax, formatInfo[nFormatInfoCount].strFormat);
						}
						else {
							sprintf.f(tmpTxt, "(FORMAT) FormIndexRecord=[%d], Length of String=[%d], NumericFormat=[%s]",
									nCellValue, nFormatLenMax, formatInfo[nFormatInfoCount].strFormat);
						}
						debugPrint(tmpTxt, 6);
					}
					nFormatInfoCount++;
					
					break;
				}
				case 0x809: {
					int nRunIdx = 0;
					while( nRunIdx<nSheetCount ) {
						if( SheetDatas[nRunIdx].nBOFoffset==nCurrentOffset ) {
							currentSheetGraph = SheetDatas[nRunIdx];
							fFirstLineForm = true;
							fFirstAreaForm = true;
							nSeriesInGroup = 0;
							break;
						}
						else {
							nRunIdx++;
						}
					}
					nBofNest++;
					fFoundBOF = true;
					break;
				}
				case 0x1003: {
					if(currentSheetGraph.graph.nSeriesCount==0) {
						currentSheetGraph.graph.seriesDefs = new SeriesDefinition[10];
					}
					else if(currentSheetGraph.graph.seriesDefs.length>=currentSheetGraph.graph.nSeriesCount) {
						int nCurrentLength = currentSheetGraph.graph.seriesDefs.length;
						SeriesDefinition[] oldSeriesDefs = currentSheetGraph.graph.seriesDefs;
						currentSheetGraph.graph.seriesDefs = new SeriesDefinition[nCurrentLength+10];
						System.arraycopy(oldSeriesDefs,0,currentSheetGraph.graph.seriesDefs,0,nCurrentLength);
					}
					int nSeriesIdx = currentSheetGraph.graph.nSeriesCount;
					currentSheetGraph.graph.seriesDefs[nSeriesIdx] = new SeriesDefinition();
					currentSeries = currentSheetGraph.graph.seriesDefs[nSeriesIdx];
					currentSeries.nDataKindWithinSeries = getShortWord(bFileBuffer, nCurrentOffset+4);
					currentSeries.nDataKindWithinValue = getShortWord(bFileBuffer, nCurrentOffset+6);
					currentSeries.nSeriesCount = getShortWord(bFileBuffer, nCurrentOffset+8);
					currentSeries.nValueCount = getShortWord(bFileBuffer, nCurrentOffset+10);
					currentSeries.nDataKindOfBubble = getShortWord(bFileBuffer, nCurrentOffset+12);
					currentSeries.nValCountOfBubble = getShortWord(bFileBuffer, nCurrentOffset+14);
					nSeriesLevel = nBeginCount;
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(SERIES) 系列内のﾃﾞｰﾀ種類=[%d], 値内のﾃﾞｰﾀ種類=[%d], 系列の数=[%d]",
									currentSeries.nDataKindWithinSeries, currentSeries.nDataKindWithinValue, currentSeries.nSeriesCount);
						}
						else {
							sprintf.f(tmpTxt, "(SERIES) Type of data in categories=[%d], Type of data in values=[%d], Count of categories=[%d]",
									currentSeries.nDataKindWithinSeries, currentSeries.nDataKindWithinValue, currentSeries.nSeriesCount);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						sprintf.f(tmpTxt, "   値の数=[%d], ﾊﾞﾌﾞﾙｻｲｽﾞ系列のﾃﾞｰﾀの種類=[%d], ﾊﾞﾌﾞﾙ系列値の数=[%d]",
								currentSeries.nValueCount, currentSeries.nDataKindOfBubble, currentSeries.nValCountOfBubble);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					currentSheetGraph.graph.nSeriesCount++;
					nSeriesInGroup++;
					break;
				}
				case 0x1006: {
					int nPointNum = getShortWord(bFileBuffer, nCurrentOffset+4);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+6);
					nParam2 = getShortWord(bFileBuffer, nCurrentOffset+8);
					nParam3 = getShortWord(bFileBuffer, nCurrentOffset+10);
					if ( nPointNum==0xffff ) {
						nPointNum = -1;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(DATAFORMAT) ﾃﾞｰﾀﾎﾟｲﾝﾄ数=[%d], 系列ｲﾝﾃﾞｯｸｽ=[%d], 系列番号=[%d], ﾌﾗｸﾞ=[%x]",
									nPointNum, nParam1, nParam2, nParam3);
						}
						else {
							sprintf.f(tmpTxt, "(DATAFORMAT) Point number=[%d], Series index=[%d], Series number=[%d], Flag=[%x]",
									nPointNum, nParam1, nParam2, nParam3);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( currentSeries==null ) {
						break;
					}
					if ( currentSeries.nDataFormCount==0 ) {
						currentSeries.dataForm = new DataFormat[10];
					}
					else {
						DataFormat[] oldDataForms = currentSeries.dataForm;
						currentSeries.dataForm = new DataFormat[oldDataForms.length+10];
						System.arraycopy(oldDataForms,0,currentSeries.dataForm,0,oldDataForms.length);
					}
					currentSeries.dataForm[currentSeries.nDataFormCount] = new DataFormat();
					currentSeries.dataForm[currentSeries.nDataFormCount].nDataPointCnt = nPointNum==0xffff ? -1 : nPointNum;
					currentSeries.dataForm[currentSeries.nDataFormCount].nSeriesIndex = nParam1;
					currentSeries.dataForm[currentSeries.nDataFormCount].nSeriesNum = nParam2;
					currentSeries.dataForm[currentSeries.nDataFormCount].nFlag = nParam3;
					dataForms[nBeginCount] = currentSeries.dataForm[currentSeries.nDataFormCount];
					currentSeries.nDataFormCount++;
					break;
				}
				case 0x1007: {
					LineFormat lineForm = new LineFormat();
					int nLineColor = lineForm.nColor = getInteger(bFileBuffer, nCurrentOffset+4);
					nParam1 = lineForm.nPattern = getShortWord(bFileBuffer, nCurrentOffset+8);
					nParam2 = lineForm.nThickness = getShortWord(bFileBuffer, nCurrentOffset+10);
					nParam3 = lineForm.nFormatFlag = getShortWord(bFileBuffer, nCurrentOffset+12);
					lineForm.nColorIdx = getShortWord(bFileBuffer, nCurrentOffset+14);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(LINEFORMAT) 線色=[%x], ﾊﾟﾀｰﾝ=[%d], 線の太さ=[%d], ﾌﾗｸﾞ=[%x]",
									nLineColor, nParam1, nParam2, nParam3);
						}
						else {
							sprintf.f(tmpTxt, "(LINEFORMAT) Line color=[%x], Pattern=[%d], Weight of line=[%d], Flag=[%x]",
									nLineColor, nParam1, nParam2, nParam3);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( currentSeries!=null ) {
						fFirstLineForm = false;
						currentSeries.lineForm = new LineFormat(lineForm);
					}
					if ( curAxisLine!=null ) {
						curAxisLine.lineForm = new LineFormat(lineForm);
					}
					if ( curLegend!=null ) {
						curLegend.lineForm = new LineFormat(lineForm);
					}
					// the first line format of the chart is the chart's own frame
					if ( fFirstLineForm ) {
						fFirstLineForm = false;
						currentSheetGraph.graph.lineForm = new LineFormat(lineForm);
					}
					if ( nPlotAreaLevel!=-1 ) {
						currentSheetGraph.graph.plotLineForm = new LineFormat(lineForm);
					}
					if ( dataForms[nBeginCount-1]!=null ) {
						dataForms[nBeginCount-1].lineForm = new LineFormat(lineForm);
					}
					if ( dropBars[nBeginCount-1]!=null ) {
						dropBars[nBeginCount-1].lineForm = new LineFormat(lineForm);
					}
					if ( fChartLineForm ) {
						currentSheetGraph.graph.lineFormCandle = new LineFormat(lineForm);
						fChartLineForm = false;
					}
					if ( seriesTexts[nBeginCount-1]!=null ) {
						seriesTexts[nBeginCount-1].lineForm = new LineFormat(lineForm);
					}
					lineForms[nBeginCount] = new LineFormat(lineForm);
					break;
				}
				case 0x1009: {
					if ( currentSeries==null ) {
						break;
					}

					int  nForeColor = getInteger(bFileBuffer, nCurrentOffset+4);
					nParam1 = getInteger(bFileBuffer, nCurrentOffset+8);
					nParam2 = getShortWord(bFileBuffer, nCurrentOffset+12);
					nParam3 = getShortWord(bFileBuffer, nCurrentOffset+14);
					int nLineColorIdx = getShortWord(bFileBuffer, nCurrentOffset+16);
					int nLineColorBack = getShortWord(bFileBuffer, nCurrentOffset+18);
					int nMarkerSize = getInteger(bFileBuffer, nCurrentOffset+20);

					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(MARKERFORMAT) 前景色=[%x], 背景色=[%x], ﾏｰｶｰの種類=[%d], ﾌﾗｸﾞ=[%x], ﾏｰｶｰのｻｲｽﾞ=[%d]",
								nForeColor, nParam1, nParam2, nParam3, nMarkerSize);
						}
						else {
							sprintf.f(tmpTxt, "(MARKERFORMAT) Fore-Color=[%x], Back-Color=[%x], Type of marker=[%d], Flag=[%x], Size of line markers=[%d]",
								nForeColor, nParam1, nParam2, nParam3, nMarkerSize);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					
					if(currentSeries.nMarkerCount==0)
						currentSeries.markerForm = new MarkerFormat[10];
					else if(currentSeries.markerForm.length>=currentSeries.nMarkerCount) {
						MarkerFormat[] oldMarkerForms = currentSeries.markerForm;
						currentSeries.markerForm = new MarkerFormat[oldMarkerForms.length+10];
						System.arraycopy(oldMarkerForms,0,currentSeries.markerForm,0,oldMarkerForms.length);
					}
					currentSeries.markerForm[currentSeries.nMarkerCount] = new MarkerFormat();
					MarkerFormat nCurrentMarkerForm = currentSeries.markerForm[currentSeries.nMarkerCount];
					nCurrentMarkerForm.nForeColor = nForeColor;
					nCurrentMarkerForm.nBackColor = nParam1;
					nCurrentMarkerForm.nMarkerKind = nParam2;
					nCurrentMarkerForm.nFlag = nParam3;
					nCurrentMarkerForm.nLineColorIdx = nLineColorIdx;
					nCurrentMarkerForm.nBackColorIdx = nLineColorBack;
					nCurrentMarkerForm.nMarkerSize = nMarkerSize;
					currentSeries.nMarkerCount++;
					
					break;
				}
				case 0x100a: {
					if ( areaForm==null ) {
						areaForm = new AreaFormat();
					}
					areaForm.nForeColor = getInteger(bFileBuffer, nCurrentOffset+4);
					areaForm.nBackColor = getInteger(bFileBuffer, nCurrentOffset+8);
					areaForm.nPattern = getShortWord(bFileBuffer, nCurrentOffset+12);
					areaForm.nFormatFlag = getShortWord(bFileBuffer, nCurrentOffset+14);
					areaForm.nForeColorIdx = getShortWord(bFileBuffer, nCurrentOffset+16);
					areaForm.nBackColorIdx = getShortWord(bFileBuffer, nCurrentOffset+18);
					areaForm.fNoDraw = false;
					if ( areaForm.nPattern==0 ) {
						areaForm.nFormatFlag |= 1;
						areaForm.fNoDraw = true;
					}
					if ( areaForm.nPattern==1 ) {
						areaForm.nPattern = 0;
					}
					if ( areaForm.nPattern==0 && (areaForm.nFormatFlag & 1)!=0 ) {
						areaForm.fNoDraw = true;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(AREAFORMAT) 前景色=[%x], 背景色=[%x], ﾊﾟﾀｰﾝ=[%d], 書式ﾌﾗｸﾞ=[%x]",
									areaForm.nForeColor, areaForm.nBackColor, areaForm.nPattern, areaForm.nFormatFlag);
						}
						else {
							sprintf.f(tmpTxt, "(AREAFORMAT) Foreground color=[%x], Background color=[%x], Pattern=[%d], Format flag=[%x]",
									areaForm.nForeColor, areaForm.nBackColor, areaForm.nPattern, areaForm.nFormatFlag);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					currentAreaForm = null;
					if ( currentSeries!=null ) {
						currentSeries.areaForm = new AreaFormat(areaForm);
						currentAreaForm = currentSeries.areaForm;
						fFirstAreaForm = false;
					}
					if ( curAxisLine!=null ) {
						curAxisLine.areaForm = new AreaFormat(areaForm);
						currentAreaForm = curAxisLine.areaForm;
					}
					if ( curLegend!=null ) {
						curLegend.areaForm = new AreaFormat(areaForm);
						currentAreaForm = curLegend.areaForm;
					}
					// the first area format of the chart is the chart's own background
					if ( fFirstAreaForm ) {
						fFirstAreaForm = false;
						currentSheetGraph.graph.areaForm = new AreaFormat(areaForm);
						currentAreaForm = currentSheetGraph.graph.areaForm;
					}
					if ( nPlotAreaLevel!=-1 ) {
						currentSheetGraph.graph.plotAreaForm = new AreaFormat(areaForm);
						currentAreaForm = currentSheetGraph.graph.plotAreaForm;
					}
					if ( dropBars[nBeginCount-1]!=null ) {
						dropBars[nBeginCount-1].areaForm = new AreaFormat(areaForm);
						currentAreaForm = dropBars[nBeginCount-1].areaForm;
					}
					if ( seriesTexts[nBeginCount-1]!=null ) {
						seriesTexts[nBeginCount-1].areaForm = new AreaFormat(areaForm);
						currentAreaForm = seriesTexts[nBeginCount-1].areaForm;
					}
					if ( dataForms[nBeginCount-1]!=null ) {
						DataFormat dataForm = dataForms[nBeginCount-1];
						dataForm.areaForm = new AreaFormat(areaForm);
						currentAreaForm = dataForm.areaForm;
					}
					areaForms[nBeginCount] = new AreaFormat(areaForm);
					if ( currentAreaForm==null ) {
						currentAreaForm = areaForms[nBeginCount];
					}
					break;
				}
				case 0x100b: {
					int nSlicePos = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(PIEFORMAT) 円の一片の位置=[%d]", nSlicePos);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					currentSheetGraph.graph.nPieSlicePos = nSlicePos;
					break;
				}
				case 0x100c: {
					int nLabelFlag = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( dataForms[nBeginCount-1]!=null ) {
						dataForms[nBeginCount-1].nAttachedLabel = nLabelFlag;
					}
					else if ( currentSeries==null && nChartFormatLevel>0 ) {
						// chart-level label setting: apply to every series of the current chart group that has none
						int nChartIndex = currentSheetGraph.graph.nChartIndex;
						int nSeriesIdx = nChartIndex==0 ? 0 : currentSheetGraph.graph.nSeriesCountMS[0];
						for ( int nCount=0; nCount<currentSheetGraph.graph.nSeriesCountMS[nChartIndex]; nCount++, nSeriesIdx++ ) {
							for ( int nFormIdx=0; nFormIdx<currentSheetGraph.graph.seriesDefs[nSeriesIdx].nDataFormCount; nFormIdx++ ) {
								if ( currentSheetGraph.graph.seriesDefs[nSeriesIdx].dataForm[nFormIdx].nAttachedLabel==0 ) {
									currentSheetGraph.graph.seriesDefs[nSeriesIdx].dataForm[nFormIdx].nAttachedLabel = nLabelFlag;
								}
							}
						}
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(ATTACHEDLABEL) 実際の値を表示=[%d], 合計の％として表示=[%d], 項目ﾗﾍﾞﾙと値を％として表示=[%d]",
									nLabelFlag & 1, (nLabelFlag & 2)!=0 ? 1 : 0, (nLabelFlag & 4)!=0 ? 1 : 0);
						}
						else {
							sprintf.f(tmpTxt, "(ATTACHEDLABEL) Show the actual value=[%d], Show value as a percent of the total=[%d], Show category label and value as a percentage=[%d]",
									nLabelFlag & 1, (nLabelFlag & 2)!=0 ? 1 : 0, (nLabelFlag & 4)!=0 ? 1 : 0);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "                ｽﾑｰｽﾞな線を表示=[%d], 項目ﾗﾍﾞﾙを表示=[%d], ﾊﾞﾌﾞﾙｻｲｽﾞ表示=[%d]",
									(nLabelFlag & 8)!=0 ? 1 : 0, (nLabelFlag & 0x10)!=0 ? 1 : 0, (nLabelFlag & 0x20)!=0 ? 1 : 0);
						}
						else {
							sprintf.f(tmpTxt, "                Show smoothed line=[%d], Show category label=[%d], Show bubble sizes=[%d]",
									(nLabelFlag & 8)!=0 ? 1 : 0, (nLabelFlag & 0x10)!=0 ? 1 : 0, (nLabelFlag & 0x20)!=0 ? 1 : 0);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x100d: {
					getShortWord(bFileBuffer, nCurrentOffset+4);
					char[] chText = getUniCodeChars(bFileBuffer, nCurrentOffset+8, (char)(bFileBuffer[nCurrentOffset+6] & 0x00ff));
					if ( currentSheetGraph.graph.nSeriesTextCount==0 ) {
						currentSheetGraph.graph.seriesTexts = new SeriesText[10];
					}
					else if ( currentSheetGraph.graph.nSeriesTextCount==currentSheetGraph.graph.seriesTexts.length ) {
						int nSeriesTextCount = currentSheetGraph.graph.nSeriesTextCount;
						SeriesText[] oldSeriesTexts = currentSheetGraph.graph.seriesTexts;
						currentSheetGraph.graph.seriesTexts = new SeriesText[nSeriesTextCount+10];
						System.arraycopy(oldSeriesTexts,0,currentSheetGraph.graph.seriesTexts,0,nSeriesTextCount);
					}
					currentSheetGraph.graph.seriesTexts[currentSheetGraph.graph.nSeriesTextCount] = new SeriesText();
					SeriesText seriesText = currentSheetGraph.graph.seriesTexts[currentSheetGraph.graph.nSeriesTextCount];
					seriesText.strText = new String(chText);
					seriesText.nFontIndex = nFontXIndex;
					seriesText.swMainOrSub = nAxisIndex;
					nFontXIndex = -1;
					if ( curTextAttr!=null ) {
						seriesText.textAttr = new TextFieldDispAttr(curTextAttr);
						if ( posInfo!=null && posInfo.nWidth!=0 ) {
							seriesText.fParticularPos = true;
						}
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(SERIESTEXT) 凡例/項目/値ﾃｷｽﾄ (%d 個目) Text=[%s], FontIndex=[%d]",
									new Object[]{new Integer(currentSheetGraph.graph.nSeriesTextCount+1), seriesText.strText, new Integer(seriesText.nFontIndex)});
						}
						else {
							sprintf.f(tmpTxt, "(SERIESTEXT) Legend/Item/Value Text (%d) Text=[%s], FontIndex=[%d]",
									new Object[]{new Integer(currentSheetGraph.graph.nSeriesTextCount+1), seriesText.strText, new Integer(seriesText.nFontIndex)});
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					seriesTexts[nBeginCount] = seriesText;
					currentSheetGraph.graph.nSeriesTextCount++;
					break;
				}
				case 0x1014: {
					int nFormatFlag = getShortWord(bFileBuffer, nCurrentOffset+20);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+22);
					currentSheetGraph.graph.nChartIndex = nParam1;
					nChartFormatLevel = nBeginCount;
					
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(CHARTFORMAT) 書式ﾌﾗｸﾞ=[%x], 描画順序=[%d](0;ｚ順序の一番下)", nFormatFlag, nParam1);
						}
						else {
							sprintf.f(tmpTxt, "(CHARTFORMAT) Format flag=[%x], Draw order=[%d](0;Most below on Z-Order)", nFormatFlag, nParam1);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}

					break;
				}
				case 0x1015: {
					currentSheetGraph.graph.legend = new LegendData();
					curLegend = currentSheetGraph.graph.legend;
					curLegend.nLegendPosX = getInteger(bFileBuffer, nCurrentOffset+4);
					curLegend.nLegendPosY = getInteger(bFileBuffer, nCurrentOffset+8);
					curLegend.nLegendSizeX = getInteger(bFileBuffer, nCurrentOffset+12);
					curLegend.nLegendSizeY = getInteger(bFileBuffer, nCurrentOffset+16);
					curLegend.nLegendType = (char)(bFileBuffer[nCurrentOffset+20] & 0x00ff);
					curLegend.nLegendSpacing = (char)(bFileBuffer[nCurrentOffset+21] & 0x00ff);
					curLegend.nLegendOptionFlag = (char)(bFileBuffer[nCurrentOffset+22] & 0x00ff);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(LEGEND) 凡例の種類と位置  x,y,w,h=[%d,%d,%d,%d], 表示=[%d], 間隔=[%d], ﾌﾗｸﾞ=[%x]",
									curLegend.nLegendPosX, curLegend.nLegendPosY, curLegend.nLegendSizeX, curLegend.nLegendSizeY,
									curLegend.nLegendType, curLegend.nLegendSpacing, curLegend.nLegendOptionFlag);
						}
						else {
							sprintf.f(tmpTxt, "(LEGEND) x,y,w,h=[%d,%d,%d,%d], Type=[%d], Spacing=[%d], Flag=[%x]",
									curLegend.nLegendPosX, curLegend.nLegendPosY, curLegend.nLegendSizeX, curLegend.nLegendSizeY,
									curLegend.nLegendType, curLegend.nLegendSpacing, curLegend.nLegendOptionFlag);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					nLegendLevel = nBeginCount;
					break;
				}
				case 0x1017: {
					int nChartIndex = currentSheetGraph.graph.nChartIndex;
					currentSheetGraph.graph.nBarSeriesSpacing = getShortWord(bFileBuffer, nCurrentOffset+4);
					currentSheetGraph.graph.nBarItemSpacing = getShortWord(bFileBuffer, nCurrentOffset+6);
					currentSheetGraph.graph.nBarFormFlag = getShortWord(bFileBuffer, nCurrentOffset+8);
					if ( (currentSheetGraph.graph.nBarFormFlag & 2)!=0 ) {
						currentSheetGraph.graph.nChartType[nChartIndex] = 11;
					}
					else {
						currentSheetGraph.graph.nChartType[nChartIndex] = 1;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(BAR) 系列間の間隔=[%d], 項目間の間隔=[%d], 書式ﾌﾗｸﾞ=[%x]",
									currentSheetGraph.graph.nBarSeriesSpacing, currentSheetGraph.graph.nBarItemSpacing,
									currentSheetGraph.graph.nBarFormFlag);
						}
						else {
							sprintf.f(tmpTxt, "(BAR) Space between bars=[%d], Space between categories=[%d], Format flag=[%x]",
									currentSheetGraph.graph.nBarSeriesSpacing, currentSheetGraph.graph.nBarItemSpacing,
									currentSheetGraph.graph.nBarFormFlag);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x1018: {
					int nChartIndex = currentSheetGraph.graph.nChartIndex;
					currentSheetGraph.graph.nChartType[nChartIndex] = 3;
					currentSheetGraph.graph.nPlotFlag = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(LINE)[折れ線ｸﾞﾗﾌ] ﾌﾗｸﾞ=[%x]", currentSheetGraph.graph.nPlotFlag);
						}
						else {
							sprintf.f(tmpTxt, "(LINE)[line chart] flag=[%x]", currentSheetGraph.graph.nPlotFlag);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x1019: {
					int nChartIndex = currentSheetGraph.graph.nChartIndex;
					currentSheetGraph.graph.nChartType[nChartIndex] = 2;
					currentSheetGraph.graph.nPieStartAngle = getShortWord(bFileBuffer, nCurrentOffset+4);
					currentSheetGraph.graph.nPieDonut = getShortWord(bFileBuffer, nCurrentOffset+6);
					currentSheetGraph.graph.nPieOptionFlag = getShortWord(bFileBuffer, nCurrentOffset+8);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(PIE) 第１片の角度=[%d], ﾄﾞｰﾅﾂの穴(ﾊﾟｰｾﾝﾄ)=[%d], ﾌﾗｸﾞ=[%x]",
									currentSheetGraph.graph.nPieStartAngle, currentSheetGraph.graph.nPieDonut,
									currentSheetGraph.graph.nPieOptionFlag);
						}
						else {
							sprintf.f(tmpTxt, "(PIE) Angle of the first pie slice=[%d], size of center hole in a donut chart(as a percentage)=[%d], flag=[%x]",
									currentSheetGraph.graph.nPieStartAngle, currentSheetGraph.graph.nPieDonut,
									currentSheetGraph.graph.nPieOptionFlag);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x101a: {
					int nChartIndex = currentSheetGraph.graph.nChartIndex;
					int nAreaFlag = currentSheetGraph.graph.nAreaFlag = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( (nAreaFlag & 1)!=0 ) {
						currentSheetGraph.graph.nChartType[nChartIndex] = 10;
					}
					else {
						currentSheetGraph.graph.nChartType[nChartIndex] = 9;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(AREA)[面グラフ] ﾌﾗｸﾞ=[%x]", nAreaFlag);
						}
						else {
							sprintf.f(tmpTxt, "(AREA)[area chart] flag=[%x]", nAreaFlag);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x101b: {
					int nBubbleRatio = getShortWord(bFileBuffer, nCurrentOffset+4);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+6);
					nParam2 = getShortWord(bFileBuffer, nCurrentOffset+8);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(SCATTER) 最大のﾊﾞﾌﾞﾙの％=[%d], ﾊﾞﾌﾞﾙｻｲｽﾞ=[%d], ﾌﾗｸﾞ=[%x]",
									nBubbleRatio, nParam1, nParam2);
						}
						else {
							sprintf.f(tmpTxt, "(SCATTER) Percent of largest bubble=[%d], Bubble size=[%d], flag=[%x]",
									nBubbleRatio, nParam1, nParam2);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					currentSheetGraph.graph.nBubbleSizeRatio = nBubbleRatio;
					currentSheetGraph.graph.nBubbleSize = nParam1;
					currentSheetGraph.graph.nBubbleFlag = nParam2;
					int nChartIndex = currentSheetGraph.graph.nChartIndex;
					if ( (nParam2 & 1)!=0 ) {
						currentSheetGraph.graph.nChartType[nChartIndex] = 12;
					}
					else {
						currentSheetGraph.graph.nChartType[nChartIndex] = 4;
					}
					break;
				}
				case 0x101c: {
					int nChartIndex = currentSheetGraph.graph.nChartIndex;
					currentSheetGraph.graph.nChartLineType = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( currentSheetGraph.graph.nChartLineType==0 ) {
						currentSheetGraph.graph.nChartType[nChartIndex] = 6;
					}
					else if ( currentSheetGraph.graph.nChartLineType==1 ) {
						currentSheetGraph.graph.nChartType[nChartIndex] = 8;
					}
					if ( currentSheetGraph.graph.nDropbarCount>0 ) {
						currentSheetGraph.graph.nChartType[nChartIndex] = 6;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(CHARTLINE) ＩＤ=[%d](0;降下線, 1;高低線, 2;区分線)",
									currentSheetGraph.graph.nChartLineType);
						}
						else {
							sprintf.f(tmpTxt, "(CHARTLINE) ＩＤ=[%d](0;drop lines, 1;hi-lo lines, 2;series lines)",
									currentSheetGraph.graph.nChartLineType);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					fChartLineForm = true;
					break;
				}
				case 0x101d: {
					nAxisKind = getShortWord(bFileBuffer, nCurrentOffset+4);
					nAxisLevel = nBeginCount;
					if ( currentSheetGraph.graph.nAxisCount==0 ) {
						currentSheetGraph.graph.axis = new AxisInfo[10];
					}
					else if ( currentSheetGraph.graph.axis.length<=currentSheetGraph.graph.nAxisCount ) {
						AxisInfo[] oldAxes = currentSheetGraph.graph.axis;
						currentSheetGraph.graph.axis = new AxisInfo[currentSheetGraph.graph.axis.length+10];
						System.arraycopy(oldAxes,0,currentSheetGraph.graph.axis,0,oldAxes.length);
					}
					currentSheetGraph.graph.axis[currentSheetGraph.graph.nAxisCount] = new AxisInfo();
					currentSheetGraph.graph.axis[currentSheetGraph.graph.nAxisCount].swMainOrSub = nAxisIndex;
					currentSheetGraph.graph.axis[currentSheetGraph.graph.nAxisCount].nKind = nAxisKind;
					axes[nBeginCount] = currentSheetGraph.graph.axis[currentSheetGraph.graph.nAxisCount];
					currentSheetGraph.graph.nAxisCount++;
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(AXIS) 軸の種類=[%d](0;x軸もしくは散布の項目軸, 1;数値軸, 2;系列軸)", nAxisKind);
						}
						else {
							sprintf.f(tmpTxt, "(AXIS) Kind of Axis=[%d](0;X Axis or Scatter Item Axis, 1;Num Axis, 2;Series Axis)", nAxisKind);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x101e: {
					TickData tickData = new TickData();
					tickData.nPrimaryKind = (char)(bFileBuffer[nCurrentOffset+4] & 0x00ff);
					tickData.nSecondaryKind = (char)(bFileBuffer[nCurrentOffset+5] & 0x00ff);
					tickData.nLabelRelativePos = (char)(bFileBuffer[nCurrentOffset+6] & 0x00ff);
					tickData.nBackgroundMode = (char)(bFileBuffer[nCurrentOffset+7] & 0x00ff);
					tickData.nLabelColor = getInteger(bFileBuffer, nCurrentOffset+8);
					tickData.nDispFlag = getShortWord(bFileBuffer, nCurrentOffset+28);
					tickData.nLabelColorIdx = getShortWord(bFileBuffer, nCurrentOffset+30);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(TICK) 主軸目盛の種類=[%d](0;なし, 1;内向き, 2;外向き, 3;交差)",
									tickData.nPrimaryKind);
						}
						else {
							sprintf.f(tmpTxt, "(TICK) Kind of Pri-Axis Tick=[%d](0;None, 1;Inside, 2;Outside, 3;Cross)",
									tickData.nPrimaryKind);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "       副軸目盛の種類=[%d](0;なし, 1;内向き, 2;外向き, 3;交差)",
									tickData.nSecondaryKind);
						}
						else {
							sprintf.f(tmpTxt, "       Sub-Axis Tick=[%d](0;None, 1;Inner, 2;Outer, 3;Cross)",
									tickData.nSecondaryKind);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "       軸目盛ﾗﾍﾞﾙの位置=[%d](0;なし, 1;下端, 2;上端, 3;隣), 背景ﾓｰﾄﾞ=[%d](1=透明, 2=半透明)",
									tickData.nLabelRelativePos, tickData.nBackgroundMode);
						}
						else {
							sprintf.f(tmpTxt, "       Axis Tick Label Pos=[%d](0;None, 1;Under, 2;Upper, 3;Next), Mode of Back=[%d](1=Transparent, 2=Harf Transparent)",
									tickData.nLabelRelativePos, tickData.nBackgroundMode);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "       ﾗﾍﾞﾙの色=[%x], ﾌﾗｸﾞ=[%x], 色Idx=[%d]",
									tickData.nLabelColor, tickData.nDispFlag, tickData.nLabelColorIdx);
						}
						else {
							sprintf.f(tmpTxt, "       Label Color=[%x], Flag=[%x], ColorIdx=[%d]",
									tickData.nLabelColor, tickData.nDispFlag, tickData.nLabelColorIdx);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( axes[nBeginCount-1]!=null ) {
						axes[nBeginCount-1].tick = new TickData(tickData);
						curTick = axes[nBeginCount-1].tick;
					}
					break;
				}
				case 0x101f: {
					if ( currentSheetGraph.graph.nValueRangeCnt==0 ) {
						currentSheetGraph.graph.valueRange = new ValueRange[10];
					}
					currentSheetGraph.graph.valueRange[currentSheetGraph.graph.nValueRangeCnt] = new ValueRange();
					ValueRange range = currentSheetGraph.graph.valueRange[currentSheetGraph.graph.nValueRangeCnt];
					range.dMinimumValue = getDouble(bFileBuffer, nCurrentOffset+4);
					range.dMaximumValue = getDouble(bFileBuffer, nCurrentOffset+12);
					range.dTickSpacing = getDouble(bFileBuffer, nCurrentOffset+20);
					range.dSubTickSpacing = getDouble(bFileBuffer, nCurrentOffset+28);
					range.dCrossValue = getDouble(bFileBuffer, nCurrentOffset+36);
					range.nFlag = getShortWord(bFileBuffer, nCurrentOffset+44);
					range.swMainOrSub = nAxisIndex;
					if ( axes[nBeginCount-1]!=null ) {
						range.nAxisIndex = axes[nBeginCount-1].nKind;
					}
					currentSheetGraph.graph.nValueRangeCnt++;
					// logarithmic scale: the stored values are exponents of 10
					if ( (range.nFlag & 0x20)!=0 ) {
						range.dMinimumValue = dblLogarithmicNums[(int)range.dMinimumValue + 7];
						range.dMaximumValue = dblLogarithmicNums[(int)range.dMaximumValue + 7];
						range.dTickSpacing = dblLogarithmicNums[(int)range.dTickSpacing + 7];
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(VALUERANGE) 最小値=[%f], 最大値=[%f], 目盛間隔の値=[%f], 補助目盛間隔の値=[%f], 項目軸との交点の値=[%f], ﾌﾗｸﾞ=[%x]",
									new Object[]{new Double(range.dMinimumValue), new Double(range.dMaximumValue),
									new Double(range.dTickSpacing), new Double(range.dSubTickSpacing),
									new Double(range.dCrossValue), new Integer(range.nFlag)});
						}
						else {
							sprintf.f(tmpTxt, "(VALUERANGE) Minimum=[%f], Maximum=[%f], Grid spacing=[%f], secondary grid space=[%f], Value where category axis crosses=[%f], flag=[%x]",
									new Object[]{new Double(range.dMinimumValue), new Double(range.dMaximumValue),
									new Double(range.dTickSpacing), new Double(range.dSubTickSpacing),
									new Double(range.dCrossValue), new Integer(range.nFlag)});
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x1020: {
					int nCrossPoint = getShortWord(bFileBuffer, nCurrentOffset+4);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+6);
					nParam2 = getShortWord(bFileBuffer, nCurrentOffset+8);
					nParam3 = getShortWord(bFileBuffer, nCurrentOffset+10);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(CATSERRANGE) 数値軸と項目軸の交点=[%d], 目盛ﾗﾍﾞﾙの間隔=[%d], 目盛の間隔=[%d]",
									nCrossPoint, nParam1, nParam2);
						}
						else {
							sprintf.f(tmpTxt, "(CATSERRANGE) Value axis/category crossing point=[%d], Frequency of labels=[%d], Frequency of tick marks=[%d]",
									nCrossPoint, nParam1, nParam2);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "              ﾌﾗｸﾞ=[%x], 数値軸交差=[%d](0;軸が項目の中央を交差, 1;軸が項目間を交差)",
									nParam3, (nParam3 & 1)!=0 ? 1 : 0);
						}
						else {
							sprintf.f(tmpTxt, "              flag=[%x], Value axis crossing=[%d](0;axis crosses mid-category, 1;axis crosses between categories)",
									nParam3, (nParam3 & 1)!=0 ? 1 : 0);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "              数値軸が項目の右を交差=[%d], 項目を逆の順序で表示=[%d]",
									(nParam3 & 2)!=0 ? 1 : 0, (nParam3 & 4)!=0 ? 1 : 0);
						}
						else {
							sprintf.f(tmpTxt, "              Value axis crosses at the far right category=[%d], Display categories in reverse order=[%d]",
									(nParam3 & 2)!=0 ? 1 : 0, (nParam3 & 4)!=0 ? 1 : 0);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( axes[nBeginCount-1]!=null ) {
						axes[nBeginCount-1].nAxisCrossPoint = nCrossPoint;
						axes[nBeginCount-1].nLabelSpacing = nParam1;
						axes[nBeginCount-1].nTickSpacing = nParam2;
						axes[nBeginCount-1].nCatFlag = nParam3;
					}
					break;
				}
				case 0x1021: {
					int nAxisLineId = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( currentSheetGraph.graph.axisLines==null ) {
						currentSheetGraph.graph.axisLines = new AxisLineData[10];
					}
					else if ( currentSheetGraph.graph.axisLines.length>=currentSheetGraph.graph.nAxisLineCount ) {
						AxisLineData[] oldAxisLines = currentSheetGraph.graph.axisLines;
						currentSheetGraph.graph.axisLines = new AxisLineData[currentSheetGraph.graph.nAxisLineCount+10];
						System.arraycopy(oldAxisLines,0,currentSheetGraph.graph.axisLines,0,currentSheetGraph.graph.nAxisLineCount);
					}
					int nAxisLineCount = currentSheetGraph.graph.nAxisLineCount;
					currentSheetGraph.graph.axisLines[nAxisLineCount] = new AxisLineData();
					currentSheetGraph.graph.axisLines[nAxisLineCount].nKind = nAxisKind;
					currentSheetGraph.graph.axisLines[nAxisLineCount].nID = nAxisLineId;
					currentSheetGraph.graph.axisLines[nAxisLineCount].swMainOrSub = nAxisIndex;
					curAxisLine = currentSheetGraph.graph.axisLines[nAxisLineCount];
					currentSheetGraph.graph.nAxisLineCount++;
					axisLineObjs[nAxisLevel] = curAxisLine;
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(AXISLINEFORMAT) 軸線識別子=[%d](0;軸線自体, 1;軸に沿った主軸, 2;軸に沿った副軸, 3;壁面/床面)",
									nAxisLineId);
						}
						else {
							sprintf.f(tmpTxt, "(AXISLINEFORMAT) Axis line Id.=[%d](0;Axis line itself, 1;Major grid line along the axis, 2;Minor grid line along the axis, 3;Walls or floor)",
									nAxisLineId);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( pendingTick!=null ) {
						curAxisLine.tick = pendingTick;
						pendingTick = null;
					}
					nAxisLineLevel = nBeginCount;
					break;
				}
				case 0x1025: {
					if ( curTextAttr==null ) {
						curTextAttr = new TextFieldDispAttr();
					}
					curTextAttr.nHorzPosition = (char)(bFileBuffer[nCurrentOffset+4] & 0x00ff);
					curTextAttr.nVertPosition = (char)(bFileBuffer[nCurrentOffset+5] & 0x00ff);
					curTextAttr.nBkgMode = getShortWord(bFileBuffer, nCurrentOffset+6);
					curTextAttr.nColor = getInteger(bFileBuffer, nCurrentOffset+8);
					curTextAttr.nPosX = getInteger(bFileBuffer, nCurrentOffset+12);
					curTextAttr.nPosY = getInteger(bFileBuffer, nCurrentOffset+16);
					curTextAttr.nSizeX = getInteger(bFileBuffer, nCurrentOffset+20);
					curTextAttr.nSizeY = getInteger(bFileBuffer, nCurrentOffset+24);
					curTextAttr.nOptionFlag = getShortWord(bFileBuffer, nCurrentOffset+28);
					curTextAttr.icvText = getShortWord(bFileBuffer, nCurrentOffset+30);
					curTextAttr.nOptionFlag2 = getShortWord(bFileBuffer, nCurrentOffset+32);
					curTextAttr.nRotation = getShortWord(bFileBuffer, nCurrentOffset+34);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(TEXT) ﾃｷｽﾄの横位置=[%d], ﾃｷｽﾄの縦位置=[%d], 背景の表示ﾓｰﾄﾞ=[%d], ﾃｷｽﾄの色=[%x](%d)",
									curTextAttr.nHorzPosition, curTextAttr.nVertPosition, curTextAttr.nBkgMode,
									curTextAttr.nColor, curTextAttr.nColor);
						}
						else {
							sprintf.f(tmpTxt, "(TEXT) x-position=[%d], y-position=[%d], Display mode Background=[%d], TextColor=[%x](%d)",
									curTextAttr.nHorzPosition, curTextAttr.nVertPosition, curTextAttr.nBkgMode,
									curTextAttr.nColor, curTextAttr.nColor);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "       1/4000単位でのX,Y,W,H=[%d,%d,%d,%d], ｵﾌﾟｼｮﾝ1=[%x]",
									curTextAttr.nPosX, curTextAttr.nPosY, curTextAttr.nSizeX, curTextAttr.nSizeY,
									curTextAttr.nOptionFlag);
						}
						else {
							sprintf.f(tmpTxt, "       1/4000 of chart area X,Y,W,H=[%d,%d,%d,%d], Option1=[%x]",
									curTextAttr.nPosX, curTextAttr.nPosY, curTextAttr.nSizeX, curTextAttr.nSizeY,
									curTextAttr.nOptionFlag);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "       ｶﾗｰｲﾝﾃﾞｯｸｽ=[%d], ｵﾌﾟｼｮﾝ2=[%x], ﾃｷｽﾄ回転=[%d]",
									curTextAttr.icvText, curTextAttr.nOptionFlag2, curTextAttr.nRotation);
						}
						else {
							sprintf.f(tmpTxt, "       ColorIndex=[%d], Option2=[%x], TextRotation=[%d]",
									curTextAttr.icvText, curTextAttr.nOptionFlag2, curTextAttr.nRotation);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( curLegend!=null ) {
						curLegend.textAttr = new TextFieldDispAttr(curTextAttr);
					}
					textAttrs[nBeginCount] = new TextFieldDispAttr(curTextAttr);
					break;
				}
				case 0x1026: {
					nFontXIndex = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						FontDescription fontDesc = fontDescs[nFontXIndex];
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(FONTX) Index=[%d], 高さ=[%d](1/20ﾎﾟ単位), ﾎﾞｰﾙﾄﾞ=[%x](標準=190h), 属性=[%x](2=ｲﾀﾘｯｸ), ﾌｫﾝﾄ名=[%s]",
									new Object[]{new Integer(nFontXIndex), new Integer(fontDesc.nHeight),
									new Integer(fontDesc.nBoldStyle), new Integer(fontDesc.nAttribute), fontDesc.strFontName});
						}
						else {
							sprintf.f(tmpTxt, "(FONTX) Index=[%d], Height=[%d](1/20 Point Unit), Bold=[%x](Standard=190h), Attribute=[%x](2=Italic), FontName=[%s]",
									new Object[]{new Integer(nFontXIndex), new Integer(fontDesc.nHeight),
									new Integer(fontDesc.nBoldStyle), new Integer(fontDesc.nAttribute), fontDesc.strFontName});
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					fontIndexes[nBeginCount] = nFontXIndex;
					if ( nBeginCount==2 && currentSheetGraph.graph.nDefaultFontIdx==-1 ) {
						currentSheetGraph.graph.nDefaultFontIdx = nFontXIndex;
					}
					if ( curLegend!=null && nFontXIndex!=0 ) {
						curLegend.nFontIndex = nFontXIndex;
					}
					if ( curTick!=null ) {
						curTick.nFontIndex = nFontXIndex;
					}
					else if ( axes[nBeginCount-1]!=null && axes[nBeginCount-1].nFontIndex==-1 ) {
						axes[nBeginCount-1].nFontIndex = nFontXIndex;
						nFontXIndex = -1;
					}
					break;
				}
				case 0x1027: {
					int nObjLink = getShortWord(bFileBuffer, nCurrentOffset+4);
					
					if ( nObjLink!=4 && seriesTexts[nBeginCount]!=null ) {
						SeriesText nCurrentSerText = seriesTexts[nBeginCount];
						nCurrentSerText.nObjLink = getShortWord(bFileBuffer, nCurrentOffset+4);
						if ( isDebugMode(6) ) {
							if ( fJapanMode ) {
								sprintf.f(tmpTxt, "(OBJLINK) [ﾃｷｽﾄをｸﾞﾗﾌまたはｸﾞﾗﾌ項目に結び付ける] 系列ﾃﾞｰﾀ> 文字列=[%s], ObjLink=[%d](1;ｸﾞﾗﾌ全体, 2;y軸, 3;x軸, 4;ﾃｰﾀ系列, 7;z軸)",
									nCurrentSerText.strText, nCurrentSerText.nObjLink);
							}
							else {
								sprintf.f(tmpTxt, "(OBJLINK) [links a TEXT record to an object] Series data> String=[%s], ObjLink=[%d](1;entire chart, 2;y-axis, 3;x軸, 4;Data series, 7;z-axis)",
									nCurrentSerText.strText, nCurrentSerText.nObjLink);
							}

							putLeveledDebugPrint(tmpTxt, 3);
						}
					}
					else if ( nObjLink==4 ) {
						// data label attached to a series point
						int nLabelSeries = getShortWord(bFileBuffer, nCurrentOffset+6);
						nParam1 = getShortWord(bFileBuffer, nCurrentOffset+8);
						
						if ( (nLabelSeries==0&&nParam1==0) && nBeginCount>=4 ) break;

						if(currentSheetGraph.graph.nLabelCount == 0) {
							currentSheetGraph.graph.labels = new LabelInfo[10];
						}
						else if(currentSheetGraph.graph.labels.length>=currentSheetGraph.graph.nLabelCount) {
							LabelInfo[] previLabelItem = currentSheetGraph.graph.labels;
							currentSheetGraph.graph.labels = new LabelInfo[previLabelItem.length+10];
							System.arraycopy(previLabelItem,0,currentSheetGraph.graph.labels,0,previLabelItem.length);
						}
						currentSheetGraph.graph.labels[currentSheetGraph.graph.nLabelCount] = new LabelInfo();
						LabelInfo nCurrentGraBelong = currentSheetGraph.graph.labels[currentSheetGraph.graph.nLabelCount];
						nLabelSeries = getShortWord(bFileBuffer, nCurrentOffset+6);
						nCurrentGraBelong.nSeriesIndex = nLabelSeries;
						nParam1 = getShortWord(bFileBuffer, nCurrentOffset+8);
						nCurrentGraBelong.nPointIndex = nParam1;  
						nCurrentGraBelong.nFormatIndex = nLabelFormatIndex;
						if(seriesTexts[nBeginCount]!=null) nCurrentGraBelong.strText = seriesTexts[nBeginCount].strText;
						nLabelFormatIndex = -1;
						if(lineForms[nBeginCount]!=null) nCurrentGraBelong.lineForm = lineForms[nBeginCount];
						else if(lineForms[nBeginCount+1]!=null) nCurrentGraBelong.lineForm =lineForms[nBeginCount+1];
						if(areaForms[nBeginCount]!=null) nCurrentGraBelong.areaForm = areaForms[nBeginCount];
						else if(areaForms[nBeginCount+1]!=null) nCurrentGraBelong.areaForm =areaForms[nBeginCount+1];
						if(fontIndexes[nBeginCount]!=0) { nCurrentGraBelong.nFontIndex = fontIndexes[nBeginCount]; }
						else if(currentSheetGraph.graph.nDefaultFontIdx!=-1) { nCurrentGraBelong.nFontIndex = currentSheetGraph.graph.nDefaultFontIdx; }
						if(textAttrs[nBeginCount]!=null) { nCurrentGraBelong.textAttr = textAttrs[nBeginCount]; }
						else if(textAttrs[nBeginCount-1]!=null) { nCurrentGraBelong.textAttr = textAttrs[nBeginCount-1]; }
						if(posInfo!=null) {nCurrentGraBelong.pos = new PositionInfo(posInfo); }
						
						if ( isDebugMode(6) ) {
							if ( fJapanMode ) {
								sprintf.f(tmpTxt, "(OBJLINK) [ﾃｷｽﾄをｸﾞﾗﾌまたはｸﾞﾗﾌ項目に結び付ける] ObjLink=[4](4;ﾗﾍﾞﾙ) Series=[%d], Point=[%d], Str=[%s]",
									nLabelSeries, nParam1, (nCurrentGraBelong.strText==null ? "" : nCurrentGraBelong.strText));
							}
							else {
								sprintf.f(tmpTxt, "(OBJLINK) [links a TEXT record to an object] ObjLink=[4](4;label) Series=[%d], Point=[%d], Str=[%s]",
									nLabelSeries, nParam1, (nCurrentGraBelong.strText==null ? "" : nCurrentGraBelong.strText));
							}
							putLeveledDebugPrint(tmpTxt, 3);
						}
						
						currentSheetGraph.graph.nLabelCount++;
					}
					break;
					
				}
				case 0x1032: {
					int nFrameType = getShortWord(bFileBuffer, nCurrentOffset+4);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+6);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(FRAME) 輪郭区分=[%d](0=輪郭なし, 4=影付き輪郭), ﾌﾗｸﾞ=[%x]", nFrameType, nParam1);
						}
						else {
							sprintf.f(tmpTxt, "(FRAME) 輪郭区分=[%d](0=Regular rectangle/No border, 4=Rectangle with shadow), flag=[%x]", nFrameType, nParam1);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x1033: {
					
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(BEGIN) (現在)ﾈｽﾄ数=[%d], 次=[%d]",
									  nBeginCount, nBeginCount+1);
						}
						else {
							sprintf.f(tmpTxt, "(BEGIN) Nest count=[%d]", nBeginCount);
						}
						putLeveledDebugPrint(tmpTxt, 1);
					}
					
					nBeginCount++;
					
					lineForms[nBeginCount+1] = null;
					lineForms[nBeginCount] = null;
					
					areaForms[nBeginCount+1] = null;
					areaForms[nBeginCount] = null;
					
					fontIndexes[nBeginCount+1] = 0;
					fontIndexes[nBeginCount] = 0;
					
					textAttrs[nBeginCount+1] = null;
					textAttrs[nBeginCount] = null;
					
					seriesTexts[nBeginCount+1] = null;
					seriesTexts[nBeginCount] = null;
					
					dataForms[nBeginCount+1] = null;
					dataForms[nBeginCount] = null;

					dropBars[nBeginCount+1] = null;
					dropBars[nBeginCount] = null;
					
					axes[nBeginCount] = null;

					break;
				}
				case 0x1034: {
					nBeginCount--;
					
					// leaving the level that opened the current object ends it
					if ( nSeriesLevel>=nBeginCount ) {
						currentSeries = null;
						nSeriesLevel = -1;
					}
					if ( nAxisLineLevel>nBeginCount ) {
						nAxisLineLevel = -1;
						curAxisLine = null;
					}
					if ( nLegendLevel>=nBeginCount ) {
						nLegendLevel = -1;
						curLegend = null;
					}
					if ( nPlotAreaLevel!=-1 ) {
						nPlotAreaLevel = -1;
					}
					if ( posInfo!=null && nPosLevel>nBeginCount ) {
						posInfo = null;
					}
					dropBars[nBeginCount] = null;
					axes[nBeginCount] = null;
					curTick = null;
					nFontXIndex = -1;
					if ( nChartFormatLevel>nBeginCount ) {
						nChartFormatLevel = 0;
					}
					
					if( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(END) ﾈｽﾄ数=[%d]", nBeginCount);
						}
						else {
							sprintf.f(tmpTxt, "(END) Nest count=[%d]", nBeginCount);
						}
						putLeveledDebugPrint(tmpTxt, 2);
					}
					
					if ( nBeginCount<=0 ) {
						if ( currentSheetGraph!=null ) {
							commonSheet = currentSheetGraph;
						}
						currentSheetGraph = null;
					}
					break;
				}
				case 0x1035: {
					nPlotAreaLevel = nBeginCount;
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(PLOTAREA) [%d]", nBeginCount);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x103a: {
					currentSheetGraph.graph.threeD = new ThreeD();
					currentSheetGraph.graph.threeD.nRotationAngle = getShortWord(bFileBuffer, nCurrentOffset+4);
					currentSheetGraph.graph.threeD.nElevationAngle = getShortWord(bFileBuffer, nCurrentOffset+6);
					currentSheetGraph.graph.threeD.nDistance = getShortWord(bFileBuffer, nCurrentOffset+8);
					currentSheetGraph.graph.threeD.nHeight = getShortWord(bFileBuffer, nCurrentOffset+10);
					currentSheetGraph.graph.threeD.nDepth = getShortWord(bFileBuffer, nCurrentOffset+12);
					currentSheetGraph.graph.threeD.nGapInterSeries = getShortWord(bFileBuffer, nCurrentOffset+14);
					currentSheetGraph.graph.threeD.nFlag = getShortWord(bFileBuffer, nCurrentOffset+16);
					// angles are signed 16-bit values
					if ( (currentSheetGraph.graph.threeD.nElevationAngle & 0x8000)!=0 ) {
						currentSheetGraph.graph.threeD.nElevationAngle = (65536 - currentSheetGraph.graph.threeD.nElevationAngle) * -1;
					}
					if ( (currentSheetGraph.graph.threeD.nRotationAngle & 0x8000)!=0 ) {
						currentSheetGraph.graph.threeD.nRotationAngle = (65536 - currentSheetGraph.graph.threeD.nRotationAngle) * -1;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(3D) 回転角度=[%d], 仰角角度=[%d], 奥行き=[%d], 高さ=[%d], 幅に相対的な奥行き=[%d], 系列間の間隔=[%d], ﾌﾗｸﾞ=[%x]",
									currentSheetGraph.graph.threeD.nRotationAngle, currentSheetGraph.graph.threeD.nElevationAngle,
									currentSheetGraph.graph.threeD.nDistance, currentSheetGraph.graph.threeD.nHeight,
									currentSheetGraph.graph.threeD.nDepth, currentSheetGraph.graph.threeD.nGapInterSeries,
									currentSheetGraph.graph.threeD.nFlag);
						}
						else {
							sprintf.f(tmpTxt, "(3D) Rotation=[%d], Elevation=[%d], Deep=[%d], Height=[%d], Depth relative to width=[%d], Spacing between series=[%d], Flag=[%x]",
									currentSheetGraph.graph.threeD.nRotationAngle, currentSheetGraph.graph.threeD.nElevationAngle,
									currentSheetGraph.graph.threeD.nDistance, currentSheetGraph.graph.threeD.nHeight,
									currentSheetGraph.graph.threeD.nDepth, currentSheetGraph.graph.threeD.nGapInterSeries,
									currentSheetGraph.graph.threeD.nFlag);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x103c: {
					int nPicType = getShortWord(bFileBuffer, nCurrentOffset+4);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+6);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(PICF) 画像形式  画像の種類=[%d](1;拡大, 2;積み重ね, 3;目盛指定の積み重ね), ｲﾒｰｼﾞ形式=[%d]",
									nPicType, nParam1);
						}
						else {
							sprintf.f(tmpTxt, "(PICF) PictureFormat  Picture type=[%d](1;Stretched, 2;stacked, 3;stretched & stacked), Image format=[%d]",
									nPicType, nParam1);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( currentAreaForm!=null ) {
						currentAreaForm.nPicType = nPicType;
					}
					break;
				}
				case 0x103d: {
					int nBarSpacing = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(DROPBAR)[ﾄﾞﾛｯﾌﾟﾊﾞｰの定義] 棒の間隔=[%d]", nBarSpacing);
						}
						else {
							sprintf.f(tmpTxt, "(DROPBAR) Drop bar gap width=[%d]", nBarSpacing);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( currentSheetGraph.graph.nDropbarCount==0 ) {
						currentSheetGraph.graph.dropBar = new DropBarInfo[10];
					}
					currentSheetGraph.graph.dropBar[currentSheetGraph.graph.nDropbarCount] = new DropBarInfo();
					currentSheetGraph.graph.dropBar[currentSheetGraph.graph.nDropbarCount].nBarSpacing = nBarSpacing;
					currentSheetGraph.graph.dropBar[currentSheetGraph.graph.nDropbarCount].swMainOrSub = nAxisIndex;
					dropBars[nBeginCount] = currentSheetGraph.graph.dropBar[currentSheetGraph.graph.nDropbarCount];
					currentSheetGraph.graph.nDropbarCount++;
					currentSheetGraph.graph.nChartType[currentSheetGraph.graph.nChartIndex] = 6;
					break;
				}
				case 0x1041: {
					nAxisIndex = getShortWord(bFileBuffer, nCurrentOffset+4);
					int nAxisPosX;
					if ( nAxisIndex==0 ) {
						currentSheetGraph.graph.nAxisMainPosX = nAxisPosX = getInteger(bFileBuffer, nCurrentOffset+6);
						currentSheetGraph.graph.nAxisMainPosY = nParam1 = getInteger(bFileBuffer, nCurrentOffset+10);
						currentSheetGraph.graph.nAxisMainSizeX = nParam2 = getInteger(bFileBuffer, nCurrentOffset+14);
						currentSheetGraph.graph.nAxisMainSizeY = nParam3 = getInteger(bFileBuffer, nCurrentOffset+18);
					}
					else {
						currentSheetGraph.graph.nAxisSubPosX = nAxisPosX = getInteger(bFileBuffer, nCurrentOffset+6);
						currentSheetGraph.graph.nAxisSubPosY = nParam1 = getInteger(bFileBuffer, nCurrentOffset+10);
						currentSheetGraph.graph.nAxisSubSizeX = nParam2 = getInteger(bFileBuffer, nCurrentOffset+14);
						currentSheetGraph.graph.nAxisSubSizeY = nParam3 = getInteger(bFileBuffer, nCurrentOffset+18);
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(AXISPARENT) 軸のｻｲｽﾞと位置  軸ｲﾝﾃﾞｯｸｽ=[%d], X,Y=[%d,%d], 長さX,Y=[%d,%d]",
									nAxisIndex, nAxisPosX, nParam1, nParam2, nParam3);
						}
						else {
							sprintf.f(tmpTxt, "(AXISPARENT)[specifies the location and size of the chart axes] Axis index=[%d], X,Y=[%d,%d], Length X,Y=[%d,%d]",
									nAxisIndex, nAxisPosX, nParam1, nParam2, nParam3);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x1045: {
					int nGroupIdx = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( currentSeries!=null ) {
						currentSeries.nGroupIndex = nGroupIdx;
						// number the series of this chart group in order
						int nNextSeriesIdx = 0;
						for ( int nSeriesIdx=0; nSeriesIdx<currentSheetGraph.graph.nSeriesCount; nSeriesIdx++ ) {
							if ( currentSheetGraph.graph.seriesDefs[nSeriesIdx].nGroupIndex==nGroupIdx ) {
								if ( currentSheetGraph.graph.seriesDefs[nSeriesIdx].nSeriesIndex==-1 ) {
									currentSheetGraph.graph.seriesDefs[nSeriesIdx].nSeriesIndex = nNextSeriesIdx++;
								}
								else {
									nNextSeriesIdx = currentSheetGraph.graph.seriesDefs[nSeriesIdx].nSeriesIndex+1;
								}
							}
						}
						currentSheetGraph.graph.nSeriesCountMS[nGroupIdx] += nSeriesInGroup;
						nSeriesInGroup = 0;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(SERTOCRT) ｸﾞﾗﾌｸﾞﾙｰﾌﾟｲﾝﾃﾞｯｸｽ=[%d](0=主軸, 1=副軸), (Beginﾚﾍﾞﾙ=[%d]), 累計での系列数=[%d]",
									nGroupIdx, nBeginCount, currentSheetGraph.graph.nSeriesCountMS[nGroupIdx]);
						}
						else {
							sprintf.f(tmpTxt, "(SERTOCRT) Graph group index=[%d], (Begin Level=[%d])", nGroupIdx, nBeginCount);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x1046: {
					int nAxesSets = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(AXESUSED) 軸セットの数=[%d]", nAxesSets);
						}
						else {
							sprintf.f(tmpTxt, "(AXESUSED) Number of axes sets=[%d]", nAxesSets);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					currentSheetGraph.graph.nAxesSets = nAxesSets;
					break;
				}
				case 0x104a: {
					int nParentSeries = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(SERPARENT) 近似曲線または誤差範囲が指定されている系列の系列ｲﾝﾃﾞｯｸｽ=[%d]", nParentSeries);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				case 0x104b: {
					char cTrendKind = (char)(bFileBuffer[nCurrentOffset+4] & 0x00ff);
					nParam1 = (char)(bFileBuffer[nCurrentOffset+5] & 0x00ff);
					double dblIntercept = getDouble(bFileBuffer, nCurrentOffset+6);
					nParam3 = (char)(bFileBuffer[nCurrentOffset+14] & 0x00ff);
					char cRSquared = (char)(bFileBuffer[nCurrentOffset+15] & 0x00ff);
					double dblForecast = getDouble(bFileBuffer, nCurrentOffset+16);
					double dblBackcast = getDouble(bFileBuffer, nCurrentOffset+24);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(SERAUXTREND) 系列の近似曲線  種類=[%d](0;多項式, 1;指数, 2;対数, 3;累乗; 4;移動平均), 多項式の次数または移動平均の区間=[%d]",
								cTrendKind, nParam1);
						putLeveledDebugPrint(tmpTxt, 3);
						tmpTxt = new StringBuffer("              IEEE番号。２区間移動平均を指定する=[" + dblIntercept
								+ "], 予測の前方補外区間数=[" + dblForecast
								+ "], 予測の後方補外区間数=[" + dblBackcast + "]");
						putLeveledDebugPrint(tmpTxt, 3);
						sprintf.f(tmpTxt, "              ｸﾞﾗﾌに数式を表示する場合=[%d], ｸﾞﾗﾌにR-2乗値を表示する場合=[%d]",
								nParam3, cRSquared);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( currentSeries!=null ) {
						if ( currentSheetGraph.graph.nTrendLineCount==0 ) {
							currentSheetGraph.graph.trendLines = new TrendlineInfo[10];
						}
						currentSheetGraph.graph.trendLines[currentSheetGraph.graph.nTrendLineCount] = new TrendlineInfo();
						TrendlineInfo trendLine = currentSheetGraph.graph.trendLines[currentSheetGraph.graph.nTrendLineCount];
						trendLine.nKind = cTrendKind;
						trendLine.nMoveAvePeriod = nParam1;
						trendLine.dIntercept = dblIntercept;
						trendLine.fEquation = nParam3!=0;
						trendLine.fRSquared = cRSquared!=0;
						trendLine.dForecast = dblForecast;
						trendLine.dBackcast = dblBackcast;
						if ( currentSeries.lineForm!=null ) {
							trendLine.lineForm = new LineFormat(currentSeries.lineForm);
						}
						currentSheetGraph.graph.nTrendLineCount++;
						// the trend line's own SERIES record is not a data series
						currentSheetGraph.graph.nSeriesCount--;
						nSeriesInGroup--;
					}
					break;
				}
				case 0x104e: {
					int nNumFormatIdx = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(IFMT) 数値書式ｲﾝﾃﾞｯｸｽ=[%d]", nNumFormatIdx);
						}
						else {
							sprintf.f(tmpTxt, "(IFMT) Number format index=[%d]", nNumFormatIdx);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( nNumFormatIdx==49 ) {
						nNumFormatIdx = 0;
					}
					if ( axes[nBeginCount-1]!=null ) {
						axes[nBeginCount-1].nFormatIndex = nNumFormatIdx;
					}
					break;
				}
				case 0x104f: {
					if ( posInfo==null ) {
						posInfo = new PositionInfo();
					}
					posInfo.nX = getInteger(bFileBuffer, nCurrentOffset+8);
					posInfo.nY = getInteger(bFileBuffer, nCurrentOffset+12);
					posInfo.nWidth = getInteger(bFileBuffer, nCurrentOffset+16);
					posInfo.nHeight = getInteger(bFileBuffer, nCurrentOffset+20);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(POS) X,Y,W,H=[%d,%d,%d,%d] Level=[%d]",
								posInfo.nX, posInfo.nY, posInfo.nWidth, posInfo.nHeight, nBeginCount);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					nPosLevel = nBeginCount;
					break;
				}
				case 0x1051: {
					// a record without a formula only carries the number format of data labels
					if ( getShortWord(bFileBuffer, nCurrentOffset+10)==0 ) {
						char cLinkId = (char)(bFileBuffer[nCurrentOffset+4] & 0x00ff);
						nParam1 = (char)(bFileBuffer[nCurrentOffset+5] & 0x00ff);
						nParam2 = getShortWord(bFileBuffer, nCurrentOffset+6);
						nParam3 = getShortWord(bFileBuffer, nCurrentOffset+8);
						if ( isDebugMode(6) ) {
							if ( fJapanMode ) {
								sprintf.f(tmpTxt, "(AI) ﾘﾝｸｲﾝﾃﾞｯｸｽ識別子=[%d], 参照種類=[%d], ﾌﾗｸﾞ=[%x], 番号書式ｲﾝﾃﾞｯｸｽ=[%d]",
										cLinkId, nParam1, nParam2, nParam3);
							}
							else {
								sprintf.f(tmpTxt, "(AI) Link index identifier=[%d], Reference type=[%d], flag=[%x], Index to number format record=[%d]",
										cLinkId, nParam1, nParam2, nParam3);
							}
							putLeveledDebugPrint(tmpTxt, 3);
						}
						if ( (nParam2 & 1)!=0 ) {
							nLabelFormatIndex = nParam3;
						}
						break;
					}
					int nLinkedDataCount = currentSeries.nLinkedDataCount;
					if ( nLinkedDataCount==0 ) {
						currentSeries.linkedDatas = new LinkedData[10];
					}
					else if ( nLinkedDataCount>=currentSeries.linkedDatas.length ) {
						int nCurrentLength = currentSeries.linkedDatas.length;
						LinkedData[] oldLinkedDatas = currentSeries.linkedDatas;
						currentSeries.linkedDatas = new LinkedData[nCurrentLength+10];
						System.arraycopy(oldLinkedDatas,0,currentSeries.linkedDatas,0,nCurrentLength);
					}
					currentSeries.linkedDatas[nLinkedDataCount] = new LinkedData();
					LinkedData linkedData = currentSeries.linkedDatas[nLinkedDataCount];
					linkedData.nIndexID = (char)(bFileBuffer[nCurrentOffset+4] & 0x00ff);
					linkedData.nReferenceType = (char)(bFileBuffer[nCurrentOffset+5] & 0x00ff);
					linkedData.nFlag = getShortWord(bFileBuffer, nCurrentOffset+6);
					linkedData.nNumFormatIdx = getShortWord(bFileBuffer, nCurrentOffset+8);
					linkedData.nPtgType = (char)(bFileBuffer[nCurrentOffset+12] & 0x00ff);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(AI) ﾘﾝｸｲﾝﾃﾞｯｸｽ識別子=[%d](0=系列のﾀｲﾄﾙまたはﾃｷｽﾄをﾘﾝｸ, 1=系列の値をﾘﾝｸ, 2=系列の項目をﾘﾝｸ), 参照種類=[%d](0=ﾃﾞﾌｫﾙﾄの項目を使用, 1=数式ﾊﾞｰに直接入力されたﾃｷｽﾄまたは値, 2=ﾜｰｸｼｰﾄにﾘﾝｸ済み, 4=ｴﾗｰが報告された), ﾌﾗｸﾞ=[%d], 番号書式ｲﾝﾃﾞｯｸｽ=[%x], ptgType=[%x]",
									linkedData.nIndexID, linkedData.nReferenceType, linkedData.nFlag, linkedData.nNumFormatIdx,
									linkedData.nPtgType);
						}
						else {
							sprintf.f(tmpTxt, "(AI) Link index identifier=[%d](0=linking a series title or text, 1=linking series values, 2=linking series categories), Reference type=[%d](0=use default categories, 1=text or value entered directly into the formula bar, 2=linked to worksheet, 4=error reported), flag=[%d], Index to number format record=[%x], ptgType=[%x]",
									linkedData.nIndexID, linkedData.nReferenceType, linkedData.nFlag, linkedData.nNumFormatIdx,
									linkedData.nPtgType);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					char cPtgType = (char)(bFileBuffer[nCurrentOffset+12] & 0x00ff);
					int nPtgOffset = 13;
					switch( cPtgType ) {
						case 0x29:
							linkedData.parseThing = new ptgMemFunc29();
							setParseThing29(bFileBuffer, nCurrentOffset+nPtgOffset, (ptgMemFunc29)linkedData.parseThing);
							break;
						case 0x3a:
							linkedData.parseThing = new ptgRef3D();
							setParseThing3A(bFileBuffer, nCurrentOffset+nPtgOffset, (ptgRef3D)linkedData.parseThing);
							if ( currentSheetGraph.graph.nDefaultSheetIdx==-1 ) {
								currentSheetGraph.graph.nDefaultSheetIdx = ((ptgRef3D)linkedData.parseThing).nExtSheetIdx;
							}
							break;
						case 0x3b:
							linkedData.parseThing = new ptgArea3D();
							setParseThing3B(bFileBuffer, nCurrentOffset+nPtgOffset, (ptgArea3D)linkedData.parseThing);
							if ( currentSheetGraph.graph.nDefaultSheetIdx==-1 ) {
								currentSheetGraph.graph.nDefaultSheetIdx = ((ptgArea3D)linkedData.parseThing).nExtSheetIdx;
							}
							break;
						default:
							break;
					}
					currentSeries.nLinkedDataCount++;
					break;
				}
				case 0x105d: {
					int nSeriesFormat = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(SERFMT) 系列の書式ﾌﾗｸﾞ=[%x](Bit-0;曲線, Bit-1;3-D Bubble, Bit-2;系列に影)", nSeriesFormat);
						}
						else {
							sprintf.f(tmpTxt, "(SERFMT) Series format flag=[%x](Bit-0;curve, Bit-1;3-D Bubble, Bit-2;shadow to series)", nSeriesFormat);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					currentSheetGraph.graph.nSeriesFormat = nSeriesFormat;
					break;
				}
				case 0x105f: {
					int nBarShape = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(3DBARSHAPE) Type=[%d]", nBarShape);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( dataForms[nBeginCount-1]!=null ) {
						dataForms[nBeginCount-1].n3dBarShape = nBarShape;
					}
					break;
				}
				case 0x1062: {
					int nMinCategory = getShortWord(bFileBuffer, nCurrentOffset+4);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+6);
					nParam2 = getShortWord(bFileBuffer, nCurrentOffset+8);
					nParam3 = getShortWord(bFileBuffer, nCurrentOffset+10);
					int nMinorValue = getShortWord(bFileBuffer, nCurrentOffset+12);
					int nMinorUnits = getShortWord(bFileBuffer, nCurrentOffset+14);
					int nBaseUnit = getShortWord(bFileBuffer, nCurrentOffset+16);
					int nCrossDate = getShortWord(bFileBuffer, nCurrentOffset+18);
					int nExtFlag = getShortWord(bFileBuffer, nCurrentOffset+20);
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(AXCEXT) 軸上の最小項目=[%d], 軸上の最大項目=[%d], 主要単位の値=[%d], 主要単位の単位=[%d]",
									nMinCategory, nParam1, nParam2, nParam3);
						}
						else {
							sprintf.f(tmpTxt, "(AXCEXT) Min-Item on Axis=[%d], Max-item on Axis=[%d], Pri-Unit Value=[%d], Pri-Unit unit=[%d]",
									nMinCategory, nParam1, nParam2, nParam3);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "         補助単位の値=[%d], 補助単位の単位=[%d], 軸の基底単位=[%d], 数値軸(日付)の交差点=[%d]",
									nMinorValue, nMinorUnits, nBaseUnit, nCrossDate);
						}
						else {
							sprintf.f(tmpTxt, "         Sub-Unit Value=[%d], Sub-Unit unit=[%d], Base Unit of Axis=[%d], Num Axis(Date) Cross Point=[%d]",
									nMinorValue, nMinorUnits, nBaseUnit, nCrossDate);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "         ﾌﾗｸﾞ=[%x], ﾃﾞﾌｫﾙﾄ最小値=[%d], ﾃﾞﾌｫﾙﾄ最大値=[%d], ﾃﾞﾌｫﾙﾄの主要単位=[%d]",
									nExtFlag, (nExtFlag & 1)!=0 ? 1 : 0, (nExtFlag & 2)!=0 ? 1 : 0, (nExtFlag & 4)!=0 ? 1 : 0);
						}
						else {
							sprintf.f(tmpTxt, "         Flag=[%x], Default Min-Value=[%d], Default Max-Value=[%d], Default Pri-Unit=[%d]",
									nExtFlag, (nExtFlag & 1)!=0 ? 1 : 0, (nExtFlag & 2)!=0 ? 1 : 0, (nExtFlag & 4)!=0 ? 1 : 0);
						}
						putLeveledDebugPrint(tmpTxt, 3);
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "         ﾃﾞﾌｫﾙﾄの補助単位=[%d], 日付軸=[%d], ﾃﾞﾌｫﾙﾄの基底=[%d], ﾃﾞﾌｫﾙﾄの交差点=[%d], ﾃﾞﾌｫﾙﾄの軸用日付設定=[%d]",
									(nExtFlag & 8)!=0 ? 1 : 0, (nExtFlag & 0x10)!=0 ? 1 : 0, (nExtFlag & 0x20)!=0 ? 1 : 0,
									(nExtFlag & 0x40)!=0 ? 1 : 0, (nExtFlag & 0x80)!=0 ? 1 : 0);
						}
						else {
							sprintf.f(tmpTxt, "         Default Sub-Unit=[%d], Data Axis=[%d], Default Basic=[%d], Default Cross Point=[%d], Default Date set of Axis=[%d]",
									(nExtFlag & 8)!=0 ? 1 : 0, (nExtFlag & 0x10)!=0 ? 1 : 0, (nExtFlag & 0x20)!=0 ? 1 : 0,
									(nExtFlag & 0x40)!=0 ? 1 : 0, (nExtFlag & 0x80)!=0 ? 1 : 0);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					if ( axes[nBeginCount-1]!=null ) {
						axes[nBeginCount-1].nMinCategory = nMinCategory;
						axes[nBeginCount-1].nMaxCategory = nParam1;
						axes[nBeginCount-1].nMajorValue = nParam2;
						axes[nBeginCount-1].nMajorUnits = nParam3;
						axes[nBeginCount-1].nMinorValue = nMinorValue;
						axes[nBeginCount-1].nMinorUnits = nMinorUnits;
						axes[nBeginCount-1].nBaseUnit = nBaseUnit;
						axes[nBeginCount-1].nCrossDate = nCrossDate;
						axes[nBeginCount-1].nExtFlag = nExtFlag;
						// date axis
						if ( (nExtFlag & 0x10)!=0 ) {
							axes[nBeginCount-1].nFormatIndex = 57;
						}
					}
					break;
				}
				case 0x1066: {
					if ( isDebugMode(6) ) {
						tmpTxt.setLength(0);
						tmpTxt.append("------+(00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F)");
						putLeveledDebugPrint(tmpTxt, 3);
						for ( int nDumpLine=0; nDumpLine<17; nDumpLine++ ) {
							putBiffHexaDump(bFileBuffer, nCurrentOffset, nDumpLine);
						}
					}
					if ( fJpegContinue ) {
						if ( isDebugMode(6) ) {
							if ( fJapanMode ) {
								sprintf.f(tmpTxt, "(GELFRAME) GELFRAME の継続ﾃﾞｰﾀを識別!!  ptn=[%d], Elapse/Total=[%d/%d]",
										bJpegPatterns.length-1, nOffsetCount, bJpegPatterns[bJpegPatterns.length-1].length);
							}
							else {
								sprintf.f(tmpTxt, "(GELFRAME) GELFRAME continue data!!  ptn=[%d], Elapse/Total=[%d/%d]",
										bJpegPatterns.length-1, nOffsetCount, bJpegPatterns[bJpegPatterns.length-1].length);
							}
							putLeveledDebugPrint(tmpTxt, 3);
						}
						int nLen;
						if ( nRecordLen < bJpegPatterns[bJpegPatterns.length-1].length - nOffsetCount ) {
							nLen = nRecordLen;
						}
						else {
							nLen = bJpegPatterns[bJpegPatterns.length-1].length - nOffsetCount;
							fJpegContinue = false;
						}
						System.arraycopy(bFileBuffer,nCurrentOffset+4,bJpegPatterns[bJpegPatterns.length-1],nOffsetCount,nLen);
						nOffsetCount += nLen;
						break;
					}
					int nPatternNo = 0;
					if ( bFileBuffer[nCurrentOffset+14]==1 ) {
						// preset pattern: look it up among the known patterns
						for ( nPatternNo=0; nPatternNo<nGelFramePatternCount; nPatternNo++ ) {
							int nByte;
							for ( nByte=0; nByte<8 && GelFrame.bGelFramePatterns[nPatternNo][nByte]==bFileBuffer[nByte*4+nCurrentOffset+265]; nByte++ ) {
							}
							if ( nByte>=8 ) {
								nPatternNo += 30;
								break;
							}
						}
						if ( nPatternNo!=nGelFramePatternCount ) {
							if ( currentAreaForm!=null ) {
								currentAreaForm.nPattern = nPatternNo;
							}
							if ( isDebugMode(6) ) {
								if ( fJapanMode ) {
									sprintf.f(tmpTxt, "(GELFRAME) 見つかったﾊﾟﾀｰﾝ番号=[%d], ﾊﾟﾀｰﾝ=[%x,%x,%x,%x,%x,%x,%x,%x]",
											new Object[]{new Integer(nPatternNo), new Integer(bFileBuffer[nCurrentOffset+265] & 0xff),
											new Integer(bFileBuffer[nCurrentOffset+269] & 0xff), new Integer(bFileBuffer[nCurrentOffset+273] & 0xff),
											new Integer(bFileBuffer[nCurrentOffset+277] & 0xff), new Integer(bFileBuffer[nCurrentOffset+281] & 0xff),
											new Integer(bFileBuffer[nCurrentOffset+285] & 0xff), new Integer(bFileBuffer[nCurrentOffset+289] & 0xff),
											new Integer(bFileBuffer[nCurrentOffset+293] & 0xff)});
								}
								else {
									sprintf.f(tmpTxt, "(GELFRAME) Find Pattern number=[%d], Patterns=[%x,%x,%x,%x,%x,%x,%x,%x]",
											new Object[]{new Integer(nPatternNo), new Integer(bFileBuffer[nCurrentOffset+265] & 0xff),
											new Integer(bFileBuffer[nCurrentOffset+269] & 0xff), new Integer(bFileBuffer[nCurrentOffset+273] & 0xff),
											new Integer(bFileBuffer[nCurrentOffset+277] & 0xff), new Integer(bFileBuffer[nCurrentOffset+281] & 0xff),
											new Integer(bFileBuffer[nCurrentOffset+285] & 0xff), new Integer(bFileBuffer[nCurrentOffset+289] & 0xff),
											new Integer(bFileBuffer[nCurrentOffset+293] & 0xff)});
								}
								putLeveledDebugPrint(tmpTxt, 3);
							}
						}
					}
					else if ( (bFileBuffer[nCurrentOffset+14]!=2 && bFileBuffer[nCurrentOffset+14]!=3)
							|| bFileBuffer[nCurrentOffset+217]!=-1 || bFileBuffer[nCurrentOffset+218]!=-40 ) {
						// gradient fills are given negative pattern numbers
						if ( bFileBuffer[nCurrentOffset+14]!=5 && bFileBuffer[nCurrentOffset+14]!=7 && bFileBuffer[nCurrentOffset+14]!=6 ) {
							nPatternNo = 0;
						}
						else if ( bFileBuffer[nCurrentOffset+14]==7 ) {
							if ( bFileBuffer[nCurrentOffset+82]==0 ) {
								if ( bFileBuffer[nCurrentOffset+86]==100 ) {
									nPatternNo = -1;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==0 ) {
									nPatternNo = -11;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==50 ) {
									nPatternNo = -12;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==-50 ) {
									nPatternNo = -13;
								}
							}
							else if ( bFileBuffer[nCurrentOffset+82]==-90 ) {
								if ( bFileBuffer[nCurrentOffset+86]==100 ) {
									nPatternNo = -8;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==-50 ) {
									nPatternNo = -9;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==50 ) {
									nPatternNo = -10;
								}
								else {
									nPatternNo = -2;
								}
							}
							else if ( bFileBuffer[nCurrentOffset+82]==121 ) {
								if ( bFileBuffer[nCurrentOffset+86]==-50 ) {
									nPatternNo = -14;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==50 ) {
									nPatternNo = -15;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==0 ) {
									nPatternNo = -6;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==100 ) {
									nPatternNo = -4;
								}
							}
							else if ( bFileBuffer[nCurrentOffset+82]==-45 ) {
								if ( bFileBuffer[nCurrentOffset+86]==100 ) {
									nPatternNo = -5;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==0 ) {
									nPatternNo = -3;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==50 ) {
									nPatternNo = -16;
								}
								else if ( bFileBuffer[nCurrentOffset+86]==-50 ) {
									nPatternNo = -17;
								}
							}
						}
						else if ( bFileBuffer[nCurrentOffset+14]==5 ) {
							if ( bFileBuffer[nCurrentOffset+100]==1 && bFileBuffer[nCurrentOffset+112]==1
									&& bFileBuffer[nCurrentOffset+94]==1 && bFileBuffer[nCurrentOffset+106]==1 ) {
								nPatternNo = -6;
							}
							else if ( bFileBuffer[nCurrentOffset+100]==1 && bFileBuffer[nCurrentOffset+112]==1 ) {
								nPatternNo = -5;
							}
							else if ( bFileBuffer[nCurrentOffset+94]==1 && bFileBuffer[nCurrentOffset+106]==1 ) {
								nPatternNo = -3;
							}
							else {
								nPatternNo = -4;
							}
						}
						else {
							nPatternNo = -7;
						}
					}
					else if ( isJpegLengthInRange(bFileBuffer, nCurrentOffset, nRecordLen, nFile) ) {
						// embedded JPEG picture: reuse a stored identical image or store a new one
						int nJpegLen = getInteger(bFileBuffer, nCurrentOffset+196) - 17;
						boolean fJpegFound = false;
						if ( bJpegPatterns!=null ) {
							for ( nPatternNo=0; nPatternNo<bJpegPatterns.length; nPatternNo++ ) {
								if ( nJpegLen==bJpegPatterns[nPatternNo].length ) {
									int nByte;
									for ( nByte=0; nByte<bJpegPatterns[nPatternNo].length
											&& bJpegPatterns[nPatternNo][nByte]==bFileBuffer[nCurrentOffset+217+nByte]; nByte++ ) {
									}
									if ( nByte>=bJpegPatterns[nPatternNo].length ) {
										fJpegFound = true;
										nPatternNo += 80;
										break;
									}
								}
							}
							if ( !fJpegFound ) {
								byte[][] oldJpegPatterns = bJpegPatterns;
								bJpegPatterns = new byte[oldJpegPatterns.length+1][];
								System.arraycopy(oldJpegPatterns,0,bJpegPatterns,0,oldJpegPatterns.length);
							}
						}
						else {
							nPatternNo = 0;
							bJpegPatterns = new byte[1][];
						}
						if ( !fJpegFound ) {
							bJpegPatterns[nPatternNo] = new byte[nJpegLen];
							if ( nJpegLen > nRecordLen+4-217 ) {
								// the rest of the image follows in CONTINUE records
								System.arraycopy(bFileBuffer,nCurrentOffset+217,bJpegPatterns[nPatternNo],0,nRecordLen+4-217);
								fJpegContinue = true;
								nOffsetCount = nRecordLen+4-217;
							}
							else {
								System.arraycopy(bFileBuffer,nCurrentOffset+217,bJpegPatterns[nPatternNo],0,nJpegLen);
							}
							GelFrame.bJpegPatterns = bJpegPatterns;
							nPatternNo += 80;
						}
					}
					if ( currentAreaForm!=null ) {
						currentAreaForm.nPattern = nPatternNo;
					}
					if ( isDebugMode(6) ) {
						if ( fJapanMode ) {
							sprintf.f(tmpTxt, "(GELFRAME) 見つかったﾊﾟﾀｰﾝ番号=[%d]", nPatternNo);
						}
						else {
							sprintf.f(tmpTxt, "(GELFRAME) Find pattern number=[%d]", nPatternNo);
						}
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				default: {
					break;
				}
			}

			nCurrentOffset+=(nRecordLen+4);
		}

		return 0 ;
	}
	
	private static boolean isCellInRange(SheetData sheet, int nRowIdx, int nColIdx) {
		return sheet!=null && sheet.cells!=null
				&& nRowIdx>=0 && nRowIdx<sheet.cells.length && sheet.cells[nRowIdx]!=null
				&& nColIdx>=0 && nColIdx<sheet.cells[nRowIdx].length;
	}
	
	private boolean isJpegLengthInRange(byte[] bFileBuffer, int nOffset, int nRecordLen, int nFile) {
		int nJpegLen = getInteger(bFileBuffer, nOffset+196) - 17;
		return nJpegLen>=0 && nRecordLen+4>=217 && nJpegLen<=nFile-(nOffset+217);
	}
	
}
