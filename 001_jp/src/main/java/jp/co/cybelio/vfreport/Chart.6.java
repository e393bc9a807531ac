package jp.co.cybelio.vfreport;
import com.klg.jclass.chart.JCChart;

import jp.co.cybelio.util.sprintf;

public class Chart {
	private int nSaveBeforeLineCnt = 0;
	private int nSaveBeforeBoxCnt = 0;
	private int nSaveBeforeTextCnt = 0;
	private int nSaveBeforeArcCnt = 0;
	private int nSaveBeforePolyCnt = 0;
	private FormInfo form;

	class SeriesText {
		String strText;   							// 系列テキスト
		int nObjLink;     							// グラフ上の位置を表す定数（OBJ_LINK_XXXX）
		int nFontIndex = -1; 						// フォント定義
		boolean fParticularPos = false;	// 設定位置がmanualモードか否か
		int swMainOrSub; 							// Main Pie Of Pies / Sub Pie Of Pies
		TextFieldDispAttr textAttr;
		LineFormat lineForm;
		AreaFormat areaForm;
		private static  final  int  OBJ_LINK_GRAPH_TITLE   = 1; // グラフタイトル
		private static  final  int  OBJ_LINK_Y_AXIS_TITLE   = 2; // Ｙ軸タイトル
		private static  final  int  OBJ_LINK_X_AXIS_TITLE   = 3; // Ｘ軸タイトル
		private static  final  int  OBJ_LINK_DATA_SERIES    = 4; // 系列名
		private static  final  int  OBJ_LINK_Z_AXIS_TITLE  = 7; // Ｚ軸タイトル
	}
	class ptgMemFunc29 {
		int nKinds[];
		Object anyFunctions[];
	}
	private void setChartDataLinkage(JCChart chartInfo) {
		boolean fStart = true;
		StringBuffer sbTmp = new StringBuffer();
		ItemData nextObj = null;
		ItemData startObj = null;

		// group: 1=line, 2=box, 3=text, 4=polygon, 5=arc
		if (form.chartStartObj != null) {
			fStart = false;
			int group =
				(chartInfo.nChartDataOrders[0] >> 16) & 0x000000ff;
			// Packed order entry: bits 16-23 give the object group (1..5), the low 15 bits its
			// index within this chart's data. Example: 0x00030004 is group 3 (text), index 4.
			int index = chartInfo.nChartDataOrders[0] & 0x00007fff;

			int beforeGroup =
				(form.nLastObjIdx4Chart >> 16) & 0x000000ff;
			// nLastObjIdx4Chart already holds an absolute index (the saved count was added when it
			// was stored), so no offset is added here.
			int beforeIndex = form.nLastObjIdx4Chart & 0x00007fff;

			if (isDebugMode(6)){
				sprintf.f(sbTmp, "(前との接続) [%d] --> [0]", beforeIndex);
				debugPrint(sbTmp, 6);
			}
			switch (group) {
			// Indices inside a chart are relative; the nSaveBefore counts shift them to the
			// chart's slot in the form-wide arrays. A group outside 1..5 leaves nextObj unchanged.
			case 1 :
				nextObj =
					form.ChartLines[nSaveBeforeLineCnt + index];
				break;
			case 2 :
				nextObj =
					form.ChartBoxes[nSaveBeforeBoxCnt + index];
				break;
			case 3 :
				nextObj =
					form.ChartTexts[nSaveBeforeTextCnt + index];
				break;
			case 4 :
				nextObj =
					form.Polygons[nSaveBeforePolyCnt + index];
				break;
			case 5 :
				nextObj =
					form.Arcs[nSaveBeforeArcCnt + index];
				break;
			}
			switch (beforeGroup) {
			case 1 :
				form.ChartLines[beforeIndex].nextObj = nextObj;
				break;
			case 2 :
				form.ChartBoxes[beforeIndex].nextObj = nextObj;
				break;
			case 3 :
				form.ChartTexts[beforeIndex].nextObj = nextObj;
				break;
			case 4 :
				form.Polygons[beforeIndex].nextObj = nextObj;
				break;
			case 5 :
				form.Arcs[beforeIndex].nextObj = nextObj;
				break;
			}
		}

		/**
		 * チャートデータのリンク
		 */
		for (int i=0; i<chartInfo.nChartEntireCount; i++) {
			int group =
				(chartInfo.nChartDataOrders[i] >> 16) & 0x000000ff;
			int index = chartInfo.nChartDataOrders[i] & 0x00007fff;

			if (i+1 < chartInfo.nChartEntireCount) {
				int groupNext =
					(chartInfo.nChartDataOrders[i+1] >> 16) & 0x000000ff;
				int indexNext = chartInfo.nChartDataOrders[i+1] & 0x00007fff;
				switch (groupNext) {
				case 1 :
					nextObj =
						form.ChartLines[nSaveBeforeLineCnt + indexNext];
					break;
				case 2 :
					nextObj =
						form.ChartBoxes[nSaveBeforeBoxCnt + indexNext];
					break;
				case 3 :
					nextObj =
						form.ChartTexts[nSaveBeforeTextCnt + indexNext];
					break;
				case 4 :
					nextObj =
						form.Polygons[nSaveBeforePolyCnt + indexNext];
					break;
				case 5 :
					nextObj =
						form.Arcs[nSaveBeforeArcCnt + indexNext];
					break;
				}
				if (isDebugMode(6)){
					sprintf.f(sbTmp, "(接続) [%d] --> [%d]", index, indexNext);
					debugPrint(sbTmp, 6);
				}
				switch (group) {
				case 1 :
					if (i == 0) {
						startObj = form.ChartLines[nSaveBeforeLineCnt + index];
					}
					form.ChartLines[nSaveBeforeLineCnt + index].nextObj = nextObj;
					break;
				case 2 :
					if (i == 0) {
						startObj = form.ChartBoxes[nSaveBeforeBoxCnt + index];
					}
					form.ChartBoxes[nSaveBeforeBoxCnt + index].nextObj = nextObj;
					break;
				case 3 :
					if (i == 0) {
						startObj = form.ChartTexts[nSaveBeforeTextCnt + index];
					}
					form.ChartTexts[nSaveBeforeTextCnt + index].nextObj = nextObj;
					break;
				case 4 :
					if (i == 0) {
						startObj = form.Polygons[nSaveBeforePolyCnt + index];
					}
					form.Polygons[nSaveBeforePolyCnt + index].nextObj = nextObj;
					break;
				case 5 :
					if (i == 0) {
						startObj = form.Arcs[nSaveBeforeArcCnt + index];
					}
					form.Arcs[nSaveBeforeArcCnt + index].nextObj = nextObj;
					break;
				}
				// The form's start object is set only by the first chart linked; later charts are
				// reached through the chain.
				if (i == 0 && fStart) {
					form.chartStartObj = startObj;
				}
			} else {
				switch (group) {
				case 1 :
					form.ChartLines[nSaveBeforeLineCnt + index].nextObj = new Integer(-1);
					form.nLastObjIdx4Chart = group << 16 | (index + nSaveBeforeLineCnt);
					break;
				case 2 :
					form.ChartBoxes[nSaveBeforeBoxCnt + index].nextObj = new Integer(-1);
					form.nLastObjIdx4Chart = group << 16 | (index + nSaveBeforeBoxCnt);
					break;
				case 3 :
					form.ChartTexts[nSaveBeforeTextCnt + index].nextObj = new Integer(-1);
					form.nLastObjIdx4Chart = group << 16 | (index + nSaveBeforeTextCnt);
					break;
				case 4 :
					form.Polygons[nSaveBeforePolyCnt + index].nextObj = new Integer(-1);
					form.nLastObjIdx4Chart = group << 16 | (index + nSaveBeforePolyCnt);
					break;
				case 5 :
					form.Arcs[nSaveBeforeArcCnt + index].nextObj = new Integer(-1);
					form.nLastObjIdx4Chart = group << 16 | (index + nSaveBeforeArcCnt);
					break;
				}
				// This is always the final iteration; the break only ends the loop early.
				break;
			}
		}
	}
	/**
	 * Returns the first series text whose position constant matches; swMainOrSub of -1 ignores the
	 * main/sub pie split. Returns null when nothing matches.
	 */
	private SeriesText getSeriesText(GraphData gInfo, int nObjLink, int swMainOrSub) {
		SeriesText ret = null;
		for (int i=0; i<gInfo.nSeriesTextCount; i++) {
			if (swMainOrSub != -1) {
				if (gInfo.seriesTexts[i].swMainOrSub == swMainOrSub
						&& gInfo.seriesTexts[i].nObjLink == nObjLink) {
					ret = gInfo.seriesTexts[i];
					break;
				}
			} else {
				if (gInfo.seriesTexts[i].nObjLink == nObjLink) {
					ret = gInfo.seriesTexts[i];
					break;
				}
			}
		}
		return ret;
	}
	/**
	 * Returns the parse thing of the given type for indexId. objIndex 0 takes the first match;
	 * otherwise matches are counted and the one after objIndex matches is returned, so objIndex 2
	 * gives the third.
	 */
	private Object selectProperParseThing(GraphData gInfo, int gSeriesIdx,
				int indexId, int ptgType, int objIndex, int baseId) {
		Object parseThing = null;
		int parseThingFoundCnt = 0;
		SeriesDefinition series = null;

		for (int i=0; i<gInfo.nSeriesCount; i++) {
			if (gInfo.seriesDefs[i].nGroupIndex == baseId) {
				// The loop matches on baseId but takes the series at gSeriesIdx; if no group index
				// equals baseId, series stays null.
				series = gInfo.seriesDefs[gSeriesIdx];
			}
		}
		for (int ii=0; ii<series.nLinkedDataCount; ii++) {
			if (series.linkedDatas[ii].nIndexID == indexId) {
				if (series.linkedDatas[ii].nPtgType == ptgType) {
					if (objIndex == 0) {
						parseThing = series.linkedDatas[ii].parseThing;
						break;
					} else {
						parseThingFoundCnt++;
						if (parseThingFoundCnt > objIndex) {
							parseThing = series.linkedDatas[ii].parseThing;
							break;
						}
					}
				} else {
					// 41: member function parse thing holding several functions
					if (series.linkedDatas[ii].nPtgType == 41) {
						ptgMemFunc29 memFunc =
							(ptgMemFunc29)series.linkedDatas[ii].parseThing;
						// Matches found inside a member function count toward the same objIndex
						// total as direct matches.
						for (int jj=0; jj<memFunc.anyFunctions.length; jj++) {
							if (memFunc.nKinds[jj] == ptgType) {
								if (objIndex == 0) {
									return memFunc.anyFunctions[jj];
								} else {
									parseThingFoundCnt++;
									if (parseThingFoundCnt > objIndex) {
										return memFunc.anyFunctions[jj];
									}
								}
							}
						}
					}
				}
			}
		}
		return parseThing;

	}
	/**
	 * Drops trailing zeros and then a trailing dot. Example: "12.500" gives "12.5", "3.000" gives
	 * "3". A string with no dot also loses trailing zeros: "100" gives "1".
	 */
	private String cutLastZero(String strNum) {
		String strRet = "";
		StringBuffer sb = new StringBuffer (strNum);
		for (int i=strNum.length()-1; i>=0; i--) {
			if (sb.charAt(i) == '0') {
				sb.setLength(sb.length()-1);
			} else if (sb.charAt(i) == '.') {
				sb.setLength(sb.length()-1);
				break;
			} else {
				break;
			}
		}
		strRet = sb.toString();
		return strRet;

	}
	/**
	 * Only axes of kind 0 or 2 for the given main/sub side are checked; bit 0x004 of nCatFlag
	 * marks the reversed order. One such axis is enough to return true.
	 */
	private boolean isAxisReversed(GraphData gInfo, int swMainOrSub) {
		int cnt = 0;
		for (int i=0; i<gInfo.nAxisCount; i++) {
			if (gInfo.axis[i].swMainOrSub == swMainOrSub
				&& (gInfo.axis[i].nKind == 2
					|| gInfo.axis[i].nKind == 0)) {
				if ((gInfo.axis[i].nCatFlag & 0x004) != 0) {
					return true;
				}
			}
		}
		return false;
	}
}
