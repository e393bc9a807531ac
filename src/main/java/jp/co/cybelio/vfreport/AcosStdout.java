/*
 * Turns a page of positioned text fields into printer records, one per row, built from position
 * commands, font-select commands and encoded text. initPrinter must run first: it reads the
 * position-command prefix, the font-select mode, the shift-in/shift-out mode and the full-string
 * flag. pageOut drives pageOutStart, drawFields, drawBarcodes and pageOutEnd, and pageWrite walks
 * fPageMatrix row by row, sorting each row's fields by column before emitting them. outputText and
 * the two font-select methods share fCurrrentCharType and fCurrrentFontSel, so shift codes and
 * font changes are emitted only when the current state differs.
 */
package jp.co.cybelio.vfreport;

public class AcosStdout extends STDOUTTXT {
	public static final String cvsid = "$Revision: 8.0 $";
  
	/**
	 * Position-command prefix from property "SAPCmd" (default bytes 1A 22); when null,
	 * setCurrentPos returns an empty command.
	 */
	private byte[] fSAP;
	/**
	 * 0 places the shift-out code before a single-byte font select; any other value appends it
	 * after a double-byte font select instead.
	 */
	private int fFontSelectMode;
	/**
	 * 0 clears both shift codes at init; 1 makes outputText emit them around double-byte runs when
	 * fCharCode is not 1.
	 */
	private int fKIKOTextMode;

	protected static final String MASINE_NAME = "AcosStdout";
	protected static final int MASINE_RESOLUTION = 400;
	protected static final String DEVELOP_VERSION = "$Revision: 8.0 $";

	private static final String[] CMD_KI = { "1A", "70" };
	private static final String[] CMD_KO = { "1A", "71" };
	private static final String[] CMD_FNT = { "1A", "A4" };
	private static final String[] CMD_SAP = { "1A", "22" };

	/**
	 * When true, pageWrite writes each field's whole text even past the column of the next field.
	 */
	protected boolean fForceOutputFullString;

	public void initPrinter(VfrSpooler spl, DriverProperties prop) {
		super.initPrinter(spl, prop);
		
		fSAP = super.getRecordControlCmd(
					prop.getProperty("SAPCmd", CMD_SAP, ","));
		
		fFontSelectMode = prop.getProperty("OutputFNTMode", 1);
		fKIKOTextMode = prop.getProperty("KIKOOutputForTEXT", 0);
		// With both shift codes null, the font-select methods count zero shift bytes and add none.
		if (fKIKOTextMode == 0) {
			this.fKanjiIN = null;
			this.fKanjiOUT = null;
		}
		// Only the text "True", in any letter case, enables this; any other value leaves it false.
		fForceOutputFullString = prop.getProperty("ForceOutputFullString", "False").equalsIgnoreCase("True");
	}

	protected void pageOut() {
		
		pageOutStart();
		drawFields();
		drawBarcodes();
		pageOutEnd();
	}

	public boolean canReadFreeResolution()
	{
		return true;
	}

	protected void pageWrite() {
		// Scan upward for the last row holding fields; if none is found, nRows stays fPaperRows
		// and is clamped below, so an empty 66-row page still writes 66 records, while a last
		// field on row 10 gives records for rows 0 to 10.
		int nRows = fPaperRows;
		int nPrintMaxColumn = (int) (fPageColW - fPageColW / 8);
		for (int nRow = fPaperRows - 1; nRow >= 0; nRow--) {
			if (fPageMatrix.getFieldCount(nRow) > 0) {
				nRows = nRow;
				break;
			}
		}
		if (nRows >= fPaperRows) {
			nRows = fPaperRows - 1;
		}
		for (int row = 0; row <= nRows; row++) {
			int cnt = fPageMatrix.getFieldCount(row);
			int prevcolnum = 0, colnum = 0, colidx = 0, nextcolidx = 0;
			byte[] cbuf, obuf;
			// One RecordControl per row gathers the commands and text that form that row's record.
			RecordControl rctrl = new RecordControl(fRecordLength);
			// The first row opens with fRecordStart1st and later rows with fRecordStart2nd; an end
			// command goes between rows and fRecordEndlast after the last one.
			if (row == 0) {
				outputCtrlCmd(fRecordStart1st);
			} else {
				outputCtrlCmd(fRecordStart2nd);
			}
			if (cnt > 0) {
				int idarray[] = new int[cnt];
				for (int i = 0; i < cnt; i++) {
					idarray[i] = i;
				}
				// Exchange sort of field indexes by column. On a column tie, two all-space texts
				// swap when the later field's kind is 0, a non-space text moves ahead of an
				// all-space one, and otherwise the lower priority value goes first. Since only the
				// first field at a column gets printed, this order decides which overlapping field
				// wins.
				for (int i = 0; i < cnt - 1; i++) {
					for (int j = i + 1; j < cnt; j++) {
						int col1 = fPageMatrix.getColumn(row, idarray[j]);
						int col2 = fPageMatrix.getColumn(row, idarray[i]);
						if (col1 < col2) {
							int idtmp = idarray[j];
							idarray[j] = idarray[i];
							idarray[i] = idtmp;
						} else if (col1 == col2) {
							ColumnField X = fPageMatrix.get(row, idarray[j]);
							ColumnField Y = fPageMatrix.get(row, idarray[i]);
							byte bufX[] = fPageMatrix.getText(row, idarray[j]);
							byte bufY[] = fPageMatrix.getText(row, idarray[i]);
							boolean flagX = checkAllSpaceString(bufX);
							boolean flagY = checkAllSpaceString(bufY);
							if (flagX && flagY) {
								if (X.getKind() == 0) {
									int idtmp = idarray[j];
									idarray[j] = idarray[i];
									idarray[i] = idtmp;
								}
							} else if (flagX || flagY) {
								if (!flagX) {
									int idtmp = idarray[j];
									idarray[j] = idarray[i];
									idarray[i] = idtmp;
								}
							} else {
								if (X.getPriority() < Y.getPriority()) {
									int idtmp = idarray[j];
									idarray[j] = idarray[i];
									idarray[i] = idtmp;
								}
							}
						}
					}
				}
				// -1 lets a field at column 0 print, and the -1 font selection forces a font
				// command before the first field.
				prevcolnum = -1;
				fCurrrentFontSel = -1;
				for (int id = 0; id < cnt; id++) {
					// Stop once printed text has reached the paper width.
					if (colnum >= fPaperColumns)
						break;
					ColumnField col = fPageMatrix.get(row, idarray[id]);
					colidx = col.getColumn();
					// Fields sharing a column that has already been printed are skipped.
					if (colidx > prevcolnum) {
						// Printer positions are 1-based, so column 0 becomes position 1.
						rctrl.addCMD(setCurrentPos(colidx + 1));
						// The next field further right bounds this text's length; when there is
						// none, MAX_VALUE leaves it unbounded. For example, 10 bytes at column 5
						// with the next field at column 12 are trimmed to fit 7 columns.
						nextcolidx = Integer.MAX_VALUE;
						for (int k = id + 1; k < cnt; k++) {
							int nextcol = fPageMatrix.get(row, idarray[k]).getColumn();
							if (nextcol > colidx) {
								nextcolidx = nextcol;
								break;
							}
						}
						int fontid = col.getFont();
						int hanzen = col.getHanZen();
						rctrl.addCMD(outputSelectFont(fontid, hanzen));
						cbuf = col.getText();
						int txtlen = cbuf.length;
						if (txtlen > (nextcolidx - colidx)) {
							txtlen = checkStringTrim(cbuf, nextcolidx - colidx);
						}
						if (fForceOutputFullString) {
							if (cbuf.length > 0) {
								rctrl.addTEXT(outputText(cbuf, cbuf.length));
							}
						} else {
							if (txtlen > 0) {
								rctrl.addTEXT(outputText(cbuf, txtlen));
							}
						}
						// After each field, the superclass selection is asked for font 0, so every
						// field starts from a known font.
						rctrl.addCMD(super.outputSelectFont(0, hanzen));
						prevcolnum = colidx;
						// The next start column uses the trimmed length even when the full string
						// was written.
						colnum = colidx + txtlen;
					}
				}
			}
			obuf = rctrl.getRecord();
			int writereclen = rctrl.getCount();
			fSpooler.write(obuf, 0, writereclen);
			// Fixed-length records are padded with space bytes up to fRecordLength: table entry 2
			// when fCharCode is 1, otherwise entry 0.
			if (fFixedRecord) {
				if (writereclen < fRecordLength) {
					if (fCharCode == 1) {
						fSpooler
								.write(SPACE_RECORD_CHAR[2], 0, fRecordLength - writereclen);
					}else{
						fSpooler
								.write(SPACE_RECORD_CHAR[0], 0, fRecordLength - writereclen);
					}
				}	
			}
			if (row < nRows) {
				outputCtrlCmd(fRecordEnd2nd);
			}
		}
		outputCtrlCmd(fRecordEndlast);
	}

	@Override
	protected byte[] outputText(byte[] text, int count) {
		RecordControl rctrl = new RecordControl(fRecordLength);
		int ctype = fCurrrentCharType;
		for (int pos = 0; pos < count; pos++) {
			if (DoubleByteCharacter.chkctype(text[pos], 0) != 0) {
				if (fCharCode == 1) {
					if (ctype != 1) {
						ctype = 1;
						rctrl.addCMD(fKanjiIN);
					} 
					byte[] obuf = new byte[2];
					// Lead and trail bytes form one 16-bit code whose uppercase hex is the
					// fExtChar key: bytes 0x30 0x42 give key "3042". A missing key yields 0xFFFF,
					// which falls back to toJISCode.
					int utf16code = ((((text[pos] & 0xff)) << 8) | ((int) (text[pos + 1]) & 0xff));
					String uchar = Integer.toHexString(utf16code).toUpperCase();
					int tablenum = convertHexStrToInt(fExtChar.getProperty(uchar, "FFFF"));
					if (tablenum == 0xffff) {
						tablenum = DoubleByteCharacter.toJISCode(utf16code);
					}
					obuf[0] = (byte) ((tablenum >> 8) & 0xff);
					obuf[1] = (byte) (tablenum & 0xff);
					rctrl.addTEXT(obuf, 0, 2);
				} else {
					if (fKIKOTextMode == 1) {
						if (ctype != 1) {
							ctype = 1;
							rctrl.addCMD(fKanjiIN);
						}
					}
					rctrl.addTEXT(text, pos, 2);
				}
				// Skip the trail byte already consumed.
				pos = pos + 1;
			} else {
				if (fCharCode == 1) {
					if (ctype != 0) {
						ctype = 0;
						rctrl.addCMD(fKanjiOUT);
					}
					int tablenum = (text[pos] & 0xff);
					rctrl.addTEXT(CNV_EBCDIKTABLE, tablenum, 1);
				} else {
					if (fKIKOTextMode == 1) {
						if (ctype != 0) {
							ctype = 0;
							rctrl.addCMD(fKanjiOUT);
						}
					}
					rctrl.addTEXT(text, pos, 1);
				}
			}
		}
		// Shift back to single-byte at the end of the text so the stored state matches the record.
		if (ctype != 0) {
			ctype = 0;
			if (fCharCode == 1) {
				rctrl.addCMD(fKanjiOUT);
			} else {
				if (fKIKOTextMode == 1) {
					rctrl.addCMD(fKanjiOUT);
					ctype = 0;
				}
			}
		}
		fCurrrentCharType = ctype;
		byte[] record = rctrl.getRecord();
		int len = rctrl.getCount();
		// Copy only the bytes actually written, trimming the record buffer to getCount.
		byte[] output = new byte[len];
		System.arraycopy(record, 0, output, 0, len);
		return output;
	}

	@Override
	protected byte[] outputSelectFont1bytecode(int fontid) {
		byte obuf[] = new byte[0];
		int wlen = 0;
		if ((fontid >= 0) && (fontid < 7) && (fFontCMD != null)
				&& (fCurrrentFontSel != fontid)) {
			int ankcnt = (fFontCMDANK[fontid] != null)
					? fFontCMDANK[fontid].length
					: 0;
			if (ankcnt > 0) {
				int kokucnt = (fKanjiOUT != null)
						? ((fFontSelectMode == 0)
								? fKanjiOUT.length
								: 0)
						: 0;
				obuf = new byte[kokucnt + fFontSEL.length + ankcnt];
				if (kokucnt > 0) {
					System.arraycopy(fKanjiOUT, 0, obuf, wlen, kokucnt);
					wlen = wlen + kokucnt;
					fCurrrentCharType = 0;
				}
				System.arraycopy(fFontSEL, 0, obuf, wlen, fFontSEL.length);
				wlen = wlen + fFontSEL.length;
				System.arraycopy(fFontCMDANK[fontid], 0, obuf, wlen,
						fFontCMDANK[fontid].length);
			}
		}
		return obuf;
	}

	@Override
	protected byte[] outputSelectFont2bytecode(int fontid) {
		byte obuf[] = new byte[0];
		int wlen = 0;
		if ((fontid >= 0) && (fontid < 7) && (fFontCMD != null)
				&& (fCurrrentFontSel != fontid + fFontCMD.length)) {
			int idcnt = (fFontCMD[fontid] != null) ? fFontCMD[fontid].length : 0;
			if (idcnt > 0) {
				int kokicnt = (fKanjiIN != null) ? fKanjiIN.length : 0;
				int kokocnt = (fKanjiOUT != null)
						? (fFontSelectMode != 0
								? fKanjiOUT.length
								: 0)
						: 0;
				obuf = new byte[kokicnt + fFontSEL.length + idcnt + kokocnt];
				if (kokicnt > 0) {
					System.arraycopy(fKanjiIN, 0, obuf, wlen, kokicnt);
					wlen = wlen + kokicnt;
					fCurrrentCharType = 1;
				}
				System.arraycopy(fFontSEL, 0, obuf, wlen, fFontSEL.length);
				wlen = wlen + fFontSEL.length;
				System.arraycopy(fFontCMD[fontid], 0, obuf, wlen,
						fFontCMD[fontid].length);
				wlen = wlen + fFontCMD[fontid].length;
				if (kokocnt > 0) {
					System.arraycopy(fKanjiOUT, 0, obuf, wlen, kokocnt);
					wlen = wlen + kokocnt;
					fCurrrentCharType = 0;
				}
			}
		}
		return obuf;
	}

	/**
	 * Builds a 6-byte command: the fSAP prefix, then thousands, hundreds and tens digits each plus
	 * 0x20, and the units digit plus 0x70. For example, 123 gives 0x20 0x21 0x22 0x73.
	 */
	private byte[] setCurrentPos(int pos) {
		byte retcmd[] = new byte[0];
		if (fSAP != null) {
			retcmd = new byte[6];
			System.arraycopy(fSAP, 0, retcmd, 0, fSAP.length);
			int posu = pos / 1000;
			retcmd[2] = (byte) (posu + 0x20);
			pos = pos - 1000 * posu;
			posu = pos / 100;
			retcmd[3] = (byte) (posu + 0x20);
			pos = pos - 100 * posu;
			posu = pos / 10;
			retcmd[4] = (byte) (posu + 0x20);
			posu = pos - 10 * posu;
			retcmd[5] = (byte) (posu + 0x70);
		}
		return retcmd;
	}

}
