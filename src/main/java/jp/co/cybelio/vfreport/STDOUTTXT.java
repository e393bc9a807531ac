package jp.co.cybelio.vfreport;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * Base of the drivers that write a page as text records: the text fields are placed on a grid
 * of character cells (from the editor grid of the form) and each row is written as one record,
 * framed by record control commands, with font selection and kanji shift codes when the printer
 * needs them.
 *
 * <p>Properties: FirstRecordHeader, RecordHeader, RecordTerminator, LastRecordTerminator,
 * FontSelectCmd, FontCmd0..6, FontCmdANK0..6, KanjiIN, KanjiOUT (comma separated hex bytes),
 * RecordLength (fixed length records when above 0), CharCode (0: the form encoding, 1: EBCDIK
 * and JIS kanji), ExtCharTable (file of external character code to table number, hex).</p>
 */
public abstract class STDOUTTXT extends VfrPrintDriver {

	public static final String cvsid = "$Revision: 8.0 $";

	protected static final String MASINE_NAME = "STDOUTTXT";

	/** single-byte conversion to EBCDIK (IBM 290), indexed by the JIS X 0201 byte */
	protected static final byte[] CNV_EBCDIKTABLE = new byte[256];

	static {
		// Built once when the class loads. If either charset is unavailable, Charset.forName
		// throws and the class fails to initialize.
		Charset jis = Charset.forName("JIS_X0201");
		Charset ebcdik = Charset.forName("IBM290");
		for (int b = 0; b < 256; b++) {
			String s = new String(new byte[] { (byte) b }, jis);
			byte[] e = s.getBytes(ebcdik);
			// Bytes that decode to the replacement character or that do not map to exactly one
			// EBCDIK byte become 0x40, the EBCDIC space.
			CNV_EBCDIKTABLE[b] = s.length() == 1 && s.charAt(0) != '\ufffd' && e.length == 1
					? e[0] : (byte) 0x40;
		}
	}

	protected DriverProperties fProps;
	protected VfrSpooler fSpooler;
	protected int fResolution;
	protected PageFormMatrix fPageMatrix;
	protected int fPaperColumns;
	protected int fPaperRows;
	protected double fPageColW;
	protected double fPageColH;
	/** last row holding a field on the page */
	protected int fMaxLine;

	protected byte[] fRecordStart1st;
	protected byte[] fRecordStart2nd;
	protected byte[] fRecordEnd2nd;
	protected byte[] fRecordEndlast;
	protected byte[] fKanjiIN;
	protected byte[] fKanjiOUT;
	protected byte[] fFontSEL;
	/** double-byte (kanji) font commands by font number */
	protected byte[][] fFontCMD;
	/** single-byte font commands by font number */
	protected byte[][] fFontCMDANK;
	/**
	 * -1 means no font is selected yet, so the first font command is always sent. Kanji font
	 * numbers are stored offset by fFontCMD.length, so kanji font 2 is recorded as 9.
	 */
	protected int fCurrrentFontSel = -1;
	/** 0: single-byte, 1: double-byte state of the printer */
	protected int fCurrrentCharType;

	protected int fCharCode;
	protected int fRecordLength;
	protected boolean fFixedRecord;
	/** spaces: [0] single-byte, [1] full-width, [2] EBCDIC */
	protected byte[][] SPACE_RECORD_CHAR;
	/** external character table: double-byte code (hex) to printer table number (hex) */
	protected Properties fExtChar = new Properties();

	public String getName() {
		return MASINE_NAME;
	}

	public int getResolution() {
		return fResolution;
	}

	public String getVersion() {
		return cvsid;
	}

	public void initPrinter(VfrSpooler spooler, DriverProperties props) {
		fProps = props;
		fSpooler = spooler;
		fResolution = props.getResolution();
		// An empty list gives null, and outputCtrlCmd writes nothing for null.
		fRecordStart1st = getRecordControlCmd(props.getProperty("FirstRecordHeader", new String[0], ","));
		fRecordStart2nd = getRecordControlCmd(props.getProperty("RecordHeader", new String[0], ","));
		// The defaults are CR LF; the last record also gets a form feed (0C).
		fRecordEnd2nd = getRecordControlCmd(props.getProperty("RecordTerminator",
				new String[] { "0D", "0A" }, ","));
		fRecordEndlast = getRecordControlCmd(props.getProperty("LastRecordTerminator",
				new String[] { "0D", "0A", "0C" }, ","));
		fKanjiIN = getRecordControlCmd(props.getProperty("KanjiIN", new String[0], ","));
		fKanjiOUT = getRecordControlCmd(props.getProperty("KanjiOUT", new String[0], ","));
		fFontSEL = getRecordControlCmd(props.getProperty("FontSelectCmd", new String[0], ","));
		fFontCMD = new byte[7][];
		fFontCMDANK = new byte[7][];
		boolean fonts = false;
		for (int i = 0; i < 7; i++) {
			fFontCMD[i] = getRecordControlCmd(props.getProperty("FontCmd" + i, new String[0], ","));
			fFontCMDANK[i] = getRecordControlCmd(props.getProperty("FontCmdANK" + i, new String[0], ","));
			fonts |= fFontCMD[i] != null || fFontCMDANK[i] != null;
		}
		// Font commands are used only when FontSelectCmd and at least one FontCmd are set.
		// Otherwise fontCommand always returns an empty command.
		if (!fonts || fFontSEL == null) {
			fFontCMD = null;
			fFontCMDANK = null;
			fFontSEL = new byte[0];
		}
		fCharCode = props.getProperty("CharCode", 0);
		fRecordLength = props.getProperty("RecordLength", 0);
		fFixedRecord = fRecordLength > 0;
		// At least 512 bytes, at least RecordLength + 2, and rounded up to even so the byte pairs
		// fill it. For example, RecordLength 601 gives 604, and 0 gives 512.
		int len = (Math.max(512, fRecordLength + 2) + 1) & ~1;
		SPACE_RECORD_CHAR = new byte[3][len];
		for (int i = 0; i < len; i += 2) {
			SPACE_RECORD_CHAR[0][i] = SPACE_RECORD_CHAR[0][i + 1] = 0x20;
			// Each pair of bytes makes one full-width space, so this row must be copied in even
			// lengths.
			SPACE_RECORD_CHAR[1][i] = (byte) 0x81;
			SPACE_RECORD_CHAR[1][i + 1] = 0x40;
			SPACE_RECORD_CHAR[2][i] = SPACE_RECORD_CHAR[2][i + 1] = 0x40;
		}
		String table = props.getProperty("ExtCharTable", "");
		if (table.length() > 0) {
			try {
				// On an IOException the table stays empty after a warning, and every code falls
				// back to toJISCode.
				InputStream in = new FileInputStream(getSearchPath(table));
				try {
					// Lookups use upper-case hex as Integer.toHexString makes it (code 0xF040 is
					// looked up as "F040"), so the keys must be written in that form.
					fExtChar.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				warningPrint(e);
			}
		}
	}

	public void quitPrinter() {
	}

	public void startJob() {
	}

	public void endJob() {
	}

	/** Sets the grid up from the paper size and the editor grid of the form. */
	protected void formSetup() {
		// The paper size is taken as millimetres. For example, a width of 210 at 10 cpi gives 82
		// columns (82.68, truncated).
		Size paper = fForm.getPaperSize(fForm.getMainForm().getSize(), fForm.getMainForm().getDir());
		double cpi = Double.parseDouble(fForm.getEditorInfo().getGridWidth());
		double lpi = Double.parseDouble(fForm.getEditorInfo().getGridHeight());
		fPaperColumns = (int) (paper.getWidth() / 25.4 * cpi);
		fPaperRows = (int) (paper.getHeight() / 25.4 * lpi);
		// Dots per cell; resolution 240 at 10 cpi gives 24.
		fPageColW = fResolution / cpi;
		fPageColH = fResolution / lpi;
	}

	protected boolean canRegister(BoxDataAccess box) {
		return false;
	}

	protected boolean canRegister(LineDataAccess line) {
		return false;
	}

	protected boolean canRegister(TextDataAccess text) {
		return false;
	}

	protected void drawBox(BoxDataAccess box) {
	}

	protected void drawLine(LineDataAccess line) {
	}

	protected void drawMonochromeImage(int x, int y, int width, int height, int colorNo,
			int resolution, byte[] bits) {
	}

	/** The page holds text fields only. */
	protected void pageOut() {
		pageOutStart();
		drawFields();
		pageOutEnd();
	}

	public void pageOutStart() {
		fPageMatrix = new PageFormMatrix(fPaperRows, fPaperColumns);
		fMaxLine = 0;
	}

	protected void pageOutEnd() {
		pageWrite();
	}

	/**
	 * Places a field value on the grid: its font comes from the first character of the field
	 * comment ('1' to '6'), its priority from the last digit of its name.
	 */
	protected void drawField(TextFieldAccess field, int index) {
		TextDataAccess text = field.getTextData(index, fCurrentPage, fResolution);
		// Only text in direction 0 is placed; any other direction is dropped.
		if (text.getDir() != 0) {
			return;
		}
		byte[] data = text.getString();
		int keta = field.getKeta(index);
		int hanzen = field.getHanZen(index);
		// Full-width fields are padded with full-width spaces, plus one single-byte space when the
		// gap is odd; other fields get single-byte spaces. For keta 7 and 2 data bytes, 4 bytes
		// are full-width and 1 is single-byte.
		if (keta > 0 && data.length < keta) {
			byte[] padded = new byte[keta];
			System.arraycopy(data, 0, padded, 0, data.length);
			int pad = keta - data.length;
			int half = hanzen == 1 ? pad % 2 : pad;
			System.arraycopy(SPACE_RECORD_CHAR[hanzen == 1 ? 1 : 0], 0, padded, data.length, pad - half);
			System.arraycopy(SPACE_RECORD_CHAR[0], 0, padded, keta - half, half);
			data = padded;
		}
		// Adding half a cell rounds to the nearest cell; posX 36 with 24-dot cells gives column 2.
		int col = (int) ((text.getPosX(fResolution) + fPageColW / 2) / fPageColW);
		int row = (int) ((text.getPosY(fResolution) + fPageColH / 2) / fPageColH);
		// Fields falling outside the grid are dropped.
		if (col < 0 || row < 0 || col >= fPaperColumns || row >= fPaperRows) {
			return;
		}
		int font = 0;
		String comment = field.getComment();
		if (comment != null && comment.length() > 0 && comment.charAt(0) >= '1'
				&& comment.charAt(0) <= '6') {
			font = comment.charAt(0) - '0';
		}
		String name = field.getFieldName();
		char last = name.length() > 0 ? name.charAt(name.length() - 1) : '0';
		// A last digit of 1 to 9 gives that priority; '0', any other character or an empty name
		// gives 10. A lower value sorts first among fields in the same column.
		int priority = Character.isDigit(last) && Character.digit(last, 10) > 0
				? Character.digit(last, 10) : 10;
		fPageMatrix.setField(row, new ColumnField(col, font, hanzen, data, hanzen, priority));
		if (row > fMaxLine) {
			fMaxLine = row;
		}
	}

	protected void drawVariablePitchText(TextDataAccess text) {
	}

	/**
	 * Writes the rows up to the last one holding a field; on each row the fields go in column
	 * order, each cut where the next begins.
	 */
	protected void pageWrite() {
		// Row 0 is always written, so a page with no fields still gives one record.
		int rows = Math.min(fMaxLine, fPaperRows - 1);
		for (int row = 0; row <= rows; row++) {
			outputCtrlCmd(row == 0 ? fRecordStart1st : fRecordStart2nd);
			RecordControl rctrl = new RecordControl(fRecordLength);
			int cnt = fPageMatrix.getFieldCount(row);
			int[] order = new int[cnt];
			for (int i = 0; i < cnt; i++) {
				order[i] = i;
			}
			// Orders the fields by column, and by priority within a column.
			for (int i = 0; i < cnt - 1; i++) {
				for (int j = i + 1; j < cnt; j++) {
					ColumnField a = fPageMatrix.get(row, order[i]);
					ColumnField b = fPageMatrix.get(row, order[j]);
					if (b.getColumn() < a.getColumn() || b.getColumn() == a.getColumn()
							&& b.getPriority() < a.getPriority()) {
						int t = order[i];
						order[i] = order[j];
						order[j] = t;
					}
				}
			}
			int pos = 0;
			for (int i = 0; i < cnt && pos < fPaperColumns; i++) {
				ColumnField f = fPageMatrix.get(row, order[i]);
				// A field that starts inside text already written is skipped.
				if (f.getColumn() < pos) {
					continue;
				}
				rctrl.addTEXT(outputText(spaces(f.getColumn() - pos), f.getColumn() - pos));
				rctrl.addCMD(outputSelectFont(f.getFont(), f.getHanZen()));
				byte[] text = f.getText();
				// Only a later field in a strictly greater column limits this field's length.
				int next = Integer.MAX_VALUE;
				for (int k = i + 1; k < cnt; k++) {
					if (fPageMatrix.get(row, order[k]).getColumn() > f.getColumn()) {
						next = fPageMatrix.get(row, order[k]).getColumn();
						break;
					}
				}
				int len = text.length;
				if (len > next - f.getColumn()) {
					// The cut backs off so no double-byte character is split. With a gap of 4 and
					// a double-byte character at bytes 3 and 4, 3 bytes are kept.
					len = checkStringTrim(text, next - f.getColumn());
				}
				if (len > 0) {
					rctrl.addTEXT(outputText(text, len));
				}
				// Font 0 is restored after each field, so the spaces before the next field go out
				// in font 0.
				rctrl.addCMD(outputSelectFont(0, f.getHanZen()));
				// Columns are counted in bytes, one byte per cell.
				pos = f.getColumn() + len;
			}
			fSpooler.write(rctrl.getRecord(), 0, rctrl.getCount());
			// The count includes command bytes. Fixed records shorter than RecordLength are padded
			// with spaces (EBCDIC spaces when CharCode is 1); longer ones are not cut.
			if (fFixedRecord && rctrl.getCount() < fRecordLength) {
				fSpooler.write(SPACE_RECORD_CHAR[fCharCode == 1 ? 2 : 0], 0,
						fRecordLength - rctrl.getCount());
			}
			// RecordTerminator goes between records; only LastRecordTerminator follows the final
			// row.
			if (row < rows) {
				outputCtrlCmd(fRecordEnd2nd);
			}
		}
		outputCtrlCmd(fRecordEndlast);
	}

	private static byte[] spaces(int n) {
		byte[] b = new byte[Math.max(n, 0)];
		java.util.Arrays.fill(b, (byte) 0x20);
		return b;
	}

	/**
	 * Converts count bytes of text for the printer: with CharCode 1, single-byte characters go
	 * through the EBCDIK table and double-byte characters become JIS codes between the kanji
	 * shift codes.
	 */
	protected byte[] outputText(byte[] text, int count) {
		RecordControl rctrl = new RecordControl(count * 2);
		int ctype = fCurrrentCharType;
		for (int pos = 0; pos < count; pos++) {
			// A lead byte in the last position counts as single-byte, so the byte at pos + 1 is
			// never read beyond count.
			boolean dbcs = DoubleByteCharacter.chkctype(text[pos], 0) != 0 && pos + 1 < count;
			if (dbcs != (ctype == 1) && fCharCode == 1) {
				rctrl.addCMD(dbcs ? fKanjiIN : fKanjiOUT);
			}
			ctype = dbcs ? 1 : 0;
			if (dbcs) {
				if (fCharCode == 1) {
					int code = ((text[pos] & 0xff) << 8) | (text[pos + 1] & 0xff);
					// The external table is tried first. A missing key ("FFFF") or a value that is
					// not hex (0xffff) both fall back to toJISCode.
					int jis = convertHexStrToInt(fExtChar.getProperty(
							Integer.toHexString(code).toUpperCase(), "FFFF"));
					if (jis == 0xffff) {
						jis = DoubleByteCharacter.toJISCode(code);
					}
					rctrl.addTEXT(new byte[] { (byte) (jis >> 8), (byte) jis });
				} else {
					rctrl.addTEXT(text, pos, 2);
				}
				pos++;
			} else if (fCharCode == 1) {
				rctrl.addTEXT(CNV_EBCDIKTABLE, text[pos] & 0xff, 1);
			} else {
				rctrl.addTEXT(text, pos, 1);
			}
		}
		// Each piece ends in single-byte state, so the font commands between pieces are sent
		// outside kanji shift.
		if (ctype != 0 && fCharCode == 1) {
			rctrl.addCMD(fKanjiOUT);
			ctype = 0;
		}
		fCurrrentCharType = ctype;
		byte[] out = new byte[rctrl.getCount()];
		System.arraycopy(rctrl.getRecord(), 0, out, 0, out.length);
		return out;
	}

	/** Font selection for a field: the kanji font for full-width fields, the ANK font otherwise. */
	protected byte[] outputSelectFont(int fontid, int hanzen) {
		byte[] cmd = hanzen == 1 ? outputSelectFont2bytecode(fontid) : outputSelectFont1bytecode(fontid);
		if (cmd.length > 0) {
			fCurrrentFontSel = hanzen == 1 ? fontid + fFontCMD.length : fontid;
		}
		return cmd;
	}

	protected byte[] outputSelectFont1bytecode(int fontid) {
		return fontCommand(fFontCMDANK, fontid);
	}

	protected byte[] outputSelectFont2bytecode(int fontid) {
		return fontCommand(fFontCMD, fontid);
	}

	private byte[] fontCommand(byte[][] cmds, int fontid) {
		if (cmds == null || fontid < 0 || fontid >= cmds.length || cmds[fontid] == null
				|| fCurrrentFontSel == (cmds == fFontCMD ? fontid + cmds.length : fontid)) {
			return new byte[0];
		}
		byte[] b = new byte[fFontSEL.length + cmds[fontid].length];
		System.arraycopy(fFontSEL, 0, b, 0, fFontSEL.length);
		System.arraycopy(cmds[fontid], 0, b, fFontSEL.length, cmds[fontid].length);
		return b;
	}

	protected void outputCtrlCmd(byte[] cmd) {
		if (cmd != null && cmd.length > 0) {
			fSpooler.write(cmd, 0, cmd.length);
		}
	}

	/** Bytes of a command given as hex values; null when there are none. */
	protected byte[] getRecordControlCmd(String[] hex) {
		// A property that is set but empty arrives as a single blank item and also gives null.
		if (hex == null || hex.length == 0 || hex.length == 1 && hex[0].trim().length() == 0) {
			return null;
		}
		byte[] b = new byte[hex.length];
		for (int i = 0; i < hex.length; i++) {
			// Each item is cut to its low byte; an item that is not hex becomes 0xFF.
			b[i] = (byte) convertHexStrToInt(hex[i].trim());
		}
		return b;
	}

	protected int convertHexStrToInt(String hex) {
		try {
			return Integer.parseInt(hex.trim(), 16);
		} catch (NumberFormatException e) {
			// 0xffff also serves outputText as "no entry".
			return 0xffff;
		}
	}

	/** How many bytes of text fit in length without cutting a double-byte character. */
	protected int checkStringTrim(byte[] text, int length) {
		int pos = 0;
		while (pos < length) {
			if (DoubleByteCharacter.chkctype(text[pos], 0) != 0) {
				if (pos + 1 >= length) {
					return pos;
				}
				pos += 2;
			} else {
				pos++;
			}
		}
		return length;
	}

	/** Whether the text is empty or holds only single- and double-byte spaces. */
	protected boolean checkAllSpaceString(byte[] text) {
		for (int i = 0; i < text.length; i++) {
			// A lead byte in the last position is tested as a single-byte character.
			if (DoubleByteCharacter.chkctype(text[i], 0) != 0 && i + 1 < text.length) {
				int code = ((text[i] & 0xff) << 8) | (text[i + 1] & 0xff);
				if (!DoubleByteCharacter.isWhitespace(code)) {
					return false;
				}
				i++;
			} else if (!SingleByteCharacter.isWhitespace(text[i])) {
				return false;
			}
		}
		return true;
	}
}
