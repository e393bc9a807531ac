package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;

/**
 * Form definition data. Reads form definition lines into move field, PDF mark,
 * two-dimensional code, barcode element and font name data.
 */
public class FormInfo
{
	public MainForm FormInfo;
	public MoveFieldData[]	MoveFields;
	public PDFMarkData[]	PDFMarks;
	public QRCodeData[]		QRCodes;
	public MaxiCodeData[]	MaxiCodes;
	public BarElement		BarElmInfo;
	public String[]			FontNames;
	public String[]			HanFontNames;
	public int				nMFieldCnt   = 0;
	public int				nPDFMarkCnt  = 0;
	public int				nQRCodeCnt   = 0;
	public int				nMaxiCodeCnt = 0;
	protected int			d2barOutputMode;
	/**
	 * Adds one move field from a definition line. Params must have at least 37 entries, and
	 * entries 14, 15, 22, 23, 34, 35 and 37 are not read here. Entries 38 and 39 are optional and
	 * default to 0. A non-numeric value throws NumberFormatException after the array has already
	 * been grown but before nMFieldCnt is incremented.
	 */
	private void appendMoveFieldInfo(String[] Params,byte[] color)
	{
		// Makes room for one more entry at index nMFieldCnt. The counter, not the array length,
		// marks how many entries are filled.
		MFieldDataAlloc4Append(1);
		MoveFields[nMFieldCnt]	= new MoveFieldData(this,true);
		MoveFields[nMFieldCnt].Base.nNo					= Integer.parseInt(Params[1]);
		MoveFields[nMFieldCnt].Base.strName				= Params[2];
		// The byte casts keep only the low 8 bits, so a value such as 300 is stored as 44.
		MoveFields[nMFieldCnt].Base.Attr.nKind			= (byte)Integer.parseInt(Params[3]);
		MoveFields[nMFieldCnt].Base.nKeta				= Integer.parseInt(Params[4]);
		MoveFields[nMFieldCnt].Base.Attr.nHSizeU		= (byte)Integer.parseInt(Params[5]);
		MoveFields[nMFieldCnt].Base.Attr.nHSizeD		= (byte)Integer.parseInt(Params[6]);
		MoveFields[nMFieldCnt].Base.Attr.nWSizeU		= (byte)Integer.parseInt(Params[7]);
		MoveFields[nMFieldCnt].Base.Attr.nWSizeD		= (byte)Integer.parseInt(Params[8]);
		MoveFields[nMFieldCnt].nEndPos					= Integer.parseInt(Params[9]);
		MoveFields[nMFieldCnt].Base.Attr.nDir			= (byte)Integer.parseInt(Params[10]);
		MoveFields[nMFieldCnt].pos.nX					= Integer.parseInt(Params[11]);
		MoveFields[nMFieldCnt].pos.nY					= Integer.parseInt(Params[12]);
		MoveFields[nMFieldCnt].Base.Attr.nPoint			= Integer.parseInt(Params[13]);
		MoveFields[nMFieldCnt].Base.Attr.nBright		= (byte)Integer.parseInt(Params[16]);
		MoveFields[nMFieldCnt].Base.Attr.nBold			= (byte)Integer.parseInt(Params[17]);
		MoveFields[nMFieldCnt].Base.Attr.nItalic		= (byte)Integer.parseInt(Params[18]);
		MoveFields[nMFieldCnt].Base.Attr.nOutline		= (byte)Integer.parseInt(Params[19]);
		MoveFields[nMFieldCnt].Base.Attr.nShadow		= (byte)Integer.parseInt(Params[20]);
		MoveFields[nMFieldCnt].Base.Attr.nThreeD		= (byte)Integer.parseInt(Params[21]);
		MoveFields[nMFieldCnt].Base.nEditStyle			= (byte)Integer.parseInt(Params[24]);
		MoveFields[nMFieldCnt].Base.strCpy				= Params[25];
		MoveFields[nMFieldCnt].Base.nZenPitch			= (byte)Integer.parseInt(Params[26]);
		MoveFields[nMFieldCnt].Base.Attr.nRoll			= Integer.parseInt(Params[27]);
		MoveFields[nMFieldCnt].Base.nType				= (byte)Integer.parseInt(Params[28]);
		MoveFields[nMFieldCnt].nRpID					= Integer.parseInt(Params[29]);
		MoveFields[nMFieldCnt].nRpCnt					= Integer.parseInt(Params[30]);
		MoveFields[nMFieldCnt].nRpDir					= (byte)Integer.parseInt(Params[31]);
		MoveFields[nMFieldCnt].nRpPitch					= Integer.parseInt(Params[32]);
		MoveFields[nMFieldCnt].Base.nHanZen				= (byte)Integer.parseInt(Params[33]);
		MoveFields[nMFieldCnt].fValid					= 1;
		MoveFields[nMFieldCnt].Base.Attr.nHanKind		= (byte)Integer.parseInt(Params[36]);
		MoveFields[nMFieldCnt].Base.Attr.nPitchType		= (byte)(Params.length > 38 ? Integer.parseInt(Params[38]) : 0);
		MoveFields[nMFieldCnt].Base.Attr.nPitchDot		= Params.length > 39 ? Integer.parseInt(Params[39]) : 0;
		// The colour bytes are cloned so that later changes to the caller's array do not affect
		// this field.
		MoveFields[nMFieldCnt].Base.Attr.nColor		= (color != null ) ? color.clone() : null;
		// Creates nRpCnt + 1 buffers, one for each repeat plus the base occurrence. For example,
		// nRpCnt 3 gives 4 buffers. A negative nRpCnt below -1 throws NegativeArraySizeException.
		MoveFields[nMFieldCnt].Buff						= new FieldBuffer[MoveFields[nMFieldCnt].nRpCnt+1];
		for(int cnt=0; cnt<MoveFields[nMFieldCnt].nRpCnt+1; cnt++)
		{
			MoveFields[nMFieldCnt].Buff[cnt] = new FieldBuffer();
		}
		nMFieldCnt++;
	}
	private void appendBarcodeElementInfo(String[] Params)
	{
		// Each barcode element line replaces the previous settings completely. Params needs at
		// least 31 entries.
		BarElmInfo = new BarElement();
		BarElmInfo.Code39.nNarrowBar	= Integer.parseInt(Params[1  ]);
		BarElmInfo.Code39.nWideBar		= Integer.parseInt(Params[2  ]);
		BarElmInfo.Code39.nNarrowSpace	= Integer.parseInt(Params[3  ]);
		BarElmInfo.Code39.nWideSpace	= Integer.parseInt(Params[4  ]);
		BarElmInfo.Code39.nCharGap		= Integer.parseInt(Params[5  ]);
		BarElmInfo.CodeNW7.nNarrowBar	= Integer.parseInt(Params[6  ]);
		BarElmInfo.CodeNW7.nWideBar		= Integer.parseInt(Params[7  ]);
		BarElmInfo.CodeNW7.nNarrowSpace	= Integer.parseInt(Params[8  ]);
		BarElmInfo.CodeNW7.nWideSpace	= Integer.parseInt(Params[9  ]);
		BarElmInfo.CodeNW7.nCharGap		= Integer.parseInt(Params[10 ]);
		BarElmInfo.CodeITF.nNarrowBar	= Integer.parseInt(Params[11 ]);
		BarElmInfo.CodeITF.nWideBar		= Integer.parseInt(Params[12 ]);
		BarElmInfo.CodeITF.nNarrowSpace	= Integer.parseInt(Params[13 ]);
		BarElmInfo.CodeITF.nWideSpace	= Integer.parseInt(Params[14 ]);
		BarElmInfo.CodeJAN.nBar1		= Integer.parseInt(Params[15 ]);
		BarElmInfo.CodeJAN.nBar2		= Integer.parseInt(Params[16 ]);
		BarElmInfo.CodeJAN.nBar3		= Integer.parseInt(Params[17 ]);
		BarElmInfo.CodeJAN.nBar4		= Integer.parseInt(Params[18 ]);
		BarElmInfo.CodeJAN.nSpace1		= Integer.parseInt(Params[19 ]);
		BarElmInfo.CodeJAN.nSpace2		= Integer.parseInt(Params[20 ]);
		BarElmInfo.CodeJAN.nSpace3		= Integer.parseInt(Params[21 ]);
		BarElmInfo.CodeJAN.nSpace4		= Integer.parseInt(Params[22 ]);
		BarElmInfo.Code128.nBar1		= Integer.parseInt(Params[23 ]);
		BarElmInfo.Code128.nBar2		= Integer.parseInt(Params[24 ]);
		BarElmInfo.Code128.nBar3		= Integer.parseInt(Params[25 ]);
		BarElmInfo.Code128.nBar4		= Integer.parseInt(Params[26 ]);
		BarElmInfo.Code128.nSpace1		= Integer.parseInt(Params[27 ]);
		BarElmInfo.Code128.nSpace2		= Integer.parseInt(Params[28 ]);
		BarElmInfo.Code128.nSpace3		= Integer.parseInt(Params[29 ]);
		BarElmInfo.Code128.nSpace4		= Integer.parseInt(Params[30 ]);
	}
	/**
	 * Adds one PDF mark. The rectangle is taken from Params 3 to 6 in the order left, top, right,
	 * bottom.
	 */
	private void appendPDFMarkInfo(String[] Params)
	{
		PDFMarkAlloc4Append(1);
		PDFMarks[nPDFMarkCnt]		= new PDFMarkData(this,true);
		PDFMarks[nPDFMarkCnt].Base.strType			= Params[1];
		PDFMarks[nPDFMarkCnt].Base.strName			= Params[2];
		PDFMarks[nPDFMarkCnt].rcArea.left			= Integer.parseInt(Params[3]);
		PDFMarks[nPDFMarkCnt].rcArea.top			= Integer.parseInt(Params[4]);
		PDFMarks[nPDFMarkCnt].rcArea.right			= Integer.parseInt(Params[5]);
		PDFMarks[nPDFMarkCnt].rcArea.bottom			= Integer.parseInt(Params[6]);
		PDFMarks[nPDFMarkCnt].Base.strFieldName		= Params[7];
		PDFMarks[nPDFMarkCnt].Base.strComment		= Params[8];
		PDFMarks[nPDFMarkCnt].Base.strIndividual	= Params[9];
		PDFMarks[nPDFMarkCnt].fCopyReason	= 0;
		PDFMarks[nPDFMarkCnt].fValid		= 1;
		nPDFMarkCnt++;
	}
	private void appendFontNameInfo(String[] Params)
	{
		// Entry 0 holds the line's tag, so the names start at index 1. A line holding only the tag
		// gives an empty array, and a later line replaces an earlier one.
		FontNames = new String[Params.length-1];
		System.arraycopy(Params,1,FontNames,0,Params.length-1);
	}
	private void appendHanFontNameInfo(String[] Params)
	{
		HanFontNames = new String[Params.length-1];
		System.arraycopy(Params,1,HanFontNames,0,Params.length-1);
	}
	private void appendBidimensionalCodeInfo(String[] line)
	{
		// Param 18 chooses the kind of two-dimensional code. "MaxiCode" (in any case) goes to
		// MaxiCode, and "1" goes to PDF417. A line with 18 or fewer fields, or any other value, is
		// read as QR code.
		if(line.length > 18 && line[18].equalsIgnoreCase("MaxiCode"))
		{
			appendMaxiCodeInfo(line);
		}
		else if(line.length > 18 && line[18].equalsIgnoreCase("1"))
		{
			appendPDF417CodeInfo(line);
		}
		else
		{
			appendQRCodeInfo(line);
		}
	}
	private void appendQRCodeInfo(String[] Params)
	{
		QRCodeAlloc4Append(1);
		QRCodes[nQRCodeCnt]	= new QRCodeData(this,true);
		// 位置情報
		QRCodes[nQRCodeCnt].pos.nX	= Integer.parseInt(Params[1]);
		QRCodes[nQRCodeCnt].pos.nY	= Integer.parseInt(Params[2]);
		// 幅・高さ
		QRCodes[nQRCodeCnt].Base.nWidth	 = Integer.parseInt(Params[3]);
		QRCodes[nQRCodeCnt].Base.nHeight = Integer.parseInt(Params[4]);
		QRCodes[nQRCodeCnt].Base.nModelNum = Integer.parseInt(Params[5]);
		// Param 5 holds the model number here, while MaxiCode uses the same position for nAppend.
		QRCodes[nQRCodeCnt].Base.nErrLevel		= Integer.parseInt(Params[6]);
		// セルサイズ補正
		QRCodes[nQRCodeCnt].Base.nCellAdjust	= Integer.parseInt(Params[7]);

		// 回転角度
		QRCodes[nQRCodeCnt].Base.nRotate = Integer.parseInt(Params[8]);
		
		//列見出しの有無
		QRCodes[nQRCodeCnt].Base.nColumnHeader = Integer.parseInt(Params[9]);

		// 固定文字列
		QRCodes[nQRCodeCnt].Base.nKind		= Integer.parseInt(Params[10]);
		// 区切コード
		QRCodes[nQRCodeCnt].Base.nDelimiter = Integer.parseInt(Params[11], 16);

		// 複写設定
		QRCodes[nQRCodeCnt].Base.strCopyFlags = Params[12];
		
		// リピート指定
		QRCodes[nQRCodeCnt].Base.nRepeatID = Integer.parseInt(Params[13]);

		// 囲み文字
		String strEnclose = Params[14];
		// Param 14 is either a literal quote character, mapped to 1 for a double quote or 2 for a
		// single quote, or a hex code such as "22" giving 34. Any other text throws
		// NumberFormatException.
		if( strEnclose.equals("\"") )
			QRCodes[nQRCodeCnt].Base.nEncloseChar = 1;
		else if( strEnclose.equals("'") )
			QRCodes[nQRCodeCnt].Base.nEncloseChar = 2;
		else
			QRCodes[nQRCodeCnt].Base.nEncloseChar = Integer.parseInt(strEnclose, 16);
		
		// 行間文字列
		String strLineDelimLine = Params[15];
		// Only null, CR, LF and CRLF (in any case) are recognised. Any other value leaves
		// nLineDelimLine as whatever the new QRCodeData already held.
		if( strLineDelimLine.equalsIgnoreCase("null") )
			QRCodes[nQRCodeCnt].Base.nLineDelimLine = 0;
		else if( strLineDelimLine.equalsIgnoreCase("CR") )
			QRCodes[nQRCodeCnt].Base.nLineDelimLine = 1;
		else if( strLineDelimLine.equalsIgnoreCase("LF") )
			QRCodes[nQRCodeCnt].Base.nLineDelimLine = 2;
		else if( strLineDelimLine.equalsIgnoreCase("CRLF") )
			QRCodes[nQRCodeCnt].Base.nLineDelimLine = 3;

		// 行末文字列
		String strLineDelimEnd = Params[16];
		// Unrecognised values leave nLineDelimEnd unchanged, the same as for the line delimiter
		// above.
		if( strLineDelimEnd.equalsIgnoreCase("null") )
			QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 0;
		else if( strLineDelimEnd.equalsIgnoreCase("CR") )
			QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 1;
		else if( strLineDelimEnd.equalsIgnoreCase("LF") )
			QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 2;
		else if( strLineDelimEnd.equalsIgnoreCase("CRLF") )
			QRCodes[nQRCodeCnt].Base.nLineDelimEnd = 3;
		
		// フィールドインデックス
		StringTokenizer st = new StringTokenizer(Params[17],",");
		// The array gets one slot more than there are comma-separated tokens, so the list always
		// ends with -1. For example, "3,5" gives {3, 5, -1}. An empty string gives {-1}. Readers
		// should stop at -1 rather than at the array length.
		QRCodes[nQRCodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
		int loop = 0;
		while( st.hasMoreTokens() )
		{
			QRCodes[nQRCodeCnt].Base.nFieldIndex[loop] = Integer.parseInt(st.nextToken());
			loop++;
		}
		// loop now equals the token count, which is the last slot, so the end marker is placed
		// there.
		QRCodes[nQRCodeCnt].Base.nFieldIndex[loop] = -1;

		QRCodes[nQRCodeCnt].fCopyReason	= 0;
		QRCodes[nQRCodeCnt].fValid		= 1;
		// Bit 0x01 of d2barOutputMode sets outputNull for QR codes, and bit 0x02 sets it for
		// MaxiCodes. d2barOutputMode must be set before these lines are parsed, because its value
		// is copied when each entry is created.
		QRCodes[nQRCodeCnt].Base.outputNull = (d2barOutputMode & 0x01) != 0;
		nQRCodeCnt++;
	}
	private void appendMaxiCodeInfo(String[] Params)
	{
		MaxiCodeAlloc4Append(1);
		MaxiCodes[nMaxiCodeCnt]	= new MaxiCodeData(this,true);
		// 位置情報
		MaxiCodes[nMaxiCodeCnt].pos.nX	= Integer.parseInt(Params[1]);
		MaxiCodes[nMaxiCodeCnt].pos.nY	= Integer.parseInt(Params[2]);
		// 幅・高さ
		MaxiCodes[nMaxiCodeCnt].Base.nWidth	= Integer.parseInt(Params[3]);
		MaxiCodes[nMaxiCodeCnt].Base.nHeight= Integer.parseInt(Params[4]);

		MaxiCodes[nMaxiCodeCnt].Base.nAppend = Integer.parseInt(Params[5]);
		MaxiCodes[nMaxiCodeCnt].Base.nErrLevel = Integer.parseInt(Params[6]);
		// セルサイズ補正
		MaxiCodes[nMaxiCodeCnt].Base.nCellAdjust = Integer.parseInt(Params[7]);

		// 回転角度
		MaxiCodes[nMaxiCodeCnt].Base.nRotate = Integer.parseInt(Params[8]);
		
		//列見出しの有無
		MaxiCodes[nMaxiCodeCnt].Base.nColumnHeader = Integer.parseInt(Params[9]);

		// 固定文字列
		MaxiCodes[nMaxiCodeCnt].Base.nKind		= Integer.parseInt(Params[10]);
		// 区切コード
		MaxiCodes[nMaxiCodeCnt].Base.nDelimiter = Integer.parseInt(Params[11], 16);

		// 複写設定
		MaxiCodes[nMaxiCodeCnt].Base.strCopyFlags = Params[12];
		
		// リピート指定
		MaxiCodes[nMaxiCodeCnt].Base.nRepeatID = Integer.parseInt(Params[13]);

		// 囲み文字
		String strEnclose = Params[14];
		if( strEnclose.equals("\"") )
			MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = 1;
		else if( strEnclose.equals("'") )
			MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = 2;
		else
			MaxiCodes[nMaxiCodeCnt].Base.nEncloseChar = Integer.parseInt(strEnclose, 16);
		
		// 行間文字列
		String strLineDelimLine = Params[15];
		if( strLineDelimLine.equalsIgnoreCase("null") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 0;
		else if( strLineDelimLine.equalsIgnoreCase("CR") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 1;
		else if( strLineDelimLine.equalsIgnoreCase("LF") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 2;
		else if( strLineDelimLine.equalsIgnoreCase("CRLF") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimLine = 3;

		// 行末文字列
		String strLineDelimEnd = Params[16];
		if( strLineDelimEnd.equalsIgnoreCase("null") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 0;
		else if( strLineDelimEnd.equalsIgnoreCase("CR") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 1;
		else if( strLineDelimEnd.equalsIgnoreCase("LF") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 2;
		else if( strLineDelimEnd.equalsIgnoreCase("CRLF") )
			MaxiCodes[nMaxiCodeCnt].Base.nLineDelimEnd = 3;
		
		// フィールドインデックス
		StringTokenizer st = new StringTokenizer(Params[17],",");
		MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex = new int[st.countTokens() + 1];
		int loop = 0;
		while( st.hasMoreTokens() )
		{
			MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex[loop] = Integer.parseInt(st.nextToken());
			loop++;
		}
		MaxiCodes[nMaxiCodeCnt].Base.nFieldIndex[loop] = -1;

		// Params 19 to 21 follow the type marker at 18, so a MaxiCode line needs at least 22
		// entries.
		MaxiCodes[nMaxiCodeCnt].Base.nCountryCodeField = Integer.parseInt(Params[19]);
		MaxiCodes[nMaxiCodeCnt].Base.nPostalCodeField = Integer.parseInt(Params[20]);
		MaxiCodes[nMaxiCodeCnt].Base.nServiceClassField = Integer.parseInt(Params[21]);
		
		MaxiCodes[nMaxiCodeCnt].fCopyReason	= 0;
		MaxiCodes[nMaxiCodeCnt].fValid		= 1;
		
		// This uses bit 0x02, while QR codes use bit 0x01, so each code type can be switched on
		// its own.
		MaxiCodes[nMaxiCodeCnt].Base.outputNull = (d2barOutputMode & 0x02) != 0;
		nMaxiCodeCnt++;
	}
}
