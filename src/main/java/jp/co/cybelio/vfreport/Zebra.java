/*
 * Turns report drawing calls into label-printer commands written through a ZebraDriver.
 * initPrinter reads the tuning properties and creates the driver. startJob and endJob wrap the
 * whole job in setup and cleanup formats, and formSetup, formOutStart/formOutEnd and
 * pageOutStart/pageOutEnd frame each form and page. Barcodes, QR, PDF417, boxes, lines and text
 * are sent as commands unless a property hands them to the superclass's image path. When
 * isYokoOut() holds, calcuOutX/calcuOutY swap and mirror every coordinate and rotations shift by
 * 90 degrees. Bit 1 of fDataCompress turns on content-keyed image reuse and short font
 * identifiers, which endJob deletes again.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.cybelio.barcode.BarcodeCODE128;
import jp.co.cybelio.image.BitmapImage;

/**
 * Overrides the VfrPrintDriver hooks; several of them fall back to the superclass draw methods,
 * which produce image output instead of printer commands.
 */
public class Zebra extends VfrPrintDriver{
	public static final String cvsid = "$Revision: 8.11 $";
	/**
	 * Created only in initPrinter, and every other method writes through it, so initPrinter must
	 * run before any job, form or draw call.
	 */
	protected ZebraDriver fDriver;					// 制御ドライバ
	protected DriverProperties fProps;  //チューニング設定

	protected int fDirection;		// 用紙の向き
	protected int fPaperSize;		// 用紙サイズ
	private boolean fUseGraphicBarcode;
	private int fUPC_A_NumberSystem;	// UPC-A のNumberSystem
	private int fBarcodeModuleWidth;
	private double fBarcodeRatio;
	private boolean fUseGraphicGS1DataBar;//拡張RSS系のバーコードデータをイメージで作成(0→コマンドで作成)
	/**
	 * The five GS1 DataBar marker strings start with these defaults, and initPrinter may replace
	 * them from the Barcode section; getDataStringForGS1DataBar compares user values against these
	 * defaults.
	 */
	private String fGS1DataBarDataSeparator="|";	//データセパレータ文字
	private String fGS1DataBarFNC1="#";			//FNC1文字
	private String fGS1DataBarCharSeparator="$";	//データキャラクタ接続文字
	private String fGS1DataBarAIMarkerStart="{";	//アプリケーション識別子の開始文字
	private String fGS1DataBarAIMarkerEnd="}";	//アプリケーション識別子の終了文字
	/**
	 * For DataBar kinds other than 29/30, a value of 1 makes checkBarcodeDataAndConvertCD drop the
	 * fourteenth input character before validation.
	 */
	private int fGS1DataBarGTINCDCheck=0;	//GTIN チェック桁情報
	/**
	 * For kinds 29/30 with data starting "01", a value of 0 makes checkBarcodeDataAndConvertCD
	 * compute and insert the GTIN check digit itself.
	 */
	private int fGS1DataBarExpandedGTINCDCheck=0;	//GTIN チェック桁情報

	private boolean fUseGraphicQR;
	private boolean fUseGraphicPDF417;
	private int fPDF417ModuleWidth;
	private int fPDF417Codeword;
	private int fPDF417LineHeight;
	private int fResolution;			// プリンタの解像度
	private int fPrintMode;				// プリントモード
	private int fMediaType;				// メディアタイプ
	private int fMediaTracking;			// 印字位置
	private int fPrintLength;			// 印字長
	private int fPrintSpeed;			// 印字速度
	private String fPrintDirection;		// 印字方向
	private String fSaveGraphicDevice;	// グラフィック保管先デバイス
	private String fBaseFontZen;			// 全角フォント代替
	private String fBaseFontHan;			// 半角フォント代替
	private String fZebraFonts;			// コード範囲別フォントチューニング
	private String fFontMatrices;		// Zebraフォント
	/**
	 * Bit flags: bit 1 turns on image reuse, font identifiers and the compact text paths, and bit
	 * 2 makes reused images download as raw binary instead of hex text.
	 */
	private int fDataCompress;			// データ圧縮
	private boolean fUseDrawString;
	private boolean fNotUseDrawStringWithFullwidthSpace;
	private boolean fUseGraphicCharactor;	// 文字をイメージ変換
	private boolean fUseGraphicLine; // 罫線をイメージ変換
	private int fLabelHomeX;
	private int fLabelHomeY;
	private boolean fStartOfFeed;		// 初期送り
	private boolean fEndOfFeed;			// 終了送り
	private int fCutter;				// カッター制御
	/**
	 * Set by drawField for each item; drawText only takes the whole-string path for styles -1, 0
	 * and 2, and drawFixedPitchText treats 1 as right-to-left placement.
	 */
	private int fFieldEditStyle; //描画中のフィールドの編集スタイル

	// メンバ変数
	private boolean fDebug = false;				// デバッグ用フラグ
	private int fTestMode = 0;					// テストモード

	/**
	 * Paper width in dots set by formSetup; calcuOutY mirrors x against it when isYokoOut() is
	 * true.
	 */
	private int width_paper;
	private int height_paper;

	/**
	 * Raised by comout when the key-break cut command arrives, and cleared by pageOutEnd once a
	 * cut is actually issued.
	 */
	private boolean isCutatKeyBreak = false;

	/**
	 * Running counter for downloaded image names; it is not reset between pages, so each new
	 * download gets a distinct name.
	 */
	private int nFile = 0;

	private String commonPageName = "CP4SVFZB";

	/**
	 * Cleared by pageOutStart; formSetup reads it to tell whether a page was output since the last
	 * setup.
	 */
	private boolean isFirstPage = true;
	private boolean isMultiPage = false;
	/**
	 * Counts down from nPage in pageOutEnd; nPage - iPage is the zero-based page index passed to
	 * the color lookups in the box and line drawers.
	 */
	private int iPage = 1;
	private int nPage = 1;
	private ZebraFontManager zebraFontManager;
	//カッター制御用の定数
	private static final int PRINTMODE_TEAROFF = 0;
	private static final int PRINTMODE_CUTTER = 5;
	//カッター制御用の定数
	private static final int CUT_NONE = 0;
	private static final int CUT_KEYBREAK = 1;
	private static final int CUT_ALL = 2;
	private static final int CUT_EVERYJOB = 3;
	/**
	 * Used as indices into ZebraFontManager.defaultFonts and as the type argument of its lookups.
	 */
	private static final int CHARTYPE_HALFWIDTH = 0;
	private static final int CHARTYPE_FULLWIDTH = 1;
	//フォーム方向の定数
	private static final int DIR_HORIZONTAL = 0;
	private static final int DIR_VERTICAL = 1;
	private static final int DIR_REVERSE = 2;
	//フォームオブジェクトのファイル名
	private static final String FILENAME_IMAGE = "IF4SVFZB";
	private static final String FILENAME_IMAGE_DC = "IFFSVFZB";
	/**
	 * These constants name values of fDataCompress; the code itself tests the bits with & 1 and &
	 * 2.
	 */
	public static final int DATACOMPRESS_ALL = 3;
	public static final int DATACOMPRESS_ECO = 1;
	public static final int DATACOMPRESS_BINARY = 2;

	//Zebraにおいて、既存のイメージ定義を利用するための作業用マップ(キー：イメージデータのハッシュ値 ⇒ 値：ファイル名)
	private HashMap<String, String> map_zebraImages = new HashMap<String, String>();
	//フォント定義に使用できるキー
	private String str_fontIDs = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	//フォント定義を格納するマップ(キー：フォントキー ⇒ 値：フォント名)
	private HashMap<String,String> map_fontIDs = new HashMap<String,String>();

	public Zebra(){

	}

	/**
	   ドライバの名称を返す。
       getVersionメソッドの場合と同様に文字列を返す。
	 */
	public String getName(){
		// getVersion returns the same revision string as cvsid.
		return "Zebra";
	}

	public int getResolution() {
		return this.fResolution;
	}

	protected void setResolution(int resolution) {
		this.fResolution = resolution;
	}

	/**
	 * ドライバのバージョンを表すCVSのリビジョン文字列を返す。
	 */
	public String getVersion(){
		return "$Revision: 8.11 $";
	}

	/**
	 * Reads all tuning values before the driver is built, because fDataCompress is only final
	 * after the UseDrawString and TestMode adjustments below.
	 */
	public void initPrinter(VfrSpooler ls, DriverProperties drvProp) {
		fProps = drvProp;
		fUseGraphicBarcode = fProps.getProperty("UseGraphicBarcode", false);
		fUPC_A_NumberSystem = getMainProperties().getProperty("Barcode", "UPC_A.NumberSystem", 0);
		fBarcodeModuleWidth = fProps.getProperty("BarcodeModuleWidth", 1);
		// The property is stored in tenths, so the default 20 becomes a ratio of 2.0 and 25 would
		// become 2.5.
		fBarcodeRatio = fProps.getProperty("BarcodeRatio", 20.0) / 10.0;
		//拡張RSS系のバーコードをイメージで作成するか、デフォルトはコマンドから
		fUseGraphicGS1DataBar = fProps.getProperty("UseGraphicGS1DataBar", false);
		//データセパレータ文字
		fGS1DataBarDataSeparator = getMainProperties().getProperty("Barcode", "GS1DataBar.DataSeparator",fGS1DataBarDataSeparator);
		//FNC1文字
		fGS1DataBarFNC1 = getMainProperties().getProperty("Barcode", "GS1DataBar.FNC1",fGS1DataBarFNC1);
		//データキャラクタ接続文字
		fGS1DataBarCharSeparator = getMainProperties().getProperty("Barcode", "GS1DataBar.CharSeparator",fGS1DataBarCharSeparator);
		//アプリケーション識別子の開始文字＋半角スペース＋アプリケーション識別子の終了文字
		String aiMrk = getMainProperties().getProperty("Barcode", "GS1DataBar.AIMarker",fGS1DataBarAIMarkerStart + " " + fGS1DataBarAIMarkerEnd).trim();
		// The marker setting is "start end" separated by one space, e.g. "{ }" gives start "{" and
		// end "}"; without an inner space both defaults are kept.
		int iStIn = aiMrk.indexOf(' ');
		if(iStIn > 0){
			fGS1DataBarAIMarkerStart = aiMrk.substring(0,iStIn);
			fGS1DataBarAIMarkerEnd = aiMrk.substring(iStIn+1).trim();
		}
		//GTIN チェック桁
		fGS1DataBarGTINCDCheck = getMainProperties().getProperty("Barcode", "GS1DataBar.GTINCDCheck",fGS1DataBarGTINCDCheck);
		fGS1DataBarExpandedGTINCDCheck = getMainProperties().getProperty("Barcode", "GS1DataBar.Expanded.GTINCDCheck",fGS1DataBarExpandedGTINCDCheck);


		fUseGraphicQR = fProps.getProperty("UseGraphicQR", false);
		fUseGraphicPDF417 = fProps.getProperty("UseGraphicPDF417", false);
		fPDF417ModuleWidth = fProps.getProperty("PDF417ModuleWidth", 2);
		// Clamped to 1..10, so 0 becomes 1 and 12 becomes 10; the codeword count and line height
		// below are clamped the same way to 1..30 and 1..100.
		fPDF417ModuleWidth = Math.min(10, Math.max(1, fPDF417ModuleWidth));
		fPDF417Codeword = fProps.getProperty("PDF417Codeword", 2);
		fPDF417Codeword = Math.min(30, Math.max(1, fPDF417Codeword));
		fPDF417LineHeight = fProps.getProperty("PDF417LineHeight", 10);
		fPDF417LineHeight = Math.min(100, Math.max(1, fPDF417LineHeight));

		// Read from the section named by getName(), defaulting to 203 dots per inch; every
		// getResolution() conversion and the font resolution filter depend on it.
		fResolution = fProps.getProperty(getName(), "Resolution", 203);
		fPrintMode = fProps.getProperty("PrintMode", 0);
		fMediaType = fProps.getProperty("MediaType", 1);
		fMediaTracking = fProps.getProperty("MediaTracking", 1);
		fPrintLength = fProps.getProperty("PrintLength", 0);
		fPrintSpeed = fProps.getProperty("PrintSpeed", 2);
		fPrintDirection = fProps.getProperty("PrintDirection", "N");
		fSaveGraphicDevice = fProps.getProperty("SaveGraphicDevice", "R");
		fBaseFontZen = fProps.getProperty("BaseFontZen", "");
		fBaseFontHan = fProps.getProperty("BaseFontHan", "");
		fZebraFonts = fProps.getProperty("ZebraFonts", "");
		fFontMatrices = fProps.getProperty("FontMatrices", "");
		fDataCompress = fProps.getProperty("DataCompress", 3);
		fUseGraphicCharactor = fProps.getProperty("UseGraphicCharactor", false);
		fUseGraphicLine = fProps.getProperty("UseGraphicLine", false);
		fLabelHomeX = fProps.getProperty("LabelHomeX", 0);
		fLabelHomeY = fProps.getProperty("LabelHomeY", 0);
		fUseDrawString = fProps.getProperty("UseDrawString", true);
		// Any nonzero DataCompress forces the older text branch in drawText, whatever
		// UseDrawString says.
		if( fDataCompress > 0 ){
			fUseDrawString = false;
		}
		fNotUseDrawStringWithFullwidthSpace = this.fProps.getProperty("NotUseDrawStringWithFullwidthSpace", true);
		fStartOfFeed = fProps.getProperty("StartOfFeed", false);
		fEndOfFeed = fProps.getProperty("EndOfFeed", false);
		fCutter = fProps.getProperty("Cutter", 0);
		// Cutter control is honoured only in print mode 5, so any other mode resets fCutter to
		// CUT_NONE and pageOutEnd never cuts.
		if(fPrintMode != PRINTMODE_CUTTER){	//強制的にカッターは使用しない
			fCutter = CUT_NONE;
		}

		/** debug プロパティ */
		fDebug = fProps.getProperty("Debug", false);
		fTestMode = fProps.getProperty("TestMode", 0);
		// TestMode flips compression bits with XOR, e.g. DataCompress 3 with TestMode 1 gives 2,
		// dropping reuse and font identifiers while keeping binary transfer.
		if(fTestMode > 0){
			fDataCompress ^= fTestMode;
		}

		// The driver receives the final compression value, after the TestMode adjustment.
		fDriver = new ZebraDriver(ls, fDataCompress);
	}

	public void startJob() {

		// フォント管理情報の作成
		try{
			// Building the manager also edits str_fontIDs and fills map_fontIDs, which the
			// identifier loop at the end of this method emits; on a parse error only a warning and
			// return code -4971 are recorded and zebraFontManager is left unassigned.
			this.zebraFontManager = new ZebraFontManager(fZebraFonts, fFontMatrices,fBaseFontZen,fBaseFontHan,fResolution);
		} catch(Exception e){
			this.warningPrint("ZebraFonts parse error");
			this.warningPrint(e);
			this.setGlobalReturnCode(-4971);
		}

		fDriver.startFormat();

		// The international font command is sent only when bit 1 is clear.
		if( (fDataCompress & 1) == 0 ){
			// 国際文字解除
			fDriver.putInternationalFontCom(17);
		}

		// ラベル位置設定（ミリメートルからドットに変換）
		int labelhomeX = (int) Math.round(this.mmToDpi(fLabelHomeX) / 10.0);
		int labelhomeY = (int) Math.round(this.mmToDpi(fLabelHomeY) / 10.0);
		fDriver.putLabelHomeCom(labelhomeX, labelhomeY);

		// メディアタイプ
		fDriver.putMediaTypeCom(fMediaType);

		// 印字位置
		fDriver.putMediaTrackingCom(fMediaTracking);

		// 印字速度
		fDriver.putPrintSpeedCom(fPrintSpeed);

		// 印字方向
		fDriver.putPrintDirectionCom(fPrintDirection);

		// プリントモード
		if(fPrintMode == PRINTMODE_CUTTER){
			// In cutter mode the job starts in tear-off mode; pageOutEnd switches to mode 5 only
			// for pages that must be cut.
			fDriver.putPrintModeCom(PRINTMODE_TEAROFF);	// 個別に動作させるので強制的にデフォルトはｱﾌﾟﾘｶｯﾄ
		} else {
			fDriver.putPrintModeCom(fPrintMode);
		}

		// 初期送り
		if(fStartOfFeed){
			fDriver.putFeedCom();		// ラベルを1枚送りだします。
		}

		// With bit 1 set, field orientation is fixed to "N" once per job and each
		// identifier-to-font pair collected by DeviceFont is declared.
		if( (fDataCompress & 1) > 0 ){
			// フィールドの回転は行わないので、常にNにします。
			fDriver.putFieldOrientationCom("N");

			// フォント識別子の定義
			for(Iterator<Map.Entry<String,String>> itr = this.map_fontIDs.entrySet().iterator(); itr.hasNext(); ){
				Map.Entry<String,String> ent = itr.next();
				fDriver.putFontIdentifierCom(ent.getKey(), ent.getValue());
			}
		}
	}

	public void endJob() {
		// With CUT_EVERYJOB pageOutEnd leaves the last page's format open, so the configured print
		// mode is restored and that format closed here first.
		if(fCutter == CUT_EVERYJOB){
			fDriver.putPrintModeCom(fPrintMode);
			fDriver.endFormat();
		}

		// A separate cleanup format sets tear-off mode, optionally feeds, deletes the common page
		// object and cached images, and resets label home and print direction.
		fDriver.startFormat();

		fDriver.putPrintModeCom(PRINTMODE_TEAROFF);

		// 終了送り
		if(fEndOfFeed){
			fDriver.putFeedCom();		// ラベルを1枚送りだします。
		}

		// 共通オブジェクトとイメージを削除
		fDriver.objectDeleteCom(fSaveGraphicDevice, this.commonPageName);
		// Cached image files exist only when bit 1 was set, matching the condition in
		// drawMonochromeImage.
		if( (fDataCompress & 1) > 0 ){
			for(Iterator<Map.Entry<String,String>> itr = this.map_zebraImages.entrySet().iterator(); itr.hasNext(); ){
				Map.Entry<String,String> ent = itr.next();
				fDriver.objectDeleteCom(fSaveGraphicDevice, ent.getValue());
			}
		}

		// 印字位置の原点に戻す
		fDriver.putLabelHomeCom(0, 0);

		fDriver.putPrintDirectionCom("N");

		fDriver.endFormat();

	}

	public void quitPrinter() {
	}

	public void startDocument() {
	}

	public void endDocument() {
	}

	public void resetPrinter() {
	}

	protected void formSetup() {
		// A page has been output since the last setup, so a new format is opened, and under
		// CUT_EVERYJOB the previous one is closed first.
		if( !(this.isFirstPage) ){
			// 改ページ
			if(fCutter == CUT_EVERYJOB){
				fDriver.endFormat();
			}
			fDriver.startFormat();
			isFirstPage = true;
		}

		MainFormAccess mainForm = fForm.getMainForm();
		fDirection = mainForm.getDir();
		fPaperSize = mainForm.getSize();
		// The paper size comes from the main form's size code and direction and is converted to
		// dots for the width and for calcuOutY.
		Size psize = fForm.getPaperSize(fPaperSize, fDirection);

		// 用紙の幅、高さ(dpi単位)
		width_paper = mmToDpi(psize.getWidth());
		height_paper = mmToDpi(psize.getHeight());

		// 印字幅
		fDriver.putLabelWidthCom(this.calcuOutX(width_paper, height_paper));

		// 印字長さ
		if( this.fMediaTracking == 0  ){
			// フリーサイズ
			// 印字長の定義が無ければ用紙の長さで設定
			int plength = (int) Math.round(mmToDpi(fPrintLength) / 10.0);
			if( plength < 1 || plength > 32000){
				plength = mmToDpi((this.isYokoOut()) ? psize.getWidth(): psize.getHeight());
			}
			fDriver.putLabelHeightCom(plength);
		}

		// isMultiPage stays true once any form has more than one print count.
		this.nPage = mainForm.getPrintCnt();
		if( this.nPage > 1 ){
			this.isMultiPage = true;
		}
		// Restarts the countdown used by pageOutEnd to find the last page of a key-break group.
		this.iPage = this.nPage;

		fDriver.endFormat();
	}

	protected void pageOutStart() {
		// Under CUT_EVERYJOB the previous page's format was left open by pageOutEnd and is closed
		// here before the new page format starts.
		fDriver.reset();
		if(fCutter == CUT_EVERYJOB){
			if( !(this.isFirstPage) ){
				// 改ページ
				fDriver.endFormat();
			}
		}
		this.isFirstPage = false;
		fDriver.startFormat();

		// 初期化データ設定
		this.loadCommonPage();
	}

	protected void pageOutEnd() {

		// The copy count from the main form is sent as the print quantity of this page.
		int copy = fForm.getMainForm().getCopyCnt();
		fDriver.printQuantityCom(copy);

		//カッター制御
		boolean isExeCut = false;
		// Multi-page trace with nPage 3 and the key-break flag set: iPage 3 gives no cut and iPage
		// 2, then 1, then the third page cuts and iPage returns to 3. Without the flag only
		// CUT_ALL cuts.
		if( this.isMultiPage ){
			if( this.iPage != 1 && this.isCutatKeyBreak ){
				isExeCut = false;	//次ページ存在あり
				this.iPage--;
			}
			else if( this.iPage == 1 && this.isCutatKeyBreak ){
				isExeCut = true;	//全ページ終了
				this.iPage = this.nPage;
			}
			else if(fCutter == CUT_ALL){
				isExeCut = true;
			}
		}
		else if(this.isCutatKeyBreak || fCutter == CUT_ALL){
			isExeCut = true;
		}
		// A cut is requested by switching this page to mode 5 and the flag is cleared; otherwise
		// cutter mode is replaced by tear-off so the page is not cut.
		if( isExeCut ){
			//ｶｯﾀｰをformaterに行わせるためPRINTMODE_CUTTERにする
			fDriver.putPrintModeCom(PRINTMODE_CUTTER);
			this.isCutatKeyBreak = false;
		}
		else{
			if(fPrintMode == PRINTMODE_CUTTER){
				fDriver.putPrintModeCom(PRINTMODE_TEAROFF);
			}
			else{
				fDriver.putPrintModeCom(fPrintMode);
			}
		}
		// 該当条件以外はカットしないためendFormat()実行
		if(fCutter != CUT_EVERYJOB){
			fDriver.endFormat();
		}
	}

	protected void formOutStart() {
		// Clears any state left in the driver before the form format starts.
		fDriver.reset();	//念のため
		fDriver.startFormat();
	}

	protected void formOutEnd() {
		//共通のイメージを削除、保存
		fDriver.objectDeleteCom(fSaveGraphicDevice, this.commonPageName);
		this.saveCommonPage();

		fDriver.endFormat();
	}

	/**
	*	共通のイメージの保存
	*/
	private void saveCommonPage(){
		fDriver.putImageSaveCom(fSaveGraphicDevice, this.commonPageName);
	}

	/**
	*	共通イメージの読み込み
	*/
	private void loadCommonPage(){
		fDriver.putImageLoadCom(fSaveGraphicDevice, this.commonPageName);
	}

	protected void drawBarcode(BarcodeDataAccess dataAccess) {

		// GS1 DataBar kinds (24 to 30) are governed by their own image flag; all other kinds
		// follow UseGraphicBarcode.
		if(isGS1DataBar(dataAccess.getKind())){
			if(fUseGraphicGS1DataBar){
				//ライブラリによるGS1DataBar描画
				super.drawBarcode(dataAccess);
			}
			else{
				drawBarcodeCommandForGS1DataBar(dataAccess);
			}
		}
		else if(this.fUseGraphicBarcode) {
			super.drawBarcode(dataAccess);
		} else {
			drawBarcodeCommand(dataAccess);
		}
	}

	private void drawBarcodeCommand(BarcodeDataAccess dataAccess) {
		// Kinds 19 and 21 fall back to image output with a warning; any kind not listed only logs
		// a warning and draws nothing.
		int k = dataAccess.getKind();
		switch(k){
		case 10:
			outputNW7(dataAccess);
			break;
		case 11:
			outputCODE39(dataAccess, "N");
			break;
		case 12:
			outputCODE39(dataAccess, "Y");
			break;
		case 13:
			outputJAN13(dataAccess);
			break;
		case 14:
			outputJAN8(dataAccess);
			break;
		case 15:
			outputITF(dataAccess);
			break;
		case 16:
			outputCODE128(dataAccess);
			break;
		case 19:
			this.warningPrint(-73, "POST_NUMBER is not supported as command output. "
				+ "The output option is changed to image output for POST_NUMBER");
			super.drawBarcode(dataAccess);
			break;
		case 20:
			outputCVS128(dataAccess);
			break;
		case 21:
			this.warningPrint(-73, "JAN13BOOK is not supported as command output. "
				+ "The output option is changed to image output for JAN13BOOK");
			super.drawBarcode(dataAccess);
			break;
		case 22:
			outputEAN128(dataAccess);
			break;
		default:
			this.warningPrint(-73, "invalid barcode data: "
					+ dataAccess.getDataString());
			break;
		}
	}


	/**
	 * Returns six values: [0] unit width, [1] the second element size (callers use [1]/[0] as a
	 * ratio), [2]/[3] frame offsets, [4] length when supplied, and [5] = 1 when data was read. Any
	 * exception leaves zeros with [5] = 0, so callers keep the property defaults.
	 */
	protected int[] getBarcordElementSize(BarcodeDataAccess dataAccess,int UnitDpi,int defHi){
		int barcodeInf[] = new int[6];
		boolean isAnyData = false;
		try{
			int barcodeSrc[] = dataAccess.getBarcode(UnitDpi, defHi).getElementSize();
			if(barcodeSrc.length > 0){
				barcodeInf[0] = barcodeSrc[0];//バーコードユニット幅(Dot)
				barcodeInf[1] = barcodeSrc[1];//バーコード幅(Dot)
				barcodeInf[2] = barcodeSrc[2];//外枠X(Dot)
				barcodeInf[3] = barcodeSrc[3];//外枠Y(Dot)
				if(barcodeSrc.length > 4){
					barcodeInf[4] = barcodeSrc[4];//バーコード長(Dot)
				}
				isAnyData = true;
			}
		}
		catch(Exception e){
			//初期値0で無視
		}
		barcodeInf[5] = isAnyData ? 1 : 0; //データを取得できたか
		return barcodeInf;
	}


	private void outputEAN128(BarcodeDataAccess dataAccess) {
		// Rotation, dot position and height are computed as in every command barcode; calcuOutX
		// must use the original x and y before y is replaced.
		String rotate = getRotateOption(dataAccess.getDir(),dataAccess.getBarcodeOption().getAngle());
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		int height = dataAccess.getHeight(UnitDpi);
		String comment = getHumanChar(dataAccess.getHumanChar());
		String GS1 = "N";
		String auto = "N";
		String accept = "N";

		String code = dataAccess.getDataString();
		// Prefixes ">F" unless BarcodeCODE128.EAN128ExFunctions.isTarget accepts the data or the
		// prefix is already there, then rewrites it into the printer's code-set string.
		if ((!BarcodeCODE128.EAN128ExFunctions.isTarget(code)) && (!code.startsWith(">F"))) {
			code = ">F" + code;
		}
		code = this.convertCODE128FamilyDataString(code);

		//バーコードの線幅
		int BarCodeW = this.fBarcodeModuleWidth;
		//元のバーコードサイズ取得
		int barcodeInf[] = getBarcordElementSize(dataAccess,UnitDpi,0);

		// The unit width from the barcode element sizes overrides the BarcodeModuleWidth property
		// when it could be read.
		if(barcodeInf[5] == 1)
			BarCodeW = barcodeInf[0];	//バーコードサイズ取得できる時用

		// When isYokoOut() is true, y is moved back by the symbol's extent along that axis: the
		// barcode height for direction 1 with angle 90 or 270, otherwise the width estimated by
		// getWidthCODE128.
		if(isYokoOut()){
			int barcodeH = 0;
			if(dataAccess.getDir() == 1
				&& (dataAccess.getBarcodeOption().getAngle() == 90
					|| dataAccess.getBarcodeOption().getAngle() == 270))
			{
				//バーコードの縦向き
				barcodeH += dataAccess.getHeight(UnitDpi);
			}
			else{
				//バーコードの横向き
				barcodeH += getWidthCODE128(code, BarCodeW);
			}
			//バーコードの印字領域の点幅
			y -= barcodeH;
		}

		// The module width is set together with the field origin before the barcode command
		// itself.
		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(BarCodeW));
		fDriver.barcodeCODE128(rotate, height, comment, GS1, auto, accept, code);
	}


	private void outputCVS128(BarcodeDataAccess dataAccess){
		String rotate = getRotateOption(dataAccess.getDir(), dataAccess.getBarcodeOption().getAngle());
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		int height = dataAccess.getHeight(UnitDpi);
		String comment = getHumanChar(dataAccess.getHumanChar());

		String GS1 = "N";
		String auto = "N";
		String accept = "N";

		// 43-character data gets a check digit appended first, and ">F" is always added afterwards
		// unless already present.
		String code = this.checkCheckDigitForCVS128(dataAccess.getDataString());

		if (!code.startsWith(">F")) {
			code = ">F" + code;
		}
		//printer's code set
		code = this.convertCODE128FamilyDataString(code);

		//バーコードの線幅
		int BarCodeW = this.fBarcodeModuleWidth;
		//元のバーコードサイズ取得
		int barcodeInf[] = getBarcordElementSize(dataAccess,UnitDpi,0);
		if(barcodeInf[5] == 1)
			BarCodeW = barcodeInf[0];	//バーコードサイズ取得できる時用

		if(isYokoOut()){
			int barcodeH = 0;
			if(dataAccess.getDir() == 1
				&& (dataAccess.getBarcodeOption().getAngle() == 90
					|| dataAccess.getBarcodeOption().getAngle() == 270))
			{
				//バーコードの縦向き
				barcodeH += dataAccess.getHeight(UnitDpi);
			}
			else{
				//バーコードの横向き
				barcodeH += getWidthCODE128(code, BarCodeW);
			}	//バーコードの印字領域の点幅
			y -= barcodeH;
		}

		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(BarCodeW));
		fDriver.barcodeCODE128(rotate, height, comment, GS1, auto, accept, code);
	}


	/**
	 * 43桁のデータにチェックデジットを計算して付加する。
	 * @param src バーコードデータ
	 * @return String 43桁の場合はチェックデジットを付加した文字列、それ以外は元の文字列
	 */
	private String checkCheckDigitForCVS128(String src) {
		// Trace: odd positions (1st, 3rd, …) are weighted 3 and even positions 1; a total of 127
		// leaves 7, giving check digit 3, while a total ending in 0 gives 0. A non-digit logs a
		// warning and returns the input unchanged.
		StringBuilder value = new StringBuilder(src);
		if(value.length() == 43){
			int newCD = 0;	//チェックデジット
			int anyTotalNum = 0;	//奇数桁の合計
			int kisuTotalNum = 0;	//偶数桁の合計
			for(int i=1;i<44;i++){
				try{
					if(i%2==1){
						anyTotalNum = anyTotalNum + Integer.parseInt(value.substring(i-1, i));
					}
					else{
						kisuTotalNum = kisuTotalNum + Integer.parseInt(value.substring(i-1, i));
					}
				}
				catch(NumberFormatException e){
					this.warningPrint(-73,"invalid barcode data for CVS-EAN128: "+src);
					return src;
				}
			}
			newCD = anyTotalNum*3 + kisuTotalNum;
			newCD = (newCD%10 == 0) ? 10 : newCD%10;
			newCD = 10 - newCD;
			value.append(newCD);
		}
		return value.toString();
	}

	private void outputCODE128(BarcodeDataAccess dataAccess) {
		String rotate = getRotateOption(dataAccess.getDir(),dataAccess.getBarcodeOption().getAngle());
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		int height = dataAccess.getHeight(UnitDpi);
		String comment = getHumanChar(dataAccess.getHumanChar());
		String GS1 = "N";
		String auto = "N";
		String accept = "N";

		// Plain CODE128 data is converted without any prefix.
		String code = convertCODE128FamilyDataString(dataAccess.getDataString());

		//バーコードの線幅
		int BarCodeW = this.fBarcodeModuleWidth;
		//元のバーコードサイズ取得
		int barcodeInf[] = getBarcordElementSize(dataAccess,UnitDpi,0);
		if(barcodeInf[5] == 1)
			BarCodeW = barcodeInf[0];	//バーコードサイズ取得できる時用

		if(isYokoOut()){
			int barcodeH = 0;
			if(dataAccess.getDir() == 1
				&& (dataAccess.getBarcodeOption().getAngle() == 90
					|| dataAccess.getBarcodeOption().getAngle() == 270))
			{
				//バーコードの縦向き
				barcodeH += dataAccess.getHeight(UnitDpi);
			}
			else{
				//バーコードの横向き
				barcodeH += getWidthCODE128(code, BarCodeW);
			}
			//バーコードの印字領域の点幅
			y -= barcodeH;
		}

		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(BarCodeW));
		fDriver.barcodeCODE128(rotate, height, comment, GS1, auto, accept, code);

	}

	/**
	 * Counts symbol characters in the converted string: ">" plus the next character count as one
	 * and may switch the code set, and in set C each further pair of characters counts once.
	 */
	private int getWidthCODE128(String code,int BarCodeW){
		int length = 0;
		String codeMethod = "";
		int ln = code.length();
		for(int i=0;i<ln;i++){
			char c = code.charAt(i);
			if(c=='>'){
				i++;
				c = code.charAt(i);
				if(c=='9')//代替文字A
					codeMethod = "A";
				else if(c==':')//代替文字B
					codeMethod = "B";
				else if(c==';')//代替文字C
					codeMethod = "C";
				else if(c=='7')//制御文字A
					codeMethod = "A";
				else if(c=='6')//制御文字B
					codeMethod = "B";
				else if(c=='5')//制御文字C
					codeMethod = "C";
				else if(c=='0')//制御文字J
					codeMethod = "J";
			}
			else if(codeMethod=="C")//２桁を一文字で扱うのでiは進める。
				i++;
			length++;
		}
		//イニシャルコードが含まれてない状態で印刷される為、カウント
		length++;
		length = ((11*length)+13)*BarCodeW;
		return length;
	}

	private String convertCODE128FamilyDataString(String str) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// CreateCODE128Pattern_Optimized writes the symbol values into os; a non-positive size
		// logs a warning and yields an empty string.
		int sz = BarcodeCODE128.CreateCODE128Pattern_Optimized(os, str);
		if (sz <= 0){
			this.warningPrint(-73,"invalid barcode data for CODE128: "+str);
			return "";
		}
		byte[] ar = os.toByteArray();
		StringBuilder sb = new StringBuilder();
		int chr = ar[0];
		// The first value selects the starting set: 103 gives A, 104 gives B, anything else C; it
		// is always written through the escape table.
		String code = (chr == 103) ? "A" : (chr == 104) ? "B" : "C";
		sb.append(escapeStrFromVal(ar[0]));
		for (int i = 1; i < ar.length; i++) {
			int na = ar[i];
			// In set B values 30 and 62, which would become '>' and '^' after adding 32, and
			// values from 94 up are escaped; other B values become value+32, so 33 becomes 'A'.
			if(code=="B"
			  && (na==30 || na==62 || 94 <= na)) {
				sb.append(escapeStrFromVal(na));
			}
			else if (code=="B"){
				sb.append(charaStrFromVal(na));
			}
			else if (na<=99){
				sb.append(numStrFromVal(na));
			}
			else{
				sb.append(escapeStrFromVal(na));
			}
			//コードセットの切り替え
			if (na==99)
				code="C";
			else if (na==100)
				code="B";
			else if (na==101)
				code="A";
		}
		return sb.toString();
	}

	private static String escapeStrFromVal(int na){
		// Values not in the table become "*".
		String str = "*";
		switch(na){
		case 94:str=">=";break;
		case 95:str=">1";break;
		case 96:str=">2";break;
		case 97:str=">3";break;
		case 98:str=">4";break;
		case 99:str=">5";break;
		case 100:str=">6";break;
		case 101:str=">7";break;
		case 102:str=">8";break;
		case 103:str=">9";break;
		case 104:str=">:";break;
		case 105:str=">;";break;
		case 30:str=">0";break;
		case 62:str="><";break;
		}
		return str;
	}

	private static String charaStrFromVal(int na){
		return String.valueOf((char) (na + 32));
	}

	private static String numStrFromVal(int na){
		return setZeroSup(na, 2);
	}

	/**
	 * Left-pads with zeros to the given digit count: (7, 2) gives "07", (123, 2) stays "123", and
	 * a digit count of 0 returns "".
	 */
	public static String setZeroSup(int value, int digits)
	{
		String str;
	    str = Integer.toString(value);
	    while(str.length() < digits)
	    {
	        str = "0" + str;
	    }
	    if(digits==0) str = "";
	    return str;
	}

	private void outputITF(BarcodeDataAccess dataAccess) {
		String rotate = getRotateOption(dataAccess.getDir(),dataAccess.getBarcodeOption().getAngle());
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		int height = dataAccess.getHeight(UnitDpi);
		String comment = getHumanChar(dataAccess.getHumanChar());
		String above = "N";
		String check = "N";
		String code = dataAccess.getDataString();

		int BarCodeW = this.fBarcodeModuleWidth;
		double BarCodeRatio = this.fBarcodeRatio;

		//元のバーコードサイズ取得
		int barcodeInf[] = getBarcordElementSize(dataAccess,UnitDpi,0);
		// The ratio [1]/[0] is clamped to 2..3 and truncated to one decimal: 5/2 gives 2.5, 7/2 =
		// 3.5 gives 3.0.
		if(barcodeInf[5] == 1){
			double radioTmp = (double)barcodeInf[1]/barcodeInf[0];
			radioTmp = Math.max(2, Math.min(3, radioTmp));//1:2-1:3
			BarCodeW = barcodeInf[0];
			BarCodeRatio = (int)(radioTmp*10)/10.0;
		}

		if(isYokoOut()){
			int barcodeH = 0;
			if(dataAccess.getDir() == 1
				&& (dataAccess.getBarcodeOption().getAngle() == 90
					|| dataAccess.getBarcodeOption().getAngle() == 270)){
				barcodeH += dataAccess.getHeight(UnitDpi);//バーコードの縦向き
			}
			else{//バーコードの横向き
				barcodeH += getWidthITF(code, BarCodeW, (int)(BarCodeW * BarCodeRatio));
			}	//バーコードの印字領域の点幅
			y -= barcodeH;
		}

		// Module width and ratio travel together as "width,ratio", e.g. "2,2.5".
		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(BarCodeW) + ","
											+String.valueOf(BarCodeRatio));
		fDriver.barcodeITF(rotate, height, comment, above, check, code);
	}

	private int getWidthITF(String code,int BarCodeW,int intCodeRatio){
		int length = 0;
		int ln = code.length();
		// Odd-length data is counted as if padded to even length, because the width adds one term
		// per pair of digits.
		ln = (ln%2 > 0)? (ln+1) : ln;
		//1キャラクター分はイニシャルが幅無しのため無視
		length = (6*BarCodeW+4*intCodeRatio)*(ln /2)+6*BarCodeW+intCodeRatio;
		return length;
	}

	private void outputJAN8(BarcodeDataAccess dataAccess) {
		String rotate = getRotateOption(dataAccess.getDir(),dataAccess.getBarcodeOption().getAngle());
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;

		int height = dataAccess.getHeight(UnitDpi);
		String comment = getHumanChar(dataAccess.getHumanChar());
		String auto = "N";
		String code = dataAccess.getDataString();

		//バーコードの線幅
		int BarCodeW = this.fBarcodeModuleWidth;
		//元のバーコードサイズ取得
		int barcodeInf[] = getBarcordElementSize(dataAccess,UnitDpi,0);
		if(barcodeInf[5] == 1)
			BarCodeW = barcodeInf[0];	//バーコードサイズ取得できる時用

		if(isYokoOut()){
			int barcodeH = 0;
			if(dataAccess.getDir() == 1
				&& (dataAccess.getBarcodeOption().getAngle() == 90
					|| dataAccess.getBarcodeOption().getAngle() == 270)){
				//バーコードの縦向き
				barcodeH += dataAccess.getHeight(UnitDpi);
			}
			else{//バーコードの横向き
				// Six-character data is treated as UPC-E, with 51 modules of width and its own
				// command; anything else is sent as JAN8 with 67 modules.
				if(code.length() == 6)//UPC-E
					barcodeH += getWidthUPC_E(BarCodeW);
				else
					barcodeH += getWidthJAN8(BarCodeW);
			}	//バーコードの印字領域の点幅
			y -= barcodeH;
		}

		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(BarCodeW));
		if(code.length() == 6)//UPC-E
			fDriver.barcodeUPC_E(rotate, height, comment, auto, code);
		else
			fDriver.barcodeJAN8(rotate, height, comment, auto, code);
	}

	private int getWidthJAN8(int BarCodeW){
		return 67 * BarCodeW;
	}
	private int getWidthUPC_E(int BarCodeW){
		return 51 * BarCodeW;
	}


	private void outputJAN13(BarcodeDataAccess dataAccess) {
		String rotate = getRotateOption(dataAccess.getDir(),dataAccess.getBarcodeOption().getAngle());
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		int height = dataAccess.getHeight(UnitDpi);
		String comment = getHumanChar(dataAccess.getHumanChar());
		String auto = "N";
		String code = dataAccess.getDataString();

		//バーコードの線幅
		int BarCodeW = this.fBarcodeModuleWidth;
		//元のバーコードサイズ取得
		int barcodeInf[] = getBarcordElementSize(dataAccess,UnitDpi,0);
		if(barcodeInf[5] == 1)
			BarCodeW = barcodeInf[0];	//バーコードサイズ取得できる時用

		if(isYokoOut()){
			int barcodeH = 0;
			if(dataAccess.getDir() == 1
				&& (dataAccess.getBarcodeOption().getAngle() == 90
					|| dataAccess.getBarcodeOption().getAngle() == 270)){
				//バーコードの縦向き
				barcodeH += dataAccess.getHeight(UnitDpi);
			}
			else{//バーコードの横向き
				// Ten or eleven digits are sent as UPC-A; ten-digit data is first prefixed with
				// the number system digit from the Barcode properties.
				if((code.length() == 10) || (code.length() == 11))//UPC-A
					barcodeH += getWidthUPC_A(BarCodeW);
				else
					barcodeH += getWidthJAN13(BarCodeW);
			}
			//バーコードの印字領域の点幅
			y -= barcodeH;
		}

		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(BarCodeW));
		if((code.length() == 10) || (code.length() == 11)){//UPC-A
			if(code.length() == 10)
				code = String.valueOf(this.fUPC_A_NumberSystem) + code;

			fDriver.barcodeUPC_A(rotate, height, comment, auto, code);
		}
		else{//JAN13
			fDriver.barcodeJAN13(rotate, height, comment, auto, code);
		}
	}


	/**
	 * UPC-A and JAN13 share the same 95-module width.
	 */
	private int getWidthUPC_A(int BarCodeW){
		return 95 * BarCodeW;
	}

	private int getWidthJAN13(int BarCodeW){
		return 95 * BarCodeW;
	}


	private void outputCODE39(BarcodeDataAccess dataAccess, String mode) {
		String rotate = getRotateOption(dataAccess.getDir(),dataAccess.getBarcodeOption().getAngle());
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		int height = dataAccess.getHeight(UnitDpi);
		String comment = getHumanChar(dataAccess.getHumanChar());
		String above = "N";
		String code = dataAccess.getDataString();

		// Strips one leading and one trailing '*', so "*ABC*" becomes "ABC" and "ABC" is left
		// unchanged.
		code=code.substring(
				( (code.charAt(0)=='*')?1:0 )
				,((code.charAt(code.length()-1)=='*')?(code.length()-1):code.length())
				);

		int BarCodeW = this.fBarcodeModuleWidth;
		double BarCodeRatio = this.fBarcodeRatio;

		//元のバーコードサイズ取得
		int barcodeInf[] = getBarcordElementSize(dataAccess,UnitDpi,1);
		if(barcodeInf[5] == 1){
			double radioTmp = (double)barcodeInf[1]/barcodeInf[0];
			radioTmp = Math.max(2, Math.min(3, radioTmp));//1:2-1:3
			BarCodeW = barcodeInf[0];
			BarCodeRatio = (int)(radioTmp*10)/10.0;
		}

		if(isYokoOut()){
			int barcodeH = 0;
			if(dataAccess.getDir() == 1 && (dataAccess.getBarcodeOption().getAngle() == 90 || dataAccess.getBarcodeOption().getAngle() == 270)){
				//バーコードの縦向き
				barcodeH += dataAccess.getHeight(UnitDpi);
			}
			else{
				//バーコードの横向き
				barcodeH += getWidthCODE39(code,BarCodeW,(int)(BarCodeW * BarCodeRatio));
			}
			//バーコードの印字領域の点幅
			y -= barcodeH;
		}

		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(BarCodeW) + "," + String.valueOf(BarCodeRatio));
		fDriver.barcodeCODE39(rotate,mode, height, comment, above, code);
	}

	/**
	 * Trace: "ABC" with width 2 and wide 5 gives (14+15)*(3+2) - 2 = 143 dots.
	 */
	private int getWidthCODE39(String code,int BarCodeW,int intCodeRatio){
		//(キャラクタ数＋スタート/ストップキャラクタ)×1キャラクタ幅－最後のキャラクタ間ギャップ
		return (BarCodeW*7+intCodeRatio*3)*(code.length()+2) - BarCodeW;
	}

	private void outputNW7(BarcodeDataAccess dataAccess) {
		String rotate = getRotateOption(dataAccess.getDir(),dataAccess.getBarcodeOption().getAngle());
		String integrate = "N";
		String code = dataAccess.getDataString();
		String startguard = code.substring(0,1);
		String endguard = code.substring(code.length()-1,code.length());
		String stchar = "abcdABCD";
		int intSt = 0;
		int intEnd = code.length();
		// A first or last character from "abcdABCD" is stripped and used as that guard; otherwise
		// "A" is used and the data is kept, so "A1234B" gives guards A/B and "1234" gives A/A.
		if( stchar.indexOf(startguard) != -1 ){
			intSt = 1;
		}
		else{
			startguard = "A";
		}
		if( stchar.indexOf(endguard) != -1 ){
			intEnd = code.length() - 1;
		}
		else{
			endguard = "A";
		}
		code = code.substring(intSt,intEnd);

		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		int height = dataAccess.getHeight(UnitDpi);
		String comment = getHumanChar(dataAccess.getHumanChar());
		String auto = "N";

		int BarCodeW = this.fBarcodeModuleWidth;
		double BarCodeRatio = this.fBarcodeRatio;

		//元のバーコードサイズ取得
		int barcodeInf[] = getBarcordElementSize(dataAccess,UnitDpi,0);
		if(barcodeInf[5] == 1){
			double radioTmp = (double)barcodeInf[1]/barcodeInf[0];
			radioTmp = Math.max(2, Math.min(3, radioTmp));//1:2-1:3
			BarCodeW = barcodeInf[0];			//バーコードユニット幅(Dot)
			BarCodeRatio = (int)(radioTmp*10)/10.0;
		}

		if(isYokoOut()){
			int barcodeH = 0;
			if(dataAccess.getDir() == 1
				&& (dataAccess.getBarcodeOption().getAngle() == 90
					|| dataAccess.getBarcodeOption().getAngle() == 270)){
				//バーコードの縦向き
				barcodeH += dataAccess.getHeight(UnitDpi);
			}
			else{
				//バーコードの横向き
				barcodeH += getWidthNW7(code,BarCodeW,(int)(BarCodeW * BarCodeRatio));
			}
			//バーコードの印字領域の点幅
			y -= barcodeH;
		}

		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(BarCodeW) + "," + String.valueOf(BarCodeRatio));
		fDriver.barcodeNW7(rotate,integrate, height, comment, auto, startguard,endguard,code);
	}

	private int getWidthNW7(String code,int BarCodeW,int intCodeRatio){
		int length = 0;
		int tmpRatio = 0;
		int ln = code.length();
		for(int i=0;i<ln;i++){
			char c = code.charAt(i);
			// The characters ':', '/', '.' and '+' are counted apart from the others; they and the
			// two guards use the 4-narrow-3-wide element term.
			if(c==':' || c=='/' || c=='.' || c=='+')
				tmpRatio++;
		}
		//bar n + space n + bar n+1 / bar n + space n+1 + bar n+1 * character -1
		length = (BarCodeW*5+intCodeRatio*2)*(ln-tmpRatio) + (BarCodeW*4+intCodeRatio*3)*(2+tmpRatio);
		length += (ln+1) * BarCodeW;
		length = UnitConverter.convertDpi(length,this.getResolution(),this.fResolution);
		return length;
	}


	/**
	 * Only 1 shows the human-readable line ("Y"); every other value gives "N".
	 */
	private String getHumanChar(int num) {
		String echar = "N";
		if ( num == 1 ) {
			echar = "Y";
		}
		return echar;
	}

	/**
		GS1DataBar のバーコードをコマンドで描画
	**/
	private void drawBarcodeCommandForGS1DataBar(BarcodeDataAccess dataAccess) {
		String rotate = getRotateOption(dataAccess.getDir(),dataAccess.getBarcodeOption().getAngle());
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;

		//タイプの判別
		int kind = dataAccess.getKind();
		int type = 1;
		String comp = "";
		String sdetail = "";
		String code = dataAccess.getDataString();
		boolean iscom = (dataAccess.getGS1DataBarAttribute().composite != 0);//コンポジットか

		// Kinds 24 to 28 map to types 1 to 5; kind 29 is type 6 with a fixed "22" and kind 30 is
		// type 6 with the attribute's segment count.
		switch(kind){
			case 24:{
				//タイプ1
				type = 1;
				code = getDataStringForGS1DataBar(code,iscom,kind);
				break;
			}
			case 25:{
				//タイプ2
				type = 2;
				code = getDataStringForGS1DataBar(code,iscom,kind);
				break;
			}
			case 26:{
				//タイプ3
				type = 3;
				code = getDataStringForGS1DataBar(code,iscom, kind);
				break;
			}
			case 27:{
				//タイプ4
				type = 4;
				code = getDataStringForGS1DataBar(code,iscom, kind);
				break;
			}
			case 28:{
				//タイプ5
				type = 5;
				code = getDataStringForGS1DataBar(code,iscom, kind);
				break;
			}
			case 29:{
				//タイプ6(段数22)
				type = 6;
				code = getDataStringForGS1DataBar(code,iscom, kind);
				sdetail = "22";
				break;
			}
			case 30:{
				//タイプ6(段数指定)
				type = 6;
				code = getDataStringForGS1DataBar(code,iscom, kind);
				int iStacked = dataAccess.getGS1DataBarAttribute().segmentCount;
				sdetail = String.valueOf(iStacked);
				break;
			}
			default:break;
		}
		// A null or empty result from the data checks means invalid data, so nothing is drawn.
		if(null == code || code.length() < 1){
			//取得していない
			this.warningPrint(-73,"invalid barcode data: "+dataAccess.getDataString());
			return;
		}

		boolean isRet = false;
		// Underscores are escaped before carets, so the "_" introduced by "_5e" is not escaped
		// again; isRet tells the driver the data carries hex escapes.
		if(code.contains("^")){
			//^を文字列扱いにするため16進表記に変換
			code = code.replace("_","_5f");
			code = code.replace("^","_5e");
			isRet = true;
		}

		this.outputGS1DataBar(dataAccess,isRet,code,type,x,y,rotate,comp,sdetail);

	}

	private void outputGS1DataBar(BarcodeDataAccess dataAccess,boolean ret,String code,int type,int x,int y,String rotate,String comp,String detail){

		// The attribute's module width in millimetres is converted to dots and clamped to 1..10,
		// and the field origin is sent with an empty width.
		String BarCodeW = getModuleWidth(dataAccess.getGS1DataBarAttribute().moduleWidth);
		fDriver.barcodePosAndModuleWidth(x,y,"");
		fDriver.barcodeGS1DataBar(rotate,type,BarCodeW,comp,"",detail,ret,code);
	}

	/**
		GS1DataBarで使用するデータ文字列を整理
	*/
	private String getDataStringForGS1DataBar(String str,boolean iscom,int kind){
		StringBuilder sb = new StringBuilder();
		int ln = str.length();
		//データキャラクタ接続文字とアプリケーション識別子の開始・終了文字は含めない
		//別名：不要文字
		String unnecessaryChar = fGS1DataBarCharSeparator + fGS1DataBarAIMarkerStart + fGS1DataBarAIMarkerEnd;

		boolean isUDSepo = !(fGS1DataBarDataSeparator.equals("|"));	//データセパレータはユーザーが定義したものを使う
		boolean isUBFNC = !(fGS1DataBarFNC1.equals("#"));			//FNC1はユーザーが定義した物を使う

		for(int i=0;i<ln;i++){
			char c = str.charAt(i);
			if(unnecessaryChar.indexOf(c) != -1)
				continue;
			// Only the first character of a user-defined separator or FNC1 is compared, and it is
			// mapped back to the default '|' or '#'.
			if(isUDSepo && (fGS1DataBarDataSeparator.charAt(0) == c))
				c = '|';
			else if(isUBFNC && (fGS1DataBarFNC1.charAt(0) == c))
				c = '#';
			sb.append(c);
		}

		return checkBarcodeDataAndConvertCD(sb.toString(),iscom,kind);

	}

	private String checkBarcodeDataAndConvertCD(String str,boolean isCompositeAndDLine,int kind){
		// For kinds 29/30 starting with "01" and check mode 0, the digit from modulus10Wait3 over
		// characters 2 to 14 is inserted after the fifteenth character; the result must then hold
		// at least 16 characters.
		if((kind == 29) || (kind == 30)){
			//拡張用
			if(str.startsWith("01")){
				//GTIN .. "01"　で始めるルール
				if(fGS1DataBarExpandedGTINCDCheck == 0){
					//入力されたチェックデジットが無効＝オートCD
					if(str.length() < 15)
						return null;
					String tmp = str.substring(0,15);
					String chcode = String.valueOf(modulus10Wait3(tmp.substring(2)));
					str = tmp + chcode + str.substring(15);
				}
				if(str.length() < 16)
					return null;
			}
		}
		else{	//その他GS1db系等
			// For other kinds, mode 1 removes the fourteenth character, e.g. "49123456789041"
			// becomes "4912345678904"; at least 13 characters must remain.
			if(fGS1DataBarGTINCDCheck == 1){
				//入力されたCDを除く
				if(str.length() < 14)
					return null;
				str = str.substring(0,13) + str.substring(14);
			}
			if(str.length() < 13)
				return null;
			//種別28は先頭が0か1のみ
			if((kind == 28) && ((str.charAt(0) != '0') && (str.charAt(0) != '1')))
				return null;

			if(!checkDataSeparator(str,13,isCompositeAndDLine))
				return null;

		}

		return str;
	}

	/**
	 * Data longer than len is accepted only for composite symbols and only when '|' sits right
	 * after the first len characters.
	 */
	private boolean checkDataSeparator(String str,int len,boolean isCompositeAndDLine){

		if(str.length() > len){
			//GTIN有効桁を超える桁がある
			//コンポジット(isCompositeAndDLine=true)は２次元データがあるため許す
			if(isCompositeAndDLine != true){
				this.warningPrint(-73,"invalud barcode data length for non-composite barcode:"+str.length());
				return false;
			}
			//GTINの直後はデータセパレータ文字であること
			else if(!str.startsWith("|",len)){
				this.warningPrint(-73,"invalid data separator:"+str.charAt(len));
				return false;
			}
		}
		return true;
	}

	/**
	*自動用CD計算
	*/
	private int modulus10Wait3(String str){

		int intChk = 0;
		int ln = str.length();

		// Weights start at 3 on the rightmost digit and alternate with 1: "123" gives 9+2+3 = 14,
		// remainder 4, check digit 6.
		for(int i=0;i<ln;i++){
			char c = str.charAt(ln-1-i);
			int itmp = c - '0';
			if(i%2 == 0)
				intChk += 3*itmp;
			else
				intChk += itmp;
		}
		intChk = intChk%10;
		//calculate CD
		if(intChk!=0){
			intChk = 10-intChk;
		}

		return intChk;
	}

	/**
		モジュール幅の適正化
	*/
	private String getModuleWidth(double mw){
		// Converts millimetres to dots with the superclass mmToDpi and clamps to 1..10;
		// getModuleHeight below clamps to 1..32000.
		int iBarW = Math.max(1,Math.min(10,super.mmToDpi(mw)));
		String BarCodeW = String.valueOf(iBarW);
		return BarCodeW;
	}

	/**
		モジュールハイトの適正化
	*/
	private String getModuleHeight(double mh){
		int iBarH = Math.max(1,Math.min(32000,super.mmToDpi(mh)));
		String BarCodeH = String.valueOf(iBarH);
		return BarCodeH;
	}

	/**
		オプションの値から回転角度を取得する
	*/
	private String getRotateOption(int dir,int an){
		// Direction 0 yields "N", or "B" when isYokoOut() is true; otherwise the angle, turned 90
		// degrees when isYokoOut() is true, picks the letter, so 270 then becomes 0 and "N".
		String option = "N";
		if(dir == 0){
			if(isYokoOut()){
				option = "B";
			}
		}
		else{
			if(isYokoOut()){
				//画面と印字画面との回転比較
				an += 90;
				an = an%360;
			}
			switch (an) {
				case 90:{
							option = "B";	//これは画面状右向きのバーコード
							break;
				}
				case 180:{
							option = "I";
							break;
				}
				case 270:{
							option = "R";	//これは画面状左向きのバーコード
							break;
				}
				case 0:
				default:{
							option = "N";
							break;
				}
			}
		}
		return option;
	}

	/**
		バーコード種別からGS1DataBarバーコードかを判断
	*/
	private boolean isGS1DataBar(int app) {
		// Kinds 24 to 30 are the DataBar kinds handled by drawBarcodeCommandForGS1DataBar.
		boolean isFlg = false;
		if( (app == 30)
				|| (app == 29)
				|| (app == 28)
				|| (app == 24)
				|| (app == 26)
				|| (app == 27)
				|| (app == 25)
				)
		{
			isFlg = true;
		}
		return isFlg;
	}

	/**
	 * Overrides with an empty body, so this driver emits nothing for barcode text.
	 */
	protected void drawBarcodeText(TextDataAccess dataAccess) {
	}

	protected void drawQRCode(QRCodeDataAccess dataAccess) {
		if(fUseGraphicQR) {
			super.drawQRCode(dataAccess);
			return;
		}

		//MicroQRは画像化
		int modelNum = dataAccess.getModelNum();
		// Model 3 goes to image output with a warning; all other models use the QR command.
		if(modelNum == 3){
			this.warningPrint(-73,"MicroQR is not supported as command output. "
				+ "The output option is changed to image output for MicroQR");
			super.drawQRCode(dataAccess);
			return;
		}

		String code = "";

		try {
			String enc = getEncoding();
			byte[] bytes = dataAccess.getDataString().getBytes(enc);
			// Data bytes in the report encoding are sent as "_" plus two hex digits each, so "A"
			// becomes "_41".
			code = convertByte2String(bytes, "_");
		} catch (Exception e) {
			this.warningPrint(-73, "invalid barcode data");
			this.warningPrint(e);
			return;
		}
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);

		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		String error = getErrorLevel(dataAccess.getErrLevel());
		int magnify = 1;

		int height = dataAccess.getHeight(getResolution());
		try {
			// 高さとセル幅から倍率を算出
			magnify = Math.max(1, Math.min(10, height / dataAccess.getCellWidth(getResolution())));
		} catch (Exception e) {
			this.warningPrint("Failed to calculate zoom size of QRCode:" + e.getMessage());
		}

		// When isYokoOut() is true, the origin moves back by the symbol height; the rotation is
		// always "N".
		if(isYokoOut()){
			y -= height;
		}
		fDriver.barcodePosAndModuleWidth(x,y,"");
		fDriver.barcodeQR("N", modelNum, magnify, error, code);

	}

	/**
	 * Levels 0 to 3 map to L, M, Q, H; anything else falls back to L.
	 */
	private String getErrorLevel(int num) {
		String error = "L";
		switch (num) {
			case 0:{
				error = "L";
				break;
			}
			case 1:{
				error = "M";
				break;
			}
			case 2:{
				error = "Q";
				break;
			}
			case 3:{
				error = "H";
				break;
			}
			default:{
				error = "L";
				break;
			}
		}
		return error;
	}


	protected void drawPDF417Code(PDF417DataAccess dataAccess) {
		if (this.fUseGraphicPDF417) {
			super.drawPDF417Code(dataAccess);
			return;
		}
		// Passing direction -1 forces getRotateOption to use the quarter-turn count times 90.
		String rotate = getRotateOption(-1,dataAccess.getRotate() * 90);
		int UnitDpi = getResolution();
		int x = dataAccess.getPosX(UnitDpi);
		int y = dataAccess.getPosY(UnitDpi);
		int outX = this.calcuOutX(x, y);
		y = this.calcuOutY(x, y);
		x = outX;
		int error = dataAccess.getErrLevel();
		String code = "";

		try {
			String enc = getEncoding();
			byte[] bytes = dataAccess.getDataString().getBytes(enc);
			code = convertByte2String(bytes, "_");
			// Each 0x5C byte becomes "_5C_5C"; "_" only ever starts a byte's escape, so no other
			// text can match.
			code = code.replace("_5C", "_5C_5C");
		} catch (Exception e) {
			this.warningPrint(-73, "invalid barcode data");
			this.warningPrint(e);
			return;
		}

		// The line height property is in tenths of a millimetre, so the default 10 becomes 1.0 mm
		// before conversion and clamping.
		String hi = getModuleHeight(this.fPDF417LineHeight / 10.0);
		fDriver.barcodePosAndModuleWidth(x,y,String.valueOf(this.fPDF417ModuleWidth));
		fDriver.barcodePDF417(rotate, hi, error, this.fPDF417Codeword, code);
	}

	/**
	 * 罫線を描画します。
	 * 罫線をイメージ化しない場合は、コマンドで描画します。
	 *
	 * @param dataAccess BoxDataAccess データアクセス
	 */
	protected void drawBox(BoxDataAccess dataAccess) {
		// With UseGraphicLine set, nothing is emitted here for the box.
		if (this.fUseGraphicLine) return;

		drawPrimitiveBox(dataAccess);
	}

	/**
	 * 罫線をコマンドで描画します。
	 *
	 * @param dataAccess BoxDataAccess データアクセス
	 */
	private void drawPrimitiveBox(BoxDataAccess dataAccess) {

		int UnitDpi = getResolution();
		int rx, ry, dx, dy;
		int radius, width;
		PaletteColorRGBAccess line_color;
		int corner_type;
		String color = "B";//B:黒、W:白

		// Boxデータを確定
		width = dataAccess.getWidth(UnitDpi);
		// The box grows outward by half the line width on every side, e.g. width 4 moves each edge
		// out by 2 dots.
		int i_Xcommon = width / 2;	//線幅の半分だけ外側に広げる
		// データを切り出し
		rx = dataAccess.getStartX(UnitDpi) - i_Xcommon;
		ry = dataAccess.getStartY(UnitDpi) - i_Xcommon;
		dx = dataAccess.getEndX(UnitDpi) + i_Xcommon;
		dy = dataAccess.getEndY(UnitDpi) + i_Xcommon;
		radius = dataAccess.getRadius(UnitDpi);
		// The page index nPage - iPage selects the palette entry for the page being printed.
		line_color = dataAccess.getLineColor(this.nPage - this.iPage);
		corner_type = dataAccess.getCornerKind();

		int t_w = Math.abs(rx - dx);
		int t_h = Math.abs(ry - dy);
		// When isYokoOut() is true the printed width and height come from the other axes.
		if(this.isYokoOut()){
			t_w = Math.abs(ry - dy);
			t_h = Math.abs(rx - dx);
		}

		//				オブジェクトの出力						//

		//
		// 角の丸みの設定(0～8)
		//
		int degree = 0;
		// Only corner kind 0 with a radius is rounded: degree = radius*16 / shorter side, capped
		// at 8, so radius 10 on a 100x40 box gives 4.
		if( corner_type == 0 && radius != 0){
			// データを確定
			int DiagonalLine = t_w > t_h ? t_h : t_w;
			degree = (radius * 8 * 2) / DiagonalLine;
			degree = degree > 8 ? 8 : degree ;
		}

		//
		// 線の色の設定
		//
		color = this.getItemColor(line_color);

		//
		// 線の設置・出力
		//
		fDriver.putFieldOriginCom(this.calcuOutX(rx, ry), this.calcuOutY(dx, ry));
		fDriver.putLineCom(t_w, t_h, width, color, degree);
	}

	protected boolean canRegister(BoxDataAccess dataAccess) {
		return true;
	}

	protected void drawFormBoxesStart() {
		// do nothing
	}

	protected void drawFormBoxesEnd() {
	}

	/**
	 * 線を描画します。
	 * 罫線をイメージ化しない場合は、コマンドで描画します。
	 *
	 * @param dataAccess LineDataAccess データアクセス
	 */
	protected void drawLine(LineDataAccess dataAccess) {
		if (this.fUseGraphicLine) return;

		drawPrimitiveLine(dataAccess);
	}


	/**
	 * 線をコマンドで描画します。
	 */
	private void drawPrimitiveLine(LineDataAccess dataAccess) {
		int UnitDpi = getResolution();
		int rx, ry, dx, dy;
		int width;
		PaletteColorRGBAccess line_color;

		String color = "B", rule;//B:黒、W:白

		// Lineデータを確定
		width = dataAccess.getWidth(UnitDpi);
		int i_Xcommon = width / 2;	//線幅の半分
		// データを切り出し
		rx = dataAccess.getStartX(UnitDpi);
		ry = dataAccess.getStartY(UnitDpi);
		dx = dataAccess.getEndX(UnitDpi);
		dy = dataAccess.getEndY(UnitDpi);

		int t_w = Math.abs(rx - dx);
		int t_h = Math.abs(ry - dy);

		// Endpoints are swapped so the start is the left end, or the upper end of a vertical line,
		// which the offset and rule choices below assume.
		if(rx > dx || (rx == dx && ry > dy)) {
			int w = rx;
			rx = dx;
			dx = w;
			w = ry;
			ry = dy;
			dy = w;
		}

		line_color = dataAccess.getColor(this.nPage - this.iPage);
		//
		// 線の色の設定
		//
		color = this.getItemColor(line_color);
		// Straight lines are centred on their path by moving the start back by half the width;
		// with isYokoOut() vertical lines also push dx.
		if(t_w == 0 || t_h == 0) {
			//
			//  座標
			//
			if(t_w == 0) {
				rx -= i_Xcommon;
				if(this.isYokoOut()){
					dx += i_Xcommon;
				}
			}
			else { //t_h == 0
				ry -= i_Xcommon;
			}

			//
			// 線の設置・出力
			//
			fDriver.putFieldOriginCom(this.calcuOutX(rx, ry), this.calcuOutY(dx, ry));
			// calcuOutX(t_w, t_h) and calcuOutX(t_h, t_w) swap width and height when isYokoOut()
			// is true.
			fDriver.putLineCom(this.calcuOutX(t_w,t_h), this.calcuOutX(t_h,t_w), width, color, 0);
		}
		else {
			// Diagonals use rule "L" when going down to the right and "R" otherwise, with ry moved
			// to the upper end; isYokoOut() flips the rule and offsets ry instead of rx.
			if(ry < dy){ //右下がり
				rule = "L";	//printerでの、始点x、終点yの配列が右下がり
			}
			else{
				rule = "R";	//printerでの、始点x、終点yの配列が右上がり
				ry = dy;	//yを寄せる
			}
			//
			// 線の設置・出力
			//
			if(this.isYokoOut()){
				if(rule.equals("L")){
					rule = "R";
				}
				else{
					rule = "L";
				}

				ry -= i_Xcommon;

			}
			else{
				rx -= i_Xcommon;
			}
			fDriver.putFieldOriginCom(this.calcuOutX(rx, ry), this.calcuOutY(dx, ry));
			fDriver.putDiagonalLineCom(this.calcuOutX(t_w,t_h), this.calcuOutX(t_h,t_w), width, color, rule);
		}
	}

	protected boolean canRegister(LineDataAccess dataAccess) {
		return true;
	}

	protected void drawFormLinesStart() {
		// do nothing
	}

	protected void drawFormLinesEnd() {
	}


	/**
	 * フィールドを描画します。
	 * 編集スタイルを保持してから、テキストを描画します。
	 *
	 * @param dataAccess TextFieldAccess データアクセス
	 * @param index int<アイテム番号 (0~)>
	 */
	protected void drawField(TextFieldAccess dataAccess, int index) {
		// The edit style is stored for drawText and drawFixedPitchText before the item's text data
		// is drawn.
		fFieldEditStyle = dataAccess.getEditStyle(index);
		TextDataAccess textData = dataAccess.getTextData(index, this.fCurrentPage, fResolution);
		drawField(textData);
	}

	protected void drawText(TextDataAccess dataAccess) {
		try {
			// With UseGraphicCharactor set, nothing is emitted here as commands.
			if(fUseGraphicCharactor){
				return;
			}

			// タイ語の場合
			if((this.getEncoding().equals("MS874"))
					&& (dataAccess.getHanFontName().equals("Angsana New")
							|| dataAccess.getHanFontName().equals("Cordia New"))){
				this.drawFixedPitchText_forThai(dataAccess);
				return;
			}

			if( !fUseDrawString ){
				// 最適化類(従来印字処理)
				boolean asFixedPitched = false;
				// Whole-string output needs bit 1, roll 0, isYokoOut() false and a nonzero pitch
				// type; mixed half and full width then falls back only with a positive Han font
				// index, vertical direction or differing scalability.
				if((fDataCompress & 1) > 0){
					if(dataAccess.getRoll() == 0
							&& !isYokoOut()
							&& dataAccess.getPitchType() != 0){
						boolean hasFulll = false;
						boolean hasHalf = false;
						String dataString = dataAccess.getDataString();
						int length = dataString.length();
						for (int i = 0; i < length; i++) {
							if (!UnicodeCharacter.isHalfWidth(dataString.charAt(i))) {
								hasFulll = true;
							}
							else {
								hasHalf = true;
							}
							if (hasFulll && hasHalf) {
								break;
							}
						}
						boolean hasMultiCharType = hasFulll && hasHalf;
						DeviceFont dfull = this.zebraFontManager.getDeviceFontIgnoreCodeRange(CHARTYPE_FULLWIDTH, dataAccess.getFontName());
						DeviceFont dhalf = this.zebraFontManager.getDeviceFontIgnoreCodeRange(CHARTYPE_HALFWIDTH, dataAccess.getHanFontName());
						asFixedPitched = !(
								hasMultiCharType
								&& (dataAccess.getHanFontIndex() > 0
								|| dataAccess.getDir()==DIR_VERTICAL
								|| dfull.isScalable() != dhalf.isScalable())
						);
					}
				}

				if(asFixedPitched){
					drawFixedPitchText(dataAccess);
				}
				else{
					drawVariablePitchText(dataAccess);
				}
			}
			else {
				// 最適化類(コード範囲別CAS対応印字処理)

				String strdata = dataAccess.getDataString();
				int ln = strdata.length();
				if(ln > 0){
					boolean hasFulll = false;	//全角
					boolean hasHalf = false;	//半角
					boolean asFixedPitched = true;
					DeviceFont devBaseFont = null;


					//印字文字判断
					int cTmp = Character.codePointAt(strdata, 0);
					if(!UnicodeCharacter.isHalfWidth(cTmp)){
						devBaseFont = zebraFontManager.getDeviceFont(CHARTYPE_FULLWIDTH, dataAccess.getFontName(), cTmp);
					}

					// The loop steps by code points, so a surrogate pair counts as one character.
					for (int i = 0; i < ln; i += Character.charCount(cTmp)){
						cTmp = Character.codePointAt(strdata, i);
						if(UnicodeCharacter.isHalfWidth(cTmp)){
							//半角
							hasHalf = true;
							if(hasFulll){
								//半角と全角が混在しているのでアウト
								asFixedPitched = false;
								break;
							}
						}
						else{
							//全角
							hasFulll = true;
							if(hasHalf){
								//半角と全角が混在しているのでアウト
								asFixedPitched = false;
								break;
							}
							else if( fNotUseDrawStringWithFullwidthSpace  //設定で無効化可能
								&& !devBaseFont.isScalable()	//*固定幅字体のみ
								&& (Character.isWhitespace(cTmp))){		//*空白
									asFixedPitched = false;
									break;
							}
						}
					}

					// Whole-string output also needs direction 0, roll 0, no pitch dots, edit
					// style -1, 0 or 2 and isYokoOut() false; otherwise characters are placed one
					// by one.
					if(asFixedPitched && 0 == dataAccess.getDir()
							&& 0 == dataAccess.getRoll()
							&& 0 == dataAccess.getPitchDot()
							&& ( -1==fFieldEditStyle
							|| 0==fFieldEditStyle
							|| 2==fFieldEditStyle)
							&& !isYokoOut()){
						drawFixedPitchText_old(dataAccess);
					}
					else{
						drawVariablePitchText(dataAccess);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while drawing the text is only logged, so the rest of the page still
			// prints.
			warningPrint(e);
		}
	}

	/**
	 * 可変ピッチテキストを描画する
	 * <li>
	 * 一文字一文字の情報から印字を行う
	 */
	protected void drawVariablePitchText(TextDataAccess dataAccess) {
		//===変数定義===//
		String strdata;			//印字文字列
		int ln;					//印字文字列長
		int UnitDpi = getResolution();

		int fontSize;		//フォントサイズ(dot)
		int WSizeD;			//下側幅サイズ
		int WSizeU;			//上側幅サイズ
		int HSizeD;			//下側高さサイズ
		int HSizeU;			//上側高さサイズ
		int WSize;			//幅サイズ
		int HSize;			//高さサイズ
		int fontSize_w;		//文字幅
		int fontSize_h;		//文字高さ

		int mpX;			//表示点Ｘ
		int mpY;			//表示点Ｙ
		int n_i;			//縦書き時の半角文字の位置補正量
		boolean isAlpono;	//全て半角であるか

		//===値取得===//
		strdata = dataAccess.getDataString();
		ln =strdata.length();

		//フィールドサイズ情報
		int dir =dataAccess.getDir();
		int roll =dataAccess.getRoll();
		isAlpono = true;
		for(int i=0;i<ln;i++){
			if(!(UnicodeCharacter.isHalfWidth(strdata.charAt(i)))){
				isAlpono = false;
				break;
			}
		}

		// ポイント単位
		int fontpoint = dataAccess.getPoint();

		//printer's value(dot) of UNIT_OF_MEASURE
		mpX = dataAccess.getPosX(UnitDpi);
		mpY = dataAccess.getPosY(UnitDpi);

		//各文字の位置
		Position[] positions = dataAccess.getPitch(UnitDpi).getPositions(mpX,mpY);

		//Use ratio of size of width & height to scaling printNum
		WSizeD = dataAccess.getWSizeD();
		WSizeU = dataAccess.getWSizeU();
		// Scales are tenths, so a ratio 2/1 gives 20 and a fontSize of 30 dots becomes 60 wide.
		WSize = (int)Math.round(((double)WSizeU/WSizeD)*10);
		HSizeD = dataAccess.getHSizeD();
		HSizeU = dataAccess.getHSizeU();
		HSize = (int)Math.round(((double)HSizeU/HSizeD)*10);

		// The XOR swap exchanges width and height scales for rotations of 90 and 270.
		if(roll == 90 || roll == 270){
			//縦横比逆転
			WSize =WSize^HSize;
			HSize =HSize^WSize;
			WSize =WSize^HSize;
		}

		fontSize = pointToDpi(fontpoint,UnitDpi,1);	//downRadix
		fontSize_w = (int)(((double)fontSize*WSize)/10);
		fontSize_h = (int)(((double)fontSize*HSize)/10);

		//全角を含む縦書きの場合、半角文字の描画開始位置を調整
		n_i = 0;
		// In vertical text containing full-width characters, half-width ones are shifted by a
		// quarter of the glyph width or height, depending on the roll.
		if(dir == DIR_VERTICAL && !isAlpono){
			if(roll/90 % 2 == 0){
				n_i = fontSize_w/4;
			}
			else{
				n_i = fontSize_h/4;
			}
		}

		String ro = this.calcuOutRotationForText(roll);

		for(int i=0;i<ln;i++){
			Position p = positions[i];
			int xTmp = p.getX();
			int yTmp = p.getY();

			byte[] bytes = null;
			String buf = "";
			try {
				bytes = strdata.substring(i, i+1). getBytes("UTF-16BE");
			} catch (Exception e) {}
			if (bytes != null) {
				// The code unit is rebuilt from the two UTF-16BE bytes, and buf holds them
				// hex-escaped, e.g. "_00_41" for 'A'.
				int unicode = ((0xff & bytes[0]) << 8) | (0xff & bytes[1]);
				buf = convertByte2String(bytes, "_");

				if(!UnicodeCharacter.isHalfWidth(unicode)){//全角のとき

					// フォントの取得
					DeviceFont dev = zebraFontManager.getDeviceFont(CHARTYPE_FULLWIDTH, dataAccess.getFontName(), unicode);
					// Full-width whitespace and characters without a font are skipped; the
					// position array already leaves their gap.
					if(dev != null && !Character.isWhitespace(unicode)){
						int wSize = fontSize_w;
						int hSize = fontSize_h;
						if(!dev.isScalable()){//fix size
							int ftSize = dev.getHeight();

							//フォントサイズの倍数に合わせる
							wSize = calcuMultipleOfFontSize(wSize, ftSize);
							hSize = calcuMultipleOfFontSize(hSize, ftSize);
							wSize *= ftSize;
							hSize *= ftSize;

							// When isYokoOut() is true the origin moves by the glyph extent, or by
							// 1.5 times the height for roll 90.
							if(this.isYokoOut()){
								switch(roll) {
									case 0:
									case 180:
										xTmp += wSize;
										break;
									case 90:
										xTmp += hSize * 3 / 2;
										break;
									case 270:
										xTmp += hSize;
										break;
								}
							}
						}
						else{//scalable
							if(this.isYokoOut()){
								if(roll == 0 || roll == 180){
									xTmp += wSize;
								}
								else{//90,270
									xTmp += hSize;
								}
							}
						}

						// In debug mode a one-dot outline of the glyph cell is drawn at the same
						// origin, with its sides swapped for turned output.
						if(fDebug){			//デバッグモードの場合

							// フィールドポイント設定
							fDriver.putFieldOriginCom(calcuOutX(xTmp, yTmp),calcuOutY(xTmp, yTmp));
							int rollOut = this.calcuOutRotation(roll);
							int i_w = wSize;
							int i_h = hSize;
							if(rollOut == 90 || rollOut == 270){
								i_w = hSize;
								i_h = wSize;
							}
							fDriver.putLineCom(i_w, i_h, 1, "B", 0);
						}

						// フィールドポイント設定
						fDriver.putFieldOriginCom(calcuOutX(xTmp, yTmp),calcuOutY(xTmp, yTmp));
						// テキストの描画
						fDriver.putTextCom(dev.getFontName(),dev.isFileName(),ro,hSize,wSize,false,buf);
					}
				}
				else{//半角のとき

					// フォントの取得
					DeviceFont dev = zebraFontManager.getDeviceFont(CHARTYPE_HALFWIDTH, dataAccess.getHanFontName(), unicode);
					if(dev != null){
						int wSize = fontSize_w;
						int hSize = fontSize_h;
						// Fixed half-width fonts halve the extent along the text direction, then
						// snap width and height to the font's own cell size.
						if(!dev.isScalable()){//fix size
							if(roll == 0 || roll == 180){
								//横印字
								wSize /= 2;	//半角のため
							}
							else{
								//縦印字
								hSize /= 2;	//半角のため
							}
							int fsWidth = dev.getWidth();
							int fsHeight = dev.getHeight();

							//フォントサイズの倍数に合わせる
							wSize = calcuMultipleOfFontSize(wSize, fsWidth);
							hSize = calcuMultipleOfFontSize(hSize, fsHeight);
							wSize *= fsWidth;
							hSize *= fsHeight;

							if(this.isYokoOut()){
								if(roll == 0 || roll == 180){
									xTmp += wSize;
								}
								else{//90,270
									xTmp += hSize;
								}
							}
						}
						else{//scalable
							// Scalable half-width glyphs that are turned double the width and
							// halve the height instead.
							if(roll != 0 && roll != 180){
								wSize *= 2;
								hSize /= 2;	//半角のため
							}
							if(this.isYokoOut()){
								if(roll == 0 || roll == 180){
									xTmp += wSize/2;
								}
								else{//90,270
									xTmp += hSize;
								}
							}
						}
						//半角オブジェクト詰め調整
						if(dir == DIR_VERTICAL && !isAlpono){
							xTmp += n_i;
						}

						if(fDebug){			//デバッグモードの場合

							// フィールドポイント設定
							fDriver.putFieldOriginCom(calcuOutX(xTmp, yTmp),calcuOutY(xTmp, yTmp));
							int rollOut = this.calcuOutRotation(roll);
							int i_h = hSize;
							int i_w = wSize;
							if(rollOut == 90 || rollOut == 270){
								i_h = wSize;
								i_w = hSize;
							}
							fDriver.putLineCom(i_w, i_h, 1, "B", 0);
						}

						// フィールドポイント設定
						fDriver.putFieldOriginCom(calcuOutX(xTmp, yTmp),calcuOutY(xTmp, yTmp));
						// テキストの描画
						fDriver.putTextCom(dev.getFontName(),dev.isFileName(),ro,hSize,wSize,false,buf);
					}
				}
			}
		}
	}

	/**
	 * 均等間隔テキストを描画する
	 * 文字列をまとめて一つのフィールドとして出力する
	 */
	protected void drawFixedPitchText(TextDataAccess dataAccess) {
		//===変数定義===//
		String strdata;			//印字文字列
		int ln;					//印字文字列長
		int UnitDpi = getResolution();

		int fontpoint;		//フォントサイズ
		int pitch;			//計算された文字間隔
		int WSizeD;			//下側幅サイズ
		int WSizeU;			//上側幅サイズ
		int HSizeD;			//下側高さサイズ
		int HSizeU;			//上側高さサイズ
		int WSize;			//幅サイズ
		int HSize;			//高さサイズ
		int fontSize;		//フォントサイズ(dot)
		int fontSize_w;		//幅font
		int fontSize_h;		//高さfont

		int mpX;			//表示点Ｘ
		int mpY;			//表示点Ｙ

		boolean isAlphaNum;	//アルファベット+数字only
		boolean isHalf;		//半角かどうか

		//===値取得===//
		strdata = dataAccess.getDataString();

		//スペースのみは出力しない
		if(isWhiteSpaceOnly(strdata)){
			return;
		}

		ln =strdata.length();

		if(ln==0){
			return;
		}

		isHalf = true;
		for(int i=0;i<ln;i++){
			if(!(UnicodeCharacter.isHalfWidth(strdata.charAt(i)))){
				//全角判断
				isHalf = false;
				break;
			}
		}

		//フィールドサイズ情報
		int dir =dataAccess.getDir();

		// ポイント単位
		fontpoint = dataAccess.getPoint();
        //printer's value(dot) of UNIT_OF_MEASURE
        mpX = dataAccess.getPosX(UnitDpi);
        mpY = dataAccess.getPosY(UnitDpi);

        Position[] pos = dataAccess.getPitch(UnitDpi).getPositions(mpX,mpY);
        int pShift =0;
        int ipos=pos.length;
        // The pitch is the average step between positions along the writing direction: x at 100,
        // 130 and 160 gives 60/2 = 30.
        if(ipos > 1){
			if(dir == DIR_VERTICAL ){
				//縦のとき
				for(int i=0;i<ipos-1;i++){
					pShift += pos[i+1].getY()-pos[i].getY();
				}
			}
			else{
				//横のとき
				for(int i=0;i<ipos-1;i++){
					pShift += pos[i+1].getX()-pos[i].getX();
				}
			}
			pitch = (pShift/(ipos-1));
		}
		else{
			pitch = 0;
		}

		//Use ratio of size of width & height to scaling printNum
		WSizeD = dataAccess.getWSizeD();
		WSizeU = dataAccess.getWSizeU();
		WSize = (int)Math.round(((double)WSizeU/WSizeD)*10);
		HSizeD = dataAccess.getHSizeD();
		HSizeU = dataAccess.getHSizeU();
		HSize = (int)Math.round(((double)HSizeU/HSizeD)*10);

		fontSize = pointToDpi(fontpoint,UnitDpi,1);	//downRadix
		fontSize_w = (int)(((double)fontSize*WSize)/10);
		fontSize_h = (int)(((double)fontSize*HSize)/10);

		DeviceFont dfull = zebraFontManager.getDeviceFontIgnoreCodeRange(CHARTYPE_FULLWIDTH, dataAccess.getFontName());
		DeviceFont dhalf = zebraFontManager.getDeviceFontIgnoreCodeRange(CHARTYPE_HALFWIDTH, dataAccess.getHanFontName());
		DeviceFont basedev = isHalf ? dhalf : dfull;

		// Fixed fonts snap to cell multiples, after halving the width for half-width text.
		if( !basedev.isScalable() ){//固定長のサイズに合わせる
			int fsWidth = basedev.getWidth();
			int fsHeight = basedev.getHeight();

			if(isHalf){
				fontSize_w /= 2;
			}

			fontSize_w = calcuMultipleOfFontSize(fontSize_w, fsWidth);
			fontSize_h = calcuMultipleOfFontSize(fontSize_h, fsHeight);
			fontSize_w *= fsWidth;
			fontSize_h *= fsHeight;
		}

		//文字間の空き
		int space;
		// The gap between characters is the pitch minus the glyph size, never below 0.
		if(dir==DIR_VERTICAL){
			space = pitch - fontSize_h;
		} else {
			space = pitch - fontSize_w;
		}
		if(space < 0){
			space = 0;
		}

		//縦書きで文字間に空きがある場合は一文字ずつ描画
		if(dir == DIR_VERTICAL && space > 0){
			drawVariablePitchText(dataAccess);
			return;
		}

		// Style 1 starts at the last character position, reverses the string and uses DIR_REVERSE,
		// so the text is laid out from the right.
		if(this.fFieldEditStyle == 1){
			//右から配置する
			mpX = pos[pos.length-1].getX();
			dir = DIR_REVERSE;
			strdata = new StringBuffer(strdata).reverse().toString();
		}

		fFieldEditStyle = 0;//これ以降は使用しないので

		//
		// テキストの変換
		//
		isAlphaNum = false;
		String buf="",fName;
		boolean isFile;
		// Plain 7-bit text without the listed symbols is sent as is; anything else is sent as
		// hex-escaped UTF-16BE.
		if(!this.isAlphaNumericOnly(strdata)){
			byte[] bytes = null;
			try {
				bytes = strdata. getBytes("UTF-16BE");
			} catch (Exception e) {}
			if (bytes == null) return;
			buf = convertByte2String(bytes, "_");
		}
		else{
			isAlphaNum = true;
			buf = strdata;
		}

		//
		// フィールドポイント設定
		//
		fDriver.putFieldOriginCom(mpX,mpY);

		// フィールドの方向と文字間隔
		fDriver.putFieldParameterCom(dir,space);
		// テキストの描画
		if(isHalf){//半角
			fName = dhalf.getFontName();
			isFile = dhalf.isFileName();
		}
		else{//全角
			fName = dfull.getFontName();
			isFile = dfull.isFileName();
		}
		fDriver.putTextCom(fName,isFile,"N",fontSize_h,fontSize_w,isAlphaNum,buf);
	}

	/**
	 * 先頭文字のフォントで文字列をまとめて描画する
	 */
	protected void drawFixedPitchText_old(TextDataAccess dataAccess) {
		//===変数定義===//
		String strdata;			//印字文字列
		int ln;					//印字文字列長
		int UnitDpi = getResolution();

		int fontpoint;		//フォントサイズ
		int WSizeD;			//下側幅サイズ
		int WSizeU;			//上側幅サイズ
		int HSizeD;			//下側高さサイズ
		int HSizeU;			//上側高さサイズ
		int WSize;			//幅サイズ
		int HSize;			//高さサイズ
		int fontSize;		//フォントサイズ(dot)
		int fontSize_w;		//幅font
		int fontSize_h;		//高さfont

		int mpX;			//表示点Ｘ
		int mpY;			//表示点Ｙ
		//===値取得===//
		strdata = dataAccess.getDataString();
		ln =strdata.length();
		if(ln == 0)
			return;
		//フィールドサイズ情報
		int rot =dataAccess.getRoll();
		// ポイント単位
		fontpoint = dataAccess.getPoint();
		//printer's value(dot) of UNIT_OF_MEASURE
		mpX = dataAccess.getPosX(UnitDpi);
		mpY = dataAccess.getPosY(UnitDpi);

		//Use ratio of size of width & height to scaling printNum
		WSizeD = dataAccess.getWSizeD();
		WSizeU = dataAccess.getWSizeU();
		WSize = (int)Math.round(((double)WSizeU/WSizeD)*10);
		HSizeD = dataAccess.getHSizeD();
		HSizeU = dataAccess.getHSizeU();
		HSize = (int)Math.round(((double)HSizeU/HSizeD)*10);

		fontSize = pointToDpi(fontpoint,UnitDpi,1);	//downRadix
		fontSize_w = (int)(((double)fontSize*WSize)/10);
		fontSize_h = (int)(((double)fontSize*HSize)/10);

		String flag = this.calcuOutRotationForText(rot);

		//
		// テキストの変換
		//
		byte[] bytes = null;
		try {
			bytes = strdata.getBytes("UTF-16BE");
		} catch (Exception e) {
		}
		if (bytes == null) {
			return;
		}
		String buf = convertByte2String(bytes, "_");

		// The font of the whole string is chosen from its first code point only.
		int unicode = Character.codePointAt(strdata, 0);
		if(!UnicodeCharacter.isHalfWidth(unicode)){
			//
			// フォントの取得
			//
			DeviceFont dev = zebraFontManager.getDeviceFont(CHARTYPE_FULLWIDTH, dataAccess.getFontName(), unicode);

			if(dev == null){
				return;
			}
			// Fixed full-width fonts snap both width and height to multiples of the font height.
			if( !dev.isScalable() ) {//固定長のサイズに合わせる
				int fsHeight = dev.getHeight();
				fontSize_w = calcuMultipleOfFontSize(fontSize_w, fsHeight);
				fontSize_h = calcuMultipleOfFontSize(fontSize_h, fsHeight);
				fontSize_w *= fsHeight;
				fontSize_h *= fsHeight;
			}

			//
			// フィールドポイント設定
			//
			fDriver.putFieldOriginCom(this.calcuOutX(mpX,mpY),this.calcuOutY(mpX,mpY));

			// テキストの描画
			fDriver.putTextCom(dev.getFontName(),dev.isFileName(),flag,fontSize_h,fontSize_w,false,buf);
		}
		else{//半角
			DeviceFont dev = zebraFontManager.getDeviceFont(0, dataAccess.getHanFontName(), unicode);

			if(dev == null){
				return;
			}
			if( !dev.isScalable() ) {//固定長のサイズに合わせる
				int fsWidth = dev.getWidth();
				int fsHeight = dev.getHeight();
				fontSize_w /= 2;
				fontSize_w = calcuMultipleOfFontSize(fontSize_w, fsWidth);
				fontSize_h = calcuMultipleOfFontSize(fontSize_h, fsHeight);
				fontSize_w *= fsWidth;
				fontSize_h *= fsHeight;
			}
			//
			// フィールドポイント設定
			//
			fDriver.putFieldOriginCom(this.calcuOutX(mpX,mpY),this.calcuOutY(mpX,mpY));
			// テキストの描画
			fDriver.putTextCom(dev.getFontName(),dev.isFileName(),flag,fontSize_h,fontSize_w,false,buf);
		}
	}

	/**
	 * タイ文字の均等間隔テキストを描画する。
	 */
	protected void drawFixedPitchText_forThai(TextDataAccess dataAccess) {
		//===変数定義===//
		String strdata;			//印字文字列
		int UnitDpi = getResolution();

		int fontpoint;		//フォントサイズ
		int WSizeD;			//下側幅サイズ
		int WSizeU;			//上側幅サイズ
		int HSizeD;			//下側高さサイズ
		int HSizeU;			//上側高さサイズ
		int WSize;			//幅サイズ
		int HSize;			//高さサイズ
		int fontSize;		//フォントサイズ(dot)
		int fontSize_w;		//幅font
		int fontSize_h;		//高さfont

		int mpX;			//表示点Ｘ
		int mpY;			//表示点Ｙ

		//===値取得===//
		strdata = dataAccess.getDataString();

		//フィールドサイズ情報
		int rot =dataAccess.getRoll();

		// ポイント単位
		fontpoint = dataAccess.getPoint();

		//printer's value(dot) of UNIT_OF_MEASURE
		mpX = dataAccess.getPosX(UnitDpi);
		mpY = dataAccess.getPosY(UnitDpi);

		//Use ratio of size of width & height to scaling printNum
		WSizeD = dataAccess.getWSizeD();
		WSizeU = dataAccess.getWSizeU();
		WSize = (int)Math.round(((double)WSizeU/WSizeD)*10);
		HSizeD = dataAccess.getHSizeD();
		HSizeU = dataAccess.getHSizeU();
		HSize = (int)Math.round(((double)HSizeU/HSizeD)*10);

		fontSize = pointToDpi(fontpoint,UnitDpi,1);	//downRadix
		fontSize_w = (int)(((double)fontSize*WSize)/10);
		fontSize_h = (int)(((double)fontSize*HSize)/10);

		String flag = calcuOutRotationForText(rot);

		//
		// テキストの変換
		//
		byte[] bytes = null;
		try {
			bytes = strdata.getBytes("UTF-16BE");
		} catch (Exception e) {
		}
		if (bytes == null) {
			return;
		}
		String buf = convertByte2String(bytes, "_");

		// The half-width base font is always used, whatever the code range, with the width halved
		// for fixed fonts.
		DeviceFont dev = zebraFontManager.getDeviceFontIgnoreCodeRange(0, dataAccess.getHanFontName());

		if(dev == null){
			return;
		}
		if( !dev.isScalable() ) {//固定長のサイズに合わせる
			int fsWidth = dev.getWidth();
			int fsHeight = dev.getHeight();
			fontSize_w /= 2;
			fontSize_w = calcuMultipleOfFontSize(fontSize_w, fsWidth);
			fontSize_h = calcuMultipleOfFontSize(fontSize_h, fsHeight);
			fontSize_w *= fsWidth;
			fontSize_h *= fsHeight;
		}
		//
		// フィールドポイント設定
		//
		fDriver.putFieldOriginCom(this.calcuOutX(mpX,mpY),this.calcuOutY(mpX,mpY));
		// テキストの描画
		fDriver.putTextCom(dev.getFontName(),dev.isFileName(),flag,fontSize_h,fontSize_w,false,buf);
	}

	protected boolean canRegister(TextDataAccess dataAccess) {
		return true;
	}

	protected void drawFormTextsStart() {
		// do nothing
	}

	protected void drawFormTextsEnd() {
	}

	/**
	 * BITMAP イメージを描画
	 * 横向き出力の場合は、イメージを回転して描画する
	 */
	protected void drawBitmapImage(int x, int y, int pixW, int pixH, BitmapImage bmp)
	{
		// When isYokoOut() is true the bitmap is rotated first, and the origin moves back by the
		// rotated height so the image ends at the converted point.
		if (isYokoOut()) {
			bmp.rotateImage(1);
			int outX = calcuOutX(x, y);
			y = calcuOutY(x, y) - bmp.getHeight();
			super.drawBitmapImage(outX, y, pixW, pixH, bmp);
		}
		else {
			super.drawBitmapImage(
					this.calcuOutX(x, y), this.calcuOutY(x, y), pixW, pixH, bmp);
		}
	}

	/**
	 * モノクロームイメージ 1bpp (0: White - 1: Black) 描画処理
	 * イメージをダウンロードしてから描画する
	 */
	protected void drawMonochromeImage(
		int x, int y, int pixelWidth, int bytesPerRow, int pixelHeight,
		int bitDepth, byte[] image)
	{
		int lb = image.length;
		// Row count is the byte length divided by bytes per row.
		int bh = lb / bytesPerRow;

		String strFile = null;
		if( (this.fDataCompress & 1) > 0 ){
			// 圧縮オプション有効
			String bH = Integer.toString(Arrays.hashCode(image));
			strFile = this.map_zebraImages.get(bH);
			if( strFile == null ){
				// 未保存のイメージのみ
				strFile = this.createFileName(FILENAME_IMAGE_DC, this.nFile++);
				this.map_zebraImages.put(bH, strFile);
				if( (this.fDataCompress & 2) > 0 ){
					// 完全バイナリ転送
					fDriver.downloadGraphicCom(this.fSaveGraphicDevice, strFile, lb, bh, image);
				}
				else{
					// 16進文字列で転送
					fDriver.downloadGraphicCom(this.fSaveGraphicDevice, strFile, lb, bh, this.convertByte2String(image, ""));
				}
			}
			fDriver.putFieldOriginCom(x, y);
			fDriver.putGraphicCom(this.fSaveGraphicDevice, strFile, 1, 1);
		}
		else{
			// イメージの保存
			strFile = FILENAME_IMAGE + (this.nFile++);
			fDriver.downloadGraphicCom(this.fSaveGraphicDevice, strFile, lb, bh, this.convertByte2String(image, ""));
			fDriver.putFieldOriginCom(x, y);
			fDriver.putGraphicCom(this.fSaveGraphicDevice, strFile, 1, 1);
			fDriver.objectDeleteCom(this.fSaveGraphicDevice, strFile);
		}
	}

	private String getItemColor(PaletteColorRGBAccess paletteSet){
		String color = "B";
		// Only pure white (255,255,255) yields "W"; every other color prints black.
		if(paletteSet.getBlue() == 255 && paletteSet.getRed() == 255 && paletteSet.getGreen() ==255){
			color = "W";
		}
		return color;
	}

	private String convertByte2String(byte[] byteArray, String strHead) {
		String buf = "";
		// Each byte becomes strHead plus two uppercase hex digits: bytes 0x41 and 0x0A with "_"
		// give "_41_0A", and with "" give "410A".
		for (byte b : byteArray) {
			// 上位４ビット
			byte data = (byte) ((b >> 4) & 0x0f);
			buf += strHead + Integer.toHexString((int) data).toUpperCase();
			// 下位４ビット
			data = (byte) (b & 0x0f);
			buf += Integer.toHexString((int) data).toUpperCase();
		}
		return buf;
	}

	public int comout(String comName, String[] comData){
		// In key-break cutter mode, a match on the command name or the first data entry, ignoring
		// case, raises isCutatKeyBreak; the command is always passed on to super.
		if(comName.equalsIgnoreCase("/{SATOCUT}/")
				&& fCutter == CUT_KEYBREAK){
			this.isCutatKeyBreak = true;
		}
		if(comData!=null){
			if(comData[0].equalsIgnoreCase("/{SATOCUT}/")
					&& fCutter == CUT_KEYBREAK){
				this.isCutatKeyBreak = true;
			}
		}
		return super.comout(comName, comData);
	}

	boolean canPrintFreeSizePaper() {
		return true;
	}

	//フリーサイズ対応
	private boolean isFreeSize(){
		// Size code 8 is what this driver treats as free size.
		return this.fPaperSize == 8;
	}

	//フリーサイズ対応
	private boolean isYokoOut(){
		// Turned output applies only to free-size paper in direction 1.
		return this.isFreeSize() && this.fDirection == 1;
	}

	/**
	 * X軸を用紙向きにより領域外力
	 * @param x
	 * @param y
	 * @return int
	 */
	private int calcuOutX(int x,int y){
		return (this.isYokoOut())? y:x;
	}

	/**
	 * Y軸を用紙向きにより領域外力
	 * @param x
	 * @param y
	 * @return int
	 */
	private int calcuOutY(int x,int y){
		// Trace with width_paper 800: point (100, 50) becomes x 50 and y 700 when isYokoOut() is
		// true.
		return (this.isYokoOut())? -x+this.width_paper:y;
	}

	/**
	 * フォントの倍率を計算
	 * @param size
	 * @param fontSize
	 * @return int
	 */
	private int calcuMultipleOfFontSize(int size, int fontSize){
		// Clamped to 1..10: size 10 with font 24 gives 1, and 300 with font 24 gives 10.
		int tmp = size / fontSize;
		if( tmp == 0 ){
			tmp = 1;
		}
		else if( tmp > 10 ){
			tmp = 10;
		}
		return tmp;
	}

	/**
	 * ローテーションを用紙向きにより領域外力
	 * @param roll
	 * @return int
	*/
	private int calcuOutRotation(int roll){
		// With isYokoOut() every roll turns 90 degrees, so 270 becomes 0.
		return (this.isYokoOut())? ((roll+90)%360):roll;
	}

	/**
	 * ローテーション文字列を用紙向きにより領域外力
	 * @param roll
	 * @return String
	 */
	private String calcuOutRotationForText(int roll){
		String wk;
		// 90, 180 and 270 map to "B", "I" and "R"; anything else, including 0, gives "N".
		switch(this.calcuOutRotation(roll)){
		case 90:
			wk = "B";
			break;
		case 180:
			wk = "I";
			break;
		case 270:
			wk = "R";
			break;
		case 0:
		default:
			wk = "N";
			break;
		}
		return wk;
	}

	private boolean isWhiteSpaceOnly(String str){
		int ln = str.length();
		for(int i=0;i<ln;i++){
			char c = str.charAt(i);
			if (!Character.isWhitespace(c))
				return false;
		}
		return true;
	}

	/**
	 * 7ビットASCIIのみで、以下の記号を含まない文字列かを判断
	 */
	private boolean isAlphaNumericOnly(String str){
		// Characters above 0x7F or in this list make the string need hex escaping; the empty
		// string passes.
		char[] specialChars = {'^', '~', '#', '[', '\\', ']', '@', '`', '{', '|', '}'};
		int lc = specialChars.length;
		int ln = str.length();
		for(int i=0;i<ln;i++){
			char c = str.charAt(i);
			if(c > '\u007f'){
				return false;
			}
			for(int j=0;j<lc;j++){
				if(c == specialChars[j]){
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 8文字を超える場合は先頭側を切り詰めてファイル名を作成する
	 */
	private String createFileName(String head, int num){
		String strNum = Integer.toString(num);
		int len = head.length() + strNum.length();
		// Names over 8 characters lose characters from the head: "IFFSVFZB" with 12 is 10 long, so
		// the head is cut to 6, giving "IFFSVF12".
		if(len > 8){
			int headLen = 8 - (len - 8);
			if(headLen > 0){
				return head.substring(0, headLen) + strNum;
			}
		}
		return head + strNum;
	}

	/**
		デバイスフォントの情報を保持する
	**/
	class DeviceFont {

		private boolean fileName = false;
		private String fontName;
		private boolean scalable = false;
		private int height = 0;
		private int width = 0;

		/**
		 * A matrix row holds name, scalable flag, resolution, height and width; height and width
		 * are parsed only for fixed fonts.
		 */
		DeviceFont(String[] matrices){
			this.fontName = matrices[0];
			// With bit 1, names containing ':' take the next free identifier, which is recorded
			// and removed from the pool; with no identifier left, the name is used directly as a
			// file name.
			if((fDataCompress & 1) > 0){
				//フォントキーの定義
				if(this.fontName.indexOf(":") > -1){
					if(str_fontIDs.length() > 0){
						String id = str_fontIDs.substring(0,1);
						map_fontIDs.put(id, this.fontName);
						this.fontName = id;
						str_fontIDs = str_fontIDs.replace(this.fontName, "");
					}
					else{
						this.fileName = true;
					}
				}
			}
			else if(this.fontName.indexOf(":") > -1){
				this.fileName = true;
			}
			this.scalable = Boolean.parseBoolean(matrices[1]);
			if( !this.scalable ){
				// サイズ固定の場合のみ
				this.height = Integer.parseInt(matrices[3]);
				this.width = Integer.parseInt(matrices[4]);

			}
		}

		private boolean isFileName(){
			return this.fileName;
		}

		private String getFontName(){
			return this.fontName;
		}

		private boolean isScalable(){
			return this.scalable;
		}

		private int getHeight(){
			return this.height;
		}

		private int getWidth(){
			return this.width;
		}
	}

	/**
	 * コードの範囲とそのコード範囲で使用するデバイスフォントを保持する。
	 */
	class ZebraFont{
		private DeviceFont deviceFont;
		private int minCode = 0x0000;
		private int maxCode = 0xFFFF;

		/**
		 * @param deviceFont	デバイスフォント
		 * @param strCodeRange	フォントを使用するコード範囲
		 */
		ZebraFont(DeviceFont deviceFont, String strCodeRange){
			this.deviceFont = deviceFont;
			// The range is "min-max" in hex, e.g. "3000-30FF", and both ends match.
			String[] str_range = strCodeRange.split("-");
			this.minCode = Integer.parseInt(str_range[0], 16);
			this.maxCode = Integer.parseInt(str_range[1], 16);
		}

		private DeviceFont getDeviceFont(){
			return this.deviceFont;
		}

		private int getMinCode(){
			return this.minCode;
		}

		private int getMaxCode(){
			return this.maxCode;
		}
	}

	/**
	 * Zebraフォントを管理する。
	 * フォント名とコードの範囲からZebraコマンドに使用するフォントを取得する。
	 */
	class ZebraFontManager{
		private HashMap<String, ArrayList<ZebraFont>> map_zebraFonts = new HashMap<String,ArrayList<ZebraFont>>();
		private final static int WILD_CODE = -1;
		private DeviceFont[] defaultFonts = new DeviceFont[2];
		/**
		 * コンストラクタ
		 * @param strZebraFonts	ZebraFonts
		 * @param strFontMatrices	FontMatrices
		 * @param prmBaseFontAlpha	BaseFontZen
		 * @param prmBaseFontNum	BaseFontHan
		 * @param resolution	解像度
		 */
		ZebraFontManager(String strZebraFonts, String strFontMatrices,String prmBaseFontAlpha,String prmBaseFontNum, int resolution){
			//Zebraフォント管理情報のマッピング
			HashMap<String, String[]> map_fontMatrices = new HashMap<String, String[]>();
			// FontMatrices entries such as ["F1",true,0,0,0],["F2",false,203,9,5] are split on
			// "]," and stripped of quotes and brackets; only scalable fonts or fonts at the
			// printer resolution are kept.
			String[] list_Matris = strFontMatrices.split("],");
			for( String str_matrices : list_Matris ){
				str_matrices = str_matrices.replace("\"", "");
				str_matrices = str_matrices.replace("[", "");
				str_matrices = str_matrices.replace("]", "");
				String[] matrices = str_matrices.split(",");
				if( Boolean.parseBoolean(matrices[1]) || Integer.parseInt(matrices[2]) == resolution){
					//スケーラブル、または解像度が一致するフォントのみ
					if( (Zebra.this.fDataCompress & 1) > 0 ){
						//使用済みのフォントキーは識別子の候補から除く
						String fontKey = matrices[0];
						// Plain font names in use are removed from the identifier pool, so
						// generated identifiers cannot collide with them.
						if(fontKey.indexOf(":") == -1){
							Zebra.this.str_fontIDs = Zebra.this.str_fontIDs.replace(fontKey, "");
						}
					}
					map_fontMatrices.put(matrices[0], matrices);
				}
			}
			//半角のデフォルトフォントのマッピング
			if( map_fontMatrices.containsKey(prmBaseFontNum) ){
				// BaseFontHan fills the half-width slot and BaseFontZen the full-width slot; a
				// missing name leaves that slot null.
				this.defaultFonts[CHARTYPE_HALFWIDTH] = new DeviceFont(map_fontMatrices.get(prmBaseFontNum));
			}
			//全角のデフォルトフォントのマッピング
			if( map_fontMatrices.containsKey(prmBaseFontAlpha) ){
				this.defaultFonts[CHARTYPE_FULLWIDTH] = new DeviceFont(map_fontMatrices.get(prmBaseFontAlpha));
			}

			//Zebraフォント - コード範囲別フォントのマッピング
			String[] strZFList = strZebraFonts.split("],");
			// Each ZebraFonts entry is "report font, matrix font, code range"; ranges are appended
			// per report font in input order, and entries naming an unknown matrix font are
			// ignored.
			for(String str_zebraFonts : strZFList){
				str_zebraFonts = str_zebraFonts.replace("\"", "");
				str_zebraFonts = str_zebraFonts.replace("[", "");
				str_zebraFonts = str_zebraFonts.replace("]", "");
				String[] zebraFonts = str_zebraFonts.split(",");
				String fontName = zebraFonts[1];
				if(map_fontMatrices.containsKey(fontName)){
					DeviceFont deviceFont = new DeviceFont(map_fontMatrices.get(fontName));
					ZebraFont zebraFont = new ZebraFont(deviceFont, zebraFonts[2]);
					ArrayList<ZebraFont> list_zebraFont;
					fontName = zebraFonts[0];
					if(map_zebraFonts.containsKey(fontName)){
						list_zebraFont = map_zebraFonts.get(fontName);
					}
					else{
						list_zebraFont = new ArrayList<ZebraFont>();
					}
					list_zebraFont.add(zebraFont);
					map_zebraFonts.put(fontName, list_zebraFont);
				}
			}
		}

		/**
		 * Zebraフォントを取得する。
		 * フォント名、コードの範囲からマッピング情報を元に、Zebraコマンドに使用するデバイスフォントを取得する。
		 * @param type	文字種別(0:半角、1:全角)
		 * @param fontName
		 * @param code
		 * @return
		 */
		private DeviceFont getDeviceFont(int type, String fontName, int code){
			// Starts from the default for the type, then takes the first listed range containing
			// the code; WILD_CODE takes the first entry, and the result is null when neither
			// exists.
			DeviceFont dev = this.defaultFonts[type];
			if(map_zebraFonts.containsKey(fontName)){
				ArrayList<ZebraFont> list_zebraFont = map_zebraFonts.get(fontName);
				int s_size = list_zebraFont.size();
				for( int i=0; i<s_size; i++ ){
					ZebraFont container = list_zebraFont.get(i);
					if( code==WILD_CODE || (container.getMinCode() <= code && code <= container.getMaxCode()) ){
						dev = list_zebraFont.get(i).getDeviceFont();
						break;
					}
				}
			}
			return dev;
		}

		private DeviceFont getDeviceFontIgnoreCodeRange(int type, String fontName){
			return this.getDeviceFont(type, fontName, WILD_CODE);
		}
	}
}
