package jp.co.cybelio.vfreport;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jp.co.cybelio.util.sprintf;

public class Chart {

	class SheetData {
		boolean isGraph;		//TRUE: 1つのグラフ専用のSITE
		int nMaxRowCount;		//最大行数
		int nMaxColCount;		//最大列数
		int nBOFoffset;			//BOF開始OFFSET
		String strName;			//SheetName
		CellData cells[][];		//Cells[行(row) ] [列(column) ]
		GraphData graph;
	}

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
		 * These are bit masks tested against nAttribute. Each one selects a single independent
		 * flag.
		 */
		private static final int FONT_ATTR_MASK_ITALIC =	0x2;
		private static final int	FONT_ATTR_MASK_STRIKEOUT = 0x8;
		private static final int	FONT_ATTR_MASK_OUTLINE	 = 0x10;
		private static final int	FONT_ATTR_MASK_SHADOW	= 0x20;
		/**
		 * These are values compared against nUnderLineStyle as a whole, not bit masks.
		 */
		private static final int	UNDER_LINE_STYLE_NONE	= 0;
		private static final int UNDER_LINE_STYLE_UNDER1 =	1;
		private static final  int UNDER_LINE_STYLE_UNDER2 =	2;
		private static final int
		UNDER_LINE_STYLE_UNDERA1	=		0x21;
		private static final int
		UNDER_LINE_STYLE_UNDERA2		=	0x22;
	}

	class XFInfo {
		int nFontIndex;		//対応するFONT情報へのINDEX
		int nFormatIndex;	//対応するFORMAT情報へのINDEX
		int nFlag1;			//全て0の場合はSTYLEでInizialize
		int nFlag2;
		int nFlag3;
	}

	class FormatInfo {
		int nFormatIndexCode;	//Format ID Num
		String strFormat;			//Format String
	}

	protected class CellData {
		boolean	fValueIsDouble = false;	//Double設定の場合true
		double dValue;				//データ値(Double)
		String strValue = null;			//データ値(TEXT形式)
		int nXFIndex;				//ExtendantFormat Index
		
		/**
		 * -1 means the cell is not tied to any series or point. getFormatIndexFromSandP only
		 * matches cells whose indices were set.
		 */
		int nSeriesIndex = -1;
		int nPointIndex = -1;
		//グラフ用
		boolean fValid;			//このセル値は有効か否か
		/**
		 * Cells start out valid, and a graph cell stays included until fValid is cleared.
		 */
		CellData() {
			fValid = true;
		}
	}

	private boolean fJapanMode = true;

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
	 * Size in bytes of the leading header block.
	 */
	private static final int XLS_HEADER_LEN = 512;

	private int nCodePage;
	private int nExtStringCnt;
	private int nSharedStringCnt;
	/**
	 * -1 until a sheet is selected. Code indexing SheetDatas with this value needs a sheet to be
	 * set first.
	 */
	private int nCurrentSheetIndex = -1;
	private int nChartWidth;
	private int nChartHeight;
	/**
	 * Current BEGIN/END nesting depth, which putLeveledDebugPrint uses for indentation.
	 */
	private int nBeginCount = 0;
	private String strSharedTables[];

	private String strUserDefFormats[] = null;
	private int nUserDefFormatNums[] = null;
	private int nUserDefFormatCount = 0;
	private int nSaveBeforeLineCnt = 0;
	private int nSaveBeforeBoxCnt = 0;
	private int nSaveBeforeTextCnt = 0;
	private int nSaveBeforeArcCnt = 0;
	private int nSaveBeforePolyCnt = 0;
	private FormInfo form;
	private Debug debug;

	/**
	 * debug must be set before any of these helpers are called, or they throw
	 * NullPointerException.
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
	 * Messages without an explicit level are printed at level 6.
	 */
	public void debugPrint(StringBuffer sb) {
		debugPrint(sb.toString(), 6);
	}

	public void debugPrint(String msg) {
		debugPrint(msg, 6);
	}

	public void sprintf(StringBuffer sb, String fmt, Object args[]) {
		sprintf.f(sb, fmt, args);
	}

	FormatInfo formatInfo[] = null;
	int nFormatInfoCount = 0;
	XFInfo xfInfo[] = null;
	int nXFInfoCount = 0;
	/**
	 * Index k holds 10^(k-7), so index 0 is 1E-7, index 7 is 1.0 and index 15 is 1E8.
	 */
	private static final double dblLogarithmicNums[] = { 1E-7D, 1E-6D, 1E-5D, 1E-4D, 1E-3D, 1E-2D, 0.1D, 1.0D, 10D, 100D, 1000D, 10000D, 100000.D, 1000000.D, 10000000.D, 100000000.D };
	SheetData SheetDatas[] = null;
	private GlobalVariable global;
	int nSheetCount = 0;
	int nExtSheetIndexes[] = null;
	int nFontDescCount = 0;
	FontDescription fontDescs[] = null;
	
	
	/**
	 * Scans the current sheet row by row and returns the format index of the first cell tagged
	 * with this series and point. Returns -1 when none matches. nCurrentSheetIndex must already
	 * point at a loaded sheet, because its initial -1 would fail the array access.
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
	 * Reads an unsigned 16-bit little-endian value from buf[i] and buf[i+1]. For example, bytes
	 * 0x34 0x12 give 0x1234. The result is always 0..65535 and needs i+1 < buf.length.
	 */
	private int getShortWord(byte buf[], int i) {
		char c1 = (char) ((char) buf[i] & 0xff);
		char c2 = (char) ((char) buf[i + 1] & 0xff);
		c2 = (char) (c2 << 8);
		c1 = (char) (c1 | c2);
		return (int) c1;
	}

	/**
	 * Reads a signed 32-bit little-endian value from buf[i..i+3]. For example, bytes 01 02 03 04
	 * give 0x04030201.
	 */
	private int getInteger(byte buf[], int i) {
		// The (byte) casts sign-extend bytes of 0x80 and above into the long, so each lane is
		// masked back to its own 8 bits below.
		long l1 = (byte) ((char) buf[i] & 0xff);
		long l2 = (byte) ((char) buf[i + 1] & 0xff);
		long l3 = (byte) ((char) buf[i + 2] & 0xff);
		long l4 = (byte) ((char) buf[i + 3] & 0xff);
		l4 <<= 24;
		// 0xffffffff << 24 is an int that widens to a long with the upper bits set. Those bits are
		// dropped by the final (int) cast, which keeps the sign of the top byte.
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
	 * DataInputStream reads big-endian, so the 8 little-endian bytes are reversed first. Needs i+7
	 * < buf.length. Returns 0 if the read fails.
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
	 * Reads len UTF-16 little-endian code units, which consumes 2*len bytes from i. len 0 gives an
	 * empty array.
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
	 * Decodes a 4-byte RK value. Bit 0 means divide by 100 and bit 1 means the remaining bits are
	 * a signed integer. For example, 503 (0x1F7) has bit 1 set, 503 >> 2 = 125, and bit 0 gives
	 * 1.25.
	 */
	private double convertRKvalueToDouble(byte buf[], int i) {
		double d = 0;
		int rkvalue = getInteger(buf, i);
		//上位4バイトをdoubleの上位32bitとして扱う
		byte buf2[] = new byte[8];
		// For the non-integer case the four bytes become the high 32 bits of a big-endian double.
		// The low 32 bits stay zero.
		buf2[0] = buf[i + 3];
		buf2[1] = buf[i + 2];
		buf2[2] = buf[i + 1];
		buf2[3] = buf[i];
		ByteArrayInputStream inf2 = new ByteArrayInputStream(buf2);
		DataInputStream df2 = new DataInputStream(inf2);
		//bit1: 整数値, bit0: 100で割る
		if ((rkvalue & 2) != 0) {
			// >> is arithmetic, so negative RK integers keep their sign.
			d = rkvalue >> 2;
		} else {
			try {
				d = df2.readDouble();
			} catch (Exception e) {
			}

		}
		if ((rkvalue & 1) != 0) {
			d /= 100;
		}
		return d;
	}

	/**
	 * Indents one "| " per nBeginCount level. Kind 1 draws "+", kind 2 draws "/", and anything
	 * else draws a space. These kinds line up with LBLDBG_BEGIN, LBLDBG_END and LBLDBG_OTHER.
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
	 * Prints row iIdx as 16 bytes starting at iOfst + iIdx*16, with the offset label iIdx*16. The
	 * buffer must hold all 16 bytes of that row.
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
	 * Removes every ' ' anywhere in the string, not only at the ends. Other whitespace is kept.
	 * str must not be null.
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
	 * Counts keys "1", "2", ... under Chart.Format until the first empty value, so any number
	 * after a gap is ignored. Each value must have the form "<int>,<format>". parseInt throws on a
	 * non-numeric prefix, and the substring call needs a comma to be present.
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
			while (j < format.length() && format.charAt(j) != ',') {
				sb.append(format.charAt(j++));
			}
			nUserDefFormatNums[i] = Integer.parseInt(sb.toString());
			strUserDefFormats[i] = format.substring(j + 1, format.length());
		}
	}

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

	private static final int LBLDBG_BEGIN = 1;
	private static final int LBLDBG_END = 2;
	private static final int LBLDBG_OTHER = 3;
	private static final int DEFAULT_DATE_FMTIDX = 57;
	/**
	 * MY_FORMAT_INDEX and PERCENTAGE_FMTIDX share the value 1000, so code comparing against one
	 * also matches the other.
	 */
	private static final int MY_FORMAT_INDEX = 1000;
	private static final int PERCENTAGE_FMTIDX = 1000;

	byte bJpegPatterns[][] = null;
	double dCharMagnifyRatio = 1.0;
	String strMasterPointLabels[] = null;

	ValueRange exchangeValueRange = null;
	/**
	 * Lookup table indexed by a source line-kind code. Indexes 5 to 8 all map to 0.
	 */
	static int nLineKindExchange[] = { 0, 1, 2, 4, 5, 0, 0, 0, 0 };
	/**
	 * Lookup table indexed by a source line-width code, so valid indexes are 0..3.
	 */
	static int nLineWidthExchange[] = { 1, 2, 4, 10 };
}
