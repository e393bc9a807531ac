package jp.co.cybelio.vfreport;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;

import jp.co.cybelio.util.UnicodeCharacter;

public class CPCA extends VfrSpooler {
	public static final String cvsid = "$Revision: 5.10 $";
	private static boolean debug = false;

	/** LBP */
	private static final int LBP = 0;
	/** iR */
	private static final int IR = 1;
	/** CPCA2 */
	private static final int CPCA2 = 2;

	/**
	 * 用紙サイズ(インデックス)に対応するCPCAのメディアサイズコード.
	 */
	private static final short[] mediaSizeTbl = { 14, 3, 2, 1, 7, 6, 13, 19, 19 };

	private static final byte[] mediaTypeTbl = { (byte) 0xFE, 0x03, 0x0B, 0x0C, 0x21,
			  0x10, 0x08, 0x19, 0x04, 0x07, 0x14 };
	/**
	 * Staple position names mapped to CPCA staple codes for the normal direction. The keys must
	 * match the staple device strings from the properties.
	 */
	private static final HashMap<String, Byte> stapleTable = new HashMap<String, Byte>();
	static {
		stapleTable.put("MIDLEFT", Byte.valueOf((byte) 0xD3));
		stapleTable.put("MIDRIGHT", Byte.valueOf((byte) 0xD4));
		stapleTable.put("TOPCENTER", Byte.valueOf((byte) 0xD5));
		stapleTable.put("BOTCENTER", Byte.valueOf((byte) 0xD6));
		stapleTable.put("TOPLEFT", Byte.valueOf((byte) 0xCA));
		stapleTable.put("BOTLEFT", Byte.valueOf((byte) 0xCB));
		stapleTable.put("TOPRIGHT", Byte.valueOf((byte) 0xCC));
		stapleTable.put("BOTRIGHT", Byte.valueOf((byte) 0xCD));
	}
	/**
	 * The same positions for dir 1 with BugFix bit 0x02. Each entry is rotated to a different
	 * code.
	 */
	private static final HashMap<String, Byte> stapleTable_Yoko = new HashMap<String, Byte>();
	static {
		stapleTable_Yoko.put("MIDLEFT", Byte.valueOf((byte) 0xD6));
		stapleTable_Yoko.put("MIDRIGHT", Byte.valueOf((byte) 0xD5));
		stapleTable_Yoko.put("TOPCENTER", Byte.valueOf((byte) 0xD3));
		stapleTable_Yoko.put("BOTCENTER", Byte.valueOf((byte) 0xD4));
		stapleTable_Yoko.put("TOPLEFT", Byte.valueOf((byte) 0xCB));
		stapleTable_Yoko.put("BOTLEFT", Byte.valueOf((byte) 0xCD));
		stapleTable_Yoko.put("TOPRIGHT", Byte.valueOf((byte) 0xCA));
		stapleTable_Yoko.put("BOTRIGHT", Byte.valueOf((byte) 0xCC));
	}

	private int type = LBP;

	private VfrSpooler fOut;

	/**
	 * 一時的に直接Spoolerに書き出す場合にtrueとする.
	 */
	private boolean direct = false;

	private MyBuffer buffer;
	private int userID = 0;
	private int password = 0;

	private int lastDuplexMode;
	private int lastDuplexMargin;
	private int lastDir;
	private int lastPaperType;

	/**
	 * 2バイト文字のジョブIDを許可するか
	 */
	private boolean allowExtJbid = true;

	/**
	 * Unicode character table
	 */
	private UnicodeCharacter unicodeCharacter;

	/**
	 * 製本フォーム設定情報を保持するクラス
	 */
	private static class FormArrangement {
		public int fMediumCriterionType;
		public int fBindingEdge;
		public int fBindingEdgeImageShift;

		public FormArrangement(int mct, int be, int beis) {
			this.fMediumCriterionType = mct;
			this.fBindingEdge = be;
			this.fBindingEdgeImageShift = beis;
		}
	}

	private FormArrangement formArrange;
	private int documentColorMode;

	/**
	 * @param fOut VfrSpooler
	 */
	public CPCA(VfrSpooler fOut) {
		this.fOut = fOut;
	}

	@Override
	public void setOutput(int outMode) {
		fOut.setOutput(outMode);
	}

	@Override
	public void setSpoolFile(File aFile) {
		fOut.setSpoolFile(aFile);
	}

	@Override
	public void reset() {
		fOut.reset();
	}

	@Override
	public void close() {
		fOut.close();
	}

	/**
	 * While direct is false, page data collects in the buffer and is sent as Send Page packets.
	 * Control commands always go straight to fOut through writeParameter.
	 */
	@Override
	public void write(byte b) {
		if (direct)
			fOut.write(b);
		else
			this.buffer.fill(b);
	}

	@Override
	public void write(byte b[], int off, int len) {
		if (direct)
			fOut.write(b, off, len);
		else
			this.buffer.fill(b, off, len);
	}

	@Override
	public void flush() {
		if (direct)
			fOut.flush();
		else
			this.buffer.flush(true);
	}

	@Override
	public void abortDoc() {
		fOut.abortDoc();
	}

	@Override
	public void endDoc() throws Exception {
		fOut.endDoc();
	}

	@Override
	public void endPage() {
		fOut.endPage();
	}

	@Override
	public File getSpoolFile() {
		return fOut.getSpoolFile();
	}

	@Override
	public void setDocName(String tag) {
		fOut.setDocName(tag);
	}

	@Override
	public String getDocName() {
		return fOut.getDocName();
	}

	/**
	 * 有効な箱番号か判定します.
	 * 
	 * @param boxNumber 箱番号
	 * @return 有効な場合はtrueを返却します.
	 */
	public static boolean isValidBoxNumber(int boxNumber) {
		// Valid box numbers are 0 to 99 inclusive.
		return (0 <= boxNumber && boxNumber < 100);
	}

	/**
	 * User IDとPassword値が範囲内か.
	 * 
	 * <pre>
	 *      User ID : &gt; 0
	 *      Password: &gt;= 0
	 * </pre>
	 * 
	 * @param userId    User ID
	 * @param password  Password
	 * @return          範囲内ならtrue
	 */
	public static boolean isValidUserIdAndPassword(int userId, int password) {
		// Both values are limited to seven decimal digits; userId 0 is not valid.
		boolean b = (0 < userId && userId <= 9999999);
		boolean c = (0 <= password && password <= 9999999);
		return (b && c);
	}

	/**
	 * ドキュメントカラーモードの判定
	 * 
	 * <pre>
	 * 1 Auto Color
	 * 2 Full Color
	 * 3 Black and White
	 * </pre>
	 * 
	 * @param colorMode ドキュメントカラーモード
	 * @return 範囲内ならtrue
	 */
	public static boolean isValidDocumentColorMode(int colorMode) {
		return (1 <= colorMode && colorMode <= 3);
	}

	/**
	 * CPCAジョブを開始します.<br>
	 * ドライバ・セキュリティ印刷・ユーザーID・カラーモードを指定せず、
	 * コピー枚数は常にBinderに設定されます.
	 * 
	 * @param access     MainFormAccess
	 * @param properties CommonPrintDriverのPropertyDB
	 */
	public void startCPCAJob(MainFormAccess access, DriverProperties properties) {
		startCPCAJob(access, properties, null, -1, -1, -1, -1, true);
	}

	/**
	 * CPCAジョブを開始し、Binder・Documentの設定を送信します.<br>
	 * 以下のいずれかの場合、コピー枚数はBinderに設定され、trueが返却されます.
	 * 
	 * <pre>
	 *  1. Staple指定あり
	 *  2. SaddleStechZfoldingで中綴じ(1,2)またはZ折り(3)が指定された場合
	 *  3. Sort:ON
	 *  4. forceCopiesがtrueの場合
	 * </pre>
	 * 
	 * 2バイトのジョブIDが許可されていない場合、ジョブ名等の全角文字と'~'は
	 * '?'(0x3F)に変換されます.
	 * 
	 * @param access     MainFormAccess
	 * @param properties 印刷DriverのDriverProperties
	 * @param driver     VfrPrintDriver (nullの場合はセキュリティ印刷情報を送信しない)
	 * @param secPrintId セキュリティ印刷パラメータ　指定しない場合は-1
	 * @param userID     ユーザーID. 1-9999999の範囲外の場合は既定値を使用します.
	 * @param password   パスワード. 0-9999999の範囲外の場合は既定値を使用します.
	 * @param colorMode  印刷で使用するカラーモードを1から3（Auto
	 *                   Color．Full　Color．Black and White）の間で指定して下さい．
	 *                   範囲外の場合は3になります.
	 * @param forceCopies trueの場合はコピー枚数を常にBinderに設定します.
	 * @return           コピー枚数をBinderに設定した場合はtrue
	 */
	public boolean startCPCAJob(MainFormAccess access,
			DriverProperties properties, VfrPrintDriver driver, int secPrintId,
			int userID, int password, int colorMode, boolean forceCopies) {
		// for Binder
		byte[] options = new byte[20];
		// options[0] is kept for the count of finishing entries, so the 4-byte entries start at
		// offset 1. For example, staple plus punch gives sheets = 2 and numParams = 9.
		int numParams = 1;

		// for Security Print
		if (driver != null)
			unicodeCharacter = driver.getUnicodeCharacter();
		
		// 範囲外の場合は既定値にする。
		if (isValidUserIdAndPassword(userID, password)) {
			this.userID = userID;
			this.password = password;
		} else {
			// This fallback is written into the Origin UserID and Origin Password fields of every
			// header, including the Job Start header written just below.
			this.userID = 0xFFFF0000;
			this.password = 0x0;
		}

		// CPCA用の紙サイズ・ドキュメントの用紙サイズ・とじしろ、共通設定
		int mediumCriterionType = properties.getProperty("MediumCriterionType", 0);
		int bindingEdge = properties.getProperty("BindingEdge", 0);
		int bindingEdgeImageShift = properties.getProperty("BindingEdgeImageShift", 0);
		formArrange = new FormArrangement(mediumCriterionType, bindingEdge, bindingEdgeImageShift);
        
		// プリンタタイプ
		String pc = properties.getProperty("LIPS4", "PeripheralControl", "CPCA-LBP");
		if (pc.equals("CPCA-LBP")) {
			type = LBP;
		} else if (pc.equals("CPCA-iR")) {
			type = IR;
		} else if (pc.equals("CPCA2")) {
			type = CPCA2;
		}
		allowExtJbid = properties.getProperty("LIPS4", "Allow2ByteJBID", true);

		// JOB 開始
		if (secPrintId == -1) 
			startJob();
		else
			// セキュリティ印刷パラメータ値の設定
			startJob4SecPrint(secPrintId);
		// The security-print Job Set commands must follow Job Start and come before Binder Start.
		// They are sent only when the driver has security-print parameters.
		setSecurityPrint1(driver);

		// Binder 開始
		startBinder();

		// Only bit 0x02 is kept. It is passed as CompleteDeviceUnit, and when dir is 1 it selects
		// the rotated staple table and the remapped punch holes.
		int xFlag = properties.getProperty("BugFix", 0) & 0x02;
		boolean staple = false;
		int sheets = 0;

		int stapleIdx = access.getStaple();
		if (stapleIdx >= 0) {
			String stapleMode = properties.getStapleDevice(stapleIdx, "OFF");
			staple = !stapleMode.equals("OFF");
			if (type != LBP) {
				// The staple entry is added to the shared finishing block only for iR and CPCA2.
				// LBP sends its own Binder Set for staples.
				numParams += setBinderStapleReady(stapleMode, access.getDir(), options,
						  numParams, xFlag);
				// sheets counts the finishing entries already requested; a staple of "OFF" adds
				// none. setBinderPunchReady and setBinderZFoldingReady return 0 on LBP, but sheets
				// is still increased for them.
				if (staple)
					sheets++;
			} else {
				setBinderStaple(stapleMode);
			}
		}

		int punchPos = access.getPunch();
		if (punchPos >= 0) {
			numParams += setBinderPunchReady(properties.getPunchDevice(punchPos, 0),
					access.getDir(), options, numParams, xFlag);
			sheets++;
		}

		int binNo = access.getOutputBin();
		if (binNo >= 0) {
			setBinderOutputBin(getOutputBinDeviceNumber(properties.getOutputBinDevice(binNo, "TRAY")));
		}

		// デバイス内のZ折り・中綴じ機能利用
		boolean saddleStech = false;
		boolean zFolding = false;
		int ssmode = properties.getProperty("SaddleStechZfolding", 0);
		if (ssmode == 1 || ssmode == 2) {
			saddleStech = true;
		} else if (ssmode == 3) {
			zFolding = true;
		}

		boolean forceSort = !properties.getSortDevice(access.getSort(), "OFF").equals("OFF");
		// 有効なBinder機能が一つ以上ある場合にCollateする
		boolean collate = staple || saddleStech || zFolding || forceSort;
		boolean copiesInBinder = forceCopies || collate;

		if (copiesInBinder) {
			// Set Copies数を設定
			setBinderCopies((short) access.getCopyCnt());
		}

		if (saddleStech) {
			// 中綴じ機能を使用する場合
			setBinderSaddleStech(ssmode);
		} else if (zFolding) {
			// Z折り機能を使用する場合
			numParams += setBinderZFoldingReady(options, numParams);
			sheets++;
		}

		if (collate) {
			setBinderCollate(true);
		}

		// The finishing block is sent as one Binder Set of numParams bytes: the count byte plus 4
		// bytes for each entry.
		if (sheets > 0) {
			options[0] = (byte) sheets;
			setBinderFinishing(numParams, options);
		}

		// 製本フォームのための設定
		if (formArrange.fBindingEdge != 0) {
			// フィードの設定
			setDocumentMediumCriterion(formArrange.fMediumCriterionType);
		}

		// カラーモードparameterチェック
		documentColorMode = (isValidDocumentColorMode(colorMode)) ? colorMode : 3;
        
		// Document 開始
		startDocument();
		setDocumentFormat();
		setCommonDocument(access, properties, copiesInBinder);

		// buffer確保
		this.buffer = new MyBuffer(65534, this);

		return copiesInBinder;
	}

	/**
	 * Document設定が変更された場合、またはforceChangeがtrueの場合に
	 * Documentを終了して開始し直します.
	 */
	public void setCPCADocumentChange(MainFormAccess access, DriverProperties properties, 
			boolean copiesInBinder, boolean forceChange) {
		boolean isChange = (forceChange || isCPCADocumentChange(access, properties));
		if (isChange) {
			// Document 終了/開始
			flush(); 
			endDocument();
			startDocument();
			setDocumentFormat();
			setCommonDocument(access, properties, copiesInBinder);
		}
	}

	/**
	 * CPCAドキュメントの情報が変更されたか否かの判定.
	 * 
	 * @return Document変更の場合はtrue
	 */
	private boolean isCPCADocumentChange(MainFormAccess access, DriverProperties properties)
	{
		int duplexMode = access.getDuplexMode();
		int margin = duplexMode > 0 ? access.getDuplexMargin() : 0;
		int dir = access.getDir();
		int paperType = getTruthPaperType(access, properties);
		
		// This compares against the values that setCommonDocument last sent, so the Document is
		// restarted only when one of these four values changes.
		return lastDuplexMode != duplexMode || lastDuplexMargin != margin
				|| lastDir != dir || lastPaperType != paperType;
	}
        
	public void endCPCAJob() {
		// -1 のため Impressions情報は送信しない
		endCPCAJob((short) 0xFFFF);
	}

	public void endCPCAJob(short Impressions) {
		// The final flush sends with flag 0x00. Flushes during the job use 0x02 (discard bit) to
		// mark a page output.
		buffer.flush(false);
		endDocument();
		endBinder();
    	// 値が0以下の場合はImpresions情報を送信しない
		if (Impressions > 0) {
			setJobImpressions(Impressions);
		}
		endJob();
	}

	/**
	 * 用紙タイプを返却します(常に0).<br>
	 * @return         paper type
	 */
	private int getTruthPaperType(MainFormAccess access, DriverProperties properties) {
		int pt = 0;
		return pt;
	}

	/**
	 * short byte[]をフォーマットして、スプールに書き出します.
	 * 
	 * @param data
	 */
	private void writeParameter(short data) {
		fOut.write((byte) ((data >> 8) & 0xFF));
		fOut.write((byte) (data & 0xFF));
	}

	/**
	 * int byte[]をフォーマットして、スプールに書き出します.
	 * 
	 * @param data
	 */
	private void writeParameter(int data) {
		for (int i = 24; i >= 0; i -= 8) {
			byte b = (byte) ((data >> i) & 0xFF);
			fOut.write(b);
		}
	}

	/**
	 * byteをフォーマットして、スプールに書き出します.
	 * 
	 * @param data
	 */
	private void writeParameter(byte data) {
		fOut.write(data);
	}

	/**
	 * ヘッダ部分を書き出します
	 * 
	 * @param discard
	 * @param command
	 * @param length
	 */
	private void writeHeader(boolean discard, short command, int length) {
		writeParameter((short) 0xCDCA); // Header Sequence
		writeParameter((byte) 0x10); // Version  ID
		writeParameter((byte) (discard ? 0x02 : 0x00)); // Flags
		writeParameter(command); // Command Code
		writeParameter((short) 0); // Status Code
		// The length is cut to 16 bits, so the payload of one command must not go over 65535
		// bytes.
		writeParameter((short) (length)); // Parameter Length
		writeParameter(userID); // Origin UserID
		writeParameter(password); // Origin Password
		writeParameter((short) 0); // Checksum
	}

	/**
	 * Job開始
	 */
	private void startJob() {
		if (type == CPCA2) { // CPCA2
			writeHeader(false, (short) 0x006B, 7); // Command = Job Start
			writeParameter((short) 0x0001); //Request Set(16bits)
			writeParameter((short) 0x00F0); //Set Number(16bits)
			writeParameter((short) 0x0001); //ModuleCode(16bits)
			writeParameter((byte) 0x01); //Set Modify Option Support
		} else { // LBP、IR
			writeHeader(false, (short) 0x0011, 9); // Command = Job Start
			writeParameter((int) 0x00000000); //ParamCont()TagRef(long)
			writeParameter((byte) 0x01); //Number Of Parameters(8bits)
			writeParameter((int) 0x00000000); //Parameters
		}
	}
	
	/**
	 * セキュリティプリントパラメータ値の設定 Set security print parameter
	 * 
	 * @param paraDat
	 */
	private void startJob4SecPrint(int paraDat) {
            if (type == CPCA2) { // CPCA2
				writeHeader(false, (short) 0x006B, 24);
                // ModuleCode : 304 セキュリティ印刷
				writeParameter((short) 0x0002);		//Request Set(16 bits)
				writeParameter((short) 0x00F0);		//Set Number(16 bits)
				writeParameter((short) 0x0001);		//ModuleCode(16 bits)
				writeParameter((byte) 0x03);		//Set Modify Option Supported(8 bits)
				writeParameter((short) 0x0130);		//ModuleCode(16 bits)
				writeParameter((short) 0x000D);		//Parameter Length(16 bits)
				//Parameter Value 13bytes
                byte bData[] = new byte[13];
				bData[0] = (byte) 0x03;             //Document Certification Enabled
				bData[1] = (byte) 0x00;             //Reserved(8 bits)
				bData[2] = (byte) 0x01;             //Document Security Mode
				bData[3] = (byte) 0x00;             //Document Operation Enabled
				bData[4] = (byte) 0x00;             //Username List Use Enabled
				bData[5] = (byte) 0x00;
				bData[6] = (byte) 0x00;             //Reserved
				bData[7] = (byte) 0x00;             //Reserved
				// Only the low 8 bits of secPrintId are sent. LBP and iR send the plain Job Start
				// instead, without the security print parameter.
				bData[8] = (byte) paraDat;
				bData[9] = (byte) 0x00;             
				bData[10] = (byte) 0x00;          
				bData[11] = (byte) 0x00;          
				bData[12] = (byte) 0x00;          
				// セキュリティプリントパラメータ値の設定
				for (int i = 0; i < 13; i++) {	
				writeParameter(bData[i]);		
				}
			} else { // LBP、IR
				startJob();
			}

	}

	/**
	 * Job設定
	 * 
	 * @param type
	 * @param length
	 * @param buffer
	 */
	private void setJob(short type, short length, byte[] buffer) {
		// The 2 extra bytes are the CodeNo that follows. The same rule holds in setBinder and
		// setDocument.
		writeHeader(false, (short) 0x0012, length + 2); // Command = Job Set
		writeParameter((short) type); //CodeNo(16bits)
		for (short i = 0; i < length; i++) {
			writeParameter((byte) buffer[i]);
		}
	}

	/**
	 * Job終了
	 */
	private void endJob() {
		writeHeader(false, (short) 0x0013, 1); // Command = Job End
		writeParameter((byte) 0x00);
	}

	/**
	 * Binder開始
	 */
	private void startBinder() {
		writeHeader(false, (short) 0x0014, 4); // Command = Binder Start
		writeParameter((int) 0x00000000); // Parameter Contents = 0x00000000
	}

	/**
	 * Binder設定
	 * 
	 * @param type
	 * @param length
	 * @param buffer
	 */
	private void setBinder(short type, short length, byte[] buffer) {
		writeHeader(false, (short) 0x0015, length + 2); // Command = Binder Set
		writeParameter((short) type); //CodeNo(16bits)
		for (short i = 0; i < length; i++) {
			writeParameter((byte) buffer[i]);
		}
	}

	/**
	 * Binder終了
	 */
	private void endBinder() {
		writeHeader(false, (short) 0x0016, 0); // Command = Binder End
	}

	/**
	 * Document開始
	 */
	private void startDocument() {
		writeHeader(false, (short) 0x0017, 4); // Command = Document Start
		writeParameter((int) 0x00000000); // Parameter Contents = 0x00000000
	}

	/**
	 * Document設定
	 * 
	 * @param type
	 * @param length
	 * @param buffer
	 */
	private void setDocument(short type, short length, byte[] buffer) {
		if (debug)
			System.out.println("setDocument(" + type + "," + length + ")");
		writeHeader(false, (short) 0x0018, length + 2); // Command = Document Set
		writeParameter((short) type); //CodeNo(16bits)
		for (short i = 0; i < length; i++) {
			writeParameter((byte) buffer[i]);
		}
	}

	/**
	 * Page送信
	 * 
	 * @param length
	 * @param buffer
	 */
	private void send(boolean printLayoutChange, int length, byte[] buffer) {
		writeHeader(printLayoutChange, (short) 0x001A, length + 1); // Command = Send Page
		writeParameter((byte) 0x01); //Data Type
		for (int i = 0; i < length; i++) {
			writeParameter((byte) buffer[i]);
		}
	}

	/**
	 * Document終了
	 */
	private void endDocument() {
		writeHeader(false, (short) 0x0019, 0); // Command = Document End
	}

	/**
	 * Document Format設定
	 */
	private void setDocumentFormat() {
		setDocument((short) 0x002E, (short) 3,
				new byte[] { (byte) 0x27, (byte) 0x00, (byte) 0x00 });
	}

	/**
	 * short byte[]をフォーマットして、返却します.
	 * 
	 * @param data
	 * @return parameter data
	 */
	private byte[] setParameter(short data) {
		byte[] param = new byte[2];
		param[0] = (byte) ((data >> 8) & 0xFF);
		param[1] = (byte) (data & 0xFF);
		return param;
	}

	/**
	 * int byte[]をフォーマットして、返却します.
	 * 
	 * @param data
	 * @return parameter data
	 */
	private byte[] setParameter(int data) {
		byte[] param = new byte[4];
		for (int i = 0; i < 4; i++)
			param[i] = (byte) ((data >> (24 - 8 * i)) & 0xFF);
		return param;
	}

	/**
	 * ジョブ名(セキュリティ印刷用) .
	 * 
	 * <pre>
	 *     Code No.  : 4
	 *     Type      : 0x0011, Random Length, 1 Byte
	 * </pre>
	 * 
	 * @param occupied  Max 32 Byte
	 */
	private void setJobName(byte[] occupied) {
		int length = occupied.length + 3;
		byte[] buffer = new byte[length];
		buffer[0] = (byte) 0x00; // Type = 0x0011
		buffer[1] = (byte) 0x11;
		buffer[2] = (byte) occupied.length; // Length
		System.arraycopy(occupied, 0, buffer, 3, occupied.length); // Parameter
		setJob((short) 0x0004, (short) length, buffer);
	}

	/**
	 * ユーザ名(セキュリティ印刷用) .
	 * 
	 * <pre>
	 *     Code No.  : 6
	 *     Type      : 0x0011, Random Length, 1 Byte
	 * </pre>
	 * 
	 * @param occupied  Max 32 Byte
	 */
	private void setJobOwner(byte[] occupied) {
		int length = occupied.length + 3;
		byte[] buffer = new byte[length];
		buffer[0] = (byte) 0x00; // Type = 0x0011
		buffer[1] = (byte) 0x11;
		buffer[2] = (byte) occupied.length; // Length
		System.arraycopy(occupied, 0, buffer, 3, occupied.length); // Parameter
		setJob((short) 0x0006, (short) length, buffer);
	}

	/**
	 * ImpressionsのJobImpressionsへの設定.
	 * 
	 * @param Impressions imageSize
	 */
	private void setJobImpressions(short Impressions) {
		setJob((short) 0x07D4, (short) 2, setParameter((short) Impressions));
	}

	/**
	 * ジョブ識別子(セキュリティ印刷用) .
	 * 
	 * <pre>
	 *     Code No.  : 8
	 *     Random Length, 1 Byte
	 * </pre>
	 * 
	 * @param occupied  Max 32 Byte
	 */
	private void setJobIdentifier(byte[] occupied) {
		int length = occupied.length + 1;
		byte[] buffer = new byte[length];
		buffer[0] = (byte) occupied.length; // Length
		System.arraycopy(occupied, 0, buffer, 1, occupied.length); // Parameter
		setJob((short) 0x0008, (short) length, buffer);
	}

	/**
	 * @param copies    short
	 */
	private void setBinderCopies(short copies) {
		setBinder((short) 0x07D7, (short) 2, setParameter((short) copies));
	}

	/**
	 * @param collate      boolean
	 */
	private void setBinderCollate(boolean collate) {
		byte[] buffer = new byte[1];
		// With collate false this writes 0x08 only on iR and CPCA2; LBP then sends nothing.
		if (type == IR || type == CPCA2 || collate) {
			buffer[0] = (collate) ? (byte) 0x0B : (byte) 0x08;
			setBinder((short) 0x07D8, (short) 1, buffer);
		}
	}

	/**
	 * 排紙先の設定
	 * 
	 * @param outputBin Number
	 */
	private void setBinderOutputBin(int outputBin) {
		int length = 5;
		byte[] buffer = new byte[length];
		buffer[0] = (byte) 0x12;
		buffer[1] = (byte) outputBin;
		buffer[2] = (byte) 0x00;
		buffer[3] = (byte) 0x00;
		buffer[4] = (byte) 0x00;
		setBinder((short) 0x07D9, (short) length, buffer);
	}

	/**
	 * MediumCriterionの設定
	 * 
	 * @param feed フィードモード
	 */
	private void setDocumentMediumCriterion(int feed) {
		int criterion = 0;
		switch (feed) {
			case 0:
				criterion = (int) 0xFE;
				break;
			case 1:
				criterion = (int) 0xFF;
				break;
			default:
				criterion = (int) 0xFE;
				break;
		}

		int length = 13;
		byte[] buffer = new byte[length];
		buffer[0] = (byte) criterion;
		buffer[1] = (byte) 0xFE;
		buffer[2] = (byte) 0x00;
		buffer[3] = (byte) 0x01;
		for (int i = 4; i < length; i++) {
			buffer[i] = (byte) 0x00;
		}
		buffer[12] = (byte) 0x01;
		setBinder((short) 0x08A5, (short) length, buffer);
	}

	/**
	 * MediaStaple情報をCPCAのパラメータを使用して設定します.
	 * 
	 * @param staple 
	 * @param dir 
	 * @param media            CPCAメディアパラメータ
	 * @param offset           offset
	 * @param CompleteDeviceUnit
	 * @return 書き込んだバイト数
	 */
	private int setBinderStapleReady(String staple, int dir, byte[] media, int offset,
			int CompleteDeviceUnit) {
		int len = 0;
		if (!staple.equals("OFF")) {
			byte stapleValue;
			// The landscape table rotates the positions. For example, TOPLEFT becomes 0xCB instead
			// of 0xCA. A name missing from the table throws a NullPointerException on byteValue().
			if (dir == 1 && CompleteDeviceUnit == 0x02) {
				stapleValue = stapleTable_Yoko.get(staple).byteValue();
			} else {
				stapleValue = stapleTable.get(staple).byteValue();
			}

			int position = 0;
			// Corner staples (0xCA to 0xCD) use position code 0x66 and edge staples (0xD3 to 0xD6)
			// use 0x67.
			if ((stapleValue == (byte) 0xCA) || (stapleValue == (byte) 0xCB)
					|| (stapleValue == (byte) 0xCC) || (stapleValue == (byte) 0xCD)) {
				position = 0x66;
			} else if ((stapleValue == (byte) 0xD3)
					|| (stapleValue == (byte) 0xD4) || (stapleValue == (byte) 0xD5)
					|| (stapleValue == (byte) 0xD6)) {
				position = 0x67;
			}

			media[offset++] = (byte) 0x0C;
			media[offset++] = (byte) position;
			media[offset++] = 0;
			media[offset++] = stapleValue;
			len = 4;
		}
		return len;
	}

	/**
	 * MediaPunch情報をCPCAのパラメータを使用して設定します.
	 * 
	 * @param holes           パンチ位置
	 * @param dir 
	 * @param data            CPCAメディアパラメータ
	 * @param offset          オフセット
	 * @param CompleteDeviceUnit
	 * @return 書き込んだバイト数
	 */
	private int setBinderPunchReady(int holes, int dir, byte[] data, int offset,
			int CompleteDeviceUnit) {
		// iR,CPCA2のみ対応
		if (type != IR && type != CPCA2) {
			return 0;
		}

		// In landscape with flag 0x02, positions 1,2,3,4 are rotated to 4,3,1,2 before they are
		// turned into codes. Any other value gives punch code 0.
		if (dir == 1 && CompleteDeviceUnit == 0x02) {
			if (holes == 1) {
				holes = 4;
			} else if (holes == 2) {
				holes = 3;
			} else if (holes == 3) {
				holes = 1;
			} else if (holes == 4) {
				holes = 2;
			}
		}
		// CPCAのパンチコードに変換
		int punch;
		if (holes == 1) {
			punch = (int) 0xD3;
		} else if (holes == 2) {
			punch = (int) 0xD4;
		} else if (holes == 3) {
			punch = (int) 0xD5;
		} else if (holes == 4) {
			punch = (int) 0xD6;
		} else {
			punch = 0;
		}
		data[offset++] = (byte) 0x05;
		data[offset++] = (byte) 0xFF;
		data[offset++] = 0;
		data[offset++] = (byte) punch;
		int len = 4;
		return len;
	}

	/**
	 * ZFoldingの設定を行います.
	 * 
	 * @param data
	 *            CPCAメディアパラメータ
	 * @param offset
	 *            offset
	 * @return 書き込んだバイト数
	 */
	private int setBinderZFoldingReady(byte[] data, int offset) {
		if (type != IR && type != CPCA2) {
			return 0;
		}
		data[offset++] = (byte) 0x0A;
		data[offset++] = (byte) 0xFF;
		data[offset++] = 0;
		data[offset++] = (byte) 0xD7;
		int len = 4;
		return len;
	}

	/**
	 * Binding機能の設定を行います.
	 * 
	 * @param length length
	 * @param data byte配列
	 */
	private void setBinderFinishing(int length, byte[] data) {
		if (type == IR || type == CPCA2) {
			setBinder((short) 0x07DA, (short) length, data);
		}
	}

	/**
	 * Binding機能の設定を行います.
	 * 
	 * @param ssmode Saddle Stech Mode
	 */
	private void setBinderSaddleStech(int ssmode) {
		if (type == IR || type == CPCA2) {
			int saddleStechMode = 0;
			if (ssmode == 1) {
				saddleStechMode = 0x02;
			} else if (ssmode == 2) {
				saddleStechMode = 0x03;
			}
			byte[] buffer = new byte[2];
			buffer[0] = (byte) saddleStechMode;
			buffer[1] = 0;
			setBinder((short) 0x0880, (short) 2, buffer);
			byte[] data = new byte[5];
			data[0] = 0x01;
			data[1] = 0x0E;
			data[2] = (byte) 0xFF;
			data[3] = (byte) 0xFF;
			data[4] = (byte) 0xFF;
			setBinder((short) 0x07DA, (short) 5, data);
		}
	}

	/**
	 * ステープル設定
	 * 
	 * @param staple StapleMode
	 */
	private void setBinderStaple(String staple) {
		if (!staple.equals("OFF")) {
			byte[] buffer = new byte[5];
			buffer[0] = 0x01;
			buffer[1] = 0x0C;
			buffer[2] = 0;
			buffer[3] = 0;
			buffer[4] = stapleTable.get(staple).byteValue();
			setBinder((short) 0x07DA, (short) 5, buffer);
		}
	}

	/**
	 * 複写部数設定
	 * 
	 * @param copies    short
	 */
	private void setDocumentCopies(short copies) {
		setDocument((short) 0x07D7, (short) 2, setParameter((short) copies));
	}

	/**
	 * MediaSize情報をCPCAのパラメータを使用して設定します.
	 * 
	 * @param code            用紙タイプ
	 * @param size            用紙サイズ
	 * @param width           用紙の幅
	 * @param height          用紙の高さ
	 */
	private void setDocumentMedium(int code, int size, int width, int height) {
		if (type == IR || type == CPCA2) {
			short mediaSize = (short) 0xFFFE;
			// A size outside the table gets 0xFFFE. Index 8 is Free Size, and its width and height
			// are sent big-endian in tenths of the access units.
			if (size >= 0 && size < mediaSizeTbl.length) {
				mediaSize = mediaSizeTbl[size];
			}
			int length = 13;
			byte[] media = new byte[length];
			// インデックスは、CPCA2の場合用紙タイプ、それ以外は定数
			media[0] = mediaTypeTbl[(type == CPCA2) ? code : 0];
			media[1] = (byte) 0xFE;
			media[2] = (byte) ((mediaSize & 0xFF00) >> 8);
			media[3] = (byte) (mediaSize & 0xFF);
			if (size == 8) { // Free Size
				media[4] = (byte) ((width & 0xFF000000) >> 24);
				media[5] = (byte) ((width & 0xFF0000) >> 16);
				media[6] = (byte) ((width & 0xFF00) >> 8);
				media[7] = (byte) ((width & 0xFF));
				media[8] = (byte) ((height & 0xFF000000) >> 24);
				media[9] = (byte) ((height & 0xFF0000) >> 16);
				media[10] = (byte) ((height & 0xFF00) >> 8);
				media[11] = (byte) ((height & 0xFF));
			} else {
				for (int i = 4; i < 12; ++i) {
					media[i] = (byte) 0x0;
				}
			}
			media[12] = (byte) 0x03;
			setDocument((short) 0x07ED, (short) length, media);
		}
	}

	/**
	 * Save Toner Modeの設定.
	 */
	private void setDocumentSaveToner() {
		setDocument((short) 0x085A, (short) 1, new byte[] { 0x02 });
	}

	/**
	 * Duplex Modeの設定
	 * 
	 * @param duplex Duplex Mode
	 */
	private void setDocumentDuplex(boolean duplex) {
		byte[] buffer = new byte[1];
		// Duplex is 0x02 on LBP and 0x04 on other types. Simplex is 0x01 on all types.
		buffer[0] = (byte) (duplex ? ((type == LBP) ? 0x02 : 0x04) : 0x01);
		setDocument((short) 0x07DF, (short) 1, buffer);
	}

	/**
	 * とじ方向の設定(Duplex Modeと用紙の向きから決定)
	 * 
	 * @param duplex Duplex Mode
	 * @param dir 用紙の向き
	 */
	private void setDocumentStapleEdge(int duplex, int dir) {
		int edge = 0;
		// dir 0 maps duplex modes 1,2,3 to edges 3,4,2, and other directions map them to 4,1,3.
		// Any other mode sends edge 0.
		if (dir == 0) {
			if (duplex == 1) {
				edge = 3;
			} else if (duplex == 2) {
				edge = 4;
			} else if (duplex == 3) {
				edge = 2;
			}
		} else {
			if (duplex == 1) {
				edge = 4;
			} else if (duplex == 2) {
				edge = 1;
			} else if (duplex == 3) {
				edge = 3;
			}
		}
		setDocument((short) 0x07E0, (short) 1, new byte[] { (byte) edge });
	}

	private void setDocumentStapleEdge(int bindingEdge) {
		if (bindingEdge > 0) {
			int edge;
			switch (bindingEdge) {
				case 1:
					edge = 1;
					break;
				case 2:
					edge = 4;
					break;
				case 3:
					edge = 3;
					break;
				case 4:
					edge = 2;
					break;
				default:
					edge = 0;
					break;
			}
			setDocument((short) 0x07E0, (short) 1, new byte[] { (byte) edge });
		}
	}

	private void setDocumentLengthUnit() {
		setDocument((type == LBP) ? (short) 0x0039 : (short) 0x0890, (short) 1, new byte[] { 0x03 });
	}

	private void setDocumentImageShift(int dpi) {
		setDocument((short) 0x07E1, (short) 4, setParameter((int) dpi));
	}

	/**
	 * カラーモードを設定する
	 * 
	 * @param mode
	 */
	private void setDocumentColorMode(byte mode) {
		setDocument((short) 0x0838, (short) 0x01, new byte[] { mode });
	}

	/**
	 * Nupの設定.
	 * 
	 * @param num
	 */
	private void setDocumentNup(byte num) {
		setDocument((short) 0x08B5, (short) 0x01, new byte[] { num });
	}

	/**
	 * セキュリティプリント情報をCPCAのパラメータを使用して設定します.
	 * 
	 * @param driver
	 *            VfrPrintDriverドライバによるスプール処理を抽象化したもの
	 */
	private void setSecurityPrint1(VfrPrintDriver driver) {
		if (driver != null) {
			Hashtable paramH = driver.getSecurityPrintParameter();
			if (paramH != null) {
				String driverEncoding = driver.getEncoding();
				String encoding;
				if (driverEncoding.equalsIgnoreCase("MS932"))
					encoding = "MS932";
				else if (driverEncoding.equalsIgnoreCase("Cp943C"))
					encoding = "Cp943C";
				else
					encoding = "SJIS";

				// Job Name = Max 32 Byte
				String jobName = (String) paramH.get("JobName");
				if (jobName == null)
					jobName = driver.getDocumentName();
				// Job Name uses the driver's encoding, while the Job Identifier below encodes the
				// same name as ASCII. With 2-byte IDs allowed, each full-width character is
				// counted as 2 toward the limit of 32.
				setJobName(getBytes(jobName, 32, encoding));

				// Job Owner = Max 32 Byte
				String jobOwner = (String) paramH.get("JobOwner");
				// jobOwner is passed to getBytes as it is; getBytes calls data.length() on it.
				setJobOwner(getBytes(jobOwner, 32, encoding));

				// Job Identifier = Max 32 Byte
				setJobIdentifier(getBytes(jobName, 32, "ASCII"));
			}
		}
	}

	/**
	 * 
	 * @param access             MainFormAccess
	 * @param properties         DriverProperties
	 * @param copiesInBinder boolean
	 */
	private void setCommonDocument(MainFormAccess access,
			DriverProperties properties, boolean copiesInBinder) {
		int duplex = access.getDuplexMode();
		int marginInch10 = (duplex > 0 ? access.getDuplexMargin() : 0);
		int dir = access.getDir();
		int paper = getTruthPaperType(access, properties);
		// カラーモードを設定する
		setDocumentColorMode((byte) documentColorMode);

		// 新たにNupの設定
		setDocumentNup((byte) 2);

		// Duplex Modeの設定
		setDocumentDuplex(duplex > 0);
		// Duplexの場合はとじる方向を設定し、マージンを設定する
		// 製本フォームが設定された場合は、そちらを優先する
		if (formArrange.fBindingEdge == 0) {
			if (duplex > 0) {
				// とじ方向の設定
				setDocumentStapleEdge(duplex, dir);
				setDocumentLengthUnit();
				// The margin is multiplied by 10 before it is sent. For example, a margin of 5 is
				// sent as 50 in the unit chosen by setDocumentLengthUnit.
				setDocumentImageShift((int) marginInch10 * 10);
			}
		} else {
			setDocumentStapleEdge(formArrange.fBindingEdge);
			setDocumentLengthUnit();
			setDocumentImageShift((int) formArrange.fBindingEdgeImageShift * 10);
		}

		int size = access.getSize();

		int freeWidth = 0;
		int freeHeight = 0;
		if (size == 8) { // Free Size
			freeWidth = (int) (access.getFreeWidthD() * 10);
			freeHeight = (int) (access.getFreeHeightD() * 10);
		}
		setDocumentMedium(paper, size, freeWidth, freeHeight);
        
		if (type == CPCA2
                && properties.getProperty("SaveToner", 0) == 1) {
			// Save Toner Modeの設定
			setDocumentSaveToner();
		}

		// コピー枚数がBinderに設定されていない場合に設定
		if (!copiesInBinder) {
			// Set Copies数を設定
			setDocumentCopies((short) access.getCopyCnt());
		}

		// These are saved for isCPCADocumentChange, so they must stay the same values that were
		// just sent.
		lastDuplexMode = duplex;
		lastDuplexMargin = marginInch10;
		lastDir = dir;
		lastPaperType = paper;
	}

	/**
	 * Stringをbyte配列に変換して返却します.
	 * 
	 * @param data
	 *            String
	 * @param maxLength
	 *            最大長さ
	 * @param encoding
	 *            エンコーディング
	 */
	private byte[] getBytes(String data, int maxLength, String encoding) {
		byte[] buffer = null;

		int strLen = 0;
		strLen = data.length();

		if (!allowExtJbid) {
			// 2バイト文字が許可されていない場合は全角文字と'~'を'?'に変換
			if (strLen > maxLength) strLen = maxLength;
			char[] chara = new char[strLen];
			for (int i = 0; i < strLen; ++i) {
				char c = data.charAt(i);
				// Both branches call unicodeCharacter, which is set only when startCPCAJob gets a
				// non-null driver; getBytes is reached only from setSecurityPrint1, which runs
				// only with a driver.
				if (unicodeCharacter.isHalfWidth(c) && c != 0x7E) {
					chara[i] = c;
				} else {
					chara[i] = '?';
				}
			}
			data = new String(chara);
		} else {
			// 半角を1、全角を2として数え、maxLengthを超える文字以降を切り捨て
			int total = 0;
			boolean remain = false;
			int i;
			for (i = 0; i < strLen; ++i) {
				if (remain) {
					break;
				}
				char c = data.charAt(i);
				if (unicodeCharacter.isHalfWidth(c)) {
					if ((total + 1) > maxLength) {
						remain = true;
					} else {
						total += 1;
					}
				} else {
					if ((total + 2) > maxLength) {
						remain = true;
					} else {
						total += 2;
					}
				}
			}
			// When the loop stops on overflow, i has already moved one past the rejected
			// character, so i - 1 keeps only the characters that fit. Example with maxLength 3 and
			// "ab" plus one full-width character: the total reaches 2, adding 2 would make 4 > 3,
			// and strLen becomes 2.
			strLen = (remain) ? (i - 1) : i;
		}

		try {
			// With allowExtJbid false, data has been rebuilt to exactly strLen characters, so
			// substring(0, strLen) keeps all of it.
			buffer = data.substring(0, strLen).getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name falls back to the platform default charset instead of
			// failing the job.
			buffer = data.substring(0, strLen).getBytes();
		}

		return buffer;
	}

	/**
	 * Stringの文字列をint（デバイスにあったもの）に変換します
	 * 
	 * @param str 排紙先
	 */
	private int getOutputBinDeviceNumber(String str) {
		int OutPutBin = 0;
		String tmp = "BIN";
		// The string must be at least 3 characters long, or substring throws. A non-numeric suffix
		// after "BIN" throws NumberFormatException. Names without the "BIN" prefix map to bin 0.
		if (str.substring(0, tmp.length()).equals(tmp)) {
			int i = str.length();
			OutPutBin = new Integer(str.substring(tmp.length(), i)).intValue();
		}
		return OutPutBin;
	}

	//--------------------------------------------------------------------------
	// Inner class
	//--------------------------------------------------------------------------

	/**
	 * Data Buffer.
	 */
	private static class MyBuffer {

		private byte[] data; // 格納buffer
		private int size;
		private int length; // 有効データ長
		private CPCA cpca; // 呼び出し元オブジェクト

		public MyBuffer(int size, CPCA cpca) {
			this.size = size;
			this.cpca = cpca;
			// size分確保
			this.data = new byte[this.size];
			this.length = 0;
		}

		/**
		 * When the buffer is full it is flushed before the next byte is stored, so length never
		 * goes past size.
		 */
		public void fill(byte b) {
			if (length == size) {
				flush(true);
			}
			data[length] = (byte) b;
			length++;
		}

		public void fill(byte obj[], int off, int len) {
			// The pending bytes are flushed before copying when len would fill or overflow what is
			// left; the loop still flushes each time the buffer is exactly full, so a len larger
			// than size is sent in several packets of at most size bytes.
			if (length + len >= size) {
				flush(true);
			}
			for (int i = 0; i < len; i++) {
				data[length] = (byte) obj[off + i];
				length++;
				if (length == size) {
					flush(true);
				}
			}
		}

		/**
		 * dataの中身をスプールに送り出します.
		 * 
		 * @param isPageOut ヘッダのFlagsに0x02を設定する場合はtrue
		 */
		public void flush(boolean isPageOut) {
			if (length > 0) {
				// The packet payload is length + 1 bytes because of the Data Type byte, so with
				// size 65534 it is at most 65535 and still fits the 16-bit Parameter Length field
				// in writeHeader.
				this.cpca.send(isPageOut, length, data);
				length = 0;
			}
		}

	}

}
