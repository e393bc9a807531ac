/*
 * Turns report forms into label printer command streams through the fDriver command writer.
 * initPrinter reads the printer's properties and creates fDriver, and formSetup reads the paper
 * size, direction and print count. formOut then registers the form's boxes, lines and fixed texts
 * as an overlay, which pageOut recalls before drawing each page's bitmaps, boxes, lines, texts,
 * fields and barcodes and sending the cut command. Text and barcodes take one of two paths: with
 * PrinterKind -1, drawAllText and drawBarcode place each element themselves; otherwise the font
 * tables, drawFixedPitchText, drawVariablePitchText and the two-argument drawBarcode choose
 * commands per printer kind. Calls share cached state in the last rotation sent (fLastDir), the
 * last spread factors, the cut flags and the overlay flag. On free-size paper, calcuOutX,
 * calcuOutY and the rotation helpers map logical coordinates to a landscape or turned page.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.BarcodeCODE128;
import jp.co.cybelio.util.FileProperties;

/**
 * SATO プリンタの印刷クラス。
 */
public class SATOMR410 extends VfrPrintDriver {
	/** CVS用バージョン情報 **/
	public static final String cvsid = "$Revision: 5.10 $";

	/**
	 * Dots per inch used when the Resolution property is absent; getFontCommand also compares
	 * fResolution with it to choose which limit row of the font tables applies.
	 */
	public static int DEFAULT_RESOLUTION = 305;
	/** プリンタコントロール **/
	protected VfrSATOMR410Driver fDriver;
	/** プリンタ別プロパティ **/
	protected DriverProperties fProps;

	/** ファイルから読み込んだ印字用Properties **/
	protected FileProperties fFprops;

	/** 解像度(dpi) **/
	protected int fResolution = DEFAULT_RESOLUTION;
	/** 印字用紙の方向 **/
	protected int fDirection;
	/** 印字用紙サイズ **/
	protected int fPaperSize;
	/** フォームオーバーレイを登録したかどうか **/
	protected boolean fOverRay = false;
	/** 設定中のフォント種類 **/
	protected int fCurTextKind;
	/** 設定中の文字コード **/
	protected int fCurTextHanKind;
	/** 設定中の濃度 **/
	protected int fCurTextBright;
	/**
	 * Bold setting remembered by drawAllText; -1 after initTextStatus or initTextStatus2 means no
	 * text attributes have been recorded yet.
	 */
	protected int fCurTextBold;
	/** スムージング指定 */
	protected int fSmooth;
	/** 印字画像のページ幅。 */
	protected double fPageWidth;
	/** 印字画像のページ長さ。 */
	protected double fPageLength;
	/** バーコードをイメージとして印字するかどうかのフラグ。 */
	protected int fBarcodeImagePrint;
	/** バーコードに対するバー比率。 */
	protected int fBarRatio;

	/** バーの倍率 */
	protected int fBarBairitsu;
	/**
	 * Bar multiplier from the BarBairitsuNew property; a non-zero value replaces BarBairitsu in
	 * initPrinter, and a value from 1 to 12 is returned unchanged by getBarcodeRot.
	 */
	protected int fBarBairitsuNew;
	/**
	 * Configured multiplier that the PrinterKind -1 barcode code copies back into fBarBairitsu
	 * before each barcode.
	 */
	protected int fDefBairitsu;
	/** カッター指定 (3:マルチカット) **/
	protected int fCutter;
	/** 印字比率 **/
	protected int fPrintRatio;
	/** バーコードのチェック指定 **/
	protected int fCheck;
	/** バーコードプリントの回転角 **/
	protected int fAngle;
	/** バーの基本幅 **/
	protected int fBarBaseWidth;
	/** バーコード印字拡張コマンドフラグ(0:無効, 1:有効(Default)) **/
	protected int fSatoPrp;
	/** バーコードの文字列 **/
	protected String fBarSt;
	/** 直前の回転方向 **/
	protected int fLastDir = 0;
	/** スプレッドX **/
	protected int fLastSpX = 0;
	/** スプレッドY **/
	protected int fLastSpY = 0;
	/** マルチカットフラグ **/
	protected int fCutFlag = 0;
	/** QRImageコマンドフラグ **/
	protected int fQRImage = 1;
	/**
	 * When non-zero and PrinterKind is -1, the rotated bar length computed for NW7, CODE39 and ITF
	 * is not multiplied by fBarBairitsu.
	 */
	protected int fBarcodeRollChk = 0;
	/**
	 * Point size and 3D flag recorded by drawAllText; initTextStatus and initTextStatus2 set both
	 * to -1.
	 */
	private int fCurTextPoint;
	private int fCurTextThreeD;
	protected int fCurTextItalic;
	protected int fCurTextOutline;
	protected int fCurTextShadow;
	/**
	 * True when the OutputClearCommand property is "True" in any letter case; passed to
	 * satoDriverInit in formSetup.
	 */
	private boolean fOutputClrCmd;
	/**
	 * UPC_A.NumberSystem digit from the main properties, placed in front of 10-character JAN13
	 * data by getJanUpcBarType.
	 */
	private int fnNumberSystem;
	/**
	 * Encoding read once in initPrinter; the text paths compare it with MS936 and Cp935, for which
	 * the full-width font is K9 (or k9).
	 */
	private String fEncodingName;
	/** バーコード種別 **/
	static final int NW7 = 10;
	/**
	 * Barcode kinds as returned by getKind and switched on in both drawBarcode methods; kinds with
	 * no case, such as UPC_A, UPC_E and POST_NUMBER, fall to the NW7 default when PrinterKind is
	 * -1 and are refused with warning -73 on the PrinterKind path.
	 */
	static final int CODE39 = 11;
	static final int CODE39_C = 12;
	static final int JAN13 = 13;
	static final int JAN8 = 14;
	static final int ITF = 15;
	static final int CODE128 = 16;
	static final int UPC_A = 17;
	static final int UPC_E = 18;
	static final int POST_NUMBER = 19;
	static final int CVS128 = 20;
	static final int EAN128 = 22;

	/**
	 * -1 selects the text and barcode code inside drawAllText and drawBarcode; 1, 2 and 3 pick the
	 * MR, RS and PT font tables, and any other value the SR tables.
	 */
	protected int fPrinterKind;                     //プリンタ機種
	/**
	 * Passed as the last argument of getBarWid on the PrinterKind path: 1 lets the barcode's own
	 * element sizes be used, any other value forces the BarRatio defaults.
	 */
	protected int fBarRatioRec;																							//バーコードレシートモード時のバー比率
	/**
	 * The two-argument drawBarcode uses the Auto value when getBarWid reports no element sizes and
	 * the Manual value when it does, as both the bar width and fBarBairitsu.
	 */
	protected int fBarWidthNarrowBarDotAuto;																//固定ラインエディットモード時のバー幅(バーコードバー比率情報なし時)
	protected int fBarWidthNarrowBarDotManual;															//固定ラインエディットモード時のバー幅
	/**
	 * Per-font style flags; a value of 1 selects style letter C (or E when bold) instead of B (or
	 * D) for that font, and fFontX23 equal to 1 gives X23 the suffix 1 instead of 0, except on
	 * printer kind 3.
	 */
	protected int fFontX23;
	protected int fFontK8;
	protected int fFontKA;
	protected int fFontK9;
	protected int fFontKB;
	protected int fFontKD;
	/**
	 * When 1, characters printed with the K1 to K5 commands are converted by
	 * DoubleByteCharacter.toJISCode before their two bytes are sent.
	 */
	protected int fFontCharCode;
	protected int fFontK1;
	protected int fFontK3;
	protected int fFontK2;
	protected int fFontK4;
	protected int fFontK5;
	/**
	 * Row offsets into the font tables: getFontCommand reads half-width commands from row
	 * fHanFontDefault + 2 and full-width ones from row fZenFontDefault + 2, so with the tables
	 * shown the half-width value must be 0 to 2 and the full-width value 0 or 1.
	 */
	protected int fHanFontDefault;
	protected int fZenFontDefault;

	/**
	 * First argument of Pctl_OutLineFont_Style when the half-width command is the outline font
	 * "$"; defaults to "B".
	 */
	protected String fOutLineMode;
	//フィールドコメント
	private String fFieldComment;
	//テキスト描画モード (0:可変ピッチ, 1:固定ピッチ)
	private int drawTxt = 0;
	/**
	 * When 1, drawFixedPitchText sends Pctl_ProportionalPitchOn and drawVariablePitchText sends
	 * Pctl_ProportionalPitchOff.
	 */
	private int fProportionalPitch;
	/**
	 * Fraction of the character size added around a white-black reversed area, half on each side;
	 * the property is in percent, so the default 25 becomes 0.25.
	 */
	private double fWhiteBlackPercent;
	/**
	 * Dot offsets added to the reversing position in whiteBlackCtl, converted from millimetres in
	 * initPrinter.
	 */
	private int fWhiteBlackHoseiX;
	private int fWhiteBlackHoseiY;
	/**
	 * When 1 and a text mixes full- and half-width characters, drawVariablePitchText prints the
	 * half-width ones with the full-width command as well.
	 */
	private int fHanZenFontUse;
	/**
	 * When 1 on free-size paper, calcuOutX, calcuOutY and the two rotation helpers use their
	 * turned variants.
	 */
	private int fTurnOut;
	/**
	 * Only bit 0 is tested, in getBarcodeJANData, where it selects 51 instead of 52 modules for
	 * type 21.
	 */
	private int fBugFix;
	//CODE39 の文字表
	private static final char[] aCode39Code = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
											  , 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N'
											  , 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
											  , '-', '.', ' ', '$', '/', '+', '%', '*'
											 };

	//フォントコマンド表

	String[][] ZenSRtbl = {{"78", "83", "113", "141", "99999"}
						   , {"51", "55", "75", "94", "99999"}
						   , {"K8", "KA", "K9", "KB", "KD"}
						   , {"K1", "K3", "K2", "K4", "K5"}
						  };

	/**
	 * Font command tables, one set per printer kind: row 0 holds the point limits used at other
	 * resolutions, row 1 those used at 305 dpi, and the later rows hold commands; getFontCommand
	 * picks the first column whose limit is not below the requested point, and 99999 makes the
	 * last column take every larger size.
	 */
	String[][] ZenMRtbl = {{"83", "99999"}
						   , {"55", "99999"}
						   , {"K8", "K9"}
						   , {"K1", "K2"}
						  };

	String[][] ZenRStbl = {{"78", "83", "99999"}
						   , {"51", "55", "99999"}
						   , {"K8", "K9", "K9"}
						   , {"K1", "K3", "K2"}
						  };

	String[][] ZenPTtbl = {{"78", "83", "99999"}
						   , {"51", "55", "99999"}
						   , {"K8", "KA", "K9"}
						   , {"K1", "K3", "K2"}
						  };

	/**
	 * Half-width rows 2 to 4 are chosen by fHanFontDefault; "$" entries are printed through the
	 * outline font commands. At 305 dpi and point 60, column 4 (limit 56) gives K9, X22, and X22
	 * from rows 2, 3 and 4.
	 */
	String[][] HanSRtbl = {{"55", "60", "78", "83", "85", "113", "141", "169", "99999"}
						   , {"36", "40", "51", "55", "56", "75", "94", "112", "99999"}
						   , {"X20,", "K8", "X21,", "KA", "K9", "K9", "KB", "KD", "X23,"}
						   , {"X20,", "K8", "X21,", "KA", "X22,", "X22,", "KB", "KD", "X23,"}
						   , {"X20,", "K8", "X21,", "KA", "X22", "$", "$", "$", "$"}
						  };

	String[][] HanMRtbl = {{"55", "60", "83", "85", "169", "99999"}
						   , {"36", "40", "55", "56", "112", "99999"}
						   , {"X20,", "K8", "X21,", "K9", "K9", "X23,"}
						   , {"X20,", "K8", "X21,", "X22,", "X22,", "X23,"}
						   , {"X20,", "K8", "X21,", "X22,", "$", "$"}
						  };

	String[][] HanRStbl = {{"55", "60", "83", "85", "169", "99999"}
						   , {"36", "40", "55", "56", "112", "99999"}
						   , {"X20,", "K8", "X21,", "K9", "K9", "X23,"}
						   , {"X20,", "K8", "X21,", "X22,", "X22,", "X23,"}
						   , {"X20,", "K8", "X21,", "X22,", "$", "$"}
						  };

	String[][] HanPTtbl = {{"55", "60", "78", "83", "169", "99999"}
						   , {"36", "40", "51", "55", "112", "99999"}
						   , {"X20,", "K8", "X21,", "KA", "K9", "X23,"}
						   , {"X20,", "K8", "X21,", "KA", "X22,", "X23,"}
						   , {"X20,", "K8", "X21,", "KA", "X22,", "X23,"}
						  };


	//パッチワークフラグ
	private boolean PatchFlg = false;
	/**
	 * PatchNumMax is the form's print count, and PatchNum counts down the pages left before
	 * pageOut sends the cut flag for a reserved cut.
	 */
	private int PatchNum = 1;
	private int PatchNumMax = 1;
	/**
	 * Set by pageOut once a cut has been requested and kept until the patchwork group ends,
	 * because pageOutEnd clears fCutFlag after every page.
	 */
	private boolean fCutReserveFlag = false;
	short[][] MR410_ZenVirTbl = {
		{8508, 270},{8509, 90},{8510, 90},{8522, 270},{8523, 270}
		,{8524, 270},{8525, 270},{8526, 270},{8527, 270},{8538, 270}
		,{8539, 270},{8541, 270}
	};
	short[][] MR410_HanVirTbl = {
		{40, 270},{41, 270},{45, 90},{58, 90},{60, 270},{61, 90},{62, 270}
		,{91, 270},{93, 270},{123, 270},{125, 270},{161, 180},{162, 270},{163, 270}
	};

	/**
	 * getName(vfrが読み込むPropertiesのキーとなるクラス名を返します。)
	 *
	 * @return クラス名
	 */
	public String getName() {
		// Used as the property section for the per-printer keys read in initPrinter.
		return "SATOMR410";
	}


	/**
	* getResolution(解像度を返します。)
	*
	* @return 解像度（Property Resolution から設定）
	*/
	public int getResolution() {
		return fResolution;
	}


	/**
	 * getVersion(バージョン情報を返します。)
	 *
	 * @return バージョン情報Id
	 */
	public String getVersion() {
		return cvsid;
	}


	/**
	 * setResolution(解像度を設定します｡)
	 *
	 * @param resolution
	 *            解像度
	 */
	protected void setResolution(int resolution) {
		fResolution = resolution;

	}


	/***
	 * ジョブの開始を通知します。
	 */
	public void startJob() {
	}


	/***
	 * ジョブの終了を通知します。
	 */
	public void endJob() {
		//マルチカットはここで;
		if (fCutter == 3) {
			// In multi-cut mode (Cutter 3) each page sends its cut command with flag 0, and the
			// job ends here with flag 1 and a count of 1.
			fCutFlag = 1;

			// Non-text command blocks in this class start with chkStartCode(false); text blocks
			// pass true.
			fDriver.chkStartCode(false);

			fDriver.Pctl_Multi_Cut(fCutter, fCutFlag, 1);

			fDriver.Pctl_Data_Send_End();
		}

	}


	/**
	 * initPrinter<BR>
	 * DriverPropertiesから指定されたキーを抜き出し、ドライバに適応させます。
	 */
	public void initPrinter(VfrSpooler fSpooler, DriverProperties props) {
		fProps = props;
		// A new command writer is created on each call, so a previous fDriver and its state are
		// dropped.
		fDriver = new VfrSATOMR410Driver(fSpooler);
		// DPI
		fResolution = fProps.getProperty(getName(), "Resolution",
										 DEFAULT_RESOLUTION);
		// BarBaseWidth, BarcodeImagePrint, BarRatio and the key after them use the getProperty
		// form without the getName() section, unlike the keys around them.
		fBarBaseWidth = fProps.getProperty("BarBaseWidth", 3);
		fBarBairitsuNew = fProps.getProperty(getName(), "BarBairitsuNew", 0);
		// A non-zero BarBairitsuNew takes priority over BarBairitsu for both the working and the
		// default multiplier.
		if (fBarBairitsuNew != 0) {
			fBarBairitsu = fDefBairitsu = fBarBairitsuNew;
		} else {
			fDefBairitsu = fProps.getProperty(getName(), "BarBairitsu", 1);
			fBarBairitsu = fDefBairitsu;
		}

		// Cutter 3 is the multi-cut mode handled in endJob, formOutStart and pageOut; Cutter 0
		// makes pageOut ignore cut requests.
		fCutter = fProps.getProperty(getName(), "Cutter", 0);

		fPrintRatio = fProps.getProperty(getName(), "PrintRatio", 2);
		fCheck = fProps.getProperty("Barcode", "Check", 0);
		fAngle = fProps.getProperty("Barcode", "Angle", 90);
		fBarcodeImagePrint = fProps.getProperty("BarcodeImagePrint", 1);
		// BarRatio 20, 25 and 30 select the bar-ratio command variants 120, 125 and 130; any other
		// value is printed with the 130 variant.
		fBarRatio = fProps.getProperty("BarRatio", 30);
		fSatoPrp = fProps.getProperty("SatoProperty", 1);
		fQRImage = fProps.getProperty(getName(), "QRImage", 1);

		fOutputClrCmd = fProps.getProperty(getName(), "OutputClearCommand",
				"False").equalsIgnoreCase("True");
		fnNumberSystem = getMainProperties().getProperty("Barcode",
				"UPC_A.NumberSystem", 0);
		fBarcodeRollChk = fProps.getProperty(getName(), "BarcodeRollChk", 0);
		fEncodingName = getEncoding();
		//	---プリンタ機種
		fPrinterKind = fProps.getProperty(getName(), "PrinterKind", -1);

		//	---固定ピッチモード用プロパティここから
		fBarRatioRec = fProps.getProperty(getName(), "BarRatioRec", 1);
		fBarWidthNarrowBarDotAuto = fProps.getProperty(getName(), "BarWidthNarrowBarDotAuto", 3);
		fBarWidthNarrowBarDotManual = fProps.getProperty(getName(), "BarWidthNarrowBarDotManual", 1);
		fFontX23 = fProps.getProperty(getName(), "FontX23", 1);
		fFontK8 = fProps.getProperty(getName(), "FontK8", 1);
		fFontKA = fProps.getProperty(getName(), "FontKA", 1);
		fFontK9 = fProps.getProperty(getName(), "FontK9", 1);
		fFontKB = fProps.getProperty(getName(), "FontKB", 1);
		fFontKD = fProps.getProperty(getName(), "FontKD", 1);
		fFontCharCode = fProps.getProperty(getName(), "FontCharCode", 1);
		fFontK1 = fProps.getProperty(getName(), "FontK1", 1);
		fFontK3 = fProps.getProperty(getName(), "FontK3", 1);
		fFontK2 = fProps.getProperty(getName(), "FontK2", 1);
		fFontK4 = fProps.getProperty(getName(), "FontK4", 1);
		fFontK5 = fProps.getProperty(getName(), "FontK5", 1);
		fHanFontDefault = fProps.getProperty(getName(), "HanFontDefault", 0);
		fZenFontDefault = fProps.getProperty(getName(), "ZenFontDefault", 0);

		fOutLineMode = fProps.getProperty(getName(), "OutLineMode", "B");
		fProportionalPitch = fProps.getProperty(getName(), "ProportionalPitch", 1);
		fHanZenFontUse = fProps.getProperty(getName(), "HanZenFontUse", 1);
		// The percent value becomes a fraction here, so the default 25 becomes 0.25; whiteBlackCtl
		// only applies it when it lies above 0 and at most 1.
		fWhiteBlackPercent = fProps.getProperty(getName(), "WhiteBlackPercent", 25) / 100.0;
		// mm表示からdpiに変換
		fWhiteBlackHoseiX = (int)(Double.parseDouble(fProps.getProperty(getName(), "WhiteBlackHoseiX", "0.0"))
				* fResolution / 25.4);
		// Millimetres become dots at the current resolution: 1.0 mm at 305 dpi is 1.0 * 305 / 25.4
		// = 12.0, truncated to 12, the same conversion as the X offset.
		fWhiteBlackHoseiY = (int)(Double.parseDouble(fProps.getProperty(getName(), "WhiteBlackHoseiY", "0.0"))
				* fResolution / 25.4);

		fTurnOut = fProps.getProperty(getName(), "TurnOut", 0);
		//	---------  バグ修正用。
		fBugFix = fProps.getProperty(getName(), "BugFix", -1);

	}


	/**
	 * quitPrinter<BR>
	 * プリンタの終了処理（何もしません）。
	 */
	public void quitPrinter() {

	}


	/**
	 * startDocument<BR>
	 * 帳票印刷前の処理をします。
	 */
	public void startDocument() {

	}


	/**
	 * endDocument<BR>
	 * 帳票印刷後の後始末処理をします。
	 */
	public void endDocument() {

	}


	public void resetPrinter() {
		if (fDriver != null) {

		}
	}


	/**
	 * formSetup処理(フォーム全体通して変えないことを出力)
	 */
	protected void formSetup() {
		// Paper size code 8 marks free-size paper for isFreeSize; the width and length are
		// converted with mmToDpi in the coordinate helpers.
		fPaperSize = fForm.getMainForm().getSize();
		fDirection = fForm.getMainForm().getDir();
		Size size = fForm.getPaperSize(fPaperSize, fDirection);
		fPageWidth = size.getWidth();
		fPageLength = size.getHeight();
		// Sent once per form, before any overlay registration.
		fDriver.satoDriverInit(fPrintRatio, fOutputClrCmd);
		//罫線判定初期化
		fOverRay = false;
		//印刷枚数

		PatchNumMax = fForm.getMainForm().getPrintCnt();
		// A print count above 1 enables patchwork cutting in pageOut; PatchNum starts at the full
		// count and is counted down page by page.
		if (PatchNumMax > 1) {
			PatchFlg = true;
		}
		PatchNum = PatchNumMax;
	}


	/**
	 * 帳票出力処理。<BR>
	 * フォーム上の枠線、罫線、固定文字を出力します。
	 */
	protected void formOut() {
		formOutStart();
		drawFormBoxes();
		drawFormLines();
		drawFormTexts();
		formOutEnd();
	}


	protected void formOutStart() {

		// In multi-cut mode the open data block is closed before the overlay is rebuilt.
		if (fCutter == 3) {
			fDriver.Pctl_Data_Send_End();
		}
		// An overlay registered for the previous form is cleared before the new boxes, lines and
		// texts are registered.
		if (fOverRay) {
			fDriver.chkStartCode(false);
			fDriver.Form_Over_Ray_Clear();
			fOverRay = false;
		}
	}


	protected void formOutEnd() {
		// The overlay is stored only if at least one box, line or text was registered; pageOut
		// then recalls it on every page.
		if (fOverRay) {
			fDriver.Form_Over_Ray_Entry();
			fDriver.Pctl_Data_Send_End();
		}
	}


	protected boolean canRegister(BoxDataAccess box) {
		return true;
	}


	protected void drawFormBoxesStart() {
		fDriver.chkStartCode(false);
	}


	protected void drawFormBoxesEnd() {

	}


	protected void drawFormBox(BoxDataAccess box) {
		int startX = box.getStartX(fResolution);
		int startY = box.getStartY(fResolution);
		int endX = box.getEndX(fResolution);
		int endY = box.getEndY(fResolution);
		// Both corners go through calcuOutX and calcuOutY, so landscape or turned free-size pages
		// receive printer coordinates.
		int x = calcuOutX(startX, startY);
		int y = calcuOutY(startX, startY);
		int x2 = calcuOutX(endX, endY);
		int y2 = calcuOutY(endX, endY);
		int wid = box.getWidth(fResolution);

		// Form items are registered with rotation 0, translated for the page orientation.
		fLastDir = controlOutRotation(0, fLastDir);

		fDriver.Form_Entry_Box(x, y, x2, y2, wid);
		// Tells formOutEnd to store the overlay and pageOut to recall it.
		fOverRay = true;
	}


	protected boolean canRegister(LineDataAccess lineAccess) {
		return true;
	}


	protected void drawFormLinesStart() {
		fDriver.chkStartCode(false);
	}


	protected void drawFormLinesEnd() {

	}


	protected void drawFormLine(LineDataAccess line) {
		int startX = line.getStartX(fResolution);
		int startY = line.getStartY(fResolution);
		int endX = line.getEndX(fResolution);
		int endY = line.getEndY(fResolution);
		int x = calcuOutX(startX, startY);
		int y = calcuOutY(startX, startY);
		int x2 = calcuOutX(endX, endY);
		int y2 = calcuOutY(endX, endY);
		int wid = line.getWidth(fResolution);
		fLastDir = controlOutRotation(0, fLastDir);

		fDriver.Form_Entry_Line(x, y, x2, y2, wid);
		fOverRay = true;
	}


	protected boolean canRegister(TextDataAccess textAccess) {
		boolean output = true;
		// Texts with no bytes are not registered in the overlay.
		if (textAccess.getString().length < 1) {
			output = false;
		}
		return output;
	}


	protected void drawFormTextsStart() {
		// Starts a text command block and clears the recorded text attributes.
		fDriver.chkStartCode(true);
		initTextStatus();
	}


	protected void drawFormTextsEnd() {
	}


	protected void drawFormText(TextDataAccess text) {
		// drawTxt tells drawAllText which PrinterKind path to take: 0 for variable pitch and 1 for
		// fixed pitch; form texts always use variable pitch.
		drawTxt = 0;		// 可変ピッチ
		drawPrimitiveText(text);
		fOverRay = true;
	}


	/**
	 * With a printer kind set, the text goes to drawVariablePitchText or drawFixedPitchText
	 * according to drawTxt, and the returned direction is stored in fLastDir. Otherwise each
	 * character is placed here, with kanji commands when the string holds a double-byte character
	 * or its point is in the kanji size band, and half-width X2n commands in all other cases.
	 */
	protected void drawAllText(TextDataAccess text) {
		//	---プリンタ機種指定時はここから
		if (fPrinterKind > -1) {
			if (drawTxt == 0) {
				fLastDir = drawVariablePitchText(text, fLastDir);
			} else {
				fLastDir = drawFixedPitchText(text, fLastDir);
			}
			// A field comment applies only to the text it was set for, so it is cleared once that
			// text has been printed.
			fFieldComment="";
			return;
		}

		byte[] aText = text.getString();
		int iRes = getResolution();
		int iHanZen = text.getHanZen();
		int iKind = text.getKind();
		int iPoint = text.getPoint();
		int iHanKind = text.getHanKind();
		int iHSizeU = text.getHSizeU();
		int iHSizeD = text.getHSizeD();
		int iWSizeU = text.getWSizeU();
		int iWSizeD = text.getWSizeD();
		// iWidth1 is the pointToDpi mode 0 size scaled by the width ratio, and iFontWid and
		// iFonthei are the mode 1 size scaled by the width and height ratios; if mode 1 returns 24
		// and the width ratio is 2/1, iFontWid is 48.
		int iWidth1 = (int)(pointToDpi(iPoint, iRes, 0) * ((double)iWSizeU / (double)iWSizeD));
		int iWidth2 = pointToDpi(iPoint, iRes, 1);
		int iFontWid = (int)(iWidth2 * ((double)iWSizeU / (double)iWSizeD));
		int iFonthei = (int)(iWidth2 * ((double)iHSizeU / (double)iHSizeD));
		int iRoll = text.getRoll();
		int iBold = text.getBold();
		int iItalic = text.getItalic();
		int iOutline = text.getOutline();
		int iShadow = text.getShadow();
		int iBright = text.getBright();
		int iThreeD = 0;
		int iDir = text.getDir();
		int iPosX = text.getPosX(iRes);
		int iPosY = text.getPosY(iRes);
		// One Position per character, computed by the text's pitch from the start point; pos is
		// advanced once per character, with a double-byte pair counting as one.
		Position[] pos = text.getPitch(iRes).getPositions(iPosX, iPosY);
		int iPos = 0;
		int iScoreX = 0;
		int iScoreY = 0;
		int iTKind = iKind;
		if (fCurTextKind != iTKind || fCurTextPoint != iPoint || fCurTextHanKind != iHanKind) {
			fCurTextKind = iTKind;
			fCurTextPoint = iPoint;
			fCurTextHanKind = iHanKind;
		}
		if (fCurTextBold != iBold || fCurTextItalic != iItalic
		 || fCurTextOutline != iOutline || fCurTextShadow != iShadow
		 || fCurTextBright != iBright || fCurTextThreeD != iThreeD) {
			fCurTextBright = -1;
			fCurTextBold = 0;
			fCurTextItalic = 0;
			fCurTextOutline = 0;
			fCurTextShadow = 0;
			fCurTextThreeD = 0;
			if (fCurTextBold != iBold) {
				if (iBold != 0) {
					fCurTextBold = iBold;
				} else {
					fCurTextBold = 0;
				}
			}
		}
		boolean bIsVis;
		if (iDir == 0) {
			bIsVis = false;
		} else {
			bIsVis = true;
		}
		String sFontType;
		String sPoint;
		int iStrLen = aText.length;
		int iLastJPS = 0;
		// 回転時の文字送り量の累計
		int iCnt0 = 0;
		// 直前の文字が半角だったかどうか
		int iHanPrev = 0;
		int W;
		int H;
		int cnt;
		// W and H are integer spread factors from the size ratios, exchanged, along with the font
		// width and height, for directions other than 0 and 180. A ratio of 3/2 gives 1, and 1/2
		// gives 0, which is then raised to 1.
		if (iDir == 0 || iDir == 180) {
			W = iWSizeU / iWSizeD;
			H = iHSizeU / iHSizeD;
		} else {
			H = iWSizeU / iWSizeD;
			W = iHSizeU / iHSizeD;
			int cnv = iFontWid;
			iFontWid = iFonthei;
			iFonthei = cnv;
		}
		if (W == 0) {
			W = 1;
		}
		if (H == 0) {
			H = 1;
		}
		// Pctl_Spread is sent only when the factors differ from the last ones sent;
		// initTextStatus2 sets the record to -1 so the next call sends them again.
		if (fLastSpX != W || fLastSpY != H) {
			fDriver.Pctl_Spread(W, H);
			fLastSpX = W;
			fLastSpY = H;
		}
		switch (iBold) {
			case 0:
				sFontType = "C";
				break;
			case 1:
				sFontType = "E";
				break;
			default:
				sFontType = "C";
		}
		// 全角文字または漢字フォントを使うサイズがあれば漢字コマンドで出力する
		for (cnt = 0; cnt < iStrLen; cnt++) {
			// The size test in this loop converts dot sizes to point units at the current
			// resolution: at 305 dpi, 15.9 dots gives (15.9 / 305) * 720 = 37 and 48.0 gives 113,
			// so points 37 to 112 use the kanji commands even for plain single-byte text.
			if (DoubleByteCharacter.chkctype(aText[cnt], 0) == 1) {
				iLastJPS = 1;
				break;
			} else if (iPoint >= (int)((15.9 / iRes) * 72 * 10)
			           && iPoint < (int)((48.0 / iRes) * 72 * 10)) {
				iLastJPS = 1;
				break;
			}
		}
		if (iLastJPS == 1){
			cnt = 0;
			while (true) {
				if (cnt < iStrLen) {
					if (bIsVis) {
						sFontType = "k";
					} else {
						sFontType = "K";
					}
					// MS936 and Cp935 always use font 9; other encodings use 8 below (23.9 / res)
					// * 720 points, which is 56 at 305 dpi.
					if (fEncodingName.compareToIgnoreCase("MS936") == 0
							|| fEncodingName.compareToIgnoreCase("Cp935") == 0) {
						sFontType += "9";
					} else {
						if (iPoint < (int)((23.9 / iRes) * 72 * 10)) {
							sFontType += "8";
						} else {
							sFontType += "9";
						}
					}
					iScoreX = 0;
					iScoreY = 0;
					// fLastDir holds the roll in quarter turns, so Pctl_Roll is sent only when it
					// changes.
					if ((iRoll / 90) != fLastDir) {
						fLastDir = (iRoll / 90);
						fDriver.Pctl_Roll(iRoll / 90);
					}
					// Vertical text (direction not 0) and horizontal text use different offsets
					// per roll; single-byte characters printed in a kanji font are shifted by 5 or
					// 6 dots times W, depending on whether font 8 or 9 was chosen.
					if (bIsVis) {
						int temp1 = 0;
						if (iRoll == 0) {
							if (DoubleByteCharacter.chkctype(aText[cnt], 0) != 1 && iHanZen == 1) {
								if (sFontType.charAt(sFontType.length() - 1) == '8') {
									iScoreX = 5 * W;
								} else{
									iScoreX = 6 * W;
								}
							}
						} else if (iRoll == 90) {
							if (DoubleByteCharacter.chkctype(aText[cnt], 0) != 1) {
								temp1 = -1 * iWidth1 / 2;
							}
							iScoreY = iFontWid + temp1;
						} else if (iRoll == 180) {
							if (DoubleByteCharacter.chkctype(aText[cnt], 0) != 1) {
								if (iHanZen == 1) {
									int temp0;
									if (sFontType.charAt(sFontType.length() - 1) == '8') {
										temp0 = -1 * 5 * W;
									} else{
										temp0 = -1 * 6 * W;
									}
									iScoreX = temp0 + iFonthei;
									iScoreY = iFontWid;
								} else {
									iScoreX = iWidth1;
									iScoreY = iFontWid;
								}
							} else {
								iScoreY = iFontWid;
								iScoreX = iFonthei;
							}
						} else if (iRoll == 270) {
							iScoreX = iFonthei;
							if (DoubleByteCharacter.chkctype(aText[cnt], 0) != 1) {
								temp1 = iWidth1 / 2;
							}
							iScoreY = temp1;
						}
					} else {
						int temp1 = 0;
						if (iRoll == 90) {
							// For rolls 90 and 270, iCnt0 adds iFontWid - iWidth1 after each
							// single-byte character so that later characters close up; with 48 and
							// 24, each single-byte character pulls the next ones in by 24 dots.
							if (iHanPrev == 1) {
								iCnt0 += (iFontWid - iWidth1);
							}
							if (DoubleByteCharacter.chkctype(aText[cnt], 0) != 1) {
								if (sFontType.charAt(sFontType.length() - 1) == '8') {
									temp1 = -1 * 5 * W;
								} else{
									temp1 = -1 * 6 * W;
								}
								iHanPrev = 1;
							} else {
								iHanPrev = 0;
							}
							iScoreX = iCnt0;
							iScoreY = temp1 + iFonthei;
						} else if (iRoll == 180) {
							if (DoubleByteCharacter.chkctype(aText[cnt], 0) != 1) {
								iScoreX = iFontWid - iWidth1;
							} else {
								iScoreX = iFontWid;
							}
							iScoreY = iFonthei;
						} else if (iRoll == 270) {
							if (iHanPrev == 1) {
								iCnt0 += (iFontWid - iWidth1);
							}
							if (DoubleByteCharacter.chkctype(aText[cnt], 0) != 1) {
								if (sFontType.charAt(sFontType.length() - 1) == '8') {
									temp1 = 5;
								} else{
									temp1 = 6;
								}
								iHanPrev = 1;
							} else {
								iHanPrev = 0;
							}
							iScoreX = iCnt0 + iFontWid;
							iScoreY = temp1 * W;
						}
					}
					Position posi = pos[iPos];

					int ny = posi.getY();
					int nx = posi.getX();
					fDriver.Pctl_Vertical_Position(ny + iScoreY);
					fDriver.Pctl_Horizontal_Position(nx + iScoreX);
					switch (iBold) {
						case 0:
							sPoint = "C";
							break;
						case 1:
							sPoint = "E";
							break;
						default:
							sPoint = "C";
					}
					fDriver.Pctl_Kanji_Tate(sFontType, sPoint);
					// A double-byte character consumes two bytes from aText, so cnt advances twice
					// while iPos advances once.
					if (DoubleByteCharacter.chkctype(aText[cnt], 0) == 1) {
						fDriver.output(aText[cnt++]);
						fDriver.output(aText[cnt]);
					} else {
						fDriver.output(aText[cnt]);
					}
					cnt++;
					iPos++;
				} else {
					break;
				}
			}
		}else {
			// 直前の文字のX座標（-1は先頭文字）
			int iP11 = -1;
			cnt = 0;
			while (true) {
				if (cnt < aText.length) {
					int temp0 = 0;
					int temp1 = 0;
					if ((iRoll / 90) != fLastDir) {
						fLastDir = (iRoll / 90);
						fDriver.Pctl_Roll(iRoll / 90);
					}
					Position posi = pos[iPos];
					if (bIsVis) {
						if (iRoll == 0) {
							//半角英数
							temp0 = -1 * (iWidth1 / 2);
							temp1 = 4;
						} else if (iRoll == 90) {
							temp0 = 4;
							temp1 = iFontWid;
						} else if (iRoll == 180) {
							temp1 = iFonthei - 4;
							temp0 = iFontWid - (iWidth1 / 2);
						} else if (iRoll == 270) {
							temp0 = iFonthei - (iWidth1 / 2) + 4;
						}
					} else {
						if (iRoll == 0) {
							temp1 = 4;
						} else if (iRoll == 90) {
							temp1 = iFontWid;
							// iP11 is -1 only before the first character, so iCnt0 starts at 0 for
							// roll 90 (iFonthei for roll 270) and then grows by iFonthei - iWidth1
							// per character.
							if (iP11 == -1) {
								iCnt0 = 0;
							} else {
								iCnt0 += iFonthei - iWidth1;
							}
							temp0 = iCnt0;
						} else if (iRoll == 180) {
							temp0 = iFontWid;
							temp1 = iFonthei - 4;
						} else if (iRoll == 270) {
							if (iP11 == -1) {
								iCnt0 = iFonthei;
							} else {
								iCnt0 += iFonthei - iWidth1;
							}
							temp0 = iCnt0 - 4;
						}
					}
					int ny = posi.getY();
					int nx = posi.getX();
					// A negative position is clamped to 0, and its offset is dropped as well.
					if (ny + temp1 < 0) {
						ny = 0;
						temp1 = 0;
					}
					if (nx + temp0 < 0) {
						nx = 0;
						temp0 = 0;
					}
					if (iP11 != nx) {
						iP11 = nx;
					}
					fDriver.Pctl_Vertical_Position(ny + temp1);
					fDriver.Pctl_Horizontal_Position(nx + temp0);
					sFontType = "X2";
					boolean output = false;
					// Half-width font steps at 305 dpi: below 37 is X20, below 56 X21, below 113
					// X22, and larger sizes X23, which also sets the output flag and clears
					// fSmooth.
					if (iPoint < (int)((15.9 / iRes) * 72 * 10)) {
						sFontType += "0";
					} else if (iPoint < (int)((24.0 / iRes) * 72 * 10)) {
						sFontType += "1";
					} else if (iPoint < (int)((48.0 / iRes) * 72 * 10)) {
						sFontType += "2";
					} else {
						sFontType += "3";
						output = true;
						fSmooth = 0;
					}
					fDriver.Pctl_Hankaku(sFontType, fSmooth, output);
					fDriver.output(aText[cnt]);
					cnt++;
					iPos++;
				} else {
					break;
				}
			}
		}
	}


	/**
	 * ページを出力します。
	 *
	 * <p>
	 * ページのフォーム(固定文字でフォームに追加されたる文字列)を論理バッファに出力し、
	 * 次ぎにページの罫線ボックスを、そしてページの文字列が論理バッファに出力されます。
	 * 最後にページの合成・カットの有無をドライバまで通知します。
	 */
	protected void pageOut() {
		// In multi-cut mode the previous page's data block is closed here, since this path does
		// not call pageOutEnd.
		if (fCutter == 3) {
			fDriver.Pctl_Data_Send_End();
		}
		// The overlay registered by formOut is recalled before this page's own content is drawn.
		if (fOverRay) {
			fDriver.chkStartCode(false);
			fDriver.Form_Over_Ray_Call();
		}
		pageOutStart();
		drawBitmaps(); // フォームに定義されたビットマップを出力する。
		drawBoxes(); // フォームに定義された罫線を出力する。
		drawLines(); // フォームに定義された線を出力する。
		drawTexts(); // フォームに定義された固定文字を出力する。
		drawFields(); // フィールドを出力する。
		drawBarcodes();
		// Multi-cut mode sends flag 0 with the form's copy count for every page; endJob sends the
		// final cut with flag 1.
		if (fCutter == 3) {
			int printCnt = fForm.getMainForm().getCopyCnt();
			// マルチカットモードはここに記述
			fCutFlag = 0;
			fDriver.Pctl_Multi_Cut(fCutter, fCutFlag, printCnt);
		} else {
			//マルチカットチェック
			int printCnt = fForm.getMainForm().getCopyCnt();
			// With Cutter 0, any cut requested through comout is dropped.
			if (fCutter == 0) {
				fCutFlag = 0;
			}
			if (fCutFlag == 1) {
				fCutReserveFlag = true;
			}
			// Once a cut is reserved, pages send flag 0 while PatchNum counts down, and the page
			// where PatchNum is 1 sends flag 1 and restarts the count. With PatchNumMax 3 and a
			// cut requested on the first page, the three pages send 0, 0 and 1.
			if (PatchFlg && PatchNum != 1 && fCutReserveFlag) {
				fDriver.Pctl_Multi_Cut(fCutter, 0, printCnt);
				PatchNum--;
			} else if (PatchFlg && PatchNum == 1 && fCutReserveFlag) {
				fDriver.Pctl_Multi_Cut(fCutter, 1, printCnt);
				PatchNum = PatchNumMax;
				fCutReserveFlag = false;
			} else {
				// Without patchwork, or before any cut is reserved, the current fCutFlag is sent
				// as it is.
				fDriver.Pctl_Multi_Cut(fCutter, fCutFlag, printCnt);
			}
			pageOutEnd();
		}
	}


	/**
	 * pageOutStart処理
	 *
	 * <p>印字開始処理を行います。</p>
	 */
	protected void pageOutStart() {
		super.pageOutStart();
	}


	/**
	 * pageOutEnd処理
	 *
	 * <p>印字終了処理を行います。</p>
	 */
	protected void pageOutEnd() {
		// Closes the page's data block; fCutFlag is cleared so that a cut requested for one page
		// does not carry over to the next.
		fDriver.Pctl_Data_Send_End();
		//CutFlagのクリア
		fCutFlag = 0;
	}


	protected void beginVectorMode() {
	}


	protected void endVectorMode() {
	}


	protected void beginTextMode() {
		drawTextsStart();
	}


	protected void endTextMode() {
	}


	protected void drawBoxes(BoxDataAccess[] boxes) {
		drawBoxesStart();
		// Two passes: every box whose getOutline() is 0 is written first, then every other box.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < boxes.length; j++) {
				BoxDataAccess box = boxes[j];
				if ((i == 0 && box.getOutline() != 0) || (i == 1 && box.getOutline() == 0)) {
					continue;
				}
				drawBox(box);
			}
		}
		drawBoxesEnd();
	}


	protected void drawBoxesStart() {
		fDriver.chkStartCode(false);
	}


	protected void drawBoxesEnd() {

	}


	protected void drawBox(BoxDataAccess box) {
		int startX = box.getStartX(fResolution);
		int startY = box.getStartY(fResolution);
		int endX = box.getEndX(fResolution);
		int endY = box.getEndY(fResolution);
		int x = calcuOutX(startX, startY);
		int y = calcuOutY(startX, startY);
		int x2 = calcuOutX(endX, endY);
		int y2 = calcuOutY(endX, endY);
		int wid = box.getWidth(fResolution);

		fLastDir = controlOutRotation(0, fLastDir);

		// Unlike drawFormBox, this writes the box into the page directly and does not register it
		// in the overlay.
		fDriver.Write_Box(x, y, x2, y2, wid);
	}


	protected void drawLinesStart() {
		fDriver.chkStartCode(false);
	}


	protected void drawLinesEnd() {

	}


	protected void drawLine(LineDataAccess line) {
		int startX = line.getStartX(fResolution);
		int startY = line.getStartY(fResolution);
		int endX = line.getEndX(fResolution);
		int endY = line.getEndY(fResolution);
		int x = calcuOutX(startX, startY);
		int y = calcuOutY(startX, startY);
		int x2 = calcuOutX(endX, endY);
		int y2 = calcuOutY(endX, endY);
		int wid = line.getWidth(fResolution);

		fLastDir = controlOutRotation(0, fLastDir);

		fDriver.Write_Line(x, y, x2, y2, wid);
	}


	protected void drawTextsStart() {
		fDriver.chkStartCode(true);
		initTextStatus();
	}


	protected void drawTextsEnd() {

	}


	protected void drawVariablePitchText(TextDataAccess text) {
		drawTxt = 0;		// 可変ピッチ
		drawPrimitiveText(text);
	}


	protected void drawFixedPitchText(TextDataAccess text) {
		drawTxt = 1;		// 固定ピッチ
		drawPrimitiveText(text);
	}


	protected void drawBarcodesStart() {
		fDriver.chkStartCode(false);
		// When the driver reports 1 from Chk_Pctl_Data_Send_End, the recorded rotation, spread and
		// text attributes are reset, so the next output sends them again.
		if (fDriver.Chk_Pctl_Data_Send_End() == 1) {
			initTextStatus2();
		}
	}


	protected void drawBarcodesEnd() {
	}


	protected void drawBarcodeTextsStart() {
	}


	protected void drawBarcodeText(TextDataAccess text) {
	}


	protected void drawBarcodeTextsEnd() {
	}


	/**
	 * With BarcodeImagePrint 0 the superclass draws the barcode, and with a printer kind set the
	 * two-argument drawBarcode handles it. Otherwise the data is put into fBarSt, the
	 * getBarcode*Data helpers compute element widths and origin shifts, and either a bar-ratio
	 * command (120, 125 or 130) or a registered element-size pattern is sent.
	 */
	protected void drawBarcode(BarcodeDataAccess barcode) {
		if (fBarcodeImagePrint == 0) {
			super.drawBarcode(barcode);
		} else {
			//---プリンタ機種指定時はここから
			if (fPrinterKind > -1) {
				fLastDir = drawBarcode(barcode, fLastDir);
				return;
			}

			int iRes = getResolution();
			// iDot is the resolution in hundreds of dpi (3 at 305) and serves as the smallest
			// multiplier in getBarcodeRot.
			int iDot = iRes / 100;
			int iKind = barcode.getKind();
			// Each barcode starts from the configured multiplier, because getBarcodeRot may have
			// raised or capped fBarBairitsu for the previous one.
			fBarBairitsu = fDefBairitsu;
			int X = barcode.getPosX(iRes);
			int Y = barcode.getPosY(iRes);
			int BarType = 0;
			// A barcode without options makes getAngle throw, and that is treated as angle 0.
			try {
				fAngle = barcode.getBarcodeOption().getAngle();
			} catch (Exception ign) {
				fAngle = 0;
			}
			int roll = 0;
			boolean vis = (barcode.getDir() == 1) ? true : false;
			// Vertical barcodes use roll 3 when the angle is 270 and roll 1 for any other angle;
			// horizontal ones use roll 0.
			if (vis) {
				if (fAngle == 90) {
					roll = 1;
				} else if (fAngle == 270) {
					roll = 3;
				} else {
					roll = 1;
				}
			} else {
				roll = 0;
			}

			if (roll != fLastDir) {
				fLastDir = roll;
				fDriver.Pctl_Roll(roll);
			}
			String BarKind = "0";
			int[] BarWid = null;
			// Computed before the data helpers, because getBarcodeRot may rewrite fBarBairitsu,
			// which those helpers use to size rotated barcodes.
			int iBarRot = getBarcodeRot(barcode.getDir(), iDot, fBarBairitsu);
			switch (iKind) {
			case NW7:
				BarType = 0;
				BarKind = "0";
				getNw7Strings(barcode);
				BarWid = getBarcodeNw7Data(fForm, barcode, iRes, X, Y, fBarSt, roll);
				break;
			case CODE39:
				BarType = 1;
				BarKind = "1";
				getCD39Strings(barcode);
				BarWid = getBarcodeCD39Data(fForm, barcode, iRes, X, Y, fBarSt, roll);
				break;
			case CODE39_C:
				BarType = 1;
				BarKind = "1";
				// Invalid CODE39 data with check digit is reported with warning -73, and nothing
				// is printed.
				if (getCD39ChkStrings(barcode) == -1) {
					super.warningPrint(-73, barcode.getStringObject());
					BarType = 99;
					return;
				} else {
					BarWid = getBarcodeCD39Data(fForm, barcode, iRes, X, Y, fBarSt, roll);
				}
				break;
			case JAN13:
				// Types 24 and 21 are sent as kind letters H and E; other types are sent as their
				// number, e.g. "3" or "4".
				BarType = getJanUpcBarType(13, barcode);
				if (BarType == 24) {
					BarKind = "H";
				} else if (BarType == 21) {
					BarKind = "E";
				} else {
					BarKind = Integer.toString(BarType);
				}
				BarWid = getBarcodeJANData(BarType, fForm, barcode, iRes, X, Y, fBarSt, roll);
				break;
			case JAN8:
				BarType = getJanUpcBarType(8, barcode);
				if (BarType == 24) {
					BarKind = "H";
				} else if (BarType == 21) {
					BarKind = "E";
				} else {
					BarKind = Integer.toString(BarType);
				}
				BarWid = getBarcodeJANData(BarType, fForm, barcode, iRes, X, Y, fBarSt, roll);
				break;
			case ITF:
				BarType = 2;
				BarKind = "2";
				getITFStrings(barcode);
				BarWid = getBarcodeITFData(fForm, barcode, iRes, X, Y, fBarSt, roll);
				break;
			case CODE128:
			case CVS128:
			case EAN128:
				BarType = 10;
				BarKind = "G";
				getCD128Strings2(barcode, iKind);
				BarWid = getBarcodeCD128Data(fForm, barcode, iRes, X, Y, fBarSt, roll);
				break;
			default:
				BarType = 0;
				BarKind = "0";
				getNw7Strings(barcode);
				BarWid = getBarcodeNw7Data(fForm, barcode, iRes, X, Y, fBarSt, roll);
			}
			// The origin is shifted by BarWid[7] (bar length, roll 1) and BarWid[6] (bar height,
			// roll 3); type 99 from the JAN helpers prints nothing.
			if (BarType != 99) {
				fDriver.Pctl_Vertical_Position(Y + BarWid[7]);
				fDriver.Pctl_Horizontal_Position(X + BarWid[6]);
				// BarWid[9] is 0 when the barcode supplied no element sizes; then, with fSatoPrp
				// 1, a fixed bar-ratio command is used. Otherwise NW7, CODE39 and ITF (types 0 to
				// 2) register their element sizes with Pctl_Bar_Ratio_Entry and print with them.
				if (BarWid[9] == 0 && fSatoPrp == 1) {
					if (BarType <= 2) {
						if (fBarRatio == 20) {
							fDriver.Pctl_Bar_Ratio_120(BarType, iBarRot, barcode.getHeight(iRes), fBarSt);
						} else if (fBarRatio == 25) {
							fDriver.Pctl_Bar_Ratio_125(BarType, iBarRot, barcode.getHeight(iRes), fBarSt);
						} else {
							fDriver.Pctl_Bar_Ratio_130(Integer.toString(BarType), iBarRot, barcode.getHeight(iRes), fBarSt);
						}
					} else {
						if (BarType == 3 || BarType == 4 || BarType == 24 || BarType == 21) {
							int wi = 0;
							// UPC-E は一時的にバー比率 30 で出力する
							if (BarType == (21) && fBarRatio != 30) {
								// wi keeps the configured ratio; the forced 30 always leads to the
								// 130 branch, where the configured ratio is put back.
								wi = fBarRatio;
								fBarRatio = 30;
							}
							if (fBarRatio == 20 ) {
								fDriver.Pctl_Bar_Ratio_120(BarKind, iBarRot, barcode.getHeight(iRes), fBarSt);
								// With ratio 20 and a multiplier of at least iDot, the
								// human-readable digits are added with X22 for multipliers 2 and 3
								// and OB otherwise; an encoding failure just leaves them out.
								if (iBarRot >= iDot) {
									String sr = "";
									switch (iBarRot) {
									case 2:
										sr = "X22,";
										break;
									case 3:
										sr = "X22,";
									break;
									case 4:
										sr = "OB";
									break;
									default:
										sr = "OB";
									}

									try {
										fDriver.Pctl_JAN_Human(sr, fBarSt.getBytes(getEncoding()));
									} catch (Exception ign) {
									}
								}
							} else if (fBarRatio == 25) {
								fDriver.Pctl_Bar_Ratio_125(BarKind, iBarRot, barcode.getHeight(iRes), fBarSt);
							} else {
								fDriver.Pctl_Bar_Ratio_130(BarKind, iBarRot, barcode.getHeight(iRes), fBarSt);
								if (wi != 0) {
									fBarRatio = wi;
								}
							}
						} else if (BarType == 10) {
							fDriver.Pctl_Bar_Ratio_130("G", iBarRot, barcode.getHeight(iRes), fBarSt);
						}
					}
				} else {
					if (BarType <= 2) {
						fDriver.Pctl_Bar_Ratio_Entry(BarType, BarWid[2], BarWid[3], BarWid[0], BarWid[1]);
						fDriver.Pctl_Bar_Ratio_Print(fBarBairitsu, barcode.getHeight(iRes), fBarSt);
					} else {
						if (BarType == 10) {
							fDriver.Pctl_Bar_Ratio_130("G", iBarRot, barcode.getHeight(iRes), fBarSt);
						} else if (BarType == 3 || BarType == 4 || BarType == 24 || BarType == 21) {
							int wi = 0;
							// UPC-E は一時的にバー比率 30 で出力する
							if (BarType == (21) && fBarRatio != 30) {
								wi = fBarRatio;
								fBarRatio = 30;
							}
							if (fBarRatio == 20) {
								fDriver.Pctl_Bar_Ratio_120(BarKind, iBarRot, barcode.getHeight(iRes), fBarSt);
								if (iBarRot >= iDot) {
									String sr = "";
									switch (iBarRot) {
									case 2:
										sr = "X22,";
										break;
									case 3:
										sr = "X22,";
										break;
									case 4:
										sr = "OB";
									break;
									default:
										sr = "OB";
									}
									try {
										fDriver.Pctl_JAN_Human(sr, fBarSt.getBytes(getEncoding()));
									} catch (Exception ign) {
									}
								}
							} else if (fBarRatio == 25) {
								fDriver.Pctl_Bar_Ratio_125(BarKind, iBarRot, barcode.getHeight(iRes), fBarSt);
							} else {
								fDriver.Pctl_Bar_Ratio_130(BarKind, iBarRot, barcode.getHeight(iRes), fBarSt);
								if (wi != 0) {
									fBarRatio = wi;
								}
							}
						}
					}
				}
			}
		}
	}


	/**
	 * A BarBairitsuNew from 1 to 12 is returned as it is. Otherwise fBarBairitsu is raised to dot
	 * when set is smaller, raised to 3 for vertical barcodes (cat 1), capped at 12, and returned.
	 * At 305 dpi (dot 3) with the default 1, the result is 3.
	 */
	private int getBarcodeRot(int cat, int dot, int set) {
		int iDot = dot;
		if (fBarBairitsuNew >= 1 && fBarBairitsuNew <= 12) {
			//バー幅設定が有効域ならそれを使う
			return fBarBairitsuNew;
		}
		if (set < iDot) {
			fBarBairitsu = iDot;
		}
		if (cat == 1) {
			if (fBarBairitsu < 3) {
				fBarBairitsu = 3;
			}
		}
		if (fBarBairitsu > 12) {
			fBarBairitsu = 12;
		}
		return fBarBairitsu;
	}


	/**
	 * Fills the ten-slot layout shared by the getBarcode*Data helpers: slots 0 to 4 hold element
	 * widths, 5 a character or width total, 6 and 7 the X and Y origin shift, 8 the roll, and 9 is
	 * 1 when the barcode supplied element sizes.
	 */
	protected int[] getBarcodeJANData(int nBarType, FormInfoAccess form,
			BarcodeDataAccess barcode, int dpi, int X, int Y, String sBar, int iRoll) {
		int iBarType = nBarType;
		int BX = 0;
		int BY = 0;
		int[] Data = new int[10];
		Data[9] = 0;
		int[] BarWid;
		if(fPrinterKind > -1){
			BarWid = getBarWid(barcode, dpi, fBarRatioRec);
		}else{
			BarWid = getBarWid(barcode, dpi);
		}

		// モジュール数
		int iModule;
		// Module counts per type: 95 for types 3 and 24, 67 for type 4, and 51 or 52 for type 21
		// depending on bit 0 of the last flag read in initPrinter; any other type, such as 99,
		// returns an array with slot 9 at 0 and all other slots at 0.
		if (iBarType == 3 || iBarType == 24) {
			iModule = 95;
		} else if (iBarType == 4) {
			iModule = 67;
		} else if (iBarType == 21) {
			if ((fBugFix & 0x01) == 1) {
				iModule = 51;
			} else {
				iModule = 52;
			}
		} else {
			return Data;
		}

		// Roll 1 shifts Y by the bar length, modules times multiplier, e.g. 95 * 3 = 285 dots;
		// roll 3 shifts X by the bar height.
		if (iRoll == 1) {
			BY = iModule * fBarBairitsu;
		} else if (iRoll == 3) {
			BX = barcode.getHeight(dpi);
		}
		Data[0] = BarWid[0];
		Data[1] = BarWid[1];
		Data[2] = BarWid[2];
		Data[3] = BarWid[3];
		Data[4] = BarWid[4];
		Data[5] = 0;
		Data[6] = BX;
		Data[7] = BY;
		Data[8] = iRoll;
		Data[9] = BarWid[5];
		return Data;
	}


	/**
	 * JAN用チェックディジットの入ったBarStringに設定
	 */
	protected int getJanUpcBarType(int NL, BarcodeDataAccess barcode) {
		// For JAN13, 7 characters get a check digit and 8 are kept (type 4), 10 get the
		// number-system digit in front and 11 are kept (type 24), 6 are kept (type 21), and 12 get
		// a check digit while 13 or more are cut to 13 (type 3). For JAN8, 7 get a check digit
		// (type 4), 6 are kept (type 21), 10 to 13 are refused, and 8, 9 or 14 or more are cut to
		// 8. Other lengths return 99 and leave fBarSt unchanged.
		String str = barcode.getStringObject();
		int BL = str.length();
		int ret = 99;
		if (NL == 13) {
			if (BL == 7 || BL == 8) {
				ret = 4;
				if (BL == 7) {
					fBarSt = setJanChackDejitto(str);
				} else {
					fBarSt = str;
				}
			} else if (BL == 10 || BL == 11) {
				ret = 24;
				if (BL == 10) {
					fBarSt = Integer.toString(fnNumberSystem) + str;
				} else {
					fBarSt = str;
				}
			} else if (BL == 6) {
				ret = 21;
				fBarSt = str;
			} else if (BL == 12) {
				ret = 3;
				fBarSt = setJanChackDejitto(str);
			} else if (BL >= 13) {
				ret = 3;
				fBarSt = str.substring(0, 13);
			}
		} else {
			if (BL == 7) {
				ret = 4;
				fBarSt = setJanChackDejitto(str);
			} else if (BL == 6) {
				ret = 21;
				fBarSt = str;
			} else if (BL == 10 || BL == 11) {
				ret = 99;
			} else if (BL == 12 || BL == 13) {
				ret = 99;
			} else if (BL >= 8) {
				ret = 4;
				fBarSt = str.substring(0, 8);
			}
		}
		return ret;
	}


	/**
	 * Appends a modulus-10 digit using weights 1 and 3, arranged so that the last data digit has
	 * weight 3. For "4901234": 4*3 + 9 + 0*3 + 1 + 2*3 + 3 + 4*3 = 43, and 10 - 3 = 7, giving
	 * "49012347". A sum ending in 0 appends "0", and a non-digit character makes Integer.parseInt
	 * throw.
	 */
	private String setJanChackDejitto(String aTemp) {
		int te = 0;
		int BarC = aTemp.length();
		int m = 1;
		int n = 2;
		int k = 0;

		if (BarC % 2 == 1) {
			// 偶数に
			BarC++;
			m = 2;
		} else {
			m = 1;
		}

		for (n = m; n <= BarC; n++) {
			k++;
			if (n % 2 == 1) {
				te = te + Integer.parseInt(aTemp.substring(k - 1, k));
			} else {
				te = te + Integer.parseInt(aTemp.substring(k - 1, k)) * 3;
			}
		}
		String sResult = "";
		if (te % 10 != 0) {
			te = 10 - (te % 10);
			sResult = aTemp + Integer.toString(te);
		} else {
			sResult = aTemp + "0";
		}
		return sResult;
	}


	/**
	 * For extended EAN128 data, the character count comes from createPattern; for other data it is
	 * counted from the command string sBar.
	 */
	protected int[] getBarcodeCD128Data(FormInfoAccess Form, BarcodeDataAccess barcode, int dpi, int X, int Y, String sBar, int iRoll) {
		int[] Data = new int[10];
		int BarLISU = 0;
		int bairitu = 0;
		int BX = 0;
		Data[9] = 0;
		int[] BarWid;
		if(fPrinterKind > -1){
			BarWid = getBarWid(barcode, dpi, fBarRatioRec);
		} else {
			BarWid = getBarWid(barcode, dpi);
		}

		if (iRoll == 1) {
			if (((barcode.getKind() == CODE128 || barcode.getKind() == EAN128)
			     && BarcodeCODE128.EAN128ExFunctions.isTarget(barcode.getDataString()))) {
				BarLISU = BarcodeCODE128.EAN128ExFunctions.createPattern(null, barcode.getDataString()) + 1;
				bairitu = (BarLISU * 11 + 2 + 11) * fBarBairitsu;
			} else {
				int i = 0;
				char s = 'b';
				while (i < sBar.length()) {
					if (sBar.charAt(i) == '>') {
						i++;
						if (sBar.charAt(i) == 'G') {
							s = 'b';
						} else if (sBar.charAt(i) == 'H') {
							s = 'b';
						} else if (sBar.charAt(i) == 'I') {
							s = 'c';
						} else if (sBar.charAt(i) == 'D') {
							s = 'b';
						} else if (sBar.charAt(i) == 'C') {
							s = 'c';
						} else if (sBar.charAt(i) == 'J') {
							s = 'j';
						}
					} else if (s == 'c') {
						// コードCは2桁で1キャラクタ
						i++;
					}
					BarLISU++;
					i++;
				}
				BarLISU++;
				bairitu = (BarLISU * 11 + 2 + 11) * fBarBairitsu;
			}
		} else if (iRoll == 3) {
			BX = barcode.getHeight(dpi);
		}
		Data[0] = BarWid[0];
		Data[1] = BarWid[1];
		Data[2] = BarWid[2];
		Data[3] = BarWid[3];
		Data[4] = BarWid[4];
		Data[5] = BarLISU;
		Data[6] = BX;
		Data[7] = bairitu;
		Data[8] = iRoll;
		Data[9] = BarWid[5];
		return Data;

	}


	protected void getCD128Strings2(BarcodeDataAccess barcode, int iKind) {
		if (!((iKind == CODE128 || iKind == EAN128)
		&& BarcodeCODE128.EAN128ExFunctions.isTarget(barcode.getDataString()))) {
			String s = barcode.getStringObject();
			StringBuffer sb = new StringBuffer();
			int type = -1;
			int k = 0;
			int slen = s.length();
			boolean is128C = false;

			// スタート文字
			if (slen > 1) {
				if (s.charAt(0) == '>' && s.charAt(1) == 'F') {
					is128C = true;
					s = barcode.getStringObject().substring(2);
					slen = s.length();
				} else if (iKind == CVS128) {
					is128C = true;
				}
				if (Character.isDigit(s.charAt(0)) && Character.isDigit(s.charAt(1))) {
					sb.append(">I");
					type = 3;
				} else {
					sb.append(">H");
					type = 2;
				}
			} else {
				sb.append(">H");
				type = 2;
			}
			// >F
			if (is128C) {
				sb.append(">F");
			}
			// データ
			for (k = 0; k < slen; k++) {
				if (slen - k > 1) {
					if (Character.isDigit(s.charAt(k)) && Character.isDigit(s.charAt(k + 1))) {
						if (type != 3) {
							sb.append(">C");
							type = 3;
						}
						sb.append(s.substring(k, k + 2));
						k++;
					} else if (is128C && s.charAt(k) == '>' && s.charAt(k + 1) == 'F') {
						sb.append(">F");
						k++;
					} else {
						if (type != 2) {
							sb.append(">D");
							type = 2;
						}
						if (s.charAt(k) == '>' && s.charAt(k + 1) == 'J') {
							sb.append(">J");
							k++;
						} else {
							sb.append(s.charAt(k));
						}
					}
				} else {
					if (type != 2) {
						sb.append(">D");
						type = 2;
					}
					sb.append(s.charAt(k));
				}
			}
			fBarSt = sb.toString();
		} else {
			fBarSt = convertInputDataForEAN128Ex(barcode.getDataString());
		}
	}
	/**
	 * Rewrites extended EAN128 input: >E, >D and >C switch to modes A, B and C, >K and >L pairs
	 * are dropped, and other > pairs are copied. Mode C copies digit pairs and drops an odd final
	 * character. In mode B, characters from '`' to '~' become '>' plus the character 64 lower, so
	 * 'a' becomes ">!". A lone trailing '>' ends the output.
	 */
	private static String convertInputDataForEAN128Ex(String data) {
		final int A = 65; // 'A'
		final int B = 66; // 'B'
		final int C = 67; // 'C'
		StringBuffer buf = new StringBuffer();
		int index = 0;
		char ch;
		int mode = '\0'; // A, B or C

		// The second character picks the starting mode (G for A, H for B, anything else for C),
		// and the first two characters are copied as they are; data shorter than two characters
		// makes charAt throw.
		char code0 = data.charAt(1);
		if (code0 == 'G') {
			mode = A;
		} else if (code0 == 'H') {
			mode = B;
		} else {
			mode = C;
		}
		buf.append(data.substring(0, 2));
		index += 2;

		for (int i = 0, end = data.length(); index < end; ++i) {
			ch = data.charAt(index);
			if (ch == '>') {
				if (index == end - 1) {
					break;
				}
				char modecode = data.charAt(index + 1);
				if (modecode == 'E') {
					mode = A;
				} else if (modecode == 'D') {
					mode = B;
				} else if (modecode == 'C') {
					mode = C;
				}
				if (!(modecode == 'K' || modecode == 'L')) {
					buf.append(data.substring(index, index + 2));
				}
				index += 2;
				continue;
			}
			if (mode == C) {
				if (index == end - 1) {
					break;
				}
				buf.append(data.substring(index, index + 2));
				index += 2;
				continue;
			}
			ch = data.charAt(index);
			if (mode == A) {
				buf.append(ch);
			} else {
				if (ch >= '`' && ch <= '~') {
					buf.append(">");
					buf.append((char)(ch - '`' + 32));
				} else {
					buf.append(ch);
				}
			}
			++index;
		}
		return buf.toString();
	}


	protected void getITFStrings(BarcodeDataAccess barcode) {
		String s = barcode.getStringObject();
		// ITF encodes digits in pairs, so data of odd length gets a leading 0: "12345" becomes
		// "012345".
		if (s.length() % 2 == 1) {
			s = "0" + s;
		}
		fBarSt = s;
	}


	protected int[] getBarcodeNw7Data(FormInfoAccess Form, BarcodeDataAccess barcode, int dpi, int X, int Y, String sBar, int iRoll) {
		int[] Data = new int[10];
		int BarLI = 0;
		int BarLISU = 0;
		int bairitu = 0;
		int BX = 0;
		Data[9] = 0;
		int[] BarWid;

		// Data[9] receives BarWid[5] only on the PrinterKind path, so with PrinterKind -1 NW7
		// reports 0 there and, with fSatoPrp 1, drawBarcode prints it with a bar-ratio command.
		if(fPrinterKind > -1){
			BarWid = getBarWid(barcode, dpi, fBarRatioRec);
			Data[9] = BarWid[5];
		} else {
			BarWid = getBarWid(barcode, dpi);
		}

		int lid = BarWid[0];
		int sen = BarWid[1];
		int sai = BarWid[2];
		int hin = BarWid[3];
		int na = BarWid[4];

		// For roll 1 the bar length is summed per character: ':', '/', '.' and '+' weigh lid + 3
		// sen + 3 sai, A to D weigh 3 lid + sen + sai + 2 hin, and others 3 lid + sen + 2 sai +
		// hin, plus na for each gap. "A12A" with widths 1, 3, 1, 3, 1 gives 13 + 11 + 11 + 13 + 3
		// = 51, times 3 = 153.
		if (iRoll == 1) {
			for (int i = 0; i < sBar.length(); i++) {
				if (sBar.charAt(i) == ':' || sBar.charAt(i) == '/'
				    || sBar.charAt(i) == '.' || sBar.charAt(i) == '+') {
					BarLI = lid * 1 + sen * 3 + sai * 3;
				} else {
					if (sBar.charAt(i) == 'A' || sBar.charAt(i) == 'B'
					    || sBar.charAt(i) == 'C' || sBar.charAt(i) == 'D') {
						BarLI = lid * 3 + sen * 1 + sai * 1 + hin * 2;
					} else {
						BarLI = lid * 3 + sen * 1 + sai * 2 + hin * 1;
					}
				}
				BarLISU = BarLISU + BarLI;
			}
			// キャラクタ間ギャップ
			int iGap = na * (sBar.length() - 1);
			// With BarcodeRollChk set and PrinterKind -1, the multiplier is not applied.
			if (fBarcodeRollChk != 0 && fPrinterKind <= -1) {
				bairitu = BarLISU + iGap;
			} else {
				bairitu = (BarLISU + iGap) * fBarBairitsu;
			}
		} else if (iRoll == 3) {
			BX = barcode.getHeight(dpi);
		}
		Data[0] = lid;
		Data[1] = sen;
		Data[2] = sai;
		Data[3] = hin;
		Data[4] = na;
		Data[5] = BarLISU;
		Data[6] = BX;
		Data[7] = bairitu;
		Data[8] = iRoll;
		return Data;

	}


	protected int[] getBarcodeITFData(FormInfoAccess Form, BarcodeDataAccess barcode, int dpi, int X, int Y, String sBar, int iRoll) {
		int[] Data = new int[10];
		int BarLI = 0;
		int BarLISU = 0;
		int bairitu = 0;
		int BX = 0;
		Data[9] = 0;
		int[] BarWid;
		if(fPrinterKind > -1){
			BarWid = getBarWid(barcode, dpi, fBarRatioRec);
		}else{
			BarWid = getBarWid(barcode, dpi);
		}

		int lid = BarWid[0];
		int sen = BarWid[1];
		int sai = BarWid[2];
		int hin = BarWid[3];
		int na = BarWid[4];

		if (iRoll == 1) {

			// Each digit pair weighs 3 lid + 2 sen + 3 sai + 2 hin, plus fixed terms of 2 sai + 3
			// lid + sen + sai. "012345" with widths 1, 3, 1, 3 gives 18 * 3 = 54, then 58, then
			// 63, times multiplier 3 = 189.
			BarLI = lid * 3 + sen * 2 + sai * 3 + hin * 2;
			BarLISU = BarLI * sBar.length() / 2 + sai * 2 + lid * 2;
			BarLISU = BarLISU + lid + sen + sai;
			if (fBarcodeRollChk != 0 && fPrinterKind <= -1) {
				bairitu = BarLISU;
			} else {
				bairitu = bairitu + (BarLISU * fBarBairitsu);
			}
		} else if (iRoll == 3) {
			BX = barcode.getHeight(dpi);
		}
		Data[0] = lid;
		Data[1] = sen;
		Data[2] = sai;
		Data[3] = hin;
		Data[4] = na;
		Data[5] = BarLISU;
		Data[6] = BX;
		Data[7] = bairitu;
		Data[8] = iRoll;
		Data[9] = BarWid[5];
		return Data;
	}


	protected void getNw7Strings(BarcodeDataAccess barcode) {
		// After upper-casing, the data must start and end with one of A to D: "123" becomes
		// "A123A", "123B" becomes "B123B", and "C123" becomes "C123C". Empty data makes charAt
		// throw.
		String temp = barcode.getStringObject().toUpperCase();
		if (temp.charAt(0) != 'A' && temp.charAt(0) != 'B' && temp.charAt(0) != 'C' && temp.charAt(0) != 'D') {
			if (temp.charAt(temp.length() - 1) == 'A'
			    || temp.charAt(temp.length() - 1) == 'B'
			    || temp.charAt(temp.length() - 1) == 'C'
			    || temp.charAt(temp.length() - 1) == 'D') {
				temp = temp.charAt(temp.length() - 1) + temp;
			} else {
				temp = "A" + temp + "A";
			}
		} else {
			if (temp.charAt(temp.length() - 1) != 'A'
			    && temp.charAt(temp.length() - 1) != 'B'
			    && temp.charAt(temp.length() - 1) != 'C'
			    && temp.charAt(temp.length() - 1) != 'D') {
				temp = temp + temp.charAt(0);
			}
		}
		fBarSt = temp;
	}


	protected int[] getBarcodeCD39Data(FormInfoAccess Form, BarcodeDataAccess barcode, int dpi, int X, int Y, String sBar, int iRoll) {
		int[] Data = new int[10];
		int BarLI = 0;
		int BarLISU = 0;
		int bairitu = 0;
		int BX = 0;
		Data[9] = 0;
		int[] BarWid;
		if (fPrinterKind > -1) {
			BarWid = getBarWid(barcode, dpi, fBarRatioRec);
		} else {
			BarWid = getBarWid(barcode, dpi);
		}

		int lid = BarWid[0];
		int sen = BarWid[1];
		int sai = BarWid[2];
		int hin = BarWid[3];
		int na = BarWid[4];

		if (iRoll == 1) {
			// '$', '/', '+' and '%' weigh 5 lid + sai + 3 hin, and every other character 3 lid + 2
			// sen + 3 sai + hin. "*AB*" with widths 1, 3, 1, 3 and gap 1 gives 4 * 15 + 3 = 63,
			// times 3 = 189.
			for (int i = 0; i < sBar.length(); i++) {
				if (sBar.charAt(i) == '$' || sBar.charAt(i) == '/'
				    || sBar.charAt(i) == '+' || sBar.charAt(i) == '%') {
					BarLI = lid * 5 + sai * 1 + hin * 3;
				} else {
					BarLI = lid * 3 + sen * 2 + sai * 3 + hin * 1;
				}
				BarLISU = BarLISU + BarLI;
			}
			// キャラクタ間ギャップ
			int iGap = na * (sBar.length() - 1);
			if (fBarcodeRollChk != 0 && fPrinterKind <= -1) {
				bairitu = BarLISU + iGap;
			} else {
				bairitu = (BarLISU + iGap) * fBarBairitsu;
			}
		} else if (iRoll == 3) {
			BX = barcode.getHeight(dpi);
		}
		Data[0] = lid;
		Data[1] = sen;
		Data[2] = sai;
		Data[3] = hin;
		Data[4] = na;
		Data[5] = BarLISU;
		Data[6] = BX;
		Data[7] = bairitu;
		Data[8] = iRoll;
		Data[9] = BarWid[5];
		return Data;

	}


	protected void getCD39Strings(BarcodeDataAccess barcode) {
		String temp = barcode.getStringObject();
		// Wraps the data in '*', adding whichever end is missing: "ABC" becomes "*ABC*", and
		// "ABC*" becomes "*ABC*".
		if (temp.charAt(0) == '*') {
			if (temp.charAt(temp.length() - 1) != '*') {
				temp = temp + temp.charAt(0);
			}
		} else {
			if (temp.charAt(temp.length() - 1) == '*') {
				temp = temp.charAt(temp.length() - 1) + temp;
			} else {
				temp = "*" + temp + "*";
			}
		}
		fBarSt = temp;
	}


	/**
	 * Strips one '*' from each end, sums each character's index in aCode39Code, and sets fBarSt to
	 * '*', the data, the character at sum % 43 and '*'. The search stops before '*', so a '*'
	 * inside the data is invalid. "AB" gives 10 + 11 = 21, so "*ABL*". Empty data, an unknown
	 * character or any exception returns -1 and leaves fBarSt unchanged.
	 */
	private int getCD39ChkStrings(BarcodeDataAccess bar) {
		int iRet = 0;
		String sT = bar.getStringObject();
		int iCheck = 0;
		char ch = '\0';
		try {
			if (sT.charAt(0) == '*') {
				sT = sT.substring(1, sT.length());
			}
			if (sT.charAt(sT.length() - 1) == '*') {
				sT = sT.substring(0, sT.length() - 1);
			}
			int iStrLen = sT.length();
			if (iStrLen == 0) {
				iRet = -1;
			} else {
				for (int i = 0; i < iStrLen; i++) {
					ch = sT.charAt(i);
					int j = 0;
					for (int iCodeLen = aCode39Code.length - 1; j < iCodeLen; j++) {
						if (aCode39Code[j] == ch) {
							iCheck += j;
							break;
						}
					}
					if (j >= (aCode39Code.length - 1)) {
						iRet = -1;
						break;
					}
				}
				if (iRet != -1) {
					ch = aCode39Code[iCheck % 43];
					sT = "*" + sT + ch + "*";
					fBarSt = sT;
				}
			}
		} catch (Exception ign) {
			iRet = -1;
		}
		return iRet;
	}


	/**
	 * Slot 5 is 1 when the barcode supplied a non-empty element-size array; an empty array leaves
	 * every slot at 0. An exception falls back to properties: with fSatoPrp 0, BarBaseWidth 3 and
	 * BarRatio 30, narrow is 3 and wide is round(3 * 30 / 10) = 9; with fSatoPrp 1, ratio 25 and
	 * multiplier 3, narrow is 6 and wide is 15.
	 */
	protected int[] getBarWid(BarcodeDataAccess barcode, int dpi) {
		int[] elements = new int[6];
		int lid = 0;
		int sen = 0;
		int sai = 0;
		int hin = 0;
		int na = 0;
		int flagA = 0;
		try {
			int[] Eles = barcode.getBarcode(dpi, 1).getElementSize();
			if (Eles.length != 0) {
				lid = Eles[0];
				sen = Eles[1];
				sai = Eles[2];
				hin = Eles[3];
				na = Eles[4];
				flagA = 1;
			}
		} catch (Exception ign) {
			// エレメントサイズが取得できない場合はプロパティから求める
			if (fSatoPrp == 0) {
				lid = fBarBaseWidth;
				sen = (int)Math.round((lid * fBarRatio / 10.0));
				sai = lid;
				hin = sen;
				na = lid;
				flagA = 0;
			} else {
				switch (fBarRatio) {
				case 20:
					lid = 1 * fBarBairitsu;
					break;
				case 25:
					lid = 2 * fBarBairitsu;
					break;
				case 30:
					lid = 1 * fBarBairitsu;
					break;
				default:
					lid = 1 * fBarBairitsu;
				}
				sen = (int)Math.round(lid * fBarRatio / 10.0);
				sai = lid;
				hin = sen;
				na = lid;
			}
		}
		elements[0] = lid;
		elements[1] = sen;
		elements[2] = sai;
		elements[3] = hin;
		elements[4] = na;
		elements[5] = flagA;
		return elements;
	}


	/**
	 * With i equal to 1, the barcode's element sizes are used (slot 4 only when at least five are
	 * given) and slot 5 is set to 1. Otherwise, or when none are available, a fixed narrow/wide
	 * pair is used per BarRatio (20: 1/2, 25: 2/5, 30: 1/3, others 1/2), with sai and na equal to
	 * narrow, hin to wide, and slot 5 at 0.
	 */
	protected int[] getBarWid(BarcodeDataAccess barcode, int dpi, int i) {
		int[] elements = new int[6];
		if(i == 1){
			try{
				int[] Eles = barcode.getBarcode(dpi, 1).getElementSize();
				if (Eles.length != 0) {
					elements[0] = Eles[0];
					elements[1] = Eles[1];
					elements[2] = Eles[2];
					elements[3] = Eles[3];
					if(Eles.length >= 5){
						elements[4] = Eles[4];
					}
					elements[5] = 1;
				}
			}catch(Exception e){
				elements[5] = 0;
			}
		}
		else{
			elements[5] = 0;
		}
		if(elements[5] == 0){
			switch (fBarRatio) {
				case 20:
					elements[0] = 1;
					elements[1] = 2;
				break;
				case 25:
					elements[0] = 2;
					elements[1] = 5;
					break;
				case 30:
					elements[0] = 1;
					elements[1] = 3;
					break;
				default:
					elements[0] = 1;
					elements[1] = 2;
				break;
			}
			elements[2] = elements[0];
			elements[3] = elements[1];
			elements[4] = elements[0];
			elements[5] = 0;
		}
		return elements;
	}


	protected void drawPrimitiveText(TextDataAccess text) {
		if (fDriver.Chk_Pctl_Data_Send_End() == 1) {
			initTextStatus2();
		}
		drawAllText(text);
	}


	protected void drawMonochromeImage2(int iX, int iY, int iWidth, int iHeight,
	                                    int iBmpWidth, int iBmpHeight, int iThreshold,
	                                    int iDither, byte[] aData) {
		byte[] putImage;
		// orgWid is bytes per row and orgHei the height in 8-dot bands, so putImage is the data
		// padded with zero bytes to whole bands. Width 100 gives 13 bytes per row, and 650 bytes
		// of data give (657 / 13 + 7) / 8 = 7 bands and a 728-byte buffer.
		int orgWid = (iBmpWidth + 7) / 8;		// 幅(バイト数)
		int orgHei = ((aData.length + 7) / orgWid + 7) / 8;		// 高さ(8ドット単位)
		int iDot_x = 8;
		putImage = new byte[orgWid * orgHei * iDot_x];
		System.arraycopy(aData, 0, putImage, 0, aData.length);
		// Images are always placed with rotation 0 translated for the page, at the translated
		// position.
		fLastDir = controlRotation(0, fLastDir);
		controlPosition(iX, iY);
		int g = 1;
		fDriver.putGraphic(g, orgWid, orgHei, putImage);
	}

	protected void drawMonochromeImage(int iX, int iY, int iWidth, int iHeight, int iThreshold,
	                                   int iDither, byte[] aData) {

		fDriver.chkStartCode(false);
		if (fDriver.Chk_Pctl_Data_Send_End() == 1) {
			initTextStatus2();
		}
		drawMonochromeImage2(iX, iY, iWidth, iHeight, iWidth, iHeight, iThreshold, iDither, aData);
	}


	/**
	 * フォームフィールドの描画.
	 * @param fldAccess
	 *        フィールドを参照するためのインターフェース
	 * @param iRecordNum
	 *        印刷するレコード(RP)番号
	 */
	protected void drawField(TextFieldAccess fldAccess, int iRecordNum) {
		// Field comments are kept only on the PrinterKind path, where a "width,height" comment can
		// set the outline font size.
		if (fPrinterKind > -1) {
			setFieldComment(fldAccess.getComment());
		}
		super.drawField(fldAccess, iRecordNum);
	}


	/**
	 * Clears only the recorded text attributes; spread and rotation are left as they are.
	 */
	private void initTextStatus() {
		fCurTextKind = -1;
		fCurTextHanKind = -1;
		fCurTextPoint = -1;
		fCurTextBright = -1;
		fCurTextBold = -1;
		fCurTextItalic = -1;
		fCurTextOutline = -1;
		fCurTextShadow = -1;
		fCurTextThreeD = -1;
	}

	/**
	 * Also clears the recorded spread factors and rotation, so the next Pctl_Spread and Pctl_Roll
	 * are always sent.
	 */
	private void initTextStatus2() {
		fCurTextKind = -1;
		fCurTextHanKind = -1;
		fCurTextPoint = -1;
		fCurTextBright = -1;
		fCurTextBold = -1;
		fCurTextItalic = -1;
		fCurTextOutline = -1;
		fCurTextShadow = -1;
		fCurTextThreeD = -1;
		fLastSpX = -1;
		fLastSpY = -1;
		fLastDir = -1;
	}

	/**
	 * ページ内のQRコードを描画.
	 */
	protected void drawQRCodes() {
		// A QRImage value other than 0 leaves QR codes to the superclass. 0 prints each QR code
		// valid on the current page as commands, calling drawQRCodesStart and drawQRCodesEnd only
		// if at least one is printed.
		if (fQRImage != 0) {
			super.drawQRCodes();
		} else {
			int iQRCodeCount = fForm.getQRCodeCount();
			if (iQRCodeCount > 0) {
				boolean bStarted = false;
				for (int i = 0; i < iQRCodeCount; ++i) {
					QRCodeDataAccess qr = fForm.getQRCodeData(i);
					if (qr.isValid(fCurrentPage)) {
						if (!bStarted) {
							drawQRCodesStart();
							bStarted = true;
						}
						putQR_Code(qr);
					}
				}
				if (bStarted) {
					drawQRCodesEnd();
				}
			}
		}
	}

	/**
	 * For the first length - 1 entries of getFieldIndex, which are 1-origin field numbers,
	 * collects the text of every valid repeat record on the current page, at most 10 per field; a
	 * field with no valid record leaves its result slot null.
	 */
	protected TextDataAccess[][] getQRTextData(QRCodeDataAccess qr) {
		int iRes = getResolution();
		int fiels[] = qr.getFieldIndex();
		int nfield = (fiels != null) ? fiels.length - 1 : 0;
		int[] ndata = new int[nfield];
		TextDataAccess[][] data = new TextDataAccess[nfield][10];
		TextDataAccess[][] result = new TextDataAccess[nfield][];
		for (int j = 0; j < nfield; ++j) {
			int fno = fiels[j] - 1;		// 1 origin -> 0 origin
			TextFieldAccess fldAccess = fForm.getTextField(fno);
			if (!fldAccess.isValid(fCurrentPage)) {
				continue;
			}
			int nRecPart = 0;
			for (int r = 0, repeat = fldAccess.getRpCnt() + 1; r < repeat; ++r) {
				if (fldAccess.isValid(r, fCurrentPage)) {
					data[j][nRecPart] = fldAccess.getTextData(r, fCurrentPage, iRes);
					ndata[j] = ++nRecPart;
				}
			}
		}
		for (int j = 0; j < nfield; ++j) {
			TextDataAccess[] temp = new TextDataAccess[ndata[j]];
			for (int k = 0; k < ndata[j]; ++k) {
				temp[k] = data[j][k];
				result[j] = temp;
			}
		}
		return result;
	}

	/**
	 * Prints one QR code as commands: getErrLevel 0 to 3 maps to L, M, Q and H, the cell size
	 * comes from getCellWidth (or 15 or 17 for model 3), the multiplier closest to the requested
	 * height is chosen, and the origin is offset for the rotation before QR_CodeHead and
	 * QR_CodeData are sent.
	 */
	protected void putQR_Code(QRCodeDataAccess qr) {
		int iRes = getResolution();
		int posX = qr.getPosX(iRes);
		int posY = qr.getPosY(iRes);
		int numQ = 0;
		int imgRate = qr.getCellAdjust();
		int imgX = qr.getWidth(iRes) + imgRate;
		int imgY = qr.getHeight(iRes) + imgRate;
		int packedSize = 0;
		int qrRotAng = qr.getErrLevel();
		int qrKind = qr.getModelNum();
		int qrRot = qr.getRotate();
		int iAngle = qrRot * 90;
		String sStr = "";
		boolean isFraw = false;
		try {
			sStr = qr.getDataString();
		} catch (Exception e) {
			isFraw = true;
		}
		// Data that cannot be read skips this code without output.
		if (isFraw) {
			return;
		}
		// 誤り訂正レベル
		String aCode = "";
		switch (qrRotAng) {
			case 0:
				aCode = "L";
			break;
			case 1:
				aCode = "M";
			break;
			case 2:
				aCode = "Q";
			break;
			case 3:
				aCode = "H";
			break;
			default:
				aCode = "L";
			break;
		}
		if (qrKind != 3) {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append(aCode);
				sb.append("A");
				sb.append(",");
				sb.append(sStr);
				packedSize = qr.getCellWidth(fResolution);
			} catch (Exception dataInputSyntaxError) {
				warningPrint("QRCode : " + dataInputSyntaxError.toString());
			}
		} else {
			// マイクロQRコード
			int aByteLength;
			try {
				aByteLength = sStr.getBytes(getEncoding()).length;
			} catch (Exception ee) {
				aByteLength = sStr.getBytes().length;
			}
			// Model 3 uses size 15 when the encoded data is at most 9 bytes at level L or at most
			// 7 bytes at level M, and 17 otherwise.
			if ((aCode == "L" && aByteLength <= 9) || (aCode == "M" && aByteLength <= 7)) {
				packedSize = 15;
			} else {
				packedSize = 17;
			}
		}
		// 高さに最も近くなるセル倍率を求める
		int num = 1000;
		// Searches multipliers 1 to 32 for the smallest |imgY - q * packedSize|, with ties going
		// to the larger q. For imgY 100 and size 17, q is 6 (102, off by 2) rather than 5 (85, off
		// by 15).
		for (int qrYoko = 1; qrYoko <= 32; ++qrYoko) {
			if (num >= Math.abs(imgY - qrYoko * packedSize)) {
				num = Math.abs(imgY - qrYoko * packedSize);
				numQ = qrYoko;
			}
		}
		if (numQ < 1) {
			numQ = 1;
		} else if (numQ > 32) {
			numQ = 32;
		}
		// sabun is the height left over, negative when the code overshoots (-2 in the example
		// above), and it shifts the origin for rotations 90, 180 and 270.
		int sabun = imgY - numQ * packedSize;
		int x = 0;
		int y = 0;
		if (iAngle == 0) {
			x = 0;
			y = 0;
		} else if (iAngle == 90) {
			x = 0;
			y = imgX - sabun;
		} else if (iAngle == 180) {
			x = imgX - sabun;
			y = imgY - sabun;
		} else if (iAngle == 270) {
			x = imgY - sabun;
			y = 0;
		}
		int xAdjust = x + posX;
		int yAdjust = y + posY;
		fLastDir = controlRotation(iAngle / 90, fLastDir);
		controlPosition(xAdjust, yAdjust);
		if (qrKind != 3) {
			int x31 = qrKind == 1 ? 31 : 30;
			fDriver.QR_CodeHead(x31, aCode, numQ, 1);
		} else {
			fDriver.QR_CodeHead(aCode, numQ, 1);
		}
		// Length and bytes are taken in the report encoding; if encoding fails, the header has
		// been sent but no data follows it.
		try {
			fDriver.QR_CodeData(sStr.getBytes(getEncoding()).length, sStr.getBytes(getEncoding()));
		} catch (Exception e) {
		}
	}

	/**
	 * A command, or a first secondary area, that equals the cut marker in any letter case requests
	 * a cut for the current page through fCutFlag; the superclass then handles the command.
	 */
	public int comout(String command, String[] securrarea) {
		if (command.equalsIgnoreCase("/{SATOCUT}/")) {
			fCutFlag = 1;
		}
		if((securrarea != null)
		&& (securrarea[0].equalsIgnoreCase("/{SATOCUT}/"))){
			fCutFlag = 1;
		}
			return super.comout(command, securrarea);
	}


	/**
	 * Stores the comment trimmed; null becomes an empty string.
	 */
	public void setFieldComment(String s) {
		try {
			fFieldComment = s.trim();
		} catch (Exception e) {
			fFieldComment ="";
		}
	}

	public String getFieldComment() {
		return fFieldComment;
	}

	/**
	 * "40, 48" gives {40, 48}, and an empty string gives {0, 0}. Null or text without a comma
	 * leaves both at 0, and if only the second number fails to parse, the first one is kept.
	 */
	private int[] getOutLineSize(String aComment) {
		// "幅,高さ" 形式のコメントから数値2つを取り出す
		int[] iOutLineSize = {0,0};
		try {
			if (aComment.compareTo("") != 0) {
				iOutLineSize[0] = Integer.parseInt(aComment.substring(0, aComment.indexOf(",")).trim());
				iOutLineSize[1] = Integer.parseInt(aComment.substring(aComment.indexOf(",") + 1).trim());
			}
		} catch (Exception exWidthParseError) {
		}
		return iOutLineSize;
	}

	/**
	 * The limit row is row 1 when fResolution equals DEFAULT_RESOLUTION and row 0 otherwise.
	 * Half-width commands read row fHanFontDefault + 2. Full-width commands read row 2 when
	 * HanZenFontUse is 1 and the text is mixed (iEncode 3), else row fZenFontDefault + 2 if it is
	 * non-empty. With HanSRtbl at 305 dpi and point 95, column 7 (limit 112) gives KD, KD or $ for
	 * defaults 0, 1 or 2. No matching column returns "".
	 */
	private String getFontCommand(String[][] aTbl, int iSZpoint, int iHanZen, int iEncode) {
		int i = 0, ptMax = 0;
		String zhuli = "";
		// 標準解像度ならポイント上限は1行目、それ以外は0行目を使う
		if (fResolution == DEFAULT_RESOLUTION) {
			ptMax = 1;
		} else {
			ptMax = 0;
		}
		for (i = 0;i < aTbl[0].length; i++) {
			if (Integer.parseInt(aTbl[ptMax][i]) < iSZpoint) {
				continue;
			}

			if (iHanZen == 0) {
				//半角
				if (fHanFontDefault == 2
				            && aTbl[fHanFontDefault + 2][i].compareTo("") != 0) {
					zhuli = aTbl[fHanFontDefault + 2][i];
				} else if (fHanFontDefault == 0
				&& aTbl[fHanFontDefault + 2][i].compareTo("") != 0) {
					zhuli = aTbl[fHanFontDefault + 2][i];
				} else {
					zhuli = aTbl[fHanFontDefault + 2][i];
				}
			} else {
				//全角
				if (fHanZenFontUse == 1
				            && iEncode == 3
				            && aTbl[2][i].compareTo("") != 0) {
					zhuli = aTbl[2][i];
				} else if (aTbl[fZenFontDefault + 2][i].compareTo("") != 0) {
					zhuli = aTbl[fZenFontDefault + 2][i];
				} else if (fZenFontDefault == 0) {
					zhuli = aTbl[fZenFontDefault + 3][i];
				} else {
					zhuli = aTbl[fZenFontDefault + 1][i];
				}
			}
			break;
		}
		return zhuli;
	}

	/**
	 * Returns 2 dots, or for "$" and "X" three quarters of siz[0] rounded, so 40 gives 30.
	 */
	protected int whiteBlackHosei (String fontCmd, int[] siz) {
		int dotWhiteBlack = 2;
		if ((fontCmd.compareTo("$") == 0)
		 || (fontCmd.compareTo("X") == 0)) {
			dotWhiteBlack = (int)Math.round((siz[0] * (3.0 / 4.0)));	// 文字サイズの横幅の3/4
		}
		return dotWhiteBlack;
	}


	/**
	 * Indexes iSize by the unsigned byte value minus 32, so 'A' (65) reads index 33; the byte must
	 * be at least 32 and within the array.
	 */
	protected int getHanTenHoseiSize(byte ch, int[] iSize){
		return iSize[ ((int)(ch) & 0xff) - 32 ];
	}


	/**
	 * Prints unrotated text at the pitch positions, positioning only the first character. It sends
	 * the full-width command (aCode0 plus aFe0) or the half-width one only when the character
	 * class changes, and returns the direction for fLastDir. Rotated text is passed to
	 * drawVariablePitchText, and empty text returns lastDir unchanged.
	 */
	protected int drawFixedPitchText(TextDataAccess text, int lastDir) {
		int iLocalDir = lastDir;
		int iRoll = text.getRoll();
		if (iRoll != 0) {
			// 回転がある場合は可変ピッチで出力する
			return drawVariablePitchText(text, lastDir);
		} else {
			byte[] aText = text.getString();

			// テキストの長さが0の時は、何もしないで抜ける
			int iStrLen = aText.length;
			if (iStrLen == 0) {
				return iLocalDir;
			}

			int iPoint = text.getPoint();
			int iHanZen = text.getHanZen();
			int iHSizeU = text.getHSizeU();
			int iHSizeD = text.getHSizeD();
			int iWSizeU = text.getWSizeU();
			int iWSizeD = text.getWSizeD();

			// 伸長率の除数。商が０の時には１に補正
			int iWDiv = iWSizeD;
			// A ratio whose integer quotient is 0, such as 1/2, divides by 1 instead, so W becomes
			// 1 and iFontWid becomes iWidth2 times the numerator.
			if (iWSizeU / iWSizeD == 0) {
				iWDiv = 1;
			}
			int iHDiv = iHSizeD;
			if (iHSizeU / iHSizeD == 0) {
				iHDiv = 1;
			}

			int iRes = getResolution();
			int iWidth2 = pointToDpi(iPoint, iRes, 1);
			int iFontWid = (int)((double)iWidth2 * ((double)iWSizeU / (double)iWDiv));
			int iFonthei = (int)((double)iWidth2 * ((double)iHSizeU / (double)iHDiv));
			int iBold = text.getBold();
			int iItalic = text.getItalic();
			int iOutline = text.getOutline();
			int iShadow = text.getShadow();
			int iBright = text.getBright();
			int iDir = text.getDir();
			int iPosX = text.getPosX(iRes);
			int iPosY = text.getPosY(iRes);
			// Pitch
			Position[] pos = text.getPitch(iRes).getPositions(iPosX, iPosY);
			String sComment = getFieldComment();
			int[] iPoint2 = new int[2];		// 半角文字の実ドットサイズ
			int[] iXY2 = new int[2];		// 全角文字の実ドットサイズ
			int W = iWSizeU / iWDiv;
			int H = iHSizeU / iHDiv;
			// Rotation 0, translated for the page, is sent here when lastDir differs from 0.
			int iOutDir = controlRotation(0, lastDir);
			String aCode0 = "";		// 全角フォントコマンド
			String aCode3 = "";		// 半角フォントコマンド
			if (fEncodingName.compareToIgnoreCase("MS936") != 0
			&& fEncodingName.compareToIgnoreCase("Cp935") != 0) {
				switch(fPrinterKind) {
				case 1:
					aCode0 = getFontCommand(ZenMRtbl, iPoint, 1, 0);
					break;
				case 2:
					aCode0 = getFontCommand(ZenRStbl, iPoint, 1, 0);
					break;
				case 3:
					aCode0 = getFontCommand(ZenPTtbl, iPoint, 1, 0);
					break;
				default:
					aCode0 = getFontCommand(ZenSRtbl, iPoint, 1, 0);
				}
			} else {
				// For MS936 and Cp935 the full-width command is K9 for direction 0 and k9 for
				// direction 1.
				if (iDir == 0) {
					aCode0 = "K9";
				}
				if (iDir == 1) {
					aCode0 = "k9";
				}
			}
			String aFe1 = null;		// アウトラインフォントのスタイル
			String aFe2 = null;		// 半角フォントの書体指定
			int iZenKind;
			// The second letter of the full-width command gives its dot size per spread unit, e.g.
			// font 9 is 24 by 24, so W 2 and H 1 give 48 by 24, and the font's property gives its
			// style kind.
			switch(aCode0.charAt(1)) {
			case '8' :
				iZenKind = fFontK8;
				iXY2[0] = (16 * W);
				iXY2[1] = (16 * H);
				break;
			case 'A' :
				iZenKind = fFontKA;
				iXY2[0] = (22 * W);
				iXY2[1] = (22 * H);
				break;
			case '9' :
				iZenKind = fFontK9;
				iXY2[0] = (24 * W);
				iXY2[1] = (24 * H);
				break;
			case 'B' :
				iZenKind = fFontKB;
				iXY2[0] = (32 * W);
				iXY2[1] = (32 * H);
				break;
			case 'D' :
				iZenKind = fFontKD;
				iXY2[0] = (40 * W);
				iXY2[1] = (40 * H);
				break;
			case '1' :
				iZenKind = fFontK1;
				iXY2[0] = (16 * W);
				iXY2[1] = (16 * H);
				break;
			case '2' :
				iZenKind = fFontK2;
				iXY2[0] = (24 * W);
				iXY2[1] = (24 * H);
				break;
			case '3' :
				iZenKind = fFontK3;
				iXY2[0] = (22 * W);
				iXY2[1] = (22 * H);
				break;
			case '4' :
				iZenKind = fFontK4;
				iXY2[0] = (32 * W);
				iXY2[1] = (32 * H);
				break;
			case '5' :
				iZenKind = fFontK5;
				iXY2[0] = (40 * W);
				iXY2[1] = (40 * H);
				break;
			default:
				iZenKind = 0;
				iXY2[0] = 0;
				iXY2[1] = 0;
				break;
			}
			// Printer kind 3 always uses style kind 0. The style letter is B for kind 0 not bold,
			// D for kind 0 bold, C for kind 1 not bold, and E otherwise.
			if (fPrinterKind == 3) {
				iZenKind = 0;
			}
			// 全角フォントの書体指定
			String aFe0 = iZenKind == 0 && iBold == 0 ? "B" : iZenKind == 0 && iBold == 1 ? "D" : iZenKind == 1 && iBold == 0 ? "C" : "E";
			int iKind = 0;
			iPoint2[0] = 0;
			iPoint2[1] = 0;
			// 半角フォント既定値の退避
			int temp0 = fHanFontDefault;
			// Up to two tries: when the table gives the outline font "$" but its size, from the
			// field comment scaled by W and H or from the font size, is under 24 dots in either
			// direction, fHanFontDefault becomes 1 and then 0 and the table is read again. If the
			// second try is still "$", that result is kept, and the saved default is put back
			// after the loop.
			for (int iChckOutLineFlg = 0; iChckOutLineFlg < 2; iChckOutLineFlg++) {
				switch(fPrinterKind) {
				case 1:
					aCode3 = getFontCommand(HanMRtbl, iPoint, 0, 0);
					break;
				case 2:
					aCode3 = getFontCommand(HanRStbl, iPoint, 0, 0);
					break;
				case 3:
					aCode3 = getFontCommand(HanPTtbl, iPoint, 0, 0);
					break;
				default:
					aCode3 = getFontCommand(HanSRtbl, iPoint, 0, 0);
				}
				if (aCode3.compareTo("$") == 0) {
					iPoint2 = getOutLineSize(sComment);
					if (iPoint2[0] == 0 || iPoint2[1] == 0) {
						if (pointToDpi(iPoint, iRes, 1) >= 24) {
							iPoint2[0] = iFontWid;
							iPoint2[1] = iFonthei;
						}
					} else {
						iPoint2[0] = iPoint2[0] * W;
						iPoint2[1] = iPoint2[1] * H;
					}
					if (iPoint2[0] < 24 || iPoint2[1] < 24) {
						// アウトラインフォントが使えないサイズなので別の既定値で引き直す
						if (iChckOutLineFlg == 0) {
							fHanFontDefault = 1;
						} else {
							fHanFontDefault = 0;
						}
					} else {
						break;
					}
				} else {
					break;
				}
			}
			//値もどす
			fHanFontDefault = temp0;
			// Half-width dot sizes per spread unit: X20 is 5 by 9, X21 17 by 17, X22 24 by 24 and
			// X23 48 by 48 (the only X font with a style suffix); K8 is 8 by 16, K9 12 by 24, KA
			// 11 by 22, KB 16 by 32 and KD 20 by 40, each with a style letter chosen as for
			// full-width.
			if (aCode3.charAt(0) == 'X'){
				switch(aCode3.charAt(2)) {
				case '0' :
					iPoint2[0] = (5 * W);
					iPoint2[1] = (9 * H);
					break;
				case '1' :
					iPoint2[0] = (17 * W);
					iPoint2[1] = (17 * H);
					break;
				case '2' :
					iPoint2[0] = (24 * W);
					iPoint2[1] = (24 * H);
					break;
				case '3' :
					iPoint2[0] = (48 * W);
					iPoint2[1] = (48 * H);
					aFe2 = fPrinterKind != 3 && fFontX23 == 1 ? "1" : "0";
					break;
				default:
					break;
				}
			} else if (aCode3.charAt(0) == 'K') {
				switch (aCode3.charAt(1)) {
				case '8' :
					iPoint2[0] = (8 * W);
					iPoint2[1] = (16 * H);
					iKind = fFontK8;
					break;
				case '9' :
					iPoint2[0] = (12 * W);
					iPoint2[1] = (24 * H);
					iKind = fFontK9;
					break;
				case 'A' :
					iPoint2[0] = (11 * W);
					iPoint2[1] = (22 * H);
					iKind = fFontKA;
					break;
				case 'D' :
					iPoint2[0] = (20 * W);
					iPoint2[1] = (40 * H);
					iKind = fFontKD;
					break;
				case 'B' :
					iPoint2[0] = (16 * W);
					iPoint2[1] = (32 * H);
					iKind = fFontKB;
					break;
				default:
					break;
				}
				if (fPrinterKind == 3) {
					iKind = 0;
				}
				aFe2 = iKind == 0 && iBold == 0 ? "B" : iKind == 0 && iBold == 1 ? "D" : iKind == 1 && iBold == 0 ? "C" : "E";
			}
			// Outline style from italic, outline and shadow: all three give 9, outline with shadow
			// 6, italic alone 8, outline alone 1, shadow alone 5, and any other combination 0.
			if (aCode3.compareTo("$") == 0) {
				if (iItalic == 1 && iOutline == 1 && iShadow == 1) {
					aFe1 = "9";
				} else if (iItalic == 0 && iOutline == 1 && iShadow == 1) {
					aFe1 = "6";
				} else if (iItalic == 1 && iOutline == 0 && iShadow == 0) {
					aFe1 = "8";
				} else if (iItalic == 0 && iOutline == 1 && iShadow == 0) {
					aFe1 = "1";
				} else if (iItalic == 0 && iOutline == 0 && iShadow == 1) {
					aFe1 = "5";
				} else {
					aFe1 = "0";
				}
			}
			if (fLastSpX != W || fLastSpY != H) {
				fDriver.Pctl_Spread(W, H);
				fLastSpX = W;
				fLastSpY = H;
			}
			if (fProportionalPitch == 1) {
				fDriver.Pctl_ProportionalPitchOn();
			}
			// 直前に出力したフォント (0:なし, 1:全角, 2:半角)
			int chk1 = 0;
			// chkSet makes the outline style command go out once per text; later half-width runs
			// send only Pctl_OutLineFont_Out.
			int chkSet = 0;
			int posXtrue = 0;
			int posYtrue = 0;
			int iTmp1 = 0;
			int[] iPoint3 = {-1, -1};		// ホワイトブラック用の文字サイズ
			int p1 = 0;
			int p2 = 0;
			// p1 walks the bytes and p2 the positions; a double-byte character advances p1 by two
			// and p2 by one, and only the first character gets an explicit position.
			for (p1 = 0, p2 = 0; p1 < iStrLen; p2++) {
				Position KPos = pos[p2];
				int posX = KPos.getX();
				int posY = KPos.getY();
				if (p2 == 0) {
					posXtrue = posX;
					posYtrue = posY;
				} else {
					iTmp1 = posY;
				}
				if (DoubleByteCharacter.chkctype(aText[p1], 0) == 1) {
					int iChar2 = ((int)(aText[p1]) & 0xff) << 8 | ((int)(aText[p1 + 1]) & 0xff);
					if (p1 == 0) {
						controlPosition(posX, posY);
					}
					if (chk1 == 0 || chk1 == 2) {
						fDriver.Pctl_Font_Command(aCode0 + aFe0);
						chk1 = 1;
					}
					if(fFontCharCode == 1
					   && (aCode0.compareToIgnoreCase("K1") == 0 || aCode0.compareToIgnoreCase("K2") == 0
					       || aCode0.compareToIgnoreCase("K3") == 0 || aCode0.compareToIgnoreCase("K4") == 0
					       || aCode0.compareToIgnoreCase("K5") == 0)) {
						int iChar3 = DoubleByteCharacter.toJISCode(iChar2);
						fDriver.output((byte)((iChar3 >> 8) & 0xff));
						fDriver.output((byte)(iChar3 & 0xff));
					} else {
						fDriver.output(aText[p1]);
						fDriver.output(aText[p1 + 1]);
					}
					if (iBright != 0) { // 濃度
						iPoint3[0] = iXY2[0];
						iPoint3[1] = iXY2[1];
					}
					p1++;
				} else {
					if (p1 == 0) {
						controlPosition(posX, posY);
					}
					if (chk1 == 0 || chk1 == 1) {
						chk1 = 2;
						if (aFe2 != null){
							fDriver.Pctl_Font_Command(aCode3 + aFe2);
						} else if (aFe1 == null) {
							fDriver.Pctl_Font_Command(aCode3);
						} else {
							if (chkSet == 0) {
								fDriver.Pctl_OutLineFont_Style(fOutLineMode, Integer.toString(iPoint2[0]), Integer.toString(iPoint2[1]), aFe1);
								chkSet = 1;
							}
							fDriver.Pctl_OutLineFont_Out();
						}
					}
					fDriver.output(aText[p1]);
					if (iBright != 0 && iHanZen == 1) {
						iPoint3[0] = iPoint2[0];
						iPoint3[1] = iPoint2[1];
					}
				}
				p1++;
			}
			// ホワイトブラック
			if (iBright != 0 && iHanZen == 1) {
				// The reversed span runs from the first X over (size + 2W) times (length / 2 - 1).
				// Six bytes with width 24 and W 1 end (24 + 2) * 2 = 52 dots after the start.
				iOutDir = whiteBlackCtl(iRoll, iPoint3, iPoint2, posXtrue,
						posXtrue + (iPoint3[0] + 2 * W) * (iStrLen / 2 - 1), posYtrue, iTmp1, iDir, true, aCode3, aFe2, 0);
			}
			return iOutDir;
		}
	}


	/**
	 * Prints each character at its pitch position with per-roll offsets, choosing full- and
	 * half-width commands from the font tables, and returns the last rotation sent for the caller
	 * to record. Spaces are skipped unless the text is reversed, and an exception on one character
	 * is printed to standard output before the loop moves to the next.
	 */
	protected int drawVariablePitchText(TextDataAccess text, int lastDir) {
		int iLocalDir = lastDir;
		byte[] aText = text.getString();
		/** テキストが全角のみの場合1,半角のみの場合2、混在は3 **/
		int iEncode = 0;
		int iStrLen = aText.length;
		int iPoint = text.getPoint();
		int iHSizeU = text.getHSizeU();
		int iHSizeD = text.getHSizeD();
		int iWSizeU = text.getWSizeU();
		int iWSizeD = text.getWSizeD();

		// 伸長率の除数。商が０の時には１に補正
		int iWDiv = iWSizeD;
		if (iWSizeU / iWSizeD == 0) {
			iWDiv = 1;
		}
		int iHDiv = iHSizeD;
		if (iHSizeU / iHSizeD == 0) {
			iHDiv = 1;
		}
		int iRes = getResolution();
		int iWidth1 = (int)((double)pointToDpi(iPoint, iRes, 0) * ((double)iWSizeU / (double)iWDiv));
		int iWidth2 = pointToDpi(iPoint, iRes, 1);
		int iFontWid = (int)((double)iWidth2 * ((double)iWSizeU / (double)iWDiv));
		int iFonthei = (int)((double)iWidth2 * ((double)iHSizeU / (double)iHDiv));
		int iRoll = text.getRoll();
		int iBold = text.getBold();
		int iItalic = text.getItalic();
		int iOutline = text.getOutline();
		int iShadow = text.getShadow();
		int iBright = text.getBright();
		int iDir = text.getDir();
		int iPosX = text.getPosX(iRes);
		int iPosY = text.getPosY(iRes);
		// Pitch
		Position[] pos = text.getPitch(iRes).getPositions(iPosX, iPosY);
		String sComment = getFieldComment();
		int[] iPoint2 = new int[2];		// 半角文字の実ドットサイズ
		int[] iXY2 = new int[2];		// 全角文字の実ドットサイズ
		int W = iWSizeU / iWDiv;
		int H = iHSizeU / iHDiv;

		// iEncode ends as 1 for full-width only, 2 for half-width only, 3 as soon as both occur,
		// and 0 for empty text.
		for (int i = 0; i < iStrLen; i++) {
			if (DoubleByteCharacter.chkctype(aText[i], 0) == 1) {
				if (iEncode == 2) {
					iEncode = 3;
					break;
				}
				iEncode = 1;		//全角抽出
				i++;
			} else {
				if (iEncode == 1) {
					iEncode = 3;
					break;
				}
				iEncode = 2;
			}
		}
		String aCode0 = "";		// 全角フォントコマンド
		if (fEncodingName.compareToIgnoreCase("MS936") != 0
		&& fEncodingName.compareToIgnoreCase("Cp935") != 0) {
			switch(fPrinterKind) {
			case 1:
				aCode0 = getFontCommand(ZenMRtbl, iPoint, 1, iEncode);
				break;
			case 2:
				aCode0 = getFontCommand(ZenRStbl, iPoint, 1, iEncode);
				break;
			case 3:
				aCode0 = getFontCommand(ZenPTtbl, iPoint, 1, iEncode);
				break;
			default:
				aCode0 = getFontCommand(ZenSRtbl, iPoint, 1, iEncode);
			}
		} else {
			aCode0 = "K9";
		}
		String aFe1 = null;		// アウトラインフォントのスタイル
		String aFe2 = null;		// 半角フォントの書体指定
		int iKind1 = 0;
		int iZenKind;
		switch(aCode0.charAt(1)) {
		case '8' :
			iZenKind = fFontK8;
			iXY2[0] = (16 * W);
			iXY2[1] = (16 * H);
			break;
		case 'A' :
			iZenKind = fFontKA;
			iXY2[0] = (22 * W);
			iXY2[1] = (22 * H);
			break;
		case '9' :
			iZenKind = fFontK9;
			iXY2[0] = (24 * W);
			iXY2[1] = (24 * H);
			break;
		case 'B' :
			iZenKind = fFontKB;
			iXY2[0] = (32 * W);
			iXY2[1] = (32 * H);
			break;
		case 'D' :
			iZenKind = fFontKD;
			iXY2[0] = (40 * W);
			iXY2[1] = (40 * H);
			break;
		case '1' :
			iZenKind = fFontK1;
			iXY2[0] = (16 * W);
			iXY2[1] = (16 * H);
			break;
		case '2' :
			iZenKind = fFontK2;
			iXY2[0] = (24 * W);
			iXY2[1] = (24 * H);
			break;
		case '3' :
			iZenKind = fFontK3;
			iXY2[0] = (22 * W);
			iXY2[1] = (22 * H);
			break;
		case '4' :
			iZenKind = fFontK4;
			iXY2[0] = (32 * W);
			iXY2[1] = (32 * H);
			break;
		case '5' :
			iZenKind = fFontK5;
			iXY2[0] = (40 * W);
			iXY2[1] = (40 * H);
			break;
		default:
			iZenKind = 0;
			iXY2[0] = 0;
			iXY2[1] = 0;
			break;
		}
		if (fPrinterKind == 3) {
			iZenKind = 0;
		}
		// 全角フォントの書体指定
		String aFe0 = iZenKind == 0 && iBold == 0 ? "B" : iZenKind == 0 && iBold == 1 ? "D" : iZenKind == 1 && iBold == 0 ? "C" : "E";
		String aCode3 = "";		// 半角フォントコマンド
		iPoint2[0] = 0;
		iPoint2[1] = 0;
		// 半角フォント既定値の退避
		int temp0 = fHanFontDefault;
		// Mixed text with HanZenFontUse 1 prints half-width characters with the full-width
		// command; otherwise the same two-try outline size search as in drawFixedPitchText
		// applies.
		if (!(fHanZenFontUse == 1 && iEncode == 3)) {
			for (int k1 = 0; k1 < 2; k1++) {
				switch(fPrinterKind) {
				case 1:
					aCode3 = getFontCommand(HanMRtbl, iPoint, 0, iEncode);
					break;
				case 2:
					aCode3 = getFontCommand(HanRStbl, iPoint, 0, iEncode);
					break;
				case 3:
					aCode3 = getFontCommand(HanPTtbl, iPoint, 0, iEncode);
					break;
				default:
					aCode3 = getFontCommand(HanSRtbl, iPoint, 0, iEncode);
				}
				if (aCode3.compareTo("$") == 0) {
					iPoint2 = getOutLineSize(sComment);
					if (iPoint2[0] == 0 || iPoint2[1] == 0) {
						if (pointToDpi(iPoint, iRes, 1) >= 24) {
							iPoint2[0] = iFontWid;
							iPoint2[1] = iFonthei;
						}
					} else {
						iPoint2[0] = iPoint2[0] * W;
						iPoint2[1] = iPoint2[1] * H;
					}
					if (iPoint2[0] < 24 || iPoint2[1] < 24) {
						// アウトラインフォントが使えないサイズなので別の既定値で引き直す
						if (k1 == 0) {
							fHanFontDefault = 1;
						} else {
							fHanFontDefault = 0;
						}
					} else {
						break;
					}
				} else {
					break;
				}
			}
		}else {
			// 混在時は全角フォントで半角も出力する
			aCode3 = aCode0;
		}
		fHanFontDefault = temp0;
		if (aCode3.charAt(0) == 'X') {
			switch(aCode3.charAt(2)) {
			case '0' :
				iPoint2[0] = (5 * W);
				iPoint2[1] = (9 * H);
				break;
			case '1' :
				iPoint2[0] = (17 * W);
				iPoint2[1] = (17 * H);
				break;
			case '2' :
				iPoint2[0] = (24 * W);
				iPoint2[1] = (24 * H);
				break;
			case '3' :
				iPoint2[0] = (48 * W);
				iPoint2[1] = (48 * H);
				aFe2 = fPrinterKind != 3 && fFontX23 == 1 ? "1" : "0";
				break;
			default:
				break;
			}
		} else if (aCode3.charAt(0) == 'K') {
			switch(aCode3.charAt(1)) {
			case '8' :
				iPoint2[0] = (8 * W);
				iPoint2[1] = (16 * H);
				iKind1 = fFontK8;
				break;
			case '9' :
				iPoint2[0] = (12 * W);
				iPoint2[1] = (24 * H);
				iKind1 = fFontK9;
				break;
			case 'A' :
				iPoint2[0] = (11 * W);
				iPoint2[1] = (22 * H);
				iKind1 = fFontKA;
				break;
			case 'D' :
				iPoint2[0] = (20 * W);
				iPoint2[1] = (40 * H);
				iKind1 = fFontKD;
				break;
			case 'B' :
				iPoint2[0] = (16 * W);
				iPoint2[1] = (32 * H);
				iKind1 = fFontKB;
				break;
			default:
				break;
			}
			if (fPrinterKind == 3) {
				iKind1 = 0;
			}
			aFe2 = iKind1 == 0 && iBold == 0 ? "B" : iKind1 == 0 && iBold == 1 ? "D" : iKind1 == 1 && iBold == 0 ? "C" : "E";
		}
		// Direction 1 uses the lower-case k form of the full-width command.
		if (iDir == 1) {
			aCode0 = new String("k" + aCode0.substring(1));
		}
		if (aCode3.compareTo("$") == 0) {
			if (iItalic == 1 && iOutline == 1 && iShadow == 1) {
				aFe1 = "9";
			} else if (iItalic == 0 && iOutline == 1 && iShadow == 1) {
				aFe1 = "6";
			} else if (iItalic == 1 && iOutline == 0 && iShadow == 0) {
				aFe1 = "8";
			} else if (iItalic == 0 && iOutline == 1 && iShadow == 0) {
				aFe1 = "1";
			} else if (iItalic == 0 && iOutline == 0 && iShadow == 1) {
				aFe1 = "5";
			} else {
				aFe1 = "0";
			}
		}
		// 回転できないフォントは回転なしで出力する
		int iRoll1 = iRoll;		// 全角
		int iRoll2 = iRoll;		// 半角
		// Full-width KA, KB, KD, K4 and K5 (and K3 except on printer kind 2), and half-width KA,
		// KB and KD, are printed unrotated even in rotated text.
		if (iRoll != 0) {
			if (fPrinterKind != 2 && aCode0.compareToIgnoreCase("K3") == 0
			    || (aCode0.compareToIgnoreCase("KA") == 0)
			    || (aCode0.compareToIgnoreCase("KB") == 0)
			    || (aCode0.compareToIgnoreCase("KD") == 0)
			    || (aCode0.compareToIgnoreCase("K4") == 0)
			    || (aCode0.compareToIgnoreCase("K5") == 0)) {
				iRoll1 = 0;
			}
			if ((aCode3.compareTo("KA") == 0)
			    || (aCode3.compareTo("KB") == 0)
			    || (aCode3.compareTo("KD") == 0)) {
				iRoll2 = 0;
			}
		}
	//縦横
		if (iRoll == 90 || iRoll == 270) {
			// For rolls 90 and 270, the dot sizes of fonts that do rotate swap width and height,
			// and so do the spread factors.
			int m = 0;
			if (iRoll1 != 0) {
				m = iXY2[0];
				iXY2[0] = iXY2[1];
				iXY2[1] = m;
			}
			if (iRoll2 != 0) {
				m = iPoint2[0];
				iPoint2[0] = iPoint2[1];
				iPoint2[1] = m;
			}
			m = W;
			W = H;
			H = m;
		}
		// Proportional pitch is switched off here and switched on by drawFixedPitchText when the
		// property is 1.
		if (fProportionalPitch == 1) {
			fDriver.Pctl_ProportionalPitchOff();
		}
		if (fLastSpX != W || fLastSpY != H) {
			fDriver.Pctl_Spread(W, H);
			fLastSpX = W;
			fLastSpY = H;
		}
		int chkSet = 0;
		int[] iPoint3 = {-1, -1};		// ホワイトブラック用の文字サイズ
		int posXtrue = 0;
		int posYtrue = 0;
		int posXlast = 0;
		int posYlast = 0;
		// 半角文字による送り量の補正が必要かどうか
		int chk1 = 0;
		// 半角文字による送り量の累計
		int xPlus = 0;
		int p1 = 0;
		int p2 = 0;
		while(p1 < iStrLen) {
			int xPluse = 0;
			int yPluse = 0;
			Position KPos = pos[p2];
			int posX = KPos.getX();
			int posY = KPos.getY();
			if (p2 == 0) {
				posXtrue = posX;
				posYtrue = posY;
			} else {
				posXlast = posX;
				posYlast = posY;
			}
			try {
				if (DoubleByteCharacter.chkctype(aText[p1], 0) == 1) {
					int iChar2 = ((int)(aText[p1]) & 0xff) << 8 | ((int)(aText[p1 + 1]) & 0xff);
					// 全角のスペースは反転時以外出力しない
					if (!DoubleByteCharacter.isWhitespace(iChar2) || iBright != 0) {
						// Each character sets its own rotation, so the full- and half-width parts
						// of one text can use different rolls.
						iLocalDir = controlRotation(iRoll1 / 90, iLocalDir);
						if (iDir == 0) {
							if (iRoll1 == 90) {
								yPluse = iXY2[0];
								// In horizontal text, once a rotated half-width character has
								// added to xPlus, later full-width characters are moved by the
								// total so far.
								if (chk1 != 0) {
									xPluse += xPlus;
									chk1 = 2;
								}
							} else if (iRoll1 == 180) {
								xPluse = iXY2[0];
								yPluse = iXY2[1];
							} else if (iRoll1 == 270) {
								xPluse = iXY2[1];
								if (chk1 != 0) {
									xPluse += xPlus;
									chk1 = 2;
								}
							} else if (iRoll1 == 0 && chk1 != 0) {
								xPluse = xPlus;
								chk1 = 2;
							}
						} else {
							//縦
							if (iRoll1 == 90) {
								yPluse = iXY2[0];
							} else if (iRoll1 == 180) {
								xPluse = iXY2[0];
								yPluse = iXY2[1];
							} else if (iRoll1 == 270) {
								xPluse = iXY2[1];
							}
						}
						controlPosition(posX + xPluse, posY + yPluse);
						fDriver.Pctl_Font_Command(aCode0 + aFe0);
						if(fFontCharCode == 1
						   && (aCode0.compareToIgnoreCase("K1") == 0 || aCode0.compareToIgnoreCase("K2") == 0
						   || aCode0.compareToIgnoreCase("K3") == 0 || aCode0.compareToIgnoreCase("K4") == 0
						   || aCode0.compareToIgnoreCase("K5") == 0)) {
							int iChar3 = DoubleByteCharacter.toJISCode(iChar2);
							fDriver.output((byte)((iChar3 >> 8) & 0xff));
							fDriver.output((byte)(iChar3 & 0xff));
						} else {
							fDriver.output(aText[p1]);
							fDriver.output(aText[p1 + 1]);
						}
						// iPoint3 tracks the size to reverse; for rolls 90 and 270 it keeps the
						// largest height (horizontal text) or width (vertical text) seen so far.
						if (iBright != 0) {
							if (iRoll1 != 90 && iRoll1 != 270) {
								iPoint3[0] = iXY2[0];
								iPoint3[1] = iXY2[1];
							} else if (iDir == 0) {
								if (iPoint3[1] < iXY2[1]) {
									iPoint3[1] = iXY2[1];
								}
								iPoint3[0] = iXY2[0];
							} else {
								iPoint3[1] = iXY2[1];
								if (iPoint3[0] < iXY2[0]) {
									iPoint3[0] = iXY2[0];
								}
							}
						}
					}
					p1++;
				} else if (!SingleByteCharacter.isWhitespace(aText[p1]) || iBright != 0) {
					iLocalDir = controlRotation(iRoll2 / 90, iLocalDir);
					// Offsets per font family, direction and roll; X20 uses quarter and half
					// corrections, e.g. roll 180 in horizontal text moves by the full width and
					// three quarters of the height.
					if (aCode3.charAt(0) == 'X') {
						if (iDir == 0) {
							if (iRoll2 == 90) {
								if (aCode3.compareToIgnoreCase("X20,") == 0) {
									yPluse = iPoint2[0] / 2;
								} else {
									yPluse = iPoint2[0];
								}
							} else if (iRoll2 == 180) {
								xPluse = iPoint2[0];
								if (aCode3.compareToIgnoreCase("X20,") == 0) {
									yPluse = iPoint2[1] - (iPoint2[1] / 4);
								} else {
									yPluse = iPoint2[1];
								}
							} else if (iRoll2 == 270) {
								if (aCode3.compareToIgnoreCase("X20,") == 0) {
									xPluse = iPoint2[1] + iPoint2[1] / 4;
								} else {
									xPluse = iPoint2[1];
								}
							}
						} else {
							if (iRoll2 == 0) {
								if (aCode3.compareToIgnoreCase("X20,") == 0) {
									xPluse = iPoint2[0] / 4;
								}
							} else if (iRoll2 == 90) {
								if (aCode3.compareToIgnoreCase("X20,") == 0) {
									yPluse = iPoint2[0] - iPoint2[0] / 4;
								} else {
									yPluse = iPoint2[0];
								}
							} else if (iRoll2 == 180) {
								if (aCode3.compareToIgnoreCase("X20,") == 0) {
									xPluse = iPoint2[0] + iPoint2[0] / 4;
									yPluse = iPoint2[1] - iPoint2[1] / 4;
								} else  {
									xPluse = iPoint2[0];
									yPluse = iPoint2[1];
								}
							} else if (iRoll2 == 270) {
								if (aCode3.compareToIgnoreCase("X20,") == 0) {
									xPluse = iPoint2[1] + iPoint2[1] / 2;
								} else {
									xPluse = iPoint2[1];
								}
							}
						}
					} else if (aCode3.charAt(0) == 'K') {
						if (iDir == 0) {
							if (iRoll2 == 90) {
								if (H == W) {
									yPluse = iPoint2[0] - iPoint2[0] / 4;
								} else {
									yPluse = iXY2[0] - iPoint2[0] / 4;
								}
							} else if (iRoll2 == 270) {
								xPluse = iPoint2[1] * 2;
								if (H == W) {
									yPluse = iPoint2[0] / 4;
								} else {
									yPluse = iXY2[0] / 4;
								}
							} else if (iRoll2 == 180) {
								xPluse = iPoint2[0];
								yPluse = iPoint2[1];
							}
						} else {
							if (iRoll2 == 90) {
								if (H == W) {
									yPluse = iPoint2[0] - iPoint2[0] / 4;
								} else {
									yPluse = iXY2[0] - iXY2[0] / 4;
								}
							} else if (iRoll2 == 270) {
								xPluse = iPoint2[1] * 2;
								if (H == W) {
									yPluse = iPoint2[0] / 4;
								} else {
									yPluse = iXY2[0] / 4;
								}
							} else if (iRoll2 == 0) {
								xPluse = iWidth1 / 2;
							} else if(iRoll2 == 180) {
								xPluse = iFontWid - iWidth1 / 2;
								yPluse = iPoint2[1];
							}
						}
					} else if (aCode3.charAt(0) == '$') {
						if (iDir == 0) {
							if (iRoll2 == 90) {
								xPluse -= iPoint2[1] / 4;
								yPluse = iPoint2[0] - iPoint2[0] / 4;
							} else if (iRoll2 == 270) {
								xPluse = iPoint2[1] - iPoint2[1] / 4;
								yPluse = iPoint2[0] / 4;
							} else if(iRoll2 == 180) {
								xPluse = iPoint2[0] / 2;
								yPluse = iPoint2[1];
							}
						} else {
							if(iRoll2 == 90) {
								yPluse = iPoint2[0] - iPoint2[0] / 4;
							} else if (iRoll2 == 270) {
								xPluse = iPoint2[1];
								yPluse = iPoint2[0] / 4;
							} else if (iRoll2 == 0) {
								xPluse = iPoint2[0] / 4;
							} else if (iRoll2 == 180) {
								xPluse = iPoint2[0] - iPoint2[0] / 4;
								yPluse = iPoint2[1];
							}
						}
					}
					controlPosition(posX + xPluse + xPlus, posY + yPluse);
					// 半角文字の送り量の差を後続の文字位置に加算する
					if (aCode3.charAt(0) == 'K'
					    && (iRoll2 == 90 || iRoll2 == 270)
					    && iDir == 0) {
						// For K fonts at roll 90 or 270 in horizontal text, the amount added
						// depends on the sizes and spreads; with W equal to H and the full-width
						// glyph at least as wide as tall, it is the half-width glyph's width minus
						// its height. X fonts in horizontal text always add iWidth1.
						if (iXY2[0] >= iXY2[1]) {
							if (H == W) {
								xPlus += iPoint2[0] - iPoint2[1];
							} else if(H < W) {
								xPlus += iPoint2[1];
							} else {
								xPlus += iPoint2[0] - iPoint2[1] + iPoint2[1];
							}
						} else {
							if (H == W) {
								xPlus += iPoint2[1] - iPoint2[0];
							} else {
								xPlus += iPoint2[1] - iPoint2[0] + iPoint2[0];
							}
						}
						chk1 = 1;
					} else if (aCode3.charAt(0) == 'X' && iDir == 0) {
						xPlus = xPlus + iWidth1;
						chk1 = 1;
					}
					if (aFe2 != null){
						fDriver.Pctl_Font_Command(aCode3 + aFe2);
					} else if (aFe1 == null) {
						fDriver.Pctl_Font_Command(aCode3);
					} else {
						if (chkSet == 0) {
							fDriver.Pctl_OutLineFont_Style(fOutLineMode, Integer.toString(iPoint2[0]), Integer.toString(iPoint2[1]), aFe1);
							chkSet = 1;
						}
						fDriver.Pctl_OutLineFont_Out();
					}
					fDriver.output(aText[p1]);
				}
			} catch (Exception ex) {
				System.out.println(ex);
			}
			p1++;
			p2++;
		}
		// ホワイトブラック
		if (iBright != 0 && iEncode == 1) {
			// Reversing is drawn only for texts made entirely of full-width characters.
			iLocalDir = whiteBlackCtl(iRoll, iPoint3, iPoint2, posXtrue, posXlast, posYtrue, posYlast, iDir, true, aCode3, aFe2, xPlus);
		}
		return iLocalDir;
	}


	/**
	 * Draws a reversed rectangle from the first to the last character position, enlarged by
	 * fWhiteBlackPercent of the character size (half per side) and shifted by the configured
	 * offsets. Width 48 at 0.25 adds 6 dots per side; if the left edge would go below 0 it becomes
	 * 0 and only the overhang is added on the right. A roll to 0 is sent when iRoll is not 0, and
	 * 0 is always returned for callers to record.
	 */
	private int whiteBlackCtl(int iRoll, int[] iPoint3, int[] iPoint2, int tPosX,
							int tPosX1, int tPosY, int tPosY1, int iDir, boolean flag1, String aCode3, String aFe2, int xPlus) {
		int[] iPoint1 = new int[2];
		if (flag1) {
			if ((iRoll == 90) || (iRoll == 270)) {
				iPoint1[0] = iPoint3[1];
				iPoint1[1] = iPoint3[0];
			} else {
				iPoint1[0] = iPoint3[0];
				iPoint1[1] = iPoint3[1];
			}
		} else {
			iPoint1[0] = iPoint3[0];
			iPoint1[1] = iPoint3[1];
		}
		controlRotation(0, iRoll);
		int tPosX3 = tPosX1;
		int tPosY3 = tPosY1;
		int iFontWid = 0;
		int iFonthei = 0;
		// 反転範囲を文字サイズの割合だけ広げる
		if (fWhiteBlackPercent <= 1 && fWhiteBlackPercent > 0) {
			iFontWid = (int)(iPoint1[0] * fWhiteBlackPercent / 2.0);
			tPosX = tPosX - iFontWid;
			if (tPosX < 0) {
				iFontWid = tPosX * -1;
				tPosX = 0;
			}
			tPosX1 = tPosX1 + iFontWid;
			iFonthei = (int)(iPoint1[1] * fWhiteBlackPercent / 2.0);
			tPosY = tPosY - iFonthei;
			if (tPosY < 0) {
				iFonthei = tPosY * -1;
				tPosY = 0;
			}
			tPosY1 = tPosY1 + iFonthei;
		}
		// For horizontal text the width grows by the span between the first and last positions
		// plus xPlus; when no later character set a last position, only the margins are added.
		if (iDir == 0) {
			if (tPosX3 != 0) {
				if (!flag1 && (iRoll == 90 || iRoll == 270)) {
					xPlus -= iPoint2[0] - iPoint2[1];
				}
				iPoint1[0] += ((tPosX1 - tPosX) + xPlus);
				iPoint1[1] += iFonthei * 2;
			} else {
				iPoint1[0] += iFontWid * 2;
				iPoint1[1] += iFonthei * 2;
			}
		} else {
			if (tPosY3 != 0) {
				iPoint1[0] += iFontWid * 2;
				iPoint1[1] += ((tPosY1 - tPosY));
			} else {
				iPoint1[0] += iFontWid * 2;
				iPoint1[1] += iFonthei * 2;
			}
		}
		if (aFe2 != null && aCode3.compareToIgnoreCase("X23,") != 0
		&& !flag1 && (iRoll == 90 || iRoll == 270)){
			tPosY += (int)Math.round(iPoint2[0] / 4.0);
		}
		controlPosition(tPosX + fWhiteBlackHoseiX, tPosY + fWhiteBlackHoseiY);
		fDriver.Pctl_WhiteBlack_Reversing(Integer.toString(iPoint1[0]), Integer.toString(iPoint1[1]));
		return 0;
	}



	/**
	 * Rotation comes from the option angle only for vertical barcodes, the width from
	 * BarWidthNarrowBarDotAuto or BarWidthNarrowBarDotManual depending on whether element sizes
	 * exist, and kinds outside the switch are refused with warning -73. Returns the direction for
	 * fLastDir.
	 */
	protected int drawBarcode(BarcodeDataAccess barcode, int lastDir) {
		int iLocalDir = lastDir;
		int iRes = getResolution();
		int iDot = iRes / 100;
		int iKind = barcode.getKind();
		int X = barcode.getPosX(iRes);
		int Y = barcode.getPosY(iRes);
		int BarType = 0;
		int iAngle = 0;
		if (barcode.getDir() == 1) {
			try {
				iAngle = barcode.getBarcodeOption().getAngle();
			} catch (Exception ign) {
				iAngle = 0;
			}
		}
		String sBarCode;
		int[] BarWid = null;
		// iAngle / 90 gives quarter turns, so 270 gives 3.
		int iRoll = controlRotation(iAngle / 90, iLocalDir);
		int iStartSample;
		int[] wide = getBarWid(barcode, iRes, fBarRatioRec);
		if(wide[5] == 0){
			//バーコードオプション入力なし
			iStartSample = fBarWidthNarrowBarDotAuto;
		}else{
			//バーコードオプション入力あり
			iStartSample = fBarWidthNarrowBarDotManual;
		}
		// The data helpers multiply rotated lengths by fBarBairitsu, so it is set to the chosen
		// width before they run.
		fBarBairitsu = iStartSample;
		switch(iKind) {
		case NW7:
			BarType = 0;
			sBarCode = "0";
			getNw7Strings(barcode);
			BarWid = getBarcodeNw7Data(fForm, barcode, iRes, X, Y, fBarSt, iRoll);
			break;
		case CODE39:
			BarType = 1;
			sBarCode = "1";
			getCD39Strings(barcode);
			BarWid = getBarcodeCD39Data(fForm, barcode, iRes, X, Y, fBarSt, iRoll);
			break;
		case CODE39_C:
			BarType = 1;
			sBarCode = "1";
			if (getCD39ChkStrings(barcode) == -1) {
				super.warningPrint(-73, barcode.getStringObject());
				BarType = 99;
				return iRoll;
			} else {
				BarWid = getBarcodeCD39Data(fForm, barcode, iRes, X, Y, fBarSt, iRoll);
			}
			break;
		case JAN13:
			BarType = getJanUpcBarType(13, barcode);
			if (BarType == 24) {
				sBarCode = "H";
			} else if (BarType == 21) {
				sBarCode = "E";
			} else {
				sBarCode = Integer.toString(BarType);
			}
			BarWid = getBarcodeJANData(BarType, fForm, barcode, iRes, X, Y, fBarSt, iRoll);
			break;
		case JAN8:
			BarType = getJanUpcBarType(8, barcode);
			if (BarType == 24) {
				sBarCode = "H";
			} else if (BarType == 21) {
				sBarCode = "E";
			} else {
				sBarCode = Integer.toString(BarType);
			}
			BarWid = getBarcodeJANData(BarType, fForm, barcode, iRes, X, Y, fBarSt, iRoll);
			break;
		case ITF:
			BarType = 2;
			sBarCode = "2";
			getITFStrings(barcode);
			BarWid = getBarcodeITFData(fForm, barcode, iRes, X, Y, fBarSt, iRoll);
			break;
		case CODE128:
		case CVS128:
		case EAN128:
			BarType = 10;
			sBarCode = "G";
			getCD128Strings2(barcode, iKind);
			BarWid = getBarcodeCD128Data(fForm, barcode, iRes, X, Y, fBarSt, iRoll);
			break;
		default:
			warningPrint(-73, "unsupported barcode kind for command output option:" + String.valueOf(iKind));
			return iRoll;
		}
		if (BarType != 99) {
			// The origin goes through controlPosition here, so it is translated for free-size
			// pages.
			controlPosition(X + BarWid[6], Y + BarWid[7]);

			// NW7, CODE39 and ITF use a fixed bar-ratio command when the barcode gave no element
			// sizes; otherwise they register those sizes and print with them.
			if (BarType <= 2) {
				if (BarWid[9] == 0) {
					//バー比率で出力
					if (fBarRatio == 20) {
						fDriver.Pctl_Bar_Ratio_120(BarType, iStartSample, barcode.getHeight(iRes), fBarSt);
					} else if (fBarRatio == 25) {
						fDriver.Pctl_Bar_Ratio_125(BarType, iStartSample, barcode.getHeight(iRes), fBarSt);
					} else {
						fDriver.Pctl_Bar_Ratio_130(Integer.toString(BarType), iStartSample, barcode.getHeight(iRes), fBarSt);
					}
				} else {
					//エレメントサイズを登録して出力
					fDriver.Pctl_Bar_Ratio_Entry(BarType, BarWid[2], BarWid[3], BarWid[0], BarWid[1]);
					fDriver.Pctl_Bar_Ratio_Print(iStartSample, barcode.getHeight(iRes), fBarSt);
				}
			} else {
				if(BarType == 10) {
					fDriver.Pctl_Bar_Ratio_130("G", iStartSample, barcode.getHeight(iRes), fBarSt);
				} else if (BarType == 3 || BarType == 4 || BarType == 24 || BarType == 21) {
					int wi = 0;
					// UPC-E は一時的にバー比率 30 で出力する
					if (BarType == (21) && fBarRatio != 30) {
						wi = fBarRatio;
						fBarRatio = 30;
					}
					if (fBarRatio == 20) {
						fDriver.Pctl_Bar_Ratio_120(sBarCode, iStartSample, barcode.getHeight(iRes), fBarSt);
						if (iStartSample >= iDot) {
							String sr = "";
							switch (iStartSample) {
							case 2:
								sr = "X22,";
								break;
							case 3:
								sr = "X22,";
							break;
							case 4:
								sr = "OB";
							break;
							default:
								sr = "OB";
							}
							try {
								fDriver.Pctl_JAN_Human(sr, fBarSt.getBytes(getEncoding()));
							} catch (Exception ign) {
							}
						}
					} else if (fBarRatio == 25) {
						fDriver.Pctl_Bar_Ratio_125(sBarCode, iStartSample, barcode.getHeight(iRes), fBarSt);
					} else {
						fDriver.Pctl_Bar_Ratio_130(sBarCode, iStartSample, barcode.getHeight(iRes), fBarSt);
						if (wi != 0) {
							fBarRatio = wi;
						}
					}
				}
			}
		}
		return iRoll;
	}


	/**
	 * <p>
	 * 用紙サイズが自由サイズのときにドライバ毎に互換するかどうかをチェック<br>
	 * ドライバで定義しない場合は自由サイズ未対応とする<br>
	 * </p>
	 * <p>
	 * true: 自由サイズ可能<br>
	 * false: 自由サイズ不可能<br>
	 * </p>
	 *
	 * @return 用紙サイズが定義した用紙サイズに設定されているかどうか
	 */
	boolean canPrintFreeSizePaper() {
		// Free-size paper is accepted; isFreeSize recognises it as paper size 8.
		return true;
	}


	private boolean isFreeSize() {
		return fPaperSize == 8;
	}


	private boolean isYokoOut() {
		// Landscape mapping applies only to free-size paper with direction 1.
		return isFreeSize() && fDirection == 1;
	}


	private boolean isTurnOut() {
		return isFreeSize() && fTurnOut == 1;
	}


	/**
	 * Landscape free-size pages swap the axes, and turned pages mirror across the page. In
	 * landscape without turn, logical (x, y) maps to (y, page width in dots - x), so with a width
	 * of 1000 dots, (100, 200) becomes (200, 900).
	 */
	private int calcuOutX(int x, int y) {
		if(isYokoOut()){
			if(!isTurnOut()){
				return y;
			}else{
				return mmToDpi(fPageLength) - y;
			}
		}else{
			if(!isTurnOut()){
				return x;
			}else{
				return mmToDpi(fPageWidth) - x;
			}
		}
	}

	private int calcuOutY(int x, int y) {
		if(isYokoOut()){
			if(!isTurnOut()){
				return mmToDpi(fPageWidth) - x;
			}else{
				return x;
			}
		}else{
			if(!isTurnOut()){
				return y;
			}else{
				return mmToDpi(fPageLength) - y;
			}
		}
	}

	/**
	 * Adds the page's quarter turns to a logical rotation: 1 for landscape, 3 for turned
	 * landscape, 2 for turned, 0 otherwise; logical 3 on a landscape page becomes (3 + 1) % 4 = 0.
	 */
	private int calcuOutRotation(int r){
		if(isYokoOut()){
			if(!isTurnOut()){
				return (r + 1) % 4;
			}else{
				return (r + 3) % 4;
			}
		}else{
			if(!isTurnOut()){
				return r;
			}else{
				return (r + 2) % 4;
			}
		}
	}

	/**
	 * Sends a roll only when the logical rotation differs from lastDir; the translated value is
	 * sent but the logical one is returned, so callers record logical rotations.
	 */
	private int controlRotation(int r, int lastDir) {
		if (r != lastDir) {
			int outRot = calcuOutRotation(r);
			fDriver.Pctl_Roll(outRot);
			lastDir = r;
		}
		return lastDir;
	}

	/**
	 * Subtracts the page's quarter turns instead of adding them, so logical 0 on a landscape page
	 * gives 3.
	 */
	private int calcuRotation(int r){
		if(isYokoOut()){
			if(!isTurnOut()){
				return (r + 3) % 4;
			}else{
				return (r + 1) % 4;
			}
		}else{
			if(!isTurnOut()){
				return r;
			}else{
				return (r + 2) % 4;
			}
		}
	}

	/**
	 * Compares the value from calcuRotation with lastDir and returns it as the new recorded value;
	 * when they differ, Pctl_Roll is sent with r.
	 */
	private int controlOutRotation(int r, int lastDir) {
		int outRot = calcuRotation(r);
		if (outRot != lastDir) {
			fDriver.Pctl_Roll(r);
			lastDir = outRot;
		}
		return lastDir;
	}


	/**
	 * Vertical position is sent before horizontal, both translated for the page.
	 */
	private void controlPosition(int x, int y) {
		int outX = calcuOutX(x, y);
		int outY = calcuOutY(x, y);
		fDriver.Pctl_Vertical_Position(outY);
		fDriver.Pctl_Horizontal_Position(outX);
	}
}
