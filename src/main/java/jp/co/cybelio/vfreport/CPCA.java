/*
 * Wraps another VfrSpooler and writes a CPCA printer-control byte stream to it, with page data
 * framed as data commands. startCPCAJob must run first: it sends start job and optional job
 * attributes, then start binder with finishing, copy and output-bin attributes, then start
 * document with document attributes, and it creates the buffer that write, flush and endCPCAJob
 * rely on. Page bytes given to write collect in a MyBuffer and go out in send commands of up to
 * 65534 bytes. setCPCADocumentChange closes and reopens the document when duplex, margin,
 * direction or paper ID differ from the last document, and endCPCAJob sends the final chunk and
 * closes document, binder and job. Every command starts with the header from writeHeader, which
 * carries the user ID and password chosen at job start, and the flavor held in type (LBP, iR or
 * CPCA2) decides which attributes are sent and how they are laid out.
 */
package jp.co.cybelio.vfreport;

import java.util.HashMap;

import jp.co.cybelio.util.UnicodeCharacter;

/**
 * Is itself a VfrSpooler, so callers can write page data to it wherever a spooler is expected,
 * while spool file, document name and output control calls pass straight through to fOut.
 */
public class CPCA extends VfrSpooler {
	public static final String cvsid="$Revision: 8.2 $";

	/**
	 * When true, setDocument prints each tag and length to standard output.
	 */
	private static boolean		debug=false;

	/**
	 * Flavor kept in type, chosen in startCPCAJob from the PeripheralControl property.
	 */
	private static final int LBP			= 0;
	private static final int IR				= 1;
	private static final int CPCA2			= 2;

	/**
	 * Medium size codes indexed by the form size from getSize; index 8 is the free size, for which
	 * setDocumentMedium also sends width and height, and any index outside 0..8 sends -2 instead.
	 */
	private static final short[] mediaSizeTbl
			= {14,3,2,1,7,6,13,19,19};

	/**
	 * Medium type codes indexed by the paper type device; entry 0 (-2) is the paper ID for every
	 * non-CPCA2 job and the fallback for a bad PaperID property.
	 */
	private static final byte[] mediaTypeTbl
			= {-2,3,11,12,33,16,8,25,4,7,20};

	private static final HashMap<String, Byte> stapleTable_Yoko = new HashMap<String, Byte>();
	/**
	 * Portrait staple codes by device name: corners map to -54..-51 and edge midpoints to
	 * -45..-42, the ranges setBinderStapleReady uses to choose the staple type; a name missing
	 * here makes get return null, and unboxing that to byte throws.
	 */
	private static final HashMap<String, Byte> stapleTable = new HashMap<String, Byte>();
	static {
		stapleTable.put("MIDLEFT", (byte)-45);
		stapleTable.put("MIDRIGHT", (byte)-44);
		stapleTable.put("TOPCENTER", (byte)-43);
		stapleTable.put("BOTCENTER", (byte)-42);
		stapleTable.put("TOPLEFT", (byte)-54);
		stapleTable.put("BOTLEFT", (byte)-53);
		stapleTable.put("TOPRIGHT", (byte)-52);
		stapleTable.put("BOTRIGHT", (byte)-51);

		// staple positions for landscape orientation
		stapleTable_Yoko.put("MIDLEFT", (byte)-42);
		// Each position is rotated, e.g. TOPLEFT gives -53 here against -54 in portrait.
		stapleTable_Yoko.put("MIDRIGHT", (byte)-43);
		stapleTable_Yoko.put("TOPCENTER", (byte)-45);
		stapleTable_Yoko.put("BOTCENTER", (byte)-44);
		stapleTable_Yoko.put("TOPLEFT", (byte)-53);
		stapleTable_Yoko.put("BOTLEFT", (byte)-51);
		stapleTable_Yoko.put("TOPRIGHT", (byte)-54);
		stapleTable_Yoko.put("BOTRIGHT", (byte)-52);
	}

	/**
	 * Driver from the last startCPCAJob; when null, getPaperID and getOutputBin print no warnings.
	 */
	private VfrPrintDriver driver;
	private int type = LBP;
	/**
	 * All commands and page data end up in fOut; the page buffer is only created by startCPCAJob,
	 * so write, flush and endCPCAJob must come after it.
	 */
	public CPCA(VfrSpooler fOut) {
		this.fOut=fOut;
	}
	private VfrSpooler fOut;
	/**
	 * When true, write and flush go straight to fOut with no send framing; it starts false.
	 */
	private boolean direct = false;

	public void setOutput(int m) {
		fOut.setOutput(m);
		return;
	}
	public void setSpoolFile(java.io.File f) {
		fOut.setSpoolFile(f);
		return;
	}
	public void reset() {
		fOut.reset();
	}
	public void close() {
		fOut.close();
		return;
	}
	/**
	 * Buffered bytes are later wrapped in send commands by MyBuffer.flush.
	 */
	public void write(byte b) {
		if (direct) {
			fOut.write(b);
		} else {
			buffer.fill(b);
		}
		return;
	}
	public void write(byte[] b,int off, int len) {
		if (direct) {
			fOut.write(b,off,len);
		} else {
			buffer.fill(b,off,len);
		}
		return;
	}

	/**
	 * Sends what is buffered as a send command marked continued, so more data can follow in the
	 * same document.
	 */
	public void flush() {
		if (direct) {
			fOut.flush();
		} else {
			buffer.flush(true);
		}
		return;
	}
	public void abortDoc() {
		fOut.abortDoc();
	}
	public void endDoc() throws Exception {
		fOut.endDoc();
	}
	/**
	 * Passes through without flushing or framing the buffered page data.
	 */
	public void endPage() {
		fOut.endPage();
	}
	public java.io.File getSpoolFile() {
		return fOut.getSpoolFile();
	}
	public void setDocName(String docName){
		fOut.setDocName(docName);
	}
	public String getDocName() {
		return fOut.getDocName();
	}

	/**
	 * Written into every command header; startCPCAJob sets it to the caller's values, or to
	 * 0xFFFF0000 with password 0 when they fail isValidUserIdAndPassword.
	 */
	private int userID = 0;
	private int password = 0;

	public static boolean isValidBoxNumber(final int nBox) {
		return  0<=nBox && nBox<=99;
	}

	/**
	 * User ID must lie in 1..9999999 and password in 0..9999999; for example user ID 0 fails,
	 * which makes startCPCAJob use 0xFFFF0000.
	 */
	public static boolean isValidUserIdAndPassword(
			final int nUserId, final int nPassword) {
		return 0<nUserId && nUserId<=9999999
				&& 0<=nPassword && nPassword<=9999999;
	}

	/**
	 * Only 1 to 3 pass; startCPCAJob uses 3 for anything else, including the -1 the short overload
	 * passes.
	 */
	public static boolean isValidDocumentColorMode(final int nDocumentColorMode) {
		return 1 <= nDocumentColorMode && nDocumentColorMode <= 3;
	}


	/**
	 * No driver, priority -1, invalid user ID and password and color -1, so the job gets no
	 * priority attribute, header ID 0xFFFF0000, color mode 3 and binder-level copies.
	 */
	public void startCPCAJob(MainFormAccess mainForm,DriverProperties properties) {
		startCPCAJob(mainForm, properties, null, -1,
				-1, -1, -1,
				true);
	}

	/**
	 * Emits the job, binder and document start commands in protocol order. Binder attributes must
	 * all come between startBinder and startDocument. Document attributes come after
	 * startDocument. d may be null, as the two-argument overload passes; then no client job ID,
	 * security print attributes or warnings are sent. Returns whether copies were set at binder
	 * level; in that case setCommonDocument skips document-level copies.
	 */
	public boolean startCPCAJob(MainFormAccess mainForm, DriverProperties properties, VfrPrintDriver d,
			int jobPriority, int nUserId, int nPassword, int nDocumentColor,
			boolean fSetCopyCount) {
		// Stored before getPaperID and getOutputBin, which use it for warnings.
		this.driver=d;

		boolean		copiesSet = false;
		boolean		needsFinishingData = false;
		boolean		needsStapler = false;
		boolean		needsZFolding = false;
		boolean		needsSorter = false;
		byte		numberOfDevice = 0;
		// Finishing attribute body: byte 0 receives the device count, then each Ready helper
		// appends 4 bytes; staple, punch and Z-folding together take 1+12=13 bytes.
		byte[] 		deviceBuffer = new byte[20];
		int			deviceBufferSize = 1;

		// getBytes reads this only through setSecurityPrint1, which runs only when d is non-null.
		unicodeCharacter = (d != null) ? d.getUnicodeCharacter() : null;
		if (isValidUserIdAndPassword(nUserId, nPassword)) {
			this.userID = nUserId;
			this.password = nPassword;
		} else {
			this.userID = 0xFFFF0000;
			this.password = 0;
		}
		// Kept for the whole job: used for the binder-level medium criterion below and in every
		// setCommonDocument call.
		int mediumCriterion = properties.getProperty("MediumCriterionType", 0);
		int bindingEdge = properties.getProperty("BindingEdge", 0);
		int bindingEdgeImageShift = properties.getProperty("BindingEdgeImageShift", 0);
		formArrange = new FormArrangement(mediumCriterion, bindingEdge, bindingEdgeImageShift);

		// An unrecognized value leaves type as it was, LBP on a new object.
		String outputFormat = properties.getProperty("LIPS4", "PeripheralControl", "CPCA-LBP");
		if (outputFormat.equals("CPCA-LBP")) {
			this.type = LBP;
		} else if (outputFormat.equals("CPCA-iR")) {
			this.type = IR;
		} else if (outputFormat.equals("CPCA2")) {
			this.type = CPCA2;
		}

		// Chooses how getBytes fits job names and owners into 32 bytes.
		allowExtJbid = properties.getProperty("LIPS4", "Allow2ByteJBID", true);

		// Only CPCA2 with a driver carries a client job ID; if getJobID returns null,
		// setSecurityPrint1 sends a job identifier in its place.
		String clientJobID = (this.type == CPCA2 && d != null) ? d.getJobID() : null;
		startJob(jobPriority, clientJobID);
		if (d != null) {
			// Job attributes are sent here, after startJob and before startBinder.
			setSecurityPrint1(clientJobID != null, properties.getProperty("SecurityPrintSetFlg", 0));
		}

		startBinder();
		// Keeps only bit 1 of BugFix, so optionFlag is 0 or 2; 2 with direction 1 switches staple
		// and punch to their landscape codes.
		int optionFlag = properties.getProperty("BugFix", 0) & 2;
		int staple = mainForm.getStaple();
		if (staple >= 0) {
			String sdev = properties.getStapleDevice(staple, "OFF");
			if (this.type == LBP) {
				// LBP sends the staple as a finishing attribute of its own right away instead of
				// collecting it in deviceBuffer.
				setBinderStaple(sdev);
			} else {
				// Returns the bytes appended, 4 or 0 when staple is "OFF". numberOfDevice counts
				// only an entry that was appended.
				deviceBufferSize += setBinderStapleReady(sdev,mainForm.getDir(), deviceBuffer, deviceBufferSize,optionFlag);
				if (!sdev.equals("OFF")) {
					numberOfDevice++;
				}
			}
			needsFinishingData = !sdev.equals("OFF");
		}
		int punch = mainForm.getPunch();
		if (punch >= 0) {
			// For LBP the helper appends nothing, and setBinderFinishing sends nothing for LBP
			// either.
			deviceBufferSize += setBinderPunchReady(properties.getPunchDevice(punch, 0), mainForm.getDir(), deviceBuffer, deviceBufferSize,optionFlag);
			numberOfDevice++;
		}
		int outputBin = mainForm.getOutputBin();
		if (outputBin >= 0) {
			// CPCA2 takes the bin ID from the OutputBinID property; other flavors take the number
			// after BIN in the device name.
			setBinderOutputBin(getOutputBin(properties.getOutputBinDevice(outputBin, "TRAY"), outputBin, properties));
		}

		// 1 and 2 select the two saddle stitch modes, 3 selects Z-folding, any other value selects
		// neither.
		int stapledev = properties.getProperty("SaddleStechZfolding", 0);
		if (stapledev == 1 || stapledev == 2) {
			needsStapler = true;
		} else if (stapledev == 3) {
			needsZFolding = true;
		}
		needsSorter = !properties.getSortDevice(mainForm.getSort(), "OFF").equals("OFF");

		// Any finishing forces binder-level copies; e.g. sort on with fSetCopyCount false still
		// makes copiesSet true, and setCommonDocument then skips document copies.
		copiesSet = fSetCopyCount ||
				needsFinishingData || needsStapler || needsZFolding || needsSorter;
		if (copiesSet) {
			setBinderCopies((short)mainForm.getCopyCnt());
		}
		// Saddle stitch sends its own finishing attribute; only Z-folding joins deviceBuffer.
		if (needsStapler) {
			setBinderSaddleStech(stapledev);
		} else if (needsZFolding) {
			deviceBufferSize += setBinderZFoldingReady(deviceBuffer,deviceBufferSize);
			numberOfDevice++;
		}
		if (needsFinishingData || needsStapler || needsZFolding || needsSorter) {
			setBinderCollate(true);
		}
		if (numberOfDevice > 0){
			// first byte holds the number of finishing devices that follow
			deviceBuffer[0] = numberOfDevice;
			setBinderFinishing(deviceBufferSize,deviceBuffer);
		}
		// Sent with setBinder, so it must precede startDocument, and only when a binding edge is
		// configured.
		if (formArrange.fBindingEdge != 0) {
			setDocumentMediumCriterion(formArrange.fMediumCriterionType);
		}

		startDocument();
		setDocumentFormat();
		// Must be set before setCommonDocument, which sends it.
		documentColorMode = (isValidDocumentColorMode(nDocumentColor) ? nDocumentColor : 3);
		setCommonDocument(mainForm, properties, copiesSet);
		// 65534 data bytes plus the 1-byte parameter in send give 65535, the largest value of the
		// 16-bit header length field.
		buffer = new MyBuffer(65534, this);
		return copiesSet;
	}

	/**
	 * Flushes first so buffered data lands in the old document, then reopens one with the new
	 * attributes; copiesSet passes to setCommonDocument, where true skips document copies.
	 */
	public void setCPCADocumentChange(MainFormAccess mainForm, DriverProperties properties,
			boolean copiesSet, boolean forceChange) {
		if (forceChange || isCPCADocumentChange(mainForm, properties)) {
			flush();
			endDocument();
			startDocument();
			setDocumentFormat();
			setCommonDocument(mainForm, properties, copiesSet);
		}
		return;
	}

	/**
	 * Compares against what setCommonDocument saved last; the margin counts only in duplex, so a
	 * margin change in simplex alone keeps the document.
	 */
	private boolean isCPCADocumentChange(MainFormAccess mainForm, DriverProperties properties) {
		int duplexMode = mainForm.getDuplexMode();
		int duplexMargin = duplexMode > 0 ? mainForm.getDuplexMargin() : 0;
		int dir = mainForm.getDir();
		int paperID = getPaperID(mainForm, properties);

		return (lastDuplexMode
				!= duplexMode ||
				lastDuplexMargin
				!= duplexMargin ||
				lastDir
				!= dir ||
				lastPaperID
				!= paperID);
	}

	public void endCPCAJob() {
		endCPCAJob((short) -1);
	}

	/**
	 * The last chunk goes out with the continued flag cleared; a positive impression count is sent
	 * as a job attribute after the binder ends and before endJob.
	 */
	public void endCPCAJob(final short impressions) {
		buffer.flush(false);
		endDocument();
		endBinder();
		if (impressions > 0) {
			setJobImpressions(impressions);
		}
		endJob();
	}

	/**
	 * Attributes of the current document, saved at the end of setCommonDocument.
	 */
	private int lastDuplexMode;
	private int lastDuplexMargin;
	private int lastDir;
	private int lastPaperID;

	private int documentColorMode;

	private boolean allowExtJbid = true;

	private UnicodeCharacter unicodeCharacter;

	/**
	 * Non-CPCA2 gets device 0 and so mediaTypeTbl[0]. For CPCA2, device -1 reads property PaperID
	 * plus the paper type as 0x and hex in 0..255, e.g. 0x1A gives 26; anything else warns and
	 * keeps -2, and other devices index mediaTypeTbl.
	 */
	private int getPaperID(MainFormAccess mainForm, DriverProperties properties) {
		int nDev = 0;
		if (this.type == CPCA2) {
			nDev = properties.getPaperTypeDevice(mainForm.getPaperType(), 0);
		}
		int nRet = mediaTypeTbl[0];
		if (nDev == -1) {
			boolean fValid = false;
			String sID = properties.getProperty("PaperID" + mainForm.getPaperType(), "").trim();
			if (sID.startsWith("0x")) {
				String sHex = sID.substring(2);
				try {
					int nTmp = Integer.valueOf(sHex, 0x10);
					if (0x0 <= nTmp && nTmp <= 0xFF) {
						fValid = true;
						nRet = nTmp;
					}
				} catch (NumberFormatException e) {
				}
			}
			if (!fValid && driver != null) {
				driver.warningPrint("illegal medium type ID: " + sID);
			}
		} else {
			nRet = mediaTypeTbl[nDev];
		}

		return nRet;
	}

	/**
	 * Parameters go big-endian straight to fOut, bypassing the page buffer.
	 */
	private void writeParameter(short data) {
		fOut.write((byte)((data>>8)&0xff));
		fOut.write((byte)(data&0xff));
		return;
	}
	private void writeParameter(int data) {
		for (int i=24; i>=0; i-=8) {
			fOut.write((byte)((data>>i)&0xff));
		}
	}
	private void writeParameter(byte data) {
		fOut.write(data);
	}
	private void writeParameter(byte[] data) {
		fOut.write(data,0,data.length);
	}

	/**
	 * Every command begins with these 20 bytes; commandlength counts the parameter bytes that
	 * follow, and only send can pass fContinued true, which writes 2.
	 */
	private void writeHeader(boolean fContinued, short command, int commandlength) {
		// fixed header magic
		writeParameter((short)0xcdca);
		writeParameter((byte)0x10);
		writeParameter((byte)(fContinued ? 2 : 0));
		writeParameter(command);
		writeParameter((short)0);
		writeParameter((short)commandlength);
		writeParameter(userID);
		writeParameter(password);
		writeParameter((short)0);
	}

	/**
	 * CPCA2 lengths: 7 covers the 2-byte count plus the minimal attribute (2+2+1); priority adds
	 * 17 (two more shorts and 13 bytes) and a client job ID adds the 68 bytes setClientJobID
	 * writes. Other flavors send a fixed 9-byte body.
	 */
	private void startJob(final int nPriority, final String sClientJobID) {
		if (this.type == CPCA2) {
			final boolean fIsSetPriority = nPriority != -1;
			final boolean fIsSetClientJobID = sClientJobID != null;
			int nLen = 7;
			int nCnt = 1;
			if (fIsSetPriority) {
				nLen += 17;
				nCnt++;
			}
			if (fIsSetClientJobID) {
				nLen += 68;
				nCnt++;
			}
			writeHeader(false, (short) 0x6b, nLen);
			writeParameter((short) nCnt);
			if (fIsSetPriority) {
				writeParameter((short) 0xf0);
				writeParameter((short) 0x01);
				writeParameter((byte) 3);
				writeParameter((short) 0x0130);
				writeParameter((short) 0x0d);
				byte[] b = new byte[13];
				b[0] = 3;
				b[1] = 0;
				b[2] = 1;
				b[3] = 0;
				b[4] = 0;
				b[5] = 0;
				b[6] = 0;
				b[7] = 0;
				// Only the low 8 bits of the priority are sent.
				b[8] = (byte) nPriority;
				b[9] = 0;
				b[10] = 0;
				b[11] = 0;
				b[12] = 0;
				for (int i = 0; i < b.length; i++) {
					writeParameter(b[i]);
				}
			} else {
				writeParameter((short) 0xf0);
				writeParameter((short) 0x01);
				writeParameter((byte) 0x01);
			}
			if (fIsSetClientJobID) {
				setClientJobID(0, (short) 0, (short) 0, "SVF".getBytes(), sClientJobID.getBytes());
			}
		} else {
			writeHeader(false, (short) 0x11, 9);
			writeParameter(0);
			writeParameter((byte)1);
			writeParameter(0);
		}
		return;
	}

	private void setJob(short tagid, short length, byte[] data) {
		// Body is the 2-byte tag plus length bytes of data, hence length+2.
		writeHeader(false, (short)0x12, length+2);
		writeParameter(tagid);
		for (short i=0; i<length; i++) {
			writeParameter(data[i]);
		}
		return;
	}
	private void endJob() {
		writeHeader(false, (short)0x13,1);
		writeParameter((byte)0);
	}



	private void startBinder() {
		// Body is four zero bytes.
		writeHeader(false, (short)0x14, 4);
		writeParameter(0);
		return;
	}

	private void setBinder(short tagid,short length,byte[] b) {
		writeHeader(false, (short)0x15, length + 2);
		writeParameter(tagid);
		for (short i=0; i<length; i++) {
			writeParameter(b[i]);
		}
		return;
	}


	private void endBinder() {
		// End commands carry no body.
		writeHeader(false, (short)0x16, 0);
		return;
	}


	private void startDocument() {
		writeHeader(false, (short)0x17, 4);
		writeParameter(0);
		return;
	}

	private void setDocument(short tagid, short length, byte[] b) {
		if (debug) {
			System.out.println("setDocument("+tagid+","+length+")");
		}
		writeHeader(false, (short)0x18, length + 2);
		writeParameter(tagid);
		for (short i=0; i<length; i++) {
			writeParameter(b[i]);
		}
		return;
	}

	private void send(boolean fContinued, int length, byte[] buffer) {
		// Body is a 1-byte parameter 1 followed by the chunk, so the length is length+1.
		writeHeader(fContinued, (short)0x1a, length+1);
		writeParameter((byte)(1));
		for (int i=0; i<length; i++) {
			writeParameter(buffer[i]);
		}
		return;
	}

	private void endDocument() {
		writeHeader(false, (short)0x19, 0);
		return;
	}


	private void setDocumentFormat() {
		// Sent right after every startDocument.
		setDocument((short) 0x2e, (short) 3, new byte[] {0x27, 0x00, 0x00});
		return;
	}

	/**
	 * Writes 68 bytes: tag, 0x40 for the 64 that follow, 4-byte type, two shorts, Type padded to 8
	 * and JobID padded to 48; e.g. SVF becomes S, V, F and five zero bytes, and a JobID over 48
	 * bytes is cut.
	 */
	private void setClientJobID(final int JobIDType, final short Index, final short SubRetNumber, final byte[] Type, final byte[] JobID) {
		writeParameter((short)0x0118);
		writeParameter((short)0x40);
		writeParameter(JobIDType);
		writeParameter(Index);
		writeParameter(SubRetNumber);
		writeParameter(padding(Type, 8));
		writeParameter(padding(JobID, 48));
	}

	private byte[] setParameter(short data) {
		byte[] b = new byte[2];
		b[0] = (byte)((data>>8)&0xff);
		b[1] = (byte)(data&0xff);
		return b;
	}
	private byte[] setParameter(int data) {
		byte[] b = new byte[4];
		for (int i=0; i<4; i++) {
			b[i] = (byte)((data>>(24-i*8))&0xff);
		}
		return b;
	}


	/**
	 * Body is 0, 0x11, one length byte, then the bytes, 3+n in all.
	 */
	private void setJobName(byte[] b) {
		byte[] deviceBuffer = new byte[2 + b.length + 1];
		deviceBuffer[0] = 0;
		deviceBuffer[1] = 0x11;
		deviceBuffer[2] = (byte)b.length;
		System.arraycopy(b,0,deviceBuffer,3,b.length);
		setJob((short)4,(short)deviceBuffer.length,deviceBuffer);
		return;
	}

	/**
	 * Same layout as setJobName under tag 6.
	 */
	private void setJobOwner(byte[] b) {
		byte[] deviceBuffer = new byte[2 + b.length + 1];
		deviceBuffer[0] = 0;
		deviceBuffer[1] = 0x11;
		deviceBuffer[2] = (byte)b.length;
		System.arraycopy(b,0,deviceBuffer,3,b.length);
		setJob((short)0x6,(short)deviceBuffer.length, deviceBuffer);
		return;
	}

	/**
	 * Two-byte big-endian count.
	 */
	private void setJobImpressions(final short impressions) {
		byte[] data = setParameter(impressions);
		setJob((short) 0x07d4, (short) data.length, data);
		return;
	}

	/**
	 * Body is a length byte then the bytes, without the 0, 0x11 prefix of name and owner.
	 */
	private void setJobIdentifier(byte[] b) {
		byte[] deviceBuffer = new byte[1 + b.length];
		deviceBuffer[0] = (byte) b.length;
		System.arraycopy(b, 0, deviceBuffer, 1, b.length);
		setJob((short) 0x8, (short) deviceBuffer.length, deviceBuffer);
		return;
	}

	private void setBinderCopies(short nCopie) {
		byte[] data = setParameter(nCopie);
		setBinder((short)0x07d7,(short)data.length,data);
		return;
	}


	/**
	 * Sends 11 when collating and 8 otherwise; LBP sends nothing when collate is false.
	 */
	private void setBinderCollate(boolean collate) {
		byte[] deviceBuffer = new byte[1];
		if ((this.type == IR) || (this.type == CPCA2) || collate) {
			deviceBuffer[0] = (byte)(collate?11:8);
			setBinder((short)0x07d8,(short)deviceBuffer.length,deviceBuffer);
		}
		return;
	}

	/**
	 * CPCA2 puts the bin ID first; other flavors send 18 then the bin number, e.g. BIN2 gives 18,
	 * 2, 0, 0, 0.
	 */
	private void setBinderOutputBin(int obin) {
		byte[] deviceBuffer = new byte[5];
		if (this.type == CPCA2) {
			deviceBuffer[0] = (byte) obin;
			deviceBuffer[1] = 0;
		} else {
			deviceBuffer[0] = 18;
			deviceBuffer[1] = (byte)obin;
		}
		deviceBuffer[2] = 0;
		deviceBuffer[3] = 0;
		deviceBuffer[4] = 0;
		setBinder((short)0x07d9,(short)deviceBuffer.length,deviceBuffer);
		return;
	}

	/**
	 * Binding settings read once per job; a nonzero fBindingEdge replaces the duplex-based staple
	 * edge and image shift in setCommonDocument.
	 */
	private static class FormArrangement {
		public int fMediumCriterionType;
		public int fBindingEdge;
		public int fBindingEdgeImageShift;

		public FormArrangement(
				final int fMediumCriterionType,
				final int fBindingEdge,
				final int fBindingEdgeImageShift) {
			this.fMediumCriterionType = fMediumCriterionType;
			this.fBindingEdge =fBindingEdge;
			this.fBindingEdgeImageShift = fBindingEdgeImageShift;
		}
	}
	private FormArrangement formArrange;


	/**
	 * Criterion 1 sends -1 in the first byte; 0 and every other value send -2.
	 */
	private void setDocumentMediumCriterion(final int nMediumCriterionType) {
		int nOrientation = -2;
		switch (nMediumCriterionType) {
		case 0:
			nOrientation = -2;
			break;
		case 1:
			nOrientation = -1;
			break;
		}
		final byte[] buf =
				{(byte)nOrientation, -2,
					0, 1,
					0, 0, 0, 0,
					0, 0, 0, 0,
					1};
		setBinder((short)0x08A5, (short) buf.length, buf);
		return;
	}


	/**
	 * Appends one 4-byte entry at pos: 12, type, 0, position code. Corners get type 102 and edge
	 * midpoints 103, e.g. portrait TOPLEFT is -54 with 102 and MIDLEFT -45 with 103; OFF appends
	 * nothing and returns 0.
	 */
	private int setBinderStapleReady(String staple, int dir, byte[] deviceBuffer, int pos, int optionFlag) {
		int			retValue = 0;
		if (!staple.equals("OFF")) {
			byte  pno;
			if (dir == 1 && optionFlag == 2) {
				pno = stapleTable_Yoko.get(staple);
			} else {
				pno = stapleTable.get(staple);
			}
			byte type = 0;
			if (pno == -54 || pno == -53 ||
				pno == -52 || pno == -51){
				type = 102;
			} else if (pno == -45 || pno == -44 ||
						pno == -43 || pno == -42) {
				type = 103;
			}
			deviceBuffer[pos++] = 12;
			deviceBuffer[pos++] = type;
			deviceBuffer[pos++] =  0;
			deviceBuffer[pos] = pno;
			retValue = 4;
		}
		return retValue;
	}

	/**
	 * Landscape with optionFlag 2 turns holes 1..4 into 4, 3, 1, 2 before mapping them to
	 * -45..-42; any other value sends 0. LBP gets no entry and 0 is returned.
	 */
	private int setBinderPunchReady(int punch, int dir, byte[] deviceBuffer, int pos, int optionFlag){
		int retValue = 0;
		byte pno;
		if (this.type == IR || this.type == CPCA2) {
			if (dir == 1 && optionFlag == 2) {
				if (punch == 1) {
					punch = 4;
				} else if (punch == 2) {
					punch = 3;
				} else if (punch == 3) {
					punch = 1;
				} else if (punch == 4) {
					punch = 2;
				}
			}
			if (punch == 1) {
				pno = (byte)-45;
			} else if (punch == 2) {
				pno = (byte)-44;
			} else if (punch == 3) {
				pno = (byte)-43;
			} else if (punch == 4) {
				pno = (byte)-42;
			} else {
				pno = 0;
			}

			deviceBuffer[pos++] = (byte)5;
			deviceBuffer[pos++] = (byte)-1;
			deviceBuffer[pos++] = (byte)0;
			deviceBuffer[pos++] = pno;
			retValue = 4;
		}
		return retValue;
	}

	/**
	 * Fixed entry 10, -1, 0, -41 for IR and CPCA2; 0 bytes for LBP.
	 */
	private int setBinderZFoldingReady(byte[] deviceBuffer, int pos){
		int retValue = 0;
		if (this.type == IR || this.type == CPCA2) {
			deviceBuffer[pos++] = (byte)10;
			deviceBuffer[pos++] = (byte)-1;
			deviceBuffer[pos++] = (byte)0;
			deviceBuffer[pos++] = (byte)-41;
			retValue = 4;
		}
		return retValue;
	}

	/**
	 * length includes the count byte at buf[0].
	 */
	private void setBinderFinishing(int length, byte[] buf) {
		if (this.type == IR || this.type == CPCA2) {
			setBinder((short)0x07da, (short)length, buf);
		}
		return;
	}

	/**
	 * Mode 2 for ssdev 1, 3 for ssdev 2 and 0 otherwise, followed by a finishing attribute of its
	 * own with one device; LBP sends neither.
	 */
	private void setBinderSaddleStech(int ssdev){
		if (this.type == IR || this.type == CPCA2) {
			int newMode = 0;
			if (ssdev == 1) {
				newMode = 2;
			} else if (ssdev == 2) {
				newMode = 3;
			}

			byte buf[] = new byte[2];
			buf[0] = (byte) newMode;
			buf[1] = 0;
			setBinder((short) 0x0880, (short) buf.length, buf);

			byte buf2[] = new byte[5];
			buf2[0] = 1;
			buf2[1] = 14;
			buf2[2] = (byte)-1;
			buf2[3] = (byte)-1;
			buf2[4] = (byte)-1;
			setBinder((short)0x07da, (short) buf2.length, buf2);
		}
	}

	/**
	 * LBP path: one device of type 12, always taking the portrait table whatever the direction.
	 */
	private void setBinderStaple(String staple) {
		if (!staple.equals("OFF")) {
			byte[] deviceBuffer = new byte[5];
			deviceBuffer[0] = 1;
			deviceBuffer[1] = 12;
			deviceBuffer[4] = stapleTable.get(staple);
			setBinder((short)0x07da,(short)deviceBuffer.length,deviceBuffer);
		}
		return;
	}

	private void setDocumentCopies(final short copies) {
		byte[] data = setParameter(copies);
		setDocument((short)0x07d7,(short)data.length,data);
		return;
	}

	/**
	 * IR and CPCA2 only. Body: paper ID, -2, 2-byte size code, 4-byte width, 4-byte height, then
	 * 3; width and height stay zero unless mdx is 8.
	 */
	private void setDocumentMedium(int paperidx, int mdx, int defaultWidth, int defaultHeight){
		if (this.type == IR || this.type == CPCA2) {
			short	size = -2;
			if (mdx >= 0 && mdx < mediaSizeTbl.length){
				size = mediaSizeTbl[mdx];
			}
			byte[] buf = new byte[13];
			buf[0] = (byte)paperidx;
			buf[1] = -2;
			buf[2] = (byte)((size&0xff00)>>8);
			buf[3] = (byte)(size&0xff);
			if (mdx == 8) {
				// free size: width and height in tenths
				buf[4] = (byte)((defaultWidth & 0xff000000) >> 24);
				buf[5] = (byte)((defaultWidth & 0xff0000) >> 16);
				buf[6] = (byte)((defaultWidth & 0xff00) >> 8);
				buf[7] = (byte)(defaultWidth & 0xff);
				buf[8] = (byte)((defaultHeight & 0xff000000) >> 24);
				buf[9] = (byte)((defaultHeight & 0xff0000) >> 16);
				buf[10] = (byte)((defaultHeight & 0xff00) >> 8);
				buf[11] = (byte)(defaultHeight & 0xff);
			} else {
				buf[4] = 0;
				buf[5] = 0;
				buf[6] = 0;
				buf[7] = 0;
				buf[8] = 0;
				buf[9] = 0;
				buf[10] = 0;
				buf[11] = 0;
			}
			buf[12] = 3;
			setDocument((short)0x7ed,(short)buf.length,buf);
		}
		return;
	}

	private void setDocumentSaveToner() {
		setDocument((short) 0x85a, (short) 1, new byte[] { 2 });
	}

	/**
	 * Simplex sends 1; duplex sends 2 for LBP and 4 for IR and CPCA2.
	 */
	private void setDocumentDuplex(boolean duplex) {
		byte[] data = new byte[1];
		data[0] = (byte) (duplex ? ((this.type == LBP) ? 2 : 4) : 1);
		setDocument((short) 0x07df, (short) data.length, data);
	}

	/**
	 * Direction 0 maps duplex modes 1, 2, 3 to 3, 4, 2; other directions map them to 4, 1, 3; any
	 * other mode sends 0.
	 */
	private void setDocumentStapleEdge(int descending, int dir) {
		int	staple = 0;
		if (dir == 0) {
			if (descending == 1) {
				staple = 3;
			} else if (descending == 2) {
				staple = 4;
			} else if (descending == 3) {
				staple = 2;
			}
		} else {
			if (descending == 1) {
				staple = 4;
			} else if (descending == 2) {
				staple = 1;
			} else if (descending == 3) {
				staple = 3;
			}
		}
		setDocument((short) 0x07e0, (short) 1, new byte[] { (byte) staple });
	}

	/**
	 * Binding edge 1..4 sends 1, 4, 3, 2; 5 and above sends 0; 0 or below sends nothing.
	 */
	private void setDocumentStapleEdge(int descending){
		if (descending > 0) {
			int staple = 0;
			switch(descending) {
			case 1: {
				staple =1;
				break;
			}
			case 2: {
				staple =4;
				break;
			}
			case 3: {
				staple =3;
				break;
			}
			case 4: {
				staple =2;
				break;
			}
			}
			setDocument((short)0x07e0,(short)1,new byte[]{(byte)staple});
		}
		return;
	}

	/**
	 * LBP and the other flavors use different tags for the same value 3, sent before each image
	 * shift.
	 */
	private void setDocumentLengthUnit() {
		if (this.type == LBP) {
			setDocument((short) 0x39, (short) 1, new byte[] {3});
		} else {
			setDocument((short) 0x890, (short) 1, new byte[] {3});
		}
		return;
	}

	/**
	 * Four bytes big-endian, already scaled by the caller, e.g. margin 5 is sent as 50.
	 */
	private void setDocumentImageShift(int imageShift) {
		byte[] data = setParameter(imageShift);
		setDocument((short)0x7e1,(short)data.length,data);
	}

	private void setDocumentColorMode(byte mode) {
		setDocument((short)0x838,(short)1,new byte[]{mode});
		return;
	}

	private void setDocumentNup(byte mode) {
		setDocument((short)0x8b5,(short)1,new byte[]{mode});
		return;
	}

	/**
	 * Runs when the driver has security parameters or SecurityPrintSetFlg is 1; a missing JobName
	 * or JobOwner falls back to the document or user name, and the encoding is MS932 or Cp943C
	 * when the driver uses one, else SJIS.
	 */
	private void setSecurityPrint1(boolean validClientJobID, int setSecurityPrint) {
		java.util.Hashtable<String, String> securityAttr = driver.getSecurityPrintParameter();
		if (securityAttr != null || setSecurityPrint == 1) {
			String encode = driver.getEncoding();
			String encoding;
			if (encode.equalsIgnoreCase("MS932")) {
				encoding = "MS932";
			} else if (encode.equalsIgnoreCase("Cp943C")) {
				encoding = "Cp943C";
			} else {
				encoding = "SJIS";
			}
			String jobName, ownerID;
			if (securityAttr != null) {
				jobName = securityAttr.get("JobName");
				if (jobName == null) {
					jobName = driver.getDocumentName();
				}
				ownerID = securityAttr.get("JobOwner");
				if (ownerID == null) {
					ownerID = driver.getUserName();
				}
			} else {
				jobName = driver.getDocumentName();
				ownerID = driver.getUserName();
			}
			setJobName(getBytes(jobName, 32, encoding));
			setJobOwner(getBytes(ownerID, 32, encoding));
			// The job identifier replaces a client job ID, so it goes out only when none was sent
			// in startJob.
			if (!validClientJobID) {
				setJobIdentifier(getBytes(jobName, 32, "ASCII"));
			}
		}
	}

	/**
	 * Sends color mode, N-up 2, duplex, edge with length unit and shift, medium, toner saving and
	 * copies in that order, then records the state isCPCADocumentChange compares against. A
	 * binding edge overrides the duplex edge; without one, edge and shift are sent only in duplex.
	 */
	private void setCommonDocument(MainFormAccess mainForm, DriverProperties properties, boolean copiesSet) {

		int duplexMode = mainForm.getDuplexMode();
		int duplexMargin = duplexMode > 0 ? mainForm.getDuplexMargin() : 0;
		int dir = mainForm.getDir();
		int paperID = getPaperID(mainForm, properties);

		setDocumentColorMode((byte) documentColorMode);

		setDocumentNup((byte) 2);

		setDocumentDuplex(duplexMode > 0);
		if (formArrange.fBindingEdge == 0) {
			if (duplexMode > 0) {
				setDocumentStapleEdge(duplexMode, dir);
				setDocumentLengthUnit();
				setDocumentImageShift(duplexMargin * 10);
			}
		} else {
            setDocumentStapleEdge(formArrange.fBindingEdge);
			setDocumentLengthUnit();
			setDocumentImageShift(formArrange.fBindingEdgeImageShift * 10);
		}
		int size = mainForm.getSize();
		int width = 0;
		int height = 0;
		if (size == 8) {
			// The cast truncates, e.g. 210.55 becomes 2105.
			width = (int) (mainForm.getFreeWidthD() * 10);
			height = (int) (mainForm.getFreeHeightD() * 10);
		}
		setDocumentMedium(paperID, size, width, height);

		if (this.type == CPCA2 && properties.getProperty("SaveToner", 0) == 1) {
			setDocumentSaveToner();
		}

		// Copies already set at binder level are not repeated here.
		if (!copiesSet) {
			setDocumentCopies((short) mainForm.getCopyCnt());
		}

		lastDuplexMode = duplexMode;
		lastDuplexMargin = duplexMargin;
		lastDir = dir;
		lastPaperID = paperID;
	}

	// full-width characters count as two bytes against maxByte
	private byte[] getBytes(final String s, final int maxByte, final String enc) {
		byte[] buf = null;
		String res;
		int index = s.length();
		// Keeps at most maxByte characters and turns every non-half-width character and '~' into
		// '?', so the result is all half-width.
		if (!allowExtJbid) {
			if (index > maxByte) {
				index = maxByte;
			}
			StringBuffer buffer = new StringBuffer();
			for (int i=0; i<index; i++) {
				char ch = s.charAt(i);
				if (!unicodeCharacter.isHalfWidth(ch) || ch == '~') {
					buffer.append('?');
				} else {
					buffer.append(ch);
				}
			}
			res = buffer.toString();
		} else {
			// Takes characters while the width total fits, e.g. maxByte 32 with 15 wide then 3
			// narrow keeps 17 (30, 31, 32, then 33 stops).
			int	cnt = 0;
			index = 0;
			while (index < s.length()) {
				char ch = s.charAt(index);
				if (!unicodeCharacter.isHalfWidth(ch)) {
					if (cnt+2 > maxByte) {
						break;
					}
					cnt+=2;
				} else {
					if (cnt+1 > maxByte) {
						break;
					}
					cnt++;
				}
				index++;
			}
			res = s.substring(0,index);
		}
		try {
			buf = res.getBytes(enc);
		} catch (java.io.UnsupportedEncodingException e) {
			buf = res.getBytes();
		}
		return buf;
	}

	/**
	 * Returns b itself when it is already size bytes, else a new array zero-filled after b or cut
	 * at size.
	 */
	private byte[] padding(byte[] b, int size) {
		if (b.length == size) {
			return b;
		} else {
			byte buf[] = new byte[size];
			System.arraycopy(b, 0, buf, 0, Math.min(b.length, size));
			return buf;
		}
	}

	/**
	 * BIN7 gives 7; names not starting with BIN give 0.
	 */
	private int getOutputBinDeviceNumber(String zone) {
		int devicenumber = 0;

		if (zone.substring(0,3).equals("BIN")) {
			int index =zone.length();
			devicenumber =Integer.parseInt(zone.substring(3,index));
		}
		return devicenumber;
	}

	/**
	 * Parses property OutputBinID plus index like getPaperID does; a missing or bad ID warns and
	 * falls back to 0x17.
	 */
	private int getOutputBin(String dev, int index, DriverProperties properties) {
		int nRet = 0;
		if (this.type == CPCA2) {
			int nBin = 0x17;
			boolean fValid = false;
			String sID = properties.getProperty("OutputBinID" + index, "").trim();
			if (sID.startsWith("0x")) {
				String sHex = sID.substring(2);
				try {
					int nTmp = Integer.valueOf(sHex, 0x10);
					if (0x0 <= nTmp && nTmp <= 0xFF) {
						fValid = true;
						nBin = nTmp;
					}
				} catch (NumberFormatException e) {
				}
			}
			if (!fValid && driver != null) {
				driver.warningPrint("illegal OutputBin ID: " + sID);
			}
			nRet = nBin;
		} else {
			nRet = getOutputBinDeviceNumber(dev);
		}
		return nRet;
	}

	private MyBuffer buffer;
	/**
	 * Holds page bytes up to size and hands each full or flushed chunk to CPCA.send; length is the
	 * fill level and returns to 0 after every send.
	 */
	private static class MyBuffer {

		private byte[] data;

		private int length;

		private int size;

		private CPCA cpca;

		public MyBuffer(final int size, final CPCA cpca) {
			this.size = size;
			this.cpca = cpca;
			data = new byte[size];
			length = 0;
		}

		public void fill(final byte b) {
			// Flushes before storing when full, so a chunk never exceeds size.
			if (length == size) {
				flush(true);
			}
			data[length] = b;
			length++;
		}

		public void fill(final byte[] b, final int off, final int len) {
			// Flushes first when the new bytes would fill or pass the end, then again each time
			// the array fills while copying; e.g. 100 bytes with 65500 stored start a new chunk.
			if ((length + len) >= size) {
				flush(true);
			}
			for (int i = 0; i < len; i++) {
				data[length] = b[off + i];
				length++;
				if (length == size) {
					flush(true);
				}
			}
		}

		public void flush(final boolean fContinued) {
			// Empty buffers send nothing, so no zero-length send command is written.
			if (length > 0) {
				cpca.send(fContinued, length, data);
				length = 0;
			}
		}
	}

}
