package jp.co.cybelio.vfreport;
import com.klg.jclass.chart.ExcelFormat;
import java.util.Arrays;
import java.util.Comparator;

import jp.co.cybelio.util.sprintf;

public class Chart
{
	// 間引き前の項目ラベル
	String[] strMasterPointLabels = null;

	class SheetData
	{
		boolean isGraph;
		int nMaxRowCount;
		int nMaxColCount;
		int nBOFoffset;
		String strName;
		CellData[][] cells;
		GraphData graph;
	}

	class ptgArea3D
	{
		int nExtSheetIdx;
		int nFirstRowInArea;
		int nLastRowInArea;
		int nRefFirstCol;
		int nRefLastCol;
		private static final int MASK_ROW_OFFSET_RELATIVE = 32768;
		private static final int MASK_COL_OFFSET_RELATIVE = 16384;
	}

	class ptgRef3D
	{
		int nExtSheetIdx;
		int nReferRowIdx;
		int nReferColIdx;
		private static final int MASK_ROW_OFFSET_RELATIVE = 32768;
		private static final int MASK_COL_OFFSET_RELATIVE = 16384;
	}

	protected class CellData
	{
		boolean fValueIsDouble = false;
		double dValue;
		String strValue = null;
		int nXFIndex;
		int nSeriesIndex;
		int nPointIndex = -1;
		boolean fValid;

		CellData()
		{
			nSeriesIndex = -1;
			fValid = true;
		}
	}

	class DateSortComparator implements Comparator
	{
		public int compare(Object obj1, Object obj2)
		{
			return (int) (((DateSortData) obj1).dPointData - ((DateSortData) obj2).dPointData);
		}

		public boolean equals(Object obj1, Object obj2)
		{
			return compare(obj1, obj2) == 0;
		}
	}

	class DateSortData
	{
		double dPointData;
		int nIndex;
	}

	private boolean isCellInSheet(SheetData sheet, int row, int col)
	{
		return row >= 0 && row < sheet.cells.length && sheet.cells[row] != null
				&& col >= 0 && col < sheet.cells[row].length && sheet.cells[row][col] != null;
	}

	private void setCellDataToJClassChart(SheetData sheet, GraphCommon graphCommon, int groupIndex, GraphData graph)
	{
		String[] pointLabels = null;
		double[][] xData = null;
		double[][] zData = null;
		int pointCount = 0;
		int xDataCount = 0;
		// 系列の並び替え（種別6、種別8用）
		int[] seriesOrderType6 = {2, 0, 1, 3};
		int[] seriesOrderType8 = {0, 1, 3, 0};
		int dateAxis = 0;
		DateSortData[] sortData = null;
		int groupSeriesCount = graph.nSeriesCountMS[groupIndex];
		if (graph.nChartType[groupIndex] == 12)
		{
			xData = new double[1][];
		}
		// 種別3では空のセルを最大値で埋める
		if (graph.nChartType[groupIndex] == 3)
		{
			for (int row = 0; row < sheet.cells.length; row++)
			{
				if (sheet.cells[row] != null)
				{
					for (int col = 0; col < sheet.cells[row].length; col++)
					{
						if (sheet.cells[row][col] == null || !sheet.cells[row][col].fValid)
						{
							sheet.cells[row][col] = new CellData();
							sheet.cells[row][col].fValueIsDouble = true;
							sheet.cells[row][col].dValue = Double.MAX_VALUE;
						}
					}
				}
			}
		}
		// 日付軸かどうか
		for (int axisIdx = 0; axisIdx < graph.nAxisCount; axisIdx++)
		{
			AxisInfo axis = graph.axis[axisIdx];
			if (axis.swMainOrSub == groupIndex && (axis.nExtFlag & 0x10) != 0)
			{
				dateAxis = 1;
			}
		}
		boolean axisReversed = isAxisReversed(graph, groupIndex);

		// 項目ラベルの取得
		ptgArea3D categoryArea = (ptgArea3D) selectProperParseThing(graph, 0, 2, 59, 0, groupIndex);
		if (categoryArea != null)
		{
			if (categoryArea.nRefFirstCol == categoryArea.nRefLastCol)
			{
				// 縦方向の範囲
				int count = categoryArea.nLastRowInArea - categoryArea.nFirstRowInArea + 1;
				pointLabels = new String[count];
				if (dateAxis != 0)
				{
					sortData = new DateSortData[count];
				}
				int col = categoryArea.nRefFirstCol;
				if (graph.nChartType[groupIndex] == 12)
				{
					xDataCount = count;
					xData[0] = new double[count];
				}
				int idx = 0;
				int row = categoryArea.nFirstRowInArea;
				while (idx < count)
				{
					if (isCellInSheet(sheet, row, col))
					{
						if (!sheet.cells[row][col].fValueIsDouble
								&& sheet.cells[row][col].strValue != null)
						{
							pointLabels[idx] = new String(sheet.cells[row][col].strValue);
						}
						else if (graph.nChartType[groupIndex] == 12)
						{
							xData[0][idx] = sheet.cells[row][col].dValue;
						}
						else if (sheet.cells[row][col].fValueIsDouble)
						{
							pointLabels[idx] = cutLastZero(Double.toString(sheet.cells[row][col].dValue));
							if (dateAxis != 0)
							{
								sortData[idx] = new DateSortData();
								sortData[idx].dPointData = sheet.cells[row][col].dValue;
								sortData[idx].nIndex = idx;
							}
						}
					}
					idx++;
					row++;
				}
			}
			else
			{
				// 横方向の範囲
				int count = categoryArea.nRefLastCol - categoryArea.nRefFirstCol + 1;
				pointLabels = new String[count];
				if (dateAxis != 0)
				{
					sortData = new DateSortData[count];
				}
				int row = categoryArea.nFirstRowInArea;
				if (graph.nChartType[groupIndex] == 12)
				{
					xDataCount = count;
					xData[0] = new double[count];
				}
				int idx = 0;
				int col = categoryArea.nRefFirstCol;
				while (idx < count)
				{
					if (isCellInSheet(sheet, row, col))
					{
						if (!sheet.cells[row][col].fValueIsDouble
								&& sheet.cells[row][col].strValue != null)
						{
							pointLabels[idx] = new String(sheet.cells[row][col].strValue);
						}
						else if (graph.nChartType[groupIndex] == 12)
						{
							xData[0][idx] = sheet.cells[row][col].dValue;
						}
						else if (sheet.cells[row][col].fValueIsDouble)
						{
							pointLabels[idx] = cutLastZero(Double.toString(sheet.cells[row][col].dValue));
							if (dateAxis != 0)
							{
								sortData[idx] = new DateSortData();
								sortData[idx].dPointData = sheet.cells[row][col].dValue;
								sortData[idx].nIndex = idx;
							}
						}
					}
					idx++;
					col++;
				}
			}
		}
		else
		{
			// セル単位の参照
			for (int pointIdx = 0; (ptgRef3D) selectProperParseThing(graph, 0, 2, 58, pointIdx, groupIndex) != null; pointIdx++)
			{
				int refCount = 0;
				for (int seriesIdx = 0; seriesIdx < graph.nSeriesCount; seriesIdx++)
				{
					if (graph.seriesDefs[seriesIdx].nGroupIndex == groupIndex)
					{
						ptgRef3D ref = (ptgRef3D) selectProperParseThing(graph, seriesIdx, 2, 58, pointIdx, groupIndex);
						if (ref == null)
						{
							break;
						}
						if (isCellInSheet(sheet, ref.nReferRowIdx, ref.nReferColIdx))
						{
							if (ref != null && !sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].fValueIsDouble)
							{
								if (pointLabels == null)
								{
									pointLabels = new String[pointIdx + 1];
								}
								else
								{
									String[] oldLabels = pointLabels;
									pointLabels = new String[pointIdx + 1];
									System.arraycopy(oldLabels, 0, pointLabels, 0, pointIdx);
								}
								if (pointLabels[pointIdx] != null && pointLabels[refCount].length() != 0)
								{
									pointLabels[pointIdx] = new StringBuffer().append(pointLabels[pointIdx]).append("\n")
											.append(sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].strValue).toString();
								}
								else
								{
									pointLabels[pointIdx] = sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].strValue;
								}
							}
							refCount++;
						}
					}
				}
			}
			if (pointLabels == null)
			{
				pointLabels = new String[1];
				pointLabels[0] = new String("1");
			}
		}

		// 日付順に並べ替え（値がないものは隣の値で補う）
		if (dateAxis != 0 && sortData != null)
		{
			for (int idx = 0; idx < sortData.length; idx++)
			{
				if (sortData[idx] == null)
				{
					sortData[idx] = new DateSortData();
					if (idx > 0)
					{
						sortData[idx].dPointData = sortData[idx - 1].dPointData;
					}
					else
					{
						sortData[idx].dPointData = sortData[idx + 1].dPointData;
					}
					sortData[idx].nIndex = idx;
				}
			}
			Arrays.sort(sortData, new DateSortComparator());
		}

		// 系列名の取得
		String[] seriesLabels = new String[groupSeriesCount];
		seriesLabels[0] = new String("\u7cfb\u52171");
		int labelPos = 0;
		for (int seriesIdx = 0; seriesIdx < graph.nSeriesCount; seriesIdx++)
		{
			if (graph.seriesDefs[seriesIdx].nGroupIndex == groupIndex)
			{
				ptgRef3D ref = (ptgRef3D) selectProperParseThing(graph, seriesIdx, 0, 58, 0, groupIndex);
				if (ref != null && isCellInSheet(sheet, ref.nReferRowIdx, ref.nReferColIdx))
				{
					if (ref != null && !sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].fValueIsDouble)
					{
						seriesLabels[labelPos] = sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].strValue;
					}
					labelPos++;
				}
			}
		}
		// 系列名がないものは既定の名前にする
		int labelIdx = 0;
		for (int n = 0; n < groupSeriesCount; n++)
		{
			if (seriesLabels[labelIdx] == null)
			{
				seriesLabels[labelIdx] = new String(new StringBuffer().append("\u7cfb\u5217").append(labelIdx + 1).toString());
			}
			labelIdx++;
		}

		// y値の取得
		double[][] yData;
		if (graph.nChartType[groupIndex] == 8)
		{
			yData = new double[4][];
		}
		else
		{
			yData = new double[groupSeriesCount][];
		}
		int seriesPos = 0;
		for (int seriesIdx = 0; seriesIdx < graph.nSeriesCount; seriesIdx++)
		{
			if (graph.seriesDefs[seriesIdx].nGroupIndex == groupIndex)
			{
				ptgArea3D area = (ptgArea3D) selectProperParseThing(graph, seriesIdx, 1, 59, 0, groupIndex);
				if (area == null)
				{
					int refIdx = 0;
					while (true)
					{
						ptgRef3D ref = (ptgRef3D) selectProperParseThing(graph, seriesIdx, 1, 58, refIdx, groupIndex);
						if (ref == null)
						{
							pointCount = refIdx;
							if (seriesPos == 0)
							{
								graph.nDataPointCnt = pointCount;
							}
							break;
						}
						if (refIdx == 0)
						{
							yData[seriesPos] = new double[1];
						}
						else
						{
							double[] oldValues = yData[seriesPos];
							yData[seriesPos] = new double[refIdx + 1];
							System.arraycopy(oldValues, 0, yData[seriesPos], 0, refIdx);
						}
						if (isCellInSheet(sheet, ref.nReferRowIdx, ref.nReferColIdx))
						{
							yData[seriesPos][refIdx] = sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].dValue;
							sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].nSeriesIndex = seriesPos;
							sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].nPointIndex = refIdx;
						}
						refIdx++;
					}
				}
				else if (area.nLastRowInArea == area.nFirstRowInArea)
				{
					pointCount = area.nRefLastCol - area.nRefFirstCol + 1;
					if (seriesPos == 0)
					{
						graph.nDataPointCnt = pointCount;
					}
					if (graph.nChartType[groupIndex] == 6)
					{
						yData[seriesOrderType6[seriesPos]] = new double[pointCount];
					}
					else if (graph.nChartType[groupIndex] == 8)
					{
						yData[seriesOrderType8[seriesPos]] = new double[pointCount];
					}
					else if (axisReversed)
					{
						yData[groupSeriesCount - seriesPos - 1] = new double[pointCount];
					}
					else
					{
						yData[seriesPos] = new double[pointCount];
					}
					int row = area.nFirstRowInArea;
					int pointIdx = 0;
					int col = area.nRefFirstCol;
					while (pointIdx < pointCount)
					{
						if (isCellInSheet(sheet, row, col))
						{
							if (graph.nChartType[groupIndex] == 6)
							{
								yData[seriesOrderType6[seriesPos]][pointIdx] = sheet.cells[row][col].dValue;
							}
							else if (graph.nChartType[groupIndex] == 8)
							{
								yData[seriesOrderType8[seriesPos]][pointIdx] = sheet.cells[row][col].dValue;
							}
							else
							{
								if (axisReversed)
								{
									yData[groupSeriesCount - seriesPos - 1][pointIdx] = sheet.cells[row][col].dValue;
								}
								else
								{
									yData[seriesPos][pointIdx] = sheet.cells[row][col].dValue;
								}
								sheet.cells[row][col].nSeriesIndex = seriesPos;
								sheet.cells[row][col].nPointIndex = pointIdx;
							}
						}
						pointIdx++;
						col++;
					}
				}
				else
				{
					pointCount = area.nLastRowInArea - area.nFirstRowInArea + 1;
					if (seriesPos == 0)
					{
						graph.nDataPointCnt = pointCount;
					}
					if (graph.nChartType[groupIndex] == 6)
					{
						yData[seriesOrderType6[seriesPos]] = new double[pointCount];
					}
					else if (graph.nChartType[groupIndex] == 8)
					{
						yData[seriesOrderType8[seriesPos]] = new double[pointCount];
					}
					else if (axisReversed)
					{
						yData[groupSeriesCount - seriesPos - 1] = new double[pointCount];
					}
					else
					{
						yData[seriesPos] = new double[pointCount];
					}
					int col = area.nRefFirstCol;
					int pointIdx = 0;
					int row = area.nFirstRowInArea;
					while (pointIdx < pointCount)
					{
						if (isCellInSheet(sheet, row, col))
						{
							if (graph.nChartType[groupIndex] == 6)
							{
								yData[seriesOrderType6[seriesPos]][pointIdx] = sheet.cells[row][col].dValue;
							}
							else if (graph.nChartType[groupIndex] == 8)
							{
								yData[seriesOrderType8[seriesPos]][pointIdx] = sheet.cells[row][col].dValue;
							}
							else
							{
								if (axisReversed)
								{
									yData[groupSeriesCount - seriesPos - 1][pointIdx] = sheet.cells[row][col].dValue;
								}
								else
								{
									yData[seriesPos][pointIdx] = sheet.cells[row][col].dValue;
								}
								sheet.cells[row][col].nSeriesIndex = seriesPos;
								sheet.cells[row][col].nPointIndex = pointIdx;
							}
						}
						pointIdx++;
						row++;
					}
				}
				seriesPos++;
			}
		}

		// 日付軸：抜けている日付を補って並べ替える
		if (dateAxis != 0 && sortData != null)
		{
			double prevDate = sortData[0].dPointData;
			int skipCount = 0;
			for (int idx = 1; idx < sortData.length; idx++)
			{
				if (sortData[idx].dPointData > prevDate + 1.0)
				{
					skipCount += (int) (sortData[idx].dPointData - prevDate - 1.0);
				}
				prevDate = sortData[idx].dPointData;
			}
			double[][] filledData = new double[yData.length][];
			for (int idx = 0; idx < yData.length; idx++)
			{
				if (yData[idx] != null)
				{
					filledData[idx] = new double[yData[idx].length + skipCount];
				}
			}
			graph.nSkipDataCount[groupIndex] = skipCount;
			graph.nRealDataIndex = new int[yData[0].length + skipCount];
			String[] filledLabels = new String[pointLabels.length + skipCount];
			double currentDate = sortData[0].dPointData;
			int outIdx = 0;
			for (int idx = 0; idx < sortData.length; idx++)
			{
				if (idx > 0 && sortData[idx].dPointData > currentDate + 1.0)
				{
					while (sortData[idx].dPointData > currentDate + 1.0)
					{
						currentDate += 1.0;
						graph.nRealDataIndex[outIdx] = -1;
						filledLabels[outIdx++] = cutLastZero(Double.toString(currentDate));
					}
				}
				for (int series = 0; series < yData.length; series++)
				{
					if (yData[series] != null)
					{
						filledData[series][outIdx] = yData[series][sortData[idx].nIndex];
					}
				}
				graph.nRealDataIndex[outIdx] = idx;
				filledLabels[outIdx++] = pointLabels[sortData[idx].nIndex];
				currentDate = sortData[idx].dPointData;
			}
			pointLabels = filledLabels;
			yData = filledData;
			pointCount += skipCount;
		}
		strMasterPointLabels = new String[pointLabels.length];
		System.arraycopy(pointLabels, 0, strMasterPointLabels, 0, pointLabels.length);

		// 目盛間隔に合わせてラベルを間引く
		for (int axisIdx = 0; axisIdx < graph.nAxisCount; axisIdx++)
		{
			AxisInfo axis = graph.axis[axisIdx];
			if (axis.swMainOrSub == groupIndex && (axis.nKind == 2 || axis.nKind == 0) && (axis.nExtFlag & 4) == 0
					&& axis.nMajorValue != 0)
			{
				int nMajorValue = axis.nMajorValue;
				if (axis.nMajorUnits == 0)
				{
					for (int idx = 0; idx < pointLabels.length; idx++)
					{
						if (idx % nMajorValue != 0)
						{
							pointLabels[idx] = new String("");
						}
					}
					continue;
				}
				int[] firstYmd = new int[3];
				int[] currentYmd = new int[3];
				ExcelFormat.getYMDfromExcelDateNum(Integer.parseInt(pointLabels[0]), firstYmd);
				for (int idx = 1; idx < pointLabels.length; idx++)
				{
					ExcelFormat.getYMDfromExcelDateNum(Integer.parseInt(pointLabels[idx]), currentYmd);
					if (firstYmd[2] != currentYmd[2])
					{
						pointLabels[idx] = new String("");
					}
				}
			}
			else if (axis.swMainOrSub == groupIndex && (axis.nKind == 2 || axis.nKind == 0) && axis.nLabelSpacing != 0)
			{
				int nLabelSpacing = axis.nLabelSpacing;
				for (int idx = 0; idx < pointLabels.length; idx++)
				{
					if (idx % nLabelSpacing != 0)
					{
						pointLabels[idx] = new String("");
					}
				}
			}
		}

		// バブルのサイズ値の取得
		if (graph.nChartType[groupIndex] == 12)
		{
			zData = new double[groupSeriesCount][];
			int zSeriesPos = 0;
			for (int seriesIdx = 0; seriesIdx < graph.nSeriesCount; seriesIdx++)
			{
				if (graph.seriesDefs[seriesIdx].nGroupIndex == groupIndex)
				{
					ptgArea3D area = (ptgArea3D) selectProperParseThing(graph, seriesIdx, 3, 59, 0, groupIndex);
					if (area == null)
					{
						int refIdx = 0;
						while (true)
						{
							ptgRef3D ref = (ptgRef3D) selectProperParseThing(graph, seriesIdx, 3, 58, refIdx, groupIndex);
							if (ref == null)
							{
								pointCount = refIdx;
								break;
							}
							if (refIdx == 0)
							{
								zData[zSeriesPos] = new double[1];
							}
							else
							{
								double[] oldValues = zData[zSeriesPos];
								zData[zSeriesPos] = new double[refIdx + 1];
								System.arraycopy(oldValues, 0, zData[zSeriesPos], 0, refIdx);
							}
							if (isCellInSheet(sheet, ref.nReferRowIdx, ref.nReferColIdx))
							{
								zData[zSeriesPos][refIdx] = sheet.cells[ref.nReferRowIdx][ref.nReferColIdx].dValue;
							}
							refIdx++;
						}
					}
					else if (area.nLastRowInArea == area.nFirstRowInArea)
					{
						pointCount = area.nRefLastCol - area.nRefFirstCol + 1;
						if (graph.nChartType[0] == 6)
						{
							zData[seriesOrderType6[seriesIdx]] = new double[pointCount];
						}
						else
						{
							zData[zSeriesPos] = new double[pointCount];
						}
						int row = area.nFirstRowInArea;
						int pointIdx = 0;
						int col = area.nRefFirstCol;
						while (pointIdx < pointCount)
						{
							if (isCellInSheet(sheet, row, col))
							{
								if (graph.nChartType[0] == 6)
								{
									zData[seriesOrderType6[seriesIdx]][pointIdx] = sheet.cells[row][col].dValue;
								}
								else
								{
									zData[zSeriesPos][pointIdx] = sheet.cells[row][col].dValue;
								}
							}
							pointIdx++;
							col++;
						}
					}
					else
					{
						pointCount = area.nLastRowInArea - area.nFirstRowInArea + 1;
						if (graph.nChartType[0] == 6)
						{
							zData[seriesOrderType6[seriesIdx]] = new double[pointCount];
						}
						else
						{
							zData[zSeriesPos] = new double[pointCount];
						}
						int col = area.nRefFirstCol;
						int pointIdx = 0;
						int row = area.nFirstRowInArea;
						while (pointIdx < pointCount)
						{
							if (isCellInSheet(sheet, row, col))
							{
								if (graph.nChartType[0] == 6)
								{
									zData[seriesOrderType6[seriesIdx]][pointIdx] = sheet.cells[row][col].dValue;
								}
								else
								{
									zData[zSeriesPos][pointIdx] = sheet.cells[row][col].dValue;
								}
							}
							pointIdx++;
							row++;
						}
					}
					zSeriesPos++;
				}
			}
		}

		// バブルの系列タイトル
		if (graph.nChartType[groupIndex] == 12 && graph.seriesDefs[0].nDataFormCount > 0 && graph.nSeriesCountMS[groupIndex] == 1)
		{
			seriesLabels = new String[pointCount];
			for (int idx = 0; idx < pointCount; idx++)
			{
				seriesLabels[idx] = ExcelFormat.formatString4Excel(Double.toString(xData[0][idx]), "#");
			}
			graphCommon.chart.nBubbleSeriesTitleCount = pointCount;
		}
		else if (graph.nChartType[groupIndex] == 12)
		{
			graphCommon.chart.nBubbleSeriesTitleCount = graph.nSeriesCountMS[groupIndex];
		}
		if (graph.nChartType[groupIndex] == 12 && graph.nSeriesCountMS[groupIndex] == 1)
		{
			graphCommon.chart.strBubbleSeriesTitles = seriesLabels;
		}

		// x値を連番で作成する
		int generateXData = 1;
		if (graph.nChartType[groupIndex] == 12 && graph.nSeriesCountMS[groupIndex] == 1)
		{
			generateXData = 0;
		}
		if (generateXData != 0)
		{
			xData = new double[1][];
			xDataCount = pointCount;
			xData[0] = new double[pointCount];
			if (!axisReversed)
			{
				int xValue;
				if (graph.nChartType[groupIndex] != 9 && graph.nChartType[groupIndex] != 10)
				{
					xValue = 1;
				}
				else
				{
					xValue = 0;
				}
				int idx = 0;
				while (idx < pointCount)
				{
					xData[0][idx] = xValue;
					idx++;
					xValue++;
				}
			}
			else
			{
				int xValue;
				if (graph.nChartType[groupIndex] != 9 && graph.nChartType[groupIndex] != 10)
				{
					xValue = pointCount;
				}
				else
				{
					xValue = pointCount - 1;
				}
				int idx = 0;
				while (idx < pointCount)
				{
					xData[0][idx] = xValue;
					idx++;
					xValue--;
				}
			}
		}

		// 種別2では先頭系列の各値を1つずつの系列にする
		if (graph.nChartType[groupIndex] == 2)
		{
			double[][] original = yData;
			yData = new double[original[0].length][];
			for (int idx = 0; idx < original[0].length; idx++)
			{
				yData[idx] = new double[1];
				yData[idx][0] = original[0][idx];
			}
			xData = null;
		}

		// 積み上げ：前の系列の値を加算する
		if (graph.nChartType[groupIndex] == 3 && (graph.nPlotFlag & 1) != 0)
		{
			double[][] stacked = new double[groupSeriesCount][];
			for (int series = 0; series < groupSeriesCount; series++)
			{
				stacked[series] = new double[yData[series].length];
				System.arraycopy(yData[series], 0, stacked[series], 0, yData[series].length);
				if (series != 0)
				{
					for (int lower = 0; lower < series; lower++)
					{
						for (int point = 0; point < yData[series].length; point++)
						{
							stacked[series][point] += yData[lower][point];
						}
					}
				}
			}
			yData = stacked;
		}

		if (isDebugMode(6))
		{
			StringBuffer buffer = new StringBuffer();
			sprintf.f(buffer, "::setCellDataToJClassChart (Idx=%d) ---------------------------------------->>>>>", groupIndex);
			debugPrint(buffer, 6);
			if (xData != null)
			{
				for (int idx = 0; idx < xDataCount; idx++)
				{
					sprintf.f(buffer, "xData[(%d/%d)] = %f",
							new Object[]{new Integer(idx + 1), new Integer(xDataCount), new Double(xData[0][idx])});
					debugPrint(buffer, 6);
				}
			}
			for (int idx = 0; idx < pointLabels.length; idx++)
			{
				sprintf.f(buffer, "PointLabel(%d/%d) = [%s]",
						new Object[]{new Integer(idx + 1), new Integer(pointLabels.length), pointLabels[idx]});
				debugPrint(buffer, 6);
			}
			for (int idx = 0; idx < seriesLabels.length; idx++)
			{
				sprintf.f(buffer, "SeriesLabel(%d/%d) = [%s]",
						new Object[]{new Integer(idx + 1), new Integer(seriesLabels.length), seriesLabels[idx]});
				debugPrint(buffer, 6);
			}
			for (int series = 0; series < yData.length; series++)
			{
				if (yData[series] != null)
				{
					for (int point = 0; point < yData[series].length; point++)
					{
						buffer = new StringBuffer(new StringBuffer().append("yData[").append(series).append("/")
								.append(yData.length).append("][").append(point).append("] = [").append(yData[series][point])
								.append("]").toString());
						debugPrint(buffer, 6);
					}
				}
			}
			if (graph.nChartType[groupIndex] == 12 && zData != null)
			{
				for (int series = 0; series < zData.length; series++)
				{
					if (zData[series] != null)
					{
						for (int point = 0; point < zData[series].length; point++)
						{
							buffer = new StringBuffer(new StringBuffer().append("zData[").append(series).append("/")
									.append(zData.length).append("][").append(point).append("] = [").append(zData[series][point])
									.append("]").toString());
							debugPrint(buffer, 6);
						}
					}
				}
			}
			sprintf.f(buffer, "<<<<<---------------------------------------- ::setCellDataToJClassChart (Idx=%d)", groupIndex);
			debugPrint(buffer, 6);
		}
		graphCommon.setDataSource(groupIndex, xData, yData, pointLabels, seriesLabels, "", zData);
	}
}
