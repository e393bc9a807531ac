/*
 * Reads a workbook file held in the record-based binary layout, rebuilds each sheet's cell values
 * and each chart's definition from its records, and then draws one chart into a report form.
 * `initialize` loads the whole file into one byte array and walks its records, filling the font,
 * XF, format and shared-string tables and one `SheetData` per BOUNDSHEET record, with cells and a
 * `GraphData`. `selectSheet`, `setCellData`, `setValueInfo` and `setRangeInfo` then let a caller
 * pick the data sheet, replace cell values, override axis values or move a reference range.
 * `createGraph` finds the target form field and chart sheet, passes data and styles to a
 * `GraphCommon` chart, paints it, and copies the drawn lines, boxes, texts, polygons and arcs into
 * the form's arrays, linked in drawing order. `initialize` must run before any other call, because
 * it assigns the `debug`, `form` and `global` fields that the other methods use.
 */
package jp.co.cybelio.vfreport;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jp.co.cybelio.util.sprintf;
import java.io.File;
import java.io.RandomAccessFile;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.AreaChartDraw;
import com.klg.jclass.chart.AreaPolygon;
import com.klg.jclass.chart.BarChartDraw;
import com.klg.jclass.chart.BarPoint;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.ChartDraw;
import com.klg.jclass.chart.ExcelFormat;
import com.klg.jclass.chart.FastCandleChartDraw;
import com.klg.jclass.chart.FastHLOCChartDraw;
import com.klg.jclass.chart.FastPlotChartDraw;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.PieChartDraw;
import com.klg.jclass.chart.PieChartInfo;
import com.klg.jclass.chart.SBarChartDraw;
import java.awt.Color;
import java.util.List;
import java.util.Vector;
import java.util.Arrays;
import java.util.Comparator;
import com.klg.jclass.util.swing.JCExitFrame;

/**
 * Parser state and chart-building helpers share this one object. `initialize` fills the tables
 * below, and `createGraph` reads them together with the sheet selection set by the public API
 * methods.
 */
public class Chart {

	/**
	 * One workbook sheet, created for each BOUNDSHEET record. The DIMENSIONS record of the sheet's
	 * substream sizes `cells`, and the chart records found in that substream fill `graph`.
	 */
	class SheetData {
		boolean isGraph;		//TRUE: 1つのグラフ専用のSITE
		int nMaxRowCount;		//最大行数
		int nMaxColCount;		//最大列数
		int nBOFoffset;			//BOF開始OFFSET
		String strName;			//SheetName
		/**
		 * Rows may hold null entries until a cell record or `setCellData` creates the `CellData`.
		 */
		CellData cells[][];		//Cells[行(row) ] [列(column) ]
		GraphData graph;
	}

	/**
	 * One FONT record. Its position in `fontDescs` is the font index that FONTX records and the
	 * styling methods use directly.
	 */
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
		
		/**
		 * Bit masks tested against `nAttribute`. The styling methods read the italic bit to pass
		 * an italic flag to the chart.
		 */
		private static final int FONT_ATTR_MASK_ITALIC =	0x2;
		private static final int	FONT_ATTR_MASK_STRIKEOUT = 0x8;
		private static final int	FONT_ATTR_MASK_OUTLINE	 = 0x10;
		private static final int	FONT_ATTR_MASK_SHADOW	= 0x20;
		private static final int	UNDER_LINE_STYLE_NONE	= 0;
		private static final int UNDER_LINE_STYLE_UNDER1 =	1;
		private static final  int UNDER_LINE_STYLE_UNDER2 =	2;
		private static final int
		UNDER_LINE_STYLE_UNDERA1	=		0x21;
		private static final int
		UNDER_LINE_STYLE_UNDERA2		=	0x22;
	}

	/**
	 * One XF record. Cell records keep an index into `xfInfo`, and `getFormatIndexFromSandP`
	 * follows that index to `nFormatIndex`.
	 */
	class XFInfo {
		int nFontIndex;		//対応するFONT情報へのINDEX
		int nFormatIndex;	//対応するFORMAT情報へのINDEX
		int nFlag1;			//全て0の場合はSTYLEでInizialize
		int nFlag2;
		int nFlag3;
	}

	/**
	 * One FORMAT record. `getFormatStringFromIndex` searches these by `nFormatIndexCode` before it
	 * falls back to the user-defined formats.
	 */
	class FormatInfo {
		int nFormatIndexCode;	//Format ID Num
		String strFormat;			//Format String
	}

	/**
	 * A cell holds either a double, when `fValueIsDouble` is true, or text in `strValue`. When the
	 * cell feeds a chart point, `setCellDataToJClassChart` fills `nSeriesIndex` and `nPointIndex`.
	 */
	protected class CellData {
		boolean	fValueIsDouble = false;	//Double設定の場合true
		double dValue;				//データ値(Double)
		String strValue = null;			//データ値(TEXT形式)
		int nXFIndex;				//ExtendantFormat Index
		
		/**
		 * A value of -1 in these two fields means no chart point was taken from this cell, so
		 * `getFormatIndexFromSandP` will never match it.
		 */
		int nSeriesIndex = -1;
		int nPointIndex = -1;
		//グラフ用
		boolean fValid;			//このセル値は有効か否か
		/**
		 * Every constructed cell starts valid. The line-chart fill step in
		 * `setCellDataToJClassChart` treats cells whose `fValid` is false like empty cells.
		 */
		CellData() {
			fValid = true;
		}
	}

	/**
	 * Chooses Japanese or English debug text. `initialize` clears it when the configured encoding
	 * is neither SJIS nor MS932.
	 */
	private boolean fJapanMode = true;

	/**
	 * Record type codes in decimal. The switch in `initialize` uses the same values as hex
	 * literals, for example 2057 is 0x809 for BOF and 4147 is 0x1033 for BEGIN.
	 */
	private static final int TYPE_BOF = 2057;
	private static final int TYPE_EOF = 10;
	private static final int TYPE_CODEPAGE = 66;
	private static final int TYPE_ITFHEADER = 225;
	private static final int TYPE_ITFEND = 226;
	private static final int TYPE_MMS = 193;
	private static final int TYPE_WRITEACS = 92;
	private static final int TYPE_DSF = 353;
	private static final int TYPE_TABID = 317;
	private static final int TYPE_FNGROUPCNT = 156;
	private static final int TYPE_WINPROTECT = 25;
	private static final int TYPE_PROTECT = 18;
	private static final int TYPE_PASSWORD = 19;
	private static final int TYPE_PROT4REV = 431;
	private static final int TYPE_PROT4REVPS = 444;
	private static final int TYPE_BACKUP = 64;
	private static final int TYPE_HIDEOBJ = 141;
	private static final int TYPE_1904 = 34;
	private static final int TYPE_PRECISION = 14;
	private static final int TYPE_REFRESHALL = 439;
	private static final int TYPE_BOOKBOOL = 218;
	private static final int TYPE_FORMAT = 1054;
	private static final int TYPE_XF = 224;
	private static final int TYPE_STYLE = 659;
	private static final int TYPE_USESELFS = 352;
	private static final int TYPE_BOUNDSHEET = 133;
	private static final int TYPE_COUNTRY = 140;
	private static final int TYPE_SUPBOOK = 430;
	private static final int TYPE_EXTSHEET = 23;
	private static final int TYPE_MSDRWGROUP = 235;
	private static final int TYPE_SST = 252;
	private static final int TYPE_CONTINUE = 60;
	private static final int TYPE_EXTSST = 255;
	private static final int TYPE_INDEX = 523;
	private static final int TYPE_CALCMODE = 13;
	private static final int TYPE_CALCCOUNT = 12;
	private static final int TYPE_REFMODE = 15;
	private static final int TYPE_ITERATION = 17;
	private static final int TYPE_DELTA = 16;
	private static final int TYPE_SAVERCALC = 95;
	private static final int TYPE_PRNHEADERS = 42;
	private static final int TYPE_PRNGRIDLN = 43;
	private static final int TYPE_GRIDSET = 130;
	private static final int TYPE_GUTS = 128;
	private static final int TYPE_DEFRHEIGHT = 549;
	private static final int TYPE_WSBOOL = 129;
	private static final int TYPE_HEADER = 20;
	private static final int TYPE_FOOTER = 21;
	private static final int TYPE_HCENTER = 131;
	private static final int TYPE_VCENTER = 132;
	private static final int TYPE_LEFTMARGIN = 38;
	private static final int TYPE_RIGHTMARGIN = 39;
	private static final int TYPE_TOPMARGIN = 40;
	private static final int TYPE_BTMMARGIN = 41;
	private static final int TYPE_PLS = 77;
	private static final int TYPE_SETUP = 161;
	private static final int TYPE_DELCOLWID = 85;
	private static final int TYPE_COLINFO = 125;
	private static final int TYPE_DIMENSIONS = 512;
	private static final int TYPE_ROW = 520;
	private static final int TYPE_LABELSST = 253;
	private static final int TYPE_MULBLANK = 190;
	private static final int TYPE_DBCELL = 215;
	private static final int TYPE_BLANK = 513;
	private static final int TYPE_WINDOW1 = 61;
	private static final int TYPE_WINDOW2 = 574;
	private static final int TYPE_SELECTION = 29;
	private static final int TYPE_RK = 638;
	private static final int TYPE_MULRK = 189;
	private static final int TYPE_LABEL = 516;
	private static final int TYPE_NUMBER = 515;
	private static final int TYPE_MSDRAWING = 236;
	private static final int TYPE_FONT = 49;
	private static final int TYPE_FORMULA = 6;
	private static final int TYPE_FORMULA2 = 1030;
	private static final int TYPE_FBI = 4192;
	private static final int TYPE_UNITS = 4097;
	private static final int TYPE_CHART = 4098;
	private static final int TYPE_BEGIN = 4147;
	private static final int TYPE_PLOTGROWTH = 4196;
	private static final int TYPE_FRAME = 4146;
	private static final int TYPE_LINEFORMAT = 4103;
	private static final int TYPE_AREAFORMAT = 4106;
	private static final int TYPE_END = 4148;
	private static final int TYPE_SERIES = 4099;
	private static final int TYPE_AI = 4177;
	private static final int TYPE_DATAFORMAT = 4102;
	private static final int TYPE_SERTOCRT = 4165;
	private static final int TYPE_SHTPROPS = 4164;
	private static final int TYPE_DEFTEXT = 4132;
	private static final int TYPE_TEXT = 4133;
	private static final int TYPE_POS = 4175;
	private static final int TYPE_FONTX = 4134;
	private static final int TYPE_AXESUSED = 4166;
	private static final int TYPE_AXISPARENT = 4161;
	private static final int TYPE_AXIS = 4125;
	private static final int TYPE_CATSERRANG = 4128;
	private static final int TYPE_AXCEXT = 4194;
	private static final int TYPE_VALUERANGE = 4127;
	private static final int TYPE_AXISLNFMT = 4129;
	private static final int TYPE_SERIESTEXT = 4109;
	private static final int TYPE_OBJECTLINK = 4135;
	private static final int TYPE_PLOTAREA = 4149;
	private static final int TYPE_CHARTFORMT = 4116;
	private static final int TYPE_BAR = 4119;
	private static final int TYPE_CHARTFMTLK = 4130;
	private static final int TYPE_LEGEND = 4117;
	private static final int TYPE_SIINDEX = 4197;
	private static final int TYPE_3D = 4154;
	private static final int TYPE_3DBARSHAPE = 4191;
	private static final int TYPE_TICK = 4126;
	private static final int TYPE_PIE = 4121;
	private static final int TYPE_CHARTLINE = 4124;
	private static final int TYPE_MARKERFORM = 4105;
	private static final int TYPE_LINE = 4120;
	private static final int TYPE_AREA = 4122;
	private static final int TYPE_DROPBAR = 4157;
	private static final int TYPE_SCATTER = 4123;
	private static final int TYPE_GELFRAME = 4198;
	private static final int TYPE_ATTACHLBL = 4108;
	private static final int TYPE_PICF = 4156;
	private static final int TYPE_IFMT = 4174;
	private static final int TYPE_SERFMT = 4189;
	private static final int TYPE_PIEFORMAT = 4107;
	private static final int TYPE_SERPARENT = 4170;
	private static final int TYPE_SERAUXTRND = 4171;

	/**
	 * The file header size. `initialize` starts its record scan at this same 512-byte offset,
	 * written as a literal.
	 */
	private static final int XLS_HEADER_LEN = 512;

	/**
	 * Stored from the CODEPAGE record and only written to the debug log.
	 */
	private int nCodePage;
	private int nExtStringCnt;
	private int nSharedStringCnt;
	/**
	 * Index into `SheetDatas` of the sheet that supplies cell data. `selectSheet` sets it, or
	 * `createGraph` sets it from the chart's first reference. -1 means none is chosen yet.
	 */
	private int nCurrentSheetIndex = -1;
	/**
	 * Pixel size of the target field, set by `createGraph`. `convertExcel2GraphX` and
	 * `convertExcel2GraphY` scale 1/4000 chart units against these two fields.
	 */
	private int nChartWidth;
	private int nChartHeight;
	/**
	 * Current BEGIN/END nesting depth while `initialize` parses chart records.
	 * `putLeveledDebugPrint` also uses it to indent debug lines.
	 */
	private int nBeginCount = 0;
	/**
	 * The strings of the SST record, indexed by the LABELSST cell records.
	 */
	private String strSharedTables[];

	/**
	 * User-defined number formats taken from the `Chart.Format` properties, kept as parallel
	 * arrays of format number and format string.
	 */
	private String strUserDefFormats[] = null;
	private int nUserDefFormatNums[] = null;
	private int nUserDefFormatCount = 0;
	/**
	 * Form object counts captured just before the current chart's primitives are appended.
	 * `setChartDataLinkage` adds them to chart-local indexes to reach the matching form array
	 * slots.
	 */
	private int nSaveBeforeLineCnt = 0;
	private int nSaveBeforeBoxCnt = 0;
	private int nSaveBeforeTextCnt = 0;
	private int nSaveBeforeArcCnt = 0;
	private int nSaveBeforePolyCnt = 0;
	private FormInfo form;
	private Debug debug;

	/**
	 * Delegates to the `Debug` object assigned in `initialize`, so this method needs `initialize`
	 * to have run first.
	 */
	public boolean isDebugMode(int nLevel) {
		return (debug.mode(nLevel));
	}

	public void debugPrint(String msg, int nLevel) {
		debug.debugPrint(msg, nLevel);
	}

	public void debugPrint(StringBuffer sb, int nLevel) {
		debugPrint(sb.toString(), nLevel);
	}

	/**
	 * Level 6 is the level that every parse and build trace in this class uses.
	 */
	public void debugPrint(StringBuffer sb) {
		debugPrint(sb.toString(), 6);
	}

	public void debugPrint(String msg) {
		debugPrint(msg, 6);
	}

	/**
	 * A thin wrapper that passes its arguments to the `sprintf` utility class.
	 */
	public void sprintf(StringBuffer sb, String fmt, Object args[]) {
		sprintf.f(sb, fmt, args);
	}

	/**
	 * These arrays grow in steps, by 10 for formats and by 30 for XF entries. The counts give how
	 * many leading slots are filled.
	 */
	FormatInfo formatInfo[] = null;
	int nFormatInfoCount = 0;
	XFInfo xfInfo[] = null;
	int nXFInfoCount = 0;
	/**
	 * Powers of ten from 1E-7 to 1E8. On a logarithmic axis the VALUERANGE case maps a stored
	 * exponent e to index e+7, so exponent 2 gives index 9, which is 100. Only exponents from -7
	 * to 8 fit in the table.
	 */
	private static final double dblLogarithmicNums[] = { 1E-7D, 1E-6D, 1E-5D, 1E-4D, 1E-3D, 1E-2D, 0.1D, 1.0D, 10D, 100D, 1000D, 10000D, 100000.D, 1000000.D, 10000000.D, 100000000.D };
	/**
	 * Sheets in BOUNDSHEET order. `nSheetCount` gives how many slots are used, and it is also the
	 * bound for name lookups.
	 */
	SheetData SheetDatas[] = null;
	private GlobalVariable global;
	int nSheetCount = 0;
	/**
	 * Filled from the EXTERNSHEET record: for each reference entry it keeps the first sheet index,
	 * so a reference's extern index can be turned into a `SheetDatas` index.
	 */
	int nExtSheetIndexes[] = null;
	int nFontDescCount = 0;
	FontDescription fontDescs[] = null;
	
	
	/**
	 * Scans the current sheet's cells row by row for the first cell tagged with this series and
	 * point, and returns the format index from that cell's XF entry. It returns -1 when no cell
	 * matches. A sheet must already be selected, and the tags exist only after
	 * `setCellDataToJClassChart` has run.
	 */
	public int getFormatIndexFromSandP(int idxSeries, int idxPoint)
	{
		int idx=-1;
		CellData C[][] = SheetDatas[nCurrentSheetIndex].cells;
		for (int j=0; j < C.length; j++) {
			for (int i=0; i < C[j].length; i++) {
				if ((C[j][i] != null)
					&&(C[j][i].nSeriesIndex == idxSeries)
					&&(C[j][i].nPointIndex == idxPoint)) {
					idx = xfInfo[C[j][i].nXFIndex].nFormatIndex;
					return idx;
				}
			}
		}
		return idx;
	}

	/**
	 * Reads an unsigned little-endian 16-bit value. For example the bytes 0x09 0x08 give 0x0809,
	 * which is 2057. The result is always between 0 and 65535.
	 */
	private int getShortWord(byte buf[], int i) {
		char c1 = (char) ((char) buf[i] & 0xff);
		char c2 = (char) ((char) buf[i + 1] & 0xff);
		c2 = (char) (c2 << 8);
		c1 = (char) (c1 | c2);
		return (int) c1;
	}

	/**
	 * Reads a little-endian 32-bit value. Each byte is masked after widening, and the final cast
	 * keeps only the low 32 bits, so the bytes 01 00 00 00 give 1 and FF FF FF FF give -1.
	 */
	private int getInteger(byte buf[], int i) {
		long l1 = (byte) ((char) buf[i] & 0xff);
		long l2 = (byte) ((char) buf[i + 1] & 0xff);
		long l3 = (byte) ((char) buf[i + 2] & 0xff);
		long l4 = (byte) ((char) buf[i + 3] & 0xff);
		l4 <<= 24;
		l4 &= 0xffffffff << 24;
		l3 <<= 16;
		l3 &= 0xff << 16;
		l2 <<= 8;
		l2 &= 0xff << 8;
		l1 &= 0xff;
		long l5 = l4 | l3 | l2 | l1;
		return (int) l5;
	}

	/**
	 * Reverses the 8 little-endian bytes into big-endian order because
	 * `DataInputStream.readDouble` reads big-endian data. On a read exception it returns 0.
	 */
	private double getDouble(byte buf[], int i) {
		byte buf2[] = new byte[8];
		buf2[7] = buf[i];
		buf2[6] = buf[i + 1];
		buf2[5] = buf[i + 2];
		buf2[4] = buf[i + 3];
		buf2[3] = buf[i + 4];
		buf2[2] = buf[i + 5];
		buf2[1] = buf[i + 6];
		buf2[0] = buf[i + 7];
		ByteArrayInputStream inf = new ByteArrayInputStream(buf2);
		DataInputStream df = new DataInputStream(inf);
		try {
			double d = df.readDouble();
			return d;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Decodes `len` UTF-16LE characters from 2*len bytes starting at `i`. For example the bytes 41
	 * 00 42 00 give "AB".
	 */
	private char[] getUniCodeChars(byte buf[], int i, int len) {
		byte byteChar[] = new byte[2];
		char charBuf[] = new char[len];
		for (int j = 0; j < len; j++) {
			byteChar[0] = buf[i + j * 2 + 1];
			byteChar[1] = buf[i + j * 2];
			charBuf[j] = (char) ((byteChar[0] << 8) | (byteChar[1] & 0xff));
		}
		return charBuf;
	}

	/**
	 * Decodes a 32-bit compressed RK number. If bit 1 is set, the value is a signed integer in the
	 * upper 30 bits. Otherwise the 32 bits become the high half of a double whose low half is
	 * zero. If bit 0 is set, the result is then divided by 100, so the integer 12345 stored with
	 * both bits set decodes to 123.45.
	 */
	private double convertRKvalueToDouble(byte buf[], int i) {
		double d = 0;
		int rkvalue = getInteger(buf, i);
		//上位4バイトをdoubleの上位32bitとして扱う
		byte buf2[] = new byte[8];
		buf2[0] = buf[i + 3];
		buf2[1] = buf[i + 2];
		buf2[2] = buf[i + 1];
		buf2[3] = buf[i];
		ByteArrayInputStream inf2 = new ByteArrayInputStream(buf2);
		DataInputStream df2 = new DataInputStream(inf2);
		//bit1: 整数値, bit0: 100で割る
		if ((rkvalue & 2) != 0) {
			// An arithmetic shift keeps the sign of negative integers. For example the stored
			// value -8 with bit 1 set decodes to -2.
			d = rkvalue >> 2;
		} else {
			try {
				d = df2.readDouble();
			} catch (Exception e) {
			}

		}
		// The divide-by-100 bit applies to both the integer and the double form.
		if ((rkvalue & 1) != 0) {
			d /= 100;
		}
		return d;
	}

	/**
	 * Indents a debug line by "| " for each open BEGIN level, then adds "+" for a BEGIN line (kind
	 * 1), "/" for an END line (kind 2), or a space otherwise.
	 */
	private void putLeveledDebugPrint(StringBuffer msg, int nKind) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nBeginCount; i++) {
			sb.append("| ");
		}
		if (nKind == 1)
			sb.append("+");
		else if (nKind == 2)
			sb.append("/");
		else
			sb.append(" ");
		sb.append(msg);
		debugPrint(sb);
	}

	/**
	 * Prints row `iIdx` of a hex dump: 16 bytes starting at `iOfst + iIdx*16`, labelled with the
	 * row offset, for example 0010 for row 1.
	 */
	private void putBiffHexaDump(byte b[], int iOfst, int iIdx) {
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		sprintf.f(sb1, " %04X | ", iIdx * 16);
		for (int i = 0; i < 16; i++) {
			sprintf.f(sb2, "%02X ", b[iOfst + iIdx * 16 + i] & 0xff);
			sb1.append(sb2);
		}
		putLeveledDebugPrint(sb1, 3);
	}

	/**
	 * Removes every space, not only leading and trailing ones, so "Sheet 1" becomes "Sheet1".
	 * `selectSheet`, `setRangeInfo` and `createGraph` compare names against this stripped form.
	 */
	private String trimingStringForSpaceCut(String str) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) != ' ') {
				sb.append(str.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Counts the consecutive keys 1, 2, 3, ... under `Chart.Format` until one is empty, then
	 * splits each value at its first comma into a number and a format. For example "1000,0.0%"
	 * gives number 1000 and format "0.0%". A prefix that is not a number makes `parseInt` throw
	 * out of `initialize`.
	 */
	private void getUserDefFormatStrings(GlobalVariable global) {
		nUserDefFormatCount = 0;
		while (global.props.getProperty("Chart.Format",
				String.valueOf(nUserDefFormatCount + 1), "").length() != 0) {
			nUserDefFormatCount++;
		}
		strUserDefFormats = new String[nUserDefFormatCount];
		nUserDefFormatNums = new int[nUserDefFormatCount];
		for (int i = 0; i < nUserDefFormatCount; i++) {
			String format = global.props.getProperty("Chart.Format",
					String.valueOf(i + 1), "");
			StringBuffer sb = new StringBuffer();
			int j = 0;
			// Collects the characters before the first comma, which form the format number.
			while (j < format.length() && format.charAt(j) != ',') {
				sb.append(format.charAt(j++));
			}
			nUserDefFormatNums[i] = Integer.parseInt(sb.toString());
			// The format string is everything after that comma.
			strUserDefFormats[i] = format.substring(j + 1, format.length());
		}
	}

	/**
	 * Chart type codes stored in `GraphData.nChartType`. The parser and the builders write and
	 * test the same values as literals, for example 1 and 11 for bar charts, depending on the
	 * stacked bit.
	 */
	private static final int GRAPH_TYPE_BAR = 1;
	private static final int GRAPH_TYPE_PIE = 2;
	private static final int GRAPH_TYPE_PLOT = 3;
	private static final int GRAPH_TYPE_SPLOT = 4;
	private static final int GRAPH_TYPE_RADAR = 5;
	private static final int GRAPH_TYPE_CANDLE = 6;
	private static final int GRAPH_TYPE_HILO = 7;
	private static final int GRAPH_TYPE_HILO_OC = 8;
	private static final int GRAPH_TYPE_AREA = 9;
	private static final int GRAPH_TYPE_S_AREA = 10;
	private static final int GRAPH_TYPE_S_BAR = 11;
	private static final int GRAPH_TYPE_BUBBLE = 12;

	/**
	 * Kind codes passed to `putLeveledDebugPrint`, which picks its marker character from them.
	 */
	private static final int LBLDBG_BEGIN = 1;
	private static final int LBLDBG_END = 2;
	private static final int LBLDBG_OTHER = 3;
	/**
	 * A date-axis format index. The AXCEXT case writes the literal 57 when the date-axis flag is
	 * set.
	 */
	private static final int DEFAULT_DATE_FMTIDX = 57;
	private static final int MY_FORMAT_INDEX = 1000;
	private static final int PERCENTAGE_FMTIDX = 1000;

	/**
	 * Embedded pictures taken from GELFRAME records, with duplicates removed. The area pattern
	 * number 80+k refers to entry k. `initialize` also publishes the array to
	 * `GelFrame.bJpegPatterns`.
	 */
	byte bJpegPatterns[][] = null;
	/**
	 * Text scale factor, set in `createGraph` to the smaller of width/4678 and height/3306. For
	 * example a 2339x1653 field gives 0.5.
	 */
	double dCharMagnifyRatio = 1.0;
	/**
	 * A copy of the category labels taken before tick-spacing thinning blanks some of them. It is
	 * passed with each data label so the labels can still see every category name.
	 */
	String strMasterPointLabels[] = null;

	/**
	 * Caller overrides set by `setValueInfo`. Its flag bits follow `ValueRange`, where a set bit
	 * means automatic. `createGraph` clears it at the end, so an override lasts for one graph.
	 */
	ValueRange exchangeValueRange = null;
	/**
	 * Maps a chart line pattern from 0 to 8 to a form line kind.
	 */
	static int nLineKindExchange[] = { 0, 1, 2, 4, 5, 0, 0, 0, 0 };
	/**
	 * Indexed by thickness+1, where a thickness of 65535 is first turned into -1. So 65535 gives
	 * width 1, thickness 0 gives 2, and thickness 2 gives 10.
	 */
	static int nLineWidthExchange[] = { 1, 2, 4, 10 };
	
	/**
	 * One DROPBAR record. `swMainOrSub` is the axis group from the last AXISPARENT record, and the
	 * format fields come from the LINEFORMAT and AREAFORMAT records inside its block.
	 */
	class DropBarInfo {
		int nBarSpacing;
		AreaFormat areaForm;
		LineFormat lineForm;
		int swMainOrSub;
	}
	
	/**
	 * The chart's 3-D view settings. The 3-D record case turns both angles into signed values.
	 */
	class ThreeD {
		int nRotationAngle;
		int nElevationAngle;
		int nDistance;
		int nHeight;
		int nDepth;
		int nGapInterSeries;
		int nFlag;
	}
	
	/**
	 * One AXISLINEFORMAT record. `nKind` is copied from the last AXIS record. `nID` selects the
	 * line's role, and `setAxisLineXY` and `setTickAttribute` switch on it.
	 */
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
		/**
		 * -1 means no font was set. The tick styling then falls back to the tick's own font or to
		 * the chart's default font.
		 */
		AxisLineData() {nFontIndex=-1;}
	}
	
	/**
	 * One LINEFORMAT record. The copy constructor gives every owner its own copy, so later edits
	 * to one copy do not reach the others.
	 */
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
	
	/**
	 * A data label built from an OBJECTLINK record whose link type is 4. The styles are gathered
	 * from the per-level slots when the label is created.
	 */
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

        LabelInfo() {
            nFontIndex = -1;
        }
	}
	
	/**
	 * A rectangle read from a POS record. Labels keep their own copy because the shared `posInfo`
	 * is dropped when its block ends.
	 */
	class PositionInfo {
		int nX;
		int nY;
		int nWidth;
		int nHeight;
		PositionInfo() {}
		PositionInfo(PositionInfo pos) {nX = pos.nX; nY = pos.nY; nWidth = pos.nWidth; nHeight = pos.nHeight;}
	}
	
	/**
	 * One SERAUXTRND record, tied to the series that is open when the record is read.
	 */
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
	
	/**
	 * Parallel arrays: `nKinds[i]` holds the token byte, and `anyFunctions[i]` holds the parsed
	 * `ptgRef3D` or `ptgArea3D`, or null for any other token.
	 */
	class ptgMemFunc29 {
		int []nKinds;
		Object []anyFunctions;
	}
	
	/**
	 * Loads the file and walks records that each start with a 2-byte type and a 2-byte length,
	 * with the body following and the next record at +length+4. Records inside BEGIN/END blocks
	 * attach to the object opened by the record just before the BEGIN, through per-level arrays
	 * indexed by nesting depth. It returns -1 when the file is empty or unreadable and 0
	 * otherwise.
	 */
	public int initialize(GlobalVariable global, FormInfo form, String strFname) {
		int nFile = 0;
		// Each `...Level` variable remembers the nesting depth at which its object was opened, so
		// the END case can close the object when parsing leaves that depth.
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
		// The number of preset fill patterns that a GELFRAME record is compared against.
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
		
		// The user-defined formats are read only on the first call, while the count is still 0.
		if ( nUserDefFormatCount == 0 ) {
			getUserDefFormatStrings(global);
		}
		
		this.form = form;
		debug = global.debug;
		this.global = global;
		
		try {
			// If the file cannot be opened, `nFile` stays 0. The read below then fails inside its
			// own catch block, and the size check returns -1.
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
		
		// A non-Japanese encoding switches the debug text to English.
		if(!global.encoding.equalsIgnoreCase("SJIS") && !global.encoding.equalsIgnoreCase("MS932")) fJapanMode = false;

		// per BEGIN nesting level
		Object[] axisLineObjs = new Object[100];
		// These arrays hold 20 levels. BEGIN clears the slots at the new depth and one deeper, so
		// nesting deeper than 18 does not fit.
		LineFormat[] lineForms = new LineFormat[20];
		AreaFormat[] areaForms = new AreaFormat[20];
		int[] fontIndexes = new int[20];
		TextFieldDispAttr[] textAttrs = new TextFieldDispAttr[20];
		DataFormat[] dataForms = new DataFormat[20];
		AxisInfo[] axes = new AxisInfo[20];
		DropBarInfo[] dropBars = new DropBarInfo[20];
		SeriesText[] seriesTexts = new SeriesText[20];
		
		// The first record follows the 512-byte header. The same offset is added to BOUNDSHEET
		// stream positions, and it moves forward if the scan skips ahead to find the first BOF.
		int nRecordStartOffset = 512;
		boolean fFoundBOF = false;
		int nCurrentOffset = nRecordStartOffset;
		// Counts BOF records that have no matching EOF yet. At 0 the scan is between substreams.
		int nBofNest = 0;

		while( nCurrentOffset<nFile ) {
			// The record length comes from the second word of the header and the type from the
			// first word.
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
				// While no BOF has been found yet, the scan jumps ahead in 512-byte steps, and the
				// new position becomes the base for the offsets in BOUNDSHEET records.
				nCurrentOffset += 512;
				nRecordStartOffset = nCurrentOffset;
				continue;
			}

			// Records of type 0x231 are handled by the same case as FONT (0x31).
			if(nRecordType == 0x231) nRecordType = 0x31;
			
			// Inside a BEGIN block with no current chart sheet, every record except BOF, BEGIN and
			// END is skipped. This keeps the nesting count right while the content of substreams
			// that match no sheet is ignored.
			if (currentSheetGraph==null && nRecordType!=0x809 && nRecordType!=0x1033 && nRecordType!=0x1034 && nBeginCount>0) {
				nCurrentOffset += (nRecordLen+4);
				continue;
			}

			switch( nRecordType ) {
				// FORMULA record: the row is at +4, the column at +6, the XF at +8 and the cached
				// result at +10. The cell is always stored as a number.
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
					
					// `isCellInRange` drops cells that arrive before DIMENSIONS has sized the
					// grid, or that fall outside it.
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
				// EOF: once the count is back to 0, the next record must be a BOF or the scan
				// ends.
				case 0x0a: {
					nBofNest--;
					break;
				}
				// EXTERNSHEET record: a count at +4 followed by 6-byte entries, each holding a
				// SUPBOOK index, a first sheet and a last sheet. Only the first sheet of each
				// entry is kept.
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
				// FONT record. The table grows by 10 slots. The name length byte is at +18 and the
				// UTF-16 name starts at +20.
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
					// The underline, family and character set fields are single bytes, read
					// without sign extension.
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
					
					// After the fourth font is stored, the count reaches 4 and slot 4 is filled by
					// the filler described in the comment that follows.
					nFontDescCount++;
					// font index 4 is never stored in the file, so a blank entry takes its place
					if(nFontDescCount==4) {
						fontDescs[nFontDescCount] = new FontDescription();
						nFontDescCount++;
					}
					
					break;
				}
				// CONTINUE records are used here only to finish an embedded picture. Each copies
				// at most the bytes still missing. For example, with a 10000-byte picture and 7000
				// bytes copied, a CONTINUE of 8224 bytes copies 3000 and ends the picture.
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
						// When this record holds the rest of the picture, only the missing bytes
						// are taken and continuation mode ends.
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
				// BOUNDSHEET record: the stream position is at +4, the sheet type at +8, the name
				// length at +10 and the name option at +11. An option of 0 means an 8-bit name
				// decoded with the configured encoding, and anything else means UTF-16.
				case 0x85: {
					if(SheetDatas==null) SheetDatas = new SheetData[10];

					else if(nSheetCount>=SheetDatas.length) {
						int nCurrentSheetArrayCount = SheetDatas.length;
						SheetData[] oldSheets = SheetDatas;
						SheetDatas = new SheetData[nCurrentSheetArrayCount+10];
						System.arraycopy(oldSheets,0,SheetDatas,0,nCurrentSheetArrayCount);
					}

					SheetDatas[nSheetCount] = new SheetData();
					// The stored position is made absolute by adding the scan base, so that the
					// BOF case can match it against its own offset.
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

					// Sheet type 0 marks an ordinary sheet and 2 marks a chart sheet. Other values
					// leave `isGraph` false.
					if((bFileBuffer[nCurrentOffset + 8] & 0x000f)==0) {
						SheetDatas[nSheetCount].isGraph = false;
					}
					else if((bFileBuffer[nCurrentOffset + 8] & 0x000f)==2){
						SheetDatas[nSheetCount].isGraph = true;
					}

					// The `GraphData` is created now so that the chart records of this sheet's
					// substream have something to fill.
					SheetDatas[nSheetCount].graph = new GraphData();
					// -9999 marks that no AXISPARENT record was read. `setChartSubStyle` then
					// leaves the plot area placement to the chart.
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
				// MULRK record: row, then first column, then repeated 6-byte pairs of XF and RK
				// value, then a last-column word. With two pairs the length is 18, the pairs sit
				// at offsets 8 and 14, and the loop stops at 20.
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
						// Each pair fills the next column to the right.
						nColIdx++;
					}
					
					break;
				}
				// XF record: font index at +4, format index at +6, then flag words. The table
				// grows by 30 entries at a time.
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
				// SST record: the unique-string count is at +8 and the first string at +12. Each
				// string starts with a character count, an option byte, and then the text laid out
				// according to the option.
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
					// Every string needs at least 3 bytes, so a negative count, or one larger than
					// the remaining bytes divided by 3, is treated as 0 and the table stays empty.
					if ( nSharedStringCnt<0 || nSharedStringCnt>(nFile-nSharedStringStartOffset)/3 ) {
						nSharedStringCnt = 0;
					}
					strSharedTables = new String[nSharedStringCnt];
					for(int nStrIdx=0; nStrIdx<nSharedStringCnt; nStrIdx++) {
						int nCharCount = getShortWord(bFileBuffer, nSharedStringStartOffset);
						int nExtLen = getInteger(bFileBuffer, nSharedStringStartOffset+3);
						char cOption = (char)(bFileBuffer[nSharedStringStartOffset+2] & 0x00ff);
						// Option 0: 8-bit text right after the 3-byte header. A 5-character string
						// moves the pointer by 8.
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
							// Option 4: 8-bit text after a 4-byte extension length. The text and
							// the extension data are both skipped.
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
							// Option 1: UTF-16 text. Three characters move the pointer by 3+6 = 9.
							char[] cUnicodeField = getUniCodeChars(bFileBuffer, nSharedStringStartOffset+3, nCharCount);
							strSharedTables[nStrIdx] = new String(cUnicodeField);
							nSharedStringStartOffset += nCharCount*2+3;
						}
						else if( ((cOption&0x1)!=0) && ((cOption&0x8)!=0) ) {
							// rich text: skip the formatting runs as well
							boolean fHasExt = (cOption&0x4)!=0;
							// Rich text: a 2-byte run count comes first, then a 4-byte extension
							// length when bit 4 is set, then the text, then 4 bytes per formatting
							// run.
							int nTextOffset = fHasExt ? 9 : 5;
							char[] cUnicodeField = getUniCodeChars(bFileBuffer, nSharedStringStartOffset+nTextOffset, nCharCount);
							strSharedTables[nStrIdx] = new String(cUnicodeField);
							int nRunCount = getShortWord(bFileBuffer, nSharedStringStartOffset+3);
							nSharedStringStartOffset += nCharCount*2+nTextOffset+(fHasExt ? getInteger(bFileBuffer, nSharedStringStartOffset+5) : 0)+nRunCount*4;
						}
						else {
							// Any other option is read as UTF-16 text at +7 with the extension
							// bytes skipped.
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
				// LABELSST record: the XF is at +8 and a 32-bit index into the SST table at +10.
				// The cell is stored only when that index lies inside the table.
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
				// EXTSST record: the count is only written to the debug log.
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
					// The grid is sized from the values at +8 and +14, so it always starts at row
					// and column 0. For example rows 0 to 9 give `nMaxRowCount` 10.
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
					// A fresh grid replaces any cells that were read earlier for this sheet.
					currentSheetGraph.cells = new CellData[currentSheetGraph.nMaxRowCount][];
					for(int nRowIdx=0; nRowIdx<currentSheetGraph.nMaxRowCount; nRowIdx++) {
						currentSheetGraph.cells[nRowIdx] = new CellData[currentSheetGraph.nMaxColCount];
					}
					if ( fUseCommonSheet ) {
						currentSheetGraph = null;
					}
					break;
				}
				// NUMBER record: an 8-byte double at +10 with the XF at +8.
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
				// ROW record: only written to the debug log. Cell storage does not depend on it.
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
				// RK record: the same layout as NUMBER, but the value at +10 is a compressed RK
				// number.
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
				// FORMAT record: the format code is at +4, a length byte at +6 and the option at
				// +8, where 1 means UTF-16. If decoding fails, `strFormat` stays null.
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
				// BOF record: when its offset equals a BOUNDSHEET position, that sheet becomes
				// current and the per-chart flags reset. The workbook-level BOF matches no sheet
				// and leaves the current sheet unchanged.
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
				// SERIES record: adds a `SeriesDefinition` that stays `currentSeries` until the
				// END that returns to this depth. `nSeriesInGroup` counts series since the last
				// SERTOCRT record.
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
					// The recorded depth lets the END case close the series once its BEGIN/END
					// block finishes.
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
				// DATAFORMAT record: a point number of 0xFFFF becomes -1, which means the format
				// covers the whole series.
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
					// A data format outside any series is logged and dropped.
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
					// Registered at this depth, so that the LINEFORMAT, AREAFORMAT and 3DBARSHAPE
					// records inside its block, which look one level up, attach to it.
					dataForms[nBeginCount] = currentSeries.dataForm[currentSeries.nDataFormCount];
					currentSeries.nDataFormCount++;
					break;
				}
				// LINEFORMAT record: a copy goes to every owner that is open now, whether series,
				// axis line, legend, chart frame, plot area, data format, drop bar, candle lines
				// or series text.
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
					// Inside a series the first-line flag is cleared before the frame check. So
					// the chart frame takes the first line format only when it appears outside
					// every series.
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
					// `nPlotAreaLevel` is set by PLOTAREA and cleared by the next END, so only
					// line formats read between them style the plot border.
					if ( nPlotAreaLevel!=-1 ) {
						currentSheetGraph.graph.plotLineForm = new LineFormat(lineForm);
					}
					// These slots look one level up, so the record must sit inside a BEGIN block.
					// The owner was registered at the enclosing depth.
					if ( dataForms[nBeginCount-1]!=null ) {
						dataForms[nBeginCount-1].lineForm = new LineFormat(lineForm);
					}
					if ( dropBars[nBeginCount-1]!=null ) {
						dropBars[nBeginCount-1].lineForm = new LineFormat(lineForm);
					}
					// CHARTLINE sets this flag, so exactly the next line format styles the candle
					// or high-low lines.
					if ( fChartLineForm ) {
						currentSheetGraph.graph.lineFormCandle = new LineFormat(lineForm);
						fChartLineForm = false;
					}
					if ( seriesTexts[nBeginCount-1]!=null ) {
						seriesTexts[nBeginCount-1].lineForm = new LineFormat(lineForm);
					}
					// Kept per depth for data labels, which the OBJECTLINK case picks up.
					lineForms[nBeginCount] = new LineFormat(lineForm);
					break;
				}
				// MARKERFORMAT record: ignored outside a series. Otherwise its colors, marker
				// kind, flags and size are appended to the series.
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
				// AREAFORMAT record: `areaForm` is a scratch object reused for every record. Each
				// owner receives its own copy.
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
					// Pattern 0 means no fill: the automatic bit is forced on and the area is
					// marked as not drawn.
					if ( areaForm.nPattern==0 ) {
						areaForm.nFormatFlag |= 1;
						areaForm.fNoDraw = true;
					}
					// Pattern 1 (solid) is renumbered to 0, so later code reads pattern 0 as
					// solid.
					if ( areaForm.nPattern==1 ) {
						areaForm.nPattern = 0;
					}
					// After renumbering, a solid fill that also carries the automatic bit is not
					// drawn either. For example, pattern 1 with flag 1 gives pattern 0 and
					// `fNoDraw` true, while pattern 1 with flag 0 stays drawn.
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
					// `currentAreaForm` ends up as the last owner assigned below, so a data format
					// outranks series text, drop bar, plot area, chart, legend, axis line and
					// series. The PICF and GELFRAME records that follow write into it.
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
					// If nothing above claimed the format, the per-level copy becomes the target
					// for a following picture or fill record.
					areaForms[nBeginCount] = new AreaFormat(areaForm);
					if ( currentAreaForm==null ) {
						currentAreaForm = areaForms[nBeginCount];
					}
					break;
				}
				// PIEFORMAT record: the slice distance is stored once for the whole chart, so the
				// last such record wins.
				case 0x100b: {
					int nSlicePos = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(PIEFORMAT) 円の一片の位置=[%d]", nSlicePos);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					currentSheetGraph.graph.nPieSlicePos = nSlicePos;
					break;
				}
				// ATTACHEDLABEL record: the label flags go to the data format at the enclosing
				// depth.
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
				// SERIESTEXT record: the text length byte is at +6 and the UTF-16 text at +8. It
				// takes the font index left by a preceding FONTX record, then clears that index.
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
					// A POS record with a non-zero width before the text marks a manually placed
					// title, which `setSeriesTitleStyle` then positions explicitly.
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
					// Kept at this depth so that an OBJECTLINK at the same depth can find it and
					// the formats inside its block can style it.
					seriesTexts[nBeginCount] = seriesText;
					currentSheetGraph.graph.nSeriesTextCount++;
					break;
				}
				// CHARTFORMAT record: the draw order at +22 becomes `nChartIndex`, which selects
				// the `nChartType` slot that the chart-type records after it write into. Only 0
				// and 1 fit that array.
				case 0x1014: {
					int nFormatFlag = getShortWord(bFileBuffer, nCurrentOffset+20);
					nParam1 = getShortWord(bFileBuffer, nCurrentOffset+22);
					// The depth is kept so that ATTACHEDLABEL can tell that it is inside a chart
					// format rather than a series.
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
				// LEGEND record: replaces the legend. It receives the text, font and formats that
				// follow, until the END that returns to this depth.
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
				// BAR record: type 11 when bit 2 (stacked) of the format flag is set, else type 1.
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
				// LINE record: sets chart type 3 for the current group and keeps the flag word,
				// whose bit 1 means stacked in `setCellDataToJClassChart`.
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
				// PIE record: sets chart type 2. The start angle and option flag are used later in
				// `createGraph` and `labelDataToChartData`.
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
				// AREA record: bit 1 selects type 10, else type 9. `setChartSubStyle` later reads
				// bit 2 as 100% stacking.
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
				// SCATTER record: bit 1 of the flag selects bubble type 12, else type 4. Bit 2
				// later turns on the drawing of negative bubbles.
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
				// CHARTLINE record: line type 0 gives chart type 6 and type 1 gives type 8. If
				// drop bars were already seen, the chart type is forced back to 6.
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
					// Marks that the next LINEFORMAT belongs to these chart lines.
					fChartLineForm = true;
					break;
				}
				// AXIS record: the kind is kept for the AXISLINEFORMAT records that follow. The
				// axis is registered at this depth so that TICK, CATSERRANGE, IFMT, AXCEXT and
				// FONTX records inside its block attach to it.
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
				// TICK record: the tick kinds and label position are single bytes, the label color
				// is at +8 and the display flag at +28.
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
					// Attached to the axis at the enclosing depth. `curTick` then takes the FONTX
					// font until the next END.
					if ( axes[nBeginCount-1]!=null ) {
						axes[nBeginCount-1].tick = new TickData(tickData);
						curTick = axes[nBeginCount-1].tick;
					}
					break;
				}
				// VALUERANGE record: min, max, major step, minor step and cross value as doubles,
				// then a flag word. The axis index copies the enclosing axis kind, which is 1 for
				// a value axis.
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
					// Outside an AXIS block the axis index stays 0.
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
				// CATSERRANGE record: the cross point, label spacing, tick spacing and flags go to
				// the enclosing axis. Flag bit 4 is what `isAxisReversed` tests.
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
				// AXISLINEFORMAT record: creates an axis line with the kind of the last AXIS
				// record and the group of the last AXISPARENT record. It stays current, so the
				// LINEFORMAT and AREAFORMAT records after it attach to it.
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
					// The axis line is dropped once parsing leaves the depth where it was read.
					nAxisLineLevel = nBeginCount;
					break;
				}
				// TEXT record: one shared attribute object is overwritten by each TEXT record and
				// never reset. The legend, SERIESTEXT and the per-level slot each take copies.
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
					// Kept per depth. An OBJECTLINK label looks at its own depth first and then
					// one level up.
					textAttrs[nBeginCount] = new TextFieldDispAttr(curTextAttr);
					break;
				}
				// FONTX record: the value is an index straight into `fontDescs`. It also stays
				// pending for a SERIESTEXT that follows.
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
					// The first FONTX at depth 2 becomes the chart's default font, which the
					// builders use whenever an element has no font of its own.
					if ( nBeginCount==2 && currentSheetGraph.graph.nDefaultFontIdx==-1 ) {
						currentSheetGraph.graph.nDefaultFontIdx = nFontXIndex;
					}
					// Font index 0 is not given to the legend, so the legend keeps any font it
					// already had.
					if ( curLegend!=null && nFontXIndex!=0 ) {
						curLegend.nFontIndex = nFontXIndex;
					}
					if ( curTick!=null ) {
						curTick.nFontIndex = nFontXIndex;
					}
					else if ( axes[nBeginCount-1]!=null && axes[nBeginCount-1].nFontIndex==-1 ) {
						// An axis font consumes the pending index, so a later SERIESTEXT does not
						// reuse it.
						axes[nBeginCount-1].nFontIndex = nFontXIndex;
						nFontXIndex = -1;
					}
					break;
				}
				// OBJECTLINK record: the link type is at +4. Types other than 4 record the role of
				// the SERIESTEXT at the same depth, which `getSeriesText` later matches, for
				// example 1 for the chart title.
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
						
						// A series 0, point 0 link read four or more levels deep is skipped
						// without creating a label.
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
						// Takes the number format set by a formula-less AI record and clears it,
						// so the format applies to this label only.
						nCurrentGraBelong.nFormatIndex = nLabelFormatIndex;
						if(seriesTexts[nBeginCount]!=null) nCurrentGraBelong.strText = seriesTexts[nBeginCount].strText;
						nLabelFormatIndex = -1;
						// A FRAME's formats sit one level deeper, in the block that just closed,
						// so that slot is the fallback when this depth has none.
						if(lineForms[nBeginCount]!=null) nCurrentGraBelong.lineForm = lineForms[nBeginCount];
						else if(lineForms[nBeginCount+1]!=null) nCurrentGraBelong.lineForm =lineForms[nBeginCount+1];
						if(areaForms[nBeginCount]!=null) nCurrentGraBelong.areaForm = areaForms[nBeginCount];
						else if(areaForms[nBeginCount+1]!=null) nCurrentGraBelong.areaForm =areaForms[nBeginCount+1];
						// 0 is the value BEGIN stores for "no font", so font index 0 itself can
						// never be chosen here and the chart default is used instead.
						if(fontIndexes[nBeginCount]!=0) { nCurrentGraBelong.nFontIndex = fontIndexes[nBeginCount]; }
						else if(currentSheetGraph.graph.nDefaultFontIdx!=-1) { nCurrentGraBelong.nFontIndex = currentSheetGraph.graph.nDefaultFontIdx; }
						// The TEXT record that opened this label's block sits one level up.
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
				// FRAME record: only written to the debug log. The formats inside its block are
				// caught by the per-level slots.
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
				// BEGIN record: raises the depth and clears the per-level slots at the new depth
				// and one deeper, so values from an earlier sibling block at the same depth do not
				// leak in.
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
					
					// Only the new depth is cleared for axes. Axis-scoped records look one level
					// up.
					axes[nBeginCount] = null;

					break;
				}
				// END record: lowers the depth and closes every object whose opening depth was
				// left. The series and the legend close at `>=`, because their records come just
				// before their own BEGIN.
				case 0x1034: {
					nBeginCount--;
					
					// leaving the level that opened the current object ends it
					if ( nSeriesLevel>=nBeginCount ) {
						currentSeries = null;
						nSeriesLevel = -1;
					}
					// The axis line is read inside the axis block, so it closes only when that
					// block ends. For example, a line read at depth 3 closes when the depth drops
					// to 2.
					if ( nAxisLineLevel>nBeginCount ) {
						nAxisLineLevel = -1;
						curAxisLine = null;
					}
					if ( nLegendLevel>=nBeginCount ) {
						nLegendLevel = -1;
						curLegend = null;
					}
					// The plot area scope ends at any END, whatever depth it was set at.
					if ( nPlotAreaLevel!=-1 ) {
						nPlotAreaLevel = -1;
					}
					// A POS rectangle read at depth 3 is dropped when the depth returns to 2.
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
					
					// Back at depth 0 the chart substream is over. The sheet is kept in
					// `commonSheet` so that a later DIMENSIONS record outside any chart can still
					// size it.
					if ( nBeginCount<=0 ) {
						if ( currentSheetGraph!=null ) {
							commonSheet = currentSheetGraph;
						}
						currentSheetGraph = null;
					}
					break;
				}
				// PLOTAREA record: the next line and area formats, up to the next END, style the
				// plot area.
				case 0x1035: {
					nPlotAreaLevel = nBeginCount;
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(PLOTAREA) [%d]", nBeginCount);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				// 3-D record: six words for rotation, elevation, distance, height, depth and
				// series gap, then a flag word.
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
						// The angles are stored as unsigned 16-bit values and turned into signed
						// ones. For example 65516 becomes (65536-65516)*-1 = -20.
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
				// PICF record: the picture type goes to whichever area format was last claimed.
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
				// DROPBAR record: adds a drop bar for the current axis group and forces the chart
				// type of the current group to 6.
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
				// AXISPARENT record: 0 selects the main axis rectangle, anything else the
				// secondary one. The index stays in effect for the AXIS, AXISLINEFORMAT,
				// SERIESTEXT, VALUERANGE and DROPBAR records that follow.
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
				// SERTOCRT record: gives the open series its chart group, numbers the group's
				// unnumbered series, and adds the series seen since the last SERTOCRT to the
				// group's count.
				case 0x1045: {
					int nGroupIdx = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( currentSeries!=null ) {
						currentSeries.nGroupIndex = nGroupIdx;
						// number the series of this chart group in order
						int nNextSeriesIdx = 0;
						// Numbered series reset the counter to just after their own number. For
						// example, if the group holds A=0, B=1 and a new C=-1, then C gets 2.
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
				// AXESUSED record: stores how many axis sets the chart uses.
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
				// SERPARENT record: only written to the debug log.
				case 0x104a: {
					int nParentSeries = getShortWord(bFileBuffer, nCurrentOffset+4);
					if ( isDebugMode(6) ) {
						sprintf.f(tmpTxt, "(SERPARENT) 近似曲線または誤差範囲が指定されている系列の系列ｲﾝﾃﾞｯｸｽ=[%d]", nParentSeries);
						putLeveledDebugPrint(tmpTxt, 3);
					}
					break;
				}
				// SERAUXTRND record: the trend kind, order or period, intercept, equation and
				// R-squared flags, and the forecast and backcast values.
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
					// Only read inside a series. The trend line takes a copy of that series' line
					// format, if one was read.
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
				// IFMT record: the number format index of the enclosing axis. Index 49 is stored
				// as 0.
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
				// POS record: the rectangle at +8 to +20 is kept until parsing leaves a depth
				// deeper than the one recorded here.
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
						// A formula-less AI record only matters when flag bit 1 is set. Then its
						// number format index is held for the next data label.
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
					// A linked-data AI record must sit inside a series, because `currentSeries` is
					// used directly.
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
					// The first token of the formula is at +12 and its operands start at +13.
					char cPtgType = (char)(bFileBuffer[nCurrentOffset+12] & 0x00ff);
					int nPtgOffset = 13;
					switch( cPtgType ) {
						// 0x29 is a token that holds several references, each parsed by
						// `setParseThing29`.
						case 0x29:
							linkedData.parseThing = new ptgMemFunc29();
							setParseThing29(bFileBuffer, nCurrentOffset+nPtgOffset, (ptgMemFunc29)linkedData.parseThing);
							break;
						case 0x3a:
							linkedData.parseThing = new ptgRef3D();
							setParseThing3A(bFileBuffer, nCurrentOffset+nPtgOffset, (ptgRef3D)linkedData.parseThing);
							// The first reference of the chart gives its extern sheet index as the
							// default data sheet that `createGraph` falls back to.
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
				// SERFMT record: one flag word for the whole chart. `setBubbleChartCircleStyle`
				// reads bit 2 as the 3-D bubble look.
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
				// 3DBARSHAPE record: the bar shape goes to the enclosing data format, and
				// `createGraph` passes it to the 3-D setup.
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
				// AXCEXT record: category range, major and minor units, base unit, cross date and
				// flags, all stored on the enclosing axis.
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
							// A date axis gets format index 57, the same value as
							// `DEFAULT_DATE_FMTIDX`.
							axes[nBeginCount-1].nFormatIndex = 57;
						}
					}
					break;
				}
				// GELFRAME record: decides which pattern number describes the fill and writes it
				// into the last claimed area format. Presets map to 30 and above, stored pictures
				// to 80 and above, and other fills to negative numbers.
				case 0x1066: {
					if ( isDebugMode(6) ) {
						tmpTxt.setLength(0);
						tmpTxt.append("------+(00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F)");
						putLeveledDebugPrint(tmpTxt, 3);
						// The debug dump always prints 17 rows of 16 bytes, whatever the record
						// length.
						for ( int nDumpLine=0; nDumpLine<17; nDumpLine++ ) {
							putBiffHexaDump(bFileBuffer, nCurrentOffset, nDumpLine);
						}
					}
					// While a picture is still incomplete, this record only carries more of its
					// bytes, exactly as a CONTINUE record does.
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
					// Mode 1 at +14: the 8 bytes taken every 4th byte from +265 are compared with
					// each preset. A match at preset k gives pattern 30+k.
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
							// Fill modes other than 5, 6 and 7 give pattern 0.
							nPatternNo = 0;
						}
						else if ( bFileBuffer[nCurrentOffset+14]==7 ) {
							// For mode 7 the bytes at +82 and +86 together choose one of the
							// negative pattern numbers, by exact value.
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
							// For mode 5 the flag bytes at +94, +100, +106 and +112 choose -3, -4,
							// -5 or -6.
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
							// Mode 6 gives -7.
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
							// When no stored picture matches, the search loop ends with
							// `nPatternNo` equal to the old array length, which is exactly the
							// index of the new slot added here.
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
							// A picture longer than the rest of this record is copied in part, and
							// following records finish it. For example, a record length of 8224
							// holds 8224+4-217 = 8011 bytes of the picture.
							if ( nJpegLen > nRecordLen+4-217 ) {
								// the rest of the image follows in CONTINUE records
								System.arraycopy(bFileBuffer,nCurrentOffset+217,bJpegPatterns[nPatternNo],0,nRecordLen+4-217);
								fJpegContinue = true;
								nOffsetCount = nRecordLen+4-217;
							}
							else {
								System.arraycopy(bFileBuffer,nCurrentOffset+217,bJpegPatterns[nPatternNo],0,nJpegLen);
							}
							// Published so that the drawing side can find the picture bytes by
							// pattern number minus 80.
							GelFrame.bJpegPatterns = bJpegPatterns;
							nPatternNo += 80;
						}
					}
					// The selected pattern number replaces the one that AREAFORMAT stored on the
					// same owner.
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

			// Moves to the next record header, past this record's body.
			nCurrentOffset+=(nRecordLen+4);
		}

		return 0 ;
	}
	
	/**
	 * True only when the grid exists and both indexes fall inside its row and that row's length.
	 * The cell itself may still be null.
	 */
	private static boolean isCellInRange(SheetData sheet, int nRowIdx, int nColIdx) {
		return sheet!=null && sheet.cells!=null
				&& nRowIdx>=0 && nRowIdx<sheet.cells.length && sheet.cells[nRowIdx]!=null
				&& nColIdx>=0 && nColIdx<sheet.cells[nRowIdx].length;
	}
	
	/**
	 * Accepts a picture only when its length is not negative, the record reaches at least +217,
	 * and the picture fits inside the file. For example, a stored word of 1017 needs 1000 bytes
	 * after +217.
	 */
	private boolean isJpegLengthInRange(byte[] bFileBuffer, int nOffset, int nRecordLen, int nFile) {
		int nJpegLen = getInteger(bFileBuffer, nOffset+196) - 17;
		return nJpegLen>=0 && nRecordLen+4>=217 && nJpegLen<=nFile-(nOffset+217);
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

		/**
		 * Flag bits of a reference's row and column words. The parsers store the raw words, so
		 * these bits stay set in the stored fields when present.
		 */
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
	 * ParsingThing29
	 * メモリとファンクションが合わさっている種類分岐
	 */
	private void setParseThing29(byte[] data, int nOffset, ptgMemFunc29 pMemFunc) {
		// Walks the tokens inside a 0x29 token. The size word comes first and tokens start 2 bytes
		// later. A 0x3a token takes 7 bytes and a 0x3b token takes 11. For example, size 21
		// becomes 18, then 11 after one 0x3a, then 0 after one 0x3b, giving two entries.
		int nSize = getShortWord(data, nOffset);
		int nLeng = 0;
		nOffset += 2;
		//総計-1 
		nSize -= 3;
		// `nIndex` is the slot for the token being parsed. The arrays are rebuilt one slot longer
		// for every token.
		int nIndex = 0;
		for (;;) {
			if (nOffset < 0 || nOffset >= data.length) {
				break;
			}
			//まずは1バイト読みとる
			char nThing = (char) ((char) data[nOffset] & 0xFF);
			// An unknown first token has no earlier length, so `nNeed` is 0 and parsing stops
			// before anything is stored.
			int nNeed = (nThing == 0x3a) ? 7 : (nThing == 0x3b) ? 11 : nLeng;
			if (nNeed <= 0 || nOffset + nNeed > data.length) {
				break;
			}

			//新規確保 
			if (pMemFunc.anyFunctions == null) {
				pMemFunc.anyFunctions = new Object[1];
				pMemFunc.nKinds = new int[1];
			} else {
				Object pBuff[] = pMemFunc.anyFunctions;
				int pBuffKinds[] = pMemFunc.nKinds;
				pMemFunc.anyFunctions = new Object[nIndex + 1];
				pMemFunc.nKinds = new int[nIndex + 1];
				System.arraycopy(pBuff, 0, pMemFunc.anyFunctions, 0, nIndex);
				System.arraycopy(pBuffKinds, 0, pMemFunc.nKinds, 0, nIndex);
			}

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
			// A remaining size of 1 or less ends the list.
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
		// Single-cell reference: the extern sheet index at +0, the row at +2 and the column word
		// at +4.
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
		// Area reference: the extern sheet index, first row, last row, first column word and last
		// column word, each 2 bytes.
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
		// Compares case-insensitively against the stored names, which had all spaces removed. It
		// returns 0 when found, -1 when no sheets are loaded and -2 when the name is unknown.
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
		// Stores a value in the selected sheet and grows the grid as needed. It returns -1 without
		// a selected sheet and -2 for a negative row or column.
		if (nCurrentSheetIndex == -1)
			return -1;
		//行数不正
		if (nRow < 0 || nCol < 0) {
			return -2;
		}

		int i = 0;
		SheetData sheetThis = SheetDatas[nCurrentSheetIndex];
		// Adds rows up to `nRow`, each as wide as the current column count and filled with empty
		// cells. For example, a 5x3 grid asked for row 7 gains rows 5, 6 and 7 with 3 cells each.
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

			// Then widens every row to `nCol`+1 and fills the new columns with empty cells.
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

		// Text that `parseDouble` accepts is stored as a number, so "12.5" becomes 12.5. Anything
		// else is stored as text.
		try {
			if (sheetThis.cells[nRow][nCol] == null) {
				sheetThis.cells[nRow][nCol] = new CellData();
			}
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
		// Returns the palette index of an RGB color and appends the color when it is missing. When
		// the form has no color information it returns 0.
		if (form.fUseColorInfo) {
			int i = 0;
			for (; i < form.PaletteRGBs.length;) {
				//その色があるかを眺める
				if (i >= 16 && i < 30) {
					//１６色に追加した色域には無視
					i++;
					continue;
				}

				// Colors are compared as unsigned byte channels against the three ints in
				// `pnColor`.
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
				// A palette of 16 entries or fewer grows straight to 31, with the new color at
				// index 30. The empty slots 16 to 29 are the ones the search above skips.
				int nReAlloc = form.PaletteRGBs.length;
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
		// Copies the chart's drawn lines into `form.ChartLines`, offset by the field position.
		// Each line gets a form line kind, a width and one palette color for every print plane.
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
			form.ChartLines[nLineCnt + i] = new LineData(form, true);
			LineData line = form.ChartLines[nLineCnt + i];
			line.Start.nX = pDataList.pos.nX + pnStartXs[i];
			line.Start.nY = pDataList.pos.nY + pnStartYs[i];
			line.End.nX = pDataList.pos.nX + pnEndXs[i];
			line.End.nY = pDataList.pos.nY + pnEndYs[i];
			line.fCopyReason = 0;
			line.fValid = 1;
			line.fFixDraw = 0;
			line.setRecordNumber(-1);
			line.nSubFormIdx = -1;
			line.SaveEnd.nX = -9999;
			line.SaveEnd.nY = -9999;

			line.Base.strCpy = pDataList.Base.strCpy;
			// The chart pattern selects the form line kind through `nLineKindExchange`.
			int nKind = cChart.nChartLinePatterns[i];
			line.Base.Attr.nKind = (byte) nLineKindExchange[nKind];
			int nThickness = cChart.nChartLineWidths[i];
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
			// The same color index is stored for every print plane given by `nPrintCnt`.
			line.Base.Attr.nColor = new byte[form.FormInfo.nPrintCnt];
			for (int idx = 0; idx < form.FormInfo.nPrintCnt; idx++) {
				line.Base.Attr.nColor[idx] = (byte) col;
			}
		}

		// The count grows only after all new slots are filled.
		form.nChartLineCnt += cChart.nChartLineCnt;
	}

	/**
	 * saveBoxData
	 * 四角形のたくしこみ
	 */
	private void saveBoxData(JCChart cChart, FieldData pDataList) {
		// Copies the chart's drawn boxes into `form.ChartBoxes`, offset by the field position.
		// Stroked boxes become outlines, and the others become filled boxes.
		if (cChart.nChartBoxCnt == 0)
			return;
		//現在のあつこみカウント
		int nBoxCnt = form.nChartBoxCnt;
		//最初と追加で分岐
		if (form.nChartBoxCnt == 0) {
			form.ChartBoxes = new BoxData[cChart.nChartBoxCnt];
		} else {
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
			// The end corner is inclusive: x 10 with width 5 ends at 14.
			Box.End.nY = pDataList.pos.nY + nStartY[i] + nHeight[i] - 1;
			Box.fCopyReason = 0;
			Box.fValid = 1;
			Box.fFixDraw = 0;
			Box.nSubFormIdx = -1;
			Box.setRecordNumber(-1);
			Box.SaveEnd.nX = -9999;
			Box.Base.strCpy = pDataList.Base.strCpy;
			//とりあえず角丸ではない
			Box.Base.Attr.fCorner = 0;
			//長方形種類の取得
			Box.Base.Attr.nRadius = cChart.nChartBoxPicTypes[i];
			//Box情報確定
			Box.Base.Attr.nLineColor = new byte[form.FormInfo.nPrintCnt];
			// Both color arrays are always created, so a box has a paint color array even when it
			// is only outlined.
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
				// With a hatch pattern the fill color is stored as the line color and the back
				// color as the paint color. Without a pattern, paint 17 fills the box with the
				// fill color.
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
		// The form box count grows by the number of boxes drawn in this chart.
		form.nChartBoxCnt += cChart.nChartBoxCnt;

	}

	/**
	 * savePolygonData
	 * ポリゴンセーブだお。
	 */
	private void savePolygonData(JCChart cChart, FieldData pDataList) {
		// Copies the chart's polygons into the form. Their points are shifted by the field
		// position plus the form's adjust values, which lines and boxes do not add.
		int i;
		if (cChart.nChartPolyCnt == 0)
			return;

		int nPolyStart = form.nPolygonCnt;
		// The form grows its polygon arrays for the new entries. `nPolyStart` marks where this
		// chart's polygons begin.
		form.PolygonDataAlloc4Append(cChart.nChartPolyCnt);

		for (i = 0; i < cChart.nChartPolyCnt; i++) {
			form.Polygons[nPolyStart + i] = new PolygonData(form, true);
			PolygonData pPolygon = form.Polygons[nPolyStart + i];
			pPolygon.nXpoints = new int[cChart.nChartPolyXs[i].length];
			System.arraycopy(cChart.nChartPolyXs[i], 0, pPolygon.nXpoints, 0, cChart.nChartPolyXs[i].length);
			//リージョンに対応のため位置補正
			for (int j = 0; j < cChart.nChartPolyXs[i].length; j++) {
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
			// The main color is looked up once. A hatched fill later replaces `col` with the back
			// color for the paint.
			int col = getAndCreateColorIndex(cChart.nChartPolyColors[i]);
			// Stroked polygons are outlines with no paint. The line type and width come from the
			// exchange tables, with thickness 65535 mapped to width 1.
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
					// Pattern 0 becomes paint 0x11, a solid fill, while other patterns are used as
					// hatch codes.
					pPolygon.Base.Attr.nPaint = 0x11;
				} else {
					//ハッチング
					pPolygon.Base.Attr.nPaint = (byte) cChart.nChartPolyFillPatterns[i];
				}
				pPolygon.Base.Attr.nGrayLevel = 0;
				pPolygon.Base.Attr.fOutline = 0;

				//塗色
				pPolygon.Base.Attr.nPaintColor = new byte[form.FormInfo.nPrintCnt];
				// For a hatch the main color draws the lines and the back color fills.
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

	/**
	 * グラフより自動生成される円弧をフォームに登録する
	 *
	 * @param	chart		[in]	描かれたグラフの情報の入った構造体
	 * @param	data		[in]	円弧を描く場所を指すフィールドデータ
	 */
	private void saveArcData(JCChart chart, FieldData data) {
		// Copies the chart's arcs into the form. Centers get the same field and adjust offset as
		// polygons. Stroked arcs become outlines, and filled arcs may get shaded colors.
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
				// A thickness of 0xffff maps to index 0 of `nLineWidthExchange`, which is width 1.
				if(lineWidth == 0xffff) {
					// ユーザ指定だとばあいは無条件に１(細線)
					lineWidth = -1;
				}
				form.Arcs[arc_idx].Base.Attr.nWidth = (byte)nLineWidthExchange[lineWidth + 1];

				form.Arcs[arc_idx].Base.Attr.nLineType	= (byte)chart.nChartArcLPattern[i];
			}
			else {
				//塗りつぶし
				if (chart.nChartArcPattern[i] == 0) {
					form.Arcs[arc_idx].Base.Attr.nPaint = 17;
				}
				else {
					form.Arcs[arc_idx].Base.Attr.nPaint = (byte)chart.nChartArcPattern[i];
				}

				form.Arcs[arc_idx].Base.Attr.nGrayLevel = 0;

				form.Arcs[arc_idx].Base.Attr.fOutline = 0;

				//塗りつぶし色
				form.Arcs[arc_idx].Base.Attr.nPaintColor = new byte[form.FormInfo.nPrintCnt];

				// Hatched arcs and arc kinds 1 to 6 also get a line color plus a separate back
				// color.
				if (chart.nChartArcPattern[i] != 0
					|| (chart.nChartArcKind[i] >= 1
						&& chart.nChartArcKind[i] <= 6)) {
					//線+アップ
					form.Arcs[arc_idx].Base.Attr.nLineColor = new byte[form.FormInfo.nPrintCnt];

					// Shading for pattern -100 and kinds 1 to 6 derives new colors channel by
					// channel and writes them back into the chart's color arrays.
					if (chart.nChartArcPattern[i] == -100 || (chart.nChartArcKind[i] >= 1 && chart.nChartArcKind[i] <= 6)) {
						//下点を作成
						int crest_color[] = new int[3];

						for (int c = 0; c < 3; c++) {
							// A zero channel stays zero in both the main and the back color.
							if (chart.nChartArcColors[i][c] == 0) {
								chart.nChartArcBColors[i][c] = 0;
							}
							else {
								//中点を作成
								if (chart.nChartArcKind[i] >= 1 && chart.nChartArcKind[i] <= 6) {	//フムス図
									// Kinds 1 to 6 use back = 0.7x and main = 1.1x. The crest
									// color is 0.3x for kinds 5 and 6 and 0.8x otherwise. For
									// example, channel 100 gives back 70 and main 110.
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
									// Otherwise back = 0.6x and main = 1.7x, so channel 200 gives
									// back 120 and main 340, which the cap turns into 255.
									chart.nChartArcBColors[i][c] = (int)((double)chart.nChartArcColors[i][c] * 0.6);
									chart.nChartArcColors[i][c] = (int)((double)chart.nChartArcColors[i][c] * 1.7);
								}
								if (chart.nChartArcColors[i][c] >= 256)
									chart.nChartArcColors[i][c] = 255;
							}
						}

						if (chart.nChartArcKind[i] >= 1 && chart.nChartArcKind[i] <= 6) {
							//フムス図の増減点情報の生成
							int exCrestColor = 0;

							// The crest color of kinds 1 to 6 goes into its own palette entry.
							exCrestColor = getAndCreateColorIndex(crest_color);
							form.Arcs[arc_idx].Base.Attr.nCrestColor = (byte)exCrestColor;
						}

						// The main color is looked up again after scaling, because the first
						// lookup used the unscaled value.
						exColorIndex= getAndCreateColorIndex(chart.nChartArcColors[i]);

					}

					//線色
					for (int c = 0; c < form.FormInfo.nPrintCnt; c++) {
						form.Arcs[arc_idx].Base.Attr.nLineColor[c] = (byte)exColorIndex;
					}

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
		if(form.FontNames == null || form.FontNames.length == 0) {
			// Returns the form's font number for a name, compared case-insensitively, and appends
			// the name when it is new. A form without a font table gives 0, and nothing is added.
			return 0;
		}
		for(int i = 0; i < form.FontNames.length; ++i){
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
		// Copies the chart's drawn texts into the form as fixed texts, offset by the field
		// position, with font, rotation, bold, italic, color and point size converted.
		StringBuffer	DebugTmpText = new StringBuffer();

		// Maps the rotation index 0 to 3 to the degrees 0, 270, 180 and 90.
		int[] nRollDef = {
			0, 270, 180, 90,
		};

		if (chart.nChartTextCnt == 0) return;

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
				text.Base.strImage	= form.getClusteredString(chart.strChartTexts[i]);
			}
			catch(Exception e){
			}

			//フォント
			if(chart.strChartTextFonts[i] == null
			   || chart.strChartTextFonts[i].length() == 0){
				// An empty or missing font name gives font kind 0.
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
				// Unrotated horizontal text runs along x and anything else along y. The end
				// position is set one past the start in that direction.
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
			// The point size is half the chart size with integer division, then scaled. For
			// example, size 21 gives 10, then 5 at ratio 0.5.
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
		// Degrees to radians. For example, 180 gives pi.
		return degree * (Math.PI / 180.0);
	}
	
	/**
	 * Positions each data label the chart library collected, choosing the rule by the drawable
	 * type of the label's data view, then appends an optional background box, a frame box and the
	 * text. A second line is added for pie labels of kind 3. Positions are worked out relative to
	 * the chart area and then shifted by `nChartAreaX`/`nChartAreaY`.
	 */
	private void labelDataToChartData( JCChart chart, GraphData data ) {
		int n = 0, m = 0, k, l = 0, nTextX = 0, nTextY = 0, nEachLineY = 0, nShadow = 0;
		StringBuffer sb = new StringBuffer();
		int nEachTextY = 0;
		int nTextX2 = 0; // 2行目のテキスト用X
		String strCommentText4Pie2 = null; // for %系の表記を二行で行うとき用
		List vDrawInfo = chart.chartLabelManager.getChartLabels();
		JCChartLabel g;
		if ( vDrawInfo != null && vDrawInfo.size() > 0 ) {
			ChartDraw drawObj;
			chart.setBoundsRect( 0, 0, 0, 0 );
			for ( int z=0; z<vDrawInfo.size(); z++ ) {
				g = (JCChartLabel)vDrawInfo.get( z );
				// Labels the library marked as removed are skipped.
				if ( g.fRemoved == true ) continue;
				n = g.attachDataIndex.getPoint( );  // 点
				m = g.attachDataIndex.getSeriesIndex( );  // 系列
				if ( this.isDebugMode( 6 ) ) {
					sprintf.f( sb, "Data Label (Series=%d, Point=%d) str=[%s]", m, n, g.getText( ) );
					this.debugPrint( sb, 6 );
				}
				drawObj = chart.getChartArea( ).getDrawable( chart.getDataView( g.swMainOrSub ) );
				FastPlotChartDraw   fpDrawObj = null;
				FastHLOCChartDraw   flDrawObj = null;
				FastCandleChartDraw fcDrawObj = null;
				BarChartDraw        bmDrawObj = null;
				SBarChartDraw       sbDrawObj = null;
				BarPoint            barPoint = null;  // Bar、SBarグラフ用
				PieChartInfo		piInfo = null;
				AreaChartDraw       acDrawObj = null;
				AreaPolygon         areaPoly;
				int nContentWidth = 0, nContentHeight = 0;
				boolean fReverse = false;
				PieChartDraw pieDrawObj;

				// One line of text height in dots, used for gaps and shadow margins.
				nEachLineY = chart.pointToDot( g.nFontSize );
				// Horizontal text measures its width along x. Vertical or rotated text swaps the
				// two, so the string length becomes the height.
				if ( !g.fVertical && g.nRotation == 0 ) {
					nContentWidth = chart.getStringWidth( g.getText( ), g.nFontSize );
					nContentHeight = chart.pointToDot( g.nFontSize ) ;
				}
				else {
					if ( g.fVertical == true ) {
						nContentHeight = chart.getStringWidthV( g.getText( ), g.nFontSize );
					}
					else {
						nContentHeight = chart.getStringWidth( g.getText( ), g.nFontSize );
					}
					nContentWidth = chart.pointToDot( g.nFontSize );
				}
				// Pie labels: kinds 2 and 3 show the slice percentage, kind 3 on a second line
				// under the first. Otherwise a number format, when given, reformats the label
				// text.
				if ( drawObj instanceof PieChartDraw ) {
					pieDrawObj = ((PieChartDraw)drawObj );
					piInfo = pieDrawObj.getPieInfo( );
					int n2 = 0;
					nEachTextY = chart.pointToDot( g.nFontSize );
					nContentHeight = nEachTextY;
					
					if ( g.labelKind == 2 || 
						 g.labelKind == 3 ) {
						// With no usable format the percentage is rounded to a whole number. The
						// formatted text is cut at its last '.' and '%' is added, so text
						// 26.000000 becomes 26%. Text without a '.' becomes just "%".
						if ( g.nFormatIndex2 != -1 && g.nFormatIndex2 != 9 ) { // 9 は 0％
							String strFormatFirst = null;
							if ( ExcelFormat.strFormats.length > g.nFormatIndex2 ) {
								strFormatFirst = ExcelFormat.strFormats[g.nFormatIndex2];
							}
							else {
								strFormatFirst = this.getFormatStringFromIndex( g.nFormatIndex2 );
							}
							StringBuffer sb2 = new StringBuffer();
							sprintf.f( sb2, "%3f", piInfo.data[0].percents[m].pct * 100.0 );
							String strPercentKakko100 = ExcelFormat.formatString4Excel( sb2.toString( ), strFormatFirst );
							if ( g.labelKind == 3 ) {
								strCommentText4Pie2 = new String( strPercentKakko100 );
								nContentHeight *= 2; // 2行で表示するので、高さは倍
							}
							else {
								g.setText( strPercentKakko100 );
							}
						}
						else {
							StringBuffer strPercentKakko = new StringBuffer(); // 9 は 0％。デフォルト
							sprintf.f( strPercentKakko, "%3f", Math.round( piInfo.data[0].percents[m].pct * 100.0 ) );
							// The loop stops at index 1, so a '.' in the first position is not
							// found.
							for (n2=strPercentKakko.length( )-1; n2>0; n2-- ) { // 小数点部分削除
								if ( strPercentKakko.charAt( n2 ) == '.' ) break;
							}
							strPercentKakko.setLength( n2 );
							strPercentKakko.append( "%" );
							if ( g.labelKind == 3 ) {
								strCommentText4Pie2 = strPercentKakko.toString( );
								nContentHeight *= 2; // 2行で表示するので、高さは倍
							}
							else {
								g.setText( strPercentKakko.toString( ) );
							}
						}
					}
					else if ( g.nFormatIndex != -1 ) {
						String strFormatFirst = null;
						if ( ExcelFormat.strFormats.length > g.nFormatIndex ) {
							strFormatFirst = ExcelFormat.strFormats[g.nFormatIndex];
						}
						else {
							strFormatFirst = this.getFormatStringFromIndex(g.nFormatIndex );
						}
						String strPercentKakko100 = ExcelFormat.formatString4Excel( g.getText( ), strFormatFirst );
						g.setText( strPercentKakko100 );
					}
					int nCenterX = piInfo.data[0].nX + piInfo.width / 2;
					int nCenterY = piInfo.data[0].nY + piInfo.height / 2;
					// Points at the middle of the slice: start angle minus half the sweep. For
					// example, start 90 and sweep 60 give 60, and negative results wrap by 360.
					k = piInfo.data[0].percents[m].nStartAngle - piInfo.data[0].percents[m].nAngle / 2;
					if ( k < 0 ) {
						k += 360;
					}
					nContentWidth = chart.getStringWidth( g.getText( ), g.nFontSize );
					switch ( g.getAnchor( ) ) {
					case 2:
					case 10:
						// Anchors 2 and 10 place the label outside the pie, one text size beyond
						// the rim. Anchor 5 places it one text size inside, and anchor 9 at a
						// quarter of the radius.
						nTextX = nCenterX + (int)( ( piInfo.width / 2.0 + nContentWidth / 1.0 ) * Math.cos( degToRad( k ) ) );
						nTextY = nCenterY - (int)( ( piInfo.height / 2.0 +  nContentHeight / 1.0 ) * Math.sin( degToRad( k ) ) );
						break;
					case 5:
						nTextX = nCenterX + (int)( ( piInfo.width / 2.0 - nContentWidth / 1.0 ) * Math.cos( degToRad( k ) ) );
						nTextY = nCenterY - (int)( ( piInfo.height / 2.0 - nContentHeight / 1.0 ) * Math.sin( degToRad( k ) ) );
						break;
					case 9:
						nTextX = nCenterX + (int)( ( piInfo.width / 4.0 ) * Math.cos( degToRad( k ) ) );
						nTextY = nCenterY - (int)( ( piInfo.height / 4.0 ) * Math.sin( degToRad( k ) ) );
						break;
					case 11:  // 自由位置
						java.awt.Point point = g.getOffset( );
						// Anchor 11 uses the label's free position, converted from absolute to
						// chart-area coordinates.
						nTextX = point.x - chart.nChartAreaX;
						nTextY = point.y - chart.nChartAreaY;
						// Pie option bit 2 draws a leader line from the rim to the label, using
						// the candle line format when present and black otherwise.
						if ( ( data.nPieOptionFlag & 0x0002 ) != 0 ) { // 線で結ぶ
							Color colLine = Color.black;
							LineFormat lineForm = data.lineFormCandle;
							if ( lineForm != null ) {  // 書式がある場合はその色を使う
								colLine = createColorFromExcelColor( lineForm.nColor );
							}
							int nLinePattern = lineForm == null ? 0 : lineForm.nPattern;
							int nLineThickness = lineForm == null ? 0 : lineForm.nThickness;
							// 円周上の点から設定位置へラインを引く
							int nX = nCenterX + (int)( ( piInfo.width / 2.0 ) * Math.cos( degToRad( k ) ) );
							int nY = nCenterY - (int)( ( piInfo.height / 2.0 ) * Math.sin( degToRad( k ) ) );
							nX += chart.nChartAreaX;
							nY += chart.nChartAreaY;
							// Modes 1 and 2 attach the line to the label's left or right side, and
							// modes 3 and 4 to its top or bottom. A horizontal mode turns vertical
							// when the vertical gap is the larger one.
							int nMode = 0;
							if ( nX < point.x ) {
								nMode = 1;
								if ( nY > point.y ) { // 下左
									if ( point.x - nX < nY - point.y ) {
										nMode = 4;
									}
								}
								else {
									if ( point.x - nX < point.y - nY ) {
										nMode = 3;
									}
								}
							}
							else {
								nMode = 2;
								if ( nY > point.y ) { // 下右
									if ( ( nX - ( point.x + nContentWidth ) ) < ( nY - point.y ) ) {
										nMode = 4;
									}
								}
								else {
									if ( nX - ( point.x + nContentWidth ) < point.y - nY ) {
										nMode = 3;
									}
								}
							}
							switch ( nMode ) {
							case 1:
								// Each mode draws two segments, from the rim to an elbow one text
								// height away and then to the label. It draws nothing when the gap
								// is shorter than one text height.
								if ( point.x - nX < nContentHeight )  { // 短ければ引かない
									break;
								}
								chart.appendLineData( nX, nY, 
										point.x - nContentHeight, point.y + nContentHeight / 2, 
										nLinePattern,
										nLineThickness, colLine );
								chart.appendLineData( point.x - nContentHeight, point.y + nContentHeight / 2, 
										point.x, point.y + nContentHeight / 2, 
										nLinePattern,
										nLineThickness, colLine );
								break;
							case 2:
								if ( nX - ( point.x - nContentWidth ) < nContentHeight )  { // 短ければ引かない
									break;
								}
								chart.appendLineData( nX, nY, 
										point.x + nContentWidth + nContentHeight, point.y + nContentHeight / 2, 
										nLinePattern,
										nLineThickness, colLine );
								chart.appendLineData( point.x + nContentWidth + nContentHeight, point.y + nContentHeight / 2, 
										point.x + nContentWidth, point.y + nContentHeight / 2, 
										nLinePattern,
										nLineThickness, colLine );
								break;
							case 3:
								if ( point.y - nY < nContentHeight )  { // 短ければ引かない
									break;
								}
								chart.appendLineData( nX, nY, 
										point.x + nContentWidth / 2, point.y - nContentHeight, 
										nLinePattern,
										nLineThickness, colLine );
								chart.appendLineData( point.x + nContentWidth / 2, point.y - nContentHeight, 
										point.x + nContentWidth / 2, point.y, 
										nLinePattern,
										nLineThickness, colLine );
								break;
							case 4:
								if ( nY - ( point.y + nContentHeight ) < nContentHeight )  { // 短ければ引かない
									break;
								}
								chart.appendLineData( nX, nY, 
										point.x + nContentWidth / 2, point.y + nContentHeight * 2, 
										nLinePattern,
										nLineThickness, colLine );
								chart.appendLineData( point.x + nContentWidth / 2, point.y + nContentHeight * 2, 
										point.x + nContentWidth / 2, point.y + nContentHeight, 
										nLinePattern,
										nLineThickness, colLine );
								break;
							}
						}
						break;
					}
					// テキストなので、左上座標に変更
					if ( g.getAnchor( ) != 11 ) {
						nTextX -= nContentWidth / 2;
						nTextY -= nContentHeight / 2;
					}
					if ( g.labelKind == 3 ) {
						// The second line is centered under the first. For example, widths 60 and
						// 40 shift it right by 10.
						nTextX2 = nTextX + ( nContentWidth - chart.getStringWidth( strCommentText4Pie2, g.nFontSize ) ) / 2; // 2番目のラベル用のX
					}
				}

				if ( drawObj instanceof BarChartDraw ) {
					bmDrawObj = (BarChartDraw)drawObj;
					// The bar array is indexed from the first point the bar drawer shows, so the
					// point number is taken relative to it.
					barPoint = bmDrawObj.getPTS( )[n - bmDrawObj.getFirstLast( ).x][m];
					if ( barPoint.y < 0 ) {
						fReverse = true;  // 棒の上下が逆の場合、true になる
					}
				}
				if ( drawObj instanceof SBarChartDraw ) {
					sbDrawObj = (SBarChartDraw)drawObj;
					barPoint = sbDrawObj.getBarPoint( )[n - sbDrawObj.getFirstLast( ).x][m];
					if ( barPoint.y < 0 ) {
						fReverse = true;  // 棒の上下が逆の場合、true になる
					}
				}
				// Bars: `l`, a quarter of the text height, is the gap between bar and text. For
				// vertical flat bars, anchors 2 and 10 put the text beyond the bar end, 5 inside
				// the end, 7 inside the base and 9 in the middle.
				if ( drawObj instanceof SBarChartDraw || drawObj instanceof BarChartDraw ) {
					k = barPoint.front.width - nContentWidth;
					l = nContentHeight / 4; // バーとテキストの差
					boolean f = chart.getDataView( g.swMainOrSub ).getXAxis( ).isVertical( );
					// 3-D bars place the text at the middle of the bar's top face, or for
					// horizontal bars at its end.
					if ( chart.getChartArea( ).getDepth( ) != 0 ) { // 3Dの場合
						if ( f == true ) { // 横
							nTextX = barPoint.front.x + barPoint.front.width - 1 + barPoint.top[1].x / 2;
							nTextY = barPoint.front.y + barPoint.top[1].y + ( barPoint.front.y + barPoint.front.height -
																			  ( barPoint.front.y +  barPoint.top[1].y ) ) / 2;
							nTextY -= nContentHeight / 2;
						}
						else { // 縦
							nTextX = barPoint.front.x +  ( barPoint.top[1].x + barPoint.top[2].x ) / 2;
							nTextY = barPoint.front.y - ( barPoint.top[3].y / 2 );
							nTextX -= nContentWidth / 2;
							nTextY -= nContentHeight;
							if ( fReverse ) { //逆
								nTextY = barPoint.front.y + barPoint.front.height - nContentHeight;
							}
						}
					}
					else { // 3Dでない場合
						if ( f == true ) { // 横
							// For a flat vertical bar at y 100 with height 50 and text height 12,
							// anchor 2 puts the text at 100-12-3 = 85.
							nTextY = barPoint.front.y + barPoint.front.height / 2 - nContentHeight / 2;
							switch ( g.getAnchor( ) ) {
							case 2:
							case 10:
								nTextX = barPoint.front.x + barPoint.front.width + l;
								break;
							case 5:
								nTextX = barPoint.front.x + barPoint.front.width - nContentWidth - l;
								break;
							case 7:
								nTextX = barPoint.front.x + l;
								break;
							case 9:
								nTextX = barPoint.front.x + barPoint.front.width / 2 - nContentWidth / 2;
								break;
							}
						}
						else {  // 縦
							nTextX = barPoint.front.x + ( k == 0 ? 0 : k / 2 );
							switch ( g.getAnchor( ) ) {
							case 2:
							case 10:
								if ( !fReverse  ) { // 未逆
									nTextY = barPoint.front.y - nContentHeight - l;
								}
								else { // 逆
									nTextY = barPoint.front.y + barPoint.front.height + l;
								}
								break;
							case 5:
								nTextY = barPoint.front.y + l;
								break;
							case 7:
								nTextY = barPoint.front.y + barPoint.front.height - nContentHeight - l;
								break;
							case 9:
								nTextY = barPoint.front.y + barPoint.front.height / 2 - nContentHeight / 2;
								break;
							}
						}
					}
				}
				if ( drawObj instanceof FastPlotChartDraw ) {
					fpDrawObj = (FastPlotChartDraw)drawObj;
					// Bubble charts take the point from the chart's bubble centers, and other
					// plots from the drawer's point arrays, both indexed by series and then point.
					if ( chart.fIsBubble ) { // バブルの場合
						nTextX = chart.bubblePoints[m][n].x;
						nTextY = chart.bubblePoints[m][n].y;
					}
					else { // バブル以外の場合
						int drawPointX[][], drawPointY[][];
						drawPointX = fpDrawObj.getDrawPointX( );
						drawPointY = fpDrawObj.getDrawPointY( );
						nTextX = drawPointX[m][n];
						nTextY = drawPointY[m][n];
					}
				}
				if ( drawObj instanceof FastHLOCChartDraw ) {
					flDrawObj = (FastHLOCChartDraw)drawObj;
					// High-low and candle drawers index their points by point and then series.
					java.awt.Point[][] drawPoints = flDrawObj.getDrawPoints( );
					nTextX = drawPoints[n][m].x;
					nTextY = drawPoints[n][m].y;
				}
				if ( drawObj instanceof FastCandleChartDraw ) {
					fcDrawObj = (FastCandleChartDraw)drawObj;
					java.awt.Point[][] drawPoints = fcDrawObj.getDrawPoints( );
					nTextX = drawPoints[n][m].x;
					nTextY = drawPoints[n][m].y;
				}
				// For high-low charts the anchors offset the text around the point by whole or
				// half line heights.
				if ( drawObj instanceof FastHLOCChartDraw ) {
					switch ( g.getAnchor( ) ) {
					case 2:
						nTextX -= nContentWidth / 2;
						nTextY -= nContentHeight + nEachLineY * 2;
						break;
					case 4:
					case 10:
						nTextX += nEachLineY / 2;
						nTextY -= nContentHeight / 2;
						break;
					case 5:
						nTextX -= nEachLineY / 2 + nContentWidth;
						nTextY -= nContentHeight / 2;
						break;
					case 7:
						nTextX -= nContentWidth / 2;
						nTextY += nEachLineY * 2;
						break;
					case 9:
						nTextX -= nContentWidth / 2;
						nTextY -= nEachLineY / 2;
						break;
					}
				}
				// Plot and candle labels also clear the symbol. A bubble's symbol size is twice
				// the absolute bubble size.
				if ( drawObj instanceof FastPlotChartDraw || drawObj instanceof FastCandleChartDraw ) {
					int nSymbolSize = 0;
					ChartDataViewSeries series = (ChartDataViewSeries)chart.getDataView( g.swMainOrSub ).getSeries( ).get( m );
					series.getStyle( ).getSymbolShape( );
					nSymbolSize = series.getStyle( ).getSymbolSize( ); // シンボルサイズはここで取得
					if ( chart.fIsBubble ) { // バブルの場合、
						nSymbolSize = Math.abs( chart.nBubbleSizes[m][n] ) * 2;
					}
					switch ( g.getAnchor( ) ) {
					case 2:
						nTextX -= nContentWidth / 2;
						nTextY -= nContentHeight + ( nEachLineY / 2 + nSymbolSize / 2 );
						break;
					case 4:
					case 10:
						nTextX += nEachLineY / 2 + nSymbolSize / 2;
						nTextY -= nContentHeight / 2;
						break;
					case 5:
						nTextX -= ( nEachLineY / 2 + nSymbolSize ) + nContentWidth;
						nTextY -= nContentHeight / 2;
						break;
					case 7:
						nTextX -= nContentWidth / 2;
						nTextY += nEachLineY / 2 + nSymbolSize / 2;
						break;
					case 9:
						nTextX -= nContentWidth / 2;
						nTextY -= nEachLineY / 2;
						break;
					}
				}
				if ( drawObj instanceof AreaChartDraw ) {  // 面
					acDrawObj = (AreaChartDraw)drawObj;
					// Area labels use the first polygon of their series from the drawer's polygon
					// list.
					Vector[] vAreaData = acDrawObj.getPolyList( );
					areaPoly = (AreaPolygon)vAreaData[m].elementAt( 0 );
					boolean fAutoPositon = true; // 点の位置に置くとき
					if ( g.fCentering4AreaChart ) { // 中央に配置している場合
						// When centered, an even `(npoints-3)/2` puts the label on point
						// `(npoints-3)/4`. An odd value puts it midway between two points. For
						// example, 11 points give point 2, while 13 points go between points 3 and
						// 4.
						if ( ( ( areaPoly.poly.npoints - 3 ) / 2) % 2 != 0 ) {
							fAutoPositon = false; // 二点の中間に置く
						}
						else {
							n = ( areaPoly.poly.npoints - 3 ) / 4; // 中央の点を求める
						}
					}
					if ( fAutoPositon ) { // 点の位置にラベルを置く
						nTextX = areaPoly.poly.xpoints[n + 1] - chart.getStringWidth( g.getText( ), g.nFontSize ) / 2;
						nTextY = areaPoly.poly.ypoints[n + 1] - nContentHeight / 2;
						// The label is centered vertically between this series' edge and the
						// series below. For example, edges at y 100 and 160 move it down by 30.
						// The first series uses the plot bottom instead.
						if ( m > 0 ) {
							int nUpperY;
							AreaPolygon lowerPoly = (AreaPolygon)vAreaData[(m - 1)].elementAt( 0 );  // 重なる下の部分を求める
							nUpperY = lowerPoly.poly.ypoints[(n + 1)] - areaPoly.poly.ypoints[(n + 1)];
							nTextY += nUpperY / 2;
						}
						else {
							int n2 = chart.getChartArea( ).plotRect.y + chart.getChartArea( ).plotRect.height - areaPoly.poly.ypoints[(n + 1)];
							nTextY += n2 / 2;
						}
					}
					else { // 二点の中間に置く場合
						int nCharLength = ( areaPoly.poly.npoints - 3 ) / 4; // 中央の点
						int nLength = 0;
						// 補正値を足し込む
						nLength = areaPoly.poly.xpoints[(nCharLength + 2)] - areaPoly.poly.xpoints[(nCharLength + 1)];
						if ( nLength != 0 ) {
							nLength /= 2;
						}
						else {
							nLength = 0;
						}
						int nYLength = 0;
						nYLength = areaPoly.poly.ypoints[( nCharLength + 2)] - ( areaPoly.poly.ypoints[( nCharLength + 1)] );
						if ( nYLength != 0 ) {
							nYLength /= 2;
						}
						else {
							nYLength = 0;
						}
						nTextX = ( areaPoly.poly.xpoints[( nCharLength + 1)] - ( chart.getStringWidth( g.getText( ), g.nFontSize ) / 2 ) + nLength );
						int nHiddenDiff = ( areaPoly.poly.ypoints[( nCharLength + 1)]);
						nTextY = nHiddenDiff - nContentHeight / 2 + nYLength;
						if ( m > 0 ) { // 下が面の場合
							int nUpperY = 0;
							AreaPolygon lowerPoly = (AreaPolygon)vAreaData[(m - 1)].elementAt( 0 );
							int nLowerYLength = lowerPoly.poly.ypoints[( nCharLength + 2)] - lowerPoly.poly.ypoints[( nCharLength + 1)];
							if ( nLowerYLength != 0 ) {
								nLowerYLength /= 2;
							}
							else {
								nLowerYLength = 0;
							}
							nUpperY = lowerPoly.poly.ypoints[( nCharLength + 1)] + nLowerYLength - ( areaPoly.poly.ypoints[( nCharLength + 1)] + nYLength );
							nTextY += nUpperY / 2;
						}
						else {
							int n2 = 0;
							n2 = chart.getChartArea( ).plotRect.y + chart.getChartArea( ).plotRect.height - areaPoly.poly.ypoints[( nCharLength + 1)];
							nTextY += n2 / 2;
						}
					}
				}
				
				// 全て、bgColor/textColor を適用しましょう
				if ( drawObj instanceof BarChartDraw ||
					 drawObj instanceof SBarChartDraw ||
					 drawObj instanceof FastPlotChartDraw ||
					 drawObj instanceof AreaChartDraw ||
					 drawObj instanceof FastCandleChartDraw ||
					 drawObj instanceof PieChartDraw ||
					 drawObj instanceof FastHLOCChartDraw ) {
					// All label kinds end here. The shadow margin of a quarter line height pads
					// both boxes.
					int nNormalX = nTextX + chart.nChartAreaX;
					int nNormalY = nTextY + chart.nChartAreaY;
					nShadow = nEachLineY / 4;
					// A background box is added only when a back color is set, and a frame box
					// only when a frame color is set.
					if ( g.backColor != null ) {
						chart.appendBoxData( nNormalX - nShadow, nNormalY - nShadow, 
								nContentWidth + nShadow * 2, nContentHeight + nShadow * 2,
								g.frameColor, g.foreColor, 0, 0, g.backColor, g.nFillPattern, false, 
								g.nPicType );
					}
					if ( g.frameColor != null ) {
						chart.appendBoxData( nNormalX - nShadow, nNormalY - nShadow, 
								nContentWidth + nShadow * 2, nContentHeight + nShadow * 2,
								g.frameColor, g.backColor, g.nLinePattern, g.nThickness, null, 0, true );
					}
					// Text without a color is drawn black, and a missing font name is passed as an
					// empty string.
					chart.appendTextData( nNormalX, nNormalY, g.getText( ), g.textColor != null ? g.textColor : Color.black, 
							g.nRotation, g.nFontSize, g.nBoldStyle, g.fItalic, g.strFontName == null ? new String( "" ) : g.strFontName,
								g.fVertical );
					if ( strCommentText4Pie2 != null ) {
						nTextY += nEachTextY;
						chart.appendTextData( nTextX2 + chart.nChartAreaX, nTextY + chart.nChartAreaY, strCommentText4Pie2, 
								g.textColor != null ? g.textColor : Color.black, 
								g.nRotation, g.nFontSize, g.nBoldStyle, g.fItalic, g.strFontName == null ? new String( "" ) : g.strFontName,
								g.fVertical );
					}
				}
			}
		}
	}

	/**
	 * One SERIESTEXT record together with the role that OBJECTLINK gave it and the formats that
	 * followed it.
	 */
	class SeriesText {
		String strText;   							// 系列テキスト
		int nObjLink;     							// グラフ上の位置を表す定数（OBJ_LINK_XXXX）
		/**
		 * -1 means no FONTX preceded the text. The builders then fall back to the chart's default
		 * font.
		 */
		int nFontIndex = -1; 						// フォント定義
		boolean fParticularPos = false;	// 設定位置がmanualモードか否か
		/**
		 * The axis group taken from the last AXISPARENT record, which `getSeriesText` can filter
		 * on.
		 */
		int swMainOrSub; 							// Main Pie Of Pies / Sub Pie Of Pies
		TextFieldDispAttr textAttr;
		LineFormat lineForm;
		AreaFormat areaForm;
		private static  final  int  OBJ_LINK_GRAPH_TITLE   = 1; // グラフタイトル
		private static  final  int  OBJ_LINK_Y_AXIS_TITLE   = 2; // Ｙ軸タイトル
		private static  final  int  OBJ_LINK_X_AXIS_TITLE   = 3; // Ｘ軸タイトル
		private static  final  int  OBJ_LINK_DATA_SERIES    = 4; // 系列名
		private static  final  int  OBJ_LINK_Z_AXIS_TITLE  = 7; // Ｚ軸タイトル

        SeriesText() {
            nFontIndex = -1;
        }
	}
	/**
	 * Links every object this chart drew into a chain through `nextObj`, in `nChartDataOrders`
	 * order. Each entry packs the group in bits 16 to 23 and the index in its low 15 bits, so
	 * 0x00030002 is text number 2.
	 */
	private void setChartDataLinkage(JCChart chartInfo) {
		boolean fStart = true;
		StringBuffer sbTmp = new StringBuffer();
		ItemData nextObj = null;
		ItemData startObj = null;

		// group: 1=line, 2=box, 3=text, 4=polygon, 5=arc
		if (form.chartStartObj != null) {
			// A chain from an earlier chart exists, so its last object is linked to this chart's
			// first one. The saved index is already form-wide.
			fStart = false;
			int group =
				(chartInfo.nChartDataOrders[0] >> 16) & 0x000000ff;
			int index = chartInfo.nChartDataOrders[0] & 0x00007fff;

			int beforeGroup =
				(form.nLastObjIdx4Chart >> 16) & 0x000000ff;
			int beforeIndex = form.nLastObjIdx4Chart & 0x00007fff;

			if (isDebugMode(6)){
				sprintf.f(sbTmp, "(前との接続) [%d] --> [0]", beforeIndex);
				debugPrint(sbTmp, 6);
			}
			switch (group) {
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

			// Every entry except the last points to the next one.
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
				// Only the first chart on a form records the chain start.
				if (i == 0 && fStart) {
					form.chartStartObj = startObj;
				}
			} else {
				switch (group) {
				case 1 :
					// The last object ends the chain with -1 and saves its form-wide group and
					// index for the next chart.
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
				break;
			}
		}
	}
	/**
	 * Returns the first series text with the given link role, also matching the axis group unless
	 * the group is -1. It returns null when none matches.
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
	 * Returns the `objIndex`-th reference with the wanted link id and token type from series
	 * `gSeriesIdx`. Tokens 58 and 59 are the single-cell and area tokens. At least one series must
	 * belong to group `baseId`.
	 */
	private Object selectProperParseThing(GraphData gInfo, int gSeriesIdx,
				int indexId, int ptgType, int objIndex, int baseId) {
		Object parseThing = null;
		int parseThingFoundCnt = 0;
		SeriesDefinition series = null;

		for (int i=0; i<gInfo.nSeriesCount; i++) {
			if (gInfo.seriesDefs[i].nGroupIndex == baseId) {
				series = gInfo.seriesDefs[gSeriesIdx];
			}
		}
		for (int ii=0; ii<series.nLinkedDataCount; ii++) {
			if (series.linkedDatas[ii].nIndexID == indexId) {
				if (series.linkedDatas[ii].nPtgType == ptgType) {
					// Index 0 takes the first match, and index n takes the (n+1)-th, because the
					// counter must pass n.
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
						// Token 41 (0x29) holds several references, and they are searched with the
						// same counter.
						ptgMemFunc29 memFunc =
							(ptgMemFunc29)series.linkedDatas[ii].parseThing;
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
	 * Removes trailing zeros and a trailing dot from `Double.toString` output, so "12.50" gives
	 * "12.5" and "100.0" gives "100". The '.' is what stops the loop.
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
	 * True when any category or series axis of the group has CATSERRANGE flag bit 4 set.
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

	class DateSortComparator implements Comparator
	{
		public int compare(Object obj1, Object obj2)
		{
			// The difference is truncated to int, so dates less than one apart compare as equal.
			// `Arrays.sort` is stable for objects, so such dates keep their order.
			return (int) (((DateSortData) obj1).dPointData - ((DateSortData) obj2).dPointData);
		}

		public boolean equals(Object obj1, Object obj2)
		{
			return compare(obj1, obj2) == 0;
		}
	}

	/**
	 * A category value and its original position, sorted by value on date axes.
	 */
	class DateSortData
	{
		double dPointData;
		int nIndex;
	}

	/**
	 * Like `isCellInRange`, but the cell itself must also exist.
	 */
	private boolean isCellInSheet(SheetData sheet, int row, int col)
	{
		return row >= 0 && row < sheet.cells.length && sheet.cells[row] != null
				&& col >= 0 && col < sheet.cells[row].length && sheet.cells[row][col] != null;
	}

	/**
	 * Builds the x, y and bubble-size data, category labels and series names of one axis group
	 * from the referenced cells, and passes them to `graphCommon.setDataSource`. It also tags the
	 * cells it reads so that their formats can be found by point.
	 */
	private void setCellDataToJClassChart(SheetData sheet, GraphCommon graphCommon, int groupIndex, GraphData graph)
	{
		String[] pointLabels = null;
		double[][] xData = null;
		double[][] zData = null;
		int pointCount = 0;
		int xDataCount = 0;
		// 系列の並び替え（種別6、種別8用）
		int[] seriesOrderType6 = {2, 0, 1, 3};
		// For types 6 and 8, series positions map to fixed slots. Under type 6 series 0 goes to
		// slot 2, and under type 8 series 2 goes to slot 3.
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
			// This rewrites the sheet's cached cells in place, so later charts built from the same
			// sheet also see the filled values.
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
			// Any axis of the group with the AXCEXT date bit turns on date handling.
			AxisInfo axis = graph.axis[axisIdx];
			if (axis.swMainOrSub == groupIndex && (axis.nExtFlag & 0x10) != 0)
			{
				dateAxis = 1;
			}
		}
		boolean axisReversed = isAxisReversed(graph, groupIndex);

		// 項目ラベルの取得
		ptgArea3D categoryArea = (ptgArea3D) selectProperParseThing(graph, 0, 2, 59, 0, groupIndex);
		// The categories come from an area reference with link id 2 on series 0. A single-column
		// area is read down its rows, and otherwise along its columns.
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
						// Text cells become labels. In bubble charts numbers become x values.
						// Otherwise numbers become label text and, on date axes, sort entries.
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
				// Without an area, categories come from per-point single-cell references. Text
				// from several series at the same point is joined with a newline.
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
			// With no categories at all, a single label "1" is used.
			if (pointLabels == null)
			{
				pointLabels = new String[1];
				pointLabels[0] = new String("1");
			}
		}

		// 日付順に並べ替え（値がないものは隣の値で補う）
		if (dateAxis != 0 && sortData != null)
		{
			// Missing sort entries copy the previous date, or the next one for the first entry, so
			// every position can be sorted.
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
		// Slot 0 gets a default name first, and the loop below gives names to any other empty
		// slots.
		seriesLabels[0] = new String("\u7cfb\u52171");
		int labelPos = 0;
		// Series names come from link id 0 single-cell references, counting only those that point
		// at an existing cell.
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
		// An unnamed series gets the same prefix plus its 1-based position, so the third one ends
		// with 3.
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
		// The values of type 8 go into four fixed slots. Every other type has one slot per series
		// in the group.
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
				// The values come from link id 1. If there is no area, single-cell references are
				// read one by one and the array grows by one for each.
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
								// The first series' point count becomes the chart's point count.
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
							// Each tagged cell records its series and point, so
							// `getFormatIndexFromSandP` can map a point back to the cell's format.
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
						// On a reversed category axis the series fill the slots from the end. With
						// 3 series, series 0 goes to slot 2.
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
								// Cells are tagged only for types other than 6 and 8.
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
			// Counts the missing days between sorted dates. Dates 100, 101 and 104 give 2, for
			// days 102 and 103.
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
			// These are kept for `setDataPointAttribute`, which maps stored point numbers to their
			// new positions.
			graph.nSkipDataCount[groupIndex] = skipCount;
			graph.nRealDataIndex = new int[yData[0].length + skipCount];
			String[] filledLabels = new String[pointLabels.length + skipCount];
			double currentDate = sortData[0].dPointData;
			int outIdx = 0;
			// Walks the sorted dates and inserts each missing day with a label and index -1,
			// leaving its values at 0.0. 100, 101, 104 becomes 100, 101, 102, 103, 104.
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
			// The point count now includes the inserted days.
			pointCount += skipCount;
		}
		// Copied before thinning, so labels can still show every category.
		strMasterPointLabels = new String[pointLabels.length];
		System.arraycopy(pointLabels, 0, strMasterPointLabels, 0, pointLabels.length);

		// 目盛間隔に合わせてラベルを間引く
		for (int axisIdx = 0; axisIdx < graph.nAxisCount; axisIdx++)
		{
			// A category axis with a fixed major unit thins its labels. Unit 0 keeps every
			// `nMajorValue`-th label, so 7 keeps 0, 7, 14 and so on.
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
				// For other units, only labels whose third date component matches the first
				// label's are kept. These labels must parse as whole numbers.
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
				// Otherwise the label spacing from CATSERRANGE is used, so spacing 3 keeps labels
				// 0, 3, 6 and so on.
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
			// Bubble sizes come from link id 3, read the same way as the values.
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
			// A bubble chart with one series and data formats names its entries after the x
			// values, formatted with "#".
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
		// Bubble charts with one series keep their real x values, and all other charts get
		// generated ones.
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
				// The x values run 1 to n, or 0 to n-1 for area types 9 and 10. A reversed axis
				// counts down, so 4 area points give 3, 2, 1, 0.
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
			// A pie splits the first series into one single-value series for each point, so
			// [10,20,30] becomes [[10],[20],[30]], and it has no x values.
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
			// Stacked line charts turn each series into a running total of itself and the series
			// before it. [1,2],[3,4],[5,6] becomes [1,2],[4,6],[9,12].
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
		// Hands everything to the chart wrapper for this group. The bubble sizes are null unless
		// the chart is type 12.
		graphCommon.setDataSource(groupIndex, xData, yData, pointLabels, seriesLabels, "", zData);
	}
	
	/**
	 * One DATAFORMAT record. `nDataPointCnt` is the point index, or -1 for the whole series. The
	 * masks apply to `nAttachedLabel`.
	 */
	class DataFormat
	{
		int nDataPointCnt;
		int nSeriesIndex;
		int nSeriesNum;
		int nFlag;
		AreaFormat areaForm;
		LineFormat lineForm;
		/**
		 * The ATTACHEDLABEL flags. `setDataLabelStyle` turns them into a label type by bit
		 * priority.
		 */
		int nAttachedLabel;
		int n3dBarShape;

		private static final int MASK_LABEL_IS_REAL_VALUE 	= 0x0001;
		private static final int MASK_LABEL_IS_TOTAL_PER 	= 0x0002;
		private static final int MASK_LABEL_IS_ITEM_VALUE	= 0x0004;
		private static final int MASK_SMOOTH_LINE_DISP		= 0x0008;
		private static final int MASK_LABEL_IS_ITEM			= 0x0010;
		private static final int MASK_DISP_BUBBLE_SIZE		= 0x0020;

        DataFormat() {
        }
	}
	
	/**
	 * One AREAFORMAT record after the pattern rewrite done in `initialize`: 0 means solid, and
	 * `fNoDraw` means the area is not filled.
	 */
	class AreaFormat
	{
		int nForeColor;
		int nBackColor;
		int nPattern;
		int nFormatFlag;
		int nForeColorIdx;
		int nBackColorIdx;
		/**
		 * The picture type from PICF, passed on with fills so that picture patterns can be laid
		 * out.
		 */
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
		
		if (pGraph.nChartType[0] == 2)                   // パイチャートの場合の系列色指定
		{
			// The pie arrays must cover the highest point index that has a format, plus one, and
			// are never smaller than the number of formats.
			int nPieSize = pGraph.seriesDefs[0].nDataFormCount;
			for (int idx = 0; idx < pGraph.seriesDefs[0].nDataFormCount; idx++)
			{
				if (pGraph.seriesDefs[0].dataForm[idx].nDataPointCnt >= nPieSize)
					nPieSize = pGraph.seriesDefs[0].dataForm[idx].nDataPointCnt + 1;
			}
			clrSeriesFore = new Color[nPieSize];
			clrSeriesBack = new Color[nPieSize];
			nFillPattern  = new int[nPieSize];

			clrLineColor  = new Color[nPieSize];
			nLinePatern   = new int[nPieSize];
			nLineWidth    = new int[nPieSize];

			fNoDraw = new boolean[nPieSize];

			for (int idx = 0; idx < pGraph.seriesDefs[0].nDataFormCount; idx++)
			{
				DataFormat pDataForm = pGraph.seriesDefs[0].dataForm[idx];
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

			for (int idx = 0; idx < pGraph.nSeriesCount; idx++)
			{
				SeriesDefinition pSeriesDef = pGraph.seriesDefs[idx];
				if (pSeriesDef.nGroupIndex == nIndex)
				{
					// 系列全体ではなくデータポイント単位の書式を探す
					int nDataForm;
					// Finds the first data format that targets a single point. When every format
					// covers the whole series, the series-level formats are used instead.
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
						if (nIdx > pGraph.nSeriesCountMS[nIndex])      // 範囲外
						{
							continue;
						}

						// 軸の方向を考慮した配列位置取得開始

						int nSize = pGraph.nSeriesCountMS[nIndex];
						// A reversed axis fills the slots from the end, so with 3 series number 0
						// goes to slot 2.
						boolean fAxisRev = isAxisReversed(pGraph, nIndex);
						int nNewInd = nIdx;
						if (fAxisRev) {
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
		// Colors are packed with red in the low byte, then green, then blue, so 0x00FF8000 gives
		// red 0x00, green 0x80 and blue 0xFF.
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
		// Sends each axis line of the group to the chart: value-axis major grid, value-axis line,
		// walls and floor, category-axis line and category major grid. Then it sends the plot area
		// fill for 2-D charts.
		for (int idx = 0; idx < pGraph.nAxisLineCount; idx++)
		{
			if (pGraph.axisLines[idx].swMainOrSub == nAxis)
			{
				// A value-axis major grid without a line format gets the chart's default style.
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
					// A value-axis line is expected to carry a line format.
					LineFormat pLForm = pGraph.axisLines[idx].lineForm;
					pCommon.setAxisLineStyle(2,
							createColorFromExcelColor(pLForm.nColor), pLForm.nPattern,
							pLForm.nThickness, nAxis);
				}
				else if (pGraph.axisLines[idx].nID == 3)
				{
					// The walls and floor style area 1 when their kind is the value axis, and area
					// 0 otherwise. An area marked as not drawn passes a null fill.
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
        // 3-D charts skip this plot-area fill. An automatic or undrawn fill passes null colors and
        // pattern 0.
        if (pGraph.plotAreaForm!=null && pGraph.threeD==null)
		{
			AreaFormat pAForm = pGraph.plotAreaForm;
			LineFormat pLForm = pGraph.plotLineForm;
			Color clrFore = createColorFromExcelColor(pAForm.nForeColor);
			Color clrBack = createColorFromExcelColor(pAForm.nBackColor);
			Color clrLine = createColorFromExcelColor(pLForm.nColor);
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
		// Legend type 7 with the vertical option bit becomes type 8 before it is passed on.
		if(pGraph.legend.nLegendType==7 && (pGraph.legend.nLegendOptionFlag & 0x10)!=0) {
			pGraph.legend.nLegendType=8;
		}
		pCommon.setLegendStyle(1, new Integer(pGraph.legend.nLegendType));	
		pCommon.setLegendStyle(15, new Double(dCharMagnifyRatio));
		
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
		if(pGraph.legend.areaForm!=null && (pGraph.legend.areaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT)==0) {
			pCommon.setLegendStyle(4, createColorFromExcelColor(pGraph.legend.areaForm.nForeColor));
			pCommon.setLegendStyle(12, createColorFromExcelColor(pGraph.legend.areaForm.nBackColor));
			pCommon.setLegendStyle(11, new Integer(pGraph.legend.areaForm.nPattern));
			pCommon.setLegendStyle(18, new Integer(pGraph.legend.areaForm.nPicType));
		}
		
		// The legend font comes from its own FONTX, or else from the chart default.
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
			pCommon.setLegendStyle(9, new Boolean((legendFont.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC)!=0));	 				
			pCommon.setLegendStyle(10, legendFont.strFontName);		
		}
		
		// The legend position is passed unconverted, while its size is converted from 1/4000 units
		// to pixels.
		pCommon.setLegendStyle(6, new Integer(pGraph.legend.nLegendPosX));
		pCommon.setLegendStyle(7, new Integer(pGraph.legend.nLegendPosY));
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
        // The chart background is set only when its format is not automatic. The border is skipped
        // when automatic or when the pattern is 5, which this class treats as no line throughout.
        if (pGraph.areaForm!=null && (pGraph.areaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT)==0)
		{
			pCommon.setChartAreaStyle(1, createColorFromExcelColor(pGraph.areaForm.nForeColor));
		}
        if (pGraph.lineForm!=null && (pGraph.lineForm.nFormatFlag & LineFormat.MASK_AUTO_FORMAT)==0 && pGraph.lineForm.nPattern!=5)
		{
			pCommon.setChartAreaStyle(2, createColorFromExcelColor(pGraph.lineForm.nColor));
		}
	}
  /**
   *  目盛りの属性を設定する
   *  data: グラフデータ
   *  common: GraphCommonインスタンス
   *  nAxisGroup: 0 主軸、1 副軸
   */
  private void setTickAttribute(GraphData data, GraphCommon common, int nAxisGroup)
  {
    // Sets the tick and label styles of one axis group: first the category or series axis (style
    // target 1), then the value axis (target 2).
    boolean fPrimaryNone = false;
    boolean alreadySetPrimary = false;    
    int i;
    TickData tick;
    // タイト属性を設定　
    AxisLineData axisLine = null;
    int nAxisLineID;
    if( data.nAxisLineCount == 0 ) return;
    // Prefers the series-axis line of this group and falls back to the category-axis line. When
    // neither exists, the index equals the count.
    for(nAxisLineID = 0; nAxisLineID < data.nAxisLineCount; nAxisLineID++) {
      if( data.axisLines[nAxisLineID].swMainOrSub == nAxisGroup && data.axisLines[nAxisLineID].nKind == 2 
        && data.axisLines[nAxisLineID].nID == 0 )
        break;       
    }
    if( nAxisLineID >= data.nAxisLineCount ) { // 存在しない時 ,代わりのGRIDを操作
      for(nAxisLineID = 0; nAxisLineID < data.nAxisLineCount; nAxisLineID++) {
        if( data.axisLines[nAxisLineID].swMainOrSub == nAxisGroup && data.axisLines[nAxisLineID].nKind == 0 
          && data.axisLines[nAxisLineID].nID == 0 )
          break;       
      }      
    }    
    for(i = 0; i < data.nAxisCount; i++) {
      if( data.axis[i].swMainOrSub != nAxisGroup ) continue;
      // The loop's `break` leaves `i` on the matched axis. `alreadySetPrimary` records that `i` is
      // valid for later reads.
      if( data.axis[i].nKind == 2 || data.axis[i].nKind == 0 ) {
        alreadySetPrimary = true; 
        if( data.axis[i].tick != null ) {
          // No tick marks and no labels hide the main group's category axis.
          if(data.axis[i].tick.nPrimaryKind == 0 && data.axis[i].tick.nLabelRelativePos == 0) {
            if( nAxisGroup == 0 ) fPrimaryNone = true;            
          }
        }
        else {
          // 目盛りが無く、線が「なし」の時は軸を表示しない
          if( nAxisLineID != data.nAxisLineCount 
            && nAxisGroup == 0
            && data.axisLines[nAxisLineID].lineForm != null  
            && data.axisLines[nAxisLineID].lineForm.nPattern == 5 ) {
              fPrimaryNone = true;
          }
        }
        break;        
      }
    }

    // The tick spacing is the width divided by 120, but at least 2. A width of 600 gives 5.
    int tickSpace = nChartWidth < 120 ? 2 : nChartWidth / 120;
    if( fPrimaryNone ) {
      common.setToNullAxis(nAxisGroup, 1); 
    }
    else {
      common.setTickStyle(1, 1, new Integer(tickSpace), nAxisGroup);
    }
    if( fPrimaryNone == false ) {
      // Without tick data the axis gets tick kind 1 by default.
      if( (alreadySetPrimary == false && (nAxisLineID >= data.nAxisLineCount || data.axisLines[nAxisLineID].tick == null)) 
        || (alreadySetPrimary && data.axis[i].tick == null) )
        common.setTickStyle(2, 1, new Integer(1), nAxisGroup);
      else {
        if( alreadySetPrimary )
          tick = data.axis[i].tick;
        else 
          tick = data.axisLines[nAxisLineID].tick;
        common.setTickStyle(2, 1, new Integer(tick.nPrimaryKind), nAxisGroup);
        common.setTickStyle(4, 1, createColorFromExcelColor(tick.nLabelColor), nAxisGroup);
        int nDisplaySub = 0;
        // Bits 2 to 4 of the display flag hold the label rotation: 3 maps to option 1, 2 to option
        // 3, and 1 sends style 13.
        int flag =(tick.nDispFlag &  0x001c)>> 2;
        if( flag == 3 ) nDisplaySub = 1;
        else if( flag == 2 ) nDisplaySub = 3;
        
        common.setTickStyle(9, 1, new Integer(nDisplaySub), nAxisGroup);
        // Labels in position 2 keep their vertical setting only when a value range of this group
        // has the max-cross bit, the axis is not a date axis, and the chart is not a shaped 3-D
        // bar.
        if( tick.nLabelRelativePos ==2 ){
          boolean fVertical = false;
          for(int j = 0;j < data.nValueRangeCnt; j++) {
            ValueRange range = data.valueRange[j];     
            if(range.swMainOrSub == nAxisGroup
             && ( data.axis[i].nExtFlag & 0x10) == 0
             && (range.nFlag & 0x80) != 0
             && (!(data.nChartType[nAxisGroup] == 1
                 && data.threeD != null &&  data.seriesDefs[0].dataForm[0].n3dBarShape != 0 ))
              ) {
              fVertical = true;
            }
          }
          if( fVertical == false)
            common.setTickStyle(12, 1, null, nAxisGroup);
        }
        if( tick.nLabelRelativePos ==1 || tick.nLabelRelativePos ==2 )
          common.setTickStyle(17, 1, new Integer(tick.nLabelRelativePos), nAxisGroup);
        //主目盛りを表示しない軸の場合
        if( ((tick.nDispFlag &  0x001c)>> 2) == 1 )
          common.setTickStyle(13, 1, null, nAxisGroup);        
      }
    }
    // An axis line format other than pattern 5 gives the tick line color, pattern and width.
    if( fPrimaryNone == false && nAxisLineID != data.nAxisLineCount && data.axisLines[nAxisLineID].lineForm != null 
      && data.axisLines[nAxisLineID].lineForm.nPattern != 5) { // 値なしの時はなにもしない
      common.setTickStyle(3, 1, 
        createColorFromExcelColor(data.axisLines[nAxisLineID].lineForm.nColor), nAxisGroup);
      common.setTickStyle(10, 1, 
        new Integer(data.axisLines[nAxisLineID].lineForm.nPattern), nAxisGroup);
      common.setTickStyle(11, 1, 
        new Integer( data.axisLines[nAxisLineID].lineForm.nThickness), nAxisGroup);
    }   
    if( fPrimaryNone == false && ( (nAxisLineID != data.nAxisLineCount && data.axisLines[nAxisLineID].nFontIndex != -1)
      || (alreadySetPrimary 
          && data.axis[i].tick != null && data.axis[i].tick.nFontIndex != -1) || data.nDefaultFontIdx != -1) ) { 
      FontDescription font = null;
      // The tick's own font comes first, then the axis line's, then the chart default.
      if( alreadySetPrimary && data.axis[i].tick != null && data.axis[i].tick.nFontIndex != -1 )
        font = fontDescs[data.axis[i].tick.nFontIndex];
      else if( nAxisLineID != data.nAxisLineCount && data.axisLines[nAxisLineID].nFontIndex != -1 )
        font = fontDescs[data.axisLines[nAxisLineID].nFontIndex];
      else
        font = fontDescs[data.nDefaultFontIdx];
      if( font != null ) {
        common.setTickStyle(5, 1, 
          new Integer(font.nHeight), nAxisGroup);
        common.setTickStyle(6, 1, 
          new Integer(font.nBoldStyle), nAxisGroup);
        common.setTickStyle(7, 1, 
          new Boolean((font.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0), nAxisGroup);
        common.setTickStyle(8, 1, font.strFontName, nAxisGroup); 
      }
      // data.axis[i] is read here only when alreadySetPrimary shows that i points at a matched
      // axis.
      if( alreadySetPrimary && ((data.axis[i].nCatFlag &  0x0004) != 0 || (data.axis[i].nCatFlag &  0x0002) != 0)) 
          common.setTickStyle(12, 2, null, nAxisGroup);      
    }         
    //主単位を設定するかしないか
    if( fPrimaryNone == false && alreadySetPrimary && (data.axis[i].nExtFlag & 0x04) == 0 ){
      // For type 8 the value 0.5 is sent with style 15 before the major unit.
      if( data.nChartType[nAxisGroup] == 8 )
        common.setTickStyle(15, 1, new Double(0.5d), nAxisGroup);
      common.setTickStyle(14, 1, new Double(data.axis[i].nMajorValue), nAxisGroup);        
    }
    //=====Y2 軸
    fPrimaryNone = false;
    alreadySetPrimary = false;      
    // The value axis repeats the same steps. Here tick marks and labels both set to none hide the
    // axis for either group.
    for( i = 0; i < data.nAxisCount; i++) {
      if( data.axis[i].swMainOrSub != nAxisGroup ) continue;
      if( data.axis[i].nKind == 1 ) {
        alreadySetPrimary = true; 
        if( data.axis[i].tick != null ) { 
          if(data.axis[i].tick.nPrimaryKind == 0 && data.axis[i].tick.nLabelRelativePos == 0) {
            fPrimaryNone = true;
          }
        }
        else {
          // 目盛りが無く、線が「なし」の時は軸を表示しない
          for(nAxisLineID = 0; nAxisLineID < data.nAxisLineCount; nAxisLineID++) {
            // Without tick data, the first value axis line found in any group decides whether the
            // axis is hidden.
            if( data.axisLines[nAxisLineID].nKind == 1  ) break;
          }
          if( nAxisLineID != data.nAxisLineCount 
            && data.axisLines[nAxisLineID].lineForm != null 
            && data.axisLines[nAxisLineID].lineForm.nPattern == 5 ) {
              fPrimaryNone = true;
          }
        }
        break;        
      }
    }    
    if( fPrimaryNone ) {
      common.setToNullAxis(nAxisGroup, 2); 
    }
    else {
      common.setTickStyle(1, 2, new Integer(tickSpace), nAxisGroup);
    }
    if( fPrimaryNone == false ) {
      if( alreadySetPrimary && data.axis[i].tick != null ){
        tick = data.axis[i].tick;
        common.setTickStyle(2, 2, new Integer(tick.nPrimaryKind), nAxisGroup);
        common.setTickStyle(4, 2, createColorFromExcelColor(tick.nLabelColor), nAxisGroup);
        int nDisplaySub = 0;
        int flag =(tick.nDispFlag &  0x001c)>> 2;
        if( flag == 3 ) nDisplaySub = 1;
        else if( flag == 2 ) nDisplaySub = 3;
        common.setTickStyle(9, 2, new Integer(nDisplaySub), nAxisGroup);
        if( tick.nLabelRelativePos ==2 )
          common.setTickStyle(12, 2, null, nAxisGroup); 
        if( ((tick.nDispFlag &  0x001c)>> 2) == 1 )
          common.setTickStyle(13, 2, null, nAxisGroup);
        if( tick.nLabelRelativePos ==1 || tick.nLabelRelativePos ==2 )
          common.setTickStyle(17, 2, new Integer(tick.nLabelRelativePos), nAxisGroup);
      }
      else
        common.setTickStyle(2, 2, new Integer(1), nAxisGroup);
    }
    // The value axis line of this group gives the tick line style.
    for(nAxisLineID = 0; nAxisLineID < data.nAxisLineCount; nAxisLineID++)  //Y2 軸のグリッド線
      if( data.axisLines[nAxisLineID].swMainOrSub == nAxisGroup
        && data.axisLines[nAxisLineID].nKind == 1 
        && data.axisLines[nAxisLineID].nID == 0 ) break;
    if( fPrimaryNone == false && nAxisLineID != data.nAxisLineCount && data.axisLines[nAxisLineID].lineForm != null 
        && data.axisLines[nAxisLineID].lineForm.nPattern != 5) { // 値なしの時はなにもしない
        common.setTickStyle(3, 2, 
        createColorFromExcelColor(data.axisLines[nAxisLineID].lineForm.nColor), nAxisGroup);
        common.setTickStyle(10, 2, 
          new Integer(data.axisLines[nAxisLineID].lineForm.nPattern), nAxisGroup);
        common.setTickStyle(11, 2,
          new Integer( data.axisLines[nAxisLineID].lineForm.nThickness), nAxisGroup);
    }  
    if( fPrimaryNone == false && ( (i != data.nAxisCount
      && (data.axis[i].tick != null && data.axis[i].tick.nFontIndex != -1
         || data.axis[i].nFontIndex != -1)) || data.nDefaultFontIdx != -1) ) { 
      FontDescription font = null;
      // The font order is the tick's font, then the axis' own font, then the chart default.
      if( i != data.nAxisCount && data.axis[i].tick != null && data.axis[i].tick.nFontIndex != -1 )
        font = fontDescs[data.axis[i].tick.nFontIndex];
      else if( i != data.nAxisCount && data.axis[i].nFontIndex != -1 )
        font = fontDescs[data.axis[i].nFontIndex];
      else
        font = fontDescs[data.nDefaultFontIdx];   
      common.setTickStyle(5, 2, 
        new Integer(font.nHeight), nAxisGroup);
      common.setTickStyle(6, 2, 
        new Integer(font.nBoldStyle), nAxisGroup);
      common.setTickStyle(7, 2, 
        new Boolean((font.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0), nAxisGroup);
      common.setTickStyle(8, 2, font.strFontName, nAxisGroup);        
    }    
  }
  /**
   * Sends an axis title's text, rotation, color, font, optional fixed position, fill and border to
   * the chart.
   */
  private void setSeriesTitleStyle(SeriesText seriesText, 
    int nAxisGroup, GraphCommon common, int titleID, GraphData data) {
    if( seriesText.textAttr == null ) {
      common.setAxisTitleStyle(1, nAxisGroup,
        new Object[] { 
          seriesText.strText,
          new Integer(0),
          new Boolean(false)
        }, titleID);
      common.setAxisTitleStyle(2, nAxisGroup, 
        new Object[] { Color.black }, titleID);
    }
    else {
      boolean fVertical = false;
      int rotation;
      rotation = 0;
      // Bits 8 to 10 of the option flag hold the text direction: 3 gives 90 degrees, 2 gives 270,
      // and 1 gives vertical text. For example 0x0300 gives 90.
      int nDir = (seriesText.textAttr.nOptionFlag &  0x0700)>>8;
      if( nDir ==3 )rotation = 90;
      else if( nDir ==2 ) rotation = 270;
      else if( nDir ==1 ) fVertical = true;
      common.setAxisTitleStyle(1, nAxisGroup,
          new Object[] { 
            seriesText.strText,
            new Integer(rotation),
            new Boolean(fVertical)
          }, titleID);
      // テキスト色
      Color color = createColorFromExcelColor(seriesText.textAttr.nColor);
      common.setAxisTitleStyle(2, nAxisGroup, 
        new Object[] { color }, titleID);
        // フォント情報
      if( seriesText.nFontIndex != -1 || data.nDefaultFontIdx != -1 ) {
        FontDescription font = null;
        if( seriesText.nFontIndex != -1 )
          font = fontDescs[seriesText.nFontIndex];
        else  
          font = fontDescs[data.nDefaultFontIdx];
        common.setAxisTitleStyle(3, nAxisGroup, new Object[] { new Integer(font.nHeight)}, titleID);
        common.setAxisTitleStyle(4, nAxisGroup, new Object[] { new Integer(font.nBoldStyle)}, titleID);
        common.setAxisTitleStyle(5, nAxisGroup,
          new Object[] { new Boolean((font.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0)},titleID);
        common.setAxisTitleStyle(6, nAxisGroup, new Object[] { font.strFontName}, titleID); 
        // A title that followed a POS record with a width gets its stored rectangle, converted to
        // pixels.
        if( seriesText.fParticularPos ) // 特定の位置を表す場合のみ
          common.setAxisTitleStyle(7, nAxisGroup,
            new Object[] { 
              new Integer(convertExcel2GraphX(seriesText.textAttr.nPosX)),
              new Integer(convertExcel2GraphY(seriesText.textAttr.nPosY)),
              new Integer(convertExcel2GraphY(seriesText.textAttr.nSizeX)),
              new Integer(convertExcel2GraphY(seriesText.textAttr.nSizeY))
            }, titleID);        
      }
    }
    if( seriesText.areaForm != null &&  (seriesText.areaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT) == 0 ) {
      AreaFormat form = seriesText.areaForm;       
      common.setAxisTitleStyle(8, nAxisGroup, 
      new Object[] { 
        createColorFromExcelColor(form.nForeColor),
        createColorFromExcelColor(form.nBackColor),
        new Integer( form.nPattern )
      }, titleID);
    }
    if( seriesText.lineForm != null &&  (seriesText.lineForm.nFormatFlag & LineFormat.MASK_AUTO_FORMAT) == 0 &&
      seriesText.lineForm.nPattern !=5 ) {
      LineFormat form = seriesText.lineForm;       
      common.setAxisTitleStyle(9, nAxisGroup, 
      new Object[] { 
        createColorFromExcelColor(form.nColor),
        new Integer(form.nPattern),
        new Integer(form.nThickness)
      }, titleID);
 
    }
    
  }
  // データラベルの属性を設定する
  private void setDataLabelStyle(GraphData data, GraphCommon common, int nAxisGroup) {
    // Sends the data-label settings for one axis group, one entry per label, or one per series
    // when the chart has no labels with their own formatting.
    int nLabelCount = data.nLabelCount;
    boolean fPerSeries = false;
    // 書式指定の無いラベルが一つだけの時はラベル情報なしとして扱う
    if( nLabelCount == 1 && data.labels[0].nFontIndex == -1 && data.labels[0].areaForm == null
      && data.labels[0].lineForm == null )
      nLabelCount = 0;
    // ラベル情報が無い時は系列ごとに設定する
    if( nLabelCount == 0 ) {
      // In per-series mode each series looks up the label that names it, if there is one.
      fPerSeries = true;
      nLabelCount = data.nSeriesCount;
    }
    for(int j = 0; j < nLabelCount; j++) {
      LabelInfo info = null;
      if( fPerSeries ) {
        for(int k = 0; k < data.nLabelCount; k++) {
          if( data.labels[k].nSeriesIndex == j ) {
            info = data.labels[k];
            break;
          }
        }
      }
      else
        info = data.labels[j];
      int nLabelType = 1;
      boolean fAttached = false;
      for(int s = 0; s < data.nSeriesCount; s++) {
        if( data.seriesDefs[s].nGroupIndex != nAxisGroup ) continue;
        for(int f = 0; f < data.seriesDefs[s].nDataFormCount; f++) {
          if( (!fPerSeries && info.nSeriesIndex == data.seriesDefs[s].dataForm[f].nSeriesIndex)
            || (fPerSeries && data.seriesDefs[s].dataForm[f].nSeriesIndex
                == (nAxisGroup == 0 ? j : j - data.nSeriesCountMS[0])) ) {
            int nAttachedLabel = data.seriesDefs[s].dataForm[f].nAttachedLabel;
            // The label type follows bit priority: value (1) gives 1, then 4 gives 3, 2 gives 2,
            // 0x10 gives 4 and 0x20 gives 5. So flags 0x06 give 3.
            if( (nAttachedLabel & 0x01) != 0 ) nLabelType = 1;
            else if( (nAttachedLabel & 0x04) != 0 ) nLabelType = 3;
            else if( (nAttachedLabel & 0x02) != 0 ) nLabelType = 2;
            else if( (nAttachedLabel & 0x10) != 0 ) nLabelType = 4;
            else if( (nAttachedLabel & 0x20) != 0 ) nLabelType = 5;
            if( nAttachedLabel != 0 ) fAttached = true;
            break;
          }
        }
      }
      if( fAttached ) {
        // 副軸の系列番号は主軸の系列数を引いたもの
        int nSeriesIndex;
        // Secondary-group series are renumbered from 0 by subtracting the main group's series
        // count. With 3 main series, series 4 becomes 1.
        if( nAxisGroup == 0 )
          nSeriesIndex = fPerSeries ? j : info.nSeriesIndex;
        else
          nSeriesIndex = (fPerSeries ? j : info.nSeriesIndex) - data.nSeriesCountMS[0];
        if( !fPerSeries )
          common.setGraphLabel(1,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              new Integer(nLabelType),
              this,
              new Integer(info.nFormatIndex),
              info.strText,
              strMasterPointLabels
            });
        else
          common.setGraphLabel(1,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(-1),
              new Integer(nLabelType),
              this,
              new Integer(info != null ? info.nFormatIndex : 0),
              info != null ? info.strText : null,
              strMasterPointLabels
            });
        if( info != null && info.lineForm != null ) {
          LineFormat form = info.lineForm;
          common.setGraphLabel(2,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              createColorFromExcelColor(form.nColor),
              new Integer(form.nPattern),
              new Integer(form.nThickness)
            });
        }
        if( info != null && info.areaForm != null && (info.areaForm.nFormatFlag & AreaFormat.MASK_AUTO_FORMAT) == 0 ) {
          AreaFormat form = info.areaForm;
          common.setGraphLabel(3,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              createColorFromExcelColor(form.nForeColor),
              createColorFromExcelColor(form.nBackColor),
              new Integer(form.nPattern),
              new Integer(form.nPicType)
            });
        }
        // フォント情報
        if( info != null && info.nFontIndex != -1 ) {
          FontDescription font = fontDescs[info.nFontIndex];
          common.setGraphLabel(4,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              new Integer(font.nHeight),
              new Integer(font.nBoldStyle),
              new Boolean((font.nAttribute & FontDescription.FONT_ATTR_MASK_ITALIC) != 0),
              font.strFontName
            });
        }
        if( info != null && info.textAttr != null ) {
          TextFieldDispAttr textAttr = info.textAttr;
          boolean fVertical = false;
          int nRotation = 0;
          int nDir = (textAttr.nOptionFlag & 0x0700)>>8;
          // The label rotation code is 1 for direction 3 and 3 for direction 2, with direction 1
          // meaning vertical text.
          if( nDir ==3 ) nRotation = 1;
          else if( nDir ==2 ) nRotation = 3;
          else if( nDir ==1 ) fVertical = true;
          common.setGraphLabel(5,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex),
              createColorFromExcelColor(textAttr.nColor),
              new Integer(textAttr.nHorzPosition),
              new Integer(textAttr.nOptionFlag2 & 0x0f),
              new Boolean(fVertical),
              new Integer(nRotation)
            });
          // Position option 10 with a stored rectangle sends the label's free position in pixels.
          if( (textAttr.nOptionFlag2 & 0x0f) == 10 && info.pos != null )
            common.setGraphLabel(7,
              new Object[] {
                new Integer(nAxisGroup),
                new Integer(nSeriesIndex),
                new Integer(info.nPointIndex),
                new Integer(convertExcel2GraphX(textAttr.nPosX)),
                new Integer(convertExcel2GraphY(textAttr.nPosY))
              });
        }
        if( !fPerSeries )
          common.setGraphLabel(6,
            new Object[] {
              new Integer(nAxisGroup),
              new Integer(nSeriesIndex),
              new Integer(info.nPointIndex)
            });
      }
    }
  }
  /**
   * Converts 1/4000 of the chart width to pixels. A value of 2000 on an 800-pixel chart gives 400,
   * and 0 stays 0.
   */
  private int convertExcel2GraphX(int value) {
    if( value == 0 ) return 0;
    return (int)( ((double)value / 4000) * nChartWidth);
  }  

	/**
	 * // Y座標の変換
	 * @param _nValue
	 * @return
	 */
	private int convertExcel2GraphY(int _nValue) {
		// The same conversion against the chart height.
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

		// Applies the main group's bar orientation (bit 1) and 100% stacking (bit 4). For type 10
		// area charts, bit 2 gives 100% stacking.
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
		// The plot area rectangle is set only when an AXISPARENT record was read.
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
		// Sends the value-axis range of one group. Only the ranges of the group's value axis are
		// considered, and without any, a line chart (type 3) starts at 0.
		int swGroup = _masterID ;
		int i ;
		AxisInfo axisinfo = null;
        ValueRange valueRange = null;

		// 軸インデックス1の値の範囲情報を探す
		for (i = 0 ;i < _graphData.nValueRangeCnt;i++) {
			valueRange =  _graphData.valueRange[i] ;
			if (valueRange.swMainOrSub == swGroup && valueRange.nAxisIndex == 1) break;
		}
		if (i >= _graphData.nValueRangeCnt) {
			if(_graphData.nChartType[swGroup] == 3)
			    _common.setValueRange(1, new Double(0d), swGroup ,1 );
			return ;
		}

		int swTick = 0 ;
		for (i = 0 ;i < _graphData.nAxisCount;i++) {
			axisinfo = _graphData.axis[i];
			if (axisinfo.swMainOrSub != swGroup) continue;
			// Any date axis in the group suppresses the max-cross tick setting below.
			if ((axisinfo.nExtFlag & 0x10) != 0) swTick = 1 ;
		}

	  	for(i=0;i<_graphData.nValueRangeCnt;i++) {
			valueRange = _graphData.valueRange[i];
			if(valueRange.swMainOrSub != swGroup)
				continue;
			// 最小値
			if((valueRange.nFlag & 1) == 0) {
				// A caller override is used only where the file fixes the value (auto bit clear)
				// and the override itself is set. A `setValueInfo` maximum therefore has no effect
				// when the file's maximum is automatic.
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
			// The max-cross flag sends tick style 16, except for shaped 3-D bars.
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
		// Sends marker kind, size and colors for each numbered series of the group whose values
		// are numbers.
		SeriesDefinition sd;
		MarkerFormat mf;
		int i ,j ;

		int swSeries , swMasterSub ;
		// Line charts without a marker get a default marker whose kind cycles from 1 to 9 across
		// series.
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
			if(sd.nMarkerCount != 0 || _graphData.nChartType[0] == 3) {
		    	if(_graphData.nChartType[0] == 3 && sd.nMarkerCount == 0) {
		    		// マーカー未指定時の既定マーカー
					_common.setMarkerStyle(1, new Object[]{new Integer(swSeries), new Integer(_masterID), new Integer(swMasterSub), new Integer(120)});
				}
			  	for(j=0;j<sd.nMarkerCount;j++) {
					mf = sd.markerForm[j];
					// Markers with both the no-fore (0x20) and the no-back (0x10) flag are
					// skipped. A single flag sends a null color for that side.
					if((mf.nFlag & 0x10) != 0 &&
			   			(mf.nFlag & 0x20) != 0)
						continue;
					_common.setMarkerStyle(1, new Object[]{new Integer(swSeries), new Integer(_masterID) , new Integer(mf.nMarkerKind), new Integer(mf.nMarkerSize) });
					frgb = createColorFromExcelColor(mf.nForeColor);
					brgb = createColorFromExcelColor(mf.nBackColor);
					if((mf.nFlag & 0x10) != 0)
							brgb = null;
					if((mf.nFlag & 0x20) != 0)
							frgb = null;
					_common.setMarkerStyle(2, new Object[]{new Integer(swSeries), new Integer(_masterID),new Integer(mf.nMarkerKind), frgb,brgb });

					if(swSeries == 2) {
						fQuot = true;
					}
			  	}
			  	swMasterSub++;
				if (swMasterSub >= 10)
			    	swMasterSub = 1 ;
			}
		}
		// 系列2にマーカーが設定されていない場合の既定マーカー
		if(_graphData.nChartType[_masterID] == 8 && !fQuot) {
			// A type 8 chart whose series 2 had no marker gets marker kind 6 with size 60 for that
			// series.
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
		// Sends a chart title's text, font, color, rectangle, direction, fill and border for slot
		// `_swPos`. `createGraph` passes 1 for the chart title and 2 for the z-axis title.
		TextFieldDispAttr tfda ;
		AreaFormat af ;
		LineFormat lf ;
		int	swPos = _swPos ;
		Color color ;
		Color color2;

		_common.setHeaderOrFooterStyle (1 ,  swPos ,  new Object[]{ _st.strText }  );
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
			// The direction bits map 3 to 1, 2 to 3, and 1 to vertical, as with axis titles.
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
			// The fill is sent only when the format is not automatic.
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
		// Sends each drop bar of the group as style slot i+1, and the candle line format as slot
		// 3.
		int 		swGroup		= _masterID ;
		int			i			= 0;
		int			nGroupCnt	= _graphData.nDropbarCount ;
		Color		color , color2;
		color = color2 = null ;

		for (i = 0 ;i < nGroupCnt;i++) {
			if (_graphData.dropBar[i].swMainOrSub != swGroup)
				continue ;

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
		// Creates the secondary axes of group 1 unless the file hides them.
		int i, nLeftX , nBottomX;
		AxisInfo ax;

		nLeftX = 0 ;
		for(i=0;i<_graphData.nAxisLineCount;i++) {
			if(_graphData.axisLines[i].swMainOrSub != 1)
				continue;
			// A secondary category axis line whose format lacks the draw-tick bit, or a category
			// axis with no ticks and no labels, prevents `createSubAxis(1)`.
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


		nBottomX = 0 ;
		for(i=0;i<_graphData.nAxisLineCount;i++) {
			if(_graphData.axisLines[i].swMainOrSub != 1)	continue ;
			if(_graphData.axisLines[i].nKind != 1) continue ;
			// The same draw-tick test on value axis lines decides `createSubAxis(0)`.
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
		// Bar charts only: sends point-level fill and line formats.
		int i, j, nPoint;
		SeriesDefinition sd;
		AreaFormat area ;
		LineFormat line ;
		Color color , color2;

		color = color2=	null ;

		if (_graphData.nChartType[_masterID] != 1 && _graphData.nChartType[_masterID] != 11) return ;

	  	for(i=0;i<_graphData.nSeriesCount;i++) {
			sd = _graphData.seriesDefs[i];
			if(sd.nGroupIndex != _masterID)
				continue;
		  	for(j=0;j<sd.nDataFormCount;j++) {
	      		if (sd.dataForm[j].nDataPointCnt == -1)	continue ;
	      		nPoint = sd.dataForm[j].nDataPointCnt ;
				// 読み飛ばしたデータがある場合は実データの位置に置き換える
				if (_graphData.nSkipDataCount[_masterID] != 0) {
					// When date filling inserted days, the stored point number is mapped to its
					// new position. With real indexes [0,1,-1,-1,2], point 2 moves to position 4.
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

		// Searches the file's formats first, then the user-defined ones. It returns "" when
		// neither has the index.
		int i;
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
      	// Chooses how the axis labels of one group are formatted: format index 9 sends method 1, a
      	// date axis or a positive format index sends method 2 with its string, and 100% area or
      	// bar value axes use "0%".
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
		// Prepares the bubble attributes for the group, then sends each data format's fill and
		// line to the bubble it targets.
		SeriesDefinition sd;
		int i,j;
		AreaFormat area;
		LineFormat line;
		Color color = null;
		Color color2 = null;
		boolean fTransparent = false ;
		common.setupBubbleAttributes(graphData.nSeriesCountMS[swGroup], graphData.nDataPointCnt);

		for(i=0;i<graphData.nSeriesCount;i++) {
			sd = graphData.seriesDefs[i];
			if(sd.nGroupIndex != swGroup)
				continue;
		  	for(j=0;j<sd.nDataFormCount;j++) {
		  		if(sd.dataForm[j].areaForm != null) {
		  			// Bit 2 of the chart's series format makes filled bubbles transparent. Once
		  			// set, the flag stays on for the rest of the loop.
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
		// Scatter flag bit 2 turns on the drawing of negative bubbles.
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
		// The first value-axis range decides. Its log bit switches the main group to a logarithmic
		// scale.
		int swValueRange;
		ValueRange valueRange;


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

		// Takes the bar shape of the first data format of each of the first `nSeriesCountMS`
		// series. A series without formats gets 0.
		int nSeriesCount = graphData.nSeriesCountMS[_swMasterID];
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
		// Records one caller override: kind 0 is the minimum, 1 the maximum, 2 the tick step and 3
		// the cross value. Each clears its auto bit. For example, `setValueInfo(1, 500)` on a new
		// override leaves flag 0x15 and maximum 500.
		if (exchangeValueRange == null) {
			exchangeValueRange = new ValueRange();
			// 最小値、最大値、目盛間隔、交点をすべて自動にする
			exchangeValueRange.nFlag = 0x01 |
										0x02 |
										0x04 |
										0x10;
		}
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

	/**
	 * Moves an area reference of the named chart sheet in place, before `createGraph` reads it.
	 * Range kind 2 moves the categories of series 0, and any other kind moves the values of series
	 * `nDataIndex`.
	 */
	public void setRangeInfo(int nTypeIndex, String sheetName, int nDataIndex, int nRangeKind,
			int nFirstRowInArea, int nRefFirstCol, int nLastRowInArea, int nRefLastCol) {
		GraphData wGrap = null;
		StringBuffer msg = new StringBuffer();

		int ii;
		for (ii = 0; ii < nSheetCount; ii++) {
			if (SheetDatas[ii].strName.equalsIgnoreCase(sheetName)) {
				wGrap = SheetDatas[ii].graph;
				break;
			}
		}
		if (wGrap == null) return;

		// These local constants are passed as the link id 2 and the area token 59.
		final int ROW_OFF_CLASS = 2;
		final int COL_OFF_CLASS = 59;
		ptgArea3D parsedParam = null;
		if (nRangeKind == 2) {
			parsedParam = (ptgArea3D)selectProperParseThing(wGrap, 0, ROW_OFF_CLASS,
					COL_OFF_CLASS, 0, nTypeIndex);
		}
		else {
			parsedParam = (ptgArea3D)selectProperParseThing(wGrap, nDataIndex, 1,
					COL_OFF_CLASS, 0, nTypeIndex);
		}

		// Only area references can be moved. A single-cell reference leaves the result null and
		// nothing changes.
		if (parsedParam != null) {
			if (isDebugMode(6)) {
				sprintf.f(msg, "Start Ln,Co=[%d,%d] --> [%d,%d], " +
						"End Ln,Co=[%d,%d] --> [%d,%d]",
						parsedParam.nFirstRowInArea, parsedParam.nRefFirstCol,
						nFirstRowInArea, nRefFirstCol,
						parsedParam.nLastRowInArea, parsedParam.nRefLastCol,
						nLastRowInArea, nRefLastCol);
				debugPrint(msg, 6);
			}
			parsedParam.nFirstRowInArea = nFirstRowInArea;
			parsedParam.nRefFirstCol = nRefFirstCol;
			parsedParam.nLastRowInArea = nLastRowInArea;
			parsedParam.nRefLastCol = nRefLastCol;
		}
		return;
	}

	/**
	 * Draws the chart of `sheetName` into the form field `bmpFieldName` and returns 0. It returns
	 * -21 when no field of type 3 has that name and -20000 when the sheet is unknown.
	 */
	public int createGraph(String bmpFieldName, String sheetName, VfrPrintDriver driver) {
		GraphCommon graph;
		SeriesText sTitle;
		int nFieldCnt = form.nFieldCnt;
		int nRet = 0;
		int nBgTransFlag = 0;
		int nBorder = 0;
		FieldData[] fields = null;
		FieldData wField = null;
		StringBuffer msg = new StringBuffer();

		int ii;
		int nFrameFlag = 0;	// 0以外のときはフレームに表示する
		int nFW = 4678;	// 文字倍率算出の基準幅
		int nFH = 3306;	// 文字倍率算出の基準高さ
		JCExitFrame wfrm = null;

		fields = form.Fields;

		//////////////////////////////////////////////////////
		//  まずグラフ設定されているフィールドが存在しているかどうかを確認
		for (ii = 0; ii < nFieldCnt; ii++) {
			if (fields[ii].Base.nType != 3) continue;
			if (bmpFieldName.equalsIgnoreCase(fields[ii].Base.strFieldName)) break;
		}
		if (ii >= nFieldCnt) return (-21);
		// The field's width is its end position minus its x, and its height is taken from its
		// point attribute.
		nChartWidth = fields[ii].nEndPos - fields[ii].pos.nX;
		nChartHeight = fields[ii].Base.Attr.nPoint;
		int nWidth = nChartWidth;
		int nHeight = nChartHeight;
		int nResolution = driver.getResolution();
		if (isDebugMode(6)) {
			sprintf.f(msg, "(createGraph) BmpFld=[%s], W,H=[%d,%d], nResol=[%d]",
					bmpFieldName, nWidth, nHeight, nResolution);
			debugPrint(msg, 6);
		}
		wField = fields[ii];
		double dFactor1 = (double)nWidth / (double)nFW;
		double dFactor2 = (double)nHeight / (double)nFH;
		// For example, a 2339x1653 field gives the factors 0.5 and 0.5, so the ratio is 0.5.
		dCharMagnifyRatio = dFactor1 < dFactor2 ? dFactor1 : dFactor2;
		//////////////////////////////////////////////////////
		//  次にグラフ設定されているシートが存在しているかどうかを確認
		for (ii = 0; ii < nSheetCount; ii++) {
			if (SheetDatas[ii].strName.equalsIgnoreCase(sheetName)) break;
		}
		if (ii >= nSheetCount) return (-20000);
		GraphData wGraph = SheetDatas[ii].graph;

		// With no sheet selected, the data sheet is the one named by the chart's first reference,
		// through the extern sheet table.
		if ((nCurrentSheetIndex == -1) && (nExtSheetIndexes != null)
				&& (wGraph.nDefaultSheetIdx != -1)
				&& (nExtSheetIndexes.length > wGraph.nDefaultSheetIdx)) {
			nCurrentSheetIndex = nExtSheetIndexes[wGraph.nDefaultSheetIdx];
			if (isDebugMode(6)) {
				sprintf.f(msg,
						"(createGraph) ﾃﾞｰﾀｼｰﾄ未選択によって " +
						"(%s)[外部Idx=%d, ｼｰﾄIdx=%d]をﾃﾞｰﾀｼｰﾄとして選択します",
						SheetDatas[nCurrentSheetIndex].strName,
						wGraph.nDefaultSheetIdx,
						nCurrentSheetIndex);
				debugPrint(msg, 6);
			}
		}

		if (nFrameFlag != 0) {
			wfrm = new JCExitFrame("棒グラフ 2");
			nWidth = 980;
			nHeight = 800;
		}

		// A type 8 chart with drop bars is drawn as type 6.
		if ((wGraph.nChartType[0] == 8) && (wGraph.nDropbarCount != 0)) {
			wGraph.nChartType[0] = 6;
		}

		// The chart wrapper is built for the main chart type. The secondary group is added later
		// through `setChartType`.
		graph = new GraphCommon(wGraph.nChartType[0],
				nWidth, nHeight, 30, global.encoding, nBorder, this, dCharMagnifyRatio);
		setChartSubStyle(wGraph, graph);
		sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_X_AXIS_TITLE, 0);
		if (sTitle != null) setSeriesTitleStyle(sTitle, 1, graph, 0, wGraph);
		sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_Y_AXIS_TITLE, 0);
		if (sTitle != null) setSeriesTitleStyle(sTitle, 2, graph, 0, wGraph);
		sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_GRAPH_TITLE, -1);
		if (sTitle != null)
			setHeaderTitleToChart(graph, sTitle, 1, wGraph);
		else if ((wGraph.nChartType[0] == 2)
				&&	(wGraph.nSeriesTextCount > 0))
			graph.setHeaderOrFooterStyle(1, 1,
					new Object[] {wGraph.seriesTexts[0].strText});
		sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_Z_AXIS_TITLE, -1);
		if (sTitle != null) setHeaderTitleToChart(graph, sTitle, 2, wGraph);

		// This reads the selected data sheet, so a sheet must be selected by now, either by the
		// caller or by the fallback above.
		SheetData wSheetData = SheetDatas[nCurrentSheetIndex];
		// A non-zero type in slot 1 means the chart has a secondary group, which gets its own
		// data, axes, titles and styles.
		setCellDataToJClassChart(wSheetData, graph, 0, wGraph);
		if (wGraph.nChartType[1] != 0)
			setCellDataToJClassChart(wSheetData, graph, 1, wGraph);
		if (wGraph.nChartType[1] != 0) {
			setSlaveAxisAttribute(wGraph, graph);
		}
		if (wGraph.nChartType[1] != 0) {
			sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_X_AXIS_TITLE, 1);
			if (sTitle != null) setSeriesTitleStyle(sTitle, 1, graph, 1, wGraph);
		}
		if (wGraph.nChartType[1] != 0) {
			sTitle = getSeriesText(wGraph, SeriesText.OBJ_LINK_Y_AXIS_TITLE, 1);
			if (sTitle != null) setSeriesTitleStyle(sTitle, 2, graph, 1, wGraph);
		}
		if ((wGraph.nChartType[1] != 0)
				&& (wGraph.nChartType[1] != 3)) {
			graph.setChartType(1, wGraph.nChartType[1]);
		}
		setChartAreaAttribute(wGraph, graph);
		// Series colors are set only when the first series has an area format of its own.
		if (wGraph.seriesDefs[0].areaForm != null) {
			setSeriesColorAndFillStyle(wGraph, graph, 0);
			if (wGraph.nChartType[1] != 0)
				setSeriesColorAndFillStyle(wGraph, graph, 1);
		}
		setAxisLineXY(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0) {
			setAxisLineXY(wGraph, graph, 1);
		}
		// The 3-D effect uses the first data format's bar shape and the counts from the whole
		// chart.
		if (wGraph.threeD != null) {
			DataFormat wDF = wGraph.seriesDefs[0].dataForm[0];
			graph.
				set3DimensionEffect(wGraph.threeD.nRotationAngle,
						wGraph.threeD.nElevationAngle,
						wGraph.threeD.nDepth,
						wDF.n3dBarShape,
						wGraph.nSeriesCount,
						wGraph.nDataPointCnt
						);
			setSeries3dBarShape(wGraph, graph, 0);	// 個別ピースの設定
		}
		if (wGraph.legend != null) {
			setLegendAttribute(wGraph, graph);
		}
		setTickAttribute(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0)
			setTickAttribute(wGraph, graph, 1);
		setDataLabelStyle(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0)
			setDataLabelStyle(wGraph, graph, 1);

		setValueRangeToChart(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0)
			setValueRangeToChart(wGraph, graph, 1);

		if (((wGraph.nChartType[0] == 6) && (wGraph.nDropbarCount != 0))
			||	(wGraph.nChartType[0] == 8)) {
			setCandleUpAndDownStyle(wGraph, graph, 0);
		}
		if (((wGraph.nChartType[1] == 6) && (wGraph.nDropbarCount != 0))
			||	(wGraph.nChartType[1] == 8)) {
			setCandleUpAndDownStyle(wGraph, graph, 1);
		}
		if (wGraph.nChartType[0] == 1) {
			graph.setBarChartOption(wGraph.nBarItemSpacing, wGraph.nBarSeriesSpacing,
					wGraph.nSeriesCountMS[0]);
		}
		else if (wGraph.nChartType[0] == 11) {
			graph.setBarChartOption(wGraph.nBarItemSpacing, wGraph.nBarSeriesSpacing, 1);
		}
		setAxisTitleEspecial(0, wGraph, graph);
		if (wGraph.nChartType[1] != 0)
			setAxisTitleEspecial(1, wGraph, graph);
		setLogarithmChart(wGraph, graph);
		if ((wGraph.nChartType[0] == 2) && (wGraph.nPieSlicePos != 0)) {
			graph.setPosOfThePieSlice(wGraph.nPieSlicePos);
		}
		if ((wGraph.nChartType[0] == 2) && (wGraph.nPieStartAngle != 0)) {
			graph.setPieBaseAngle(wGraph.nPieStartAngle);
		}
		// The markers, bubble styles and chart sizes below are set after `addToChart`.
		graph.addToChart();
		setMarkerStyle(wGraph, graph, 0);
		if (wGraph.nChartType[1] != 0)
			setMarkerStyle(wGraph, graph, 1);
		if (wGraph.nChartType[0] == 12)
			setBubbleChartCircleStyle(wGraph, graph, 0);

		graph.chart.strSvfEncoding = global.encoding;
		graph.chart.nAnnoFontSize = 30;
		graph.chart.nChartSizeX = nWidth;
		graph.chart.nChartSizeY = nHeight;

		if (nFrameFlag == 0) {
			if (graph.chart.chartAreaBackColor != null) {
				Color bkColor2 = createColorFromExcelColor(wGraph.areaForm.nBackColor);
				graph.chart.
				appendBoxData(0,0, nWidth, nHeight,
						graph.chart.chartAreaBackColor, graph.chart.chartAreaBackColor,
						0, 0,
						bkColor2, wGraph.areaForm.nPattern,
						false, wGraph.areaForm.nPicType);
			}
			if (graph.chart.chartAreaFrameColor != null) {
				graph.chart.
				appendBoxData(0, 0, nWidth, nHeight,
						graph.chart.chartAreaFrameColor, graph.chart.chartAreaFrameColor,
						wGraph.lineForm.nPattern, wGraph.lineForm.nThickness,
						null, 0, true);
			}
		}

		// Layout runs before and after resizing to the field size, and painting follows.
		if (nFrameFlag == 0) {
			graph.chart.doLayout();
			graph.chart.setSizeToCompo(nWidth, nHeight);
			graph.chart.doLayout();
		}

		if (nFrameFlag == 0) {
			setDataPointAttribute(wGraph, graph, 0);
			graph.chart.checkHeaderAndFooter();
			graph.chart.paint(graph.chart.prevSetGraphics);
			graph.chart.paintChildren(graph.chart.prevSetGraphics);
			if (wGraph.legend != null) graph.chart.legend.paintComponent(graph.chart.prevSetGraphics);

			// Data labels are appended to the chart's primitives after painting, so they are saved
			// with the rest.
			labelDataToChartData(graph.chart, wGraph);
			// The form counts are captured before saving, so `setChartDataLinkage` can offset this
			// chart's indexes.
			nSaveBeforeLineCnt = form.nChartLineCnt;
			nSaveBeforeBoxCnt = form.nChartBoxCnt;
			nSaveBeforeArcCnt = form.nArcCnt;
			nSaveBeforeTextCnt = form.nChartTextCnt;
			nSaveBeforePolyCnt = form.nPolygonCnt;
			if (graph.chart.nChartLineCnt > 0) {
				saveLineData(graph.chart, wField);
			}
			if (graph.chart.nChartBoxCnt > 0) {
				saveBoxData(graph.chart, wField);
			}
			if (graph.chart.nChartTextCnt > 0) {
				saveTextData(graph.chart, wField);
			}
			if (graph.chart.nChartPolyCnt > 0) {
				savePolygonData(graph.chart, wField);
			}
			if (graph.chart.nChartArcCnt > 0) {
				saveArcData(graph.chart, wField);
			}

			// Links the saved objects, then detaches the chart component and drops the references
			// to it.
			setChartDataLinkage(graph.chart);
			graph.setVisible(false);
			graph.removeAncestorListener(null);
			graph.removeComponentListener(null);
			graph.removeKeyListener(null);
			graph.removeMouseListener(null);
			graph.removeNotify();
			graph.setEnabled(false);
			graph.remove(graph.chart);
			graph.removeAll();
			graph.chart = null;
			graph = null;
		}
		else {
			// When `nFrameFlag` is non-zero, the chart is shown in a window for five seconds and
			// only lines, boxes and texts are saved.
			wfrm.getContentPane().add(graph);
			wfrm.pack();
			wfrm.setVisible(true);
			try { Thread.sleep(5000); } catch (Exception pte) {}
			{
				if (graph.chart.nChartLineCnt > 0) {
					saveLineData(graph.chart, wField);
				}
				if (graph.chart.nChartBoxCnt > 0) {
					saveBoxData(graph.chart, wField);
				}
				if (graph.chart.nChartTextCnt > 0) {
					saveTextData(graph.chart, wField);
				}
			}
		}
		// The value-range override applies to one graph only.
		exchangeValueRange = null;
		return nRet;
	}

	class WorkAreaRange {
		int seriesIndex;
		int firstRowInArea;
		int lastRowInArea;
		int refFirstCol;
		int refLastCol;
	}
	
	/**
	 * Everything parsed from one chart substream. Array slots 0 and 1 stand for the main and
	 * secondary axis groups, and type 0 in slot 1 means there is no secondary group.
	 */
	class GraphData {
		int nChartType[] = new int[2];
		int nBarSeriesSpacing;
		int nBarItemSpacing;
		int nBarFormFlag;
		int nPieStartAngle;
		int nPieDonut;
		int nPieOptionFlag;
		int nChartLineType;
		int nPlotFlag;
		int nAreaFlag;
		int nBubbleSizeRatio;
		int nBubbleSize;
		int nBubbleFlag;
		int nAxisMainPosX;
		int nAxisMainPosY;
		int nAxisMainSizeX;
		int nAxisMainSizeY;
		int nAxisSubPosX;
		int nAxisSubPosY;
		int nAxisSubSizeX;
		int nAxisSubSizeY;
		int nAxisLineCount;
		AxisLineData[] axisLines;
		int nAxisCount;
		AxisInfo[] axis;
		int nDropbarCount;
		DropBarInfo[] dropBar;
		TrendlineInfo[] trendLines;
		int nTrendLineCount;
		int nDefaultSheetIdx;
		int nSeriesTextCount;
		SeriesText[] seriesTexts;
		int nSeriesCount;
		int nSeriesCountMS[] = new int[2];		// 主軸・補助軸の系列数
		SeriesDefinition[] seriesDefs;
		ThreeD threeD;
		LegendData legend;
		AreaFormat areaForm;
		LineFormat lineForm;
		AreaFormat plotAreaForm;
		LineFormat plotLineForm;
		int nLabelCount;
		LabelInfo[] labels;
		ValueRange[] valueRange;
		int nValueRangeCnt;
		int nAxesSets;
		int nChartIndex;
		LineFormat lineFormCandle;
		int nSeriesFormat;
		int nPieSlicePos;
		/**
		 * -1 until a FONTX at depth 2 sets the chart's default font.
		 */
		int nDefaultFontIdx = -1;
		int nDataPointCnt;
		/**
		 * The days inserted per group by date filling. `nRealDataIndex` maps each output position
		 * to its original point, or to -1 for an inserted day.
		 */
		int[] nSkipDataCount = new int[2];
		int nRealDataIndex[];

		private static final int BAR_FORM_HORIZONTAL = 1;
		private static final int BAR_FORM_STACKED = 2;
		private static final int BAR_FORM_100_PER = 4;
		private static final int BAR_FORM_HAS_SHADOW = 8;
		private static final int PIE_OPT_WITH_SHADOW = 1;
		private static final int PIE_OPT_LABEL_LINES = 2;
		private static final int LINE_TYPE_IS_DROP = 0;
		private static final int LINE_TYPE_IS_HI_LO_LINES = 1;
		private static final int LINE_TYPE_IS_SERIES_LINE = 2;
		private static final int PLOT_MASK_STACKED = 1;
		private static final int PLOT_MASK_100_PERCENT = 2;
		private static final int PLOT_MASK_HAS_SHADOW = 4;
		private static final int AREA_MASK_STACKED = 1;
		private static final int AREA_MASK_100_PERCENT = 2;
		private static final int AREA_MASK_HAS_SHADOW = 4;
		private static final int SCATTER_MASK_IS_BUBBLE = 1;
		private static final int SCATTER_MASK_MINUS_BUBBLE = 2;
		private static final int SCATTER_MASK_HAS_SHADOW = 4;
		private static final int SERIES_FMT_MASK_SMOOTH_CURVE = 1;
		private static final int SERIES_FMT_MASK_3D_BUBBLES = 2;
		private static final int SERIES_FMT_MASK_HAS_SHADOW = 4;
		/**
		 * -1 means no reference was read yet, so `createGraph` has no fallback sheet.
		 */
		GraphData() {
			nDefaultSheetIdx = -1;
		}
	}

    /**
     * One TEXT record. Positions and sizes are in 1/4000 of the chart, and option bits 8 to 10
     * hold the text direction.
     */
    class TextFieldDispAttr {
        private static final int HORS_POSITION_LEFT   = 1;
        private static final int HORS_POSITION_CENTER = 2;
        private static final int HORS_POSITION_RIGHT  = 3;
        private static final int HORS_POSITION_EQUAL  = 4;

        private static final int VERT_POSITION_TOP    = 1;
        private static final int VERT_POSITION_CENTER = 2;
        private static final int VERT_POSITION_RIGHT  = 3;
        private static final int VERT_POSITION_EQUAL  = 4;

        private static final int BKG_MODE_TRANSPARENT = 1;
        private static final int BKG_MODE_HARF_TRANSP = 2;

        private static final int OPT_MASK_AUTO_COLOR   = 0x0001;
        private static final int OPT_MASK_SHOW_KEY     = 0x0002;
        private static final int OPT_MASK_SHOW_VALUE   = 0x0004;
        private static final int OPT_MASK_VERT         = 0x0008;
        private static final int OPT_MASK_AUTO_TEXT    = 0x0010;
        private static final int OPT_MASK_GENERATED    = 0x0020;
        private static final int OPT_MASK_DELETED      = 0x0040;
        private static final int OPT_MASK_AUTO_MODE    = 0x0080;
        private static final int OPT_MASK_ROTATION     = 0x0700; // holds one of ROTATION_XXX below
        private static final int OPT_MASK_LABEL_PER    = 0x0800;  // automatic percentage
        private static final int OPT_MASK_SHOW_PER     = 0x1000;
        private static final int OPT_MASK_SHOW_BUBBLE  = 0x2000;
        private static final int OPT_MASK_SHOW_LABEL   = 0x4000;

        private static final int ROTATION_0_DEGREE    = 0x0000;
        private static final int ROTATION_VERTICAL    = 0x0001;
        private static final int ROTATION_90L_DEGREES = 0x0002;
        private static final int ROTATION_90R_DEGREES = 0x0003;

        private static final int DATA_LABEL_IS_OUTSIDE = 0x0001;
        private static final int DATA_LABEL_IS_INSIDE  = 0x0002;
        private static final int DATA_LABEL_IS_CENTER  = 0x0003;
        private static final int DATA_LABEL_IS_AXIS    = 0x0004;
        private static final int DATA_LABEL_IS_UPPER   = 0x0005;
        private static final int DATA_LABEL_IS_LOWER   = 0x0006;
        private static final int DATA_LABEL_IS_LEFT    = 0x0007;

        int nHorzPosition;
        int nVertPosition;
        int nBkgMode;
        int nColor;
        int nPosX;
        int nPosY;
        int nSizeX;
        int nSizeY;

        int nOptionFlag;
        int icvText;
        int nOptionFlag2;
        int nRotation;

        TextFieldDispAttr() {
        }

        TextFieldDispAttr(TextFieldDispAttr tfda) {
            this.nHorzPosition = tfda.nHorzPosition;
            this.nVertPosition = tfda.nVertPosition;
            this.nBkgMode = tfda.nBkgMode;
            this.nColor = tfda.nColor;
            this.nPosX = tfda.nPosX;
            this.nPosY = tfda.nPosY;
            this.nSizeX = tfda.nSizeX;
            this.nSizeY = tfda.nSizeY;
            this.nOptionFlag = tfda.nOptionFlag;
            this.icvText = tfda.icvText;
            this.nOptionFlag2 = tfda.nOptionFlag2;
            this.nRotation = tfda.nRotation;
        }
    }

    /**
     * One linked-data AI record: what it links (title, values, categories or bubble sizes), how,
     * and the parsed reference in `parseThing`.
     */
    class LinkedData {
        private static final int LINK_ID_TITLE_OR_TEXT = 0x00;
        private static final int LINK_ID_SERIES_VALUE  = 0x01;
        private static final int LINK_ID_SERIES_ITEM   = 0x02;
        private static final int LINK_ID_BUBBLE_ITEM   = 0x03;

        private static final int REFER_TYPE_DEFAULT     = 0;
        private static final int REFER_TYPE_NUM_BAR     = 1;
        private static final int REFER_TYPE_LINKED_WS   = 2;
        private static final int REFER_TYPE_REPORTED_ERR = 4;

        private static final int PTG_TYPE_REF_3D  = 0x3A;
        private static final int PTG_TYPE_AREA_3D = 0x3B;
        private static final int PTG_TYPE_FUNC_29 = 0x29;

        int nIndexID; // See LINK_ID_XXX above
        int nReferenceType;
        int nFlag;
        int nNumFormatIdx;
        int nPtgType; // See PTG_TYPE_XXX above
        Object parseThing;
    }

    /**
     * One SERIES record with everything attached inside its block.
     */
    class SeriesDefinition {
        private static final int SERIES_DATA_KIND_S_DATE = 0x00;
        private static final int SERIES_DATA_KIND_S_NUM  = 0x01;
        private static final int SERIES_DATA_KIND_S_SEQ  = 0x02;
        private static final int SERIES_DATA_KIND_S_TEXT = 0x03;

        private static final int SERIES_DATA_KIND_V_DATE = 0x00;
        private static final int SERIES_DATA_KIND_V_NUM  = 0x01;
        private static final int SERIES_DATA_KIND_V_SEQ  = 0x02;
        private static final int SERIES_DATA_KIND_V_TEXT = 0x03;

        private static final int SERIES_DATA_KIND_B_DATE = 0x00;
        private static final int SERIES_DATA_KIND_B_NUM  = 0x01;
        private static final int SERIES_DATA_KIND_B_SEQ  = 0x02;
        private static final int SERIES_DATA_KIND_B_TEXT = 0x03;

        int nDataKindWithinSeries; // See SERIES_DATA_KIND_S_XXX above
        int nDataKindWithinValue;  // See SERIES_DATA_KIND_V_XXX above
        int nSeriesCount;
        int nValueCount;
        int nDataKindOfBubble; // See SERIES_DATA_KIND_B_XXX above
        int nValCountOfBubble; // Number of bubble size cells
        int nLinkedDataCount; // Number of reference data
        LinkedData[] linkedDatas;
        AreaFormat areaForm;
        LineFormat lineForm;
        int nDataFormCount;
        DataFormat[] dataForm;
        int nMarkerCount;
        MarkerFormat[] markerForm;
        int nGroupIndex;
        /**
         * -1 until SERTOCRT numbers the series. The marker and color builders skip series that are
         * still -1.
         */
        int nSeriesIndex;

        SeriesDefinition() {
            nSeriesIndex = -1;
        }
    }

    /**
     * One MARKERFORMAT record. `setMarkerStyle` reads flag 0x10 as no back color and 0x20 as no
     * fore color.
     */
    class MarkerFormat {
        private static final int MARKER_IS_NONE        = 0x00;
        private static final int MARKER_IS_SQUARE      = 0x01;
        private static final int MARKER_IS_DIAMOND     = 0x02;
        private static final int MARKER_IS_TRIANGLE    = 0x03;
        private static final int MARKER_IS_X_FORM      = 0x04;
        private static final int MARKER_IS_STAR        = 0x05;
        private static final int MARKER_IS_STOCK       = 0x06;
        private static final int MARKER_IS_DIVIATION   = 0x07;
        private static final int MARKER_IS_CIRCLE      = 0x08;
        private static final int MARKER_IS_PLUS        = 0x09;

        private static final int MARKER_MASK_AUTO_COLOR = 0x0001;
        private static final int MARKER_MASK_NO_BACK    = 0x0010;
        private static final int MARKER_MASK_NO_FORE    = 0x0020;

        int nForeColor;
        int nBackColor;
        int nMarkerKind;
        int nFlag;
        int nLineColorIdx;
        int nBackColorIdx;
        int nMarkerSize;

        MarkerFormat() {
        }

        MarkerFormat(MarkerFormat mf) {
            this.nForeColor = mf.nForeColor;
            this.nBackColor = mf.nBackColor;
            this.nMarkerKind = mf.nMarkerKind;
            this.nFlag = mf.nFlag;
            this.nLineColorIdx = mf.nLineColorIdx;
            this.nBackColorIdx = mf.nBackColorIdx;
            this.nMarkerSize = mf.nMarkerSize;
        }
    }

    /**
     * One LEGEND record. Position and size are in 1/4000 of the chart, and `setLegendAttribute`
     * may rewrite type 7 to 8.
     */
    class LegendData {
        private static final int LEGEND_DISP_POS_BOTTOM = 0;
        private static final int LEGEND_DISP_POS_TOP_RIGHT = 1;
        private static final int LEGEND_DISP_POS_TOP = 2;
        private static final int LEGEND_DISP_POS_RIGHT = 3;
        private static final int LEGEND_DISP_POS_LEFT = 4;
        private static final int LEGEND_DISP_POS_NOTHING = 7;

        private static final int LEGEND_SPACING_CLOSE = 0;
        private static final int LEGEND_SPACING_MIDDLE = 1;
        private static final int LEGEND_SPACING_OPEN = 2;

        private static final int LEGEND_OPT_MASK_AUTO_POS = 0x0001;
        private static final int LEGEND_OPT_MASK_AUTO_SERIES = 0x0002;
        private static final int LEGEND_OPT_MASK_AUTO_POS_X = 0x0004;
        private static final int LEGEND_OPT_MASK_AUTO_POS_Y = 0x0008;
        private static final int LEGEND_OPT_MASK_VERTICAL = 0x0010;

        int nLegendPosX;
        int nLegendPosY;
        int nLegendSizeX;
        int nLegendSizeY;
        int nLegendType;
        int nLegendSpacing; // See LEGEND_SPACING_XXX above

        int nLegendOptionFlag;
        LineFormat lineForm;
        AreaFormat areaForm;

        TextFieldDispAttr textAttr;
        int nFontIndex;

        LegendData() {
            nFontIndex = -1;
        }
    }

    /**
     * One TICK record. Bits 2 to 4 of `nDispFlag` hold the label rotation read by
     * `setTickAttribute`.
     */
    class TickData {
        private static final int TICK_KIND_NONE      = 0x00;
        private static final int TICK_KIND_INSIDE_DIR  = 0x01;
        private static final int TICK_KIND_OUTSIDE_DIR = 0x02;
        private static final int TICK_KIND_CROSSING    = 0x03;

        private static final int LABEL_RELATIVE_POS_NONE   = 0;
        private static final int LABEL_RELATIVE_POS_LOWER  = 1;
        private static final int LABEL_RELATIVE_POS_UPPER  = 2;
        private static final int LABEL_RELATIVE_POS_NEXT   = 3;

        private static final int MASK_FLAG_AUTO_TEXT_COLOR = 0x01;
        private static final int MASK_FLAG_ROTATION        = 0x1C;
        private static final int MASK_FLAG_AUTO_ROTATION   = 0x20;

        int nPrimaryKind;
        int nSecondaryKind;
        int nLabelRelativePos;
        int nBackgroundMode;

        int nLabelColor;
        int nDispFlag;
        int nLabelColorIdx;

        /**
         * -1 until a FONTX inside the tick's axis block sets it.
         */
        int nFontIndex;

        TickData() {
            nFontIndex = -1;
        }

        TickData(TickData src) {
            this.nPrimaryKind = src.nPrimaryKind;
            this.nSecondaryKind = src.nSecondaryKind;
            this.nLabelRelativePos = src.nLabelRelativePos;
            this.nBackgroundMode = src.nBackgroundMode;
            this.nLabelColor = src.nLabelColor;
            this.nDispFlag = src.nDispFlag;
            this.nLabelColorIdx = src.nLabelColorIdx;
            this.nFontIndex = src.nFontIndex;
        }
    }

    /**
     * One VALUERANGE record, or a caller override. Flag bits set for min, max, major and cross
     * mean automatic.
     */
    class ValueRange {
        private static final int VALRANGE_MASK_AUTO_MIN  = 0x0001;
        private static final int VALRANGE_MASK_AUTO_MAX  = 0x0002;
        private static final int VALRANGE_MASK_AUTO_MAJOR = 0x0004;
        private static final int VALRANGE_MASK_AUTO_MINOR = 0x0008;
        private static final int VALRANGE_MASK_AUTO_CROSS = 0x0010;
        private static final int VALRANGE_MASK_LOG_SCALE  = 0x0020;
        private static final int VALRANGE_MASK_REVERSE    = 0x0040;
        private static final int VALRANGE_MASK_MAX_CROSS  = 0x0080;

        double dMinimumValue;
        double dMaximumValue;
        double dTickSpacing;
        double dSubTickSpacing;
        double dCrossValue;

        int nFlag;
        int swMainOrSub;
        /**
         * The kind of the enclosing axis. 1 marks a value-axis range.
         */
        int nAxisIndex;

        ValueRange() {
        }

        ValueRange(ValueRange src) {
            this.dMinimumValue = src.dMinimumValue;
            this.dMaximumValue = src.dMaximumValue;
            this.dTickSpacing = src.dTickSpacing;
            this.dSubTickSpacing = src.dSubTickSpacing;
            this.dCrossValue = src.dCrossValue;

            this.nFlag = src.nFlag;
            this.swMainOrSub =  src.swMainOrSub;
            this.nAxisIndex = src.nAxisIndex;
        }
    }

    /**
     * One AXIS record and the CATSERRANGE, AXCEXT, IFMT and TICK data read inside its block.
     */
    class AxisInfo {
        private static final int AXC_MASK_AUTO_MIN   = 0x0001;
        private static final int AXC_MASK_AUTO_MAX   = 0x0002;
        private static final int AXC_MASK_AUTO_MAJOR = 0x0004;
        private static final int AXC_MASK_AUTO_MINOR = 0x0008;
        private static final int AXC_MASK_DATE_AXIS  = 0x0010;
        private static final int AXC_MASK_AUTO_BASE  = 0x0020;
        private static final int AXC_MASK_AUTO_CROSS = 0x0040;
        private static final int AXC_MASK_AUTO_DATE  = 0x0080;

        private static final int CSR_MASK_VALUE_AXIS_CROSS     = 0x0001;
        private static final int CSR_MASK_VALUE_AXIS_MAX_CROSS = 0x0002;
        private static final int CSR_MASK_REVERSE              = 0x0004;

        int nKind; // See AXIS_KIND_XXX in AxisLineData
        int nFontIndex;
        TickData tick;

        int swMainOrSub;
        int nFormatIndex;

        int nMinCategory;
        int nMaxCategory;
        int nMajorValue;
        int nMajorUnits;
        int nMinorValue;
        int nMinorUnits;
        int nBaseUnit;
        int nCrossDate;

        int nExtFlag;
        int nAxisCrossPoint;
        int nLabelSpacing;
        int nTickSpacing;
        int nCatFlag;

        /**
         * -1 means no format or font was given. A date axis later gets format 57.
         */
        AxisInfo() {
            nFormatIndex = -1;
            nFontIndex = -1;
        }
    }
}
