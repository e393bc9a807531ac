/*
 * Encodes report layout commands into a spool byte stream made of framed records. Most command
 * methods set the command header mode, append an escape sequence and its fields to fRecord through
 * spoolRecord, and end with flushRecord. flushRecord writes an 8-byte header, the bytes, a data
 * delimiter, optional zero padding and a record delimiter. A command longer than the length given
 * to setRecordLength is split over several records, and only the last one carries the data
 * delimiter. Some commands are built over several calls (Start, Data or Text, End), and only the
 * End call flushes. Text data and the ACOS4 controls go straight to the spooler between
 * outputTextDataStart and outputTextDataEnd.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.character.MultiByteCharacter;

/**
 * One record buffer is shared by every command method, so a multi-call command must reach its End
 * call before another command is spooled, or their bytes land in the same record.
 */
public class ReportViewerDriver extends MultiByteCharacterHandler {
	public	static	final		String	cvsid =	"$Revision: 5.2 $";

	private	static	final	int		SSF_HEAD_LENGTH = 8;
	/**
	 * Header mode for command records; outputSFF_HEADER maps it to SFF_HEAD_LF0.
	 */
	private	static	final	int		SFF_MODE_COMMAND = -1;

	private	static	final	byte	CSI = (byte)0x9b;

	private	static	final	byte[]	SFF_HEAD_LF0 =
		{	(byte)0x00, (byte)0x84, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
			(byte)0xe2, (byte)0x4e	};	// 100sCOMMAND7
	private	static	final	byte[]	SFF_HEAD_LF1 =
		{	(byte)0x00, (byte)0x84, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
			(byte)0xe2, (byte)0x40	};	// 100sDATA7
	private	static	final	byte[]	SFF_HEAD_FF =
		{	(byte)0x00, (byte)0x84, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
			(byte)0xe2, (byte)0xf1	};	// 100sEOF7
	/**
	 * Closes every flushed record and every block of text data.
	 */
	private	static	final	byte[]	SFF_REC_DELIMITER = { (byte)0x1f, (byte)0x1f, (byte)0x1f, };
	/**
	 * Ends the payload of a record flushed without force, and of a text data block.
	 */
	private	static	final	byte[]	SFF_DAT_DELIMITER = { (byte)0x9b, (byte)0x2a, (byte)0x7a, };	// CSI * z

	private	static	final	byte[]	CMD_JOB_START	= { CSI, (byte)0x21, (byte)0x70, 'J', 'S', 'S', 'V', 'F', (byte)0x3a };	// ERS FORMS[:]
	private	static	final	byte[]	CMD_JOB_END		= { CSI, (byte)0x2a, (byte)0x71 };	// ERE FORMS
	private	static	final	byte[]	CMD_PAGE_ENTRY_S= { CSI, (byte)0x21, (byte)0x70, 'P', 'D' };	// ERS PD
	private	static	final	byte[]	CMD_PAGE_ENTRY_E= { CSI, (byte)0x2a, (byte)0x72 };	// ERE PD
	private	static	final	byte[]	CMD_LPAGE_ENTRY_S= { CSI, (byte)0x21, (byte)0x70, 'L', 'P' };	// ERS LP
	private	static	final	byte[]	CMD_LPAGE_ENTRY_E= { CSI, (byte)0x2a, (byte)0x73 };	// ERE LP
	private	static	final	byte[]	CMD_FORM_ENTRY_S= { CSI, (byte)0x21, (byte)0x70, 'F', 'D' };	// ERS FD
	private	static	final	byte[]	CMD_FORM_ENTRY_E= { CSI, (byte)0x2a, (byte)0x74 };	// ERE FD
	private	static	final	byte[]	CMD_LFORM_ENTRY_S= { CSI, (byte)0x21, (byte)0x70, 'L', 'F' };	// ERS LF
	private	static	final	byte[]	CMD_LFORM_ENTRY_E= { CSI, (byte)0x2a, (byte)0x75 };	// ERE LF
	private	static	final	byte[]	CMD_PAGE_START	= { CSI, (byte)0x21, (byte)0x70, 'P', 'S' };	// ERS PS[:]
	private	static	final	byte[]	CMD_FORM_START	= { CSI, (byte)0x21, (byte)0x70, 'F', 'S' };	// ERS FS[:]
	private	static	final	byte[]	CMD_REC_LENGTH	= { CSI, (byte)0x21, (byte)0x70, 'R', 'L' };	// ERS RL[n]:
	private	static	final	byte[]	CMD_CANCEL_RECLEN = { CSI, (byte)0x2a, (byte)0x7a };	// ERE
	private	static	final	byte[]	CMD_BASELINE	= { '#', 'u' };	// RS u
	private	static	final	byte[]	CMD_SET_RAW_FORM= { '#', 'q' };	// RS q
	private	static	final	byte[]	CMD_SET_COL_FORM= { '#', 'r' };	// RS r
	private	static	final	byte[]	CMD_SET_MODE	= { 'h' };
	private	static	final	byte[]	CMD_SET_SIZEUNIT= { ' ', 'I' };
	private	static	final	byte[]	CMD_DRAW_BOX	= { CSI, (byte)0x21, (byte)0x70, 'L', 'I' };	// ERS LI
	private	static	final	byte[]	CMD_DRAW_PAINT	= { CSI, (byte)0x21, (byte)0x70, 'S', 'H' };	// ERS SH
	private	static	final	byte[]	CMD_DRAW_CIRCLE	= { CSI, (byte)0x21, (byte)0x70, 'C', 'I' };	// ERS CI
	private	static	final	byte[]	CMD_DRAW_FTEXT	= { CSI, (byte)0x21, (byte)0x70, 'F', 'C' };	// ERS FC
	private	static	final	byte[]	CMD_DRAW_IMAGE	= { CSI, (byte)0x21, (byte)0x70, 'I', 'S' };	// ERS IS

	/**
	 * ':' ends a command's fields and ';' separates them.
	 */
	private	static	final	byte	CMD_TERM_CHAR	= (byte)0x3a;
	private	static	final	byte	CMD_SEPARATOR_CHAR	= (byte)0x3b;

	/**
	 * Cap applied by convertName.
	 */
	protected	static	final	int MAX_NAME_LENGTH = 8;

	private		VfrSpooler			fOut;	// spool stream
	/**
	 * Capacity of fRecord, fixed by setRecordLength.
	 */
	protected	int					fLength;
	/**
	 * Bytes already filled in fRecord; reset to 0 after each flush.
	 */
	protected	int					fCount;
	protected	byte[]				fRecord;
	/**
	 * Selects the header written by outputSFF_HEADER: SFF_MODE_COMMAND, 0, or any other value.
	 */
	protected	int		fSFFMode;
	/**
	 * Target size for zero padding in flushRecord; a record that is already this long or longer
	 * gets no padding.
	 */
	protected	int		fCurLength;
	protected	int		f2ByteChar;
	protected	int		fFontSet;
	protected	int		fFontSet2;

	/**
	 * fRecord stays null and fLength 0 until setRecordLength runs, so spooling before that call
	 * throws NullPointerException from System.arraycopy.
	 */
	public ReportViewerDriver(VfrSpooler pOut, MultiByteCharacter pChart) {
		super(pChart);
		fOut = pOut;
		fCurLength = 0;
	}
	public void close() {
	}
	/**
	 * The output methods write to the spooler directly, with no record header or buffering.
	 */
	public void output(byte pCode) {
		fOut.write(pCode);
	}
	public void output(byte[] pCodes) {
		fOut.write(pCodes, 0, pCodes.length);
	}
	/**
	 * A zero or negative count writes nothing.
	 */
	public void outputNULL(int pCount) {
		for (int i = 0; i < pCount; i++)
			fOut.write((byte)0x00);
	}
	/**
	 * Any value other than SFF_MODE_COMMAND and 0 selects the SFF_HEAD_LF1 header.
	 */
	public void outputSFF_HEADER(int pDataType) {
		if (pDataType == SFF_MODE_COMMAND)
			fOut.write(SFF_HEAD_LF0, 0, SFF_HEAD_LF0.length);
		else if ( pDataType == 0 )
			fOut.write(SFF_HEAD_FF, 0, SFF_HEAD_FF.length);
		else
			fOut.write(SFF_HEAD_LF1, 0, SFF_HEAD_LF1.length);
	}
	public void spoolRecord(byte[] pData) {
		spoolRecord(pData, 0, pData.length);
	}
	/**
	 * Handles each overflow in turn: the record is filled and flushed with pForce as often as
	 * needed, and the rest is copied into the new buffer.
	 */
	public void spoolRecord(byte[] pData, int pOffset, int pLength) {
		// Example: fLength 10, fCount 7, pLength 8: three bytes fill the buffer, it is flushed,
		// and the other five start the next record with fCount 5; fLength must be positive or the
		// loop never ends.
		int length = fLength - fCount;
		while (pLength > length) {
			System.arraycopy(pData, pOffset, fRecord, fCount, length);
			pLength -= length;
			pOffset += length;
			fCount += length;
			flushRecord(true);
			length = fLength - fCount;
		}
		System.arraycopy(pData, pOffset, fRecord, fCount, pLength);
		fCount += pLength;
	}
	public void spoolRecord(byte pData) {
		// A full buffer is flushed with force first, so the byte always starts the next record in
		// that case.
		if ((fCount + 1) > fLength) flushRecord(true);
		fRecord[fCount] = pData;
		fCount++;
	}
	public void flushRecord() {
		flushRecord(false);
	}
	/**
	 * A forced flush is a mid-command split and leaves out the data delimiter; the unforced flush
	 * that ends a command adds it.
	 */
	public void flushRecord(boolean pForce) {
		// An empty buffer writes nothing, not even a header.
		if (fCount > 0) {
			outputSFF_HEADER(fSFFMode);
			fOut.write(fRecord, 0, fCount);
			if (!pForce) {
				fOut.write(SFF_DAT_DELIMITER, 0, SFF_REC_DELIMITER.length);
				// The delimiter counts toward the record size, so the padding below covers only
				// what is still short of fCurLength.
				fCount += SFF_REC_DELIMITER.length;
			}
			outputNULL(fCurLength - fCount);
			fOut.write(SFF_REC_DELIMITER, 0, SFF_REC_DELIMITER.length);
			// A fresh buffer is allocated after the record is written rather than reusing the old
			// one.
			fRecord = new byte[fLength];
		}
		fCount = 0;
	}
	public void outputTextData(byte[] pData) {
		outputTextData(pData, 0, pData.length);
	}
	/**
	 * Text bytes skip fRecord, so they are never split by the record length.
	 */
	public void outputTextData(byte[] pData, int pOffset, int pLength) {
		fOut.write(pData, pOffset, pLength);
	}
	public void outputTextData(byte pData) {
		fOut.write(pData);
	}
	public void outputJobStart() {
		// Each command method resets the mode, because outputTextDataStart may have left a data
		// mode in fSFFMode.
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_JOB_START);
		flushRecord();
	}
	public void outputJobEnd() {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_JOB_END);
		flushRecord();
	}
	/**
	 * Fields written are name;comType;option;0;0 followed by ':', where option is a single byte.
	 */
	public void outputPageFormatStart(byte[] pName, byte[] pComType, byte pOption) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_PAGE_ENTRY_S);
		spoolRecord(pName);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pComType);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pOption);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord((byte)0x30);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord((byte)0x30);
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	public void outputPageFormatEnd() {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_PAGE_ENTRY_E);
		flushRecord();
	}
	/**
	 * Six byte-array fields separated by ';', then the one-byte direction and ':'.
	 */
	public void outputLogicalPageStart(byte[] pName, byte[] pLPG, byte[] pPTW, byte[] pPLH, byte[] pPHX, byte[] pPHY, byte pDirection) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_LPAGE_ENTRY_S);
		spoolRecord(pName);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pLPG);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pPTW);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pPLH);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pPHX);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pPHY);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pDirection);
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	public void outputLogicalPageEnd() {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_LPAGE_ENTRY_E);
		flushRecord();
	}
	/**
	 * Same layout as the page format command, but with one fixed '0' field instead of two.
	 */
	public void outputFormFormatStart(byte[] pName, byte[] pComType, byte pOption) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_FORM_ENTRY_S);
		spoolRecord(pName);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pComType);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pOption);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord((byte)0x30);
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	public void outputFormFormatEnd() {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_FORM_ENTRY_E);
		flushRecord();
	}
	public void outputLogicalFormStart(byte[] pName, byte[] pLPG, byte[] pPTW, byte[] pPLH, byte[] pPHX, byte[] pPHY, byte pDirection) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_LFORM_ENTRY_S);
		spoolRecord(pName);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pLPG);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pPTW);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pPLH);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pPHX);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pPHY);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pDirection);
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	public void outputLogicalFormEnd() {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_LFORM_ENTRY_E);
		flushRecord();
	}
	public void outputPageSelect(byte[] pName) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_PAGE_START);
		spoolRecord(pName);
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	public void outputFormSelect(byte[] pName) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_FORM_START);
		spoolRecord(pName);
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	public void outputSetCancelResordLength() {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_CANCEL_RECLEN);
		flushRecord();
	}
	public void outputSetResordLength(byte[] pLength) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_REC_LENGTH);
		// An empty length yields RL followed directly by ':'.
		if (pLength.length > 0) spoolRecord(pLength);
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	/**
	 * Record is CSI, the one data byte, "#u", then ':'.
	 */
	public void outputSetBaseline(byte pData) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CSI);
		spoolRecord(pData);
		spoolRecord(CMD_BASELINE);
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	/**
	 * Starts a three-call command: Data may be called any number of times, and End terminates and
	 * flushes it.
	 */
	public void outputSetRawAtributeStart(byte[] pPaperSize) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CSI);
		spoolRecord(pPaperSize);
	}
	public void outputSetRawAtributeData(byte[] pHeight, byte[] pWidth) {
		// Example: height "297" and width "210" give ";297;210".
		byte[] buf = new byte[1+pHeight.length+1+pWidth.length];
		buf[0] = CMD_SEPARATOR_CHAR;
		System.arraycopy(pHeight, 0, buf, 1, pHeight.length);
		buf[1+pHeight.length] = CMD_SEPARATOR_CHAR;
		System.arraycopy(pWidth, 0, buf, 2+pHeight.length, pWidth.length);

		spoolRecord(buf);
	}
	/**
	 * Does not set fSFFMode and relies on the mode set by outputSetRawAtributeStart.
	 */
	public void outputSetRawAtributeEnd() {
		spoolRecord(CMD_TERM_CHAR);
		spoolRecord(CMD_SET_RAW_FORM);
		flushRecord();
	}
	/**
	 * Starts a three-call command completed by outputSetColumnAtributeData and
	 * outputSetColumnAtributeEnd.
	 */
	public void outputSetColumnAtributeStart(byte[] pAttr, byte[] pCLCL) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CSI);
		spoolRecord(pAttr);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(pCLCL);
	}
	public void outputSetColumnAtributeData(byte[] pCLSP, byte[] pCLVC, byte[] pCLSZ, byte[] pCLBL, byte[] pCLHL, byte[] pCLDC, byte[] pData) {
		// The size counts seven field separators plus three more before pData, and one slot for
		// pCLBL.
		byte[] buf = new byte[1+pCLSP.length+1+pCLVC.length+1+pCLSZ.length+1+1+1+pCLHL.length+1+pCLDC.length+1+3+pData.length];
		int l = 0;
		buf[l++] = CMD_SEPARATOR_CHAR;
		System.arraycopy(pCLSP, 0, buf, l, pCLSP.length);
		l += pCLSP.length;
		buf[l++] = CMD_SEPARATOR_CHAR;
		System.arraycopy(pCLVC, 0, buf, l, pCLVC.length);
		l += pCLVC.length;
		buf[l++] = CMD_SEPARATOR_CHAR;
		System.arraycopy(pCLSZ, 0, buf, l, pCLSZ.length);
		l += pCLSZ.length;
		buf[l++] = CMD_SEPARATOR_CHAR;
		// single-byte field
		System.arraycopy(pCLBL, 0, buf, l, pCLBL.length);
		// Advances by one whatever pCLBL holds, so an empty pCLBL leaves a zero byte in its slot.
		l++;
		buf[l++] = CMD_SEPARATOR_CHAR;
		System.arraycopy(pCLHL, 0, buf, l, pCLHL.length);
		l += pCLHL.length;
		buf[l++] = CMD_SEPARATOR_CHAR;
		System.arraycopy(pCLDC, 0, buf, l, pCLDC.length);
		l += pCLDC.length;
		// Four separators in a row give three empty fields before pData.
		buf[l++] = CMD_SEPARATOR_CHAR;
		buf[l++] = CMD_SEPARATOR_CHAR;
		buf[l++] = CMD_SEPARATOR_CHAR;
		buf[l++] = CMD_SEPARATOR_CHAR;
		System.arraycopy(pData, 0, buf, l, pData.length);
		l += pData.length;

		spoolRecord(buf);
	}
	/**
	 * The ':' terminator comes before "#r", and only this call flushes.
	 */
	public void outputSetColumnAtributeEnd() {
		spoolRecord(CMD_TERM_CHAR);
		spoolRecord(CMD_SET_COL_FORM);
		flushRecord();
	}
	/**
	 * Record is CSI, pData, then 'h', with no ':' terminator.
	 */
	public void outputSetMode(byte[] pData) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CSI);
		spoolRecord(pData);
		spoolRecord(CMD_SET_MODE);
		flushRecord();
	}
	/**
	 * Record is CSI, pData, then " I", with no ':' terminator.
	 */
	public void outputSetSizeUnit(byte[] pData) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CSI);
		spoolRecord(pData);
		spoolRecord(CMD_SET_SIZEUNIT);
		flushRecord();
	}
	public void outputDrawBox(int pCO, int pCL, int pPH, int pPV, int pDH, int pDV, int pDT, int pDI, int pDC, int pDU) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_DRAW_BOX);
		spoolRecord(convert(pCO)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pCL)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pPH)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pPV)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pDH)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pDV)); spoolRecord(CMD_SEPARATOR_CHAR);
		// Two empty fields follow pDV.
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pDT));
		// The pDI, pDC and pDU fields are only written for pDT 0; a negative pDI or pDC leaves its
		// field empty. For example, pDT 0, pDI -1, pDC 5, pDU 1 ends with "0;;5;1:".
		if (pDT == 0) {
			spoolRecord(CMD_SEPARATOR_CHAR);
			if (pDI >= 0) spoolRecord(convert(pDI));
			spoolRecord(CMD_SEPARATOR_CHAR);
			if (pDC >= 0) spoolRecord(convert(pDC));
			spoolRecord(CMD_SEPARATOR_CHAR);
			spoolRecord(convert(pDU));
		}
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	public void outputDrawPaint(int pCO, int pCL, int pPH, int pPV, int pDC) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_DRAW_PAINT);
		spoolRecord(convert(pCO)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pCL)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pPH)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pPV)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pDC));
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	/**
	 * pCD is written before pSC and pCS, not in parameter order.
	 */
	public void outputDrawCircle(int pCO, int pCL, int pSC, int pCS, int pCD) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_DRAW_CIRCLE);
		spoolRecord(convert(pCO)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pCL)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pCD)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pSC)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pCS));
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	/**
	 * Starts a form text command without terminating or flushing it; outputDrawFormText adds ';'
	 * plus data and outputDrawFormTextEnd adds ':' plus trailing data and flushes.
	 */
	public void outputDrawFormTextStart(int pCO, int pCL, int pSH, int pSV, int pCS, int pSK, int pCC, int pDC) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_DRAW_FTEXT);
		spoolRecord(convert(pCO)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pCL)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pSH)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pSV));
		spoolRecord(CMD_SEPARATOR_CHAR); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(CMD_SEPARATOR_CHAR); spoolRecord(convert(pCS));
		spoolRecord(CMD_SEPARATOR_CHAR); spoolRecord(convert(pSK));
		spoolRecord(CMD_SEPARATOR_CHAR); spoolRecord(convert(pCC));
		spoolRecord(CMD_SEPARATOR_CHAR); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pDC));
	}
	public void outputDrawFormText(byte[] pData) {
		spoolRecord(CMD_SEPARATOR_CHAR); spoolRecord(pData);
	}
	public void outputDrawFormTextEnd(byte[] pData) {
		spoolRecord(CMD_TERM_CHAR); spoolRecord(pData);
		flushRecord();
	}
	/**
	 * Builds bytes without spooling them: for example "AB" with plane 3 gives "AB;;3".
	 */
	public byte[] buildDrawFormTextControl(byte[] pInputData, int pPlane) {
		byte[] convData = convert(pPlane);
		byte[] data = new byte[pInputData.length+1+1+convData.length];
		int pos = 0;
		System.arraycopy(pInputData, 0, data, pos, pInputData.length);	pos += pInputData.length;
		data[pos++] = CMD_SEPARATOR_CHAR;
		data[pos++] = CMD_SEPARATOR_CHAR;
		System.arraycopy(convData, 0, data, pos, convData.length);	pos += convData.length;
		return data;
	}
	public void outputDrawImage(byte[] pName, int pWdPixcel, int pLnPixcel, int pWdLogPixcel, int pLnLogPixcel) {
		fSFFMode = SFF_MODE_COMMAND;
		spoolRecord(CMD_DRAW_IMAGE);
		spoolRecord(pName); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pWdPixcel)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pLnPixcel)); spoolRecord(CMD_SEPARATOR_CHAR);
		// An empty field separates the pixel sizes from the logical sizes.
		spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pWdLogPixcel)); spoolRecord(CMD_SEPARATOR_CHAR);
		spoolRecord(convert(pLnLogPixcel));
		spoolRecord(CMD_TERM_CHAR);
		flushRecord();
	}
	/**
	 * Writes the header at once, so the text that follows goes to the spooler unbuffered until
	 * outputTextDataEnd.
	 */
	public void outputTextDataStart(int pType) {
		fSFFMode = pType;
		outputSFF_HEADER(fSFFMode);
		f2ByteChar = -1;
		// 0xffffffff is -1 as an int, so both font sets start at -1 like f2ByteChar.
		fFontSet = 0xffffffff;
		fFontSet2 = 0xffffffff;
	}
	/**
	 * Closes text data with the data delimiter, then the record delimiter, and writes no padding.
	 */
	public void outputTextDataEnd() {
		fOut.write(SFF_DAT_DELIMITER, 0, SFF_REC_DELIMITER.length);
		fOut.write(SFF_REC_DELIMITER, 0, SFF_REC_DELIMITER.length);
	}

	/**
	 * Also discards any unflushed bytes, since the buffer is replaced and fCount reset.
	 */
	public void setRecordLength( int pLength ) {
		fLength = pLength;
		fRecord = new byte[fLength];
		fCount = 0;
	}

	/**
	 * Each ACOS4 control begins with the byte 0x1a.
	 */
	public void outputKanjiInOutACOS4(byte pData) {
		outputTextData((byte)0x1a);
		outputTextData(pData);
	}
	/**
	 * Writes the low 16 bits of pCode, high byte first: 0x1234 gives 0x12 then 0x34.
	 */
	public void outputSelectFontACOS4(int pCode){
		outputTextData((byte)0x1a);
		outputTextData((byte)0xa4);
		outputTextData((byte)((pCode >> 8) & 0xff));
		outputTextData((byte)((pCode) & 0xff));
	}
	public int outputRepeatCharacterACOS4(int pCount, byte[] pData) {
		int count = pCount;
		outputTextData((byte)0x1a);
		outputTextData((byte)'3');
		outputTextData(convertACOS4Parameter(count));
		outputTextData(pData);
		// count is never reduced, so this always returns 0.
		return pCount - count;
	}
	public int outputMovePositionACOS4(int pCount) {
		// Moves at most 100 per call and returns the rest: 250 emits 100 and returns 150 for the
		// caller to send next.
		int count = ((pCount)>100) ? 100 : pCount;
		outputTextData((byte)0x1a);
		outputTextData((byte)'\"');
		outputTextData(convertACOS4Parameter(count));
		return pCount - count;
	}
	public byte[] convertACOS4Parameter(int pData) {
		byte[] para = new byte[4];

		// Only the last four decimal digits are kept, so 12345 encodes as 2345.
		int wk = pData %10000;
		para[0] = (byte)((wk / 1000 ) + 0x20);
		wk %= 1000;
		para[1] = (byte)((wk / 100 ) + 0x20);
		wk %= 100;
		para[2] = (byte)((wk / 10 ) + 0x20);
		// The last digit uses a different base: 123 gives 0x20, 0x21, 0x22, 0x73.
		para[3] = (byte)((wk % 10 ) + 0x70);

		return para;
	}

	/**
	 * Renders the number as decimal text, such as -12 as "-12", falling back to the platform
	 * charset if MS932 is unavailable.
	 */
	protected byte[] convert(int pData) {
		byte[] buf;
		try {
			buf = String.valueOf(pData).getBytes("MS932");
		} catch (Exception e) {
			buf = String.valueOf(pData).getBytes();
		}
		return buf;
	}
	protected byte[] convertName(String pData) {
		byte[] buf = pData.getBytes();
		int wl;
		// The test counts chars but the cut counts bytes, so a name under 8 chars keeps all its
		// bytes, even when multibyte characters make it longer than 8.
		wl = (pData.length() < MAX_NAME_LENGTH) ? buf.length : MAX_NAME_LENGTH;
		byte[] buf2 = new byte[wl];
		System.arraycopy(buf, 0, buf2, 0, wl);
		return buf2;
	}
}
